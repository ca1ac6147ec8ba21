package com.solmetor.app.proxy.maintenance.location;

import android.location.Location;

import com.torlerel.android.comp.location.ILocation;
import com.torlerel.rt.core.Component;
import com.torlerel.rt.core.Trace;
import com.torlerel.rt.core.event.AppEvent;
import com.torlerel.rt.core.fvdata.FvDataFloat;
import com.torlerel.rt.core.fvdata.FvDataList;
import com.torlerel.rt.core.fvdata.FvDataLong;
import com.torlerel.rt.core.fvdata.IFvData;
import com.torlerel.rt.core.msg.ETFMessage;
import com.solmetor.app.proxy.maintenance.signals.IFleetDevSignals;

public class CompFleetDevLocation extends Component implements ILocation {

	private static final String TAG = "FleetDevLocation";

	public CompFleetDevLocation(String id) {
		super(id);
	}

	@Override
	public void trigger(ETFMessage msg) {

		AppEvent ae = (AppEvent) msg.getPayload();
		
		if (ae.mService.equals("Runtime") && ae.mElement.equals("Indication") && ae.mEvent.equals("ComponentsLoaded")) {
			// Once all components are loaded, the Signals component is asked to cache the three
			// GPS signals that getCurrentBestLocation reads back through getCachedSignals.
			sendPublicAppEventMessage("Signals", "Request", "AddToCache", new FvDataList.Builder("List")
				.insertList(new FvDataList.Builder("Signal")
					.insertString("Name", "gps_LastValidLong").insertLong("Indication", 1))
				.insertList(new FvDataList.Builder("Signal")
					.insertString("Name", "gps_LastValidLat").insertLong("Indication", 1))
				.insertList(new FvDataList.Builder("Signal")
					.insertString("Name", "gps_LastValidTimestamp").insertLong("Indication", 1)).toFvList());
		}

	}

	@Override
	public Location getCurrentBestLocation() {
		
		try {
			IFleetDevSignals comp = (IFleetDevSignals) com.torlerel.rt.core.Runtime.getComponent("Signals");
			
			if (comp == null) {
				Trace.e(TAG, "Could not get Signals component");
			} else {
				
				// A missing path in the later lookups throws, which the catch turns into a null
				// result.
				FvDataList list = comp.getCachedSignals(new FvDataList.Builder("List")
						.insertString("DI", "gps_LastValidLong")
						.insertString("DI", "gps_LastValidLat")
						.insertString("DI", "gps_LastValidTimestamp").toFvList());

				//fuer dich um die l‰stige suche der signalwerte in der liste abzukuerzen hab ich dir das hier mal sortiert
				FvDataList sorted = new FvDataList("sorted");
				FvDataList tempList = null;
				for(IFvData item : list) {
					
					// Each non-"st" item opens a new sub-list named after its feature, and
					// following "st" items join it. An "st" item seen first also opens its own
					// list.
					if(item.getFeature().equals("st") && tempList != null) {
						tempList.insertItem(item);
					} else {
						tempList = new FvDataList(item.getFeature());
						tempList.insertItem(item);
						sorted.insertItem(tempList);
					}
				}
				
				//jetzt brauchst dich nicht drum zu kuemmern, wenn sich ansich nix aender an den erforderlichen signalwerten
				//dann brauchst die signalwerte nur aus dem entsprechenden sub element "sorted.findItemOrThrow(feature/name, type).mValue"
				//im beispiel fuer wert "gps_LastValidLong" 
				// - mit dem feature: gps_LastValidLong denn das signal gps_LastValidLong hat nur einen wert also kommt auch nur ein sub element mit einem wert. wenns mehr waeren muesst mit for(iterieren 
				// - mit dem namen: gps_LastValidLong denn es gibt nur einen wert(feature gps_LastValidLong) mit nem wert(name gps_LastValidLong). just to be sure
				// - mit dem typ: FvDataFloat hier ist alles als float in einer FvDataFloat Klasse gespeichert
			
				if(sorted.findItemOrThrow("gps_LastValidLong/st", FvDataLong.class).mValue != 0 ||
						sorted.findItemOrThrow("gps_LastValidLat/st", FvDataLong.class).mValue != 0 ||
						sorted.findItemOrThrow("gps_LastValidTimestamp/st", FvDataLong.class).mValue != 0) {
					// A nonzero "st" value on any one of the three signals rejects the whole
					// position.
					Trace.i(TAG, "FleetDev position is not valid");
					return null;
				}
				Location fdevLoc = new Location("gps");
				
				//feste Genauigkeit (Radius in Metern)
				fdevLoc.setAccuracy(30);
				fdevLoc.setLatitude(sorted.findItemOrThrow("gps_LastValidLat/gps_LastValidLat", FvDataFloat.class).mValue);
				fdevLoc.setLongitude(sorted.findItemOrThrow("gps_LastValidLong/gps_LastValidLong", FvDataFloat.class).mValue);
				// The cached timestamp is multiplied by 1000 for Location, which takes
				// milliseconds; 1500 becomes 1500000.
				fdevLoc.setTime(sorted.findItemOrThrow("gps_LastValidTimestamp/gps_LastValidTimestamp", FvDataLong.class).mValue * 1000);
				Trace.i(TAG, "FleetDev position: " + fdevLoc.toString());
	
				return fdevLoc;
			}
		} catch (Exception e) {
				Trace.e(TAG, "Could not get FleetDev position", e);
		}

		return null;
		
	}

	/**
	 * This always reports locations as enabled, because enableLocations ignores its argument.
	 */
	@Override
	public boolean arelocationsEnabled() {
		return true;
	}

	@Override
	public void enableLocations(boolean en) {

	}

	@Override
	public void onTimer(int evId) {

	}
}
