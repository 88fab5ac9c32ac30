/*
 * Shows a sample "A B C" text over whatever the ImageButton draws itself. The text is black when
 * cerna is 1 and white for any other value. The size is fixed: the width starts at 100 dp and can
 * be changed with setRozmer, and the height is 48 dp.
 */
package cz.jalrivik.vascak.assessment.preference;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.ImageButton;

import cz.jalrivik.vascak.assessment.GlobalniData;

class PrefImageButtonBarvaFG extends ImageButton {
	private int sirka = (int)(100*GlobalniData.SCALE_DENSITY);
	private int vyska = (int)(48*GlobalniData.SCALE_DENSITY);
	private int cerna = 1;
	
	
	public PrefImageButtonBarvaFG(Context context) {
		super(context);
	}
	
	public PrefImageButtonBarvaFG(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	
	public PrefImageButtonBarvaFG(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * The width is given in pixels, not dp, and onMeasure reports it regardless of the parent's
	 * specs.
	 */
	public void setRozmer(int sirka) {
		this.sirka = sirka;
		postInvalidate();
	}
	
	public int getCerna() {return cerna;}
	/**
	 * The new value does not trigger a redraw; the colour changes on the next draw.
	 */
	public void setCerna(int vcern) {this.cerna = vcern;}
	
	
	@Override
	protected void onMeasure(int wMeasureSpec, int hMeasureSpec) {
		setMeasuredDimension(sirka, vyska);
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getMeasuredHeight();
		int width = getMeasuredWidth();
		int posun = (int)(10*GlobalniData.SCALE_DENSITY);
		int velikostPisma = (int)(22*GlobalniData.SCALE_DENSITY);
		int osm = (int)(8*GlobalniData.SCALE_DENSITY);

        Paint mPaint1 = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint1.setStyle(Paint.Style.FILL);
        mPaint1.setTypeface(Typeface.DEFAULT_BOLD);
        mPaint1.setTextSize(velikostPisma);
        mPaint1.setColor(0xff000000);
        
        Paint mPaint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint2.setStyle(Paint.Style.FILL);
        mPaint2.setTypeface(Typeface.DEFAULT_BOLD);
        mPaint2.setTextSize(velikostPisma);
        mPaint2.setColor(0xffffffff);
        
        // Both paints share typeface and size, so the black paint's width centres either text. The
        // baseline sits 18 dp above the bottom: at density 1 and height 48, that is y = 30.
        int delka = (int)mPaint1.measureText("A B C"); 
        if (cerna == 1) canvas.drawText("A B C", (width - delka)/2, height - posun - osm, mPaint1);
        else canvas.drawText("A B C", (width - delka)/2, height - posun - osm, mPaint2);
	}
}
