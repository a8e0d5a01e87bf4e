/*
 * Static helpers for the collage code. They decode a photo at half resolution, read the display
 * metrics, average the positions of every touch pointer, measure the distance from a point to a
 * segment, and find the bounding box of a polygon. The layout and piece classes use them to
 * hit-test divider lines and to size shapes given in normalized coordinates.
 */
package com.cyteto.collage2;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

public class CollageUtil {
	public static Bitmap loadBitmap4CollageView(String path) {
		if (path == null) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		// A sample size of 2 decodes every second pixel in each direction, so a 4000x3000 file
		// becomes a 2000x1500 bitmap with a quarter of the memory; decodeFile returns null if the
		// file cannot be decoded.
		options.inSampleSize = 2;
		return BitmapFactory.decodeFile(path, options);
	}

	public static DisplayMetrics getDisplayMetrics(Activity act) {
		DisplayMetrics dm = new DisplayMetrics();
		act.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm;
	}

	/**
	 * Sums x and y over all pointers and divides by the count, so fingers at (100,0) and (300,200)
	 * give (200,100).
	 */
	public static PointF getMultiFingerAveragePos(MotionEvent event) {
		int len = event.getPointerCount();
		float aX = 0;
		float aY = 0;
		for (int i = 0; i < len; i++) {
			aX += event.getX(i);
			aY += event.getY(i);
		}
		aX /= len;
		aY /= len;
		return new PointF(aX, aY);
	}

	/**
	 * Returns the distance from pt to the segment pt1-pt2, not to the infinite line: a is the
	 * segment length, b and c are the distances from pt to pt1 and pt2.
	 */
	public static double pointToLine(PointF pt1, PointF pt2, PointF pt) {
		double space = 0;
		double a, b, c;
		a = lineSpace(pt1, pt2);
		b = lineSpace(pt1, pt);
		c = lineSpace(pt2, pt);
		// A point lying on either endpoint is at distance 0; the 1e-6 tolerance absorbs float
		// noise.
		if (c <= 0.000001 || b <= 0.000001) {
			space = 0;
			return space;
		}
		if (a <= 0.000001) {
			space = b;
			return space;
		}
		// If c² ≥ a² + b², the angle at pt1 is right or obtuse, so the perpendicular foot falls
		// outside the segment and pt1 is the nearest point.
		if (c * c >= a * a + b * b) {
			space = b;
			return space;
		}
		// The mirror case: the angle at pt2 is right or obtuse, so pt2 is nearest.
		if (b * b >= a * a + c * c) {
			space = c;
			return space;
		}
		// Heron's formula gives the triangle area, and height = 2·area/base; for pt1(0,0),
		// pt2(4,0), pt(2,3): a=4, b=c≈3.606, p≈5.606, s=6, distance=3.
		double p = (a + b + c) / 2;// 半周长
		double s = Math.sqrt(p * (p - a) * (p - b) * (p - c));// 海伦公式求面积
		space = 2 * s / a;// 返回点到线的距离（利用三角形面积公式求高）
		return space;
	}

	// 计算两点之间的距离
	public static double lineSpace(PointF pt1, PointF pt2) {
		double lineLength = 0;
		lineLength = Math.sqrt((pt1.x - pt2.x) * (pt1.x - pt2.x)
				+ (pt1.y - pt2.y) * (pt1.y - pt2.y));
		return lineLength;
	}

	/**
	 * With an empty array the loop never runs, and the result is inverted, with left=MAX_VALUE and
	 * right=-MAX_VALUE.
	 */
	public static RectF getOutsideRect(PointF[] points) {
		float left = Float.MAX_VALUE;
		float top = Float.MAX_VALUE;
		float right = -Float.MAX_VALUE;
		float bottom = -Float.MAX_VALUE;
		for (PointF pointF : points) {
			if (pointF.x < left) {
				left = pointF.x;
			}
			if (pointF.x > right) {
				right = pointF.x;
			}
			if (pointF.y < top) {
				top = pointF.y;
			}
			if (pointF.y > bottom) {
				bottom = pointF.y;
			}
		}
		return new RectF(left, top, right, bottom);
	}
}
