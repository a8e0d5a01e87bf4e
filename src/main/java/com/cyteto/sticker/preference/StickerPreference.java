/*
 * Names the SharedPreferences file that holds the store request state for stickers.
 */
package com.cyteto.sticker.preference;

/**
 * 贴图的网络数据都会存放于此
 */
public class StickerPreference extends StorePreference {
	public final String PREF_NAME = "sticker.pref";

	@Override
	public String getPrefName() {
		return PREF_NAME;
	}

}
