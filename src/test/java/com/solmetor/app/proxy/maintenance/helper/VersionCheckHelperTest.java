/*
 * Checks the firmware version comparison for two box types, with version strings both with and
 * without a leading "v".
 */
package com.solmetor.app.proxy.maintenance.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import eu.ralvara.common.model.OBU;

/** The outdated-firmware rule behind the dashboard, diagnostics and telematics banners. */
public class VersionCheckHelperTest {
	@Test
	public void olderPartsCountOnlyWhileTheHigherOnesEqualTheMinimum() {
		assertEquals(Boolean.TRUE, VersionCheckHelper.isOutdatedFirmware("v1.1.5", OBU.OBUType.GW_PRO));
		assertEquals(Boolean.FALSE, VersionCheckHelper.isOutdatedFirmware("v1.1.6", OBU.OBUType.GW_PRO));
		// 1.1.5 is outdated and 1.1.6 is not, yet 1.12.3 counts as current: its minor part 12
		// already exceeds 1, so the smaller patch 3 no longer counts.
		assertEquals(Boolean.FALSE, VersionCheckHelper.isOutdatedFirmware("v1.12.3", OBU.OBUType.GW_PRO));
		assertEquals(Boolean.FALSE, VersionCheckHelper.isOutdatedFirmware("v2.0.0", OBU.OBUType.GW_PRO));
		assertEquals(Boolean.TRUE, VersionCheckHelper.isOutdatedFirmware("0.61.4", OBU.OBUType.GW_BASIC));
		assertEquals(Boolean.FALSE, VersionCheckHelper.isOutdatedFirmware("0.62.0", OBU.OBUType.GW_BASIC));
		// The test expects null here rather than a Boolean for this GW_BASIC version.
		assertNull(VersionCheckHelper.isOutdatedFirmware("v0.61.5", OBU.OBUType.GW_BASIC));
	}
}
