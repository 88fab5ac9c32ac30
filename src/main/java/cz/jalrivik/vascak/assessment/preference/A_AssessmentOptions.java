/*
 * Runs the settings screen, built from an XML preference layout. onCreate fills the summaries for
 * the time format, the substitute apps for school and schedules, and the chosen grading scheme,
 * the last one read from the database. Clicking those items starts a chooser activity with
 * startActivityForResult. onActivityResult then updates the summary and hands the new value to the
 * custom preference. onResume registers this class as a shared-preference listener and refreshes
 * the summaries, and onPause unregisters it. Relevant changes call zapisZmenuIntent, which sets
 * RESULT_OK with a redraw flag for the caller.
 */
package cz.jalrivik.vascak.assessment.preference;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;

import cz.jalrivik.vascak.assessment.A_AssessmentDbAdapter;
import cz.jalrivik.vascak.assessment.GlobalniData;
import cz.jalrivik.vascak.assessment.R;
import cz.jalrivik.vascak.assessment.utility.Utility;
import cz.jalrivik.vascak.assessment.znamkovani.PreferenceZnamkovani;
import cz.jalrivik.vascak.assessment.znamkovani.Znamky_Nastaveni;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class A_AssessmentOptions extends PreferenceActivity 
implements SharedPreferences.OnSharedPreferenceChangeListener  {
	
	/**
	 * Internal identifier for the intent resolver Activity.
	 */
	public static final int GET_VyberIntent_School = 101;
	public static final int GET_VyberIntent_Schedules = 102;
	/**
	 * Request code for the grading settings screen; onActivityResult tells the three results apart
	 * only by these codes, so they must stay distinct.
	 */
	private static final int GET_NastavZnamkovani = 5;
    
// Odkazy na preferencni polozky
    private PreferenceIntent prefIntentSchool;
    private PreferenceIntent prefIntentSchedules;
    private PreferenceZnamkovani prefZnamkovani;
    private PreferenceURL prefURLVascak;
	
	/**
	 * Created, opened and closed around each lookup instead of being kept open for the screen's
	 * lifetime.
	 */
	private A_AssessmentDbAdapter mDbHelper;

    public static final String KEY_INTENT_R = "intentSchool";			// School	
    public static final String KEY_INTENT_S = "intentSchedules";		// Schedules
    public static final String KEY_PREKRESLIT = "prekreslit";			// Jestli je treba prekreslit grid

    /**
     * Shared-preference key holding the selected grading as an int index; it is read with getInt
     * and a default of 0.
     */
    public static final String KEY_ZNAMKOVANI = "preferenceZnamkovaniBakalari";
    
    //Ikony a odkazy
    public static String KEY_ODKAZ = "odkaz";
	/**
	 * Extra keys. The first four carry the current class name, label, icon and package to the
	 * chooser activity. KEY_RUN is read from this screen's own launch extras, and KEY_INTENT
	 * carries the chosen class name back in the result.
	 */
	public static String KEY_LABEL = "label";
	public static String KEY_IKONA = "ikona";
	public static String KEY_BALICEK_INTENT = "balicek_intent";
	public static String KEY_RUN = "run";
	public static String KEY_INTENT = "intent";
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each findPreference cast below requires the XML to declare that key with the matching
        // custom preference type, otherwise a ClassCastException is thrown.
        addPreferencesFromResource(R.xml.options);

        prefIntentSchool = (PreferenceIntent) findPreference(KEY_INTENT_R);
        prefIntentSchedules = (PreferenceIntent) findPreference(KEY_INTENT_S);
        prefZnamkovani = (PreferenceZnamkovani) findPreference(KEY_ZNAMKOVANI);
        // Looked up by a literal key; its odkaz field is the URL opened when the item is clicked.
        prefURLVascak  = (PreferenceURL) findPreference("vascak");

        
        // Nastaveni vysvetlujiciho textu pro ruzne formaty zobrazeni casu z preferenci
        // ---------------------------------------------------------------
     	String[] display_time = getResources().getStringArray(R.array.time_format_display);
		// Builds a fixed sample time with hour 13 and minute 0, so each list entry shows its own
		// format: HH:mm gives 13:00, and KK:mm a gives 01:00 followed by the locale's AM/PM
		// marker.
		Calendar cal = Calendar.getInstance();
		Date datumcas = new Date();
    	cal.set(Calendar.YEAR, 1962);
    	cal.set(Calendar.MONTH, 8);
    	cal.set(Calendar.DATE, 20);
    	cal.set(Calendar.HOUR_OF_DAY, 13);
    	cal.set(Calendar.MINUTE, 0 );
    	       	
    	datumcas =  cal.getTime();   
		
		DateFormat df4;
	       	df4 = new SimpleDateFormat("HH:mm");
	       	// Overwrites the first two labels from the string array, so that array needs at least
	       	// two elements.
	       	display_time[0]=df4.format(datumcas);

		DateFormat df5;
	    	df5 = new SimpleDateFormat("KK:mm a");
	    	display_time[1] = df5.format(datumcas);
	    	
    	 ListPreference prefType = (ListPreference) getPreferenceScreen().findPreference("display_time");
    	 // Only the visible labels change; the stored values come from the XML and are parsed by
    	 // nacistHodnoty.
    	 prefType.setEntries(display_time);
   	
    	// Nastaveni udaju u jednotlivych preferenci
         // ---------------------------------------------------------------
         
    	// Preferences JAKA APLIKACE ZA SCHOOL
         // ---------------------------------------------------------------
 		String sintent = prefIntentSchool.getSharedPreferences().getString(
 				KEY_INTENT_R,
 				"cz.jalrivik.vascak.school.School"
 		       );
 		String nazev;
 		
 		// When the global flag says the school app is absent, the summary reports not found
 		// whatever is stored. Otherwise the default class gives "is set", any other class is shown
 		// by its launcher label, and a class with no launcher entry gives not found.
 		if(GlobalniData.EXISTS_SCHOOL) {
 	 		if(sintent.compareTo("cz.jalrivik.vascak.school.School")==0) {
 	 	 		prefIntentSchool.setSummary(
 	 	 				getResources().getString(R.string.school_is_set)
 	 	 				);
 	 		} else {
 	 	        nazev=dejNazevIntentu(sintent);    
 	 	        // dejNazevIntentu returns an empty string when no launcher activity has this class
 	 	        // name.
 	 	        if (nazev.compareTo("")==0) {
 	 				prefIntentSchool.setSummary(getResources().getString(R.string.application_not_found));
 	 			} else {	
 	 				prefIntentSchool.setSummary(getResources().getString(R.string.instead_the_school_is_set)+" "+
 	 						nazev
 	 						);
 	 			}
 	 		}
 		} else {
 				prefIntentSchool.setSummary(getResources().getString(R.string.application_not_found));
 		}

 		// Preferences JAKA APLIKACE ZA SCHEDULES
 			// ---------------------------------------------------------------
	     		sintent = prefIntentSchedules.getSharedPreferences().getString(
	     				KEY_INTENT_S,
				    	"cz.jalrivik.vascak.schedules.Schedules"
	     		       );

	     		// Same three-way choice as for school, against the schedules default class name.
	     		if(GlobalniData.EXISTS_SCHEDULES) {
	     	 		if(sintent.compareTo("cz.jalrivik.vascak.schedules.Schedules")==0) {
	     	 	 		prefIntentSchedules.setSummary(
	     	 	 				getResources().getString(R.string.schedules_is_set)
	     	 	 				);
	     	 		} else {
	     	 	        nazev=dejNazevIntentu(sintent);    
	     	 	        if (nazev.compareTo("")==0) {
	     	 				prefIntentSchedules.setSummary(getResources().getString(R.string.application_not_found));
	     	 			} else {	
	     	 				prefIntentSchedules.setSummary(getResources().getString(R.string.instead_the_schedules_is_set)+" "+
	     	 						nazev
	     	 						);
	     	 			}
	     	 		}
	     		} else {
	     				prefIntentSchedules.setSummary(getResources().getString(R.string.application_not_found));
	     		}

	     		prefIntentSchool.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
	             public boolean onPreferenceClick(Preference preference) {
	            	// Returns true so the click counts as handled once the chooser has been
	            	// started.
	            	return spustitSchool();
	             }
	         });

	     		prefIntentSchedules.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
	             public boolean onPreferenceClick(Preference preference) {
	            	return spustitSchedules();
	             }
	         });

 		 // Lets a caller open a chooser straight away: KEY_RUN "school" or "schedules" starts the
 		 // matching chooser, and any other value does nothing.
 		 Bundle extras = getIntent().getExtras();
         if(extras !=null)
         {
            String spustit = extras.getString(KEY_RUN);    
            if (spustit.compareTo("school")==0) {
            	spustitSchool();
            } else if (spustit.compareTo("schedules")==0) {
            	spustitSchedules();
            }
         }
     	
         // Preferences_NASTAV ZNAMKOVANI
         // ---------------------------------------------------------------
         	int vybraneZnamky = prefZnamkovani.getSharedPreferences().getInt(
        			 KEY_ZNAMKOVANI,			// znamkovani Volby
        			 0						// default - znamky
    	       );

         	// If no grading kinds exist yet, zapsatZnamkovani runs before the lookup, so the name
         	// below is read from a filled table.
         	mDbHelper = new A_AssessmentDbAdapter(getApplicationContext());
         	mDbHelper.open();
         	int pocet = mDbHelper.dejPocetDruhuZnamkovani();
         	if(pocet==0) mDbHelper.zapsatZnamkovani(); 
     		// Looks up the stored index; an empty name makes the summary say no grading is set.
     		nazev = mDbHelper.dejNazevZnamkovani(vybraneZnamky);
     		mDbHelper.close(); 

     		if (nazev.compareTo("")==0) {
     			prefZnamkovani.setSummary(
    	 	 				getResources().getString(R.string.no_grading)
    	 	 				);
     		} else {
     			prefZnamkovani.setSummary(
     					nazev
     					);
     		}

     		// Preferences_SPUSTIT ZNAMKOVANI
	         // ---------------------------------------------------------------
	     		prefZnamkovani.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
	             public boolean onPreferenceClick(Preference preference) {
	            	return spustitZnamkovani();
	             }
	         });
	     		
	         // S ODKAZEM NA WEB
	         // ---------------------------------------------------------------
	     		prefURLVascak.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
	         	public boolean onPreferenceClick (Preference preference) {
	             	// Opens the URL in whatever app handles ACTION_VIEW, started in a new task.
	             	Uri uri = Uri.parse(prefURLVascak.odkaz);
		         	Intent intent = new Intent();              
		         	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		            intent.setAction(Intent.ACTION_VIEW);
		            intent.setData(uri);
		            startActivity(intent);
	             	return true;
	             }
	         });
 
    }
    
    /**
     * Starts the grading settings screen by explicit class name and passes it the currently
     * selected index from the preference. The reply arrives in onActivityResult under
     * GET_NastavZnamkovani.
     */
    private boolean spustitZnamkovani() {
       	Intent myIntent = new Intent();

    	myIntent.setClassName("cz.jalrivik.vascak.assessment", "cz.jalrivik.vascak.assessment.znamkovani.Znamky_Nastaveni");

   		myIntent.putExtra(Znamky_Nastaveni.KEY_TYP_ZNAMKOVANI, prefZnamkovani.vybraneZnamky);

   		startActivityForResult(myIntent, GET_NastavZnamkovani);
		
   		return true;	
      }
    
    /**
     * Passes the stored class name, defaulting to the School class, along with the label, icon and
     * package the preference holds, to the chooser activity. The reply comes back under
     * GET_VyberIntent_School.
     */
    private boolean spustitSchool() {
		String odkaz = prefIntentSchool.getSharedPreferences().getString(
				KEY_INTENT_R,
				"cz.jalrivik.vascak.school.School"				
				);
        Intent myIntent = new Intent();
        myIntent.putExtra(KEY_ODKAZ, odkaz);
        myIntent.putExtra(KEY_LABEL, prefIntentSchool.label);
        myIntent.putExtra(KEY_IKONA, prefIntentSchool.ikona);
        myIntent.putExtra(KEY_BALICEK_INTENT, prefIntentSchool.balicekIntent);
        	myIntent.setClassName("cz.jalrivik.vascak.assessment", "cz.jalrivik.vascak.assessment.preference.A_VyberIntent");
        startActivityForResult(myIntent, GET_VyberIntent_School);
       	return true;
    }

    /**
     * Mirrors spustitSchool for schedules, with its own key, default class and request code.
     */
    private boolean spustitSchedules() {
		String odkaz = prefIntentSchedules.getSharedPreferences().getString(
				KEY_INTENT_S,
				"cz.jalrivik.vascak.schedules.Schedules"								
				);
        Intent myIntent = new Intent();

        myIntent.putExtra(KEY_ODKAZ, odkaz);
        myIntent.putExtra(KEY_LABEL, prefIntentSchedules.label);
        myIntent.putExtra(KEY_IKONA, prefIntentSchedules.ikona);
        myIntent.putExtra(KEY_BALICEK_INTENT, prefIntentSchedules.balicekIntent);

        myIntent.setClassName("cz.jalrivik.vascak.assessment", "cz.jalrivik.vascak.assessment.preference.A_VyberIntent");
        startActivityForResult(myIntent, GET_VyberIntent_Schedules);
       	return true;
    }
    
    
    /**
     * Handles the replies from the three screens started above; unknown request codes fall through
     * the switch untouched.
     */
    @Override
    protected void onActivityResult(int requestCode, 
                                    int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        String nazev;
        
        // Every branch skips only RESULT_CANCELED, so any other result code is treated as a
        // success and the extras are read from data.
        switch(requestCode) { 
	        case GET_VyberIntent_School:

	        	//---check if the request was successful---
	        	if (resultCode != RESULT_CANCELED) {   

		        	String sintent = data.getStringExtra(KEY_INTENT);
	
			        if(sintent.compareTo("cz.jalrivik.vascak.school.School")==0) {
				 	 		prefIntentSchool.setSummary(
				 	 				getResources().getString(R.string.school_is_set)
				 	 				);
				    } else {
				        nazev=dejNazevIntentu(sintent);    
				        if (nazev.compareTo("")==0) {
							prefIntentSchool.setSummary(getResources().getString(R.string.application_not_found));
						} else {	
							prefIntentSchool.setSummary(getResources().getString(R.string.instead_the_school_is_set)+" "+
									nazev
									);
						}
				    }
		        	// Hands the chosen class name to the preference and flags the grid for
		        	// redrawing.
		        	prefIntentSchool.updatePreference(sintent);	        	 	 		
		        	zapisZmenuIntent();
	     		}
	        	break; 
	        case GET_VyberIntent_Schedules:

	        	//---check if the request was successful---
	        	if (resultCode != RESULT_CANCELED) {   

		        	String sintent = data.getStringExtra(KEY_INTENT);
	
			        if(sintent.compareTo("cz.jalrivik.vascak.schedules.Schedules")==0) {
				 	 		prefIntentSchedules.setSummary(
				 	 				getResources().getString(R.string.schedules_is_set)
				 	 				);
				    } else {
				        nazev=dejNazevIntentu(sintent);    
				        if (nazev.compareTo("")==0) {
							prefIntentSchedules.setSummary(getResources().getString(R.string.application_not_found));
						} else {	
							prefIntentSchedules.setSummary(getResources().getString(R.string.instead_the_schedules_is_set)+" "+
									nazev
									);
						}
				    }
		        	// Same update as the school branch, for the schedules preference.
		        	prefIntentSchedules.updatePreference(sintent);	        	 	 		
		        	zapisZmenuIntent();
	     		}
	        	break;
	        case GET_NastavZnamkovani:

	        	//---check if the request was successful---
	        	if (resultCode != RESULT_CANCELED) {   
		        	// Defaults to index 0 when the reply has no grading extra.
		        	int typ_znamkovani = data.getIntExtra(Znamky_Nastaveni.KEY_TYP_ZNAMKOVANI,0);

					// Popis k zobrazenemu znamkovani
					 mDbHelper = new A_AssessmentDbAdapter(getApplicationContext());
		        	 mDbHelper.open();
		        	 nazev = mDbHelper.dejNazevZnamkovani(typ_znamkovani);
		        	 mDbHelper.close();
		        	 
				 	   	if (nazev.compareTo("")==0) {
				 	   		prefZnamkovani.setSummary(
				 	   				getResources().getString(R.string.no_grading)
				 	   				);
				 	   	} else {
				 	   		prefZnamkovani.setSummary(
				 	   				nazev
				 	   				);
				 	   	}
				 	   	
				 	   	// Stores the new index in the preference after the summary has been
				 	   	// updated from the database name.
				 	   	prefZnamkovani.updatePreference(typ_znamkovani);
				 	   	
		        	zapisZmenuIntent();
	        	} 

        }
    }
	
	@Override
	protected void onResume() {
		super.onResume();
		// Registration here is paired with unregistration in onPause, so changes are only handled
		// while the screen is in front; nacistHodnoty refreshes the summaries each time the screen
		// returns.
		getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
		
		nacistHodnoty();
	}
	@Override
	protected void onPause() {
		super.onPause();
		getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);

		// Sets the redraw result again on every pause, whether or not anything changed.
		zapisZmenuIntent();
	}

	/**
	 * Rebuilds the summaries and titles from the stored values. It is called from onResume, so
	 * edits made elsewhere appear when the screen comes back.
	 */
	protected void nacistHodnoty() {
     	PreferenceScreen prefSet = getPreferenceScreen();
     	ListPreference prefType = (ListPreference) prefSet.findPreference("display_time");
     	
     	// The list stores its value as a string; parseInt turns "0" into 0, giving the 24-hour
     	// format, while any other number gives the 12-hour format in dejFormat, and a non-numeric
     	// value throws NumberFormatException.
     	int cislo = Integer.parseInt(prefType.getSharedPreferences().getString("display_time",String.valueOf(0)));
     	prefType.setSummary(
     			dejFormat(cislo)
     			);
     	PreferenceSpinPx prefTypeSpinPx = (PreferenceSpinPx) prefSet.findPreference("font_size");
     	// Falls back to the current global font size when nothing is stored; the summary only
     	// states the 8-30 range and does not check it.
     	cislo = prefTypeSpinPx.getSharedPreferences().getInt("font_size", GlobalniData.VELIKOST_PISMA);
     	prefTypeSpinPx.setHodnota(cislo);
     	prefTypeSpinPx.setSummary(	getResources().getString(R.string.font_size_in_cell) + " (8-30)");
     	
     	ListPreference prefType1 = (ListPreference) prefSet.findPreference("export_color");
     	// The stored number is used directly as an index into color_format, so it must lie within
     	// that array.
     	cislo = Integer.parseInt(prefType1.getSharedPreferences().getString("export_color",String.valueOf(0)));
     	prefType1.setSummary(
     			getResources().getStringArray(R.array.color_format)[cislo]
     			);

     	EditTextPreference prefTypeE = (EditTextPreference) prefSet.findPreference("name_title1");
     	// Each title uses the stored text, or the default title string, both as its own title and
     	// inside its summary.
     	String nazev= prefTypeE.getSharedPreferences().getString("name_title1",getResources().getString(R.string.title)) ;
     	prefTypeE.setTitle(
     			nazev
     			);
     	prefTypeE.setSummary(
     			getResources().getString(R.string.title1_is)+" "+
     			nazev
     			);
     		
     	EditTextPreference prefTypeE1 = (EditTextPreference) prefSet.findPreference("name_title2");
     	nazev= prefTypeE1.getSharedPreferences().getString("name_title2",getResources().getString(R.string.title)) ;
     	prefTypeE1.setTitle(
     			nazev
     			);
     	prefTypeE1.setSummary(
     			getResources().getString(R.string.title2_is)+" "+
     			nazev
     			);
     	
     	EditTextPreference prefTypeE2 = (EditTextPreference) prefSet.findPreference("name_title3");
     	nazev= prefTypeE2.getSharedPreferences().getString("name_title3",getResources().getString(R.string.title)) ;
     	
     	prefTypeE2.setTitle(
     			nazev
     			);
     	prefTypeE2.setSummary(
     			getResources().getString(R.string.title3_is)+" "+
     			nazev
     			);
 
     	CheckBoxPreference prefCheck = (CheckBoxPreference)  prefSet.findPreference("backup");
     	// Summary shows the backup file name, built as NAZEV_ASSESSMENT, an underscore, the backup
     	// word passed through Utility.toAscii, and ".db", followed on a new line by the
     	// explanation text.
     	nazev =new StringBuffer(GlobalniData.NAZEV_ASSESSMENT).
     	append("_").append(Utility.toAscii(getResources().getString(R.string.backup))).append(".db\n").
     	append(
     	getResources().getString(R.string.create_a_full_database_backup_before_each_import)
     	).toString();

     	prefCheck.setSummary(
     			nazev
     			);
 
	}
	
    /**
     * Odkazy na vysvetlivky nastaveni promennou jejich veleciny (velikost pisma, 
     * format zobrazeni casu
     */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		// pokud je zmena v tom, jak se zobrazuje cas (13:00 / 01:00 PM)
     	PreferenceScreen prefSet = getPreferenceScreen();
		int cislo;
		
		// Each key is checked on its own. Time format, font size and bold font set the redraw
		// result. Export colour and the three titles only refresh their own display and do not set
		// it.
		if(key.equals("display_time")) {
        	ListPreference prefType = (ListPreference) prefSet.findPreference("display_time");
         	cislo = Integer.parseInt(prefType.getSharedPreferences().getString("display_time",String.valueOf(0)));
         	prefType.setSummary(
         			dejFormat(cislo)
         			);
         	zapisZmenuIntent();
		}

		if(key.equals("font_size")) {
        	PreferenceSpinPx prefTypeSpinPx = (PreferenceSpinPx) prefSet.findPreference("font_size");
         	// Copies the new size into the global value so other screens use it without rereading
         	// preferences.
         	GlobalniData.VELIKOST_PISMA = prefTypeSpinPx.getSharedPreferences().getInt("font_size", GlobalniData.VELIKOST_PISMA);
         	zapisZmenuIntent();
		}
		
	   	if(key.equals("bold_font")) {
	    zapisZmenuIntent();
	   	}
	   
	   	if(key.equals("export_color")) {
	    	ListPreference prefType1 = (ListPreference) prefSet.findPreference("export_color");
	    	cislo = Integer.parseInt(prefType1.getSharedPreferences().getString("export_color",String.valueOf(0)));
	    	prefType1.setSummary(
	    			getResources().getStringArray(R.array.color_format)[cislo]
	    			);
	   	}
	   
	   	String nazev;
	   	
	   	if(key.equals("name_title1")) {
	     	EditTextPreference prefTypeE = (EditTextPreference) prefSet.findPreference("name_title1");
	     	nazev= prefTypeE.getSharedPreferences().getString("name_title1",getResources().getString(R.string.title)) ;
	     	prefTypeE.setTitle(
	     			nazev
	     			);
		    // Writes the value back into the edit preference so its dialog opens with the same
		    // text as the title.
		    prefTypeE.setText(
		    		nazev
		    		);
	     	prefTypeE.setSummary(
	     			getResources().getString(R.string.title1_is)+" "+
	     			nazev
	     			);
	   	}

		if(key.equals("name_title2")) {	   		
	     	EditTextPreference prefTypeE = (EditTextPreference) prefSet.findPreference("name_title2");
	     	nazev= prefTypeE.getSharedPreferences().getString("name_title2",getResources().getString(R.string.title)) ;
	     	prefTypeE.setTitle(
	     			nazev
	     			);
		    prefTypeE.setText(
		    		nazev
		    		);
	     	prefTypeE.setSummary(
	     			getResources().getString(R.string.title2_is)+" "+
	     			nazev
	     			);
	   	}

	   	if(key.equals("name_title3")) {
	     	EditTextPreference prefTypeE = (EditTextPreference) prefSet.findPreference("name_title3");
	     	nazev= prefTypeE.getSharedPreferences().getString("name_title3",getResources().getString(R.string.title)) ;
	     	prefTypeE.setTitle(
	     			nazev
	     			);
		    prefTypeE.setText(
		    		nazev
		    		);
	     	prefTypeE.setSummary(
	     			getResources().getString(R.string.title3_is)+" "+
	     			nazev
	     			);
	   	}
	}
	
	/**
	 * Sets RESULT_OK with the redraw flag set to true; calling it repeatedly just replaces the
	 * same result, and no path sets the flag to false.
	 */
	private void zapisZmenuIntent() {
		Intent intent = new Intent();
		intent.putExtra(KEY_PREKRESLIT,true);
		setResult(RESULT_OK, intent);	
	}

	/**
	 * Formats the same fixed sample time for the summary: 0 selects HH:mm, giving 13:00, and any
	 * other number selects KK:mm a, giving 01:00 with the locale's AM/PM marker.
	 */
	@SuppressLint("SimpleDateFormat")
	private String dejFormat(int cislo) {
		/**
		 * Format zobrazeni casu v tabulce
		 */
		
    	Calendar cal = Calendar.getInstance();
		Date datumcas = new Date();
    	cal.set(Calendar.YEAR, 1962);
    	cal.set(Calendar.MONTH, 8);
    	cal.set(Calendar.DATE, 20);
    	cal.set(Calendar.HOUR_OF_DAY, 13);
    	cal.set(Calendar.MINUTE, 0 );

    	datumcas =  cal.getTime();   
		
		DateFormat df2;
		
		if (cislo==0)
	       	df2 = new SimpleDateFormat("HH:mm");
		else
	    	df2 = new SimpleDateFormat("KK:mm a");
	    	
		return df2.format(datumcas);
	}

	/** 
	 * Vraci nazev intentu; jestli neexistuje, vraci "" 
	 */
	public String dejNazevIntentu(String sintent) {
		
		// Lists every launcher activity and compares the exact activity class name without regard
		// to package. It returns the label of the first match, or an empty string when there is
		// none.
		PackageManager packageManager = getPackageManager();
		
		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		
		//---get a list of launchable apps---
		List<ResolveInfo> pkgAppsList = packageManager.queryIntentActivities( mainIntent, 0);

		ResolveInfo value;
		int velikost = pkgAppsList.size();
		String label=""; 
		for (int i = 0; i < velikost; i++) {
			value = pkgAppsList.get(i);
			if (value.activityInfo.name.compareTo(sintent)==0) {
				label = value .activityInfo.loadLabel(packageManager).toString();
				break;
			}
		}
		return label;
	}
}
