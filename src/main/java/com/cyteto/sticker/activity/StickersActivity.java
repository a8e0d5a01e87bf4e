/*
 * Builds the sticker picker's list of categories, draws one tab per category and swaps the content
 * fragment to match the chosen tab. onCreate fills mCates in a fixed order: the recent category
 * when the database has recent stickers, then the eight packaged packs, then the downloaded
 * sticker packs whose files are present. Tab clicks go through selectTab, which records
 * mSelectedCate. A sticker pick stores that sticker as recent and returns it. The store's result
 * edits mCates and redraws every tab through refreshTabs.
 */
package com.cyteto.sticker.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cyteto.sticker.Constants;
import com.cyteto.sticker.PackagedStickers;
import com.cyteto.sticker.R;
import com.cyteto.sticker.bean.PackagedStickerCate;
import com.cyteto.sticker.bean.StickerCate;
import com.cyteto.sticker.bean.StoreType;
import com.cyteto.sticker.db.DatabaseHelper;
import com.cyteto.sticker.db.StickerDatabaseInf;
import com.cyteto.sticker.fragment.PackagedStickerFragment;
import com.cyteto.sticker.fragment.StickerFragment;
import com.cyteto.sticker.fragment.StoreFragment;
import com.cyteto.sticker.fragment.inf.OnStickerSelectedListener;
import com.cyteto.sticker.umeng.UmengUtils;
import com.cyteto.sticker.utils.StickerUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Sticker picker: one tab for the recent stickers (when there are any), one per packaged pack and
 * one per downloaded pack, and a button to the store. A pick is returned as RESULT_OK with the
 * image file's Uri as data and the pack id as the "id" extra.
 */
public class StickersActivity extends Activity implements OnStickerSelectedListener, View.OnClickListener {

	/**
	 * For the recent tab this carries the recent category's id, not the id of the pack the sticker
	 * came from, because onStickerSelected reads mSelectedCate.
	 */
	public static final String RESULT_KEY_ID = "id";
	/**
	 * Checked in onActivityResult so that only the store's result can edit the tabs.
	 */
	private static final int REQUEST_CODE_STORE = 20000;

	/**
	 * Paired by index with PACKAGED_ICONS: onCreate walks PACKAGED_IDS and indexes PACKAGED_ICONS
	 * with the same i, so both arrays must keep the same length.
	 */
	private static final int[] PACKAGED_IDS = { Constants.PACKAGED_STICKER_CATE_ID_0,
			Constants.PACKAGED_STICKER_CATE_ID_1, Constants.PACKAGED_STICKER_CATE_ID_2,
			Constants.PACKAGED_STICKER_CATE_ID_3, Constants.PACKAGED_STICKER_CATE_ID_4,
			Constants.PACKAGED_STICKER_CATE_ID_5, Constants.PACKAGED_STICKER_CATE_ID_6,
			Constants.PACKAGED_STICKER_CATE_ID_7 };
	private static final int[] PACKAGED_ICONS = { R.drawable.com_st_sticker_pack_0,
			R.drawable.com_st_sticker_pack_1, R.drawable.com_st_sticker_pack_2,
			R.drawable.com_st_sticker_pack_3, R.drawable.com_st_sticker_pack_4,
			R.drawable.com_st_sticker_pack_5, R.drawable.com_st_sticker_pack_6,
			R.drawable.com_st_sticker_pack_7 };

	public static final void startActivityForResult(Activity activity, int requestCode) {
		activity.startActivityForResult(new Intent(activity, StickersActivity.class), requestCode);
	}

	/**
	 * Holds one child view per entry of mCates, in the same order; refreshTabs rebuilds all of its
	 * children each time.
	 */
	private LinearLayout mTabs;
	private List<StickerCate> mCates = new ArrayList<StickerCate>();
	/**
	 * onStickerSelected reads this category's id, so selectTab must have set it before any pick
	 * can arrive.
	 */
	private StickerCate mSelectedCate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stickers);
		findViewById(R.id.btn_sticker_store).setOnClickListener(this);
		mTabs = (LinearLayout) findViewById(R.id.ll_sticker_tabs);

		StickerDatabaseInf database = DatabaseHelper.getStickerDatabase(this);
		// Added first, so when there are recent stickers the recent tab sits at index 0 and is the
		// one shown on open.
		if (database.isHasRecentlyStickers()) {
			StickerCate recent = new PackagedStickerCate(R.drawable.com_st_sticker_cate_recent);
			recent.setId(Constants.STICKER_CATE_RECENTLY);
			mCates.add(recent);
		}
		for (int i = 0; i < PACKAGED_IDS.length; i++) {
			StickerCate packaged = new PackagedStickerCate(PACKAGED_ICONS[i]);
			packaged.setId(PACKAGED_IDS[i]);
			mCates.add(packaged);
		}
		// A pack listed in the database gets a tab only if StickerUtils finds it downloaded, so
		// listed packs whose files are gone are left out.
		for (StickerCate cate : database.getDownloadedStickerCatesByType(StoreType.TYPE_STICKER)) {
			if (StickerUtils.isStickerDownloaded(cate)) {
				mCates.add(cate);
			}
		}
		// mCates is never empty here because the packaged packs are always added, so index 0 is
		// the recent tab when present and otherwise the first packaged pack.
		refreshTabs(mCates.get(0));
	}

	/**
	 * Lays out one icon per category and shows the given one.
	 */
	private void refreshTabs(StickerCate selected) {
		mTabs.removeAllViews();
		// Each tab is size wide and full height, with an eighth of size as padding on every side;
		// for example, a size of 64 px gives 8 px padding and a 48 px icon area.
		int size = getResources().getDimensionPixelSize(R.dimen.com_st_sticker_tab_size);
		for (StickerCate cate : mCates) {
			ImageView tab = new ImageView(this);
			tab.setImageDrawable(cate.getLocalPreview(this));
			tab.setScaleType(ImageView.ScaleType.FIT_CENTER);
			tab.setBackgroundResource(R.drawable.com_st_sticker_tab_bg);
			tab.setPadding(size / 8, size / 8, size / 8, size / 8);
			tab.setContentDescription(cate.getName());
			// The category in the tag lets onClick tell a tab from the store button, and lets
			// selectTab find which tab to mark.
			tab.setTag(cate);
			tab.setOnClickListener(this);
			mTabs.addView(tab, new LinearLayout.LayoutParams(size, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		selectTab(selected);
	}

	private void selectTab(StickerCate cate) {
		mSelectedCate = cate;
		for (int i = 0; i < mTabs.getChildCount(); i++) {
			View tab = mTabs.getChildAt(i);
			// equals compares ids only, so a category object that came back from the store still
			// matches its tab.
			tab.setSelected(cate.equals(tab.getTag()));
		}

		Fragment fragment;
		// The recent check must come first, because the recent category is itself a
		// PackagedStickerCate and the instanceof branch would otherwise take it.
		if (cate.getId() == Constants.STICKER_CATE_RECENTLY) {
			List<String> recent = DatabaseHelper.getStickerDatabase(this).getRecentSticker(
					Constants.RECENTLY_STICKER_COUNT);
			fragment = StickerFragment.getInstance(recent.toArray(new String[recent.size()]));
		} else if (cate instanceof PackagedStickerCate) {
			fragment = PackagedStickerFragment.getInstance(PackagedStickers.getPackagedStickerPathsById(cate.getId()));
		} else {
			fragment = StickerFragment.getInstance(cate);
		}
		// replace drops whatever fragment the frame held before, so only one category's stickers
		// are ever on screen.
		getFragmentManager().beginTransaction().replace(R.id.frame_sticker_content, fragment).commit();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_sticker_store) {
			UmengUtils.Sticker.stickerStore(getApplicationContext());
			StoreActivity.startActivityForResult(this, REQUEST_CODE_STORE);
		} else if (v.getTag() instanceof StickerCate) {
			selectTab((StickerCate) v.getTag());
		}
	}

	@Override
	public void onStickerSelected(String stickerPath) {
		// Recorded before finishing, so the pick appears in the recent list on the next open, and
		// the presence of recent stickers decides whether onCreate adds that tab.
		DatabaseHelper.getStickerDatabase(this).addRecentSticker(stickerPath);
		Intent data = new Intent();
		data.setData(Uri.fromFile(new File(stickerPath)));
		data.putExtra(RESULT_KEY_ID, mSelectedCate.getId());
		setResult(RESULT_OK, data);
		finish();
	}

	/**
	 * The store reports the packs downloaded and removed while it was open: removed ones lose
	 * their tab, downloaded ones get one after the packaged packs, newest first, and the first of
	 * them is shown.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Leaving the store without RESULT_OK, or any other request, leaves the tabs as they are.
		if (requestCode != REQUEST_CODE_STORE || resultCode != RESULT_OK) {
			return;
		}
		@SuppressWarnings("unchecked")
		List<StickerCate> removed = (List<StickerCate>) data.getSerializableExtra(StoreFragment.RESULT_KEY_REMOVED_STICKERS);
		@SuppressWarnings("unchecked")
		List<StickerCate> downloaded = (List<StickerCate>) data.getSerializableExtra(StoreFragment.RESULT_KEY_DOWNLOADED_STICKERS);
		if (removed != null) {
			// removeAll matches by id through StickerCate.equals, so the store's deserialized
			// copies remove the local entries.
			mCates.removeAll(removed);
		}
		// Falls back to the first tab when the shown pack was among the removed ones.
		StickerCate selected = mCates.contains(mSelectedCate) ? mSelectedCate : mCates.get(0);
		if (downloaded != null) {
			// Finds the index of the last PackagedStickerCate, which may be the recent tab; the
			// new packs go right after it, ahead of earlier downloads. For example, with the
			// recent tab plus 8 packs, lastPackaged is 8 and the new packs start at index 9.
			int lastPackaged = 0;
			for (int i = 0; i < mCates.size(); i++) {
				if (mCates.get(i) instanceof PackagedStickerCate) {
					lastPackaged = i;
				}
			}
			mCates.addAll(lastPackaged + 1, downloaded);
			// A fresh download takes the selection, replacing the one kept or chosen above.
			selected = downloaded.get(0);
		}
		refreshTabs(selected);
	}
}
