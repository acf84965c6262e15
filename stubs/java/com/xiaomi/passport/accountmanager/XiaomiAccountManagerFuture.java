// Stand-in for the vendor account SDK (not served): the answer of an account request, known at once.
package com.xiaomi.passport.accountmanager;

public class XiaomiAccountManagerFuture<V> {
    private final V result;

    XiaomiAccountManagerFuture(V result) {
        this.result = result;
    }

    public V get() {
        return result;
    }

    public V getResult() {
        return result;
    }
}
