/*
 * Loads Android typefaces once per path and keeps them in a process-wide map, so repeated lookups
 * of the same path return the same Typeface object.
 */
package com.elbedex;

import android.content.Context;
import android.graphics.Typeface;

import com.dodola.rocoo.Hack;

import java.util.HashMap;

public class ElbeDexTypefaces {

    private static final HashMap<String, Typeface> sTypefaceCache = new HashMap<String, Typeface>();

    public ElbeDexTypefaces(){
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Synchronized so two threads cannot load the same path twice; a leading slash means an
     * absolute file path, and any other path is read from the app's assets.
     */
    public static synchronized Typeface get(final Context context, final String assetPath) {
        if (!sTypefaceCache.containsKey(assetPath)) {
            Typeface typeface = null;
            if(assetPath.startsWith("/")) {
                typeface = Typeface.createFromFile(assetPath);
            } else {
                typeface = Typeface.createFromAsset(context.getAssets(), assetPath);
            }
            sTypefaceCache.put(assetPath, typeface);
        }

        return sTypefaceCache.get(assetPath);
    }

}
