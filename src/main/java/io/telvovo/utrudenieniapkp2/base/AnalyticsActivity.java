package io.telvovo.utrudenieniapkp2.base;

import android.support.v7.app.q;

import io.telvovo.utrudenieniapkp2.util.AnalyticsTracker;

public class AnalyticsActivity extends q {

	@Override
	protected void onStart() {
		super.onStart();
		AnalyticsTracker.getInstance(this).sendScreenView();
		AnalyticsTracker.getInstance(this).initCrashReporting();
	}
}
