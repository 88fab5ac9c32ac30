package net.dalmelia.android;

import android.graphics.drawable.Drawable;

/**
 * Polozka popup okna zaku.
 */
public class ActionItemZaci extends ActionItemZmena {
	public ActionItemZaci(int actionId, String title, Drawable icon) {
		super(actionId, title, icon);
	}
}
