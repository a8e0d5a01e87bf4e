package com.cyteto.Listeners;

import com.cyteto.been.MediaData;
import com.cyteto.collage2.DataStruct.CollageViewDataSet;

/**
 * Callbacks for user edits on the collage. The apply flags tell a change to apply from one to
 * take back.
 */
public interface UserMotionListener {
    void onPhotoChange(MediaData mediaData);

    void onReadyPhotoReplace();

    void onPieceClick();

    void onTemplateChange(boolean apply, CollageViewDataSet dataSet);

    void onTemplateFilterChange();

    void onScaleChange(boolean apply, int scale);

    void onCornerChange(boolean apply, int corner);

    void onFlip();

    void onMirror();

    void onSizeChange(int width, int height);
}
