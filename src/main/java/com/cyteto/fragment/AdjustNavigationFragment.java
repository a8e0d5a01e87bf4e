/*
 * Drives the adjust panel, whose two seek bars set a scale value and a corner value for the
 * collage. On resume it reads the stored scale and corner from NewCollageEditActivity and moves
 * the bars to match. The bar listeners then send each change as a live preview to the activity
 * through UserMotionListener with apply set to true. Dismiss reports apply false with zeros, while
 * save hands the last scale and corner back to the activity. Both buttons pop and remove the
 * fragment and hide the shared panel container. The fragment is registered with
 * NavigationFragmentManager only between onResume and onPause.
 */
package com.cyteto.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.cyteto.Listeners.UserMotionListener;
import com.cyteto.activity.NewCollageEditActivity;
import com.cyteto.bus.NavigationFragmentManager;
import com.cyteto.collage.R;

public class AdjustNavigationFragment extends Fragment implements View.OnClickListener {

    private int mScale;
    /**
     * Maps scale bar progress to a scale value with rounding, so progress 57 gives round(5.7) = 6;
     * initSeekbarPos applies the inverse with mScale*10, so a stored 6 puts the bar at 60.
     */
    private float ScaleRatio = 0.1f;
    private int mCorner;
    /**
     * Maps corner bar progress to a corner value by truncation, so progress 7 gives (int)3.5 = 3;
     * initSeekbarPos uses mCorner*2 to go back, so 3 becomes progress 6.
     */
    private final float CornerRatio = 0.5f;
    /**
     * Both flags are set to true in initSeekbarPos and cleared by the first progress callback of
     * the matching bar.
     */
    private boolean isFist;
    private boolean isscaleFist;

    private SimpleSeekBarChangeListener scaleChangeListener = new SimpleSeekBarChangeListener(){
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // mScale is only updated inside this check, so if the activity is not a
            // UserMotionListener the value from onResume is kept and save writes it back
            // unchanged.
            if(getActivity() instanceof UserMotionListener){
                ((UserMotionListener)getActivity()).onScaleChange(true, Math.round(progress * ScaleRatio));
                mScale = Math.round(progress * ScaleRatio);
            }
            isscaleFist = false;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            super.onStopTrackingTouch(seekBar);
        }
    };
    private SimpleSeekBarChangeListener cornerChangeListener = new SimpleSeekBarChangeListener(){
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if(getActivity() instanceof  UserMotionListener){
                ((UserMotionListener)getActivity()).onCornerChange(true, (int) (progress * CornerRatio));
                mCorner=(int) (progress * CornerRatio);
                Log.e("SimpleSeek", "cornerChangeListener==" + mCorner+"===="+progress);
                isFist = false;
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            super.onStopTrackingTouch(seekBar);
        }
    };
    private View rootView;
    public AdjustNavigationFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_adjust_navigation, container, false);
        rootView.findViewById(R.id.bt_dissmiss).setOnClickListener(this);
        rootView.findViewById(R.id.iv_grid_save).setOnClickListener(this);
        Log.e("SimpleSeek", "corneonCreateView");
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        NavigationFragmentManager.getInstance().addFragment(this);
        if (getActivity() instanceof NewCollageEditActivity) {
            // The stored values must be read before initSeekbarPos, because that method positions
            // the bars from mCorner and mScale.
            mCorner = ((NewCollageEditActivity) getActivity()).getOldCorner();
            mScale = ((NewCollageEditActivity) getActivity()).getOldScale();
        }
        Log.e("SimpleSeek", "onResume==");
        // setProgress fires onProgressChanged when the value changes, so resuming can already send
        // a preview with the restored values.
        initSeekbarPos();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bt_dissmiss:
                getActivity().getFragmentManager().popBackStack();
                getActivity().getFragmentManager().beginTransaction().remove(this).commit();
                // Dismiss sends apply false with zero for both scale and corner instead of the
                // values picked on the bars.
                if(getActivity() instanceof  UserMotionListener){
                    ((UserMotionListener)getActivity()).onScaleChange(false, 0);
                    ((UserMotionListener)getActivity()).onCornerChange(false, 0);
                }
                getActivity().findViewById(R.id.fl_navigation_container_fragment).setVisibility(View.GONE);
                break;
            case R.id.iv_grid_save:
                getActivity().getFragmentManager().popBackStack();
                getActivity().getFragmentManager().beginTransaction().remove(this).commit();
                // Save writes mScale and mCorner, the last values the listeners computed, back to
                // the activity that getOldScale and getOldCorner read on the next resume.
                if (getActivity() instanceof NewCollageEditActivity) {
                    ((NewCollageEditActivity) getActivity()).setOldScale(mScale);
                    ((NewCollageEditActivity) getActivity()).setCorner(mCorner);
                }
                getActivity().findViewById(R.id.fl_navigation_container_fragment).setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        NavigationFragmentManager.getInstance().removeFragment(this);
    }

    private void initSeekbarPos(){
        isFist = true;
        isscaleFist = true;

        SeekBar sb_scale= (SeekBar) rootView.findViewById(R.id.sb_scale);
        // Each listener is attached before setProgress, so the initial positioning runs through it
        // like a user drag.
        sb_scale.setOnSeekBarChangeListener(scaleChangeListener);
        sb_scale.setProgress(mScale*10);

        SeekBar sb_size= (SeekBar) rootView.findViewById(R.id.sb_size);
        sb_size.setOnSeekBarChangeListener(cornerChangeListener);
        sb_size.setProgress(mCorner*2);
        Log.e("SimpleSeek", "initSeekbarPos==" + mCorner);
    }

    /**
     * Implements every callback as a no-op so the two anonymous listeners override only what they
     * use.
     */
    public class SimpleSeekBarChangeListener implements SeekBar.OnSeekBarChangeListener
    {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
        {
        }
        @Override
        public void onStartTrackingTouch(SeekBar seekBar)
        {
        }
        @Override
        public void onStopTrackingTouch(SeekBar seekBar)
        {
        }
    }
}
