/*
 * Loads sticker thumbnails into ImageViews on a five-thread pool. It looks first in an in-memory
 * LRU of weak references, then in files under the app cache directory named by the MD5 of the URL,
 * then over the network. Each view is tagged with its URL when a task is built. The result is
 * posted to mHandler, which sets the image only if the tag still matches, so a reused view shows
 * its latest request. getInstance creates the singleton and starts the pool; release shuts the
 * pool down, and a later getInstance starts a new one.
 */
package com.cyteto.sticker.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.assist.deque.LIFOLinkedBlockingDeque;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 贴图的缩略图的图片加载器，其只保存在磁盘缓存中
 */
public class StickerImageLoader {
	private static final int MSG_WHAT_LOADED_OVER = 50000;
	private static final String TAG = "stickerImageLoader";
	/**
	 * 2 * 1024 * 1024 bytes; StickerLruCache counts each entry as width × height × 4.
	 */
	private static final int CACHE_MAX_SIZE = 2 * 1024 * 1024;// 2M
	private static StickerImageLoader mInstance;

	private File mCacheDir; // 图片缓存目录
	private FileNameGenerator fileNameGenerator; // 生成缓存文件名规则
	private ThreadPoolExecutor mThreadPool; // 加载图片的任务的线程池
	private StickerLruCache mCache = new StickerLruCache(CACHE_MAX_SIZE); // 使用一级缓存来替代在内存中保存

	/**
	 * Starts true, so displaySticker does nothing until init has run.
	 */
	private boolean isShutDown = true; // 标记任务是否正在关闭
	private boolean isInited = false; // 标记线程池等是否初始化

	/**
	 * 任务加载之后的结果
	 */
	static class LoadResult {
		public final ImageView imageView; // 对应的ImageView
		public final String path; // 网络图片URL
		public final Bitmap bitmap; // 加载的图片
		public final int emptyDrawableResId;// 空图片的Id

		public LoadResult(String path, Bitmap bitmap, ImageView imageView, int emptyDrawableResId) {
			this.path = path;
			this.bitmap = bitmap;
			this.imageView = imageView;
			this.emptyDrawableResId = emptyDrawableResId;
		}

		/**
		 * bitmap是否为空
		 */
		public boolean isEmpty() {
			// A recycled bitmap counts as empty because it can no longer be drawn.
			return bitmap == null || bitmap.isRecycled();
		}

		/**
		 * 图片的Tag与图片是否匹配
		 */
		public boolean isImageCorrect() {
			Object tag = imageView.getTag();
			// The view's tag holds the URL of its latest request; a mismatch means the view now
			// belongs to another sticker, and this result is dropped.
			return tag != null && tag.equals(path);
		}

		/**
		 * 为ImageView设置图片
		 */
		public void setImage() {
			if (isImageCorrect()) {
				if (isEmpty()) {
					imageView.setImageResource(emptyDrawableResId);
				} else {
					imageView.setImageBitmap(bitmap);
				}
			}
		}
	}

	/**
	 * 获取图片的任务
	 */
	class LoadStickerTask implements Runnable {
		private static final int READ_TIME_OUT = 10000;
		private static final int CONNECTION_TIME_OUT = 10000;

		private String path; // 网络图片URL
		private ImageView imageView; // 对应的ImageView
		private int emptyDrawableResId; // 空图片的Id

		public LoadStickerTask(String path, ImageView imageView, int emptyDrawableResId) {
			this.path = path;
			this.imageView = imageView;
			this.emptyDrawableResId = emptyDrawableResId;
			if (imageView != null) {
				// Tags the view on the caller's thread before the task is queued, so a later
				// request for the same view supersedes this one.
				this.imageView.setTag(path);
			}
		}

		@Override
		public void run() {
			Bitmap bitmap = null;
			if (!TextUtils.isEmpty(path)) {
				WeakReference<Bitmap> weakReference = mCache.get(path);
				if (weakReference != null) {
					bitmap = weakReference.get();
				}

				// A missing or recycled bitmap falls through to the next source.
				if (isNeedLoadBitmap(bitmap)) {
					Log.e(TAG, "load from disc cache " + path);
					bitmap = loadBitmapFromDiskCache();
				}

				if (isNeedLoadBitmap(bitmap)) {
					Log.e(TAG, "load from internet" + path);
					// A URL containing ".gif" anywhere is copied to disk as raw bytes and decoded
					// from the file. Other images are decoded from the stream and then saved as
					// PNG.
					boolean isGif = path.contains(".gif");
					bitmap = loadBitmapFromNet(isGif);
					if (bitmap != null && !isGif) {
						compressBitmap(bitmap);
					}
				}
			}

			// With no view there is nowhere to deliver, so such a task only fetches and fills the
			// disk cache.
			if (imageView != null) {
				LoadResult result = new LoadResult(path, bitmap, imageView, emptyDrawableResId);
				Message msg = mHandler.obtainMessage(MSG_WHAT_LOADED_OVER, result);
				mHandler.sendMessage(msg);
			}
		}

		/**
		 * 判断图片是否为空
		 */
		private boolean isNeedLoadBitmap(Bitmap bitmap) {
			return bitmap == null || bitmap.isRecycled();
		}

		/**
		 * 从磁盘缓存中获取图片信息
		 */
		private Bitmap loadBitmapFromDiskCache() {
			// Uses the same file-name rule as compressBitmap and getDiscCachePath, so all three
			// agree on where a URL's image is stored.
			File file = new File(mCacheDir, fileNameGenerator.generate(path));
			if (file.exists() && file.isFile()) {
				try {
					// Throwable is caught so that an OutOfMemoryError during decoding also yields
					// null instead of ending the worker.
					return BitmapFactory.decodeFile(file.getPath());
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
			return null;
		}

		/**
		 * 将由网络获取的图片以PNG格式保存到磁盘缓存
		 */
		private void compressBitmap(Bitmap bitmap) {
			File file = new File(mCacheDir, fileNameGenerator.generate(path));
			FileOutputStream out = null;
			try {
				out = new FileOutputStream(file);
				// The quality value is ignored for PNG, which is lossless.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} finally {
				if (out != null)
					try {
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
			}
		}

		/**
		 * 从网络加载图片
		 * 
		 * @param isGif 是否为GIF图片
		 */
		private Bitmap loadBitmapFromNet(boolean isGif) {
			InputStream is = null;
			Bitmap bitmap = null;
			try {
				URL url = new URL(path);
				URLConnection connection = url.openConnection();
				connection.setReadTimeout(READ_TIME_OUT);
				connection.setConnectTimeout(CONNECTION_TIME_OUT);
				is = connection.getInputStream();

				if (isGif) {// GIF图片不进行转换
					// 由于加载的是GIF，不能直接转换为Bitmap，所以需要直接以文件的方式存储
					File file = new File(mCacheDir, "tmpfile_" + System.currentTimeMillis());
					FileOutputStream out = new FileOutputStream(file);
					byte[] buffer = new byte[4096];
					int len = 0;
					try {
						while ((len = is.read(buffer)) != -1) {
							out.write(buffer, 0, len);
						}
					} finally {
						out.close();
						// len is -1 only when the read loop reached end of stream; otherwise a
						// read failed part-way and the partial file is deleted.
						if (len != -1) {
							file.delete();
						}
					}
					file.renameTo(new File(mCacheDir, fileNameGenerator.generate(path)));
					bitmap = loadBitmapFromDiskCache();
				} else {
					bitmap = BitmapFactory.decodeStream(is);
				}

			} catch (Throwable e) {
				e.printStackTrace();
			} finally {
				if (is != null)
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
			}

			return bitmap;
		}
	}

	/**
	 * 初始化线程池和其它工具
	 */
	private synchronized void init() {
		if (!isInited) {
			fileNameGenerator = new Md5FileNameGenerator();
			// Five core and five maximum threads with no keep-alive. The LIFO deque runs the most
			// recently queued task first, so the views requested last load before older ones.
			mThreadPool = new ThreadPoolExecutor(5, 5, 0, TimeUnit.MILLISECONDS, new LIFOLinkedBlockingDeque<Runnable>());
			isShutDown = false;
			isInited = true;
		}
	}

	private StickerImageLoader(Context ctx) {
		// Uses the app cache directory and creates it if it is missing.
		setDiscCacheDir(ctx.getCacheDir());
	}

	/**
	 * 获取实例
	 */
	public final synchronized static StickerImageLoader getInstance(Context ctx) {
		if (mInstance == null) {
			mInstance = new StickerImageLoader(ctx);
		}

		// Runs init again after release, which builds a fresh pool.
		if (!mInstance.isInited) {
			mInstance.init();
		}
		return mInstance;
	}

	public synchronized boolean isInited() {
		return isInited;
	}

	/**
	 * 释放内存
	 */
	public synchronized void release() {
		// From here until init runs again, isReady is false and displaySticker ignores calls.
		isShutDown = true;
		isInited = false;

		// 清除缓存图片，关闭线程池
		mCache.evictAll();
		if (mThreadPool != null) {
			// shutdown lets queued and running tasks finish, so their results can still reach
			// views.
			mThreadPool.shutdown();
			mThreadPool = null;
		}
	}

	/**
	 * 显示贴图
	 * 
	 * @param path 贴图的URL
	 * @param imageView 要显示的载体
	 * @param emptyDrawableResId 加载贴图为空时，给imageView一个默认的资源图
	 */
	public synchronized void displaySticker(String path, ImageView imageView, int emptyDrawableResId) {
		if (isReady()) {
			// Shows the placeholder at once so the view does not keep a previous sticker while
			// this one loads.
			doPreOperation(imageView, emptyDrawableResId);
			mThreadPool.execute(new LoadStickerTask(path, imageView, emptyDrawableResId));
		}
	}

	/*
	 * 预先处理，在要加载的之前将imageview设置为没有图片的状态，免得出现一些奇怪的图
	 */
	private void doPreOperation(ImageView imageView, int res) {
		if (imageView == null) {
			return;
		}

		imageView.setImageResource(res);
	}

	/*
	 * 检测图片加载器是否准备好，如果正在关闭或者未初始化则返回false
	 */
	private boolean isReady() {
		return !isShutDown && isInited;
	}

	/**
	 * 设置磁盘缓存文件夹
	 */
	public void setDiscCacheDir(File dir) {
		this.mCacheDir = dir;
		checkDir(dir);
	};

	/**
	 * 检查文件夹是否存在 如果不存在则新创建一个
	 */
	private void checkDir(File dirFile) {
		if (!dirFile.exists() || !dirFile.isDirectory()) {
			dirFile.mkdirs();
		}
	};

	/**
	 * 获取文件完整名
	 */
	public String getDiscCachePath(String uri) {
		// Needs init to have run, since fileNameGenerator is created there.
		File file = new File(mCacheDir, fileNameGenerator.generate(uri));
		return file.getPath();
	}

	/**
	 * Built with the no-argument constructor, so it runs on the looper of the thread that first
	 * called getInstance.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			LoadResult result = (LoadResult) msg.obj;
			if (result != null) {
				result.setImage();
			}
		}
	};

}
