/*
 * Stretches each colour channel around 0.5 by the contrast uniform and keeps alpha: with 2, a
 * channel of 0.75 becomes 1.0 and 0.25 becomes 0.0; the constructor passes the shader, the
 * uniform's name and 1.
 */
package com.cyteto.filter.opengl.filter;

/**
 * Scales the colours away from mid grey by the intensity (0..4, 1 leaves the image).
 */
public class ContrastFilter extends UniformFloatFilter {
    private static final String FRAGMENT_SHADER = "precision mediump float;\n" +
            "varying vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform float contrast;\n" +
            "void main()\n" +
            "{\n" +
            "    vec4 color = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    gl_FragColor = vec4((color.rgb - vec3(0.5)) * contrast + vec3(0.5), color.a);\n" +
            "}";

    public ContrastFilter() {
        super(FRAGMENT_SHADER, "contrast", 1f);
    }
}
