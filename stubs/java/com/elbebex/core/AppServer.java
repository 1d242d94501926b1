// Stand-in for the maker's account server (sign-in is not rebuilt): the signed-in user is the one set in the
// "account" settings (uid, nickname, avatar); none set means signed out.
package com.elbebex.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.elbebex.core.location.LocationInfo;
import com.elbebex.core.location.LocationService;

import java.util.HashMap;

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
