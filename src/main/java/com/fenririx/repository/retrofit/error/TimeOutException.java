/*
 * A ResponseThrowable preset to SOCKET_TIMEOUT with message "time out" and an empty Throwable as
 * cause.
 */
package com.fenririx.repository.retrofit.error;

import com.fenririx.repository.retrofit.ERROR;

public class TimeOutException extends ResponseThrowable {
    public TimeOutException() {
        super(new Throwable(), ERROR.SOCKET_TIMEOUT, "time out");
    }
}
