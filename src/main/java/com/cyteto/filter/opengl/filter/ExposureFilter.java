package com.cyteto.filter.opengl.filter;

import android.opengl.GLES20;

/**
 * Multiplies the colours by 2 to the power of the intensity in stops (0 leaves the image).
 */
public class ExposureFilter extends AbsOpenGLImageFilter {
    private static final String FRAGMENT_SHADER = "precision mediump float;\n" +
            "varying vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform float exposure;\n" +
            "void main()\n" +
            "{\n" +
            "    vec4 color = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    gl_FragColor = vec4(color.rgb * pow(2.0, exposure), color.a);\n" +
            "}";
    private int mLocation;
    private float mValue = 0f;

    public ExposureFilter() {
        super(NO_FILTER_VERTEX_SHADER, FRAGMENT_SHADER);
    }

    @Override
    public void onInited() {
        mLocation = GLES20.glGetUniformLocation(getProgram(), "exposure");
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
