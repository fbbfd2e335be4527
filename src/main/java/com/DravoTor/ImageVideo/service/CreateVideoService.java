/*
 * Runs on the IntentService worker thread. It decodes each image URI into a scaled frame, then
 * encodes every frame into an MP4 in the app's external Movies directory. Progress goes to
 * MyApplication's receiver in two phases, decoding then encoding, each running from 0 to 100. The
 * receiver is looked up again at each step, so a screen that attaches or leaves midway is
 * respected. The finished path reaches the receiver on the main thread, or a notification when
 * none is held, and Utils.isVideoCreationRunning stays true from the start of the run until its
 * finally block.
 */
package com.DravoTor.ImageVideo.service;

import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.DravoTor.ImageVideo.MyApplication;
import com.DravoTor.ImageVideo.OnProgressReceiver;
import com.DravoTor.ImageVideo.R;
import com.DravoTor.ImageVideo.activity.Activity_VideoPlay;
import com.DravoTor.ImageVideo.util.Utils;

import org.jcodec.api.SequenceEncoder;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

// Makes an H.264 MP4 of the images at Intent.EXTRA_STREAM, reporting to MyApplication's receiver.
public class CreateVideoService extends IntentService {

    // Every image becomes one frame of this size, held for one second.
    private static final int WIDTH = 640, HEIGHT = 480, FPS = 1;
    /**
     * Channel for the ready notification; notifyVideoReady creates it on Android O and later
     * before posting.
     */
    private static final String CHANNEL_ID = "video";

    public CreateVideoService() {
        super("CreateVideoService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Set before any work starts; the finally block clears it whether encoding succeeds or
        // throws.
        Utils.isVideoCreationRunning = true;
        try {
            // The URI list put in by LauncherActivity.
            ArrayList<Uri> images = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
            ArrayList<Bitmap> frames = new ArrayList<>();
            for (Uri image : images) {
                InputStream in = getContentResolver().openInputStream(image);
                // Each image is stretched to 640×480 whatever its aspect ratio, and all frames are
                // kept in memory until encoding starts.
                frames.add(Bitmap.createScaledBitmap(BitmapFactory.decodeStream(in), WIDTH, HEIGHT, true));
                in.close();
                OnProgressReceiver receiver = MyApplication.getInstance().getOnProgressReceiver();
                if (receiver != null) {
                    // With 3 images this reports 33.33, 66.67 and then 100.
                    receiver.onImageProgressFrameUpdate(100f * frames.size() / images.size());
                }
            }

            // The millisecond timestamp gives each run its own file name.
            File video = new File(getExternalFilesDir(Environment.DIRECTORY_MOVIES), "video_" + System.currentTimeMillis() + ".mp4");
            // At FPS 1, n images make an n-second video.
            SequenceEncoder encoder = SequenceEncoder.createSequenceEncoder(video, FPS);
            // One Picture and one pixel buffer are reused for every frame; rgb is the picture's
            // plane array, rewritten in place before each encode.
            Picture picture = Picture.create(WIDTH, HEIGHT, ColorSpace.RGB);
            byte[] rgb = picture.getPlaneData(0);
            int[] pixels = new int[WIDTH * HEIGHT];
            for (int i = 0; i < frames.size(); i++) {
                frames.get(i).getPixels(pixels, 0, WIDTH, 0, 0, WIDTH, HEIGHT);
                // Red, green and blue bytes in turn, each kept by JCodec as its value less 128.
                for (int b = 0; b < rgb.length; b++) {
                    // b / 3 picks the pixel and b % 3 picks the shift: b = 0, 1 and 2 take bits
                    // 16, 8 and 0 of pixel 0, and b = 3 starts pixel 1. A red value of 200 is
                    // stored as 72.
                    rgb[b] = (byte) ((pixels[b / 3] >> (16 - 8 * (b % 3)) & 0xff) - 128);
                }
                encoder.encodeNativeFrame(picture);
                OnProgressReceiver receiver = MyApplication.getInstance().getOnProgressReceiver();
                if (receiver != null) {
                    // With 2 frames this reports 50 and then 100.
                    receiver.onVideoProgressFrameUpdate(100f * (i + 1) / frames.size());
                }
            }
            // Writes out the remaining container data and closes the file; the path is only handed
            // on after this.
            encoder.finish();

            // Final copy, so the posted Runnable can capture it.
            final String path = video.getPath();
            // The receiver closes its screen on this call, which must happen on the main thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // Read again when the Runnable runs, because the screen may have detached
                    // since encoding ended.
                    OnProgressReceiver receiver = MyApplication.getInstance().getOnProgressReceiver();
                    if (receiver != null) {
                        receiver.onProgressFinish(path);
                    } else {
                        notifyVideoReady(path);
                    }
                }
            });
        } catch (IOException e) {
            // A failed read or encode is only logged: no finish call and no notification follow,
            // and the flag is still cleared.
            Log.e("CreateVideoService", "Video creation failed", e);
        } finally {
            Utils.isVideoCreationRunning = false;
        }
    }

    // The progress screen is gone: a notification opens the player on the video instead.
    private void notifyVideoReady(String path) {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists again does nothing, so this is safe to run on
            // every call.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent intent = new Intent(this, Activity_VideoPlay.class).putExtra(Intent.EXTRA_TEXT, path);
        // The fixed id 1 makes a newer ready notification replace an older one, and
        // FLAG_UPDATE_CURRENT makes the pending intent carry the latest path.
        manager.notify(1, new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_sys_download_done)
                .setContentTitle(getString(R.string.app_name))
                .setContentText("Your video is ready")
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT))
                .build());
    }
}
