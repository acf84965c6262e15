package com.fenririx.repository.retrofit.error;

import com.fenririx.repository.retrofit.ERROR;

/**
 * Unchecked, unlike the other errors here; always carries ERROR.SERVER_ERROR.
 */
public class ServerException extends RuntimeException{
    public ERROR error;
    public String message;

    public ServerException(int code, String message) {
        ERROR e = ERROR.SERVER_ERROR;
        e.code = code;
        this.error = e;
        this.message = message;
    }
}
