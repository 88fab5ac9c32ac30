/*
 * Builds and runs the main grade table screen for one selected assessment. The screen has a fixed
 * header cell, a top row of column headers, a left column of students and a center grid, and the
 * two scroll listener callbacks keep the four scroll views in step. vytvoritTabulku reloads the
 * assessment row and its students from A_AssessmentDbAdapter, then passes the grid to one of three
 * builders chosen by PRUMERY and GlobalniData.CALENDAR: dated columns, densely packed columns, or
 * per-student weighted average and standard deviation. Popup menus are recreated after each grid
 * build; they write grade edits to the database, then patch single cells or rebuild the grid and
 * recolor the affected averages. Selection, layout toggles and column widths live in static
 * GlobalniData fields, are saved to SharedPreferences on toggles and in onStop, and child
 * activities report back through onActivityResult keyed by the GET_ request codes.
 */
package cz.jalrivik.vascak.assessment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.FloatMath;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import cz.jalrivik.vascak.assessment.preference.A_AssessmentOptions;
import cz.jalrivik.vascak.assessment.preference.ImageViewIntent;
import cz.jalrivik.vascak.assessment.tabulka.Bunka;
import cz.jalrivik.vascak.assessment.tabulka.Bunka0;
import cz.jalrivik.vascak.assessment.tabulka.BunkaTop;
import cz.jalrivik.vascak.assessment.tabulka.BunkaTopCalendar;
import cz.jalrivik.vascak.assessment.tabulka.BunkaTopPrumery;
import cz.jalrivik.vascak.assessment.tabulka.BunkaZaci;
import cz.jalrivik.vascak.assessment.tabulka.BunkaZaciPrumery;
import cz.jalrivik.vascak.assessment.tabulka.BunkaZnamky;
import cz.jalrivik.vascak.assessment.tabulka.BunkaZnamkyPrumery;
import cz.jalrivik.vascak.assessment.tabulka.HorizontalScrollViewPlus;
import cz.jalrivik.vascak.assessment.tabulka.HorizontallScrollViewListener;
import cz.jalrivik.vascak.assessment.tabulka.ScrollViewListener;
import cz.jalrivik.vascak.assessment.tabulka.ScrollViewPlus;
import cz.jalrivik.vascak.assessment.utility.Utility;
import cz.jalrivik.vascak.assessment.utility.UtilityBarvy;
import cz.jalrivik.vascak.assessment.utility.UtilityBitmap;
import cz.jalrivik.vascak.assessment.utility.UtilityCisla;
import cz.jalrivik.vascak.assessment.utility.UtilityText;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import net.dalmelia.android.ActionItemVahy;
import net.dalmelia.android.ActionItemZaci;
import net.dalmelia.android.ActionItemZmena;
import net.dalmelia.android.QuickActionPrumery;
import net.dalmelia.android.QuickActionVahy;
import net.dalmelia.android.QuickActionZaci;
import net.dalmelia.android.QuickActionZmena;
import net.dalmelia.android.QuickActionZmenaZnamky;

/**
 * Implements both scroll listener interfaces so this activity receives scroll events from the
 * horizontal pair (top header and center grid) and the vertical pair (left names and center grid),
 * and mirrors each offset onto the partner view.
 */
public class Assessment extends Activity implements HorizontallScrollViewListener, ScrollViewListener {

	/**
	 * Menu.FIRST is 1, so the options item ids are 1 for options and the literal 2, 3 and 4 used
	 * in onCreateOptionsMenu and onOptionsItemSelected; changing this constant would collide with
	 * those literals.
	 */
	private static final int MENU_ITEM = Menu.FIRST;

	/**
	 * Request codes for startActivityForResult; onActivityResult switches on these values, so each
	 * must stay distinct.
	 */
	private static final int GET_ZmenaZaka = 7;

	private static final int GET_Pisemky = 6;

	private static final int GET_VyberDate = 5;

	private static final int GET_Zmena_Nastaveni = 4;

	private static final int GET_SubMenu = 3;

	private static final int GET_Zmena_Znamkovani = 2;

	/**
	 * Zero is a valid request code here and is used both by the "more" image and by the automatic
	 * selector launch at the end of onCreate.
	 */
	private static final int GET_VyberZnamky = 0;

	/**
	 * Dialog ids passed to showDialog; onCreateDialog builds each dialog once and onPrepareDialog
	 * refreshes its text on every show.
	 */
	private static final int DIALOG_KEY = 1;

	private static final int DIALOG_DELETE_BUNKA = 2;

	private static final int DIALOG_DELETE_ZAK = 3;

	/**
	 * Private preferences file holding the first-run flag, the layout toggles, the selected
	 * assessment and the first-column widths; display settings such as font size come from the
	 * default shared preferences instead.
	 */
	private static final String PREFS_NAME = "MyPrefsFile";

	public static String KEY_SCHOOL = "school";

	public static String KEY_BARVA_BG = "barva_bg";

	public static String KEY_BARVA_FG = "barva_fg";

	public static String KEY_NAME = "name";

	/**
	 * Extra key used both to send the current date to the date picker and to read the picked date
	 * back in the GET_VyberDate branch.
	 */
	public static String KEY_ZMENA_Date = "datum";

	public static String KEY_ORIENTATION = "orientation";

	public static String KEY_ID = "id";

	public static String SUB_MENU_POZICE = "pozice";

	/**
	 * Same string as KEY_ID; the selector returns the chosen assessment id under this key.
	 */
	public static final String KEY_RADEK = "id";

	private HorizontalScrollViewPlus horizontalScrollViewCenter = null;

	private HorizontalScrollViewPlus horizontalScrollViewTop = null;

	private ScrollViewPlus scrollViewLeft;

	private ScrollViewPlus scrollViewCenter;

	private Context context;

	private A_AssessmentDbAdapter mDbHelper;

	/**
	 * COLORBG, COLORFG, the TITLE fields, YEAR, IMAGE and CODE mirror columns of the selected
	 * assessment row. They are filled by nactiHodnoty, edited in the GET_Zmena_Znamkovani result,
	 * and written back by zapisZmenuZnamkovani.
	 */
	private int COLORBG = Color.BLACK;

	private int COLORFG = Color.WHITE;

	private String TITLE1 = "";

	private String TITLE2 = "";

	private String TITLE3 = "";

	private String YEAR = "";

	private String IMAGE = "";

	/**
	 * Foreground flag rather than a color: 1 gives black header text and any other value gives
	 * white, as tested in each header builder.
	 */
	public int BARVA_FG = 0;

	/**
	 * Background color of the header cells; it comes from column 4 of the assessment row, or from
	 * the KEY_ASSESSMENT extra at start-up.
	 */
	private int BARVA_BG = Color.BLACK;

	/**
	 * Id of the grading scheme whose grade letters, values, weights and thresholds the builders
	 * load; it is refreshed from column 7 of the assessment row by vytvoritTabulku and
	 * vytvoritZnamkovani.
	 */
	private int TYP_ZNAMKOVANI = 0;

	/**
	 * Default weight level offered by the grade popups; vytvoritZnamkovani replaces it with the
	 * first weight of the scheme when the stored level has no matching row.
	 */
	private int STUPEN_VAHY = 0;

	private String CODE;

	private ImageViewIntent bschool;

	private ImageViewIntent bschedules;

	private ImageView dalsi;

	private ImageView posun;

	/**
	 * Progress dialog built for DIALOG_KEY in onCreateDialog.
	 */
	ProgressDialog dialog;

	/**
	 * Assessment key taken from the KEY_ASSESSMENT extra once the trailing "#bg#fg" parts are
	 * stripped; it is forwarded to the selector when uci_se is set.
	 */
	private String assessment = "school";

	/**
	 * True when the activity was started with a KEY_ASSESSMENT other than "school"; only then is
	 * the key and its colors forwarded to the selector.
	 */
	private boolean uci_se = false;

	/**
	 * Chooses what posledniVarovani does on its final yes: true deletes every assessment, false
	 * only empties the grades.
	 */
	private boolean ODSTRANIT = true;

	/**
	 * Averages mode; when true, the left and center tables show per-student average and deviation
	 * instead of grades, and the first column uses GlobalniData.PRVNI_SLOUPEC_prumery.
	 */
	private boolean PRUMERY = false;

	/**
	 * First-column width and touch Y recorded on ACTION_DOWN of the resize handle, so the width
	 * can be restored when the gesture turns out to be a font-size change.
	 */
	private int POZICE_X = -1;

	private int POZICE_Y = -1;

	/**
	 * Pending target of a delete confirmation: a dialog callback gets no arguments, so
	 * smazatBunku(int,int,int,int) and the student delete action store the target here before
	 * showDialog.
	 */
	private int ID_ZAKA;

	private int ID_I;

	private int ID_J;

	private int ID_ORDER;

	/**
	 * Static popup instances, replaced on every grid build; their listeners call back into
	 * whichever activity created them.
	 */
	public static QuickActionVahy quickActionVahy;

	public static QuickActionZmena quickActionZmena;

	public static QuickActionZmenaZnamky quickActionZmenaZnamky;

	public static QuickActionZaci quickActionZaci;

	public static QuickActionPrumery quickActionPrumery;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// Read before super.onCreate so the first-run check and the possible database copy happen
		// before any view or table is built.
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);

		mDbHelper = new A_AssessmentDbAdapter(getApplicationContext());
		if (settings.getBoolean("firstrun", true)) {
			SharedPreferences.Editor editor = settings.edit();
			editor.putBoolean("firstrun", false);
			editor.commit();

			mDbHelper.open();
			// The bundled database is copied over the working one only when the working one looks
			// unused: at most one assessment, at most one student and no grades. The first-run
			// flag is cleared before this test, so the copy is attempted at most once even if it
			// fails.
			if (mDbHelper.dejPocetZnamkovani() <= 1 && mDbHelper.dejPocetZaku() <= 1 && mDbHelper.dejPocetZnamek() == 0) {
				Utility.copyFileFromAssets("znamkovani.db", getDatabasePath("assessment").toString(), getApplicationContext());
			}

			mDbHelper.close();
		}

		super.onCreate(savedInstanceState);

		// A custom title feature must be requested before setContentView, and its layout is set
		// right after.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		context = getApplicationContext();
		setContentView(R.layout.assessment);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.s_title);

		GlobalniData.locale = new Locale(Locale.getDefault().getLanguage(), Locale.getDefault().getCountry(), Locale.getDefault().getVariant());
		// DateFormatSymbols.getWeekdays returns eight entries with index 0 empty and
		// Calendar.SUNDAY at 1, so the loop shifts down by one: nazvy_dnu[0] gets Sunday's name in
		// the default locale.
		String[] dayNames = new DateFormatSymbols().getWeekdays();
		for (int i = 1; i < dayNames.length; i++) {
			GlobalniData.nazvy_dnu[i - 1] = dayNames[i];
		}

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		GlobalniData.SIRKA_OBRAZOVKY = dm.widthPixels;
		GlobalniData.VYSKA_OBRAZOVKY = dm.heightPixels;
		GlobalniData.DENSITY = dm.densityDpi;
		GlobalniData.SCALE_DENSITY = dm.scaledDensity;

		// Stored widths are clamped against the current screen. With a width of 720 px, a saved
		// 500 becomes 360 (half the screen) and a negative value becomes 240 (a third); the drag
		// handler itself does not clamp.
		GlobalniData.PRVNI_SLOUPEC = settings.getInt("PRVNI_SLOUPEC", GlobalniData.PRVNI_SLOUPEC);
		GlobalniData.PRVNI_SLOUPEC_prumery = settings.getInt("PRVNI_SLOUPEC_prumery", GlobalniData.PRVNI_SLOUPEC_prumery);
		if (GlobalniData.PRVNI_SLOUPEC > GlobalniData.SIRKA_OBRAZOVKY / 2) {
			GlobalniData.PRVNI_SLOUPEC = GlobalniData.SIRKA_OBRAZOVKY / 2;
		}
		if (GlobalniData.PRVNI_SLOUPEC < 0) {
			GlobalniData.PRVNI_SLOUPEC = GlobalniData.SIRKA_OBRAZOVKY / 3;
		}
		if (GlobalniData.PRVNI_SLOUPEC_prumery > GlobalniData.SIRKA_OBRAZOVKY / 2) {
			GlobalniData.PRVNI_SLOUPEC_prumery = GlobalniData.SIRKA_OBRAZOVKY / 2;
		}
		if (GlobalniData.PRVNI_SLOUPEC_prumery < 0) {
			GlobalniData.PRVNI_SLOUPEC_prumery = GlobalniData.SIRKA_OBRAZOVKY / 3;
		}

		GlobalniData.VYBRANE_ZNAMKOVANI = settings.getInt("VYBRANE_ZNAMKOVANI", 0);
		GlobalniData.ORDER = settings.getBoolean("ORDER", true);
		GlobalniData.CALENDAR = settings.getBoolean("CALENDAR", true);
		PRUMERY = settings.getBoolean("PRUMERY", false);

		GlobalniData.NAZEV_ASSESSMENT = getResources().getString(R.string.assessment);
		// The localized assessment name is reduced with Utility.toAscii because it becomes the
		// last part of the default export folder paths built below.
		GlobalniData.NAZEV_ASSESSMENT = Utility.toAscii(GlobalniData.NAZEV_ASSESSMENT);

		// Each export path is set only when still empty, so a path set earlier in the process is
		// kept.
		if (GlobalniData.CESTA_POSLEDNI_csv.compareTo("") == 0) {
			GlobalniData.CESTA_POSLEDNI_csv = new StringBuffer(GlobalniData.CESTA_SCHOOL).append("/csv/").append(GlobalniData.NAZEV_ASSESSMENT).toString();
		}
		if (GlobalniData.CESTA_POSLEDNI_xls.compareTo("") == 0) {
			GlobalniData.CESTA_POSLEDNI_xls = new StringBuffer(GlobalniData.CESTA_SCHOOL).append("/xls/").append(GlobalniData.NAZEV_ASSESSMENT).toString();
		}
		if (GlobalniData.CESTA_POSLEDNI_sql.compareTo("") == 0) {
			GlobalniData.CESTA_POSLEDNI_sql = new StringBuffer(GlobalniData.CESTA_SCHOOL).append("/sql/").append(GlobalniData.NAZEV_ASSESSMENT).toString();
		}
		if (GlobalniData.CESTA_POSLEDNI_html.compareTo("") == 0) {
			GlobalniData.CESTA_POSLEDNI_html = new StringBuffer(GlobalniData.CESTA_SCHOOL).append("/html/").append(GlobalniData.NAZEV_ASSESSMENT).toString();
		}
		if (GlobalniData.CESTA_POSLEDNI_db.compareTo("") == 0) {
			GlobalniData.CESTA_POSLEDNI_db = new StringBuffer(GlobalniData.CESTA_SCHOOL).append("/db/").append(GlobalniData.NAZEV_ASSESSMENT).toString();
		}

		boolean ze_skoly = false;
		boolean ze_skoly_hodina = false;
		// Any extras at all mark the launch as coming from outside, even when KEY_ASSESSMENT is
		// absent.
		if (getIntent().getExtras() != null) {
			ze_skoly = true;
			assessment = getIntent().getExtras().getString("KEY_ASSESSMENT");
			if (assessment != null) {
				// KEY_ASSESSMENT may carry "key#bg#fg". Cutting at the last "#" twice takes the
				// foreground flag first and then the background color, so "school_x#-1#1" yields
				// BARVA_FG 1, BARVA_BG -1 and key "school_x". A non-numeric part throws
				// NumberFormatException.
				if (assessment.indexOf("#") > -1) {
					BARVA_FG = Integer.parseInt(assessment.substring(assessment.lastIndexOf("#") + 1));
					assessment = assessment.substring(0, assessment.lastIndexOf("#"));
					BARVA_BG = Integer.parseInt(assessment.substring(assessment.lastIndexOf("#") + 1));
					assessment = assessment.substring(0, assessment.lastIndexOf("#"));
				}

				// Any key other than "school" is expected to begin with "school_"; the prefix is
				// cut off and the rest is looked up. An id above -1 selects that assessment
				// directly, which suppresses the automatic selector launch below.
				if (assessment.compareTo("school") != 0) {
					mDbHelper.open();
					GlobalniData.VYBRANE_ZNAMKOVANI = mDbHelper.dejIDRozpisuSchool(assessment.substring("school_".length()));
					if (GlobalniData.VYBRANE_ZNAMKOVANI > -1) {
						ze_skoly_hodina = true;
					}
					mDbHelper.close();
					uci_se = true;
				} else {
					uci_se = false;
				}
			}
		}

		// Runs after the extras so that an assessment id taken from them is checked too and
		// replaced by the first assessment if no row matches it.
		zajistitDatabazi();

		bschool = (ImageViewIntent) findViewById(R.id.school);
		bschedules = (ImageViewIntent) findViewById(R.id.schedules);
		// The two external-app buttons must be found before zapisTlacitka, which sets their icons
		// and launch targets.
		zapisTlacitka();

		nactiHodnoty();

		dalsi = (ImageView) findViewById(R.id.vice);
		// The same pattern is used by every image button: white background while pressed, restored
		// on move, outside or up. Returning false lets the click listener still fire.
		dalsi.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					((ImageView) view).setBackgroundColor(Color.WHITE);
					break;
				case MotionEvent.ACTION_MOVE:
				case MotionEvent.ACTION_OUTSIDE:
				case MotionEvent.ACTION_UP:
					((ImageView) view).setBackgroundColor(Color.alpha(100));
					break;
				default:
					break;
				}
				return false;
			}
		});

		bschool.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					((ImageView) view).setBackgroundColor(Color.WHITE);
					break;
				case MotionEvent.ACTION_MOVE:
				case MotionEvent.ACTION_OUTSIDE:
				case MotionEvent.ACTION_UP:
					((ImageView) view).setBackgroundColor(Color.alpha(100));
					break;
				default:
					break;
				}
				return false;
			}
		});

		bschedules.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					((ImageView) view).setBackgroundColor(Color.WHITE);
					break;
				case MotionEvent.ACTION_MOVE:
				case MotionEvent.ACTION_OUTSIDE:
				case MotionEvent.ACTION_UP:
					((ImageView) view).setBackgroundColor(Color.alpha(100));
					break;
				default:
					break;
				}
				return false;
			}
		});

		// Opens the assessment selector; its chosen id returns in the GET_VyberZnamky branch of
		// onActivityResult.
		dalsi.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((ImageView) v).setBackgroundColor(Color.alpha(100));
				Intent myIntent = new Intent();
				myIntent.setClassName("cz.jalrivik.vascak.assessment", "cz.jalrivik.vascak.assessment.vyber_znamek.A_VyberZnamkyTabs");

				if (uci_se) {
					myIntent.putExtra(KEY_SCHOOL, assessment);
					myIntent.putExtra(KEY_BARVA_FG, BARVA_FG);
					myIntent.putExtra(KEY_BARVA_BG, BARVA_BG);
				}

				startActivityForResult(myIntent, GET_VyberZnamky);
			}
		});

		bschool.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((ImageView) v).setBackgroundColor(Color.alpha(100));
				Intent intent = new Intent();

				// When zapisTlacitka found the configured launcher activity, it is started
				// directly. Otherwise the options screen opens with KEY_RUN "school", and its
				// result refreshes the buttons in the GET_Zmena_Nastaveni branch.
				if (bschool.getSpustitIntent()) {
					intent.setClassName(bschool.getBalicek(), bschool.getIntent());
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				} else {
					intent.setClassName("cz.jalrivik.vascak.assessment", "cz.jalrivik.vascak.assessment.preference.A_AssessmentOptions");
					intent.putExtra(A_AssessmentOptions.KEY_RUN, "school");
					startActivityForResult(intent, GET_Zmena_Nastaveni);
				}
			}
		});

		bschedules.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((ImageView) v).setBackgroundColor(Color.alpha(100));
				Intent intent = new Intent();

				// Same choice as the school button, using the schedules launcher target and
				// KEY_RUN "schedules".
				if (bschedules.getSpustitIntent()) {
					intent.setClassName(bschedules.getBalicek(), bschedules.getIntent());
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				} else {
					intent.setClassName("cz.jalrivik.vascak.assessment", "cz.jalrivik.vascak.assessment.preference.A_AssessmentOptions");
					intent.putExtra(A_AssessmentOptions.KEY_RUN, "schedules");
					startActivityForResult(intent, GET_Zmena_Nastaveni);
				}
			}
		});

		// Started from outside but with no assessment matched by key, so the user is sent to the
		// selector straight away; the table below is still built for the currently selected id.
		if (ze_skoly && !ze_skoly_hodina) {
			Intent myIntent = new Intent();
			myIntent.setClassName("cz.jalrivik.vascak.assessment", "cz.jalrivik.vascak.assessment.vyber_znamek.A_VyberZnamkyTabs");

			if (uci_se) {
				myIntent.putExtra(KEY_SCHOOL, assessment);
				myIntent.putExtra(KEY_BARVA_FG, BARVA_FG);
				myIntent.putExtra(KEY_BARVA_BG, BARVA_BG);
			}

			startActivityForResult(myIntent, GET_VyberZnamky);
		}

		horizontalScrollViewTop = (HorizontalScrollViewPlus) this.findViewById(R.id.horizontalScrollTop);
		horizontalScrollViewCenter = (HorizontalScrollViewPlus) this.findViewById(R.id.horizontalScrollCenter);
		scrollViewLeft = (ScrollViewPlus) this.findViewById(R.id.scrollViewLeft);
		scrollViewCenter = (ScrollViewPlus) this.findViewById(R.id.scrollViewCenter);

		// Listeners are attached before the table is built so that the first scroll event is
		// already mirrored.
		scrollViewLeft.setScrollViewListener(this);
		scrollViewCenter.setScrollViewListener(this);
		horizontalScrollViewTop.setHorizontallScrollViewListener(this);
		horizontalScrollViewCenter.setHorizontallScrollViewListener(this);

		vytvoritTabulku(GlobalniData.VYBRANE_ZNAMKOVANI);
	}

	/**
	 * Guarantees that at least one assessment exists and that GlobalniData.VYBRANE_ZNAMKOVANI
	 * points at an existing one.
	 */
	private void zajistitDatabazi() {
		mDbHelper.open();
		// With no assessments, assessment 1 is created from the title resources with dark gray
		// background and the first grading scheme. Then smazTridy_Data runs, one student is added
		// from the surname and name resources, and smazZnamky_Data runs, in that order.
		if (mDbHelper.dejPocetZnamkovani() == 0) {
			TYP_ZNAMKOVANI = mDbHelper.dejPrvniIdZnamkovani();
			mDbHelper.vytvoritTridy(1, getResources().getString(R.string.title1), getResources().getString(R.string.title2), getResources().getString(R.string.title3), getResources().getString(R.string.year), Color.DKGRAY, 0, "R.drawable.i48_ucitel_1", TYP_ZNAMKOVANI, 0, "");
			mDbHelper.smazTridy_Data();
			mDbHelper.vytvoritTridu(1, 1, getResources().getString(R.string.surname), getResources().getString(R.string.name), "", "");
			mDbHelper.smazZnamky_Data();
		}
		// A selected id with no matching row falls back to the first assessment, so later reads of
		// the assessment row find data.
		if (mDbHelper.dejPocetZnamkovani(GlobalniData.VYBRANE_ZNAMKOVANI) == 0) {
			GlobalniData.VYBRANE_ZNAMKOVANI = mDbHelper.dejIDPrvnihoZnamkovani();
		}
		mDbHelper.close();
	}

	/**
	 * Saves the toggles and the selection; first-column widths are saved by the resize handle and
	 * the font size by its own gesture.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("ORDER", GlobalniData.ORDER);
		editor.putBoolean("CALENDAR", GlobalniData.CALENDAR);
		editor.putBoolean("PRUMERY", PRUMERY);
		editor.putInt("VYBRANE_ZNAMKOVANI", GlobalniData.VYBRANE_ZNAMKOVANI);
		editor.commit();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Resizes the first column in place after a horizontal drag, without a database read. Every
	 * width is PRVNI_SLOUPEC (or the averages width) plus 34 scaled pixels, for example 240 + 51 =
	 * 291 at a scaled density of 1.5.
	 */
	private void prekreslitTabulku() {
		TableLayout table0 = (TableLayout) this.findViewById(R.id.tableLayout0);
		TableLayout tableLeft = (TableLayout) this.findViewById(R.id.tableLayoutLeft);

		ViewGroup objekt = (ViewGroup) table0.getChildAt(0);
		TextView jmeno = (TextView) objekt.getChildAt(0);
		// The header background is a GradientDrawable whose size must be updated along with the
		// text width, otherwise the drawn shape keeps its old width.
		GradientDrawable bgShape = (GradientDrawable) jmeno.getBackground();
		if (PRUMERY) {
			jmeno.setWidth(GlobalniData.PRVNI_SLOUPEC_prumery + (int) (34.0F * GlobalniData.SCALE_DENSITY));
			bgShape.setSize(GlobalniData.PRVNI_SLOUPEC_prumery + (int) (34.0F * GlobalniData.SCALE_DENSITY), (int) (38.0F * GlobalniData.SCALE_DENSITY));
		} else {
			jmeno.setWidth(GlobalniData.PRVNI_SLOUPEC + (int) (34.0F * GlobalniData.SCALE_DENSITY));
			bgShape.setSize(GlobalniData.PRVNI_SLOUPEC + (int) (34.0F * GlobalniData.SCALE_DENSITY), (int) (38.0F * GlobalniData.SCALE_DENSITY));
		}

		int pocet_deti = tableLeft.getChildCount();
		for (int i = 0; i < pocet_deti; i++) {
			objekt = (ViewGroup) tableLeft.getChildAt(i);
			jmeno = (TextView) objekt.getChildAt(0);
			if (PRUMERY) {
				jmeno.setWidth(GlobalniData.PRVNI_SLOUPEC_prumery + (int) (34.0F * GlobalniData.SCALE_DENSITY));
			} else {
				jmeno.setWidth(GlobalniData.PRVNI_SLOUPEC + (int) (34.0F * GlobalniData.SCALE_DENSITY));
			}
		}

		TableLayout tableTop = (TableLayout) this.findViewById(R.id.tableLayoutTop);
		objekt = (ViewGroup) tableTop.getChildAt(0);
		int pocet_deti2 = objekt.getChildCount();
		// The last child of the top row and of each center row is a trailing blank Bunka sized
		// like the first column; it is resized only outside averages mode, matching how the
		// builders size it.
		Bunka bunka_prazdna = (Bunka) objekt.getChildAt(pocet_deti2 - 1);
		if (!PRUMERY) {
			bunka_prazdna.setWidth(GlobalniData.PRVNI_SLOUPEC + (int) (34.0F * GlobalniData.SCALE_DENSITY));
		}

		TableLayout tableCenter = (TableLayout) this.findViewById(R.id.tableLayoutCenter);
		int pocet_deti1 = tableCenter.getChildCount();
		for (int i = 0; i < pocet_deti1; i++) {
			objekt = (ViewGroup) tableCenter.getChildAt(i);
			bunka_prazdna = (Bunka) objekt.getChildAt(objekt.getChildCount() - 1);
			if (!PRUMERY) {
				bunka_prazdna.setWidth(GlobalniData.PRVNI_SLOUPEC + (int) (34.0F * GlobalniData.SCALE_DENSITY));
			}
		}
	}

	/**
	 * Rebuilds the whole screen for assessment id_class: the header cell, the left student column,
	 * the student popup, and then the grid through vytvoritTabulkuZnamky. If the assessment row is
	 * missing, nothing is rebuilt and the old views stay on screen.
	 */
	private void vytvoritTabulku(int id_class) {
		// Button listeners and icons are reattached on every rebuild so their images match the
		// current ORDER, CALENDAR and PRUMERY state.
		nastavitTitulekTlacitka();

		// Font settings are read before any builder runs, because the grid builders measure grade
		// letters with them to size columns.
		SharedPreferences prefType = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		GlobalniData.VELIKOST_PISMA = prefType.getInt("font_size", GlobalniData.VELIKOST_PISMA);
		GlobalniData.TUCNE_PISMO = prefType.getBoolean("bold_font", GlobalniData.TUCNE_PISMO);

		mDbHelper.open();

		Cursor cursor = mDbHelper.dejDataZnamkovani(id_class);
		if (cursor.getCount() > 0) {
			TableLayout table0 = (TableLayout) this.findViewById(R.id.tableLayout0);
			table0.removeAllViews();

			TableLayout tableLeft = (TableLayout) this.findViewById(R.id.tableLayoutLeft);
			tableLeft.removeAllViews();

			cursor.moveToFirst();
			// Column order of the assessment row as used throughout this class: 0 to 2 titles, 3
			// year, 4 background color, 5 foreground flag, 6 image, 7 grading scheme, 8 weight
			// level, 9 code. Column 6 is not read here.
			TITLE1 = cursor.getString(0);
			TITLE2 = cursor.getString(1);
			TITLE3 = cursor.getString(2);
			YEAR = cursor.getString(3);
			BARVA_BG = cursor.getInt(4);
			BARVA_FG = cursor.getInt(5);
			TYP_ZNAMKOVANI = cursor.getInt(7);
			STUPEN_VAHY = cursor.getInt(8);
			CODE = cursor.getString(9);
			cursor.close();

			TableRow[] radky0 = new TableRow[1];
			Bunka0[] texty0 = new Bunka0[2];

			// Table0 -------------------------------------------------------
			radky0[0] = new TableRow(context);
			// Header cell text is TITLE1 and TITLE2 joined directly, then a space and TITLE3.
			texty0[0] = new Bunka0(context);
			texty0[0].setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			if (PRUMERY) {
				texty0[0].setWidth(GlobalniData.PRVNI_SLOUPEC_prumery + (int) (34.0F * GlobalniData.SCALE_DENSITY));
			} else {
				texty0[0].setWidth(GlobalniData.PRVNI_SLOUPEC + (int) (34.0F * GlobalniData.SCALE_DENSITY));
			}

			texty0[0].setText(new StringBuffer(TITLE1).append(TITLE2).append(" ").append(TITLE3).toString());
			texty0[0].setTypeface(Typeface.DEFAULT_BOLD);
			texty0[0].setBackgroundResource(R.xml.horni);

			// The background resource is mutated in place through its GradientDrawable: color from
			// the assessment, width like the first column and height 38 scaled pixels.
			GradientDrawable bgShape = (GradientDrawable) texty0[0].getBackground();
			bgShape.setColor(BARVA_BG);
			if (PRUMERY) {
				bgShape.setSize(GlobalniData.PRVNI_SLOUPEC_prumery + (int) (34.0F * GlobalniData.SCALE_DENSITY), (int) (38.0F * GlobalniData.SCALE_DENSITY));
			} else {
				bgShape.setSize(GlobalniData.PRVNI_SLOUPEC + (int) (34.0F * GlobalniData.SCALE_DENSITY), (int) (38.0F * GlobalniData.SCALE_DENSITY));
			}

			if (BARVA_FG == 1) {
				texty0[0].setTextColor(Color.BLACK);
			} else {
				texty0[0].setTextColor(Color.WHITE);
			}
			texty0[0].setBackgroundDrawable(bgShape);

			radky0[0].setBackgroundColor(BARVA_BG);
			radky0[0].addView(texty0[0]);
			table0.addView(radky0[0]);

			// Only in averages mode does the header cell react to taps, sorting the rows by id
			// through setridPrumery(0).
			if (PRUMERY) {
				texty0[0].setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						setridPrumery(0);
					}
				});
			}

			// TableLeft ----------------------------------------------------
			cursor = mDbHelper.dejZaky(id_class);
			// The student cursor gives id in column 0, surname in 1 and first name in 2; row order
			// here fixes the row index used by every grid cell.
			int pocet_zaku = cursor.getCount();

			if (PRUMERY) {
				// The temporary averages table is emptied and refilled with one row per student;
				// vytvoritTabulkuPrumery later adds the computed values with dopsatPrumeryTemp and
				// setridPrumery reads the rows back in sorted order.
				mDbHelper.vyprazdnitPrumeryTemp();

				TableRow[] radkyLeft = new TableRow[pocet_zaku];
				BunkaZaciPrumery[] textyLeft = new BunkaZaciPrumery[pocet_zaku];

				int ii = 0;
				while (cursor.moveToNext()) {
					int id = cursor.getInt(0);
					String prijmeni = cursor.getString(1);
					String jmeno = cursor.getString(2);
					mDbHelper.zapsatPrumeryTemp(id, prijmeni, jmeno);

					radkyLeft[ii] = new TableRow(context);
					textyLeft[ii] = new BunkaZaciPrumery(context);
					textyLeft[ii].setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

					// Rows alternate by index: odd rows use the darker gray (204) and even rows
					// the lighter one (238). prepocitatPrumerZakaSloupec and setridPrumery reuse
					// the same parity when a row has no average.
					if (ii % 2 == 1) {
						textyLeft[ii].setBackgroundResource(R.xml.sudy);
						textyLeft[ii].setTextColor(Color.BLACK);
						GradientDrawable bgShape1 = (GradientDrawable) textyLeft[ii].getBackground();
						bgShape1.setColor(Color.rgb(204, 204, 204));
					} else {
						textyLeft[ii].setBackgroundResource(R.xml.lichy);
						textyLeft[ii].setTextColor(Color.BLACK);
						GradientDrawable bgShape1 = (GradientDrawable) textyLeft[ii].getBackground();
						bgShape1.setColor(Color.rgb(238, 238, 238));
					}

					textyLeft[ii].setWidth(GlobalniData.PRVNI_SLOUPEC_prumery + (int) (34.0F * GlobalniData.SCALE_DENSITY));
					textyLeft[ii].setZak(id, jmeno, prijmeni);

					radkyLeft[ii].addView(textyLeft[ii]);
					tableLeft.addView(radkyLeft[ii]);
					ii++;
				}
				cursor.close();
			} else {
				TableRow[] radkyLeft = new TableRow[pocet_zaku];
				BunkaZaci[] textyLeft = new BunkaZaci[pocet_zaku];

				int ii = 0;
				while (cursor.moveToNext()) {
					int id = cursor.getInt(0);
					String prijmeni = cursor.getString(1);
					String jmeno = cursor.getString(2);

					radkyLeft[ii] = new TableRow(context);
					// Unlike the averages cell, BunkaZaci receives its row index and student id,
					// which dejBunkuZaci callers rely on when reading the student back.
					textyLeft[ii] = new BunkaZaci(context, ii, id);
					textyLeft[ii].setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

					if (ii % 2 == 1) {
						textyLeft[ii].setBackgroundResource(R.xml.sudy);
						textyLeft[ii].setTextColor(Color.BLACK);
						GradientDrawable bgShape1 = (GradientDrawable) textyLeft[ii].getBackground();
						bgShape1.setColor(Color.rgb(204, 204, 204));
					} else {
						textyLeft[ii].setBackgroundResource(R.xml.lichy);
						textyLeft[ii].setTextColor(Color.BLACK);
						GradientDrawable bgShape1 = (GradientDrawable) textyLeft[ii].getBackground();
						bgShape1.setColor(Color.rgb(238, 238, 238));
					}

					textyLeft[ii].setWidth(GlobalniData.PRVNI_SLOUPEC + (int) (34.0F * GlobalniData.SCALE_DENSITY));
					textyLeft[ii].setZak(id, jmeno, prijmeni);

					// Column 4 of the student row, when not blank after trimming, turns on the
					// cell's poznamka flag.
					if (cursor.getString(4).trim().compareTo("") != 0) {
						textyLeft[ii].setPoznamka(true);
					} else {
						textyLeft[ii].setPoznamka(false);
					}

					radkyLeft[ii].addView(textyLeft[ii]);
					tableLeft.addView(radkyLeft[ii]);
					ii++;
				}
				cursor.close();
			}

			// The adapter is closed here because vytvoritZaci and the grid builders open it
			// themselves.
			mDbHelper.close();

			vytvoritZaci();

			vytvoritTabulkuZnamky(id_class);
		} else {
			cursor.close();
			mDbHelper.close();
		}
	}

	/**
	 * Creates the student popup with four actions identified by id 0 to 3; the popup reports the
	 * tapped row through getI and the student through getId_Zaka.
	 */
	private void vytvoritZaci() {
		quickActionZaci = new QuickActionZaci(this);

		ActionItemZaci examItem = new ActionItemZaci(0, getResources().getString(R.string.examine), getResources().getDrawable(R.drawable.i32_question));
		ActionItemZaci editItem = new ActionItemZaci(1, getResources().getString(R.string.edit), getResources().getDrawable(R.drawable.i32_edit));
		ActionItemZaci addItem = new ActionItemZaci(2, getResources().getString(R.string.add), getResources().getDrawable(R.drawable.i32_add));
		ActionItemZaci deleteItem = new ActionItemZaci(3, getResources().getString(R.string.delete), getResources().getDrawable(R.drawable.i32_delete));

		quickActionZaci.addActionItem(examItem);
		quickActionZaci.addActionItem(editItem);
		quickActionZaci.addActionItem(addItem);
		quickActionZaci.addActionItem(deleteItem);

		quickActionZaci.setOnActionItemClickListener(new QuickActionZaci.OnActionItemClickListener() {
			@Override
			public void onItemClick(QuickActionZaci source, int pos, int actionId) {
				// Action 0 opens Zkouseni for the student with fixed black-on-white colors and the
				// current orientation. The name travels as "surname#first"; a one-character first
				// name is sent as empty.
				if (actionId == 0) {
					View bunka = dejBunkuZaci(source.getI());
					if (bunka != null) {
						Intent myIntent = new Intent();
						myIntent.setClassName("cz.jalrivik.vascak.assessment", "cz.jalrivik.vascak.assessment.Zkouseni");
						myIntent.putExtra(Assessment.KEY_BARVA_FG, 1);
						myIntent.putExtra(Assessment.KEY_BARVA_BG, Color.WHITE);

						if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
							myIntent.putExtra(KEY_ORIENTATION, 1);
						} else {
							myIntent.putExtra(KEY_ORIENTATION, 0);
						}

						String prijmeni = ((BunkaZaci) bunka).getPrijmeni();
						String jmeno = ((BunkaZaci) bunka).getJmeno();
						if (jmeno.length() == 1) {
							jmeno = "";
						}
						myIntent.putExtra(KEY_NAME, new StringBuffer(prijmeni).append("#").append(jmeno).toString());

						myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(myIntent);
					}
				} else if (actionId == 1) {
					View bunka = dejBunkuZaci(source.getI());
					if (bunka != null) {
						Intent myIntent = new Intent();
						myIntent.setClassName("cz.jalrivik.vascak.assessment", "cz.jalrivik.vascak.assessment.zaci.A_ZmenaZaka");
						myIntent.putExtra(Assessment.KEY_ID, source.getId_Zaka());
						startActivityForResult(myIntent, GET_ZmenaZaka);
					}
				} else if (actionId == 2) {
					Intent myIntent = new Intent();
					myIntent.setClassName("cz.jalrivik.vascak.assessment", "cz.jalrivik.vascak.assessment.zaci.A_NovyZak");
					myIntent.putExtra(Assessment.KEY_ID, source.getId_Zaka());
					startActivityForResult(myIntent, GET_ZmenaZaka);
				} else if (actionId == 3) {
					View bunka = dejBunkuZaci(source.getI());
					if (bunka != null) {
						ID_ZAKA = ((BunkaZaci) bunka).getId_Zaka();
						showDialog(DIALOG_DELETE_ZAK);
					}
				}
			}
		});
		quickActionZaci.setOnDismissListener(new QuickActionZaci.OnDismissListener() {
			@Override
			public void onDismiss() {
			}
		});
	}

	/**
	 * Chooses the grid builder: averages mode wins regardless of CALENDAR, then the dated layout,
	 * then the dense layout.
	 */
	private void vytvoritTabulkuZnamky(int id_class) {
		if (PRUMERY) {
			vytvoritTabulkuPrumery(id_class);
		} else if (GlobalniData.CALENDAR) {
			vytvoritTabulkuZnamky_calendar(id_class);
		} else {
			vytvoritTabulkuZnamky_huste(id_class);
		}
	}

	/**
	 * Per-day counter of grades by weight level: vahy[w] counts grades with weight w on one day.
	 * The array length is taken from pocet_vah when the object is created, so pocet_vah must be
	 * set first and pridat needs 0 <= vaha < pocet_vah.
	 */
	private class ZnamkaDenVaha {
		public int[] vahy;

		public ZnamkaDenVaha() {
			vahy = new int[pocet_vah];
			for (int index = 0; index < pocet_vah; index++) {
				vahy[index] = 0;
			}
		}

		public void pridat(int vaha) {
			vahy[vaha] = vahy[vaha] + 1;
		}
	};
	/**
	 * Number of weight levels of the current scheme; set by vytvoritTabulkuZnamky_calendar before
	 * any ZnamkaDenVaha is created.
	 */
	private int pocet_vah;

	/**
	 * Builds the dated layout: one column per grade slot, grouped by day. For each day and weight
	 * level, the number of columns equals the largest number of grades any single student has that
	 * day at that level, so every student's grades fit without two grades sharing a cell.
	 */
	private void vytvoritTabulkuZnamky_calendar(int id_class) {
		mDbHelper.open();

		TableLayout tableTop = (TableLayout) this.findViewById(R.id.tableLayoutTop);
		tableTop.removeAllViews();

		TableLayout tableCenter = (TableLayout) this.findViewById(R.id.tableLayoutCenter);
		tableCenter.removeAllViews();

		Cursor cursor = mDbHelper.dejZaky(id_class);
		int pocet_zaku = cursor.getCount();

		int[] pole_id = new int[pocet_zaku];
		int ii = 0;
		while (cursor.moveToNext()) {
			int id = cursor.getInt(0);
			pole_id[ii] = id;
			ii++;
		}
		cursor.close();

		// If the scheme tables hold no grade kinds, defaults are written and TYP_ZNAMKOVANI moves
		// to the first scheme id before the counts are read.
		if (mDbHelper.dejPocetDruhuZnamkovani() == 0) {
			mDbHelper.zapsatZnamkovani();
			TYP_ZNAMKOVANI = mDbHelper.dejPrvniIdZnamkovani(TYP_ZNAMKOVANI);
		}

		pocet_vah = mDbHelper.dejPocetDruhuZnamkovaniVahy(TYP_ZNAMKOVANI);

		TreeMap<Integer, ZnamkaDenVaha> znamkyDenVahaDocasna = new TreeMap<Integer, ZnamkaDenVaha>();
		TreeMap<Integer, ZnamkaDenVaha> znamkyDenVahaMax = new TreeMap<Integer, ZnamkaDenVaha>();
		znamkyDenVahaMax.clear();

		boolean chyba_znamky = false;
		boolean chyba_vahy = false;
		// First pass over all students builds znamkyDenVahaMax. For example, if student A has two
		// weight-0 grades on one day and student B has one weight-0 and one weight-1 grade that
		// day, the day gets counts [2, 1] and contributes three columns.
		for (int j = 0; j < pocet_zaku; j++) {
			znamkyDenVahaDocasna.clear();

			cursor = mDbHelper.dejZnamkyZaka(id_class, pole_id[j]);
			int i;
			String docasna;
			int vaha;
			while (cursor.moveToNext()) {
				docasna = cursor.getString(1);
				i = cursor.getInt(3);
				if (i > -1 && i < pocet_vah) {
					vaha = i;
					// The day key is datumNaCisloDne divided by 1000 and cast to int; grades with
					// the same key share a day group, and the TreeMap keeps day groups in
					// ascending key order.
					i = (int) (UtilityText.datumNaCisloDne(docasna) / 1000);
					if (znamkyDenVahaDocasna.containsKey(i)) {
						ZnamkaDenVaha znamkaDenVaha = znamkyDenVahaDocasna.get(i);
						znamkaDenVaha.pridat(vaha);
					} else {
						ZnamkaDenVaha znamkaDenVaha = new ZnamkaDenVaha();
						znamkyDenVahaDocasna.put(i, znamkaDenVaha);
						znamkaDenVaha.pridat(vaha);
					}
				} else {
					// A weight outside 0..pocet_vah-1 is skipped here and only flagged; the flag
					// later makes this method hand over to the dense layout.
					chyba_vahy = true;
				}
			}
			cursor.close();

			Iterator<Map.Entry<Integer, ZnamkaDenVaha>> it = znamkyDenVahaDocasna.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<Integer, ZnamkaDenVaha> e = it.next();
				// The first student seen for a day puts its own counter object into the max map,
				// and the loop below then raises each level to the larger count.
				if (znamkyDenVahaMax.containsKey(e.getKey()) == false) {
					ZnamkaDenVaha znamkaDenVaha = znamkyDenVahaDocasna.get(e.getKey());
					znamkyDenVahaMax.put(e.getKey(), znamkaDenVaha);
				}
				ZnamkaDenVaha znamkaDenVahaMax = znamkyDenVahaMax.get(e.getKey());
				for (int k = 0; k < pocet_vah; k++) {
					if (e.getValue().vahy[k] > znamkaDenVahaMax.vahy[k]) {
						znamkaDenVahaMax.vahy[k] = e.getValue().vahy[k];
					}
				}
			}
		}
		// Total column count is the sum of all per-day, per-level maximums; in the example above
		// that is 2 + 1 = 3 for the day.
		int pocetSLOUPCU = 0;
		int i;
		int j;
		Iterator<Map.Entry<Integer, ZnamkaDenVaha>> it = znamkyDenVahaMax.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<Integer, ZnamkaDenVaha> e = it.next();
			for (int k = 0; k < pocet_vah; k++) {
				if (e.getValue().vahy[k] > 0) {
					pocetSLOUPCU = pocetSLOUPCU + e.getValue().vahy[k];
				}
			}
		}

		TextPaint mPaint = new TextPaint();
		if (GlobalniData.TUCNE_PISMO) {
			mPaint.setTypeface(Typeface.DEFAULT_BOLD);
		}
		mPaint.setTextSize(GlobalniData.VELIKOST_PISMA);

		// Column width is the widest grade letter, measured with the current font and multiplied
		// by SCALE_DENSITY, plus the measured width of two spaces. It starts at 1 so an empty
		// scheme still yields a positive width.
		int sirka2 = 1;
		cursor = mDbHelper.dejDruhyZnamkovaniZnamkyID(TYP_ZNAMKOVANI);
		int pocetDruhuZnamek = cursor.getCount();
		String[] znamkyLetter = new String[pocetDruhuZnamek];
		float[] znamkyHodnota = new float[pocetDruhuZnamek];
		ii = 0;
		while (cursor.moveToNext()) {
			znamkyLetter[ii] = cursor.getString(1);
			znamkyHodnota[ii] = cursor.getFloat(2);
			int docasna_i = (int) (mPaint.measureText(znamkyLetter[ii]) * GlobalniData.SCALE_DENSITY);
			if (docasna_i > sirka2) {
				sirka2 = docasna_i;
			}
			ii++;
		}
		cursor.close();
		sirka2 = sirka2 + (int) (mPaint.measureText("  ") * GlobalniData.SCALE_DENSITY);

		// The weight tables are indexed by the weight id in column 0, with the multiplier in
		// column 1 and the text color in column 2; this works only while weight ids run from 0 to
		// count-1.
		cursor = mDbHelper.dejDruhyZnamkovaniVahy(TYP_ZNAMKOVANI);
		int pocetDruhuVah = cursor.getCount();
		int[] znamkyColor = new int[pocetDruhuVah];
		int[] znamkyVaha = new int[pocetDruhuVah];
		while (cursor.moveToNext()) {
			znamkyColor[cursor.getInt(0)] = cursor.getInt(2);
			znamkyVaha[cursor.getInt(0)] = cursor.getInt(1);
		}
		cursor.close();

		// Thresholds come sorted ascending, each with a color. An average takes the color of the
		// first threshold it does not exceed: 2.4 against [1.5, 2.5, 3.5] gives the second color,
		// and an average above every threshold keeps color 0.
		cursor = mDbHelper.dejDruhyZnamkovaniPrumeryASC(TYP_ZNAMKOVANI);
		float[] prumeryPoradi = new float[cursor.getCount()];
		int[] vahyColor = new int[cursor.getCount()];
		ii = 0;
		while (cursor.moveToNext()) {
			prumeryPoradi[ii] = cursor.getFloat(0);
			vahyColor[ii] = cursor.getInt(1);
			ii++;
		}
		cursor.close();

		// Table Top ----------------------------------------------------
		TableRow[] radkyTop = new TableRow[1];
		// The top row has a blank cell at index 0 and numbered cells 1..n; with ORDER off the
		// labels run backwards, so for n = 5 they read 5, 4, 3, 2, 1.
		BunkaTopCalendar[] textyTop = new BunkaTopCalendar[pocetSLOUPCU + 1];

		radkyTop[0] = new TableRow(context);
		for (i = 0; i < pocetSLOUPCU + 1; i++) {
			textyTop[i] = new BunkaTopCalendar(context, i);
			if (i == 0) {
				textyTop[i].setText("");
			} else {
				if (GlobalniData.ORDER) {
					textyTop[i].setText(String.valueOf(i));
				} else {
					textyTop[i].setText(String.valueOf(pocetSLOUPCU - i + 1));
				}
			}
			textyTop[i].setGravity(Gravity.CENTER);
			textyTop[i].setBackgroundResource(R.xml.horni2);
			GradientDrawable bgShape = (GradientDrawable) textyTop[i].getBackground();
			bgShape.setColor(BARVA_BG);
			bgShape.setSize(sirka2, (int) (38.0F * GlobalniData.SCALE_DENSITY));
			if (BARVA_FG == 1) {
				textyTop[i].setTextColor(Color.BLACK);
			} else {
				textyTop[i].setTextColor(Color.WHITE);
			}
			textyTop[i].setBackgroundDrawable(bgShape);

			radkyTop[0].setBackgroundColor(BARVA_BG);
			radkyTop[0].addView(textyTop[i]);
		}
		// The trailing blank cell sized like the first column closes the top row, matching the
		// trailing cell of each center row.
		Bunka bunka_prazdna = new Bunka(context);
		bunka_prazdna.setText("");
		bunka_prazdna.setWidth(GlobalniData.PRVNI_SLOUPEC + (int) (34.0F * GlobalniData.SCALE_DENSITY));
		radkyTop[0].setBackgroundColor(Color.BLACK);
		radkyTop[0].addView(bunka_prazdna);
		tableTop.addView(radkyTop[0]);

		// Table Center ----------------------------------------------------
		TableRow[] radkyCenter = new TableRow[pocet_zaku];
		// Only the first pocetSLOUPCU + 1 slots of this array are used and they are overwritten
		// for every row, because each cell is already held by its row after addView.
		BunkaZnamky[] textyCenter = new BunkaZnamky[(pocetSLOUPCU + 1 + 1) * pocet_zaku];
		Bunka[] bunky_prazdne = new Bunka[pocet_zaku];

		// Builds the key of each column as "weight#day". Within a day, weights run from the
		// highest level down, and each level repeats its count. With pocet_vah 2 and day counts
		// [2, 1], the keys are "1#d", "0#d", "0#d". The first loop writes the weight and the
		// second appends the day in the same order.
		i = 0;
		String[] nadpisy = new String[pocetSLOUPCU];
		it = znamkyDenVahaMax.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<Integer, ZnamkaDenVaha> e = it.next();
			for (int k = pocet_vah - 1; k >= 0; k--) {
				if (e.getValue().vahy[k] > 0) {
					for (j = 0; j < e.getValue().vahy[k]; j++) {
						nadpisy[i] = String.valueOf(k);
						i++;
					}
				}
			}
		}

		i = 0;
		it = znamkyDenVahaMax.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<Integer, ZnamkaDenVaha> e = it.next();
			for (int k = pocet_vah - 1; k >= 0; k--) {
				if (e.getValue().vahy[k] > 0) {
					for (j = 0; j < e.getValue().vahy[k]; j++) {
						nadpisy[i] = nadpisy[i] + "#" + String.valueOf(e.getKey());
						i++;
					}
				}
			}
		}

		// Every student row starts with pocetSLOUPCU + 1 empty cells whose column index is k and
		// order 0, then the trailing blank cell, so cells can be found by position later.
		for (j = 0; j < pocet_zaku; j++) {
			radkyCenter[j] = new TableRow(context);
			for (int k = 0; k < pocetSLOUPCU + 1; k++) {
				textyCenter[k] = new BunkaZnamky(context, j, k, pole_id[j], 0);
				textyCenter[k].setWidth(sirka2);
				textyCenter[k].setText("");
				radkyCenter[j].addView(textyCenter[k]);
			}
			bunky_prazdne[j] = new Bunka(context);
			bunky_prazdne[j].setText("");
			bunky_prazdne[j].setWidth(GlobalniData.PRVNI_SLOUPEC + (int) (34.0F * GlobalniData.SCALE_DENSITY));
			radkyCenter[j].addView(bunky_prazdne[j]);
			tableCenter.addView(radkyCenter[j]);
		}

		float[] prumery = new float[pocetSLOUPCU];
		int[] pocty = new int[pocetSLOUPCU];
		for (j = 0; j < pocetSLOUPCU; j++) {
			prumery[j] = 0;
			pocty[j] = 0;
		}

		// Second pass places each student's grades in date order. A grade goes into the first
		// column with the same "weight#day" key that this student has not filled yet; je_znamka
		// keeps two equal grades from landing in the same column.
		for (j = 0; j < pocet_zaku; j++) {
			boolean[] je_znamka = new boolean[pocetSLOUPCU];
			for (int k = 0; k < pocetSLOUPCU; k++) {
				je_znamka[k] = false;
			}
			float prumer = 0;
			int pocet_znamek = 0;
			cursor = mDbHelper.dejZnamkyZakaPodleData(id_class, pole_id[j]);
			int znamka, vaha;
			String prvek;
			while (cursor.moveToNext()) {
				znamka = cursor.getInt(2);

				String datum = cursor.getString(1);
				int poradi = cursor.getInt(0);
				vaha = cursor.getInt(3);

				i = (int) (UtilityText.datumNaCisloDne(datum) / 1000);
				prvek = String.valueOf(vaha) + "#" + String.valueOf(i);

				for (int k = 0; k < pocetSLOUPCU; k++) {
					if (je_znamka[k] == false && prvek.compareTo(nadpisy[k]) == 0) {
						View bunka;
						View bunkaTop;
						// With ORDER off, key slot k is shown at column pocetSLOUPCU - k,
						// mirroring the layout: with 3 columns, slot 0 appears in column 3.
						if (GlobalniData.ORDER) {
							bunka = dejBunkuTabulky(j, k + 1);
							bunkaTop = dejBunkuTopTabulky(k + 1);
						} else {
							bunka = dejBunkuTabulky(j, pocetSLOUPCU - k);
							bunkaTop = dejBunkuTopTabulky(pocetSLOUPCU - k);
						}
						if (bunka != null) {
							// A grade index inside the scheme fills the cell and adds to two sums.
							// One is the unweighted column sum; the other is the student's
							// weighted sum using znamkyVaha. Grades of value 1 at multiplier 2 and
							// 3 at multiplier 1 average (2 + 3) / 3 = 1.67. The matching top cell
							// also records the date and weight of the grade placed under it, which
							// the add action reads as the column's date.
							if (znamka > -1 && znamka < znamkyHodnota.length) {
								((BunkaZnamky) bunka).setText(" " + znamkyLetter[znamka]);
								((BunkaZnamky) bunka).setZnamka(znamka);
								((BunkaZnamky) bunka).setVaha(vaha);

								pocty[k]++;
								prumery[k] = prumery[k] + znamkyHodnota[znamka];

								pocet_znamek = pocet_znamek + znamkyVaha[vaha];
								prumer = prumer + znamkyVaha[vaha] * znamkyHodnota[znamka];
							} else {
								((BunkaZnamky) bunka).setText(" ?? ");
								chyba_znamky = true;
							}
							((BunkaTopCalendar) bunkaTop).setDatum(datum);
							((BunkaTopCalendar) bunkaTop).setVaha(vaha);
							((BunkaZnamky) bunka).setTextColor(znamkyColor[vaha]);
							((BunkaZnamky) bunka).setOrder(poradi);
						}
						je_znamka[k] = true;
						break;
					}
				}
			}
			cursor.close();

			// Students without a counted grade keep the striped background; the others get the
			// threshold color of their weighted average.
			BunkaZaci bunkaZaci = (BunkaZaci) dejBunkuZaci(j);
			if (pocet_znamek > 0) {
				prumer = prumer / pocet_znamek;
				bunkaZaci.setPrumer(prumer);
				int barva = 0;
				for (int k = 0; k < prumeryPoradi.length; k++) {
					if (prumer <= prumeryPoradi[k]) {
						barva = vahyColor[k];
						break;
					}
				}
				bunkaZaci.setBarva(barva);
			}
		}
		// Column colors use the plain mean of the grade values in that column, without weights,
		// and columns with no valid grade stay uncolored.
		for (j = 1; j < pocetSLOUPCU + 1; j++) {
			BunkaTopCalendar bunkaTopCalendar;
			if (GlobalniData.ORDER) {
				bunkaTopCalendar = (BunkaTopCalendar) dejBunkuTopTabulky(j);
			} else {
				bunkaTopCalendar = (BunkaTopCalendar) dejBunkuTopTabulky(pocetSLOUPCU - j + 1);
			}

			int barva = 0;

			if (pocty[j - 1] > 0) {
				for (int k = 0; k < prumeryPoradi.length; k++) {
					if (prumery[j - 1] / pocty[j - 1] <= prumeryPoradi[k]) {
						barva = vahyColor[k];
						break;
					}
				}

				bunkaTopCalendar.setBarva(barva);
			}
		}

		mDbHelper.close();
		// One toast reports bad grade indexes, bad weights, or both.
		if (chyba_znamky && chyba_vahy) {
			Toast.makeText(context, getResources().getString(R.string.error_in_grade) + "\n" + getResources().getString(R.string.error_in_weight), Toast.LENGTH_LONG).show();
		} else if (chyba_znamky) {
			Toast.makeText(context, getResources().getString(R.string.error_in_grade), Toast.LENGTH_LONG).show();
		} else if (chyba_vahy) {
			Toast.makeText(context, getResources().getString(R.string.error_in_weight), Toast.LENGTH_LONG).show();
		}

		// Any out-of-range weight makes the dated layout unusable, so the dense layout replaces it
		// and CALENDAR is switched off together with its button icon; onStop then saves the off
		// state.
		if (chyba_vahy) {
			vytvoritTabulkuZnamky_huste(id_class);
			GlobalniData.CALENDAR = false;
			ImageView tlacitkoCalendar = (ImageView) this.findViewById(R.id.imageViewKalendar);
			tlacitkoCalendar.setImageResource(R.drawable.i34_calendar2);
		}

		// The grade popups are recreated after each grid build because they depend on
		// TYP_ZNAMKOVANI, which this method may have changed.
		vytvoritZnamkovani(id_class);

		quickActionPrumery = new QuickActionPrumery(this, TYP_ZNAMKOVANI);
		quickActionPrumery.setOnDismissListener(new QuickActionPrumery.OnDismissListener() {
			@Override
			public void onDismiss() {
			}
		});
	}

	/**
	 * Builds the dense layout: each student's grades are packed from column 1 in the order
	 * returned by dejZnamky, ascending or descending by ORDER. The column count comes from
	 * dejMaxPocetZnamekVeTride, the value returned for the largest grade count in the class.
	 */
	private void vytvoritTabulkuZnamky_huste(int id_class) {
		mDbHelper.open();

		TableLayout tableTop = (TableLayout) this.findViewById(R.id.tableLayoutTop);
		tableTop.removeAllViews();

		TableLayout tableCenter = (TableLayout) this.findViewById(R.id.tableLayoutCenter);
		tableCenter.removeAllViews();

		Cursor cursor = mDbHelper.dejZaky(id_class);
		int pocet_zaku = cursor.getCount();

		int[] pole_id = new int[pocet_zaku];
		int ii = 0;
		while (cursor.moveToNext()) {
			int id = cursor.getInt(0);
			pole_id[ii] = id;
			ii++;
		}
		cursor.close();

		int pocetSLOUPCU = mDbHelper.dejMaxPocetZnamekVeTride(id_class);

		TextPaint mPaint = new TextPaint();
		if (GlobalniData.TUCNE_PISMO) {
			mPaint.setTypeface(Typeface.DEFAULT_BOLD);
		}
		mPaint.setTextSize(GlobalniData.VELIKOST_PISMA);

		int sirka2 = 1;
		if (mDbHelper.dejPocetDruhuZnamkovani() == 0) {
			mDbHelper.zapsatZnamkovani();
			TYP_ZNAMKOVANI = mDbHelper.dejPrvniIdZnamkovani(TYP_ZNAMKOVANI);
		}

		cursor = mDbHelper.dejDruhyZnamkovaniZnamkyID(TYP_ZNAMKOVANI);
		int pocetDruhuZnamek = cursor.getCount();
		String[] znamkyLetter = new String[pocetDruhuZnamek];
		float[] znamkyHodnota = new float[pocetDruhuZnamek];
		ii = 0;
		while (cursor.moveToNext()) {
			znamkyLetter[ii] = cursor.getString(1);
			znamkyHodnota[ii] = cursor.getFloat(2);
			int docasna = (int) (mPaint.measureText(znamkyLetter[ii]) * GlobalniData.SCALE_DENSITY);
			if (docasna > sirka2) {
				sirka2 = docasna;
			}
			ii++;
		}
		cursor.close();
		sirka2 = sirka2 + (int) (mPaint.measureText("  ") * GlobalniData.SCALE_DENSITY);

		cursor = mDbHelper.dejDruhyZnamkovaniVahy(TYP_ZNAMKOVANI);
		int pocetDruhuVah = cursor.getCount();
		int[] znamkyColor = new int[pocetDruhuVah];
		int[] znamkyVaha = new int[pocetDruhuVah];
		while (cursor.moveToNext()) {
			znamkyColor[cursor.getInt(0)] = cursor.getInt(2);
			znamkyVaha[cursor.getInt(0)] = cursor.getInt(1);
		}
		cursor.close();

		// Table Top ----------------------------------------------------
		TableRow[] radkyTop = new TableRow[1];
		// Header labels are numbered the same way as in the dated layout, but BunkaTop cells hold
		// no date, so adding into a column here does not take a column date.
		BunkaTop[] textyTop = new BunkaTop[pocetSLOUPCU + 1];

		radkyTop[0] = new TableRow(context);
		for (int i = 0; i < pocetSLOUPCU + 1; i++) {
			textyTop[i] = new BunkaTop(context);
			if (i == 0) {
				textyTop[i].setText("");
			} else {
				if (GlobalniData.ORDER) {
					textyTop[i].setText(String.valueOf(i));
				} else {
					textyTop[i].setText(String.valueOf(pocetSLOUPCU - i + 1));
				}
			}
			textyTop[i].setGravity(Gravity.CENTER);
			textyTop[i].setBackgroundResource(R.xml.horni2);
			GradientDrawable bgShape = (GradientDrawable) textyTop[i].getBackground();
			bgShape.setColor(BARVA_BG);
			bgShape.setSize(sirka2, (int) (38.0F * GlobalniData.SCALE_DENSITY));
			if (BARVA_FG == 1) {
				textyTop[i].setTextColor(Color.BLACK);
			} else {
				textyTop[i].setTextColor(Color.WHITE);
			}
			textyTop[i].setBackgroundDrawable(bgShape);

			radkyTop[0].setBackgroundColor(BARVA_BG);
			radkyTop[0].addView(textyTop[i]);
		}
		Bunka bunka_prazdna = new Bunka(context);
		bunka_prazdna.setText("");
		bunka_prazdna.setWidth(GlobalniData.PRVNI_SLOUPEC + (int) (34.0F * GlobalniData.SCALE_DENSITY));
		radkyTop[0].setBackgroundColor(Color.BLACK);
		radkyTop[0].addView(bunka_prazdna);
		tableTop.addView(radkyTop[0]);

		cursor = mDbHelper.dejDruhyZnamkovaniPrumeryASC(TYP_ZNAMKOVANI);
		float[] prumeryPoradi = new float[cursor.getCount()];
		int[] vahyColor = new int[cursor.getCount()];
		ii = 0;
		while (cursor.moveToNext()) {
			prumeryPoradi[ii] = cursor.getFloat(0);
			vahyColor[ii] = cursor.getInt(1);
			ii++;
		}
		cursor.close();

		// Table Center ----------------------------------------------------
		TableRow[] radkyCenter = new TableRow[pocet_zaku];
		BunkaZnamky[] textyCenter = new BunkaZnamky[(pocetSLOUPCU + 1 + 1) * pocet_zaku];
		Bunka[] bunky_prazdne = new Bunka[pocet_zaku];

		// The sort word is passed into the query, so ORDER changes which grade comes first rather
		// than mirroring column positions.
		String sort = " ASC";
		if (GlobalniData.ORDER == false) {
			sort = " DESC";
		}

		boolean chyba_znamky = false;
		boolean chyba_vahy = false;
		for (int i = 0; i < pocet_zaku; i++) {
			float prumer = 0;
			int pocet_znamek = 0;
			radkyCenter[i] = new TableRow(context);
			cursor = mDbHelper.dejZnamky(id_class, pole_id[i], sort);
			cursor.moveToFirst();

			int pocet_zn_radek = cursor.getCount();
			// Cell 0 is always empty, cells 1 to the student's grade count are filled, and the
			// rest stay empty: with 4 columns and 2 grades, cells 1 and 2 are filled and 0, 3 and
			// 4 are not.
			for (int j = 0; j < pocetSLOUPCU + 1; j++) {
				if (j < pocet_zn_radek + 1 && j > 0) {
					// The grade is stored as text in column 3 and parsed with Integer.parseInt,
					// which throws NumberFormatException on non-numeric text.
					int znamka = Integer.parseInt(cursor.getString(3));
					int vaha = cursor.getInt(4);
					int order = cursor.getInt(1);
					textyCenter[i] = new BunkaZnamky(context, i, j, pole_id[i], order);
					textyCenter[i].setWidth(sirka2);
					if (znamka > -1 && znamka < znamkyLetter.length) {
						textyCenter[i].setText(" " + znamkyLetter[znamka]);
						textyCenter[i].setZnamka(znamka);
						// A grade counts toward the student's weighted average only when both its
						// grade index and its weight index are inside the scheme.
						if (vaha > -1 && vaha < znamkyColor.length) {
							textyCenter[i].setVaha(vaha);
							pocet_znamek = pocet_znamek + znamkyVaha[vaha];
							prumer = prumer + znamkyVaha[vaha] * znamkyHodnota[znamka];
						}
					} else {
						chyba_znamky = true;
						textyCenter[i].setText(" ?? ");
					}
					// A weight outside the scheme is shown as yellow text on red and flagged, but
					// unlike the dated layout this layout keeps the table.
					if (vaha > -1 && vaha < znamkyColor.length) {
						textyCenter[i].setTextColor(znamkyColor[vaha]);
					} else {
						chyba_vahy = true;
						textyCenter[i].setBackgroundColor(Color.RED);
						textyCenter[i].setTextColor(Color.YELLOW);
					}
					radkyCenter[i].addView(textyCenter[i]);
					// The cursor advances only after a filled cell, so empty cells past the
					// student's grades do not consume rows.
					cursor.moveToNext();
				} else {
					textyCenter[i] = new BunkaZnamky(context, i, j, pole_id[i], 0);
					textyCenter[i].setWidth(sirka2);
					textyCenter[i].setText("");
					radkyCenter[i].addView(textyCenter[i]);
				}
			}
			cursor.close();

			BunkaZaci bunkaZaci = (BunkaZaci) dejBunkuZaci(i);
			if (pocet_znamek > 0) {
				prumer = prumer / pocet_znamek;
				bunkaZaci.setPrumer(prumer);
				int barva = 0;
				for (int k = 0; k < prumeryPoradi.length; k++) {
					if (prumer <= prumeryPoradi[k]) {
						barva = vahyColor[k];
						break;
					}
				}
				bunkaZaci.setBarva(barva);
			}

			bunky_prazdne[i] = new Bunka(context);
			bunky_prazdne[i].setText("");
			bunky_prazdne[i].setWidth(GlobalniData.PRVNI_SLOUPEC + (int) (34.0F * GlobalniData.SCALE_DENSITY));
			radkyCenter[i].addView(bunky_prazdne[i]);
			tableCenter.addView(radkyCenter[i]);
		}
		mDbHelper.close();
		if (chyba_znamky && chyba_vahy) {
			Toast.makeText(context, getResources().getString(R.string.error_in_grade) + "\n" + getResources().getString(R.string.error_in_weight), Toast.LENGTH_LONG).show();
		} else if (chyba_znamky) {
			Toast.makeText(context, getResources().getString(R.string.error_in_grade), Toast.LENGTH_LONG).show();
		} else if (chyba_vahy) {
			Toast.makeText(context, getResources().getString(R.string.error_in_weight), Toast.LENGTH_LONG).show();
		}

		vytvoritZnamkovani(id_class);
	}

	/**
	 * Builds averages mode: two columns per student, weighted average and weighted standard
	 * deviation, stored into the temporary table and then shown in the order set by setridPrumery.
	 */
	private void vytvoritTabulkuPrumery(int id_class) {
		mDbHelper.open();

		SharedPreferences prefType = PreferenceManager.getDefaultSharedPreferences(context);
		// Decimal places for display, two unless set otherwise in the default shared preferences.
		int pocet_desetin = prefType.getInt("number_of_decimal_places", 2);

		TableLayout tableTop = (TableLayout) this.findViewById(R.id.tableLayoutTop);
		tableTop.removeAllViews();

		TableLayout tableCenter = (TableLayout) this.findViewById(R.id.tableLayoutCenter);
		tableCenter.removeAllViews();

		Cursor cursor = mDbHelper.dejZaky(id_class);
		int pocet_zaku = cursor.getCount();

		int[] pole_id = new int[pocet_zaku];
		int ii = 0;
		while (cursor.moveToNext()) {
			int id = cursor.getInt(0);
			pole_id[ii] = id;
			ii++;
		}
		cursor.close();

		if (mDbHelper.dejPocetDruhuZnamkovani() == 0) {
			mDbHelper.zapsatZnamkovani();
			TYP_ZNAMKOVANI = mDbHelper.dejPrvniIdZnamkovani(TYP_ZNAMKOVANI);
		}

		int pocet_vah = mDbHelper.dejPocetDruhuZnamkovaniVahy(TYP_ZNAMKOVANI);
		cursor = mDbHelper.dejDruhyZnamkovaniVahy(TYP_ZNAMKOVANI);

		int[] znamkyColor = new int[cursor.getCount()];
		while (cursor.moveToNext()) {
			znamkyColor[cursor.getInt(0)] = cursor.getInt(2);
		}
		cursor.close();

		// Table Top ----------------------------------------------------
		TableRow[] radkyTop = new TableRow[1];
		BunkaTopPrumery[] textyTop = new BunkaTopPrumery[2];

		TextPaint mPaint = new TextPaint();
		if (GlobalniData.TUCNE_PISMO) {
			mPaint.setTypeface(Typeface.DEFAULT_BOLD);
		}
		mPaint.setTextSize(GlobalniData.VELIKOST_PISMA);
		// The column width is measured on a sample string made from the largest grade value, its
		// float text, a dot with one zero per decimal place, and a space on each side: value 5.0
		// with two decimals gives " 5.0.00 ".
		String sprumer = ".";
		int i;
		for (i = 0; i < pocet_desetin; i++) {
			sprumer = sprumer + "0";
		}
		cursor = mDbHelper.dejDruhyZnamkovaniZnamkyID(TYP_ZNAMKOVANI);
		float maxValue = 0f;
		while (cursor.moveToNext()) {
			float znamkaValue = cursor.getFloat(2);
			if (znamkaValue > maxValue) {
				maxValue = znamkaValue;
			}
		}
		cursor.close();
		sprumer = new StringBuffer(" ").append(String.valueOf(maxValue)).append(sprumer).append(" ").toString();
		int sirkaPrumeru = (int) (mPaint.measureText(sprumer) * GlobalniData.SCALE_DENSITY);

		radkyTop[0] = new TableRow(context);
		for (i = 0; i < 2; i++) {
			textyTop[i] = new BunkaTopPrumery(context, i);
			if (i == 0) {
				textyTop[i].setText(getResources().getString(R.string.average));
			} else {
				textyTop[i].setText(getResources().getString(R.string.standard_deviation));
			}
			textyTop[i].setWidth(sirkaPrumeru);
			textyTop[i].setEllipsize(TextUtils.TruncateAt.END);
			textyTop[i].setGravity(Gravity.CENTER);
			textyTop[i].setBackgroundResource(R.xml.horni2);
			GradientDrawable bgShape = (GradientDrawable) textyTop[i].getBackground();
			bgShape.setColor(BARVA_BG);
			bgShape.setSize(sirkaPrumeru, (int) (38.0F * GlobalniData.SCALE_DENSITY));
			if (BARVA_FG == 1) {
				textyTop[i].setTextColor(Color.BLACK);
			} else {
				textyTop[i].setTextColor(Color.WHITE);
			}
			textyTop[i].setBackgroundDrawable(bgShape);

			radkyTop[0].setBackgroundColor(BARVA_BG);
			radkyTop[0].addView(textyTop[i]);

		}
		// Tapping the average header sorts by average (1) and the deviation header by deviation
		// (2); tapping the same header again reverses the direction.
		textyTop[0].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setridPrumery(1);
			}
		});
		textyTop[1].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setridPrumery(2);
			}
		});

		Bunka bunka_prazdna = new Bunka(context);
		bunka_prazdna.setText("");
		bunka_prazdna.setWidth(GlobalniData.PRVNI_SLOUPEC_prumery + (int) (34.0F * GlobalniData.SCALE_DENSITY));
		radkyTop[0].setBackgroundColor(Color.BLACK);
		radkyTop[0].addView(bunka_prazdna);
		tableTop.addView(radkyTop[0]);

		// Table Center ----------------------------------------------------
		TableRow[] radkyCenter = new TableRow[pocet_zaku];
		BunkaZnamkyPrumery[] textyCenter = new BunkaZnamkyPrumery[2 * pocet_zaku];
		Bunka[] bunky_prazdne = new Bunka[pocet_zaku];
		// The weight multipliers are read in cursor order into hodnoty_vah, so a grade's weight id
		// indexes this array directly.
		cursor = mDbHelper.dejLetterVahy(TYP_ZNAMKOVANI);
		int[] hodnoty_vah = new int[pocet_vah];
		String[] druhy_vah = new String[pocet_vah];
		i = 0;
		while (cursor.moveToNext()) {
			hodnoty_vah[i] = cursor.getInt(0);
			druhy_vah[i] = cursor.getString(1);
			i++;
		}
		cursor.close();

		cursor = mDbHelper.dejDruhyZnamkovaniZnamkyID(TYP_ZNAMKOVANI);
		float[] hodnoty_znamek = new float[cursor.getCount()];
		String[] druhy_znamek = new String[cursor.getCount()];
		i = 0;
		while (cursor.moveToNext()) {
			hodnoty_znamek[i] = cursor.getFloat(2);
			druhy_znamek[i] = cursor.getString(1);
			i++;
		}
		cursor.close();

		for (int j = 0; j < pocet_zaku; j++) {
			radkyCenter[j] = new TableRow(context);
			for (int k = 0; k < 2; k++) {
				textyCenter[k] = new BunkaZnamkyPrumery(context, j, k);
				textyCenter[k].setWidth(sirkaPrumeru);
				textyCenter[k].setText("");
				radkyCenter[j].addView(textyCenter[k]);
			}
			bunky_prazdne[j] = new Bunka(context);
			bunky_prazdne[j].setText("");
			bunky_prazdne[j].setWidth(GlobalniData.PRVNI_SLOUPEC_prumery + (int) (34.0F * GlobalniData.SCALE_DENSITY));
			radkyCenter[j].addView(bunky_prazdne[j]);
			tableCenter.addView(radkyCenter[j]);
		}

		boolean chyba_znamky = false;
		boolean chyba_vahy = false;
		float[] prumery_znamek = new float[pocet_zaku];
		float[] sm_odchylka = new float[pocet_zaku];
		int[] pocty_znamek = new int[pocet_zaku];
		// First pass sums weight times grade value and the total weight. Second pass sums weight
		// times squared distance from the weighted mean. For grades 1 at weight 2 and 4 at weight
		// 1, the mean is (2 + 4) / 3 = 2, the squared sum is 2·1 + 1·4 = 6, and the deviation is
		// sqrt(6 / 3) ≈ 1.41.
		for (int j = 0; j < pocet_zaku; j++) {
			prumery_znamek[j] = 0;
			pocty_znamek[j] = 0;
			cursor = mDbHelper.dejZnamkyZakaPodleData(id_class, pole_id[j]);
			int znamka, vaha;
			while (cursor.moveToNext()) {
				znamka = cursor.getInt(2);
				vaha = cursor.getInt(3);

				if (znamka > -1 && znamka < hodnoty_znamek.length) {
					if (vaha > -1 && vaha < hodnoty_vah.length) {
						prumery_znamek[j] = prumery_znamek[j] + hodnoty_vah[vaha] * hodnoty_znamek[znamka];
						pocty_znamek[j] = pocty_znamek[j] + hodnoty_vah[vaha];
					} else {
						chyba_vahy = true;
					}
				} else {
					chyba_znamky = true;
				}
			}
			cursor.close();

			cursor = mDbHelper.dejZnamkyZakaPodleData(id_class, pole_id[j]);
			sm_odchylka[j] = 0;
			while (cursor.moveToNext()) {
				znamka = cursor.getInt(2);
				vaha = cursor.getInt(3);

				if (znamka > -1 && znamka < hodnoty_znamek.length) {
					if (vaha > -1 && vaha < hodnoty_vah.length) {
						// The deviation pass reuses the first pass's totals and skips students
						// with zero total weight, which avoids a division by zero.
						if (pocty_znamek[j] > 0) {
							sm_odchylka[j] = (float) (sm_odchylka[j] + hodnoty_vah[vaha] * Math.pow(((prumery_znamek[j] / pocty_znamek[j]) - hodnoty_znamek[znamka]), 2));
						}
					}
				}
			}
			cursor.close();

		}
		cursor = mDbHelper.dejDruhyZnamkovaniPrumeryASC(TYP_ZNAMKOVANI);
		float[] prumeryPoradi = new float[cursor.getCount()];
		int[] vahyColor = new int[cursor.getCount()];
		ii = 0;
		while (cursor.moveToNext()) {
			prumeryPoradi[ii] = cursor.getFloat(0);
			vahyColor[ii] = cursor.getInt(1);
			ii++;
		}
		cursor.close();

		for (int j = 0; j < pocet_zaku; j++) {
			// Only students with a positive total weight get values and a threshold color written
			// to the temporary table; the others are left as zapsatPrumeryTemp wrote them.
			if (pocty_znamek[j] > 0) {
				prumery_znamek[j] = prumery_znamek[j] / pocty_znamek[j];
				sm_odchylka[j] = FloatMath.sqrt(sm_odchylka[j] / pocty_znamek[j]);

				int barva = 0;
				for (int k = 0; k < prumeryPoradi.length; k++) {
					if (prumery_znamek[j] <= prumeryPoradi[k]) {
						barva = vahyColor[k];
						break;
					}
				}
				mDbHelper.dopsatPrumeryTemp(pole_id[j], prumery_znamek[j], sm_odchylka[j], barva);
			}
		}
		mDbHelper.close();
		// Sort code -1 keeps the stored sort, so a rebuild preserves the order the user last
		// chose.
		setridPrumery(-1);

		if (chyba_znamky && chyba_vahy) {
			Toast.makeText(context, getResources().getString(R.string.error_in_grade) + "\n" + getResources().getString(R.string.error_in_weight), Toast.LENGTH_LONG).show();
		} else if (chyba_znamky) {
			Toast.makeText(context, getResources().getString(R.string.error_in_grade), Toast.LENGTH_LONG).show();
		} else if (chyba_vahy) {
			Toast.makeText(context, getResources().getString(R.string.error_in_weight), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Sort codes in GlobalniData.PRUMERY_SORT: 0 id ascending, 3 id descending, 1 average
	 * ascending, 4 average descending, 2 deviation ascending, 5 deviation descending. A tap with
	 * 0, 1 or 2 turns the ascending code into the descending one; any other current code,
	 * including the descending one, gives ascending.
	 */
	public void setridPrumery(int sort) {
		String co = "average";
		String ssort = "ASC";

		if (sort == 1) {
			co = "average";
			if (GlobalniData.PRUMERY_SORT == 1) {
				GlobalniData.PRUMERY_SORT = 4;
				ssort = "DESC";
			} else {
				GlobalniData.PRUMERY_SORT = 1;
			}
		} else if (sort == 2) {
			co = "deviation";
			if (GlobalniData.PRUMERY_SORT == 2) {
				GlobalniData.PRUMERY_SORT = 5;
				ssort = "DESC";
			} else {
				GlobalniData.PRUMERY_SORT = 2;
			}
		} else if (sort == 0) {
			co = "id";
			if (GlobalniData.PRUMERY_SORT == 0) {
				GlobalniData.PRUMERY_SORT = 3;
				ssort = "DESC";
			} else {
				GlobalniData.PRUMERY_SORT = 0;
			}
		} else {
			// Any other sort argument re-applies the stored code; an unknown stored code falls
			// back to the initial average ascending.
			if (GlobalniData.PRUMERY_SORT == 1) {
				co = "average";
				ssort = "ASC";
			} else if (GlobalniData.PRUMERY_SORT == 4) {
				co = "average";
				ssort = "DESC";
			} else if (GlobalniData.PRUMERY_SORT == 2) {
				co = "deviation";
				ssort = "ASC";
			} else if (GlobalniData.PRUMERY_SORT == 5) {
				co = "deviation";
				ssort = "DESC";
			} else if (GlobalniData.PRUMERY_SORT == 0) {
				co = "id";
				ssort = "ASC";
			} else if (GlobalniData.PRUMERY_SORT == 3) {
				co = "id";
				ssort = "DESC";
			}
		}

		SharedPreferences prefType = PreferenceManager.getDefaultSharedPreferences(context);
		int pocet_desetin = prefType.getInt("number_of_decimal_places", 2);

		// Rows are not moved: each sorted database row is written into the left and center cells
		// at position j, so the visible order is rewritten in place.
		int j = 0;
		int k = 0;
		float min_hodnota = -1;
		float hodnota = -1;
		int barva;
		Cursor cursor;
		mDbHelper.open();
		// In id order every student comes from one query. Rows whose column 6 equals 1 show values
		// and the color from column 5; the others show blanks on the striped background.
		if (co.compareTo("id") == 0) {
			cursor = mDbHelper.dejPrumeryTemp(co, ssort);
			while (cursor.moveToNext()) {
				View bunka = dejBunkuZaci(j);
				View bunka1 = dejBunkuTabulky(j, 0);
				View bunka2 = dejBunkuTabulky(j, 1);
				barva = cursor.getInt(5);
				((BunkaZaciPrumery) bunka).setText(new StringBuffer(String.valueOf(j + 1)).append(". ").append(cursor.getString(1)).append(" ").append(cursor.getString(2)));
				if (cursor.getInt(6) == 1) {
					((BunkaZnamkyPrumery) bunka1).setText(UtilityCisla.pocetDesetin(cursor.getFloat(3), pocet_desetin) + " ");
					((BunkaZnamkyPrumery) bunka2).setText(UtilityCisla.pocetDesetin(cursor.getFloat(4), pocet_desetin) + " ");

					GradientDrawable bgShape = (GradientDrawable) ((BunkaZaciPrumery) bunka).getBackground();
					bgShape.setColor(barva);
					GradientDrawable bgShape1 = (GradientDrawable) ((BunkaZnamkyPrumery) bunka1).getBackground();
					bgShape1.setColor(barva);
					GradientDrawable bgShape2 = (GradientDrawable) ((BunkaZnamkyPrumery) bunka2).getBackground();
					bgShape2.setColor(barva);

					((BunkaZaciPrumery) bunka).setTextColor(UtilityBarvy.dejCernouBilouColor(barva));
					((BunkaZnamkyPrumery) bunka1).setTextColor(UtilityBarvy.dejCernouBilouColor(barva));
					((BunkaZnamkyPrumery) bunka2).setTextColor(UtilityBarvy.dejCernouBilouColor(barva));
				} else {
					((BunkaZnamkyPrumery) bunka1).setText(" ");
					((BunkaZnamkyPrumery) bunka2).setText(" ");
					if (j % 2 == 1) {
						barva = Color.rgb(204, 204, 204);
					} else {
						barva = Color.rgb(238, 238, 238);
					}

					GradientDrawable bgShape = (GradientDrawable) ((BunkaZaciPrumery) bunka).getBackground();
					bgShape.setColor(barva);
					GradientDrawable bgShape1 = (GradientDrawable) ((BunkaZnamkyPrumery) bunka1).getBackground();
					bgShape1.setColor(barva);
					GradientDrawable bgShape2 = (GradientDrawable) ((BunkaZnamkyPrumery) bunka2).getBackground();
					bgShape2.setColor(barva);

					((BunkaZaciPrumery) bunka).setTextColor(UtilityBarvy.dejCernouBilouColor(barva));
					((BunkaZnamkyPrumery) bunka1).setTextColor(UtilityBarvy.dejCernouBilouColor(barva));
					((BunkaZnamkyPrumery) bunka2).setTextColor(UtilityBarvy.dejCernouBilouColor(barva));
				}
				j++;
			}
			cursor.close();
		} else {
			// For average or deviation sorting, rows queried with flag 1 come first, then rows
			// queried with flag 0 continue at the same j, so those rows end up below the ranked
			// ones.
			cursor = mDbHelper.dejPrumeryTemp(co, ssort, 1);
			while (cursor.moveToNext()) {
				if (co.compareTo("average") == 0) {
					hodnota = cursor.getFloat(3);
				} else if (co.compareTo("deviation") == 0) {
					hodnota = cursor.getFloat(4);
				}
				// Equal values share a rank, giving competition ranking. Values 1.5, 1.5 and 2.0
				// are labelled 1., 1. and 3. Since min_hodnota starts at -1, the first row always
				// sets the rank.
				if (hodnota != min_hodnota) {
					min_hodnota = hodnota;
					k = j;
				}

				View bunka = dejBunkuZaci(j);
				View bunka1 = dejBunkuTabulky(j, 0);
				View bunka2 = dejBunkuTabulky(j, 1);
				barva = cursor.getInt(5);

				((BunkaZaciPrumery) bunka).setText(new StringBuffer(String.valueOf(k + 1)).append(". ").append(cursor.getString(1)).append(" ").append(cursor.getString(2)));
				((BunkaZnamkyPrumery) bunka1).setText(UtilityCisla.pocetDesetin(cursor.getFloat(3), pocet_desetin) + " ");
				((BunkaZnamkyPrumery) bunka2).setText(UtilityCisla.pocetDesetin(cursor.getFloat(4), pocet_desetin) + " ");

				GradientDrawable bgShape = (GradientDrawable) ((BunkaZaciPrumery) bunka).getBackground();
				bgShape.setColor(barva);
				GradientDrawable bgShape1 = (GradientDrawable) ((BunkaZnamkyPrumery) bunka1).getBackground();
				bgShape1.setColor(barva);
				GradientDrawable bgShape2 = (GradientDrawable) ((BunkaZnamkyPrumery) bunka2).getBackground();
				bgShape2.setColor(barva);

				((BunkaZaciPrumery) bunka).setTextColor(UtilityBarvy.dejCernouBilouColor(barva));
				((BunkaZnamkyPrumery) bunka1).setTextColor(UtilityBarvy.dejCernouBilouColor(barva));
				((BunkaZnamkyPrumery) bunka2).setTextColor(UtilityBarvy.dejCernouBilouColor(barva));

				j++;
			}
			cursor.close();

			cursor = mDbHelper.dejPrumeryTemp(co, ssort, 0);
			while (cursor.moveToNext()) {
				View bunka = dejBunkuZaci(j);
				View bunka1 = dejBunkuTabulky(j, 0);
				View bunka2 = dejBunkuTabulky(j, 1);
				barva = cursor.getInt(5);

				((BunkaZaciPrumery) bunka).setText(new StringBuffer(String.valueOf(j + 1)).append(". ").append(cursor.getString(1)).append(" ").append(cursor.getString(2)));
				((BunkaZnamkyPrumery) bunka1).setText(" ");
				((BunkaZnamkyPrumery) bunka2).setText(" ");
				if (j % 2 == 1) {
					barva = Color.rgb(204, 204, 204);
				} else {
					barva = Color.rgb(238, 238, 238);
				}
				GradientDrawable bgShape = (GradientDrawable) ((BunkaZaciPrumery) bunka).getBackground();
				bgShape.setColor(barva);
				GradientDrawable bgShape1 = (GradientDrawable) ((BunkaZnamkyPrumery) bunka1).getBackground();
				bgShape1.setColor(barva);
				GradientDrawable bgShape2 = (GradientDrawable) ((BunkaZnamkyPrumery) bunka2).getBackground();
				bgShape2.setColor(barva);

				((BunkaZaciPrumery) bunka).setTextColor(UtilityBarvy.dejCernouBilouColor(barva));
				((BunkaZnamkyPrumery) bunka1).setTextColor(UtilityBarvy.dejCernouBilouColor(barva));
				((BunkaZnamkyPrumery) bunka2).setTextColor(UtilityBarvy.dejCernouBilouColor(barva));

				j++;
			}
			cursor.close();
		}
		mDbHelper.close();
	}

	/**
	 * Recreates the three grade popups for the current scheme and wires their actions.
	 * quickActionVahy adds a grade, quickActionZmena offers edit, add or delete on an existing
	 * cell, and quickActionZmenaZnamky changes a grade and its date.
	 */
	private void vytvoritZnamkovani(int id_class) {
		int barva;
		String letter, description;
		Cursor cursor;

		mDbHelper.open();
		// Scheme and weight level are re-read for GlobalniData.VYBRANE_ZNAMKOVANI rather than
		// taken from id_class.
		cursor = mDbHelper.dejTypStupen(GlobalniData.VYBRANE_ZNAMKOVANI);
		cursor.moveToFirst();
		TYP_ZNAMKOVANI = cursor.getInt(0);
		STUPEN_VAHY = cursor.getInt(1);
		cursor.close();

		// The default weight shown in the popups comes from the stored level. If the scheme has no
		// such level, the first weight row of the scheme is used and its id replaces STUPEN_VAHY;
		// that query's columns start one place later. With no rows at all, the defaults stay
		// black, "1" and empty.
		cursor = mDbHelper.dejBarvuVahy(TYP_ZNAMKOVANI, STUPEN_VAHY);
		barva = Color.BLACK;
		letter = "1";
		description = "";
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			barva = cursor.getInt(1);
			letter = cursor.getString(2);
			description = cursor.getString(3);
		} else {
			cursor.close();
			cursor = mDbHelper.dejBarvuVahy(TYP_ZNAMKOVANI);
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				STUPEN_VAHY = cursor.getInt(0);
				barva = cursor.getInt(2);
				letter = cursor.getString(3);
				description = cursor.getString(4);
			}
		}
		cursor.close();

		cursor = mDbHelper.dejDruhyZnamkovaniZnamkyID(TYP_ZNAMKOVANI);
		int pocet = cursor.getCount();

		// Each grade item gets id i + 1 and the grade letter as its text. The listeners use the
		// position pos as the grade index, and the same items are added to both grade popups.
		ActionItemVahy[] znamkyItem = new ActionItemVahy[pocet];
		int i = 0;
		while (cursor.moveToNext()) {
			znamkyItem[i] = new ActionItemVahy(i + 1, cursor.getString(1), getResources().getDrawable(R.drawable.bullet_yellow));
			i++;
		}
		cursor.close();
		mDbHelper.close();

		quickActionVahy = new QuickActionVahy(this, TYP_ZNAMKOVANI, STUPEN_VAHY, barva, letter, description);
		for (int j = 0; j < pocet; j++) {
			quickActionVahy.addActionItem(znamkyItem[j]);
		}

		quickActionZmena = new QuickActionZmena(this, TYP_ZNAMKOVANI);
		ActionItemZmena editItem = new ActionItemZmena(0, getResources().getString(R.string.edit), getResources().getDrawable(R.drawable.i32_edit));
		ActionItemZmena addItem = new ActionItemZmena(1, getResources().getString(R.string.add), getResources().getDrawable(R.drawable.i32_add));
		ActionItemZmena deleteItem = new ActionItemZmena(2, getResources().getString(R.string.delete), getResources().getDrawable(R.drawable.i32_delete));

		quickActionZmena.addActionItem(editItem);
		quickActionZmena.addActionItem(addItem);
		quickActionZmena.addActionItem(deleteItem);

		quickActionZmenaZnamky = new QuickActionZmenaZnamky(this, TYP_ZNAMKOVANI, STUPEN_VAHY, barva, letter, description);
		quickActionZmenaZnamky.addTlacitkoDate();
		for (int j = 0; j < pocet; j++) {
			quickActionZmenaZnamky.addActionItem(znamkyItem[j]);
		}

		// The date button opens the date picker with the popup's current date; the result comes
		// back through GET_VyberDate and is pushed into quickActionZmenaZnamky.
		quickActionZmenaZnamky.setOnActionButtonClickListener(new QuickActionZmenaZnamky.OnActionButtonClickListener() {
			@Override
			public void onButtonClick(QuickActionZmenaZnamky source) {
				Intent myIntent = new Intent();
				myIntent.putExtra(KEY_ZMENA_Date, source.getDatum());
				myIntent.setClassName("cz.jalrivik.vascak.assessment", "cz.jalrivik.vascak.assessment.cas.A_DateTime");
				startActivityForResult(myIntent, GET_VyberDate);
			}
		});

		// Changing a grade writes the row, patches that one cell and recolors the student and
		// column without rebuilding, so the grid layout stays as it was.
		quickActionZmenaZnamky.setOnActionItemClickListener(new QuickActionZmenaZnamky.OnActionItemClickListener() {
			@Override
			public void onItemClick(QuickActionZmenaZnamky source, int pos, int actionId) {
				mDbHelper.open();
				String datum = source.getDatum();
				int id_zaka = source.getId_Zaka();
				int vaha = source.getStupenVahy();
				int id_order = source.getOrder();
				mDbHelper.zmenZnamku(GlobalniData.VYBRANE_ZNAMKOVANI, id_zaka, id_order, datum, pos, vaha);
				mDbHelper.close();
				aktualizujBunku(source.getI(), source.getJ(), pos, vaha, id_order);
				prepocitatPrumerZakaSloupec(source.getI(), source.getJ(), false);
			}
		});

		quickActionZmena.setOnActionItemClickListener(new QuickActionZmena.OnActionItemClickListener() {
			@Override
			public void onItemClick(QuickActionZmena source, int pos, int actionId) {
				// Action 0 reopens the cell in the grade-change popup, action 1 opens the add
				// popup anchored on the row's cell 0 and marked as not new, and action 2 starts
				// the delete confirmation.
				if (actionId == 0) {
					View bunka = dejBunku(source.getI(), source.getJ());
					if (bunka != null) {
						quickActionZmenaZnamky.setAnimStyle(QuickActionZmenaZnamky.ANIM_GROW_FROM_LEFT);
						quickActionZmenaZnamky.show(bunka, source.getId_Zaka(), source.getI(), source.getJ(), source.getOrder());
					}
				} else if (actionId == 1) {
					View bunka = dejBunku(source.getI(), 0);
					if (bunka != null) {
						quickActionVahy.setAnimStyle(QuickActionVahy.ANIM_GROW_FROM_LEFT);
						quickActionVahy.show(bunka, source.getId_Zaka(), source.getI(), source.getJ(), false, -1);
					}
				} else if (actionId == 2) {
					smazatBunku(source.getI(), source.getJ(), source.getId_Zaka(), source.getOrder());
				}
			}
		});

		// Adding a grade writes a new row with the next order id from dejMaxIdZnamkyZaka and then
		// rebuilds the grid, since a new grade can add a column.
		quickActionVahy.setOnActionItemClickListener(new QuickActionVahy.OnActionItemClickListener() {
			@Override
			public void onItemClick(QuickActionVahy source, int pos, int actionId) {
				mDbHelper.open();

				String datum;
				// In the dated layout, adding into an existing column takes the first ten
				// characters (yyyy-MM-dd) of that column's stored date and appends the current
				// time from the same "yyyy-MM-dd HH:mm:ss" format. In every other case the full
				// current time is used.
				if (GlobalniData.CALENDAR && source.getJ() > 0 && source.getNova()) {
					View bunkaTop = dejBunkuTopTabulky(source.getJ());
					datum = ((BunkaTopCalendar) bunkaTop).getDatum();

					Calendar calendar = Calendar.getInstance();
					SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					String datumCas = dateFormat.format(calendar.getTime());

					if (datum.length() > 10) {
						datum = datum.substring(0, 10) + datumCas.substring(10);
					}
				} else {
					Calendar calendar = Calendar.getInstance();
					SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					datum = dateFormat.format(calendar.getTime());
				}

				int id_zaka = source.getId_Zaka();
				int vaha = source.getStupenVahy();
				int id_order = mDbHelper.dejMaxIdZnamkyZaka(GlobalniData.VYBRANE_ZNAMKOVANI, id_zaka);
				mDbHelper.zapisZnamku(GlobalniData.VYBRANE_ZNAMKOVANI, id_zaka, id_order, datum, pos, vaha);
				mDbHelper.close();
				// A new grade in column 0 patches the cell first and then rebuilds; every other
				// path rebuilds only. The recoloring afterwards reads the rebuilt views at the
				// same row and column.
				if (source.getNova()) {
					if (source.getJ() == 0) {
						aktualizujBunku(source.getI(), source.getJ(), pos, vaha, id_order);
						vytvoritTabulkuZnamky(GlobalniData.VYBRANE_ZNAMKOVANI);
					} else {
						vytvoritTabulkuZnamky(GlobalniData.VYBRANE_ZNAMKOVANI);
					}
					prepocitatPrumerZakaSloupec(source.getI(), source.getJ(), false);
				} else {
					vytvoritTabulkuZnamky(GlobalniData.VYBRANE_ZNAMKOVANI);
					prepocitatPrumerZakaSloupec(source.getI(), source.getJ(), false);
				}
			}
		});

		quickActionVahy.setOnDismissListener(new QuickActionVahy.OnDismissListener() {
			@Override
			public void onDismiss() {
			}
		});
		quickActionZmena.setOnDismissListener(new QuickActionZmena.OnDismissListener() {
			@Override
			public void onDismiss() {
			}
		});
	}

	/**
	 * Finds a center cell by its stored column index rather than by child position, and returns
	 * null when no cell in the row has that index.
	 */
	private View dejBunku(int i, int j) {
		TableLayout tableCenter = (TableLayout) this.findViewById(R.id.tableLayoutCenter);
		TableRow tableRadek = (TableRow) tableCenter.getChildAt(i);
		int count = tableRadek.getChildCount();
		for (int k = 0; k < count; k++) {
			BunkaZnamky childAt = (BunkaZnamky) tableRadek.getChildAt(k);
			if (childAt.getJ() == j) {
				return childAt;
			}
		}
		return null;
	}

	/**
	 * Returns the child at position j of row i without a bounds check; position and stored column
	 * index match in the grids built here.
	 */
	private View dejBunkuTabulky(int i, int j) {
		TableLayout tableCenter = (TableLayout) this.findViewById(R.id.tableLayoutCenter);
		TableRow tableRadek = (TableRow) tableCenter.getChildAt(i);
		return tableRadek.getChildAt(j);
	}

	private View dejBunkuZaci(int i) {
		TableLayout tableLeft = (TableLayout) this.findViewById(R.id.tableLayoutLeft);
		TableRow tableRadek = (TableRow) tableLeft.getChildAt(i);
		return tableRadek.getChildAt(0);
	}

	private View dejBunkuTopTabulky(int j) {
		TableLayout tableTop = (TableLayout) this.findViewById(R.id.tableLayoutTop);
		TableRow tableRadek = (TableRow) tableTop.getChildAt(0);
		return tableRadek.getChildAt(j);
	}

	/**
	 * Recomputes a student's weighted average from the grade and weight kept in the row's cells,
	 * not from the database, so it must run after the cells have been updated. The loop stops one
	 * short to skip the trailing blank cell.
	 */
	private void prepocitatPrumerZakaSloupec(int i, int j, boolean odstranen) {
		mDbHelper.open();
		Cursor cursor = mDbHelper.dejDruhyZnamkovaniZnamkyID(TYP_ZNAMKOVANI);
		int pocetDruhuZnamek = cursor.getCount();
		float[] znamkyHodnota = new float[pocetDruhuZnamek];
		int ii = 0;
		while (cursor.moveToNext()) {
			znamkyHodnota[ii] = cursor.getFloat(2);
			ii++;
		}
		cursor.close();

		cursor = mDbHelper.dejDruhyZnamkovaniVahy(TYP_ZNAMKOVANI);
		int pocetDruhuVah = cursor.getCount();
		int[] znamkyVaha = new int[pocetDruhuVah];
		while (cursor.moveToNext()) {
			znamkyVaha[cursor.getInt(0)] = cursor.getInt(1);
		}
		cursor.close();

		cursor = mDbHelper.dejDruhyZnamkovaniPrumeryASC(TYP_ZNAMKOVANI);
		float[] prumeryPoradi = new float[cursor.getCount()];
		int[] vahyColor = new int[cursor.getCount()];
		ii = 0;
		while (cursor.moveToNext()) {
			prumeryPoradi[ii] = cursor.getFloat(0);
			vahyColor[ii] = cursor.getInt(1);
			ii++;
		}
		cursor.close();
		mDbHelper.close();

		TableLayout tableCenter = (TableLayout) this.findViewById(R.id.tableLayoutCenter);
		TableRow tableRadek = (TableRow) tableCenter.getChildAt(i);
		int count = tableRadek.getChildCount();

		float prumer = 0;
		int pocet = 0;
		for (int k = 0; k < count - 1; k++) {
			BunkaZnamky bunka = (BunkaZnamky) tableRadek.getChildAt(k);
			int znamka = bunka.getZnamka();
			int vaha = bunka.getVaha();

			if (znamka > -1 && znamka < pocetDruhuZnamek) {
				if (vaha > -1 && vaha < pocetDruhuVah) {
					pocet = pocet + znamkyVaha[vaha];
					prumer = prumer + znamkyVaha[vaha] * znamkyHodnota[znamka];
				}
			}
		}
		// With no counted grade the average is reset to 0 and the row takes its stripe color by
		// parity, as when it was built.
		BunkaZaci bunkaZaci = (BunkaZaci) dejBunkuZaci(i);
		if (pocet > 0) {
			prumer = prumer / pocet;
			bunkaZaci.setPrumer(prumer);
			int barva = 0;
			for (int k = 0; k < prumeryPoradi.length; k++) {
				if (prumer <= prumeryPoradi[k]) {
					barva = vahyColor[k];
					break;
				}
			}
			bunkaZaci.setBarva(barva);
			bunkaZaci.postInvalidate();
		} else {
			bunkaZaci.setPrumer(0);
			if (i % 2 == 1) {
				bunkaZaci.setBarva(Color.rgb(204, 204, 204));
			} else {
				bunkaZaci.setBarva(Color.rgb(238, 238, 238));
			}
		}

		// In the dated layout the column's plain mean is recolored too, unless the column was just
		// removed by a rebuild, in which case index j may no longer name the same column.
		if (odstranen == false && GlobalniData.CALENDAR) {
			prumer = 0;
			pocet = 0;

			mDbHelper.open();
			cursor = mDbHelper.dejZaky(GlobalniData.VYBRANE_ZNAMKOVANI);
			int pocet_zaku = cursor.getCount();
			cursor.close();
			mDbHelper.close();

			for (int k = 0; k < pocet_zaku; k++) {
				tableRadek = (TableRow) tableCenter.getChildAt(k);
				BunkaZnamky bunkaZnamky = (BunkaZnamky) tableRadek.getChildAt(j);
				if (bunkaZnamky.getZnamka() > -1 && bunkaZnamky.getZnamka() < znamkyHodnota.length) {
					prumer = prumer + znamkyHodnota[bunkaZnamky.getZnamka()];
					pocet++;
				}
			}
			BunkaTopCalendar bunkaTopCalendar = (BunkaTopCalendar) dejBunkuTopTabulky(j);
			int barva = 0;
			if (pocet > 0) {
				for (int k = 0; k < prumeryPoradi.length; k++) {
					if (prumer / pocet <= prumeryPoradi[k]) {
						barva = vahyColor[k];
						break;
					}
				}
				bunkaTopCalendar.setBarva(barva);
				bunkaTopCalendar.postInvalidate();
			}
		}
	}

	/**
	 * Stores the delete target in fields, because the dialog's OK callback takes no arguments, and
	 * shows the confirmation only when the row has a cell with column index j.
	 */
	private void smazatBunku(int i, int j, int id_zaka, int order) {
		TableLayout tableCenter = (TableLayout) this.findViewById(R.id.tableLayoutCenter);
		TableRow tableRadek = (TableRow) tableCenter.getChildAt(i);

		ID_I = i;
		ID_J = j;
		ID_ZAKA = id_zaka;
		ID_ORDER = order;

		int count = tableRadek.getChildCount();
		for (int k = 0; k < count; k++) {
			BunkaZnamky bunka = (BunkaZnamky) tableRadek.getChildAt(k);
			if (bunka.getJ() == j) {
				showDialog(DIALOG_DELETE_BUNKA);
				break;
			}
		}
	}

	/**
	 * Order matters: the database row goes first, then the cell is blanked, so that
	 * odstranitSloupec sees an empty cell, and the averages are recomputed last with the removal
	 * flag.
	 */
	private void smazatBunku() {
		mDbHelper.open();
		mDbHelper.smazZnamku(GlobalniData.VYBRANE_ZNAMKOVANI, ID_ZAKA, ID_ORDER);
		mDbHelper.close();

		vycistiBunku(ID_I, ID_J);
		boolean odstranen = odstranitSloupec(ID_J);
		prepocitatPrumerZakaSloupec(ID_I, ID_J, odstranen);
	}

	/**
	 * Setting grade, weight and order to -1 makes later average recalculation skip the cell.
	 */
	private void vycistiBunku(int i, int j) {
		TableLayout tableCenter = (TableLayout) this.findViewById(R.id.tableLayoutCenter);
		TableRow tableRadek = (TableRow) tableCenter.getChildAt(i);
		int count = tableRadek.getChildCount();
		for (int k = 0; k < count; k++) {
			BunkaZnamky bunka = (BunkaZnamky) tableRadek.getChildAt(k);
			if (bunka.getJ() == j) {
				bunka.setText("");
				bunka.setZnamka(-1);
				bunka.setVaha(-1);
				bunka.setOrder(-1);
				bunka.setPozadi();
				break;
			}
		}
	}

	/**
	 * Deletes the student's grades and the student, and adds a placeholder student when none are
	 * left, so the table never ends up without rows.
	 */
	private void smazatZaka() {
		mDbHelper.open();
		mDbHelper.smazZnamky_Data(GlobalniData.VYBRANE_ZNAMKOVANI, ID_ZAKA);
		mDbHelper.smazatZnamkovaniZaci(GlobalniData.VYBRANE_ZNAMKOVANI, ID_ZAKA);

		int pocet = mDbHelper.dejPocetZaku(GlobalniData.VYBRANE_ZNAMKOVANI);
		if (pocet == 0) {
			mDbHelper.vytvoritTridu(GlobalniData.VYBRANE_ZNAMKOVANI, 1, getResources().getString(R.string.surname), getResources().getString(R.string.name), "", "");
		}
		mDbHelper.close();
		vytvoritTabulku(GlobalniData.VYBRANE_ZNAMKOVANI);
	}

	/**
	 * In the dated layout, a column whose cells are all blank after trimming is dropped by
	 * rebuilding the grid; the return value tells the caller that column indexes changed.
	 * mDbHelper is replaced by a new adapter before the student count is read.
	 */
	private boolean odstranitSloupec(int j) {
		if (GlobalniData.CALENDAR) {
			boolean prekreslit = true;
			TableLayout tableCenter = (TableLayout) this.findViewById(R.id.tableLayoutCenter);

			mDbHelper = new A_AssessmentDbAdapter(context);
			mDbHelper.open();
			Cursor cursor = mDbHelper.dejZaky(GlobalniData.VYBRANE_ZNAMKOVANI);
			int pocet_zaku = cursor.getCount();
			cursor.close();
			mDbHelper.close();

			for (int i = 0; i < pocet_zaku; i++) {
				TableRow tableRadek = (TableRow) tableCenter.getChildAt(i);
				BunkaZnamky bunkaZnamky = (BunkaZnamky) tableRadek.getChildAt(j);
				if (bunkaZnamky.getText().toString().trim().compareTo("") != 0) {
					prekreslit = false;
					break;
				}
			}
			if (prekreslit) {
				vytvoritTabulkuZnamky(GlobalniData.VYBRANE_ZNAMKOVANI);
				return true;
			}
		}
		return false;
	}

	/**
	 * Patches one cell after a grade change. It looks up the weight's color (red background when
	 * the weight is unknown) and the grade's letter ("?? " when not found), then stores grade,
	 * weight and order on the cell for later recalculation.
	 */
	private void aktualizujBunku(int i, int j, int znamka, int vaha, int order) {
		TableLayout tableCenter = (TableLayout) this.findViewById(R.id.tableLayoutCenter);
		TableRow tableRadek = (TableRow) tableCenter.getChildAt(i);
		int count = tableRadek.getChildCount();
		for (int k = 0; k < count; k++) {
			BunkaZnamky bunka = (BunkaZnamky) tableRadek.getChildAt(k);
			if (bunka.getJ() == j) {
				int barva = Color.BLACK;
				String letter = "?? ";

				mDbHelper.open();

				Cursor cursor = mDbHelper.dejBarvuVahy(TYP_ZNAMKOVANI, vaha);
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					barva = cursor.getInt(1);
				} else {
					bunka.setBackgroundColor(Color.RED);
				}
				cursor.close();

				cursor = mDbHelper.dejZnamkuLetterValue(TYP_ZNAMKOVANI, znamka);
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					letter = cursor.getString(0);
				}
				bunka.setPozadi();
				bunka.setTextColor(barva);
				bunka.setText(" " + letter);
				bunka.setZnamka(znamka);
				bunka.setVaha(vaha);
				bunka.setOrder(order);
				bunka.postInvalidate();

				cursor.close();
				mDbHelper.close();
				break;
			}
		}
	}

	@Override
	public void onScrollChanged(HorizontalScrollViewPlus scrollView, int x, int y, int oldx, int oldy) {
		if (scrollView == horizontalScrollViewCenter) {
			horizontalScrollViewTop.scrollTo(x, y);
		} else if (scrollView == horizontalScrollViewTop) {
			horizontalScrollViewCenter.scrollTo(x, y);
		}
	}

	@Override
	public void onScrollChanged(ScrollViewPlus scrollView, int x, int y, int oldx, int oldy) {
		if (scrollView == scrollViewCenter) {
			scrollViewLeft.scrollTo(x, y);
		} else if (scrollView == scrollViewLeft) {
			scrollViewCenter.scrollTo(x, y);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		int hodnota;

		switch (requestCode) {
		case GET_VyberZnamky:
			// The selector returns the chosen id under KEY_RADEK, 0 when absent. The table is
			// rebuilt and the assessment fields are reloaded.
			if (resultCode != RESULT_CANCELED) {
				hodnota = intent.getIntExtra(KEY_RADEK, 0);
				GlobalniData.VYBRANE_ZNAMKOVANI = hodnota;
				vytvoritTabulku(GlobalniData.VYBRANE_ZNAMKOVANI);
				nactiHodnoty();
			}
			break;

		case GET_Zmena_Znamkovani:
			// For each field, a missing extra reloads the database value and a different extra
			// replaces it and marks a change. Colors and scheme arrive as strings and go through
			// Integer.valueOf, which throws NumberFormatException on non-numeric text.
			if (resultCode != RESULT_CANCELED) {
				boolean zapsat_zmenu = false;
				mDbHelper.open();
				Cursor cursor = mDbHelper.dejDataZnamkovani(GlobalniData.VYBRANE_ZNAMKOVANI);
				cursor.moveToFirst();

				if (intent.getStringExtra("title3") == null) {
					TITLE3 = cursor.getString(2);
				} else if (TITLE3.compareTo(intent.getStringExtra("title3")) != 0) {
					zapsat_zmenu = true;
					TITLE3 = intent.getStringExtra("title3");
				}

				if (intent.getStringExtra("title2") == null) {
					TITLE2 = cursor.getString(1);
				} else if (TITLE2.compareTo(intent.getStringExtra("title2")) != 0) {
					zapsat_zmenu = true;
					TITLE2 = intent.getStringExtra("title2");
				}

				if (intent.getStringExtra("title1") == null) {
					TITLE1 = cursor.getString(0);
				} else if (TITLE1.compareTo(intent.getStringExtra("title1")) != 0) {
					zapsat_zmenu = true;
					TITLE1 = intent.getStringExtra("title1");
				}

				if (intent.getStringExtra("year") == null) {
					YEAR = cursor.getString(3);
				} else if (YEAR.compareTo(intent.getStringExtra("year")) != 0) {
					zapsat_zmenu = true;
					YEAR = intent.getStringExtra("year");
				}

				if (intent.getStringExtra("colorBG") == null) {
					COLORBG = cursor.getInt(4);
				} else if (COLORBG != Integer.valueOf(intent.getStringExtra("colorBG"))) {
					zapsat_zmenu = true;
					COLORBG = Integer.valueOf(intent.getStringExtra("colorBG"));
				}

				if (intent.getStringExtra("colorFG") == null) {
					COLORFG = cursor.getInt(5);
				} else if (COLORFG != Integer.valueOf(intent.getStringExtra("colorFG"))) {
					zapsat_zmenu = true;
					COLORFG = Integer.valueOf(intent.getStringExtra("colorFG"));
				}

				if (intent.getStringExtra("image") == null) {
					IMAGE = cursor.getString(6);
				} else if (IMAGE.compareTo(intent.getStringExtra("image")) != 0) {
					zapsat_zmenu = true;
					IMAGE = intent.getStringExtra("image");
				}

				if (intent.getStringExtra("class_code") == null) {
					CODE = cursor.getString(9);
				} else if (CODE.compareTo(intent.getStringExtra("class_code")) != 0) {
					zapsat_zmenu = true;
					CODE = intent.getStringExtra("class_code");
				}

				// When changing an existing assessment (vybrany not 0) and prepsat_znamkovani is true
				// (the default), the change is written directly with the weight level reset to 0,
				// without asking. Creating asks as below.
				boolean prepsat_znamkovani = intent.getBooleanExtra("prepsat_znamkovani", true) && intent.getIntExtra("vybrany", 0) != 0;
				if (intent.getStringExtra("preferenceZnamkovani") == null) {
					TYP_ZNAMKOVANI = cursor.getInt(7);
				} else if (TYP_ZNAMKOVANI != Integer.valueOf(intent.getStringExtra("preferenceZnamkovani"))) {
					if (prepsat_znamkovani) {
						zapsat_zmenu = false;
					} else {
						zapsat_zmenu = true;
					}
					TYP_ZNAMKOVANI = Integer.valueOf(intent.getStringExtra("preferenceZnamkovani"));
				}

				cursor.close();
				mDbHelper.close();

				// The weight level is reset to 0 because the old level may not exist in the new
				// scheme; the popups are then recreated for that scheme.
				if (prepsat_znamkovani) {
					STUPEN_VAHY = 0;
					zapisZmenuZnamkovani(false);
					vytvoritZnamkovani(GlobalniData.VYBRANE_ZNAMKOVANI);
				}

				// An edited value triggers a question: with "vybrany" equal to 0 it offers to
				// create a new assessment, otherwise to change the current one. Declining a change
				// reloads the stored values, while declining a create only closes the dialog.
				if (zapsat_zmenu) {
					int vybrany = intent.getIntExtra("vybrany", 0);
					if (vybrany == 0) {
						AlertDialog.Builder builder = new AlertDialog.Builder(this);
						builder.setMessage(getResources().getString(R.string.do_you_want_to_create_new_assessment));
						builder.setIcon(getResources().getDrawable(R.drawable.i32_help));
						builder.setTitle(getResources().getString(R.string.create));
						builder.setCancelable(true);
						builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								zapisZmenuZnamkovani(true);
							}
						});
						builder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
						AlertDialog alert = builder.create();
						alert.show();
					} else {
						AlertDialog.Builder builder = new AlertDialog.Builder(this);
						builder.setMessage(getResources().getString(R.string.do_you_want_to_change_this_assessment));
						builder.setIcon(getResources().getDrawable(R.drawable.i32_help));
						builder.setTitle(getResources().getString(R.string.change));
						builder.setCancelable(true);
						builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								zapisZmenuZnamkovani(false);
							}
						});
						builder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								neZapisZmenuZnamkovani();
							}
						});
						AlertDialog alert = builder.create();
						alert.show();
					}
				}
			}
			break;

		case GET_SubMenu:
			if (resultCode != RESULT_CANCELED) {
				// Submenu positions: 1 opens Pisemky, 2 empties this assessment, 3 and 5 go
				// through a second warning to empty or delete all, 4 deletes this assessment, 6
				// repairs the selection and student lists.
				switch (intent.getIntExtra(SUB_MENU_POZICE, 0)) {
				case 1:
					Intent intent2 = new Intent();
					if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
						intent2.putExtra(KEY_ORIENTATION, 1);
					} else {
						intent2.putExtra(KEY_ORIENTATION, 0);
					}
					intent2.setClassName("cz.jalrivik.vascak.assessment", "cz.jalrivik.vascak.assessment.pisemky.Pisemky");
					startActivityForResult(intent2, GET_Pisemky);
					break;
				case 2:
					AlertDialog.Builder builder24 = new AlertDialog.Builder(this);
					builder24.setMessage(getResources().getString(R.string.are_you_sure_you_want_to_empty_this_assessment));
					builder24.setTitle(getResources().getString(R.string.empty_assessment));
					builder24.setIcon(getResources().getDrawable(R.drawable.i32_error));
					builder24.setCancelable(true);
					builder24.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							mDbHelper.open();
							mDbHelper.smazZnamky_Data(GlobalniData.VYBRANE_ZNAMKOVANI);
							mDbHelper.close();
							vytvoritTabulku(GlobalniData.VYBRANE_ZNAMKOVANI);
						}
					});
					builder24.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
					AlertDialog alert24 = builder24.create();
					alert24.show();
					break;
				case 3:
					AlertDialog.Builder builder33 = new AlertDialog.Builder(this);
					builder33.setMessage(getResources().getString(R.string.are_you_sure_you_want_to_empty_all_assessments));
					builder33.setIcon(getResources().getDrawable(R.drawable.i32_error));
					builder33.setTitle(getResources().getString(R.string.empty_all_assessments));
					builder33.setCancelable(true);
					builder33.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							ODSTRANIT = false;
							posledniVarovani();
						}
					});
					builder33.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
					AlertDialog alert33 = builder33.create();
					alert33.show();
					break;
				case 4:
					AlertDialog.Builder builder44 = new AlertDialog.Builder(this);
					builder44.setMessage(getResources().getString(R.string.are_you_sure_you_want_to_delete_this_assessment));
					builder44.setTitle(getResources().getString(R.string.delete_assessment));
					builder44.setIcon(getResources().getDrawable(R.drawable.i32_error));
					builder44.setCancelable(true);
					builder44.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							// Deleting the current assessment removes its grades, students and
							// row, then selects the first remaining assessment, or recreates a
							// default one through zajistitDatabazi when none are left.
							mDbHelper.open();
							mDbHelper.smazZnamky_Data(GlobalniData.VYBRANE_ZNAMKOVANI);
							mDbHelper.smazatZnamkovaniZaci(GlobalniData.VYBRANE_ZNAMKOVANI);
							mDbHelper.smazatZnamkovani(GlobalniData.VYBRANE_ZNAMKOVANI);
							int pocet = mDbHelper.dejPocetZnamkovani();
							mDbHelper.close();
							if (pocet == 0) {
								zajistitDatabazi();
							} else {
								mDbHelper.open();
								GlobalniData.VYBRANE_ZNAMKOVANI = mDbHelper.dejIDPrvnihoZnamkovani();
								mDbHelper.close();
							}
							vytvoritTabulku(GlobalniData.VYBRANE_ZNAMKOVANI);
							nactiHodnoty();
						}
					});
					builder44.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
					AlertDialog alert44 = builder44.create();
					alert44.show();
					break;
				case 5:
					AlertDialog.Builder builder55 = new AlertDialog.Builder(this);
					builder55.setMessage(getResources().getString(R.string.are_you_sure_you_want_to_delete_all_assessments));
					builder55.setIcon(getResources().getDrawable(R.drawable.i32_error));
					builder55.setTitle(getResources().getString(R.string.delete_all_assessments));
					builder55.setCancelable(true);
					builder55.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							ODSTRANIT = true;
							posledniVarovani();
						}
					});
					builder55.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
					AlertDialog alert55 = builder55.create();
					alert55.show();
					break;
				case 6:
					// Repair step: guarantees an assessment exists, replaces a selection of 0 with
					// the first assessment, and gives a placeholder student to every assessment
					// that has none.
					mDbHelper.open();
					int pocet = mDbHelper.dejPocetZnamkovani();
					mDbHelper.close();
					if (pocet == 0) {
						zajistitDatabazi();
					} else if (GlobalniData.VYBRANE_ZNAMKOVANI == 0) {
						mDbHelper.open();
						GlobalniData.VYBRANE_ZNAMKOVANI = mDbHelper.dejIDPrvnihoZnamkovani();
						mDbHelper.close();
					}
					mDbHelper.open();
					Cursor cursor = mDbHelper.dejZnamkovani("id_class");
					while (cursor.moveToNext()) {
						int id_class = cursor.getInt(0);
						if (mDbHelper.dejPocetZaku(id_class) == 0) {
							mDbHelper.vytvoritTridu(id_class, 1, getResources().getString(R.string.surname), getResources().getString(R.string.name), "", "");
						}
					}
					cursor.close();
					mDbHelper.close();
					vytvoritTabulku(GlobalniData.VYBRANE_ZNAMKOVANI);
					nactiHodnoty();
					break;
				default:
					break;
				}
			}
			break;
		case GET_Zmena_Nastaveni:
			if (resultCode != RESULT_CANCELED) {
				zapisTlacitka();
				vytvoritTabulku(GlobalniData.VYBRANE_ZNAMKOVANI);
			}
			break;
		// Rebuilds whatever the result code is, since Pisemky may have changed data before being
		// closed.
		case GET_Pisemky:
			vytvoritTabulku(GlobalniData.VYBRANE_ZNAMKOVANI);
			nactiHodnoty();
			break;
		case GET_VyberDate:
			if (resultCode != RESULT_CANCELED) {
				quickActionZmenaZnamky.setDatum(intent.getStringExtra(KEY_ZMENA_Date));
			}
			break;
		case GET_ZmenaZaka:
			if (resultCode != RESULT_CANCELED) {
				vytvoritTabulku(GlobalniData.VYBRANE_ZNAMKOVANI);
				nactiHodnoty();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Attaches the title-bar buttons, sets their icons from the current state and places the
	 * first-column resize handle; it is called on every vytvoritTabulku, so listeners are replaced
	 * each time.
	 */
	private void nastavitTitulekTlacitka() {
		ImageView tlacitkoTabule = (ImageView) this.findViewById(R.id.imageViewTabule);
		tlacitkoTabule.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					((ImageView) view).setBackgroundColor(Color.WHITE);
					break;
				case MotionEvent.ACTION_MOVE:
				case MotionEvent.ACTION_OUTSIDE:
				case MotionEvent.ACTION_UP:
					((ImageView) view).setBackgroundColor(Color.alpha(100));
					break;
				default:
					break;
				}
				return false;
			}
		});
		tlacitkoTabule.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((ImageView) v).setBackgroundColor(Color.alpha(100));
				Intent myIntent = new Intent();
				myIntent.setClassName("cz.jalrivik.vascak.assessment", "cz.jalrivik.vascak.assessment.Zkouseni");

				myIntent.putExtra(KEY_BARVA_FG, BARVA_FG);
				myIntent.putExtra(KEY_BARVA_BG, BARVA_BG);
				myIntent.putExtra(KEY_NAME, "");

				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
					myIntent.putExtra(KEY_ORIENTATION, 1);
				} else {
					myIntent.putExtra(KEY_ORIENTATION, 0);
				}
				startActivity(myIntent);
			}
		});

		ImageView tlacitkoOrder = (ImageView) this.findViewById(R.id.imageViewOrder);
		tlacitkoOrder.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if (PRUMERY == false) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						((ImageView) view).setBackgroundColor(Color.WHITE);
						break;
					case MotionEvent.ACTION_MOVE:
					case MotionEvent.ACTION_OUTSIDE:
					case MotionEvent.ACTION_UP:
						((ImageView) view).setBackgroundColor(Color.alpha(100));
						break;
					default:
						break;
					}
				}
				return false;
			}
		});
		if (GlobalniData.ORDER) {
			tlacitkoOrder.setImageResource(R.drawable.i34_right);
		} else {
			tlacitkoOrder.setImageResource(R.drawable.i34_left);
		}
		// ORDER flips and is saved only outside averages mode, yet the grid is rebuilt on every
		// tap; in averages mode that rebuild reapplies the stored sort.
		tlacitkoOrder.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((ImageView) v).setBackgroundColor(Color.alpha(100));
				if (PRUMERY == false) {
					SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
					SharedPreferences.Editor editor = settings.edit();

					GlobalniData.ORDER = !GlobalniData.ORDER;
					if (GlobalniData.ORDER) {
						((ImageView) v).setImageResource(R.drawable.i34_right);
					} else {
						((ImageView) v).setImageResource(R.drawable.i34_left);
					}
					editor.putBoolean("ORDER", GlobalniData.ORDER);
					editor.commit();
				}
				vytvoritTabulkuZnamky(GlobalniData.VYBRANE_ZNAMKOVANI);
			}
		});

		ImageView tlacitkoCalendar = (ImageView) this.findViewById(R.id.imageViewKalendar);
		tlacitkoCalendar.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					((ImageView) view).setBackgroundColor(Color.WHITE);
					break;
				case MotionEvent.ACTION_MOVE:
				case MotionEvent.ACTION_OUTSIDE:
				case MotionEvent.ACTION_UP:
					((ImageView) view).setBackgroundColor(Color.alpha(100));
					break;
				default:
					break;
				}
				return false;
			}
		});
		if (GlobalniData.CALENDAR) {
			tlacitkoCalendar.setImageResource(R.drawable.i34_calendar);
		} else {
			tlacitkoCalendar.setImageResource(R.drawable.i34_calendar2);
		}
		// CALENDAR flips and is saved only outside averages mode; every tap leaves averages mode
		// and rebuilds the whole table, which turns the averages button icon back.
		tlacitkoCalendar.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((ImageView) v).setBackgroundColor(Color.alpha(100));
				if (PRUMERY == false) {
					SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
					SharedPreferences.Editor editor = settings.edit();

					GlobalniData.CALENDAR = !GlobalniData.CALENDAR;
					if (GlobalniData.CALENDAR) {
						((ImageView) v).setImageResource(R.drawable.i34_calendar);
					} else {
						((ImageView) v).setImageResource(R.drawable.i34_calendar2);
					}
					editor.putBoolean("CALENDAR", GlobalniData.CALENDAR);
					editor.commit();
				}
				PRUMERY = false;
				vytvoritTabulku(GlobalniData.VYBRANE_ZNAMKOVANI);
			}
		});

		ImageView tlacitkoPrumery = (ImageView) this.findViewById(R.id.imageViewPrumery);
		tlacitkoPrumery.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					((ImageView) view).setBackgroundColor(Color.WHITE);
					break;
				case MotionEvent.ACTION_MOVE:
				case MotionEvent.ACTION_OUTSIDE:
				case MotionEvent.ACTION_UP:
					((ImageView) view).setBackgroundColor(Color.alpha(100));
					break;
				default:
					break;
				}
				return false;
			}
		});
		if (PRUMERY) {
			tlacitkoPrumery.setImageResource(R.drawable.i34_znamky);
		} else {
			tlacitkoPrumery.setImageResource(R.drawable.i34_prumery);
		}
		// Averages mode flips, is saved at once and the whole table is rebuilt, since the left
		// column uses a different cell type in each mode.
		tlacitkoPrumery.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((ImageView) v).setBackgroundColor(Color.alpha(100));
				SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
				SharedPreferences.Editor editor = settings.edit();

				PRUMERY = !PRUMERY;
				if (PRUMERY) {
					((ImageView) v).setImageResource(R.drawable.i34_znamky);
				} else {
					((ImageView) v).setImageResource(R.drawable.i34_prumery);
				}
				editor.putBoolean("PRUMERY", PRUMERY);
				editor.commit();
				vytvoritTabulku(GlobalniData.VYBRANE_ZNAMKOVANI);
			}
		});

		// On screens wider than 320 scaled pixels, the four buttons share the space left after 197
		// scaled pixels: at 720 px and density 2.0 each is (720 - 394) / 4 = 81 px wide and 68 px
		// high.
		if (GlobalniData.SIRKA_OBRAZOVKY > (int) (320 * GlobalniData.SCALE_DENSITY)) {
			int mezery = (GlobalniData.SIRKA_OBRAZOVKY - (int) (197 * GlobalniData.SCALE_DENSITY)) / 4;
			tlacitkoTabule.setLayoutParams(new LinearLayout.LayoutParams(mezery, (int) (GlobalniData.SCALE_DENSITY * 34)));
			tlacitkoOrder.setLayoutParams(new LinearLayout.LayoutParams(mezery, (int) (GlobalniData.SCALE_DENSITY * 34)));
			tlacitkoCalendar.setLayoutParams(new LinearLayout.LayoutParams(mezery, (int) (GlobalniData.SCALE_DENSITY * 34)));
			tlacitkoPrumery.setLayoutParams(new LinearLayout.LayoutParams(mezery, (int) (GlobalniData.SCALE_DENSITY * 34)));
		}

		LayoutParams radek_parametry;
		radek_parametry = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The handle sits at the first column's right edge with a top margin of 4 scaled pixels,
		// so it moves whenever the width changes.
		posun = (ImageView) this.findViewById(R.id.imageView1);
		if (PRUMERY) {
			radek_parametry.setMargins(GlobalniData.PRVNI_SLOUPEC_prumery, (int) (4 * GlobalniData.SCALE_DENSITY), 0, 0);
		} else {
			radek_parametry.setMargins(GlobalniData.PRVNI_SLOUPEC, (int) (4 * GlobalniData.SCALE_DENSITY), 0, 0);
		}
		posun.setLayoutParams(radek_parametry);
		// Dragging the handle sideways resizes the first column, vertically changes the font size
		posun.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {

				LayoutParams radek_parametry = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				int posun;
				switch (motionEvent.getAction()) {
				case MotionEvent.ACTION_DOWN:
					if (PRUMERY) {
						POZICE_X = GlobalniData.PRVNI_SLOUPEC_prumery;
					} else {
						POZICE_X = GlobalniData.PRVNI_SLOUPEC;
					}
					POZICE_Y = (int) motionEvent.getY();
					break;
				// During a move the width grows by the touch X minus 16 scaled pixels, since X is
				// relative to the handle, and the handle follows the finger vertically too;
				// nothing is clamped here, only on the next onCreate.
				case MotionEvent.ACTION_MOVE:
					posun = (int) motionEvent.getY();

					if (PRUMERY) {
						GlobalniData.PRVNI_SLOUPEC_prumery = (int) (GlobalniData.PRVNI_SLOUPEC_prumery + motionEvent.getX() - 16 * GlobalniData.SCALE_DENSITY);
						radek_parametry.setMargins(GlobalniData.PRVNI_SLOUPEC_prumery, (int) (4 * GlobalniData.SCALE_DENSITY) + (posun - POZICE_Y), 0, 0);
					} else {
						GlobalniData.PRVNI_SLOUPEC = (int) (GlobalniData.PRVNI_SLOUPEC + motionEvent.getX() - 16 * GlobalniData.SCALE_DENSITY);
						radek_parametry.setMargins(GlobalniData.PRVNI_SLOUPEC, (int) (4 * GlobalniData.SCALE_DENSITY) + (posun - POZICE_Y), 0, 0);
					}
					Assessment.this.posun.setLayoutParams(radek_parametry);
					break;
				case MotionEvent.ACTION_UP:
					posun = (int) motionEvent.getY();

					boolean zmena_pisma = false;
					boolean zmena_sloupce = true;

					SharedPreferences prefType = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
					int velikost_pisma = prefType.getInt("font_size", GlobalniData.VELIKOST_PISMA);

					// On release, a drag more than 20 px down multiplies the stored font size by
					// 1.5 (capped at 30) and more than 14 px up divides it by 1.5 (floored at 8):
					// 12 becomes 18 or 8. Any vertical gesture cancels the width change.
					if (posun > POZICE_Y + 20) {
						zmena_sloupce = false;
						GlobalniData.VELIKOST_PISMA = (int) (velikost_pisma * 1.5);
						if (GlobalniData.VELIKOST_PISMA > 30) {
							GlobalniData.VELIKOST_PISMA = 30;
						}
						if (velikost_pisma != GlobalniData.VELIKOST_PISMA) {
							zmena_pisma = true;
						}
					}
					if (posun < POZICE_Y - 14) {
						zmena_sloupce = false;
						GlobalniData.VELIKOST_PISMA = (int) (velikost_pisma / 1.5);
						if (GlobalniData.VELIKOST_PISMA < 8) {
							GlobalniData.VELIKOST_PISMA = 8;
						}
						if (velikost_pisma != GlobalniData.VELIKOST_PISMA) {
							zmena_pisma = true;
						}
					}
					// A font change restores the width from POZICE_X, saves the size and rebuilds,
					// because the column widths depend on the measured letters.
					if (zmena_pisma) {
						SharedPreferences.Editor editor2 = prefType.edit();
						editor2.putInt("font_size", GlobalniData.VELIKOST_PISMA);
						editor2.commit();

						if (PRUMERY) {
							GlobalniData.PRVNI_SLOUPEC_prumery = POZICE_X;
							radek_parametry.setMargins(GlobalniData.PRVNI_SLOUPEC_prumery, (int) (4 * GlobalniData.SCALE_DENSITY), 0, 0);
						} else {
							GlobalniData.PRVNI_SLOUPEC = POZICE_X;
							radek_parametry.setMargins(GlobalniData.PRVNI_SLOUPEC, (int) (4 * GlobalniData.SCALE_DENSITY), 0, 0);
						}
						Assessment.this.posun.setLayoutParams(radek_parametry);

						vytvoritTabulku(GlobalniData.VYBRANE_ZNAMKOVANI);
					} else if (zmena_sloupce == true) {
						if (PRUMERY) {
							radek_parametry.setMargins(GlobalniData.PRVNI_SLOUPEC_prumery, (int) (4 * GlobalniData.SCALE_DENSITY), 0, 0);
						} else {
							radek_parametry.setMargins(GlobalniData.PRVNI_SLOUPEC, (int) (4 * GlobalniData.SCALE_DENSITY), 0, 0);
						}
						Assessment.this.posun.setLayoutParams(radek_parametry);

						SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
						SharedPreferences.Editor editor = settings.edit();
						if (PRUMERY) {
							editor.putInt("PRVNI_SLOUPEC_prumery", GlobalniData.PRVNI_SLOUPEC_prumery);
						} else {
							editor.putInt("PRVNI_SLOUPEC", GlobalniData.PRVNI_SLOUPEC);
						}
						editor.commit();

						prekreslitTabulku();
					} else {
						// A vertical gesture that left the font unchanged, already at a limit,
						// only restores the original width.
						if (PRUMERY) {
							GlobalniData.PRVNI_SLOUPEC_prumery = POZICE_X;
							radek_parametry.setMargins(GlobalniData.PRVNI_SLOUPEC_prumery, (int) (4 * GlobalniData.SCALE_DENSITY), 0, 0);
						} else {
							GlobalniData.PRVNI_SLOUPEC = POZICE_X;
							radek_parametry.setMargins(GlobalniData.PRVNI_SLOUPEC, (int) (4 * GlobalniData.SCALE_DENSITY), 0, 0);
						}
						Assessment.this.posun.setLayoutParams(radek_parametry);
					}
					break;
				}
				return false;
			}
		});
	}

	/**
	 * Looks up the configured school and schedules activities among the installed launcher
	 * activities by exact class name. Found ones show their own icon scaled to 32 scaled pixels
	 * and are started directly; otherwise the help icon is shown and a tap opens the options
	 * screen.
	 */
	private void zapisTlacitka() {
		SharedPreferences prefType = PreferenceManager.getDefaultSharedPreferences(this);
		String sintent;
		sintent = prefType.getString("intentSchool", "cz.jalrivik.vascak.school.School");

		String balicek = "";
		Drawable ikona = null;
		boolean nalezeno = false;
		final PackageManager packageManager = getPackageManager();
		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		// The launcher list is queried once and searched for both targets.
		final List<ResolveInfo> pkgAppsList = packageManager.queryIntentActivities(mainIntent, 0);
		int velikost = pkgAppsList.size();
		for (int i = 0; i < velikost; i++) {
			ResolveInfo value = pkgAppsList.get(i);
			if (value.activityInfo.name.compareTo(sintent) == 0) {
				balicek = value.activityInfo.packageName;
				ikona = value.activityInfo.loadIcon(packageManager);
				nalezeno = true;
				break;
			}
		}
		if (nalezeno) {
			GlobalniData.EXISTS_SCHOOL = true;
			ikona.setBounds(0, 0, (int) (32 * GlobalniData.SCALE_DENSITY), (int) (32 * GlobalniData.SCALE_DENSITY));
			bschool.setImageBitmap(UtilityBitmap.ZmensiDrawable(ikona));
			bschool.setIntent(sintent);
			bschool.setBalicek(balicek);
			bschool.setSpustitIntent(true);
		} else {
			GlobalniData.EXISTS_SCHOOL = false;
			bschool.setImageResource(R.drawable.i32_help);
			bschool.setSpustitIntent(false);
		}

		RelativeLayout titulek = (RelativeLayout) findViewById(R.id.screenTitle);
		titulek.postInvalidate();
		bschool.postInvalidate();

		sintent = prefType.getString("intentSchedules", "cz.jalrivik.vascak.schedules.Schedules");

		balicek = "";
		ikona = null;
		nalezeno = false;
		for (int i = 0; i < velikost; i++) {
			ResolveInfo value = pkgAppsList.get(i);
			if (value.activityInfo.name.compareTo(sintent) == 0) {
				balicek = value.activityInfo.packageName;
				ikona = value.activityInfo.loadIcon(packageManager);
				nalezeno = true;
				break;
			}
		}
		if (nalezeno) {
			GlobalniData.EXISTS_SCHEDULES = true;
			ikona.setBounds(0, 0, (int) (32 * GlobalniData.SCALE_DENSITY), (int) (32 * GlobalniData.SCALE_DENSITY));
			bschedules.setImageBitmap(UtilityBitmap.ZmensiDrawable(ikona));
			bschedules.setIntent(sintent);
			bschedules.setBalicek(balicek);
			bschedules.setSpustitIntent(true);
		} else {
			GlobalniData.EXISTS_SCHEDULES = false;
			bschedules.setImageResource(R.drawable.i32_help);
			bschedules.setSpustitIntent(false);
		}
		titulek.postInvalidate();
		bschedules.postInvalidate();
	}

	/**
	 * Copies the selected assessment's row into the fields that the create and change screens are
	 * filled from; it assumes the row exists.
	 */
	private void nactiHodnoty() {
		mDbHelper.open();
		Cursor cursor = mDbHelper.dejDataZnamkovani(GlobalniData.VYBRANE_ZNAMKOVANI);
		cursor.moveToFirst();
		TITLE1 = cursor.getString(0);
		TITLE2 = cursor.getString(1);
		TITLE3 = cursor.getString(2);
		YEAR = cursor.getString(3);
		COLORBG = cursor.getInt(4);
		COLORFG = cursor.getInt(5);
		IMAGE = cursor.getString(6);
		TYP_ZNAMKOVANI = cursor.getInt(7);
		STUPEN_VAHY = cursor.getInt(8);
		CODE = cursor.getString(9);
		cursor.close();
		mDbHelper.close();
	}

	/**
	 * With vytvorit, a new assessment id is taken, a row is written from the current fields and a
	 * placeholder student is added; otherwise the current row is updated. Either way the table is
	 * rebuilt for the selected id.
	 */
	private void zapisZmenuZnamkovani(boolean vytvorit) {
		if (vytvorit) {
			mDbHelper.open();
			GlobalniData.VYBRANE_ZNAMKOVANI = mDbHelper.dejNoveZnamkovani();
			mDbHelper.vytvoritTridy(GlobalniData.VYBRANE_ZNAMKOVANI, TITLE1, TITLE2, TITLE3, YEAR, COLORBG, COLORFG, IMAGE, TYP_ZNAMKOVANI, STUPEN_VAHY, CODE);
			mDbHelper.vytvoritTridu(GlobalniData.VYBRANE_ZNAMKOVANI, 1, getResources().getString(R.string.surname), getResources().getString(R.string.name), "", "");
			mDbHelper.close();
		} else {
			mDbHelper.open();
			mDbHelper.zmenitZnamkovani(GlobalniData.VYBRANE_ZNAMKOVANI, TITLE1, TITLE2, TITLE3, YEAR, COLORBG, COLORFG, IMAGE, TYP_ZNAMKOVANI, STUPEN_VAHY, CODE);
			mDbHelper.close();
		}
		vytvoritTabulku(GlobalniData.VYBRANE_ZNAMKOVANI);
	}

	/**
	 * Reverts the edited fields to the stored row after a declined change, so a later create or
	 * change starts from saved values.
	 */
	private void neZapisZmenuZnamkovani() {
		mDbHelper.open();
		Cursor cursor = mDbHelper.dejDataZnamkovani(GlobalniData.VYBRANE_ZNAMKOVANI);
		cursor.moveToFirst();
		TITLE1 = cursor.getString(0);
		TITLE2 = cursor.getString(1);
		TITLE3 = cursor.getString(2);
		YEAR = cursor.getString(3);
		COLORBG = cursor.getInt(4);
		COLORFG = cursor.getInt(5);
		IMAGE = cursor.getString(6);
		TYP_ZNAMKOVANI = cursor.getInt(7);
		STUPEN_VAHY = cursor.getInt(8);
		CODE = cursor.getString(9);
		cursor.close();
		mDbHelper.close();
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case DIALOG_KEY:
			break;
		case DIALOG_DELETE_BUNKA:
			String hlaseni = getResources().getString(R.string.are_you_sure_you_want_to_delete);
			mDbHelper.open();
			String jmeno = mDbHelper.dejJmenoZaka(GlobalniData.VYBRANE_ZNAMKOVANI, ID_ZAKA);
			int znamka = -1;
			String letter = "?";
			Cursor cursor = mDbHelper.dejZnamkuZaka(GlobalniData.VYBRANE_ZNAMKOVANI, ID_ZAKA, ID_ORDER);
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				znamka = cursor.getInt(1);
			}
			cursor.close();
			// The grade letter is looked up only when the grade row was found; otherwise the
			// message ends with "?".
			if (znamka > -1) {
				letter = mDbHelper.dejLetterZnamky(TYP_ZNAMKOVANI, znamka);
			}
			mDbHelper.close();
			hlaseni = new StringBuffer(hlaseni).append(" ").append(letter).append("?").toString();

			AlertDialog deleteBunkaDialog = (AlertDialog) dialog;
			deleteBunkaDialog.setTitle(jmeno);
			deleteBunkaDialog.setMessage(hlaseni);
			break;
		case DIALOG_DELETE_ZAK:
			hlaseni = getResources().getString(R.string.are_you_sure_you_want_to_delete);
			mDbHelper.open();
			jmeno = mDbHelper.dejJmenoZaka(GlobalniData.VYBRANE_ZNAMKOVANI, ID_ZAKA);
			mDbHelper.close();
			hlaseni = new StringBuffer(hlaseni).append("?").toString();

			AlertDialog deleteZakDialog = (AlertDialog) dialog;
			deleteZakDialog.setTitle(jmeno);
			deleteZakDialog.setMessage(hlaseni);
			break;
		default:
			break;
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog dialog1;
		switch (id) {
		case DIALOG_KEY:
			// The spinner dialog cannot be cancelled by the user and is kept in the dialog field.
			dialog = new ProgressDialog(this);
			dialog.setTitle(getResources().getString(R.string.please_wait));
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dialog.setMessage(getResources().getString(R.string.please_wait));
			dialog.setIndeterminate(true);
			dialog.setCancelable(false);
			dialog1 = dialog;
			break;
		case DIALOG_DELETE_BUNKA:
			AlertDialog.Builder deleteBunkaDialog = new AlertDialog.Builder(this);
			deleteBunkaDialog.setIcon(R.drawable.i48_delete);
			deleteBunkaDialog.setTitle("name");
			deleteBunkaDialog.setMessage("message");

			deleteBunkaDialog.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					smazatBunku();
					dialog.cancel();
				}
			});
			deleteBunkaDialog.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.cancel();
				}
			});
			dialog1 = deleteBunkaDialog.create();
			break;
		case DIALOG_DELETE_ZAK:
			AlertDialog.Builder deleteZakDialog = new AlertDialog.Builder(this);
			deleteZakDialog.setIcon(R.drawable.i48_delete);
			deleteZakDialog.setTitle("name");
			deleteZakDialog.setMessage("message");

			deleteZakDialog.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					smazatZaka();
					dialog.cancel();
				}
			});
			deleteZakDialog.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.cancel();
				}
			});
			dialog1 = deleteZakDialog.create();
			break;
		default:
			dialog1 = null;
			break;
		}
		return dialog1;
	}

	/**
	 * Second confirmation for the all-assessments actions. Deleting all clears every table and
	 * recreates the default assessment through zajistitDatabazi; emptying all removes only the
	 * grades.
	 */
	private void posledniVarovani() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		if (ODSTRANIT) {
			builder.setMessage(getResources().getString(R.string.are_you_sure_you_want_to_delete_all_assessments));
		} else {
			builder.setMessage(getResources().getString(R.string.are_you_sure_you_want_to_empty_all_assessments));
		}
		builder.setIcon(getResources().getDrawable(R.drawable.i32_error));
		builder.setTitle(getResources().getString(R.string.last_warning));
		builder.setCancelable(true);
		builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				if (ODSTRANIT) {
					mDbHelper.open();
					mDbHelper.smazSchool_Data();
					mDbHelper.smazZnamky_Data();
					mDbHelper.smazatZnamkovaniZaci();
					mDbHelper.smazatZnamkovani();
					mDbHelper.close();
					zajistitDatabazi();
					vytvoritTabulku(GlobalniData.VYBRANE_ZNAMKOVANI);
					nactiHodnoty();
				} else {
					mDbHelper.open();
					mDbHelper.smazZnamky_Data();
					mDbHelper.close();
					vytvoritTabulku(GlobalniData.VYBRANE_ZNAMKOVANI);
				}
			}
		});
		builder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.add(0, MENU_ITEM, 0, R.string.menu_item_Options).setIcon(R.drawable.i32_options);
		menu.add(0, 2, 0, R.string.menu_item_Create_Assessment).setIcon(R.drawable.i32_menu_create);
		menu.add(0, 3, 0, R.string.menu_item_Change_Assessment).setIcon(R.drawable.i32_menu_change);
		menu.add(0, 4, 0, R.string.more).setIcon(R.drawable.i32_menu_more);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		super.onOptionsItemSelected(item);
		Intent myIntent;

		switch (item.getItemId()) {
		case MENU_ITEM:
			myIntent = new Intent();
			myIntent.setClassName("cz.jalrivik.vascak.assessment", "cz.jalrivik.vascak.assessment.preference.A_AssessmentOptions");

			startActivityForResult(myIntent, GET_Zmena_Nastaveni);
			result = true;
			break;
		// Create and change open the same preference screen filled with the current values as
		// strings; "vybrany" is "0" for create and the selected id for change, and the
		// GET_Zmena_Znamkovani branch reads these values back.
		case 2:
			myIntent = new Intent();
			myIntent.putExtra("vybrany", "0");
			myIntent.putExtra("title1", TITLE1);
			myIntent.putExtra("title2", TITLE2);
			myIntent.putExtra("title3", TITLE3);
			myIntent.putExtra("year", YEAR);
			myIntent.putExtra("colorBG", String.valueOf(COLORBG));
			myIntent.putExtra("colorFG", String.valueOf(COLORFG));
			myIntent.putExtra("image", IMAGE);
			myIntent.putExtra("class_code", CODE);
			myIntent.putExtra("preferenceZnamkovani", String.valueOf(TYP_ZNAMKOVANI));
			myIntent.setClassName("cz.jalrivik.vascak.assessment", "cz.jalrivik.vascak.assessment.preference.A_AssessmentPreference");
			startActivityForResult(myIntent, GET_Zmena_Znamkovani);
			result = true;
			break;
		case 3:
			myIntent = new Intent();
			myIntent.putExtra("vybrany", String.valueOf(GlobalniData.VYBRANE_ZNAMKOVANI));
			myIntent.putExtra("title1", TITLE1);
			myIntent.putExtra("title2", TITLE2);
			myIntent.putExtra("title3", TITLE3);
			myIntent.putExtra("year", YEAR);
			myIntent.putExtra("colorBG", String.valueOf(COLORBG));
			myIntent.putExtra("colorFG", String.valueOf(COLORFG));
			myIntent.putExtra("image", IMAGE);
			myIntent.putExtra("class_code", CODE);
			myIntent.putExtra("preferenceZnamkovani", String.valueOf(TYP_ZNAMKOVANI));
			myIntent.setClassName("cz.jalrivik.vascak.assessment", "cz.jalrivik.vascak.assessment.preference.A_AssessmentPreference");
			startActivityForResult(myIntent, GET_Zmena_Znamkovani);
			result = true;
			break;
		case 4:
			myIntent = new Intent();
			myIntent.setClassName("cz.jalrivik.vascak.assessment", "cz.jalrivik.vascak.assessment.a_menu.A_SubMenu");
			startActivityForResult(myIntent, GET_SubMenu);
			result = true;
			break;
		}
		return result;
	}

}
