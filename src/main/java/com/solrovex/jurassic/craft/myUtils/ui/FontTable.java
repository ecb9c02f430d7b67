/*
 * Caches asset typefaces by path in a synchronized Hashtable so each file is loaded once per
 * process; a failed load returns null without caching, so the next call tries the asset again.
 */
package com.solrovex.jurassic.craft.myUtils.ui;

import android.content.Context;
import android.graphics.Typeface;

import java.util.Hashtable;

public class FontTable {
    private static Hashtable<String, Typeface> fontCache = new Hashtable<>();

    public static Typeface get(String name, Context context) {
        Typeface tf = fontCache.get(name);
        if(tf == null) {
            try {
                tf = Typeface.createFromAsset(context.getAssets(), name);
                fontCache.put(name, tf);
            }
            catch (Exception e) {
                return null;
            }
        }
        return tf;
    }
}
