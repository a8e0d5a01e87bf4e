/*
 * Connects a legacy Camera to an OpenGL texture. setupSurfaceTextureObject routes preview frames
 * into the SurfaceTexture made by setTexture, and start begins the preview.
 */
package com.cyteto.filter.opengl.bean;

import android.hardware.Camera;

import java.io.IOException;

public class CameraSurfaceTexture extends STSurfaceTextureInterface {

	private Camera mCamera;

	public CameraSurfaceTexture(Camera camera) {
		mCamera = camera;
	}

	@Override
	public void setupSurfaceTextureObject() {
		try {
			mCamera.setPreviewTexture(getSurfaceTexture());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public Camera getCamera(){
		return mCamera;
	}
	
	@Override
	public Size getTextureSize() {
		// Read from the camera parameters on every call, so it always follows the current preview
		// size.
		Camera.Size size = mCamera.getParameters().getPreviewSize();
		return new Size(size.width, size.height);
	}

	@Override
	public void start() {
		mCamera.startPreview();
	}
}
