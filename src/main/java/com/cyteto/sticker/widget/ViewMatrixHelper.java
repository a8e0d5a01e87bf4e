/*
 * Tracks one view's translation, rotation and scale and turns them into a Matrix around the view's
 * centre. Callers change state only through the add methods, each of which rebuilds the matrix
 * when its change is nonzero. Rotation can snap to multiples of 90 degrees within a set tolerance,
 * and scale is clamped to min and max bounds. set only updates the bounds, so the next add call
 * picks up the new centre.
 */
package com.cyteto.sticker.widget;

import android.graphics.Matrix;

public class ViewMatrixHelper {
	private static final float DEFAULT_ADSORPTION_OFFSET = 5f;
	/**
	 * Snap targets cover -270 to 270, matching the range that addRotation keeps rotation in.
	 */
	private float[] mAdsorptionAngles = new float[] { -270f, -180f, -90f, 0f,
			90f, 180f, 270f };//吸附角度
	private boolean isRotationAdsorption = false;
	private Matrix matrix;

	/** width */
	private int width;
	/** height */
	private int height;

	private float translateX;
	private float translateY;
	private float scaleX = 1f;
	private float scaleY = 1f;
	private float rotation;

	/**
	 * The angle used in the last matrix rebuild, after snapping; rotation holds the unsnapped
	 * value.
	 */
	private float rotationActual;

	/**
	 * Defaults leave scale unbounded above and bounded by 0 below.
	 */
	private float maxScaleX = Float.MAX_VALUE;
	private float maxScaleY = Float.MAX_VALUE;
	private float minScaleX;
	private float minScaleY;

	private float left, top;
	private float mAdsorptionAngleOffset = DEFAULT_ADSORPTION_OFFSET;//吸附角度的偏差范围

	public ViewMatrixHelper(int left, int top, int width, int height) {
		super();
		this.matrix = new Matrix();
		this.width = width;
		this.left = left;
		this.top = top;
		this.height = height;
	}

	public void set(int left, int top, int width, int height) {
		this.width = width;
		this.left = left;
		this.top = top;
		this.height = height;
	}

	/**
	 * With setTranslate then preRotate then preScale, a point is scaled first, then rotated about
	 * the centre, then translated.
	 */
	private void updateMatrix() {
		matrix.reset();

		// 中心坐标
		float centerX = left + width / 2.0f;
		float centerY = top + height / 2.0f;

		// 平移
		matrix.setTranslate(translateX, translateY);

		rotationActual = getActualRotationAngle();
		// 旋转
		matrix.preRotate(rotationActual, centerX, centerY);
		// 缩放
		matrix.preScale(scaleX, scaleY, centerX, centerY);
	}

	/**
	 * Example: rotation 87 with tolerance 5 lies between 85 and 95, so 90 is used; the first
	 * matching target wins.
	 */
	private float getActualRotationAngle() {
		float angle = rotation;
		if (isRotationAdsorption) {
			for (float adsorptionAngle : mAdsorptionAngles) {
				if (isBetween(rotation, adsorptionAngle, mAdsorptionAngleOffset)) {
					angle = adsorptionAngle;
					break;
				}
			}
		}

		return angle;
	}

	/**
	 * 角度是否在某一个范围之内
	 * 
	 * @param angle
	 * @param angleTest
	 * @param offset
	 * @return
	 */
	private boolean isBetween(float angle, float angleTest, float offset) {
		// Both bounds are strict, so with tolerance 5 an angle of exactly 85 does not snap to 90.
		return angle > angleTest - offset && angle < angleTest + offset;
	}

	public void addTranslate(float offsetX, float offsetY) {
		translateX += offsetX;
		translateY += offsetY;
		if (offsetX != 0 || offsetY != 0) {
			updateMatrix();
		}
	}

	/**
	 * Wraps one turn at most: 350 plus 20 gives 370, which becomes 10.
	 */
	public void addRotation(float rotation) {
		this.rotation += rotation;
		if (this.rotation >= 360) {
			this.rotation -= 360;
		} else if (this.rotation <= -360) {
			this.rotation += 360;
		}

		if (rotation != 0) {
			updateMatrix();
		}
	}

	/**
	 * Scale factors multiply the current scale and the product is clamped: 1.5 times 2 with a
	 * maximum of 2 gives 2.
	 */
	public void addScale(float scaleX, float scaleY) {
		float sx = this.scaleX * scaleX;
		if (sx >= maxScaleX) {
			this.scaleX = maxScaleX;
		} else if (sx <= minScaleX) {
			this.scaleX = minScaleX;
		} else {
			this.scaleX = sx;
		}

		float sy = this.scaleY * scaleY;
		if (sy >= maxScaleY) {
			this.scaleY = maxScaleY;
		} else if (sy <= minScaleY) {
			this.scaleY = minScaleY;
		} else {
			this.scaleY = sy;
		}
		if (scaleX != 0 || scaleY != 0) {
			updateMatrix();
		}
	}

	/**
	 * A copy is returned so callers cannot change the stored matrix; before any add call it is the
	 * identity matrix.
	 */
	public Matrix getMatrix() {
		return new Matrix(matrix);
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public float getTranslateX() {
		return translateX;
	}

	public float getTranslateY() {
		return translateY;
	}

	public float getScaleX() {
		return scaleX;
	}

	public float getScaleY() {
		return scaleY;
	}

	public float getRotationActual() {
		return rotationActual;
	}

	public float getRotation() {
		return rotation;
	}

	public void setMaxScale(float maxScaleX, float maxScaleY) {
		this.maxScaleX = maxScaleX;
		this.maxScaleY = maxScaleY;
	}

	public void setMinScale(float minScaleX, float minScaleY) {
		this.minScaleX = minScaleX;
		this.minScaleY = minScaleY;
	}

	/**
	 * The second argument also replaces the snap tolerance, which is 5 degrees by default.
	 */
	public void setRotationAdsorption(boolean rotationAdsorption, float ajustAngleOffset) {
		this.isRotationAdsorption = rotationAdsorption;
		this.mAdsorptionAngleOffset = ajustAngleOffset;
	}

	public void setRotationAdsorption(boolean rotationAdsorption) {
		this.isRotationAdsorption = rotationAdsorption;
	}
}
