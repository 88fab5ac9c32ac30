package cz.jalrivik.vascak.assessment.tabulka;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import cz.jalrivik.vascak.assessment.GlobalniData;

/**
 * Třída Bunka slouží pro obecnou buňku tabulky hodnocení
 * */

public class Bunka extends TextView {

	/* Konstruktor */
	public Bunka(Context context) {
		// Every cell takes its text size from the shared setting when built; subclasses only add
		// style on top.
		super(context);
		setTextSize(GlobalniData.VELIKOST_PISMA);
		// Single line is what lets the marquee below apply; wrapped text would not scroll.
		setSingleLine();
		setSingleLine(true);
		setMaxLines(1);
		//efekt marquee - dlouhý text se v buňce posouvá
		setEllipsize(TextUtils.TruncateAt.MARQUEE);
		
		setClickable(true);
	}
	
	
}//Bunka
