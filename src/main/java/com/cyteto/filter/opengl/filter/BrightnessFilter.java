/*
 * Shifts every colour channel by the brightness uniform and keeps alpha: 0.2 turns a channel of
 * 0.5 into 0.7; the constructor passes the shader, the uniform's name and 0.
 */
package com.cyteto.filter.opengl.filter;

/**
 * Adds the intensity (-1..1, 0 leaves the image) to every colour channel.
 */
public class BrightnessFilter extends UniformFloatFilter {
    private static final String FRAGMENT_SHADER = "precision mediump float;\n" +
            "varying vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform float brightness;\n" +
            "void main()\n" +
            "{\n" +
            "    vec4 color = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    gl_FragColor = vec4(color.rgb + vec3(brightness), color.a);\n" +
            "}";

    public BrightnessFilter() {
        super(FRAGMENT_SHADER, "brightness", 0f);
    }
}
