package com.solmetor.lib.proxy.common.flags;

import android.content.Context;

import com.torlerel.rt.core.Component;
import com.torlerel.rt.core.msg.ETFMessage;

/**
 * Component "ExternalFlags", the place for feature flags set from outside the app. No flag is
 * defined in this app, so it only takes its place among the loaded components.
 */
public class CompExternalFlags extends Component {
	public static final String NAME = "ExternalFlags";

	public CompExternalFlags(Context context) {
		super(NAME);
	}

	@Override
	public void trigger(ETFMessage msg) {
	}

	@Override
	public void onTimer(int timerId) {
	}
}
