/*
 * Shows one marking as a two-column table of students and grades, and lets the user give the
 * selected grade to a student with a tap. onCreate reads the requested orientation, measures the
 * grade column with sirkaZnamky, clamps the stored name-column width and wires a drag handle that
 * resizes that column or the font. It then calls vytvoritTabulku and vytvoritZnamkovani in that
 * order, because the second uses the grading type and weight level that the first loads. Tapping a
 * student moves that row into the block of graded rows at the bottom and writes or changes the
 * mark in the database. The menu item grades every remaining student at once. The selected grade,
 * weight level, column width and font size are kept in fields, GlobalniData statics, shared
 * preferences and the database.
 */
package cz.jalrivik.vascak.assessment.pisemky;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import cz.jalrivik.vascak.assessment.A_AssessmentDbAdapter;
import cz.jalrivik.vascak.assessment.Assessment;
import cz.jalrivik.vascak.assessment.GlobalniData;
import cz.jalrivik.vascak.assessment.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class Pisemky 
extends Activity 
{

	//nastaveni	
	private static final String PREFS_NAME = "MyPrefsFile";	
	/**
	 * Id of the only options item. onPrepareOptionsMenu adds it again each time the menu opens,
	 * and onOptionsItemSelected matches on it.
	 */
	private static final int MENU_ITEM  = Menu.FIRST;
	
	//promenne tridy
	private A_AssessmentDbAdapter mDbHelper;
	/**
	 * Drag handle whose left margin equals the name-column width PRVNI_SLOUPEC_pisemky. A sideways
	 * drag resizes the column; a vertical drag changes the font size.
	 */
	private ImageView posun;
	private Button buttonVaha;
	private TextView textDescription;
	private Context context;
	/**
	 * Grading type id. sirkaZnamky sets it first, vytvoritTabulku then replaces it from the
	 * marking row, and every letter, color and weight lookup uses it.
	 */
	private int TYP_ZNAMKOVANI = 0;
	/**
	 * Weight level written with each mark. vytvoritZnamkovani may replace it with the type's first
	 * level, and the weight button cycles it.
	 */
	private int STUPEN_VAHY;
	/**
	 * Grade column width in pixels. The starting value of 2 only lasts until onCreate measures the
	 * width with sirkaZnamky.
	 */
	private int sirka2 = 2; //sloupec pro znamku
	/**
	 * Space in density-independent units kept to the right of the name column when onCreate clamps
	 * the column width.
	 */
	private int okraj = 130;
	/**
	 * Color of the current weight level, used for grade text and grade buttons. It stays red when
	 * the database supplies no level.
	 */
	private int BARVA = Color.RED;
	private String LETTER = " ?? ";
	private String DESCRIPTION = LETTER;
	/**
	 * Letter of the currently selected grade. It is written into grade cells and appended to the
	 * menu title.
	 */
	private String ZNAMKA = "";
	private int POCET_ZAKU = 0;
	/**
	 * Number of graded rows, which sit at the bottom of the table. A row whose index is below
	 * childCount minus this value is ungraded. The count starts at 0 whenever the activity is
	 * created.
	 */
	private int POCET_OZNAMKOVANYCH = 0;
	/**
	 * Color flag for the next row to be graded. It flips after each graded row; vytvoritTabulku
	 * and posunoutZnamky explain its start value.
	 */
	private boolean SUDY_LICHY = true;
	private int ORIENTACE = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
	/**
	 * Column width and touch y saved at ACTION_DOWN, so that a vertical gesture can undo any
	 * sideways movement. Both are -1 before the first touch.
	 */
	private int POZICE_X=-1;
	private int POZICE_Y=-1;
	
	/**
	 * Requests the orientation stored in ORIENTACE again after every configuration change.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) 
	{
		super.onConfigurationChanged(newConfig);
		//tato funkce se spusti pokud se zmeni orientace mobilu
		setRequestedOrientation(ORIENTACE);
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		// Must come before setContentView, because Android rejects window features requested after
		// the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pisemky);
		
		context = getApplicationContext();
		
		// Without extras, ORIENTACE stays portrait. A bundle that lacks the key makes getInt
		// return 0, which is the landscape constant.
		if (getIntent().getExtras() != null)
		{
			Bundle extras = getIntent().getExtras();
			ORIENTACE = extras.getInt(Assessment.KEY_ORIENTATION);
			
			setRequestedOrientation(ORIENTACE);
		}
		
		// Must run before vytvoritTabulku. It creates mDbHelper, which later methods only open and
		// close again, and the clamp below needs the width it returns.
		sirka2 = sirkaZnamky();
		
		
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
		
		int sirka_obrazovky;
		
		// Uses SIRKA_OBRAZOVKY as the usable width for portrait and VYSKA_OBRAZOVKY for any other
		// orientation.
		if (ORIENTACE == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
		{
			sirka_obrazovky = GlobalniData.SIRKA_OBRAZOVKY;
		}
		else
		{
			sirka_obrazovky = GlobalniData.VYSKA_OBRAZOVKY;
		}
		
		// Restores the saved name-column width and keeps the current static value when nothing is
		// stored.
		GlobalniData.PRVNI_SLOUPEC_pisemky = settings.getInt("PRVNI_SLOUPEC_pisemky", GlobalniData.PRVNI_SLOUPEC_pisemky);
		
		// Keeps the column, the okraj margin and the grade column within the width. With width
		// 480, SCALE_DENSITY 1.5 and sirka2 40, the limit is 480 - (int)(170*1.5) = 225.
		if (GlobalniData.PRVNI_SLOUPEC_pisemky > sirka_obrazovky - (int) ((okraj+sirka2)*GlobalniData.SCALE_DENSITY))
		{
			GlobalniData.PRVNI_SLOUPEC_pisemky = sirka_obrazovky - (int) ((okraj+sirka2)*GlobalniData.SCALE_DENSITY);
		}
		
		// A negative stored width is also set to that upper limit, not to 0.
		if (GlobalniData.PRVNI_SLOUPEC_pisemky < 0)
		{
			GlobalniData.PRVNI_SLOUPEC_pisemky = sirka_obrazovky - (int) ((okraj+sirka2)*GlobalniData.SCALE_DENSITY);
		}
		
		// The selected grade is a position in the letter list; vytvoritZnamkovani checks that it
		// exists.
		GlobalniData.VYBRANA_ZNAMKA_PISEMKY = settings.getInt("VYBRANA_ZNAMKA_PISEMKY", GlobalniData.VYBRANA_ZNAMKA_PISEMKY);
	
		RelativeLayout.LayoutParams radek_parametry = new RelativeLayout.LayoutParams
		(
				LayoutParams.WRAP_CONTENT, 
				LayoutParams.WRAP_CONTENT
		);
				
		posun=(ImageView)findViewById(R.id.imageView1);
		
		// 4 dp is the handle's resting top margin. ACTION_MOVE shifts it vertically during a drag,
		// and ACTION_UP puts it back.
		radek_parametry.setMargins(GlobalniData.PRVNI_SLOUPEC_pisemky, (int) (4 * GlobalniData.SCALE_DENSITY), 0, 0);
		posun.setLayoutParams(radek_parametry);
		
		posun.setOnTouchListener(new OnTouchListener()
		{
			
			@Override
			public boolean onTouch(View v, MotionEvent e) 
			{
				RelativeLayout.LayoutParams radek_parametry = new RelativeLayout.LayoutParams
				(
						LayoutParams.WRAP_CONTENT, 
						LayoutParams.WRAP_CONTENT
				);
				
				switch(e.getAction())
				{
					case MotionEvent.ACTION_DOWN:
					{
						// Remembers the width before the drag, so that a font gesture can undo the
						// sideways movement made on the way.
						POZICE_X = GlobalniData.PRVNI_SLOUPEC_pisemky;
						POZICE_Y = (int) e.getY();
						break;
					}
					
					case MotionEvent.ACTION_MOVE:
					{
						int posun_y = (int) e.getY();
						
						// e.getX() is measured inside the handle, so adding it minus 16 dp keeps
						// the finger about 16 dp from the handle's left edge. At density 1.5, a
						// finger at x 40 widens the column by 40 - 24 = 16 px.
						GlobalniData.PRVNI_SLOUPEC_pisemky = (int) (GlobalniData.PRVNI_SLOUPEC_pisemky + e.getX() - 16*GlobalniData.SCALE_DENSITY);
						 
						// Moves the handle up or down with the finger, offset from the y recorded
						// at ACTION_DOWN.
						radek_parametry.setMargins(GlobalniData.PRVNI_SLOUPEC_pisemky, (int) (4 * GlobalniData.SCALE_DENSITY) + (posun_y - POZICE_Y), 0, 0);
						posun.setLayoutParams(radek_parametry);
						
						break;
					}
					
					case MotionEvent.ACTION_UP:
					{
						int nova_y = (int) e.getY();
						boolean zmena_pisma = false;
						boolean zmena_sloupce = true;
						
						//tah dolu zvetsi pismo, tah nahoru ho zmensi
						SharedPreferences prefType = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
						// Reads the saved font size from the default preferences and falls back to
						// the current static size.
						int velikost_pisma = prefType.getInt("font_size", GlobalniData.VELIKOST_PISMA);
						
						// A drag more than 20 px down multiplies the font by 1.5, capped at 30.
						// For example, 12 becomes 18, and 24 becomes 36 and is then capped to 30.
						if (nova_y > POZICE_Y + 20)
						{
							zmena_sloupce = false;
							
							GlobalniData.VELIKOST_PISMA = (int) (velikost_pisma*1.5);
							
							if (GlobalniData.VELIKOST_PISMA > 30)
							{
								GlobalniData.VELIKOST_PISMA = 30;
							}
							
							// Counts as a change only if the value really moved, so a downward
							// drag at size 30 only restores the column.
							if (velikost_pisma != GlobalniData.VELIKOST_PISMA)
							{
								zmena_pisma = true;
							}
						}
							
							
						// A drag more than 14 px up divides the font by 1.5, with a floor of 8.
						// For example, 18 becomes 12, and 10 becomes 6 and is then raised to 8.
						// The two ranges exclude each other, so at most one branch runs.
						if (nova_y < POZICE_Y - 14)
						{
							zmena_sloupce = false;
								
							GlobalniData.VELIKOST_PISMA = (int) (velikost_pisma/1.5);
								
							if (GlobalniData.VELIKOST_PISMA < 8)
							{
								GlobalniData.VELIKOST_PISMA = 8;
							}
									
							if (velikost_pisma != GlobalniData.VELIKOST_PISMA)
							{
								zmena_pisma = true;
							}
						}
								
						// A font change saves the size, restores the width from touch-down and
						// relays out all rows. The break then skips the column branch.
						if (zmena_pisma)
						{
							//uloz velikost pisma
							SharedPreferences.Editor editor2 = prefType.edit();
							editor2.putInt("font_size", GlobalniData.VELIKOST_PISMA);
							editor2.commit();
							
							GlobalniData.PRVNI_SLOUPEC_pisemky = POZICE_X;
							
							radek_parametry.setMargins(GlobalniData.PRVNI_SLOUPEC_pisemky, (int) (4 * GlobalniData.SCALE_DENSITY), 0, 0);
							posun.setLayoutParams(radek_parametry);
							
							prekresliTabulku();
							
							break;
						}
						
						
						// A purely sideways drag keeps the new width, stores it in PREFS_NAME and
						// resizes the rows. The onCreate clamp only applies to this value when the
						// activity is created again.
						if (zmena_sloupce)
						{
							radek_parametry.setMargins(GlobalniData.PRVNI_SLOUPEC_pisemky, (int) (4 * GlobalniData.SCALE_DENSITY), 0, 0);
							posun.setLayoutParams(radek_parametry);
							
							// NASTAVENI		
							SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
							SharedPreferences.Editor editor = settings.edit();
													
							editor.putInt("PRVNI_SLOUPEC_pisemky", GlobalniData.PRVNI_SLOUPEC_pisemky);
							editor.commit();
							
							prekresliTabulku();
						
						} else
						{
						
							// A vertical drag that left the font unchanged still resets the column
							// to its width at touch-down.
							GlobalniData.PRVNI_SLOUPEC_pisemky = POZICE_X;
						
							radek_parametry.setMargins(GlobalniData.PRVNI_SLOUPEC_pisemky, (int) (4 * GlobalniData.SCALE_DENSITY), 0, 0);
							posun.setLayoutParams(radek_parametry);
						}
						
						break;
					}
				}
				
				return false;
			}
		});
		
		// vytvoritTabulku sets TYP_ZNAMKOVANI and STUPEN_VAHY, which vytvoritZnamkovani needs for
		// colors and letters, so this order must stay.
		vytvoritTabulku(GlobalniData.VYBRANE_ZNAMKOVANI);
		vytvoritZnamkovani(GlobalniData.VYBRANE_ZNAMKOVANI);
				
	}
	
	
	/**
	 * Returns the grade column width in pixels: the widest grade letter of the selected marking's
	 * grading type, which it reads into TYP_ZNAMKOVANI, at the current font, plus the width of two
	 * spaces. The width never drops below 2 before the spacing is added. Opens and closes the
	 * database itself.
	 */
	private int sirkaZnamky()
	{
		//database			
		int sirka = 2;
		
		// Creates the adapter held in mDbHelper. Other methods reopen this same instance, except
		// the weight button handler, which makes its own.
		mDbHelper = new A_AssessmentDbAdapter(getApplicationContext());
		mDbHelper.open();
			
		TextPaint mPaint = new TextPaint();
			
	    if (GlobalniData.TUCNE_PISMO)
	    {
	    	mPaint.setTypeface(Typeface.DEFAULT_BOLD);
	    }
			
	    // The text size is set as a raw pixel value taken from the current VELIKOST_PISMA, so
	    // calling this again after a font change gives a new width.
	    mPaint.setTextSize(GlobalniData.VELIKOST_PISMA);
	    
		// onCreate calls this before vytvoritTabulku loads the marking's grading type.
		Cursor cursor = mDbHelper.dejTypStupen(GlobalniData.VYBRANE_ZNAMKOVANI);
		if (cursor.moveToFirst())
		{
			TYP_ZNAMKOVANI = cursor.getInt(0);
		}
		cursor.close();
		
	  //pokud neexistuje jeste zadne typ znamkovani, proved inicializaci
		if (mDbHelper.dejPocetDruhuZnamkovani() == 0)
		{
			// When no grading types exist, zapsatZnamkovani writes them, and TYP_ZNAMKOVANI
			// becomes whatever dejPrvniIdZnamkovani returns for it.
			mDbHelper.zapsatZnamkovani();
			
			TYP_ZNAMKOVANI = mDbHelper.dejPrvniIdZnamkovani(TYP_ZNAMKOVANI);
		}
		
		//zjisti pocet znamek a vytvor znamky
		//load letters
		cursor = mDbHelper.dejDruhyZnamkovaniZnamkyID (TYP_ZNAMKOVANI);
		String[] znamkyLetter = new String[cursor.getCount()];
		int i = 0;
		
		while(cursor.moveToNext())
		{
			znamkyLetter[i] = cursor.getString(1);
			
			// measureText returns pixels at the paint size, and the result is also scaled by
			// SCALE_DENSITY. A 10 px letter at density 1.5 therefore counts as 15.
			int docasna = (int) (mPaint.measureText(znamkyLetter[i])*GlobalniData.SCALE_DENSITY);
			
			if (docasna > sirka)
			{
				sirka = docasna;
			}
			
			i += 1;
		}
		
		cursor.close();
		
		//pridani mezery
		sirka = sirka + (int) (mPaint.measureText("  ")*GlobalniData.SCALE_DENSITY);
		
		mDbHelper.close();
		
		return sirka;
	}
	
	/**
	 * Builds one ungraded row per student of marking id_class and loads the marking's grading type
	 * and weight level. If the marking has no row, it closes the database and finishes the
	 * activity.
	 */
	private void vytvoritTabulku(int id_class)
	{
		//otevri databazi
		mDbHelper.open();
				
		Cursor cursor = mDbHelper.dejDataZnamkovani(id_class);
	
		//kontrola, zda znamkovani existuje
		if (cursor.getCount() > 0)
		{
			//vytvoreni/nacteni promenych	
			
			//vytvor tabulku
			final TableLayout tableZaci = (TableLayout) findViewById(R.id.tableLayoutZaci);
			// Clears old rows so the table is never built twice.
			tableZaci.removeAllViews();
					
			//getting and setting data
			cursor.moveToFirst();
			
			// Columns 7 and 8 of the marking row hold the grading type and the weight level. They
			// replace the type read by sirkaZnamky.
			TYP_ZNAMKOVANI = cursor.getInt(7);
			STUPEN_VAHY = cursor.getInt(8);
			
			cursor.close();
			
			//nacti data z databaze zaky
			cursor = mDbHelper.dejZaky(id_class);
			
			POCET_ZAKU = cursor.getCount();
			
			// The first graded row is the last row, at index POCET_ZAKU-1, and a true flag colors
			// it black. As a result, graded rows at odd indexes are black and those at even
			// indexes are dark gray. With 4 students, row 3 is black and row 2 is gray.
			if (POCET_ZAKU % 2 == 0)
			{
				SUDY_LICHY = true;
			} else
			{
				SUDY_LICHY = false;
			}
			
			//load students
			final RadekPisemky[] radkyLeft = new RadekPisemky[POCET_ZAKU];
			BunkaZaciPisemky[] textyLeft = new BunkaZaciPisemky[POCET_ZAKU];
			BunkaZnamkyPisemky[] textyCenter = new BunkaZnamkyPisemky[POCET_ZAKU];
		
			int i = 0;
			
			while(cursor.moveToNext())
			{
				//load students properties
				final int id = cursor.getInt(0);
				String prijmeni = cursor.getString(1);
				String jmeno = cursor.getString(2);
						
				//create objects
				radkyLeft[i] = new RadekPisemky(context, i, id);
				
				//students names
				textyLeft[i] = new BunkaZaciPisemky(context, i);
				textyCenter[i] = new BunkaZnamkyPisemky(context, i);
				
				textyLeft[i].setClickable(true);
				textyLeft[i].setFocusable(true);
				textyCenter[i].setClickable(true);
				textyCenter[i].setFocusable(true);
				
				// Both cells look up the student through their parent row at click time, so a
				// click follows the id the row holds after any reordering.
				textyLeft[i].setOnClickListener(new View.OnClickListener()
				{   
					@Override
					public void onClick(View v)
					{		
						RadekPisemky itemWithTag = (RadekPisemky) v.getParent();
						int id_zaka = itemWithTag.getId_Zaka();
						
						posunoutZnamky(id_zaka);
					}
				});
				
				textyCenter[i].setOnClickListener(new View.OnClickListener()
				{   
					@Override
					public void onClick(View v)
					{		
						RadekPisemky itemWithTag = (RadekPisemky) v.getParent();
						int id_zaka = itemWithTag.getId_Zaka();
						
						posunoutZnamky(id_zaka);
					}
				});
				
				textyLeft[i].setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
				textyCenter[i].setGravity(Gravity.CENTER);
				
				// The name cell is the column width plus 34 dp. At density 1.5 and width 225, it
				// is 225 + 51 = 276 px.
				textyLeft[i].setWidth(GlobalniData.PRVNI_SLOUPEC_pisemky + (int) (34*GlobalniData.SCALE_DENSITY));
				textyLeft[i].setZak(" ", id, jmeno, prijmeni);
				
				textyCenter[i].setWidth(sirka2); //znamka
				// Grade cells stay empty until the student is graded in this session.
				textyCenter[i].setText("");
				
				
				//add names to table		
				radkyLeft[i].addView(textyLeft[i]);
				radkyLeft[i].addView(textyCenter[i]);
				tableZaci.addView(radkyLeft[i]);
			
				i += 1;
			}
		
			cursor.close();
			
			//zavri databazi
			mDbHelper.close();
		
		} else
		{
			cursor.close();
			
			//zavri databazi
			mDbHelper.close();
			
			finish();
		}
		
	}
	
	/**
	 * Applies the current column width and font size to the existing rows without rebuilding them,
	 * so the row order and grades set in this session stay.
	 */
	private void prekresliTabulku()
	{
		//prepocitat sirky a velikost pisma vsech radku
		final LinearLayout tableZaci = (LinearLayout) findViewById(R.id.tableLayoutZaci);
		
		int pocet_deti = tableZaci.getChildCount();
		TextView jmeno;
		TextView znamka;
		
		
		for (int i=0; i<pocet_deti; i++)
		{
			ViewGroup objekt = (ViewGroup) tableZaci.getChildAt(i);
			
			// Child 0 is the name cell and child 1 is the grade cell, matching the order
			// vytvoritTabulku adds them in.
			jmeno = (TextView) objekt.getChildAt(0);
			jmeno.setWidth(GlobalniData.PRVNI_SLOUPEC_pisemky + (int) (34*GlobalniData.SCALE_DENSITY));
			jmeno.setTextSize(GlobalniData.VELIKOST_PISMA);
			
			// sirkaZnamky measures at the new VELIKOST_PISMA, so the grade column follows the font
			// change.
			sirka2 = sirkaZnamky();
			
			znamka = (TextView) objekt.getChildAt(1);
			znamka.setTextSize(GlobalniData.VELIKOST_PISMA);
			znamka.setWidth(sirka2);
		}
		
	    
	}
	
	/**
	 * Gives the selected grade to student id_zaka. An ungraded student first moves to the top of
	 * the graded block; a graded student only has the mark changed.
	 */
	private void posunoutZnamky(int id_zaka)
	{
		boolean nova = false;
		final LinearLayout tableZaci = (LinearLayout) findViewById(R.id.tableLayoutZaci);
		
		int pocet_deti = tableZaci.getChildCount();
		
		for (int i=0; i<pocet_deti; i++)
		{	
			ViewGroup objekt = (ViewGroup) tableZaci.getChildAt(i);
			
			// Looks for the row that currently holds this id, because rows may have been
			// reordered.
			if (((RadekPisemky) objekt).getId_Zaka() != id_zaka)
			{
				continue;
			}
			
			// A row whose index is below childCount minus the graded count has no mark yet.
			if (i < pocet_deti - POCET_OZNAMKOVANYCH)
			{
				//zak jeste nema znamku, bude se zapisovat nova
				nova = true;
				
				//tento zak bude oznamkovan, presun ho na konec tabulky				
				TextView jmeno = (TextView) objekt.getChildAt(0);
				
				String textJmeno = jmeno.getText().toString();
				
				// Moves the names and ids of the later ungraded rows up by one. With 5 rows, 1
				// graded and row 1 tapped, rows 2 and 3 move to rows 1 and 2. The tapped student
				// goes to row 3, and the graded block becomes rows 3 and 4.
				for (int j=i+1; j<pocet_deti-POCET_OZNAMKOVANYCH; j++)
				{
					ViewGroup objekt1 = (ViewGroup) tableZaci.getChildAt(j-1);
					ViewGroup objekt2 = (ViewGroup) tableZaci.getChildAt(j);
					
					TextView jmeno1 = (TextView) objekt1.getChildAt(0);
					TextView jmeno2 = (TextView) objekt2.getChildAt(0);
					
					jmeno1.setText(jmeno2.getText());
					
					//zapis id
					((RadekPisemky) objekt1).setId_Zaka(((RadekPisemky) objekt2).getId_Zaka());
				}
				
				//poslednimu neoznamkovanemu radku nastav jmeno, id a barvy
				objekt = (ViewGroup) tableZaci.getChildAt(pocet_deti - POCET_OZNAMKOVANYCH - 1);
				
				//zapis id
				((RadekPisemky) objekt).setId_Zaka(id_zaka);
				
				// Only the name text and id move. The target row is the last ungraded one, so its
				// grade cell is still empty.
				TextView jmeno1 = (TextView) objekt.getChildAt(0);
				jmeno1.setText(textJmeno);
				
				//nastavit barvu pozadi i pisma
				GradientDrawable bgShape = (GradientDrawable) jmeno1.getBackground();
				
				if (SUDY_LICHY)
		         {
					bgShape.setColor(Color.BLACK);
					jmeno1.setTextColor(Color.LTGRAY);
		         }
		         else
		         {
		        	 bgShape.setColor(0xFF444444);
		        	 jmeno1.setTextColor(Color.WHITE);
		         }
				
				// Flips the color for the next graded row and grows the graded block by one, which
				// moves the ungraded limit up.
				SUDY_LICHY = !SUDY_LICHY;
				POCET_OZNAMKOVANYCH += 1;
			}
			
			//zde se bude zapisovat znamka.
			TextView znamka = (TextView) objekt.getChildAt(1);
			znamka.setTextColor(BARVA);
			
			//save mark to database
			mDbHelper.open();
			
			// Looks up the letter by grading type and the selected grade's position in the list.
			ZNAMKA = mDbHelper.dejLetterZnamky(TYP_ZNAMKOVANI, GlobalniData.VYBRANA_ZNAMKA_PISEMKY);
			
			znamka.setText(" " + ZNAMKA + " ");
						  
			//get current time
		    Calendar calendar = Calendar.getInstance();
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String datum = dateFormat.format(calendar.getTime());
					    
			if (nova)
			{
				// A new mark takes the order value from dejMaxIdZnamkyZaka. The row keeps this
				// value so that tapping the student again changes the same mark.
				int id_order = mDbHelper.dejMaxIdZnamkyZaka(GlobalniData.VYBRANE_ZNAMKOVANI, id_zaka);
				
				//zapis id order
				((RadekPisemky) objekt).setId_order(id_order);
				
				((RadekPisemky) objekt).setMa_Znamku(true);
				
				mDbHelper.zapisZnamku(GlobalniData.VYBRANE_ZNAMKOVANI, id_zaka, id_order, datum, GlobalniData.VYBRANA_ZNAMKA_PISEMKY, STUPEN_VAHY);
			} else
			{
				// A repeat tap replaces the earlier mark, found by the order stored on the row,
				// with the current grade, weight and time.
				int id_order = ((RadekPisemky) objekt).getId_order();
				
				mDbHelper.zmenZnamku(GlobalniData.VYBRANE_ZNAMKOVANI, id_zaka, id_order, datum, GlobalniData.VYBRANA_ZNAMKA_PISEMKY, STUPEN_VAHY);
			}
			
			mDbHelper.close();
			
			// Only one row holds a given id, so the search stops after handling it.
			break;
		}
	}
	
	/**
	 * Sets up the weight button and one selectable button per grade letter, and picks the current
	 * letter.
	 */
	private void vytvoritZnamkovani(int id_class)
	{
		mDbHelper.open();
		
		// First tries the exact weight level. If it is missing, it takes the type's first level
		// and adopts its number as STUPEN_VAHY. The two queries return color, letter and
		// description in different columns: 1 to 3 in the first, and 2 to 4 in the second.
		Cursor cursor = mDbHelper.dejBarvuVahy(TYP_ZNAMKOVANI, STUPEN_VAHY); 
		
		if(cursor.getCount() > 0)
		{
			cursor.moveToFirst();
			
			BARVA = cursor.getInt(1);
			LETTER = cursor.getString(2);
			DESCRIPTION = cursor.getString(3);
		} else
		{
			cursor.close();
			
			cursor = mDbHelper.dejBarvuVahy(TYP_ZNAMKOVANI);
			
			if(cursor.getCount() > 0)
			{
				cursor.moveToFirst();
					
				STUPEN_VAHY = cursor.getInt(0);
				BARVA = cursor.getInt(2);
				LETTER = cursor.getString(3);
				DESCRIPTION = cursor.getString(4);
			}
		}
		
		cursor.close();
		
		buttonVaha = (Button) findViewById(R.id.buttonVaha);
		
		textDescription = (TextView) findViewById(R.id.textViewDescription);
		
		buttonVaha.setText(LETTER);    
		buttonVaha.setTextColor(BARVA);
		textDescription.setText(DESCRIPTION);
		textDescription.setTextColor(BARVA);
		    
		buttonVaha.setOnClickListener(new View.OnClickListener()
		{   
			@Override
			public void onClick(View v)
			{
				int novy_stupen = STUPEN_VAHY;
				
				// Uses its own adapter; the field mDbHelper is not touched here.
				A_AssessmentDbAdapter mDbHelper = new A_AssessmentDbAdapter(context);
				mDbHelper.open();
				
				Cursor cursor = mDbHelper.dejBarvuVahy(TYP_ZNAMKOVANI); 
				
				//load another one
				while(cursor.moveToNext())
				{
					// Takes the first row, in cursor order, whose level is above the current one,
					// and wraps to the first row when none is. With levels 1, 2 and 3 and current
					// level 3, the new level is 1.
					if (cursor.getInt(0)>STUPEN_VAHY)
					{
						novy_stupen = cursor.getInt(0);
					
						BARVA = cursor.getInt(2);
						LETTER = cursor.getString(3);
						DESCRIPTION = cursor.getString(4);
						break;
					}
				}
				
				if (novy_stupen == STUPEN_VAHY)
				{
					cursor.moveToFirst();
						
					novy_stupen = cursor.getInt(0);
					BARVA = cursor.getInt(2);
					LETTER = cursor.getString(3);
					DESCRIPTION = cursor.getString(4);				
				}
				
				cursor.close();
				
				// Saves the new level to the marking before the field and the views change.
				mDbHelper.zapsatStupenVahy(GlobalniData.VYBRANE_ZNAMKOVANI, novy_stupen);
				
				mDbHelper.close();
				
				STUPEN_VAHY = novy_stupen;
				
				buttonVaha.setText(LETTER);    
				buttonVaha.setTextColor(BARVA);
				textDescription.setText(DESCRIPTION);
				textDescription.setTextColor(BARVA);
				
				// Recolors the grade buttons with the new level's color.
				zmenitBarvy();
				
			}
		});
		
		
		
		
		
		
		LinearLayout tableZnamky = (LinearLayout) findViewById(R.id.tracks);
		//ziskej pocet znamek a vytvor tlacitka
		cursor = mDbHelper.dejDruhyZnamkovaniZnamkyID(TYP_ZNAMKOVANI);
		
		int pocet = cursor.getCount();
		LinearLayout[] lajouty = new LinearLayout[pocet];
		TextView[] znamky = new TextView[pocet];
		ImageView[] kolecka = new ImageView[pocet];
		boolean znamka_nalezena = false;
		String znamka_0 = "";
		
		//load letters
		int i = 0;
		
		while(cursor.moveToNext())
		{
			//vytvori rckova tlacitka
			lajouty[i] = new LinearLayout(context);
			lajouty[i].setOrientation(LinearLayout.HORIZONTAL);
			
			// The stored selection is a position in this list. It matches the view id set below
			// and is not a database id.
			if (i == GlobalniData.VYBRANA_ZNAMKA_PISEMKY)
			{
				lajouty[i].setBackgroundDrawable(getResources().getDrawable( R.drawable.action_item_selected ));
				znamka_nalezena = true;
			} else
			{
				lajouty[i].setBackgroundDrawable(getResources().getDrawable( R.drawable.action_item_btn ));
			}
			
			lajouty[i].setClickable(true);
			lajouty[i].setFocusable(true);
			lajouty[i].setId(i);
			
			lajouty[i].setOnClickListener(new View.OnClickListener()
			{   
				@Override
				public void onClick(View v)
				{
					//odeber oznameni stavajici
					odznacit(GlobalniData.VYBRANA_ZNAMKA_PISEMKY);
					
					v.setBackgroundDrawable(getResources().getDrawable( R.drawable.action_item_selected));
					
					GlobalniData.VYBRANA_ZNAMKA_PISEMKY = v.getId();			
					
					mDbHelper.open();
					
					ZNAMKA = mDbHelper.dejLetterZnamky(TYP_ZNAMKOVANI, GlobalniData.VYBRANA_ZNAMKA_PISEMKY);
					
					mDbHelper.close();
					
					// NASTAVENI		
					SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
					SharedPreferences.Editor editor = settings.edit();
											
					editor.putInt("VYBRANA_ZNAMKA_PISEMKY", GlobalniData.VYBRANA_ZNAMKA_PISEMKY);
					editor.commit();
				}
			});
			
			//kolecko
			kolecka[i] = new ImageView(context);
			kolecka[i].setImageDrawable(getResources().getDrawable(R.drawable.bullet_yellow));
			
			//text znamky
			znamky[i] = new TextView(context);
					    
			// Keeps the first letter in case the stored selection is out of range.
			if (i==0)
			{
				znamka_0 = cursor.getString(1);
			}
			
			if (i == GlobalniData.VYBRANA_ZNAMKA_PISEMKY)
			{
				ZNAMKA = cursor.getString(1);
			}
			
			znamky[i].setText(cursor.getString(1));
			
			//normalní velikost textu
			znamky[i].setTextSize(18);
			znamky[i].setTypeface(Typeface.DEFAULT_BOLD);
			znamky[i].setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			znamky[i].setPadding(5, 3, 0, 0);
			
			znamky[i].setLines(1);
			znamky[i].setMaxLines(1);
			znamky[i].setSingleLine(true);
			znamky[i].setSingleLine();
			
			lajouty[i].addView(kolecka[i]);
			lajouty[i].addView(znamky[i]);
			
			//add names to table
			tableZnamky.addView(lajouty[i]);
			
			i += 1;
		}
		
		mDbHelper.close();
		

		// If the stored position is past the list, for example 5 with three letters, the selection
		// falls back to position 0 and its letter.
		if (znamka_nalezena == false)
		{
			GlobalniData.VYBRANA_ZNAMKA_PISEMKY = 0;
			this.oznacit(0);
			
			ZNAMKA = znamka_0;
		}
		
		
		//zafarbovani tlacitek rychleho znamkovani
		zmenitBarvy();
	}
	
	private void zmenitBarvy()
	{
		LinearLayout tableZnamky = (LinearLayout) findViewById(R.id.tracks);
		
		int pocet_deti = tableZnamky.getChildCount();
		
		// The loops here and in odznacit and oznacit start at child 3, so the first three children
		// of the tracks container are never treated as grade buttons. Each later child needs a
		// TextView at index 1.
		for (int i=3; i<pocet_deti; i++)
		{
			
			ViewGroup objekt = (ViewGroup) tableZnamky.getChildAt(i);
			
			TextView znamka = (TextView) objekt.getChildAt(1);
			znamka.setTextColor(BARVA);
		}
	}
	
	/**
	 * Gives the normal background back to the grade button whose view id equals id, that is, its
	 * position. It stops at the first match.
	 */
	private void odznacit(int id)
	{
		LinearLayout tableZnamky = (LinearLayout) findViewById(R.id.tracks);
		
		int pocet_deti = tableZnamky.getChildCount();
		
		for (int i=3; i<pocet_deti; i++)
		{
			
			ViewGroup objekt = (ViewGroup) tableZnamky.getChildAt(i);
			
			if (objekt.getId() == id)
			{
				objekt.setBackgroundDrawable(getResources().getDrawable( R.drawable.action_item_btn ));
				break;
			}
		}
	}
	
	/**
	 * Highlights the grade button at position id. It is used when a stored selection falls back to
	 * 0.
	 */
	private void oznacit(int id)
	{
		LinearLayout tableZnamky = (LinearLayout) findViewById(R.id.tracks);
		
		int pocet_deti = tableZnamky.getChildCount();
		
		for (int i=3; i<pocet_deti; i++)
		{
			
			ViewGroup objekt = (ViewGroup) tableZnamky.getChildAt(i);
			
			if (objekt.getId() == id)
			{
				objekt.setBackgroundDrawable(getResources().getDrawable(R.drawable.action_item_selected));
				break;
			}
		}
	}
	
	
	/**
	 * Runs each time the menu is about to show, so it removes the old item and adds it again with
	 * the current ZNAMKA in the title. The label reads "remaining" once anyone has been graded,
	 * and "all" otherwise.
	 */
	@Override
    public boolean onPrepareOptionsMenu (Menu menu)
    {
        menu.removeGroup(Menu.NONE);
        
        // Populate the menu
        if (POCET_OZNAMKOVANYCH > 0)
        {
        	menu.add(Menu.NONE, MENU_ITEM, Menu.NONE, new StringBuffer(getResources().getString(R.string.remaining_students).toString()).append(" ").append(ZNAMKA).toString()).setIcon(R.drawable.i34_znamky);
        } else
        {
        	menu.add(Menu.NONE, MENU_ITEM, Menu.NONE, new StringBuffer(getResources().getString(R.string.all_students)).append(" ").append(ZNAMKA).toString()).setIcon(R.drawable.i34_znamky);
        }
        
        
       return super.onPrepareOptionsMenu(menu);
    }

	/**
	 * Returns true so that the menu can open; its only item is added in onPrepareOptionsMenu.
	 */
	@Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        super.onCreateOptionsMenu(menu);
    
        return true;
    }
	
	/**
	 * The menu item gives the selected grade to every ungraded student. Unlike posunoutZnamky, it
	 * does not reorder rows.
	 */
	@Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        super.onOptionsItemSelected(item);
        
        boolean bRetVal = true;
		
        switch(item.getItemId())
        {
            case MENU_ITEM:
           	{
           		final LinearLayout tableZaci = (LinearLayout) findViewById(R.id.tableLayoutZaci);
           		
           		int pocet_deti = tableZaci.getChildCount();
           		
           		//get current time
			    Calendar calendar = Calendar.getInstance();
			    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				// All marks written by one menu tap share this timestamp.
				String datum = dateFormat.format(calendar.getTime());
           		
				//load students
           		mDbHelper.open();
           		for (int i=0; i<pocet_deti; i++)
           		{
           			ViewGroup objekt = (ViewGroup) tableZaci.getChildAt(i);
           			
           			// Rows already graded in this session are skipped, so repeating the action
           			// adds no marks.
           			if (((RadekPisemky) objekt).getMa_Znamku() == false)
           			{
           				int id_zaka = ((RadekPisemky) objekt).getId_Zaka();
           				int id_order = mDbHelper.dejMaxIdZnamkyZaka(GlobalniData.VYBRANE_ZNAMKOVANI, id_zaka);
           				
           				((RadekPisemky) objekt).setId_order(id_order);
           				
           				((RadekPisemky) objekt).setMa_Znamku(true);
           				
           				//zobraz znamku a zapis do databaze
           				mDbHelper.zapisZnamku(GlobalniData.VYBRANE_ZNAMKOVANI, id_zaka, id_order, datum, GlobalniData.VYBRANA_ZNAMKA_PISEMKY, STUPEN_VAHY);
           				
           				//zaci
           				TextView jmeno = (TextView) objekt.getChildAt(0);
           				
           				//nastavit barvu pozadi i pisma
           				GradientDrawable bgShape = (GradientDrawable) jmeno.getBackground();
           				
           				// Colors each newly graded row from the flag and flips it per row, as
           				// posunoutZnamky does.
           				if (SUDY_LICHY)
           		         {
           					bgShape.setColor(Color.BLACK);
           					jmeno.setTextColor(Color.LTGRAY);
           		         }
           		         else
           		         {
           		        	 bgShape.setColor(0xFF444444);
           		        	 jmeno.setTextColor(Color.WHITE);
           		         }
           				
           				//znamka
           				TextView znamka = (TextView) objekt.getChildAt(1);
           				znamka.setTextColor(BARVA);
           				znamka.setText(" " + ZNAMKA + " ");
           				
           				SUDY_LICHY = !SUDY_LICHY;
           				POCET_OZNAMKOVANYCH += 1;
           			}
           			
           		}
           		
           		mDbHelper.close();
           		           		
           		bRetVal = true;
           		break;
           	}
           
            
            default:
            {
                // Other items are not handled here, so false lets Android process them.
                bRetVal = false;
                break;
            }
        }
        
        return bRetVal;
    }
	
}
