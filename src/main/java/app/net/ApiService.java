/*
 * Retrofit interface whose calls each take the request URL as a parameter and emit the response
 * body as a String.
 */
package app.net;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface ApiService {
    @GET
    Observable<String> get(@Url String url);

    @POST
    Observable<String> post(@Url String url, @Body RequestBody body);
}
