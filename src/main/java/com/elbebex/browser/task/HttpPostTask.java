/*
 * AsyncTask that posts form parameters to a URL in the background and reports the outcome to an
 * optional Callback on the UI thread. Each request starts a TimeoutThread that, after
 * timeoutMillis (10000 ms), publishes progress -1 and cancels the task if it has not finished. The
 * listener gets 1 and the body on success, 0 and a null body on failure, or 2 on timeout, and it
 * is cleared after its first call, so it runs at most once.
 */
package com.elbebex.browser.task;

import android.os.AsyncTask;

import com.bluefay.core.HttpHelper;
import com.bluefay.log.Logger;
import com.bluefay.core.Callback;

import java.util.Map;

public final class HttpPostTask extends AsyncTask
{
    private Callback listener;
    private String url;
    private Map<String, String> params;
    private String result;
    /**
     * Package-private so TimeoutThread can read it; in milliseconds.
     */
    long timeoutMillis = 10000L;

    @Override
    protected final Object doInBackground(Object[] objs)
    {
        return doRequest();
    }

    @Override
    protected final void onPostExecute(Object code)
    {
        if (listener != null)
        {
            listener.run((Integer) code, null, result);
            listener = null;
        }
    }

    @Override
    protected final void onProgressUpdate(Object[] objs)
    {
        Integer[] ints = (Integer[]) objs;
        super.onProgressUpdate(ints);
        // Only a single -1 value counts as the timeout signal.
        if (ints != null && ints.length == 1 && ints[0] == -1)
        {
            if (listener != null)
            {
                listener.run(2, null, null);
                listener = null;
            }
        }
    }

    public HttpPostTask(String url, Map<String, String> params)
    {
        this.url = url;
        this.params = params;
    }

    public HttpPostTask(String url, Map<String, String> params, Callback listener)
    {
        this(url, params);
        this.listener = listener;
    }

    // lets the timeout watcher publish progress from outside the task
    final void reportProgress(Integer[] values)
    {
        publishProgress(values);
    }

    private Integer doRequest()
    {
        int code = 0;
        try
        {
            // The watcher starts before the request, so the timeout covers the whole post.
            new TimeoutThread(this).start();
            result = HttpHelper.post(url, params);
            // Reached only if post returns without throwing; any exception leaves code at 0.
            code = 1;
        }
        catch (Exception e)
        {
            Logger.error(e);
        }
        return code;
    }
}
