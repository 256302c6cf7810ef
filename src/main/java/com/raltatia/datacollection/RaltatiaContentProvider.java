package com.raltatia.datacollection;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.raltatia.datacollection.measurements.invariable.Installation;
import com.raltatia.datacollection.utils.Utils;

/**
 * Gives the installation's identifier to the app's other processes: a query of
 * content://&lt;package&gt;.raltatia.provider/device_id_time answers one row with that column.
 */
public class RaltatiaContentProvider extends ContentProvider {

    @NonNull
    public static Uri getContentUri(@NonNull Context context) {
        return Uri.parse("content://" + context.getPackageName() + ".raltatia.provider");
    }

    @Override
    public boolean onCreate() {
        Utils.setSdkContext(getContext());
        return true;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection,
                        @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        if (!"device_id_time".equals(uri.getLastPathSegment())) {
            return null;
        }
        MatrixCursor cursor = new MatrixCursor(new String[]{"device_id_time"});
        cursor.addRow(new Object[]{Installation.getInstance().getValue(Installation.Invariant.DEVICE_ID_TIME)});
        return cursor;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        throw new UnsupportedOperationException("Read only");
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        throw new UnsupportedOperationException("Read only");
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection,
                      @Nullable String[] selectionArgs) {
        throw new UnsupportedOperationException("Read only");
    }
}
