/*
 * Declares three no-argument callbacks: one for a piece click, one for a touch on the view and one
 * for a layout change.
 */
package com.cyteto.collage2.Listeners;

public interface CollageViewMotionListener {

    public void onPieceClick();

    public void onViewTouch();

    public void onLayoutChange();


}
