/*
 * Shows progress for video creation and hands off to the playback screen when creation finishes.
 * It registers itself with the application object as the progress receiver in onResume and
 * unregisters in onStop. Image progress and video progress are mapped onto one 0–100 scale and
 * animated into a percentage text view. When onProgressFinish arrives, it clears the running flag
 * and opens Activity_VideoPlay with the finished path. The screen also runs staggered pulse
 * animations, shows a banner ad when online, and shows either an install panel or a banner built
 * from the Utils.Utility lists.
 */
package com.DravoTor.ImageVideo.activity;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.dinus.com.loadingdrawable.LoadingView;

import com.DravoTor.ImageVideo.MyApplication;
import com.DravoTor.ImageVideo.OnProgressReceiver;
import com.DravoTor.ImageVideo.R;
import com.DravoTor.ImageVideo.service.CreateVideoService;
import com.DravoTor.ImageVideo.util.ActivityAnimUtil;
import com.DravoTor.ImageVideo.util.Utils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.squareup.picasso.Picasso;

public class ProgressActivity extends AppCompatActivity implements OnProgressReceiver {

    private MyApplication application;

    private TextView tvProgress;
    RelativeLayout rlLoveInstall;

    final float[] from = new float[3];
    final float[] to = new float[3];
    final float[] hsv = new float[3];
    /**
     * Target value of the last accepted update, so the next count animation continues from here
     * instead of restarting at zero.
     */
    float lastProg = 0;
    /**
     * False only while a count animation is running, and changePercentageOnText ignores updates
     * that arrive during that time.
     */
    boolean isComplate = true;

    ImageView ivBanner;

    /**
     * Relies on bindView having assigned ivBanner. The panel and its button both open the store
     * listing for the same fixed package id.
     */
    private void addListner() {
        rlLoveInstall = findViewById(R.id.rlLoveInstall);
        rlLoveInstall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLink("com.girl.boy.love.calculator.real.love.test.prank");
            }
        });
        findViewById(R.id.btnInstallLove).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLink("com.girl.boy.love.calculator.real.love.test.prank");
            }
        });

        // The branch only runs when the three lists are non-null, hold at least six entries each
        // and the network is up; otherwise the install panel keeps its layout visibility.
        if (Utils.Utility.listName == null ||
                Utils.Utility.listIcon == null ||
                !Utils.Utility.isNetworkAvailable(this) ||
                Utils.Utility.listIcon.size() < 6 ||
                Utils.Utility.listName.size() < 6 ||
                Utils.Utility.listUrl.size() < 6) {
        } else {
            rlLoveInstall.setVisibility(View.GONE);
            // openApp parses a view's tag as the URI to open, so the banner carries the first URL
            // while showing the first icon.
            this.ivBanner.setTag(Utils.Utility.listUrl.get(0));
            Picasso.with(this).load(Utils.Utility.listIcon.get(0)).into(this.ivBanner);
        }
    }

    /**
     * Without a network the ad view is hidden and no request is built.
     */
    private void loadAd(){
        if (Utils.isNetworkAvailable(this)) {
            AdView mAdView = findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        } else {
            findViewById(R.id.adView).setVisibility(View.GONE);
        }
    }

    private void bindView(){

        // Each view gets its own Animation instance, so the two pulses keep separate timing.
        final Animation crushAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_in_zoom_out);
        final Animation loveAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_in_zoom_out);

        tvProgress = findViewById(R.id.tvProgress);
        findViewById(R.id.imgCrush1).startAnimation(crushAnim);

        // Delays the second pulse by 1000 ms so the two images alternate instead of pulsing
        // together.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                findViewById(R.id.imgLove1).startAnimation(loveAnim);
            }
        }, 1000);


        this.ivBanner = findViewById(R.id.ivBanner);
    }

    /**
     * Opens whatever URI string is stored in the clicked view's tag, and shows a toast if no
     * activity can handle the view intent.
     */
    public void openApp(View v) {

        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(v.getTag().toString()));
            startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            Toast.makeText(getApplicationContext(),
                    "You don't have Google Play installed", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Animates the displayed percentage from lastProg to the new value over 300 ms with a linear
     * interpolator. Every caller posts through runOnUiThread, so this runs on the UI thread.
     */
    private void changePercentageOnText(float progress) {
        synchronized (this) {
            // An update that arrives mid-animation is dropped and lastProg is left unchanged, so
            // the next accepted update animates from the last accepted target.
            if (isComplate) {
                ValueAnimator countAnimation = ValueAnimator.ofFloat(lastProg, progress);
                countAnimation.setDuration(300);
                countAnimation.setInterpolator(new LinearInterpolator());
                countAnimation.addUpdateListener(
                        new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {


                                hsv[0] = from[0] + (to[0] - from[0])
                                        * (float) animation.getAnimatedValue() / 100;
                                hsv[1] = from[1] + (to[1] - from[1])
                                        * (float) animation.getAnimatedValue() / 100;
                                hsv[2] = from[2] + (to[2] - from[2])
                                        * (float) animation.getAnimatedValue() / 100;

                                // The format zero-pads to width five with two decimals, so 7.5
                                // shows as " 07.50%" and 100 as " 100.00%".
                                tvProgress.setText(String.format(" %05.2f%%", (float) animation.getAnimatedValue()));

                            }
                        }
                );
                countAnimation.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        // start() calls this synchronously, so the guard is closed before the
                        // method returns.
                        isComplate = false;
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        isComplate = true;
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        isComplate = true;
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                countAnimation.start();

                // Set at start, not at the end, because the animation runs asynchronously toward
                // this target.
                lastProg = progress;

            }
        }
    }

    /**
     * Overriding without calling super makes the back key do nothing on this screen.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_progress);

        // Keeps the display on while this window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        application = MyApplication.getInstance();
        // bindView must run first because init and addListner both use ivBanner.
        bindView();
        init();
        addListner();
        loadAd();
    }

    @Override
    public void onImageProgressFrameUpdate(final float progress) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Image progress, read as a percentage, fills the first quarter of the scale: 60
                // becomes 25 * 60 / 100 = 15.
                changePercentageOnText(25 * progress / 100);
            }
        });
    }

    @Override
    public void onOverlayingFinish(String path) {
    }

    @Override
    public void onProgressFinish(String video_path) {

        // Clears the shared flag before leaving, so other code reading it sees creation as done.
        Utils.isVideoCreationRunning = false;

        Intent intent = new Intent(this, Activity_VideoPlay.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The playback screen receives the video path as EXTRA_TEXT and "FromProgress" under
        // "KEY".
        intent.putExtra(Intent.EXTRA_TEXT, video_path);
        intent.putExtra("KEY", "FromProgress");
        application.isFristTimeTheme = true;
        ActivityAnimUtil.startActivitySafely(tvProgress, intent);
        // Calls the superclass back handling directly, bypassing the empty override above, to
        // leave this screen after starting playback.
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered on every resume, so progress callbacks target this instance once it is in the
        // foreground again.
        application.setOnProgressReceiver(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Unregisters so callbacks stop reaching a stopped activity. If CreateVideoService is
        // still running, the activity also finishes.
        application.setOnProgressReceiver(null);
        if (MyApplication.isMyServiceRunning(this, CreateVideoService.class)) {
            finish();
        }
    }

    @Override
    public void onVideoProgressFrameUpdate(final float progress) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Video progress fills the remaining three quarters after the image phase: 40
                // becomes 25 + 75 * 40 / 100 = 55, and 100 becomes 100.
                changePercentageOnText(25 + 75 * progress / 100);
            }
        });
    }


    /**
     * Tints the gear loading view with the theme color, applies the app font to the promo texts
     * and button, and starts the banner's rotate animation.
     */
    private void init() {
        LoadingView loadingView = findViewById(R.id.gear_view);
        loadingView.setColorFilter(getResources().getColor(R.color.app_theme_color));
        Utils.setFont(this, R.id.tvNoNeedtoStay);
        Utils.setFont(this, R.id.tvNotifyyouonceyourvideo);
        Utils.setFont(this, R.id.tvhaveyouanyloveorcrush);
        Utils.setFont(this, R.id.tvLetschecklove);
        Utils.setFont(this, R.id.btnInstallLove);


        ivBanner.startAnimation(AnimationUtils.loadAnimation(this, R.anim.strat_btn_rotate_first));
    }

    /**
     * Appends the package id to the store details URL and starts a view intent for it.
     */
    private void openLink(String appname){
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appname));
        startActivity(intent);
    }
}
