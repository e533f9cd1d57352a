package com.dradanor.igetgo.function.sportdetails;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The pools the sport screens and the cloud upload run their database work on.
 */
public class ThreadPoolProxyFactory {

    private static ThreadPoolProxy normalThreadPoolProxy;

    public static synchronized ThreadPoolProxy getNormalThreadPoolProxy() {
        if (normalThreadPoolProxy == null) {
            normalThreadPoolProxy = new ThreadPoolProxy(1, 1);
        }
        return normalThreadPoolProxy;
    }

    /**
     * A fixed-size pool with an unbounded queue. The normal pool has one thread, so its tasks run
     * one at a time in the order they were given; SportDetailsPresenter's fetches each post their
     * own list.
     */
    public static class ThreadPoolProxy {
        private final ExecutorService executor;

        ThreadPoolProxy(int corePoolSize, int maximumPoolSize) {
            executor = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, 0L, TimeUnit.MILLISECONDS,
                    new LinkedBlockingQueue<Runnable>());
        }

        public void execute(Runnable task) {
            executor.execute(task);
        }
    }
}
