/*
 * Hands Runnables to one process-wide cached thread pool, which creates threads as needed and
 * reuses idle ones, so submitted tasks may run at the same time and in no set order.
 */
package com.dradanor.igetgo.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One shared cached pool for short background tasks (firmware version checks and the like).
 */
public class CachedThreadProxy {

    private static volatile CachedThreadProxy instance;
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static CachedThreadProxy getInstance() {
        // Double-checked locking: volatile makes the constructed instance visible to other
        // threads, and the second check stops two threads that both saw null from creating two
        // pools.
        if (instance == null) {
            synchronized (CachedThreadProxy.class) {
                if (instance == null) {
                    instance = new CachedThreadProxy();
                }
            }
        }
        return instance;
    }

    public void executeTask(Runnable task) {
        executor.execute(task);
    }
}
