package fentario.mchatcore;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;

/**
 * The phone's media store, as far as handing a file to the camera or picking one from the gallery
 * needs it: a file gets a content Uri, which stands for the file (the camera here writes to it).
 */
public class MediaStoreProvider extends ContentProvider {
    static final List<String> files = new ArrayList<String>();

    static void install() {
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle out = new Bundle();
        if ("scan_file".equals(method)) {
            files.add(arg);
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/" + (files.size() - 1)));
        }
        return out;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    /** The file that a content Uri stands for, in the column the app reads. */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        MatrixCursor c = new MatrixCursor(new String[] {"_id", "_data"});
        c.addRow(new Object[] {uri.getLastPathSegment(), files.get(Integer.parseInt(uri.getLastPathSegment()))});
        return c;
    }

    @Override
    public String getType(Uri uri) {
        return uri.getPath().contains("/video/") ? "video/mp4" : "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
