/*
 * An EditText that paints a grey bold caption in its bottom-right corner while the field is empty
 * or blank, or always once hiding is switched off. The caption and the hiding flag are plain
 * fields read in onDraw, and their setters call postInvalidate so the change shows on the next
 * draw.
 */
package cz.jalrivik.vascak.assessment.utility;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

import cz.jalrivik.vascak.assessment.GlobalniData;

public class EditTextPopis  extends EditText {
	
	
	
	/**
	 * The default caption is the simple class name, "EditTextPopis", and is not lower-cased; only
	 * text passed through setPopis is.
	 */
	private String popis = getClass().getName().substring(getClass().getName().lastIndexOf(".") + 1);
	private int vyska = (int) (14 * GlobalniData.SCALE_DENSITY);
	// promenna urcuje, zda ma byt popis skryvan po napsani textu
	private boolean skryvat = true;

	public EditTextPopis (Context context) {
		super(context);
	}
	public EditTextPopis (Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public EditTextPopis (Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public boolean getSkryvat() {
		return skryvat;
	}
	public void setSkryvat(boolean skryvat) {
		this.skryvat = skryvat;
		postInvalidate();
	}
	
	public String getPopis() {
		return popis;
	}
	public void setPopis(String popis) {
		this.popis = popis.toLowerCase(GlobalniData.locale);
		postInvalidate();
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Trimming makes a field holding only spaces count as empty, so the caption stays visible.
		if (getText().toString().trim().compareTo("") == 0 || skryvat == false) {
	    	Paint mPaintCaption;
	    	mPaintCaption = new Paint(Paint.ANTI_ALIAS_FLAG);
	    	mPaintCaption.setStyle(Paint.Style.FILL);
	    	mPaintCaption.setColor(0xffaaaaaa);
	    	mPaintCaption.setTypeface(Typeface.DEFAULT_BOLD);

	    	mPaintCaption.setTextSize(vyska);
	    	// The measured caption width plus 8 scaled units is used as the x offset, leaving that
	    	// gap between the caption's right end and the view's right edge.
	    	int sirka = (int) mPaintCaption.measureText(popis) + (int) (8 * GlobalniData.SCALE_DENSITY);
	    	// vykresleni popisku
	    	canvas.drawText(popis, getWidth() - sirka, getHeight() - vyska, mPaintCaption);
		}
	}
}
