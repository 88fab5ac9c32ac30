/*
 * Callback that HorizontalScrollViewPlus calls with itself and its new and previous scroll
 * coordinates.
 */
package cz.jalrivik.vascak.assessment.tabulka;

/**
 * Rozhraní pro scrollování HorizontalScrollViewPlus
 * */

public interface HorizontallScrollViewListener {
	public void onScrollChanged(HorizontalScrollViewPlus HorizontalscrollView,
            int x, int y, int oldx, int oldy);
}
