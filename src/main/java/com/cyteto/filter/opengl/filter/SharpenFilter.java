/*
 * Sharpens by adding a Laplacian term: four times the pixel minus its left, right, upper and lower
 * neighbours, scaled by a quarter of the intensity and clamped to 0..1. The uniform locations are
 * read once from the linked program in onInited. Both values are uploaded again before every draw,
 * so a new intensity shows on the next frame.
 */
package com.cyteto.filter.opengl.filter;

import android.opengl.GLES20;

/**
 * Adds the difference between a pixel and its four neighbours, times the intensity (0 leaves the
 * image, 4 is strong).
 */
public class SharpenFilter extends AbsOpenGLImageFilter {
    /**
     * In a flat area, around equals 4 × color, so the added term is 0 and the pixel is unchanged.
     */
    private static final String FRAGMENT_SHADER = "precision mediump float;\n" +
            "varying vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform float sharpness;\n" +
            "uniform vec2 texelSize;\n" +
            "void main()\n" +
            "{\n" +
            "    vec4 color = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    vec3 around = texture2D(inputImageTexture, textureCoordinate - vec2(texelSize.x, 0.0)).rgb\n" +
            "            + texture2D(inputImageTexture, textureCoordinate + vec2(texelSize.x, 0.0)).rgb\n" +
            "            + texture2D(inputImageTexture, textureCoordinate - vec2(0.0, texelSize.y)).rgb\n" +
            "            + texture2D(inputImageTexture, textureCoordinate + vec2(0.0, texelSize.y)).rgb;\n" +
            "    vec3 rgb = color.rgb + (color.rgb * 4.0 - around) * sharpness * 0.25;\n" +
            "    gl_FragColor = vec4(clamp(rgb, 0.0, 1.0), color.a);\n" +
            "}";
    private int mSharpnessLocation;
    private int mTexelSizeLocation;
    private float mSharpness = 0f;

    public SharpenFilter() {
        super(NO_FILTER_VERTEX_SHADER, FRAGMENT_SHADER);
    }

    @Override
    public void onInited() {
        mSharpnessLocation = GLES20.glGetUniformLocation(getProgram(), "sharpness");
        mTexelSizeLocation = GLES20.glGetUniformLocation(getProgram(), "texelSize");
    }

    @Override
    public void onPreDrawArray() {
        GLES20.glUniform1f(mSharpnessLocation, mSharpness);
        // One texel in texture units, e.g. a width of 400 gives 0.0025; Math.max keeps a size of 0
        // from dividing by zero.
        GLES20.glUniform2f(mTexelSizeLocation, 1f / Math.max(1, getTextureWidth()), 1f / Math.max(1, getTextureHeight()));
    }

    @Override
    public void setSpecIntensity(float specialArgument) {
        mSharpness = specialArgument;
    }
}
