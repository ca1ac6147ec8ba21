/*
 * Converts temperature-recorder calibration data between model objects and JSON text, and builds
 * localized display strings for the maintenance screens. saveResumeData2JsonString writes an
 * in-progress calibration as a resume string with a fixed key order. getResumeCalibrationHostName
 * reads the host name back from that string's prefix and rejects data older than seven days.
 * loadResumeCalibDataFromJson parses the full string back into a TempRecCalibrationData.
 * buildCalibrationReport wraps the sensor data from getCalibrationDataJsonString into a nested
 * FvDataList, and every resume and report layout assumes exactly eight sensor slots.
 */
package com.solmetor.app.proxy.maintenance.helper;

import android.app.Activity;
import android.content.Context;

import com.torlerel.rt.core.Trace;
import com.torlerel.rt.core.fvdata.FvDataList;
import com.torlerel.rt.core.fvdata.FvDataString;
import com.torlerel.rt.core.util.StringUtils;
import com.solmetor.lib_string_res.R;

import eu.ralvara.app.activity.ServiceConnectedActivity;
import eu.ralvara.common.android.helper.MessageHelper;
import eu.ralvara.common.model.DriverAction;
import eu.ralvara.common.model.GWProTempRecCalibration;
import eu.ralvara.common.model.OBU;
import eu.ralvara.common.model.gwproconfig.TempSensor;
import eu.ralvara.common.model.gwprotrc.TRCAdditionalData;
import eu.ralvara.common.model.gwprotrc.TRSensorCalibrationData;
import eu.ralvara.common.model.gwprotrc.TempRecCalibrationData;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stateless: all members are static and the only field is the log tag.
 */
public class GWProCalibrationHelper {
    private final static String TAG = "GWProCalibrationHelper";

    /**
     * Returns an empty string when the type is null or NONE, so slots without a type show nothing.
     * Otherwise it returns sensorID followed by the type label in parentheses.
     */
    public static String formatSensorID(Context context, String sensorID, TempSensor.SensorType sensorType) {
        String ret = "";
        if (sensorType != null && sensorType != TempSensor.SensorType.NONE)
            ret = sensorID + " (" + getTempRecSensorTypeText(context, sensorType) + ")";
        return ret;
    }

    /**
     * Returns null for any type other than BLUETOOTH or ONEWIRE, including NONE; formatSensorID
     * filters out null and NONE before calling this.
     */
    public static String getTempRecSensorTypeText(Context context, TempSensor.SensorType sensorType) {
        String ret = null;
        if (sensorType == TempSensor.SensorType.BLUETOOTH)
            ret = context.getResources().getString(R.string.gw_pro_wireless_ble);
        else if (sensorType == TempSensor.SensorType.ONEWIRE)
            ret = context.getResources().getString(R.string.gw_pro_wireless_1wire);
        return ret;
    }

    /**
     * Sends a CHANGE_TRC_VALUE maintenance action carrying newValue only when the value really
     * changed and at least one side is non-empty, and returns whether it sent. Traced: ("5", null)
     * sends; ("", "3") sends, which clears a value; ("5", "5") and ("", null) do not send. The
     * activity is cast to ServiceConnectedActivity, so it must be one.
     */
    public static boolean sendDriverActionValueChangedExt(Activity activity, TempRecCalibrationData.UiDataFields uiField, String addParam, String newValue, String oldValue, GWProTempRecCalibration calibrationData) {
        boolean ret = false;
        if (activity != null && calibrationData != null) {
            if ((!StringUtils.isEmpty(newValue) || !StringUtils.isEmpty(oldValue)) &&
                    ((!StringUtils.isEmpty(newValue) && !newValue.equals(oldValue))
                            || (!StringUtils.isEmpty(oldValue) && !oldValue.equals(newValue)))) {
                DriverAction action = new DriverAction(null, DriverAction.Type.MAINTENANCE_ACTION, GWProTempRecCalibration.Cmd.CHANGE_TRC_VALUE.toString(), uiField.toString(), addParam, null, newValue);
                ((ServiceConnectedActivity)activity).sendMessage(MessageHelper.createMessage(action));
                ret = true;
            }
        }
        return ret;
    }

    /**
     * Returns an empty string when context is null, because no resources can be read. A null OBU,
     * or any type other than GW_PRO, gives the unknown label.
     */
    public static String getObuTypeText(Context context, OBU obu) {
        String retText = "";
        if (context != null) {
            if (obu != null) {
                switch (obu.getType()) {
                    case GW_PRO:
                        retText = context.getResources().getString(R.string.maint_obu_type);
                        break;
                    default:
                        retText = context.getResources().getString(R.string.unknown);
                        break;
                }
            }
            else
                retText = context.getResources().getString(R.string.unknown);
        }
        return retText;
    }

    /**
     * Maps each calibration state to its label, and states without a case fall back to the enum's
     * own name. state must not be null, since a switch on a null enum throws NullPointerException.
     */
    public static String getStatusText(Context context, GWProTempRecCalibration.State state) {
        String retStatus = "";
        switch (state) {
            case UNKNOWN:
                retStatus = context.getResources().getString(R.string.gw_pro_config_state_unkown);
                break;
            case NOT_CONNECTED:
                retStatus = context.getResources().getString(R.string.gw_pro_config_state_notconn);
                break;
            case CONFIG_READ:
                retStatus = context.getResources().getString(R.string.gw_pro_config_state_read);
                break;
            case CALIB_STARTED:
                retStatus = context.getResources().getString(R.string.gw_pro_trc_state_started);
                break;
            case SAVE_DATA:
                retStatus = context.getResources().getString(R.string.gw_pro_trc_state_savedata);
                break;
            case WAIT_REBOOT:
                retStatus = context.getResources().getString(R.string.gw_pro_config_state_waitreboot);
                break;
            default:
                retStatus = state.toString();
                break;
        }
        return retStatus;
    }

    /**
     * Builds an array of exactly maxCPts entries. Positions past the JSON array's end, JSON nulls
     * and a null array all become null, and extra JSON elements are ignored. Example: [1.5, null]
     * with maxCPts 3 yields {1.5, null, null}. A maxCPts of zero or less yields null rather than
     * an empty array, and a non-numeric element makes getDouble throw, which fails the whole load.
     */
    private static Float[] getFloatArrayFromJsonArray(JSONArray ajson, int maxCPts) throws Exception {
        Float[] arr = null;
        if (maxCPts > 0) {
            arr = new Float[maxCPts];
            for (int i=0;i < maxCPts;i++) {
                Float value = null;
                if (ajson != null)
                    if (i < ajson.length())
                        if (!ajson.isNull(i))
                            value = (float) ajson.getDouble(i);
                arr[i] = value;
            }
        }
        return arr;
    }

    /**
     * Uses the same padding rules as the float reader and reads each element as epoch
     * milliseconds, the form getDateArrayJsonString writes.
     */
    private static Date[] getDateArrayFromJsonArray(JSONArray ajson, int maxCPts) throws Exception {
        Date[] arr = null;
        if (maxCPts > 0) {
            arr = new Date[maxCPts];
            for (int i=0;i < maxCPts;i++) {
                Date value = null;
                if (ajson != null)
                    if (i < ajson.length())
                        if (!ajson.isNull(i))
                            value = new Date(ajson.getLong(i));
                arr[i] = value;
            }
        }
        return arr;
    }

    /**
     * Reads the fifteen additional-data keys that getAddDataJsonString writes. A missing key or an
     * empty value is stored as null, so getAddDataJsonString omits it on the next save. The OBU
     * keys the writer also emits are not read back, and a null object gives null.
     */
    private static TRCAdditionalData getCalibAddDataFromJson(JSONObject json) throws Exception {
        TRCAdditionalData addData = null;
        if (json != null) {
            String value;
            addData = new TRCAdditionalData();
            value = null;
            if (json.has("location"))
                value = json.getString("location");
            addData.setLocation(StringUtils.isEmpty(value) ? null : value);
            // value is reset before each key so that a missing key cannot inherit the previous
            // key's string.
            value = null;
            if (json.has("auditor"))
                value = json.getString("auditor");
            addData.setFileSignAuditor(StringUtils.isEmpty(value) ? null : value);
            value = null;
            if (json.has("order"))
                value = json.getString("order");
            addData.setOrderNr(StringUtils.isEmpty(value) ? null : value);
            value = null;
            if (json.has("customer"))
                value = json.getString("customer");
            addData.setCustomer(StringUtils.isEmpty(value) ? null : value);
            value = null;
            if (json.has("customer_email"))
                value = json.getString("customer_email");
            addData.setCustomer_email(StringUtils.isEmpty(value) ? null : value);
            value = null;
            if (json.has("licence_plate"))
                value = json.getString("licence_plate");
            addData.setLicence_plate(StringUtils.isEmpty(value) ? null : value);
            value = null;
            if (json.has("chassis_id"))
                value = json.getString("chassis_id");
            addData.setChassis_id(StringUtils.isEmpty(value) ? null : value);
            value = null;
            if (json.has("type_report_number"))
                value = json.getString("type_report_number");
            addData.setType_report_number(StringUtils.isEmpty(value) ? null : value);
            value = null;
            if (json.has("ref_manufacturer"))
                value = json.getString("ref_manufacturer");
            addData.setRef_manufacturer(StringUtils.isEmpty(value) ? null : value);
            value = null;
            if (json.has("ref_type"))
                value = json.getString("ref_type");
            addData.setRef_type(StringUtils.isEmpty(value) ? null : value);
            value = null;
            if (json.has("ref_sn"))
                value = json.getString("ref_sn");
            addData.setRef_sn(StringUtils.isEmpty(value) ? null : value);
            value = null;
            if (json.has("calib_number"))
                value = json.getString("calib_number");
            addData.setCalib_number(StringUtils.isEmpty(value) ? null : value);
            value = null;
            if (json.has("calib_date"))
                value = json.getString("calib_date");
            addData.setCalib_date(StringUtils.isEmpty(value) ? null : value);
            value = null;
            if (json.has("calib_next_date"))
                value = json.getString("calib_next_date");
            addData.setCalib_next_date(StringUtils.isEmpty(value) ? null : value);
            value = null;
            if (json.has("calib_institute"))
                value = json.getString("calib_institute");
            addData.setCalib_institute(StringUtils.isEmpty(value) ? null : value);
        }
        return addData;
    }

    /**
     * Rebuilds a calibration session from the string saveResumeData2JsonString writes. An empty
     * input returns a fresh TempRecCalibrationData with nothing loaded. Any parse failure, such as
     * a missing hostname, obutype, numpts, add_data or data_started key, is logged and returns
     * null, so callers must tell these two outcomes apart.
     */
    public static TempRecCalibrationData loadResumeCalibDataFromJson(String resumeJsonData) {
        TempRecCalibrationData tcrData = new TempRecCalibrationData();
        try {
            if (!StringUtils.isEmpty(resumeJsonData)) {
                JSONObject json = new JSONObject(resumeJsonData);
                String strVal = json.getString("hostname");
                String hostName = strVal;
                // strVal is reused to hold the OBU type, which is passed on to
                // loadResumeCalibData.
                strVal = json.getString("obutype");
                int nPts = json.getInt("numpts");
                // All eight sensors default to selected when the sensors key is absent. When the
                // key is present, the array must hold at least eight entries or getInt throws, and
                // only a value of 1 selects a sensor.
                boolean[] arrSensors = {true,true,true,true,true,true,true,true};
                JSONArray jArray = null;
                if (json.has("sensors"))
                    jArray = json.getJSONArray("sensors");
                if (jArray != null)
                    for (int i=0;i < 8;i++)
                        arrSensors[i] = jArray.getInt(i) == 1;
                // All slots stay null when sensordata is absent. Otherwise each of the eight
                // entries gets a TRSensorCalibrationData indexed by its slot.
                TRSensorCalibrationData[] arrCData = new TRSensorCalibrationData[8];
                jArray = null;
                if (json.has("sensordata"))
                    jArray = json.getJSONArray("sensordata");
                if (jArray != null) {
                    for (int i = 0; i < 8; i++) {
                        JSONObject jSensorItem = jArray.getJSONObject(i);
                        TRSensorCalibrationData trscData = new TRSensorCalibrationData(i);
                        arrCData[i] = trscData;
                        if (jSensorItem != null) {
                            // ncpts sizes every per-point array, so each array is padded or
                            // truncated to it. All five array keys must exist, since getJSONArray
                            // throws on a missing key.
                            int nValidCPoints = jSensorItem.getInt("ncpts");
                            trscData.numCPoints = nValidCPoints;
                            trscData.fCPointTemp = getFloatArrayFromJsonArray(jSensorItem.getJSONArray("cpts"), nValidCPoints);
                            trscData.fRefTemps = getFloatArrayFromJsonArray(jSensorItem.getJSONArray("ref"), nValidCPoints);
                            trscData.fRecTemps = getFloatArrayFromJsonArray(jSensorItem.getJSONArray("rec"), nValidCPoints);
                            trscData.fOffsetTemps = getFloatArrayFromJsonArray(jSensorItem.getJSONArray("off"), nValidCPoints);
                            trscData.calibTimestamps = getDateArrayFromJsonArray(jSensorItem.getJSONArray("time"), nValidCPoints);
                        }
                    }
                }
                TRCAdditionalData addData = getCalibAddDataFromJson(json.getJSONObject("add_data"));
                boolean dataStarted = json.getInt("data_started") == 1;
                tcrData.loadResumeCalibData(hostName, strVal, nPts, arrSensors, arrCData, addData, dataStarted);
            }
        } catch (Exception ex) {
            Trace.e(TAG, "Exception during loadResumeCalibDataFromJson", ex);
            tcrData = null;
        }
        return tcrData;
    }

    /**
     * Writes a JSON array with each value rounded to one decimal using HALF_UP: 4.25f becomes 4.3
     * and -4.25f becomes -4.3. A null entry leaves its slot empty between commas, and a null array
     * gives [].
     */
    private static String getFloatArrayJsonString(Float[] values) {
        String ret = "[";
        if (values != null) {
            boolean firstValue = true;
            for (Float value : values) {
                if (firstValue == true)
                    firstValue = false;
                else
                    ret += ",";
                if (value != null)
                    ret += (new BigDecimal((float)value)).setScale(1, RoundingMode.HALF_UP).toString();
            }
        }
        return ret + "]";
    }

    /**
     * Writes each date as epoch milliseconds, the form getDateArrayFromJsonArray reads back; nulls
     * are handled as in the float writer.
     */
    private static String getDateArrayJsonString(Date[] values) {
        String ret = "[";
        if (values != null) {
            boolean firstValue = true;
            for (Date value : values) {
                if (firstValue == true)
                    firstValue = false;
                else
                    ret += ",";
                if (value != null)
                    ret += Long.toString(value.getTime());
            }
        }
        return ret + "]";
    }

    /**
     * Produces one sensor object in one of three shapes. The resume string passes (false, false)
     * and gets the full data block without an ID. The report passes withSensorID true and gets
     * {"sensorid":"X"} alone when withCData is false, or the ID followed by ncpts, cpts, ref, rec,
     * off and time when it is true. An empty ID is written as "na", and sensorData must be
     * non-null whenever the data block is written.
     */
    private static String getTRSensorCalibrationDataJsonString(boolean withSensorID, boolean withCData, String sensorID, TRSensorCalibrationData sensorData) {
        String ret = "";
        if (withSensorID) {
            ret = "{\"sensorid\":\"" + (StringUtils.isEmpty(sensorID) ? "na" : sensorID) + "\"";
            if (withCData)
                ret += ",";
        }
        else
            ret = "{";
        if (withCData || !withSensorID) {
            ret += "\"ncpts\":" + Integer.toString(sensorData.numCPoints);
            ret += ",\"cpts\":" + getFloatArrayJsonString(sensorData.fCPointTemp);
            ret += ",\"ref\":" + getFloatArrayJsonString(sensorData.fRefTemps);
            ret += ",\"rec\":" + getFloatArrayJsonString(sensorData.fRecTemps);
            ret += ",\"off\":" + getFloatArrayJsonString(sensorData.fOffsetTemps);
            ret += ",\"time\":" + getDateArrayJsonString(sensorData.calibTimestamps);
        }
        return ret + "}";
    }

    /**
     * Returns a ConfigDB list holding a CINSTALL child, which carries the whole report as JSON
     * text under p_calib_report. Null data or an empty appKey returns null. A failure after the
     * ConfigDB list exists returns that list without the report item; a failure before then
     * returns null.
     */
    public static FvDataList buildCalibrationReport(GWProTempRecCalibration calibData, String appKey, String loc) {
        FvDataList ret = null;
        if (calibData != null && !StringUtils.isEmpty(appKey)) {
            FvDataList retCpy = null;
            Trace.i(TAG, "buildConfigListDiagReport: cinstall");
            Date report_ts = new Date();
            try {
                JSONObject jcrObj = new JSONObject();
                jcrObj.put("doctype", "calibReport");
                // The report timestamp is in seconds, whereas the sensor data inside it uses
                // milliseconds.
                jcrObj.put("timestamp", Long.toString(report_ts.getTime()/1000));
                jcrObj.put("appkey", appKey);
                jcrObj.put("appver", Integer.toString(51));
                jcrObj.put("loc", StringUtils.isEmpty(loc) ? "n/a" : loc);
                JSONObject jcrSubObj = buildSubReport(calibData);
                // content is left out when buildSubReport fails.
                if (jcrSubObj != null)
                    jcrObj.put("content", jcrSubObj);
                retCpy = new FvDataList("ConfigDB");
                ret = retCpy;
                if (!StringUtils.isEmpty("CINSTALL"))
                    retCpy = (FvDataList)ret.insertAndReturnItem(new FvDataList("CINSTALL"));
                if (retCpy != null)
                    retCpy.insertItem(new FvDataString("p_calib_report", jcrObj.toString()));
            } catch (Exception e) {
                Trace.e(TAG, "buildCalibrationReport: exception trying to build report msg", e);
            }
        }
        return ret;
    }

    /**
     * Stores the calibration data as a JSON string under values, not as a nested object, so
     * readers must parse it a second time. If getCalibrationDataJsonString returns null, the
     * concatenation stores the text "null".
     */
    private static JSONObject buildSubReport(GWProTempRecCalibration calibData) {
        JSONObject retJSubObj = null;
        try {
            retJSubObj = new JSONObject();
            retJSubObj.put("values", "" + getCalibrationDataJsonString(calibData.getTempRecCalibrationData()));
        } catch (Exception e) {
            Trace.e(TAG, "buildCalibrationReport: exception trying to build sub report msg", e);
        }
        return retJSubObj;
    }

    /**
     * Appends every non-null field with a leading comma and then strips the first comma. Location
     * is written without a comma because it comes first. Example: with only customer set, ret is
     * ,"customer":"..."} and becomes {"customer":"..."}; with nothing set, ret is "}" and the
     * result is {}. Besides the additional data, it also writes the OBU manufacturer, OBU type,
     * host name as serial number, and firmware.
     */
    private static String getAddDataJsonString(TempRecCalibrationData tcrData) {
        String ret = "";

        TRCAdditionalData addData = tcrData != null ? tcrData.getAddData() : null;
        if (addData == null)
            return "{}";

        if (addData.getLocation() != null)
            ret += "\"location\":\"" + addData.getLocation() + "\"";
        if (addData.getFileSignAuditor() != null)
            ret += ",\"auditor\":\"" + addData.getFileSignAuditor() + "\"";
        if (addData.getOrderNr() != null)
            ret += ",\"order\":\"" + addData.getOrderNr() + "\"";
        if (addData.getCustomer() != null)
            ret += ",\"customer\":\"" + addData.getCustomer() + "\"";
        if (addData.getCustomer_email() != null)
            ret += ",\"customer_email\":\"" + addData.getCustomer_email() + "\"";
        if (addData.getLicence_plate() != null)
            ret += ",\"licence_plate\":\"" + addData.getLicence_plate() + "\"";
        if (addData.getChassis_id() != null)
            ret += ",\"chassis_id\":\"" + addData.getChassis_id() + "\"";
        if (tcrData.getObu() != null && tcrData.getObu().getManufacturer() != null)
            ret += ",\"obu_manufacturer\":\"" + tcrData.getObu().getManufacturer() + "\"";
        if (tcrData.getObu() != null && tcrData.getObu().getType() != null)
            ret += ",\"obu_type\":\"" + tcrData.getObu().getType() + "\"";
        if (tcrData.getHostName() != null)
            ret += ",\"obu_serial_number\":\"" + tcrData.getHostName() + "\"";
        if (tcrData.getObuFirmwareVersion() != null)
            ret += ",\"obu_firmware\":\"" + tcrData.getObuFirmwareVersion() + "\"";
        if (addData.getType_report_number()!= null)
            ret += ",\"type_report_number\":\"" + addData.getType_report_number() + "\"";
        if (addData.getRef_manufacturer() != null)
            ret += ",\"ref_manufacturer\":\"" + addData.getRef_manufacturer() + "\"";
        if (addData.getRef_type() != null)
            ret += ",\"ref_type\":\"" + addData.getRef_type() + "\"";
        if (addData.getRef_sn() != null)
            ret += ",\"ref_sn\":\"" + addData.getRef_sn() + "\"";
        if (addData.getCalib_number() != null)
            ret += ",\"calib_number\":\"" + addData.getCalib_number() + "\"";
        if (addData.getCalib_date() != null)
            ret += ",\"calib_date\":\"" + addData.getCalib_date() + "\"";
        if (addData.getCalib_next_date() != null)
            ret += ",\"calib_next_date\":\"" + addData.getCalib_next_date() + "\"";
        if (addData.getCalib_institute() != null)
            ret += ",\"calib_institute\":\"" + addData.getCalib_institute() + "\"";

        ret += "}";
        if (ret.startsWith(","))
            ret = "{" + ret.substring(1);
        else
            ret = "{" + ret;
        return ret;
    }

    /**
     * hostname must stay the first key and timestamp the second, followed by a comma, because
     * getResumeCalibrationHostName reads both at fixed string positions instead of parsing.
     * getCalibrateSensors and getSensorsNewCalibration must each return at least eight entries.
     * Any exception, including one from a null timeStamp, is logged and gives null.
     */
    public static String saveResumeData2JsonString(TempRecCalibrationData tcrData, Date timeStamp) {
        String retStr = null;

        if (tcrData == null)
            return null;

        try {
            retStr = "{\"hostname\":\"" + tcrData.getHostName() + "\"";
            retStr += ",\"timestamp\":" + Long.toString(timeStamp.getTime());
            retStr += ",\"obutype\":\"" + (tcrData.getObu() != null ? tcrData.getObu().getType().toString() : "") + "\"";
            retStr += ",\"numpts\":" + (tcrData.getNumPoints2Calibrate() != null ? tcrData.getNumPoints2Calibrate().toString() : "0");
            retStr += ",\"sensors\":[";
            boolean[] arrFlags = tcrData.getCalibrateSensors();
            for (int i=0;i < 8;i++) {
                if (i > 0)
                    retStr += ",";
                retStr +=  arrFlags[i] ? "1" : "0";
            }
            retStr += "]";
            retStr += ",\"sensordata\":[";
            TRSensorCalibrationData[] calibData = tcrData.getSensorsNewCalibration();
            for (int deviceCnt = 0; deviceCnt < 8; deviceCnt++) {
                if (deviceCnt > 0)
                    retStr += ",";
                // Writes the full sensor data without an ID, which is what
                // loadResumeCalibDataFromJson reads. A null slot throws here and makes the whole
                // save return null.
                retStr += getTRSensorCalibrationDataJsonString(false, false, null, calibData[deviceCnt]);
            }
            retStr += "]";
            retStr += ",\"add_data\":" + getAddDataJsonString(tcrData);
            retStr += ",\"data_started\":" + (tcrData.isDataEntryStarted() ? "1" : "0");
            retStr += "}";
        } catch (Exception ex) {
            Trace.e(TAG, "Exception during saveResumeData2JsonString", ex);
            retStr = null;
        }
        return retStr;
    }

    /**
     * Builds the report's values JSON stamped with the current time in milliseconds. A sensor's
     * calibration data is included only when its calibrate flag is set and it has a non-empty ID;
     * otherwise only the ID, or "na", is written. sensorList must hold at least eight entries, or
     * get throws and the method returns null.
     */
    private static String getCalibrationDataJsonString(TempRecCalibrationData tcrData) {
        String retStr = null;

        if (tcrData == null)
            return null;

        try {
            retStr = "{\"hostname\":\"" + tcrData.getHostName() + "\"";
            retStr += ",\"timestamp\":" + Long.toString((new Date()).getTime());
            retStr += ",\"obutype\":\"" + (tcrData.getObu() != null ? tcrData.getObu().getType().toString() : "") + "\"";
            retStr += ",\"numpts\":" + (tcrData.getNumPoints2Calibrate() != null ? tcrData.getNumPoints2Calibrate().toString() : "0");
            retStr += ",\"sensordata\":[";
            TRSensorCalibrationData[] calibData = tcrData.getSensorsNewCalibration();
            boolean[] calibFlags = tcrData.getCalibrateSensors();
            ArrayList<TempSensor> sensorList = tcrData.getSensorList();
            for (int deviceCnt = 0; deviceCnt < 8; deviceCnt++) {
                if (deviceCnt > 0)
                    retStr += ",";
                String sensorID = null;
                if (sensorList.get(deviceCnt) != null)
                    sensorID = sensorList.get(deviceCnt).getSensorID();
                retStr += getTRSensorCalibrationDataJsonString(true, (calibFlags[deviceCnt] && !StringUtils.isEmpty(sensorID)), sensorID, calibData[deviceCnt]);
            }
            retStr += "]";
            retStr += ",\"add_data\":" + getAddDataJsonString(tcrData);
            // Both signature fields fall back to "n/a" when there is no additional data or no
            // signature date.
            retStr += ",\"siganture_date\":\"" + (tcrData.getAddData() != null && (tcrData.getAddData().getSignature_date() != null) ? tcrData.getAddData().getSignature_date() : "n/a") + "\"";
            retStr += ",\"signature_date_next_calib\":\"" + (tcrData.getAddData() != null && (tcrData.getAddData().getSignature_date() != null) ? tcrData.getAddData().getSignature_date_next_calibration() : "n/a") + "\"";
            retStr += "}";
        } catch (Exception ex) {
            Trace.e(TAG, "Exception during getCalibrationData for calibation report", ex);
            retStr = null;
        }
        return retStr;
    }

    /**
     * Checks a resume string without parsing it fully. It returns the host name only when the
     * string starts with the exact prefix saveResumeData2JsonString writes and its timestamp is no
     * more than seven days old; any other input gives null.
     */
    public static String getResumeCalibrationHostName(String jsonData) {
        String ret = null;
        if (jsonData != null && jsonData.startsWith("{\"hostname\":\"") == true) {
            // 13 is the length of the {"hostname":" prefix, so the name runs from there to the
            // next quote. A name with no closing quote makes substring throw, and nothing here
            // catches it.
            String strVal = jsonData.substring(13, jsonData.indexOf("\"", 13));
            ret = strVal;
            int idx = jsonData.indexOf("\"timestamp\":");
            if (idx >= 0) {
                long val;
                String strValue;
                // 12 skips "timestamp": and the value runs up to the next comma, which
                // saveResumeData2JsonString always writes after it. A non-numeric value throws
                // NumberFormatException to the caller.
                idx += 12;
                strValue = jsonData.substring(idx, jsonData.indexOf(",", idx));
                val = Long.valueOf(strValue);
                // Seven days is 604,800,000 ms, which fits in an int. Example: for data saved
                // eight days ago, the difference is 691,200,000 ms, so the host name is dropped.
                if ((new Date()).getTime() - val > (7 * 24 * 60 * 60 * 1000)) // data timeout, we accept data only up to 7 days old
                    ret = null;
            }
            else
                ret = null;
        }
        return ret;
    }
}
