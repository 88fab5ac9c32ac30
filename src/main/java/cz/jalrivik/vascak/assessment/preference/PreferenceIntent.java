package cz.jalrivik.vascak.assessment.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import cz.jalrivik.vascak.assessment.R;

/** Preference pro intent - nazev odkazovane aktivity itp. */
public class PreferenceIntent extends Preference {
	/** Nazev intentu. */
	private String odkaz = "cz.jalrivik.vascak.school.School";
	/** Nazev tlacitka. */
	public String label = "";
	/** Podobrazek. */
	public String ikona = "";
	/** Balicek intentu. */
	public String balicekIntent = "";
	
	/** Konstruktor.
	 * @param context kontext
	 * @param attrs atributy */
	public PreferenceIntent(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		start(context, attrs);
	}

	/** Konstruktor.
	 * @param context kontext
	 * @param attrs atributy
	 * @param defStyle styl */
	public PreferenceIntent(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		start(context, attrs);
	}

	/** Start.
	 * @param context kontext
	 * @param attrs atributy z xml souboru */
	protected void start(final Context context, final AttributeSet attrs) {
		// The widget layout is set before the attributes are read. Every constructor needs a
		// non-null attrs, because the loop below reads it.
		setWidgetLayoutResource(R.layout.s_preference_intent);
		
		// Raw XML attributes are matched by name, ignoring case. If a name appears twice, the
		// later value wins, and missing ones stay "".
		for (int i = 0; i < attrs.getAttributeCount(); i++) {
			String attr = attrs.getAttributeName(i);
			String val = attrs.getAttributeValue(i);
			if (attr.equalsIgnoreCase("label")) { label = val; }
			if (attr.equalsIgnoreCase("ikona")) { ikona = val; }
			if (attr.equalsIgnoreCase("balicekIntent")) { balicekIntent = val; }
		}
	}

	/** {@inheritDoc} */
	@Override
	protected void onBindView(final View view) {
		super.onBindView(view);
		ImageView imageIntent = (ImageView) view.findViewById(R.id.image_intent);
		// Only the exact, case-sensitive labels "school" and "schedules" set an icon. Any other
		// label leaves the image as the layout defines it.
		if (label.compareTo("school")==0) imageIntent.setBackgroundResource(R.drawable.i32_school);
		if (label.compareTo("schedules")==0) imageIntent.setBackgroundResource(R.drawable.i32_schedules);
	}

	/** {@inheritDoc} */
	@Override
	protected Object onGetDefaultValue(final TypedArray ta, final int index) {
		// The XML default is not read; the current odkaz is returned.
		return odkaz;
	}
	
	/** {@inheritDoc} */
	@Override
	protected void onSetInitialValue(final boolean restoreValue, final Object defaultValue) {
		if (restoreValue) {
			// A persisted value replaces odkaz. With nothing persisted, the built-in class name
			// stays.
			odkaz = this.getPersistedString(odkaz);
		} else {
			this.persistString((String) defaultValue);
		}
		this.notifyChanged();
	}

	/** Dostan posledni zvolenou hodnotu intentu.
	 * @param newValue .  */
	public void updatePreference(final String newValue) {
		odkaz = newValue;
		notifyChanged();
		SharedPreferences.Editor editor = this.getEditor();
		// Stored under the key declared for this preference.
		editor.putString(this.getKey(), newValue);
		editor.commit();
	}
		
} // PreferenceIntent class
