/*
 * Content provider that tells another process whether splash ads may show. A query on the
 * "splashEnable" path returns a cursor with no columns or rows. Its extras bundle carries
 * "splash_ad_enable", which is true only when privacy consent has been given. An unmatched URI or
 * any exception yields false. Insert, update, delete and getType do nothing.
 */
package com.fenririx.play.ad;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;

import app.miui.AppContextHolder;
import app.privacy.PrivacyManager;

public class SystemAdContentProvider extends ContentProvider {
    /**
     * The authority is built when the class loads, so AppContextHolder must already hold a context
     * by then.
     */
    private static final String authority = AppContextHolder.getContext().getPackageName() + ".splashAd";
    private UriMatcher uriMatcher;

    @Override
    public boolean onCreate() {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        // 0x2A0 is only the match code that query compares against; any other URI gets NO_MATCH.
        uriMatcher.addURI(authority, "splashEnable", 0x2A0);
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Bundle bundle = new Bundle();
        try {
            // uriMatcher is set in onCreate, which the platform calls before it sends any query.
            if (uriMatcher.match(uri) == 0x2A0) {
                bundle.putBoolean("splash_ad_enable", PrivacyManager.getInstance().isPrivacyAgreed());
                return new SplashAdCursor(bundle);
            }
        } catch (Exception ignored) {
        }
        // Reached for an unmatched URI or when the privacy check throws; in both cases the answer
        // is false.
        bundle.putBoolean("splash_ad_enable", false);
        return new SplashAdCursor(bundle);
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
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    private final static class SplashAdCursor extends MatrixCursor {
        private Bundle extras;

        SplashAdCursor(Bundle bundle) {
            // Zero columns and zero capacity: the result travels only through the extras bundle.
            super(new String[0], 0);
            extras = bundle;
        }

        @Override
        public Bundle getExtras() {
            return this.extras;
        }

        @Override
        public Bundle respond(Bundle extras) {
            // Replaces the stored extras with the caller's bundle and echoes it back, so later
            // getExtras calls return that bundle.
            this.extras = extras;
            return extras;
        }
    }
}
