/*
 * Drives a temperature-recorder calibration screen by requesting calibration data from the
 * connected service and redrawing buttons and sub-views from the latest snapshot. onResume clears
 * the snapshot and sends a CHECKRESUME request. Each MaintenanceTRCDataEvent that is not "feature
 * not supported" stores the snapshot, redraws, and schedules the next GWPRO_TRCALIBRATION request,
 * so requests repeat while the fragment is visible. The Start, Abort and Save buttons send
 * DriverAction maintenance commands carrying the snapshot's host name, after a confirmation dialog
 * where one is shown. Saving also builds a PDF report and offers to open it.
 */
package com.solmetor.app.proxy.maintenance.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.torlerel.rt.core.util.StringUtils;
import com.solmetor.app.proxy.maintenance.R;
import com.solmetor.app.proxy.maintenance.helper.GWProCalibrationHelper;
import com.solmetor.app.proxy.maintenance.helper.GWProDashboardHelper;
import com.solmetor.app.proxy.maintenance.helper.GWProTempRecCalibrationReportPDFHelper;
import com.solmetor.app.proxy.maintenance.views.ObuPinView;
import com.solmetor.app.proxy.maintenance.views.TrcNewCalibrationView;
import com.solmetor.app.proxy.maintenance.views.TrcObuDataView;

import eu.ralvara.app.Application;
import eu.ralvara.app.activity.ServiceConnectedActivity;
import eu.ralvara.app.event.MaintenanceTRCDataEvent;
import eu.ralvara.app.fragment.EventBusFragment;
import eu.ralvara.app.helper.Common;
import eu.ralvara.common.android.helper.MessageHelper;
import eu.ralvara.common.model.Driver;
import eu.ralvara.common.model.DriverAction;
import eu.ralvara.common.model.GWProConfig;
import eu.ralvara.common.model.GWProTempRecCalibration;
import eu.ralvara.common.model.OBU;
import eu.ralvara.common.model.RequestData;
import eu.ralvara.common.model.StatusNotification;
import eu.ralvara.common.model.Vehicle;

/**
 * GWPRO - TR calibration
 */
public class TempRecCalibrationFragment extends EventBusFragment
{
    private static final String TAG = "TempRecCalibFrag";

    /**
     * Layout inflated in onCreateView. Zero means it was never set on this instance, and
     * onCreateView then reads it back from the fragment arguments.
     */
    private int m_iResIdLayout;
    /**
     * Title resource passed to the action bar on every resume.
     */
    private int m_iResIdTitle;


    /**
     * Latest calibration snapshot from the service. It is null after each resume until the first
     * data event arrives, and every button handler checks it for null and a non-empty host name
     * before acting.
     */
    private GWProTempRecCalibration mGWProTempRecCalibration;

    /**
     * Shown together with the state text only for states other than CONFIG_READ and CALIB_STARTED.
     */
    private LinearLayout      mStateWrapper;
    private TextView          status_text;
    /**
     * The boolean returned by its update call decides whether the PIN entry screen replaces all
     * other content.
     */
    private ObuPinView        obuPinView;
    private TrcObuDataView    mObuDataView;
    private TrcNewCalibrationView mNewCalibrationView;
    private Button            mBack;
    private Button            mStartTRC;
    private Button            mSaveTRC;
    private Button            mAbortTRC;
    private TextView          mErrorStartTRC;


    /**
     * Public no-argument constructor that Android uses when it re-creates the fragment. Such an
     * instance has both resource fields at zero, which is why they are also kept in the arguments.
     */
    public TempRecCalibrationFragment()
    {
    }


    /**
     * A fragment built here has a non-zero layout id, so its first onCreateView copies both ids
     * into the arguments.
     */
    public static TempRecCalibrationFragment newInstance()
    {
        TempRecCalibrationFragment fragment = new TempRecCalibrationFragment();
        fragment.setResIdLayout(R.layout.fragment_tempreccalibration);
        fragment.setResIdTitle(com.solmetor.lib_string_res.R.string.gw_pro_label_calibration);
        return fragment;
    }


    public int getResIdLayout()
    {
        return m_iResIdLayout;
    }


    public void setResIdLayout(int iResIdLayout)
    {
        this.m_iResIdLayout = iResIdLayout;
    }


    public int getResIdTitle()
    {
        return m_iResIdTitle;
    }


    public void setResIdTitle(int iResIdTitle)
    {
        this.m_iResIdTitle = iResIdTitle;
    }


    /**
     * Replaces the arguments bundle with both resource ids so that a re-created instance, whose
     * fields are zero, can restore them in onCreateView.
     */
    private void saveFragmentData()
    {
        Bundle b = new Bundle();
        b.putInt("resIdLayout", m_iResIdLayout);
        b.putInt("resIdTitle", m_iResIdTitle);
        setArguments(b);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // A non-zero layout id means the fields are already set, so they are persisted. Otherwise
        // the instance was re-created and both ids are read back; getInt yields 0 for a missing
        // key.
        if(getResIdLayout() != 0)
        {
            saveFragmentData();
        }
        else if (getArguments() != null)
        {
            m_iResIdLayout = getArguments().getInt("resIdLayout");
            m_iResIdTitle = getArguments().getInt("resIdTitle");
        }

        // The layout id must be non-zero by this point for inflation to succeed.
        View view = inflater.inflate(getResIdLayout(), container, false);

        mObuDataView = view.findViewById(R.id.trc_obu_data);
        mNewCalibrationView = view.findViewById(R.id.trc_new_calibration);
        mStateWrapper = view.findViewById(R.id.current_state_wrapper);
        status_text = view.findViewById(R.id.status_text);
        obuPinView = view.findViewById(R.id.obu_pin_view);
        mBack = view.findViewById(R.id.btn_back);
        mAbortTRC = view.findViewById(R.id.btn_abort);
        mStartTRC = view.findViewById(R.id.btn_start_trc);
        mSaveTRC = view.findViewById(R.id.btn_save_trc);
        mErrorStartTRC = view.findViewById(R.id.error_started_config);

        // Listeners are wired before the first redraw. On a new instance the snapshot is still
        // null, so updateUI only resets the PIN view here.
        initBackBtn();
        initAbortTRCBtn();
        initStartTRCBtn();
        initSaveTRCBtn();
        updateUI();

        return view;
    }


    @Override
    public void onResume()
    {
        // Clearing the snapshot first keeps data from an earlier visit away from the buttons until
        // the service answers. The reply callback below does nothing, so results arrive only as
        // bus events.
        disableOldDataAndUiListeners();
        Common.updateActionbarTitle(getActivity(), m_iResIdTitle, true);

        // initial read temp rec. calibration data
        ServiceConnectedActivity.sendMessageFromActivity(
                getActivity(),
                MessageHelper.createMessage(new RequestData(RequestData.Type.MAINTENANCE_DATA,
                                                            GWProConfig.DataReqType.GWPRO_TRCALIBRATION_CHECKRESUME.toString())),
                message -> {}, 30000L);

        super.onResume();
    }


    //============================================================================================//
    // Event handler
    public void onEventMainThread(StatusNotification statusNotification)
    {
        // Only a MAINTENANCE_DATA_UPDATED notification whose value equals the GWPRO_TRCALIBRATION
        // name triggers a fetch, and only while visible. Any other type or value, including the
        // CHECKRESUME name, is ignored. The fetched data comes back as a MaintenanceTRCDataEvent.
        if((statusNotification.getType() == StatusNotification.Type.MAINTENANCE_DATA_UPDATED) && (isVisible())
                && (GWProConfig.DataReqType.GWPRO_TRCALIBRATION.toString().equals(statusNotification.getValue())))
        {
            // update temp. rec. calibration data
            ServiceConnectedActivity.sendMessageFromActivity(
                    getActivity(),
                    MessageHelper.createMessage(new RequestData(RequestData.Type.MAINTENANCE_DATA,
                                                                GWProConfig.DataReqType.GWPRO_TRCALIBRATION.toString())),
                    message -> {}, 30000L);
        }
    }


    // maintenance data updated
    public void onEventMainThread(MaintenanceTRCDataEvent event)
    {
        // Events arriving while the fragment is hidden are dropped. Since the next request is
        // scheduled only in this handler, that also ends the request cycle.
        if(isVisible())
        {
            // On an unsupported OBU type the toast joins two strings with a space. Calibration
            // dialogs are closed before switching so that none remain open over the dashboard.
            if(event.isFeatureNotSupported())
            {
                Toast.makeText(getContext(), getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_no_calibration_title) + " " + getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_feature_not_supported_obutype), Toast.LENGTH_LONG).show();

                if(mNewCalibrationView !=null)
                {
                    mNewCalibrationView.closeAllOpenDialogs();
                }
                GWProDashboardHelper.switch2Dashboard((AppCompatActivity)getActivity());
            }
            else
            {
                // Each event replaces the snapshot wholesale, and redrawing happens before the
                // next request is queued through the fragment's view with the argument 10. The
                // result is a repeating request/event cycle while the fragment stays visible.
                mGWProTempRecCalibration = event.getGWProTempRecCalibration();
                updateUI();

                // schedule next data request
                Common.postDelayedUpdate(getView(), new RequestData(RequestData.Type.MAINTENANCE_DATA,
                        GWProConfig.DataReqType.GWPRO_TRCALIBRATION.toString()), 10);
            }
        }
    }


    //============================================================================================//
    // UI updates
    protected void updateUI()
    {
        // With no snapshot, only the PIN view is reset and all other views keep whatever
        // visibility they last had.
        if(mGWProTempRecCalibration == null)
        {
            obuPinView.update(null);
            return;
        }

        Driver actualDriver = Application.getInstance().getDriver();
        OBU.OBUType obuType = null;
        // obuType stays null when there is no driver or no actual vehicle. In that case Save can
        // never be enabled during a running calibration, because it requires GW_PRO.
        boolean isPinProtected = (obuPinView != null) ? obuPinView.update(mGWProTempRecCalibration.getObuAccess()) : false;

        // When the PIN check reports protection, Back is the only action left on screen. Open
        // dialogs of the calibration view are closed so they do not stay behind the PIN entry.
        if(isPinProtected)
        {
            // PIN not verified - enter PIN
            mAbortTRC.setVisibility(View.GONE);

            mBack.setVisibility(View.VISIBLE);

            mStartTRC.setVisibility(View.GONE);
            mStartTRC.setEnabled(false);
            mErrorStartTRC.setVisibility(View.GONE);

            mSaveTRC.setVisibility(View.GONE);
            mStateWrapper.setVisibility(View.GONE);
            mObuDataView.setVisibility(View.GONE);

            if(mNewCalibrationView !=null)
            {
                mNewCalibrationView.closeAllOpenDialogs();
                mNewCalibrationView.setVisibility(View.GONE);
            }
            return;
        }

        if(actualDriver != null)
        {
            Vehicle actualVehicle = actualDriver.getActualVehicle();
            if(actualVehicle != null)
            {
                obuType = actualVehicle.getObuType();
            }
        }

        if(mGWProTempRecCalibration != null)
        {
            // In CONFIG_READ, Start is enabled only for config states CONFIG_READ or
            // CONFIG_CHANGED_RESET. For example, config state CONFIG_CHANGED gives a visible but
            // disabled Start plus the error text. Any other config state gives a disabled Start
            // with no error text.
            if (mGWProTempRecCalibration.getState() == GWProTempRecCalibration.State.CONFIG_READ)
            {
                // show data
                mAbortTRC.setVisibility(View.GONE);

                mBack.setVisibility(View.VISIBLE);

                mStartTRC.setVisibility(View.VISIBLE);
                mStartTRC.setEnabled((mGWProTempRecCalibration.getConfigState() == GWProConfig.State.CONFIG_READ) || (mGWProTempRecCalibration.getConfigState() == GWProConfig.State.CONFIG_CHANGED_RESET));
                mErrorStartTRC.setVisibility((mGWProTempRecCalibration.getConfigState() == GWProConfig.State.CONFIG_CHANGED) ? View.VISIBLE : View.GONE);

                mSaveTRC.setVisibility(View.GONE);

                mStateWrapper.setVisibility(View.GONE);
                mObuDataView.setVisibility(View.VISIBLE);
                mNewCalibrationView.setVisibility(View.GONE);

                mObuDataView.updateUi(mGWProTempRecCalibration);
            }
            else if (mGWProTempRecCalibration.getState() == GWProTempRecCalibration.State.CALIB_STARTED)
            {
                // show running calibration
                mBack.setVisibility(View.GONE);

                // During a running calibration Back is hidden. Abort is the on-screen way out, and
                // it also sends the abort command.
                mAbortTRC.setVisibility(View.VISIBLE);
                mAbortTRC.setEnabled(true);

                mStartTRC.setVisibility(View.GONE);

                mSaveTRC.setVisibility(View.VISIBLE);
                // Save needs all three conditions: a GW_PRO OBU type, data ready for the OBU, and
                // a config state other than CONFIG_CHANGED. For example, with GW_PRO and data
                // ready but CONFIG_CHANGED, Save is disabled and the error text is shown.
                mSaveTRC.setEnabled((obuType == OBU.OBUType.GW_PRO) && mGWProTempRecCalibration.isDataReady4Obu() && (mGWProTempRecCalibration.getConfigState() != GWProConfig.State.CONFIG_CHANGED));
                mErrorStartTRC.setVisibility((mGWProTempRecCalibration.getConfigState() == GWProConfig.State.CONFIG_CHANGED) ? View.VISIBLE : View.GONE);

                mStateWrapper.setVisibility(View.GONE);
                mObuDataView.setVisibility(View.GONE);
                mNewCalibrationView.setVisibility(View.VISIBLE);

                mNewCalibrationView.updateUi(mGWProTempRecCalibration, getActivity());
            }
            else
            {
                // hide config info / show TR state
                mObuDataView.setVisibility(View.GONE);
                mNewCalibrationView.setVisibility(View.GONE);
                mStateWrapper.setVisibility(View.VISIBLE);

                // WAIT_REBOOT and SAVE_DATA show Save disabled, and any other state shows Start
                // disabled. In all of these states no action can be started from this screen.
                if ((mGWProTempRecCalibration.getState() == GWProTempRecCalibration.State.WAIT_REBOOT) || (mGWProTempRecCalibration.getState() == GWProTempRecCalibration.State.SAVE_DATA))
                {
                    mBack.setVisibility(View.VISIBLE);

                    mAbortTRC.setVisibility(View.GONE);
                    mAbortTRC.setEnabled(false);

                    mStartTRC.setVisibility(View.GONE);

                    mSaveTRC.setVisibility(View.VISIBLE);
                    mSaveTRC.setEnabled(false);
                }
                else
                {
                    mBack.setVisibility(View.VISIBLE);

                    mAbortTRC.setVisibility(View.GONE);

                    mStartTRC.setVisibility(View.VISIBLE);
                    mStartTRC.setEnabled(false);

                    mSaveTRC.setVisibility(View.GONE);
                    mSaveTRC.setEnabled(false);
                }

                // update state text
                if (status_text != null)
                {
                    // The wording comes from the helper, keyed only by the calibration state.
                    status_text.setText(GWProCalibrationHelper.getStatusText(getContext(), mGWProTempRecCalibration.getState()));
                }
            }
        }
    }


    //============================================================================================//
    // UI listener
    public void disableOldDataAndUiListeners()
    {
        // Only drops the snapshot; views keep their state until the next data event redraws them.
        mGWProTempRecCalibration = null;
    }


    private void initBackBtn()
    {
        if(mBack != null)
        {
            // The activity is captured when the listener is wired in onCreateView, not when Back
            // is clicked.
            final AppCompatActivity activity = (AppCompatActivity) getActivity();
            mBack.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    GWProDashboardHelper.switch2Dashboard(activity);

                }
            });
        }
    }


    private void initAbortTRCBtn()
    {

        if(mAbortTRC != null)
        {
            mAbortTRC.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The host name is captured before the dialog so the abort targets the host
                    // shown at click time, even if a newer event replaces the snapshot meanwhile.
                    // After Yes, it switches to the dashboard right away without waiting for a
                    // reply.
                    if ((mGWProTempRecCalibration != null) && !StringUtils.isEmpty(mGWProTempRecCalibration.getHostName()))
                    {
                        final String hostName = mGWProTempRecCalibration.getHostName();
                        new AlertDialog.Builder(getContext(), R.style.AlertDialogStyleDiag)
                                .setTitle(com.solmetor.lib_string_res.R.string.gw_pro_trc_abort_title)
                                .setMessage(com.solmetor.lib_string_res.R.string.gw_pro_trc_confirmabort)
                                .setPositiveButton(com.solmetor.lib_string_res.R.string.yes, new DialogInterface.OnClickListener()
                                {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which)
                                    {
                                        ServiceConnectedActivity.sendMessageFromActivity(
                                                getActivity(),
                                                MessageHelper.createMessage(new DriverAction(null,
                                                                                             DriverAction.Type.MAINTENANCE_ACTION,
                                                                                             GWProTempRecCalibration.Cmd.ABORT_NEW_CALIBRATION.toString(),
                                                                                             hostName,
                                                                                             "")));
                                        GWProDashboardHelper.switch2Dashboard((AppCompatActivity)getActivity());
                                    }
                                })
                                .setNegativeButton(com.solmetor.lib_string_res.R.string.no, null)
                                .show();
                    }
                }
            });
        }
    }


    private void initStartTRCBtn()
    {
        if(mStartTRC != null)
        {
            mStartTRC.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // There are three cases. An empty resume host starts a new calibration
                    // directly. A resume host equal to the current host offers resume or new. Any
                    // other resume host asks for confirmation; for example, resume host A with
                    // current host B shows a dialog naming A, and Yes starts a new calibration on
                    // B.
                    if ((mGWProTempRecCalibration != null) && !StringUtils.isEmpty(mGWProTempRecCalibration.getHostName()))
                    {
                       final String resumeCalibrationHostName = mGWProTempRecCalibration.getResumeCalibrationHostName();
                       final String hostName = mGWProTempRecCalibration.getHostName();
                       if(StringUtils.isEmpty(resumeCalibrationHostName))
                       {
                           // start new calibration
                           startNewCalibration();
                       }
                       else if(resumeCalibrationHostName.equals(mGWProTempRecCalibration.getHostName()))
                       {
                           // show dialog for resume / new calibration
                           View cusomView = View.inflate(getActivity(), R.layout.dialog_resume_calibration, null);

                           Button btnNewCalib = cusomView.findViewById(R.id.btn_new_calibration);
                           Button btnResumeCalib = cusomView.findViewById(R.id.btn_resume_calibration);

                           // The dialog can be cancelled without sending anything. Each button
                           // dismisses it before sending its command. A button missing from the
                           // layout simply gets no listener.
                           final Dialog resumeCalibDialog =
                                   new AlertDialog.Builder(getActivity(),R.style.AlertDialogStyleDiag)
                                           .setCancelable(true)
                                           .setView(cusomView)
                                           .create();


                           if(btnNewCalib != null)
                           {
                               btnNewCalib.setOnClickListener(new View.OnClickListener()
                               {
                                   @Override
                                   public void onClick(View v)
                                   {
                                       resumeCalibDialog.dismiss();
                                       startNewCalibration(hostName);
                                   }
                               });
                           }
                           if(btnResumeCalib != null)
                           {
                               btnResumeCalib.setOnClickListener(new View.OnClickListener()
                               {
                                   @Override
                                   public void onClick(View v)
                                   {
                                       resumeCalibDialog.dismiss();
                                       resumeCalibration(resumeCalibrationHostName);
                                   }
                               });
                           }
                           resumeCalibDialog.show();
                       }
                       else
                       {
                           // calibration to resume belongs to another host - confirm new calibration
                           new AlertDialog.Builder(getContext(), R.style.AlertDialogStyleDiag)
                                   .setTitle(com.solmetor.lib_string_res.R.string.dialog_please_confirm)
                                   .setMessage(getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_trc_abortresume_p1) + " " + resumeCalibrationHostName + "\n" + getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_trc_abortresume_p2))
                                   .setPositiveButton(com.solmetor.lib_string_res.R.string.yes, new DialogInterface.OnClickListener()
                                   {
                                       @Override
                                       public void onClick(DialogInterface dialog, int which)
                                       {
                                           startNewCalibration(hostName);
                                       }
                                   })
                                   .setNegativeButton(com.solmetor.lib_string_res.R.string.no, null)
                                   .show();
                       }
                    }
                }
            });
        }
    }


    /**
     * The host name is read from the snapshot when the command is sent. Dialog paths pass the
     * host name captured when the start button was clicked.
     */
    private void startNewCalibration()
    {
        // Requires a non-null snapshot; the only caller has already checked it.
        startNewCalibration(mGWProTempRecCalibration.getHostName());
    }
    /**
     * Sends START_NEW_CALIBRATION and returns without waiting. The outcome shows up later through
     * data events.
     */
    private void startNewCalibration(String hostName)
    {
        ServiceConnectedActivity.sendMessageFromActivity(
                getActivity(),
                MessageHelper.createMessage(new DriverAction(null,
                                                             DriverAction.Type.MAINTENANCE_ACTION,
                                                             GWProTempRecCalibration.Cmd.START_NEW_CALIBRATION.toString(),
                                                             hostName,
                                                             "")));
    }
    /**
     * Sends RESUME_CALIBRATION for the given host. In the only caller path, that host equals the
     * current host name.
     */
    private void resumeCalibration(String hostName)
    {
        ServiceConnectedActivity.sendMessageFromActivity(
                getActivity(),
                MessageHelper.createMessage(new DriverAction(null,
                                                             DriverAction.Type.MAINTENANCE_ACTION,
                                                             GWProTempRecCalibration.Cmd.RESUME_CALIBRATION.toString(),
                                                             hostName,
                                                             "")));
    }


    private void initSaveTRCBtn()
    {
        if(mSaveTRC != null)
        {
            mSaveTRC.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // After sending SAVE_CALIBRATION, the report is built at once from whatever
                    // snapshot is held when Yes is pressed, not from the data produced by the
                    // save.
                    if ((mGWProTempRecCalibration != null) && !StringUtils.isEmpty(mGWProTempRecCalibration.getHostName()))
                    {
                        final String hostName = mGWProTempRecCalibration.getHostName();
                        new AlertDialog.Builder(getContext(), R.style.AlertDialogStyleDiag)
                                .setMessage(com.solmetor.lib_string_res.R.string.gw_pro_trc_confirmsave)
                                .setPositiveButton(com.solmetor.lib_string_res.R.string.yes, new DialogInterface.OnClickListener()
                                {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which)
                                    {
                                        ServiceConnectedActivity.sendMessageFromActivity(
                                                getActivity(),
                                                MessageHelper.createMessage(new DriverAction(null,
                                                                                             DriverAction.Type.MAINTENANCE_ACTION,
                                                                                             GWProTempRecCalibration.Cmd.SAVE_CALIBRATION.toString(),
                                                                                             hostName,
                                                                                             "")));
                                        createPdfReport();
                                    }
                                })
                                .setNegativeButton(com.solmetor.lib_string_res.R.string.no, null)
                                .show();
                    }
                }
            });
        }
    }


    private void createPdfReport()
    {
        // create PDF report after finish calibration
        String pdfFileName = GWProTempRecCalibrationReportPDFHelper.createPDFReport(getContext(), mGWProTempRecCalibration);
        // A null file name means no report was made, so no dialog appears. Otherwise the message
        // is part one, the file name and part two joined with no separators. Yes opens the report
        // through the helper, passing only the context.
        if(pdfFileName != null)
        {
            String msg = getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_dialog_open_pdf_1) + pdfFileName + getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_dialog_open_pdf_2);
            final Context context = getContext();
            if(context != null)
            {
                new androidx.appcompat.app.AlertDialog.Builder(context, R.style.AlertDialogStyleDiag)
                        .setMessage(msg)
                        .setPositiveButton(com.solmetor.lib_string_res.R.string.yes, (dialog, which) -> GWProTempRecCalibrationReportPDFHelper.showPDFContent(context))
                        .setNegativeButton(com.solmetor.lib_string_res.R.string.no, null)
                        .show();
            }
        }
    }

}
