/*
 * Dispatches raw incoming message strings on a single background thread. submit queues each
 * string, and the worker parses it as JSON, maps its cmd code to a MessageType and hands the
 * object to that type's task via onResponse. lock serializes submit, restart and shutdown, so none
 * of them touches the executor while another is replacing or stopping it.
 */
package com.elbebex.wifilocating.push.task;

import com.elbebex.wifilocating.push.client.PushClient;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * 消息处理线程
 *
 */
public final class TaskExecutor {
    private Object lock = new Object();
    private ExecutorService executor;

    public TaskExecutor() {
        synchronized (lock) {
            executor = Executors.newSingleThreadExecutor();
        }
    }

    public void submit(String message) {
        synchronized (lock) {
            executor.submit(new CommandRunnable(message));
        }
    }

    public void restart() {
        synchronized (lock) {
            // shutdownNow interrupts the running command and returns the queued ones, which are
            // discarded, so waiting messages are lost.
            List<Runnable> runnables = executor.shutdownNow();
            if (runnables != null) {
                runnables.clear();
            }
            executor = Executors.newSingleThreadExecutor();
        }
    }

    public void shutdown() {
        synchronized (lock) {
            // No new executor is created here, so a later submit is rejected by the terminated
            // executor until restart runs.
            List<Runnable> runnables = executor.shutdownNow();
            if (runnables != null) {
                runnables.clear();
            }
        }
    }

    private static final class CommandRunnable implements Runnable {

        private String message;

        public CommandRunnable(String message) {
            super();
            this.message = message;
        }

        @Override
        public void run() {
            // A null message stays null and the JSONObject constructor then throws. The catch
            // drops that case, as it does malformed JSON and errors thrown by the task.
            message = (message == null) ? message : message.trim();
            try {
                JSONObject obj = new JSONObject(message);
                MessageType type = MessageType.fromCode(obj.optString("cmd"));
                if (type != null) {
                    Task task = PushClient.getInstance().getTask(type);
                    if (task != null) {
                        task.onResponse(obj);
                    }
                }
            } catch (Exception ignored) {
            }
        }

    }
}
