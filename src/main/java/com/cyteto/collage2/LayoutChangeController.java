/*
 * Lets the user drag the divider lines of a collage template. Each move-line point set becomes a
 * MoveConfig, and ACTION_DOWN picks the line lying within moveLineTouchWidth pixels of the touch.
 * Later moves are converted into fractions of the layout size and applied through
 * MoveConfig.offset. checkCollageBlockSize then undoes or pulls back a step that makes block
 * bounding boxes overlap or shrink below 0.1 of the layout. onDraw strokes every border polygon in
 * white. setSize must be called before touches arrive, because all hit tests and deltas scale by
 * layoutWidth and layoutHeight.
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
import android.util.Log;
import android.view.MotionEvent;

import com.cyteto.collage2.DataStruct.CollageViewDataSet;
import com.cyteto.collage2.DataStruct.MoveConfig;

import java.util.ArrayList;
import java.util.List;

public class LayoutChangeController {
	private Paint mPaint = new Paint();
	List<PointF[]> borders = new ArrayList<PointF[]>();
	List<PointF> totalPoints = new ArrayList<PointF>();
	private MoveConfig handleMoveConfig;
	List<MoveConfig> moveConfigs = new ArrayList<MoveConfig>();
	int layoutWidth;
	int layoutHeight;
	private int lastPointerCount;
	private float lastX;
	private float lastY;
	private LayoutChangeListener layoutChangeListener;
	/**
	 * A fraction of the layout, so no block may be narrower or shorter than 10% of the layout.
	 */
	private final float minLength = 0.1f;
	private int moveLineTouchWidth;

	/**
	 * Takes its lines from TemplateData, leaving borders empty and the paint at its defaults, so
	 * onDraw draws nothing.
	 */
	public LayoutChangeController() {
		moveConfigs = TemplateData.getMoveConfigNew5();
	}
	
	public LayoutChangeController(CollageViewDataSet collageViewDataSet) {
		for (PointF[] moveLinePoint : collageViewDataSet.getMoveLinePoints()) {
			moveConfigs.add(new MoveConfig(moveLinePoint));
		}
		borders = collageViewDataSet.getBorderPoints();
		// The 40 px white stroke is centred on every polygon edge, and the 60 px corner effect
		// rounds the stroke's corners.
		PathEffect effects = new CornerPathEffect(60);
		// Paint.Style.FILL会填充内部
		mPaint.setColor(Color.WHITE);
		mPaint.setStrokeWidth(40f);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setPathEffect(effects);
	}

	public void setSize(int layoutWidth, int layoutHeight) {
		this.layoutWidth = layoutWidth;
		this.layoutHeight = layoutHeight;
	}

	public void setSize(int layoutWidth, int layoutHeight, int moveLineTouchWidth) {
		this.layoutWidth = layoutWidth;
		this.layoutHeight = layoutHeight;
		this.moveLineTouchWidth = moveLineTouchWidth;
	}

	public void setLayoutChangeListener(LayoutChangeListener layoutChangeListener) {
		this.layoutChangeListener = layoutChangeListener;
	}

	public void onDraw(Canvas canvas) {
		for (PointF[] pointFs : borders) {
			// Border points are normalized, so each polygon is rescaled to the current canvas size
			// on every draw.
			canvas.drawPath(pointFArray2Path(canvas.getWidth(), canvas.getHeight(), pointFs), mPaint);
		}
	}

	public interface LayoutChangeListener {
		public void onLayoutChange(MotionEvent event);
	}

	public boolean onTouch(MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			handleMoveConfig = getClickMoveConfig(event);
		}
		// Returns false when the down event missed every line, so the caller can hand the gesture
		// elsewhere.
		if (handleMoveConfig == null) {
			return false;
		}
		PointF multiFingerAveragePos = CollageUtil.getMultiFingerAveragePos(event);
		int pointerCount = event.getPointerCount();
		// Adding or lifting a finger shifts the averaged position; for example, a second finger
		// landing 300 px away moves it 150 px. Resetting the reference here keeps the line from
		// jumping.
		if (pointerCount != lastPointerCount) {
			lastX = multiFingerAveragePos.x;
			lastY = multiFingerAveragePos.y;
		}
		lastPointerCount = pointerCount;
		if (action == MotionEvent.ACTION_MOVE) {
			float dx = multiFingerAveragePos.x - lastX;
			float dy = multiFingerAveragePos.y - lastY;
			// Converts pixels to layout fractions: 50 px on a 1000 px wide layout gives dx = 0.05.
			dx /= layoutWidth;
			dy /= layoutHeight;
			handleMoveConfig.offset(dx, dy);
			checkCollageBlockSize(dx, dy);
			lastX = multiFingerAveragePos.x;
			lastY = multiFingerAveragePos.y;
		}
		// Releasing frees the grabbed line and returns without notifying the listener.
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			handleMoveConfig = null;
			lastPointerCount = 0;
			return true;
		}
		if (layoutChangeListener != null) {
			layoutChangeListener.onLayoutChange(event);
		}
		return handleMoveConfig == null ? false : true;
	}

	/**
	 * Collects the bounding box of every border and remembers only the first box that is too
	 * small.
	 */
	private void checkCollageBlockSize(float oriX, float oriY) {
		RectF[] rectFs = new RectF[borders.size()];
		RectF tooSmallRect = null;
		for (int i = 0; i < borders.size(); i++) {
			RectF tempRect = CollageUtil.getOutsideRect(borders.get(i));
			rectFs[i] = tempRect;
			// Rounding to four decimals keeps float noise such as 0.09999997 from counting as
			// smaller than 0.1.
			float roundW = (float) Math.round(tempRect.width() * 10000) / 10000;
			float roundH = (float) Math.round(tempRect.height() * 10000) / 10000;
			if (roundW < minLength || roundH < minLength) {
				if (tooSmallRect == null) {
					tooSmallRect = tempRect;
				}
			}
		}
		// RectF.intersects uses strict comparisons, so neighbours that only share an edge do not
		// count; any true overlap reverts the whole step.
		if (hasIntersection(rectFs)) {
			Log.e("hui", "enter hasInterSection");
			handleMoveConfig.offset(-oriX, -oriY);
		} else if (tooSmallRect != null) {
			// Pulls the line back by the shortfall, against the drag direction: a width of 0.08
			// reached by dx = 0.03 gives an offset of -0.02. A dimension that is not too small
			// gets an offset of 0.
			float offSetX = Math.max(0, minLength - tooSmallRect.width());
			float offSetY = Math.max(0, minLength - tooSmallRect.height());
			float signX = 1;
			float signY = 1;
			if (oriX > 0) {
				signX = -1;
			}
			if (oriY > 0) {
				signY = -1;
			}
			Log.e("hui", "oriX Y: " + signX + "  " + signY + "  " + oriX + "  " + oriY);
			handleMoveConfig.offset(offSetX * signX, offSetY * signY);
		}
	}

	/**
	 * Checks each unordered pair of boxes once and stops at the first overlap.
	 */
	private boolean hasIntersection(RectF[] rectFs) {
		boolean rt = false;
		for (int i = 0; i < rectFs.length; i++) {
			for (int j = i + 1; j < rectFs.length; j++) {
				if (RectF.intersects(rectFs[i], rectFs[j])) {
					rt = true;
					return rt;
				}
			}
		}
		return rt;
	}

	/**
	 * The same too-small test as checkCollageBlockSize, but comparing unrounded sizes.
	 */
	private RectF getTooSmallRect() {
		for (PointF[] pointFs : borders) {
			RectF tempRect = CollageUtil.getOutsideRect(pointFs);
			if (tempRect.width() < minLength || tempRect.height() < minLength) {
				return tempRect;
			}
		}
		return null;
	}

	private boolean isClickOnPoint(MotionEvent event, PointF pointF) {
		float x = event.getX();
		float y = event.getY();
		float offsetX = x - layoutWidth * pointF.x;
		float offsetY = y - layoutHeight * pointF.y;
		// 2500 is 50², so a touch counts when it lies within a 50 px radius of the scaled point.
		if (offsetX * offsetX + offsetY * offsetY < 2500) {
			return true;
		}
		return false;
	}

	private MoveConfig getClickMoveConfig(MotionEvent event) {
		for (MoveConfig moveConfig : moveConfigs) {
			if (isClickOnLine(event, moveConfig)) {
				return moveConfig;
			}
		}
		return null;
	}

	/**
	 * The line is treated as the segment from its first to its last move unit, scaled to pixels.
	 * If moveLineTouchWidth was never set it stays 0, and since the distance is never negative no
	 * line can be grabbed.
	 */
	private boolean isClickOnLine(MotionEvent event, MoveConfig moveConfig) {
		int length = moveConfig.getMoveUnits().length;
		PointF ptn1 = moveConfig.getMoveUnits()[0].movePoint;
		PointF ptn2 = moveConfig.getMoveUnits()[length - 1].movePoint;
		PointF pt1 = new PointF(ptn1.x * layoutWidth, ptn1.y * layoutHeight);
		PointF pt2 = new PointF(ptn2.x * layoutWidth, ptn2.y * layoutHeight);
		float x = event.getX();
		float y = event.getY();
		PointF pt = new PointF(x, y);
		double spaceToLine = CollageUtil.pointToLine(pt1, pt2, pt);
		if (spaceToLine < moveLineTouchWidth) {
			return true;
		}
		return false;
	}

	/**
	 * Scales normalized points to sizeX by sizeY pixels and closes the polygon back to the first
	 * point.
	 */
	public Path pointFArray2Path(int sizeX, int sizeY, PointF[] pointFs) {
		Path path = new Path();
		int length = pointFs.length;

		for (int i = 0; i < length; i++) {
			float x = pointFs[i].x * sizeX;
			float y = pointFs[i].y * sizeY;
			if (i == 0) {
				path.moveTo(x, y);
			} else {
				path.lineTo(x, y);
			}
		}
		path.close();
		return path;
	}
}
