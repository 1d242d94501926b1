/*
 * Shows a web-page banner ad inside a container view inherited from the superclass, and tracks how
 * far it got in the inherited mAdState. onCreate wraps the caller's callback, stores the position
 * and calls createView. createView builds or reuses an AdWebView and attaches showAd, hideAd and
 * clickAd handlers that change the state and forward events. It then loads the ad URL from CtlInfo
 * only after an asynchronous result of 1 arrives. onResume rebuilds after a failure, a timeout or
 * an unstarted attempt. onPause hides the container and marks it failed so the next resume
 * retries, and onDestroy releases the view and marks it destroyed.
 */
package com.elbebex.advertise.wifimob;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import com.bluefay.log.Logger;
import com.elbebex.advertise.wifimob.utils.CtlInfo;
import com.elbebex.advertise.wifimob.webview.AdWebView;
import com.elbebex.core.a.c;
import com.elbebex.core.f.g;

public class WiFiBanner extends c {

    private final String TAG = WiFiBanner.class.getSimpleName();

    /**
     * A single web view reused across createView calls; it is created lazily and set to null in
     * onDestroy.
     */
    AdWebView mWebView;
    com.elbebex.core.a.b mAdPos;
    /**
     * The caller's callback, kept in a field so that both the wrapper given to the superclass and
     * the web view handlers can forward show, close and click events to it.
     */
    c.b mCallback;
    /**
     * The first onResume only clears this flag, so the load already started by onCreate's
     * createView is not started again straight away.
     */
    private boolean isFirst = true;//是否是第一次加载
    /**
     * onResume compares the current time with this value to time out a load that is still in
     * loading after 10 seconds.
     */
    private long requestTime = 0;//广告请求的开始时间（秒）

    public WiFiBanner(Activity act, com.elbebex.core.a.a.a_2 who) {
        super(act, who);
    }

    @Override
    public void onCreate(View container, com.elbebex.core.a.b pos, final c.b cb) {

        mCallback = cb;
        // The wrapper given to the superclass records failed and closed states locally before
        // forwarding; onFailed and onClick are not passed on to the caller.
        super.onCreate(container, pos, new c.b() {

            @Override
            public void onShown(String statId) {
                Logger.log("WIfiBanner2 onShown statId:" + statId);
                if (mCallback != null) {
                    Logger.log("WIfiBanner2 mCallback.onShown statId:" + statId);
                    mCallback.onShown(statId);
                }
            }

            @Override
            public void onFailed(String statId) {
                mAdState = c.a.failed;
            }

            @Override
            public void onClose(String statId) {
                Logger.log("WIfiBanner2 onClose statId:" + statId);
                // The web view is torn down and the container hidden before the caller is told. A
                // later onResume then sees closed and does not rebuild.
                mAdState = c.a.closed;
                if (mWebView != null) {
                    mWebView.onDestory();
                }
                if (mContainer != null) {
                    mContainer.setVisibility(View.GONE);
                }
                if (mCallback != null) {
                    Logger.log("WIfiBanner2 mCallback.onClose statId:" + statId);
                    mCallback.onClose(statId);
                }
            }

            @Override
            public void onClick(String statId) {
            }
        });
        // mAdPos must be set before createView, because its asynchronous load callback and its
        // final log read the field rather than the parameter.
        mAdPos = pos;
        createView(pos);
    }

    @Override
    public void onResume() {
        Logger.log("WIfiBanner2 onResume mAdState:" + mAdState + " isFirst:" + isFirst);
        if (isFirst) {
            isFirst = false;
        } else {
            //非第一次加载
            long time = System.currentTimeMillis() / 1000;//当前时间（秒）
            // Example: with the request at 100 s and the resume at 112 s, 112 - 100 = 12 >= 10, so
            // the stuck load counts as failed and is rebuilt below; a resume at 105 s leaves it
            // loading.
            if (mAdState == c.a.loading) {
                if (time - requestTime >= 10) {//超过10s则加载失败
                    mAdState = c.a.failed;
                }
            }
            // Only unknown and failed lead to a rebuild; success, loading, closed and destroyed
            // leave the current view in place.
            switch (mAdState) {
                case unknown:
                case failed:
                    createView(mAdPos);
                    break;
            }
        }
    }

    @Override
    public void onPause() {
        Logger.log("WIfiBanner2 onPause mAdState:" + mAdState);
        super.onPause();
        // Any attempt still live at pause is hidden and marked failed, so the next onResume
        // rebuilds it. Closed and destroyed are left alone, so a closed banner stays closed.
        if (mAdState != c.a.destroyed && mAdState != c.a.closed) {
            if (mWebView != null) {
                mWebView.onPause();
            }
            mAdState = c.a.failed;
            if (mContainer != null) {
                mContainer.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.log("WIfiBanner2 onDestroy");
        if (mWebView != null) {
            mWebView.onDestory();
        }
        mWebView = null;
        mContainer = null;
        mAct = null;
        // With the state destroyed, onResume does not rebuild and showAd and hideAd ignore late
        // web view events, which matters because mContainer is now null.
        mAdState = c.a.destroyed;
    }

    /**
     * Clears and hides the container, reuses or creates the web view and wires its handlers. It
     * sets the state to loading with a fresh requestTime, then asks for an asynchronous result
     * that decides whether the ad URL is loaded. It needs mContainer and mAct to be non-null.
     */
    private void createView(com.elbebex.core.a.b adPos) {

        Logger.log("WIfiBanner2 createView position:" + adPos);

        mContainer.removeAllViews();
        // The container stays hidden until showAd reports content, so a web view that has not
        // loaded takes no space.
        mContainer.setVisibility(View.GONE);

        if (mWebView == null) {
            mWebView = new AdWebView(mAct);
        }

        mWebView.onResume();
        mWebView.setAdCallback(new AdWebView.Callback() {
            /**
             * 显示广告
             */
            public void showAd() {
                super.showAd();
                Logger.log("WIfiBanner2 showAd mAdState:" + mAdState);
                // Only the first showAd after a load moves the state to success. onShown fires
                // only if the container was not already visible, which prevents a second
                // notification.
                if (mAdState != c.a.destroyed && mAdState != c.a.closed && mAdState != c.a.success) {
                    mAdState = c.a.success;
                    if (mContainer.getVisibility() != View.VISIBLE) {
                        mContainer.setVisibility(View.VISIBLE);
                        mContainer.forceLayout();
                        mCb.onShown(getStatId(0));
                    }
                }
            }

            /**
             * 关闭广告
             */
            public void hideAd() {
                super.hideAd();
                Logger.log("WIfiBanner2 hideAd mAdState:" + mAdState);
                // A hide that arrives after onDestroy returns early because mContainer is null by
                // then.
                if (mAdState == c.a.destroyed) {
                    return;
                }
                // This path hides the container and reports close with getStatId(2); the web view
                // itself is left alive.
                mAdState = c.a.closed;
                mContainer.setVisibility(View.GONE);
                if (mCallback != null) {
                    Logger.log("WIfiBanner2 mCallback.onClose :" + getStatId(2));
                    mCallback.onClose(getStatId(2));
                }
            }

            /**
             * 点击广告
             */
            public void clickAd() {
                super.clickAd();
                Logger.log("WIfiBanner2 clickAd mAdState:" + mAdState);
                if (mCallback != null) {
                    Logger.log("WIfiBanner2 mCallback.onClick :" + getStatId(1));
                    mCallback.onClick(getStatId(1));
                }
            }

        });

        mContainer.addView(mWebView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        // The state and time are set before the asynchronous request, so onResume can time out an
        // attempt whose callback never loads anything.
        mAdState = c.a.loading;
        requestTime = System.currentTimeMillis() / 1000;
        g.a().a(new com.bluefay.core.Callback() {

            @Override
            public void run(int code, String msg, Object obj) {
                try {
                    // A null or non-Integer obj throws here and is only logged. The state then
                    // stays loading until the onResume timeout turns it into failed.
                    int isBindDev = (Integer) obj;
                    // onDestroy may have set mWebView to null before this callback runs; only a
                    // value of exactly 1 loads the ad URL.
                    if (mWebView != null && isBindDev == 1) {
                        mWebView.loadUrl(CtlInfo.getAdUrl(mAct, mAdPos));
                    }
                } catch (Exception e) {
                    Logger.exception(e);
                }
            }
        });

        Logger.log(mWho.name() + ", " + mAdPos.name() + " createView");

    }

}
