/*
 * Each time a subclass activity starts, it reports a screen view named after its class and starts
 * crash reporting through the shared tracker.
 */
package io.telvovo.utrudenieniapkp2.base;

import android.support.v7.app.AppCompatActivity;

import io.telvovo.utrudenieniapkp2.util.AnalyticsTracker;

public class AnalyticsActivity extends AppCompatActivity {

	@Override
	protected void onStart() {
		super.onStart();
		AnalyticsTracker.getInstance(this).sendScreenView();
		AnalyticsTracker.getInstance(this).initCrashReporting();
	}
}
