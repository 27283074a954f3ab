package com.welnorel.jf360camera.protocol;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The shared pool. It grows as needed, because AmbProtocol's reader runs as long as its
 * connection and must not hold up the next task.
 */
public class ThreadPool {
    private static ThreadPool mThreadPool;
    private ExecutorService mExecutor = Executors.newCachedThreadPool();

    public static synchronized ThreadPool getThreadP() {
        if (mThreadPool == null) {
            mThreadPool = new ThreadPool();
        }
        return mThreadPool;
    }

    public void excute(Runnable runnable) {
        mExecutor.execute(runnable);
    }
}
