package cz.jalrivik.vascak.assessment.tabulka;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;

import cz.jalrivik.vascak.assessment.GlobalniData;

/**
 * Třída BunkaZaciPrumery zobrazuje hodnoty ze záhlaví tabulky žáků
 * v průměrech; její onClick metoda nic nedělá
 * */

public class BunkaZaciPrumery extends Bunka implements View.OnClickListener {

	public static String KEY_NAME = "name";
	public static String KEY_BARVA_BG = "barva_bg";
	public static String KEY_BARVA_FG = "barva_fg";
	
	/* Konstruktor */
	public BunkaZaciPrumery(Context context) {
		super(context);
		// Registered so the cell stays clickable like the others, yet a tap does nothing.
		setOnClickListener(this);	
		
		//podle nastavení se píše tučným písmem
		if(GlobalniData.TUCNE_PISMO) {
			setTypeface(Typeface.DEFAULT_BOLD);
		}
	}//BunkaZaciPrumery
	
	public void setZak(int cisloZaka, String jmeno, String prijmeni) {
		// Same "number. surname name" text as BunkaZaci, but the names are not kept.
		this.setText(""+cisloZaka+". "+prijmeni+" "+jmeno);
	}
	
	@Override
	public void onClick(View v) {
		
	}

}//class BunkaZaciPrumery
