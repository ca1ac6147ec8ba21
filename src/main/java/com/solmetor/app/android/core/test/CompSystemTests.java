package com.solmetor.app.android.core.test;

import android.content.Context;

import com.torlerel.rt.core.Component;
import com.torlerel.rt.core.msg.ETFMessage;

import java.util.ArrayList;

/**
 * Component "CompSystemTests": the system tests, run by index on the calling thread (AppMgr's
 * worker). Each test keeps the result of its last run.
 */
public class CompSystemTests extends Component implements ISystemTests {
    private final ArrayList<SystemTestBase> mTests = new ArrayList<>();

    public CompSystemTests(String compId, Context context) {
        super(compId);
        mTests.add(new SystemTestLocation(context));
    }

    /** Copies for the UI: a test itself holds a Context and its listeners. */
    @Override
    public ArrayList<SystemTestBase> getAllTests() {
        ArrayList<SystemTestBase> copies = new ArrayList<>();
        for (SystemTestBase test : mTests) {
            copies.add(test.getCopy());
        }
        return copies;
    }

    @Override
    public SystemTestResult setUserResult(int index, SystemTestResult result) {
        mTests.get(index).result = result;
        return result;
    }

    @Override
    public SystemTestResult addCallBackMsg(int index, String message) {
        SystemTestResult result = mTests.get(index).result;
        result.setMessage(result.getMessage() + "\n" + message);
        return result;
    }

    /** A skipped test gives its last result, so the results stand in the order of the tests. */
    @Override
    public ArrayList<SystemTestResult> runAllTests() {
        ArrayList<SystemTestResult> results = new ArrayList<>();
        for (int i = 0; i < mTests.size(); i++) {
            results.add(mTests.get(i).mSkipInAllTests ? mTests.get(i).result : runTest(i));
        }
        return results;
    }

    @Override
    public SystemTestResult runTest(int index) {
        SystemTestBase test = mTests.get(index);
        test.result = test.run();
        return test.result;
    }

    @Override
    public void trigger(ETFMessage msg) {
    }

    @Override
    public void onTimer(int timerId) {
    }
}
