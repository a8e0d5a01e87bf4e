package com.cyteto.collage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.cyteto.AppHost;
import com.cyteto.activity.NewCollageEditActivity;
import com.cyteto.activity.NewCollagePhotoSelectActivity;
import com.cyteto.collage.R;
import com.cyteto.collage2.CustomView.CollageCombineView;
import com.cyteto.collage2.CustomView.CollageLayout;
import com.cyteto.collage2.CustomView.PieceView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static com.cyteto.AppHost.idle;
import static org.robolectric.Shadows.shadowOf;

/**
 * Goes the way a person goes: home, the picker, photos, a template, the editor.
 */
class CollageHost {
    static final int[] COLORS = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW};

    /** Camera photos and one in another folder, then the start and the home's button. */
    static ActivityController<NewCollagePhotoSelectActivity> openPicker(int cameraPhotos) throws Exception {
        for (int i = 0; i < cameraPhotos; i++) {
            AppHost.makePhoto("DCIM/Camera", "cam" + i + ".jpg", COLORS[i % 3]);
        }
        AppHost.makePhoto("Pictures/Trip", "trip.jpg", COLORS[3]);
        Activity home = AppHost.start();
        home.findViewById(R.id.btn_collage).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        ActivityController<NewCollagePhotoSelectActivity> picker =
                Robolectric.buildActivity(NewCollagePhotoSelectActivity.class, intent).setup().visible();
        idle();
        return picker;
    }

    /** Taps the photo in cell i of a photo grid. */
    static void tapPhoto(RecyclerView grid, int i) {
        grid.getChildAt(i).findViewById(R.id.iv_edit_photo).performClick();
        idle();
    }

    /** Picks the first n photos and taps template t of the strip; returns the editor. */
    static ActivityController<NewCollageEditActivity> openEditor(int n, int t) throws Exception {
        NewCollagePhotoSelectActivity picker = openPicker(3).get();
        RecyclerView grid = picker.findViewById(R.id.st_edit_replace);
        for (int i = 0; i < n; i++) {
            tapPhoto(grid, i);
        }
        RecyclerView strip = picker.findViewById(R.id.rl_layout_list);
        strip.getChildAt(t).performClick();
        Intent intent = shadowOf(picker).getNextStartedActivity();
        ActivityController<NewCollageEditActivity> editor =
                Robolectric.buildActivity(NewCollageEditActivity.class, intent).setup().visible();
        idle();
        return editor;
    }

    static CollageLayout collage(Activity editor) {
        return ((CollageCombineView) editor.findViewById(R.id.ccv_collage_view)).getViewController();
    }

    static PieceView piece(Activity editor, int i) {
        return (PieceView) collage(editor).getChildAt(i);
    }

    /** One finger on the collage, in its coordinates. */
    static void touch(View view, long downTime, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** A tap: down and up at one point. */
    static void tap(View view, float x, float y) {
        long down = SystemClock.uptimeMillis();
        touch(view, down, MotionEvent.ACTION_DOWN, x, y);
        touch(view, down, MotionEvent.ACTION_UP, x, y);
        idle();
    }

    /** Down at one point, moves in steps to the other, up there. */
    static void drag(View view, float x0, float y0, float x1, float y1, boolean holdFirst) {
        long down = SystemClock.uptimeMillis();
        touch(view, down, MotionEvent.ACTION_DOWN, x0, y0);
        if (holdFirst) {
            ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 100, TimeUnit.MILLISECONDS);
        }
        for (int i = 1; i <= 5; i++) {
            touch(view, down, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 5, y0 + (y1 - y0) * i / 5);
        }
        touch(view, down, MotionEvent.ACTION_UP, x1, y1);
        idle();
    }

    /** One finger held at a point, a second one below it moving from one distance to another. */
    static void pinch(View view, float x, float y, float fromSpan, float toSpan) {
        twoFingers(view, x, y, 0, fromSpan, 0, toSpan);
    }

    /** One finger held at a point, a second one turning around it by the given degrees. */
    static void turn(View view, float x, float y, float radius, float degrees) {
        double end = Math.toRadians(90 + degrees);
        twoFingers(view, x, y, 0, radius, (float) (radius * Math.cos(end)), (float) (radius * Math.sin(end)));
    }

    /** The second finger moves from (dx0, dy0) to (dx1, dy1) away from the first one. */
    private static void twoFingers(View view, float x, float y, float dx0, float dy0, float dx1, float dy1) {
        long down = SystemClock.uptimeMillis();
        send(view, down, MotionEvent.ACTION_DOWN, 1, x, y, dx0, dy0);
        send(view, down, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, x, y, dx0, dy0);
        for (int i = 1; i <= 5; i++) {
            SystemClock.sleep(20);
            send(view, down, MotionEvent.ACTION_MOVE, 2, x, y, dx0 + (dx1 - dx0) * i / 5, dy0 + (dy1 - dy0) * i / 5);
        }
        send(view, down, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, x, y, dx1, dy1);
        send(view, down, MotionEvent.ACTION_UP, 1, x, y, dx1, dy1);
        idle();
    }

    private static void send(View view, long down, int action, int count, float x, float y, float dx, float dy) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = x + i * dx;
            coords[i].y = y + i * dy;
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, count, props, coords,
                0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
