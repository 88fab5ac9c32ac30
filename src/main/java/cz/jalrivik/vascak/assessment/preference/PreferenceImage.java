package cz.jalrivik.vascak.assessment.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;

import cz.jalrivik.vascak.assessment.R;

import java.io.File;

/** Preference pro image - nazev obrazku vybrany. */
public class PreferenceImage extends Preference {
	/** Context. */
	private Context context;
	/** Nazev obrazku. */
	private String sObrazek = "R.drawable.i48_ucitel_1";

	/** Konstruktor.
	 * @param context kontext */
	public PreferenceImage(final Context context) {
		super(context);
		start(context);
	}

	/** Konstruktor.
	 * @param context kontext
	 * @param attrs atributy */
	public PreferenceImage(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		start(context);
	}

	/** Konstruktor.
	 * @param context kontext
	 * @param attrs atributy
	 * @param defStyle styl */
	public PreferenceImage(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		start(context);
	}

	/** Start.
	 * @param context kontext */
	protected void start(final Context context) {
		// The context is kept for the drawable lookup in onBindView.
		this.context = context;
		setWidgetLayoutResource(R.layout.r_preference_image);
	}

	/** {@inheritDoc} */
	@Override
	protected void onBindView(final View view) {
		super.onBindView(view);
		ImageViewRamecek myImageView = (ImageViewRamecek) view.findViewById(R.id.obrazek);
		myImageView.setBarvaPozadi(Color.WHITE);
		myImageView.setBarvaPozadi2(Color.DKGRAY);
		// Names ending in .jpg, .jpeg or .png, in any case, are treated as file paths. Anything
		// else is taken as a drawable name after the last dot, so "R.drawable.i48_ucitel_1"
		// becomes "i48_ucitel_1". A name without a dot is used whole.
		if (UtilityObrazky.priponaObrazku(sObrazek)) {
			File f = new File(sObrazek);
			// A path that is missing or is a directory shows the i48_delete image.
			if (f.isFile()) 
				myImageView.setRozmeryObrazek(sObrazek);
			else
				myImageView.setRozmeryObrazekRES(R.drawable.i48_delete);
		} else {
			// Nazev zdroje typu drawable za posledni teckou
			int pid = context.getResources().getIdentifier(sObrazek.substring(sObrazek.lastIndexOf(".") + 1),"drawable", context.getPackageName());
			// getIdentifier yields 0 when this package has no drawable of that name.
			myImageView.setRozmeryObrazekRES(pid);			
		}
	}

	/** {@inheritDoc} */
	@Override
	protected Object onGetDefaultValue(final TypedArray ta, final int index) {
		// The XML default is not read; the current image name is returned.
		return sObrazek;
	}
	
	/** {@inheritDoc} */
	@Override
	protected void onSetInitialValue(final boolean restoreValue, final Object defaultValue) {
		if (restoreValue) {
			sObrazek = this.getPersistedString(sObrazek);
		} else {
			this.persistString((String) defaultValue);
		}
		this.notifyChanged();
	}

	/** Dostan posledni zvolenou hodnotu obrazku.
	 * @param newValue .  */
	public void updatePreference(final String newValue) {
		sObrazek = newValue;
		notifyChanged();
		SharedPreferences.Editor editor = this.getEditor();
		// Written under the fixed key "image".
		editor.putString("image", newValue);
		editor.commit();
	}
	
} // PreferenceImage class
