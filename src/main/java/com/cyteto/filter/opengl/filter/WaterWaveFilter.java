/*
 * A single pass that bends the image: the vertex shader shifts each texture x coordinate by a sine
 * of its y coordinate, and the fragment shader samples the input at the shifted point. Vertex
 * positions are passed through with no matrix. Three wave uniforms are looked up in onInited and
 * given fixed values on every draw.
 */
package com.cyteto.filter.opengl.filter;

import android.opengl.GLES20;

import java.util.Collection;

/**
 * 水波文理
 */
public class WaterWaveFilter extends AbsOpenGLImageFilter {
    /**
     * The shift is x + sin((y + 0.1) * -0.2) * y; at y = 1 this is sin(-0.22) ≈ -0.218, so x moves
     * left by about 0.218, while at y = 0 there is no shift.
     */
    private static final String WAVE_VERTEX = "attribute vec4 position;\n" +
            "attribute vec4 inputTextureCoordinate;\n" +
            "uniform float waveTime;\n" +
            "uniform float waveWidth;\n" +
            "uniform float waveHeight;\n" +
            "varying vec2 textureCoordinate;\n" +
            "void main()\n" +
            "{\n" +
            "\tfloat freq=-0.5;\n" +
            "\tfloat amp=-0.2;\n" +
            "\tfloat time=0.1;\n" +
            "\tvec4 textureTransform=vec4(inputTextureCoordinate);\n" +
            "\t\ttextureTransform.x=inputTextureCoordinate.x+sin((inputTextureCoordinate.y+time)*amp)* inputTextureCoordinate.y;\n" +
            "\tgl_Position = position;\n" +
            "\ttextureCoordinate=textureTransform.xy;\n" +
            "}\n";
    private static final String WAVE_FRAGMENT = "varying vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "void main()\n" +
            "{\n" +
            "\tgl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "}";

    private int muWaveTimeHandle;
    private int muWaveWidthHandle;
    private int muWaveHeightHandle;

    public WaterWaveFilter() {
        super(WAVE_VERTEX, WAVE_FRAGMENT);
    }

    @Override
    public void onPreDrawArray() {
        // Fixed values are sent on every draw, and nothing in this class changes them.
        GLES20.glUniform1f(muWaveTimeHandle, 0.5f);
        GLES20.glUniform1f(muWaveHeightHandle, 1.0f);
        GLES20.glUniform1f(muWaveWidthHandle, 0.6f);
    }

    @Override
    public void onInited() {
        muWaveHeightHandle = GLES20.glGetUniformLocation(getProgram(), "waveHeight");
        muWaveWidthHandle = GLES20.glGetUniformLocation(getProgram(), "waveWidth");
        muWaveTimeHandle = GLES20.glGetUniformLocation(getProgram(), "waveTime");

    }

    /**
     * Left empty, so added coordinates and texture angles have no effect on this filter.
     */
    @Override
    public void addVertextAndTextureCoordinate(Collection collection) {
    }

    @Override
    public void setTextureAngle(int angle) {
    }
}
