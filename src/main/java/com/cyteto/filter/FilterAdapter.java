/*
 * Shows an array of TattooFilter entries in a RecyclerView, binding each row's preview image and
 * name string resource. One selected position gets a marker and a highlight colour, unless single
 * mode is on; in single mode every row looks unselected. Row clicks go to the MyItemClickListener
 * that was set when that row's ViewHolder was created.
 */
package com.cyteto.filter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyteto.collage.R;
import com.cyteto.filter.inf.MyItemClickListener;

public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.ViewHolder> {

    private Context context;
    private TattooFilter[] filters;
    private boolean isSingle;
    /**
     * -1 matches no adapter position, so no row shows the marker until setSelectedPosition is
     * called.
     */
    private int selectedPosition = -1;
    private MyItemClickListener clickListener;

    public FilterAdapter(Context context, TattooFilter[] filters) {
        this.context = context;
        this.filters = filters;
    }

    @Override
    public FilterAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view;
        // The listener is captured here, so setItemClickListener must run before rows are created.
        // Holders built earlier keep the listener they got, which may be null.
        view = LayoutInflater.from(context).inflate(R.layout.filter_adapter_item, null);
        return new ViewHolder(view, clickListener);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(FilterAdapter.ViewHolder viewHolder, int position) {
        viewHolder.iv_fiter_img.setImageResource(filters[position].getPreviewResId());
        viewHolder.filter_name.setText(context.getResources().getString(filters[position].getNameResId()));

        // Single mode overrides selection: even the row at selectedPosition gets the plain colour
        // and no marker.
        if (isSingle) {
            viewHolder.selectedSign.setVisibility(View.GONE);
            viewHolder.filter_name.setTextColor(context.getResources().getColor(R.color.col_share_recents_text));
        } else {
            if (selectedPosition == position) {
                viewHolder.selectedSign.setVisibility(View.VISIBLE);
                viewHolder.filter_name.setTextColor(context.getResources().getColor(R.color.filter_name_color));
            } else {
                viewHolder.selectedSign.setVisibility(View.GONE);
                viewHolder.filter_name.setTextColor(context.getResources().getColor(R.color.col_share_recents_text));
            }
        }
    }

    @Override
    public int getItemCount() {
        return filters.length;
    }

    public void setSingleFilter(boolean isSingle) {
        this.isSingle = isSingle;
    }

    /**
     * Only stores the value, so rows change only when they are rebound, for example after
     * notifyDataSetChanged.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        ImageView iv_fiter_img;
        FrameLayout selectedSign;
        TextView filter_name;

        private MyItemClickListener clickListeners;

        public ViewHolder(View itemView, MyItemClickListener listener) {
            super(itemView);
            iv_fiter_img = (ImageView) itemView.findViewById(R.id.iv_fiter_img);
            selectedSign = (FrameLayout) itemView.findViewById(R.id.selecte_sign);
            filter_name = (TextView) itemView.findViewById(R.id.tv_filter_name);
            this.clickListeners = listener;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Clicks are dropped when no listener was set; otherwise the listener gets the
            // position RecyclerView reports for this holder.
            if (clickListeners != null) {
                clickListeners.OnItemClick(v, getPosition());
            }
        }
    }

    public void setItemClickListener(MyItemClickListener listener) {
        this.clickListener = listener;
    }

}
