package io.telvovo.utrudenieniapkp2.util;

import android.app.Activity;

import com.a.a.a_2;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import io.a.a.a.f;
import io.telvovo.utrudenieniapkp2.Core;
import io.telvovo.utrudenieniapkp2.TrackerName;

public class AnalyticsTracker {

	private static AnalyticsTracker instance;
	private        Activity         activity = null;

	private AnalyticsTracker(Activity a) {
		activity = a;
	}

	public static AnalyticsTracker getInstance(Activity a) {

		if (AnalyticsTracker.instance == null) {
			AnalyticsTracker.instance = new AnalyticsTracker(a);
		}
		AnalyticsTracker.instance.activity = a;

		return AnalyticsTracker.instance;
	}

	public void sendScreenView() {
		Tracker t = ((Core) activity.getApplicationContext()).getTracker(TrackerName.APP_TRACKER);
		t.setScreenName(activity.getClass().getSimpleName());
		t.enableAdvertisingIdCollection(true);
		t.send(new HitBuilders.ScreenViewBuilder().build());
	}

	public void initCrashReporting() {
		f.a(activity, new a_2());
	}
}
