package com.cyteto.filter.opengl.filter;

import android.opengl.GLES20;

/**
 * Adds the intensity (-1..1, 0 leaves the image) to every colour channel.
 */
public class BrightnessFilter extends AbsOpenGLImageFilter {
    private static final String FRAGMENT_SHADER = "precision mediump float;\n" +
            "varying vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform float brightness;\n" +
            "void main()\n" +
            "{\n" +
            "    vec4 color = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    gl_FragColor = vec4(color.rgb + vec3(brightness), color.a);\n" +
            "}";
    private int mLocation;
    private float mValue = 0f;

    public BrightnessFilter() {
        super(NO_FILTER_VERTEX_SHADER, FRAGMENT_SHADER);
    }

    @Override
    public void onInited() {
        mLocation = GLES20.glGetUniformLocation(getProgram(), "brightness");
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
