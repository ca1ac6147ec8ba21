package com.solmetor.lib.proxy.common.appmgr.handler;

import android.content.Context;
import android.text.TextUtils;

import com.torlerel.android.util.DateTimeUtils;
import com.torlerel.android.util.RestRequest;
import com.torlerel.rt.comp.datamgr.IDataMgr;
import com.torlerel.rt.comp.datamgr.Signal;
import com.torlerel.rt.comp.datamgr.SignalStatus;
import com.torlerel.rt.core.Trace;
import com.torlerel.rt.core.fvdata.FvDataList;
import com.torlerel.rt.core.fvdata.FvDataString;
import com.torlerel.rt.core.util.StringUtils;
import com.solmetor.lib.proxy.common.remoterequest.IRemoteRequestClient;
import com.solmetor.lib.proxy.common.remoterequest.JsonParserOptions;
import com.solmetor.lib.proxy.common.remoterequest.JsonToSignalParserEBS;
import com.solmetor.lib.proxy.common.rest.IRestConnMgr;
import com.solmetor.lib_string_res.R;

import eu.ralvara.common.model.Ebs;
import eu.ralvara.common.model.gwprodiagnostics.EBSDiagnostics;
import eu.ralvara.common.model.gwprodiagnostics.EbpmsLightStatus;

import java.text.ParseException;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class EbsHandler {

    private static final String TAG = "EbsHandler";

    private static final int DEFAULT_REMOTE_REQ_INTERVAL = 300;
    private static final int EBS_MAX_WEIGHT_KG = 65023;
    private static final int EBS_MAX_MILAGE = Integer.MAX_VALUE;
    private static final int EBS_MAX_SPEED = Integer.MAX_VALUE;
    private static final int EBS_MAX_NUM_LOADED_AXLES = 253;

    /**
     * 1000 * 60 * 15 = 900000 ms, i.e. 15 minutes between options requests for an unchanged
     * language.
     */
    private static final long MINIMUM_DELAY_LAST_OPTIONS_RETRY = 1000 * 60 * 15;

    public static class QueryFailedException extends Exception {
        QueryFailedException(String description) {
            super(description);
        }
        QueryFailedException(String description, Throwable e) {
            super(description, e);
        }
    }

    private final IRemoteRequestClient mRemoteReqEbs;
    private final IRemoteRequestClient mRemoteReqOptions;
    private int mRequestInterval = DEFAULT_REMOTE_REQ_INTERVAL;

    private String mLastOptionsLanguage = null;
    private long mLastOptionsRequest = 0;

    /**
     * A null requestInterval keeps DEFAULT_REMOTE_REQ_INTERVAL.
     */
    public EbsHandler(Integer requestInterval, Boolean mCheckOptionsLanguage) {

        if (requestInterval != null) {
            mRequestInterval = requestInterval;
        }

        final JsonToSignalParserEBS jsonParserEbs = new JsonToSignalParserEBS();
        // Both clients use this path with the whitelist from JsonToSignalParserEBS. The options
        // client later sends its own request with a lang parameter.
        String vinSegment = "?fmt=DP&whitelist=";
        vinSegment += TextUtils.join(",", jsonParserEbs.getWhitelistEntries(false));
        final IRestConnMgr restConnMgr =
                (IRestConnMgr) com.torlerel.rt.core.Runtime.getComponent("CompRestConnMgr");
        // Without CompRestConnMgr both clients stay null. queryEbs then only reads what the
        // DataMgr already holds.
        if (restConnMgr != null) {
            mRemoteReqEbs = restConnMgr.createRemoteRestRequestClient(
                    "EBS",
                    new RestRequest(
                            "ReqEbs",
                            "/REST/v1/assets/latestData/" + vinSegment),
                    null);
            mRemoteReqEbs.addReplyParser(jsonParserEbs);
        } else {
            mRemoteReqEbs = null;
        }

        // A null flag counts as off, and mRemoteReqOptions stays null.
        if (mCheckOptionsLanguage == Boolean.TRUE) {
            final JsonParserOptions jsonParserOptions = new JsonParserOptions();
            if (restConnMgr != null) {
                mRemoteReqOptions = restConnMgr.createRemoteRestRequestClient(
                        "EBS_OPT",
                        new RestRequest(
                                "EBS_OPT",
                                "/REST/v1/assets/latestData/" + vinSegment),
                        null);
                mRemoteReqOptions.addReplyParser(jsonParserOptions);
            } else {
                mRemoteReqOptions = null;
            }
        } else {
            mRemoteReqOptions = null;
        }
    }

    /**
     * The next queryEbs calls return a failure Ebs until the signal is valid again.
     */
    public void invalidateTrailerData(String tracingComment) {
        // fetch DataMgr
        final IDataMgr dataMgr = (IDataMgr) com.torlerel.rt.core.Runtime.getComponent("DataMgr");
        if (dataMgr != null) {
            // set trailer data to invalid (force asking for new data)
            dataMgr.setSignalStatusInvalid(
                    "int_trailerdata_ebs",
                    "invalidateTrailerData");
        }
    }

    /**
     * Read out EBS data from the data manager
     * @return Ebs with EBS data
     * @throws QueryFailedException encapsulate errors while querying the data
     */
    public Ebs queryEbs(Context context) throws QueryFailedException {
        // Every exception, including the null-value one from createEbsFromSignal, leaves this
        // method as a QueryFailedException.
        try {
            if (mRemoteReqEbs != null) {
                mRemoteReqEbs.setRequestInterval(mRequestInterval);
                // The remote request is updated with the current interval before the DataMgr
                // signal is read.
                mRemoteReqEbs.update();
            }
            // fetch DataMgr
            final IDataMgr dataMgr = (IDataMgr) com.torlerel.rt.core.Runtime.getComponent("DataMgr");
            // A missing DataMgr, a missing signal and a non-VALID signal all give the same failure
            // Ebs. That Ebs has no signal state set, unlike the parse-failure path.
            if (dataMgr == null) {
                // if this fails, we have major problem ...
                return createDataFailureEbs();
            }

            // get EBS signal
            final Signal intTrailerdataEbsSignal =
                    dataMgr.getSignal("int_trailerdata_ebs");
            if (intTrailerdataEbsSignal == null) {
                // if this fails, we have major problem ...
                return createDataFailureEbs();
            }

            // check data
            if (intTrailerdataEbsSignal.getStatus() != SignalStatus.VALID) {
                // if this fails, we have major problem ...
                return createDataFailureEbs();
            }

            FvDataList intLatestDataOptions = updateOptionsCheck(dataMgr);

            // Depends only on whether the options client exists, not on options having arrived.
            // With translate true and no options yet, every DTC is shown as "unknown (<code>)".
            boolean translate = mRemoteReqOptions != null;

            // return processed data
            return createEbsFromSignal((FvDataList)intTrailerdataEbsSignal.getValue(), intLatestDataOptions,
                    translate, context);
        } catch (Exception e) {
            throw new QueryFailedException("Unexpected exception", e);
        }
    }

    /**
     * Keeps the options translations current for the device language and returns what is stored
     * now. A request it triggers only fills the data for a later call, so a fresh or changed
     * language still sees the previous (or no) options here.
     */
    private FvDataList updateOptionsCheck(IDataMgr dataMgr) {
        FvDataList intLatestDataOptions = null;
        if (mRemoteReqOptions != null && dataMgr != null) {
            // get options signal
            final Signal intLatestDataOptionsSignal =
                    dataMgr.getSignal("int_latestdata_options");

            // check data
            if (intLatestDataOptionsSignal != null && intLatestDataOptionsSignal.getStatus() == SignalStatus.VALID) {
                intLatestDataOptions = (FvDataList)intLatestDataOptionsSignal.getValue();
            }

            // check whether we have valid options ...
            if (intLatestDataOptions == null || intLatestDataOptions.getNumItems() < 1 || mLastOptionsLanguage == null || !mLastOptionsLanguage.equals(Locale.getDefault().getLanguage())) {
                // did we update them for the current language, at least?
                long now = new Date().getTime();
                // mLastOptionsLanguage set means a request for that language is already out. It is
                // cleared to allow a new one only after 15 minutes, or at once when the language
                // changed.
                if (mLastOptionsLanguage != null) {
                    if (mLastOptionsLanguage.equals(Locale.getDefault().getLanguage())) {
                        // got active request already, check retry delay
                        if ((now - mLastOptionsRequest) > MINIMUM_DELAY_LAST_OPTIONS_RETRY) {
                            mLastOptionsLanguage = null;
                        }
                    } else {
                        // language has changed, update request needed
                        mLastOptionsLanguage = null;
                    }
                }

                // After a request is sent, no new one goes out for that language for 15 minutes,
                // even if the options are still missing.
                if (mLastOptionsLanguage == null) {
                    // trigger request for translation. Will be used in the next call

                    mLastOptionsLanguage = Locale.getDefault().getLanguage();
                    mLastOptionsRequest = now;

                    // Example: with German as the default locale this yields "?lang=de&whitelist="
                    // followed by the comma-joined whitelist entries.
                    String vinSegment = "?lang=" + mLastOptionsLanguage + "&whitelist=";
                    vinSegment += TextUtils.join(",", JsonParserOptions.getWhitelistEntriesStatic(false));

                    mRemoteReqOptions.requestAtServer(
                            new RestRequest(
                                    "EBS_OPT",
                                    "/REST/v1/assets/latestData/" + vinSegment,
                                    "OPTIONS",
                                    null),
                            null, null);

                }
            }

        }

        return intLatestDataOptions;
    }

    /**
     * Unlike the not-VALID signal state path, dataFailure stays true here.
     */
    private Ebs createDataFailureEbs() {
        Ebs ebs = new Ebs();
        ebs.setUpdateInterval(10);
        ebs.setDataFailure(true);
        return ebs;
    }

    /**
     * Never translates the DTC lists and passes no options or Context.
     */
    public static Ebs createEbsFromSignal(FvDataList intTrailerdataEbs)
            throws QueryFailedException {
        return createEbsFromSignal(intTrailerdataEbs, null, false, null);
    }

    public static Ebs createEbsFromSignal(FvDataList intTrailerdataEbs,
        FvDataList intLatestDataOptions, boolean translate, Context context)
            throws QueryFailedException {
        if (intTrailerdataEbs == null) {
            throw new QueryFailedException("intTrailerdataEbs is null");
        }
        // prepare resulting data structure
        Ebs ebs = new Ebs();
        // dataFailure starts true so that any exception below returns a failure. It is cleared
        // only at the end or on a non-valid signal state.
        ebs.setUpdateInterval(10);
        ebs.setDataFailure(true);
        try {
            // extract/translate values from signal into data structure
            String signalStateStr = intTrailerdataEbs.getValueAsString(
                    "signal_state", null);
            // A missing signal_state counts as 1. A non-numeric one throws here and ends in the
            // catch with signal state 2.
            int signalState = 1; // INVALID
            if (signalStateStr != null) {
                signalState = Integer.valueOf(signalStateStr);
            }
            ebs.setSignalState(signalState);

            // Only state 0 carries data. Other states return with dataFailure false and no other
            // field set.
            if (signalState != 0) {
                // any signal state other than VALID: only the signal state is reported
                ebs.setDataFailure(false);
                return ebs;
            }

            ebs.setAssetName(intTrailerdataEbs.getValueAsString(
                    "asset_name", ""));

            final Date timestamp = optDateFromFv(
                    "timestamp",
                    intTrailerdataEbs);
            ebs.setTimestamp(timestamp);

            final String type = intTrailerdataEbs.getValueAsString(
                    "ebs_type", null);
            ebs.setType(type);

            final String chassisNumber = intTrailerdataEbs.getValueAsString(
                    "ch_nr", null);
            ebs.setChassisNumber(chassisNumber);

            // vehicle mileage of EBS (ECU), given in [m], stored in [km]
            final Integer mileage = optIntegerFromFv(
                    "veh_dist",
                    intTrailerdataEbs, null);
            // Meters to kilometers with integer division, e.g. 12345678 m gives 12345 km.
            // optIntegerFromFv gets no limit here, so every parsed value is kept.
            ebs.setMileage(mileage != null && mileage > EBS_MAX_MILAGE
                        // given value out of range: invalid
                        ? null
                        // given value in range: convert to km
                        : mileage != null ? mileage / 1000 : null);

            // current vehicle speed
            final Integer speed = optIntegerFromFv(
                    "veh_speed",
                    intTrailerdataEbs,
                    EBS_MAX_SPEED);
            ebs.setSpeed(speed);

            // Internal Voltage [V]
            final Double voltageDouble = optDoubleFromFv(
                    "voltage",
                    intTrailerdataEbs);
            ebs.setVoltageOut(voltageDouble);

            // Warn-Flag ABS-Lamp [yellow]
            final Boolean absLampYellow = optBooleanFromFv(
                    "amber",
                    intTrailerdataEbs);
            ebs.setControlLampYellow(absLampYellow);

            // Warn-Flag ABS-Lamp [red]
            final Boolean absLampRed = optBooleanFromFv(
                    "red",
                    intTrailerdataEbs);
            ebs.setControlLampRed(absLampRed);

            // Minimum loading weight
            // resolution = [kg]
            final Integer minLoadingWeight = optIntegerFromFv(
                    "min_load_weight",
                    intTrailerdataEbs, EBS_MAX_WEIGHT_KG);
            ebs.setMinLoadingWeight(minLoadingWeight);

            // Current Loading Weight
            // resolution = [kg]
            final Integer loadingWeight = optIntegerFromFv(
                    "loading_weight",
                    intTrailerdataEbs, EBS_MAX_WEIGHT_KG);
            ebs.setLoadingWeight(loadingWeight);

            // overload
            // resolution = [TRUE: Overload ;FALSE: OK ]
            final Boolean overloadState = optBooleanFromFv(
                    "overload_state",
                    intTrailerdataEbs);
            ebs.setOverloadState(overloadState);

            // axle overload
            // resolution = [TRUE: Overload ;FALSE: OK ]
            final Boolean overloadAxleState = optBooleanFromFv(
                    "overload_axle_state",
                    intTrailerdataEbs);
            ebs.setOverloadAxleState(overloadAxleState);

            // overload sum
            // resolution = [kg]
            final Integer overloadSum = optIntegerFromFv(
                    "overload_sum",
                    intTrailerdataEbs, EBS_MAX_WEIGHT_KG);
            ebs.setOverloadSum(overloadSum);

            // overload axle
            // resolution = [kg]
            final Integer overloadAxle = optIntegerFromFv(
                    "overload_axles",
                    intTrailerdataEbs, EBS_MAX_WEIGHT_KG);
            ebs.setOverloadAxles(overloadAxle);

            // axle load sum
            // resolution = [kg]
            final Integer loadSum = optIntegerFromFv(
                    "load_sum",
                    intTrailerdataEbs, EBS_MAX_WEIGHT_KG);
            ebs.setAxleLoadSum(loadSum);

            // axle load
            // resolution = [kg]
            final Integer loadAxle = optIntegerFromFv(
                    "load_axle",
                    intTrailerdataEbs, EBS_MAX_WEIGHT_KG);
            ebs.setLoadAxle(loadAxle);

            // number of loaded axles
            final Integer numLoadedAxles = optIntegerFromFv(
                    "num_loaded_axles",
                    intTrailerdataEbs, EBS_MAX_NUM_LOADED_AXLES);
            ebs.setNumLoadedAxles(numLoadedAxles);

            // lift axle 1 state
            final EBSDiagnostics.lift_axle_states liftAxle1State = optLiftAxleStateFromFv(
                    "lift_axle1",
                    intTrailerdataEbs);
            ebs.setLiftAxle1State(liftAxle1State);

            // lift axle 2 State
            final EBSDiagnostics.lift_axle_states liftAxle2State = optLiftAxleStateFromFv(
                    "lift_axle2",
                    intTrailerdataEbs);
            ebs.setLiftAxle2State(liftAxle2State);

            // sw Sensor State
            final EBSDiagnostics.sw_sensor_states swState = optSwStateFromFv(intTrailerdataEbs);
            ebs.setSwState(swState);

            // major error
            final Boolean majorError = optBooleanFromFv(
                    "major_error",
                    intTrailerdataEbs);
            ebs.setMajorError(majorError);

            // critical error
            final Boolean criticalError = optBooleanFromFv(
                    "critical_error",
                    intTrailerdataEbs);
            ebs.setCriticalError(criticalError);

            // trivial error
            final Boolean trivialError = optBooleanFromFv(
                    "trivial_error",
                    intTrailerdataEbs);
            ebs.setTrivialError(trivialError);

            // major error list
            String dtcErrorListMajor = translateDtcErrorList2String(
                    intTrailerdataEbs.getValueAsString(
                            "error_list_major", null
                    ),
                intLatestDataOptions,
                "transl_major", translate, context
            );
            ebs.setDtcErrorListMajor(dtcErrorListMajor);

            // critical error list
            String dtcErrorListCritical = translateDtcErrorList2String(
                intTrailerdataEbs.getValueAsString(
                    "error_list_critical", null
                ),
                intLatestDataOptions,
                "transl_critical", translate, context
            );
            ebs.setDtcErrorListCritical(dtcErrorListCritical);

            // trivial error list
            String dtcErrorListTrivial = translateDtcErrorList2String(
                intTrailerdataEbs.getValueAsString(
                    "error_list_trivial", null
                ),
                intLatestDataOptions,
                "transl_trivial", translate, context
            );
            ebs.setDtcErrorListTrivial(dtcErrorListTrivial);

            // ebpms performance
            final EbpmsLightStatus.ebpmsPerformance performance =
                optEbpmsPerformanceFromFv(intTrailerdataEbs);
            ebs.setEbpmsPerformance(performance);

            // ebpms performance trend
            final EbpmsLightStatus.ebpmsPerformanceTrend performanceTrend =
                optEbpmsPerformanceTrendFromFv(intTrailerdataEbs);
            ebs.setEbpmsPerformanceTrend(performanceTrend);

            // ebpms maintenance
            final Boolean maintenanceRequired = optBooleanFromFv(
                    "brake_maint_req",
                    intTrailerdataEbs);
            ebs.setEbpmsMaintenanceRequired(maintenanceRequired);

            // if we got here, we have a valid measurement ...
            ebs.setDataFailure(false);
        } catch (Exception e) {
            // Fields set before the failure stay in the result, next to signal state 2 and
            // dataFailure true.
            Trace.e(TAG, "handleRequestTPMS: exception trying to parse data", e);
            ebs.setSignalState(2);
        }

        return ebs;
    }

    /**
     * Rebuilds a comma-separated DTC list. Without translate the entries pass through unchanged.
     * With translate each entry becomes its text from the map, or "unknown (<code>)" if none is
     * found. A null input list gives null.
     */
    private static String translateDtcErrorList2String(
            String dtcErrorList,
            FvDataList intLatestDataOptions,
            String severity,
            boolean translate,
            Context context) {
        // parse given error list
        String result = null;
        if (dtcErrorList != null) {
            final FvDataList ebsTranslations;

            if (intLatestDataOptions != null && translate) {
                // parse translation options
                ebsTranslations = (FvDataList)intLatestDataOptions.getItem("EBS");
            } else {
                ebsTranslations = null;
            }

            Map<Integer, String> translationMap = null;

            if (ebsTranslations != null) {
                translationMap = buildTranslationMapFromFvList(
                        (FvDataList)ebsTranslations.getItem(severity));
            }

            // Example: "12,34" with only 12 mapped to "A" and translate on gives "A,unknown (34)".
            // An input of "," splits into no entries and returns null, while "" yields one empty
            // entry.
            String[] dtcErrorListArr = dtcErrorList.split(",");
            if (dtcErrorListArr != null && dtcErrorListArr.length > 0) {
                for (String dtc : dtcErrorListArr) {
                    // try to apply translation if configured and required
                    String translatedDtc = null;
                    if (translationMap != null) {
                        try {
                            // parseInt does not trim, so " 34" fails here and counts as
                            // untranslated.
                            Integer dtcInt = Integer.parseInt(dtc);
                            translatedDtc = translationMap.get(dtcInt);
                        } catch (Exception e) {
                            translatedDtc = null;
                        }
                    }

                    if (translate) {
                        if (StringUtils.isEmpty(translatedDtc)) {
                            String unknown = "unknown";
                            if (context != null) {
                                // The literal "unknown" is only used when no Context is given, as
                                // through the single-argument overload.
                                unknown = context.getResources().getString(R.string.unknown);
                            }
                            dtc = unknown + " (" + dtc + ")";
                        } else {
                            dtc = translatedDtc;
                        }
                    }

                    // finally, add the translated entry to the resulting return value
                    if (result == null) {
                        result = dtc;
                    } else {
                        result += "," + dtc;
                    }
                }
            }
        }

        return result;
    }

    /**
     * Every item must be an FvDataString whose feature is a decimal integer. Otherwise the cast or
     * parse throws, and the error reaches the catch in createEbsFromSignal. A later duplicate code
     * overwrites an earlier one, and an empty or null list gives null.
     */
    private static Map<Integer, String> buildTranslationMapFromFvList(FvDataList flatTranslationList) {
        Map<Integer, String> translationMap = null;

        if (flatTranslationList != null && flatTranslationList.getNumItems() > 0) {
            translationMap = new HashMap<>();
            for (int i = 0; i < flatTranslationList.getNumItems(); i++) {
                FvDataString currentTranslation = (FvDataString)flatTranslationList.getItemAt(i);
                translationMap.put(Integer.parseInt(currentTranslation.getFeature()), currentTranslation.getValue());
            }
        }

        return translationMap;
    }

    /**
     * Optionally derives a EBSDiagnostics.lift_axle_states value from a given FvDataList data.
     * @param feature the feature name to look for in the data
     * @param fvData the FvDataList data to extract the value from
     * @return null, if no value was found in fvData.
     * LIFT_AXLE_NA for unknown values, the matching lift_axle_state otherwise.
     */
    private static EBSDiagnostics.lift_axle_states optLiftAxleStateFromFv(
            String feature, FvDataList fvData) {

        EBSDiagnostics.lift_axle_states la = null;
        final String liftAxleState = fvData.getValueAsString(
                feature, null);

        if (liftAxleState != null) {
            switch (liftAxleState) {
                // lifted
                case "1": la = EBSDiagnostics.lift_axle_states.LIFT_AXLE_RAISED; break;
                // lowered
                case "0": la = EBSDiagnostics.lift_axle_states.LIFT_AXLE_LOWERED; break;
                // error
                case "2": la = EBSDiagnostics.lift_axle_states.LIFT_AXLE_ERROR; break;
                // "3" and every unlisted value map to LIFT_AXLE_NA, while a missing feature gives
                // null.
                case "3":
                default: la = EBSDiagnostics.lift_axle_states.LIFT_AXLE_NA;  break;
            }
        }

        return la;
    }

    /**
     * Optionally derives a EBSDiagnostics.sw_sensor_states value from a given FvDataList data.
     * @param fvData the FvDataList data to extract the value from
     * @return null, if no value or invalid value was found in fvData.
     * The only valid sw_sensor_states value otherwise, i.e. the best matching.
     */
    private static EBSDiagnostics.sw_sensor_states optSwStateFromFv(
            FvDataList fvData) {
        final String swState = fvData.getValueAsString("sw_state", null);
        if (swState != null) {
            switch (swState) {
                case "true": return EBSDiagnostics.sw_sensor_states.BRAKE_LINING_SUFFICIENT;
                case "false": return EBSDiagnostics.sw_sensor_states.BRAKE_LINING_NOT_SUFFICIENT;
            }
        }
        return null;
    }

    /**
     * Optionally derives a EbpmsLightStatus.ebpmsPerformance value from a given FvDataList data.
     * @param fvData the FvDataList data to extract the value from
     * @return null, if no value was found in fvData.
     * UNKNOWN for unknown values, the matching ebpmsPerformance otherwise.
     */
    private static EbpmsLightStatus.ebpmsPerformance optEbpmsPerformanceFromFv(
        FvDataList fvData) {
        final String performance =
            fvData.getValueAsString("brake_perf", null);
        if (performance != null) {
            switch (performance) {
                case "0": return EbpmsLightStatus.ebpmsPerformance.NOT_RATED;
                case "1": return EbpmsLightStatus.ebpmsPerformance.OK;
                case "2": return EbpmsLightStatus.ebpmsPerformance.BAD;
                case "3": return EbpmsLightStatus.ebpmsPerformance.AGGRESSIVE;
                default: return EbpmsLightStatus.ebpmsPerformance.UNKNOWN;
            }
        }
        return null;
    }

    /**
     * Optionally derives a EbpmsLightStatus.ebpmsPerformanceTrend value from a given FvDataList data.
     * @param fvData the FvDataList data to extract the value from
     * @return null, if no value was found in fvData.
     * UNKNOWN for unknown values, the matching ebpmsPerformanceTrend otherwise.
     */
    private static EbpmsLightStatus.ebpmsPerformanceTrend optEbpmsPerformanceTrendFromFv(
        FvDataList fvData) {
        final String performanceTrend =
            fvData.getValueAsString("brake_trend", null);
        if (performanceTrend != null) {
            switch (performanceTrend) {
                case "0": return EbpmsLightStatus.ebpmsPerformanceTrend.NOT_RATED;
                case "1": return EbpmsLightStatus.ebpmsPerformanceTrend.FALLING;
                case "2": return EbpmsLightStatus.ebpmsPerformanceTrend.CRASHING;
                case "3": return EbpmsLightStatus.ebpmsPerformanceTrend.CONSISTENT;
                case "4": return EbpmsLightStatus.ebpmsPerformanceTrend.RISING;
                case "5": return EbpmsLightStatus.ebpmsPerformanceTrend.STRONGLY_RISING;
                default: return EbpmsLightStatus.ebpmsPerformanceTrend.UNKNOWN;
            }
        }
        return null;
    }

    /**
     * Optionally derives a {@link Boolean} value from a given FvDataList data.
     * @param feature the feature name to look for in the data
     * @param fvData the FvDataList data to extract the value from
     * @return null, if no value was found in fvData.
     * true if the value is "true", false otherwise.
     */
    private static Boolean optBooleanFromFv(String feature, FvDataList fvData) {
        final String value = fvData.getValueAsString(feature, null);
        return value != null ? value.equals("true") : null;
    }


    /**
     * Text that cannot be parsed is logged and treated like a missing timestamp.
     */
    private static Date optDateFromFv(String feature, FvDataList fvData) {
        final String timeStampValue = fvData.getValueAsString(feature, null);
        if (timeStampValue != null) {
            try {
                return DateTimeUtils.parseMachineReadableDateTime(timeStampValue);
            } catch (ParseException ex) {
                Trace.e(TAG, "timestamp not found in feature " + feature + " in data: " + fvData, ex);
            }
        }
        return null;
    }

    /**
     * Truncates toward zero: "12.9" gives 12 and "-0.5" gives 0. Values beyond the int range
     * saturate to Integer.MAX_VALUE. Negative values pass the limit check, and with maxValue 65023
     * an input of "65024" gives null. With maxValue null, a null value is also passed through.
     */
    private static Integer optIntegerFromFv(String feature, FvDataList fvData, Integer maxValue) {
        // get value as double
        final Double valueDouble = optDoubleFromFv(feature, fvData);
        // determine whether we have a valid value: null is not valid, values larger than maxValue are invalid
        Integer valueInteger = null;
        // Double.parseDouble accepts "NaN" and "Infinity", so these are filtered before
        // converting.
        if (valueDouble != null && !valueDouble.isInfinite() && !valueDouble.isNaN()) {
            valueInteger = valueDouble.intValue();
        }
        // if there is no max value, we accept anything, otherwise the value has to be in the allowed numerical range
        return maxValue == null || valueInteger != null && valueInteger <= maxValue ? valueInteger : null;
    }

    /**
     * Returns null both for a missing feature and for text that cannot be parsed. Only the parse
     * failure is logged.
     */
    private static Double optDoubleFromFv(String feature, FvDataList fvData) {
        final String valueStr = fvData.getValueAsString(feature, null);
        if (valueStr != null) {
            try {
                return Double.parseDouble(valueStr);
            } catch (Exception e) {
                Trace.e(TAG, "could not parse double from feature " + feature + " in data: " + fvData, e);
            }
        }
        return null;
    }
}
