/*
 * Holds an integer setting that the user steps down or up with two image buttons, staying between
 * a minimum and a maximum. The constructor reads the bounds and a start value from the XML
 * attributes, and onBindView shows the value and attaches the click handlers. Each accepted click
 * changes hodnota and passes it to updatePreference. That method commits the value under this
 * preference's key and calls notifyChanged so the row is bound again with the new text.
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

import cz.jalrivik.vascak.assessment.R;

/** Preference pro rozsireny spinner text size. */
public class PreferenceSpin extends Preference {
	/** Maximum. */
	private int maximum = 20;
	/** Minimum. */
	private int minimum = 1;
	/** Hodnota aktualni. */
	private int hodnota = 3;
	/** Plus tlačítko. */
	private ImageView buttonPlus;
	/** Minus tlačítko. */
	private ImageView buttonMinus;
	/** Text velikost OK. */
	private TextView textVelikost;

	/** Konstruktor.
	 * @param context kontext
	 * @param attrs atributy */
	public PreferenceSpin(final Context context, final AttributeSet attrs) {
		super(context, attrs);

		// Attribute names are matched ignoring case. A non-numeric value makes Integer.parseInt
		// throw, and a later duplicate overrides an earlier one.
		for (int i = 0; i < attrs.getAttributeCount(); i++) {
			String attr = attrs.getAttributeName(i);
			String val = attrs.getAttributeValue(i);
			if (attr.equalsIgnoreCase("minimum")) { this.minimum = Integer.parseInt(val); }
			if (attr.equalsIgnoreCase("maximum")) { this.maximum = Integer.parseInt(val); }
			if (attr.equalsIgnoreCase("puvodni")) { this.hodnota = Integer.parseInt(val); }
		}
		start();
	}

	/** Start. */
	protected void start() {
		setWidgetLayoutResource(R.layout.r_preference_spin);
	}

	/** {@inheritDoc} */
	@Override
	protected void onBindView(final android.view.View view) {
		super.onBindView(view);
		
		buttonMinus = (ImageView) view.findViewById(R.id.buttonMinus);
		textVelikost = (TextView) view.findViewById(R.id.textVelikost);
		buttonPlus = (ImageView) view.findViewById(R.id.buttonPlus);
		// Only the number is shown, refreshed on every rebind after notifyChanged.
		textVelikost.setText(String.valueOf(hodnota));
		
		buttonMinus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// The buttons step only while inside minimum..maximum. With minimum 1 and hodnota
				// 1, the minus click does nothing and persists nothing.
				if (hodnota> minimum) {
					hodnota--;
					updatePreference(hodnota);
				}
			}
		});
		
		buttonPlus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				if (hodnota< maximum) {
					hodnota++;
					updatePreference(hodnota);
				}
			}
		});
	}
	
	/** Nastav hodnotu.
	 * @param velikost velikost pisma. */
	public void setHodnota(final int velikost) {
		hodnota = velikost;
	}
	
	/** {@inheritDoc} */
	@Override
	protected Object onGetDefaultValue(final TypedArray ta, final int index) {
		// Falls back to 50 if the default value cannot be read as an integer.
		return ta.getInt(index, 50);
	}

	/** {@inheritDoc} */
	@Override
	protected void onSetInitialValue(final boolean restoreValue, final Object defaultValue) {
		// A stored value replaces hodnota. Otherwise the XML default is adopted and written at
		// once.
		if (restoreValue) {
			hodnota = this.getPersistedInt(hodnota);
		} else {
			hodnota = (Integer) defaultValue;
			this.persistInt(hodnota);
		}
		this.notifyChanged();
	}

	/** Dostan posledni zvolenou hodnotu textu.
	 * @param newValue .  */
	public void updatePreference(final int newValue) {
		hodnota = newValue;
		notifyChanged();
		SharedPreferences.Editor editor = this.getEditor();
		// The key comes from the XML android:key, so each spinner stores its own entry.
		editor.putInt(this.getKey(), newValue);
		editor.commit();
	}
	
} // PreferenceSpin class END
