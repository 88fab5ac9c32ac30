/*
 * Shows a grade as a cell in the written-test table. It is shaded the same way as the name cell:
 * darker gray for odd row positions and lighter gray otherwise. It is bold when the global flag is
 * set. It has an empty click listener, so taps are accepted and do nothing.
 */
package cz.jalrivik.vascak.assessment.pisemky;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;

import cz.jalrivik.vascak.assessment.GlobalniData;
import cz.jalrivik.vascak.assessment.R;
import cz.jalrivik.vascak.assessment.tabulka.Bunka;

public class BunkaZnamkyPisemky extends Bunka {
	
	private int poradi;
	
    public BunkaZnamkyPisemky(Context context, int poradi) {
    	super(context);
    	this.poradi = poradi;
		setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT); 
				
		// Same stripe rule as the name cell, so a grade cell matches the name cell of its row:
		// position 3 gives rgb 204 and position 4 gives rgb 238.
		if(poradi%2==1) {		
			setBackgroundResource(R.xml.sudy2);
			setTextColor(Color.BLACK);
			
	        GradientDrawable bgShape = (GradientDrawable) getBackground();
	        bgShape.setColor(Color.rgb(204, 204, 204));
		} else {
			setBackgroundResource(R.xml.lichy2);
			setTextColor(Color.BLACK);
			
	        GradientDrawable bgShape = (GradientDrawable) getBackground();
	        bgShape.setColor(Color.rgb(238, 238, 238));
		}
		
		if(GlobalniData.TUCNE_PISMO) setTypeface(Typeface.DEFAULT_BOLD);
				
		// Kliknuti na bunku nic nedela
		setOnClickListener(new OnClickListener() {		
			// Registering a listener makes the view clickable, so the tap is handled here with no
			// effect.
			public void onClick(View v) {
			}
		});				
	}
    
    /**
     * Returns the position given to the constructor or set later; the background is not recomputed
     * when it changes.
     */
    public int getI() {
    	return this.poradi;
    }
    public void setI(int idpor) {
    	this.poradi= idpor;
    }   
}
