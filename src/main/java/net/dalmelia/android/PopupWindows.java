package net.dalmelia.android;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import cz.jalrivik.vascak.assessment.R;

/**
 * Zaklad popup oken: drzi PopupWindow a WindowManager, ze ktereho se bere velikost displeje.
 */
public class PopupWindows {
	protected PopupWindow mWindow;
	protected WindowManager mWindowManager;
	private int mAnimStyle = ANIM_AUTO;
	private int rootWidth = 0;

	public static final int ANIM_GROW_FROM_LEFT = 1;
	public static final int ANIM_GROW_FROM_RIGHT = 2;
	public static final int ANIM_GROW_FROM_CENTER = 3;
	public static final int ANIM_REFLECT = 4;
	public static final int ANIM_AUTO = 5;

	public PopupWindows(Context context) {
		mWindow = new PopupWindow(context);
		mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
	}

	/**
	 * Nastavi okno pred zobrazenim: velikost podle obsahu, pruhledne pozadi (pozadi kresli obsah),
	 * zavreni dotykem mimo okno nebo tlacitkem zpet.
	 */
	protected void preShow() {
		mWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		mWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		mWindow.setTouchable(true);
		mWindow.setFocusable(true);
		mWindow.setOutsideTouchable(true);
	}

	public void setContentView(View root) {
		mWindow.setContentView(root);
	}

	public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
		mWindow.setOnDismissListener(listener);
	}

	public void dismiss() {
		mWindow.dismiss();
	}

	public void setAnimStyle(int mAnimStyle) {
		this.mAnimStyle = mAnimStyle;
	}

	/**
	 * Umisti okno ke stredu kotvy (pod ni, nebo nad ni, kdyz dole neni misto; vpravo, nebo vlevo)
	 * a nastavi vysku a pozadi scrolleru. Vraci x, y a 1, kdyz okno visi pod kotvou, jinak 0.
	 */
	protected int[] umistit(View anchor, View root, View track, View scroller) {
		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		Rect anchorRect = new Rect(location[0], location[1], location[0] + anchor.getWidth(), location[1] + anchor.getHeight());

		int screenWidth = mWindowManager.getDefaultDisplay().getWidth();
		int screenHeight = mWindowManager.getDefaultDisplay().getHeight();

		ViewGroup.LayoutParams l = scroller.getLayoutParams();
		l.height = screenHeight;

		track.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		root.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		// vyska podle obsahu
		int rootHeight = track.getMeasuredHeight();
		if (rootWidth == 0) rootWidth = root.getMeasuredWidth();
		l.height = rootHeight;

		// onTop: popup od stredu bunky dolu, jinak nad bunkou
		boolean onTop = true;
		int mezeraY = 0, xPos, yPos, posunX = 4;
		if (anchorRect.top + rootHeight + anchor.getHeight() / 2 > screenHeight) {
			if (anchorRect.top > screenHeight / 2) {
				onTop = false;
				if (rootHeight + anchor.getHeight() / 2 > anchorRect.top) {
					l.height = anchorRect.top;
				} else {
					mezeraY = anchorRect.top - rootHeight;
				}
			} else {
				l.height = screenHeight - anchorRect.top - anchor.getHeight() / 2;
			}
		}

		// vpravo neni misto, popup jde vlevo od stredu bunky
		if (anchorRect.left + rootWidth + anchor.getWidth() / 2 > screenWidth) {
			scroller.setBackgroundResource(onTop ? R.drawable.popup_inline2 : R.drawable.popup_inline3);
			xPos = anchorRect.left - rootWidth + anchor.getWidth() / 2 + posunX;
		} else {
			scroller.setBackgroundResource(onTop ? R.drawable.popup_inline1 : R.drawable.popup_inline4);
			xPos = anchorRect.left + anchor.getWidth() / 2 - posunX;
		}
		yPos = onTop ? anchorRect.top + anchor.getHeight() / 2 : mezeraY + 10 + anchor.getHeight() / 2;
		return new int[] {xPos, yPos, onTop ? 1 : 0};
	}

	/** Nastavi animaci podle stylu a ukaze okno na miste, ktere vratil umistit. */
	protected void ukazat(View anchor, int[] poloha) {
		boolean onTop = poloha[2] == 1;
		switch (mAnimStyle) {
		case ANIM_GROW_FROM_LEFT:
			mWindow.setAnimationStyle((onTop) ? R.style.Animations_PopUpMenu_Left : R.style.Animations_PopDownMenu_Left);
			break;
		case ANIM_GROW_FROM_RIGHT:
			mWindow.setAnimationStyle((onTop) ? R.style.Animations_PopUpMenu_Right : R.style.Animations_PopDownMenu_Right);
			break;
		case ANIM_GROW_FROM_CENTER:
			mWindow.setAnimationStyle((onTop) ? R.style.Animations_PopUpMenu_Center : R.style.Animations_PopDownMenu_Center);
			break;
		case ANIM_REFLECT:
			mWindow.setAnimationStyle((onTop) ? R.style.Animations_PopUpMenu_Reflect : R.style.Animations_PopDownMenu_Reflect);
			break;
		}
		mWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, poloha[0], poloha[1]);
	}
}
