package net.dalmelia.android;

import android.graphics.drawable.Drawable;

/**
 * Polozka popup okna znamek (nova nebo zmenena znamka).
 */
public class ActionItemVahy extends ActionItemZmena {
	public ActionItemVahy(int actionId, String title, Drawable icon) {
		super(actionId, title, icon);
	}
}
