/*
 * A ResponseThrowable preset to NETWORK_ERROR with message "network error" and an empty Throwable
 * as cause.
 */
package com.fenririx.repository.retrofit.error;

import com.fenririx.repository.retrofit.ERROR;

public class NetworkException extends ResponseThrowable{
    public NetworkException() {
        super(new Throwable(), ERROR.NETWORK_ERROR,"network error");
    }
}
