/*
 * ContentProvider used only for its startup hook. Android creates providers before
 * Application.onCreate, so lifecycle registration and event reporting are set up early without any
 * app code. Every data method is an inert stub.
 */
package com.miui.global.module_push.provider;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import core.PushManager;

import util.EventReporter;
import util.PushLog;

public class LifecycleProvider extends ContentProvider {

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {

        return 0;
    }

    @Override
    public String getType(Uri uri) {

        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {

        return null;
    }

    @Override
    public boolean onCreate() {

        PushLog.debug("register lifecycle from porvider");
        Context context = getContext();
        // The cast requires the provider's context to belong to an Application object.
        Application applicationContext = (Application) context.getApplicationContext();
        PushManager.getInstance().registerLifecycle(applicationContext);
        EventReporter.init(applicationContext);
        // Returning true reports that the provider loaded.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
        String sortOrder) {

        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {

        return 0;
    }
}
