/*
 * Shows one sticker category's cover image and a grid of thumbnail URLs fetched from a server,
 * downloads the category's zip, unzips it to external storage, and returns the category to the
 * caller. onCreate reads the intent extras, sets up the action bar and views, then starts
 * LoadStickerPreviewTask to fill the grid. The download button starts a StickerZipDownloadTask,
 * which is given mDownloadHandler and four message codes; progress, success and failure messages
 * update the UI on the main thread. After a successful unzip and database update, isDownloadSucess
 * makes the same button close the page with RESULT_OK. Back or Up during a download asks for
 * confirmation first, and onDestroy cancels any running task.
 */
package com.cyteto.sticker.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cyteto.stappsdk.utils.BoundDisplayer;
import com.cyteto.stappsdk.utils.DoPost;
import com.cyteto.sticker.Constants;
import com.cyteto.sticker.R;
import com.cyteto.sticker.bean.StickerCate;
import com.cyteto.sticker.db.DatabaseHelper;
import com.cyteto.sticker.task.StickerZipDownloadTask;
import com.cyteto.sticker.umeng.UmengUtils;
import com.cyteto.sticker.utils.ZipUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

public class CatePreviewActivity extends AppCompatActivity implements View.OnClickListener {
    
    /**
     * Extra keys are private, so the intent is only built correctly through the
     * startActivityForResult helpers below.
     */
    private static final String PARAM_KEY_STICKER_CATE = "param_key_sticker_cate";
    private static final String PARAM_KEY_STORE_TYPE = "param_key_store_type";
    
    public static final String RESULT_KEY_DOWNLOADED_STICKER_CATE = "result_key_downloaded_sticker_cate";
    public static final String RESULT_KEY_BACK_TO_VIEW = "result_key_back_to_view";
    
    /**
     * The three overloads put the same two extras; they differ only in which component launches
     * the page and so receives onActivityResult.
     */
    public static final void startActivityForResult(Activity activity, int storeType,
        StickerCate stickerCate, int requestCode) {
        Intent intent = new Intent(activity, CatePreviewActivity.class);
        intent.putExtra(PARAM_KEY_STICKER_CATE, stickerCate);
        intent.putExtra(PARAM_KEY_STORE_TYPE, storeType);
        activity.startActivityForResult(intent, requestCode);
    }
    
    public static final void startActivityForResult(Fragment fragment, int storeType,
        StickerCate stickerCate, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), CatePreviewActivity.class);
        intent.putExtra(PARAM_KEY_STICKER_CATE, stickerCate);
        intent.putExtra(PARAM_KEY_STORE_TYPE, storeType);
        fragment.startActivityForResult(intent, requestCode);
    }
    
    public static final void startActivityForResult(android.support.v4.app.Fragment fragment, int storeType,
        StickerCate stickerCate, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), CatePreviewActivity.class);
        intent.putExtra(PARAM_KEY_STICKER_CATE, stickerCate);
        intent.putExtra(PARAM_KEY_STORE_TYPE, storeType);
        fragment.startActivityForResult(intent, requestCode);
    }
    
    private GridView mGvPreview;
    private ImageButton mIbDownload;
    private TextView mTvProgress;
    private ProgressBar mPbDownloadProgress;
    private FrameLayout mFrameProgressDownload;
    private LoadStickerPreviewTask mLoadTask;
    private StickerZipDownloadTask mDownloadTask;
    private StickerCate mCate;
    private int mStoreType;
    private String mZipPath;
    
    /**
     * Set only after the zip is unzipped and the database is updated; from then on the download
     * button finishes the page instead of downloading again.
     */
    private boolean isDownloadSucess = false;
    
    /**
     * Codes handed to the download task through setHandler so it can tag the messages it sends;
     * the handler below switches on the same values.
     */
    private static final int MSG_WHAT_DOWNLOAD_SUCCESS = 70000;
    private static final int MSG_WHAT_DOWNLOAD_FAILED = 70001;
    private static final int MSG_WHAT_DOWNLOAD_PROGRESS = 70002;
    private static final int MSG_WHAT_DOWNLOAD_CANCELED = 70003;
    
    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so these
     * callbacks touch views on the main thread; messages with the canceled code or any other
     * unhandled value are ignored.
     */
    private Handler mDownloadHandler = new Handler() {
        
        @Override
        public void handleMessage(Message m) {
            switch (m.what) {
                case MSG_WHAT_DOWNLOAD_PROGRESS:
                    setDownloadProgress((Integer) m.obj);
                    break;
                case MSG_WHAT_DOWNLOAD_SUCCESS:
                    setDownloadSuccess();
                    break;
                case MSG_WHAT_DOWNLOAD_FAILED:
                    setDownloadFailed();
                    break;
            }
        }
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_cate_preview);
        
        // initData must run first because the action bar, the views and the preview load all read
        // mCate.
        initData();
        initActionBar();
        initViews();
        startLoad();
    }
    
    private void initActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(mCate.getName());
        actionBar.setDisplayUseLogoEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
    }
    
    private void startLoad() {
        mLoadTask = new LoadStickerPreviewTask(mCate.getId());
        
        mLoadTask.execute();
    }
    
    private void initData() {
        // Falls back to 0 when the caller gave no store type.
        mStoreType = getIntent().getIntExtra(PARAM_KEY_STORE_TYPE, 0);
        mCate = (StickerCate) getIntent().getSerializableExtra(PARAM_KEY_STICKER_CATE);
    }
    
    private void initViews() {
        
        DisplayImageOptions options = new DisplayImageOptions.Builder().displayer(new BoundDisplayer()).build();
        ImageView iv_Cate_Preview = (ImageView) findViewById(R.id.iv_cate_preview);
        
        ImageLoader.getInstance().displayImage(mCate.getPreviewUrl(), iv_Cate_Preview, options);
        
        mIbDownload = (ImageButton) findViewById(R.id.ib_download);
        mIbDownload.setOnClickListener(this);
        
        mGvPreview = (GridView) findViewById(R.id.gv_previews);
        
        mPbDownloadProgress = (ProgressBar) findViewById(R.id.pb_download);
        // The bar's max is the category size, and raw progress values are passed straight to
        // setProgress; the download task is given the same int size as its total.
        mPbDownloadProgress.setMax((int) mCate.getSize());
        
        mFrameProgressDownload = (FrameLayout) findViewById(R.id.frame_progressbar_download);
        mTvProgress = (TextView) findViewById(R.id.tv_progerss);
        
    }
    
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ib_download) {
            // The first press downloads; after a success the same button closes the page with the
            // back-to-view flag.
            if (!isDownloadSucess) {
                // not download success
                try {
                    startDownload();
                } catch (Exception e) {
                    // Any exception while setting up the download, including the declared
                    // FileNotFoundException, shows the storage error toast.
                    Toast.makeText(getApplicationContext(), R.string.com_cyteto_sticker_sdcard_error,
                        Toast.LENGTH_SHORT).show();
                }
            } else {
                finishPage(true);
            }
        }
    }
    
    /**
     * The flag refers to the download button: true shows the button and hides the progress frame
     * (INVISIBLE keeps its space), false removes the button (GONE) and shows the frame.
     */
    private void showDownload(boolean show) {
        
        int progressVisibility = show ? View.INVISIBLE : View.VISIBLE;
        int buttonVisibility = show ? View.VISIBLE : View.GONE;
        mFrameProgressDownload.setVisibility(progressVisibility);
        mIbDownload.setVisibility(buttonVisibility);
    }
    
    private void startDownload() throws FileNotFoundException {
        File dir = new File(Environment.getExternalStorageDirectory(), ".stickerstore/store");
        // For category id 12 this gives <external storage>/.stickerstore/store/12.zip; unZipFile
        // extracts next to it into a folder named 12.
        mZipPath = dir.getPath() + File.separatorChar + mCate.getId() + ".zip";
        
        mDownloadTask = new StickerZipDownloadTask(mCate.getDownloadUrl(), mZipPath, (int) mCate.getSize());
        
        // Logs a download event with the store type and category id before the transfer begins.
        UmengUtils.Store.download(getApplicationContext(), mStoreType, mCate.getId());
        
        mTvProgress.setText("0%");
        // Text and visibility are reset before the task starts so the first progress messages land
        // on a visible bar showing 0%.
        showDownload(false);
        
        mDownloadTask.setHandler(mDownloadHandler, MSG_WHAT_DOWNLOAD_SUCCESS, MSG_WHAT_DOWNLOAD_FAILED,
            MSG_WHAT_DOWNLOAD_PROGRESS, MSG_WHAT_DOWNLOAD_CANCELED);
        
        mDownloadTask.startDownload();
        
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only a task in RUNNING status is cancelled, with interruption; a pending or finished
        // task is left as it is.
        if (mLoadTask != null && mLoadTask.getStatus() == AsyncTask.Status.RUNNING) {
            mLoadTask.cancel(true);
            mLoadTask = null;
        }
        // Cancels an active download so it does not outlive the page.
        if (isDownloading()) {
            mDownloadTask.cancel();
        }
    }
    
    /**
     * Unzipping happens first, so the database is marked downloaded and mCate updated only after
     * extraction returns; an IOException goes to the failure path and leaves isDownloadSucess
     * false, letting the user retry.
     */
    private void setDownloadSuccess() {
        
        try {
            String stickerDirPath = unZipFile();
            
            mIbDownload.setImageResource(R.drawable.com_cyteto_sticker_download_success);
            showDownload(true);
            
            long downloadTime = System.currentTimeMillis();
            DatabaseHelper.getStickerDatabase(this).setStickerDownloaded(mCate.getId(), stickerDirPath,
                downloadTime);
            
            mCate.setStickerDirPath(stickerDirPath);
            mCate.setDownloadTime(downloadTime);
            mCate.setLooked(false);
            
            isDownloadSucess = true;
        } catch (IOException e) {
            e.printStackTrace();
            setDownloadFailed();
        }
    }
    
    /**
     * Restores the download button so the user can try again; the success flag is not changed
     * here.
     */
    private void setDownloadFailed() {
        Toast.makeText(getApplicationContext(), R.string.com_cyteto_sticker_download_failed, Toast.LENGTH_SHORT).show();
        showDownload(true);
    }
    
    /**
     * Extracts the zip into a folder named by the category id, then deletes the zip; returns null
     * when no zip path is set or the path is not an existing file.
     */
    private String unZipFile() throws IOException {
        
        if (!TextUtils.isEmpty(mZipPath)) {
            File zipFile = new File(mZipPath);
            if (zipFile.exists() && zipFile.isFile()) {
                File dir = new File(Environment.getExternalStorageDirectory(), ".stickerstore/store");
                String cateDirPath = dir.getPath() + File.separatorChar + mCate.getId();
                
                ZipUtils.unZipFiles(zipFile, cateDirPath);
                zipFile.delete();
                
                return cateDirPath;
            }
        }
        return null;
    }
    
    /**
     * With a size of 2000 and a progress of 500, the text becomes 25% and the bar is set to 500 of
     * 2000.
     */
    private void setDownloadProgress(Integer progress) {
        
        if (progress != null) {
            mTvProgress.setText(getPercentInt(progress) + "%");
            mPbDownloadProgress.setProgress(progress);
        }
    }
    
    private int getPercentInt(float progress) {
        // Float division keeps fractions: 500 / 2000 = 0.25, times 100 gives 25; with a size of 0,
        // a positive progress gives Infinity, which the int cast turns into Integer.MAX_VALUE, and
        // 0 gives NaN, which becomes 0.
        return (int) (progress / mCate.getSize() * 100);
    }
    
    @Override
    public void onBackPressed() {
        // An active download is not dropped silently; the user must confirm leaving.
        if (isDownloading()) {
            showCancelDownloadTaskDialog();
        } else {
            finishPage(false);
        }
    }
    
    private boolean isDownloading() {
        return mDownloadTask != null && mDownloadTask.isDownloading();
    }
    
    private void showCancelDownloadTaskDialog() {
        
        final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The positive button means cancel the download; isDownloading is checked again
                // because the download may have ended while the dialog was open. The negative
                // button only dismisses, so the download continues.
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    if (isDownloading()) {
                        mDownloadTask.cancel();
                        finishPage(false);
                    }
                }
                dialog.dismiss();
            }
        };
        
        AlertDialog dialog = new AlertDialog.Builder(this, R.style.AlertDialog_Light_STICKER)
            .setPositiveButton(R.string.com_cyteto_sticker_cancel_download, listener)
            .setNegativeButton(R.string.com_cyteto_sticker_still_download, listener)
            .setMessage(R.string.com_cyteto_sticker_msg_cancel_download)
            .create();
        
        dialog.show();
        
    }
    
    /**
     * RESULT_OK with the category is returned whenever a download succeeded, even when leaving by
     * Back; the back-to-view extra is added only when the flag is true.
     */
    private void finishPage(boolean backToView) {
        
        if (isDownloadSucess) {
            Intent intent = new Intent();
            intent.putExtra(RESULT_KEY_DOWNLOADED_STICKER_CATE, mCate);
            if (backToView) {
                intent.putExtra(RESULT_KEY_BACK_TO_VIEW, backToView);
            }
            setResult(Activity.RESULT_OK, intent);
        } else {
            setResult(Activity.RESULT_CANCELED);
        }
        
        finish();
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        
        int id = item.getItemId();
        // Up goes through onBackPressed so it gets the same confirmation dialog during a download.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        
        return super.onOptionsItemSelected(item);
    }
    
    /**
     * Grid adapter over thumbnail URLs; each cell shows the same placeholder while loading, on
     * failure, or for an empty or null URL.
     */
    class PreviewAdapter extends BaseAdapter {
        
        private String[] mPaths;
        
        private LayoutInflater mInflater;
        
        private ImageLoader mImageLoader;
        
        private DisplayImageOptions mImageOptions = new DisplayImageOptions.Builder().cacheOnDisc(true).showImageForEmptyUri(
            R.drawable.com_st_sticker_sticker_loading).showImageOnFail(R.drawable.com_st_sticker_sticker_loading).showImageOnLoading(
            R.drawable.com_st_sticker_sticker_loading).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).build();
        
        public PreviewAdapter(Context context, String[] paths) {
            // The adapter keeps its own copy, so later changes to the caller's array do not reach
            // the grid.
            this.mPaths = Arrays.copyOf(paths, paths.length);
            this.mInflater = LayoutInflater.from(context);
            this.mImageLoader = ImageLoader.getInstance();
        }
        
        @Override
        public int getCount() {
            return mPaths.length;
        }
        
        @Override
        public String getItem(int position) {
            return mPaths[position];
        }
        
        @Override
        public long getItemId(int position) {
            return position;
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            
            // Recycled cells are reused, so only the image is rebound for each position.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.griditem_sticker_preview, parent, false);
            }
            
            ImageView iv_preview = (ImageView) convertView.findViewById(R.id.iv_preview);
            mImageLoader.displayImage(getItem(position), iv_preview, mImageOptions);
            
            return convertView;
        }
        
    }
    
    /**
     * Runs the thumbnail request off the main thread and hands the URL array to a new
     * PreviewAdapter on the main thread.
     */
    class LoadStickerPreviewTask extends AsyncTask<Void, Void, String[]> {
        
        private int mCateId;
        
        public LoadStickerPreviewTask(int cateId) {
            mCateId = cateId;
        }
        
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            
        }
        
        @Override
        protected String[] doInBackground(Void... params) {
            
            JSONObject reqObject = new JSONObject();
            String[] resultList = null;
            try {
                // The request body is a JSON object with the category id under stickId.
                reqObject.put("stickId", mCateId);
                
                String resultString = DoPost.doPost("http://stickers.example/InkpicWeb/stickNew/getStickThumb.do",
                    reqObject.toString());
                JSONObject resultObject = new JSONObject(resultString);
                
                // A non-success status, or any exception, leaves the result null, so the grid
                // stays empty. If parsing fails partway through the list, the array already
                // created is returned with null entries, and the adapter shows its placeholder for
                // those cells.
                if (resultObject.getInt("status") == Constants.RESPONSE_STATE_SUCCESS) {
                    
                    JSONArray pathArray = resultObject.getJSONArray("list");
                    
                    resultList = new String[pathArray.length()];
                    
                    for (int i = 0; i < resultList.length; i++) {
                        JSONObject previewObject = pathArray.getJSONObject(i);
                        resultList[i] = previewObject.getString("url");
                    }
                    
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            
            return resultList;
        }
        
        @Override
        protected void onPostExecute(String[] result) {
            super.onPostExecute(result);
            if (result != null) {
                PreviewAdapter adapter = new PreviewAdapter(CatePreviewActivity.this, result);
                mGvPreview.setAdapter(adapter);
            }
        }
        
    }
    
}
