package com.raltatia.datacollection.measurements.templates;

import android.database.Cursor;

import com.raltatia.datacollection.utils.Database;

/**
 * A measurement whose rows are kept in a table and uploaded from it.
 */
public interface HasDbTable {

    Database getDatabase();

    String getTableName();

    /**
     * The rows to upload next.
     */
    Cursor getCursor();

    /**
     * Deletes the rows with ids from startRow to endRow, both included.
     */
    void deleteRows(int startRow, int endRow);
}
