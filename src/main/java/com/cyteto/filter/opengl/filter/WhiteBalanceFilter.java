package com.cyteto.filter.opengl.filter;

import android.opengl.GLES20;

/**
 * Warms the image for a positive intensity and cools it for a negative one (-1..1, 0 leaves the image).
 */
public class WhiteBalanceFilter extends AbsOpenGLImageFilter {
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
    private int mLocation;
    private float mValue = 0f;

    public WhiteBalanceFilter() {
        super(NO_FILTER_VERTEX_SHADER, FRAGMENT_SHADER);
    }

    @Override
    public void onInited() {
        mLocation = GLES20.glGetUniformLocation(getProgram(), "temperature");
    }

    @Override
    public void onPreDrawArray() {
        GLES20.glUniform1f(mLocation, mValue);
    }

    @Override
    public void setSpecIntensity(float specialArgument) {
        mValue = specialArgument;
    }
}
