package net.dalmelia.android;

import android.graphics.drawable.Drawable;

/**
 * Polozka popup okna prumeru.
 */
public class ActionItemPrumery extends ActionItemZmena {
	public ActionItemPrumery(int actionId, String title, Drawable icon) {
		super(actionId, title, icon);
	}
}
