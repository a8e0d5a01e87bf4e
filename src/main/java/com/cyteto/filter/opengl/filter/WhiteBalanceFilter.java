package com.cyteto.filter.opengl.filter;

/**
 * Warms the image for a positive intensity and cools it for a negative one (-1..1, 0 leaves the image).
 */
public class WhiteBalanceFilter extends UniformFloatFilter {
    private static final String FRAGMENT_SHADER = "precision mediump float;\n" +
            "varying vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform float temperature;\n" +
            "void main()\n" +
            "{\n" +
            "    vec4 color = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    vec3 shift = vec3(0.1, 0.0, -0.1) * temperature;\n" +
            "    gl_FragColor = vec4(clamp(color.rgb + shift, 0.0, 1.0), color.a);\n" +
            "}";

    public WhiteBalanceFilter() {
        super(FRAGMENT_SHADER, "temperature", 0f);
    }
}
