/*
 * Tests for GWProConfigCategories, the per-category model of a GW_PRO configuration. The params
 * and signals helpers build box answers from name/value pairs. BOX is one full parameter set, and
 * readBox parses it together with matching signals. The tests then cover how parameters fill the
 * categories, and how user input applied with applyParamChange is compared against the box
 * categories: detected as a change, judged complete and cleared per group. They also cover how
 * TPMS tire input maps onto the axle layout and how templates are taken over. ConfigWriteBackTest
 * reuses params, signals and BOX.
 */
package eu.ralvara.common.model.gwproconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.junit.Test;

import com.solmetor.app.proxy.maintenance.helper.GWProTPMSNominalPressureWarningsHelper;

import eu.ralvara.common.model.GWProParams;
import eu.ralvara.common.model.GWProSignals;
import eu.ralvara.common.model.OBU;
import eu.ralvara.common.model.OBUParam;
import eu.ralvara.common.model.OBUSignal;

public class GWProConfigCategoriesTest {

    /** Parameters as name/value pairs (all typed STRING, the parser reads the text). */
    static GWProParams params(String... kv) {
        ArrayList<OBUParam> list = new ArrayList<>();
        // Pairs are read two at a time. An odd count would index past the end and throw
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < kv.length; i += 2) {
            list.add(new OBUParam(kv[i], kv[i + 1], OBUParam.fv_type.STRING));
        }
        GWProParams p = new GWProParams();
        p.setParams(list);
        return p;
    }

    /**
     * Builds signals from name/value pairs. Each one is marked VALID and carries its value as
     * text, under the group name "group".
     */
    static GWProSignals signals(String... kv) {
        ArrayList<OBUSignal> list = new ArrayList<>();
        for (int i = 0; i < kv.length; i += 2) {
            OBUSignal s = new OBUSignal(kv[i], "group");
            s.setState(OBUSignal.signalState.VALID);
            s.setValue(kv[i + 1]);
            list.add(s);
        }
        GWProSignals s = new GWProSignals();
        s.setSignals(list);
        return s;
    }

    /**
     * One full box answer shared by both test classes. The customer and comment values contain
     * commas, and the tests expect them back intact. The NONE entries and the empty
     * p_TemperReaderType_2 describe unused slots.
     */
    static final GWProParams BOX = params(
            "p_maint_install", "NAME:Anna,DATE:2024-01-02,CUSTOMER:ACME, Inc.,JOB:42",
            "p_maint_vehicle", "VIN:WX1,TYPE:TRAILER,AXLES:3,LOCATION:front,COMMENT:a, b",
            "p_LicencePlate", "AB-12",
            "p_EbsAutoConfigureMode", "2", "p_EbsAutoConfigureType", "2",
            "p_MOMsgAddDIs", "x,arr_EbpmsHistogram,int_EbsWabDtcLisCurTim",
            "p_EbsExtendedFunctionActivation", String.valueOf(0x01000001L),
            "p_TpmsEnabled", "1", "p_TpmsType", "idem", "p_TpmsNumAxles", "2", "p_TpmsTwinTires", "0",
            "p_SensorPosition011", String.valueOf(0x0A1B2C3DL), "p_CompensatePressure011", "1",
            "p_NominalPressure011", "850", "p_SensorPosition012", "0",
            "p_mod_CoolUnitActive", "1", "p_TemperReaderType", "DC600",
            "p_mod_CoolUnit2Active", "0", "p_TemperReaderType_2", "", "p_ELB_Serialport", "/dev/ttymxc1",
            "p_MOMsgAddMod3DIs", "arr_FrigoblockFk25i35iId32,arr_ELB_ICMState",
            "p_HwDigital_1", "AIRSAVE", "p_HwDigital_2", "DOOR_INV", "p_HwDigital_3", "DIG_OUT", "p_HwAnalog_1", "7",
            "p_bleDigital_1", "ble_s1,Sensor1,REEFER", "p_bleDigital_2", "NONE,NONE,NONE",
            "p_TempRecEnabled", "1", "p_TempRecTempSensor1", "t1,AA:BB,BLE,ID1_Kammer2,2024-01-01T00:00:00,-20.0,0.3,0.0,-0.1",
            "p_TempRecTempSensor2", "NONE,NONE,NONE,NONE_NONE,,",
            "p_mod_BLE", "3");

    /**
     * Parses BOX with signals for the detected EBS type, a software version, two unconfigured
     * internal sensors (0A1B2C3D is also fitted at p_SensorPosition011), a BLE scan and a digital
     * input.
     */
    static GWProConfigCategories readBox() {
        GWProConfigCategories obu = new GWProConfigCategories(OBU.OBUType.GW_PRO);
        obu.setConfigFromOBU(BOX, signals("int_EbsTypeDetected", "2", "int_SWVersion", "1.2.3",
                "arr_TpmsTireInternUnconfiguredSensors", "[  s: 11223344, s: 0A1B2C3D ]",
                "ble_Scan", "[  Sensor1: -60, Sensor9: -70 ]", "hw_In1", "1"));
        return obu;
    }

    @Test
    public void boxParametersAndSignalsFillTheCategories() {
        GWProConfigCategories obu = readBox();

        InstallConfig inst = obu.installConfig;
        // assertSame holds because boxed true is always the Boolean.TRUE instance; a separately
        // constructed Boolean would fail it.
        assertSame(Boolean.TRUE, inst.isActivated);
        assertEquals("ACME, Inc.", inst.getCustomer());
        assertEquals("42", inst.getJob());
        assertEquals(InstallConfig.vehicle_type.TRAILER, inst.getType());
        assertEquals(Integer.valueOf(3), inst.getNumAxles());
        assertEquals("a, b", inst.getInstallComment());
        // BOX has p_LicencePlate but no asset name parameter, hence legacy plate yes and legacy
        // asset name no.
        assertTrue(inst.getConfigHasLegacyLicPlate());
        assertFalse(inst.getConfigHasLegacyAssetName());

        EBSConfig ebs = obu.ebsConfig;
        // Both the configured type (p_EbsAutoConfigureType "2") and the detected signal
        // (int_EbsTypeDetected "2") read as WABCO_TEBS_E.
        assertEquals(EBSConfig.ebsType.WABCO_TEBS_E, ebs.getTypeConfigured());
        assertEquals(EBSConfig.ebsType.WABCO_TEBS_E, ebs.getTypeDetected());
        assertSame(Boolean.TRUE, ebs.isEbpmsTransmissionEnabled());
        assertSame(Boolean.TRUE, ebs.isWabcoDtcsEnabled());

        TPMSConfig tpms = obu.tpmsConfig;
        assertEquals(TPMSConfig.tpmsType.IDEM_TPMS, tpms.getType());
        assertEquals(TPMSConfig.ebsDataTransType.UN_ECE_R141, tpms.getEbsDataTransmissionType());
        assertEquals("1.2.3", tpms.getSwVersion());
        // Index 0 of the axle list holds the spares, so p_TpmsNumAxles 2 gives 3 entries.
        assertEquals("spares + 2 axles of 2 tires", 3, tpms.getAxleList().size());
        TPMSTire tire = tpms.getAxleList().get(1).get(0);
        // p_SensorPosition011 holds the sensor as a decimal number, and the tire reports it back
        // as the hex text "0A1B2C3D".
        assertEquals(TPMSTire.tpmsTireState.SET, tire.getTireState());
        assertEquals("0A1B2C3D", tire.getSensorID());
        assertEquals(TPMSSensor.TPMSSensorType.INTERNAL, tire.getSensor().getSensorInstallationType());
        assertEquals(Integer.valueOf(850), tire.getNominalPressure());
        // p_SensorPosition012 is 0, so the second tire of axle 1 has no sensor.
        assertEquals(TPMSTire.tpmsTireState.NONE, tpms.getAxleList().get(1).get(1).getTireState());
        // The unconfigured signal lists both sensors, yet only two entries exist. The fitted
        // 0A1B2C3D is not listed twice, and 11223344 is the unused one.
        assertEquals("fitted + one unconfigured sensor", 2, tpms.getSensorList().size());
        assertSame(Boolean.FALSE, tpms.getSensorList().get(1).sensorUsed);

        // p_TemperReaderType DC600 with p_mod_CoolUnitActive 1 makes port 1 a data recorder with
        // product DATACOLD600.
        assertEquals(RS232Config.rs232_product.DATACOLD600, obu.rs232_1Config.getProduct());
        assertEquals(RS232Config.rs232_type.DATA_RECORDER, obu.rs232_1Config.getType());
        assertEquals("lock on port 2", RS232Config.rs232_type.LOCK_SYSTEM, obu.rs232_2Config.getType());
        assertSame(Boolean.TRUE, obu.rs232_2Config.isActivated);
        // The CAN2 type follows the frigo entry in p_MOMsgAddMod3DIs.
        assertEquals(CAN2Config.can2_type.FB_FK25_FK35I_W_TRAILER, obu.can2Config.getType());

        InOutConfig io = obu.inOutConfig;
        assertEquals(InOutConfig.InOutFunction.AIRSAVE, io.getInOutFunction(InOutConfig.InOutId.DIG_IN_1));
        assertEquals(InOutConfig.InOutFunction.DOOR_STATE_INV, io.getInOutFunction(InOutConfig.InOutId.DIG_IN_2));
        // The analog value "7" gives function ERROR, but the raw value is kept for display.
        assertEquals(InOutConfig.InOutFunction.ERROR, io.getInOutFunction(InOutConfig.InOutId.ANA_IN_1));
        assertEquals("7", io.getActualParamValue(InOutConfig.InOutId.ANA_IN_1));
        assertFalse(io.isInOutSupported(InOutConfig.InOutId.DIG_IN_4));
        InOutSensor bt = io.getBtSensorById(InOutConfig.InOutId.BT_IN_1);
        assertEquals("ble_s1", bt.getSignalName());
        // Detection and strength come from the ble_Scan entry "Sensor1: -60".
        assertTrue("seen in ble_Scan", bt.getDetected());
        assertEquals("-60", bt.getSignalStrength());
        // Sensor9 is scanned but not configured. Looking it up by name yields a sensor with id
        // NONE, not null.
        assertEquals(InOutConfig.InOutId.NONE, io.getBtSensorByName("Sensor9").getId());
        assertEquals(1, io.getConfigSignals().size());

        TempRecorderConfig tr = obu.tempRecorderConfig;
        TempSensor t1 = tr.getSensorByNr(TempSensor.TempNr.TEMP1);
        // The fourth field of p_TempRecTempSensor1, "ID1_Kammer2", supplies both the sensor id and
        // the chamber, and the last four fields form the calibration.
        assertEquals("ID1", t1.getSensorID());
        assertEquals(TempSensor.Position.KAMMER2, t1.getSensorPosition());
        assertEquals(TempSensor.SensorType.BLUETOOTH, t1.getSensorType());
        assertEquals("-20.0,0.3,0.0,-0.1", t1.getSensorCalibration());
        assertNull(tr.getSensorByIndex(1).getSensorID());
        assertEquals(TempSensor.TempNr.TEMP2, tr.getTempNrFromIndex(1));
        // The box has only the TEMP1 and TEMP2 slots, so index 2 maps to NONE.
        assertEquals("no slot 3 on the box", TempSensor.TempNr.NONE, tr.getTempNrFromIndex(2));
        assertSame(Boolean.TRUE, obu.truckIdConfig.isActivated);
    }

    @Test
    public void changeDetectionCompletenessAndReset() {
        GWProConfigCategories obu = readBox();
        GWProConfigCategories user = new GWProConfigCategories(OBU.OBUType.GW_PRO);
        user.syncWithObu(obu);
        assertFalse(obu.isChangeDetected(user));
        // The box's analog input reads as ERROR, which keeps the configuration incomplete until a
        // real function such as FUEL_STD is chosen.
        assertFalse("the box reports an unknown analog function", obu.isConfigComplete(user));
        user.applyParamChange("INOUT_FUNCTION", "FUEL_STD", "ANA_IN_1", obu);
        assertTrue(obu.isConfigComplete(user));

        // applyParamChange returns true for a known field even when the value equals the box's,
        // and false for an unknown field name.
        assertTrue(user.applyParamChange("CAN2_TYPE", "FB_FK25_FK35I_W_TRAILER", obu));
        assertFalse("same value as the box", obu.can2Config.isChangeDetected(user.can2Config));
        assertFalse(user.applyParamChange("NO_SUCH_FIELD", "x", obu));

        // Switching TPMS off counts as a change. Switching it back on, with no other TPMS input,
        // returns to no change.
        user.applyParamChange("GROUP_TPMS", "false", obu);
        assertTrue(obu.tpmsConfig.isChangeDetected(user.tpmsConfig));
        assertFalse(obu.tpmsConfig.isCategoryEnabled(user.tpmsConfig));
        user.applyParamChange("GROUP_TPMS", "true", obu);
        assertFalse("switched back", obu.tpmsConfig.isChangeDetected(user.tpmsConfig));

        user.applyParamChange("RS232_1_TYPE", "COOLING_SYSTEM", obu);
        assertTrue(obu.rs232_1Config.isChangeDetected(user.rs232_1Config));
        // A cooling system on RS232 port 1 is incomplete until a product is chosen.
        assertFalse("cooling system without product", obu.rs232_1Config.isConfigComplete(user.rs232_1Config));
        user.applyParamChange("RS232_1_PRODUCT", "IBOX", obu);
        assertTrue(obu.rs232_1Config.isConfigComplete(user.rs232_1Config));

        user.applyParamChange("INOUT_FUNCTION", "UNKNOWN", "DIG_IN_2", obu);
        assertFalse("unknown function", obu.inOutConfig.isConfigComplete(user.inOutConfig));
        // An empty signal name with the sensor name unassigns BT_IN_1, so looking it up by id then
        // returns null.
        user.applyParamChange("INOUT_SENSOR", ",Sensor1", "BT_IN_1", obu);
        assertTrue(obu.inOutConfig.isChangeDetected(user.inOutConfig));
        assertNull(user.inOutConfig.getBtSensorById(InOutConfig.InOutId.BT_IN_1));

        // A used temperature sensor with chamber NONE is incomplete. Switching the whole category
        // off makes it complete again.
        user.applyParamChange("TEMP_REC_SENSOR_POS", "NONE", "TEMP1", obu);
        assertFalse("used sensor without chamber", obu.tempRecorderConfig.isConfigComplete(user.tempRecorderConfig));
        user.applyParamChange("GROUP_TEMP_REC", "false", obu);
        assertTrue(obu.tempRecorderConfig.hasCategoryActiveValueChanged(user.tempRecorderConfig));
        assertTrue("switched off counts as complete", obu.tempRecorderConfig.isConfigComplete(user.tempRecorderConfig));

        // EBS type NONE counts as "not chosen", not as a change.
        user.applyParamChange("EBS_TYPE", "NONE", obu);
        assertFalse("NONE means not chosen", obu.ebsConfig.isChangeDetected(user.ebsConfig));
        // An empty minimum weight requests a reset, but the box has no value to reset, so this is
        // no change.
        user.applyParamChange("EBS_EBPMS_MIN_WEIGHT", "", obu);
        assertTrue(user.ebsConfig.getMinWeightEbpms().isResetRequested());
        assertFalse("nothing to reset on the box", obu.ebsConfig.isChangeDetected(user.ebsConfig));

        // STATIONARY needs a position. The DROID_POS sub-key takes "lat,lon" text, split into
        // latitude 48.1 and the longitude.
        user.applyParamChange("INSTALL_VEHICLE_TYPE", "STATIONARY", obu);
        assertFalse("stationary needs a position", obu.installConfig.isConfigComplete(user.installConfig));
        user.applyParamChange("INSTALL_STATIONARY_POS", "DROID_POS", "48.1,11.5", obu);
        assertTrue(obu.installConfig.isConfigComplete(user.installConfig));
        assertEquals("48.1", user.installConfig.getStationary_pos_data().getDroidLat());

        // clearValues drops the input of one group only. GROUP_FINAL then clears the rest, after
        // which nothing differs from the box.
        user.clearValues("GROUP_RS232", obu);
        assertFalse(obu.rs232_1Config.isChangeDetected(user.rs232_1Config));
        assertTrue("other groups keep their input", obu.inOutConfig.isChangeDetected(user.inOutConfig));
        user.clearValues("GROUP_FINAL", obu);
        assertFalse(obu.isChangeDetected(user));
    }

    @Test
    public void tpmsTireInputFollowsTheLayout() {
        GWProConfigCategories obu = readBox();
        GWProConfigCategories user = new GWProConfigCategories(OBU.OBUType.GW_PRO);
        user.syncWithObu(obu);
        TPMSConfig u = user.tpmsConfig;

        // A sensor id new to tire 1_1 marks that tire CHANGED_NEW and the sensor as used.
        user.applyParamChange("TPMS_SENSOR_ID", "11223344", "1_1", obu);
        TPMSTire t = u.getAxleList().get(1).get(1);
        assertEquals(TPMSTire.tpmsTireState.CHANGED_NEW, t.getTireState());
        assertSame(Boolean.TRUE, u.getSensorList().get(0).sensorUsed);
        // Entering the id the box already has at 1_0, even in lower case, leaves that tire at
        // NONE, so the id comparison ignores case.
        user.applyParamChange("TPMS_SENSOR_ID", "0a1b2c3d", "1_0", obu);
        assertEquals("the sensor the box already has there", TPMSTire.tpmsTireState.NONE,
                u.getAxleList().get(1).get(0).getTireState());
        // Emptying a tire that the box has a sensor on marks it CHANGED_EMPTY.
        user.applyParamChange("TPMS_SENSOR_EMPTY", "0A1B2C3D", "1_0", obu);
        assertEquals(TPMSTire.tpmsTireState.CHANGED_EMPTY, u.getAxleList().get(1).get(0).getTireState());
        assertTrue(obu.tpmsConfig.isChangeDetected(u));

        // An empty tire part sets the pressure for the whole axle: "2_" reaches tire 1 of axle 2
        // and leaves axle 1 untouched. With "_", the spare axle at index 0 gets 700 as well.
        user.applyParamChange("TPMS_NOM_PRESSURE", "900", "2_", obu);
        assertEquals(Integer.valueOf(900), u.getAxleList().get(2).get(1).getNominalPressure());
        assertNull(u.getAxleList().get(1).get(0).getNominalPressure());
        user.applyParamChange("TPMS_NOM_PRESSURE", "700", "_", obu);
        assertEquals(Integer.valueOf(700), u.getAxleList().get(0).get(1).getNominalPressure());

        // With twin tires and 3 axles the list has spares plus 3 axles of 4 tires. The input
        // entered at 1_1 moves to index 2, its physical position in the twin layout.
        user.applyParamChange("TPMS_TWIN_TIRES", "true", obu);
        user.applyParamChange("TPMS_CNT_AXLES", "3", obu);
        assertEquals(4, u.getAxleList().size());
        assertEquals(4, u.getAxleList().get(3).size());
        TPMSTire inner = u.getAxleList().get(1).get(2);
        assertEquals("input kept on its physical position", TPMSTire.tpmsTireState.CHANGED_NEW, inner.getTireState());
        // Worked example of the index strings: (0, 12) gives "01" and (1, 5) gives "2". Appending
        // the int 1 then yields "011" and "21".
        assertEquals("011", TPMSConfig.getAxleIndexStringFromInt(0, 12) + 1);
        assertEquals("21", TPMSConfig.getAxleIndexStringFromInt(1, 5) + 1);

        // Clearing the TPMS group restores the box's layout of spares plus 2 axles.
        user.clearValues("GROUP_TPMS", obu);
        assertEquals("layout of the box again", 3, user.tpmsConfig.getAxleList().size());
        assertFalse(obu.isChangeDetected(user));
    }

    @Test
    public void nominalPressureOfEachTwinTireIsChecked() {
        GWProConfigCategories obu = new GWProConfigCategories(OBU.OBUType.GW_PRO);
        obu.setConfigFromOBU(params("p_TpmsEnabled", "1", "p_TpmsType", "idem", "p_TpmsNumAxles", "1", "p_TpmsTwinTires", "1",
                "p_SensorPosition010", "1", "p_NominalPressure010", "850", "p_SensorPosition011", "2", "p_NominalPressure011", "850",
                "p_SensorPosition012", "3", "p_NominalPressure012", "850", "p_SensorPosition013", "4"), signals());
        assertTrue("the outer tire on the right has none",
                GWProTPMSNominalPressureWarningsHelper.getNominalPressureWarnings(obu.tpmsConfig, null).getNotAllSetWarning());
    }

    @Test
    public void templateTakesOnlyDifferingValues() {
        GWProConfigCategories obu = readBox();
        GWProConfigCategories user = new GWProConfigCategories(OBU.OBUType.GW_PRO);
        GWProParams tpl = params("p_TpmsEnabled", "1", "p_TpmsType", "idem", "p_TpmsNumAxles", "2",
                "p_TpmsTwinTires", "0", "p_NominalPressure012", "950", "p_mod_CoolUnitActive", "1",
                "p_TemperReaderType", "IBox", "p_maint_vehicle", "TYPE:TRUCK,AXLES:3,LOCATION:front,COMMENT:");
        user.setConfigFromTemplate(tpl, obu);
        assertNull("unchanged TPMS type stays unset", user.tpmsConfig.getType());
        assertEquals(Integer.valueOf(950), user.tpmsConfig.getAxleList().get(1).get(1).getNominalPressure());
        assertEquals(RS232Config.rs232_product.IBOX, user.rs232_1Config.getProduct());
        assertNull("vehicle info only in full mode", user.installConfig.getType());
        user.setFullConfigFromTemplate(tpl, obu);
        assertEquals(InstallConfig.vehicle_type.TRUCK, user.installConfig.getType());
        assertNull(user.installConfig.getNumAxles());
    }
}
