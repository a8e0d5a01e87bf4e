/*
 * Reads font records from the text database through the application context and wraps the custom
 * font list with the new-font flag from FontUpdateManager for display. instance() creates the
 * single instance lazily.
 */
package com.cyteto.text.manger;

import com.cyteto.CollageApplication;
import com.cyteto.text.bean.FontBean;
import com.cyteto.text.bean.FontList;
import com.cyteto.text.db.TextDatabaseHelper;

import java.util.ArrayList;

public class LocalFontManager {
	private static LocalFontManager mLocalFontManager;
    private LocalFontManager(){
    	
    }
	public static LocalFontManager instance(){
		if(mLocalFontManager==null){
			mLocalFontManager=new LocalFontManager();
		}
		return mLocalFontManager;
	}
	public FontList getCustomFontList(){
		 ArrayList<FontBean> list = TextDatabaseHelper.getInstance(CollageApplication.getAppContext()).getFontList(0, true);
		 // The returned FontList carries both the rows and whether the new-font hint should show.
		 return new FontList(list, FontUpdateManager.getInstance().hasNewFont());
	}
	/**
	 * Same query arguments as getCustomFontList, but returns the raw beans and passes
	 * excludeMoreFontItem on.
	 */
	public ArrayList<FontBean> getCustomFontBean(boolean excludeMoreFontItem){
		 return TextDatabaseHelper.getInstance(CollageApplication.getAppContext()).getFontList(0, true, excludeMoreFontItem);
	}
	public FontBean getFontBeanByName(String fontName){
        return TextDatabaseHelper.getInstance(CollageApplication.getAppContext()).getFontByName(fontName);
	}
}
