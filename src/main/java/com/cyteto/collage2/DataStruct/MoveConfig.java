/*
 * Turns the points of one movable collage line into MoveUnits sorted along the line and picks the
 * axis along which they may move. offset moves every point's PointF in place, so any border array
 * that shares those instances, such as those from CollageViewDataSet, moves with them.
 */
package com.cyteto.collage2.DataStruct;

import android.graphics.PointF;
import android.util.Log;

import java.util.Arrays;
import java.util.Comparator;

//点定义移动方向,并且定义哪点应该同时移动
public class MoveConfig {
    public static final int VERTICAL_DIRECTION = 0;
    public static final int HORIZONTAL_DIRECTION = 1;
    int direction;
    MoveUnit[] moveUnits;

    public int getDirection() {
        return direction;
    }

    public MoveUnit[] getMoveUnits() {
        return moveUnits;
    }


    @Deprecated
    public MoveConfig(int direction, MoveUnit[] moveUnits) {
        this.direction = direction;
        this.moveUnits = moveUnits;
    }

    public MoveConfig(PointF[] points) {
        // Points that all share the first point's Y, a horizontal line, give VERTICAL_DIRECTION;
        // any other set gives HORIZONTAL_DIRECTION.
        this.direction = findOrientation(points);
        this.moveUnits = new MoveUnit[points.length];
        for (int i = 0; i < points.length; i++) {
            this.moveUnits[i] = new MoveUnit(points[i], null, null);
        }
        // Sorted by x+y, times 1000 before rounding so small float gaps still order correctly; the
        // first and last units are then the line's two ends.
        Arrays.sort(this.moveUnits, new Comparator<MoveUnit>() {
            @Override
            public int compare(MoveUnit o1, MoveUnit o2) {
                return Math.round(1000 * (o1.movePoint.x + o1.movePoint.y) - 1000 * (o2.movePoint.x + o2.movePoint.y));
            }
        });
    }


    //面的方向就是边的方向
    private int findOrientation(PointF[] points) {
        float startPosition = points[0].y;
        for (PointF pointF : points) {
            if (pointF.y != startPosition) {
                return HORIZONTAL_DIRECTION;
            }
        }
        return VERTICAL_DIRECTION;
    }


    /**
     * Midpoint of the two ends; points (100,0), (100,50), (100,200) give (100,100).
     */
    public PointF getTouchPoint() {
        int offsetIndex = moveUnits.length - 1;
        PointF start = moveUnits[0].movePoint;
        PointF end = moveUnits[offsetIndex].movePoint;
        return new PointF((start.x + end.x) / 2, (start.y + end.y) / 2);
    }

    public void offset(float x, float y) {
        // Drops the offset part that goes along the line, so only the movement across it is
        // applied.
        if (direction == VERTICAL_DIRECTION) {
            x = 0;
        }
        if (direction == HORIZONTAL_DIRECTION) {
            y = 0;
        }
        for (MoveUnit moveUnit : moveUnits) {
            Log.e("hui", "x Y" + x + " " + y + " " + Float.isNaN(x) + " " + Float.isNaN(y));
            moveUnit.movePoint.offset(x, y);
        }
    }
}
