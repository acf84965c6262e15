/*
 * A ResponseThrowable preset to EMPTY_ERROR with message "data is empty!" and an empty Throwable
 * as cause.
 */
package com.fenririx.repository.retrofit.error;

import com.fenririx.repository.retrofit.ERROR;

public class EmptyException extends ResponseThrowable{
    public EmptyException() {
        super(new Throwable(), ERROR.EMPTY_ERROR,"data is empty!");
    }
}
