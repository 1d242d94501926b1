/*
 * Tests WkBrowserActivity as launched by the browser intent, through the WebViewClient and
 * JavaScript interface of its WkBrowserWebView. setUp checks that the intent resolves to the
 * activity, builds it, and takes the WebView and its client from the view tree. Since the WebView
 * fetches nothing here, tests call the client's callbacks by hand and check the title,
 * BrowserManager's state, started activities, dialogs, toasts and log. The last test calls the
 * "wkbrowser" interface for location, market links and image picking, running the main looper
 * after each call.
 */
package com.elbebex.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebViewClient;

import com.snda.wifilocating.stubs.StubServer;

import java.io.File;
import java.io.FileInputStream;
import java.security.KeyStore;
import java.security.cert.X509Certificate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WkBrowserActivityTest {
    private static final String PAGE = "http://pages.example/index.html";

    private Application app;
    private WkBrowserActivity activity;
    private WkBrowserWebView webView;
    private WebViewClient client;

    @Before
    public void setUp() {
        // Started before every test with the stubs/www directory.
        StubServer.start(new File("stubs/www"));
        app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent("wifi.intent.action.BROWSER", Uri.parse(PAGE)).setPackage(app.getPackageName());
        // resolveActivity proves the manifest's filter for the action and scheme reaches this
        // activity.
        assertEquals(WkBrowserActivity.class.getName(),
                app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        activity = Robolectric.buildActivity(WkBrowserActivity.class, intent).setup().get();
        ViewGroup layout = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // The WebView is the layout's first child.
        webView = (WkBrowserWebView) layout.getChildAt(0);
        client = shadowOf(webView).getWebViewClient();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void opensTheIntentsUrlAndFollowsThePage() {
        // the WebView fetches nothing under Robolectric: its client hears the page load as the WebView would tell it
        assertEquals(PAGE, shadowOf(webView).getLastLoadedUrl());
        client.onPageStarted(webView, PAGE, null);
        // The title follows the URL of the page being started.
        assertEquals(PAGE, activity.getTitle().toString());
        client.onPageFinished(webView, PAGE);
        assertTrue(webView.getSettings().getJavaScriptEnabled());

        String next = "http://pages.example/missing.html";
        client.onPageStarted(webView, next, null);
        assertEquals(next, activity.getTitle().toString());
        // BrowserManager's shared state tracks the page being loaded too.
        assertEquals(next, BrowserManager.getInstance().getState().getUrl());
        client.onPageFinished(webView, next);
        assertEquals(next, webView.getUrl());
        // links to other apps leave the page
        assertTrue(client.shouldOverrideUrlLoading(webView, "market://details?id=com.example"));
        assertEquals("market://details?id=com.example", shadowOf(activity).getNextStartedActivity().getDataString());
        // An http link returns false, so the WebView loads it itself.
        assertFalse(client.shouldOverrideUrlLoading(webView, next));
    }

    @Test
    public void sslErrorAsksOnceThenProceedsOrCancels() throws Exception {
        KeyStore trust = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream("stubs/server/truststore.p12")) {
            trust.load(in, "stubpass".toCharArray());
        }
        // The certificate is the first entry of the PKCS12 truststore under stubs/server.
        SslCertificate cert = new SslCertificate((X509Certificate) trust.getCertificate(trust.aliases().nextElement()));
        // the stand-in's certificate does not name pages.example
        SslError error = new SslError(SslError.SSL_IDMISMATCH, cert, "https://pages.example/");
        final StringBuilder answers = new StringBuilder();
        SslErrorHandler handler = new SslErrorHandler() {
            @Override public void proceed() { answers.append("proceed "); }
            @Override public void cancel() { answers.append("cancel "); }
        };

        client.onReceivedSslError(webView, handler, error);
        client.onReceivedSslError(webView, handler, error);
        // A second error while the dialog is open shows no new dialog.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button answers with proceed and closes the dialog.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());

        client.onReceivedSslError(webView, handler, error);
        // Once answered, the next error opens a new dialog.
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        // The two errors raised during the first dialog got a single proceed, and the third got
        // cancel.
        assertEquals("proceed cancel ", answers.toString());
    }

    @Test
    public void pageErrorReachesTheBrowserWithCodeAndDescription() {
        // ERROR_HOST_LOOKUP is -2, the code the log line must carry.
        client.onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED", "http://nowhere.example/");
        assertEquals("net::ERR_NAME_NOT_RESOLVED", ShadowToast.getTextOfLatestToast());
        String logged = ShadowLog.getLogsForTag("WkBrowserActivity").get(0).msg;
        // The first line under the activity's tag starts with event 9 and holds the code and
        // failing URL.
        assertTrue(logged, logged.startsWith("event 9 ") && logged.contains("errorCode=-2")
                && logged.contains("failingUrl=http://nowhere.example/"));
    }

    @Test
    public void javaScriptHelpersAnswerThePage() {
        WkBrowserJsInterface js = (WkBrowserJsInterface) shadowOf(webView).getJavascriptInterface("wkbrowser");
        // no location known: the page's callback is not called
        js.requestLocation("onLocation");
        idle();
        // With no fix the callback URL is never loaded, and the last loaded URL is still the first
        // page.
        assertEquals(PAGE, shadowOf(webView).getLastLoadedUrl());

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.25);
        fix.setLongitude(121.5);
        // The fix is stamped with the current time.
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        js.requestLocation("onLocation");
        idle();
        // The callback is loaded as a javascript: URL with latitude then longitude, and
        // getLocation gives the same pair.
        assertEquals("javascript:onLocation(31.25,121.5);", shadowOf(webView).getLastLoadedUrl());
        assertEquals("31.25,121.5", js.getLocation());

        js.openMarket("com.example.app");
        idle();
        assertEquals("market://details?id=com.example.app", shadowOf(activity).getNextStartedActivity().getDataString());

        js.chooseImage("Pick an image");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        // Only the chooser is started, not the inner intent as well.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
