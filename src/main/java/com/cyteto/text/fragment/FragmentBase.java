/*
 * Base fragment that records a container id in its arguments and reads it back in onCreate. It
 * supplies empty click and item-click handlers for both the framework AdapterView and the
 * sephiroth AdapterView, so subclasses override only what they use.
 */
package com.cyteto.text.fragment;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.annotation.SuppressLint;
import android.app.Fragment;
import android.os.Bundle;
import android.view.View;

import it.sephiroth.android.library.widget.AdapterView;

@SuppressLint("ValidFragment")
public class FragmentBase extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener, android.widget.AdapterView.OnItemClickListener {
    public static final String KEY_CONTAINER = "container";
    private static final String TAG = "FragmentBase";
    private int containerId = 0;

    /**
     * Builds the subclass by reflection, so it needs an accessible no-argument constructor, and
     * returns null if that fails. passArgs runs before setArguments, so an overriding passArgs can
     * add its own keys to the same bundle.
     */
    public static <T extends FragmentBase> T newInstance(Class<T> clazz, int containerId) {
        T fragment = null;
        try {
            fragment = clazz.newInstance();
            Bundle data = new Bundle();
            fragment.passArgs(data, containerId);
            fragment.setArguments(data);
        } catch (java.lang.InstantiationException e) {
            return null;
        } catch (IllegalAccessException e) {
            return null;
        }
        return fragment;

    }

    @Override
    public Animator onCreateAnimator(int transit, boolean enter, int nextAnim) {
        Animator animator =super.onCreateAnimator( transit,  enter,  nextAnim);
        try {
            AnimatorInflater.loadAnimator(getActivity(), nextAnim);
        } catch (Exception e) {
        }
        return animator;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
         getArgs();
    }

    /**
     * containerId stays 0 when there are no arguments or the key is absent, as when the fragment
     * was built without newInstance.
     */
    protected void getArgs() {
        Bundle args = getArguments();
        if (args != null && args.containsKey(KEY_CONTAINER)) {
            containerId = args.getInt(KEY_CONTAINER);
        }
    }


    private void restoreViewState() {

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onClick(View v) {

    }

    protected void passArgs(Bundle data, int containerId) {
        data.putInt(KEY_CONTAINER, containerId);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

    }

    @Override
    public void onItemClick(android.widget.AdapterView<?> adapterView, View view, int position, long id) {

    }
}
