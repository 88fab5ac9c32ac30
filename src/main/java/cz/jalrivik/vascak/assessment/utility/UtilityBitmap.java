package cz.jalrivik.vascak.assessment.utility;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/** Tridni metody pro bitmapy. */
public class UtilityBitmap {

	/** Vykresli drawable do bitmapy o velikosti jeho hranic (setBounds pred volanim). */
	public static Bitmap ZmensiDrawable(Drawable drawable) {
		Rect r = drawable.getBounds();
		Bitmap bitmap = Bitmap.createBitmap(r.width(), r.height(), Bitmap.Config.ARGB_8888);
		drawable.draw(new Canvas(bitmap));
		return bitmap;
	}

}
