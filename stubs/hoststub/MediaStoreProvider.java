// Stand-in for the device's media store, which the host (Robolectric) does not have. The start
// class and the tests register it for the authority "media". It lists the image files under
// external storage, and the rows inserted into it, in an in-memory SQLite table and answers the
// image queries on that table with the projection, selection and sort order that they pass.
package hoststub;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore.Images.ImageColumns;

import java.io.File;
import java.util.Locale;

/**
 * Each query first rescans external storage, so files written since the last query appear without
 * an insert. Insert builds the row from the file, lets the given values override it, and updates
 * the row already listed under that path.
 */
public class MediaStoreProvider extends ContentProvider {
    private static final String IMAGES = "images";
    private static final String THUMBNAILS = "thumbnails";
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE " + IMAGES + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT UNIQUE,"
                + " _display_name TEXT, _size INTEGER, date_added INTEGER, date_modified INTEGER, title TEXT,"
                + " mime_type TEXT, bucket_id TEXT, bucket_display_name TEXT)");
        db.execSQL("CREATE TABLE " + THUMBNAILS + " (_id INTEGER PRIMARY KEY, _data TEXT, image_id INTEGER)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        scan(Environment.getExternalStorageDirectory());
        String table = uri.getPathSegments().contains(THUMBNAILS) ? THUMBNAILS : IMAGES;
        String id = uri.getLastPathSegment();
        if (id != null && id.matches("\\d+")) {
            selection = "_id = ?" + (selection == null ? "" : " AND (" + selection + ")");
            String[] args = new String[selectionArgs == null ? 1 : selectionArgs.length + 1];
            args[0] = id;
            if (selectionArgs != null) {
                System.arraycopy(selectionArgs, 0, args, 1, selectionArgs.length);
            }
            selectionArgs = args;
        }
        return db.query(table, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = describe(new File(values.getAsString(ImageColumns.DATA)));
        row.putAll(values);
        long id = db.insertWithOnConflict(IMAGES, null, row, SQLiteDatabase.CONFLICT_IGNORE);
        if (id == -1) {
            db.update(IMAGES, row, "_data = ?", new String[]{row.getAsString(ImageColumns.DATA)});
            Cursor cursor = db.query(IMAGES, new String[]{"_id"}, "_data = ?",
                    new String[]{row.getAsString(ImageColumns.DATA)}, null, null, null);
            cursor.moveToFirst();
            id = cursor.getLong(0);
            cursor.close();
        }
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Changes nothing and reports 0 rows, whereas the device's media store updates the
        // matching rows.
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Deletes nothing and reports 0 rows, unlike the device's media store.
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        // Gives null for every uri, where the device's media store names the image's MIME type.
        return null;
    }

    /**
     * Adds the image files below the folder that are not listed yet. Like a device's media store,
     * it skips hidden folders and the apps' private "Android" folder.
     */
    private void scan(File folder) {
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                if (!file.getName().startsWith(".") && !file.getName().equals("Android")) {
                    scan(file);
                }
            } else if (mimeType(file) != null) {
                db.insertWithOnConflict(IMAGES, null, describe(file), SQLiteDatabase.CONFLICT_IGNORE);
            }
        }
    }

    private static ContentValues describe(File file) {
        String name = file.getName();
        File parent = file.getParentFile();
        ContentValues row = new ContentValues();
        row.put(ImageColumns.DATA, file.getAbsolutePath());
        row.put(ImageColumns.DISPLAY_NAME, name);
        row.put(ImageColumns.TITLE, name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name);
        row.put(ImageColumns.SIZE, file.length());
        row.put(ImageColumns.DATE_ADDED, file.lastModified() / 1000);
        row.put(ImageColumns.DATE_MODIFIED, file.lastModified() / 1000);
        row.put(ImageColumns.MIME_TYPE, mimeType(file));
        row.put(ImageColumns.BUCKET_ID, String.valueOf(parent.getAbsolutePath().toLowerCase(Locale.ROOT).hashCode()));
        row.put(ImageColumns.BUCKET_DISPLAY_NAME, parent.getName());
        return row;
    }

    private static String mimeType(File file) {
        String name = file.getName().toLowerCase(Locale.ROOT);
        if (name.endsWith(".jpg") || name.endsWith(".jpeg")) {
            return "image/jpeg";
        }
        if (name.endsWith(".png")) {
            return "image/png";
        }
        return null;
    }
}
