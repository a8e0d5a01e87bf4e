package com.cyteto.collage2.DataStruct;

import android.graphics.PointF;

/**
 * One point to move and two pathway points; MoveConfig builds them with null pathway points.
 */
public class MoveUnit {
    public PointF movePoint;
    public PointF pathwayPoint1;
    public PointF pathwayPoint2;

    public MoveUnit(PointF movePoint, PointF pathwayPoint1, PointF pathwayPoint2) {
        this.movePoint = movePoint;
        this.pathwayPoint1 = pathwayPoint1;
        this.pathwayPoint2 = pathwayPoint2;
    }
}
