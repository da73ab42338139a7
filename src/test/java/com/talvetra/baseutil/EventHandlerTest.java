/*
 * Checks that EventHandler forwards posted events, with what, arg1, arg2 and obj, to the Handler
 * given to setHandler, and drops them when none is set. idle() runs the main looper's queue so the
 * asserts see delivered messages.
 */
package com.talvetra.baseutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EventHandlerTest {
    private final List<Message> received = new ArrayList<>();

    private void listen() {
        EventHandler.setHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Copies the message because the looper recycles the original after handleMessage
                // returns, which would wipe its fields before the asserts.
                received.add(Message.obtain(msg));
            }
        });
    }

    /**
     * The handler is held statically, so it is cleared after each test to keep one test's Handler
     * from receiving another's events.
     */
    @After
    public void clearHandler() {
        EventHandler.setHandler(null);
    }

    @Test
    public void eventReachesTheAppsHandler() {
        listen();
        Object detail = new Object();
        EventHandler.postEventToHandler(EventHandler.MEDIACODEC_ERROR, 3, 7, detail);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, received.size());
        Message msg = received.get(0);
        assertEquals(EventHandler.MEDIACODEC_ERROR, msg.what);
        assertEquals(3, msg.arg1);
        assertEquals(7, msg.arg2);
        assertSame(detail, msg.obj);
    }

    @Test
    public void shorterOverloadsPostZerosAndNoHandlerDropsEvents() {
        listen();
        // The two-argument overload is expected to post arg2 as 0 and obj as null.
        EventHandler.postEventToHandler(EventHandler.AUDIORECORDER_ERROR, 5);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, received.size());
        assertEquals(EventHandler.AUDIORECORDER_ERROR, received.get(0).what);
        assertEquals(5, received.get(0).arg1);
        assertEquals(0, received.get(0).arg2);
        assertEquals(null, received.get(0).obj);

        EventHandler.setHandler(null);
        // With no handler the event must vanish without an exception, leaving the single earlier
        // entry.
        EventHandler.postEventToHandler(EventHandler.MEDIACODEC_ERROR);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(received.size() == 1);
    }
}
