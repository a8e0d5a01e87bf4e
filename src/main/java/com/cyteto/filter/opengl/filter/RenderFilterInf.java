package com.cyteto.filter.opengl.filter;

import com.cyteto.filter.opengl.bean.TextureMapping;

import java.nio.FloatBuffer;
import java.util.Collection;

/**
 * The contract every render step in a chain follows.
 */
public interface RenderFilterInf {
    void onDraw(int cameraPreviewTexture);
    void onDraw(int textureId, final FloatBuffer cubeBuffer, final FloatBuffer textureBuffer);
    void onInited();
    void init();
    int getSourceTexture();
    void setSourceTexture(int sourceTexture);
    void destroy();

    void onTextureSizeChange(int width, int height);

    void setMirrorVertical(boolean mirrorType);

    void setDeviceOrientation(int deviceOrientation);

    /**
     * set background image boarder
     * @param boarder can null;left top width heights;
     */
    void setBoarder(float[] boarder);

    /**
     * if true do not render background image,just preserve space for it
     * @param boarderEnable
     */
    void setBoarderEnable(boolean boarderEnable);

    void onViewChange(int width, int height);

    void addVertextAndTextureCoordinate(Collection vertexAndTextureCoordinate);

    void addVertextAndTextureCoordinate(TextureMapping mapping);

    boolean isInited();

    /**
     * Several implementations ignore this; FreedomFilter uses it as degrees to rotate helper
     * bitmaps.
     */
    void setTextureAngle(int angle);

    /**
     * Each filter maps this to its own uniform; FreedomFilter sends it as specIntensity.
     */
    void setSpecIntensity(float specialArgument);

}
