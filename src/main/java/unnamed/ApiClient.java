package unnamed;

import com.xiaomi.glgm.base.http.Result;

import java.io.IOException;

import config.ServerConfig;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The older screens' HTTP client: Retrofit services (GlgmApi and the others) on the server the
 * app's setting names (ServerConfig, this machine's stand-in here). Every request carries the
 * signed-in account as "uid"; an answer whose head is not 200 arrives as an error.
 */
public final class ApiClient {
    private static ApiClient instance;
    private static String builtFor;
    public final Retrofit retrofit;

    private ApiClient(String host) {
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> {
            Request request = chain.request();
            HttpUrl url = request.url().newBuilder().setQueryParameter("uid", AccountConfigMgr.getUID()).build();
            return chain.proceed(request.newBuilder().url(url).build());
        }).build();
        retrofit = new Retrofit.Builder()
                .baseUrl(host.endsWith("/") ? host : host + "/")
                .client(client)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    /** The client for the server currently set; a new one when the setting changed. */
    public static synchronized ApiClient get() {
        String host = ServerConfig.host.get();
        if (instance == null || !host.equals(builtFor)) {
            instance = new ApiClient(host);
            builtFor = host;
        }
        return instance;
    }

    public <S> S create(Class<S> service) {
        return retrofit.create(service);
    }

    /** Answers with a head other than 200 become errors carrying its message. */
    public static <T> Observable<Result<T>> checked(Observable<Result<T>> call) {
        return call.flatMap(r -> r.isSuccess() ? Observable.just(r)
                : Observable.error(new IOException("server answered " + r.getCode() + (r.head != null ? " " + r.head.msg : ""))));
    }

    /** Sends off the main thread and answers on it. */
    public static <T> Disposable request(Observable<Result<T>> call, Consumer<Result<T>> onSuccess, Consumer<Throwable> onError) {
        return checked(call).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(onSuccess, onError);
    }

    /** As request, for callers that only want the success; failures are logged. */
    public static <T> Disposable subscribe(Observable<Result<T>> call, VolatileBinder<Result<T>> onSuccess) {
        return request(call, onSuccess::accept, e -> com.fenririx.Logger.error("ApiClient", e));
    }
}
