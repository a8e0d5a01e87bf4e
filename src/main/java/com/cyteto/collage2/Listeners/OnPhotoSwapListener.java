/*
 * Declares one callback that receives the PieceView involved when a photo swap happens.
 */
package com.cyteto.collage2.Listeners;

import com.cyteto.collage2.CustomView.PieceView;

public interface OnPhotoSwapListener {

    public void onSwap(PieceView pieceView);
}
