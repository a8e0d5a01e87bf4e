/*
 * A caller's initFont checks that external storage is mounted, that the saved flag is unset and
 * that no copy is running, and only then starts one worker thread. That thread walks the asset
 * font list. For each entry, handlerTextFont splits out the names and id, copyFile writes the
 * asset to disk and writeFontToDb records it. The flag is written only when every entry succeeded.
 * isIniting is guarded by this object's lock and is cleared when the thread ends. mManager is set
 * on the calling thread before the worker starts, and the worker reads it.
 */
package com.cyteto.util;

import android.content.Context;
import android.content.res.AssetManager;

import com.cyteto.CollageApplication;
import com.cyteto.Constants;
import com.cyteto.text.bean.FontBean;
import com.cyteto.text.db.TextDatabaseHelper;
import com.cyteto.text.utils.SharedPreferencesUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies the bundled English fonts from assets into Constants.FONT_PATH on a background thread and
 * records each one in the text database. A preference flag stops the copy from running again once
 * every font has been copied.
 */
public class AppDataInitManager {

    /**
     * Eagerly created single instance; isIniting and index live on it, so all callers share them.
     */
    private static final AppDataInitManager mInstance = new AppDataInitManager();
    private static final String PREF_NAME_APP_INIT = "app_init";
    private static final String PREF_KEY_FONT_INITED = "font_inited_sqlite";

    /**
     * True from just before the worker starts until it finishes. isNeedInit reads it inside the
     * synchronized initFont, so an overlapping call cannot start a second thread while one runs.
     */
    private boolean isIniting = false;
    private AssetManager mManager;
    /**
     * Passed as downloadTime and incremented once per font. It is never reset, so a retry after a
     * failed run continues numbering where the last run stopped; 15 fonts on a first full run get
     * 0 to 14.
     */
    private int index;

    public static final AppDataInitManager getInstance() {
        return mInstance;
    }

    public synchronized void initFont(Context context){
        if(FileSystemUtil.isExternalStorageMounted() && isNeedInit(context)){
            mManager = context.getAssets();
            // The worker gets the application context, which it uses later for the preference
            // write.
            startInit(context.getApplicationContext());
        }
    }

    private boolean isNeedInit(Context context){
        return !isDataInited(context) && !isIniting;
    }

    private boolean isDataInited(Context context){
        return SharedPreferencesUtil.getBoolean(context, PREF_NAME_APP_INIT, PREF_KEY_FONT_INITED, false);
    }

    private void startInit(final Context context){
        // Set while initFont still holds the lock, before the thread exists, so a waiting call
        // then sees it.
        setInitState(true);
        new Thread(){
            public void run() {
                // initEnFont catches IOException; after a failed copy the flag stays unset, so a
                // later call copies the fonts again.
                if (initEnFont()) {
                    setFontInited(context);
                }
                setInitState(false);
            };
        }.start();
    }

    private synchronized void setInitState(boolean isInit){
        isIniting = isInit;
    }

    private boolean initEnFont(){
        new File(Constants.FONT_PATH).mkdirs();
        try{
            // The first IOException ends the loop. Fonts before it stay copied and recorded, later
            // ones are skipped, and the method returns false.
            for(int i=0,len=AssetDataConstants.enFonts.length; i<len; i++){
                handlerTextFont(AssetDataConstants.enFonts[i], "en_font", index++);
            }
            return true;
        }catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    private void setFontInited(Context context){
        SharedPreferencesUtil.setBoolean(context, PREF_NAME_APP_INIT, PREF_KEY_FONT_INITED, true);
    }

    /**
     * Example: "Caviar dreams.ttf_Caviar dreams_104" gives file name "Caviar dreams.ttf", display
     * name "Caviar dreams" and id 104. The asset path is fonts/en_font/Caviar dreams.ttf, and the
     * target is FONT_PATH with the file name appended directly, with no separator added. Each
     * entry needs three underscore parts with a numeric third.
     */
    private void handlerTextFont(String resString, String fontType, int downloadTime) throws IOException {
        final String[] parts = resString.split("_");
        final String fontName = parts[0];
        final String displayName = parts[1];
        final int id = Integer.parseInt(parts[2]);
        final StringBuilder sb = new StringBuilder();
        sb.append("fonts").append(File.separatorChar).append(fontType).append(File.separatorChar).append(fontName);
        String path = sb.toString();
        sb.delete(0, sb.length());
        sb.append(Constants.FONT_PATH).append(fontName);
        String toPath = sb.toString();
        copyFile(path, toPath);
        // false and true mark the font as a text font, not a watermark font.
        writeFontToDb(id, fontName, displayName, false, true, downloadTime);
    }

    /**
     * An existing target is overwritten from the start because FileOutputStream truncates it. Both
     * streams are closed in finally even when the copy throws.
     */
    private void copyFile(String fromFile, String toFile) throws IOException {
        InputStream is = mManager.open(fromFile);
        if(is != null){
            OutputStream os = null;
            try {
                File f = new File(toFile);
                if(!f.exists()){
                    f.createNewFile();
                }
                os = new FileOutputStream(f);
                copyFile(is, os);
            } finally {
                is.close();
                if (os != null) {
                    os.close();
                }
            }
        }
    }

    /**
     * Copies in 1 KB chunks until read returns -1; closing the streams is left to the caller.
     */
    private void copyFile(InputStream inputStream, OutputStream outputStream) throws IOException {
        byte[] buf = new byte[1024];
        int num = -1;
        while((num=inputStream.read(buf)) != -1){
            outputStream.write(buf, 0, num);
        }
    }

    /**
     * The stored file path is built the same way as the copy target in handlerTextFont, so the
     * database row points at the copied file.
     */
    private void writeFontToDb(int id, String fileName, String displayName, boolean isChinese, boolean isEnglish, int downloadTime){
        FontBean fontBean = new FontBean();
        fontBean.setId(id);
        fontBean.setName(fileName);
        fontBean.setDisplayName(displayName);
        fontBean.setWatermarkFont(isChinese);
        fontBean.setTextFont(isEnglish);
        fontBean.setFilePath(Constants.FONT_PATH+fileName);
        fontBean.setDownloadTime(downloadTime);
        TextDatabaseHelper.getInstance(CollageApplication.getAppContext()).updateFont(fontBean);

    }
}
