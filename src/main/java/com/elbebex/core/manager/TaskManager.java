/*
 * Hands work to one process-wide cached thread pool, which makes threads as tasks need them and
 * reuses idle ones.
 */
package com.elbebex.core.manager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the app's background work on a shared pool.
 */
public final class TaskManager {
    private static final TaskManager INSTANCE = new TaskManager();

    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static TaskManager getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }
}
