package com.solmetor.lib.proxy.common;

import com.torlerel.rt.core.Trace;

import org.pmw.tinylog.Logger;

/**
 * Sends Trace output to tinylog: d/i/w/e map to debug/info/warn/error. The tag is put in front
 * of the message, since the writers configured by the app print only the message. Only the
 * overloads without format arguments are used, so braces in messages (JSON) stay as they are.
 */
public class TinylogTracer implements Trace.ITracer {
    @Override
    public void d(String tag, String msg) {
        Logger.debug(tag + ": " + msg);
    }

    @Override
    public void d(String tag, String msg, Throwable t) {
        Logger.debug(t, tag + ": " + msg);
    }

    @Override
    public void i(String tag, String msg) {
        Logger.info(tag + ": " + msg);
    }

    @Override
    public void i(String tag, String msg, Throwable t) {
        Logger.info(t, tag + ": " + msg);
    }

    @Override
    public void w(String tag, String msg) {
        Logger.warn(tag + ": " + msg);
    }

    @Override
    public void w(String tag, String msg, Throwable t) {
        Logger.warn(t, tag + ": " + msg);
    }

    @Override
    public void e(String tag, String msg) {
        Logger.error(tag + ": " + msg);
    }

    @Override
    public void e(String tag, String msg, Throwable t) {
        Logger.error(t, tag + ": " + msg);
    }
}
