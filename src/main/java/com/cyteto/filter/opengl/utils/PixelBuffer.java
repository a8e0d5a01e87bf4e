/*
 * Makes an off-screen GL ES 2.0 target. The constructor sets up an EGL display, an RGBA8888
 * pbuffer config, a context and a surface, and makes them current on the calling thread, so every
 * later call must come from that thread. setRenderer runs the renderer's create and size callbacks
 * once, and each getBitmap draws a frame, reads it back and converts it to an Android bitmap.
 * setRenderer must be called before getBitmap, and the object cannot be used after destroy.
 */
package com.cyteto.filter.opengl.utils;

import android.graphics.Bitmap;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import java.nio.ByteOrder;
import java.nio.IntBuffer;

/**
 * An off-screen EGL surface of the given size, current on the thread that made it. The renderer
 * is set up on setRenderer and draws once for each getBitmap.
 */
public class PixelBuffer {
    private final int mWidth;
    private final int mHeight;
    private EGLDisplay mDisplay;
    private EGLContext mContext;
    private EGLSurface mSurface;
    private GLSurfaceView.Renderer mRenderer;

    public PixelBuffer(int width, int height) {
        mWidth = width;
        mHeight = height;
        mDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        EGL14.eglInitialize(mDisplay, version, 0, version, 1);
        int[] configAttributes = {
                EGL14.EGL_RED_SIZE, 8,
                EGL14.EGL_GREEN_SIZE, 8,
                EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_ALPHA_SIZE, 8,
                EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL14.EGL_NONE
        };
        EGLConfig[] configs = new EGLConfig[1];
        int[] configCount = new int[1];
        EGL14.eglChooseConfig(mDisplay, configAttributes, 0, configs, 0, 1, configCount, 0);
        int[] contextAttributes = {EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE};
        mContext = EGL14.eglCreateContext(mDisplay, configs[0], EGL14.EGL_NO_CONTEXT, contextAttributes, 0);
        int[] surfaceAttributes = {EGL14.EGL_WIDTH, width, EGL14.EGL_HEIGHT, height, EGL14.EGL_NONE};
        mSurface = EGL14.eglCreatePbufferSurface(mDisplay, configs[0], surfaceAttributes, 0);
        EGL14.eglMakeCurrent(mDisplay, mSurface, mSurface, mContext);
    }

    public void setRenderer(GLSurfaceView.Renderer renderer) {
        mRenderer = renderer;
        // GL10 and EGLConfig are passed as null, so the renderer must not use them; its GL calls
        // go through GLES20 on the current context.
        mRenderer.onSurfaceCreated(null, null);
        mRenderer.onSurfaceChanged(null, mWidth, mHeight);
    }

    /**
     * Draws a frame and returns its pixels as a new ARGB_8888 bitmap, top row first.
     */
    public Bitmap getBitmap() {
        mRenderer.onDrawFrame(null);
        IntBuffer buffer = IntBuffer.allocate(mWidth * mHeight);
        GLES20.glReadPixels(0, 0, mWidth, mHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);
        int[] rgba = buffer.array();
        int[] argb = new int[rgba.length];
        // GL gives bytes R, G, B, A from the bottom row up, stored in native order.
        boolean littleEndian = ByteOrder.nativeOrder() == ByteOrder.LITTLE_ENDIAN;
        for (int y = 0; y < mHeight; y++) {
            int from = y * mWidth;
            // Row y, counted from the bottom, goes to row mHeight - 1 - y, which puts the top row
            // first.
            int to = (mHeight - 1 - y) * mWidth;
            for (int x = 0; x < mWidth; x++) {
                int pixel = rgba[from + x];
                if (littleEndian) {
                    pixel = Integer.reverseBytes(pixel);
                }
                // Example: bytes R=0x11, G=0x22, B=0x33, A=0x44 read as 0x44332211 on a
                // little-endian device, reverse to 0x11223344, and the shifts move alpha to the
                // top, giving 0x44112233.
                argb[to + x] = (pixel >>> 8) | (pixel << 24);
            }
        }
        return Bitmap.createBitmap(argb, mWidth, mHeight, Bitmap.Config.ARGB_8888);
    }

    public void destroy() {
        // The context is released from the thread first; then the surface and context are
        // destroyed and the display is terminated.
        EGL14.eglMakeCurrent(mDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
        EGL14.eglDestroySurface(mDisplay, mSurface);
        EGL14.eglDestroyContext(mDisplay, mContext);
        EGL14.eglTerminate(mDisplay);
    }
}
