package cz.jalrivik.vascak.assessment.tabulka;

import android.content.Context;

/**
 * Třída BunkaTopPrumery zobrazuje hodnoty ze záhlaví tabulky průměrů
 * */

public class BunkaTopPrumery extends BunkaTop {

	/* Konstruktor */
	public BunkaTopPrumery(Context context, int sloupec) {
		// Only the bold header style of BunkaTop applies here.
		super(context);
	}
	
}//BunkaTopPrumery
