package com.solmetor.app.android.core.test;

import android.app.Activity;

import java.io.Serializable;

/**
 * One system test. result holds the outcome of the last run.
 */
public abstract class SystemTestBase implements Serializable {
    protected String id;
    protected String description;
    protected String preconditions;
    /** Skipped when all tests run, e.g. because the test takes long. */
    protected boolean mSkipInAllTests = false;
    protected SystemTestResult result = new SystemTestResult(SystemTestResult.resultstate.NOT_RUN);

    public String getId() {
        return id;
    }

    public String getDescription() {
        return description;
    }

    public String getPreconditions() {
        return preconditions;
    }

    public SystemTestResult getResult() {
        return result;
    }

    public abstract SystemTestBase getCopy();

    public abstract SystemTestResult runUiTest(Activity activity);

    public abstract SystemTestResult run();
}
