/*
 * Callbacks that report image and video frame progress and the paths of finished output.
 */
package com.DravoTor.ImageVideo;

public interface OnProgressReceiver {

    void onImageProgressFrameUpdate(float progress);

    void onVideoProgressFrameUpdate(float progress);

    void onOverlayingFinish(String path);

    void onProgressFinish(String path);

}
