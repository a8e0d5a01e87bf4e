/*
 * Keeps one process-wide cache of custom font typefaces keyed by font file path. cacheFont fetches
 * the font list from LocalFontManager on an AsyncTask and stores it in onPostExecute. If the list
 * is non-empty, cacheTypeface hands each not-yet-cached path to ThreadPoolHelper, whose tasks
 * build the Typeface from the file and put it into the map. Readers call getTypefaceFromCache,
 * which yields null until the load for that path has finished. The list and map are shared between
 * the main thread and pool threads through methods synchronized on the singleton.
 */
package com.cyteto.text.fragment;

import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.util.Log;

import com.cyteto.CollageApplication;
import com.cyteto.text.bean.FontBean;
import com.cyteto.text.bean.FontList;
import com.cyteto.text.manger.LocalFontManager;
import com.cyteto.text.utils.ThreadPoolHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FontCacheManager {
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static FontCacheManager instance;
    private FontList fontList;
    /**
     * Filled from pool threads by setFontCache; an absent key means the path is not loaded yet or
     * failed to load.
     */
    private HashMap<String, Typeface> fontCache;
    private Context context;

    private String[] inBuiltFontPath = new String[]{"cooper_becker_poster_black.ttf", "FUTURAN.TTF", "YanoneKaffeesatz-Regular.otf","MarketingScript.ttf","one_trick_pony_tt.ttf","carbontype.ttf","kulminoituva.ttf","sweet_hearts_tt.ttf","YAKITORI.TTF"};

    private FontCacheManager() {
        fontCache = new HashMap<String, Typeface>();
        // The application context is held rather than whatever context was used at start-up, so
        // the long-lived instance keeps no Activity alive.
        context = CollageApplication.getAppContext().getApplicationContext();
    }

    /**
     * Synchronized on the class so two threads calling this first at the same moment still share
     * one instance.
     */
    public static final synchronized FontCacheManager getInstance() {
        if (instance == null) {
            instance = new FontCacheManager();
        }
        return instance;
    }

    public synchronized FontList getFontList() {
        return fontList;
    }

    /**
     * After clearing, the next cacheFont call fetches the list again; typefaces already in the map
     * stay.
     */
    public synchronized void clearFontList() {
        fontList = null;
    }

    public synchronized void setFontList(FontList fontList) {
        this.fontList = fontList;
    }

    /**
     * Returns the map field itself rather than a copy, so reads through it see loads as they land.
     */
    public synchronized Map<String, Typeface> getFontCache() {
        return fontCache;
    }

    private synchronized Typeface getTypeFace(String key) {
        Map<String, Typeface> fontCache = getFontCache();
        if (fontCache == null) {
            return null;
        }
        return fontCache.get(key);
    }

    public synchronized void setFontCache(String key, Typeface typeface) {
        fontCache.put(key, typeface);
    }

    /**
     * Returns at once when a list is already stored, so repeat calls don't fetch again; the fetch
     * runs on a pool thread and onPostExecute runs back on the main thread.
     */
    public void cacheFont() {
        if (fontList != null)
            return;
        AsyncTask<Void, Void, FontList> asyncTask = new AsyncTask<Void, Void, FontList>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected FontList doInBackground(Void... voids) {
                return LocalFontManager.instance().getCustomFontList();
            }

            @Override
            protected void onPostExecute(FontList fontList) {
                // A null result is stored as null, which leaves the early return in cacheFont open
                // so a later call retries the fetch.
                setFontList(fontList);
                if (fontList != null && fontList.getList() != null && !fontList.getList().isEmpty()) {
                    cacheTypeface();
                }
            }
        };
        // THREAD_POOL_EXECUTOR lets this run alongside other AsyncTasks instead of queuing behind
        // them on the default serial executor.
        asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private FontList buildFakeData() {
        int length = inBuiltFontPath.length;
        ArrayList<FontBean> fontArrayList = new ArrayList<FontBean>();

        for (int i = 0; i < length; i++) {
            FontBean fontBean = new FontBean();
            String tempPath = inBuiltFontPath[i];
            fontBean.setId(i);
            fontBean.setName(tempPath);
            fontBean.setFilePath(tempPath);
            fontArrayList.add(fontBean);
        }
        return new FontList(fontArrayList, true);
    }

    /**
     * Paths already in the map are skipped. A path listed twice can be submitted twice if its
     * first load hasn't landed, and the later put just replaces the earlier Typeface.
     */
    private void cacheTypeface() {
        FontList fontList = getFontList();
        if (fontList == null)
            return;

        ArrayList<FontBean> fontBeenList = fontList.getList();
        if (fontBeenList == null)
            return;
        int size = fontBeenList.size();
        ThreadPoolHelper helper = ThreadPoolHelper.getInstance();
        for (int i = 0; i < size; i++) {

            final FontBean fontBean = fontBeenList.get(i);
            final String filePath = fontBean.getFilePath();
            Typeface typeface = getTypeFace(filePath);
            if (typeface == null) {
                // load uncached typefaces in the background
                helper.submit(new Runnable() {
                    @Override
                    public void run() {
                        Typeface typeface = getTypeface(context, filePath);
                        // A failed load leaves no entry, so lookups for that path keep returning
                        // null.
                        if (typeface != null) {
                            setFontCache(filePath, typeface);
                        }
                    }
                });
            }
        }
    }

    public Typeface getTypefaceFromCache(String path) {
        return getTypeFace(path);
    }

    /**
     * Returns a Typeface loaded from the passed filePath, or null if it could not be loaded.
     *
     * @param filePath Absolute File Path of the Custom Typeface.(nullable)
     */
    public static Typeface getTypeface(Context context, String filePath) {
        Typeface result = null;
        if (filePath != null) {
            try {
                result = Typeface.createFromFile(filePath);
            } catch (RuntimeException e) {
                //if custom font could not be loaded for any reason
                result = null;
            }
        }

        return result;
    }

    /**
     * Unlike getTypeface, this resolves the name inside the app's assets under fonts/, so
     * "FUTURAN.TTF" opens "fonts/FUTURAN.TTF", and it logs a load failure instead of dropping it
     * silently.
     */
    public static Typeface getTypefaceFromAsset(Context context, String filePath) {
        Typeface result = null;
        try {
            result = Typeface.createFromAsset(context.getAssets(), "fonts/" + filePath);
        } catch (RuntimeException e) {
            Log.e("Typeface", "getTypeface error", e);
        }
        return result;
    }
}
