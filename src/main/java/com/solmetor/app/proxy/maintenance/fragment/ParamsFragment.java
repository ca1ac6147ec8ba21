/*
 * Shows the gateway's parameter lists (main, alternate, connection provisioning and permission
 * provisioning) in collapsible sections, and lets the user start or stop gateway logging. Data is
 * pulled: onStart and the update button each send a MAINTENANCE_DATA request tagged GWPRO_PARAMS.
 * A MaintenanceParamsDataEvent then arrives at onEventMainThread. Each event replaces
 * currentParams, redraws through updateUI and passes a follow-up request to
 * Common.postDelayedUpdate. updateUI picks one of three states: the no-data hint, the PIN view
 * taking over, or the full content. The section headers only change visibility and never touch
 * currentParams.
 */
package com.solmetor.app.proxy.maintenance.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.solmetor.app.proxy.maintenance.R;
import com.solmetor.app.proxy.maintenance.views.ObuPinView;

import eu.ralvara.app.activity.ServiceConnectedActivity;
import eu.ralvara.app.event.MaintenanceParamsDataEvent;
import eu.ralvara.app.fragment.EventBusFragment;
import eu.ralvara.app.helper.Common;
import eu.ralvara.common.android.helper.MessageHelper;
import eu.ralvara.common.model.DriverAction;
import eu.ralvara.common.model.GWProConfig;
import eu.ralvara.common.model.GWProParams;
import eu.ralvara.common.model.OBUParam;
import eu.ralvara.common.model.RequestData;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * View fields are looked up once in onCreateView. Most are null-checked before use, so a layout
 * without one of these ids skips that part.
 */
public class ParamsFragment extends EventBusFragment {

    Button updateSignalsButton;
    TextView no_data_hint;
    private ObuPinView obuPinView;
    private LinearLayout mContentWrapper;
    ViewGroup listParams, listProvConn, listProvPerm, listParamsAlt;
    View titleParamsAlt;
    /**
     * Expanded state of the three section headers, where true means the section's views are
     * visible. Each toggle method flips its flag together with its header icon.
     */
    boolean bShowParams, bShowProvConn, bShowProvPerm;
    ImageView icon_params, icon_provconn, icon_provperm;
    View toggle_params, toggle_provconn, toggle_provperm;


    /**
     * Latest reply data. It is null until a reply arrives and is cleared on every new view, and
     * while it is null updateUI shows the no-data hint.
     */
    GWProParams currentParams;

    Button btnToggleLogging;
    TextView tvCurLogfileName;

    public static ParamsFragment newInstance() {
        return new ParamsFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_params_gwpro, container, false);

        no_data_hint = (TextView)view.findViewById(R.id.no_data_hint);
        obuPinView = (ObuPinView)view.findViewById(R.id.obu_pin_view);
        mContentWrapper = (LinearLayout)view.findViewById(R.id.content_wrapper);
        listParams = view.findViewById(R.id.list_params);
        listProvConn = view.findViewById(R.id.list_provconn);
        listProvPerm = view.findViewById(R.id.list_provperm);
        listParamsAlt = view.findViewById(R.id.list_params_alt);
        titleParamsAlt = view.findViewById(R.id.params_alt_title);

        toggle_params = view.findViewById(R.id.paramsTitle);
        toggle_provconn = view.findViewById(R.id.provconnTitle);
        toggle_provperm = view.findViewById(R.id.provpermTitle);

        icon_params = view.findViewById(R.id.icon_params);
        icon_provconn = view.findViewById(R.id.icon_provconn);
        icon_provperm = view.findViewById(R.id.icon_provperm);

        // Reset here on every new view, so all sections count as expanded again whatever state
        // they had before the view was destroyed.
        bShowParams = true;
        bShowProvConn = true;
        bShowProvPerm = true;

        // Header listeners are attached only when the layout has the header. A missing header
        // leaves its section permanently in its initial state.
        if(toggle_params != null) {
            toggle_params.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    toggleParams();
                }
            });
        }

        if(toggle_provconn != null) {
            toggle_provconn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    toggleProvConn();
                }
            });
        }

        if(toggle_provperm != null) {
            toggle_provperm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    toggleProvPerm();
                }
            });
        }

        // Unlike most views here, this button is used without a null check, so the layout must
        // contain start_params_update.
        updateSignalsButton = (Button)view.findViewById(R.id.start_params_update);

        updateSignalsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Manual refresh with the same GWPRO_PARAMS request as onStart, a 30-second
                // timeout (30000 ms) and an empty reply callback. The screen is only redrawn when
                // a MaintenanceParamsDataEvent reaches onEventMainThread.
                ServiceConnectedActivity.sendMessageFromActivity(getActivity(), MessageHelper.createMessage(new RequestData(RequestData.Type.MAINTENANCE_DATA, GWProConfig.DataReqType.GWPRO_PARAMS.toString())), message -> {}, TimeUnit.SECONDS.toMillis(30));
            }
        });

        btnToggleLogging = (Button)view.findViewById(R.id.toggleLogging);
        if(btnToggleLogging != null) {
            btnToggleLogging.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickToggleLogfile();
                }
            });
        }

        tvCurLogfileName = (TextView)view.findViewById(R.id.cur_logfile);
        // Clearing old data before the first updateUI makes a recreated view start in the no-data
        // state until a new reply arrives.
        currentParams = null;
        updateUI();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        Activity activity = getActivity();
        if (activity != null) {
            // Runs on every resume, and is skipped when the fragment is no longer attached to an
            // activity.
            Common.updateActionbarTitle(activity, activity.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_params_overview), true);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Requests fresh parameters each time the fragment starts, so returning to the screen
        // triggers a new reply even without pressing the button.
        ServiceConnectedActivity.sendMessageFromActivity(getActivity(), MessageHelper.createMessage(new RequestData(RequestData.Type.MAINTENANCE_DATA, GWProConfig.DataReqType.GWPRO_PARAMS.toString())), message -> {}, TimeUnit.SECONDS.toMillis(30));
    }

    /**
     * Order matters here: store the reply first, so that updateUI and the interval lookup both see
     * the new data.
     */
    public void onEventMainThread(MaintenanceParamsDataEvent event) {
        currentParams = event.getGwProParams();
        updateUI();
        // The follow-up delay is the reply's update interval, or 10 when the reply or its interval
        // is null. For example, interval 5 passes 5, and a null getGwProParams() passes 10.
        Common.postDelayedUpdate(getView(), new RequestData(RequestData.Type.MAINTENANCE_DATA, GWProConfig.DataReqType.GWPRO_PARAMS.toString()), currentParams != null && currentParams.getUpdateInterval() != null ? currentParams.getUpdateInterval():10);
    }

    /**
     * Collapses or expands the main section, including the alternate list and its title. If the
     * icon is missing or the fragment is detached, nothing changes and the flag keeps its value.
     */
    private void toggleParams() {
        FragmentActivity activity = getActivity();
        if (icon_params != null && activity != null) {
            if (bShowParams) {
                icon_params.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_expand_down));
                if(listParams != null) {
                    listParams.setVisibility(View.GONE);
                }
                if(listParamsAlt != null) {
                    listParamsAlt.setVisibility(View.GONE);
                }
                if(titleParamsAlt != null) {
                    titleParamsAlt.setVisibility(View.GONE);
                }
                bShowParams = false;
            } else {
                icon_params.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_expand_up));
                if(listParams != null) {
                    listParams.setVisibility(View.VISIBLE);
                }
                if(listParamsAlt != null) {
                    listParamsAlt.setVisibility(View.VISIBLE);
                }
                if(titleParamsAlt != null) {
                    titleParamsAlt.setVisibility(View.VISIBLE);
                }
                bShowParams = true;
            }
        }
    }
    /**
     * Same collapse and expand logic for the connection provisioning list, but it also requires
     * the list itself to exist before flipping anything.
     */
    private void toggleProvConn() {
        FragmentActivity activity = getActivity();
        if (listProvConn != null && icon_provconn != null && activity != null) {
            if (bShowProvConn) {
                icon_provconn.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_expand_down));
                listProvConn.setVisibility(View.GONE);
                bShowProvConn = false;
            } else {
                icon_provconn.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_expand_up));
                listProvConn.setVisibility(View.VISIBLE);
                bShowProvConn = true;
            }
        }
    }
    /**
     * Same as toggleProvConn, applied to the permission provisioning list, its icon and its flag.
     */
    private void toggleProvPerm() {
        FragmentActivity activity = getActivity();
        if (listProvPerm != null && icon_provperm != null && activity != null) {
            if (bShowProvPerm) {
                icon_provperm.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_expand_down));
                listProvPerm.setVisibility(View.GONE);
                bShowProvPerm = false;
            } else {
                icon_provperm.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_expand_up));
                listProvPerm.setVisibility(View.VISIBLE);
                bShowProvPerm = true;
            }
        }
    }

    /**
     * Appends one item_param_entry row per OBUParam, showing its name and value. A null vg, a null
     * list or an empty list adds nothing. Rows are only appended, so callers must clear vg first.
     */
    private void buildParamList(ViewGroup vg, ArrayList<OBUParam> params) {
        if(vg != null && params != null && params.size() > 0) {
            for(OBUParam param: params) {
                // Inflated with vg as parent for layout params but not attached (false), because
                // addView below attaches it exactly once.
                View itemView = LayoutInflater.from(getContext()).inflate(R.layout.item_param_entry, vg, false);
                TextView tvParamName = itemView.findViewById(R.id.param_name);
                TextView tvParamValue = itemView.findViewById(R.id.param_value);
                if(tvParamName != null) {
                    tvParamName.setText(param.getName());
                }
                if(tvParamValue != null) {
                    tvParamValue.setText(param.getValue());
                }
                vg.addView(itemView);
            }
        }
    }

    /**
     * Runs after the view is built and after every reply, and reads only currentParams. Because
     * each list is cleared before rebuilding, repeated calls with the same data give the same
     * screen.
     */
    private void updateUI() {
        if(currentParams == null) {
            if(no_data_hint != null) {
                no_data_hint.setVisibility(View.VISIBLE);
            }
            if(mContentWrapper != null) {
                mContentWrapper.setVisibility(View.GONE);
            }
            obuPinView.update(null);
        }
        else {
            if(no_data_hint != null) {
                no_data_hint.setVisibility(View.GONE);
            }
            // content is shown unless the PIN view has to take over
            if((obuPinView != null ? obuPinView.update(currentParams.getObuAccess()) : false) == false) {

                // obuPinView.update returns true when the PIN view takes over. A null obuPinView
                // counts as false, so the content is shown.
                if(mContentWrapper != null) {
                    mContentWrapper.setVisibility(View.VISIBLE);
                }

                if(listParams != null) {
                    // Without removeAllViews, every periodic reply would append another full copy
                    // of the rows.
                    listParams.removeAllViews();
                    buildParamList(listParams, currentParams.getParams());
                }
                if(listParamsAlt != null) {
                    listParamsAlt.removeAllViews();
                    buildParamList(listParamsAlt, currentParams.getParamsAlt());
                }

                if(listProvConn != null) {
                    listProvConn.removeAllViews();
                    buildParamList(listProvConn, currentParams.getProvConn());
                }

                if(listProvPerm != null) {
                    listProvPerm.removeAllViews();
                    buildParamList(listProvPerm, currentParams.getProvPerm());
                }

                // The label names the action a click will trigger: the end text while logging is
                // on, the start text while it is off.
                if (btnToggleLogging != null) {
                    btnToggleLogging.setEnabled(true);
                    if (currentParams.getLoggingEnabled()) {
                        btnToggleLogging.setText(getResources().getString(com.solmetor.lib_string_res.R.string.gwpro_logging_end));
                    } else {
                        btnToggleLogging.setText(getResources().getString(com.solmetor.lib_string_res.R.string.gwpro_logging_start));
                    }
                }

                // While logging is off there is no file (its name is null), so "no file" is shown
                // greyed out, as on the signals screen.
                if (tvCurLogfileName != null) {
                    if (currentParams.getLoggingEnabled()) {
                        // Builds the caption, a colon, a line break and the reported file name
                        // (caption + ":\n" + name), and enables the view so it is not greyed out.
                        String logFileName = getResources().getString(com.solmetor.lib_string_res.R.string.gwpro_logging_file) + ":" + "\n" + currentParams.getLogfileName();
                        tvCurLogfileName.setText(logFileName);
                        tvCurLogfileName.setEnabled(true);
                    } else {
                        String logFileName = getResources().getString(com.solmetor.lib_string_res.R.string.gwpro_logging_file) + ":" + "\n" + getResources().getString(com.solmetor.lib_string_res.R.string.gwpro_logging_nofile);
                        tvCurLogfileName.setText(logFileName);
                        tvCurLogfileName.setEnabled(false);
                    }
                }
            }
            else {
                // Data exists but the PIN view has taken over, so the content stays hidden.
                if(mContentWrapper != null) {
                    mContentWrapper.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Asks the gateway to switch logging to the opposite of the last reported state, and does
     * nothing before the first reply. currentParams is not changed here, so the button text only
     * flips when a later reply reports the new state.
     */
    public void onClickToggleLogfile() {
        if (currentParams != null) {
            DriverAction dAction;
            if (!currentParams.getLoggingEnabled()) {
                dAction = new DriverAction(null, DriverAction.Type.MAINTENANCE_ACTION, GWProConfig.Cmd.LOGGING_START.toString(), GWProConfig.DataReqType.GWPRO_PARAMS.toString(), null);
            } else {
                dAction = new DriverAction(null, DriverAction.Type.MAINTENANCE_ACTION, GWProConfig.Cmd.LOGGING_END.toString(), GWProConfig.DataReqType.GWPRO_PARAMS.toString(), null);
            }
            // Sent without a reply callback or timeout, unlike the data requests in this class.
            ServiceConnectedActivity.sendMessageFromActivity(getActivity(), MessageHelper.createMessage(dAction));
        }
    }
}
