package cz.jalrivik.vascak.assessment.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;

import cz.jalrivik.vascak.assessment.R;

/** Preference pro barvu fg. */
public class PreferenceButtonBarvaFG extends Preference {
	/** Ovladaci button. */
	private PrefImageButtonBarvaFG imageButtonText;
	/** Barva na pozadi. */
	private int barva_bg = Color.DKGRAY;
	/** Bila. */
	private int cerna = 1;
	
	/** Kontruktor.
	 * @param context kontext */
	public PreferenceButtonBarvaFG(final Context context) {
		super(context);
		start(context);
	}

	/** Kontruktor.
	 * @param context kontext
	 * @param attrs atributy */
	public PreferenceButtonBarvaFG(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		start(context);
	}

	/** Kontruktor.
	 * @param context kontext
	 * @param attrs atributy
	 * @param defStyle styl */
	public PreferenceButtonBarvaFG(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		start(context);
	}

	/** Start.
	 * @param context kontext */
	protected void start(final Context context) {
		// The widget layout must be set before the row is first bound, which is why every
		// constructor calls this right after super.
		setWidgetLayoutResource(R.layout.r_preference_buttonbarvafg);
	}

	/** {@inheritDoc} */
	@Override
	protected void onBindView(final View view) {
		super.onBindView(view);
		imageButtonText = (PrefImageButtonBarvaFG) view.findViewById(R.id.imagebuttontext);
		// The button is looked up again on each bind, so the cerna field, not the view, holds the
		// state between redraws.
		imageButtonText.setCerna(cerna);
		// The background is multiplied by barva_bg, so a colour set through nastavBarvuPozadi
		// shows only on the next bind.
		imageButtonText.getBackground().setColorFilter(barva_bg, PorterDuff.Mode.MULTIPLY);
		
		imageButtonText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// Flips between 1 and 0; any other stored value becomes 1 on the first click.
				if (cerna==1) cerna=0; else cerna=1;
				imageButtonText.setCerna(cerna);
				updatePreference(cerna);
			}
		});
	}

	/** Nastav barvu pozadi.
	 * @param barva .  */
	public void nastavBarvuPozadi(final int barva) {
		barva_bg = barva;
	}
	
	/** {@inheritDoc} */
	@Override
	protected Object onGetDefaultValue(final TypedArray ta, final int index) {
		// The XML default is not read; the current field value is returned instead.
		return cerna;
	}
	
	/** {@inheritDoc} */
	@Override
	protected void onSetInitialValue(final boolean restoreValue, final Object defaultValue) {
		if (restoreValue) {
			cerna = this.getPersistedInt(cerna);
		} else {
			this.persistInt((Integer) defaultValue);
		}
		this.notifyChanged();
	}

	/** Dostan posledni zvolenou hodnotu textu.
	 * @param newValue .  */
	public void updatePreference(final int newValue) {
		cerna = newValue;
		notifyChanged();
		SharedPreferences.Editor editor = this.getEditor();
		// Written under the fixed key "colorFG", whatever key the preference was declared with.
		editor.putInt("colorFG", newValue);
		editor.commit();
	}
		
} // PreferenceButtonBarvaFG class END
