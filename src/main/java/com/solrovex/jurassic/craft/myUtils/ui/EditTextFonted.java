/*
 * Text-entry field that applies the typeface named by its CustomFont layout attribute through
 * FontHelper when built with attributes; the context-only constructor skips this and leaves the
 * default typeface in place.
 */
package com.solrovex.jurassic.craft.myUtils.ui;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

public class EditTextFonted extends AppCompatEditText {

    public EditTextFonted(Context context) {
        super(context);
    }

    public EditTextFonted(Context context, AttributeSet attrs) {
        super(context, attrs);
        FontHelper.setCustomFont(this, context, attrs);
    }

    public EditTextFonted(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        FontHelper.setCustomFont(this, context, attrs);
    }
}
