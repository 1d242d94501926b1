// Stand-in for the maker's account server (sign-in is not rebuilt): the signed-in user is the one set in the
// "account" settings (uid, nickname, avatar); none set means signed out. The push client gets the app's id and
// channel, this device's id and message key (made on first use, kept in "account") and the user's.
package com.elbebex.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.elbebex.wifilocating.push.PushParams;
import com.elbebex.core.location.LocationInfo;
import com.elbebex.core.location.LocationService;

import java.util.HashMap;
import java.util.UUID;

public class AppServer {
    private final Context context;

    AppServer(Context context) {
        this.context = context;
    }

    public SharedPreferences getAccount() {
        return context.getSharedPreferences("account", Context.MODE_PRIVATE);
    }

    public boolean isLoggedIn() {
        return getUserId().length() > 0;
    }

    public String getUserId() {
        return getAccount().getString("uid", "");
    }

    public String getUserAvatar() {
        return getAccount().getString("avatar", "");
    }

    /** The parameters every request to the app's servers carries. */
    public HashMap<String, String> getBaseParams() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("appId", k());
        params.put("uhid", getUserId());
        params.put("lang", context.getResources().getConfiguration().locale.getLanguage());
        params.put("verName", "1.0");
        return params;
    }

    /** What the push client logs in with: the app's id and channel, this device's id (made once) and the user's. */
    public PushParams getPushParams() {
        if (!getAccount().contains("dhid")) {
            getAccount().edit().putString("dhid", UUID.randomUUID().toString().replace("-", "")).apply();
        }
        if (!getAccount().contains("aeskey")) {
            String key = UUID.randomUUID().toString().replace("-", "");
            getAccount().edit().putString("aeskey", key.substring(0, 16)).putString("aesiv", key.substring(16)).apply();
        }
        PushParams params = new PushParams();
        params.setAppId(k());
        params.setDhid(getAccount().getString("dhid", ""));
        params.setUhid(getUserId());
        params.setChannel(getAccount().getString("channel", "official"));
        params.setAesKey(getAccount().getString("aeskey", ""));
        params.setAesIv(getAccount().getString("aesiv", ""));
        return params;
    }

    /** The app's id at the app's servers. */
    public String k() {
        return "A0008";
    }

    /** The phone's latitude, "" when no location is known. */
    public String d() {
        LocationInfo location = LocationService.getLocation(context);
        return location == null ? "" : String.valueOf(location.getLatitude());
    }

    /** The phone's longitude, "" when no location is known. */
    public String e() {
        LocationInfo location = LocationService.getLocation(context);
        return location == null ? "" : String.valueOf(location.getLongitude());
    }
}
