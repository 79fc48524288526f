/*
 * Shares a problem as plain text through the system chooser. The subject joins the app name, title
 * and time, and the body holds title, time and full description.
 */
package io.telvovo.utrudenieniapkp2.fragments;

import android.content.Intent;
import android.view.View;

import m.telvovo.utrudnieniapkp.R;

class ShareClickListener implements View.OnClickListener {
    final DetailsFragment fragment;
    final String title, time, description;

    ShareClickListener(DetailsFragment fragment, String title, String time, String description) {
        this.fragment = fragment;
        this.title = title;
        this.time = time;
        this.description = description;
    }

    @Override
    public void onClick(View v) {
        // Example: title "A", time "T" and description "D" give the body "A\nT - całość.\n\nD" and
        // the subject "<app name> | A T".
        String appName = fragment.getResources().getString(R.string.app_name);
        StringBuilder sb = new StringBuilder();
        sb
                .append(title).append("\n")
                .append(time).append(" - całość.").append("\n\n")
                .append(description);

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, appName + " | " + title + " " + time);
        intent.putExtra(Intent.EXTRA_TEXT, sb.toString());
        fragment.startActivity(Intent.createChooser(intent, "Udostępnij"));
    }
}
