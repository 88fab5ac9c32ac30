/*
 * Shows a preference screen for editing one record's three titles, year, background and text
 * colours, image, grading type and class code. onCreate takes every value from the launching
 * intent's extras, commits it to shared preferences through each preference's editor, and attaches
 * click listeners that start colour, image and grading pickers for a result. onActivityResult and
 * onSharedPreferenceChanged copy each change into the instance fields and call zapisZmenuIntent,
 * which rebuilds the whole result intent with RESULT_OK. onResume registers the change listener
 * and refreshes the displayed texts, and onPause unregisters it.
 */
package cz.jalrivik.vascak.assessment.preference;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

import cz.jalrivik.vascak.assessment.A_AssessmentDbAdapter;
import cz.jalrivik.vascak.assessment.R;
import cz.jalrivik.vascak.assessment.a_soubory.A_Manager_Internal;
import cz.jalrivik.vascak.assessment.colordialog.R_VyberBarvu;
import cz.jalrivik.vascak.assessment.utility.FormatovaniBarvy;
import cz.jalrivik.vascak.assessment.znamkovani.PreferenceZnamkovani;
import cz.jalrivik.vascak.assessment.znamkovani.Znamky_Nastaveni;

public class A_AssessmentPreference extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
	
	/**
	 * These keys are used for the incoming extras, the shared preferences and the result intent
	 * alike; the findPreference lookups in onCreate repeat the same literal strings.
	 */
	public static final String KEY_TITLE1		= "title1";
	public static final String KEY_TITLE2 		= "title2";
	public static final String KEY_TITLE3 		= "title3";
	public static final String KEY_COLORBG 		= "colorBG";
	public static final String KEY_COLORFG 		= "colorFG";
	public static final String KEY_YEAR 		= "year";
	public static final String KEY_IMAGE 		= "image";
	public static final String KEY_VYBRANY 		= "vybrany";
	public static final String KEY_CODE 		= "class_code";
	public static final String KEY_ZNAMKOVANI 	= "preferenceZnamkovani";
	public static final String KEY_PREPSAT_ZNAMKOVANI 	= "prepsat_znamkovani";

	/**
	 * 0 picks the "new" window titles and any other value picks the properties title; it is parsed
	 * from a string extra but returned as an int extra.
	 */
	private int VYBRANY									= 0;
	/**
	 * TITLE1 to TITLE3 are set only in onSharedPreferenceChanged, so a result intent built before
	 * a title is edited carries null for that title.
	 */
	private String TITLE1								= null;
	private String TITLE2								= null;
	private String TITLE3								= null;
	private String YEAR									= null;
	/**
	 * Colours are kept as decimal strings of ARGB ints and parsed with Integer.parseInt wherever a
	 * preview needs them.
	 */
	private String COLORBG								= null;
	private String COLORFG								= null;
	private String IMAGE								= null;
	private String CODE									= null;
	/**
	 * The grading type as a decimal string; it is sent as an int to the grading picker and
	 * returned as a string.
	 */
	private String DRUH_ZNAMKOVANI						= null;
	/**
	 * Only the grading picker's result sets this; it is passed back unchanged in every result
	 * intent.
	 */
	private boolean PREPSAT_ZNAMKOVANI					= false;
	
	private EditTextPreference prefTitle1				= null;
	private EditTextPreference prefTitle2				= null;
	private EditTextPreference prefTitle3				= null;
	private EditTextPreference prefYear					= null;
	private PreferenceColorText prefColorBG				= null;
	private PreferenceButtonBarvaFG prefColorFG			= null;
	private PreferenceImage prefImage					= null;
	private PreferenceZnamkovani prefZnamkovani			= null;
	private EditTextPreference prefCode					= null;
	
	private A_AssessmentDbAdapter mDbHelper;
	
	/**
	 * Request codes that let onActivityResult tell the three pickers' results apart.
	 */
	private static final int GET_NastavZnamkovani 		= 5;
	private static final int GET_VyberBarvu_BG    	    = 11;
	private static final int GET_VyberObrazek    	    = 12;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		
				
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
		
		PreferenceScreen prefSet = getPreferenceScreen();
    	this.prefTitle1 = (EditTextPreference) prefSet.findPreference("title1");
    	this.prefTitle2 = (EditTextPreference) prefSet.findPreference("title2");
    	this.prefTitle3 = (EditTextPreference) prefSet.findPreference("title3");
    	this.prefYear 	= (EditTextPreference) prefSet.findPreference("year");
		this.prefColorBG = (PreferenceColorText) this.findPreference("colorBG");
		this.prefColorFG = (PreferenceButtonBarvaFG) this.findPreference("colorFG");
		this.prefImage = (PreferenceImage) this.findPreference("image");
		this.prefZnamkovani = (PreferenceZnamkovani) this.findPreference("preferenceZnamkovani");
		this.prefCode 	= (EditTextPreference) prefSet.findPreference("class_code");

    	
		// The extras are read without a null check, and every numeric value arrives as a string,
		// so a missing or non-numeric "vybrany", colour or grading extra makes Integer.valueOf or
		// parseInt throw NumberFormatException.
		Bundle extras = getIntent().getExtras();
		
		// For example, "0" shows the new_assessment title, and "7" shows "<properties> - <title3
		// extra>".
		this.VYBRANY = Integer.valueOf(extras.getString(KEY_VYBRANY)); 
	     if (this.VYBRANY == 0)
	     {this.setTitle(getResources().getString(R.string.new_assessment));}
	     else
	     {this.setTitle(new StringBuffer(getResources().getString(R.string.properties)).append(" - ").append(extras.getString(KEY_TITLE3)).toString());}
		
		// The change listener is registered only in onResume, after onCreate, so these commits do
		// not reach onSharedPreferenceChanged and build no result intent; they only make the
		// screen and later reads show this record's values.
		SharedPreferences.Editor editor = this.prefTitle3.getEditor();
		editor.putString(KEY_TITLE3, extras.getString(KEY_TITLE3));
		editor.commit();
		
		editor = this.prefTitle2.getEditor();
		editor.putString(KEY_TITLE2, extras.getString(KEY_TITLE2));
		editor.commit();
		
		editor = this.prefTitle1.getEditor();
		editor.putString(KEY_TITLE1, extras.getString(KEY_TITLE1));
		editor.commit();
		
		this.YEAR = extras.getString(KEY_YEAR);
		editor = this.prefYear.getEditor();
		editor.putString(KEY_YEAR, extras.getString(KEY_YEAR));
		editor.commit();
		
		this.COLORBG = extras.getString(KEY_COLORBG);
		editor = this.prefColorBG.getEditor();
		// Colours are stored in shared preferences as ints even though they arrive as strings.
		editor.putInt(KEY_COLORBG, Integer.parseInt(COLORBG));
		editor.commit();
		
		this.COLORFG = extras.getString(KEY_COLORFG);
		editor = this.prefColorFG.getEditor();
		editor.putInt(KEY_COLORFG, Integer.parseInt(COLORFG));
		editor.commit();
		
		editor = this.prefImage.getEditor();
		this.IMAGE = extras.getString(KEY_IMAGE);
        // default image when none has been chosen yet
        if (this.IMAGE.compareTo("") == 0)
        {this.IMAGE = "R.drawable.i48_ucitel_1";}
		editor.putString(KEY_IMAGE, this.IMAGE);
		editor.commit();
		
		
		this.DRUH_ZNAMKOVANI = extras.getString(KEY_ZNAMKOVANI);
		editor = this.prefZnamkovani.getEditor();
		editor.putInt(KEY_ZNAMKOVANI, Integer.parseInt(this.DRUH_ZNAMKOVANI));
		editor.commit();

		
		this.CODE = extras.getString(KEY_CODE);
		editor = this.prefCode.getEditor();
		editor.putString(KEY_CODE, extras.getString(KEY_CODE));
		editor.commit();
		
		
		// Each colour preview is given the other colour, with the background preview drawing text
		// in the foreground colour and the reverse, so both show the same pair.
		this.prefColorBG.nastavBarvuPisma(Integer.parseInt(COLORFG));
		this.prefColorBG.updatePreference(Integer.parseInt(COLORBG));
		
		this.prefColorFG.nastavBarvuPozadi(Integer.parseInt(COLORBG));
		this.prefColorFG.updatePreference(Integer.parseInt(this.COLORFG));
		
        this.prefColorBG.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
   	             public boolean onPreferenceClick(Preference preference) {
   	            	 
   	            	 // Reads the colour just committed in onCreate, or the latest one stored;
   	            	 // Color.DKGRAY is used only when the key is absent, and the picker receives
   	            	 // it as a decimal string.
   	            	 int color = A_AssessmentPreference.this.prefColorBG.getSharedPreferences().getInt(KEY_COLORBG, Color.DKGRAY);
   	          	
   	            	 Intent myIntent = new Intent();
   	            	 myIntent.putExtra(R_VyberBarvu.KEY_BARVA_BG, String.valueOf(color));
   	            	 // The picker activities are started by explicit package and class name, not
   	            	 // by intent action.
   	            	 myIntent.setClassName("cz.jalrivik.vascak.assessment", "cz.jalrivik.vascak.assessment.colordialog.R_VyberBarvu");
   	            	 A_AssessmentPreference.this.startActivityForResult(myIntent, GET_VyberBarvu_BG);

   		             return true;
   		             }
   		         });               
        
        
		this.prefImage.updatePreference(IMAGE);
				
        this.prefImage.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
	             public boolean onPreferenceClick(Preference preference) {
				
	            	 Intent myIntent = new Intent();
	            	 myIntent.setClassName("cz.jalrivik.vascak.assessment", "cz.jalrivik.vascak.assessment.a_soubory.A_Manager_Internal");
	            	 A_AssessmentPreference.this.startActivityForResult(myIntent, GET_VyberObrazek);
	            	 
	                 return true;
	                 }
	             });
        
        
        
        // The grading type was committed at the top of onCreate, so this returns the extra's
        // value; 0 is used only if the key is missing.
        int vybraneZnamky = this.prefZnamkovani.getSharedPreferences().getInt(KEY_ZNAMKOVANI, 0);
    	
    	this.mDbHelper = new A_AssessmentDbAdapter(this.getApplicationContext());
        //Otevři (nebo založ) DB
        this.mDbHelper.open();
	    // Fills the grading-type table when it is empty, so the name lookup below has rows to
	    // search on first use.
	    int pocet = this.mDbHelper.dejPocetDruhuZnamkovani();
	    if (pocet == 0)
	    {this.mDbHelper.zapsatZnamkovani();}
    
        String nazev = this.mDbHelper.dejNazevZnamkovani(vybraneZnamky);
        this.mDbHelper.close();
        
        // An empty name means no grading type matched, and the summary then shows the no_grading
        // text instead.
        if (nazev.compareTo("") == 0)
  		  {this.prefZnamkovani.setSummary(this.getResources().getString(R.string.no_grading));}
     	 else
     	 {this.prefZnamkovani.setSummary(nazev);}
          
        this.prefZnamkovani.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {	             
        	public boolean onPreferenceClick(Preference preference) {
	            	return A_AssessmentPreference.this.spustitZnamkovani();
        	}
        });
        
	}
	
	/**
	 * Sends the current grading type to the grading settings screen; returning true marks the
	 * click as handled.
	 */
	private boolean spustitZnamkovani(){
		
		Intent myIntent = new Intent();
		myIntent.setClassName("cz.jalrivik.vascak.assessment", "cz.jalrivik.vascak.assessment.znamkovani.Znamky_Nastaveni");
		myIntent.putExtra(Znamky_Nastaveni.KEY_TYP_ZNAMKOVANI, Integer.parseInt(this.DRUH_ZNAMKOVANI));
 	    this.startActivityForResult(myIntent, GET_NastavZnamkovani);
        
        return true;
	}
	
	/**
	 * Each case runs only when the result is not RESULT_CANCELED; it updates the field and the
	 * preview, then rebuilds the result intent.
	 */
	protected void onActivityResult(int requestCode, int resultCode, 
    		Intent intent) {
		
		super.onActivityResult(requestCode, resultCode, intent);
	     
	    switch (requestCode) {  
	    case GET_NastavZnamkovani:
	    	// For any code but RESULT_CANCELED the returned intent is read without a null
	    	// check.
	    	if ( resultCode != RESULT_CANCELED ) {
		        // If the extra is absent, the type falls back to 0, and the summary is then looked
		        // up for type 0.
		        int typ_znamkovani = intent.getIntExtra(Znamky_Nastaveni.KEY_TYP_ZNAMKOVANI, 0);
			    this.PREPSAT_ZNAMKOVANI = intent.getBooleanExtra(Znamky_Nastaveni.KEY_PREPSAT_ZNAMKOVANI, false);
		        this.DRUH_ZNAMKOVANI = String.valueOf(typ_znamkovani);
		        
		        // A new adapter is opened and closed for this single lookup, replacing the
		        // reference kept from onCreate.
		        this.mDbHelper = new A_AssessmentDbAdapter(this.getApplicationContext());
		        //Otevři (nebo založ) DB
		        this.mDbHelper.open();

		        String nazev = this.mDbHelper.dejNazevZnamkovani(typ_znamkovani);
		        this.mDbHelper.close();
		        
		        if (nazev.compareTo("") == 0)
		   		  {this.prefZnamkovani.setSummary(this.getResources().getString(R.string.no_grading));}
		      	 else
		      	 {this.prefZnamkovani.setSummary(nazev);}
		     
		        
		        
			    this.prefZnamkovani.updatePreference(typ_znamkovani);
				

			    this.zapisZmenuIntent();
	    	}
	    	
	        break;
	    
	    case GET_VyberBarvu_BG:{
	    	if ( resultCode != RESULT_CANCELED ) {
		        int color = intent.getIntExtra(R_VyberBarvu.KEY_BARVA_BG, 0);
		        // Picking a background also replaces the text colour with the one
		        // dejCernouBilouBarvuColor derives from it. Both colours go to the fields, the
		        // result intent and shared preferences, so the next click on prefColorBG reads
		        // the new colorBG.
		        int colorfg = FormatovaniBarvy.dejCernouBilouBarvuColor(color);
	            
		        // COLORFG is updated before the previews, while COLORBG is only assigned after
		        // them, just before the result intent is rebuilt.
		        this.COLORFG = String.valueOf(colorfg);
	            
		       this.prefColorBG.nastavBarvuPisma(colorfg);
   	           this.prefColorBG.updatePreference(color);

   	           this.prefColorFG.updatePreference(colorfg);
   	           this.prefColorFG.nastavBarvuPozadi(color);
   	           
   	           this.COLORBG = String.valueOf(color);
   	           
   	           this.zapisZmenuIntent();
	    	}
	    }                     
		break;
	    
	    case GET_VyberObrazek:{
	    	if ( resultCode != RESULT_CANCELED ) {
 	           // The image picker returns the chosen image as a string, which replaces IMAGE and
 	           // the preview.
 	           String sObrazek = intent.getStringExtra(A_Manager_Internal.KEY_IMAGE);

	           this.prefImage.updatePreference(sObrazek);
	           this.IMAGE = sObrazek;
	           
	           this.zapisZmenuIntent();
	    	}
	    	    	
		break;
	    }
	    	    
	    // Results for any other request code are ignored.
	    default:
	     break;
	    } 
	     
	}
	
	/**
	 * For each title, a stored value that is empty or equal to the default resource text counts as
	 * unset: the edit box is cleared and the summary shows the "not set" text. The preference's
	 * label comes from the default-preferences keys name_title1 to name_title3, falling back to
	 * the resource text.
	 */
	protected void nacistHodnoty() {
		
		SharedPreferences prefType = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
	
		String nazev = this.prefTitle3.getSharedPreferences().getString(KEY_TITLE3, this.getResources().getString(R.string.title3));
	    // Example: a stored "" becomes the title3 resource text, matches the check below, and
	    // gives an empty edit box with the title3_is_not_set summary.
	    if (nazev.compareTo("") == 0) {nazev = this.getResources().getString(R.string.title3);}
             
		this.prefTitle3.setTitle(prefType.getString("name_title3", this.getResources().getString(R.string.title3)));
							
		if (nazev.compareTo(getResources().getString(R.string.title3)) == 0)
		    { 
			 this.prefTitle3.setText("");
			 this.prefTitle3.setSummary(this.getResources().getString(R.string.title3_is_not_set));
		    }
		  else
		    {
			 this.prefTitle3.setText(nazev);
			 this.prefTitle3.setSummary(nazev);
		    }

		  
		  nazev = this.prefTitle2.getSharedPreferences().getString(KEY_TITLE2, this.getResources().getString(R.string.title2));
		  if (nazev.compareTo("") == 0) {nazev = this.getResources().getString(R.string.title2);}
          this.prefTitle2.setTitle(prefType.getString("name_title2", this.getResources().getString(R.string.title2)));
										
		  if (nazev.compareTo(this.getResources().getString(R.string.title2)) == 0)
		    { 
			  this.prefTitle2.setText("");
		 	  this.prefTitle2.setSummary(this.getResources().getString(R.string.title2_is_not_set));
		    }
		  else
		    {
			  this.prefTitle2.setText(nazev);
			  this.prefTitle2.setSummary(nazev);
		    }
			 
			nazev = this.prefTitle1.getSharedPreferences().getString(KEY_TITLE1, this.getResources().getString(R.string.title1));
			if (nazev.compareTo("") == 0) {nazev = this.getResources().getString(R.string.title1);}
			 
			this.prefTitle1.setTitle(prefType.getString("name_title1", this.getResources().getString(R.string.title1)));
											
			if (nazev.compareTo(this.getResources().getString(R.string.title1)) == 0)
			  { 
				this.prefTitle1.setText("");
			    this.prefTitle1.setSummary(this.getResources().getString(R.string.title1_is_not_set));
			  }
			 else
			  {
			    this.prefTitle1.setText(nazev);
				this.prefTitle1.setSummary(nazev);
			  }

	      // The year label here is only "Year:", while onSharedPreferenceChanged later adds the
	      // value to the label.
	      this.prefYear.setTitle(getResources().getString(R.string.year) + ":");
		  this.prefYear.setText(this.YEAR);
		  this.prefYear.setSummary(this.YEAR);

		  this.prefCode.setText(this.CODE);
		  this.prefCode.setTitle(getResources().getString(R.string.class_code)+ ": " + this.CODE);
		        
	}
		
	@Override
	protected void onResume() {
	   super.onResume();
	   // Set up a listener whenever a key changes
	   this.getPreferenceScreen().getSharedPreferences()
	           .registerOnSharedPreferenceChangeListener(this);
	   // This runs after the listener is registered, and EditTextPreference.setText saves its
	   // value, so any stored title that setText changes here reaches onSharedPreferenceChanged
	   // and rebuilds the result intent.
	   nacistHodnoty();
	}

	@Override
	protected void onPause() {
	   super.onPause();
	    // Unregister the listener whenever a key changes
	   this.getPreferenceScreen().getSharedPreferences()
	           .unregisterOnSharedPreferenceChangeListener(this);
	}
	
	/**
	 * The keys are checked by separate if blocks, and each matching block updates its field and
	 * display and then rebuilds the result intent; keys not listed, such as colorBG and image, are
	 * handled only in onActivityResult.
	 */
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		
		if (key.equals(KEY_TITLE3))
		{
		Preference pref = findPreference(key);
		
		String nazev = sharedPreferences.getString(key, this.getResources().getString(R.string.title3));
		// TITLE3 first holds the raw value; the comparison below differs only when the raw value
		// was empty and was replaced by the default text.
		this.TITLE3 = nazev;
		
		if (nazev.compareTo("") == 0) {nazev = this.getResources().getString(R.string.title3);}
		
		if (nazev.compareTo(getResources().getString(R.string.title3)) == 0)
		{ pref.setSummary(getResources().getString(R.string.title3_is_not_set));}
		else
		{pref.setSummary(nazev);}
		
		// Example: clearing title3 stores "", so nazev becomes the default text and the intent is
		// built once with TITLE3 = ""; TITLE3 is then set to the default text, and the second
		// build at the end of this block is the one that counts.
		if (this.TITLE3.compareTo(nazev) != 0)
		{this.zapisZmenuIntent();}
		this.TITLE3 = nazev;
		
		// For VYBRANY 0 this block uses new_properties, while onCreate used new_assessment.
		if (this.VYBRANY == 0)
		{this.setTitle(new StringBuffer(getResources().getString(R.string.new_properties)).append(" - ").append(nazev).toString());}
			else
		{this.setTitle(new StringBuffer(getResources().getString(R.string.properties)).append(" - ").append(nazev).toString());}
		
		this.zapisZmenuIntent();
		}
		
		if (key.equals(KEY_TITLE2))
		{
			Preference pref = findPreference(key);
			
			String nazev = sharedPreferences.getString(key, this.getResources().getString(R.string.title2));
			this.TITLE2 = nazev;
			
			if (nazev.compareTo("") == 0) {nazev = this.getResources().getString(R.string.title2);}
			
			if (nazev.compareTo(getResources().getString(R.string.title2)) == 0)
			{ pref.setSummary(getResources().getString(R.string.title2_is_not_set));}
			else
			{pref.setSummary(nazev);}
			
			if (this.TITLE2.compareTo(nazev) != 0)
			{this.zapisZmenuIntent();}
			this.TITLE2 = nazev;
			
			this.zapisZmenuIntent();
		}
			if (key.equals(KEY_TITLE1))
		{
				Preference pref = findPreference(key);
				
				String nazev = sharedPreferences.getString(key, this.getResources().getString(R.string.title1));
				this.TITLE1 = nazev;
				
				if (nazev.compareTo("") == 0) {nazev = this.getResources().getString(R.string.title1);}
				
				if (nazev.compareTo(getResources().getString(R.string.title1)) == 0)
				{ pref.setSummary(getResources().getString(R.string.title1_is_not_set));}
				else
				{pref.setSummary(nazev);}
				
				if (this.TITLE1.compareTo(nazev) != 0)
				{this.zapisZmenuIntent();}
				this.TITLE1 = nazev;
				
				this.zapisZmenuIntent();
		}
		if (key.equals(KEY_YEAR))
		{
			// If the year key is missing, the year resource string becomes the value.
			this.YEAR = this.prefCode.getSharedPreferences().getString(KEY_YEAR, this.getResources().getString(R.string.year));
			
			this.prefYear.setTitle(getResources().getString(R.string.year) + ": " + this.YEAR);
			this.prefYear.setSummary(this.YEAR);
			this.zapisZmenuIntent();
		}
		
		// A text-colour change redraws the background preview with the new text colour over the
		// current COLORBG.
		if (key.equals(KEY_COLORFG))
		{
			this.COLORFG = String.valueOf(sharedPreferences.getInt(key, 0));
			
			this.prefColorBG.nastavBarvuPisma(Integer.parseInt(this.COLORFG));
		    this.prefColorBG.updatePreference(Integer.parseInt(this.COLORBG));
		    this.zapisZmenuIntent();
		}
		
		if (key.equals(KEY_ZNAMKOVANI))
		{
			// The grading type is stored as an int and kept here as its decimal string.
			this.DRUH_ZNAMKOVANI = String.valueOf(sharedPreferences.getInt(key, 0));
		    this.zapisZmenuIntent();
		}
		
		if (key.equals(KEY_CODE))
		{
			// If the key is missing, the class_code resource string becomes the code, and it is
			// shown after the label.
			this.CODE = this.prefCode.getSharedPreferences().getString(KEY_CODE, this.getResources().getString(R.string.class_code));
			
			this.prefCode.setTitle(getResources().getString(R.string.class_code)+ ": " + this.CODE);
		    this.zapisZmenuIntent();
		}
		
		}
	
	/**
	 * Builds a fresh intent from all fields, so each call replaces the previous result and the
	 * last call wins. Titles, year, colours, image, code and grading go out as strings, VYBRANY as
	 * an int and the overwrite flag as a boolean. If no change ever calls this, setResult is never
	 * called here and the caller gets Android's default RESULT_CANCELED.
	 */
	private void zapisZmenuIntent(){
        Intent intent = new Intent();
        
        intent.putExtra(KEY_TITLE1, this.TITLE1);
        intent.putExtra(KEY_TITLE2, this.TITLE2);
        intent.putExtra(KEY_TITLE3, this.TITLE3);
        intent.putExtra(KEY_YEAR, this.YEAR);
        intent.putExtra(KEY_COLORBG, this.COLORBG);
        intent.putExtra(KEY_COLORFG, this.COLORFG);
        intent.putExtra(KEY_IMAGE, this.IMAGE);
        intent.putExtra(KEY_CODE, this.CODE);
        intent.putExtra(KEY_VYBRANY, this.VYBRANY);
        intent.putExtra(KEY_ZNAMKOVANI, this.DRUH_ZNAMKOVANI);
        intent.putExtra(KEY_PREPSAT_ZNAMKOVANI, this.PREPSAT_ZNAMKOVANI);
        setResult(RESULT_OK, intent);
	}

}
