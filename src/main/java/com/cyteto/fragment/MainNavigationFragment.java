/*
 * Runs the collage editor's bottom toolbar. The grid, adjust and filter buttons show the shared
 * panel container and add their panel to it. Replace hides that container, clears the main area
 * background and adds its panel to the other navigation container instead. The scale button cycles
 * the collage aspect ratio and reports the new size. Sticker and text open their editing
 * activities for a result, but only when the activity's getLimitStickers returns true. Each button
 * also logs an event through UMengUtil.
 */
package com.cyteto.fragment;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyteto.Listeners.UserMotionListener;
import com.cyteto.activity.NewCollageEditActivity;
import com.cyteto.activity.TextEditActivity;
import com.cyteto.bus.NavigationFragmentManager;
import com.cyteto.bus.UMengUtil;
import com.cyteto.collage.R;
import com.cyteto.collage2.CollageUtil;
import com.cyteto.stappsdk.utils.DensityUtil;
import com.cyteto.sticker.activity.StickersActivity;
import com.cyteto.text.fragment.FontCacheManager;

public class MainNavigationFragment extends Fragment implements View.OnClickListener {

    private GridNavigationFragment gridNavigationFragment;
    private FilterFragment filterFragment;
    private ReplaceNavigationFragment replaceNavigationFragment;
    private AdjustNavigationFragment adjustNavigationFragment;

    /**
     * Width-to-height ratios of 1:1, 3:4 and 4:3; RATIODRABLE is a parallel array of icons indexed
     * by the same ratioIndex.
     */
    private final float[] ALLSIZERATIO = {1.f, 3.f / 4, 4.f / 3};
    private final int[] RATIODRABLE = {R.drawable.new_collage_ratio11_selector, R.drawable.new_collage_ratio34_selector, R.drawable
            .new_collage_ratio43_selector};
    /**
     * Starts at 1, so the first tap on the scale button applies 3:4.
     */
    private int ratioIndex = 1;
    private Context mContext;
    private LinearLayout mLineViews;

    /**
     * The four panels are created once here, so every click reuses the same instance and
     * changeFragment relies on isAdded to avoid adding one twice.
     */
    public MainNavigationFragment() {
        gridNavigationFragment = new GridNavigationFragment();
        filterFragment = new FilterFragment();
        replaceNavigationFragment = new ReplaceNavigationFragment();
        adjustNavigationFragment = new AdjustNavigationFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_main_navigation, container, false);
        mContext=getActivity();
        rootView.findViewById(R.id.tv_grid2).setOnClickListener(this);
        rootView.findViewById(R.id.tv_replace2).setOnClickListener(this);
        rootView.findViewById(R.id.tv_scale2).setOnClickListener(this);
        rootView.findViewById(R.id.tv_adjust2).setOnClickListener(this);
        rootView.findViewById(R.id.tv_filter).setOnClickListener(this);
        rootView.findViewById(R.id.tv_sticker).setOnClickListener(this);
        rootView.findViewById(R.id.tv_text).setOnClickListener(this);
        mLineViews = (LinearLayout)rootView.findViewById(R.id.line_mian_view);
        int mItemCount = mLineViews.getChildCount();
        int width = DensityUtil.getScreenWidth(getActivity());
        for(int i=0;i<mItemCount;i++){
            View child = mLineViews.getChildAt(i);
            ViewGroup.LayoutParams layoutParams = child.getLayoutParams();

            // Each toolbar item gets 22.22% of the screen width rounded up, so on a 1080 pixel
            // screen ceil(239.98) = 240, which fits four and a half items across.
            layoutParams.width = (int)Math.ceil(width * 0.2222f);
            child.setLayoutParams(layoutParams);
        }
        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_grid2:
                UMengUtil.Edit.edit_grid(mContext);
                getActivity().findViewById(R.id.fl_navigation_container_fragment).setVisibility(View.VISIBLE);
                changeFragment(R.id.fl_navigation_container_fragment, gridNavigationFragment);
                break;
            case R.id.tv_replace2:
                getActivity().findViewById(R.id.ccv_collage_view);
                UMengUtil.Edit.edit_replace(mContext);
                getActivity().findViewById(R.id.fl_navigation_container_fragment).setVisibility(View.GONE);
                // 0x00000000 is fully transparent, so the main area shows no background while the
                // replace panel is open.
                getActivity().findViewById(R.id.fl_main_area).setBackgroundColor(0x00000000);
                changeFragment(R.id.fl_navigation_container, replaceNavigationFragment);
                break;
            case R.id.tv_scale2:
                UMengUtil.Edit.edit_ratio(mContext);
                ratioChange(v);
                break;
            case R.id.tv_adjust2:
                UMengUtil.Edit.edit_adjust(mContext);
                getActivity().findViewById(R.id.fl_navigation_container_fragment).setVisibility(View.VISIBLE);
                changeFragment(R.id.fl_navigation_container_fragment, adjustNavigationFragment);
                break;
            case R.id.tv_filter:
                UMengUtil.Edit.edit_filter(mContext);
                getActivity().findViewById(R.id.fl_navigation_container_fragment).setVisibility(View.VISIBLE);
                changeFragment(R.id.fl_navigation_container_fragment, filterFragment);
                break;
            case R.id.tv_sticker:

                if (getActivity() instanceof NewCollageEditActivity) {
                    // Stickers and text open only when getLimitStickers returns true, and nothing
                    // happens for any other activity.
                    if(((NewCollageEditActivity) getActivity()).getLimitStickers()){
                        StickersActivity.startActivityForResult(getActivity(), NewCollageEditActivity.STICKER_REQUESTCODE);
                    }

                }

                break;
            case R.id.tv_text:
                if (getActivity() instanceof NewCollageEditActivity) {
                    if(((NewCollageEditActivity) getActivity()).getLimitStickers()) {
                        TextEditActivity.startActivityForResult(getActivity(), NewCollageEditActivity.TEXT_REQUESTCODE);
                        // The font cache is filled right after the text activity is started.
                        FontCacheManager.getInstance().cacheFont();
                    }
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        NavigationFragmentManager.getInstance().addFragment(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        NavigationFragmentManager.getInstance().removeFragment(this);
    }

    /**
     * Takes the screen width as the base size. For a ratio above 1 it keeps the width and divides
     * it to get the height, and otherwise it keeps the full width as the height and scales the
     * width. On a 1080 pixel wide screen, index 1 (0.75) gives 810x1080, index 2 (1.333) gives
     * 1080x810, and index 0 (1) gives 1080x1080.
     */
    private void ratioChange(View view) {
        DisplayMetrics dm = CollageUtil.getDisplayMetrics(getActivity());
        int widthtemplate = dm.widthPixels;
        int heightTemplate;
        if (ALLSIZERATIO[ratioIndex] > 1) {
            heightTemplate = Math.round(widthtemplate / ALLSIZERATIO[ratioIndex]);
        } else {
            heightTemplate = widthtemplate;
            widthtemplate = Math.round(widthtemplate * ALLSIZERATIO[ratioIndex]);

        }

        if (getActivity() instanceof UserMotionListener) {
            ((UserMotionListener) getActivity()).onSizeChange(widthtemplate, heightTemplate);
        }

        TextView textView = (TextView) view;
        // The icon is set from the ratio just applied, before the index advances.
        textView.setCompoundDrawablesWithIntrinsicBounds(0, RATIODRABLE[ratioIndex], 0, 0);

        // Advances the index cyclically, so taps apply 3:4, then 4:3, then 1:1, then 3:4 again.
        ratioIndex = (++ratioIndex) % ALLSIZERATIO.length;
    }

    private void changeFragment(int layoutId, Fragment fragment) {
        // An instance that is already added is skipped, because adding an added fragment again
        // would fail.
        if (fragment.isAdded()) {
            return;
        }
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        transaction.add(layoutId, fragment);
        // The panel is put on the back stack so that each panel's own popBackStack in dismiss and
        // save can undo this transaction.
        transaction.addToBackStack(null);
        transaction.commit();
    }
}
