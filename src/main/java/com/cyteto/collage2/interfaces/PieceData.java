/*
 * Declares the shape operations callers run on a piece: build it for a crop size, test whether a
 * point is inside, scale it around a chosen center, round its corners, draw it to a Canvas and
 * copy it.
 */
package com.cyteto.collage2.interfaces;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.List;

/**
 * Shape description for one piece: path, scale, corner radius, border, alignment and source photo
 * path.
 */
public interface PieceData {

    public boolean isHasShape();

    public Path getPath();

    public void getRect(int offsetL, int offsetT, int offsetR, int offsetB);

    public void setScaleCenter(int x, int y);

    /**
     * This overload takes separate x and y factors, and the overload below takes one value.
     */
    public void setScale(float x, float y);

    public boolean isContain(float x, float y);

    public boolean isScaled();

    public void setScale(float scale);

    public PointF[] getShapePointsSource();

    public float[] getCenter();

    public void setCorner(float cornerRadius);

    public float getCorner();

    public boolean hasCorner();

    public PieceData getCopy();

    public void drawShape(Canvas canvas);

    @Deprecated
    public RectF getBounds();

    public void buildShape(int cropWidth, int cropHeight);

    public void scaleRectShape(int percentage);

    public void setAlign(int align);

    public void setBorder(int boundWidth, int boundHeight, PointF[] shapePoint);

    public void setSrcPhotoPath(String srcPhotoPath);

    public String getSrcPhotoPath();

    public List<Integer> getMoveRect();
}
