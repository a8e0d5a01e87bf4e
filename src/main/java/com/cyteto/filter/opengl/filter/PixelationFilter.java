package com.cyteto.filter.opengl.filter;

/**
 * Samples the image in square blocks whose side is the intensity, as a fraction of the width.
 */
public class PixelationFilter extends UniformFloatFilter {
    private static final String FRAGMENT_SHADER = "precision mediump float;\n" +
            "varying vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform float pixel;\n" +
            "void main()\n" +
            "{\n" +
            "    vec4 color = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    vec2 block = vec2(pixel);\n" +
            "    vec2 center = block * (floor(textureCoordinate / block) + 0.5);\n" +
            "    gl_FragColor = texture2D(inputImageTexture, pixel > 0.0 ? center : textureCoordinate);\n" +
            "}";

    public PixelationFilter() {
        super(FRAGMENT_SHADER, "pixel", 0.02f);
    }
}
