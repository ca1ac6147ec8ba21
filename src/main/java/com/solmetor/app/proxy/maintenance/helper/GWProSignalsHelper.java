/*
 * Builds "CSIGNALS" request lists of signal names and turns the device's replies into GWProSignals
 * objects. Each build method returns a fresh list of string items with feature "DI" whose values
 * are signal names; some lists are fixed and others add the temperature sensor names configured in
 * a GWProConfig. A reply is a flat list of items in which each value item is followed by its state
 * item. readSignalsFromDeviceInternal and readSignalsFromDeviceInternal_gwbasic pass each reply
 * through addObuSignalsFromList, which uses translateFvState and translateFvValue to build one
 * OBUSignal per pair. setSignalText then shows a single signal from the result in a TextView. All
 * members are static and share no mutable state.
 */
package com.solmetor.app.proxy.maintenance.helper;

import android.util.Log;
import android.widget.TextView;

import com.torlerel.rt.core.fvdata.FvDataArray;
import com.torlerel.rt.core.fvdata.FvDataFloat;
import com.torlerel.rt.core.fvdata.FvDataList;
import com.torlerel.rt.core.fvdata.FvDataLong;
import com.torlerel.rt.core.fvdata.FvDataString;
import com.torlerel.rt.core.fvdata.IFvData;
import com.torlerel.rt.core.util.StringUtils;

import eu.ralvara.common.model.GWProConfig;
import eu.ralvara.common.model.GWProSignals;
import eu.ralvara.common.model.OBUSignal;
import eu.ralvara.common.model.gwproconfig.TempSensor;

import java.util.ArrayList;

/**
 * Stateless holder of static helpers; no instance is needed, and the methods can be called in any
 * order because none keeps data between calls.
 */
public class GWProSignalsHelper {

    private static final String TAG = "GWProSignals";

    /**
     * Builds the full request list in one message. The names are inserted in the order written
     * here, and the list keeps them in that order. Two names, f_PosStore and
     * tr_TemperatureFrigoMsg, are inserted twice; the builder is not shown to merge them. A new
     * list is created on every call, so callers can change the result without affecting later
     * calls.
     */
    public static FvDataList buildBoxSignalList() {
        FvDataList imeiMsg =
                new FvDataList.Builder("CSIGNALS")
                        .insertString("DI", "int_TimesStartup")
                        .insertString("DI", "sys_ApplicationMode")
                        .insertString("DI", "wwan_IMEI")
                        .insertString("DI", "int_Hostname")
                        .insertString("DI", "f_PosStore")
                        .insertString("DI", "hw_Accelerometer")
                        .insertString("DI", "hw_ChrgState")
                        .insertString("DI", "sys_Time")
                        .insertString("DI", "sys_RTCuTime")
                        .insertString("DI", "sys_RTCuTimeOffset")
                        .insertString("DI", "f_sysStartTime")
                        .insertString("DI", "f_timestampSource")
                        .insertString("DI", "tr_KeepAlive")
                        .insertString("DI", "sys_OperationMode")
                        .insertString("DI", "sys_PowerState")
                        .insertString("DI", "sys_WakeupReasons")
                        .insertString("DI", "sys_MotionHistFlag")
                        .insertString("DI", "int_TimesWakeup")
                        .insertString("DI", "hw_MotionWakeUpSrc")
                        .insertString("DI", "hw_MotionTapSrc")
                        .insertString("DI", "hw_4V0Voltage")
                        .insertString("DI", "hw_5V0Voltage")
                        .insertString("DI", "hw_Analog1Voltage")
                        .insertString("DI", "hw_Analog2Voltage")
                        .insertString("DI", "hw_SysVoltage")
                        .insertString("DI", "hw_BattVoltage")
                        .insertString("DI", "hw_ExtVoltage")
                        .insertString("DI", "hw_Ext2Voltage")
                        .insertString("DI", "int_BootTrCl30")
                        .insertString("DI", "int_BootTrWd")
                        .insertString("DI", "int_BootTrIgn")
                        .insertString("DI", "int_BootTrReboot")
                        .insertString("DI", "int_StartCounter")
                        .insertString("DI", "int_LastReturnCode")
                        .insertString("DI", "int_RootFsVersion")
                        .insertString("DI", "int_PwrCtrlVersion")
                        .insertString("DI", "int_HwVersion")
                        .insertString("DI", "int_SWVersion")
                        .insertString("DI", "wwan_IMSI")
                        .insertString("DI", "wwan_CCID")
                        .insertString("DI", "wwan_Signal")
                        .insertString("DI", "wwan_Operator")
                        .insertString("DI", "wwan_Type")
                        .insertString("DI", "wwan_Registration")
                        .insertString("DI", "wwan_Conn")
                        .insertString("DI", "wwan_CurrIpAdr")
                        .insertString("DI", "wwan_CurrPort")
                        .insertString("DI", "tr_HeartBeat")
                        .insertString("DI", "wwan_NetwInfo")
                        .insertString("DI", "wwan_NetwInfoS")
                        .insertString("DI", "wwan_NetwInfoN1")
                        .insertString("DI", "wwan_NetwInfoN2")
                        .insertString("DI", "wwan_NetwInfoN3")
                        .insertString("DI", "wwan_NetwInfoN4")
                        .insertString("DI", "wwan_NetwInfoN5")
                        .insertString("DI", "wwan_NetwInfoN6")
                        .insertString("DI", "tr_WwanNetwInfo")
                        .insertString("DI", "int_SendState")
                        .insertString("DI", "int_LastDataMsgSend")
                        .insertString("DI", "int_VolumeRec")
                        .insertString("DI", "int_HttpQueueLevel")
                        .insertString("DI", "int_QuNumEntrs")
                        .insertString("DI", "int_QuNumEntrsDataMsg")
                        .insertString("DI", "tr_TrackingOnlineLoc")
                        .insertString("DI", "gps_Track")
                        .insertString("DI", "gps_LastValidPos")
                        .insertString("DI", "gps_LastValidLong")
                        .insertString("DI", "gps_LastValidLat")
                        .insertString("DI", "gps_LastValidTimestamp")
                        .insertString("DI", "gps_Lat")
                        .insertString("DI", "gps_Long")
                        .insertString("DI", "gps_Alt")
                        .insertString("DI", "gps_SpeedKmH")
                        .insertString("DI", "f_secGPS")
                        .insertString("DI", "f_minGPS")
                        .insertString("DI", "f_hGPS")
                        .insertString("DI", "f_dayGPS")
                        .insertString("DI", "f_monthGPS")
                        .insertString("DI", "f_yearGPS")
                        .insertString("DI", "gps_UTime")
                        .insertString("DI", "gps_Course")
                        .insertString("DI", "gps_NumSats")
                        .insertString("DI", "gps_Fix")
                        .insertString("DI", "f_qualGPS")
                        .insertString("DI", "f_PosPrecGPS")
                        .insertString("DI", "gps_HDOP")
                        .insertString("DI", "gps_VDOP")
                        .insertString("DI", "f_Pos")
                        .insertString("DI", "f_PosStore")
                        .insertString("DI", "f_txtDspInstrctn")
                        .insertString("DI", "f_txtDspIndx")
                        .insertString("DI", "f_txtDspChar")
                        .insertString("DI", "f_GPSAntState")
                        .insertString("DI", "f_GPSAntPowerState")
                        .insertString("DI", "f_GPSportState")
                        .insertString("DI", "f_GPSfixAfterIgn")
                        .insertString("DI", "gps_SatsInView")
                        .insertString("DI", "gps_Motion")
                        .insertString("DI", "gnss_SpeedKmH")
                        .insertString("DI", "gnss_Altitude")
                        .insertString("DI", "gnss_Course")
                        .insertString("DI", "gnss_Timestamp")
                        .insertString("DI", "gnss_Latitude")
                        .insertString("DI", "gnss_Longitude")
                        .insertString("DI", "gnss_SatellitesUsed")
                        .insertString("DI", "gnss_SatellitesInView")
                        .insertString("DI", "gnss_VDoP")
                        .insertString("DI", "gnss_HDoP")
                        .insertString("DI", "gnss_PDoP")
                        .insertString("DI", "gnss_Fix")
                        .insertString("DI", "gnss_SatelliteSNR")
                        .insertString("DI", "hw_clamp15")
                        .insertString("DI", "hw_ExceptLog")
                        .insertString("DI", "f_Ign_10")
                        .insertString("DI", "f_Ign_30")
                        .insertString("DI", "f_digIns")
                        .insertString("DI", "hw_In1")
                        .insertString("DI", "hw_In2")
                        .insertString("DI", "hw_In3")
                        .insertString("DI", "hw_In4")
                        .insertString("DI", "ble_DigIn1")
                        .insertString("DI", "ble_DigIn2")
                        .insertString("DI", "ble_DigIn3")
                        .insertString("DI", "ble_DigIn4")
                        .insertString("DI", "hw_Out1")
                        .insertString("DI", "hw_In_VerifyErr")
                        .insertString("DI", "hw_LBCOff")
                        .insertString("DI", "hw_cl15_InitOff")
                        .insertString("DI", "int_In1Info")
                        .insertString("DI", "int_In2Info")
                        .insertString("DI", "int_Cl15Info")
                        .insertString("DI", "int_TempInput1Type")
                        .insertString("DI", "int_TempInput2Type")
                        .insertString("DI", "int_TempInput3Type")
                        .insertString("DI", "int_TempInput4Type")
                        .insertString("DI", "int_TempInput5Type")
                        .insertString("DI", "int_TempInput6Type")
                        .insertString("DI", "tr_TemperatureMsg")
                        .insertString("DI", "tr_TemperatureVectorMsg")
                        .insertString("DI", "tr_TemperatureExtVectorMsg")
                        .insertString("DI", "int_mod_CoolUnitActive")
                        .insertString("DI", "tr_TemperatureFrigoMsg")
                        .insertString("DI", "int_TRTemp1")
                        .insertString("DI", "int_TRTemp2")
                        .insertString("DI", "int_TRTemp3")
                        .insertString("DI", "int_TRTemp4")
                        .insertString("DI", "int_TRTemp5")
                        .insertString("DI", "int_TRTemp6")
                        .insertString("DI", "int_TRTemp7")
                        .insertString("DI", "int_TRTemp8")
                        .insertString("DI", "int_Temp1")
                        .insertString("DI", "int_Temp2")
                        .insertString("DI", "int_Temp3")
                        .insertString("DI", "int_Temp4")
                        .insertString("DI", "int_ValueTemperatureSensor5")
                        .insertString("DI", "int_ValueTemperatureSensor6")
                        .insertString("DI", "int_ValueTemperDigin1")
                        .insertString("DI", "int_ValueTemperDigin2")
                        .insertString("DI", "int_ValueTemperDigin3")
                        .insertString("DI", "int_ValueTemperDigin4")
                        .insertString("DI", "int_Temp1_2")
                        .insertString("DI", "int_Temp2_2")
                        .insertString("DI", "int_Temp3_2")
                        .insertString("DI", "int_Temp4_2")
                        .insertString("DI", "int_ValueTemperatureSens5_2")
                        .insertString("DI", "int_ValueTemperatureSens6_2")
                        .insertString("DI", "int_ValueTemperDigin1_2")
                        .insertString("DI", "int_ValueTemperDigin2_2")
                        .insertString("DI", "int_ValueTemperDigin3_2")
                        .insertString("DI", "int_ValueTemperDigin4_2")
                        .insertString("DI", "bt_TruckID")
                        .insertString("DI", "ble_Scan")
                        .insertString("DI", "wlan_CurrIpAdr")
                        .insertString("DI", "wlan_CurrPort")
                        .insertString("DI", "wlan_SSIDreq")
                        .insertString("DI", "wlan_SSID")
                        .insertString("DI", "wlan_MAC")
                        .insertString("DI", "wlan_Signal")
                        .insertString("DI", "wlan_TxBitrate")
                        .insertString("DI", "wlan_Freq")
                        .insertString("DI", "wlan_TxBytes")
                        .insertString("DI", "wlan_TxPackets")
                        .insertString("DI", "wlan_RxBytes")
                        .insertString("DI", "wlan_RxPackets")
                        .insertString("DI", "wlan_Scan")
                        .insertString("DI", "wlan_DevState")
                        .insertString("DI", "wlan_NetState")
                        .insertString("DI", "wlan_LinkState")
                        .insertString("DI", "wlan_ApDevState")
                        .insertString("DI", "int_EbsTraMasDat1")
                        .insertString("DI", "int_EbsTraMasDat2")
                        .insertString("DI", "int_EbsTraMasDatAxlLoa")
                        .insertString("DI", "int_EbsTypeDetected")
                        .insertString("DI", "arr_TcanEbsTrailerVin")
                        .insertString("DI", "grp_EbsBpwHaldex_minimal")
                        .insertString("DI", "grp_EbsWabco_minimal")
                        .insertString("DI", "grp_EbsKnorr_minimal")
                        .insertString("DI", "grp_Ebs11992-2")
                        .insertString("DI", "int_TotalVehDist")
                        .insertString("DI", "arr_TpmsTireInternStatistics")
                        .insertString("DI", "arr_TpmsTireIntern")
                        .insertString("DI", "arr_TpmsTireInternUnconfiguredSensors")
                        .insertString("DI", "arr_TpmsTireInternUnconfigured")
                        .insertString("DI", "grp_TpmsTire11IvtmSingle")
                        .insertString("DI", "grp_TpmsTire12IvtmTwin")
                        .insertString("DI", "int_TemperatureVector_Tx")
                        .insertString("DI", "int_TemperatureVector_Tx_2")
                        .insertString("DI", "tr_TemperatureFrigoMsg")
                        .insertString("DI", "arr_FrigoblockFk13Id30")
                        .insertString("DI", "arr_FrigoblockFk25i35iId30")
                        .insertString("DI", "arr_FrigoblockFk13Id32")
                        .insertString("DI", "arr_FrigoblockFk25i35iId32")
                        .insertString("DI", "odo_TotalVehDist")
                        .insertString("DI", "hw_TemperatureIntern")
                        .insertString("DI", "hw_TemperatureGyro")
                        .insertString("DI", "hw_TemperatureCpu")
                        .insertString("DI", "arr_TailLiftIdentity")
                        .insertString("DI", "arr_TailLiftState")
                        .insertString("DI", "int_DM1InCh1SrcB0Fixed")
                        .insertString("DI", "ow_State")
                        .toFvList();

        return imeiMsg;
    }

    /**
     * Builds a short request list that always starts with ow_Scan and int_SWVersion. If the
     * temperature recorder is configured and active, the name of each configured sensor signal is
     * appended after them in list order. With a null config, or an inactive recorder, exactly
     * those two entries are returned.
     */
    public static FvDataList buildBoxSignalListAltPort(GWProConfig aConfig) {
        FvDataList imeiMsg =
                new FvDataList.Builder("CSIGNALS")
                        .insertString("DI", "ow_Scan")
                        .insertString("DI", "int_SWVersion")
                        .toFvList();

        // Every link of the chain is checked except tempRecorderConfig itself. The == Boolean.TRUE
        // test makes a null flag count as inactive instead of throwing.
        if (
                aConfig != null
                        && aConfig.getObuConfigValues() != null
                        && aConfig.getObuConfigValues().tempRecorderConfig.isActivated == Boolean.TRUE) {
            ArrayList<TempSensor> sensorDef = aConfig.getObuConfigValues().tempRecorderConfig.getSensorList();

            // A null or empty sensor list adds nothing. Null sensors and sensors without a signal
            // name are skipped one by one, so the remaining sensors are still added.
            if (sensorDef != null && sensorDef.size() > 0)
                for (TempSensor sensor : sensorDef)
                    if (sensor != null && !StringUtils.isEmpty(sensor.getSignalName()))
                        imeiMsg.insertItem(new FvDataString("DI", sensor.getSignalName()));

        }

        return imeiMsg;
    }

    /**
     * Maps the numeric state code sent with each signal to an OBUSignal.signalState. Only
     * FvDataLong items are decoded; any other item type, and any code outside 0 to 4 and 30, stays
     * UNKOWN.
     */
    private static OBUSignal.signalState translateFvState(IFvData aStateData) {
        OBUSignal.signalState ret = OBUSignal.signalState.UNKOWN;
        if (aStateData instanceof FvDataLong) {
            FvDataLong fdi = (FvDataLong) aStateData;
            // Only the low byte is compared, so the raw value 0x11E masks to 0x1E = 30 and gives
            // TIMEOUT, and 0x100 masks to 0 and gives VALID. After the mask the value is always
            // between 0 and 255, so the short cast cannot change it.
            switch ((short) (fdi.mValue & 0XFF)) {
                case 0:
                    ret = OBUSignal.signalState.VALID;
                    break;

                case 1:
                    ret = OBUSignal.signalState.INVALID;
                    break;

                case 2:
                    ret = OBUSignal.signalState.NOT_AVAILABLE;
                    break;

                case 3:
                    ret = OBUSignal.signalState.ERROR;
                    break;

                case 4:
                    ret = OBUSignal.signalState.TARGETTIME;
                    break;

                case 30:
                    ret = OBUSignal.signalState.TIMEOUT;
                    break;
            }
        }
        return ret;
    }

    /**
     * Renders one reply item as display text and recurses into nested lists. When excludeFeature
     * is false, the item's feature name and ": " come first, so a long item named x with value 5
     * gives "x: 5". The top-level call from addObuSignalsFromList passes true, so only the value
     * shows. Nested items always carry their own names.
     */
    private static String translateFvValue(IFvData aValueData, boolean excludeFeature) {
        String ret = "";

        String feature = "";
        if (!excludeFeature)
            feature = aValueData.getFeature() + ": ";

        if (aValueData instanceof FvDataLong) {
            FvDataLong fdi = (FvDataLong) aValueData;
            // The long is narrowed to int, so only its low 32 bits are printed; 4294967297 (2^32 +
            // 1) prints as 1.
            ret = feature + Integer.toString((int) fdi.mValue);
        } else if (aValueData instanceof FvDataString) {
            ret = feature + aValueData.getValue();
        } else if (aValueData instanceof FvDataFloat) {
            FvDataFloat fdi = (FvDataFloat) aValueData;
            ret = feature + Float.toString(fdi.mValue);
        } else if (aValueData instanceof FvDataList) {
            // A list is wrapped in "[ " and " ]", with one extra space before the first item and
            // ", " between items. Items a=1 and b=2 render as "[  a: 1, b: 2 ]", and an empty list
            // renders as "[  ]".
            ret = feature + "[ ";
            for (int i = 0; i < ((FvDataList) aValueData).getNumItems(); i++) {
                if (i == 0)
                    ret += " ";
                else
                    ret += ", ";
                ret += translateFvValue(((FvDataList) aValueData).getItemAt(i), false);
            }
            ret += " ]";
        } else if (aValueData instanceof FvDataArray) {
            // Byte arrays print as upper-case two-digit hex, each byte preceded by a space. Bytes
            // {0x0A, 0xFF} give "[ 0A FF ]", and an empty array gives "[ ]".
            ret = feature + "[";
            for (int i = 0; i < ((FvDataArray) aValueData).mValue.length; i++)
                ret += String.format(" %02X", (int) (((FvDataArray) aValueData).mValue[i] & 0XFF));

            ret += " ]";
        } else {
            // Unknown item types use their own toString, with no feature prefix even when
            // excludeFeature is false.
            ret = aValueData.toString();
        }
        return ret;
    }

    /**
     * Shows the named signal's combined value-and-state text in the given view. If the view, the
     * signal set or the name is missing, the view is left unchanged. If the name is not in the
     * set, the view shows "-", which clears any older text.
     */
    public static void setSignalText(GWProSignals aSignals, String aSignalName, TextView arTv) {
        if (
                arTv != null
                        && aSignals != null
                        && !StringUtils.isEmpty(aSignalName)
        ) {
            OBUSignal signal = aSignals.getSignal(aSignalName, null);
            if (signal != null)
                arTv.setText(signal.getValueAndStateText());
            else
                arTv.setText("-");

        }
    }

    /**
     * Turns one reply list into OBUSignal entries and appends them to signals. Items are read as
     * (value, state) pairs at indexes (0,1), (2,3) and so on. For four items, j takes the values 1
     * and 3, and the loop ends at j = 5. If a null argument or an empty list is passed, nothing is
     * added. Any exception stops the remaining pairs and is only logged at debug level, but pairs
     * already added stay in signals.
     */
    private static void addObuSignalsFromList(ArrayList<OBUSignal> signals, FvDataList aRawSignals, boolean aIsTr) {
        try {
            if (signals != null && aRawSignals != null && aRawSignals.getNumItems() > 0) {
                // items come in pairs: value at even index, state at the following odd index
                for (int i = 0, j = 1; j <= aRawSignals.getNumItems(); i += 2, j += 2) {
                    IFvData signal = aRawSignals.getItemAt(i);
                    IFvData state = aRawSignals.getItemAt(j);

                    // A pair is skipped if either item is null or the value item has no name,
                    // because the name becomes the signal's key. A skipped pair does not shift the
                    // pairing of later items.
                    if (signal == null || state == null || signal.getFeature() == null || signal.getFeature().isEmpty())
                        continue;

                    String feature = signal.getFeature();
                    // Both replies can contain int_SWVersion. Renaming it in the second reply
                    // keeps the two versions apart in the merged list, since getSignal looks
                    // signals up by name.
                    if (aIsTr && "int_SWVersion".equals(feature))
                        feature = "int_SWVersionTR";

                    // Each signal is created with the fixed group label "group", taking its name
                    // from the value item's feature.
                    OBUSignal obuSIgnal = new OBUSignal(feature, "group");

                    OBUSignal.signalState internState = translateFvState(state);

                    obuSIgnal.setState(internState);

                    // A value is only stored for VALID, TIMEOUT and TARGETTIME states. For
                    // INVALID, NOT_AVAILABLE, ERROR and UNKOWN the state is kept but the value is
                    // set to null, so stale or error data is never shown as a value.
                    if (internState == OBUSignal.signalState.VALID || internState == OBUSignal.signalState.TIMEOUT || internState == OBUSignal.signalState.TARGETTIME)
                        obuSIgnal.setValue(translateFvValue(signal, true));
                    else
                        obuSIgnal.setValue(null);


                    // Signals are appended in reply order and duplicates are not merged. A name
                    // that occurs twice in the replies appears twice in the list.
                    signals.add(obuSIgnal);
                }
            }
        } catch (Exception e) {
            Log.d("GWProSignalsHelper", "Error reading signals");
        }
    }

    /**
     * Merges two replies into one GWProSignals. The first list's signals come first, and the
     * second is treated as the TR reply, so its int_SWVersion is renamed. Either list may be null
     * or empty, and that list then simply contributes nothing.
     */
    public static GWProSignals readSignalsFromDeviceInternal(FvDataList aRawSignals, FvDataList aRawSignalsTr) {
        GWProSignals signals = new GWProSignals();

        ArrayList<OBUSignal> obuSIgnalList = new ArrayList<OBUSignal>();

        addObuSignalsFromList(obuSIgnalList, aRawSignals, false);
        addObuSignalsFromList(obuSIgnalList, aRawSignalsTr, true);

        signals.setSignals(obuSIgnalList);

        return signals;
    }

    /**
     * Merges the four part replies in order p1 to p4, and then the optional temperature recorder
     * reply, into one GWProSignals. None of these replies gets the TR renaming. Null parts are
     * tolerated by addObuSignalsFromList; the explicit check only skips the call for a missing
     * temperature recorder reply.
     */
    public static GWProSignals readSignalsFromDeviceInternal_gwbasic(FvDataList aRawSignals, FvDataList aRawSignalsP2, FvDataList aRawSignalsP3, FvDataList aRawSignalsP4, FvDataList aRawSignalsTempRec) {
        GWProSignals signals = new GWProSignals();

        ArrayList<OBUSignal> obuSIgnalList = new ArrayList<OBUSignal>();

        addObuSignalsFromList(obuSIgnalList, aRawSignals, false);
        addObuSignalsFromList(obuSIgnalList, aRawSignalsP2, false);
        addObuSignalsFromList(obuSIgnalList, aRawSignalsP3, false);
        addObuSignalsFromList(obuSIgnalList, aRawSignalsP4, false);
        if (aRawSignalsTempRec != null)
            addObuSignalsFromList(obuSIgnalList, aRawSignalsTempRec, false);

        signals.setSignals(obuSIgnalList);

        return signals;
    }

    /**
     * First of four smaller request lists that split the signal set into separate messages. This
     * part holds system, power, version and mobile-network signals. Only a few of these names are
     * shared with buildBoxSignalList.
     */
    public static FvDataList buildBoxSignalList_gwbasic_p1() {
        FvDataList imeiMsg =
                new FvDataList.Builder("CSIGNALS")
                        .insertString("DI", "int_TimesStartup")
                        .insertString("DI", "sys_ApplicationMode")
                        .insertString("DI", "wwan_IMEI")
                        .insertString("DI", "sys_Time")
                        .insertString("DI", "sys_RTCuTime")
                        .insertString("DI", "sys_RTCuTimeOffset")
                        .insertString("DI", "sys_OperationMode")
                        .insertString("DI", "sys_PowerState")
                        .insertString("DI", "sys_WakeupReasons")
                        .insertString("DI", "int_TimesWakeup")
                        .insertString("DI", "hw_BattVoltage")
                        .insertString("DI", "hw_ExtVoltage")
                        .insertString("DI", "int_StartCounter")
                        .insertString("DI", "int_LastReturnCode")
                        .insertString("DI", "int_RootFsVersion")
                        .insertString("DI", "int_SWVersion")
                        .insertString("DI", "wwan_IMSI")
                        .insertString("DI", "wwan_CCID")
                        .insertString("DI", "wwan_Signal")
                        .insertString("DI", "wwan_Operator")
                        .insertString("DI", "wwan_Type")
                        .insertString("DI", "wwan_Registration")
                        .insertString("DI", "wwan_Conn")
                        .insertString("DI", "wwan_CurrIpAdr")
                        .insertString("DI", "wwan_CurrPort")
                        .toFvList();

        return imeiMsg;
    }

    /**
     * Second part: the gps_ position, time, speed, fix and precision signals.
     */
    public static FvDataList buildBoxSignalList_gwbasic_p2() {
        FvDataList imeiMsg =
                new FvDataList.Builder("CSIGNALS")
                        .insertString("DI", "gps_Track")
                        .insertString("DI", "gps_LastValidPos")
                        .insertString("DI", "gps_LastValidLong")
                        .insertString("DI", "gps_LastValidLat")
                        .insertString("DI", "gps_LastValidTimestamp")
                        .insertString("DI", "gps_Lat")
                        .insertString("DI", "gps_Long")
                        .insertString("DI", "gps_Alt")
                        .insertString("DI", "gps_SpeedKmH")
                        .insertString("DI", "gps_UTime")
                        .insertString("DI", "gps_Course")
                        .insertString("DI", "gps_NumSats")
                        .insertString("DI", "gps_Fix")
                        .insertString("DI", "gps_HDOP")
                        .insertString("DI", "gps_VDOP")
                        .toFvList();

        return imeiMsg;
    }

    /**
     * Third part: clamp15, BLE inputs, odometer and two a_ signals. The two a_ signals occur in no
     * other list here.
     */
    public static FvDataList buildBoxSignalList_gwbasic_p3() {
        FvDataList imeiMsg =
                new FvDataList.Builder("CSIGNALS")
                        .insertString("DI", "hw_clamp15")
                        .insertString("DI", "hw_ExceptLog")
                        .insertString("DI", "int_Cl15Info")
                        .insertString("DI", "ble_Scan")
                        .insertString("DI", "ble_DigIn1")
                        .insertString("DI", "ble_DigIn2")
                        .insertString("DI", "ble_DigIn3")
                        .insertString("DI", "ble_DigIn4")
                        .insertString("DI", "odo_TotalVehDist")
                        .insertString("DI", "a_VehLoad")
                        .insertString("DI", "a_EbpRes")
                        .toFvList();

        return imeiMsg;
    }

    /**
     * Fourth part: the EBS and TPMS signals, a subset of those in buildBoxSignalList.
     */
    public static FvDataList buildBoxSignalList_gwbasic_p4() {
        FvDataList imeiMsg =
                new FvDataList.Builder("CSIGNALS")
                        .insertString("DI", "int_EbsTraMasDat1")
                        .insertString("DI", "int_EbsTraMasDat2")
                        .insertString("DI", "int_EbsTraMasDatAxlLoa")
                        .insertString("DI", "int_EbsTypeDetected")
                        .insertString("DI", "grp_EbsBpwHaldex_minimal")
                        .insertString("DI", "grp_EbsWabco_minimal")
                        .insertString("DI", "grp_EbsKnorr_minimal")
                        .insertString("DI", "grp_Ebs11992-2")
                        .insertString("DI", "int_TotalVehDist")
                        .insertString("DI", "arr_TpmsTireInternStatistics")
                        .insertString("DI", "arr_TpmsTireIntern")
                        .insertString("DI", "arr_TpmsTireInternUnconfigured")
                        .insertString("DI", "grp_TpmsTire11IvtmSingle")
                        .insertString("DI", "grp_TpmsTire12IvtmTwin")
                        .toFvList();

        return imeiMsg;
    }

    /**
     * Builds a request for the configured temperature sensor signals only. Unlike
     * buildBoxSignalListAltPort, it returns null when the config is missing or the recorder is
     * inactive. An active recorder with no usable sensors gives an empty list rather than null, so
     * callers must handle both cases.
     */
    public static FvDataList buildBoxSignalList_gwbasic_temprec(GWProConfig aConfig) {
        FvDataList imeiMsg = null;

        if (
                aConfig != null
                        && aConfig.getObuConfigValues() != null
                        && aConfig.getObuConfigValues().tempRecorderConfig.isActivated == Boolean.TRUE) {
            // The list is only created inside the activation check. That is why the method can
            // return null, which readSignalsFromDeviceInternal_gwbasic accepts for the matching
            // reply.
            imeiMsg = new FvDataList.Builder("CSIGNALS").toFvList();

            ArrayList<TempSensor> sensorDef = aConfig.getObuConfigValues().tempRecorderConfig.getSensorList();

            // Same filtering as the alt-port list: sensors with a null list, a null entry or an
            // empty signal name add nothing.
            if (sensorDef != null && sensorDef.size() > 0)
                for (TempSensor sensor : sensorDef)
                    if (sensor != null && !StringUtils.isEmpty(sensor.getSignalName()))
                        imeiMsg.insertItem(new FvDataString("DI", sensor.getSignalName()));
        }

        return imeiMsg;
    }

}
