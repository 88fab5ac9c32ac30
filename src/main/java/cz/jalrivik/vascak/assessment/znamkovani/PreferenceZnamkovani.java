/*
 * Custom preference that stores one integer, the selected grading, under its key. An XML attribute
 * named "vybrane" sets the initial field value, which also serves as the default. On
 * initialisation it either restores the persisted int or persists the default. updatePreference
 * writes a new value to both the field and shared preferences.
 */
package cz.jalrivik.vascak.assessment.znamkovani;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.preference.Preference;
import android.util.AttributeSet;

import cz.jalrivik.vascak.assessment.R;

public class PreferenceZnamkovani extends Preference {
	
	/**
	 * Current selected value; starts at 0 when the XML gives no "vybrane" attribute.
	 */
	public int vybraneZnamky = 0;

	//When creating preference through XML
	public PreferenceZnamkovani(Context context, AttributeSet attrs) {
		super(context, attrs);
		start(context, attrs);
	}
	
	public PreferenceZnamkovani(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		start(context, attrs);
	}
	
	protected void start(Context context, AttributeSet attrs) {
		// Assigns the layout used as this preference's widget.
		setWidgetLayoutResource(R.layout.preference_znamkovani); 
		// je definovano v xml jake znamkovani je aktivni nebo ne?
		for (int i=0; i< attrs.getAttributeCount(); i++) {
			String attr = attrs.getAttributeName(i);
			String val = attrs.getAttributeValue(i);
			// The attribute name is matched case-insensitively and without regard to namespace; if
			// it appears more than once, the last one wins, and a non-integer value throws
			// NumberFormatException.
			if (attr.equalsIgnoreCase("vybrane")) {
				vybraneZnamky = Integer.parseInt(val);
			}
		}
	}
	
    @Override
    protected Object onGetDefaultValue(TypedArray ta, int index) {
        // The default comes from the field parsed in start, not from the typed array.
        return(vybraneZnamky);
    }

    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        if (restoreValue) {
            // Keeps the current field value when nothing has been persisted yet.
            vybraneZnamky = getPersistedInt(vybraneZnamky);
        }
        else {
            // Only the stored preference receives the default here; the field keeps its value.
            persistInt((Integer)defaultValue);
        }
        notifyChanged();
    }
	
    public void updatePreference(int newValue) {
        vybraneZnamky = newValue;
        notifyChanged();

        // The value goes to the preference's own key and is committed synchronously.
        SharedPreferences.Editor editor = getEditor();
        editor.putInt(getKey(), newValue);
        editor.commit();
    }
}
