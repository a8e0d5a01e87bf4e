/*
 * Shows a horizontal strip of collage template previews taken from a copy of TemplateDataManager's
 * templates. Tapping a preview records it in selectedIndex and sends it to the activity as
 * onTemplateChange(true, template). It then redraws the old and new rows, so the selected one
 * shows its second preview image. Dismiss reports onTemplateChange(false, null), while save only
 * closes the panel. The fragment is registered with NavigationFragmentManager while resumed.
 */
package com.cyteto.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cyteto.Listeners.UserMotionListener;
import com.cyteto.bus.NavigationFragmentManager;
import com.cyteto.bus.TemplateDataManager;
import com.cyteto.collage.R;
import com.cyteto.collage2.DataStruct.CollageViewDataSet;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class GridNavigationFragment extends Fragment implements View.OnClickListener{
    /**
     * -1 means no template has been tapped yet, so every row first shows its first preview.
     */
    private int selectedIndex = -1;
    private List<CollageViewDataSet> collageViewDataSetList;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_grid_navigation, container, false);
        RecyclerView rc_grid = (RecyclerView) rootView.findViewById(R.id.rc_grid);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        rc_grid.setLayoutManager(llm);
        GridAdapter gridAdapter = new GridAdapter();
        rc_grid.setAdapter(gridAdapter);

        rootView.findViewById(R.id.bt_dissmiss).setOnClickListener(this);
        rootView.findViewById(R.id.iv_grid_save).setOnClickListener(this);

        // The list is assigned after setAdapter, but the adapter reads this field only when the
        // strip is measured and bound, which happens after the view is returned.
        collageViewDataSetList = TemplateDataManager.getInstance().getSpecifiedTemplatesCopy();

        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bt_dissmiss:
                getActivity().getFragmentManager().popBackStack();
                getActivity().getFragmentManager().beginTransaction().remove(this).commit();
                getActivity().findViewById(R.id.fl_navigation_container_fragment).setVisibility(View.GONE);
                ((UserMotionListener) getActivity()).onTemplateChange(false, null);
                break;
            case R.id.iv_grid_save:
                getActivity().getFragmentManager().popBackStack();
                getActivity().getFragmentManager().beginTransaction().remove(this).commit();
                getActivity().findViewById(R.id.fl_navigation_container_fragment).setVisibility(View.GONE);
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
        Log.e("onBackPressed", "onPause");
        NavigationFragmentManager.getInstance().removeFragment(this);
    }

    class GridAdapter extends RecyclerView.Adapter<GridAdapter.GridViewHolder>{

        @Override
        public GridViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fragment_grid_navigation, parent, false);
            return new GridViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(GridViewHolder holder, final int position) {
            final CollageViewDataSet collageViewDataSet = collageViewDataSetList.get(position);


            String previewPhoPath = customPath2ImageLoaderPath(collageViewDataSet.getPreviewPhotoPath());
            String previewPhoPath2 = customPath2ImageLoaderPath(collageViewDataSet.getPreviewPhotoPath2());
            // Only the row equal to selectedIndex shows the second preview, and every other row
            // shows the first.
            if(position == selectedIndex){
                ImageLoader.getInstance().displayImage(previewPhoPath2, holder.templatePreview);
            }else{
                ImageLoader.getInstance().displayImage(previewPhoPath, holder.templatePreview);
            }

            holder.templatePreview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The old index is kept so that row can be redrawn back to its first preview
                    // after the selection moves.
                    int lastIndex = selectedIndex;
                    // position is the index captured when this row was bound, and it becomes the
                    // new selection.
                    selectedIndex = position;
                    if (getActivity() instanceof UserMotionListener) {
                        ((UserMotionListener) getActivity()).onTemplateChange(true, collageViewDataSet);
                    }
                    GridAdapter.this.notifyItemChanged(lastIndex);
                    GridAdapter.this.notifyItemChanged(selectedIndex);
                }
            });
        }

        @Override
        public int getItemCount() {
            return collageViewDataSetList.size();
        }

        class GridViewHolder extends RecyclerView.ViewHolder{
            private ImageView templatePreview;

            public GridViewHolder(View itemView) {
                super(itemView);
                templatePreview = (ImageView) itemView.findViewById(R.id.iv_template_preview);
            }
        }
    }

    private String customPath2ImageLoaderPath(String source) {

        if (source.startsWith("assets://")) {
            return "assets://" + source.replaceFirst("assets://", "");
        }
        if (source.startsWith("file://")) {
            return "file://" + source.replaceFirst("file://", "");
        }
        return null;
    }
}
