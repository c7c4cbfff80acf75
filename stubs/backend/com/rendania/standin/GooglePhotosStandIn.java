// Stand-in for the Google Photos app, which is not on this host: the content provider behind the
// media items its picker hands back. It serves the albums it is given (a folder of files each) and
// their media items; pick() answers the picker as the app's picker answers a multiple pick, with
// one content uri per chosen item.
package com.rendania.standin;

import android.content.ClipData;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import java.io.File;
import java.io.FileNotFoundException;
import java.net.URLConnection;
import java.util.LinkedHashMap;
import java.util.Map;

public class GooglePhotosStandIn extends ContentProvider {
    public static final String PACKAGE = "com.google.android.apps.photos";
    public static final String AUTHORITY = "com.google.android.apps.photos.contentprovider";
    private static final Map<String, File> albums = new LinkedHashMap<>();

    /** An album named by its folder; its media items are the folder's files. */
    public static synchronized void addAlbum(File folder) {
        albums.put(folder.getName(), folder);
    }

    /** The picker's answer when the named items of an album are chosen. */
    public static Intent pick(String album, String... items) {
        Intent result = new Intent();
        ClipData clip = null;
        for (String item : items) {
            Uri uri = new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT).authority(AUTHORITY)
                    .appendPath("media").appendPath(album).appendPath(item).build();
            if (clip == null) {
                clip = ClipData.newRawUri(null, uri);
            } else {
                clip.addItem(new ClipData.Item(uri));
            }
        }
        result.setClipData(clip);
        result.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return result;
    }

    /** content://AUTHORITY/media/<album>/<item> */
    private static synchronized File itemOf(Uri uri) throws FileNotFoundException {
        File folder = uri.getPathSegments().size() == 3 ? albums.get(uri.getPathSegments().get(1)) : null;
        File item = folder == null ? null : new File(folder, uri.getLastPathSegment());
        if (item == null || !item.isFile()) throw new FileNotFoundException(uri.toString());
        return item;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        File item;
        try {
            item = itemOf(uri);
        } catch (FileNotFoundException e) {
            return null;
        }
        String[] columns = projection != null ? projection
                : new String[] {OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE, "mime_type"};
        MatrixCursor cursor = new MatrixCursor(columns);
        Object[] row = new Object[columns.length];
        for (int i = 0; i < columns.length; i++) {
            switch (columns[i]) {
                case OpenableColumns.DISPLAY_NAME: row[i] = item.getName(); break;
                case OpenableColumns.SIZE: row[i] = item.length(); break;
                case "mime_type": row[i] = getType(uri); break;
                default: row[i] = null;
            }
        }
        cursor.addRow(row);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return URLConnection.guessContentTypeFromName(uri.getLastPathSegment());
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(itemOf(uri), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("Google Photos items are read only");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Google Photos items are read only");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Google Photos items are read only");
    }
}
