/*
 * Checks the banner ad inside WkBrowserActivity from the view tree to the analytics log. Until the
 * "bound" flag in the "ads" preferences is set, the ad view loads nothing and its container stays
 * gone; after a pause and resume it loads the banner page for position 3. The test then calls the
 * page's JavaScript interface by hand, runs the main looper so the container's visibility can be
 * read, and compares the messages logged under the "analytics" tag, in order.
 */
package com.elbebex.advertise.wifimob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.elbebex.advertise.wifimob.webview.AdWebView;
import com.elbebex.browser.WkBrowserActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class WiFiBannerTest {
    /**
     * Collects, in logged order, the messages ShadowLog holds for the "analytics" tag.
     */
    private static List<String> events() {
        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("analytics")) {
            events.add(item.msg);
        }
        return events;
    }

    @Test
    public void browserShowsTheBannerOnceTheDeviceIsBound() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent("wifi.intent.action.BROWSER", Uri.parse("http://pages.example/index.html"));
        ActivityController<WkBrowserActivity> controller = Robolectric.buildActivity(WkBrowserActivity.class, intent).setup();
        // The lookups rely on the layout's order: the content view's first child is the activity
        // layout, its second child the ad container, and the container's first child the ad view.
        ViewGroup layout = (ViewGroup) ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0);
        ViewGroup container = (ViewGroup) layout.getChildAt(1);
        AdWebView ad = (AdWebView) container.getChildAt(0);
        // not bound: no ad loads, nothing shows
        assertNull(shadowOf(ad).getLastLoadedUrl());
        assertEquals(View.GONE, container.getVisibility());

        // bound: coming back to the page asks again and loads the ad page
        app.getSharedPreferences("ads", Context.MODE_PRIVATE).edit().putBoolean("bound", true).commit();
        controller.pause().resume();
        String url = shadowOf(ad).getLastLoadedUrl();
        // The URL is the assertion's message, so a failure shows it.
        assertTrue(url, url.startsWith("https://img01.ads.example/slot/banner/index.html?v=1&") && url.contains("&adPos=3&"));

        // the page's script reports through the "wifimob" object, as the stand-in page does
        AdWebView page = (AdWebView) shadowOf(ad).getJavascriptInterface("wifimob");
        page.showAd();
        // A second show while shown adds no event: the expected list holds a single show.
        page.showAd();
        // Runs whatever the interface calls left on the main looper before the container is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, container.getVisibility());
        page.clickAd();
        page.hideAd();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, container.getVisibility());
        assertEquals(List.of("wifimob_banner_browser_show", "wifimob_banner_browser_click", "wifimob_banner_browser_close"), events());
    }
}
