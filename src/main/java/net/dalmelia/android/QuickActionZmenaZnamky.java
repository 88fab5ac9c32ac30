/*
 * Shows a popup for one student's grade. It reads the grade's date, weight level, colour, letter
 * and description through A_AssessmentDbAdapter, fills the fixed date and weight views, and lists
 * the added action items beneath them. Callers build it with a constructor, optionally call
 * addTlacitkoDate, call addActionItem for each entry, and then call show, which loads the data and
 * places the window around the anchor view. Pressing the weight button cycles the shared
 * STUPEN_VAHY, BARVA, LETTER and DESCRIPTION fields through the weight rows and recolours the item
 * titles. Item and date-button clicks go to listeners, which read the chosen state back through
 * the getters and can change the date with setDatum.
 */
package net.dalmelia.android;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import cz.jalrivik.vascak.assessment.A_AssessmentDbAdapter;
import cz.jalrivik.vascak.assessment.GlobalniData;
import cz.jalrivik.vascak.assessment.R;
import cz.jalrivik.vascak.assessment.utility.UtilityDatum;

import java.util.ArrayList;
import java.util.List;

/**
 * QuickAction dialog for changing a grade, shows date, weight and action list as icon and text in a vertical layout.
 */
public class QuickActionZmenaZnamky extends PopupWindows implements PopupWindow.OnDismissListener {
	private ScrollView		mScroller;
	private ViewGroup		mTrack;
	private OnActionButtonClickListener	mButtonClickListener;
	private OnActionItemClickListener	mItemClickListener;
	private OnDismissListener			mDismissListener;

	private View					mRootView;
	/**
	 * Set by show and only returned by the getters, so a listener can tell which grade the popup
	 * was opened for; STUPEN_VAHY and BARVA also change each time the weight button is pressed.
	 */
	private int ID_ZAKA, I, J, ORDER, TYP_ZNAMKOVANI, STUPEN_VAHY, BARVA;
	private String LETTER, DESCRIPTION;
	
	private LayoutInflater			mInflater;
	private Context					context;

	private List<ActionItemVahy>		actionItems	= new ArrayList<ActionItemVahy>();

	/**
	 * Set when a non-sticky item closes the popup, so onDismiss does not also report a plain
	 * dismissal; show resets it for each showing.
	 */
	private boolean					mDidAction;

	/**
	 * mChildPos is the index the next item gets in actionItems and in click callbacks; mInsertPos
	 * is the child index in mTrack where that item's view goes, after the fixed rows of the
	 * layout.
	 */
	private int						mChildPos;
	private int						mInsertPos;
	private int						mAnimStyle;
	/**
	 * Measured on the first show and reused by later ones, so the horizontal placement keeps the
	 * first measured width.
	 */
	private int						rootWidth	= 0;
	/**
	 * Date text as read by show or given to setDatum; it is empty when the grade row is missing or
	 * has no date.
	 */
	private String DATUM;
	
	private LinearLayout lajoutMezera;
	private TextView textViewDay, textViewDate, textViewTime;

	public static final int			ANIM_GROW_FROM_LEFT		= 1;
	public static final int			ANIM_GROW_FROM_RIGHT	= 2;
	public static final int			ANIM_GROW_FROM_CENTER	= 3;
	public static final int			ANIM_REFLECT			= 4;
	public static final int			ANIM_AUTO				= 5;

	/**
	 * Constructor with grading type, weight, color, letter and description
	 * 
	 * @param context  Context
	 */
	public QuickActionZmenaZnamky(Context context, int typ_znamkovani, int stupen_vahy, int barva,
			String letter, String description) {
		super(context);
		this.context = context;
		TYP_ZNAMKOVANI = typ_znamkovani;
		STUPEN_VAHY = stupen_vahy;
		BARVA = barva;
		LETTER = letter;
		DESCRIPTION = description;
		
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		this.setRootViewId(R.layout.popup_vertical_zmena_znamky);

		mAnimStyle = ANIM_AUTO;
		mChildPos = 0;
		// mInsertPos starts at 0, so items go in at child index 2 of the track, or at index 3 once
		// addTlacitkoDate has run.
		mInsertPos++;
		mInsertPos++;
	}

	/**
	 * Constructor with default values
	 * 
	 * @param context   Context
	 */
	public QuickActionZmenaZnamky(Context context) {
		this(context, 0, 0, Color.BLACK, "1", "");
	}

	
	/**
	 * Get action item at an index
	 * 
	 * @param index  Index of item (position from callback)
	 * 
	 * @return  Action Item at the position
	 */
	public ActionItemVahy getActionItem(int index) {
		return actionItems.get(index);
	}
	
	/**
	 * Set root view.
	 * 
	 * @param id Layout resource id
	 */
	public void setRootViewId(int id) {
		// The layout is inflated without a parent, so the explicit WRAP_CONTENT params below give
		// the root its size; the layout must contain tracks, scroller and mezera or the later
		// casts and calls fail.
		mRootView	= (ViewGroup) mInflater.inflate(id, null);
		mTrack		= (ViewGroup) mRootView.findViewById(R.id.tracks);
		mScroller	= (ScrollView) mRootView.findViewById(R.id.scroller);
		
		lajoutMezera = (LinearLayout) mRootView.findViewById(R.id.mezera);

		mRootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		setContentView(mRootView);
	}
	
	/**
	 * Set animation style
	 * 
	 * @param mAnimStyle animation style, default is set to ANIM_AUTO
	 */
	public void setAnimStyle(int mAnimStyle) {
		this.mAnimStyle = mAnimStyle;
	}
			
	/**
	 * Set listener for action item click. 
	 * 
	 * @param listener
	 */
	public void setOnActionItemClickListener(OnActionItemClickListener listener) {
		mItemClickListener = listener;
	}

	/**
	 * Set listener for date button click.
	 * 
	 * @param listener
	 */
	public void setOnActionButtonClickListener(OnActionButtonClickListener listener) {
		mButtonClickListener = listener;
	}

	/**
	 * Applies BARVA to the title TextView (child 1) of each track child from index 3 up to, but
	 * not including, the last one; with 7 children that is indices 3, 4 and 5. Each of those
	 * children must be a ViewGroup whose second child is a TextView.
	 */
	private void zmenitBarvy() {
		// Zmenit barvy
		int pocet_deti = mTrack.getChildCount();
		// pouze 3, protoze [0] datum, [1] vaha (to uz je), [2] o (to uz je)
		for (int i = 3; i < pocet_deti-1; i++) {
			((TextView) ((ViewGroup) mTrack.getChildAt(i)).getChildAt(1)).setTextColor(
						BARVA);
		}
		
	}
	
	/**
	 * Wires the layout's date button to the button listener and bumps mInsertPos, so it must run
	 * before any addActionItem call or the items land one slot earlier.
	 */
	public void addTlacitkoDate() {
		Button buttonDate = (Button) mRootView.findViewById(R.id.buttonDate);
		buttonDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mButtonClickListener != null) {
					mButtonClickListener.onButtonClick(QuickActionZmenaZnamky.this);
				}
			}
		});
		mInsertPos++;
	}
	
	/**
	 * Add action item
	 * 
	 * @param action  {@link ActionItemVahy}
	 */
	public void addActionItem(ActionItemVahy action) {
		actionItems.add(action);

		String 		title	= action.getTitle();
		Drawable 	icon	= action.getIcon();

		// Each item gets its own inflated row with an icon and a title; a missing icon or title
		// hides that view rather than leaving it empty.
		View 		container		= mInflater.inflate(R.layout.action_item_vertical, null);
		ImageView 	img				= (ImageView) container.findViewById(R.id.iv_icon);
		TextView 	text			= (TextView) container.findViewById(R.id.tv_title);

		if (icon != null) {
			img.setImageDrawable(icon);
		} else {
			img.setVisibility(View.GONE);
		}

		if (title != null) {
			text.setText(title);
			text.setTextColor(BARVA);
		} else {
			text.setVisibility(View.GONE);

		}

		// Captured per item so the click reports this item's index in actionItems, not the
		// counter's value at click time.
		final int 	pos			=  mChildPos;
		final int 	actionId 	=  action.getActionId();
		
		container.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (mItemClickListener != null) {
					mItemClickListener.onItemClick(QuickActionZmenaZnamky.this, pos, actionId);
				}
				
				// Sticky items stay open after the listener runs; others mark the action as done
				// before dismiss, so onDismiss does not forward it.
				if (!getActionItem(pos).isSticky()) {  					
					mDidAction = true;
					
					dismiss();
				}	
			}
		});
		
    	container.setFocusable(true);
    	container.setClickable(true);
		
		// Inserting at mInsertPos rather than appending keeps the items after the fixed rows and
		// before whatever child the layout holds at its end.
		mTrack.addView(container, mInsertPos);
		
		mChildPos++;
		mInsertPos++;
	}
	
	/**
	 * Show quickaction popup. Popup is automatically positioned, on top or bottom of anchor view.
	 * 
	 */
	public void show (View anchor, int id_zaka, int i, int j, int order) {
		// preShow comes from the base class and runs before any view here is filled.
		preShow();

		int 		xPos;
		int			yPos;
		int			mezera;

		ID_ZAKA = id_zaka;
		I = i;
		J = j;
		ORDER = order;
		String datum = "";
		int znamka = 0, vaha = 0, barva = Color.BLACK;
		Button buttonVaha;
		TextView textDescription;
		textViewDay = (TextView) mRootView.findViewById(R.id.textViewDay);
		textViewDate = (TextView) mRootView.findViewById(R.id.textViewDate);
		textViewTime = (TextView) mRootView.findViewById(R.id.textViewTime);
		boolean chyba = false, fail = false;
		String hlaseni = "";
        // The first lookup only needs the date, column 0 of the grade row chosen by
        // GlobalniData.VYBRANE_ZNAMKOVANI, the student id and the order.
        A_AssessmentDbAdapter mDbHelper = new A_AssessmentDbAdapter(context); 
        mDbHelper.open();
        Cursor cursor;
        cursor = mDbHelper.dejZnamkuZaka(GlobalniData.VYBRANE_ZNAMKOVANI, ID_ZAKA, ORDER);
        if (cursor.getCount() > 0) {
        	cursor.moveToFirst();
			datum = cursor.getString(0);
        }
        else {
        	chyba = true;
        }
        cursor.close();
		mDbHelper.close();
		DATUM = datum;
		if (chyba) {
			textViewDay.setText(context.getResources().getString(R.string.error));
			textViewDate.setText("");
			textViewTime.setText("");
		} else if (datum.trim().compareTo("") == 0) {
			// A blank date shows the no_date text cut to its first 7 characters followed by ". ",
			// so a 10-character text is shown as 9 characters.
			hlaseni = context.getResources().getString(R.string.no_date);
			// chci max. 7 znaku a tecku
			if (hlaseni.length() > 7) {
				hlaseni = hlaseni.substring(0,7) + ". ";
			}
			textViewDay.setText(hlaseni);
			textViewDate.setText("");
			textViewTime.setText("");
		}
		else {
			// na 0: day [pondeli], na 1: 01.01.2017 [zkracene datum], na 2: 23:04 [cas]
			String[] result = UtilityDatum.setDatumPole(datum, context).split("#");
			// setDatumPole returns day, date and time joined by '#', so the split must yield at
			// least three parts.
			textViewDay.setText(result[0]);
			textViewDate.setText(result[1]);
			textViewTime.setText(result[2]);
		}
		String letter = "";
		String description = "";

		buttonVaha = (Button) mRootView.findViewById(R.id.buttonVaha);
		textDescription = (TextView) mRootView.findViewById(R.id.textViewDescription);
		mDbHelper.open();
        // The second lookup reads the grade (column 1) and the weight (column 2); the weight level
        // becomes STUPEN_VAHY, the starting point for the weight button's cycling.
        cursor = mDbHelper.dejZnamkuZaka(GlobalniData.VYBRANE_ZNAMKOVANI, id_zaka, order);
        if (cursor.getCount() > 0) {
        	cursor.moveToFirst();
        	datum = cursor.getString(0);
        	znamka = cursor.getInt(1);
        	vaha = cursor.getInt(2);
        	STUPEN_VAHY = vaha;
    		Cursor cursor2 = mDbHelper.dejZnamkuLetterValue(TYP_ZNAMKOVANI, znamka);
        	if (cursor2.getCount() > 0) {
        		cursor2.moveToFirst();
    			letter = cursor2.getString(0);
    		}
        	else {
        		fail = true;
        	}
    		cursor2.close();
    		// The weight row supplies colour, letter and description; its letter replaces the one
    		// from the grade lookup, so the button shows the weight's letter.
    		cursor2 = mDbHelper.dejBarvuVahy(TYP_ZNAMKOVANI, vaha);
        	if (cursor2.getCount() > 0) {
        		cursor2.moveToFirst();
        		barva = cursor2.getInt(1);
        		letter = cursor2.getString(2);
    			description = cursor2.getString(3);
    		}
        	else {
        		fail = true;
        	}
    		cursor2.close();
		}
        else {
        	fail = true;
        }
        cursor.close();
		mDbHelper.close();
		
		// Any missing row shows both weight views as an error in red, and BARVA keeps its
		// constructor value.
		if (fail) {
			buttonVaha.setText(context.getResources().getString(R.string.error));
			buttonVaha.setTextColor(Color.RED);
			textDescription.setText(context.getResources().getString(R.string.error));
			textDescription.setTextColor(Color.RED);
		} else {
			BARVA = barva;
			buttonVaha.setText(letter);
			buttonVaha.setTextColor(barva);
			textDescription.setText(description);
			textDescription.setTextColor(barva);
		}
		zmenitBarvy();
		
		// dalsi stupen vahy, po nejvyssim zpet na prvni
		buttonVaha.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Picks the first row, in cursor order, whose level in column 0 is above
				// STUPEN_VAHY, and wraps to the first row when none is. With levels 1, 2, 3 and a
				// current level of 2 the result is 3, and from 3 it goes back to 1. Colour, letter
				// and description come from columns 2 to 4 of the chosen row.
				int novy_stupen = STUPEN_VAHY;
		        A_AssessmentDbAdapter mDbHelper = new A_AssessmentDbAdapter(context); 
		        mDbHelper.open();
	            Cursor cursor = mDbHelper.dejBarvuVahy(TYP_ZNAMKOVANI);
	            // Without weight rows the error that show set stays.
	            if (cursor.getCount() == 0) {
	            	cursor.close();
	            	mDbHelper.close();
	            	return;
	            }
		    	while (cursor.moveToNext()) {
		    		if (cursor.getInt(0) > STUPEN_VAHY) {
		    			novy_stupen = cursor.getInt(0);
		    			BARVA = cursor.getInt(2);
		    			LETTER = cursor.getString(3);
		    			DESCRIPTION = cursor.getString(4);
		    			break;
		    		}
		        }
		    	if (novy_stupen == STUPEN_VAHY) {
		    		cursor.moveToFirst();
		    		novy_stupen = cursor.getInt(0);
		    		BARVA = cursor.getInt(2);
		    		LETTER = cursor.getString(3);
		    		DESCRIPTION = cursor.getString(4);
		    	}
		        cursor.close();
				mDbHelper.close();
	    		STUPEN_VAHY = novy_stupen;
				buttonVaha.setText(LETTER);
				buttonVaha.setTextColor(BARVA);
				textDescription.setText(DESCRIPTION);
				textDescription.setTextColor(BARVA);
				zmenitBarvy();
			}
		});
		
		// Reset for each showing, so a dismissal is reported unless an item closes this showing.
		mDidAction = false;

		int[] location = new int[2];

		anchor.getLocationOnScreen(location);
		
		int screenWidth = mWindowManager.getDefaultDisplay().getWidth();
		int screenHeight = mWindowManager.getDefaultDisplay().getHeight();
		
		final int xPosition = 4;
		
		Rect anchorRect = new Rect(location[0], location[1], location[0] + anchor.getWidth(), 
			location[1] + anchor.getHeight());
		
		ViewGroup.LayoutParams l = mScroller.getLayoutParams();
		l.height = screenHeight;	// nastavim vysku vnejsiho ScrollView

		mTrack.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		mRootView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		// The track's measured height is the content height used for all vertical placement below.
		int rootHeight 	= mTrack.getMeasuredHeight();

		if (rootWidth == 0) {
			rootWidth 		= mRootView.getMeasuredWidth();
		}

   		// The scroller starts at the content height and is shortened below only when the screen
   		// cannot fit it.
   		l.height = rootHeight;

		boolean onTop = true;	// isNahore
		int mezeraY = 0;
		LinearLayout.LayoutParams okraj = new LinearLayout.LayoutParams(
        		LinearLayout.LayoutParams.MATCH_PARENT ,
        		LinearLayout.LayoutParams.WRAP_CONTENT);
		
		// Example: screen height 1000, anchor top 800, anchor height 100 and content height 300
		// give 800 + 300 + 50 = 1150 > 1000. The anchor is in the lower half, so onTop becomes
		// false, 350 fits above 800, and mezeraY = 800 - 300 = 500.
		if ((anchorRect.top + rootHeight + (anchor.getHeight()/2)) > 
				screenHeight) {		// kdyz nema na mobilu misto tak to umisti nahoru a zkrati seznam
				if (anchorRect.top > (screenHeight / 2)) {
					onTop = false;
					// kdyz je soucet vysky zobrazeni a okraje vetsi nez zobrazovane misto, tak u ScrollView nastavim vysku nadpraviti
					if ((rootHeight + (anchor.getHeight()/2)) > anchorRect.top) {
						l.height = anchorRect.top;
						mezeraY = 0;
					}
					else	
						mezeraY = anchorRect.top - rootHeight;
				} else { 
					onTop = true;
					// In the upper half the popup opens downward from the anchor's middle, so the
					// scroller height is cut to the space left below that point.
					l.height = screenHeight - anchorRect.top - (anchor.getHeight()/2); 
				}
		}
		
		// Example: screen width 720, anchor left 600, anchor width 80 and popup width 200 give 600
		// + 200 + 40 = 840 > 720, so xPos = 600 - 200 + 40 + 4 = 444 and the popup extends left of
		// the anchor's centre.
		if ((anchorRect.left + rootWidth + (anchor.getWidth())/2) > screenWidth) {

			xPos = (anchorRect.left - rootWidth + (anchor.getWidth()/2) + xPosition );
			
			// The four backgrounds pair left or right growth with downward or upward placement;
			// the bottom spacer is 16 density-scaled pixels when opening downward and 24
			// otherwise.
			if (onTop) {
				mScroller.setBackgroundResource(R.drawable.popup_inline2);
				yPos = anchorRect.top + (anchor.getHeight()/2);
				mezera = (int) (16 * GlobalniData.SCALE_DENSITY);
			} else {
				mScroller.setBackgroundResource(R.drawable.popup_inline3);
				// With the vertical example above, yPos = 500 + 10 + 50 = 560.
				yPos = mezeraY + 10 + (anchor.getHeight()/2);
				mezera = (int) (24 * GlobalniData.SCALE_DENSITY);
			}
		} else {		

			xPos = (anchorRect.left + (anchor.getWidth()/2) - xPosition);

			if (onTop) {
				mScroller.setBackgroundResource(R.drawable.popup_inline1);
				yPos = anchorRect.top + (anchor.getHeight()/2);
				mezera = (int) (16 * GlobalniData.SCALE_DENSITY);
			} else {
				mScroller.setBackgroundResource(R.drawable.popup_inline4);
				yPos = mezeraY + 10 + (anchor.getHeight()/2);
				mezera = (int) (24 * GlobalniData.SCALE_DENSITY);
			}
		}
		
		okraj.setMargins(0, 0, 0, mezera);	// bottom
		lajoutMezera.setLayoutParams(okraj);

		setAnimationStyle(screenWidth, anchorRect.centerX(), onTop);

		mWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, xPos, yPos);		// umistim na vypoctene souradnice
	}
	
	/**
	 * Set animation style
	 * 
	 * @param screenWidth screen width
	 * @param requestedX distance from left edge
	 * @param onTop flag to indicate where the popup should be displayed. Set TRUE if displayed on top of anchor view
	 * 		  and vice versa
	 */
	private void setAnimationStyle(int screenWidth, int requestedX, boolean onTop) {
		// Only the four explicit styles set an animation here; ANIM_AUTO, the default, and any
		// other value leave the window's current style unchanged.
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
	}

	public int getOrder() {
		return ORDER;
	}
	
	public int getId_Zaka() {
		return ID_ZAKA;
	}
	
	public int getI() {
		return I;
	}
	
	public int getJ() {
		return J;
	}
	
	/**
	 * Current weight level, changed by each press of the weight button, so a listener reads the
	 * level the user last picked.
	 */
	public int getStupenVahy() {
		return STUPEN_VAHY;
	}
	
	/** 
	 * Set listener on window dismissed. 
	 * 
	 * @param listener
	 */
	public void setOnDismissListener(QuickActionZmenaZnamky.OnDismissListener listener) {
		// Registers this object as the window's own dismiss callback, so onDismiss below can
		// filter dismissals before forwarding them.
		setOnDismissListener(this);
		
		mDismissListener = listener;
	}
	
	@Override
	public void onDismiss() {
		// Forwards only dismissals that no non-sticky item caused.
		if (!mDidAction && mDismissListener != null) {
			mDismissListener.onDismiss();
		}
	}
	
	/**
	 * Listener for item click
	 *
	 */
	public interface OnActionItemClickListener {
		public abstract void onItemClick(QuickActionZmenaZnamky source, int pos, int actionId);
	}

	/**
	 * Listener for date button click
	 *
	 */
	public interface OnActionButtonClickListener {
		public abstract void onButtonClick(QuickActionZmenaZnamky source);
	}
	/**
	 * Listener for window dismiss
	 * 
	 */
	public interface OnDismissListener {
		public abstract void onDismiss();
	}

	public String getDatum() {
		return DATUM;
	}
	
	/**
	 * Must follow show, which looks up the three date views; it renders the new date the same way
	 * show does and does not write it to the database.
	 */
	public void setDatum(String datum) {
		DATUM = datum;
		if (datum.trim().compareTo("") == 0) {
			String hlaseni = context.getResources().getString(R.string.no_date);
			// chci max. 7 znaku a tecku
			if (hlaseni.length() > 7) {
				hlaseni = hlaseni.substring(0,7) + ". ";
			}
			textViewDay.setText(hlaseni);
			textViewDate.setText("");
			textViewTime.setText("");
		}
		else {
			// na 0: day [pondeli], na 1: 01.01.2017 [zkracene datum], na 2: 23:04 [cas]
			String[] result = UtilityDatum.setDatumPole(datum, context).split("#");
			textViewDay.setText(result[0]);
			textViewDate.setText(result[1]);
			textViewTime.setText(result[2]);
		}
	}
}
