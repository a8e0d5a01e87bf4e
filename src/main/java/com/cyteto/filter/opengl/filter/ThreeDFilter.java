/*
 * Draws with a caller-supplied shader pair and gives it two RGBA color uniforms, "uColorGB" and
 * "uColorRed". They default to cyan and red and are uploaded before every draw. The setters
 * convert packed Android color ints into 0–1 floats.
 */
package com.cyteto.filter.opengl.filter;

import android.graphics.Color;
import android.opengl.GLES20;

public class ThreeDFilter extends FreedomFilter {
    
    private int mUColorGBHandle;
    private int mUColorRedHandle;

    private float [] mColorGB=new float []{0.0f,1f,1f,1.0f};
    private float [] mColorRed=new float []{1f,0.0f,0.0f,1.0f};

    public ThreeDFilter(String vertexShader,String fragmentShader) {
        super(vertexShader,fragmentShader);
    }


    @Override
    public void onInited() {
        super.onInited();
        mUColorGBHandle=GLES20.glGetUniformLocation(getProgram(),"uColorGB");
        mUColorRedHandle=GLES20.glGetUniformLocation(getProgram(),"uColorRed");
    }


    @Override
    public void onPreDrawArray() {
        super.onPreDrawArray();
        // Uploaded on every draw, so a setter call shows on the next frame.
        GLES20.glUniform4fv(mUColorGBHandle,1,mColorGB,0 );
        GLES20.glUniform4fv(mUColorRedHandle,1,mColorRed,0 );
    }

    public void setColorGB(int color){
        buildColorVec4(color, mColorGB);
    }

    /**
     * Each channel is divided by 255, so red 255, green 128, blue 0 becomes 1.0, 0.502, 0.0; the
     * alpha that is read is not used, and w is always 1.0.
     */
    private void buildColorVec4(int color,float[] colorVec4){
        int red=Color.red(color);
        int green=Color.green(color);
        int blue=Color.blue(color);
        int alpha=Color.alpha(color);
        colorVec4[0]=red/255f;
        colorVec4[1]=green/255f;
        colorVec4[2]=blue/255f;
        colorVec4[3]=1.0f;
    }

    public void setColorRed(int color){
        buildColorVec4(color, mColorRed);
    }

}
