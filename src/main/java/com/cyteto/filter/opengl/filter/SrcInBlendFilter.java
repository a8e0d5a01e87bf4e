/*
 * Multiplies the main image by a blend texture pixel by pixel (color1*color2), with blending
 * GL_ONE, GL_ONE_MINUS_SRC_ALPHA enabled only during the draw. The main image mapping is rebuilt
 * whenever the view size or the blend bitmap changes, and the rebuild needs both to be known. The
 * result is a centred square quad whose texture is cropped by the view's aspect ratio.
 */
package com.cyteto.filter.opengl.filter;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.cyteto.filter.opengl.bean.TextureMapping;

import java.nio.FloatBuffer;

public class SrcInBlendFilter extends BlendFilter {
    private static final String SRC_IN_FRAGMENT_SHADER="precision lowp float;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform sampler2D inputImageTexture2;\n" +
            "varying vec2 textureCoordinate;\n" +
            "varying vec2 textureCoordinate2;\n" +
            "void main()\n" +
            "{\n" +
            "\tvec4 color1=texture2D(inputImageTexture, textureCoordinate);\n" +
            "\tvec4 color2=texture2D(inputImageTexture2,textureCoordinate2);\n" +
            " gl_FragColor=color1*color2;\n" +
            "}\n";
    private int mViewWidth;
    private int mViewHeight;
    private int mBlendHeight;
    private int mBlendWidth;
    public SrcInBlendFilter() {
        super(SRC_IN_FRAGMENT_SHADER);
    }

    @Override
    public void onPreDrawArray() {
        super.onPreDrawArray();
    }

    @Override
    public void onDraw(int cameraPreviewTexture, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        // Blending is switched off again afterwards so that it does not leak into other filters'
        // draws.
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        super.onDraw(cameraPreviewTexture, cubeBuffer, textureBuffer);
        GLES20.glDisable(GLES20.GL_BLEND);
    }

    @Override
    public void onViewChange(int width, int height) {
        super.onViewChange(width, height);
        mViewWidth = width;
        mViewHeight = height;
        resetMainImageTextureMapping();
    }

    @Override
    public void setBlendBitmap(Bitmap blendBitmap) {
        super.setBlendBitmap(blendBitmap);
        // Reads the bitmap's size, so blendBitmap must be non-null.
        mBlendHeight = blendBitmap.getHeight();
        mBlendWidth = blendBitmap.getWidth();
        resetMainImageTextureMapping();
    }

    private void resetMainImageTextureMapping() {
        // Either call order works: the mapping is built once both the view size and the blend size
        // are nonzero.
        if (mBlendHeight == 0||mBlendWidth==0||mViewWidth==0||mViewHeight==0){
            return;
        }
        float widthScreenRate=1f;
        float heightScreenRate=1f;
        // For a 1080x1920 view, heightScreenRate is 0.5625, giving a square quad of 1080x1080
        // pixels; the texture is cut by 0.21875 at each end, so y runs from 0.21875 to 0.78125.
        if (mViewWidth<mViewHeight){
            heightScreenRate=(float) mViewWidth/mViewHeight;
        }else {
            widthScreenRate=(float) mViewHeight/mViewWidth;
        }

        float textureWidthOutCutRate=(1-widthScreenRate)/2;
        float textureHeightOutCutRate=(1-heightScreenRate)/2;
        // Clears earlier mappings so repeated resizes do not stack quads.
        clearTextureMappings();
        addVertextAndTextureCoordinate(
                new TextureMapping(
                        new float[]{
                                -widthScreenRate,-heightScreenRate,
                                widthScreenRate, -heightScreenRate,
                                -widthScreenRate,heightScreenRate,
                                widthScreenRate,heightScreenRate},
                        new float[]{
                                textureWidthOutCutRate,1-textureHeightOutCutRate,
                                1-textureWidthOutCutRate,1-textureHeightOutCutRate,
                                textureWidthOutCutRate,textureHeightOutCutRate,
                                1-textureWidthOutCutRate,textureHeightOutCutRate
                        }
                )
        );
    }

    /**
     * Device orientation is ignored for this filter.
     */
    @Override
    public void setDeviceOrientation(int deviceOrientation) {

    }
}
