// Stand-in for the maker's user profile (sign-in is not rebuilt): the signed-in user's nickname from the same
// "account" settings as AppServer.
package com.elbebex.core;

import android.content.Context;

public final class UserProfile {
    public static String getNickname(Context context) {
        return context.getSharedPreferences("account", Context.MODE_PRIVATE).getString("nickname", "");
    }
}
