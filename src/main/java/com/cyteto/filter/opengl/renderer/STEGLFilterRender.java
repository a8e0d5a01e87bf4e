/*
 * Renders a bitmap once per frame through a RenderFilterInf. The constructor fixes the texture
 * coordinates from the crop, onSurfaceCreated uploads the bitmap and initialises the filter,
 * onSurfaceChanged builds a rotated quad sized in bitmap pixels, and onDrawFrame clears to
 * transparent black and draws. setFilter must be called before onSurfaceCreated, because the
 * filter is used there without a null check. The texture id is shared by creation, drawing and
 * destroy, which all need the same GL context to be current.
 */
package com.cyteto.filter.opengl.renderer;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import com.cyteto.filter.opengl.filter.AbsOpenGLImageFilter;
import com.cyteto.filter.opengl.filter.RenderFilterInf;
import com.cyteto.filter.opengl.utils.OpenGLUtils;

import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws one bitmap through a filter into the current surface. crop picks the part of the bitmap
 * in fractions (0..1, top-left origin); the picture is turned by positiveAngle plus selectedFix
 * degrees about the centre of the surface.
 */
public class STEGLFilterRender implements GLSurfaceView.Renderer {
    private final Bitmap mSource;
    private final int mAngle;
    private final RectF mCrop;
    private RenderFilterInf mFilter;
    private int mSourceTexture = OpenGLUtils.NO_TEXTURE;
    private FloatBuffer mCubeBuffer;
    private FloatBuffer mTextureBuffer;

    public STEGLFilterRender(Bitmap source, int positiveAngle, int selectedFix, RectF crop) {
        mSource = source;
        mAngle = positiveAngle + selectedFix;
        mCrop = crop;
        // Corners follow the quad order bottom-left, bottom-right, top-left, top-right, and bitmap
        // row 0 is t = 0, so crop.top goes to the top corners; e.g. the crop (0.25, 0, 0.75, 1)
        // shows the middle half of the width.
        mTextureBuffer = AbsOpenGLImageFilter.toBuffer(new float[]{
                crop.left, crop.bottom,
                crop.right, crop.bottom,
                crop.left, crop.top,
                crop.right, crop.top,
        });
    }

    public void setFilter(RenderFilterInf filter) {
        mFilter = filter;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        mSourceTexture = OpenGLUtils.loadTexture(mSource, OpenGLUtils.NO_TEXTURE);
        mFilter.init();
        mFilter.setSourceTexture(mSourceTexture);
    }

    /**
     * The quad is the cropped picture in surface pixels, turned, then scaled to -1..1.
     */
    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
        float halfWidth = mSource.getWidth() * Math.abs(mCrop.width()) / 2f;
        float halfHeight = mSource.getHeight() * Math.abs(mCrop.height()) / 2f;
        double radians = Math.toRadians(mAngle);
        float cos = (float) Math.cos(radians);
        float sin = (float) Math.sin(radians);
        // Example: an 800×600 bitmap with a full crop at angle 0 on an 800×600 surface gives
        // corners at ±400/400 = ±1, filling the surface; at 90 degrees the corner (-400, -300)
        // maps to (0.75, -1.33), past the bottom edge.
        float[] corners = {-halfWidth, -halfHeight, halfWidth, -halfHeight, -halfWidth, halfHeight, halfWidth, halfHeight};
        float[] cube = new float[8];
        for (int i = 0; i < 8; i += 2) {
            cube[i] = (corners[i] * cos - corners[i + 1] * sin) / (width / 2f);
            cube[i + 1] = (corners[i] * sin + corners[i + 1] * cos) / (height / 2f);
        }
        mCubeBuffer = AbsOpenGLImageFilter.toBuffer(cube);
        mFilter.onViewChange(width, height);
        mFilter.onTextureSizeChange(width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClearColor(0f, 0f, 0f, 0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        mFilter.onDraw(mSourceTexture, mCubeBuffer, mTextureBuffer);
    }

    /**
     * Frees the filter and the source texture; the bitmap stays as it is.
     */
    public void destroy() {
        if (mFilter != null) {
            mFilter.destroy();
        }
        OpenGLUtils.deleteTexture(new int[]{mSourceTexture});
        mSourceTexture = OpenGLUtils.NO_TEXTURE;
    }
}
