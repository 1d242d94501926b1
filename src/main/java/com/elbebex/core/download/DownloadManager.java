/*
 * Starts, pauses and resumes HTTP downloads. start() files a Task under a new id in a static map
 * and queues run() on the shared TaskManager pool. pause() only raises the task's flag, which the
 * copy loop sees after its next chunk. resume() clears the flag and queues run() again, which goes
 * on from the file's current length. A task leaves the map once a run ends in anything but a
 * pause.
 */
package com.elbebex.core.download;

import android.content.Context;

import com.bluefay.core.Callback;
import com.bluefay.log.Logger;
import com.elbebex.core.manager.TaskManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The app's downloads: each fetches a URL into a file of the app's storage, on a background thread, and can
 * be paused and resumed (the rest is asked for with a Range header). Each run tells its callback
 * run(status, file path, download id): STATUS_RUNNING when it starts, then STATUS_SUCCESSFUL, STATUS_PAUSED
 * or STATUS_FAILED.
 */
public final class DownloadManager {
    public static final int STATUS_FAILED = 1;
    public static final int STATUS_RUNNING = 2;
    public static final int STATUS_PAUSED = 3;
    public static final int STATUS_SUCCESSFUL = 4;

    /**
     * Ids begin at 1 and stay unique within the process because incrementAndGet is atomic.
     */
    private static final AtomicLong NEXT_ID = new AtomicLong();
    /**
     * Static, so pause and resume find a download through any DownloadManager instance, not only
     * the one that started it.
     */
    private static final Map<Long, Task> TASKS = new ConcurrentHashMap<Long, Task>();

    private final Context context;

    private static final class Task {
        String url;
        File file;
        Callback callback;
        /**
         * volatile because pause() sets it on the caller's thread and the copy loop reads it on a
         * pool thread.
         */
        volatile boolean paused;
    }

    public DownloadManager(Context context) {
        this.context = context;
    }

    /** The file a download of that name goes to. */
    public File getFile(String name) {
        return new File(context.getFilesDir(), "download/" + name);
    }

    /** Downloads url into the file of that name, afresh; returns the download's id. */
    public long start(String url, String name, Callback callback) {
        Task task = new Task();
        task.url = url;
        task.file = getFile(name);
        task.callback = callback;
        // Deleting first makes the run ask for bytes=0-, so a leftover file of the same name is
        // not resumed.
        task.file.delete();
        long id = NEXT_ID.incrementAndGet();
        TASKS.put(id, task);
        run(id, task);
        return id;
    }

    public void pause(long id) {
        Task task = TASKS.get(id);
        if (task != null) {
            task.paused = true;
        }
    }

    public void resume(long id) {
        Task task = TASKS.get(id);
        if (task != null && task.paused) {
            task.paused = false;
            run(id, task);
        }
    }

    /**
     * The lock on the task lets one run at a time write its file; a run queued by resume() waits
     * for an earlier one to finish.
     */
    private static void run(final long id, final Task task) {
        TaskManager.getInstance().execute(() -> {
            synchronized (task) {
                // A run that starts while paused, or after its task has left the map, returns
                // without calling the callback.
                if (task.paused || !TASKS.containsKey(id)) {
                    return;
                }
                task.callback.run(STATUS_RUNNING, task.file.getPath(), id);
                int status = STATUS_FAILED;
                HttpURLConnection conn = null;
                try {
                    task.file.getParentFile().mkdirs();
                    long done = task.file.length();
                    conn = (HttpURLConnection) new URL(task.url).openConnection();
                    // Asks for the bytes after those already on disk: with 1000 bytes written, the
                    // header is bytes=1000-.
                    conn.setRequestProperty("Range", "bytes=" + done + "-");
                    int code = conn.getResponseCode();
                    if (code == HttpURLConnection.HTTP_OK || code == HttpURLConnection.HTTP_PARTIAL) {
                        // The stream appends only on 206; a 200 means the whole body came back, so
                        // the file is rewritten from the start. Any other code leaves the status
                        // at STATUS_FAILED.
                        try (InputStream in = conn.getInputStream();
                             FileOutputStream out = new FileOutputStream(task.file, code == HttpURLConnection.HTTP_PARTIAL)) {
                            byte[] buf = new byte[8192];
                            status = STATUS_SUCCESSFUL;
                            // Ends at end of stream (read returns -1) with STATUS_SUCCESSFUL, or
                            // after the first chunk written once paused is set.
                            for (int n; status == STATUS_SUCCESSFUL && (n = in.read(buf)) > 0; ) {
                                out.write(buf, 0, n);
                                status = task.paused ? STATUS_PAUSED : STATUS_SUCCESSFUL;
                            }
                        }
                    }
                } catch (Exception e) {
                    status = STATUS_FAILED;
                    Logger.warn("download failed " + task.url + ": " + e);
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
                // A paused task stays in the map so resume() can find it; after any other outcome,
                // pause and resume on its id do nothing.
                if (status != STATUS_PAUSED) {
                    TASKS.remove(id);
                }
                task.callback.run(status, task.file.getPath(), id);
            }
        });
    }
}
