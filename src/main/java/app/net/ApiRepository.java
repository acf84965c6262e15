/*
 * Sends signed GET and POST requests through one Retrofit service built at class load, checks the
 * JSON head code of each reply, and turns failures into errors on the returned Observable. On the
 * GET and POST parse paths, a non-200 head throws ServerException. Otherwise the raw reply goes
 * through the Encryptor and then to a ResponseTransformer, and errors on those paths are mapped by
 * ErrorMapper. postRaw instead returns only the data field and leaves its errors unmapped.
 */
package app.net;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import com.games.DownloadTaskFinder;
import com.fenririx.repository.retrofit.error.ResponseThrowable;
import com.fenririx.repository.retrofit.error.ServerException;

import app.loader.Encryptor;
import app.network2.HttpClientProvider;
import app.network2.SignedRequest;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;

import retrofit2.Retrofit;

import adapter.ResultConfig;

public abstract class ApiRepository {

    private static ApiService service;

    static {
        // This runs once, when the class is first used, so DownloadTaskFinder.baseUrl must already
        // hold its final value by then; later changes to it are not picked up.
        initService();
    }

    /**
     * The signature serves as the request URL. The stages run in order, so a ServerException
     * thrown while parsing skips the transformer and reaches onErrorGet.
     */
    public static Observable getAndParse(final SignedRequest request, ResponseTransformer transformer, final Encryptor encryptor) {
        return service.get(request.getSignature())
                .map(data -> parseGetResponse(encryptor, (String) data))
                .map(data -> transformer.transformForGet((String) data))
                .onErrorResume(error -> onErrorGet((Throwable) error));
    }

    private static Object createService(String baseUrl, Class service) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(HttpClientProvider.getClient())
                .addConverterFactory(converter.ResponseConverter.create())
                .addCallAdapterFactory(ResultConfig.create())
                .build()
                .create(service);
    }

    private static ObservableSource onErrorGet(Throwable e) {
        ResponseThrowable responseThrowable = ErrorMapper.mapError(e);
        return Observable.error(responseThrowable);
    }

    static private void initService() {
        service = (ApiService) createService(DownloadTaskFinder.baseUrl, ApiService.class);
    }

    /**
     * Yields "" when the reply has no data field, since ApiResponse reads it with optString.
     */
    private static String parseDataOnly(String result) throws JSONException {
        ApiResponse response = ApiResponse.parse(result);
        if (!response.isSuccess()) {
            throw new ServerException(response.getCode(), response.getMessage());
        }
        return response.getData();
    }

    /**
     * Returns the whole reply text, not its data field, run through encryptParam. A head code of
     * 404 instead throws ServerException(404, msg).
     */
    private static String parseGetResponse(Encryptor encryptor, String response) throws JSONException {
        ApiResponse response1 = ApiResponse.parse(response);
        if (!response1.isSuccess()) {
            throw new ServerException(response1.getCode(), response1.getMessage());
        }
        return encryptor.encryptParam(response);
    }

    /**
     * Errors here bypass ErrorMapper, so subscribers receive the ServerException, JSONException or
     * transport exception exactly as thrown.
     */
    public static Observable postRaw(SignedRequest request) {
        MediaType mediaType = MediaType
                .g("application/json;charset=UTF-8");
        RequestBody postBody = RequestBody
                .create(mediaType, request.toBytes());
        return service.post(request.getSignature(), postBody)
                .map(data -> parseDataOnly((String) data));
    }

    private static String parsePostResponse(Encryptor encryptor, String response) throws JSONException {
        ApiResponse response1 = ApiResponse.parse(response);
        if (!response1.isSuccess()) {
            throw new ServerException(response1.getCode(), response1.getMessage());
        }
        return encryptor.encryptParam(response);
    }

    private static ObservableSource onErrorPost(Throwable e) {
        ResponseThrowable responseThrowable = ErrorMapper.mapError(e);
        return Observable.error(responseThrowable);
    }

    public static Observable postAndParse(SignedRequest request, ResponseTransformer transformer, final Encryptor encryptor) {
        MediaType mediaType = MediaType
                .g("application/json;charset=UTF-8");
        RequestBody postBody = RequestBody
                .create(mediaType, request.toBytes());
        return service.post(request.getSignature(), postBody)
                .map(data -> parsePostResponse(encryptor, (String) data))
                .map(data -> transformer.transformForPost((String) data))
                .onErrorResume(error -> onErrorPost((Throwable) error));
    }

}
