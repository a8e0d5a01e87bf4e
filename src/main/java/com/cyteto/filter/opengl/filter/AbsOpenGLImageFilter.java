/*
 * Builds one GL program from its two shaders in init. Each draw makes that program current and
 * runs the tasks queued from any thread. It then loads the turn and mirror matrix and an identity
 * texture matrix, binds the input on unit 0, and lets the subclass set its own state in
 * onPreDrawArray. Finally it draws a four-vertex strip, or one strip per added mapping. init has
 * to run before the first draw, and destroy clears the init flag so a later init compiles the
 * program again.
 */
package com.cyteto.filter.opengl.filter;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.cyteto.filter.opengl.bean.TextureMapping;
import com.cyteto.filter.opengl.utils.OpenGLUtils;
import com.cyteto.filter.opengl.utils.TextureRotationUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

/**
 * One shader pass. Shaders use the attributes position and inputTextureCoordinate, the matrices
 * uMVPMatrix and uSTMatrix, and the input image in sampler inputImageTexture (unit 0). Work that
 * needs the GL context is queued with addTaskRunOnDraw and runs at the next draw.
 */
public abstract class AbsOpenGLImageFilter implements RenderFilterInf {
    /**
     * Vertex shader of the plain passes.
     */
    protected static final String NO_FILTER_VERTEX_SHADER = "attribute vec4 position;\n" +
            "attribute vec4 inputTextureCoordinate;\n" +
            "varying vec2 textureCoordinate;\n" +
            "uniform mat4 uMVPMatrix;\n" +
            "uniform mat4 uSTMatrix;\n" +
            "void main()\n" +
            "{\n" +
            "    gl_Position = uMVPMatrix * position;\n" +
            "    textureCoordinate = (uSTMatrix * inputTextureCoordinate).xy;\n" +
            "}";

    private final String mVertexShader;
    private final String mFragmentShader;
    /**
     * Locked on every add, drain and clear, so tasks queued from other threads run in their queued
     * order at the next draw.
     */
    private final LinkedList<Runnable> mRunOnDraw = new LinkedList<Runnable>();
    private final List<TextureMapping> mMappings = new ArrayList<TextureMapping>();
    /**
     * Written only by updateMVPMatrix and sent as uMVPMatrix on every draw.
     */
    private final float[] mMVPMatrix = new float[16];
    /**
     * Stays identity, so textureCoordinate in the shader is the input coordinate unchanged.
     */
    private final float[] mSTMatrix = new float[16];
    private int mProgram;
    private int mPositionLocation;
    private int mTextureCoordinateLocation;
    private int mInputTextureLocation;
    private int mMVPMatrixLocation;
    private int mSTMatrixLocation;
    private boolean mInited;
    private int mSourceTexture = OpenGLUtils.NO_TEXTURE;
    private boolean mMirrorVertical;
    private int mDeviceOrientation;
    private float[] mBoarder;
    private boolean mBoarderEnable;
    /**
     * Zero until onTextureSizeChange is called.
     */
    private int mTextureWidth;
    private int mTextureHeight;

    public AbsOpenGLImageFilter(String vertexShader, String fragmentShader) {
        mVertexShader = vertexShader;
        mFragmentShader = fragmentShader;
        Matrix.setIdentityM(mSTMatrix, 0);
        // Orientation 0 and no mirror give the identity here.
        updateMVPMatrix();
    }

    /**
     * Called after the input texture is bound and before the quad is drawn: set this pass's own
     * uniforms and attributes here.
     */
    public abstract void onPreDrawArray();

    @Override
    public void init() {
        // A second init keeps the existing program and locations.
        if (mInited) {
            return;
        }
        mProgram = OpenGLUtils.loadProgram(mVertexShader, mFragmentShader);
        // A name the shaders do not use gives location -1.
        mPositionLocation = GLES20.glGetAttribLocation(mProgram, "position");
        mTextureCoordinateLocation = GLES20.glGetAttribLocation(mProgram, "inputTextureCoordinate");
        mInputTextureLocation = GLES20.glGetUniformLocation(mProgram, "inputImageTexture");
        mMVPMatrixLocation = GLES20.glGetUniformLocation(mProgram, "uMVPMatrix");
        mSTMatrixLocation = GLES20.glGetUniformLocation(mProgram, "uSTMatrix");
        mInited = true;
        // Called after the locations are read, so subclasses can look up their own names with
        // getProgram.
        onInited();
    }

    @Override
    public boolean isInited() {
        return mInited;
    }

    public int getProgram() {
        return mProgram;
    }

    public void addTaskRunOnDraw(Runnable runnable) {
        synchronized (mRunOnDraw) {
            mRunOnDraw.addLast(runnable);
        }
    }

    /**
     * Sets a float uniform at the next draw, while this program is in use.
     */
    public void setFloat(final int location, final float value) {
        addTaskRunOnDraw(new Runnable() {
            @Override
            public void run() {
                // The location belongs to this program, which onDraw makes current before the
                // queue runs.
                GLES20.glUniform1f(location, value);
            }
        });
    }

    private void runPendingOnDrawTasks() {
        synchronized (mRunOnDraw) {
            // A task that queues another while running is picked up in the same drain, since the
            // lock is reentrant and the loop checks again.
            while (!mRunOnDraw.isEmpty()) {
                mRunOnDraw.removeFirst().run();
            }
        }
    }

    @Override
    public void onDraw(int cameraPreviewTexture) {
        // Builds new direct buffers on each call: the whole quad with unrotated coordinates.
        onDraw(cameraPreviewTexture, toBuffer(TextureRotationUtil.CUBE), toBuffer(TextureRotationUtil.TEXTURE_NO_ROTATION));
    }

    @Override
    public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        // The program must be current before the queued tasks run and before the uniforms load, or
        // they would go to another program.
        GLES20.glUseProgram(mProgram);
        runPendingOnDrawTasks();
        GLES20.glUniformMatrix4fv(mMVPMatrixLocation, 1, false, mMVPMatrix, 0);
        GLES20.glUniformMatrix4fv(mSTMatrixLocation, 1, false, mSTMatrix, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(mInputTextureLocation, 0);
        // Runs after unit 0 is bound, so a subclass can bind further units without losing the
        // input.
        onPreDrawArray();
        // A boarder that is enabled keeps its space free of the image.
        if (!(mBoarderEnable && mBoarder != null)) {
            if (mMappings.isEmpty()) {
                drawQuad(cubeBuffer, textureBuffer);
            } else {
                for (TextureMapping mapping : mMappings) {
                    // Each mapping's arrays are copied into new buffers on every draw.
                    drawQuad(toBuffer(mapping.getVertex()), toBuffer(mapping.getTextureCoordinate()));
                }
            }
        }
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    private void drawQuad(FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        // GL reads the buffer from its current position, so it is reset to the start first.
        cubeBuffer.position(0);
        GLES20.glVertexAttribPointer(mPositionLocation, 2, GLES20.GL_FLOAT, false, 0, cubeBuffer);
        GLES20.glEnableVertexAttribArray(mPositionLocation);
        textureBuffer.position(0);
        GLES20.glVertexAttribPointer(mTextureCoordinateLocation, 2, GLES20.GL_FLOAT, false, 0, textureBuffer);
        GLES20.glEnableVertexAttribArray(mTextureCoordinateLocation);
        // Four vertices of two floats each, so each buffer needs at least eight floats.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(mPositionLocation);
        GLES20.glDisableVertexAttribArray(mTextureCoordinateLocation);
    }

    public static FloatBuffer toBuffer(float[] values) {
        // Four bytes per float, in native order: eight floats take 32 bytes.
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }

    @Override
    public int getSourceTexture() {
        return mSourceTexture;
    }

    @Override
    public void setSourceTexture(int sourceTexture) {
        mSourceTexture = sourceTexture;
    }

    @Override
    public void destroy() {
        // Cleared so the next init compiles and links again.
        mInited = false;
        synchronized (mRunOnDraw) {
            // Dropped tasks never run against a later program.
            mRunOnDraw.clear();
        }
        GLES20.glDeleteProgram(mProgram);
    }

    @Override
    public void onTextureSizeChange(int width, int height) {
        // Read by subclasses, for example to size a blur step.
        mTextureWidth = width;
        mTextureHeight = height;
    }

    protected int getTextureWidth() {
        return mTextureWidth;
    }

    protected int getTextureHeight() {
        return mTextureHeight;
    }

    @Override
    public void setMirrorVertical(boolean mirrorType) {
        mMirrorVertical = mirrorType;
        updateMVPMatrix();
    }

    /**
     * Turns the image by the given degrees.
     */
    @Override
    public void setDeviceOrientation(int deviceOrientation) {
        mDeviceOrientation = deviceOrientation;
        updateMVPMatrix();
    }

    private void updateMVPMatrix() {
        // setRotateM replaces the whole matrix, so the mirror is applied again from its field each
        // time: 90 degrees takes vertex (1, 0) to (0, 1).
        Matrix.setRotateM(mMVPMatrix, 0, mDeviceOrientation, 0f, 0f, 1f);
        if (mMirrorVertical) {
            // The scale is multiplied in after the rotation, so vertices are flipped first and
            // then turned: with no turn, (x, y) becomes (x, -y).
            Matrix.scaleM(mMVPMatrix, 0, 1f, -1f, 1f);
        }
    }

    @Override
    public void setBoarder(float[] boarder) {
        mBoarder = boarder;
    }

    @Override
    public void setBoarderEnable(boolean boarderEnable) {
        mBoarderEnable = boarderEnable;
    }

    @Override
    public void onViewChange(int width, int height) {
    }

    @Override
    public void addVertextAndTextureCoordinate(Collection vertexAndTextureCoordinate) {
    }

    /**
     * Each mapping is drawn as its own quad instead of the whole-image quad.
     */
    @Override
    public void addVertextAndTextureCoordinate(TextureMapping mapping) {
        // Mappings pile up until clearTextureMappings.
        mMappings.add(mapping);
    }

    protected void clearTextureMappings() {
        // With no mappings left, the caller's quad is drawn again.
        mMappings.clear();
    }

    @Override
    public void setTextureAngle(int angle) {
    }

    @Override
    public void setSpecIntensity(float specialArgument) {
    }

    public void setLomo(boolean lomo) {}
}
