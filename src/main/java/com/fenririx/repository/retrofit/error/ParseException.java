/*
 * A ResponseThrowable preset to PARSE_ERROR with message "parse failed" and an empty Throwable as
 * cause.
 */
package com.fenririx.repository.retrofit.error;

import com.fenririx.repository.retrofit.ERROR;

public class ParseException extends ResponseThrowable{
    public ParseException() {
        super(new Throwable(), ERROR.PARSE_ERROR,"parse failed");
    }
}
