package cz.jalrivik.vascak.assessment.tabulka;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import cz.jalrivik.vascak.assessment.Assessment;
import cz.jalrivik.vascak.assessment.GlobalniData;
import cz.jalrivik.vascak.assessment.R;
import cz.jalrivik.vascak.assessment.utility.UtilityBarvy;

import net.dalmelia.android.QuickActionZaci;

/**
 * Třída BunkaZaci zobrazuje hodnoty ze záhlaví tabulky žáků
 * */

public class BunkaZaci extends Bunka implements View.OnClickListener {

	public static String KEY_NAME = "name";
	public static String KEY_BARVA_BG = "barva_bg";
	public static String KEY_BARVA_FG = "barva_fg";
	
	//Jména a příjmení
	private String jmeno = "";
	private String prijmeni = "";
	//řádek na kterém je buňka
	private int radek;
	//Id žáka
	private int Id_Zaka;
	//zda žák má či nemá poznámku
	private boolean poznamka;
	//ze známek průměr žáka
	private float prumer;
	
	/* Konstruktor */
	public BunkaZaci(Context context, int radek, int id_zaka) {
		super(context);
		// The cell is its own click listener.
		setOnClickListener(this);	
		
		//podle nastavení se píše tučným písmem
		if(GlobalniData.TUCNE_PISMO) {
			setTypeface(Typeface.DEFAULT_BOLD);
		}
		
		//řádek buňky v tabulce od 0.
		this.radek = radek;
		Id_Zaka = id_zaka;
		poznamka = false;
		prumer = 0;
	}//BunkaZaci
	
	/*
	 * Nastaví jméno a příjmení žáka a zobrazí text "číslo. příjmení jméno"
	 * */
	public void setZak(int cisloZaka, String jmeno, String prijmeni) {
		this.jmeno = jmeno;
		this.prijmeni = prijmeni;
		// For example setZak(3, "A", "B") shows "3. B A".
		this.setText(""+cisloZaka+". "+prijmeni+" "+jmeno);
	}
	
	/* Implementování OnClick metody */
	public void onClick(View view) {
		//nastavím typ animace
		Assessment.quickActionZaci.setAnimStyle(QuickActionZaci.ANIM_GROW_FROM_LEFT);
		//zobrazení QuickAction
		Assessment.quickActionZaci.show(view, Id_Zaka, radek, poznamka, prumer);
	}//onClick(View view)
	
	/*
	 * Zde musím nastavit zda má žák poznámku nebo ne
	 * */
	public void setPoznamka(boolean poznamka) {
		// Changes only the flag; the note icon appears or disappears when the cell is next drawn.
		this.poznamka = poznamka;
	}
	
	/*
	 * Funkce vrací řádek
	 * */
	public int getI() {
		return radek;
	}
	
	/*
	 * Funkce nastavuje průměr z jednotlivých známek
	 * */
	public void setPrumer(float prumer) {
		this.prumer = prumer;
	}
	
	/**
	 * The background must be a GradientDrawable or the cast throws.
	 */
	public void setBarva(int barva) {
		GradientDrawable bgShape = (GradientDrawable)(getBackground());
    	//nastavení samotné barvy
		bgShape.setColor(barva);
		//barva textu (černá nebo bílá podle barvy pozadí)
		setTextColor(UtilityBarvy.dejCernouBilouColor(barva));
	}
	
	/*
	 * Funkce vrací Id žáka
	 * */
	public int getId_Zaka() {
		return Id_Zaka;
	}
	
	/*
	 * Funkce vrací příjmení žáka
	 * */
	public String getPrijmeni() {
		return prijmeni;
	}
	
	/*
	 * Funkce vrací jméno žáka
	 * */
	public String getJmeno() {
		return jmeno;
	}
	
	/*
	 * Přetížení funkce onDraw kvůli nakreslení bitmapy (pokud se jedná o žáka (buňku) s poznámkou. V tom případě se zobrazuje v tabulce žáků bitmapa i24_info.png)
	 * */
	@Override
	public void onDraw(Canvas canvas){
		// Text is drawn first so the note icon ends up on top of it.
		super.onDraw(canvas);
		
		//width – šířka buňky
		int width = getWidth();

    	if(poznamka){
    		//BitmapFactory.Options nastaví hustotu, pro kterou je obrázek určen
    		BitmapFactory.Options options = new BitmapFactory.Options();
    		// inDensity tells the decoder which density the image was made for, so it gets scaled
    		// to the screen.
    		options.inDensity = GlobalniData.DENSITY;
    		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.i24_info, options);
			
    		//do canvas buňky přiřadím obrázek
			canvas.drawBitmap(bitmap, width-26, 1, null);
    	}
		
	}//protected void onDraw(Canvas canvas)
	
}//BunkaZaci
