/*
 * Converts feature/value lists read from a GW Pro device into a GWProParams object made of
 * OBUParam entries. translateFvType and translateFvValue classify each item and turn it into text,
 * recursing into nested lists. readConfigFromDeviceInternal applies them to four input lists, one
 * per parameter group.
 */
package com.solmetor.app.proxy.maintenance.helper;

import com.torlerel.rt.core.fvdata.FvDataFloat;
import com.torlerel.rt.core.fvdata.FvDataList;
import com.torlerel.rt.core.fvdata.FvDataLong;
import com.torlerel.rt.core.fvdata.FvDataString;
import com.torlerel.rt.core.fvdata.IFvData;

import eu.ralvara.common.model.GWProParams;
import eu.ralvara.common.model.OBUParam;

import java.util.ArrayList;

public class GWProParamsHelper {

    private static final String TAG = "GWProParams";

    /**
     * Maps the concrete data class to an OBUParam type. Any other class, including null, gives
     * OTHER.
     */
    private static OBUParam.fv_type translateFvType( IFvData fvdata ) {
        if ( fvdata instanceof FvDataLong )         return OBUParam.fv_type.LONG;
        else if ( fvdata instanceof FvDataString )  return OBUParam.fv_type.STRING;
        else if ( fvdata instanceof FvDataFloat )   return OBUParam.fv_type.FLOAT;
        else if ( fvdata instanceof FvDataList )    return OBUParam.fv_type.LIST;
        else                                        return OBUParam.fv_type.OTHER;
    }

    /**
     * With valueOnly false, the text starts with "feature: ". Lists recurse with valueOnly false,
     * so each element keeps its name. A list holding a=1 and b="x" becomes "[  a: 1, b: x ]", with
     * two spaces after the bracket because the first element adds its own.
     */
    private static String translateFvValue( IFvData fvdata, boolean valueOnly ) {
        String retval = ( valueOnly ? "" : fvdata.getFeature() + ": " );
        if ( fvdata instanceof FvDataLong )             retval += Long.toString(((FvDataLong) fvdata).mValue);
        else if ( fvdata instanceof FvDataString )      retval += fvdata.getValue();
        else if ( fvdata instanceof FvDataFloat )       retval += Float.toString(((FvDataFloat) fvdata).mValue);
        else if ( fvdata instanceof FvDataList ) {
            retval += "[ ";
            for (int i = 0; i < ((FvDataList) fvdata).getNumItems(); i++) {
                retval += ( i == 0 ? " " : ", " ) + translateFvValue(((FvDataList) fvdata).getItemAt(i), false);
            }
            retval += " ]";
        } else {
            // Unknown types replace the whole string with toString(), dropping any feature prefix.
            retval = fvdata.toString();
        }
        return retval;
    }

    /**
     * Each list becomes one parameter group. A null list is stored as an empty group rather than
     * null.
     */
    public static GWProParams readConfigFromDeviceInternal(FvDataList flist_params, FvDataList flist_provisioning_conn, FvDataList flist_provisioning_perm, FvDataList flist_params2) {

        GWProParams ret = new GWProParams();

        IFvData item;
        ArrayList<OBUParam> params = new ArrayList<OBUParam>();
        if ( flist_params != null ) {
            for( int i = 0; i < flist_params.getNumItems(); i++ ) {
                item = flist_params.getItemAt( i );
                // The p_maint_pin value from the first list goes to the dedicated pin field
                // instead of the general list. The p_BtPIN entry is dropped.
                if ( "p_maint_pin".equals( item.getFeature() ) ) ret.setObuPin( item.getValue() );
                else if ( "p_BtPIN".equals( item.getFeature() ) ) { } // no dealing with this here
                else params.add(new OBUParam(item.getFeature(), translateFvValue(item, true), translateFvType(item)));
            }
        }
        ArrayList<OBUParam> params4 = new ArrayList<OBUParam>();
        if ( flist_provisioning_conn != null ) {
            for( int i = 0; i < flist_provisioning_conn.getNumItems(); i++ ) {
                item = flist_provisioning_conn.getItemAt( i );
                // Provisioning entries are copied without filtering.
                params4.add(new OBUParam(item.getFeature(), translateFvValue(item, true), translateFvType(item)));
            }
        }

        ArrayList<OBUParam> params5 = new ArrayList<OBUParam>();
        if ( flist_provisioning_perm != null ) {
            for( int i = 0; i < flist_provisioning_perm.getNumItems(); i++ ) {
                item = flist_provisioning_perm.getItemAt( i );
                params5.add(new OBUParam(item.getFeature(), translateFvValue(item, true), translateFvType(item)));
            }
        }

        ArrayList<OBUParam> params_themoking_related = new ArrayList<>();
        if ( flist_params2 != null ){
            for( int i = 0; i < flist_params2.getNumItems(); i++ ) {
                item = flist_params2.getItemAt( i );
                // In the fourth list both PIN entries are dropped, so only the first list can set
                // the OBU pin.
                if ( "p_maint_pin".equals( item.getFeature() ) ) ;// ignore
                else if ( "p_BtPIN".equals( item.getFeature() ) ) { } // no dealing with this here
                else params_themoking_related.add(new OBUParam(item.getFeature(), translateFvValue(item, true), translateFvType(item)));
            }
        }
        ret.setParams(params);
        ret.setProvConn(params4);
        ret.setProvPerm(params5);
        ret.setParamsAlt(params_themoking_related);

        return ret;

    }

}
