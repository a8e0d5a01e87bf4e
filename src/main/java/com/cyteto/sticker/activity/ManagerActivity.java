/*
 * Lists the downloaded sticker categories of one type and lets the user delete them, then reports
 * the deleted ones back to the caller. onCreate reads the type, loads that type's categories from
 * the database and keeps only those StickerUtils considers downloaded. Each row's remove button
 * opens a confirmation dialog; confirming deletes the category's files, clears its downloaded
 * state in the database, drops its row and adds it to mRemovedStickers. Leaving by Back or Up
 * returns RESULT_OK with that list if anything was removed, otherwise RESULT_CANCELED.
 */
package com.cyteto.sticker.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;

import com.cyteto.stappsdk.utils.BoundDisplayer;
import com.cyteto.sticker.R;
import com.cyteto.sticker.bean.StickerCate;
import com.cyteto.sticker.db.DatabaseHelper;
import com.cyteto.sticker.db.StickerDatabaseInf;
import com.cyteto.sticker.utils.StickerUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ManagerActivity extends AppCompatActivity {

    /**
     * Extra key for the category type; it is public, unlike the preview page's keys.
     */
    public final static String PARAM_KEY_TYPE = "type";

    public static final String RESULT_KEY_REMOVED_STICKER_CATES = "result_key_removed_sticker_cates";

    /**
     * All three overloads put only the type; they differ in which component receives
     * onActivityResult.
     */
    public static final void startActivityForResult(Activity activity, int requestCode, int type) {
        Intent intent = new Intent(activity, ManagerActivity.class);
        intent.putExtra(PARAM_KEY_TYPE, type);
        activity.startActivityForResult(intent, requestCode);
    }

    public static final void startActivityForResult(Fragment fragment, int requestCode,int type) {
        Intent intent = new Intent(fragment.getActivity(), ManagerActivity.class);
        intent.putExtra(PARAM_KEY_TYPE, type);
        fragment.startActivityForResult(intent, requestCode);
    }

    public static final void startActivityForResult(android.support.v4.app.Fragment fragment,
                                                    int requestCode,int type) {
        Intent intent = new Intent(fragment.getActivity(), ManagerActivity.class);
        intent.putExtra(PARAM_KEY_TYPE, type);
        fragment.startActivityForResult(intent, requestCode);
    }

    private ListView mLvStickerDownloaded;

    /**
     * Collects each category removed during this visit; finishPage sends it back as a serializable
     * ArrayList.
     */
    private ArrayList<StickerCate> mRemovedStickers = new ArrayList<StickerCate>();

    private int mType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_manager);

        // Falls back to type 0 when the caller gave no type.
        mType = getIntent().getIntExtra(PARAM_KEY_TYPE,0);
        initActionBar();
        initViews();
    }

    private void initActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(R.string.com_cyteto_sticker_page_title_manager);
        actionBar.setDisplayUseLogoEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
    }

    private void initViews() {
        mLvStickerDownloaded = (ListView) findViewById(R.id.lv_sticker_downloaded);

        StickerDatabaseInf database = DatabaseHelper.getStickerDatabase(this);
        List<StickerCate> allStickerCates = database.getDownloadedStickerCatesByType(mType);
        List<StickerCate> downloadedStickerCates = new ArrayList<StickerCate>();

        for (StickerCate stickerCate : allStickerCates) {
            // Only categories that pass StickerUtils' downloaded check are listed, and each kept
            // one is marked shown.
            if (StickerUtils.isStickerDownloaded(stickerCate)) {
                stickerCate.setShown(true);
                downloadedStickerCates.add(stickerCate);
            }
        }

        mLvStickerDownloaded.setAdapter(new DownloadedStickerAdapter(this, downloadedStickerCates));
        // The empty view also appears after the last row is removed, because it follows the
        // adapter's count.
        mLvStickerDownloaded.setEmptyView(findViewById(R.id.empty));
    }

    /**
     * Deletes only the files directly inside the category folder, then the folder. Delete results
     * are not checked, so the database, the list and mRemovedStickers are updated even if
     * something stays on disk.
     */
    private void removeStickerCate(StickerCate stickerCate) {
        File stickerDir = new File(stickerCate.getStickerDirPath());

        if (stickerDir.exists() && stickerDir.isDirectory()) {
            File[] stickers = stickerDir.listFiles();

            if (stickers != null && stickers.length > 0) {
                for (File stickerImg : stickers) {
                    stickerImg.delete();
                }
            }

            stickerDir.delete();
        }

        StickerDatabaseInf database = DatabaseHelper.getStickerDatabase(this);
        database.setStickerUnDownloaded(stickerCate.getId());
        ((DownloadedStickerAdapter) mLvStickerDownloaded.getAdapter()).removeStickerCate(stickerCate);
        mRemovedStickers.add(stickerCate);
    }

    private void showRemoveStickerDialog(final StickerCate stickerCate) {

        // Only the positive button removes; either button closes the dialog.
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    removeStickerCate(stickerCate);
                }
                dialog.dismiss();
            }
        };

        new AlertDialog.Builder(this, R.style.AlertDialog_Light_STICKER)
                .setMessage(R.string.com_cyteto_sticker_msg_remove_sticker)
                .setPositiveButton(R.string.com_cyteto_sticker_confirm_remove_sticker, listener)
                .setNegativeButton(R.string.com_cyteto_sticker_cancel_remove_sticker, listener)
                .create().show();

    }

    private void finishPage() {
        // Callers get RESULT_OK only when at least one category was removed in this visit.
        if (mRemovedStickers.size() > 0) {
            Intent intent = new Intent();
            intent.putExtra(RESULT_KEY_REMOVED_STICKER_CATES, mRemovedStickers);
            setResult(Activity.RESULT_OK, intent);
        } else {
            setResult(Activity.RESULT_CANCELED);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        finishPage();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // Up goes through onBackPressed so the removed list is returned either way.
        if (id == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Holds the list built in initViews itself, not a copy, so removals change that list directly.
     */
    class DownloadedStickerAdapter extends BaseAdapter implements View.OnClickListener {

        private LayoutInflater mInflater;

        private ImageLoader mImageLoader;

        private List<StickerCate> mCates;

        private DisplayImageOptions mOptions = new DisplayImageOptions.Builder().displayer(new BoundDisplayer())
                .cacheOnDisc(true)
                .showImageForEmptyUri(R.drawable.com_st_sticker_cate_preview_loading)
                .showImageOnFail(R.drawable.com_st_sticker_cate_preview_loading)
                .showImageOnLoading(R.drawable.com_st_sticker_cate_preview_loading)
                .build();

        public DownloadedStickerAdapter(Context context, List<StickerCate> stickerCates) {
            mCates = stickerCates;
            mInflater = LayoutInflater.from(context);
            mImageLoader = ImageLoader.getInstance();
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
            // Row ids are category ids, not positions.
            return getItem(position).getId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.listitem_downloaded_sticker_cate, parent, false);
            }

            StickerCate stickerCate = getItem(position);

            ImageView imageView = (ImageView) convertView.findViewById(R.id.iv_preview);
            mImageLoader.displayImage(stickerCate.getPreviewUrl(), imageView, mOptions);

            ImageButton imageButton = (ImageButton) convertView.findViewById(R.id.ib_remove);
            // One listener serves every row; the tag is reset on each bind, so a recycled view
            // points to its current category.
            imageButton.setOnClickListener(this);
            imageButton.setTag(stickerCate);

            return convertView;
        }

        public void removeStickerCate(StickerCate stickerCate) {
            // notifyDataSetChanged runs only when something was removed, so removing the same
            // category twice does nothing the second time.
            if (mCates.remove(stickerCate)) {
                notifyDataSetChanged();
            }
        }

        @Override
        public void onClick(View v) {
            showRemoveStickerDialog((StickerCate) v.getTag());
        }
    }

}
