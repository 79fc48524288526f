/*
 * Gives every tab the same indicator colour, tabsScrollColor, regardless of position. It reads
 * resources through the fragment, so the fragment must be attached when tabs are drawn.
 */
package io.telvovo.utrudenieniapkp2.fragments;

import io.telvovo.utrudenieniapkp2.view.TabColorizer;

import m.telvovo.utrudnieniapkp.R;

class TabsColorizer implements TabColorizer {
    final TabsFragment fragment;

    TabsColorizer(TabsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int getIndicatorColor(int position) {
        return fragment.getResources().getColor(R.color.tabsScrollColor);
    }
}
