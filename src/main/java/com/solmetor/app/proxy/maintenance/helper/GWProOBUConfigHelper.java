/*
 * Turns a GWProConfig, which holds the values read from an OBU next to the values the user
 * entered, into FvDataList write requests. Each request is a root list named by CONFIG_DB that
 * holds a CPARAMS list of named parameters or a CPROCS list of event procedures. A full write
 * (writeAll) sends every known value, taking the user's value first and the OBU's as fallback; a
 * changed-only write mostly sends a parameter only when the user value differs from, or resets,
 * the OBU's. buildConfigList2Write runs the category methods in a fixed order, and later ones read
 * or replace signal-list items such as p_MOMsgAddDIs and p_MOMsgAddMod3DIs that earlier ones
 * already put in the same list. The class keeps no state of its own; the changed-only TPMS path
 * does modify the user config it is given.
 */
package com.solmetor.app.proxy.maintenance.helper;

import com.torlerel.rt.core.Trace;
import com.torlerel.rt.core.fvdata.FvDataList;
import com.torlerel.rt.core.fvdata.FvDataLong;
import com.torlerel.rt.core.fvdata.FvDataString;
import com.torlerel.rt.core.fvdata.IFvData;
import com.torlerel.rt.core.util.StringUtils;

import eu.ralvara.common.helper.IOBUCapabilities;
import eu.ralvara.common.helper.OBUHelper;
import eu.ralvara.common.helper.ObuSignalNameHelper;
import eu.ralvara.common.model.GWProConfig;
import eu.ralvara.common.model.OBU;
import eu.ralvara.common.model.gwproconfig.CAN2Config;
import eu.ralvara.common.model.gwproconfig.EBSConfig;
import eu.ralvara.common.model.gwproconfig.EbpmsLightParam;
import eu.ralvara.common.model.gwproconfig.GWProConfigCategories;
import eu.ralvara.common.model.gwproconfig.InOutConfig;
import eu.ralvara.common.model.gwproconfig.InOutSensor;
import eu.ralvara.common.model.gwproconfig.InstallConfig;
import eu.ralvara.common.model.gwproconfig.RS232Config;
import eu.ralvara.common.model.gwproconfig.TPMSConfig;
import eu.ralvara.common.model.gwproconfig.TPMSSensor;
import eu.ralvara.common.model.gwproconfig.TPMSTire;
import eu.ralvara.common.model.gwproconfig.TempRecorderConfig;
import eu.ralvara.common.model.gwproconfig.TempSensor;
import eu.ralvara.common.model.gwproconfig.stationaryInstallPos;
import eu.ralvara.common.model.gwprotrc.TRSensorCalibrationData;
import eu.ralvara.common.model.gwprotrc.TempRecCalibrationData;

import java.math.RoundingMode;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Static-only helper: every method takes the request list and config objects as arguments, so a
 * caller can run several builders on one request, for example adding app mode and metadata to a
 * list made by buildConfigList2Write.
 */
public class GWProOBUConfigHelper
{
    /**
     * Log tag passed to every Trace call in this class.
     */
    private static final String TAG = "GWProOBUConfigHelper";

    /**
     * Counts the entries in the request's CPARAMS list, so a caller can tell an empty request from
     * one with work in it. A null request, a missing CPARAMS item or any exception from
     * getItemOrThrow all yield 0. For example, a request built by buildEventConfigList2Write holds
     * only CPROCS and gives 0 here.
     */
    public static int getNumParamsInConfigReq(final FvDataList configReq)
    {
        int iRet = 0;
        try
        {
            if (configReq != null)
            {
                FvDataList configParams = configReq.getItemOrThrow("CPARAMS", FvDataList.class);
                if (configParams != null)
                {
                    iRet = configParams.getNumItems();
                }
            }
        }
        catch (Exception e)
        {
            //no cparams list -> no params
        }
        return iRet;
    }

    /**
     * Reads the manual roaming value from the user-entered install category. It returns null when
     * the config, its user input values or that category is missing; a null result makes the
     * following roaming method leave the request untouched.
     */
    public static Long getManualRoamingFixValue2Set(GWProConfig applyConfigData)
    {
        Long manualRoamingIccid = null;
        if(applyConfigData != null &&
                applyConfigData.getUserInputConfigValues() != null &&
                applyConfigData.getUserInputConfigValues().installConfig != null)
        {
            manualRoamingIccid = applyConfigData.getUserInputConfigValues().installConfig.getManualRoamingEnabled();
        }
        return manualRoamingIccid;
    }

    /**
     * Adds p_WWANRoamingManual to the CPARAMS list inside configParams, changing that list in
     * place and returning the same root object. A null value returns the input unchanged, even a
     * null input. A non-null value with a null request, or with a request whose CPARAMS lookup
     * throws or gives null, returns null so the caller drops the write.
     */
    public static FvDataList addManualRoamingFix2ConfigReq(FvDataList configParams, GWProConfig applyConfigData, Long manualRoamingEnableValue)
    {
        FvDataList modifedConfigParams = configParams;

        if(manualRoamingEnableValue != null)
        {
            FvDataList configList = null;
            if (configParams != null)
            {
                try
                {
                    // A throw here aborts the whole request with null; unlike the temperature
                    // recorder and dig-out builders, this method never creates a missing CPARAMS
                    // list.
                    configList = configParams.getItemOrThrow("CPARAMS", FvDataList.class);
                    Trace.i(TAG,"addManualRoamingFix2ConfigReq: add to existing cparams config list");
                }
                catch (Exception e)
                {
                    Trace.e(TAG,"addManualRoamingFix2ConfigReq: exception trying to get existing cparams list -> abort write req",e);
                    return null;
                }
            }

            // configList is still null here when configParams itself was null, or when the lookup
            // returned null instead of throwing.
            if(configList == null)
            {
                Trace.i(TAG,"addManualRoamingFix2ConfigReq: failed 2 get cparams -> aboprt write request");
                return null;
            }
            configList.insertItem(new FvDataLong("p_WWANRoamingManual",manualRoamingEnableValue));
            Trace.i(TAG,"addManualRoamingFix2ConfigReq:set value:" + manualRoamingEnableValue);
        }
        return modifedConfigParams;
    }

    /**
     * Adds a default tracking interval when the OBU reported an install category but no track
     * interval. It returns the input unchanged for a null config, and null when CPARAMS cannot be
     * found, even if no default would have been added. Only the OBU-side install category is
     * checked; the user-entered interval is not looked at.
     */
    public static FvDataList addDefaultTrackInterval2ConfigReq(FvDataList configParams, GWProConfig applyConfigData)
    {
        FvDataList modifedConfigParams = configParams;

        if(applyConfigData != null)
        {
            FvDataList configList = null;
            if (configParams != null)
            {
                try
                {
                    configList = configParams.getItemOrThrow("CPARAMS", FvDataList.class);
                    Trace.i(TAG,"addDefaultTrackInterval2ConfigReq: add to existing cparams config list");
                }
                catch (Exception e)
                {
                    Trace.e(TAG,"addDefaultTrackInterval2ConfigReq: exception trying to get existing cparams list -> abort write req",e);
                    return null;
                }
            }

            if(configList == null)
            {
                Trace.i(TAG,"addDefaultTrackInterval2ConfigReq: failed 2 get cparams -> aboprt write request");
                return null;
            }

            InstallConfig obuInstallConfig = null;
            if(applyConfigData.getObuConfigValues() != null)
            {
                obuInstallConfig = applyConfigData.getObuConfigValues().installConfig;
            }

            if(obuInstallConfig != null && obuInstallConfig.getTrackInterval() == null)
            {
                //900 = 15mins*60s/min
                long defaultTrackInterval = 900;
                // An OBU without an install category, or one that already reports an interval,
                // gets no p_hTrackInterval, so a value already set on the device is not
                // overwritten.
                configList.insertItem(new FvDataLong("p_hTrackInterval",defaultTrackInterval));
                Trace.i(TAG,"addDefaultTrackInterval2ConfigReq:set default value");
            }
        }
        return modifedConfigParams;
    }

    /**
     * Builds a new standalone request that holds only the application mode and/or the maintenance
     * metadata string. A null argument leaves its parameter out, so two nulls give a root with an
     * empty CPARAMS list. It returns null only if insertAndReturnItem gives back no list.
     */
    public static FvDataList buildAppModeConfig(String metaData, Long appModeValue)
    {
        FvDataList configParamsList = new FvDataList(CONFIG_DB);
        FvDataList paramsList = null;
        Trace.i(TAG,"buildAppModeConfig: cparams");
        // The cast relies on insertAndReturnItem returning the inserted FvDataList itself.
        paramsList = (FvDataList) configParamsList.insertAndReturnItem(new FvDataList("CPARAMS"));
        if(paramsList == null)
        {
            Trace.i(TAG,"buildAppModeConfig: failed 2 get cparams -> abort write request");
            return null;
        }
        if(appModeValue != null)
        {
            // Both parameters go in through insertItemOnTop rather than insertItem, the same as in
            // addAppModeAndMetaData2ConfigReq, so both paths place them alike.
            paramsList.insertItemOnTop(new FvDataLong("p_ApplicationMode", appModeValue));
        }

        if(metaData != null)
        {
            paramsList.insertItemOnTop(new FvDataString("p_maint_meta", metaData));
        }
        return configParamsList;

    }

    /**
     * Merges application mode and metadata into an existing request's CPARAMS list in place.
     */
    public static FvDataList addAppModeAndMetaData2ConfigReq(FvDataList configReq,String metaData, Long appModeValue)
    {
        FvDataList modifedConfigReq = configReq;

        // When both values are null nothing is looked up and the input comes back as is, even a
        // null request. Otherwise a null request or a missing CPARAMS list makes the result null.
        if(appModeValue != null || metaData != null)
        {
            FvDataList configList = null;
            if (configReq != null)
            {
                try
                {
                    configList = configReq.getItemOrThrow("CPARAMS", FvDataList.class);
                    Trace.i(TAG, "addAppModeAndMetaData2ConfigReq: add to existing cparams config list");
                }
                catch (Exception e)
                {
                    Trace.e(TAG, "addAppModeAndMetaData2ConfigReq: exception trying to get existing cparams list -> abort write req", e);
                    return null;
                }
            }

            // This path is reached with a null configReq; an existing request without CPARAMS
            // already returned in the catch above.
            if (configList == null)
            {
                Trace.i(TAG, "addAppModeAndMetaData2ConfigReq: failed 2 get cparams -> aboprt write request");
                return null;
            }

            if(appModeValue != null)
            {
                configList.insertItemOnTop(new FvDataLong("p_ApplicationMode", appModeValue));
            }

            if(metaData != null)
            {
                configList.insertItemOnTop(new FvDataString("p_maint_meta", metaData));
            }
        }
        return modifedConfigReq;
    }

    /**
     * Overload that passes maintenance software version 0 to OBUHelper.getCapabilities.
     */
    public static FvDataList buildConfigList2Write(final GWProConfig applyConfigData, boolean writeAll, long installDate)
    {
        return buildConfigList2Write(applyConfigData, writeAll, 0, installDate);
    }

    /**
     * Builds the main parameter write request. It creates a fresh root with an empty CPARAMS list,
     * adds the PIN, then lets each category that the capabilities object supports append its
     * parameters. It returns null for a null config, or when no capabilities exist for the OBU
     * type and software version. installDate is used only for the exchange record of the install
     * category.
     */
    public static FvDataList buildConfigList2Write(final GWProConfig applyConfigData, boolean writeAll, int maintSwVersion, long installDate)
    {
        if(applyConfigData == null)
        {
            return null;
        }

        OBU.OBUType obuModel = null;
        if (applyConfigData.getObu() != null)
        {
            obuModel = applyConfigData.getObu().getType();
        }
        // The capabilities object decides which category sections below run; a null answer ends
        // the build before any list is created.
        IOBUCapabilities obuCapabilities = OBUHelper.getCapabilities(obuModel,maintSwVersion);
        if(obuCapabilities == null)
        {
            return  null;
        }


        // Each category is taken twice: New from the user input and Old from what was read from
        // the OBU, and the add methods compare each pair to decide what to write. Both value
        // holders are dereferenced here without checks, so the config must carry both.
        InstallConfig installConfigNew = applyConfigData.getUserInputConfigValues().installConfig;
        InstallConfig installConfigOld = applyConfigData.getObuConfigValues().installConfig;
        EBSConfig ebsConfigNew = applyConfigData.getUserInputConfigValues().ebsConfig;
        EBSConfig ebsConfigOld = applyConfigData.getObuConfigValues().ebsConfig;
        TPMSConfig tpmsConfigNew = applyConfigData.getUserInputConfigValues().tpmsConfig;
        TPMSConfig tpmsConfigOld = applyConfigData.getObuConfigValues().tpmsConfig;
        CAN2Config can2ConfigNew = applyConfigData.getUserInputConfigValues().can2Config;
        CAN2Config can2ConfigOld = applyConfigData.getObuConfigValues().can2Config;
        RS232Config rs232_1ConfigNew = applyConfigData.getUserInputConfigValues().rs232_1Config;
        RS232Config rs232_1ConfigOld = applyConfigData.getObuConfigValues().rs232_1Config;
        RS232Config rs232_2ConfigNew = applyConfigData.getUserInputConfigValues().rs232_2Config;
        RS232Config rs232_2ConfigOld = applyConfigData.getObuConfigValues().rs232_2Config;
        InOutConfig inOutConfigNew = applyConfigData.getUserInputConfigValues().inOutConfig;
        InOutConfig inOutConfigOld = applyConfigData.getObuConfigValues().inOutConfig;

        FvDataList paramsList = null;
        FvDataList configParamsList = new FvDataList(CONFIG_DB);
        Trace.i(TAG,"buildConfigList2Write: cparams");
        // Every category method writes into this one CPARAMS list, and several of them look up
        // items already present in it.
        paramsList = (FvDataList) configParamsList.insertAndReturnItem(new FvDataList("CPARAMS"));

        //add pin request
        addObuPinParam2Config(paramsList,writeAll,applyConfigData);

        //install params
        if(obuCapabilities.supportsInstallConfig())
        {
            addInstallParams2Config(paramsList, writeAll, installConfigNew, installConfigOld, obuModel, installDate);
        }

        //ebs params
        if(obuCapabilities.supportsEbsConfig())
        {
            // EBS also receives the TPMS pair, because the extended-function value built in that
            // section packs both the DTC flag and the TPMS data transmission type.
            addEbsParams2Config(paramsList, writeAll, ebsConfigNew, ebsConfigOld, obuModel, tpmsConfigNew, tpmsConfigOld);
        }

        //tpms params
        if(obuCapabilities.supportsTpmsConfig())
        {
            addTpmsParams2Config(paramsList, writeAll, tpmsConfigNew, tpmsConfigOld, obuModel);
        }

        //can2 params
        if(obuCapabilities.supportsCan2Config())
        {
            // CAN2 runs after EBS: its cargo-lift handling edits the p_MOMsgAddDIs that EBS may
            // already have written. Its refrigeration handling starts p_MOMsgAddMod3DIs, which the
            // RS232 sections edit later.
            addCan2Params2Config(paramsList, writeAll, can2ConfigNew, can2ConfigOld);
        }

        //rs232_1 config
        if(obuCapabilities.supportsRs232_1Config())
        {
            // Each RS232 port is passed the other port's user and OBU configs. When one port drops
            // the lock, it checks whether the other port still uses it before clearing the shared
            // lock signal and serial port setting.
            addRs232Params2Config(paramsList, writeAll, rs232_1ConfigNew, rs232_1ConfigOld, true, rs232_2ConfigNew, rs232_2ConfigOld);
        }

        //rs232_2 config
        if(obuCapabilities.supportsRs232_2Config())
        {
            // Port 2 runs second, so it sees any p_MOMsgAddMod3DIs or p_TemperSendExtAED that port
            // 1 already inserted and replaces or skips it instead of adding a duplicate.
            addRs232Params2Config(paramsList, writeAll, rs232_2ConfigNew, rs232_2ConfigOld, false, rs232_1ConfigNew, rs232_1ConfigOld);
        }

        //inout params
        if(obuCapabilities.supportsInOutConfig())
        {
            // In/out and truck id both end in addBleScanParam2Config. Whichever runs first inserts
            // p_mod_BLE, and the other finds it already present and writes nothing.
            addInOutParams2Config(paramsList, writeAll, inOutConfigNew, inOutConfigOld, applyConfigData.getUserInputConfigValues(), applyConfigData.getObuConfigValues(), obuModel);
        }

        //truck id
        if(obuCapabilities.supportsTruckIdConfig())
        {
            addTruckIdParams2Config(paramsList, writeAll, applyConfigData.getUserInputConfigValues(), applyConfigData.getObuConfigValues(), obuModel);
        }

        return configParamsList;
    }

    /**
     * Adds the PIN from getPin2Write only for a changed-only write; a full write never carries
     * p_maint_pin. A null PIN adds nothing.
     */
    private static void addObuPinParam2Config(FvDataList paramLst, boolean fullparamlistwrite, final GWProConfig applyConfigData)
    {
        if(paramLst != null && applyConfigData != null)
        {
            String appPin = applyConfigData.getPin2Write();
            // fullparamlistwrite is the writeAll flag passed through from buildConfigList2Write.
            if (!fullparamlistwrite && appPin != null)
            {
                paramLst.insertItem(new FvDataString("p_maint_pin", appPin));
            }
        }
    }

    /**
     * Writes install metadata and vehicle data. Nothing happens unless both categories exist and
     * at least one of them is activated. A full write sends only the vehicle info without VIN and,
     * on GW_PRO, the reboot time. A changed-only write sends nothing unless isChangeDetected finds
     * a difference; then it sends install info, vehicle info and, where they apply, licence plate,
     * asset name, reboot time, stationary position and exchange record.
     */
    private static void addInstallParams2Config(FvDataList paramLst,boolean fullparamlistwrite, InstallConfig installConfigNew, InstallConfig installConfigOld, OBU.OBUType obuType, long installDate)
    {
        if(installConfigNew != null && installConfigOld != null && (installConfigNew.isActivated == Boolean.TRUE || installConfigOld.isActivated == Boolean.TRUE))
        {
            /* Installation data package information / maint meta */
            if(fullparamlistwrite)
            {
                // The full-write vehicle string starts at TYPE:, because
                // buildInstallVehicleInfoParamValue leaves VIN out when fullparamlistwrite is
                // true.
                paramLst.insertItem(new FvDataString("p_maint_vehicle", buildInstallVehicleInfoParamValue(installConfigNew, installConfigOld,fullparamlistwrite, obuType)));
                if(obuType == OBU.OBUType.GW_PRO)
                {
                    // add autoreboot param
                    if(installConfigNew.getAutoRebootValue() != null)
                    {
                        // The user's reboot value wins; the OBU's value is written back only when
                        // the user set none, so a full write keeps the device's current setting.
                        paramLst.insertItem(new FvDataLong("p_FixedRebootTime", new Long((long)installConfigNew.getAutoRebootValue().intValue())));
                    }
                    else if(installConfigOld.getAutoRebootValue() != null)
                    {
                        paramLst.insertItem(new FvDataLong("p_FixedRebootTime", new Long((long)installConfigOld.getAutoRebootValue().intValue())));
                    }
                }
            }
            else
            {
                if(installConfigOld.isChangeDetected(installConfigNew))
                {
                    // Install info and vehicle info are both sent whenever any install field
                    // changed, each filled from the user's values with the OBU's as fallback.
                    paramLst.insertItem(new FvDataString("p_maint_install", buildInstallInfoParamValue(installConfigNew, installConfigOld)));
                    paramLst.insertItem(new FvDataString("p_maint_vehicle", buildInstallVehicleInfoParamValue(installConfigNew, installConfigOld,fullparamlistwrite, obuType)));

                    /* Licence plate and asset name */
                    String licPlate2Write = null;
                    // Only a non-null user plate is ever written, since licPlate2Write takes the
                    // user value in both branches; an empty user string is sent as an empty value.
                    if(installConfigNew.getLic_plate() != null ||  installConfigOld.getConfigHasLegacyLicPlate())
                    {
                        licPlate2Write = installConfigNew.getLic_plate();
                    }

                    // The checks inside this block keep the plate text as given, so the value
                    // written equals licPlate2Write.
                    if(licPlate2Write != null)
                    {
                        String lp = (licPlate2Write == null) ? "" : licPlate2Write;
                        if(licPlate2Write != null && licPlate2Write.length() <= 0)
                        {
                            lp = "";
                        }
                        paramLst.insertItem(new FvDataString("p_LicencePlate", lp));
                    }

                    String assetName2Write = null;
                    // Asset name follows the same rule as the plate: only a non-null user value is
                    // sent, and an empty one is sent empty.
                    if(installConfigNew.getAssetName() != null || installConfigOld.getConfigHasLegacyAssetName())
                    {
                        assetName2Write = installConfigNew.getAssetName();
                    }
                    if(assetName2Write != null)
                    {
                        String an = (assetName2Write == null) ? "" : assetName2Write;
                        if (assetName2Write != null && assetName2Write.length() <= 0)
                        {
                            an = "";
                        }
                        paramLst.insertItem(new FvDataString("p_AssetName", an));
                    }

                    // Unlike the full write, this mode sends the reboot time only when the user
                    // gave one.
                    if(installConfigNew.getAutoRebootValue() != null && obuType == OBU.OBUType.GW_PRO)
                    {
                        paramLst.insertItem(new FvDataLong("p_FixedRebootTime", new Long((long)installConfigNew.getAutoRebootValue().intValue())));
                    }

                    if(obuType == OBU.OBUType.GW_PRO)
                    {
                        stationaryInstallPos userStationaryPosData = installConfigNew.getStationary_pos_data();
                        // The user's vehicle type wins, falling back to the OBU's, so an install
                        // already stationary on the device stays stationary unless the user picks
                        // another type.
                        InstallConfig.vehicle_type installType = installConfigNew.getType() != null?installConfigNew.getType():installConfigOld.getType();
                        boolean installStationary = false;
                        if(installType == InstallConfig.vehicle_type.STATIONARY)
                        {
                            installStationary = true;
                        }
                        if(installStationary)
                        {
                            // p_Fixed_Position 1 is sent only when switching into stationary; an
                            // OBU already stationary gets just the position update below.
                            if(installConfigOld.getType() != InstallConfig.vehicle_type.STATIONARY)
                            {
                                paramLst.insertItem(new FvDataLong("p_Fixed_Position", new Long(1)));
                            }
                            //stationary position is available -> set it in config
                            if(userStationaryPosData != null )
                            {
                                // Coordinates come from the position source the user selected: the
                                // OBU's own position (OBU_POS) or the handheld's (DROID_POS), each
                                // used only when both its latitude and longitude strings are
                                // present. Any other state, or a missing half, falls through to
                                // the invalid position pair. With no position data object at all,
                                // no coordinates are written.
                                if(userStationaryPosData.getCurState() == stationaryInstallPos.stationary_state.OBU_POS &&
                                        userStationaryPosData.getObuLat() != null &&
                                        userStationaryPosData.getObuLon() != null)
                                {
                                    paramLst.insertItem(new FvDataString("p_Fixed_Latitude",userStationaryPosData.getObuLat()));
                                    paramLst.insertItem(new FvDataString("p_Fixed_Longitude",userStationaryPosData.getObuLon()));
                                }
                                else if(userStationaryPosData.getCurState() == stationaryInstallPos.stationary_state.DROID_POS &&
                                                userStationaryPosData.getDroidLat() != null &&
                                                userStationaryPosData.getDroidLon() != null)
                                {
                                    paramLst.insertItem(new FvDataString("p_Fixed_Latitude",userStationaryPosData.getDroidLat()));
                                    paramLst.insertItem(new FvDataString("p_Fixed_Longitude",userStationaryPosData.getDroidLon()));
                                }
                                else
                                {
                                    //invalid geo pos set -> use spec invalid position
                                    paramLst.insertItem(new FvDataString("p_Fixed_Latitude","-91.0"));
                                    paramLst.insertItem(new FvDataString("p_Fixed_Longitude","-181.0"));
                                }
                            }
                        }
                        else
                        {
                            // Leaving stationary mode writes flag 0 and also overwrites the stored
                            // coordinates with the invalid pair; a type change between two
                            // non-stationary types writes none of these.
                            if(installConfigOld.getType() == InstallConfig.vehicle_type.STATIONARY)
                            {
                                paramLst.insertItem(new FvDataLong("p_Fixed_Position", new Long(0)));

                                //use spec invalid position
                                paramLst.insertItem(new FvDataString("p_Fixed_Latitude","-91.0"));
                                paramLst.insertItem(new FvDataString("p_Fixed_Longitude","-181.0"));
                            }
                        }
                    }

                    //obu exchange information
                    if(installConfigNew.getObuExchangeState() == InstallConfig.obu_exchange_state.SELECTED)
                    {
                        //add specific param for obu exchange with request flag
                        String exchangeInfoParamValue = buildObuExchangedParamValue(installConfigNew, installConfigOld, installDate);
                        // Null means the user gave neither an old serial number nor an old plate,
                        // so no exchange record is sent even though exchange was selected.
                        if(exchangeInfoParamValue != null)
                        {
                            paramLst.insertItem(new FvDataString("p_exchanged", exchangeInfoParamValue));
                        }
                    }
                }
            }
        }
    }

    /**
     * Appends the user's licence plate and asset name to the CPARAMS list of an existing request.
     * It returns the input unchanged when the config is null or neither value was entered. It
     * returns null when there is something to add but no CPARAMS list can be found. Empty strings
     * are written as empty values.
     */
    public static FvDataList addLicencePlate2TempRecDb(FvDataList configParams, GWProConfig applyConfigData)
    {
        FvDataList modifedConfigParams = configParams;

        if(applyConfigData != null)
        {
            InstallConfig installConfigNew = null;
            if(applyConfigData.getUserInputConfigValues() != null)
            {
                installConfigNew = applyConfigData.getUserInputConfigValues().installConfig;
            }

            // Only the user-entered values count here; the OBU's plate and asset name are not
            // compared, so an unchanged value is written again.
            if(installConfigNew != null && (installConfigNew.getLic_plate() != null || installConfigNew.getAssetName() != null))
            {
                FvDataList configList = null;
                if (configParams != null)
                {
                    try
                    {
                        configList = configParams.getItemOrThrow("CPARAMS", FvDataList.class);
                        Trace.i(TAG,"addLicencePlate2TempRecDb: add to existing cparams config list");
                    }
                    catch (Exception e)
                    {
                        Trace.e(TAG,"addLicencePlate2TempRecDb: exception trying to get existing cparams list -> abort write req",e);
                        return null;
                    }
                }

                if(configList == null)
                {
                    Trace.i(TAG,"addLicencePlate2TempRecDb: failed 2 get cparams -> abort write request");
                    return null;
                }

                if(installConfigNew.getLic_plate() != null)
                {
                    configList.insertItem(new FvDataString("p_LicencePlate", installConfigNew.getLic_plate().length() > 0 ? installConfigNew.getLic_plate() : ""));
                    // Only the lengths are logged, not the plate or asset name text.
                    Trace.i(TAG,"addLicencePlate2TempRecDb -> added licence plate:" + installConfigNew.getLic_plate().length());
                }

                if(installConfigNew.getAssetName() != null)
                {
                    configList.insertItem(new FvDataString("p_AssetName", installConfigNew.getAssetName().length() > 0 ? installConfigNew.getAssetName() : ""));
                    Trace.i(TAG,"addAssetName2TempRecDb -> added asset name:" + installConfigNew.getAssetName().length());
                }
            }
        }
        return modifedConfigParams;
    }

    /**
     * Writes EBS settings. All five configs and the model must be non-null, or nothing is written,
     * not even the extended functions. The main block runs when the user set an activation value
     * (true or false) or the OBU reports EBS active. The extended-function step at the end runs
     * either way.
     */
    private static void addEbsParams2Config(FvDataList paramLst,boolean fullparamlistwrite, EBSConfig ebsConfigNew, EBSConfig ebsConfigOld, OBU.OBUType obuModel,TPMSConfig tpmsConfigUser, TPMSConfig tpmsConfigObu)
    {
        if(ebsConfigNew != null && ebsConfigOld != null && obuModel != null && tpmsConfigUser != null && tpmsConfigObu != null)
        {
            if(ebsConfigNew.isActivated != null || ebsConfigOld.isActivated == Boolean.TRUE)
            {
                if(fullparamlistwrite)
                {
                    // Full write: the user's configured type is used unless it is null or NONE, in
                    // which case the OBU's configured type is kept. Example: user NONE and OBU
                    // AUTO_ALWAYS give mode 1 and no type parameter; a user type that
                    // translateEBSType2ConfigLong maps to 1, 2 or 3 gives mode 2 plus that code.
                    EBSConfig.ebsType cfgType2Write = (ebsConfigNew.getTypeConfigured() != null && ebsConfigNew.getTypeConfigured() != EBSConfig.ebsType.NONE)? ebsConfigNew.getTypeConfigured() : ebsConfigOld.getTypeConfigured();
                    long could2WriteValue = translateEBSCfgMode2ConfigLong(cfgType2Write);
                    paramLst.insertItem(new FvDataLong("p_EbsAutoConfigureMode",could2WriteValue));
                    // Only mode 2 carries a type. Any type that is not an auto mode, null
                    // included, maps to mode 2, and its code from translateEBSType2ConfigLong is
                    // written as is, even when that code is -1.
                    if(could2WriteValue == 2) //manual ebs configure
                    {
                        long ebsTypeValue = translateEBSType2ConfigLong(cfgType2Write);
                        paramLst.insertItem(new FvDataLong("p_EbsAutoConfigureType",ebsTypeValue));
                    }

                    // Activation of EBPMS transmission also falls back from user to OBU; with
                    // neither set, p_MOMsgAddDIs is not touched in this step.
                    Boolean enaEbpms2Write = (ebsConfigNew.isEbpmsTransmissionEnabled() != null)? ebsConfigNew.isEbpmsTransmissionEnabled() : ebsConfigOld.isEbpmsTransmissionEnabled();
                    if(enaEbpms2Write != null)
                    {
                        // The EBPMS list is rebuilt from an empty base, so in a full write
                        // p_MOMsgAddDIs holds only the EBPMS signals when enabled and is empty
                        // when disabled; later sections may still add to it.
                        paramLst.insertItem(new FvDataString("p_MOMsgAddDIs", buildNewAddDis4EbpmsTrans("", enaEbpms2Write, obuModel)));
                    }

                    // The four EBPMS light parameters exist only on GW_BASIC. Each takes the
                    // user's object if present, else the OBU's, and is written only when that
                    // object is flagged as a configured value and holds a number.
                    if(obuModel == OBU.OBUType.GW_BASIC)
                    {
                        /* Axle number param */
                        EbpmsLightParam numAxlesCfg = (ebsConfigNew.getNumAxlesEbpms() != null)?ebsConfigNew.getNumAxlesEbpms() :  ebsConfigOld.getNumAxlesEbpms();
                        if(numAxlesCfg != null && numAxlesCfg.isConfiguredValue() && numAxlesCfg.getValue() != null)
                        {
                            paramLst.insertItem(new FvDataLong("p_AxleNum", (long)numAxlesCfg.getValue().longValue()));
                        }

                        /* Lift axle number param */
                        EbpmsLightParam liftAxlesNumCfg = (ebsConfigNew.getNumLiftAxlesEbpms() != null)?ebsConfigNew.getNumLiftAxlesEbpms() :  ebsConfigOld.getNumLiftAxlesEbpms();
                        if(liftAxlesNumCfg != null && liftAxlesNumCfg.isConfiguredValue() && liftAxlesNumCfg.getValue() != null)
                        {
                            paramLst.insertItem(new FvDataLong("p_LiftAxleNum", (long)liftAxlesNumCfg.getValue().longValue()));
                        }

                        /* Min weight param */
                        EbpmsLightParam minWeightCfg = (ebsConfigNew.getMinWeightEbpms() != null)?ebsConfigNew.getMinWeightEbpms() :  ebsConfigOld.getMinWeightEbpms();
                        if(minWeightCfg != null && minWeightCfg.isConfiguredValue() && minWeightCfg.getValue() != null)
                        {
                            paramLst.insertItem(new FvDataLong("p_AxleLoadSumMin", (long)minWeightCfg.getValue().longValue()));
                        }

                        /* Max weight param */
                        EbpmsLightParam maxWeightCfg = (ebsConfigNew.getMaxWeightEbpms() != null)?ebsConfigNew.getMaxWeightEbpms() :  ebsConfigOld.getMaxWeightEbpms();
                        if(maxWeightCfg != null && maxWeightCfg.isConfiguredValue() && maxWeightCfg.getValue() != null)
                        {
                            paramLst.insertItem(new FvDataLong("p_AxleLoadSumMax", (long)maxWeightCfg.getValue().longValue()));
                        }
                    }
                }
                else
                {
                    //ebs type
                    if(ebsConfigNew.getTypeConfigured() != null)
                    {
                        // Changed-only: an explicit type is always sent as manual mode 2 with its
                        // code. A type that translateEBSType2ConfigLong maps to -1, such as either
                        // auto mode, writes neither parameter here.
                        long is2WriteValue = translateEBSType2ConfigLong(ebsConfigNew.getTypeConfigured());
                        if(is2WriteValue != -1)
                        {
                            // Mode is fixed at 2 here, unlike the full write, which derives it
                            // from the type.
                            paramLst.insertItem(new FvDataLong("p_EbsAutoConfigureMode",2));
                            paramLst.insertItem(new FvDataLong("p_EbsAutoConfigureType",is2WriteValue));
                        }
                    }

                    //ebpms transmission
                    if(ebsConfigNew.isEbpmsTransmissionEnabled() != null)
                    {
                        // Here the OBU's current list is the base, so non-EBPMS signals already on
                        // the device are kept and only the EBPMS ones are removed or re-added.
                        paramLst.insertItem(new FvDataString("p_MOMsgAddDIs", buildNewAddDis4EbpmsTrans(ebsConfigOld.getAddDis(),ebsConfigNew.isEbpmsTransmissionEnabled(), obuModel)));
                    }

                    if(obuModel == OBU.OBUType.GW_BASIC)
                    {
                        /* Axle number param */
                        EbpmsLightParam numAxlesCfg = ebsConfigNew.getNumAxlesEbpms();
                        // A user value is written as is. With no value but a reset request, the
                        // fixed constant 1946157056 is sent instead. With neither, the parameter
                        // is left alone. The three blocks below follow the same pattern.
                        Integer num_axles2Config = (numAxlesCfg != null)?numAxlesCfg.getValue() : null;
                        if(num_axles2Config != null)
                        {
                            paramLst.insertItem(new FvDataLong("p_AxleNum", (long) num_axles2Config.intValue()));
                        }
                        else if(ebsConfigNew.getNumAxlesEbpms() != null && ebsConfigNew.getNumAxlesEbpms().isResetRequested() == true)
                        {
                            long valueOutOfNormalRange = (long)1946157056;
                            paramLst.insertItem(new FvDataLong("p_AxleNum", valueOutOfNormalRange));
                        }

                        /* Lift axle number param */
                        EbpmsLightParam liftAxlesNumCfg = ebsConfigNew.getNumLiftAxlesEbpms();
                        Integer lift_axles_num2Config = (liftAxlesNumCfg!= null)?liftAxlesNumCfg.getValue()  : null;
                        if(lift_axles_num2Config != null)
                        {
                            paramLst.insertItem(new FvDataLong("p_LiftAxleNum", (long)lift_axles_num2Config.intValue()));
                        }
                        else if(ebsConfigNew.getNumLiftAxlesEbpms() != null && ebsConfigNew.getNumLiftAxlesEbpms().isResetRequested() == true)
                        {
                            long valueOutOfNormalRange = (long)1946157056;
                            paramLst.insertItem(new FvDataLong("p_LiftAxleNum", valueOutOfNormalRange));
                        }

                        /* Min weight param */
                        EbpmsLightParam minWeightCfg = ebsConfigNew.getMinWeightEbpms();
                        Integer min_weight2Config = (minWeightCfg != null)?minWeightCfg.getValue() : null;
                        if(min_weight2Config != null)
                        {
                            paramLst.insertItem(new FvDataLong("p_AxleLoadSumMin", (long) min_weight2Config.intValue()));
                        }
                        else if(ebsConfigNew.getMinWeightEbpms() != null && ebsConfigNew.getMinWeightEbpms().isResetRequested() == true)
                        {
                            long valueOutOfNormalRange = (long)1946157056;
                            paramLst.insertItem(new FvDataLong("p_AxleLoadSumMin", valueOutOfNormalRange));
                        }

                        /* Max weight param */
                        EbpmsLightParam maxWeightCfg = ebsConfigNew.getMaxWeightEbpms();
                        Integer max_weight2Config = (maxWeightCfg != null)?maxWeightCfg.getValue() : null;
                        if(max_weight2Config != null)
                        {
                            paramLst.insertItem(new FvDataLong("p_AxleLoadSumMax", (long) max_weight2Config.intValue()));
                        }
                        else if(ebsConfigNew.getMaxWeightEbpms() != null && ebsConfigNew.getMaxWeightEbpms().isResetRequested() == true)
                        {
                            long valueOutOfNormalRange = (long)1946157056;
                            paramLst.insertItem(new FvDataLong("p_AxleLoadSumMax", valueOutOfNormalRange));
                        }

                        // The last brake maintenance value is sent only on GW_BASIC, and only when
                        // the OBU has none or a different one, so sending the same value again
                        // adds nothing.
                        Long maintBrRt2Write = (ebsConfigNew.getLastBrakeMaintenanceDate() != null)?ebsConfigNew.getLastBrakeMaintenanceDate() : null;
                        if(maintBrRt2Write != null)
                        {
                            // The comparison is on the long values, not on the Long objects.
                            if(ebsConfigOld.getLastBrakeMaintenanceDate() == null || ebsConfigOld.getLastBrakeMaintenanceDate().longValue() != maintBrRt2Write.longValue())
                            {
                                paramLst.insertItem(new FvDataLong("p_MaintBrRt", maintBrRt2Write));
                            }
                        }
                    }
                }
            }

            //handling of "wabco DTC o CAN" and or change transmission type for tpms/ebs
            addEbsExtendedFunctionParams2ConfigIfRequired(paramLst, fullparamlistwrite, ebsConfigNew, ebsConfigOld, obuModel, tpmsConfigUser, tpmsConfigObu);
        }
    }

    /**
     * Writes one RS232 port. rs232_1 selects port 1 (unsuffixed names, /dev/ttymxc6) or port 2
     * (names with 2 or _2, /dev/ttymxc1); the last two arguments are the other port's user and OBU
     * configs. Full writes go to addMergedRs232Params2Config. Changed-only writes happen only when
     * the user set an activation value; they then always send the cool-unit flag, then the
     * temperature reader or lock parameters, and possibly a new p_MOMsgAddMod3DIs.
     */
    private static void addRs232Params2Config(FvDataList paramLst,boolean fullparamlistwrite, RS232Config rs232_1ConfigNew, RS232Config rs232_1ConfigOld, boolean rs232_1, RS232Config currentOtherConfig, RS232Config otherOldConfig)
    {
        if(rs232_1ConfigNew != null && rs232_1ConfigOld != null)
        {
            String paramModCoolUnitActive2Write = null;

            if(fullparamlistwrite)
            {
                addMergedRs232Params2Config(paramLst, rs232_1, rs232_1ConfigNew, rs232_1ConfigOld);
            }
            else if(rs232_1ConfigNew.isActivated != null) //in write changed params only mode write new connection config if activation state changed
            {
                Boolean isActive = rs232_1ConfigNew.isActivated;
                RS232Config.rs232_product product = null;
                // Effective product: deactivation forces NONE; a user product other than NONE
                // wins; a user type equal to the OBU's type keeps the OBU's product. A different
                // user type without a product leaves product null, and no user type keeps the
                // OBU's product. Example: user type LOCK_SYSTEM with no product, on a port the OBU
                // has as COOLING_SYSTEM, gives null.
                if(isActive == Boolean.FALSE)
                {
                    product = RS232Config.rs232_product.NONE;
                }
                else
                {
                    //calculate effective config

                    //use configured product by default
                    if(rs232_1ConfigNew.getProduct() != null && rs232_1ConfigNew.getProduct() != RS232Config.rs232_product.NONE)
                    {
                        product = rs232_1ConfigNew.getProduct();
                    }
                    else if(rs232_1ConfigNew.getType() != null && rs232_1ConfigNew.getType() != RS232Config.rs232_type.NONE) //product not set, but type set?
                    {
                        //type equal to the current set -> use the current product
                        if(rs232_1ConfigOld.getType() == rs232_1ConfigNew.getType())
                        {
                            product = rs232_1ConfigOld.getProduct();
                        }
                    }
                    else if(rs232_1ConfigNew.getType() == null  || rs232_1ConfigNew.getType() == RS232Config.rs232_type.NONE)
                    {
                        // The user gave no product and no type, only the activation flag, so the
                        // port keeps what the OBU already runs.
                        product = rs232_1ConfigOld.getProduct(); //use what is currently set
                    }
                }

                //always first write cool unit active state
                boolean coolUnitActive2Write =  (isActive && product != null && product != RS232Config.rs232_product.NONE && product != RS232Config.rs232_product.TRANSP_ELB_LOCK);
                // The cool-unit flag is 1 only for an active port with a real product that is not
                // the lock. For example, an active port with NONE, null or TRANSP_ELB_LOCK writes
                // 0. It is written before the reader or lock parameters.
                paramModCoolUnitActive2Write = rs232_1?"p_mod_CoolUnitActive":"p_mod_CoolUnit2Active";
                paramLst.insertItem(new FvDataLong(paramModCoolUnitActive2Write,new Long(coolUnitActive2Write ? 1 : 0)));

                // The list may already hold p_MOMsgAddMod3DIs from CAN2 or the other port. It is
                // read once here and later replaced rather than inserted a second time.
                FvDataString fvAddDis = (FvDataString) paramLst.findItem("p_MOMsgAddMod3DIs");
                String newDoorLockSignalString = null;

                //set new signals and temperature reader client info
                if(product == RS232Config.rs232_product.TRANSP_ELB_LOCK) //lock product handling -> update elb lock config
                {
                    // A lock product points the ELB serial port setting at this port's device.
                    paramLst.insertItem(new FvDataString("p_ELB_Serialport",rs232_1?"/dev/ttymxc6":"/dev/ttymxc1"));

                    // The lock signal is added to whatever module signal list is current, the
                    // request's item if present, else the OBU's old list.
                    newDoorLockSignalString = buildNewDoorLockSignalListString(rs232_1ConfigOld.getAddDis(),fvAddDis != null ? fvAddDis.getValue() : null ,product);

                    //For temperature recorder -> no other product than door lock allowed....
                    if(rs232_1ConfigOld.getType() == RS232Config.rs232_type.COOLING_SYSTEM ||
                       rs232_1ConfigOld.getType() == RS232Config.rs232_type.DATA_RECORDER)
                    {
                       // A port that was a cooling system or data recorder and now carries the
                       // lock gets its temperature reader type cleared: a null product writes only
                       // an empty p_TemperReaderType.
                       addTempReaderParams2Config(paramLst, rs232_1, null);
                    }
                }
                else
                {
                    // Any non-lock result, including NONE or null, rewrites the temperature reader
                    // parameters; NONE or null writes only the empty reader type.
                    addTempReaderParams2Config(paramLst, rs232_1, product);

                    //lock was configured on this port -> check if a lock is still configured on the other port
                    if(rs232_1ConfigOld.getType() == RS232Config.rs232_type.LOCK_SYSTEM && currentOtherConfig != null && otherOldConfig != null)
                    {
                        // The other port's effective product uses the same rules as above, except
                        // that its activation flag is not checked.
                        RS232Config.rs232_product otherProduct = null;

                        //use configured product by default
                        if (currentOtherConfig.getProduct() != null && currentOtherConfig.getProduct() != RS232Config.rs232_product.NONE) {
                            otherProduct = currentOtherConfig.getProduct();
                        } else if (currentOtherConfig.getType() != null && currentOtherConfig.getType() != RS232Config.rs232_type.NONE) //product not set, but type set?
                        {
                            //type equal to the current set -> use the current product
                            if (otherOldConfig.getType() == currentOtherConfig.getType()) {
                                otherProduct = otherOldConfig.getProduct();
                            }
                        } else {
                            otherProduct = otherOldConfig.getProduct(); //use what is currently set
                        }

                        // Only when the other port does not keep the lock are the ELB serial port
                        // and the lock signal cleared; a port that never had the lock skips this
                        // whole check.
                        if(otherProduct != RS232Config.rs232_product.TRANSP_ELB_LOCK) // no lock configured anymore
                        {
                           paramLst.insertItem(new FvDataString("p_ELB_Serialport",""));
                           // Passing a null product to buildNewDoorLockSignalListString removes
                           // the lock signal without adding it back.
                           newDoorLockSignalString = buildNewDoorLockSignalListString(rs232_1ConfigOld.getAddDis(),fvAddDis != null ? fvAddDis.getValue() : null ,null);
                        }
                    }
                }

                // Stays null when nothing about the lock changed, which leaves p_MOMsgAddMod3DIs
                // untouched.
                if(newDoorLockSignalString != null)
                {
                    if(fvAddDis == null)
                    {
                        paramLst.insertItem(new FvDataString("p_MOMsgAddMod3DIs", newDoorLockSignalString));
                    }
                    else
                    {
                        paramLst.replaceItem("p_MOMsgAddMod3DIs",new FvDataString("p_MOMsgAddMod3DIs", newDoorLockSignalString));
                    }
                }
            }
        }
    }

    /**
     * Returns the module signal list with the lock signal removed and, only for the lock product,
     * appended again at the end. Example: "a,arr_ELB_ICMState,b" with a null product gives "a,b";
     * "a" with the lock product gives "a,arr_ELB_ICMState". Two null lists give an empty string,
     * or just the lock signal.
     */
    private static String buildNewDoorLockSignalListString(String oldAddDis, String currentAddMod3Dis ,RS232Config.rs232_product lockProduct)
    {
        final String NO_DOOR_LOCK_SIGNAL = null;
        final String ELV_LOCK_SIGNAL = "arr_ELB_ICMState";
        // The list already in the request wins over the OBU's old list, so changes made earlier in
        // the same build are kept.
        String msgAddDis = ( currentAddMod3Dis != null) ? currentAddMod3Dis : oldAddDis;

        String dl_signal = NO_DOOR_LOCK_SIGNAL;
        if(lockProduct == RS232Config.rs232_product.TRANSP_ELB_LOCK)
        {
            dl_signal = ELV_LOCK_SIGNAL;
        }

        String[] door_lock_signals= new String[]{ELV_LOCK_SIGNAL};

        // With both lists null the base stays empty instead of null, so the append below never
        // sees null.
        String ret_msg_add_dis = "";
        if(msgAddDis != null)
        {
            ret_msg_add_dis = removeSignalsFromListString(msgAddDis,door_lock_signals);
        }

        if(dl_signal != null)
        {
            // The comma check keeps exactly one separator between the kept list and the appended
            // lock signal.
            if(ret_msg_add_dis.length() > 0 && !ret_msg_add_dis.endsWith(","))
            {
                ret_msg_add_dis += ",";
            }
            ret_msg_add_dis += dl_signal;
        }

        return ret_msg_add_dis;
    }

    /**
     * Writes digital, analog and Bluetooth input settings, then the BLE scan mode. It runs for any
     * full write, or in changed-only mode when isChangeDetected finds a difference; activation is
     * handled per input instead of here. Only inputs that the OBU config marks as supported are
     * processed.
     */
    private static void addInOutParams2Config(FvDataList paramLst,boolean fullparamlistwrite, InOutConfig inOutConfigNew, InOutConfig inOutConfigOld, GWProConfigCategories userConfigVals, GWProConfigCategories obuConfigVals, OBU.OBUType obuModel)
    {
        if(inOutConfigNew != null && inOutConfigOld != null && (fullparamlistwrite || inOutConfigOld.isChangeDetected(inOutConfigNew))) //activation check on inout config will be done in parameter level otherwise no access to eventually configured bt values
        {
            // A user deactivation does not skip the inputs; it is passed down so that each input
            // with a function is written as NONE.
            boolean disableAllInOuts          = (inOutConfigNew.isActivated == Boolean.FALSE) ? true : false;

            // The checks go in a fixed order, so the parameters for a multi-input change always
            // appear in the same order in the list.
            if(inOutConfigOld.isInOutSupported(InOutConfig.InOutId.DIG_IN_1))
            {
                addInOutParamChanges2Config(paramLst, inOutConfigNew, inOutConfigOld, InOutConfig.InOutId.DIG_IN_1,fullparamlistwrite,disableAllInOuts);
            }
            if(inOutConfigOld.isInOutSupported(InOutConfig.InOutId.DIG_IN_2))
            {
                addInOutParamChanges2Config(paramLst, inOutConfigNew, inOutConfigOld, InOutConfig.InOutId.DIG_IN_2,fullparamlistwrite,disableAllInOuts);
            }
            if(inOutConfigOld.isInOutSupported(InOutConfig.InOutId.DIG_IN_OUT_3))
            {
                addInOutParamChanges2Config(paramLst, inOutConfigNew, inOutConfigOld, InOutConfig.InOutId.DIG_IN_OUT_3,fullparamlistwrite,disableAllInOuts);
            }
            if(inOutConfigOld.isInOutSupported(InOutConfig.InOutId.DIG_IN_4))
            {
                addInOutParamChanges2Config(paramLst, inOutConfigNew, inOutConfigOld, InOutConfig.InOutId.DIG_IN_4,fullparamlistwrite,disableAllInOuts);
            }
            if(inOutConfigOld.isInOutSupported(InOutConfig.InOutId.ANA_IN_1))
            {
                addInOutParamChanges2Config(paramLst, inOutConfigNew, inOutConfigOld, InOutConfig.InOutId.ANA_IN_1,fullparamlistwrite,disableAllInOuts);
            }

            if(inOutConfigOld.isInOutSupported(InOutConfig.InOutId.BT_IN_1))
            {
                addInOutParamChanges2Config(paramLst, inOutConfigNew, inOutConfigOld, InOutConfig.InOutId.BT_IN_1,fullparamlistwrite,disableAllInOuts);
            }
            if(inOutConfigOld.isInOutSupported(InOutConfig.InOutId.BT_IN_2))
            {
                addInOutParamChanges2Config(paramLst, inOutConfigNew, inOutConfigOld, InOutConfig.InOutId.BT_IN_2,fullparamlistwrite,disableAllInOuts);
            }
            if(inOutConfigOld.isInOutSupported(InOutConfig.InOutId.BT_IN_3))
            {
                addInOutParamChanges2Config(paramLst, inOutConfigNew, inOutConfigOld, InOutConfig.InOutId.BT_IN_3,fullparamlistwrite,disableAllInOuts);
            }
            if(inOutConfigOld.isInOutSupported(InOutConfig.InOutId.BT_IN_4))
            {
                addInOutParamChanges2Config(paramLst, inOutConfigNew, inOutConfigOld, InOutConfig.InOutId.BT_IN_4,fullparamlistwrite,disableAllInOuts);
            }

            // GW_BASIC changed-only writes also adjust the BLE scan interval and duration. When
            // any supported Bluetooth input has a function other than NONE (user value, else OBU
            // value) and the category is not being deactivated, missing or zero values get the
            // defaults 60 and 10. Otherwise any value the OBU reports is set to 0.
            if(obuModel == OBU.OBUType.GW_BASIC)
            {
                if (!fullparamlistwrite)
                {
                    Long param2Write_bleScanIntv = null;
                    Long param2Write_bleScanDur = null;

                    boolean enable_ble_scan = false;

                    // Deactivating the category skips the usage check, so scanning counts as
                    // unused and the OBU's interval and duration are zeroed.
                    if (!disableAllInOuts)
                    {
                        if (inOutConfigOld.isInOutSupported(InOutConfig.InOutId.BT_IN_1))
                        {
                            enable_ble_scan = isBleInUsed(inOutConfigNew, inOutConfigOld, InOutConfig.InOutId.BT_IN_1);
                        }

                        if (inOutConfigOld.isInOutSupported(InOutConfig.InOutId.BT_IN_2)
                            && !enable_ble_scan)
                        {
                            enable_ble_scan = isBleInUsed(inOutConfigNew, inOutConfigOld, InOutConfig.InOutId.BT_IN_2);
                        }

                        if (inOutConfigOld.isInOutSupported(InOutConfig.InOutId.BT_IN_3)
                            && !enable_ble_scan)
                        {
                            enable_ble_scan = isBleInUsed(inOutConfigNew, inOutConfigOld, InOutConfig.InOutId.BT_IN_3);
                        }

                        if (inOutConfigOld.isInOutSupported(InOutConfig.InOutId.BT_IN_4)
                            && !enable_ble_scan)
                        {
                            enable_ble_scan = isBleInUsed(inOutConfigNew, inOutConfigOld, InOutConfig.InOutId.BT_IN_4);
                        }
                    }

                    // Values the OBU already holds are kept while scanning stays on; only null or
                    // 0 is replaced.
                    if (enable_ble_scan)
                    {
                        if (inOutConfigOld.getBleScanIntv() == null || inOutConfigOld.getBleScanIntv() == 0)
                        {
                            param2Write_bleScanIntv = new Long(60);
                        }
                        if (inOutConfigOld.getBleScanDur() == null || inOutConfigOld.getBleScanDur() == 0)
                        {
                            param2Write_bleScanDur = new Long(10);
                        }
                    }
                    else
                    {

                        // Only values the OBU reports are zeroed, so an OBU without them gets no
                        // new parameters.
                        if (inOutConfigOld.getBleScanIntv() != null)
                        {
                            param2Write_bleScanIntv = new Long(0);
                        }
                        if (inOutConfigOld.getBleScanDur() != null)
                        {
                            param2Write_bleScanDur = new Long(0);
                        }
                    }

                    if(param2Write_bleScanIntv != null)
                    {
                        paramLst.insertItem(new FvDataLong("p_bleScanIntv",param2Write_bleScanIntv));
                    }
                    if(param2Write_bleScanDur != null)
                    {
                        paramLst.insertItem(new FvDataLong("p_bleScanDur",param2Write_bleScanDur));
                    }
                }
            }
            // Called on every run of this method; p_mod_BLE is inserted at most once per list.
            addBleScanParam2Config(paramLst,fullparamlistwrite,userConfigVals,obuConfigVals,obuModel);
        }
    }

    /**
     * True when the input's function, the user's if set or else the OBU's, is anything but null or
     * NONE.
     */
    private static boolean isBleInUsed(InOutConfig inOutConfigNew, InOutConfig inOutConfigOld, InOutConfig.InOutId inOutId)
    {
        InOutConfig.InOutFunction btInOutFunction = inOutConfigNew.getInOutFunction(inOutId);
        InOutConfig.InOutFunction btInOutFunction_old = inOutConfigOld.getInOutFunction(inOutId);
        if (btInOutFunction == null)
        {
            btInOutFunction = btInOutFunction_old;
        }
        return btInOutFunction != null && btInOutFunction != InOutConfig.InOutFunction.NONE;
    }

    /**
     * Writes CAN2 settings. The cargo-lift type needs its signal set in p_MOMsgAddDIs, while the
     * other types put one refrigeration signal in p_MOMsgAddMod3DIs. Does nothing unless both
     * configs exist.
     */
    private static void addCan2Params2Config(FvDataList paramLst,boolean fullparamlistwrite, CAN2Config can2ConfigNew, CAN2Config can2ConfigOld)
    {
        if(can2ConfigNew != null && can2ConfigOld != null)
        {
            // add cargo lift and temperature in one turn (refrigerator can only be used if no cargo lift is activated)
            CAN2Config.can2_type frigoBlockType2Write = null;
            Boolean cargo_lift_required = null;

            // Full write: frigoBlockType2Write ends as the type to write, NONE for a disabled
            // unit, or null when neither side knows anything.
            if(fullparamlistwrite)
            {
                //write frigo block temp reader type config in any case...
                if(can2ConfigNew.isActivated == null && can2ConfigNew.getType() == null)
                {
                    // No user activation or type: the OBU's state is written back, NONE if it is
                    // deactivated, else its type; an OBU with neither value writes nothing.
                    if(can2ConfigOld.isActivated == null && can2ConfigOld.getType() == null)
                    {
                        //no cfg request
                        frigoBlockType2Write = null;
                    }
                    else
                    {
                        if(can2ConfigOld.isActivated == Boolean.FALSE)
                        {
                            frigoBlockType2Write = CAN2Config.can2_type.NONE;
                        }
                        else
                        {
                            frigoBlockType2Write = can2ConfigOld.getType();
                        }
                    }
                }
                else //active state changed or new type
                {
                    // With a user value, deactivation means NONE; otherwise the user's type is
                    // used, which is null when only activation was set.
                    if(can2ConfigNew.isActivated == Boolean.FALSE)
                    {
                        frigoBlockType2Write = CAN2Config.can2_type.NONE;
                    }
                    else
                    {
                        frigoBlockType2Write = can2ConfigNew.getType();
                    }
                }

                if(frigoBlockType2Write != null)
                {
                    // Full write with the cargo-lift type: its required signals are added to
                    // p_MOMsgAddDIs. Without an existing item, that list holds only those signals.
                    if(frigoBlockType2Write == CAN2Config.can2_type.BAER_CARGOLIFT)
                    {
                        //ensure at least cargo lift signals are running
                        if(paramLst.findItem("p_MOMsgAddDIs") == null)
                        {
                            String newSignalList = buildNewCan2SignalListStringBAER_CL(null,null,true);
                            paramLst.insertItem(new FvDataString("p_MOMsgAddDIs", newSignalList));
                        }
                        else
                        {
                            // The value already in the request, for example the EBPMS signals from
                            // the EBS section, is the base, so those signals are kept.
                            IFvData fvDataItem = (IFvData)paramLst.getItem("p_MOMsgAddDIs");
                            String newSignalList = buildNewCan2SignalListStringBAER_CL(null,fvDataItem.getValue(),true);
                            paramLst.replaceItem("p_MOMsgAddDIs",new FvDataString("p_MOMsgAddDIs", newSignalList));
                        }
                    }
                    else 
                    {
                        // Any other type, NONE included, goes through
                        // buildNewCan2SignalListString, which strips all four refrigeration
                        // signals and appends the one for this type, if there is one.
                        FvDataString fvAddDis = (FvDataString) paramLst.findItem("p_MOMsgAddMod3DIs");
                        String newSignalList = buildNewCan2SignalListString(null, (fvAddDis != null) ? fvAddDis.getValue() : null, frigoBlockType2Write);
                        if(newSignalList != null)
                        {
                            if(fvAddDis == null)
                            {
                                paramLst.insertItem(new FvDataString("p_MOMsgAddMod3DIs", newSignalList));
                            }
                            else
                            {
                                paramLst.replaceItem("p_MOMsgAddMod3DIs",new FvDataString("p_MOMsgAddMod3DIs", newSignalList));
                            }
                        }
                    }
                }
            }
            else //obu config may very probably not in sync with the ui view. can2 params must first read
            {
                // Changed-only mode writes only when the user set an activation or a type.
                // cargo_lift_required is TRUE to add, FALSE to remove and null to leave the
                // cargo-lift signals. frigoBlockType2Write is the refrigeration type to put in the
                // list, or null for no change.
                if(can2ConfigNew.isActivated != null || can2ConfigNew.getType() != null)
                {
                    //set default
                    frigoBlockType2Write = null;
                    cargo_lift_required = null;

                    // Deactivating an active OBU: a cargo lift has its signals removed, a
                    // refrigeration type is replaced by NONE, and any other type writes nothing.
                    if(can2ConfigNew.isActivated == Boolean.FALSE && can2ConfigOld.isActivated == Boolean.TRUE) //disable active state
                    {
                        if(can2ConfigOld.getType() == CAN2Config.can2_type.BAER_CARGOLIFT)
                        {
                            //remove cargo lift signals
                            cargo_lift_required = Boolean.FALSE;
                        }
                        else if (can2ConfigOld.isFrigoBlockTypeSelected()) //take care about frigo block type only if old config has an active frigo block type configured
                        {
                            frigoBlockType2Write = CAN2Config.can2_type.NONE;
                        }
                    }
                    else if(can2ConfigNew.getType() != CAN2Config.can2_type.BAER_CARGOLIFT)
                    {
                        // A refrigeration type selection writes that type. An active cargo lift on
                        // the OBU has its signals removed in the same request.
                        if(can2ConfigNew.isFrigoBlockTypeSelected()) //change in frigo type detected
                        {
                            // Example: OBU active with cargo lift, user picks a refrigeration
                            // type: cargo_lift_required becomes FALSE and the new type is written.
                            // From an inactive OBU it stays null.
                            cargo_lift_required = can2ConfigOld.isActivated == Boolean.TRUE && can2ConfigOld.getType() == CAN2Config.can2_type.BAER_CARGOLIFT ? Boolean.FALSE : null;
                            frigoBlockType2Write = can2ConfigNew.getType();
                        }
                    }
                    else //Cargo lift selected
                    {
                        //ensure cargo lift signals are running
                        cargo_lift_required = Boolean.TRUE;
                        //take care about any change in old can two settings if cargo lift is active
                        if(can2ConfigOld.isActivated == Boolean.TRUE && can2ConfigOld.isFrigoBlockTypeSelected())
                        {
                            // Selecting the cargo lift adds its signals and, if the OBU had an
                            // active refrigeration type, clears that type's signal.
                            frigoBlockType2Write = CAN2Config.can2_type.NONE;
                        }
                    }

                    // The removal or addition of the cargo-lift set is applied before the
                    // refrigeration list, so both can change in one request.
                    if(cargo_lift_required != null)
                    {
                        // The OBU's p_MOMsgAddDIs is the base only when the request has no such
                        // item yet; otherwise the request's value, which EBS may have changed
                        // already, is the base.
                        String signalListTmp = can2ConfigOld.getAddDis();
                        if(paramLst.findItem("p_MOMsgAddDIs") == null)
                        {
                            String newSignalList = buildNewCan2SignalListStringBAER_CL(signalListTmp,null,cargo_lift_required);
                            paramLst.insertItem(new FvDataString("p_MOMsgAddDIs", newSignalList));
                        }
                        else
                        {
                            IFvData fvDataItem = (IFvData)paramLst.getItem("p_MOMsgAddDIs");
                            String newSignalList = buildNewCan2SignalListStringBAER_CL(signalListTmp, fvDataItem.getValue(), cargo_lift_required);
                            paramLst.replaceItem("p_MOMsgAddDIs",new FvDataString("p_MOMsgAddDIs", newSignalList));
                        }
                    }

                    if(frigoBlockType2Write != null)
                    {
                        // The OBU's signal list string is the base unless the request already
                        // holds p_MOMsgAddMod3DIs.
                        String signalListTmp = can2ConfigOld.getSignalListString(); // current most actual signal list
                        //check if current signal list string does not contains an active can2 signal id that not matches the new selected one
                        FvDataString fvAddDis = (FvDataString) paramLst.findItem("p_MOMsgAddMod3DIs");
                        String newSignalList = buildNewCan2SignalListString(signalListTmp, (fvAddDis != null) ? fvAddDis.getValue() : null, frigoBlockType2Write);
                        if(newSignalList != null)
                        {
                            if(fvAddDis == null)
                            {
                                paramLst.insertItem(new FvDataString("p_MOMsgAddMod3DIs", newSignalList));
                            }
                            else
                            {
                                paramLst.replaceItem("p_MOMsgAddMod3DIs",new FvDataString("p_MOMsgAddMod3DIs", newSignalList));
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Writes TPMS settings and needs both configs and the model. A full write sends type, axle
     * count, twin-tire flag and per-tire nominal pressure, each from the user with OBU fallback. A
     * changed-only write runs only when isChangeDetected finds a difference; it then writes what
     * changed, including sensor ids, compensation flags and zeroed sensor positions for removed
     * axles or removed twin positions.
     */
    private static void addTpmsParams2Config(FvDataList paramLst,boolean fullparamlistwrite, TPMSConfig tpmsConfigNew, TPMSConfig tpmsConfigOld, OBU.OBUType obuModel)
    {
        if(tpmsConfigNew != null && tpmsConfigOld != null && obuModel != null)
        {
            if(fullparamlistwrite)
            {
                if(tpmsConfigNew.isActivated == null && tpmsConfigOld.isActivated == null)
                {
                    //no write needed -> all relevant parameter are unknown
                }
                else
                {
                    /* for write all -> keep last structural information for disabled tpms */
                    Boolean isActive_param_tbw = (tpmsConfigNew.isActivated != null)?tpmsConfigNew.isActivated :  tpmsConfigOld.isActivated;
                    // Activation falls back to the OBU's value. When inactive, the type stays
                    // null, so addTpmsTypeParams2Config writes an empty p_TpmsType and an empty
                    // p_MOMsgAddMod2DIs, and no axle or tire parameters follow.
                    paramLst.insertItem(new FvDataLong("p_TpmsEnabled", (isActive_param_tbw == Boolean.TRUE)? 1 : 0));

                    long num_axles_tbw = 0;
                    Boolean twin_tires_tbw = Boolean.FALSE;
                    TPMSConfig.tpmsType tpmsType_tbw = null;

                    if(isActive_param_tbw == Boolean.TRUE)
                    {
                        // Each value is taken from the user first, the OBU second, then a default:
                        // type NONE, twin tires false, 0 axles.
                        tpmsType_tbw = (tpmsConfigNew.getType() != null)? tpmsConfigNew.getType(): ((tpmsConfigOld.getType() != null) ? tpmsConfigOld.getType() : TPMSConfig.tpmsType.NONE);
                        twin_tires_tbw = (tpmsConfigNew.areTwinTiresAvailable() != null)? tpmsConfigNew.areTwinTiresAvailable() : ((tpmsConfigOld.areTwinTiresAvailable() != null) ? tpmsConfigOld.areTwinTiresAvailable() : Boolean.FALSE); //use default false for unknown twin tires value
                        num_axles_tbw = (tpmsConfigNew.getCntAxles() != null)? tpmsConfigNew.getCntAxles().longValue() : (long)((tpmsConfigOld.getCntAxles() == null) ? 0 : tpmsConfigOld.getCntAxles().longValue());
                    }

                    // A full write passes no old signal list, so p_MOMsgAddMod2DIs ends up holding
                    // only the TPMS signal for the type, or nothing.
                    addTpmsTypeParams2Config(paramLst, tpmsType_tbw, twin_tires_tbw == Boolean.TRUE, null);

                    // The axle count goes to the EBS trailer parameter for EBS_PROVIDED and to
                    // p_TpmsNumAxles for IDEM_TPMS; type NONE writes neither.
                    if(tpmsType_tbw == TPMSConfig.tpmsType.EBS_PROVIDED)
                    {
                        paramLst.insertItem(new FvDataLong("p_EbsTrailerNumberOfAxles",num_axles_tbw));
                    }
                    else if(tpmsType_tbw == TPMSConfig.tpmsType.IDEM_TPMS)
                    {
                        paramLst.insertItem(new FvDataLong("p_TpmsNumAxles",num_axles_tbw));
                    }

                    if (tpmsType_tbw == TPMSConfig.tpmsType.EBS_PROVIDED || tpmsType_tbw == TPMSConfig.tpmsType.IDEM_TPMS)
                    {
                        paramLst.insertItem(new FvDataLong("p_TpmsTwinTires", twin_tires_tbw == Boolean.TRUE ? 1 : 0));
                    }

                    //Add all explicit available tire data 2 config
                    if((tpmsType_tbw == TPMSConfig.tpmsType.IDEM_TPMS || tpmsType_tbw == TPMSConfig.tpmsType.EBS_PROVIDED) &&
                            tpmsConfigNew.getAxleList() != null && tpmsConfigNew.getAxleList().size() > 0 )
                    {
                        // Only axles in the user's list are visited; the OBU's axle at the same
                        // index supplies pressures the user left empty.
                        for(int index = 0; index < tpmsConfigNew.getAxleList().size();index++)
                        {
                            ArrayList<TPMSTire> axleTireList = tpmsConfigNew.getAxleList().get(index);
                            ArrayList<TPMSTire> axleTireListOBU = null;
                            if(tpmsConfigOld.getAxleList() != null && tpmsConfigOld.getAxleList().size() > index)
                            {
                                axleTireListOBU = tpmsConfigOld.getAxleList().get(index);
                            }

                            if(axleTireList != null && axleTireList.size() > 0)
                            {
                                for(TPMSTire curTire: axleTireList)
                                {
                                    if(curTire != null)
                                    {
                                        String curPosIndex = null;
                                        // Position index: axle 0 gives "0" plus tire position + 8,
                                        // so positions 0 and 1 become "08" and "09". Other axles
                                        // use getAxleIndexStringFromInt(index - 1, max axles) plus
                                        // the tire position, shifted by 1 for single tires.
                                        // Example with single tires: tire 0 on axle 2 gets suffix
                                        // "1" after that axle's string; with twin tires, positions
                                        // 0 to 3 keep their numbers.
                                        if(index == 0)
                                        {
                                            curPosIndex = new String("0") + Integer.toString(curTire.getTirePos() + 8);
                                        }
                                        else
                                        {
                                            int adaptedAxlePos = (twin_tires_tbw == Boolean.TRUE)? curTire.getTirePos():(curTire.getTirePos() + 1);
                                            curPosIndex = TPMSConfig.getAxleIndexStringFromInt(index - 1,tpmsConfigNew.getMaxNumTpmsAxles(tpmsType_tbw)) + Integer.toString(adaptedAxlePos);
                                        }

                                        //use the obu value when no new pressure is given
                                        Integer curTirePresure = curTire.getNominalPressure();
                                        // OBU fallback matches tires by position, not by list
                                        // order.
                                        if(curTirePresure == null && axleTireListOBU != null)
                                        {
                                            for(TPMSTire tmpTire: axleTireListOBU)
                                            {
                                                if(tmpTire != null && tmpTire.getTirePos() == curTire.getTirePos())
                                                {
                                                    curTirePresure = tmpTire.getNominalPressure();
                                                    break;
                                                }
                                            }
                                        }

                                        // Tires with no pressure on either side are skipped.
                                        if(curTirePresure != null)
                                        {
                                            if(obuModel == OBU.OBUType.GW_PRO)
                                            {
                                                paramLst.insertItem(new FvDataLong("p_NominalPressure" + curPosIndex, (long)curTirePresure.intValue()));
                                            }
                                            else if(obuModel == OBU.OBUType.GW_BASIC)
                                            {
                                                // GW_BASIC takes a ten-field text with the pressure
                                                // first and the other fields empty, for example 650
                                                // gives "650,,,,,,,,,".
                                                String tireCfgText2Write = curTirePresure.toString() + ",,,,,,,,,";
                                                paramLst.insertItem(new FvDataString("p_TyreConf" + curPosIndex, tireCfgText2Write));
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            else //obu config may very probably not in sync with the ui view. tpms params must first read
            {
                // Changed-only writes start only when isChangeDetected reports a difference.
                if(tpmsConfigOld.isChangeDetected(tpmsConfigNew))
                {
                    //update relevant params now

                    boolean reset_all_cfg_needed = false;
                    // The enable flag is sent only when the user set one, either way.
                    if( tpmsConfigNew.isActivated != null )
                    {
                        paramLst.insertItem(new FvDataLong("p_TpmsEnabled", (tpmsConfigNew.isActivated == Boolean.TRUE)? 1 : 0));
                        if(tpmsConfigOld.isActivated == Boolean.TRUE && tpmsConfigNew.isActivated == Boolean.FALSE)
                        {
                            reset_all_cfg_needed = true;
                            // disableAll changes the caller's user config object; the reset flag
                            // then forces the type and axle count writes below, with 0 axles.
                            tpmsConfigNew.disableAll(); //block writing the complete explicit tpms configuration per axle , wheel, ...
                        }
                    }

                    // twin_tires_tbw is the user's value unless the user deactivates. It is FALSE
                    // when the OBU is not active or reports no value, and otherwise stays null;
                    // null is written as 0 wherever the flag is used below.
                    Boolean twin_tires_tbw = null;
                    if(tpmsConfigNew.isActivated != Boolean.FALSE && tpmsConfigNew.areTwinTiresAvailable() != null)
                    {
                        twin_tires_tbw = tpmsConfigNew.areTwinTiresAvailable();
                    }
                    else if(tpmsConfigOld.isActivated != Boolean.TRUE || tpmsConfigOld.areTwinTiresAvailable() == null)
                    {
                        twin_tires_tbw = Boolean.FALSE; //default
                    }

                    boolean twin_tire_mode_changed_to_idem_active = false;
                    // When the user changes only the twin-tire value on an OBU using EBS_PROVIDED,
                    // the type is written again as EBS_PROVIDED, so the twin or single signal in
                    // the list matches the new value.
                    if(tpmsConfigNew.isActivated != Boolean.FALSE && tpmsConfigNew.areTwinTiresAvailable() != null && tpmsConfigNew.getType() == null && tpmsConfigOld.getType() == TPMSConfig.tpmsType.EBS_PROVIDED)
                    {
                        twin_tire_mode_changed_to_idem_active = true;
                    }

                    TPMSConfig.tpmsType tpmsTypeResult2Write = null;

                    // A type write happens on reset, on a user type, or in the twin-tire case
                    // above. On reset with no user type, tpmsType_tbw is null and
                    // addTpmsTypeParams2Config writes an empty type.
                    if(reset_all_cfg_needed || tpmsConfigNew.getType() != null || twin_tire_mode_changed_to_idem_active) //check if there any tpms type relevant info in write request
                    {
                        TPMSConfig.tpmsType tpmsType_tbw = (twin_tire_mode_changed_to_idem_active)?TPMSConfig.tpmsType.EBS_PROVIDED:tpmsConfigNew.getType();
                        tpmsTypeResult2Write = tpmsType_tbw;
                        addTpmsTypeParams2Config(paramLst, tpmsType_tbw,twin_tires_tbw == Boolean.TRUE,tpmsConfigOld.getSignalListString()); //current signal list is required to keep the other signals
                        // A default shutdown wake time of 180 is added for IDEM_TPMS only when the
                        // OBU reports none.
                        if(tpmsType_tbw == TPMSConfig.tpmsType.IDEM_TPMS && tpmsConfigOld.getShutdownTimeWakeup() == null)
                        {
                            paramLst.insertItem(new FvDataLong("p_ShutdownTimeWakeup", new Long(180))); //default for IDEM
                        }
                    }

                    long num_axles_tbw = 0;
                    // The axle count is written on reset, when the user gives a count, or when the
                    // user's type differs from the OBU's; a null user type on an OBU that has a
                    // type also counts as different.
                    if(reset_all_cfg_needed || tpmsConfigNew.getCntAxles() != null || tpmsConfigNew.getType() != tpmsConfigOld.getType()) //check if there an explicit required to write axle number
                    {
                        num_axles_tbw = 0;
                        // On reset the count stays 0; otherwise it is the user's count, then the
                        // OBU's, then 0.
                        if(!reset_all_cfg_needed)
                        {
                            num_axles_tbw = (tpmsConfigNew.getCntAxles() != null)? tpmsConfigNew.getCntAxles().longValue() : (long)((tpmsConfigOld.getCntAxles() == null) ? 0 : tpmsConfigOld.getCntAxles().longValue());
                        }

                        // EBS_PROVIDED, chosen by the user or kept from the OBU, writes the
                        // trailer axle parameter. Every other type writes p_TpmsNumAxles instead,
                        // forced to 0 for type NONE.
                        if(tpmsConfigNew.getType() == TPMSConfig.tpmsType.EBS_PROVIDED || (tpmsConfigNew.getType() == null && tpmsConfigOld.getType() == TPMSConfig.tpmsType.EBS_PROVIDED)) //check if required write processed for ebs_provided param type
                        {
                            paramLst.insertItem(new FvDataLong("p_EbsTrailerNumberOfAxles",num_axles_tbw));
                        }
                        else
                        {
                            //Num axle TPMS Param added to write config request
                            paramLst.insertItem(new FvDataLong("p_TpmsNumAxles",(tpmsConfigNew.getType() == TPMSConfig.tpmsType.NONE) ? 0 : num_axles_tbw));

                            //check request: ebs provided to none
                            if( tpmsConfigOld.getNumAxlesConfigureEbs() != null && tpmsConfigOld.getNumAxlesConfigureEbs().longValue() != 0 )
                            {
                                // Switching away from EBS_PROVIDED, for example to IDEM_TPMS,
                                // zeroes the trailer axles whenever the OBU still reports a
                                // non-zero EBS axle count.
                                paramLst.insertItem(new FvDataLong("p_EbsTrailerNumberOfAxles",new Long(0))); //reset ebs trailer axles
                            }
                        }
                    }

                    // The twin-tire flag is written only when the user gave one.
                    if(tpmsConfigNew.areTwinTiresAvailable() != null)
                    {
                        paramLst.insertItem(new FvDataLong("p_TpmsTwinTires", twin_tires_tbw == Boolean.TRUE ? 1 : 0));
                    }

                    //Add all explicit available axle/tire relevant data 2 config
                    //use the resulted / written value for tpms type
                    boolean idemTpmsTypeResult2Write = false;
                    // The tire loop uses the type just written, or the OBU's type when none was
                    // written.
                    if (tpmsTypeResult2Write == TPMSConfig.tpmsType.IDEM_TPMS || (tpmsTypeResult2Write == null && tpmsConfigOld.getType() == TPMSConfig.tpmsType.IDEM_TPMS))
                    {
                        idemTpmsTypeResult2Write = true;
                    }
                    boolean ebsTpmsTypeResult2Write = false;
                    if (tpmsTypeResult2Write == TPMSConfig.tpmsType.EBS_PROVIDED || (tpmsTypeResult2Write == null && tpmsConfigOld.getType() == TPMSConfig.tpmsType.EBS_PROVIDED))
                    {
                        ebsTpmsTypeResult2Write = true;
                    }

                    // Axle strings are built with the maximum axle count of that resolved type.
                    TPMSConfig.tpmsType tpmsTypeAxleIndex = null;
                    if (idemTpmsTypeResult2Write)
                    {
                        tpmsTypeAxleIndex = TPMSConfig.tpmsType.IDEM_TPMS;
                    }
                    else if (ebsTpmsTypeResult2Write)
                    {
                        tpmsTypeAxleIndex = TPMSConfig.tpmsType.EBS_PROVIDED;
                    }

                    // Per-tire data is written only for IDEM_TPMS or EBS_PROVIDED and only for
                    // axles in the user's list.
                    if ((idemTpmsTypeResult2Write || ebsTpmsTypeResult2Write) &&
                        tpmsConfigNew.getAxleList() != null && tpmsConfigNew.getAxleList().size() > 0) //check if processing required/allowed for tpms type
                    {
                        for(int index = 0; index < tpmsConfigNew.getAxleList().size();index++)
                        {
                            ArrayList<TPMSTire> axleTireList = tpmsConfigNew.getAxleList().get(index);
                            ArrayList<TPMSTire> axleTireListOBU = null;
                            if(tpmsConfigOld.getAxleList() != null && tpmsConfigOld.getAxleList().size() > index)
                            {
                                axleTireListOBU = tpmsConfigOld.getAxleList().get(index);
                            }

                            if(axleTireList != null && axleTireList.size() > 0 )
                            {
                                for(TPMSTire curTire: axleTireList)
                                {
                                    if(curTire != null)
                                    {
                                        String curPosIndex = null;
                                        // Same position index scheme as the full write; for
                                        // example axle 0, tire 1 gives "09".
                                        if(index == 0)
                                        {
                                            curPosIndex = new String("0") + Integer.toString(curTire.getTirePos() + 8);
                                        }
                                        else
                                        {
                                            // The twin-tire shift here uses the resolved flag, so
                                            // a null flag counts as single tires and adds 1.
                                            int adaptedAxlePos = (twin_tires_tbw == Boolean.TRUE)? curTire.getTirePos():(curTire.getTirePos() + 1);
                                            curPosIndex = TPMSConfig.getAxleIndexStringFromInt(index - 1,tpmsConfigNew.getMaxNumTpmsAxles(tpmsTypeAxleIndex)) + Integer.toString(adaptedAxlePos);
                                        }

                                        //Add spec tire relevant info (normal and addon) when relevant
                                        if(curTire.getTireState() == TPMSTire.tpmsTireState.CHANGED_NEW ||
                                                curTire.getNominalPressure() != null ||
                                                curTire.getTireState() == TPMSTire.tpmsTireState.CHANGED_EMPTY)
                                        {
                                            // A tire is written when it was newly fitted, emptied,
                                            // or has a pressure. curCompPress stays 0 unless an
                                            // IDEM_TPMS tire gets a new internal sensor.
                                            long curCompPress = 0; //use default non comp value;

                                            //Internal sensor address added 2 config if required
                                            if(idemTpmsTypeResult2Write)
                                            {
                                                // For IDEM_TPMS, an emptied tire gets sensor
                                                // position 0.
                                                if(curTire.getTireState() == TPMSTire.tpmsTireState.CHANGED_EMPTY)
                                                {
                                                    paramLst.insertItem(new FvDataLong("p_SensorPosition" + curPosIndex,new Long(0))); //invalid position -> empty tpms
                                                }
                                                else if(curTire.getTireState() == TPMSTire.tpmsTireState.CHANGED_NEW)
                                                {
                                                    // A new tire gets its 8-digit hex sensor id packed
                                                    // big-endian into the value; an id of any other
                                                    // length gives 0.
                                                    long sensorsPos = 0;
                                                    String sensorId = curTire.getSensorID();
                                                    if(sensorId != null && sensorId.length() == 8)
                                                    {
                                                        // Example: "0A1B2C3D" becomes 0x0A1B2C3D.
                                                        // Long.parseLong throws NumberFormatException on a
                                                        // non-hex character, and this method does not catch
                                                        // it.
                                                        sensorsPos =  (Long.parseLong(sensorId.substring(0, 2), 16) & 0xFF) << 24;
                                                        sensorsPos |= (Long.parseLong(sensorId.substring(2, 4), 16) & 0xFF) << 16;
                                                        sensorsPos |= (Long.parseLong(sensorId.substring(4, 6), 16) & 0xFF) << 8;
                                                        sensorsPos |= ((Long.parseLong(sensorId.substring(6, 8), 16) & 0xFF));
                                                    }
                                                    paramLst.insertItem(new FvDataLong("p_SensorPosition" +curPosIndex,new Long(sensorsPos)));

                                                    //compensation only for internal sensors
                                                    TPMSSensor.TPMSSensorType curSensorLocation = curTire.getSensor().getSensorInstallationType();
                                                    // getSensor is dereferenced for every new tire;
                                                    // internal sensors get compensation 1 and all others
                                                    // 0.
                                                    if (curSensorLocation == TPMSSensor.TPMSSensorType.INTERNAL)
                                                    {
                                                        curCompPress = 1;
                                                    }
                                                    else
                                                    {
                                                        curCompPress = 0;
                                                    }
                                                }
                                            }

                                            // Axle 0 of EBS_PROVIDED gets no pressure or tyre
                                            // config here; for IDEM_TPMS every axle is written.
                                            if(index > 0 || idemTpmsTypeResult2Write) //skip any ebs provided wheel data, for idem tpms handled separate....
                                            {
                                                if(obuModel == OBU.OBUType.GW_PRO)
                                                {
                                                    // GW_PRO writes compensation only for new IDEM_TPMS
                                                    // tires, and nominal pressure only when the user
                                                    // gave one.
                                                    if(curTire.getTireState() == TPMSTire.tpmsTireState.CHANGED_NEW && idemTpmsTypeResult2Write)
                                                    {
                                                        paramLst.insertItem(new FvDataLong("p_CompensatePressure" + curPosIndex,new Long(curCompPress)));
                                                    }

                                                    if(curTire.getNominalPressure() != null)
                                                    {
                                                        paramLst.insertItem(new FvDataLong("p_NominalPressure" + curPosIndex, (long)curTire.getNominalPressure().intValue()));
                                                    }
                                                }
                                                else if(obuModel == OBU.OBUType.GW_BASIC)
                                                {
                                                    // GW_BASIC rebuilds the whole tyre config text. The
                                                    // user tire's current string is the base, else the
                                                    // OBU tire at the same position.
                                                    String tyreConfixStringOld = null;
                                                    tyreConfixStringOld = curTire.getTyreConfString();
                                                    if(tyreConfixStringOld == null && axleTireListOBU != null)
                                                    {
                                                        for(TPMSTire tmpTire: axleTireListOBU)
                                                        {
                                                            if(tmpTire != null && tmpTire.getTirePos() == curTire.getTirePos())
                                                            {
                                                                tyreConfixStringOld = tmpTire.getTyreConfString();
                                                                break;
                                                            }
                                                        }
                                                    }

                                                    // Split trims spaces around commas; with no base
                                                    // every field except the new ones stays empty.
                                                    String tyreConfigValues[] = null;
                                                    if(tyreConfixStringOld != null)
                                                    {
                                                        tyreConfigValues = tyreConfixStringOld.split("\\s*,\\s*");
                                                    }

                                                    int oldTyreValsNum = (tyreConfigValues != null)? tyreConfigValues.length: 0;
                                                    int maxNumTyreConfigVals = 10; //at least 10 tyre config values are written
                                                    // At least 10 fields are written, and a longer base
                                                    // keeps its extra fields.
                                                    int newTyreConfigVaslNum =  (oldTyreValsNum > maxNumTyreConfigVals) ? oldTyreValsNum : maxNumTyreConfigVals;
                                                    String newTireConfigText = "";

                                                    // Field 0 becomes the new pressure or keeps the old
                                                    // one, field 5 becomes the compensation flag for a
                                                    // new tire, and every other field is copied or left
                                                    // empty.
                                                    for(int curTyreIndex = 0;curTyreIndex < newTyreConfigVaslNum;curTyreIndex++)
                                                    {
                                                        if(curTyreIndex == 0)
                                                        {
                                                            // Example: base "650,1,2,3,4,5,6,7,8,9", pressure
                                                            // 700 and a new internal sensor give
                                                            // "700,1,2,3,4,1,6,7,8,9". No base, pressure 700 and
                                                            // an emptied tire give "700,,,,,,,,,".
                                                            newTireConfigText += ((curTire.getNominalPressure() != null) ? curTire.getNominalPressure().toString(): (oldTyreValsNum > curTyreIndex)? tyreConfigValues[curTyreIndex] :"");
                                                        }
                                                        else if(curTyreIndex == 5 && curTire.getTireState() == TPMSTire.tpmsTireState.CHANGED_NEW)
                                                        {
                                                            newTireConfigText += "," + Long.toString(curCompPress);
                                                        }
                                                        else
                                                        {
                                                            newTireConfigText += (oldTyreValsNum > curTyreIndex)?("," + tyreConfigValues[curTyreIndex]):(",");
                                                        }
                                                    }

                                                    // The whole text is written even when only one field
                                                    // changed.
                                                    paramLst.insertItem(new FvDataString("p_TyreConf" + curPosIndex,newTireConfigText));
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                    //disable the tires of axles that are no longer configured
                    int numAxlesOld = (tpmsConfigOld.getAxleList() != null) ? tpmsConfigOld.getAxleList().size() : 0;
                    // Axles beyond the new list have their sensor positions zeroed. numAxlesNew
                    // counts only for IDEM_TPMS, so a change to any other type zeroes every axle
                    // the OBU reported.
                    int numAxlesNew = (idemTpmsTypeResult2Write && tpmsConfigNew.getAxleList() != null) ? tpmsConfigNew.getAxleList().size() : 0;
                    if(numAxlesOld > numAxlesNew)
                    {
                        for(int axleIndex = numAxlesNew; axleIndex < numAxlesOld; axleIndex++)
                        {
                            // Axle 0 uses "08" and "09", the same suffixes the index scheme above
                            // produces for it.
                            if(axleIndex == 0)
                            {
                                disableAllTireParams(paramLst, "08", false);
                                disableAllTireParams(paramLst, "09", false);
                            }
                            else
                            {
                                String axleIndexString = TPMSConfig.getAxleIndexStringFromInt(axleIndex - 1, tpmsConfigNew.getMaxNumTpmsAxles(TPMSConfig.tpmsType.IDEM_TPMS));
                                // Other axles use positions 0 to 3 when the OBU had twin tires,
                                // else 1 and 2, matching the shift above.
                                if(tpmsConfigOld.areTwinTiresAvailable() == Boolean.TRUE)
                                {
                                    disableAllTireParams(paramLst, axleIndexString + "0", false);
                                    disableAllTireParams(paramLst, axleIndexString + "1", false);
                                    disableAllTireParams(paramLst, axleIndexString + "2", false);
                                    disableAllTireParams(paramLst, axleIndexString + "3", false);
                                }
                                else
                                {
                                    disableAllTireParams(paramLst, axleIndexString + "1", false);
                                    disableAllTireParams(paramLst, axleIndexString + "2", false);
                                }
                            }
                        }
                    }

                    //twin tires removed -> disable the outer tires
                    if(idemTpmsTypeResult2Write && tpmsConfigOld.areTwinTiresAvailable() == Boolean.TRUE && tpmsConfigNew.areTwinTiresAvailable() == Boolean.FALSE)
                    {
                        // Going from twin to single tires on IDEM_TPMS zeroes the outer positions
                        // 0 and 3 on axles 1 up to the axle count (user, else OBU, else 0).
                        for(int axleIndex = 1; axleIndex <= ((tpmsConfigNew.getCntAxles() != null) ? tpmsConfigNew.getCntAxles().intValue() : ((tpmsConfigOld.getCntAxles() != null) ? tpmsConfigOld.getCntAxles().intValue() : 0)); axleIndex++)
                        {
                            // Only axles present in the OBU's list are touched, so a count larger
                            // than that list does not produce extra entries.
                            if(tpmsConfigOld.getAxleList() != null && tpmsConfigOld.getAxleList().size() > axleIndex && tpmsConfigOld.getAxleList().get(axleIndex) != null)
                            {
                                String axleIndexString = TPMSConfig.getAxleIndexStringFromInt(axleIndex - 1, tpmsConfigNew.getMaxNumTpmsAxles(TPMSConfig.tpmsType.IDEM_TPMS));
                                disableAllTireParams(paramLst, axleIndexString + "0", false);
                                disableAllTireParams(paramLst, axleIndexString + "3", false);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Full-write form of the RS232 logic. It resolves activation and product with user-then-OBU
     * fallback, writes the cool-unit flag, then either the temperature reader parameters or the
     * lock parameters. Nothing is written when neither config has an activation value.
     */
    private static void addMergedRs232Params2Config(FvDataList paramLst,boolean rs232_1, RS232Config rs232ConfigNew, RS232Config rs232ConfigOld)
    {
        String paramModCoolUnitActive2Write = null;

        // At least one side is non-null inside this block, and the user side is used when present,
        // so the unboxing below always has a value.
        if(rs232ConfigNew.isActivated != null || rs232ConfigOld.isActivated != null)
        {
            boolean isActive = (rs232ConfigNew.isActivated != null)?rs232ConfigNew.isActivated :  rs232ConfigOld.isActivated;
            RS232Config.rs232_product product = null;
            // Product resolution matches the changed-only path, except that an inactive port
            // leaves product null instead of NONE; both lead to an empty reader type and cool-unit
            // flag 0.
            if(isActive)
            {
                if(rs232ConfigNew.getProduct() != null && rs232ConfigNew.getProduct() != RS232Config.rs232_product.NONE)
                {
                    product = rs232ConfigNew.getProduct();
                }
                else if(rs232ConfigNew.getType() != null && rs232ConfigNew.getType() != RS232Config.rs232_type.NONE)
                {
                    if(rs232ConfigOld.getType() == rs232ConfigNew.getType())
                    {
                        product = rs232ConfigOld.getProduct();
                    }
                }
                else
                {
                    product = rs232ConfigOld.getProduct();
                }
            }

            //always first write cool unit active state
            boolean coolUnitActive2Write =  ((isActive == true) && ((product != null) && (product != RS232Config.rs232_product.NONE) && (product != RS232Config.rs232_product.TRANSP_ELB_LOCK)));
            paramModCoolUnitActive2Write = rs232_1?"p_mod_CoolUnitActive":"p_mod_CoolUnit2Active";
            paramLst.insertItem(new FvDataLong(paramModCoolUnitActive2Write,new Long(coolUnitActive2Write ? 1 : 0)));

            //set new signals and temperature reader client info
            if(product != RS232Config.rs232_product.TRANSP_ELB_LOCK)
            {
                // Any non-lock product, including null, goes to the temperature reader parameters.
                addTempReaderParams2Config(paramLst, rs232_1, product);
            }
            else //lock product handling -> update elb lock config
            {
                // Lock handling matches the changed-only path: serial port set to this port's
                // device, and the lock signal added to p_MOMsgAddMod3DIs, with the request's value
                // preferred over the OBU's.
                FvDataString fvAddDis = (FvDataString) paramLst.findItem("p_MOMsgAddMod3DIs");
                paramLst.insertItem(new FvDataString("p_ELB_Serialport",rs232_1?"/dev/ttymxc6":"/dev/ttymxc1"));

                String newDoorLockSignalString = buildNewDoorLockSignalListString(rs232ConfigOld.getAddDis(),fvAddDis != null ? fvAddDis.getValue() : null ,product);
                if(newDoorLockSignalString != null)
                {
                    if(fvAddDis == null)
                    {
                        paramLst.insertItem(new FvDataString("p_MOMsgAddMod3DIs", newDoorLockSignalString));
                    }
                    else
                    {
                        paramLst.replaceItem("p_MOMsgAddMod3DIs",new FvDataString("p_MOMsgAddMod3DIs", newDoorLockSignalString));
                    }
                }
            }
        }
    }

    /**
     * Writes the temperature reader parameters for one port; port 2 uses the _2 suffix.
     */
    private static void addTempReaderParams2Config(FvDataList paramLst,boolean rs232_1, RS232Config.rs232_product tempReaderProduct)
    {
        String paramSuffix = rs232_1?"":"_2";
        //Parameters for temp reader config when any temp reader (not by "none prod") is required

        if(tempReaderProduct != RS232Config.rs232_product.NONE && tempReaderProduct != null)
        {
            // For a real product this sets the port device, a poll interval of 10 and both send
            // flags to 0.
            paramLst.insertItem(new FvDataString("p_TemperReaderPort" + paramSuffix,rs232_1?"/dev/ttymxc6":"/dev/ttymxc1"));
            paramLst.insertItem(new FvDataLong("p_TempUnitPollInterval" + paramSuffix,Long.valueOf("10")));
            paramLst.insertItem(new FvDataLong("p_TemperSendMakro" + paramSuffix,Long.valueOf("0")));
            paramLst.insertItem(new FvDataLong("p_TemperSendAED" + paramSuffix,Long.valueOf("0")));

            // p_TemperSendExtAED has no port suffix and is added only if absent, so configuring
            // both ports adds it once.
            IFvData item = paramLst.findItem("p_TemperSendExtAED");
            if(item == null)
            {
                paramLst.insertItem(new FvDataLong("p_TemperSendExtAED",Long.valueOf("1")));
            }
        }

        // The reader type text is always written: empty for null, NONE and products without a
        // text.
        String tempReaderTypeText = translateTempReaderType2ConfigText(tempReaderProduct);
        FvDataString praram2Add = new FvDataString("p_TemperReaderType"+ paramSuffix,tempReaderTypeText);
        paramLst.insertItem(praram2Add);
    }

    /**
     * Builds or extends a temperature recorder write request. It writes the recorder enable flag,
     * then one entry per sensor slot the OBU knows, then the BLE scan mode. It returns null only
     * for a null config; the user and OBU value holders are dereferenced without checks.
     */
    public static FvDataList buildConfigList2WriteTempRecorder(final GWProConfig applyConfigData, boolean writeAll, FvDataList configParams)
    {
        if(applyConfigData == null)
        {
            return null;
        }

        OBU.OBUType obuModel = null;
        if (applyConfigData.getObu() != null)
        {
            obuModel = applyConfigData.getObu().getType();
        }

        TempRecorderConfig tempRecorderConfigNew = applyConfigData.getUserInputConfigValues().tempRecorderConfig;
        TempRecorderConfig tempRecorderConfigOld = applyConfigData.getObuConfigValues().tempRecorderConfig;

        FvDataList paramsList = null;
        // With no request a new root is created; with a request lacking CPARAMS, a CPARAMS list is
        // created inside it after the exception is logged.
        if(configParams != null)
        {
            try
            {
                paramsList = configParams.getItemOrThrow("CPARAMS", FvDataList.class);
                Trace.i(TAG,"buildConfigList2WriteTempRecorder: add to existing cparams config list");
            }
            catch (Exception e)
            {
                Trace.e(TAG,"buildConfigList2WriteTempRecorder: exception trying to get exisitng cparams list",e);
                paramsList = null;
            }
        }
        else
        {
            configParams = new FvDataList(CONFIG_DB);
        }

        if(paramsList == null)
        {
            Trace.i(TAG,"buildConfigList2WriteTempRecorder: create new cparams");
            paramsList = (FvDataList) configParams.insertAndReturnItem(new FvDataList("CPARAMS"));
        }

        // Nothing beyond the CPARAMS setup is written unless both recorder categories exist, so
        // the result may carry an empty list.
        if(tempRecorderConfigNew != null && tempRecorderConfigOld != null)
        {
            if(writeAll)
            {
                // Full write: enabled is 1 when the user turns the recorder on, or leaves it unset
                // while the OBU reports it on; otherwise 0.
                long startStopRec = (((tempRecorderConfigNew.isActivated == Boolean.TRUE) || ((tempRecorderConfigNew.isActivated == null) && (tempRecorderConfigOld.isActivated == Boolean.TRUE))) ? 1 : 0);
                paramsList.insertItem(new FvDataLong("p_TempRecEnabled", startStopRec));
            }
            else if(tempRecorderConfigNew.isActivated != null)
            {
                // Changed-only writes send the enable flag only to GW_PRO, using the
                // OBUType_GW_PRO helper.
                if(obuModel == OBUType_GW_PRO()) //only connection active state is allowed to be changed in basic mode...
                {
                    long startStopRec = (tempRecorderConfigNew.isActivated == Boolean.TRUE) ? 1 : 0;
                    paramsList.insertItem(new FvDataLong("p_TempRecEnabled", startStopRec));
                }
            }

            // Sensors are processed on any detected change, and always in a full write.
            if(tempRecorderConfigOld.isChangeDetected(tempRecorderConfigNew) || writeAll)
            {
                for(int curIndex = 0;curIndex < 8;curIndex++)
                {
                    // Slots 0 to 7 are mapped to TempNr values by the OBU config; unmapped and
                    // NONE slots are skipped.
                    TempSensor.TempNr curSensorNr = tempRecorderConfigOld.getTempNrFromIndex(curIndex);
                    if(curSensorNr != null && curSensorNr != TempSensor.TempNr.NONE)
                    {
                        addTempRecParamChanges2Config(paramsList, tempRecorderConfigNew,tempRecorderConfigOld,writeAll,curSensorNr, obuModel);
                    }
                }
                addBleScanParam2Config(paramsList,writeAll, applyConfigData.getUserInputConfigValues(), applyConfigData.getObuConfigValues(), obuModel);
            }
        }
        return configParams;
    }

    /**
     * Returns the GW_PRO constant used in the temperature recorder builder's comparison.
     */
    private static OBU.OBUType OBUType_GW_PRO()
    {
        return OBU.OBUType.GW_PRO;
    }

    /**
     * Writes one temperature sensor entry, located by the slot the OBU config holds for tempNr.
     * The value is a comma list name,mac,type,id_position, with two calibration fields added on
     * GW_PRO. The parameter is p_TempSensorN on GW_BASIC and p_TempRecTempSensorN on other models,
     * N being the slot plus 1.
     */
    private static void addTempRecParamChanges2Config(FvDataList paramLst, TempRecorderConfig tempRecorderConfigNew, TempRecorderConfig tempRecorderConfigOld, boolean writeAll, TempSensor.TempNr tempNr, OBU.OBUType obuModel)
    {
        if(tempRecorderConfigNew != null && tempRecorderConfigOld != null && tempNr != null && paramLst != null)
        {
            // A user deactivation turns every entry written in changed-only mode into an all-NONE
            // value.
            boolean disableAllTempSensors = (tempRecorderConfigNew.isActivated == Boolean.FALSE)? true : false;
            // An unknown TempNr gives an index below 0, and both sensors then stay null.
            int indexOld = tempRecorderConfigOld.getSensorIndexFromTempNr(tempNr);
            TempSensor sensorNew = null;
            TempSensor sensorOld = null;

            if(indexOld >= 0)
            {
                sensorNew = tempRecorderConfigNew.getSensorByIndex(indexOld);
                sensorOld = tempRecorderConfigOld.getSensorByIndex(indexOld);
            }

            String currentTempSensorPrefix = "p_TempSensor";

            // Full write: the identity fields are always NONE and only the position is kept, user
            // first, then OBU, with two empty calibration fields on GW_PRO.
            if(writeAll && (sensorNew != null || sensorOld != null)) //skip complete when all is null, nothing to delete...
            {
                String sensorPos = null;
                String compValues = null;

                if (sensorNew != null && sensorNew.getSensorPosition() != null)
                {
                    sensorPos = getParamValueFromTempRecPosition(sensorNew.getSensorPosition());
                }
                else
                {
                    sensorPos = getParamValueFromTempRecPosition((sensorOld != null) ? sensorOld.getSensorPosition() : null);
                }

                if (sensorPos.length() > 0) //valid only if non empty pos
                {
                    // Example: position KAMMER2 on GW_PRO gives "NONE,NONE,NONE,NONE_Kammer2,,".
                    compValues = "NONE,NONE,NONE,NONE" + "_" + sensorPos;
                    if (obuModel == OBU.OBUType.GW_PRO)
                    {
                        compValues += "," + "," ;
                    }

                    // Any model other than GW_BASIC, null included, uses the p_TempRecTempSensor
                    // prefix.
                    String paramName = ((obuModel != OBU.OBUType.GW_BASIC)?"p_TempRecTempSensor":currentTempSensorPrefix) + Integer.toString(indexOld + 1);
                    paramLst.insertItem(new FvDataString(paramName, compValues));
                }
            }
            else if(sensorNew != null || disableAllTempSensors == true)
            {
                // Changed-only entries are written when the user supplied a sensor for this slot
                // or the whole recorder is being deactivated. Deactivation writes all fields NONE,
                // for example "NONE,NONE,NONE,NONE_NONE,," on GW_PRO.
                String compValues = null;
                String sensorName = "NONE";
                String macAddress = "NONE";
                String sensorType = "NONE";
                String instradressID = "NONE";
                String sensorPos = "NONE";
                String comprCmt = "";
                String compVal = "";

                /* use the provided value instead of the old one, with fallback to old for non provided values */
                if(disableAllTempSensors == false)
                {
                    //basic info committed
                    if (sensorNew.getSignalName() != null)
                    {
                        // A user signal name means the user's id, MAC address and sensor type are
                        // used together.
                        sensorName = sensorNew.getSignalName();
                        instradressID = sensorNew.getSensorID();
                        macAddress = (sensorNew.getMacAdress() != null) ? sensorNew.getMacAdress() : "";
                        sensorType = getParamValueFromTempRecSensorType(sensorNew.getSensorType());

                        //take over existing calibration when old and new configuration have same signal name
                        if(obuModel == OBU.OBUType.GW_PRO && sensorOld != null &&
                           sensorNew.getSignalName().length() > 0 &&
                           sensorNew.getSignalName().equals(sensorOld.getSignalName()))
                        {
                            // Calibration time and value are kept only on GW_PRO and only when the
                            // user keeps the same non-empty signal name; a renamed sensor gets
                            // empty calibration fields.
                            comprCmt = (sensorOld.getCalibrationTime() != null)?sensorOld.getCalibrationTime(): "";
                            compVal = (sensorOld.getSensorCalibration() != null)?sensorOld.getSensorCalibration(): "";
                        }
                    }
                    else if(sensorOld != null) //no provided value use old value
                    {
                        // Without a user signal name the OBU's sensor is written back as it was,
                        // calibration included on GW_PRO. With no OBU sensor either, every
                        // identity field ends as NONE.
                        sensorName = (sensorOld.getSignalName() != null) ? sensorOld.getSignalName():"";
                        instradressID = (sensorOld.getSensorID() != null) ? sensorOld.getSensorID():"";
                        macAddress = (sensorOld.getMacAdress() != null) ? sensorOld.getMacAdress() : "";
                        sensorType = getParamValueFromTempRecSensorType(sensorOld.getSensorType());

                        if (obuModel == OBU.OBUType.GW_PRO)
                        {
                            comprCmt = (sensorOld.getCalibrationTime() != null)?sensorOld.getCalibrationTime(): "";
                            compVal = (sensorOld.getSensorCalibration() != null)?sensorOld.getSensorCalibration(): "";
                        }
                    }

                    //handle empty string special case
                    if(sensorName.length() == 0)
                    {
                        // Empty strings become NONE, so the comma list never has empty identity
                        // fields.
                        sensorName = "NONE";
                    }
                    if(instradressID.length() == 0)
                    {
                        instradressID = "NONE";
                    }
                    if(macAddress.length() == 0)
                    {
                        macAddress = "NONE";
                    }

                    // Position is user first, then OBU, then NONE.
                    sensorPos = sensorNew.getSensorPosition() != null?getParamValueFromTempRecPosition(sensorNew.getSensorPosition()):getParamValueFromTempRecPosition((sensorOld != null) ? sensorOld.getSensorPosition() : null);
                }

                // Example: name T1, no MAC, type BLUETOOTH, id 12AB, position KAMMER1, on GW_PRO
                // with calibration time t and value v, gives "T1,NONE,BLE,12AB_Kammer1,t,v".
                compValues = sensorName + "," + macAddress + "," + sensorType + "," + instradressID + "_" + sensorPos;
                if(obuModel == OBU.OBUType.GW_PRO)
                {
                    compValues += "," + comprCmt + "," + compVal;
                }

                String paramName = ((obuModel != OBU.OBUType.GW_BASIC)?"p_TempRecTempSensor":currentTempSensorPrefix) + Integer.toString(indexOld + 1);
                paramLst.insertItem(new FvDataString(paramName, compValues));
            }
        }
    }

    /**
     * Returns currentAddDis with the EBPMS signals removed and, when the flag is TRUE, appended
     * again at the end; GW_PRO adds an event-count signal to that set. FALSE only removes them.
     * Example on GW_BASIC: "a,arr_EbpmsHistogram,b" with TRUE gives
     * "a,b,arr_EbpmsHistogramNorm,arr_EbpmsHistogram,arr_EbpmsExtInfo,int_BemDataArray".
     */
    private static String buildNewAddDis4EbpmsTrans(String currentAddDis, Boolean ebpmsTransmissionEnabled, OBU.OBUType obuModel)
    {
        ArrayList<String> sig_id_list4ebpms = new ArrayList<String>();
        // A null flag builds an empty set, and the method then returns an empty string for any
        // input.
        if(ebpmsTransmissionEnabled != null)
        {
            if(obuModel == OBU.OBUType.GW_PRO)
            {
                sig_id_list4ebpms.add("int_Log2FtpNumOfEventsTotal");
            }
            //build up desired ebpms related signal list
            sig_id_list4ebpms.add("arr_EbpmsHistogramNorm");
            sig_id_list4ebpms.add("arr_EbpmsHistogram");
            sig_id_list4ebpms.add("arr_EbpmsExtInfo");
            sig_id_list4ebpms.add("int_BemDataArray");
        }

        // Splitting trims spaces around commas, so "a , b" yields a and b; empty entries are
        // dropped in the loop below.
        String[] currentSiganList = (currentAddDis != null)? currentAddDis.split("\\s*,\\s*"):null;

        boolean firstElement = true;
        String ret_msg_add_dis = "";
        if(currentSiganList != null && currentSiganList.length > 0 && sig_id_list4ebpms.size() > 0)
        {
            //keep all current signals that are not ebpms signals
            for(String signal_id : currentSiganList)
            {
                if(StringUtils.isEmpty(signal_id))
                {
                    continue;
                }
                boolean isEbpmsSignal = false;
                for(String ignare_signal_id:sig_id_list4ebpms)
                {
                    if(signal_id.equals(ignare_signal_id))
                    {
                        isEbpmsSignal = true;
                        break;
                    }
                }
                if(!isEbpmsSignal)
                {
                    ret_msg_add_dis += ((firstElement == true)?"":",") + signal_id;
                    firstElement = false;
                }
            }
        }

        // The EBPMS signals always go at the end, in the fixed order above.
        if(ebpmsTransmissionEnabled == Boolean.TRUE)
        {
            /* Activates ebs message transmission */
            for(String init_signal_id:sig_id_list4ebpms)
            {
                if(!StringUtils.isEmpty(init_signal_id))
                {
                    ret_msg_add_dis += ((firstElement == true)?"":",") + init_signal_id;
                    firstElement = false;
                }
            }
        }

        return ret_msg_add_dis;
    }


    /**
     * Builds an event procedure request, with a CPROCS list instead of CPARAMS. Only GW_PRO gets
     * one; other or missing models return null, as does a null config. Entries are added only for
     * Bluetooth inputs whose function or sensor signal changed.
     */
    public static FvDataList buildEventConfigList2Write(final GWProConfig applyConfigData)
    {
        if(applyConfigData == null)
        {
            return null;
        }

        OBU.OBUType obuModel = null;
        if (applyConfigData.getObu() != null)
        {
            obuModel = applyConfigData.getObu().getType();
        }
        // The model check comes before the capabilities lookup, so getCapabilities is called only
        // for GW_PRO.
        if(obuModel != OBU.OBUType.GW_PRO)
        {
            return null;
        }
        IOBUCapabilities obuCapabilities = OBUHelper.getCapabilities(obuModel);

        InOutConfig inOutConfigNew = applyConfigData.getUserInputConfigValues().inOutConfig;
        InOutConfig inOutConfigOld = applyConfigData.getObuConfigValues().inOutConfig;

        FvDataList procsList = null;
        FvDataList configParamsList = new FvDataList(CONFIG_DB);
        Trace.i(TAG,"buildEventConfigList2Write: cprocs");
        // getNumProcsInConfigReq counts this list, so a request whose inputs did not change has 0
        // procs.
        procsList = (FvDataList) configParamsList.insertAndReturnItem(new FvDataList("CPROCS"));

        //InOut Proc
        if(obuCapabilities.supportsInOutConfig())
        {
            addInOutProcs2Config(procsList, inOutConfigNew, inOutConfigOld,applyConfigData.getUserInputConfigValues(), applyConfigData.getObuConfigValues(), obuModel);
        }

        return configParamsList;
    }

    /**
     * Skips everything unless the model is GW_PRO, both configs exist and a change is detected.
     * Each supported Bluetooth input is then checked on its own.
     */
    private static void addInOutProcs2Config(FvDataList procsLst, InOutConfig inOutConfigNew, InOutConfig inOutConfigOld, GWProConfigCategories userConfigVals, GWProConfigCategories obuConfigVals, OBU.OBUType obuModel)
    {
        if(inOutConfigNew != null && inOutConfigOld != null && obuModel == OBU.OBUType.GW_PRO && inOutConfigOld.isChangeDetected(inOutConfigNew))
        {
            // A user deactivation adds no procedures, and nothing here removes existing ones.
            if(inOutConfigNew.isActivated == Boolean.FALSE)
            {
                return; // skip in out proc config when inout is deactivated
            }

            if(inOutConfigOld.isInOutSupported(InOutConfig.InOutId.BT_IN_1))
            {
                addInOutProcs2Config(procsLst, inOutConfigNew, inOutConfigOld, InOutConfig.InOutId.BT_IN_1, obuModel);
            }
            if(inOutConfigOld.isInOutSupported(InOutConfig.InOutId.BT_IN_2))
            {
                addInOutProcs2Config(procsLst, inOutConfigNew, inOutConfigOld, InOutConfig.InOutId.BT_IN_2, obuModel);
            }
            if(inOutConfigOld.isInOutSupported(InOutConfig.InOutId.BT_IN_3))
            {
                addInOutProcs2Config(procsLst, inOutConfigNew, inOutConfigOld, InOutConfig.InOutId.BT_IN_3, obuModel);
            }
            if(inOutConfigOld.isInOutSupported(InOutConfig.InOutId.BT_IN_4))
            {
                addInOutProcs2Config(procsLst, inOutConfigNew, inOutConfigOld, InOutConfig.InOutId.BT_IN_4, obuModel);
            }
        }
    }

    /**
     * Decides whether one Bluetooth input needs its procedures: a new function that differs and is
     * not NONE, or a non-empty user sensor signal name that differs from the OBU's or has no OBU
     * counterpart. A change back to NONE adds nothing.
     */
    private static void addInOutProcs2Config(FvDataList procsList, InOutConfig inOutConfigNew, InOutConfig inOutConfigOld, InOutConfig.InOutId id, OBU.OBUType obuModel)
    {
        if(procsList != null && inOutConfigNew != null && inOutConfigOld != null && id != null)
        {
            boolean changed = false;
            InOutConfig.InOutFunction newInOutFunction = inOutConfigNew.getInOutFunction(id);
            InOutConfig.InOutFunction oldInOutFunction = inOutConfigOld.getInOutFunction(id);

            if(newInOutFunction != null && newInOutFunction != oldInOutFunction && newInOutFunction != InOutConfig.InOutFunction.NONE)
            {
                changed = true;
            }

            //handling of ble sensor config type
            InOutSensor newSensorConfig = inOutConfigNew.getBtSensorById(id);
            InOutSensor oldSensorConfig = inOutConfigOld.getBtSensorById(id);
            // The sensor check can set changed even when the function stays the same.
            if(newSensorConfig != null && StringUtils.isEmpty(newSensorConfig.getSignalName()) == false)
            {
                if(oldSensorConfig == null || (newSensorConfig.getSignalName().equals(oldSensorConfig.getSignalName()) == false))
                {
                    changed = true;
                }
            }

            if(changed)
            {
                addProcParams(procsList, id, obuModel);
            }
        }
    }

    /**
     * Adds two procedure entries for a Bluetooth input, named be_X0 and be_X1 with X from 5 to 8
     * for inputs 1 to 4; for example BT_IN_2 gives be_60 and be_61. Both are active, start
     * synchronized, trigger on a change of the input's ble_DigIn signal, and send to the peer
     * Home. They differ only in p_Val, 0 for the first and 1 for the second. Other ids add
     * nothing.
     */
    private static void addProcParams(FvDataList procsList, InOutConfig.InOutId id, OBU.OBUType obuModel)
    {
        if(procsList != null && id != null && obuModel != null && obuModel == OBU.OBUType.GW_PRO)
        {
            String SimpleCondConfigType = "SimpleCond";
            String TriggerType_Change = "Change";
            String SignalId_BT_1 = "ble_DigIn1";
            String SignalId_BT_2 = "ble_DigIn2";
            String SignalId_BT_3 = "ble_DigIn3";
            String SignalId_BT_4 = "ble_DigIn4";
            String PeerId = "Home";


            // The switch runs only for GW_PRO; other models add no procedures.
            switch(id)
            {
                case BT_IN_1:
                {
                    //add procs
                    FvDataList triggerConfigProc_rising_edge = (FvDataList) procsList.insertAndReturnItem(new FvDataList("be_50"));
                    if(triggerConfigProc_rising_edge != null)
                    {
                        triggerConfigProc_rising_edge.insertItem(new FvDataLong("p_Active", 1));
                        triggerConfigProc_rising_edge.insertItem(new FvDataString("p_ConfigType",SimpleCondConfigType));
                        triggerConfigProc_rising_edge.insertItem(new FvDataLong("p_StartSync", 1));
                        triggerConfigProc_rising_edge.insertItem(new FvDataString("p_SignalId",SignalId_BT_1));
                        triggerConfigProc_rising_edge.insertItem(new FvDataLong("p_Val", 0));
                        triggerConfigProc_rising_edge.insertItem(new FvDataString("p_TriggerType",TriggerType_Change));
                        triggerConfigProc_rising_edge.insertItem(new FvDataList("p_PreFuncSignals"));
                        triggerConfigProc_rising_edge.insertItem(new FvDataString("p_PeerId",PeerId));
                    }

                    // The second entry repeats the first with p_Val 1, so each of the two values
                    // has its own procedure.
                    FvDataList triggerConfigProc_falling_edge = (FvDataList) procsList.insertAndReturnItem(new FvDataList("be_51"));
                    if(triggerConfigProc_falling_edge != null)
                    {
                        triggerConfigProc_falling_edge.insertItem(new FvDataLong("p_Active", 1));
                        triggerConfigProc_falling_edge.insertItem(new FvDataString("p_ConfigType",SimpleCondConfigType));
                        triggerConfigProc_falling_edge.insertItem(new FvDataLong("p_StartSync", 1));
                        triggerConfigProc_falling_edge.insertItem(new FvDataString("p_SignalId",SignalId_BT_1));
                        triggerConfigProc_falling_edge.insertItem(new FvDataLong("p_Val", 1));
                        triggerConfigProc_falling_edge.insertItem(new FvDataString("p_TriggerType",TriggerType_Change));
                        triggerConfigProc_falling_edge.insertItem(new FvDataList("p_PreFuncSignals"));
                        triggerConfigProc_falling_edge.insertItem(new FvDataString("p_PeerId",PeerId));
                    }
                }
                break;

                case BT_IN_2:
                {
                    //add procs
                    FvDataList triggerConfigProc_rising_edge = (FvDataList) procsList.insertAndReturnItem(new FvDataList("be_60"));
                    if(triggerConfigProc_rising_edge != null)
                    {
                        triggerConfigProc_rising_edge.insertItem(new FvDataLong("p_Active", 1));
                        triggerConfigProc_rising_edge.insertItem(new FvDataString("p_ConfigType",SimpleCondConfigType));
                        triggerConfigProc_rising_edge.insertItem(new FvDataLong("p_StartSync", 1));
                        triggerConfigProc_rising_edge.insertItem(new FvDataString("p_SignalId",SignalId_BT_2));
                        triggerConfigProc_rising_edge.insertItem(new FvDataLong("p_Val", 0));
                        triggerConfigProc_rising_edge.insertItem(new FvDataString("p_TriggerType",TriggerType_Change));
                        triggerConfigProc_rising_edge.insertItem(new FvDataList("p_PreFuncSignals"));
                        triggerConfigProc_rising_edge.insertItem(new FvDataString("p_PeerId",PeerId));
                    }

                    FvDataList triggerConfigProc_falling_edge = (FvDataList) procsList.insertAndReturnItem(new FvDataList("be_61"));
                    if(triggerConfigProc_falling_edge != null)
                    {
                        triggerConfigProc_falling_edge.insertItem(new FvDataLong("p_Active", 1));
                        triggerConfigProc_falling_edge.insertItem(new FvDataString("p_ConfigType",SimpleCondConfigType));
                        triggerConfigProc_falling_edge.insertItem(new FvDataLong("p_StartSync", 1));
                        triggerConfigProc_falling_edge.insertItem(new FvDataString("p_SignalId",SignalId_BT_2));
                        triggerConfigProc_falling_edge.insertItem(new FvDataLong("p_Val", 1));
                        triggerConfigProc_falling_edge.insertItem(new FvDataString("p_TriggerType",TriggerType_Change));
                        triggerConfigProc_falling_edge.insertItem(new FvDataList("p_PreFuncSignals"));
                        triggerConfigProc_falling_edge.insertItem(new FvDataString("p_PeerId",PeerId));
                    }
                }
                break;

                case BT_IN_3:
                {
                    //add procs
                    FvDataList triggerConfigProc_rising_edge = (FvDataList) procsList.insertAndReturnItem(new FvDataList("be_70"));
                    if(triggerConfigProc_rising_edge != null)
                    {
                        triggerConfigProc_rising_edge.insertItem(new FvDataLong("p_Active", 1));
                        triggerConfigProc_rising_edge.insertItem(new FvDataString("p_ConfigType",SimpleCondConfigType));
                        triggerConfigProc_rising_edge.insertItem(new FvDataLong("p_StartSync", 1));
                        triggerConfigProc_rising_edge.insertItem(new FvDataString("p_SignalId",SignalId_BT_3));
                        triggerConfigProc_rising_edge.insertItem(new FvDataLong("p_Val", 0));
                        triggerConfigProc_rising_edge.insertItem(new FvDataString("p_TriggerType",TriggerType_Change));
                        triggerConfigProc_rising_edge.insertItem(new FvDataList("p_PreFuncSignals"));
                        triggerConfigProc_rising_edge.insertItem(new FvDataString("p_PeerId",PeerId));
                    }

                    FvDataList triggerConfigProc_falling_edge = (FvDataList) procsList.insertAndReturnItem(new FvDataList("be_71"));
                    if(triggerConfigProc_falling_edge != null)
                    {
                        triggerConfigProc_falling_edge.insertItem(new FvDataLong("p_Active", 1));
                        triggerConfigProc_falling_edge.insertItem(new FvDataString("p_ConfigType",SimpleCondConfigType));
                        triggerConfigProc_falling_edge.insertItem(new FvDataLong("p_StartSync", 1));
                        triggerConfigProc_falling_edge.insertItem(new FvDataString("p_SignalId",SignalId_BT_3));
                        triggerConfigProc_falling_edge.insertItem(new FvDataLong("p_Val", 1));
                        triggerConfigProc_falling_edge.insertItem(new FvDataString("p_TriggerType",TriggerType_Change));
                        triggerConfigProc_falling_edge.insertItem(new FvDataList("p_PreFuncSignals"));
                        triggerConfigProc_falling_edge.insertItem(new FvDataString("p_PeerId",PeerId));
                    }
                }
                break;

                case BT_IN_4:
                {
                    //add procs
                    FvDataList triggerConfigProc_rising_edge = (FvDataList) procsList.insertAndReturnItem(new FvDataList("be_80"));
                    if(triggerConfigProc_rising_edge != null)
                    {
                        triggerConfigProc_rising_edge.insertItem(new FvDataLong("p_Active", 1));
                        triggerConfigProc_rising_edge.insertItem(new FvDataString("p_ConfigType",SimpleCondConfigType));
                        triggerConfigProc_rising_edge.insertItem(new FvDataLong("p_StartSync", 1));
                        triggerConfigProc_rising_edge.insertItem(new FvDataString("p_SignalId",SignalId_BT_4));
                        triggerConfigProc_rising_edge.insertItem(new FvDataLong("p_Val", 0));
                        triggerConfigProc_rising_edge.insertItem(new FvDataString("p_TriggerType",TriggerType_Change));
                        triggerConfigProc_rising_edge.insertItem(new FvDataList("p_PreFuncSignals"));
                        triggerConfigProc_rising_edge.insertItem(new FvDataString("p_PeerId",PeerId));
                    }

                    FvDataList triggerConfigProc_falling_edge = (FvDataList) procsList.insertAndReturnItem(new FvDataList("be_81"));
                    if(triggerConfigProc_falling_edge != null)
                    {
                        triggerConfigProc_falling_edge.insertItem(new FvDataLong("p_Active", 1));
                        triggerConfigProc_falling_edge.insertItem(new FvDataString("p_ConfigType",SimpleCondConfigType));
                        triggerConfigProc_falling_edge.insertItem(new FvDataLong("p_StartSync", 1));
                        triggerConfigProc_falling_edge.insertItem(new FvDataString("p_SignalId",SignalId_BT_4));
                        triggerConfigProc_falling_edge.insertItem(new FvDataLong("p_Val", 1));
                        triggerConfigProc_falling_edge.insertItem(new FvDataString("p_TriggerType",TriggerType_Change));
                        triggerConfigProc_falling_edge.insertItem(new FvDataList("p_PreFuncSignals"));
                        triggerConfigProc_falling_edge.insertItem(new FvDataString("p_PeerId",PeerId));
                    }
                }
                break;

                default:
                {
                }
                break;
            }
        }
    }


    /**
     * Builds a standalone request with the maintenance metadata and the report mail address. Null
     * arguments are left out, and both values go in through insertItemOnTop.
     */
    public static FvDataList buildEmailReportConfig(String metaData, String rptMail)
    {
        FvDataList configParamsList = new FvDataList(CONFIG_DB);
        FvDataList paramsList = null;
        Trace.i(TAG,"buildEmailReportConfig: cparams");
        paramsList = (FvDataList) configParamsList.insertAndReturnItem(new FvDataList("CPARAMS"));
        if(paramsList == null)
        {
            Trace.i(TAG,"buildEmailReportConfig: failed 2 get cparams -> abort write request");
            return null;
        }

        if(metaData != null)
        {
            paramsList.insertItemOnTop(new FvDataString("p_maint_meta", metaData));
        }
        if(rptMail != null)
        {
            paramsList.insertItemOnTop(new FvDataString("p_rpt_mail", rptMail));
        }

        return configParamsList;
    }



    /**
     * Values for p_mod_BLE. addBleScanParam2Config chooses among 1, 2 and 3;
     * buildBleScanModeConfigList2Write writes whatever the caller passes, 1 when it is null.
     */
    public static final long GWPROBASIC_BLE_DISABLED = 0;
    public static final long GWPROBASIC_BLE_SCAN_MODE_INACTIVE = 1;
    public static final long GWPROBASIC_BLE_SCAN_MODE_ACTIVE = 2;
    public static final long GWPROBASIC_BLE_SCAN_MODE_ACTIVE_WITH_TRUCKID = 3;

    /**
     * Writes p_DigOut1 into a request, reusing its CPARAMS list or creating one, and creating the
     * root too when configParams is null.
     */
    public static FvDataList buildDigOutValueConfigList2Write(FvDataList configParams, String digOutValue)
    {
        FvDataList paramsList = null;
        if(configParams != null)
        {
            try
            {
                paramsList = configParams.getItemOrThrow("CPARAMS", FvDataList.class);
                Trace.i(TAG,"buildDigOutValueConfigList2Write: add to existing cparams config list");
            }
            catch (Exception e)
            {
                // Unlike the add methods above, a failed lookup is logged and a new CPARAMS list
                // is created instead of aborting.
                Trace.e(TAG,"buildDigOutValueConfigList2Write: exception trying to get existing cparams list",e);
            }
        }
        else
        {
            configParams = new FvDataList(CONFIG_DB);
        }

        if(paramsList == null)
        {
            Trace.i(TAG,"buildDigOutValueConfigList2Write: create new cparams");
            paramsList = (FvDataList) configParams.insertAndReturnItem(new FvDataList("CPARAMS"));
        }

        if(paramsList != null)
        {
            // The value is 1 only when digOutValue equals the string form of
            // InOutConfig.DigOutValue.SET; any other text or null gives 0.
            paramsList.insertItem(new FvDataLong("p_DigOut1", InOutConfig.DigOutValue.SET.toString().equals(digOutValue) ? 1L : 0L));
        }
        return configParams;
    }

    /**
     * Builds a standalone request that sets p_mod_BLE; a null mode writes
     * GWPROBASIC_BLE_SCAN_MODE_INACTIVE (1).
     */
    public static FvDataList buildBleScanModeConfigList2Write(Long obuBleScanMode)
    {
        FvDataList configParamsList = new FvDataList(CONFIG_DB);
        FvDataList paramsList = null;
        Trace.i(TAG,"buildBleScanModeConfigList2Write: create new cparams");
        paramsList = (FvDataList) configParamsList.insertAndReturnItem(new FvDataList("CPARAMS"));
        if(paramsList != null)
        {
            //p_mod_BLE 	0,1,2,3
            paramsList.insertItem(new FvDataLong("p_mod_BLE", obuBleScanMode != null ? obuBleScanMode.longValue(): GWPROBASIC_BLE_SCAN_MODE_INACTIVE));
        }
        return configParamsList;
    }
    /**
     * Builds or extends a calibration write for up to 8 recorder sensors. Each sensor with an id
     * and its calibrate flag set gets one entry from addTempRecCalibration2Config. It returns null
     * for null calibration data. The calibrate-flag and new-calibration arrays are indexed 0 to 7
     * and must be that long.
     */
    public static FvDataList buildConfigListTRCalibration(TempRecCalibrationData trCalibCfgValues, FvDataList configParams)
    {
        if(trCalibCfgValues == null)
        {
            return null;
        }

        FvDataList paramsList = null;
        if(configParams != null)
        {
            try
            {
                paramsList = configParams.getItemOrThrow("CPARAMS", FvDataList.class);
                // The log texts in this method use the temperature recorder builder's name.
                Trace.i(TAG,"buildConfigList2WriteTempRecorder: add to existing cparams config list");
            }
            catch (Exception e)
            {
                Trace.e(TAG,"buildConfigList2WriteTempRecorder: exception trying to get exisitng cparams list",e);
                paramsList = null;
            }
        }
        else
        {
            configParams = new FvDataList(CONFIG_DB);
        }

        if(paramsList == null)
        {
            Trace.i(TAG,"buildConfigList2WriteTempRecorder: create new cparams");
            paramsList = (FvDataList) configParams.insertAndReturnItem(new FvDataList("CPARAMS"));
        }

        Date calibTimeStampLatest = null;
        for(int i = 0; i < 8;i++)
        {
            TempSensor curSensor = trCalibCfgValues.getSensorByIndex(i);
            // Sensors without an id are skipped; the calibration helper relies on this, because it
            // reads the id's length without a null check.
            if(curSensor == null || curSensor.getSensorID() == null || curSensor.getSensorID().length() <= 0)
            {
                continue;
            }

            //calib value included in cfg -> add it to config
            if(trCalibCfgValues.getCalibrateSensors()[i] == true)
            {
                // Each sensor entry returns its earliest complete calibration time.
                Date curSensorCalibTs = addTempRecCalibration2Config(paramsList, curSensor, trCalibCfgValues.getSensorsNewCalibration()[i],i);
                // The latest of those per-sensor times is kept. Example: sensors whose earliest
                // points are at 100 and 250 ms give 250 as the recorder-wide time.
                if(curSensorCalibTs != null && (calibTimeStampLatest == null || curSensorCalibTs.getTime() > calibTimeStampLatest.getTime()))
                {
                    calibTimeStampLatest = curSensorCalibTs;
                }
            }
        }

        // Skipped when no sensor produced a complete calibration point; the time is formatted as
        // yyyy-MM-dd'T'HH:mm:ss in UTC.
        if (calibTimeStampLatest != null)
        {
            //add sensor wide data
            SimpleDateFormat dateFormater = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");//iso
            dateFormater.setTimeZone(TimeZone.getTimeZone("UTC"));
            String calibTiemStampString = dateFormater.format(calibTimeStampLatest);
            paramsList.insertItem(new FvDataString("p_TempRecCalibrTime",calibTiemStampString));
        }

        // Institute and licence plate are always written, as empty strings when missing.
        String calibInstStr = "";
        if(trCalibCfgValues.getAddData() != null && trCalibCfgValues.getAddData().getCalib_institute() != null)
        {
            calibInstStr = trCalibCfgValues.getAddData().getCalib_institute();
        }
        paramsList.insertItem(new FvDataString("p_TempRecCalibrInst",calibInstStr));

        String licencePlate = "";
        if(trCalibCfgValues.getAddData() != null && trCalibCfgValues.getAddData().getLicence_plate() != null)
        {
            licencePlate = trCalibCfgValues.getAddData().getLicence_plate();
        }
        paramsList.insertItem(new FvDataString("p_TempRecLicencePlate",licencePlate));

        return configParams;
    }

    /**
     * Writes one calibration entry p_TempRecTempSensorN (N = index + 1) and returns the earliest
     * timestamp among complete calibration points. It returns null when there is no such point or
     * when an argument is null or out of range. The value is name,mac,type,id_position,timestamp,
     * followed by a reference and offset pair per point.
     */
    private static Date addTempRecCalibration2Config(FvDataList paramLst, TempSensor curSensorCfg, TRSensorCalibrationData curCalibrationData,int index)
    {
        Date calibTimeStampRet = null;
        if(curCalibrationData == null || curSensorCfg == null || index < 0 || index >= 8 || paramLst == null)
        {
            return calibTimeStampRet; // nothing to do here...
        }

        String tempSensorNameTmp = curSensorCfg.getSignalName();
        String tempSensorAddressIDTmp = curSensorCfg.getSensorID();
        String tempSensorMacAdress = curSensorCfg.getMacAdress();
        String sensorTypeParamValueTmp = getParamValueFromTempRecSensorType(curSensorCfg.getSensorType());
        String sensorPositionTmpParamValue = getParamValueFromTempRecPosition(curSensorCfg.getSensorPosition());

        // Missing names and MAC addresses become NONE.
        if(tempSensorNameTmp == null || tempSensorNameTmp.length() == 0)
        {
            tempSensorNameTmp = "NONE";
        }

        // The id needs only the empty check, because the shown caller passes sensors with a
        // non-null id.
        if(tempSensorAddressIDTmp.length() == 0)
        {
            tempSensorAddressIDTmp = "NONE";
        }

        if(tempSensorMacAdress == null || tempSensorMacAdress.length() == 0)
        {
            tempSensorMacAdress = "NONE";
        }


        // Numbers are formatted with one decimal, rounding half up, with US symbols so the decimal
        // separator is always a point. Example: 4.25 gives 4.3 and 2 gives 2.0.
        NumberFormat nf = NumberFormat.getInstance(Locale.US); //to ensure for a point in every locale
        nf.setRoundingMode(RoundingMode.HALF_UP);
        nf.setMaximumFractionDigits(1);
        nf.setMinimumFractionDigits(1);
        nf.setMinimumIntegerDigits(1);

        String compresstionTimeStampTmp = "";
        String compressionKonstTmpString = "";
        // Points are read up to numCPoints, so each array must hold at least that many entries.
        for(int curtRIndex = 0;curtRIndex < curCalibrationData.numCPoints;curtRIndex++)
        {
            // A point missing its timestamp, offset or reference is skipped entirely and does not
            // affect the returned time.
            if(curCalibrationData.calibTimestamps[curtRIndex] != null &&
               curCalibrationData.fOffsetTemps[curtRIndex] != null &&
               curCalibrationData.fRefTemps[curtRIndex] != null)
               {
                   //use the earliest calibration point time stamp
                   if(calibTimeStampRet == null)
                   {
                       calibTimeStampRet = curCalibrationData.calibTimestamps[curtRIndex];
                   }
                   else if(calibTimeStampRet.getTime() >= curCalibrationData.calibTimestamps[curtRIndex].getTime())
                   {
                       // On equal times the later point replaces the earlier one, which leaves the
                       // same instant.
                       calibTimeStampRet = curCalibrationData.calibTimestamps[curtRIndex];
                   }

                   // Each complete point adds its reference, then its offset. Example: points
                   // (4.3, 0.5) and (-18.0, 0.2) give "4.3,0.5,-18.0,0.2".
                   compressionKonstTmpString += ((compressionKonstTmpString.length() == 0)?"":",");
                   //add calibration point
                   compressionKonstTmpString += nf.format(curCalibrationData.fRefTemps[curtRIndex]) + "," + nf.format(curCalibrationData.fOffsetTemps[curtRIndex]);
                }
        }

        // The entry uses the same UTC format as the recorder-wide p_TempRecCalibrTime.
        SimpleDateFormat dateFormater = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");//iso
        dateFormater.setTimeZone(TimeZone.getTimeZone("UTC"));
        if(calibTimeStampRet != null)
        {
            compresstionTimeStampTmp = dateFormater.format(calibTimeStampRet);
        }

        // With no complete point, the timestamp and point fields are empty and the value ends in
        // ",,".
        String tempRecParamValue = tempSensorNameTmp + "," + tempSensorMacAdress + "," + sensorTypeParamValueTmp + "," +  tempSensorAddressIDTmp + "_" + sensorPositionTmpParamValue +
                                    ","+ compresstionTimeStampTmp +
                                    "," + compressionKonstTmpString;

        String currentTempRecPrefix = "p_TempRecTempSensor";
        // This parameter name does not depend on the model, unlike addTempRecParamChanges2Config.
        paramLst.insertItem(new FvDataString(currentTempRecPrefix + Integer.toString(index + 1),tempRecParamValue)); //convert internal 0 index to obu index1

        return calibTimeStampRet;
    }


    /**
     * Counterpart of getNumParamsInConfigReq for the CPROCS list; it gives 0 when the list is
     * absent or on any exception.
     */
    public static int getNumProcsInConfigReq(final FvDataList configReq)
    {
        int iRet = 0;
        try
        {
            if (configReq != null)
            {
                FvDataList configParams = configReq.getItemOrThrow("CPROCS", FvDataList.class);
                if (configParams != null)
                {
                    iRet = configParams.getNumItems();
                }
            }
        }
        catch (Exception e)
        {
            //no cprocs list -> no procs
        }
        return iRet;
    }

    /**
     * AUTO_ONCE gives mode 0 and AUTO_ALWAYS mode 1; every other value, null included, gives
     * manual mode 2.
     */
    private static long translateEBSCfgMode2ConfigLong(EBSConfig.ebsType type)
    {
        long retVal = 2; //manual configure
        if(type == EBSConfig.ebsType.AUTO_ONCE)
        {
            retVal = 0;
        }
        else if(type == EBSConfig.ebsType.AUTO_ALWAYS)
        {
            retVal = 1;
        }
        return retVal;
    }

    /**
     * Maps the three manually selectable EBS types shown to codes 1, 2 and 3. Anything else,
     * including both auto modes and null, gives -1.
     */
    private static long translateEBSType2ConfigLong(EBSConfig.ebsType type)
    {
        long retVal = -1;

        if(type == EBSConfig.ebsType.BPW_HALDEX_EBP)
        {
            retVal = 1;
        }
        else if(type == EBSConfig.ebsType.WABCO_TEBS_E)
        {
            retVal = 2;
        }
        else if(type == EBSConfig.ebsType.KNORR_TEBS_G2)
        {
            retVal = 3;
        }
        return retVal;
    }

    /**
     * Maps the six positions to their parameter texts; null or any other value gives NONE.
     */
    private static String getParamValueFromTempRecPosition(TempSensor.Position curSensorPosition)
    {
        String sensorPositionTmpParamValue = "NONE";
        if(curSensorPosition != null)
        {
            switch (curSensorPosition)
            {
                case KAMMER1:
                    sensorPositionTmpParamValue = "Kammer1";
                    break;

                case KAMMER2:
                    sensorPositionTmpParamValue = "Kammer2";
                    break;

                case KAMMER3:
                    sensorPositionTmpParamValue = "Kammer3";
                    break;

                case KAMMER4:
                    sensorPositionTmpParamValue = "Kammer4";
                    break;

                case KAMMER5:
                    sensorPositionTmpParamValue = "Kammer5";
                    break;

                case KAMMER6:
                    sensorPositionTmpParamValue = "Kammer6";
                    break;

                default:
                    //position not supported by hw or not set by user
                    break;
            }
        }
        return sensorPositionTmpParamValue;
    }

    /**
     * BLUETOOTH gives BLE and ONEWIRE gives 1Wire; null or any other type gives NONE.
     */
    private static String getParamValueFromTempRecSensorType(TempSensor.SensorType sensorType)
    {
        String sensorTypeParamValueTmp = "NONE";
        if(sensorType != null)
        {
            switch (sensorType)
            {
                case BLUETOOTH:
                    sensorTypeParamValueTmp = "BLE";
                    break;

                case ONEWIRE:
                    sensorTypeParamValueTmp = "1Wire";
                    break;

                default:
                    break;
            }
        }
        return sensorTypeParamValueTmp;
    }


    /**
     * Returns the OBU's reader type text for a product. NONE, null, an unlisted product and
     * several listed ones, including the lock and transparent products, give an empty string,
     * which addTempReaderParams2Config still writes.
     */
    private static String translateTempReaderType2ConfigText(RS232Config.rs232_product product)
    {
        String str = "";
        if(product == RS232Config.rs232_product.NONE)
        {
            str = "";
        }
        else if(product == RS232Config.rs232_product.IBOX)
        {
            str = "IBox";
        }
        else if(product == RS232Config.rs232_product.DATATRAC)
        {
            str = "CarrierDirect";
        }
        else if(product == RS232Config.rs232_product.MBTDJS_EL)
        {
            str = "TDJS2017";
        }
        else if(product == RS232Config.rs232_product.MBTDJS)
        {
            str = "TDJS";
        }
        else if(product == RS232Config.rs232_product.MB_TU85_100)
        {
            str = "Mitsubishi";
        }
        else if(product == RS232Config.rs232_product.MB_TEJ100)
        {
            str = "TEJ100";
        }
        else if(product == RS232Config.rs232_product.TRS)
        {
            str = "TRS";
        }
        else if(product == RS232Config.rs232_product.TE30)
        {
            str = "TE30";
        }
        else if(product == RS232Config.rs232_product.TFV150)
        {
            str = "TFV150";
        }
        else if(product == RS232Config.rs232_product.DATACOLD500)
        {
            str = "DataCOLD500";
        }
        else if(product == RS232Config.rs232_product.DATACOLD600)
        {
            str = "DC600";
        }
        else if(product == RS232Config.rs232_product.DATACOLD600ID42)
        {
            str = "";
        }
        else if(product == RS232Config.rs232_product.TRANSCAN)
        {
            str ="Transcan";
        }
        else if(product == RS232Config.rs232_product.TRANSCAN_ADVANCED)
        {
            str = "TranscanAdvance";
        }
        else if(product == RS232Config.rs232_product.EUROSCAN_X2)
        {
            str = "Euroscan";
        }
        else if(product == RS232Config.rs232_product.EUROSCAN_X3)
        {
            str = "Euroscan X3";
        }
        else if(product == RS232Config.rs232_product.TOUCHPRINT)
        {
            str ="Touchprint";
        }
        else if(product == RS232Config.rs232_product.TCONTROL)
        {
            str ="TControl";
        }
        else if(product == RS232Config.rs232_product.VANLOXX)
        {
            str ="";
        }
        else if(product == RS232Config.rs232_product.TRANSP_ELB_LOCK)
        {
            str ="";
        }
        else if(product == RS232Config.rs232_product.TRANSPARENT)
        {
            str ="";
        }

        return str;
    }

    /**
     * Rebuilds a signal list for the cargo-lift signals, taken from
     * CAN2Config.requiredSignalNamesBCL: all of them are removed, and when addBcl is true they are
     * appended in array order. Example: current "a,s1" with required {s1,s2} gives "a,s1,s2" when
     * adding and "a" when removing.
     */
    private static String buildNewCan2SignalListStringBAER_CL(String oldAddDis, String currentAddDis, boolean addBcl)
    {
        String[] BCL_reuired_signals = CAN2Config.requiredSignalNamesBCL;

        String ret_msg_add_dis = "";
        // The request's current list wins over the OBU's old list.
        if(currentAddDis == null && oldAddDis != null)
        {
            currentAddDis = oldAddDis;
        }

        if(currentAddDis != null)
        {
                ret_msg_add_dis = removeSignalsFromListString(currentAddDis,BCL_reuired_signals);
        }

        // A null or empty required set appends nothing.
        if(addBcl == true && BCL_reuired_signals!= null && BCL_reuired_signals.length > 0)
        {
            for(String can2_signal_id: BCL_reuired_signals)
            {
                ret_msg_add_dis += ((ret_msg_add_dis.length() == 0)?"":",") + can2_signal_id;
            }
        }

        return ret_msg_add_dis;
    }

    /**
     * Returns the comma list without the given ids, joined with plain commas and with spaces
     * around commas trimmed. The order and any duplicates of the kept ids stay. Example: "a, b ,c"
     * without {b} gives "a,c".
     */
    private static String removeSignalsFromListString(String addDisString, String [] signal_ids_to_remove )
    {
        String[] currentSignalList = (addDisString != null)?addDisString.split("\\s*,\\s*"):null;
        String ret_msg_add_dis = "";

        // A null or empty list, or a null or empty id array, gives an empty string rather than the
        // original text. Null entries in the id array are ignored.
        if(currentSignalList != null && currentSignalList.length > 0 && signal_ids_to_remove!= null && signal_ids_to_remove.length > 0)
        {
            for(String signal_id : currentSignalList)
            {
                boolean remove_signal = false;
                for(String can2_signal_id: signal_ids_to_remove)
                {
                    if(can2_signal_id == null)
                    {
                        continue;
                    }
                    if(signal_id.equals(can2_signal_id))
                    {
                        remove_signal = true;
                        break;
                    }
                }

                if(!remove_signal)
                {
                    ret_msg_add_dis += ((ret_msg_add_dis.length() == 0)?"":",") + signal_id;
                }
            }
        }
        return ret_msg_add_dis;
    }

    /**
     * Rebuilds p_MOMsgAddMod3DIs for CAN2. Each of the four refrigeration signals is removed, and
     * the one matching the type is appended: plain types use an Id30 signal and the W_TRAILER
     * variants an Id32 signal. NONE, null or any other type only removes.
     */
    private static String buildNewCan2SignalListString(String oldAddDis, String currentAddDis,CAN2Config.can2_type frigoblockType)
    {
        final String NO_CAN_2_SIGNAL = null;
        final String FB_FK13_Id32_Signal_String  = "arr_FrigoblockFk13Id32" ;
        final String FB_FK13_Id30_Signal_String  = "arr_FrigoblockFk13Id30" ;
        final String FB_FK25_FK35I_Id32_Signal_String  = "arr_FrigoblockFk25i35iId32" ;
        final String FB_FK25_FK35I_Id30_Signal_String  = "arr_FrigoblockFk25i35iId30" ;

        String can2_signal = NO_CAN_2_SIGNAL;
        if(frigoblockType == CAN2Config.can2_type.FB_FK13)
        {
            can2_signal = FB_FK13_Id30_Signal_String;
        }
        else if(frigoblockType == CAN2Config.can2_type.FB_FK25_FK35I)
        {
            can2_signal = FB_FK25_FK35I_Id30_Signal_String;
        }
        else if(frigoblockType == CAN2Config.can2_type.FB_FK13_W_TRAILER)
        {
            can2_signal = FB_FK13_Id32_Signal_String;
        }
        else if(frigoblockType == CAN2Config.can2_type.FB_FK25_FK35I_W_TRAILER)
        {
            can2_signal = FB_FK25_FK35I_Id32_Signal_String;
        }

        // All four signals are removed whatever the new type, so switching types never leaves two
        // refrigeration signals in the list.
        String[] FK_signals= new String[]{FB_FK13_Id30_Signal_String,FB_FK25_FK35I_Id30_Signal_String,
                                          FB_FK13_Id32_Signal_String,FB_FK25_FK35I_Id32_Signal_String};

        String ret_msg_add_dis = "";
        // The request's current list wins over the OBU's old list.
        if(currentAddDis == null && oldAddDis != null)
        {
            currentAddDis = oldAddDis;
        }

        if(currentAddDis != null)
        {
            ret_msg_add_dis = removeSignalsFromListString(currentAddDis,FK_signals);
        }

        // When a signal is appended, a comma is added only if the kept list is non-empty and does
        // not already end in one.
        if(can2_signal != null)
        {
            if(ret_msg_add_dis.length() > 0)
            {
                if(!ret_msg_add_dis.endsWith(","))
                {
                    ret_msg_add_dis += ",";
                }
            }
            ret_msg_add_dis += can2_signal;
        }

        return ret_msg_add_dis;
    }

    /**
     * Builds the exchange record "SN:serial,LIC:plate,TIME:seconds,STATE:REQ". User values
     * override the OBU's old serial and plate.
     */
    private static String buildObuExchangedParamValue(InstallConfig installConfigNew, InstallConfig installConfigOld, Long installDate)
    {
        String serialNrOld = installConfigOld.getSerialNrOld();
        String licPlateOld = installConfigOld.getLicPlateOld();
        boolean exchangeInfoSet = false;
        // At least one user value must be present, or null is returned.
        if(installConfigNew.getSerialNrOld() != null)
        {
            serialNrOld = installConfigNew.getSerialNrOld();
            exchangeInfoSet = true;
        }
        if(installConfigNew.getLicPlateOld() != null)
        {
            licPlateOld = installConfigNew.getLicPlateOld();
            exchangeInfoSet = true;
        }

        if(exchangeInfoSet)
        {
            String exchangeInfo = "SN:" + ((serialNrOld == null) ? "" : serialNrOld) + ",";
            exchangeInfo += "LIC:" + ((licPlateOld == null) ? "" : licPlateOld) + ",";
            // installDate is in milliseconds and is divided by 1000; for example 5000 gives
            // TIME:5.
            exchangeInfo += "TIME:" + Long.toString(installDate.longValue() / 1000L) + ",";
            return exchangeInfo + "STATE:REQ";
        }
        return null;
    }

    /**
     * Install text field: a null user value, or one equal to the OBU's, keeps the OBU's value
     * (empty when that is null). A different user value, even an empty one, replaces it. Example:
     * user "" over OBU "x" gives ""; user null over OBU null gives "".
     */
    private static String selectInstallInfoFieldValue(String newValue, String oldValue)
    {
        if(newValue == null || newValue.equals(oldValue))
        {
            newValue = (oldValue != null) ? oldValue : "";
        }
        return newValue;
    }

    /**
     * Vehicle type as its enum name, user first, then OBU; NONE counts as unset on both sides, and
     * with nothing set the result is an empty string.
     */
    private static String selectInstallInfoFieldValue(InstallConfig.vehicle_type newValue, InstallConfig.vehicle_type oldValue)
    {
        if(newValue != null && newValue != InstallConfig.vehicle_type.NONE)
        {
            return newValue.toString();
        }
        return (oldValue != null && oldValue != InstallConfig.vehicle_type.NONE) ? oldValue.toString() : "";
    }

    /**
     * Integer field as text, user first, then OBU, else empty.
     */
    private static String selectInstallInfoFieldValue(Integer newValue, Integer oldValue)
    {
        if(newValue != null)
        {
            return newValue.toString();
        }
        return (oldValue != null) ? oldValue.toString() : "";
    }

    /**
     * Builds p_maint_install as "NAME:n,DATE:d,CUSTOMER:c,JOB:j", with each field chosen by
     * selectInstallInfoFieldValue.
     */
    private static String buildInstallInfoParamValue(InstallConfig installConfigNew, InstallConfig installConfigOld)
    {
        String installInfo = "NAME:" + selectInstallInfoFieldValue(installConfigNew.getName(), installConfigOld.getName()) + ",";
        installInfo += "DATE:" + selectInstallInfoFieldValue(installConfigNew.getDate(), installConfigOld.getDate()) + ",";
        installInfo += "CUSTOMER:" + selectInstallInfoFieldValue(installConfigNew.getCustomer(), installConfigOld.getCustomer()) + ",";
        return installInfo + "JOB:" + selectInstallInfoFieldValue(installConfigNew.getJob(), installConfigOld.getJob());
    }

    /**
     * VIN is left out in a full write. GW_BASIC caps the value at 169 characters by cutting its
     * end, normally the comment. For example, with a 60-character prefix up to and including "COMMENT:", the comment
     * keeps 109 characters.
     */
    private static String buildInstallVehicleInfoParamValue(InstallConfig installConfigNew, InstallConfig installConfigOld, boolean fullparamlistwrite, OBU.OBUType obuType)
    {
        // Example changed-only value: "VIN:v,TYPE:t,AXLES:3,LOCATION:l,COMMENT:c"; a full write
        // starts at TYPE:.
        String vehicleInfo = (!fullparamlistwrite ? "VIN:" + selectInstallInfoFieldValue(installConfigNew.getVin(), installConfigOld.getVin()) + "," : "");
        vehicleInfo += "TYPE:" + selectInstallInfoFieldValue(installConfigNew.getType(), installConfigOld.getType()) + ",";
        vehicleInfo += "AXLES:" + selectInstallInfoFieldValue(installConfigNew.getNumAxles(), installConfigOld.getNumAxles()) + ",";
        vehicleInfo += "LOCATION:" + selectInstallInfoFieldValue(installConfigNew.getLocation(), installConfigOld.getLocation()) + ",";
        String comment = selectInstallInfoFieldValue(installConfigNew.getInstallComment(), installConfigOld.getInstallComment());

        //GW basic: value is limited to 169 characters -> shorten the comment
        if(obuType == OBU.OBUType.GW_BASIC && (vehicleInfo + "COMMENT:" + comment).length() > 169)
        {
            return (vehicleInfo + "COMMENT:" + comment).substring(0, 169);
        }
        return vehicleInfo + "COMMENT:" + comment;
    }

    /**
     * Rewrites p_MOMsgAddDIs for the DTC signal. Both its name and the code ObuSignalNameHelper
     * gives for it are removed; on TRUE the name is appended for GW_PRO, or the code for GW_BASIC.
     * Does nothing when the flag or model is null.
     */
    private static void updateAddDis4EbsWabcoDtcs(FvDataList paramLst, String oldAddDis, Boolean enaWabcoDTcs, OBU.OBUType obuModel)
    {
        if(paramLst != null && obuModel != null && enaWabcoDTcs != null)
        {
            final String WABCO_DTCS_SIGNAL_NAME = "int_EbsWabDtcLisCurTim";
            // Removing both spellings means a list that held either form ends up with exactly one
            // current form.
            String[] wabco_dtcs_signal_ids= new String[]{WABCO_DTCS_SIGNAL_NAME,
                    ObuSignalNameHelper.getObuSignalCodeFromSignalName(WABCO_DTCS_SIGNAL_NAME)};

            String newAddDis = "";
            // The request's existing item is the base; otherwise oldAddDis, and a null oldAddDis
            // gives an empty base.
            IFvData item = paramLst.findItem("p_MOMsgAddDIs");
            if(item == null)
            {
                newAddDis = removeSignalsFromListString(oldAddDis,wabco_dtcs_signal_ids);
            }
            else
            {
                newAddDis = removeSignalsFromListString(paramLst.getItem("p_MOMsgAddDIs").getValue(),wabco_dtcs_signal_ids);
            }

            // FALSE only removes the signal, which leaves the rest of the list unchanged.
            if(enaWabcoDTcs == Boolean.TRUE)
            {
                if(obuModel == OBU.OBUType.GW_PRO)
                {
                    newAddDis += (newAddDis.length() == 0)?"":",";
                    newAddDis += WABCO_DTCS_SIGNAL_NAME;
                }
                else if(obuModel == OBU.OBUType.GW_BASIC)
                {
                    newAddDis += (newAddDis.length() == 0)?"":",";
                    newAddDis += ObuSignalNameHelper.getObuSignalCodeFromSignalName(WABCO_DTCS_SIGNAL_NAME);
                }
            }

            // The item is replaced rather than inserted again when it already exists.
            if(item == null)
            {
                paramLst.insertItem(new FvDataString("p_MOMsgAddDIs", newAddDis));
            }
            else
            {
                paramLst.replaceItem("p_MOMsgAddDIs",new FvDataString("p_MOMsgAddDIs", newAddDis));
            }
        }
    }

    /**
     * Disables one tire position by writing sensor position 0; the caller builds the position
     * suffix, for example "08" for axle 0.
     */
    private static void disableAllTireParams(FvDataList paramLst,String curPosIndex, boolean disableAll)
    {
        paramLst.insertItem(new FvDataLong("p_SensorPosition" + curPosIndex,new Long(0))); //invalid position -> tpms internal sensor disabled
    }

    //handling of the wabco DTCs and the tpms/ebs data transmission type
    private static void addEbsExtendedFunctionParams2ConfigIfRequired(FvDataList paramLst,boolean isWriteAll, EBSConfig ebsConfigNew, EBSConfig ebsConfigOld, OBU.OBUType obuModel,TPMSConfig tpmsConfigUser, TPMSConfig tpmsConfigObu)
    {
        // Decides the DTC flag and the TPMS data transmission type to pack into the
        // extended-function parameter; null means leave that part alone. The configs must be
        // non-null, which addEbsParams2Config ensures.
        Boolean ebsEnaWabcoField = null;
        TPMSConfig.ebsDataTransType ebsTpmsTransmTypeResultConfig = null;
        if (isWriteAll)
        {
            // Full write: the DTC flag comes from the user first, then the OBU.
            ebsEnaWabcoField = (ebsConfigNew.isWabcoDtcsEnabled() != null) ? ebsConfigNew.isWabcoDtcsEnabled() : ebsConfigOld.isWabcoDtcsEnabled();
            if (tpmsConfigUser.isActivated != null || tpmsConfigObu.isActivated != null)
            {
                // The transmission type is taken only when either TPMS side has an activation
                // value: the user's if it differs from the OBU's, else the OBU's.
                ebsTpmsTransmTypeResultConfig = (tpmsConfigUser.getEbsDataTransmissionType() != null && (tpmsConfigUser.getEbsDataTransmissionType() != tpmsConfigObu.getEbsDataTransmissionType())) ?
                        tpmsConfigUser.getEbsDataTransmissionType() : tpmsConfigObu.getEbsDataTransmissionType();
            }
        }
        else
        {
            // Changed-only: the first flag is true when the OBU is configured for the EBS type
            // checked here, or for an auto mode that detected that type. The second is true when
            // the user configures a specific other type.
            boolean currentEbsTypeOnObuIsWabco = ((ebsConfigOld.getTypeConfigured() == EBSConfig.ebsType.WABCO_TEBS_E) || ((ebsConfigOld.getTypeConfigured() == EBSConfig.ebsType.AUTO_ONCE || ebsConfigOld.getTypeConfigured() == EBSConfig.ebsType.AUTO_ALWAYS) && (ebsConfigOld.getTypeDetected() == EBSConfig.ebsType.WABCO_TEBS_E)));
            boolean ebsUserSetIsNotWabco = ((ebsConfigNew.getTypeConfigured() != null && ebsConfigNew.getTypeConfigured() != EBSConfig.ebsType.NONE) && ebsConfigNew.getTypeConfigured() != EBSConfig.ebsType.WABCO_TEBS_E);
            if (ebsConfigNew.isWabcoDtcsEnabled() != null || (currentEbsTypeOnObuIsWabco && ebsUserSetIsNotWabco))
            {
                // Moving the OBU off that type forces the DTC flag off.
                if (currentEbsTypeOnObuIsWabco && ebsUserSetIsNotWabco)
                {
                    ebsEnaWabcoField = Boolean.FALSE;
                }
                else if (ebsConfigNew.getTypeConfigured() == EBSConfig.ebsType.WABCO_TEBS_E ||
                        ((ebsConfigNew.getTypeConfigured() == null || ebsConfigNew.getTypeConfigured() == EBSConfig.ebsType.NONE) && currentEbsTypeOnObuIsWabco))
                {
                    // Otherwise the user's DTC flag is used only when the user selects that type,
                    // or selects none while the OBU already uses it; for any other type it is
                    // ignored.
                    ebsEnaWabcoField = ebsConfigNew.isWabcoDtcsEnabled();
                }
            }

            // The transmission type is written only when a TPMS change is detected and the user's
            // type differs from the OBU's.
            if (tpmsConfigObu.isChangeDetected(tpmsConfigUser) == true)
            {
                if (tpmsConfigUser.getEbsDataTransmissionType() != null && tpmsConfigUser.getEbsDataTransmissionType() != tpmsConfigObu.getEbsDataTransmissionType())
                {
                    ebsTpmsTransmTypeResultConfig = tpmsConfigUser.getEbsDataTransmissionType();
                }
            }
        }

        if (ebsEnaWabcoField != null || ebsTpmsTransmTypeResultConfig != null)
        {
            // In a changed-only write the OBU's current packed value is the base, so bits not
            // being changed keep their values.
            addEbsExtendedFunctionParam2Config(paramLst, ebsConfigOld.getEbsExtObuValue(), ebsEnaWabcoField, ebsTpmsTransmTypeResultConfig, obuModel, isWriteAll);

            //Wabco DTC apply...
            if (ebsEnaWabcoField != null)
            {
                // A full write passes no OBU signal list, so the DTC list update starts from the
                // request's p_MOMsgAddDIs or from empty.
                updateAddDis4EbsWabcoDtcs(paramLst, isWriteAll ? null : ebsConfigOld.getAddDis(), ebsEnaWabcoField, obuModel);
            }

        }
    }

    /**
     * Writes the packed extended-function value under the model's parameter name; other models
     * write nothing. Bit 0 is the DTC flag and bits 24 and up hold a transmission type code from 1
     * to 4.
     */
    private static void addEbsExtendedFunctionParam2Config(FvDataList paramLst, Long ebsParamValueOld, Boolean ebsEnaWabcoField, TPMSConfig.ebsDataTransType ebsTpmsTransmTypeField, OBU.OBUType obuModel, boolean isWriteAll )
    {
        //update config table entry
        String paramName = null;
        if(obuModel == OBU.OBUType.GW_PRO)
        {
            paramName = "p_EbsExtendedFunctionActivation";
        }
        else if(obuModel == OBU.OBUType.GW_BASIC)
        {
            paramName = "p_EbsExtFuncActiv";
        }

        if(paramLst != null && paramName != null && (ebsEnaWabcoField != null || ebsTpmsTransmTypeField != null))
        {
            // A full write starts from 0, a changed-only write from the OBU's value.
            long ebsParamNewValue = (ebsParamValueOld == null || isWriteAll) ?0:ebsParamValueOld.longValue();

            if(ebsEnaWabcoField != null)
            {
                // Clears bit 0 (and, because the mask is a long, bits 32 and up) before setting it
                // from the flag.
                ebsParamNewValue &= 0xFFFFFFFEL;
                ebsParamNewValue |= ((ebsEnaWabcoField == Boolean.TRUE)?0x1:0x0);
            }

            if(ebsTpmsTransmTypeField != null)
            {
                // A new transmission type keeps only bits 0 to 23, then ORs in its code at bit 24.
                // Example: OBU value 0x05000001, DTC off and code 2 give 0x05000000, then
                // 0x000000, then 0x02000000.
                ebsParamNewValue &= 0xFFFFFFL;
                //transmission type + mask
                long addBitsValue = 0;
                // A type not listed here leaves the code bits at 0.
                if(ebsTpmsTransmTypeField == TPMSConfig.ebsDataTransType.UN_ECE_R141)
                {
                    addBitsValue = 0x01000000;
                }
                else if(ebsTpmsTransmTypeField == TPMSConfig.ebsDataTransType.KNORR)
                {
                    addBitsValue = 0x02000000;
                }
                else if(ebsTpmsTransmTypeField == TPMSConfig.ebsDataTransType.AIRSAVE)
                {
                    addBitsValue = 0x03000000;
                }
                else if(ebsTpmsTransmTypeField == TPMSConfig.ebsDataTransType.AIRSAVE_CUSTOM)
                {
                    addBitsValue = 0x04000000;
                }

                ebsParamNewValue |= addBitsValue;
            }

            paramLst.insertItem(new FvDataLong(paramName, ebsParamNewValue));
        }
    }


    /**
     * Writes p_TpmsType and rebuilds p_MOMsgAddMod2DIs. IDEM_TPMS writes idem, EBS_PROVIDED
     * ebs_provided, NONE none, and null an empty type. Example: old "a,arr_TpmsTireIntern" with
     * EBS_PROVIDED and single tires gives "a,grp_TpmsTire11IvtmSingle".
     */
    private static void addTpmsTypeParams2Config(FvDataList paramLst, TPMSConfig.tpmsType tpmsType,boolean currentTWValue,String oldSingalList)
    {
        if(paramLst != null )
        {
            final String ebs_provided_Signal_String_TW = "grp_TpmsTire12IvtmTwin";
            final String ebs_provided_Signal_String_SW  = "grp_TpmsTire11IvtmSingle";
            final String idem_Signal_String  = "arr_TpmsTireIntern" ;

            // The three TPMS signals are removed from the old list so that only the one for the
            // new type remains.
            String[] tpms_signals= new String[]{ebs_provided_Signal_String_TW,ebs_provided_Signal_String_SW,idem_Signal_String};

            String currentSignalListString = "";
            // A null old list starts empty; spaces around commas are trimmed by the split.
            if(oldSingalList != null)
            {
                //keep all signals except the tpms ones
                ArrayList<String> oldSignalArrayList = new ArrayList<String>(Arrays.asList(oldSingalList.split("\\s*,\\s*")));
                for(String curSignalValue : oldSignalArrayList)
                {
                    boolean isTpmsSignal = false;
                    for (String vs_tpms: tpms_signals)
                    {
                        if(curSignalValue.equals(vs_tpms))
                        {
                            isTpmsSignal = true;
                            break;
                        }
                    }
                    if(!isTpmsSignal)
                    {
                        currentSignalListString += ((currentSignalListString.length() > 0) ? "," : "") + curSignalValue;
                    }
                }
            }

            if(tpmsType == TPMSConfig.tpmsType.IDEM_TPMS)
            {
                paramLst.insertItem(new FvDataString("p_TpmsType","idem"));
                currentSignalListString += (currentSignalListString.length() > 0)?",":"";
                currentSignalListString += idem_Signal_String;
            }
            else
            {
                // EBS_PROVIDED picks the twin or single signal from currentTWValue.
                if(tpmsType == TPMSConfig.tpmsType.EBS_PROVIDED)
                {
                    paramLst.insertItem(new FvDataString("p_TpmsType","ebs_provided"));

                    currentSignalListString += (currentSignalListString.length() > 0)?",":"";
                    currentSignalListString += currentTWValue?ebs_provided_Signal_String_TW:ebs_provided_Signal_String_SW;
                }
                else if(tpmsType == TPMSConfig.tpmsType.NONE)
                {
                    paramLst.insertItem(new FvDataString("p_TpmsType","none"));
                }
                else
                {
                    paramLst.insertItem(new FvDataString("p_TpmsType",""));
                }
            }
            // The signal list is written for every type, so NONE or null leaves only the kept
            // non-TPMS signals.
            paramLst.insertItem(new FvDataString("p_MOMsgAddMod2DIs",currentSignalListString));
        }
    }

    /**
     * Truck id settings consist only of the BLE scan mode.
     */
    private static void addTruckIdParams2Config(FvDataList paramLst,boolean writeAll, GWProConfigCategories userConfigVals, GWProConfigCategories obuConfigVals, OBU.OBUType obuModel)
    {
        addBleScanParam2Config(paramLst,writeAll,userConfigVals,obuConfigVals,obuModel);
    }

    /**
     * Writes one input's parameter when its function or Bluetooth sensor changed, or always in a
     * full write.
     */
    private static void addInOutParamChanges2Config(FvDataList paramLst, InOutConfig inOutConfigNew, InOutConfig inOutConfigOld,InOutConfig.InOutId inOutId,boolean isWriteAll,boolean disableAllInOuts)
    {
        if(paramLst != null && inOutConfigNew != null && inOutConfigOld != null && inOutId != null)
        {
            InOutConfig.InOutFunction newInOutFunction = inOutConfigNew.getInOutFunction(inOutId);
            InOutConfig.InOutFunction oldInOutFunction = inOutConfigOld.getInOutFunction(inOutId);

            boolean airsaveChange = false;
            // A full write starts with the change flag set, so every input with a resolved
            // function is written.
            boolean inOutParamChange = isWriteAll;
            // Function resolution: NONE when the category is being deactivated and the input had a
            // function; the user's when it differs from the OBU's; otherwise the OBU's.
            if(disableAllInOuts && oldInOutFunction != null && oldInOutFunction != InOutConfig.InOutFunction.NONE)
            {
                newInOutFunction = InOutConfig.InOutFunction.NONE;
                airsaveChange = (oldInOutFunction == InOutConfig.InOutFunction.AIRSAVE) ? true : false;
                inOutParamChange = true;
            }
            else if(newInOutFunction != null && newInOutFunction != oldInOutFunction)
            {
                // airsaveChange marks a change to or from AIRSAVE, which also rewrites the
                // DIG_IN_1 frequency signals.
                airsaveChange = (newInOutFunction == InOutConfig.InOutFunction.AIRSAVE || oldInOutFunction == InOutConfig.InOutFunction.AIRSAVE) ? true : false;
                inOutParamChange = true;
            }
            else
            {
                newInOutFunction = oldInOutFunction; //keep the current active option
            }

            //Text to OBU parameter value translation
            String oBUParamValue = translateInOutFunction2ObuParam(newInOutFunction);

            String inOutBtSignalName = null;
            String inOutBtSensorName = null;

            // Bluetooth inputs also carry signal and sensor names. A full write sends both as
            // NONE, for example "NONE,NONE,IGNITION".
            if(InOutConfig.isBtSensorId(inOutId))
            {
                inOutBtSignalName = "NONE";
                inOutBtSensorName = "NONE";
                if (isWriteAll == false)
                {
                    boolean forceBleValueOverride = false;
                    InOutSensor boleConfig = inOutConfigNew.getBtSensorById(inOutId);
                    InOutSensor boleConfigOld = inOutConfigOld.getBtSensorById(inOutId);

                    // Forced override: on deactivation with a named OBU sensor, or when this port
                    // has no user sensor but the OBU's sensor name now sits on another port, the
                    // port gets signal and sensor NONE.
                    if(disableAllInOuts && boleConfigOld != null && boleConfigOld.getSensorName() != null)
                    {
                        forceBleValueOverride = true;
                    }
                    else if (boleConfig == null && boleConfigOld != null && boleConfigOld.getSensorName() != null && boleConfigOld.getSensorName().length() > 0)
                    {
                        //no bt sensor given for this port -> check if the sensor was moved to another port
                        boleConfig = inOutConfigNew.getBtSensorByName(boleConfigOld.getSensorName());
                        // A sensor found on this same port, or one without an id, does not count
                        // as moved.
                        if (boleConfig == null || boleConfig.getId() == null || boleConfig.getId() == inOutId)
                        {
                            boleConfig = null;
                        }
                        else
                        {
                            forceBleValueOverride = true;
                        }
                    }

                    // With no override, the OBU's sensor supplies the sensor name unless the
                    // user's signal replaces it below.
                    InOutSensor sensorNameSource = boleConfigOld;
                    if(forceBleValueOverride)
                    {
                        inOutBtSignalName = "NONE";
                        sensorNameSource = null;
                        inOutParamChange = true;
                    }
                    else
                    {
                        // Otherwise a new non-empty user signal name replaces the OBU's and brings
                        // the user sensor's name; else the OBU's signal name (NONE if empty) and
                        // sensor name stay.
                        String newSignalName = (boleConfig != null && boleConfig.getSignalName() != null && boleConfig.getSignalName().length() > 0) ? boleConfig.getSignalName() : null;
                        String oldSignalName = (boleConfigOld != null && boleConfigOld.getSignalName() != null && boleConfigOld.getSignalName().length() > 0) ? boleConfigOld.getSignalName() : "NONE";
                        if (newSignalName == null || newSignalName.equals(oldSignalName))
                        {
                            inOutBtSignalName = oldSignalName;
                        }
                        else
                        {
                            inOutBtSignalName = newSignalName;
                            sensorNameSource = boleConfig;
                            inOutParamChange = true;
                        }
                    }

                    if(sensorNameSource != null)
                    {
                        // An empty sensor name falls back to the signal name. Example: user signal
                        // S2 with no sensor name, on a port with OBU signal S1, gives
                        // "S2,S2,function".
                        inOutBtSensorName = (sensorNameSource.getSensorName() != null && sensorNameSource.getSensorName().length() > 0) ? sensorNameSource.getSensorName() : inOutBtSignalName;
                    }
                }
            }

            // A null function (unset on both sides) or no detected change writes nothing for this
            // input.
            if(newInOutFunction == null || inOutParamChange == false){
                return; // no action required here. return...
            }

            Long param2WriteOnOPrewake = null;

            switch(inOutId)
            {
                case DIG_IN_1:
                {
                    paramLst.insertItem(new FvDataString("p_HwDigital_1",oBUParamValue));

                    if(airsaveChange == true && isWriteAll == false)
                    {
                        addAirSaveParamChange2Config(paramLst,InOutConfig.InOutId.DIG_IN_1,newInOutFunction,inOutConfigOld.getAddDIs());
                    }

                    // DIG_IN_1 also controls p_OperWakeIns: a function other than AIRSAVE and NONE
                    // needs 1, while AIRSAVE or NONE need 0. The value is written only when the
                    // OBU does not already hold it. Example: IGNITION with the OBU at 0 writes 1;
                    // AIRSAVE with the OBU at 0 writes nothing.
                    boolean caseWake2Activate = (newInOutFunction != InOutConfig.InOutFunction.AIRSAVE) && (newInOutFunction != InOutConfig.InOutFunction.NONE) && (inOutConfigOld.getOperWakeIns() == null || inOutConfigOld.getOperWakeIns().longValue() != 1);
                    boolean caseWake2Deactivate = ((newInOutFunction == InOutConfig.InOutFunction.AIRSAVE) || (newInOutFunction == InOutConfig.InOutFunction.NONE)) && (inOutConfigOld.getOperWakeIns() == null || inOutConfigOld.getOperWakeIns().longValue() != 0);

                    if(caseWake2Activate)
                    {
                        param2WriteOnOPrewake = 1L;
                    }
                    else if(caseWake2Deactivate)
                    {
                        param2WriteOnOPrewake = 0L;
                    }

                    if(param2WriteOnOPrewake != null)
                    {
                        paramLst.insertItem(new FvDataLong("p_OperWakeIns",param2WriteOnOPrewake));
                    }
                }
                break;

                case DIG_IN_2:
                {
                    paramLst.insertItem(new FvDataString("p_HwDigital_2",oBUParamValue));
                }
                break;

                case DIG_IN_OUT_3:
                {
                    // Input 3 also switches the digital output: p_DigOut1Active is 1 for DIG_OUT
                    // and DOOR_LOCK and 0 for every other function.
                    if( newInOutFunction == InOutConfig.InOutFunction.DIG_OUT ||
                    newInOutFunction == InOutConfig.InOutFunction.DOOR_LOCK) //enable digital out according to function
                    {
                        paramLst.insertItem(new FvDataString("p_HwDigital_3",oBUParamValue));
                        paramLst.insertItem(new FvDataLong("p_DigOut1Active",1));
                    }
                    else
                    {
                        paramLst.insertItem(new FvDataString("p_HwDigital_3",oBUParamValue));
                        paramLst.insertItem(new FvDataLong("p_DigOut1Active",0));
                    }
                }
                break;

                case DIG_IN_4:
                {
                    paramLst.insertItem(new FvDataString("p_HwDigital_4",oBUParamValue));
                }
                break;

                case ANA_IN_1:
                {
                    paramLst.insertItem(new FvDataString("p_HwAnalog_1",oBUParamValue));
                }
                break;

                // Bluetooth values are "signal,sensor,function".
                case BT_IN_1:
                {
                    paramLst.insertItem(new FvDataString("p_bleDigital_1",inOutBtSignalName + "," + inOutBtSensorName + "," + oBUParamValue));
                }
                break;

                case BT_IN_2:
                {
                    paramLst.insertItem(new FvDataString("p_bleDigital_2",inOutBtSignalName + "," + inOutBtSensorName + "," + oBUParamValue));
                }
                break;

                case BT_IN_3:
                {
                    paramLst.insertItem(new FvDataString("p_bleDigital_3",inOutBtSignalName + "," + inOutBtSensorName + "," + oBUParamValue));
                }
                break;

                case BT_IN_4:
                {
                    paramLst.insertItem(new FvDataString("p_bleDigital_4",inOutBtSignalName + "," + inOutBtSensorName + "," + oBUParamValue));
                }
                break;

                default:
                {
                }
                break;
            }
        }
    }

    /**
     * Updates the frequency signals in p_MOMsgAddDIs for DIG_IN_1 or DIG_IN_2; other ids do
     * nothing.
     */
    private static void addAirSaveParamChange2Config(FvDataList paramLst, InOutConfig.InOutId inOutId,InOutConfig.InOutFunction inOutFunction, String oldAddDis)
    {
        if(paramLst != null && (inOutId == InOutConfig.InOutId.DIG_IN_1 || inOutId == InOutConfig.InOutId.DIG_IN_2))
        {
            // The request's value is the base when present, else the OBU's list.
            IFvData item = paramLst.getItem("p_MOMsgAddDIs");
            if(item == null)
            {
                paramLst.insertItem(new FvDataString("p_MOMsgAddDIs", buildNewAirSaveSignalList(inOutId,inOutFunction, oldAddDis)));
            }
            else
            {
                paramLst.replaceItem("p_MOMsgAddDIs",new FvDataString("p_MOMsgAddDIs", buildNewAirSaveSignalList(inOutId,inOutFunction, item.getValue())));
            }
        }
    }

    /**
     * Removes the input's two frequency signals and appends them again when the function is
     * AIRSAVE; other inputs return the list unchanged. Example: "a,hw_In1Freq" for DIG_IN_1 gives
     * "a,hw_In1Freq,hw_In1FreqWarning" with AIRSAVE and "a" with any other function.
     */
    private static String buildNewAirSaveSignalList(InOutConfig.InOutId inOutId, InOutConfig.InOutFunction inOutFunction, String oldAddDis)
    {
        String[] airsave_signals = null;
        if(inOutId == InOutConfig.InOutId.DIG_IN_1)
        {
            airsave_signals= new String[]{"hw_In1Freq","hw_In1FreqWarning"};
        }
        else if(inOutId == InOutConfig.InOutId.DIG_IN_2)
        {
            airsave_signals= new String[]{"hw_In2Freq","hw_In2FreqWarning"};
        }
        else
        {
            return 	(oldAddDis != null) ? oldAddDis: "";  //leave all unchanged if not supported digital in
        }

        String ret_msg_add_dis = "";
        if(oldAddDis != null)
        {
            ret_msg_add_dis = removeSignalsFromListString(oldAddDis,airsave_signals);
        }

        if(inOutFunction == InOutConfig.InOutFunction.AIRSAVE)
        {
            for(String powerup_signal_id: airsave_signals)
            {
                ret_msg_add_dis += ((ret_msg_add_dis.length() == 0)?"":",") + powerup_signal_id;
            }
        }

        return ret_msg_add_dis;
    }

    /**
     * Maps each input function to the text the OBU expects; null gives null and any unlisted value
     * gives UNKOWN.
     */
    private static String translateInOutFunction2ObuParam(InOutConfig.InOutFunction inOutFunction)
    {
        if(inOutFunction == null)
        {
            return null;
        }

        switch(inOutFunction)
        {
            case NONE:
                return "NONE";
            case POWER_SUPPLY:
                return "STROMVERSORGUNG";
            case REFRIG_UNIT:
                return "REEFER";
            case REFRIG_UNIT_INV:
                return "REEFER_INV";
            case IGNITION:
                return "IGNITION";
            case IGNITION_INV:
                return "IGNITION_INV";
            case DOOR_STATE:
                return "DOOR";
            case DOOR_STATE_INV:
                return "DOOR_INV";
            case DOOR_STATE_2:
                return "DOOR2";
            case DOOR_STATE_2_INV:
                return "DOOR2_INV";
            case DOOR_STATE_3:
                return "DOOR3";
            case DOOR_STATE_3_INV:
                return "DOOR3_INV";
            case FUEL_RESERVE:
                return "FUEL";
            case FUEL_RESERVE_INV:
                return "FUEL_INV";
            case COUPLING:
                return "COUPLING";
            case COUPLING_INV:
                return "COUPLING_INV";
            case LAMP:
                return "LAMP";
            case LAMP_INV:
                return "LAMP_INV";
            case DEFROST:
                return "DEFROST";
            case DEFROST_INV:
                return "DEFROST_INV";
            case BVALVE:
                return "BVALVE";
            case BVALVE_INV:
                return "BVALVE_INV";
            case DCOVER:
                return "DCOVER";
            case DCOVER_INV:
                return "DCOVER_INV";
            case PANIC_BUTTON:
                return "PANIC_BUTTON";
            case PANIC_BUTTON_INV:
                return "PANIC_BUTTON_INV";
            case DOOR_LOCK:
                return "DOOR_LOCK";
            case DIG_OUT:
                return "DIG_OUT";
            case AIRSAVE:
                return "AIRSAVE";
            case FUEL_STD:
                return "FUEL_STD";
            case FUEL_RESIST:
                return "FUEL_RESIST";
            case FUEL_SCB:
                return "FUEL_SCB";
            case FUEL_SCB_NEW:
                return "FUEL_SCB_NEW";
            case FUEL_SCB_TVX:
                return "FUEL_SCB_TVX";
            case FUEL_KRO_CAR:
                return "FUEL_KRO_CAR";
            case FUEL_KRO_NEW:
                return "FUEL_KRO_NEW";
            case FUEL_THERMOK:
                return "FUEL_THERMOK";
            case FUEL_LAMBE:
                return "FUEL_LAMBE";
            case FUEL_JTF1:
                return "FUEL_JTF1";
            case FUEL_TVX_CAR245:
                return "FUEL_TVX_CAR245";
            case FUEL_TVX_ULTRA:
                return "FUEL_TVX_ULTRA";
            case FUEL_WIESEN:
                return "FUEL_WIESEN";
            case FUEL_CARRIER190:
                return "FUEL_CARRIER190";
            default:
                return "UNKOWN";
        }
    }

    /**
     * Writes p_mod_BLE at most once per list. A full write always sends it; a changed-only write
     * sends it only when the active value of any of the three categories changed. If a category is
     * missing on either side, or p_mod_BLE is already present, the method returns without writing.
     */
    private static void addBleScanParam2Config(FvDataList paramLst,boolean isWriteAll, GWProConfigCategories userConfigVals, GWProConfigCategories obuConfigVals, OBU.OBUType obuModel)
    {
        if(userConfigVals == null ||
           obuConfigVals == null ||
           obuConfigVals.truckIdConfig == null ||
           obuConfigVals.tempRecorderConfig == null ||
           obuConfigVals.inOutConfig == null ||
           userConfigVals.truckIdConfig == null ||
           userConfigVals.tempRecorderConfig == null ||
           userConfigVals.inOutConfig == null ||
           paramLst.findItem("p_mod_BLE") != null) // already added
        {
             return;
        }

        //p_mod_BLE
        long bleMode2Write = GWPROBASIC_BLE_SCAN_MODE_INACTIVE;
        // Mode 3 when truck id is enabled, else 2 when the temperature recorder or the inputs are
        // enabled, else 1.
        if(obuConfigVals.tempRecorderConfig.isCategoryEnabled(userConfigVals.tempRecorderConfig) ||
                obuConfigVals.inOutConfig.isCategoryEnabled(userConfigVals.inOutConfig) ||
                obuConfigVals.truckIdConfig.isCategoryEnabled(userConfigVals.truckIdConfig))
        {
            // Truck id takes priority: with it enabled, mode 3 is chosen whatever the other two
            // categories say.
            if(obuConfigVals.truckIdConfig.isCategoryEnabled(userConfigVals.truckIdConfig))//truck id config on install or update
            {
                bleMode2Write = GWPROBASIC_BLE_SCAN_MODE_ACTIVE_WITH_TRUCKID;
            }
            else if(!obuConfigVals.truckIdConfig.isCategoryEnabled(userConfigVals.truckIdConfig)) // no truck id -> active scan for temp recorder or inout
            {
                if(obuConfigVals.tempRecorderConfig.isCategoryEnabled(userConfigVals.tempRecorderConfig) ||
                        obuConfigVals.inOutConfig.isCategoryEnabled(userConfigVals.inOutConfig))
                {
                    bleMode2Write = GWPROBASIC_BLE_SCAN_MODE_ACTIVE;
                }
            }
        }

        if(isWriteAll)
        {
            paramLst.insertItem(new FvDataLong("p_mod_BLE", new Long(bleMode2Write))); //write all -> write current state always down to OBU
        }
        else //in changed mode only changed params should be written
        {
            //active value changed for the components?
            if(obuConfigVals.truckIdConfig.hasCategoryActiveValueChanged(userConfigVals.truckIdConfig) ||
                    obuConfigVals.tempRecorderConfig.hasCategoryActiveValueChanged(userConfigVals.tempRecorderConfig) ||
                    obuConfigVals.inOutConfig.hasCategoryActiveValueChanged(userConfigVals.inOutConfig))
            {
                paramLst.insertItem(new FvDataLong("p_mod_BLE",new Long(bleMode2Write)));
            }
        }
    }

    /**
     * Name of the root list of every request built here.
     */
    private static final String CONFIG_DB = "ConfigDB";
}
