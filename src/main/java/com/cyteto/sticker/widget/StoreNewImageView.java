/*
 * An image view that is shown only when the store for its type has an item newer than the highest
 * id already seen. The constructor reads the type from XML, registers with the shared loader task
 * for that type and listens to that type's preferences. Loaded data raises the newest id, a change
 * to the stored max-shown id lowers the bar, and both lead to the same visibility check. Both
 * listeners are removed on detach.
 */
package com.cyteto.sticker.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.cyteto.sticker.R;
import com.cyteto.sticker.bean.StickerCate;
import com.cyteto.sticker.bean.StoreType;
import com.cyteto.sticker.preference.StorePreference;
import com.cyteto.sticker.task.LoadStickerStoreDataTask;

import java.util.List;

public class StoreNewImageView extends ImageView implements
		LoadStickerStoreDataTask.OnStickerDataLoadedListener,
		SharedPreferences.OnSharedPreferenceChangeListener {

	/**
	 * Highest store item id seen so far; it starts at 0, so ids of 0 or below never raise it.
	 */
	private int mMaxId;
	private int mMaxShownId;
	private LoadStickerStoreDataTask mLoadTask;
	private StorePreference mStorePreference;
	private SharedPreferences mPref;

	public StoreNewImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		int type = getType(attrs);
		init(type);
	}

	public StoreNewImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		int type = getType(attrs);
		init(type);
	}

	public StoreNewImageView(Context context) {
		super(context);
		init(0);
	}

	/**
	 * Returns 0 when the type attribute is absent; the code-only constructor also uses 0.
	 */
	private int getType(AttributeSet attrs) {
		TypedArray typedArray = getContext().obtainStyledAttributes(attrs,
				R.styleable.StoreNewImageView);
		int type = 0;
		if (typedArray.hasValue(R.styleable.StoreNewImageView_type)) {
			type = typedArray.getInt(R.styleable.StoreNewImageView_type,
					0);
		}
		typedArray.recycle();
		return type;
	}

	private void init(int type) {
		// The preference and loader task are chosen by type, so each type keeps its own seen-id
		// record and data.
		mStorePreference = StoreType.getPreference(type);
		mLoadTask = LoadStickerStoreDataTask.getInstance(getContext(), type);
		mLoadTask.addStickerLoadedListener(this);
		mLoadTask.startLoading();

		// Hidden by default; refreshViewVisibility decides once data arrives or the stored id
		// changes.
		setVisibility(View.GONE);
		mMaxShownId = mStorePreference.getMaxShownId(getContext());
		mPref = mStorePreference.getPref(getContext());
		mPref.registerOnSharedPreferenceChangeListener(this);
	}

	/**
	 * Example: ids 3, 7 and 5 make mMaxId 7; with a stored max-shown id of 5 the view becomes
	 * visible, and with 7 it stays gone.
	 */
	@Override
	public void onStickerLoaded(List<StickerCate> stickers) {
		// 计算出最大值
		for (StickerCate stickerCate : stickers) {
			if (stickerCate.getId() > mMaxId) {
				mMaxId = stickerCate.getId();
			}
		}
		refreshViewVisibility();
	}

	private void refreshViewVisibility() {
		setVisibility(mMaxId > mMaxShownId ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Both guards skip cleanup for anything init never set up; the task reference is dropped
		// so the view is not called back after detach.
		if (mPref != null) {
            mPref.unregisterOnSharedPreferenceChangeListener(this);
        }
		if (mLoadTask != null) {
			mLoadTask.removeStickerLoadedListener(this);
			mLoadTask = null;
		}

		super.onDetachedFromWindow();
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		// Only the max-shown-id key is handled; other keys in the same preferences are ignored.
		if ("pref_key_max_shown_id".equals(key)) {
			mMaxShownId = mStorePreference.getMaxShownId(getContext());
			refreshViewVisibility();
		}
	}
}
