package com.solmetor.app.android.core.test;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Reply to the UI: the tests, the results of a run and, when one test ran, its index.
 */
public class SystemTestsData implements Serializable {
    private ArrayList<SystemTestBase> mTests;
    private ArrayList<SystemTestResult> mResults;
    private int mOneResultIndex = -1;

    public void setTests(ArrayList<SystemTestBase> tests) {
        mTests = tests;
    }

    public void setResults(ArrayList<SystemTestResult> results) {
        mResults = results;
    }

    public void setOneResultIndex(int index) {
        mOneResultIndex = index;
    }

    public ArrayList<SystemTestBase> getTests() {
        return mTests;
    }

    public ArrayList<SystemTestResult> getResults() {
        return mResults;
    }

    public int getOneResultIndex() {
        return mOneResultIndex;
    }
}
