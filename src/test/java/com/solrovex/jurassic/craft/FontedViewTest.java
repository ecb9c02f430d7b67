/*
 * Checks that text views in two layouts take their typeface from a custom font attribute: the
 * toolbar title gets the bold asset font and the main screen's rate button the regular one.
 * assertSame shows that each view holds the very Typeface instance FontTable hands out for that
 * asset path.
 */
package com.solrovex.jurassic.craft;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.solrovex.jurassic.craft.myUtils.ui.FontTable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FontedViewTest {

    @Test
    public void customFontAttributeSetsThatAssetFont() {
        Activity activity = Robolectric.buildActivity(MainScreen.class).setup().get();
        View toolbar = activity.getLayoutInflater().inflate(R.layout.toolbar, null);
        TextView title = (TextView) toolbar.findViewById(R.id.toolbar_title);
        TextView button = (TextView) activity.getLayoutInflater().inflate(R.layout.activity_main_screen, null)
                .findViewById(R.id.btn_rate);

        assertSame(FontTable.get("fonts/DejaVuSans-Bold.ttf", activity), title.getTypeface());
        assertSame(FontTable.get("fonts/DejaVuSans.ttf", activity), button.getTypeface());
        // Guards against both sides simply being the default font.
        assertNotEquals(Typeface.DEFAULT, title.getTypeface());
    }
}
