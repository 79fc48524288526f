/*
 * Shares one problem row: a tap builds a plain-text ACTION_SEND intent and starts it through a
 * chooser from the adapter's context. The subject joins the app name, title and time, and the body
 * puts title and time on two lines.
 */
package io.telvovo.utrudenieniapkp2.fragments;

import android.content.Intent;
import android.view.View;

import m.telvovo.utrudnieniapkp.R;

class RowShareClickListener implements View.OnClickListener {
	final String         title;
	final String         time;
	final ProblemCursorAdapter adapter;

	RowShareClickListener(ProblemCursorAdapter adapter, String problem_title, String problem_time) {
		this.adapter = adapter;
		title = problem_title;
		time = problem_time;
	}

	@Override
	public void onClick(View v) {
		final String app_name = adapter.context.getResources().getString(R.string.app_name);
		// With title "B" and time "2020-01-02 10:00" the subject reads app name + " | B 2020-01-02
		// 10:00".
		final String subject = app_name + " | " + title + " " + time;

		Intent sendIntent = new Intent();
		sendIntent.setAction(Intent.ACTION_SEND);
		sendIntent.setType("text/plain");
		sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
		sendIntent.putExtra(Intent.EXTRA_TEXT, title + "\n" + time);
		adapter.context.startActivity(Intent.createChooser(sendIntent, "Udostępnij"));
	}
}
