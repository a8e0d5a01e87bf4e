/*
 * Shows a panel with mirror and flip buttons and passes each click to the hosting activity when it
 * implements UserMotionListener. While the fragment is resumed it stays registered with the
 * NavigationFragmentManager singleton, and onPause removes it, so registration follows the visible
 * lifetime.
 */
package com.cyteto.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyteto.Listeners.UserMotionListener;
import com.cyteto.bus.NavigationFragmentManager;
import com.cyteto.collage.R;

/**
 * Panel for the tapped piece: mirror and flip its photo.
 */
public class SingleEditNavigationFragment extends Fragment implements View.OnClickListener {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_single_edit_navigation, container, false);
        rootView.findViewById(R.id.tv_mirror).setOnClickListener(this);
        rootView.findViewById(R.id.tv_flip).setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // This also covers a detached fragment: getActivity() is then null, instanceof is false,
        // and the click is dropped.
        if (!(getActivity() instanceof UserMotionListener)) {
            return;
        }
        // Clicks from any other view id are ignored.
        if (v.getId() == R.id.tv_mirror) {
            ((UserMotionListener) getActivity()).onMirror();
        } else if (v.getId() == R.id.tv_flip) {
            ((UserMotionListener) getActivity()).onFlip();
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
}
