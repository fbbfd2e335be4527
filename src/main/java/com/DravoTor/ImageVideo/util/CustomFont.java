/*
 * Loads the regular font from the app's assets, making a new Typeface on each call.
 */
package com.DravoTor.ImageVideo.util;

import android.content.Context;
import android.graphics.Typeface;

public class CustomFont {

    public static Typeface getTypefaceRegular(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/regular.ttf");
    }
}
