/*
 * Draws an image scaled to fit a 48 dp box inside a two-colour frame, centred in a fixed 54 dp
 * square view. One of the two setRozmeryObrazek methods decodes the bitmap and computes its scaled
 * size; onDraw then paints an outer rectangle, an inner one inset by 1 dp, and the bitmap inset by
 * 3 dp. Until one of them is called there is no bitmap, so only the frame around the default 48 dp
 * box is drawn.
 */
package cz.jalrivik.vascak.assessment.preference;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import cz.jalrivik.vascak.assessment.GlobalniData;
import cz.jalrivik.vascak.assessment.R;

public class ImageViewRamecek extends ImageView {
	
	/**
	 * Side of the square view in pixels; onMeasure uses it whatever the parent asks for.
	 */
	private int rozmer = (int)(GlobalniData.SCALE_DENSITY*54);
	
	
	/**
	 * ramecek is the length the image's longer side is scaled to. sirka and vyska hold the source
	 * size, and novasirka and novavyska the scaled size.
	 */
	private int ramecek = (int)(GlobalniData.SCALE_DENSITY*48);
	private int vyska = (int)(GlobalniData.SCALE_DENSITY*48);
	private int sirka = (int)(GlobalniData.SCALE_DENSITY*48);
	private int novavyska = (int)(GlobalniData.SCALE_DENSITY*48);
	private int novasirka = (int)(GlobalniData.SCALE_DENSITY*48);
	private Bitmap mBitmap = null;
	private int barva_pozadi = Color.argb(128,128,128,0);
	private int barva_pozadi2 = 0xffffffff;
	
	private Context context;
	
    public ImageViewRamecek(Context context) {
        super(context);
        this.context = context;
        nastaveni();
    }

    public ImageViewRamecek(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        nastaveni();
    }
    
    public ImageViewRamecek(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        nastaveni();
    }
    
    private void nastaveni() {
    }
    
    public void setBarvaPozadi(int barva) {this.barva_pozadi = barva;}
    public void setBarvaPozadi2(int barva) {this.barva_pozadi2 = barva;}
    /**
     * The path is given to the ImageView as a URI and is also decoded as a file for onDraw. The
     * longer side becomes ramecek and the other keeps the aspect ratio, using integer division. At
     * density 1, a 200x100 image gives 48x24; a square image takes the else branch and gives
     * 48x48.
     */
    public void setRozmeryObrazek(String obrazek) {
    	setImageURI(Uri.parse(obrazek));
    	BitmapFactory.Options options = new BitmapFactory.Options();
		options.inDensity = GlobalniData.DENSITY;
		mBitmap = BitmapFactory.decodeFile(obrazek, options);
    	sirka = mBitmap.getWidth();
    	vyska = mBitmap.getHeight();
    	if (sirka>vyska) {
    		novavyska = (vyska * ramecek)/sirka;
    		novasirka = ramecek;
    	} else {
    		novasirka = (sirka * ramecek)/vyska;
    		novavyska = ramecek;
    	}
    }
    /**
     * Resource id 0 is replaced by the default icon before decoding. Scaling is the same as for a
     * file path.
     */
    public void setRozmeryObrazekRES(int obrazekRES) {
    	if (obrazekRES==0) {obrazekRES = R.drawable.i48_icon;}
    	setImageResource(obrazekRES);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inDensity = GlobalniData.DENSITY;
		mBitmap = BitmapFactory.decodeResource(context.getResources(), obrazekRES, options);
    	sirka = mBitmap.getWidth();
    	vyska = mBitmap.getHeight();
    	if (sirka>vyska) {
    		novavyska = (vyska * ramecek)/sirka;
    		novasirka = ramecek;
    	} else {
    		novasirka = (sirka * ramecek)/vyska;
    		novavyska = ramecek;
    	}
    }
    
    @Override
    protected void onMeasure(int wMeasureSpec, int hMeasureSpec) {
        setMeasuredDimension(rozmer, rozmer);
    }
    
    
    @Override
    public void onDraw(Canvas canvas) {
    	final int sest =(int)(GlobalniData.SCALE_DENSITY*6);
    	final int tri = (int)(GlobalniData.SCALE_DENSITY*3);
    	final float jedna = 1*GlobalniData.SCALE_DENSITY;
    	// The frame is the scaled image plus 6 dp, and these offsets centre it in the view. At
    	// density 1 with a 48x24 image, posun_X is (54-48-6)/2 = 0 and posun_Y is (54-24-6)/2 =
    	// 12.
    	final int posun_X = (rozmer-novasirka-sest)/2;
    	final int posun_Y = (rozmer-novavyska-sest)/2;
		
        Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(barva_pozadi);
        
        Paint mPaintImg = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintImg.setAntiAlias(true);
        
        // The inner rectangle is painted over the outer one, which leaves a 1 dp border in
        // barva_pozadi around a fill in barva_pozadi2.
        canvas.drawRect(posun_X, posun_Y, novasirka + posun_X + sest, novavyska + posun_Y + sest, mPaint);

        mPaint.setColor(barva_pozadi2);
        canvas.drawRect(posun_X+jedna, posun_Y+jedna, novasirka + posun_X - jedna + sest, novavyska + posun_Y - jedna + sest, mPaint);
        
        
		// The whole bitmap is stretched into the scaled box, 3 dp inside the frame's outer edge,
		// which leaves 2 dp of inner colour showing around it.
		Rect rOdkud = new Rect(0, 0, sirka, vyska);
		Rect rKam = new Rect(posun_X+tri, posun_Y+tri, posun_X+tri+novasirka, posun_Y+tri+novavyska);
        if (mBitmap!=null) canvas.drawBitmap(mBitmap, rOdkud, rKam, mPaintImg);
    }
}
