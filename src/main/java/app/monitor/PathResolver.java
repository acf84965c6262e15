/*
 * Maps a request URL to the path used for list matching and reporting; null falls back.
 */
package app.monitor;

import okhttp3.HttpUrl;

public interface PathResolver {
    String resolvePath(HttpUrl url);
}
