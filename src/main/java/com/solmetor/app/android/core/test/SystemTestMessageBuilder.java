package com.solmetor.app.android.core.test;

/**
 * Collects the lines of a test's report: the test id, the lines added on the way, then the final
 * text.
 */
public class SystemTestMessageBuilder {
    private final StringBuilder mText = new StringBuilder();

    public SystemTestMessageBuilder(SystemTestBase test) {
        mText.append(test.id).append('\n');
    }

    public void addLine(String line) {
        mText.append(line).append('\n');
    }

    public String build(String finalText) {
        return mText.toString() + finalText;
    }
}
