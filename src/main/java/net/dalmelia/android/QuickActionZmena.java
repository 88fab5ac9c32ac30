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
 * Popup window ve specialnim tvaru a oznamkovani, z action_item
 */

public class QuickActionZmena extends PopupWindows implements PopupWindow.OnDismissListener {
	private View mRootView;
	private ViewGroup mTrack;
	private int TYP_ZNAMKOVANI;
	private Context context;
	private ScrollView mScroller;
	private LinearLayout lajoutMezera;
	private OnActionItemClickListener mItemClickListener;
	private OnDismissListener mDismissListener;
	
	private List<ActionItemZmena> actionItems = new ArrayList<ActionItemZmena>();
	
	private boolean mDidAction;
	
	private int mChildPos;
	private int mInsertPos;
	private int mAnimStyle;
	private int rootWidth=0;
	
	private LayoutInflater mInflater;

	public static final int ANIM_GROW_FROM_LEFT = 1;
	public static final int ANIM_GROW_FROM_RIGHT = 2;
	public static final int ANIM_GROW_FROM_CENTER = 3;
	public static final int ANIM_REFLECT = 4;
	public static final int ANIM_AUTO = 5;
	
	private int ID_ZAKA;
	private int radek;
	private int sloupec;
	private int ORDER;
	
	/**
	 * Constructor
	 * 
	 * @param context Context
	 * @param typ_znamkovani 
	 */
	public QuickActionZmena(Context context, int typ_znamkovani) {
		super(context);
		this.context = context;
		TYP_ZNAMKOVANI = typ_znamkovani;
		mInflater 	= (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		setRootViewId(R.layout.popup_vertical_zmena);
		mAnimStyle  = ANIM_AUTO;
		mChildPos  = 0;
	}
	
	public QuickActionZmena(Context context) {
		this(context, 0);
	}

	/**
	 * Get action item at an index
	 * 
	 * @param index Index of item (position from callback)
	 * 
	 * @return  Action Item at the position
	 */
	public ActionItemZmena getActionItem(int index) {
		return actionItems.get(index);
	}
	
	/**
	 * Set root view.
	 * 
	 * @param id Layout resource id
	 */
	public void setRootViewId(int id) {
		// Items already added stay in actionItems and the counters keep their values, so call this
		// before addActionItem.
		mRootView		= (ViewGroup) mInflater.inflate(id, null);
		mTrack			= (ViewGroup) mRootView.findViewById(R.id.tracks);
		mScroller		= (ScrollView) mRootView.findViewById(R.id.scroller);
		lajoutMezera 	= (LinearLayout) mRootView.findViewById(R.id.mezera);
		

		//ve vertical layoutu je root (zdola): ScrollView zobrazeny v popup window, tracks (vsechny views popup window)
		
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
	 * Set listener on an item.
	 * 
	 * @param listener OnActionItemClickListener
	 */
	public void setOnActionItemClickListener(OnActionItemClickListener listener) {
		mItemClickListener = listener;
	}
	
	/**
	 * Add action item
	 * 
	 * @param action  {@link ActionItemZmena}
	 */
	public void addActionItem(ActionItemZmena action) {
		actionItems.add(action);
		
		String title 	= action.getTitle();
		Drawable icon 	= action.getIcon();
		
		View container				= mInflater.inflate(R.layout.action_item_vertical, null);
		ImageView img 				= (ImageView) container.findViewById(R.id.iv_icon);
		TextView text 				= (TextView) container.findViewById(R.id.tv_title);
		
		if (icon != null) {
			img.setImageDrawable(icon);
		} else {
			img.setVisibility(View.GONE);
		}
		
		if (title != null) {
			text.setText(title);	
		} else {
			text.setVisibility(View.GONE);
		}
		
		text.setTextColor(Color.BLACK);
		
		// Captured at add time. The click handler uses it as an index into actionItems, so list
		// order and child order must stay in step.
		final int pos 			= mChildPos;
		final int actionId 		= action.getActionId();
		
		container.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mItemClickListener != null) {
					mItemClickListener.onItemClick(QuickActionZmena.this, pos, actionId);
				}
				
				// Sticky items keep the popup open. For other items mDidAction is set before
				// dismiss(), so onDismiss() skips the dismiss listener.
				if (!getActionItem(pos).isSticky()) {  
					mDidAction = true;
					
					dismiss();
				}
			}
		});
		
		container.setFocusable(true);
		container.setClickable(true);
		
		// Items go in at indices 0, 1, 2 and so on, so they keep their add order and come before
		// any children the layout already places in tracks.
		mTrack.addView(container, mInsertPos);

		mChildPos++;
		mInsertPos++;
	}
	
	/**
	 * Show popup mWindows
	 * 
	 * @param anchor The view on which the popup window will be appeared
	 * @param id_zaka
	 * @param radek
	 * @param sloupec
	 * @param order 
	 */
	public void show (View anchor, final int id_zaka, final int radek, final int sloupec, final int order) {
		
		preShow();
		
		ID_ZAKA = id_zaka;
		this.radek = radek;
		this.sloupec = sloupec;
		ORDER = order;

		//vlastni obsahovy kod
		String datum="", letter2="", description="";
		float hodnota_znamky=0;
		int hodnota_vahy=0, barva=Color.BLACK; 
		String letterVaha="";
		// Set when the grade row, its letter/value row or its weight row is missing. Any one of
		// these turns all four fields into error text.
		boolean chyba=false;
		
		A_AssessmentDbAdapter mDbHelper 	= new A_AssessmentDbAdapter(context);  
		mDbHelper.open();

		Cursor cursor ;
		cursor 	= mDbHelper.dejZnamkuZaka(GlobalniData.VYBRANE_ZNAMKOVANI, id_zaka,order);
		if (cursor.getCount()>0)
		{
			cursor.moveToFirst();
			datum=cursor.getString(0);
			int znamka = cursor.getInt(1);
			int vaha = cursor.getInt(2);

			// The grade row is read with GlobalniData.VYBRANE_ZNAMKOVANI, while its letter, value
			// and weight lookups use TYP_ZNAMKOVANI, which is 0 with the one-argument constructor.
			Cursor cursor2 	= mDbHelper.dejZnamkuLetterValue(TYP_ZNAMKOVANI, znamka);
			if (cursor2.getCount()>0)
			{
				cursor2.moveToFirst();
				letter2=cursor2.getString(0);
				hodnota_znamky=cursor2.getFloat(1);
			} else chyba = true;
			cursor2.close();
		
			cursor2 = mDbHelper.dejBarvuVahy(TYP_ZNAMKOVANI, vaha);
			if (cursor2.getCount()>0)
			{	
				cursor2.moveToFirst();
				hodnota_vahy = cursor2.getInt(0);
				barva = cursor2.getInt(1);
				letterVaha = cursor2.getString(2);
				description = cursor2.getString(3);
			} else chyba=true;
			cursor2.close();
		} else chyba=true;
		
		// Closed even when the grade lookup found no row; the adapter is closed before any view is
		// touched.
		cursor.close();
		mDbHelper.close();
		
		TextView textViewZnamka1 = (TextView) mRootView.findViewById(R.id.textViewZnamka1);
		TextView textViewZnamka2= (TextView) mRootView.findViewById(R.id.textViewZnamka2);

		TextView textViewVaha1 = (TextView) mRootView.findViewById(R.id.textViewVaha1);
		TextView textViewVaha2= (TextView) mRootView.findViewById(R.id.textViewVaha2);
		
		TextView textViewDescription= (TextView) mRootView.findViewById(R.id.textViewDescription);
		TextView textViewDatum= (TextView) mRootView.findViewById(R.id.textViewDatum);
		
		textViewZnamka1.setText(context.getResources().getString(R.string.grade)+":");
		textViewVaha1.setText(context.getResources().getString(R.string.weight)+":");
		
		if (chyba)
		{	
			textViewZnamka2.setText(context.getResources().getString(R.string.error));
			textViewZnamka2.setTextColor(Color.RED);
			textViewVaha2.setText(context.getResources().getString(R.string.error));
			textViewVaha2.setTextColor(Color.RED);
			textViewDescription.setText(context.getResources().getString(R.string.error));
			textViewDatum.setText(context.getResources().getString(R.string.error));
		}	
		else
		{
			// Letter "B" with value 1.5 gives "B / 1.5 ".
			textViewZnamka2.setText(letter2+" / "+String.valueOf(hodnota_znamky)+" ");
			// The grade text takes its colour from the weight lookup, not from the grade lookup.
			textViewZnamka2.setTextColor(barva);
			// The letter is shown only when it is non-blank and differs from the numeric weight.
			// Letter "A" with weight 3 gives "A / 3 ", and letter "3" with weight 3 gives "3 ".
			if (letterVaha.trim().compareTo("")!=0 && letterVaha.trim().compareTo(String.valueOf(hodnota_vahy))!=0 )
				textViewVaha2.setText(letterVaha+" / "+String.valueOf(hodnota_vahy)+" ");
			else textViewVaha2.setText(String.valueOf(hodnota_vahy)+" ");
			textViewVaha2.setTextColor(barva);
			textViewDescription.setText(description);
			textViewDatum.setText(UtilityDatum.setDatum(datum, context,false));
		}
		//vlastni obsahovy kod - end
		
		mDidAction 		= false;
		
		final int[] anchorLocation 	= new int[2];
		anchor.getLocationOnScreen(anchorLocation);
		
		int xPos, yPos;
		final int rootHeight;

		//ziskani velikost displeje 
		int screenWidth = mWindowManager.getDefaultDisplay().getWidth();
		int screenHeight = mWindowManager.getDefaultDisplay().getHeight();

		final Rect anchorRect = new Rect(anchorLocation[0], anchorLocation[1], anchorLocation[0]	+ anchor.getWidth(), anchorLocation[1]+ anchor.getHeight());
		
		//vypocet vysky, sirky a umisteni podokna v levo 
		ViewGroup.LayoutParams l = mScroller.getLayoutParams();
		// Temporary value before measuring; it is replaced by rootHeight and then possibly cut
		// further below.
		l.height = screenHeight;

		mTrack.measure(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		mRootView.measure(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);

		// Fixed height of 270 units scaled by density; a SCALE_DENSITY of 2.0 gives 540 px.
		rootHeight = (int) (270 * GlobalniData.SCALE_DENSITY);
		// Measured only on the first show. Later shows reuse that width even if the content
		// changes.
		if (rootWidth==0) rootWidth = mRootView.getMeasuredWidth();
		
		l.height = rootHeight;
		
		// True means the popup starts at the anchor's vertical middle and grows downward; false
		// means it is placed above the anchor.
		boolean onTop = true;
		int posunX = 4;
		int mezera=0, mezeraY=0; 
		LinearLayout.LayoutParams okraj = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// The popup would run past the bottom edge. If the anchor sits in the lower half, the
		// popup goes above it; otherwise it stays below, with its height cut to the space left
		// under the anchor's middle. For example, with screenHeight 1280, top 900, rootHeight 540
		// and anchor height 100: 900+540+50=1490 > 1280 and 900 > 640, so it goes above with
		// mezeraY = 360 and yPos = 360+10+50 = 420.
		if (anchorRect.top+rootHeight+anchor.getHeight()/2>screenHeight)
		{
			if (anchorRect.top>screenHeight/2) 
			{
				onTop=false; //vyssi polovina
				if (anchor.getHeight()/2+rootHeight>anchorRect.top) // pro posun nahoru musi byt na hornym okraji pridan rozdil mezi padding popup window
				{
					l.height=anchorRect.top; // v pripade, ze nestaci vyska, okno popup window se zmensi
					mezeraY=0;
				}
				else  
				{
					mezeraY=anchorRect.top-rootHeight;
				}
				
			}
			else{
				onTop=true; // nizsi polovina
				l.height=screenHeight-anchorRect.top-anchor.getHeight()/2; // na Spodnim okraji pridan rozdil mezi padding popup window a spodmim okrajem
			}
		}
		
		// Not enough room to the right of the anchor's centre, so the popup extends left and its
		// right edge sits near the anchor centre. Each quadrant gets its own background drawable.
		if (anchorRect.left+rootWidth+anchor.getWidth()/2>screenWidth) //zobrazi se vpravo
		{
			if (onTop) 
			{
				mScroller.setBackgroundResource(R.drawable.popup_inline2);
				yPos	= anchorRect.top+anchor.getHeight()/2; // title // onTop
			}
			else{
				mScroller.setBackgroundResource(R.drawable.popup_inline3);
				yPos	= mezeraY+10+anchor.getHeight()/2; // title - top up (malo odstupnut) + paping okraje QA; 
			}
			
			// The frame's tip ends up 4 px to the right of the anchor centre.
			xPos	= anchorRect.left-rootWidth+anchor.getWidth()/2+posunX; // title // right // spicka ramecku posunuta vpravo o 4px
		}
		else // zobrazi se vlevo
		{
				if (onTop) 
				{
					mScroller.setBackgroundResource(R.drawable.popup_inline1);
					yPos	= anchorRect.top + anchor.getHeight()/2; // onTop
				}
				else
				{
					mScroller.setBackgroundResource(R.drawable.popup_inline4);
					yPos	= mezeraY+10+anchor.getHeight()/2; 
				}
				// The frame's tip ends up 4 px to the left of the anchor centre.
				xPos	= anchorRect.left+anchor.getWidth()/2 - posunX; // spicka ramecku je o x bodu oddsazena vlevo
		}
		
		okraj.setMargins(0, 0, 0, mezera);
		lajoutMezera.setLayoutParams(okraj);

		setAnimationStyle(screenWidth, anchorRect.centerX(), onTop); 
		mWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, xPos, yPos);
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
		// ANIM_AUTO, the default, matches no case, so the window's animation style is left as it
		// was.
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
	
	/**
	 * @return the ORDER
	 */
	public int getOrder() {
		return ORDER;
	}
	
	public int getId_Zaka() {
		return ID_ZAKA;
	}
	
	
	/**
	 * @return radek
	 */
	public int getI() {
		return radek;
	}

	/**
	 * @return sloupec
	 */
	public int getJ() {
		return sloupec;
	}

	/**
	 * Set listener on window dismissed.
	 * 
	 * @param listener
	 */
	public void setOnDismissListener(QuickActionZmena.OnDismissListener listener) {
		// Passing this selects the PopupWindow.OnDismissListener overload, so window dismissal
		// reaches onDismiss() below.
		setOnDismissListener(this);
		mDismissListener = listener;
	}

	@Override
	public void onDismiss() {
		// The dismiss listener fires only when the popup closes without a non-sticky item having
		// been clicked.
		if (!mDidAction && mDismissListener != null) {
			mDismissListener.onDismiss();
		}
	}
	
	/**
	 * Listener for item click
	 *
	 */
	public interface OnActionItemClickListener {
		public abstract void onItemClick(QuickActionZmena source, int pos, int actionId);
	}
	
	/**
	 * Listener for window dismiss
	 * 
	 */
	public interface OnDismissListener {
		public abstract void onDismiss();
	}
}
