package cz.jalrivik.vascak.assessment.tabulka;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;

import cz.jalrivik.vascak.assessment.Assessment;
import cz.jalrivik.vascak.assessment.GlobalniData;
import cz.jalrivik.vascak.assessment.R;

import net.dalmelia.android.QuickActionVahy;
import net.dalmelia.android.QuickActionZmena;

/**
 * Třída BunkaZnamky
 * */

public class BunkaZnamky extends Bunka {

	//řádek na kterém je buňka
	private int radek;
	//sloupec na kterém je buňka
	private int sloupec;
	
	//pořadové číslo (Order) v rámci dané známky
	private int order;
	
	private int Id_Zaka;
	
	//index známky, -1 znamená prázdnou buňku
	private int znamka;
	
	//váha známky
	private int vaha;
	
	
	/* Konstruktor */
	public BunkaZnamky(final Context context, int radek, int sloupec, int id_zaka, int poradi) {
		super(context);
		
		//řádek buňky v tabulce
		this.radek = radek;
		this.sloupec = sloupec;
		this.order = poradi;
		
		Id_Zaka = id_zaka;
		// -1 marks an empty cell; the weight is -1 until setVaha is called.
		znamka = -1;
		vaha = -1;
	
		setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		
		// Needs radek set first, since the background depends on its parity.
		setPozadi();
		
		//podle nastavení se píše tučným písmem
		if(GlobalniData.TUCNE_PISMO) {
			setTypeface(Typeface.DEFAULT_BOLD);
		}
		
		//přiřazení onClickListener-u
		setOnClickListener(new OnClickListener() {
			public void onClick(View view) {											
				//zjistím, zda je text prázdný
				String text = ((BunkaZnamky)(view)).getText().toString();
				// Whitespace-only text counts as empty: empty cells open the weight menu, filled
				// ones the change menu.
				if ((text.trim()).compareTo("") == 0) {
					//nastavím typ animace
					Assessment.quickActionVahy.setAnimStyle(QuickActionVahy.ANIM_GROW_FROM_LEFT);
					if(GlobalniData.CALENDAR) {
						/* Při známkování podle kalendáře se váha bere z horní buňky
						 * (BunkaTopCalendar) ve stejném sloupci. K ní se dostanu
						 * rekonstrukcí tabulky přes rodiče a getChildAt.
						 * */
						
						TableLayout tabulka = (TableLayout)(((BunkaZnamky)view).getParent().getParent().getParent().getParent().getParent().getParent());
						TableRow horniRadek = (TableRow)(tabulka.getChildAt(0));
						HorizontalScrollViewPlus horizontalView1 = (HorizontalScrollViewPlus)(horniRadek.getChildAt(1));
						TableLayout tableLayoutTop = (TableLayout)(horizontalView1.getChildAt(0));
						TableRow tableRadekTop = (TableRow)(tableLayoutTop.getChildAt(0));
						
						//získám horní buňku ze správného sloupce
						BunkaTopCalendar bunkaTopCalendar = (BunkaTopCalendar)(tableRadekTop.getChildAt(sloupec));
						
						//první sloupec
						if(sloupec==0) {
							// Column 0 passes -1 instead of the header weight.
							Assessment.quickActionVahy.show(view, Id_Zaka, radek, sloupec, true, -1);
						} else {
							//předám váhu z horní buňky sloupce
							Assessment.quickActionVahy.show(view, Id_Zaka, radek, sloupec, true, bunkaTopCalendar.getVaha());
						}
					} else {
						// Outside calendar mode no weight is preset, so -1 is passed.
						Assessment.quickActionVahy.show(view, Id_Zaka, radek, sloupec, true, -1);
					}
				} else {				
					//nastavím typ animace
					Assessment.quickActionZmena.setAnimStyle(QuickActionZmena.ANIM_GROW_FROM_LEFT);
					//zobrazení QuickAction. Pořadové číslo známky se předává ve funkci
					Assessment.quickActionZmena.show(view, Id_Zaka, radek, sloupec, ((BunkaZnamky)view).order);
				}
			}//onClick(View view)	
		});//setOnClickListener
		
	}//public BunkaZnamky(Context context)
	

	public void setPozadi() {
		//střídání pozadí a barvy textu znamky
		if (radek%2 == 1) {
			setBackgroundResource(R.xml.sudy2);	
			setTextColor(Color.BLACK);
			// getBackground is read after setBackgroundResource, so the color goes to the new
			// drawable.
			GradientDrawable bgShape = (GradientDrawable)(getBackground());
        	bgShape.setColor(Color.rgb(204,204,204));
		
		//když je řádek sudý
		} else {	
			setBackgroundResource(R.xml.lichy2);	
			setTextColor(Color.BLACK);
			GradientDrawable bgShape = (GradientDrawable)(getBackground());
			bgShape.setColor(Color.rgb(238, 238,238));
		}
	}//setPozadi
	
	
	/*
	 * Tato funkce nastavuje pouze order. Po přidání nebo smazání známky
	 * se order u ostatních známek mění, a proto se znovu nastavuje.
	 * */
	public void setOrder(int order){
		// Only order changes; row, column and student stay fixed.
		this.order = order;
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
	
	/*
	 * Funkce vrací Id žáka
	 * */
	public int getId_Zaka() {
		return Id_Zaka;
	}
	
	/*
	 * Funkce vrací index známky
	 * */
	public int getZnamka() {
		return znamka;
	}
	
	/*
	 * Funkce nastavuje index známky.
	 * Pokud je známka prázdná, je zde hodnota -1.
	 * */
	public void setZnamka(int znamka) {
		this.znamka = znamka;
	}
	
	/*
	 * Funkce vrací váhu známky
	 * */
	public int getVaha() {
		return vaha;
	}
	
	/*
	 * Funkce nastavuje váhu známky
	 * */
	public void setVaha(int vaha) {
		this.vaha = vaha;
	}
	
	/*
	 * Funkce vrací pořadové číslo známky
	 * */
	public int getOrder() {
		return order;
	}
	
}//BunkaZnamky
