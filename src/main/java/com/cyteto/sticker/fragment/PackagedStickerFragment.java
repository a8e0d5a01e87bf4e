/*
 * Shows a grid of sticker strings passed in through the fragment arguments, drawing each cell with
 * StickerImageLoader and a loading placeholder. When a cell is tapped, the string is turned into
 * its disc cache path by StickerImageLoader.getDiscCachePath, and that path is handed to the
 * hosting activity. The activity is taken as the listener in onActivityCreated only if it
 * implements OnStickerSelectedListener; otherwise mListener stays null and taps are ignored.
 */
package com.cyteto.sticker.fragment;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.cyteto.sticker.R;
import com.cyteto.sticker.fragment.inf.OnStickerSelectedListener;
import com.cyteto.sticker.task.StickerImageLoader;

public class PackagedStickerFragment extends Fragment implements AdapterView.OnItemClickListener {

	private static final String PARAM_KEY_STICKERS = "param_key_stickers";
	private OnStickerSelectedListener mListener;
	
	/**
	 * Puts the varargs array into the arguments bundle so onCreateView can read it back, also
	 * after the framework recreates the fragment. Calling it with no strings stores an empty
	 * array, so the grid shows the empty view.
	 */
	public static final Fragment getInstance(String... stickers) {
		Bundle bundle = new Bundle();
		bundle.putStringArray(PARAM_KEY_STICKERS, stickers);
		Fragment f = new PackagedStickerFragment();
		f.setArguments(bundle);
		return f;
	}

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
		// getCount reads this array's length, so it must be the array that getInstance stored
		// under the same key.
		String[] stickerPaths = getArguments().getStringArray(PARAM_KEY_STICKERS);
		gvStickers.setAdapter(new StickerAdapter(getActivity(), stickerPaths));
		gvStickers.setEmptyView(v.findViewById(R.id.empty));
		gvStickers.setOnItemClickListener(this);

		return v;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The item is the string as given to getInstance; the listener gets the disc cache path,
		// not this string.
		String stickerUrl = (String) parent.getAdapter().getItem(position);
		if (mListener != null) {
			String stickerPath = StickerImageLoader.getInstance(getActivity()).getDiscCachePath(stickerUrl);
			mListener.onStickerSelected(stickerPath);
		}
	}

	class StickerAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		private String[] mStickers;
		private StickerImageLoader mImageLoader;

		public StickerAdapter(Context context, String[] stickers) {
			this.mStickers = stickers;
			mInflater = LayoutInflater.from(context);
			mImageLoader = StickerImageLoader.getInstance(context);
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
			// Every item has id 0; nothing here reads ids.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled cells are reused, and displaySticker runs on every bind so a reused cell
			// gets the image for its new position.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.griditem_sticker, parent, false);
			}

			ImageView ivPreview = (ImageView) convertView.findViewById(R.id.iv_preview);
			mImageLoader.displaySticker(getItem(position), ivPreview, R.drawable.com_st_sticker_sticker_loading);
			return convertView;
		}
	}

}
