/*
 * A FreedomFilter that also feeds two extra texture-coordinate attributes, both from a fixed
 * unrotated coordinate set. On every draw it sets fixed values for intensity, flips, style, debug
 * and edit mode. Its handles are looked up after the parent's onInited, so the parent's helper
 * textures and special arguments are resolved first. The texture angle is ignored, so helper
 * bitmaps are uploaded unrotated.
 */
package com.cyteto.filter.opengl.filter;

import android.opengl.GLES20;

import com.cyteto.filter.opengl.utils.TextureRotationUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Arrays;

public class RetricaLookupFilter extends FreedomFilter {
    /**
     * A private copy of the unrotated coordinates, two floats per vertex.
     */
    private final float[] IMAGE = Arrays.copyOf(TextureRotationUtil.TEXTURE_NO_ROTATION, TextureRotationUtil.TEXTURE_NO_ROTATION.length);
    private FloatBuffer mTextureCoordinateBuffer;
    private int maInputTextureCoordinate2Handle;
    private int maInputTextureCoordinate3Handle;
    private int muIntensityEditModeHandle;
    private int muIntensityHandle;
    private int muFlipHorizontallyHandle;
    private int muFlipVerticallyHandle;
    private int muStyleHandle;
    private int muDebugHandle;

    public RetricaLookupFilter(String vertexShader, String fragmentShader) {
        super(vertexShader, fragmentShader);
        initTextCoordinateBuffer();
    }

    private void initTextCoordinateBuffer() {
        // Four bytes per float in a direct native-order buffer, as glVertexAttribPointer expects.
        // The position is reset to 0 so GL reads from the first coordinate.
        mTextureCoordinateBuffer = ByteBuffer.allocateDirect(IMAGE.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        mTextureCoordinateBuffer.put(IMAGE).position(0);
    }

    @Override
    public void setTextureAngle(int angle) {

    }

    @Override
    public void onInited() {
        super.onInited();
        maInputTextureCoordinate2Handle = GLES20.glGetAttribLocation(getProgram(), "inputTextureCoordinate2");
        maInputTextureCoordinate3Handle = GLES20.glGetAttribLocation(getProgram(), "inputTextureCoordinate3");
        muIntensityEditModeHandle = GLES20.glGetUniformLocation(getProgram(), "intensityEditMode");
        muIntensityHandle = GLES20.glGetUniformLocation(getProgram(), "intensity");

        muFlipHorizontallyHandle = GLES20.glGetUniformLocation(getProgram(), "flipHorizontally");
        muFlipVerticallyHandle = GLES20.glGetUniformLocation(getProgram(), "flipVertically");

        muStyleHandle = GLES20.glGetUniformLocation(getProgram(), "style");
        muDebugHandle = GLES20.glGetUniformLocation(getProgram(), "debug");
    }

    @Override
    public void onPreDrawArray() {

        super.onPreDrawArray();
        // Both attributes read the same tightly packed buffer (size 2, stride 0), so they receive
        // identical coordinates.
        GLES20.glVertexAttribPointer(maInputTextureCoordinate2Handle, 2, GLES20.GL_FLOAT, false, 0, mTextureCoordinateBuffer);
        GLES20.glVertexAttribPointer(maInputTextureCoordinate3Handle, 2, GLES20.GL_FLOAT, false, 0, mTextureCoordinateBuffer);
        GLES20.glEnableVertexAttribArray(maInputTextureCoordinate2Handle);
        GLES20.glEnableVertexAttribArray(maInputTextureCoordinate3Handle);
        // Fixed values written on every draw; nothing in the class changes them.
        GLES20.glUniform1f(muIntensityHandle, 0.9f);
        GLES20.glUniform1i(muDebugHandle, 0);
        GLES20.glUniform1i(muFlipHorizontallyHandle, 0);
        GLES20.glUniform1i(muFlipVerticallyHandle, 0);
        GLES20.glUniform1i(muStyleHandle, 3);
        GLES20.glUniform1i(muIntensityEditModeHandle, 0);
    }

}
