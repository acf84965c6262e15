/*
 * OkHttp interceptor that rewrites outgoing query parameter values with CryptoUtil.encrypt before
 * the request continues down the chain. The Builder collects the parameter names, the encrypt-all
 * flag and the excluded hosts, and build() copies them into the interceptor. For each request,
 * intercept reads the timestamp parameter, skips work when it is missing or the host is excluded,
 * and otherwise rebuilds the URL.
 */
package encrypt;

import com.fenririx.CryptoUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Encrypts the values of the named query parameters (all of them with encryptAll) with the
 * request's timestamp parameter, except on the excluded hosts and on requests without a
 * timestamp. The key is the client's placeholder encryption key.
 */
public class EncryptInterceptor implements Interceptor {
    private static final String KEY = "YOUR_ENCRYPT_KEY";
    private final Set<String> keys;
    private final boolean all;
    private final List<String> excludedHosts;

    private EncryptInterceptor(Builder builder) {
        keys = builder.keys;
        all = builder.all;
        excludedHosts = builder.excludedHosts;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        HttpUrl url = chain.request().url();
        // The timestamp is read from the original URL before any rewrite, so every parameter of
        // one request is encrypted with the same value.
        String timestamp = url.queryParameter("timestamp");
        if (timestamp == null || excludedHosts.contains(url.host())) {
            return chain.proceed(chain.request());
        }
        HttpUrl.Builder builder = url.newBuilder();
        for (String name : url.queryParameterNames()) {
            // Example: with encryptAll true and paramKeys {"uid"}, a query of a=1, timestamp=5 and
            // uid=2 encrypts a and uid and leaves timestamp as is; with encryptAll false only uid
            // changes.
            if ((all && !name.equals("timestamp")) || keys.contains(name)) {
                // queryParameter returns the first value of the name and setQueryParameter
                // replaces all of its values, so a repeated name ends up as a single encrypted
                // value.
                builder.setQueryParameter(name, CryptoUtil.encrypt(url.queryParameter(name), KEY, timestamp));
            }
        }
        return chain.proceed(chain.request().newBuilder().url(builder.build()).build());
    }

    public static class Builder {
        private final Set<String> keys = new HashSet<>();
        private boolean all;
        private List<String> excludedHosts = new ArrayList<>();

        public Builder paramKeys(String[] names) {
            keys.addAll(Arrays.asList(names));
            return this;
        }

        public Builder encryptAll(boolean all) {
            this.all = all;
            return this;
        }

        public Builder excludedHosts(List<String> hosts) {
            // The given list is stored by reference, not copied.
            excludedHosts = hosts;
            return this;
        }

        public EncryptInterceptor build() {
            return new EncryptInterceptor(this);
        }
    }
}
