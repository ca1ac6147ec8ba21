package com.solmetor.app.android.core.test;

import java.util.ArrayList;

/**
 * The "CompSystemTests" component: runs the system tests by index.
 */
public interface ISystemTests {
    ArrayList<SystemTestBase> getAllTests();

    SystemTestResult setUserResult(int index, SystemTestResult result);

    SystemTestResult addCallBackMsg(int index, String message);

    ArrayList<SystemTestResult> runAllTests();

    SystemTestResult runTest(int index);
}
