/*
 * Runs one category page of a step-by-step configuration wizard for a GWPro config, with
 * subclasses supplying the page-specific widgets. onCreateView inflates the layout whose id was
 * set before the fragment was shown, finds the shared widgets and wires the navigation buttons.
 * onResume clears the cached config, sets the action bar title and sends a GWPRO_CONFIG
 * maintenance data request to the service. Each MaintenanceConfigDataEvent received while visible
 * stores the config, redraws through updateUI and queues the next request via
 * Common.postDelayedUpdate, so the page keeps polling. updateUI draws the shared state, then calls
 * the subclass hooks updateUiSpecific and showConfigIncompleteWarning.
 */
package com.solmetor.app.proxy.maintenance.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.solmetor.app.proxy.maintenance.R;
import com.solmetor.app.proxy.maintenance.helper.GWProConfigHelper;

import eu.ralvara.app.activity.ServiceConnectedActivity;
import eu.ralvara.app.event.MaintenanceConfigDataEvent;
import eu.ralvara.app.fragment.EventBusFragment;
import eu.ralvara.app.helper.Common;
import eu.ralvara.app.helper.TelemetryUiHelper;
import eu.ralvara.common.android.helper.MessageHelper;
import eu.ralvara.common.helper.IOBUCapabilities;
import eu.ralvara.common.helper.OBUHelper;
import eu.ralvara.common.model.DriverAction;
import eu.ralvara.common.model.GWProConfig;
import eu.ralvara.common.model.RequestData;
import eu.ralvara.common.model.StatusNotification;
import eu.ralvara.common.model.gwproconfig.GWProConfigCategories;

public class BaseConfigFragment extends EventBusFragment implements IBaseConfigFragment
{
  /**
   * The result is passed to updateUiChangeDetected as the change flag, so the base page never
   * shows the reset wrapper as changed; subclasses refresh their own widgets here and report
   * whether the user changed values.
   */
  @Override
  public boolean updateUiSpecific()
  {
    return false;
  }

  /**
   * Passed to Common.postDelayedUpdate after each accepted config event as the delay before the
   * next request.
   */
  @Override
  public int getDataUpdateIntervalSeconds()
  {
    return 10;
  }

  /**
   * Receives the freshly inflated root; whatever it returns becomes the result of onCreateView.
   */
  @Override
  public View initViewSpecific(View rootView)
  {
    return rootView;
  }

  /**
   * The result is passed to updateUiConfigIncompleteWarning on every updateUI.
   */
  public boolean showConfigIncompleteWarning()
  {
    return false; // to be implemented in inheriting classes
  }

  /**
   * Contains user input config values and config values read from the OBU
   */
  protected GWProConfig mGWProConfig;

  /**
   * Filled in onCreateView by id lookup; a layout without a given id leaves that field null, which
   * is why most uses check for null first.
   */
  protected LinearLayout mContentWrapper;
  protected LinearLayout no_obu_connected_hint;
  protected TextView no_data_hint;
  protected View mNewProgressBar;
  protected View mReset;
  protected View mResetWrapper;
  protected View incompleteWrapper;
  protected Button mBack;
  protected Button mOverview;
  protected Button mNext;


  /**
   * Set through the setters before first display; a layout id of zero in onCreateView means the
   * fragment was recreated by the system and both ids must be read back from the arguments.
   */
  private int m_iResIdLayout, m_iResIdTitle;
  /**
   * The page's category: it picks the highlighted progress step, tags reset commands and
   * telemetry, and decides whether a required OBU PIN forces a return to the overview.
   */
  private GWProConfigCategories.UserInputFields myCategory;

  public GWProConfigCategories.UserInputFields getMyCategory()
  {
    return myCategory;
  }

  public void setMyCategory(GWProConfigCategories.UserInputFields category)
  {
    myCategory = category;
  }

  public int getResIdLayout()
  {
    return m_iResIdLayout;
  }

  public void setResIdLayout(int iResIdLayout)
  {
    m_iResIdLayout = iResIdLayout;
  }

  public int getResIdTitle()
  {
    return m_iResIdTitle;
  }

  public void setResIdTitle(int iResIdTitle)
  {
    m_iResIdTitle = iResIdTitle;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    // The setter values are copied into the arguments bundle, which the framework keeps across
    // recreation; when restoring, a bundle without a category falls back to GROUP_ALL.
    if (getResIdLayout() != 0) // our constructor was called, save these value across possible later recreations
    {
      saveFragmentData();
    }
    else // reload after destruction -> load saved args
    {
      Bundle bundle = getArguments();
      if (bundle != null)
      {
        myCategory = GWProConfigCategories.UserInputFields.valueOf(
            bundle.getString("myCategory", "GROUP_ALL"));
        m_iResIdLayout = bundle.getInt("resIdLayout");
        m_iResIdTitle = bundle.getInt("resIdTitle");
      }
    }

    // Needs a valid layout id, so the restore branch above must run before this after recreation.
    View rootView = inflater.inflate(getResIdLayout(), container, false);

    mContentWrapper = rootView.findViewById(R.id.content_wrapper);
    no_data_hint = rootView.findViewById(R.id.no_data_hint);
    // The hints start hidden; updateUiGenError decides later whether they appear.
    if (no_data_hint != null)
      no_data_hint.setVisibility(View.GONE);

    no_obu_connected_hint = rootView.findViewById(R.id.no_obu_connected_hint);
    if (no_obu_connected_hint != null)
      no_obu_connected_hint.setVisibility(View.GONE);

    mResetWrapper = rootView.findViewById(R.id.reset_wrapper);
    // INVISIBLE instead of GONE keeps the reset area's space in the layout while hidden.
    if (mResetWrapper != null)
      mResetWrapper.setVisibility(View.INVISIBLE);

    mReset = rootView.findViewById(R.id.btn_reset);

    incompleteWrapper = rootView.findViewById(R.id.incomplete_wrapper);
    if (incompleteWrapper != null)
      incompleteWrapper.setVisibility(View.GONE);

    mBack = rootView.findViewById(R.id.btn_back);
    mOverview = rootView.findViewById(R.id.btn_overview);
    mNext = rootView.findViewById(R.id.btn_next);
    mNewProgressBar = rootView.findViewById(R.id.content_progressbar);

    // Must come after all button lookups, since the listeners are only set on buttons that were
    // found.
    setNavListeners();

    return initViewSpecific(rootView);
  }

  /**
   * Uses the same keys that onCreateView reads back; myCategory must be set whenever a layout id
   * is, because toString is called on it.
   */
  private void saveFragmentData()
  {
    Bundle bundle = new Bundle();
    bundle.putString("myCategory", myCategory.toString());
    bundle.putInt("resIdLayout", m_iResIdLayout);
    bundle.putInt("resIdTitle", m_iResIdTitle);
    setArguments(bundle);
  }

  @Override
  public void onResume()
  {
    // Drops the config from an earlier visit so nothing is drawn from it before fresh data
    // arrives.
    disableOldDataAndUiListeners();

    FragmentActivity activity = getActivity();
    if (activity != null)
    {
      Common.updateActionbarTitle(activity, m_iResIdTitle, true);
    }

    // The request has a 30000 ms timeout and an empty reply callback; the fragment's config is set
    // only in the MaintenanceConfigDataEvent handler below.
    ServiceConnectedActivity.sendMessageFromActivity(activity, MessageHelper.createMessage(
            new RequestData(RequestData.Type.MAINTENANCE_DATA, GWProConfig.DataReqType.GWPRO_CONFIG.toString())),
        message -> {}, 30000L);

    super.onResume();
  }

  /**
   * Requests the config again at once, but only for a MAINTENANCE_DATA_UPDATED notice whose value
   * names GWPRO_CONFIG and only while this page is visible.
   */
  public void onEventMainThread(StatusNotification statNot)
  {
    if (statNot.getType() == StatusNotification.Type.MAINTENANCE_DATA_UPDATED && isVisible()
        && GWProConfig.DataReqType.GWPRO_CONFIG.toString().equals(statNot.getValue()))
    {
      ServiceConnectedActivity.sendMessageFromActivity(getActivity(), MessageHelper.createMessage(
              new RequestData(RequestData.Type.MAINTENANCE_DATA, GWProConfig.DataReqType.GWPRO_CONFIG.toString())),
          message -> {}, 30000L);
    }
  }

  /**
   * Events are ignored while the page is hidden, which also ends the polling chain until onResume
   * sends a new request.
   */
  public void onEventMainThread(MaintenanceConfigDataEvent event)
  {
    if (isVisible())
    {
      mGWProConfig = event.getGwProConfig();

      updateUI();

      // Queues the next request after getDataUpdateIntervalSeconds, by default 10, so each reply
      // schedules the following one.
      Common.postDelayedUpdate(getView(),
          new RequestData(RequestData.Type.MAINTENANCE_DATA, GWProConfig.DataReqType.GWPRO_CONFIG.toString()),
          getDataUpdateIntervalSeconds());
    }
  }

  /**
   * Runs in a fixed order: general error check, PIN check, button state, progress bar, highlight,
   * subclass refresh, then the incomplete and changed indicators.
   */
  protected void updateUI()
  {
    // When updateUiGenError returns true, navigation is disabled and every later step is skipped
    // for this update.
    if (GWProConfigHelper.updateUiGenError(getActivity(), no_data_hint, no_obu_connected_hint, mContentWrapper,
        mGWProConfig))
    {
      enableNavBtns(false);
      return; // general error occurred, no further handling required
    }

    // On any category page except GROUP_ALL and GROUP_INSTALL, a required OBU PIN pops the back
    // stack down to the entry named GROUP_ALL; flag 0 leaves that entry itself on the stack.
    if (myCategory != GWProConfigCategories.UserInputFields.GROUP_ALL
        && myCategory != GWProConfigCategories.UserInputFields.GROUP_INSTALL)
    {
      if (mGWProConfig.isObuPinRequired())
      {
        getActivity().getSupportFragmentManager().popBackStack(GWProConfigCategories.UserInputFields.GROUP_ALL.toString(),
            0);
      }
    }

    if (mGWProConfig != null)
    {
      // While the config is saving or waiting for a reboot, navigation is disabled; in every other
      // state it is enabled again.
      if (mGWProConfig.getState() == GWProConfig.State.SAVE_DATA ||
          mGWProConfig.getState() == GWProConfig.State.WAIT_REBOOT)
      {
        enableNavBtns(false);
      }
      else
      {
        enableNavBtns(true);
      }
    }

    showCategoryCompletenessStateInProgressbar();

    highlightCurrentCategory();

    // Taken from the subclass before the indicators are drawn, because updateUiChangeDetected
    // needs it.
    final boolean bChangeDetected = updateUiSpecific();

    GWProConfigHelper.updateUiConfigIncompleteWarning(getActivity(), incompleteWrapper,
        showConfigIncompleteWarning());

    GWProConfigHelper.updateUiChangeDetected(getActivity(), mResetWrapper, bChangeDetected);
  }

  @Override
  public void disableOldDataAndUiListeners()
  {
    mGWProConfig = null;
  }

  private void setNavListeners()
  {
    if (mReset != null)
    {
      // The reset button asks for confirmation and only the positive answer calls resetData; the
      // telemetry event, e.g. config/GROUP_EBS/reset, is sent as soon as the dialog opens,
      // whatever the answer.
      mReset.setOnClickListener(view -> {
        new AlertDialog.Builder(getContext()).setMessage(getResources().getString(
                com.solmetor.lib_string_res.R.string.gw_pro_dialog_reset_config_values))
            .setPositiveButton(getResources().getString(com.solmetor.lib_string_res.R.string.yes),
                (dialog, which) -> resetData())
            .setNegativeButton(getResources().getString(com.solmetor.lib_string_res.R.string.no), null)
            .show();
        TelemetryUiHelper.sendEvent(getActivity(), "config/" + myCategory.toString() + "/reset");
      });
    }
    if (mBack != null)
    {
      mBack.setOnClickListener(v -> GWProConfigHelper.onBackClick(getActivity()));
    }
    if (mOverview != null)
    {
      mOverview.setOnClickListener(v -> GWProConfigHelper.onOverviewClick(getActivity()));
    }
    if (mNext != null)
    {
      mNext.setOnClickListener(v -> GWProConfigHelper.onNextClick(getActivity(), mGWProConfig, myCategory));
    }
  }

  /**
   * Disabling hides the reset button with GONE and greys out overview and next; the back button is
   * never touched, so the user can always leave the page.
   */
  protected void enableNavBtns(boolean isEnabled)
  {
    if (mReset != null)
      mReset.setVisibility(isEnabled ? View.VISIBLE : View.GONE);
    if (mOverview != null)
      mOverview.setEnabled(isEnabled);
    if (mNext != null)
      mNext.setEnabled(isEnabled);
  }

  /**
   * Step availability comes from the capabilities of the OBU type; install and EBS always count as
   * filled, the other steps only when the OBU's category exists and isCategoryEnabled accepts the
   * user's category. Any exception is caught and ignored, leaving the progress bar as it was.
   */
  private void showCategoryCompletenessStateInProgressbar()
  {
    try
    {
      // A config without an OBU asks for capabilities with a null type.
      IOBUCapabilities obuCaps = OBUHelper.getCapabilities(mGWProConfig.getObu() != null
          ? mGWProConfig.getObu().getType() : null);

      if (mGWProConfig != null && obuCaps != null && mGWProConfig.getObuConfigValues() != null
          && mGWProConfig.getUserInputConfigValues() != null)
      {
        Activity activity = getActivity();

        GWProConfigCategories obuCurrentCfg = mGWProConfig.getObuConfigValues();
        GWProConfigCategories userCfg = mGWProConfig.getUserInputConfigValues();

        updateProgressbarState(activity,
            mNewProgressBar.findViewById(R.id.step0),
            (ImageView)mNewProgressBar.findViewById(R.id.iconStep0),
            obuCaps.supportsInstallConfig(),
            true,
            GWProConfigCategories.UserInputFields.GROUP_INSTALL);

        updateProgressbarState(activity,
            mNewProgressBar.findViewById(R.id.step1),
            (ImageView)mNewProgressBar.findViewById(R.id.iconStep1),
            obuCaps.supportsEbsConfig(),
            true,
            GWProConfigCategories.UserInputFields.GROUP_EBS);

        updateProgressbarState(activity,
            mNewProgressBar.findViewById(R.id.step2),
            (ImageView)mNewProgressBar.findViewById(R.id.iconStep2),
            obuCaps.supportsTpmsConfig(),
            obuCurrentCfg.tpmsConfig != null && obuCurrentCfg.tpmsConfig.isCategoryEnabled(userCfg.tpmsConfig),
            GWProConfigCategories.UserInputFields.GROUP_TPMS);

        // Both serial ports share one step: it is shown if either port is supported and clickable
        // if either port is enabled, e.g. port 1 off and port 2 on still makes it clickable.
        updateProgressbarState(activity,
            mNewProgressBar.findViewById(R.id.step3),
            (ImageView)mNewProgressBar.findViewById(R.id.iconStep3),
            obuCaps.supportsRs232_1Config() || obuCaps.supportsRs232_2Config(),
            (obuCurrentCfg.rs232_1Config != null && obuCurrentCfg.rs232_1Config.isCategoryEnabled(userCfg.rs232_1Config)) ||
                (obuCurrentCfg.rs232_2Config != null && obuCurrentCfg.rs232_2Config.isCategoryEnabled(userCfg.rs232_2Config)),
            GWProConfigCategories.UserInputFields.GROUP_RS232);

        updateProgressbarState(activity,
            mNewProgressBar.findViewById(R.id.step4),
            (ImageView)mNewProgressBar.findViewById(R.id.iconStep4),
            obuCaps.supportsCan2Config(),
            obuCurrentCfg.can2Config != null && obuCurrentCfg.can2Config.isCategoryEnabled(userCfg.can2Config),
            GWProConfigCategories.UserInputFields.GROUP_CAN2);

        updateProgressbarState(activity,
            mNewProgressBar.findViewById(R.id.step5),
            (ImageView)mNewProgressBar.findViewById(R.id.iconStep5),
            obuCaps.supportsTempRecConfig(),
            obuCurrentCfg.tempRecorderConfig != null && obuCurrentCfg.tempRecorderConfig.isCategoryEnabled(userCfg.tempRecorderConfig),
            GWProConfigCategories.UserInputFields.GROUP_TEMP_REC);

        updateProgressbarState(activity,
            mNewProgressBar.findViewById(R.id.step6),
            (ImageView)mNewProgressBar.findViewById(R.id.iconStep6),
            obuCaps.supportsInOutConfig(),
            obuCurrentCfg.inOutConfig != null && obuCurrentCfg.inOutConfig.isCategoryEnabled(userCfg.inOutConfig),
            GWProConfigCategories.UserInputFields.GROUP_INOUT);

        // hide step7 menu entry to disable truck id data from user perspective
        View step7View = mNewProgressBar.findViewById(R.id.step7);
        // Hiding only this step leaves GROUP_TRUCKID reachable in highlightCurrentCategory.
        if (step7View != null)
          step7View.setVisibility(View.GONE);

        View stepFinalView = mNewProgressBar.findViewById(R.id.stepFinal);
        if (stepFinalView != null)
        {
          // Unlike the category steps, the final step is clickable whenever it exists in the
          // layout.
          stepFinalView.setOnClickListener(v -> {
            GWProConfigHelper.showDetailFragment(getActivity(), GWProConfigCategories.UserInputFields.GROUP_FINAL);
            telemetrySend(activity, GWProConfigCategories.UserInputFields.GROUP_FINAL.toString());
          });
          stepFinalView.setVisibility(View.VISIBLE);
        }

        View startDiagView = mNewProgressBar.findViewById(R.id.startDiagnostics);
        if (startDiagView != null)
        {
          ImageView iconStartDiagView = mNewProgressBar.findViewById(R.id.iconStartDiagnostics);
          if (iconStartDiagView != null)
          {
            // Starting diagnostics follows the same state rule as the navigation buttons: outside
            // SAVE_DATA and WAIT_REBOOT it is clickable and bright, otherwise its listener is
            // removed and the icon dimmed.
            if (mGWProConfig.getState().equals(GWProConfig.State.SAVE_DATA) == false &&
                mGWProConfig.getState().equals(GWProConfig.State.WAIT_REBOOT) == false)
            {
              startDiagView.setOnClickListener(v -> {
                GWProConfigHelper.onSwitch2DiagClick(getActivity(), mGWProConfig);
                telemetrySend(activity, "start_diag");
              });
              iconStartDiagView.setColorFilter(getResources().getColor(R.color.btn_light));
            }
            else
            {
              startDiagView.setOnClickListener(null);
              iconStartDiagView.setColorFilter(getResources().getColor(R.color.btn_light_2));
            }
          }
          startDiagView.setVisibility(View.VISIBLE);
        }
      }
    }
    catch (Exception e){}
  }

  /**
   * Three outcomes: unsupported hides the step; supported but not filled shows it dimmed and not
   * clickable; supported and filled shows it bright, and a click opens that category's detail page
   * and sends telemetry. Nothing changes if the activity or either view is null.
   */
  private static void updateProgressbarState(Activity activity, View stepView, ImageView imgView, boolean isAvail,
                                             boolean isFilled, GWProConfigCategories.UserInputFields category)
  {
    if (activity != null && stepView != null && imgView != null)
    {
      if (isAvail)
      {
        if (isFilled)
        {
          imgView.setColorFilter(activity.getResources().getColor(R.color.btn_light));
          stepView.setOnClickListener(v -> {
            GWProConfigHelper.showDetailFragment(activity, category);
            telemetrySend(activity, category.toString());
          });
        }
        else
        {
          imgView.setColorFilter(activity.getResources().getColor(R.color.btn_light_2));
          stepView.setOnClickListener(null);
        }
        stepView.setVisibility(View.VISIBLE);
      }
      else
      {
        stepView.setVisibility(View.GONE);
      }
    }
  }

  /**
   * Marks the current page's step by colouring its pair of views; other steps are not reset here,
   * and categories without a case, such as GROUP_ALL, highlight the install step.
   */
  private void highlightCurrentCategory()
  {
    if (mNewProgressBar != null)
    {
      View viewStep = null;
      View stepView;

      switch (myCategory)
      {
        case GROUP_INSTALL:
          viewStep = mNewProgressBar.findViewById(R.id.viewStep0);
          stepView = mNewProgressBar.findViewById(R.id.step0);
          break;

        case GROUP_EBS:
          viewStep = mNewProgressBar.findViewById(R.id.viewStep1);
          stepView = mNewProgressBar.findViewById(R.id.step1);
          break;

        case GROUP_TPMS:
          viewStep = mNewProgressBar.findViewById(R.id.viewStep2);
          stepView = mNewProgressBar.findViewById(R.id.step2);
          break;

        case GROUP_RS232:
          viewStep = mNewProgressBar.findViewById(R.id.viewStep3);
          stepView = mNewProgressBar.findViewById(R.id.step3);
          break;

        case GROUP_CAN2:
          viewStep = mNewProgressBar.findViewById(R.id.viewStep4);
          stepView = mNewProgressBar.findViewById(R.id.step4);
          break;

        case GROUP_TEMP_REC:
          viewStep = mNewProgressBar.findViewById(R.id.viewStep5);
          stepView = mNewProgressBar.findViewById(R.id.step5);
          break;

        case GROUP_INOUT:
          viewStep = mNewProgressBar.findViewById(R.id.viewStep6);
          stepView = mNewProgressBar.findViewById(R.id.step6);
          break;

        case GROUP_TRUCKID:
          viewStep = mNewProgressBar.findViewById(R.id.viewStep7);
          stepView = mNewProgressBar.findViewById(R.id.step7);
          break;

        case GROUP_FINAL:
          viewStep = mNewProgressBar.findViewById(R.id.viewStepFinal);
          stepView = mNewProgressBar.findViewById(R.id.stepFinal);
          break;

        default:
          viewStep = mNewProgressBar.findViewById(R.id.viewStep0);
          stepView = mNewProgressBar.findViewById(R.id.step0);
          break;
      }

      viewStep.setBackgroundColor(getResources().getColor(eu.ralvara.app.R.color.btn_color_idem_blue));
      stepView.setBackgroundColor(getResources().getColor(R.color.bckgrnd_pb_active));
    }
  }

  /**
   * Sends a RESET_CONFIG maintenance action naming this page's category, with no reply callback;
   * the refreshed values reach the page through the normal config events.
   */
  private void resetData()
  {
    ServiceConnectedActivity.sendMessageFromActivity(getActivity(),
        MessageHelper.createMessage(new DriverAction(null, DriverAction.Type.MAINTENANCE_ACTION,
            GWProConfig.Cmd.RESET_CONFIG.toString(), myCategory.toString(), "")));
  }

  /**
   * Each selection counts twice: once under the step name, e.g.
   * config/navigation/select_bar/GROUP_TPMS, and once under the shared sum event.
   */
  private static void telemetrySend(Activity activity, String strValue)
  {
    TelemetryUiHelper.sendEvent(activity, "config/navigation/select_bar/" + strValue);
    TelemetryUiHelper.sendEvent(activity, "config/navigation/select_bar/sum");
  }
}
