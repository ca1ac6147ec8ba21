/*
 * Checks the capability objects that OBUHelper returns for each box type, and for GW_BASIC for
 * each write stage. A null or unknown type gives null. GW_PRO supports the second interfaces, air
 * save and calibration but not standalone TPMS, and GW_BASIC is the reverse. The stage number
 * splits the basic box's config sections between stages, while diagnostics stay available in both.
 */
package eu.ralvara.common.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import eu.ralvara.common.model.OBU;
import eu.ralvara.common.model.gwproconfig.TPMSConfig;

public class OBUHelperTest {

    @Test
    public void capabilitiesPerBoxTypeAndFirmware() {
        assertNull(OBUHelper.getCapabilities(null));
        // Even with a stage number, an UNKOWN type yields no capabilities.
        assertNull(OBUHelper.getCapabilities(OBU.OBUType.UNKOWN, 2));

        IOBUCapabilities pro = OBUHelper.getCapabilities(OBU.OBUType.GW_PRO);
        assertTrue(pro.supportsRs232_2Config() && pro.supportsCan2Config() && pro.supportsAirSave()
                && pro.supportsTempRecCalibration());
        assertFalse(pro.supportsTpmsStandaloneConfig());
        // The axle limit depends on the TPMS type: 12 for IDEM_TPMS and 5 for EBS_PROVIDED on
        // GW_PRO, against 5 for IDEM_TPMS on GW_BASIC.
        assertEquals(12, pro.getMaxNumTpmsAxles(TPMSConfig.tpmsType.IDEM_TPMS));
        assertEquals(5, pro.getMaxNumTpmsAxles(TPMSConfig.tpmsType.EBS_PROVIDED));

        IOBUCapabilities basic = OBUHelper.getCapabilities(OBU.OBUType.GW_BASIC);
        assertFalse(basic.supportsRs232_1Config() || basic.supportsCan2Config() || basic.supportsAirSave()
                || basic.supportsTempRecCalibration());
        assertTrue(basic.supportsTpmsStandaloneConfig() && basic.supportsTpmsConfig() && basic.supportsInstallConfig());
        assertEquals(5, basic.getMaxNumTpmsAxles(TPMSConfig.tpmsType.IDEM_TPMS));

        // The stageless GW_BASIC object supports both install and TPMS config, while each staged
        // object supports only its own share.
        IOBUCapabilities stage1 = OBUHelper.getCapabilities(OBU.OBUType.GW_BASIC, 1);
        IOBUCapabilities stage2 = OBUHelper.getCapabilities(OBU.OBUType.GW_BASIC, 2);
        assertTrue(stage1.supportsInstallConfig() && stage1.supportsEbsConfig() && stage1.supportsInOutConfig());
        assertFalse("TPMS goes in the second write stage", stage1.supportsTpmsConfig());
        assertTrue(stage2.supportsTpmsConfig());
        assertFalse(stage2.supportsInstallConfig() || stage2.supportsEbsConfig() || stage2.supportsTruckIdConfig());
        assertTrue("diagnostics do not depend on the stage", stage2.supportsEbsDiag());
    }
}
