package com.cyteto.filter.opengl.filter;

import android.opengl.GLES20;

/**
 * Scales the colours away from mid grey by the intensity (0..4, 1 leaves the image).
 */
public class ContrastFilter extends AbsOpenGLImageFilter {
    private static final String FRAGMENT_SHADER = "precision mediump float;\n" +
            "varying vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform float contrast;\n" +
            "void main()\n" +
            "{\n" +
            "    vec4 color = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    gl_FragColor = vec4((color.rgb - vec3(0.5)) * contrast + vec3(0.5), color.a);\n" +
            "}";
    private int mLocation;
    private float mValue = 1f;

    public ContrastFilter() {
        super(NO_FILTER_VERTEX_SHADER, FRAGMENT_SHADER);
    }

    @Override
    public void onInited() {
        mLocation = GLES20.glGetUniformLocation(getProgram(), "contrast");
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
