/*
 * Shows the Wi-Fi step of a stepwise configuration flow. It inflates its layout, hides the
 * progress bar and wires Back and Next to the shared GWProConfigHelper. Next passes the current
 * mGWProConfig with the GROUP_WIFI field group.
 */
package com.solmetor.app.proxy.maintenance.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Switch;

import androidx.fragment.app.Fragment;

import eu.ralvara.app.R;
import com.solmetor.app.proxy.maintenance.helper.GWProConfigHelper;

import eu.ralvara.app.helper.Common;
import eu.ralvara.common.model.GWProConfig;
import eu.ralvara.common.model.gwproconfig.GWProConfigCategories;
import eu.ralvara.common.model.gwproconfig.WifiConfig;

public class WifiConfigFragment extends Fragment {
	
	private Button mBack;
	private Button mNext;
	private Button mComplete;
	Switch testSwitch;
	ProgressBar progress;
	WifiConfig mWifiConfig;
	/**
	 * Starts null. The Next listener reads this field when clicked, so a later assignment is seen.
	 */
	GWProConfig mGWProConfig = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_config_wifi, container, false);
		testSwitch = view.findViewById(R.id.test);
		progress = view.findViewById(R.id.config_progress);
		// INVISIBLE hides the bar but keeps its space in the layout.
		progress.setVisibility(View.INVISIBLE);

		mBack = view.findViewById(R.id.btn_back);
		mComplete = view.findViewById(R.id.btn_complete);
		mNext = view.findViewById(R.id.btn_next);

		initUI();
		setListeners();
		return view;
	}

	private void initUI() {
		// The switch listener is attached only when mWifiConfig is set before the view is created
		// and the layout contains the switch.
		if (mWifiConfig != null) {
			if (testSwitch != null) {
				testSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
				});
			}
		}
	}

	private void setListeners() {
		mBack.setOnClickListener(view -> GWProConfigHelper.onBackClick(getActivity()));
		mNext.setOnClickListener(view -> GWProConfigHelper.onNextClick(getActivity(), mGWProConfig,
				GWProConfigCategories.UserInputFields.GROUP_WIFI));
	}

	@Override
	public void onResume() {
		super.onResume();
		// Setting the title in onResume restores it whenever this screen becomes visible again.
		Common.updateActionbarTitle(getActivity(), R.string.gw_pro_config_label_wifi, true);
	}

	private void updateUI() {
	}
}
