/*
 * Drives the collage editor under Robolectric through its round trips with other screens: the
 * sticker picker, the text editor, saving, the back-press dialog and the share screen. Each start
 * the editor makes is read back with request, which checks the target class and request code. The
 * child's answer goes back through deliver or receiveResult, followed by idle so the caller
 * asserts on the settled state. Tests share the save folder on disk, so setUp empties it of .jpg
 * files, and saved counts what each test wrote. The positions of sticker handles are read by
 * reflection from the selected sticker.
 */
package com.cyteto.collage;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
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

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;

import static com.cyteto.AppHost.idle;
import static com.cyteto.AppHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EditorResultsTest {

    /**
     * The rule from AppHost wraps every test in this class.
     */
    @Rule
    public final TestRule day = AppHost.notFebruaryFirst();

    /** The save folder is named once per JVM, so each test starts with it empty. */
    @Before
    public void setUp() {
        // Only names ending in .jpg come back from saved, so other files in the folder stay; the
        // result of delete is not checked here, only through the counts later.
        for (File file : saved()) {
            file.delete();
        }
    }

    /** The activity that the editor asked for with this request code. */
    static ShadowActivity.IntentForResult request(Activity from, Class<?> type, int requestCode) {
        // Takes the oldest start that Robolectric recorded. If the editor started nothing, request
        // is null and the next line throws NullPointerException rather than failing an assert.
        ShadowActivity.IntentForResult request = shadowOf(from).getNextStartedActivityForResult();
        // Compares class names, so the check fails if the editor launched some other screen first.
        assertEquals(type.getName(), request.intent.getComponent().getClassName());
        assertEquals(requestCode, request.requestCode);
        return request;
    }

    /** Hands what the finished activity answered back to the editor. */
    static void deliver(Activity editor, ShadowActivity.IntentForResult request, Activity child) {
        // The child must have called finish, since its result code and intent are read back as a
        // finished child leaves them.
        assertTrue(child.isFinishing());
        // Passing the request's own intent lets Robolectric find the request code the editor used,
        // so onActivityResult sees 1000, 1001 or 1002 as asked.
        shadowOf(editor).receiveResult(request.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        idle();
    }

    /**
     * Clicks through the view's listener, with no touch events; findViewById returning null here
     * throws NullPointerException.
     */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /**
     * Its children are the added stickers, one view each, as the child-count asserts below rely
     * on.
     */
    private static StickerView layer(Activity editor) {
        return editor.findViewById(R.id.stickerView);
    }

    /** Forgets the activities started so far. */
    private static void drain(Activity activity) {
        // Each call removes one recorded start, so each loop stops when its queue is empty, and
        // later asserts see only starts made after this.
        while (shadowOf(activity).getNextStartedActivityForResult() != null) {
        }
        while (shadowOf(activity).getNextStartedActivity() != null) {
        }
    }

    /** The sticker button, and an image sticker answered as the picker answers: its file's Uri. */
    private static void addSticker(Activity editor, int color) throws Exception {
        // The click makes the editor record a StickersActivity start with code 1000, whose intent
        // receiveResult needs to match the answer to the request.
        click(editor, R.id.tv_sticker);
        // The color goes into the file name: Color.BLUE, which is -16776961, gives s-16776961.jpg,
        // so equal colors give one name.
        File file = AppHost.makePhoto("stickers", "s" + color + ".jpg", color);
        // The answer has the file's Uri as data and an id extra of -1, unlike the packaged pick in
        // StickerJobsTest, which answers with id -3.
        shadowOf(editor).receiveResult(request(editor, StickersActivity.class, 1000).intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(file)).putExtra("id", -1));
        idle();
    }

    private static Rect handle(StickerView layer, String name) throws Exception {
        // Reads a private Rect of the selected sticker by field name; a wrong name throws
        // NoSuchFieldException, and no selection makes field.get throw NullPointerException.
        Field field = StickerView.ViewImage.class.getDeclaredField(name);
        field.setAccessible(true);
        return (Rect) field.get(layer.mSelectedSticker);
    }

    @Test
    public void pickedStickerJoinsTheLayerUpToTheLimit() throws Exception {
        // The picker's grid is filled from the local server started next; the finally block stops
        // it even when an assert fails.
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
            // Waits until the loader's disc-cache file for the first item decodes, so the click
            // lands on a loaded image.
            String cached = StickerImageLoader.getInstance(picker).getDiscCachePath((String) grid.getItemAtPosition(0));
            waitFor(() -> BitmapFactory.decodeFile(cached) != null);
            grid.performItemClick(grid.getChildAt(0), 0, 0);
            deliver(editor, request, picker);
            // One pick gives one child, an ImageView with a drawable.
            assertEquals(1, layer(editor).getChildCount());
            assertNotNull(((ImageView) layer(editor).getChildAt(0)).getDrawable());

            // Counting from 1, nine more stickers bring the layer to ten children.
            for (int i = 1; i < 10; i++) {
                addSticker(editor, Color.BLUE);
            }
            assertEquals(10, layer(editor).getChildCount());
            // Clears the starts of the ten additions, so the null check below sees only what the
            // eleventh click started.
            drain(editor);
            click(editor, R.id.tv_sticker);
            // At ten stickers the button shows the limit toast and starts no picker.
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
        // The sticker added last is the selected one, and it is not child 0.
        View top = layer.mSelectedSticker.getView();
        View below = layer.getChildAt(0);
        assertNotEquals(top, below);

        float x = top.getTranslationX();
        // Dragging from (160,160) to (190,170) moves the selected sticker 30 to the right, checked
        // within 1, and leaves the selection unchanged.
        CollageHost.drag(layer, 160, 160, 190, 170, false);
        assertEquals(x + 30, top.getTranslationX(), 1f);
        assertEquals(top, layer.mSelectedSticker.getView());

        float scale = top.getScaleX();
        // The pinch that CollageHost builds from these numbers must raise scaleX.
        CollageHost.pinch(layer, 190, 170, 180, 280);
        assertTrue(top.getScaleX() > scale);

        float rotation = top.getRotation();
        // The two-finger turn must change rotation by more than the tolerance of 1.
        CollageHost.turn(layer, 190, 170, 180, 30);
        assertNotEquals(rotation, top.getRotation(), 1f);

        Rect rotate = handle(layer, "mRotateBtnRect");
        rotation = top.getRotation();
        // Dragging from the rotate handle's center, 40 left and 40 down, must also change the
        // rotation.
        CollageHost.drag(layer, rotate.centerX(), rotate.centerY(), rotate.centerX() - 40, rotate.centerY() + 40, false);
        assertNotEquals(rotation, top.getRotation(), 1f);

        Rect delete = handle(layer, "mDeleteBtnRect");
        // A tap on the delete handle's center removes the selected sticker; the count is polled
        // because the removal is only checked by waiting for it.
        CollageHost.tap(layer, delete.centerX(), delete.centerY());
        waitFor(() -> layer.getChildCount() == 1);
        // The remaining child is the sticker that was added first.
        assertEquals(below, layer.getChildAt(0));
    }

    /** Types the text in the open editor and confirms it. */
    private static TextEditActivity typeAndConfirm(ShadowActivity.IntentForResult request, String text, boolean center) {
        // Built from the editor's request intent, so any extras the editor put there reach the
        // text editor.
        TextEditActivity textEditor = Robolectric.buildActivity(TextEditActivity.class, request.intent).setup().get();
        ((EditText) textEditor.findViewById(R.id.et_text)).setText(text);
        if (center) {
            // One press of the gravity button, after which the test expects horizontal centering.
            click(textEditor, R.id.ib_text_gravity);
        }
        // Confirming finishes the text editor with a result, which deliver requires.
        click(textEditor, R.id.ib_text_confirm);
        return textEditor;
    }

    @Test
    public void textBecomesStickerAndDoubleTapEditsIt() throws Exception {
        NewCollageEditActivity editor = CollageHost.openEditor(2, 0).get();
        click(editor, R.id.tv_text);
        // Code 1001 is asked for when new text is added.
        ShadowActivity.IntentForResult request = request(editor, TextEditActivity.class, 1001);
        deliver(editor, request, typeAndConfirm(request, "Hello", true));
        StickerView layer = layer(editor);
        TextView text = (TextView) layer.getChildAt(0);
        assertEquals("Hello", text.getText().toString());
        // The mask keeps only the horizontal bits, so vertical gravity does not affect the check.
        assertEquals(Gravity.CENTER_HORIZONTAL, text.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        assertEquals(Color.WHITE, text.getCurrentTextColor());

        doubleTap(layer);
        // A double tap on existing text asks for code 1002 instead of 1001.
        request = request(editor, TextEditActivity.class, 1002);
        deliver(editor, request, typeAndConfirm(request, "World", false));
        // The edit changes the same TextView in place: still one child, and the view read before
        // now shows World.
        assertEquals(1, layer.getChildCount());
        assertEquals("World", text.getText().toString());

        // with a second text moved aside, a double tap on the first opens the first's own text
        click(editor, R.id.tv_text);
        request = request(editor, TextEditActivity.class, 1001);
        deliver(editor, request, typeAndConfirm(request, "Two", false));
        // Moves the newly added text from (160,160) to (160,300), so the double tap at (160,160)
        // hits World.
        CollageHost.drag(layer, 160, 160, 160, 300, false);
        doubleTap(layer);
        request = request(editor, TextEditActivity.class, 1002);
        // Only what the editor sent is checked, so this activity is built but never answered.
        TextEditActivity again = Robolectric.buildActivity(TextEditActivity.class, request.intent).setup().get();
        assertEquals("World", ((EditText) again.findViewById(R.id.et_text)).getText().toString());
    }

    private static void doubleTap(View layer) {
        // Both taps use (160,160), the point where the drags above start, so they hit whichever
        // sticker sits there.
        CollageHost.tap(layer, 160, 160);
        idle();
        CollageHost.tap(layer, 160, 160);
    }

    private static File[] saved() {
        // listFiles returns null when the folder is missing, which becomes an empty array so
        // counts read 0.
        File[] files = new File(Constants.SAVE_FOLDER_PATH).listFiles((dir, name) -> name.endsWith(".jpg"));
        return files == null ? new File[0] : files;
    }

    private static NewCollageEditActivity editorWithSticker() throws Exception {
        NewCollageEditActivity editor = CollageHost.openEditor(2, 0).get();
        addSticker(editor, Color.MAGENTA);
        // Drops the picker start, so later reads of started activities see only what save starts.
        drain(editor);
        return editor;
    }

    @Test
    public void saveWritesCollageWithStickersThenRepeatIsRefused() throws Exception {
        NewCollageEditActivity editor = editorWithSticker();
        click(editor, R.id.iv_save);
        assertEquals(editor.getString(R.string.str_save_success), ShadowToast.getTextOfLatestToast());
        assertEquals(1, saved().length);
        Bitmap image = BitmapFactory.decodeFile(saved()[0].getPath());
        // The saved collage is 1080 wide; its center pixel (540,540) must be close to magenta,
        // with red and blue above 200 and green below 60, like the sticker added.
        assertEquals(1080, image.getWidth());
        int center = image.getPixel(540, 540);
        assertTrue(Color.red(center) > 200 && Color.green(center) < 60 && Color.blue(center) > 200);
        // A successful save opens the share screen.
        assertEquals(ShareActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());

        // A second save with no change in between gives the repeat toast and writes no second
        // file.
        click(editor, R.id.iv_save);
        assertEquals(editor.getString(R.string.str_save_repeat), ShadowToast.getTextOfLatestToast());
        assertEquals(1, saved().length);

        // the media store keeps the row that the app told it of, with the file gone from a scan
        String path = saved()[0].getPath();
        // With the file deleted, a media store query by its path must still find one row, which
        // shows that the save registered the file.
        assertTrue(saved()[0].delete());
        try (Cursor row = editor.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                null, MediaStore.Images.Media.DATA + " = ?", new String[]{path}, null)) {
            assertEquals(1, row.getCount());
        }
    }

    @Test
    public void backWithChangesAsksToSave() throws Exception {
        NewCollageEditActivity editor = CollageHost.openEditor(2, 0).get();
        // The scale button makes a change, so back shows the dialog instead of closing.
        click(editor, R.id.tv_scale2);
        editor.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(editor.isFinishing());
        assertEquals(0, saved().length);

        editor = CollageHost.openEditor(2, 0).get();
        click(editor, R.id.tv_scale2);
        editor.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(editor.isFinishing());
        // written before the screen finishes, whole
        assertEquals(1, saved().length);
        assertEquals(1080, BitmapFactory.decodeFile(saved()[0].getPath()).getHeight());
    }

    /**
     * Fails unless the intent is a send, then returns it for the caller's own checks.
     */
    private static Intent shared(Intent sent) {
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        return sent;
    }

    @Test
    public void shareScreenSharesWithOrWithoutWatermarkAndLeaves() throws Exception {
        NewCollageEditActivity editor = editorWithSticker();
        click(editor, R.id.iv_save);
        // The intent that save started is kept, so the share screen can be built a second time
        // below.
        Intent intent = shadowOf(editor).getNextStartedActivity();
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
        // Creating the share screen starts nothing by itself.
        assertNull(shadowOf(share).getNextStartedActivity());
        assertEquals(1080, ((BitmapDrawable) ((ImageView) share.findViewById(R.id.iv_photo_wall)).getDrawable()).getBitmap().getWidth());
        File watermarked = new File(share.getExternalFilesDir("tmp"), "collageWM.jpg");
        // Creating the screen writes the watermarked copy to the tmp folder of the app's external
        // files.
        assertTrue(watermarked.exists());

        click(share, R.id.iv_ins);
        // With no matching app installed, this button shows a toast and starts nothing.
        assertEquals(share.getString(R.string.m_no_instagram), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(share).getNextStartedActivity());
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        // Once a package with this name is installed, the button sends to it directly, streaming
        // the watermarked file.
        shadowOf(share.getPackageManager()).installPackage(facebook);
        click(share, R.id.iv_facebook);
        Intent sent = shared(shadowOf(share).getNextStartedActivity());
        assertEquals("com.facebook.katana", sent.getPackage());
        assertEquals(watermarked.getPath(), ((Uri) sent.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());

        // Clicking the watermark button switches the stream to the saved file; the more button
        // wraps the send in a chooser.
        click(share, R.id.iv_water_mark);
        click(share, R.id.iv_more);
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        sent = shared((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT));
        assertEquals(saved()[0].getPath(), ((Uri) sent.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());

        click(share, R.id.iv_back);
        // Back closes only the share screen, while done, on a new instance, closes the editor too.
        assertTrue(share.isFinishing());
        assertFalse(editor.isFinishing());
        share = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
        click(share, R.id.iv_share_done);
        assertTrue(share.isFinishing());
        assertTrue(editor.isFinishing());
    }
}
