/*
 * Loads the store item list for one store type, reading the local database first. When the device
 * language has changed since the last request, or a day has passed, it replaces that type's rows
 * with the server list. getInstance keeps one instance per type in a static SparseArray.
 * startLoading does the work on a background thread and posts the result to mHandler. The handler
 * clears the loading flag and passes the list to every registered listener, on the thread that
 * built the instance.
 */
package com.cyteto.sticker.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.cyteto.stappsdk.utils.DoPost;
import com.cyteto.stappsdk.utils.STAppUtils;
import com.cyteto.sticker.Constants;
import com.cyteto.sticker.bean.StickerCate;
import com.cyteto.sticker.bean.StoreType;
import com.cyteto.sticker.db.DatabaseHelper;
import com.cyteto.sticker.db.StickerDatabaseInf;
import com.cyteto.sticker.preference.StorePreference;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 加载商店相关的数据,数据优先会在本地，如果本地没有，或者满足重新更新的条件，那将从网络加载;<br>
 * <b>注意：这里注意要与数据的类型对应</b> <br>
 */
public class LoadStickerStoreDataTask {
	private static final int MSG_WHAT_LOADED = 60000;
	/**
	 * Entries are only ever put, never removed, so each type keeps its task and its listeners for
	 * the life of the process.
	 */
	private static SparseArray<LoadStickerStoreDataTask> mInstances = new SparseArray<LoadStickerStoreDataTask>();

	private Context mContext;
	private int mType;
	private boolean isLoading = false;
	private StorePreference mStorePreference;
	/**
	 * 24 * 60 * 60 * 1000 = 86,400,000 ms; a stored list older than this is fetched again.
	 */
	private static final long REQUEST_DELAY_TIME = 24 * 60 * 60 * 1000;// 24h一次

	private List<OnStickerDataLoadedListener> mListeners = new ArrayList<OnStickerDataLoadedListener>();
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_WHAT_LOADED:
				// Cleared on the handler thread only after the worker has posted its result, so
				// startLoading calls made during a run return early.
				isLoading = false;

				synchronized (mListeners) {
					if (mListeners.size() > 0) {
						@SuppressWarnings("unchecked")
						List<StickerCate> list = (List<StickerCate>) msg.obj;
						for (OnStickerDataLoadedListener listener : mListeners) {
							listener.onStickerLoaded(list);
						}
					}
				}

				break;
			}
		}
	};

	private LoadStickerStoreDataTask(Context ctx, int type) {
		// Keeps the application context, so the long-lived static instance holds no Activity.
		mContext = ctx.getApplicationContext();

		mType = type;
		// The preference subclass is chosen by type, so each type tracks its own request time and
		// language.
		mStorePreference = StoreType.getPreference(type);
	}

	/**
	 * Synchronized so that two callers asking for the same type at the same time get a single
	 * instance.
	 */
	public final synchronized static LoadStickerStoreDataTask getInstance(Context ctx, int type) {

		LoadStickerStoreDataTask task = mInstances.get(type);
		if (task == null) {
			task = new LoadStickerStoreDataTask(ctx, type);
			mInstances.put(type, task);
		}

		return task;
	}

	/**
	 * 开始加载
	 */
	public void startLoading() {

		if (isLoading()) {
			return;
		}

		new Thread() {
			@Override
			public void run() {
				// The local rows are always read first; they are what listeners receive when no
				// reload is due or the fetch fails.
				List<StickerCate> list = DatabaseHelper.getStickerDatabase(mContext).getStickersByType(mType);

				if (isNeedToReload()) {
					Log.e("STORE", "start load web store info");
					// Indexes the stored rows by id so the server parse can carry over local
					// state: looked, directory path and download time.
					SparseArray<StickerCate> fromDb = new SparseArray<StickerCate>();
					for (StickerCate cate : list) {
						fromDb.put(cate.getId(), cate);
					}

					try {
						list = loadStickerFromInternet(fromDb);
						StickerDatabaseInf database = DatabaseHelper.getStickerDatabase(mContext);
						// Old rows for this type are deleted before the new list is inserted. The
						// request language and time are saved only after the fetch and both
						// database steps succeed, so any failure leaves the reload due on the next
						// call.
						database.deleteAllByType(mType);
						database.insertStickerCate(list);

						mStorePreference.setLastRequestLanguage(mContext, Locale.getDefault().getLanguage());
						mStorePreference.setLastRequestTime(mContext, System.currentTimeMillis());
					} catch (Exception e) {
						// Failures are only logged and the result is still posted. It carries the
						// database rows if the fetch threw, or the server list if a later database
						// step threw.
						e.printStackTrace();
					}
				}

				Message msg = mHandler.obtainMessage(MSG_WHAT_LOADED, list);
				mHandler.sendMessage(msg);
			};
		}.start();

		// Set on the calling thread once the worker has been started; only the handler clears it.
		isLoading = true;

	}

	private List<StickerCate> loadStickerFromInternet(SparseArray<StickerCate> fromDb) throws Exception {

		// The request body sends the current language, the app id, platform 0 and this task's
		// store type.
		JSONObject jsonObj = new JSONObject();
		jsonObj.put("lang", Locale.getDefault().getLanguage());
		jsonObj.put("appId", STAppUtils.getRCAdId(mContext));
		jsonObj.put("plat", 0);
		jsonObj.put("type", mType);

		String result = DoPost.doPost("http://store.example/web/stickNew/getStickList.do", jsonObj.toString());

		List<StickerCate> list = new ArrayList<StickerCate>();

		// An empty body or a non-success status throws, which makes startLoading keep and deliver
		// the database rows.
		if (!TextUtils.isEmpty(result)) {
			JSONObject resultObject = new JSONObject(result);
			int status = resultObject.getInt("status");

			if (status == Constants.RESPONSE_STATE_SUCCESS) {
				JSONArray array = resultObject.getJSONArray("list");

				for (int i = 0; i < array.length(); i++) {
					jsonObj = array.getJSONObject(i);

					int id = jsonObj.optInt("id");
					// Null when the server lists an id that is not stored locally; the
					// carried-over fields then default to false, 0 and null.
					StickerCate cate = fromDb.get(id);

					String name = jsonObj.optString("name");
					String previewUrl = jsonObj.optString("url");
					String downloadUrl = jsonObj.optString("zipUrl");
					String md5 = jsonObj.optString("zipMd5");
					String price = jsonObj.optString("price");
					long size = jsonObj.optLong("size");
					StickerCate serverCate = new StickerCate();
					serverCate.setDownloadUrl(downloadUrl);
					serverCate.setId(id);
					serverCate.setMd5(md5);
					serverCate.setName(name);
					serverCate.setPreviewUrl(previewUrl);
					serverCate.setPrice(price);
					// Every server row starts as not shown; only looked, directory path and
					// download time are kept from the local copy.
					serverCate.setShown(false);
					serverCate.setSize(size);
					serverCate.setType(mType);
					list.add(serverCate);

					boolean looked = false;
					long downloadTime = 0;
					String stickerDirPath = null;

					if (cate != null) {
						looked = cate.isLooked();
						stickerDirPath = cate.getStickerDirPath();
						downloadTime = cate.getDownloadTime();
					}

					serverCate.setLooked(looked);
					serverCate.setStickerDirPath(stickerDirPath);
					serverCate.setDownloadTime(downloadTime);
				}
			} else {
				throw new Exception("store list status " + status);
			}
		} else {
			throw new Exception("empty store list answer");
		}

		return list;
	}

	/**
	 * 是否需要从远程服务器上获取更新贴图信息
	 */
	private boolean isNeedToReload() {
		// 首先判断语言是否更新
		return !Locale.getDefault().getLanguage().equals(mStorePreference.getLastRequestLanguage(mContext))
				|| (System.currentTimeMillis() - mStorePreference.getLastRequestTime(mContext)) >= REQUEST_DELAY_TIME;
	}

	/**
	 * 是否正在加载
	 */
	public boolean isLoading() {
		return isLoading;
	}

	/**
	 * 贴图加载数据的监听
	 */
	public interface OnStickerDataLoadedListener {
		public void onStickerLoaded(List<StickerCate> list);
	}

	/**
	 * 添加贴图数据加载监听
	 */
	public void addStickerLoadedListener(OnStickerDataLoadedListener listener) {
		// Guarded by the list's own lock because the handler iterates the same list while it
		// delivers results.
		synchronized (mListeners) {
			mListeners.add(listener);
		}
	}

	/**
	 * 移除贴图数据加载监听
	 */
	public void removeStickerLoadedListener(OnStickerDataLoadedListener listener) {
		synchronized (mListeners) {
			mListeners.remove(listener);
		}
	}

}
