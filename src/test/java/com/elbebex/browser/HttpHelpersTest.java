/*
 * Tests HttpUtil's GET and POST and HttpPostTask's callback, including its timeout, against
 * StubServer. echo gives the API host a handler that answers a POST with its method and form body;
 * with hold, the handler counts down arrived and then blocks on release. post runs the task and
 * gathers each callback as {code, data}, and runFor moves the looper clock on and then waits real
 * time for an answer. tearDown counts down release so a held handler can finish.
 */
package com.elbebex.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.elbebex.browser.task.HttpPostTask;
import com.snda.wifilocating.stubs.StubServer;

import java.io.File;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpHelpersTest {
    /**
     * Answers on this host come only from the handler echo installs.
     */
    private static final String API = "http://api.pages.example/echo";

    private StubServer server;
    /**
     * Both latches count once, and JUnit makes a new instance for each test, so a held request can
     * be used once per test.
     */
    private final CountDownLatch arrived = new CountDownLatch(1);
    private final CountDownLatch release = new CountDownLatch(1);

    @Before
    public void setUp() {
        server = StubServer.start(new File("stubs/www"));
    }

    @After
    public void tearDown() {
        release.countDown();
        server.handle("api.pages.example", null);
    }

    /** The stand-in answers each POST with its method and form, once released when hold is set. */
    private void echo(final boolean hold) {
        server.handle("api.pages.example", exchange -> {
            try {
                if (hold) {
                    arrived.countDown();
                    release.await();
                }
            } catch (InterruptedException e) {
                // When interrupted while held, the handler returns without sending a reply.
                return;
            }
            byte[] form = exchange.getRequestBody().readAllBytes();
            byte[] body = (exchange.getRequestMethod() + " " + new String(form, StandardCharsets.UTF_8))
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
    }

    private static List<Object[]> post(Map<String, String> form) {
        // A synchronized list, as it is filled by the task's callback and read by the test thread;
        // msg is dropped.
        final List<Object[]> calls = Collections.synchronizedList(new ArrayList<Object[]>());
        new HttpPostTask(API, form, (code, msg, data) -> calls.add(new Object[] {code, data})).execute();
        return calls;
    }

    /** Lets the clock run on by the given time, then up to 2 s of real time for the task's answer. */
    private static void runFor(List<Object[]> calls, Duration time) throws InterruptedException {
        // Moves the looper clock first, so delayed tasks up to that time run.
        shadowOf(Looper.getMainLooper()).idleFor(time);
        // Then up to 100 waits of 20 ms, 2 s in all, running the looper each time, until a
        // callback arrives.
        for (int i = 0; i < 100 && calls.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void httpHelpersReachTheServerAndTimeOut() throws Exception {
        assertTrue(new HttpUtil("http://pages.example/index.html").get().contains("wkbrowser.requestLocation"));
        echo(false);
        // The form is URL-encoded as UTF-8, so é becomes the two bytes %C3%A9.
        assertEquals("POST q=caf%C3%A9", new HttpUtil(API).post(Collections.singletonMap("q", "café")));

        List<Object[]> calls = post(Collections.singletonMap("newsId", "7"));
        runFor(calls, Duration.ZERO);
        // Code 1 is success, with the reply body as data.
        assertEquals(1, calls.get(0)[0]);
        assertEquals("POST newsId=7", calls.get(0)[1]);

        echo(true);
        calls = post(Collections.singletonMap("newsId", "7"));
        // Waits until the request reached the held handler, plus 100 ms, before moving the clock.
        arrived.await();
        Thread.sleep(100);
        runFor(calls, Duration.ofSeconds(9));
        // Nine seconds of looper time give no callback yet.
        assertTrue(calls.isEmpty());
        runFor(calls, Duration.ofSeconds(1));
        assertEquals(2, calls.get(0)[0]);
        // At ten seconds the task reports code 2 with null data, though the server never replied.
        assertEquals(null, calls.get(0)[1]);
    }
}
