/*
 * Robolectric tests that drive the app end to end. They pick images on the launcher, run
 * CreateVideoService on its real worker thread, and check the progress screen, the MP4 written,
 * the player, the fallback notification, the exit screen, the language choice and the file
 * provider. runService polls until a given condition holds while it advances the main looper, so
 * that results posted back from the worker are delivered. The promoted-app lists are static, so
 * they are reset after every test.
 */
package com.DravoTor.ImageVideo;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.VideoView;

import com.DravoTor.ImageVideo.activity.Activity_VideoPlay;
import com.DravoTor.ImageVideo.activity.LauncherActivity;
import com.DravoTor.ImageVideo.activity.ProgressActivity;
import com.DravoTor.ImageVideo.service.CreateVideoService;
import com.DravoTor.ImageVideo.util.Utils;
import com.DravoTor.moreapps.AppMoreMainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImageVideoTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void clearLists() {
        // Back to null, so each test starts without promoted-app data, as the first banner check
        // expects.
        Utils.Utility.listName = Utils.Utility.listIcon = Utils.Utility.listUrl = null;
    }

    private static Uri image(String name) {
        // The project's own drawable PNGs serve as picked images, given as file URIs relative to
        // the working directory.
        return Uri.fromFile(new File("src/main/res/drawable/" + name + ".png"));
    }

    private static Intent images(String... names) {
        ArrayList<Uri> uris = new ArrayList<>();
        for (String name : names) {
            uris.add(image(name));
        }
        // The same extra that LauncherActivity sets when it starts the service.
        return new Intent().putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
    }

    /** Runs the service on its own thread, as the system does, until done holds. */
    private static void runService(Intent intent, BooleanSupplier done) throws Exception {
        // startCommand hands the intent to the IntentService, whose onHandleIntent runs on a
        // separate worker thread.
        Robolectric.buildService(CreateVideoService.class, intent).create().startCommand(0, 1);
        // At most 600 rounds, each sleeping 50 ms of real time and then advancing the main looper
        // by 100 ms so posted results run; if done never holds, the loop just ends and the later
        // asserts fail.
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private static void assertMp4(String path) throws Exception {
        byte[] bytes = Files.readAllBytes(new File(path).toPath());
        // An MP4 file starts with a box whose type, at bytes 4 to 7, is "ftyp".
        assertEquals("ftyp", new String(bytes, 4, 4, "US-ASCII"));
    }

    @Test
    public void pickedImagesBecomeAVideoThatPlays() throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The manifest's launcher entry must be LauncherActivity.
        assertEquals(LauncherActivity.class.getName(), launch.getComponent().getClassName());
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class, launch).setup().get();
        launcher.findViewById(R.id.btnSelectImages).performClick();
        Intent picker = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        assertTrue(picker.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));

        Intent picked = new Intent();
        // Three picks given as ClipData take the multi-select path.
        picked.setClipData(ClipData.newRawUri("", image("love")));
        picked.getClipData().addItem(new ClipData.Item(image("crush")));
        picked.getClipData().addItem(new ClipData.Item(image("gear")));
        shadowOf(launcher).receiveResult(picker, Activity.RESULT_OK, picked);
        Intent service = shadowOf(app).getNextStartedService();
        // One URI for each of the three picks.
        assertEquals(3, service.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
        Intent progressIntent = shadowOf(launcher).getNextStartedActivity();
        assertEquals(ProgressActivity.class.getName(), progressIntent.getComponent().getClassName());

        ProgressActivity progress = Robolectric.buildActivity(ProgressActivity.class, progressIntent).setup().get();
        // The progress screen closes once the finish call arrives, so isFinishing marks the end of
        // the run.
        runService(service, progress::isFinishing);
        // The progress text is a leading space, a number with two decimals and a percent sign.
        assertTrue(((TextView) progress.findViewById(R.id.tvProgress)).getText().toString().matches(" \\d+\\.\\d\\d%"));
        Intent play = shadowOf(progress).getNextStartedActivity();
        String path = play.getStringExtra(Intent.EXTRA_TEXT);
        // The video lands in the app's external Movies directory.
        assertEquals(app.getExternalFilesDir(Environment.DIRECTORY_MOVIES), new File(path).getParentFile());
        assertMp4(path);

        Activity_VideoPlay player = Robolectric.buildActivity(Activity_VideoPlay.class, play).setup().get();
        assertEquals(path, shadowOf((VideoView) player.findViewById(R.id.videoView)).getVideoPath());
    }

    @Test
    public void noImagePickedStartsNothing() {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        launcher.findViewById(R.id.btnSelectImages).performClick();
        // An empty result intent has neither ClipData nor data, so the URI list stays empty.
        shadowOf(launcher).receiveResult(shadowOf(launcher).getNextStartedActivity(), Activity.RESULT_OK, new Intent());
        assertNotNull(ShadowToast.getLatestToast());
        assertNull(shadowOf(app).getNextStartedService());
        assertNull(shadowOf(launcher).getNextStartedActivity());
    }

    @Test
    public void serviceReportsBothPhasesToTheHeldReceiver() throws Exception {
        List<String> calls = new ArrayList<>();
        // This receiver stands in for the progress screen and records every call in order.
        MyApplication.getInstance().setOnProgressReceiver(new OnProgressReceiver() {
            public void onImageProgressFrameUpdate(float progress) {
                calls.add("image " + progress);
            }

            public void onVideoProgressFrameUpdate(float progress) {
                calls.add("video " + progress);
            }

            public void onOverlayingFinish(String path) {
            }

            public void onProgressFinish(String path) {
                calls.add(path);
            }
        });
        // Two images give two decoding updates, two encoding updates and one finish call: five
        // entries in all.
        runService(images("love", "crush"), () -> calls.size() == 5);
        // 100f × 1 / 2 gives 50.0, and the float prints as "50.0".
        assertEquals(Arrays.asList("image 50.0", "image 100.0", "video 50.0", "video 100.0"), calls.subList(0, 4));
        assertMp4(calls.get(4));
        // Cleared by the service's finally block once the run has ended.
        assertFalse(Utils.isVideoCreationRunning);
    }

    @Test
    public void withNoReceiverTheFinishedVideoIsNotified() throws Exception {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // No receiver is set in this test, so the service falls back to the notification.
        runService(images("love"), () -> shadowOf(manager).size() > 0);
        // The pending intent's saved intent shows which screen a tap on the notification opens.
        Intent play = shadowOf(shadowOf(manager).getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals(Activity_VideoPlay.class.getName(), play.getComponent().getClassName());
        assertMp4(play.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void progressMapsBothPhasesAndDropsValuesWhileAnimating() {
        ProgressActivity progress = Robolectric.buildActivity(ProgressActivity.class).setup().get();
        TextView text = progress.findViewById(R.id.tvProgress);
        // The encoding update sent right after this one arrives while the first change is still
        // animating, and is expected to be dropped.
        progress.onImageProgressFrameUpdate(60);
        progress.onVideoProgressFrameUpdate(100);
        // 400 ms of main-looper time lets the running animation end.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(" 15.00%", text.getText().toString());
        progress.onVideoProgressFrameUpdate(40);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(400));
        // 55.00% after encoding 40 fits decoding filling the first quarter and encoding the rest:
        // 25 + 40 × 0.75 = 55, just as decoding 60 gave 60 × 0.25 = 15.
        assertEquals(" 55.00%", text.getText().toString());
    }

    @Test
    public void bannerReplacesTheLovePromptOnlyWithSixAppsAndNetwork() {
        ProgressActivity progress = Robolectric.buildActivity(ProgressActivity.class).setup().get();
        // With no promoted-app lists, the install prompt is shown.
        assertEquals(View.VISIBLE, progress.findViewById(R.id.rlLoveInstall).getVisibility());
        progress.findViewById(R.id.btnInstallLove).performClick();
        assertTrue(next(progress).endsWith("?id=com.girl.boy.love.calculator.real.love.test.prank"));

        // All three lists share the same six entries; the test expects the prompt to be hidden
        // only once six apps and a network are both present.
        Utils.Utility.listName = Utils.Utility.listIcon = Utils.Utility.listUrl = new ArrayList<>(Arrays.asList("a", "b", "c", "d", "e", "f"));
        progress = Robolectric.buildActivity(ProgressActivity.class).setup().get();
        assertEquals(View.GONE, progress.findViewById(R.id.rlLoveInstall).getVisibility());
        progress.findViewById(R.id.ivBanner).performClick();
        // A banner click opens the first entry's URL.
        assertEquals(Uri.parse("a"), shadowOf(progress).getNextStartedActivity().getData());

        // A null active network makes isNetworkAvailable false: the prompt comes back and the ad
        // view is hidden.
        shadowOf((android.net.ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        progress = Robolectric.buildActivity(ProgressActivity.class).setup().get();
        assertEquals(View.VISIBLE, progress.findViewById(R.id.rlLoveInstall).getVisibility());
        assertEquals(View.GONE, progress.findViewById(R.id.adView).getVisibility());
    }

    private static String next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Explicit intents are named by their class, store links by their data string.
        return intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getDataString();
    }

    @Test
    public void exitScreenOpensStorePagesThenGoesHome() {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        launcher.onBackPressed();
        assertEquals(AppMoreMainActivity.class.getName(), next(launcher));

        AppMoreMainActivity exit = Robolectric.buildActivity(AppMoreMainActivity.class).setup().get();
        GridView grid = exit.findViewById(R.id.gvAppList);
        // The exit screen's grid lists 15 apps.
        assertEquals(15, grid.getAdapter().getCount());
        grid.performItemClick(null, 14, 14);
        // Clicking item 14 opens the store page for entry 14 of the app_link array.
        assertEquals("market://details?id=" + exit.getResources().getStringArray(R.array.app_link)[14], next(exit));

        exit.findViewById(R.id.btn_RateUs).performClick();
        // Rate Us opens this app's own store page.
        assertEquals("market://details?id=" + app.getPackageName(), next(exit));
        exit.findViewById(R.id.btn_Exit).performClick();
        // Exit sends a HOME intent and finishes, and nothing else is started after it.
        assertTrue(shadowOf(exit).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertNull(shadowOf(exit).getNextStartedActivity());
        assertTrue(exit.isFinishing());
    }

    @Test
    public void rateUsWithoutStoreToastsAndBackStartsTheLauncher() {
        // Starting an activity that nothing resolves now throws, just as on a device without a
        // store app.
        shadowOf(app).checkActivities(true);
        AppMoreMainActivity exit = Robolectric.buildActivity(AppMoreMainActivity.class).setup().get();
        exit.findViewById(R.id.btn_RateUs).performClick();
        // The expected toast text starts with a space.
        assertEquals(" unable to find market app", ShadowToast.getTextOfLatestToast());
        exit.onBackPressed();
        // Back from the exit screen returns to the launcher.
        assertEquals(LauncherActivity.class.getName(), next(exit));
    }

    @Test
    public void screensTakeTheSavedLanguageElseTheDevicesOne() {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // With nothing saved, the screen keeps the device locale.
        assertEquals(Locale.getDefault(), launcher.getResources().getConfiguration().locale);
        // commit writes synchronously, so the next activity reads the saved value.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("language", "fr").commit();
        launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        assertEquals("fr", launcher.getResources().getConfiguration().locale.getLanguage());
    }

    @Test
    public void videoReadsBackThroughTheProvider() throws Exception {
        File video = new File(app.getExternalFilesDir(Environment.DIRECTORY_MOVIES), "v.mp4");
        Files.write(video.toPath(), "video".getBytes());
        // The authority must match the provider declared for the app, and the Movies directory
        // must be among its shared paths.
        Uri uri = FileProvider.getUriForFile(app, "com.DravoTor.ImageVideo.provider", video);
        assertEquals("content", uri.getScheme());
        // Reading through the content URI returns the bytes written to the file.
        assertEquals("video", new Scanner(app.getContentResolver().openInputStream(uri)).next());
    }
}
