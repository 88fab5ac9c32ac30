package cz.jalrivik.vascak.assessment.colordialog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import cz.jalrivik.vascak.assessment.GlobalniData;

/**
 * Colour swatch for the preset panel. It is clickable so the colour dialog can attach a click
 * listener, and getBarva hands back the colour it was built with.
 */
public class Barvicka extends View {
	
	private Paint mRamecek;		// Barva ramecku
	private Paint mBarva;		// Barva vyplne
	private int barva; 
	private int rozmer = (int) (GlobalniData.SCALE_DENSITY * 30);
	private int rozestup = (int) (GlobalniData.SCALE_DENSITY * 6);
	
 	public Barvicka(Context context, int barva) {
		super(context);
		
		this.barva = barva;
		
		mRamecek = new Paint(Paint.ANTI_ALIAS_FLAG);	// zapnu antialias
		mRamecek.setColor(Color.LTGRAY);				// barva ramecku
		mRamecek.setStyle(Paint.Style.STROKE);			// obrys
		mRamecek.setStrokeWidth(2);						// zesileni obrysu
		
		mBarva = new Paint(Paint.ANTI_ALIAS_FLAG);		// zapnu antialias
		mBarva.setStyle(Paint.Style.FILL);				// vyplnene
		mBarva.setColor(barva);							// nastavim barvu
		
		setClickable(true);								// pro mozne kliknuti
	}
	
 	/**
 	 * Ignores the measure specs and is always a square of rozmer + rozestup. At density 1 that is
 	 * 36 px, leaving a 6 px gap right of and below the 30 px swatch.
 	 */
 	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// ctverec o strane rozmer + rozestup
 		setMeasuredDimension(rozmer + rozestup, rozmer + rozestup);
	}
 	
	@Override
	protected void onDraw(Canvas canvas) {
		RectF obdelnik = new RectF(0, 0, 0, 0);	// levy horni a pravy dolni bod
		obdelnik.left = 0;
		obdelnik.right = rozmer;		
		obdelnik.top = 0;
		obdelnik.bottom = rozmer;
		// vypln a ramecek se zaoblenymi rohy
		canvas.drawRoundRect(obdelnik, 4, 4, mBarva);
		// The outline is drawn after the fill so it stays on top of the fill's edge.
		canvas.drawRoundRect(obdelnik, 4, 4, mRamecek);
	}
	
	public int getBarva() {
		return barva;
	}	

}
