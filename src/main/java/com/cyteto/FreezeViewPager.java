package com.cyteto;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose own touch handling can be switched off with setFreezeFlag.
 */
public class FreezeViewPager extends ViewPager {
    public FreezeViewPager(Context context) {
        super(context);
    }

    public FreezeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private boolean freezeFlag;


    /**
     * While frozen, every touch is taken from the pages before ViewPager's own intercept can
     * start a drag, and onTouchEvent consumes it.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (freezeFlag){
            return true;
        }
        return  super.onInterceptTouchEvent(event);
    }

    /**
     * While frozen, touches are consumed here and never reach ViewPager, so swiping does not
     * change pages.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (freezeFlag){
            return true;
        }
        return super.onTouchEvent(ev);
    }

    public void setFreezeFlag(boolean freezeFlag) {
        this.freezeFlag = freezeFlag;
    }

}
