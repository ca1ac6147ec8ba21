/*
 * Checks software and firmware version strings against minimum versions held in public static
 * fields. isSwVersionCompatibleR141 only looks at the length of the minor part. isOutdatedFirmware
 * splits "major.minor.fix" and cascades through per-part comparisons for either GW_PRO or
 * GW_BASIC. It returns TRUE, FALSE, or null when the type is unsupported or the string cannot be
 * evaluated. The minimum fields are not final, so changing them changes every later check.
 */
package com.solmetor.app.proxy.maintenance.helper;

import eu.ralvara.common.model.OBU;

public class VersionCheckHelper {

    /**
     * Index into the dot-split version, so position 1 is the minor part.
     */
    public static int MINOR_VERSION_INDEX = 1; //always must be min 2 digits for all apps not older than R141
    public static boolean isSwVersionCompatibleR141(String version) {
        if(version!=null){
            try{
                String[] version_arr = version.split("\\.");
                // Only the length is checked: "1.41.0" gives "41" and true, "1.9.0" gives "9" and
                // false, and a version with no dot gives false.
                if(version_arr!=null && version_arr.length>MINOR_VERSION_INDEX && version_arr[MINOR_VERSION_INDEX].length()>= 2){
                    return true;
                }
            }catch(Exception e){ /*no need currently to handle exception */ }
           }
        return false;
    }

    /**
     * GW_PRO minimum is 1.1.6.
     */
    public static int GW_PRO_MAJOR_VERSION = 1;
    public static int GW_PRO_MINOR_VERSION = 1;
    public static int GW_PRO_FIX_VERSION = 6;

    /**
     * GW_BASIC minimum is 0.61.5.
     */
    public static int GW_BASIC_MAJOR_VERSION = 0;
    public static int GW_BASIC_MINOR_VERSION = 61;
    public static int GW_BASIC_FIX_VERSION = 5;


    /**
     * Returns null for a null string, another OBU type, a part count other than three, or a parse
     * failure.
     */
    public static Boolean isOutdatedFirmware(String versionStr, OBU.OBUType type){

        if(versionStr!=null) {
            //Example: v1.0.1
            if (type == OBU.OBUType.GW_PRO) {
                try {
                    String[] versionArr = versionStr.split("\\.");
                    // E.g. "v1.1" splits into two parts and falls through to null.
                    if (versionArr.length == 3) { //major.minor.fix
                        // Later parts are checked only while earlier ones equal the minimum, so TRUE,
                        // null or a newer part ends the cascade, e.g. "v1.1.5" is TRUE, "v1.1.6" and
                        // "v1.12.3" FALSE.
                        Boolean outdated = isOutdatedMajorFromPro(versionArr[0]);
                        // The major is reparsed with "v" removed; a larger major such as "v2.0.0"
                        // stops the cascade with FALSE.
                        if (outdated == Boolean.FALSE && Integer.parseInt(versionArr[0].replace("v", "")) == GW_PRO_MAJOR_VERSION) {
                            outdated = isOutdatedMinorFromPro(versionArr[1]);
                            if (outdated == Boolean.FALSE && Integer.parseInt(versionArr[1]) == GW_PRO_MINOR_VERSION) {
                                outdated = isOutdatedFixFromPro(versionArr[2]);
                            }
                        }
                        // Can be null when a later part does not parse, since the helpers return
                        // null instead of throwing.
                        return outdated;
                    }
                } catch (Exception ex) {
                }
            } else if (type == OBU.OBUType.GW_BASIC) {

                try {
                    //Example: 1.15.2
                    String[] versionArr = versionStr.split("\\.");
                    if(versionArr.length==3) { //major.minor.fix
                        // E.g. "0.60.9" has major 0, equal to the minimum, and minor 60 below 61,
                        // giving TRUE; "1.15.2" has a larger major and gives FALSE.
                        Boolean outdated = isOutdatedMajorFromBasic(versionArr[0]);
                        if(outdated== Boolean.FALSE && Integer.parseInt(versionArr[0]) == GW_BASIC_MAJOR_VERSION) {
                            outdated = isOutdatedMinorFromBasic(versionArr[1]);
                            if (outdated == Boolean.FALSE && Integer.parseInt(versionArr[1]) == GW_BASIC_MINOR_VERSION) {
                                outdated = isOutdatedFixFromBasic(versionArr[2]);
                            }
                        }
                        return outdated;
                    }
                }catch(Exception ex){}

            }
        }
        return null;
    }

    /**
     * Public, unlike the other part checks; accepts an optional leading "v", so "v1" and "1" both
     * parse as 1.
     */
    public static Boolean isOutdatedMajorFromPro(String majorVersion){
        if(majorVersion!=null) {

            String[] majorVersionTmp = null;
            if (majorVersion.startsWith("v")) {
                majorVersionTmp = majorVersion.split("v");
            }
            try {
                // After splitting "v1" on "v", index 1 holds "1"; a failure to parse or index
                // returns null.
                int deviceVersion = Integer.parseInt(majorVersionTmp != null ? majorVersionTmp[1] : majorVersion);
                if (deviceVersion < GW_PRO_MAJOR_VERSION) {
                    return Boolean.TRUE;
                }
                return Boolean.FALSE;
            } catch (Exception ex) {
            }
        }
        return null;
    }


    /**
     * A plain numeric compare: "0" is TRUE against minimum 1, "1" and above are FALSE, and
     * non-numeric input is null.
     */
    private static Boolean isOutdatedMinorFromPro(String minorVersion){
        if(minorVersion!=null) {
            try {
                int deviceVersion = Integer.parseInt(minorVersion);
                if (deviceVersion < GW_PRO_MINOR_VERSION) {
                    return Boolean.TRUE;
                }
                return Boolean.FALSE;
            } catch (Exception ex) {
            }
        }
        return null;
    }

    /**
     * E.g. "5" is TRUE against minimum 6 and "6" is FALSE; a leading zero as in "06" still parses
     * as 6.
     */
    private static Boolean isOutdatedFixFromPro(String fixVersion){
        if(fixVersion!=null) {
            try {
                int deviceVersion = Integer.parseInt(fixVersion);
                if (deviceVersion < GW_PRO_FIX_VERSION) {
                    return Boolean.TRUE;
                }
                return Boolean.FALSE;
            } catch (Exception ex) {
            }
        }
        return null;
    }


    private static Boolean isOutdatedMajorFromBasic(String majorVersion){
        if(majorVersion!=null) {
            try {
                int deviceVersion = Integer.parseInt(majorVersion);
                if(majorVersion.length()>1){ //multi-digit major version cannot be evaluated
                    return null;
                }
                if (deviceVersion < GW_BASIC_MAJOR_VERSION) {
                    return Boolean.TRUE;
                }
                return Boolean.FALSE;
            } catch (Exception ex) {
            }
        }
        return null;
    }

    /**
     * E.g. "60" is TRUE and "61" is FALSE against minimum 61.
     */
    private static Boolean isOutdatedMinorFromBasic(String minorVersion){
        if(minorVersion!=null) {
            try {
                int deviceVersion = Integer.parseInt(minorVersion);
                if (deviceVersion < GW_BASIC_MINOR_VERSION) {
                    return Boolean.TRUE;
                }
                return Boolean.FALSE;
            } catch (Exception ex) {
            }
        }
        return null;
    }

    /**
     * E.g. "4" is TRUE and "5" is FALSE against minimum 5; non-numeric input returns null.
     */
    private static Boolean isOutdatedFixFromBasic(String fixVersion){
        if(fixVersion!=null) {
            try {
                int deviceVersion = Integer.parseInt(fixVersion);
                if (deviceVersion < GW_BASIC_FIX_VERSION) {
                    return Boolean.TRUE;
                }
                return Boolean.FALSE;
            } catch (Exception ex) {
            }
        }
        return null;
    }


}
