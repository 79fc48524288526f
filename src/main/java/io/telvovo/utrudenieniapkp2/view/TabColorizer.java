/*
 * SlidingTabLayout asks for this on every draw, passing the selected position.
 */
package io.telvovo.utrudenieniapkp2.view;

/**
 * Gives SlidingTabLayout the colour of the indicator under the tab at a position.
 */
public interface TabColorizer {

    int getIndicatorColor(int position);
}
