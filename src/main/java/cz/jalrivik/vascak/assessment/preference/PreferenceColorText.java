package cz.jalrivik.vascak.assessment.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;

import cz.jalrivik.vascak.assessment.R;

/** Preference pro barvu textu. */
public class PreferenceColorText extends Preference {
	/** Textove pole s ramecekem. */
	private PrefTextViewRamecek myTextView;
	/** Barva na pozadi. */
	private int barva_bg = Color.DKGRAY;
	/** Barva textu. */
	private int barva_fg = 0;
	
	/** Konstruktor.
	 * @param context kontext */
	public PreferenceColorText(final Context context) {
		super(context);
		start();
	}

	/** Konstruktor.
	 * @param context kontext
	 * @param attrs atributy */
	public PreferenceColorText(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		start();
	}

	/** Konstruktor.
	 * @param context kontext
	 * @param attrs atributy
	 * @param defStyle styl */
	public PreferenceColorText(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		start();
	}

	/** Start. */
	protected void start() {
		setWidgetLayoutResource(R.layout.r_preference_color);
	}

	/** {@inheritDoc} */
	@Override
	protected void onBindView(final View view) {
		super.onBindView(view);
		myTextView = (PrefTextViewRamecek) view.findViewById(R.id.pozadi);
		// Both colours are pushed into the view on every bind, so changes made through the setters
		// show only after a rebind.
		myTextView.setBackgroundColor(barva_bg);
		myTextView.setCerna(barva_fg);
		// postInvalidate asks for a redraw so the frame is repainted with the new colours.
		myTextView.postInvalidate();
	}

	/** Nastav barvu textu.
	 * @param cerna .  */
	public void nastavBarvuPisma(final int cerna) {
		// Only stores the value; no notifyChanged, so the row keeps its old look until it is bound
		// again.
		barva_fg = cerna;
	}
	
	/** {@inheritDoc} */
	@Override
	protected Object onGetDefaultValue(final TypedArray ta, final int index) {
		// The XML default is ignored; the current background colour, DKGRAY unless already
		// restored, is returned.
		return barva_bg;
	}

	/** {@inheritDoc} */
	@Override
	protected void onSetInitialValue(final boolean restoreValue, final Object defaultValue) {
		if (restoreValue) {
			// With nothing persisted, the current field value is kept.
			barva_bg = this.getPersistedInt(barva_bg);
		} else {
			this.persistInt((Integer) defaultValue);
		}
		this.notifyChanged();
	}

	/** Dostan posledni zvolenou hodnotu textu.
	 * @param newValue .  */
	public void updatePreference(final int newValue) {
		barva_bg = newValue;
		notifyChanged();
		SharedPreferences.Editor editor = this.getEditor();
		// Written under the fixed key "colorBG", where the click handler reads it back.
		editor.putInt("colorBG", newValue);
		editor.commit();
	}
		
} // PreferenceColorText class
