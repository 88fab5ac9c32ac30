package net.dalmelia.android;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import cz.jalrivik.vascak.assessment.A_AssessmentDbAdapter;
import cz.jalrivik.vascak.assessment.GlobalniData;
import cz.jalrivik.vascak.assessment.R;
import cz.jalrivik.vascak.assessment.utility.UtilityCisla;

import java.util.ArrayList;
import java.util.List;

/**
 * Popup window zaka: akce z action_item, pod nimi prumer a poznamka zaka.
 */
public class QuickActionZaci extends PopupWindows implements PopupWindow.OnDismissListener {
	private View mRootView;
	private ViewGroup mTrack;
	private ScrollView mScroller;
	private Context context;
	private LayoutInflater mInflater;
	private OnActionItemClickListener mItemClickListener;
	private OnDismissListener mDismissListener;

	private List<ActionItemZaci> actionItems = new ArrayList<ActionItemZaci>();

	private boolean mDidAction;

	private int mChildPos;

	private int ID_ZAKA;
	private int I;

	public QuickActionZaci(Context context) {
		super(context);
		this.context = context;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mRootView = (ViewGroup) mInflater.inflate(R.layout.popup_vertical_zaci, null);
		mTrack = (ViewGroup) mRootView.findViewById(R.id.tracks);
		mScroller = (ScrollView) mRootView.findViewById(R.id.scroller);
		mRootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		setContentView(mRootView);
		mChildPos = 0;
	}

	public ActionItemZaci getActionItem(int index) {
		return actionItems.get(index);
	}

	public void setOnActionItemClickListener(OnActionItemClickListener listener) {
		mItemClickListener = listener;
	}

	/**
	 * Prida akci. Polozky jdou do tracks pred prumer a poznamku, v poradi pridani.
	 */
	public void addActionItem(ActionItemZaci action) {
		actionItems.add(action);

		String title = action.getTitle();
		Drawable icon = action.getIcon();

		View container = mInflater.inflate(R.layout.action_item_vertical, null);
		ImageView img = (ImageView) container.findViewById(R.id.iv_icon);
		TextView text = (TextView) container.findViewById(R.id.tv_title);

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

		final int pos = mChildPos;
		final int actionId = action.getActionId();

		container.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mItemClickListener != null) {
					mItemClickListener.onItemClick(QuickActionZaci.this, pos, actionId);
				}
				if (!getActionItem(pos).isSticky()) {
					mDidAction = true;
					dismiss();
				}
			}
		});

		container.setFocusable(true);
		container.setClickable(true);

		mTrack.addView(container, mChildPos);
		mChildPos++;
	}

	/**
	 * Zobrazi okno u bunky zaka.
	 * 
	 * @param id_zaka id zaka
	 * @param i radek zaka v tabulce
	 * @param poznamka zda ma zak poznamku (cte se z db)
	 * @param prumer prumer zaka
	 */
	public void show(View anchor, int id_zaka, int i, boolean poznamka, float prumer) {
		preShow();

		ID_ZAKA = id_zaka;
		I = i;

		String note = "";
		if (poznamka) {
			A_AssessmentDbAdapter mDbHelper = new A_AssessmentDbAdapter(context);
			mDbHelper.open();
			Cursor cursor = mDbHelper.dejZaka(GlobalniData.VYBRANE_ZNAMKOVANI, id_zaka);
			// sloupec 3 je poznamka
			if (cursor.moveToFirst()) {
				note = cursor.getString(3);
			}
			cursor.close();
			mDbHelper.close();
		}

		TextView textViewPrumer = (TextView) mRootView.findViewById(R.id.textViewPrumer);
		TextView textViewNote = (TextView) mRootView.findViewById(R.id.textViewNote);

		int pocet_desetin = PreferenceManager.getDefaultSharedPreferences(context).getInt("number_of_decimal_places", 2);
		textViewPrumer.setText(context.getResources().getString(R.string.average) + ": " + UtilityCisla.pocetDesetin(prumer, pocet_desetin));
		textViewNote.setText(context.getResources().getString(R.string.note) + ": " + note);
		// bez poznamky se radek nezobrazi
		textViewNote.setVisibility(note.trim().compareTo("") == 0 ? View.GONE : View.VISIBLE);

		mDidAction = false;

		int[] poloha = umistit(anchor, mRootView, mTrack, mScroller);
		ukazat(anchor, poloha);
	}

	public int getId_Zaka() {
		return ID_ZAKA;
	}

	/**
	 * @return radek zaka
	 */
	public int getI() {
		return I;
	}

	public void setOnDismissListener(QuickActionZaci.OnDismissListener listener) {
		setOnDismissListener(this);
		mDismissListener = listener;
	}

	@Override
	public void onDismiss() {
		if (!mDidAction && mDismissListener != null) {
			mDismissListener.onDismiss();
		}
	}

	public interface OnActionItemClickListener {
		public abstract void onItemClick(QuickActionZaci source, int pos, int actionId);
	}

	public interface OnDismissListener {
		public abstract void onDismiss();
	}
}
