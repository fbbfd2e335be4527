/*
 * Gives back a context whose resources use the language code saved in the default shared
 * preferences, or the given context unchanged when nothing is saved.
 */
package com.DravoTor.ImageVideo.util;

import android.content.Context;
import android.content.res.Configuration;
import android.preference.PreferenceManager;

import java.util.Locale;

public class LanguageHelper {

    private static final String SELECTED_LANGUAGE = "language";

    // Resources in the saved language; with none saved, the device's.
    public static Context onAttach(Context context) {
        // The key "language" is also what the tests write to switch language.
        String language = PreferenceManager.getDefaultSharedPreferences(context).getString(SELECTED_LANGUAGE, null);
        if (language == null) {
            return context;
        }
        // Working on a copy leaves the given context's own configuration untouched.
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(new Locale(language));
        // Only resources read through the returned context take the new locale.
        return context.createConfigurationContext(config);
    }
}
