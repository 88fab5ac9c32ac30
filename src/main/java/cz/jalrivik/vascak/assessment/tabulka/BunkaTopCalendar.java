package cz.jalrivik.vascak.assessment.tabulka;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;

import cz.jalrivik.vascak.assessment.A_AssessmentDbAdapter;
import cz.jalrivik.vascak.assessment.Assessment;
import cz.jalrivik.vascak.assessment.GlobalniData;
import cz.jalrivik.vascak.assessment.utility.UtilityBarvy;

import net.dalmelia.android.QuickActionPrumery;

/**
 * Třída BunkaTopCalendar zobrazuje buňky v horní řádce v ohodnocení typu kalendář.
 * Buňka nese datum a váhu známek svého sloupce.
 * */

public class BunkaTopCalendar extends BunkaTop {

	//datum buňky
	private String datum;
	//sloupec buňky
	private int sloupec;
	//váha známky
	private int vaha;
	/* 
	 * objekt databáze (potřebuje se pro zjištění počtu žáků, typu známkování
	 * a hodnot známek)
	 * */
	private A_AssessmentDbAdapter mDbHelper;
	

	/* Konstruktor */
	public BunkaTopCalendar(final Context context, int sloupecBunkyTop) {
		// Date stays empty and weight 0 until the setters are called; the click handler passes the
		// field datum as it stands.
		super(context);
		
		//nastavím sloupec buňky
		sloupec = sloupecBunkyTop;
		//nastavím datum
		datum = "";
		//nastavím váhu
		vaha = 0;
		
		//přiřazení onClickListener-u
		setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				
				/* A nyní rekonstrukce tabulky okolo */
				//celá tabulka, ve které je buňka umístěna
				TableLayout tabulka = (TableLayout)(((BunkaTopCalendar)view).getParent().getParent().getParent().getParent().getParent());
				//druhý řádek tabulky, který obsahuje tabulku známek
				TableRow horniRadek = (TableRow)(tabulka.getChildAt(1));
				//ScrollView kvůli scrollování
				ScrollViewPlus scrollView2 = (ScrollViewPlus)(horniRadek.getChildAt(1));
				//HorizontalScrollView kvůli horizontálnímu scrollování
				HorizontalScrollViewPlus horizontalView2 = (HorizontalScrollViewPlus)(scrollView2.getChildAt(0));
				//samostatná tabulka
				TableLayout tableLayoutNew = (TableLayout)(horizontalView2.getChildAt(0));
				
				//Tady mám vstup do databáze
				mDbHelper =  new A_AssessmentDbAdapter(context);
		   		//musím zde otevřít spojení s databází
		   		mDbHelper.open();
		   		
				/* A nyní potřebuji vypočítat průměr ze sloupce na moje zadané známky
				 * Půjdu tedy řádek po řádku a přes getChildAt se dostanu
				 * k buňce známky ve sloupci
				 * */
				
		   		//zjistím počet žáků
		   		Cursor c =  mDbHelper.dejZaky(GlobalniData.VYBRANE_ZNAMKOVANI);
				// The student count from the database sets how many grid rows are read, so the
				// grid must have at least that many rows.
				int pocet_zaku = c.getCount();
				c.close();
				//zjistím typ známkování
				c =  mDbHelper.dejTypStupen(GlobalniData.VYBRANE_ZNAMKOVANI);
				c.moveToFirst();
				// Assumes a first row exists; column 0 holds the grading type.
				int TYP_ZNAMKOVANI = c.getInt(0);
				c.close();
				int vaha = 0;
				float prumer = 0;
				int pocet = 0;
				//zjistím hodnoty jednotlivých známek
				c =  mDbHelper.dejDruhyZnamkovaniZnamkyID(TYP_ZNAMKOVANI);
				int pocetDruhuZnamek = c.getCount();
				// Cursor position is the grade index: znamkyHodnota[i] is the value of a cell
				// whose getZnamka() is i, read from column 2.
				float[] znamkyHodnota = new float[pocetDruhuZnamek];
				int ii = 0;
				while (c.moveToNext()) {
					znamkyHodnota[ii] = c.getFloat(2);
					ii++;
				}// while (c.moveToNext())
				c.close();
								
				for(int i=0;i<pocet_zaku;i++){
					TableRow tableRadek = (TableRow)(tableLayoutNew.getChildAt(i));
					//získám bunku známky ze správného sloupce
					BunkaZnamky bunka = (BunkaZnamky)(tableRadek.getChildAt(sloupec));
					// Empty cells (-1) and indexes past the known grades are skipped and do not
					// count toward the average.
					if((bunka.getZnamka() > -1) && (bunka.getZnamka() < znamkyHodnota.length)) {
						// This local vaha hides the field, so the menu gets the weight of the last
						// counted cell, or 0 if none counted.
						vaha = bunka.getVaha();
						prumer = prumer + znamkyHodnota[bunka.getZnamka()];
						pocet++;
					}
					
				}// for(int i=0;i<pocet_zaku;i++)
				
				//zavřu spojení s db
		   		mDbHelper.close();
				
		   		// Guards the division for a column with no grades, e.g. values 1, 2 and 4 give 7 /
		   		// 3 = 2.33.
		   		if(pocet == 0) {
		   			prumer = 0;
		   		} else {
		   			prumer = prumer / pocet;
		   		}
		   		
				//zobraznení QuickAction menu jen pro průměr větší než 0
				if(prumer > 0) {	
					//nastavím typ animace
					Assessment.quickActionPrumery.setAnimStyle(QuickActionPrumery.ANIM_GROW_FROM_LEFT);
					//zobrazení QuickAction
					Assessment.quickActionPrumery.show(view, prumer, datum, vaha);
				}
			}//onClick(View view)
		});//setOnClickListener
	}//public BunkaTopCalendar(Context context)
	
	/**
	 * The background must be a GradientDrawable or the cast throws; text turns black or white to
	 * stay readable on the new color.
	 */
	public void setBarva(int barva) {
		GradientDrawable bgShape = (GradientDrawable)(getBackground());
    	//nastavení samotné barvy
		bgShape.setColor(barva);
		//barva textu (černá nebo bílá podle barvy pozadí)
		setTextColor(UtilityBarvy.dejCernouBilouColor(barva));
	}
	
	public void setDatum(String datum) {
		this.datum = datum;
	}
	
	public String getDatum() {
		return datum;
	}
	
	public void setVaha(int vaha) {
		this.vaha = vaha;
	}

	public int getVaha() {
		return vaha;
	}
	
}//BunkaTopCalendar
