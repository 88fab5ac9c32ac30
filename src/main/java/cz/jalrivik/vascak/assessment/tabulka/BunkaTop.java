package cz.jalrivik.vascak.assessment.tabulka;

import android.content.Context;
import android.graphics.Typeface;

import cz.jalrivik.vascak.assessment.GlobalniData;

/**
 * Třída BunkaTop je pro buňky horního řádku (všechny kromě první)
 * */

public class BunkaTop extends Bunka {

	/* Konstruktor */
	public BunkaTop(Context context) {
		super(context);
		
		//podle nastavení se píše tučným písmem
		if(GlobalniData.TUCNE_PISMO) {
			// Bold is read once at construction, so a changed setting affects only newly created
			// cells.
			setTypeface(Typeface.DEFAULT_BOLD);
		}

	}
	
}//BunkaTop
