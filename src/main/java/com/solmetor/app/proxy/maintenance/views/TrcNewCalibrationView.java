/*
 * Shows and edits one temperature recorder calibration as a vertical form made of header inputs, a
 * calibration-type spinner, sensor checkboxes, up to five calibration-point panels with eight
 * sensor rows each, and a signature area. updateUi is the entry point: it stores the calibration
 * object, wires listeners once, then refreshes every section from it. User edits never change the
 * model here; each is passed to GWProCalibrationHelper.sendDriverActionValueChangedExt with its
 * new and old value, and the screen changes only when a later updateUi brings new data. The cached
 * sensor arrays and the single lastDialog slot are shared between the update code and the
 * listeners.
 */
package com.solmetor.app.proxy.maintenance.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.torlerel.android.util.DateTimeUtils;
import com.torlerel.rt.core.Trace;
import com.torlerel.rt.core.util.StringUtils;
import com.solmetor.app.android.core.helper.FileAccessHelper;
import com.solmetor.app.proxy.maintenance.R;
import com.solmetor.app.proxy.maintenance.helper.GWProCalibrationHelper;

import eu.ralvara.app.Application;
import eu.ralvara.app.helper.Base64RequestHandler;
import eu.ralvara.app.helper.Common;
import eu.ralvara.app.widget.SignatureView;
import eu.ralvara.common.model.GWProTempRecCalibration;
import eu.ralvara.common.model.gwproconfig.TempSensor;
import eu.ralvara.common.model.gwprotrc.TRCAdditionalData;
import eu.ralvara.common.model.gwprotrc.TRSensorCalibrationData;
import eu.ralvara.common.model.gwprotrc.TempRecCalibrationData;

import java.io.File;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Because it extends LinearLayout, the form can be placed in XML or built in code; every
 * constructor ends in init, while all data arrives later through updateUi.
 */
public class TrcNewCalibrationView extends LinearLayout {
    public static final String TAG = "TrcNewCalibrationView";
    /**
     * Set to true at the end of the first updateUi call with a non-null model. Until then the
     * one-time setup steps run, and its value is passed to updateSensorCheckboxes so that the
     * first pass always rebuilds the checkboxes.
     */
    private boolean bInitialised = false;
    private View    mHeaderView;
    /**
     * Each of these fifteen header inputs is bound to one UiDataFields entry by initHeaderView and
     * refreshed by updateTextInputViews; the two reference date fields also open a date picker on
     * click.
     */
    private EditText mOrderNumber,mCustomer,mEmail,mLicencePlate, mChassisNr,
                     mTypeTestReportNr,mRefDevManufacturer,mRefDevType,
                     mRefDevSerialNr,mCalibrationNr,mCalibrationDate,
                     mNextCalibration,mTestLaboratory,mLocation,mName;
    private Spinner mSpinnerCalibrationType;
    private Button  mBtnEnableEditCalType;
    private CheckBox[] mCalibrationSensorCheckboxes;
    /**
     * Index 0 means no points, and 1, 2 and 3 stand for 1, 3 and 5 points. updateNumPointsSpinner
     * compares against it so that the spinner and panels are only touched when the model's count
     * changes.
     */
    private int mCalibPointsSelection = 0; // Currently selected spinner index for calibration points (0-3)
    private View[] mCalibrationPointViews; // Calibration point views
    /**
     * Index n is sensor n+1. updateSensorCheckboxes copies it from getCalibrateSensors, and
     * updateCalibrationPointAndSensorViews reads it to decide which sensor rows to show.
     */
    private final boolean[] mSensorsEnabled = new boolean[]{false,false,false,false,false,false,false,false}; // Sensors selected for calibration
    /**
     * Compared with isDataEntryStarted, so a change in that flag alone is enough to force the
     * checkboxes to be rebuilt.
     */
    private boolean m_bDataEntryStarted4Sensors = false; // Last known data entry state for the sensor checkboxes
    /**
     * Filled by updateSensorAvailability: a slot is true when the configured sensor there has a
     * non-empty ID.
     */
    private final boolean[] mTempSensorAvailable = new boolean[]{false,false,false,false,false,false,false,false}; // Available Sensors
    // Text views for display
    private EditText mManufacturer,mType,mSerialNr,mFirmware,mCntTempSensors;
    /**
     * mTimestamp shows the signature date and mTimestampNext the next calibration date; both show
     * a placeholder string while the model has no value.
     */
    private TextView mTimestamp,mTimestampNext;
    // Sensor names (from configuration)
    private final String[] mSensorName = new String[8];
    /**
     * Sensor type per slot, passed together with the name to GWProCalibrationHelper.formatSensorID
     * whenever a sensor label is built.
     */
    private final TempSensor.SensorType[] mSensorType = new TempSensor.SensorType[8];
    /**
     * Spinner entries; a position in this array is the value that mCalibPointsSelection holds.
     */
    private String[] calibrationTypes;
    private View mSignatureView;
    /**
     * initDatePicker replaces this with a new dialog before each show, so its preset date and
     * limits always belong to the field that was clicked.
     */
    private DatePickerDialog datePickerDialog;
    // Signature components
    private ImageView          mPhotoView;
    /**
     * Placeholder shown instead of mSignatureView while no signature file name is known.
     */
    private View               mEmptySignature;
    private View mDeleteButton;
    private View mSignatureButton;

    /**
     * Enabled only once the model holds a next-calibration date; see updateTextDisplayViews.
     */
    private ImageButton mEditTimestampNextCalib;
    /**
     * Tells the user which data is still missing before signing; the text is chosen in
     * updateSignatureReadyState.
     */
    private TextView mSignatureHint;
    /**
     * Folder where signature images are written and later read back by file name; it is created on
     * demand when a signature is saved.
     */
    private final File outDir =  FileAccessHelper.getExternalFile(Application.getInstance(), null, "pictures/");
    /**
     * Puts a timestamp with one-second resolution into each saved signature file name; the fixed
     * locale keeps the name format independent of device settings.
     */
    private final SimpleDateFormat picDateFormat = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US);
    /**
     * Name of the image currently loaded into mPhotoView, which lets updateImageFromSignature skip
     * reloading the same file on every update.
     */
    private String mLastSignatureFileName = null;

    /**
     * Model from the last updateUi call. Listeners read this field when they fire, not when they
     * were created, so they send against the most recent data.
     */
    private GWProTempRecCalibration mGWProTempRecCalibration;


    /**
     * All three constructors call init, so the child view references exist before any updateUi
     * call.
     */
    public TrcNewCalibrationView(Context context) {
        super(context);
        init();
    }

    public TrcNewCalibrationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TrcNewCalibrationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Inflates the layout and caches every child view. No model data is read here; the values are
     * filled in later by updateUi.
     */
    private void init(){
        setOrientation(LinearLayout.VERTICAL);
        // attachToRoot is false and the root is added by hand with addView, so this LinearLayout
        // supplies the layout params without inflate attaching the view itself.
        final View signatureView = LayoutInflater.from(getContext()).inflate(R.layout.view_trc_new_calibration, this, false);
        addView(signatureView);
        mHeaderView = signatureView.findViewById(R.id.calibration_header);
        mOrderNumber = mHeaderView.findViewById(R.id.order_number);
        mCustomer = mHeaderView.findViewById(R.id.client);
        mEmail = mHeaderView.findViewById(R.id.email);
        mLicencePlate = mHeaderView.findViewById(R.id.licence_plate);
        mChassisNr = mHeaderView.findViewById(R.id.chassis);
        mManufacturer = mHeaderView.findViewById(R.id.manufacturer);
        mType = mHeaderView.findViewById(R.id.type);
        mSerialNr = mHeaderView.findViewById(R.id.serial_number);
        mFirmware = mHeaderView.findViewById(R.id.firmware);
        mCntTempSensors = mHeaderView.findViewById(R.id.cnt_temp_sensors);
        mTypeTestReportNr = mHeaderView.findViewById(R.id.type_test_report_number);
        mRefDevManufacturer = mHeaderView.findViewById(R.id.ref_manufacturer);
        mRefDevType = mHeaderView.findViewById(R.id.ref_type);
        mRefDevSerialNr = mHeaderView.findViewById(R.id.ref_serial_number);
        mCalibrationNr = mHeaderView.findViewById(R.id.ref_calibration_number);
        mCalibrationDate = mHeaderView.findViewById(R.id.calibration_date);
        // The date fields are not typed into. A click opens a picker preset to the field's current
        // date, and the chosen date is written back as text, which then reaches the model through
        // the field's text watcher.
        mCalibrationDate.setOnClickListener(view -> {
            initDatePicker(TempRecCalibrationData.UiDataFields.DATA_REF_CALIBRATION_DATE);
            datePickerDialog.show();
        });
        mNextCalibration = mHeaderView.findViewById(R.id.ref_next_calibration);
        mNextCalibration.setOnClickListener(view -> {
            initDatePicker(TempRecCalibrationData.UiDataFields.DATA_REF_NEXT_CALIBRATION);
            datePickerDialog.show();
        });
        mTestLaboratory = mHeaderView.findViewById(R.id.ref_test_laboratory);
        mLocation = mHeaderView.findViewById(R.id.location);
        mName = mHeaderView.findViewById(R.id.name);
        mSpinnerCalibrationType = signatureView.findViewById((R.id.spinner_cal_type));
        // Calibration type strings
        calibrationTypes = new String[]{
                getContext().getResources().getString(com.solmetor.lib_string_res.R.string.devconfig_report_spinner_chose),
                getContext().getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_calibration_type_1_point),
                getContext().getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_calibration_type_3_point),
                getContext().getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_calibration_type_5_point)
        };
        // Index 0 is the box for all available sensors and indexes 1 to 8 are sensors 1 to 8. That
        // is one higher than the matching index in mSensorsEnabled and mTempSensorAvailable.
        mCalibrationSensorCheckboxes = new CheckBox[]{
                signatureView.findViewById(R.id.cb_all_sensors),
                signatureView.findViewById((R.id.cb_sensor1)),
                signatureView.findViewById((R.id.cb_sensor2)),
                signatureView.findViewById((R.id.cb_sensor3)),
                signatureView.findViewById((R.id.cb_sensor4)),
                signatureView.findViewById((R.id.cb_sensor5)),
                signatureView.findViewById((R.id.cb_sensor6)),
                signatureView.findViewById((R.id.cb_sensor7)),
                signatureView.findViewById((R.id.cb_sensor8))
        };
        // Starts checked, so the form shows all sensors selected until the first model update sets
        // the real state.
        mCalibrationSensorCheckboxes[0].setChecked(true);
        mCalibrationSensorCheckboxes[0].setText(getContext().getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_calibration_all_available_sensors));
        mBtnEnableEditCalType = signatureView.findViewById(R.id.enable_editcaltype);
        // Five panels, enough for the largest calibration type; adaptVisibilityCalibrationPoints
        // shows the first one, three or five of them.
        mCalibrationPointViews = new View[]{
                signatureView.findViewById(R.id.calibration_point1),
                signatureView.findViewById(R.id.calibration_point2),
                signatureView.findViewById(R.id.calibration_point3),
                signatureView.findViewById(R.id.calibration_point4),
                signatureView.findViewById(R.id.calibration_point5)
        };
        mLocation = signatureView.findViewById(R.id.location);
        mTimestamp = signatureView.findViewById(R.id.date);
        mTimestampNext = signatureView.findViewById(R.id.date_next);
        mEditTimestampNextCalib = signatureView.findViewById(R.id.btn_edit_date_next);
        // The record's next-calibration date is a TextView without a text watcher, unlike the two
        // header dates, so the picker listener sends its change directly.
        mEditTimestampNextCalib.setOnClickListener(view -> {
            initDatePicker(TempRecCalibrationData.UiDataFields.DATE_NEXT_CALIBRATION);
            datePickerDialog.show();
        });
        mName = signatureView.findViewById(R.id.name);
        // Cleared here; updateTextDisplayViews later writes either the stored date or the
        // placeholder text.
        mTimestamp.setText("");
        mTimestampNext.setText("");
        mSignatureHint = signatureView.findViewById(eu.ralvara.app.R.id.signature_label);
        mSignatureButton = signatureView.findViewById(eu.ralvara.app.R.id.signature_button);
        mPhotoView = (ImageView) signatureView.findViewById(eu.ralvara.app.R.id.photo);
        mEmptySignature = signatureView.findViewById(eu.ralvara.app.R.id.placeholder);
        mSignatureView = signatureView.findViewById(eu.ralvara.app.R.id.details);
        mDeleteButton = signatureView.findViewById(eu.ralvara.app.R.id.delete);
    }

    /**
     * Only one dialog is tracked. Every dialog opener stores its dialog here, replacing any
     * previous one, and closeAllOpenDialogs dismisses and clears it.
     */
    private Dialog lastDialog = null;

    // Date value set and opening date picker
    private void initDatePicker(TempRecCalibrationData.UiDataFields dataField){
        // Starts as today; the field's current date replaces it only when that text parses.
        final Calendar cal = Calendar.getInstance();
        DatePickerDialog.OnDateSetListener dateSetListener = (datePicker, year, month, day) -> {
            // cal1 keeps the current time of day after set(year, month, day), and curDate is a
            // copy of the same instant. Picking today therefore compares equal and shows no
            // warning, while picking yesterday shows the expiry toast.
            Calendar cal1 = Calendar.getInstance();
            Calendar curDate = (Calendar)cal1.clone();
            cal1.set(year, month, day);
            String timestampText = DateTimeUtils.formatDate(cal1);
            if(dataField == TempRecCalibrationData.UiDataFields.DATA_REF_CALIBRATION_DATE){
                // Setting the text fires the watcher installed by initTextInputViews, which sends
                // the change to the helper; the next branch relies on the same path.
                mCalibrationDate.setText(timestampText);
            } else if(dataField == TempRecCalibrationData.UiDataFields.DATA_REF_NEXT_CALIBRATION){
                mNextCalibration.setText(timestampText);
                if(cal1.before(curDate)){
                    Toast.makeText(this.getContext(),getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_ref_next_calibration_date_expired), Toast.LENGTH_LONG).show();
                }
            } else if(dataField == TempRecCalibrationData.UiDataFields.DATE_NEXT_CALIBRATION){
                // This TextView has no watcher, so the change is sent explicitly, with the new
                // text as the current value and the model's stored next-calibration date as the
                // old one.
                mTimestampNext.setText(timestampText);
                // Nothing is sent while the model, its calibration data or its additional data is
                // missing, but the text is still shown.
                if(mGWProTempRecCalibration != null && mGWProTempRecCalibration.getTempRecCalibrationData() != null && mGWProTempRecCalibration.getTempRecCalibrationData().getAddData() != null){
                    String value2Save = getRequestedValue(TempRecCalibrationData.UiDataFields.DATE_NEXT_CALIBRATION, mGWProTempRecCalibration.getTempRecCalibrationData().getAddData());
                    GWProCalibrationHelper.sendDriverActionValueChangedExt(Common.getActivityFromContext(getContext()), TempRecCalibrationData.UiDataFields.DATE_NEXT_CALIBRATION, null, timestampText, value2Save, mGWProTempRecCalibration);
                }
            }
        };
        // Stays null only for a field other than the three date fields, in which case the picker
        // opens on today.
        String calibrationDateString = null;
        if(dataField == TempRecCalibrationData.UiDataFields.DATA_REF_CALIBRATION_DATE) {
            calibrationDateString = String.valueOf(mCalibrationDate.getText());
        } else if(dataField == TempRecCalibrationData.UiDataFields.DATA_REF_NEXT_CALIBRATION) {
            calibrationDateString = String.valueOf(mNextCalibration.getText());
        } else if(dataField == TempRecCalibrationData.UiDataFields.DATE_NEXT_CALIBRATION) {
            calibrationDateString = String.valueOf(mTimestampNext.getText());
        }
        if (calibrationDateString != null) {
            try {
                Date d = DateTimeUtils.parseDate(calibrationDateString);
                cal.setTime(d);
            } catch (Exception e) {
                // A parse failure is only traced, and the picker then starts on today's date.
                Trace.e(TAG, "Failed to parse date", e);
            }
        }
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);

        // A theme id of 0 makes the dialog use the default date picker theme of the context.
        datePickerDialog = new DatePickerDialog(super.getContext(),0, dateSetListener, year, month, day);
        // The reference calibration date cannot be in the future, and the record's
        // next-calibration date cannot be in the past. The reference next-calibration date has no
        // limit but warns with a toast when it is before today.
        if(dataField == TempRecCalibrationData.UiDataFields.DATA_REF_CALIBRATION_DATE) {
            datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());
        } else if(dataField == TempRecCalibrationData.UiDataFields.DATE_NEXT_CALIBRATION) {
            datePickerDialog.getDatePicker().setMinDate(new Date().getTime());
        }

    }

    // Init calibration point views
    private void initCalibrationPointAndSensorViews(){
        // Runs once from updateUi. It hides all five panels, titles each with the localized point
        // label and its 1-based number, and wires each expand icon.
        for(int idx = 0; idx<5;idx ++){
            // Set/hide calibration point
            if(mCalibrationPointViews != null && mCalibrationPointViews[idx] != null){
                mCalibrationPointViews[idx].setVisibility(View.GONE);
                // Calibration point text
                ((TextView)mCalibrationPointViews[idx].findViewById(R.id.title_calibration_point)).setText(String.format("%s %d", getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_calibration_point), idx+1));
                // Treat expand ico for calibration points
                final int iIdx = idx;
                ImageView expand_ico = mCalibrationPointViews[iIdx].findViewById(R.id.icon_expand);
                View view_content = mCalibrationPointViews[iIdx].findViewById(R.id.content);
                // The lambda captures this panel's own content and icon, so each icon toggles only
                // its own panel.
                expand_ico.setOnClickListener(_view -> setViewVisibilityExpandIcon(view_content,expand_ico));
            }
        }
    }

    /**
     * One-time header setup: the header starts collapsed with a down arrow, each input is bound to
     * its data field, any stored signature is shown, and the sign and delete buttons are hooked
     * up.
     */
    private void initHeaderView(TempRecCalibrationData tempRecData, Activity activity){
        ImageView expand_ico = mHeaderView.findViewById(R.id.icon_expand);
        View view_content = mHeaderView.findViewById(R.id.content);
        expand_ico.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_expand_down));
        view_content.setVisibility(View.GONE);
        expand_ico.setOnClickListener(view -> setViewVisibilityExpandIcon(view_content,expand_ico));
        initTextInputViews(activity,mOrderNumber,TempRecCalibrationData.UiDataFields.DATA_ORDER_NR);
        initTextInputViews(activity,mCustomer,TempRecCalibrationData.UiDataFields.DATA_CUSTOMER);
        initTextInputViews(activity,mEmail,TempRecCalibrationData.UiDataFields.DATA_EMAIL);
        initTextInputViews(activity,mLicencePlate,TempRecCalibrationData.UiDataFields.DATA_LIC_PLATE);
        initTextInputViews(activity,mChassisNr,TempRecCalibrationData.UiDataFields.DATA_CHASSIS);
        initTextInputViews(activity,mTypeTestReportNr,TempRecCalibrationData.UiDataFields.DATA_TYP_REPORT_NUMBER);
        initTextInputViews(activity,mRefDevManufacturer,TempRecCalibrationData.UiDataFields.DATA_REF_MANUFACTURER);
        initTextInputViews(activity,mRefDevType,TempRecCalibrationData.UiDataFields.DATA_REF_TYPE);
        initTextInputViews(activity,mRefDevSerialNr,TempRecCalibrationData.UiDataFields.DATA_REF_SERIAL_NR);
        initTextInputViews(activity,mCalibrationNr,TempRecCalibrationData.UiDataFields.DATA_REF_CALIBRATION_NR);
        initTextInputViews(activity,mCalibrationDate,TempRecCalibrationData.UiDataFields.DATA_REF_CALIBRATION_DATE);
        initTextInputViews(activity,mNextCalibration,TempRecCalibrationData.UiDataFields.DATA_REF_NEXT_CALIBRATION);
        initTextInputViews(activity,mTestLaboratory,TempRecCalibrationData.UiDataFields.DATA_INSTITUTE);
        initTextInputViews(activity,mLocation,TempRecCalibrationData.UiDataFields.DATA_LOCATION);
        initTextInputViews(activity,mName,TempRecCalibrationData.UiDataFields.DATA_SIGNATURE_AUDITOR);
        initSignature(tempRecData);
        // Hide signature details view
        mSignatureView.setVisibility(View.GONE);
        // Both buttons receive the Activity so that the dialogs they open can send changes through
        // the helper.
        mSignatureButton.setOnClickListener(view -> onSignButtonClicked(activity));
        mDeleteButton.setOnClickListener(view -> onDeleteButtonClicked(activity));
    }

    /**
     * Reads the stored signature file name from the model, or uses null when any level is missing,
     * and lets updateImageFromSignature choose between the image and the placeholder.
     */
    private void updateSignatureViews(){
        String auditor_signature_filename = null;
        if(mGWProTempRecCalibration != null && mGWProTempRecCalibration.getTempRecCalibrationData() != null && mGWProTempRecCalibration.getTempRecCalibrationData().getAddData() != null){
            auditor_signature_filename = mGWProTempRecCalibration.getTempRecCalibrationData().getAddData().getSignature_filename();
        }
        updateImageFromSignature(auditor_signature_filename);
    }

    /**
     * The three checks run in order and the first failing one sets the hint. Missing header data
     * is reported before missing calibration data, and both before the isReady4Signature check;
     * for example, a complete header with missing data shows the data-missing hint.
     */
    private void updateSignatureReadyState(){
        // Stays false when the model or its additional data is missing. The hint then stays
        // visible with whatever text it last had, and signing is disabled.
        boolean bReady = false;
        if(mGWProTempRecCalibration != null && mGWProTempRecCalibration.getTempRecCalibrationData() != null && mGWProTempRecCalibration.getTempRecCalibrationData().getAddData() != null){
            if(!mGWProTempRecCalibration.getTempRecCalibrationData().getAddData().isHeaderDataComplete()){
                mSignatureHint.setText(getContext().getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_calibration_headermissing));
            } else if(!mGWProTempRecCalibration.getTempRecCalibrationData().isCalibrationDataComplete()){
                mSignatureHint.setText(getContext().getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_calibration_datamissing));
            } else if(!mGWProTempRecCalibration.getTempRecCalibrationData().getAddData().isReady4Signature()) {
                mSignatureHint.setText(getContext().getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_calibration_locnamemissing));
            } else {
                bReady = true;
            }
        }
        // Disable signature hint relative to data complete status
        if(bReady){
            // INVISIBLE rather than GONE keeps the hint's space, so the layout does not shift when
            // readiness changes.
            mSignatureHint.setVisibility(View.INVISIBLE);
            mSignatureButton.setEnabled(true);
        } else {
            mSignatureHint.setVisibility(View.VISIBLE);
            mSignatureButton.setEnabled(false);
        }
    }

    // Initialise text input views
    private void initTextInputViews(Activity activity, EditText editText, TempRecCalibrationData.UiDataFields dataField){
        // Each watcher sends on every text change, including changes made by setText from
        // updateEditTextView or the date picker; the model's value at that moment goes along as
        // the old value.
        if(editText != null){
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Nothing is sent while the model or its additional data is missing.
                    if(mGWProTempRecCalibration != null && mGWProTempRecCalibration.getTempRecCalibrationData() != null && mGWProTempRecCalibration.getTempRecCalibrationData().getAddData() != null){
                        String value2Save = getRequestedValue(dataField, mGWProTempRecCalibration.getTempRecCalibrationData().getAddData());
                        String currentValue = editable.toString();
                        GWProCalibrationHelper.sendDriverActionValueChangedExt(activity, dataField, null, currentValue,value2Save,mGWProTempRecCalibration);
                    }
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) { }
            });
        }
    }

    /**
     * Maps a field to the matching TRCAdditionalData getter. Fields without a case here, such as
     * NUM_POINTS or the sensor and reset fields, yield null.
     */
    private String getRequestedValue(TempRecCalibrationData.UiDataFields dataField, TRCAdditionalData addData){
        String value2Save;
        switch(dataField){
            case DATA_ORDER_NR:
                value2Save = addData.getOrderNr();
                break;
            case DATA_CUSTOMER:
                value2Save = addData.getCustomer();
                break;
            case DATA_EMAIL:
                value2Save = addData.getCustomer_email();
                break;
            case DATA_LIC_PLATE:
                value2Save = addData.getLicence_plate();
                break;
            case DATA_CHASSIS:
                value2Save = addData.getChassis_id();
                break;
           case DATA_TYP_REPORT_NUMBER:
                value2Save = addData.getType_report_number();
                break;
            case DATA_REF_MANUFACTURER:
                value2Save = addData.getRef_manufacturer();
                break;
            case DATA_REF_TYPE:
                value2Save = addData.getRef_type();
                break;
            case DATA_REF_SERIAL_NR:
                value2Save = addData.getRef_sn();
                break;
            case DATA_REF_CALIBRATION_NR:
                value2Save = addData.getCalib_number();
                break;
            case DATA_REF_CALIBRATION_DATE:
                value2Save = addData.getCalib_date();
                break;
            case DATA_REF_NEXT_CALIBRATION:
                value2Save = addData.getCalib_next_date();
                break;
            case DATA_INSTITUTE:
                value2Save = addData.getCalib_institute();
                break;
            case DATA_LOCATION:
                value2Save = addData.getLocation();
                break;
            case DATA_SIGNATURE_AUDITOR:
                value2Save = addData.getFileSignAuditor();
                break;
            case DATA_SIGNATURE_FILE_NAME:
                value2Save = addData.getSignature_filename();
                break;
            default:
                value2Save = null;
                break;
        }
        return value2Save;
    }

    // Update text input views
    private void updateEditTextView(EditText editText, TempRecCalibrationData.UiDataFields dataField, TRCAdditionalData addData){
        // Writes the model value only when it differs from the field, because setText fires the
        // text watcher and moves the cursor. Skipping equal text keeps the model's echo of the
        // user's own typing from resetting the cursor and sending again.
        if(editText != null){
            // Get value from additional data
            String newValue = (addData != null && getRequestedValue(dataField, addData) != null) ? getRequestedValue(dataField, addData) : null;
            // A missing model value shows as an empty field, so a null stored value clears
            // whatever is in the input.
            newValue = (newValue != null) ? newValue : "";
            // Get value from current TextView
            String currentValue = (editText.getText() != null) ? editText.getText().toString() : "";
            // Compare and set new value if needed
            if(!currentValue.equals(newValue)){
                editText.setText(newValue);
                editText.setSelection(newValue.length());  // Keep cursor at end
            }
        }
    }

    // Display button for resetting calibration data (Edit mode enabled)
    private void initDataEntryStarted(Activity activity){
        // The button is visible only while data entry has started. Confirming asks for that state
        // to be reset, and updateDataEntryStarted unlocks the spinner and the all-sensors box once
        // the model reports it.
        mBtnEnableEditCalType.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // No dialog opens when the model is missing or its host name is empty.
                if(mGWProTempRecCalibration != null && !StringUtils.isEmpty(mGWProTempRecCalibration.getHostName())){
                    lastDialog = new AlertDialog.Builder(getContext(),R.style.AlertDialogStyleDiag)
                            .setTitle(com.solmetor.lib_string_res.R.string.gw_pro_trc_enableedit)
                            .setMessage(com.solmetor.lib_string_res.R.string.gw_pro_trc_enableedit_hint)
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // Sends the fixed value "reset" with no old value; this code
                                    // changes no local state itself.
                                    GWProCalibrationHelper.sendDriverActionValueChangedExt(activity, TempRecCalibrationData.UiDataFields.RESET_DATA_ENTRY_STARTED, null, "reset",null,mGWProTempRecCalibration);
                                    closeAllOpenDialogs();
                                }
                            })
                            .setNegativeButton(android.R.string.cancel, (dialog, which) -> closeAllOpenDialogs())
                            .create();
                    lastDialog.show();
                }
            }
        });
    }

    /**
     * While the model reports that data entry has started, the calibration type and the
     * all-sensors box are locked, the spinner text is greyed, and the unlock button is shown;
     * otherwise the reverse applies.
     */
    private void updateDataEntryStarted(){
        // data entry
        if(mGWProTempRecCalibration != null && mGWProTempRecCalibration.getTempRecCalibrationData() != null && mSpinnerCalibrationType != null) {
            // Child 0 is the view that shows the current selection. It can be null before the
            // spinner has been laid out, hence the null checks below.
            TextView textView = (TextView) mSpinnerCalibrationType.getChildAt(0);
            if(mGWProTempRecCalibration.getTempRecCalibrationData().isDataEntryStarted()){
                mSpinnerCalibrationType.setEnabled(false);
                if(textView != null){
                    textView.setTextColor(getResources().getColor(eu.ralvara.app.R.color.text_darkgrey));
                }
                mCalibrationSensorCheckboxes[0].setEnabled(false);
                mBtnEnableEditCalType.setVisibility(View.VISIBLE);
            } else {
                mSpinnerCalibrationType.setEnabled(true);
                if(textView != null){
                    textView.setTextColor(getResources().getColor(eu.ralvara.app.R.color.text_default));
                }
                mCalibrationSensorCheckboxes[0].setEnabled(true);
                mBtnEnableEditCalType.setVisibility(View.GONE);
            }
        }
    }

    // Init Number of points spinner
    private void initNumPointsSpinner(){
        // The entry order must match the index mapping in updateNumPointsSpinner: 0 for the
        // prompt, then 1, 3 and 5 points.
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(),android.R.layout.simple_spinner_item, calibrationTypes);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinnerCalibrationType.setAdapter(adapter);
    }

    // Display number of points related UI elements
    private void updateNumPointsSpinner(Activity activity){
        // Runs on every update: it syncs the selection with the model's point count and registers
        // a new listener that captures that selection.
        if(mGWProTempRecCalibration != null && mGWProTempRecCalibration.getTempRecCalibrationData() != null){
            Integer points2Calibrate = mGWProTempRecCalibration.getTempRecCalibrationData().getNumPoints2Calibrate();
            int iSelection2Display = 0; // Initial default setting is 0 calibration points (no points)
            if(points2Calibrate != null) {
                // Maps the point count to a spinner index; for example, 3 points gives index 2,
                // and null or any other count such as 2 gives 0.
                switch (points2Calibrate) {
                    case 1:
                        iSelection2Display = 1;
                        break;
                    case 3:
                        iSelection2Display = 2;
                        break;
                    case 5:
                        iSelection2Display = 3;
                        break;
                    default:
                        break;
                }
            }
            // The spinner and panels move only when the count changes, so panels the user expanded
            // stay open during routine updates. Because the field starts at 0, a model without
            // points leaves the panels that initCalibrationPointAndSensorViews hid untouched.
            if(mCalibPointsSelection != iSelection2Display) {
                mSpinnerCalibrationType.setSelection(iSelection2Display);
                adaptVisibilityCalibrationPoints(iSelection2Display); // Set calibration point views visibility
                mCalibPointsSelection = iSelection2Display;
            }

            final int iSelection = iSelection2Display;
            // The listener compares against the selection just set, so a callback that
            // setSelection or adapter setup triggers sends nothing. A real choice sends the new
            // count with the model's old one; for example, choosing index 3 with 3 points stored
            // sends "5" and "3".
            mSpinnerCalibrationType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                    if(position != iSelection){
                        String selectedCalibPoints;
                        switch(position){
                            case 1:
                                selectedCalibPoints = "1";
                                break;
                            case 2:
                                selectedCalibPoints = "3";
                                break;
                            case 3:
                                selectedCalibPoints = "5";
                                break;
                            default:
                                selectedCalibPoints = "0";
                                break;
                        }
                        // A missing count is reported as "0", the same value as the no-points
                        // entry.
                        String oldCalibPoints = points2Calibrate != null ? points2Calibrate.toString() : "0";
                        GWProCalibrationHelper.sendDriverActionValueChangedExt(activity, TempRecCalibrationData.UiDataFields.NUM_POINTS, null, selectedCalibPoints, oldCalibPoints, mGWProTempRecCalibration);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {}
            });
        }
    }

    // Set / Hide calibration point views relative to selected number of calibration points
    private void adaptVisibilityCalibrationPoints(int iSelection2Display){
        // Index 1, 2 or any higher index shows the first 1, 3 or all 5 panels, hides the rest, and
        // collapses each shown panel; index 0 hides all five.
        switch (iSelection2Display) {
            case 0:
                for (int idx = 0; idx < 5; idx++) {
                    if (mCalibrationPointViews != null && mCalibrationPointViews[idx] != null) {
                        mCalibrationPointViews[idx].setVisibility(View.GONE);
                    }
                }
                break;
            case 1:
                for (int idx = 1; idx < 5; idx++) {
                    mCalibrationPointViews[idx].setVisibility(View.GONE);
                }
                mCalibrationPointViews[0].setVisibility(View.VISIBLE);
                setCalibrationPointViewCompressed(0);
                break;
            case 2:
                for (int idx = 0; idx < 3; idx++) {
                    mCalibrationPointViews[idx].setVisibility(View.VISIBLE);
                    setCalibrationPointViewCompressed(idx);
                }
                mCalibrationPointViews[3].setVisibility(View.GONE);
                mCalibrationPointViews[4].setVisibility(View.GONE);
                break;
            default:
                for (int idx = 0; idx < 5; idx++) {
                    mCalibrationPointViews[idx].setVisibility(View.VISIBLE);
                    setCalibrationPointViewCompressed(idx);
                }
                break;
        }
    }


    // **************************************************************
    // Update sensor availability
    // **************************************************************
    private void updateSensorAvailability(){
        // Copies the configured sensor list slot by slot into the cached availability, name and
        // type arrays that the checkbox and point code read.
        if(mGWProTempRecCalibration != null && mGWProTempRecCalibration.getTempRecCalibrationData() != null && mGWProTempRecCalibration.getTempRecCalibrationData().getSensorList() != null){
            ArrayList<TempSensor> tempSensorsAtSOT = mGWProTempRecCalibration.getTempRecCalibrationData().getSensorList();
            // Indexes 0 to 7 are read without a size check, so the list is expected to hold at
            // least eight entries; get throws IndexOutOfBoundsException on a shorter list.
            for(int idx = 0; idx < 8; idx++){
                // A null entry or null ID leaves that slot's cached values unchanged. An empty ID
                // marks the slot unavailable but still stores its name and type.
                if(tempSensorsAtSOT.get(idx) != null && tempSensorsAtSOT.get(idx).getSensorID() != null) {
                    String tempSensorId = tempSensorsAtSOT.get(idx).getSensorID();
                    mTempSensorAvailable[idx] = !StringUtils.isEmpty(tempSensorId);
                    mSensorName[idx] = tempSensorsAtSOT.get(idx).getSensorID();
                    mSensorType[idx] = tempSensorsAtSOT.get(idx).getSensorType();
                }
            }
        }
    }

    // Update textView for temperature
    private void updateTemperatureView(TextView textView, Float temperature, boolean reverseColor){
        // Formats with an explicit sign and one decimal, rounding half up; for example, 3.25
        // becomes +3.3 and -18.0 becomes -18.0.
        if(textView != null) {
            if(temperature != null){
                DecimalFormat df = new DecimalFormat("+0.0;-0.0");
                df.setRoundingMode(RoundingMode.HALF_UP);
                String temperatureText = df.format(temperature);
                textView.setText(temperatureText);
                // reverseColor marks the recorder column: a missing value shows the not-available
                // text in alarm colour and a present one restores the default colour. Other
                // columns show -- for a missing value and keep their colour.
                if(reverseColor) {
                    textView.setTextColor(getResources().getColor(eu.ralvara.app.R.color.text_default));
                }
            } else {
                if(reverseColor) {
                    textView.setText(getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_na));
                    textView.setTextColor(getResources().getColor(eu.ralvara.app.R.color.content_alarm));
                } else {
                    textView.setText("--");
                }
            }
        }
    }

    // Update textView for timestamp
    private final SimpleDateFormat shortTimeFormat = new SimpleDateFormat("HH:mm", Locale.US);
    /**
     * Only hours and minutes are shown, so the date part of a timestamp is not visible; a null
     * timestamp shows --.
     */
    private void updateTimestampView(TextView textView, Date timestamp){
        if(textView != null) {
            if(timestamp != null){
                String timeStr = shortTimeFormat.format(timestamp);
                textView.setText(timeStr);
            } else {
                textView.setText("--");
            }
        }
    }

    /**
     * Refreshes all five panels, hidden or not, from the model. updateUi calls it only when
     * calibration data exists and after updateSensorCheckboxes, whose mSensorsEnabled it reads.
     */
    private void updateCalibrationPointAndSensorViews(Activity activity){
        Date lastSignalTimestamp = mGWProTempRecCalibration.getTempRecCalibrationData().getSignalTimestamp();
        // Indexed by sensor slot 0 to 7 below, so it is expected to hold eight values.
        Float[] currentSensorTemperature = mGWProTempRecCalibration.getTempRecCalibrationData().getCurrentTemperatures();
        // Get last calibration data
        TRSensorCalibrationData[] sensorsNewCalibration = mGWProTempRecCalibration.getTempRecCalibrationData().getSensorsNewCalibration();
        final DecimalFormat dfDev = new DecimalFormat("+0.0;-0.0");
        dfDev.setRoundingMode(RoundingMode.HALF_UP);

        // Sensor views for 1,3 or 5 Setpoints
        for(int iCalibrPointIdx = 0; iCalibrPointIdx<5;iCalibrPointIdx ++){
            if(mCalibrationPointViews != null && mCalibrationPointViews[iCalibrPointIdx] != null) {
                // Calibration Point Text Views
                TextView calPointSetPoint = mCalibrationPointViews[iCalibrPointIdx].findViewById(R.id.setpoint);
                ImageButton btnAdd = mCalibrationPointViews[iCalibrPointIdx].findViewById(R.id.btn_add_setpoint);
                // Passes the 1-based point number. The returned set point, or null, drives the
                // deviation and the reference button for every sensor row in this panel.
                Float pointSetTemp = updateTextAndBtnCalibrationPoint(iCalibrPointIdx + 1,activity, calPointSetPoint, btnAdd);

                // Calibration Sensor Text Views
                View[] calibrationSensorViews = new View[]{
                        mCalibrationPointViews[iCalibrPointIdx].findViewById(R.id.calibration_sensor_1),
                        mCalibrationPointViews[iCalibrPointIdx].findViewById(R.id.calibration_sensor_2),
                        mCalibrationPointViews[iCalibrPointIdx].findViewById(R.id.calibration_sensor_3),
                        mCalibrationPointViews[iCalibrPointIdx].findViewById(R.id.calibration_sensor_4),
                        mCalibrationPointViews[iCalibrPointIdx].findViewById(R.id.calibration_sensor_5),
                        mCalibrationPointViews[iCalibrPointIdx].findViewById(R.id.calibration_sensor_6),
                        mCalibrationPointViews[iCalibrPointIdx].findViewById(R.id.calibration_sensor_7),
                        mCalibrationPointViews[iCalibrPointIdx].findViewById(R.id.calibration_sensor_8)
                };

                // Check for sensor availability
                for(int iSensorTextIdx = 0; iSensorTextIdx < 8; iSensorTextIdx++){
                    // A row is shown only when its sensor is both selected and available; all
                    // other rows are hidden.
                    if(mSensorsEnabled[iSensorTextIdx] && mTempSensorAvailable[iSensorTextIdx]){
                        calibrationSensorViews[iSensorTextIdx].setVisibility(View.VISIBLE);
                        String sensorIdText = getContext().getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_calibration_sensor) + " " + (iSensorTextIdx + 1) + " (" + GWProCalibrationHelper.formatSensorID(getContext(),mSensorName[iSensorTextIdx],mSensorType[iSensorTextIdx]) + ")";
                        ((TextView)calibrationSensorViews[iSensorTextIdx].findViewById(R.id.sensor_name)).setText(sensorIdText);

                        // Target key sent with a reference value: the 1-based sensor number, an
                        // underscore, then the 1-based point number; for example, sensor index 2
                        // at point index 1 gives "3_2".
                        String txKey = Integer.toString(iSensorTextIdx+1) + "_" + Integer.toString(iCalibrPointIdx + 1);
                        Float fRefTemp;
                        Float fOffsetTemp;
                        Float fRecTemp;
                        Date recCalibTimestamp;
                        // Stored values are used only when the array covers all eight sensors and
                        // this sensor has recorded more points than this point's index. For
                        // example, numCPoints 2 fills points 1 and 2 and leaves point 3 empty.
                        if (sensorsNewCalibration != null && sensorsNewCalibration.length == 8 && sensorsNewCalibration[iSensorTextIdx].numCPoints > iCalibrPointIdx) {
                            fRefTemp = sensorsNewCalibration[iSensorTextIdx].fRefTemps[iCalibrPointIdx];
                            fOffsetTemp = sensorsNewCalibration[iSensorTextIdx].fOffsetTemps[iCalibrPointIdx];
                            fRecTemp   = sensorsNewCalibration[iSensorTextIdx].fRecTemps[iCalibrPointIdx];
                            recCalibTimestamp = sensorsNewCalibration[iSensorTextIdx].calibTimestamps[iCalibrPointIdx];
                        } else {
                            fRefTemp = null;
                            fOffsetTemp = null;
                            fRecTemp = null;
                            recCalibTimestamp = null;
                        }
                        Float fRefDeviation;
                        if(pointSetTemp != null && fRefTemp != null){
                            // The deviation is the set point minus the reference; for example, set
                            // point -20.0 and reference -19.6 display as -0.4. If either value is
                            // missing, -- is shown.
                            fRefDeviation = pointSetTemp - fRefTemp;
                        } else {
                            fRefDeviation = null;
                        }
                        // Update textView for temperature status
                        TextView ref_temp_text = calibrationSensorViews[iSensorTextIdx].findViewById(R.id.sensor_ref_temp);
                        updateTemperatureView(ref_temp_text, fRefTemp, false);
                        TextView ref_deviation_text = calibrationSensorViews[iSensorTextIdx].findViewById(R.id.ref_deviation);
                        updateTemperatureView(ref_deviation_text, fRefDeviation, false);
                        TextView idem_temp_text = calibrationSensorViews[iSensorTextIdx].findViewById(R.id.idem_temp);
                        Float fIdemTemp;
                        // Until a reference exists, the recorder column shows the live temperature
                        // and the last signal time. Afterwards it shows the recorded temperature
                        // and the time stored with the reference.
                        if(fRefTemp != null){
                            fIdemTemp = fRecTemp;
                        } else {
                            fIdemTemp = currentSensorTemperature[iSensorTextIdx];
                        }
                        updateTemperatureView(idem_temp_text, fIdemTemp, true);
                        TextView offset_text = calibrationSensorViews[iSensorTextIdx].findViewById(R.id.sensor_offset);
                        updateTemperatureView(offset_text, fOffsetTemp, false);
                        // Update textView for timestamp
                        TextView timestamp_ref_text = calibrationSensorViews[iSensorTextIdx].findViewById(R.id.timestamp_ref);
                        updateTimestampView(timestamp_ref_text, recCalibTimestamp);
                        TextView timestamp_idem_text = calibrationSensorViews[iSensorTextIdx].findViewById(R.id.timestamp_idem);
                        if(fRefTemp != null) {
                            updateTimestampView(timestamp_idem_text, recCalibTimestamp);
                        } else {
                            updateTimestampView(timestamp_idem_text, lastSignalTimestamp);
                        }
                        // Enable/disable button for reference value add dialog
                        ImageButton btnAdd2 = calibrationSensorViews[iSensorTextIdx].findViewById(R.id.btn_add_ref_temp);
                        // Receives the live temperature, not the recorded one, so the button state
                        // follows the current sensor signal.
                        updateBtnSetRefTemp(txKey,fRefTemp,pointSetTemp,activity,btnAdd2,iCalibrPointIdx,currentSensorTemperature[iSensorTextIdx]);

                    } else {
                        calibrationSensorViews[iSensorTextIdx].setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Builds eight comma-separated booleans from the current selection with one slot replaced. For
     * example, all false with sensor2Change 1 and true gives
     * false,true,false,false,false,false,false,false; a sensor2Change of -1 replaces nothing.
     */
    private String buildSensorSelectedString(boolean[] currentSensorSelectionArray, int sensor2Change, boolean value2Change){
        String selectedSensors = "";
        for(int idx = 0; idx < 8; idx++){
            boolean newValue = (sensor2Change == idx) ? value2Change : currentSensorSelectionArray[idx];
            selectedSensors += newValue ? "true" : "false";
            if(idx < 7){
                selectedSensors += ",";
            }
        }
        return selectedSensors;
    }

    /**
     * updateUi passes bInitialised, so the flag is false on the first call and true afterwards.
     * The first call always rebuilds the checkboxes; later calls rebuild only when a selection, a
     * selected sensor's availability or the data-entry state changed.
     */
    private void updateSensorCheckboxes(Activity activity, boolean isFirstCall){
        // Display selected sensor states from obj.
        if(mGWProTempRecCalibration != null && mGWProTempRecCalibration.getTempRecCalibrationData() != null){
            boolean bIsDataEntryStarted = mGWProTempRecCalibration.getTempRecCalibrationData().isDataEntryStarted();
            // Expected to hold eight entries, one per sensor slot.
            boolean[] calibrateSensors = mGWProTempRecCalibration.getTempRecCalibrationData().getCalibrateSensors();
            boolean bVisibilityChanged = false;
            boolean bAllSensorsSelected = true; // Checkbox 'all'
            for (int idx = 0; idx < 8; idx++) {
                // The all-sensors box counts as selected when every available sensor is selected.
                // Unavailable sensors are ignored, so with no available sensors it stays true.
                if (!calibrateSensors[idx] && mTempSensorAvailable[idx]) {
                    bAllSensorsSelected = false;
                }
                if (mSensorsEnabled[idx] != calibrateSensors[idx] || (mSensorsEnabled[idx] && !mTempSensorAvailable[idx])) {
                    mSensorsEnabled[idx] = calibrateSensors[idx];
                    bVisibilityChanged = true;
                }
                // Checked inside the loop, but it can only fire once per call because the cached
                // flag is updated on the first pass.
                if (m_bDataEntryStarted4Sensors != bIsDataEntryStarted) {
                    m_bDataEntryStarted4Sensors = bIsDataEntryStarted;
                    bVisibilityChanged = true;
                }
            }

            if(bVisibilityChanged || !isFirstCall){
                // Enable/disable all sensors checkbox (All sensors enabled relative to obj.)
                mCalibrationSensorCheckboxes[0].setOnCheckedChangeListener(null);
                if(bAllSensorsSelected){
                    mCalibrationSensorCheckboxes[0].setChecked(true);
                } else {
                    mCalibrationSensorCheckboxes[0].setChecked(false);
                }
                // Check all sensors if sensor is available, disable sensor checkbox if 'all' selected
                for(int idx = 1; idx < 9; idx++) {
                    if (mTempSensorAvailable[idx - 1]) {
                        mCalibrationSensorCheckboxes[idx].setVisibility(View.VISIBLE);
                        String sensorIdText = getContext().getResources().getString(com.solmetor.lib_string_res.R.string.tccalarm_sensor) + " " + idx + " (" + GWProCalibrationHelper.formatSensorID(getContext(),mSensorName[idx-1],mSensorType[idx-1]) + ")";
                        mCalibrationSensorCheckboxes[idx].setText(sensorIdText);
                        mCalibrationSensorCheckboxes[idx].setOnCheckedChangeListener(null);
                        // While the all-sensors box is active, every sensor box is locked;
                        // otherwise a box is locked only after data entry has started.
                        if (bAllSensorsSelected) {
                            mCalibrationSensorCheckboxes[idx].setEnabled(false);
                        } else {
                            mCalibrationSensorCheckboxes[idx].setEnabled(!(bIsDataEntryStarted));
                        }
                        mCalibrationSensorCheckboxes[idx].setChecked(calibrateSensors[idx - 1]);
                    } else {
                        // Unavailable sensors are hidden, disabled and unchecked.
                        mCalibrationSensorCheckboxes[idx].setVisibility(View.GONE);
                        mCalibrationSensorCheckboxes[idx].setEnabled(false);
                        mCalibrationSensorCheckboxes[idx].setOnCheckedChangeListener(null);
                        mCalibrationSensorCheckboxes[idx].setChecked(false);
                    }
                }
                // Checkbox listener
                final int fIdemAppSensorCount = 8;
                final boolean allSensorsSelected = bAllSensorsSelected;
                // The model's selection at rebuild time, sent as the old value by every listener
                // below.
                final String currentSelectedString = buildSensorSelectedString(calibrateSensors, -1,false);
                // Set 'all' checkbox listener.
                mCalibrationSensorCheckboxes[0].setOnCheckedChangeListener((buttonView, isChecked) -> {
                    // Sends only when the user moves the box away from the model's state. The
                    // string sets all eight slots, including unavailable sensors.
                    if (isChecked != allSensorsSelected) {
                        // Send selection string with the same value for all sensors
                        String valueString = null;
                        if(isChecked){
                            valueString = "true,true,true,true,true,true,true,true";
                        } else {
                            valueString = "false,false,false,false,false,false,false,false";
                        }
                        GWProCalibrationHelper.sendDriverActionValueChangedExt(activity,TempRecCalibrationData.UiDataFields.INCLUDED_SENSORS, null,valueString, currentSelectedString,mGWProTempRecCalibration);
                    }
                });
                // Set listeners for individual sensors.
                for (int idx = 1; idx <= fIdemAppSensorCount; idx++) {
                    final int sensorIdx = idx - 1;
                    final boolean sensorCalibState = calibrateSensors[sensorIdx];
                    mCalibrationSensorCheckboxes[idx].setOnCheckedChangeListener((buttonView, isChecked) -> {
                        // A single-sensor change is dropped while the all-sensors box is active,
                        // and returning a box to its model state sends nothing.
                        if (isChecked != sensorCalibState && !allSensorsSelected) {
                            // Send selection string with the changed sensor value
                            String newSelectedString = buildSensorSelectedString(calibrateSensors,sensorIdx,isChecked);
                            GWProCalibrationHelper.sendDriverActionValueChangedExt(activity,TempRecCalibrationData.UiDataFields.INCLUDED_SENSORS,null, newSelectedString, currentSelectedString,mGWProTempRecCalibration);
                        }
                    });
                }
            }
        }
    }

    // Display calibration point compressed
    private void setCalibrationPointViewCompressed(int iCalibrationPointIdx){
        // Collapses one panel and resets its icon to the down arrow;
        // adaptVisibilityCalibrationPoints calls it for each panel it shows.
        View view_content = mCalibrationPointViews[iCalibrationPointIdx].findViewById(R.id.content);
        ImageView expand_ico = mCalibrationPointViews[iCalibrationPointIdx].findViewById(R.id.icon_expand);
        view_content.setVisibility(View.GONE);
        expand_ico.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_expand_down));
    }

    // Expand content & change icon skin
    private void setViewVisibilityExpandIcon(View view, ImageView icon){
        // Toggles between GONE and VISIBLE; a view that is INVISIBLE counts as expanded and
        // collapses on click.
        boolean isGone = view.getVisibility() == View.GONE;
        if(isGone){
            view.setVisibility(View.VISIBLE);
            icon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_expand_up));
        } else {
            view.setVisibility(View.GONE);
            icon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_expand_down));
        }
    }

    /**
     * Public so that the hosting screen can close the tracked dialog. An exception from dismiss is
     * swallowed, and the slot is cleared only when dismiss returns normally.
     */
    public void closeAllOpenDialogs(){
        try{
            if(lastDialog != null) {
                lastDialog.dismiss();
                lastDialog = null;
            }
        }catch(Exception ex){}
    }

    // Update UI with calibration data
    public void updateUi(GWProTempRecCalibration gwProTempRecCalibration, Activity activity){
        // A null model is stored, but nothing else runs, so the screen keeps its last content.
        this.mGWProTempRecCalibration = gwProTempRecCalibration;
        if(mGWProTempRecCalibration != null) {
            // Runs first because the checkbox and point updates read the cached sensor arrays it
            // fills.
            updateSensorAvailability();
            // Listener and adapter setup happens only once. bInitialised is set at the very end,
            // so updateSensorCheckboxes still sees the first call as such.
            if(!bInitialised) {
                if(this.mGWProTempRecCalibration.getTempRecCalibrationData() != null) {
                    initHeaderView(this.mGWProTempRecCalibration.getTempRecCalibrationData(),activity);
                }
                initCalibrationPointAndSensorViews();
                initNumPointsSpinner();
                initDataEntryStarted(activity);
            }
            updateDataEntryStarted();
            updateNumPointsSpinner(activity);
            // Must come before the point views, which read the mSensorsEnabled values set here.
            updateSensorCheckboxes(activity,bInitialised);
            if(mGWProTempRecCalibration.getTempRecCalibrationData() != null) {
                updateCalibrationPointAndSensorViews(activity);
            }
            if(gwProTempRecCalibration.getTempRecCalibrationData() != null && gwProTempRecCalibration.getTempRecCalibrationData().getAddData() != null) {
                updateTextInputViews(gwProTempRecCalibration.getTempRecCalibrationData().getAddData());
            }
            updateTextDisplayViews();
            // The ready state is set before the image: the hint and button follow data
            // completeness, then the image follows the stored file name.
            updateSignatureReadyState();
            updateSignatureViews();
            bInitialised = true;
        }
    }

    /**
     * Copies each stored header value into its input; only values that differ are written, as
     * updateEditTextView decides.
     */
    private void updateTextInputViews(TRCAdditionalData addData){
        updateEditTextView(mOrderNumber,TempRecCalibrationData.UiDataFields.DATA_ORDER_NR, addData);
        updateEditTextView(mCustomer,TempRecCalibrationData.UiDataFields.DATA_CUSTOMER, addData);
        updateEditTextView(mEmail,TempRecCalibrationData.UiDataFields.DATA_EMAIL, addData);
        updateEditTextView(mLicencePlate,TempRecCalibrationData.UiDataFields.DATA_LIC_PLATE, addData);
        updateEditTextView(mChassisNr,TempRecCalibrationData.UiDataFields.DATA_CHASSIS, addData);
        updateEditTextView(mTypeTestReportNr,TempRecCalibrationData.UiDataFields.DATA_TYP_REPORT_NUMBER, addData);
        updateEditTextView(mRefDevManufacturer,TempRecCalibrationData.UiDataFields.DATA_REF_MANUFACTURER, addData);
        updateEditTextView(mRefDevType,TempRecCalibrationData.UiDataFields.DATA_REF_TYPE, addData);
        updateEditTextView(mRefDevSerialNr,TempRecCalibrationData.UiDataFields.DATA_REF_SERIAL_NR, addData);
        updateEditTextView(mCalibrationNr,TempRecCalibrationData.UiDataFields.DATA_REF_CALIBRATION_NR, addData);
        updateEditTextView(mCalibrationDate,TempRecCalibrationData.UiDataFields.DATA_REF_CALIBRATION_DATE, addData);
        updateEditTextView(mNextCalibration,TempRecCalibrationData.UiDataFields.DATA_REF_NEXT_CALIBRATION, addData);
        updateEditTextView(mTestLaboratory,TempRecCalibrationData.UiDataFields.DATA_INSTITUTE, addData);
        updateEditTextView(mLocation,TempRecCalibrationData.UiDataFields.DATA_LOCATION, addData);
        updateEditTextView(mName,TempRecCalibrationData.UiDataFields.DATA_SIGNATURE_AUDITOR, addData);
    }

    /**
     * Fills the read-only recorder details and the signature dates. It expects a non-null model,
     * which updateUi ensures.
     */
    private void updateTextDisplayViews(){
        // Get Obu
        if(mGWProTempRecCalibration.getTempRecCalibrationData() != null) {
            // Manufacturer
            if(mGWProTempRecCalibration.getTempRecCalibrationData().getObu() != null) {
                if (mManufacturer != null) {
                    String sensorManufacturer = mGWProTempRecCalibration.getTempRecCalibrationData().getObu().getManufacturer();
                    mManufacturer.setText(sensorManufacturer);
                }
                // OBU Type
                if (mType != null) {
                    mType.setText(GWProCalibrationHelper.getObuTypeText(getContext(),mGWProTempRecCalibration.getTempRecCalibrationData().getObu()));
                }
            }
            // OBU Firmware Version
            if (mFirmware != null) {
                mFirmware.setText(mGWProTempRecCalibration.getTempRecCalibrationData().getObuFirmwareVersion());
            }
            // Count of configured temperature sensors
            if (mCntTempSensors != null) {
                // Counts sensors with a non-empty ID and skips null entries and empty IDs, so
                // eight slots with three IDs show 3.
                int cntTempSensors = 0;
                ArrayList<TempSensor> sensorList = mGWProTempRecCalibration.getTempRecCalibrationData().getSensorList();
                if(sensorList != null){
                    for (TempSensor s : sensorList) {
                        if(s != null){
                            if (!StringUtils.isEmpty(s.getSensorID())){
                                cntTempSensors++;
                            }
                        }
                    }
                }
                mCntTempSensors.setText(Integer.toString(cntTempSensors));
            }
            // Timestamp
            if(mTimestamp != null){
                String date = null;
                if(mGWProTempRecCalibration.getTempRecCalibrationData().getAddData() != null){
                    date = mGWProTempRecCalibration.getTempRecCalibrationData().getAddData().getSignature_date();
                }
                // An empty or missing date shows the placeholder string instead; the next block
                // does the same.
                String signature_date_text = (!StringUtils.isEmpty(date)) ? date : getContext().getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_calibration_autoonsign);
                mTimestamp.setText(signature_date_text);
            }
            // Next timestamp
            if(mTimestampNext != null){
                String date = null;
                if(mGWProTempRecCalibration.getTempRecCalibrationData().getAddData() != null){
                    date = mGWProTempRecCalibration.getTempRecCalibrationData().getAddData().getSignature_date_next_calibration();
                }
                String signature_date_text = (!StringUtils.isEmpty(date)) ? date : getContext().getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_calibration_autoonsign);
                mTimestampNext.setText(signature_date_text);
            }
            // Edit next calibration date enabled?
            if(mEditTimestampNextCalib != null){
                // The edit button for the next date is enabled only when that date already exists;
                // otherwise the placeholder is shown and cannot be changed.
                if(mGWProTempRecCalibration.getTempRecCalibrationData().getAddData() != null &&
                    mGWProTempRecCalibration.getTempRecCalibrationData().getAddData().getSignature_date_next_calibration() != null &&
                    !StringUtils.isEmpty(mGWProTempRecCalibration.getTempRecCalibrationData().getAddData().getSignature_date_next_calibration())){
                    mEditTimestampNextCalib.setEnabled(true);
                    mEditTimestampNextCalib.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_edit));
                } else {
                    mEditTimestampNextCalib.setEnabled(false);
                    mEditTimestampNextCalib.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_edit_disabled));
                }
            }
        }
        // Runs even without calibration data; the serial number field shows the model's host name.
        if (mSerialNr != null) {
             mSerialNr.setText(mGWProTempRecCalibration.getHostName());
        }
    }

    /* Signature handling ********************************************************* */
    private void initSignature(TempRecCalibrationData tempRecData){
        // Loads the stored signature once during setup. An empty or missing name leaves the views
        // untouched, and updateSignatureViews handles later changes.
        if(tempRecData != null && tempRecData.getAddData() != null && tempRecData.getAddData().getSignature_filename() != null && !tempRecData.getAddData().getSignature_filename().isEmpty()){
            updateImageFromSignature(tempRecData.getAddData().getSignature_filename());
        }
    }

    /**
     * Opens a drawing dialog whose save button writes the signature and reports it. Outside taps
     * do not close it, but back still cancels it.
     */
    private void onSignButtonClicked(Activity activity){
        View dialogView = View.inflate(mSignatureButton.getContext(), eu.ralvara.app.R.layout.dialog_signature, null);
        final SignatureView sv = dialogView.findViewById(eu.ralvara.app.R.id.signature);
        androidx.appcompat.app.AlertDialog dlg = new androidx.appcompat.app.AlertDialog.Builder(mSignatureButton.getContext(),R.style.AlertDialogStyleDiag)
                .setCancelable(true)
                .setPositiveButton(com.solmetor.lib_string_res.R.string.save, (dialog, whichButton) -> {
                    onSaveSignatureClicked(activity, sv);
                    closeAllOpenDialogs();
                })
                .setNegativeButton(com.solmetor.lib_string_res.R.string.delete,  (dialog, whichButton) -> closeAllOpenDialogs())
                .setView(dialogView)
                .create();
        dlg.setCanceledOnTouchOutside(false);
        // The negative button clears the signature instead of closing the dialog
        dlg.setOnShowListener(dialog -> {
                // Buttons exist only after show, so the listener is swapped here. With its click
                // handler replaced, the negative handler given to the builder never runs, and the
                // dialog stays open.
                Button myButton = ((androidx.appcompat.app.AlertDialog)dialog).getButton(DialogInterface.BUTTON_NEGATIVE);
                if (myButton != null) {
                    myButton.setOnClickListener(v -> sv.clear());
                }
            }
        );
        // Tracked so that closeAllOpenDialogs can dismiss it.
        lastDialog = dlg;
        dlg.show();
        mSignatureButton.setFocusable(true);
        mSignatureButton.requestFocus();
    }

    /**
     * Asks before deleting; yes deletes the file and reports the cleared name.
     */
    private void onDeleteButtonClicked(Activity activity){
        lastDialog = new androidx.appcompat.app.AlertDialog.Builder(mSignatureButton.getContext(),R.style.AlertDialogStyleDiag)
                .setMessage(com.solmetor.lib_string_res.R.string.checklistitem_signature_delete_confirm)
                .setPositiveButton(com.solmetor.lib_string_res.R.string.yes, (dialog, whichButton) -> {
                    deleteSignature(activity);
                    closeAllOpenDialogs();
                })
                .setNegativeButton(com.solmetor.lib_string_res.R.string.no, (dialog, whichButton) -> closeAllOpenDialogs())
                .create();
        lastDialog.show();
    }

    /**
     * Deletes the local file first, then reports an empty name together with the old one. Any
     * exception, such as one from a missing model, silently skips the remaining steps.
     */
    private void deleteSignature(Activity activity){
        try{
            String currentSignatureFileName = mGWProTempRecCalibration.getTempRecCalibrationData().getAddData().getSignature_filename();
            deleteExistingSignatureFile(currentSignatureFileName);
            GWProCalibrationHelper.sendDriverActionValueChangedExt(activity, TempRecCalibrationData.UiDataFields.DATA_SIGNATURE_FILE_NAME, null, "", currentSignatureFileName,mGWProTempRecCalibration);
        } catch(Exception ex){}
    }

    private void deleteExistingSignatureFile(String fileName){
        // An empty name or a missing folder does nothing, and the result of delete is not checked.
        if(outDir != null && !StringUtils.isEmpty(fileName)){
            File fFile = FileAccessHelper.getFile(outDir, fileName);
            if (fFile != null) {
                fFile.delete();
            }
        }
    }

    /**
     * The folder is created if needed and failures there are ignored; the new file name is
     * reported with an empty old value.
     */
    private void onSaveSignatureClicked(Activity activity, SignatureView sv ) {
        try {
            outDir.mkdirs();
        } catch (Exception e) {
        }
        try {
            // The name follows signatureTempcalibration_yyyyMMdd-HHmmss.png, so two saves within
            // the same second produce the same name.
            String filename = "signatureTempcalibration_" + picDateFormat.format(new Date()) + ".png";
            sv.saveToFile(FileAccessHelper.getFile(outDir, filename));
            GWProCalibrationHelper.sendDriverActionValueChangedExt(activity, TempRecCalibrationData.UiDataFields.DATA_SIGNATURE_FILE_NAME, null, filename, "", mGWProTempRecCalibration);
        } catch (Exception e) {
            // A failed write is logged, and nothing is reported to the helper.
            Log.e("Idem App", "Error saving signature", e);
        }
    }

    /**
     * An empty name or no folder shows the placeholder; otherwise the image is loaded from a file
     * URL under outDir.
     */
    private void updateImageFromSignature(String sImageFileName){
        if(StringUtils.isEmpty(sImageFileName) || outDir == null) {
            mEmptySignature.setVisibility(View.VISIBLE);
            mSignatureView.setVisibility(View.GONE);
        } else {
            // Reloading is skipped when the name equals the last loaded one; a failed load shows
            // the system close icon.
            if(!sImageFileName.equals(this.mLastSignatureFileName)) {
                String url = "file://" + outDir + "/" + sImageFileName;
                Base64RequestHandler.picasso(mPhotoView.getContext()).load(url)
                        .error(android.R.drawable.ic_menu_close_clear_cancel)
                        .into(mPhotoView);
            }
            mEmptySignature.setVisibility(View.GONE);
            mSignatureView.setVisibility(View.VISIBLE);
            this.mLastSignatureFileName = sImageFileName;
        }
    }

    // Set textView for calibration point
    private Float updateTextAndBtnCalibrationPoint(int iCalibPointIdx,Activity activity,TextView textView,ImageButton btnCalibPoint){
        // Returns the set point for a 1-based point number, or null when the views or model are
        // missing, and wires the panel's add button to edit it.
        if(textView != null && btnCalibPoint != null) {
            if(mGWProTempRecCalibration != null && mGWProTempRecCalibration.getTempRecCalibrationData() != null) {
                Float setPointTemp = mGWProTempRecCalibration.getTempRecCalibrationData().getPointSetTemperature(iCalibPointIdx);
                DecimalFormat df = new DecimalFormat("+0.0;-0.0");
                df.setRoundingMode(RoundingMode.HALF_UP);
                // The display uses a forced sign, so -18.25 shows as -18.3. The edit text is
                // formatted for the US locale without a plus sign, so a dot is always the decimal
                // separator.
                String calTemperatureText = (setPointTemp != null) ? df.format(setPointTemp) : "";
                textView.setText(calTemperatureText);
                // Treat Set Point value changed
                NumberFormat formatter = NumberFormat.getInstance(Locale.US);
                formatter.setRoundingMode(RoundingMode.HALF_UP);
                formatter.setMaximumFractionDigits(1);
                formatter.setMinimumFractionDigits(1);
                formatter.setMinimumIntegerDigits(1);
                String currentSetPointText = (setPointTemp != null) ? formatter.format(setPointTemp) : "";

                btnCalibPoint.setOnClickListener(view -> {
                    // Subtracting one converts back to the 0-based panel array; focusing the panel
                    // takes focus away from any header input being edited.
                    mCalibrationPointViews[iCalibPointIdx-1].requestFocus();
                    EditText textEdit = (EditText) LayoutInflater.from(getContext()).inflate(eu.ralvara.app.R.layout.view_edittext, null);
                    textEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                    textEdit.setText(currentSetPointText);
                    textEdit.setSelection(currentSetPointText.length());  // Keep cursor at end
                    this.lastDialog = new AlertDialog.Builder(getContext(),R.style.AlertDialogStyleDiag)
                            .setMessage(getContext().getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_calibration_test_temperature))
                            .setPositiveButton(getContext().getString(com.solmetor.lib_string_res.R.string.save), (dialog, which) -> {
                                String newSetPointText = textEdit.getText().toString();
                                // Sends the raw typed text with the 1-based point number as target
                                // and no old value; no parsing or range check happens here.
                                GWProCalibrationHelper.sendDriverActionValueChangedExt(activity, TempRecCalibrationData.UiDataFields.POINT_SET_TEMP, Integer.toString(iCalibPointIdx), newSetPointText, null, mGWProTempRecCalibration);
                                closeAllOpenDialogs();
                            })
                            .setNegativeButton(com.solmetor.lib_string_res.R.string.dialog_abort, (dialog, which) -> closeAllOpenDialogs())
                            .setView(textEdit)
                            .create();
                    lastDialog.show();
                });
                return setPointTemp;
            }
        }
        return null;
    }

    // Enable/disable button for editing the reference temperature
    private void updateBtnSetRefTemp(String sensorIdAsTarget,Float sensorReferenceTemp,Float setPointTemp,Activity activity,ImageButton btn,int iCalibrationIdx, Float fSensorTemp){
        // The button is enabled only when the point has a set point and the sensor has a live
        // temperature; a reference that is already stored prefills the dialog.
        if(btn != null && mGWProTempRecCalibration != null) {
            boolean enableBtn = false;
            if(setPointTemp != null && fSensorTemp != null){
                enableBtn = true;
            }
            if(enableBtn) {
                btn.setEnabled(true);
                btn.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_edit));
                btn.setOnClickListener(view -> {
                    mCalibrationPointViews[iCalibrationIdx].requestFocus();
                    String refValueText = "";
                    if (sensorReferenceTemp != null) {
                        NumberFormat formatter = NumberFormat.getInstance(Locale.US);
                        formatter.setRoundingMode(RoundingMode.HALF_UP);
                        formatter.setMaximumFractionDigits(1);
                        formatter.setMinimumFractionDigits(1);
                        formatter.setMinimumIntegerDigits(1);
                        refValueText = formatter.format(sensorReferenceTemp);
                    }
                    EditText textEdit = (EditText) LayoutInflater.from(getContext()).inflate(eu.ralvara.app.R.layout.view_edittext, null);
                    textEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                    textEdit.setText(refValueText);
                    textEdit.setSelection(refValueText.length());  // Keep cursor at end
                    lastDialog = new AlertDialog.Builder(getContext(),R.style.AlertDialogStyleDiag)
                            .setMessage(getContext().getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_calibration_reference_value))
                            .setPositiveButton(getContext().getString(com.solmetor.lib_string_res.R.string.save), (dialog, which) -> {
                                String newRefTempText = textEdit.getText().toString();
                                // Sends the raw typed text with the sensor_point key as target,
                                // such as "3_2", and no old value.
                                GWProCalibrationHelper.sendDriverActionValueChangedExt(activity,TempRecCalibrationData.UiDataFields.SENSOR_REF_TEMP, sensorIdAsTarget,newRefTempText,null,mGWProTempRecCalibration);
                                closeAllOpenDialogs();
                            })
                            .setNegativeButton(com.solmetor.lib_string_res.R.string.dialog_abort, (dialog, which) -> closeAllOpenDialogs())
                            .setView(textEdit)
                            .create();
                    lastDialog.show();
                });
            } else {
                // A disabled button shows the greyed icon and does not receive clicks, so an
                // earlier listener on it stays inactive.
                btn.setEnabled(false);
                btn.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_edit_disabled));
            }
        }
    }
}
