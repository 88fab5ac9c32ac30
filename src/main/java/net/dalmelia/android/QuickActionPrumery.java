/*
 * Popup that shows an average value together with the weight, colour, description and date looked
 * up for it, placed next to an anchor view. The constructor inflates the layout and stores the
 * grading type. show queries the database adapter for the row matching that grading type and
 * weight, fills the text views, then picks the position, scroller height and background drawable
 * from the anchor's screen rectangle before showing the window. Items added with addActionItem are
 * inflated into the track and report clicks by position and id. A dismissal reaches the dismiss
 * listener only if no non-sticky item caused it.
 */
package net.dalmelia.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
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
import cz.jalrivik.vascak.assessment.utility.UtilityCisla;
import cz.jalrivik.vascak.assessment.utility.UtilityDatum;

import java.util.ArrayList;
import java.util.List;

/**
 * Popup window showing the average, its weight, description and date next to an anchor view.
 * 
 */

public class QuickActionPrumery extends PopupWindows implements PopupWindow.OnDismissListener {
    private View mRootView;
    private LayoutInflater mInflater;
    private ViewGroup mTrack;
    private ScrollView mScroller;
    private OnActionItemClickListener mItemClickListener;
    private OnDismissListener mDismissListener;

    /**
     * Kept in insertion order, so an item's index equals the pos passed to the click listener.
     */
    private List<ActionItemPrumery> actionItems = new ArrayList<ActionItemPrumery>();
    
    /**
     * Set when a non-sticky item click dismisses the popup so that onDismiss skips the dismiss
     * listener; reset on every show.
     */
    private boolean mDidAction;
    
    /**
     * Both counters grow by one per added item: mChildPos indexes actionItems, and mInsertPos is
     * where the view goes in mTrack.
     */
    private int mChildPos;
    private int mInsertPos;
    /**
     * Popup width, measured on the first show and reused by later ones.
     */
    private int rootWidth = 0;
    private int mAnimStyle;
    
    private Context context;
	private LinearLayout lajoutMezera;
	private int TYP_ZNAMKOVANI;
    
    public static final int ANIM_GROW_FROM_LEFT = 1;
    public static final int ANIM_GROW_FROM_RIGHT = 2;
    public static final int ANIM_GROW_FROM_CENTER = 3;
    public static final int ANIM_REFLECT = 4;
    public static final int ANIM_AUTO = 5;
 
    /**
     * Constructor with default grading type
     * 
     * @param context  Context
     */
    public QuickActionPrumery(Context context) {
        this(context, 0);
    }
 
    /**
     * Constructor with grading type
     * 
     * @param context        Context
     * @param typ_znamkovani Grading type used to look up the weight
     */
    public QuickActionPrumery(Context context, int typ_znamkovani) {
        super(context);
        this.context = context;
        this.TYP_ZNAMKOVANI = typ_znamkovani;
        mInflater   = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Must follow the mInflater assignment, because setRootViewId inflates with it.
        setRootViewId(R.layout.popup_vertical_prumery); //Pick right resource 
        mAnimStyle  = ANIM_AUTO;
        mChildPos   = 0; 
    }

    public ActionItemPrumery getActionItem(int index) {
    	return actionItems.get(index); 
    }
    
    /**
     * Set root view.
     * 
     * @param id Layout resource id
     */
    public void setRootViewId(int id) { 
        // Inflating with a null parent drops the XML root layout params, so WRAP_CONTENT params
        // are set explicitly below.
        mRootView   = (ViewGroup) mInflater.inflate(id, null); 
        mTrack      = (ViewGroup) mRootView.findViewById(R.id.tracks); 
        mScroller       = (ScrollView)  mRootView.findViewById(R.id.scroller); 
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
     * Set listener on an action item clicked
     * 
     * @param listener  Listener
     */
    public void setOnActionItemClickListener(OnActionItemClickListener listener) {
        mItemClickListener = listener;
    }
 
    
    
    /**
     * Add action item
     * 
     * @param action  {@link ActionItemPrumery}
     */
    public void addActionItem(ActionItemPrumery action) {
        actionItems.add(action);
        
        String title    = action.getTitle();
        Drawable icon   = action.getIcon();
        
        final View container    =  mInflater.inflate(R.layout.action_item_vertical, null);
 
        ImageView img            = (ImageView) container.findViewById(R.id.iv_icon);
        TextView text          = (TextView) container.findViewById(R.id.tv_title);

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
        
        // Captured per item so each listener reports its own position, e.g. the third item added
        // gets pos 2.
        final int pos       =  mChildPos;
        final int actionId  =  action.getActionId();

        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(QuickActionPrumery.this, pos, actionId);
                }
                
                // A sticky item leaves the popup open after its click.
                if (!getActionItem(pos).isSticky()) {
                    mDidAction = true;
                    dismiss();
                }
            }
        });

        container.setFocusable(true);
        container.setClickable(true);
        
        
        mTrack.addView(container, mInsertPos);
        
        mChildPos++;
        mInsertPos++;
    }

    public void show(View anchor, float prumer, String datum, int vaha) {
        preShow();
        
        String letterVaha = ""; 
        int hodnota_vahy = 0;
        int barva = Color.BLACK;
        String description = "";
        boolean chyba = false;
         
		// A database connection is opened and closed on every show.
		A_AssessmentDbAdapter mDbHelper = new A_AssessmentDbAdapter(context);
		mDbHelper.open();
        Cursor cursor = mDbHelper.dejBarvuVahy(TYP_ZNAMKOVANI, vaha);
		// An empty result marks an error; otherwise the first row is read as weight value, colour,
		// letter and description in that column order.
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			hodnota_vahy = cursor.getInt(0); 
			barva = cursor.getInt(1); 
			letterVaha = cursor.getString(2); 
			description = cursor.getString(3);
		} else {
			chyba = true; 
		}
		cursor.close();
		mDbHelper.close();
		
		
		TextView textViewPrumer1 = (TextView) mRootView.findViewById(R.id.textViewPrumer1);
		TextView textViewPrumer2 = (TextView) mRootView.findViewById(R.id.textViewPrumer2);
		TextView textViewVaha1 = (TextView) mRootView.findViewById(R.id.textViewVaha1);
		TextView textViewVaha2 = (TextView) mRootView.findViewById(R.id.textViewVaha2);
		TextView textViewDescription = (TextView) mRootView.findViewById(R.id.textViewDescription);
		TextView textViewDatum = (TextView) mRootView.findViewById(R.id.textViewDatum);

		
		textViewPrumer1.setText(this.context.getResources().getString(R.string.average) + ":"); 
		textViewVaha1.setText(this.context.getResources().getString(R.string.weight) + ":"); 
		
		// In the error state the weight, description and date show the error string, and the
		// average text is coloured red.
		if (chyba) {
			textViewPrumer2.setTextColor(Color.RED);
			textViewVaha2.setText(this.context.getResources().getString(R.string.error));
			textViewVaha2.setTextColor(Color.RED);
			textViewDescription.setText(this.context.getResources().getString(R.string.error));
			textViewDatum.setText(this.context.getResources().getString(R.string.error));
		} else {
            
			SharedPreferences prefType = PreferenceManager.getDefaultSharedPreferences(context);
			// The number of decimal places comes from default shared preferences, falling back to
			// 2.
			int pocet_desetin = prefType.getInt("number_of_decimal_places", 2);
	 
			textViewPrumer2.setText(UtilityCisla.pocetDesetin(prumer, pocet_desetin) + " ");
			textViewPrumer2.setTextColor(barva);
			
			// The letter appears with the number only if it is non-blank and differs from it, e.g.
			// letter "A" with weight 3 gives "A / 3 ", while letter "3" with weight 3 gives just
			// "3 ".
			if (letterVaha.trim().compareTo("") != 0 && letterVaha.trim().compareTo(String.valueOf(hodnota_vahy)) != 0) {
				textViewVaha2.setText(letterVaha +" / "+String.valueOf(hodnota_vahy) + " ");
			} else {
				textViewVaha2.setText(String.valueOf(hodnota_vahy) + " ");
			}
			textViewVaha2.setTextColor(barva);
			
			textViewDescription.setText(description);
			
			textViewDatum.setText(UtilityDatum.setDatum(datum, this.context, true));
		}
        
        mDidAction  = false;
        
        int[] location    = new int[2];
        anchor.getLocationOnScreen(location); 

        Rect anchorRect     = new Rect(location[0], location[1], location[0] + anchor.getWidth(), location[1] + anchor.getHeight());
        
        int screenWidth     = mWindowManager.getDefaultDisplay().getWidth();
        int screenHeight    = mWindowManager.getDefaultDisplay().getHeight();
        
        ViewGroup.LayoutParams my_layout_params = mScroller.getLayoutParams();
        // The scroller is set to screen height for measuring, then replaced by the fixed height
        // below.
        my_layout_params.height = screenHeight;
        
        mTrack.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mRootView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        
        // Fixed height of 145 scaled by GlobalniData.SCALE_DENSITY, e.g. 290 px at 2.0.
        int rootHeight      = (int) (145.0f * GlobalniData.SCALE_DENSITY);
        
        
        if (rootWidth == 0) { 
            rootWidth       = mRootView.getMeasuredWidth();
        }
        
        my_layout_params.height = rootHeight;
        

        int yPos        = 0;
        int xPos = 0;
        int posunX = 4;
        int mezeraY = 0;
        int mezera = 0;
        boolean onTop = true;
        LinearLayout.LayoutParams okraj = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
        
        // posun nahoru a trosicku do prava
        if ((rootHeight + anchorRect.top + anchor.getHeight()/2 ) > screenHeight) {
        	// Vertical placement changes only when the popup overflows the screen measured from
        	// the anchor's middle, e.g. screen 1280, height 290, anchor top 1100 and height 100:
        	// 290+1100+50 = 1440 > 1280 and the top lies in the lower half, so onTop is false,
        	// mezeraY = 1100-290 = 810 and yPos = 810+10+50 = 870.
        	if (anchorRect.top > screenHeight / 2) {
        		onTop = false;
        		// je moc malo miesta cela vysku, tak nejak to zalomujeme
        		if (rootHeight + anchor.getHeight()/2 > anchorRect.top) {
        			// mozem len posunuc nahor teda asi budu skrolovat
        			my_layout_params.height = anchorRect.top;
        			// If the popup plus half the anchor is taller than the space above the anchor,
        			// the scroller is cut to the anchor's top and the offset starts at 0.
        			mezeraY = 0;
        		} else {
        			mezeraY = anchorRect.top - rootHeight;
        		}
        	} else {
        		onTop = true;
        		// For an anchor in the upper half, the scroller shrinks to the space below the
        		// anchor's middle.
        		my_layout_params.height = screenHeight - anchorRect.top - anchor.getHeight()/2;
        	}
        }
 
        // posun nahoru a trosicku do prava
        if ((rootWidth + anchorRect.left + anchor.getWidth()/2) > screenWidth) {
            // On right overflow the popup's right edge is moved near the anchor's centre plus
            // posunX, e.g. screen 720, width 300, anchor left 600 and width 80: 300+600+40 = 940 >
            // 720, so xPos = 600-300+40+4 = 344.
            xPos    = (anchorRect.left - rootWidth + anchor.getWidth()/2) + posunX;
            if (onTop) {
            	// Each of the four combinations of horizontal side and onTop gets its own
            	// background drawable.
            	mScroller.setBackgroundResource(R.drawable.popup_inline2);  
	           	yPos = anchorRect.top + anchor.getHeight()/2;
            } else {
            	mScroller.setBackgroundResource(R.drawable.popup_inline3);  
        		yPos = mezeraY + 10 + anchor.getHeight()/2;
            }
        } else {
            // posun nahoru tak, ze vporbu by to bylo doleva, ale vypada neprirozeneproto to dame skopic sem
            xPos    = (anchorRect.left + anchor.getWidth()/2 - posunX); 
            // Otherwise the left edge sits 4 px left of the anchor's centre.
            if (onTop) {
            	mScroller.setBackgroundResource(R.drawable.popup_inline1);  
         	   yPos = anchorRect.top + anchor.getHeight()/2;
           } else {
        	   mScroller.setBackgroundResource(R.drawable.popup_inline4);  
        	   yPos = mezeraY + 10 + anchor.getHeight()/2;
           }
        }

        // mezera stays 0 in this method, so the spacer has no bottom margin.
        okraj.setMargins(0, 0, 0, mezera);
        lajoutMezera.setLayoutParams(okraj);
        
        // ANIM_AUTO, the default, and any unknown value fall to the switch default and leave the
        // window's animation unchanged.
        setAnimationStyle(screenWidth, anchorRect.centerX(), onTop);
          
        // xPos and yPos are screen coordinates, applied with NO_GRAVITY.
        mWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, xPos, yPos); 
    }

    private void setAnimationStyle(int screenWidth, int requestedX, boolean onTop) {
       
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
                
        default:
            break;
        }
    }
    
    /**
     * Set listener on window dismissed.
     * 
     * @param listener
     */
    public void setOnDismissListener(QuickActionPrumery.OnDismissListener listener) {
        
        // Passes this object, which implements PopupWindow.OnDismissListener, to the overload that
        // takes that type, so onDismiss below can filter dismissals before the stored listener
        // sees them.
        setOnDismissListener(this);
        
        mDismissListener    = listener;
    }
   
    
    @Override
    public void onDismiss() {
        // Item-triggered dismissals are suppressed; only other dismissals, such as outside
        // touches, reach the listener.
        if (!mDidAction && mDismissListener != null) {
            mDismissListener.onDismiss();
        }
    }
    
    /** 
     * Listener for item click
     *
     */
    public interface OnActionItemClickListener {
        public abstract void onItemClick(QuickActionPrumery source, int pos, int actionId);
    }
    
    /**
     * Listener for window dismiss
     * 
     */
    public interface OnDismissListener {
        public abstract void onDismiss();
    }
}
