/*
 * Small working replacement for the material tabs library (not served here): one tab of a
 * MaterialTabHost, a text label that tells its listener onTabSelected when tapped.
 */
package it.neokree.materialtabs;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class MaterialTab {
    final TextView view;
    private MaterialTabListener listener;
    private int position;

    MaterialTab(Context context, final MaterialTabHost host) {
        view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                host.setSelectedNavigationItem(position);
                if (listener != null) listener.onTabSelected(MaterialTab.this);
            }
        });
        setSelected(false);
    }

    public MaterialTab setText(CharSequence text) {
        view.setText(text);
        return this;
    }

    public MaterialTab setTabListener(MaterialTabListener listener) {
        this.listener = listener;
        return this;
    }

    public int getPosition() {
        return position;
    }

    void setPosition(int position) {
        this.position = position;
    }

    void setSelected(boolean selected) {
        view.setSelected(selected);
        view.setTextColor(selected ? Color.WHITE : 0xB3FFFFFF);
        view.setBackgroundColor(selected ? 0x33FFFFFF : Color.TRANSPARENT);
    }
}
