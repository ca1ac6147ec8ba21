/*
 * Declares a consumer that names the signals it registers and then accepts their values as one
 * list.
 */
package com.solmetor.app.proxy.maintenance.appmgr;

import com.torlerel.rt.core.fvdata.FvDataList;

import java.util.Collection;

public interface SignalConsumer {
	public Collection<String> registerSignals();
	public boolean setValues(FvDataList values);
}
