// Stand-in for the HTTP helper library's OkHttpUtils (com.zhy.http.okhttp): builds requests for
// OkHttp, runs them on OkHttp's threads and hands the answers to the main thread; calls can be
// cancelled by their tag.
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Response;

/**
 * Holds one shared OkHttpClient and a list of calls that are still owed callbacks. execute adds
 * each call to that list, and every main-thread delivery checks the list and the call's cancelled
 * flag before it runs. The final delivery or cancelTag then removes the call. setCertificates
 * swaps in a rebuilt client, so only calls created after it use the new trust settings.
 */
public class OkHttpUtils {

    private static volatile OkHttpUtils instance;

    private OkHttpClient okHttpClient;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** Calls whose callbacks have not all been delivered yet. */
    private final List<Call> pendingCalls = new ArrayList<>();

    private OkHttpUtils() {
        okHttpClient = new OkHttpClient();
    }

    public static OkHttpUtils getInstance() {
        if (instance == null) {
            synchronized (OkHttpUtils.class) {
                if (instance == null) {
                    instance = new OkHttpUtils();
                }
            }
        }
        return instance;
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    /**
     * HTTPS trusts the certificates given; with none given, the platform's default trust store.
     */
    public void setCertificates(java.io.InputStream... certificates) {
        try {
            KeyStore keyStore = null;
            if (certificates != null && certificates.length > 0) {
                java.security.cert.CertificateFactory factory = java.security.cert.CertificateFactory.getInstance("X.509");
                keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
                keyStore.load(null);
                for (int i = 0; i < certificates.length; i++) {
                    keyStore.setCertificateEntry(String.valueOf(i), factory.generateCertificate(certificates[i]));
                    certificates[i].close();
                }
            }
            TrustManagerFactory trustFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustFactory.init(keyStore);
            TrustManager[] trustManagers = trustFactory.getTrustManagers();
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, trustManagers, null);
            okHttpClient = okHttpClient.newBuilder()
                    .sslSocketFactory(sslContext.getSocketFactory(), (X509TrustManager) trustManagers[0])
                    .build();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels every call with this tag that has not delivered its answer; a cancelled call's
     * callback gets nothing more.
     */
    public void cancelTag(Object tag) {
        synchronized (pendingCalls) {
            for (Call call : new ArrayList<>(pendingCalls)) {
                Object callTag = call.request().tag();
                if (tag == null ? callTag == null : tag.equals(callTag)) {
                    call.cancel();
                    pendingCalls.remove(call);
                }
            }
        }
    }

    /** Enqueues the call; the callback's methods are posted to the main thread. */
    public void execute(final Call call, final Callback callback) {
        synchronized (pendingCalls) {
            pendingCalls.add(call);
        }
        post(call, new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onBefore(call.request());
                }
            }
        });
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                sendFailure(call, e, callback);
            }

            @Override
            public void onResponse(Call c, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        sendFailure(call, new IOException("request failed, response code is " + response.code()), callback);
                        return;
                    }
                    final Object result = callback == null ? null : callback.parseNetworkResponse(response);
                    post(call, new Runnable() {
                        @SuppressWarnings("unchecked")
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onResponse(result);
                                callback.onAfter();
                            }
                            finished(call);
                        }
                    });
                } catch (Exception e) {
                    sendFailure(call, e, callback);
                } finally {
                    response.close();
                }
            }
        });
    }

    private void sendFailure(final Call call, final Exception e, final Callback callback) {
        post(call, new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onError(call, e);
                    callback.onAfter();
                }
                finished(call);
            }
        });
    }

    /** Runs r on the main thread unless the call has been cancelled (or has finished) by then. */
    private void post(final Call call, final Runnable r) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                boolean pending;
                synchronized (pendingCalls) {
                    pending = pendingCalls.contains(call);
                }
                if (pending && !call.isCanceled()) {
                    r.run();
                }
            }
        });
    }

    private void finished(Call call) {
        synchronized (pendingCalls) {
            pendingCalls.remove(call);
        }
    }
}
