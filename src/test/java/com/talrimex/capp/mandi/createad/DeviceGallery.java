/*
 * Serves pictures to the app as MediaStore's image provider, answering every query under
 * MediaStore.AUTHORITY from files that take() wrote. take() draws a 320x240 bitmap of one colour,
 * writes it as a JPEG into DCIM/Camera on external storage and records the file. query() then
 * returns one row per recorded file, newest first. install() must come before the app queries, and
 * the pictures list is the only state that take and query share.
 */
package com.talrimex.capp.mandi.createad;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The device's picture gallery: MediaStore's provider with the pictures taken on the device
 * (real JPEG files in DCIM/Camera), answering queries as MediaStore does.
 */
public class DeviceGallery extends ContentProvider {

    /**
     * Files in the order take() wrote them; query reads the list from the end, so the latest
     * picture comes first.
     */
    private final List<File> pictures = new ArrayList<>();

    /** Puts the gallery on the device. */
    static DeviceGallery install() {
        // Robolectric creates the provider, runs onCreate and registers it under MediaStore's
        // authority, so any content URI with that authority reaches query here.
        return Robolectric.setupContentProvider(DeviceGallery.class, MediaStore.AUTHORITY);
    }

    /** A photo of one colour, as if taken with the phone's camera. */
    File take(String name, int color) throws Exception {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        // Creates DCIM/Camera on the first picture; on later calls the directory exists and mkdirs
        // just returns false.
        dir.mkdirs();
        File file = new File(dir, name);
        Bitmap bitmap = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Recorded only after the stream is closed, so a listed file is always a whole JPEG; if
        // writing throws, the picture is not listed.
        pictures.add(file);
        return file;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Columns follow the caller's projection; selection, arguments and sort order are not
        // read, so every picture matches any query.
        MatrixCursor cursor = new MatrixCursor(projection);
        // Backwards over take order: after take("a") then take("b") the rows are b, a.
        for (int i = pictures.size() - 1; i >= 0; i--) {
            List<Object> row = new ArrayList<>();
            for (String column : projection) {
                // DATA gets the path, DATE_ADDED the file time in seconds, and any other column
                // (such as the id) gets i + 1; the first picture taken keeps id 1 however many
                // follow.
                row.add(column.equals(MediaStore.Images.Media.DATA) ? pictures.get(i).getAbsolutePath()
                        : column.equals(MediaStore.Images.Media.DATE_ADDED) ? pictures.get(i).lastModified() / 1000 : i + 1);
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Inserts fail; delete and update below report zero rows and change nothing.
        throw new UnsupportedOperationException();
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
