/*
 * Maps a color to 1 when its green channel exceeds 127, else 0.
 */
package cz.jalrivik.vascak.assessment.utility;

import android.graphics.Color;

public class FormatovaniBarvy {

	public static int dejCernouBilouBarvuColor(int barva) {
		if (Color.green(barva) > 127) {
			return 1;
		} else {
			return 0;
		}
	}
}
