/*
 * Holds the EBS settings of one side, either as read from the box or as entered by the user.
 * setFromObu maps the box parameters to the configured type, the EBPMS and Wabco DTC flags, the
 * extended function value and, on a GW Basic only, the EBPMS light parameters, then reads the
 * detected type through updateFromSignals. applyChange and applyTemplate write into the user-side
 * object. isChangeDetected and isConfigComplete run on the box-side object and take the user
 * object as their argument.
 */
package eu.ralvara.common.model.gwproconfig;

import eu.ralvara.common.helper.ObuSignalNameHelper;
import eu.ralvara.common.model.GWProParams;
import eu.ralvara.common.model.GWProSignals;
import eu.ralvara.common.model.OBU;

/**
 * EBS: configured type (p_EbsAutoConfigureMode/-Type), detected type (int_EbsTypeDetected), EBPMS
 * transmission and Wabco DTCs (signals in p_MOMsgAddDIs), the extended function parameter and the
 * GW Basic EBPMS light parameters.
 */
public class EBSConfig extends ConfigCategory {

    private static final long serialVersionUID = 1L;

    /**
     * These signal names are looked for in the p_MOMsgAddDIs list; the Wabco one is also matched
     * by its signal code.
     */
    static final String EBPMS_SIGNAL = "arr_EbpmsHistogram";
    static final String WABCO_DTC_SIGNAL = "int_EbsWabDtcLisCurTim";

    public enum ebsType {
        NONE, UNKOWN, AUTO_ONCE, AUTO_ALWAYS, BPW_HALDEX_EBP, WABCO_TEBS_E, KNORR_TEBS_G2
    }

    /**
     * mTypeConfigured is null on a fresh object and NONE when the box has no mode parameter;
     * effectiveType treats both as not chosen in user input.
     */
    protected ebsType mTypeConfigured;
    protected ebsType mTypeDetected;
    protected String mAddDis;
    protected Boolean mEbpmsTransmissionEnabled;
    protected Boolean mWabcoDtcsEnabled;
    protected Long mEbsExtObuValue;
    protected EbpmsLightParam mNumAxlesEbpms;
    protected EbpmsLightParam mNumLiftAxlesEbpms;
    protected EbpmsLightParam mMinWeightEbpms;
    protected EbpmsLightParam mMaxWeightEbpms;
    protected Long mLastBrakeMaintenanceDate;

    void setFromObu(GWProParams p, GWProSignals s, OBU.OBUType obuType) {
        // Modes 0 and 1 select the automatic variants, and any other mode takes the explicit type
        // code. For example, mode 2 with p_EbsAutoConfigureType 2 gives WABCO_TEBS_E, while a
        // missing type code gives UNKOWN.
        Long mode = paramLong(p, "p_EbsAutoConfigureMode");
        // Activation follows only the presence of the mode parameter, so it becomes TRUE or stays
        // null, never FALSE; applyTemplate skips a template where it is null.
        isActivated = mode != null ? Boolean.TRUE : null;
        if (mode == null) {
            mTypeConfigured = ebsType.NONE;
        } else if (mode == 0) {
            mTypeConfigured = ebsType.AUTO_ONCE;
        } else if (mode == 1) {
            mTypeConfigured = ebsType.AUTO_ALWAYS;
        } else {
            mTypeConfigured = typeFromCode(paramLong(p, "p_EbsAutoConfigureType"));
        }
        mAddDis = param(p, "p_MOMsgAddDIs");
        // Both flags stay null when the box has no p_MOMsgAddDIs, which keeps an unknown state
        // apart from a list that lacks the signal.
        mEbpmsTransmissionEnabled = mAddDis != null ? Boolean.valueOf(listContains(mAddDis, EBPMS_SIGNAL)) : null;
        mWabcoDtcsEnabled = mAddDis != null ? Boolean.valueOf(listContains(mAddDis, WABCO_DTC_SIGNAL)
                || listContains(mAddDis, ObuSignalNameHelper.getObuSignalCodeFromSignalName(WABCO_DTC_SIGNAL))) : null;
        mEbsExtObuValue = paramLong(p, obuType == OBU.OBUType.GW_BASIC ? "p_EbsExtFuncActiv" : "p_EbsExtendedFunctionActivation");
        // Only a GW Basic has the light parameters, and other boxes leave them null. fromObu turns
        // a missing value or the reset marker into a parameter with a null value and source NONE.
        if (obuType == OBU.OBUType.GW_BASIC) {
            mNumAxlesEbpms = EbpmsLightParam.fromObu(paramLong(p, "p_AxleNum"));
            mNumLiftAxlesEbpms = EbpmsLightParam.fromObu(paramLong(p, "p_LiftAxleNum"));
            mMinWeightEbpms = EbpmsLightParam.fromObu(paramLong(p, "p_AxleLoadSumMin"));
            mMaxWeightEbpms = EbpmsLightParam.fromObu(paramLong(p, "p_AxleLoadSumMax"));
            mLastBrakeMaintenanceDate = paramLong(p, "p_MaintBrRt");
        }
        updateFromSignals(s);
    }

    void updateFromSignals(GWProSignals s) {
        // A missing signal gives UNKOWN; otherwise typeFromCode maps the code, so 3 gives
        // KNORR_TEBS_G2.
        String detected = signal(s, "int_EbsTypeDetected");
        mTypeDetected = detected != null ? typeFromCode(parseLong(detected)) : ebsType.UNKOWN;
    }

    /** Box codes: 0 none, 1 BPW/Haldex, 2 Wabco, 3 Knorr. */
    private static ebsType typeFromCode(Long code) {
        if (code == null) {
            return ebsType.UNKOWN;
        }
        switch (code.intValue()) {
            case 0: return ebsType.NONE;
            case 1: return ebsType.BPW_HALDEX_EBP;
            case 2: return ebsType.WABCO_TEBS_E;
            case 3: return ebsType.KNORR_TEBS_G2;
            default: return ebsType.UNKOWN;
        }
    }

    /**
     * Returns false for fields that are not EBS fields, so GWProConfigCategories then offers the
     * field to the install category.
     */
    boolean applyChange(GWProConfigCategories.UserInputFields field, String value) {
        // This is parsed for every field but used only by the four light-parameter cases. An empty
        // value becomes a reset request, text that is no number yields null and is refused, and
        // "4" gives value 4 with source USER.
        EbpmsLightParam param = EbpmsLightParam.fromUser(value);
        switch (field) {
            case EBS_TYPE: {
                // The value must be an ebsType name; anything else is refused and leaves the type
                // unchanged.
                ebsType type = parseEnum(ebsType.class, value);
                if (type == null) {
                    return false;
                }
                mTypeConfigured = type;
                break;
            }
            case EBS_EBPMSTRANS: mEbpmsTransmissionEnabled = toBool(value); break;
            case EBS_WABCO_DTCS: mWabcoDtcsEnabled = toBool(value); break;
            case EBS_EBPMS_CNT_AXLES: if (param == null) return false; mNumAxlesEbpms = param; break;
            case EBS_EBPMS_CNT_LIFT_AXLES: if (param == null) return false; mNumLiftAxlesEbpms = param; break;
            case EBS_EBPMS_MIN_WEIGHT: if (param == null) return false; mMinWeightEbpms = param; break;
            case EBS_EBPMS_MAX_WEIGHT: if (param == null) return false; mMaxWeightEbpms = param; break;
            case EBS_EBPMS_MAINTENANCE_DATE: mLastBrakeMaintenanceDate = parseLong(value); break;
            default: return false;
        }
        // EBS has no switch: any EBS input makes it active
        isActivated = Boolean.TRUE;
        return true;
    }

    /**
     * Runs on the user side: tpl is decoded from the template parameters without signals, and obu
     * is the box read. A setting is taken only where the template differs from the box, so
     * matching values leave the user's input alone. A NONE template type, the maintenance date and
     * the extended function value are never taken.
     */
    void applyTemplate(EBSConfig tpl, EBSConfig obu) {
        if (tpl.isActivated == null) {
            return;
        }
        if (tpl.mTypeConfigured != ebsType.NONE && differs(tpl.mTypeConfigured, obu.mTypeConfigured)) {
            mTypeConfigured = tpl.mTypeConfigured;
        }
        if (differs(tpl.mEbpmsTransmissionEnabled, obu.mEbpmsTransmissionEnabled)) {
            mEbpmsTransmissionEnabled = tpl.mEbpmsTransmissionEnabled;
        }
        if (differs(tpl.mWabcoDtcsEnabled, obu.mWabcoDtcsEnabled)) {
            mWabcoDtcsEnabled = tpl.mWabcoDtcsEnabled;
        }
        mNumAxlesEbpms = templateParam(tpl.mNumAxlesEbpms, obu.mNumAxlesEbpms, mNumAxlesEbpms);
        mNumLiftAxlesEbpms = templateParam(tpl.mNumLiftAxlesEbpms, obu.mNumLiftAxlesEbpms, mNumLiftAxlesEbpms);
        mMinWeightEbpms = templateParam(tpl.mMinWeightEbpms, obu.mMinWeightEbpms, mMinWeightEbpms);
        mMaxWeightEbpms = templateParam(tpl.mMaxWeightEbpms, obu.mMaxWeightEbpms, mMaxWeightEbpms);
        isActivated = Boolean.TRUE;
    }

    /**
     * Template 3 against box 2 gives a new USER value 3 marked as configured. Template 3 against
     * box 3, or a template with no value, keeps cur, which may be null.
     */
    private static EbpmsLightParam templateParam(EbpmsLightParam tpl, EbpmsLightParam obu, EbpmsLightParam cur) {
        if (tpl != null && tpl.getValue() != null && differs(tpl.getValue(), obu != null ? obu.getValue() : null)) {
            return new EbpmsLightParam(tpl.getValue(), EbpmsLightParam.ebpmsParamSource.USER, true, false);
        }
        return cur;
    }

    /** The user's explicit type (NONE means "not chosen"), else the box's. */
    private ebsType effectiveType(EBSConfig user) {
        // Runs on the box-side object, so the box's configured type is the fallback, and a null
        // user also yields it.
        return (user != null && user.mTypeConfigured != null && user.mTypeConfigured != ebsType.NONE)
                ? user.mTypeConfigured : mTypeConfigured;
    }

    public boolean isChangeDetected(EBSConfig user) {
        if (user == null) {
            return false;
        }
        return effectiveType(user) != mTypeConfigured
                || differs(user.mEbpmsTransmissionEnabled, mEbpmsTransmissionEnabled)
                || differs(user.mWabcoDtcsEnabled, mWabcoDtcsEnabled)
                || paramChanged(user.mNumAxlesEbpms, mNumAxlesEbpms)
                || paramChanged(user.mNumLiftAxlesEbpms, mNumLiftAxlesEbpms)
                || paramChanged(user.mMinWeightEbpms, mMinWeightEbpms)
                || paramChanged(user.mMaxWeightEbpms, mMaxWeightEbpms)
                || differs(user.mLastBrakeMaintenanceDate, mLastBrakeMaintenanceDate);
    }

    /**
     * A null user entry means untouched. A reset request counts as a change only when the box
     * holds a value: a reset against box value 4 gives true, and against no value gives false.
     */
    private static boolean paramChanged(EbpmsLightParam user, EbpmsLightParam obu) {
        if (user == null) {
            return false;
        }
        Integer obuValue = obu != null ? obu.getValue() : null;
        return user.isResetRequested() ? obuValue != null : differs(user.getValue(), obuValue);
    }

    /** Complete when an EBS type is configured (explicit or automatic). */
    public boolean isConfigComplete(EBSConfig user) {
        ebsType type = effectiveType(user);
        return type != null && type != ebsType.NONE && type != ebsType.UNKOWN;
    }

    /** Whether any EBPMS light parameter has a value or a pending reset. */
    public boolean hasEbPmsLightConfig() {
        // On a GW Basic a box read always creates the four objects, but hasValue reports false
        // when they carry no value.
        return hasValue(mNumAxlesEbpms) || hasValue(mNumLiftAxlesEbpms) || hasValue(mMinWeightEbpms)
                || hasValue(mMaxWeightEbpms);
    }

    private static boolean hasValue(EbpmsLightParam p) {
        return p != null && (p.getValue() != null || p.isResetRequested());
    }

    public ebsType getTypeConfigured() { return mTypeConfigured; }
    public ebsType getTypeDetected() { return mTypeDetected; }
    public String getAddDis() { return mAddDis; }
    public Boolean isEbpmsTransmissionEnabled() { return mEbpmsTransmissionEnabled; }
    public Boolean isWabcoDtcsEnabled() { return mWabcoDtcsEnabled; }
    public Long getEbsExtObuValue() { return mEbsExtObuValue; }
    public EbpmsLightParam getNumAxlesEbpms() { return mNumAxlesEbpms; }
    public EbpmsLightParam getNumLiftAxlesEbpms() { return mNumLiftAxlesEbpms; }
    public EbpmsLightParam getMinWeightEbpms() { return mMinWeightEbpms; }
    public EbpmsLightParam getMaxWeightEbpms() { return mMaxWeightEbpms; }
    public Long getLastBrakeMaintenanceDate() { return mLastBrakeMaintenanceDate; }
}
