/*
 * Blurs by running one five-tap averaging shader twice through TextureSamplingFilter, once per
 * direction. The nested passes can also be used alone. Each of them sets its own step in
 * onPreDrawArray from the texture size that onTextureSizeChange stored, one texel along its
 * direction and zero across.
 */
package com.cyteto.filter.opengl.filter;

import android.opengl.GLES20;

/**
 * Box blur in two passes: each pass averages five texels along one direction, stepping by the
 * texel offsets TextureSamplingFilter sets.
 */
public class BoxBlurFilter extends TextureSamplingFilter {
    /**
     * Five equal weights of 1/5 at offsets -2 to +2 steps: with a step of 1/400 on a 400-wide
     * texture, it averages the texel and the two texels on each side.
     */
    private static final String FRAGMENT_SHADER = "precision mediump float;\n" +
            "varying vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform float texelWidthOffset;\n" +
            "uniform float texelHeightOffset;\n" +
            "void main()\n" +
            "{\n" +
            "    vec2 step = vec2(texelWidthOffset, texelHeightOffset);\n" +
            "    vec4 sum = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    sum += texture2D(inputImageTexture, textureCoordinate - step);\n" +
            "    sum += texture2D(inputImageTexture, textureCoordinate + step);\n" +
            "    sum += texture2D(inputImageTexture, textureCoordinate - 2.0 * step);\n" +
            "    sum += texture2D(inputImageTexture, textureCoordinate + 2.0 * step);\n" +
            "    gl_FragColor = sum / 5.0;\n" +
            "}";

    public BoxBlurFilter() {
        // Both passes use the same shader; only the texel offsets tell their directions apart.
        super(AbsOpenGLImageFilter.NO_FILTER_VERTEX_SHADER, FRAGMENT_SHADER,
                AbsOpenGLImageFilter.NO_FILTER_VERTEX_SHADER, FRAGMENT_SHADER);
    }

    /**
     * One pass alone, stepping one texel along its direction.
     */
    private abstract static class BlurPass extends AbsOpenGLImageFilter {
        /**
         * True steps along the width, false along the height.
         */
        private final boolean mHorizontal;
        private int mWidthOffsetLocation;
        private int mHeightOffsetLocation;

        BlurPass(boolean horizontal) {
            super(NO_FILTER_VERTEX_SHADER, FRAGMENT_SHADER);
            mHorizontal = horizontal;
        }

        @Override
        public void onInited() {
            // Looked up after linking, from the base init.
            mWidthOffsetLocation = GLES20.glGetUniformLocation(getProgram(), "texelWidthOffset");
            mHeightOffsetLocation = GLES20.glGetUniformLocation(getProgram(), "texelHeightOffset");
        }

        @Override
        public void onPreDrawArray() {
            // A texture 400 wide gives a step of 0.0025; Math.max turns a size of 0, before
            // onTextureSizeChange, into a step of 1 instead of dividing by zero.
            GLES20.glUniform1f(mWidthOffsetLocation, mHorizontal ? 1f / Math.max(1, getTextureWidth()) : 0f);
            GLES20.glUniform1f(mHeightOffsetLocation, mHorizontal ? 0f : 1f / Math.max(1, getTextureHeight()));
        }
    }

    /**
     * The horizontal pass alone.
     */
    public static class BlurFilterHorizontal extends BlurPass {
        public BlurFilterHorizontal() {
            super(true);
        }
    }

    /**
     * The vertical pass alone.
     */
    public static class BlurFilterVertical extends BlurPass {
        public BlurFilterVertical() {
            super(false);
        }
    }
}
