/*
 * Activity that lets the user pick a colour and returns it to its caller. onCreate sets up three
 * hex labels, saturation and value seek bars, the ColorDialog ring and a PanelBarev of swatches;
 * the start colour comes from the KEY_BARVA_BG extra or defaults to white. Seek bar drags, swatch
 * clicks and touches on the ring all set colorDialog's centre colour and refresh the labels.
 * Pressing and releasing on the centre disc puts the colour and a 0/1 foreground flag into the
 * result and finishes.
 */
package cz.jalrivik.vascak.assessment.colordialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cz.jalrivik.vascak.assessment.R;

// Aktivita pro vyber barvy. Stiskem stredu barevneho kruhu se vybrana barva vrati volajici aktivite.

public class R_VyberBarvu extends Activity {

	// klice k odkazu na data
	public static String KEY_BARVA_BG = "bg";
	public static String KEY_BARVA_FG = "fg";
	// graficke prvky
	private ColorDialog colorDialog;		// velky kruh barev
	private PanelBarev barvicky;			// vymyslene barvicky
	private TextView barva1; 				// hexa pozice
	private TextView barva2;
	private TextView barva3;
	private SeekBar vSeekBar1;				// sytost a jas
	private SeekBar vSeekBar2;

	/**
	 * Only the change callback does anything.
	 */
	SeekBar.OnSeekBarChangeListener MujSeekListener = new SeekBar.OnSeekBarChangeListener() {
		public void onStopTrackingTouch(SeekBar seekBar) {

		}

		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			// setProgress calls made from code (swatch clicks, ring picks) also reach here with
			// fromUser false and are ignored, so they do not re-derive the colour.
			if (fromUser) {
				int barva = colorDialog.getBarva();
				float[] hsv = new float[3];
				Color.RGBToHSV(Color.red(barva), Color.green(barva), Color.blue(barva), hsv);
				// Id 1 is the saturation bar and every other id the value bar, as set in onCreate.
				if (seekBar.getId() == 1) {
					// Progress 0 becomes 1, so saturation never drops below 0.01; the value bar
					// has no such floor.
					hsv[1] = progress == 0 ? 1 : progress;		// 0 pro saturaci je blba volba
					hsv[1] = hsv[1]/100f;
					// Also stored in colorDialog so later picks from the ring keep this
					// saturation.
					colorDialog.setPosun1(hsv[1]);
				} else {
					hsv[2] = progress;
					hsv[2] = hsv[2]/100f;
					colorDialog.setPosun2(hsv[2]);
				}
				barva = Color.HSVToColor(hsv);
				colorDialog.setBarva(barva);

				NastavBarvy(barva);
			}
		}
	};


	/**
	 * The clicked view's id is its index in tlacitka. The bars, S and V are synced to the swatch
	 * before it becomes the centre colour.
	 */
	private View.OnClickListener MujClickListener = new View.OnClickListener() {
		// posluchac klikani na vymyslena tlacitka
		public void onClick(View v) {
			int barva = barvicky.tlacitka[v.getId()].getBarva();
			float[] hsv = new float[3];
            Color.RGBToHSV(Color.red(barva), Color.green(barva), Color.blue(barva), hsv);
            vSeekBar1.setProgress((int) (hsv[1] * 100));
            vSeekBar2.setProgress((int) (hsv[2] * 100));
            colorDialog.S = hsv[1];
            colorDialog.V = hsv[2];
			colorDialog.setBarva(barva);
			NastavBarvy(barva);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);			
		setContentView(R.layout.r_vyber_barvu);			// nacte r_vyber_barvu.xml
		getWindow().setGravity(Gravity.LEFT | Gravity.TOP);	// pozice okna leve horni

		barva1 = (TextView) findViewById(R.id.TextView01);	// odkazy na Widgety
		barva2 = (TextView) findViewById(R.id.TextView02);
		barva3 = (TextView) findViewById(R.id.TextView03);
		barva1.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);		// centrovani widgetu
		barva2.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		barva3.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		vSeekBar1 = (SeekBar) findViewById(R.id.SeekBar01);
		vSeekBar1.setMax(100);
		vSeekBar1.setProgress(100);
		// Replaces the layout id with 1, the id the seek listener tests for saturation.
		vSeekBar1.setId(1);
		vSeekBar1.setOnSeekBarChangeListener(MujSeekListener);
		vSeekBar2 = (SeekBar) findViewById(R.id.SeekBar02);
		vSeekBar2.setMax(100);
		vSeekBar2.setMax(100);
		vSeekBar2.setProgress(100);
		vSeekBar2.setId(2);
		vSeekBar2.setOnSeekBarChangeListener(MujSeekListener);

		Bundle extras = getIntent().getExtras();
		int barva = 0xffffffff;
		if (extras != null) {
			// When extras exist, KEY_BARVA_BG must be a decimal integer string; otherwise parseInt
			// throws.
			barva = Integer.parseInt(extras.getString(KEY_BARVA_BG));
			float[] hsv = new float[3];
			Color.RGBToHSV(Color.red(barva), Color.green(barva), Color.blue(barva), hsv);
			vSeekBar1.setProgress((int)(hsv[1]*100));
			vSeekBar2.setProgress((int)(hsv[2]*100));
		}

		LinearLayout layoutBarva = (LinearLayout) findViewById(R.id.LinearLayoutBarvaDialog); 
		colorDialog = new ColorDialog(this, barva);
		// Ring picks start with the passed colour's saturation and value, or 1 and 1 for the white
		// default.
		colorDialog.setPosun1(vSeekBar1.getProgress()/100f);	// barvy z kruhu maji sytost a jas posuvniku
		colorDialog.setPosun2(vSeekBar2.getProgress()/100f);
		layoutBarva.addView(colorDialog);							// velky barevny kruh
		NastavBarvy(colorDialog.getBarva());

		LinearLayout layoutTlacitka = (LinearLayout) findViewById(R.id.LinearLayoutTlacitka); 
		barvicky = new PanelBarev(this);
		layoutTlacitka.addView(barvicky);
		for (int i=0; i<12; i++) {
			barvicky.tlacitka[i].setOnClickListener(MujClickListener);		// posluchace tlacitek
		}

		colorDialog.setOnTouchListener(new View.OnTouchListener() {
			// uzivatel dosel na velke barevne kolo
			public boolean onTouch(View v, MotionEvent event) {
				// Offsets from the centre: sede means outside the ring's outer radius (a corner),
				// inCenter means on the centre disc.
				float x = event.getX() - ColorDialog.CENTER_X;
				float y = event.getY() - ColorDialog.CENTER_Y;
				double distance = java.lang.Math.sqrt(x*x + y*y);
				boolean sede = distance > ColorDialog.CENTER_X;
				boolean inCenter = distance <= ColorDialog.CENTER_RADIUS;	
				
				// A press on the disc only highlights it; any other press falls through to
				// ACTION_MOVE so a tap on the ring or a corner picks at once.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					colorDialog.mTrackingCenter = inCenter;
					if (!sede) {
						colorDialog.mTrackingCenter = inCenter;
						if (inCenter) {
							colorDialog.mHighlightCenter = true;
							colorDialog.invalidate();
							break;
						}
					}
					// mimo stred pokracuje jako pohyb
				case MotionEvent.ACTION_MOVE:
					NastavBarvy(colorDialog.getBarva());
					if (sede) {
						// Corner test uses an unscaled 24-pixel margin. Example at density 2:
						// threshold 136, a touch at (10,10) gives x = y = -150, the top-left
						// corner, so white.
						if (Math.abs(x) > ColorDialog.CENTER_X-24 && Math.abs(y) > ColorDialog.CENTER_X-24) {
							int barva;
							if (x < 0 && y < 0) {
								barva = Color.WHITE;
							} else if (x > 0 && y < 0) {
								barva = Color.LTGRAY;
							} else if (x < 0 && y > 0) {
								barva = Color.DKGRAY;
							} else {
								barva = Color.BLACK;
							}
							colorDialog.mCenterPaint.setColor(barva);
							NastavBarvyPoVyberu(barva);
							colorDialog.invalidate();
						}
						break;
					}
					NastavBarvy(colorDialog.getBarva());
					// A gesture that began on the disc never changes colour; moving only toggles
					// the highlight.
					if (colorDialog.mTrackingCenter) {
						if (colorDialog.mHighlightCenter != inCenter) {
							colorDialog.mHighlightCenter = inCenter;
							colorDialog.invalidate();
						}
					} else {
						// atan2 gives -π..π; dividing by 2π and adding 1 to negatives maps it to
						// 0..1. A touch straight below centre gives π/2, so unit 0.25, so a violet
						// hue whose saturation and value are then replaced by S and V.
						float angle = (float) java.lang.Math.atan2(y, x);
						// need to turn angle [-PI ... PI] into unit [0....1]
						float unit = angle/(2*(float) Math.PI);
						if (unit < 0) {
							unit += 1;
						}
						int barva = colorDialog.interpColor(colorDialog.mColors, unit);
						float[] hsv = new float[3];
						Color.RGBToHSV(Color.red(barva), Color.green(barva), Color.blue(barva), hsv);
						hsv[1] = colorDialog.S;
						hsv[2] = colorDialog.V;
						barva = Color.HSVToColor(hsv);
						colorDialog.mCenterPaint.setColor(barva);
						NastavBarvyPoVyberu(barva);
						colorDialog.invalidate();
					}
					break;
				case MotionEvent.ACTION_UP:
					// The result is sent only when the press both started and ended on the disc.
					// FG is 1 when green exceeds 127, else 0.
					NastavBarvy(colorDialog.getBarva());
					if (colorDialog.mTrackingCenter) {
						if (inCenter) {
							Intent intent = new Intent();
							int barva = colorDialog.getBarva();
							intent.putExtra(KEY_BARVA_BG, barva);
							if (Color.green(barva) > 127) {
								intent.putExtra(KEY_BARVA_FG, 1);
							} else {
								intent.putExtra(KEY_BARVA_FG, 0);
							}
							R_VyberBarvu.this.setResult(RESULT_OK, intent );
							R_VyberBarvu.this.finish();
						}
						colorDialog.mTrackingCenter = false;
						colorDialog.invalidate();
					}
					break;
				}
				return true;
			}
		});
	}

	/**
	 * Moves the bars to the colour's saturation and value, truncated to whole percent, without
	 * changing colorDialog.S and V. These non-user setProgress calls are ignored by the seek
	 * listener.
	 */
	private void NastavBarvyPoVyberu(int barva) {
		float[] hsv = new float[3];
		Color.RGBToHSV(Color.red(barva), Color.green(barva), Color.blue(barva), hsv);
		vSeekBar1.setProgress((int) (hsv[1] * 100));
		vSeekBar2.setProgress((int) (hsv[2] * 100));
		NastavBarvy(barva);
	}

	/**
	 * Hex is not zero-padded and alpha is not shown, e.g. red 10 shows as "A ".
	 */
	private void NastavBarvy(int barva) {
		barva1.setText(Integer.toHexString(Color.red(barva)).toUpperCase() + " ");
		barva2.setText(Integer.toHexString(Color.green(barva)).toUpperCase() + " ");
		barva3.setText(Integer.toHexString(Color.blue(barva)).toUpperCase() + " ");
	}

}
