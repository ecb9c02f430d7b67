/*
 * Text label that applies the typeface named by its CustomFont layout attribute through FontHelper
 * when inflated with attributes; built from code with only a context, it keeps the default
 * typeface.
 */
package com.solrovex.jurassic.craft.myUtils.ui;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class TextViewFonted extends AppCompatTextView {

    public TextViewFonted(Context context) {
        super(context);
    }

    public TextViewFonted(Context context, AttributeSet attrs) {
        super(context, attrs);
        FontHelper.setCustomFont(this, context, attrs);
    }

    public TextViewFonted(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        FontHelper.setCustomFont(this, context, attrs);
    }




}
