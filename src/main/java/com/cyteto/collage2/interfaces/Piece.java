/*
 * Describes a collage piece that holds a PieceData shape, an image bitmap that can be set or
 * changed, and a translation Matrix.
 */
package com.cyteto.collage2.interfaces;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public interface Piece {

    public void setPieceData(PieceData data);

    public PieceData getPieceData();

    @Deprecated
    public void setImageBitmap(Bitmap bitmap);

    public void changeImageBitmap(Bitmap bitmap);

    public Bitmap getImageBitmap();

    public Matrix getTranslationMatrix();
}
