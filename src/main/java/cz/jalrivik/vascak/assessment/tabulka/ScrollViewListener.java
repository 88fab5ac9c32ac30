/*
 * Callback taking a ScrollViewPlus with its new and previous x and y scroll positions.
 */
package cz.jalrivik.vascak.assessment.tabulka;

/**
 * Rozhraní pro scrollování ScrollViewPlus
 * */

public interface ScrollViewListener {
	public void onScrollChanged(ScrollViewPlus scrollView,
            int x, int y, int oldx, int oldy);
}
