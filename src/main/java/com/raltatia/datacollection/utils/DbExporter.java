package com.raltatia.datacollection.utils;

import android.content.Context;
import android.database.Cursor;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

/**
 * Appends a table's rows, as CSV, to raltatia/&lt;table&gt;.csv in the app's external files folder.
 * A new file starts with the column names.
 */
public class DbExporter {

    private final File file;

    public DbExporter(@NonNull Context context, @NonNull String tableName) {
        File folder = new File(context.getExternalFilesDir(null), "raltatia");
        this.file = new File(folder, tableName + ".csv");
    }

    /**
     * Writes every row of the cursor; the cursor is left after its last row.
     */
    public final void export(@NonNull Cursor cursor) throws IOException {
        File folder = file.getParentFile();
        if (folder != null && !folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("Cannot create " + folder);
        }
        boolean newFile = !file.exists();
        Writer writer = new OutputStreamWriter(new FileOutputStream(file, true), StandardCharsets.UTF_8);
        try {
            if (newFile) {
                writeLine(writer, cursor.getColumnNames());
            }
            String[] values = new String[cursor.getColumnCount()];
            for (cursor.moveToPosition(-1); cursor.moveToNext(); ) {
                for (int i = 0; i < values.length; i++) {
                    values[i] = cursor.isNull(i) ? "" : cursor.getString(i);
                }
                writeLine(writer, values);
            }
        } finally {
            writer.close();
        }
    }

    private static void writeLine(@NonNull Writer writer, @NonNull String[] values) throws IOException {
        for (int i = 0; i < values.length; i++) {
            if (i > 0) {
                writer.write(',');
            }
            String value = values[i];
            if (value.contains(",") || value.contains("\"") || value.contains("\n")) {
                value = "\"" + value.replace("\"", "\"\"") + "\"";
            }
            writer.write(value);
        }
        writer.write('\n');
    }
}
