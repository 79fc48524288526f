/*
 * Opens the details screen for a tapped list row, passing the row's id, the fetch-detail action
 * and the list fragment's status as intent extras.
 */
package io.telvovo.utrudenieniapkp2.fragments;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import io.telvovo.utrudenieniapkp2.activities.DetailsActivity;

class ItemClickListener implements AdapterView.OnItemClickListener {

	final ProblemListFragment fragment;

	ItemClickListener(ProblemListFragment fragment) {this.fragment = fragment;}

	@Override
	public void onItemClick(AdapterView parent, View v, int position, long id) {

		Intent intent = new Intent(fragment.getActivity(), DetailsActivity.class);
		// The "_id" key matches the extra RequestService reads when it updates a single stored
		// row.
		intent.putExtra("_id", id);
		intent.putExtra("action", "action_fetch_problem");
		intent.putExtra("status", fragment.status);

		fragment.startActivity(intent);
	}
}
