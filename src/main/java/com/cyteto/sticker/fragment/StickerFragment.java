package com.cyteto.sticker.fragment;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.cyteto.sticker.R;
import com.cyteto.sticker.bean.StickerCate;
import com.cyteto.sticker.fragment.inf.OnStickerSelectedListener;
import com.cyteto.sticker.utils.StickerUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;

public class StickerFragment extends Fragment implements AdapterView.OnItemClickListener {

	private static final String PARAM_KEY_STICKERS = "param_key_stickers";
	
	/**
	 * Returns null when StickerUtils.isStickerDownloaded reports the category as not downloaded,
	 * so callers have to check the result before adding it.
	 */
	public static final Fragment getInstance(StickerCate cate) {
		Fragment f = null;
		if (StickerUtils.isStickerDownloaded(cate)) {
			File stickerDir = new File(cate.getStickerDirPath());
			File previewFile = new File(stickerDir, "preview.png");
			String[] stickers = null;
			// java.io.File.listFiles gives no fixed order, so the grid order is whatever the file
			// system returns.
			File[] fs = stickerDir.listFiles();
			
			// the preview image is not offered as a sticker
			if (previewFile.exists()) {
				// Sizing example: a directory with 5 files, one of them preview.png, gives a
				// 4-slot array; the loop skips the preview and fills indices 0 to 3.
				stickers = new String[fs.length - 1];
			} else {
				stickers = new String[fs.length];
			}
			int i = 0;
			for (File file : fs) {
				String path = file.getPath();
				// Both File objects are built from the same stickerDir, so equals on their paths
				// finds the preview entry.
				if (!previewFile.equals(file)) {
					stickers[i++] = path;
				}
			}
			
			Bundle b = new Bundle();
			b.putStringArray(PARAM_KEY_STICKERS, stickers);
			f = new StickerFragment();
			f.setArguments(b);
		}
		return f;
	}
	
	/**
	 * Uses the same key as the directory factory, so onCreateView does not depend on which factory
	 * built the fragment.
	 */
	public static final Fragment getInstance(String[] stickers) {
		Bundle bundle = new Bundle();
		bundle.putStringArray(PARAM_KEY_STICKERS, stickers);
		Fragment f = new StickerFragment();
		f.setArguments(bundle);
		return f;
	}
	
	private OnStickerSelectedListener mListener;
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		if (getActivity() instanceof OnStickerSelectedListener) {
			mListener = (OnStickerSelectedListener) getActivity();
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_stickers, container, false);

		GridView gvStickers = (GridView) v.findViewById(R.id.gv_stickers);
		gvStickers.setOnItemClickListener(this);
		gvStickers.setAdapter(new StickerAdapter(getActivity(),getArguments().getStringArray(PARAM_KEY_STICKERS)));
		gvStickers.setEmptyView(v.findViewById(R.id.empty));
		return v;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Unlike PackagedStickerFragment, the adapter item is already a file path and is passed to
		// the listener unchanged.
		String stickerPath = (String) parent.getAdapter().getItem(position);
		if (mListener != null) {
			mListener.onStickerSelected(stickerPath);
		}
	}
	
	public static class StickerAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		private String[] mStickers;
		private ImageLoader mImageLoader;
		/**
		 * ARGB_8888 keeps the alpha channel of the sticker images. Power-of-two sampling
		 * downscales large files. The same placeholder is used for an empty URI, a failed load and
		 * while loading.
		 */
		private DisplayImageOptions mImageOptions = new DisplayImageOptions.Builder()
																			.bitmapConfig(Bitmap.Config.ARGB_8888)
																			.showImageForEmptyUri(R.drawable.com_st_sticker_sticker_loading)
																			.showImageOnFail(R.drawable.com_st_sticker_sticker_loading)
																			.showImageOnLoading(R.drawable.com_st_sticker_sticker_loading)
																			.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
																			.build();

		public StickerAdapter(Context context, String[] stickers) {
			this.mStickers = stickers;
			mInflater = LayoutInflater.from(context);
			mImageLoader = ImageLoader.getInstance();
		}
		
		@Override
		public int getCount() {
			return mStickers.length;
		}

		@Override
		public String getItem(int position) {
			return mStickers[position];
		}

		@Override
		public long getItemId(int position) {
			// All items have id 0; nothing here reads ids.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.griditem_sticker, parent, false);
			}
			
			ImageView ivPreview = (ImageView) convertView.findViewById(R.id.iv_preview);
			// getView binds a fresh load on every call, so a recycled cell shows the image for its
			// current position.
			mImageLoader.displayImage(getStickerPath(position),ivPreview, mImageOptions);
			return convertView;
		}

		private String getStickerPath(int position) {
			return  "file:///" + getItem(position);
		}
	}
}
