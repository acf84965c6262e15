/*
 * Single-method callback that hands its receiver a string key with an untyped Map.
 */
package com.fenririx.boost;

import java.util.Map;

public interface DownloadInfoCallback {
    void onDownloadInfo(String key, Map info);
}
