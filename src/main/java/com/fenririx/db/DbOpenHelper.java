package com.fenririx.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public abstract class DbOpenHelper extends SQLiteOpenHelper {
    protected DbOpenHelper() {
        // Subclasses get no context, database name or version from this constructor.
        super(null, null, 0, (SQLiteDatabase.OpenParams) null);
    }
}
