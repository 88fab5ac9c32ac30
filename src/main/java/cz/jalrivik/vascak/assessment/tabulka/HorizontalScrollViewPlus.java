/*
 * A horizontal scroll view that passes each change of its scroll position to one optional
 * listener, so other code can react to the horizontal offset. All three constructors call
 * nastaveni to turn on smooth scrolling. The listener is attached afterwards with
 * setHorizontallScrollViewListener, and a later call replaces the earlier one.
 */
package cz.jalrivik.vascak.assessment.tabulka;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * Třída HorizontalScrollViewPlus umožní poslouchat vodorovný posuv
 * */
public class HorizontalScrollViewPlus extends HorizontalScrollView {

	private HorizontallScrollViewListener horizontallScrollViewListener = null;
	public HorizontalScrollViewPlus(Context context) {
		super(context);
		nastaveni();
	}
	public HorizontalScrollViewPlus(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		nastaveni();
	}
	public HorizontalScrollViewPlus(Context context, AttributeSet attrs) {
		super(context, attrs);
		nastaveni();
	}
	
	/*
	 * Nastaví posluchače posuvu
	 * */
	public void setHorizontallScrollViewListener(HorizontallScrollViewListener horizontallScrollViewListener) {
        this.horizontallScrollViewListener = horizontallScrollViewListener;
    }
	
	private void nastaveni(){
		this.setSmoothScrollingEnabled(true);
	}
	
	/**
	 * Runs on every scroll change. The superclass handling comes first; while no listener is set
	 * (it starts as null), the change is not passed on.
	 */
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (horizontallScrollViewListener != null) {
        	horizontallScrollViewListener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }
	
}//public class HorizontalScrollViewPlus extends HorizontalScrollView
