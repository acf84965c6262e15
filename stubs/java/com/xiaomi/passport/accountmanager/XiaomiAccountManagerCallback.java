// Stand-in for the vendor account SDK (not served): the callback of an account request.
package com.xiaomi.passport.accountmanager;

public interface XiaomiAccountManagerCallback<V> {
    void run(XiaomiAccountManagerFuture<V> future);
}
