/*
 * Checks in Robolectric that a FreezeViewPager with its freeze flag set does not scroll when a
 * drag begins on one of its pages.
 */
package com.cyteto;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static com.cyteto.AppHost.idle;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class FreezeViewPagerTest {

    @Test
    public void frozenPagerStaysOnItsPageWhenASwipeStartsOnAPage() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup().visible();
        FreezeViewPager pager = new FreezeViewPager(controller.get());
        // The pages are clickable, so a page takes the down event and the pager sees the swipe
        // only through its intercept path.
        pager.setAdapter(new PagerAdapter() {
            public int getCount() {
                return 2;
            }

            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            public Object instantiateItem(ViewGroup container, int position) {
                View page = new View(container.getContext());
                page.setClickable(true);
                container.addView(page);
                return page;
            }
        });
        controller.get().setContentView(pager);
        // Idling lets the pager lay out and create its pages before any touch is sent.
        idle();
        pager.setFreezeFlag(true);
        for (int i = 0; i <= 6; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 6 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // A down at x 300, five moves of 40 px each to x 100, and an up at x 60: a 240 px
            // leftward drag that an unfrozen pager would follow toward page 1.
            pager.dispatchTouchEvent(MotionEvent.obtain(0, i, action, 300 - 40 * i, 100, 0));
        }
        idle();
        // A scroll position of 0 means the pager neither moved nor settled on page 1.
        assertEquals(0, pager.getScrollX());
        controller.pause().stop().destroy();
    }
}
