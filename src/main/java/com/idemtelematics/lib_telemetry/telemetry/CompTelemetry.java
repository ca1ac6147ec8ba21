package com.idemtelematics.lib_telemetry.telemetry;

import android.content.Context;

import com.torlerel.rt.core.Component;
import com.torlerel.rt.core.Trace;
import com.torlerel.rt.core.msg.ETFMessage;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Telemetry ("Telemetry"). No telemetry server is known, so events and triggers are only kept
 * locally: one line each, appended to "telemetry.log" in the app's files folder.
 */
public class CompTelemetry extends Component implements ITelemetry {

    private static final String TAG = "CompTelemetry";

    private final File mLogFile;

    /**
     * The flag (false in this app) is not used: nothing is sent anywhere.
     */
    public CompTelemetry(String shortName, Context context, boolean flag) {
        super(shortName);
        mLogFile = new File(context.getFilesDir(), "telemetry.log");
    }

    @Override
    public void trigger(ETFMessage msg) {

    }

    @Override
    public void onTimer(int timerId) {

    }

    @Override
    public void addEvent(String event) {
        append("EVENT " + event);
    }

    @Override
    public void updateLogTrigger(String trigger) {
        append("TRIGGER " + trigger);
    }

    private synchronized void append(String line) {
        String time = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US).format(new Date());
        try (FileWriter writer = new FileWriter(mLogFile, true)) {
            writer.write(time + " " + line + "\n");
        } catch (IOException e) {
            Trace.e(TAG, "cannot write " + mLogFile, e);
        }
    }
}
