/*
 * An EditText that also carries a background colour (white by default) and a foreground colour
 * (black by default) as plain int fields, read and written through getters and setters; nothing in
 * this class applies them to the view's drawing.
 */
package cz.jalrivik.vascak.assessment.znamkovani;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Potomek EditTextu, ktery, navic drzi i ukladane barvy na pozadi a popredi.
 *
 */
public class EditTextBarva extends EditText {
	private int colorBG = Color.WHITE;
	private int colorFG = Color.BLACK;
	
	public EditTextBarva(Context context) {
		super(context);
	}

	public EditTextBarva(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EditTextBarva(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public int getColorBG() {
		return this.colorBG;
	}

	public void setColorBG(int barva) {
		this.colorBG = barva;
	}

	public int getColorFG() {
		return this.colorFG;
	}

	public void setColorFG(int barva) {
		this.colorFG = barva;
	}
}
