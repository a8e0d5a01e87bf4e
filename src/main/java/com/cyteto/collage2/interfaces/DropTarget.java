/*
 * Describes a spot where a dragged PieceView.DragSource can be dropped. A target can answer
 * whether a point lies on it, receive the drop, show or dismiss a bound outline and a shadow
 * cover, and correct its photo position. Its nested DropView pairs the target's Piece with a
 * rectangle that callers can read and replace.
 */
package com.cyteto.collage2.interfaces;

import android.graphics.RectF;

import com.cyteto.collage2.CustomView.PieceView;

public interface DropTarget {

    public void onDrop(PieceView.DragSource source);

    public void showBound();

    public void dismissBound();

    public boolean isOnTarget(float x, float y);

    public DropView getDropView();

    public void showShadowCover();

    public void dismissShadowCover();

    public void correctPhotoPosition();

    /**
     * Mutable holder: the constructor and both setters store the given references as they are, so
     * a caller that later changes the RectF also changes what this holder returns.
     */
    public class DropView {
        private Piece piece;
        private RectF boundRelaParent;

        public DropView(Piece piece, RectF boundRelaParent) {
            this.piece = piece;
            this.boundRelaParent = boundRelaParent;
        }

        public Piece getPiece() {
            return piece;
        }

        public void setPiece(Piece piece) {
            this.piece = piece;
        }

        public RectF getBoundRelaParent() {
            return boundRelaParent;
        }

        public void setBoundRelaParent(RectF boundRelaParent) {
            this.boundRelaParent = boundRelaParent;
        }
    }
}
