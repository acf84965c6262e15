package app.repository;

import app.data.Encryptor;
import app.net.ApiResponse;
import app.net.ErrorMapper;
import app.network.ApiRequest;
import app.request.RequestClient;

import com.fenririx.repository.retrofit.error.EmptyException;
import com.fenririx.repository.retrofit.error.ResponseThrowable;
import com.fenririx.repository.retrofit.error.ServerException;

import io.reactivex.Observable;

import java.util.List;

/**
 * Sends a loader's request and turns the answer into its list: the body is the envelope
 * {"head":{"code","msg"},"data"}; a head code other than 200 fails with that code and message, the
 * data goes to the parser, and a null parse fails as empty. Every failure reaches the subscriber
 * as a ResponseThrowable.
 */
public final class RequestObservables {
    private RequestObservables() {
    }

    /** A path request: its body is sent with POST. */
    public static Observable<List> observeCache(ApiRequest request, ResponseParser parser, Encryptor encryptor) {
        return observe(request, parser);
    }

    public static Observable<List> observeNetwork(ApiRequest request, ResponseParser parser, Encryptor encryptor) {
        return observe(request, parser);
    }

    private static Observable<List> observe(ApiRequest request, ResponseParser parser) {
        return RequestClient.execute(request)
                .map(body -> {
                    ApiResponse response = ApiResponse.parse(body);
                    if (!response.isSuccess()) {
                        throw new ServerException(response.getCode(), response.getMessage());
                    }
                    List list = parser.parseList(response.getData());
                    if (list == null) {
                        throw new EmptyException();
                    }
                    return list;
                })
                .onErrorResumeNext((Throwable e) -> Observable.error(e instanceof ResponseThrowable ? e : ErrorMapper.mapError(e)));
    }
}
