/*
 * Runs work on a shared background pool, or posts it to the main thread's looper; the pool and
 * handler are static, so every instance shares them.
 */
package com.my.common.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class AppThreadPoolUtils {

    private static volatile AppThreadPoolUtils instance = new AppThreadPoolUtils();

    /**
     * 线程池
     */
    private static ExecutorService threadPool = new ThreadPoolExecutor(128, 1024, 60,
            TimeUnit.SECONDS, new LinkedBlockingQueue<>());

    /**
     * 主线程回调
     */
    private static Handler handler = new Handler(Looper.getMainLooper());

    public synchronized static AppThreadPoolUtils getInstance() {
        if (instance == null) instance = new AppThreadPoolUtils();
        return instance;
    }

    public void runOnMainThread(Runnable runnable) {
        handler.post(runnable);
    }

    /**
     * The queue is unbounded, so tasks beyond 128 busy threads wait in it instead of starting more
     * threads; after kill, work passed here is silently dropped.
     */
    public void runSubThread(Runnable runnable) {
        if (!threadPool.isShutdown()) {
            threadPool.execute(runnable);
        }
    }

    /**
     * shutdown lets queued tasks finish, but the static pool is never rebuilt.
     */
    public void kill() {
        if (!threadPool.isShutdown()) {
            threadPool.shutdown();
        }
    }
}
