/*
 * Adds three plain fields to an ImageView: a launch flag, a package name and an intent string,
 * which default to false and empty strings. The view only stores them and never acts on them
 * itself, so other code sets them and reads them back, for example when the view is tapped.
 */
package cz.jalrivik.vascak.assessment.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ImageViewIntent extends ImageView {
	
	private boolean spustitIntent = false;
	private String balicek = "";
	private String intent = "";
	
	public ImageViewIntent(Context context) {
		super(context);
	}
	
    public ImageViewIntent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public ImageViewIntent(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
	
	public void setSpustitIntent(boolean spustitIntent) {this.spustitIntent = spustitIntent;}
	public boolean getSpustitIntent() {return spustitIntent;}
	public void setBalicek(String balicek) {this.balicek = balicek;}
	public String getBalicek() {return balicek;}
	public void setIntent(String intent) {this.intent = intent;}
	public String getIntent() {return intent;}
}
