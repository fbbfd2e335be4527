package com.DravoTor.ImageVideo;

public interface OnProgressReceiver {

    void onImageProgressFrameUpdate(float maxProgress);

    void onVideoProgressFrameUpdate(float maxProgress);

    /**
     * Callbacks for video creation: an image phase, then a video phase.
     */
    void onOverlayingFinish(String path);

    void onProgressFinish(String path);

}
