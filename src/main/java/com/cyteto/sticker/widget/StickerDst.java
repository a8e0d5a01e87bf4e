/*
 * Holds a destination rectangle together with an integer angle, both set once in the constructor
 * and read through getters; the Rect is kept by reference.
 */
package com.cyteto.sticker.widget;

import android.graphics.Rect;

public class StickerDst {

    private Rect dst;
    private int angle;

    public Rect getDst() {
        return dst;
    }

    public int getAngle() {
        return angle;
    }

    public StickerDst(Rect dst, int angle) {
        this.dst = dst;
        this.angle = angle;
    }


}
