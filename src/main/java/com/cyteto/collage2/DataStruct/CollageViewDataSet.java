/*
 * Holds one collage layout: preview paths, a name, and point arrays for borders and movable lines.
 * Each added point array goes through syncPoints, so a coordinate that appears in several arrays
 * becomes one shared PointF instance. Moving that instance then moves every border and line that
 * uses it. copy builds new PointF objects and shares them again only inside the new set.
 */
package com.cyteto.collage2.DataStruct;

import android.graphics.PointF;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CollageViewDataSet implements Serializable {
    private String previewPhotoPath2;
    private String previewPhotoPath;
    private List<PointF[]> borderPoints = new ArrayList<>();
    private List<PointF[]> moveLinePoints = new ArrayList<>();
    private String collageName;


    public String getPreviewPhotoPath2() {
        return previewPhotoPath2;
    }

    public CollageViewDataSet setPreviewPhotoPath2(String previewPhotoPath2) {
        this.previewPhotoPath2 = previewPhotoPath2;
        return this;
    }

    public CollageViewDataSet setPreviewPhotoPath(String previewPhotoPath) {
        this.previewPhotoPath = previewPhotoPath;
        return this;
    }

    public String getCollageName() {
        return this.collageName;
    }

    public CollageViewDataSet setCollageName(String collageName) {
        this.collageName = collageName;
        return this;
    }

    public String getPreviewPhotoPath() {
        return previewPhotoPath;
    }


    /**
     * Adds to the points already held instead of replacing them, and changes the entries of the
     * given arrays in place.
     */
    public CollageViewDataSet setBorderPoints(List<PointF[]> borderPoints) {
        for (PointF[] pointF : borderPoints) {
            this.borderPoints.add(syncPoints(pointF));
        }
        return this;
    }

    public CollageViewDataSet setMoveLinePoints(List<PointF[]> moveLinePoints) {
        for (PointF[] pointF : moveLinePoints) {
            this.moveLinePoints.add(syncPoints(pointF));
        }
        return this;
    }

    public List<PointF[]> getBorderPoints() {
        return borderPoints;
    }

    public List<PointF[]> getMoveLinePoints() {
        return moveLinePoints;
    }

    /**
     * Every distinct point added so far, used to find earlier instances with the same coordinates.
     */
    List<PointF> totalPoints = new ArrayList<>();

    public CollageViewDataSet copy() {
        CollageViewDataSet collageViewDataSet = new CollageViewDataSet();
        // The copied points are new objects, so offsets on the copy never touch this set, while
        // the setters rebuild the sharing inside the copy.
        collageViewDataSet.setBorderPoints(copyPointFList(borderPoints));
        collageViewDataSet.setMoveLinePoints(copyPointFList(moveLinePoints));
        collageViewDataSet.setPreviewPhotoPath(previewPhotoPath);
        collageViewDataSet.setCollageName(collageName);
        collageViewDataSet.setPreviewPhotoPath2(previewPhotoPath2);
        return collageViewDataSet;
    }

    //我们需要只有一份点数据，所以需要把重复点合并
    private PointF[] syncPoints(PointF[] src) {
        for (int i = 0; i < src.length; i++) {
            src[i] = syncPoints(src[i]);
        }
        return src;
    }

    /**
     * Linear search with exact float equality; the first point added at a coordinate is the
     * instance returned for it from then on.
     */
    private PointF syncPoints(PointF src) {
        for (PointF found : totalPoints) {
            if (found.equals(src.x, src.y)) {
                return found;
            }
        }
        totalPoints.add(src);
        return src;
    }


    private List<PointF[]> copyPointFList(List<PointF[]> src) {
        List<PointF[]> dest = new ArrayList<>();
        for (PointF[] pointFs : src) {
            dest.add(copyPointArr(pointFs));
        }
        return dest;
    }

    private PointF[] copyPointArr(PointF[] src) {
        PointF[] dest = new PointF[src.length];
        for (int i = 0; i < src.length; i++) {
            dest[i] = new PointF(src[i].x, src[i].y);
        }
        return dest;
    }
}
