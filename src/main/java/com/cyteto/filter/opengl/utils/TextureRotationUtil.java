package com.cyteto.filter.opengl.utils;

/**
 * Texture coordinates for the quad CUBE (bottom-left, bottom-right, top-left, top-right). A
 * bitmap's first row is texture row 0, so the quad's top takes t = 0 and the image shows upright.
 */
public class TextureRotationUtil {
    public static final float[] CUBE = {
            -1.0f, -1.0f,
            1.0f, -1.0f,
            -1.0f, 1.0f,
            1.0f, 1.0f,
    };

    public static final float[] TEXTURE_NO_ROTATION = {
            0.0f, 1.0f,
            1.0f, 1.0f,
            0.0f, 0.0f,
            1.0f, 0.0f,
    };
}
