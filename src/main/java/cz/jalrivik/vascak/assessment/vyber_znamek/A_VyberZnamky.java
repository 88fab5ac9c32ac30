/*
 * Lists the rows of the database adapter's dejZnamkovani query in the order given by the intent's
 * sort extra, and returns the tapped row's id as the activity result. onCreate copies the cursor
 * into parallel arrays, sizes the list container from the widest title3 text, and installs
 * EfficientAdapter, which renders those arrays. When the school extra is longer than "school_",
 * each row also shows a checkbox whose click first stores the school link through zapsat and then
 * returns the same result as a row tap. POZICE, JE_VIDET and SCHOOL are static, so all instances
 * of this activity share them.
 */
package cz.jalrivik.vascak.assessment.vyber_znamek;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils.TruncateAt;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cz.jalrivik.vascak.assessment.A_AssessmentDbAdapter;
import cz.jalrivik.vascak.assessment.Assessment;
import cz.jalrivik.vascak.assessment.GlobalniData;
import cz.jalrivik.vascak.assessment.R;
import cz.jalrivik.vascak.assessment.preference.ImageViewRamecek;
import cz.jalrivik.vascak.assessment.preference.UtilityObrazky;

import java.io.File;


public class A_VyberZnamky extends ListActivity {

	/**
	 * Holds the id, not the list position, of the row matching GlobalniData.VYBRANE_ZNAMKOVANI;
	 * onCreate never resets it, so it keeps the last match.
	 */
	private static int POZICE = 0;
	private A_AssessmentDbAdapter mDbHelper;
	private int pocet_znamek;
	private int sirkaProVelikost = 0;
	private static boolean JE_VIDET = false;
	private static String SCHOOL = "";

	/**
	 * Parallel arrays indexed by list position, sized to pocet_znamek and filled in cursor order.
	 */
	private int DATA_ID[];
	private String DATA_TITLE1[];
	private String DATA_TITLE2[];
	private String DATA_TITLE3[];
	private String DATA_IMAGE[];
	private int DATA_COLORBG[];
	private int barva_fg = 0;
	private int barva_bg = Color.BLACK;
	private boolean DATA_SCHOOL[];

	/**
	 * Uses its own adapter instance because onCreate closes and drops mDbHelper. The delete runs
	 * in both branches: unticking only clears the link, while ticking then writes this row's id
	 * and the colours taken from the intent.
	 */
	private void zapsat(int position, boolean zaskrtnuto) {
		mDbHelper = new A_AssessmentDbAdapter(this);
		mDbHelper.open();
		
		
		if (zaskrtnuto == true) {
			mDbHelper.smazatIDSchool(SCHOOL);
			mDbHelper.zapsatIDSchool(SCHOOL, DATA_ID[position]);
			
			mDbHelper.zapsatBarvySchool(DATA_ID[position], barva_bg, barva_fg);
		} else {
			mDbHelper.smazatIDSchool(SCHOOL);
		}
		mDbHelper.close();
		
	}

	/**
	 * An activity hosted inside a parent such as the tab activity sets the result on that parent,
	 * which is the activity its caller started.
	 */
	private void kliknuti(int position) {
		Intent intent = new Intent();
		intent.putExtra("id", DATA_ID[position]);


		if (getParent() == null) {
			setResult(RESULT_OK, intent);
		} else {
			getParent().setResult(RESULT_OK, intent);
		}
		finish();
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		kliknuti(position);
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.vyber_znamky_layout);

		getWindow().setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP
);



		mDbHelper = new A_AssessmentDbAdapter(this);

		mDbHelper.open();
		
		// Without extras the sort stays -1, so the title1, title2, title3 order is used.
		int sort = -1;
		int school_id = -1;
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			sort = extras.getInt("sort");
			SCHOOL = extras.getString(Assessment.KEY_SCHOOL);

			barva_fg = extras.getInt(Assessment.KEY_BARVA_FG, barva_fg);
			barva_bg = extras.getInt(Assessment.KEY_BARVA_BG, barva_bg);
			// Strips a prefix of that length without checking its text: "school_X" becomes "X".
			// Shorter or equal values keep SCHOOL unchanged and school_id at -1.
			if (SCHOOL.length() > ("school_").length()) {
				SCHOOL = SCHOOL.substring(("school_").length());
				school_id = mDbHelper.dejIDRozpisuSchool(SCHOOL);
			}
			
			
			
			
		}
		
		
		Cursor titleStudentCursor = null;
		
		
		// Re-reads the extra because SCHOOL may already have lost its prefix; the length test
		// matches the one above.
		if (extras != null && extras.getString(Assessment.KEY_SCHOOL).length() > ("school_").length()) {
			JE_VIDET = true;
		} else {
			JE_VIDET = false;
		}
		
		// Sort 0 orders by title2 first, while 1 and any other value order by title3 first.
		switch (sort) {
		case -1:
			titleStudentCursor = mDbHelper
					.dejZnamkovani("title1, title2, title3");
			break;
		case 0:
			titleStudentCursor = mDbHelper
					.dejZnamkovani("title2, title3, title1");
			break;
		case 1:
			titleStudentCursor = mDbHelper
					.dejZnamkovani("title3, title2, title1");
			break;
		default:
			titleStudentCursor = mDbHelper
					.dejZnamkovani("title3, title2, title1");
			break;
		}
		
		// Array sizes come from a separate count query, so they must cover every distinct id the
		// cursor yields.
		pocet_znamek = mDbHelper.dejPocetZnamkovani();

		DATA_ID = new int[pocet_znamek];
		DATA_COLORBG = new int[pocet_znamek];
		DATA_TITLE1 = new String[pocet_znamek];
		DATA_TITLE2 = new String[pocet_znamek];
		DATA_SCHOOL = new boolean[pocet_znamek];
		DATA_TITLE3 = new String[pocet_znamek];

		DATA_IMAGE = new String[pocet_znamek];

		// p holds the previous row's id; a row is stored only when its id differs, so only
		// adjacent duplicates collapse into one entry. Columns used: 0 id, 1–3 titles, 5
		// background colour, 7 image.
		int j = 0, p = -1;
		if (pocet_znamek > 0) {
			p = -1;
			while (titleStudentCursor.moveToNext()) {
				if (titleStudentCursor.getInt(0) != p) {
					DATA_ID[j] = titleStudentCursor.getInt(0);
					p = DATA_ID[j];
					DATA_TITLE1[j] = titleStudentCursor.getString(1);
					DATA_TITLE2[j] = titleStudentCursor.getString(2);
					DATA_TITLE3[j] = titleStudentCursor.getString(3);
					DATA_COLORBG[j] = titleStudentCursor.getInt(5);
					
					DATA_IMAGE[j] = titleStudentCursor.getString(7);
					
					// When no checkbox is shown, DATA_SCHOOL stays at Java's default false.
					if (JE_VIDET == true) {
						if (school_id == p) {
							DATA_SCHOOL[j] = true;
						} else {
							DATA_SCHOOL[j] = false;
						}
					}

					if (GlobalniData.VYBRANE_ZNAMKOVANI == DATA_ID[j]) {
						POZICE = DATA_ID[j];
					}

					j++;
				}
			}
		}
		titleStudentCursor.close();
		titleStudentCursor = null;
		mDbHelper.close();
		mDbHelper = null;

		// An off-screen TextView with the same size and bold-italic face as the row titles, used
		// only to measure text.
		TextView provelikost = new TextView(this);
		provelikost.setTypeface(Typeface.create(Typeface.DEFAULT_BOLD,
				Typeface.ITALIC));
		provelikost.setTextSize(20);

		Paint mPaintText = provelikost.getPaint();
		int sirkaDocasna;
		for (int i = 0; i < pocet_znamek; i++) {
			// For example, with density 2 and a widest title of 150 px, the width becomes 150 +
			// 180 = 330. The 200-dp floor then raises it to 400, and on a 720-px screen the cap is
			// 720 − 52 = 668. The cap is applied last, so it wins on narrow screens.
			sirkaDocasna = (int) mPaintText.measureText(DATA_TITLE3[i] + " ");
			if (sirkaDocasna > sirkaProVelikost) {
				sirkaProVelikost = sirkaDocasna;
			}
		}
		// extra room for the icon and checkbox beside the widest title
		sirkaProVelikost = sirkaProVelikost
				+ (int) (90.0f * GlobalniData.SCALE_DENSITY);

		if (sirkaProVelikost < (int) (200.0f * GlobalniData.SCALE_DENSITY)) {
			sirkaProVelikost = (int) (200.0f * GlobalniData.SCALE_DENSITY);
		}
		if (sirkaProVelikost > GlobalniData.SIRKA_OBRAZOVKY
				- (int) (26.0f * GlobalniData.SCALE_DENSITY)) {
			sirkaProVelikost = GlobalniData.SIRKA_OBRAZOVKY
					- (int) (26.0f * GlobalniData.SCALE_DENSITY);
		}

		LinearLayout LayoutRozvrh = (LinearLayout) findViewById(R.id.LinearLayoutRozvrh);
		LinearLayout.LayoutParams okraj = new LinearLayout.LayoutParams(
				sirkaProVelikost, LayoutParams.WRAP_CONTENT);

		LayoutRozvrh.setLayoutParams(okraj);

		setListAdapter(new EfficientAdapter(this));









		// Passes the id minus one as a list position, which matches the row only when ids run from
		// 1 in list order.
		setSelection(POZICE - 1);


	}
	



	/**
	 * Reads the outer activity's arrays directly; getItem and getItemId both return the position
	 * itself.
	 */
	private class EfficientAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		public EfficientAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return pocet_znamek;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			if (convertView == null) {

				// The layout follows the tab chosen in A_VyberZnamkyTabs. All three layouts must
				// contain the ids looked up below.
				if (GlobalniData.TYPE_VYBRANY == -1) {
					convertView = mInflater.inflate(R.layout.vyber_znamky0,
							null);
				} else if (GlobalniData.TYPE_VYBRANY == 0) {
					convertView = mInflater.inflate(R.layout.vyber_znamky1,
							null);
				} else {
					convertView = mInflater.inflate(R.layout.vyber_znamky2,
							null);
				}

				holder = new ViewHolder();
				holder.lajoutBarva = (LinearLayout) convertView
						.findViewById(R.id.linearLayoutBarva);

				holder.icon = (ImageViewRamecek) convertView
						.findViewById(R.id.icon);

				holder.title1 = (TextView) convertView
						.findViewById(R.id.title1);
				holder.title2 = (TextView) convertView
						.findViewById(R.id.title2);
				holder.title3 = (TextView) convertView
						.findViewById(R.id.title3);
				holder.rozvrh = (CheckBox) convertView.findViewById(R.id.imageButtonCheck);

				// The holder is cached on the view, so recycled rows skip the findViewById
				// lookups.
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.lajoutBarva.setBackgroundColor(DATA_COLORBG[position]);
			holder.icon.setBackgroundColor(DATA_COLORBG[position]);
			
			// A name with an image extension is loaded as a file path, or shows the delete icon
			// when the file is missing. An empty name gives the default icon. Anything else is
			// looked up as a drawable named after its last '.': "a.b.i48_x" gives "i48_x", and a
			// name without '.' is used whole because -1 + 1 = 0.
			String sObrazek = DATA_IMAGE[position];
			if (UtilityObrazky.priponaObrazku(sObrazek)) {
				File file = new File(sObrazek);
				if (file.isFile()) {
					holder.icon.setRozmeryObrazek(sObrazek);
				} else {
					holder.icon.setRozmeryObrazekRES(R.drawable.i48_delete);
				}
			} else if (sObrazek.compareTo("") == 0) {
				holder.icon.setRozmeryObrazekRES(R.drawable.i48_icon);
			} else {
				int pid = convertView.getContext().getResources().getIdentifier(
						sObrazek.substring(sObrazek.lastIndexOf(".")+1), "drawable",
						convertView.getContext().getPackageName());
				holder.icon.setRozmeryObrazekRES(pid);
			}
			
			holder.icon.setBarvaPozadi(Color.LTGRAY);
			
			holder.icon.setBarvaPozadi2(DATA_COLORBG[position]);

			holder.title2.setTextSize(20);
			holder.title2.setTypeface(Typeface.create(Typeface.DEFAULT_BOLD,
					Typeface.ITALIC));
			holder.title2.setText(DATA_TITLE2[position]);
			holder.title2.setEllipsize(TruncateAt.END);

			holder.title1.setTextSize(20);
			holder.title1.setEllipsize(TruncateAt.END);
			holder.title1.setTypeface(Typeface.create(Typeface.DEFAULT_BOLD,
					Typeface.ITALIC));
			holder.title1.setText(DATA_TITLE1[position]);
			holder.title1.setEllipsize(TruncateAt.END);

			holder.title3.setTextSize(20);
			holder.title3.setEllipsize(TruncateAt.END);
			holder.title3.setTypeface(Typeface.create(Typeface.DEFAULT_BOLD,
					Typeface.ITALIC));
			holder.title3.setText(DATA_TITLE3[position]);
			holder.title3.setTextColor(Color.WHITE);


			// Rows are recycled, so visibility, id and checked state are reset on every bind.
			// Non-focusable keeps the row itself clickable. The id carries the position, so the
			// listener can recover its row.
			if (JE_VIDET == true) {
				holder.rozvrh.setVisibility(View.VISIBLE);
				holder.rozvrh.setFocusable(false);
				holder.rozvrh.setId(position);
				if (DATA_SCHOOL[position] == true) {
					holder.rozvrh.setChecked(true);
				} else {
					holder.rozvrh.setChecked(false);
				}
				holder.rozvrh.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						CheckBox objekt = (CheckBox) v;
						boolean zaskrtnuto;
						zaskrtnuto = objekt.isChecked();
						zapsat(v.getId(), zaskrtnuto);
						kliknuti(v.getId());
					}
				});
			} else {
				holder.rozvrh.setVisibility(View.GONE);
			}


			return convertView;
		}

		class ViewHolder {
			LinearLayout lajoutBarva;
			ImageViewRamecek icon;
			TextView title1;
			TextView title2;
			TextView title3;
			CheckBox rozvrh;
		} 
	} 
}
