/*
 * Exercises the sticker picker, store, category preview, manager and sticker layer under
 * Robolectric against a local StickerServer. Before each test StickerProcess is restarted, a new
 * server started and a home activity opened; tearDown stops whichever server the field holds,
 * since some tests stop and replace it. Screens are opened by building the next started intent
 * with started, and answers travel back up the chain with returnResult. Asynchronous work is
 * awaited with waitFor, and two tests set the http.proxyPort property to a local socket's port so
 * they can stall or blank a download.
 */
package com.cyteto.sticker;

import android.app.Activity;
import android.content.Intent;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyteto.AppHost;
import com.cyteto.sticker.activity.CatePreviewActivity;
import com.cyteto.sticker.activity.ManagerActivity;
import com.cyteto.sticker.activity.StickersActivity;
import com.cyteto.sticker.activity.StoreActivity;
import com.cyteto.sticker.db.DatabaseHelper;
import com.cyteto.sticker.task.StickerImageLoader;
import com.cyteto.sticker.utils.ZipUtils;
import com.cyteto.sticker.widget.StickerView;
import com.cyteto.stickerserver.StickerServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static com.cyteto.AppHost.idle;
import static com.cyteto.AppHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StickerJobsTest {
	/**
	 * Replaced by tests that restart the server, so tearDown stops the current one.
	 */
	private StickerServer server;
	private Activity home;

	@Before
	public void setUp() throws Exception {
		StickerProcess.restart();
		server = StickerServer.start();
		home = AppHost.start();
	}

	@After
	public void tearDown() throws Exception {
		server.stop();
	}

	static <T extends Activity> T started(Activity from, Class<T> type) {
		// The next intent the from activity started, checked by class name and built through setup
		// so its views exist.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	StickersActivity openPicker() {
		// Request code 1000 is the same code the editor tests expect for the picker.
		StickersActivity.startActivityForResult(home, 1000);
		return started(home, StickersActivity.class);
	}

	@Test
	public void pickPackagedStickerReturnsImageAndListsItAsRecent() throws Exception {
		StickersActivity picker = openPicker();
		LinearLayout tabs = picker.findViewById(R.id.ll_sticker_tabs);
		// Eight tabs on a fresh start, before anything is picked or downloaded.
		assertEquals(8, tabs.getChildCount());
		tabs.getChildAt(3).performClick();
		idle();
		final GridView grid = picker.findViewById(R.id.gv_stickers);
		// Tab 3 holds as many items as PackagedStickers lists for id -3.
		assertEquals(PackagedStickers.getPackagedStickerPathsById(-3).length, grid.getCount());
		final String cached = StickerImageLoader.getInstance(picker).getDiscCachePath((String) grid.getItemAtPosition(0));
		// Waits until the first item's disc-cache file decodes before clicking it.
		waitFor(() -> BitmapFactory.decodeFile(cached) != null);
		grid.performItemClick(grid.getChildAt(0), 0, 0);

		// The pick finishes the picker with RESULT_OK, id -3, and a data Uri whose file decodes as
		// an image.
		assertTrue(picker.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		Intent result = shadowOf(picker).getResultIntent();
		assertEquals(-3, result.getIntExtra("id", 0));
		assertNotNull(BitmapFactory.decodeFile(result.getData().getPath()));

		StickersActivity again = openPicker();
		LinearLayout againTabs = again.findViewById(R.id.ll_sticker_tabs);
		// After one pick a ninth tab appears first and selected, listing only the picked file's
		// path.
		assertEquals(9, againTabs.getChildCount());
		assertTrue(againTabs.getChildAt(0).isSelected());
		GridView recent = again.findViewById(R.id.gv_stickers);
		assertEquals(1, recent.getCount());
		assertEquals(result.getData().getPath(), recent.getItemAtPosition(0));
	}

	@Test
	public void packagedPackListsEachImageOfItsFolderOnce() throws Exception {
		StickersActivity picker = openPicker();
		((LinearLayout) picker.findViewById(R.id.ll_sticker_tabs)).getChildAt(2).performClick();
		idle();
		GridView grid = picker.findViewById(R.id.gv_stickers);
		Set<String> names = new HashSet<String>();
		for (int i = 0; i < grid.getCount(); i++) {
			names.add(new File((String) grid.getItemAtPosition(i)).getName());
		}
		// The set and the grid have the same size only if no file name repeats.
		assertEquals(names.size(), grid.getCount());
		// Relative path, so it resolves against the working directory of the test run.
		File folder = new File("stubs/com/cyteto/stickerserver/files/sticker/Real Snappy");
		assertEquals(new HashSet<String>(Arrays.asList(folder.list())), names);
	}

	StoreActivity openStore(StickersActivity picker) {
		picker.findViewById(R.id.btn_sticker_store).performClick();
		return started(picker, StoreActivity.class);
	}

	static ListView storeList(final StoreActivity store) throws InterruptedException {
		final SwipeRefreshLayout refresh = store.findViewById(R.id.srl_store);
		// Waits for the refresh spinner to stop, so the list is read after loading ends.
		waitFor(() -> !refresh.isRefreshing());
		return store.findViewById(R.id.lv_sticker_cate);
	}

	/** What the layout does on a pull: the spinner shows and the store is told. */
	static void pullToRefresh(StoreActivity store) {
		((SwipeRefreshLayout) store.findViewById(R.id.srl_store)).setRefreshing(true);
		((SwipeRefreshLayout.OnRefreshListener) store.getSupportFragmentManager()
				.findFragmentById(R.id.frame_sticker_store)).onRefresh();
	}

	static int newMarks(ListView list) {
		int marks = 0;
		for (int i = 0; i < list.getChildCount(); i++) {
			// Only children that are laid out are counted, so rows scrolled out of view are not.
			if (list.getChildAt(i).findViewById(R.id.iv_new).getVisibility() == View.VISIBLE) {
				marks++;
			}
		}
		return marks;
	}

	@Test
	public void storeListsServerCategoriesMarksUnseenAndRefreshReloads() throws Exception {
		// With the server down on first open, the store has no adapter.
		server.stop();
		StickersActivity picker = openPicker();
		StoreActivity store = openStore(picker);
		ListView list = storeList(store);
		assertEquals(null, list.getAdapter());

		server = StickerServer.start();
		pullToRefresh(store);
		list = storeList(store);
		// After the server starts and a refresh, three categories show, all marked new.
		assertEquals(3, list.getCount());
		assertEquals(3, newMarks(list));

		store.onBackPressed();
		assertTrue(store.isFinishing());
		ListView again = storeList(openStore(picker));
		assertEquals(3, again.getCount());
		// Opened again, the same three show with no marks, so the first showing was remembered.
		assertEquals(0, newMarks(again));
	}

	static void click(ListView list, int position) {
		// Passes the adapter's id for the position, as a real tap on the row would.
		list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
	}

	@Test
	public void previewShowsThumbnailsAndDownloadAddsPackToPicker() throws Exception {
		StickersActivity picker = openPicker();
		StoreActivity store = openStore(picker);
		click(storeList(store), 0);
		CatePreviewActivity preview = started(store, CatePreviewActivity.class);
		final GridView thumbs = preview.findViewById(R.id.gv_previews);
		waitFor(() -> thumbs.getAdapter() != null);
		// The first category has six thumbnails, the first served from its store path under
		// category 101.
		assertEquals(6, thumbs.getCount());
		assertEquals("http://static.stickers.example/store/0/101/01.png", thumbs.getItemAtPosition(0));

		final View download = preview.findViewById(R.id.ib_download);
		download.performClick();
		// The progress frame shows at once; the test then waits for the download button to return.
		assertEquals(View.VISIBLE, preview.findViewById(R.id.frame_progressbar_download).getVisibility());
		waitFor(() -> download.getVisibility() == View.VISIBLE);
		ProgressBar progress = preview.findViewById(R.id.pb_download);
		assertEquals(progress.getMax(), progress.getProgress());
		assertEquals("100%", ((TextView) preview.findViewById(R.id.tv_progerss)).getText().toString());
		File dir = new File(Environment.getExternalStorageDirectory(), ".stickerstore/store/101");
		// After the download the pack folder holds seven entries.
		assertEquals(7, dir.list().length);

		// With the pack downloaded, the same button finishes the preview.
		download.performClick();
		assertTrue(preview.isFinishing());
		returnResult(preview, store);
		assertTrue(store.isFinishing());
		returnResult(store, picker);
		LinearLayout tabs = picker.findViewById(R.id.ll_sticker_tabs);
		assertEquals(9, tabs.getChildCount());
		// The new pack becomes a ninth tab, selected at index 8, whose first item is a file on
		// disk.
		assertTrue(tabs.getChildAt(8).isSelected());
		GridView grid = picker.findViewById(R.id.gv_stickers);
		assertEquals(6, grid.getCount());
		assertTrue(new File((String) grid.getItemAtPosition(0)).isFile());
	}

	@Test
	public void packDownloadedThenRefreshedStillReachesPicker() throws Exception {
		StickersActivity picker = openPicker();
		StoreActivity store = openStore(picker);
		click(storeList(store), 0);
		CatePreviewActivity preview = started(store, CatePreviewActivity.class);
		final View download = preview.findViewById(R.id.ib_download);
		download.performClick();
		waitFor(() -> download.getVisibility() == View.VISIBLE);
		preview.onBackPressed();
		returnResult(preview, store);
		pullToRefresh(store);
		// After the download and a refresh the store lists two categories, and the picker still
		// gains the ninth tab.
		assertEquals(2, storeList(store).getCount());
		store.onBackPressed();
		returnResult(store, picker);
		assertEquals(9, ((LinearLayout) picker.findViewById(R.id.ll_sticker_tabs)).getChildCount());
	}

	@Test
	public void previewDestroyedMidDownloadCancelsIt() throws Exception {
		StoreActivity store = openStore(openPicker());
		click(storeList(store), 0);
		ActivityController<CatePreviewActivity> preview = Robolectric.buildActivity(CatePreviewActivity.class,
				shadowOf(store).getNextStartedActivity()).setup();
		final GridView thumbs = preview.get().findViewById(R.id.gv_previews);
		waitFor(() -> thumbs.getAdapter() != null);
		// A local socket with a 10 second accept timeout; the proxy port property is set to its
		// port.
		try (ServerSocket slow = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"))) {
			slow.setSoTimeout(10000);
			System.setProperty("http.proxyPort", String.valueOf(slow.getLocalPort()));
			preview.get().findViewById(R.id.ib_download).performClick();
			Socket client = slow.accept();
			// Requests whose first line does not name a .zip are closed and the next one accepted,
			// until the zip download arrives.
			while (!new BufferedReader(new InputStreamReader(client.getInputStream())).readLine().contains(".zip")) {
				client.close();
				client = slow.accept();
			}
			// The preview is destroyed while the zip request waits unanswered, and only then is a
			// one-byte body sent.
			preview.pause().stop().destroy();
			client.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 1\r\nConnection: close\r\n\r\nx".getBytes());
			client.close();
		}
		final File zip = new File(Environment.getExternalStorageDirectory(), ".stickerstore/store/101.zip");
		// The partial zip must be gone and no toast shown.
		waitFor(() -> !zip.exists());
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void unzipMakesTheArchiveFolders() throws Exception {
		File zip = new File(Environment.getExternalStorageDirectory(), "pack.zip");
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			// A directory entry and one file entry one byte long, so unzipping must create the
			// nested folders.
			out.putNextEntry(new ZipEntry("pack/"));
			out.putNextEntry(new ZipEntry("pack/small/01.png"));
			out.write(1);
		}
		File dir = new File(Environment.getExternalStorageDirectory(), "unzipped");
		ZipUtils.unZipFiles(zip, dir.getPath());
		assertEquals(1, new File(dir, "pack/small/01.png").length());
	}

	@Test
	public void stickerLayerMirrorsBackShowsRotateHandleAndMeasuresAfterRecycle() throws Exception {
		StickerView layer = new StickerView(home);
		((ViewGroup) home.findViewById(android.R.id.content)).addView(layer);
		ImageView image = new ImageView(home);
		image.setImageBitmap(Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888));
		// After two swaps the sticker is back to unswapped, and its rotate handle rectangle is not
		// empty.
		StickerView.ViewImage sticker = layer.addSticker(image, 200, 200);
		sticker.swap();
		sticker.swap();
		assertFalse(sticker.isSwap());
		Field rotate = StickerView.ViewImage.class.getDeclaredField("mRotateBtnRect");
		rotate.setAccessible(true);
		assertFalse(((Rect) rotate.get(sticker)).isEmpty());
		// The layer must still measure after recyle and have no children.
		layer.recyle();
		layer.measure(0, 0);
		assertEquals(0, layer.getChildCount());
	}

	static void returnResult(Activity from, Activity to) {
		// from's own intent lets Robolectric find the request code that to used.
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
		idle();
	}

	@Test
	public void managerRemovesPackAfterConfirmationAndStoreListsItAgain() throws Exception {
		StickersActivity picker = openPicker();
		StoreActivity first = openStore(picker);
		storeList(first);
		first.onBackPressed();
		// pack 102 on the phone, as a download leaves it
		File dir = new File(Environment.getExternalStorageDirectory(), ".stickerstore/store/102");
		// Builds on disk the folder that a download of pack 102 leaves, and records it in the
		// database as downloaded.
		dir.mkdirs();
		new FileOutputStream(new File(dir, "01.png")).close();
		DatabaseHelper.getStickerDatabase(home).setStickerDownloaded(102, dir.getPath(), System.currentTimeMillis());

		picker = openPicker();
		assertEquals(9, ((LinearLayout) picker.findViewById(R.id.ll_sticker_tabs)).getChildCount());
		StoreActivity store = openStore(picker);
		ListView storeList = storeList(store);
		// With 102 downloaded the store lists two categories, and the manager lists one.
		assertEquals(2, storeList.getCount());
		shadowOf(store).clickMenuItem(R.id.item_manager);
		ManagerActivity manager = started(store, ManagerActivity.class);
		ListView downloaded = manager.findViewById(R.id.lv_sticker_downloaded);
		idle();
		assertEquals(1, downloaded.getCount());
		downloaded.getChildAt(0).findViewById(R.id.ib_remove).performClick();
		// The remove button alone deletes nothing; the folder goes only after the positive button.
		assertTrue(dir.exists());
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertFalse(dir.exists());
		assertEquals(0, downloaded.getCount());

		manager.onBackPressed();
		returnResult(manager, store);
		// Back in the store the removed pack is listed again, and the picker drops to eight tabs.
		assertEquals(3, storeList.getCount());
		store.onBackPressed();
		returnResult(store, picker);
		assertEquals(8, ((LinearLayout) picker.findViewById(R.id.ll_sticker_tabs)).getChildCount());
	}

	@Test
	public void serverDownStoreShowsDatabaseAndDownloadFailsQuietly() throws Exception {
		StickersActivity picker = openPicker();
		StoreActivity store = openStore(picker);
		// Three categories from the server; after the server stops, a refresh keeps the same
		// three.
		assertEquals(3, storeList(store).getCount());
		server.stop();
		pullToRefresh(store);
		ListView list = storeList(store);
		assertEquals(3, list.getCount());

		click(list, 1);
		CatePreviewActivity preview = started(store, CatePreviewActivity.class);
		final View download = preview.findViewById(R.id.ib_download);
		download.performClick();
		// The download fails with a toast, the button stays visible, no thumbnails load, and back
		// gives RESULT_CANCELED.
		waitFor(() -> "Download failed".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.VISIBLE, download.getVisibility());
		assertEquals(null, ((GridView) preview.findViewById(R.id.gv_previews)).getAdapter());
		preview.onBackPressed();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(preview).getResultCode());
	}

	/** Answers the next request with an empty body, as a failing server may. */
	static ServerSocket blankAnswer() throws IOException {
		// Bound to a free local port; the thread answers one connection with a 200 and an empty
		// body.
		final ServerSocket blank = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
		new Thread(() -> {
			try (Socket client = blank.accept()) {
				client.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes());
				// Reads until the client closes, so the connection is not dropped before the
				// client has read the answer.
				while (client.getInputStream().read() != -1) {
				}
			} catch (IOException closed) {
			}
		}).start();
		// Sets the proxy port property to this socket, so the next request is expected to reach
		// it.
		System.setProperty("http.proxyPort", String.valueOf(blank.getLocalPort()));
		return blank;
	}

	@Test
	public void blankAnswerOnRefreshKeepsStoreList() throws Exception {
		StickersActivity picker = openPicker();
		StoreActivity store = openStore(picker);
		assertEquals(3, storeList(store).getCount());
		try (ServerSocket blank = blankAnswer()) {
			pullToRefresh(store);
			// A blank answer to the refresh must leave the list the store already had; a new store
			// still shows three.
			storeList(store);
		}
		store.onBackPressed();
		assertEquals(3, storeList(openStore(picker)).getCount());
	}
}
