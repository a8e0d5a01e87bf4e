/*
 * Builds a shader-based FreedomFilter from JSON settings. onConfig reads named float arguments
 * from "argumentConfig", and texture variable names with their image sources from "textureConfig".
 * getOpenGLFilter later pushes these into a fresh filter, along with the lomo flag. onConfig must
 * run before getOpenGLFilter for the arguments and textures to apply; until then the arrays stay
 * null and those steps are skipped.
 */
package com.cyteto.filter.opengl;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;

import com.cyteto.filter.opengl.filter.AbsOpenGLImageFilter;
import com.cyteto.filter.opengl.filter.FreedomFilter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OpenGLFreedomFilter extends OpenGLFilter {
	private static final long serialVersionUID = 1L;

	private String[] mSpecialNames; // 特别参数的名字

	private float[] mSpecialValues; // 特别参数的值

	private String[] mTextureNames; // 引入纹理的变量的名字

	private String[] mTextureBitmapPaths; // 图片名

	/**
	 * Only kept here until the next getOpenGLFilter call copies it into the newly built filter;
	 * setLomo does not reach a filter that has already been built.
	 */
	private boolean mIsLomoOpened = false;

	public OpenGLFreedomFilter(int id, boolean isDownload,
			FilterOptions filterOptions) {
		super(id, isDownload, filterOptions);
	}

	@Override
	protected AbsOpenGLImageFilter getOpenGLFilter(Context context)
			throws Exception {
		// createFilter runs on every call, so each call returns a new filter configured from the
		// current field values.
		FreedomFilter openGLFilter = createFilter(context);
		openGLFilter.setLomo(mIsLomoOpened);
		if (mSpecialValues != null && mSpecialNames != null) {
			openGLFilter.setSpecialArguments(mSpecialNames, mSpecialValues);
		}
		// onConfig fills mTextureNames and mTextureBitmapPaths together with equal lengths, so a
		// non-null name array means getTextureBitmaps has one path per name.
		if (mTextureNames != null) {
			openGLFilter.setTexture(mTextureNames, getTextureBitmaps(context));
		}
		return openGLFilter;
	}

	/**
	 * Overridable hook that builds the filter from this filter's vertex and fragment shader
	 * sources.
	 */
	protected FreedomFilter createFilter(Context context) throws Resources.NotFoundException, Exception {
		return new FreedomFilter(getVertextShaderSource(context),
				getFragmentShaderSource(context));
	}

	@Override
	protected void onConfig(Context context, JSONObject jsonObject)
			throws JSONException {
		super.onConfig(context, jsonObject);
		if (jsonObject.has("argumentConfig")) {
			JSONObject config = jsonObject.getJSONObject("argumentConfig");
			// org.json returns null from names() for an empty object, so an empty "argumentConfig"
			// leaves any earlier arguments unchanged.
			JSONArray names = config.names();
			if (names != null) {
				mSpecialNames = new String[names.length()];
				mSpecialValues = new float[names.length()];
				for (int i = 0; i < names.length(); i++) {
					String name = names.getString(i);
					// A non-numeric value makes getDouble throw JSONException, which stops
					// configuration partway through; an integer such as 2 becomes 2.0f.
					float value = (float) config.getDouble(name);
					mSpecialNames[i] = name;
					mSpecialValues[i] = value;
				}
			}
		}
		if (jsonObject.has("textureConfig")) {
			JSONObject config = jsonObject.getJSONObject("textureConfig");
			JSONArray names = config.names();
			if (names != null) {
				mTextureNames = new String[names.length()];
				mTextureBitmapPaths = new String[names.length()];
				for (int i = 0; i < names.length(); i++) {
					String name = names.getString(i);
					String value = config.getString(name);
					mTextureNames[i] = name;
					// Downloaded filters keep the path as given. Bundled ones store the drawable
					// resource id as a decimal string, for example id 42 becomes "42", and
					// getIdentifier gives "0" for an unknown name.
					mTextureBitmapPaths[i] = isDownload() ? value : context.getResources().getIdentifier(value, "drawable", context.getPackageName())+"";
				}
			}
		}

	}

	/**
	 * Loads the bitmaps in the same order as mTextureNames, so setTexture can pair names and
	 * bitmaps by index.
	 */
	private Bitmap[] getTextureBitmaps(Context context) {
		Bitmap[] bitmaps = new Bitmap[mTextureBitmapPaths.length];
		for (int i = 0; i < bitmaps.length; i++) {
			bitmaps[i] = getFilterBitmap(context, mTextureBitmapPaths[i]);
		}
		return bitmaps;
	}

	@Override
	public void setLomo(boolean isLomoOpened) {
		mIsLomoOpened = isLomoOpened;
	}

	@Override
	public boolean isFilterProgressAble() {
		return true;
	}

	@Override
	public boolean isLomoEnable() {
		return true;
	}
}
