package cz.jalrivik.vascak.assessment.a_menu;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.widget.Toast;
import cz.jalrivik.vascak.assessment.GlobalniData;
import cz.jalrivik.vascak.assessment.R;
import cz.jalrivik.vascak.assessment.utility.NotifyMessage;
import cz.jalrivik.vascak.assessment.utility.Utility;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class A_SubMenuImport extends ListActivity
{
	ProgressDialog dialog;
	
	private String SOUBOR_HLAVNI;
	private String SOUBOR;
	private Timer timer;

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
	    long when = System.currentTimeMillis();
        	
	    // jeden selects the singular or plural text. The same choice is made again below for the
	    // expanded title.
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
		final int HELLO_ID = 100;
		// Every import notification uses id 100. A new one replaces the previous one, and
		// removenotifyMe cancels it by the same id.
		mgr.notify(HELLO_ID, note);
	}
	
	private void removenotifyMe()
	{
		NotificationManager mgr;
		final int HELLO_ID = 100;
		
		String serviceName = Context.NOTIFICATION_SERVICE;
	    mgr = (NotificationManager)getSystemService(serviceName);
	    // The id must match the one used in notifyMe, or the notification stays in the status bar.
	    mgr.cancel(HELLO_ID);
	}

	/**
	 * The first parameter selects the import type, string progress updates become the dialog
	 * message, and the result is the type or -1.
	 */
	private class ImportNovyTask extends AsyncTask<Integer, String, Integer> // 2. param.: progress param.; 3. param.: return param.
    {
            private String CHYBA = "";
            private boolean spustitDialog = false;

            private void spustitTimer()
            {
            	// The notification is removed after 1000*60 = 60,000 ms, that is, one minute after
            	// the import finished.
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
            	showDialog(1); // dialog s prubehem importu
            }
            
            @Override
            protected Integer doInBackground(Integer... params)
            {
            	boolean prislo;
                    	
            	switch(params[0])
            	{
            		case 1: //import Excel pro tridnu
	            		prislo = importXLS_1("", true);
	            		if(!prislo)
	            			params[0] = -1;
	            			
	            		break;
            		
            		case 2: //import Excel pro predmety
            			prislo = importXLS_1_akce("", true);
	            		if(!prislo)
	            			params[0] = -1;
	            		
	            		break;
	            	
	            	case 3: //import VSECH excelu ze slozek (vsech predmetu)
	            		prislo = importXLS_vsechny_projit_akce();
	            		if(!prislo)
	            			params[0] = -1;
	            		
	            		break;
            		
	            	case 4: //import VSECH Z CELEHO XLS KDE JSOU CELKOVE ZNAMKY ZE VSECH PREDMETU
	            		prislo = importXLS_ALL_HLAVNI();
	            		if(!prislo)
	            			params[0] = -1;
	            		
	            		break;
	            		
	            	case 5: //import backup file .bak
	            		// Type 5 is the only one that reads params[1], so it must be started with
	            		// two arguments.
	            		prislo = importBAK_1("", params[1]);
	            		if(!prislo)
	            			params[0] = -1;
	            		
	            		break;
            		
            		
            		case 6: //import CSV pro tridnu
	            		prislo = importCSV_1(true);
	            		if(!prislo)
	            			params[0] = -1;
	            		
	            		break;
	            		
	            	case 7: //import CSV pro predmety
	            		prislo = importCSV_1_akce(true);
	            		if(!prislo)
	            			params[0] = -1;
	            		
	            		break;
	            	
	            	case 8: //import VSECH CSV ze slozek (vsech predmetu)
	            		 prislo = importCSV_vsechny_projit_akce();
	            		 if(!prislo)
	 	            		params[0] = -1;
	 	            		
	            		 break;
	            		
	            	case 9: //import VSECH Z CELEHO CSV KDE JSOU CELKOVE ZNAMKY ZE VSECH PREDMETU
		           		 prislo = importCSV_ALL_HLAVNI();
		           		 if(!prislo)
		 	            	 params[0] = -1;
 		            			  
		           		 break;
	           		 
	           		
	           		case 10:
	           			prislo = importSQL();
	 	            	if(!prislo)
	 	            		params[0] = -1;
		           			  
		           		break;	
	           			
	           			
	           		case 11:
	           			prislo = importSQL_akce();
	 	            	if(!prislo)
	 	            		params[0] = -1;
	           			     
	           			break;
	           		
	           			
	           		case 12: // zaloha DB (dle nastaveni) a nahrazeni DB importnim souborem
	           			prislo = importSQLite();
	 	            	if(!prislo)
		           			  params[0] = -1;
	           			  
		           		break;
            	}
            	                                          
                // On failure each import case overwrites params[0] with -1. Otherwise the original
                // type is returned, so onPostExecute can pick the follow-up step for that type. A
                // type with no case here comes back unchanged and matches no branch there either.
                return params[0];
            }

            @Override
            protected void onProgressUpdate(String... progress)
            {
            	// Runs on the UI thread, so the background import changes the dialog text only
            	// through publishProgress.
            	dialog.setMessage(progress[0]);
            }

            @Override
            protected void onPostExecute(Integer result)
            {       
            	opravitFotky();
            	
            	dialog.cancel();
            	
                switch(result)
                {
                		case -1:

	                		// With "kolize", the per-statement errors are already in log.txt, so
	                		// the log is opened in the associated text viewer.
	                		if(CHYBA.compareTo("kolize") == 0)
	                		{
	                			String log_soubor = new StringBuffer(GlobalniData.CESTA_SCHOOL).append("/log.txt").toString();
	                			Utility.spustitAsociovanouAplikaci("txt", log_soubor, getApplicationContext());
	                		}
	                		else
	                			Toast.makeText(getApplicationContext(), CHYBA, Toast.LENGTH_LONG).show();
	                	break;
	                	                	
	                	
	                	case 1: //import Excel pro tridnu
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
		                					// A successful class import (1) chains into the
		                					// subject import (2). Type 6 chains to 7 and type 10
		                					// to 11 in the same way, each in a new task.
		                					new ImportNovyTask().execute(2); //predmety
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
	                			new ImportNovyTask().execute(2); //predmety
	                		
	                	break;
	                		
	                	
	                	case 2: //import Excel pro predmety
	                		A_SubMenuImport.this.finish();
	                	break;
	                	
	                	
	                	case 3: //import VSECH excelu ze slozek (vsech predmetu)
	                		// The notification text lists both the main file and the per-subject
	                		// file names, joined by ", ".
	                		notifyMe(new StringBuffer(Utility.nazevSouboru(SOUBOR_HLAVNI)).append(", ").append(Utility.nazevSouboru(SOUBOR)).toString(), false);
			                spustitTimer();
			                A_SubMenuImport.this.finish();
	                	break;
	                		
	                	
	            		case 4: //import VSECH Z CELEHO XLS KDE JSOU CELKOVE ZNAMKY ZE VSECH PREDMETU
	            			// For types 4 and 9, confirmation runs only when spustitDialog is set.
	            			// Otherwise this result does nothing and the activity stays open.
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
	                					// Confirming does not import anything yet. It leads to the
	                					// further warning in posledniVarovani for the given file
	                					// type.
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
	                		
	                		
	            		case 5:
	                		A_SubMenuImport.this.finish();
	                	break;
	                	
	                	
	                		
	                	case 6: //import CSV pro tridnu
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
	                					new ImportNovyTask().execute(7); //predmety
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
	                			new ImportNovyTask().execute(7); //predmety
	                		
	                	break;
	                		
	                		
	                	case 7://import CSV pro predmety
	                		 notifyMe(new StringBuffer(Utility.nazevSouboru(SOUBOR)).toString(), true);
			                 spustitTimer();
			                 A_SubMenuImport.this.finish();
	                	break;
	                	
	                	
	            		case 8: //import VSECH CSV ze slozek (vsech predmetu)
	            			 notifyMe(new StringBuffer(Utility.nazevSouboru(SOUBOR_HLAVNI)).append(", ").append(Utility.nazevSouboru(SOUBOR)).toString(), false);
				             spustitTimer();
				             A_SubMenuImport.this.finish();
	            			break;
	           		 
	           		
	            		case 9: //import VSECH Z CELEHO CSV KDE JSOU CELKOVE ZNAMKY ZE VSECH PREDMETU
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
	           			  
	           			  	
	            		case 10:
	            			new ImportNovyTask().execute(11);
	            		break;	
	            			
	            		
		           		case 11:
		           			A_SubMenuImport.this.finish();
		           		break;
		           			
		           			
		           		case 12: //import databaze SQLite
		           			notifyMe(new StringBuffer(Utility.nazevSouboru(SOUBOR)).toString(), false);
		           			spustitTimer();
			                A_SubMenuImport.this.finish();
		           		break;
	
                }
                
               
            }
            /**
             * Replaces the app database with the file in SOUBOR. Returns false only when the copy
             * throws IOException.
             */
            private boolean importSQLite()
            {
            	Boolean prislo = true;
            
            	SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
         		// The "backup" preference defaults to true, so a copy of the database is exported
         		// before it is replaced unless the user turned it off.
         		boolean zaloha = mPrefs.getBoolean("backup", true);
           	  
        	  	if(zaloha)
        	  		exportZalohaDB();
        	  	
        	  	File dbFile = new File(Environment.getDataDirectory()
						+"/data/cz.jalrivik.vascak.assessment/databases/assessment");
        	  	File importniSoubor = new File(SOUBOR);
        	  	
        	  	try 
        	  	{
        	  		// The database file is deleted before the copy, so the app's database becomes
        	  		// exactly the chosen file.
        	  		dbFile.delete();
        	  		Utility.copyFile(importniSoubor, dbFile);
        	  		
        	  		// krok zpet aby zobrazil novy obsah v DB:
	            	Intent intent = new Intent();
					intent.putExtra(A_SubMenu.SUB_MENU_POZICE, 5);
					// RESULT_OK with position 5 is handed back to the caller that started this
					// activity.
					A_SubMenuImport.this.setResult(Activity.RESULT_OK, intent);
	            	GlobalniData.VYBRANE_ZNAMKOVANI = 0;
				} 
        	  	catch (IOException e) 
        	  	{
					prislo = false;
				}
        		
        		return prislo;
            }
            
            /**
             * Runs the INSERT statements from the SQL file in SOUBOR and logs everything else to
             * log.txt. Returns false with CHYBA set on a file error, or with "kolize" if any
             * insert failed.
             */
            private boolean importSQL()
            {
             	SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        		// As in importSQLite, the backup is taken before any statement runs.
        		boolean zaloha = mPrefs.getBoolean("backup", true);
           	  
        	  	if(zaloha)
        	  		exportZalohaDB();
            	
        	  	boolean chybaImport = false;
        	  	
        	  	File sdDir = new File(GlobalniData.CESTA_SCHOOL);
        	  	
        	  	if(sdDir.exists())
        	  	{
	    	  		if(sdDir.canWrite())
	    	  		{
	    	  			String log_soubor = new StringBuffer(GlobalniData.CESTA_SCHOOL).append("/log.txt").toString();
	    	  			File f = new File(log_soubor);
	    	  			
	    	  			try 
	    	  			{
							f.createNewFile();
	    	  			} 
	    	  			catch (IOException e1) 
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
		    	  			// FileOutputStream without append truncates log.txt, so each SQL
		    	  			// import starts a fresh log. The log begins with the imported path and
		    	  			// a header line.
		    	  			fosControl = new FileOutputStream(f);
		    	  			
		    	  			try 
		    	  			{
		    	  				fosControl.write( SOUBOR.getBytes() );
		    	  				fosControl.write( "\r\n".getBytes() );
		    	  				fosControl.write( A_SubMenuImport.this.getResources().getString(R.string.file_contains_errors).getBytes() );
		    	  				fosControl.write( "\r\n".getBytes() );
		    	    	  					    	    	  				
		    	  				fis = new FileInputStream(fileSoubor);
		    	  				
		    	  				// The buffer is sized from available() and the whole file is
		    	  				// decoded at once with the platform default charset.
		    	  				byte[] reader=new byte[fis.available()];
	    	    	        	while (reader.length > 0 && fis.read(reader) != -1) {}
	    	    	
	    	    	        	String dotazy = new String(reader);
	    	    	        	String cely_dotaz = "";
	    	    	        	
	    	    	        	publishProgress(fileSoubor.getName() + " - " + A_SubMenuImport.this.getResources().getString(R.string.file_control));
	    	    	        	
	    	    	        	dialog.setProgress(0);
	    	    	        	
	    	    	        	// ODSTRANIT KOMENTARE
	    	    	        	dotazy = A_SubMenuUtility.odstranitKomentare(dotazy);
	    	    	        	
	    	    	        	// After odstranitKomentare, this removes "-- " and the rest of its
	    	    	        	// line. '.' does not match a line break, so removal stops at the
	    	    	        	// end of the line. "SELECT 1; -- x\n" becomes "SELECT 1; \n". A
	    	    	        	// "--" with no following space is left in place.
	    	    	        	dotazy = dotazy.replaceAll("(?:-- .*)", "");
	    	    	        	
	    	    	        	// The progress maximum is the character count after comment
	    	    	        	// removal. Each loop pass adds the characters it consumed (pozice
	    	    	        	// + 1), and the final setProgress covers the text after the last
	    	    	        	// semicolon.
	    	    	        	dialog.setMax(dotazy.length());
	    	    	        	
	    	    	        	A_SubMenuDotazSQL dotazsql = new A_SubMenuDotazSQL();
	    	    	            int pozice = 0;
	    	    	            String dotaz = "";
	    	    	        	
	    	    	            // dotaz je cely, az konci strednikem a apostrofy jsou v paru
	    	    	            while((pozice = dotazy.indexOf(";")) > -1)
	    	    	            {
	    	    	            	// A statement is only complete once the accumulated text ends
	    	    	            	// with ';' and its apostrophes are paired. Each piece cut here
	    	    	            	// runs up to and including the next semicolon, with line
	    	    	            	// breaks turned into spaces, and is added to cely_dotaz joined
	    	    	            	// by one space.
	    	    	            	dotaz = dotazy.substring(0, pozice +1);
	    	    	            	dotaz = dotaz.replaceAll("(\\r|\\n)", " ").trim();
	    	    	            	cely_dotaz = new StringBuilder().append(cely_dotaz).append(" ").append(dotaz).toString().trim();
	    	    	            	
	    	    	            	if(cely_dotaz.substring(cely_dotaz.length()-1).compareTo(";") == 0)
	    	    	            	{
	    	    	            		// An odd count of apostrophes means the semicolon sat
	    	    	            		// inside a string literal, so cely_dotaz is kept and the
	    	    	            		// next piece is added to it. For example, "INSERT INTO t
	    	    	            		// VALUES('a;b');" first yields "INSERT INTO t VALUES('a;"
	    	    	            		// with one apostrophe, so it waits for "b');". A doubled
	    	    	            		// '' inside a literal counts as two and keeps the parity
	    	    	            		// even.
	    	    	            		if(A_SubMenuUtility.pocetZnaku("'", cely_dotaz) % 2 == 0)
	    	    	            		{    	    	            		
	    	    	            			Object typ = dotazsql.getType(cely_dotaz);
	    	    	            		
	    	    	            			// Only statements that getType classifies as insertSQL
	    	    	            			// are executed. Every other statement is written to
	    	    	            			// the log as dropped and never reaches the database.
	    	    	            			if(typ instanceof A_SubMenuDotazSQL.insertSQL)
	    	    	            			{
	    	    	            	        	typ = (A_SubMenuDotazSQL.insertSQL)typ;
	    	    	            	        	// sqlInsert returns true when the insert failed. One
	    	    	            	        	// failure marks the whole import, but the remaining
	    	    	            	        	// statements are still processed.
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
	    	    	            			
	    	    	            			cely_dotaz = "";
	    	    	            		}
	    	    	            	} 
	    	    	            	
	    	    	                dotazy=dotazy.substring(pozice+1);
	    	    	                
	    	    	    	        dialog.incrementProgressBy(pozice+1);
	    	    	            }
	    	    	            
	    	    	            // zbytek za poslednim strednikem
	    	    	            dotaz = dotazy.substring(0);
	          	        		// Whatever follows the last ';' is still classified and either
	          	        		// inserted or logged as dropped. Any unpaired text left in
	          	        		// cely_dotaz is put in front of it.
	          	        		cely_dotaz = new StringBuilder().append(cely_dotaz).append(" ").append(dotaz).toString();
	          	        		
	          	        		cely_dotaz = cely_dotaz.replaceAll("(\\r|\\n)", " ").trim();
	          	        		
	          	        		Object typ = dotazsql.getType(cely_dotaz);   	        		
	        	            	
	        	            	if(typ instanceof A_SubMenuDotazSQL.insertSQL)
	        	            	{
	        	            		typ = (A_SubMenuDotazSQL.insertSQL)typ;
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
	    	  				CHYBA = A_SubMenuImport.this.getResources().getString(R.string.error_in_file) + " " + SOUBOR;
	    	  				return false;
	    	  			}
        	  		}
        	  	}
        	  	
        	  	if(chybaImport){
        	  		// "kolize" is a marker, not a message. onPostExecute recognises it and opens
        	  		// log.txt instead of showing a toast.
        	  		CHYBA = "kolize";
        	  		return false;
        	  	}
    	  	
        	  	return true;
            }
	}
}
