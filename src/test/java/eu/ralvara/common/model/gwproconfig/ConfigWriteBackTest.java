/*
 * Round-trip tests for writing a GW_PRO configuration back to the box, run under Robolectric with
 * a plain Application. readConfig builds a config as if just read from the shared BOX fixture.
 * Each test then has GWProOBUConfigHelper build a write request. cparams pulls the request's
 * parameter list out, and toParams turns that list back into GWProParams. A fresh
 * GWProConfigCategories parses those params through setConfigFromOBU or setConfigFromTemplate, and
 * the test checks that the result agrees with what was entered or read.
 */
package eu.ralvara.common.model.gwproconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.solmetor.app.proxy.maintenance.helper.GWProOBUConfigHelper;
import com.torlerel.rt.core.fvdata.FvDataList;
import com.torlerel.rt.core.fvdata.IFvData;

import eu.ralvara.common.model.GWProConfig;
import eu.ralvara.common.model.GWProParams;
import eu.ralvara.common.model.OBU;
import eu.ralvara.common.model.OBUParam;

/**
 * The parameters built for the box from the model (GWProOBUConfigHelper) and the model read back
 * from them must agree.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConfigWriteBackTest {

    /**
     * Sets up a config as it stands right after reading the box: init for a GW_PRO OBU, set and
     * confirm the host name, then feed in the BOX parameters and one signal.
     */
    private static GWProConfig readConfig() throws Exception {
        GWProConfig cfg = new GWProConfig();
        cfg.init(new OBU(OBU.OBUType.GW_PRO));
        cfg.setHostName("GWPRO-1", false, true);
        cfg.confirmHostName("GWPRO-1");
        // The signal lists 11223344 as an unconfigured internal sensor, which is the id the first
        // test later puts on axle 2.
        cfg.updateConfig(GWProConfigCategoriesTest.BOX, GWProConfigCategoriesTest.signals(
                "arr_TpmsTireInternUnconfiguredSensors", "[  s: 11223344 ]"));
        return cfg;
    }

    /**
     * The parameters to write sit nested under CPARAMS in the request, and only that list is
     * checked or parsed back.
     */
    private static FvDataList cparams(FvDataList req) throws Exception {
        return req.getItemOrThrow("CPARAMS", FvDataList.class);
    }

    /**
     * Each written item becomes an OBUParam with the item's feature as its name and the item's
     * value as its value, typed OTHER. This is the form setConfigFromOBU reads.
     */
    private static GWProParams toParams(FvDataList cparams) {
        ArrayList<OBUParam> list = new ArrayList<>();
        for (IFvData item : cparams) {
            list.add(new OBUParam(item.getFeature(), item.getValue(), OBUParam.fv_type.OTHER));
        }
        GWProParams p = new GWProParams();
        p.setParams(list);
        return p;
    }

    @Test
    public void changedParametersAreWrittenAtTheReadPositions() throws Exception {
        GWProConfig cfg = readConfig();
        GWProConfigCategories obu = cfg.getObuConfigValues();
        GWProConfigCategories user = cfg.getUserInputConfigValues();
        assertNull("nothing changed, nothing to write",
                cparams(GWProOBUConfigHelper.buildConfigList2Write(cfg, false, 0L)).findItem("p_TpmsEnabled"));

        // Tire positions are "axle_tire" indexes into the axle list. "2_0" is written as the …021
        // parameters and "1_0" as the …011 ones.
        user.applyParamChange("TPMS_SENSOR_ID", "11223344", "2_0", obu);
        user.applyParamChange("TPMS_NOM_PRESSURE", "900", "2_0", obu);
        // Emptying tire 1_0 removes the box's sensor there, so p_SensorPosition011 is written as
        // 0.
        user.applyParamChange("TPMS_SENSOR_EMPTY", "0A1B2C3D", "1_0", obu);
        // With CAN2 switched off, the frigo entry drops out of p_MOMsgAddMod3DIs and
        // arr_ELB_ICMState stays (see the assertion below).
        user.applyParamChange("GROUP_CAN2", "false", obu);
        user.applyParamChange("RS232_1_TYPE", "COOLING_SYSTEM", obu);
        user.applyParamChange("RS232_1_PRODUCT", "IBOX", obu);
        cfg.confirmObuPin("GWPRO-1", null);
        FvDataList p = cparams(GWProOBUConfigHelper.buildConfigList2Write(cfg, false, 0L));

        // The sensor id text "11223344" is written as the decimal value of those hex digits.
        assertEquals(String.valueOf(0x11223344L), p.findItem("p_SensorPosition021").getValue());
        assertEquals("900", p.findItem("p_NominalPressure021").getValue());
        assertEquals("1", p.findItem("p_CompensatePressure021").getValue());
        assertEquals("0", p.findItem("p_SensorPosition011").getValue());
        assertEquals("IBox", p.findItem("p_TemperReaderType").getValue());
        assertEquals("1", p.findItem("p_mod_CoolUnitActive").getValue());
        assertEquals("frigo signal removed, door lock kept", "arr_ELB_ICMState", p.findItem("p_MOMsgAddMod3DIs").getValue());

        // The box's answer is simulated as the written items followed by all BOX params, so the
        // parameters that were not written still have their box values.
        GWProConfigCategories readBack = new GWProConfigCategories(OBU.OBUType.GW_PRO);
        ArrayList<OBUParam> all = new ArrayList<>(toParams(p).getParams());
        all.addAll(GWProConfigCategoriesTest.BOX.getParams());
        GWProParams after = new GWProParams();
        after.setParams(all);
        readBack.setConfigFromOBU(after, null);
        assertFalse(readBack.can2Config.isActivated);
        assertEquals("11223344", readBack.tpmsConfig.getAxleList().get(2).get(0).getSensorID());
        assertEquals(TPMSTire.tpmsTireState.NONE, readBack.tpmsConfig.getAxleList().get(1).get(0).getTireState());
        assertEquals(RS232Config.rs232_product.IBOX, readBack.rs232_1Config.getProduct());
        // False here means the box, read back after the write, now holds what the user entered for
        // RS232 port 1 and CAN2.
        assertFalse("the written values no longer differ", readBack.rs232_1Config.isChangeDetected(user.rs232_1Config)
                || readBack.can2Config.isChangeDetected(user.can2Config));
    }

    @Test
    public void fullWriteReadsBackAsTheSameConfiguration() throws Exception {
        GWProConfig cfg = readConfig();
        GWProConfigCategories obu = cfg.getObuConfigValues();
        FvDataList req = GWProOBUConfigHelper.buildConfigList2Write(cfg, true, 0L);
        // The returned request replaces req, and it is the one parsed below.
        req = GWProOBUConfigHelper.buildConfigList2WriteTempRecorder(cfg, true, req);

        GWProConfigCategories tpl = new GWProConfigCategories(OBU.OBUType.GW_PRO);
        tpl.setConfigFromOBU(toParams(cparams(req)), null);
        assertEquals(obu.tpmsConfig.getType(), tpl.tpmsConfig.getType());
        assertEquals(obu.tpmsConfig.getCntAxles(), tpl.tpmsConfig.getCntAxles());
        // 850 is BOX's p_NominalPressure011, that is, axle 1, tire 0.
        assertEquals(Integer.valueOf(850), tpl.tpmsConfig.getAxleList().get(1).get(0).getNominalPressure());
        assertEquals(obu.ebsConfig.getTypeConfigured(), tpl.ebsConfig.getTypeConfigured());
        assertEquals(obu.rs232_1Config.getProduct(), tpl.rs232_1Config.getProduct());
        assertEquals(obu.can2Config.getType(), tpl.can2Config.getType());
        assertEquals(obu.inOutConfig.getInOutFunction(InOutConfig.InOutId.DIG_IN_2),
                tpl.inOutConfig.getInOutFunction(InOutConfig.InOutId.DIG_IN_2));
        // KAMMER2 comes from the "ID1_Kammer2" field of BOX's p_TempRecTempSensor1 and has to
        // survive the temp recorder write.
        assertEquals(TempSensor.Position.KAMMER2, tpl.tempRecorderConfig.getSensorByIndex(0).getSensorPosition());
        assertTrue(tpl.truckIdConfig.isActivated);

        GWProConfigCategories user = new GWProConfigCategories(OBU.OBUType.GW_PRO);
        // The box's own categories serve as the reference. Every template value equals the box
        // value, so no change may be detected.
        user.setConfigFromTemplate(toParams(cparams(req)), obu);
        assertFalse("the box's own template changes nothing", obu.isChangeDetected(user));
    }
}
