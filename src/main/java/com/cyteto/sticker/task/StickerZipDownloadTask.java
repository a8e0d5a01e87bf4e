package com.cyteto.sticker.task;

import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载贴图的zip文件
 * <p>
 * 暂时没有提供断点传输功能
 */
public class StickerZipDownloadTask {
	private static final int CONNECT_TIME_OUT = 10000;
	private static final int READ_TIME_OUT = 10000;

	// the real download url of the zip file
	private String downloadUrl; 
	private File targetFile; // the file to store the zip file after download
	private int length; // the zip file length

	// the handler to send the message to the
	// UI Thread
	private Handler mHandler; 
	
	private int mMsgWhatSuccess;// the message id to send to the ui thread when download successfully
	private int mMsgWhatFailed;
	private int mMsgWhatProgress;
	private int mMsgWhatCanceled;

	private volatile boolean isCouldDownload = true; // a flag to state that whether the task could download zip file
	private boolean isDownloading = false; // a flag to state that whether the task is downloading

	/**
	 * The constructor;<br>
	 * defined which url to download the file and the target file to store the
	 * file after download
	 * 
	 * @param url
	 *            the address to download file
	 * @param filePath
	 *            the path to store the download file
	 * @throws FileNotFoundException
	 *             if the target file cannot be created
	 */
	public StickerZipDownloadTask(String url, String filePath, int length) throws FileNotFoundException {
		this.targetFile = initTargetFile(filePath);
		if (targetFile == null) {
			throw new FileNotFoundException("cannot create file");
		}

		this.downloadUrl = url;
		this.length = length;
	}

	/*
	 * init the target file any problem will return null
	 */
	private File initTargetFile(String filePath) {
		File file = new File(filePath);
		if (!file.exists()) {
			File dir = file.getParentFile();
			if (!dir.exists()) {
				dir.mkdirs();
			}

			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		if (!file.exists()) {
			file = null;
		}

		return file;
	}

	/**
	 * start to download
	 */
	public void startDownload() {
		if (!targetFile.exists()) {
			return;
		}

		if (isCouldDownload && !isDownloading()) {
			isDownloading = true;
			new Thread() {
				public void run() {
					super.run();
					int msg = mMsgWhatSuccess;
					File msgSendFile = null;
					try {
						downloadFile();

						if (!isCouldDownload) {
							msg = mMsgWhatCanceled;
						} else {
							msgSendFile = targetFile;
						}
					} catch (IOException e) {
						e.printStackTrace();
						
						msg = mMsgWhatFailed;
					}

					sendMessage(msg, msgSendFile);

					isDownloading = false;
				};
			}.start();
		}
	}

	// download the file to the target file
	private void downloadFile() throws IOException {
		FileOutputStream out = new FileOutputStream(targetFile);
		InputStream is = null;
		try {
			URL url = new URL(downloadUrl);
			HttpURLConnection connection;
			connection = (HttpURLConnection) url.openConnection();
			connection.setConnectTimeout(CONNECT_TIME_OUT);
			connection.setReadTimeout(READ_TIME_OUT);
			is = connection.getInputStream();

			byte[] buffer = new byte[1 << 20];
			int len = 0;

			int total = 0;
			while (isCouldDownload && (len = is.read(buffer)) != -1) {
				out.write(buffer, 0, len);
				total += len;
				sendMessage(mMsgWhatProgress, total);
			}

			out.flush();
		} finally {
			out.close();
			if (is != null) {
				is.close();
			}
		}

		if (!isCouldDownload) {
			targetFile.delete();
		}
	}

	/*
	 * send the message to the UI Thread
	 */
	private void sendMessage(int msg, Object obj) {
		Handler handler = mHandler;
		if (handler != null) {
			Message msgObj = handler.obtainMessage(msg, obj);
			handler.sendMessage(msgObj);
		}
	}

	/**
	 * get the zip file length
	 */
	public int getLength() {
		return length;
	}

	/**
	 * set the handler to send the message to UI Thread, and define the message
	 * id
	 * 
	 * @param handler
	 *            the handler to send message
	 * @param msgWhatSuccess
	 *            message id after download successfully
	 * @param msgWhatFailed
	 *            message id after download failed
	 * @param msgWhatProgress
	 *            message id when download the file
	 * @param msgWhatCanceled
	 *            message id after download canceled
	 */
	public synchronized void setHandler(Handler handler, int msgWhatSuccess, int msgWhatFailed, int msgWhatProgress,
			int msgWhatCanceled) {
		this.mHandler = handler;
		this.mMsgWhatFailed = msgWhatFailed;
		this.mMsgWhatSuccess = msgWhatSuccess;
		this.mMsgWhatProgress = msgWhatProgress;
		this.mMsgWhatCanceled = msgWhatCanceled;
	}

	/*
	 * cancel the download
	 */
	public void cancel() {
		isCouldDownload = false;
		mHandler = null;
	}

	/**
	 * is the download runing
	 */
	public boolean isDownloading() {
		return isDownloading;
	}
}
