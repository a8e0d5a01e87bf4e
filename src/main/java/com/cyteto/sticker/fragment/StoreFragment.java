/*
 * Store page that lists the not-yet-downloaded sticker categories of one store type, with a "new"
 * badge on those whose id is above the highest id recorded as shown. Data comes from the
 * LoadStickerStoreDataTask for the type: initData registers this fragment and starts it,
 * onStickerLoaded builds the list, and swipe-to-refresh restarts it. Tapping a category opens
 * CatePreviewActivity, and the manager menu item opens ManagerActivity. Their results move
 * categories between the downloaded and removed lists and in or out of the adapter. finishPage,
 * run from the up button, turns those lists into the activity result and finishes the activity.
 */
package com.cyteto.sticker.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyteto.stappsdk.utils.BoundDisplayer;
import com.cyteto.sticker.R;
import com.cyteto.sticker.activity.CatePreviewActivity;
import com.cyteto.sticker.activity.ManagerActivity;
import com.cyteto.sticker.bean.StickerCate;
import com.cyteto.sticker.bean.StoreType;
import com.cyteto.sticker.preference.StorePreference;
import com.cyteto.sticker.task.LoadStickerStoreDataTask;
import com.cyteto.sticker.utils.StickerUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class StoreFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener,
		LoadStickerStoreDataTask.OnStickerDataLoadedListener, SwipeRefreshLayout.OnRefreshListener {

	
	
	/**
	 * The two request codes let onActivityResult tell a preview result from a manager result.
	 */
	private static final int REQUEST_CODE_STICKER_PREVIEW = 10000;
	private static final int REQUEST_CODE_STICKER_MANAGER = 10001;
	public static final String PARAM_KEY_TYPE = "param_key_type";
	public static final String RESULT_KEY_DOWNLOADED_STICKERS = "result_key_downloaded_stickers";
	public static final String RESULT_KEY_REMOVED_STICKERS = "result_key_removed_stickers";

	/**
	 * The type is read back in initData; without arguments mType stays 0.
	 */
	public static final Fragment getInstance(int type) {
		Bundle b = new Bundle();
		b.putInt(PARAM_KEY_TYPE, type);
		Fragment f = new StoreFragment();
		f.setArguments(b);
		return f;
	}

	/**
	 * Set in onAttach only when the activity implements the interface; it stays null otherwise.
	 */
	private OnStoreItemDownloadedListener mListener;
	private ListView mLvStickerCate;
	private StickerStoreStickerCateAdapter mAdapter;
	private int mType;
	private View mContentView;
	/**
	 * Only used for the elapsed-time log lines.
	 */
	private long startTime;
	/**
	 * Categories downloaded during this visit, newest first because addStickerCates inserts at
	 * index 0. A removal through the manager takes them out again.
	 */
	private ArrayList<StickerCate> mDownloadedStickers = new ArrayList<StickerCate>();
	/**
	 * Categories removed through the manager during this visit; a later download from the preview
	 * takes a category back out.
	 */
	private ArrayList<StickerCate> mRemovedStickers = new ArrayList<StickerCate>();
	/**
	 * Categories already downloaded, and not in this visit, when the list loaded. finishPage
	 * filters these out of the reported downloads.
	 */
	private ArrayList<StickerCate> mAlreadyHadStickers = new ArrayList<StickerCate>();
	private StorePreference mStorePreference;
	private SwipeRefreshLayout mRefreshLayout;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		if (activity instanceof OnStoreItemDownloadedListener) {
			mListener = (OnStoreItemDownloadedListener) activity;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// The menu resource depends on isV7, which initActionBar sets in onViewCreated; a menu
		// inflated before that would use the non-v7 resource.
		inflater.inflate(isV7 ? R.menu.menu_sticker_store_v7  : R.menu.menu_sticker_store, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// Up navigation ends the page through finishPage so the collected changes become the
		// activity result.
		if (id == android.R.id.home) {
			finishPage();
		} else if (id == R.id.item_manager) {
			ManagerActivity.startActivityForResult(this, REQUEST_CODE_STICKER_MANAGER, mType);
		}

		return super.onOptionsItemSelected(item);
	}
	
	private boolean isV7 = false;
	private void initActionBar() {
		Activity activity = getActivity();
		// AppCompatActivity is checked first because it is also an Activity; every other activity
		// falls to the platform action bar branch.
		if (activity instanceof AppCompatActivity) {
			isV7 = true;
			AppCompatActivity acty = (AppCompatActivity) activity;
			ActionBar actionBar = acty.getSupportActionBar();
			actionBar.setTitle(R.string.com_cyteto_sticker_page_title_store);
			actionBar.setDisplayUseLogoEnabled(false);
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setDisplayShowHomeEnabled(false);
		} else if (activity instanceof Activity) {
			android.app.ActionBar actionBar = activity.getActionBar();
			actionBar.setTitle(R.string.com_cyteto_sticker_page_title_store);
			actionBar.setDisplayUseLogoEnabled(false);
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setDisplayShowHomeEnabled(false);
		}
	}
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_sticker_store, container, false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mContentView = view;
		// initRefresh has to run before initData, because initData calls setRefreshing on
		// mRefreshLayout.
		setHasOptionsMenu(true);
		initActionBar();
		initRefresh(view);
		initData();
	}

	private void initRefresh(View view) {
		mRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.srl_store);
		mRefreshLayout.setColorSchemeColors(Color.parseColor("#389e86"), Color.parseColor("#57c6ab"), Color.parseColor("#87e9d2"), Color.parseColor("#aef8e6"));
		mRefreshLayout.setOnRefreshListener(this);
	}
	
	private void initData() {
		Bundle b = getArguments();
		if (b != null) {
			mType = b.getInt(PARAM_KEY_TYPE, 0);
		}
		
		// The preference for this type holds the max shown id used for the new badges and the last
		// request time reset in onRefresh.
		mStorePreference = StoreType.getPreference(mType);
		
		LoadStickerStoreDataTask t = LoadStickerStoreDataTask.getInstance(getActivity(), mType);
		t.addStickerLoadedListener(this);
		t.startLoading();
		startTime = System.currentTimeMillis();
		// The spinner stays on until onStickerLoaded turns it off.
		mRefreshLayout.setRefreshing(true);
	}
	
	@Override
	public void onStickerLoaded(List<StickerCate> cates) {
		Log.e("STORE", "" + (System.currentTimeMillis() - startTime));
		mRefreshLayout.setRefreshing(false);
		// A null or empty result stops the spinner but leaves the list as it was; on the first
		// load that means no adapter is set.
		if (cates != null && cates.size() > 0) {
			initViews(mContentView, cates);
		}
	}
	
	private void initViews(View v, List<StickerCate> cates) {
		List<StickerCate> notDownloadedCates = new ArrayList<StickerCate>();
		
		// Highest id among not-downloaded categories that are above maxShownId; it stays 0 when
		// none are.
		int maxNotShownId = 0;
		int maxShownId = mStorePreference.getMaxShownId(getActivity().getApplicationContext());
		Log.e("STORE", "" + (System.currentTimeMillis() - startTime));
		// cates with an id above the stored max shown id are marked as new
		for (StickerCate cate : cates) {
			boolean downloaded = StickerUtils.isStickerDownloaded(cate);
			if (!downloaded) {
				int cateId = cate.getId();
				// Example: maxShownId 12 and not-downloaded ids 10, 13 and 15. Id 10 is marked
				// shown, 13 and 15 get the badge, and maxNotShownId ends at 15.
				cate.setShown(cateId <= maxShownId);
				notDownloadedCates.add(cate);
				if (cateId >maxShownId && cateId > maxNotShownId) {
					maxNotShownId = cateId;
				}
			} else if (!mDownloadedStickers.contains(cate)) {
				mAlreadyHadStickers.add(cate);
			}
		}
		Log.e("STORE", "load time use is " + (System.currentTimeMillis() - startTime));
		mLvStickerCate = (ListView) v.findViewById(R.id.lv_sticker_cate);
		// Each load builds a new adapter from only the not-downloaded categories, replacing any
		// earlier one.
		mAdapter = new StickerStoreStickerCateAdapter(getActivity(), notDownloadedCates);
		mLvStickerCate.setAdapter(mAdapter);
		mLvStickerCate.setEmptyView(v.findViewById(R.id.empty));
		mLvStickerCate.setOnItemClickListener(this);
		
		// The stored value only grows. In the example above 15 is saved, so on the next load ids
		// up to 15 show no badge.
		if (maxNotShownId > maxShownId) {
			mStorePreference.setMaxShownId(getActivity().getApplicationContext(), maxNotShownId);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		StickerCate cate = (StickerCate) parent.getAdapter().getItem(position);
		// The preview is started first; then the badge is hidden in place by its tag, and the flag
		// is set so the next bind also hides it.
		CatePreviewActivity.startActivityForResult(this, mType, cate, REQUEST_CODE_STICKER_PREVIEW);
		if (!cate.isShown()) {
			setStickerCateShown(view, cate);
			cate.setShown(true);
		}
	}
	
	private void setStickerCateShown(View parent, StickerCate cate) {
		if (parent != null) {
			// Uses the same tag string that getView set on the badge view.
			View v = parent.findViewWithTag(StickerStoreStickerCateAdapter.getNewStickerTag(cate.getId()));
			if (v != null) {
				v.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onClick(View view) {
		
	}

	@Override
	public void onDestroy() {
		// Unregisters from the task so a load that finishes later does not call back into this
		// fragment.
		LoadStickerStoreDataTask.getInstance(getActivity(), mType).removeStickerLoadedListener(this);
		super.onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is handled. The extra keys here are literal strings and must match the
		// ones the started activities put into their result.
		if (resultCode == Activity.RESULT_OK) {
			if (REQUEST_CODE_STICKER_PREVIEW == requestCode) {
				StickerCate cate = (StickerCate) data.getSerializableExtra("result_key_downloaded_sticker_cate");
				addStickerCates(cate);
				
				// The host is told only when the preview result carries the back-to-view extra and
				// the host implements the listener.
				if (data.hasExtra("result_key_back_to_view") && mListener != null) {
					mListener.onStoreItemDownloadConfirmed();
				}
			} else if (REQUEST_CODE_STICKER_MANAGER == requestCode) {
				List<StickerCate> cates = (List<StickerCate>) data.getSerializableExtra("result_key_removed_sticker_cates");
				removeStickerCates(cates);
			}
		}
	}
	
	/**
	 * Removed categories are appended to the end of the store list, and dropped from this visit's
	 * downloads.
	 */
	private void removeStickerCates(List<StickerCate> cates) {
		this.mRemovedStickers.addAll(cates);
		this.mDownloadedStickers.removeAll(cates);
		if (mAdapter != null) {
			mAdapter.addStickerCates(cates);
		}
	}
	
	/**
	 * The newly downloaded category leaves the store list and the removed list, and goes to the
	 * front of the downloads.
	 */
	private void addStickerCates(StickerCate cate) {
		this.mDownloadedStickers.add(0, cate);
		this.mRemovedStickers.remove(cate);
		if (mAdapter != null) {
			mAdapter.removeStickerCate(cate);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The stored view goes away with the view hierarchy.
		mContentView = null;
	}
	
	private static class StickerStoreStickerCateAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		private List<StickerCate> mCates;
		/**
		 * Prefix plus category id gives one tag per category, for example id 7 gives
		 * "tag_new_sticker_cate_7".
		 */
		private static final String TAG_NEW_STICKER_CATE = "tag_new_sticker_cate_";
		/**
		 * Previews are cached on disc only, decoded as RGB_565, and drawn through BoundDisplayer,
		 * with one placeholder for empty, failed and loading states.
		 */
		private DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
																		   .displayer(new BoundDisplayer())
																		   .cacheInMemory(false)
																		   .cacheOnDisc(true)
																		   .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
																		   .bitmapConfig(Bitmap.Config.RGB_565)
																		   .showImageForEmptyUri(R.drawable.com_st_sticker_cate_preview_loading)
																		   .showImageOnFail(R.drawable.com_st_sticker_cate_preview_loading)
																		   .showImageOnLoading(R.drawable.com_st_sticker_cate_preview_loading)
																		   .build();
		private ImageLoader mImageLoader;
		
		public static final Object getNewStickerTag(int cateId) {
			return TAG_NEW_STICKER_CATE + cateId;
		}
		
		public StickerStoreStickerCateAdapter(Context context, List<StickerCate> cates) {
			this.mCates = cates;
			mInflater = LayoutInflater.from(context);
			mImageLoader = ImageLoader.getInstance();
		}
		
		/**
		 * The list is only refreshed when the category was actually in it.
		 */
		public void removeStickerCate(StickerCate cate) {
			if (mCates.remove(cate)) {
				notifyDataSetChanged();
			}
		}
		
		public void addStickerCates(List<StickerCate> cates) {
			mCates.addAll(cates);
			notifyDataSetChanged();
		}
		
		@Override
		public int getCount() {
			return mCates.size();
		}

		@Override
		public StickerCate getItem(int position) {
			return mCates.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The category id serves as the row id.
			return getItem(position).getId();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.listitem_stickerstoreactivity_sticker_cate, parent, false);
			}
			
			StickerCate cate = getItem(position);
			
			ImageView ivPreview = (ImageView) convertView.findViewById(R.id.iv_preview);
			mImageLoader.displayImage(cate.getPreviewUrl(), ivPreview, mOptions);
			TextView tvPrice = (TextView) convertView.findViewById(R.id.tv_price);
			String price = cate.getPrice();
			tvPrice.setText(price);
			
			ImageView ivNew = (ImageView) convertView.findViewById(R.id.iv_new);
			// The tag is reset on every bind, so on a recycled row it names the category the row
			// now shows, which lets setStickerCateShown find the right badge.
			ivNew.setTag(getNewStickerTag(cate.getId()));
			ivNew.setVisibility((cate.isShown()) ? View.GONE : View.VISIBLE);
			return convertView;
		}
	}
	
	public void finishPage() {
		// Example: downloads in this visit [B, A], with A also in mAlreadyHadStickers; only [B] is
		// reported.
		mDownloadedStickers.removeAll(mAlreadyHadStickers);
		int downloadSize = mDownloadedStickers.size();
		int removedSize = mRemovedStickers.size();
		
		// With no downloads and no removals the result is RESULT_CANCELED; otherwise each list is
		// added only when it is non-empty.
		if (removedSize > 0 || downloadSize > 0 ) {
			Intent data = new Intent();
			if (downloadSize > 0) {
				data.putExtra(RESULT_KEY_DOWNLOADED_STICKERS, mDownloadedStickers);
			}
			
			if (removedSize > 0) {
				data.putExtra(RESULT_KEY_REMOVED_STICKERS, mRemovedStickers);
			}
			getActivity().setResult(Activity.RESULT_OK, data);
		} else {
			getActivity().setResult(Activity.RESULT_CANCELED);
		}
		// Stops the shared ImageLoader before the activity finishes.
		ImageLoader.getInstance().stop();
		getActivity().finish();
	}

	public interface OnStoreItemDownloadedListener {
		void onStoreItemDownloadConfirmed();
	}

	@Override
	public void onRefresh() {
		// The refresh reuses the listener registered in initData. The spinner that the layout
		// shows on a swipe is turned off in onStickerLoaded.
		mStorePreference.setLastRequestTime(getActivity(), 0);
		LoadStickerStoreDataTask.getInstance(getActivity(), mType).startLoading();
	}
}
