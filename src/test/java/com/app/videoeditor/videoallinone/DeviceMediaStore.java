package com.app.videoeditor.videoallinone;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The media store of a device, for the tests: one table of the files that the app adds (with their
 * path in _data, as a device that scans them has it), queries, updates and deletes, by the
 * selection it gives. Robolectric's own refuses _data and matches no selection on a whole
 * collection, so TestMedia puts this one in its place. Columns beyond the path and the title,
 * which selections name, come into being as they are written or read.
 */
public class DeviceMediaStore extends ContentProvider {

    private SQLiteDatabase db;
    /**
     * The columns the table has now. addColumns adds any other name once.
     */
    private final Set<String> columns = new HashSet<>(Arrays.asList("_id", "kind", "_data", "title"));

    @Override
    public boolean onCreate() {
        // create(null) gives an in-memory database, so each provider built by useDeviceStorage
        // starts empty.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, kind TEXT, _data TEXT, title TEXT)");
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Path segment 1 is the kind: "video" in external/video/media.
        values.put("kind", uri.getPathSegments().get(1));
        addColumns(values.keySet());
        // The returned uri ends in the new row's id, so a later update or delete by that uri finds
        // the row.
        return ContentUris.withAppendedId(uri, db.insert("files", null, values));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (projection != null) {
            // Asked-for columns are added first, so reading one never written gives null rather
            // than an error.
            addColumns(Arrays.asList(projection));
        }
        List<String> args = new ArrayList<>();
        // where fills args in the order of its placeholders: kind, then id, then the caller's.
        return db.query("files", projection, where(uri, selection, selectionArgs, args), args.toArray(new String[0]),
                null, null, sortOrder);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        addColumns(values.keySet());
        List<String> args = new ArrayList<>();
        return db.update("files", values, where(uri, selection, selectionArgs, args), args.toArray(new String[0]));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        List<String> args = new ArrayList<>();
        return db.delete("files", where(uri, selection, selectionArgs, args), args.toArray(new String[0]));
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * The rows of the uri's kind (video, audio, images), of its id where it ends in one, that the
     * selection chooses.
     */
    private static String where(Uri uri, String selection, String[] selectionArgs, List<String> args) {
        List<String> segments = uri.getPathSegments();
        // external/video/media/42 gives "kind = ? AND _id = ?" with video and 42.
        String where = "kind = ?";
        args.add(segments.get(1));
        if (segments.size() > 3) {
            where += " AND _id = ?";
            args.add(segments.get(3));
        }
        if (selection != null) {
            where += " AND (" + selection + ")";
            if (selectionArgs != null) {
                args.addAll(Arrays.asList(selectionArgs));
            }
        }
        return where;
    }

    private void addColumns(Collection<String> names) {
        for (String name : names) {
            // add returns false for a known name, so each column is added once. Columns are
            // untyped, so SQLite takes any value.
            if (columns.add(name)) {
                db.execSQL("ALTER TABLE files ADD COLUMN " + name);
            }
        }
    }
}
