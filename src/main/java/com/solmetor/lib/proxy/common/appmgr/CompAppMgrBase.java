/*
 * Serves as the abstract core of an app manager component: it answers requests from registered UI
 * clients, handles broadcasts from a navigation app and widget, and pushes status updates to every
 * client. Client messages arrive through handleDriverAction and handleRequestData. Both capture
 * the reply messenger and request id, then run the matching handler on the single worker thread,
 * so handlers run one at a time in arrival order; the navi broadcast receiver posts to the same
 * worker. Handlers answer through sendReplySuccess or sendReplyFailure, or broadcast via
 * sendToAllClients, optionally throttled per id. Domain work goes to injected handlers, driver
 * tasks, database queries through the shared TransactionManager, and runtime components looked up
 * by name, while subclasses supply the abstract request and action handlers. injectHandlers must
 * run before onLoad, which refuses to start without the handlers, and onShutdown unregisters the
 * receiver and stops the worker.
 */
package com.solmetor.lib.proxy.common.appmgr;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.torlerel.android.util.GatsMacroSender;
import com.torlerel.rt.comp.datamgr.IDataMgr;
import com.torlerel.rt.comp.datamgr.Signal;
import com.torlerel.rt.comp.datamgr.SignalStatus;
import com.torlerel.rt.core.Component;
import com.torlerel.rt.core.Runtime;
import com.torlerel.rt.core.Trace;
import com.torlerel.rt.core.event.AppEvent;
import com.torlerel.rt.core.fvdata.FvDataList;
import com.torlerel.rt.core.fvdata.FvDataString;
import com.torlerel.rt.core.fvdata.IFvData;
import com.torlerel.rt.core.msg.AppEventSubscriber;
import com.torlerel.rt.core.msg.ETFMessage;
import com.torlerel.rt.core.msg.IAppEventSender;
import com.torlerel.rt.core.msg.Messaging;
import com.torlerel.rt.core.transaction.TransactionManager;
import com.torlerel.rt.core.util.StringUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.solmetor.app.android.core.test.ISystemTests;
import com.solmetor.app.android.core.test.SystemTestResult;
import com.solmetor.app.android.core.test.SystemTestsData;
import com.solmetor.lib.proxy.common.ICompUpdaterCom;
import com.solmetor.lib.proxy.common.UiEventHandler;
import com.solmetor.lib.proxy.common.appmgr.drivertask.DriverTask;
import com.solmetor.lib.proxy.common.appmgr.handler.BbvHandler;
import com.solmetor.lib.proxy.common.appmgr.handler.EbsHandler;
import com.solmetor.lib.proxy.common.appmgr.handler.MessagesHandler;
import com.solmetor.lib.proxy.common.appmgr.handler.TemperaturesHandler;
import com.solmetor.lib.proxy.common.appmgr.handler.TourHandler;
import com.solmetor.lib.proxy.common.appmgr.handler.TpmsHandler;
import com.solmetor.lib.proxy.common.drvdata.IDrvData;
import com.solmetor.lib.proxy.common.navimgr.INaviMgr;
import com.solmetor.lib.proxy.common.remoterequest.MacroAndTokenData;
import com.solmetor.lib.proxy.common.svrnavireq.ISvrNaviReq;
import com.solmetor.lib.proxy.common.tccalarms.ITccAlarmMgr;
import com.solmetor.lib.proxy.common.templog.ITempLogMgr;
import com.idemtelematics.lib_telemetry.telemetry.ITelemetry;

import eu.ralvara.app.Application;
import eu.ralvara.app.R;
import eu.ralvara.common.android.helper.MessageHelper;
import eu.ralvara.common.android.helper.PermissionHelper;
import eu.ralvara.common.helper.DriverTaskHelper;
import eu.ralvara.common.helper.TelemetryHelper;
import eu.ralvara.common.model.Alarm;
import eu.ralvara.common.model.Alarms;
import eu.ralvara.common.model.ConfigItem;
import eu.ralvara.common.model.DevConnData;
import eu.ralvara.common.model.Driver;
import eu.ralvara.common.model.DriverAction;
import eu.ralvara.common.model.DrivingLicenceCheck;
import eu.ralvara.common.model.DrivingTimeSL;
import eu.ralvara.common.model.GWProConfig;
import eu.ralvara.common.model.GeoLocation;
import eu.ralvara.common.model.IGurt;
import eu.ralvara.common.model.IGurts;
import eu.ralvara.common.model.ListItem;
import eu.ralvara.common.model.RequestData;
import eu.ralvara.common.model.Response;
import eu.ralvara.common.model.StatusNotification;
import eu.ralvara.common.model.SysNotifications;
import eu.ralvara.common.model.SystNotification;
import eu.ralvara.common.model.Task;
import eu.ralvara.common.model.TemperatureAsset;
import eu.ralvara.common.model.TemperatureRange;
import eu.ralvara.common.model.TemperatureSensor;
import eu.ralvara.common.model.templog.TempLog;

import java.io.Serializable;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * Application Manager Component.
 */
public abstract class CompAppMgrBase extends Component implements UiEventHandler, UiController {
	/**
	 * The class debugging TAG.
	 */
	public static final String TAG = "CompAppMgrBase";
	public static final String SHORT_NAME = "AppMgr";

	/**
	 * Upper bound on the most-recently-used trailer list kept in preferences;
	 * updateMostRecentlyUsedTrailers drops the oldest entry when a sixth would be added.
	 */
	private static final int MAX_SIZE_TRAILERS_MRU = 5;
	/**
	 * Preference key under which the trailer list is stored as a JSON array of strings; readers
	 * default to an empty array when the key is absent.
	 */
	private static final String PREF_TRAILERS_MRU = "p_trailers_mru";

	/**
	 * Collaborators set by injectHandlers before onLoad; the tour, messages, TPMS, EBS and
	 * temperatures handlers are checked by onLoad, and many handlers below call them directly.
	 */
	protected TourHandler mTourHandler;
	protected MessagesHandler mMessagesHandler;
	protected BbvHandler mBbvHandler;
	protected TpmsHandler mTpmsHandler;
	protected EbsHandler mEbsHandler;
	protected TemperaturesHandler mTemperaturesHandler;
	/**
	 * Runs broadcast runnables keyed by id for sendToAllClients with throttling; onTimer forwards
	 * each tick of timer 1 to it.
	 */
	protected final ThrottledRunnerMgr mThrottledRunner = new ThrottledRunnerMgr(5);

	/**
	 * Shared with QueryUtilities for the database queries issued below; trigger hands it each
	 * incoming AppEvent via onResult and onTimer hands it each tick of timer 1.
	 */
	protected final TransactionManager mTransactionMgr = new TransactionManager();
	protected final Context mContext;
	/**
	 * Single thread on which driver actions, data requests and navi broadcasts are handled, so
	 * those handlers run one after another in arrival order rather than on the calling thread.
	 */
	protected final ExecutorService mWorker = Executors.newSingleThreadExecutor();
	/**
	 * Driver tasks consulted in list order before the tour handler for checklist items and status
	 * changes, and searched by unique id for task requests and task actions.
	 */
	protected final List<DriverTask> mDriverTasks = new ArrayList<DriverTask>();

	/**
	 * Registered client messengers, filled by onClientRegistered, emptied by onClientUnregistered
	 * and iterated by sendToAllClients for broadcasts.
	 */
	ClientTable mClients = new ClientTable();
	/**
	 * Created in onLoad; onShutdown unregisters it only when it is non-null, so a shutdown before
	 * load skips unregistering.
	 */
	protected BroadcastReceiver mNaviReceiver;
	/**
	 * Last accepted remote navigation target and its request timestamp, used by
	 * onRemoteNaviRequest to drop a repeat of the same target within 30 seconds.
	 */
	private GeoLocation mPreviousRemoteNaviRequest;
	private long mPreviousRemoteNaviTimestamp;

	/**
	 * Cached result of the last permission check and the time it was stored in epoch milliseconds;
	 * zero means nothing has been stored yet.
	 */
	private String[] m_missingPermissions = null;
	private long m_lastPermissionsUpdate= 0x0;

	private Gson mGson;

	/**
	 * This component seen through its IAppEventSender interface; handleSysNotificationReq
	 * publishes new system notes through it.
	 */
	private final IAppEventSender mAppEventSender = this; // use the IAppEventSender interface

	/**
	 * The constructor
	 * @param name of the component
	 * @param context for the component
	 */
	public CompAppMgrBase(String name, Context context) {
		super(name);
		// The context is kept for broadcasts, resources, preferences, service starts and receiver
		// registration for the component's whole life.
		mContext = context;
	}
	/**
	 * Called after a trailer change, once trailer data has been invalidated, so fresh data is
	 * fetched for the new coupling.
	 */
	protected abstract void requestAllLatestData();

	/**
	 * Handles requests from the navi (widget).
	 */
    private void handleNaviRequest(final Intent broadcast) {
		// A missing type extra yields -1, which falls to the default branch and only logs a
		// warning.
		int type = broadcast.getIntExtra("type", -1);
		Trace.d(TAG, "Received Navi Request: " + type);
		Intent resultIntent = null;

		// Each recognised type delegates to a subclass hook that builds the reply intent; a null
		// result means no reply broadcast is sent.
		switch (type) {
		case 1:
			resultIntent = handleNaviRequestWidget(broadcast);
			break;
		case 2:
			Log.d(TAG, "handleNaviRequest with intenttype Driver");
			resultIntent = handleNaviRequestDriver();
			break;
		case 3:
			resultIntent = handleNaviRequestCommunicationState();
			break;
		case 4:
			resultIntent = handleNaviRequestLicenseInfo();
			break;
		case 11:
			Log.d(TAG, "handleNaviRequest with intenttype Tempdata");
			resultIntent = handleNaviRequestTempAndEco();
			break;
		default:
			Trace.w(TAG, "Unknown Navi Request Data Type: " + type);
		}

		// The optional context extra from the request is copied unchanged into the reply, which is
		// delivered only to receivers holding the navi interface permission.
		if (resultIntent != null) {
			if(broadcast.hasExtra("context")) {
				String context = broadcast.getStringExtra("context");
                resultIntent.putExtra("context", context);
            }
			mContext.sendBroadcast(resultIntent, "com.idemtelematics.permission.NAVI_INTERFACE");
		}
	}
	/**
	 * Reply builders for handleNaviRequest types 1, 2, 3, 4 and 11 in that order; each may return
	 * null to suppress the reply.
	 */
	protected abstract Intent handleNaviRequestWidget(final Intent broadcast);
	protected abstract Intent handleNaviRequestDriver();
    protected abstract Intent handleNaviRequestCommunicationState();
    protected abstract Intent handleNaviRequestLicenseInfo();
	protected abstract Intent handleNaviRequestTempAndEco();
	/**
	 * Handles notifications from the navi (widget).
	 */
    protected void handleNaviNotification(final Intent broadcastIn) {
		// Forwards the notification to the NaviMgr runtime component; if that component is not
		// registered the notification is dropped.
		INaviMgr naviMgr = (INaviMgr)Runtime.getComponent("NaviMgr");
		if(naviMgr != null) {
			naviMgr.handleNaviNotification(broadcastIn);
		}
	}
    protected void sendNaviNotification(int type) {
        // Broadcasts a bare notification of the given type under the navi interface permission;
        // handleNaviCancelRouteConfirmed sends type 13 through here.
        Intent broadcast = new Intent("com.idemtelematics.action.proxy.NOTIFICATION");
        broadcast.putExtra("type", type);
        mContext.sendBroadcast(broadcast, "com.idemtelematics.permission.NAVI_INTERFACE");
    }
    protected RemoteViews getNoDataAvailableRemoteView(int demoMode) {

        // Bit 0x20 of demoMode selects the dark palette and other bits are ignored, so 0x21 and
        // 0x20 both render dark while 0x01 renders light.
        boolean darkMode = (demoMode & 0x20) == 32;

        RemoteViews widget = new RemoteViews(mContext.getPackageName(), R.layout.widget_nodata);
        widget.setInt( R.id.nodataerror, "setTextColor", mContext.getResources().getColor(darkMode ? R.color.text_grey : R.color.text_dark_2));
        widget.setInt( R.id.nodataerror, "setBackgroundColor", mContext.getResources().getColor(darkMode ? R.color.backgrnd : R.color.backgrnd_white));

        return widget;
    }
    /**
     * Builds one temperature widget page for an asset: title, one page dot per page, measurement
     * time, up to six sensor values and a fuel row, or the no-data variant when the asset is null.
     */
    protected RemoteViews getTemperatureRemoteViews(
            TemperatureAsset   assetInfo,
            int                unused,
            int                numPages,
            int                currentIdx,
            int                demoMode) {

        // Same dark-mode bit test as getNoDataAvailableRemoteView.
        boolean darkMode = (demoMode & 0x20) == 32;

        RemoteViews widget = new RemoteViews(mContext.getPackageName(), R.layout.widget_temperatures);

        //Title
        widget.setTextViewText(R.id.widget_title, assetInfo != null ? assetInfo.getDisplayName() : "");
        widget.setInt(R.id.widget_title_wrapper, "setBackgroundColor", mContext.getResources().getColor(darkMode ? R.color.backgrnd_dark_2 : R.color.backgrnd_light_grey));
        widget.setInt(R.id.widget_title, "setBackgroundColor", mContext.getResources().getColor(darkMode ? R.color.backgrnd_dark_2 : R.color.backgrnd_light_grey));
        widget.setInt(R.id.widget_title, "setTextColor", mContext.getResources().getColor(darkMode ? R.color.primary_light_nightmode : R.color.primary_light_daymode));

        //PageIndicator
        for (int i = 0; i < numPages; i++) {
            // One selector view is added per page, with the dot at currentIdx highlighted;
            // numPages of zero adds none, and a currentIdx outside 0 to numPages-1 highlights
            // none.
            RemoteViews pageindicator = new RemoteViews(mContext.getPackageName(), R.layout.widget_selector);

            if (currentIdx == i) {
                pageindicator.setInt(R.id.selector, "setColorFilter", mContext.getResources().getColor(darkMode ? R.color.sidebar_selector_enabled_night  :R.color.sidebar_selector_enabled_day));
            } else {
                pageindicator.setInt(R.id.selector, "setColorFilter", mContext.getResources().getColor(darkMode ? R.color.sidebar_selector_disabled_night :R.color.sidebar_selector_disabled_day));
            }

            widget.addView(R.id.widget_pageinfo, pageindicator);
        }



        // With an asset the data area is shown and the shared error text hidden, unless the
        // missing-timestamp branch below shows it again.
        if (assetInfo != null) {
            //Data
            widget.setViewVisibility(R.id.valueError, View.GONE);
            widget.setViewVisibility(R.id.data, View.VISIBLE);

            //Timestamp
            boolean isTimestampOutdated = false;
            if (assetInfo.getTimestamp() != null) {
                widget.setImageViewResource(R.id.iconTimestamp, R.drawable.ic_measure_time);
                widget.setInt(R.id.iconTimestamp, "setColorFilter", mContext.getResources().getColor(darkMode ? R.color.text_grey : R.color.text_dark_2));
                widget.setInt(R.id.timestamp_wrapper, "setBackgroundColor", mContext.getResources().getColor(darkMode ? R.color.label_background : R.color.backgrnd_white));
                widget.setInt( R.id.valueTimestamp, "setBackgroundColor", mContext.getResources().getColor(darkMode ? R.color.label_background  : R.color.backgrnd_white));
                widget.setViewVisibility(R.id.timestamp_wrapper, View.VISIBLE);
                // Age of the measurement in milliseconds against the device clock; a timestamp in
                // the future gives a negative age and is treated as fresh.
                long    timeDiff = new Date().getTime() - assetInfo.getTimestamp().getTime();

                //check if measure time is up-to-date
                if (timeDiff < 1800000) {
                    // Readings younger than 30 minutes (1800000 ms) show their clock time as HH:mm
                    // in the normal text colour.
                    SimpleDateFormat hmFormat = new SimpleDateFormat("HH:mm", Locale.GERMANY);
                    widget.setTextViewText(R.id.valueTimestamp, hmFormat.format(assetInfo.getTimestamp()));
                    widget.setInt(R.id.valueTimestamp, "setTextColor", mContext.getResources().getColor(darkMode ? R.color.text_grey : R.color.text_dark_2));

                    // With surveillance active and the asset timeout in seconds exceeded, the time
                    // turns to the warning colour and isTimestampOutdated makes in-range sensors
                    // show warnings too; a 600 s timeout with a reading 720000 ms old still shows
                    // HH:mm, but in warning colour.
                    Integer timoutSec = assetInfo.getTemperaturesTimeout();
                    if (assetInfo.isTemperatureSurveillanceActive() && (timoutSec != null) && (timeDiff > (timoutSec*1000))) {
                        isTimestampOutdated = true;
                        widget.setInt(R.id.valueTimestamp, "setTextColor", mContext.getResources().getColor(R.color.temperature_warning));
                    }

                } else {
                    // At 30 minutes or older the time is replaced by the outdated text in warning
                    // colour, yet sensors are flagged as outdated only when surveillance is
                    // active.
                    widget.setTextViewText(R.id.valueTimestamp,mContext.getString(com.solmetor.lib_string_res.R.string.rtmp_outdated));
                    widget.setInt(R.id.valueTimestamp, "setTextColor", mContext.getResources().getColor(R.color.temperature_warning));
                    isTimestampOutdated = assetInfo.isTemperatureSurveillanceActive();
                }
            } else {
                // Without a timestamp the time row is hidden and the error text shows the
                // no-timestamp message, while the sensor and fuel values below are still filled
                // in.
                widget.setViewVisibility(R.id.timestamp_wrapper, View.GONE);
                widget.setViewVisibility(R.id.valueError, View.VISIBLE);
                widget.setTextViewText(R.id.valueError,mContext.getString(com.solmetor.lib_string_res.R.string.rtmp_notimestamp));
                widget.setInt(R.id.valueError, "setTextColor", mContext.getResources().getColor(darkMode ? R.color.text_grey : R.color.text_dark_2));
                widget.setInt(R.id.valueError, "setBackgroundColor", mContext.getResources().getColor(darkMode ? R.color.backgrnd : R.color.backgrnd_white));
            }
            widget.setInt(R.id.data, "setBackgroundColor", mContext.getResources().getColor(darkMode ? R.color.backgrnd : R.color.backgrnd_white));

            //Temperature Data
            DecimalFormat   df = new DecimalFormat("+0.0 \u00B0C;-0.0 \u00B0C");

            // The pattern prints an explicit sign and one decimal with HALF_UP rounding, so 4.25
            // shows as +4.3 °C and -18.04 as -18.0 °C.
            df.setRoundingMode(RoundingMode.HALF_UP);

            TemperatureSensor[] sensorData = assetInfo.getTemperatureSensors();
            // A null sensor array counts as zero sensors, which hides every slot.
            int       sensorCnt = (sensorData != null) ? sensorData.length : 0;

            //Loop through the six sensor slots of the layout
            for (int i = 0; i<6; i++) {
                // View ids for each slot are resolved by name, titleT1 to titleT6 and so on, so
                // the layout must define those ids; a seventh or later sensor is never shown.
                String  titleName   = String.format("titleT%d", (i+1));
                String  valueName   = String.format("valueT%d", (i+1));
                String  wrapperName = String.format("wrapper_T%d", (i+1));

                int     titleID   = mContext.getResources().getIdentifier(titleName, "id", mContext.getPackageName());
                int     valueID   = mContext.getResources().getIdentifier(valueName, "id", mContext.getPackageName());
                int     wrapperID = mContext.getResources().getIdentifier(wrapperName, "id", mContext.getPackageName());

                //Check if a sensorvalue is available
                if ((i < sensorCnt) && (sensorData[i] != null)) {
                    // Slot labels are numbered from 1, the slot index plus one.
                    widget.setTextViewText(titleID, mContext.getString(com.solmetor.lib_string_res.R.string.label_temperature, i+1 ));
                    widget.setInt(titleID, "setTextColor", mContext.getResources().getColor(darkMode ? R.color.text_grey : R.color.text_dark_2));

                    Double   temp =  sensorData[i].getTemperature();

                    // A sensor without a reading shows a dash and falls to the neutral colour
                    // below.
                    widget.setTextViewText(valueID, (temp != null) ? df.format(temp) : "-");

                    TemperatureRange range = sensorData[i].getTemperatureRange();

                    // Above max or below min is a warning, for example 9.0 with range 2 to 8; a
                    // range with neither bound is neutral; otherwise the value is in range, but
                    // shows a warning when the measurement time is outdated. A one-sided range
                    // such as min 2 with 5.0 counts as in range.
                    if ((range != null) && (temp != null)) {
                        if (((range.getMaxTemperature() != null) && (range.getMaxTemperature() < temp))
                                || ((range.getMinTemperature() != null) && (range.getMinTemperature() > temp))) {
                            widget.setInt(valueID, "setTextColor", mContext.getResources().getColor(R.color.temperature_warning));
                        } else if ((range.getMaxTemperature() == null) && (range.getMinTemperature() == null)) {
                            widget.setInt(valueID, "setTextColor", mContext.getResources().getColor(((darkMode) ? R.color.text_white : R.color.text_dark_1)));
                        } else {
                            widget.setInt(valueID, "setTextColor", mContext.getResources().getColor(R.color.temperature_inrange));
                            if (isTimestampOutdated) {
                                widget.setInt(valueID, "setTextColor", mContext.getResources().getColor(R.color.temperature_warning));
                            } else {
                                widget.setInt(valueID, "setTextColor", mContext.getResources().getColor(R.color.temperature_inrange));
                            }
                        }
                    } else {
                        // No range or no reading means the neutral text colour for the current
                        // palette.
                        widget.setInt(valueID, "setTextColor", mContext.getResources().getColor(((darkMode) ? R.color.text_white : R.color.text_dark_1)));
                    }

                    widget.setViewVisibility(wrapperID, View.VISIBLE);

                } else {
                    // Empty or null slots are hidden entirely rather than left blank.
                    widget.setViewVisibility(wrapperID, View.GONE);
                }
            }
            //Fuel Status
            Double  fuelLevel = assetInfo.getFuelLevel();
            // The percentage takes precedence; the absolute volume is shown only when no
            // percentage is available, and with neither the fuel error view is shown instead.
            Double  fuelLevelAbsolute = assetInfo.getFuelAbsolute();

            widget.setInt( R.id.FuelWrapper, "setBackgroundColor", mContext.getResources().getColor(darkMode ? R.color.backgrnd_dark_2  : R.color.backgrnd_tertiary_daymode));

        if (fuelLevel != null) {
                df = new DecimalFormat("0");
                df.setRoundingMode(RoundingMode.HALF_UP);

                widget.setTextViewText(R.id.titleFuel, mContext.getString(com.solmetor.lib_string_res.R.string.rtmp_fuellevel)+":");
                widget.setInt( R.id.titleFuel, "setTextColor", mContext.getResources().getColor(darkMode ? R.color.primary_light_nightmode : R.color.primary_light_daymode));
                widget.setTextViewText(R.id.valueFuel, df.format(fuelLevel)+" %");
                widget.setInt( R.id.valueFuel, "setTextColor", mContext.getResources().getColor(darkMode ? R.color.text_grey: R.color.text_dark_2));

                // Values at or below 20 percent use the low progress bar, which gets the integer
                // part; 20.4 prints as 20 % yet uses the normal bar, while 20.0 uses the low bar.
                if (fuelLevel <= 20) {
                    widget.setViewVisibility(R.id.fuellevel_progressbar_low, View.VISIBLE);
                    widget.setViewVisibility(R.id.fuellevel_progressbar, View.GONE);
                    widget.setProgressBar(R.id.fuellevel_progressbar_low, 100, fuelLevel.intValue(), false);
                } else {
                    widget.setViewVisibility(R.id.fuellevel_progressbar_low, View.GONE);
                    widget.setViewVisibility(R.id.fuellevel_progressbar, View.VISIBLE);
                    widget.setProgressBar(R.id.fuellevel_progressbar, 100, fuelLevel.intValue(), false);
                }

                widget.setViewVisibility(R.id.titleFuel, View.VISIBLE);
                widget.setViewVisibility(R.id.valueFuel, View.VISIBLE);
                widget.setViewVisibility(R.id.fuellevel_error, View.GONE);

            }else if(fuelLevelAbsolute != null){
            // Absolute fuel is printed rounded to whole litres, and both progress bars are hidden.
            df = new DecimalFormat("0");
            df.setRoundingMode(RoundingMode.HALF_UP);

            widget.setTextViewText(R.id.titleFuel, mContext.getString(com.solmetor.lib_string_res.R.string.rtmp_fuellevel)+":");
            widget.setInt( R.id.titleFuel, "setTextColor", mContext.getResources().getColor(darkMode ? R.color.primary_light_nightmode : R.color.primary_light_daymode));
            widget.setTextViewText(R.id.valueFuel, df.format(fuelLevelAbsolute)+" l");
            widget.setInt( R.id.valueFuel, "setTextColor", mContext.getResources().getColor(darkMode ? R.color.text_grey: R.color.text_dark_2));

            widget.setViewVisibility(R.id.fuellevel_progressbar_low, View.GONE);
            widget.setViewVisibility(R.id.fuellevel_progressbar, View.GONE);
            widget.setViewVisibility(R.id.titleFuel, View.VISIBLE);
            widget.setViewVisibility(R.id.valueFuel, View.VISIBLE);
            widget.setViewVisibility(R.id.fuellevel_error, View.GONE);

        } else {
                widget.setViewVisibility(R.id.fuellevel_error, View.VISIBLE);
                widget.setInt( R.id.fuellevel_error, "setTextColor", mContext.getResources().getColor(darkMode ? R.color.text_grey : R.color.text_dark_2));

                widget.setViewVisibility(R.id.fuellevel_progressbar_low, View.GONE);
                widget.setViewVisibility(R.id.fuellevel_progressbar, View.GONE);
                widget.setViewVisibility(R.id.titleFuel, View.GONE);
                widget.setViewVisibility(R.id.valueFuel, View.GONE);
            }
        } else {
            // Without an asset the error text shows the no-data message and every data, time and
            // fuel view is hidden.
            widget.setTextViewText(R.id.valueError, mContext.getString(com.solmetor.lib_string_res.R.string.rtmp_nodata));
            widget.setInt(R.id.valueError, "setTextColor", mContext.getResources().getColor(darkMode ? R.color.text_grey : R.color.text_dark_2));
            widget.setInt( R.id.valueError, "setBackgroundColor", mContext.getResources().getColor( darkMode ? R.color.backgrnd : R.color.backgrnd_white));

            widget.setViewVisibility(R.id.valueError, View.VISIBLE);
            widget.setViewVisibility(R.id.iconTimestamp, View.GONE);
            widget.setViewVisibility(R.id.valueTimestamp, View.GONE);
            widget.setViewVisibility(R.id.titleFuel, View.GONE);
            widget.setViewVisibility(R.id.valueFuel, View.GONE);
            widget.setViewVisibility(R.id.fuellevel_progressbar_low, View.GONE);
            widget.setViewVisibility(R.id.fuellevel_progressbar, View.GONE);
            widget.setViewVisibility(R.id.fuellevel_error, View.GONE);

            widget.setViewVisibility(R.id.data, View.GONE);
        }

        return widget;
    }
	/**
	 * Must be called before onLoad; the references are stored as given and used by this class and
	 * its subclasses.
	 */
	public void injectHandlers(
			TourHandler tourHandler,
			MessagesHandler messagesHandler,
			BbvHandler brakesHandler,
			TpmsHandler tpmsHandler,
			EbsHandler ebsHandler,
			TemperaturesHandler temperaturesHandler
	) {
		mTourHandler = tourHandler;
		mMessagesHandler = messagesHandler;
		mBbvHandler = brakesHandler;
		mTpmsHandler = tpmsHandler;
		mEbsHandler = ebsHandler;
		mTemperaturesHandler = temperaturesHandler;
	}

	protected ArrayList<ListItem> getTrailerList() {
		// The first entry is always the automatic choice, followed by the stored trailer ids in
		// stored order, newest first as written by updateMostRecentlyUsedTrailers, each used as
		// both id and label.
		ArrayList<ListItem> items = new ArrayList<>();
		items.add(ListItem.createDummy("automatic", mContext.getString(com.solmetor.lib_string_res.R.string.automatic), null));

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
		String trailersJson = prefs.getString(PREF_TRAILERS_MRU, "[]");
		List<String> trailers = getGson().fromJson(trailersJson, new TypeToken<List<String>>() {}.getType());
		for (String trailer : trailers) {
			items.add(ListItem.createDummy(trailer, trailer, null));
		}

		return items;
	}

	@Override
	public void onLoad() {
		// Throws at load, so a missing injectHandlers call surfaces before any client request is
		// handled.
		if (mTourHandler == null) {
			throw new NullPointerException("no tour handler injected");
		}

		if (mMessagesHandler == null) {
			throw new NullPointerException("no messages handler injected");
		}

		if (mTpmsHandler == null) {
			throw new NullPointerException("no TPMS handler injected");
		}

		if (mEbsHandler == null) {
			throw new NullPointerException("no EBS handler injected");
		}

		if (mTemperaturesHandler == null) {
			throw new NullPointerException("no Temperatures handler injected");
		}

		// The tour handler is loaded before the external services are started and before the
		// receiver can deliver any navi request.
		mTourHandler.onLoad();

		// Starts an external navigation control service by explicit component name when
		// isAutoStartAlkEnabled returns true; from Android O on it is started as a foreground
		// service because background service starts are restricted there.
		if (isAutoStartAlkEnabled()) {
			Intent startService = new Intent();
			startService.setClassName("com.idemtelematics.navictrl_alk", "com.idemtelematics.navictrl_alk.NaviCtrlSrv_ALK");
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				mContext.startForegroundService(startService);
			} else {
				mContext.startService(startService);
			}
		}

		// A second navigation control service is always started, carrying this app's package name
		// and the view flags collected from configuration below.
		Intent startService = new Intent();
		String PACKAGE_NAME_NAVICTRL_TOMTOM = "com.idemtelematics.app_navictrl_tomtom";
		String CLASS_NAVICTRL_TOMTOM = "com.idemtelematics.app_navictrl_tomtom.NaviControlService";
		startService.setClassName(PACKAGE_NAME_NAVICTRL_TOMTOM, CLASS_NAVICTRL_TOMTOM);
		startService.putExtra("package", Application.getInstance().getPackageName());
		startService.putExtra("showNavigation", false);

		boolean viewTours = false;
		boolean viewAlarms = false;
		boolean viewSysnotes = false;
		boolean viewTemperatures = false;
		boolean temperatureRangesEnabled = false;
		boolean viewEcoAssist = false;

		// Each recognised numeric config key sets one flag; unrecognised keys are ignored, a later
		// duplicate key overrides an earlier one, and a null list leaves every flag false.
		List<ConfigItem> configItems = getConfigItems();
		if (configItems != null) {
			for (ConfigItem item : configItems) {
				if (item.getKey() == 15) {
					viewTours = item.isValue();
				} else if (item.getKey() == 41) {
					viewAlarms = item.isValue();
				} else if (item.getKey() == 45) {
					viewSysnotes = item.isValue();
				} else if (item.getKey() == 42) {
					viewTemperatures = item.isValue();
				} else if (item.getKey() == 44) {
					temperatureRangesEnabled = item.isValue();
				} else if (item.getKey() == 28) {
					viewEcoAssist = item.isValue();
				}
			}
		}

		startService.putExtra("view_tours", viewTours);
		startService.putExtra("view_alarms", viewAlarms);
		startService.putExtra("view_sysnotes", viewSysnotes);
		startService.putExtra("view_temperatures", viewTemperatures);
		startService.putExtra("temp_ranges_enabled", temperatureRangesEnabled);
		startService.putExtra("view_eco_assist", viewEcoAssist);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			mContext.startForegroundService(startService);
		} else {
			mContext.startService(startService);
		}

		// onReceive runs on the main thread, so the work is handed to mWorker and serialised with
		// client requests; exceptions are logged inside the task instead of escaping the worker.
		mNaviReceiver = new BroadcastReceiver() {
			@Override
            public void onReceive(Context context, final Intent intent) {
                mWorker.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Trace.d(TAG, "Received Navi Broadcast: " + String.valueOf(intent));
							switch (intent.getAction()) {
								case "com.idemtelematics.action.navi.REQUEST":
                                    Log.d("BCR", "IntentAction Navi_Request");
									handleNaviRequest(intent);
									break;
								case "com.idemtelematics.action.navi.NOTIFICATION":
									handleNaviNotification(intent);
									break;
							}
                        } catch (Exception e) {
                            Trace.e(TAG, "Failed to handle navi request", e);
                        }
                    }
                });
            }
        };
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.idemtelematics.action.navi.REQUEST");
		filter.addAction("com.idemtelematics.action.navi.NOTIFICATION");
		// Only broadcasts from senders holding the navi interface permission are delivered, and
		// only for the two actions listed.
		mContext.registerReceiver(mNaviReceiver, filter, "com.idemtelematics.permission.NAVI_INTERFACE", null);

		// Registers subscriptions for the AppMgr and TempLogMgr service names with this
		// component's id; trigger tests mService against the same two names.
		Messaging.addSubscriber(1, new AppEventSubscriber(
				"AppMgr",
				mCompId,
				0
		));
		Messaging.addSubscriber(1, new AppEventSubscriber(
				"TempLogMgr",
				mCompId,
				0
		));

	}

	@Override
	public void onShutdown() {
		// The receiver is unregistered first so no new navi work is queued while the worker stops.
		if (mNaviReceiver != null) {
			mContext.unregisterReceiver(mNaviReceiver);
		}

		Log.i(TAG, "Shutting down...");
		// shutdownNow interrupts the running task and discards queued ones; the wait is capped at
		// 10 seconds, and an interrupt during it is ignored.
		mWorker.shutdownNow();
		try {
			mWorker.awaitTermination(10, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			// Ignore.
		}
		Log.i(TAG, "shutdown completed.");
	}

	@Override
	public void trigger(ETFMessage msg) {
		// Every incoming event goes to the transaction manager and to the messages and tour
		// handlers whatever its service; the payload is cast to AppEvent without a check.
		AppEvent event = (AppEvent)msg.getPayload();
		mTransactionMgr.onResult(event);
		mMessagesHandler.trigger(msg);
		mTourHandler.trigger(msg);

		// A navi CancelRoute_CALL event becomes a cancel-route status notification to all clients,
		// and a TempLogMgr Update with IND becomes a temperature log update notification.
		if (event.mService.equals("AppMgr")) {
			if (event.mElement.equals("Navi")) {
				if (event.mEvent.equals("CancelRoute_CALL")) {
					sendToAllClients(new StatusNotification(StatusNotification.Type.NAVI_CANCEL_ROUTE_REQUEST, null));
				}
			}
		} else if (event.mService.equals("TempLogMgr")) {
			if (event.mElement.equals("Update") && event.mEvent.equals("IND")) {
				sendTempLogUpdateStatusNotification();
			}
		}
	}

	@Override
	public void onTimer(int timerId) {
		// Only timer 1 is handled; each tick is forwarded to the transaction manager, the
		// throttled runner and the messages handler.
		if (timerId == 1) {
			if (mTransactionMgr != null) {
				mTransactionMgr.onTimer(1000);
			}

			if (mThrottledRunner != null) {
				mThrottledRunner.onTimer(1);
			}

			if (mMessagesHandler != null) {
				mMessagesHandler.onTimer();
			}
		}
	}

	@Override
	public void onClientRegistered(Messenger client) {
		mClients.addClient(client);
	}

	@Override
	public void onClientUnregistered(Messenger client) {
		mClients.removeClient(client);
	}

	@Override
	public void handleDriverAction(final Message msg) {
		// The action is read on the caller's thread while the Message is still valid; replyTo and
		// arg1 are copied into finals because the Message can be recycled once the handler
		// returns, and arg1 is the client's request id that replies echo in arg2.
		Bundle b = (Bundle)msg.obj;
		final DriverAction driverAction = (DriverAction)b.getSerializable("data");
		// A bundle without an action gets no reply at all.
		if (driverAction == null) {
			return;
		}

		final DriverAction.Type type = driverAction.getType();
		final Messenger replyTo = msg.replyTo;
		final int replyToId = msg.arg1;

		mWorker.execute(new Runnable() {
			@Override
			public void run() {
				Trace.d(TAG, "APP: -> DriverAction: type:" + String.valueOf(type) + " id:" + driverAction.getId() + " value1:" + driverAction.getValue1() + " value2:" + driverAction.getValue2());
				// Each action type maps to one handler; TRAILER_DECOUPLED passes a null action,
				// and NEW_MANUAL_VEHICLE_OR_TRAILER picks its handler from value1 compared
				// case-insensitively, doing nothing for other values.
				switch (type) {
					case CHANGE_OF_STATUS:
						handleChangeStatus(replyTo, driverAction, replyToId);
						break;
					case CHECKLIST_ITEM:
						handleChecklistItem(replyTo, driverAction, replyToId);
						break;
					case DRIVERTASK_ACTION:
						handleDriverTaskAction(replyTo, driverAction, replyToId);
						break;
					case LOGIN:
						handleLogin(replyTo, driverAction, replyToId);
						break;
					case LOGOUT:
						handleLogout(replyTo, driverAction, replyToId);
						break;
					case SELECTED_DRIVER_ITEM_CHANGED:
						handleUpdateDriverField(replyTo, driverAction, replyToId);
						break;
					case CHAT_MESSAGE:
						handleChatMessage(replyTo, driverAction, replyToId);
						break;
					case EXT_CHAT_MESSAGE:
						handleExtChatMessage(replyTo, driverAction, replyToId);
						break;
					case TRAILER_DECOUPLED:
						handleTrailerDecoupled(replyTo, null, replyToId);
						break;
					case COUPLING_REQ:
						handleCouplingRequest(replyTo, driverAction, replyToId);
						break;
					case NEW_MANUAL_VEHICLE_OR_TRAILER:
						if("vehicle".equalsIgnoreCase(driverAction.getValue1())){
							handleNewManualVehicle(replyTo, driverAction, replyToId);
						} else if("trailer".equalsIgnoreCase(driverAction.getValue1())){
							handleNewManualTrailer(replyTo, driverAction, replyToId);
						}
						break;
					case ALARM_REQ:
						handleAlarmReq(replyTo, driverAction, replyToId);
						break;
					case SYSNOTE_REQ:
						handleSysNotificationReq(replyTo, driverAction, replyToId);
						break;
					case SET_TEMPERATURE_RANGE:
						handleRequestSetTemperatureRange(replyTo, driverAction, replyToId);
						break;
					case SET_TEMP_RANGE_FAVS:
						handleRequestTemperatureRangeFavs(replyTo, driverAction, replyToId);
						break;
					case ARCHIVE_FINISHED_TOUR:
						handleArchiveFinishedTourOrJob(replyTo, driverAction, replyToId);
						break;
					case REQUEST_TOURS_FROM_SERVER:
						handleRequestToursFromServer(replyTo, driverAction, replyToId);
						break;
					case CHANGE_SHIPMENT_DATA:
						handleChangeShipmentData(replyTo, driverAction, replyToId);
						break;
					case DEBUG_REQUEST_REST_MACRO:
						handleRequestRestMacro(replyTo, driverAction, replyToId);
						break;
					case DEBUG_REQUEST_DEMO_TOGGLE:
						handleRequestDemoToggle(replyTo, driverAction, replyToId);
						break;
					case REQUEST_TEMP_LOG:
						handleTempLogAction(replyTo, driverAction, replyToId);
						break;
					case DELETE_MESSAGE_REQUEST:
						handleDeleteMessage(replyTo, driverAction, replyToId);
						break;
					case DELETE_ALL_MESSAGE_REQUEST:
						handleDeleteAllMessages(replyTo, driverAction, replyToId);
						break;
					case TOGGLE_IGURT_ALARMS:
						handleToggleIGurtAlarms(replyTo, driverAction, replyToId);
						break;
					case LIFT_DATA_LOCK_UNLOCK:
						handleActionLiftData(replyTo, driverAction, replyToId);
						break;
					case DEVCFGMGR:
						handleActionDeviceConfigMgr(replyTo, driverAction, replyToId);
						break;
					case DEVRPTMGR:
						handleActionDeviceConfigReportMgr(replyTo, driverAction, replyToId);
						break;
					case NAVI_CANCEL_ROUTE_CONFIRMED:
						handleNaviCancelRouteConfirmed(replyTo, driverAction, replyToId);
						break;
					case DRIVING_LICENCE_CHECK_TAG:
						handleActionDrivingLicenceData(replyTo, driverAction, replyToId);
						break;
					case PERMISSION_CHECK_REQ:
						handleActionPermissionCheckReq(replyTo, driverAction, replyToId);
						break;
					case MAINTENANCE_ACTION:
						handleActionMaintenance(replyTo, driverAction, replyToId);
						break;
					case DEVCONN_ACTION:
						handleActionDevConn(replyTo, driverAction, replyToId);
						break;
					case SYSTEM_TESTS:
						handleActionSystemTests(replyTo, driverAction, replyToId);
						break;
					case SEND_SHIPMENT_ACK:
						handleSendShipmentAck(replyTo, driverAction, replyToId);
						break;
					case SVR_NAVI_REQ:
						handleSendSvrNaviReq(replyTo, driverAction, replyToId);
						break;
					case ADD_SHIPMENT_AND_SEND_ACK:
						handleCreateAddShipment(replyTo, driverAction, replyToId);
						break;
					case DRIVING_TIME_DETAILS:
						handleActionDrivingTimeDetails(replyTo, driverAction, replyToId);
						break;
					case TELEMETRY_ACTION:
						handleActionTelemetry(replyTo, driverAction, replyToId);
						break;
					case ASSET_NAME_CHANGED:
						handleActionAssetNameChanged(replyTo, driverAction, replyToId);
						break;
					case POI_MGR_ACTION:
						handleActionPoiMgr(replyTo, driverAction, replyToId);
						break;
					case DELETE_USER_DATA:
						handleDeleteUserData(replyTo, driverAction, replyToId);
						break;
					default:
						Trace.d(TAG, "APP: -> DriverAction: unknown type: " + String.valueOf(type));
				}
			}
		});
	}

	protected void handleChecklistItem(Messenger client, DriverAction action, int replyToId) {
		Trace.d(TAG, "APP: -> DriverAction: Checklist item");
		// Driver tasks get the first chance; if none handles the item the tour handler takes it,
		// and if a task handled it without a changed task no reply is sent.
		DriverTask.HandleCiResult result = driverTaskHandlesChecklistItem(action);
		if (!result.mHandledAction) {
			mTourHandler.handleChecklistItem(client, action, replyToId);
		} else if (result.mChangedTask != null) {
			sendReplySuccess(client, result.mChangedTask, replyToId);
		}
	}

	protected void handleDriverTaskAction(Messenger client, DriverAction action, int replyToId) {
		Trace.d(TAG, "APP: -> DriverAction: DriverTask");
		String id = action.getId();
		if (id != null) {
			// Only the first task whose unique id matches is considered, and only the
			// REFRESH_ON_OPEN action is acted on; a null refreshed task or no matching id means no
			// reply.
			for (DriverTask dt : mDriverTasks) {
				if (id.equals(dt.getUniqueId())) {
					if (DriverTaskHelper.DriverTaskActionType.REFRESH_ON_OPEN.toString().equals(action.getValue1())) {
						Task t = dt.refreshOnOpen();
						if (t != null) {
							sendReplySuccess(client, t, replyToId);
						}
					}

					break;
				}
			}
		}
	}

	protected void handleDeleteUserData(Messenger client, DriverAction action, int replyToId) {
		Trace.d(TAG, "APP: -> DriverAction: DeleteUserData");
		// value1 is a comma-separated list of data kinds, so "tours,,messages" deletes tours and
		// messages; empty entries and unknown names are skipped.
		for (String data : action.getValue1().split(",")) {
			if (!StringUtils.isEmpty(data)) {
				if (data.equals("tours")) {
					QueryUtilities.queryDeleteAllTours(mTransactionMgr, mCompId);
				} else if (data.equals("alarms")) {
					QueryUtilities.queryDeleteAllAlarms(mTransactionMgr, mCompId);
				} else if (data.equals("sysNotes")) {
					QueryUtilities.queryDeleteAllSysNotes(mTransactionMgr, mCompId);
				} else if (data.equals("messages")) {
					QueryUtilities.queryDeleteAllMsgs(mTransactionMgr, mCompId);
				}
			}
		}

		// Clients are notified once, after all deletes have been issued.
		sendDriverUpdateNotification();
	}

	/**
	 * Requests a trailer change.
	 * @param trailerId the id of the new trailer
	 */
	public void requestTrailerChange(String trailerId) {
		// Public entry point that applies the change and then tells clients the driver data
		// changed.
		handleTrailerChangeRequestInternal(trailerId);
		sendDriverUpdateNotification();
	}

	protected void handleTrailerChangeRequestInternal(String trailerId) {
		// An empty or null id leaves the trailer, the signal and the stored list untouched.
		if (!TextUtils.isEmpty(trailerId)) {
			// The previous id has to be read before updateTrailerIdSignal overwrites the signal it
			// comes from.
			String oldTrailerId = getTrailerUniqueId();
			updateTrailerIdSignal(trailerId);
			updateMostRecentlyUsedTrailers(trailerId);
			// Switching to automatic sends a decouple macro for the previous trailer only if one
			// was set and it was not already automatic; switching to a named trailer sends a
			// couple macro and refreshes its alarm list. T1 to automatic decouples T1, while T1 to
			// T2 couples T2 without a decouple for T1.
			if (trailerId.equals("automatic")) {
				if (!TextUtils.isEmpty(oldTrailerId)) {
					if (!trailerId.equals(oldTrailerId)) {
						sendCoupleDecoupleMacro(false, oldTrailerId);
					}
				}
			} else {
				sendCoupleDecoupleMacro(true, trailerId);

				ITccAlarmMgr tccAlarmMgr = (ITccAlarmMgr) Runtime.getComponent("CompTccAlarmMgr");
				if (tccAlarmMgr != null) {
					tccAlarmMgr.updateAlarmList(trailerId);
				}
			}
			// Trailer-dependent handler data is invalidated under the automatic key whichever
			// trailer was chosen, then all data is requested anew.
			invalidateTrailerData("automatic");
			requestAllLatestData();
		}
	}

	protected void handleUpdateDriverField(Messenger client, DriverAction action, int replyToId) {
		Trace.d(TAG, "APP: -> DriverAction: Update Driver Field");
		// For vehicle, a navi request of type 4 is broadcast, the type handleNaviRequest routes to
		// handleNaviRequestLicenseInfo; trailer takes the internal change path without the driver
		// update notification; tour sets the active tour id.
		if ("vehicle".equals(action.getValue1())) {
			Trace.d(TAG, "DriverAction: Update Vehicle");
			Intent broadcast = new Intent("com.idemtelematics.action.navi.REQUEST");
			broadcast.putExtra("type", 4);
			mContext.sendBroadcast(broadcast, "com.idemtelematics.permission.NAVI_INTERFACE");
		} else if ("trailer".equals(action.getValue1())) {
			handleTrailerChangeRequestInternal(action.getValue2());
		} else if ("tour".equals(action.getValue1())) {
			mTourHandler.setActualTourId(action.getValue2());
		}

		// Whatever field changed, the reply carries the freshly queried current driver, or a
		// failure when that query fails.
		try {
			Driver d = queryCurrentDriver();
			sendReplySuccess(client, d, replyToId);
		} catch (QueryUtilities.QueryFailedException e) {
			Trace.e(TAG, "handleUpdateDriverField: Failed to query current driver", e);
			sendReplyFailure(client);
		}
	}

	protected String[] getMissingUpdaterPermissions() {
		// Delegates to the CompUpdaterCom component and yields null when it is not registered.
		ICompUpdaterCom updaterCom = (ICompUpdaterCom)Runtime.getComponent("CompUpdaterCom");
		return updaterCom != null ? updaterCom.getMissingUpdaterPermissions() : null;
	}

	protected String[] getMissingPermissions() {
		// The check is recomputed when nothing is cached or the cache is older than 30 seconds;
		// when no permissions are required nothing is stored, so the cache stays null and is
		// re-evaluated on every call.
		if (m_missingPermissions == null || (m_lastPermissionsUpdate > 0 && ((new Date()).getTime() - m_lastPermissionsUpdate  > 30 * 1000))) {
			String[] requiredPermissions = getRequiredPermissions();
			if (requiredPermissions != null && requiredPermissions.length > 0) {
				m_missingPermissions = PermissionHelper.getMissingPermissions(mContext, requiredPermissions);
				m_lastPermissionsUpdate = (new Date()).getTime();
			}
		}

		// An empty missing list is reported as null, so callers only need a null test.
		if (m_missingPermissions != null && m_missingPermissions.length > 0) {
			return m_missingPermissions;
		}

		return null;
	}

	/**
	 * Subclasses override this to declare required permissions; null leaves getMissingPermissions
	 * returning null.
	 */
	protected String[] getRequiredPermissions() {
		return null;
	}

	private void handleActionPermissionCheckReq(Messenger client, DriverAction action, int replyToId) {
		// A timestamp of 1 makes the cached result look as old as the epoch, which forces
		// getMissingPermissions to recompute; clients learn the result through the driver update
		// notification rather than a direct reply.
		m_lastPermissionsUpdate = 1;
		getMissingPermissions();

		sendDriverUpdateNotification();
	}

	protected void updateTrailerIdSignal(String trailerId) {
		IDataMgr dm = (IDataMgr)com.torlerel.rt.core.Runtime.getComponent("DataMgr");
		if (dm != null) {
			// Create the data structure to send.
			FvDataList coupledAssets = new FvDataList("int_coupled_assets_app");

			// The signal encodes null as couplingType none, automatic as automatic, and any other
			// id as onDemand with that id as onDemandTarget; it is wrapped in a setsignals list
			// for the DataMgr.
			if (trailerId != null) {
				if (trailerId.equals("automatic")) {
					coupledAssets.insertItem(new FvDataString("couplingType", "automatic"));
				} else {
					coupledAssets.insertItem(new FvDataString("couplingType", "onDemand"));
					coupledAssets.insertItem(new FvDataString("onDemandTarget", trailerId));
				}
			} else {
				coupledAssets.insertItem(new FvDataString("couplingType", "none"));
			}
			FvDataList items = new FvDataList("setsignals");
			items.insertItem(coupledAssets);

			dm.setSignals(items, "set from appmgr");
		}
	}

	protected String getTrailerUniqueId() {
		IDataMgr dm = (IDataMgr)com.torlerel.rt.core.Runtime.getComponent("DataMgr");
		if (dm != null) {
			// Reads back what updateTrailerIdSignal wrote: returns automatic, the onDemandTarget
			// id, or null when the DataMgr is missing, the signal is not valid, or no target
			// exists, as with couplingType none.
			Signal signal = dm.getSignal("int_coupled_assets_app");
			if (signal.getStatus() == SignalStatus.VALID) {
				if (signal.getValue() instanceof FvDataList) {
					FvDataList coupledAssets = (FvDataList)signal.getValue();
					String couplingType = coupledAssets.getValueAsString("couplingType", "");
					if (couplingType.equals("automatic")) {
						return "automatic";
					}

					FvDataString id = coupledAssets.getItem("onDemandTarget", FvDataString.class);
					if (id != null) {
						return id.mValue;
					}
				}
			}
		}
		return null;
	}

	protected void handleChatMessage(Messenger client, DriverAction action, int replyToId) {
		Trace.d(TAG, "APP: -> DriverAction: Chat message");
		mMessagesHandler.handleChatMessage(client, action, replyToId);
	}

	protected void handleExtChatMessage(Messenger client, DriverAction action, int replyToId) {
		Trace.d(TAG, "APP: -> DriverAction: Chat message");
		mMessagesHandler.handleExtChatMessage(client, action, replyToId);
	}

	protected void handleCouplingRequest(Messenger client, DriverAction action, int replyToId) {

	}

	protected void handleAlarmReq(Messenger client, DriverAction action, int replyToId) {
		Trace.d(TAG, "APP: -> DriverAction: AlarmRequest");

		// value1 selects the operation on the alarm with the action id, and value2 carries the
		// state for the state operations, which are skipped when it is empty; whatever the
		// operation, the full received alarm list is sent back.
		String actionType = action.getValue1();
		if (!StringUtils.isEmpty(actionType)) {
			if (actionType.equals("delete")) {
				QueryUtilities.queryDeleteAlarm(mTransactionMgr, mCompId, action.getId());
			} else if (actionType.equals("deleteAll")) {
				QueryUtilities.queryDeleteAllAlarms(mTransactionMgr, mCompId);
			} else if (actionType.equals("setState")) {
				String read = action.getValue2();
				if (!StringUtils.isEmpty(read)) {
					QueryUtilities.querySetAlarmState(mTransactionMgr, mCompId, action.getId(), read);
				}
			} else if (actionType.equals("setStateAndDelete")) {
				// The state is stored first and then the same alarm is deleted.
				String read = action.getValue2();
				if (!StringUtils.isEmpty(read)) {
					QueryUtilities.querySetAlarmState(mTransactionMgr, mCompId, action.getId(), read);
					QueryUtilities.queryDeleteAlarm(mTransactionMgr, mCompId, action.getId());
				}
			}
		}

		Alarms alarms = new Alarms();

		// Each row becomes an Alarm with Ctx as its type string; Type and State default to 0,
		// EventTime is epoch milliseconds defaulting to 0, and a non-numeric field throws and
		// turns the whole reply into a failure.
		Future<FvDataList> reply = QueryUtilities.startQueryReceivedAlarms(mTransactionMgr, mCompId);
		try {
			for (IFvData data : QueryUtilities.extractReceivedAlarms(reply)) {
				FvDataList fv = (FvDataList)data;
				String alarmId = fv.getValueAsString("DBID", "");
				String type = fv.getValueAsString("Ctx", "");
				String assetId = fv.getValueAsString("Asset", "");
				String content = fv.getValueAsString("Content", "");
				Alarm a = Alarm.createInstance(
						alarmId,
						type,
						Integer.valueOf(fv.getValueAsString("Type", "0")),
						Integer.valueOf(fv.getValueAsString("State", "0")),
						assetId,
						content,
						new Date(Long.valueOf(fv.getValueAsString("EventTime", "0")))
				);
				alarms.addAlarm(a);
			}

			sendReplySuccess(client, alarms, replyToId);
		} catch (Exception e) {
			Trace.e(TAG, "handleRequestAlarms: failed", e);
			sendReplyFailure(client);
		}

	}

	protected void handleActionAssetNameChanged(Messenger client, DriverAction action, int replyToId) {

	}

	protected void handleSysNotificationReq(Messenger client, DriverAction action, int replyToId) {
		Trace.d(TAG, "APP: -> DriverAction: SysNoteRequest");

		// Same operations as handleAlarmReq plus setStateAll, which applies the state to notes
		// selected by the value3 filter, and newDLCSysNote, which publishes a new note instead of
		// changing stored ones.
		String actionType = action.getValue1();
		if (!StringUtils.isEmpty(actionType)) {
			if (actionType.equals("delete")) {
				QueryUtilities.queryDeleteSysNote(mTransactionMgr, mCompId, action.getId());
			} else if (actionType.equals("deleteAll")) {
				QueryUtilities.queryDeleteAllSysNotes(mTransactionMgr, mCompId);
			} else if (actionType.equals("setState")) {
				String read = action.getValue2();
				if (!StringUtils.isEmpty(read)) {
					QueryUtilities.querySetSysNoteState(mTransactionMgr, mCompId, action.getId(), read);
				}
			} else if (actionType.equals("setStateAll")) {
				String read = action.getValue2();
				String filter = action.getValue3();
				if (!StringUtils.isEmpty(read)) {
					QueryUtilities.querySetSysNoteStateAll(mTransactionMgr, mCompId, filter, read);
				}
			} else if (actionType.equals("newDLCSysNote")) {
				// The new note carries the level from value2, the content from value3, a localised
				// title and the current time in epoch milliseconds, and goes out as a
				// SysNotifications Received REQ app event.
				FvDataList.Builder list = new FvDataList.Builder("List");
				FvDataList.Builder sysnote = new FvDataList.Builder("message");
				sysnote.insertString("Type", "4");
				sysnote.insertString("Level", action.getValue2());
				sysnote.insertString("Title", mContext.getString(com.solmetor.lib_string_res.R.string.title_driving_licence_check));
				sysnote.insertString("Content", action.getValue3());
				sysnote.insertString("EventTime", Long.toString(new Date().getTime()));
				list.insertList(sysnote);
				mAppEventSender.sendPublicAppEventMessage("SysNotifications", "Received", "REQ", list.toFvList());
			}
		}

		SysNotifications sysNoteList = new SysNotifications();

		// Rows map like alarms, plus Title and a Level defaulting to standard; any parse error
		// sends a failure reply.
		Future<FvDataList> reply = QueryUtilities.startQueryReceivedSysNotes(mTransactionMgr, mCompId);
		try {
			for (IFvData data : QueryUtilities.extractReceivedSysNotes(reply)) {
				FvDataList fv = (FvDataList)data;
				String alarmId = fv.getValueAsString("DBID", "");
				String type = fv.getValueAsString("Ctx", "");
				String title = fv.getValueAsString("Title", "");
				String content = fv.getValueAsString("Content", "");
				String level = fv.getValueAsString("Level", "standard");
				SystNotification a = SystNotification.createInstance(
						alarmId,
						type,
						Integer.valueOf(fv.getValueAsString("Type", "0")),
						Integer.valueOf(fv.getValueAsString("State", "0")),
						title,
						content,
						new Date(Long.valueOf(fv.getValueAsString("EventTime", "0"))),
						level
				);
				sysNoteList.addSysNote(a);
			}

			sendReplySuccess(client, sysNoteList, replyToId);
		} catch (Exception e) {
			Trace.e(TAG, "handleRequestSysNotes: failed", e);
			sendReplyFailure(client);
		}

	}

	protected void handleRequestSetTemperatureRange(Messenger client, DriverAction driverAction, int replyToId) {
		Trace.d(TAG, "APP: -> DriverAction: handleRequestSetTemperatureRange");

		// Handle request then query all temperatures again to reply
		mTemperaturesHandler.handleSetTemperatureRange(driverAction);
		// The reply is the complete refreshed temperature list, not an acknowledgement of the
		// change itself.
		handleRequestTemperatures(client, null, replyToId);
	}

	protected void handleRequestTemperatureRangeFavs(Messenger client, DriverAction driverAction, int replyToId) {
		Trace.d(TAG, "APP: -> DriverAction: handleRequestTemperatureRangeFavs");

		// Handle request then query all temperatures again to reply
		mTemperaturesHandler.handleRequestTemperatureRangeFavs(driverAction);
		handleRequestTemperatures(client, null, replyToId);
	}

	protected void handleChangeStatusChatMessage(Messenger client, DriverAction action, int replyToId) {
		// value2 must parse as an integer; only 4 publishes a SetRead request for the message id,
		// and a non-numeric value throws on the worker thread. No reply is sent either way.
		if (Integer.parseInt(action.getValue2()) == 4) {
			sendPublicAppEventMessage(
					"Messages",
					"SetRead",
					"REQ",
					new FvDataList("List")
							.insertItem(new FvDataString("MessageId", action.getId())));
		}
	}

	protected void handleChangeStatus(Messenger client, DriverAction action, int replyToId) {
		Trace.d(TAG, "APP: -> DriverAction: Change status");

		// Driver tasks are tried first and reply themselves; otherwise chat messages and all other
		// targets go to separate handlers.
		if (!driverTaskHandlesStatusChange(client, action, replyToId)) {
			if ("ChatMessage".equals(action.getValue1())) {
				handleChangeStatusChatMessage(client, action, replyToId);
			} else {
				mTourHandler.handleChangeStatus(client, action, replyToId);
			}
		}

	}

	protected void handleTempLogAction(Messenger client, DriverAction action, int replyToId) {
		if (action != null) {
			ITempLogMgr tempLogMgr = (ITempLogMgr) Runtime.getComponent("TempLogMgr");
			if (tempLogMgr != null) {
				Serializable result = null;

				// The command comes from the action id and its arguments in the order value3,
				// value1, value2; an unrecognised id still replies success with a null result, and
				// no reply is sent when TempLogMgr is absent.
				if (TempLog.Cmd.TEMPLOG_BLE_REQ.toString().equals(action.getId())) {
					result = tempLogMgr.requestTempLogBle(action.getValue3(), action.getValue1(), action.getValue2());
				} else if (TempLog.Cmd.TEMPLOG_CLOUD_REQ.toString().equals(action.getId())) {
					result = tempLogMgr.requestTempLogCloud(action.getValue3(), action.getValue1(), action.getValue2());
				} else if (TempLog.Cmd.TEMPLOG_ABORT_REQ.toString().equals(action.getId())) {
					result = tempLogMgr.abortActiveRequest();
				} else if (TempLog.Cmd.TEMPLOG_RESET_REQ.toString().equals(action.getId())) {
					result = tempLogMgr.resetData();
				}

				sendReplySuccess(client, result, replyToId);
			}
		}
	}

	protected void handleRequestTempLogData(Messenger client, RequestData requestData, int replyToId) {
		ITempLogMgr tempLogMgr = (ITempLogMgr) Runtime.getComponent("TempLogMgr");
		if (tempLogMgr != null) {
			// No reply is sent when the TempLogMgr component is absent.
			sendReplySuccess(client, tempLogMgr.getTempLog(), replyToId);
		}
	}

	private void sendTempLogUpdateStatusNotification() {
		sendToAllClients(new StatusNotification(StatusNotification.Type.TEMPERATURE_LOG_UPDATE, null));
	}

	protected abstract void handleTrailerDecoupled(Messenger client, DriverAction driverAction, int replyToId);

	protected abstract void handleLogin(Messenger client, DriverAction action, int replyToId);

	protected abstract void handleLogout(Messenger client, DriverAction action, int replyToId);

	protected void handleArchiveFinishedTourOrJob(Messenger client, DriverAction action, int replyToId) {
		Trace.d(TAG, "APP: -> DriverAction: Archive finished tour/job ");
		mTourHandler.handleArchiveFinishedTourOrJob(client, action, replyToId, mTransactionMgr, mCompId);
	}

	protected abstract void handleNewManualVehicle(Messenger client, DriverAction action, int replyToId);

	protected abstract void handleNewManualTrailer(Messenger client, DriverAction action, int replyToId);

	protected void handleChangeShipmentData(Messenger client, DriverAction action, int replyToId) {
		Trace.d(TAG, "APP: -> handleChangeShipmentData");
		if(mTourHandler != null) {
			mTourHandler.handleChangeShipmentData(mTransactionMgr, mCompId, client, action, replyToId);
		}
	}

	protected void handleSendShipmentAck(Messenger client, DriverAction action, int replyToId) {
		Trace.d(TAG, "APP: -> handleSendShipmentAck");
		if(mTourHandler != null) {
			mTourHandler.handleSendShipmentAck(mTransactionMgr, mCompId, client, action, replyToId);
		}
	}

	protected void handleCreateAddShipment(Messenger client, DriverAction action, int replyToId) {
		Trace.d(TAG, "APP: -> handleCreateAddShipment");
		if(mTourHandler != null) {
			mTourHandler.handleCreateAddShipment(mTransactionMgr, mCompId, client, action, replyToId);
		}
	}

	protected void handleSendSvrNaviReq(Messenger client, DriverAction action, int replyToId) {
		Trace.d(TAG, "APP: -> handleSendSvrNaviReq");
		try {
			ISvrNaviReq svrNaviReq = (ISvrNaviReq) Runtime.getComponent("SvrNaviReq");
			// geo_req passes value1 and value2 as the first argument pair, adr_req passes them
			// with the timestamp and value3 as the address arguments; other ids, a null id or a
			// missing component do nothing, and no reply is sent.
			if (svrNaviReq != null && action.getId() != null) {
				if ("geo_req".equals(action.getId())) {
					svrNaviReq.requestNaviDest(action.getValue1(), action.getValue2(), null, null, null, null);
				} else if ("adr_req".equals(action.getId())) {
					svrNaviReq.requestNaviDest(null, null, action.getValue1(), action.getValue2(), action.getTimeStamp(), action.getValue3());
				}
			}
		} catch(Exception e){
			Trace.e(TAG, "APP: -> handleSendSvrNaviReq failed: ", e);
		}
	}

	protected void handleDeleteMessage(Messenger client, DriverAction action, int replyToId){
		mMessagesHandler.handleDeleteMessage(action.getValue1());
	}

	protected void handleDeleteAllMessages(Messenger client, DriverAction action, int replyToId){
		mMessagesHandler.handleDeleteAllMessages();
	}

	@Override
	public void handleRequestData(Message msg) {
		final Bundle b = (Bundle)msg.obj;
		// As with driver actions, the fields are copied off the Message before posting; a missing
		// RequestData becomes UNDEFINED and only logs.
		final RequestData requestData = (RequestData)b.getSerializable("data");
		final RequestData.Type type = requestData != null ? requestData.getType() : RequestData.Type.UNDEFINED;
		final Messenger replyTo = msg.replyTo;
		final int replyToId = msg.arg1;

		mWorker.execute(new Runnable() {
			@Override
			public void run() {
				Trace.d(TAG, "APP: -> RequestData: type:" + String.valueOf(type) + " id:" + (requestData != null ? requestData.getId() : "n/a") + " language:" + (requestData != null ? requestData.getLanguage() : "n/a"));
				switch (type) {
					case DRIVER:
						handleRequestDriver(replyTo, requestData, replyToId);
						break;
					case VEHICLE:
						handleRequestVehicle(replyTo, requestData, replyToId);
						break;
					case TRAILER:
						handleRequestTrailer(replyTo, requestData, replyToId);
						break;
					case TOUR:
						handleRequestTour(replyTo, requestData, replyToId);
						break;
					case PARTNER:
						handleRequestPartner(replyTo, requestData, replyToId);
						break;
					case TASK:
						handleRequestTask(replyTo, requestData, replyToId);
						break;
					case TEMP_LOG:
						handleRequestTempLogData(replyTo, requestData, replyToId);
						break;
					case INIT:
						handleRequestInit(replyTo, requestData, replyToId);
						break;
					case DIAGNOSTICS:
						handleRequestDiagnostics(replyTo, requestData, replyToId);
						break;
					case ECO_RESPONSE:
						handleRequestEcoresponse(replyTo, requestData, replyToId);
						break;
					case EBS:
						handleRequestEbs(replyTo, requestData, replyToId);
						break;
					case CHAMBER:
						handleRequestChamber(replyTo, requestData, replyToId);
						break;
					case TIRES_TPMS:
						handleRequestTPMS(replyTo, requestData, replyToId);
						break;
					case BBV_BRAKE_PAD_WEAR:
						handleRequestBBV(replyTo, requestData, replyToId);
						break;
					case COMMUNICATION_STATE:
						handleRequestCommunicationState(replyTo, requestData, replyToId);
						break;
					case TEMPERATURES:
						handleRequestTemperatures(replyTo, requestData, replyToId);
						break;
					case ALARMS:
						handleRequestAlarms(replyTo, requestData, replyToId);
						break;
					case SYSNOTIFICATIONS:
						handleRequestSysNotifications(replyTo, requestData, replyToId);
						break;
					case IGURTS:
						handleRequestIGurts(replyTo, requestData, replyToId);
						break;
					case LIFT_DATA:
						handleRequestLiftData(replyTo, requestData, replyToId);
						break;
					case LOGIN_STATE:
						handleRequestLoginState(replyTo, requestData, replyToId);
						break;
					case DEVCFGUI:
						handleRequestDeviceConfigUi(replyTo, requestData, replyToId);
						break;
					case DEVRPTUI:
						handleRequestDeviceConfigReportUi(replyTo, requestData, replyToId);
						break;
					case DRIVINGTIMES:
						handleRequestDrivingTimes(replyTo, requestData, replyToId);
						break;
					case DRIVING_LICENCE_DATA:
						handleRequestDrivingLicenceData(replyTo, requestData, replyToId);
						break;
					case MAINTENANCE_DATA:
						handleRequestMaintenanceData(replyTo, requestData, replyToId);
						break;
					case DEVCONN_DATA:
						handleRequestDevConnData(replyTo, requestData, replyToId);
						break;
					case SYSTEM_TESTS:
						handleRequestSystemTestsData(replyTo, requestData, replyToId);
						break;
					case BLE_DATA_REQ:
						handleRequestBleData(replyTo, requestData, replyToId);
						break;
					case POI_DATA:
						handleRequestPoiData(replyTo, requestData, replyToId);
						break;
					default:
						Trace.d(TAG, "APP: -> RequestData: unknown type: " + String.valueOf(type));
						break;
				}
			}
		});
	}

	protected abstract void handleRequestInit(Messenger client, RequestData requestData, int replyToId);

	protected abstract void handleRequestDriver(Messenger client, RequestData requestData, int replyToId);

	protected abstract void handleRequestVehicle(Messenger client, RequestData requestData, int replyToId);

	protected abstract void handleRequestTrailer(Messenger client, RequestData requestData, int replyToId);

	protected void handleRequestTour(Messenger client, RequestData requestData, int replyToId) {
		Trace.d(TAG, "APP: -> RequestData: Tour");
		mTourHandler.handleRequestData(client, requestData, replyToId);
	}

	abstract protected void handleRequestToursFromServer(Messenger client, DriverAction action, int replyToId);

	protected void handleRequestPartner(Messenger client, RequestData requestData, int replyToId) {
		Trace.d(TAG, "APP: -> RequestData: Partner");
		mMessagesHandler.handleRequestData(client, requestData, replyToId);
	}

	protected void handleRequestTask(Messenger client, RequestData requestData, int replyToId) {
		Trace.d(TAG, "APP: -> RequestData: Task");

		// A null or empty id, or no matching driver task, leaves the request without a reply.
		String id = requestData.getId();
		if (!StringUtils.isEmpty(id)) {
			for (DriverTask dt : mDriverTasks) {
				if (id.equals(dt.getUniqueId())) {
					Task t = dt.createTask();
					sendReplySuccess(client, t, replyToId);
					break;
				}
			}
		}
	}

	protected abstract void handleRequestDiagnostics(Messenger client, RequestData requestData, int replyToId);


	protected void handleRequestEbs(Messenger client, RequestData requestData, int replyToId) {
		Trace.d(TAG, "APP: -> RequestData: EBS");
		try {
			// Any exception from the query becomes a failure reply to the client.
			sendReplySuccess(client, mEbsHandler.queryEbs(mContext), replyToId);
		} catch (Exception e) {
			Trace.e(TAG, "handleRequestEbs: queryEbs failed", e);
			sendReplyFailure(client);
		}
	}

	protected void handleRequestTPMS(Messenger client, RequestData requestData, int replyToId) {
		Trace.d(TAG, "APP: -> RequestData: TPMS");
		try {
			sendReplySuccess(client, mTpmsHandler.queryTpms(), replyToId);
		} catch (Exception e) {
			Trace.e(TAG, "handleRequestTPMS: queryTpms failed", e);
			sendReplyFailure(client);
		}
	}

	protected abstract void handleRequestEcoresponse(Messenger client, RequestData requestData, int replyToId);
	protected abstract void handleRequestChamber(Messenger client, RequestData requestData, int replyToId);
	protected abstract void handleRequestCommunicationState(Messenger client, RequestData requestData, int replyToId);

	protected void handleRequestBBV(Messenger client, RequestData requestData, int replyToId) {
		Trace.d(TAG, "APP: -> RequestData: BBV");
		try {
			sendReplySuccess(client, mBbvHandler.queryBrakes(), replyToId);
		} catch (Exception e) {
			Trace.e(TAG, "handleRequestBBV: queryBrakes failed", e);
			sendReplyFailure(client);
		}
	}

	protected void handleRequestTemperatures(Messenger client, RequestData requestData, int replyToId) {
		Trace.d(TAG, "APP: -> RequestData: Temperatures");
		try {
			// requestData is not consulted here; queryTemperatures always receives null.
			sendReplySuccess(client, mTemperaturesHandler.queryTemperatures(null), replyToId);
		} catch (Exception e) {
			Trace.e(TAG, "handleRequestTemperatures: queryTemperatures failed", e);
			sendReplyFailure(client);
		}
	}

	protected abstract void handleRequestDrivingTimes(Messenger client, RequestData requestData, int replyToId);

	protected void handleRequestAlarms(Messenger client, RequestData requestData, int replyToId) {
		Trace.d(TAG, "APP: -> RequestData: Alarms");

		Alarms alarms = new Alarms();

		// Builds the same list as handleAlarmReq, except that the alarm type string comes from the
		// UID field instead of Ctx.
		Future<FvDataList> reply = QueryUtilities.startQueryReceivedAlarms(mTransactionMgr, mCompId);
		try {
			for (IFvData data : QueryUtilities.extractReceivedAlarms(reply)) {
				FvDataList fv = (FvDataList)data;
				String alarmId = fv.getValueAsString("DBID", "");
				String type = fv.getValueAsString("UID", "");
				String assetId = fv.getValueAsString("Asset", "");
				String content = fv.getValueAsString("Content", "");
				Alarm a = Alarm.createInstance(
						alarmId,
						type,
						Integer.valueOf(fv.getValueAsString("Type", "0")),
						Integer.valueOf(fv.getValueAsString("State", "0")),
						assetId,
						content,
						new Date(Long.valueOf(fv.getValueAsString("EventTime", "0")))
				);
				alarms.addAlarm(a);
			}

			sendReplySuccess(client, alarms, replyToId);
		} catch (Exception e) {
			Trace.e(TAG, "handleRequestAlarms: failed", e);
			sendReplyFailure(client);
		}

	}

	abstract protected void handleRequestLiftData(Messenger client, RequestData requestData, int replyToId);

	abstract protected void handleRequestLoginState(Messenger client, RequestData requestData, int replyToId);

	protected void handleRequestSysNotifications(Messenger client, RequestData requestData, int replyToId) {
		Trace.d(TAG, "APP: -> RequestData: SysNotifications");

		SysNotifications sysNotes = new SysNotifications();

		// Same mapping as handleSysNotificationReq, except that the type string comes from UID
		// rather than Ctx.
		Future<FvDataList> reply = QueryUtilities.startQueryReceivedSysNotes(mTransactionMgr, mCompId);
		try {
			for (IFvData data : QueryUtilities.extractReceivedSysNotes(reply)) {
				FvDataList fv = (FvDataList)data;
				String alarmId = fv.getValueAsString("DBID", "");
				String type = fv.getValueAsString("UID", "");
				String title = fv.getValueAsString("Title", "");
				String content = fv.getValueAsString("Content", "");
				String level = fv.getValueAsString("Level", "standard");
				SystNotification a = SystNotification.createInstance(
						alarmId,
						type,
						Integer.valueOf(fv.getValueAsString("Type", "0")),
						Integer.valueOf(fv.getValueAsString("State", "0")),
						title,
						content,
						new Date(Long.valueOf(fv.getValueAsString("EventTime", "0"))),
						level
				);

				sysNotes.addSysNote(a);
			}

			sendReplySuccess(client, sysNotes, replyToId);
		} catch (Exception e) {
			Trace.e(TAG, "handleRequestSysNotifications: failed", e);
			sendReplyFailure(client);
		}

	}


	protected void handleNaviCancelRouteConfirmed(Messenger client, DriverAction action, int replyToId){
		Trace.i(TAG, "sending request to cancel current route to navi");
		// Sends navi notification type 13 for the confirmed route cancel; no reply goes to the
		// client.
		sendNaviNotification(13);
	}

	protected void handleActionDrivingTimeDetails(Messenger client, DriverAction action, int replyToId) {
		Trace.d(TAG, "APP: -> DriverAction: handleActionDrivingTimeDetails");
		try {
			IDrvData drvDataCompn = (IDrvData) Runtime.getComponent("CompDrvData");

			// An optional refresh or clear is issued first, then the current driving times are
			// returned; null data, or an absent component whose call then throws, gives a failure
			// reply.
			if (DrivingTimeSL.DriverActions.REFRESH_REQUEST.toString().equals(action.getId())) {
				drvDataCompn.refreshRequest();
			} else if (DrivingTimeSL.DriverActions.CLEAR_DATA.toString().equals(action.getId())) {
				drvDataCompn.clearDriverData();
			}

			DrivingTimeSL drivingDetails = drvDataCompn.getDrivingTime(null, false);
			if (drivingDetails != null) {
				sendReplySuccess(client, drivingDetails, replyToId);
			} else {
				sendReplyFailure(client);
			}
		} catch(Exception e){
			Trace.e(TAG, "handleActionDrivingLicenceData: failed", e);
			sendReplyFailure(client);
		}
	}

	protected void handleActionDrivingLicenceData(Messenger client, DriverAction action, int replyToId) {
		try {
			IDrvData component = (IDrvData) Runtime.getComponent("CompDrvData");
			// The check request is sent first and the stored check for that id is read right
			// after, so the reply holds whatever state the component has at that moment; an empty
			// value1 gives a failure.
			if (component != null && !StringUtils.isEmpty(action.getValue1())) {
				component.sendNewDrvLicCheckRequest(action.getId(), action.getValue1());
				DrivingLicenceCheck d = component.getDrvLicCheck(action.getId());
				sendReplySuccess(client, d, replyToId);
			} else {
				sendReplyFailure(client);
			}
		} catch (Exception e) {
			Trace.e(TAG, "handleActionDrivingLicenceData: failed", e);
			sendReplyFailure(client);
		}
	}

	protected void handleRequestDrivingLicenceData(Messenger client, RequestData requestData, int replyToId) {
		Trace.d(TAG, "APP: -> RequestData: DrivingLicenceCheck");
		try {
			IDrvData component = (IDrvData) Runtime.getComponent("CompDrvData");
			if (component != null) {
				DrivingLicenceCheck d = component.getDrvLicCheck(requestData.getId());
				sendReplySuccess(client, d, replyToId);
			} else {
				sendReplyFailure(client);
			}
		} catch (Exception e) {
			Trace.e(TAG, "handleRequestDrivingLicenceData: failed", e);
			sendReplyFailure(client);
		}
	}

	protected void handleDrvLicCheckUpdateInd(IFvData data) {
		Trace.d(TAG, "APP: -> handleDrvLicUpdateInd");

		try {
			IDrvData component = (IDrvData) Runtime.getComponent("CompDrvData");
			if (component != null) {
				// Only a string feature named driver is forwarded, with its value as the id whose
				// licence check is broadcast throttled under the DrvLicCheck id.
				if ((data != null) && (data instanceof FvDataString)) {
					FvDataString str = (FvDataString)data;
					if ("driver".equals(str.getFeature())) {

						DrivingLicenceCheck d = component.getDrvLicCheck(str.getValue());
						Response response = new Response(true, d);
						sendToAllClients(response, "DrvLicCheck");
					}
				}
			}
		} catch (Exception e) {
			Trace.e(TAG, "handleDrvLicUpdateInd: failed", e);
		}
	}

	protected void handleRequestIGurts(Messenger client, RequestData requestData, int replyToId) {
		Trace.d(TAG, "APP: -> RequestData: iGurts");

		IGurts iGurts = new IGurts();
		// These fixed interval values go to clients with every reply; alarmsEnabled defaults to
		// true when absent.
		iGurts.setUpdateInterval(30);
		iGurts.setTimeoutInterval(300000);

		Future<FvDataList> reply = QueryUtilities.startQueryIGurts(mTransactionMgr, mCompId);
		try {
			List<IGurt> gurts = new ArrayList<IGurt>();
			FvDataList fv = QueryUtilities.extractIGurts(reply);

			// findItemOrThrow makes a missing iGurts list a failure reply, and an entry that is
			// not a list fails the cast with the same result.
			FvDataList iGurtsListFv = (FvDataList)fv.findItemOrThrow("iGurts");
			String alarmsEnabled = fv.getValueAsString("alarmsEnabled", "true");
			for(IFvData d : iGurtsListFv) {
				FvDataList gurtFv = (FvDataList)d;
				IGurt gurt = parseIGurtFv(gurtFv);
				gurts.add(gurt);
			}
			iGurts.setIGurts(gurts);
			iGurts.setAlarmsEnabled("true".equals(alarmsEnabled));
			sendReplySuccess(client, iGurts, replyToId);
		} catch (Exception e) {
			Trace.e(TAG, "handleRequestIGurts: failed", e);
			sendReplyFailure(client);
		}

	}

	protected void handleIGurtUpdateInd(IFvData data) {
		Trace.d(TAG, "APP: -> handleIGurtUpdateInd");

		try {
			if (data instanceof FvDataList) {
				// Only the first entry of the update list is parsed and broadcast, throttled under
				// the IGurtUpdate id.
				FvDataList fv = (FvDataList) ((FvDataList)data).getItemAt(0);
				IGurt iGurt = parseIGurtFv(fv);

				Response response = new Response(true, iGurt);
				sendToAllClients(response, "IGurtUpdate");
			}
		} catch (Exception e) {
			Trace.e(TAG, "handleIGurtUpdateInd: failed", e);
		}
	}

	/**
	 * Absent numeric fields become null while non-numeric ones throw; timestamps are epoch
	 * milliseconds, and alarm is true only for the exact string true.
	 */
	private IGurt parseIGurtFv(FvDataList gurtFv) {
		String sensorId = gurtFv.getValueAsString("id", "");
		String sensorName = gurtFv.getFeature();

		String temp = gurtFv.getValueAsString("value", null);
		Integer sensorValue = temp != null ? Integer.valueOf(temp) : null;

		temp = gurtFv.getValueAsString("target", null);
		Integer sensorTargetValue = temp != null ? Integer.valueOf(temp) : null;

		temp = gurtFv.getValueAsString("signal", null);
		Integer sensorSignalStrength = temp != null ? Integer.valueOf(temp) : null;

		temp = gurtFv.getValueAsString("battery", null);
		Integer sensorBattery = temp != null ? Integer.valueOf(temp) : null;

		temp = gurtFv.getValueAsString("timestamp", null);
		Date sensorTimestamp = temp != null ? new Date(Long.valueOf(temp)) : null;

		boolean sensorInAlarm = gurtFv.getValueAsString("alarm", "false").equals("true");

		temp = gurtFv.getValueAsString("timeTargetValue", null);
		Date sensorTimeTargetValue = temp != null ? new Date(Long.valueOf(temp)) : null;

		return new IGurt(sensorId, sensorName, sensorValue, sensorTargetValue, sensorSignalStrength, sensorBattery, sensorTimestamp, sensorTimeTargetValue, sensorInAlarm);
	}

	protected void handleToggleIGurtAlarms(Messenger client, DriverAction action, int replyToId){
		// Forwards value1 unchanged as the toggle value to the IGurtMgr service; no reply is sent.
		sendPublicAppEventMessage(
				"IGurtMgr",
				"AlarmToggle",
				"AlarmToggle",
				new FvDataList("List").insertItem(new FvDataString("AlarmToggle", action.getValue1())));
	}

	abstract protected void handleActionLiftData(Messenger client, DriverAction action, int replyToId);

	abstract protected void handleActionDeviceConfigMgr(Messenger client, DriverAction action, int replyToId);
	abstract protected void handleActionDeviceConfigReportMgr(Messenger client, DriverAction action, int replyToId);

	abstract protected void handleRequestDeviceConfigUi(Messenger client, RequestData requestData, int replyToId);

	abstract protected void handleRequestDeviceConfigReportUi(Messenger client, RequestData requestData, int replyToId);

	@Override
	public boolean isDemoModeEnabled() { return false; }

	@Override
	public TransactionManager getTransactionManager() {
		return mTransactionMgr;
	}

	@Override
	public void sendToAllClients(Serializable o) {
		sendToAllClients(o, null, null);
	}

	@Override
	public void sendToAllClients(Serializable o, String id) {
		sendToAllClients(o, id, null);
	}

	@Override
	public void sendToAllClients(final Serializable finalvalue, final String id, Integer throttleInterval) {
		// With an id the send goes to the throttled runner under that id and later re-enters here
		// with a null id; without an id it is broadcast at once. sendToAllClients(o) reaches the
		// immediate branch, while sendToAllClients(o, "IGurtUpdate") goes through the runner.
		if (id != null && mThrottledRunner != null) {
			if (throttleInterval != null) {
				mThrottledRunner.runThrottled(new Runnable() {
					@Override
					public void run() {
						sendToAllClients(finalvalue, null);
					}
				}, id, throttleInterval);
			} else {
				mThrottledRunner.runThrottled(new Runnable() {
					@Override
					public void run() {
						sendToAllClients(finalvalue, null);
					}
				}, id);
			}
		} else {
			logObject("BROADCAST", finalvalue);
			// A failing client is logged and skipped so the rest still receive the message; a
			// fresh Message is built per client because each send needs its own Message.
			for (Messenger c : mClients.clientSet()) {
				try {
					Message msg = MessageHelper.createMessage(finalvalue);
					c.send(msg);
				} catch (Exception e) {
					Trace.e(TAG, "Error sending message", e);
				}
			}
		}
	}

	@Override
	public void sendReplySuccess(Messenger client, Serializable result, int replyToId) {
		// Driver results are not logged; arg2 carries the client's request id taken from the
		// original message's arg1.
		if (!(result instanceof Driver)) {
			logObject("APP: <-", result);
		}
		Response r = new Response();
		r.setSuccess(true);
		r.setValue(result);
		try {
			Message msg = MessageHelper.createMessage(r);
			msg.arg2 = replyToId;
			client.send(msg);
		} catch (Exception e) {
			Trace.e(TAG, "Error sending message", e);
		}
	}

	@Override
	public void sendReplyFailure(Messenger client) {
		Response r = new Response();
		r.setSuccess(false);

		Message msg = MessageHelper.createMessage(r);
		try {
			client.send(msg);
		} catch (Exception e) {
			Trace.e(TAG, "Error sending message", e);
		}
	}

	protected void sendCoupleDecoupleMacro(boolean couple, String trailerId) {
		GatsMacroSender.sendCoupleDecoupleTrailerMacro31(null, null, couple, trailerId);
	}

	private DriverTask.HandleCiResult driverTaskHandlesChecklistItem(DriverAction action) {
		// Tasks are asked in list order and the first that handles the action wins; with no tasks
		// a not-handled result is created, and if none handles it the last task's not-handled
		// result is returned.
		DriverTask.HandleCiResult result = null;
		for (DriverTask driverTask : mDriverTasks) {
			result = driverTask.handleChecklistItem(action);
			if (result.mHandledAction) {
				break;
			}
		}

		if (result == null) {
			result = new DriverTask.HandleCiResult(false, null);
		}

		return result;
	}

	private boolean driverTaskHandlesStatusChange(Messenger client, DriverAction action, int replyToId) {
		// The first task accepting the status change replies with its rebuilt task, which ends the
		// search.
		for (DriverTask dt : mDriverTasks) {
			if (dt.handleStatusChange(action)) {
				Task t = dt.createTask();
				sendReplySuccess(client, t, replyToId);
				return true;
			}
		}

		return false;
	}

	abstract protected void logObject(String msg, Serializable object);

	protected void invalidateTrailerData(String trailerId) {
		// Each handler that is present drops its data for the given trailer key; the temperatures
		// handler also receives false as a second argument.
		if (mBbvHandler != null) {
			mBbvHandler.invalidateTrailerData(trailerId);
		}

		if (mTpmsHandler != null) {
			mTpmsHandler.invalidateTrailerData(trailerId);
		}

		if (mEbsHandler != null) {
			mEbsHandler.invalidateTrailerData(trailerId);
		}

		if (mTemperaturesHandler != null) {
			mTemperaturesHandler.invalidateTrailerData(trailerId, false);
		}
	}

	protected void updateMostRecentlyUsedTrailers(String trailer) {
		// Automatic is never stored. A new id goes to the front and the oldest is dropped past
		// five, so [A,B,C,D,E] plus F gives [F,A,B,C,D]; an id already present keeps its position,
		// and the list is written back either way.
		if (!"automatic".equals(trailer)) {
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
			String trailersJson = prefs.getString(PREF_TRAILERS_MRU, "[]");
			List<String> trailers = getGson().fromJson(trailersJson, new TypeToken<List<String>>() {}.getType());

			boolean containsTrailer = false;
			for (String t : trailers) {
				if (t.equals(trailer)) {
					containsTrailer = true;
					break;
				}
			}

			if (!containsTrailer) {
				trailers.add(0, trailer);

				if (trailers.size() > MAX_SIZE_TRAILERS_MRU) {
					trailers.remove(trailers.size() - 1);
				}
			}

			prefs.edit()
					.putString(PREF_TRAILERS_MRU, getGson().toJson(trailers))
					.apply();
		}
	}

	protected Gson getGson() {
		// Created on first use and reused after that; special floating-point values such as NaN
		// are serialised rather than rejected.
		if (mGson == null) {
			mGson = new GsonBuilder()
					.setPrettyPrinting()
					.serializeSpecialFloatingPointValues()
					.create();
		}
		return mGson;
	}

	protected abstract void handleRequestRestMacro(Messenger client, DriverAction action, int replyToId);

	protected abstract void handleRequestDemoToggle(Messenger client, DriverAction action, int replyToId);

	protected void handleRequestMaintenanceData(Messenger client, RequestData requestData, int replyToId) {
		if (requestData != null) {
			// The request id selects the maintenance data kind; both calibration kinds go to the
			// same handler, and an unknown id or null request gets no reply.
			if (GWProConfig.DataReqType.GWPRO_SIGNALS.toString().equals(requestData.getId())) {
				handleRequestMaintenanceSignalsData(client, requestData, replyToId);
			} else if (GWProConfig.DataReqType.GWPRO_PARAMS.toString().equals(requestData.getId())) {
				handleRequestMaintenanceParamsData(client, requestData, replyToId);
			} else if (GWProConfig.DataReqType.GWPRO_CONFIG.toString().equals(requestData.getId())) {
				handleRequestMaintenanceConfigData(client, requestData, replyToId);
			} else if (GWProConfig.DataReqType.GWPRO_DIAGNOSTICS.toString().equals(requestData.getId())) {
				handleRequestMaintenanceDiagnosticsData(client, requestData, replyToId);
			} else if (GWProConfig.DataReqType.GWPRO_TRCALIBRATION.toString().equals(requestData.getId())) {
				handleRequestMaintenanceTRCalibrationData(client, requestData, replyToId);
			} else if (GWProConfig.DataReqType.GWPRO_TRCALIBRATION_CHECKRESUME.toString().equals(requestData.getId())) {
				handleRequestMaintenanceTRCalibrationData(client, requestData, replyToId);
			}
		}
	}

	protected abstract void handleRequestMaintenanceSignalsData(Messenger client, RequestData requestData, int replyToId);

	protected abstract void handleRequestMaintenanceParamsData(Messenger client, RequestData requestData, int replyToId);

	protected abstract void handleRequestMaintenanceConfigData(Messenger client, RequestData requestData, int replyToId);

	protected abstract void handleRequestMaintenanceDiagnosticsData(Messenger client, RequestData requestData, int replyToId);

	protected abstract void handleRequestMaintenanceTRCalibrationData(Messenger client, RequestData requestData, int replyToId);

	protected abstract void handleActionMaintenance(Messenger client, DriverAction action, int replyToId);

	protected abstract ArrayList<ConfigItem> getConfigItems();

	protected void handleRequestBleData(Messenger client, RequestData requestData, int replyToId) {

	}

	protected void handleActionDevConn(Messenger client, DriverAction action, int replyToId) {

	}

	protected void handleActionTelemetry(Messenger client, DriverAction action, int replyToId) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
		// Telemetry actions are ignored unless the telemetry preference is true; an EVENT id adds
		// value1 as an event, and any other id passes value1 to updateLogTrigger.
		boolean shouldLog = prefs.getBoolean("telemetry", false);
		if (action != null && shouldLog) {
			ITelemetry telemetryMgr = (ITelemetry) Runtime.getComponent("Telemetry");
			if (telemetryMgr != null) {
				if (action.getId().equals(TelemetryHelper.telemetryActions.EVENT.toString())) {
					telemetryMgr.addEvent(action.getValue1());
				} else {
					telemetryMgr.updateLogTrigger(action.getValue1());
				}
			}
		}

	}


	protected void handleActionPoiMgr(Messenger client, DriverAction action, int replyToId) {

	}

	protected void handleRequestPoiData(Messenger client, RequestData requestData, int replyToId) {

	}

	protected boolean isAutoStartAlkEnabled() {
		// Subclasses return false to skip starting the first navigation service in onLoad.
		return true;
	}

	protected void handleRequestDevMgrData(Messenger client, RequestData requestData, int replyToId) {

	}

	protected void handleRequestBtDevConnData(Messenger client, RequestData requestData, int replyToId) {

	}

	protected void handleRequestBtDevConnDiagData(Messenger client, RequestData requestData, int replyToId) {

	}


	protected void handleRequestSystemTestsData(Messenger client, RequestData requestData, int replyToId) {
		// No reply is sent when the CompSystemTests component is absent.
		ISystemTests systemTests = (ISystemTests) Runtime.getComponent("CompSystemTests");
		if (systemTests != null) {
			SystemTestsData systemTestsData = new SystemTestsData();
			systemTestsData.setTests(systemTests.getAllTests());
			sendReplySuccess(client, systemTestsData, replyToId);
		}
	}

	protected void handleRequestDevConnData(Messenger client, RequestData requestData, int replyToId){
		if (requestData != null) {
			// Dispatches by request id to the device sub-handlers, which do nothing in this class;
			// unknown ids get no reply.
			if (DevConnData.DataReqType.DEVICES.toString().equals(requestData.getId())) {
				handleRequestDevMgrData(client, requestData, replyToId);
			} else if (DevConnData.DataReqType.BLE_DEVICES.toString().equals(requestData.getId())) {
				handleRequestBtDevConnData(client, requestData, replyToId);
			} else if (DevConnData.DataReqType.BTDEVCONN_DIAG.toString().equals(requestData.getId())) {
				handleRequestBtDevConnDiagData(client, requestData, replyToId);
			}
		}
	}

	private void handleActionSystemTests(Messenger client, DriverAction action, int replyToId){
		if (action != null) {
			ISystemTests systemTests = (ISystemTests) Runtime.getComponent("CompSystemTests");
			if (systemTests != null) {
				SystemTestsData data = new SystemTestsData();
				// The action id selects a user-supplied result for the test at index value1, with
				// state name value2 and message value3, a callback message for index value1, a run
				// of all tests, or else the id itself parsed as a test index to run. Parse errors
				// are swallowed and the reply then carries empty data.
				if ("FINE_ILLDOITMYSELF".equals(action.getId())){
					try {
						int index = Integer.parseInt(action.getValue1());
						SystemTestResult result = new SystemTestResult(SystemTestResult.resultstate.valueOf(action.getValue2()));
						result.setMessage(action.getValue3());
						ArrayList<SystemTestResult> results = new ArrayList<SystemTestResult>();
						results.add(systemTests.setUserResult(index, result));
						data.setResults(results);
						data.setOneResultIndex(index);
					} catch (Exception e) { }
				} else if ("ITS_AN_OLDER_CODE".equals(action.getId())){
					try {
						int index = Integer.parseInt(action.getValue1());
						ArrayList<SystemTestResult> results = new ArrayList<SystemTestResult>();
						results.add(systemTests.addCallBackMsg(index, action.getValue2()));
						data.setResults(results);
						data.setOneResultIndex(index);
					} catch (Exception e) { }
				} else if ("BRING_ME_EVERYONE".equals(action.getId())){
					data.setResults(systemTests.runAllTests());
				} else {
					try {
						int index = Integer.parseInt(action.getId());
						ArrayList<SystemTestResult> results = new ArrayList<SystemTestResult>();
						results.add(systemTests.runTest(index));
						data.setResults(results);
						data.setOneResultIndex(index);
					} catch (Exception e) { }
				}
				sendReplySuccess(client, data, replyToId);
			}
		}
	}

	protected void onRemoteNaviRequest(MacroAndTokenData data) {
		try {
			// The request time is compared as epoch seconds with the device clock; requests older
			// than 600 seconds are dropped, and a missing value defaults to 0 and so is always too
			// old.
			long t = Long.valueOf(data.mFvTokens.getValueAsString("170", "0"));
			if (t < System.currentTimeMillis() / 1000L - 600) {
				Trace.w(TAG, "remote navi request: timestamp too old: " + t);
				return;
			}

			// The text fields default to empty strings, while the two numeric fields become null
			// when empty or unparsable.
			GeoLocation gl = new GeoLocation(
					data.mFvTokens.getValueAsString("174", ""),
					data.mFvTokens.getValueAsString("175", ""),
					data.mFvTokens.getValueAsString("172", ""),
					data.mFvTokens.getValueAsString("178", ""),
					data.mFvTokens.getValueAsString("171", ""),
					string2DoubleObject(data.mFvTokens.getValueAsString("179", null)),
					string2DoubleObject(data.mFvTokens.getValueAsString("177", null))
			);

			// A request equal to the previous one is dropped when the previous timestamp lies
			// within 30 seconds before it: with a previous time of 1000, t = 1020 is dropped (1000
			// > 990), while t = 1031 passes (1000 > 1001 is false).
			if (gl.equals(mPreviousRemoteNaviRequest) && mPreviousRemoteNaviTimestamp > t - 30) {
				Trace.w(TAG, "remote navi request: filtering duplicate requests");
				return;
			}

			// Only accepted requests update the duplicate filter state.
			mPreviousRemoteNaviRequest = gl;
			mPreviousRemoteNaviTimestamp = t;

			StatusNotification n = new StatusNotification();
			n.setType(StatusNotification.Type.REMOTE_START_NAVIGATION);
			// Clients receive the target as JSON text in a remote start navigation notification,
			// broadcast without throttling.
			n.setValue(getGson().toJson(gl));
			sendToAllClients(n);
		} catch (Exception e) {
			Trace.e(TAG, "failed to parse remote navi request", e);
		}
	}

	/**
	 * Returns null for null, empty or unparsable input instead of throwing.
	 */
	private Double string2DoubleObject(String string) {
		try {
			if (!TextUtils.isEmpty(string)) {
				return Double.valueOf(string);
			}
		} catch (Exception e) {
			// ignore
		}

		return null;
	}

	protected abstract Driver queryCurrentDriver() throws QueryUtilities.QueryFailedException;

}
