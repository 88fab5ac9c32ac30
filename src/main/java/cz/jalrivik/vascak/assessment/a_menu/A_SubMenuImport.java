/*
 * Offers a six-row menu of import formats and brings a chosen file into the assessment database,
 * with most steps writing their problems to log.txt under CESTA_SCHOOL. A tap starts A_Manager to
 * pick a file, and onActivityResult routes the path by TYP to an import method. That method
 * confirms through dialogs and runs ImportNovyTask off the UI thread. Most formats run two steps:
 * a check, then a writing step started from onPostExecute, sometimes after more questions. SOUBOR,
 * SOUBOR_HLAVNI, TYP, AKCE, mDbHelper and the dialog field carry state between steps, and CHYBA
 * "kolize" makes onPostExecute open the log.
 */
package cz.jalrivik.vascak.assessment.a_menu;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.csvreader.CsvReader;

import cz.jalrivik.vascak.assessment.A_AssessmentDbAdapter;
import cz.jalrivik.vascak.assessment.GlobalniData;
import cz.jalrivik.vascak.assessment.R;
import cz.jalrivik.vascak.assessment.a_soubory.A_Manager;
import cz.jalrivik.vascak.assessment.utility.FormatovaniBarvy;
import cz.jalrivik.vascak.assessment.utility.NotifyMessage;
import cz.jalrivik.vascak.assessment.utility.Utility;
import cz.jalrivik.vascak.assessment.utility.UtilityBarvy;
import cz.jalrivik.vascak.assessment.utility.UtilityDatum;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

import jxl.Cell;
import jxl.Sheet;
import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.read.biff.BiffException;

/**
 * Extends ListActivity, so the rows come from the EfficientAdapter set in onCreate and taps arrive
 * in onListItemClick. Row positions 1 to 5 equal the format codes xls, bakalari, csv, sql and db,
 * so a tapped position can go straight to importRozvrh.
 */
public class A_SubMenuImport extends ListActivity  {

	//-----------------------

    /** Adaptér pro práci s asessment daty */
	private A_AssessmentDbAdapter	mDbHelper;
	/**
	 * Request code for the A_Manager file picker. onActivityResult acts on it only when resultCode
	 * is not RESULT_CANCELED, and then reads the chosen path from A_Manager.KEY_FILE.
	 */
	private static final int GET_ManagerFile			= 1;
	
	/**
	 * Step codes passed first to ImportNovyTask.execute. doInBackground returns the same code when
	 * its step succeeds and -1 otherwise, and onPostExecute picks the follow-up by that value, so
	 * the codes must stay distinct and none may be -1. The four XLS codes are: check one file,
	 * write one file, write the main file with its related files, and check the main file.
	 */
	private static final int IMPORT_XLS_1				= 1;
	private static final int IMPORT_XLS_1_akce_1		= 2;
	private static final int IMPORT_XLS_1_akce_all		= 3;
	private static final int IMPORT_XLS_ALL				= 4;
	
	/**
	 * The bakalari step. It is the only code sent with a second parameter, volba, where 0 updates
	 * the assessment found by its class code and 1 creates a new one.
	 */
	private static final int IMPORT_BAK_1				= 5;
	
	/**
	 * The CSV codes mirror the XLS ones: check one file, write one file, write the main and data
	 * files, and check the main file.
	 */
	private static final int IMPORT_CSV_1				= 6;
	private static final int IMPORT_CSV_1_akce_1		= 7;
	private static final int IMPORT_CSV_1_akce_all		= 8;
	private static final int IMPORT_CSV_ALL				= 9;

	/**
	 * IMPORT_SQL only checks the statements; when it passes, onPostExecute starts IMPORT_SQL_akce,
	 * which inserts them.
	 */
	private static final int IMPORT_SQL					= 10;
	private static final int IMPORT_SQL_akce			= 11;
	
	/**
	 * Replaces the whole database file with the chosen one; it is reached only through
	 * posledniVarovani with "db".
	 */
	private static final int IMPORT_SQLite				= 12;
	
	/**
	 * Dialog id for showDialog and onCreateDialog. A managed dialog is built once per activity and
	 * then reused, so every task step in this activity shares one ProgressDialog through the
	 * dialog field.
	 */
	private static final int DIALOG_KEY					= 1;
	private static final int NOTIFY_IMPORT				= 100;
	
	//-----------------------
	
	private final int xls			= 1;
	/**
	 * Format codes equal to the menu row positions, with xls, declared just above, as row 1. They
	 * also go into the SUB_MENU_POZICE extra of the result intent after a writing step, so the
	 * caller learns which format ran.
	 */
	private final int bakalari		= 2;
	private final int csv			= 3;
	private final int sql			= 4;
	private final int db			= 5;
	
	/**
	 * Number of menu rows, six. It sizes DATA, DATA2, DATA_POZICE and the adapter's icon array and
	 * is the adapter's getCount, so onCreate must set it before EfficientAdapter is constructed.
	 */
	private static int POCET_DAT;
	/** The data. */
	private static String[] DATA;
	/**
	 * Second line shown under each menu title; row 0 has an empty one.
	 */
	private static String[] DATA2;
	/**
	 * Each entry is set to its own row index, 0 to 5.
	 */
	private static int[] DATA_POZICE;
	
	/**
	 * Format chosen in importRozvrh: "xls", "bakalari", "csv", "sql" or "db". It is sent to
	 * A_Manager as the "typ" extra and read again in onActivityResult to pick the import method,
	 * so it must not change while the picker is open.
	 */
	private String TYP						= "";
    /** Název hlavního souboru */
	private String SOUBOR_HLAVNI			= "";
    /** Název souboru, který je třeba importovat */
	private String SOUBOR					= "";
    /** Akce, kterou je třeba provést */
	private String AKCE						= "";
	
	/**
	 * One Timer per activity. Each spustitTimer call schedules a task on the timer's own thread,
	 * and that task cancels the import notification a minute later.
	 */
	private Timer timer = new Timer();
    /** Dialog pro zobrazení běhu akce */
	ProgressDialog dialog;
	
	//-----------------------
	
	/**
	 * Vytvoří se activity.
	 * @param savedInstanceState
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		// onCreate stores the screen size in GlobalniData, shows the last assessment number and
		// fills the menu texts. It then sizes the window to the widest title before setting the
		// adapter.
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this comes first after
		// super.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Width and height are saved in pixels; the width also caps the window width computed
		// further down.
		GlobalniData.SIRKA_OBRAZOVKY	= dm.widthPixels;
		GlobalniData.VYSKA_OBRAZOVKY	= dm.heightPixels;
		
		setContentView(R.layout.r_sub_menu_layout_import);	

		TextView poradi1 = (TextView)findViewById(R.id.poradi1);
		TextView poradi2 = (TextView)findViewById(R.id.poradi2);
		
		// The adapter is opened only to read dejPosledniZnamkovani and is closed again at once.
		// Later code in this class opens and closes mDbHelper around its own calls.
		mDbHelper = new A_AssessmentDbAdapter(this);
		mDbHelper.open();
		int poradi = mDbHelper.dejPosledniZnamkovani();
		mDbHelper.close();				

		poradi1.setText(getResources().getString(R.string.the_last_number_in_the_table));
		// The number is shown as plain text next to the the_last_number_in_the_table label.
		poradi2.setText(String.valueOf(poradi));		

		// zobrazit DIALOG vystredene
		getWindow().setGravity(Gravity.CENTER);
		
		// Six rows: undo first, then the formats in the order of their codes, xls 1 to db 5. j
		// advances after each row to keep DATA, DATA2 and DATA_POZICE aligned.
		POCET_DAT		= 6;
		int j			= 0;

		//-------- vysplnění dat
		DATA			= new String[POCET_DAT];
		DATA2		= new String[POCET_DAT];
		DATA_POZICE	= new int[POCET_DAT];
		
		// Row 0 is the undo row; onListItemClick closes the activity for it instead of importing.
		DATA[j]		= getResources().getString(R.string.undo);
		DATA2[j]	= "";
		DATA_POZICE[j]		= j; j++;
		
		DATA[j]		= getResources().getString(R.string.menu_item_Import_Excel);
		DATA2[j]	= getResources().getString(R.string.imports_one_or_more_assessments_in_xls);
		DATA_POZICE[j]		= j; j++;
		
		DATA[j]		= getResources().getString(R.string.menu_item_Import_Bakalari);
		DATA2[j]	= getResources().getString(R.string.import_one_assessment_in_bak);
		DATA_POZICE[j]		= j; j++;
		
		DATA[j]		= getResources().getString(R.string.menu_item_Import_CSV);
		DATA2[j]	= getResources().getString(R.string.imports_one_or_more_assessments_in_csv);
		DATA_POZICE[j]		= j; j++;
		
		DATA[j]		= getResources().getString(R.string.menu_item_Import_SQL);
		// The SQL row's description has two lines, the import text and the only_insert note,
		// joined by a newline.
		DATA2[j]	= getResources().getString(R.string.import_in_sql) + "\n" + getResources().getString(R.string.only_insert);
		DATA_POZICE[j]		= j; j++;
		
		DATA[j]		= getResources().getString(R.string.menu_item_Import_DB);
		DATA2[j]	= getResources().getString(R.string.import_in_db);
		// There is no j++ after the last row, so j stops at 5, the last valid index when POCET_DAT
		// is 6.
		DATA_POZICE[j]		= j;
		
		// --------------
		
		TextView provelikost = new TextView(this);
		// A TextView that is never shown supplies a Paint with the bold-italic 20sp style that
		// getView uses for titles, so the widths measured here match the drawn rows.
		provelikost.setTypeface(Typeface.create(Typeface.DEFAULT_BOLD, Typeface.ITALIC));
		provelikost.setTextSize(20f);
		
		int sirkaPismena		= 0;
		int sirkaProVelikost	= 0;
		Paint mPaintText = provelikost.getPaint();

		// Keeps the widest title, padded with one space on each side. If the titles measure 120,
		// 180 and 150 pixels, sirkaProVelikost ends at 180.
		for(int i=0; i<POCET_DAT; i++) {
	        sirkaPismena			= (int) mPaintText.measureText(" " + DATA[i] + " ");
			if(sirkaPismena>sirkaProVelikost){
				sirkaProVelikost = sirkaPismena;
			}
		}	
		
		// Adds 48 density-scaled units, then caps the result at the screen width minus 26 scaled
		// units. With SCALE_DENSITY 2 and a 720-pixel screen, 180 + 96 = 276, which is under the
		// cap 720 - 52 = 668, so 276 stays. A 700-pixel title would give 796 and be cut to 668.
		sirkaProVelikost = sirkaProVelikost + (int) (GlobalniData.SCALE_DENSITY * 48);
		if(sirkaProVelikost>(GlobalniData.SIRKA_OBRAZOVKY-(int) (GlobalniData.SCALE_DENSITY * 26))) {
			sirkaProVelikost = GlobalniData.SIRKA_OBRAZOVKY-(int) (GlobalniData.SCALE_DENSITY * 26);
		}
		
		// nastavit sirku okna
		LinearLayout Lajout = (LinearLayout) findViewById(R.id.LinearLayoutDen);
		// Only the width is fixed; the height still wraps the content.
		LinearLayout.LayoutParams okraj = new LinearLayout.LayoutParams(sirkaProVelikost, LinearLayout.LayoutParams.WRAP_CONTENT);
		Lajout.setLayoutParams(okraj);
	
		//-------- nastavení adapteru a výplně
		setListAdapter(new EfficientAdapter(this));
		
	}
	
	/**
	 * Row 0 finishes with RESULT_CANCELED and an empty intent; any other row is passed on as a
	 * format code.
	 */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {

	  Intent intent = new Intent();

	  if(position==0) {
	    setResult(RESULT_CANCELED, intent);
		finish();
	  }
	  else {
		importRozvrh(position);
	  }
	  
	}
	
	//-----------------------
	
	private void importRozvrh(int pos) {

		// jeKartaPouzitelna returns 0 when storage can be written, and only then are folders made
		// and the picker started. A return of 1 shows memory_is_read_only, and any other value
		// shows unknown_error.
		int stavKarty = Utility.jeKartaPouzitelna();
		if(stavKarty==0) {
			// The base folder is made first with an empty subpath, then the format folder. Every
			// format except bakalari also gets a NAZEV_ASSESSMENT folder inside its own folder.
			Utility.vytvorAdresarnaKarte("");

			// pos comes from the menu, so it is 1 to 5 here.
			switch(pos) {
				case xls:
					TYP = "xls";
					Utility.vytvorAdresarnaKarte("xls");
					Utility.vytvorAdresarnaKarte("xls/" + GlobalniData.NAZEV_ASSESSMENT);
					break;
					
				case bakalari:
					TYP = "bakalari";
					Utility.vytvorAdresarnaKarte("bakalari");
					break;
					
				case csv:
					TYP = "csv";
					Utility.vytvorAdresarnaKarte("csv");
					Utility.vytvorAdresarnaKarte("csv/" + GlobalniData.NAZEV_ASSESSMENT);
					break;
					
				case sql:
					TYP = "sql";
					Utility.vytvorAdresarnaKarte("sql");
					Utility.vytvorAdresarnaKarte("sql/" + GlobalniData.NAZEV_ASSESSMENT);
					break;
	
				case db:
					TYP = "db";
					Utility.vytvorAdresarnaKarte("db");	
					Utility.vytvorAdresarnaKarte("db/" + GlobalniData.NAZEV_ASSESSMENT);
					break;
			}

			// A_Manager is started by explicit class name with TYP in the "typ" extra. Its result
			// comes back through onActivityResult with the GET_ManagerFile request code.
			Intent myIntent = new Intent();
			myIntent.setClassName("cz.jalrivik.vascak.assessment", "cz.jalrivik.vascak.assessment.a_soubory.A_Manager");
			myIntent.putExtra("typ", TYP);
			startActivityForResult(myIntent, GET_ManagerFile);
		}
		else if(stavKarty == 1) {
			// Read-only storage only shows a toast, and the menu stays open.
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.memory_is_read_only), Toast.LENGTH_SHORT).show();
		}
		else {
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.unknown_error), Toast.LENGTH_SHORT).show();
		}
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		
		// A cancelled picker does nothing and leaves the menu open for another choice. Any other
		// resultCode counts as a pick.
		switch(resultCode)
		{
			case RESULT_CANCELED:
			break;
				
			default:
			
				switch (requestCode)
				{
				case GET_ManagerFile:

					// TYP is compared as an exact string, and each branch passes the path from
					// A_Manager.KEY_FILE to its format's method. A TYP that matches none of them
					// does nothing.
					if(TYP.compareTo("csv")==0) {
						importCSV(intent.getStringExtra(A_Manager.KEY_FILE));
					}
					else if(TYP.compareTo("xls")==0) {
						importXLS(intent.getStringExtra(A_Manager.KEY_FILE));
					}
					else if(TYP.compareTo("bakalari")==0) {
						importBAK(intent.getStringExtra(A_Manager.KEY_FILE));
					}
					else if(TYP.compareTo("sql")==0) {
						importSQL(intent.getStringExtra(A_Manager.KEY_FILE));
					}
					else if(TYP.compareTo("db")==0) {
						importSQLite(intent.getStringExtra(A_Manager.KEY_FILE));
					}
					
				break;
				
				}
			break;
				
		}
		
	}
	
	//-----------------------
	
	private String[] dejNazevSouboru(int id) {
		
		// Builds three names for assessment id from the first three columns of dejNazevBakalari:
		// index 0 a file-style name, 1 a sheet-style name, 2 a display name. The caller must have
		// opened mDbHelper. The id must have a row, because the cursor is read without a count
		// check.
		String title1 = "";
		String title2 = "";
		String title3 = "";
		String nazev_souboru = "";
		String nazev_listu = "";
		String nazev_uvnitr2 = "";
		
		Cursor cursor = mDbHelper.dejNazevBakalari(id);

		cursor.moveToFirst();
		
		// A blank column stays ""; a non-blank one keeps its text untrimmed.
		if(cursor.getString(0).trim().compareTo("")!=0) {
			title1 = cursor.getString(0);
		}
		if(cursor.getString(1).trim().compareTo("")!=0) {
			title2 = cursor.getString(1);
		}
		if(cursor.getString(2).trim().compareTo("")!=0) {
			title3 = cursor.getString(2);
		}
		
		cursor.close();
		
		// A title3 longer than two characters contributes only its first three, upper-cased in
		// GlobalniData.locale. With title1 "7", title2 "A" and title3 "math", the results are
		// "MAT_7A", "MAT - 7.A" and "math - 7.A".
		if(title3.length()>2) {
			nazev_souboru	= title3.substring(0,3).toUpperCase(GlobalniData.locale) + "_" + title1 + title2;
			nazev_listu		= title3.substring(0,3).toUpperCase(GlobalniData.locale) + " - " + title1 + "." + title2;
		}
		else if(title3.trim().compareTo("")!=0) {
			nazev_souboru	= title3.toUpperCase(GlobalniData.locale) + "_" + title1 + title2;
			nazev_listu		= title3.toUpperCase(GlobalniData.locale) + " - " + title1 + "." + title2;
		}
		else {
			nazev_souboru	= title1 + title2 + "_" + String.valueOf(id);
			nazev_listu		= title1 + "." + title2 + String.valueOf(id);
		}
		// The display name always uses title3 whole, so with no title3 it reads " - 7.A".
		nazev_uvnitr2 = title3 + " - " + title1 + "." + title2;
		
		String[] pole = new String[3];
		
		pole[0] = nazev_souboru;
		pole[1] = nazev_listu;
		pole[2] = nazev_uvnitr2;
		
		return pole;
		
	}

	//-----------------------
	
	private void importSQLite(String soubor) {
		
		// Only the path is stored here. posledniVarovani("db") asks the last question, and the
		// copy itself happens in the task's importSQLite.
		SOUBOR = soubor;
		posledniVarovani("db");
		
	}
	
	//-----------------------
	
	/**
	 * Import SQL.
	 * @param soubor
	 */
	private void importSQL(String soubor) {
		SOUBOR = soubor;

		// nazev is the text after the last '/' and is used only in the question; the full path
		// stays in SOUBOR.
		String nazev = SOUBOR.substring(SOUBOR.lastIndexOf("/")+1);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		StringBuffer zprava = new StringBuffer(getResources().getString(R.string.import_in_sql)).append("\n").append(nazev).append("?");

		builder.setMessage(zprava.toString());
		builder.setIcon(getResources().getDrawable(R.drawable.i32_help));
		builder.setTitle(getResources().getString(R.string.menu_item_Import_SQL));

		builder.setCancelable(true);
		builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
			
				// The handler passes SOUBOR back in, and importSQL2 stores it again before
				// counting records.
				importSQL2(SOUBOR);
				
			}
		});
		builder.setNegativeButton(getResources().getString(R.string.no),  new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		
		AlertDialog alert = builder.create();
		alert.show();
		
	}
	
	//-----------------------
	
	private void importSQL2(String soubor) {
	
		// Before importing SQL, this method counts assessments, students and grades. Exactly one
		// assessment with at most one student and no grades brings up a question about deleting
		// that lone record first. Any other state starts IMPORT_SQL at once. Answering no to the
		// question runs nothing.
		SOUBOR = soubor;
		boolean zeptat_se = false;

		mDbHelper.open();
		int pocetZnamkovani = mDbHelper.dejPocetZnamkovani();
		int pocetZaku = mDbHelper.dejPocetZaku();
		int pocetZnamek = mDbHelper.dejPocetZnamek();
		
		// For counts 1, 1, 0 the question appears; for 2, 0, 0 or 1, 1, 3 it does not.
		if((pocetZnamkovani==1)&&(pocetZaku<=1)&&(pocetZnamek==0)) {
			zeptat_se = true;
		}
		
		mDbHelper.close();
		
		if(zeptat_se) {
			
			AlertDialog.Builder builder = new AlertDialog.Builder(this);

			StringBuffer zprava = new StringBuffer(getResources().getString(R.string.the_database_contains_only_one_record_do_you_want_to_delete_it_before_importing));

				builder.setMessage(zprava.toString());
				builder.setIcon(getResources().getDrawable(R.drawable.i32_error));
				builder.setTitle(getResources().getString(R.string.delete2));
			
				builder.setCancelable(true);
				builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						
						// Yes calls smazZnamky_Data, smazatZnamkovaniZaci and smazatZnamkovani,
						// then closes the adapter before the task starts, since the task opens
						// mDbHelper again itself.
						mDbHelper.open();
						mDbHelper.smazZnamky_Data();
						mDbHelper.smazatZnamkovaniZaci();
						mDbHelper.smazatZnamkovani();
						mDbHelper.close();
					
						// IMPORT_SQL only checks; the inserting step follows from onPostExecute.
						new ImportNovyTask().execute(IMPORT_SQL);

					}
				});
				builder.setNegativeButton(getResources().getString(R.string.no),  new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
				
				AlertDialog alert = builder.create();
				alert.show();
			
			
		}
		else {
			new ImportNovyTask().execute(IMPORT_SQL);
		}
		
	}
	
	//-----------------------
	
	/**
	 * Import CSV.
	 * @param soubor
	 */
	private void importCSV(String soubor) {

		// SOUBOR_HLAVNI is cleared so a main-file path from an earlier pick is not reused; only
		// the all-assessments branch below sets it again.
		SOUBOR_HLAVNI		= "";

		SOUBOR = soubor;
		// cesta is the folder of the picked file without its last '/'; the paired file names are
		// rebuilt inside it.
		String cesta = SOUBOR.substring(0,SOUBOR.lastIndexOf("/"));
		// The data prefix is NAZEV_ASSESSMENT, then "_", then the data string, for example
		// "Assessment_data".
		String nazev_assessment_data = new StringBuffer(GlobalniData.NAZEV_ASSESSMENT).append("_").append(getResources().getString(R.string.data)).toString();		
		
		String nazev	= SOUBOR.substring(SOUBOR.lastIndexOf("/")+1);
		// A name starting with either prefix is treated as part of an all-assessments export, and
		// any other name goes into the selected assessment only. The data prefix itself begins
		// with NAZEV_ASSESSMENT, so the second test alone already decides.
		Boolean zmenitJeden = true;
		if(nazev.length()>=nazev_assessment_data.length()){
			if(nazev.substring(0,nazev_assessment_data.length()).compareTo(nazev_assessment_data)==0) { zmenitJeden=false; }
		}
		if(nazev.length()>=GlobalniData.NAZEV_ASSESSMENT.length()){
			if(nazev.substring(0,GlobalniData.NAZEV_ASSESSMENT.length()).compareTo(GlobalniData.NAZEV_ASSESSMENT)==0) { zmenitJeden=false; }
		}

		if(zmenitJeden) {
			
			mDbHelper.open();
			
			// dejNazevSouboru needs the open adapter. Its file-style name, index 0, names the
			// target assessment in the question.
			String nazev_znamkovani = dejNazevSouboru(GlobalniData.VYBRANE_ZNAMKOVANI)[0];
			
			mDbHelper.close();
			
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			
	        StringBuffer zprava = new StringBuffer(getResources().getString(R.string.do_you_want_to_import_data_into_the_assessment)).append(" ").append(nazev_znamkovani).append("?").append("\n\n");
	        zprava.append(getResources().getString(R.string.data_will_be_removed)).append(".");

			builder.setMessage(zprava.toString());
			builder.setIcon(getResources().getDrawable(R.drawable.i32_error));

			builder.setTitle(getResources().getString(R.string.menu_item_Import_CSV));

			builder.setCancelable(true);
			builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
								
					// Yes runs IMPORT_CSV_1, which only checks the file; the deleting and writing
					// happen later, in IMPORT_CSV_1_akce_1.
					new ImportNovyTask().execute(IMPORT_CSV_1);

				}
			});
			builder.setNegativeButton(getResources().getString(R.string.no),  new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			});
			
			AlertDialog alert = builder.create();
			alert.show();
			
		}
		else {

			// kontrola jaky nazev data a hlavni
			String poradi = "";
			// The data prefix marks the data file. The text between the prefix and the last dot is
			// the pair's sequence. With NAZEV_ASSESSMENT "Assessment" and data "data", both
			// "Assessment_data3.csv" and "Assessment3.csv" give "3".
			if(nazev.startsWith(nazev_assessment_data)) {
				poradi = nazev.substring(nazev_assessment_data.length(),nazev.lastIndexOf("."));
			}
			else {
				poradi = nazev.substring(GlobalniData.NAZEV_ASSESSMENT.length(),nazev.lastIndexOf("."));
			}

			// Both paths use the same sequence, so picking either file of a pair gives the same
			// two paths. For "/x/Assessment_data3.csv", main is "/x/Assessment3.csv" and data is
			// "/x/Assessment_data3.csv".
			SOUBOR_HLAVNI			= new StringBuffer(cesta).append("/").append(GlobalniData.NAZEV_ASSESSMENT).append(poradi).append(".csv").toString();
			SOUBOR					= new StringBuffer(cesta).append("/").append(nazev_assessment_data).append(poradi).append(".csv").toString();

			File file_hlavni = new File(SOUBOR_HLAVNI);
			File file_data = new File(SOUBOR);
			// If neither file exists, nazev ends as the data file's name, since that check runs
			// second, so only that one is reported.
			Boolean existuje = true;
			
			if(!file_hlavni.exists()) {
				nazev	= SOUBOR_HLAVNI.substring(SOUBOR_HLAVNI.lastIndexOf("/")+1);
				existuje = false;
			}
			if(!file_data.exists()) {
				nazev	= SOUBOR.substring(SOUBOR.lastIndexOf("/")+1);
				existuje = false;
			}
			

			if(existuje==true) {

				AlertDialog.Builder builder = new AlertDialog.Builder(this);

				StringBuffer zprava = new StringBuffer(getResources().getString(R.string.do_you_want_to_import_data_into_the_assessment)).append(" ");
				zprava.append("? ").append(getResources().getString(R.string.all_assessments_will_be_removed)).append(".");

				builder.setMessage(zprava.toString());
				builder.setIcon(getResources().getDrawable(R.drawable.i32_help));
				builder.setTitle(getResources().getString(R.string.menu_item_Import_CSV));

				builder.setCancelable(true);
				builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
	
						// Yes runs IMPORT_CSV_ALL, which checks both files. Deleting all
						// assessments still needs two more confirmations, one asked from
						// onPostExecute and one from posledniVarovani.
						new ImportNovyTask().execute(IMPORT_CSV_ALL);
						
					}
				});
				builder.setNegativeButton(getResources().getString(R.string.no),  new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
				
				AlertDialog alert = builder.create();
				alert.show();
				
			}
			else {
			
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				// The warning shows the name of the file that does not exist, above
				// file_does_not_exist.
				builder.setMessage(new StringBuffer(nazev).append("\n").append(getResources().getString(R.string.file_does_not_exist)).toString());
				builder.setIcon(getResources().getDrawable(R.drawable.i32_error));
				String warning = getResources().getString(R.string.warning);
		        // The title is the warning text with only its first letter upper-case. These case
		        // changes use the default locale, not GlobalniData.locale.
		        builder.setTitle(warning.substring(0,1).toUpperCase() + warning.substring(1).toLowerCase());
		        builder.setCancelable(true);
		        builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int id) {}
		        });
		        builder.create().show();
		        
			}
		}
		
	}
	

    //===============================================
    // Import Bakaláři
    //===============================================

    private void importBAK(String soubor) {

        // importBAK checks the header of the bakalari workbook on the UI thread. By how many
        // assessments share its class code, it then asks to overwrite one, offers a new one, or
        // logs a duplicate. chyba ends as a toast, and chybaImport opens log.txt.
        String chyba = "";
		boolean chybaImport = false;
        SOUBOR = soubor;

        // Kontrola - Existence adresáře
        File sdDir = new File(GlobalniData.CESTA_SCHOOL);
        // Without a writable CESTA_SCHOOL nothing happens and no message is shown.
        if (sdDir.exists() && sdDir.canWrite()) {

                // Kontrola - vytvořit nebo otevřít soubor LOG
                String log_soubor = new StringBuffer(GlobalniData.CESTA_SCHOOL).append("/log.txt").toString();
                File file = new File(log_soubor);
                try {
                    // createNewFile returns false when the log already exists. Either way the
                    // FileOutputStream below truncates it, so the log holds only this run.
                    file.createNewFile();
                }
                catch (IOException ex) {
                    chyba = getResources().getString(R.string.error_creating_file);
                }
                if ((file.exists()) && (file.canWrite())) {

                    FileOutputStream zapisovac = null;
                    String nazev = Utility.nazevSouboru(soubor);
                    try {
                        zapisovac = new FileOutputStream(file);
                        try {
                        // The log starts with the path and the file_contains_errors line. getBytes
                        // encodes with the platform default charset, as every log write in this
                        // class does.
                        zapisovac.write(soubor.getBytes());
                        zapisovac.write("\r\n".getBytes());
                        zapisovac.write(getResources().getString(R.string.file_contains_errors).getBytes());
                        zapisovac.write("\r\n".getBytes());

                        // Otevřít soubor, který se má importovat
                        WorkbookSettings ws = new WorkbookSettings();
                        ws.setLocale(GlobalniData.locale);
                        // Czech and Slovak locales read the workbook's text with the Cp1250 code
                        // page; other locales keep jxl's default encoding.
                        if (GlobalniData.locale.getCountry().compareToIgnoreCase("CZ") == 0 || GlobalniData.locale.getCountry().compareToIgnoreCase("SK") == 0) ws.setEncoding("Cp1250");
                        Workbook workbook = Workbook.getWorkbook(new File(soubor), ws);
                        // Only the first sheet is read. getCell takes the column first, so
                        // getCell(0, 0) is A1 and getCell(0, 1) is A2.
                        Sheet sheet = workbook.getSheet(0);

                        // Získat intern kod A1
                        Cell cell = sheet.getCell(0, 0);
                        String obsah = cell.getContents().trim();
                        // A1 must read exactly "//INTERN_KOD" after trimming. A mismatch is
                        // logged, but A2 is still checked, so one run can log both cells.
                        if (obsah.compareTo("//INTERN_KOD") != 0) {
                            // neexistuje nebo chybný kód A1
                            zapisovac.write(new StringBuffer(nazev).append(" A1 ").append(getResources().getString(R.string.missing_code_of_class)).toString().getBytes());
                            zapisovac.write("\r\n".getBytes());
							chybaImport = true;
                        }

                        // Získat intern kod A2
                        cell = sheet.getCell(0, 1);
                        obsah = cell.getContents().trim();
                        String kod = obsah;
                        // A blank A2 is logged as missing_code_of_class; a non-blank A2 is looked
                        // up with dejKodZnamkovani.
                        if (obsah.compareTo("") == 0) {
                            // neexistuje nebo chybný kód A2
                            zapisovac.write(new StringBuffer(nazev).append(" A2 ").append(getResources().getString(R.string.missing_code_of_class)).toString().getBytes());
                            zapisovac.write("\r\n".getBytes());
							chybaImport = true;
                        }
                        else {
                            
                            mDbHelper.open();
                            Cursor cursor = mDbHelper.dejKodZnamkovani(kod);
                            cursor.moveToFirst(); // Nastavit na první záznam
                            // pocet is the number of assessments with this code: 1 asks to
                            // overwrite, 0 offers to create one, and more than one is logged as a
                            // duplicate.
                            int pocet = cursor.getCount();
                            
                            String nazevTridy = "";
                            if (pocet == 1) {
                                // The label joins columns 1 to 4 with spaces and is built only
                                // when exactly one row matched.
                                nazevTridy = new StringBuffer(cursor.getString(1)).append(" ").append(cursor.getString(2)).append(" ").append(cursor.getString(3)).append(" ").append(cursor.getString(4)).toString();
                            }
                            // Empty columns leave runs of spaces, removed by replacing three
                            // spaces first and then two. "MAT", "", "", "7.A" gives "MAT   7.A",
                            // then "MAT 7.A".
                            nazevTridy = nazevTridy.replaceAll("   ", " ");
                            nazevTridy = nazevTridy.replaceAll("  ", " ");

                            cursor.close();
                            if (pocet == 1) {
                                // Jeden záznam => Přepsat?
                                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                                builder.setMessage(new StringBuilder().append(getResources().getString(R.string.overwrite_the_assessment)).append("\n").append(nazevTridy).toString());
                                builder.setIcon(getResources().getDrawable(R.drawable.i32_help));
                                builder.setTitle(getResources().getString(R.string.menu_item_Import_Bakalari));
                                builder.setCancelable(true);
                                // Yes passes volba 0: overwrite the assessment found by the code.
                                builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                                           public void onClick(DialogInterface dialog, int id) {
                                               //Volba
                                               importZeptatSeBakalari(IMPORT_BAK_1, 0);
                                           }
                                       });
                                builder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                                           public void onClick(DialogInterface dialog, int id) {
                                               // Zrušit vše
                                            dialog.cancel();
                                           }
                                       });
                                AlertDialog alert = builder.create();
                                alert.show();
                            }
                            else if (pocet == 0) {
                                // Pozvat importu jako nového
                                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                                builder.setMessage(getResources().getString(R.string.create_new_assessment));
                                builder.setIcon(getResources().getDrawable(R.drawable.i32_help));
                                builder.setTitle(getResources().getString(R.string.menu_item_Import_Bakalari));
                                builder.setCancelable(true);
                                // Yes passes volba 1: create a new assessment for this code.
                                builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                                           public void onClick(DialogInterface dialog, int id) {
                                               //Volba
                                               importZeptatSeBakalari(IMPORT_BAK_1, 1);
                                           }
                                       });
                                builder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                                           public void onClick(DialogInterface dialog, int id) {
                                               // Zrušit vše
                                            dialog.cancel();
                                           }
                                       });
                                AlertDialog alert = builder.create();
                                alert.show();
                            }
                            else {
                                // více než jeden záznam => chyba
                                cursor = mDbHelper.dejKodZnamkovani(kod);
                                String nazvyTrid = "";
                                while (cursor.moveToNext()) {
                                    nazevTridy = new StringBuffer(cursor.getString(1)).append(" ").append(cursor.getString(2)).append(" ").append(cursor.getString(3)).append(" ").append(cursor.getString(4)).toString();
                                    nazevTridy = nazevTridy.replaceAll("   ", " ");
                                    nazevTridy = nazevTridy.replaceAll("  ", " ");
                                    if (nazvyTrid.compareTo("") == 0) nazvyTrid = nazevTridy;
                                    else nazvyTrid = new StringBuffer(nazvyTrid).append("\n").append(nazevTridy).toString();
                                }
                                cursor.close();
                                // The log names every class that shares the code, and no import
                                // starts.
                                zapisovac.write(new StringBuffer(nazvyTrid).append(" ").append(getResources().getString(R.string.classes_have_the_same_codes)).toString().getBytes());
                                zapisovac.write("\r\n".getBytes());
								chybaImport = true;
                            }
        
                            mDbHelper.close();
                        }

                        } catch (IOException ioEx) {
                            // An IOException marks chybaImport, so both a toast and the log
                            // appear; a BiffException shows only the toast.
                            chyba = new StringBuilder().append(getResources().getString(R.string.error_in_file)).append(" ").append(soubor).toString();
							chybaImport = true;
                        } catch (BiffException bEx) {
							chyba = new StringBuilder().append(getResources().getString(R.string.error_reading_file)).append(" ").append(soubor).toString();
                        }
                    } catch (FileNotFoundException fnfEx) {
                        // soubor LOG nelze otevřít pro zápis
                        chyba = new StringBuilder().append(getResources().getString(R.string.file_not_found)).append(" ").append(soubor).toString();
                    } finally {
                        // flush and close the file
                        if (zapisovac != null) {
                            try {
                                // flush and close run whether or not reading failed; an error
                                // while closing is ignored.
                                zapisovac.flush();
                                zapisovac.close();
                            } catch (IOException ex) {
                            }
                        }

                    }

                }
                else chyba = getResources().getString(R.string.error_writing_to_file); 

                // A toast appears for a non-empty chyba. The log opens only when a header check
                // failed or reading threw an IOException.
                if (chyba.compareTo("") != 0) Toast.makeText(getApplicationContext(), chyba, Toast.LENGTH_LONG).show();
				if ( chybaImport ) Utility.spustitAsociovanouAplikaci("txt", log_soubor, getApplicationContext());
        }
    }



    /**
     * importZeptatSeBakalari repeats the lone-record question of importSQL2 before the bakalari
     * task. When the database is not in that state it runs the task with the given typ and volba;
     * answering no to the question runs nothing.
     */
    private void importZeptatSeBakalari(int typ, int volba) {
        // Importuji

        // Je třeba se zeptat, zda je vynulovat databázi ?
        boolean zeptat_se = false;
        // mDbHelper is replaced with a new adapter on the application context, and later calls
        // across the activity use this instance.
        mDbHelper = new A_AssessmentDbAdapter(getApplicationContext());
        mDbHelper.open();

        // Výzva přichází pouze pro jedno známkování, nejvýše jednoho žáka a žádnou známku.
        // Všechny ostatní měly přicházet bez výzvy.
        if (mDbHelper.dejPocetZnamkovani() == 1) {
            // The tests are nested, so the student and grade counts are read only when there is
            // exactly one assessment. The adapter is closed before any dialog is shown.
            if (mDbHelper.dejPocetZaku() <= 1) {
                if (mDbHelper.dejPocetZnamek() == 0) zeptat_se = true;
            }
        }
        mDbHelper.close();

        if (zeptat_se) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(new StringBuffer(getResources().getString(R.string.the_database_contains_only_one_record_do_you_want_to_delete_it_before_importing)).toString());
            builder.setIcon(getResources().getDrawable(R.drawable.i32_error));
            builder.setTitle(getResources().getString(R.string.delete2));
            builder.setCancelable(true);
            builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                       public void onClick(DialogInterface dialog, int id) {
                           // Another adapter, this one on the activity, takes over mDbHelper for
                           // the deletion.
                           mDbHelper = new A_AssessmentDbAdapter(A_SubMenuImport.this);
                           mDbHelper.open();
                           mDbHelper.smazZnamky_Data();
                           mDbHelper.smazatZnamkovaniZaci();
                           mDbHelper.smazatZnamkovani();
                           mDbHelper.close();
                           // The assessment to overwrite is gone too, so the sheet is imported
                           // as a new one.
                           new ImportNovyTask().execute(typ, 1);
                       }
                   });
            builder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                       public void onClick(DialogInterface dialog, int id) {
                           // Ponechat starý a nic nedělat
                        dialog.cancel();
                       }
                   });
            AlertDialog alert = builder.create();
            alert.show();
        }
        else new ImportNovyTask().execute(typ, volba);
    }


    //===============================================
    // Import XLS
    //===============================================

    private void importXLS(String soubor) {

        // SOUBOR_HLAVNI is cleared and SOUBOR keeps the pick. A name starting with
        // NAZEV_ASSESSMENT belongs to a full export; any other name is a file for one assessment.
        SOUBOR_HLAVNI = "";
        SOUBOR = soubor;

        // zjistit značku
        String nazev = SOUBOR.substring(SOUBOR.lastIndexOf("/") + 1);
        Boolean zmenitJeden = true;
        if (nazev.length() >= GlobalniData.NAZEV_ASSESSMENT.length()) {
            if (nazev.substring(0, GlobalniData.NAZEV_ASSESSMENT.length()).compareTo(GlobalniData.NAZEV_ASSESSMENT) == 0) zmenitJeden = false;
        }

        if (zmenitJeden) {
            // importovat jeden
            // je poslán soubor, ale není to hlavní, je to soubor pro jednu třídu
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // A single file is confirmed twice: here, whether only this file should be imported,
            // then in importXLS2, whether the selected assessment's data may be replaced.
            builder.setMessage(new StringBuffer(getResources().getString(R.string.import_only_the_selected_assessment)).append(":\n").append(nazev).append("?").toString());
            builder.setIcon(getResources().getDrawable(R.drawable.i32_help));
            builder.setTitle(getResources().getString(R.string.menu_item_Import_Excel));
            builder.setCancelable(true);
            builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                       public void onClick(DialogInterface dialog, int id) {
                           //Volba
                           importXLS2(true);
                       }
                   });
            builder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                       public void onClick(DialogInterface dialog, int id) {
                           // Zrušit vše
                        dialog.cancel();
                       }
                   });
            AlertDialog alert = builder.create();
            alert.show();
        }
        else importXLS2(false);


    }

    /**
     * With true, importXLS2 asks to import into the selected assessment and runs IMPORT_XLS_1.
     * With false, it derives the main file from the picked name and, if that file exists, asks to
     * import everything and runs IMPORT_XLS_ALL.
     */
    private void importXLS2(boolean zmenitJeden) {

        // cesta is the folder without its last '/', and nazev is the bare name, both taken from
        // SOUBOR.
        String cesta = SOUBOR.substring(0, SOUBOR.lastIndexOf("/"));
        String nazev = SOUBOR.substring(SOUBOR.lastIndexOf("/") + 1);

        if (zmenitJeden) {
            // importovat jeden
            mDbHelper.open();
            // As in importCSV, the file-style name from dejNazevSouboru names the target, read
            // while the adapter is open.
            String nazev_znamkovani = dejNazevSouboru(GlobalniData.VYBRANE_ZNAMKOVANI)[0];
            mDbHelper.close();
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(new StringBuffer(getResources().getString(R.string.do_you_want_to_import_data_into_the_assessment)).append(" ").append(nazev_znamkovani).append("?").append("\n\n").append(getResources().getString(R.string.data_will_be_removed)).append(".").toString());
            builder.setIcon(getResources().getDrawable(R.drawable.i32_help));
            builder.setTitle(getResources().getString(R.string.menu_item_Import_Excel));
            builder.setCancelable(true);
            builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                       public void onClick(DialogInterface dialog, int id) {
                           //Volba
                           new ImportNovyTask().execute(IMPORT_XLS_1);
                       }
                   });
            builder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                       public void onClick(DialogInterface dialog, int id) {
                           // Zrušit vše
                        dialog.cancel();
                       }
                   });
            AlertDialog alert = builder.create();
            alert.show();
        }
        else {

            String poradi = "";
            // The sequence is the text after NAZEV_ASSESSMENT up to the first '_', or up to the
            // last '.' when there is no '_'. "Assessment3_7A.xls" and "Assessment3.xls" both give
            // "3", so any file of a set leads to "Assessment3.xls" in the same folder.
            if (nazev.contains("_")) poradi = nazev.substring(GlobalniData.NAZEV_ASSESSMENT.length(), nazev.indexOf("_"));
            else poradi = nazev.substring(GlobalniData.NAZEV_ASSESSMENT.length(), nazev.lastIndexOf("."));

            SOUBOR_HLAVNI = new StringBuffer(cesta).append("/").append(GlobalniData.NAZEV_ASSESSMENT).append(poradi).append(".xls").toString();

            // importovat všechny
            // ale zajistit existenci hlavního souboru
            File file_hlavni = new File(SOUBOR_HLAVNI);
            Boolean existuje = true;
            // Only the main file must exist here; its related files are found later by
            // dejSeznamSouboru.
            if ( ! file_hlavni.exists() ) {
                nazev = SOUBOR_HLAVNI.substring(SOUBOR_HLAVNI.lastIndexOf("/") + 1);
                existuje = false;
            }
            if (existuje) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                // Yes runs IMPORT_XLS_ALL, which only checks. The deletion still needs two more
                // answers, one from onPostExecute and one from posledniVarovani.
                builder.setMessage(new StringBuffer(getResources().getString(R.string.do_you_want_to_import_data_into_the_assessment)).append(" ").append("? ").append(getResources().getString(R.string.all_assessments_will_be_removed)).append(".").toString());
                builder.setIcon(getResources().getDrawable(R.drawable.i32_help));
                builder.setTitle(getResources().getString(R.string.menu_item_Import_Excel));
                builder.setCancelable(true);
                builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                           public void onClick(DialogInterface dialog, int id) {
                               //Volba
                               new ImportNovyTask().execute(IMPORT_XLS_ALL);
                           }
                       });
                builder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                           public void onClick(DialogInterface dialog, int id) {
                               // Zrušit vše
                            dialog.cancel();
                           }
                       });
                AlertDialog alert = builder.create();
                alert.show();

            }
            else {
                // hlavní soubor neexistuje
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                // The message names the main file that was looked for.
                builder.setMessage(new StringBuffer(nazev).append("\n").append(getResources().getString(R.string.file_does_not_exist)).toString());
                builder.setIcon(getResources().getDrawable(R.drawable.i32_error));
                String warning = getResources().getString(R.string.warning);
                builder.setTitle(new StringBuffer(warning.substring(0,1).toUpperCase()).append(warning.substring(1).toLowerCase()).toString());
                builder.setCancelable(true);
                builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                           public void onClick(DialogInterface dialog, int id) {
                           }
                       });
                AlertDialog alert = builder.create();
                alert.show();
            }
        }
    }
            

    // Zadat poslední varování - Všechny znamkovani a studenti budou smazáni
    private void posledniVarovani(String akce) {

        // AKCE keeps the format for the yes handler, which reads the field, not the parameter.
        AKCE = akce;

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getResources().getString(R.string.are_you_sure_you_want_to_delete_all_assessments));
        builder.setIcon(getResources().getDrawable(R.drawable.i32_error));
        builder.setTitle(getResources().getString(R.string.last_warning));
        builder.setCancelable(true);
        builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int id) {
                       // The backup (unless the "backup" preference is off) is made first, then all
                       // data, including school data, is deleted, except for "db", whose task
                       // replaces the whole database file once it can read the chosen one. Only
                       // "csv", "xls" and "db" start a task afterwards.
                       if (PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("backup", true)) new ImportNovyTask().exportZalohaDB();
                       if (AKCE.compareTo("db") != 0) {
                           mDbHelper.open();
                           mDbHelper.smazSchool_Data();
                           mDbHelper.smazZnamky_Data();
                           mDbHelper.smazatZnamkovaniZaci();
                           mDbHelper.smazatZnamkovani();
                           mDbHelper.close();
                       }
                       // The writing step runs right after the deletion. posledniVarovani is
                       // reached with "xls" or "csv" only after the main-file check passed and
                       // deleting all assessments was confirmed once.
                       if (AKCE.compareTo("csv") == 0) new ImportNovyTask().execute(IMPORT_CSV_1_akce_all);
                       else if (AKCE.compareTo("xls") == 0) new ImportNovyTask().execute(IMPORT_XLS_1_akce_all);
                       else if (AKCE.compareTo("db") == 0) new ImportNovyTask().execute(IMPORT_SQLite);
                   }
               });
        builder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int id) {
                       // Zrušit vše
                    dialog.cancel();
                   }
               });
        AlertDialog alert = builder.create();
        alert.show();

    }

    //Vytvoření potřebného dialogového okna
    protected Dialog onCreateDialog(int id) {
        // Builds the horizontal, non-cancelable ProgressDialog for DIALOG_KEY and keeps it in the
        // dialog field; any other id gives null.
        Dialog dialog = null;
        switch(id) {
        case DIALOG_KEY:
            dialog = new ProgressDialog(this); // dialog
            dialog.setTitle(getResources().getString(R.string.please_wait));
            ((ProgressDialog)dialog).setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            ((ProgressDialog)dialog).setMessage(getResources().getString(R.string.please_wait));
            ((ProgressDialog)dialog).setIndeterminate(false);
            ((ProgressDialog)dialog).setCancelable(false);
            // The step methods reach the dialog only through this field, so showDialog in
            // onPreExecute must run before them.
            this.dialog = (ProgressDialog) dialog;
            break;
        default:
            dialog = null;
        }
        return dialog;
    }


	/**
	 * Posts the import notification. jeden chooses the singular or plural text for both the ticker
	 * and the title, and cesta, the file names, is the body. A tap opens NotifyMessage through a
	 * PendingIntent.
	 */
	private void notifyMe(String cesta, Boolean jeden)
	{
		Notification note;
		
		// Get a reference to the NotificationManager
	    String serviceName = Context.NOTIFICATION_SERVICE;
	    NotificationManager mgr = (NotificationManager)getSystemService(serviceName);
	
	    // Instantiate the Notification:
	    //		(1) the icon for the status bar, 
	    //		(2) the text that appears on the status bar, and 
	    //		(3) the time that should be shown for the notification
	    int icon = R.drawable.i24_info;
	    // The current time in milliseconds is shown as the notification's time.
	    long when = System.currentTimeMillis();
        	
	    if(jeden)
	    	note = new Notification(icon, this.getResources().getString(R.string.file_was_imported), when); 
	    else
	    	note = new Notification(icon, this.getResources().getString(R.string.files_have_been_imported), when);
	   
	    // Define the Notification's expanded message and Intent:
		// (a) the title of the expanded notification, 
	    // (b) the text of the expanded notification and 
	    // (c) the Intent that starts the Activity.
	    Context context = A_SubMenuImport.this;
	    CharSequence contentTitle = "";
	    CharSequence contentText = "";
	    Intent notificationIntent = new Intent(this, NotifyMessage.class);
	    // Request code 0 and no flags; the same PendingIntent is used whichever text is chosen.
	    PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
	 
	    if(jeden)
	    {
	    	contentTitle = this.getResources().getString(R.string.file_was_imported);
		    contentText = cesta;
	    	note.setLatestEventInfo(context, contentTitle, contentText, contentIntent);	
	    }
	    else
	    {
	    	contentTitle = this.getResources().getString(R.string.files_have_been_imported);
		    contentText = cesta;
	    	note.setLatestEventInfo(context, contentTitle, contentText, contentIntent);
	    }

		// Pass the Notification to the NotificationManager:
		// Every import notification uses id 100. A new one replaces the previous one, and
		// removenotifyMe cancels it by the same id.
		mgr.notify(NOTIFY_IMPORT, note);
	}
	
	/**
	 * Cancels the import notification by NOTIFY_IMPORT; spustitTimer schedules this a minute after
	 * an import finishes.
	 */
	private void removenotifyMe()
	{
		NotificationManager mgr;
		
		String serviceName = Context.NOTIFICATION_SERVICE;
	    mgr = (NotificationManager)getSystemService(serviceName);
	    mgr.cancel(NOTIFY_IMPORT);
	}

	/**
	 * ImportNovyTask runs one import step. onPreExecute shows the progress dialog, and
	 * doInBackground runs the step picked by params[0]. onPostExecute updates photo paths, closes
	 * the dialog, and either reports CHYBA or starts the next step. A new task is made for every
	 * step because an AsyncTask runs only once.
	 */
	private class ImportNovyTask extends AsyncTask<Integer, String, Integer> // 2. param.: progress param.; 3. param.: return param.
    {
            /**
             * Error text set by the step methods. "kolize" marks logged rows, so onPostExecute
             * opens log.txt; any other value becomes a toast.
             */
            private String CHYBA = "";
            /**
             * Only importXLS_ALL_HLAVNI and importCSV_ALL_HLAVNI set it, and onPostExecute clears
             * it when it asks. For IMPORT_XLS_1 and IMPORT_CSV_1 it stays false, so their writing
             * step follows without a question.
             */
            private boolean spustitDialog = false; // jestli meze se zobrazit naslednujici dialog

            /**
             * Schedules removenotifyMe after 1000 * 60 ms, one minute, then dismisses the progress
             * dialog. Each caller finishes the activity right after this.
             */
            private void spustitTimer()
            {
            	timer.schedule(new TimerTask()
    			{
    				@Override
    				public void run()
    				{
    					removenotifyMe();
    				}
    			}, 1000*60);
            	
            	dialog.dismiss();
            }
            
            @Override 
            protected void onPreExecute()
            {
            	super.onPreExecute();
            	// Runs on the UI thread before doInBackground, so the dialog field is set when the
            	// first step uses it.
            	showDialog(DIALOG_KEY); // dialog s prubehem importu
            }
            
            @Override
            protected Integer doInBackground(Integer... params)
            {
            	boolean prislo;
                    	
            	// Each case runs one step and turns false into -1 in params[0]. params[0] is
            	// returned, so success yields the step's own code.
            	switch(params[0])
            	{
            		case IMPORT_XLS_1: //import Excel pro tridnu
	            		// An empty name with true means the file in SOUBOR itself, and the log is
	            		// recreated.
	            		prislo = importXLS_1("", true);
	            		if(!prislo)
	            			params[0] = -1;
	            			
	            		break;
            		
            		case IMPORT_XLS_1_akce_1: //import Excel pro predmety
            			prislo = importXLS_1_akce("", true);
	            		if(!prislo)
	            			params[0] = -1;
	            		
	            		break;
	            	
	            	case IMPORT_XLS_1_akce_all: //import VSECH excelu ze slozek (vsech predmetu)
	            		// Writes the main XLS file and every related file; it is reached only
	            		// through posledniVarovani("xls").
	            		prislo = importXLS_vsechny_projit_akce();
	            		if(!prislo)
	            			params[0] = -1;
	            		
	            		break;
            		
	            	case IMPORT_XLS_ALL: //import VSECH Z CELEHO XLS KDE JSOU CELKOVE ZNAMKY ZE VSECH PREDMETU
	            		// Checks the main XLS file and then its related files; nothing is written.
	            		prislo = importXLS_ALL_HLAVNI();
	            		if(!prislo)
	            			params[0] = -1;
	            		
	            		break;
	            		
	            	case IMPORT_BAK_1: //import backup file .bak
	            		// params[1] is volba from importZeptatSeBakalari; importBAK_1 reads the
	            		// workbook path from SOUBOR.
	            		prislo = importBAK_1("", params[1]);
	            		if(!prislo)
	            			params[0] = -1;
	            		
	            		break;
            		
            		
            		case IMPORT_CSV_1: //import CSV pro tridnu
	            		prislo = importCSV_1(true);
	            		if(!prislo)
	            			params[0] = -1;
	            		
	            		break;
	            		
	            	case IMPORT_CSV_1_akce_1: //import CSV pro predmety
	            		// Writes one CSV file into the selected assessment after its check passed.
	            		prislo = importCSV_1_akce(true);
	            		if(!prislo)
	            			params[0] = -1;
	            		
	            		break;
	            	
	            	case IMPORT_CSV_1_akce_all: //import VSECH CSV ze slozek (vsech predmetu)
	            		 prislo = importCSV_vsechny_projit_akce();
	            		 if(!prislo)
	 	            		params[0] = -1;
	 	            		
	            		 break;
	            		
	            	case IMPORT_CSV_ALL: //import VSECH Z CELEHO CSV KDE JSOU CELKOVE ZNAMKY ZE VSECH PREDMETU
		           		 // Checks the main CSV file and then the data file SOUBOR.
		           		 prislo = importCSV_ALL_HLAVNI();
		           		 if(!prislo)
		 	            	 params[0] = -1;
 		            			  
		           		 break;
	           		 
	           		
	           		case IMPORT_SQL:
	           			prislo = importSQL();
	 	            	if(!prislo)
	 	            		params[0] = -1;
		           			  
		           		break;	
	           			
	           			
	           		case IMPORT_SQL_akce:
	           			// Inserts the statements after the IMPORT_SQL check passed.
	           			prislo = importSQL_akce();
	 	            	if(!prislo)
	 	            		params[0] = -1;
	           			     
	           			break;
	           		
	           			
	           		case IMPORT_SQLite: // nahrazeni DB importnim souborem
	           			prislo = importSQLite();
	 	            	if(!prislo)
		           			  params[0] = -1;
	           			  
		           		break;
            	}
            	                                          
                // onPostExecute receives this value on the UI thread.
                return params[0];
            }

            @Override
            protected void onProgressUpdate(String... progress)
            {
            	// publishProgress calls land here on the UI thread; only the first string becomes
            	// the dialog's message.
            	dialog.setMessage(progress[0]);
            }

            @Override
            protected void onPostExecute(Integer result)
            {       
            	// opravitFotky runs after every step, successful or not, before the dialog closes.
            	opravitFotky();
            	
            	// The dialog stays managed, so the next step's showDialog shows the same one
            	// again.
            	dialog.cancel();
            	
                switch(result)
                {
                		case -1:

	                		// For "kolize" the rows were logged, so log.txt opens in the app
	                		// associated with "txt"; other text appears as a long toast. The
	                		// activity stays open after any failure.
	                		if(CHYBA.compareTo("kolize") == 0)
	                		{
	                			String log_soubor = new StringBuffer(GlobalniData.CESTA_SCHOOL).append("/log.txt").toString();
	                			Utility.spustitAsociovanouAplikaci("txt", log_soubor, getApplicationContext());
	                		}
	                		else
	                			Toast.makeText(getApplicationContext(), CHYBA, Toast.LENGTH_LONG).show();
	                	break;
	                	                	
	                	
	                	case IMPORT_XLS_1: //import Excel pro tridnu
	                		// After a passed single-file check the writing step runs at once,
	                		// unless spustitDialog asks first.
	                		if(spustitDialog == true)
	                			{
		                			spustitDialog = false;
		                			
		                			AlertDialog.Builder builder = new AlertDialog.Builder(A_SubMenuImport.this);
		                			builder.setMessage("");
		                			builder.setIcon(getResources().getDrawable(R.drawable.i32_warning));
		                			builder.setTitle(A_SubMenuImport.this.getResources().getString(R.string.menu_item_Import_Excel));
		                			builder.setCancelable(true);
		                			builder.setPositiveButton(A_SubMenuImport.this.getResources().getString(R.string.yes), new DialogInterface.OnClickListener()
		                			{
		                				public void onClick(DialogInterface dialog, int id)
		                				{
		                					new ImportNovyTask().execute(IMPORT_XLS_1_akce_1); //predmety
		                				}
		                			});
		                					
		                			builder.setNegativeButton(A_SubMenuImport.this.getResources().getString(R.string.no), new DialogInterface.OnClickListener()
		                			{
		                				public void onClick(DialogInterface dialog, int id)
		                				{
		                					dialog.cancel();
		                				}
		                			});
		                					
		                			AlertDialog alert = builder.create();
		                			alert.show();
	                			}
	                		else
	                			new ImportNovyTask().execute(IMPORT_XLS_1_akce_1); //predmety
	                		
	                	break;
	                		
	                	
	                	case IMPORT_XLS_1_akce_1: //import Excel pro predmety
	                		// Writing one XLS file finishes the activity without a notification.
	                		A_SubMenuImport.this.finish();
	                	break;
	                	
	                	
	                	case IMPORT_XLS_1_akce_all: //import VSECH excelu ze slozek (vsech predmetu)
	                		// The notification body names the main file and SOUBOR, joined with a
	                		// comma.
	                		notifyMe(new StringBuffer(Utility.nazevSouboru(SOUBOR_HLAVNI)).append(", ").append(Utility.nazevSouboru(SOUBOR)).toString(), false);
			                spustitTimer();
			                A_SubMenuImport.this.finish();
	                	break;
	                		
	                	
	            		case IMPORT_XLS_ALL: //import VSECH Z CELEHO XLS KDE JSOU CELKOVE ZNAMKY ZE VSECH PREDMETU
	            			// After the main-file check passes, the user first confirms deleting
	            			// all assessments. posledniVarovani then asks once more before
	            			// deleting and running IMPORT_XLS_1_akce_all.
	            			if(spustitDialog == true)
                			{
	                			spustitDialog = false;
	                			
	                			AlertDialog.Builder builder = new AlertDialog.Builder(A_SubMenuImport.this);
	                			builder.setMessage(A_SubMenuImport.this.getResources().getString(R.string.are_you_sure_you_want_to_delete_all_assessments));
	                			builder.setIcon(getResources().getDrawable(R.drawable.i32_warning));
	                			builder.setTitle(A_SubMenuImport.this.getResources().getString(R.string.delete_all_assessments));
	                			builder.setCancelable(true);
	                			builder.setPositiveButton(A_SubMenuImport.this.getResources().getString(R.string.yes), new DialogInterface.OnClickListener()
	                			{
	                				public void onClick(DialogInterface dialog, int id)
	                				{
	                					posledniVarovani("xls");
	                				}
	                			});
	                					
	                			builder.setNegativeButton(A_SubMenuImport.this.getResources().getString(R.string.no), new DialogInterface.OnClickListener()
	                			{
	                				public void onClick(DialogInterface dialog, int id)
	                				{
	                					dialog.cancel();
	                				}
	                			});
	                					
	                			AlertDialog alert = builder.create();
	                			alert.show();
                			}
	            		break;
	                		
	                		
	            		case IMPORT_BAK_1:
	                		// importBAK_1 has already set the result intent; the activity closes.
	                		A_SubMenuImport.this.finish();
	                	break;
	                	
	                	
	                		
	                	case IMPORT_CSV_1: //import CSV pro tridnu
	                		if(spustitDialog == true)
                			{
	                			spustitDialog = false;
	                			
	                			AlertDialog.Builder builder = new AlertDialog.Builder(A_SubMenuImport.this);
	                			builder.setMessage("");
	                			builder.setIcon(getResources().getDrawable(R.drawable.i32_warning));
	                			builder.setTitle(A_SubMenuImport.this.getResources().getString(R.string.menu_item_Import_CSV));
	                			builder.setCancelable(true);
	                			builder.setPositiveButton(A_SubMenuImport.this.getResources().getString(R.string.yes), new DialogInterface.OnClickListener()
	                			{
	                				public void onClick(DialogInterface dialog, int id)
	                				{
	                					new ImportNovyTask().execute(IMPORT_CSV_1_akce_1); //predmety
	                				}
	                			});
	                					
	                			builder.setNegativeButton(A_SubMenuImport.this.getResources().getString(R.string.no), new DialogInterface.OnClickListener()
	                			{
	                				public void onClick(DialogInterface dialog, int id)
	                				{
	                					dialog.cancel();
	                				}
	                			});
	                					
	                			AlertDialog alert = builder.create();
	                			alert.show();
                			}
	                		else
	                			new ImportNovyTask().execute(IMPORT_CSV_1_akce_1); //predmety
	                		
	                	break;
	                		
	                		
	                	case IMPORT_CSV_1_akce_1://import CSV pro predmety
	                		 // Writing one CSV file posts a notification with its name, starts the
	                		 // timer and closes.
	                		 notifyMe(new StringBuffer(Utility.nazevSouboru(SOUBOR)).toString(), true);
			                 spustitTimer();
			                 A_SubMenuImport.this.finish();
	                	break;
	                	
	                	
	            		case IMPORT_CSV_1_akce_all: //import VSECH CSV ze slozek (vsech predmetu)
	            			 // As in the XLS case, the body names the main file and the data file.
	            			 notifyMe(new StringBuffer(Utility.nazevSouboru(SOUBOR_HLAVNI)).append(", ").append(Utility.nazevSouboru(SOUBOR)).toString(), false);
				             spustitTimer();
				             A_SubMenuImport.this.finish();
	            			break;
	           		 
	           		
	            		case IMPORT_CSV_ALL: //import VSECH Z CELEHO CSV KDE JSOU CELKOVE ZNAMKY ZE VSECH PREDMETU
	            			if(spustitDialog == true)
                			{
	                			spustitDialog = false;
	                			
	                			AlertDialog.Builder builder = new AlertDialog.Builder(A_SubMenuImport.this);
	                			builder.setMessage(A_SubMenuImport.this.getResources().getString(R.string.are_you_sure_you_want_to_delete_all_assessments));
	                			builder.setIcon(getResources().getDrawable(R.drawable.i32_warning));
	                			builder.setTitle(A_SubMenuImport.this.getResources().getString(R.string.delete_all_assessments));
	                			builder.setCancelable(true);
	                			builder.setPositiveButton(A_SubMenuImport.this.getResources().getString(R.string.yes), new DialogInterface.OnClickListener()
	                			{
	                				public void onClick(DialogInterface dialog, int id)
	                				{
	                					posledniVarovani("csv");
	                				}
	                			});
	                					
	                			builder.setNegativeButton(A_SubMenuImport.this.getResources().getString(R.string.no), new DialogInterface.OnClickListener()
	                			{
	                				public void onClick(DialogInterface dialog, int id)
	                				{
	                					dialog.cancel();
	                				}
	                			});
	                					
	                			AlertDialog alert = builder.create();
	                			alert.show();
                			}
	            		break;
	           			  
	           			  	
	            		case IMPORT_SQL:
	            			// A passed SQL check runs the inserting step at once, without a
	            			// question.
	            			new ImportNovyTask().execute(IMPORT_SQL_akce);
	            		break;	
	            			
	            		
		           		case IMPORT_SQL_akce:
		           			// The result intent was set by importSQL_akce.
		           			A_SubMenuImport.this.finish();
		           		break;
		           			
		           			
		           		case IMPORT_SQLite: //import databaze SQLite
		           			// After the database file is replaced, the notification names the
		           			// chosen file.
		           			notifyMe(new StringBuffer(Utility.nazevSouboru(SOUBOR)).toString(), false);
		           			spustitTimer();
			                A_SubMenuImport.this.finish();
		           		break;
	
                }
                
               
            }
            /**
             * Replaces the app database with the file in SOUBOR. Returns false, with CHYBA set, only
             * when the copy throws IOException.
             */
            private boolean importSQLite()
            {
            	Boolean prislo = true;
            
        	  	// getDatabasePath gives the app's file for the database named "assessment".
        	  	File dbFile = getDatabasePath("assessment");
        	  	File importniSoubor = new File(SOUBOR);
        	  	
        	  	try 
        	  	{
        	  		// The database file is deleted before the copy, so the app's database becomes
        	  		// exactly the chosen file; it is kept when the chosen file cannot be read.
        	  		if (importniSoubor.canRead()) dbFile.delete();
        	  		Utility.copyFile(importniSoubor, dbFile);
        	  		
        	  		// krok zpet aby zobrazil novy obsah v DB:
	            	Intent intent = new Intent();
					// On success the result carries db, and VYBRANE_ZNAMKOVANI returns to 0, so no
					// assessment stays selected in the new database.
					intent.putExtra(A_SubMenu.SUB_MENU_POZICE, db);
					A_SubMenuImport.this.setResult(Activity.RESULT_OK, intent);
	            	GlobalniData.VYBRANE_ZNAMKOVANI = 0;
				} 
        	  	catch (IOException e) 
        	  	{
					// Only an IOException from the copy fails this step.
					CHYBA = getResources().getString(R.string.error_reading_file) + " " + SOUBOR;
					prislo = false;
				}
        		
        		return prislo;
            }
            
            /**
             * importSQL checks every statement of the SQL file and logs the problems, inserting
             * nothing. INSERT statements go to sqlInsert, and any other statement is logged as
             * was_dropped, which does not fail the check. It fails with "kolize" when sqlInsert
             * reported a problem.
             */
            private boolean importSQL()
            {
             	SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        		// The backup is taken before any statement runs.
        		boolean zaloha = mPrefs.getBoolean("backup", true);
           	  
        	  	if(zaloha)
        	  		exportZalohaDB();
            	
        	  	boolean chybaImport = false;
        	  	
        	  	File sdDir = new File(GlobalniData.CESTA_SCHOOL);
        	  	
        	  	// An absent or read-only folder skips the whole check, and the test after this
        	  	// block then fails the step.
        	  	if(sdDir.exists())
        	  	{
	    	  		if(sdDir.canWrite())
	    	  		{
	    	  			String log_soubor = new StringBuffer(GlobalniData.CESTA_SCHOOL).append("/log.txt").toString();
	    	  			File f = new File(log_soubor);
	    	  			
	    	  			try 
	    	  			{
							// createNewFile only makes sure the log exists; the stream below
							// empties it.
							f.createNewFile();
	    	  			} 
	    	  			catch (IOException e) 
	    	  			{
	    	  				CHYBA = A_SubMenuImport.this.getResources().getString(R.string.error_creating_file);
	    	  				return false;
	    	  			}
	    	  			
	    	  			boolean exists = f.exists();
	    	  			if(exists)
	    	  			{
		    	  			boolean canwrite = f.canWrite();  
		    	  			if(!canwrite)
		    	  			{
		    	  				CHYBA = A_SubMenuImport.this.getResources().getString(R.string.error_writing_to_file);
		    	  				return false;
		    	  			}
	    	  			}
	    	  			else
	    	  			{
	    	  				CHYBA = A_SubMenuImport.this.getResources().getString(R.string.error_writing_to_file);
	    	  				return false;
	    	  			}
	    	  			
	    	  			File fileSoubor = new File(SOUBOR);
	    	  			FileInputStream fis = null;
	    	  			FileOutputStream fosControl;
	    	  			try 
	    	  			{
		    	  			// The log stream is opened before the SQL file is read. A
		    	  			// FileNotFoundException here is an IOException and ends as
		    	  			// error_in_file.
		    	  			fosControl = new FileOutputStream(f);
		    	  			
		    	  			try 
		    	  			{
		    	  				fosControl.write( SOUBOR.getBytes() );
		    	  				fosControl.write( "\r\n".getBytes() );
		    	  				fosControl.write( A_SubMenuImport.this.getResources().getString(R.string.file_contains_errors).getBytes() );
		    	  				fosControl.write( "\r\n".getBytes() );
		    	    	  					    	    	  				
		    	  				fis = new FileInputStream(fileSoubor);
		    	  				
		    	  				// The file is read into one array sized by available(), which for
		    	  				// a FileInputStream is the number of bytes left to read. An empty
		    	  				// file gives a zero-length array, and the read loop is skipped.
		    	  				byte[] reader=new byte[fis.available()];
	    	    	        	while (reader.length > 0 && fis.read(reader) != -1) {}
	    	    	
	    	    	        	// Decodes the bytes with the platform default charset.
	    	    	        	String dotazy = new String(reader);
	    	    	        	String cely_dotaz = "";
	    	    	        	
	    	    	        	publishProgress(fileSoubor.getName() + " - " + A_SubMenuImport.this.getResources().getString(R.string.file_control));
	    	    	        	
	    	    	        	// Progress here is counted in characters of the cleaned text.
	    	    	        	dialog.setProgress(0);
	    	    	        	
	    	    	        	// ODSTRANIT KOMENTARE
	    	    	        	dotazy = A_SubMenuUtility.odstranitKomentare(dotazy);
	    	    	        	
	    	    	        	// After odstranitKomentare, every "-- " up to the end of its line
	    	    	        	// is removed. '.' does not match line breaks, so the following
	    	    	        	// lines stay.
	    	    	        	dotazy = dotazy.replaceAll("(?:-- .*)", "");
	    	    	        	
	    	    	        	dialog.setMax(dotazy.length());
	    	    	        	
	    	    	        	A_SubMenuDotazSQL dotazsql = new A_SubMenuDotazSQL();
	    	    	            int pozice = 0;
	    	    	            String dotaz = "";
	    	    	        	
	    	    	            // dotaz je cely, az konci strednikem a apostrofy jsou v paru
	    	    	            while((pozice = dotazy.indexOf(";")) > -1)
	    	    	            {
	    	    	            	// Text up to and including the next ';' is joined to
	    	    	            	// cely_dotaz, with line breaks turned into spaces. A ';'
	    	    	            	// inside quotes leaves an odd number of apostrophes, so the
	    	    	            	// piece waits for the next one. "VALUES('a;b');" splits into
	    	    	            	// "VALUES('a;", with one apostrophe, which is kept, and
	    	    	            	// "b');". Together they give "VALUES('a; b');" with two
	    	    	            	// apostrophes, which is then checked.
	    	    	            	dotaz = dotazy.substring(0, pozice +1);
	    	    	            	dotaz = dotaz.replaceAll("(\\r|\\n)", " ").trim();
	    	    	            	cely_dotaz = new StringBuilder().append(cely_dotaz).append(" ").append(dotaz).toString().trim();
	    	    	            	
	    	    	            	// cely_dotaz always ends with ';' here, since each piece does,
	    	    	            	// so in effect the apostrophe count decides.
	    	    	            	if(cely_dotaz.substring(cely_dotaz.length()-1).compareTo(";") == 0)
	    	    	            	{
	    	    	            		if(A_SubMenuUtility.pocetZnaku("'", cely_dotaz) % 2 == 0)
	    	    	            		{    	    	            		
	    	    	            			Object typ = dotazsql.getType(cely_dotaz);
	    	    	            		
	    	    	            			if(typ instanceof A_SubMenuDotazSQL.insertSQL)
	    	    	            			{
	    	    	            	        	// sqlInsert returns true for a statement it logged;
	    	    	            	        	// the loop continues so that every problem is
	    	    	            	        	// listed.
	    	    	            	        	boolean chyba = sqlInsert(fosControl, (A_SubMenuDotazSQL.insertSQL)typ);
	    	    	            	        	
	    	    	            	        	if(chyba)
	    	    	            	        		chybaImport = true;
	    	    	            			}
	    	    	            			else
	    	    	            			{
	    	    	            				// A statement of another type is written to the log
	    	    	            				// as dropped but does not fail the check.
	    	    	            				fosControl.write( A_SubMenuImport.this.getResources().getString(R.string.was_dropped).getBytes() );
 		    	  					    	fosControl.write( "\r\n".getBytes() );
 		    	  					    	fosControl.write( cely_dotaz.getBytes() );
 		    	  					    	fosControl.write( "\r\n".getBytes() );
	    	    	            			}
	    	    	            			
	    	    	            			// cely_dotaz is cleared only after a balanced
	    	    	            			// statement was handled.
	    	    	            			cely_dotaz = "";
	    	    	            		}
	    	    	            	} 
	    	    	            	
	    	    	                // The consumed piece is removed, so the next indexOf searches
	    	    	                // what remains.
	    	    	                dotazy=dotazy.substring(pozice+1);
	    	    	                
	    	    	    	        // Progress grows by the length of the consumed piece,
	    	    	    	        // including its ';'.
	    	    	    	        dialog.incrementProgressBy(pozice+1);
	    	    	            }
	    	    	            
	    	    	            // zbytek za poslednim strednikem
	    	    	            dotaz = dotazy.substring(0);
	          	        		// Text after the last ';', together with any unfinished statement,
	          	        		// is checked as one more statement; getType decides what it is.
	          	        		cely_dotaz = new StringBuilder().append(cely_dotaz).append(" ").append(dotaz).toString();
	          	        		
	          	        		cely_dotaz = cely_dotaz.replaceAll("(\\r|\\n)", " ").trim();
	          	        		
	          	        		Object typ = dotazsql.getType(cely_dotaz);   	        		
	        	            	
	        	            	if(typ instanceof A_SubMenuDotazSQL.insertSQL)
	        	            	{
	        	            		boolean chyba = sqlInsert(fosControl, (A_SubMenuDotazSQL.insertSQL)typ);
	        	            		
	        	            		if(chyba)
	        	            			chybaImport = true;
	        	            	}
	        	            	else
	        	            	{
	        	            		fosControl.write( A_SubMenuImport.this.getResources().getString(R.string.was_dropped).getBytes() );
		    	  				    fosControl.write( "\r\n".getBytes() );
		    	  				    fosControl.write( cely_dotaz.getBytes() );
		    	  				    fosControl.write( "\r\n".getBytes() );
	        	            	}
	        	            	
	        	            	// The bar is set to full, since the pieces do not cover the
	        	            	// remainder.
	        	            	dialog.setProgress(dialog.getMax());
		    	  			}
		    	  			finally {
		    	  				if(fis != null){
		    	  					try {
			    	  					fis.close();
			    	  				} catch (IOException ignore) { }
		    	  				}
		    	  			}
	    	  			}
	    	  			catch (IOException e){
	    	  				// Any IOException while reading or logging ends as error_in_file with
	    	  				// the SQL path.
	    	  				CHYBA = A_SubMenuImport.this.getResources().getString(R.string.error_in_file) + " " + SOUBOR;
	    	  				return false;
	    	  			}
        	  		}
        	  	}
        	  	
        	  	// A missing or read-only school folder fails like a log that cannot be written.
        	  	if(!sdDir.canWrite())
        	  	{
        	  		CHYBA = A_SubMenuImport.this.getResources().getString(R.string.error_writing_to_file);
        	  		return false;
        	  	}
        	  	
        	  	// Logged statement problems are reported as "kolize", so onPostExecute opens the
        	  	// log.
        	  	if(chybaImport){
        	  		CHYBA = "kolize";
        	  		return false;
        	  	}
    	  	
        	  	return true;
            }

        /**
         * sqlInsert validates one parsed INSERT without running it and returns true when it logged
         * a problem, each entry showing the statement text. Columns are matched by name or by
         * their 1-based position string, so "id_class" and "1" mean the same column. A table other
         * than classes, class_assessment and table_assessment is logged as incorrect_table_name.
         */
        private boolean sqlInsert(FileOutputStream fos, A_SubMenuDotazSQL.insertSQL typ) {
            String tabulka = typ.getTableName();
            boolean chybaImport = false;
            int id_grade_w = 0;
            try {
                int id_grade_g = 0;
                if (tabulka.compareTo("classes") == 0) {
                    String sloupce[] = typ.getSloupce();
                    String hodnoty[] = typ.getHodnoty();
                    for (int i = 0; i < sloupce.length; i++) {
                        // id_class column int
                        if ((sloupce[i].compareTo("id_class") == 0) || (sloupce[i].compareTo("1") == 0)) {
                            try {
                                // checks the order of the id_class column
                                if (!Utility.kontrolaPoradi(Integer.parseInt(hodnoty[i]))) {
                                    fos.write(new StringBuffer(typ.getDotaz()).append("\r\n").append(" id_class ").append(getResources().getString(R.string.must_be_greater_than_0)).append(" - ").append(hodnoty[i]).toString().getBytes());
                                    fos.write("\r\n".getBytes());
                                    chybaImport = true;
                                }
                            } catch (NumberFormatException e) {
                                fos.write(new StringBuffer(typ.getDotaz()).append("\r\n").append(" id_class ").append(getResources().getString(R.string.must_be_greater_than_0)).append(" - ").append(hodnoty[i]).toString().getBytes());
                                fos.write("\r\n".getBytes());
                                chybaImport = true;
                            }
                            // colorbg column
                        } else if ((sloupce[i].compareTo("colorbg") == 0) || (sloupce[i].compareTo("6") == 0)) {
                            try {
                                // The background colour goes through barvaZHTML and must then
                                // parse as a long; the parsed value is not kept.
                                Long.parseLong(UtilityBarvy.barvaZHTML(hodnoty[i]));
                            } catch (NumberFormatException e) {
                                fos.write(new StringBuffer(typ.getDotaz()).append("\r\n").append(getResources().getString(R.string.malformed_background_color)).append(" - ").append(hodnoty[i]).toString().getBytes());
                                fos.write("\r\n".getBytes());
                                chybaImport = true;
                            }
                            // colorfg column int
                        } else if ((sloupce[i].compareTo("colorfg") == 0) || (sloupce[i].compareTo("7") == 0)) {
                            try {
                                // checks the validity of the color
                                if (!UtilityBarvy.kontrolaBarvy(Integer.parseInt(hodnoty[i]))) {
                                    fos.write(new StringBuffer(typ.getDotaz()).append("\r\n").append(getResources().getString(R.string.malformed_foreground_color)).append(" - ").append(hodnoty[i]).toString().getBytes());
                                    fos.write("\r\n".getBytes());
                                    chybaImport = true;
                                }
                            } catch (NumberFormatException e) {
                                fos.write(new StringBuffer(typ.getDotaz()).append("\r\n").append(getResources().getString(R.string.malformed_foreground_color)).append(" - ").append(hodnoty[i]).toString().getBytes());
                                fos.write("\r\n".getBytes());
                                chybaImport = true;
                            }
                            // id_grades column int
                        } else if ((sloupce[i].compareTo("id_grades") == 0) || (sloupce[i].compareTo("9") == 0)) {
                            // id_grades and id_weight in classes are only checked to parse as int.
                            try {
                                // number
                                Integer.parseInt(hodnoty[i]);
                            } catch (NumberFormatException e) {
                                fos.write(new StringBuffer(typ.getDotaz()).append("\r\n").append(" id_grades ").append(getResources().getString(R.string.must_be_a_positive_number)).append(" - ").append(hodnoty[i]).toString().getBytes());
                                fos.write("\r\n".getBytes());
                                chybaImport = true;
                            }
                            // id_weight column int
                        } else if ((sloupce[i].compareTo("id_weight") == 0) || (sloupce[i].compareTo("10") == 0)) { // id_weight
                            try {
                                // number
                                Integer.parseInt(hodnoty[i]);
                            } catch (NumberFormatException e) {
                                fos.write(new StringBuffer(typ.getDotaz()).append("\r\n").append(" id_weight ").append(getResources().getString(R.string.must_be_a_positive_number)).append(" - ").append(hodnoty[i]).toString().getBytes());
                                fos.write("\r\n".getBytes());
                                chybaImport = true;
                            }

                        }
                    }

                } else if (tabulka.compareTo("class_assessment") == 0) {
                    // In class_assessment only id_class and id are checked; name, surname, code
                    // and note pass as they are.
                    String sloupce[] = typ.getSloupce();
                    String hodnoty[] = typ.getHodnoty();
                    for (int i = 0; i < sloupce.length; i++) {
                        if ((sloupce[i].compareTo("id_class") == 0) || (sloupce[i].compareTo("1") == 0)) { // id_class
                            try {
                                // checks the order of the id_class column
                                if (!Utility.kontrolaPoradi(Integer.parseInt(hodnoty[i]))) {
                                    fos.write(new StringBuffer(typ.getDotaz()).append("\r\n").append(" id_class ").append(getResources().getString(R.string.must_be_greater_than_0)).append(" - ").append(hodnoty[i]).toString().getBytes());
                                    fos.write("\r\n".getBytes());
                                    chybaImport = true;
                                }
                            } catch (NumberFormatException e) {
                                fos.write(new StringBuffer(typ.getDotaz()).append("\r\n").append(" id_class ").append(getResources().getString(R.string.must_be_greater_than_0)).append(" - ").append(hodnoty[i]).toString().getBytes());
                                fos.write("\r\n".getBytes());
                                chybaImport = true;
                            }
                        } else if ((sloupce[i].compareTo("id") == 0) || (sloupce[i].compareTo("2") == 0)) { // id
                            try {
                                // checks the order of the id column
                                if (!Utility.kontrolaPoradi(Integer.parseInt(hodnoty[i]))) {
                                    fos.write(new StringBuffer(typ.getDotaz()).append("\r\n").append(" id ").append(getResources().getString(R.string.must_be_greater_than_0)).append(" - ").append(hodnoty[i]).toString().getBytes());
                                    fos.write("\r\n".getBytes());
                                    chybaImport = true;
                                }
                            } catch (NumberFormatException e) {
                                fos.write(new StringBuffer(typ.getDotaz()).append("\r\n").append(" id ").append(getResources().getString(R.string.must_be_greater_than_0)).append(" - ").append(hodnoty[i]).toString().getBytes());
                                fos.write("\r\n".getBytes());
                                chybaImport = true;
                            }
                        }
                    }
                } else if (tabulka.compareTo("table_assessment") == 0) {
                    String sloupce[] = typ.getSloupce();
                    String hodnoty[] = typ.getHodnoty();
                    for (int i = 0; i < sloupce.length; i++) {
                        if ((sloupce[i].compareTo("id_class") == 0) || (sloupce[i].compareTo("1") == 0)) { // id_class
                            try {
                                // checks the order of the id_class column
                                if (!Utility.kontrolaPoradi(Integer.parseInt(hodnoty[i]))) {
                                    fos.write(new StringBuffer(typ.getDotaz()).append("\r\n").append(" id_class ").append(getResources().getString(R.string.must_be_greater_than_0)).append(" - ").append(hodnoty[i]).toString().getBytes());
                                    fos.write("\r\n".getBytes());
                                    chybaImport = true;
                                }
                            } catch (NumberFormatException e) {
                                fos.write(new StringBuffer(typ.getDotaz()).append("\r\n").append(" id_class ").append(getResources().getString(R.string.must_be_greater_than_0)).append(" - ").append(hodnoty[i]).toString().getBytes());
                                fos.write("\r\n".getBytes());
                                chybaImport = true;
                            }
                        } else if ((sloupce[i].compareTo("id") == 0) || (sloupce[i].compareTo("2") == 0)) { // id
                            try {
                                // checks the order of the id column
                                if (!Utility.kontrolaPoradi(Integer.parseInt(hodnoty[i]))) {
                                    fos.write(new StringBuffer(typ.getDotaz()).append("\r\n").append(" id ").append(getResources().getString(R.string.must_be_greater_than_0)).append(" - ").append(hodnoty[i]).toString().getBytes());
                                    fos.write("\r\n".getBytes());
                                    chybaImport = true;
                                }
                            } catch (NumberFormatException e) {
                                fos.write(new StringBuffer(typ.getDotaz()).append("\r\n").append(" id ").append(getResources().getString(R.string.must_be_greater_than_0)).append(" - ").append(hodnoty[i]).toString().getBytes());
                                fos.write("\r\n".getBytes());
                                chybaImport = true;
                            }
                        } else if ((sloupce[i].compareTo("id_order") == 0) || (sloupce[i].compareTo("3") == 0)) { // id_order
                            try {
                                // checks the order of the id_order column
                                if (!Utility.kontrolaPoradi(Integer.parseInt(hodnoty[i]))) {
                                    fos.write(new StringBuffer(typ.getDotaz()).append("\r\n").append(" id_order ").append(getResources().getString(R.string.must_be_greater_than_0)).append(" - ").append(hodnoty[i]).toString().getBytes());
                                    fos.write("\r\n".getBytes());
                                    chybaImport = true;
                                }
                            } catch (NumberFormatException e) {
                                fos.write(new StringBuffer(typ.getDotaz()).append("\r\n").append(" id_order ").append(getResources().getString(R.string.must_be_greater_than_0)).append(" - ").append(hodnoty[i]).toString().getBytes());
                                fos.write("\r\n".getBytes());
                                chybaImport = true;
                            }
                        } else if ((sloupce[i].compareTo("datetime") == 0) || (sloupce[i].compareTo("4") == 0)) { // datetime
                            try {
                                // kontrolaDatumu alone decides the date format; a
                                // NumberFormatException it throws is logged the same way.
                                if (!Utility.kontrolaDatumu(hodnoty[i])) {
                                    fos.write(new StringBuffer(typ.getDotaz()).append("\r\n").append(getResources().getString(R.string.date_is_not_formatted_correctly)).append(" - ").append(hodnoty[i]).toString().getBytes());
                                    fos.write("\r\n".getBytes());
                                    chybaImport = true;
                                }
                            } catch (NumberFormatException e) {
                                fos.write(new StringBuffer(typ.getDotaz()).append("\r\n").append(getResources().getString(R.string.date_is_not_formatted_correctly)).append(" - ").append(hodnoty[i]).toString().getBytes());
                                fos.write("\r\n".getBytes());
                                chybaImport = true;
                            }
                        } else if ((sloupce[i].compareTo("id_grade_g") == 0) || (sloupce[i].compareTo("5") == 0)) { // id_grade_g
                            try {
                                // A non-numeric value goes to the catch below.
                                id_grade_g = Integer.parseInt(hodnoty[i]);
                                // checks that id_grade_g is positive
                                if (!Utility.kontrolaKladne(id_grade_g)) {
                                    fos.write(new StringBuffer(typ.getDotaz()).append("\r\n").append(" id_grade_g ").append(getResources().getString(R.string.must_be_a_positive_number)).append(" - ").append(hodnoty[i]).toString().getBytes());
                                    fos.write("\r\n".getBytes());
                                    chybaImport = true;
                                }
                            } catch (NumberFormatException e) {
                                fos.write(new StringBuffer(typ.getDotaz()).append("\r\n").append(" id_grade_g ").append(getResources().getString(R.string.must_be_a_positive_number)).append(" - ").append(hodnoty[i]).toString().getBytes());
                                fos.write("\r\n".getBytes());
                                chybaImport = true;
                            }
                        } else if ((sloupce[i].compareTo("id_grade_w") == 0) || (sloupce[i].compareTo("6") == 0)) { // id_grade_w
                            try {
                                id_grade_w = Integer.parseInt(hodnoty[i]);
                                // checks that id_grade_w is positive
                                if (!Utility.kontrolaKladne(id_grade_w)) {
                                    fos.write(new StringBuffer(typ.getDotaz()).append("\r\n").append(" id_grade_w ").append(getResources().getString(R.string.must_be_a_positive_number)).append(" - ").append(hodnoty[i]).toString().getBytes());
                                    fos.write("\r\n".getBytes());
                                    chybaImport = true;
                                }
                            } catch (NumberFormatException e) {
                                fos.write(new StringBuffer(typ.getDotaz()).append("\r\n").append(" id_grade_w ").append(getResources().getString(R.string.must_be_a_positive_number)).append(" - ").append(hodnoty[i]).toString().getBytes());
                                fos.write("\r\n".getBytes());
                                chybaImport = true;
                            }
                        }
                    }
                } else {
                    // An unknown table is logged by name and counts as a problem.
                    fos.write(new StringBuffer(typ.getDotaz()).append("\r\n").append(getResources().getString(R.string.incorrect_table_name)).append(" - ").append(tabulka).toString().getBytes());
                    fos.write("\r\n".getBytes());
                    chybaImport = true;
                }
                return chybaImport;
            } catch (IOException e) {
                // A log write failure sets CHYBA to error_writing_to_file and returns false, the
                // same value a valid statement gets.
                CHYBA = getResources().getString(R.string.error_writing_to_file);
                chybaImport = false;
                return chybaImport;
            }
        }

		/**
		 * importSQL_akce is the second pass over the same SQL file. Each INSERT goes to
		 * sqlInsertAkce, which inserts it or logs a collision, and other statements are skipped
		 * with no log entry. After reading, it sets the result intent with sql and resets the
		 * selection, even when rows were logged.
		 */
		private boolean importSQL_akce() {
			boolean chyba_kolize = false;
			File sdDir = new File(GlobalniData.CESTA_SCHOOL);
			// If the directory is missing or not writable, nothing is imported and the method
			// fails with error_writing_to_file.
			if (sdDir.exists() && sdDir.canWrite()) {
				StringBuffer soubor_log_cesta = new StringBuffer(GlobalniData.CESTA_SCHOOL).append("/").append("log.txt");
				String log_soubor = soubor_log_cesta.toString();

				File file = new File(log_soubor);
				try {
					// An IOException from createNewFile stops the step before anything is
					// inserted.
					file.createNewFile();
				} catch (IOException e) {
					CHYBA = getResources().getString(R.string.error_creating_file);
					return false;
				}
				// The log must exist and be writable before the SQL file is opened.
				if (file.exists() && file.canWrite()) {
					File fileSoubor = new File(SOUBOR);
					FileInputStream fis = null;
					try {
						FileOutputStream fos = new FileOutputStream(file);
						// The log again starts with the path and file_contains_errors, replacing
						// the check's log.
						fos.write(SOUBOR.getBytes());
						fos.write("\r\n".getBytes());
						fos.write(getResources().getString(R.string.file_contains_errors).getBytes());
						fos.write("\r\n".getBytes());
						try {
							fis = new FileInputStream(fileSoubor);
							// The same whole-file read as in importSQL, so both passes see the
							// same text.
							byte[] reader = new byte[fis.available()];
							while (reader.length > 0 && fis.read(reader) != -1) {
							}

							// Dotazy pro databazi
							String dotazy = new String(reader);

							// Zobrazit burbrajici hlasku
							publishProgress(fileSoubor.getName() + " - " + getResources().getString(R.string.import0));
							// Progress dialog
							dialog.setProgress(0);
							// Odstrani komentare
							dotazy = A_SubMenuUtility.odstranitKomentare(dotazy);
							// Odstrani radky obsahujici pouze komentar
							dotazy = dotazy.replaceAll("(?:--" + " .*)", "");
							// Delka textu soubor pro progress dialog
							dialog.setMax(dotazy.length());

							String cely_dotaz = "";
							A_SubMenuDotazSQL dotazsql = new A_SubMenuDotazSQL();
							int pozice;
							// The same splitting as in importSQL, so this pass handles the same
							// statements the check saw.
							while ((pozice = dotazy.indexOf(";")) > -1) {
								String dotaz = dotazy.substring(0, pozice + 1);
								// Odstranit nove radky v dotazu
								dotaz = dotaz.replaceAll("(\\r|\\n)", " ").trim();

								cely_dotaz = new StringBuilder().append(cely_dotaz).append(" ").append(dotaz).toString().trim();
								if (cely_dotaz.substring(cely_dotaz.length() - 1).compareTo(";") == 0) {
									if ((A_SubMenuUtility.pocetZnaku("'", cely_dotaz) % 2) == 0) {
										Object typ = dotazsql.getType(cely_dotaz);
										if (typ instanceof A_SubMenuDotazSQL.insertSQL) {
											// A logged row does not stop the loop; later
											// statements are still inserted.
											if (sqlInsertAkce(fos, (A_SubMenuDotazSQL.insertSQL) typ)) chyba_kolize = true;
										}
										cely_dotaz = "";
									}
								}

								dotazy = dotazy.substring(pozice + 1);
								// Progress again counts characters of the cleaned text.
								dialog.incrementProgressBy(pozice + 1);
							}
							cely_dotaz = new StringBuilder().append(cely_dotaz).append(" ").append(dotazy.substring(0)).toString();
							// Odstranit nove radky v dotazu
							cely_dotaz = cely_dotaz.replaceAll("(\\r|\\n)", " ").trim();

							// The remainder after the last ';' is handled like the final statement
							// in importSQL.
							Object typ = dotazsql.getType(cely_dotaz);
							if (typ instanceof A_SubMenuDotazSQL.insertSQL) {
								if (sqlInsertAkce(fos, (A_SubMenuDotazSQL.insertSQL) typ)) chyba_kolize = true;
							}
							// Progress dialog
							dialog.setProgress(dialog.getMax());

						} catch (IOException e) {
							CHYBA = getResources().getString(R.string.error_in_file) + " " + SOUBOR;
							return false;
						} finally {
							if (fis != null) {
								try {
									fis.close();
								} catch (IOException e) { }
							}
						}
					} catch (IOException e) {
						CHYBA = getResources().getString(R.string.error_in_file) + " " + SOUBOR;
						return false;
					}
				} else {
					CHYBA = getResources().getString(R.string.error_writing_to_file);
					return false;
				}

			} else {
				CHYBA = getResources().getString(R.string.error_writing_to_file);
				return false;
			}

			//Vrati (int) hodnoty
			Intent intent = new Intent();
			// Reached only after the file was read; the result intent is set before collisions are
			// reported.
			intent.putExtra(A_SubMenu.SUB_MENU_POZICE, sql);
			setResult(RESULT_OK, intent);
			// No assessment stays selected after the insert.
			GlobalniData.VYBRANE_ZNAMKOVANI = 0;

			if (chyba_kolize == true) {
				CHYBA = "kolize";
				return false;
			}

			return true;
		}
		
		/**
		 * sqlInsertAkce inserts one parsed INSERT when it does not clash and returns true when it
		 * logged a problem. Values are read by column name or 1-based position and parsed without
		 * try. Every number parsed here was checked by sqlInsert during IMPORT_SQL, and this step
		 * runs only after that check passed.
		 */
		private boolean sqlInsertAkce(FileOutputStream fos, A_SubMenuDotazSQL.insertSQL typ) {
			// -1 marks an id_class or id that the statement did not give; such a statement is
			// logged as incorrect_SQL_statement.
			int id_class = -1;
			int id = -1;
			int id_order = 0;
			int id_grade_g = 0;
			int id_grade_w = 0;
			String datetime = "";
			String name = "", surname = "", code = "", note = "";
			int id_grades = 0;
			int id_weight = 0;
			String title1 = "", title2 = "", title3 = "", year = "";
			String image = "";
			int colorbg = 0;
			int colorfg = 0;
			String tabulka = typ.getTableName();
			boolean chyba_kolize = false;
			
			//Insert: classses
			if (tabulka.compareTo("classes") == 0) {
				String[] sloupce = typ.getSloupce();
				String[] hodnoty = typ.getHodnoty();
				for (int i = 0; i < sloupce.length; i++) {
					if (sloupce[i].compareTo("id_class") == 0 || sloupce[i].compareTo("1") == 0) {
						id_class = Integer.parseInt(hodnoty[i]);
					} else if (sloupce[i].compareTo("title1") == 0 || sloupce[i].compareTo("2") == 0) {
						title1 = hodnoty[i];
					} else if (sloupce[i].compareTo("title2") == 0 || sloupce[i].compareTo("3") == 0) {
						title2 = hodnoty[i];
					} else if (sloupce[i].compareTo("title3") == 0 || sloupce[i].compareTo("4") == 0) {
						title3 = hodnoty[i];
					} else if (sloupce[i].compareTo("year") == 0 || sloupce[i].compareTo("5") == 0) {
						year = hodnoty[i];
					} else if (sloupce[i].compareTo("colorbg") == 0 || sloupce[i].compareTo("6") == 0) {
						// The (int) cast keeps the low 32 bits of the parsed long, so 4294901760
						// becomes -65536.
						colorbg = (int) Long.parseLong(UtilityBarvy.barvaZHTML(hodnoty[i]));
					} else if (sloupce[i].compareTo("colorfg") == 0 || sloupce[i].compareTo("7") == 0) {
						colorfg = Integer.parseInt(hodnoty[i]);
					} else if (sloupce[i].compareTo("image") == 0 || sloupce[i].compareTo("8") == 0) {
						image = hodnoty[i];
					} else if (sloupce[i].compareTo("id_grades") == 0 || sloupce[i].compareTo("9") == 0) {
						id_grades = Integer.parseInt(hodnoty[i]);
					} else if (sloupce[i].compareTo("id_weight") == 0 || sloupce[i].compareTo("10") == 0) {
						id_weight = Integer.parseInt(hodnoty[i]);
					} else if (sloupce[i].compareTo("code") == 0 || sloupce[i].compareTo("11") == 0) {
						code = hodnoty[i];
					}
				}

				mDbHelper.open();

				if (id_class != -1) {
					// An id_class already in the database is a collision, and the existing
					// assessment is not changed.
					if (mDbHelper.existujeZnamkovani(id_class) == false) {
						mDbHelper.vytvoritTridy(id_class, title1, title2, title3, year,
								colorbg, colorfg, image, id_grades, id_weight, code);
					} else {
						// Zapise chybu kolize
						chyba_kolize = true;
						try {
							// The log entry is the statement and a colon, then
							// interferes_with_previous_row with the id_class.
							String s = new StringBuffer(typ.getDotaz()).append(":\r\n").toString();
							fos.write(s.getBytes());
							fos.write(new StringBuffer(getResources().getString(R.string.interferes_with_previous_row)).append("\r\n")
								.append("id_class=").append(String.valueOf(id_class)).append(", ").append("\r\n").toString().getBytes());
						} catch (IOException e) {
							CHYBA = getResources().getString(R.string.error_writing_to_file);
							return false;
						}
					}
				} else {
					// Zapise chybu kolize
					chyba_kolize = true;
					try {
						fos.write(new StringBuffer(typ.getDotaz()).append(":\r\n").toString().getBytes());
						fos.write(new StringBuffer(getResources().getString(R.string.incorrect_SQL_statement)).append("\r\n")
								.append("id_class=").append(String.valueOf(id_class)).append(", ").append("\r\n").toString().getBytes());
					} catch (IOException e) {
						CHYBA = getResources().getString(R.string.error_writing_to_file);
						return false;
					}
				}
				
				mDbHelper.close();
	
				//Insert: class_assessment
			} else if (tabulka.compareTo("class_assessment") == 0) {
				String[] sloupce = typ.getSloupce();
				String[] hodnoty = typ.getHodnoty();
				for (int i = 0; i < sloupce.length; i++) {
					if (sloupce[i].compareTo("id_class") == 0 || sloupce[i].compareTo("1") == 0) {
						id_class = Integer.parseInt(hodnoty[i]);
					} else if (sloupce[i].compareTo("id") == 0 || sloupce[i].compareTo("2") == 0) {
						id = Integer.parseInt(hodnoty[i]);
					} else if (sloupce[i].compareTo("surname") == 0 || sloupce[i].compareTo("3") == 0) {
						surname = hodnoty[i];
					} else if (sloupce[i].compareTo("name") == 0 || sloupce[i].compareTo("4") == 0) {
						name = hodnoty[i];
					} else if (sloupce[i].compareTo("code") == 0 || sloupce[i].compareTo("5") == 0) {
						code = hodnoty[i];
					} else if (sloupce[i].compareTo("note") == 0 || sloupce[i].compareTo("6") == 0) {
						note = hodnoty[i];
					}
				}

				mDbHelper.open();
				
				if (id_class != -1 && id != -1) {
				
					Cursor cursorBunka = mDbHelper.dejZaka(id_class, id);
					// existujeZnamkovani is read only for the collision message; a new student is
					// inserted whether or not it returned true.
					boolean znamkovani_existuje = mDbHelper.existujeZnamkovani(id_class);
					
					int pocet = cursorBunka.getCount();
					// A student already at (id_class, id) is a collision and is not overwritten.
					if (pocet > 0) {
						try {
							fos.write(new StringBuffer(typ.getDotaz()).append(":\r\n").toString().getBytes());
							if (znamkovani_existuje == false) {
								fos.write(new StringBuffer(getResources().getString(R.string.Assessment_does_not_exist)).append(" ").append("id_class=")
									.append(String.valueOf(id)).append(", ").append("\r\n").toString().getBytes());
							}
							chyba_kolize = true;
							fos.write(getResources().getString(R.string.row).getBytes());	
							fos.write(": \r\n".getBytes());
							String s = "";
							if (pocet > 1) {
								s = getResources().getString(R.string.interferes_with_previous_rows);
							} else {
								s = getResources().getString(R.string.interferes_with_previous_row);
							}
							fos.write(s.getBytes());
							fos.write("\r\n\r\n".getBytes());
						} catch (IOException e) {
							CHYBA = getResources().getString(R.string.error_writing_to_file);
							return false;
						}
						
						
					} else {
						// Pokud neexistuje, vlozi rovnou
						mDbHelper.vlozZaka(id_class, id, surname, name, code, note);

					}
					 
					cursorBunka.close();
				
				} else {
					// Zapise chybu kolize
					chyba_kolize = true;
					try {
						fos.write(new StringBuffer(typ.getDotaz()).append(":\r\n").toString().getBytes());
						fos.write(new StringBuffer(getResources().getString(R.string.incorrect_SQL_statement)).append("\r\n")
							.append("id_class=").append(String.valueOf(id_class)).append(", ").append("\r\n").toString().getBytes());
					} catch (IOException e) {
						CHYBA = getResources().getString(R.string.error_writing_to_file);
						return false;
					}
				}

				mDbHelper.close();

				//Insert: table_assessment
			} else if (tabulka.compareTo("table_assessment") == 0) {
				String[] sloupce = typ.getSloupce();
				String[] hodnoty = typ.getHodnoty();
				for (int i = 0; i < sloupce.length; i++) {
					if (sloupce[i].compareTo("id_class") == 0 || sloupce[i].compareTo("1") == 0) {
						id_class = Integer.parseInt(hodnoty[i]);
					} else if (sloupce[i].compareTo("id") == 0 || sloupce[i].compareTo("2") == 0) {
						id = Integer.parseInt(hodnoty[i]);
					} else if (sloupce[i].compareTo("id_order") == 0 || sloupce[i].compareTo("3") == 0) {
						id_order = Integer.parseInt(hodnoty[i]);
					} else if (sloupce[i].compareTo("datetime") == 0 || sloupce[i].compareTo("4") == 0) {
						datetime = hodnoty[i];
					} else if (sloupce[i].compareTo("id_grade_g") == 0 || sloupce[i].compareTo("5") == 0) {
						id_grade_g = Integer.parseInt(hodnoty[i]);
					} else if (sloupce[i].compareTo("id_grade_w") == 0 || sloupce[i].compareTo("6") == 0) {
						id_grade_w = Integer.parseInt(hodnoty[i]);
					}
				}
				
				mDbHelper.open();
				
				//Pokud SQL dotaz je ok, tak se vlozi
				if (id_class != -1 && id != -1) {
					// For a grade, the student at (id_class, id) must already exist; otherwise
					// missing_student is logged.
					Cursor cursorBunka = mDbHelper.dejZaka(id_class, id);
					int pocet = cursorBunka.getCount();
					cursorBunka.close();
					
					//Kontrola: chybi zak
					if (pocet == 0) {
						// Zapise chybu kolize
						chyba_kolize = true;
						try {
							fos.write(new StringBuffer(typ.getDotaz()).append(":\r\n").toString().getBytes());
							fos.write(getResources().getString(R.string.missing_student).getBytes());
							fos.write("\r\n\r\n".getBytes());
						} catch (IOException e) {
							CHYBA = getResources().getString(R.string.error_writing_to_file);
							return false;
						}
					} else {
	
						// A grade already at (id_class, id, id_order) is a collision, so each
						// order number holds one grade per student.
						Cursor cursorZnamka = mDbHelper.dejZnamkuZaka(id_class, id, id_order);
						int pocetZnamek = cursorZnamka.getCount();
						cursorZnamka.close();
						//Kontrola: existuje znamka
						if (pocetZnamek > 0) {
							//Zapise chybu kolize
							chyba_kolize = true;
							String s = new StringBuffer(typ.getDotaz()).append(":\r\n").toString();
							try {
								fos.write(s.getBytes());
								String hlaska = "";
								if (pocetZnamek > 1) {
									hlaska = getResources().getString(R.string.interferes_with_previous_rows);
								} else {
									hlaska = getResources().getString(R.string.interferes_with_previous_row);
								}
								fos.write(hlaska.getBytes());
								fos.write("\r\n\r\n".getBytes());
							} catch (IOException e) {
								CHYBA = getResources().getString(R.string.error_writing_to_file);
								return false;
							}
						} else {
							//Jinak vlozi
							mDbHelper.vlozitZnamku(id_class, id, id_order, datetime, id_grade_g, id_grade_w);
						}
					}

				} else {
					// Zapise chybu kolize
					chyba_kolize = true;
					try {
						fos.write(new StringBuffer(typ.getDotaz()).append(":\r\n").toString().getBytes());
						fos.write(new StringBuffer(getResources().getString(R.string.incorrect_SQL_statement)).append("\r\n")
								.append("id_class=").append(String.valueOf(id_class)).append(", ").append("\r\n").toString().getBytes());
					} catch (IOException e) {
						CHYBA = getResources().getString(R.string.error_writing_to_file);
						return false;
					}
				}

				mDbHelper.close();

			}
			
			// true means this statement was logged, not that the whole import failed.
			return chyba_kolize;
		}

		/*****************************************************************************
		 ***  XLS import data with dialog and log file  ****************************** 
		 *****************************************************************************/

		/** Zkontroluje hlavní xls soubor, chyby zapíše do logu a spustí import dalších souborů.
		 * @return false při chybě (popis je v CHYBA), jinak true */
		private boolean importXLS_ALL_HLAVNI() {

			// Kontrola, jestli je vytvořena logovací složka
			File f = new File(GlobalniData.CESTA_SCHOOL);
			if (f.exists() && f.canWrite()) {
			} else {
				// When the log folder is missing or not writable, no row is checked and no related
				// file is imported.
				CHYBA = getResources().getString(R.string.error_writing_to_file);
				return false;
			}

			String log_soubor = new StringBuffer(GlobalniData.CESTA_SCHOOL).append("/log.txt").toString();

			File fs = new File(log_soubor); // souboru file

			try {
				// createNewFile makes sure the log exists; the stream below empties it for this
				// run.
				fs.createNewFile();
			} catch (IOException ex) {
				CHYBA = getResources().getString(R.string.error_creating_file);
				return false;
			}

			if (fs.exists() && fs.canWrite()) {
				boolean chybaImport = false;
				publishProgress(new StringBuffer(Utility.nazevSouboru(SOUBOR_HLAVNI)).append(" - ")
						.append(getResources().getString(R.string.file_control)).toString());
				// Progress counts sheet rows, one step per row, headers included.
				dialog.setProgress(0);
				FileOutputStream fos = null;

				try {

					fos = new FileOutputStream(fs);

					try {
						WorkbookSettings ws = new WorkbookSettings();
						ws.setLocale(GlobalniData.locale);
						if (GlobalniData.locale.getCountry().compareToIgnoreCase("CZ") == 0 || GlobalniData.locale.getCountry().compareToIgnoreCase("SK") == 0) {
							ws.setEncoding("Cp1250");
						}

						// Only the main workbook in SOUBOR_HLAVNI is read here; its first sheet
						// lists one assessment per row.
						Workbook workbook = Workbook.getWorkbook(new File(SOUBOR_HLAVNI), ws);
						Sheet sheet = workbook.getSheet(0);
						dialog.setMax(sheet.getRows());

						// These keep the last parsed values. A cell that fails to parse is logged
						// and leaves the previous row's value for the range checks below.
						int id_class = 0;
						int color_fg = 0x00;
						int id_grades = 0;
						int id_weight = 0;

						// Zápis do logu, o jaký soubor se jedná
						fos.write(SOUBOR_HLAVNI.getBytes());
						fos.write("\r\n".getBytes());
						fos.write(getResources().getString(R.string.file_contains_errors).getBytes());
						fos.write("\r\n".getBytes());

						// Columns A to K (0 to 10) of each row are read. A row whose column A says
						// "id_class", in any case, is a header and only moves the bar.
						for ( int cislo_radku = 0; cislo_radku < sheet.getRows(); cislo_radku++ ) {
							boolean preskocit = false;

							// Přeskoč řádek, pokud je tato první položka řetězec 'id_class'
							if (sheet.getCell(0, cislo_radku).getContents().toLowerCase().compareTo("id_class") == 0) {
								preskocit = true;
							}

							if (!preskocit) {
								// A row's cells follow only its own errors; the result keeps those of
								// earlier rows.
								boolean chybaPredchozi = chybaImport;
								chybaImport = false;

								try {
									id_class = Integer.parseInt(sheet.getCell(0, cislo_radku).getContents());
								} catch (NumberFormatException ex) {
									fos.write(new StringBuffer(String.valueOf(cislo_radku)).append(". ")
											.append(getResources().getString(R.string.row)).append(" id_class ")
											.append(getResources().getString(R.string.must_be_greater_than_0)).toString().getBytes());
									fos.write("\r\n".getBytes());
									chybaImport = true;
								}
								try {
									// The background colour must parse as a long after barvaZHTML;
									// the value is not kept.
									Long.parseLong(UtilityBarvy.barvaZHTML(sheet.getCell(5, cislo_radku).getContents()));
								} catch (NumberFormatException ex) {
									fos.write(new StringBuffer(String.valueOf(cislo_radku + 1)).append(". ")
											.append(getResources().getString(R.string.row)).append(" ")
											.append(getResources().getString(R.string.malformed_background_color)).toString().getBytes());
									fos.write("\r\n".getBytes());
									chybaImport = true;
								}
								try {
									color_fg = Integer.parseInt(sheet.getCell(6, cislo_radku).getContents());
								} catch (NumberFormatException ex) {
									fos.write(new StringBuffer(String.valueOf(cislo_radku + 1)).append(". ")
											.append(getResources().getString(R.string.row)).append(" ")
											.append(getResources().getString(R.string.malformed_foreground_color)).toString().getBytes());
									fos.write("\r\n".getBytes());
									chybaImport = true;
								}
								try {
									id_grades = Integer.parseInt(sheet.getCell(8, cislo_radku).getContents());
								} catch (NumberFormatException ex) {
									fos.write(new StringBuffer(String.valueOf(cislo_radku)).append(". ")
											.append(getResources().getString(R.string.row)).append(" id_grades ")
											.append(getResources().getString(R.string.must_be_a_positive_number)).toString().getBytes());
									fos.write("\r\n".getBytes());
									chybaImport = true;
								}
								try {
									id_weight = Integer.parseInt(sheet.getCell(9, cislo_radku).getContents());
								} catch (NumberFormatException ex) {
									fos.write(new StringBuffer(String.valueOf(cislo_radku)).append(". ")
											.append(getResources().getString(R.string.row)).append(" id_weight ")
											.append(getResources().getString(R.string.must_be_a_positive_number)).toString().getBytes());
									fos.write("\r\n".getBytes());
									chybaImport = true;
								}

								// Range checks follow the parse checks: id_class by
								// kontrolaPoradi, the foreground colour by kontrolaBarvy, and
								// id_grades and id_weight by kontrolaKladne.
								if (!Utility.kontrolaPoradi(id_class)) {
									fos.write(new StringBuffer(String.valueOf(cislo_radku)).append(". ")
											.append(getResources().getString(R.string.row)).append(" id_class ")
											.append(getResources().getString(R.string.must_be_greater_than_0)).toString().getBytes());
									fos.write("\r\n".getBytes());
									chybaImport = true;
								}
								if (!UtilityBarvy.kontrolaBarvy(color_fg)) {
									fos.write(new StringBuffer(String.valueOf(cislo_radku)).append(". ")
											.append(getResources().getString(R.string.row)).append(" ")
											.append(getResources().getString(R.string.malformed_foreground_color)).toString().getBytes());
									fos.write("\r\n".getBytes());
									chybaImport = true;
								}
								if (!Utility.kontrolaKladne(id_grades)) {
									fos.write(new StringBuffer(String.valueOf(cislo_radku)).append(". ")
											.append(getResources().getString(R.string.row)).append(" id_grades ")
											.append(getResources().getString(R.string.must_be_a_positive_number)).toString().getBytes());
									fos.write("\r\n".getBytes());
									chybaImport = true;
								}
								if (!Utility.kontrolaKladne(id_weight)) {
									fos.write(new StringBuffer(String.valueOf(cislo_radku)).append(". ")
											.append(getResources().getString(R.string.row)).append(" id_weight ")
											.append(getResources().getString(R.string.must_be_a_positive_number)).toString().getBytes());
									fos.write("\r\n".getBytes());
									chybaImport = true;
								}
								// A faulty row is also copied whole to the log, each of its 11
								// cells followed by "; ".
								if (chybaImport) {
									String cely_radek = "";
									for ( int i = 0; i < 11; i++ ) {
										cely_radek += new StringBuilder().append(sheet.getCell(i, cislo_radku).getContents()).append("; ").toString();
									}
									fos.write(cely_radek.getBytes());
									fos.write("\r\n\r\n".getBytes());
								}
								chybaImport = chybaImport || chybaPredchozi;
								dialog.incrementProgressBy(1);

							} else { // IDCLASS
								dialog.incrementProgressBy(1);
							}
						}

						// The workbook is closed after the last row.
						workbook.close();

					} catch (IOException ex) {
						CHYBA = getResources().getString(R.string.error_in_file) + " " + SOUBOR_HLAVNI;
						return false;
					} catch (BiffException ex) {
						CHYBA = getResources().getString(R.string.error_reading_file) + " " + SOUBOR_HLAVNI;
						return false;
					}

				} catch (FileNotFoundException ex) {
					// The outer FileNotFoundException comes from opening the log stream, because
					// the inner catch takes every IOException from the workbook.
					CHYBA = getResources().getString(R.string.file_not_found) + " " + SOUBOR_HLAVNI;
					return false;
				} finally {
					if (fos != null) {
						try {
							fos.flush();
							fos.close();
						} catch (IOException ex) {
						}
					}
				}

				// Related files are checked only after the main file passed every check. The first
				// one that fails ends the check, with its own CHYBA and log.
				if (!chybaImport) {
					for ( String vybrany_soubor : dejSeznamSouboru(SOUBOR_HLAVNI) ) {
						// importXLS_1 with false opens log.txt again, so the log then holds the
						// last related file checked.
						if (!importXLS_1( vybrany_soubor, false)) return false;
					}
				}

				// Errors in the main file end as "kolize" without checking the related files.
				if (chybaImport) {
					CHYBA = "kolize";
					return false;
				}

				// spustitDialog makes onPostExecute ask before anything is deleted.
				spustitDialog = true;
				return true;

			} else {
				CHYBA = getResources().getString(R.string.error_writing_to_file);
				return false;
			}

		}

		/** Vrátí názvy souborů ze stejné složky se stejnou příponou a stejným pořadím.
		 * Soubor z parametru mezi nimi není.
		 */
		private Set<String> dejSeznamSouboru(String nazevscestou) {
			// The set holds bare file names; callers put the folder in front again.
			Set<String> vybrane_soubory = new HashSet<String>();
			String nazev= nazevscestou.substring(nazevscestou.lastIndexOf("/")+1);
			String cesta= nazevscestou.substring(0,nazevscestou.lastIndexOf("/")+1);
			// pripona is the text after the last '.', so related files must share the main file's
			// extension.
			String pripona= nazev.substring(nazev.lastIndexOf(".")+1);
			String poradi ="";
			if ( nazev.contains("_")) {
				// The sequence is taken as in importXLS2, so "Assessment3.xls" gives "3".
				poradi= nazev.substring(GlobalniData.NAZEV_ASSESSMENT.length(), nazev.indexOf("_"));
			} else {
				poradi= nazev.substring(GlobalniData.NAZEV_ASSESSMENT.length(), nazev.lastIndexOf("."));
			}

			try {
				File f = new File(cesta);

				// Hidden files are left out here, and folders in the loop below.
				FileFilter fileFilter = new FileFilter() {
					public boolean accept(File file) {
						if (file.isHidden())
							return false;
						else
							return true;
					}
				};
				File[] soubory;
				// listFiles returns null when cesta is not a readable folder. The loop then throws
				// NullPointerException, which is caught below, and the set stays empty.
				soubory = f.listFiles(fileFilter);
				for (int i=0;i<soubory.length;i++) {
					// A file qualifies when priponaPozadovana accepts its extension, it is not the
					// main file, and after a prefix as long as NAZEV_ASSESSMENT its name has '_'
					// right after the sequence. With sequence "3", "Assessment3_7A.xls" matches,
					// while "Assessment33_7A.xls" and "Assessment3.xls" do not.
					if (!soubory[i].isDirectory() && Utility.priponaPozadovana(soubory[i].toString().substring(cesta.length()), pripona )) {
						if ( soubory[i].toString().compareTo(nazevscestou) != 0 ) {
							String zbytek = soubory[i].toString().substring(cesta.length());
							if ( zbytek.length() >= GlobalniData.NAZEV_ASSESSMENT.length() ) {
								zbytek = zbytek.substring(GlobalniData.NAZEV_ASSESSMENT.length());
								if ( zbytek.contains("_") && zbytek.substring(0,zbytek.indexOf("_")).compareTo(poradi)==0 )
									vybrane_soubory.add(soubory[i].toString().substring(cesta.length()));
							}
						}
					}
				}

			} catch (NullPointerException ex) {}

			return vybrane_soubory;
		}

		/** Importuje hlavní soubor a všechny k němu patřící soubory.
		 * @return true pokud se import povedl, jinak false (CHYBA je pak "kolize")
		 */
		private boolean importXLS_vsechny_projit_akce( ) {
			// chyba here holds success: it is true when the main file was written without
			// collisions. Every related file is still written after a failed main file, and any
			// failure ends as "kolize", replacing that step's CHYBA.
			boolean chyba = importXLS_ALL_HLAVNI_akce();

			// SOUBOR_HLAVNI was set in importXLS2 before the first task, and the related files are
			// looked up next to it.
			Set<String> vybrane_soubory = dejSeznamSouboru(SOUBOR_HLAVNI);
			for ( String vybrany_soubor : vybrane_soubory ) {
				if ( !importXLS_1_akce( vybrany_soubor, false)) {
					chyba = false;
				}
			}

			if ( !chyba ) {
				CHYBA = "kolize";
				return false;
			} else {
				return true;
			}
		}

		/**
		 * Metoda pro import tříd ze souboru
		 * <p>
		 * Pokud jsou v souboru třídy s identifikátorem shodným
		 * s některou z těch, co jsou již v databázi, zapíše je do logu
		 * a nevloží je.
		 * <p>
		 * 
		 * @return true - úspěch, false - chyba při importu
		 * V případě, že nelze logovací soubor vytvořit nebo do něj zapisovat,
		 * vrací výsledek false.
		 */
		private boolean importXLS_ALL_HLAVNI_akce() {
			Boolean chyba_kolize = false;
			String log_soubor = (new StringBuffer(GlobalniData.CESTA_SCHOOL)).append("/log.txt").toString();
			File file= new File(log_soubor);
			try {
				file.createNewFile();
			} catch (IOException e) {
				CHYBA=getResources().getString(R.string.error_creating_file);
				return false;
			}
			// The log must exist and be writable; otherwise nothing is written to the database.
			if ((file.exists() == false) || (!file.canWrite())) {
				CHYBA=getResources().getString(R.string.error_writing_to_file);
				return false;				
			} else {		
				publishProgress((Utility.nazevSouboru(SOUBOR_HLAVNI)) + " - " + getResources().getString(R.string.import0));
				dialog.setProgress(0);
				FileOutputStream outputStream = null;
				try {
					outputStream = new FileOutputStream(file);
					try {
						WorkbookSettings ws = new WorkbookSettings();
						//Pro CZ a SK locale se nastavi kodovani Cp1250, aby fungovala diakritika
						ws.setLocale(GlobalniData.locale);
						if (GlobalniData.locale.getCountry().compareToIgnoreCase("CZ")==0 || GlobalniData.locale.getCountry().compareToIgnoreCase("SK")==0) {
							ws.setEncoding("Cp1250");
						}	

						// The main workbook is read again, this time to write rows; its first
						// sheet gives one assessment per row.
						Workbook w =  Workbook.getWorkbook(new File(SOUBOR_HLAVNI), ws);
						Sheet sheet1 = w.getSheet(0);
						dialog.setMax(sheet1.getRows());
						
						//Ulozi se nazev souboru
						outputStream.write(SOUBOR_HLAVNI.getBytes());
						outputStream.write("\r\n".getBytes());
						outputStream.write(getResources().getString(R.string.file_contains_errors).getBytes());
						outputStream.write("\r\n".getBytes());
						
						// The adapter stays open for the whole loop and is closed after the last
						// row.
						mDbHelper.open();			
						for (int cislo_radku=0; cislo_radku < sheet1.getRows(); cislo_radku++) {
							boolean preskocit = false;
							if (sheet1.getCell(0, cislo_radku).getContents().toLowerCase().compareTo("id_class")==0) {
								//Tady je radek s nadpisem sloupcu
								preskocit=true;
							}
							if (!preskocit) {
								// Cells are parsed without try because importXLS_ALL_HLAVNI
								// checked these same columns before this step could run.
								int id_class = Integer.parseInt(sheet1.getCell(0, cislo_radku).getContents());
								String title1 = sheet1.getCell(1, cislo_radku).getContents();
								String title2 = sheet1.getCell(2, cislo_radku).getContents();
								String title3 = sheet1.getCell(3, cislo_radku).getContents();
								String year = sheet1.getCell(4, cislo_radku).getContents();
								// The long from barvaZHTML is narrowed to int, keeping its low 32
								// bits.
								int colorbg = (int) (Long.parseLong(UtilityBarvy.barvaZHTML(sheet1.getCell(5, cislo_radku).getContents())));
								int colorfg = Integer.parseInt(sheet1.getCell(6, cislo_radku).getContents());
								String image = sheet1.getCell(7, cislo_radku).getContents();
								int id_grades = Integer.parseInt(sheet1.getCell(8, cislo_radku).getContents());
								int id_weight= Integer.parseInt(sheet1.getCell(9, cislo_radku).getContents());
								String code = sheet1.getCell(10, cislo_radku).getContents();
								//Pridat zaznam jen kdyz neni duplicita
								if (!mDbHelper.existujeZnamkovani(id_class)) {
									mDbHelper.vytvoritTridy(id_class, title1, title2, title3, year, colorbg, colorfg, image, id_grades, id_weight, code);
								}
								else {
									//zaloguj konflikt
									chyba_kolize = true;
									outputStream.write((new StringBuffer(String.valueOf(cislo_radku+1))).append(" ").append(getResources().getString(R.string.row)).append(":\r\n").toString().getBytes());
									String cely_radek="";
									for(int i=0; i<11; i++) {
										cely_radek = cely_radek + sheet1.getCell(i, cislo_radku).getContents()+"; ";
									}
									outputStream.write(cely_radek.getBytes());
									outputStream.write("\r\n".getBytes());
									outputStream.write((new StringBuffer(getResources().getString(R.string.interferes_with_previous_row)).append(" ").append("id_class=").append(String.valueOf(id_class)).append(", ").append("\r\n").toString()).getBytes());
								}		
								
								dialog.incrementProgressBy(1);
							} else {
								dialog.incrementProgressBy(1);
							}
						}//end for
						mDbHelper.close();	
						w.close();
					} catch (IOException ioe) {
						CHYBA=getResources().getString(R.string.error_in_file)+" "+SOUBOR;
						return false;
					} catch (BiffException ef) {
						CHYBA=getResources().getString(R.string.error_reading_file)+" "+SOUBOR;
						return false;
					}
				} 				     
				catch (FileNotFoundException e) {
					CHYBA=getResources().getString(R.string.file_not_found)+" "+SOUBOR;
					return false;
				} 
				finally {
			          if (outputStream != null) {
			                try {
			                    // Close the stream
			                    outputStream.flush();
			                    outputStream.close();
			                } catch (IOException e) {
			                    // Do nothing.
			                }
			          }
				}
			}
			// Collisions end as "kolize"; the rows that did not collide are already in the
			// database.
			if (chyba_kolize) {
				CHYBA="kolize";
				return false;
			}
			return true;
		}//end importXLS

		
		
		// novy == 0: aktualizace existujícího známkování podle kódu, jinak vytvoření nového
        private boolean importBAK_1(String soubor, int novy) {
    		// importBAK_1 reads the bakalari sheet: the class title from B2, the year from row 2,
    		// and students from rows whose column A begins "//itk". Grades come from the columns
    		// starting at the "//ZNAMKA1" cell, using the //TITULKY, //TYPY, //VAHY and //DATUMY
    		// marker rows. Each problem sets chybaImport, which stops later database writes but
    		// not reading, so the whole sheet is still logged.
    		SharedPreferences  prefs = PreferenceManager.getDefaultSharedPreferences(A_SubMenuImport.this.getApplicationContext());
    		// The backup runs first when the "backup" preference is on, which is its default.
    		if(prefs.getBoolean("backup", true)) {
    			exportZalohaDB();
    		}
    		
    		// s is the workbook path from SOUBOR.
    		String s = SOUBOR;
    		boolean chybaImport = false;
    		FileOutputStream fos = null;
        	int pokrok = 0;
    		
        	//získám data
    		File sdDir = new File(GlobalniData.CESTA_SCHOOL);
    		// Without a writable CESTA_SCHOOL, the step ends with error_writing_to_file.
    		if(sdDir.exists() && sdDir.canWrite()) {
				String log_soubor = new StringBuffer(GlobalniData.CESTA_SCHOOL).append("/log.txt").toString();
				File mujSoubor = new File(log_soubor);
				try {
					mujSoubor.createNewFile();
				} catch (IOException e) {
					CHYBA = getResources().getString(R.string.error_creating_file); 
					return false;
				}
				if(mujSoubor.exists() && mujSoubor.canWrite()) {
	
					// vytáhnout jen relativní cestu
					
					String nazev = Utility.nazevSouboru(s);
					
					publishProgress(new StringBuilder().append(nazev).append(" - ").append(getResources().getString(R.string.import0)).toString());
					dialog.setProgress(0);
					try {
						fos = new FileOutputStream(mujSoubor);
						fos.write(s.getBytes());
						fos.write("\r\n".getBytes());
						
						fos.write(getResources().getString(R.string.file_contains_errors).getBytes());
						fos.write("\r\n".getBytes());
						
						WorkbookSettings ws = new WorkbookSettings();
						ws.setLocale(GlobalniData.locale);
						if(GlobalniData.locale.getCountry().compareToIgnoreCase("CZ") == 0 ||
								GlobalniData.locale.getCountry().compareToIgnoreCase("SK") == 0) {
							ws.setEncoding("Cp1250");
						}
						
						File reading = new File(s);
						Workbook workbook = Workbook.getWorkbook(reading, ws);
						
						Sheet sheet = workbook.getSheet(0);
						
						int pocet_radku = sheet.getRows();
						int pocet_sloupcu = sheet.getColumns();
						
						// Progress counts cells, rows × columns. One row's worth is added now and
						// one after the titles, each student adds 2, and each grade column adds a
						// share per student. The rest is added at the end, and pokrok tracks the
						// running total.
						pokrok = pocet_sloupcu;
						
						dialog.setMax(pocet_radku * pocet_sloupcu);
						dialog.incrementProgressBy(pocet_sloupcu);
						
						// max počet známek
						int max_pocet_znamek = prefs.getInt("number_of_grades", 50);

						// kód známkování
						String kod = sheet.getCell(0, 1).getContents().trim();
						
						// vytvořit známkování
						int id = 0;
						int znamky_id = 0;
						int vahy_id = 0;
						// Update mode takes the id and the grade and weight type ids from columns
						// 0, 5 and 6 of the first assessment with this code.
						if(novy == 0) {
							mDbHelper.open();
							Cursor cursor = mDbHelper.dejKodZnamkovani(kod);
							cursor.moveToFirst();
							id = cursor.getInt(0);
							znamky_id = cursor.getInt(5);
							vahy_id = cursor.getInt(6);
							cursor.close();
							mDbHelper.close();
						} else {
							// Create mode uses the id after the last one and gets znamky_id from
							// zjistiZnamkovani with the "preferenceZnamkovaniBakalari" preference,
							// default 0; vahy_id stays 0.
							int preference = prefs.getInt("preferenceZnamkovaniBakalari", 0);
							mDbHelper.open();
							id = mDbHelper.dejPosledniZnamkovani() + 1;
							znamky_id = mDbHelper.zjistiZnamkovani(preference);
							mDbHelper.close();
						}
						
						//titulky
						String bunka = sheet.getCell(1, 1).getContents();
						String title1 = "";
						String title2 = "";
						String title3 = "";
						String year = "";
						int colorbg = 0;
						String image = "";
						int colorfg = 0;
						int pozice;
						// B2 is split as "title3 - title1.title2", so "MAT - 7.A" gives title3
						// "MAT", title1 "7" and title2 "A". With no " - " after index 1, the whole
						// cell is title1. With no '.' after it, the rest becomes title1 and title3
						// is cleared.
						if(bunka.trim().compareTo("") != 0) {
							pozice = bunka.indexOf(" - ");
							if(pozice > 1) {
								title3 = bunka.substring(0, pozice);
								bunka = bunka.substring(pozice + 3); //3 mezera, pomlčka, mezera
								if(bunka.trim().compareTo("") != 0) {
									pozice = bunka.indexOf(".");
									if(pozice > 0) {
										title1 = bunka.substring(0, pozice);
										title2 = bunka.substring(pozice + 1);
									} else {
										title1 = bunka;
										title3 = "";
									}
								}
							} else {
								title1 = bunka;
							}
						} else {
							// A blank B2 is logged and blocks every database write below.
							fos.write(new StringBuffer("B2 ").append(
									getResources().getString(R.string.missing_name_of_class)).toString().getBytes());
							fos.write("\r\n".getBytes());
							
							chybaImport = true;
						}
						
						// The year is the first non-blank cell in row 2 from column C, stopping
						// before the last three columns.
						for(int i = 2;i < sheet.getColumns() - 3;i++) {
							bunka = sheet.getCell(i, 1).getContents();
							if(bunka.trim().compareTo("") != 0) {
								year = bunka;
								break;
							}
						}
						
						if(year.trim().compareTo("") == 0) {
							fos.write(new StringBuffer("B ").append(
									getResources().getString(R.string.missing_year_in_row)).toString().getBytes());
							fos.write("\r\n".getBytes());
							
							chybaImport = true;
						}
						
						// Colours default to 0 and the image to the fixed drawable name; in update
						// mode aktualizovatTridy receives only the titles and the year.
						colorbg = 0; colorfg = 0;
			
						
						image = "R.drawable.i48_ucitel_1";
							
						if(novy == 1) {
							mDbHelper.open();
							int pocet_znamkovani = mDbHelper.dejPocetZnamkovani();
							mDbHelper.close();
							
							// A new assessment gets a fully saturated, full-value hue, 30 degrees
							// further for each existing assessment. From 12 on, 15 degrees are
							// added, so the second round falls between the first. Three
							// assessments give hue 90; thirteen give (390 + 15) % 360 = 45.
							float[] hsv = new float[3];
							if(pocet_znamkovani == 0) {
								hsv[0] = 0;
								hsv[1] = (float) 1.0;
								hsv[2] = (float) 1.0;
								colorbg = Color.HSVToColor(hsv);
							} else {
								if(pocet_znamkovani < 12) {
									hsv[0] = (pocet_znamkovani * 30) % 360;
								} else {
									hsv[0] = (pocet_znamkovani * 30 + 15) % 360;
								}
								hsv[1] = (float) 1.0;
								hsv[2] = (float) 1.0;
								
								colorbg = Color.HSVToColor(hsv);
							}
							
							colorfg = FormatovaniBarvy.dejCernouBilouBarvuColor(colorbg);
							image = "R.drawable.i48_ucitel_1";
						}
						
						// The assessment is updated or created only when no error was logged so
						// far.
						if(!chybaImport) {
							if(novy == 0) {
								mDbHelper.open();
								mDbHelper.aktualizovatTridy(id, title1, title2, title3, year);
								mDbHelper.close();
							} else {
								// vytvořit třídu
								mDbHelper.open();
								mDbHelper.vytvoritTridy(id, title1, title2, title3, year, colorbg, colorfg, image, znamky_id, vahy_id, kod);
								// automaticky nastavena na nově vytvořenou třídu
								GlobalniData.VYBRANE_ZNAMKOVANI = id;
								mDbHelper.close();
								
							}
						}
						
								
						// One row's worth of progress for the title part.
						pokrok += pocet_sloupcu;
						dialog.incrementProgressBy(pocet_sloupcu);			
						
						//žáci

						TreeMap<String, String> poznamkyZaka = new TreeMap<String, String>();
						// ulozit si poznamky k žákům
						poznamkyZaka.clear();
						// Non-blank student notes are saved by the value in column 3 before
						// students and grades are deleted. They are written back once the students
						// have been re-imported. After a missing name or year nothing is re-imported,
						// so nothing is deleted either.
						if(novy == 0 && !chybaImport) {
							mDbHelper.open();
							Cursor cursor = mDbHelper.dejZaky(id);
							while(cursor.moveToNext()) {
								if(cursor.getString(4).trim().compareTo("") != 0) {
									poznamkyZaka.put(cursor.getString(3),cursor.getString(4));
								}
							}
							cursor.close(); 
							
							// smazat data známek
							mDbHelper.smazZnamky_Data(id);
							mDbHelper.smazatZnamkovaniZaci(id);
							mDbHelper.close();
						}
						
						int radekPrvniZak = -1;		// první žák
						int radekPosledniZak = -1;

						// The first student row is the first of rows 2 to 100 whose column A is
						// longer than five characters and begins "//itk".
						for(int i = 1;i < 100 && i < sheet.getRows();i++) {
							bunka = sheet.getCell(0, i).getContents();
							
							if(bunka.length() > 5) {
								if(bunka.substring(0, 5).compareTo("//itk") == 0) {
									radekPrvniZak = i;
									break;
								}
							}
						}
						
						// With no student row, the loop below does not run and nothing is
						// inserted.
						if(radekPrvniZak == -1) {
							fos.write(getResources().getString(R.string.missing_students).getBytes());
							fos.write("\r\n".getBytes());
							
							chybaImport = true;
						}
						
						// One open adapter covers all student inserts.
						mDbHelper.open();
						String prijmeni = "";
						String jmeno = "";
						// The loop stops at the first blank cell in column A or at the sheet's end,
						// and does not start without a first student. Rows without "//itk" are
						// skipped but still count toward the student number, which comes from the
						// row offset.
						for(int i = radekPrvniZak;i > -1 && i < sheet.getRows() && bunka.trim().compareTo("") != 0;i++) {
							//projíždím řádky
							bunka = sheet.getCell(0, i).getContents();
							
							if(bunka.length() > 5) {
								if(bunka.substring(0, 5).compareTo("//itk") == 0) {
									radekPosledniZak = i;
									
									// Column B splits at its first space, so "Doe Jane Ann" gives
									// surname "Doe" and name "Jane Ann". A space at index 0 or 1
									// does not split the cell. A blank or one-character cell keeps
									// the previous student's names.
									String cele_jmeno = sheet.getCell(1, i).getContents();
									if(cele_jmeno.trim().length() > 1) {
										if(cele_jmeno.indexOf(" ") > 1) {
											pozice = cele_jmeno.indexOf(" ");
											prijmeni = cele_jmeno.substring(0, pozice);
											jmeno = cele_jmeno.substring(pozice + 1);
										} else {
											prijmeni = cele_jmeno;
											jmeno = "";
										}
									}

									//vložit žáka
									if(!chybaImport) {
										// The student number is the row offset plus 1, so the
										// first "//itk" row is student 1, and column A's whole
										// text is passed as the code.
										mDbHelper.vytvoritTridu(id, i - radekPrvniZak + 1, prijmeni, jmeno, bunka, "");
									}
									
									pokrok += 2;
									dialog.incrementProgressBy(2);
								} 
							}
						}
						mDbHelper.close();
						
						// Saved notes are written back by student code once the students exist
						// again, opening the adapter for each note.
						if(novy == 0) {
							Iterator<Map.Entry<String, String>> iterator = poznamkyZaka.entrySet().iterator();
							while(iterator.hasNext()) {
								Map.Entry<String, String> mapEntry = iterator.next();
								String kodZaka = mapEntry.getKey();
								String poznamka = mapEntry.getValue();
								
								mDbHelper.open();
								mDbHelper.dejZakoviPoznamku(id, kodZaka, poznamka);
								mDbHelper.close();
							}						
						}
						
						//najít titulky známek
						int datumy = -1;
						int vahy = -1;
						int typy = -1;
						int titulky = -1;
						
						String bunka1;
						
						// Marker rows are searched for above the first student only, and the last
						// match of each marker wins.
						for(int i = 1;i < radekPrvniZak;i++) {
							bunka1 = sheet.getCell(0, i).getContents();
							if(bunka1.length() > 2) {
								
								if(bunka1.trim().compareTo("//TITULKY") == 0) {
									titulky = i;
								}
								
								if(bunka1.trim().compareTo("//TYPY") == 0) {
									typy = i;
								}
								if(bunka1.trim().compareTo("//VAHY") == 0) {
									vahy = i;
								}
								if(bunka1.trim().compareTo("//DATUMY") == 0) {
									datumy = i;
								}
							}
						}
						//známky
						int prvniZnamka = -1;
						// The first grade column is the first cell of row 1 that reads "//ZNAMKA1"
						// after trimming.
						for(int i = 1;i < sheet.getColumns();i++) {
							bunka1 = sheet.getCell(i, 0).getContents();
							if(bunka1.length() > 8) {
								if(bunka1.trim().compareTo("//ZNAMKA1") == 0) {
									prvniZnamka = i;
									break;
								}
							}
						}
											
			
						//posledni známka
						int posledni_znamka = prvniZnamka;
						// Without the first grade column or any of the marker rows, no grade is
						// read and the sheet is logged as faulty.
						boolean chybiZahlavi = prvniZnamka == -1 || titulky == -1 || typy == -1 || vahy == -1 || datumy == -1;
						if(chybiZahlavi) {
							fos.write(getResources().getString(R.string.error_in_file).getBytes());
							fos.write("\r\n".getBytes());
							
							chybaImport = true;
						}
						// The walk starts at the first grade column, in the //TITULKY row.
						bunka1 = chybiZahlavi ? "" : sheet.getCell(posledni_znamka, titulky).getContents();
						// The walk goes right while the title cell starts with "Z", up to the
						// sheet's last column.
						while(bunka1.length() > 1) {
							bunka1 = posledni_znamka < sheet.getColumns() ? sheet.getCell(posledni_znamka, titulky).getContents() : "";
							if(bunka1.length() > 1) {
								if(bunka1.substring(0, 1).compareTo("Z") == 0) {
									posledni_znamka++;
								} else {
									break;
								}
							}
						}
											
						int pocet_znamek = posledni_znamka - prvniZnamka + 1;
						if(pocet_znamek > max_pocet_znamek) {
							max_pocet_znamek = pocet_znamek;
											
							// The stored preference is only ever raised.
							SharedPreferences.Editor editor = prefs.edit();
							editor.putInt("number_of_grades", max_pocet_znamek);
							editor.commit();
						}
											
						// One running grade number per row, from the first student row to the
						// last.
						int[] cislovani = new int[(radekPosledniZak - radekPrvniZak + 1)];
						for(int i = radekPrvniZak;i <= radekPosledniZak;i++){
							cislovani[i - radekPrvniZak] = 0;
						}			
						
						int vahaPoradi;
						int vahaVaha;
						String vahaLetter;
						String znamkaLetter;
						int znamkaPoradi;
						
						mDbHelper.open();
						// The weights allowed for grade type znamky_id are loaded into parallel
						// arrays: order (column 0), weight (column 1) and letter (column 3).
						Cursor cursor = mDbHelper.dejDruhyZnamkovaniVahy(znamky_id);
						int[] vahyPoradi = new int[cursor.getCount()];
						int[] vahyVahy = new int[cursor.getCount()];
						String[] vahyLetter = new String[cursor.getCount()];
						int k = 0;
						while(cursor.moveToNext()) {
							vahyPoradi[k] = cursor.getInt(0);
							vahyVahy[k] = cursor.getInt(1);
							vahyLetter[k] = cursor.getString(3);
							k++;
						}
						cursor.close();

						// The grades of that type: order (column 0) and trimmed letter (column 1).
						cursor = mDbHelper.dejDruhyZnamkovaniZnamkyID(znamky_id);
						int[] znamkyPoradi = new int[cursor.getCount()];
						String[] znamkyLetter = new String[cursor.getCount()];
						k = 0;
						while(cursor.moveToNext()) {
							znamkyPoradi[k] = cursor.getInt(0);
							znamkyLetter[k] = cursor.getString(1).trim();
							k++;
						}
						cursor.close();

						mDbHelper.close();
						
						Calendar c = Calendar.getInstance();
						// A blank date cell becomes today's day and month as "dd.MM."; setDatum
						// receives it together with year.
						SimpleDateFormat df = new SimpleDateFormat("dd.MM.");
						String dnesni_datum = df.format(c.getTime());			
						
						String datum = "";
						boolean chybaVaha = false;
					
						for(int j = prvniZnamka;j < (posledni_znamka);j++) {
							//načíst hlavičku
							vahaPoradi = -1;
							chybaVaha = false;
							vahaVaha = 0;
							
							datum = sheet.getCell(j, datumy).getContents();
							if(datum.trim().length() == 0) {
								datum = dnesni_datum;
							}
							vahaLetter = sheet.getCell(j, typy).getContents();
							bunka1 = sheet.getCell(j, vahy).getContents();
							
							
							// A grade column is valid when its //VAHY cell parses as an int and
							// some allowed weight has both that number and the letter from the
							// //TYPY row.
							try {
								vahaVaha = Integer.parseInt(bunka1);
							} catch(NumberFormatException nfe) {
								chybaVaha = true;
							}
							
							// hledám váhu
							// zatím tupě projedu
							if(!chybaVaha) {
								for(int m = 0;m < vahyVahy.length;m++) {
									if(vahyVahy[m] == vahaVaha &&
											vahyLetter[m].compareTo(vahaLetter) == 0) {
										vahaPoradi = vahyPoradi[m];
										break;
									}
								}
							}
							
							if(vahaPoradi == -1) {
								chybaVaha = true;
							}
							
							// An invalid weight is logged as "Z" with the 1-based grade index. Its
							// grades are still read and logged, and since chybaImport is now set,
							// none of them is written.
							if(chybaVaha) {
								fos.write(new StringBuffer("Z").append(String.valueOf(j - prvniZnamka + 1)).append(" ").append(
										getResources().getString(R.string.error_in_weight)).append(" ").append(vahaLetter).append(" ").append(bunka1).toString().getBytes());
								fos.write("\r\n".getBytes());
								
								chybaImport = true;
							}
							
							mDbHelper.open();
							// prirustek spreads the remaining progress over the student rows:
							// (cells − pokrok) / students. For 40 × 20 = 800 cells, pokrok 100 and
							// 20 student rows, it is 35.
							int prirustek = (pocet_radku * pocet_sloupcu - pokrok)/ (radekPosledniZak - radekPrvniZak + 1);
							
							for(int i = radekPrvniZak;i <= radekPosledniZak;i++) {
								znamkaPoradi = -1;
								znamkaLetter = sheet.getCell(j, i).getContents();
								// An empty grade cell is skipped; a letter that is not among the
								// type's grades is logged with error_in_grade.
								if(znamkaLetter.length() > 0) {
									for(int m = 0;m < znamkyLetter.length;m++) {
										if(znamkyLetter[m].compareTo(znamkaLetter) == 0) {
											znamkaPoradi = znamkyPoradi[m];
											break;
										}
									}
									if(znamkaPoradi == -1) {
										fos.write(new StringBuffer("Z").append(String.valueOf(j - prvniZnamka + 1)).append(" ").append(
												getResources().getString(R.string.error_in_grade)).append(" ").append(vahaLetter).toString().getBytes());
										fos.write("\r\n".getBytes());
										chybaImport = true;
									}else {
										// A student's grades are numbered 1, 2, 3 in column order
										// over filled, valid cells, so empty columns leave no gap.
										cislovani[i - radekPrvniZak] = cislovani[i - radekPrvniZak] + 1;
										
										if(!chybaImport) {
											//vložím známku do DB
											mDbHelper.zapisZnamku(id, i - radekPrvniZak + 1, cislovani[i - radekPrvniZak],
													UtilityDatum.setDatum(datum, year), znamkaPoradi, vahaPoradi);
										}
									}
								}
								pokrok += prirustek;
								dialog.incrementProgressBy(prirustek);										
							}
						
							mDbHelper.close();
						}
						// Whatever progress is left is added so the bar ends at its maximum.
						dialog.incrementProgressBy(pocet_radku * pocet_sloupcu - pokrok);

			
						workbook.close();
						
					} catch (FileNotFoundException e) {
						// These catches return before the result intent is set.
						CHYBA = getResources().getString(R.string.file_not_found) + " " + s;
			            return false;
					} catch (IOException e) {
			            CHYBA = getResources().getString(R.string.error_in_file) + " " + s;
			            return false;
					} catch (BiffException e) {
			            CHYBA = getResources().getString(R.string.error_reading_file) + " " + s;
			            return false;
					} finally {
						if(fos != null) { 
							try {
								fos.flush();
								fos.close();
							} catch (IOException e) {

							}
						}
					}

		    		// The result intent with bakalari is set whether or not rows were logged.
		    		Intent intent = new Intent();
		    		intent.putExtra(A_SubMenu.SUB_MENU_POZICE, bakalari);
		    		A_SubMenuImport.this.setResult(RESULT_OK, intent);
		    		if(chybaImport) {
		    			CHYBA = "kolize";
		    			return false;
		    		} else {
		    			return true;
		    		}
				} else {
					CHYBA = getResources().getString(R.string.error_writing_to_file);
					return false;
				}

			}
			CHYBA = getResources().getString(R.string.error_writing_to_file);
			return false;
    	}

		/**
		 * importXLS_1 checks an exported XLS file without writing. First-sheet rows need a valid
		 * id in column B; second-sheet rows also need id_order, a date and both grade ids. With
		 * true it checks SOUBOR and recreates the log. With false it checks the named file in
		 * SOUBOR's folder, as importXLS_ALL_HLAVNI does for each related file.
		 */
		private boolean importXLS_1(String soubor, boolean jeden) {
			String s;
			if (jeden)
				s = SOUBOR;
			else {
				// A related file comes as a bare name, so SOUBOR's folder, with its '/', goes in
				// front.
				s = SOUBOR.substring(0, SOUBOR.lastIndexOf("/") + 1) + soubor;
			}
			boolean chybaImport = false;
			File sdDir = new File(GlobalniData.CESTA_SCHOOL);
			if (sdDir.exists()) {
				if (sdDir.canWrite()) {
					String log_soubor = new StringBuffer(GlobalniData.CESTA_SCHOOL).append(
							"/log.txt").toString();
					File file = new File(log_soubor);
					// Only the single-file call creates the log; the other call expects it to
					// exist already.
					if (jeden) {
						try {
							file.createNewFile();
						} catch (IOException e) {
							CHYBA = getResources().getString(
									R.string.error_creating_file);
							return false;
						}
					}
					if (file.exists() && (file.canWrite())) {
						String nazev;

						nazev = Utility.nazevSouboru(s);
						publishProgress(
								new StringBuilder()
										.append(nazev)
										.append(" - ")
										.append(getResources().getString(
												R.string.file_control))
										.toString());
						dialog.setProgress(0);
						FileOutputStream fos = null;
						try {
							fos = new FileOutputStream(file);
							try {
								WorkbookSettings ws = new WorkbookSettings();
								ws.setLocale(GlobalniData.locale);
								if (GlobalniData.locale.getCountry().compareToIgnoreCase(
										"CZ") == 0
										|| GlobalniData.locale.getCountry()
												.compareToIgnoreCase("SK") == 0)
									ws.setEncoding("Cp1250");
								Workbook workbook = Workbook.getWorkbook(
										new File(s), ws);

								// The progress maximum counts the rows of every sheet, though only
								// the first two are read.
								int celkovy_pocet = 0;
								for (int sheet = 0; sheet < workbook
										.getNumberOfSheets(); sheet++) {
									celkovy_pocet += workbook.getSheet(sheet)
											.getRows();
								}
								dialog.setMax(celkovy_pocet);

								// These keep the last parsed values across rows, so after a failed
								// parse the range checks test the previous value.
								int id_grade_w = 0, id_grade_g = 0, id_order = 0, id = 0;
								fos.write(s.getBytes());
								fos.write("\r\n".getBytes());
								fos.write(getResources().getString(
										R.string.file_contains_errors)
										.getBytes());
								fos.write("\r\n".getBytes());
								// load each sheet; a workbook with one sheet has students only
								for (int sheet = 0; sheet < Math.min(2, workbook.getNumberOfSheets()); sheet++) {
									Sheet sheet_actual = workbook
											.getSheet(sheet);
									// Sheet 0 holds students, and only column B, the id, is
									// checked there; sheet 1 holds grades.
									if (sheet == 0)
										// CLASS
										for (int cislo_radku = 0; cislo_radku < sheet_actual
												.getRows(); cislo_radku++) {
											boolean preskocit = false;
											if (sheet_actual
													.getCell(0, cislo_radku)
													.getContents().toLowerCase()
													.compareTo("id_class") == 0) {
												preskocit = true;
											}
											if (preskocit == false) {
												// A row's cells follow only its own errors; the result keeps those of
												// earlier rows.
												boolean chybaPredchozi = chybaImport;
												chybaImport = false;
												// id
												try {
													id = Integer
															.parseInt(sheet_actual
																	.getCell(1,
																			cislo_radku)
																	.getContents());
												} catch (NumberFormatException e) {
													fos.write(new StringBuffer(
															String.valueOf(cislo_radku))
															.append(". ")
															.append(getResources()
																	.getString(
																			R.string.row))
															.append(" id ")
															.append(getResources()
																	.getString(
																			R.string.must_be_greater_than_0))
															.toString()
															.getBytes());

													fos.write("\r\n".getBytes());
													chybaImport = true;
												}
												if (Utility.kontrolaPoradi(id) == false) {
													fos.write(new StringBuffer(
															String.valueOf(cislo_radku))
															.append(". ")
															.append(getResources()
																	.getString(
																			R.string.row))
															.append(" id ")
															.append(getResources()
																	.getString(
																			R.string.must_be_greater_than_0))
															.toString()
															.getBytes());

													fos.write("\r\n".getBytes());
													chybaImport = true;
												}
												if (chybaImport) {
													// výpis chybného řádku
													String cely_radek = "";
													// A faulty row is copied with its first six cells, A
													// to F.
													for (int i = 0; i < 6; i++)
														cely_radek = new StringBuilder()
																.append(cely_radek)
																.append(sheet_actual
																		.getCell(
																				i,
																				cislo_radku)
																		.getContents())
																.append("; ")
																.toString();
													fos.write(cely_radek
															.getBytes());
													fos.write("\r\n\r\n"
															.getBytes());
												}
												chybaImport = chybaImport || chybaPredchozi;
												dialog.incrementProgressBy(1);
											} else
												dialog.incrementProgressBy(1);
										}
									else
										for (int cislo_radku = 0; cislo_radku < sheet_actual
												.getRows(); cislo_radku++) {
											boolean preskocit = false;
											if (sheet_actual
													.getCell(0, cislo_radku)
													.getContents().toLowerCase()
													.compareTo("id_class") == 0) {
												preskocit = true;
											}
											if (preskocit == false) {
												// A row's cells follow only its own errors; the result keeps those of
												// earlier rows.
												boolean chybaPredchozi = chybaImport;
												chybaImport = false;
												// id
												try {
													id = Integer
															.parseInt(sheet_actual
																	.getCell(1,
																			cislo_radku)
																	.getContents());
												} catch (NumberFormatException e) {
													fos.write(new StringBuffer(
															String.valueOf(cislo_radku))
															.append(". ")
															.append(getResources()
																	.getString(
																			R.string.row))
															.append(" id ")
															.append(getResources()
																	.getString(
																			R.string.must_be_greater_than_0))
															.toString()
															.getBytes());

													fos.write("\r\n".getBytes());
													chybaImport = true;
												}

												// id_order
												try {
													id_order = Integer
															.parseInt(sheet_actual
																	.getCell(2,
																			cislo_radku)
																	.getContents());
												} catch (NumberFormatException e) {
													fos.write(new StringBuffer(
															String.valueOf(cislo_radku))
															.append(". ")
															.append(getResources()
																	.getString(
																			R.string.row))
															.append(" id_order ")
															.append(getResources()
																	.getString(
																			R.string.must_be_greater_than_0))
															.toString()
															.getBytes());

													fos.write("\r\n".getBytes());
													chybaImport = true;
												}
												// datetime
												String datetime = sheet_actual
														.getCell(3, cislo_radku)
														.getContents();
												// id_grade_g
												try {
													id_grade_g = Integer
															.parseInt(sheet_actual
																	.getCell(4,
																			cislo_radku)
																	.getContents());
												} catch (NumberFormatException e) {
													fos.write(new StringBuffer(
															String.valueOf(cislo_radku))
															.append(". ")
															.append(getResources()
																	.getString(
																			R.string.row))
															.append(" id_grade_g ")
															.append(getResources()
																	.getString(
																			R.string.must_be_a_positive_number))
															.toString()
															.getBytes());

													fos.write("\r\n".getBytes());
													chybaImport = true;
												}
												// id_grade_w
												try {
													id_grade_w = Integer
															.parseInt(sheet_actual
																	.getCell(5,
																			cislo_radku)
																	.getContents());
												} catch (NumberFormatException e) {
													fos.write(new StringBuffer(
															String.valueOf(cislo_radku))
															.append(". ")
															.append(getResources()
																	.getString(
																			R.string.row))
															.append(" id_grade_w ")
															.append(getResources()
																	.getString(
																			R.string.must_be_a_positive_number))
															.toString()
															.getBytes());

													fos.write("\r\n".getBytes());
													chybaImport = true;
												}
												if (Utility.kontrolaPoradi(id) == false) {
													fos.write(new StringBuffer(
															String.valueOf(cislo_radku))
															.append(". ")
															.append(getResources()
																	.getString(
																			R.string.row))
															.append(" id ")
															.append(getResources()
																	.getString(
																			R.string.must_be_greater_than_0))
															.toString()
															.getBytes());

													fos.write("\r\n".getBytes());
													chybaImport = true;
												}
												if (Utility
														.kontrolaPoradi(id_order) == false) {
													fos.write(new StringBuffer(
															String.valueOf(cislo_radku))
															.append(". ")
															.append(getResources()
																	.getString(
																			R.string.row))
															.append(" id_order ")
															.append(getResources()
																	.getString(
																			R.string.must_be_greater_than_0))
															.toString()
															.getBytes());

													fos.write("\r\n".getBytes());
													chybaImport = true;
												}
												if (Utility
														.kontrolaKladne(id_grade_g) == false) {
													fos.write(new StringBuffer(
															String.valueOf(cislo_radku))
															.append(". ")
															.append(getResources()
																	.getString(
																			R.string.row))
															.append(" id_grade_g ")
															.append(getResources()
																	.getString(
																			R.string.must_be_a_positive_number))
															.toString()
															.getBytes());

													fos.write("\r\n".getBytes());
													chybaImport = true;
												}
												if (Utility
														.kontrolaKladne(id_grade_w) == false) {
													fos.write(new StringBuffer(
															String.valueOf(cislo_radku))
															.append(". ")
															.append(getResources()
																	.getString(
																			R.string.row))
															.append(" id_grade_w ")
															.append(getResources()
																	.getString(
																			R.string.must_be_a_positive_number))
															.toString()
															.getBytes());

													fos.write("\r\n".getBytes());
													chybaImport = true;
												}
												// The date cell is checked by kontrolaDatumu only.
												if (Utility
														.kontrolaDatumu(datetime) == false) {
													fos.write(new StringBuffer(
															String.valueOf(cislo_radku))
															.append(". ")
															.append(getResources()
																	.getString(
																			R.string.row))
															.append(" ")
															.append(getResources()
																	.getString(
																			R.string.date_is_not_formatted_correctly))
															.toString()
															.getBytes());

													fos.write("\r\n".getBytes());
													chybaImport = true;
												}
												if (chybaImport) {
													// výpis chybného řádku
													String cely_radek = "";
													for (int i = 0; i < 6; i++)
														cely_radek = new StringBuilder()
																.append(cely_radek)
																.append(sheet_actual
																		.getCell(
																				i,
																				cislo_radku)
																		.getContents())
																.append("; ")
																.toString();
													fos.write(cely_radek
															.getBytes());
													fos.write("\r\n\r\n"
															.getBytes());
												}
												chybaImport = chybaImport || chybaPredchozi;
												dialog.incrementProgressBy(1);
											} else
												dialog.incrementProgressBy(1);
										}
								}
								workbook.close();
							} catch (IOException e) {
								CHYBA = new StringBuilder()
										.append(getResources().getString(
												R.string.error_in_file))
										.append(" ").append(s).toString();
								return false;
							} catch (BiffException e) {
								CHYBA = new StringBuilder()
										.append(getResources().getString(
												R.string.error_reading_file))
										.append(" ").append(s).toString();
								return false;
							}
						} catch (FileNotFoundException e) {
							CHYBA = new StringBuilder()
									.append(getResources().getString(
											R.string.file_not_found)).append(
											" ").append(s).toString();
							return false;
						} finally {
							if (fos != null)
								try {
									fos.flush();
									fos.close();
								} catch (IOException e) {
									// Ignored exception
								}
						}
					} else {
						CHYBA = getResources().getString(
								R.string.error_writing_to_file);
						return false;
					}
				}
			}
			// A missing or read-only school folder fails like a log that cannot be written.
			if (!sdDir.canWrite()) {
				CHYBA = getResources().getString(R.string.error_writing_to_file);
				return false;
			}
			// Both branches give the same result: true without errors, otherwise false with CHYBA
			// "kolize".
			if (jeden) {
				if (chybaImport == false) {
					return true;
				} else {
					CHYBA = "kolize";
				}
			} else {
				if (chybaImport)
					CHYBA = "kolize";
				else
					return true;
			}
			return false;
		}

		/**
		 * importXLS_1_akce writes an exported XLS file: students from the first sheet, then grades
		 * from the second. With true it targets the selected assessment: it backs up if enabled,
		 * calls smazZnamky_Data and smazatZnamkovaniZaci for that assessment, and ignores column
		 * A. With false it reads id_class from column A, deletes nothing, and logs collisions.
		 */
		private boolean importXLS_1_akce(String nazev_souboru, boolean je_jeden_soubor) {
			String soubor_s_celou_cestou;
			FileOutputStream fos = null;
			if(je_jeden_soubor) {
				soubor_s_celou_cestou = SOUBOR;
				//------- zaloha databaze pred vlastnim importem ------------
				SharedPreferences mGlobalSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		        // The backup preference defaults to on.
		        Boolean backup = mGlobalSharedPreferences.getBoolean("backup", true);
		        if(backup == true) {
		        	//vytyvareni zalohy databaze
	    			exportZalohaDB();
		        }
		        //------- konec - zaloha databaze pred vlastnim importem ------------
			} else {
				// The same folder prefix as in importXLS_1.
				soubor_s_celou_cestou = SOUBOR.substring(0, SOUBOR.lastIndexOf("/")+1);
				soubor_s_celou_cestou = soubor_s_celou_cestou + nazev_souboru;
			}
			//-------------------------------------------------------
			//potrebne promenne
			Boolean chyba_kolize = false;
			String log_soubor = GlobalniData.CESTA_SCHOOL;
			log_soubor = log_soubor.concat("/log.txt");
			File logfile = new File(log_soubor);
			if(je_jeden_soubor) {//pro automaticky import se logfile nevytvari
				try {
					logfile.createNewFile();
				} catch (IOException e) {
					CHYBA = getResources().getString(R.string.error_creating_file) + " " + SOUBOR;
					return false;
				}
			}
	    	// The log must exist and be writable before the workbook is opened.
	    	if(logfile.exists() && logfile.canWrite()) {
				String file = soubor_s_celou_cestou;
				String nazev_xlsfile = Utility.nazevSouboru(file);
				publishProgress(nazev_xlsfile+ " - " + getResources().getString(R.string.import0));
				
				dialog.setProgress(0);
				try {
					try {
						// The log stream empties log.txt for this file.
						fos = new FileOutputStream(logfile);
					} catch (FileNotFoundException e) {
						CHYBA = getResources().getString(R.string.file_not_found) + " " + file;
						return false;
					}
					jxl.WorkbookSettings ws = new WorkbookSettings();
					ws.setLocale(GlobalniData.locale);
					if(GlobalniData.locale.getCountry().compareToIgnoreCase("CZ") == 0 || GlobalniData.locale.getCountry().compareToIgnoreCase("SK") == 0) {
						ws.setEncoding("Cp1250");
					}
					Workbook w = Workbook.getWorkbook(new File(file),ws);
					if(je_jeden_soubor) {
						//mazani puvodnich zaznamu
				        mDbHelper.open();
				        //nejprve se smazou puvodni zaznamy
				        mDbHelper.smazZnamky_Data(GlobalniData.VYBRANE_ZNAMKOVANI);//mazani kazdeho zaku ze znamkovani
				        // Old records are deleted once the workbook is open, so a file that cannot be
				        // read leaves them in place.
				        mDbHelper.smazatZnamkovaniZaci(GlobalniData.VYBRANE_ZNAMKOVANI);
						mDbHelper.close();
					}
					
					//zjisteni celkoveho poctu radku
					int celkovy_pocet = 0;
	    			for (int list=0; list<w.getNumberOfSheets();list++) {
	    				Sheet s = w.getSheet(list);
	       				celkovy_pocet = celkovy_pocet + s.getRows();
					}
	       			// Progress counts the rows of every sheet.
	       			dialog.setMax(celkovy_pocet);
	       			
	    			//cteni listu
    				int cislo_radku = 0;
	    			int id_class = 0;
	    			String prikaz = "";
	    			//data zaka
	    			int id_zaka;
	    			String prijmeni;
	    			String jmeno;
	    			String vyuc_kod;
	    			String poznamka;
	    			//znamka
	    			int id_grade_g;
	    			int id_grade_w;
	    			String datetime;
					fos.write(file.getBytes());
					fos.write("\r\n".getBytes());
	       			fos.write(getResources().getString(R.string.file_contains_errors).getBytes());
	       			fos.write("\r\n".getBytes());
					// One open adapter covers both sheets and is closed after the workbook.
					mDbHelper.open();
	    			for (int list=0; list<Math.min(2, w.getNumberOfSheets());list++) {
	    				//list 1 obsahuje zaky, list 2 jejich znamky; zaci se nactou jako prvni
	    				if(list == 0) {
	    					Sheet s = w.getSheet(list);
	    					for (cislo_radku=0; cislo_radku<s.getRows();cislo_radku++) {
	    						boolean preskocit = false;
	    						//overeni zda se nejedna o nadpis
	    						prikaz = s.getCell(0, cislo_radku).getContents();
	    						prikaz = prikaz.toLowerCase();
		    						if(prikaz.compareTo("id_class") == 0) {
	    							preskocit = true;
	    						}
	    						if(preskocit == false) {
		    						//cteni student
		    						try {
		    						// In single mode column A is not read, because every row goes
		    						// to VYBRANE_ZNAMKOVANI.
		    						if(!je_jeden_soubor) {
		    							prikaz = s.getCell(0, cislo_radku).getContents();
		    							id_class = Integer.parseInt(prikaz);
		    						}
		    						prikaz = s.getCell(1, cislo_radku).getContents();
	    							id_zaka = Integer.parseInt(prikaz);
	    							prikaz = s.getCell(2, cislo_radku).getContents();
		    						prijmeni = prikaz;
		    						prikaz = s.getCell(3, cislo_radku).getContents();
		    						jmeno = prikaz;
		    						prikaz = s.getCell(4, cislo_radku).getContents();
		    						vyuc_kod = prikaz;
		    						prikaz = s.getCell(5, cislo_radku).getContents();
		    						poznamka = prikaz;
		    						} catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
		    							// A row whose numbers cannot be read, or that is cut short, is logged
		    							// and skipped like a collision.
		    							chyba_kolize = true;
		    							zapsatNelzeVlozit(fos, cislo_radku, "");
		    							dialog.incrementProgressBy(1);
		    							continue;
		    						}
		    						Cursor c;
		    						if(!je_jeden_soubor) {
		    							//kontrola, jestli student s takovym id uz neexistuje
			    						c = mDbHelper.dejZaka(id_class, id_zaka);	
			    					} else {
			    						c = mDbHelper.dejZaka(GlobalniData.VYBRANE_ZNAMKOVANI, id_zaka);
			    					}
		    						
		    						int pocet = c.getCount();
		    						// A student id already in the target assessment is a
		    						// collision: its six cells are logged and the row is skipped.
		    						if(pocet > 0) {
		    							//jestlize je pocet > 0, jedna se o kolizi
		    							String cely_radek = "";
		    							int aktualni_pocet_buneck = 0;
			                			for (aktualni_pocet_buneck=0; aktualni_pocet_buneck<6; aktualni_pocet_buneck++) {
				        					cely_radek = cely_radek + s.getCell(aktualni_pocet_buneck, cislo_radku).getContents() + "; ";		
				        				}
			                			chyba_kolize = true;
			                			fos.write(getResources().getString(R.string.row).getBytes());
					        			fos.write(": \r\n".getBytes());
					        			fos.write(cely_radek.getBytes());
					        			fos.write("\r\n".getBytes());
		    							String radek;
		    							if(pocet > 1) {
	        								radek = getResources().getString(R.string.interferes_with_previous_rows);
	        							} else {
	        								radek = getResources().getString(R.string.interferes_with_previous_row);
	        							}
		    							fos.write(radek.getBytes());
		    							fos.write("\r\n\r\n".getBytes());
		    						} else {
		    							if(!je_jeden_soubor) {
		    								mDbHelper.vlozZaka(id_class, id_zaka, prijmeni, jmeno, vyuc_kod, poznamka);
		    							} else {
		    								mDbHelper.vlozZaka(GlobalniData.VYBRANE_ZNAMKOVANI, id_zaka, prijmeni, jmeno, vyuc_kod, poznamka);
		    							}
		    						}
		    						c.close();
	    							dialog.incrementProgressBy(1);//pro progressDlg
	    						} else {
	    							dialog.incrementProgressBy(1);//pro progressDlg
	    						}
	    					}	
	    				} else {
	    					Sheet s = w.getSheet(list);
	        				
	        				//List 2 - Obsahuje znamky
	        				for (cislo_radku=0; cislo_radku<s.getRows();cislo_radku++) {
	        					boolean preskocit = false;
	        					//overeni zda se nejedna o nadpis
	    						prikaz = s.getCell(0, cislo_radku).getContents();
	    						prikaz = prikaz.toLowerCase();
		    						if(prikaz.compareTo("id_class") == 0) {
	    							preskocit = true;
	    						}
	    						if(preskocit == false) {
		    						//cteni Student
		    						int id_order;
		    						try {
		    						if(!je_jeden_soubor) {
		    							prikaz = s.getCell(0, cislo_radku).getContents();//id_class
		    							id_class = Integer.parseInt(prikaz);
		    						}
		    						prikaz = s.getCell(1, cislo_radku).getContents();
		    						id_zaka = Integer.parseInt(prikaz);
		    						//cteni Grade
		    						prikaz = s.getCell(2, cislo_radku).getContents();//id_order
		    						id_order = Integer.parseInt(prikaz);
		    						prikaz = s.getCell(3, cislo_radku).getContents();
		    						datetime = prikaz;
		    						prikaz = s.getCell(4, cislo_radku).getContents();//id_grade_g
		    						id_grade_g = Integer.parseInt(prikaz);
		    						prikaz = s.getCell(5, cislo_radku).getContents();
		    						id_grade_w = Integer.parseInt(prikaz);	
		    						} catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
		    							// A row whose numbers cannot be read, or that is cut short, is logged
		    							// and skipped like a collision.
		    							chyba_kolize = true;
		    							zapsatNelzeVlozit(fos, cislo_radku, "");
		    							dialog.incrementProgressBy(1);
		    							continue;
		    						}

		    						Cursor c;
			    					if(!je_jeden_soubor) {
			    						//kontrola, jestli student s takovym id existuje
			    						c = mDbHelper.dejZaka(id_class, id_zaka);	
			    					} else {
			    						c = mDbHelper.dejZaka(GlobalniData.VYBRANE_ZNAMKOVANI, id_zaka);
			    					}
			    					int pocet = c.getCount();
				    				c.close();
				    				// A grade needs its student, either inserted from sheet 0 or
				    				// already present, and a free (student, id_order) pair.
				    				if(pocet > 0) {
				    					boolean duplicita = false;
				    					Cursor cz;
				    					if(!je_jeden_soubor) {
				    						cz = mDbHelper.dejZnamkuZaka(id_class, id_zaka, id_order);
				    					} else {
				    						cz = mDbHelper.dejZnamkuZaka(GlobalniData.VYBRANE_ZNAMKOVANI, id_zaka, id_order);
				    					}
				    					int pocet_z = cz.getCount();
					    				cz.close();
					    				if(pocet_z > 0){
					    					duplicita = true;
					    				} else {
					    					duplicita = false;
					    				}
				    					if(duplicita == true) {
				    						//jestlize je pocet > 0, jedna se o kolizi
				    						String cely_radek = "";
				    						int aktualni_pocet_buneck = 0;
				    						for (aktualni_pocet_buneck=0; aktualni_pocet_buneck<6; aktualni_pocet_buneck++) {
				    							cely_radek = cely_radek + s.getCell(aktualni_pocet_buneck, cislo_radku).getContents() + "; ";		
				    						}
				    						chyba_kolize = true;
				    						fos.write(new StringBuffer(String.valueOf(cislo_radku))
				    							.append(" ")
				    							.append(getResources().getString(R.string.row))
				    							.append(":\r\n")
				    							.toString().getBytes());
				    						fos.write(cely_radek.getBytes());
				    						fos.write("\r\n".getBytes());
				    						String radek;
				    						if(pocet_z > 1) {
				    							radek = getResources().getString(R.string.interferes_with_previous_rows);
				    						} else {
				    							radek = getResources().getString(R.string.interferes_with_previous_row);
				    						}
				    						fos.write(radek.getBytes());
				    						fos.write("\r\n\r\n".getBytes());
				    					} else {
				    						if(!je_jeden_soubor) {
				    							//znamky ulozim
				    							mDbHelper.vlozitZnamku(id_class, id_zaka, id_order, datetime, id_grade_g, id_grade_w);
				    						} else {
				    							mDbHelper.vlozitZnamku(GlobalniData.VYBRANE_ZNAMKOVANI, id_zaka, id_order, datetime, id_grade_g, id_grade_w);	
				    						}
				    					}
				    				} else {//pokud se nenalezne student, tak vypisu kterej radek to obsahuje a neimportuju ho
				    					// A grade without a student is logged as missing_student
				    					// and skipped.
				    					String cely_radek = "";
		    							int aktualni_pocet_buneck = 0;
		    							for (aktualni_pocet_buneck=0; aktualni_pocet_buneck<6; aktualni_pocet_buneck++) {
				        					cely_radek = cely_radek + s.getCell(aktualni_pocet_buneck, cislo_radku).getContents() + "; ";		
				        				}
		    							chyba_kolize = true;
		    							fos.write(new StringBuffer(String.valueOf(cislo_radku))
				    							.append(" ")
				    							.append(getResources().getString(R.string.row))
				    							.append(":\r\n")
				    							.toString().getBytes());
				    							fos.write(cely_radek.getBytes());
		    							fos.write("\r\n".getBytes());
		    							fos.write(getResources().getString(R.string.missing_student).getBytes());
		    							fos.write("\r\n\r\n".getBytes());
				    				}
			    					dialog.incrementProgressBy(1);
	    						} else {
	    							dialog.incrementProgressBy(1);
	    						}
	        				}
	    				}
	    			}
	    			w.close();
	    			mDbHelper.close();
	    			//------- uzavreni souboru ------------
	    		} catch (IOException e) {
	    			CHYBA = getResources().getString(R.string.error_in_file) + " " + file;
	    			return false;
	    		} catch (BiffException e) {
	    			CHYBA = getResources().getString(R.string.error_reading_file) + " " + file;
	    			return false;
				} finally {
					if (fos != null) {
						try {
							fos.flush();
							fos.close();
						} catch (IOException e) {/*nothing*/}
					}
				}
	        } else {
	        	CHYBA = getResources().getString(R.string.error_writing_to_file);
	        	return false;
	        }
			// Reached after reading; the result intent with xls is set even when rows were logged.
			Intent intent = new Intent();//predani dat s timto intentem
			intent.putExtra(A_SubMenu.SUB_MENU_POZICE, xls);
			setResult(RESULT_OK, intent);
			// After writing several assessments, no selection is kept.
			if(!je_jeden_soubor) {
				GlobalniData.VYBRANE_ZNAMKOVANI = 0;
			}
			if(chyba_kolize) {
				CHYBA = "kolize";
				return false;
			}
			return true;
		}

		  /**
		   * Checks every record of the main CSV file SOUBOR_HLAVNI and writes each bad row to
		   * log.txt under CESTA_SCHOOL. When no row failed, it then runs importCSV_1(false). It
		   * returns false with CHYBA set on an I/O failure, on any row error, or when importCSV_1
		   * fails.
		   */
		  private boolean importCSV_ALL_HLAVNI() {

			 int cislo_radku = 0;
			 int id_class = 0;
			 int barva_pisma_riadku = 0;
			 int id_grades = 0;
			 int id_weight = 0;
			 boolean chyba = false;

			 // A main CSV row has 11 columns, as in the main XLS sheet: id_class, four texts,
			 // background colour, foreground colour, image, id_grades, id_weight and code.
			 int pocet_sloupcu = 11;

			  File sdDir = new File(GlobalniData.CESTA_SCHOOL);


			  if (sdDir.exists() && sdDir.canWrite()){

				  String log_soubor = new StringBuffer(GlobalniData.CESTA_SCHOOL).append("/log.txt").toString();

				  File file = new File(log_soubor);

					try {
						file.createNewFile();
					} catch (IOException e) {

						CHYBA = getResources().getString(R.string.error_creating_file);
						return false;

					}

				  if (!file.exists() || !file.canWrite()) {

					  CHYBA = getResources().getString(R.string.error_writing_to_file);
					  return false;

				  }

				  FileOutputStream fos = null;


				  File fileSoubor = new File(SOUBOR_HLAVNI);


					dialog.setProgress(0);


					publishProgress(fileSoubor.getName() + " - " + 
							getResources().getString(R.string.file_control));


					// Progress is counted in bytes: the maximum is the file length, and each
					// record adds the byte length of its raw text.
					dialog.setMax(Utility.safeLongToInt(fileSoubor.length()));


					try {

						fos = new FileOutputStream(file);

						CsvReader csvReader = null;


						try {


							// The file is read as UTF-8 with ';' between fields; lines starting
							// with '#' are comments, and fields are trimmed.
							csvReader = new CsvReader(SOUBOR_HLAVNI, ';', Charset.forName("UTF-8"));

							csvReader.setDelimiter(';');
							  csvReader.setUseComments(true);
							  csvReader.setComment('#');
							  csvReader.setTrimWhitespace(true);

							cislo_radku = 0;

							 fos.write(SOUBOR_HLAVNI.getBytes());
							 fos.write("\r\n".getBytes());

							 fos.write(getResources().getString(R.string.file_contains_errors).getBytes());
							 fos.write("\r\n".getBytes());


						  while (csvReader.readRecord()){

								// cislo_radku is 1-based and counts every record, the header
								// included.
								cislo_radku = cislo_radku + 1;


									// opravna podminka
									if (csvReader.get(0).toLowerCase().compareTo("id_class") == 0)
									{
										dialog.incrementProgressBy(csvReader.getRawRecord().getBytes().length);
										continue;
									}
									// A row's cells follow only its own errors; the result keeps those of
									// earlier rows.
									boolean chybaPredchozi = chyba;
									chyba = false;


								  // Only id_class, both colours, id_grades and id_weight are
								  // checked; the other columns are just read.
								  for (int i=0; i < pocet_sloupcu; i++){

									  switch (i) {
									  case 0:  // id_class
											try {
												id_class = Integer.parseInt(csvReader.get(i));

											} catch (NumberFormatException e) { 

												fos.write(new StringBuffer(String.valueOf(cislo_radku))
														.append(". ")
														.append(getResources().getString(R.string.row))
														.append(" id_class ")
														.append(getResources().getString(R.string.must_be_greater_than_0))
														.toString()
														.getBytes());

												fos.write("\r\n".getBytes());
												chyba = true;
											} 
											 break;
									  case 1:
											csvReader.get(i);
										 break;
									  case 2:
											csvReader.get(i);
										 break;
									  case 3:
											csvReader.get(i);
										 break;
									  case 4:
											csvReader.get(i);
										 break;
									  case 5:  // barva pozadi
											try {
												Long.parseLong(UtilityBarvy.barvaZHTML(csvReader.get(i)));
											} catch (NumberFormatException e) { 


												fos.write(new StringBuffer(String.valueOf(cislo_radku))
														.append(". ")
														.append(getResources().getString(R.string.row))
														.append(" ")
														.append(getResources().getString(R.string.malformed_background_color))
														.toString()
														.getBytes());

												fos.write("\r\n".getBytes());

												chyba = true;
											} 
										 break;
									  case 6:  // barva pisma
											try {
												barva_pisma_riadku = Integer.parseInt(csvReader.get(i));
											} catch (NumberFormatException e) { 

												fos.write(new StringBuffer(String.valueOf(cislo_radku))
														.append(". ")
														.append(getResources().getString(R.string.row))
														.append(" ")
														.append(getResources().getString(R.string.malformed_foreground_color))
														.toString()
														.getBytes());


												fos.write("\r\n".getBytes());

												chyba = true;
											} 
										 break;
									  case 7:
											csvReader.get(i);
										 break;
									  case 8:  // id_grades
											try {
												id_grades = Integer.parseInt(csvReader.get(i));
											} catch (NumberFormatException e) { 

												fos.write(new StringBuffer(String.valueOf(cislo_radku))
														.append(". ")
														.append(getResources().getString(R.string.row))
														.append(" id_grades ")
														.append(getResources().getString(R.string.must_be_a_positive_number))
														.toString()
														.getBytes());

												fos.write("\r\n".getBytes());

												chyba = true;
											} 
										 break;
									  case 9:  // id_weight
											try {
												id_weight = Integer.parseInt(csvReader.get(i));
											} catch (NumberFormatException e) { 


												fos.write(new StringBuffer(String.valueOf(cislo_radku))
														.append(". ")
														.append(getResources().getString(R.string.row))
														.append(" id_weight ")
														.append(getResources().getString(R.string.must_be_a_positive_number))
														.toString()
														.getBytes());

												fos.write("\r\n".getBytes());

												chyba = true;
											} 
											 break;
									  case 10:
											csvReader.get(i);
										 break;
									  default:
												break;

									  }

								  }


									// As in the XLS check, range checks follow the parse checks,
									// and a failed parse leaves the previous record's value to be
									// tested.
									if (!Utility.kontrolaPoradi(id_class)) {

										fos.write(new StringBuffer(String.valueOf(cislo_radku))
												.append(". ")
												.append(getResources().getString(R.string.row))
												.append(" id_class ")
												.append(getResources().getString(R.string.must_be_greater_than_0))
												.toString()
												.getBytes());


										fos.write("\r\n".getBytes());

										chyba = true;
									}



									if (!UtilityBarvy.kontrolaBarvy(barva_pisma_riadku)) {

										fos.write(new StringBuffer(String.valueOf(cislo_radku))
												.append(". ")
												.append(getResources().getString(R.string.row))
												.append(" ")
												.append(getResources().getString(R.string.malformed_foreground_color))
												.toString()
												.getBytes());


										fos.write("\r\n".getBytes());


										chyba = true;
									}


									if (!Utility.kontrolaKladne(id_grades)) {


											fos.write(new StringBuffer(String.valueOf(cislo_radku))
													.append(". ")
													.append(getResources().getString(R.string.row))
													.append(" id_grades ")
													.append(getResources().getString(R.string.must_be_a_positive_number))
													.toString()
													.getBytes());

											fos.write("\r\n".getBytes());

											chyba = true;

									}

									if (!Utility.kontrolaKladne(id_weight)) {


											fos.write(new StringBuffer(String.valueOf(cislo_radku))
													.append(". ")
													.append(getResources().getString(R.string.row))
													.append(" id_weight ")
													.append(getResources().getString(R.string.must_be_a_positive_number))
													.toString()
													.getBytes());

											fos.write("\r\n".getBytes());


											chyba = true;

									}

									if (chyba) {


										// A faulty record is copied to the log as its raw text.
										fos.write(csvReader.getRawRecord().getBytes());

										fos.write("\r\n\r\n".getBytes());

									}
									chyba = chyba || chybaPredchozi;


									dialog.incrementProgressBy(csvReader.getRawRecord().getBytes().length);

								}


						} catch (IOException e) {

							CHYBA = getResources().getString(R.string.error_in_file) + " " + SOUBOR_HLAVNI;
							return false; 
						}finally{
							if(csvReader!=null){
								csvReader.close();
							}

						}

					} catch (FileNotFoundException e) {
						 // A FileNotFoundException comes from opening the log stream; the message
						 // names no file.
						 CHYBA = getResources().getString(R.string.file_not_found);

						 return false;
					} finally {

					  if (fos != null) {
						  try {
							  fos.flush();
							  fos.close();
						  } catch (IOException e) {
						  }
					  }
				  }				


					// The data file is checked only when the main file had no errors, so the log
					// keeps the main file's rows. Either failure sets CHYBA to "kolize".
					if (!chyba && !importCSV_1(false)) {
						CHYBA = "kolize";
						return false;
					}



					// Errors in the main file end as "kolize" without checking the data file.
					if (chyba) {
						CHYBA = "kolize";
						return false;
					}

				 // spustitDialog makes onPostExecute ask before anything is deleted.
				 spustitDialog = true;

				 return true;

			  } // exists


			  CHYBA = getResources().getString(R.string.error_writing_to_file);
			  return false;

		    }

		  /**
		   * importCSV_vsechny_projit_akce writes the main CSV, then the data file SOUBOR in
		   * all-assessments mode. The data file is written even after collisions in the main file,
		   * and either failure ends as "kolize".
		   */
		  private boolean importCSV_vsechny_projit_akce() {

			  	boolean vsechen = true; 

				// pokud naimportuje Zcela uspesne vsechny etapy
				vsechen = importCSV_ALL_HLAVNI_akce() == false ? false : vsechen;	

 				//  je aspon 1 neuspesne
				vsechen = importCSV_1_akce(false) == false ? false : vsechen;


				if (vsechen) {

					return true;

				} else {

					CHYBA = "kolize";

					return false;

				}

		  }

        /**
         * Importuje hlavní datavou sadu
         * @return true pri uspechu, false pri neuspechu
         */
        private boolean importCSV_ALL_HLAVNI_akce() {
            Boolean chyba_kolize = false;
            // The same 11-column layout as the check; the columns go to vytvoritTridy in order.
            int pocet_sloupcu = 11;
            String log_soubor = new StringBuffer(GlobalniData.CESTA_SCHOOL)
       .append( "/log.txt").toString();
            File file = new File(log_soubor);
            try {

                file.createNewFile();
            } catch (IOException e) {
                this.CHYBA = getResources().getString(R.string.error_creating_file);
                return false;
            }
            if ((!file.exists()) || (!file.canWrite())) {
                this.CHYBA = getResources().getString(R.string.error_writing_to_file);
                return false;
            } else {
                FileOutputStream fos = null; // output stream handler
                try {
                    File fileSoubor = new File(A_SubMenuImport.this.SOUBOR_HLAVNI);
                    dialog.setProgress(0);
                    publishProgress(fileSoubor.getName() + " - " +  getResources().getString(R.string.import0));
                    // Progress is counted in bytes of the main file.
                    dialog.setMax(Utility.safeLongToInt(fileSoubor.length()));
                    fos = new FileOutputStream(file);

                    CsvReader csvReader = null;
                    try {
                        csvReader = new CsvReader(A_SubMenuImport.this.SOUBOR_HLAVNI,
                                ';', Charset.forName("UTF-8"));
                    } catch (IOException e) {

                        this.CHYBA = getResources().getString(
                                R.string.error_in_file)
                                + " " + A_SubMenuImport.this.SOUBOR;
                        return false;
                    }
                   
                    try {
                        csvReader.setDelimiter(';');
                        csvReader.setUseComments(true);
                        csvReader.setComment('#');
                        csvReader.setTrimWhitespace(true);
                        int sloupec = 0;
                        int color = 0;
                        int backgroundcolor = 0;
                        int id_weight = 0;
                        int id_grades = 0;
                        int id = 0;
                        String key = "";
                        String value = "";
                        String value2 = "";
                        String value3 = "";
                        String value4 = "";
                        String value5 = "";
                        int cislo_radku = 0;
                        fos.write(A_SubMenuImport.this.SOUBOR_HLAVNI.getBytes());
                        fos.write("\r\n".getBytes());
                        fos.write(
                                getResources().getString(
                                        R.string.file_contains_errors)
                                        .getBytes());
                        fos.write("\r\n".getBytes());
                        // One open adapter covers every record and is closed after the loop.
                        A_SubMenuImport.this.mDbHelper.open();
                        while (csvReader.readRecord()) {
                            cislo_radku++;
                            boolean preskocit = false;
                            if (csvReader.get(0).toLowerCase().compareTo("id_class") == 0) {
                                preskocit = true;
                            }
                            if (!preskocit) {
                                for (sloupec = 0; sloupec < pocet_sloupcu; sloupec++) {
                                    switch (sloupec) {
                                        case 0 :
                                            // Parsed without try because importCSV_ALL_HLAVNI
                                            // checked these columns before this step could run.
                                            id = Integer.parseInt(csvReader.get(sloupec));
                                            break;
                                        case 1 :
                                            value = csvReader.get(sloupec);
                                            break;
                                        case 2 :
                                            value2 = csvReader.get(sloupec);
                                            break;
                                        case 3 :
                                            value3 = csvReader.get(sloupec);
                                            break;
                                        case 4 :
                                            value4 = csvReader.get(sloupec);
                                            break;
                                        case 5 :
                                            backgroundcolor = (int) Long.parseLong(UtilityBarvy
                                                    .barvaZHTML(csvReader.get(sloupec)));
                                            break;
                                        case 6 :
                                            color = Integer.parseInt(csvReader.get(sloupec));
                                            break;
                                        case 7 :
                                            value5 = csvReader.get(sloupec);
                                            break;
                                        case 8 :
                                            id_grades = Integer.parseInt(csvReader.get(sloupec));
                                            break;
                                        case 9 :
                                            id_weight = Integer.parseInt(csvReader.get(sloupec));
                                            break;
                                        case 10 :
                                            key = csvReader.get(sloupec);
                                            break;
                                        default :
                                            break;
                                    }
                                }
                                // Only a new id_class is created; an existing one is logged with
                                // its row number and raw record.
                                if (!A_SubMenuImport.this.mDbHelper.existujeZnamkovani(id)) {
                                    A_SubMenuImport.this.mDbHelper.vytvoritTridy(id, value, value2, value3, value4,
                                            backgroundcolor, color, value5, id_grades, id_weight,
                                            key);

                                } else {

                                    chyba_kolize = true;
                                    fos.write(new StringBuffer(String.valueOf(cislo_radku))
                                            .append(" ").append(getResources().getString(R.string.row))
                                            .append(":\r\n").toString().getBytes());
                                    fos.write(csvReader.getRawRecord().getBytes());
                                    fos.write("\r\n".getBytes());
                                    fos.write(new StringBuffer(getResources().getString(
                                            R.string.interferes_with_previous_row)).append(" ")
                                            .append("id_class=").append(String.valueOf(id))
                                            .append(", ").append("\r\n").toString().getBytes());
                                }
                                dialog.incrementProgressBy(csvReader.getRawRecord().getBytes().length);
                            }
                            else
                            {
                                dialog.incrementProgressBy(csvReader.getRawRecord().getBytes().length);
                            }
                        }
                        A_SubMenuImport.this.mDbHelper.close();

                    } catch (IOException e) {
                        this.CHYBA = getResources().getString(
                                R.string.error_in_file)
                                + " " + A_SubMenuImport.this.SOUBOR;
                        return false;
                    } finally {
                        if (csvReader != null) {
                            csvReader.close();
                        }
                    }
                } catch (FileNotFoundException ex) {
                    this.CHYBA = getResources().getString(
                            R.string.file_not_found);
                    return false;
                } finally {
                    if (fos != null) {
                        try {
                            fos.flush();

                            fos.close();
                        } catch (IOException ex) {
                        }
                    }
                }
            }
            if (chyba_kolize) {
                this.CHYBA = "kolize";
                return false;
            } else {
                return true;
            }
        }
	
		
		
		/**
		 * importCSV_1 checks a CSV assessment file without writing. The file holds a student table
		 * and a grade table, each after a header row whose first cell is "id_class"; a third cell
		 * "surname" marks the student table. With true the log is recreated; with false it must
		 * already exist.
		 */
		private boolean importCSV_1 (boolean jeden) {
			// Vytvoreni logovaciho souboru
			boolean chybaImport = false;
			int pocet_sloupcu = 6; // sloupec 0 se necte
			File sdDir = new File(GlobalniData.CESTA_SCHOOL);
			if (sdDir.exists() && sdDir.canWrite()) {
				String log_soubor = new StringBuffer(GlobalniData.CESTA_SCHOOL).append("/log.txt").toString();
				File file = new File(log_soubor);
				if (jeden) {
					try {
						file.createNewFile();
					} catch (IOException e) {
						CHYBA=getResources().getString(R.string.error_creating_file);
						return false;
					}
				} 
				if (file.exists() && file.canWrite()) {
				
					File fileSoubor = new File(SOUBOR);
					publishProgress(new String[] {fileSoubor.getName()+" - "+getResources().getString(R.string.file_control)});
					dialog.setProgress(0);
					dialog.setMax(Utility.safeLongToInt(fileSoubor.length()));
					FileOutputStream fos = null; 
					try {
						fos = new FileOutputStream(file);
						CsvReader csvReader = null;
						try {
							csvReader = new CsvReader(SOUBOR, ';', Charset.forName("UTF-8"));
						    csvReader.setDelimiter(';');
					    	csvReader.setUseComments(true);  
					    	csvReader.setComment('#');
						    csvReader.setTrimWhitespace(true);							
						    // Records before any header count as students, since prvni_tabulka
						    // starts true.
						    boolean prvni_tabulka=true;							
						    boolean preskocit=false;
						    int id=0;
						    int id_order=0;
						    int id_grade_g=0;
						    int id_grade_w=0;
						    String datetime="";
						    int cislo_radku=0;
						    fos.write(SOUBOR.getBytes());
						    fos.write("\r\n".getBytes());
						    fos.write(getResources().getString(R.string.file_contains_errors).getBytes());
						    fos.write("\r\n".getBytes());		    
					    	while (csvReader.readRecord()) {
				        		cislo_radku++;
				        		preskocit=false;
				        		// radek se zahlavim urcuje typ tabulky a neuklada se
				 			    if (csvReader.get(0).toLowerCase().compareTo("id_class")==0) {
				 			    	// A header switches the table for every record after it and is
				 			    	// not checked itself.
				 			    	if (csvReader.get(2).toLowerCase().compareTo("surname")==0) {
				 			    		prvni_tabulka=true;
				 			    	} else {
				 			    		prvni_tabulka=false;
				 			    	}	
				 			    	preskocit=true;				 			    	
				 			    }
				 			    if (preskocit){			    		
				 			    	dialog.incrementProgressBy(csvReader.getRawRecord().getBytes().length);
				 			    	continue;
				 			    }
				        	    // A row's cells follow only its own errors; the result keeps those of
				        	    // earlier rows.
				        	    boolean chybaPredchozi = chybaImport;
				        	    chybaImport = false;
					    	    // Student records check only the id in column 1; grade records
					    	    // check id, id_order, the date and both grade ids.
					    	    for (int i = 0; i < pocet_sloupcu; i++) {
					    	    	if (prvni_tabulka) {
					    	    		switch(i) {
					    	    		case 1:
								    		try {
								    			id = Integer.parseInt(csvReader.get(i));
								    		} catch (NumberFormatException nfe) {
								    			fos.write(new StringBuffer()
												.append(cislo_radku)
									 			.append(". ")
									 			.append(getResources().getString(R.string.row))
									 			.append(" id ")
									 			.append(getResources().getString(R.string.must_be_greater_than_0)).toString().getBytes());
								    			fos.write("\r\n".getBytes());
								    			chybaImport=true;
								    		}
					    	    		break;   
					    	    		case 2:
					    	    		case 3:
					    	    		case 4:
					    	    		case 5:
					    	    			csvReader.get(i);
					    	    		break;
					    	    		}
					    	    	} else {
								    	switch(i) {
								    	case 1:
								    		try {
								    			id = Integer.parseInt(csvReader.get(i));
								    		} catch (NumberFormatException nfe) {
								    			fos.write(new StringBuffer()
												.append(cislo_radku)
									 			.append(". ")
									 			.append(getResources().getString(R.string.row))
									 			.append(" id ")
									 			.append(getResources().getString(R.string.must_be_greater_than_0)).toString().getBytes());
								    			fos.write("\r\n".getBytes());
								    			chybaImport=true;
								    		}
								    		break;
								    	case 2:
								    		try {
								    			id_order = Integer.parseInt(csvReader.get(i));
								    		} catch (NumberFormatException nfe) {
								    			fos.write(new StringBuffer()
												.append(cislo_radku)
									 			.append(". ")
									 			.append(getResources().getString(R.string.row))
									 			.append(" id_order ")
									 			.append(getResources().getString(R.string.must_be_greater_than_0)).toString().getBytes());
								    			fos.write("\r\n".getBytes());
								    			chybaImport=true;
										    }								    	
									    	break;
								    	case 3:
								    		datetime=csvReader.get(i);
									    	break;
								    	case 4:
								    		try {
								    			id_grade_g = Integer.parseInt(csvReader.get(i));
								    		} catch (NumberFormatException nfe) {
								    			fos.write(new StringBuffer()
												.append(cislo_radku)
									 			.append(". ")
									 			.append(getResources().getString(R.string.row))
									 			.append(" id_grade_g ")
									 			.append(getResources().getString(R.string.must_be_a_positive_number)).toString().getBytes());
								    			fos.write("\r\n".getBytes());
								    			chybaImport=true;
										    }								    	
									    	break;
								    	case 5:
								    		try {
								    			id_grade_w = Integer.parseInt(csvReader.get(i));
								    		} catch (NumberFormatException nfe) {
								    			fos.write(new StringBuffer()
												.append(cislo_radku)
									 			.append(". ")
									 			.append(getResources().getString(R.string.row))
									 			.append(" id_grade_w ")
									 			.append(getResources().getString(R.string.must_be_a_positive_number)).toString().getBytes());
								    			fos.write("\r\n".getBytes());
								    			chybaImport=true;
										    }								    								    	
									    	break;
								    	}
					    	    	}  
				    	    	}
					    	    // kontrolaPoradi tests the id after parsing, so a failed parse
					    	    // leaves the previous record's id to be tested here.
					    	    if (prvni_tabulka) {	
					    	    	if (!Utility.kontrolaPoradi(id)) {
							    		fos.write(new StringBuffer()
												.append(cislo_radku)
									 			.append(". ")
									 			.append(getResources().getString(R.string.row))
									 			.append(" id ")
									 			.append(getResources().getString(R.string.must_be_greater_than_0)).toString().getBytes());
							    		fos.write("\r\n".getBytes());
							    		chybaImport=true;							    		
							    	}							    		 	    	
					    	    } else {					    	    	
							    	if (!Utility.kontrolaPoradi(id)) {
							    		fos.write(new StringBuffer()
												.append(cislo_radku)
									 			.append(". ")
									 			.append(getResources().getString(R.string.row))
									 			.append(" id ")
									 			.append(getResources().getString(R.string.must_be_greater_than_0)).toString().getBytes());
							    		fos.write("\r\n".getBytes());
							    		chybaImport=true;
							    	}							    	
							    	if (!Utility.kontrolaPoradi(id_order)) {
							    		fos.write(new StringBuffer()
												.append(cislo_radku)
									 			.append(". ")
									 			.append(getResources().getString(R.string.row))
									 			.append(" id_order ")
									 			.append(getResources().getString(R.string.must_be_greater_than_0)).toString().getBytes());
							    		fos.write("\r\n".getBytes());
							    		chybaImport=true; 
							    	}							    	
							    	if (!Utility.kontrolaKladne(id_grade_g)) {
							    		fos.write(new StringBuffer()
												.append(cislo_radku)
									 			.append(". ")
									 			.append(getResources().getString(R.string.row))
									 			.append(" id_grade_g ")
									 			.append(getResources().getString(R.string.must_be_a_positive_number)).toString().getBytes());
							    		fos.write("\r\n".getBytes());
							    		chybaImport=true;								    			
							    	}								    	  
							    	if (!Utility.kontrolaKladne(id_grade_w)) {
							    		fos.write(new StringBuffer()
												.append(cislo_radku)
									 			.append(". ")
									 			.append(getResources().getString(R.string.row))
									 			.append(" id_grade_w ")
									 			.append(getResources().getString(R.string.must_be_a_positive_number)).toString().getBytes());
							    		fos.write("\r\n".getBytes());
							    		chybaImport=true;
							    	}								    	  							      	  
							    	if (!Utility.kontrolaDatumu(datetime)) {
							    		fos.write(new StringBuffer()
												.append(cislo_radku)
									 			.append(". ")
									 			.append(getResources().getString(R.string.row))
									 			.append(" ")
									 			.append(getResources().getString(R.string.date_is_not_formatted_correctly)).toString().getBytes());
							    		fos.write("\r\n".getBytes());
							    		chybaImport=true;								    									    		
							    	}					    	    	
					    	    }					    	    								    	    
				        	    // The raw text of a faulty record follows its messages in the log.
				        	    if (chybaImport) {
				      		    	fos.write(csvReader.getRawRecord().getBytes());
				      		    	fos.write("\r\n\r\n".getBytes());	        		
				        	    }
				        	    chybaImport = chybaImport || chybaPredchozi;
				        	    dialog.incrementProgressBy(csvReader.getRawRecord().getBytes().length);
					    	}
					    	// Both branches give the same result: true without errors, otherwise
					    	// false with "kolize".
					    	if (jeden) {
					    		if (chybaImport) {
					    			CHYBA = "kolize";
					    			return false;
					    		} else {
					    			return true;
					    		}
					    	} else {
								if (chybaImport) {
									CHYBA = "kolize";
									return false;
								} else {
									return true;
								}
							}  
					    } catch (IOException ioe) {
					    	CHYBA=getResources().getString(R.string.error_in_file)+" "+SOUBOR;
					    	return false;
						} finally {
				    		if (csvReader != null) {
				    			csvReader.close();
				    		}
						}
					} catch (FileNotFoundException fnfe) {
						CHYBA=getResources().getString(R.string.file_not_found);		
						return false;
					} finally {
						if (fos != null) {
							try {
								fos.flush();
								fos.close();
							} catch (IOException e) {
							}							
						}
					}		
				} else {
					CHYBA=getResources().getString(R.string.error_writing_to_file);
					return false;
				}
			}
			// An absent or read-only CESTA_SCHOOL ends here.
			CHYBA=getResources().getString(R.string.error_writing_to_file);
			return false; // adresar neexistuje nebo do nej nelze zapisovat
		}	
		
		/**
		 * opravitFotky runs on the UI thread from onPostExecute. Each stored image path longer
		 * than 24 characters that contains "school_data/photo/" is pointed at the photo folder
		 * under CESTA_SCHOOL, keeping only its file name. "/old/school_data/photo/a.jpg" becomes
		 * CESTA_SCHOOL + "/photo/a.jpg".
		 */
		private void opravitFotky() {
			// Výchozí cesta k fotkám ve školním adresáři
			String cestaObrazky = new StringBuffer(GlobalniData.CESTA_SCHOOL).append("/").toString();
			
			String obrazek;
			//
			mDbHelper.open();
			//
			Cursor cursor = mDbHelper.dejFotky();
			while (cursor.moveToNext()) {
				obrazek = cursor.getString(1);
				
				if (obrazek.length() > 24) {
					if (obrazek.indexOf("school_data/photo/") > -1) {
						int pozice = obrazek.lastIndexOf("/");
						// A path ending in '/' has no file name and is left alone.
						if (obrazek.length() > pozice+1) {
							obrazek = new StringBuffer(cestaObrazky).append("photo/").append(obrazek.substring(pozice+1)).toString();
							mDbHelper.opravitFotky(cursor.getInt(0), obrazek);
						}
					}
				}
			}
			cursor.close();
			//
			mDbHelper.close();
		}
		
		/**
		 * Zapíše do logu řádek, který nelze vložit: číslo řádku, jeho text (může být prázdný) a
		 * hlášku can_not_insert.
		 */
		private void zapsatNelzeVlozit(FileOutputStream fos, int cislo_radku, String radek) throws IOException {
			fos.write(new StringBuffer(String.valueOf(cislo_radku)).append(" ").append(getResources().getString(R.string.row)).append(":\r\n").append(radek).toString().getBytes());
			fos.write(getResources().getString(R.string.can_not_insert).getBytes());
			fos.write("\r\n\r\n".getBytes());
		}

		/**
		 * Záloha databáze
		 */
		private void exportZalohaDB()
		{
			// Cesta k databázi
			File dbFile = getDatabasePath("assessment");
			
			// Začátek adresáře (cesty)
			String cesta = new StringBuffer(GlobalniData.CESTA_SCHOOL).append("/").toString();
			// The backup path is CESTA_SCHOOL, "/", NAZEV_ASSESSMENT, "_", the backup string
			// passed through toAscii, then ".db", so every backup uses the same name.
			String nazev = new StringBuffer(GlobalniData.NAZEV_ASSESSMENT).append("_").append(Utility.toAscii(getResources().getString(R.string.backup))).toString();
			
			// Cesta k záložnímu souboru
			cesta = new StringBuffer(cesta).append(nazev).append(".db").toString();
			
			// The copy is skipped when SOUBOR is the backup file itself, so choosing the backup
			// for the "db" import does not overwrite it before it is read.
			if (SOUBOR.compareTo(cesta) != 0) {
				File file = new File(cesta);
				
				try {
					// A failed copy is ignored, and the import continues without a backup.
					file.createNewFile();
					Utility.copyFile(dbFile, file);
					
				} catch (IOException e) { }
			}
		}
		
		/**
		 * Provádí import CSV souboru
		 * 
		 * @param jeden	TRUE - jeden známkovací záznam, FALSE = více známkovacích záznamů
		 * @return	TRUE = akce proběhla v pořádku, FALSE akce proběhla s chybou
		 */
		private boolean importCSV_1_akce(boolean jeden)
		{
			// In single mode the backup and the smazZnamky_Data and smazatZnamkovaniZaci calls for
			// the selected assessment run before the CSV file is opened.
			if (jeden) {
				SharedPreferences prefType = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());			
		        if (prefType.getBoolean("backup", true)) {
					// Záloha databáze
					exportZalohaDB();
			    }
				
				// Smazat známky a žáky vybraného známkování
				mDbHelper.open();
				//
				mDbHelper.smazZnamky_Data(GlobalniData.VYBRANE_ZNAMKOVANI);
				mDbHelper.smazatZnamkovaniZaci(GlobalniData.VYBRANE_ZNAMKOVANI);
				//
				mDbHelper.close();
			}
			
			Boolean chyba_kolize = false;
			
			// Six columns per record, as in importCSV_1.
			int pocet_sloupcu = 6;
        	
			// Vygenerovat log importu
        	String log_soubor = new StringBuffer(GlobalniData.CESTA_SCHOOL).append("/log.txt").toString();
        	
        	//
        	File file = new File(log_soubor);
        	// Only single mode creates the log; the all-assessments call expects it to exist
        	// already.
        	if (jeden) {
        		try {
        			file.createNewFile();
        		} catch (IOException e) {
        			CHYBA = getResources().getString(R.string.error_creating_file);
        			return false;
        		}
        	}
        	// Kontrola stavu souboru
        	if (file.exists() && file.canWrite()) {
        		CsvReader reader = null;
        		FileOutputStream outputLog = null;
        		
				File fileSoubor = new File(SOUBOR);		// aktuálně zpracovávaný soubor (řádky = záznamy)
				//
        		int id_class = 0;
        		int id_student = 0;
        		int id_order = 0;
        		int id_grade_g = 0;
        		int id_grade_w = 0;
        		String surname = "";
        		String name = "";
        		String code = "";
        		String note = "";
        		String datetime = "";
        		int cislo_radku = 0;
        		
        		boolean prvni_tabulka = true;
        		
				dialog.setProgress(0);
				publishProgress(fileSoubor.getName() + " - " + getResources().getString(R.string.import0));
				// Progress is counted in bytes of the file.
				dialog.setMax(Utility.safeLongToInt(fileSoubor.length()));
				
				try {
					try {
		    			outputLog = new FileOutputStream(file);
					} catch (FileNotFoundException fnfEx) {
						CHYBA = getResources().getString(R.string.file_not_found);
						return false;
					}
    				
					// UTF-8, ';' between fields, '#' comment lines and trimmed fields, as in the
					// check.
					reader = new CsvReader(SOUBOR, ';', Charset.forName("UTF-8"));
					reader.setDelimiter(';');
    				reader.setUseComments(true);
    				reader.setComment('#');
    				reader.setTrimWhitespace(true);
    				
        			// Přepsat předešlý soubor
        			outputLog.write(SOUBOR.getBytes());
        			outputLog.write("\r\n".getBytes());
        			outputLog.write(getResources().getString(R.string.file_contains_errors).getBytes());
        			outputLog.write("\r\n".getBytes());
        			
    				mDbHelper.open();
    				//
    				while(reader.readRecord()) {
    					// 1-based record number, header included, used in the log entries.
    					cislo_radku++;
    					
    					boolean preskocit = false;
    					
    					// A header switches between the student and grade tables and is not
    					// imported.
    					if (reader.get(0).toLowerCase().compareTo("id_class") == 0) {
							if (reader.get(2).toLowerCase().compareTo("surname") == 0) {
								prvni_tabulka = true;
							} else {
								prvni_tabulka = false;
							}
							
							//
    						preskocit = true;
    					}
    					
    					if (!preskocit) {
	    					// Projít všechny sloupce (max. 6)
	    					try {
	    					for(int i=0; i<pocet_sloupcu; i++) {
	    						if (prvni_tabulka) {
		    						switch (i) {
		    							case 0:
		    								// In single mode column 0 is not parsed, because rows
		    								// go to VYBRANE_ZNAMKOVANI.
		    								if (!jeden) {
		    									id_class = Integer.parseInt(reader.get(i));
		    								}
		    								break;
		    							case 1:
		    								id_student = Integer.parseInt(reader.get(i));
		    								break;
		    							case 2:
		    								surname = reader.get(i);
		    								break;
		    							case 3:
		    								name = reader.get(i);
		    								break;
		    							case 4:
		    								code = reader.get(i);
		    								break;
		    							case 5:
		    								note = reader.get(i);
		    								break;
		    						}
	    						} else {
		    						switch (i) {
		    							case 0:
		    								if (!jeden) {
		    									id_class = Integer.parseInt(reader.get(i));
		    								}
		    								break;
		    							case 1:
		    								id_student = Integer.parseInt(reader.get(i));
		    								break;
		    							case 2:
		    								id_order = Integer.parseInt(reader.get(i));
		    								break;
		    							case 3:
		    								datetime = reader.get(i);
		    								break;
		    							case 4:
		    								id_grade_g = Integer.parseInt(reader.get(i));
		    								break;
		    							case 5:
		    								id_grade_w = Integer.parseInt(reader.get(i));
		    								break;
		    						}
	    						}
	    					}
	    					} catch (NumberFormatException e) {
	    						// A row whose numbers cannot be read is logged and skipped like a
	    						// collision.
	    						chyba_kolize = true;
	    						zapsatNelzeVlozit(outputLog, cislo_radku, reader.getRawRecord() + "\r\n");
	    						dialog.incrementProgressBy(reader.getRawRecord().getBytes().length);
	    						continue;
	    					}
	    					
	    					if (prvni_tabulka) {
		    					Cursor kurzor;
		    					if (!jeden) {
	    							kurzor = mDbHelper.dejZaka(id_class, id_student);
		    					} else {
	    							kurzor = mDbHelper.dejZaka(GlobalniData.VYBRANE_ZNAMKOVANI, id_student);
		    					}
	    						
	    						int pocet = kurzor.getCount();
	    						
	    						// A student id already in the target assessment is a collision and
	    						// is not inserted.
	    						if (pocet > 0) {
	    							chyba_kolize = true;
	    							
	    							// Zápis kolize do logu
	    		        			outputLog.write(new StringBuffer(String.valueOf(cislo_radku)).append(" ").append(getResources().getString(R.string.row)).append(":\r\n").toString().getBytes());
	    		        			
	    		        			outputLog.write(reader.getRawRecord().getBytes());
	    		        			outputLog.write("\r\n".getBytes());
	    		        			
	    		        			String radek;
	    		        			if (pocet > 1) {
	    		        				radek = getResources().getString(R.string.interferes_with_previous_rows);
	    		        			} else {
	    		        				radek = getResources().getString(R.string.interferes_with_previous_row);
	    		        			}
	    		        			outputLog.write(radek.getBytes());
	    		        			outputLog.write("\r\n\r\n".getBytes());
	    						} else {
	    							if (!jeden) {
	    	    						mDbHelper.vlozZaka(id_class, id_student, surname, name, code, note);
	    							} else {
	    	    						mDbHelper.vlozZaka(GlobalniData.VYBRANE_ZNAMKOVANI, id_student, surname, name, code, note);
	    							}
	    						}
	    						kurzor.close();
		    				} else {
			    				// Kontrola existence žáka
			    				Cursor kurzor;
		    					if (!jeden) {
	    							kurzor = mDbHelper.dejZaka(id_class, id_student);
		    					} else {
	    							kurzor = mDbHelper.dejZaka(GlobalniData.VYBRANE_ZNAMKOVANI, id_student);
		    					}
			    				int pocet = kurzor.getCount();
			    				kurzor.close();
			    				
								// A grade whose student is not found is logged as missing_student.
								if (pocet == 0) {
	    							chyba_kolize = true;
	    							// Zápis chybějícího žáka do logu
	    		        			outputLog.write(new StringBuffer(String.valueOf(cislo_radku)).append(" ").append(getResources().getString(R.string.row)).append(":\r\n").toString().getBytes());
	    		        			outputLog.write(reader.getRawRecord().getBytes());
	    		        			outputLog.write("\r\n".getBytes());
	    		        			
	    		        			outputLog.write(getResources().getString(R.string.missing_student).getBytes());
	    		        			outputLog.write("\r\n\r\n".getBytes());
			    				} else {
			    					// Kontrola duplicity známky: ID_STUDENT + ID_ORDER
		    						if (!jeden) {
		    							kurzor = mDbHelper.dejZnamkuZaka(id_class, id_student, id_order);
		    						} else {
		    							kurzor = mDbHelper.dejZnamkuZaka(GlobalniData.VYBRANE_ZNAMKOVANI, id_student, id_order);
		    						}
		    						pocet = kurzor.getCount();
		    						kurzor.close();
		    						
		    						// A grade already stored for this student and id_order is a
		    						// collision and is not overwritten.
		    						if (pocet > 0) {
		    							chyba_kolize = true;
		    							// Zápis kolize do logu
		    		        			outputLog.write(new StringBuffer(String.valueOf(cislo_radku)).append(" ").append(getResources().getString(R.string.row)).append(":\r\n").toString().getBytes());
		    		        			outputLog.write(": \r\n".getBytes());
		    		        			outputLog.write(reader.getRawRecord().getBytes());
		    		        			outputLog.write("\r\n".getBytes());
		    		        			
		    		        			String radek;
		    		        			if (pocet > 1) {
		    		        				radek = getResources().getString(R.string.interferes_with_previous_rows);
		    		        			} else {
		    		        				radek = getResources().getString(R.string.interferes_with_previous_row);
		    		        			}
		    		        			outputLog.write(radek.getBytes());
		    		        			outputLog.write("\r\n\r\n".getBytes());
		    						} else {
		    							// UKLÁDÁNÍ ZNÁMEK
	    	    						if (!jeden) {
	    	    							mDbHelper.vlozitZnamku(id_class, id_student, id_order, datetime, id_grade_g, id_grade_w);
	    	    						} else {
	    	    							mDbHelper.vlozitZnamku(GlobalniData.VYBRANE_ZNAMKOVANI, id_student, id_order, datetime, id_grade_g, id_grade_w);
	    	    						}
		    						}
			    				}
	    					}
    					} // if
    					
    					// Every record, imported or not, adds its raw byte length to the bar.
    					dialog.incrementProgressBy(reader.getRawRecord().getBytes().length);
    				}
    				
    				mDbHelper.close();
				} catch(IOException ioEx) {
					CHYBA = getResources().getString(R.string.error_in_file) + " " + SOUBOR;
        			return false;
				} finally {
					if (reader != null) reader.close();
					
					// Zavřít soubor
					if (outputLog != null) {
						try { outputLog.flush(); outputLog.close(); } catch(IOException ioEx) { }
					}
				}
    			
				// Výsledek pro volající aktivitu
				Intent intent = new Intent();
				// The result with csv is set even when rows were logged.
				intent.putExtra(A_SubMenu.SUB_MENU_POZICE, csv);
				setResult(RESULT_OK, intent);
				//
				if (!jeden) {
					// After an all-assessments import, no selection is kept.
					GlobalniData.VYBRANE_ZNAMKOVANI = 0;
				}
        	} else {
    			CHYBA = getResources().getString(R.string.error_writing_to_file);
    			return false;
        	}
		
			if (chyba_kolize) {
				CHYBA = "kolize";
				
				return false;
			} else {
				return true;
			}
		} // konec: importCSV_1_akce
	} // ImportNovyTask
    
	/**
	 * EfficientAdapter supplies the six menu rows: the title from DATA, the description from DATA2
	 * and the icon from Ikony, all by position. Being static, it reads the static arrays rather
	 * than the activity.
	 */
	private static class EfficientAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		
		/**
		 * Sized from POCET_DAT at construction; the six decodes below must follow DATA's row
		 * order.
		 */
		private Bitmap Ikony[] = new Bitmap[POCET_DAT];
		
		public EfficientAdapter(Context context) {
			// Cache the LayoutInflate to avoid asking for a new one each time.
			
			BitmapFactory.Options options = new BitmapFactory.Options();
			// inDensity is the density BitmapFactory treats the icon resources as, in place of
			// their folder's own density.
			options.inDensity = GlobalniData.DENSITY;
			
			mInflater = LayoutInflater.from(context);
			
			int j = 0;
			// Icons in row order: undo, xls, bakalari, csv, sql, then the database row.
			Ikony[j++] = BitmapFactory.decodeResource(context.getResources(), R.drawable.i32_undo, options);
			Ikony[j++] = BitmapFactory.decodeResource(context.getResources(), R.drawable.i32_xls, options);
			Ikony[j++] = BitmapFactory.decodeResource(context.getResources(), R.drawable.i32_bakalari, options);
			Ikony[j++] = BitmapFactory.decodeResource(context.getResources(), R.drawable.i32_csv, options);
			Ikony[j++] = BitmapFactory.decodeResource(context.getResources(), R.drawable.i32_sql, options);
			Ikony[j++] = BitmapFactory.decodeResource(context.getResources(), R.drawable.i32_android, options);
		}
		
		/**
		 * The number of items in the list is POCET_DAT.
		 * @see android.widget.ListAdapter#getCount()
		 */
		public int getCount() {
			// getCount returns POCET_DAT, six.
			return POCET_DAT;
		}
		
		/**
		 * Since the data comes from an array, just returning the index is
		 * sufficient to get at the data.
		 * @see android.widget.ListAdapter#getItem(int)
		 */
		public Object getItem(int position) {
			// getItem returns only the position; getView reads the arrays itself.
			return position;
		}
		
		/**
		 * Use the array index as a unique id.
		 * @see android.widget.ListAdapter#getItemId(int)
		 */
		public long getItemId(int position) {
			return position;
		}
		
		/**
		 * Make a view to hold each row.
		 * @see android.widget.ListAdapter#getView(int, android.view.View,
		 * android.view.ViewGroup)
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			// A ViewHolder keeps references to children views to avoid unneccessary
			// calls
			// to findViewById() on each row.
			ViewHolder holder;
			
			// When convertView is not null, we can reuse it directly, there is no
			// need
			// to re-inflate it. We only inflate a new View when the view supplied
			// by ListView is null.
			if (convertView == null) {
				// A new row view is inflated only when the list offers no view to reuse.
				convertView = mInflater.inflate(R.layout.r_sub_menu_import, null);
				
				// Creates a ViewHolder and store references to the children
				// views
				// we want to bind data to.
				holder = new ViewHolder();
				
				holder.text = (TextView) convertView.findViewById(R.id.text);
				holder.text2 = (TextView) convertView.findViewById(R.id.text2);
				holder.icon = (ImageView) convertView.findViewById(R.id.icon);
				
				// Bind the data efficiently with the holder.
				convertView.setTag(holder);
			} else {
				// Get the ViewHolder back to get fast access to the TextView
				// and the ImageView.
				holder = (ViewHolder) convertView.getTag();
			}
			
			// Sizes and bold-italic typefaces are set on every bind; the 20sp title matches the
			// Paint measured in onCreate.
			holder.text.setTextSize(20);
			holder.text2.setTextSize(12);
			holder.text.setTypeface(Typeface.create(Typeface.DEFAULT_BOLD, Typeface.ITALIC));
			holder.text2.setTypeface(Typeface.create(Typeface.DEFAULT_BOLD, Typeface.ITALIC));
			
			// Bind the data efficiently with the holder.
			holder.text.setText(DATA[position]);
			holder.text2.setText(DATA2[position]);
			holder.icon.setImageBitmap(Ikony[position]);
			
			return convertView;
		}
		
		/**
		 * ViewHolder keeps a row's two TextViews and its ImageView, stored as the row view's tag.
		 */
		static class ViewHolder {
			TextView text;
			TextView text2;
			ImageView icon;
		}
	}
}
