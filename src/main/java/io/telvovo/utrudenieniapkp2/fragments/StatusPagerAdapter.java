/*
 * Supplies the pages of a status pager, each a problem list fragment whose "status" argument says
 * which rows it shows. The page count and the titles are both supplied by the caller.
 */
package io.telvovo.utrudenieniapkp2.fragments;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.support.v13.app.FragmentPagerAdapter;

class StatusPagerAdapter extends FragmentPagerAdapter {
	private int count;
	private String[] titles;

	StatusPagerAdapter(FragmentManager fm, String[] titles, int count) {
		super(fm);
		this.titles = titles;
		this.count = count;
	}

	// Returns the page fragment for the given position.
	@Override
	public Fragment getItem(int position) {

		// Fallback for positions other than 0 and 1, which come back as an empty plain Fragment
		// when count exceeds two.
		Fragment fragment = new Fragment();

		switch (position) {
			case 0:
				fragment = new ProblemListFragment();

				Bundle args = new Bundle();
				args.putInt("status", 1);
				fragment.setArguments(args);

				break;
			case 1:
				fragment = new ProblemListFragment();

				args = new Bundle();
				args.putInt("status", 2);
				fragment.setArguments(args);

				break;
		}

		return fragment;
	}

	// Returns the number of pages.
	@Override
	public int getCount() {
		return count;
	}

	// Returns the title of the given page.
	@Override
	public CharSequence getPageTitle(int position) {
		// Throws ArrayIndexOutOfBoundsException if count exceeds titles.length, since the two
		// values are never checked against each other.
		return titles[position];
	}

}
