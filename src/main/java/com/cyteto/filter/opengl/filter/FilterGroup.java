/*
 * Chains RenderFilterInf passes over offscreen frame buffers. onTextureSizeChange allocates one
 * texture-backed frame buffer for each pass but the last. onDraw gives each pass the previous
 * pass's texture and draws the last pass into whatever frame buffer the caller had bound. The
 * first pass gets the caller's quad and coordinates; later passes get the full quad and
 * FRAME_BUFFER_TEXTURE. With more than one filter, onTextureSizeChange must run before onDraw,
 * because the frame buffers exist only after it.
 */
package com.cyteto.filter.opengl.filter;

import android.opengl.GLES20;

import com.cyteto.filter.opengl.bean.TextureMapping;
import com.cyteto.filter.opengl.utils.OpenGLUtils;
import com.cyteto.filter.opengl.utils.TextureRotationUtil;

import java.nio.FloatBuffer;
import java.util.Collection;
import java.util.List;

/**
 * Runs its filters one after another: each pass but the last draws into a frame buffer whose
 * texture is the next pass's input. Turning, mirroring and mappings belong to the first pass.
 */
public class FilterGroup implements RenderFilterGroupInf {
    /**
     * A frame buffer's row 0 is its bottom, so later passes read it with unflipped coordinates.
     */
    private static final float[] FRAME_BUFFER_TEXTURE = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};

    private final List<RenderFilterInf> mFilters;
    /**
     * Holds one entry fewer than there are filters, and index i takes pass i's output; null before
     * sizing and after destroy.
     */
    private int[] mFrameBuffers;
    private int[] mFrameBufferTextures;
    /**
     * The full quad, reused for every pass after the first.
     */
    private final FloatBuffer mCubeBuffer = AbsOpenGLImageFilter.toBuffer(TextureRotationUtil.CUBE);
    private final FloatBuffer mFrameBufferTextureBuffer = AbsOpenGLImageFilter.toBuffer(FRAME_BUFFER_TEXTURE);
    private boolean mInited;
    private int mSourceTexture = OpenGLUtils.NO_TEXTURE;

    public FilterGroup(List<RenderFilterInf> filters) {
        mFilters = filters;
    }

    @Override
    public List getFilters() {
        return mFilters;
    }

    @Override
    public int getFilterCount() {
        return mFilters.size();
    }

    @Override
    public void init() {
        // Every pass is initialised in list order.
        for (RenderFilterInf filter : mFilters) {
            filter.init();
        }
        mInited = true;
        onInited();
    }

    @Override
    public void onInited() {
    }

    @Override
    public boolean isInited() {
        return mInited;
    }

    @Override
    public void onTextureSizeChange(int width, int height) {
        // The passes get the new size first, so values derived from it, such as blur steps, follow
        // it.
        for (RenderFilterInf filter : mFilters) {
            filter.onTextureSizeChange(width, height);
        }
        // The old buffers are freed before new ones are made at the new size.
        destroyFrameBuffers();
        int count = mFilters.size() - 1;
        // One filter, or none, draws straight into the caller's target and needs no buffer.
        if (count <= 0) {
            return;
        }
        mFrameBuffers = new int[count];
        mFrameBufferTextures = new int[count];
        GLES20.glGenFramebuffers(count, mFrameBuffers, 0);
        GLES20.glGenTextures(count, mFrameBufferTextures, 0);
        for (int i = 0; i < count; i++) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mFrameBufferTextures[i]);
            // Allocated at the texture size with no data; three filters give two such width by
            // height textures.
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                    GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            // Clamping makes samples past an edge, such as blur offsets, read the edge texel.
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFrameBuffers[i]);
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                    GLES20.GL_TEXTURE_2D, mFrameBufferTextures[i], 0);
            // Both bindings go back to 0 after each buffer is set up.
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        }
    }

    private void destroyFrameBuffers() {
        // Does nothing when no buffers exist, so it can run before the first allocation or twice.
        if (mFrameBufferTextures != null) {
            GLES20.glDeleteTextures(mFrameBufferTextures.length, mFrameBufferTextures, 0);
            mFrameBufferTextures = null;
        }
        if (mFrameBuffers != null) {
            GLES20.glDeleteFramebuffers(mFrameBuffers.length, mFrameBuffers, 0);
            mFrameBuffers = null;
        }
    }

    @Override
    public void onDraw(int cameraPreviewTexture) {
        // The cube buffer is reused, but a new coordinate buffer is built on each call.
        onDraw(cameraPreviewTexture, mCubeBuffer, AbsOpenGLImageFilter.toBuffer(TextureRotationUtil.TEXTURE_NO_ROTATION));
    }

    /**
     * The target frame buffer of the caller is read first and bound again for the last pass.
     */
    @Override
    public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        int[] target = new int[1];
        // The caller's binding, for example 0 when drawing to the screen.
        GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, target, 0);
        int input = textureId;
        // An empty list gives -1, so the loop does not run and nothing is drawn.
        int last = mFilters.size() - 1;
        for (int i = 0; i <= last; i++) {
            boolean first = i == 0;
            if (i < last) {
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFrameBuffers[i]);
                // Cleared to transparent, so pixels a pass leaves undrawn (for example with a
                // boarder enabled) hold no earlier frame.
                GLES20.glClearColor(0f, 0f, 0f, 0f);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            } else {
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, target[0]);
            }
            // With three filters, pass 0 reads the input into buffer 0, pass 1 reads texture 0
            // into buffer 1, and pass 2 reads texture 1 into the target; no viewport is set here,
            // so every pass uses the caller's.
            mFilters.get(i).onDraw(input, first ? cubeBuffer : mCubeBuffer, first ? textureBuffer : mFrameBufferTextureBuffer);
            if (i < last) {
                // The last pass's output stays in the target, so nothing is stored for it.
                input = mFrameBufferTextures[i];
            }
        }
    }

    @Override
    public int getSourceTexture() {
        return mSourceTexture;
    }

    @Override
    public void setSourceTexture(int sourceTexture) {
        mSourceTexture = sourceTexture;
        // Stored here and also passed to every filter.
        for (RenderFilterInf filter : mFilters) {
            filter.setSourceTexture(sourceTexture);
        }
    }

    @Override
    public void destroy() {
        for (RenderFilterInf filter : mFilters) {
            filter.destroy();
        }
        // Buffers are freed after the filters; a later init must be followed by
        // onTextureSizeChange before drawing.
        destroyFrameBuffers();
        mInited = false;
    }

    @Override
    public void setMirrorVertical(boolean mirrorType) {
        // Only the first pass turns or mirrors, since later passes read buffers that are already
        // turned; an empty list makes get(0) throw IndexOutOfBoundsException.
        mFilters.get(0).setMirrorVertical(mirrorType);
    }

    @Override
    public void setDeviceOrientation(int deviceOrientation) {
        mFilters.get(0).setDeviceOrientation(deviceOrientation);
    }

    @Override
    public void setBoarder(float[] boarder) {
        mFilters.get(0).setBoarder(boarder);
    }

    @Override
    public void setBoarderEnable(boolean boarderEnable) {
        mFilters.get(0).setBoarderEnable(boarderEnable);
    }

    @Override
    public void onViewChange(int width, int height) {
        for (RenderFilterInf filter : mFilters) {
            filter.onViewChange(width, height);
        }
    }

    @Override
    public void addVertextAndTextureCoordinate(Collection vertexAndTextureCoordinate) {
        // Mappings also go only to the first pass, which is the only one that sees the caller's
        // coordinates.
        mFilters.get(0).addVertextAndTextureCoordinate(vertexAndTextureCoordinate);
    }

    @Override
    public void addVertextAndTextureCoordinate(TextureMapping mapping) {
        mFilters.get(0).addVertextAndTextureCoordinate(mapping);
    }

    @Override
    public void setTextureAngle(int angle) {
        // Angle and intensity go to every pass.
        for (RenderFilterInf filter : mFilters) {
            filter.setTextureAngle(angle);
        }
    }

    @Override
    public void setSpecIntensity(float specialArgument) {
        for (RenderFilterInf filter : mFilters) {
            filter.setSpecIntensity(specialArgument);
        }
    }

    @Override
    public void setSpecIntensity(int offset, float specialArgument) {
        // The offset picks one pass; an index outside the list throws IndexOutOfBoundsException.
        mFilters.get(offset).setSpecIntensity(specialArgument);
    }
}
