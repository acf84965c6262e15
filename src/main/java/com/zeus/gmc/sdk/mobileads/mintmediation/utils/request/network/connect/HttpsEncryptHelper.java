/*
 * Encrypts outgoing requests with the target host's server certificate public key and decrypts
 * responses through a V2 protocol object, all held in one eagerly created singleton. Keys are
 * cached per host in a concurrent map. On a cache miss, a TLS 1.2 handshake is made to the host's
 * default port, the hostname is verified, and the first peer certificate's key is stored.
 * preloadPubKeyWithInitUrl warms that cache in the background for the init host so a later
 * encryptRequest can skip the handshake.
 */
package com.zeus.gmc.sdk.mobileads.mintmediation.utils.request.network.connect;

import android.text.TextUtils;

import com.zeus.gmc.sdk.mobileads.mintmediation.utils.ExecutorEnum;
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.IOUtil;
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.MintPoolExecuter;
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.request.RequestBuilder;
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.request.network.Request;
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.request.network.Response;

import java.net.MalformedURLException;
import java.net.URL;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * @Description https 数据加密，请求的时候加密，返回的时候解密
 */
public class HttpsEncryptHelper {

    /**
     * 单例
     */
    private static final HttpsEncryptHelper sInstance;
    /**
     * 数据加密的算法对象
     */
    private final HttpsEncryptProtocol mProtocol = new HttpsEncryptProtocolV2();
    /**
     * 用于保存每个 host 对应的服务端证书公钥
     */
    private final Map<String, PublicKey> mKeys = new ConcurrentHashMap<String, PublicKey>();
    /**
     * 通过 TLS 握手获取服务端公钥
     */
    private final HandshakePublicKeyParser mKeyProvider = new HandshakePublicKeyParser();

    static {
        sInstance = new HttpsEncryptHelper();
    }

    private HttpsEncryptHelper() {

    }

    public static HttpsEncryptHelper getInstance() {
        return sInstance;
    }

    /**
     * 响应之后将密文解密
     */
    Response decryptResponse(Response response) {
        return mProtocol.decrypt(response);
    }

    Request encryptRequest(Request request) {
        if (request == null) {
            return null;
        }
        URL url;
        try {
            url = new URL(request.getUrl());
        } catch (MalformedURLException e) {
            return null;
        }
        PublicKey key = mKeys.get(url.getHost());
        if (key == null) {
            key = mKeyProvider.handshakeGetPubKeyLocked(url.getHost(), url.getDefaultPort(), null);
        }
        if (key == null) {
            return null;
        }
        return mProtocol.encrypt(request, key.getEncoded());
    }

    /**
     * 通过 InitUrl 提前获取服务端公钥
     */
    public void preloadPubKeyWithInitUrl() {
        // Runs on the work executor so the blocking handshake stays off the caller's thread;
        // errors are swallowed because this only warms the cache.
        MintPoolExecuter.execute(ExecutorEnum.WorkExecutor, new Runnable() {

            @Override
            public void run() {
                String initUrl = RequestBuilder.getInitUrl();
                if (!TextUtils.isEmpty(initUrl)) {
                    try {
                        URL url = new URL(initUrl);
                        mKeyProvider.handshakeGetPubKeyLocked(url.getHost(), url.getDefaultPort(), null);
                    } catch (Exception ignore) {
                    }
                }
            }
        });
    }

    /**
     * Fetches server public keys by handshaking over a raw SSL socket and stores them in the outer
     * per-host map.
     */
    private class HandshakePublicKeyParser {

        /**
         * Created for TLSv1.2 in the constructor; it stays null if that fails, and then every
         * lookup without an explicit factory returns null.
         */
        private SSLSocketFactory defaultSocketFactory;

        /**
         * 通过host请求一个连接，握手后取服务端证书公钥并缓存
         */
        private PublicKey handshakeGetPubKey(String host, int port, SSLSocketFactory sf) {

            SSLSocket socket = null;
            if (TextUtils.isEmpty(host)) {
                return null;
            }
            if (sf == null && defaultSocketFactory == null) {
                return null;
            }
            try {
                socket = (SSLSocket) (sf != null ? sf : defaultSocketFactory).createSocket(host, port);
                socket.startHandshake();
                SSLSession session = socket.getSession();
                // A session whose certificate does not match the host under the platform's default
                // hostname verifier yields null, so no key is cached for it.
                if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(host, session)) {
                    return null;
                }
                PublicKey key = parsePublicKey(session);
                if (key != null) {
                    mKeys.put(host, key);
                    return key;
                }
            } catch (Exception e) {
                return null;
            } finally {
                // The socket is needed only for the handshake and is closed on every path,
                // including early returns.
                IOUtil.closeQuietly(socket);
            }
            return null;
        }

        private PublicKey parsePublicKey(SSLSession sess) {
            Certificate[] certs = null;
            try {
                certs = sess.getPeerCertificates();
            } catch (SSLPeerUnverifiedException e) {
            }
            if (certs != null && certs.length > 0) {
                // The first entry of the peer chain is the server's own certificate, and its key
                // is used.
                return certs[0].getPublicKey();
            }
            return null;
        }

        private PublicKey handshakeGetPubKeyLocked(String host, int port, SSLSocketFactory sf) {
            if (TextUtils.isEmpty(host)) {
                return null;
            }
            PublicKey key = mKeys.get(host);
            if (key != null) {
                return key;
            }
            // Locking on the interned host string serializes handshakes per host. The second cache
            // check lets a thread that waited reuse the key the first thread stored instead of
            // handshaking again.
            synchronized (host.intern()) {
                try {
                    key = mKeys.get(host);
                    if (key != null) {
                        return key;
                    }
                    return handshakeGetPubKey(host, port, sf);
                } catch (Exception e) {
                }
                return key;
            }
        }

        private HandshakePublicKeyParser() {
            try {
                SSLContext ctx = SSLContext.getInstance("TLSv1.2");
                // Null key and trust managers select the platform defaults.
                ctx.init(null, null, new SecureRandom());
                defaultSocketFactory = ctx.getSocketFactory();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
