// Stand-in for the device's media provider (MediaStore, authority "media"), which Robolectric does not
// run: one table of the device's images and videos in SQLite, their files under external storage.
// Rows come from callers' inserts (a test putting a photo on the device, the app saving a scan);
// queries, updates and deletes run the callers' selections on that table.
package com.rendania.standin;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Keeps the device's images and videos in one SQLite table: insert fills in the file path, bucket
 * and dates, then reads the file's byte size and pixel size, and query, update and delete narrow
 * the caller's selection to the uri's media type and id.
 */
public class MediaStoreStandIn extends ContentProvider {
    private static final int IMAGE = 1;
    private static final int VIDEO = 3;
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // The database lives in memory, so its rows last only as long as this provider instance,
        // unlike the platform's provider, which keeps them on disk.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, media_type INTEGER, _data TEXT,"
                + " _display_name TEXT, mime_type TEXT, relative_path TEXT, bucket_id TEXT, bucket_display_name TEXT,"
                + " date_added INTEGER, date_modified INTEGER, datetaken INTEGER, width INTEGER, height INTEGER,"
                + " orientation INTEGER, duration INTEGER, latitude REAL, longitude REAL, _size INTEGER,"
                + " is_pending INTEGER DEFAULT 0)");
        return true;
    }

    /** content://media/<volume>/images|video|file/media[/id] */
    private static int mediaType(Uri uri) {
        List<String> path = uri.getPathSegments();
        // The volume segment is ignored, so every volume shares one table, unlike the platform,
        // which keeps the internal and external volumes apart.
        String kind = path.size() > 1 ? path.get(1) : "";
        return kind.equals("images") ? IMAGE : kind.equals("video") ? VIDEO : 0;
    }

    private static boolean isItem(Uri uri) {
        return uri.getPathSegments().size() > 3;
    }

    /** The rows a uri names, ANDed with the caller's selection; the args follow in the same order. */
    private static String where(Uri uri, String selection, List<String> args) {
        // Rows with is_pending = 1 match like any other here, while the platform's provider leaves
        // pending items out of queries by default.
        StringBuilder w = new StringBuilder("1");
        if (mediaType(uri) != 0) {
            w.append(" AND media_type = ?");
            args.add(0, String.valueOf(mediaType(uri)));
        }
        if (isItem(uri)) {
            w.append(" AND _id = ?");
            args.add(mediaType(uri) != 0 ? 1 : 0, uri.getLastPathSegment());
        }
        if (selection != null) w.append(" AND (").append(selection).append(")");
        return w.toString();
    }

    private static List<String> argList(String[] args) {
        return args == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(args));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> args = argList(selectionArgs);
        String w = where(uri, selection, args);
        return db.query("files", projection, w, args.toArray(new String[0]), null, null, sortOrder);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, Bundle queryArgs, CancellationSignal signal) {
        Bundle q = queryArgs == null ? new Bundle() : queryArgs;
        List<String> args = argList(q.getStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS));
        String w = where(uri, q.getString(ContentResolver.QUERY_ARG_SQL_SELECTION), args);
        String order = q.getString(ContentResolver.QUERY_ARG_SQL_SORT_ORDER);
        String[] sortColumns = q.getStringArray(ContentResolver.QUERY_ARG_SORT_COLUMNS);
        if (order == null && sortColumns != null) {
            boolean descending = q.getInt(ContentResolver.QUERY_ARG_SORT_DIRECTION) == ContentResolver.QUERY_SORT_DIRECTION_DESCENDING;
            order = String.join(descending ? " DESC, " : ", ", sortColumns) + (descending ? " DESC" : "");
        }
        String limit = null;
        if (q.containsKey(ContentResolver.QUERY_ARG_LIMIT)) {
            limit = q.getInt(ContentResolver.QUERY_ARG_OFFSET, 0) + "," + q.getInt(ContentResolver.QUERY_ARG_LIMIT);
        }
        return db.query("files", projection, w, args.toArray(new String[0]), null, null, order, limit);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues v = new ContentValues(values);
        int type = mediaType(uri);
        v.put("media_type", type);
        long now = System.currentTimeMillis();
        if (!v.containsKey("mime_type")) v.put("mime_type", type == VIDEO ? "video/mp4" : "image/jpeg");
        File file;
        if (v.getAsString("_data") != null) {
            file = new File(v.getAsString("_data"));
        } else {
            // As the platform does: a file named by the time in the collection's default folder.
            String folder = v.containsKey("relative_path") ? v.getAsString("relative_path") : (type == VIDEO ? "Movies/" : "Pictures/");
            String name = v.containsKey("_display_name") ? v.getAsString("_display_name")
                    : now + (type == VIDEO ? ".mp4" : ".jpg");
            file = new File(new File(Environment.getExternalStorageDirectory(), folder), name);
            v.put("_data", file.getAbsolutePath());
        }
        file.getParentFile().mkdirs();
        File dir = file.getParentFile();
        v.put("_display_name", file.getName());
        v.put("bucket_display_name", dir.getName());
        v.put("bucket_id", String.valueOf(dir.getAbsolutePath().toLowerCase(Locale.ROOT).hashCode()));
        if (!v.containsKey("date_added")) v.put("date_added", now / 1000);
        if (!v.containsKey("date_modified")) v.put("date_modified", now / 1000);
        long id = db.insert("files", null, v);
        scan(id);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        List<String> args = argList(selectionArgs);
        String w = where(uri, selection, args);
        int n = db.update("files", values, w, args.toArray(new String[0]));
        if (isItem(uri)) scan(ContentUris.parseId(uri));
        return n;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        List<String> args = argList(selectionArgs);
        String w = where(uri, selection, args);
        try (Cursor c = db.query("files", new String[] {"_data"}, w, args.toArray(new String[0]), null, null, null)) {
            while (c.moveToNext()) new File(c.getString(0)).delete();
        }
        return db.delete("files", w, args.toArray(new String[0]));
    }

    /** What the platform's scanner records of a written file: its size and pixel size. */
    private void scan(long id) {
        File file = new File(dataOf(id));
        if (!file.isFile()) return;
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), bounds);
        ContentValues v = new ContentValues();
        v.put("_size", file.length());
        if (bounds.outWidth > 0) {
            v.put("width", bounds.outWidth);
            v.put("height", bounds.outHeight);
        }
        db.update("files", v, "_id = ?", new String[] {String.valueOf(id)});
    }

    private String dataOf(long id) {
        try (Cursor c = db.query("files", new String[] {"_data"}, "_id = ?", new String[] {String.valueOf(id)}, null, null, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        String data = dataOf(ContentUris.parseId(uri));
        if (data == null) throw new FileNotFoundException(uri.toString());
        return ParcelFileDescriptor.open(new File(data), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public String getType(Uri uri) {
        try (Cursor c = query(uri, new String[] {"mime_type"}, null, null, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }
}
