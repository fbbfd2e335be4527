/*
 * Plays the video file whose path arrives as the intent's EXTRA_TEXT string, starting as soon as
 * the screen is created.
 */
package com.DravoTor.ImageVideo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.VideoView;

import com.DravoTor.ImageVideo.R;

public class Activity_VideoPlay extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play);
        VideoView videoView = findViewById(R.id.videoView);
        // Both the progress screen and the ready notification put the path here.
        videoView.setVideoPath(getIntent().getStringExtra(Intent.EXTRA_TEXT));
        videoView.start();
    }
}
