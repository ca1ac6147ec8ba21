/*
 * A tinylog writer that sends each rendered log entry to Android logcat under one fixed tag, with
 * each tinylog level mapped to the matching Log priority. Logcat needs no opening, buffering or
 * closing, so the lifecycle hooks are empty. ProxyApplication installs it on every logging
 * reconfiguration.
 */
package com.solmetor.app.proxy.maintenance;

import android.util.Log;

import java.util.EnumSet;
import java.util.Set;

import org.pmw.tinylog.Configuration;
import org.pmw.tinylog.LogEntry;
import org.pmw.tinylog.writers.LogEntryValue;
import org.pmw.tinylog.writers.Writer;

public class LogcatWriter implements Writer {

	private static final String TAG = "ProxyMaintenance";

	@Override
	public void close() {
	}

	@Override
	public void flush() {
	}

	@Override
	public void init(Configuration configuration) {
	}

	@Override
	public void write(LogEntry logEntry) {
		switch (logEntry.getLevel()) {
		case TRACE:
			Log.v(TAG, logEntry.getRenderedLogEntry());
			break;
		case DEBUG:
			Log.d(TAG, logEntry.getRenderedLogEntry());
			break;
		case INFO:
			Log.i(TAG, logEntry.getRenderedLogEntry());
			break;
		case WARNING:
			Log.w(TAG, logEntry.getRenderedLogEntry());
			break;
		case ERROR:
			Log.e(TAG, logEntry.getRenderedLogEntry());
			break;
		// Levels not listed above are dropped without output.
		default:
			break;
		}
	}

	@Override
	public Set<LogEntryValue> getRequiredLogEntryValues() {
		// Tinylog fills in only the level and the rendered text, which are the two values write
		// reads.
		return EnumSet.of(LogEntryValue.LEVEL, LogEntryValue.RENDERED_LOG_ENTRY);
	}

}
