/*
 * Callbacks from a text sticker view for removal, holding over removal, hold and move, focus
 * change, and removal animation state.
 */
package com.DravoTor.ImageVideo;

import android.view.View;

public interface OnTextStickerListeners {
    public void onTextRemoved(View view);
    public void onRemoveHold(View view);
    public void onTextRemovedAnimation(boolean removed);
    public void onTextHoldAndMove(View view);
    public void onTextFocusChanged(View view);
}
