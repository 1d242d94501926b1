// Stand-in for the ad service's web view (not rebuilt): loads the ad page, whose script reports through the
// "wifimob" JavaScript object that the ad shows, hides or is clicked; the reports reach the Callback on the
// main thread.
package com.elbebex.advertise.wifimob.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

public class AdWebView extends WebView {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Callback callback;

    /** What the ad page reports; the app overrides the reports it follows. */
    public static class Callback {
        public void showAd() {
        }

        public void hideAd() {
        }

        public void clickAd() {
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    public AdWebView(Activity activity) {
        super(activity);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(this, "wifimob");
    }

    public void setAdCallback(Callback callback) {
        this.callback = callback;
    }

    public void onDestory() {
        destroy();
    }

    @JavascriptInterface
    public void showAd() {
        report(0);
    }

    @JavascriptInterface
    public void hideAd() {
        report(1);
    }

    @JavascriptInterface
    public void clickAd() {
        report(2);
    }

    private void report(final int what) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                if (what == 0) {
                    callback.showAd();
                } else if (what == 1) {
                    callback.hideAd();
                } else {
                    callback.clickAd();
                }
            }
        });
    }
}
