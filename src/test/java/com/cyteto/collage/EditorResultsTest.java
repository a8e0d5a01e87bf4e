package com.cyteto.collage;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyteto.AppHost;
import com.cyteto.Constants;
import com.cyteto.activity.NewCollageEditActivity;
import com.cyteto.activity.ShareActivity;
import com.cyteto.activity.TextEditActivity;
import com.cyteto.sticker.StickerProcess;
import com.cyteto.sticker.activity.StickersActivity;
import com.cyteto.sticker.task.StickerImageLoader;
import com.cyteto.sticker.widget.StickerView;
import com.cyteto.stickerserver.StickerServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import static com.cyteto.collage.CollageHost.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EditorResultsTest {

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** The activity that the editor asked for with this request code. */
    static ShadowActivity.IntentForResult request(Activity from, Class<?> type, int requestCode) {
        ShadowActivity.IntentForResult request = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(type.getName(), request.intent.getComponent().getClassName());
        assertEquals(requestCode, request.requestCode);
        return request;
    }

    /** Hands what the finished activity answered back to the editor. */
    static void deliver(Activity editor, ShadowActivity.IntentForResult request, Activity child) {
        assertTrue(child.isFinishing());
        shadowOf(editor).receiveResult(request.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        idle();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private static StickerView layer(Activity editor) {
        return editor.findViewById(R.id.stickerView);
    }

    /** Forgets the activities started so far. */
    private static void drain(Activity activity) {
        while (shadowOf(activity).getNextStartedActivityForResult() != null) {
        }
    }

    /** The sticker button, and an image sticker answered as the picker answers: its file's Uri. */
    private static void addSticker(Activity editor, int color) throws Exception {
        click(editor, R.id.tv_sticker);
        File file = AppHost.makePhoto("stickers", "s" + color + ".jpg", color);
        shadowOf(editor).receiveResult(request(editor, StickersActivity.class, 1000).intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(file)).putExtra("id", -1));
        idle();
    }

    private static Rect handle(StickerView layer, String name) throws Exception {
        Field field = StickerView.ViewImage.class.getDeclaredField(name);
        field.setAccessible(true);
        return (Rect) field.get(layer.mSelectedSticker);
    }

    @Test
    public void pickedStickerJoinsTheLayerUpToTheLimit() throws Exception {
        StickerProcess.restart();
        StickerServer server = StickerServer.start();
        try {
            NewCollageEditActivity editor = CollageHost.openEditor(2, 0).get();
            click(editor, R.id.tv_sticker);
            ShadowActivity.IntentForResult request = request(editor, StickersActivity.class, 1000);
            StickersActivity picker = Robolectric.buildActivity(StickersActivity.class, request.intent).setup().get();
            ((LinearLayout) picker.findViewById(R.id.ll_sticker_tabs)).getChildAt(3).performClick();
            idle();
            GridView grid = picker.findViewById(R.id.gv_stickers);
            String cached = StickerImageLoader.getInstance(picker).getDiscCachePath((String) grid.getItemAtPosition(0));
            waitFor(() -> BitmapFactory.decodeFile(cached) != null);
            grid.performItemClick(grid.getChildAt(0), 0, 0);
            deliver(editor, request, picker);
            assertEquals(1, layer(editor).getChildCount());
            assertNotNull(((ImageView) layer(editor).getChildAt(0)).getDrawable());

            for (int i = 1; i < 10; i++) {
                addSticker(editor, Color.BLUE);
            }
            assertEquals(10, layer(editor).getChildCount());
            drain(editor);
            click(editor, R.id.tv_sticker);
            assertEquals(editor.getString(R.string.limit_sticker), ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(editor).getNextStartedActivityForResult());
        } finally {
            server.stop();
        }
    }

    @Test
    public void stickerOnLayerMovesScalesRotatesAndDeletes() throws Exception {
        NewCollageEditActivity editor = CollageHost.openEditor(2, 0).get();
        addSticker(editor, Color.MAGENTA);
        addSticker(editor, Color.CYAN);
        StickerView layer = layer(editor);
        View top = layer.mSelectedSticker.getView();
        View below = layer.getChildAt(0);
        assertNotEquals(top, below);

        float x = top.getTranslationX();
        CollageHost.drag(layer, 160, 160, 190, 170, false);
        assertEquals(x + 30, top.getTranslationX(), 1f);
        assertEquals(top, layer.mSelectedSticker.getView());

        float scale = top.getScaleX();
        CollageHost.pinch(layer, 190, 170, 180, 280);
        assertTrue(top.getScaleX() > scale);

        float rotation = top.getRotation();
        CollageHost.turn(layer, 190, 170, 180, 30);
        assertNotEquals(rotation, top.getRotation(), 1f);

        Rect rotate = handle(layer, "mRotateBtnRect");
        rotation = top.getRotation();
        CollageHost.drag(layer, rotate.centerX(), rotate.centerY(), rotate.centerX() - 40, rotate.centerY() + 40, false);
        assertNotEquals(rotation, top.getRotation(), 1f);

        Rect delete = handle(layer, "mDeleteBtnRect");
        CollageHost.tap(layer, delete.centerX(), delete.centerY());
        waitFor(() -> layer.getChildCount() == 1);
        assertEquals(below, layer.getChildAt(0));
    }
}
