/*
 * Robolectric tests that drive CompFleetDevConnection against stub Box devices reached over a stub
 * Wifi. Each test starts a box and joins its Wifi, then builds the connection with its public
 * event sender overridden so events are recorded in a list. Calling onTimer runs the connection
 * check; whether it connects depends on the accepted serial and type set through
 * setAcceptedFleetDevParams. Config tables travel as FvData XML; the helpers parse responses into
 * tables and build ConfigDB/CPARAMS bodies. The tests cover acceptance and loss on reboot, config
 * and signal reads on the plain and secure ports, and a GW Basic, which has no secure port.
 */
package com.solmetor.app.proxy.maintenance.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.torlerel.android.util.FvDataXmlStreamer;
import com.torlerel.rt.core.fvdata.FvDataList;
import com.torlerel.rt.core.fvdata.FvDataLong;
import com.torlerel.rt.core.fvdata.IFvData;

import com.solmetor.app.proxy.maintenance.helper.GWProSignalsHelper;
import com.solmetor.app.proxy.maintenance.helper.VersionCheckHelper;

import eu.ralvara.common.model.GWProSignals;
import eu.ralvara.common.model.ManagedFleetDevConnInfo;
import eu.ralvara.common.model.OBU;
import eu.ralvara.common.model.OBUSignal;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.box.Box;
import stubs.box.BoxWifi;

@RunWith(RobolectricTestRunner.class)
public class CompFleetDevConnectionBoxTest {

    /**
     * Content type passed with every posted body.
     */
    private static final String XML = "application/xml";

    /**
     * Each captured event as "service/element/event"; tests compare the whole list to count state
     * changes.
     */
    private final List<String> mEvents = new ArrayList<>();
    private Box mBox;
    private CompFleetDevConnection mConn;

    /**
     * The box must be started before BoxWifi.connect. The override records events instead of
     * sending them, so the tests can assert on them without a receiver.
     */
    private void connect(Box box) throws Exception {
        mBox = box.start();
        BoxWifi.connect(mBox);
        mConn = new CompFleetDevConnection(IDevConnection.COMP_NAME, RuntimeEnvironment.getApplication()) {
            @Override
            public void sendPublicAppEventMessage(String service, String element, String event, IFvData data) {
                mEvents.add(service + "/" + element + "/" + event);
            }
        };
    }

    /**
     * Stops the box only if connect ran, so a test that failed before starting one does not throw
     * here.
     */
    @After
    public void tearDown() {
        if (mBox != null) {
            mBox.stop();
        }
    }

    /**
     * Parses the response body as ISO-8859-1 XML and returns the named child list; getItemOrThrow
     * fails the test when the table is absent.
     */
    private static FvDataList table(Response res, String name) throws Exception {
        FvDataList root = (FvDataList) FvDataXmlStreamer.unstreamLight(
                new StringReader(new String(res.data, StandardCharsets.ISO_8859_1)));
        return root.getItemOrThrow(name, FvDataList.class);
    }

    /**
     * Wraps the given items in CPARAMS inside ConfigDB, the shape the config endpoint takes,
     * streamed to ISO-8859-1 bytes.
     */
    private static byte[] cparams(IFvData... items) {
        FvDataList list = new FvDataList("CPARAMS");
        for (IFvData item : items) {
            list.insertItem(item);
        }
        return FvDataXmlStreamer.streamLight(new FvDataList("ConfigDB").insertItem(list)).getBytes(StandardCharsets.ISO_8859_1);
    }

    @Test
    public void connectionCheckAcceptsOnlyTheAcceptedBoxAndLosesItOnReboot() throws Exception {
        connect(Box.gwPro("4711"));
        mConn.setAcceptedFleetDevParams(new ManagedFleetDevConnInfo("0815", OBU.OBUType.GW_PRO));
        // One timer tick runs the connection check; the box's serial 4711 does not match the
        // accepted 0815, so it stays unconnected.
        mConn.onTimer(1);
        assertFalse("other serial", mConn.isDeviceConnected());

        mConn.setAcceptedFleetDevParams(new ManagedFleetDevConnInfo("4711", OBU.OBUType.GW_PRO));
        mConn.onTimer(1);
        assertTrue(mConn.isDeviceConnected());
        assertEquals(mBox.getHostName(), mConn.getCurHostName());
        assertEquals(OBU.OBUType.GW_PRO, mConn.getCurObuType());
        // Exactly one state-change event shows that connecting is reported once and the earlier
        // refusal reported nothing.
        assertEquals(Arrays.asList("BoxConnection/State/Changed_IND"), mEvents);

        String reboot = "<d><l f=\"Routine\"><s f=\"Function\">rtn_Command-Reboot</s><s f=\"Comp\">PWRM</s>"
                + "<l f=\"ParamsIn\"></l><l f=\"ParamsOut\"></l></l></d>";
        // Keeps the box away for 60000 ms after a reboot, so the very next tick finds it gone.
        mBox.setRebootAbsenceMs(60000);
        mConn.devicePost("/routine", XML, reboot.getBytes(StandardCharsets.ISO_8859_1));
        // The box records the routine as "function comp", which confirms the XML body was parsed.
        assertEquals(Arrays.asList("rtn_Command-Reboot PWRM"), mBox.getRoutines());
        mConn.onTimer(1);
        assertFalse("box away while rebooting", mConn.isDeviceConnected());
        // Losing the box also clears the current host name.
        assertNull(mConn.getCurHostName());
    }

    @Test
    public void configAndSignalsOnThePlainAndTheSecurePort() throws Exception {
        connect(Box.gwPro("4711"));
        FvDataList params = table(mConn.deviceGet("/config/ConfigDB/CPARAMS", false, null), "CPARAMS");
        // The stub box starts with p_ApplicationMode 4 and p_hTrackInterval 900.
        assertEquals(4, params.getItem("p_ApplicationMode", FvDataLong.class).mValue);
        assertEquals(900, params.getItem("p_hTrackInterval", FvDataLong.class).mValue);

        mConn.devicePost("/config/ConfigDB", false, XML, cparams(new FvDataLong("p_hTrackInterval", 600)));
        params = table(mConn.deviceGet("/config/ConfigDB/CPARAMS", false, null), "CPARAMS");
        assertEquals(600, params.getItem("p_hTrackInterval", FvDataLong.class).mValue);
        // Posting one parameter changes only that one; p_ApplicationMode keeps 4.
        assertEquals(4, params.getItem("p_ApplicationMode", FvDataLong.class).mValue);

        // secure table behind the session key: more requests than one seed serves
        for (int i = 0; i < 6; i++) {
            mConn.devicePost("/config/ConfigDB", true, XML, cparams(new FvDataLong("p_TempRecEnabled", i)));
        }
        FvDataList secure = table(mConn.deviceGet("/config/ConfigDB/CPARAMS", true, null), "CPARAMS");
        // The six posts carry 0 to 5, so the last write wins and the secure table reads 5.
        assertEquals(5, secure.getItem("p_TempRecEnabled", FvDataLong.class).mValue);
        // The plain table keeps 0, so the secure port writes to a separate table.
        assertEquals(0, mBox.getTable("CPARAMS").getItem("p_TempRecEnabled", FvDataLong.class).mValue);
        // Only checks that CPROVCONN can be read; table() throws if it is missing.
        table(mConn.deviceGet("/config/ConfigDB/CPROVCONN", false, null), "CPROVCONN");

        // the handler's full signal list in one request, read by the app's signal parser
        StringBuilder names = new StringBuilder();
        for (IFvData di : GWProSignalsHelper.buildBoxSignalList()) {
            // Joins the signal names with commas, with no leading comma before the first.
            names.append(names.length() > 0 ? "," : "").append(di.getValue());
        }
        Response res = mConn.deviceGet("/signals/by_name", new String[][]{{"names", names.toString()}});
        // Signal responses are decoded as UTF-8, unlike the ISO-8859-1 config tables.
        GWProSignals signals = GWProSignalsHelper.readSignalsFromDeviceInternal((FvDataList) FvDataXmlStreamer.unstreamLight(
                new StringReader(new String(res.data, StandardCharsets.UTF_8))), null);
        // Each requested name comes back as one signal.
        assertEquals(GWProSignalsHelper.buildBoxSignalList().getNumItems(), signals.getSignals().size());
        OBUSignal version = signals.getSignal("int_SWVersion", null);
        assertEquals(OBUSignal.signalState.VALID, version.getState());
        assertEquals(Boolean.FALSE, VersionCheckHelper.isOutdatedFirmware(version.getValue(), OBU.OBUType.GW_PRO));
        // A signal the box has no value for comes back with a null value.
        assertNull(signals.getSignal("gps_Alt", null).getValue());

        // With wwan_IMEI marked invalid, the next connection check refuses the box even though its
        // serial is accepted.
        mBox.setSignalState("wwan_IMEI", Box.ST_INVALID);
        mConn.setAcceptedFleetDevParams(new ManagedFleetDevConnInfo("4711", OBU.OBUType.GW_PRO));
        mConn.onTimer(1);
        assertFalse("hostname not valid", mConn.isDeviceConnected());
    }

    @Test
    public void gwBasicRoutinesWithoutBodyAndNoDirectPort() throws Exception {
        connect(Box.gwBasic("815"));
        // On a GW Basic a routine can be named in the path and posted with a null body.
        mConn.devicePost("/routine/GNSSColdstart", XML, null);
        assertEquals(Arrays.asList("GNSSColdstart"), mBox.getRoutines());
        mConn.setAcceptedFleetDevParams(new ManagedFleetDevConnInfo("815", OBU.OBUType.GW_BASIC));
        mConn.onTimer(1);
        assertTrue(mConn.isDeviceConnected());
        try {
            mConn.devicePost("/config/ConfigDB", true, XML, cparams(new FvDataLong("p_hTrackInterval", 600)));
            fail("a GW Basic has no direct port");
        } catch (ConnectionFailedException expected) {
        }
        // The failed secure-port request also drops the connection.
        assertFalse(mConn.isDeviceConnected());
        // One event for connecting and one for losing the connection.
        assertEquals("connected, then lost", 2, mEvents.size());
        try {
            mConn.deviceGet("/config/ConfigDB/CPARAMS", true, null);
            fail("a GW Basic has no direct port");
        } catch (ConnectionFailedException expected) {
        }
    }
}
