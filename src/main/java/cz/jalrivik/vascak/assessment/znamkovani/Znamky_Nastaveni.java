/*
 * Edits one grading scheme held in the database: its grades, its weights and its averages, each
 * shown in its own tab as rows of widgets built from database cursors. The spinner picks the
 * scheme, and each accepted selection rebuilds all three tables from the database. Touching any
 * field calls blokovat, which marks that tab dirty, hides the spinner and the add icon and shows
 * save and undo. Save rewrites only the dirty tables from the widgets, and undo rebuilds them from
 * the database. The per-row add and delete buttons and the options menu write to the database at
 * once, and mDbHelper is opened and closed around each batch of calls. Leaving goes through
 * zapsatZnamkovani, which returns the scheme id and the overwrite flag to the caller.
 */
package cz.jalrivik.vascak.assessment.znamkovani;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.Toast;

import cz.jalrivik.vascak.assessment.A_AssessmentDbAdapter;
import cz.jalrivik.vascak.assessment.GlobalniData;
import cz.jalrivik.vascak.assessment.R;
import cz.jalrivik.vascak.assessment.colordialog.R_VyberBarvu;
import cz.jalrivik.vascak.assessment.utility.UtilityBarvy;

public class Znamky_Nastaveni extends Activity implements TabHost.OnTabChangeListener {

	/**
	 * Extra key used twice: it reads the starting scheme id from the launching Intent and carries
	 * the scheme id back in the result Intent.
	 */
	public static String KEY_TYP_ZNAMKOVANI = "typ_znamkovani";
	/**
	 * Result extra carrying prepsatZnamkovani, so the caller learns whether this screen wrote
	 * anything to the database.
	 */
	public static String KEY_PREPSAT_ZNAMKOVANI = "prepsat_znamkovani";
	public static String SUB_MENU_POZICE = "pozice";
	/**
	 * Request code for the NoveZnamkovani screen; onActivityResult either creates a scheme or
	 * renames the current one.
	 */
	private static final int GET_Zmena_Znamkovani = 1;
	/**
	 * Request code for the R_VyberBarvu color picker; the chosen color is applied to whatever
	 * field editTextBarva points at when the result arrives.
	 */
	private static final int GET_VyberBarvu_BG = 11;

	/**
	 * Opened and closed around each group of calls, so no connection stays open between UI events.
	 */
	private A_AssessmentDbAdapter mDbHelper;
	private Context context;

	private TabHost tabHost;
	private TableLayout tableLayoutZnamkovani;
	private TableLayout tableLayoutVahy;
	private TableLayout tableLayoutPrumery;

	private static final int MENU_ITEM = Menu.FIRST;
	/**
	 * Database id of the scheme being edited, not its spinner position; dejIdZnamkovani maps an id
	 * to a position and dejDruhZnamkovani maps a position back to an id.
	 */
	private int TYP_ZNAMKOVANI = 0;
	/**
	 * Current tab, 0 grades, 1 weights, 2 averages; the same numbering indexes ZMENY and the
	 * titles in nastavTitulek.
	 */
	private int TAB_ZNAMKOVANI = 0;

	private ImageView imageViewSave;
	private ImageView imageViewUndo;
	private ImageView imageViewAdd;
	/**
	 * Ids passed to showDialog; DIALOG_DELETE_PRED lists what a scheme deletion affects, then
	 * opens DIALOG_DELETE.
	 */
	private static final int DIALOG_SAVE = 1;
	private static final int DIALOG_UNDO = 2;
	private static final int DIALOG_DELETE_Z = 3;
	private static final int DIALOG_DELETE_V = 4;
	private static final int DIALOG_DELETE_P = 5;
	private static final int DIALOG_DELETE = 6;
	private static final int DIALOG_DELETE_PRED = 7;
	/**
	 * Id of the grade or weight row waiting for delete confirmation; the row's delete button sets
	 * it just before showDialog.
	 */
	private int POLOZKA = -1;
	/**
	 * Averages are keyed by their float value, so their pending delete needs its own float field.
	 */
	private float POLOZKA_F = -1;
	/**
	 * Text listing what deleting the scheme affects; onOptionsItemSelected builds it and
	 * onPrepareDialog shows it.
	 */
	private String HLASENI = "";

	private Spinner spinner;
	/**
	 * Field being recolored, stored across startActivityForResult; editTextLetter and
	 * editTextDescription are set only by weight rows and recolored with it.
	 */
	private EditTextBarva editTextBarva;
	private EditText editTextLetter;
	private EditText editTextDescription;

	/**
	 * True while edits are unsaved; it blocks scheme switching in MyOnItemSelectedListener and
	 * blocks onBackPressed.
	 */
	private boolean ZMENA = false;
	/**
	 * Per-tab dirty flags indexed like TAB_ZNAMKOVANI; ulozitZmeny rewrites only the tables whose
	 * flag is set.
	 */
	private boolean[] ZMENY = new boolean[3];

	/**
	 * Pixel width used for the main layout and for sizing row fields; onCreate sets it from the
	 * screen size.
	 */
	private int sirkaprovelikost = 300;

	/**
	 * Set true by every database write made here and returned to the caller as
	 * KEY_PREPSAT_ZNAMKOVANI.
	 */
	private boolean prepsatZnamkovani = false;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.znamky_nastaveni);

		context = this.getApplicationContext();
		// set up a few objects we'll need later;

		mDbHelper = new A_AssessmentDbAdapter(context);

		// A new screen starts with no unsaved edits and with all three tabs clean.
		ZMENY[0] = ZMENY[1] = ZMENY[2] = ZMENA = false;
		getWindow().setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);

		TAB_ZNAMKOVANI = 0;
		Bundle extras = getIntent().getExtras();
		TYP_ZNAMKOVANI = 0;
		if (extras != null) {
			// A missing extra leaves 0; if no scheme has that id, nastavSpinner falls back to the
			// first scheme.
			TYP_ZNAMKOVANI = extras.getInt(KEY_TYP_ZNAMKOVANI, 0);
		}

		LinearLayout linearLayoutHlavni = (LinearLayout) findViewById(R.id.LinearLayoutHlavni);
		sirkaprovelikost = GlobalniData.VYSKA_OBRAZOVKY;
		// Portrait takes 92% of the width, landscape the full height, so the smaller side either
		// way: 720x1280 gives 720*92/100 = 662, 1280x720 gives 720.
		if (GlobalniData.SIRKA_OBRAZOVKY < GlobalniData.VYSKA_OBRAZOVKY) {
			sirkaprovelikost = Math.min(GlobalniData.SIRKA_OBRAZOVKY, GlobalniData.VYSKA_OBRAZOVKY) * 92 / 100;
		} else {
			sirkaprovelikost = Math.min(GlobalniData.SIRKA_OBRAZOVKY, GlobalniData.VYSKA_OBRAZOVKY);
		}

		// Height keeps 50 dp clear of the screen height; at density 2 on a 1280 px tall screen
		// that is 1280 - 100 = 1180 px.
		android.widget.LinearLayout.LayoutParams okraj = new LinearLayout.LayoutParams(sirkaprovelikost,
				(GlobalniData.VYSKA_OBRAZOVKY - (int) (50 * GlobalniData.SCALE_DENSITY)));
		linearLayoutHlavni.setLayoutParams(okraj);

		spinner = (Spinner) findViewById(R.id.spinnerZnamkovani);
		imageViewAdd = (ImageView) findViewById(R.id.imageViewAdd);

		// Fills the spinner and picks the scheme; the tables are only filled once the spinner
		// reports its selection to MyOnItemSelectedListener.
		nastavSpinner(TYP_ZNAMKOVANI);

		// Druhý řádek, titulek
		imageViewSave = (ImageView) findViewById(R.id.imageViewSave);
		imageViewUndo = (ImageView) findViewById(R.id.imageViewUndo);

		// Třetí řádek TabHost
		tabHost = (TabHost) findViewById(R.id.tabHost);
		// A TabHost found by id rather than hosted by a TabActivity needs setup() before tabs can
		// be added.
		tabHost.setup();
		tabHost.setOnTabChangedListener(this);

		TabHost.TabSpec spec0 = tabHost.newTabSpec("tab0");
		spec0.setIndicator("", getResources().getDrawable(R.drawable.i64_znamky));
		spec0.setContent(R.id.tab0);

		TabHost.TabSpec spec1 = tabHost.newTabSpec("tab1");
		spec1.setIndicator("", getResources().getDrawable(R.drawable.i64_vaha));
		spec1.setContent(R.id.tab1);

		TabHost.TabSpec spec2 = tabHost.newTabSpec("tab2");
		spec2.setIndicator("", getResources().getDrawable(R.drawable.i64_prumery));
		spec2.setContent(R.id.tab2);

		tabHost.addTab(spec0);
		tabHost.addTab(spec1);
		tabHost.addTab(spec2);

		// The first tab shown is grades.
		tabHost.setCurrentTab(TAB_ZNAMKOVANI);

		tableLayoutZnamkovani = (TableLayout) findViewById(R.id.tableLayoutZnamkovani);
		tableLayoutVahy = (TableLayout) findViewById(R.id.tableLayoutVahy);
		tableLayoutPrumery = (TableLayout) findViewById(R.id.tableLayoutPrumery);

		imageViewSave.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showDialog(DIALOG_SAVE);
			}
		});
		imageViewUndo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showDialog(DIALOG_UNDO);
			}
		});
		imageViewAdd.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The add icon is visible only while nothing is unsaved; it returns at once with
				// the overwrite flag set.
				prepsatZnamkovani = true;
				zapsatZnamkovani();
			}
		});

	}

	/**
	 * Puts the scheme id and overwrite flag into a RESULT_OK Intent and finishes; back, the add
	 * icon and scheme deletion all leave this way.
	 */
	private void zapsatZnamkovani() {
		Intent data = new Intent();
		data.putExtra(KEY_TYP_ZNAMKOVANI, TYP_ZNAMKOVANI);
		data.putExtra(KEY_PREPSAT_ZNAMKOVANI, prepsatZnamkovani);
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Loads all scheme names into the spinner and selects the scheme whose id is given. The names
	 * array is sized by dejPocetDruhuZnamkovani, so that count must match the cursor's rows. If
	 * the id is not in the cursor's first column, which always happens for -1, TYP_ZNAMKOVANI
	 * becomes the first row's id and position 0 is selected.
	 */
	private void nastavSpinner(int id) {
		mDbHelper.open();

		int id_grades = mDbHelper.dejIdZnamkovani(id);
		int pocet = mDbHelper.dejPocetDruhuZnamkovani();

		String[] druhy_znamkovani = new String[pocet];
		Cursor cursor = mDbHelper.dejDruhyZnamkovani();
		int i = 0;
		boolean jetam = false;
		// Column 0 is the scheme id and column 1 the display name; the scan both fills the names
		// and checks whether the id exists.
		while (cursor.moveToNext()) {
			if (id == cursor.getInt(0))
				jetam = true;
			druhy_znamkovani[i] = cursor.getString(1);
			i++;
		}
		// After the scan the cursor is rewound to read the first scheme's id for the fallback.
		cursor.moveToFirst();
		int prvni = cursor.getInt(0);
		cursor.close();

		mDbHelper.close();
		ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,
				druhy_znamkovani);
		adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// The listener is attached before the adapter so that the selection set below reaches it
		// and loads the tables.
		spinner.setOnItemSelectedListener(new MyOnItemSelectedListener());
		spinner.setAdapter(adapter1);
		if (jetam) {
			spinner.setSelection(id_grades);
		} else {
			TYP_ZNAMKOVANI = prvni;
			spinner.setSelection(0);
		}
	}

	/**
	 * Enters or leaves edit mode. With zmena true it marks tab typ dirty and swaps the spinner and
	 * add icon for save and undo, so the scheme cannot change while edits are pending. With false
	 * it clears all three flags and typ is ignored, so callers pass -1.
	 */
	private void blokovat(boolean zmena, int typ) {
		ZMENA = zmena;
		if (zmena) {
			spinner.setVisibility(View.INVISIBLE);
			imageViewSave.setVisibility(View.VISIBLE);
			imageViewUndo.setVisibility(View.VISIBLE);
			imageViewAdd.setVisibility(View.INVISIBLE);
			ZMENY[typ] = zmena;

		} else {
			spinner.setVisibility(View.VISIBLE);
			imageViewSave.setVisibility(View.INVISIBLE);
			imageViewUndo.setVisibility(View.INVISIBLE);
			imageViewAdd.setVisibility(View.VISIBLE);
			ZMENY[0] = zmena;
			ZMENY[1] = zmena;
			ZMENY[2] = zmena;
		}
	}

	@Override
	public void onTabChanged(String tabId) {
		if (tabId.compareTo("tab0") == 0) {
			TAB_ZNAMKOVANI = 0;
			nastavTitulek(0);
		} else if (tabId.compareTo("tab1") == 0) {
			TAB_ZNAMKOVANI = 1;
			nastavTitulek(1);
		} else {
			TAB_ZNAMKOVANI = 2;
			nastavTitulek(2);
		}
	}

	/**
	 * Rebuilds the grade table for the current scheme: one row per grade holding a letter field, a
	 * value field, an add button and a delete button. The arrays are sized by the count query, so
	 * the cursor must not return more rows than that.
	 */
	private void NastavitZnamkovani() {

		int pocet_znamek;
		tableLayoutZnamkovani.removeAllViews();

		mDbHelper.open();

		pocet_znamek = mDbHelper.dejPocetDruhuZnamkovaniZnamky(TYP_ZNAMKOVANI);

		TableRow radkyZnamky[] = new TableRow[pocet_znamek];
		EditTextBarva editLetter[] = new EditTextBarva[pocet_znamek];
		EditTextBarva editValue[] = new EditTextBarva[pocet_znamek];
		ImageButton buttonAdd[] = new ImageButton[pocet_znamek];
		ImageButton buttonDel[] = new ImageButton[pocet_znamek];

		Cursor cursor = mDbHelper.dejDruhyZnamkovaniZnamky(TYP_ZNAMKOVANI);
		int pocet = cursor.getCount();
		int i = 0;
		while (cursor.moveToNext()) {
			radkyZnamky[i] = new TableRow(context);
			editLetter[i] = new EditTextBarva(context);
			editValue[i] = new EditTextBarva(context);
			buttonAdd[i] = new ImageButton(context);
			buttonDel[i] = new ImageButton(context);

			// With a single grade the delete button is hidden, so a scheme always keeps at least
			// one grade.
			if (pocet < 2)
				buttonDel[i].setVisibility(View.INVISIBLE);
			else
				buttonDel[i].setVisibility(View.VISIBLE);

			// Room for two 62 dp buttons is taken off, the rest is split between the two fields,
			// minus 1 dp; at width 662 and density 2: (662 - 248) / 2 - 2 = 205 px.
			int sirka = ((sirkaprovelikost - (int) (2 * GlobalniData.SCALE_DENSITY * 62)) / 2)
					- (int) (1 * GlobalniData.SCALE_DENSITY);

			editLetter[i].setWidth(sirka);
			editValue[i].setWidth(sirka);

			// Final copies are captured by this row's listeners, so each button acts on its own
			// row's id and value.
			final int id = cursor.getInt(0);
			final float hodnota = cursor.getFloat(2);

			editLetter[i].setText(cursor.getString(1));
			editValue[i].setText(String.valueOf(hodnota));
			editValue[i].setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

			buttonAdd[i].setImageResource(R.drawable.i32_add);
			buttonDel[i].setImageResource(R.drawable.i32_delete);

			// Returning false lets the field still take focus and show the keyboard; the touch
			// only switches to edit mode.
			editLetter[i].setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					blokovat(true, 0);
					return false;
				}
			});
			editValue[i].setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					blokovat(true, 0);
					return false;
				}
			});

			// Inserts a grade based on this row's value straight into the database, then rebuilds
			// the table from the database.
			buttonAdd[i].setOnClickListener(new OnClickListener() {
				public void onClick(View v) { // add item

					mDbHelper.open();
					prepsatZnamkovani = true;
					mDbHelper.vlozitDruhZnamkovani(TYP_ZNAMKOVANI, hodnota);
					mDbHelper.close();
					NastavitZnamkovani();
				}
			});

			// Only records which grade to delete; the delete happens when DIALOG_DELETE_Z is
			// confirmed.
			buttonDel[i].setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					POLOZKA = id;
					showDialog(DIALOG_DELETE_Z);
				}
			});

			// Rows alternate grey and white by index.
			if (i % 2 == 0)
				radkyZnamky[i].setBackgroundColor(0xFFCCCCCC);
			else
				radkyZnamky[i].setBackgroundColor(0xFFFFFFFF);
			radkyZnamky[i].setPadding(0, 4, 0, 0);
			radkyZnamky[i].addView(editLetter[i]);
			radkyZnamky[i].addView(editValue[i]);
			radkyZnamky[i].addView(buttonAdd[i]);
			radkyZnamky[i].addView(buttonDel[i]);

			tableLayoutZnamkovani.addView(radkyZnamky[i]);
			i++;
		}
		cursor.close();

		mDbHelper.close();
	}

	/**
	 * Rebuilds the weight table, using two table rows per weight: the first holds letter and
	 * description, the second holds the weight value and the color, add and delete buttons. i
	 * counts table rows and j counts weights, so weight 1 sits in rows 2 and 3; ulozitZmeny relies
	 * on this even/odd pairing.
	 */
	private void NastavitVahy() {
		tableLayoutVahy.removeAllViews();
		tableLayoutVahy.setId(1);

		mDbHelper.open();
		int pocet_vah = mDbHelper.dejPocetDruhuZnamkovaniVahy(TYP_ZNAMKOVANI);

		TableRow radkyVahy[] = new TableRow[pocet_vah * 2];
		LinearLayout radky[] = new LinearLayout[pocet_vah * 2];

		EditTextBarva editVahy[] = new EditTextBarva[pocet_vah];
		EditText editLetter[] = new EditText[pocet_vah];
		EditText editDescription[] = new EditText[pocet_vah];

		ImageButton buttonColor[] = new ImageButton[pocet_vah];
		ImageButton buttonAdd[] = new ImageButton[pocet_vah];
		ImageButton buttonDel[] = new ImageButton[pocet_vah];

		Cursor cursor = mDbHelper.dejDruhyZnamkovaniVahy(TYP_ZNAMKOVANI);
		int pocet = cursor.getCount();
		int i = 0;
		int j = 0;
		while (cursor.moveToNext()) {
			radkyVahy[i] = new TableRow(context);
			radkyVahy[i].setPadding(0, 4, 0, 0);
			radky[i] = new LinearLayout(context);
			// Shading follows j, so both rows of a weight share one color.
			if (j % 2 == 0)
				radkyVahy[i].setBackgroundColor(0xFFCCCCCC);
			else
				radkyVahy[i].setBackgroundColor(0xFFFFFFFF);

			editLetter[j] = new EditText(context);
			editDescription[j] = new EditText(context);

			// Column 2 is the weight's color; it is used as the text color of all three fields,
			// and weights get no background tint.
			final int barva = cursor.getInt(2);
			final String letter = cursor.getString(3);
			String description = cursor.getString(4);
			int barvafg = barva;

			// Three 60 dp buttons are taken off and the rest halved; at 662 px and density 2: (662
			// - 360) / 2 = 151 px for the letter, 662 - 151 - 40 = 471 for the description, 302
			// for the weight field.
			int sirka = (sirkaprovelikost - (int) (3 * GlobalniData.SCALE_DENSITY * 60)) / 2;

			editLetter[j].setWidth(sirka);
			editDescription[j].setWidth(sirkaprovelikost - sirka - (int) (20 * GlobalniData.SCALE_DENSITY));
			editLetter[j].setTextColor(barvafg);
			editDescription[j].setTextColor(barvafg);
			editLetter[j].setText(letter);
			editDescription[j].setText(description);

			editLetter[j].setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					blokovat(true, 1);
					return false;
				}
			});
			editDescription[j].setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					blokovat(true, 1);
					return false;
				}
			});

			radky[i].addView(editLetter[j]);
			radky[i].addView(editDescription[j]);
			radkyVahy[i].addView(radky[i]);
			tableLayoutVahy.addView(radkyVahy[i]); // prvni radek nastaveny

			i++;
			radkyVahy[i] = new TableRow(context);
			radky[i] = new LinearLayout(context);
			editVahy[j] = new EditTextBarva(context);
			buttonColor[j] = new ImageButton(context);
			buttonAdd[j] = new ImageButton(context);
			buttonDel[j] = new ImageButton(context);

			editVahy[j].setWidth(sirka * 2);
			// Column 1 is the weight value; it is the displayed number and also the key passed to
			// the add and delete calls.
			final int id = cursor.getInt(1);

			editVahy[j].setTextColor(barvafg);
			// The color is kept in the EditTextBarva as well, because ulozitZmeny reads it back
			// with getColorFG.
			editVahy[j].setColorFG(barvafg);

			editVahy[j].setText(String.valueOf(id));
			editVahy[j].setInputType(InputType.TYPE_CLASS_NUMBER);

			buttonColor[j].setImageResource(R.drawable.i32_color);
			buttonAdd[j].setImageResource(R.drawable.i32_add);
			buttonDel[j].setImageResource(R.drawable.i32_delete);

			if (pocet < 2)
				buttonDel[j].setVisibility(View.INVISIBLE);
			else
				buttonDel[j].setVisibility(View.VISIBLE);

			// The button's view id is the weight index j, so the click handler finds this weight's
			// fields with v.getId().
			buttonColor[j].setId(j);
			buttonColor[j].setOnClickListener(new OnClickListener() {
				public void onClick(View v) {

					blokovat(true, 1);

					// All three fields are kept so onActivityResult can recolor the whole weight.
					editTextBarva = editVahy[v.getId()];
					editTextLetter = editLetter[v.getId()];
					editTextDescription = editDescription[v.getId()];
					
					Intent myIntent = new Intent();
					
					// The current text color goes to the picker as its starting color; the answer
					// arrives under GET_VyberBarvu_BG.
					myIntent.putExtra(R_VyberBarvu.KEY_BARVA_BG, String.valueOf(editTextBarva.getColorFG())); // barva
					myIntent.setClassName("cz.jalrivik.vascak.assessment", "cz.jalrivik.vascak.assessment.colordialog.R_VyberBarvu");
					startActivityForResult(myIntent, GET_VyberBarvu_BG);
				}
			});

			editVahy[j].setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					blokovat(true, 1);
					return false;
				}
			});

			buttonAdd[j].setOnClickListener(new OnClickListener() {
				public void onClick(View v) { // add item
					mDbHelper.open();
					prepsatZnamkovani = true;
					// Inserts a copy of this weight's value, color and letter; -1 from the insert
					// means nothing was written, shown as a toast, and the table is rebuilt
					// anyway.
					long vysledek = mDbHelper.vlozitDruhVahy(TYP_ZNAMKOVANI, id, barva, letter);
					if ((int) vysledek == -1)
						Toast.makeText(context, getResources().getString(R.string.can_not_insert), Toast.LENGTH_LONG)
								.show();
					mDbHelper.close();
					NastavitVahy();
				}
			});
			buttonDel[j].setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) { // delete item
					// POLOZKA holds the weight value, which is what vyprazdnitDruhVahy receives
					// after confirmation.
					POLOZKA = id;
					showDialog(DIALOG_DELETE_V);

				}
			});

			if (j % 2 == 0)
				radkyVahy[i].setBackgroundColor(0xFFCCCCCC);
			else
				radkyVahy[i].setBackgroundColor(0xFFFFFFFF);
			radky[i].addView(editVahy[j]);
			radky[i].addView(buttonColor[j]);
			radky[i].addView(buttonAdd[j]);
			radky[i].addView(buttonDel[j]);
			radkyVahy[i].addView(radky[i]);
			tableLayoutVahy.addView(radkyVahy[i]);
			i++;
			j++;
		}
		cursor.close();

		mDbHelper.close();
	}

	/**
	 * Rebuilds the averages table: one row per average with a value field tinted by its color,
	 * plus color, add and delete buttons.
	 */
	private void NastavitPrumery() {
		tableLayoutPrumery.removeAllViews();
		tableLayoutPrumery.setId(2);
		mDbHelper.open();
		int pocet_prumery = mDbHelper.dejPocetDruhuZnamkovaniPrumery(TYP_ZNAMKOVANI);

		TableRow radkyPrumery[] = new TableRow[pocet_prumery];

		EditTextBarva editPrumery[] = new EditTextBarva[pocet_prumery];

		ImageButton buttonColor[] = new ImageButton[pocet_prumery];
		ImageButton buttonAdd[] = new ImageButton[pocet_prumery];
		ImageButton buttonDel[] = new ImageButton[pocet_prumery];

		Cursor cursor = mDbHelper.dejDruhyZnamkovaniPrumery(TYP_ZNAMKOVANI);
		int pocet = cursor.getCount();
		int i = 0;
		while (cursor.moveToNext()) {
			radkyPrumery[i] = new TableRow(context);
			editPrumery[i] = new EditTextBarva(context);

			buttonColor[i] = new ImageButton(context);
			buttonAdd[i] = new ImageButton(context);
			buttonDel[i] = new ImageButton(context);

			if (pocet < 2)
				buttonDel[i].setVisibility(View.INVISIBLE);
			else
				buttonDel[i].setVisibility(View.VISIBLE);

			// Only three 60 dp buttons are taken off, with no halving; at 662 px and density 2 the
			// field is 302 px.
			int sirka = (sirkaprovelikost - (int) (3 * GlobalniData.SCALE_DENSITY * 60));

			editPrumery[i].setWidth(sirka);
			// Column 0 is the average value as a float, and it also serves as the key for insert
			// and delete.
			final float id = cursor.getFloat(0);
			final int barva = cursor.getInt(1);
			// The text color is derived from the background color by
			// UtilityBarvy.dejCernouBilouColor.
			int barvafg = UtilityBarvy.dejCernouBilouColor(barva);

			// MULTIPLY tints the field's default background with the average's color; setColorBG
			// keeps the color so ulozitZmeny can read it back.
			editPrumery[i].getBackground().setColorFilter(barva, PorterDuff.Mode.MULTIPLY);
			editPrumery[i].setColorBG(barva);
			editPrumery[i].setTextColor(barvafg);
			editPrumery[i].setColorFG(barvafg);

			editPrumery[i].setText(String.valueOf(id));
			editPrumery[i].setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

			buttonColor[i].setImageResource(R.drawable.i32_color);
			buttonAdd[i].setImageResource(R.drawable.i32_add);
			buttonDel[i].setImageResource(R.drawable.i32_delete);

			// The view id is the row index, so the click handler finds its field with v.getId().
			buttonColor[i].setId(i);
			buttonColor[i].setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					blokovat(true, 2);
					editTextBarva = editPrumery[v.getId()];
					Intent myIntent = new Intent();
					// The average's background color is passed to the picker as its starting
					// color.
					myIntent.putExtra(R_VyberBarvu.KEY_BARVA_BG, String.valueOf(editTextBarva.getColorBG())); // int
					myIntent.setClassName("cz.jalrivik.vascak.assessment", "cz.jalrivik.vascak.assessment.colordialog.R_VyberBarvu");
					startActivityForResult(myIntent, GET_VyberBarvu_BG);
				}
			});

			editPrumery[i].setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					blokovat(true, 2);
					return false;
				}
			});

			buttonAdd[i].setOnClickListener(new OnClickListener() {
				public void onClick(View v) { // add item
					prepsatZnamkovani = true;
					mDbHelper.open();
					// Inserts a copy of this average's value and color; a -1 result is reported as
					// a toast.
					long vysledek = mDbHelper.vlozitDruhPrumery(TYP_ZNAMKOVANI, id, barva);
					if ((int) vysledek == -1)
						Toast.makeText(context, getResources().getString(R.string.can_not_insert), Toast.LENGTH_LONG)
								.show();
					mDbHelper.close();
					NastavitPrumery();
				}
			});
			buttonDel[i].setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) { // delete item
					// The float key is stored for DIALOG_DELETE_P, which deletes only after
					// confirmation.
					POLOZKA_F = id;
					showDialog(DIALOG_DELETE_P);
				}
			});

			radkyPrumery[i].setPadding(0, 4, 0, 0);

			if (i % 2 == 0)
				radkyPrumery[i].setBackgroundColor(0xFFCCCCCC);
			else
				radkyPrumery[i].setBackgroundColor(0xFFFFFFFF);

			radkyPrumery[i].addView(editPrumery[i]);
			radkyPrumery[i].addView(buttonColor[i]);
			radkyPrumery[i].addView(buttonAdd[i]);
			radkyPrumery[i].addView(buttonDel[i]);

			tableLayoutPrumery.addView(radkyPrumery[i]);
			i++;
		}
		cursor.close();

		mDbHelper.close();
	}

	// ------------------------

	public class MyOnItemSelectedListener implements OnItemSelectedListener {

		/**
		 * Maps the current scheme to its position; a different position chosen while edits are
		 * unsaved is ignored. Otherwise the position is turned into a scheme id, all three tables
		 * are rebuilt and the current tab's title is set again.
		 */
		public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

			mDbHelper.open();
			int id_grades = mDbHelper.dejIdZnamkovani(TYP_ZNAMKOVANI);
			mDbHelper.close();
			boolean pokracovat = true;
			// Reselecting the same position always goes on, even with edits pending, and reloads
			// the tables from the database.
			if (id_grades != pos) {
				if (ZMENA) {
					pokracovat = false;
				}
			}

			if (pokracovat) {
				mDbHelper.open();

				TYP_ZNAMKOVANI = mDbHelper.dejDruhZnamkovani(pos);
				mDbHelper.close();

				NastavitZnamkovani();
				NastavitVahy();
				NastavitPrumery();
				// Rebuilding the tables does not change the tab, so the title is reapplied for the
				// tab already shown.
				if (TAB_ZNAMKOVANI == 0)
					onTabChanged("tab0");
				else if (TAB_ZNAMKOVANI == 1)
					onTabChanged("tab1");
				else
					onTabChanged("tab2");
			}
		}

		public void onNothingSelected(AdapterView<?> parent) {
			// Do nothing.
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		switch (requestCode) {
		case GET_Zmena_Znamkovani:
			// A blank or whitespace-only name is saved as the untitled string.
			if (resultCode != RESULT_CANCELED) {
				boolean novy = intent.getBooleanExtra(NoveZnamkovani.KEY_NOVY, false);
				String nazev = intent.getStringExtra(NoveZnamkovani.KEY_DATA);
				if (nazev.trim().compareTo("") == 0)
					nazev = getResources().getString(R.string.untitled);
				// KEY_NOVY picks between creating a scheme, whose id then becomes current, and
				// renaming the current one; both paths reload the spinner so the names are up to
				// date.
				if (novy) {
					mDbHelper.open();
					TYP_ZNAMKOVANI = mDbHelper.vytvoritNoveZnamkovani(nazev,
							intent.getBooleanExtra(NoveZnamkovani.KEY_SORT, false));
					mDbHelper.close();
					nastavSpinner(TYP_ZNAMKOVANI);
				} else {
					mDbHelper.open();
					mDbHelper.nastavitNazevZnamkovani(TYP_ZNAMKOVANI, nazev,
							intent.getBooleanExtra(NoveZnamkovani.KEY_SORT, false));
					mDbHelper.close();
					nastavSpinner(TYP_ZNAMKOVANI);
				}
			}
			break;
		case GET_VyberBarvu_BG:
			if (resultCode != RESULT_CANCELED) {
				int color = intent.getIntExtra(R_VyberBarvu.KEY_BARVA_BG, 0);
				int colorfg = UtilityBarvy.dejCernouBilouColor(color);
				// A weight value field sits in a LinearLayout inside a TableRow, so its
				// grandparent is a TableRow; an average field sits directly in a TableRow, so its
				// grandparent is the table. Weights take the color as text color on all three
				// fields; averages get a background tint and a derived text color.
				if (editTextBarva.getParent().getParent().getClass().getSimpleName().compareTo("TableRow") == 0) {
					editTextBarva.setTextColor(color);
					editTextBarva.setColorFG(color);
					editTextLetter.setTextColor(color);
					editTextDescription.setTextColor(color);

				} else {
					editTextBarva.getBackground().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
					editTextBarva.setColorBG(color);
					editTextBarva.setTextColor(colorfg);
					editTextBarva.setColorFG(colorfg);
				}

			}
			break;

		default:
			break;
		}
	}

	/**
	 * Sets the window title for tab pos; pos must be 0, 1 or 2.
	 */
	private void nastavTitulek(int pos) {
		String[] titulek = new String[3];
		titulek[0] = getResources().getString(R.string.setting_grade);
		titulek[1] = getResources().getString(R.string.setting_weights);
		titulek[2] = getResources().getString(R.string.setting_averages);

		Window window = getWindow();
		window.setTitle(titulek[pos]);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DIALOG_SAVE:
			return new AlertDialog.Builder(this).setIcon(R.drawable.i48_ok)
					.setMessage(getResources().getString(R.string.do_you_want_to_save_changes))
					.setTitle(getResources().getString(R.string.save))
					.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int whichButton) {
							// Saves the dirty tables, then leaves edit mode, which clears every
							// dirty flag.
							prepsatZnamkovani = true;
							ulozitZmeny();
							blokovat(false, -1);
						}
					}).setNegativeButton(getResources().getString(R.string.cancel),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									/* User clicked Cancel */
									dialog.cancel();
								}
							}).create();
		case DIALOG_UNDO:
			return new AlertDialog.Builder(this).setIcon(R.drawable.i48_undo)
					.setMessage(getResources().getString(R.string.are_you_sure_you_want_to_leave_without_saving))
					.setTitle(getResources().getString(R.string.undo))
					.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int whichButton) {
							// Drops the edits by rebuilding all three tables from the database,
							// then leaves edit mode.
							NastavitZnamkovani();
							NastavitVahy();
							NastavitPrumery();
							blokovat(false, -1);
							dialog.cancel();
						}
					}).setNegativeButton(getResources().getString(R.string.cancel),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									/* User clicked Cancel */
									dialog.cancel();
								}
							}).create();
		case DIALOG_DELETE_Z:
			return new AlertDialog.Builder(this).setIcon(R.drawable.i48_delete)
					.setMessage(getResources().getString(R.string.do_you_want_to_delete_this) + "\n"
							+ getResources().getString(R.string.can_not_be_undone))
					.setTitle(getResources().getString(R.string.delete))
					.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int whichButton) {
							mDbHelper.open();
							prepsatZnamkovani = true;
							// Deletes the grade whose id was stored by its row, then rebuilds only
							// the grades table.
							mDbHelper.vyprazdnitDruhZnamkovani(TYP_ZNAMKOVANI, POLOZKA);
							mDbHelper.close();
							NastavitZnamkovani();

						}
					}).setNegativeButton(getResources().getString(R.string.cancel),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									/* User clicked Cancel */
									dialog.cancel();
								}
							}).create();
		case DIALOG_DELETE_V:
			return new AlertDialog.Builder(this).setIcon(R.drawable.i48_delete)
					.setMessage(getResources().getString(R.string.do_you_want_to_delete_this) + "\n"
							+ getResources().getString(R.string.can_not_be_undone))
					.setTitle(getResources().getString(R.string.delete))
					.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int whichButton) {
							mDbHelper.open();
							prepsatZnamkovani = true;
							mDbHelper.zapsatVsemVahu0();
							// Deletes the weight whose value was stored by its row, then rebuilds
							// only the weights table.
							mDbHelper.vyprazdnitDruhVahy(TYP_ZNAMKOVANI, POLOZKA);
							mDbHelper.close();
							NastavitVahy();
						}
					}).setNegativeButton(getResources().getString(R.string.cancel),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									/* User clicked Cancel */
									dialog.cancel();
								}
							}).create();
		case DIALOG_DELETE_P:
			return new AlertDialog.Builder(this).setIcon(R.drawable.i48_delete)
					.setMessage(getResources().getString(R.string.do_you_want_to_delete_this) + "\n"
							+ getResources().getString(R.string.can_not_be_undone))
					.setTitle(getResources().getString(R.string.delete))
					.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int whichButton) {
							mDbHelper.open();
							prepsatZnamkovani = true;
							// Deletes the average by the float key stored by its row.
							mDbHelper.vyprazdnitDruhPrumery(TYP_ZNAMKOVANI, POLOZKA_F);
							mDbHelper.close();
							NastavitPrumery();
						}
					}).setNegativeButton(getResources().getString(R.string.cancel),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									/* User clicked Cancel */
									dialog.cancel();
								}
							}).create();
		case DIALOG_DELETE:
			return new AlertDialog.Builder(this).setIcon(R.drawable.i48_delete)
					.setMessage(getResources().getString(R.string.do_you_want_to_delete_this) + "\n"
							+ getResources().getString(R.string.can_not_be_undone))
					.setTitle(getResources().getString(R.string.delete))
					.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int whichButton) {
							mDbHelper.open();
							prepsatZnamkovani = true;
							// Deletes the whole scheme and moves to the first remaining one, whose
							// id is read after the delete. zmenTypZnamkovani is given the old and
							// new ids; if zmenaTypuZnamkovani returned true for
							// VYBRANE_ZNAMKOVANI, the screen returns the new id at once.
							mDbHelper.odstranitDruhZnamkovani(TYP_ZNAMKOVANI);

							int typ_znamkovani = mDbHelper.dejPrvniIdZnamkovani();
							boolean zmenit = mDbHelper.zmenaTypuZnamkovani(GlobalniData.VYBRANE_ZNAMKOVANI,
									TYP_ZNAMKOVANI);
							mDbHelper.zmenTypZnamkovani(TYP_ZNAMKOVANI, typ_znamkovani);
							TYP_ZNAMKOVANI = typ_znamkovani;
							if (zmenit)
								zapsatZnamkovani();
							mDbHelper.close();
							// -1 matches no scheme id, so nastavSpinner selects the first scheme
							// in the list.
							nastavSpinner(-1);
						}
					}).setNegativeButton(getResources().getString(R.string.cancel),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									/* User clicked Cancel */
									dialog.cancel();
								}
							}).create();
		// The warning step: its message is filled in onPrepareDialog, and yes leads on to the real
		// DIALOG_DELETE.
		case DIALOG_DELETE_PRED:
			// Create out AlterDialog
			AlertDialog.Builder deletePredDialog = new AlertDialog.Builder(this);
			deletePredDialog.setIcon(R.drawable.i48_alert);
			deletePredDialog.setMessage("");
			deletePredDialog.setTitle(getResources().getString(R.string.delete));
			deletePredDialog.setPositiveButton(getResources().getString(R.string.yes),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							// User clicked OK so do some stuff

							showDialog(DIALOG_DELETE);
						}
					});
			deletePredDialog.setNegativeButton(getResources().getString(R.string.cancel),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							// User clicked Cancel so do some stuff
							dialog.cancel();
						}
					});
			deletePredDialog.create();
			return deletePredDialog.create();
		}
		return null;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case DIALOG_DELETE_PRED:
			AlertDialog deletePredDialog = (AlertDialog) dialog;
			deletePredDialog.setMessage(getResources().getString(R.string.change_will_affect_to) + " \n" + HLASENI);
			break;
		}
	}

	/**
	 * For each dirty tab, clears that table's rows in the database, inserts one row per widget row
	 * in screen order with i as its position, renumbers, then rebuilds the table. Text that does
	 * not parse is saved as 0, so "abc" gives 0. It relies on the child order the Nastavit methods
	 * use: letter before value, and the value field first in weight and average rows.
	 */
	private void ulozitZmeny() {
		if (ZMENY[0]) {
			mDbHelper.open();
			mDbHelper.vyprazdnitDruhZnamkovani(TYP_ZNAMKOVANI);

			TableRow radek;
			int count = tableLayoutZnamkovani.getChildCount();
			for (int i = 0; i < count; i++) {
				radek = (TableRow) tableLayoutZnamkovani.getChildAt(i);
				String znamka;
				float znamka_float = 0;
				znamka = ((EditTextBarva) radek.getChildAt(1)).getText().toString();
				try {
					znamka_float = Float.parseFloat(znamka);
				} catch (NumberFormatException e) {
				}
				mDbHelper.vytvorGrade(TYP_ZNAMKOVANI, i, ((EditTextBarva) radek.getChildAt(0)).getText().toString(),
						znamka_float);
			}
			mDbHelper.precislovatZnamkovani(TYP_ZNAMKOVANI);
			mDbHelper.close();
			NastavitZnamkovani();
		}
		if (ZMENY[1]) {
			mDbHelper.open();
			mDbHelper.vyprazdnitDruhVahy(TYP_ZNAMKOVANI);

			TableRow tableRadek;
			LinearLayout radek;
			int count = tableLayoutVahy.getChildCount();

			int barva;
			// letter and description carry over from each even row to the odd row that follows it.
			String letter = "1", description = "";
			int vaha;
			// rows alternate: even rows hold letter and description, odd rows hold weight and color
			for (int i = 0; i < count; i++) {
				tableRadek = (TableRow) tableLayoutVahy.getChildAt(i);
				radek = (LinearLayout) tableRadek.getChildAt(0);
				if (i % 2 == 0) {
					letter = ((EditText) radek.getChildAt(0)).getText().toString();
					description = ((EditText) radek.getChildAt(1)).getText().toString();
				} else {
					barva = ((EditTextBarva) radek.getChildAt(0)).getColorFG();
					String hodnota;
					hodnota = ((EditTextBarva) radek.getChildAt(0)).getText().toString();

					vaha = 0;
					try {
						vaha = Integer.parseInt(hodnota);
					} catch (NumberFormatException e) {
					}

					// Odd row i belongs to weight (i - 1) / 2; row 3 gives weight 1.
					mDbHelper.vytvorWeight(TYP_ZNAMKOVANI, (i - 1) / 2, vaha, barva, letter, description);
				}
			}
			mDbHelper.precislovatVahy(TYP_ZNAMKOVANI);
			mDbHelper.close();
			NastavitVahy();
		}
		if (ZMENY[2]) {
			mDbHelper.open();
			mDbHelper.vyprazdnitDruhPrumery(TYP_ZNAMKOVANI);

			TableRow radek;
			int count = tableLayoutPrumery.getChildCount();
			for (int i = 0; i < count; i++) {
				radek = (TableRow) tableLayoutPrumery.getChildAt(i);

				int barva;
				// For averages the color is read from the background (getColorBG), not from the
				// text color.
				barva = ((EditTextBarva) radek.getChildAt(0)).getColorBG();
				String prumer_string;
				prumer_string = ((EditTextBarva) radek.getChildAt(0)).getText().toString();

				float prumer = 0;
				try {
					prumer = Float.parseFloat(prumer_string);
				} catch (NumberFormatException e) {
				}
				mDbHelper.vytvorAverage(TYP_ZNAMKOVANI, i, prumer, barva);
			}
			mDbHelper.precislovatPrumery(TYP_ZNAMKOVANI);
			mDbHelper.close();
			NastavitPrumery();
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		int groupId = 0;
		int menuItemOrder = Menu.NONE;
		mDbHelper.open();
		int pocet = mDbHelper.dejPocetDruhuZnamkovani();
		// Group 0 is cleared first, since this runs on every opening and would otherwise add items
		// again.
		menu.removeGroup(0);

		menu.add(groupId, Menu.FIRST, menuItemOrder, R.string.add).setIcon(R.drawable.i48_add);
		menu.add(groupId, Menu.FIRST + 1, menuItemOrder, R.string.edit).setIcon(R.drawable.i48_edit);
		menu.add(groupId, Menu.FIRST + 2, menuItemOrder, R.string.delete).setIcon(R.drawable.i48_delete);

		if (pocet < 2)
			menu.removeItem(Menu.FIRST + 2);

		mDbHelper.close();
		return super.onPrepareOptionsMenu(menu);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The items are added in onPrepareOptionsMenu; returning true lets the menu show.
		super.onCreateOptionsMenu(menu);

		// return true so that the menu pop up is opened
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		boolean vysledek = true;
		boolean sort = false;
		String nazev;
		switch (item.getItemId()) {
		case Menu.FIRST: // add
			Intent myIntent = new Intent();
			myIntent.setClassName("cz.jalrivik.vascak.assessment", "cz.jalrivik.vascak.assessment.znamkovani.NoveZnamkovani");

			// New schemes start with sorting on when the locale's country is CZ or SK, and off
			// otherwise.
			if (GlobalniData.locale.getCountry().compareToIgnoreCase("CZ") == 0
					|| GlobalniData.locale.getCountry().compareToIgnoreCase("SK") == 0)
				sort = true;
			myIntent.putExtra(NoveZnamkovani.KEY_NOVY, true);
			myIntent.putExtra(NoveZnamkovani.KEY_SORT, sort);
			myIntent.putExtra(NoveZnamkovani.KEY_NAZEV, "");
			startActivityForResult(myIntent, GET_Zmena_Znamkovani);
			break;
		case Menu.FIRST + 1: // edit
			mDbHelper.open();
			// Editing fills NoveZnamkovani with the current name and sort setting; KEY_NOVY false
			// makes onActivityResult rename rather than create.
			nazev = mDbHelper.dejNazevZnamkovani(TYP_ZNAMKOVANI);
			sort = mDbHelper.dejTrideniZnamkovani(TYP_ZNAMKOVANI);
			mDbHelper.close();

			Intent myIntent2 = new Intent();
			myIntent2.setClassName("cz.jalrivik.vascak.assessment", "cz.jalrivik.vascak.assessment.znamkovani.NoveZnamkovani");

			myIntent2.putExtra(NoveZnamkovani.KEY_NOVY, false);
			myIntent2.putExtra(NoveZnamkovani.KEY_SORT, sort);
			myIntent2.putExtra(NoveZnamkovani.KEY_NAZEV, nazev);
			startActivityForResult(myIntent2, GET_Zmena_Znamkovani);
			break;
		case Menu.FIRST + 2: // delete
			mDbHelper.open();
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this
					.getApplicationContext());
			// When the preferenceZnamkovaniBakalari preference holds this scheme's id, it is added
			// to the warning list first.
			int grade = preferences.getInt("preferenceZnamkovaniBakalari", 0);
			String hlaseni = "";
			if (grade == TYP_ZNAMKOVANI)
				hlaseni = new StringBuffer(hlaseni).append(",\n").append(getResources().getString(R.string.bakalari))
						.append(" ").toString();

			Cursor cursor;
			cursor = mDbHelper.dejZmenyZnamkovani(TYP_ZNAMKOVANI);
			while (cursor.moveToNext()) {
				// Each affected record adds ",\n" and its three columns, so the text starts with a
				// separator that is removed below.
				hlaseni = new StringBuffer(hlaseni).append(",\n").append(cursor.getString(0)).append(" ")
						.append(cursor.getString(1)).append(" ").append(cursor.getString(2)).append(" ").toString();
			}
			// Two passes shrink runs of spaces left by empty columns: four spaces become two and
			// then one.
			hlaseni = hlaseni
					.replaceAll("  ", " ")
					.replaceAll("  ", " ");

			cursor.close();
			mDbHelper.close();

			// With nothing affected the final confirmation opens directly; otherwise substring(2)
			// drops the leading ",\n" and the warning dialog comes first.
			if (hlaseni.compareTo("") == 0) {
				showDialog(DIALOG_DELETE);
			} else {
				hlaseni = hlaseni.substring(2, hlaseni.length());
				HLASENI = hlaseni;
				showDialog(DIALOG_DELETE_PRED);
			}
			break;
		default:
			vysledek = false;
			break;

		}
		return vysledek;
	}

	@Override
	public void onBackPressed() {
		if (!ZMENA) {
			zapsatZnamkovani();
			finish();
		}
	}

}
