/*
 * Builds the text fragments of the M126 system-state report. Each public method returns one or
 * more ";KEY=value" segments using the key constants declared here, so callers can concatenate the
 * results into one string. The values come from Build fields, system properties, installed package
 * versions and default shared preferences. Where a package or value can't be found, the value
 * falls back to "n/a" or a similar placeholder rather than an exception reaching the caller.
 * getSygicInfo also scans the navigation app's files directory, counting crash logs and renaming
 * any plain "crashlog.txt" as a side effect.
 */
package com.solmetor.lib.proxy.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.util.Log;

import com.torlerel.rt.core.Trace;

import eu.ralvara.app.helper.Common;

import java.io.File;
import java.lang.reflect.Method;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SysStateHelper {

    // MACRO 126 keys
    public final static String VERSION = "VERSION";

    /**
     * These strings are written verbatim as keys into the report, so changing a value changes the
     * produced report text.
     */
    public final static String SSID = "SSID";
    public final static String MAC_ADDR = "MAC_ADDR";

    public final static String DEVICE_ID = "DEVICE_ID";

    public final static String APPID = "APPID";
    public final static String SIMCARD_ID = "SIMCARD_ID";

    public final static String BUILDTYPE = "BUILDTYPE";

    // Build info
    public final static String BUILD_MANUFACTURER = "BUILD_MANUFACTURER";
    public final static String BUILD_BRAND = "BUILD_BRAND";
    public final static String BUILD_MODEL = "BUILD_MODEL";
    public final static String BUILD_PRODUCT = "BUILD_PRODUCT";
    public final static String BUILD_ID = "BUILD_ID";
    public final static String BUILD_HARDWARE = "BUILD_HARDWARE";
    public final static String BUILD_HW_SN = "BUILD_HW_SN";
    public final static String BUILD_SN = "BUILD_SN";
    public final static String DROID_RELEASE = "DROID_RELEASE";
    public final static String DROID_INCR = "DROID_INCR";
    public final static String DROID_SDK = "DROID_SDK";
    public final static String OS_NAME = "OS_NAME";
    public final static String OS_VERSION = "OS_VERSION";
    public final static String CPUARCH = "CPUARCH";

    public final static String NAVICTRL_ALK = "NAVICTRL_ALK";
    public final static String ALK_LICENSE  = "ALK_LICENSE";
    public final static String NAVICTRL_TOMTOM = "NAVICTRL_TOMTOM";
    public final static String MAPS_VERSION_ALK = "MAPS_VERSION_ALK";
    public final static String MAPS_VERSION_SYGIC = "MAPS_VERSION_SYGIC";
    public final static String MAPS_VERSION_TOMTOM = "MAPS_VERSION_TOMTOM";
    public final static String NAVICTRL_SYGIC = "NAVICTRL_SYGIC";
    public final static String NAVICTRL_SYGIC_LIB = "NAVICTRL_SYGIC_LIB";
    public final static String NAVICTRL_SYGIC_DEVID = "NAVICTRL_SYGIC_DEVID";
    public final static String SYGIC_NUM_CRASHLOGS = "NUMBER_CRASHLOGS";
    public final static String SYGIC_LAST_CRASHLOG = "LAST_CRASHLOG";

    public final static String REMOTE_UPDATE = "REMOTE_UPDATE";

    public final static String APP_ALARM_RECEIVER = "APP_ALARM_RECEIVER";

    public final static String REMOTE_UPDATE_CHANNEL = "REMOTE_UPDATE_CHANNEL";
    public final static String TOURRENDERER = "TOURRENDERER";
    public final static String DRIVERTASKS = "DRIVERTASKS";
    public final static String REST_ERRORS = "REST_ERRORS";
    public final static String DISCONN_FREQ_HIST = "DISCONN_FREQ_HIST";
    public final static String DISCONN_DUR_HIST = "DISCONN_DUR_HIST";

    public final static String TOMTOM_LIVE = "TOMTOM_LIVE";

    public final static String TAG= "SysStateHelper";
    public final static String LAST_DATE_126_PREFKEY = "LastDate126";

    /**
     * builds the device info part for the M126
     */
    public static String getDeviceBuildInfo() {
        // Every segment starts with ";" so the result can be appended straight after other
        // fragments. Note that Build.DISPLAY is reported under BUILD_ID.
        String device_build_info = ";"+BUILD_MANUFACTURER+"="+android.os.Build.MANUFACTURER;
        device_build_info+=";"+BUILD_BRAND+"="+android.os.Build.BRAND;
        device_build_info+=";"+BUILD_MODEL+"="+android.os.Build.MODEL;
        device_build_info+=";"+BUILD_PRODUCT+"="+android.os.Build.PRODUCT;
        device_build_info+=";"+BUILD_ID+"="+android.os.Build.DISPLAY;
        device_build_info+=";"+BUILD_HARDWARE+"="+android.os.Build.HARDWARE;
        device_build_info+=";"+BUILD_HW_SN+"="+android.os.Build.SERIAL;

        // Stays "n/a" if reflection fails. If both properties fall back to their default, the
        // literal "Error" is reported.
        String strSetting = "n/a";
        try{
            // android.os.SystemProperties is not part of the public SDK, so it is reached by
            // reflection. get(key, default) returns the default when the key is absent.
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class, String.class );
            strSetting = (String)(get.invoke( c, "sys.serialnumber", "Error" ));
            // The second property is only read when the first one is absent.
            if(strSetting.equals("Error")){
                strSetting = (String)(get.invoke( c, "ril.serialnumber", "Error" ));
            }
        }catch(final Exception e){
            Trace.e(TAG, "Exception in M126 getserialnumber", e);
        }

        device_build_info+=";"+BUILD_SN+"="+strSetting;

        device_build_info+=";"+DROID_RELEASE+"="+android.os.Build.VERSION.RELEASE;
        device_build_info+=";"+DROID_INCR+"="+android.os.Build.VERSION.INCREMENTAL;
        device_build_info+=";"+DROID_SDK+"="+android.os.Build.VERSION.SDK_INT;

        // System.getProperty may return null, which string concatenation writes as "null".
        device_build_info+=";"+OS_NAME+"="+System.getProperty("os.name");
        device_build_info+=";"+OS_VERSION+"="+System.getProperty("os.version");
        device_build_info+=";"+CPUARCH+"="+System.getProperty("os.arch");

        return device_build_info;
    }

    /**
     * builds the Naviapp status related part for the M126
     */
    public static String getAlkInfo(PackageManager pm, String map_alk_region, String map_truck_state, String traffic_license, Context context) {
        // Version formatted as versionName(versionCode), e.g. "2.3(45)". It stays "n/a" when the
        // package is not installed.
        String response = "n/a";
        try{
            PackageInfo pi = pm.getPackageInfo("com.idemtelematics.navictrl_alk",0);
            response = pi.versionName +"("+Integer.toString(pi.versionCode)+")";
        }catch(final PackageManager.NameNotFoundException e){
            Trace.e(TAG, "Exception in M126 getAlkInfo", e);
        }

        // get ALK license region
        String license_region = "maps:none";
        // Only "dach" and "europe" map to a region; null or any other value gives "maps:none".
        if(map_alk_region!=null){
            if(map_alk_region.equals("dach")){
                license_region = "maps:dach";
            } else if(map_alk_region.equals("europe")){
                license_region = "maps:europe";
            } else {
                license_region = "maps:none";
            }
        }
        // get ALK license truck state
        String truck_profile = "truck:disabled";
        // Only the exact string "enabled" switches the truck profile on.
        if(map_truck_state!=null){
            if(map_truck_state.equals("enabled")){
                truck_profile = "truck:enabled";
            }
        }

        // traffic_license is expected as epoch milliseconds in text. Null or non-numeric text
        // fails to parse and leaves 0, which is reported as "traffic:disabled", just like a
        // literal "0".
        long timestamp=0;
        try {
            timestamp = Long.valueOf(traffic_license);
        } catch (Exception e) {
            Log.e(TAG,"Failed to parse timestamp",e);
        }
        if(timestamp!=0){
            // Uses the default locale and time zone, so the exact date text varies per device.
            DateFormat dformat = DateFormat.getDateTimeInstance();
            traffic_license = "traffic:"+dformat.format(timestamp);
        } else {
            traffic_license = "traffic:disabled";
        }

        // Result shape: ";NAVICTRL_ALK=2.3(45);ALK_LICENSE=maps:dach truck:enabled
        // traffic:<date>", with the three license parts joined by spaces in one value.
        response = ";"+NAVICTRL_ALK+"="+response+";"+ALK_LICENSE+"="+license_region+" "+truck_profile+" "+traffic_license;


        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        response+=";"+MAPS_VERSION_ALK+"="+sharedPreferences.getString("map_version_alk","n/a");
        return response;
    }
    /**
     * builds the TomTom status related part for the M126
     */
    public static String getTomTomInfo(PackageManager pm, Context context) {
        // Same versionName(versionCode) or "n/a" lookup as getAlkInfo, followed by the map version
        // read from preferences.
        String response = "n/a";
        try{
            PackageInfo pi = pm.getPackageInfo("com.idemtelematics.app_navictrl_tomtom",0);
            response = pi.versionName +"("+Integer.toString(pi.versionCode)+")";
        }catch(final PackageManager.NameNotFoundException e){
            Trace.e(TAG, "Exception in M126 getTomTomInfo", e);
        }
        response = ";"+NAVICTRL_TOMTOM+"="+response;

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        response+=";"+MAPS_VERSION_TOMTOM+"="+sharedPreferences.getString("map_version_tomtom","n/a");
        return response;
    }

    /**
     * builds the Sygic status related part for the M126
     */
    public static String getSygicInfo(PackageManager pm, Context context) {
        String response = "n/a";
        try{
            PackageInfo pi = pm.getPackageInfo("com.idemtelematics.app_navictrl_sygic",0);
            response = pi.versionName +"("+Integer.toString(pi.versionCode)+")";
            // Crash log data is appended only when the package is installed. It is placed inside
            // this value, so its own ";NUMBER_CRASHLOGS:..." segments end up between
            // NAVICTRL_SYGIC and NAVICTRL_SYGIC_LIB.
            response += getSygicCrashlogData(context);
        }catch(final PackageManager.NameNotFoundException e){
            Trace.e(TAG, "Exception in M126 getSygicInfo", e);
        }

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // When no "navi_version" preference is stored, this literal default string is reported as
        // the library version.
        String sygic_version =  sharedPreferences.getString("navi_version", "defaut_value");
        response = ";"+NAVICTRL_SYGIC+"="+response+";"+NAVICTRL_SYGIC_LIB+"="+sygic_version;
        response+=";"+MAPS_VERSION_SYGIC+"="+sharedPreferences.getString("map_version_sygic","n/a");
        // The activation id from SygicProxyHelper is upper-cased before it is appended.
        response+=";"+NAVICTRL_SYGIC_DEVID+"="+ SygicProxyHelper.getSygicActivationId(context).toUpperCase();
        return response;
    }

    /**
     * counts the Sygic crash logs and reports their number and the latest modification date
     */
    private static String getSygicCrashlogData(Context aContext) {
        // Stays "" if anything below throws, so a failure only drops the crash log segments from
        // the report.
        String response = "";
        try {
            // getExternalFilesDirs can hold null entries for storage that is currently
            // unavailable; those are skipped.
            File[] externalDirs = aContext.getExternalFilesDirs(null);
            int crashlogs = 0;
            long lastCrashlogModDate = 0;
            for (File extFilesDir : externalDirs) {
                if (extFilesDir == null) {
                    continue;
                }
                // Goes two levels up from this app's files directory, e.g. from
                // <root>/Android/data/<this package>/files to <root>/Android/data. From there it
                // builds the sibling files path of the navigation package, once per storage
                // volume.
                String pathToSygic = extFilesDir.getParentFile().getParent();
                File dirSygic = new File(pathToSygic + "/" + "com.idemtelematics.app_navictrl_sygic" + "/files/");
                // listFiles returns null when the directory is missing or unreadable, and this
                // check skips that case.
                if (dirSygic.listFiles() != null) {
                    for (File f : dirSygic.listFiles()) {
                        // rename default name "crashlog.txt" with a timestamp prefix
                        if (f.getName().equals("crashlog.txt")) {
                            String creationTime = String.valueOf(System.currentTimeMillis());
                            String dt = creationTime + "_crashlog.txt";
                            File renamedFile = new File(dirSygic, dt);
                            boolean isRenamed = f.renameTo(renamedFile);
                            if (isRenamed) {
                                f = renamedFile;
                            }

                            Log.d("rename", "is renamed: " + isRenamed);
                        }
                        // Any file whose name contains "crashlog" counts. The newest lastModified
                        // across all volumes is kept.
                        if (f.getName().contains("crashlog")) {
                            crashlogs++;
                            long modTime = f.lastModified();
                            if (modTime > lastCrashlogModDate) {
                                lastCrashlogModDate = modTime;
                            }
                        }
                    } //end loop dirSygic.listFiles()
                }
            }//end loop externalDirs

            // These segments use ":" between key and value, unlike the "=" elsewhere, e.g.
            // ";NUMBER_CRASHLOGS:3;LAST_CRASHLOG:<date>".
            response = ";" + SYGIC_NUM_CRASHLOGS + ":" + crashlogs;
            Log.d("CRASH", "number crashlogs " + crashlogs);
            // lastModified returns 0 when the time is unknown, so with no crash logs the date
            // segment is left out and only the count (possibly 0) is reported.
            if (lastCrashlogModDate > 0) {
                Date d = new Date(lastCrashlogModDate);
                // Formats in the default time zone, and the trailing field is milliseconds.
                DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SS");
                String date = df.format(d);
                response += ";" + SYGIC_LAST_CRASHLOG + ":" + date;
                Log.d("CRASH", "last crashlog " + date);
            }
        } catch (Exception e) {
            Trace.e(TAG, "Exception in M126 getSygicCrashlogData", e);
        }
        return response;
    }


    /**
     * builds the Updater status related part for the M126
     */
    public static String getUpdaterInfo(PackageManager pm, String pkg) {
        String response = "n/a";

        // The updater package name is derived from pkg. If that package is not installed the
        // result is ";REMOTE_UPDATE=n/a".
        String updater_pkg_name = Common.getRemoteUpdatePackageName(pkg);
        try{
            PackageInfo pi = pm.getPackageInfo(updater_pkg_name,0);
            response = pi.versionName +"("+ Integer.toString(pi.versionCode)+")";
        }catch(final PackageManager.NameNotFoundException e){
            Trace.e(TAG, "Exception in M126 getUpdaterInfo", e);
        }
        response = ";"+ REMOTE_UPDATE+"="+response;

        return response;
    }


}
