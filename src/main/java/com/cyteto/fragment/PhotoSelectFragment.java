/*
 * Lets the user pick up to nine photos from the device's media, either from a four-column grid of
 * all photos or of one album, or from a grid of recently used photos, with a tab row switching
 * between them. Both grids read one shared list of selected paths, so a photo picked in one grid
 * shows its mark in the other, and each add or removal is reported to the hosting activity when it
 * implements PhotoSelectListener. A one-column overlay lists an all-photos row and one row per
 * album, and picking a row swaps the main grid's data and the title. A message bus, subscribed
 * only between onResume and onPause, clears the selection, closes the overlay on back, and reloads
 * everything when the gallery changes.
 */
package com.cyteto.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyteto.Listeners.PhotoSelectListener;
import com.cyteto.been.MediaData;
import com.cyteto.bus.MessageDeliverHelper;
import com.cyteto.bus.SharePreDataManager;
import com.cyteto.collage.R;
import com.cyteto.util.CommonUtil;
import com.cyteto.util.ContentResolverUtils;
import com.cyteto.util.DividerGridItemDecoration;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class PhotoSelectFragment extends Fragment implements View.OnClickListener {

    /**
     * Receives the photos of the chosen album row, or null when the all-photos row at position 0
     * is tapped.
     */
    public interface AlbumSelectListener {
        void onAlbumSelect(List<MediaData> list);
    }
    /**
     * Feeds the album overlay: position 0 is the all-photos row, and each later position maps to
     * one directory key of the file map.
     */
    class GalleryPickerAdapter extends RecyclerView.Adapter<GalleryPickerAdapter.GalleryPickerHodler> {
        private List<File> mDirNames = new ArrayList<File>();
        private List<MediaData> mDatas;
        Map<File, List<MediaData>> mfiles;
        private AlbumSelectListener albumSelectListener;

        /**
         * The directory keys are copied and reversed, so rows appear in the reverse of the map's
         * iteration order. A placeholder File is put at index 0 so that list positions line up
         * with rows, and onBindViewHolder handles row 0 separately. The map itself is kept, and
         * each album's list is looked up again on every bind.
         */
        public GalleryPickerAdapter(List<MediaData> datas, Map<File, List<MediaData>> files, AlbumSelectListener albumSelectListener) {
            mDatas = datas;
            mfiles = files;
            mDirNames.clear();
            mDirNames.addAll(files.keySet());
            Collections.reverse(mDirNames);
            mDirNames.add(0, new File(""));
            this.albumSelectListener = albumSelectListener;
        }

        class GalleryPickerHodler extends RecyclerView.ViewHolder {
            ImageView picWall;
            TextView nameWall;
            TextView numberWall;
            RelativeLayout itemRootView;

            public GalleryPickerHodler(View itemView) {
                super(itemView);
                picWall = (ImageView) itemView.findViewById(R.id.iv_pic);
                nameWall = (TextView) itemView.findViewById(R.id.tv_name);
                numberWall = (TextView) itemView.findViewById(R.id.tv_numter);
                itemRootView = (RelativeLayout) itemView.findViewById(R.id.rl_item);
            }
        }

        @Override
        public GalleryPickerHodler onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fragment_photo_gallery, parent, false);
            return new GalleryPickerHodler(v);
        }

        @Override
        public void onBindViewHolder(GalleryPickerHodler holder, int position) {
            // Row 0 shows the full count of mDatas and, when it has any photo, uses the first one
            // as its thumbnail. Its click passes null, which onAlbumSelect treats as a request for
            // all photos.
            if (position == 0) {
                holder.nameWall.setText(getResources().getString(R.string.str_gallery));
                holder.numberWall.setText("" + mDatas.size());
                if (!mDatas.isEmpty()) {
                    ImageLoader.getInstance().displayImage("file://" + mDatas.get(0).getPath(), holder.picWall);
                }
                holder.itemRootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (albumSelectListener != null) {
                            albumSelectListener.onAlbumSelect(null);
                        }
                    }
                });
            } else {
                // Later rows look up their photos by directory key and read index 0 for the
                // thumbnail, so each album list in the map is expected to hold at least one item.
                File dir = mDirNames.get(position);
                final List<MediaData> mediaDatas = mfiles.get(dir);
                File dirFile = mDirNames.get(position);
                holder.nameWall.setText(dirFile.getName());
                holder.numberWall.setText("" + mediaDatas.size());
                ImageLoader.getInstance().displayImage("file://" + mediaDatas.get(0).getPath(), holder.picWall);
                holder.itemRootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (albumSelectListener != null) {
                            albumSelectListener.onAlbumSelect(mediaDatas);
                        }
                    }
                });
            }
            holder.itemRootView.setAlpha(0.9f);
        }

        /**
         * Returns the key for a row; position 0 gives the placeholder, not a real directory.
         */
        public File getDir(int position) {
            return mDirNames.get(position);
        }

        @Override
        public int getItemCount() {
            return mDirNames.size();
        }
    }

    /**
     * Photo grid used for both the gallery grid and the recent grid. Selection state lives in the
     * fragment's selectedPath, not in the adapter, so both instances mark the same paths.
     */
    class PhotoSelectAdapter extends RecyclerView.Adapter<PhotoSelectAdapter.PhotoSelectHodler> {
        private List<MediaData> photoList;
        private RelativeLayout.LayoutParams layoutParams;
        private PhotoSelectListener photoSelectListener;

        public void setPhotoSelectListener(PhotoSelectListener photoSelectListener) {
            this.photoSelectListener = photoSelectListener;
        }

        /**
         * Cells are square and a quarter of the screen width, to fill the four-column grid; on a
         * screen 1080 pixels wide each cell is 270 by 270. One LayoutParams object is shared by
         * every cell's photo and mark.
         */
        public PhotoSelectAdapter(List<MediaData> photoList) {
            this.photoList = photoList;
            int itemWidth = CommonUtil.getDisplayMetrics(getActivity()).widthPixels / 4;
            layoutParams = new RelativeLayout.LayoutParams(itemWidth, itemWidth);
        }

        /**
         * Replaces the backing list by reference and rebinds all rows. The selection survives
         * because it is keyed by path, not by position.
         */
        public void updateData(List<MediaData> photoList) {
            this.photoList = photoList;
            notifyDataSetChanged();
        }

        @Override
        public PhotoSelectHodler onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fragment_photo_select_navigation, parent, false);
            return new PhotoSelectHodler(v);
        }

        @Override
        public void onBindViewHolder(PhotoSelectHodler holder, final int position) {
            holder.photoWall.setLayoutParams(layoutParams);
            holder.selectMark.setLayoutParams(layoutParams);

            final MediaData photo = photoList.get(position);
            ImageLoader.getInstance().displayImage("file://" + photo.getPath(), holder.photoWall);
            // A cell is marked when its path is in the shared selection, so marks survive data
            // swaps and show in both grids.
            if (selectedPath.contains(photo.getPath())) {
                holder.selectMark.setVisibility(View.VISIBLE);
            } else {
                holder.selectMark.setVisibility(View.INVISIBLE);

            }
            holder.photoWall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click toggles the photo. A selected path is removed and the activity is
                    // told false; an unselected path is added only while fewer than MAX_PHOTO_NUM
                    // are chosen, so with nine picked a tenth click only logs. On add, both the
                    // activity and this adapter's own listener hear true; the own listener is
                    // never told of removals.
                    if (selectedPath.contains(photo.getPath())) {
                        selectedPath.remove(photo.getPath());
                        if (getActivity() instanceof PhotoSelectListener) {
                            ((PhotoSelectListener)getActivity()).onPhotoSelected(photoList.get(position).getPath(), false);
                        }
                    } else if (selectedPath.size() < MAX_PHOTO_NUM) {
                        selectedPath.add(photo.getPath());
                        if (getActivity() instanceof PhotoSelectListener) {
                            ((PhotoSelectListener)getActivity()).onPhotoSelected(photoList.get(position).getPath(), true);
                        }
                        if (photoSelectListener != null) {
                            photoSelectListener.onPhotoSelected(photoList.get(position).getPath(), true);
                        }
                    } else {
                        Log.e("hui", "图片选择最多9张");
                    }
                    // Rebinds only this cell to show or hide its mark; it also runs in the limit
                    // case, where nothing changed.
                    notifyItemChanged(position);
                }
            });
        }

        @Override
        public int getItemCount() {
            return photoList.size();
        }

        class PhotoSelectHodler extends RecyclerView.ViewHolder {
            ImageView photoWall;
            RelativeLayout selectMark;
            RelativeLayout rootView;

            public PhotoSelectHodler(View itemView) {
                super(itemView);
                photoWall = (ImageView) itemView.findViewById(R.id.iv_edit_photo);
                selectMark = (RelativeLayout) itemView.findViewById(R.id.fl_select_flag);
                rootView = (RelativeLayout) itemView.findViewById(R.id.rl_root_view);
            }
        }
    }

    /**
     * Paths picked in either grid, kept in the order they were added. A path is added only when it
     * is absent, so it never appears twice.
     */
    private List<String> selectedPath = new ArrayList<>();
    private final int MAX_PHOTO_NUM = 9;
    private View rootView;
    private PhotoSelectAdapter photoSelectAdapter;
    private PhotoSelectAdapter recentPhotoAdapter;
    /**
     * Set only on the main grid's adapter, so each photo added there is also stored as a recent
     * photo through SharePreDataManager, with only its path filled in. The flag is not read, since
     * the adapter calls this only on add.
     */
    private PhotoSelectListener photoSelectListener = new PhotoSelectListener() {
        @Override
        public void onPhotoSelected(String path, boolean isAddSelect) {
            MediaData mediaData = new MediaData(0, path, "", 0L, 0L);
            SharePreDataManager.getInstance().addRecentPhoto(mediaData);
        }
    };
    private ImageView mIvSelectorPhoto;
    GalleryPickerAdapter galleryPickerAdapter;
    /**
     * Always hides the overlay first. A non-empty list becomes the grid's data and the title shows
     * the folder of its first photo, so a path ending in Camera/a.jpg gives Camera. A null or
     * empty list reloads all media and shows the gallery title.
     */
    private AlbumSelectListener albumSelectListener = new AlbumSelectListener() {
        @Override
        public void onAlbumSelect(List<MediaData> list) {
            rootView.findViewById(R.id.st_photo_gallery).setVisibility(View.INVISIBLE);
            if (list != null && list.size() != 0) {
                photoSelectAdapter.updateData(list);
                String path = list.get(0).getPath();
                File photoFile = new File(path);
                File folder = new File(photoFile.getParent());
                TextView textView = (TextView) rootView.findViewById(R.id.tv_photo_gallery);
                textView.setText(folder.getName());
            } else {
                photoSelectAdapter.updateData(ContentResolverUtils.getAllMediaDatas());
                TextView textView = (TextView) rootView.findViewById(R.id.tv_photo_gallery);
                textView.setText(getResources().getString(R.string.str_gallery));
            }
        }
    };
    private MessageDeliverHelper.OnMessageListener onMessageListener = new MessageDeliverHelper.OnMessageListener() {
        @Override
        public boolean onMessage(MessageDeliverHelper.MessageTag messageTag) {
            // Empties the shared selection and rebinds both grids so that no mark stays on screen.
            if (messageTag == MessageDeliverHelper.MessageTag.SELECTED_PIC_CLEAR) {
                selectedPath.clear();
                photoSelectAdapter.notifyDataSetChanged();
                recentPhotoAdapter.notifyDataSetChanged();
            } else if (messageTag == MessageDeliverHelper.MessageTag.BACK_PRESSED) {
                // Back closes the overlay if it is open and returns true only in that case; every
                // other path ends with false.
                View viewById = rootView.findViewById(R.id.st_photo_gallery);
                if (viewById.getVisibility() == View.VISIBLE) {
                    viewById.setVisibility(View.INVISIBLE);
                    return true;
                }
            } else if (messageTag == MessageDeliverHelper.MessageTag.GALLERY_CHANGE) {
                // The work is posted to the UI thread because it touches adapters and views. The
                // main grid gets a fresh all-media list and the title returns to the gallery name
                // before the overlay adapter is rebuilt.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ArrayList<MediaData> allMediaDatas = ContentResolverUtils.getAllMediaDatas();
                        photoSelectAdapter.updateData(allMediaDatas);
                        photoSelectAdapter.notifyDataSetChanged();
                        ((TextView) rootView.findViewById(R.id.tv_photo_gallery)).setText(getResources().getString(R.string.str_gallery));
                        // The overlay's album rows are read from the map when the adapter is made.
                        galleryPickerAdapter = new GalleryPickerAdapter(allMediaDatas, ContentResolverUtils.getMapFiles(), albumSelectListener);
                        ((RecyclerView) rootView.findViewById(R.id.st_photo_gallery)).setAdapter(galleryPickerAdapter);
                    }
                });

            }
            return false;
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // All media is loaded once here and shared by the main grid and the first overlay adapter,
        // whose all-photos row counts it.
        rootView = inflater.inflate(R.layout.fragment_select_navigation, container, false);
        ArrayList<MediaData> allMediaDatas = ContentResolverUtils.getAllMediaDatas();
        Log.e("onCreateView", "onCreateView==" + allMediaDatas.size());
        photoSelectAdapter = new PhotoSelectAdapter(allMediaDatas);
        photoSelectAdapter.setPhotoSelectListener(photoSelectListener);
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.st_edit_replace);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        recyclerView.setAdapter(photoSelectAdapter);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        setRecyclerViewPadding(recyclerView);


        // The recent grid starts from the stored recent photos and has no listener of its own, so
        // picks there reach only the activity and the shared selection. It is reloaded each time
        // its tab is opened.
        recentPhotoAdapter = new PhotoSelectAdapter(SharePreDataManager.getInstance().getRecentUsePhoto());
        RecyclerView recyclerView2 = (RecyclerView) rootView.findViewById(R.id.st_recent_replace);
        recyclerView2.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        recyclerView2.setAdapter(recentPhotoAdapter);
        ((SimpleItemAnimator) recyclerView2.getItemAnimator()).setSupportsChangeAnimations(false);
        setRecyclerViewPadding(recyclerView2);


        final RecyclerView galleryPickerView = (RecyclerView) rootView.findViewById(R.id.st_photo_gallery);
        galleryPickerView.setAlpha(0.9f);
        galleryPickerView.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        galleryPickerAdapter = new GalleryPickerAdapter(allMediaDatas, ContentResolverUtils.getMapFiles(), albumSelectListener);
        galleryPickerView.setAdapter(galleryPickerAdapter);
        // Heights are read in a posted runnable because they are zero before layout. The overlay
        // is shortened by the activity's header height, so 1600 minus 200 gives 1400 pixels.
        galleryPickerView.post(new Runnable() {
            @Override
            public void run() {
                int headerH = getActivity().findViewById(R.id.fl_header_container).getHeight();
                int parentH = galleryPickerView.getHeight();
                int height = parentH - headerH;
                galleryPickerView.getLayoutParams().height = height;
                galleryPickerView.requestLayout();
            }
        });

        // The fragment itself handles both tab clicks, and the corner arrow starts pointing up for
        // the closed overlay.
        rootView.findViewById(R.id.rv_photo_gallery).setOnClickListener(this);
        rootView.findViewById(R.id.tv_photo_recent).setOnClickListener(this);
        mIvSelectorPhoto = (ImageView) rootView.findViewById(R.id.il_gallery_mark);
        mIvSelectorPhoto.setImageResource(R.mipmap.new_collage_corner_top);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The gallery tab toggles the overlay only when the gallery grid is already shown; coming
        // from the recent tab it only shows the grid, with the overlay closed. The arrow image
        // follows the overlay, using the bottom image when open and the top image when closed.
        if (id == R.id.rv_photo_gallery) {
            mIvSelectorPhoto.setVisibility(View.VISIBLE);
            showGallerySelect();
            if (isViewVisible(R.id.st_edit_replace) && !isViewVisible(R.id.st_photo_gallery)) {
                rootView.findViewById(R.id.st_photo_gallery).setVisibility(View.VISIBLE);
                mIvSelectorPhoto.setImageResource(R.mipmap.new_collage_corner_bottom);
            } else {
                rootView.findViewById(R.id.st_photo_gallery).setVisibility(View.INVISIBLE);
                mIvSelectorPhoto.setImageResource(R.mipmap.new_collage_corner_top);
            }
            setViewVisible(R.id.st_edit_replace);
            photoSelectAdapter.notifyDataSetChanged();
        } else if (id == R.id.tv_photo_recent) {
            mIvSelectorPhoto.setVisibility(View.GONE);
            rootView.findViewById(R.id.st_photo_gallery).setVisibility(View.INVISIBLE);
            showRecentSelect();
            setViewVisible(R.id.st_recent_replace);
            recentPhotoAdapter.updateData(SharePreDataManager.getInstance().getRecentUsePhoto());
        }
    }


    /**
     * Hides both grids, then shows the given id, so passing either grid's id leaves only that grid
     * visible.
     */
    private void setViewVisible(int rootViewId) {
        rootView.findViewById(R.id.st_edit_replace).setVisibility(View.INVISIBLE);
        rootView.findViewById(R.id.st_recent_replace).setVisibility(View.INVISIBLE);
        rootView.findViewById(rootViewId).setVisibility(View.VISIBLE);
    }

    private boolean isViewVisible(int rootViewId) {
        return (rootView.findViewById(rootViewId).getVisibility() == View.VISIBLE);
    }

    /**
     * Tab highlight: the gallery label gets the active color and the recent label the other color;
     * showRecentSelect swaps them.
     */
    private void showGallerySelect() {
        ((TextView) rootView.findViewById(R.id.tv_photo_gallery)).setTextColor(getActivity().getResources().getColor(R.color.col_share_text));
        ((TextView) rootView.findViewById(R.id.tv_photo_recent)).setTextColor(getActivity().getResources().getColor(R.color.col_share_recents_text));
    }

    private void showRecentSelect() {
        ((TextView) rootView.findViewById(R.id.tv_photo_gallery)).setTextColor(getActivity().getResources().getColor(R.color.col_share_recents_text));
        ((TextView) rootView.findViewById(R.id.tv_photo_recent)).setTextColor(getActivity().getResources().getColor(R.color.col_share_text));

    }

    @Override
    public void onResume() {
        super.onResume();
        // The listener is registered only while resumed and removed in onPause, so bus messages
        // are not handled while paused. The recent grid is rebound on each return.
        MessageDeliverHelper.getInstance().addListener(onMessageListener);
        recentPhotoAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPause() {
        super.onPause();
        MessageDeliverHelper.getInstance().removeListener(onMessageListener);
    }


    /**
     * Adds the grid's divider decoration after layout, when the activity header and the bottom bar
     * have real heights, and passes both heights to the decoration.
     */
    private void setRecyclerViewPadding(final RecyclerView recyclerView) {
        recyclerView.post(new Runnable() {
            @Override
            public void run() { // 延时处理
                int headerH = getActivity().findViewById(R.id.fl_header_container).getHeight();
                int bottomH = rootView.findViewById(R.id.ll_bottom).getHeight();
                recyclerView.addItemDecoration(new DividerGridItemDecoration(getActivity(), headerH, bottomH));
            }
        });

    }

}
