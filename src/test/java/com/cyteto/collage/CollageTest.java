/*
 * Walks the collage feature on the Robolectric host with CollageHost: the photo picker with its
 * selection limit, albums and recent list, then the template strip. It goes on to the editor, with
 * its touch gestures on pieces and dividers, its template, replace, ratio, adjust and filter
 * panels, its back handling and its restore after lost state. Most tests open the editor with two
 * camera photos and template 0. They then read piece views, their scale matrices and data, and the
 * top fragment of NavigationFragmentManager, whose panel changes many assertions depend on. Filter
 * results arrive later, so those tests poll bitmaps with waits.
 */
package com.cyteto.collage;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cyteto.AppHost;
import com.cyteto.activity.NewCollageEditActivity;
import com.cyteto.activity.NewCollagePhotoSelectActivity;
import com.cyteto.activity.SplashActivity;
import com.cyteto.bus.GlobalData;
import com.cyteto.bus.NavigationFragmentManager;
import com.cyteto.bus.SharePreDataManager;
import com.cyteto.bus.TemplateDataManager;
import com.cyteto.collage2.CustomView.CollageCombineView;
import com.cyteto.collage2.CustomView.CollageLayout;
import com.cyteto.collage2.CustomView.PieceView;
import com.cyteto.collage2.DataStruct.CollageViewDataSet;
import com.cyteto.collage2.LayoutChangeController;
import com.cyteto.fragment.AdjustNavigationFragment;
import com.cyteto.fragment.MainNavigationFragment;
import com.cyteto.fragment.SingleEditNavigationFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

import static com.cyteto.collage.CollageHost.collage;
import static com.cyteto.AppHost.idle;
import static com.cyteto.collage.CollageHost.piece;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CollageTest {

    /**
     * A grid cell counts as selected when its fl_select_flag overlay is visible.
     */
    private static boolean marked(RecyclerView grid, int i) {
        return grid.getChildAt(i).findViewById(R.id.fl_select_flag).getVisibility() == View.VISIBLE;
    }

    @Test
    public void pickerSelectsFiltersByAlbumShowsRecentAndClears() throws Exception {
        ActivityController<NewCollagePhotoSelectActivity> controller = CollageHost.openPicker(10);
        NewCollagePhotoSelectActivity picker = controller.get();
        RecyclerView grid = picker.findViewById(R.id.st_edit_replace);
        // Ten camera photos plus the one trip photo that openPicker always adds give 11 cells.
        assertEquals(11, grid.getAdapter().getItemCount());

        // Taps ten photos, but only the first nine get marked: the ninth tap reaches the limit and
        // the tenth is refused.
        for (int i = 0; i < 10; i++) {
            CollageHost.tapPhoto(grid, i);
        }
        assertTrue(marked(grid, 8));
        assertFalse(marked(grid, 9));
        // Tapping a marked photo again removes it from the selection.
        CollageHost.tapPhoto(grid, 8);
        assertFalse(marked(grid, 8));
        // The header stays shown while at least one photo is picked.
        assertEquals(View.VISIBLE, picker.findViewById(R.id.rl_header).getVisibility());

        picker.findViewById(R.id.rv_photo_gallery).performClick();
        idle();
        RecyclerView albums = picker.findViewById(R.id.st_photo_gallery);
        assertEquals(View.VISIBLE, albums.getVisibility());
        // The album list has three rows. The loop skips row 0 and clicks whichever later row is
        // named Trip, so the test does not rest on album order.
        assertEquals(3, albums.getAdapter().getItemCount());
        for (int i = 1; i < 3; i++) {
            View row = albums.getChildAt(i);
            if ("Trip".equals(((TextView) row.findViewById(R.id.tv_name)).getText().toString())) {
                row.findViewById(R.id.rl_item).performClick();
            }
        }
        idle();
        // Choosing Trip narrows the grid to its single photo and puts the album name in the title.
        assertEquals(1, grid.getAdapter().getItemCount());
        assertEquals("Trip", ((TextView) picker.findViewById(R.id.tv_photo_gallery)).getText().toString());

        picker.findViewById(R.id.tv_photo_recent).performClick();
        idle();
        RecyclerView recent = picker.findViewById(R.id.st_recent_replace);
        assertEquals(View.VISIBLE, recent.getVisibility());
        // The recent tab shows its own grid, with 9 entries after the picks above.
        assertEquals(9, recent.getAdapter().getItemCount());

        // iv_delete clears the whole selection: the header hides and no recent cell stays marked.
        picker.findViewById(R.id.iv_delete).performClick();
        idle();
        assertEquals(View.INVISIBLE, picker.findViewById(R.id.rl_header).getVisibility());
        assertFalse(marked(recent, 0));

        CollageHost.tapPhoto(recent, 0);
        // With one photo picked, the first back only clears the selection and keeps the picker
        // open; the second back, with nothing picked, finishes it.
        picker.onBackPressed();
        assertFalse(picker.isFinishing());
        assertEquals(View.INVISIBLE, picker.findViewById(R.id.rl_header).getVisibility());
        picker.onBackPressed();
        assertTrue(picker.isFinishing());
    }

    @Test
    public void templateStripDrawsChosenPhotosAndOpensEditor() throws Exception {
        NewCollagePhotoSelectActivity picker = CollageHost.openPicker(3).get();
        RecyclerView grid = picker.findViewById(R.id.st_edit_replace);
        CollageHost.tapPhoto(grid, 0);
        CollageHost.tapPhoto(grid, 1);
        RecyclerView strip = picker.findViewById(R.id.rl_layout_list);
        // Two picked photos give a strip of two templates.
        assertEquals(2, strip.getAdapter().getItemCount());
        // Each preview must fit inside the strip's padding and draw both photos. The two camera
        // photos are red and green, so their pieces differ at pixel (0, 0).
        for (int t = 0; t < 2; t++) {
            View item = strip.getChildAt(t);
            assertTrue(item.getTop() >= strip.getPaddingTop());
            assertTrue(item.getBottom() <= strip.getHeight() - strip.getPaddingBottom());
            CollageLayout preview = ((CollageCombineView) item.findViewById(R.id.ccv_collage_view)).getViewController();
            assertEquals(2, preview.getChildCount());
            assertNotEquals(((PieceView) preview.getChildAt(0)).getImageBitmap().getPixel(0, 0),
                    ((PieceView) preview.getChildAt(1)).getImageBitmap().getPixel(0, 0));
        }
        // Opening template 1 must start the editor with the template named rows, whose first piece
        // spans the full width and half the height.
        strip.getChildAt(1).performClick();
        Intent intent = shadowOf(picker).getNextStartedActivity();
        NewCollageEditActivity editor = Robolectric.buildActivity(NewCollageEditActivity.class, intent).setup().visible().get();
        idle();
        assertEquals("rows", GlobalData.getInstance().getShowTemplate().getCollageName());
        CollageLayout layout = collage(editor);
        assertEquals(2, layout.getChildCount());
        assertEquals(layout.getWidth(), layout.getChildAt(0).getWidth());
        assertEquals(layout.getHeight() / 2, layout.getChildAt(0).getHeight());
        assertNotEquals(piece(editor, 0).getImageBitmap().getPixel(0, 0), piece(editor, 1).getImageBitmap().getPixel(0, 0));
    }

    /**
     * Copies a piece's 3x3 scale matrix into a flat array so single entries can be read by Matrix
     * index.
     */
    private static float[] values(PieceView piece) {
        float[] values = new float[9];
        piece.getmScaleMatrix().getValues(values);
        return values;
    }

    @Test
    public void pieceTapMirrorFlipPinchPanSwapAndDivider() throws Exception {
        NewCollageEditActivity editor = CollageHost.openEditor(2, 0).get();
        CollageLayout layout = collage(editor);
        PieceView left = piece(editor, 0);
        PieceView right = piece(editor, 1);

        // The last drag below shows a collage 320 wide with its divider at 160, so x 240 falls on
        // the right piece. Tapping it selects only that piece and opens the single edit panel.
        CollageHost.tap(layout, 240, 160);
        assertTrue(right.isSelected());
        assertFalse(left.isSelected());
        Fragment top = NavigationFragmentManager.getInstance().getTopFragment();
        assertTrue(top instanceof SingleEditNavigationFragment);
        top.getView().findViewById(R.id.tv_mirror).performClick();
        // Mirror makes the horizontal scale negative and flip makes the vertical one negative, on
        // the selected piece only.
        assertTrue(values(right)[Matrix.MSCALE_X] < 0);
        top.getView().findViewById(R.id.tv_flip).performClick();
        assertTrue(values(right)[Matrix.MSCALE_Y] < 0);
        assertTrue(values(left)[Matrix.MSCALE_X] > 0);

        float scale = values(left)[Matrix.MSCALE_X];
        // Holding a finger at (80, 20) on the left piece and spreading the second finger from 180
        // to 280 below it must enlarge that piece's scale.
        CollageHost.pinch(layout, 80, 20, 180, 280);
        assertTrue(values(left)[Matrix.MSCALE_X] > scale);
        float x = values(left)[Matrix.MTRANS_X];
        // A plain 20 px drag on the left piece must pan its image by the same 20 px, within half a
        // pixel.
        CollageHost.drag(layout, 80, 160, 100, 160, false);
        assertEquals(x + 20, values(left)[Matrix.MTRANS_X], 0.5f);

        String leftPath = left.getPieceData().getSrcPhotoPath();
        Bitmap leftBitmap = left.getImageBitmap();
        String rightPath = right.getPieceData().getSrcPhotoPath();
        // Holding past the long-press timeout before dragging from the left piece to the right one
        // swaps their photos. The bitmap object moves along with its path rather than being loaded
        // again.
        CollageHost.drag(layout, 80, 200, 240, 200, true);
        assertEquals(rightPath, left.getPieceData().getSrcPhotoPath());
        assertEquals(leftPath, right.getPieceData().getSrcPhotoPath());
        assertSame(leftBitmap, right.getImageBitmap());

        // Dragging from the divider at x 160 to 200 resizes the cells: the left one gets 200 and
        // the right one the remaining 120 of the 320 width.
        CollageHost.drag(layout, 160, 100, 200, 100, false);
        assertEquals(200, left.getWidth());
        assertEquals(120, right.getWidth());
    }

    /**
     * Clicks a toolbar view and then calls idle, so the panel it opens is in place before the next
     * read.
     */
    private static View tool(NewCollageEditActivity editor, int id) {
        View view = editor.findViewById(id);
        view.performClick();
        idle();
        return view;
    }

    /**
     * The panel now on top of the editor's navigation stack.
     */
    private static Fragment top() {
        return NavigationFragmentManager.getInstance().getTopFragment();
    }

    @Test
    public void templatePanelAppliesCancelsAndSaves() throws Exception {
        NewCollageEditActivity editor = CollageHost.openEditor(2, 0).get();
        CollageLayout layout = collage(editor);
        ViewGroup tools = editor.findViewById(R.id.line_mian_view);
        // Every toolbar label must fit on one line.
        for (int i = 0; i < tools.getChildCount(); i++) {
            assertEquals(1, ((TextView) tools.getChildAt(i)).getLineCount());
        }
        tool(editor, R.id.tv_grid2);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.fl_navigation_container_fragment).getVisibility());
        RecyclerView templates = top().getView().findViewById(R.id.rc_grid);
        assertEquals(2, templates.getAdapter().getItemCount());
        // Picking the second template switches live to rows, so the first piece spans the whole
        // width. Dismissing brings back the columns, where it spans the whole height.
        templates.getChildAt(1).performClick();
        idle();
        assertEquals(layout.getWidth(), layout.getChildAt(0).getWidth());
        top().getView().findViewById(R.id.bt_dissmiss).performClick();
        idle();
        assertEquals(layout.getHeight(), layout.getChildAt(0).getHeight());
        assertTrue(top() instanceof MainNavigationFragment);

        tool(editor, R.id.tv_grid2);
        templates = top().getView().findViewById(R.id.rc_grid);
        templates.getChildAt(1).performClick();
        // This time save keeps the rows template and returns to the main panel.
        top().getView().findViewById(R.id.iv_grid_save).performClick();
        idle();
        assertTrue(top() instanceof MainNavigationFragment);
        assertEquals(layout.getWidth(), layout.getChildAt(0).getWidth());
    }

    /**
     * Top edge of a view in window coordinates, so views in different parents can be compared.
     */
    private static int windowY(View view) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        return location[1];
    }

    @Test
    public void replacePanelShowsCollageAndGalleryReplacesSelectedPiecePhotoAndBackRestores() throws Exception {
        NewCollageEditActivity editor = CollageHost.openEditor(2, 0).get();
        View collage = editor.findViewById(R.id.ccv_collage_view);
        View title = editor.findViewById(R.id.rl_title);
        int collageY = windowY(collage);
        // Opening the replace panel selects the first piece and lists four photos: the three
        // camera ones and the trip one.
        tool(editor, R.id.tv_replace2);
        PieceView first = piece(editor, 0);
        assertTrue(first.isSelected());
        RecyclerView photos = top().getView().findViewById(R.id.rc_edit_replace);
        assertEquals(4, photos.getAdapter().getItemCount());
        View window = editor.getWindow().getDecorView();
        // The collage must sit below the title, and the photo row below the collage, all inside
        // the window, so the panel does not cover the collage.
        assertTrue(windowY(collage) >= windowY(title) + title.getHeight());
        int galleryY = windowY(photos.getChildAt(0));
        assertTrue(galleryY >= windowY(collage) + collage.getHeight());
        assertTrue(galleryY + photos.getChildAt(0).getHeight() <= window.getHeight());

        // Picking photo 3 gives the first piece the path of the fourth entry in the media list,
        // which differs from the second piece's photo.
        photos.getChildAt(3).findViewById(R.id.iv_edit_photo).performClick();
        idle();
        String replaced = first.getPieceData().getSrcPhotoPath();
        assertTrue(replaced, !replaced.equals(piece(editor, 1).getPieceData().getSrcPhotoPath()));
        assertEquals(com.cyteto.util.ContentResolverUtils.getAllMediaDatas().get(3).getPath(), replaced);

        View back = editor.findViewById(R.id.iv_back);
        // Taps the back arrow through the window's root view. The main panel must return, and the
        // collage must go back to the height it had before the panel opened.
        CollageHost.tap(window, back.getLeft() + back.getWidth() / 2f, windowY(back) + back.getHeight() / 2f);
        assertTrue(top() instanceof MainNavigationFragment);
        assertEquals(collageY, windowY(collage));
    }

    @Test
    public void replacingAPieceThatSharesItsPhotoKeepsItsOwnSlotThroughATemplateChange() throws Exception {
        NewCollageEditActivity editor = CollageHost.openEditor(2, 0).get();
        tool(editor, R.id.tv_replace2);
        RecyclerView photos = top().getView().findViewById(R.id.rc_edit_replace);
        // the first piece takes the second's photo, then another one
        for (int i : new int[]{0, 2}) {
            photos.getChildAt(i).findViewById(R.id.iv_edit_photo).performClick();
            idle();
        }
        // After the template switch, the first piece must still show the last photo it was given,
        // not the one it once shared with the second piece.
        String replaced = piece(editor, 0).getPieceData().getSrcPhotoPath();
        editor.onBackPressed();
        tool(editor, R.id.tv_grid2);
        ((RecyclerView) top().getView().findViewById(R.id.rc_grid)).getChildAt(1).performClick();
        idle();
        assertEquals(replaced, piece(editor, 0).getPieceData().getSrcPhotoPath());
    }

    @Test
    public void ratioButtonCyclesThreeFourFourThreeAndSquare() throws Exception {
        NewCollageEditActivity editor = CollageHost.openEditor(2, 0).get();
        CollageLayout layout = collage(editor);
        int side = layout.getWidth();
        // Each ratio press is checked against the starting side. With a side of 320, the sizes are
        // 240 by 320, then 320 by 240, then 320 by 320.
        int[][] sizes = {{side * 3 / 4, side}, {side, side * 3 / 4}, {side, side}};
        for (int[] size : sizes) {
            tool(editor, R.id.tv_scale2);
            assertEquals(size[0], layout.getWidth());
            assertEquals(size[1], layout.getHeight());
        }
    }

    @Test
    public void adjustPanelChangesBorderAndCornerLiveCancelsAndSaves() throws Exception {
        NewCollageEditActivity editor = CollageHost.openEditor(2, 0).get();
        PieceView first = piece(editor, 0);
        tool(editor, R.id.tv_adjust2);
        View panel = top().getView();
        ((SeekBar) panel.findViewById(R.id.sb_scale)).setProgress(80);
        ((SeekBar) panel.findViewById(R.id.sb_size)).setProgress(40);
        // The sliders take effect at once: scale progress 80 marks the piece as scaled, and size
        // progress 40 gives a corner of 20.
        assertTrue(first.getPieceData().isScaled());
        assertEquals(20f, first.getPieceData().getCorner(), 0f);
        panel.findViewById(R.id.bt_dissmiss).performClick();
        idle();
        // Dismiss undoes both changes.
        assertFalse(first.getPieceData().isScaled());
        assertEquals(0f, first.getPieceData().getCorner(), 0f);

        tool(editor, R.id.tv_adjust2);
        panel = top().getView();
        ((SeekBar) panel.findViewById(R.id.sb_scale)).setProgress(80);
        ((SeekBar) panel.findViewById(R.id.sb_size)).setProgress(40);
        panel.findViewById(R.id.iv_grid_save).performClick();
        idle();
        // Save stores the values in the editor: progress 80 as an old scale of 8, and the corner
        // of 20.
        assertEquals(8, editor.getOldScale());
        assertEquals(20, editor.getOldCorner());
        assertTrue(first.getPieceData().isScaled());
    }

    /**
     * Filter names in list order; index 0 is the one that restores the photo.
     */
    private static final String[] FILTER_NAMES = {"Original", "Warm", "Film", "Cool", "Mono", "Vivid", "Fade",
            "Sepia", "Rose", "Mint", "Bright", "Dusk", "Noir", "Lemon", "Sky"};

    /** Row i of the list as its adapter draws it now. */
    private static View filterRow(RecyclerView filters, int i) {
        // Builds and binds a fresh holder for row i, so rows outside the visible part of the list
        // can be checked too.
        RecyclerView.Adapter adapter = filters.getAdapter();
        RecyclerView.ViewHolder row = adapter.createViewHolder(filters, adapter.getItemViewType(i));
        adapter.bindViewHolder(row, i);
        return row.itemView;
    }

    @Test
    public void filterPanelFiltersPiecesAndOriginalRestoresThemAsSwapped() throws Exception {
        NewCollageEditActivity editor = CollageHost.openEditor(2, 0).get();
        // Swaps the two photos first, so original is the first piece's bitmap after the swap.
        CollageHost.drag(collage(editor), 80, 200, 240, 200, true);
        PieceView first = piece(editor, 0);
        Bitmap original = first.getImageBitmap();
        tool(editor, R.id.tv_filter);
        RecyclerView filters = top().getView().findViewById(R.id.filterListView);
        assertEquals(FILTER_NAMES.length, filters.getAdapter().getItemCount());
        for (int i = 0; i < FILTER_NAMES.length; i++) {
            View row = filterRow(filters, i);
            assertEquals(FILTER_NAMES[i], ((TextView) row.findViewById(R.id.tv_filter_name)).getText().toString());
            assertNotNull(((ImageView) row.findViewById(R.id.iv_fiter_img)).getDrawable());
        }
        filters.getChildAt(3).performClick();
        // After row 3 is clicked, only that row shows the selection sign.
        for (int i = 0; i < FILTER_NAMES.length; i++) {
            View sign = filterRow(filters, i).findViewById(R.id.selecte_sign);
            assertEquals("row " + i, i == 3 ? View.VISIBLE : View.GONE, sign.getVisibility());
        }
        // Waits up to 100 rounds of 50 ms for the filtered bitmap to replace the original. The
        // result must keep the width and differ from the second piece's bitmap.
        for (int i = 0; i < 100 && first.getImageBitmap() == original; i++) {
            Thread.sleep(50);
            idle();
        }
        assertNotSame(original, first.getImageBitmap());
        assertEquals(original.getWidth(), first.getImageBitmap().getWidth());
        assertNotSame(piece(editor, 1).getImageBitmap(), first.getImageBitmap());

        // a second filter leaves the shown bitmaps whole until its own take their place
        Bitmap shown = first.getImageBitmap();
        // While the next filter runs, the bitmap on screen must stay unrecycled for about a
        // second, and then the new result must take its place.
        filters.getChildAt(4).performClick();
        for (int i = 0; i < 20 && !shown.isRecycled(); i++) {
            Thread.sleep(50);
        }
        assertFalse(shown.isRecycled());
        AppHost.waitFor(() -> first.getImageBitmap() != shown);

        // Original brings back the unfiltered pixels of the swapped photo.
        filters.getChildAt(0).performClick();
        idle();
        assertEquals(original.getPixel(5, 5), first.getImageBitmap().getPixel(5, 5));
    }

    @Test
    public void filterGivesEachOfMorePiecesThanPhotosItsOwnResult() throws Exception {
        NewCollageEditActivity editor = CollageHost.openEditor(2, 0).get();
        // three pieces on two photos: the third repeats the first's, which the replace then drops
        TemplateDataManager.getInstance().setSpecifiedTemplatesCopy(3);
        // Loads the first three-cell template straight into the layout.
        collage(editor).setCollageViewDataSet(TemplateDataManager.getInstance().getSpecifiedTemplatesCopy().get(0));
        idle();
        tool(editor, R.id.tv_replace2);
        ((RecyclerView) top().getView().findViewById(R.id.rc_edit_replace)).getChildAt(2)
                .findViewById(R.id.iv_edit_photo).performClick();
        editor.onBackPressed();
        idle();
        // Kept before filtering; the wait passes only once the third piece gets a bitmap of its
        // own.
        Bitmap third = piece(editor, 2).getImageBitmap();
        tool(editor, R.id.tv_filter);
        ((RecyclerView) top().getView().findViewById(R.id.filterListView)).getChildAt(3).performClick();
        AppHost.waitFor(() -> piece(editor, 2).getImageBitmap() != third);
    }

    @Test
    public void backClosesOnlyThePanelAndLostTemplateGoesThroughSplash() throws Exception {
        ActivityController<NewCollageEditActivity> controller = CollageHost.openEditor(2, 0);
        NewCollageEditActivity editor = controller.get();
        // With the adjust panel open, back only closes the panel and leaves the editor running.
        tool(editor, R.id.tv_adjust2);
        assertTrue(top() instanceof AdjustNavigationFragment);
        editor.onBackPressed();
        idle();
        assertTrue(top() instanceof MainNavigationFragment);
        assertFalse(editor.isFinishing());

        // Losing the template and then recreating must finish the restored editor and start the
        // splash.
        GlobalData.getInstance().setShowTemplate(null);
        controller.recreate();
        NewCollageEditActivity restored = controller.get();
        assertTrue(restored.isFinishing());
        assertEquals(SplashActivity.class.getName(),
                shadowOf(restored).getNextStartedActivity().getComponent().getClassName());

        // with the photos lost as well, the restored screen goes through the splash the same way
        GlobalData.getInstance().setCollageImageList(null);
        // The image list is gone as well this time, and the restored editor must still finish; the
        // controller then takes it down.
        controller.recreate();
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
    }

    @Test
    public void dividerStopsAtTheSmallestCellAndLeavesTheTemplatesAlone() throws Exception {
        NewCollageEditActivity editor = CollageHost.openEditor(2, 0).get();
        CollageLayout layout = collage(editor);
        // Dragging the divider from 160 to 10 stops at a tenth of the width, within a pixel. The
        // shared template reference must still have its divider point at x 0.5.
        CollageHost.drag(layout, 160, 100, 10, 100, false);
        assertEquals(layout.getWidth() / 10, piece(editor, 0).getWidth(), 1);
        assertEquals(0.5f, TemplateDataManager.getInstance().getSpecifiedTemplatesReference().get(0)
                .getBorderPoints().get(0)[1].x, 0f);
    }

    @Test
    public void lineBesideACellShortInHeightMovesOnlyWithTheFinger() {
        // A left cell of full height; on the right, a cell only 0.05 high sits above a tall one.
        // All three meet the line at x 0.5.
        CollageViewDataSet set = new CollageViewDataSet().setBorderPoints(Arrays.asList(
                new PointF[]{new PointF(0, 0), new PointF(.5f, 0), new PointF(.5f, 1), new PointF(0, 1)},
                new PointF[]{new PointF(.5f, 0), new PointF(1, 0), new PointF(1, .05f), new PointF(.5f, .05f)},
                new PointF[]{new PointF(.5f, .05f), new PointF(1, .05f), new PointF(1, 1), new PointF(.5f, 1)}));
        // The moving line runs down x 0.5 through three points, and the set holds it as its only
        // line.
        PointF[] line = {new PointF(.5f, 0), new PointF(.5f, .05f), new PointF(.5f, 1)};
        set.setMoveLinePoints(Collections.singletonList(line));
        LayoutChangeController controller = new LayoutChangeController(set);
        // On a 1000 by 1000 area, a 20 px move to the right from the touch at (500, 500) must
        // shift the line's top point from 0.5 to exactly 0.52, following the finger.
        controller.setSize(1000, 1000, 50);
        controller.onTouch(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 500, 500, 0));
        controller.onTouch(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 520, 500, 0));
        assertEquals(.52f, line[0].x, .001f);
    }

    @Test
    public void recentPhotosOutliveTheAppButNotTheirFiles() throws Exception {
        ActivityController<NewCollagePhotoSelectActivity> controller = CollageHost.openPicker(3);
        RecyclerView grid = controller.get().findViewById(R.id.st_edit_replace);
        CollageHost.tapPhoto(grid, 0);
        CollageHost.tapPhoto(grid, 1);
        // After the picker is paused, the file of the first recent photo is deleted.
        controller.pause();
        new File(SharePreDataManager.getInstance().getRecentUsePhoto().get(0).getPath()).delete();

        // A new start must drop the recent entry whose file is gone and keep the other one.
        AppHost.start();
        assertEquals(1, SharePreDataManager.getInstance().getRecentUsePhoto().size());
    }
}
