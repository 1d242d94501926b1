/*
 * Tests the static helpers of CtlInfo. The ad URL test sets a uid in the "account" preferences, an
 * ANDROID_ID and a last GPS fix, then checks where each lands in the URL, along with the hour and
 * the position number of each banner kind. The second test covers the browser intent, an HTTP call
 * through StubServer, the network check, the third-party domain check and quote removal.
 */
package com.elbebex.advertise.wifimob.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

import com.elbebex.core.a.b;
import com.snda.wifilocating.stubs.StubServer;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CtlInfoTest {
    @Test
    public void adUrlCarriesPositionIdsAndHour() {
        Application app = RuntimeEnvironment.getApplication();
        // The uid becomes the u parameter and the ANDROID_ID the d parameter.
        app.getSharedPreferences("account", Context.MODE_PRIVATE).edit().putString("uid", "u42").commit();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "dev7");
        // The fix's longitude and latitude appear in that order as longi and lati.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.25);
        fix.setLongitude(121.5);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        // banner_browser maps to position 3.
        String url = CtlInfo.getAdUrl(app, b.banner_browser);
        assertTrue(url, url.startsWith("https://img01.ads.example/slot/banner/index.html?v=1&v3=0&a=WM0001&c=stub&u=u42&d=dev7&adPos=3&lang="));
        // t is the current local time cut to the hour, e.g. 2 pm gives yyyyMMdd14.
        assertTrue(url, url.contains("&longi=121.5&lati=31.25&t=" + new SimpleDateFormat("yyyyMMddHH").format(new Date())));
        assertTrue(CtlInfo.getAdUrl(app, b.banner_map).contains("&adPos=5&"));
        assertTrue(CtlInfo.getAdUrl(app, b.banner_bbx).contains("&adPos=4&"));
        // The other banner kinds map to map 5, bbx 4 and news 2.
        assertTrue(CtlInfo.getAdUrl(app, b.banner_news).contains("&adPos=2&"));
    }

    @Test
    public void otherCallsGiveTheirResults() {
        Application app = RuntimeEnvironment.getApplication();
        CtlInfo.openUrlInBrowser(app, "http://pages.example/index.html");
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals("wifi.intent.action.BROWSER", intent.getAction());
        assertEquals("http://pages.example/index.html", intent.getDataString());
        // The intent is held to the app's own package, so only its browser can take it.
        assertEquals(app.getPackageName(), intent.getPackage());

        // The server is started here only for the HTTP calls that follow.
        StubServer.start(new File("stubs/www"));
        assertTrue(CtlInfo.httpClientCall("http://img01.ads.example/slot/banner/index.html").contains("wifimob.showAd()"));
        // Nothing answers on port 1, and the failure comes back as an empty string, not an
        // exception.
        assertEquals("", CtlInfo.httpClientCall("http://img01.ads.example:1/"));
        assertTrue(CtlInfo.isNetWorkAvailable(app));

        assertFalse(CtlInfo.isThirdPartyDomain("http://img01.ads.example/x"));
        assertTrue(CtlInfo.isThirdPartyDomain("http://ads.example.com/x"));
        // An empty URL also counts as third party.
        assertTrue(CtlInfo.isThirdPartyDomain(""));
        assertEquals("abc", CtlInfo.removeDoubleQuotes("\"abc\""));
        assertEquals("\"abc", CtlInfo.removeDoubleQuotes("\"abc"));
        // Quotes go only when the string both starts and ends with one; a lone quote is left as it
        // is.
        assertEquals("\"", CtlInfo.removeDoubleQuotes("\""));
    }
}
