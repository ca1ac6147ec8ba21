/*
 * Round-trips calibration resume data through its JSON string and checks how the save date decides
 * whether it can be resumed. A date six days back still yields the saved host name. Eight days
 * back yields null, and so does an empty string.
 */
package com.solmetor.app.proxy.maintenance.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import java.util.Date;

import eu.ralvara.common.model.gwprotrc.TempRecCalibrationData;

public class GWProCalibrationHelperTest {

    /** An interrupted calibration is offered for resuming (prefs "trc.resume") for 7 days. */
    @Test
    public void resumeIsOfferedForSevenDays() {
        TempRecCalibrationData data = new TempRecCalibrationData();
        data.setHostName("obu-4711");
        // One day in milliseconds is 86,400,000; the product is a long because the first factor is
        // 24L.
        long day = 24L * 3600 * 1000;
        long now = System.currentTimeMillis();
        assertEquals("obu-4711", GWProCalibrationHelper.getResumeCalibrationHostName(
                GWProCalibrationHelper.saveResumeData2JsonString(data, new Date(now - 6 * day))));
        assertNull(GWProCalibrationHelper.getResumeCalibrationHostName(
                GWProCalibrationHelper.saveResumeData2JsonString(data, new Date(now - 8 * day))));
        assertNull("saved calibration: nothing to resume", GWProCalibrationHelper.getResumeCalibrationHostName(""));
    }
}
