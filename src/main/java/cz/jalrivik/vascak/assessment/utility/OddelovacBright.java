/*
 * An ImageView that serves as a horizontal divider. The constructor makes it span the parent's
 * width, stretches the platform's dim dark divider drawable, and sets the minimum width to the
 * screen width.
 */
package cz.jalrivik.vascak.assessment.utility;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cz.jalrivik.vascak.assessment.GlobalniData;

public class OddelovacBright extends ImageView {

	public OddelovacBright(Context context) {
		super(context);
		Nastaveni(context);
	}
	
	private void Nastaveni(Context context) {
		LinearLayout.LayoutParams okraj = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// These margins are raw pixels and are not scaled by density.
		okraj.setMargins(0, 4, 0, 6);
		setLayoutParams(okraj);
		setImageResource(android.R.drawable.divider_horizontal_dim_dark);
		setScaleType(ScaleType.FIT_XY);
		setMinimumWidth(GlobalniData.SIRKA_OBRAZOVKY);
	}
}
