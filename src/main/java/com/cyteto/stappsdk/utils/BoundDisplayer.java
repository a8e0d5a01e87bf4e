/*
 * Universal Image Loader displayer that sizes the target ImageView to the view's width and a
 * height that keeps the bitmap's aspect ratio, then stretches the bitmap with FIT_XY. When the
 * width is not yet known, the resize is deferred to the first global layout pass.
 */
package com.cyteto.stappsdk.utils;

import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

public class BoundDisplayer implements BitmapDisplayer {

    @Override
    public void display(Bitmap bitmap, final ImageAware imageAware, LoadedFrom loadedFrom) {
        int boundWidth = imageAware.getWidth();
        // The cast requires the wrapped view to be an ImageView.
        final ImageView iv = (ImageView) imageAware.getWrappedView();

        // Width divided by height. For example, an 800x400 bitmap gives 2.0, so a 540-pixel-wide
        // view gets a height of 270.
        final float bitmapRadio=(float)bitmap.getWidth()/(float)bitmap.getHeight();

        // A width of 0 means the view has not been measured. The listener removes itself first, so
        // the resize runs only once.
        if(boundWidth==0){//处理还没计算好宽度的情况
            iv.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    iv.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    int viewWidth = iv.getMeasuredWidth();
                    int viewHeight= (int) (viewWidth/bitmapRadio);
                    ViewGroup.LayoutParams layoutParams = iv.getLayoutParams();
                    layoutParams.width=viewWidth;
                    layoutParams.height=viewHeight;
                    iv.setLayoutParams(layoutParams);
                }
            });
        }else{
            iv.getLayoutParams().width= boundWidth;
            iv.getLayoutParams().height= (int) (boundWidth/bitmapRadio);
        }
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        imageAware.setImageBitmap(bitmap);
    }
}
