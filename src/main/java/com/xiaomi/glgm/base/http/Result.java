package com.xiaomi.glgm.base.http;

import androidx.annotation.Keep;

/** One answer of the older screens' server: head (code 200 on success, msg) and the data. */
@Keep
public class Result<T> {
    public Head head;
    public T data;

    @Keep
    public static class Head {
        public int code;
        public String msg;
    }

    public T getData() {
        return data;
    }

    public boolean isSuccess() {
        return head != null && head.code == 200;
    }

    public int getCode() {
        return head == null ? -1 : head.code;
    }
}
