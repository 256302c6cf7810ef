package com.raltatia.datacollection.utils;

import android.database.sqlite.SQLiteDatabase;

/**
 * One of the package's SQLite databases.
 */
public interface Database {

    SQLiteDatabase getDatabase();
}
