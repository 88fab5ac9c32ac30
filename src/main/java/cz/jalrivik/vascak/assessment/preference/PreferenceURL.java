package cz.jalrivik.vascak.assessment.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import cz.jalrivik.vascak.assessment.R;

/** Preference pro obecny text na odkaz. */
public class PreferenceURL extends Preference {
	/** Context. */
	private Context context;
	/** Odkaz. */
	public String odkaz = "http://www.physics-sim.example/";
	
	/** Konstruktor.
	 * @param context kontext
	 * @param attrs atributy */
	public PreferenceURL(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		start(context, attrs);
	}

	/** Konstruktor.
	 * @param context kontext
	 * @param attrs atributy
	 * @param defStyle styl */
	public PreferenceURL(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		start(context, attrs);
	}

	/** Start.
	 * @param context kontext.
	 * @param attrs atributy z xml souboru */
	protected void start(final Context context, final AttributeSet attrs) {
		// The context is kept for setTextAppearance in onBindView.
		this.context = context;
		setWidgetLayoutResource(R.layout.s_preference_url);
		
		for (int i = 0; i < attrs.getAttributeCount(); i++) {
			String attr = attrs.getAttributeName(i);
			String val = attrs.getAttributeValue(i);
			// An XML attribute "odkaz", matched ignoring case, replaces the built-in link.
			if (attr.equalsIgnoreCase("odkaz")) { odkaz = val; }
		}
	}

	/** {@inheritDoc} */
	@Override
	protected void onBindView(final View view) {
		super.onBindView(view);
		TextView summary = (TextView) view.findViewById(android.R.id.summary);
		// The appearance style also sets a text colour, so setTextColor must follow it or the
		// yellow would be overwritten.
		summary.setTextAppearance(context, android.R.style.TextAppearance_Large);
		summary.setTextColor(Color.YELLOW);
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
		// When not restoring, nothing is persisted and odkaz keeps the XML or built-in value.
		if (restoreValue) {
			odkaz = this.getPersistedString(odkaz);
		}
		this.notifyChanged();
	}

	/** Dostan posledni zvolenou hodnotu odkazu.
	 * @param newValue .  */
	public void updatePreference(final String newValue) {
		odkaz = newValue;
		notifyChanged();
		SharedPreferences.Editor editor = this.getEditor();
		// Stored under the key declared for this preference.
		editor.putString(this.getKey(), newValue);
		editor.commit();
	}
		
} // PreferenceURL class
