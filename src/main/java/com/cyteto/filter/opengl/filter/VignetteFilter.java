package com.cyteto.filter.opengl.filter;

/**
 * Darkens towards the corners from the distance given by the intensity (from the centre, in texture units); 1 or more leaves the image.
 */
public class VignetteFilter extends UniformFloatFilter {
    private static final String FRAGMENT_SHADER = "precision mediump float;\n" +
            "varying vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform float vignetteStart;\n" +
            "void main()\n" +
            "{\n" +
            "    vec4 color = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    float d = distance(textureCoordinate, vec2(0.5));\n" +
            "    gl_FragColor = vec4(color.rgb * (1.0 - smoothstep(vignetteStart, vignetteStart + 0.5, d)), color.a);\n" +
            "}";

    public VignetteFilter() {
        super(FRAGMENT_SHADER, "vignetteStart", 1f);
    }
}
