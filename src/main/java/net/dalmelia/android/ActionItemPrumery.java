package net.dalmelia.android;

import android.graphics.drawable.Drawable;

/**
 * Polozka popup okna prumeru: id akce, titulek a ikona.
 */
public class ActionItemPrumery {
	private int actionId;
	private String title;
	private Drawable icon;

	public ActionItemPrumery(int actionId, String title, Drawable icon) {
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
