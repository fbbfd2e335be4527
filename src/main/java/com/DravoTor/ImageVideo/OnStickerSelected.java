/*
 * Callbacks for a sticker touched by resource id and for a text typeface change.
 */
package com.DravoTor.ImageVideo;

import android.graphics.Typeface;

public interface OnStickerSelected {
    void onStickerTouch(int resId);
    void onTextStyleChange(Typeface typeface);
}
