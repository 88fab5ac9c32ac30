/*
 * Draws a colour picker: a square view of side 2*CENTER_X with a small grey-shade circle in each
 * corner, a hue ring painted by a sweep gradient, and a centre disc filled with the current colour
 * held in mCenterPaint. The owning activity drives it through the public fields: it sets
 * mTrackingCenter and mHighlightCenter to get a ring around the disc, maps a touch angle to a hue
 * with interpColor, and keeps saturation and value in S and V. getBarva and setBarva read and
 * replace the disc colour.
 */
package cz.jalrivik.vascak.assessment.colordialog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.view.View;

import cz.jalrivik.vascak.assessment.GlobalniData;

public class ColorDialog extends View {
	
	/**
	 * Centre in pixels, scaled by density; onMeasure makes the view twice this size, and onDraw
	 * uses CENTER_X for both axes, so the two must stay equal.
	 */
	public static final int CENTER_X = (int) (80 * GlobalniData.SCALE_DENSITY);
	public static final int CENTER_Y = (int) (80 * GlobalniData.SCALE_DENSITY);
	public static final int CENTER_RADIUS = (int) (32 * GlobalniData.SCALE_DENSITY);

	public Paint mCenterPaint;			// aktualni barva 
	private Paint mPaint;				// paleta barev
	public boolean mTrackingCenter;
    public boolean mHighlightCenter;
    
    /**
     * Saturation and value that the touch listener applies to hues picked from the ring; onDraw
     * does not read them.
     */
    public float S = 1f;
    public float V = 1f;
    public Paint mOkrajPaint;
    public Paint mSedePaint;

	/**
	 * Seven stops that start and end on red, so both the gradient and interpColor meet without a
	 * seam at angle 0.
	 */
	public final int[] mColors = {				// barvy z duhy
	    0xFFFF0000, 0xFFFF00FF, 0xFF0000FF,
	    0xFF00FFFF, 0xFF00FF00, 0xFFFFFF00, 0xFFFF0000
	};
	
 	public ColorDialog(Context c, int barva) {
 		super(c);
 		
		// Centred at (0,0) because onDraw translates the canvas to the view centre before drawing
		// the ring.
		Shader s = new SweepGradient(0, 0, mColors, null);				// kruhovy prechod barev
		
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);		// barevne kolecko
		mPaint.setShader(s);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(32);							// sirka oblouku
		
		mCenterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);	// stred kola
		mCenterPaint.setColor(barva);
		mCenterPaint.setStrokeWidth(5);
		
		mOkrajPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mOkrajPaint.setStyle(Paint.Style.FILL);
		
		mSedePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mSedePaint.setStyle(Paint.Style.FILL);
	}
	
 	@Override 
 	protected void onDraw(Canvas canvas) {
		// Ring radius, e.g. density 2: 160 - 2*32*0.5 = 128.
		float r = CENTER_X - GlobalniData.SCALE_DENSITY*mPaint.getStrokeWidth()*0.5f;			// polomer barev. kola
		int polomerSede = (int) (12 * GlobalniData.SCALE_DENSITY);
		int polomerCernobileho = (int) (10 * GlobalniData.SCALE_DENSITY);
		int dvanact = (int) (12 * GlobalniData.SCALE_DENSITY);
		
		// Outer rings first, then smaller inner circles on top; the inner colours (white, light
		// grey, dark grey, black for top-left, top-right, bottom-left, bottom-right) match what
		// the touch listener picks in each corner.
		mOkrajPaint.setColor(Color.LTGRAY);
		canvas.drawCircle(dvanact, dvanact, polomerSede, mOkrajPaint);
		mOkrajPaint.setColor(Color.WHITE);
		canvas.drawCircle((CENTER_X*2) - dvanact, dvanact, polomerSede, mOkrajPaint);
		mOkrajPaint.setColor(Color.LTGRAY);
		canvas.drawCircle(dvanact, CENTER_X*2 - dvanact, polomerSede, mOkrajPaint);
		mOkrajPaint.setColor(Color.LTGRAY);
		canvas.drawCircle((CENTER_X*2) - dvanact, (CENTER_X*2) - dvanact, polomerSede, mOkrajPaint);
		
		mSedePaint.setColor(Color.WHITE);
		canvas.drawCircle(dvanact, dvanact, polomerCernobileho, mSedePaint);
		mSedePaint.setColor(Color.LTGRAY);
		canvas.drawCircle((CENTER_X*2) - dvanact, dvanact, polomerCernobileho, mSedePaint);
		mSedePaint.setColor(Color.DKGRAY);
		canvas.drawCircle(dvanact, (CENTER_X*2) - dvanact, polomerCernobileho, mSedePaint);
		mSedePaint.setColor(Color.BLACK);
		canvas.drawCircle((CENTER_X*2) - dvanact, (CENTER_X*2) - dvanact, polomerCernobileho, mSedePaint);
		
		canvas.translate(CENTER_X, CENTER_X);					// posun stredu (na polovinu strany ctverce)
		canvas.drawOval(new RectF(-r, -r, r, r), mPaint);		// obdelnikova plocha a kresleni pomoci mPaint
		canvas.drawCircle(0, 0, CENTER_RADIUS, mCenterPaint);	// stredova cast (bod [0,0])
		
		if (mTrackingCenter) {	
			// setAlpha changes the paint colour, so the colour is saved here and restored below;
			// otherwise getBarva would return the faded alpha.
			int c = mCenterPaint.getColor();						// maluje se nastavenou barvou mCenterPaint
			mCenterPaint.setStyle(Paint.Style.STROKE);				// kresleni
			
			if (mHighlightCenter) {									// highlight = vyraznost
				mCenterPaint.setAlpha(0xFF);							// uplna viditelnost
			} else {												
				mCenterPaint.setAlpha(0x80);							// polovicni viditelnost
			}
			// Ring just outside the disc, at CENTER_RADIUS plus the 5-pixel stroke width scaled by
			// density.
			canvas.drawCircle(0, 0, CENTER_RADIUS + GlobalniData.SCALE_DENSITY*mCenterPaint.getStrokeWidth(), mCenterPaint);
			mCenterPaint.setStyle(Paint.Style.FILL);
			mCenterPaint.setColor(c);
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(CENTER_X*2, CENTER_Y*2);
	}
	
	/**
	 * Linear interpolation rounded to an int, e.g. s=255, d=0, p=0.25 gives 255 + round(-63.75) =
	 * 191.
	 */
	private int ave(int s, int d, float p) {
	    return s + java.lang.Math.round(p * (d - s));	// vrati cele cislo odpovidajici vstupni hodnote floatu
	}
	
	/**
	 * Clamps unit to the ends, then blends the two neighbouring stops. With the seven rainbow
	 * stops, unit 0.25 gives p = 1.5, i = 1, fraction 0.5 between magenta and blue, so ARGB (255,
	 * 128, 0, 255).
	 */
	public int interpColor(int colors[], float unit) {
	    if (unit <= 0) {
	        return colors[0];
	    }
	    if (unit >= 1) {
	        return colors[colors.length - 1];
	    }
	    
	    float p = unit * (colors.length - 1);
	    int i = (int)p;
	    p -= i;
	    
	    // prumerne barvy z duhy
	    int c0 = colors[i];
	    int c1 = colors[i+1];
	    int a = ave(Color.alpha(c0), Color.alpha(c1), p);
	    int r = ave(Color.red(c0), Color.red(c1), p);
	    int g = ave(Color.green(c0), Color.green(c1), p);
	    int b = ave(Color.blue(c0), Color.blue(c1), p);
	    
	    return Color.argb(a, r, g, b);
	}
	
	public int getBarva() {
		return mCenterPaint.getColor();
	}
	
	/**
	 * postInvalidate, unlike invalidate, may also be called off the UI thread.
	 */
	public void setBarva(int barva) {
		mCenterPaint.setColor(barva);
		postInvalidate();					// vyvola onDraw
	}
	
	/**
	 * Only stores the value; nothing is redrawn until the next colour pick.
	 */
	public void setPosun1(float p) {
		S = p;
	}
	
	public void setPosun2(float p) {
		V = p;
	}

}
