/*
 * Maps a store type constant to a new preference object: TYPE_STICKER gives a StickerPreference
 * and TYPE_BACKGROUND a BackgroundPreference.
 */
package com.cyteto.sticker.bean;

import com.cyteto.sticker.preference.BackgroundPreference;
import com.cyteto.sticker.preference.StickerPreference;
import com.cyteto.sticker.preference.StorePreference;

public class StoreType {
	
	public static final int TYPE_STICKER = 0;
	public static final int TYPE_BACKGROUND = 1;
	
	public static StorePreference getPreference(int currentType) {
		// Stays null for any other type value, so callers receive null for an unknown type.
		StorePreference preference = null;
		switch(currentType) {
		case TYPE_BACKGROUND:
			preference = new BackgroundPreference();
			break;
		case TYPE_STICKER:
			preference = new StickerPreference();
			break;
		}
		return preference;
	}
}
