package com.solmetor.lib.proxy.common.appmgr;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class ThrottledRunnerMgrTest {
	private final List<String> mRuns = new ArrayList<>();

	private Runnable run(String name) {
		return () -> mRuns.add(name);
	}

	@Test
	public void burstRunsFirstAtOnceAndLastAfterTheHoldPerKey() {
		ThrottledRunnerMgr mgr = new ThrottledRunnerMgr(5);
		mgr.runThrottled(run("drv1"), "DRV");
		mgr.runThrottled(run("drv2"), "DRV");
		mgr.runThrottled(run("drv3"), "DRV");
		mgr.runThrottled(run("mdu1"), "MDU");
		assertEquals(List.of("drv1", "mdu1"), mRuns);

		mgr.onTimer(4);
		assertEquals(2, mRuns.size());
		mgr.onTimer(1);
		// only the latest of the held runnables runs, MDU had none held
		assertEquals(List.of("drv1", "mdu1", "drv3"), mRuns);

		// DRV is held again after that run; MDU is free
		mgr.runThrottled(run("drv4"), "DRV");
		mgr.runThrottled(run("mdu2"), "MDU");
		assertEquals(List.of("drv1", "mdu1", "drv3", "mdu2"), mRuns);
		mgr.onTimer(5);
		assertEquals("drv4", mRuns.get(4));

		// a key idle for a whole interval runs at once again; the interval may be given per call
		mgr.onTimer(5);
		mgr.runThrottled(run("drv5"), "DRV", 2);
		mgr.runThrottled(run("drv6"), "DRV", 2);
		mgr.onTimer(2);
		assertEquals(List.of("drv1", "mdu1", "drv3", "mdu2", "drv4", "drv5", "drv6"), mRuns);
	}
}
