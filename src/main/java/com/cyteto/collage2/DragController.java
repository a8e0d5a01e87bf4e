/*
 * Runs a drag-and-drop swap between collage pieces. beginDrag shows a floating bitmap on the
 * DragLayer, and each touch event moves it and outlines the target under the finger. On release,
 * the piece that started the drag trades its photo path and bitmap with the piece under the
 * finger. Targets must be registered with addTarget, and the source set with setDropingTarget,
 * before the release arrives. mDraging gates every step.
 */
package com.cyteto.collage2;

import android.graphics.Bitmap;
import android.view.MotionEvent;

import com.cyteto.collage2.CustomView.DragLayer;
import com.cyteto.collage2.interfaces.DropTarget;

import java.util.ArrayList;

public class DragController {
	private ArrayList<DropTarget> mTargets = new ArrayList<DropTarget>();
	private boolean mDraging = false;
	private DragLayer mDragLayer;
	private float mLastX;
	private float mLastY;
	private DropTarget dropingTarget;

	public DragController(DragLayer dragLayer) {
		mDragLayer = dragLayer;
	}

	public void addTarget(DropTarget target) {
		mTargets.add(target);
	}
	
	public void clearTarget() {
		mTargets.clear();
	}

	public void beginDrag(Bitmap source, float startX, float startY,
			float width, float height) {
		// A second beginDrag during an active drag is ignored, so the floating view is never shown
		// twice.
		if (!mDraging) {
			mDraging = true;
			mDragLayer.showDragView(source, startX, startY,
					Math.round(width), Math.round(height));
			mLastX = startX;
			mLastY = startY;
		}
	}

	public void setDropingTarget(DropTarget dropingTarget) {
		this.dropingTarget = dropingTarget;
	}

	public boolean onTouchEvent(MotionEvent event) {
		if (!mDraging) {
			return false;
		}
		// Every event first clears all outlines, then outlines only the first target, in add
		// order, that contains the finger.
		for (DropTarget target : mTargets) {
			target.dismissBound();
		}
		if (getUnderTarget(event) != null) {
			getUnderTarget(event).showBound();
		}
		final int action = event.getAction();
		final float x = event.getX();
		final float y = event.getY();

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			break;
		case MotionEvent.ACTION_MOVE:
			// mLastX/mLastY are set only in beginDrag, so dx and dy are the total offset from the
			// drag start, not the step since the last event.
			float dx = x - mLastX;
			float dy = y - mLastY;
			mDragLayer.move(dx, dy);

			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Both ACTION_UP and ACTION_CANCEL commit the swap before the drag is torn down.
			confirmTarget(event);
			endDrag();

			break;
		}
		return true;
	}

	/**
	 * Returns at once when no drag is active, so repeated calls are harmless; it also hides every
	 * target's shadow cover.
	 */
	public void endDrag() {
		if (!mDraging) {
			return;
		}
		mDraging = false;
		mDragLayer.dismissDragView();
		for (DropTarget target : mTargets) {
			target.dismissBound();
			target.dismissShadowCover();
		}
	}

	private void confirmTarget(MotionEvent event) {
		DropTarget underTarget = getUnderTarget(event);
		// Nothing is swapped when the finger is released over the source piece itself or outside
		// every target.
		if (dropingTarget == underTarget || underTarget == null) {
			return;
		}
		// The path in the piece data and the displayed bitmap are swapped together, so each
		// piece's stored path keeps matching the image it shows.
		String droppingPath = dropingTarget.getDropView().getPiece()
				.getPieceData().getSrcPhotoPath();
		String underPath = underTarget.getDropView().getPiece().getPieceData()
				.getSrcPhotoPath();
		dropingTarget.getDropView().getPiece().getPieceData()
				.setSrcPhotoPath(underPath);
		underTarget.getDropView().getPiece().getPieceData()
				.setSrcPhotoPath(droppingPath);

		Bitmap droppingBitmap = dropingTarget.getDropView().getPiece()
				.getImageBitmap();
		Bitmap underBitmap = underTarget.getDropView().getPiece()
				.getImageBitmap();
		dropingTarget.getDropView().getPiece().changeImageBitmap(underBitmap);
		underTarget.getDropView().getPiece().changeImageBitmap(droppingBitmap);
	}

	private DropTarget getUnderTarget(MotionEvent event) {
		DropTarget result = null;
		for (DropTarget target : mTargets) {
			if (target.isOnTarget(event.getX(), event.getY())) {
				result = target;
				break;
			}
		}
		return result;
	}
}
