/*
 * Serves MediaStore image rows from one in-memory SQLite table. onCreate makes the table, and
 * insert fills in the bucket name and the date added when the caller leaves them out. Query,
 * update and delete pass their arguments straight to SQLite. Only insert uses the uri, appending
 * the new row id to it.
 */
package com.prirator.android.studyfun.host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * The host's part: the device's picture store (MediaStore images) as a legacy-storage pad keeps it, where an app
 * records a picture by its file path (_data) and lists pictures by MIME type; the folder's name is the bucket.
 */
public class DeviceMediaStore extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // Passing null to create opens an in-memory database, so the rows last only as long as
        // this provider object.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, title TEXT, _display_name TEXT,"
                + " bucket_display_name TEXT, mime_type TEXT, _size INTEGER, date_added INTEGER, date_modified INTEGER)");
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        String path = values.getAsString(MediaStore.Images.ImageColumns.DATA);
        if (path != null && !row.containsKey(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME)) {
            // The bucket is the name of the file's folder: /sdcard/DCIM/Camera/a.jpg gives Camera.
            row.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, new File(path).getParentFile().getName());
        }
        if (!row.containsKey(MediaStore.Images.ImageColumns.DATE_ADDED)) {
            // The value is in seconds since the epoch, the unit MediaStore uses for date_added.
            row.put(MediaStore.Images.ImageColumns.DATE_ADDED, System.currentTimeMillis() / 1000L);
        }
        // The new row id is appended to the caller's uri, so row 5 comes back as that uri followed
        // by /5.
        return ContentUris.withAppendedId(uri, db.insert("images", null, row));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The selection and the sort order are SQL fragments taken as given, with no grouping.
        return db.query("images", projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update("images", values, selection, selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete("images", selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        // The same directory type is returned whatever uri is asked about.
        return "vnd.android.cursor.dir/image";
    }
}
