/*
 * Works like a plus/minus integer preference, where the value is a size in px and is shown in a
 * text view sized by that same value. The constructor takes the bounds and start value from XML
 * attributes. onBindView lays out the label, and the button handlers step hodnota within
 * minimum..maximum. Each step goes through updatePreference, which relabels and resizes the text
 * using GlobalniData.SCALE_DENSITY and then commits under the preference key. updatePreference
 * uses textVelikost, so it needs onBindView to have run first.
 */
package cz.jalrivik.vascak.assessment.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cz.jalrivik.vascak.assessment.GlobalniData;
import cz.jalrivik.vascak.assessment.R;

/**
 * Preference pro rozsireny spinner velikosti v px.
 */
public class PreferenceSpinPx extends Preference {

	/**
	 * Maximum.
	 */
	private int maximum = 50;
	/**
	 * Minimum.
	 */
	private int minimum = 1;
	/**
	 * Hodnota aktualni.
	 */
	private int hodnota = 20;
	/**
	 * Plus tlačítko.
	 */
	private ImageView buttonPlus;
	/**
	 * Minus tlačítko.
	 */
	private ImageView buttonMinus;
	/**
	 * Text velikost OK.
	 */
	private TextView textVelikost;

	/**
	 * Konstruktor.
	 *
	 * @param context kontext
	 * @param attrs   atributy
	 */
	public PreferenceSpinPx(final Context context, final AttributeSet attrs) {
		super(context, attrs);

		// The attributes minimum, maximum and puvodni are matched ignoring case and must parse as
		// integers, or parseInt throws.
		for (int i = 0; i < attrs.getAttributeCount(); i++) {
			String attr = attrs.getAttributeName(i);
			String val = attrs.getAttributeValue(i);
			if (attr.equalsIgnoreCase("minimum")) this.minimum = Integer.parseInt(val);
			if (attr.equalsIgnoreCase("maximum")) this.maximum = Integer.parseInt(val);
			if (attr.equalsIgnoreCase("puvodni")) this.hodnota = Integer.parseInt(val);
		}
		start();
	}

	/**
	 * Start.
	 */
	protected void start() {
		setWidgetLayoutResource(R.layout.r_preference_spin_px);
	}

	@Override
	protected void onBindView(final android.view.View view) {
		super.onBindView(view);

		buttonMinus = view.findViewById(R.id.buttonMinus);
		textVelikost = view.findViewById(R.id.textVelikost);
		buttonPlus = view.findViewById(R.id.buttonPlus);
		textVelikost.setText(String.valueOf(hodnota) + "\npx");
		// The label layout depends on hodnota: 10 gives "10 px", 20 puts "px" on a second line,
		// and 30 shows only "30", so the number alone fills large sizes.
		textVelikost.setTextSize(hodnota);
		if (hodnota < 16) {
			textVelikost.setText(String.valueOf(hodnota) + " px");
		} else if (hodnota < 24) {
			textVelikost.setText(String.valueOf(hodnota) + "\npx");
		} else {
			textVelikost.setText(String.valueOf(hodnota));
		}

		// Clicks at a bound are ignored, so nothing is written past minimum or maximum.
		buttonMinus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				if (hodnota > minimum) {
					hodnota--;
					updatePreference(hodnota);
				}
			}
		});

		buttonPlus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				if (hodnota < maximum) {
					hodnota++;
					updatePreference(hodnota);
				}
			}
		});
	}

	/**
	 * Nastav hodnotu.
	 *
	 * @param velikost velikost pisma.
	 */
	public void setHodnota(final int velikost) {
		hodnota = velikost;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected Object onGetDefaultValue(final TypedArray ta, final int index) {
		return ta.getInt(index, 50);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onSetInitialValue(final boolean restoreValue, final Object defaultValue) {
		if (restoreValue) {
			hodnota = this.getPersistedInt(hodnota);
		} else {
			hodnota = (Integer) defaultValue;
			this.persistInt(hodnota);
		}
		this.notifyChanged();
	}

	/**
	 * Dostan posledni zvolenou hodnotu textu.
	 *
	 * @param newValue .
	 */
	public void updatePreference(int newValue) {
		// Here the thresholds are divided by SCALE_DENSITY. With SCALE_DENSITY 2 they become 8 and
		// 12, so newValue 10 gets "10\npx".
		if (newValue < (16.0F / GlobalniData.SCALE_DENSITY)) {
			textVelikost.setText(String.valueOf(newValue) + " px");
		} else if (newValue < (24.0F / GlobalniData.SCALE_DENSITY)) {
			textVelikost.setText(String.valueOf(newValue) + "\npx");
		} else {
			textVelikost.setText(String.valueOf(newValue));
		}
		// With SCALE_DENSITY 2, newValue 10 sets text size 5.
		textVelikost.setTextSize(newValue / GlobalniData.SCALE_DENSITY);
		hodnota = newValue;
		notifyChanged();
		SharedPreferences.Editor editor = this.getEditor();
		// Committed under the XML key after hodnota is updated, so a later rebind shows the same
		// number.
		editor.putInt(this.getKey(), newValue);
		editor.commit();
	}
} // PreferenceSpinPx class END
