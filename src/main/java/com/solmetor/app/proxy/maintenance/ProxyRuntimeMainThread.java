/*
 * Builds the component set of the maintenance runtime. loadComponents registers each component
 * with Runtime in a fixed order and then broadcasts a ComponentsLoaded app event as its last step.
 * The device-connection component is kept in a local variable because the device manager loaded
 * next is constructed with that same instance. Small factory methods prepare some components
 * before loading. They enable location delivery, lift the shutdown timeout, give the data manager
 * a database-backed store and declare the single BLE service with its characteristics for the BT
 * connection.
 */
package com.solmetor.app.proxy.maintenance;

import android.content.Context;

import com.torlerel.android.comp.config.CompConfig;
import com.torlerel.android.comp.datamgr.DbPersistencyProvider;
import com.torlerel.android.comp.location.CompLocation;
import com.torlerel.android.comp.picmgr.CompPicMgr;
import com.torlerel.android.comp.systemctrl.CompSystemCtrl;
import com.torlerel.lib.fleet.RuntimeMainThread;
import com.torlerel.rt.comp.datamgr.CompDataMgr;
import com.torlerel.rt.core.Component;
import com.torlerel.rt.core.Runtime;
import com.torlerel.rt.core.event.AppEvent;
import com.torlerel.rt.core.msg.ETFMessage;
import com.torlerel.rt.core.msg.Messaging;
import com.solmetor.app.android.core.test.CompSystemTests;
import com.solmetor.app.proxy.maintenance.appmgr.CompAppMgr;
import com.solmetor.app.proxy.maintenance.connection.CompFleetDevConnection;
import com.solmetor.app.proxy.maintenance.signals.CompFleetDevSignals;
import com.solmetor.lib.proxy.common.CompUpdaterCom;
import com.solmetor.lib.proxy.common.flags.CompExternalFlags;
import com.torlerel.android.comp.btdevconn.BleRequirement;
import com.torlerel.android.comp.btdevconn.BtWifiConfigHandler;
import com.torlerel.android.comp.btdevconn.CompFleetDevBtConnection;
import com.torlerel.android.comp.fleetdevmgr.CompFleetDevMgr;
import com.torlerel.android.comp.wifidevconn.CompFleetDevWifiConnection;
import com.idemtelematics.lib_telemetry.telemetry.CompTelemetry;

import java.util.UUID;

class ProxyRuntimeMainThread extends RuntimeMainThread {
	@Override
	protected void loadComponents() {
		
		Runtime.load(new CompConfig("Config", mFleetService.getContext()));
		Runtime.load(new CompExternalFlags(mFleetService.getContext()));
        Runtime.load(createCompDataMgr(mFleetService.getContext()));

        // BLE connection
        Runtime.load(new CompFleetDevBtConnection("DevBtConn", mFleetService.getContext(), true, true, false,
                buildBleRequirementsForServiceApp()));

        // Wifi connection
        Runtime.load(new CompFleetDevWifiConnection("DevWifiConn", mFleetService.getContext()));
        // Kept in a local variable because CompFleetDevMgr below is constructed with this
        // instance.
        CompFleetDevConnection compFleetDevConnection = new CompFleetDevConnection("DevConn", mFleetService.getContext());
        Runtime.load(compFleetDevConnection);
        Runtime.load(new CompFleetDevMgr("FleetDevMgr", mFleetService.getContext(), true, true, compFleetDevConnection, false));

        Runtime.load(new CompFleetDevSignals("Signals"));
        Runtime.load(createCompLocation());
        Runtime.load(createCompSystemCtrl());
        Runtime.load(createCompAppMgr(mFleetService.getContext()));
        Runtime.load(new CompUpdaterCom("CompUpdaterCom", mFleetService.getContext()));
        Runtime.load(new CompPicMgr("PicMgr", mFleetService.getContext(), 990));

        Runtime.load(new CompGWProConfig("CompGWProConfig", mFleetService.getContext()));

        Runtime.load(new CompTelemetry("Telemetry", mFleetService.getContext(), false));
        Runtime.load(new CompSystemTests("CompSystemTests", mFleetService.getContext()));

        // announce that all components are loaded
        Messaging.trigger(new ETFMessage(1,
                0,
                0,
                0,
                0L,
                0L,
                new AppEvent("Runtime", "Indication", "ComponentsLoaded", null)));
	}

	private CompLocation createCompLocation() {
        CompLocation compLocation = new CompLocation("Location", mFleetService.getContext());

        // Location delivery is switched on before the component is handed to Runtime.
        compLocation.enableLocations(true);

        return compLocation;
	}

	private CompSystemCtrl createCompSystemCtrl() {
        CompSystemCtrl compSystemCtrl = new CompSystemCtrl("SystemCtrl", mFleetService);
        compSystemCtrl.setShutdownTimeout((long) Long.MAX_VALUE); // effectively no shutdown timeout
        return compSystemCtrl;
	}

    private Component createCompDataMgr(Context context) {
        CompDataMgr compDataMgr = new CompDataMgr();
        // Signal data is persisted through a database named signals.db opened with the given
        // context.
        compDataMgr.setPersistencyProvider(new DbPersistencyProvider(context, "signals.db"));
        return compDataMgr;
    }

    private Component createCompAppMgr(Context context) {
        Component component = new CompAppMgr("AppMgr", context);
        return component;
    }

    private static BleRequirement[] buildBleRequirementsForServiceApp() {
        // One requirement: the WIFICFG_SERVICE_GWBASIC service paired with its configure and state
        // characteristic UUIDs.
        BleRequirement[] bleRequirements = {
                new BleRequirement(BtWifiConfigHandler.WIFICFG_SERVICE_GWBASIC,
                        new UUID[]{BtWifiConfigHandler.WIFICFG_CONFIGURE_CHA_GWBASIC,
                                BtWifiConfigHandler.WIFICFG_STATE_CHA_GWBASIC })
        };
        return  bleRequirements;
    }
}
