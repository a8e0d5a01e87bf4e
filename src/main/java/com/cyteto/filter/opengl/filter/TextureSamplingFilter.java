/*
 * Runs a two-pass texture-sampling effect: the first pass is built from the horizontal shader pair
 * and the second from the vertical pair, and the two are wrapped in one FilterGroup. Each pass
 * gets uniforms "texelWidthOffset" and "texelHeightOffset", set by tasks queued with
 * addTaskRunOnDraw. The horizontal pass steps along x only and the vertical pass along y only,
 * each by a ratio divided by the texture size. The texture size is stored in onTextureSizeChange,
 * and the offset tasks are queued again after init, after each size change and before every draw.
 */
package com.cyteto.filter.opengl.filter;

import android.opengl.GLES20;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * 所有的纹理采样类的父类，可用于实现高斯模糊，边缘化，冰冻等
 */
public class TextureSamplingFilter extends AbsOpenGLImageFilterGroup {

    /**
     * Order matters: index 0 is the horizontal pass and index 1 the vertical pass, as
     * initTexelOffsets reads them by position.
     */
    private List<RenderFilterInf> mFilters=new ArrayList<RenderFilterInf>();//用于存放采样时使用的Filter

    private FilterGroup mGroup;
    /**
     * Held as float so the offset divisions are floating point; both sizes stay zero until
     * onTextureSizeChange runs.
     */
    private float mTextureWidth;
    private float mTextureHeight;
    /**
     * 构造函数
     * @param horizontalshaderVertex
     * @param horizontalshaderFragment
     * @param verticalshaderVertex
     * @param verticalshaderFragment
     */
    public TextureSamplingFilter(String horizontalshaderVertex, String horizontalshaderFragment, String verticalshaderVertex, String verticalshaderFragment) {
        mFilters.add(new SimpleFilter(horizontalshaderVertex, horizontalshaderFragment));
        mFilters.add(new SimpleFilter(verticalshaderVertex, verticalshaderFragment));
        // The group is built before initialise() so that createFilterGroup already has it to
        // return.
        mGroup=new FilterGroup(mFilters);
        //调用初始化方法
        initialise();
    }

    protected FilterGroup getFilterGroup() {
        return mGroup;
    }

    @Override
    public void onInited(){
        super.onInited();
        //将采样偏移量的值放入shader里面
        initTexelOffsets();
    }
    
    /**
     * 设置采样偏移
     */
    protected void initTexelOffsets() {
        final float horizontalRatio=getHorizontalTexelOffsetRatio();
        //第一个SimpleFilter
        final AbsOpenGLImageFilter horizontalFilter = (AbsOpenGLImageFilter) mFilters.get(0);
        // The uniform calls are queued on the filter instead of being run here, so they run when
        // that filter draws.
        horizontalFilter.addTaskRunOnDraw(new Runnable() {
            @Override
            public void run() {
                int texelWidthOffsetLocation = GLES20.glGetUniformLocation(horizontalFilter.getProgram(),
                        "texelWidthOffset");
                int texelHeightOffsetLocation  = GLES20.glGetUniformLocation(horizontalFilter.getProgram(),
                        "texelHeightOffset");
                // One texel step in normalized coordinates, for example ratio 1.0 and width 720
                // give about 0.00139; the zero y offset keeps this pass horizontal.
                GLES20.glUniform1f(texelWidthOffsetLocation, horizontalRatio / mTextureWidth);
                GLES20.glUniform1f(texelHeightOffsetLocation, 0.0f);
            }
        });
        // The ratio is read when the task is queued, so an override takes effect on the next call
        // to this method.
        final float verticalRatio=getVerticalTexelOffsetRatio();
        //第二个SimpleFilter
        final AbsOpenGLImageFilter verticalFilter = (AbsOpenGLImageFilter) mFilters.get(1);
        verticalFilter.addTaskRunOnDraw(new Runnable() {
            @Override
            public void run() {
                int texelWidthOffsetLocation = GLES20.glGetUniformLocation(verticalFilter.getProgram(),
                        "texelWidthOffset");
                int texelHeightOffsetLocation = GLES20.glGetUniformLocation(verticalFilter.getProgram(),
                        "texelHeightOffset");
                GLES20.glUniform1f(texelWidthOffsetLocation, 0.0f);
                GLES20.glUniform1f(texelHeightOffsetLocation, verticalRatio / mTextureHeight);
                
            }
        });
    }
    /**
     * 获取水平采样点的偏移比率
     */
    public float getHorizontalTexelOffsetRatio(){
        return 1.0f;
    }
    /**
     * 获取竖直采样点的偏移比率
     */
    public float getVerticalTexelOffsetRatio(){
        return 1.0f;
    }
    @Override
    public void setSpecIntensity(float progress) {
        //don't actually use this
    }

    @Override
    public void setSpecIntensity(int location, float progress) {
        //don't actually use this
    }

    @Override
    public void onTextureSizeChange(int width, int height) {
        mGroup.onTextureSizeChange(width, height);
        mTextureWidth=width;
        mTextureHeight=height;
        // Queued again so the next draw uses the new size.
        initTexelOffsets();
    }
    @Override
    public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        // Called before each draw, so the uniforms track the current size and ratios every frame.
        initTexelOffsets();
        super.onDraw(textureId, cubeBuffer, textureBuffer);
    }

    @Override
    protected FilterGroup createFilterGroup() {
        return mGroup;
    }
}
