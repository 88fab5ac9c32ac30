/*
 * Shows a seven-row export menu and writes the assessment data under GlobalniData.CESTA_SCHOOL as
 * plain XLS workbooks, a BAK-layout XLS sheet, CSV files, an SQL script, HTML pages or a copy of
 * the database file. onListItemClick passes the chosen row to exportZnamkovani, which checks the
 * card state and creates the target folders. It then either asks "current or all" in a dialog or
 * starts ExportNovyTask at once with one of the EXPORT_* codes. The task shows the managed
 * progress dialog, runs the matching export in the background and sets the activity result to the
 * written path. On completion it posts a notification, or a toast for -1, and a shared Timer
 * removes the notification a minute later.
 */
package cz.jalrivik.vascak.assessment.a_menu;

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
import android.database.DatabaseUtils;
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

import com.csvreader.CsvWriter;

import cz.jalrivik.vascak.assessment.A_AssessmentDbAdapter;
import cz.jalrivik.vascak.assessment.GlobalniData;
import cz.jalrivik.vascak.assessment.R;
import cz.jalrivik.vascak.assessment.utility.NotifyMessage;
import cz.jalrivik.vascak.assessment.utility.Utility;
import cz.jalrivik.vascak.assessment.utility.UtilityBarvy;
import cz.jalrivik.vascak.assessment.utility.UtilityCisla;
import cz.jalrivik.vascak.assessment.utility.UtilityDatum;
import cz.jalrivik.vascak.assessment.utility.UtilityText;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

import jxl.CellView;
import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.format.Alignment;
import jxl.format.Border;
import jxl.format.BorderLineStyle;
import jxl.format.Colour;
import jxl.format.VerticalAlignment;
import jxl.write.Blank;
import jxl.write.DateFormats;
import jxl.write.Label;
import jxl.write.NumberFormat;
import jxl.write.NumberFormats;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

/**
 * Třída v polokách menů volací patřičné aktivity
 * Třída definuje obrazovku exportu.
 */
public class A_SubMenuExport extends ListActivity {
	/**
	 * These are menu positions, not file types. onListItemClick passes the row index, and
	 * exportZnamkovani switches on these values. They must therefore equal the indexes under which
	 * onCreate fills DATA and EfficientAdapter decodes its icons. Position 2 has no constant and
	 * is handled by a literal case.
	 */
	private final int xls 		= 1;
	private final int csv 		= 3;	
	private final int sql 		= 4;
	private final int html 		= 5;
	private final int db 		= 6;		
    /** Popisky hlavní nabídky. */
	private static String [] DATA;
    /** Podrobné popisky hlavní nabídky. */
	private static String [] DATA2;
	private static int [] DATA_POZICE;
    /** Počet položek. */
	private static int POCET_DAT;
	/**
	 * Names the private preference file that stores the HTML dialog's checkbox states under keys
	 * export_html_<index>; onCreate reads index 0 back from it.
	 */
	private static final String PREFS_NAME = "MyPrefsFile"; 
    /** Exportovat barvu jako číslo (jinak jako HTML kód). */
	private boolean export_color = false;
	/**
	 * It is a one-element array so it can be handed straight to setMultiChoiceItems, which shows
	 * and edits it in place. When index 0 is true, the HTML export aligns grade columns by day and
	 * weight, appends _c to file names and writes a footer of column averages. Otherwise grades
	 * fill the columns in query order.
	 */
	private boolean [] export_html = {true};
	/**
	 * Holds the application context captured in onCreate; the HTML export reads preferences,
	 * copies assets and formats dates through it from the background thread.
	 */
	private Context context;
	/**
	 * One timer serves the whole activity; every finished export schedules a task on it that
	 * cancels the NOTIFY_ULOZ notification after 60000 ms.
	 */
	private Timer timer = new Timer();

	//db
    /** Adapter databáze. */
	private A_AssessmentDbAdapter mDbHelper;		
	
	// Typy exportu předávané do ExportNovyTask
	private static final int EXPORT_XLS_1 	= 1;
	/**
	 * These codes are passed to ExportNovyTask.execute. doInBackground returns the code it
	 * received, or -1 for a failed single HTML export, and onPostExecute picks the notification
	 * text and folder from that value. The codes must therefore stay distinct and different from
	 * -1.
	 */
	private static final int EXPORT_XLS_ALL = 2;
	private static final int EXPORT_BAK_1 	= 3;
	private static final int EXPORT_BAK_ALL = 4;
	private static final int EXPORT_CSV_1 	= 5;
	private static final int EXPORT_CSV_ALL = 6;
	private static final int EXPORT_SQL 	= 7;
	private static final int EXPORT_HTML_1 	= 8;
	private static final int EXPORT_HTML_ALL = 9;
	private static final int EXPORT_DB 		= 10;

	/**
	 * This is a fixed notification id. Every notifyMe call reuses it, so a newer save notification
	 * replaces an older one, and removenotifyMe cancels whichever one is showing.
	 */
	private static final int NOTIFY_ULOZ = 100;
	
	// Progress dialogy
	static private final int DIALOG_KEY  = 1;
	// Progress dialog
	ProgressDialog dialog;
	

	/**
	 * Aktualizuje menu, zpracovává vybrané položky.
	 * 
	 * */
	@Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // The result intent starts empty. Row 0 is the undo row and ends the screen with
        // RESULT_CANCELED. Any other row starts an export, and the export itself later sets
        // RESULT_OK with the file path in its own intent.
        Intent intent = new Intent();
        if(position == 0){
        	setResult(RESULT_CANCELED, intent);
        	finish();			
        } 
        else exportZnamkovani(position);
    }

	
	/**
	 * Builds the borderless menu in order: screen size into GlobalniData, both export options, the
	 * label arrays, and a fixed list width. The adapter is attached last.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		context = getApplicationContext();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The screen size goes into global fields, and the width cap further down reads
		// SIRKA_OBRAZOVKY, so these assignments have to come first.
		GlobalniData.SIRKA_OBRAZOVKY = dm.widthPixels;
		GlobalniData.VYSKA_OBRAZOVKY = dm.heightPixels;
	    SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
	    // Restores the first HTML option from the private preference file; the field's initial
	    // true stays when the key has not been stored yet.
	    export_html[0] = settings.getBoolean("export_html_0", export_html[0]);		
		setContentView(R.layout.r_sub_menu_layout_export);
		mDbHelper = new A_AssessmentDbAdapter(getApplicationContext());
		
		SharedPreferences prefType = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// The default-preferences value export_color is stored as a string. Only the exact text
		// "1" switches colours to raw integers; any other value, or a missing key, keeps HTML
		// colour codes.
		if(prefType.getString("export_color", String.valueOf(0)).compareTo("1")  == 0) export_color = true;
		
		getWindow().setGravity(Gravity.CENTER); 
		
		// Položky v menu
	    POCET_DAT = 7;
	    // The static arrays are rebuilt on each onCreate and read by the static EfficientAdapter
	    // through POCET_DAT, DATA and DATA2. The count must match the seven icons the adapter
	    // decodes.
	    DATA = new String[POCET_DAT];
	    DATA2 = new String[POCET_DAT];	    
	    DATA_POZICE = new int[POCET_DAT];
	    // The row order here defines the menu positions: 0 undo, 1 XLS, 2 BAK, 3 CSV, 4 SQL, 5
	    // HTML, 6 database copy. These match the constants used by exportZnamkovani.
	    int j = 0;
    	DATA[j] = getResources().getString(R.string.undo);
    	DATA2[j] = "";  		    	
	    DATA_POZICE[j] = 0; 
	    j++;
    	DATA[j] = getResources().getString(R.string.menu_item_Export_Excel);
    	DATA2[j] = getResources().getString(R.string.exports_the_current_or_all_assessments_in_xls);    		    	
	    DATA_POZICE[j] = j;
	    j++;
    	DATA[j] = getResources().getString(R.string.menu_item_Export_Bakalari);
    	DATA2[j] = getResources().getString(R.string.exports_the_current_or_all_assessments_in_bak);    		    	
	    DATA_POZICE[j] = j;
	    j++;
    	DATA[j] = getResources().getString(R.string.menu_item_Export_CSV);
    	DATA2[j] = getResources().getString(R.string.exports_the_current_or_all_assessments_in_csv);    		    	
	    DATA_POZICE[j] = j;
	    j++;
    	DATA[j] = getResources().getString(R.string.menu_item_Export_SQL);
    	DATA2[j] = getResources().getString(R.string.exports_all_assessments_in_sql);    		    	
	    DATA_POZICE[j] = j;
	    j++;		
	    DATA[j] = getResources().getString(R.string.menu_item_Export_HTML);
    	DATA2[j] = getResources().getString(R.string.exports_the_current_or_all_assessments_in_html);    		    	
	    DATA_POZICE[j] = j;
	    j++;		    
    	DATA[j] = getResources().getString(R.string.menu_item_Export_DB);
    	DATA2[j] = getResources().getString(R.string.menu_item_Export_DB);    		    	
	    // For the database row, the title string is reused as the description text.
	    DATA_POZICE[j] = j;		    	    
	    
	    /** nutno aby šířka menu měla stejnou šířku v obraze samostatném i navazujícím */
		int sirkaDocasna;
		// Holds the widest label in pixels. It starts at 0, so the first positive measurement
		// replaces it.
		int sirkaProVelikost = 0;
		// A throwaway TextView, styled like the list rows with size 20 and bold italic, supplies
		// the Paint whose measureText gives the label widths.
		TextView provelikost = new TextView(this);
		provelikost.setTypeface(Typeface.create(Typeface.DEFAULT_BOLD,Typeface.ITALIC));		
		provelikost.setTextSize(20f);
		Paint mPaintText = provelikost.getPaint();		
		/** výpočet šířky obrazskového Layoutu */
		for (int i=0;i<POCET_DAT;i++) {				
		  // The spaces around the label add margin to the measurement, and the loop keeps the
		  // largest width.
		  sirkaDocasna = (int)mPaintText.measureText(" "+DATA[i]+" ");
		  if (sirkaDocasna>sirkaProVelikost) sirkaProVelikost = sirkaDocasna;
		}
		// Adds a fixed 50 pixels to the widest label; for example, a widest label of 300 px gives
		// 350 px.
		sirkaProVelikost = sirkaProVelikost + 32 + 10 + 4 + 4;

		// Caps the width at the screen width minus 26. The 350 px above on a 320 px wide screen
		// becomes 294 px.
		if(sirkaProVelikost > GlobalniData.SIRKA_OBRAZOVKY-26)  sirkaProVelikost = GlobalniData.SIRKA_OBRAZOVKY-26;

		LinearLayout Lajout = (LinearLayout)findViewById(R.id.LinearLayoutDen);
		LinearLayout.LayoutParams okraj = new LinearLayout.LayoutParams(sirkaProVelikost, LinearLayout.LayoutParams.WRAP_CONTENT);
		Lajout.setLayoutParams(okraj);
		
	    // The adapter reads the static arrays filled above, so it has to be created after them.
	    setListAdapter(new EfficientAdapter(this));		
	}	

	/**	 
     * <p>Exportuje známkování do zvoleného formátu, pokud je v pořádku karta. 
     * Vytvoří k tomuto účelu potřebné adresáře.</p> 
     * @param  position vybraná položka menu
     */			
	private void exportZnamkovani(int position) {
		// The card state code decides the outcome: 0 lets the export run, 1 shows the read-only
		// message, and any other value shows the unknown-error message.
		int stavKarty = Utility.jeKartaPouzitelna();
		if (stavKarty==0) {
			// The base folder is created first, then the format folder, then the NAZEV_ASSESSMENT
			// folder inside it. This parent-then-child order is kept in every case.
			Utility.vytvorAdresarnaKarte("");
			switch (position) {			

				case xls:
					Utility.vytvorAdresarnaKarte("xls");					
					Utility.vytvorAdresarnaKarte("xls/"+GlobalniData.NAZEV_ASSESSMENT);
					exportZnamkovaniXLS();	
					break;				
				case csv:
					Utility.vytvorAdresarnaKarte("csv");			
					Utility.vytvorAdresarnaKarte("csv/"+GlobalniData.NAZEV_ASSESSMENT);
					exportZnamkovaniCSV();	
					break;
				case sql:
					Utility.vytvorAdresarnaKarte("sql");			
					Utility.vytvorAdresarnaKarte("sql/"+GlobalniData.NAZEV_ASSESSMENT);
					// The SQL and database exports need no "current or all" choice and start the
					// task directly. XLS, CSV, HTML and BAK go through a dialog first.
					new ExportNovyTask().execute(EXPORT_SQL);
					break;
				case html:
					Utility.vytvorAdresarnaKarte("html");					
					Utility.vytvorAdresarnaKarte("html/"+GlobalniData.NAZEV_ASSESSMENT);
					exportZnamkovaniHTML();	
					break;				
				case db:
					Utility.vytvorAdresarnaKarte("db");		
					Utility.vytvorAdresarnaKarte("db/"+GlobalniData.NAZEV_ASSESSMENT);
					new ExportNovyTask().execute(EXPORT_DB);					
					break;
					
				// Position 2 is the BAK export. It writes into a single folder without the
				// NAZEV_ASSESSMENT subfolder, and that is also the folder onPostExecute names in
				// its notification.
				case 2:
					Utility.vytvorAdresarnaKarte("bakalari");			
					exportZnamkovaniBAK();	
					break;				

				default:
					break;
			}
		}
		else if (stavKarty==1) {
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.memory_is_read_only), Toast.LENGTH_SHORT).show();
		}
		else {
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.unknown_error), Toast.LENGTH_SHORT).show();
		}
	}

	/**
     * <p>Dotaz, co exportovat- zda aktuální daný známkovací interval, nebo všechny aktuální. 
     * Zpracuje odpoveď po celý interval.
     */			
	private void exportZnamkovaniBAK() {
		// Builds the "current or all" question for the BAK layout. The dialog just starts the
		// task; the export work runs in ExportNovyTask.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getResources().getString(R.string.what_assessments_are_to_be_exported));
		builder.setIcon(this.getResources().getDrawable(R.drawable.i32_help));
		builder.setTitle(getResources().getString(R.string.export_in_XLS));            
		builder.setCancelable(true);
		// "Current" exports the assessment held in GlobalniData.VYBRANE_ZNAMKOVANI. The button
		// labelled "all", lower-cased with GlobalniData.locale, exports every assessment into one
		// file per assessment.
		builder.setPositiveButton(getResources().getString(R.string.current), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
				new ExportNovyTask().execute(EXPORT_BAK_1);
			}
		});
		builder.setNegativeButton(getResources().getString(R.string.all).toLowerCase(GlobalniData.locale), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
				new ExportNovyTask().execute(EXPORT_BAK_ALL);
			}
		});
		AlertDialog alert = builder.create();
		alert.show();		
	}			
	
	/**
     * <p>Dotaz, co exportovat- zda aktuální daný známkovací interval, nebo všechny aktuální. 
     * Zpracuje odpoveď po celý interval.
     */			
	private void exportZnamkovaniXLS() {
		// Asks the same two-button question as the BAK dialog; "current" maps to EXPORT_XLS_1 and
		// "all" to EXPORT_XLS_ALL.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getResources().getString(R.string.what_assessments_are_to_be_exported));
		builder.setIcon(this.getResources().getDrawable(R.drawable.i32_help));
		builder.setTitle(getResources().getString(R.string.export_in_XLS));            
		builder.setCancelable(true);
		builder.setPositiveButton(getResources().getString(R.string.current), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
				new ExportNovyTask().execute(EXPORT_XLS_1);
			}
		});
		builder.setNegativeButton(getResources().getString(R.string.all).toLowerCase(GlobalniData.locale), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
				new ExportNovyTask().execute(EXPORT_XLS_ALL);
			}
		});
		AlertDialog alert = builder.create();
		alert.show();		
	}		

	/**
     * <p>Dotaz, co exportovat- zda aktuální daný známkovací interval, nebo všechny aktuální. 
     * Zpracuje odpoveď po celý interval.
     */			
	private void exportZnamkovaniCSV() {
		// Asks the same two-button question, mapping to EXPORT_CSV_1 and EXPORT_CSV_ALL. The "all"
		// variant writes two CSV files rather than one per assessment.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getResources().getString(R.string.what_assessments_are_to_be_exported));
		builder.setIcon(this.getResources().getDrawable(R.drawable.i32_help));
		builder.setTitle(getResources().getString(R.string.export_in_CSV));            
		builder.setCancelable(true);
		builder.setPositiveButton(getResources().getString(R.string.current), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
				new ExportNovyTask().execute(EXPORT_CSV_1);
			}
		});
		builder.setNegativeButton(getResources().getString(R.string.all).toLowerCase(GlobalniData.locale), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
				new ExportNovyTask().execute(EXPORT_CSV_ALL);
			}
		});
		AlertDialog alert = builder.create();
		alert.show();		
	}			

	/**
	 * <p>Dotaz na volby HTML exportu a na to, co exportovat - aktuální, nebo všechny.
	 */			
	private void exportZnamkovaniHTML() {
		// Here the question is the title and the body is the option list, with the two export
		// buttons below it.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(this.getResources().getDrawable(R.drawable.i32_help));
		builder.setTitle(getResources().getString(R.string.what_assessments_are_to_be_exported));
		// The checkbox list is bound to export_html. The resource array html_export must not have
		// more items than that one-element array, or the listener's index would fall outside it.
		builder.setMultiChoiceItems(R.array.html_export, export_html, new DialogInterface.OnMultiChoiceClickListener() {
                    public void onClick(DialogInterface dialog,  int whichButton, boolean isChecked) {                   	
                    	export_html[whichButton] = isChecked;
                    	// ukládám výběr do nastavení
            	        SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
            	        SharedPreferences.Editor editor = settings.edit();
            	        // Each toggle is saved at once under export_html_<index>, so the choice is
            	        // kept even if the dialog is then cancelled.
            	        editor.putBoolean("export_html_"+String.valueOf(whichButton), export_html[whichButton]);
            	        editor.commit();
                    }
                }
          );
		builder.setCancelable(true);
		builder.setPositiveButton(getResources().getString(R.string.current), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
				new ExportNovyTask().execute(EXPORT_HTML_1);
			}
		});
		builder.setNegativeButton(getResources().getString(R.string.all).toLowerCase(GlobalniData.locale), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
				new ExportNovyTask().execute(EXPORT_HTML_ALL);
			}
		});
		AlertDialog alert = builder.create();
		alert.show();		
	}				

	/**
     * @param  nazev jméno souboru 
     * @param  idObrazek id souboru obrázku
	 * <br>Uloží výchozí obrázek. 
	 */
	private void ulozitObrazek(String nazev, int idObrazek) {
		  // Writes the drawable as a PNG to CESTA_SCHOOL plus nazev, but only when that file does
		  // not exist yet, so images written by an earlier HTML export are kept. Errors are
		  // reported by toast and do not stop the caller.
		  FileOutputStream fos = null;
	      BitmapFactory.Options options = new BitmapFactory.Options();
	      // Sets inDensity from GlobalniData.DENSITY, which tells the decoder the source density
	      // and so affects the scaling of the decoded bitmap.
	      options.inDensity = GlobalniData.DENSITY;
		  Bitmap img = BitmapFactory.decodeResource(getApplicationContext().getResources(), idObrazek, options);
		  
	      	StringBuffer str = new StringBuffer(GlobalniData.CESTA_SCHOOL);
		    str.append(nazev);
		    File file = new File(str.toString());

	        if (!file.exists()) {
			         try {
			        	 file.createNewFile();
			         } catch (IOException ex) {
			        	 Toast.makeText(getApplicationContext(),getResources().getString(R.string.error_creating_file), Toast.LENGTH_SHORT).show(); 
				     }
			  
				try {
					 ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				     // The image is compressed into memory first and then written in a single
				     // call. PNG is lossless, so the quality argument 100 does not change the
				     // output.
				     img.compress(Bitmap.CompressFormat.PNG, 100, bytes);
					 fos = new FileOutputStream(file);
				     fos.write(bytes.toByteArray());
				} catch (IOException ex) {
					Toast.makeText(getApplicationContext(),getResources().getString(R.string.error_writing_to_file), Toast.LENGTH_SHORT).show();					
				} finally {
					 // Closing is attempted whenever the stream was opened, including after a
					 // failed write.
					 try {
						        if (fos != null) {
						          fos.flush();		     
					    		  fos.close();        
						        }				        
					        }
					 catch (IOException ex) {
							 Toast.makeText(getApplicationContext(),getResources().getString(R.string.unknown_error), Toast.LENGTH_SHORT).show();
					        
					 }		
				}
		    		  
			}
				  
	}			

	@Override
	protected Dialog onCreateDialog(int id) {
		// This is a managed dialog. Android calls this method the first time
		// showDialog(DIALOG_KEY) is used and reuses the instance afterwards, so the dialog field
		// keeps pointing at the same ProgressDialog across exports.
		switch (id) {
		case DIALOG_KEY:
			dialog = new ProgressDialog(this);
			dialog.setTitle(getResources().getString(R.string.please_wait));
			// The determinate horizontal style is needed because the exports set the maximum, the
			// progress and the secondary progress on this dialog.
			dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			dialog.setMessage(getResources().getString(R.string.please_wait));
			dialog.setIndeterminate(false);
			// The dialog is not cancelable, so the back key cannot remove it while the task keeps
			// updating it.
			dialog.setCancelable(false);
			return dialog;
		default:
			return null;
		}
	}
		
	/**
     * @param  cesta jméno souboru 
     * @param  onlyOne uložen jen jeden soubor?
	 * <br>Ručně vyvolá avízo uložení souboru do notifikačního řádku. 
	 */
	private void notifyMe(String cesta, Boolean onlyOne)
	{
		// Posts a status-bar notification with the folder path. onlyOne chooses between the
		// singular and plural texts, both for the ticker and for the expanded entry.
		NotificationManager mgr = (NotificationManager)this.getSystemService(NOTIFICATION_SERVICE);
		
		//Message
		Notification note;
		if(onlyOne) note=new Notification(R.drawable.i24_info, getResources().getString(R.string.file_was_saved),System.currentTimeMillis());
		else note = new Notification(R.drawable.i24_info, getResources().getString(R.string.files_have_been_saved),System.currentTimeMillis());        
        		
        // Tapping the entry opens NotifyMessage. With request code 0 and flags 0, later calls
        // reuse a matching PendingIntent.
        PendingIntent contentIntent=PendingIntent.getActivity(this, 0,  new Intent(this, NotifyMessage.class), 0);        
        
        if(onlyOne) note.setLatestEventInfo(this, getResources().getString(R.string.file_is_saved_in), 
        		cesta, contentIntent);
        else note.setLatestEventInfo(this, getResources().getString(R.string.files_are_saved_in), 
        		cesta, contentIntent);
        mgr.notify(NOTIFY_ULOZ, note);
		
	}			
		
	/**
	 * Ručně odstraní informaci o uložení souboru do notifikačního řádku. 
	 * */
	private void removenotifyMe() {
	    NotificationManager mgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
	    // Called from the Timer thread 60 seconds after an export; cancelling the id when nothing
	    // is posted under it has no effect.
	    mgr.cancel(NOTIFY_ULOZ);
	    return;
	} 
		
	/*
	 * *****************************************************
	 * EXPORT 
	 * *****************************************************
	 */

	//-------------------------------------------------------------------------------------------------
	//ExportNovyTask
	//-------------------------------------------------------------------------------------------------
	//AsyncTask<TypParams, TypProgress, TypResult>
	/**
	 * Input is one of the EXPORT_* codes, progress values are strings, and the result is an
	 * integer.
	 * Úloha exportu na pozadí.
	 * Exports assessment data in the chosen format and returns the written paths through the
	 * activity result.
	 */
	private class ExportNovyTask extends AsyncTask<Integer, String, Integer> {
		//---------------------------------------------------------------------------------------------
        // interní proměnné
    	private String CHYBA = "";

		/**
		 * Runs on the UI thread before doInBackground. showDialog creates or reuses the progress
		 * dialog, which the exports then update through the dialog field.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showDialog(DIALOG_KEY);
		}		


		@Override
		protected Integer doInBackground(Integer... params) {
			// Dispatches on the code passed to execute. Single exports use
			// GlobalniData.VYBRANE_ZNAMKOVANI as the assessment id and true for setting the
			// result. The single HTML export alone turns a false return into -1; the boolean
			// results of the other exports are not used here.
			switch (params[0]) {
				case EXPORT_XLS_1: exportZnamkovaniXLS_1(GlobalniData.VYBRANE_ZNAMKOVANI, true, false, ""); break;
				case EXPORT_XLS_ALL: exportZnamkovaniXLS_all(); break;
				case EXPORT_BAK_1: exportZnamkovaniBAK_1(GlobalniData.VYBRANE_ZNAMKOVANI, true, false); break;
				case EXPORT_BAK_ALL: exportZnamkovaniBAK_all(); break;
				case EXPORT_CSV_1: exportZnamkovaniCSV_1(); break;
				case EXPORT_CSV_ALL: exportZnamkovaniCSV_all(); break;
				case EXPORT_SQL: exportZnamkovaniSQL(); break;
				case EXPORT_HTML_1: boolean prislo = exportZnamkovaniHTML_1(GlobalniData.VYBRANE_ZNAMKOVANI, true, false);
						if (!prislo) {
							// Overwriting params[0] makes the returned value -1, which
							// onPostExecute turns into a toast showing CHYBA.
							params[0] = -1;
						}
						break;
				case EXPORT_HTML_ALL: exportZnamkovaniHTML_all(); break;
				case EXPORT_DB: exportRozpisDB(); break;
			}
			return params[0];
		}

		/**
		 * Runs on the UI thread. Each export publishes the name of the file or assessment it is
		 * writing, and that name replaces the dialog message.
		 */
		protected void onProgressUpdate(String... progress) {
			//zpráva do dialogu (aktualizace z vlákna doInBackground)
			dialog.setMessage(progress[0]);
		}

		@Override
		protected void onPostExecute(Integer result) {
			// Runs on the UI thread after the export; the progress dialog is hidden before the
			// toast or notification appears.
			dialog.cancel();
			//komunikaty
			switch (result) {
			//neuloženo (něco se pokazilo)
			case -1: Toast.makeText(getApplicationContext(), CHYBA, Toast.LENGTH_LONG).show();
				break;
			// Each notification path names the format folder and the NAZEV_ASSESSMENT subfolder.
			// The second argument is true for single-file exports and false for multi-file ones.
			// SQL counts as single, while the database copy uses the plural text.
			case EXPORT_XLS_1: notifyMe(new StringBuffer(GlobalniData.CESTA_SCHOOL).append("/xls/")
					.append(GlobalniData.NAZEV_ASSESSMENT).toString(), true); break;
			case EXPORT_XLS_ALL: notifyMe(new StringBuffer(GlobalniData.CESTA_SCHOOL).append("/xls/")
					.append(GlobalniData.NAZEV_ASSESSMENT).toString(), false); break;
			case EXPORT_BAK_1: notifyMe(new StringBuffer(GlobalniData.CESTA_SCHOOL).append("/bakalari").toString(), true); break;
			case EXPORT_BAK_ALL: notifyMe(new StringBuffer(GlobalniData.CESTA_SCHOOL).append("/bakalari").toString(), false); break;
			case EXPORT_CSV_1: notifyMe(new StringBuffer(GlobalniData.CESTA_SCHOOL).append("/csv/")
					.append(GlobalniData.NAZEV_ASSESSMENT).toString(), true); break;
			case EXPORT_CSV_ALL: notifyMe(new StringBuffer(GlobalniData.CESTA_SCHOOL).append("/csv/")
					.append(GlobalniData.NAZEV_ASSESSMENT).toString(), false); break;
			case EXPORT_SQL: notifyMe(new StringBuffer(GlobalniData.CESTA_SCHOOL).append("/sql/")
					.append(GlobalniData.NAZEV_ASSESSMENT).toString(), true); break;
			case EXPORT_HTML_1: notifyMe(new StringBuffer(GlobalniData.CESTA_SCHOOL).append("/html/")
					.append(GlobalniData.NAZEV_ASSESSMENT).toString(), true); break;
			case EXPORT_HTML_ALL: notifyMe(new StringBuffer(GlobalniData.CESTA_SCHOOL).append("/html/")
					.append(GlobalniData.NAZEV_ASSESSMENT).toString(), false); break;
			case EXPORT_DB: notifyMe(new StringBuffer(GlobalniData.CESTA_SCHOOL).append("/db/")
					.append(GlobalniData.NAZEV_ASSESSMENT).toString(), false); break;
			}
			//po minutě oznámení odstranit
			TimerTask task = new TimerTask() {	@Override public void run() {removenotifyMe();} }; 
			// The removal runs on the timer thread 60000 ms later and cancels whatever
			// notification is then posted under NOTIFY_ULOZ.
			timer.schedule(task, 60000);
			dialog.dismiss();
		}

		//dej název souboru, název listu a vnitřní název podle id známkování
		private String[] dejNazevSouboru(int id) {
			// Builds three names from the first row of dejNazevBakalari(id): file name, sheet name
			// and inner title. Columns 0 to 2 are read as title1 to title3, and columns that are
			// blank after trimming stay empty. For example, title1 "7", title2 "A" and title3
			// "math" give MAT_7A, "MAT - 7.A" and "math - 7.A". moveToFirst is not checked, so the
			// cursor needs a row.
			String title1 = "", title2 = "", title3 = "";
			//oddělené hodnoty podle id znamkovaní:
			Cursor cursor = mDbHelper.dejNazevBakalari(id);
			cursor.moveToFirst();
			if (cursor.getString(0).trim() .compareTo("")!=0) title1 = cursor.getString(0);
			if (cursor.getString(1).trim() .compareTo("")!=0) title2 = cursor.getString(1);
			if (cursor.getString(2).trim() .compareTo("")!=0) title3 = cursor.getString(2);
			cursor.close();
			String nazev_souboru, nazev_listu;
			// A title3 of three or more characters contributes its first three, upper-cased with
			// GlobalniData.locale. A shorter non-blank title3 is used whole, so "ab" gives AB_7A.
			if (title3.length() > 2 ) {
				nazev_souboru = title3.substring(0, 3).toUpperCase(GlobalniData.locale) + "_" + title1 + title2;
				nazev_listu = title3.substring(0, 3).toUpperCase(GlobalniData.locale) + " - " + title1 + "." + title2;
				} else if (title3 .trim().compareTo("")!=0) {
				nazev_souboru = title3.toUpperCase(GlobalniData.locale) + "_" + title1 + title2;
				nazev_listu = title3.toUpperCase(GlobalniData.locale) + " - " + title1 + "." + title2;
				} else {
				// Without title3, the id is appended to tell apart classes with the same title1
				// and title2. Id 12 gives the file name 7A_12 and the sheet name 7.A12.
				nazev_souboru = title1 + title2 + "_" + String.valueOf(id);
				nazev_listu = title1 + "." + title2 + String.valueOf(id);
				}
					//název vnitřní
			String nazev_uvnitr = title3 + " - " + title1 + "." + title2;
			//výstup
			String[] pole = {
					nazev_souboru,
					nazev_listu,
					nazev_uvnitr
			};
			return pole;
		}

		/**
		 * Writes one assessment as an XLS sheet in the BAK layout. The sheet has a hidden marker
		 * row and hidden columns, a title row, and rows of column titles, grade types, weights and
		 * dates. One row per pupil follows, with grades placed in columns keyed by weight and day,
		 * then a hidden sums row and a column-average row. vsechny true leaves the progress
		 * maximum to the caller, and otevrit true sets the activity result to the file path.
		 */
		private boolean exportZnamkovaniBAK_1(int id, boolean otevrit, boolean vsechny) {
			// CHYBA is cleared first, so the log file and any later toast show only this run's
			// messages.
			CHYBA = "";
			SharedPreferences prefType = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			// The upper limit on grade columns comes from the default-preferences key
			// number_of_grades, 50 when unset. It becomes the width of the grade area in every
			// row.
			int max_pocet_znamek = prefType.getInt("number_of_grades", 50);

			mDbHelper.open();
			Cursor cursor;
			// The names are built while the database is open. The same title row is then queried
			// again for the year (column 3), the code (column 4), title1 and title2.
			String[] poleNazvu = dejNazevSouboru(id);
			String nazev_souboru = poleNazvu[0];
			String nazev_listu = poleNazvu[1];
			String nazev_uvnitr = poleNazvu[2];
			String cesta;
			String title1 = "";
			String title2 = "";
			cursor = mDbHelper.dejNazevBakalari(id);
			cursor.moveToFirst();
			String code = cursor.getString(4);
			String rok = cursor.getString(3);
			if (cursor.getString(0).trim().compareTo("") != 0) title1 = cursor.getString(0);
			if (cursor.getString(1).trim().compareTo("") != 0) title2 = cursor.getString(1);
			cursor.close();

			cesta = new StringBuffer(GlobalniData.CESTA_SCHOOL).append("/bakalari/").toString();

			// The suffix from Utility.dejNovyNazev for the BAK folder and this base name is
			// appended before .xls, so cesta ends as folder, name, suffix, ".xls".
			nazev_souboru = nazev_souboru + Utility.dejNovyNazev(cesta, nazev_souboru, "xls");
			cesta = new StringBuffer(cesta).append(nazev_souboru).append(".xls").toString();

			publishProgress(new String[]{nazev_souboru});

			// Today's date as yyyy-MM-dd HH:mm:ss text. It becomes the common date for every grade
			// when the column limit is exceeded.
			Calendar calendar = Calendar.getInstance();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String dnesni_datum = sdf.format(calendar.getTime());

			// Pupil ids are copied into an array first. This lets both counting passes and the
			// writing loop visit the pupils in the same order through separate queries.
			cursor = mDbHelper.dejZaky(id);
			int pocet_zaku = cursor.getCount();
			int[] pole_id = new int[pocet_zaku];
			int i = 0;
			while (cursor.moveToNext()) {
				int id_zaka = cursor.getInt(0);
				pole_id[i] = id_zaka;
				i++;
			}
			cursor.close();

			// In a run over all assessments, BAK_all has already set the maximum to the total
			// pupil count, so the bar is reset here only for a single export.
			if (!vsechny) {
				dialog.setProgress(0);
				dialog.setMax(pocet_zaku);
			}

			String docasna = "";

			// PREDBEZNY PRUCHOD 1

			// DOCASNA STRUKTURA ZNAMEK
			// DEN -> TYPY ZNAMEK
			// DEN -> VAHA(ZNAMENKO)-> POCET

			int typ_znamkovani = mDbHelper.dejTypZnamkovani(id);
			// The number of weight kinds for this grading type. Weight values from the grade rows
			// are used as indexes below it, so a weight at or above this count is reported as an
			// incorrect grade instead of being counted.
			int pocet_vah = mDbHelper.dejPocetDruhuZnamkovaniVahy(typ_znamkovani);

			// A per-day counter: vahy[w] is the number of grades with weight index w on one day.
			// Callers check that the index is below pocet_vah before calling pridat.
			class ZnamkaDenVaha {
				int[] vahy;

				public ZnamkaDenVaha() {
					vahy = new int[pocet_vah];
					for (int i = 0; i < pocet_vah; i++) {
						vahy[i] = 0;
					}
				}
				public void pridat(int vaha) {
					vahy[vaha]++;
				}
			}

			// Docasna holds one pupil's per-day counts and is cleared for each pupil. Max keeps,
			// for each day, the highest count per weight seen across pupils. Both are TreeMaps, so
			// days come out in ascending key order, and that fixes the column order.
			TreeMap<Integer, ZnamkaDenVaha> znamkyDenVahaDocasna = new TreeMap<Integer, ZnamkaDenVaha>();
			TreeMap<Integer, ZnamkaDenVaha> znamkyDenVahaMax = new TreeMap<Integer, ZnamkaDenVaha>();
			znamkyDenVahaMax.clear();
			// Stays true while grades keep their own dates; it becomes false when every grade is
			// moved to today's date because of the column limit.
			boolean davat_datum = true;
			String jmeno_zaka;
			int znamka;
			int vaha;
			int den;
			int pocet_znamek;
			Iterator<Map.Entry<Integer,ZnamkaDenVaha>> e;		
			Map.Entry<Integer,ZnamkaDenVaha> ent;
			ZnamkaDenVaha znamkaDenVaha;
			ZnamkaDenVaha znamkaDenVahaMax;

			// First pass: for each pupil, counts grades per day and weight, then raises the
			// class-wide maxima. Example: pupil A has two weight-1 grades on day D, and pupil B
			// has one weight-1 and one weight-0 grade on D. The maxima for D become 2 for weight 1
			// and 1 for weight 0, which later means three columns for D.
			for (int j = 0; j < pocet_zaku; j++) {
				znamkyDenVahaDocasna.clear();
				jmeno_zaka = mDbHelper.dejJmenoZaka(id, pole_id[j]);			
				cursor = mDbHelper.dejZnamkyZaka(id, pole_id[j]);
				while (cursor.moveToNext()) {
					docasna = cursor.getString(1);
					vaha = cursor.getInt(3);
					if (vaha < pocet_vah) {
						// The day key is the result of UtilityText.datumNaCisloDne divided by 1000
						// and cut to int. Grades whose results fall into the same block of 1000
						// share a key, and so share columns.
						den = (int)(UtilityText.datumNaCisloDne(docasna) / 1000);

						if (znamkyDenVahaDocasna.containsKey(den)) {
							znamkaDenVaha = znamkyDenVahaDocasna.get(den);
							znamkaDenVaha.pridat(vaha);
						} else {
							znamkaDenVaha = new ZnamkaDenVaha();
							znamkyDenVahaDocasna.put(den, znamkaDenVaha);
							znamkaDenVaha.pridat(vaha);
						}
					} else {
						// A weight outside the type's range is not counted. The pupil name, the
						// date text and the incorrect_grade text go into CHYBA, one entry per
						// CRLF-terminated line.
						CHYBA += jmeno_zaka + " " + docasna + " " + getResources().getString(R.string.incorrect_grade) + "\r\n";						
					}
				}
				cursor.close();
				e = znamkyDenVahaDocasna.entrySet().iterator();
				while (e.hasNext()) {
					ent = e.next();
					// A day not yet in Max takes the pupil's own counter object, and the
					// comparison that follows is then with itself and changes nothing. For a known
					// day, each weight keeps the larger count. Clearing Docasna for the next pupil
					// removes only the map entries, so the stored object stays intact.
					if (!znamkyDenVahaMax.containsKey(ent.getKey())) {
						znamkaDenVaha = znamkyDenVahaDocasna.get(ent.getKey());
						znamkyDenVahaMax.put(ent.getKey(), znamkaDenVaha);
					} 
					znamkaDenVahaMax = znamkyDenVahaMax.get(ent.getKey());
					for (int k = 0; k < pocet_vah; k++) {
						if (ent.getValue().vahy[k] > znamkaDenVahaMax.vahy[k]) {
							znamkaDenVahaMax.vahy[k] = ent.getValue().vahy[k];
						}
					}
				}
			}

			// PREDBEZNY PRUCHOD 2

			pocet_znamek = 0;
			// Second pass: the number of grade columns is the sum of all per-day, per-weight
			// maxima. In the example above, day D alone contributes 3.
			e = znamkyDenVahaMax.entrySet().iterator();
			while (e.hasNext()) {
				ent = e.next();
				for (int k = 0; k < pocet_vah; k++) {
					if (ent.getValue().vahy[k] > 0) {
						pocet_znamek += ent.getValue().vahy[k];
					}
				}				
			}

			// When there are too many columns, the overflow is logged, dates are dropped, and the
			// first pass is repeated with every grade on today's day key, so grades differ by
			// weight alone. Example: if the busiest pupil has 30 weight-0 and 25 weight-1 grades,
			// and no pupil has more of either, the count becomes 55.
			if (pocet_znamek > max_pocet_znamek) {	
				CHYBA += new StringBuffer(getResources().getString(R.string.exceeded_the_maximum_number_of_grade)).append(" ").append(String.valueOf(pocet_znamek)).append(" > ").append(String.valueOf(max_pocet_znamek)).append("\r\n").toString();		
				davat_datum = false;
				znamkyDenVahaMax.clear();
				znamkyDenVahaDocasna.clear();
				docasna = "";
				for (int j = 0; j < pocet_zaku; j++) {
					znamkyDenVahaDocasna.clear();
					jmeno_zaka = mDbHelper.dejJmenoZaka(id, pole_id[j]);			
					cursor = mDbHelper.dejZnamkyZaka(id, pole_id[j]);
					while (cursor.moveToNext()) {				 				
						vaha = cursor.getInt(3);
						if (vaha < pocet_vah) {
							// Uses dnesni_datum instead of the grade's own date, which puts every
							// grade of this pass under one key.
							den = (int)(UtilityText.datumNaCisloDne(dnesni_datum) / 1000);

							if (znamkyDenVahaDocasna.containsKey(den)) {
								znamkaDenVaha = znamkyDenVahaDocasna.get(den);
								znamkaDenVaha.pridat(vaha);
							} else {
								znamkaDenVaha = new ZnamkaDenVaha();
								znamkyDenVahaDocasna.put(den, znamkaDenVaha);
								znamkaDenVaha.pridat(vaha);
							}
						} else {
							CHYBA += jmeno_zaka + " " + docasna + " " + getResources().getString(R.string.incorrect_grade) + "\r\n";
						}
					}
					cursor.close();
					e = znamkyDenVahaDocasna.entrySet().iterator();
					while (e.hasNext()) {
						ent = e.next();
						if (!znamkyDenVahaMax.containsKey(ent.getKey())) {
							znamkaDenVaha = znamkyDenVahaDocasna.get(ent.getKey());
							znamkyDenVahaMax.put(ent.getKey(), znamkaDenVaha);
						} 
						znamkaDenVahaMax = znamkyDenVahaMax.get(ent.getKey());
						for (int k = 0; k < pocet_vah; k++) {
							if (ent.getValue().vahy[k] > znamkaDenVahaMax.vahy[k]) {
								znamkaDenVahaMax.vahy[k] = ent.getValue().vahy[k];
							}
						}
					}
				}

				pocet_znamek = 0;
				e = znamkyDenVahaMax.entrySet().iterator();
				while (e.hasNext()) {
					ent = e.next();
					for (int k = 0; k < pocet_vah; k++) {
						if (ent.getValue().vahy[k] > 0) {
							pocet_znamek += ent.getValue().vahy[k];
						}
					}
				}

			}

			// INTERNI KONTROLA
			if (pocet_znamek > max_pocet_znamek) {
				// If even the collapsed count exceeds the limit, the limit is raised to that
				// count, so the sheet gets enough grade columns for every header and grade.
				max_pocet_znamek = pocet_znamek; // dalsi kontrola
			}

			// EXPORT
			WorkbookSettings ws = new WorkbookSettings();
			ws.setLocale(GlobalniData.locale);		
			WritableWorkbook workbook;

			try {
				// The try covers everything from creating the workbook to closing it. An
				// IOException or WriteException returns false with a message in CHYBA. In that
				// case the database close, the result intent and the log file after the catch are
				// not reached.
				workbook = Workbook.createWorkbook(new File(cesta), ws);
				WritableSheet expenseSheet = workbook.createSheet(nazev_listu, 0);

				// Redefines palette slots 9 to 15 with fixed RGB values. The fonts and cell
				// formats below refer to these slots by number, so changing a slot changes every
				// format that uses it.
				workbook.setColourRGB(Colour.getInternalColour(9), 0, 0, 0);
				workbook.setColourRGB(Colour.getInternalColour(10), 255, 255, 255);
				workbook.setColourRGB(Colour.getInternalColour(11), 255, 0, 0);
				workbook.setColourRGB(Colour.getInternalColour(12), 0, 0, 255);
				workbook.setColourRGB(Colour.getInternalColour(13), 204, 255, 255);
				workbook.setColourRGB(Colour.getInternalColour(14), 0, 204, 255);
				workbook.setColourRGB(Colour.getInternalColour(15), 255, 255, 153);

				// FONTS AND FORMAT

				WritableFont wftTucne12 = new WritableFont(WritableFont.ARIAL, 12, WritableFont.BOLD);
				WritableFont wftTucne10 = new WritableFont(WritableFont.ARIAL, 10, WritableFont.BOLD);
				WritableFont wftTucne10Blue = new WritableFont(WritableFont.ARIAL, 10, WritableFont.BOLD);
				WritableFont wftRedBold = new WritableFont(WritableFont.ARIAL, 12, WritableFont.BOLD);
				WritableFont wftRed = new WritableFont(WritableFont.ARIAL, 10, WritableFont.NO_BOLD);
				WritableFont wf10 = new WritableFont(WritableFont.ARIAL, 10, WritableFont.NO_BOLD);
				WritableFont wf8 = new WritableFont(WritableFont.ARIAL, 8, WritableFont.NO_BOLD);
				WritableFont wf10Blue = new WritableFont(WritableFont.ARIAL, 10, WritableFont.NO_BOLD);

				// The fonts named red take slot 11, and the fonts named blue take slot 12.
				wftRedBold.setColour(Colour.getInternalColour(11));
				wftRed.setColour(Colour.getInternalColour(11));
				wftTucne10Blue.setColour(Colour.getInternalColour(12));
				wf10Blue.setColour(Colour.getInternalColour(12));

				WritableCellFormat cftTucne12_3 = new WritableCellFormat(wftTucne12); 
				cftTucne12_3.setBorder(Border.ALL, BorderLineStyle.THIN);
				WritableCellFormat cftTucne10 = new WritableCellFormat(wftTucne10); 
				cftTucne10.setBorder(Border.ALL, BorderLineStyle.THIN);
				WritableCellFormat cftTucne10_4 = new WritableCellFormat(wftTucne10Blue); 
				cftTucne10_4.setBorder(Border.ALL, BorderLineStyle.THIN);
				WritableCellFormat cftTucne10_4_center = new WritableCellFormat(wftTucne10Blue); 
				cftTucne10_4_center.setBorder(Border.ALL, BorderLineStyle.THIN);

				WritableCellFormat cftRed = new WritableCellFormat(wftRed); 
				cftRed.setBorder(Border.ALL, BorderLineStyle.THIN);
				WritableCellFormat cftRedBold = new WritableCellFormat(wftRedBold); 
				cftRedBold.setBorder(Border.ALL, BorderLineStyle.THIN);
				WritableCellFormat cf = new WritableCellFormat(wf10); 
				cf.setBorder(Border.ALL, BorderLineStyle.THIN);
				WritableCellFormat cf_4 = new WritableCellFormat(wf10Blue); 
				cf_4.setBorder(Border.ALL, BorderLineStyle.THIN);
				WritableCellFormat cf_4_normal = new WritableCellFormat(wf10); 
				cf_4_normal.setBorder(Border.ALL, BorderLineStyle.THIN);
				WritableCellFormat cf_6 = new WritableCellFormat(wf8); 
				cf_6.setBorder(Border.ALL, BorderLineStyle.THIN);
				WritableCellFormat cf_zaci = new WritableCellFormat(wf10); 
				cf_zaci.setBorder(Border.ALL, BorderLineStyle.THIN);
				WritableCellFormat cfTucne10_3 = new WritableCellFormat(wftTucne10); 
				cfTucne10_3.setBorder(Border.ALL, BorderLineStyle.THIN);
				WritableCellFormat cfTucne10_3_Top = new WritableCellFormat(wftTucne10); 
				cfTucne10_3_Top.setBorder(Border.ALL, BorderLineStyle.THIN);
				WritableCellFormat cfTucne10_3_wrap = new WritableCellFormat(wftTucne10); 
				cfTucne10_3_wrap.setBorder(Border.ALL, BorderLineStyle.THIN);

				WritableCellFormat cfTucne10_3_Z = new WritableCellFormat(wftTucne10); 
				cfTucne10_3_Z.setBorder(Border.ALL, BorderLineStyle.THIN);

				WritableCellFormat cfn_vahy = new WritableCellFormat(NumberFormats.INTEGER);
				cfn_vahy.setBorder(Border.ALL, BorderLineStyle.THIN);

				// A two-decimal number format; an average of 5/3 shows as 1.67.
				NumberFormat fprumer = new NumberFormat ("0.00");
				WritableCellFormat cftPrumer = new WritableCellFormat(wftRed, fprumer);
				cftPrumer.setBorder(Border.ALL, BorderLineStyle.THIN);

				// Backgrounds: slot 13 for title cells and averages, slot 14 for the type, weight
				// and date rows, and slot 15 for the pupil cells.
				cfTucne10_3.setBackground(Colour.getInternalColour(13));
				cfTucne10_3_Top.setBackground(Colour.getInternalColour(13));
				cfTucne10_3_Z.setBackground(Colour.getInternalColour(13));
				cfTucne10_3_wrap.setBackground(Colour.getInternalColour(13));
				cftTucne12_3.setBackground(Colour.getInternalColour(13));
				cftTucne10_4.setBackground(Colour.getInternalColour(14));
				cftTucne10_4_center.setBackground(Colour.getInternalColour(14));
				cftTucne10_4_center.setAlignment(Alignment.CENTRE);
				cfn_vahy.setBackground(Colour.getInternalColour(14));
				cfn_vahy.setAlignment(Alignment.CENTRE);
				cf_4.setBackground(Colour.getInternalColour(14));
				cf_4_normal.setBackground(Colour.getInternalColour(14));
				cf_6.setBackground(Colour.getInternalColour(14));
				cfTucne10_3_wrap.setWrap(true);
				cf_zaci.setBackground(Colour.getInternalColour(15));
				cftPrumer.setBackground(Colour.getInternalColour(13));
				cftPrumer.setAlignment(Alignment.RIGHT);

				// HODNOTY

				// ROW and COLUMN
				// style change for a specific row
				CellView ch = new CellView();
				// Row 0 is hidden. Columns 0, 2 and 3 and the column right after the grade area
				// are hidden too, so the visible sheet starts at the name column.
				ch.setHidden(true);		
				ch.setSize(256);
				expenseSheet.setRowView(0, ch);

				// remove 0 column
				Label label;
				// Row 0 and column 0 carry fixed marker texts starting with //, one per column or
				// row role, written verbatim.
				label = new Label(0, 0, "//INTERN_KOD", cf);
				expenseSheet.addCell(label);		
				CellView ch1 = new CellView();
				ch1.setHidden(true);
				expenseSheet.setColumnView(0, ch1);			

				label = new Label(1, 0, "//PRIJMENI+JMENO", cf);
				expenseSheet.addCell(label);
				CellView cv = new CellView();
				// Sets the width shared by the grade columns; the loop below applies it.
				cv.setSize(1280); 

				// remove 2 column
				expenseSheet.addCell(new Blank(2, 0, cf)); 
				CellView ch2 = new CellView();
				ch2.setHidden(true);
				expenseSheet.setColumnView(2, ch2);

				// remove 3 column
				label = new Label(3, 0, "//TRIDA", cf);
				expenseSheet.addCell(label);		
				CellView ch3 = new CellView();
				ch3.setHidden(true);
				expenseSheet.setColumnView(3, ch3);

				// add values
				for (int j = 0; j < max_pocet_znamek; j++) {				
					// Grade columns start at column 4 and are numbered from 1. With the default
					// limit of 50, they span columns 4 to 53 with markers ZNAMKA1 to ZNAMKA50.
					label = new Label(j + 4, 0, "//ZNAMKA" + String.valueOf(j + 1), cf);
					expenseSheet.addCell(label);
					expenseSheet.setColumnView(j + 4, cv);
				}

				// insert empty columns
				expenseSheet.addCell(new Blank(max_pocet_znamek + 4, 0, cf));	

				// remove PRUMER column
				CellView ch4 = new CellView();
				// Column max+4 is hidden and later holds each pupil's weighted sum before
				// division. Column max+5 holds the average, max+6 the final grade (left blank),
				// and max+7 the notes.
				ch4.setHidden(true);
				expenseSheet.setColumnView(max_pocet_znamek + 4, ch4);	

				expenseSheet.addCell(new Label(max_pocet_znamek + 5, 0, "//PRUMER", cf));
				expenseSheet.addCell(new Label(max_pocet_znamek + 6, 0, "//VYSLEDNA", cf));
				expenseSheet.addCell(new Label(max_pocet_znamek + 7, 0, " ", cf));

				// FIRST ROW

				// add values
				expenseSheet.addCell(new Label(0, 1, code, cf));				
				// Title row: the code sits in hidden column 0, the inner title is merged over
				// columns 1 to 12, and the school year over columns 13 to 17. Blanks run from 18
				// up to max+7 to carry the borders.
				expenseSheet.addCell(new Label(1, 1, nazev_uvnitr, cftRedBold));
				expenseSheet.mergeCells(1, 1, 12, 1);

				// SCHOOL YEAR
				expenseSheet.addCell(new Label(13, 1, rok, cftTucne10));	
				expenseSheet.mergeCells(13, 1, 17, 1);

				// INSERT EMPTY COLUMNS
				for (int j = 18; j < max_pocet_znamek + 8; j++) {
					expenseSheet.addCell(new Blank(j, 1, cf));
				}

				// SECOND ROW

				// style change for a specific row
				CellView cv1 = new CellView();
				cv1.setHidden(false);
				cv1.setSize(512);

				expenseSheet.setRowView(2, cv1);

				expenseSheet.addCell(new Label(0, 2, "//TITULKY", cfTucne10_3));
				// Row 2 shows the pupil count in the name column and labels the used grade columns
				// Z1 to Zn, where n is the computed column count. The remaining columns up to the
				// limit get a blank label.
				expenseSheet.addCell(new Label(1, 2, String.valueOf(pocet_zaku) + " " + getResources().getString(R.string.students), cftTucne12_3));
				cfTucne10_3_Z.setAlignment(Alignment.CENTRE);
				cfTucne10_3_Z.setVerticalAlignment(VerticalAlignment.TOP);	
				expenseSheet.addCell(new Blank(2, 2, cfTucne10_3));
				expenseSheet.addCell(new Blank(3, 2, cfTucne10_3));
				for (int j = 0; j < pocet_znamek; j++) {
					expenseSheet.addCell(new Label(j + 4, 2, "Z" + String.valueOf(j + 1), cfTucne10_3_Z));
				}
				for (int j = pocet_znamek; j < max_pocet_znamek; j++) {
					expenseSheet.addCell(new Label(j + 4, 2, " ", cfTucne10_3_Z)); 
				}
				expenseSheet.addCell(new Blank(max_pocet_znamek + 4, 2, cfTucne10_3));

				cfTucne10_3_wrap.setAlignment(Alignment.CENTRE);
				cfTucne10_3_wrap.setVerticalAlignment(VerticalAlignment.TOP);
				expenseSheet.addCell(new Label(max_pocet_znamek + 5, 2, getResources().getString(R.string.weighted_mean), cfTucne10_3_wrap));
				expenseSheet.addCell(new Label(max_pocet_znamek + 6, 2, getResources().getString(R.string.final_grade), cfTucne10_3_wrap));

				CellView cv2 = new CellView();
				cv2.setSize(8448); 
				cfTucne10_3_Top.setVerticalAlignment(VerticalAlignment.TOP);
				expenseSheet.addCell(new Label(max_pocet_znamek + 7, 2, getResources().getString(R.string.notes), cfTucne10_3_Top));
				expenseSheet.setColumnView(max_pocet_znamek + 7, cv2);

				// THIRD ROW

				CellView cb = new CellView();
				cb.setFormat(cfTucne10_3);  
				cb.setSize(256);
				cb.setHidden(false);

				expenseSheet.setRowView(3, cb);

				expenseSheet.addCell(new Label(0, 3, "//TYPY", cftTucne10_4));
				expenseSheet.addCell(new Label(1, 3, getResources().getString(R.string.type), cftTucne10_4));

				String[] nadpisy = new String[pocet_znamek];

				int[] hodnoty_vah;
				String[] druhy_vah;
				// Weight values and type letters are read in cursor order into arrays indexed by
				// row position. Grade rows then index these arrays by their stored weight, so the
				// row order has to match the weight indexes.
				cursor = mDbHelper.dejLetterVahy(typ_znamkovani); 
				hodnoty_vah = new int[pocet_vah];
				druhy_vah = new String[pocet_vah];

				i = 0;
				while (cursor.moveToNext()) {				 				
					hodnoty_vah[i] = cursor.getInt(0);
					druhy_vah[i] = cursor.getString(1);
					i++;  
				}
				cursor.close();	

				expenseSheet.addCell(new Blank(2, 3, cftTucne10_4));
				expenseSheet.addCell(new Blank(3, 3, cftTucne10_4));
				// start tracks the last written column. It begins at 3 and is incremented before
				// each write, so the first grade column is 4 and nadpisy[start - 3] fills from
				// index 0.
				int start = 3;
				e = znamkyDenVahaMax.entrySet().iterator();
				while (e.hasNext()) {
					ent = e.next();
					// Within a day, columns run from the highest weight index down to 0, and each
					// weight gets as many columns as its maximum count. The same nested loops run
					// for the type, weight and date rows and must stay identical so these rows
					// line up.
					for (int k = pocet_vah-1; k >= 0; k--) {
						if (ent.getValue().vahy[k] > 0) {				
							for (int j = 0; j < ent.getValue().vahy[k]; j++) {
								// nadpisy first gets the weight index; the date row then appends
								// #day. This gives keys such as 2#123 for weight 2 on day key 123,
								// and pupil grades are matched against these keys.
								nadpisy[start - 3] = String.valueOf(k);
								start++;
								expenseSheet.addCell(new Label(start, 3, druhy_vah[k], cftTucne10_4_center));
							}
						}
					}					
				}
				// Fills the unused columns of the row, up to max+6, with empty bordered cells.
				for (int j = start + 1; j < max_pocet_znamek + 7; j++) {
					expenseSheet.addCell(new Blank(j, 3, cftTucne10_4_center));
				}
				expenseSheet.addCell(new Label(max_pocet_znamek + 7, 3, getResources().getString(R.string.permissible_types), cf_4_normal));

				// FOURTH ROW
				expenseSheet.addCell(new Label(0, 4, "//VAHY", cftTucne10_4));
				expenseSheet.addCell(new Label(1, 4, getResources().getString(R.string.weight).toLowerCase(GlobalniData.locale), cftTucne10_4));
				expenseSheet.addCell(new Blank(2, 4, cftTucne10_4));
				expenseSheet.addCell(new Blank(3, 4, cftTucne10_4));
				start = 3;
				e = znamkyDenVahaMax.entrySet().iterator();
				while (e.hasNext()) {
					ent = e.next();
					for (int k = pocet_vah-1; k >= 0; k--) {
						if (ent.getValue().vahy[k] > 0) {				
							for (int j = 0; j < ent.getValue().vahy[k]; j++) {
								start++;
								expenseSheet.addCell(new jxl.write.Number(start, 4, hodnoty_vah[k], cfn_vahy));
							}
						}
					}					
				}
				for (int j = start + 1; j < max_pocet_znamek + 7; j++) {
					expenseSheet.addCell(new Blank(j, 4, cfn_vahy));
				}
				// This fixed text is written verbatim into the notes column of the weight row.
				expenseSheet.addCell(new Label(max_pocet_znamek + 7, 4, "1( 1),2( 2),3( 3),4( 4),5( 5),6( 6),7( 7),8( 8),9( 9),C(10),P( 4),R( 3),U( 6),X(10),-( 1)", cf_4_normal));

				// FIFTH ROW
				expenseSheet.addCell(new Label(0, 5, "//DATUMY", cf_4_normal));
				expenseSheet.addCell(new Label(1, 5, getResources().getString(R.string.date), cftTucne10_4));

				expenseSheet.addCell(new Blank(2, 5, cftTucne10_4));
				expenseSheet.addCell(new Blank(3, 5, cftTucne10_4));
				start = 3;
				String datum;
				e = znamkyDenVahaMax.entrySet().iterator();
				while (e.hasNext()) {
					ent = e.next();
					for (int k = pocet_vah-1; k >= 0; k--) {
						if (ent.getValue().vahy[k] > 0) {				
							for (int j = 0; j < ent.getValue().vahy[k]; j++) {		
								nadpisy[start - 3] = nadpisy[start - 3] + "#" + String.valueOf(ent.getKey());
								start++;					
								// UtilityText.cisloNaDatum turns the day key back into date text
								// for the header. When dates were dropped, every column shows the
								// date for today's key.
								datum = UtilityText.cisloNaDatum(ent.getKey());
								expenseSheet.addCell(new Label(start, 5, datum, cf_6));
							}
						}
					}					
				}
				for (int j = start + 1; j < max_pocet_znamek + 7; j++) {
					expenseSheet.addCell(new Blank(j, 5, cf_6));
				}
				expenseSheet.addCell(new Label(max_pocet_znamek + 7, 5, "  ", cf_4_normal)); 

				// SIXTH ROW

				expenseSheet.addCell(new Label(0, 6, "//POZNAMKY", cf_4_normal));
				expenseSheet.addCell(new Label(1, 6, new StringBuffer(getResources().getString(R.string.theme)).append(" (").append(getResources().getString(R.string.note)).append(")").toString(), cftTucne10_4));		
				expenseSheet.addCell(new Blank(2, 6, cftTucne10_4));
				expenseSheet.addCell(new Blank(3, 6, cftTucne10_4));
				for (int j = 4; j < max_pocet_znamek + 7; j++) {
					expenseSheet.addCell(new Blank(j, 6, cf_6));
				}
				expenseSheet.addCell(new Label(max_pocet_znamek + 7, 6, "  ", cf_4_normal)); 

				// LAST ROW

				start = 7;
				// Pupil rows start at row 7 in dejZaky order, the same order used for pole_id, so
				// the name cells and the grade cells written later stay on the same rows.
				cursor = mDbHelper.dejZaky(id);
				while (cursor.moveToNext()) {
					// A blank pupil code is replaced by the localized error text, so the gap is
					// visible in the sheet.
					String kod = cursor.getString(3).trim();
					if (kod.compareTo("") == 0) {
						kod = getResources().getString(R.string.error);
					}
					expenseSheet.addCell(new Label(0, start, kod, cf_zaci));		
					expenseSheet.addCell(new Label(1, start, cursor.getString(1) + " " + cursor.getString(2), cf_zaci));
					expenseSheet.addCell(new Blank(2, start, cf_zaci));
					// The hidden class column gets title1 and title2 joined by a dot, for example
					// 7.A.
					expenseSheet.addCell(new Label(3, start, title1 + "." + title2, cf_zaci));	
					start++;
				}
				cursor.close();

				start = 7;

				float[] hodnoty_znamek;
				String[] druhy_znamek;
				// Reads grade values (column 2, as float) and grade texts (column 1) by cursor
				// position. A pupil grade's stored number indexes these arrays, so numbers at or
				// above the row count are rejected below.
				cursor = mDbHelper.dejDruhyZnamkovaniZnamkyID(typ_znamkovani); 
				hodnoty_znamek = new float[cursor.getCount()];
				druhy_znamek = new String[cursor.getCount()];

				i = 0;
				while (cursor.moveToNext()) {				 				
					hodnoty_znamek[i] = cursor.getFloat(2);
					druhy_znamek[i] = cursor.getString(1);
					i++;  
				}

				cursor.close();	

				// Three sums per grade column: weighted values, plain values and weights. They are
				// filled while pupils are written and used for the two rows after the pupils.
				float[] prumery_znamek = new float[pocet_znamek];
				float[] soucty_znamek = new float[pocet_znamek];
				int[] pocty_znamek = new int[pocet_znamek];

				for (int k = 0; k < pocet_znamek; k++) {
					prumery_znamek[k] = 0;
					soucty_znamek[k] = 0;
					pocty_znamek[k] = 0;
				}

				// Progress moves by one per pupil. This matches the maximum set earlier to this
				// assessment's pupil count, or to the total in a run over all assessments.
				for (int j = 0; j < pocet_zaku; j++) {
					dialog.incrementProgressBy(1);
					jmeno_zaka = mDbHelper.dejJmenoZaka(id, pole_id[j]);

					boolean[] je_znamka = new boolean[pocet_znamek];
					for (int k = 0; k < pocet_znamek; k++) {
						je_znamka[k] = false;
					}

					float prumer = 0;
					int pocet_znamek_zaka = 0;
					// Each grade goes into the first still-empty column whose key equals
					// weight#day. Two weight-1 grades on the same day therefore fill, in order,
					// the two columns created for that pair.
					cursor = mDbHelper.dejZnamkyZakaPodleData(id, pole_id[j]);
					while (cursor.moveToNext()) {				 				
						znamka = cursor.getInt(2);
						// The empty branch is the accepted case; grade numbers outside the range
						// are logged and skipped.
						if (znamka < druhy_znamek.length) {
							
						} else {
							CHYBA += jmeno_zaka + " " + docasna + " " + getResources().getString(R.string.incorrect_grade) + "\r\n";
							continue;		
						}
						// When dates were collapsed, the grade is keyed by today's date, matching
						// the headers built in the collapsed pass.
						if (davat_datum) {
							docasna = cursor.getString(1);
						} else {
							docasna = dnesni_datum;
						}
						vaha = cursor.getInt(3);
						den = (int)(UtilityText.datumNaCisloDne(docasna) / 1000);

						// Builds the lookup key in the same weight#day form as nadpisy.
						String prvek = String.valueOf(vaha) + "#" + String.valueOf(den);

						for (int k = 0; k < pocet_znamek; k++) {
							if (!je_znamka[k]) {
								if (prvek.compareTo(nadpisy[k]) == 0) {
									expenseSheet.addCell(new Label(k+4, j + start, druhy_znamek[znamka], cf));
									je_znamka[k] = true;
									// Weighted sums: a grade worth 1 with weight 2 and a grade
									// worth 3 with weight 1 give prumer 5 and pocet_znamek_zaka 3,
									// so the average cell shows 1.67.
									prumer += hodnoty_vah[vaha]*hodnoty_znamek[znamka];
									pocet_znamek_zaka += hodnoty_vah[vaha];
									prumery_znamek[k] += (hodnoty_vah[vaha]*hodnoty_znamek[znamka]);
									soucty_znamek[k] += hodnoty_znamek[znamka];
									pocty_znamek[k] += hodnoty_vah[vaha];
									break;
								}
							}
						}
					}

					// Columns with no grade for this pupil, and those between the used count and
					// the limit, get bordered blanks so the grid is complete.
					for (int k = 0; k < pocet_znamek; k++) {
						if (!je_znamka[k]) {
							Blank b = new Blank(k+4, j + start);
							b.setCellFormat(cf);
							expenseSheet.addCell(b);
						}
					}

					for (int k = pocet_znamek; k < max_pocet_znamek; k++) {
						Blank b = new Blank(k+4, j + start);
						b.setCellFormat(cf);
						expenseSheet.addCell(b);
					}

					// The hidden sum column gets prumer before the division below, so it holds the
					// weighted total: 5 in the example.
					expenseSheet.addCell(new jxl.write.Number(max_pocet_znamek+4, j + start, prumer, cf));

					// A pupil without counted grades gets 0 instead of a division by zero.
					if (pocet_znamek_zaka == 0) {
						prumer = 0;
					} else {
						prumer /= pocet_znamek_zaka;
					}
					
					expenseSheet.addCell(new jxl.write.Number(max_pocet_znamek + 5, j + start, prumer, cftPrumer));
					Blank b = new Blank(max_pocet_znamek+5+1, j + start);
					b.setCellFormat(cftPrumer);
					expenseSheet.addCell(b);

					Blank b1 = new Blank(max_pocet_znamek+5+2, j + start);
					b1.setCellFormat(cf);
					expenseSheet.addCell(b1);

					cursor.close();
				}

				CellView ch5 = new CellView();
				ch5.setHidden(true);		
				ch5.setSize(256);
				// The row right after the pupils is hidden and holds per-column sums of unweighted
				// grade values. The row after it shows per-column weighted averages,
				// prumery_znamek[k] divided by pocty_znamek[k].
				expenseSheet.setRowView(pocet_zaku + start, ch5);

				Blank b = new Blank(0, pocet_zaku + start);
				b.setCellFormat(cf);
				expenseSheet.addCell(b);

				Blank b1 = new Blank(1, pocet_zaku + start);
				b1.setCellFormat(cf);
				expenseSheet.addCell(b1);

				Blank b2 = new Blank(2, pocet_zaku + start);
				b2.setCellFormat(cf);
				expenseSheet.addCell(b2);

				Blank b3 = new Blank(3, pocet_zaku + start);
				b3.setCellFormat(cf);
				expenseSheet.addCell(b3);

				for (int k = 0; k < pocet_znamek; k++) {
					expenseSheet.addCell(new jxl.write.Number(k+4, pocet_zaku + start, soucty_znamek[k], cf));
				}

				for (int k = pocet_znamek; k < max_pocet_znamek; k++) {
					Blank b4 = new Blank(k+4, pocet_zaku + start);
					b4.setCellFormat(cftPrumer);
					expenseSheet.addCell(b4);
				}


				Blank b4 = new Blank(max_pocet_znamek+4, pocet_zaku + start);
				b4.setCellFormat(cf);
				expenseSheet.addCell(b4);

				Blank b5 = new Blank(max_pocet_znamek+4+1, pocet_zaku + start);
				b5.setCellFormat(cftPrumer);
				expenseSheet.addCell(b5);

				Blank b6 = new Blank(max_pocet_znamek+4+2, pocet_zaku + start);
				b6.setCellFormat(cftPrumer);
				expenseSheet.addCell(b6);

				Blank b7 = new Blank(max_pocet_znamek+4+3, pocet_zaku + start);
				b7.setCellFormat(cf);
				expenseSheet.addCell(b7);

				Blank b8 = new Blank(0, pocet_zaku + start + 1);
				b8.setCellFormat(cf);
				expenseSheet.addCell(b8);

				Blank b9 = new Blank(1, pocet_zaku + start + 1);
				b9.setCellFormat(cf);
				expenseSheet.addCell(b9);

				Blank b10 = new Blank(2, pocet_zaku + start + 1);
				b10.setCellFormat(cf);
				expenseSheet.addCell(b10);

				Blank b11 = new Blank(3, pocet_zaku + start + 1);
				b11.setCellFormat(cf);
				expenseSheet.addCell(b11);

				for (int k = 0; k < pocet_znamek; k++) {
					expenseSheet.addCell(new jxl.write.Number(k+4, pocet_zaku + start + 1, prumery_znamek[k]/pocty_znamek[k], cftPrumer));
				}

				for (int k = pocet_znamek; k < max_pocet_znamek; k++) {
					Blank b12 = new Blank(k+4, pocet_zaku + start + 1);
					b12.setCellFormat(cftPrumer);
					expenseSheet.addCell(b12);
				}

				Blank b12 = new Blank(max_pocet_znamek+4, pocet_zaku + start + 1);
				b12.setCellFormat(cf);
				expenseSheet.addCell(b12);

				Blank b13 = new Blank(max_pocet_znamek+4+1, pocet_zaku + start + 1);
				b13.setCellFormat(cf);
				expenseSheet.addCell(b13);

				Blank b14 = new Blank(max_pocet_znamek+4+2, pocet_zaku + start + 1);
				b14.setCellFormat(cftPrumer);
				expenseSheet.addCell(b14);

				Blank b15 = new Blank(max_pocet_znamek+4+3, pocet_zaku + start + 1);
				b15.setCellFormat(cf);
				expenseSheet.addCell(b15);

				// write produces the file contents, and close then releases the workbook.
				workbook.write();
				workbook.close();

			} catch (IOException e1) {
				CHYBA = getResources().getString(R.string.unknown_error);
				return false; 
			} catch (WriteException e1) {
				CHYBA = getResources().getString(R.string.error_writing_to_file);
				return false;
			} 

			// Reached only after a successful write.
			mDbHelper.close();

			// For a single export, the result carries SUB_MENU_POZICE 1 and the file path in
			// KEY_CESTA1. In a run over all assessments otevrit is false, and no result is set
			// here.
			if (otevrit) {
				Intent intent = new Intent();
				intent.putExtra(A_SubMenu.SUB_MENU_POZICE, 1);
				intent.putExtra(A_SubMenu.KEY_CESTA1, cesta);
				intent.putExtra(A_SubMenu.KEY_CESTA2, "");
				setResult(RESULT_OK, intent);
			}

			// log.txt in CESTA_SCHOOL is rewritten after each BAK export with the current CHYBA
			// text, which is empty when nothing was reported.
			String log_soubor = new StringBuffer(GlobalniData.CESTA_SCHOOL).append("/log.txt").toString();

			File file = new File(log_soubor);

			try {
				file.createNewFile();
			} catch (IOException e1) {
				return false;
			} 

			if (file.exists() && file.canWrite()) {
				FileOutputStream fos = null;
				try {
					fos = new FileOutputStream(file);
					// The log gets CHYBA in the platform default encoding; write errors are
					// ignored.
					fos.write(CHYBA.getBytes());		
				} 
				catch (FileNotFoundException e1) {	
				} catch (IOException e1) {
				} finally { 
					if (fos != null) {							
						try {
							fos.flush();
							fos.close();
						} catch (IOException e1) {
						}
					}
				}		
			}

			// A non-empty log is opened through Utility.spustitAsociovanouAplikaci for the type
			// txt.
			if (CHYBA.compareTo("") != 0) Utility.spustitAsociovanouAplikaci("txt", log_soubor, getApplicationContext());

			return true;
		}


		/**
		 * Exports every assessment returned by dejZnamkovani, ordered by the title columns, one
		 * BAK file each, and returns false if one of them failed. The progress maximum is the
		 * total pupil count, and each BAK_1 call adds one step per pupil.
		 */
		private boolean exportZnamkovaniBAK_all() {
			boolean ulozit = true;
			Cursor mCursor = null;

			mDbHelper.open();
			dialog.setMax(mDbHelper.dejPocetZaku());

			// načte všechna známkování a každé uloží zvlášť
			mCursor = mDbHelper.dejZnamkovani("title1, title2, title3");
			while (mCursor.moveToNext()) {
				// Each call clears CHYBA and rewrites log.txt, so after the loop the log holds the
				// last assessment's messages.
				if (!exportZnamkovaniBAK_1(mCursor.getInt(0), false, true))
					ulozit = false;
			}

			mCursor.close();
			mDbHelper.close();
			return ulozit;
		}

		/**
		 * Copies the app database file named assessment to db/NAZEV_ASSESSMENT/NAZEV_ASSESSMENT
		 * plus suffix plus .db, and sets result position 6 with that path. On an IOException it
		 * returns false without setting CHYBA, and doInBackground does not use the value.
		 */
		private boolean exportRozpisDB() {
            File dbFile = getDatabasePath("assessment");
            String cesta = new StringBuffer()
                .append(GlobalniData.CESTA_SCHOOL)
                .append("/db/")
                .append(GlobalniData.NAZEV_ASSESSMENT)
                .append("/")
                .toString();

            // The suffix from Utility.dejNovyNazev for this folder and name goes between the name
            // and .db.
            String scislo = Utility.dejNovyNazev(cesta, GlobalniData.NAZEV_ASSESSMENT, "db");

            cesta = new StringBuffer(cesta)
                .append(GlobalniData.NAZEV_ASSESSMENT)
                .append(scislo)
                .append(".db")
                .toString();

            File file = new File(cesta);

            boolean ulozeno = false;
            try {
                file.createNewFile();
                Utility.copyFile(dbFile, file);

                Intent intent = new Intent();
                intent.putExtra(A_SubMenu.SUB_MENU_POZICE, 6);
                intent.putExtra(A_SubMenu.KEY_CESTA1, cesta);
                intent.putExtra(A_SubMenu.KEY_CESTA2, "");
                setResult(RESULT_OK, intent);

                ulozeno = true;
            }
            catch (IOException e) {
            }
            return ulozeno;
        }

		/**
		 * Collects the assessment ids, closes the database, then writes one HTML file per id
		 * through HTML_1 with vsechny true. The last call gets otevrit true, so the activity
		 * result names the last file written. The HashSet drops duplicate ids, and its iteration
		 * order, not the title sort of the query, decides the export order.
		 */
		private void exportZnamkovaniHTML_all() {

			// připojí se k databázi
			mDbHelper.open();
			Cursor mCursor = null;
			mCursor = mDbHelper.dejZnamkovani("title1, title2, title3");
			dialog.setProgress(0);
			dialog.setSecondaryProgress(0);

			// The maximum is twice the pupils plus grades from the no-argument counts. HTML_1
			// scales its secondary progress against this value.
			dialog.setMax((mDbHelper.dejPocetZaku() + mDbHelper.dejPocetZnamek()) * 2);
			Set<Integer> znamkovani = new HashSet<Integer>();

			while (mCursor.moveToNext()) {
				int id_class = mCursor.getInt(0);
				// Every id from the query is added; duplicates collapse in the set.
				znamkovani.add(id_class);
			}
			mCursor.close();
			mDbHelper.close();

			// Vytěžení do listu
			List<Integer> listZnamkovani = new ArrayList<Integer>(znamkovani);
			int pocet = listZnamkovani.size();

			// Vytažení obsahu podle jednotlivých id známkování
			for (int i = 0; i < listZnamkovani.size(); i++) {
				// Marks the last id so its call sets the activity result.
				if (i == pocet - 1) // příznak, že ukončuju
					exportZnamkovaniHTML_1(listZnamkovani.get(i), true, true);
				else
					exportZnamkovaniHTML_1(listZnamkovani.get(i), false, true);
			}

		}
		
		/*
		 * Exportuje aktuální znamkování do prohlížečem čitelného html formátu.
		 */
		private boolean exportZnamkovaniHTML_1(int id_class, boolean otevrit, boolean vsechny) {
			// Writes one assessment as a sortable HTML table. The page has its head, CSS built
			// from the grading type's colours, and a select for switching between the exported
			// assessments. Pupil rows follow with averages and grade cells, and in aligned mode a
			// footer of column averages. The CSS file, the scripts and the arrow images are placed
			// next to the page.
			CHYBA = "";
			// The local chyba gathers grade problems for the page itself; CHYBA is kept for I/O
			// failures that end the export with false.
			String chyba = "";
						
			// nastavení
			SharedPreferences pref_type = PreferenceManager.getDefaultSharedPreferences(A_SubMenuExport.this.context);
			// The number of decimals for averages comes from the default-preferences key
			// number_of_decimal_places, 2 when unset.
			int pocet_desetin = pref_type.getInt("number_of_decimal_places", 2);
			
			// soubory a cesty			
			String cesta = new StringBuffer(GlobalniData.CESTA_SCHOOL)
				.append("/html/")
				.append(GlobalniData.NAZEV_ASSESSMENT)
				.append("/").toString();
			
			mDbHelper.open();
			
			// zjisti jméno třídy
			String[] poleNazvu = dejNazevSouboru(id_class);
			String nazev = poleNazvu[0]; // celý název třídy
			String nazev_souboru = Utility.toAscii(nazev); // název souboru
			// Applies Utility.toAscii to the file-name part; if the result is empty,
			// NAZEV_ASSESSMENT is used. The select list further down derives every option target
			// the same way, and both have to keep doing so for the option values to match the
			// written file names.
			if (nazev_souboru.length() == 0) nazev_souboru = GlobalniData.NAZEV_ASSESSMENT; // defaultní název souboru
			
			// k názvu přidá podtržítko a c
			if (export_html[0]) {
				nazev_souboru += "_c";
			}
			publishProgress(new String[] {nazev});
			
			int pokrok, pocet_bunek, prirustek, prekryv;

			pokrok = dialog.getProgress();
			// Each student and each grade is ticked twice, once in the counting pass and once
			// while writing rows, hence the factor 2; at least 1, since for a class without
			// students and grades dejNasobekVetsiNez would never end or the division would throw.
			pocet_bunek = Math.max(1, (mDbHelper.dejPocetZaku(id_class) + mDbHelper.dejPocetZnamek(id_class)) * 2);			
			// Secondary progress scaling: prekryv is the smallest multiple of pocet_bunek not
			// below the remaining range. pokrok is moved back so that exactly pocet_bunek steps of
			// prirustek reach the maximum. Example: maximum 100, progress 30 and pocet_bunek 12
			// give remaining 70, prekryv 72, pokrok 28 and prirustek 6.
			prekryv = dejNasobekVetsiNez(dialog.getMax() - pokrok, pocet_bunek);
			pokrok = dialog.getMax() - prekryv;
			
			// prekryv is a multiple of pocet_bunek, so the integer division is exact and
			// Math.round does not change it.
			prirustek = Math.round(prekryv / pocet_bunek);
			if (vsechny) {
				dialog.setSecondaryProgress(pokrok);	
			}
			else {
				// A single export skips the scaling: the bar restarts at 0 with one step per
				// expected tick and no secondary steps.
				prirustek = 0;
				dialog.setProgress(0);
				dialog.setMax(pocet_bunek);
			}
			
			// soubory js a css
			Utility.copyFileFromAssets("assessment.css", new StringBuffer(GlobalniData.CESTA_SCHOOL)
				.append("/html/")
				.append(GlobalniData.NAZEV_ASSESSMENT)
				.append("/assessment.css").toString(), A_SubMenuExport.this.context);
			Utility.copyFileFromAssets("assessment.js", new StringBuffer(GlobalniData.CESTA_SCHOOL)
				.append("/html/")
				.append(GlobalniData.NAZEV_ASSESSMENT)
				.append("/assessment.js").toString(), A_SubMenuExport.this.context);
			Utility.copyFileFromAssets("sorttable.js", new StringBuffer(GlobalniData.CESTA_SCHOOL)
				.append("/html/")
				.append(GlobalniData.NAZEV_ASSESSMENT)
				.append("/sorttable.js").toString(), A_SubMenuExport.this.context);
			
			//obrázky
			ulozitObrazek("/html/" + GlobalniData.NAZEV_ASSESSMENT + "/i24_up.png", R.drawable.i24_up);
			// ulozitObrazek writes the arrow images only when absent; the table header refers to
			// i24_down.png by a relative name, so it has to sit in the page's folder.
			ulozitObrazek("/html/" + GlobalniData.NAZEV_ASSESSMENT + "/i24_down.png", R.drawable.i24_down);
		
			// název souboru
			cesta = new StringBuffer(cesta)
				.append(nazev_souboru)
				.append(".html").toString();
			
			int typ_znamkovani = mDbHelper.dejTypZnamkovani(id_class);
			
			// soubor
			File file = new File(cesta);			
			// createNewFile leaves an existing file alone, and the stream opened next truncates
			// it. A second export of the same class therefore overwrites the earlier page.
			try {
					file.createNewFile();
			}
			catch (IOException e) {
				CHYBA = A_SubMenuExport.this.getResources().getString(R.string.error_creating_file);
				return false;
			}
			
			FileOutputStream fos = null;
			
			try {
		        fos = new FileOutputStream(file);
		    } 
			catch (IOException e) { 
		        CHYBA = A_SubMenuExport.this.getResources().getString(R.string.error_writing_to_file);
		        return false;
	        }
							
			try {
				// jmeno_class.html
				// nadpis + css
				String[] html_array = A_SubMenuExport.this.getResources().getStringArray(R.array.html_1);
				for (int i = 0; i < html_array.length; i++) {
					// A line consisting of # in the html_1 array is a placeholder replaced by the
					// class name. Every other line is written unchanged, each followed by CRLF.
					if (html_array[i].compareTo("#") == 0) {
						fos.write(nazev.getBytes());
					}
					else {
						fos.write(html_array[i].getBytes());
					}
					fos.write("\r\n".getBytes());
				}
				
				fos.write("<style type=\"text/css\">\r\n".getBytes());
				fos.write("<!--\r\n".getBytes());
				// css pro jednotlivé znamky, barva dle průměrů
				Cursor cursor = mDbHelper.dejDruhyZnamkovaniPrumeryASC(typ_znamkovani);
				// Generates one CSS class per average threshold. The name is .cellA_ plus
				// barvaDoHTML(barva, false), the background comes from the true form, and the text
				// colour from dejCernouBilouHTML. Average cells later choose these classes by the
				// same name form.
				while (cursor.moveToNext()) {
					int barva = cursor.getInt(1);
					// cellA
					fos.write((".cellA_" + UtilityBarvy.barvaDoHTML(barva, false) + " {\r\n").getBytes());
					fos.write(("background-color: " + UtilityBarvy.barvaDoHTML(barva, true) + ";\r\n").getBytes());
					fos.write(("color: " + UtilityBarvy.dejCernouBilouHTML(barva, true) + ";\r\n").getBytes());
					fos.write("}\r\n".getBytes());
				}
				cursor.close();
				// css pro jednotlivé známky, barva dle jejich váhy
				cursor = mDbHelper.dejDruhyZnamkovaniVahy(typ_znamkovani);
				// The .cell_ classes colour grade text by weight colour, read here from cursor
				// column 2.
				while (cursor.moveToNext()) {
					int barva = cursor.getInt(2);
					// cell_
					fos.write((".cell_" + UtilityBarvy.barvaDoHTML(barva, false) + " {\r\n").getBytes());
					fos.write(("color: " + UtilityBarvy.barvaDoHTML(barva, true) + ";\r\n").getBytes());
					fos.write("}\r\n".getBytes());
				}
				cursor.close();
				
				fos.write("-->\r\n".getBytes());
				fos.write("</style>\r\n".getBytes());
				
				html_array = A_SubMenuExport.this.getResources().getStringArray(R.array.html_all);
				for (int i = 0; i < html_array.length; i++) {
					fos.write(html_array[i].getBytes());
					fos.write("\r\n".getBytes());
				}
				fos.write("</head>\r\n".getBytes());
				fos.write("</body>\r\n".getBytes());
				html_array = A_SubMenuExport.this.getResources().getStringArray(R.array.html_2);
				for (int i = 0; i < html_array.length; i++) {
					fos.write(html_array[i].getBytes());
					fos.write("\r\n".getBytes());
				}
				
				// select znamkování
				int index = 0;
				// A drop-down of the assessments, whose onchange calls change_Assessment. Each
				// option value is the file name this method would give that assessment.
				fos.write("<select size=\"1\" id=\"Assessment\" class=\"assessment\" onchange=\"change_Assessment()\">\r\n".getBytes());
				cursor = mDbHelper.dejZnamkovani("title1, title2, title3");
				while (cursor.moveToNext()) {
					int id_vsechny = cursor.getInt(0);
					String poleNazvuVsech[] = dejNazevSouboru(id_vsechny);
					
					fos.write("<option value=\"".getBytes());
					// Option values repeat the naming of this file: the ASCII name, the
					// NAZEV_ASSESSMENT fallback, then _c.html or .html according to the same
					// export_html[0] flag.
					poleNazvuVsech[0] = Utility.toAscii(poleNazvuVsech[0]);
					if (poleNazvuVsech[0].length() == 0) {
						poleNazvuVsech[0] = GlobalniData.NAZEV_ASSESSMENT;
					}
					fos.write(poleNazvuVsech[0].getBytes());
					if (export_html[0]) 
						fos.write("_c.html".getBytes()); 
					else 
						fos.write(".html".getBytes());
					// Options alternate between the odd and even classes, starting with odd at
					// index 0; the option of the assessment being written is marked selected.
					if (index % 2 == 1) 
						fos.write("\" class=\"even\"".getBytes()); 
					else 
						fos.write("\" class=\"odd\"".getBytes());
					if (id_vsechny == id_class) 
						fos.write("selected=\"selected\">\r\n".getBytes());
					else 
						fos.write(">\r\n".getBytes());
					fos.write(poleNazvuVsech[2].getBytes());
					fos.write(" ".getBytes());
					// The option text is the inner title followed by column 4 of the assessment
					// row.
					fos.write(cursor.getString(4).getBytes());
					fos.write("\r\n".getBytes());
					fos.write("</option>\r\n".getBytes());
					
					index++;
				}
				cursor.close();
				fos.write("</select>\r\n".getBytes());
				
				// žáci ve třídě
				cursor = mDbHelper.dejZaky(id_class);
				// Pupil ids are read in dejZaky order, and pocet_zaku sizes the per-pupil average
				// arrays. The writing loop later indexes those arrays by its own row counter over
				// the same query, so both queries must return the same rows in the same order.
				int pocet_zaku = cursor.getCount();
				int[] pole_id = new int[pocet_zaku];
				index = 0;
				while (cursor.moveToNext()) {
					int id_zaka = cursor.getInt(0);
					pole_id[index] = id_zaka;
					index++;
				}
				cursor.close();
				
				// druhy vah x barva 
				int pocet_vah = mDbHelper.dejPocetDruhuZnamkovaniVahy(typ_znamkovani);
				cursor = mDbHelper.dejDruhyZnamkovaniVahy(typ_znamkovani);
				String[] popis_vah = new String[pocet_vah];
				int[] hodnoty_vah = new int[pocet_vah];
				int[] barvy_vah = new int[pocet_vah];
				String[] druhy_vah = new String[pocet_vah];
				while (cursor.moveToNext()) {
					// Weight rows carry their own index in column 0 and are stored at that index;
					// an index at or above pocet_vah would fall outside these arrays.
					index = cursor.getInt(0);
					hodnoty_vah[index] = cursor.getInt(1);
					barvy_vah[index] = cursor.getInt(2);
					druhy_vah[index] = cursor.getString(3);
					popis_vah[index] = cursor.getString(4);				
				}
				cursor.close();
				
				// druhy známek x hodnota
				cursor = mDbHelper.dejDruhyZnamkovaniZnamkyID(typ_znamkovani);
				// Grade texts and values are stored by row position; a grade's stored number
				// indexes these arrays and is checked against their length.
				float[] hodnoty_znamek = new float[cursor.getCount()];
				String[] druhy_znamek = new String[cursor.getCount()];
				index = 0;
				while (cursor.moveToNext()) {
					hodnoty_znamek[index] = cursor.getFloat(2);
					druhy_znamek[index] = cursor.getString(1);
					index++;
				}
				cursor.close();
				
				// ASC průměry
				cursor = mDbHelper.dejDruhyZnamkovaniPrumeryASC(typ_znamkovani);
				// Average thresholds with their colours, in query order. The colour lookup takes
				// the first threshold not below the average, which relies on ascending order.
				// Example: thresholds 1.5, 2.5 and 3.5 with average 2.0 pick the second colour; an
				// average above every threshold keeps -1.
				float[] ASC_prumery = new float[cursor.getCount()];
				int[] ASC_color = new int[cursor.getCount()];
				index = 0;
				while (cursor.moveToNext()) {
					ASC_prumery[index] = cursor.getFloat(0);
					ASC_color[index] = cursor.getInt(1);
					index++;
				}
				cursor.close();
				
				// známky žáka
				float[] prumery_znamek_zaka = new float[pocet_zaku];
				int[] pocty_znamek_zaka = new int[pocet_zaku];
				int pocet_znamek = 0;
				
				String datum;
				int id_vahy, znamka, id_zaka;
				
				// popisky jednotlivých sloupců známek
				String[] nadpisy;
				
				// Aligned mode builds column keys with the same day and weight counting as the BAK
				// export, so grades given to different pupils on the same day with the same weight
				// share a column.
				if (export_html[0]) {
					class ZnamkaDenVaha {
						int[] vahy;
						
						public ZnamkaDenVaha() {
							vahy = new int[pocet_vah];
							for (int i = 0; i < pocet_vah; i++) {
								vahy[i] = 0;
							}
						}
						
						public void pridat(int index) {
							vahy[index]++;
						}
					}
					
					// pro jednoho žáka napočítá váhy známek, které dostal v jeden den
					TreeMap<Integer, ZnamkaDenVaha> znamkyDenVahaDocasna = new TreeMap<Integer, ZnamkaDenVaha>();
					// pro každý den maximální počet známek každé váhy ve třídě
					TreeMap<Integer, ZnamkaDenVaha> znamkyDenVahaMax = new TreeMap<Integer, ZnamkaDenVaha>();
					znamkyDenVahaMax.clear();
					// Counting pass: one tick per pupil and one per accepted grade. Each pupil's
					// weighted total and weight sum for the average are summed here, not in the
					// writing loop.
					for (index = 0; index < pocet_zaku; index++) {
						if (vsechny) {
							dialog.incrementSecondaryProgressBy(prirustek);
						}
						dialog.incrementProgressBy(1);
						prumery_znamek_zaka[index] = 0;
						pocty_znamek_zaka[index] = 0;
						
						znamkyDenVahaDocasna.clear();
						
						String jmeno_zaka = mDbHelper.dejJmenoZaka(id_class, pole_id[index]);
						cursor = mDbHelper.dejZnamkyZaka(id_class, pole_id[index]);
						while (cursor.moveToNext()) {
							datum = cursor.getString(1);
							id_vahy = cursor.getInt(3);
							znamka = cursor.getInt(2);
							if (id_vahy < pocet_vah) {
								// jo je to div, ale bere jako long, takže reálně 1000 !!!
								long den = UtilityText.datumNaCisloDne(datum) / 1000;
								// The day key works as in the BAK export: datumNaCisloDne divided
								// by 1000, then used as an int map key.
								if (znamkyDenVahaDocasna.containsKey((int)den)) {
									ZnamkaDenVaha znamkaDenVaha = znamkyDenVahaDocasna.get((int)den);
									znamkaDenVaha.pridat(id_vahy);
								}
								else {
									ZnamkaDenVaha znamkaDenVaha = new ZnamkaDenVaha();
									znamkyDenVahaDocasna.put((int)den, znamkaDenVaha);
									
									znamkaDenVaha.pridat(id_vahy);
								}
								// The weight is counted for the day before the grade number is
								// checked. A grade with an out-of-range number is counted here but
								// not added to the average.
								if (znamka < druhy_znamek.length) {
									if (vsechny) {
										dialog.incrementSecondaryProgressBy(prirustek);
									}
									dialog.incrementProgressBy(1);
									pocty_znamek_zaka[index] += hodnoty_vah[id_vahy];
									prumery_znamek_zaka[index] += hodnoty_vah[id_vahy] * hodnoty_znamek[znamka];
								}
								else {
									chyba += jmeno_zaka + " " +	datum + " " + A_SubMenuExport.this.getResources().getString(R.string.incorrect_grade) +  "<br />\r\n";
								}
							}
							else {
								chyba += jmeno_zaka + " " + datum + " " + A_SubMenuExport.this.getResources().getString(R.string.incorrect_grade) + "<br />\r\n";
							}
						}
						cursor.close();
						
						// přidat žáka do mapy maximálních množství známek
						for (Map.Entry<Integer, ZnamkaDenVaha> entry : znamkyDenVahaDocasna.entrySet()) {
							// The same max merge as in the BAK export: a new day stores the
							// pupil's own counter, and a known day keeps the larger count per
							// weight.
							if (!znamkyDenVahaMax.containsKey(entry.getKey())) {
								ZnamkaDenVaha znamkaDenVaha = znamkyDenVahaDocasna.get(entry.getKey());
								znamkyDenVahaMax.put(entry.getKey(), znamkaDenVaha);
							}
							
							ZnamkaDenVaha znamkaDenVahaMax = znamkyDenVahaMax.get(entry.getKey());
							for (int j = 0; j < pocet_vah; j++) {
								// ponechat maximum
								if (entry.getValue().vahy[j] > znamkaDenVahaMax.vahy[j]) {
									znamkaDenVahaMax.vahy[j] = entry.getValue().vahy[j];
								}
							}
						}
					}
					
					// celkový počet sloupců známek
					for (Map.Entry<Integer, ZnamkaDenVaha> entry : znamkyDenVahaMax.entrySet()) {
						// The total column count is the sum of all daily maxima.
						for (int j = 0; j < pocet_vah; j++) {
							if (entry.getValue().vahy[j] > 0) {
								pocet_znamek += entry.getValue().vahy[j];
							}
						}
					}
					
					// nadpisy is filled in two sweeps with identical loop order: first the weight
					// index, then #day, giving keys like 1#123. Columns run by ascending day, then
					// by descending weight.
					int k = 0;
					nadpisy = new String[pocet_znamek];
					for (Map.Entry<Integer, ZnamkaDenVaha> entry : znamkyDenVahaMax.entrySet()) {
						for (int j = pocet_vah - 1; j >= 0; j--) {
							if (entry.getValue().vahy[j] > 0) {
								for (int i = 0; i < entry.getValue().vahy[j]; i++) {
									nadpisy[k] = String.valueOf(j);
									k++;
								}
							}
						}
					}
					k = 0;
					for (Map.Entry<Integer, ZnamkaDenVaha> entry : znamkyDenVahaMax.entrySet()) {
						for (int j = pocet_vah - 1; j >= 0; j--) {
							if (entry.getValue().vahy[j] > 0) {
								for (int i = 0; i < entry.getValue().vahy[j]; i++) {
									nadpisy[k] = nadpisy[k] + "#" + String.valueOf(entry.getKey());
									k++;
								}
							}
						}
					}
				}
				else {
					// Sequential mode adds a single tick for the whole class before the grade
					// loop.
					dialog.incrementProgressBy(1);
					if (vsechny) {
						dialog.incrementSecondaryProgressBy(prirustek);
					}
										
					// maximální počet známek aktuální třídy
					pocet_znamek = mDbHelper.dejMaxPocetZnamekVeTride(id_class);
					
					// The column count comes from dejMaxPocetZnamekVeTride. Each pupil's accepted
					// grades fill the columns by running position, so that count must be at least
					// the largest number of grades one pupil has; nadpisy stays empty because it
					// is not read in this mode.
					nadpisy = new String[0];
										
					for (index = 0; index < pocet_zaku; index++) {
						prumery_znamek_zaka[index] = 0;
						pocty_znamek_zaka[index] = 0;
						
						String jmeno_zaka = mDbHelper.dejJmenoZaka(id_class, pole_id[index]);
						cursor = mDbHelper.dejZnamkyZaka(id_class, pole_id[index]);
						while (cursor.moveToNext()) {
							datum = cursor.getString(1);
							id_vahy = cursor.getInt(3);
							znamka = cursor.getInt(2);
							if (id_vahy < pocet_vah) {
								long den = UtilityText.datumNaCisloDne(datum)/1000; // jo je to div, ale bere jako long, takže reálně 1000 !!!
								if (znamka < druhy_znamek.length) {
									if (vsechny) {
										dialog.incrementSecondaryProgressBy(prirustek);
									}
									dialog.incrementProgressBy(1);
									pocty_znamek_zaka[index] += hodnoty_vah[id_vahy];
									prumery_znamek_zaka[index] += hodnoty_vah[id_vahy] * hodnoty_znamek[znamka];
								}
								else {
									chyba += jmeno_zaka + " " +	datum + " " + A_SubMenuExport.this.getResources().getString(R.string.incorrect_grade) +  "<br />\r\n";
								}
							}
							else {
								chyba += jmeno_zaka + " " + datum + " " + A_SubMenuExport.this.getResources().getString(R.string.incorrect_grade) + "<br />\r\n";
							}
						}
						cursor.close();
					}
				}
				
				// Per-column weighted sums and weight sums, used for the footer.
				float[] prumery_znamek = new float[pocet_znamek];
				int[] pocty_znamek = new int[pocet_znamek];
				for (index = 0; index < pocet_znamek; index++) {
					prumery_znamek[index] = 0f;
					pocty_znamek[index] = 0;
				}
				
				// Collected grade problems are shown above the table, one per line ending in <br
				// />.
				if (chyba.compareTo("") != 0) {
					fos.write("<div class=\"error\">\r\n".getBytes());
					fos.write(chyba.getBytes());
					fos.write("</div>\r\n".getBytes());
				}
									
				// The header cells carry the sorttable, sorttable_numeric and sorttable_nosort
				// classes; the grade columns are headed 1 to n.
				fos.write("<table class=\"sortable\">\r\n".getBytes());
				
				// hlavička
				fos.write("<thead>\r\n".getBytes());
				fos.write("<tr class=\"row\">\r\n".getBytes());
				// název prvního_sloupce
				fos.write("<th class=\"sorttable\">\r\n".getBytes());
				fos.write("<span id=\"sorttable_sortfwdind\">&nbsp;<img src=\"i24_down.png\" width=\"26\" height=\"24\" style=\"vertical-align:middle;\"></span>".getBytes());
				fos.write("</th>\r\n".getBytes());
				// název druhého sloupce
				fos.write("<th class=\"sorttable_numeric\">\r\n".getBytes());
				fos.write(A_SubMenuExport.this.getResources().getString(R.string.average).getBytes());
				fos.write("&nbsp;\r\n".getBytes());
				fos.write("</th>\r\n".getBytes());
				// název třetího sloupce
				fos.write("<th class=\"sorttable\">\r\n".getBytes());
				fos.write(A_SubMenuExport.this.getResources().getString(R.string.name).getBytes());
				fos.write("\r\n".getBytes());
				fos.write("</th>\r\n".getBytes());
				// popisky známek
				for (int i = 0; i < pocet_znamek; i++) {
					fos.write("<th class=\"sorttable_nosort\">\r\n".getBytes());
					fos.write(String.valueOf(i + 1).getBytes());
					fos.write("\r\n".getBytes());
					fos.write("</th>\r\n".getBytes());
				}
				fos.write("</tr>\r\n".getBytes());
				fos.write("</thead>\r\n".getBytes());
				
				// datové řádky
				fos.write("<tbody>\r\n".getBytes());
				
				// Writing pass: rows follow dejZaky again, and index counts them. It has to line
				// up with the earlier pole_id order so the averages from the counting pass land on
				// the right row.
				cursor = mDbHelper.dejZaky(id_class);
				index = 0;
				while (cursor.moveToNext()) {
					if (vsechny) {
						dialog.incrementSecondaryProgressBy(prirustek);
					}
					dialog.incrementProgressBy(1);
					String lichy_sudy;
					// Rows alternate between the two classes, and the first row gets cell_odd.
					if (index % 2 == 0) {
						lichy_sudy = "cell_odd";
					} else {
						lichy_sudy = "cell_even";
					}
					
					// The pupil's average is divided here, once per row, and its colour comes from
					// the first threshold not below it.
					int barva_prumeru = -1; // implicitní barva průměru
					if (pocty_znamek_zaka[index] > 0) {
						prumery_znamek_zaka[index] /= pocty_znamek_zaka[index];
						for (int i = 0; i < ASC_prumery.length; i++) {
							if (prumery_znamek_zaka[index] <= ASC_prumery[i]) {
								barva_prumeru = ASC_color[i];
								break;
							}
						}
					}
					
					fos.write(("<tr class=\"" + lichy_sudy + "\">\r\n").getBytes());
					// první prvek řádku - pořadové číslo
					if (pocty_znamek_zaka[index] == 0) {
						// Pupils without counted grades get plain cells for the row number and the
						// average; the others use the cellA_ class of their average colour.
						fos.write("<td class=\"cell\">".getBytes());
					}
					else {
						fos.write("<td class=\"cellA_".getBytes());
						fos.write(UtilityBarvy.barvaDoHTML(barva_prumeru, false).getBytes());
						fos.write("\">".getBytes());
					}
					fos.write(String.valueOf(index + 1).getBytes());
					fos.write(".&nbsp;".getBytes());
					fos.write("</td>\r\n".getBytes());
					// průměr žáka
					if (pocty_znamek_zaka[index] == 0) {
						fos.write("<td class=\"cell\">".getBytes());
						fos.write("&nbsp;".getBytes());
					}
					else {
						fos.write("<td class=\"cellA_".getBytes());
						fos.write(UtilityBarvy.barvaDoHTML(barva_prumeru, false).getBytes());
						fos.write("\">".getBytes());
						fos.write(UtilityCisla.pocetDesetin(prumery_znamek_zaka[index], pocet_desetin).getBytes());
					}
					fos.write("</td>\r\n".getBytes());
					// jméno žáka
					String jmeno_zaka = cursor.getString(1) + "&nbsp;" + cursor.getString(2);
					// znamky žáka
					
					class ZnamkaZaka {
						String znamka, datum, vaha, popis;
						int barva;
						
						public ZnamkaZaka(String znamka, int barva) {
							this.znamka = znamka;
							this.barva = barva;
							
							this.datum = "";
							this.vaha = "";
							this.popis = "";
						}
						
						public void setZnamka(String znamka) {
							this.znamka = znamka;
						}
						
						public void setBarva(int barva) {
							this.barva = barva;
						}
						
						public void setDatum(String datum) {
							this.datum = datum;
						}
						
						public void setVaha(String vaha) {
							this.vaha = vaha;
						}
						
						public void setPopis(String popis) {
							this.popis = popis;
						}
					}
					
					// Slot objects are created anew for each pupil and start black. Aligned mode
					// fills them by matching column, sequential mode by running position.
					ZnamkaZaka[] znamkyZaka = new ZnamkaZaka[pocet_znamek];
					boolean[] je_znamka = new boolean[pocet_znamek];
					for (int i = 0; i < pocet_znamek; i++) {
						je_znamka[i] = false;
						// An empty grade string marks an unused slot.
						znamkyZaka[i] = new ZnamkaZaka("", Color.BLACK);
					}
					
					float prumer_zaka = 0;
					int pocet_znamek_zaka = 0;
					
					// žák má pole známek a k nim přiřazené údaje, muže jich mít méně než max známek i třídy
					int poradi = 0;
					Cursor cursor2;
					// Aligned mode reads grades through dejZnamkyZakaPodleData and matches them to
					// column keys; sequential mode reads dejZnamkyZaka and fills slots in order.
					if (export_html[0]) {
						id_zaka = pole_id[index];
						cursor2 = mDbHelper.dejZnamkyZakaPodleData(id_class, id_zaka);
					}
					else {
						id_zaka = pole_id[index];
						cursor2 = mDbHelper.dejZnamkyZaka(id_class, id_zaka);
					}
					while (cursor2.moveToNext()) {
						znamka = cursor2.getInt(2);
						// Grades that the counting pass reported as incorrect are left out here too.
						if (znamka < druhy_znamek.length && cursor2.getInt(3) < pocet_vah) {
							if (export_html[0]) {
								datum = cursor2.getString(1);
								id_vahy = cursor2.getInt(3);
								
								int den = (int) (UtilityText.datumNaCisloDne(datum)/1000);
								
								// The key has the form weight#day, for example 2#123, and is
								// compared with nadpisy; the first unused matching column receives
								// the grade.
								String klic = String.valueOf(id_vahy) + "#" + String.valueOf(den);
								
								for (int j = 0; j < pocet_znamek; j++) {
									if (!je_znamka[j] && klic.compareTo(nadpisy[j]) == 0) {
										if (vsechny) {
											dialog.incrementSecondaryProgressBy(prirustek);
										}
										dialog.incrementProgressBy(1);
										je_znamka[j] = true;
										
										prumer_zaka += hodnoty_vah[id_vahy] * hodnoty_znamek[znamka];
										pocet_znamek_zaka += hodnoty_vah[id_vahy];
										prumery_znamek[j] += hodnoty_vah[id_vahy] * hodnoty_znamek[znamka];
										pocty_znamek[j] += hodnoty_vah[id_vahy];
										
										znamkyZaka[j].setZnamka(druhy_znamek[znamka]);
										znamkyZaka[j].setBarva(barvy_vah[id_vahy]);
										znamkyZaka[j].setDatum(datum);
										znamkyZaka[j].setVaha(druhy_vah[id_vahy]);
										znamkyZaka[j].setPopis(popis_vah[id_vahy]);
										
										break;
									}
								}
							}
							else {
								if (vsechny) {
									dialog.incrementSecondaryProgressBy(prirustek);
								}
								dialog.incrementProgressBy(1);
								datum = cursor2.getString(1);
								id_vahy = cursor2.getInt(3);
								
								prumer_zaka += hodnoty_vah[id_vahy] * hodnoty_znamek[znamka];
								pocet_znamek_zaka += hodnoty_vah[id_vahy];
								// In sequential mode the column sums are accumulated by position,
								// though the footer is written only in aligned mode.
								prumery_znamek[poradi] += hodnoty_vah[id_vahy] * hodnoty_znamek[znamka];
								pocty_znamek[poradi] += hodnoty_vah[id_vahy];
								
								znamkyZaka[poradi].setZnamka(druhy_znamek[znamka]);
								znamkyZaka[poradi].setBarva(barvy_vah[id_vahy]);
								znamkyZaka[poradi].setDatum(datum);
								znamkyZaka[poradi].setVaha(druhy_vah[id_vahy]);
								znamkyZaka[poradi].setPopis(popis_vah[id_vahy]);
								
								poradi++;
							}
						}
					}
					cursor2.close();
					
					fos.write(("<td class=\"" + lichy_sudy + "\"><div class=\"left\">").getBytes());
					fos.write(jmeno_zaka.getBytes());
					fos.write("</div></td>\r\n".getBytes());
					
					for (int i = 0; i < pocet_znamek; i++) {
						// Unused slots become a cell with a non-breaking space, so the row keeps
						// its full column count.
						if (znamkyZaka[i].znamka.compareTo("") == 0) {
							fos.write(("<td class=\"" + lichy_sudy + "\">" ).getBytes());
							fos.write("&nbsp;".getBytes());
						}
						else {
							fos.write(("<td class=\"" + lichy_sudy + "\" " ).getBytes());
							// Filled cells get hover handlers. ddrivetip receives the pupil name,
							// the date formatted by UtilityDatum.setDatum, the weight type and
							// description, white, the weight colour and 170; hideddrivetip runs on
							// mouse out.
							fos.write("onmouseover=\"ddrivetip('".getBytes());
							fos.write(("" + jmeno_zaka + "<br />").getBytes());
							fos.write((UtilityDatum.setDatum(znamkyZaka[i].datum, A_SubMenuExport.this.context, false) + "<br />").getBytes());
							fos.write((znamkyZaka[i].vaha + " - ").getBytes());
							fos.write((znamkyZaka[i].popis + "', ").getBytes());
							fos.write(("'#ffffff', '" + UtilityBarvy.barvaDoHTML(znamkyZaka[i].barva, true) + "', 170)\" onmouseout=\"hideddrivetip()\"").getBytes());
							fos.write(">".getBytes());
							fos.write(("<span class=\"cell_" + UtilityBarvy.barvaDoHTML(znamkyZaka[i].barva, false) + "\">" ).getBytes());
							fos.write(znamkyZaka[i].znamka.getBytes());
							fos.write("</span>".getBytes());
						}
						fos.write("</td>\r\n".getBytes());
					}
						
					fos.write("</tr>\r\n".getBytes());
					
					index++;
				}
				cursor.close();
				
				fos.write("</tbody>\r\n".getBytes());
				
				// zápatí
				if (export_html[0]) {
					fos.write("<tfoot>\r\n".getBytes());
					fos.write("<tr class=\"row\">\r\n".getBytes());
					fos.write("<td class=\"cell\" colspan=\"3\">\r\n".getBytes());
					fos.write(A_SubMenuExport.this.getResources().getString(R.string.average).getBytes());
					fos.write("</td>\r\n".getBytes());
		
					// Footer: one cell per grade column with the weighted column average, coloured
					// by the same threshold lookup as the pupil averages. Columns without grades
					// stay plain.
					for (int i = 0; i < pocet_znamek; i++) {
						int barva_prumeru = -1; // implicitní barva průměru
						if (pocty_znamek[i] > 0) {
							prumery_znamek[i] /= pocty_znamek[i];
							for (int j = 0; j < ASC_prumery.length; j++) {
								if (prumery_znamek[i] <= ASC_prumery[j]) {
									barva_prumeru = ASC_color[j];
									break;
								}
							}
						}
			
						if (pocty_znamek[i] == 0) {
							fos.write("<td class=\"cell\" style=\"padding:4px;\">".getBytes());
							fos.write("&nbsp;".getBytes());
						}
						else {
							fos.write("<td class=\"cellA_".getBytes());
							fos.write(UtilityBarvy.barvaDoHTML(barva_prumeru, false).getBytes());
							fos.write("\" style=\"padding:4px;\">".getBytes());
							fos.write(UtilityCisla.pocetDesetin(prumery_znamek[i], pocet_desetin).getBytes());
						}
						fos.write("</td>\r\n".getBytes());
					}
				}
		
				fos.write("</tr>\r\n".getBytes());
				fos.write("</tfoot>\r\n".getBytes());
							 
				fos.write("</table>\r\n".getBytes());
				
				fos.write("</body>\r\n".getBytes());
				fos.write("</html>\r\n".getBytes());
			} 
			catch (IOException e) {
				CHYBA = A_SubMenuExport.this.getResources().getString(R.string.error_writing_to_file);
				return false;
			}
			finally {
				try {
					if (fos != null) {
						fos.flush();
						fos.close();
					}
				} 
				catch (IOException e) {
					CHYBA = A_SubMenuExport.this.getResources().getString(R.string.unknown_error);
					return false;
				}
			}
						
			// Closed after the page is finished; a run over all assessments opens the database
			// again in its next HTML_1 call.
			mDbHelper.close();
			
			// Result position 5 with the page path; in a run over all assessments, just the last
			// call sets it.
			if (otevrit) {			
				Intent intent = new Intent();
				intent.putExtra(A_SubMenu.SUB_MENU_POZICE, 5);
				intent.putExtra(A_SubMenu.KEY_CESTA1, cesta);
				intent.putExtra(A_SubMenu.KEY_CESTA2, "");
				A_SubMenuExport.this.setResult(RESULT_OK, intent);
			}
			
			return true;
		}

		/**
		 * Writes one assessment to an XLS workbook with two sheets, pupils and grades, coloured
		 * with the assessment's background and foreground. With vsechny, the name starts with
		 * NAZEV_ASSESSMENT plus poradi, tying the file to the summary workbook from XLS_all;
		 * otherwise a suffix from Utility.dejNovyNazev is added. On I/O or write errors it returns
		 * false with CHYBA set.
		 */
		private boolean exportZnamkovaniXLS_1(final int id_class, final boolean otevrit, final boolean vsechny, final String poradi) {
			mDbHelper.open();
			// Maps each stored colour value to the palette slot it was given, filled in the loop
			// over odeslatVsechnyBarvy.
			TreeMap<Integer, Integer> barvy = new TreeMap<Integer, Integer>();
			String cesta = new StringBuffer(GlobalniData.CESTA_SCHOOL).append("/xls/").append(GlobalniData.NAZEV_ASSESSMENT).append("/").toString();
			String nazev = dejNazevSouboru(id_class)[0];
			nazev = Utility.toAscii(nazev);
			if (nazev.length() == 0)
				nazev = GlobalniData.NAZEV_ASSESSMENT;
			// The sheet name is the ASCII file name followed by the id; MAT_7A with id 12 gives
			// MAT_7A12.
			String znamkovani = new StringBuffer(nazev).append(String.valueOf(id_class)).toString();
			String znamky = A_SubMenuExport.this.getResources().getString(R.string.grades);
			// For NAZEV_ASSESSMENT "school" and a poradi value P, the file in an all-assessments
			// run is schoolP_MAT_7A.xls.
			if (vsechny)
				nazev = new StringBuffer(GlobalniData.NAZEV_ASSESSMENT).append(poradi).append("_").append(nazev).toString();
			else
				nazev = new StringBuffer(nazev).append(Utility.dejNovyNazev(cesta, nazev, "xls")).toString();
			cesta = new StringBuffer(cesta).append(nazev).append(".xls").toString();
			publishProgress(new String[]{nazev});
			int pokrok = dialog.getProgress();
			// One progress step per pupil row and per grade row; at least 1, since for a class
			// without pupils and grades dejNasobekVetsiNez would never end or the division below
			// would throw ArithmeticException.
			int pocet_radek = Math.max(1, mDbHelper.dejPocetZaku(id_class) + mDbHelper.dejPocetZnamek(id_class));
			// Uses the same secondary progress scaling as the HTML export, with one tick per pupil
			// row and per grade row.
			int prekryv = dejNasobekVetsiNez(dialog.getMax() - pokrok, pocet_radek);
			pokrok = dialog.getMax() - prekryv;
			int prirustek = Math.round(prekryv / pocet_radek);
			if (vsechny)
				dialog.setSecondaryProgress(pokrok);
			else {
				dialog.setProgress(0);
				dialog.setMax(pocet_radek);
			}
			WorkbookSettings ws = new WorkbookSettings();
			ws.setLocale(GlobalniData.locale);
			WritableWorkbook workbook;
			try {
				workbook = Workbook.createWorkbook(new File(cesta), ws);
				WritableFont wft = new WritableFont(WritableFont.ARIAL, 12, WritableFont.BOLD);
				WritableFont wf = new WritableFont(WritableFont.ARIAL, 10, WritableFont.NO_BOLD);
				WritableCellFormat cft = new WritableCellFormat (wft);
				WritableCellFormat cf = new WritableCellFormat (wf);
				WritableCellFormat cfn = new WritableCellFormat (NumberFormats.INTEGER);
				WritableCellFormat cfd = new WritableCellFormat (DateFormats.FORMAT7);
				// barvaBG is used as a key of barvy below, so it has to be one of the colours from
				// odeslatVsechnyBarvy; otherwise the null from get cannot be unboxed.
				int barvaBG = mDbHelper.odeslatBarvuZnamkovaniBG(id_class);
				int barvaFG = mDbHelper.odeslatBarvuZnamkovaniFG(id_class);
				// Slots 9 and 10 are fixed for the two font colours, and stored colours start at
				// slot 11.
				int colorIndex = 9;
				workbook.setColourRGB(Colour.getInternalColour(colorIndex), 0, 0, 0);
				colorIndex++;
				workbook.setColourRGB(Colour.getInternalColour(colorIndex), 255, 255, 255);
				Cursor cursor = mDbHelper.odeslatVsechnyBarvy();
				boolean tvoritColorIndex = true;
				while (cursor.moveToNext()) {
					colorIndex++;
					// Once the counter reaches 57, it wraps to 11 and stops defining slots, so
					// further colours map onto slots already defined. Example: with 50 colours,
					// the first 46 get slots 11 to 56, while colours 47 to 50 map to slots 11 to
					// 14, which keep the RGB of the first colours.
					if (colorIndex == 57) {
						colorIndex = 11;
						tvoritColorIndex = false;
					}
					if (tvoritColorIndex)
						workbook.setColourRGB(Colour.getInternalColour(colorIndex), Color.red(cursor.getInt(0)), Color.green(cursor.getInt(0)), Color.blue(cursor.getInt(0)));
					barvy.put(cursor.getInt(0), colorIndex);
				}
				cursor.close();
				WritableSheet expenseSheet = workbook.createSheet(znamkovani, 0);
				expenseSheet.addCell(new Label(0, 0, "id_class", cft));
		  		expenseSheet.addCell(new Label(1, 0, "id", cft));
		  		expenseSheet.addCell(new Label(2, 0, "surname", cft));
		  		expenseSheet.addCell(new Label(3, 0, "name", cft));
		  		expenseSheet.addCell(new Label(4, 0, "code", cft));
		  		expenseSheet.addCell(new Label(5, 0, "note", cft));
		  		cursor = mDbHelper.dejZaky(id_class);
		  		int row = 0;
		  		String hodnota;
		  		// Pupil rows start at row 1. In a run over all assessments, each row moves both
		  		// the primary bar and the scaled secondary bar.
		  		while (cursor.moveToNext()) {
		  			if (vsechny) {
		  				dialog.incrementSecondaryProgressBy(prirustek);
		  				dialog.incrementProgressBy(1);
		  			}
		  			else
		  				dialog.incrementProgressBy(1);
		  			row++;
		  			WritableFont wf1 = new WritableFont (WritableFont.ARIAL, 10, WritableFont.NO_BOLD);
		  			// A foreground value of 1 selects slot 9 for the font, and any other value
		  			// selects slot 10. New format objects are made for each row, all with the
		  			// assessment background.
		  			if (barvaFG == 1)
		  				wf1.setColour(Colour.getInternalColour(9));
		  			else
		  				wf1.setColour(Colour.getInternalColour(10));
		  			cf = new WritableCellFormat (wf1);
		  			cfn = new WritableCellFormat (NumberFormats.INTEGER);
		  			cfd = new WritableCellFormat (DateFormats.FORMAT7);
		  			cfn.setFont(wf1);
		  			cfd.setFont(wf1);
		  			cf.setBackground(Colour.getInternalColour(barvy.get(barvaBG)));
		  			cfd.setBackground(Colour.getInternalColour(barvy.get(barvaBG)));
		  			cfn.setBackground(Colour.getInternalColour(barvy.get(barvaBG)));
		  			expenseSheet.addCell(new jxl.write.Number(0, row, id_class, cfn));
		  			expenseSheet.addCell(new jxl.write.Number(1, row, cursor.getInt(0), cfn));
		  			// Cursor columns 1 to 4 go to sheet columns 2 to 5; null and empty strings are
		  			// written as a single space.
		  			for (int k = 1; k < 5; k++) {
		  				hodnota = cursor.getString(k);
		  				if (hodnota == null) {
		  					expenseSheet.addCell(new Label(k + 1, row, " ", cf));
		  					continue;
		  				}
		  				if (hodnota.compareTo("") == 0)
		  					hodnota = " ";
		  				expenseSheet.addCell(new Label(k + 1, row, hodnota, cf));
		  			}
		  		}
		  		cursor.close();
		  		// The second sheet, titled with the localized grades text, lists grade rows with
		  		// their ids, order, date text, and grade and weight numbers.
		  		expenseSheet = workbook.createSheet(znamky, 1);
		  		expenseSheet.addCell(new Label(0, 0, "id_class", cft));
		  		expenseSheet.addCell(new Label(1, 0, "id", cft));
		  		expenseSheet.addCell(new Label(2, 0, "id_order", cft));
		  		expenseSheet.addCell(new Label(3, 0, "datetime", cft));
		  		expenseSheet.addCell(new Label(4, 0, "id_grade_g", cft));
		  		expenseSheet.addCell(new Label(5, 0, "id_grade_w", cft));
		  		cursor = mDbHelper.dejZnamky(id_class);
		  		row = 0;
		  		while (cursor.moveToNext()) {
		  			if (vsechny) {
		  				dialog.incrementSecondaryProgressBy(prirustek);
		  				dialog.incrementProgressBy(1);
		  			}
		  			else
		  				dialog.incrementProgressBy(1);
		  			row++;
		  			WritableFont wf1 = new WritableFont (WritableFont.ARIAL, 10, WritableFont.NO_BOLD);
		  			if (barvaFG == 1)
		  				wf1.setColour(Colour.getInternalColour(9));
		  			else
		  				wf1.setColour(Colour.getInternalColour(10));
		  			cf = new WritableCellFormat (wf1);
		  			cfn = new WritableCellFormat (NumberFormats.INTEGER);
		  			cfd = new WritableCellFormat (DateFormats.FORMAT7);
		  			cfn.setFont(wf1);
		  			cfd.setFont(wf1);
		  			cf.setBackground(Colour.getInternalColour(barvy.get(barvaBG)));
		  			cfd.setBackground(Colour.getInternalColour(barvy.get(barvaBG)));
		  			cfn.setBackground(Colour.getInternalColour(barvy.get(barvaBG)));
		  			expenseSheet.addCell(new jxl.write.Number(0, row, id_class, cfn));
		  			expenseSheet.addCell(new jxl.write.Number(1, row, cursor.getInt(0), cfn));
		  			expenseSheet.addCell(new jxl.write.Number(2, row, cursor.getInt(1), cfn));
		  			hodnota = cursor.getString(2);
					if (hodnota == null)
						expenseSheet.addCell(new Label(3, row, " ", cf));
					else {
						if (hodnota.compareTo("") == 0)
			  				hodnota = " ";
						expenseSheet.addCell(new Label(3, row, hodnota, cf));
					}
		  			expenseSheet.addCell(new jxl.write.Number(4, row, cursor.getInt(3), cfn));
		  			expenseSheet.addCell(new jxl.write.Number(5, row, cursor.getInt(4), cfn));
		  		}
		  		cursor.close();
		  		workbook.write();
				workbook.close();
			}
	        catch (IOException e) {
	        	CHYBA = A_SubMenuExport.this.getResources().getString(R.string.unknown_error);
	            return false;
	        } catch (WriteException e) {
	        	CHYBA = A_SubMenuExport.this.getResources().getString(R.string.error_writing_to_file);
	            return false;
			}	
			mDbHelper.close();
			// Result position 1 with the workbook path, set for a single export.
			if (otevrit) {
				Intent intent = new Intent();
				intent.putExtra(A_SubMenu.SUB_MENU_POZICE, 1); 
				intent.putExtra(A_SubMenu.KEY_CESTA1, cesta);
				intent.putExtra(A_SubMenu.KEY_CESTA2, "");
				setResult(RESULT_OK, intent);
			}
			return true;
		}
		/**
		 * Writes a summary workbook of the assessments on one sheet, then calls XLS_1 for each
		 * with the same poradi, so the per-assessment files share its suffix. The progress maximum
		 * is assessments plus pupils plus grades: one tick per summary row here and one per pupil
		 * and grade row in XLS_1. The result points at the summary workbook.
		 */
		private boolean exportZnamkovaniXLS_all() {
		 	String cesta = new StringBuffer(GlobalniData.CESTA_SCHOOL).append("/xls/").append(GlobalniData.NAZEV_ASSESSMENT).append("/").toString();
		 	// poradi is computed once for the summary file name and reused for each per-assessment
		 	// file.
		 	String poradi = Utility.dejNovyNazev(cesta, GlobalniData.NAZEV_ASSESSMENT, "xls");
			publishProgress(new String[]{new StringBuffer(GlobalniData.NAZEV_ASSESSMENT).toString()});
			TreeMap<Integer, Integer> barvy = new TreeMap<Integer, Integer>();
		 	cesta = new StringBuffer(cesta).append(GlobalniData.NAZEV_ASSESSMENT).append(poradi).append(".xls").toString();
			WorkbookSettings ws = new WorkbookSettings();
			ws.setLocale(GlobalniData.locale);
			WritableWorkbook workbook;
			try {
				// Holds the ids collected from the summary rows; duplicates are dropped, and the
				// HashSet's iteration order decides the export order.
				Set<Integer> znamkovani = new HashSet<Integer>();
				workbook = Workbook.createWorkbook(new File(cesta), ws);
				WritableFont wft = new WritableFont(WritableFont.ARIAL, 12, WritableFont.BOLD);
				WritableFont wf = new WritableFont(WritableFont.ARIAL, 10, WritableFont.NO_BOLD);
				WritableCellFormat cft = new WritableCellFormat (wft);
				WritableCellFormat cf = new WritableCellFormat (wf);
				WritableCellFormat cfn = new WritableCellFormat (NumberFormats.INTEGER);
				WritableCellFormat cfd = new WritableCellFormat (DateFormats.FORMAT7);
				mDbHelper.open();
				dialog.setProgress(0);
				dialog.setSecondaryProgress(0);
				dialog.setMax(mDbHelper.dejPocetZnamkovani() + mDbHelper.dejPocetZaku() + mDbHelper.dejPocetZnamek());
				int colorIndex = 9;
				workbook.setColourRGB(Colour.getInternalColour(colorIndex), 0, 0, 0);
				colorIndex++;
				workbook.setColourRGB(Colour.getInternalColour(colorIndex), 255, 255, 255);
				Cursor cursor = mDbHelper.odeslatVsechnyBarvy();
				boolean tvoritColorIndex = true;
				while (cursor.moveToNext()) {
					colorIndex++;
					if (colorIndex == 57) {
						colorIndex = 11;
						tvoritColorIndex = false;
					}
					if (tvoritColorIndex)
						workbook.setColourRGB(Colour.getInternalColour(colorIndex), Color.red(cursor.getInt(0)), Color.green(cursor.getInt(0)), Color.blue(cursor.getInt(0)));
					barvy.put(cursor.getInt(0), colorIndex);
				}
				cursor.close();
				mDbHelper.close();
				// The summary sheet is named by the localized schedules string and has one column
				// per assessment field.
				WritableSheet expenseSheet = workbook.createSheet(getResources().getString(R.string.schedules), 0);
				expenseSheet.addCell(new Label(0, 0, "id_class", cft)); 
				expenseSheet.addCell(new Label(1, 0, "title1", cft)); 
				expenseSheet.addCell(new Label(2, 0, "title2", cft)); 
				expenseSheet.addCell(new Label(3, 0, "title3", cft)); 
				expenseSheet.addCell(new Label(4, 0, "year", cft)); 
				expenseSheet.addCell(new Label(5, 0, "colorbg", cft)); 
				expenseSheet.addCell(new Label(6, 0, "colorfg", cft)); 
				expenseSheet.addCell(new Label(7, 0, "image", cft)); 
				expenseSheet.addCell(new Label(8, 0, "id_grades", cft)); 
				expenseSheet.addCell(new Label(9, 0, "id_weight", cft));
				expenseSheet.addCell(new Label(10, 0, "code", cft));
				mDbHelper.open();
				cursor = mDbHelper.dejZnamkovani("id_class");
				int row = 0;
				while (cursor.moveToNext()) {
					dialog.incrementProgressBy(1);
					row++;
		  			// Each row is coloured with its own background (column 5) and foreground flag
		  			// (column 6), mapped through barvy as in XLS_1.
		  			int barva = cursor.getInt(5);
		  			WritableFont wf1 = new WritableFont (WritableFont.ARIAL, 10, WritableFont.NO_BOLD);
					if (cursor.getInt(6) == 1)
		  				wf1.setColour(Colour.getInternalColour(9));
		  			else
		  				wf1.setColour(Colour.getInternalColour(10));
					cf = new WritableCellFormat (wf1);
		  			cfn = new WritableCellFormat (NumberFormats.INTEGER);
		  			cfd = new WritableCellFormat (DateFormats.FORMAT7);
		  			cfn.setFont(wf1);
		  			cfd.setFont(wf1);
		  			cf.setBackground(Colour.getInternalColour(barvy.get(barva)));
		  			cfd.setBackground(Colour.getInternalColour(barvy.get(barva)));
		  			cfn.setBackground(Colour.getInternalColour(barvy.get(barva)));
					int id_class = cursor.getInt(0);
		  			expenseSheet.addCell(new jxl.write.Number(0, row, id_class, cfn));
		  			for (int k = 1; k < 11; k++) {
		  				// Column 5 is the background colour: the raw stored text when export_color
		  				// is set, otherwise barvaDoHTML(value, true). Columns 6, 8 and 9 are
		  				// written as numbers; the others as text, with null or empty written as a
		  				// space.
		  				if (k == 5) {
		  					if (export_color)
		  						expenseSheet.addCell(new Label(k, row, cursor.getString(k), cf));
		  					else
		  						expenseSheet.addCell(new Label(k, row, UtilityBarvy.barvaDoHTML(cursor.getInt(k), true), cf));
		  				}
		  				else if (k == 6 || k == 8 || k == 9)
		  					expenseSheet.addCell(new jxl.write.Number(k, row, cursor.getInt(k), cfn));
		  				else {
		  					String hodnota = cursor.getString(k);
							if (hodnota == null) {
								expenseSheet.addCell(new Label(k, row, " ", cf));
								continue;
							}
							if (hodnota.compareTo("") == 0)
				  				hodnota = " ";
							expenseSheet.addCell(new Label(k, row, hodnota, cf));
		  				}
					}
					if (!znamkovani.contains(id_class))
						znamkovani.add(id_class);
				}
				cursor.close();
				mDbHelper.close();
				// The summary is written and closed before the per-assessment files, which open
				// their own workbooks and the database again.
				workbook.write();
				workbook.close();
				// The per-assessment results are not checked; this method returns true once the
				// summary has been written.
				List<Integer> listZnamkovani = new ArrayList<Integer>(znamkovani);
				for (int k = 0; k < listZnamkovani.size(); k++)
					exportZnamkovaniXLS_1(listZnamkovani.get(k), false, true, poradi);
			}
            catch (IOException e) {
            	CHYBA = A_SubMenuExport.this.getResources().getString(R.string.unknown_error);
                return false;
            }
            catch (WriteException e) {
            	CHYBA = A_SubMenuExport.this.getResources().getString(R.string.error_writing_to_file);
                return false;
    		}
    		Intent intent = new Intent();
    		intent.putExtra(A_SubMenu.SUB_MENU_POZICE, 1); 
    		intent.putExtra(A_SubMenu.KEY_CESTA1, cesta);
    		intent.putExtra(A_SubMenu.KEY_CESTA2, "");
    		setResult(RESULT_OK, intent);
			return true;
		}

        /**
         * export známkovaní do CSV (Y)
         *
         * @return chyba(N)/nechyba(Y)
         */
        private boolean exportZnamkovaniCSV_1() {
            // Writes the current assessment to one semicolon-separated UTF-8 CSV file: a pupil
            // header and pupil rows, then a grade header and grade rows, each row prefixed with
            // the assessment id. Progress runs over pupils plus grades. Returns false with CHYBA
            // set when writing fails.
            boolean VYSLEDEK = true;
            CsvWriter csvWriter = null;

            mDbHelper.open();

            // název souboru
            StringBuffer nazev_sb = new StringBuffer(GlobalniData.CESTA_SCHOOL).append("/csv/").append(GlobalniData.NAZEV_ASSESSMENT).append("/");
            String nazev = String.valueOf(nazev_sb);
            String[] poleNazvu = dejNazevSouboru(GlobalniData.VYBRANE_ZNAMKOVANI);
            // Follows the same ASCII file-name rule as the HTML and XLS exports, with
            // NAZEV_ASSESSMENT as the fallback.
            String converted = Utility.toAscii(poleNazvu[0]);

            if (converted.length() == 0)
                converted = GlobalniData.NAZEV_ASSESSMENT;

            publishProgress(converted);
            dialog.setSecondaryProgress(0);
            dialog.setProgress(0);
            // The maximum is this assessment's pupils plus grades, one step per written data row.
            dialog.setMax(mDbHelper.dejPocetZaku(GlobalniData.VYBRANE_ZNAMKOVANI) + mDbHelper.dejPocetZnamek(GlobalniData.VYBRANE_ZNAMKOVANI)); // nastavení celkového počtu žáků a známek

            nazev_sb = new StringBuffer(nazev).append(converted).append(Utility.dejNovyNazev(nazev, converted, "csv")).append(".csv");

            try {
                // A CsvWriter over a UTF-8 writer with ';' as the delimiter; the finally block
                // closes it on both paths.
                csvWriter = new CsvWriter(new PrintWriter(new OutputStreamWriter(new FileOutputStream(String.valueOf(nazev_sb)), Charset.forName("UTF-8"))), ';');

                // '#' is declared as the comment character. This file writes no comments; the
                // all-assessments export uses them as assessment headers.
                csvWriter.setComment('#');

                String[] row1elements = {"id_class", "id", "surname", "name", "code", "note"};
                csvWriter.writeRecord(row1elements, false);

                // stahování žáků
                Cursor kurzor = mDbHelper.dejZaky(GlobalniData.VYBRANE_ZNAMKOVANI);
                while (kurzor.moveToNext()) {
                    dialog.incrementProgressBy(1);

                    // Cursor strings are written as they come, with the assessment id placed in
                    // front of each pupil row.
                    String[] zaci = {String.valueOf(GlobalniData.VYBRANE_ZNAMKOVANI), kurzor.getString(0), kurzor.getString(1), kurzor.getString(2), kurzor.getString(3), kurzor.getString(4)};

                    csvWriter.writeRecord(zaci, false);
                }
                kurzor.close();

                String[] row2elements = {"id_class", "id", "id_order", "datetime", "id_grade_g", "id_grade_w"};
                csvWriter.writeRecord(row2elements, false);

                // stahování známek
                kurzor = mDbHelper.dejZnamky(GlobalniData.VYBRANE_ZNAMKOVANI);
                while (kurzor.moveToNext()) {
                    dialog.incrementProgressBy(1);

                    String[] znamky = {String.valueOf(GlobalniData.VYBRANE_ZNAMKOVANI), kurzor.getString(0), kurzor.getString(1), kurzor.getString(2), kurzor.getString(3), kurzor.getString(4)};

                    csvWriter.writeRecord(znamky, false);
                }
                kurzor.close();

            } catch (IOException ioe) {
                CHYBA = getResources().getString(R.string.error_writing_to_file);
                VYSLEDEK = false;
            } finally {
                if (csvWriter != null) {
                    csvWriter.close();
                }
            }

            // intent
            if (VYSLEDEK) {
                // On success, the database is closed and the result carries position 3 and the CSV
                // path.
                mDbHelper.close();

                Intent intent = new Intent();
                intent.putExtra(A_SubMenu.SUB_MENU_POZICE, 3);
                intent.putExtra(A_SubMenu.KEY_CESTA1, nazev_sb.toString());
                intent.putExtra(A_SubMenu.KEY_CESTA2, "");
                setResult(RESULT_OK, intent);
            }

            return VYSLEDEK;
        }

        // export známkovaní do CSV (Y)
        private boolean exportZnamkovaniCSV_all() {
            // Writes two CSV files that share one suffix. The first lists the assessments; the
            // second, named with the localized data text, lists the pupils and then the grades.
            // Each group of rows with a new assessment id is preceded by a # comment with that
            // assessment's header. The second file is attempted only if the first one succeeded.
            boolean VYSLEDEK = true;
            CsvWriter csvWriter = null;

            // název souboru
            StringBuffer nazev_sb = new StringBuffer(GlobalniData.CESTA_SCHOOL).append("/csv/").append(GlobalniData.NAZEV_ASSESSMENT).append("/");
            String nazev = String.valueOf(nazev_sb);
            String poradi = Utility.dejNovyNazev(nazev, GlobalniData.NAZEV_ASSESSMENT, "csv");

            mDbHelper.open();

            publishProgress(GlobalniData.NAZEV_ASSESSMENT);

            // stahování známkovaní
            dialog.setProgress(0);
            dialog.setSecondaryProgress(0);
            // The maximum counts assessments, pupils and grades, and the two files tick once per
            // written data row.
            dialog.setMax(mDbHelper.dejPocetZnamkovani() + mDbHelper.dejPocetZaku() + mDbHelper.dejPocetZnamek());

            // průchod známkovaním (hlavička)
            TreeMap<Integer, String> hlavicky = new TreeMap<Integer, String>(); // id, hlavicka

            // známkovaní do CSV souboru
            nazev_sb = new StringBuffer(nazev).append(GlobalniData.NAZEV_ASSESSMENT).append(poradi).append(".csv");
            // cesta1 is the assessments file. hlavicky, filled in its loop, maps each assessment
            // id to the header used as a comment in the data file.
            String cesta1 = String.valueOf(nazev_sb);

            try {
                csvWriter = new CsvWriter(new PrintWriter(new OutputStreamWriter(new FileOutputStream(cesta1), Charset.forName("UTF-8"))), ';');

                csvWriter.setComment('#');
                Cursor kurzor_znamkovani = mDbHelper.dejZnamkovani("id_class");
                String[] row1elements = {"id_class", "title1", "title2", "title3", "year", "colorbg", "colorfg", "image", "id_grades", "id_weight", "code"};
                csvWriter.writeRecord(row1elements, false);

                while (kurzor_znamkovani.moveToNext()) {
                    dialog.incrementProgressBy(1);

                    String barva;
                    // The colour column works as in the XLS summary: raw stored text, or
                    // barvaDoHTML(value, true).
                    if (export_color)
                        barva = kurzor_znamkovani.getString(5);
                    else
                        barva = UtilityBarvy.barvaDoHTML(kurzor_znamkovani.getInt(5), true);

                    String[] row1 = {kurzor_znamkovani.getString(0), kurzor_znamkovani.getString(1), kurzor_znamkovani.getString(2), kurzor_znamkovani.getString(3), kurzor_znamkovani.getString(4), barva, kurzor_znamkovani.getString(6), kurzor_znamkovani.getString(7), kurzor_znamkovani.getString(8), kurzor_znamkovani.getString(9), kurzor_znamkovani.getString(10)};
                    csvWriter.writeRecord(row1, false);

                    // uložit hlavičku známkovaní
                    String[] poleNazvu = dejNazevSouboru(kurzor_znamkovani.getInt(0));
                    // The header text is the inner title, a dash and the year, such as "math - 7.A
                    // - Y" for year Y.
                    hlavicky.put(kurzor_znamkovani.getInt(0), new StringBuffer(poleNazvu[2]).append(" - ").append(kurzor_znamkovani.getString(4)).toString());
                }
                kurzor_znamkovani.close();

            } catch (IOException ioe) {
                CHYBA = getString(R.string.error_writing_to_file);
                VYSLEDEK = false;
            } finally {
                if (csvWriter != null) {
                    csvWriter.close();
                }
            }

            if (VYSLEDEK) {
                // žáci a známky
                publishProgress(new StringBuffer(GlobalniData.NAZEV_ASSESSMENT).append(" ").append(getResources().getString(R.string.data)).toString());

                // The data file name is NAZEV_ASSESSMENT, an underscore, the localized data text,
                // the same poradi, and .csv.
                String cesta2 = new StringBuffer(nazev).append(GlobalniData.NAZEV_ASSESSMENT).append("_").append(getResources().getString(R.string.data)).append(poradi).append(".csv").toString();

                try {
                    csvWriter = new CsvWriter(new PrintWriter(new OutputStreamWriter(new FileOutputStream(cesta2), Charset.forName("UTF-8"))), ';');

                    csvWriter.setComment('#');

                    // The starting value -1 forces a comment before the first row. A comment is
                    // written again whenever the id changes, so there is one comment per
                    // assessment when the rows come grouped by assessment.
                    int id_class = -1;
                    String[] row2elements = {"id_class", "id", "surname", "name", "code", "note"};
                    csvWriter.writeRecord(row2elements, false);

                    // stáhnout žáky
                    Cursor kurzor = mDbHelper.dejZaky();
                    while (kurzor.moveToNext()) {
                        // zápis komentáře známkovaní
                        if (id_class != kurzor.getInt(0)) {
                            csvWriter.writeComment(hlavicky.get(kurzor.getInt(0)));
                            id_class = kurzor.getInt(0);
                        }

                        dialog.incrementProgressBy(1);

                        String[] row2 = {kurzor.getString(0), kurzor.getString(1), kurzor.getString(2), kurzor.getString(3), kurzor.getString(4), kurzor.getString(5)};
                        csvWriter.writeRecord(row2, false);
                    }
                    kurzor.close();

                    // Reset so the grade section starts with a fresh comment.
                    id_class = -1;
                    String[] row3elements = {"id_class", "id", "id_order", "datetime", "id_grade_g", "id_grade_w"};
                    csvWriter.writeRecord(row3elements, false);

                    // stáhnout známky
                    kurzor = mDbHelper.dejZnamky();
                    while (kurzor.moveToNext()) {
                        // zápis komentáře známkovaní
                        if (id_class != kurzor.getInt(0)) {
                            csvWriter.writeComment(hlavicky.get(kurzor.getInt(0)));
                            id_class = kurzor.getInt(0);
                        }

                        dialog.incrementProgressBy(1);

                        String[] row3 = {kurzor.getString(0), kurzor.getString(1), kurzor.getString(2), kurzor.getString(3), kurzor.getString(4), kurzor.getString(5)};
                        csvWriter.writeRecord(row3, false);
                    }
                    kurzor.close();

                } catch (IOException ioe) {
                    CHYBA = getResources().getString(R.string.error_writing_to_file);
                    VYSLEDEK = false;
                } finally {
                    if (csvWriter != null) {
                        csvWriter.close();
                    }
                }

                // On success, the result carries position 3 with both file paths, in KEY_CESTA1
                // and KEY_CESTA2.
                if (VYSLEDEK) {
                    mDbHelper.close();

                    // vrátit s výsledkem názvy souborů
                    Intent intent = new Intent();
                    intent.putExtra(A_SubMenu.SUB_MENU_POZICE, 3);
                    intent.putExtra(A_SubMenu.KEY_CESTA1, cesta1);
                    intent.putExtra(A_SubMenu.KEY_CESTA2, cesta2);
                    setResult(RESULT_OK, intent);
                }
            }

            return VYSLEDEK;
        }


        /**
         * Returns the smallest multiple of pKrok that is at least pDo, or 0 when pDo is 0 or less.
         * Example: pDo 70 and pKrok 12 step through 0, 12 and so on up to 72. pKrok must be
         * positive whenever pDo is positive, or the loop does not end; the callers pass at least
         * 1.
         */
        public int dejNasobekVetsiNez(final int pDo, final int pKrok) {
            int result = 0;

            while (result < pDo) {
                result += pKrok;
            }
            return result;
        }

        /**
         * Writes one SQL script with the tables classes, class_assessment and table_assessment.
         * Each gets a CREATE TABLE in SQLite form, a sized-type version inside a block comment,
         * and one INSERT per row. Text values go through DatabaseUtils.sqlEscapeString, which
         * quotes them and doubles single quotes; numeric columns are written as the cursor returns
         * them. Progress moves one step per INSERT.
         */
        private boolean exportZnamkovaniSQL() {
            String cesta = new StringBuffer(GlobalniData.CESTA_SCHOOL).append("/sql/")
                    .append(GlobalniData.NAZEV_ASSESSMENT).append("/").toString();
            // The suffix is computed before the folder is written to and placed between the name
            // and .sql.
            String poradi = Utility.dejNovyNazev(cesta, GlobalniData.NAZEV_ASSESSMENT, "sql");
            mDbHelper.open();
            dialog.setSecondaryProgress(0);
            dialog.setProgress(0);
            publishProgress(GlobalniData.NAZEV_ASSESSMENT);
            // Nastavíme počet hodnocení, které se exportují
            dialog.setMax(mDbHelper.dejPocetZnamkovani() + mDbHelper.dejPocetZaku()
                    + mDbHelper.dejPocetZnamek());
            cesta = new StringBuffer(cesta).append(GlobalniData.NAZEV_ASSESSMENT).append(poradi)
                    .append(".sql").toString();
            File file = new File(cesta);
            // Create the file if it does not already exist
            try {
                // createNewFile keeps an existing file, and the stream opened below truncates it.
                file.createNewFile();
            } catch (IOException e) {
                CHYBA = getResources().getString(R.string.error_creating_file);
                return false;
            }
            FileOutputStream fileOutput = null;

            // DATA JAKO TAKOVÁ
            try {
                // Instantiate the FileOutPutStream Object
                fileOutput = new FileOutputStream(file);
                fileOutput.write("-- SQLite - Android ".getBytes());
                fileOutput.write("classes".getBytes());
                fileOutput.write("\r\n\r\n".getBytes());
                fileOutput.write("CREATE TABLE\r\n".getBytes());
                fileOutput.write("IF NOT EXISTS `classes` (\r\n".getBytes());
                fileOutput.write("`id_class` INTEGER NOT NULL,\r\n".getBytes());
                fileOutput.write("`title1` TEXT,\r\n".getBytes());
                fileOutput.write("`title2` TEXT,\r\n".getBytes());
                fileOutput.write("`title3` TEXT,\r\n".getBytes());
                fileOutput.write("`year` text,\r\n".getBytes());
                // The colorbg type follows export_color: INTEGER when colours go out as numbers,
                // text when they go out as HTML codes. This matches the INSERT values built below.
                fileOutput.write("".concat(export_color ? "`colorbg` INTEGER,\r\n" : "`colorbg` text,\r\n")
                        .getBytes());
                fileOutput.write("`colorfg` INTEGER,\r\n".getBytes());
                fileOutput.write("`image` TEXT,\r\n".getBytes());
                fileOutput.write("`id_grades` INTEGER,\r\n".getBytes());
                fileOutput.write("`id_weight` INTEGER,\r\n".getBytes());
                fileOutput.write("`code` TEXT,\r\n".getBytes());
                fileOutput.write("PRIMARY KEY (`id_class`));\r\n".getBytes());
                fileOutput.write("\r\n\r\n".getBytes());
                fileOutput.write("/* SQL ".getBytes());
                fileOutput.write("classes".getBytes());
                fileOutput.write("\r\n\r\n".getBytes());
                fileOutput.write("CREATE TABLE\r\n".getBytes());
                fileOutput.write("IF NOT EXISTS `classes` (\r\n".getBytes());
                fileOutput.write("`id_class` int(10) NOT NULL,\r\n".getBytes());
                fileOutput.write("`title1` varchar(64),\r\n".getBytes());
                fileOutput.write("`title2` varchar(64),\r\n".getBytes());
                fileOutput.write("`title3` varchar(64),\r\n".getBytes());
                fileOutput.write("`year` varchar(32),\r\n".getBytes());
                fileOutput.write("".concat(export_color ? "`colorbg` int(10),\r\n" : "`colorbg` char(7),\r\n")
                        .getBytes());
                fileOutput.write("`colorfg` tinyint(10),\r\n".getBytes());
                fileOutput.write("`image` varchar(64),\r\n".getBytes());
                fileOutput.write("`id_grades` tinyint(10),\r\n".getBytes());
                fileOutput.write("`id_weight` tinyint(10),\r\n".getBytes());
                fileOutput.write("`code` varchar(32),\r\n".getBytes());
                fileOutput.write("PRIMARY KEY (`id_class`));\r\n".getBytes());
                fileOutput.write("*/".getBytes());
                fileOutput.write("\r\n".getBytes());
                // Vezmeme cursor a projdeme ho
                Cursor cursor = mDbHelper.dejZnamkovani("id_class");
                while (cursor.moveToNext()) {
                    // A numeric colour is written bare; an HTML colour code is wrapped in single
                    // quotes by hand.
                    String barva = export_color ? cursor.getString(5) : "'"
                            + UtilityBarvy.barvaDoHTML(cursor.getInt(5), true) + "'";
                    dialog.incrementProgressBy(1);
                    // Values follow the column order named in the INSERT. id_class, colorfg,
                    // id_grades and id_weight are not quoted, so they have to be numeric in the
                    // database.
                    StringBuffer vlozit = new StringBuffer(
                            new StringBuffer("INSERT INTO `")
                                    .append("classes")
                                    .append("` (id_class, title1, title2, title3, `year`, colorbg, colorfg, image, id_grades, id_weight, code) ")
                                    .toString()).append("VALUES (").append(cursor.getString(0)).append(", ")
                            .append(DatabaseUtils.sqlEscapeString(cursor.getString(1))).append(", ")
                            .append(DatabaseUtils.sqlEscapeString(cursor.getString(2))).append(", ")
                            .append(DatabaseUtils.sqlEscapeString(cursor.getString(3))).append(", ")
                            .append(DatabaseUtils.sqlEscapeString(cursor.getString(4))).append(", ")
                            .append(barva).append(", ").append(cursor.getString(6)).append(", ")
                            .append(DatabaseUtils.sqlEscapeString(cursor.getString(7))).append(", ")
                            .append(cursor.getString(8)).append(", ").append(cursor.getString(9))
                            .append(", ").append(DatabaseUtils.sqlEscapeString(cursor.getString(10)))
                            .append(");").append("\r\n");
                    fileOutput.write(vlozit.toString().getBytes());
                }
                cursor.close();
                fileOutput.write("-- SQLite - Android ".getBytes());
                fileOutput.write("class_assessment".getBytes());
                fileOutput.write("\r\n\r\n".getBytes());
                fileOutput.write("CREATE TABLE\r\n".getBytes());
                fileOutput.write("IF NOT EXISTS `class_assessment` (\r\n".getBytes());
                fileOutput.write("`id_class` INTEGER NOT NULL,\r\n".getBytes());
                fileOutput.write("`id` INTEGER,\r\n".getBytes());
                fileOutput.write("`surname` text,\r\n".getBytes());
                fileOutput.write("`name` text,\r\n".getBytes());
                fileOutput.write("`code` text,\r\n".getBytes());
                fileOutput.write("`note` text,\r\n".getBytes());
                fileOutput.write("PRIMARY KEY (`id_class`, `id`));\r\n".getBytes());
                fileOutput.write("\r\n\r\n".getBytes());
                fileOutput.write("/* SQL ".getBytes());
                fileOutput.write("class_assessment".getBytes());
                fileOutput.write("\r\n\r\n".getBytes());
                fileOutput.write("CREATE TABLE\r\n".getBytes());
                fileOutput.write("IF NOT EXISTS `class_assessment` (\r\n".getBytes());
                fileOutput.write("`id_class` int(10) NOT NULL,\r\n".getBytes());
                fileOutput.write("`id` int(10),\r\n".getBytes());
                fileOutput.write("`surname` varchar(64),\r\n".getBytes());
                fileOutput.write("`name` varchar(64),\r\n".getBytes());
                fileOutput.write("`code` varchar(32),\r\n".getBytes());
                fileOutput.write("`note` varchar(256),\r\n".getBytes());
                fileOutput.write("PRIMARY KEY (`id_class`, `id`));\r\n".getBytes());
                fileOutput.write("*/".getBytes());
                fileOutput.write("\r\n".getBytes());
                // Nastavíme co je právě exportováno
                publishProgress(new StringBuffer(GlobalniData.NAZEV_ASSESSMENT).append(" ")
                        .append("class_assessment").toString());
                // Vezmeme cursor a projdeme ho
                cursor = mDbHelper.dejZaky();
                while (cursor.moveToNext()) {
                    dialog.incrementProgressBy(1);
                    // In pupil INSERTs the two ids are written bare and the four text fields are
                    // escaped.
                    StringBuffer vlozit = new StringBuffer(
                            new StringBuffer("INSERT INTO `")
                                    .append("class_assessment")
                                    .append("` (id_class, id, surname, name, code, note) ").toString())
                            .append("VALUES (").append(cursor.getString(0)).append(", ")
                            .append(cursor.getString(1)).append(", ")
                            .append(DatabaseUtils.sqlEscapeString(cursor.getString(2))).append(", ")
                            .append(DatabaseUtils.sqlEscapeString(cursor.getString(3))).append(", ")
                            .append(DatabaseUtils.sqlEscapeString(cursor.getString(4))).append(", ")
                            .append(DatabaseUtils.sqlEscapeString(cursor.getString(5))).append(");")
                            .append("\r\n");
                    fileOutput.write(vlozit.toString().getBytes());
                }
                cursor.close();
                fileOutput.write("-- SQLite - Android ".getBytes());
                fileOutput.write("table_assessment".getBytes());
                fileOutput.write("\r\n\r\n".getBytes());
                fileOutput.write("CREATE TABLE\r\n".getBytes());
                fileOutput.write("IF NOT EXISTS `table_assessment` (\r\n".getBytes());
                fileOutput.write("`id_class` INTEGER NOT NULL,\r\n".getBytes());
                fileOutput.write("`id` INTEGER,\r\n".getBytes());
                fileOutput.write("`id_order` INTEGER,\r\n".getBytes());
                fileOutput.write("`datetime` DATETIME,\r\n".getBytes());
                fileOutput.write("`id_grade_g` INTEGER,\r\n".getBytes());
                fileOutput.write("`id_grade_w` INTEGER,\r\n".getBytes());
                fileOutput.write("PRIMARY KEY (`id_class`, `id`, `id_order`));\r\n".getBytes());
                fileOutput.write("\r\n\r\n".getBytes());
                fileOutput.write("/* SQL ".getBytes());
                fileOutput.write("table_assessment".getBytes());
                fileOutput.write("\r\n\r\n".getBytes());
                fileOutput.write("CREATE TABLE\r\n".getBytes());
                fileOutput.write("IF NOT EXISTS `table_assessment` (\r\n".getBytes());
                fileOutput.write("`id_class` int(10) NOT NULL,\r\n".getBytes());
                fileOutput.write("`id` int(10),\r\n".getBytes());
                fileOutput.write("`id_order` int(10),\r\n".getBytes());
                fileOutput.write("`datetime` datetime,\r\n".getBytes());
                fileOutput.write("`id_grade_g` tinyint(10),\r\n".getBytes());
                fileOutput.write("`id_grade_w` tinyint(10),\r\n".getBytes());
                fileOutput.write("PRIMARY KEY (`id_class`, `id`, `id_order`));\r\n".getBytes());
                fileOutput.write("*/".getBytes());
                fileOutput.write("\r\n".getBytes());
                // Nastavíme co je právě exportováno
                publishProgress(new StringBuffer(GlobalniData.NAZEV_ASSESSMENT).append(" ")
                        .append("table_assessment").toString());
                // Vezmeme cursor a projdeme ho
                cursor = mDbHelper.dejZnamky();
                while (cursor.moveToNext()) {
                    dialog.incrementProgressBy(1);
                    // In grade INSERTs only the date is escaped and quoted; the other five values
                    // are written bare as numbers.
                    StringBuffer vlozit = new StringBuffer(
                            new StringBuffer("INSERT INTO `")
                                    .append("table_assessment")
                                    .append("` (id_class, id, id_order, datetime, id_grade_g, id_grade_w) ")
                                    .toString()).append("VALUES (").append(cursor.getString(0)).append(", ")
                            .append(cursor.getString(1)).append(", ").append(cursor.getString(2))
                            .append(", ").append(DatabaseUtils.sqlEscapeString(cursor.getString(3)))
                            .append(", ").append(cursor.getString(4)).append(", ")
                            .append(cursor.getString(5)).append(");").append("\r\n");
                    fileOutput.write(vlozit.toString().getBytes());
                }
                cursor.close();
            } catch (IOException e) {
                CHYBA = getResources().getString(R.string.error_writing_to_file);
                return false;
            } finally {
                if (fileOutput != null) {
                    try {
                        fileOutput.flush();
                        fileOutput.close();
                    } catch (IOException e) {
                        CHYBA = getResources().getString(R.string.unknown_error);
                        return false;
                    }
                }
            }
            // Nakonec uzavřme databázi a vrátíme výsledky
            mDbHelper.close();
            // Result position 4 with the script path.
            Intent mIntent = new Intent();
            mIntent.putExtra(A_SubMenu.SUB_MENU_POZICE, 4);
            mIntent.putExtra(A_SubMenu.KEY_CESTA1, cesta);
            mIntent.putExtra(A_SubMenu.KEY_CESTA2, "");
            setResult(RESULT_OK, mIntent);
            return true;
        }
	} // třída ExportNovyTask

    /**
     * Třída definující layout subMenu – text, popis a ikony.
     * 
     */
    public static class EfficientAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        /**
         * Holds the icons, decoded once in the constructor and indexed by menu position like DATA.
         */
        private Bitmap[] Ikony;

        /**
         * Konstruktor.
         * 
         * @param context
         *            Kontext
         */
        public EfficientAdapter(Context context) {
            // The array size comes from the static POCET_DAT, so the activity has to fill it
            // before creating the adapter. Seven icons are decoded below in menu order, so
            // POCET_DAT must not be smaller than that.
            Ikony = new Bitmap[A_SubMenuExport.POCET_DAT];
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inDensity = GlobalniData.DENSITY;
            // Cache the LayoutInflate to avoid asking for a new one each time.
            mInflater = LayoutInflater.from(context);
            int i = 0;
            Ikony[i++] = BitmapFactory.decodeResource(context.getResources(), R.drawable.i32_undo, opt);
            Ikony[i++] = BitmapFactory.decodeResource(context.getResources(), R.drawable.i32_xls, opt);
            Ikony[i++] = BitmapFactory.decodeResource(context.getResources(), R.drawable.i32_bakalari, opt);
            Ikony[i++] = BitmapFactory.decodeResource(context.getResources(), R.drawable.i32_csv, opt);
            Ikony[i++] = BitmapFactory.decodeResource(context.getResources(), R.drawable.i32_sql, opt);
            Ikony[i++] = BitmapFactory.decodeResource(context.getResources(), R.drawable.i32_html, opt);
            Ikony[i++] = BitmapFactory.decodeResource(context.getResources(), R.drawable.i32_android, opt);
        }

        public int getCount() {
            return POCET_DAT;
        }

        /**
         * Items are identified by position alone; the texts come from the static arrays.
         */
        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            // A ViewHolder keeps references to children views to avoid unneccessary calls
            // to findViewById() on each row.
            ViewHolder holder;
            // When convertView is not null, we can reuse it directly, there is no need
            // to re-inflate it. We only inflate a new View when the view supplied by ListView is null.
            if (convertView == null) {
                // Rows use the r_sub_menu_import layout. Its text, text2 and icon views are looked
                // up once per new row and kept in the holder.
                convertView = mInflater.inflate(R.layout.r_sub_menu_import, null);
                // Creates a ViewHolder and store references to the children views
                // we want to bind data to.
                holder = new ViewHolder();
                holder.text = (TextView) convertView.findViewById(R.id.text);
                holder.text2 = (TextView) convertView.findViewById(R.id.text2);
                holder.icon = (ImageView) convertView.findViewById(R.id.icon);
                convertView.setTag(holder);
            } else {
                // Get the ViewHolder back to get fast access to the TextView and the ImageView.
                holder = (ViewHolder) convertView.getTag();
            }
            // Sizes and typefaces are set on every bind. They match the size-20 bold italic style
            // used when onCreate measured the menu width, so the labels fit that width.
            holder.text.setTextSize(20f);
            holder.text2.setTextSize(12f);
            holder.text.setTypeface(Typeface.create(Typeface.DEFAULT_BOLD, Typeface.ITALIC));
            holder.text2.setTypeface(Typeface.create(Typeface.DEFAULT_BOLD, Typeface.ITALIC));
            // Bind the data efficiently with the holder.
            holder.text.setText(DATA[position]);
            // DATA2 supplies the description line under each title; row 0 has an empty one.
            holder.text2.setText(DATA2[position]);
            holder.icon.setImageBitmap(Ikony[position]);
            return convertView;
        }

        /**
         * The holder is stored as the row's tag, so a recycled row can skip the findViewById
         * calls.
         */
        static class ViewHolder {
            TextView text;

            TextView text2;

            ImageView icon;
        }

    }

    
}
