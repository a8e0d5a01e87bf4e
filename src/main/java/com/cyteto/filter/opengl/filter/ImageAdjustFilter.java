/*
 * Chains image adjustments into one FilterGroup: a colour pass (brightness, contrast, saturation,
 * temperature), then sharpen, then vignette, then the box blur's own sub-filters. The colour pass
 * is built in the constructor, while sharpen, blur and vignette are created in createFilterGroup.
 * setSharpen, setBlur and setVignette therefore need createFilterGroup to have run first. The
 * public setters convert slider-style values into the shader's ranges before passing them on.
 */
package com.cyteto.filter.opengl.filter;

import android.content.Context;
import android.opengl.GLES20;

import com.cyteto.filter.opengl.FilterOptions;
import com.cyteto.filter.opengl.SpecialFilter;
import com.cyteto.filter.opengl.utils.OpenGLUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Image adjust
 */

public class ImageAdjustFilter extends AbsOpenGLImageFilterGroup {
    /**
     * Brightness, temperature and saturation use a -1..1 range with 0 as the neutral default, and
     * AdjustFilter starts its fields from that default.
     */
    private static final float BRIGHTNESS_MIN=-1f;
    private static final float BRIGHTNESS_DEFAULT =0f;
    private static final float BRIGHTNESS_MAX=1f;
    private static final float TEMPERATURE_MIN=-1f;
    private static final float TEMPERATURE_DEFAULT =0f;
    private static final float TEMPERATURE_MAX=1f;
    private static final float SATURATION_MIN=-1f;
    private static final float SATURATION_DEFAULT =0f;
    private static final float SATURATION_MAX=1f;
    private static final float CONTRAST_MIN=2f;
    private static final float CONTRAST_DEFAULT =1f;
    private static final float CONTRAST_MAX=0f;
    private RenderFilterInf mVignetteFilter;
    private FilterGroup mGroup;
    private AdjustFilter mAdjustFilter;
    private SharpenFilter mSharpenFilter;
    private RenderFilterInf mBoxBlurFilter;

    public ImageAdjustFilter(Context context, FilterOptions options) throws Exception {
        super();
        mAdjustFilter=new AdjustFilter(context, options);
    }

    public void setBrightness(float brightness){
        // Shifts by one so that an input of 1 is neutral; for example, 1.5 becomes 0.5 and 0.5
        // becomes -0.5.
        mAdjustFilter.setBrightness(brightness-1f);
    }
    public void setContrast(float times){
        // Passed through unchanged as a multiplier, where 1 is the neutral default.
        mAdjustFilter.setContrast(times);
    }
    public void setSaturation(float intensity){
        mAdjustFilter.setSaturation(intensity - 1f);
    }

    public void setTemperature(float intensity){
        mAdjustFilter.setTemperature(intensity - 1f);
    }

    public void setSharpen(float argument){
        mSharpenFilter.setSpecIntensity(argument);
    }

    public void setBlur(float intensity){
        mBoxBlurFilter.setSpecIntensity(intensity);
    }
    public void setVignette(float vignetteIntensity){
        // Inverted, so an input of 0.3 sends 0.7 to the vignette shader.
        mVignetteFilter.setSpecIntensity(1-vignetteIntensity);
    }
    @Override
    protected FilterGroup createFilterGroup() {
        // If either lookup throws, the stack trace is printed and group building continues with
        // that field left null.
        try {
            mSharpenFilter = (SharpenFilter) SpecialFilter.SHARPEN.getFilter();
            mBoxBlurFilter = SpecialFilter.BLUR.getFilter();
        } catch (Exception e) {
            e.printStackTrace();
        }
        mVignetteFilter=new VignetteFilter();

        // The blur's sub-filters are flattened into the list instead of adding the blur object
        // itself, which is why the cast below expects a BoxBlurFilter.
        List filters=new ArrayList<>();
        filters.add(mAdjustFilter);
        filters.add(mSharpenFilter);
        filters.add(mVignetteFilter);
        filters.addAll(((BoxBlurFilter)mBoxBlurFilter).getFilters());
        mGroup = new FilterGroup(filters);
        return mGroup;
    }



    /**
     * A single shader pass that reads brightness, contrast, saturation and temperature from four
     * float uniforms.
     */
    public static class AdjustFilter extends AbsOpenGLImageFilter{
        private int mBrightnessLocation;
        private float mBrightness=BRIGHTNESS_DEFAULT;

        private float mContrast=CONTRAST_DEFAULT;
        private int mContrastLocation;

        private float mSaturation=SATURATION_DEFAULT;
        private int mSaturationLocation;

        private float mTemperature=TEMPERATURE_DEFAULT;
        private int mTemperatureLocation;

        private static String getShader(Context context, FilterOptions options) throws IOException {

            // Finds the fragment shader by raw resource name at runtime. When FilterOptions
            // supplies a decoder, the raw stream goes through it; otherwise the resource is read
            // as plain text.
            int id=context.getResources().getIdentifier("com_rcplatform_filter_fragment_shader_image_adjust", "raw", context.getPackageName());
            if (options != null && options.getShaderDecoder() != null) {
                return options.getShaderDecoder().decode(context, context.getResources().openRawResource(id));
            }else{
                return OpenGLUtils.loadRawSource(context, id);
            }
        }
        @Override
        public void addVertextAndTextureCoordinate(Collection vertexAndTextureCoordinate){

        }
        @Override
        public void setTextureAngle(int angle){
        }
        /**
         * All four values are sent on every draw, so a setter call takes effect on the next frame.
         */
        @Override
        public void onPreDrawArray() {
            GLES20.glUniform1f(mBrightnessLocation, mBrightness);
            GLES20.glUniform1f(mContrastLocation, mContrast);
            GLES20.glUniform1f(mSaturationLocation, mSaturation);
            GLES20.glUniform1f(mTemperatureLocation, mTemperature);
        }

        @Override
        public void onInited() {
            // specIntensity2 to specIntensity5 carry brightness, contrast, saturation and
            // temperature, in that order.
            mBrightnessLocation=GLES20.glGetUniformLocation(getProgram(), "specIntensity2");
            mContrastLocation=GLES20.glGetUniformLocation(getProgram(), "specIntensity3");
            mSaturationLocation=GLES20.glGetUniformLocation(getProgram(), "specIntensity4");
            mTemperatureLocation=GLES20.glGetUniformLocation(getProgram(), "specIntensity5");
        }

        /**
         *
         * @param brightness  BRIGHTNESS_MIN<=brightness<=BRIGHTNESS_MAX
         */
        public void setBrightness(float brightness){
            this.mBrightness=brightness;
        }
        public void setContrast(float times){
            this.mContrast=times;
        }
        public void setSaturation(float intensity){
            this.mSaturation=intensity;
        }

        public void setTemperature(float intensity){
            this.mTemperature=intensity;
        }

        /**
         * The inline vertex shader transforms positions by uMVPMatrix and texture coordinates by
         * uSTMatrix; the fragment shader comes from getShader.
         */
        public AdjustFilter(Context context, FilterOptions options) throws Exception {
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
                    "}",getShader(context, options));
        }
    }
}
