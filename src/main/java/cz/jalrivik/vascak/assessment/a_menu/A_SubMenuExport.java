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
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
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
import cz.jalrivik.vascak.assessment.utility.NotifyMessage;
import cz.jalrivik.vascak.assessment.utility.Utility;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Timer;

/**
 * Třída v polokách menů volací patřičné aktivity
 */
public class A_SubMenuExport extends ListActivity {
	/**
	 * Menu positions that exportZnamkovani switches on. They must match the DATA_POZICE order
	 * built in onCreate: 0 is the undo item, 1 XLS, 2 Bakalari (a literal case), 3 CSV, 4 SQL, 5
	 * HTML, 6 DB.
	 */
	private final int xls 		= 1;
	private final int csv 		= 3;	
	private final int sql 		= 4;
	private final int html 		= 5;
	private final int db 		= 6;		
	/**
	 * These arrays are static and are rebuilt on every onCreate, so each new instance overwrites
	 * the previous contents.
	 */
	private static String [] DATA;
	private static String [] DATA2;
	private static int [] DATA_POZICE;
	private static int POCET_DAT;
	private static final String PREFS_NAME = "MyPrefsFile"; 
	private boolean export_color = false;
	/**
	 * One slot only. onCreate restores just "export_html_0", so R.array.html_export is expected to
	 * hold a single item.
	 */
	private boolean [] export_html = {true};
	private Context context;
	private Timer timer = new Timer();

	private A_AssessmentDbAdapter mDbHelper;		
	
	// Typy exportu předávané do ExportNovyTask
	private static final int EXPORT_XLS_1 	= 1;
	/**
	 * These codes follow their own numbering and are separate from the menu positions above. Each
	 * format with a choice has a "_1" code for the current assessment and an "_ALL" code for all
	 * of them.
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
	 * One fixed id is used, so each new save notice replaces the previous one, and removenotifyMe
	 * clears it.
	 */
	private static final int NOTIFY_ULOZ = 100;
	
	// Progress dialogy
	static private final int DIALOG_KEY  = 1;
	ProgressDialog dialog;
	

	/**
	 * Aktualizuje menu, zpracovává vybrané položky.
	 * 
	 * */
	@Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        Intent intent = new Intent();
        // Position 0 is the undo item. It closes the menu with RESULT_CANCELED and exports
        // nothing.
        if(position == 0){
        	setResult(RESULT_CANCELED, intent);
        	finish();			
        } 
        else exportZnamkovani(position);
    }

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before content is set, so this must
		// stay ahead of setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		context = getApplicationContext();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		GlobalniData.SIRKA_OBRAZOVKY = dm.widthPixels;
		GlobalniData.VYSKA_OBRAZOVKY = dm.heightPixels;
	    SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
	    export_html[0] = settings.getBoolean("export_html_0", export_html[0]);		
		setContentView(R.layout.r_sub_menu_layout_export);
		mDbHelper = new A_AssessmentDbAdapter(getApplicationContext());
		
		SharedPreferences prefType = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// Only the exact string "1" turns colour export on. Any other value, or a missing key,
		// leaves it false.
		if(prefType.getString("export_color", String.valueOf(0)).compareTo("1")  == 0) export_color = true;
		
		getWindow().setGravity(Gravity.CENTER); 
		
		// Položky v menu
	    POCET_DAT = 7;
	    // POCET_DAT must equal the number of items filled below. Here that is 7, indices 0 to 6.
	    DATA = new String[POCET_DAT];
	    DATA2 = new String[POCET_DAT];	    
	    DATA_POZICE = new int[POCET_DAT];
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
	    DATA_POZICE[j] = j;		    	    
	    
	    /** nutno aby šířka menu měla stejnou šířku v obraze samostatném i navazujícím */
		int sirkaDocasna;
		int sirkaProVelikost = 0;
		TextView provelikost = new TextView(this);
		provelikost.setTypeface(Typeface.create(Typeface.DEFAULT_BOLD,Typeface.ITALIC));		
		provelikost.setTextSize(20f);
		Paint mPaintText = provelikost.getPaint();		
		/** výpočet šířky obrazskového Layoutu */
		for (int i=0;i<POCET_DAT;i++) {				
		  // The padding spaces and the bold italic 20 font are included so the measured width
		  // matches how the items are drawn.
		  sirkaDocasna = (int)mPaintText.measureText(" "+DATA[i]+" ");
		  if (sirkaDocasna>sirkaProVelikost) sirkaProVelikost = sirkaDocasna;
		}
		// A fixed 50 px is added, which is 32 + 10 + 4 + 4. For example, a widest item of 200 px
		// gives 250.
		sirkaProVelikost = sirkaProVelikost + 32 + 10 + 4 + 4;

		// The width is clamped to the screen width minus 26. On a 240 px wide screen, 250 becomes
		// 214.
		if(sirkaProVelikost > GlobalniData.SIRKA_OBRAZOVKY-26)  sirkaProVelikost = GlobalniData.SIRKA_OBRAZOVKY-26;

		LinearLayout Lajout = (LinearLayout)findViewById(R.id.LinearLayoutDen);
		LinearLayout.LayoutParams okraj = new LinearLayout.LayoutParams(sirkaProVelikost, LinearLayout.LayoutParams.WRAP_CONTENT);
		Lajout.setLayoutParams(okraj);
		
	    setListAdapter(new EfficientAdapter(this));		
	}	

	/**	 
     * <p>Exportuje známkování do zvoleného formátu, pokud je v pořádku karta. 
     * Vytvoří k tomuto účelu potřebné adresáře.</p> 
     * @param  position vybraná položka menu
     */			
	private void exportZnamkovani(int position) {
		// 0 means the card is usable, 1 means it is read-only, and any other value is reported as
		// an unknown error.
		int stavKarty = Utility.jeKartaPouzitelna();
		if (stavKarty==0) {
			// The root directory is created first, because each format then creates its own folder
			// and then a per-assessment subfolder inside it.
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
				// SQL and DB start the export at once, with no current-or-all prompt.
				case sql:
					Utility.vytvorAdresarnaKarte("sql");			
					Utility.vytvorAdresarnaKarte("sql/"+GlobalniData.NAZEV_ASSESSMENT);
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
					
				// Bakalari gets only its format folder, with no per-assessment subfolder.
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
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getResources().getString(R.string.what_assessments_are_to_be_exported));
		builder.setIcon(this.getResources().getDrawable(R.drawable.i32_help));
		builder.setTitle(getResources().getString(R.string.export_in_XLS));            
		builder.setCancelable(true);
		builder.setPositiveButton(getResources().getString(R.string.current), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// The question dialog is closed before the export starts. The task then shows its
				// own progress dialog.
				dialog.cancel();
				new ExportNovyTask().execute(EXPORT_BAK_1);
			}
		});
		// The negative button means "all" and the positive button means "current". Every export
		// prompt uses this same mapping.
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
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(this.getResources().getDrawable(R.drawable.i32_help));
		builder.setTitle(getResources().getString(R.string.what_assessments_are_to_be_exported));
		builder.setMultiChoiceItems(R.array.html_export, export_html, new DialogInterface.OnMultiChoiceClickListener() {
                    public void onClick(DialogInterface dialog,  int whichButton, boolean isChecked) {                   	
                    	// The choice is written at once under "export_html_" plus the item index,
                    	// so it persists even if the user cancels the dialog.
                    	export_html[whichButton] = isChecked;
                    	// ukládám výběr do nastavení
            	        SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
            	        SharedPreferences.Editor editor = settings.edit();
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
		  FileOutputStream fos = null;
	      BitmapFactory.Options options = new BitmapFactory.Options();
	      // The image is decoded at the app's global density so its pixel size does not depend on
	      // the resource bucket.
	      options.inDensity = GlobalniData.DENSITY;
		  Bitmap img = BitmapFactory.decodeResource(getApplicationContext().getResources(), idObrazek, options);
		  
	      	StringBuffer str = new StringBuffer(GlobalniData.CESTA_SCHOOL);
		    str.append(nazev);
		    String sname = str.toString();
		    File file = new File(sname);

	        // An existing file is never overwritten. The image is written only when the file is
	        // missing.
	        if (!file.exists()) {
			         try {
			        	 // If creating the file fails, a toast is shown but the write below is
			        	 // still attempted, and it reports its own error.
			        	 file.createNewFile();
			         } catch (IOException ex) {
			        	 Toast.makeText(getApplicationContext(),getResources().getString(R.string.error_creating_file), Toast.LENGTH_SHORT).show(); 
				     }
			  
				try {
					 ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				     // PNG is lossless, so the quality argument of 100 has no effect on the
				     // output.
				     img.compress(Bitmap.CompressFormat.PNG, 100, bytes);
					 fos = new FileOutputStream(file);
				     fos.write(bytes.toByteArray());
				} catch (IOException ex) {
					Toast.makeText(getApplicationContext(),getResources().getString(R.string.error_writing_to_file), Toast.LENGTH_SHORT).show();					
				} finally {
					 // Flush and close happen in finally, so the stream is released even after a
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
		switch (id) {
		case DIALOG_KEY:
			dialog = new ProgressDialog(this);
			dialog.setTitle(getResources().getString(R.string.please_wait));
			dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			dialog.setMessage(getResources().getString(R.string.please_wait));
			dialog.setIndeterminate(false);
			// The progress dialog is horizontal, determinate and not cancellable, so it stays up
			// until it is dismissed in code.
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
		NotificationManager mgr = (NotificationManager)this.getSystemService(NOTIFICATION_SERVICE);
		
		//Message
		Notification note;
		// onlyOne chooses between the singular and plural texts for both the ticker and the detail
		// line.
		if(onlyOne) note=new Notification(R.drawable.i24_info, getResources().getString(R.string.file_was_saved),System.currentTimeMillis());
		else note = new Notification(R.drawable.i24_info, getResources().getString(R.string.files_have_been_saved),System.currentTimeMillis());        
        		
        // Tapping the notice opens NotifyMessage. Request code 0 and the fixed id mean repeated
        // saves reuse a single entry.
        PendingIntent i=PendingIntent.getActivity(this, 0,  new Intent(this, NotifyMessage.class), 0);        
        
        if(onlyOne) note.setLatestEventInfo(this, getResources().getString(R.string.file_is_saved_in), 
        		cesta, i);
        else note.setLatestEventInfo(this, getResources().getString(R.string.files_are_saved_in), 
        		cesta, i);
        mgr.notify(NOTIFY_ULOZ, note);
		
	}			
		
	/**
	 * Ručně odstraní informaci o uložení souboru do notifikačního řádku. 
	 * */
	private void removenotifyMe() {
	    NotificationManager mgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
	    mgr.cancel(NOTIFY_ULOZ);
	    return;
	} 
		
	/**
	 * Input is one of the EXPORT_* codes, progress values are strings, and the result is an
	 * integer.
	 */
	private class ExportNovyTask extends AsyncTask<Integer, String, Integer> {
    	private String CHYBA = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// This runs on the UI thread before the background work starts, so the progress dialog
			// is already visible while the export runs.
			showDialog(DIALOG_KEY);
		}		

	}	    	
    
}
