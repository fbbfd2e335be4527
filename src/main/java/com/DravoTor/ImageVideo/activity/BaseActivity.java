/*
 * Base activity that passes each new base context through LanguageHelper.onAttach before attaching
 * it, so every subclass uses the returned context.
 */
package com.DravoTor.ImageVideo.activity;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;

import com.DravoTor.ImageVideo.util.LanguageHelper;

public class BaseActivity extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LanguageHelper.onAttach(newBase));
    }
}
