package cz.jalrivik.vascak.assessment.tabulka;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * Třída ScrollViewPlus umožní poslouchat svislý posuv
 * */
public class ScrollViewPlus extends ScrollView {

	/**
	 * Null until set; only one listener is held and a new one replaces the old.
	 */
	private ScrollViewListener scrollViewListener = null;
	public ScrollViewPlus(Context context) {
		super(context);
		nastaveni();
	}
	public ScrollViewPlus(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		nastaveni();
	}
	public ScrollViewPlus(Context context, AttributeSet attrs) {
		super(context, attrs);
		nastaveni();
	}
	
	/*
	 * Nastaví posluchače posuvu
	 * */
	public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }
	
	private void nastaveni(){
		this.setSmoothScrollingEnabled(true);
	}
	
	/**
	 * The base class runs first; the listener then gets the new and old offsets.
	 */
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollViewListener != null) {
        	scrollViewListener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }
	
}//public class ScrollViewPlus extends ScrollView
