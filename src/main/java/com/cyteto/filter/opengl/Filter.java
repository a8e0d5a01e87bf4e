/*
 * Base for image filters built by index from a JSON config stored as a raw resource. The static
 * factories create an OpenGL subclass, fetch its config text through getConfig, which caches it
 * per index, and pass that text to setConfig. setConfig reads the optional progress range, then
 * hands the whole object to the subclass's onConfig. From then on, a user progress of 0 to 100 is
 * mapped linearly into that range.
 */
package com.cyteto.filter.opengl;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.cyteto.filter.opengl.utils.OpenGLUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class Filter implements Serializable{

    private static final long serialVersionUID = 1L;

    private int filterProgress = 100;

    private int realProgress = 100;

    private int progressStartValue = 0;

    private int progressEndValue = 100;

    private int filterIndex;

    private FilterOptions mOpts;

    /**
     * Shared by all instances and keyed by filter index; entries are never removed here.
     */
    private static SparseArray mCachedConfigs = new SparseArray();

    public Filter(int filterIndex) {
        this(filterIndex,null);
    }

    public Filter(int filterIndex,FilterOptions opts) {
        this.filterIndex = filterIndex;
        this.mOpts = opts;
    }

    public static Filter getFilterByIndex(Context context,int filterIndex) throws Resources.NotFoundException, Exception{
        return (getFilter(context,filterIndex,null));
    }

    public static Filter getFilterByIndex(Context context,int filterIndex,FilterOptions opts) throws Resources.NotFoundException, Exception{
        return getFilter(context, filterIndex, opts);
    }

    /**
     * Always builds an OpenGLFreedomFilter marked as packaged rather than downloaded, so its
     * shaders come from raw resources.
     */
    private static Filter getFilter(Context context,int filterIndex,FilterOptions opts) throws Resources.NotFoundException, Exception {
        OpenGLFilter openGLFilter = null;
        Log.e("FILTER", "START INIT FILTER " + filterIndex);
        openGLFilter = new OpenGLFreedomFilter(filterIndex, false, opts);
        openGLFilter.setConfig(context, getConfig(context,filterIndex));
        Log.e("FILTER", "INIT FILTER OVER " + filterIndex);
        return openGLFilter;
    }

    /**
     * Works like getFilter but builds an OpenGLRetricaFilter and passes no options, so its shaders
     * load without a decoder.
     */
    public static Filter getRetricaFilter(Context context,int filterIndex) throws Resources.NotFoundException, Exception{
        OpenGLFilter openGLFilter = null;
        Log.e("FILTER", "START INIT FILTER " + filterIndex);
        openGLFilter = new OpenGLRetricaFilter(filterIndex, false,null);
        openGLFilter.setConfig(context, getConfig(context,filterIndex));
        Log.e("FILTER", "INIT FILTER OVER " + filterIndex);
        return openGLFilter;
    }

    public int getFilterIndex() {
        return filterIndex;
    }

    public abstract boolean isFilterProgressAble();

    public abstract boolean isLomoEnable();

    public abstract void setLomo(boolean lomo);

    /**
     * Example with a configured range of 20 to 80: progress 25 gives 20 + 60 × 0.25 = 35. That
     * value is stored, rounded, as realProgress, while filterProgress keeps 25.
     */
    public void setFilterProgress(int filterProgress) {
        this.realProgress = Math.round(calculateProgress(filterProgress));
        this.filterProgress = filterProgress;
    }

    private float calculateProgress(int filterProgress) {
        return progressStartValue + (progressEndValue - progressStartValue) * (filterProgress / 100f);
    }

    public int getFilterProgress() {
        return filterProgress;
    }

    /**
     * Returns the mapped value, not the slider value; OpenGLFilter rescales it.
     */
    public float getRealProgress() {
        return realProgress;
    }



    public abstract Bitmap filterBitmap(Context context,Bitmap src, boolean isCloseInput) ;

    public abstract Bitmap filterBitmap(Context context,Bitmap src, boolean isCloseInput, boolean hasAlpha) ;

    public static String getFilterInitParams(Context context,int filterIndex) {
        // getIdentifier returns 0 for an unknown name, and getString then throws
        // Resources.NotFoundException.
        int id = context.getResources().getIdentifier("com_rcplatform_filter_init_params_" + filterIndex, "string", context.getPackageName());
        return context.getString(id);
    }

    public void setConfig(Context context, String jsonConfig) throws JSONException {
        JSONObject json = new JSONObject(jsonConfig);
        if(json.has("progressConfig")) {
            JSONObject jsProgress = json.getJSONObject("progressConfig");
            if(jsProgress != null) {
                int startProgress = jsProgress.optInt("startProgress",0);
                int endProgress = jsProgress.optInt("endProgress",100);
                int defaultProgress = jsProgress.optInt("defaultProgress",100);
                progressStartValue = startProgress;
                progressEndValue = endProgress;
                realProgress = defaultProgress;
                // Inverse of calculateProgress: with a range of 20 to 80 and a default of 50, (50
                // - 20) / 60 = 0.5, so the slider starts at 50. When start equals end, the
                // division yields NaN or an infinity, and the int cast turns these into 0 or an
                // int bound.
                float distancePergress = ((float) (defaultProgress - startProgress)/(float) (endProgress - startProgress));
                filterProgress = (int)(distancePergress * 100);
            }
        }
        // onConfig runs after the progress fields are set, whether or not a progressConfig was
        // present.
        onConfig(context, json);
    }

    protected abstract void onConfig(Context context, JSONObject json) throws JSONException;

    public static final String getConfig(Context context,int filterIndex) throws Resources.NotFoundException, Exception {
        String json = (String) mCachedConfigs.get(filterIndex);
        // An empty cached entry counts as missing, so the config is looked up again.
        if(TextUtils.isEmpty(json)) {
            String configFileName = "com_st_filter_config_" + filterIndex;
            int id = context.getResources().getIdentifier(configFileName, "raw", context.getPackageName());
            // When no raw resource named com_st_filter_config_<index> exists, nothing is cached
            // and null is returned.
            if(id != 0) {
                json = OpenGLUtils.loadRawSource(context, id);
                mCachedConfigs.put(filterIndex, json);
            }
        }
        return json;
    }

    public abstract Bitmap filterBitmap(Context context, Bitmap bitmap, float positiveAngle, float selectedFix, RectF crop);

    public abstract Bitmap filterBitmap(Context context, Bitmap bitmap, float positiveAngle, RectF rect);

}
