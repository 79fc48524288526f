package io.telvovo.utrudenieniapkp2.fragments;

import android.content.Intent;
import android.view.View;

import m.telvovo.utrudnieniapkp.R;

class ShareClickListener2 implements View.OnClickListener {
	final String         title;
	final String         url;
	final ProblemCursorAdapter detailsFragment;

	ShareClickListener2(ProblemCursorAdapter adapter, String problem_title, String problem_url) {
		detailsFragment = adapter;
		title = problem_title;
		url = problem_url;
	}

	@Override
	public void onClick(View v) {
		final String shareTitle = title;
		final String shareUrl = url;
		final String app_name = detailsFragment.context.getResources().getString(R.string.app_name);
		final String subject = app_name + " | " + title + " " + url;

		Intent sendIntent = new Intent();
		sendIntent.setAction(Intent.ACTION_SEND);
		sendIntent.setType("text/plain");
		sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
		sendIntent.putExtra(Intent.EXTRA_TEXT, shareTitle + "\n" + shareUrl);
		detailsFragment.context.startActivity(Intent.createChooser(sendIntent, "Udostępnij"));
	}
}
