// Stand-in for the maker's ad service (not rebuilt): the base of an ad shown in a container view; it keeps the
// container and the callback, and names the stat ids of the ad's show (0), click (1) and close (2).
package com.elbebex.core.a;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public abstract class c {
    public enum a { unknown, loading, success, failed, closed, destroyed }

    public interface b {
        void onShown(String statId);

        void onFailed(String statId);

        void onClose(String statId);

        void onClick(String statId);
    }

    private static final String[] EVENTS = {"show", "click", "close"};

    protected Activity mAct;
    protected com.elbebex.core.a.a.a_2 mWho;
    protected a mAdState = a.unknown;
    protected ViewGroup mContainer;
    protected b mCb;
    private com.elbebex.core.a.b mPos;

    public c(Activity act, com.elbebex.core.a.a.a_2 who) {
        mAct = act;
        mWho = who;
    }

    public void onCreate(View container, com.elbebex.core.a.b pos, b cb) {
        mContainer = (ViewGroup) container;
        mPos = pos;
        mCb = cb;
    }

    protected String getStatId(int event) {
        return mWho.name() + "_" + mPos.name() + "_" + EVENTS[event];
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }
}
