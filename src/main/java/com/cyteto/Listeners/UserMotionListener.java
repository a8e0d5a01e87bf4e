package com.cyteto.Listeners;

import com.cyteto.been.MediaData;
import com.cyteto.collage2.DataStruct.CollageViewDataSet;

/**
 * Callbacks for user edits on the collage. The up and next flags give the direction of each
 * change.
 */
public interface UserMotionListener {
    void onPhotoChange(MediaData toPath);

    void onReadyPhotoReplace();

    void onPieceClick();

    void onTemplateChange(boolean next, CollageViewDataSet dataSet);

    void onTemplateFilterChange();

    void onScaleChange(boolean up, int position);

    void onCornerChange(boolean up, int positon);

    void onFlip();

    void onMirror();

    void onSizeChange(int frameWidth, int phoheSize);
}
