package cz.jalrivik.vascak.assessment.tabulka;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;

import cz.jalrivik.vascak.assessment.GlobalniData;
import cz.jalrivik.vascak.assessment.R;

/**
 * Třída BunkaZnamkyPrumery slouží pro sloupec průměrů z jednotlivých známek
 * */

public class BunkaZnamkyPrumery extends Bunka {

	//podle lichosti čísla řádku se střídá pozadí
	private int radek;
	private int sloupec;

	/* Konstruktor */
	public BunkaZnamkyPrumery(Context context, int radek, int sloupec) {
		super(context);
		
		//řádek buňky v tabulce
		this.radek = radek;
		this.sloupec = sloupec;
		
		// Right-aligned, unlike the left-aligned grade cells.
		setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		
		// Same parity rule as BunkaZnamky, but no fill color is set, so the colors of the
		// resources stay.
		if (radek%2==1) {
			setBackgroundResource(R.xml.sudy2);	
			setTextColor(Color.BLACK);	
		
		//když je řádek sudý
		} else {	
			setBackgroundResource(R.xml.lichy2);	
			setTextColor(Color.BLACK);
		}
		
		//podle nastavení se píše tučným písmem
		if(GlobalniData.TUCNE_PISMO) {
			setTypeface(Typeface.DEFAULT_BOLD);
		}
	}
	
	/*
	 * Funkce vrací řádek
	 * */
	public int getI(){
		return radek;
	}
	
	/*
	 * Funkce vrací sloupec
	 * */
	public int getJ(){
		return sloupec;
	}
	
}//BunkaZnamkyPrumery
