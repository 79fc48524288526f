package io.telvovo.utrudenieniapkp2.base;

import android.app.Fragment;

import com.a.a.a_2;

import io.a.a.a.f;

public class AnalyticsFragment extends Fragment {

	@Override
	public void onStart() {
		super.onStart();
		f.a(getActivity(), new a_2());
	}
}
