package com.cyteto.filter.opengl.filter;

import android.opengl.GLES20;

/**
 * Darkens towards the corners from the distance given by the intensity (from the centre, in texture units); 1 or more leaves the image.
 */
public class VignetteFilter extends AbsOpenGLImageFilter {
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
    private int mLocation;
    private float mValue = 1f;

    public VignetteFilter() {
        super(NO_FILTER_VERTEX_SHADER, FRAGMENT_SHADER);
    }

    @Override
    public void onInited() {
        mLocation = GLES20.glGetUniformLocation(getProgram(), "vignetteStart");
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
