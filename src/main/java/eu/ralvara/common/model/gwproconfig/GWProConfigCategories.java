package eu.ralvara.common.model.gwproconfig;

import java.io.Serializable;

import eu.ralvara.common.model.GWProParams;
import eu.ralvara.common.model.GWProSignals;
import eu.ralvara.common.model.OBU;

/**
 * The nine configuration categories, either as read from the box or as the user's pending input.
 * All category objects always exist. User changes arrive as (field, value[, ext]) with the field
 * names of UserInputFields; the box values are passed along to resolve what the user sees.
 */
public class GWProConfigCategories implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Page groups (GROUP_*) and the fields of CHANGE_PARAM / CHANGE_PARAM_EXT. The INSTALL_*
     * fields carry strings (numbers as text); INSTALL_STATIONARY_POS takes OBU_POS or DROID_POS
     * with ext "lat,lon".
     */
    public enum UserInputFields {
        GROUP_ALL, GROUP_INSTALL, GROUP_EBS, GROUP_TPMS, GROUP_RS232, GROUP_RS232_1, GROUP_RS232_2, GROUP_CAN2,
        GROUP_TEMP_REC, GROUP_INOUT, GROUP_TRUCKID, GROUP_BLE, GROUP_WIFI, GROUP_FINAL,
        TPMS_STANDALONE,
        INSTALL_OBU_EXCHANGE, INSTALL_NAME, INSTALL_DATE, INSTALL_CUSTOMER, INSTALL_JOB, INSTALL_VIN,
        INSTALL_VEHICLE_TYPE, INSTALL_NUM_AXLES, INSTALL_LOCATION, INSTALL_COMMENT, INSTALL_LIC_PLATE,
        INSTALL_ASSET_NAME, INSTALL_AUTO_REBOOT, INSTALL_STATIONARY_POS, INSTALL_SERIAL_NR_OLD, INSTALL_LIC_PLATE_OLD,
        EBS_TYPE, EBS_EBPMSTRANS, EBS_WABCO_DTCS, EBS_EBPMS_CNT_AXLES, EBS_EBPMS_CNT_LIFT_AXLES, EBS_EBPMS_MIN_WEIGHT,
        EBS_EBPMS_MAX_WEIGHT, EBS_EBPMS_MAINTENANCE_DATE,
        TPMS_TYPE, TPMS_CNT_AXLES, TPMS_TWIN_TIRES, TPMS_EBSDATATRANS, TPMS_AIRSAVE, TPMS_NOM_PRESSURE,
        TPMS_SENSOR_ID, TPMS_SENSOR_EMPTY,
        RS232_1_TYPE, RS232_1_PRODUCT, RS232_2_TYPE, RS232_2_PRODUCT,
        CAN2_TYPE,
        INOUT_FUNCTION, INOUT_SENSOR,
        TEMP_REC_SENSOR_ID, TEMP_REC_SENSOR_POS
    }

    private OBU.OBUType mObuType;

    public InstallConfig installConfig;
    public EBSConfig ebsConfig;
    public TPMSConfig tpmsConfig;
    public RS232Config rs232_1Config;
    public RS232Config rs232_2Config;
    public CAN2Config can2Config;
    public InOutConfig inOutConfig;
    public TempRecorderConfig tempRecorderConfig;
    public TruckIdConfig truckIdConfig;

    public GWProConfigCategories() {
        this(null);
    }

    public GWProConfigCategories(OBU.OBUType obuType) {
        mObuType = obuType;
        clearValues(null, null);
    }

    /** Box side: reads all categories from the parameters and signals. */
    public void setConfigFromOBU(GWProParams params, GWProSignals signals) {
        installConfig.setFromObu(params, signals);
        ebsConfig.setFromObu(params, signals, mObuType);
        tpmsConfig.setFromObu(params, signals, ebsConfig.getEbsExtObuValue());
        rs232_1Config.setFromObu(params, true);
        rs232_2Config.setFromObu(params, false);
        can2Config.setFromObu(params);
        inOutConfig.setFromObu(params, signals);
        tempRecorderConfig.setFromObu(params, signals);
        truckIdConfig.setFromObu(params);
    }

    /** Box side: refreshes the parts that follow live signals (found sensors, input values). */
    public void updateConfigSignals(GWProSignals signals) {
        ebsConfig.updateFromSignals(signals);
        tpmsConfig.updateFromSignals(signals);
        inOutConfig.updateFromSignals(signals);
        tempRecorderConfig.updateFromSignals(signals);
    }

    public boolean applyParamChange(String field, String value, GWProConfigCategories obu) {
        return applyParamChange(field, value, null, obu);
    }

    /**
     * User side: applies one change. Returns true when the input was taken.
     */
    public boolean applyParamChange(String field, String value, String ext, GWProConfigCategories obu) {
        UserInputFields f;
        try {
            f = UserInputFields.valueOf(field);
        } catch (Exception e) {
            return false;
        }
        if (obu == null) {
            return false;
        }
        boolean ret;
        switch (f) {
            case GROUP_CAN2: can2Config.isActivated = ConfigCategory.toBool(value); ret = true; break;
            case GROUP_TPMS: tpmsConfig.isActivated = ConfigCategory.toBool(value); ret = true; break;
            case GROUP_RS232_1: rs232_1Config.isActivated = ConfigCategory.toBool(value); ret = true; break;
            case GROUP_RS232_2: rs232_2Config.isActivated = ConfigCategory.toBool(value); ret = true; break;
            case GROUP_INOUT: inOutConfig.isActivated = ConfigCategory.toBool(value); ret = true; break;
            case GROUP_TEMP_REC: tempRecorderConfig.isActivated = ConfigCategory.toBool(value); ret = true; break;
            case GROUP_TRUCKID: truckIdConfig.isActivated = ConfigCategory.toBool(value); ret = true; break;
            case RS232_1_TYPE: ret = rs232_1Config.applyType(value, obu.rs232_1Config); break;
            case RS232_2_TYPE: ret = rs232_2Config.applyType(value, obu.rs232_2Config); break;
            case RS232_1_PRODUCT: ret = rs232_1Config.applyProduct(value); break;
            case RS232_2_PRODUCT: ret = rs232_2Config.applyProduct(value); break;
            case CAN2_TYPE: ret = can2Config.applyType(value); break;
            case TPMS_AIRSAVE: ret = inOutConfig.applyFunction(InOutConfig.InOutId.DIG_IN_1, value); break;
            case INOUT_FUNCTION:
                ret = inOutConfig.applyFunction(ConfigCategory.parseEnum(InOutConfig.InOutId.class, ext), value);
                break;
            case INOUT_SENSOR:
                ret = inOutConfig.applySensor(ConfigCategory.parseEnum(InOutConfig.InOutId.class, ext), value, obu.inOutConfig);
                break;
            case TEMP_REC_SENSOR_ID:
            case TEMP_REC_SENSOR_POS:
                ret = tempRecorderConfig.applyChange(f, value, ext, obu.tempRecorderConfig);
                break;
            case TPMS_TYPE: case TPMS_CNT_AXLES: case TPMS_TWIN_TIRES: case TPMS_EBSDATATRANS: case TPMS_NOM_PRESSURE:
            case TPMS_SENSOR_ID: case TPMS_SENSOR_EMPTY:
                ret = tpmsConfig.applyChange(f, value, ext, obu.tpmsConfig);
                break;
            default:
                ret = ebsConfig.applyChange(f, value) || installConfig.applyChange(f, value, ext);
        }
        tpmsConfig.updateAxleLayout(obu.tpmsConfig);
        return ret;
    }

    /**
     * Resets the categories of a page group (null, GROUP_ALL or GROUP_FINAL: all). User side: the
     * input of the group is dropped; box side (obu null): the values are forgotten.
     */
    public void clearValues(String category, GWProConfigCategories obu) {
        boolean all = category == null || UserInputFields.GROUP_ALL.name().equals(category)
                || UserInputFields.GROUP_FINAL.name().equals(category);
        if (all || is(category, UserInputFields.GROUP_INSTALL)) installConfig = new InstallConfig();
        if (all || is(category, UserInputFields.GROUP_EBS)) ebsConfig = new EBSConfig();
        if (all || is(category, UserInputFields.GROUP_TPMS)) tpmsConfig = new TPMSConfig(mObuType);
        if (all || is(category, UserInputFields.GROUP_RS232) || is(category, UserInputFields.GROUP_RS232_1)) rs232_1Config = new RS232Config();
        if (all || is(category, UserInputFields.GROUP_RS232) || is(category, UserInputFields.GROUP_RS232_2)) rs232_2Config = new RS232Config();
        if (all || is(category, UserInputFields.GROUP_CAN2)) can2Config = new CAN2Config();
        if (all || is(category, UserInputFields.GROUP_INOUT)) inOutConfig = new InOutConfig();
        if (all || is(category, UserInputFields.GROUP_TEMP_REC)) tempRecorderConfig = new TempRecorderConfig(mObuType);
        if (all || is(category, UserInputFields.GROUP_TRUCKID)) truckIdConfig = new TruckIdConfig();
        if (obu != null) {
            tpmsConfig.updateAxleLayout(obu.tpmsConfig);
        }
    }

    private static boolean is(String category, UserInputFields group) {
        return group.name().equals(category);
    }

    /** User side: makes the TPMS axle list follow the effective layout after a box read. */
    public void syncWithObu(GWProConfigCategories obu) {
        tpmsConfig.updateAxleLayout(obu.tpmsConfig);
    }

    /** Box side: whether the user input differs from the box in any category. */
    public boolean isChangeDetected(GWProConfigCategories user) {
        return user != null && (installConfig.isChangeDetected(user.installConfig) || ebsConfig.isChangeDetected(user.ebsConfig)
                || tpmsConfig.isChangeDetected(user.tpmsConfig) || rs232_1Config.isChangeDetected(user.rs232_1Config)
                || rs232_2Config.isChangeDetected(user.rs232_2Config) || can2Config.isChangeDetected(user.can2Config)
                || inOutConfig.isChangeDetected(user.inOutConfig) || tempRecorderConfig.isChangeDetected(user.tempRecorderConfig)
                || truckIdConfig.isChangeDetected(user.truckIdConfig));
    }

    /** Box side: whether box values plus user input make a complete configuration. */
    public boolean isConfigComplete(GWProConfigCategories user) {
        return user != null && installConfig.isConfigComplete(user.installConfig) && ebsConfig.isConfigComplete(user.ebsConfig)
                && tpmsConfig.isConfigComplete(user.tpmsConfig) && rs232_1Config.isConfigComplete(user.rs232_1Config)
                && rs232_2Config.isConfigComplete(user.rs232_2Config) && can2Config.isConfigComplete(user.can2Config)
                && inOutConfig.isConfigComplete(user.inOutConfig) && tempRecorderConfig.isConfigComplete(user.tempRecorderConfig)
                && truckIdConfig.isConfigComplete(user.truckIdConfig);
    }

    /**
     * User side: takes the template's function settings (EBS, TPMS, RS232, CAN2, in/out functions,
     * temperature recorder positions, truck ID) where they differ from the box.
     */
    public void setConfigFromTemplate(GWProParams templateParams, GWProConfigCategories obu) {
        applyTemplate(templateParams, obu, false);
    }

    /** Like setConfigFromTemplate, plus the template's vehicle info and reboot time. */
    public void setFullConfigFromTemplate(GWProParams templateParams, GWProConfigCategories obu) {
        applyTemplate(templateParams, obu, true);
    }

    private void applyTemplate(GWProParams templateParams, GWProConfigCategories obu, boolean full) {
        if (obu == null || templateParams == null) {
            return;
        }
        GWProConfigCategories tpl = new GWProConfigCategories(mObuType);
        tpl.setConfigFromOBU(templateParams, null);
        if (full) {
            installConfig.applyTemplate(tpl.installConfig, obu.installConfig);
        }
        ebsConfig.applyTemplate(tpl.ebsConfig, obu.ebsConfig);
        tpmsConfig.applyTemplate(tpl.tpmsConfig, obu.tpmsConfig);
        rs232_1Config.applyTemplate(tpl.rs232_1Config, obu.rs232_1Config);
        rs232_2Config.applyTemplate(tpl.rs232_2Config, obu.rs232_2Config);
        can2Config.applyTemplate(tpl.can2Config, obu.can2Config);
        inOutConfig.applyTemplate(tpl.inOutConfig, obu.inOutConfig);
        tempRecorderConfig.applyTemplate(tpl.tempRecorderConfig, obu.tempRecorderConfig);
        truckIdConfig.applyTemplate(tpl.truckIdConfig, obu.truckIdConfig);
    }

    public OBU.OBUType getObuType() {
        return mObuType;
    }
}
