/*
 * Shows a horizontal list of filters built from a fixed list of fifteen filter ids. Each filter's
 * image and label are looked up by resource name, with fallbacks when none exists. onAttach keeps
 * the activity as context and, if it implements FilterListListener, as the listener. onViewCreated
 * then builds the filters and the adapter. Tapping an item highlights it and reports the filter
 * with apply true. Dismiss reports apply false and clears the highlight, while save only closes
 * the panel. The fragment is registered with NavigationFragmentManager while resumed.
 */
package com.cyteto.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.cyteto.bus.NavigationFragmentManager;
import com.cyteto.collage.R;
import com.cyteto.filter.FilterAdapter;
import com.cyteto.filter.TattooFilter;
import com.cyteto.filter.inf.MyItemClickListener;

import java.io.IOException;

import org.json.JSONException;

/**
 * Displays List of filters
 */
public class FilterFragment extends Fragment implements MyItemClickListener,View.OnClickListener {
    /**
     * The prefix is joined with a filter id to form a resource name, so id 86 becomes
     * com_st_filter_opengl_86, which is looked up as both a drawable and a string.
     */
    private static final String FILTER_RES_NAME = "com_st_filter_opengl_";
    @Bind(R.id.filterListView)
    RecyclerView mFilterListView;
    private FilterAdapter mFilterAdapter;
    private FilterListListener mListener;
    protected Activity mContext;
    private TattooFilter[] mFilters;
    private int mPosition;
    private int mFilterPosition;

    @Override
    public void OnItemClick(View holder, int position) {
        // The adapter position indexes mFilters directly, because the adapter was built from that
        // same array in the same order.
        mPosition = position;
        mFilterAdapter.setSelectedPosition(position);
        mFilterAdapter.notifyDataSetChanged();
        if (mListener != null) {
            mListener.onFilterClick(true,mFilters[position],position);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        NavigationFragmentManager.getInstance().addFragment(this);
        // Only a nonzero position is passed back on resume, which includes the -2 left by dismiss.
        if (mPosition != 0 && mFilterAdapter != null) {
            mFilterAdapter.setSelectedPosition(mPosition);
        }
    }

    @Override
    public void onItemLongClick(View holder, int position) {

    }

    @Override
    public void onPause() {
        super.onPause();
        NavigationFragmentManager.getInstance().removeFragment(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bt_dissmiss:
                getActivity().getFragmentManager().popBackStack();
                getActivity().getFragmentManager().beginTransaction().remove(this).commit();
                // Dismiss reports apply false with no filter and position 0.
                if (mListener != null) {
                    mListener.onFilterClick(false,null,0);
                }
                // -2 matches no list index, so after dismiss no row has the selected position.
                mPosition = - 2;
                mFilterAdapter.setSelectedPosition(mPosition);
                mFilterAdapter.notifyDataSetChanged();
                getActivity().findViewById(R.id.fl_navigation_container_fragment).setVisibility(View.GONE);
                break;
            case R.id.iv_grid_save:
                getActivity().getFragmentManager().popBackStack();
                getActivity().getFragmentManager().beginTransaction().remove(this).commit();
                getActivity().findViewById(R.id.fl_navigation_container_fragment).setVisibility(View.GONE);
                break;
        }
    }
    public interface FilterListListener {
        void onFilterClick(boolean apply, TattooFilter filter, int position);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;

        // If the activity does not implement FilterListListener, taps still move the highlight but
        // nothing is reported.
        if (activity instanceof FilterListListener) {
            mListener = (FilterListListener) activity;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_filter_list, container, false);
        ButterKnife.bind(this, rootView);
        rootView.findViewById(R.id.bt_dissmiss).setOnClickListener(this);
        rootView.findViewById(R.id.iv_grid_save).setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Any failure while building the filters or the adapter is only printed, and the list then
        // stays without an adapter if the failure came before setAdapter.
        try {
            mFilters = getFilters();
            mFilterAdapter = new FilterAdapter(mContext, mFilters);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            mFilterListView.setLayoutManager(layoutManager);
            mFilterListView.setAdapter(mFilterAdapter);
            mFilterAdapter.setItemClickListener(this);
            mFilterAdapter.setSingleFilter(false);
            mFilterAdapter.setSelectedPosition(mFilterPosition);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns Filters Array
     *
     * @return Filters array
     * @throws IOException
     * @throws JSONException
     */
    private TattooFilter[] getFilters() throws IOException, JSONException {
        // Fifteen filter ids in display order, so position i in the list is defaultIds[i].
        int[] defaultIds = {0,86,202,93,24,50,76,129,79,75,23,28,59,56,58};
        int[] filterIds = new int[defaultIds.length];
        for (int i = 0; i < filterIds.length; i++) {
            filterIds[i] = defaultIds[i];
        }
        return buildFilters(filterIds);
    }

    private TattooFilter[] buildFilters(int[] filterIds) {
        TattooFilter[] filters = new TattooFilter[filterIds.length];
        String packageName = mContext.getPackageName();
        for (int i = 0; i < filters.length; i++) {
            String resName = FILTER_RES_NAME + filterIds[i];
            // getIdentifier returns 0 when no resource has that name, which is why both ids are
            // checked below.
            int drawableId = getResources().getIdentifier(resName, "drawable", packageName);
            int stringId = getResources().getIdentifier(resName, "string", packageName);

            if (drawableId == 0) {
                drawableId = R.mipmap.ic_launcher;
            }
            if (stringId == 0) {
                // The string fallback comes from another package's R class, while the drawable
                // fallback is the app launcher icon.
                stringId = com.youappi.sdk.R.string.app_name;
            }

            filters[i] = new TattooFilter(filterIds[i], drawableId, stringId);
        }

        return filters;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding here sets mFilterListView to null once the view is gone, so it must not be
        // used after onDestroyView.
        ButterKnife.unbind(this);
    }
}
