package com.talvetra.baseutil;

/**
 * use for event callback
 */
public class EventHandler
{
    public final static int AUDIORECORDER_ERROR = 4096;
    public final static int MEDIACODEC_ERROR = 4097;

    /**
     * Every overload has an empty body, so posting an event has no effect.
     */
    public static void postEventToHandler(int what)
    {
    }

    public static void postEventToHandler(int what, int arg1)
    {
    }

    public static void postEventToHandler(int what, int arg1, int arg2)
    {
    }

    public static void postEventToHandler(int what, int arg1, int arg2, Object obj)
    {
    }
}
