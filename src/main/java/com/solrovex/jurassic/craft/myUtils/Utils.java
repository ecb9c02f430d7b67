/*
 * Reads a bundled asset into a string, copying its bytes in 4096-byte chunks into memory and
 * decoding the whole at the end.
 */
package com.solrovex.jurassic.craft.myUtils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Utils {

    /**
     * The asset file's text as UTF-8, or null when it cannot be read.
     */
    public static String loadJSONFromAssets(String path, Context context) {
        try {
            InputStream is = context.getAssets().open(path);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = is.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            is.close();
            // Decoding once at the end, not per chunk, keeps intact a multi-byte UTF-8 character
            // that was split across two reads.
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
