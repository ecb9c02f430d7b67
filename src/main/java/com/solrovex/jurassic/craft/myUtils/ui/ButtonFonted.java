/*
 * Button that, when inflated from layout attributes, reads the CustomFont styleable through
 * FontHelper and applies the named asset typeface; created from code with only a context, it keeps
 * its default typeface.
 */
package com.solrovex.jurassic.craft.myUtils.ui;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

public class ButtonFonted extends AppCompatButton {



    public ButtonFonted(Context context) {
        super(context);
    }

    public ButtonFonted(Context context, AttributeSet attrs) {
        super(context, attrs);
        FontHelper.setCustomFont(this, context, attrs);
    }

    public ButtonFonted(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        FontHelper.setCustomFont(this, context, attrs);
    }
}
