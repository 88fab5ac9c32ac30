package net.dalmelia.android;

import android.graphics.drawable.Drawable;

/**
 * Polozka popup okna zaku: id akce, titulek a ikona.
 */
public class ActionItemZaci {
	private int actionId;
	private String title;
	private Drawable icon;

	public ActionItemZaci(int actionId, String title, Drawable icon) {
		this.actionId = actionId;
		this.title = title;
		this.icon = icon;
	}

	public int getActionId() {
		return actionId;
	}

	public String getTitle() {
		return title;
	}

	public Drawable getIcon() {
		return icon;
	}

	/**
	 * Zadna polozka nenechava okno po kliknuti otevrene.
	 */
	public boolean isSticky() {
		return false;
	}
}
