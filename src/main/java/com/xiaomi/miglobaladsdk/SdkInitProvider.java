/*
 * Captures the application context through a ContentProvider's onCreate, which Android runs before
 * Application.onCreate for providers declared in the manifest; it serves no data.
 */
package com.xiaomi.miglobaladsdk;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import app.miui.AppContextHolder;

public class SdkInitProvider extends ContentProvider {
    @Override // android.content.ContentProvider
    public int delete(Uri uri, String str, String[] strArr) {
        // No data is kept: delete and update report zero rows, and query, insert and getType
        // return null.
        return 0;
    }

    @Override // android.content.ContentProvider
    public String getType(Uri uri) {
        return null;
    }

    @Override // android.content.ContentProvider
    public Uri insert(Uri uri, ContentValues contentValues) {
        return null;
    }

    @Override // android.content.ContentProvider
    public boolean onCreate() {
        // Lets SDK code reach a context through AppContextHolder before applicationInit is called.
        AppContextHolder.init(getContext());
        return false;
    }

    @Override // android.content.ContentProvider
    public Cursor query(Uri uri, String[] strArr, String str, String[] strArr2, String str2) {
        return null;
    }

    @Override // android.content.ContentProvider
    public int update(Uri uri, ContentValues contentValues, String str, String[] strArr) {
        return 0;
    }
}
