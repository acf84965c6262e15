/*
 * Builds request signatures, signed URLs and encrypted bodies. signUrl turns a map into sorted,
 * encoded query pairs and RequestParam objects, then appends a sign parameter that
 * generateSignature computes from the URL's host and path, those params and the token; encryptBody
 * delegates to CryptoUtil.
 */
package app.sign;

import android.net.Uri;
import android.text.TextUtils;

import app.miui.HashUtils;

import com.fenririx.CryptoUtil;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import encoding.ParamEncoder;
import params.RequestParam;

public abstract class RequestSigner {

    /**
     * Hashes with HashUtils.md5 the lines POST, service and relative, then the params sorted by
     * name as an encoded query, then &appSecret= and the secret. For service h, path /p, params
     * b=2 and a=1 and secret s, with encoding leaving them unchanged, the last line reads
     * a=1&b=2&appSecret=s.
     */
    public static String generateSignature(String service, String relative, List<RequestParam> paramList, String appSecret) {
        StringBuilder stringBuilder = new StringBuilder();
        StringBuilder query = new StringBuilder();

        // With a null list only the part from &appSecret= onward is hashed.
        if (paramList != null) {
            stringBuilder.append("POST").append("\n");
            stringBuilder.append(service).append("\n");
            stringBuilder.append(relative).append("\n");

            HashMap<String, RequestParam> paramMap = new HashMap<String, RequestParam>();
            ArrayList<String> names = new ArrayList<String>();
            for (RequestParam param : paramList) {
                if (param != null && !TextUtils.isEmpty(param.getName())) {
                    final String key = param.getName();
                    // A repeated name keeps one sorted slot and takes the value of its last param;
                    // null params and empty names are dropped.
                    if (!paramMap.containsKey(key)) {
                        names.add(key);
                    }
                    paramMap.put(key, param);
                }
            }

            Collections.sort(names);

            for (String name : names) {
                if (query.length() > 0) {
                    query.append("&");
                }
                query.append(ParamEncoder.encode(name)).append("=").append(ParamEncoder.encode(paramMap.get(name).getValue()));
            }
        }
        query.append("&appSecret=").append(appSecret);
        stringBuilder.append(query.toString());

        return HashUtils.md5(stringBuilder.toString());
    }

    /**
     * The URL with the params as its query, sorted by name, and a last "sign" param: the
     * signature of host, path and params with the token as secret. Null values are left out.
     */
    public static String signUrl(String url, String token, Map params) {
        List<RequestParam> list = new ArrayList<>();
        StringBuilder query = new StringBuilder();
        // The TreeMap sorts entries by key, so keys must be non-null and comparable with each
        // other.
        for (Object o : new TreeMap<Object, Object>(params).entrySet()) {
            Map.Entry entry = (Map.Entry) o;
            if (entry.getValue() == null) continue;
            RequestParam param = new RequestParam(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
            list.add(param);
            // Each pair ends with &, so sign follows the last one directly.
            query.append(ParamEncoder.encode(param.getName())).append('=').append(ParamEncoder.encode(param.getValue())).append('&');
        }
        Uri uri = Uri.parse(url);
        String host = uri.getHost() == null ? "" : uri.getHost();
        return url + (url.contains("?") ? "&" : "?") + query + "sign=" + generateSignature(host, uri.getPath(), list, token);
    }

    /** The body encrypted with the secret and timestamp, as the UTF-8 bytes of its Base64 text. */
    public static byte[] encryptBody(String secret, String timestamp, String body) {
        return CryptoUtil.encrypt(body, secret, timestamp).getBytes(StandardCharsets.UTF_8);
    }
}
