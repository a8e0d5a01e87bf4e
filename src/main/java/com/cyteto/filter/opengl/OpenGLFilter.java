/*
 * Base for filters drawn with OpenGL ES shaders. onConfig takes the vertex and fragment shader
 * paths, a subclass builds a RenderFilterInf from them, and getRenderFilter adds intensity, extra
 * vertex/texture mappings and an optional border. doFilter draws the source into an offscreen
 * PixelBuffer at the cropped, possibly rotated size and reads the result back as a Bitmap. Shader
 * text is loaded once per path into a static cache, from raw resources or from files, and passed
 * through the options' decoder when one is set.
 */
package com.cyteto.filter.opengl;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.text.TextUtils;

import com.cyteto.filter.opengl.bean.TextureMapping;
import com.cyteto.filter.opengl.filter.RenderFilterInf;
import com.cyteto.filter.opengl.renderer.STEGLFilterRender;
import com.cyteto.filter.opengl.utils.OpenGLUtils;
import com.cyteto.filter.opengl.utils.PixelBuffer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class OpenGLFilter extends Filter {
    private static final long serialVersionUID = 1L;
    /**
     * Mappings accumulate across calls, and all of them are applied to every render filter built
     * afterwards.
     */
    private List mMappings = new ArrayList();

    private String vertextShaderPath;
    private String fragmentShaderPath;
    private boolean isDownload;
    private float[] mBoarder;
    /**
     * Filter keeps its own copy private, so this class stores the options again.
     */
    private FilterOptions mOpts;
    /**
     * Keyed by shader path only, so it is shared across all instances and all decoder settings.
     */
    protected static Map mShaderSourceCache = new HashMap();

    public void setBoarder(float[] boarder) {
        mBoarder = boarder;
    }

    public OpenGLFilter(int filterIndex, boolean isDownload) {
        this(filterIndex,isDownload,null);
    }

    public OpenGLFilter(int filterIndex,boolean isDownload,FilterOptions opt) {
        super(filterIndex,opt);
        this.isDownload = isDownload;
        this.mOpts = opt;
    }

    /**
     * Each call builds a fresh render filter and applies the current progress, mappings and border
     * to it.
     */
    public RenderFilterInf getRenderFilter(Context context) throws Exception{
        RenderFilterInf result =  getOpenGLFilter(context);
        if(isFilterProgressAble()) {
            // Passed as a fraction, because getRealProgress is overridden below to divide by 100.
            result.setSpecIntensity(getRealProgress());
        }
        if(!mMappings.isEmpty()) {
            result.addVertextAndTextureCoordinate(mMappings);
        }
        if(mBoarder != null) {
            result.setBoarderEnable(true);
            result.setBoarder(mBoarder);
        }
        return result;
    }

    protected abstract RenderFilterInf getOpenGLFilter(Context context) throws Exception;

    protected String getFragmentShaderSource(Context context) throws Resources.NotFoundException, Exception {
        return getShader(context,fragmentShaderPath);
     }

     protected String getVertextShaderSource(Context context) throws Resources.NotFoundException, Exception {
         return getShader(context, vertextShaderPath);
     }

    private String getShader(Context context,String shaderPath) throws Resources.NotFoundException, Exception {
        String shaderSource = (String) mShaderSourceCache.get(shaderPath);
        if(TextUtils.isEmpty(shaderSource)) {
            if(!isDownload) {
                shaderSource = loadPackagedShader(context,shaderPath);
            }else {
                shaderSource = loadDownloadedShader(context,shaderPath);
            }
            // Empty results are not cached, so an empty load is retried on the next call.
            if(!TextUtils.isEmpty(shaderSource)) {
                mShaderSourceCache.put(shaderPath,shaderSource);
            }
        }
        return shaderSource;
    }

    private String loadPackagedShader(Context context,String shaderPath) throws Resources.NotFoundException, Exception {
        int id = context.getResources().getIdentifier(shaderPath,"raw",context.getPackageName());
        String result = "";
        if(mOpts != null) {
            if(mOpts.getShaderDecoder() != null) {
                // The decoder receives a freshly opened raw resource stream, and TattooDecoder
                // closes it. An id of 0 makes openRawResource throw Resources.NotFoundException.
                result = mOpts.getShaderDecoder().decode(context, context.getResources().openRawResource(id));
            }else {
                result = loadShaderSourceWithoutDecoder(context,id);
            }
        }else {
            result = loadShaderSourceWithoutDecoder(context,id);
        }
        return result;
    }

    /**
     * Downloaded filters name their shaders by file path; the file is read like a raw resource.
     */
    private String loadDownloadedShader(Context context,String shaderPath) throws Exception {
        InputStream in = new FileInputStream(shaderPath);
        if(mOpts != null && mOpts.getShaderDecoder() != null) {
            return mOpts.getShaderDecoder().decode(context, in);
        }
        return OpenGLUtils.loadSource(in);
    }

    private String loadShaderSourceWithoutDecoder(Context context,int rawID) throws IOException {
        return OpenGLUtils.loadRawSource(context,rawID);
    }

    public boolean isDownload() {
        return isDownload;
    }

    protected Bitmap getFilterBitmap(Context context,String filterPath) {
        // For packaged filters the path string must hold a numeric resource id; any other text
        // makes parseInt throw NumberFormatException.
        return isDownload() ? BitmapFactory.decodeFile(filterPath) : BitmapFactory.decodeResource(context.getResources(), Integer.parseInt(filterPath));
    }

    protected Bitmap doFilter(Context context,RenderFilterInf filter,Bitmap src, boolean isCloseInput) {
        return doFilter(context, filter,src, 0, 0, new RectF(0,0,1,1), isCloseInput);
    }

    protected Bitmap doFilter(Context context,RenderFilterInf filter,Bitmap src, float positiveAngle, float selectedFix, RectF crop, boolean isCloseInput) {
        // The crop is given in fractions of the source: a 1000×800 bitmap with crop (0, 0, 0.5, 1)
        // gives a 500×800 output.
        int width = Math.round(src.getWidth() * Math.abs(crop.width()));
        int height = Math.round(src.getHeight() * Math.abs(crop.height()));

        // A quarter turn swaps the sides, so the example becomes 800×500; other angles keep the
        // unrotated size.
        if(Math.abs(positiveAngle) == 90 || Math.abs(positiveAngle) == 270){
            int tmp = width;
            width = height;
            height = tmp;
        }
        PixelBuffer buffer = new PixelBuffer(width,height);
        STEGLFilterRender renderer = new STEGLFilterRender(src,(int)positiveAngle,(int)selectedFix,crop);
        renderer.setFilter(filter);
        buffer.setRenderer(renderer);
        // The bitmap must be read before the renderer and buffer are destroyed below.
        Bitmap result = buffer.getBitmap();
        // With false the result is marked opaque; with true its alpha flag stays as produced.
        if(!isCloseInput) {
            result.setHasAlpha(false);
        }
        renderer.destroy();
        buffer.destroy();
        return result;
    }

    @Override
    protected void onConfig(Context context, JSONObject json) throws JSONException {
        // Both keys are required: getString throws JSONException if either is missing. The values
        // are raw resource names for packaged filters and file paths for downloaded ones.
        vertextShaderPath = json.getString("vertex");
        fragmentShaderPath = json.getString("fragment");
    }

    @Override
    public boolean equals(Object o) {
        // Only the index is compared, so two filters with the same index are equal even across
        // subclasses.
        if(o != null && o instanceof OpenGLFilter) {
            OpenGLFilter tmp = (OpenGLFilter) o;
            return tmp.getFilterIndex() == this.getFilterIndex();
        }
        return false;
    }

    @Override
    public float getRealProgress() {
        // Scales the 0 to 100 value to 0 to 1; for example, 35 becomes 0.35.
        float realProgress = super.getRealProgress();
        return realProgress/100;
    }

    public void addVertexAndTextureCoordinate(TextureMapping mappings) {
        this.mMappings.add(mappings);
    }

    public void addVertexAndTextureCoordinate(Collection vertexTextures) {
        mMappings.addAll(vertexTextures);
    }

    @Override
    public Bitmap filterBitmap(Context context, Bitmap src, boolean isCloseInput) {
        Bitmap result = null;
        try {
            RenderFilterInf filter = getRenderFilter(context);
            // The isCloseInput argument is not passed on; false is passed instead, so this
            // overload always returns a bitmap marked opaque.
            result = doFilter(context,filter,src,false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result == null ? src : result;
    }

    @Override
    public Bitmap filterBitmap(Context context, Bitmap src, boolean isCloseInput, boolean hasAlpha) {
        Bitmap result = null;
        try {
            RenderFilterInf filter = getRenderFilter(context);
            // hasAlpha fills doFilter's isCloseInput slot, so true keeps the alpha flag and false
            // clears it.
            result = doFilter(context, filter, src, hasAlpha);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result == null ? src : result;
    }

    @Override
    public Bitmap filterBitmap(Context context,Bitmap bitmap, float positiveAngle, RectF rect) {
        return filterBitmap(context, bitmap, positiveAngle, 0, rect);
    }

    @Override
    public Bitmap filterBitmap(Context context,Bitmap bitmap, float positiveAngle, float selectedFix, RectF crop) {
        Bitmap result = null;
        try {
            RenderFilterInf filter = getRenderFilter(context);
            // Adds a full turn before the modulo, so any selectedFix from -360 upward lands in 0
            // to 360; for example, -90 becomes 270.
            result = doFilter(context,filter,bitmap,positiveAngle,(selectedFix + 360) % 360,crop,false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // On any exception or a null result, the caller gets back the same bitmap it passed in.
        return result == null ? bitmap : result;
    }
}
