package cz.jalrivik.vascak.assessment.a_menu;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cz.jalrivik.vascak.assessment.A_AssessmentDbAdapter;
import cz.jalrivik.vascak.assessment.GlobalniData;
import cz.jalrivik.vascak.assessment.R;
import cz.jalrivik.vascak.assessment.a_soubory.A_Manager;
import cz.jalrivik.vascak.assessment.utility.Utility;

import java.io.File;
import java.util.Timer;

/**
 * Menu of import formats. Row 0 closes the menu and rows 1 to 5 each pick a format, so row order
 * must match the xls..db position constants.
 */
public class A_SubMenuImport extends ListActivity  {

	//-----------------------

	private A_AssessmentDbAdapter	mDbHelper;
	private static final int GET_ManagerFile			= 1;
	
	/**
	 * Operation codes passed to ImportNovyTask. They must stay distinct, but they are a separate
	 * numbering from the request and dialog codes, which may reuse the same numbers.
	 */
	private static final int IMPORT_XLS_1				= 1;
	private static final int IMPORT_XLS_1_akce_1		= 2;
	private static final int IMPORT_XLS_1_akce_all		= 3;
	private static final int IMPORT_XLS_ALL				= 4;
	
	private static final int IMPORT_BAK_1				= 5;
	
	private static final int IMPORT_CSV_1				= 6;
	private static final int IMPORT_CSV_1_akce_1		= 7;
	private static final int IMPORT_CSV_1_akce_all		= 8;
	private static final int IMPORT_CSV_ALL				= 9;

	private static final int IMPORT_SQL					= 10;
	private static final int IMPORT_SQL_akce			= 11;
	
	private static final int IMPORT_SQLite				= 12;
	
	private static final int DIALOG_KEY					= 1;
	private static final int NOTIFY_IMPORT				= 100;
	
	//-----------------------
	
	private final int xls			= 1;
	/**
	 * These values are list positions. The order in which onCreate fills DATA must stay xls,
	 * bakalari, csv, sql, db, or a tap starts the wrong import.
	 */
	private final int bakalari		= 2;
	private final int csv			= 3;
	private final int sql			= 4;
	private final int db			= 5;
	
	/**
	 * Static, so every instance shares these arrays and onCreate refills them each time.
	 */
	private static int POCET_DAT;
	/** The data. */
	private static String[] DATA;
	private static String[] DATA2;
	private static int[] DATA_POZICE;
	
	private String TYP						= "";
	private String SOUBOR_HLAVNI			= "";
	private String SOUBOR					= "";
	private String AKCE						= "";
	
	private Timer timer = new Timer();
	ProgressDialog dialog;
	
	//-----------------------
	
	/**
	 * Vytvoří se activity.
	 * @param savedInstanceState
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Stored before the width calculation below, which caps the window at this screen width.
		GlobalniData.SIRKA_OBRAZOVKY	= dm.widthPixels;
		GlobalniData.VYSKA_OBRAZOVKY	= dm.heightPixels;
		
		setContentView(R.layout.r_sub_menu_layout_import);	

		TextView poradi1 = (TextView)findViewById(R.id.poradi1);
		TextView poradi2 = (TextView)findViewById(R.id.poradi2);
		
		mDbHelper = new A_AssessmentDbAdapter(this);
		mDbHelper.open();
		int poradi = mDbHelper.dejPosledniZnamkovani();
		mDbHelper.close();				

		poradi1.setText(getResources().getString(R.string.the_last_number_in_the_table));
		poradi2.setText(String.valueOf(poradi));		

		// zobrazit DIALOG vystredene
		getWindow().setGravity(Gravity.CENTER);
		
		// Must equal the number of rows filled below. The last row does not advance j, so j ends
		// at POCET_DAT - 1.
		POCET_DAT		= 6;
		int j			= 0;

		//-------- vysplnění dat
		DATA			= new String[POCET_DAT];
		DATA2		= new String[POCET_DAT];
		DATA_POZICE	= new int[POCET_DAT];
		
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
		DATA2[j]	= getResources().getString(R.string.import_in_sql) + "\n" + getResources().getString(R.string.only_insert);
		DATA_POZICE[j]		= j; j++;
		
		DATA[j]		= getResources().getString(R.string.menu_item_Import_DB);
		DATA2[j]	= getResources().getString(R.string.import_in_db);
		DATA_POZICE[j]		= j;
		
		// --------------
		
		TextView provelikost = new TextView(this);
		provelikost.setTypeface(Typeface.create(Typeface.DEFAULT_BOLD, Typeface.ITALIC));
		provelikost.setTextSize(20f);
		
		int sirkaPismena		= 0;
		int sirkaProVelikost	= 0;
		int sirkaProVelikostDocasna = 0;
		Paint mPaintText = provelikost.getPaint();

		for(int i=0; i<POCET_DAT; i++) {
	        // The spaces pad each side of the label so the widest row is not clipped.
	        sirkaPismena			= (int) mPaintText.measureText(" " + DATA[i] + " ");
			sirkaProVelikostDocasna	= sirkaPismena;
			if(sirkaProVelikostDocasna>sirkaProVelikost){
				sirkaProVelikost = sirkaProVelikostDocasna;
			}
		}	
		
		// Adds 48 dp, then caps at screen width minus 26 dp. With SCALE_DENSITY 2, a widest label
		// of 300 px gives 396 px. On a 720 px screen the cap is 668 px, so 396 px is kept.
		sirkaProVelikost = sirkaProVelikost + (int) (GlobalniData.SCALE_DENSITY * 48);
		if(sirkaProVelikost>(GlobalniData.SIRKA_OBRAZOVKY-(int) (GlobalniData.SCALE_DENSITY * 26))) {
			sirkaProVelikost = GlobalniData.SIRKA_OBRAZOVKY-(int) (GlobalniData.SCALE_DENSITY * 26);
		}
		
		// nastavit sirku okna
		LinearLayout Lajout = (LinearLayout) findViewById(R.id.LinearLayoutDen);
		LinearLayout.LayoutParams okraj = new LinearLayout.LayoutParams(sirkaProVelikost, LinearLayout.LayoutParams.WRAP_CONTENT);
		Lajout.setLayoutParams(okraj);
	
		//-------- nastavení adapteru a výplně
		setListAdapter(new EfficientAdapter(this));
		
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {

	  Intent intent = new Intent();

	  // Row 0 is the undo entry and returns RESULT_CANCELED to the caller.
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

		// 0 means storage is writable, 1 means read-only, and any other value shows the generic
		// error.
		int stavKarty = Utility.jeKartaPouzitelna();
		if(stavKarty==0) {
			// The base directory is created first so the nested format/assessment directories
			// below have a parent.
			Utility.vytvorAdresarnaKarte("");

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

			// TYP is kept in a field because the result handler reads it to choose the importer.
			// If TYP is still empty, no importer runs.
			Intent myIntent = new Intent();
			myIntent.setClassName("cz.jalrivik.vascak.assessment", "cz.jalrivik.vascak.assessment.a_soubory.A_Manager");
			myIntent.putExtra("typ", TYP);
			startActivityForResult(myIntent, GET_ManagerFile);
		}
		else if(stavKarty == 1) {
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.memory_is_read_only), Toast.LENGTH_SHORT).show();
		}
		else {
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.unknown_error), Toast.LENGTH_SHORT).show();
		}
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		
		// 0 is RESULT_CANCELED, so nothing is imported. Any other result code is treated as a
		// chosen file.
		switch(resultCode)
		{
			case 0:
			break;
				
			default:
			
				switch (requestCode)
				{
				case GET_ManagerFile:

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
		
		String title1 = "";
		String title2 = "";
		String title3 = "";
		String nazev_souboru = "";
		String nazev_listu = "";
		String nazev_uvnitr2 = "";
		
		Cursor cursor = mDbHelper.dejNazevBakalari(id);

		cursor.moveToFirst();
		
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
		
		// substring(0,3) needs at least three characters. For title3 "Mathematics", title1 "7" and
		// title2 "A" the results are "MAT_7A", "MAT - 7.A" and "Mathematics - 7.A".
		if(title3.length()>2) {
			nazev_souboru	= title3.substring(0,3).toUpperCase(GlobalniData.locale) + "_" + title1 + title2;
			nazev_listu		= title3.substring(0,3).toUpperCase(GlobalniData.locale) + " - " + title1 + "." + title2;
		}
		else if(title3.trim().compareTo("")!=0) {
			nazev_souboru	= title3.toUpperCase(GlobalniData.locale) + "_" + title1 + title2;
			nazev_listu		= title3.toUpperCase(GlobalniData.locale) + " - " + title1 + "." + title2;
		}
		else {
			// With no title3, the id keeps names distinct. For id 12 this gives "7A_12" and
			// "7.A12".
			nazev_souboru	= title1 + title2 + "_" + String.valueOf(id);
			nazev_listu		= title1 + "." + title2 + String.valueOf(id);
		}
		nazev_uvnitr2 = title3 + " - " + title1 + "." + title2;
		
		String[] pole = new String[3];
		
		pole[0] = nazev_souboru;
		pole[1] = nazev_listu;
		pole[2] = nazev_uvnitr2;
		
		return pole;
		
	}

	//-----------------------
	
	private void importSQLite(String soubor) {
		
		SOUBOR = soubor;
		// A .db import skips the confirmation prompt and goes straight to the final warning.
		posledniVarovani("db");
		
	}
	
	//-----------------------
	
	/**
	 * Import SQL.
	 * @param soubor
	 */
	private void importSQL(String soubor) {
		SOUBOR = soubor;

		// SOUBOR must be a path containing "/". The name shown in the prompt is the part after the
		// last "/".
		String nazev = SOUBOR.substring(SOUBOR.lastIndexOf("/")+1);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		StringBuffer zprava = new StringBuffer(getResources().getString(R.string.import_in_sql)).append("\n").append(nazev).append("?");

		builder.setMessage(zprava.toString());
		builder.setIcon(getResources().getDrawable(R.drawable.i32_help));
		builder.setTitle(getResources().getString(R.string.menu_item_Import_SQL));

		builder.setCancelable(true);
		builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
			
				// Reads the SOUBOR field rather than the parameter, so the path is whatever the
				// field holds when the button is pressed.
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
	
		SOUBOR = soubor;
		boolean zeptat_se = false;

		mDbHelper.open();
		int pocet = mDbHelper.dejPocetZnamkovani();
		int pocet2 = mDbHelper.dejPocetZaku();
		int pocet3 = mDbHelper.dejPocetZnamek();
		
		// True only for a near-empty database: exactly one assessment, at most one student and no
		// grades. Only then is the user offered to delete that record before importing.
		if((pocet==1)&&(pocet2<=1)&&(pocet3==0)) {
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
						
						mDbHelper.open();
						// Grades go first, then assessment-student links, then assessments, so
						// that dependent rows are removed before their owners.
						mDbHelper.smazZnamky_Data();
						mDbHelper.smazatZnamkovaniZaci();
						mDbHelper.smazatZnamkovani();
						mDbHelper.close();
					
						new ImportNovyTask().execute(IMPORT_SQL);

					}
				});
				// Choosing No here cancels the import as well, not only the deletion.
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

		SOUBOR_HLAVNI		= "";

		SOUBOR = soubor;
		// Needs a "/" in the path. Otherwise lastIndexOf returns -1 and substring throws.
		String cesta = SOUBOR.substring(0,SOUBOR.lastIndexOf("/"));
		String nazev_assessment_data = new StringBuffer(GlobalniData.NAZEV_ASSESSMENT).append("_").append(getResources().getString(R.string.data)).toString();		
		
		String nazev	= SOUBOR.substring(SOUBOR.lastIndexOf("/")+1);
		// A name starting with NAZEV_ASSESSMENT, with or without the data suffix, marks an
		// all-assessments export pair. Any other name is imported into the currently selected
		// assessment.
		Boolean zmenitJeden = true;
		if(nazev.length()>=nazev_assessment_data.length()){
			if(nazev.substring(0,nazev_assessment_data.length()).compareTo(nazev_assessment_data)==0) { zmenitJeden=false; }
		}
		if(nazev.length()>=GlobalniData.NAZEV_ASSESSMENT.length()){
			if(nazev.substring(0,GlobalniData.NAZEV_ASSESSMENT.length()).compareTo(GlobalniData.NAZEV_ASSESSMENT)==0) { zmenitJeden=false; }
		}

		if(zmenitJeden) {
			
			mDbHelper.open();
			
			String nazev_znamkovani = dejNazevSouboru(GlobalniData.VYBRANE_ZNAMKOVANI)[0];
			
			mDbHelper.close();
			
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			
	        // The single-assessment import replaces that assessment's data, as the message warns.
	        StringBuffer zprava = new StringBuffer(getResources().getString(R.string.do_you_want_to_import_data_into_the_assessment)).append(" ").append(nazev_znamkovani).append("?").append("\n\n");
	        zprava.append(getResources().getString(R.string.data_will_be_removed)).append(".");

			builder.setMessage(zprava.toString());
			builder.setIcon(getResources().getDrawable(R.drawable.i32_error));

			builder.setTitle(getResources().getString(R.string.menu_item_Import_CSV));

			builder.setCancelable(true);
			builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
								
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
			// "_" marks the data file. The text between the prefix and the last dot is the pair's
			// sequence. With NAZEV_ASSESSMENT "Assessment" and data "data", both
			// "Assessment_data3.csv" and "Assessment3.csv" give "3".
			if(nazev.contains("_")) {
				poradi = nazev.substring(nazev_assessment_data.length(),nazev.lastIndexOf("."));
			}
			else {
				poradi = nazev.substring(GlobalniData.NAZEV_ASSESSMENT.length(),nazev.lastIndexOf("."));
			}

			// Both paths are rebuilt so that picking either file of the pair finds the other in
			// the same folder.
			SOUBOR_HLAVNI			= new StringBuffer(cesta).append("/").append(GlobalniData.NAZEV_ASSESSMENT).append(poradi).append(".csv").toString();
			SOUBOR					= new StringBuffer(cesta).append("/").append(nazev_assessment_data).append(poradi).append(".csv").toString();

			File file_hlavni = new File(SOUBOR_HLAVNI);
			File file_data = new File(SOUBOR);
			Boolean existuje = true;
			
			if(!file_hlavni.exists()) {
				nazev	= SOUBOR_HLAVNI.substring(SOUBOR_HLAVNI.lastIndexOf("/")+1);
				existuje = false;
			}
			// If both files are missing, the data file name is the one reported.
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
				builder.setMessage(new StringBuffer(nazev).append("\n").append(getResources().getString(R.string.file_does_not_exist)).toString());
				builder.setIcon(getResources().getDrawable(R.drawable.i32_error));
				String warning = getResources().getString(R.string.warning);
		        // Capitalises only the first letter, so the warning string must not be empty.
		        builder.setTitle(warning.substring(0,1).toUpperCase() + warning.substring(1).toLowerCase());
		        builder.setCancelable(true);
		        builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int id) {}
		        });
		        builder.create().show();
		        
			}
		}
		
	}
	
}
