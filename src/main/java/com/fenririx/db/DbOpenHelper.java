package com.fenririx.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public abstract class DbOpenHelper extends SQLiteOpenHelper {
    protected DbOpenHelper() {
        // Subclasses get no context or database name from this constructor, so the database is an
        // in-memory one at version 1.
        super(null, null, 1, new SQLiteDatabase.OpenParams.Builder().build());
    }
}
