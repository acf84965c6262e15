package com.fenririx.repository.retrofit.error;

import com.fenririx.repository.retrofit.ERROR;

/**
 * Unchecked, unlike the other errors here; always carries ERROR.SERVER_ERROR.
 */
public class ServerException extends RuntimeException{
    public ERROR error;
    public String message;
    /**
     * The code from the server's answer; ERROR.SERVER_ERROR keeps its own.
     */
    public int code;

    public ServerException(int code, String message) {
        this.error = ERROR.SERVER_ERROR;
        this.code = code;
        this.message = message;
    }
}
