/*
 * Lists error kinds, each with a fixed numeric code from 1000 to 1009 that toString appends to the
 * constant name.
 */
package com.fenririx.repository.retrofit;

public enum ERROR {
    /**
     * 未知错误
     */
    UNKNOWN(1000),
    /**
     * 解析错误
     */
    PARSE_ERROR(1001),
    /**
     * 网络错误
     */
    NETWORK_ERROR(1002),
    /**
     * 协议错误
     */
    HTTP_ERROR(1003),
    /**
     * 未知主机
     */
    UNKNOWN_HOST(1004),
    /**
     * 证书出错
     */
    SSL_ERROR(1005),
    /**
     * empty error
     */
    EMPTY_ERROR(1006),

    /**
     * 请求无网络
     */
    NO_NETWORK_ERROR(1007),
    /**
     * 服务端出错
     */
    SERVER_ERROR(1008),

    /**
     * 连接超时
     */
    SOCKET_TIMEOUT(1009);

    ERROR(int code) {
        this.code = code;
    }

    public int code;

    @Override
    public String toString() {
        // Gives, for example, UNKNOWN[1000]: the constant name from Enum.toString, then the code
        // in brackets.
        return super.toString() + "[" + code + "]";
    }
}
