/*
 * Supplies interceptor lists to HttpClientHolder: a header interceptor at application level, and
 * at network level an encryption interceptor followed by a logger. Each call builds fresh
 * instances.
 */
package app.net;

import app.network.HttpClientHolder;

import com.fenririx.Logger;
import com.games.DownloadTaskFinder;

import encrypt.EncryptInterceptor;

import java.util.ArrayList;
import java.util.List;

import okhttp3.logging.HttpLoggingInterceptor;

public class InterceptorProvider implements HttpClientHolder.InterceptorProvider {

    private List getExcludedHosts() {
        List result = new ArrayList();
        result.add(DownloadTaskFinder.encryptInterceptor);
        return result;
    }

    @Override
    public List getInterceptors() {
        List interceptors = new ArrayList();
        interceptors.add(new FlagHeaderInterceptor());
        return interceptors;
    }

    @Override
    public List getNetworkInterceptors() {
        // OkHttp runs network interceptors in list order, so the logger, added second, sees the
        // request as the encryption interceptor hands it on.
        List interceptors = new ArrayList();
        // Only the parameter key r is configured, with encryptAll off.
        interceptors.add(
                new EncryptInterceptor.Builder().paramKeys(new String[]{"r"}).encryptAll(false).excludedHosts(getExcludedHosts()).build()
        );
        // Full body logging only in debug builds
        interceptors.add(
                new HttpLoggingInterceptor(InterceptorProvider::logMessage)
                        .setLevel(Logger.isDebug() ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE)
        );
        return interceptors;
    }

    /**
     * Debug mode is checked again for each message, on top of the level chosen when the logger was
     * built.
     */
    private static void logMessage(String message) {
        if (Logger.isDebug()) {
            Logger.log("browser-encrypt", message);
        }
    }
}
