/*
 * Runs a bitmap through a native filter picked by getFilterIndex, calling ImageProcessManager's
 * start, filter and end methods in that order and returning a new bitmap. Lomo, progress-based and
 * crop-rect variants are not supported. The flags report false, and the setter and config hook do
 * nothing. Those filterBitmap overloads return the source or null.
 */
package com.cyteto.filter.opengl.jni;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;

import com.cyteto.filter.opengl.Filter;
import com.cyteto.filter.opengl.process.ImageProcessManager;

import org.json.JSONException;
import org.json.JSONObject;

public class JNIFilter extends Filter {

    private static final long serialVersionUID = 1L;

    public JNIFilter(int index) {
        super(index);
    }

    @Override
    protected void onConfig(Context context, JSONObject json) throws JSONException {

    }

    @Override
    public boolean isLomoEnable() {
        return false;
    }

    @Override
    public void setLomo(boolean on) {

    }

    @Override
    public boolean isFilterProgressAble() {
        return false;
    }

    @Override
    public Bitmap filterBitmap(Context context, Bitmap src, boolean recycleInput) {
        // The output is a fresh ARGB_8888 bitmap the size of the source, and the native calls
        // write into it rather than into src.
        Bitmap bitmap_out = Bitmap.createBitmap(src.getWidth(),src.getHeight(), Bitmap.Config.ARGB_8888);
        ImageProcessManager.getInstance().StartImageFilter(src, bitmap_out, src.getWidth(), src.getHeight(), getFilterIndex());

        ImageProcessManager.getInstance().ImageFilter(src,bitmap_out, getFilterIndex(), context.getApplicationContext().getAssets());

        ImageProcessManager.getInstance().EndImageFilter(getFilterIndex());
        // Recycling happens only after EndImageFilter, because the native start and filter calls
        // read src.
        if (recycleInput) {
            src.recycle();
        }
        return bitmap_out;
    }

    @Override
    public Bitmap filterBitmap(Context context, Bitmap src, float progress, RectF cutImageRect) {
        return src;
    }

    @Override
    public Bitmap filterBitmap(Context context, Bitmap src, float progress, float extraProgress, RectF cutImageRect) {
        return src;
    }

    @Override
    public Bitmap filterBitmap(Context context, Bitmap src, boolean recycleInput, boolean onlyLomo) {
        return null;
    }

    /**
     * Every id listed here is a key in ImageProcessManager's filter map. Id 0 and the 1xxx ids
     * route to the base library, and the 2xxx ids route to the extended one.
     */
    public static final int[] getJNIFilterIds(){
        return new int[]{
                0,
                1002,
                1012,
                1007,
                1008,
                1001,
                1006,
                2003,
                2004,
                2005,
                2009,
                2010,
                1014,
                1005,
                1010,
        };
    }


}
