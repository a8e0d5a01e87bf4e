/*
 * Blurs an image with a separable nine-tap kernel. Each pass weights the texel and four neighbours
 * on each side along the step vector (texelWidthOffset, texelHeightOffset), which this file never
 * sets itself. The same vertex and fragment pair goes to TextureSamplingFilter twice, so any
 * difference between the two passes can only come from the offset values.
 */
package com.cyteto.filter.opengl.filter;

/**
 * Gaussian blur in two passes of nine weighted texels along one direction each.
 */
public class GaussianBlurFilter extends TextureSamplingFilter {
    /**
     * The weights 0.18 + 2 × (0.15 + 0.12 + 0.09 + 0.05) add up to exactly 1.0, so a flat area
     * keeps its colour and alpha.
     */
    private static final String FRAGMENT_SHADER = "precision mediump float;\n" +
            "varying vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform float texelWidthOffset;\n" +
            "uniform float texelHeightOffset;\n" +
            "void main()\n" +
            "{\n" +
            "    vec2 step = vec2(texelWidthOffset, texelHeightOffset);\n" +
            "    vec4 sum = texture2D(inputImageTexture, textureCoordinate) * 0.18;\n" +
            "    sum += texture2D(inputImageTexture, textureCoordinate - step) * 0.15;\n" +
            "    sum += texture2D(inputImageTexture, textureCoordinate + step) * 0.15;\n" +
            "    sum += texture2D(inputImageTexture, textureCoordinate - 2.0 * step) * 0.12;\n" +
            "    sum += texture2D(inputImageTexture, textureCoordinate + 2.0 * step) * 0.12;\n" +
            "    sum += texture2D(inputImageTexture, textureCoordinate - 3.0 * step) * 0.09;\n" +
            "    sum += texture2D(inputImageTexture, textureCoordinate + 3.0 * step) * 0.09;\n" +
            "    sum += texture2D(inputImageTexture, textureCoordinate - 4.0 * step) * 0.05;\n" +
            "    sum += texture2D(inputImageTexture, textureCoordinate + 4.0 * step) * 0.05;\n" +
            "    gl_FragColor = sum;\n" +
            "}";

    public GaussianBlurFilter() {
        super(AbsOpenGLImageFilter.NO_FILTER_VERTEX_SHADER, FRAGMENT_SHADER,
                AbsOpenGLImageFilter.NO_FILTER_VERTEX_SHADER, FRAGMENT_SHADER);
    }
}
