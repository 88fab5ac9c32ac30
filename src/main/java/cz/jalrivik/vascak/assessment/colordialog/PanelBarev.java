/*
 * Builds a horizontal panel of twelve preset colour swatches split into two vertical columns, even
 * indices on the left and odd on the right. Only the one-argument constructor fills tlacitka; the
 * AttributeSet constructor leaves every entry null.
 */
package cz.jalrivik.vascak.assessment.colordialog;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class PanelBarev extends LinearLayout {
	
	public Barvicka[] tlacitka = new Barvicka[12]; 

	public PanelBarev(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public PanelBarev(Context context) {
		super(context);
		setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout lajout1 = new LinearLayout(getContext());
    	LinearLayout lajout2 = new LinearLayout(getContext());
    	lajout1.setOrientation(LinearLayout.VERTICAL);
    	lajout2.setOrientation(LinearLayout.VERTICAL);
    	addView(lajout1);
    	addView(lajout2);
		int[] barvy = {
				Color.RED,
				Color.rgb(128, 0, 0),
				Color.MAGENTA,
				Color.rgb(127, 0, 255),
				Color.BLUE,
				Color.rgb(0, 127, 255),
				Color.CYAN,
				Color.GREEN,
				Color.YELLOW,
				Color.rgb(255, 127, 0),
				Color.argb(255, 0, 128, 128),
				Color.argb(255, 128, 128, 0)
		};
		for (int i=0; i<12; i++) {
			tlacitka[i] = new Barvicka(getContext(), barvy[i]);
			// The id equals the array index, which the activity's click listener uses to find the
			// swatch again.
			tlacitka[i].setId(i);
			if (i%2 == 0) {
				lajout1.addView(tlacitka[i]);
			} else {
				lajout2.addView(tlacitka[i]);
			}
		}
	}

}
