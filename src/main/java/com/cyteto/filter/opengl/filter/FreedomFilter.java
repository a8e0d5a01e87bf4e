/*
 * Draws with a shader program and sets a "specIntensity" value and a "vignetteFlag" value on it.
 * It can also bind helper bitmaps as extra textures and set named float uniforms. Call setTexture
 * and setSpecialArguments before onInited, because onInited is the only place their uniform
 * locations are looked up. setTexture only sizes the arrays and queues the bitmap upload as a draw
 * task. On every draw, onPreDrawArray binds each uploaded texture to unit GL_TEXTURE1+i and points
 * its sampler at 1+i. destroy deletes those textures before handing off to the base class.
 */
package com.cyteto.filter.opengl.filter;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.opengl.GLES20;

import com.cyteto.filter.opengl.utils.OpenGLUtils;

import java.util.Collection;

public class FreedomFilter extends AbsOpenGLImageFilter {
    /**
     * The sampler index base must match GL_TEXTURE_NUMBER so that each sampler reads the unit its
     * texture was bound to; for example, i=2 binds GL_TEXTURE3 and sets the sampler to 3.
     */
    private static final int UNIQUEUE_TEXTURE_INDEX_START = 1;
    private static final int GL_TEXTURE_NUMBER=GLES20.GL_TEXTURE1;
    private float mSpecIntensity=1.0f;
    private int mSpecIntensityLocation;
    private String[] mShaderTextureNames;
    private int[] mTextureLocations;
    private int[] mTextures;
    private int[] mSpecialArgumentLocations;
    private String[] mSpecialArgumentNames;
    private float[] mSpecialArgumentValues;
    private int mLomoLocation;
    /**
     * Stored as 0 or 1 because it is sent through glUniform1f as a float flag.
     */
    private int mLomo;
    /**
     * Rotation in degrees that is applied to the helper bitmaps when they are uploaded.
     */
    private float mOreitation;

    public FreedomFilter(String vertexShader, String fragmentShader) {
        super(vertexShader, fragmentShader);
    }

    @Override
    public void onPreDrawArray() {
        GLES20.glUniform1f(mSpecIntensityLocation, mSpecIntensity);
        GLES20.glUniform1f(mLomoLocation, mLomo);
        if (isHasHelpTexture()){
            for (int i = 0; i < mTextures.length; i++) {
                int texture=mTextures[i];
                // Slots whose deferred upload has not run yet still hold NO_TEXTURE and are
                // skipped, so nothing is bound for them on that frame.
                if (texture != OpenGLUtils.NO_TEXTURE) {
                    GLES20.glActiveTexture(GL_TEXTURE_NUMBER+i);
                    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
                    GLES20.glUniform1i(mTextureLocations[i], UNIQUEUE_TEXTURE_INDEX_START+i);
                }
            }
        }
    }

    @Override
    public void destroy() {
        // Guards the case where setTexture was never called and the arrays are still null.
        if (isHasHelpTexture()){
            OpenGLUtils.deleteTexture(mTextures);
        }
        super.destroy();
    }

    @Override
    public void addVertextAndTextureCoordinate(Collection vertexAndTextureCoordinate) {

    }

    @Override
    public void onViewChange(int width, int height) {

    }

    @Override
    public void onInited() {
        // A missing uniform yields location -1, and OpenGL ignores glUniform calls on -1, so
        // shaders without these uniforms still work.
        mSpecIntensityLocation=GLES20.glGetUniformLocation(getProgram(), "specIntensity");
        mLomoLocation = GLES20.glGetUniformLocation(getProgram(), "vignetteFlag");
        if (isHasHelpTexture()){
            for (int i = 0; i < mShaderTextureNames.length; i++) {
                mTextureLocations[i]=GLES20.glGetUniformLocation(getProgram(), mShaderTextureNames[i]);
            }

        }
        if (isHasSpecialArguments()){
            for (int i = 0; i < mSpecialArgumentNames.length; i++) {
                mSpecialArgumentLocations[i] = GLES20.glGetUniformLocation(getProgram(), mSpecialArgumentNames[i]);
            }

            // Special argument values are pushed once here at init, not on every draw as
            // specIntensity and vignetteFlag are.
            for (int i = 0; i < mSpecialArgumentLocations.length; i++) {
                setFloat(mSpecialArgumentLocations[i], mSpecialArgumentValues[i]);

            }
        }

    }

    public void setTexture(String[] shaderTextureNames, final Bitmap[] textureBitmaps){
        this.mShaderTextureNames=shaderTextureNames;
        // The location and id arrays take their length from the names, so textureBitmaps must hold
        // at least that many entries.
        mTextureLocations=new int[mShaderTextureNames.length];
        mTextures=new int[mShaderTextureNames.length];
        for (int i = 0; i < mTextures.length; i++) {
            mTextures[i]=OpenGLUtils.NO_TEXTURE;
        }
        // The upload runs later as a draw task, and only slots still at NO_TEXTURE are loaded, so
        // the task never re-uploads a texture.
        addTaskRunOnDraw(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < mTextures.length; i++) {
                    if (mTextures[i]==OpenGLUtils.NO_TEXTURE){
                        Bitmap bitmap = textureBitmaps[i];
						Matrix matrix = new Matrix();
						matrix.postRotate(mOreitation);
						// Rotation happens only for a nonzero angle and a bitmap taller than 3
						// pixels; createBitmap is called with filtering on.
						if (mOreitation != 0f && bitmap.getHeight() > 3)
							bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                        // The slot's current value (NO_TEXTURE) is passed in, and the returned id
                        // replaces it.
                        mTextures[i]= OpenGLUtils.loadTexture(bitmap, mTextures[i]);
                    }
                }
            }
        });
    }

    @Override
    public void setSpecIntensity(float specIntensity) {
        this.mSpecIntensity=specIntensity;
    }

    private boolean isHasSpecialArguments(){
        return mSpecialArgumentLocations != null && mSpecialArgumentNames != null
                && mSpecialArgumentValues != null
                && mSpecialArgumentLocations.length == mSpecialArgumentNames.length
                && mSpecialArgumentLocations.length == mSpecialArgumentValues.length;
    }

    /**
     * Returns true only when all three arrays exist and have equal lengths, which is true after
     * any setTexture call.
     */
    private boolean isHasHelpTexture(){
        return mShaderTextureNames!=null && mTextureLocations!=null && mTextures!=null
                && mShaderTextureNames.length == mTextureLocations.length
                && mTextureLocations.length == mTextures.length;
    }

    public void setSpecialArguments(String[] paramNames, float[] values){
        mSpecialArgumentNames=paramNames;
        mSpecialArgumentValues=values;
        // If values has a different length from paramNames, isHasSpecialArguments returns false
        // and onInited applies none of them.
        mSpecialArgumentLocations=new int[mSpecialArgumentNames.length];
    }

	@Override
	public void setTextureAngle(int angle) {
		mOreitation = angle;
	}

	@Override
	public void setLomo(boolean lomo) {
		super.setLomo(lomo);
		mLomo =	lomo? 1 : 0;
	}
}
