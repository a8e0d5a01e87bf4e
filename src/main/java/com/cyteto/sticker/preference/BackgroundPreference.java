/*
 * Names the SharedPreferences file that holds the store request state for backgrounds.
 */
package com.cyteto.sticker.preference;

/**
 * 背景贴图的网络数据都会存放于此
 */
public class BackgroundPreference extends StorePreference {
	public final String PREF_NAME = "background.pref";

	@Override
	public String getPrefName() {
		return PREF_NAME;
	}
}
