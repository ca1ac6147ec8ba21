/*
 * Holds one box's installation settings, read from box parameters and GPS signals by setFromObu
 * and changed one field at a time by applyChange or in bulk by applyTemplate. The same class
 * serves as the box state and as the user's pending state. The check methods run on the box object
 * and take the user object: isChangeDetected compares fields to decide whether a write is needed,
 * and isConfigComplete combines user and box values via pick to see whether the required data is
 * present. isActivated comes from ConfigCategory and is set when install data exists on the box or
 * a user or template change lands.
 */
package eu.ralvara.common.model.gwproconfig;

import java.util.Locale;

import eu.ralvara.common.model.GWProParams;
import eu.ralvara.common.model.GWProSignals;

/**
 * Installation data: installer info (p_maint_install), vehicle info (p_maint_vehicle), licence
 * plate, asset name, reboot time, stationary position, box exchange, application mode, BLE scan
 * mode, manual roaming and track interval.
 */
public class InstallConfig extends ConfigCategory {

    private static final long serialVersionUID = 1L;

    /** Application modes: 2 = TPMS standalone, 5 = TPMS standalone with network, 4 = normal. */
    public static final int APP_MODE_TPMS_STANDALONE = 2;
    public static final int APP_MODE_TPMS_STANDALONE_NETWORK = 5;
    public static final int APP_MODE_NORMAL = 4;

    /**
     * Known keys of each comma separated info value; field ends a value at the next ",KEY:" of the
     * same array, so a value may contain commas as long as they are not followed by one of these
     * keys.
     */
    private static final String[] INSTALL_KEYS = {"NAME", "DATE", "CUSTOMER", "JOB"};
    private static final String[] VEHICLE_KEYS = {"VIN", "TYPE", "AXLES", "LOCATION", "COMMENT"};
    private static final String[] EXCHANGE_KEYS = {"SN", "LIC", "TIME", "STATE"};

    /**
     * isConfigComplete treats NONE and UNKNOWN as no vehicle type, and STATIONARY also requires a
     * stationary position.
     */
    public enum vehicle_type {
        NONE, UNKNOWN, TRAILER, ANHAENGER, TANK_TRAILER, TANK_ANHAENGER, SATTEL_KIPPER, LAFETTE_TRAILER,
        LAFETTE_ANHAENGER, MOTORWAGEN, VAN, TRUCK, TANKER, KIPPER, BAGGER, WALZE, RAUPE, BUS, LADER, OTHER,
        DOLLY, STATIONARY
    }

    /**
     * UNKNOWN is used when p_exchanged exists but its STATE gives no constant; SELECTED is the
     * user's request set in applyChange, which the checks below combine with the old serial number
     * or plate.
     */
    public enum obu_exchange_state {
        UNKNOWN, SELECTED, REQ, OK, NOK
    }

    private String mName;
    private String mDate;
    private String mCustomer;
    private String mJob;
    private String mVin;
    private vehicle_type mType;
    private Integer mNumAxles;
    private String mLocation;
    private String mInstallComment;
    private String mLicPlate;
    private String mAssetName;
    /**
     * True when the box holds p_LicencePlate or p_AssetName at all; only setFromObu sets these
     * flags, so a later user edit leaves them unchanged.
     */
    private boolean mHasLegacyLicPlate;
    private boolean mHasLegacyAssetName;
    private Integer mAutoRebootValue;
    private stationaryInstallPos mStationaryPosData;
    private obu_exchange_state mObuExchangeState;
    private String mSerialNrOld;
    private String mLicPlateOld;
    private Long mTimestampObuExchangeData;
    private Integer mApplicationMode;
    private Integer mBleScanMode;
    private Long mManualRoamingEnabled;
    private Long mTrackInterval;

    /** Reads the box parameters (and the GPS positions for the stationary data). */
    void setFromObu(GWProParams p, GWProSignals s) {
        // A missing parameter leaves the text null, and field then returns null for every key of
        // it.
        String install = param(p, "p_maint_install");
        String vehicle = param(p, "p_maint_vehicle");
        // The category counts as present when either info parameter exists, even if all of its
        // fields are empty.
        isActivated = Boolean.valueOf(install != null || vehicle != null);
        mName = field(install, "NAME", INSTALL_KEYS);
        mDate = field(install, "DATE", INSTALL_KEYS);
        mCustomer = field(install, "CUSTOMER", INSTALL_KEYS);
        mJob = field(install, "JOB", INSTALL_KEYS);
        mVin = field(vehicle, "VIN", VEHICLE_KEYS);
        String type = field(vehicle, "TYPE", VEHICLE_KEYS);
        // An empty or absent TYPE leaves the type null, while text that parseEnum does not map
        // falls back to UNKNOWN through pick; isConfigComplete fails in both cases.
        mType = isEmpty(type) ? null : pick(parseEnum(vehicle_type.class, type), vehicle_type.UNKNOWN);
        mNumAxles = parseInt(field(vehicle, "AXLES", VEHICLE_KEYS));
        mLocation = field(vehicle, "LOCATION", VEHICLE_KEYS);
        mInstallComment = field(vehicle, "COMMENT", VEHICLE_KEYS);
        mLicPlate = param(p, "p_LicencePlate");
        mHasLegacyLicPlate = mLicPlate != null;
        mAssetName = param(p, "p_AssetName");
        mHasLegacyAssetName = mAssetName != null;
        mAutoRebootValue = paramInt(p, "p_FixedRebootTime");
        mApplicationMode = paramInt(p, "p_ApplicationMode");
        mBleScanMode = paramInt(p, "p_mod_BLE");
        mManualRoamingEnabled = paramLong(p, "p_WWANRoamingManual");
        mTrackInterval = paramLong(p, "p_hTrackInterval");

        String exchanged = param(p, "p_exchanged");
        mSerialNrOld = field(exchanged, "SN", EXCHANGE_KEYS);
        mLicPlateOld = field(exchanged, "LIC", EXCHANGE_KEYS);
        Long exchangeTime = parseLong(field(exchanged, "TIME", EXCHANGE_KEYS));
        // Seconds to milliseconds: for example, TIME:1000 gives 1000000; a missing TIME stays
        // null.
        mTimestampObuExchangeData = exchangeTime != null ? exchangeTime * 1000L : null;
        String state = field(exchanged, "STATE", EXCHANGE_KEYS);
        // Without p_exchanged the state stays null, meaning no exchange data; with it, an absent
        // or unmapped STATE falls back to UNKNOWN.
        mObuExchangeState = exchanged == null ? null : pick(parseEnum(obu_exchange_state.class, state), obu_exchange_state.UNKNOWN);

        Long fixed = paramLong(p, "p_Fixed_Position");
        String lat = param(p, "p_Fixed_Latitude");
        String lon = param(p, "p_Fixed_Longitude");
        // Only p_Fixed_Position 1 marks a stationary install on the box. The stored latitude must
        // lie in -90..90 and the longitude in -180..180; a missing or non-numeric coordinate fails
        // isInRange and gives MISSING_POS with no coordinates.
        if (fixed != null && fixed == 1) {
            boolean valid = isInRange(lat, 90) && isInRange(lon, 180);
            mStationaryPosData = new stationaryInstallPos(valid ? stationaryInstallPos.stationary_state.SET
                    : stationaryInstallPos.stationary_state.MISSING_POS, valid ? lat : null, valid ? lon : null, null, null);
        } else {
            // When the install is not fixed, there is no state, only candidate positions: the
            // box's last valid GPS fix, decoded by floatBits, and the device position from the
            // signals object, which is null without signals. The user can pick one of them later
            // in applyChange.
            mStationaryPosData = new stationaryInstallPos(null, floatBits(signal(s, "gps_LastValidLat")),
                    floatBits(signal(s, "gps_LastValidLong")), s != null ? format(s.getDroidLat()) : null,
                    s != null ? format(s.getDroidLon()) : null);
        }
    }

    /** Applies a user change of an install field. Returns true when the input changed. */
    boolean applyChange(GWProConfigCategories.UserInputFields field, String value, String ext) {
        // Each handled case ends by activating the category; unhandled fields return false before
        // isActivated is touched.
        switch (field) {
            case INSTALL_OBU_EXCHANGE:
                // Only the text "1" selects an exchange; any other value, including null, clears
                // the request.
                mObuExchangeState = "1".equals(value) ? obu_exchange_state.SELECTED : null;
                break;
            case INSTALL_NAME: mName = value; break;
            case INSTALL_DATE: mDate = value; break;
            case INSTALL_CUSTOMER: mCustomer = value; break;
            case INSTALL_JOB: mJob = value; break;
            case INSTALL_VIN: mVin = value; break;
            case INSTALL_VEHICLE_TYPE: mType = parseEnum(vehicle_type.class, value); break;
            case INSTALL_NUM_AXLES: mNumAxles = parseInt(value); break;
            case INSTALL_LOCATION: mLocation = value; break;
            case INSTALL_COMMENT: mInstallComment = value; break;
            case INSTALL_LIC_PLATE: mLicPlate = value; break;
            case INSTALL_ASSET_NAME: mAssetName = value; break;
            case INSTALL_AUTO_REBOOT: mAutoRebootValue = parseInt(value); break;
            case INSTALL_SERIAL_NR_OLD: mSerialNrOld = value; break;
            case INSTALL_LIC_PLATE_OLD: mLicPlateOld = value; break;
            case INSTALL_STATIONARY_POS: {
                // value: OBU_POS or DROID_POS, ext: "lat,lon" of that source
                stationaryInstallPos.stationary_state state = parseEnum(stationaryInstallPos.stationary_state.class, value);
                // ext is split on commas with any surrounding spaces: for example, "1.5, 2.25"
                // gives lat "1.5" and lon "2.25". Anything other than exactly two parts leaves
                // both null.
                String[] latLon = ext != null ? ext.split("\\s*,\\s*") : new String[0];
                String lat = latLon.length == 2 ? latLon[0] : null;
                String lon = latLon.length == 2 ? latLon[1] : null;
                // OBU_POS coordinates go into the box position slots and every other state into
                // the device slots; a value that gives no state clears the user's stationary data.
                boolean obu = state == stationaryInstallPos.stationary_state.OBU_POS;
                mStationaryPosData = state == null ? null
                        : new stationaryInstallPos(state, obu ? lat : null, obu ? lon : null, obu ? null : lat, obu ? null : lon);
                break;
            }
            case TPMS_STANDALONE:
                // Only modes 2 and 4 come from this switch, so the networked standalone mode 5 is
                // never chosen here.
                mApplicationMode = toBool(value) ? APP_MODE_TPMS_STANDALONE : APP_MODE_NORMAL;
                break;
            default:
                return false;
        }
        isActivated = Boolean.TRUE;
        return true;
    }

    /** Template (full mode only): vehicle info and reboot time. */
    void applyTemplate(InstallConfig tpl, InstallConfig obu) {
        // A template value is taken only where it differs from the box object, not from the user's
        // current value, and any value taken activates the category.
        boolean changed = false;
        if (differs(tpl.mType, obu.mType)) { mType = tpl.mType; changed = true; }
        if (differs(tpl.mNumAxles, obu.mNumAxles)) { mNumAxles = tpl.mNumAxles; changed = true; }
        if (differs(tpl.mLocation, obu.mLocation)) { mLocation = tpl.mLocation; changed = true; }
        if (differs(tpl.mInstallComment, obu.mInstallComment)) { mInstallComment = tpl.mInstallComment; changed = true; }
        if (differs(tpl.mAutoRebootValue, obu.mAutoRebootValue)) { mAutoRebootValue = tpl.mAutoRebootValue; changed = true; }
        if (changed) {
            isActivated = Boolean.TRUE;
        }
    }

    /**
     * Runs on the box object with the user object. Plain fields count when they differ; stationary
     * data counts as soon as the user has a state, and a box exchange only when it is selected
     * together with an old serial number or plate.
     */
    public boolean isChangeDetected(InstallConfig user) {
        if (user == null) {
            return false;
        }
        return differs(user.mName, mName) || differs(user.mDate, mDate) || differs(user.mCustomer, mCustomer)
                || differs(user.mJob, mJob) || differs(user.mVin, mVin) || differs(user.mType, mType)
                || differs(user.mNumAxles, mNumAxles) || differs(user.mLocation, mLocation)
                || differs(user.mInstallComment, mInstallComment) || differs(user.mLicPlate, mLicPlate)
                || differs(user.mAssetName, mAssetName) || differs(user.mAutoRebootValue, mAutoRebootValue)
                || differs(user.mManualRoamingEnabled, mManualRoamingEnabled)
                || (user.mStationaryPosData != null && user.mStationaryPosData.getCurState() != null)
                || (user.mObuExchangeState == obu_exchange_state.SELECTED
                    && (user.mSerialNrOld != null || user.mLicPlateOld != null))
                || isChangeDetectedAppMode(mApplicationMode, user.mApplicationMode);
    }

    /** True when the user's mode switches TPMS standalone on or off compared with the box. */
    public boolean isChangeDetectedAppMode(Integer obuMode, Integer userMode) {
        // Only switching standalone on or off counts: box 5 with user 2 is no change, box 4 with
        // user 2 is a change, and a null user mode never is.
        return userMode != null && isStandalone(userMode) != isStandalone(obuMode);
    }

    private static boolean isStandalone(Integer mode) {
        return mode != null && (mode == APP_MODE_TPMS_STANDALONE || mode == APP_MODE_TPMS_STANDALONE_NETWORK);
    }

    /**
     * Complete when installer name, date and a vehicle type are known; a stationary installation
     * also needs a position (set on the box or chosen by the user), and a selected box exchange the
     * old serial number or plate.
     */
    public boolean isConfigComplete(InstallConfig user) {
        // A null user is replaced by an empty InstallConfig, so each pick below yields the box
        // value.
        InstallConfig u = user != null ? user : new InstallConfig();
        vehicle_type type = pick(u.mType, mType);
        if (isEmpty(pick(u.mName, mName)) || isEmpty(pick(u.mDate, mDate)) || type == null
                || type == vehicle_type.NONE || type == vehicle_type.UNKNOWN) {
            return false;
        }
        if (type == vehicle_type.STATIONARY) {
            stationaryInstallPos pos = pick(u.mStationaryPosData, mStationaryPosData);
            stationaryInstallPos.stationary_state state = pos != null ? pos.getCurState() : null;
            // MISSING_POS means the box is fixed but has no valid coordinates, which is not
            // enough.
            if (state == null || state == stationaryInstallPos.stationary_state.MISSING_POS) {
                return false;
            }
        }
        // The exchange check uses the user's values alone, so the box's own exchange state never
        // blocks completion.
        return u.mObuExchangeState != obu_exchange_state.SELECTED || !isEmpty(u.mSerialNrOld) || !isEmpty(u.mLicPlateOld);
    }

    /** "KEY:value" field of a comma separated info value; the value runs up to the next known key. */
    private static String field(String text, String key, String[] keys) {
        if (text == null) {
            return null;
        }
        // Matches the key at the very start or right after a comma. For example, in
        // "NAME:A1,CUSTOMER:X,Y,JOB:7", CUSTOMER gives start 7, then 17 after its colon.
        int start = text.startsWith(key + ":") ? 0 : text.indexOf("," + key + ":");
        if (start < 0) {
            return null;
        }
        start = text.indexOf(':', start) + 1;
        int end = text.length();
        // The value ends at the earliest following ",KEY:" of any known key, searched only from
        // the value start; continuing the example, ",JOB:" at 20 gives "X,Y".
        for (String k : keys) {
            int i = text.indexOf("," + k + ":", start);
            if (i >= 0 && i < end) {
                end = i;
            }
        }
        return text.substring(start, end);
    }

    /**
     * A null or non-numeric value makes parseDouble throw, which is caught and reported as out of
     * range.
     */
    private static boolean isInRange(String value, double max) {
        try {
            double d = Double.parseDouble(value);
            return d >= -max && d <= max;
        } catch (Exception e) {
            return false;
        }
    }

    /** GPS signals carry the float's bits as int. */
    private static String floatBits(String value) {
        // The number's low 32 bits are reinterpreted as a float and printed with six decimals; a
        // null parse result yields null.
        Long bits = parseLong(value);
        return bits != null ? format(Float.intBitsToFloat(bits.intValue())) : null;
    }

    private static String format(Float f) {
        // Locale.US keeps a decimal point rather than a comma, so a "lat,lon" pair built from
        // these texts still splits into two parts in applyChange.
        return f != null ? String.format(Locale.US, "%.6f", f) : null;
    }

    public String getName() { return mName; }
    public String getDate() { return mDate; }
    public String getCustomer() { return mCustomer; }
    public String getJob() { return mJob; }
    public String getVin() { return mVin; }
    public vehicle_type getType() { return mType; }
    public Integer getNumAxles() { return mNumAxles; }
    public String getLocation() { return mLocation; }
    public String getInstallComment() { return mInstallComment; }
    public String getLic_plate() { return mLicPlate; }
    public String getAssetName() { return mAssetName; }
    public boolean getConfigHasLegacyLicPlate() { return mHasLegacyLicPlate; }
    public boolean getConfigHasLegacyAssetName() { return mHasLegacyAssetName; }
    public Integer getAutoRebootValue() { return mAutoRebootValue; }
    public stationaryInstallPos getStationary_pos_data() { return mStationaryPosData; }
    public obu_exchange_state getObuExchangeState() { return mObuExchangeState; }
    public String getSerialNrOld() { return mSerialNrOld; }
    public String getLicPlateOld() { return mLicPlateOld; }
    /** Time of the box exchange in ms (p_exchanged TIME is in seconds). */
    public Long getTimestampObuExchangeData() { return mTimestampObuExchangeData; }
    public Integer getApplicationMode() { return mApplicationMode; }
    public Integer getBleScanMode() { return mBleScanMode; }
    public Long getManualRoamingEnabled() { return mManualRoamingEnabled; }
    public void setManualRoamingEnabled(long manualRoamingEnabled) { mManualRoamingEnabled = manualRoamingEnabled; }
    public Long getTrackInterval() { return mTrackInterval; }
}
