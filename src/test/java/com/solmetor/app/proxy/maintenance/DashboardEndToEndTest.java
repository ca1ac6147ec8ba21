package com.solmetor.app.proxy.maintenance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.TextView;

import com.torlerel.rt.core.fvdata.FvDataString;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import eu.ralvara.app.activity.ServiceConnectedActivity;
import eu.ralvara.app.event.MaintenanceParamsDataEvent;
import eu.ralvara.common.android.helper.MessageHelper;
import eu.ralvara.common.model.GWProConfig;
import eu.ralvara.common.model.GWProParams;
import eu.ralvara.common.model.RequestData;
import stubs.box.Box;

/**
 * End to end, through the real service: the dashboard's driver request reaches AppMgr and
 * its reply is shown; a data request is answered as its event. Connecting a box from the Nearby
 * devices path makes the state line and the dashboard show it, and the OBU handler reads the box's
 * config (GW Pro and GW Basic take different handlers and ports).
 */
@RunWith(RobolectricTestRunner.class)
public class DashboardEndToEndTest {

    /** Subscriber as the params screen is. */
    public static class ParamsScreen {
        int mEvents;
        GWProParams mParams;

        public void onEventMainThread(MaintenanceParamsDataEvent e) {
            mEvents++;
            mParams = e.getGwProParams();
        }
    }

    @Rule
    public final AppHarness app = new AppHarness();

    private final ParamsScreen mScreen = new ParamsScreen();

    @Test
    public void gwProConnectedIsShownAndItsConfigRead() throws Exception {
        connectAndCheck(Box.gwPro("4711"), com.solmetor.lib_string_res.R.string.gw_pro_label_gw_pro);
    }

    @Test
    public void gwBasicConnectedIsShownAndItsConfigRead() throws Exception {
        connectAndCheck(Box.gwBasic("815"), com.solmetor.lib_string_res.R.string.gw_elt_label_gw_basic);
    }

    private void connectAndCheck(Box box, int typeLabel) throws Exception {
        box.setParam(new FvDataString("p_AssetName", "E2E trailer " + box.getSerial()));
        app.start(box);
        app.subscribe(mScreen);

        // the driver without a box came back from AppMgr and is shown
        assertEquals("-", text(R.id.selected_vehicle));
        assertEquals("", text(R.id.selected_box));
        assertEquals(View.VISIBLE, app.activity().findViewById(R.id.actions).getVisibility());
        requestParams();
        assertEquals(1, mScreen.mEvents);
        assertNull("no box, no params", mScreen.mParams);

        app.connectBox();
        app.until(() -> text(R.id.infobar_state_text).equals(
                app.activity().getString(com.solmetor.lib_string_res.R.string.connected) + ": " + box.getHostName()), 15);
        // a new driver is pushed and fetched again by the screen
        app.until(() -> box.getHostName().equals(text(R.id.selected_vehicle)), 5);
        assertEquals("(" + app.activity().getString(typeLabel) + ")", text(R.id.selected_box));

        app.until(() -> {
            requestParams();
            return mScreen.mParams != null && mScreen.mParams.getParamValue("p_AssetName") != null;
        }, 90);
        assertEquals("E2E trailer " + box.getSerial(), mScreen.mParams.getParamValue("p_AssetName"));
        assertEquals(Boolean.FALSE, mScreen.mParams.getDataFailure());
    }

    private void requestParams() {
        mScreen.mParams = null;
        ServiceConnectedActivity.sendMessageFromActivity(app.activity(), MessageHelper.createMessage(
                new RequestData(RequestData.Type.MAINTENANCE_DATA, GWProConfig.DataReqType.GWPRO_PARAMS.toString())));
        app.idle();
    }

    private String text(int id) {
        return ((TextView) app.activity().findViewById(id)).getText().toString();
    }
}
