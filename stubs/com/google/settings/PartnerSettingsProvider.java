/*
 * Stand-in for the provider behind content://com.google.settings/partner, which belongs to
 * Google's framework app and is missing on this host. It holds name/value rows: insert replaces
 * the row of the same name, and a query with "name=?" returns that row's "value" column. The host
 * registers it (tests and the start example use Robolectric.setupContentProvider).
 */
package com.google.settings;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

public class PartnerSettingsProvider extends ContentProvider {
    private final Map<String, String> mRows = new LinkedHashMap<String, String>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        String name = values.getAsString("name");
        mRows.put(name, values.getAsString("value"));
        return Uri.withAppendedPath(uri, name);
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        String[] columns = projection != null ? projection : new String[] { "name", "value" };
        MatrixCursor cursor = new MatrixCursor(columns);
        for (Map.Entry<String, String> row : mRows.entrySet()) {
            if ("name=?".equals(selection) && !row.getKey().equals(selectionArgs[0])) {
                continue;
            }
            Object[] values = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                values[i] = "name".equals(columns[i]) ? row.getKey() : row.getValue();
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {
        return 0;
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
