/*
 * Shows a grid of app icons whose taps open a store listing by package id, plus a rate-us button
 * and an exit button. onCreate binds views, then sets fonts and fills the grid, then attaches
 * listeners. The item listener looks up the package id at the same index as the icon, so the icon
 * array and the app_link string array must list the apps in the same order. Back goes to the
 * launcher screen instead of the previous one.
 */
package com.DravoTor.moreapps;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.DravoTor.ImageVideo.R;
import com.DravoTor.ImageVideo.activity.LauncherActivity;
import com.DravoTor.ImageVideo.util.CustomFont;

public class AppMoreMainActivity extends AppCompatActivity implements View.OnClickListener {
    GridView gvApplist;
    Button btnExit, btnRateus;
    String[] appLink;
    AppListAdapter appListAdapter;
    /**
     * Drawable ids in grid order; entry i here must match entry i of the app_link string array.
     */
    int[] appIcon = {
            R.drawable.video_status_downloader, R.drawable.kbc_hindi, R.drawable.hd_video_player, R.drawable.live_waterpaper,
            R.drawable.flashlight_on_clap, R.drawable.td_cube_live_wallpaper, R.drawable.photo_bg_changer, R.drawable.photo_grid_collage,
            R.drawable.pixel_photo_editor, R.drawable.man_hair_style_mustach, R.drawable.photo_sletch_editor, R.drawable.photo_collage_editor_mackup,
            R.drawable.beuty_mackup, R.drawable.collage_editor_pro, R.drawable.td_photo_effect};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_moreapp);
        // bindView runs first because init and addListener read the fields it assigns.
        bindView();
        init();
        addListener();
    }

    private void addListener() {
        btnExit.setOnClickListener(this);
        btnRateus.setOnClickListener(this);

        gvApplist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                Intent in = new Intent(Intent.ACTION_VIEW);
                // Grid position i indexes appLink directly, so app_link needs at least as many
                // entries as appIcon has icons.
                in.setData(Uri.parse("market://details?id=" + appLink[i]));
                startActivity(in);
            }
        });
    }

    private void bindView() {
        gvApplist = findViewById(R.id.gvAppList);
        btnExit = findViewById(R.id.btn_Exit);
        btnRateus = findViewById(R.id.btn_RateUs);
    }

    private void init() {

        TextView tvExit = findViewById(R.id.tvExit);
        tvExit.setTypeface(CustomFont.getTypefaceRegular(this));
        btnExit.setTypeface(CustomFont.getTypefaceRegular(this));
        btnRateus.setTypeface(CustomFont.getTypefaceRegular(this));

        appLink = getResources().getStringArray(R.array.app_link);

        appListAdapter = new AppListAdapter(this, appIcon);
        gvApplist.setAdapter(appListAdapter);
    }

    private void loadRateUs() {
        // Opens the store page of this app itself, using its own package name as the details id.
        Intent rateus = new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + getPackageName()));
        try {
            startActivity(rateus);
        } catch (ActivityNotFoundException exe) {
            Toast.makeText(this, " unable to find market app", Toast.LENGTH_LONG).show();
        }
    }

    public void exitActivity() {
        // Sends the user to the home screen, then finishes this activity.
        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        startMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(startMain);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back starts the launcher activity and finishes this one rather than returning through
        // the back stack.
        startActivity(new Intent(getApplicationContext(), LauncherActivity.class));
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_RateUs:
                loadRateUs();
                break;
            // Any clicked view other than the rate-us button, which here is the exit button, leads
            // to exitActivity.
            default:
                exitActivity();
                break;
        }
    }
}
