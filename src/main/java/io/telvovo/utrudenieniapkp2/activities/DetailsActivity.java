/*
 * Hosts a DetailsFragment under a toolbar with an up arrow, and hands the launching intent's
 * extras to that fragment as its arguments.
 */
package io.telvovo.utrudenieniapkp2.activities;

import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import io.telvovo.utrudenieniapkp2.base.AnalyticsActivity;
import io.telvovo.utrudenieniapkp2.fragments.DetailsFragment;

import m.telvovo.utrudnieniapkp.R;

public class DetailsActivity extends AnalyticsActivity {

    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_details_container);

        // The fragment is added only on a fresh start, because after recreation the fragment
        // manager restores the existing one and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            FragmentTransaction trans = getFragmentManager().beginTransaction();
            DetailsFragment fragment = new DetailsFragment();
            fragment.setArguments(getIntent().getExtras());
            trans.replace(R.id.content_fragment, fragment);
            trans.commit();

        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
}
