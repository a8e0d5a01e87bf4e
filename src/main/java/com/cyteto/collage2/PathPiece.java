/*
 * Models one collage cell: normalized polygon points, fixed bounds, a source photo path and a
 * corner radius. buildShape, called directly or through setBorder, turns the points into a pixel
 * Path relative to the cell's own bounding box. It snaps nearby coordinates together, swaps in an
 * inset rectangle when a frame border is set, and computes a Region for hit testing. Until
 * buildShape has produced a path, isContain accepts every point. drawShape fills the path only
 * when a border or corner effect is active and otherwise fills the whole canvas black.
 */
package com.cyteto.collage2;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;

import com.cyteto.collage2.interfaces.PieceData;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class PathPiece implements PieceData {
	private PointF[] mShapePointsSource;
	private Path mShape = new Path();
	private Path mShapeSource = new Path();
	private int mAlign = 0;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	private int frameBorderWidth;
	private float cornerRadius = 0;
	private Region mShapeRegion;
	private RectF visibleRect = new RectF();
	List<Integer> mList = new ArrayList<Integer>();
	/**
	 * getBounds returns a copy of this, but getCopy hands the same RectF and point array to the
	 * new piece.
	 */
	private final RectF mBound;
	private int mBoundWidth;
	private int mBoundHeight;
	private int centerX;
	private int centerY;
	private String srcPhotoPath;

	/**
	 * @param pointFs normalized shape points
	 * @param bounds bounds of the piece
	 */
	public PathPiece(PointF[] pointFs, RectF bounds) {
		mShapePointsSource = pointFs;
		mBound = bounds;
		mPaint.setStyle(Paint.Style.FILL); // This is default.
	}

	public PathPiece(PointF[] pointFs, RectF bounds, String srcPhotoPath, float cornerRadius) {
		this(pointFs, bounds);
		this.srcPhotoPath = srcPhotoPath;
		this.cornerRadius = cornerRadius;
	}

	@Override
	public boolean isScaled() {
		// Becomes true once scaleRectShape has stored a non-zero border.
		return frameBorderWidth == 0 ? false : true;
	}

	@Override
	public boolean hasCorner() {
		// The constructors store cornerRadius without creating a path effect, so this stays false
		// until setCorner is called, even with radius 0.
		return mPaint.getPathEffect() == null ? false : true;
	}

	@Override
	public void setCorner(float cornerRadius) {
		this.cornerRadius = cornerRadius;
		PathEffect effects = new CornerPathEffect(cornerRadius);
		mPaint.setPathEffect(effects);
	}

	@Override
	public float getCorner() {
		return cornerRadius;
	}

	@Override
	public PointF[] getShapePointsSource() {
		return mShapePointsSource;
	}

	@Override
	public PathPiece getCopy() {
		// The copy keeps the points, bounds, path and radius but not the border, align or built
		// shape, so it needs buildShape before hit testing.
		return new PathPiece(mShapePointsSource, mBound, srcPhotoPath, cornerRadius);
	}

	@Override
	public String getSrcPhotoPath() {
		return srcPhotoPath;
	}

	@Override
	public void setSrcPhotoPath(String srcPhotoPath) {
		this.srcPhotoPath = srcPhotoPath;
	}

	@Override
	public float[] getCenter() {
		return new float[] { mBound.centerX(), mBound.centerY() };
	}

	@Override
	public boolean isContain(float x, float y) {
		// With no points, or before any shape is built, every point counts as inside.
		if (mShapePointsSource.length == 0 || mShape.isEmpty()) {
			return true;
		}
		return mShapeRegion.contains((int) x, (int) y);
	}

	@Override
	public void setBorder(int boundWidth, int boundHeight, PointF[] shapePoint) {
		mShapePointsSource = shapePoint;
		buildShape(boundWidth, boundHeight);
	}

	@Override
	public void setAlign(int align) {
		mAlign = align;
	}

	@Override
	public boolean isHasShape() {
		return mShapePointsSource.length != 0;
	}

	@Override
	public void drawShape(Canvas canvas) {
		// Without a border or corner effect, the whole canvas is filled black instead of the
		// shape.
		boolean shouldDrawShapePath = !mShape.isEmpty() && (isScaled() || hasCorner());
		if (shouldDrawShapePath) {
			canvas.drawPath(mShape, mPaint);
		} else {
			canvas.drawColor(Color.BLACK);
		}
	}

	@Override
	public Path getPath() {
		return mShape;
	}

	@Override
	public void buildShape(int boundWidth, int boundHeight) {
		this.mBoundWidth = boundWidth;
		this.mBoundHeight = boundHeight;
		mShapeSource.reset();
		mShape.reset();
		float pBoundW = boundWidth;
		float pBoundH = boundHeight;
		HashSet<Float> valueSet = new HashSet<Float>();
		// Shape points are shifted by this box's top-left corner; e.g. with bounds 800x600, the
		// point (1,0.5) of a box starting at (0.5,0) maps to (400,300).
		RectF rect = CollageUtil.getOutsideRect(mShapePointsSource);
		if (boundWidth <= 0 || boundHeight <= 0 || mShapePointsSource.length == 0) {
			return;
		}
		int len = mShapePointsSource.length;
		for (int i = 0; i < len; i++) {
			// shape points relative to the piece's own bounding box
			PointF tempPointF = new PointF(mShapePointsSource[i].x - rect.left, mShapePointsSource[i].y
					- rect.top);
			float x = pBoundW * tempPointF.x;
			float y = pBoundH * tempPointF.y;
			// x and y share one value set, so an x can snap to an earlier y value and vice versa.
			x = mergeNearPoint(valueSet, x);
			y = mergeNearPoint(valueSet, y);
			if (i == 0) {
				mShapeSource.moveTo(x, y);
			} else {
				mShapeSource.lineTo(x, y);
			}
		}
		mShapeSource.close();
		mShape.set(mShapeSource);
		// A set frame border replaces the polygon with an inset rectangle.
		if (isScaled()) {
			scaleRectShape(frameBorderWidth);
		}

		calculateShapeRegion(mShape);
	}

	/**
	 * Snaps a coordinate to an already used value closer than 3 px, so that
	 * neighbouring edges line up.
	 * 
	 * @param mValueSet 存储已经绘制的值
	 * @param pos 当前值
	 */
	private float mergeNearPoint(HashSet<Float> mValueSet, float pos) {
		// Returns the first stored value within 3 px, in HashSet iteration order: with 100 stored,
		// 102.5 becomes 100, while 103 stays and is added. An exact match (offset 0) is not
		// snapped but returns the same value.
		float mMinOffset = 3;
		for (Float value : mValueSet) {
			float offset = Math.abs(value.floatValue() - pos);
			if (offset > 0 && offset < mMinOffset) {
				return value;
			}
		}
		mValueSet.add(pos);
		return pos;
	}

	/**
	 * Clips the path's region to its own bounds, truncated to whole pixels, so hit tests match the
	 * filled shape.
	 */
	private void calculateShapeRegion(Path src) {
		RectF bounds = new RectF();
		src.computeBounds(bounds, true);
		Region region = new Region();
		int bl = (int) bounds.left;
		int bt = (int) bounds.top;
		int br = (int) bounds.right;
		int bb = (int) bounds.bottom;
		Region clip = new Region(bl, bt, br, bb);
		region.setPath(src, clip);
		mShapeRegion = region;
	}

	@Override
	public void setScale(float scale) {
	}

	@Override
	public void setScale(float x, float y) {
	}

	private void scaleShape(Path src, float scale) {
		scaleShape(src, scale, scale);
	}

	private void scaleShape(Path src, float ratX, float ratY) {
	}

	@Override
	public void scaleRectShape(int border) {
		frameBorderWidth = border;
		RectF inBox = CollageUtil.getOutsideRect(mShapePointsSource);
		RectF bounds = new RectF(0, 0, (inBox.right - inBox.left) * mBoundWidth,
				(inBox.bottom - inBox.top) * mBoundHeight);
		RectF rect = new RectF();
		rect.left = bounds.left + border * (inBox.left == 0 ? 1 : .5f);
		rect.top = bounds.top + border * (inBox.top == 0 ? 1 : .5f);
		rect.right = bounds.right - border * (inBox.right == 1 ? 1 : .5f);
		rect.bottom = bounds.bottom - border * (inBox.bottom == 1 ? 1 : .5f);
		mShape.reset();
		mShape.moveTo(rect.left, rect.top);
		mShape.lineTo(rect.right, rect.top);
		mShape.lineTo(rect.right, rect.bottom);
		mShape.lineTo(rect.left, rect.bottom);
		mShape.close();
		calculateShapeRegion(mShape);
	}

	@Override
	public void getRect(int offsetL, int offsetT, int offsetR, int offsetB) {
		mList.clear();
		mList.add(offsetL);
		mList.add(offsetT);
		mList.add(offsetR);
		mList.add(offsetB);

	}

	@Override
	public List<Integer> getMoveRect() {
		return mList;
	}

	@Override
	public RectF getBounds() {
		return new RectF(mBound.left, mBound.top, mBound.right, mBound.bottom);
	}

	@Override
	public void setScaleCenter(int x, int y) {
		centerX = x;
		centerY = y;
	}

	/**
	 * Shoelace centroid: area sums twice the signed area, and the divisor is 6 × signed area. The
	 * unit square gives (0.5,0.5), returned relative to the bounding box; zero area divides by
	 * zero.
	 */
	private PointF getPolygonCentroid(PointF[] pointfs) {
		double area = 0.0;// 两倍的有向面积（不含闭合边）
		PointF tempPoint = new PointF();
		for (int i = 1, length = pointfs.length; i < length; i++) {
			double iLat = pointfs[i - 1].x;
			double iLng = pointfs[i - 1].y;
			double nextLat = pointfs[i].x;
			double nextLng = pointfs[i].y;
			double temp = iLat * nextLng - nextLat * iLng;
			area += temp;
			tempPoint.x = (float) (tempPoint.x + (iLat + nextLat) * temp);
			tempPoint.y = (float) (tempPoint.y + (iLng + nextLng) * temp);
		}
		// 闭合边：最后一个点到第一个点
		double iLat = pointfs[pointfs.length - 1].x;
		double iLng = pointfs[pointfs.length - 1].y;
		double nextLat = pointfs[0].x;
		double nextLng = pointfs[0].y;
		double temp = iLat * nextLng - nextLat * iLng;
		tempPoint.x = (float) (tempPoint.x + (iLat + nextLat) * temp);
		tempPoint.y = (float) (tempPoint.y + (iLng + nextLng) * temp);
		double divisor = (area + temp) * 0.5 * 6.0;
		tempPoint.x = (float) (tempPoint.x / divisor);
		tempPoint.y = (float) (tempPoint.y / divisor);
		RectF rect = CollageUtil.getOutsideRect(pointfs);
		return new PointF(tempPoint.x - rect.left, tempPoint.y - rect.top);
	}
}
