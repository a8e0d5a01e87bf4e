/*
 * Base class for camera sources that share one OpenGL texture. setTexture stores the texture name
 * and wraps it in a new SurfaceTexture; subclasses then connect that SurfaceTexture to a camera
 * and start it.
 */
package com.cyteto.filter.opengl.bean;

import android.graphics.SurfaceTexture;

public abstract class STSurfaceTextureInterface {

	private SurfaceTexture mSurfaceTexture;
	private int mTexture;

	public abstract void setupSurfaceTextureObject();

	public abstract void start();

	public abstract Size getTextureSize();

	public final int getTexture() {
		return this.mTexture;
	}

	public final SurfaceTexture getSurfaceTexture() {
		return mSurfaceTexture;
	}

	public final void setTexture(int texture) {
		mTexture = texture;
		mSurfaceTexture = new SurfaceTexture(texture);
	}

}
