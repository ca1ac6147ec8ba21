/*
 * Creates the IObuHandler matching an OBU type, with one implementation for GW_PRO and another for
 * GW_BASIC.
 */
package com.solmetor.app.proxy.maintenance.obuhandler;

import android.content.Context;

import com.torlerel.rt.core.Component;

import eu.ralvara.common.model.OBU;

public final class ObuHandlerFactory {
    public ObuHandlerFactory()
    {

    }

    public static IObuHandler createNewObuHandler(Context inContext, OBU.OBUType currentObuType, Component inComponent) {
        // A null type or context gives null; the component is passed on unchecked.
        if ((currentObuType == null) || (inContext == null)) {
            return null;
        }

        if ( currentObuType.equals( OBU.OBUType.GW_PRO ) ) {
            return new ObuHandlerGWPro(inContext, inComponent);
        }
        else if ( currentObuType.equals( OBU.OBUType.GW_BASIC ) ) {
            return new ObuHandlerGWBasic(inContext, inComponent);
        }
        else {
            // Any other type also yields null, so callers must check the result.
            return null;
        }
    }

}
