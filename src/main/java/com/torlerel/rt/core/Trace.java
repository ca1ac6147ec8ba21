/*
 * Logs through the tracer set last, falling back to android.util.Log when none is set. Each method
 * reads the volatile field once into a local, so a concurrent setTracer(null) between the check
 * and the call cannot cause a null dereference. A call goes either to the tracer or to Log, never
 * to both.
 */
package com.torlerel.rt.core;

import android.util.Log;

/**
 * Static logger of the runtime. Output goes to android.util.Log until a tracer is set.
 */
public final class Trace {
    /** Receives every trace line once set with {@link #setTracer}. */
    public interface ITracer {
        /**
         * Implementations may be called from any thread that logs, because the runtime traces from
         * several threads.
         */
        void d(String tag, String msg);
        void d(String tag, String msg, Throwable t);
        void i(String tag, String msg);
        void i(String tag, String msg, Throwable t);
        void w(String tag, String msg);
        void w(String tag, String msg, Throwable t);
        void e(String tag, String msg);
        void e(String tag, String msg, Throwable t);
    }

    /**
     * Volatile, so a tracer set on one thread is seen at once by the threads that log.
     */
    private static volatile ITracer sTracer = null;

    private Trace() {
    }

    /** @param tracer the new output, or null for android.util.Log */
    public static void setTracer(ITracer tracer) {
        sTracer = tracer;
    }

    public static void d(String tag, String msg) {
        // Reading into a local keeps the check and the call on the same tracer.
        ITracer t = sTracer;
        if (t != null) t.d(tag, msg); else Log.d(tag, msg);
    }

    public static void d(String tag, String msg, Throwable e) {
        ITracer t = sTracer;
        if (t != null) t.d(tag, msg, e); else Log.d(tag, msg, e);
    }

    public static void i(String tag, String msg) {
        ITracer t = sTracer;
        if (t != null) t.i(tag, msg); else Log.i(tag, msg);
    }

    public static void i(String tag, String msg, Throwable e) {
        ITracer t = sTracer;
        if (t != null) t.i(tag, msg, e); else Log.i(tag, msg, e);
    }

    public static void w(String tag, String msg) {
        ITracer t = sTracer;
        if (t != null) t.w(tag, msg); else Log.w(tag, msg);
    }

    public static void w(String tag, String msg, Throwable e) {
        ITracer t = sTracer;
        if (t != null) t.w(tag, msg, e); else Log.w(tag, msg, e);
    }

    public static void e(String tag, String msg) {
        ITracer t = sTracer;
        if (t != null) t.e(tag, msg); else Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable e) {
        ITracer t = sTracer;
        if (t != null) t.e(tag, msg, e); else Log.e(tag, msg, e);
    }
}
