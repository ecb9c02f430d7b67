/*
 * Turns the CustomFont attribute of a text view into a typeface: the attribute overload reads the
 * font path and hands it to the string overload, which loads it through FontTable's cache and
 * applies it.
 */
package com.solrovex.jurassic.craft.myUtils.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.solrovex.jurassic.craft.R;

public class FontHelper {

    public static void setCustomFont(TextView target, Context context, AttributeSet attrs){
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomFont);
        // Index 0 is the first attribute of the CustomFont styleable; getString gives null when
        // the layout leaves it unset.
        String customFont = typedArray.getString(0);
        setCustomFont(target, customFont, context);
        typedArray.recycle();
    }

    public static void setCustomFont(TextView target, String font, Context context){
        if(font != null) {
            Typeface typeface = FontTable.get(font, context);
            if(typeface != null) target.setTypeface(typeface);
        }
    }
}
