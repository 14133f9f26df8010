/*
 * An in-memory ContentProvider that tests register under the media or contacts authority and then
 * inspect through its rows list. insert copies the values and adds an _id counting up from 1.
 * query, update, delete and getType all pick rows through matching, which takes a numeric last
 * path segment as an id, or else the first "column = ?" selection argument.
 */
package com.daldeza.ringtonefree.newringtones;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

/**
 * The host's MediaStore or contacts provider for the tests: one in-memory table whose rows are addressed by the
 * _id at the end of a uri or by a "column = ?" selection.
 */
public class HostProvider extends ContentProvider {
    /**
     * Package-visible so tests can read stored values straight from the rows.
     */
    final List<ContentValues> rows = new ArrayList<ContentValues>();
    private long nextId = 1;

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        // The first insert gets _id 1, which tests rely on when they build the expected row uri.
        row.put(BaseColumns._ID, nextId);
        rows.add(row);
        return ContentUris.withAppendedId(uri, nextId++);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // A column the row lacks reads as null in the cursor.
        MatrixCursor cursor = new MatrixCursor(projection);
        for (ContentValues row : matching(uri, selection, selectionArgs)) {
            Object[] values = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                values[i] = row.get(projection[i]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        List<ContentValues> found = matching(uri, selection, selectionArgs);
        for (ContentValues row : found) {
            row.putAll(values);
        }
        return found.size();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        List<ContentValues> found = matching(uri, selection, selectionArgs);
        rows.removeAll(found);
        return found.size();
    }

    @Override
    public String getType(Uri uri) {
        // A type is answered only for a uri that names exactly one row; otherwise the answer is
        // null.
        List<ContentValues> found = matching(uri, null, null);
        return found.size() == 1 ? found.get(0).getAsString(MediaStore.MediaColumns.MIME_TYPE) : null;
    }

    private List<ContentValues> matching(Uri uri, String selection, String[] selectionArgs) {
        String last = uri.getLastPathSegment();
        List<ContentValues> found = new ArrayList<ContentValues>();
        for (ContentValues row : rows) {
            // For example, a uri ending in /3 keeps only the row whose _id reads "3", and any
            // selection is then ignored.
            if (last != null && last.matches("\\d+")) {
                if (!last.equals(row.getAsString(BaseColumns._ID))) continue;
            } else if (selection != null) {
                // For "_data = ?" the column is "_data", and only selectionArgs[0] is compared, so
                // a selection needs an '=' and at least one argument; with neither an id nor a
                // selection every row matches.
                String column = selection.substring(0, selection.indexOf('=')).trim();
                if (!selectionArgs[0].equals(row.getAsString(column))) continue;
            }
            found.add(row);
        }
        return found;
    }
}
