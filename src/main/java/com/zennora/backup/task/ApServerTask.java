package com.zennora.backup.task;

import android.content.Context;
import android.os.AsyncTask;

import com.bluefay.core.Callback;
import com.bluefay.core.HttpHelper;
import com.elbebex.core.CoreApp;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One request to the backup server, whose address is the "url" of the app's "backup" settings: a form POST of
 * the user's base parameters and the task's own ("op": backup, list or delete). The JSON answer {retCd, retMsg,
 * ...} reaches the callback as run(1, retMsg, data) when retCd is "0", run(0, retMsg, null) otherwise, and
 * run(10, null, null) when the server can't be reached.
 */
abstract class ApServerTask extends AsyncTask<String, Void, String> {
    private final Callback callback;

    ApServerTask(Callback callback) {
        this.callback = callback;
    }

    /** Adds the request's own parameters (in the background). */
    abstract void addParams(Map<String, String> params) throws JSONException;

    /** What a successful answer hands on. */
    Object data(JSONObject reply) throws JSONException {
        return null;
    }

    @Override
    protected String doInBackground(String... args) {
        HashMap<String, String> params = CoreApp.getServer().getBaseParams();
        try {
            addParams(params);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return HttpHelper.post(CoreApp.getAppContext().getSharedPreferences("backup", Context.MODE_PRIVATE).getString("url", ""), params);
    }

    @Override
    protected void onPostExecute(String body) {
        try {
            JSONObject reply = new JSONObject(body);
            if ("0".equals(reply.optString("retCd"))) {
                callback.run(1, reply.optString("retMsg"), data(reply));
            } else {
                callback.run(0, reply.optString("retMsg"), null);
            }
        } catch (JSONException e) {
            callback.run(10, null, null);
        }
    }
}
