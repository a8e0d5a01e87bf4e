/*
 * Holds one array of points parsed from template JSON.
 */
package com.cyteto.JsonConfig;

import android.graphics.PointF;

public class CollagePointSet {
    public PointF[] pointArr;
}
