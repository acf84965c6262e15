/*
 * Turns any throwable from a request pipeline into a ResponseThrowable that carries an ERROR kind
 * and a fixed user-facing message. Types are checked from most specific down to a catch-all.
 * ApiRepository calls it from its onError handlers.
 */
package app.net;

import com.google.gson.JsonParseException;
import com.fenririx.repository.retrofit.ERROR;
import com.fenririx.repository.retrofit.error.NoNetworkException;
import com.fenririx.repository.retrofit.error.ResponseThrowable;
import com.fenririx.repository.retrofit.error.ServerException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.ParseException;

import javax.net.ssl.SSLHandshakeException;

import org.json.JSONException;

import retrofit2.HttpException;

public abstract class ErrorMapper {
    public static ResponseThrowable mapError(Throwable e) {
        ResponseThrowable throwable = null;
        // A NoNetworkException is already a ResponseThrowable, so it is returned as is and keeps
        // its own message.
        if (e instanceof NoNetworkException) {
            throwable = (NoNetworkException) e;
        } else if (e instanceof UnknownHostException) {
            throwable = new ResponseThrowable(e, ERROR.UNKNOWN_HOST, "unknown host");
        } else if (e instanceof HttpException) {     //HTTP错误
            HttpException httpException = (HttpException) e;
            // The HTTP status code goes in as the third argument, while the message set below is
            // the same for every status.
            throwable = new ResponseThrowable(e, ERROR.HTTP_ERROR, httpException.code());
            switch (httpException.code()) {
                default:
                    throwable.message = "网络错误";
                    break;
            }
        } else if (e instanceof ServerException) {
            ServerException serverException = (ServerException) e;
            // Carries the code (in httpCode) and message from the response head, set by the parse
            // helpers in ApiRepository.
            throwable = new ResponseThrowable(serverException, serverException.error, serverException.code);
            throwable.message = serverException.message;
        } else if (e instanceof JsonParseException
                || e instanceof JSONException
                || e instanceof ParseException) {
            // Covers both Gson's and org.json's parse errors as well as java.text.ParseException,
            // so a reply that ApiResponse cannot parse lands here.
            throwable = new ResponseThrowable(e, ERROR.PARSE_ERROR);
            throwable.message = "解析错误";
        } else if (e instanceof ConnectException) {
            throwable = new ResponseThrowable(e, ERROR.NETWORK_ERROR);
            throwable.message = "连接失败";
        } else if (e instanceof SSLHandshakeException) {
            throwable = new ResponseThrowable(e, ERROR.SSL_ERROR);
            throwable.message = "证书验证失败";
        } else if (e instanceof SocketTimeoutException) {
            throwable = new ResponseThrowable(e, ERROR.SOCKET_TIMEOUT);
            throwable.message = "服务器超时";
        } else {
            // Anything unmatched ends here as UNKNOWN, including a null argument, since instanceof
            // is false for null.
            throwable = new ResponseThrowable(e, ERROR.UNKNOWN);
            throwable.message = "未知错误";
        }
        return throwable;
    }
}
