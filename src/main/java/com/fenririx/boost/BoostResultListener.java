/*
 * Callback that receives one result as a string plus an untyped map.
 */
package com.fenririx.boost;

import java.util.Map;

public interface BoostResultListener {
    void onResult(String str, Map map);
}
