package net.dalmelia.android;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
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

import java.util.ArrayList;
import java.util.List;

/**
 * QuickAction dialog for adding a grade: weight button, weight description and the list of grades.
 */
public class QuickActionVahy extends PopupWindows implements PopupWindow.OnDismissListener {
	private View mRootView;
	private ViewGroup mTrack;
	private ScrollView mScroller;
	private LinearLayout lajoutMezera;
	private Button buttonVaha;
	private TextView textDescription;
	private Context context;
	private LayoutInflater mInflater;
	private OnActionItemClickListener mItemClickListener;
	private OnDismissListener mDismissListener;

	private List<ActionItemVahy> actionItems = new ArrayList<ActionItemVahy>();

	private boolean mDidAction;

	private int mChildPos;
	// polozky jdou za [0] buttonVaha a [1] textViewDescription
	private int mInsertPos = 2;

	private int ID_ZAKA, I, J, TYP_ZNAMKOVANI, STUPEN_VAHY, BARVA;
	private boolean NOVA;
	private String LETTER, DESCRIPTION;

	/**
	 * Constructor with grading type and the weight step of the assessment (its color, letter and description)
	 */
	public QuickActionVahy(Context context, int typ_znamkovani, int stupen_vahy, int barva,
			String letter, String description) {
		super(context);
		this.context = context;
		TYP_ZNAMKOVANI = typ_znamkovani;
		STUPEN_VAHY = stupen_vahy;
		BARVA = barva;
		LETTER = letter;
		DESCRIPTION = description;

		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mRootView = (ViewGroup) mInflater.inflate(R.layout.popup_vertical_vahy, null);
		mTrack = (ViewGroup) mRootView.findViewById(R.id.tracks);
		mScroller = (ScrollView) mRootView.findViewById(R.id.scroller);
		lajoutMezera = (LinearLayout) mRootView.findViewById(R.id.mezera);
		buttonVaha = (Button) mRootView.findViewById(R.id.buttonVaha);
		textDescription = (TextView) mRootView.findViewById(R.id.textViewDescription);
		mRootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		setContentView(mRootView);

		// dalsi stupen vahy, po nejvyssim zpet na prvni; zapise se jako vaha znamkovani
		buttonVaha.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int novy_stupen = STUPEN_VAHY;
				A_AssessmentDbAdapter mDbHelper = new A_AssessmentDbAdapter(QuickActionVahy.this.context);
				mDbHelper.open();
				// sloupce: 0 stupen, 2 barva, 3 letter, 4 description
				Cursor cursor = mDbHelper.dejBarvuVahy(TYP_ZNAMKOVANI);
				// bez radku vahy zustava predchozi vaha
				if (cursor.getCount() == 0) {
					cursor.close();
					mDbHelper.close();
					return;
				}
				while (cursor.moveToNext()) {
					if (cursor.getInt(0) > STUPEN_VAHY) {
						novy_stupen = cursor.getInt(0);
						break;
					}
				}
				if (novy_stupen == STUPEN_VAHY) {
					cursor.moveToFirst();
					novy_stupen = cursor.getInt(0);
				}
				BARVA = cursor.getInt(2);
				LETTER = cursor.getString(3);
				DESCRIPTION = cursor.getString(4);
				cursor.close();
				mDbHelper.zapsatStupenVahy(GlobalniData.VYBRANE_ZNAMKOVANI, novy_stupen);
				mDbHelper.close();
				STUPEN_VAHY = novy_stupen;
				zobrazitVahu();
			}
		});
	}

	public ActionItemVahy getActionItem(int index) {
		return actionItems.get(index);
	}

	public void setOnActionItemClickListener(OnActionItemClickListener listener) {
		mItemClickListener = listener;
	}

	/**
	 * Tlacitko vahy, popis a titulky polozek v barve vahy.
	 */
	private void zobrazitVahu() {
		buttonVaha.setText(LETTER);
		buttonVaha.setTextColor(BARVA);
		textDescription.setText(DESCRIPTION);
		textDescription.setTextColor(BARVA);
		for (int i = mInsertPos - mChildPos; i < mInsertPos; i++) {
			((TextView) mTrack.getChildAt(i).findViewById(R.id.tv_title)).setTextColor(BARVA);
		}
	}

	/**
	 * Add action item
	 * 
	 * @param action  {@link ActionItemVahy}
	 */
	public void addActionItem(ActionItemVahy action) {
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
			text.setTextColor(BARVA);
		} else {
			text.setVisibility(View.GONE);
		}

		final int pos = mChildPos;
		final int actionId = action.getActionId();

		container.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (mItemClickListener != null) {
					mItemClickListener.onItemClick(QuickActionVahy.this, pos, actionId);
				}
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

	/**
	 * Show quickaction popup beside the anchor.
	 * 
	 * @param nova true when opened from an empty cell
	 * @param vaha weight step to use (calendar column), -1 for the weight step of the assessment
	 */
	public void show(View anchor, int id_zaka, int i, int j, boolean nova, int vaha) {
		preShow();

		ID_ZAKA = id_zaka;
		I = i;
		J = j;
		NOVA = nova;

		A_AssessmentDbAdapter mDbHelper = new A_AssessmentDbAdapter(context);
		mDbHelper.open();
		Cursor cursor;
		if (vaha < 0) {
			cursor = mDbHelper.dejTypStupen(GlobalniData.VYBRANE_ZNAMKOVANI);
			if (cursor.moveToFirst()) {
				vaha = cursor.getInt(1);
			}
			cursor.close();
		}
		// bez radku vahy zustava predchozi vaha
		cursor = mDbHelper.dejBarvuVahy(TYP_ZNAMKOVANI, vaha);
		if (cursor.moveToFirst()) {
			STUPEN_VAHY = vaha;
			BARVA = cursor.getInt(1);
			LETTER = cursor.getString(2);
			DESCRIPTION = cursor.getString(3);
		}
		cursor.close();
		mDbHelper.close();
		zobrazitVahu();

		mDidAction = false;

		int[] poloha = umistit(anchor, mRootView, mTrack, mScroller);
		LinearLayout.LayoutParams okraj = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		okraj.setMargins(0, 0, 0, (int) ((poloha[2] == 1 ? 16 : 24) * GlobalniData.SCALE_DENSITY));
		lajoutMezera.setLayoutParams(okraj);

		ukazat(anchor, poloha);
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
	 * @return true when the popup was opened from an empty cell
	 */
	public boolean getNova() {
		return NOVA;
	}

	/**
	 * Weight step for the new grade.
	 */
	public int getStupenVahy() {
		return STUPEN_VAHY;
	}

	public void setOnDismissListener(QuickActionVahy.OnDismissListener listener) {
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
		public abstract void onItemClick(QuickActionVahy source, int pos, int actionId);
	}

	public interface OnDismissListener {
		public abstract void onDismiss();
	}
}
