// Stand-in for the maker's ad service (not rebuilt): tells whether this device is bound to the ad service,
// answering the callback with obj 1 (bound) or 0. The binding is the "ads" setting "bound", unbound by default.
package com.elbebex.core.f;

import android.content.Context;

import com.bluefay.core.Callback;
import com.elbebex.core.CoreApp;

public final class g {
    private static final g INSTANCE = new g();

    public static g a() {
        return INSTANCE;
    }

    public void a(Callback callback) {
        boolean bound = CoreApp.getAppContext().getSharedPreferences("ads", Context.MODE_PRIVATE).getBoolean("bound", false);
        callback.run(1, null, bound ? 1 : 0);
    }
}
