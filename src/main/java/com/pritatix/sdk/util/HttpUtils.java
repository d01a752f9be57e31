/*
 * Runs POST requests on a shared cached thread pool and hands each result to the caller on the
 * main thread through a Handler, with null standing for any failure. The shorter asyncPost
 * overloads fill in a 10-second timeout and turn a parameter map into a URL-encoded form. All of
 * them end in the full overload, which calls HttpUtil.request. get instead runs a GET on the
 * caller's own thread.
 */
package com.pritatix.sdk.util;

import android.os.Handler;
import android.os.Looper;

import com.pritatix.sdk.callback.Callable;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 异步HTTP请求：在工作线程中请求，在主线程回调结果，失败时回调null
 */
public class HttpUtils {

    /**
     * 默认连接/读取超时(毫秒)
     */
    private static final int DEFAULT_TIMEOUT = 10 * 1000;

    /**
     * The cached pool starts a thread for each concurrent request and reuses idle ones, so
     * requests never queue behind each other.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    /**
     * This is bound to the main looper when the class loads, so callbacks run on the UI thread
     * whichever thread called asyncPost.
     */
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    public static void asyncPost(String url, Map<String, ?> params, Callable<String> callable) {
        // map2HttpParams drops null keys and values, and a null map posts an empty body.
        asyncPost(url, ObjectUtil.map2HttpParams(params), null, DEFAULT_TIMEOUT, DEFAULT_TIMEOUT, callable);
    }

    public static void asyncPost(String url, String params, Callable<String> callable) {
        asyncPost(url, params, null, DEFAULT_TIMEOUT, DEFAULT_TIMEOUT, callable);
    }

    public static void asyncPost(String url, String params, Map<String, String> headers,
                                 Callable<String> callable) {
        asyncPost(url, params, headers, DEFAULT_TIMEOUT, DEFAULT_TIMEOUT, callable);
    }

    public static void asyncPost(String url, Map<String, ?> params, Map<String, String> headers,
                                 int connectTimeout, int readTimeout, Callable<String> callable) {
        asyncPost(url, ObjectUtil.map2HttpParams(params), headers, connectTimeout, readTimeout, callable);
    }

    /**
     * POST表单，结果在主线程回调
     */
    public static void asyncPost(final String url, final String params, final Map<String, String> headers,
                                 final int connectTimeout, final int readTimeout,
                                 final Callable<String> callable) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // This blocks the pool thread. The result is null for a non-200 status or any
                // exception.
                final String result = HttpUtil.request("POST", url, params, headers, connectTimeout, readTimeout);
                MAIN_HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        // With a null callable the request still runs, and the result is dropped.
                        if (callable != null) {
                            callable.call(result);
                        }
                    }
                });
            }
        });
    }

    /**
     * 同步GET，query拼接在url后，失败返回null
     */
    public static String get(String url, String params) {
        String fullUrl = url;
        if (params != null && params.length() > 0) {
            // The code appends '&' if url already has a query and '?' otherwise: a url ending
            // "?a=1" with params "b=2" ends "?a=1&b=2". params are appended as given, without
            // encoding.
            fullUrl = url + (url.contains("?") ? "&" : "?") + params;
        }
        // The request runs on the calling thread, so this must not be called from the main thread.
        return HttpUtil.request("GET", fullUrl, null, null, DEFAULT_TIMEOUT, DEFAULT_TIMEOUT);
    }
}
