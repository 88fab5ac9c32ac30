package net.dalmelia.android;

import android.graphics.drawable.Drawable;

/**
 * Polozka popup okna znamek (nova nebo zmenena znamka): id akce, titulek a ikona.
 */
public class ActionItemVahy {
	private int actionId;
	private String title;
	private Drawable icon;

	public ActionItemVahy(int actionId, String title, Drawable icon) {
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
