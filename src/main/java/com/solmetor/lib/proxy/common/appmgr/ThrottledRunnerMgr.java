package com.solmetor.lib.proxy.common.appmgr;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Runs a runnable at most once per interval for each key. A key that is idle runs at once and is
 * then held for its interval (in onTimer ticks); runnables arriving while it is held replace each
 * other, and the last one runs when the hold ends, which holds the key again. So a burst costs one
 * run at its start and one at its end, and the last request is never dropped.
 */
public class ThrottledRunnerMgr {
	private final int mDefaultInterval;
	private final Map<String, Entry> mEntries = new HashMap<String, Entry>();

	private static class Entry {
		int ticksLeft;
		int interval;
		Runnable pending;
	}

	public ThrottledRunnerMgr(int defaultInterval) {
		mDefaultInterval = defaultInterval;
	}

	public void runThrottled(Runnable r, String key) {
		runThrottled(r, key, mDefaultInterval);
	}

	public void runThrottled(Runnable r, String key, int interval) {
		synchronized (mEntries) {
			Entry e = mEntries.get(key);
			if (e != null) {
				e.pending = r;
				e.interval = interval;
				return;
			}
			e = new Entry();
			e.ticksLeft = interval;
			e.interval = interval;
			mEntries.put(key, e);
		}
		r.run();
	}

	/**
	 * Advances every held key by the given number of ticks. Due runnables run on the calling
	 * thread, outside the lock.
	 */
	public void onTimer(int ticks) {
		List<Runnable> due = new ArrayList<Runnable>();
		synchronized (mEntries) {
			Iterator<Entry> it = mEntries.values().iterator();
			while (it.hasNext()) {
				Entry e = it.next();
				e.ticksLeft -= ticks;
				if (e.ticksLeft > 0) {
					continue;
				}
				if (e.pending != null) {
					due.add(e.pending);
					e.pending = null;
					e.ticksLeft = e.interval;
				} else {
					it.remove();
				}
			}
		}
		for (Runnable r : due) {
			r.run();
		}
	}
}
