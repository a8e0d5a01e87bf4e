package com.cyteto.collage2.interfaces;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.List;

/**
 * Shape description for one piece: path, scale, corner radius, border, alignment and source photo
 * path. Parameter names such as v, i and i1 are used as they stand.
 */
public interface PieceData {

    public boolean isHasShape();

    public Path getPath();

    public void getRect(int width, int height, int r, int b);

    public void setScaleCenter(int i, int i1);

    public void setScale(float v, float v1);

    public boolean isContain(float x, float y);

    public boolean isScaled();

    public void setScale(float v);

    public PointF[] getShapePointsSource();

    public float[] getCenter();

    public void setCorner(float v);

    public float getCorner();

    public boolean hasCorner();

    /**
     * Returns another PieceData; callers that need to edit a shape independently should work on
     * this result.
     */
    public PieceData getCopy();

    public void drawShape(Canvas canvas);

    @Deprecated
    public RectF getBounds();

    public void buildShape(int cropWidth, int cropHeight);

    public void scaleRectShape(int percentage);

    public void setAlign(int align);

    public void setBorder(int borderWidth, int borderColor, PointF[] borderPontins);

    public void setSrcPhotoPath(String srcPhotoPath);

    public String getSrcPhotoPath();

    public List<Integer> getMoveRect();
}
