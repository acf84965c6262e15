/*
 * A ResponseThrowable preset to NO_NETWORK_ERROR with message "no network" and an empty Throwable
 * as cause.
 */
package com.fenririx.repository.retrofit.error;

import com.fenririx.repository.retrofit.ERROR;

public class NoNetworkException extends ResponseThrowable{
    public NoNetworkException() {
        super(new Throwable(), ERROR.NO_NETWORK_ERROR,"no network");
    }
}
