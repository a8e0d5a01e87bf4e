/*
 * Holds a bitmap texture anchored at the top-left of the view, plus a background thread that
 * advances a downward offset and a rotation about 60 times per second. onViewChange must be called
 * before setTexture, because the quad size is the bitmap size divided by the view size.
 */
package com.cyteto.filter.opengl.bean;

import android.graphics.Bitmap;

import com.cyteto.filter.opengl.utils.OpenGLUtils;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class TextureAnimationObject {

	private final int FLOAT_SIZE = 4;
	private final int ON_SECOND = 1000;
	private final int FPS = 60;

	private int mViewWidth;
	private int mViewHeight;

	private FloatBuffer mVertexBuffer;
	private FloatBuffer mTextureCoordinateBuffer;

	// 从顶窗口坐标比例
	private float mTranslateY;

	// 每秒旋转的角度
	private float mRotatePerSecond = 180;
	// 每秒位移比例
	private float mDownPerSecond = 0.1f;

	// 旋转的角度
	private float mRotation;

	private AnimationThread mAnimationThread;

	private int mTexture = OpenGLUtils.NO_TEXTURE;

	public TextureAnimationObject() {
		initTextureCoordinate();
	}

	/**
	 * 初始化Texture坐标
	 */
	private void initTextureCoordinate() {
		// The corners are listed in the same order as the four vertices that initVertexBuffer
		// builds, so texture corner 0,0 lands on the top-left vertex.
		float[] textureCoordinate = new float[] {
				// v9
				0f, 0f,
				// v10
				0f, 1f,
				// v11
				1f, 0f,
				// v12
				1f, 1f, };
		mTextureCoordinateBuffer = ByteBuffer
				.allocateDirect(textureCoordinate.length * FLOAT_SIZE)
				.order(ByteOrder.nativeOrder()).asFloatBuffer().put(textureCoordinate);
		((Buffer) mTextureCoordinateBuffer).position(0);
	}

	public void onViewChange(int width, int height) {
		mViewWidth = width;
		mViewHeight = height;
	}

	public void setTexture(Bitmap bitmap) {
		int textureWidth = bitmap.getWidth();
		int textureHeight = bitmap.getHeight();
		// Example: a 540x480 bitmap in a 1080x1920 view gives ratios 0.5 and 0.25. If the view
		// size is still zero, float division makes the ratios infinite.
		initVertexBuffer((float) textureWidth / mViewWidth,
				(float) textureHeight / mViewHeight);

		// Passes the previous texture id, which starts as NO_TEXTURE, and keeps whatever id
		// loadTexture returns.
		mTexture = OpenGLUtils.loadTexture(bitmap, mTexture);
	}

	/**
	 * 根据vertex的尺寸设置位置
	 * 
	 * @param widthRatio
	 *          纹理宽度与视图宽度之比
	 * @param heightRatio
	 *          纹理高度与视图高度之比
	 */
	private void initVertexBuffer(float widthRatio, float heightRatio) {
		// Coordinates run from -1 to 1; a width ratio of 0.5 gives x from -1 to -0.5, and a height
		// ratio of 0.25 gives y from 1 to 0.75.
		float[] vertex = new float[] {
				// v1
				-1f, 1f,
				// v2
				-1f, 1f - heightRatio,
				// v3
				-1f + widthRatio, 1f,
				// v4
				-1f + widthRatio, 1f - heightRatio };
		mVertexBuffer = ByteBuffer.allocateDirect(vertex.length * FLOAT_SIZE)
				.order(ByteOrder.nativeOrder()).asFloatBuffer().put(vertex);
		((Buffer) mVertexBuffer).position(0);
	}

	public void draw() {
	};

	public void startAnimation() {
		// A new thread starts only when none exists or the previous one has ended, so repeated
		// calls do not run two threads at once.
		if (mAnimationThread == null || mAnimationThread.isEnded()) {
			mAnimationThread = new AnimationThread();
			mAnimationThread.start();
		}
	}

	public void endAnimation() {
		if (mAnimationThread != null && !mAnimationThread.isEnded()) {
			mAnimationThread.end();
		}
	}

	class AnimationThread extends Thread {

		/**
		 * Declared volatile so that a call to end() from another thread is seen by the running
		 * loop.
		 */
		private volatile boolean isEnd = false;

		@Override
		public void run() {
			super.run();
			while (!isEnd) {
				// Each step adds 0.1/60, about 0.00167, to the offset and 180/60 = 3 degrees to
				// the rotation. The integer sleep is 1000/60 = 16 ms, so there are about 62 steps
				// per second.
				mTranslateY += mDownPerSecond / FPS;
				mRotation += mRotatePerSecond / FPS;
				try {
					Thread.sleep(ON_SECOND / FPS);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}

		public void end() {
			isEnd = true;
		}

		public boolean isEnded() {
			return isEnd;
		}
	};
}
