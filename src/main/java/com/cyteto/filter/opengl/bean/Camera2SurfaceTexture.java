/*
 * Connects a Camera2 device to an OpenGL texture. The constructor prepares a preview request
 * builder. setupSurfaceTextureObject must run after setTexture has created the SurfaceTexture: it
 * sizes that texture's buffer to the preview size, wraps it in a Surface, and opens a capture
 * session that targets both this surface and the separate capture surface. Session state is
 * reported to the supplied callback on the supplied handler.
 */
package com.cyteto.filter.opengl.bean;

import android.annotation.SuppressLint;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CaptureRequest;
import android.os.Handler;
import android.view.Surface;

import java.util.Arrays;
import java.util.List;

@SuppressLint({ "InlinedApi", "NewApi" })
public class Camera2SurfaceTexture extends STSurfaceTextureInterface {

	private CameraCaptureSession.StateCallback mCameraCaptureSesstionStateCallback;
	private android.util.Size mPreviewSize;
	private CameraDevice mCameraDevice;
	private Handler mCallbackHandler;
	private CaptureRequest.Builder mPreviewRequestBuilder;
	private Surface mPreviewSurface;
	private Surface mCaptureSurface;

	@SuppressLint("NewApi")
	public Camera2SurfaceTexture(CameraDevice cameraDevice,
			CameraCaptureSession.StateCallback cameraCaptureSesstionStateCallback,
			Surface captureSurface,
			android.util.Size previewSize, Handler callbackHandler) throws CameraAccessException {
		mCameraDevice = cameraDevice;
		// createCaptureRequest can throw CameraAccessException, which propagates out of the
		// constructor.
		mPreviewRequestBuilder = mCameraDevice
				.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
		mCameraCaptureSesstionStateCallback = cameraCaptureSesstionStateCallback;
		mCaptureSurface = captureSurface;
		mPreviewSize = previewSize;
		mCallbackHandler = callbackHandler;
	}

	@Override
	public void setupSurfaceTextureObject() {
		SurfaceTexture surfaceTexture = getSurfaceTexture();
		// The buffer size is set before the Surface is created so frames arrive at the preview
		// size; getTextureSize reports the same dimensions.
		surfaceTexture.setDefaultBufferSize(mPreviewSize.getWidth(),
				mPreviewSize.getHeight());
		mPreviewSurface = new Surface(surfaceTexture);
		List<Surface> surfaces = Arrays.asList(mPreviewSurface, mCaptureSurface);
		try {
			// If this throws, the stack trace is only printed and no session is created.
			mCameraDevice.createCaptureSession(surfaces, mCameraCaptureSesstionStateCallback, mCallbackHandler);
		} catch (CameraAccessException e) {
			e.printStackTrace();
		}
	}

	@Override
	public Size getTextureSize() {
		return new Size(mPreviewSize.getWidth(), mPreviewSize.getHeight());
	}

	// Null until setupSurfaceTextureObject has run.
	public Surface getPreviewSurface() {
		return mPreviewSurface;
	}

	@Override
	public void start() {

	}
}
