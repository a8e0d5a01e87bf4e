/*
 * Describes one selectable filter by an index plus preview and name resource ids, and turns the
 * index into a working Filter.
 */
package com.cyteto.filter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;

import com.cyteto.filter.opengl.Filter;
import com.cyteto.filter.opengl.FilterOptions;
import com.cyteto.filter.opengl.jni.JNIFilter;

public class TattooFilter {

    private int filterIndex;
    private int previewResId;
    private int nameResId;

    /**
     * Shared by every instance, so each OpenGL filter built here reads its packaged shaders
     * through TattooDecoder.
     */
    public static final FilterOptions OPTS = new FilterOptions.Builder().setShaderDecoder(new TattooDecoder())
            .build();

    public TattooFilter(int filterIndex, int previewResId, int nameResId) {
        this.filterIndex = filterIndex;
        this.previewResId = previewResId;
        this.nameResId = nameResId;
    }

    public int getFilterIndex() {
        return filterIndex;
    }

    public int getPreviewResId() {
        return previewResId;
    }

    public int getNameResId() {
        return nameResId;
    }

    public Bitmap filterBitmap(Context context, Bitmap src) throws Resources.NotFoundException, Exception {
        return getFilter(context).filterBitmap(context, src, false);
    }

    public Filter getFilter(Context context) throws Resources.NotFoundException, Exception {
        // Indexes below 1000 other than 0 load an OpenGL filter from its config; 5 does, and so
        // does -3. The index 0 and any index from 1000 up go to JNIFilter.
        return filterIndex < 1000 && filterIndex != 0 ? Filter.getFilterByIndex(context, filterIndex, OPTS) : new JNIFilter(filterIndex);
    }

}
