/*
 * Starts Crashlytics crash reporting through Fabric against the host activity every time the
 * fragment starts.
 */
package io.telvovo.utrudenieniapkp2.base;

import android.app.Fragment;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

public class AnalyticsFragment extends Fragment {

	@Override
	public void onStart() {
		super.onStart();
		Fabric.with(getActivity(), new Crashlytics());
	}
}
