package com.cyteto.filter.opengl.filter;

/**
 * Multiplies the colours by 2 to the power of the intensity in stops (0 leaves the image).
 */
public class ExposureFilter extends UniformFloatFilter {
    private static final String FRAGMENT_SHADER = "precision mediump float;\n" +
            "varying vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform float exposure;\n" +
            "void main()\n" +
            "{\n" +
            "    vec4 color = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    gl_FragColor = vec4(color.rgb * pow(2.0, exposure), color.a);\n" +
            "}";

    public ExposureFilter() {
        super(FRAGMENT_SHADER, "exposure", 0f);
    }
}
