/*
 * Rotates each pixel's RGB vector about the grey axis by hueAdjust radians with Rodrigues' formula
 * and keeps alpha; UniformFloatFilter uploads the one uniform.
 */
package com.cyteto.filter.opengl.filter;

/**
 * Turns the hue by the intensity in radians, about the grey axis (0 leaves the image).
 */
public class HueFilter extends UniformFloatFilter {
    /**
     * k is the unit grey axis (1/√3 per channel), so greys stay fixed; at 2π/3 ≈ 2.094, pure red
     * (1,0,0) turns into pure green (0,1,0).
     */
    private static final String FRAGMENT_SHADER = "precision mediump float;\n" +
            "varying vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform float hueAdjust;\n" +
            "void main()\n" +
            "{\n" +
            "    vec4 color = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    vec3 k = vec3(0.57735);\n" +
            "    float c = cos(hueAdjust);\n" +
            "    vec3 rgb = color.rgb * c + cross(k, color.rgb) * sin(hueAdjust) + k * dot(k, color.rgb) * (1.0 - c);\n" +
            "    gl_FragColor = vec4(rgb, color.a);\n" +
            "}";

    public HueFilter() {
        super(FRAGMENT_SHADER, "hueAdjust", 0f);
    }
}
