/*
 * Builds the two-tab screen: a ViewPager fed by StatusPagerAdapter with the titles "Aktualne" and
 * "Nieaktualne", and a SlidingTabLayout bound to that pager, with tabs spread evenly and coloured
 * by TabsColorizer.
 */
package io.telvovo.utrudenieniapkp2.fragments;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.telvovo.utrudenieniapkp2.base.AnalyticsFragment;
import io.telvovo.utrudenieniapkp2.view.SlidingTabLayout;

import m.telvovo.utrudnieniapkp.R;

public class TabsFragment extends AnalyticsFragment {

    private ViewPager pager;
    private SlidingTabLayout tabLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main_container, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        pager = (ViewPager) view.findViewById(R.id.pager);
        // The pager pages go through the fragment manager this fragment belongs to, and the count
        // 2 matches the two titles passed with it.
        pager.setAdapter(new StatusPagerAdapter(getFragmentManager(), new String[]{"Aktualne", "Nieaktualne"}, 2));

        tabLayout = (SlidingTabLayout) view.findViewById(R.id.tabs);
        tabLayout.setDistributeEvenly(true);

        tabLayout.setCustomTabColorizer(new TabsColorizer(this));

        tabLayout.setViewPager(pager);
    }
}
