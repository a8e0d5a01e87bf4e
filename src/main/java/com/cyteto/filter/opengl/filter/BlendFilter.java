/*
 * Draws the image through a fragment shader that also samples a second bitmap. The vertex shader
 * passes the image coordinate through uSTMatrix and the blend coordinate through unchanged.
 * onInited finds the second attribute and sampler, and onPreDrawArray binds them before each quad.
 * Uploading the bitmap is queued, so it happens inside the next draw.
 */
package com.cyteto.filter.opengl.filter;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.cyteto.filter.opengl.utils.OpenGLUtils;
import com.cyteto.filter.opengl.utils.TextureRotationUtil;

import java.nio.FloatBuffer;

/**
 * Two inputs: the image (inputImageTexture, textureCoordinate) and a blend bitmap
 * (inputImageTexture2 on unit 3, textureCoordinate2 over the whole bitmap), mixed by the given
 * fragment shader.
 */
public class BlendFilter extends AbsOpenGLImageFilter {
    private static final String VERTEX_SHADER = "attribute vec4 position;\n" +
            "attribute vec4 inputTextureCoordinate;\n" +
            "attribute vec4 inputTextureCoordinate2;\n" +
            "varying vec2 textureCoordinate;\n" +
            "varying vec2 textureCoordinate2;\n" +
            "uniform mat4 uMVPMatrix;\n" +
            "uniform mat4 uSTMatrix;\n" +
            "void main()\n" +
            "{\n" +
            "    gl_Position = uMVPMatrix * position;\n" +
            "    textureCoordinate = (uSTMatrix * inputTextureCoordinate).xy;\n" +
            "    textureCoordinate2 = inputTextureCoordinate2.xy;\n" +
            "}";
    /**
     * Fixed coordinates over the whole bitmap; mappings and the texture matrix change only the
     * first coordinate, not this one.
     */
    private final FloatBuffer mTexture2Buffer = toBuffer(TextureRotationUtil.TEXTURE_NO_ROTATION);
    private int mTexture2CoordinateLocation;
    private int mTexture2Location;
    /**
     * NO_TEXTURE until the first queued upload runs.
     */
    private int mBlendTexture = OpenGLUtils.NO_TEXTURE;

    public BlendFilter(String fragmentShader) {
        super(VERTEX_SHADER, fragmentShader);
    }

    @Override
    public void onInited() {
        // Runs from the base init, after the program is linked.
        mTexture2CoordinateLocation = GLES20.glGetAttribLocation(getProgram(), "inputTextureCoordinate2");
        mTexture2Location = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture2");
    }

    /**
     * The bitmap is uploaded at the next draw; a later bitmap refills the same texture.
     */
    public void setBlendBitmap(final Bitmap blendBitmap) {
        addTaskRunOnDraw(new Runnable() {
            @Override
            public void run() {
                // The current id is passed in, and the id that comes back is kept.
                mBlendTexture = OpenGLUtils.loadTexture(blendBitmap, mBlendTexture);
            }
        });
    }

    @Override
    public void onPreDrawArray() {
        GLES20.glEnableVertexAttribArray(mTexture2CoordinateLocation);
        mTexture2Buffer.position(0);
        GLES20.glVertexAttribPointer(mTexture2CoordinateLocation, 2, GLES20.GL_FLOAT, false, 0, mTexture2Buffer);
        // Unit 3 leaves unit 0 to the image that the base class bound.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mBlendTexture);
        GLES20.glUniform1i(mTexture2Location, 3);
    }

    @Override
    public void destroy() {
        // Deleted before the base destroy deletes the program.
        OpenGLUtils.deleteTexture(new int[]{mBlendTexture});
        // Back to the value it had before any bitmap was set.
        mBlendTexture = OpenGLUtils.NO_TEXTURE;
        super.destroy();
    }
}
