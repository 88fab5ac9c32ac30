/*
 * Adds a new pupil to the selected assessment (GlobalniData.VYBRANE_ZNAMKOVANI) from a small
 * dialog-style activity. onCreate reads an id from the intent, asks the database adapter for the
 * next possible pupil id, sizes the dialog from the screen and fills the empty form. A two-cell
 * grid calls either tlacitkoSave or tlacitkoUndo. Saving parses the typed id and inserts the pupil
 * under it, first asking to overwrite if another pupil already holds that id. Every database step
 * opens the adapter and closes it again, and the activity returns RESULT_OK after a save or
 * RESULT_CANCELED on leaving.
 */
package cz.jalrivik.vascak.assessment.zaci;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cz.jalrivik.vascak.assessment.A_AssessmentDbAdapter;
import cz.jalrivik.vascak.assessment.Assessment;
import cz.jalrivik.vascak.assessment.GlobalniData;
import cz.jalrivik.vascak.assessment.R;
import cz.jalrivik.vascak.assessment.utility.EditTextPopis;
import cz.jalrivik.vascak.assessment.utility.OddelovacBright;

public class A_NovyZak extends Activity {

	/**
	 * Labelled text fields for the pupil's surname, first name, note and code; their text is what
	 * vlozZaka stores.
	 */
	private EditTextPopis editTextPopisPrijmeni; 
	private EditTextPopis editTextPopisJmeno;
	private EditTextPopis editTextPopisNote;
	private EditTextPopis editTextPopisCode;
	
	/**
	 * Editable id field, prefilled in onCreate with the proposed id; tlacitkoSave parses its text.
	 */
	private EditText editTextPopisID;
	
	private TextView textViewID;
	
	
	private A_AssessmentDbAdapter mDbHelper;
	
	/**
	 * Shared width for the dialog and its fields, computed in onCreate; it stays 0 until then.
	 */
	private int sirkaProVelikost = 0; // = min(GlobalniData.SIRKA_OBRAZOVKY, GlobalniData.VYSKA_OBRAZOVKY) - 32 - 10;
	 
	
	private LinearLayout lajoutHlavni;
    
	/**
	 * Starts as the caller's KEY_ID extra and is then replaced by the adapter's dejDalsiIdZaka
	 * result; it is the id that can be saved without an overwrite check.
	 */
	private int ID;                  // MOZNE ID PRO NOVEHO ZAKA
	 
	/**
	 * Field copy of the parsed id so the overwrite dialog's listener can still read it after
	 * tlacitkoSave has returned.
	 */
	private int CISLO       = -1;    // ZADANE CISLO Z EDITTEXTU
	
	/**
	 * Baseline texts that tlacitkoUndo compares with the fields; all four fields start empty too,
	 * so any typed character counts as a change.
	 */
	private String prijmeni = "";
	private String jmeno    = "";
	private String note     = "";
	private String code     = "";
	
	/**
	 * Once tlacitkoUndo sets this to true, nothing in the class sets it back to false.
	 */
	private boolean ZMENA = false;   // UDALO SE ZMENA VSTUPNICH DAT?
    
	
    @Override
	public void onCreate(Bundle savedInstanceState) {
		
    	super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);         // ODSTRANIT TITULEK DIALOGU
        setContentView (R.layout.a_zmenazaka);       
        
        getWindow().setGravity(Gravity.CENTER);
        
    	DisplayMetrics dm = new DisplayMetrics();
    	getWindowManager().getDefaultDisplay().getMetrics(dm);
    	
    	// Overwrites the shared screen size in GlobalniData with this display's current metrics.
    	GlobalniData.SIRKA_OBRAZOVKY = dm.widthPixels; 
	   	GlobalniData.VYSKA_OBRAZOVKY = dm.heightPixels;
	   	
	    Bundle extras = getIntent().getExtras();          // ZDE SE PO SPUSTENI UCI DALSI ID PRO ZAKA, POUZIVA SE V OBSAHU EDITTEXTU
	    // getExtras() returns null when the intent has no extras, so the caller is expected to put
	    // KEY_ID in it.
	    ID = extras.getInt(Assessment.KEY_ID);
        
        mDbHelper = new A_AssessmentDbAdapter(getApplicationContext());                  // DATABAZE
        mDbHelper.open();                                                                // OTEVRIT DATABAZI
        // Called with the caller's id as input; the returned value replaces ID before the form
        // shows it.
        ID = mDbHelper.dejDalsiIdZaka(GlobalniData.VYBRANE_ZNAMKOVANI, ID);              // ZJISTIT MOZNE CISLO ID PRO ZAKA (Z DATABAZE)
        mDbHelper.close();                                                           // ZAVRIT DATABAZI
   	
	    // Smaller screen side minus 32 and 10 pixels, e.g. 480x800 gives 480 - 32 - 10 = 438.
	    sirkaProVelikost = Math.min(GlobalniData.SIRKA_OBRAZOVKY, GlobalniData.VYSKA_OBRAZOVKY) - 32 - 10;
 
		lajoutHlavni = (LinearLayout) findViewById (R.id.LinearLayoutHlavniZmena);
		// Width is fixed to sirkaProVelikost, while the height follows the content.
		LinearLayout.LayoutParams sirkaDialogu = new LinearLayout.LayoutParams (sirkaProVelikost, LayoutParams.WRAP_CONTENT);  // ZDE SE NASTAVI SIRKA DIALOGU
		lajoutHlavni.setLayoutParams (sirkaDialogu);      
			

		textViewID = (TextView) findViewById(R.id.textViewID);
		textViewID.setText(new StringBuffer(getResources().getString (R.string.id_number)).append (": ").toString());
		
		editTextPopisID = (EditText) findViewById(R.id.editTextID);
		
		
		editTextPopisPrijmeni = (EditTextPopis) findViewById (R.id.editTextPrijmeni);
		editTextPopisJmeno = (EditTextPopis) findViewById (R.id.editTextJmeno);
		editTextPopisNote = (EditTextPopis) findViewById (R.id.editTextNote);
		editTextPopisCode = (EditTextPopis) findViewById (R.id.editTextCode);
		
		editTextPopisPrijmeni.setPopis (getResources().getString (R.string.surname));
		editTextPopisJmeno.setPopis (getResources().getString (R.string.name));
		editTextPopisNote.setPopis (getResources().getString (R.string.note));
        editTextPopisCode.setPopis (getResources().getString (R.string.code));
		
		// Each field is 8 pixels narrower than the dialog, e.g. 438 - 8 = 430.
		editTextPopisPrijmeni.setWidth (sirkaProVelikost - 8);
		editTextPopisJmeno.setWidth (sirkaProVelikost - 8);
		editTextPopisNote.setWidth (sirkaProVelikost - 8);
		editTextPopisCode.setWidth (sirkaProVelikost - 8);
		
		// Shows the proposed id; the user may replace it with any other non-negative number.
		editTextPopisID.setText (String.valueOf(ID));
		editTextPopisPrijmeni.setText ("");
		editTextPopisJmeno.setText ("");
		editTextPopisNote.setText ("");
		editTextPopisCode.setText ("");
		
		
        // Zero-margin, wrap-content params applied to the three separator containers below.
        LinearLayout.LayoutParams okraj = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        okraj.setMargins (0, 0, 0, 0);

        
        // ZDE SE VKLÁDAJÍ ODDELOVACE
		
        LinearLayout linearLayoutOddelovac0 = (LinearLayout) findViewById (R.id.linearLayoutOddelovac0);
        LinearLayout linearLayoutOddelovac1 = (LinearLayout) findViewById (R.id.linearLayoutOddelovac1);
        LinearLayout linearLayoutOddelovac2 = (LinearLayout) findViewById (R.id.linearLayoutOddelovac2);
        
        // Each container gets its own OddelovacBright, since one view can have only one parent.
        linearLayoutOddelovac0.addView (new OddelovacBright (this));
        linearLayoutOddelovac1.addView (new OddelovacBright (this));
        linearLayoutOddelovac2.addView (new OddelovacBright (this));
			
        linearLayoutOddelovac0.setLayoutParams (okraj);
        linearLayoutOddelovac1.setLayoutParams (okraj);
        linearLayoutOddelovac2.setLayoutParams (okraj);
		
		
        GridView gridview = (GridView) findViewById(R.id.gridview);
        // Grid cell 0 saves and cell 1 leaves; any other position falls through the switch and
        // does nothing.
        gridview.setAdapter (new TlacitkaAdapter(this));

        gridview.setOnItemClickListener (new OnItemClickListener() {
            public void onItemClick (AdapterView<?> parent, View v, int position, long id) {
                switch (position) {
                case 0:
                	tlacitkoSave();   // SAVE
                	break;
                case 1:
                	tlacitkoUndo(); 
                	break;
                }
            }
        });

    }
	
    // TLACITKO SAVE
    private void tlacitkoSave() {
    	
    	                                                           // ZDE SE VYZKOUSI, ZDALI SE DA PREVEST CISLO Z EDITTEXTU NA INTEGER
        String scislo = editTextPopisID.getText().toString();                   
        
	    // Stays -1 when parsing fails, so empty or non-numeric text lands in the error branch just
	    // like a negative number.
	    int cislo = -1;
	    
	    try { cislo = Integer.parseInt (scislo); } catch (NumberFormatException nfe) {                     
	    	
	    }
	    
	    CISLO = cislo; 
    	
    	// Any value of 0 or more is accepted as an id; for example "-3" and "abc" both show the
    	// wrong-id dialog.
    	if (cislo > -1) {         // CISLO JE VYSSI NEZ -1
    		                      // U TOHOTO CISLA SE ALE MUZE JE JESTE EDITOVAT, CI UZ U SKUPINY NEEXISTUJE
    		if (cislo == ID)  {   // ZADANE CISLO JE STEJNE, JAKO DALSI MOZNE
    			
    			// ZDE SE ZAPISE ZMENA 
    			    			
    	        mDbHelper.open();
    	        
    	        // Argument order is id, surname, first name, code, note, which differs from the
    	        // field order on screen.
    	        mDbHelper.vlozZaka (GlobalniData.VYBRANE_ZNAMKOVANI,
    	        		            ID,
    	        		            editTextPopisPrijmeni.getText().toString(),   // ZMENA
    	        		            editTextPopisJmeno.getText().toString(),      // ZMENA
    	        		            editTextPopisCode.getText().toString(),       // ZMENA
    	        		            editTextPopisNote.getText().toString()        // ZMENA  
    	        		           ); 
    	        mDbHelper.close();
    	        
    		    hotovo(); 
    			
    		} else {                                                                          // ZADANE CISLO JE JINE, NEZ DALSI MOZNE
    			    			
    			mDbHelper.open();
    			// Checks whether a pupil with the typed id already exists in this assessment,
    			// which decides between the overwrite dialog and a direct insert.
    			boolean jeZak = mDbHelper.najitZaka (GlobalniData.VYBRANE_ZNAMKOVANI, cislo); // OTAZKA, ZDA ZADANY ZAK JIZ EXISTUJE
    			mDbHelper.close();
    			
		        if (jeZak) {                      // POKUD ANO, POKUD TEDY UZ V SEZNAMU JINEHO ZAKA SE TIMTO IDEM EXISTUJE ...
		        	
		        	mDbHelper.open();
		        	Cursor cursor = mDbHelper.dejZaka (GlobalniData.VYBRANE_ZNAMKOVANI, cislo);
		            // Reads the first row of the pupil found just above; a null column 0 becomes
		            // an empty string, while column 1 is appended as it is.
		            cursor.moveToFirst(); 
					String jmeno = new StringBuffer(cursor.isNull (0) ? "" : cursor.getString (0)).append(" ").append(cursor.getString (1)).toString();
		        	cursor.close();
		        	mDbHelper.close();
		        	
		    	    AlertDialog.Builder builder = new AlertDialog.Builder (this);
		    	    // Message reads as "<name> <has_the_same_id_number>.\n\n<overwrite>".
		    	    builder.setMessage (new StringBuffer(jmeno).append (" ").append (getResources().getString (R.string.has_the_same_id_number)).append (".\n\n").append (getResources().getString (R.string.overwrite)).toString());
		    	    builder.setIcon (getResources().getDrawable (R.drawable.i32_help));
		    	    builder.setTitle (getResources().getString (R.string.overwrite));
		    	    
		    	    builder.setCancelable(true);
		    	    
		    	    builder.setPositiveButton (getResources().getString (R.string.yes), new DialogInterface.OnClickListener() {
		        	
		    	    	public void onClick (DialogInterface dialog, int id) {
		            
		    	    		mDbHelper.open();
		    	    		
			    	        // Order matters: the old pupil's grade data and entry under CISLO are
			    	        // deleted before the new pupil is inserted under that id.
			    	        mDbHelper.smazZnamky_Data      (GlobalniData.VYBRANE_ZNAMKOVANI, CISLO);  // TIMTO SE MAZOU UDAJE O HODINACH                                          
			    	        mDbHelper.smazatZnamkovaniZaci (GlobalniData.VYBRANE_ZNAMKOVANI, CISLO);  // TIMTO SE MAZE ZAKOVSKY VSTUP

			    	        mDbHelper.vlozZaka (GlobalniData.VYBRANE_ZNAMKOVANI, 
					                            CISLO,
					                            editTextPopisPrijmeni.getText().toString(),   // ZMENA
					                            editTextPopisJmeno.getText().toString(),      // ZMENA
					                            editTextPopisCode.getText().toString(),       // ZMENA
					                            editTextPopisNote.getText().toString()        // ZMENA
					                           );    
			    	        // Runs after the insert, with the proposed id and the typed id in that
			    	        // order.
			    	        mDbHelper.zmenZnamky_Data (GlobalniData.VYBRANE_ZNAMKOVANI, ID, CISLO);
					                                  
					        mDbHelper.close();			    	        
				    	       
	    	                hotovo();
		    	    	
		    	    	}
		        	
		    	    });
		    	    
		    	    builder.setNegativeButton (getResources().getString (R.string.no), new DialogInterface.OnClickListener() {
		    	    	
		    	    	public void onClick(DialogInterface dialog, int id) {
		    	    		
		    	                // Declining only closes the question; the form stays open so the
		    	                // id can be edited.
		    	                dialog.cancel();
		    	            
		    	    	}
		    	    	
		    	    });
		    	    
		    	    AlertDialog alert = builder.create();
		    	    alert.show();
		        	
				} else {   // POKUD DANY ZAK NEEXISTUJE, TAK JE TO V ZASADE VSE, STACI DATA ZNOVU ZAPSAT ..          
	    			
					// The typed id is free, so the pupil is inserted under it with no deletion.
					mDbHelper.open();
	    	        
			        mDbHelper.vlozZaka (GlobalniData.VYBRANE_ZNAMKOVANI, 
	                                    cislo,
	                                    editTextPopisPrijmeni.getText().toString(),   // ZMENA
	                                    editTextPopisJmeno.getText().toString(),      // ZMENA
	                                    editTextPopisCode.getText().toString(),       // ZMENA
	                                    editTextPopisNote.getText().toString()        // ZMENA 
	                                   );       					
			        
					mDbHelper.close();			    	        
					
	                hotovo();
	                
				} 

    		}

    	} else {                             // ZADAL SPATNE CISLO DO POLICKA
    		
    	    // Shown for an unparsable or negative id; the form stays open afterwards.
    	    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	    builder.setMessage         (getResources().getString (R.string.wrong_id_number));
    	    builder.setIcon            (getResources().getDrawable (R.drawable.i32_error));
    	    builder.setTitle           (getResources().getString (R.string.error));
    	    builder.setCancelable      (true);
    	    
    	    builder.setPositiveButton   (getResources().getString (R.string.ok), new DialogInterface.OnClickListener() {
    	    	
    	    	public void onClick (DialogInterface dialog, int id) {
    	                dialog.cancel();
    	            }
    	    	
    	    });
    	    
    	    AlertDialog alert = builder.create();
    	    alert.show();      
    		
    	}
    	
    }    
    
    
    // UZAVRIT DIALOG
    
    private void hotovo() {
    	
        // The result intent carries no extras; RESULT_OK alone tells the caller that a pupil was
        // saved.
        Intent intent = new Intent();
        setResult (RESULT_OK, intent);
        finish();
    }

    // NEUKLADAT A ZAVRIT DIALOG
    
    private void tlacitkoUndo() {
    	
    	if (!ZMENA) {
    		// Each later check runs only while no difference has been found yet, so the first
    		// differing field stops the comparisons.
    		if (prijmeni.compareTo(editTextPopisPrijmeni.getText().toString()) != 0) ZMENA = true;   // ZDE SE ZJISTUJE, jestli existuje zmena
    	}
    	
    	if (!ZMENA) {
    		if (jmeno.compareTo(editTextPopisJmeno.getText().toString()) != 0) ZMENA = true;
    	}
    	
    	if (!ZMENA) {
    		if (note.compareTo(editTextPopisNote.getText().toString()) != 0) ZMENA = true;
    	}

    	if (!ZMENA) {
    		if (code.compareTo(editTextPopisCode.getText().toString()) != 0) ZMENA = true;
    	}
    	
    	// With unsaved text the user must confirm before leaving; otherwise the else branch closes
    	// at once.
    	if (ZMENA) {                         // ZDE SE OTAZE, JESTLI ODEJIT BEZ ULOZENI
    		
    	    AlertDialog.Builder builder = new AlertDialog.Builder (this);
    	    builder.setMessage         (getResources().getString (R.string.are_you_sure_you_want_to_leave_without_saving));
    	    builder.setIcon            (getResources().getDrawable (R.drawable.i32_help));
    	    builder.setTitle           (getResources().getString (R.string.leave));
    	    
    	    builder.setCancelable(true);
    	    
    	    builder.setPositiveButton  (getResources().getString (R.string.yes), new DialogInterface.OnClickListener() {
        	
    	    	public void onClick(DialogInterface dialog, int id) {
            
    	    		Intent intent = new Intent();
    	            // Leaving after confirmation reports RESULT_CANCELED, the same as leaving with
    	            // no changes.
    	            setResult (RESULT_CANCELED, intent);
    	            finish();
    	    	
    	    	 }
        	
    	    });
    	    
    	    builder.setNegativeButton  (getResources().getString(R.string.no), new DialogInterface.OnClickListener () {
    	    	
    	    	public void onClick (DialogInterface dialog, int id) {
    	    		
    	                dialog.cancel();
    	            
    	    	}
    	    	
    	    });
    	    
    	    AlertDialog alert = builder.create();
    	    alert.show();
    		
    	} else {       // POKUD ZADNA ZMENA
    		
    		// Untouched form: closes straight away with RESULT_CANCELED and shows no dialog.
    		Intent intent = new Intent();
            setResult (RESULT_CANCELED, intent);
            finish();
            
    	}

    }
    
}
