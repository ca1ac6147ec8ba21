/*
 * Tests for GWProDiagnosticsCategories. Timestamped box signals are routed to per-category
 * diagnostics and drive the live values and pending digital-output requests. UI input through
 * applyDiagnosticsUiChange sets category states, comments, report data and photo slots. A
 * configuration read through setConfigFromObuConfig decides which optional categories count. The
 * static CAN2Diagnostics decoders are checked on fixed frames.
 */
package eu.ralvara.common.model.gwprodiagnostics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import org.junit.Test;

import eu.ralvara.common.model.GWProParams;
import eu.ralvara.common.model.GWProSignals;
import eu.ralvara.common.model.OBU;
import eu.ralvara.common.model.OBUParam;
import eu.ralvara.common.model.OBUSignal;
import eu.ralvara.common.model.gwproconfig.GWProConfigCategories;
import eu.ralvara.common.model.gwproconfig.InOutConfig;
import eu.ralvara.common.model.gwprodiagnostics.GWProDiagnosticsCategories.CategoryState;
import eu.ralvara.common.model.gwprodiagnostics.GWProDiagnosticsCategories.DiagnosticsCategories;
import eu.ralvara.common.model.gwprodiagnostics.GWProDiagnosticsCategories.UserInputFields;

public class GWProDiagnosticsCategoriesTest {

    /**
     * Builds a VALID signal set with no group. The timestamp belongs to the whole set, and
     * categories that receive signals from it take it over.
     */
    private static GWProSignals signals(Date ts, String... nameValue) {
        ArrayList<OBUSignal> list = new ArrayList<>();
        for (int i = 0; i < nameValue.length; i += 2) {
            OBUSignal s = new OBUSignal(nameValue[i], null);
            s.setValue(nameValue[i + 1]);
            s.setState(OBUSignal.signalState.VALID);
            list.add(s);
        }
        GWProSignals signals = new GWProSignals();
        signals.setSignals(list);
        signals.setTimestamp(ts);
        return signals;
    }

    @Test
    public void signalsGoToTheirCategoriesAndDriveLiveValues() {
        GWProDiagnosticsCategories cats = new GWProDiagnosticsCategories(OBU.OBUType.GW_PRO);
        // A fixed millisecond time keeps the timestamp assertions exact.
        Date ts = new Date(1700000000000L);
        cats.updateSignalsFromObu(signals(ts, "hw_In1", "1", "hw_Out1", "1", "arr_TcanEbsTrailerVin", "[ 57 44 42 00 ]",
                "int_TotalVehDist", "1200.5", "ble_Scan", "[  TAG1: -60, TAG2: -70 ]"));

        assertEquals(ts, cats.getSignalTimestamp(DiagnosticsCategories.GROUP_INOUT));
        // A category gets a timestamp only when a signal of that category arrives.
        assertNull("no TPMS signal, no timestamp", cats.getSignalTimestamp(DiagnosticsCategories.GROUP_TPMS));
        // hw_In1 and hw_Out1 are the two in/out signals sent.
        assertEquals(2, cats.inOutDiagnostics.getCategorySignals().size());
        assertEquals("WDB", cats.ebsDiagnostics.getVin());
        assertEquals(1200.5f, cats.ebsDiagnostics.getTotalVehicleDistance(), 0.001f);
        // The tag names come from the ble_Scan entries, in their order.
        assertEquals(Arrays.asList("TAG1", "TAG2"), cats.truckIdDiagnostics.getTruckIdTagsFound());

        // dig out 1: the request stays until the box reports the requested value
        assertEquals(InOutConfig.DigOutValue.SET, cats.inOutDiagnostics.getDigOut1Value());
        // The request is held separately from the reported value. The next update with hw_Out1 "0"
        // matches it, sets the value to RESET and clears the request.
        assertTrue(cats.applyDiagnosticsUiChange(DiagnosticsCategories.GROUP_INOUT, UserInputFields.PARAM_DIGOUT1, "RESET"));
        assertEquals(InOutConfig.DigOutValue.RESET, cats.inOutDiagnostics.getDigOut1Requested());
        cats.updateSignalsFromObu(signals(ts, "hw_Out1", "0"));
        assertEquals(InOutConfig.DigOutValue.RESET, cats.inOutDiagnostics.getDigOut1Value());
        assertNull(cats.inOutDiagnostics.getDigOut1Requested());
        assertEquals("timestamp kept when no signal of the category came", ts,
                cats.getSignalTimestamp(DiagnosticsCategories.GROUP_TRUCKID));

        // optional categories count only when the box has them activated; a config read keeps
        // what the installer entered
        assertTrue(cats.isCategoryActive(DiagnosticsCategories.GROUP_EBS));
        assertFalse(cats.isCategoryActive(DiagnosticsCategories.GROUP_TPMS));
        // The state entered before the config read must survive it.
        cats.applyDiagnosticsUiChange(DiagnosticsCategories.GROUP_TPMS, UserInputFields.STATUS, "OK");
        GWProParams params = new GWProParams();
        params.setParams(new ArrayList<>(Arrays.asList(new OBUParam("p_TpmsEnabled", "1", OBUParam.fv_type.LONG))));
        GWProConfigCategories cfg = new GWProConfigCategories(OBU.OBUType.GW_PRO);
        // signals(ts) with no pairs gives an empty signal set carrying only the timestamp.
        cfg.setConfigFromOBU(params, signals(ts));
        cats.setConfigFromObuConfig(cfg);
        assertTrue(cats.isCategoryActive(DiagnosticsCategories.GROUP_TPMS));
        assertTrue(cats.tpmsDiagnostics.isCategoryEnabled(cats.tpmsDiagnostics));
        assertEquals(CategoryState.OK, cats.tpmsDiagnostics.getState());
    }

    @Test
    public void canDecodesFrigoblockAndTailLiftFrames() {
        CAN2Diagnostics.FrigoBlockSignalData fb = CAN2Diagnostics.decodeFrigoBlock("[ 01 02 FF 38 00 C8 ]", "[ FF 4C 00 32 ]");
        assertEquals(Integer.valueOf(1), fb.flagStatusChamber1);
        assertEquals(Integer.valueOf(2), fb.flagStatusChamber2);
        assertEquals(-20.0f, fb.fAnsaugluft1, 0.001f);
        assertEquals(20.0f, fb.fAnsaugluft2, 0.001f);
        assertEquals(-18.0f, fb.fSetPoint1, 0.001f);
        assertNull("no status frame, no data", CAN2Diagnostics.decodeFrigoBlock(null, "[ FF 4C 00 32 ]"));

        CAN2Diagnostics.BaerCargoliftSignalData baer = CAN2Diagnostics.decodeBaer("[ 01 02 03 04 FF FF FF FF ]", "[ 05 ]");
        assertEquals("1.2", baer.hardwareVersion);
        assertEquals("3.4", baer.softwareVersion);
        assertEquals("4294967295", baer.serialNumber);
        assertEquals(Integer.valueOf(5), baer.position);
    }

    @Test
    public void uiChangesUpdateStatesCommentsAndReport() {
        GWProDiagnosticsCategories cats = new GWProDiagnosticsCategories(OBU.OBUType.GW_PRO);
        ReportDataDiagnostics report = cats.reportDataDiagnostics;

        // applyDiagnosticsUiChange returns true only for an actual change: a repeated state, an
        // unknown state name and GROUP_ALL all return false.
        assertTrue(cats.applyDiagnosticsUiChange(DiagnosticsCategories.GROUP_EBS, UserInputFields.STATUS, "NOK"));
        assertFalse("same state again", cats.applyDiagnosticsUiChange(DiagnosticsCategories.GROUP_EBS, UserInputFields.STATUS, "NOK"));
        assertFalse("unknown state", cats.applyDiagnosticsUiChange(DiagnosticsCategories.GROUP_EBS, UserInputFields.STATUS, "BROKEN"));
        assertFalse(cats.applyDiagnosticsUiChange(DiagnosticsCategories.GROUP_ALL, UserInputFields.STATUS, "OK"));
        assertEquals(CategoryState.NOK, cats.ebsDiagnostics.getState());
        assertEquals(CategoryState.TODO, cats.getCategoryState(DiagnosticsCategories.GROUP_COMPLETE_DIAGNOSTICS));
        assertTrue(cats.applyDiagnosticsUiChange(DiagnosticsCategories.GROUP_EBS, UserInputFields.COMMENT, "no EBS"));
        assertEquals("no EBS", cats.getCategoryComment(DiagnosticsCategories.GROUP_EBS));
        // An empty comment clears the comment to null.
        assertTrue(cats.applyDiagnosticsUiChange(DiagnosticsCategories.GROUP_EBS, UserInputFields.COMMENT, ""));
        assertNull(cats.getCategoryComment(DiagnosticsCategories.GROUP_EBS));

        // a change after signing is flagged until the next signature
        assertTrue(cats.applyDiagnosticsUiChange(DiagnosticsCategories.GROUP_COMPLETE_DIAGNOSTICS, UserInputFields.FILENAME_SIGNATURE, "sig.png"));
        assertSame(Boolean.FALSE, report.getbValuesChanged());
        cats.applyDiagnosticsUiChange(DiagnosticsCategories.GROUP_COMPLETE_DIAGNOSTICS, UserInputFields.EMAIL, "a@b.de");
        assertEquals("a@b.de", report.getNewEmail());
        assertSame(Boolean.TRUE, report.getbValuesChanged());
        cats.applyDiagnosticsUiChange(DiagnosticsCategories.GROUP_COMPLETE_DIAGNOSTICS, UserInputFields.FILENAME_SIGNATURE, "sig2.png");
        assertSame(Boolean.FALSE, report.getbValuesChanged());

        // EIPL photos go to the slot their file name names; one more free slot only from the last
        ArrayList<String> photos = report.getEiplImageFilenames();
        // The report starts with 21 EIPL slots. An image goes to the slot whose eiplIndex name
        // appears in its file name, for example VIN.
        assertEquals(21, photos.size());
        assertTrue(cats.applyDiagnosticsUiChange(DiagnosticsCategories.GROUP_COMPLETE_DIAGNOSTICS, UserInputFields.EIPL_IMAGE,
                "/p/GWBox_Pictures_EIPL_VIN_20240101-120000.jpg"));
        assertEquals("/p/GWBox_Pictures_EIPL_VIN_20240101-120000.jpg", report.getEiplImageFilenames().get(ReportDataDiagnostics.eiplIndex.VIN.ordinal()));
        // Adding a free slot is accepted only from the last index, 20. The additional image then
        // lands at index 21, for 22 slots in all.
        assertFalse(cats.applyDiagnosticsUiChange(DiagnosticsCategories.GROUP_COMPLETE_DIAGNOSTICS, UserInputFields.ADD_ADDITIONAL_EIPL_IMAGE, "19"));
        assertTrue(cats.applyDiagnosticsUiChange(DiagnosticsCategories.GROUP_COMPLETE_DIAGNOSTICS, UserInputFields.ADD_ADDITIONAL_EIPL_IMAGE, "20"));
        assertTrue(cats.applyDiagnosticsUiChange(DiagnosticsCategories.GROUP_COMPLETE_DIAGNOSTICS, UserInputFields.EIPL_IMAGE,
                "/p/GWBox_Pictures_EIPL_ADDITIONAL_IMAGES__1_20240101-120000.jpg"));
        assertEquals(22, report.getEiplImageFilenames().size());
        assertTrue(report.getEiplImageFilenames().get(21).endsWith("ADDITIONAL_IMAGES__1_20240101-120000.jpg"));
        // Resetting a slot leaves an empty string, not null.
        assertTrue(cats.applyDiagnosticsUiChange(DiagnosticsCategories.GROUP_COMPLETE_DIAGNOSTICS, UserInputFields.RESET_EIPL_IMAGE, "17"));
        assertEquals("", report.getEiplImageFilenames().get(17));

        // the position photo: "Position" only announces the camera
        assertFalse(cats.applyDiagnosticsUiChange(DiagnosticsCategories.GROUP_VEHICLE_OBU, UserInputFields.ADDITIONAL_POSITION_IMAGE, "Position"));
        assertTrue(cats.applyDiagnosticsUiChange(DiagnosticsCategories.GROUP_VEHICLE_OBU, UserInputFields.ADDITIONAL_POSITION_IMAGE, "/p/pos.jpg"));
        assertEquals("/p/pos.jpg", cats.vehicleObuDataDiagnostics.getPositionImageFilename());
        assertTrue(cats.applyDiagnosticsUiChange(DiagnosticsCategories.GROUP_VEHICLE_OBU, UserInputFields.RESET_POSITION_IMAGE, "Position"));
        assertNull(cats.vehicleObuDataDiagnostics.getPositionImageFilename());

        // clearValues(null) clears comments, states and the signature across all categories.
        cats.clearValues(null);
        assertNull(cats.getCategoryComment(DiagnosticsCategories.GROUP_EBS));
        assertEquals(CategoryState.TODO, cats.getCategoryState(DiagnosticsCategories.GROUP_EBS));
        assertNull(cats.reportDataDiagnostics.getSignatureImageFileName());
    }
}
