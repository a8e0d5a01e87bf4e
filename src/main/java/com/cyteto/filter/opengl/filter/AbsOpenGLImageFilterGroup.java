/*
 * Sends every RenderFilterGroupInf call on to a single FilterGroup that a subclass builds in
 * createFilterGroup. The private accessor creates that group the first time any call needs it,
 * unless a subclass has already called initialise. init first initialises the group and then calls
 * this object's onInited hook.
 */
package com.cyteto.filter.opengl.filter;

import com.cyteto.filter.opengl.bean.TextureMapping;

import java.nio.FloatBuffer;
import java.util.Collection;
import java.util.List;

/**
 * A filter built from a FilterGroup. The group is made by createFilterGroup on first use (or by
 * initialise), so subclasses may fill their fields in their constructors first; every call then
 * goes to that group.
 */
public abstract class AbsOpenGLImageFilterGroup implements RenderFilterGroupInf {
    /**
     * Null until the first call or initialise; once set, every call reaches this same group.
     */
    private FilterGroup mFilterGroup;

    protected abstract FilterGroup createFilterGroup();

    /**
     * Calling this again builds and stores a new group, and the old one is dropped without being
     * destroyed.
     */
    protected void initialise() {
        mFilterGroup = createFilterGroup();
    }

    private FilterGroup group() {
        // Builds the group lazily on the first call that needs it.
        if (mFilterGroup == null) {
            initialise();
        }
        return mFilterGroup;
    }

    @Override
    public List getFilters() {
        return group().getFilters();
    }

    @Override
    public int getFilterCount() {
        return group().getFilterCount();
    }

    @Override
    public void init() {
        group().init();
        // Runs after the group's passes have their programs.
        onInited();
    }

    /**
     * Empty hook for subclasses, run after the group is initialised.
     */
    @Override
    public void onInited() {
    }

    @Override
    public boolean isInited() {
        return group().isInited();
    }

    @Override
    public void onDraw(int cameraPreviewTexture) {
        group().onDraw(cameraPreviewTexture);
    }

    @Override
    public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        group().onDraw(textureId, cubeBuffer, textureBuffer);
    }

    @Override
    public int getSourceTexture() {
        return group().getSourceTexture();
    }

    @Override
    public void setSourceTexture(int sourceTexture) {
        group().setSourceTexture(sourceTexture);
    }

    @Override
    public void destroy() {
        // The group object is kept, so a later init sets up the same filters again.
        group().destroy();
    }

    @Override
    public void onTextureSizeChange(int width, int height) {
        group().onTextureSizeChange(width, height);
    }

    @Override
    public void setMirrorVertical(boolean mirrorType) {
        group().setMirrorVertical(mirrorType);
    }

    @Override
    public void setDeviceOrientation(int deviceOrientation) {
        group().setDeviceOrientation(deviceOrientation);
    }

    @Override
    public void setBoarder(float[] boarder) {
        group().setBoarder(boarder);
    }

    @Override
    public void setBoarderEnable(boolean boarderEnable) {
        group().setBoarderEnable(boarderEnable);
    }

    @Override
    public void onViewChange(int width, int height) {
        group().onViewChange(width, height);
    }

    @Override
    public void addVertextAndTextureCoordinate(Collection vertexAndTextureCoordinate) {
        group().addVertextAndTextureCoordinate(vertexAndTextureCoordinate);
    }

    @Override
    public void addVertextAndTextureCoordinate(TextureMapping mapping) {
        group().addVertextAndTextureCoordinate(mapping);
    }

    @Override
    public void setTextureAngle(int angle) {
        group().setTextureAngle(angle);
    }

    @Override
    public void setSpecIntensity(float specialArgument) {
        group().setSpecIntensity(specialArgument);
    }

    @Override
    public void setSpecIntensity(int offset, float specialArgument) {
        // The offset picks one filter in the group's list.
        group().setSpecIntensity(offset, specialArgument);
    }
}
