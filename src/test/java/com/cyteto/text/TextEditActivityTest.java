/*
 * Drives the text editor in a Robolectric process. Each test starts a plain caller activity and
 * has it start the editor for a result through the editor's static starters. The recorded intent
 * is then built into a real TextEditActivity, and the test works its tabs, buttons and colour pad
 * before reading the finished result. The helpers open, tab, touchPad, result and assertNoResult
 * carry that path. open also fills FontCacheManager's shared cache, which the font tab and a given
 * font rely on. The last confirmed style is expected to carry into the next editor, while an empty
 * confirm is expected not to save it.
 */
package com.cyteto.text;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cyteto.AppHost;
import com.cyteto.activity.TextEditActivity;
import com.cyteto.activity.TextEditActivity.TextStickerInfo;
import com.cyteto.collage.R;
import com.cyteto.text.bean.FontBean;
import com.cyteto.text.db.TextDatabaseHelper;
import com.cyteto.text.fragment.FontCacheManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static com.cyteto.AppHost.idle;
import static com.cyteto.AppHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The text editor, started as the edit screen starts it: request 1001 for a new text, 1002 with a sticker's info. */
@RunWith(RobolectricTestRunner.class)
public class TextEditActivityTest {
    /** The pad's bands, left to right. */
    private static final int[] PAD = {0xFFE53935, 0xFFFB8C00, 0xFFFDD835, 0xFF43A047, 0xFF1E88E5, 0xFF8E24AA,
            Color.WHITE, Color.BLACK};
    /**
     * Band 0, the colour the colour tests touch last and then fade with the seek bar.
     */
    private static final int PAD_RED = PAD[0];

    @Rule
    public final TestRule day = AppHost.notFebruaryFirst();

    @Test
    public void typedTextIsConfirmedWithItsStyle() throws Exception {
        TextEditActivity editor = open(caller(), null, 1001);
        RadioGroup tabs = editor.findViewById(R.id.tabs_edit);
        EditText et = editor.findViewById(R.id.et_text);
        assertEquals(R.id.rb_edit_text, tabs.getCheckedRadioButtonId());
        assertTrue(et.isFocused());
        InputMethodManager keyboard = (InputMethodManager) editor.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Leaving the text tab is expected to hide the soft keyboard, and returning is expected to
        // show it again with the field refocused; shadowOf reads the shadow's record of the
        // keyboard state.
        tab(editor, R.id.btn_edit_font);
        assertFalse(shadowOf(keyboard).isSoftInputVisible());
        tab(editor, R.id.rb_edit_text);
        assertTrue(shadowOf(keyboard).isSoftInputVisible());
        assertTrue(et.isFocused());
        et.append("Hello");
        editor.findViewById(R.id.ib_text_confirm).performClick();

        // With nothing picked, the result carries the defaults: white text on a transparent
        // background, left aligned, and the Default font with no file path.
        TextStickerInfo info = result(editor);
        assertEquals("Hello", info.text);
        assertEquals(Color.WHITE, info.textColor);
        assertEquals(Color.TRANSPARENT, info.background);
        assertEquals(Gravity.LEFT, (int) info.gravity);
        assertEquals("Default", info.fontName);
        assertNull(info.fontPath);
    }

    @Test
    public void emptyConfirmCancelAndBackGiveNoResult() throws Exception {
        Activity caller = caller();
        TextEditActivity editor = open(caller, null, 1001);
        // This alignment click before an empty confirm is the style that the last open checks was
        // not kept.
        editor.findViewById(R.id.ib_text_gravity).performClick();
        editor.findViewById(R.id.ib_text_confirm).performClick();
        assertNoResult(editor);

        editor = open(caller, null, 1001);
        ((EditText) editor.findViewById(R.id.et_text)).append("typed");
        // Cancel, like back below, must finish with RESULT_CANCELED and no data even though text
        // was typed.
        editor.findViewById(R.id.ib_edit_cancel).performClick();
        assertNoResult(editor);

        editor = open(caller, null, 1001);
        ((EditText) editor.findViewById(R.id.et_text)).append("typed");
        editor.onBackPressed();
        assertNoResult(editor);
        // the empty confirm did not save the centred style picked before it
        EditText et = open(caller, null, 1001).findViewById(R.id.et_text);
        assertEquals(Gravity.LEFT, et.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void inputTextTakesItsDimensionOnADenseScreen() throws Exception {
        // Under the xhdpi qualifier (density 2), a size applied in another unit would come out
        // scaled, so an exact match (delta 0) checks that the field's size equals the dimension in
        // pixels.
        TextEditActivity editor = open(caller(), null, 1001);
        EditText et = editor.findViewById(R.id.et_text);
        assertEquals(editor.getResources().getDimensionPixelSize(R.dimen.text_input_text_size), et.getTextSize(), 0f);
    }

    @Test
    public void alignmentButtonCyclesLeftCentreRight() throws Exception {
        TextEditActivity editor = open(caller(), null, 1001);
        ImageButton button = editor.findViewById(R.id.ib_text_gravity);
        EditText et = editor.findViewById(R.id.et_text);
        // Starting from left, four clicks step centre, right, left, centre; each step is checked
        // against both the field's horizontal gravity and the button icon's resource id.
        int[] gravities = {Gravity.CENTER_HORIZONTAL, Gravity.RIGHT, Gravity.LEFT, Gravity.CENTER_HORIZONTAL};
        int[] icons = {R.drawable.ic_gravity_center, R.drawable.ic_gravity_right, R.drawable.ic_gravity_left,
                R.drawable.ic_gravity_center};
        assertEquals(R.drawable.ic_gravity_left, shadowOf(button.getDrawable()).getCreatedFromResId());
        for (int i = 0; i < gravities.length; i++) {
            button.performClick();
            assertEquals(gravities[i], et.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
            assertEquals(icons[i], shadowOf(button.getDrawable()).getCreatedFromResId());
        }
        et.append("x");
        editor.findViewById(R.id.ib_text_confirm).performClick();
        // The result holds Gravity.CENTER, which adds vertical centring to the CENTER_HORIZONTAL
        // seen on the field.
        assertEquals(Gravity.CENTER, (int) result(editor).gravity);
    }

    @Test
    public void fontTabListsInitFontsInTheirFaceAndPickSetsFace() throws Exception {
        // startedApp clears the cached font list so that the grid loads it anew, as in a new
        // process.
        Activity home = startedApp();
        TextEditActivity editor = open(home, null, 1001);
        List<FontBean> fonts = TextDatabaseHelper.getInstance(home).getFontList(0, true);
        assertEquals(15, fonts.size());
        tab(editor, R.id.btn_edit_font);

        final GridView grid = editor.findViewById(R.id.text_font_list);
        waitFor(() -> grid.getAdapter() != null);
        final ListAdapter adapter = grid.getAdapter();
        // The grid has one more entry than the 15 fonts in the table, because entry 0 is Default
        // in Typeface.DEFAULT.
        assertEquals(16, adapter.getCount());
        final TextView[] names = new TextView[16];
        for (int i = 0; i < 16; i++) {
            names[i] = adapter.getView(i, null, grid).findViewById(R.id.listview_item_font_name);
        }
        assertEquals("Default", names[0].getText().toString());
        assertSame(Typeface.DEFAULT, names[0].getTypeface());
        // The other faces load in the background, so the test waits until every name view from
        // entry 1 onward has a typeface.
        waitFor(() -> {
            for (int i = 1; i < 16; i++) if (names[i].getTypeface() == null) return false;
            return true;
        });
        Set<String> listed = new HashSet<>();
        for (int i = 1; i < 16; i++) {
            listed.add(names[i].getText().toString());
            assertNotSame(Typeface.DEFAULT, names[i].getTypeface());
        }
        Set<String> inTable = new HashSet<>();
        FontBean picked = null;
        for (FontBean font : fonts) {
            inTable.add(font.getDisplayName());
            if (font.getDisplayName().equals(names[3].getText().toString())) picked = font;
        }
        // The listed names are compared with the table's display names as sets, so the grid's
        // order is not checked.
        assertEquals(inTable, listed);

        // Picking entry 3 puts its face on the field, and the result must carry that font's name
        // and file path, found by display name above.
        grid.performItemClick(names[3], 3, 0);
        EditText et = editor.findViewById(R.id.et_text);
        assertSame(names[3].getTypeface(), et.getTypeface());
        et.append("Font");
        editor.findViewById(R.id.ib_text_confirm).performClick();
        TextStickerInfo info = result(editor);
        assertEquals(picked.getName(), info.fontName);
        assertEquals(picked.getFilePath(), info.fontPath);
    }

    @Test
    public void colourAndBackgroundTabsSetColoursAndTransparentClears() throws Exception {
        TextEditActivity editor = open(caller(), null, 1001);
        EditText et = editor.findViewById(R.id.et_text);

        tab(editor, R.id.btn_edit_color);
        // The pad is touched from the last band down to band 0, so the colour left for the seek
        // bar is PAD_RED; progress 50 is expected to turn it into 0x7FE53935, alpha 0x7F with the
        // same RGB.
        for (int band = PAD.length - 1; band >= 0; band--) {
            touchPad(editor, band);
            assertEquals("band " + band, PAD[band], et.getCurrentTextColor());
        }
        ((SeekBar) editor.findViewById(R.id.color_seekbar)).setProgress(50);
        assertEquals(0x7FE53935, et.getCurrentTextColor());

        // The background tab hides text_color_type and applies the same pad and seek bar to the
        // field's ColorDrawable, then btn_transparent drops the alpha to 0.
        tab(editor, R.id.btn_edit_bg);
        assertEquals(View.GONE, editor.findViewById(R.id.text_color_type).getVisibility());
        touchPad(editor, 0);
        assertEquals(PAD_RED, ((ColorDrawable) et.getBackground()).getColor());
        ((SeekBar) editor.findViewById(R.id.color_seekbar)).setProgress(50);
        assertEquals(0x7FE53935, ((ColorDrawable) et.getBackground()).getColor());
        editor.findViewById(R.id.btn_transparent).performClick();
        assertEquals(0, Color.alpha(((ColorDrawable) et.getBackground()).getColor()));

        tab(editor, R.id.rb_edit_text);
        et.append("Colour");
        editor.findViewById(R.id.ib_text_confirm).performClick();
        // The result keeps the faded text colour and a background whose alpha is 0.
        TextStickerInfo info = result(editor);
        assertEquals(0x7FE53935, info.textColor);
        assertEquals(0, Color.alpha(info.background));
    }

    @Test
    public void strokeModeSetsTheStrokeColourAndLeavesTheText() throws Exception {
        TextEditActivity editor = open(caller(), null, 1001);
        tab(editor, R.id.btn_edit_color);
        // In outer (stroke) mode, the pad and btn_transparent change only the stroke: band 0
        // followed by transparent leaves 0x00E53935, band 0's RGB with alpha 0, while the text
        // stays white.
        editor.findViewById(R.id.text_color_outter).performClick();
        touchPad(editor, 0);
        editor.findViewById(R.id.btn_transparent).performClick();
        assertEquals(Color.WHITE, ((EditText) editor.findViewById(R.id.et_text)).getCurrentTextColor());
        Bundle state = new Bundle();
        // The stroke colour is not on the EditText, so it is read from the state the editor's
        // fragment saves under stroke_color and text_color.
        editor.getFragmentManager().findFragmentById(R.id.content).onSaveInstanceState(state);
        assertEquals(0x00E53935, state.getInt("stroke_color"));
        assertEquals(0xFFFFFFFF, state.getInt("text_color"));
        editor.findViewById(R.id.text_color_inner).performClick();
        // Back in inner mode, the seek bar is expected at 0.
        assertEquals(0, ((SeekBar) editor.findViewById(R.id.color_seekbar)).getProgress());
    }

    @Test
    public void styleIsRememberedAndGivenInfoIsTheStart() throws Exception {
        Activity home = startedApp();
        FontBean font = TextDatabaseHelper.getInstance(home).getFontList(0, true).get(4);
        TextStickerInfo given = new TextStickerInfo();
        given.text = "Edit me";
        given.textColor = 0xFF112233;
        given.background = 0x80445566;
        given.gravity = Gravity.RIGHT;
        given.fontName = font.getName();
        given.fontPath = font.getFilePath();
        // the first start has the edit screen fill the font cache; the faces load in the background
        TextEditActivity editor = open(home, given, 1002);
        waitFor(() -> FontCacheManager.getInstance().getTypefaceFromCache(font.getFilePath()) != null);
        // The second open, with the face now cached, must show every field of the given info,
        // including the very Typeface object in the cache.
        editor = open(home, given, 1002);
        EditText et = editor.findViewById(R.id.et_text);
        assertEquals("Edit me", et.getText().toString());
        assertEquals(0xFF112233, et.getCurrentTextColor());
        assertEquals(0x80445566, ((ColorDrawable) et.getBackground()).getColor());
        assertEquals(Gravity.RIGHT, et.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        assertSame(FontCacheManager.getInstance().getTypefaceFromCache(font.getFilePath()), et.getTypeface());
        et.append("!");
        editor.findViewById(R.id.ib_text_confirm).performClick();
        assertEquals("Edit me!", result(editor).text);

        // A new text (request 1001) opens empty but with the style just confirmed: colour,
        // background, alignment and the given font, which its result reports by name and path.
        editor = open(home, null, 1001);
        et = editor.findViewById(R.id.et_text);
        assertEquals("", et.getText().toString());
        assertEquals(0xFF112233, et.getCurrentTextColor());
        assertEquals(0x80445566, ((ColorDrawable) et.getBackground()).getColor());
        assertEquals(Gravity.RIGHT, et.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        assertNotNull(et.getTypeface());
        assertSame(FontCacheManager.getInstance().getTypefaceFromCache(font.getFilePath()), et.getTypeface());
        et.append("Next");
        editor.findViewById(R.id.ib_text_confirm).performClick();
        assertEquals(font.getName(), result(editor).fontName);
        assertEquals(font.getFilePath(), result(editor).fontPath);
    }

    /** The app after its start with init done; a new process has no font list cached yet, earlier tests in this JVM may have left one. */
    private static Activity startedApp() throws Exception {
        Activity home = AppHost.start();
        FontCacheManager.getInstance().clearFontList();
        return home;
    }

    private static Activity caller() {
        // A bare activity that only starts the editor and records the request.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** As the edit screen does: start the editor for a result, then have the font cache filled. */
    private static TextEditActivity open(Activity caller, TextStickerInfo info, int request) {
        if (info == null) {
            TextEditActivity.startActivityForResult(caller, request);
        } else {
            TextEditActivity.startActivityForResult(caller, info, request);
        }
        // cacheFont is called after the start call and before the editor is built from the
        // recorded intent.
        FontCacheManager.getInstance().cacheFont();
        // Robolectric does not launch the started activity, so the recorded intent and request
        // code are taken and the editor is built from them by hand.
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(request, started.requestCode);
        return Robolectric.buildActivity(TextEditActivity.class, started.intent).setup().get();
    }

    private static TextStickerInfo result(TextEditActivity editor) {
        // Reads the confirmed TextStickerInfo back from the result intent under
        // RESULT_KEY_TEXT_STICKER_INFO, after checking that the editor finished with RESULT_OK.
        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        Intent data = shadowOf(editor).getResultIntent();
        return (TextStickerInfo) data.getSerializableExtra(TextEditActivity.RESULT_KEY_TEXT_STICKER_INFO);
    }

    private static void assertNoResult(TextEditActivity editor) {
        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(editor).getResultCode());
        assertNull(shadowOf(editor).getResultIntent());
    }

    private static void tab(TextEditActivity editor, int id) throws Exception {
        editor.findViewById(id).performClick();
        // idle() lets the work posted by the click run before the checked button of tabs_edit is
        // compared with the clicked id, so every id passed here must be one of its radio buttons.
        idle();
        assertEquals(id, ((RadioGroup) editor.findViewById(R.id.tabs_edit)).getCheckedRadioButtonId());
    }

    /** Draws the screen, as a device would, then taps the middle of a band of the colour pad. */
    private static void touchPad(TextEditActivity editor, int band) throws Exception {
        View pad = editor.findViewById(R.id.color_picker_grid_panel);
        // A width of 0 would mean the pad was never laid out, and every band would map to x 0.
        assertTrue(pad.getWidth() > 0);
        View screen = editor.getWindow().getDecorView();
        // Drawing the whole window into a throwaway bitmap runs the views' draw pass before the
        // touch, as on a device.
        screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
        // x is the middle of one of eight equal bands: with a pad 800 px wide, band 0 is at 50 and
        // band 7 at 750, and y is half the height.
        float x = (band + 0.5f) * pad.getWidth() / PAD.length, y = pad.getHeight() / 2f;
        // A down followed by an up at the same point makes one tap.
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    }

}
