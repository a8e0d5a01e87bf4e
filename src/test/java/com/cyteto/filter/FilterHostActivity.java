package com.cyteto.filter;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.cyteto.collage.R;
import com.cyteto.fragment.FilterFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Test host for FilterFragment: the panel container of the edit screen and a listener that keeps
 * what each onFilterClick brought.
 */
public class FilterHostActivity extends Activity implements FilterFragment.FilterListListener {
    final List<TattooFilter> clickedFilters = new ArrayList<TattooFilter>();
    final List<Integer> clickedPositions = new ArrayList<Integer>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.fl_navigation_container_fragment);
        setContentView(container);
    }

    @Override
    public void onFilterClick(boolean flag, TattooFilter filter, int position) {
        if (flag) {
            clickedFilters.add(filter);
            clickedPositions.add(position);
        }
    }
}
