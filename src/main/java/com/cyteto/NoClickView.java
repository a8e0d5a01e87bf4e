/*
 * A layout that takes every touch from its children by intercepting all events. Touches then go to
 * its own onTouchEvent.
 */
package com.cyteto;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

//自带阻断点击和滑动事件的RelativeLayout
public class NoClickView extends RelativeLayout {
    public NoClickView(Context context) {
        super(context);
    }

    public NoClickView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoClickView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Intercepting from the first down event means no child ever sees any part of a gesture.
        return true;
    }
}
