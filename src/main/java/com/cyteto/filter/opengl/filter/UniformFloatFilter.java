/*
 * Holds one float in Java and uploads it to the named uniform before each draw, so
 * setSpecIntensity may be called at any time, even before GL is set up.
 */
package com.cyteto.filter.opengl.filter;

import android.opengl.GLES20;

/**
 * A one-pass filter whose fragment shader takes one float uniform, set by setSpecIntensity.
 */
abstract class UniformFloatFilter extends AbsOpenGLImageFilter {
    private final String mUniform;
    private int mLocation;
    private float mValue;

    UniformFloatFilter(String fragmentShader, String uniform, float value) {
        super(NO_FILTER_VERTEX_SHADER, fragmentShader);
        mUniform = uniform;
        mValue = value;
    }

    @Override
    public void onInited() {
        // A name the shader lacks gives location -1, and glUniform1f then does nothing.
        mLocation = GLES20.glGetUniformLocation(getProgram(), mUniform);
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
