/*
 * Shows a four-column grid of all device media for replacing one collage photo, with a single
 * selection, and reshapes the activity around it while open. onCreateView fills the grid and calls
 * changeLayout, which saves the title, the collage view's Y and the navigation container's height
 * before changing them. restoreLayout, run on a back-press message, puts those saved values back,
 * so it relies on changeLayout having run first. Between onResume and onPause the fragment is
 * registered with the message bus and NavigationFragmentManager. Each tap reports the chosen photo
 * to the activity when it implements UserMotionListener.
 */
package com.cyteto.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyteto.Listeners.UserMotionListener;
import com.cyteto.been.MediaData;
import com.cyteto.bus.MessageDeliverHelper;
import com.cyteto.bus.NavigationFragmentManager;
import com.cyteto.collage.R;
import com.cyteto.util.CommonUtil;
import com.cyteto.util.ContentResolverUtils;
import com.cyteto.util.DividerGridItemDecoration;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ReplaceNavigationFragment extends Fragment {
    int orgHeight;
    RecyclerView recyclerView;
    String preTitle;
    private List<MediaData> photoList = new ArrayList<>();
    /**
     * Position of the marked cell, -1 when none; at most one cell is marked at a time.
     */
    private int selectIndex = -1;
    private int offsetTop = 0;

    MessageDeliverHelper.OnMessageListener onMessageListener = new MessageDeliverHelper.OnMessageListener() {
        @Override
        public boolean onMessage(MessageDeliverHelper.MessageTag messageTag) {
            // Back restores the activity layout; false is returned in every case.
            if (messageTag == MessageDeliverHelper.MessageTag.BACK_PRESSED) {
                restoreLayout();
            }
            return false;
        }
    };

    float orgY = 0f;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_replace_navigation, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rc_edit_replace);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        // The adapter reads photoList directly, so the media added below appears when the grid
        // first lays out. changeLayout uses recyclerView, so it must run after recyclerView is
        // assigned.
        recyclerView.setAdapter(new PhotoGridAdapter());
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        ArrayList<MediaData> allMediaDatas = ContentResolverUtils.getAllMediaDatas();
        photoList.addAll(allMediaDatas);
        changeLayout();
        return rootView;
    }

    @Override
    public void onResume() {
        MessageDeliverHelper.getInstance().addListener(onMessageListener);
        NavigationFragmentManager.getInstance().addFragment(this);
        // The activity hears onReadyPhotoReplace each time the fragment resumes.
        if (getActivity() instanceof UserMotionListener) {
            ((UserMotionListener) getActivity()).onReadyPhotoReplace();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        MessageDeliverHelper.getInstance().removeListener(onMessageListener);
        NavigationFragmentManager.getInstance().removeFragment(this);
        super.onPause();
    }

    class PhotoGridAdapter extends RecyclerView.Adapter<PhotoGridAdapter.PhotoGridHodler> {
        private RelativeLayout.LayoutParams layoutParams;

        public PhotoGridAdapter() {
            int itemWidth = CommonUtil.getDisplayMetrics(getActivity()).widthPixels / 4;
            layoutParams = new RelativeLayout.LayoutParams(itemWidth, itemWidth);
        }

        @Override
        public PhotoGridHodler onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fragment_edit_replace_navigation, parent, false);
            return new PhotoGridHodler(v);
        }

        @Override
        public void onBindViewHolder(PhotoGridHodler holder, final int position) {
            holder.photoWall.setLayoutParams(layoutParams);
            holder.selectMark.setLayoutParams(layoutParams);

            final MediaData photo = photoList.get(position);
            ImageLoader.getInstance().displayImage("file://" + photo.getPath(), holder.photoWall);
            // The mark follows the stored index, not the photo, so it stays on a position.
            if (position == selectIndex) {
                holder.selectMark.setVisibility(View.VISIBLE);
            } else {
                holder.selectMark.setVisibility(View.INVISIBLE);

            }
            holder.photoWall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The activity is told of the new photo first; then the old and new positions
                    // are both rebound so the mark moves from one cell to the other.
                    int orgPosition = selectIndex;
                    selectIndex = position;
                    if (getActivity() instanceof UserMotionListener) {
                        ((UserMotionListener) getActivity()).onPhotoChange(photo);
                    }
                    notifyItemChanged(orgPosition);
                    notifyItemChanged(selectIndex);
                }
            });
        }

        @Override
        public int getItemCount() {
            return photoList.size();
        }

        class PhotoGridHodler extends RecyclerView.ViewHolder {
            ImageView photoWall;
            RelativeLayout rootView;
            RelativeLayout selectMark;

            public PhotoGridHodler(View itemView) {
                super(itemView);
                photoWall = (ImageView) itemView.findViewById(R.id.iv_edit_photo);
                rootView = (RelativeLayout) itemView;
                selectMark = (RelativeLayout) itemView.findViewById(R.id.fl_select_flag);
            }
        }
    }


    /**
     * The collage view is moved to the top before its window location is read, so endY is its new
     * bottom edge. With the view's top at 60 in the window and a height of 900, endY is 960, which
     * is passed to the grid's decoration. The navigation container is stretched to the full screen
     * height, and its old height is kept for restoreLayout.
     */
    public void changeLayout() {
        getActivity().findViewById(R.id.iv_save).setVisibility(View.INVISIBLE);
        TextView viewTitle = (TextView) getActivity().findViewById(R.id.tv_title_name);
        preTitle = viewTitle.getText().toString();
        viewTitle.setText(R.string.str_replace);

        View view = getActivity().findViewById(R.id.ccv_collage_view);
        view.setBackgroundResource(R.color.colorMain);
        orgY = view.getY();
        view.setY(0);
        int[] locations = new int[2];
        view.getLocationInWindow(locations);
        int height = CommonUtil.getDisplayMetrics(getActivity()).heightPixels;
        int endY = locations[1] + view.getLayoutParams().height;
        recyclerView.addItemDecoration(new DividerGridItemDecoration(getActivity(), endY, 0));
        View viewById = getActivity().findViewById(R.id.fl_navigation_container);
        orgHeight = viewById.getLayoutParams().height;
        viewById.getLayoutParams().height = height;
        viewById.requestLayout();

    }

    /**
     * Reverses changeLayout. It broadcasts DISMISS_SELECT_BORDER, restores the title, the save
     * button, the Y position and the container height, and sets the collage background to color 0.
     */
    public void restoreLayout() {
        MessageDeliverHelper.getInstance().messageGo(MessageDeliverHelper.MessageTag.DISMISS_SELECT_BORDER);
        TextView viewTitle = (TextView) getActivity().findViewById(R.id.tv_title_name);
        viewTitle.setText(preTitle);
        getActivity().findViewById(R.id.iv_save).setVisibility(View.VISIBLE);
        View view = getActivity().findViewById(R.id.ccv_collage_view);
        view.setBackgroundColor(0);
        view.setY(orgY);
        View viewById = getActivity().findViewById(R.id.fl_navigation_container);

        viewById.getLayoutParams().height = orgHeight;
        viewById.requestLayout();
    }

}
