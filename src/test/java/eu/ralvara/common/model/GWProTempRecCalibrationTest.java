/*
 * Exercises GWProTempRecCalibration on a GW_PRO with two 1-wire temperature sensors.
 * readCalibration reads the box parameters into config categories and then into the calibration,
 * adds a live reading for sensor 1 only, and ends in CONFIG_READ. The first test checks how the
 * stored calibration is parsed. It then runs a new calibration through applyUiChange: point count,
 * set temperatures, reference readings with offsets, completeness, report header, signature and
 * resets. The second test passes saved inputs to startNewTRCalibration and checks that they are
 * restored.
 */
package eu.ralvara.common.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Date;

import org.junit.Test;

import eu.ralvara.common.model.gwproconfig.GWProConfigCategories;
import eu.ralvara.common.model.gwprotrc.TRCAdditionalData;
import eu.ralvara.common.model.gwprotrc.TRSensorCalibrationData;
import eu.ralvara.common.model.gwprotrc.TempRecCalibrationData;

public class GWProTempRecCalibrationTest {

    /**
     * Pairs up alternating name and value arguments, all typed STRING.
     */
    private static GWProParams params(String... nameValue) {
        ArrayList<OBUParam> list = new ArrayList<>();
        for (int i = 0; i < nameValue.length; i += 2) {
            list.add(new OBUParam(nameValue[i], nameValue[i + 1], OBUParam.fv_type.STRING));
        }
        GWProParams params = new GWProParams();
        params.setParams(list);
        return params;
    }

    /**
     * Builds VALID signals named int_TRTemp1 and int_TRTemp2 with the current time; a null
     * argument leaves that sensor without a signal.
     */
    private static GWProSignals temperatures(String t1, String t2) {
        ArrayList<OBUSignal> list = new ArrayList<>();
        String[] values = {t1, t2};
        for (int i = 0; i < values.length; i++) {
            if (values[i] != null) {
                OBUSignal s = new OBUSignal("int_TRTemp" + (i + 1), null);
                s.setValue(values[i]);
                s.setState(OBUSignal.signalState.VALID);
                list.add(s);
            }
        }
        GWProSignals signals = new GWProSignals();
        signals.setSignals(list);
        signals.setTimestamp(new Date());
        return signals;
    }

    /** Box with two 1-wire sensors; sensor 1 carries a stored two-point calibration. */
    private static GWProTempRecCalibration readCalibration() {
        // Going by the assertions, each sensor value lists type fields, the sensor id and a
        // timestamp, followed by reference and offset pairs: "-20.0,0.3,0.0,-0.1" gives references
        // -20.0 and 0.0 with offsets 0.3 and -0.1. The empty fields of sensor 2 give zero points.
        GWProParams params = params("p_TempRecEnabled", "1",
                "p_TempRecTempSensor1", "int_TRTemp1,NONE,1Wire,28AA_Kammer1,2024-01-01T10:00:00,-20.0,0.3,0.0,-0.1",
                "p_TempRecTempSensor2", "int_TRTemp2,NONE,1Wire,28BB_Kammer2,,",
                "p_TempRecCalibrInst", "Lab");
        GWProConfigCategories cfg = new GWProConfigCategories(OBU.OBUType.GW_PRO);
        // The config is read without temperatures; live values are supplied later.
        cfg.setConfigFromOBU(params, temperatures(null, null));
        GWProTempRecCalibration cal = new GWProTempRecCalibration();
        cal.init(new OBU(OBU.OBUType.GW_PRO));
        cal.setHostName("GWPRO-1", false, true);
        cal.confirmHostName("GWPRO-1");
        cal.setConfigFromObuConfig(cfg, params);
        // Sensor 1 reports "-201", which the readings below record as -20.1, a factor of ten.
        cal.updateSignalsFromObu(temperatures("-201", null));
        cal.updateState(GWProTempRecCalibration.State.CONFIG_READ);
        return cal;
    }

    private static boolean change(GWProTempRecCalibration cal, TempRecCalibrationData.UiDataFields field, String target, String value) {
        // The field name is the key, and target picks the point or the sensor and point, as in
        // "1_1".
        return cal.applyUiChange(field.toString(), target, value);
    }

    @Test
    public void calibrationPointsOffsetsAndCompleteness() {
        GWProTempRecCalibration cal = readCalibration();
        TRSensorCalibrationData stored = cal.getTempRecCalibrationData().getSensorsObu()[0];
        assertEquals("2024-01-01T10:00:00", stored.timestamp);
        assertEquals(2, stored.numCPoints);
        assertArrayEquals(new Float[]{-20.0f, 0.0f}, stored.fRefTemps);
        assertArrayEquals(new Float[]{0.3f, -0.1f}, stored.fOffsetTemps);
        assertEquals(0, cal.getTempRecCalibrationData().getSensorsObu()[1].numCPoints);
        assertEquals("Lab", cal.getTempRecCalibrationData().getInstituteObu());

        // Before startNewTRCalibration, every change is refused.
        assertFalse("no input before the start", change(cal, TempRecCalibrationData.UiDataFields.NUM_POINTS, null, "1"));
        // null starts a fresh calibration, not a resumed one.
        cal.startNewTRCalibration(null);
        assertEquals(GWProTempRecCalibration.State.CALIB_STARTED, cal.getState());
        // A config read during a calibration keeps CALIB_STARTED.
        cal.updateState(GWProTempRecCalibration.State.CONFIG_READ);
        assertEquals("a config read keeps the calibration", GWProTempRecCalibration.State.CALIB_STARTED, cal.getState());

        TempRecCalibrationData data = cal.getTempRecCalibrationData();
        assertTrue(change(cal, TempRecCalibrationData.UiDataFields.NUM_POINTS, null, "1"));
        // A reference reading for sensor 1, point 1 is refused until that point has a set
        // temperature.
        assertFalse("no set temperature yet", change(cal, TempRecCalibrationData.UiDataFields.SENSOR_REF_TEMP, "1_1", "-19.6"));
        assertTrue(change(cal, TempRecCalibrationData.UiDataFields.POINT_SET_TEMP, "1", "-20.0"));
        // The comma form "-19,6" parses as -19.6; with the live -20.1 the offset is -19.6 -
        // (-20.1) = 0.5, and the set temperature -20.0 and a timestamp are stored beside it.
        assertTrue(change(cal, TempRecCalibrationData.UiDataFields.SENSOR_REF_TEMP, "1_1", "-19,6"));
        TRSensorCalibrationData s1 = data.getSensorsNewCalibration()[0];
        assertEquals(-19.6f, s1.fRefTemps[0], 0.001f);
        assertEquals(-20.1f, s1.fRecTemps[0], 0.001f);
        assertEquals("offset = reference - recorder", 0.5f, s1.fOffsetTemps[0], 0.001f);
        assertEquals(-20.0f, s1.fCPointTemp[0], 0.001f);
        assertNotNull(s1.calibTimestamps[0]);
        assertTrue(data.isDataEntryStarted());
        // Once a reading exists, both the point count and the sensor selection are locked.
        assertFalse("points fixed once entry started", change(cal, TempRecCalibrationData.UiDataFields.NUM_POINTS, null, "3"));
        assertFalse("sensors fixed once entry started", change(cal, TempRecCalibrationData.UiDataFields.INCLUDED_SENSORS, null,
                "true,false,false,false,false,false,false,false"));

        assertFalse("sensor 2 still open", data.isCalibrationDataComplete());
        // Both sensors are included, and sensor 2 has no live signal; once "-198" arrives the
        // reading is accepted and the one point is complete for both.
        assertFalse("sensor 2 has no live temperature", change(cal, TempRecCalibrationData.UiDataFields.SENSOR_REF_TEMP, "2_1", "-19.0"));
        cal.updateSignalsFromObu(temperatures("-201", "-198"));
        assertTrue(change(cal, TempRecCalibrationData.UiDataFields.SENSOR_REF_TEMP, "2_1", "-19.0"));
        assertTrue(data.isCalibrationDataComplete());

        // signing needs the header, place and auditor
        assertFalse(change(cal, TempRecCalibrationData.UiDataFields.DATA_SIGNATURE_FILE_NAME, null, "sig.png"));
        String[][] header = {{"DATA_CUSTOMER", "Kunde"}, {"DATA_LIC_PLATE", "AB-C 1"}, {"DATA_TYP_REPORT_NUMBER", "T1"},
                {"DATA_REF_MANUFACTURER", "M"}, {"DATA_REF_TYPE", "R"}, {"DATA_REF_SERIAL_NR", "S"},
                {"DATA_REF_CALIBRATION_NR", "C"}, {"DATA_REF_CALIBRATION_DATE", "01.01.2024"},
                {"DATA_REF_NEXT_CALIBRATION", "01.01.2026"}, {"DATA_INSTITUTE", "Lab"}, {"DATA_LOCATION", "Ulm"},
                {"DATA_SIGNATURE_AUDITOR", "Name"}};
        // Header keys are given as raw strings, and each one must be accepted; the key serves as
        // the failure message.
        for (String[] h : header) {
            assertTrue(h[0], cal.applyUiChange(h[0], null, h[1]));
        }
        assertFalse("not signed yet", cal.isDataReady4Obu());
        // Signing fills the signature date and the next calibration date, which makes the data
        // ready for the box.
        assertTrue(change(cal, TempRecCalibrationData.UiDataFields.DATA_SIGNATURE_FILE_NAME, null, "sig.png"));
        TRCAdditionalData add = data.getAddData();
        assertNotNull(add.getSignature_date());
        assertNotNull(add.getSignature_date_next_calibration());
        assertTrue(cal.isDataReady4Obu());

        // a new set temperature drops the readings of that point
        assertTrue(change(cal, TempRecCalibrationData.UiDataFields.POINT_SET_TEMP, "1", "-25.0"));
        assertNull(s1.fRefTemps[0]);
        assertFalse(cal.isDataReady4Obu());
        // Resetting the entry flag unlocks the point count, so 3 is accepted and sensor 1 then has
        // 3 points.
        assertTrue(change(cal, TempRecCalibrationData.UiDataFields.RESET_DATA_ENTRY_STARTED, null, "reset"));
        assertTrue(change(cal, TempRecCalibrationData.UiDataFields.NUM_POINTS, null, "3"));
        assertEquals(3, data.getSensorsNewCalibration()[0].numCPoints);

        // Aborting returns to CONFIG_READ.
        cal.abortNewTRCalibration();
        assertEquals(GWProTempRecCalibration.State.CONFIG_READ, cal.getState());
    }

    @Test
    public void resumeRestoresTheInterruptedInputs() {
        GWProTempRecCalibration cal = readCalibration();
        TRSensorCalibrationData s1 = new TRSensorCalibrationData(0);
        // Only sensor 1 gets saved inputs; the other seven of the eight slots stay null.
        TRSensorCalibrationData[] sensors = new TRSensorCalibrationData[8];
        sensors[0] = s1;
        TempRecCalibrationData resume = new TempRecCalibrationData();
        resume.loadResumeCalibData("GWPRO-1", "GW_PRO", 1, new boolean[]{true, false, false, false, false, false, false, false},
                sensors, new TRCAdditionalData(), true);
        s1.numCPoints = 1;
        s1.fCPointTemp = new Float[]{-20.0f};
        s1.fRefTemps = new Float[]{-19.6f};
        s1.fRecTemps = new Float[]{-20.1f};
        s1.fOffsetTemps = new Float[]{0.5f};
        s1.calibTimestamps = new Date[]{new Date()};

        // Resuming restores 1 point, sets temperature -20.0 from the recorded point and excludes
        // sensor 2, though sensor 2 is still sized to one point. The data count as complete
        // because only sensor 1 is included and it has its reading.
        cal.startNewTRCalibration(resume);
        TempRecCalibrationData data = cal.getTempRecCalibrationData();
        assertEquals(Integer.valueOf(1), data.getNumPoints2Calibrate());
        assertEquals("set temperature from the recorded point", -20.0f, data.getPointSetTemperature(1), 0.001f);
        assertFalse(data.getCalibrateSensors()[1]);
        assertEquals(1, data.getSensorsNewCalibration()[1].numCPoints);
        assertTrue("only sensor 1 included, and it is done", data.isCalibrationDataComplete());
        assertTrue(data.isDataEntryStarted());
    }
}
