package cz.jalrivik.vascak.assessment.tabulka;

import android.content.Context;

/**
 * Třída Bunka0 slouží pro první buňku v první řádku tabulky
 * */

public class Bunka0 extends Bunka {

	/* Konstruktor */
	public Bunka0(Context context){
		// Adds nothing to Bunka; the type alone marks the top-left cell.
		super(context);
	}
	
}//Bunka0
