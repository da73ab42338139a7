/*
 * Points HttpRequester's time request at a MockWebServer through the baseutil.ntp.url system
 * property and checks the synced clock that MediaConfigsForIJK holds afterwards. The configs
 * object comes from getInstance, so a synced time from one test is still there in the next; the
 * property is cleared and the server shut down after each test.
 */
package com.talvetra.baseutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpRequesterTest {
    private final MockWebServer server = new MockWebServer();
    private final MediaConfigsForIJK configs = MediaConfigsForIJK.getInstance();

    @Before
    public void pointAtServer() throws Exception {
        server.start();
        System.setProperty("baseutil.ntp.url", server.url("/ext/server/time").toString());
    }

    @After
    public void stopServer() throws Exception {
        System.clearProperty("baseutil.ntp.url");
        server.shutdown();
    }

    /**
     * @return local clock minus synced clock, as setNtpCurrentTimeMillis left it
     */
    private long offset() {
        return System.currentTimeMillis() - configs.getNtpCurrentTimeMillis();
    }

    private void request() throws Exception {
        HttpRequester.getInstance().updateNtpTime();
        // takeRequest blocks until the request arrives, so this returns only after it was sent;
        // the reply may still be applied later, which is why the tests poll or sleep.
        assertEquals("/ext/server/time", server.takeRequest().getPath());
    }

    @Test
    public void syncTakesTheServersClock() throws Exception {
        long serverTime = 1000000000000L;
        server.enqueue(new MockResponse().setBody("{\"millisecond\": " + serverTime + "}"));
        long before = System.currentTimeMillis();
        request();
        long deadline = before + 5000;
        // Polls for up to 5 s until the synced time is within a minute of the server's.
        while (Math.abs(configs.getNtpCurrentTimeMillis() - serverTime) > 60000
                && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
        }
        long since = System.currentTimeMillis() - before;
        long synced = configs.getNtpCurrentTimeMillis();

        assertTrue(configs.isNtpTimeInited());
        // The synced time must lie between the server's time and that plus the real time elapsed
        // since before the request, e.g. 1000000000000 to 1000000000040 after 40 ms.
        assertTrue("synced " + synced, synced >= serverTime && synced <= serverTime + since);
        assertFalse(configs.isNtpTimeNeedRefresh());
    }

    @Test
    public void replyWithoutTimeOrWithErrorKeepsTheSyncedTime() throws Exception {
        // Seeds a known synced time so the local-minus-synced offset can be compared after the two
        // replies.
        configs.setNtpCurrentTimeMillis(2000000000000L, 50);
        long offset = offset();

        server.enqueue(new MockResponse().setBody("{\"second\": 5}"));
        request();
        server.enqueue(new MockResponse().setResponseCode(500).setBody("{\"millisecond\": 5}"));
        request();
        // Gives both replies time to be handled; neither a body without millisecond nor a 500
        // status may shift the offset by more than 5 ms.
        Thread.sleep(500);

        assertEquals(offset, offset(), 5);
    }
}
