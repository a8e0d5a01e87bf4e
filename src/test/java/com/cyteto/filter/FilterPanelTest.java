package com.cyteto.filter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyteto.collage.R;
import com.cyteto.fragment.FilterFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class FilterPanelTest {
    private static final String[] NAMES = {"Original", "Warm", "Film", "Cool", "Mono", "Vivid", "Fade",
            "Sepia", "Rose", "Mint", "Bright", "Dusk", "Noir", "Lemon", "Sky"};

    private static void layOut(RecyclerView list) {
        ShadowLooper.idleMainLooper();
        list.measure(View.MeasureSpec.makeMeasureSpec(1500, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1500, 200);
    }

    @Test
    public void panelListsFifteenFiltersAndATapMarksTheRowAndReportsTheFilter() {
        FilterHostActivity host = Robolectric.buildActivity(FilterHostActivity.class).setup().get();
        host.getFragmentManager().beginTransaction()
                .add(R.id.fl_navigation_container_fragment, new FilterFragment()).commitNow();
        RecyclerView list = (RecyclerView) host.findViewById(R.id.filterListView);
        layOut(list);

        assertEquals(15, list.getAdapter().getItemCount());
        assertEquals(15, list.getChildCount());
        for (int i = 0; i < 15; i++) {
            View row = list.getChildAt(i);
            assertEquals(NAMES[i], ((TextView) row.findViewById(R.id.tv_filter_name)).getText().toString());
            assertNotNull(((ImageView) row.findViewById(R.id.iv_fiter_img)).getDrawable());
        }

        list.getChildAt(3).performClick();
        layOut(list);

        assertEquals(1, host.clickedFilters.size());
        TattooFilter cool = host.clickedFilters.get(0);
        assertEquals(3, (int) host.clickedPositions.get(0));
        assertEquals(93, cool.getFilterIndex());
        assertEquals(R.string.com_st_filter_opengl_93, cool.getNameResId());
        assertEquals(R.drawable.com_st_filter_opengl_93, cool.getPreviewResId());
        for (int i = 0; i < 15; i++) {
            View sign = list.getChildAt(i).findViewById(R.id.selecte_sign);
            assertEquals("row " + i, i == 3 ? View.VISIBLE : View.GONE, sign.getVisibility());
        }
    }
}
