/*
 * Base fragment for one diagnostics category screen. It inflates a layout id supplied by the
 * subclass, binds optional views by id, and redraws them from the latest GWProDiagnostics
 * snapshot. On resume it clears the snapshot and sends a MAINTENANCE_DATA request for
 * GWPRO_DIAGNOSTICS. A MaintenanceDiagnosticsDataEvent then stores the new snapshot, calls
 * updateUI and hands a follow-up request to Common.postDelayedUpdate. User edits to the state
 * spinner, the comment field and the reset button are not written into the snapshot here; they are
 * sent as value-changed actions through GWProDiagnosticsHelper. Subclasses hook in through
 * initAvailableCategoryStates, initViewSpecific and updateUiSpecific.
 */
package com.solmetor.app.proxy.maintenance.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.torlerel.rt.core.util.StringUtils;
import com.solmetor.app.proxy.maintenance.R;
import com.solmetor.app.proxy.maintenance.helper.GWProDiagnosticsHelper;

import eu.ralvara.app.activity.ServiceConnectedActivity;
import eu.ralvara.app.event.MaintenanceDiagnosticsDataEvent;
import eu.ralvara.app.fragment.EventBusFragment;
import eu.ralvara.app.helper.Common;
import eu.ralvara.common.android.helper.MessageHelper;
import eu.ralvara.common.helper.IOBUCapabilities;
import eu.ralvara.common.helper.OBUHelper;
import eu.ralvara.common.model.GWProConfig;
import eu.ralvara.common.model.GWProDiagnostics;
import eu.ralvara.common.model.RequestData;
import eu.ralvara.common.model.StatusNotification;
import eu.ralvara.common.model.gwprodiagnostics.GWProDiagnosticsCategories;
import eu.ralvara.common.model.gwprodiagnostics.GWProDiagnosticsCategories.CategoryState;
import eu.ralvara.common.model.gwprodiagnostics.GWProDiagnosticsCategories.DiagnosticsCategories;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Every view field below is looked up by id in whatever layout the subclass supplies, so any of
 * them may stay null, and most uses check for that first.
 */
public abstract class BaseDiagnosticsFragment extends EventBusFragment implements IBaseDiagnosticsFragment {
	//View
	protected EditText mComment;
	/**
	 * Only mOverview and mNext are toggled by enableNavBtns; mBack is never disabled here.
	 */
	protected Button mBack, mOverview, mNext;
	/**
	 * The spinner lists availableCategoryStates in array order, so a spinner position is also an
	 * index into that array.
	 */
	protected Spinner mState;
	protected TextView timestamp, state_label;
	protected LinearLayout mContentWrapper, diagnostic_state_reset_wrapper;
	/**
	 * Root of the step indicator; each step, its icon and its connector view are found under it by
	 * id.
	 */
	protected View mNewProgressBar;
	/**
	 * Both error hints start hidden in onCreateView and are passed to updateUiGenError on every
	 * update.
	 */
	protected LinearLayout no_obu_connected_hint;
	protected TextView no_data_hint;
	protected RelativeLayout mDiagnostic_info_wrapper;
	/**
	 * Set and shown by updateUiSpecificHint from the text that updateUiSpecific returns.
	 */
	protected TextView diagnostic_info; //hint for the user
	protected Button btn_reset_state;

	protected GWProDiagnostics mGWProDiagnostics; // NULL is a valid value! It indicates that there are no data available
	/**
	 * Category this screen edits. It keys each per-category lookup into the report values, and it
	 * must be non-null before onCreateView, because saveFragmentData, isCommentEmpty and the
	 * switch in highlightCurrentCategory all dereference it.
	 */
	private DiagnosticsCategories myCategory;
	/**
	 * States offered in the spinner; null until onCreateView calls initAvailableCategoryStates,
	 * which a subclass may override with a shorter list.
	 */
	protected CategoryState[] availableCategoryStates = null;
	private int m_iResIdLayout; //the according layout for the extending fragment
	/**
	 * Title string resource handed to the action bar on every resume; it stays 0 when never set
	 * and not restored.
	 */
	private int m_iResIdTitle;

	public DiagnosticsCategories getMyCategory() {
		return myCategory;
	}
	public void setMyCategory(DiagnosticsCategories myCategory) {
		this.myCategory = myCategory;
	}

	public int getResIdLayout() { return m_iResIdLayout; }
	public void setResIdLayout(int m_iResIdLayout) { this.m_iResIdLayout = m_iResIdLayout; }
	public int getResIdTitle() { return m_iResIdTitle; }
	public void setResIdTitle(int m_iResIdTitle) { this.m_iResIdTitle = m_iResIdTitle; }

	/**
	 * Copies the three values set through the setters into the arguments bundle, so a fragment
	 * that the system recreates with only its arguments can read them back in onCreateView.
	 */
	private void saveFragmentData(){
		Bundle bundle = new Bundle();
		bundle.putString("myCategory", myCategory.toString());
		bundle.putInt("resIdLayout", m_iResIdLayout);
		bundle.putInt("resIdTitle", m_iResIdTitle);
		setArguments(bundle);
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		//init fragment data
		if(getResIdLayout() != 0){
			saveFragmentData();
		}else{
			Bundle bundle = getArguments();
			if(bundle != null){
				myCategory = GWProDiagnosticsCategories.DiagnosticsCategories.valueOf(bundle.getString("myCategory", DiagnosticsCategories.GROUP_ALL.toString()));
				m_iResIdLayout = bundle.getInt("resIdLayout");
				m_iResIdTitle = bundle.getInt("resIdTitle");
			}
		}
		//theoretically all states shall be available, for extended fragments the list can be overwritten
		initAvailableCategoryStates();

		// Inflate the layout for this fragment
		View view = inflater.inflate(getResIdLayout(), container, false);
		// Content area handed to updateUiGenError, which decides whether it or an error hint is
		// shown.
		mContentWrapper = view.findViewById(R.id.content_wrapper);

		diagnostic_state_reset_wrapper = view.findViewById(R.id.diagnostic_state_reset_wrapper);
		btn_reset_state = view.findViewById(R.id.btn_reset_state);
		// The lambda reads getActivity at click time, not when the listener is attached.
		if(btn_reset_state != null){
			btn_reset_state.setOnClickListener(v -> OnResetState(getActivity()));
		}

		diagnostic_info = view.findViewById(R.id.diagnostic_info);
		mDiagnostic_info_wrapper = view.findViewById(R.id.diagnostic_info_wrapper);

		// The info hint starts hidden; updateUiSpecificHint shows it once a subclass returns text.
		if (null != mDiagnostic_info_wrapper) {
			mDiagnostic_info_wrapper.setVisibility(View.GONE);
		}
		//error message in main fragment
		no_data_hint = view.findViewById(R.id.no_data_hint);
		if (null != no_data_hint) {
			no_data_hint.setVisibility(View.GONE);
		}
		no_obu_connected_hint = view.findViewById(R.id.no_obu_connected_hint);
		if (null != no_obu_connected_hint) {
			no_obu_connected_hint.setVisibility(View.GONE);
		}


		mBack = view.findViewById(R.id.btn_back);
		mOverview = view.findViewById(R.id.btn_overview);
		mNext = view.findViewById(R.id.btn_next);

		mState = view.findViewById(R.id.state);
		state_label = view.findViewById(R.id.state_label);
		mComment = view.findViewById(R.id.comment);
		timestamp = view.findViewById(R.id.time);

		mNewProgressBar = view.findViewById(R.id.content_progressbar);
		// These three calls run after all the lookups above because they read the bound fields.
		// initViewSpecific comes last, so a subclass sees the base views already bound, and the
		// view it returns becomes the fragment's view.
		initStateLabel();
		initCategoryCommentView();
		setNavListeners();


		return initViewSpecific(view);
    }

	/**
	 * Picks the service_app_install_state string for the complete-diagnostics category and
	 * gw_pro_diag_state for every other category.
	 */
	private void initStateLabel(){
		if (null != state_label){
			if(myCategory == DiagnosticsCategories.GROUP_COMPLETE_DIAGNOSTICS){
				state_label.setText(getResources().getString(com.solmetor.lib_string_res.R.string.service_app_install_state));
			}else{
				state_label.setText(getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_state));
			}
		}
	}

	//allowed states to show
	@Override
	public void initAvailableCategoryStates(){
		availableCategoryStates = new CategoryState[]{
				CategoryState.TODO,
				CategoryState.OK,
				CategoryState.NOK,
				CategoryState.NICHT_VERBAUT};
	}

	/**
	 * Rebuilds the spinner adapter on each update and preselects the entry equal to the report's
	 * state for this category. It dereferences mGWProDiagnostics, so it is only called from
	 * updateUI after a null check.
	 */
	private void updateCategoryStateView() {
		if (null != mState) {
			CategoryState state = null;
			if(null != mGWProDiagnostics.getDiagReportValues()) {
				state = mGWProDiagnostics.getDiagReportValues().getCategoryState(myCategory);
			}

			List<String> lstInfos = new ArrayList<String>();
			// Stays -1 when the report has no state or the state is not in the offered list;
			// setSelection is then skipped.
			int iSelected = -1;

			if(availableCategoryStates != null && availableCategoryStates.length > 0) {
				for (int i = 0; i < availableCategoryStates.length; i++) {
					lstInfos.add(GWProDiagnosticsHelper.translateCategoryState4Spinner(getContext(), availableCategoryStates[i]));
					if (state == availableCategoryStates[i]) {
						iSelected = i;
					}
				}
			}

			// Captured for the listener, so the old value sent with a change is the state at the
			// moment this adapter was built.
			final CategoryState finalState = state;
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, lstInfos);
			adapter.setDropDownViewResource(eu.ralvara.app.R.layout.item_checklist_dropdown_item);
			mState.setAdapter(adapter);
			if(iSelected >= 0){
				mState.setSelection(iSelected);
			}
			// The listener compares positions against the one actually shown after setup, read
			// back from the spinner so that the -1 case is covered too. Spinner calls
			// onItemSelected once after an adapter is set, and without this check that first call
			// would be sent as a user change.
			final int finalISelected = mState.getSelectedItemPosition();

			mState.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
					// Example: with state OK, finalISelected is 1. Picking position 2 sends STATUS
					// with NOK as the new value and OK as the old one, while the initial callback
					// at position 1 sends nothing.
					if(position != finalISelected) {
						// The bounds check guards against a position outside a subclass's shorter
						// state list.
						if (position >= 0 && availableCategoryStates != null && position < availableCategoryStates.length) {
							String newVal = availableCategoryStates[position].toString();
							GWProDiagnosticsHelper.sendDriverActionDiagValueChanged(getActivity(), myCategory, GWProDiagnosticsCategories.UserInputFields.STATUS, newVal, finalState != null ? finalState.toString() : "", mGWProDiagnostics);
						}
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
		}
	}

	/**
	 * The watcher is attached once per view creation. afterTextChanged fires on every change,
	 * including programmatic setText, and sends the whole new text with the report's stored
	 * comment as the old value (empty when none). It sends nothing while the snapshot or its
	 * report values are null, for example right after onResume.
	 */
	private void initCategoryCommentView(){
		if (null != mComment){
			TextWatcher sensorValueChangedTextWatcher = new TextWatcher() {

				@Override
				public void afterTextChanged(Editable arg0) {
					if(mGWProDiagnostics != null && mGWProDiagnostics.getDiagReportValues() != null){
						String oldComment = "";
						if(null != mGWProDiagnostics.getDiagReportValues().getCategoryComment(myCategory)) {
							oldComment = mGWProDiagnostics.getDiagReportValues().getCategoryComment(myCategory);
						}
						String newComment = arg0.toString();
						GWProDiagnosticsHelper.sendDriverActionDiagValueChanged(getActivity(), myCategory, GWProDiagnosticsCategories.UserInputFields.COMMENT, newComment, oldComment, mGWProDiagnostics);
					}
				}

				@Override
				public void beforeTextChanged(CharSequence arg0, int start, int before, int count) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}
			};

			mComment.addTextChangedListener(sensorValueChangedTextWatcher);
		}
	}

	/**
	 * Writes the report's comment into the field only when it differs from what is shown, so a
	 * refresh with the same text leaves the cursor where the user put it. When it does write, it
	 * moves the cursor to the end of the new text.
	 */
	private void updateCategoryCommentView(){
		if (null != mComment){
			//update content
			String newComment = "";

			if(mGWProDiagnostics.getDiagReportValues() != null) {
				newComment = mGWProDiagnostics.getDiagReportValues().getCategoryComment(myCategory);
			}
			// A category with no stored comment shows an empty field rather than a null.
			if(newComment == null){
				newComment = "";
			}
			String currentText = "";
			if(mComment.getText() != null) {
				currentText = mComment.getText().toString();
			}
			if(!currentText.equals(newComment)) {

				mComment.setText(newComment);
				mComment.setSelection(newComment.length());
			}
		}
	}

	@Override
	public void onResume() {
		// Clearing the snapshot first keeps the comment watcher, the reset button and the comment
		// check inert until fresh data arrive, instead of letting them act on data from before the
		// pause.
		disableOldDataAndUiListeners();
		FragmentActivity activity = getActivity();
		if (null != activity) {
			Common.updateActionbarTitle(activity, m_iResIdTitle, true);
		}
		// The reply callback does nothing; the screen is redrawn only in the
		// MaintenanceDiagnosticsDataEvent handler below.
		ServiceConnectedActivity.sendMessageFromActivity(getActivity(), MessageHelper.createMessage(new RequestData(RequestData.Type.MAINTENANCE_DATA, GWProConfig.DataReqType.GWPRO_DIAGNOSTICS.toString())), msg -> {
			//do nothing when service request was executed
		}, 30000L);

		super.onResume();
	}

	/**
	 * Re-requests only for a MAINTENANCE_DATA_UPDATED notification whose value names
	 * GWPRO_DIAGNOSTICS, and only while this fragment is visible.
	 */
	public void onEventMainThread(final StatusNotification notification) {
		if (notification.getType() == StatusNotification.Type.MAINTENANCE_DATA_UPDATED) {
			if (isVisible() && GWProConfig.DataReqType.GWPRO_DIAGNOSTICS.toString().equals(notification.getValue())) {
				ServiceConnectedActivity.sendMessageFromActivity(getActivity(), MessageHelper.createMessage(new RequestData(RequestData.Type.MAINTENANCE_DATA, GWProConfig.DataReqType.GWPRO_DIAGNOSTICS.toString())), msg -> {
					//do nothing when service request was executed
				}, 30000L);
			}
		}
	}

	/**
	 * Fragments that are not visible, for example ones in the back stack, drop the event and keep
	 * their snapshot until they are resumed.
	 */
	public void onEventMainThread(MaintenanceDiagnosticsDataEvent event) {
		if (isVisible()) {
			mGWProDiagnostics = event.getGwProDiagnostics();
			updateUI();
			Common.postDelayedUpdate(getView(), new RequestData(RequestData.Type.MAINTENANCE_DATA, GWProConfig.DataReqType.GWPRO_DIAGNOSTICS.toString()), 3);
		}
	}

	private void OnResetState(Context context){
		if (null != mGWProDiagnostics) {
			CategoryState state = null;
			if(null != mGWProDiagnostics.getDiagReportValues()){
				state = mGWProDiagnostics.getDiagReportValues().getCategoryState(myCategory);
			}
			CategoryState newState = CategoryState.TODO;
			GWProDiagnosticsHelper.sendDriverActionDiagValueChanged(getActivity(), myCategory, GWProDiagnosticsCategories.UserInputFields.STATUS, newState.toString(), state != null ? state.toString() : "", mGWProDiagnostics);
		}
	}

	/**
	 * Null-safe by design: with no snapshot the timestamp shows asset_not_available and the reset
	 * wrapper is hidden.
	 */
	private void updateUiTimestampAndStateReset(){
		GWProDiagnosticsCategories diagVals = null;
		if (null != mGWProDiagnostics) {
			diagVals = mGWProDiagnostics.getDiagReportValues();
		}

		if (null != timestamp){
			Date date = null;
			if(null != diagVals){
				date = diagVals.getSignalTimestamp(myCategory);
			}

			if(null != date){
				// Day-first pattern with a 24-hour clock, using German locale conventions
				// regardless of the device locale.
				DateFormat formatOut = new SimpleDateFormat("dd.MM.yyyy - HH:mm:ss", Locale.GERMANY);
				timestamp.setText(formatOut.format(date));
			}else{
				timestamp.setText(getResources().getString(com.solmetor.lib_string_res.R.string.asset_not_available));
			}
		}

		if (null != diagnostic_state_reset_wrapper){
			CategoryState state = null;
			if(null != diagVals){
				state = diagVals.getCategoryState(myCategory);
			}

			if(null != state && state != CategoryState.TODO){
				diagnostic_state_reset_wrapper.setVisibility(View.VISIBLE);
			}else{
				diagnostic_state_reset_wrapper.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Hides the wrapper for null or empty text. That is the base default, because updateUiSpecific
	 * returns null unless a subclass overrides it.
	 */
	private void updateUiSpecificHint(String message){
		if (null != diagnostic_info && null != mDiagnostic_info_wrapper){
			if (!StringUtils.isEmpty(message)){
				diagnostic_info.setText(message);
				mDiagnostic_info_wrapper.setVisibility(View.VISIBLE);
			}else {
				mDiagnostic_info_wrapper.setVisibility(View.GONE);
			}
		}
	}

	//override method for extending fragments
	@Override
	public View initViewSpecific(View view){
		//override if needed
		return view;
	}

	//override method for extending fragments
	@Override
	public String updateUiSpecific(){
		//override if needed
		return null;
	}

	/**
	 * Order matters. A general error found by updateUiGenError disables navigation and returns
	 * before anything else, including the progress bar. With a null snapshot only the progress bar
	 * and highlight steps run. Otherwise the screen either pops back to the overview or refreshes
	 * its fields.
	 */
	protected void updateUI() {

		//init UI
		boolean genErrorFound = GWProDiagnosticsHelper.updateUiGenError(getActivity(), no_data_hint, no_obu_connected_hint, mContentWrapper, mGWProDiagnostics);
		if(genErrorFound){
			enableNavBtns(false);
			return;
		}
		if(null != mGWProDiagnostics)
		{
			// Navigation is blocked while the snapshot state is SAVE_REPORT, UNKNOWN or
			// NOT_CONNECTED; every other state enables it.
			if(mGWProDiagnostics.getState() == GWProDiagnostics.State.SAVE_REPORT || mGWProDiagnostics.getState() == GWProDiagnostics.State.UNKNOWN || mGWProDiagnostics.getState() == GWProDiagnostics.State.NOT_CONNECTED) {
				enableNavBtns(false);
			}else {
				enableNavBtns(true);
			}

			// A detail category leaves the screen when there is no OBU access info, the OBU needs
			// a PIN, the report values are missing or the category is not active. popBackStack
			// with flag 0 pops down to the GROUP_ALL entry but keeps that entry. The overview
			// screen itself is never popped.
			if(myCategory != DiagnosticsCategories.GROUP_ALL && (mGWProDiagnostics.getObuAccess() == null || mGWProDiagnostics.getObuAccess().isObuPinRequired())){
				//no access given or obu pin required, show no data hint in main category view and pop backstack
				getActivity().getSupportFragmentManager().popBackStack(DiagnosticsCategories.GROUP_ALL.toString(),0);
			}else if(myCategory != DiagnosticsCategories.GROUP_ALL && (mGWProDiagnostics.getDiagReportValues() == null || !mGWProDiagnostics.getDiagReportValues().isCategoryActive(myCategory))){
				//category not active, pop back stack
				getActivity().getSupportFragmentManager().popBackStack(DiagnosticsCategories.GROUP_ALL.toString(),0);
			}else {
				//update generic UI attributes
				updateUiTimestampAndStateReset();

				//update device specific attributes
				updateUiSpecificHint(updateUiSpecific());
				// These two dereference the snapshot and are safe only inside this non-null
				// branch.
				updateCategoryStateView();
				updateCategoryCommentView();
			}
		}

		// Both run even when the snapshot is null; the progress bar then stays as it was, while
		// the current step is still highlighted.
		showCategoryCompletenessStateInProgressbar();
		highlightCurrentCategory();
	}

	@Override
	public void disableOldDataAndUiListeners(){
		// Only the snapshot is cleared. The listeners stay attached, and the comment watcher and
		// reset button check it for null before sending.
		mGWProDiagnostics = null;
	}

	/**
	 * Every button first calls isCommentEmpty. It returns true, and so blocks navigation, when a
	 * NOK category has no stored comment.
	 */
	private void setNavListeners(){
		if(mBack != null){
			mBack.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(!isCommentEmpty())
						GWProDiagnosticsHelper.onBackClick(getActivity());
				}
			});
		}
		if(mOverview != null) {
			mOverview.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(!isCommentEmpty())
						GWProDiagnosticsHelper.onOverviewClick(getActivity());
				}
			});
		}
		if(mNext != null) {
			mNext.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(!isCommentEmpty())
						GWProDiagnosticsHelper.onNextClick(getActivity(), mGWProDiagnostics, myCategory);
				}
			});
		}
	}

	/**
	 * mBack is not touched here, so it stays clickable even when general errors disable the
	 * others.
	 */
	protected void enableNavBtns(boolean enabled){
		if(mOverview != null) {
			mOverview.setEnabled(enabled);
		}
		if(mNext != null) {
			mNext.setEnabled(enabled);
		}
	}


	///////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	//                                                 ProgressBar                                                   //
	///////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	private void showCategoryCompletenessStateInProgressbar(){
		// Colours one step per category using the OBU type's capabilities and the per-category
		// states. It runs only when the report values include vehicle OBU diagnostics.
		try {
			IOBUCapabilities obuCapability = OBUHelper.getCapabilities(mGWProDiagnostics.getObu() != null ? mGWProDiagnostics.getObu().getType() : null);

			if (mGWProDiagnostics != null && obuCapability != null) {
				if(mGWProDiagnostics.getDiagReportValues() != null && mGWProDiagnostics.getDiagReportValues().vehicleObuDataDiagnostics != null)
				{
					final Activity activity = getActivity();
					final GWProDiagnosticsCategories diagVals = mGWProDiagnostics.getDiagReportValues();
					// The OBU and EBS steps are always treated as enabled. Each later step is
					// enabled only when its diagnostics object exists and isCategoryEnabled
					// returns true for it.
					updateProgressbarState(activity, mNewProgressBar.findViewById(R.id.step0), (ImageView) mNewProgressBar.findViewById(R.id.iconStep0), obuCapability.supportsObuDiag(), true, diagVals.vehicleObuDataDiagnostics != null ? diagVals.vehicleObuDataDiagnostics.getState() : null, DiagnosticsCategories.GROUP_VEHICLE_OBU);
					updateProgressbarState(activity, mNewProgressBar.findViewById(R.id.step1), (ImageView) mNewProgressBar.findViewById(R.id.iconStep1), obuCapability.supportsEbsDiag(), true, diagVals.ebsDiagnostics != null ? diagVals.ebsDiagnostics.getState() : null, DiagnosticsCategories.GROUP_EBS);
					updateProgressbarState(activity, mNewProgressBar.findViewById(R.id.step2), (ImageView) mNewProgressBar.findViewById(R.id.iconStep2), obuCapability.supportsTpmsDiag(), diagVals.tpmsDiagnostics != null && diagVals.tpmsDiagnostics.isCategoryEnabled(diagVals.tpmsDiagnostics), diagVals.tpmsDiagnostics != null ? diagVals.tpmsDiagnostics.getState() : null, DiagnosticsCategories.GROUP_TPMS);
					updateProgressbarState(activity, mNewProgressBar.findViewById(R.id.step3), (ImageView) mNewProgressBar.findViewById(R.id.iconStep3), obuCapability.supportsRs232_1Diag(), diagVals.rs232_1Diagnostics != null && diagVals.rs232_1Diagnostics.isCategoryEnabled(diagVals.rs232_1Diagnostics), diagVals.rs232_1Diagnostics != null ? diagVals.rs232_1Diagnostics.getState() : null, DiagnosticsCategories.GROUP_RS232_1);
					updateProgressbarState(activity, mNewProgressBar.findViewById(R.id.step3_2), (ImageView) mNewProgressBar.findViewById(R.id.iconStep3_2), obuCapability.supportsRs232_2Diag(), diagVals.rs232_2Diagnostics != null && diagVals.rs232_2Diagnostics.isCategoryEnabled(diagVals.rs232_2Diagnostics), diagVals.rs232_2Diagnostics != null ? diagVals.rs232_2Diagnostics.getState() : null, DiagnosticsCategories.GROUP_RS232_2);
					updateProgressbarState(activity, mNewProgressBar.findViewById(R.id.step4), (ImageView) mNewProgressBar.findViewById(R.id.iconStep4), obuCapability.supportsCan2Diag(), diagVals.can2Diagnostics != null && diagVals.can2Diagnostics.isCategoryEnabled(diagVals.can2Diagnostics), diagVals.can2Diagnostics != null ? diagVals.can2Diagnostics.getState() : null, DiagnosticsCategories.GROUP_CAN2);
					updateProgressbarState(activity, mNewProgressBar.findViewById(R.id.step5), (ImageView) mNewProgressBar.findViewById(R.id.iconStep5), obuCapability.supportsTempRecDiag(), diagVals.tempRecorderDiagnostics != null && diagVals.tempRecorderDiagnostics.isCategoryEnabled(diagVals.tempRecorderDiagnostics), diagVals.tempRecorderDiagnostics != null ? diagVals.tempRecorderDiagnostics.getState() : null, DiagnosticsCategories.GROUP_TEMP_REC);
					updateProgressbarState(activity, mNewProgressBar.findViewById(R.id.step6), (ImageView) mNewProgressBar.findViewById(R.id.iconStep6), obuCapability.supportsInOutDiag(), diagVals.inOutDiagnostics != null && diagVals.inOutDiagnostics.isCategoryEnabled(diagVals.inOutDiagnostics), diagVals.inOutDiagnostics != null ? diagVals.inOutDiagnostics.getState() : null, DiagnosticsCategories.GROUP_INOUT);
					updateProgressbarState(activity, mNewProgressBar.findViewById(R.id.step7), (ImageView) mNewProgressBar.findViewById(R.id.iconStep7), obuCapability.supportsTruckIdDiag(), diagVals.truckIdDiagnostics != null && diagVals.truckIdDiagnostics.isCategoryEnabled(diagVals.truckIdDiagnostics), diagVals.truckIdDiagnostics != null ? diagVals.truckIdDiagnostics.getState() : null, DiagnosticsCategories.GROUP_TRUCKID);

					// The final step's icon is set here in code, and it is only set when both the
					// view and a context are present.
					ImageView iconStepFinal = mNewProgressBar.findViewById(R.id.iconStepFinal);
					Context ctx = getContext();
					if(iconStepFinal != null && ctx != null){
						iconStepFinal.setImageDrawable(ContextCompat.getDrawable(getContext(),R.drawable.ic_installation_report));
					}
					// The final report step is passed supports and enabled as true, so it is
					// always visible and clickable.
					updateProgressbarState(activity, mNewProgressBar.findViewById(R.id.stepFinal), iconStepFinal, true, true, diagVals.reportDataDiagnostics != null ? diagVals.reportDataDiagnostics.getState() : null, DiagnosticsCategories.GROUP_COMPLETE_DIAGNOSTICS);
				}
			}
		}catch (Exception e){
			// progress bar stays unchanged when data are incomplete
		}
	}

	private void updateProgressbarState(final Activity activity, View iconStep, final ImageView icon, boolean supports, boolean enabled, CategoryState state, final DiagnosticsCategories categoryFragment){
		if(activity != null && iconStep != null && icon != null) {
			if(supports) {
				if (enabled) {
					if (state == CategoryState.OK) {
						icon.setColorFilter(activity.getResources().getColor(eu.ralvara.app.R.color.content_ok));
					} else if (state == CategoryState.NOK) {
						icon.setColorFilter(activity.getResources().getColor(eu.ralvara.app.R.color.content_redalert));
					} else if (state == CategoryState.NICHT_VERBAUT) {
						icon.setColorFilter(activity.getResources().getColor(R.color.btn_light_2));
					} else {
						icon.setColorFilter(activity.getResources().getColor(R.color.btn_light));
					}
					// Each refresh replaces the click listener. Jumping to a step is blocked just
					// like the nav buttons, when the current NOK category has no comment.
					iconStep.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if(!isCommentEmpty())
								GWProDiagnosticsHelper.showDetailFragment(activity, categoryFragment);
						}
					});
				} else {
					icon.setColorFilter(activity.getResources().getColor(R.color.btn_light_2));
					iconStep.setOnClickListener(null);
				}
				iconStep.setVisibility(View.VISIBLE);
			}else{
				iconStep.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Marks this fragment's own step by colouring its connector view and its step background.
	 * Categories without a step of their own, such as GROUP_ALL, fall to the default and mark step
	 * 0. The progress bar lives in this fragment's own layout, so the marking never has to be
	 * cleared.
	 */
	private void highlightCurrentCategory(){
		if (null != mNewProgressBar){
			View view = null;
			View iconStep = null;
			switch (myCategory) {
				case GROUP_VEHICLE_OBU : {
					view = mNewProgressBar.findViewById(R.id.viewStep0);
					iconStep = mNewProgressBar.findViewById(R.id.step0);
					break;
				}
				case GROUP_EBS : {
					view = mNewProgressBar.findViewById(R.id.viewStep1);
					iconStep = mNewProgressBar.findViewById(R.id.step1);
					break;
				}
				case GROUP_TPMS : {
					view = mNewProgressBar.findViewById(R.id.viewStep2);
					iconStep = mNewProgressBar.findViewById(R.id.step2);
					break;
				}
				case GROUP_RS232_1 : {
					view = mNewProgressBar.findViewById(R.id.viewStep3);
					iconStep = mNewProgressBar.findViewById(R.id.step3);
					break;
				}
				case GROUP_RS232_2 : {
					view = mNewProgressBar.findViewById(R.id.viewStep3_2);
					iconStep = mNewProgressBar.findViewById(R.id.step3_2);
					break;
				}
				case GROUP_CAN2 : {
					view = mNewProgressBar.findViewById(R.id.viewStep4);
					iconStep = mNewProgressBar.findViewById(R.id.step4);
					break;
				}
				case GROUP_TEMP_REC : {
					view = mNewProgressBar.findViewById(R.id.viewStep5);
					iconStep = mNewProgressBar.findViewById(R.id.step5);
					break;
				}
				case GROUP_INOUT : {
					view = mNewProgressBar.findViewById(R.id.viewStep6);
					iconStep = mNewProgressBar.findViewById(R.id.step6);
					break;
				}
				case GROUP_TRUCKID : {
					view = mNewProgressBar.findViewById(R.id.viewStep7);
					iconStep = mNewProgressBar.findViewById(R.id.step7);
					break;
				}
				case GROUP_COMPLETE_DIAGNOSTICS : {
					view = mNewProgressBar.findViewById(R.id.viewStepFinal);
					iconStep = mNewProgressBar.findViewById(R.id.stepFinal);
					break;
				}
				default : {
					view = mNewProgressBar.findViewById(R.id.viewStep0);
					iconStep = mNewProgressBar.findViewById(R.id.step0);
					break;
				}
			}
			view.setBackgroundColor(getResources().getColor(eu.ralvara.app.R.color.btn_color_idem_blue));
			iconStep.setBackgroundColor(getResources().getColor(R.color.bckgrnd_pb_active));
		}
	}

	/**
	 * Returns true, meaning the caller must not navigate, only when the category is not GROUP_ALL,
	 * its state is NOK and the stored report comment is null or empty. It then shows a dialog
	 * whose button focuses the comment field and forces the keyboard open. The check reads the
	 * comment stored in the report, not the field text, so typed text counts only once the report
	 * holds it. Otherwise it hides the keyboard and returns false.
	 */
	private boolean isCommentEmpty(){
		// The overview screen has no comment of its own, so it is never blocked.
		if(myCategory.toString().equals("GROUP_ALL"))
			return false;
		if(mGWProDiagnostics != null && mGWProDiagnostics.getDiagReportValues() != null && StringUtils.isEmpty(mGWProDiagnostics.getDiagReportValues().getCategoryComment(myCategory)) && mGWProDiagnostics.getDiagReportValues().getCategoryState(myCategory) != null && mGWProDiagnostics.getDiagReportValues().getCategoryState(myCategory).toString().equals("NOK")) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.AlertDialogStyleDiag);
			builder.setTitle(getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_no_comment_title))
					.setMessage(getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_no_comment_hint))
					.setPositiveButton(getResources().getString(com.solmetor.lib_string_res.R.string.drvtask_cg_dropdown_ok_1),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialogInterface, int i) {
									dialogInterface.dismiss();
									mComment.requestFocus();
									if (getContext() != null) {
										InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
										imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
									}
								}
							}
					).show();
			return true;
		}else{
			// Hides the keyboard before navigation goes ahead, as long as the comment field
			// exists.
			if(mComment != null){
				Context context = getContext();
				if(context != null) {
					InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(mComment.getWindowToken(), 0);
				}
			}
			return false;
		}
	}

}
