/*
 * Lets the user pick one or more images, then starts CreateVideoService with their URIs and opens
 * ProgressActivity to follow the run. Pressing back opens AppMoreMainActivity and closes this
 * screen.
 */
package com.DravoTor.ImageVideo.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.DravoTor.ImageVideo.R;
import com.DravoTor.ImageVideo.service.CreateVideoService;
import com.DravoTor.moreapps.AppMoreMainActivity;

import java.util.ArrayList;

public class LauncherActivity extends BaseActivity {

    /**
     * Request code handed to the image picker.
     */
    private static final int REQUEST_IMAGES = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher);
        findViewById(R.id.btnSelectImages).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
                        .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true), REQUEST_IMAGES);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ArrayList<Uri> images = new ArrayList<>();
        if (resultCode == RESULT_OK && data != null) {
            // A multi-select pick arrives as ClipData, while a single pick may only set getData,
            // so both places are read.
            if (data.getClipData() != null) {
                for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                    images.add(data.getClipData().getItemAt(i).getUri());
                }
            } else if (data.getData() != null) {
                images.add(data.getData());
            }
        }
        // A cancelled pick, or a result holding neither ClipData nor data, ends here: only a toast
        // is shown and no service or screen is started.
        if (images.isEmpty()) {
            Toast.makeText(this, "Select at least one image", Toast.LENGTH_SHORT).show();
            return;
        }
        // The URIs go under EXTRA_STREAM, the extra CreateVideoService reads back.
        startService(new Intent(this, CreateVideoService.class).putParcelableArrayListExtra(Intent.EXTRA_STREAM, images));
        startActivity(new Intent(this, ProgressActivity.class));
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, AppMoreMainActivity.class));
        finish();
    }
}
