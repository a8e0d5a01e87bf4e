/*
 * Exercises the util package against Robolectric content providers. Each media test registers a
 * MediaStoreProvider under the media authority, backed either by real inserts of photos made by
 * AppHost or by OtherMedia's fixed rows, and then reads the listings from ContentResolverUtils.
 * The last test stores matrices in MatrixMessage, reads a preference that was never written and
 * adds a photo through LocalPhotoManager.
 */
package com.cyteto.util;

import android.app.Application;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.MediaColumns;

import com.cyteto.AppHost;
import com.cyteto.been.MediaData;
import com.cyteto.util.LocalPhoto.LocalPhotoManager;

import hoststub.MediaStoreProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void imageListingsCarryStoreIdsAndFindPhotosAddedAfterATime() throws Exception {
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        long old = insert(AppHost.makePhoto("DCIM/Camera", "old.jpg", Color.RED), 1000, 3000);
        long added = insert(AppHost.makePhoto("DCIM/Camera", "new.jpg", Color.BLUE), 2500, 2000);
        // old is added earlier but modified later (3000 s against 2000 s), and it is expected
        // first in both full listings.
        assertEquals(old, ContentResolverUtils.getImageFiles(app).get(0).getFileId());
        assertEquals(old, ContentResolverUtils.getAllImageFiles(app).get(0).getFileId());
        // The cut-off is given in milliseconds: 2000 * 1000 is 2000 s, so only the photo added at
        // 2500 s is after it, not the one added at 1000 s.
        List<MediaData> after = ContentResolverUtils.getImageFilesAddedAfter(app, 2000 * 1000L);
        assertEquals(1, after.size());
        assertEquals(added, after.get(0).getFileId());
    }

    /**
     * Returns the store id parsed from the inserted row's URI, which the listings' getFileId must
     * match; the times are given in seconds.
     */
    private long insert(File photo, long addedSeconds, long modifiedSeconds) {
        ContentValues values = new ContentValues();
        values.put(MediaColumns.DATA, photo.getPath());
        values.put(MediaColumns.DATE_ADDED, addedSeconds);
        values.put(MediaColumns.DATE_MODIFIED, modifiedSeconds);
        return ContentUris.parseId(app.getContentResolver().insert(Images.Media.EXTERNAL_CONTENT_URI, values));
    }

    @Test
    public void audioVideoAndDocumentListingsReturnTheirFiles() {
        Robolectric.setupContentProvider(OtherMedia.class, "media");
        assertEquals("/a/song.mp3", ContentResolverUtils.getAudioFiles(app).get(0).getPath());
        assertEquals("/a/clip.mp4", ContentResolverUtils.getVideoFiles(app).get(0).getPath());
        assertEquals("/a/note.pdf", ContentResolverUtils.getFiles(app).get(0).getPath());
        // Every cursor the provider handed out must have been closed by the helpers.
        assertTrue(OtherMedia.given.stream().allMatch(Cursor::isClosed));
    }

    /** The media store with one audio, one video and one document row. */
    public static class OtherMedia extends MediaStoreProvider {
        /**
         * Keeps each returned cursor so the test can check that it was closed; the list is static
         * and keeps growing for the life of the JVM.
         */
        static final List<Cursor> given = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The second path segment picks the row, for example audio from external/audio/media;
            // any other kind, such as file, gets the document row.
            String kind = uri.getPathSegments().get(1);
            String name = kind.equals("audio") ? "song.mp3" : kind.equals("video") ? "clip.mp4" : "note.pdf";
            String mime = kind.equals("audio") ? "audio/mpeg" : kind.equals("video") ? "video/mp4" : "application/pdf";
            // The cursor takes the caller's projection, and RowBuilder.add by column name skips
            // columns not in it, so one row fits every query.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.newRow().add(MediaColumns.DATA, "/a/" + name).add(MediaColumns.DISPLAY_NAME, name)
                    .add(MediaColumns.SIZE, 10).add(MediaColumns.DATE_ADDED, 1).add(MediaColumns._ID, 7)
                    .add(MediaColumns.MIME_TYPE, mime);
            given.add(cursor);
            return cursor;
        }
    }

    @Test
    public void smallHelpersKeepWhatTheyAreGiven() throws Exception {
        Matrix before = new Matrix();
        before.setTranslate(5, 7);
        Matrix flip = new Matrix();
        flip.setScale(-1, 1);
        MatrixMessage.getInstance().setMarrInit(before);
        MatrixMessage.getInstance().setflipMatrix(flip);
        assertEquals(before, MatrixMessage.getInstance().getMarrMatrix());
        assertEquals(flip, MatrixMessage.getInstance().getFlipMatrix());

        // A key that was never written is expected to read true.
        assertTrue(SharePrefUtil.getBoolean_defaultrue(app, "never_written"));

        LocalPhotoManager photos = LocalPhotoManager.getInstance(app);
        photos.insertNewPhoto(AppHost.makePhoto("DCIM/Camera", "saved.jpg", Color.GREEN).getPath());
        // Inserting a photo is expected to leave the album empty here.
        assertTrue(photos.getAlbum().isEmpty());
    }
}
