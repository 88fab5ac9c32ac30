package cz.jalrivik.vascak.assessment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cz.jalrivik.vascak.assessment.utility.Utility;
import cz.jalrivik.vascak.assessment.utility.UtilityZvuk;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * Shows a student's name and, if sound is on, speaks it with optional header and footer phrases.
 * Choices persist in MyPrefsFile.
 */
public class Zkouseni extends Activity implements TextToSpeech.OnInitListener {
    // deklarace proměnných
    private static final String PREFS_NAME = "MyPrefsFile";
    private Context context;
    private A_AssessmentDbAdapter mDbHelper; // databáze žáků
	private Spinner spinnerJmeno1;
	private Spinner spinnerJmeno2;
	private EditText textJmeno;
	private TextToSpeech mTts;
	private CheckBox checkBoxTTS;
	private CheckBox checkBoxLabel;
	private TextView textView;
	private String[] hlavicky;
	private String[] paticky;
	private int HLAVICKA = 0;   // defaultně je vybraná nulová položka
	private int PATICKA = 0;   // defaultně je vybraná nulová položka
	private boolean ZVUK;
	private boolean NAVESTI;
	/**
	 * Words are separated by "#", e.g. "Surname#Given" displays as "Surname Given".
	 */
	private String JMENO_POSLANE = "";
	/**
	 * True makes onResume rebuild the header and footer spinners.
	 */
	private boolean NACIST = true;
	/**
	 * Reapplied on every configuration change so the screen keeps the orientation it was started
	 * with.
	 */
	private int ORIENTACE = 1;
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	  super.onConfigurationChanged(newConfig);
	  setRequestedOrientation(ORIENTACE);
	}	

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE); // zakáže titul okna
        setContentView(R.layout.zkouseni);
        context = getApplicationContext();
    	if (getIntent().getExtras() != null) {
    		Bundle extras = getIntent().getExtras();
    		// If extras exist but lack this key, getInt yields 0.
    		ORIENTACE = extras.getInt(Assessment.KEY_ORIENTATION);
    		setRequestedOrientation(ORIENTACE);
    	}     
        // šířka a výška displeje v pixelech
        DisplayMetrics dm = new DisplayMetrics(); //ziskat displeje
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        GlobalniData.SIRKA_OBRAZOVKY = dm.widthPixels;
        GlobalniData.VYSKA_OBRAZOVKY = dm.heightPixels;
        // šířka okna v pixelech, nejvýše šířka displeje
        int sirkaProVelikost = (int)(300 * GlobalniData.SCALE_DENSITY);
        if (sirkaProVelikost>GlobalniData.SIRKA_OBRAZOVKY) { sirkaProVelikost = GlobalniData.SIRKA_OBRAZOVKY; }
        LinearLayout linearLayoutVelikost = (LinearLayout) findViewById(R.id.linearLayoutVelikost); //ziskat cele LINEAR okno /  LINEAR je lineární rozložení, RELATIVE relativní rozložení
        LinearLayout.LayoutParams okraj = new LinearLayout.LayoutParams(sirkaProVelikost, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayoutVelikost.setLayoutParams(okraj); 
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, android.content.Context.MODE_PRIVATE); //načíst nastavení
        ZVUK = settings.getBoolean("ZVUK", true);	//načte ze settings proměnnou a pokud neexistuje, použije výchozí hodnotu
        NAVESTI = settings.getBoolean("NAVESTI", true);
        HLAVICKA = settings.getInt("HLAVICKA", 0);
        PATICKA = settings.getInt("PATICKA", 0);
	        // Only the value 1 gives black text; any other value, including this default 0, gives
	        // white.
	        int barva_fg = 0;					// bílá jako defaultní barva
			int barva_bg = Color.BLACK;			// černá jako defaultní barva
		    Bundle extras = getIntent().getExtras();
		    if (extras != null) {
		    	barva_fg = extras.getInt(Assessment.KEY_BARVA_FG,barva_fg);
		    	barva_bg = extras.getInt(Assessment.KEY_BARVA_BG,barva_bg);
		    	// Callers that pass extras must include KEY_NAME, because vyvolatZaka calls
		    	// length() on this value.
		    	JMENO_POSLANE = extras.getString(Assessment.KEY_NAME);
		    }        
			// vyřeším barvu pozadí
		    RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.relativeLayout);
		    relativeLayout.setBackgroundColor(barva_bg);
        // vyřeším barvu textu
		textView = (TextView) findViewById(R.id.textView);
		if (barva_fg==1) {
			textView.setTextColor(Color.BLACK);
		} else {
			textView.setTextColor(Color.WHITE);		
		}
		checkBoxTTS = (CheckBox) findViewById(R.id.checkBoxTTS);
		// zde nastavím text
		checkBoxTTS.setText(" "+getResources().getString(R.string.sound));  // " "+ přidá odstavec vlevo, je to triky jak udělat odsazení od levého okraje
        checkBoxTTS.requestFocus();
		if (ZVUK) {
			checkBoxTTS.setChecked(true);
		} else {
			checkBoxTTS.setChecked(false);
		}
		// Each toggle is committed at once, so the choice survives even if the activity is killed.
		checkBoxTTS.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
 			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {  //pokud kliknu na zvuk
 				if (isChecked) {
 					ZVUK = true;
    			} else {
    				ZVUK = false;
    			}
 		        SharedPreferences settings = getSharedPreferences(PREFS_NAME, android.content.Context.MODE_PRIVATE);
		        SharedPreferences.Editor editor = settings.edit();
		        editor.putBoolean("ZVUK", checkBoxTTS.isChecked());
		        editor.commit();
 	        }
		});		
		
		checkBoxLabel = (CheckBox) findViewById(R.id.checkBoxLabel);
		// zde nastavím text
		checkBoxLabel.setText(" "+getResources().getString(R.string.label)); // " "+ přidá odstavec vlevo, je to triky jak udělat odsazení od levého okraje
        checkBoxLabel.requestFocus();
		if (NAVESTI) {
			checkBoxLabel.setChecked(true);
		} else {
			checkBoxLabel.setChecked(false);
		}
		checkBoxLabel.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
 			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {  //pokud kliknu na navěští
 				if (isChecked) {
 					NAVESTI = true;
    			} else {
    				NAVESTI = false;
    			}
 		        SharedPreferences settings = getSharedPreferences(PREFS_NAME, android.content.Context.MODE_PRIVATE);
		        SharedPreferences.Editor editor = settings.edit();
		        editor.putBoolean("NAVESTI", checkBoxLabel.isChecked());
		        editor.commit();
 	        }
		});		
		
		Button buttonNext = (Button) findViewById(R.id.buttonNext);
		Button buttonAll = (Button) findViewById(R.id.buttonAll);		
		Button buttonVyslovnost = (Button) findViewById(R.id.buttonVyslovnost);		
		ImageButton imageButtonZvuk = (ImageButton) findViewById(R.id.imageButtonZvuk);		
        textJmeno = (EditText) findViewById(R.id.editTextJmeno);
        // Initialisation finishes asynchronously in onInit, which makes the first call of
        // vyvolatZaka.
        mTts = new TextToSpeech(Zkouseni.this, Zkouseni.this);  
		ImageButton imageButtonJmeno1 = (ImageButton) findViewById(R.id.imageButtonJmeno1);			
		ImageButton imageButtonJmeno2 = (ImageButton) findViewById(R.id.imageButtonJmeno2);			
		spinnerJmeno1 = (Spinner) findViewById(R.id.spinnerJmeno1);
		spinnerJmeno2 = (Spinner) findViewById(R.id.spinnerJmeno2);
		// listenery	
		imageButtonJmeno1.setOnClickListener(new View.OnClickListener()
		{ 
			public void onClick(View v) {
				// Makes onResume reload the header list after the external editor returns.
				NACIST = true;
				// Any non-zero state makes the click do nothing.
				int stavKarty = Utility.jeKartaPouzitelna(); //zjisti dostupnost karty, 0 je dobře
	            if (stavKarty==0) {
					Utility.vytvorAdresarnaKarte(""); //zajistí adresář na kartě
					String soubor = new StringBuffer(GlobalniData.CESTA_SCHOOL).append("/").append("/header.txt").toString();   //cesta k souboru
					boolean exists = (new File(soubor)).exists();  //zjistím, jestli soubor existuje
					if (exists) {
						Utility.spustitAsociovanouAplikaci("txt",soubor,getApplicationContext());                        
                    } else { //alespoň ohlásím chybu
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.error_creating_file), Toast.LENGTH_SHORT).show();
                    }                                							
	            }
			}
		});
		imageButtonJmeno2.setOnClickListener(new View.OnClickListener()
		{ 
			public void onClick(View v) {
				NACIST = true;
				int stavKarty = Utility.jeKartaPouzitelna(); //zjisti dostupnost karty, 0 je dobře
	            if (stavKarty==0) {
					Utility.vytvorAdresarnaKarte(""); //zajistí adresář na kartě
					String soubor = new StringBuffer(GlobalniData.CESTA_SCHOOL).append("/").append("/footer.txt").toString();   //cesta k souboru
					boolean exists = (new File(soubor)).exists();  //zjistím, jestli soubor existuje
					if (exists) {
						Utility.spustitAsociovanouAplikaci("txt",soubor,getApplicationContext());                        
                    } else { //alespoň ohlásím chybu
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.error_creating_file), Toast.LENGTH_SHORT).show();
                    }                                							
	            }
			}
		});		
		
		// Speaks every student of the selected grading in one utterance.
		buttonAll.setOnClickListener(new View.OnClickListener()
		{ 
			public void onClick(View v) {
				vsichni();
			}
		});
		
		buttonNext.setOnClickListener(new View.OnClickListener()
		{ 
			public void onClick(View v) {
				// Cleared so that mode 2 picks a random student rather than repeating the passed
				// name.
				JMENO_POSLANE = "";  //aby nevyvolalo jméno co jsme dostali ale jelo random
				vyvolatZaka(2);
			}
		});
		
		imageButtonZvuk.setOnClickListener(new View.OnClickListener()
		{ 
			public void onClick(View v) {
				JMENO_POSLANE = "";  //zapomene jméno co jsme dostali
				vyvolatZaka(0);
			}
		});
		
		buttonVyslovnost.setOnClickListener(new View.OnClickListener()
		{ 
			public void onClick(View v) {
				int stavKarty = Utility.jeKartaPouzitelna();
	            if (stavKarty==0) {
					Utility.vytvorAdresarnaKarte(""); //zajistí adresář na kartě
					String soubor = new StringBuffer(GlobalniData.CESTA_SCHOOL).append("/").append("/pronunciation.txt").toString();   //cesta k souboru
					boolean exists = (new File(soubor)).exists();  //zjistím, jestli soubor existuje
					if (exists) {
						try {
							BufferedReader br = new BufferedReader(new FileReader(soubor));
						    int i = 0;
						    while (br.readLine() != null) {
						    	i++;
						    }
						    br.close();
						    // An empty file gets one sample line in the key=value form before the
						    // editor opens.
						    if (i==0) { //file je zcela prázdný a musím vygenerovat první řádek
						    	File file = new File(soubor);
						    	FileWriter outFile = new FileWriter(file);
					            PrintWriter out = new PrintWriter(outFile);
					            out.println("Nicol=Nikol");
					            out.close();
					            outFile.close();
						    }
							Utility.spustitAsociovanouAplikaci("txt",soubor,getApplicationContext());                        
						} catch (IOException e) {
	                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.error_creating_file), Toast.LENGTH_SHORT).show();
						}
					} else { //zkusim vytvorit soubor
						File file = new File(soubor);
						try {
							// If the file cannot be created, return without opening the editor.
							file.createNewFile();
						} catch (IOException e) {
	                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.error_creating_file), Toast.LENGTH_SHORT).show();
							return;  //tady musím ukončit, protože nefunguje vytvoření nového souboru
						}
						try {
				    	    FileWriter outFile = new FileWriter(file);
				            PrintWriter out = new PrintWriter(outFile);
				            out.println("Nicol=Nikol");
				            out.close();
				            outFile.close();
							Utility.spustitAsociovanouAplikaci("txt",soubor,getApplicationContext());                        
						} catch (IOException e) {
						}
					}                                							
	            }
			}
		});
        
	    
    }
    
    /**
     * Runs after onCreate and again on returning from the editor. It reloads only while NACIST is
     * set.
     */
    @Override protected void onResume() { 
    	super.onResume(); // Always call the superclass method  
    	if (NACIST) {
    		// Argument 1 loads headers and 2 loads footers. An empty result disables the spinner.
    		hlavicky = UtilityZvuk.zajistitLABEL(getApplicationContext(), 1); // načtu hlavičky
			paticky = UtilityZvuk.zajistitLABEL(getApplicationContext(), 2); // načtu patičky
			if (hlavicky.length==0 ) {
				spinnerJmeno1.setEnabled(false);
			} else {
				spinnerJmeno1.setEnabled(true);
				ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(this,	android.R.layout.simple_spinner_item, hlavicky);
				adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				spinnerJmeno1.setOnItemSelectedListener(new MyOnItemSelectedListener1());
				spinnerJmeno1.setAdapter(adapter1);
				// A stale saved index falls back to 0. For example, saved 5 with 3 items selects
				// item 0.
				if (HLAVICKA<hlavicky.length) {
					spinnerJmeno1.setSelection(HLAVICKA);
				} else {  //uložená položka už neexistuje
					spinnerJmeno1.setSelection(0);
				}
			}   
			if (paticky.length==0 ) {
				spinnerJmeno2.setEnabled(false);
			} else {
				spinnerJmeno2.setEnabled(true);
				ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(this,	android.R.layout.simple_spinner_item, paticky);
				adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				spinnerJmeno2.setOnItemSelectedListener(new MyOnItemSelectedListener2());
				spinnerJmeno2.setAdapter(adapter2);
				if (PATICKA<paticky.length) {
					spinnerJmeno2.setSelection(PATICKA);
				} else {  //uložená položka už neexistuje
					spinnerJmeno2.setSelection(0);
				}
			}
			// Cleared so that returning from other screens keeps the current lists.
			NACIST = false;
     	}
    }
    
	@Override
	public void onDestroy() {
	   // Don't forget to shutdown tts!
	    if (mTts != null) {
	        // Stop current speech before releasing the engine.
	        mTts.stop();
	        mTts.shutdown();
	    }
	    super.onDestroy();
	}    
    
	/**
	 * Gives the first name at startup. Any failure uses mode -1, which shows a name without
	 * speaking.
	 */
	public void onInit(int status) {
	    // status can be either TextToSpeech.SUCCESS or TextToSpeech.ERROR.
	    if (status == TextToSpeech.SUCCESS) {
	        int result = mTts.setLanguage(GlobalniData.locale);
	        if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED ) {
	        	vyvolatZaka(-1);
	        	Toast.makeText(context,getResources().getString(R.string.language_is_not_available), Toast.LENGTH_LONG).show();
	        } else { //při spuštění se vyvolá poslané jméno
	        	vyvolatZaka(3); //pokud žádné jméno nedorazilo, tak se vybere kdokoliv náhodně
	        }
	    } else {
	    	vyvolatZaka(-1);
	    	Toast.makeText(context,getResources().getString(R.string.could_not_initialize_texttospeech), Toast.LENGTH_LONG).show();
	    }
	}
     
    
	//zobrazí jméno žáka a podle nastavení ho přečte
	private void vyvolatZaka(int co) {
	    // pravidla:
	    // -1 = TTS nefunguje, jen se zobrazí poslané jméno nebo náhodný žák
	    // 0 = přečte jméno z textJmeno
	    // 1 = přečte a zobrazí poslané jméno
	    // 2 = náhodný žák z databáze
		// 3 = při startu: poslané jméno, jinak náhodný žák
	    boolean zvuk = ZVUK;
	    String jmeno1 ="", jmeno2 ="";
        // Mode -1 must run before mode 3 is remapped, and mode 3 must be remapped before the 0/1/2
        // chain below.
        if (co==-1) {   //pokus při chybě TTS
        	zvuk=false;
        	if (JMENO_POSLANE.length()==0) {
        		mDbHelper = new A_AssessmentDbAdapter(context);
        		mDbHelper.open();
        		String jmeno = mDbHelper.dejNahodnehoZaka(GlobalniData.VYBRANE_ZNAMKOVANI);  //výběr podle známkování
        		textJmeno.setText(jmeno.replace("#"," ")); //zde už jen předávám text ale v edittext okně je to bez #
        		textJmeno.postInvalidate();
        		mDbHelper.close();
        	} else {
        		textJmeno.setText(JMENO_POSLANE.replace("#"," ")); //zde už jen předávám text ale v edittext okně je to bez #
        		textJmeno.postInvalidate();
        	}	
        }
        
        // Mode 3 becomes 1 (passed name) or 2 (random) and then falls into that branch.
        if (co==3) { 
        	if (JMENO_POSLANE.length()==0) {
        		co=2;
        	} else {
        		co=1;
        	}
        }
        
        if (co==0) { //pokus při zámeru mluvit
        	// An explicit press speaks even when the sound checkbox is off.
        	zvuk=true;
			// Each space-separated word goes through vyslovnost and gets a trailing space: "A B"
			// becomes "a b ".
			String[] jmena = textJmeno.getText().toString().split(" "); //rozdelim slova z textJmeno přes mezeru
			for (int i=0; i<jmena.length;i++ ) {
				jmena[i]=UtilityZvuk.vyslovnost(jmena[i]);
				jmeno1 = jmeno1+jmena[i]+" ";
			}
        } else if (co==1) {
        	String[] jmena = JMENO_POSLANE.split("#"); //rozdelim slova z poslaného jména přes #
			for (int i=0; i<jmena.length;i++ ) {
				jmena[i]=UtilityZvuk.vyslovnost(jmena[i]);
				jmeno1 = jmeno1+jmena[i]+" ";
			}
			textJmeno.setText(JMENO_POSLANE.replace("#"," ")); //zde už jen předávám text ale v edittext okně je to bez #
    		textJmeno.postInvalidate();
        } else if (co==2) { //náhodný žák
        	mDbHelper = new A_AssessmentDbAdapter(context);
    		mDbHelper.open();
    		String jmeno = mDbHelper.dejNahodnehoZaka(GlobalniData.VYBRANE_ZNAMKOVANI);  //výběr podle známkování
    		// An empty result, e.g. no students, shows empty text and speaks nothing.
    		if (jmeno.length()>0) {
    			String[] jmena = jmeno.split("#"); //rozdelim slova přes #
    			// Only the first two "#" parts are spoken. "X#Y#Z" speaks X and Y but displays "X
    			// Y Z". A name without "#" is shown but not spoken.
    			if (jmena.length>1) {
	    			jmeno1 = UtilityZvuk.vyslovnost(jmena[0]);
	    			jmeno2 = UtilityZvuk.vyslovnost(jmena[1]);
    			} else {
    				jmeno1 = jmeno;
    				zvuk = false;
    			}
    			jmeno=jmeno.replace("#"," ");
    		} else {
    			jmeno1 = jmeno;
    			zvuk = false;
    		}
    		textJmeno.setText(jmeno); //zde už jen předávám text ale v edittext okně je to bez #
    		textJmeno.postInvalidate();
    		mDbHelper.close();
        }
        
		// QUEUE_FLUSH cuts off anything still being spoken.
		if (zvuk) {	
			if (NAVESTI){
				String predText = "";
				String poText = "";
				if (spinnerJmeno1.isEnabled()) {
					// Positions are checked against the loaded arrays. Disabled spinners, meaning
					// empty lists, are skipped.
					if (spinnerJmeno1.getSelectedItemPosition()<hlavicky.length) {
						predText = hlavicky[spinnerJmeno1.getSelectedItemPosition()];
					}
				}
				if (spinnerJmeno2.isEnabled()) {
					if (spinnerJmeno2.getSelectedItemPosition()<paticky.length) {
						poText = paticky[spinnerJmeno2.getSelectedItemPosition()];
					}
				}
				// Spoken order: header, first part, second part, footer, separated by spaces.
				mTts.speak(new StringBuffer(predText).append(" ").append(jmeno1).append(" ").append(jmeno2).append(" ").append(poText).toString(), TextToSpeech.QUEUE_FLUSH, null);
			} else {
		    	mTts.speak(new StringBuffer(jmeno1).append(" ").append(jmeno2).toString(), TextToSpeech.QUEUE_FLUSH, null);
			}
    	}
	}
	
    // přečte jména všech žáků z cursoru
	private void vsichni() {
		mDbHelper = new A_AssessmentDbAdapter(context);
		mDbHelper.open();
	    Cursor cursor = mDbHelper.dejZaky(GlobalniData.VYBRANE_ZNAMKOVANI); // žáci podle vybraného známkování
	    String prijmeni;
	    String jmeno;
	    String cele_jmeno = "";
	    while (cursor.moveToNext()) { //čte postupně
	    	// Column 0 is the ID, 1 the surname and 2 the given name.
	    	prijmeni=cursor.getString(1);   // nultý sloupec obsahuje ID a ten nepotřebuju tady číst
	    	jmeno=cursor.getString(2);
	    	// A one-character given name is dropped and not spoken.
	    	if (jmeno.length()==1) { jmeno=""; }	    	
	    	cele_jmeno = cele_jmeno + UtilityZvuk.vyslovnost(prijmeni) + " " + UtilityZvuk.vyslovnost(jmeno)+ " ";
	    } //while
        cursor.close();
		mDbHelper.close();
		mTts.speak(cele_jmeno, TextToSpeech.QUEUE_FLUSH, null);
	}
	
	/**
	 * Commits the chosen footer index at once; onResume restores it.
	 */
	public class MyOnItemSelectedListener2 implements AdapterView.OnItemSelectedListener {
		public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
	      SharedPreferences settings = getSharedPreferences(PREFS_NAME, android.content.Context.MODE_PRIVATE);
	      SharedPreferences.Editor editor = settings.edit();
	      editor.putInt("PATICKA", pos);
	      editor.commit();
		}
		public void onNothingSelected(AdapterView<?> parent) {
			// Do nothing.
		}
	}
	
	/**
	 * Commits the chosen header index at once; onResume restores it.
	 */
	public class MyOnItemSelectedListener1 implements AdapterView.OnItemSelectedListener {
		public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
	      SharedPreferences settings = getSharedPreferences(PREFS_NAME, android.content.Context.MODE_PRIVATE);
	      SharedPreferences.Editor editor = settings.edit();
	      editor.putInt("HLAVICKA", pos);
	      editor.commit();
		}
		public void onNothingSelected(AdapterView<?> parent) {
			// Do nothing.
		}
	}	
}
