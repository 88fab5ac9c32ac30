/*
 * Shows one pupil's name as a cell in the written-test table. The constructor shades the cell from
 * its row position, using darker gray for odd positions and lighter gray otherwise, and turns on
 * bold text when the global flag asks for it. setZak then fills in the visible label. The stored
 * position only affects shading inside the constructor, so changing it later through setI does not
 * recolour the cell.
 */
package cz.jalrivik.vascak.assessment.pisemky;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;

import cz.jalrivik.vascak.assessment.GlobalniData;
import cz.jalrivik.vascak.assessment.R;
import cz.jalrivik.vascak.assessment.tabulka.Bunka;

/**
 * Bunka se jmenem zaka v tabulce pisemky
 *
 */
public class BunkaZaciPisemky extends Bunka {
	
	/**
	 * Row position that picks the stripe colour; setI changes it without redrawing the background.
	 */
	private int poradi;
	
// Jmena poli v radku	
    public static String KEY_NAME = "name";
	public static String KEY_BARVA_BG = "barva_bg";
	public static String KEY_BARVA_FG = "barva_fg";

	public BunkaZaciPisemky(Context context, int poradi) {
    	super(context);
    	this.poradi = poradi;
		setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT); 

		// Odd positions get rgb 204 and the rest get rgb 238, so neighbouring rows alternate;
		// because Java keeps the sign of %, a position of -3 gives -1 and falls into the lighter
		// branch.
		if(poradi%2==1) {		
			setBackgroundResource(R.xml.sudy2);
			setTextColor(Color.BLACK);
			
	        // The cast requires the XML background to be a shape drawable, otherwise a
	        // ClassCastException is thrown; setColor then overrides whatever fill that resource
	        // defines.
	        GradientDrawable bgShape = (GradientDrawable) getBackground();
	        bgShape.setColor(Color.rgb(204, 204, 204));
		} else {
			setBackgroundResource(R.xml.lichy2);
			setTextColor(Color.BLACK);
			
	        GradientDrawable bgShape = (GradientDrawable) getBackground();
	        bgShape.setColor(Color.rgb(238, 238, 238));
		}
		
		if(GlobalniData.TUCNE_PISMO) setTypeface(Typeface.DEFAULT_BOLD);
    }
    
// Nastaveni nazvu bunky 	
    public void setZak(int idZaka, String jmeno, String prijmeni) {
    	// Label format is id, dot, surname, then first name: for idZaka 5, jmeno "X" and prijmeni
    	// "Y" the cell reads "5. Y X".
    	setText( new StringBuffer().append(idZaka).append(". ").append(prijmeni).append(" ").append (jmeno).toString() );
    }
	
    public void setZak(String sBuffer, int idZaka, String jmeno, String prijmeni) {
    	// Same label as the other overload but prefixed with sBuffer, for example "* " giving "*
    	// 5. Y X".
    	setText( new StringBuffer(sBuffer).append(idZaka).append(". ").append(prijmeni).append(" ").append (jmeno).toString() );
    }
 
    public int getI() {
    	return this.poradi;
    }
    public void setI(int idpor) {
    	this.poradi= idpor;
    }   
}
