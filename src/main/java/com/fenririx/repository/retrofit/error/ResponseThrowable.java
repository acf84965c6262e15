/*
 * Checked exception that wraps a cause together with an ERROR kind, a message and an optional HTTP
 * code. The two shorter constructors delegate with an empty message, and httpCode stays 0 unless
 * the int constructor sets it.
 */
package com.fenririx.repository.retrofit.error;

import com.fenririx.repository.retrofit.ERROR;

public class ResponseThrowable extends Exception{
    public ERROR error;
    /**
     * This is its own public field, separate from Throwable's detail message, which
     * super(throwable) sets from the cause.
     */
    public  String message;
    public int httpCode;

    public ResponseThrowable(Throwable throwable, ERROR error) {
        this(throwable,error,"");
    }

    public ResponseThrowable(Throwable throwable, ERROR error, int httpCode) {
        this(throwable,error,"");
        this.httpCode = httpCode;
    }


    public ResponseThrowable(Throwable throwable, ERROR error,String message) {
        super(throwable);
        this.error = error;
        this.message = message;
    }
}
