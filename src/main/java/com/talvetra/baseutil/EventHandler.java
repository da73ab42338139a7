/*
 * Forwards numeric events to one app-wide Android Handler held in a static field. The overloads
 * fill missing arguments with 0 and null, and events are dropped silently while no handler is set.
 */
package com.talvetra.baseutil;

import android.os.Handler;

/**
 * use for event callback
 */
public class EventHandler
{
    public final static int AUDIORECORDER_ERROR = 4096;
    public final static int MEDIACODEC_ERROR = 4097;

    private static Handler sHandler = null;

    /**
     * The app's Handler that receives the events; null drops them.
     */
    public static void setHandler(Handler handler)
    {
        sHandler = handler;
    }

    public static void postEventToHandler(int what)
    {
        postEventToHandler(what, 0);
    }

    public static void postEventToHandler(int what, int arg1)
    {
        postEventToHandler(what, arg1, 0);
    }

    public static void postEventToHandler(int what, int arg1, int arg2)
    {
        postEventToHandler(what, arg1, arg2, null);
    }

    public static void postEventToHandler(int what, int arg1, int arg2, Object obj)
    {
        // Reads the field once, so a concurrent setHandler(null) cannot cause a null dereference
        // between the check and the send.
        Handler handler = sHandler;
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(what, arg1, arg2, obj));
        }
    }
}
