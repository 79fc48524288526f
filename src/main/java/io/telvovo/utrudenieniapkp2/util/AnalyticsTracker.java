/*
 * Keeps one process-wide tracker that points, through a weak reference, at the activity most
 * recently passed to getInstance. Screen views go to the application's analytics tracker, and
 * crash reporting is started through Fabric.
 */
package io.telvovo.utrudenieniapkp2.util;

import android.app.Activity;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import io.fabric.sdk.android.Fabric;
import io.telvovo.utrudenieniapkp2.Core;
import io.telvovo.utrudenieniapkp2.TrackerName;

import java.lang.ref.WeakReference;

public class AnalyticsTracker {

	private static AnalyticsTracker instance;
	private        WeakReference<Activity> activity = null;

	private AnalyticsTracker(Activity a) {
		activity = new WeakReference<>(a);
	}

	public static AnalyticsTracker getInstance(Activity a) {

		if (AnalyticsTracker.instance == null) {
			AnalyticsTracker.instance = new AnalyticsTracker(a);
		}
		// Reassigned on every call, so later calls act on the newest activity rather than the
		// first one.
		AnalyticsTracker.instance.activity = new WeakReference<>(a);

		return AnalyticsTracker.instance;
	}

	public void sendScreenView() {
		// Requires the application object to be a Core and the referenced activity to be alive;
		// once it is collected, get() returns null.
		Tracker t = ((Core) activity.get().getApplicationContext()).getTracker(TrackerName.APP_TRACKER);
		t.setScreenName(activity.get().getClass().getSimpleName());
		t.enableAdvertisingIdCollection(true);
		t.send(new HitBuilders.ScreenViewBuilder().build());
	}

	public void initCrashReporting() {
		Fabric.with(activity.get(), new Crashlytics());
	}
}
