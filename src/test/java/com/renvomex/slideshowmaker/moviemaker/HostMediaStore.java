package com.renvomex.slideshowmaker.moviemaker;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The host's part for media under Robolectric: the device's MediaStore, which it lacks. An in-memory SQLite table per
 * media kind (the URI's kind, e.g. images, audio) whose columns are added as rows or queries name them; a change
 * notifies the URI's observers, so a CursorLoader reloads as on a device.
 */
public class HostMediaStore extends ContentProvider {
    private static final Pattern MISSING = Pattern.compile("(?:no such column: |has no column named )(\\w+)");
    private SQLiteDatabase db;

    /** Serves MediaStore's authority ("media") for the current test, with no rows. */
    public static void register() {
        Robolectric.setupContentProvider(HostMediaStore.class, MediaStore.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        Cursor cursor = run(uri, () -> db.query(table(uri), projection, selection, args, null, null, order));
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Uri row = ContentUris.withAppendedId(uri, run(uri, () -> db.insertOrThrow(table(uri), null, values)));
        getContext().getContentResolver().notifyChange(uri, null);
        return row;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        int count = run(uri, () -> db.delete(table(uri), selection, args));
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        int count = run(uri, () -> db.update(table(uri), values, selection, args));
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /** The kind's table (created on first use). */
    private String table(Uri uri) {
        String kind = uri.getPathSegments().get(1);
        db.execSQL("CREATE TABLE IF NOT EXISTS " + kind + " (_id INTEGER PRIMARY KEY)");
        return kind;
    }

    /** Runs the statement, adding each column it names that the kind's table lacks. */
    private <T> T run(Uri uri, Supplier<T> statement) {
        while (true) {
            try {
                return statement.get();
            } catch (SQLiteException e) {
                Matcher missing = MISSING.matcher(String.valueOf(e.getMessage()));
                if (!missing.find()) {
                    throw e;
                }
                db.execSQL("ALTER TABLE " + table(uri) + " ADD COLUMN " + missing.group(1));
            }
        }
    }
}
