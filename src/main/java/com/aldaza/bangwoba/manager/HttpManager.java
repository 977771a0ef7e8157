/*
 * Lazily creates one shared instance around a cached thread pool. The pool reuses idle threads and
 * adds new ones without limit, so each submitted runnable starts at once.
 */
package com.aldaza.bangwoba.manager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 网络请求线程池：页面把耗时请求交给它在后台执行
 */
public class HttpManager {

    private static HttpManager httpManager;
    private final ExecutorService executorService = Executors.newCachedThreadPool();

    private HttpManager() {
    }

    public static synchronized HttpManager getInstance() {
        if (httpManager == null) {
            httpManager = new HttpManager();
        }
        return httpManager;
    }

    /**
     * Runs the task on a pool thread; the task itself must post any UI work back to the main
     * thread.
     */
    public void executeRequest(Runnable runnable) {
        executorService.execute(runnable);
    }
}
