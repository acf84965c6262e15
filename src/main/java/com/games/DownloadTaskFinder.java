package com.games;

/**
 * Hosts the app's HTTP client names. encryptInterceptor: the host whose requests EncryptInterceptor
 * leaves plain, the media upload host (its requests carry a file, not the encrypted parameters).
 */
public final class DownloadTaskFinder {
    public static final String encryptInterceptor = "media-upload.example";

    private DownloadTaskFinder() {
    }
}
