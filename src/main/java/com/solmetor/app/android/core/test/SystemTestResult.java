package com.solmetor.app.android.core.test;

import java.io.Serializable;

/**
 * Outcome of one system test.
 */
public class SystemTestResult implements Serializable {
    public enum resultstate { NOT_RUN, SUCCESS, ERROR }

    private resultstate mState;
    private String mMessage;

    public SystemTestResult(resultstate state) {
        mState = state;
    }

    public static SystemTestResult createError(String message) {
        SystemTestResult r = new SystemTestResult(resultstate.ERROR);
        r.setMessage(message);
        return r;
    }

    public static SystemTestResult createSuccess(String message) {
        SystemTestResult r = new SystemTestResult(resultstate.SUCCESS);
        r.setMessage(message);
        return r;
    }

    public resultstate getResultState() {
        return mState;
    }

    public void setValue(resultstate state) {
        mState = state;
    }

    public String getMessage() {
        return mMessage;
    }

    public void setMessage(String message) {
        mMessage = message;
    }
}
