/*
 * Test content provider registered under the media authority by serve, which stores the cursor in
 * a static field and then creates the provider. Every query returns that same cursor, whatever the
 * URI or arguments, and writes change nothing. Because rows is static, each serve call replaces
 * the rows an earlier test set.
 */
package com.garrolix.libs.android.common;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.robolectric.Robolectric;

/** The media store as a provider of the "media" authority that answers every query with the given rows. */
public class MediaRows extends ContentProvider {
    private static MatrixCursor rows;

    public static void serve(MatrixCursor cursor) {
        rows = cursor;
        Robolectric.buildContentProvider(MediaRows.class).create("media");
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return rows;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
