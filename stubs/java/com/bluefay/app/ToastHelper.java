// Stand-in for the maker's bluefay framework toast helper (not served): a short toast in the app's context.
package com.bluefay.app;

import android.widget.Toast;

import com.elbebex.core.CoreApp;

public final class ToastHelper {
    public static void show(String text) {
        Toast.makeText(CoreApp.getAppContext(), text, Toast.LENGTH_SHORT).show();
    }
}
