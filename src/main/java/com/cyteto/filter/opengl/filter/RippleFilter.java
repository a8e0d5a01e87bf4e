/*
 * Warps the image with a radial ripple. The fragment shader shifts each pixel's sample point along
 * its direction from the centre by cos(len*12 - time*4)*0.03. It derives coordinates from
 * gl_FragCoord divided by resolution, not from the varying, so resolution must equal the render
 * target size; onTextureSizeChange supplies that size. time is always 20, so the ripple is static.
 * For example, at the right-edge midpoint (len 1) the offset is about cos(-68)*0.03 ≈ 0.013 in x.
 */
package com.cyteto.filter.opengl.filter;

import android.opengl.GLES20;

import java.util.Collection;

public class RippleFilter extends AbsOpenGLImageFilter {
    private static final String FRAGMENT_SHADER="precision lowp float;\n" +
            "uniform float time;\n" +
            "uniform vec2 resolution;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "\n" +
            "void main(void) {\n" +
            "\tvec2 cPos = -1.0 + 2.0 * gl_FragCoord.xy / resolution.xy;\n" +
            "\tfloat cLength = length(cPos);\n" +
            "\n" +
            "vec2 uv = gl_FragCoord.xy/resolution.xy+(cPos/cLength)*cos(cLength*12.0-time*4.0)*0.03;\n" +
            "vec3 col = texture2D(inputImageTexture,uv).xyz;\n" +
            "gl_FragColor = vec4(col,1.0);\n" +
            "}\n";
    private int muTimeHandle;
    private int muResolutionHandle;
    private int mTextureWidth;
    private int mTextureHeight;
    public RippleFilter() {
        super("attribute vec4 position;\n" +
                "attribute vec4 inputTextureCoordinate;\n" +
                " \n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform mat4 uMVPMatrix;\n" +
                "uniform mat4 uSTMatrix;\n" +
                " \n" +
                "void main()\n" +
                "{\n" +
                "    gl_Position = uMVPMatrix* position;\n" +
                "    textureCoordinate =(uSTMatrix*inputTextureCoordinate).xy;\n" +
                "}", FRAGMENT_SHADER);
    }

    @Override
    public void onTextureSizeChange(int width, int height) {
        super.onTextureSizeChange(width, height);
        // Kept so that onPreDrawArray can send the size as the resolution uniform.
        mTextureWidth = width;
        mTextureHeight = height;
    }

    @Override
    public void addVertextAndTextureCoordinate(Collection vertexAndTextureCoordinate) {

    }

    @Override
    public void setTextureAngle(int angle) {

    }
    @Override
    public void onPreDrawArray() {
        // A constant time fixes the ripple phase, so every frame looks the same.
        GLES20.glUniform1f(muTimeHandle, 20);
        GLES20.glUniform2f(muResolutionHandle, mTextureWidth, mTextureHeight);
    }
    @Override
    public void onInited() {
        muTimeHandle = GLES20.glGetUniformLocation(getProgram(), "time");
        muResolutionHandle = GLES20.glGetUniformLocation(getProgram(), "resolution");
    }
}
