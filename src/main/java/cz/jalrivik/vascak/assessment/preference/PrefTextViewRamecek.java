/*
 * Draws the same sample "A B C" text as PrefImageButtonBarvaFG, but inside a white outline with a
 * black one just inside it, over an opaque green background. onDraw does not call the
 * ImageButton's own drawing, so no button image appears. Each constructor makes the view
 * non-clickable and non-focusable, so it takes neither taps nor focus.
 */
package cz.jalrivik.vascak.assessment.preference;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.ImageButton;

import cz.jalrivik.vascak.assessment.GlobalniData;

class PrefTextViewRamecek extends ImageButton {
	/**
	 * The width in pixels can be changed with setRozmer; the height stays at 48 dp. onMeasure
	 * reports both regardless of the parent's specs.
	 */
	private int sirka = (int)(100*GlobalniData.SCALE_DENSITY);
	private int vyska = (int)(48*GlobalniData.SCALE_DENSITY);
	private int cerna = 1;
	
	
	public PrefTextViewRamecek(Context context) {
		super(context);
		Nastaveni();
	}
	
	public PrefTextViewRamecek(Context context, AttributeSet attrs) {
		super(context, attrs);
		Nastaveni();
	}
	
	
	public PrefTextViewRamecek(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		Nastaveni();
	}
	
	private void Nastaveni() {
		this.setBackgroundColor(0xff00ff00);
		this.setClickable(false);
		this.setFocusable(false);
	}
	
	public void setRozmer(int sirka) {
		this.sirka = sirka;
		postInvalidate();
	}
	
	public int getCerna() {return cerna;}
	public void setCerna(int vcern) {this.cerna = vcern;}
	
	
	@Override
	protected void onMeasure(int wMeasureSpec, int hMeasureSpec) {
		setMeasuredDimension(sirka, vyska);
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		// The background is painted by the view before onDraw runs. Skipping super.onDraw leaves
		// only the outlines and the text drawn here.
		int height = getMeasuredHeight();
		int width = getMeasuredWidth();
		int posun = (int)(10*GlobalniData.SCALE_DENSITY);
		int velikostPisma = (int)(22*GlobalniData.SCALE_DENSITY);
		int osm = (int)(8*GlobalniData.SCALE_DENSITY);
		final float jeden = 1*GlobalniData.SCALE_DENSITY;
		final float dva = 2*GlobalniData.SCALE_DENSITY;
		
		Paint mPaint = new Paint();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(jeden);
        mPaint.setColor(0xffffffff);
        
        // A 1 dp white stroke runs along the outer edge, then a black one inset by 1 dp, giving
        // two nested outlines, white outside and black inside.
        canvas.drawRect(0, 0, getWidth() - jeden, getHeight() - jeden, mPaint);
        
        mPaint.setColor(0xff000000);
        canvas.drawRect(jeden, jeden, getWidth() - dva, getHeight() - dva, mPaint);
        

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

        // The text is centred using the black paint's width, which both paints share. Its baseline
        // sits 18 dp above the bottom, as in PrefImageButtonBarvaFG.
        int delka = (int)mPaint1.measureText("A B C");
        if (cerna == 1) canvas.drawText("A B C", (width - delka)/2, height - posun - osm, mPaint1);
        else canvas.drawText("A B C", (width - delka)/2, height - posun - osm, mPaint2);
	}
}
