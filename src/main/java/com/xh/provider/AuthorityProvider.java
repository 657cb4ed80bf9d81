/*
 * Exposes key-value pairs held through XHSPUtil to other components as a content provider: query
 * reads one key, insert and update write one, and delete removes one. The static AUTHORITY holds a
 * value only after init runs with the Application; init builds it from the package name and
 * registers a "cache" path in the shared UriMatcher. The uri argument plays no part in any
 * operation; keys come from selectionArgs or from ContentValues.
 */
package com.xh.provider;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xh.xhcore.common.util.XHSPUtil;

public class AuthorityProvider extends ContentProvider {
    /**
     * Null until init runs; afterwards it is the package name followed by ".AuthorityProvider".
     */
    public static String AUTHORITY;

    private static final int CACHE_URI_CODE = 0;
    private static final UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    private static final String TAG = "UserContentProvider";

    public static void init(Application context) {
        AUTHORITY = context.getPackageName() + ".AuthorityProvider";
        Log.d(TAG, "init: AUTHORITY: " + AUTHORITY);

        sUriMatcher.addURI(AUTHORITY, "cache", CACHE_URI_CODE);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        final String[] columns = new String[] {"_id","_key", "_value"};
        MatrixCursor cursor = new MatrixCursor(columns);

        // Only the first selection argument names the key; null or empty selectionArgs fall back
        // to the empty string.
        String key = selectionArgs != null && selectionArgs.length != 0 ? selectionArgs[0] : "";
        String json = XHSPUtil.getString(key);
        Log.d(TAG, "query: key: " + key + " json: " + json);

        // A missing or empty stored value yields the column set with zero rows, so callers must
        // check the row count before reading.
        if (TextUtils.isEmpty(json)) {
            return cursor;
        }

        Object[] row = new Object[3];
        // The single result row always carries the fixed id 1000, whatever the key.
        row[0] = Long.valueOf(1000L);
        row[1] = key;
        row[2] = json;
        cursor.addRow(row);

        return cursor;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        Log.d(TAG, "getType: uri: " + uri);
        return null;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        if (values == null) {
            return null;
        }
        // Expects the "_key" and "_value" entries; a "_key" that is not a String throws
        // ClassCastException on this cast.
        String key = (String) values.get("_key");
        Object value = values.get("_value");
        Log.d(TAG, "insert: key: " + key + " value: " + value);
        XHSPUtil.put(key, value);
        // Returns null even after the write, so callers get no row uri back.
        return null;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        String key = selectionArgs != null && selectionArgs.length != 0 ? selectionArgs[0] : "";
        Log.d(TAG, "delete: key: " + key);
        XHSPUtil.remove(key);
        // Reports 0 rows whatever the removal did.
        return 0;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        if (values == null) {
            return 0;
        }
        String key = (String) values.get("_key");
        Object value = values.get("_value");
        Log.d(TAG, "update: key: " + key + " value: " + value);
        XHSPUtil.put(key, value);
        // Reports one changed row without checking what the store did.
        return 1;
    }
}
