package com.solmetor.app.proxy.maintenance.obuhandler;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.torlerel.android.comp.location.ILocation;
import com.torlerel.android.comp.picmgr.IPictureMgr;
import com.torlerel.rt.core.Component;
import com.torlerel.rt.core.Trace;
import com.torlerel.rt.core.util.StringUtils;
import com.solmetor.app.android.core.helper.FileAccessHelper;
import com.solmetor.app.android.core.helper.LocationHelper;
import com.solmetor.app.proxy.maintenance.connection.IDevConnection;

import eu.ralvara.common.model.GWProConfig;
import eu.ralvara.common.model.GWProDiagnostics;
import eu.ralvara.common.model.GWProParams;
import eu.ralvara.common.model.GWProSignals;
import eu.ralvara.common.model.GWProTempRecCalibration;
import eu.ralvara.common.model.OBU;
import eu.ralvara.common.model.gwproconfig.GWProConfigCategories;
import eu.ralvara.common.model.gwproconfig.InOutConfig;
import eu.ralvara.common.model.gwproconfig.ObuAccess;
import eu.ralvara.common.model.gwprodiagnostics.GWProDiagnosticsCategories;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Base maintenance module for downloading data from OBU and forwarding to AppServer over Proxy
 *
 */
public class ObuHandlerBase implements IObuHandler {
    private static final String TAG = "ObuHandlerBase";

    private static final int OBU_SYNC_CONFIG_INTERVAL_DEFAULT = 60;
    private static final int OBU_SYNC_SIGNALS_INTERVAL_DEFAULT = 30;
    private static final int OBU_WRITE_COUNTER_DEFAULT = -1;

    protected Context mContext = null;
    protected Component mAppEventSender = null;

    /**
     * Field initializers, including the one that builds mObu from getType(), run before this body.
     * getType() is virtual, so a subclass override runs before that subclass's own fields are
     * initialised and must not depend on them.
     */
    ObuHandlerBase(Context mContext, Component appEventSender){
        this.mContext = mContext;
        this.mAppEventSender = appEventSender;
    }

    @Override
    public OBU.OBUType getType() {
        // mObu is built from this value in a field initializer, so here it is created with a null
        // type.
        return null;
    }

    // keeps track of the connected hostname and trigger init fetch if hostName changes
    protected String mCurHostName = null;

    // for detection of reboot condition
    protected String mLastHostName = null;

    // OBU info
    protected OBU mObu = new OBU( getType() );

    // for fast reaction on some commands, we might want to force a fast refresh of signals
    protected boolean bForceSignalDelay = false;

    /** delay for signal sync to avoid sending signal update to frequently */
    protected int iSyncDelaySignals = OBU_SYNC_SIGNALS_INTERVAL_DEFAULT;

    /** delay counter for signal sync to avoid sending signal update to  frequently */
    protected int iSyncCounterSignals = OBU_SYNC_SIGNALS_INTERVAL_DEFAULT;

    /** delay counter for config sync to avoid sending config update to  frequently */
    protected int iSyncCounterConfig = OBU_SYNC_CONFIG_INTERVAL_DEFAULT;

    /** delay counter for writing config to OBU with timeout */
    protected int iSyncCounterWrite = OBU_WRITE_COUNTER_DEFAULT;

    // current data which is sent to AppServer when next update is triggered later (on each timer callback)
    // when a config write is triggered we may also trigger a param/signal update to ensure complete state info
    // sent to AppServer, so at least one pseion of signals must be available
    protected GWProSignals mSignals = null;
    protected GWProParams mParams = null;
    protected GWProConfig mConfig = null;
    protected GWProDiagnostics mDiagnostics = null;

    // Logging into external file
    private boolean m_bLoggingIsEnabled = false;
    protected File mLoggingFile;

    /**
     * Both flags are set only through updateHostName().
     */
    protected boolean m_bObuTypeChanged = false; // true in case OBU with ini/cache was connected
    protected boolean m_bFirstConn = false; // true in case no ini/cache was there (first connected OBU)

    // in case the OBU received the command to reboot and we're waiting to send the reboot command we use this variable
    protected boolean mRebootOBU = false;
    protected boolean mRebootGPS = false;

    protected boolean mEbpmsLightResetRequested = false;
    protected int mEbpmsLightResetRequestedFailCounter = 0;
    /**
     * Number of failed EBPMS light reset attempts after which the request is dropped.
     */
    protected static final int MAX_NUM_EBPMS_RESET_REQUEST_FAILS = 5;

    // config parameter to request an update of all parameter/config on Proxy refresh cycle
    protected boolean configUpdateRequested = false;

    /*************************************** init/shutdown **************************************************/

    /**
     * init handler, re-init fields
     */
    @Override
    public synchronized void initObuHandler() {
        // All data objects are replaced by fresh ones, so any previously fetched values are
        // dropped. Config and diagnostics are initialised with mObu.
        mSignals = new GWProSignals();
        mParams = new GWProParams();
        mConfig = new GWProConfig();
        mConfig.init(mObu);

        // Old diagnose pictures are removed before new diagnostics are created, so none are shown
        // with the new data.
        deleteExistingDiagnosePictureFiles();
        mDiagnostics = new GWProDiagnostics();
        mDiagnostics.init(mObu);
    }

    @Override
    public synchronized void shutdownObuHandler() {
        // end logging
        toggleLogging(false);
        deleteExistingDiagnosePictureFiles();
    }

    /**
     * Checks if we ever had a hostName
     * @return
     */
    public synchronized boolean hasHostName() {
        // A null or empty host name counts as none.
        return !StringUtils.isEmpty(mCurHostName);
    }

    /**
     * Remember the new hostName sent by connection
     */
    @Override
    public synchronized void updateHostName(String hostName, boolean bObuTypeChanged, boolean bFirstConn) {
        Trace.d(TAG, "updateHostName " + "hostname:" + hostName + " mCurHostName: " + mCurHostName + " bObuTypeChanged:"+bObuTypeChanged+" bFirstConn:"+bFirstConn);

        // Stored unconditionally, even when equal to the previous value. mLastHostName is not
        // touched here.
        mCurHostName = hostName;
        m_bObuTypeChanged = bObuTypeChanged;
        m_bFirstConn = bFirstConn;
    }

    /**
     * make sure the next packets are sent to the connected OBU with the given delay
     * NOTE: this method may be called from other threads, so don't change state without synchronisation
     *
     * @param iDelay           delay in seconds between updates
     * @param bForceSignalsDelay  if true this delay will NOT be overwritten by another call
     */
    @Override
    public synchronized void setSignalDelay(int iDelay, boolean bForceSignalsDelay) {
        Trace.d(TAG, "setSignalDelay: " + iDelay +" force:"+bForceSignalsDelay );
        // While a forced delay is active, non-forced callers such as getCurrentSignals(),
        // getCurrentConfig() and refreshData(SLOW/MEDIUM/FAST) are ignored. Only another forced
        // call or clearForceSignalsDelay() can change the delay again.
        if (this.bForceSignalDelay && bForceSignalsDelay==false){
            // already FORCED a special delay and the call we got comes with not forced update, so we leave the current delay
            return;
        }

        // set the requested values
        iSyncDelaySignals = iDelay;

        // when we started in slow mode (e.g. after idle after loggin off) we must force the next signals to be received !
        // we can do this by calling setSignalDelay with bForceSignalsDelay==true, e.g. when loggin in
        // here we also make sure to wait the whole delay time to prevent always receiving commands
        // which would overwrite the incoming commands from the UI !
        bForceSignalDelay = bForceSignalsDelay;
    }


    /**
     * clear a forced signal delay, so the delay may be overwritten again
     * NOTE: this method may be called from other threads, so don't change state without synchronisation
     */
    @Override
    public void clearForceSignalsDelay() {
        Trace.d(TAG, "clearForceSignalsDelay");

        bForceSignalDelay = false;
    }


    protected void deleteExistingDiagnosePictureFiles() {

        // fetch Picture Mgr
        IPictureMgr picmgr = (IPictureMgr) com.torlerel.rt.core.Runtime.getComponent("PicMgr");
        // Without a "PicMgr" component, no pictures are deleted and no error is raised.
        if (picmgr!=null){
            picmgr.deletePictures("GWBox");
        }

    }


    /**
     * Gets currently stored parameters, set delay to a faster value
     * @return
     */
    @Override
    public synchronized GWProSignals getCurrentSignals() {
        GWProSignals ret = null;

        // set fast speed
        setSignalDelay( getSignalDelayFast(), false );

        if (mSignals!=null) {
            // update data by sending message
            ret = mSignals.getCopy();

            if (mConfig!=null){
                // Access info is taken from the config, so signals reflect the current PIN state.
                ret.syncObuAccess( mConfig.getObuAccess().getCopy() );
            }
            // Valid data asks the app for an update interval of 1. The failure dummy below asks
            // for 10 and is flagged as data failure.
            ret.setUpdateInterval(1);
        } else {
            // create dummy and set to apps (fast) update
            ret = new GWProSignals();
            ret.setDataFailure(true);
            ret.setUpdateInterval(10);
        }

        // add logging info
        ret.setLoggingInfo( m_bLoggingIsEnabled, (mLoggingFile!=null? mLoggingFile.getName() : null) );

        return ret;
    }

    /**
     * Gets currently stored parameters and set delay to a normal value
     * @return
     */
    @Override
    public synchronized GWProParams getCurrentParams() {
        GWProParams ret = null;

        if (mParams!=null) {
            // update data by sending message
            ret = mParams.getCopy();

            if (mConfig!=null){
                ret.syncObuAccess( mConfig.getObuAccess().getCopy() );
            }
        } else {
            // create dummy and set to apps (fast) update
            ret = new GWProParams();
            ret.setDataFailure(true);
        }

        // always assume we try to be in MEDIUM refresh mode
        ret.setUpdateInterval(30);

        // add logging info
        ret.setLoggingInfo( m_bLoggingIsEnabled, (mLoggingFile!=null? mLoggingFile.getName() : null) );

        return ret;
    }



    private synchronized void createLoggingFile() {

        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // check for permission "android.permission.WRITE_EXTERNAL_STORAGE"
            int permissionCheck = ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if(permissionCheck != PackageManager.PERMISSION_GRANTED){
                Log.e("createLoggingFile", "No permission for writing external storage set");
            } else {
                Log.d("createLoggingFile", "Permission for writing external storage set");

                // NULL is ok here:
                FileOutputStream fos = null;

                try {
                    // Locale.US keeps the digits ASCII. The name becomes prefix +
                    // "yyyy-MM-dd_HHmmss" + ".json", e.g. "GWPro_Log_" followed by the timestamp
                    // and ".json", with second resolution.
                    SimpleDateFormat sdf = new SimpleDateFormat( "yyyy-MM-dd_HHmmss", Locale.US);
                    String currentDateandTime = sdf.format(System.currentTimeMillis());

                    // cleanup name from invalid chars
                    String logfileName = StringUtils.cleanFilenameFromString( getLogfilePrefix()+currentDateandTime+".json" );

                    File f = FileAccessHelper.getFile( FileAccessHelper.getExternalStoragePublicDirectory(FileAccessHelper.getEnvironmentDocuments()), logfileName);
                    mLoggingFile = f;
                    if (f.exists() == false){
                        f.createNewFile();
                    }

                    // helper method does all the wrapping for you!
                    fos = FileAccessHelper.getFileOutputStream(mLoggingFile.getAbsolutePath(), true);
                    // Opens a JSON-style array with a first string element. closeLogFile() appends
                    // the matching "\n]", and each logged entry goes on its own line in between.
                    String n = "[\"start of new logfile\"";
                    byte[] msg = n.getBytes();
                    fos.write(msg);

                    fos.close();

                } catch (Exception e) {
                    // FileNotFoundException
                    e.printStackTrace();
                    if (fos != null) {
                        try { fos.close(); } catch (Exception ignored) { }
                    }
                }
            }
        } else {
            Log.e("createLoggingFile", "No external storage available to read and write");
        }


    }


    private synchronized void closeLogFile() {
        FileOutputStream fos = null;

        try {
            if (m_bLoggingIsEnabled){

                // helper method does all the wrapping for you!
                fos = FileAccessHelper.getFileOutputStream(mLoggingFile.getAbsolutePath(), true);

                String n = "\n]";
                byte msg[] = n.getBytes();
                fos.write(msg);
                fos.close();

                // The file reference is dropped only after the closing bracket was written.
                // getCurrentSignals() and getCurrentParams() then report no file name.
                mLoggingFile = null;
            }
        } catch (Exception e) {
            // FileNotFoundException
            e.printStackTrace();
            if (fos != null) {
                try { fos.close(); } catch (Exception ignored) { }
            }
        }

    }

    /**
     * Tries to create/update log file for the signals, writes them to memory card
     * @param s
     */
    protected synchronized void logSignalsAndOrParams(GWProSignals s, GWProParams p) {
        FileOutputStream fos = null;

        try {

            if (m_bLoggingIsEnabled && mLoggingFile!=null){
                GWProConfig config = mConfig;
                if (config!=null){
                    // Logging stops as soon as the OBU PIN is required, and the file is closed.
                    // toggleLogging() also refuses to start logging in that state.
                    if (config.isObuPinRequired()){
                        toggleLogging(false);
                        return;
                    }
                }

                // helper method does all the wrapping for you!
                fos = FileAccessHelper.getFileOutputStream(mLoggingFile.getAbsolutePath(), true);

                // Params are written before signals. Each non-null object is appended on its own
                // line after its string form has been passed through
                // cleanMoreInvalidCharsFromString.
                if (p!=null) {
                    String n = "\n"+ StringUtils.cleanMoreInvalidCharsFromString(p.toString());
                    byte msg[] = n.getBytes();
                    fos.write(msg);
                }

                if (s!=null) {
                    String n = "\n"+ StringUtils.cleanMoreInvalidCharsFromString(s.toString());
                    byte msg[] = n.getBytes();
                    fos.write(msg);
                }

                fos.close();
            }
        } catch (Exception e) {
            // FileNotFoundException
            e.printStackTrace();
            if (fos != null) {
                try { fos.close(); } catch (Exception ignored) { }
            }
        }

    }

    @Override
    public boolean toggleLogging(boolean bEnable){
        if (m_bLoggingIsEnabled && !bEnable){
            // stop Logging asked
            closeLogFile();
            // Cleared only after closeLogFile(), because closeLogFile() writes the closing bracket
            // only while this flag is still true. Swapping the two lines would leave the log file
            // without its closing "]".
            m_bLoggingIsEnabled = false;

            // set slow signals refresh
            setSignalDelay( getSignalDelaySlow(), true );
        } else if (m_bLoggingIsEnabled==false && bEnable){
            // block if PIN is active
            GWProConfig config = mConfig;
            if (config!=null){
                if (config.isObuPinRequired()){
                    return false;
                }
            }

            // start logging
            createLoggingFile();
            // Logging is marked enabled even when createLoggingFile() could not create a file (no
            // mounted storage, no permission, or an exception). logSignalsAndOrParams() then
            // writes nothing, because it also requires mLoggingFile to be non-null.
            m_bLoggingIsEnabled = true;
            // Both counters are set to their full interval, the same reset refreshData(null) uses
            // to trigger the next data update. Logging therefore starts with a fresh config and
            // signal sync.
            iSyncCounterConfig = getConfigSyncInterval();
            iSyncCounterSignals = getSignalDelayFast();

            // switch to fast logging of all data
            setSignalDelay( getSignalDelayFast(), true );
        }

        return m_bLoggingIsEnabled;
    }


    @Override
    public void refreshData( GWProConfig.RefreshMode mode ) {
        // here we overwrite the delays with hard coded values
        if (mode==null){
            // reset the timer counters which will trigger an update of data
            iSyncCounterConfig = getConfigSyncInterval();
            iSyncCounterSignals = getSignalDelaySlow();
            return;
        }

        switch (mode) {
            case SLOW:
                setSignalDelay( getSignalDelaySlow(), false );
                break;
            case MEDIUM:
                setSignalDelay( getSignalDelayMedium(), false );
                break;
            case FAST:
                setSignalDelay( getSignalDelayFast(), false );
                break;
            case FAST_FORCED:
                setSignalDelay( getSignalDelayFast(), true );
                // FAST_FORCED also changes a static setting in GWProConfig (3000 ms), so it
                // affects every GWProConfig user, not only this handler. CLEAR_FORCED restores it.
                GWProConfig.setConfigSignalsUpdateIntervalMs( 3000L );
                break;
            case CLEAR_FORCED:
                clearForceSignalsDelay();
                GWProConfig.resetConfigSignalsUpdateIntervalMs();
                break;
            default:
                // NOP
        }
    }




    /**************************************************** timer callback **************************************************/

    @Override
    public void onTimerHandler( IDevConnection con ){
        // define in sub classes
    }

    /*************************************************** data sync update **************************************************/

    protected void updateDiagnostics( boolean bConfigReadRunning ){
        GWProDiagnostics diag = mDiagnostics;
        // Requires initObuHandler() to have run, since mConfig and mSignals are dereferenced
        // without a null check. Only an explicit FALSE data-failure flag counts as valid signals.
        if (bConfigReadRunning && mConfig.getObuConfigValues()!=null && mSignals.getDataFailure()==Boolean.FALSE){
            // We got signals in config mode, so update init mode and send update to apps
            diag.setConfigFromObuConfig(mConfig.getObuConfigValues());
            diag.updateSignalsFromObu(mSignals.getCopy());
            diag.updateState( GWProDiagnostics.State.CONFIG_READ );
            // send update message to UI
            if (mAppEventSender!=null) {
                // The config-monitoring UI is notified only from the config-read branch. The
                // normal branch updates signals silently.
                mAppEventSender.sendPublicAppEventMessage("GWProDiag", "Config", "Update_IND", null);
            }
        } else
        if (mSignals.getDataFailure()==Boolean.FALSE){
            // We got signals in normal mode, immediately update info at UI
            diag.updateSignalsFromObu(mSignals.getCopy());
            // Do NOT send info to app which is monitoring config load, this may be diag monitoring of params !
        }
    }

    protected void updateOBUConfig() {
        // Config is merged only when OBU config values exist and both params and signals carry an
        // explicit FALSE data-failure flag. Otherwise the config stays as it was and no UI event
        // is sent.
        if ((mConfig.getObuConfigValues()!=null) && (mParams.getDataFailure()==Boolean.FALSE) && (mSignals.getDataFailure()==Boolean.FALSE)){
            mConfig.updateConfig(mParams, mSignals);

            // sync access now available
            syncObuAccess( mConfig.getObuAccess().getCopy() );

            // send update message to UI
            if (mAppEventSender!=null) {
                mAppEventSender.sendPublicAppEventMessage("GWProSignals", "Config", "Update_IND", null);
            }
        }
    }


    protected void syncObuAccess(ObuAccess accessInfo) {
        if (mDiagnostics!=null) {
            // forward state to diagnostics classes
            mDiagnostics.syncObuAccess(accessInfo);
        }
    }

    protected void updateOBUConfigSignals() {

        if ((mConfig.getObuConfigValues()!=null) && (mSignals.getDataFailure()==Boolean.FALSE)){
            mConfig.updateConfigSignals(mSignals);
        }

    }


    /******************************************************** udpate on RestData request (charts, places etc.) ********************************************************/

    /**
     * Gets currently stored parameters
     * @return
     */
    @Override
    public GWProConfig getCurrentConfig() {
        GWProConfig ret = null;

        // on config fetch we usually look at the config values, so make sure to stay SLOW in signals mode
        setSignalDelay( getSignalDelaySlow(), false );

        if (mConfig!=null){
            // update data by sending message
            ret = mConfig.getCopy();
        }

        return ret;
    }

    /**
     * Gets currently stored config, tries to apply pin for comparison
     * @return
     */
    @Override
    public GWProConfig confirmObuPin(String currentPin, String nextPin){
        if (mConfig!=null) {
            mConfig.confirmObuPin(currentPin, nextPin);

            // sync access now available
            syncObuAccess( mConfig.getObuAccess().getCopy() );

            // send update message to UI
            if (mAppEventSender!=null) {
                mAppEventSender.sendPublicAppEventMessage("GWProSignals", "Config", "Update_IND", null);
            }
        }

        // getCurrentConfig() also requests the slow signal delay.
        return getCurrentConfig();
    }

    /**
     * Gets currently stored config, tries to apply pin for comparison AND setting new pin (now or with next change)
     * @return
     */
    @Override
    public GWProConfig setObuPin(String writePin, String nextPin){
        if (mConfig!=null) {
            mConfig.setObuPin(writePin, nextPin);

            // sync access now available
            syncObuAccess( mConfig.getObuAccess().getCopy() );
        }

        // Unlike confirmObuPin(), no UI event is sent here.
        return getCurrentConfig();
    }

    /**
     * Get host/server name from current or cached config
     * @return
     */
    @Override
    public String getCurrentConfigHostName() {

        if (mConfig!=null) {
            String hostName = mConfig.getHostName();
            // The current host name is preferred; an empty value falls back to the last stored
            // host name, and null is returned when both are empty.
            if (!StringUtils.isEmpty(hostName)){
                return hostName;
            }

            hostName = mConfig.getLastHostName();
            if (!StringUtils.isEmpty(hostName)){
                return hostName;
            }
        }


        return null;
    }


    @Override
    public GWProConfig applyConfigUiChange( String categoryName, String fieldName ){

        // Check if valid input was given
        if (StringUtils.isEmpty(categoryName) || mConfig.canAcceptConfigChange()==false){
            return getCurrentConfig();
        }

        GWProConfigCategories userInputConfigValues = mConfig.getUserInputConfigValues();
        if (userInputConfigValues!=null){
            if (userInputConfigValues.applyParamChange(categoryName,fieldName,mConfig.getObuConfigValues())){
                // remember to set status to changed
                mConfig.updateState( GWProConfig.State.CONFIG_CHANGED );
                // group enabling or AIRSAVE selection changed
                if (categoryName.startsWith("GROUP_") || (GWProConfigCategories.UserInputFields.TPMS_AIRSAVE.toString().equals(categoryName) &&
                        InOutConfig.InOutFunction.AIRSAVE.toString().equals(fieldName))){
                    // Value changed, trigger check
                    runCategoriesEnabledChecks();
                }
            }

        }

        return getCurrentConfig();
    }


    @Override
    public GWProConfig applyConfigUiChange( String categoryName, String fieldName, String newValue ){

        // Check if valid input was given
        if (StringUtils.isEmpty(categoryName) || mConfig.canAcceptConfigChange()==false){
            return getCurrentConfig();
        }

        GWProConfigCategories userInputConfigValues = mConfig.getUserInputConfigValues();
        if (userInputConfigValues!=null){
            if (userInputConfigValues.applyParamChange(categoryName,fieldName,newValue,mConfig.getObuConfigValues())){
                // remember to set status to changed
                mConfig.updateState( GWProConfig.State.CONFIG_CHANGED );
            }

        }

        return getCurrentConfig();
    }


    /**
     * Resets the user input config changes
     * @param categoryName
     * @return
     */
    @Override
    public GWProConfig resetConfig( String categoryName ){

        try {
            // Check if valid input was given
            if ((mConfig.getState() == GWProConfig.State.CONFIG_CHANGED) || (mConfig.getState() == GWProConfig.State.CONFIG_READ)) {

                // reset only this category
                mConfig.getUserInputConfigValues().clearValues(categoryName, mConfig.getObuConfigValues());

                // check pin for reset
                if (mConfig.resetPin2Write(categoryName)) {
                    syncObuAccess(mConfig.getObuAccess().getCopy());
                }

                // check state change
                if (mConfig.getObuConfigValues().isChangeDetected(mConfig.getUserInputConfigValues()) == false) {
                    mConfig.updateState(GWProConfig.State.CONFIG_CHANGED_RESET);
                }
            }
        } catch (Exception e){
            Trace.e(TAG, "Unable to reset user config ",e);
        }

        return getCurrentConfig();
    }


    /**
     * Trigger the generation and writing of a new report (creates new report if allowed)
     * @return the newly created report result
     */
    @Override
    public GWProDiagnostics generateAndSaveReport() {
        // define in sub classes
        return null;
    }

    /**
     * Will write the report changed to the GW as parameter of the GWPro
     * @return the newly created report result
     */
    @Override
    public GWProDiagnostics applyDiagnosticsUiChange( String categoryId, String fieldId, String newValue ){

        // Check if valid input was given
        if (StringUtils.isEmpty(categoryId) || StringUtils.isEmpty(fieldId)){
            // just return current copy
            return getCurrentDiagnostics();
        }

        if (mDiagnostics!=null) {
            if (mDiagnostics.canAcceptDiagChange()==false){
                // just return current copy
                return getCurrentDiagnostics();
            } else if (mConfig == null || mConfig.isObuPinRequired()==true){
                // no report changes while the OBU PIN is required

                // just return current copy
                return getCurrentDiagnostics();
            }

            try {
                // valueOf throws for an unknown name. The catch below then leaves the diagnostics
                // unchanged and the current copy is returned.
                GWProDiagnosticsCategories.DiagnosticsCategories blockId = GWProDiagnosticsCategories.DiagnosticsCategories.valueOf(categoryId);
                GWProDiagnosticsCategories.UserInputFields fieldValue = GWProDiagnosticsCategories.UserInputFields.valueOf(fieldId);

                GWProDiagnosticsCategories userInputDiagnosticsCategories = mDiagnostics.getDiagReportValues();
                if (userInputDiagnosticsCategories!=null){
                    if (userInputDiagnosticsCategories.applyDiagnosticsUiChange(blockId, fieldValue, newValue)){
                        // remember to set status to changed
                        mDiagnostics.updateState( GWProDiagnostics.State.REPORT_CHANGED);
                    }

                }
            }catch (Exception e){
                // the user entered invalid IDs
            }
        }

        return getCurrentDiagnostics();
    }


    /**
     * Get currently stored diagnostics which might be in "CONFIG_READ"-Mode (init phase where we load current config) or "REPORT_AVAILABLE" mode
     * @return
     */
    @Override
    public GWProDiagnostics getCurrentDiagnostics() {
        GWProDiagnostics ret = null;

        // on diagnostics fetch we usually look at the live values, so we need to make sure to be in FAST signals mode
        setSignalDelay( getSignalDelayFast(), false );

        if (mDiagnostics!=null) {
            ret = mDiagnostics.getCopy();
        }

        return ret;
    }

    protected String getActivationKey() {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(mContext);
        // Falls back to "unknown" when no activation host id is stored.
        String hostId = settings.getString("activation.hostid", "unknown");

        return hostId;
    }

    public static void updateDroidGpsSignals( GWProSignals signals, Context context) {

        if (context!=null && signals!=null) {

            // try fetching last gps position
            LocationManager location = LocationHelper.getLocationManager(context);
            Location gpspos = LocationHelper.getLastKnownLocation(context, location, LocationManager.GPS_PROVIDER);

            Double lat = null;
            Double lon = null;
            long timestamp = 0;
            if (gpspos!=null){
                lat = gpspos.getLatitude();
                lon = gpspos.getLongitude();
                // Location time is in milliseconds and is sent in seconds, e.g. 12345678 ms
                // becomes 12345 s.
                timestamp = gpspos.getTime()/1000; // has ms resolution, we send seconds
            }

            // remember even IF NULL was set above
            if (lat!=null && lon!=null && timestamp>0){
                signals.setDroidGpsData( lat.floatValue(), lon.floatValue(), timestamp );
            } else {
                signals.setDroidGpsData( null, null, 0 );
            }

        }

    }

    /**
     * Current best position formatted for meta info
     * @return
     */
    protected String getLatLonString4Meta() {
        ILocation locationComp = (ILocation) com.torlerel.rt.core.Runtime.getComponent("Location");
        if (locationComp!=null){
            Location bestLocation = locationComp.getCurrentBestLocation();
            if (bestLocation!=null){
                // Locale.US forces a dot as decimal separator, six decimals, e.g.
                // "LAT:48.123456,LON:11.654321". Without a Location component or fix,
                // "LAT:na,LON:na" is returned.
                return String.format(Locale.US, "LAT:%.6f,LON:%.6f", bestLocation.getLatitude(), bestLocation.getLongitude());
            }
        }
        return "LAT:na,LON:na";
    }

    /***************************************************** create normal operation config mode **************************************************/

    /**
     * Load template config and apply to current config, we make sure to keep PIN input and required values!!!
     *
     * @param filename
     * @return
     */
    @Override
    public boolean loadAndApplyTemplate( String filename, boolean applyAll ) {
        // define in sub classes
        return false;
    }

    /**
     * Save current config to template. do not allow overwrite if already existing
     * @return
     */
    @Override
    public boolean saveConfigAsTemplate(String filename) {
        // define in sub classes
        return false;
    }



    /**
     * Save current config into type cache and reboot immediately (if possible)
     *
     * @return
     */
    @Override
    public GWProConfig saveAndReboot() {
        return null;
    }

    /**
     * respects exceptions for config fetch/write of specific non-full-config OBUs
     * @return
     */
    @Override
    public int getConfigSyncInterval(){
        // Same value as OBU_SYNC_CONFIG_INTERVAL_DEFAULT.
        return 60;

    }

    /**
     * prefix for the names of logging files
     * @return
     */
    @Override
    public String getLogfilePrefix(){
        return "GWPro_Log_";

    }


    /***************************************************** Calibration routines **************************************************/

    /**
     * Get current/new calibration result to show progress or new calibration results
     *
     * @param bForceCompleteRefresh
     * @return
     */
    @Override
    public GWProTempRecCalibration getCurrentTRCalibration(boolean bForceCompleteRefresh){
        // define in sub classes
        return null;
    }

    /**
     * Start new tower calibration, e.g. in full mode we need to write start point (zero line) and show the max/min side
     *
     * @return
     */
    @Override
    public GWProTempRecCalibration startNewTRCalibration() {
        // define in sub classes
        return null;
    }

        /**
         * Restart temprec calibration without resetting, e.g. in full mode we need to re-enter max/min values until captured again
         *
         * @return
         */
        @Override
        public GWProTempRecCalibration resumeTRCalibration() {
            // define in sub classes
            return null;
        }


    /**
     * Write out current temp rec scaling and calibration values
     *
     * @return
     */
    @Override
    public GWProTempRecCalibration saveTRCalibrationAndReboot(){
        // define in sub classes
        return null;
    }

    /**
     * Close any calibration and return to normal operation
     *
     * @return
     */
    @Override
    public GWProTempRecCalibration abortNewTRCalibration(){
        // define in sub classes
        return null;
    }

    /**
     * Will write the calibration changed to the GW as parameter of the GWPro
     *
     * @param blockId configuration field for temprec, e.g. "TEMPREC_OUTPUT" or "TEMPREC_SENSOR"
     * @param fieldValue calibration field to change, e.g. "MAX"
     * @param newValue
     * @return the newly created report result
     */
    @Override
    public GWProTempRecCalibration applyTRCalibrationUiChange(String blockId, String fieldValue, String newValue){
        // define in sub classes
        return null;
    }


    /**************************************************** OBU type specific config details  **************************************************/

    /**
     * Different OBUs need different delays
     * @return
     */
    @Override
    public int getSignalDelayFast(){
        // Fast, medium and slow are all 30 here, the same as OBU_SYNC_SIGNALS_INTERVAL_DEFAULT, so
        // switching mode only changes the delay where these methods return other values.
        return 30;
    }

    /**
     * Different OBUs need different delays
     * @return
     */
    @Override
    public int getSignalDelayMedium(){
        return 30;
    }

    /**
     * Different OBUs need different delays
     * @return
     */
    @Override
    public int getSignalDelaySlow(){
        return 30;
    }


    /**************************************************** BLE mode **************************************************/

    protected synchronized void writeBleMode( Long newValue ) {
        // define in sub classes
    }


    /**
     * Must be called once OUT_FUNC or IN_FUNC is written
     * When IN_FUNC is enabled we want to temporarily (!) enabled BLUETOOTH scanning, so we enable bluetooth
     * and disable once value in IN_FUNC is disabled
     * (when this was selected by user, otherwise we keep BLE on!)
     */
    protected synchronized void runCategoriesEnabledChecks() {

        GWProConfig config = mConfig;
        // All three config objects must be present; otherwise the check is skipped silently.
        // Enabling is decided by comparing OBU values with user input per category.
        if (config!=null && config.getObuConfigValues()!=null && config.getUserInputConfigValues()!=null){

            Trace.d(TAG, "runCategoriesEnabledChecks");

            GWProConfigCategories obuc = config.getObuConfigValues();
            GWProConfigCategories usrc = config.getUserInputConfigValues();

            boolean bleScanRequired = false;
            boolean couplingRequired = false;
            if( obuc.truckIdConfig!=null && usrc.truckIdConfig!=null){
                couplingRequired = obuc.truckIdConfig.isCategoryEnabled( usrc.truckIdConfig );
            }

            if( (obuc.tempRecorderConfig!=null && usrc.tempRecorderConfig!=null && obuc.tempRecorderConfig.isCategoryEnabled( usrc.tempRecorderConfig )) ||
                (obuc.inOutConfig!=null && usrc.inOutConfig!=null && obuc.inOutConfig.isCategoryEnabled( usrc.inOutConfig ))){
                bleScanRequired = true;
            }

            if (obuc.installConfig!=null){
                // check if in GWBASIC BLE is disabled and then we can not modifiy anything !!!
                if (obuc.installConfig.getBleScanMode()!=null && obuc.installConfig.getBleScanMode()==0){
                    Trace.d(TAG, "runCategoriesEnabledChecks -> getBleScanMode:0 => GWBASIC_BLE_DISABLED!!! temprec,digins,truckid can not work!!! -> do not auto activate");
                    writeBleMode(null);
                } else if (couplingRequired && (obuc.installConfig.getBleScanMode()==null || obuc.installConfig.getBleScanMode()!=3)){
                    Trace.d(TAG, "runCategoriesEnabledChecks -> enable bleScanRequired:"+bleScanRequired+" coupling required:"+couplingRequired+" getBleScanMode:"+obuc.installConfig.getBleScanMode());
                    writeBleMode(3L);
                } else if (bleScanRequired && couplingRequired==false && (obuc.installConfig.getBleScanMode()==null || obuc.installConfig.getBleScanMode()!=2)){
                    Trace.d(TAG, "runCategoriesEnabledChecks -> enable bleScanRequired:"+bleScanRequired+" coupling required:"+couplingRequired+" getBleScanMode:"+obuc.installConfig.getBleScanMode());
                    writeBleMode(2L);
                } else if (bleScanRequired==false && couplingRequired==false && (obuc.installConfig.getBleScanMode()==null || obuc.installConfig.getBleScanMode()!=1)){
                    Trace.d(TAG, "runCategoriesEnabledChecks -> disable bleScanRequired:"+bleScanRequired+" getBleScanMode:"+obuc.installConfig.getBleScanMode());
                    writeBleMode(1L);
                } else {
                    // change triggered which should only switch BLE off again - but no need to send change to OBU - no diff in bleScanMode !
                    Trace.d(TAG, "runCategoriesEnabledChecks -> nochange bleScanRequired:"+bleScanRequired+" getBleScanMode:"+obuc.installConfig.getBleScanMode());
                    // null is passed whenever the OBU already has the required mode, so no write
                    // is requested. With no installConfig, writeBleMode() is not called at all.
                    writeBleMode(null);
                }
            }
        }

    }


    /**
     * Reset the GPS of the GWPro - available for some types and V1.xx verions only when not blocked by current state
     * @return
     */
    @Override
    public GWProDiagnostics rebootGPS() {
        return null;
    }


    /**
     * Reset the OBU of the GWPro - available for HW V1.xx verions only
     * @return
     */
    @Override
    public GWProDiagnostics rebootOBU() {
        return null;
    }

    /**
     * Not offered by every box: the base leaves the box alone and returns the current diagnostics.
     */
    @Override
    public GWProDiagnostics directRoutineCall(String routine, String errorCode, String arg) {
        return getCurrentDiagnostics();
    }

    @Override
    public GWProDiagnostics directConfigChange(String name, String valueStr, String valueHex) {
        return getCurrentDiagnostics();
    }

    /**
     * Ask the OBU to sync its odometer due to manual user entered odometer value
     * @return
     */
    @Override
    public GWProConfig syncOdometer() {
        return null;
    }

    @Override
    public GWProConfig resetEbpmsLight() {
        // A new request always starts with a fresh failure count, even if an earlier request is
        // still pending.
        mEbpmsLightResetRequested = true;
        mEbpmsLightResetRequestedFailCounter = 0;
        return getCurrentConfig();
    }

    protected void notifyResultResetEbpmsLight(boolean success) {
        if (success) {
            mEbpmsLightResetRequested = false;
        } else {
            // Failures are counted until a success. The request is dropped on the fifth failure
            // (MAX_NUM_EBPMS_RESET_REQUEST_FAILS), e.g. counts 1 to 4 keep it pending and 5 clears
            // it.
            mEbpmsLightResetRequestedFailCounter++;
            if (mEbpmsLightResetRequestedFailCounter >= MAX_NUM_EBPMS_RESET_REQUEST_FAILS) {
                mEbpmsLightResetRequested = false;
            }
        }
    }


}
