/*
 * Shows a centred, title-less popup list of eight menu rows (undo, five assessment actions, import
 * and export), each with an icon, and sizes the popup to fit the widest label. Picking undo
 * cancels. Rows 1–5 return their position under Assessment.SUB_MENU_POZICE and finish. Import and
 * export open A_SubMenuImport or A_SubMenuExport for a result, which onActivityResult then
 * handles. onCreate fills the static DATA, DATA_POZICE and POCET_DAT, which the click handler and
 * the static EfficientAdapter both read, so they must be set before the adapter is built.
 */
package cz.jalrivik.vascak.assessment.a_menu;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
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

import cz.jalrivik.vascak.assessment.Assessment;
import cz.jalrivik.vascak.assessment.GlobalniData;
import cz.jalrivik.vascak.assessment.R;
import cz.jalrivik.vascak.assessment.utility.Utility;

// Kontextove menu hlavni obrazovky
public class A_SubMenu extends ListActivity {

	/**
	 * Request codes passed to startActivityForResult, which onActivityResult switches on to tell
	 * which sub-activity replied.
	 */
	private static final int GET_SubMenuImport = 1;
	private static final int GET_SubMenuExport = 2;

	public static String SUB_MENU_POZICE = "pozice";
	/**
	 * Both path keys are read from the intent returned by the export sub-activity; KEY_CESTA2 is
	 * checked only for choice 3, where an empty string means there is no second file.
	 */
	public static String KEY_CESTA1 = "cesta1"; // 1. cesta k vysledku
	public static String KEY_CESTA2 = "cesta2"; // 2. cesta k vysledku

	/**
	 * Static so the static nested adapter can read the row count, labels and positions; all are
	 * assigned in onCreate.
	 */
	private static int POCET_DAT;	
	private static String[] DATA;
	private static int[] DATA_POZICE;
	/**
	 * Derived from POCET_DAT as its last two rows: with 8 rows, import is row 6 and export is row
	 * 7.
	 */
	private static int POZICE_IMPORT;
	private static int POZICE_EXPORT;
	/**
	 * Position reported to the caller for any accepted import choice; it equals DATA_POZICE of the
	 * import row.
	 */
	private final static int IMPORT = 6;
	
	
	/** Akce pri kliku na polozku ListView */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		
		// One intent serves as the result for cancel and rows 1–5, or as the explicit launch
		// intent for import and export.
		Intent intent = new Intent();

		
		// Only rows 0 and 1–5 finish here; import and export leave this menu open until their
		// sub-activity returns.
		if (position == 0){
			// Navrat bez export dat
			setResult(RESULT_CANCELED, intent);
			finish();
			
		} else if (position == POZICE_IMPORT){
			// Volba Import hodnot
			intent.setClassName("cz.jalrivik.vascak.assessment", "cz.jalrivik.vascak.assessment.a_menu.A_SubMenuImport");
			// The reply comes back to onActivityResult under GET_SubMenuImport.
			startActivityForResult(intent, GET_SubMenuImport);
			
		} else if (position == POZICE_EXPORT){
			// Volba Export hodnot
			intent.setClassName("cz.jalrivik.vascak.assessment", "cz.jalrivik.vascak.assessment.a_menu.A_SubMenuExport");
			// The reply comes back to onActivityResult under GET_SubMenuExport.
			startActivityForResult(intent, GET_SubMenuExport);
			
		} else {
			// Ulozeni pozice menu do intentu
			intent.putExtra(Assessment.SUB_MENU_POZICE, DATA_POZICE[position]);
			// DATA_POZICE equals the row index for every row, so row 3, for example, returns 3.
			setResult(RESULT_OK, intent);
			finish();
		}

	}
	
	
	/** Vytvoreni menu */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView below, because Android rejects window features requested
		// after the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);  // Vypnuti zobrazeni hlavni lisy (titulku programu)
		

		// Globalni data - nastaveni pro danou obrazovku
		DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Screen width in pixels is stored globally and used below to cap the popup width.
        GlobalniData.SIRKA_OBRAZOVKY = dm.widthPixels;
        GlobalniData.VYSKA_OBRAZOVKY = dm.heightPixels;
		
		setContentView(R.layout.s_sub_menu_layout);
		getWindow().setGravity(Gravity.CENTER);

		
		// The row order set here must match the icon order in EfficientAdapter, because both are
		// indexed by the same list position.
		POCET_DAT = 8;
		POZICE_IMPORT = POCET_DAT - 2;
		POZICE_EXPORT = POCET_DAT - 1;
		int j = 0;
		
		DATA = new String[POCET_DAT];
		DATA_POZICE = new int[POCET_DAT];
		
		DATA[j] = getResources().getString(R.string.undo);
		DATA_POZICE[j++] = 0;
		DATA[j] = getResources().getString(R.string.menu_item_Assessment_for_All);
		DATA_POZICE[j++] = 1;
		DATA[j] = getResources().getString(R.string.menu_item_Empty_Assessment);
		DATA_POZICE[j++] = 2;
		DATA[j] = getResources().getString(R.string.menu_item_Empty_All_Assessment);
		DATA_POZICE[j++] = 3;
		DATA[j] = getResources().getString(R.string.menu_item_Remove_Assessment);
		DATA_POZICE[j++] = 4;
		DATA[j] = getResources().getString(R.string.menu_item_Remove_All_Assessment);
		DATA_POZICE[j++] = 5;
		DATA[j] = getResources().getString(R.string.menu_item_Import_Assessment);
		DATA_POZICE[j++] = 6;
		DATA[j] = getResources().getString(R.string.menu_item_Export_Assessment);
		// The last entry does not advance j, so j stays at 7 when the array is full.
		DATA_POZICE[j] = 7;

		
		
		// Zjisteni pozadovane sirky LinearLayout, pomoci nejdelsiho textu ListView
		
		// PAINT ZJISTI VELIKOST POTREBNEHO PROSTORU PRO TEXT
		TextView provelikost = new TextView(this);
		// The same bold-italic face and size 20 as getView applies, so the measured widths match
		// the rendered rows.
		provelikost.setTypeface(Typeface.create(Typeface.DEFAULT_BOLD, Typeface.ITALIC));
		provelikost.setTextSize(20);
		Paint mPaintText = provelikost.getPaint();
		
		int sirkaDocasna = 0 , sirkaProVelikost = 0;
		
		for ( int i=0 ; i<POCET_DAT ; i++ ) {			
			// Measures the label with the same padding spaces getView adds, keeping the largest
			// width found so far.
			sirkaDocasna = (int)mPaintText.measureText(" " +DATA[i]+ " ");				
			if (sirkaDocasna > sirkaProVelikost){
				sirkaProVelikost = sirkaDocasna;
			}
		}

		// Pricteni sirky ikony a okraju
		sirkaProVelikost = 32 + 10 + 4 + 4 + sirkaProVelikost;
		
		
		// Caps the width 26 px short of the screen width: on a 480 px screen, a 500 px label gives
		// 32+10+4+4+500 = 550, which is cut to 454.
		if (sirkaProVelikost > GlobalniData.SIRKA_OBRAZOVKY - 26){
			sirkaProVelikost = GlobalniData.SIRKA_OBRAZOVKY - 26;
		}

		LinearLayout Lajout = (LinearLayout)this.findViewById(R.id.LinearLayoutDen);
		LinearLayout.LayoutParams okraj = new LinearLayout.LayoutParams(sirkaProVelikost, LinearLayout.LayoutParams.WRAP_CONTENT);

		// Only the width is fixed; the height still wraps to the rows.
		Lajout.setLayoutParams(okraj);	
		
		// Built last, because the adapter's constructor sizes its icon array from POCET_DAT.
		setListAdapter(new EfficientAdapter(this));
			
	}
		

	/** Vysledek aktivity na konci */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		
		// Only non-cancelled results are handled. Both branches then read
		// extras from the returned intent.
		if (resultCode != RESULT_CANCELED){
			
			// After a handled import choice the menu finishes; after export it stays open, so the
			// user returns to it once any apps or choosers close.
			switch (requestCode) {
			//==========================================================================================================
			case GET_SubMenuImport:
				// Predani volby Import zpet volajici aktivite
				switch (intent.getIntExtra(Assessment.SUB_MENU_POZICE, 0)){
				case 1:
					intent.putExtra(Assessment.SUB_MENU_POZICE, IMPORT);
					setResult(RESULT_OK, intent);
					finish();
					break;
				case 2:
					intent.putExtra(Assessment.SUB_MENU_POZICE, IMPORT);
					setResult(RESULT_OK, intent);
					finish();
					break;
				case 3:
					intent.putExtra(Assessment.SUB_MENU_POZICE, IMPORT);
					setResult(RESULT_OK, intent);
					finish();
					break;
				case 4:
					intent.putExtra(Assessment.SUB_MENU_POZICE, IMPORT);
					setResult(RESULT_OK, intent);
					finish();
					break;
				case 5:
					intent.putExtra(Assessment.SUB_MENU_POZICE, IMPORT);
					setResult(RESULT_OK, intent);
					finish();
					break;
				}
				break;

			//==========================================================================================================
			case GET_SubMenuExport:
				
				boolean spustitProgramy = false; // Zda programy maji byt spusteny
				boolean sdiletSoubory = false; // Zda soubory maji byt sdileny
				
				// Nacteni parametru z nastaveni
				SharedPreferences prefType = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

				// Defaults differ: opening in associated apps is off unless the preference is set,
				// while sharing is on unless it is turned off.
				if (prefType.getBoolean("export_result", false)){
					spustitProgramy  = true;
				}
				if (prefType.getBoolean("share_result", true)){
					sdiletSoubory  = true;
				}
								
				//==========================================
				// Asociovane aplikace
				if (spustitProgramy){
					// Export choice to file type: 1 and 2 are xls, 3 and 4 are txt (3 may also
					// carry a second file), 5 is html and 6 is db.
					switch (intent.getIntExtra(Assessment.SUB_MENU_POZICE, 0)){
					case 1:
						Utility.spustitAsociovanouAplikaci("xls", intent.getStringExtra(KEY_CESTA1), getApplicationContext());
						break;
					case 2:
						Utility.spustitAsociovanouAplikaci("xls", intent.getStringExtra(KEY_CESTA1), getApplicationContext());
						break;
					case 3:
						Utility.spustitAsociovanouAplikaci("txt", intent.getStringExtra(KEY_CESTA1), getApplicationContext());
						if (intent.getStringExtra(KEY_CESTA2).compareTo("") != 0){
							Utility.spustitAsociovanouAplikaci("txt", intent.getStringExtra(KEY_CESTA2), getApplicationContext());
						}
						break;
					case 4:
						Utility.spustitAsociovanouAplikaci("txt", intent.getStringExtra(KEY_CESTA1), getApplicationContext());
						break;
					case 5:
						Utility.spustitAsociovanouAplikaci("html", intent.getStringExtra(KEY_CESTA1), getApplicationContext());
						break;
					case 6:
						Utility.spustitAsociovanouAplikaci("db", intent.getStringExtra(KEY_CESTA1), getApplicationContext());
						break;
					}	
				}
				
				
				//==========================================
				// Sdileni souboru
				String soubor;
				if (sdiletSoubory){
					
					switch (intent.getIntExtra(Assessment.SUB_MENU_POZICE, 0)){
					case 1:
						soubor = intent.getStringExtra(KEY_CESTA1);
						Intent exportSoubory1 = new Intent(android.content.Intent.ACTION_SEND);        
						exportSoubory1.putExtra(Intent.EXTRA_SUBJECT, soubor);
						exportSoubory1.setType("application/vnd.ms-excel");
						exportSoubory1.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + soubor));
						startActivity(Intent.createChooser(exportSoubory1, (getResources()).getString(R.string.send) +" XLS"));						
						break;
					case 2:
						soubor = intent.getStringExtra(KEY_CESTA1);
						Intent exportSoubory2 = new Intent(android.content.Intent.ACTION_SEND);        
						exportSoubory2.putExtra(Intent.EXTRA_SUBJECT, soubor);
						exportSoubory2.setType("application/vnd.ms-excel");
						exportSoubory2.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + soubor));
						startActivity(Intent.createChooser(exportSoubory2, (getResources()).getString(R.string.send) +" XLS"));
						break;
					case 3:
						// Muze byt i druhy soubor
						soubor = intent.getStringExtra(KEY_CESTA1);
				        Intent exportSoubory3 = new Intent(android.content.Intent.ACTION_SEND);
				        exportSoubory3.putExtra(Intent.EXTRA_SUBJECT, soubor);
				        exportSoubory3.setType("text/*");
				        exportSoubory3.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + soubor));
				        startActivity(Intent.createChooser(exportSoubory3, (getResources()).getString(R.string.send) +" CSV"));
				        // The second CSV gets its own chooser, so the user may be asked twice.
				        if (intent.getStringExtra(KEY_CESTA2).compareTo("") != 0){
							soubor = intent.getStringExtra(KEY_CESTA2);
					        Intent exportSoubory4 = new Intent(android.content.Intent.ACTION_SEND);
					        exportSoubory4.putExtra(Intent.EXTRA_SUBJECT, soubor);
					        exportSoubory4.setType("text/*");
					        exportSoubory4.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + soubor));
					        startActivity(Intent.createChooser(exportSoubory4, (getResources()).getString(R.string.send) +" CSV"));
						}
				        break;
					case 4:
						soubor = intent.getStringExtra(KEY_CESTA1);
				        Intent exportSoubory5 = new Intent(android.content.Intent.ACTION_SEND);        
				        exportSoubory5.putExtra(Intent.EXTRA_SUBJECT, soubor);
				        exportSoubory5.setType("text/*");
				        exportSoubory5.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + soubor));
				        startActivity(Intent.createChooser(exportSoubory5, (getResources()).getString(R.string.send) +" SQL"));
				        break;
					case 5:
						// Bez sdileni
						break;			
					case 6:
						// Zaloha databaze
						soubor = intent.getStringExtra(KEY_CESTA1);
				        Intent exportSoubory6 = new Intent(android.content.Intent.ACTION_SEND);
				        exportSoubory6.putExtra(Intent.EXTRA_SUBJECT, soubor);
				        // The database backup is sent with the application/x-sql type and the DB
				        // label.
				        exportSoubory6.setType("application/x-sql");
				        exportSoubory6.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + soubor));
				        startActivity(Intent.createChooser(exportSoubory6, (getResources()).getString(R.string.send) +" DB"));
				        break;					
					}
				}
				break;						
			//===========================================================================================================
			}
		}
	}

	
	
	/** Vlastní adapter na SubMenu */
	private static class EfficientAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		/**
		 * Sized from POCET_DAT when the adapter is built, so the static fields must already be
		 * filled by onCreate.
		 */
		private Bitmap[] Ikony = new Bitmap[POCET_DAT];

		/**
		 * Decodes all eight icons once per adapter, in the same row order as DATA, using
		 * GlobalniData.DENSITY as the source density.
		 */
		public EfficientAdapter(Context context) {
			// Volby dekodovani bitmapy
			BitmapFactory.Options options = new BitmapFactory.Options();

			// Pocet obrazovych bodu na jeden palec
			options.inDensity = GlobalniData.DENSITY;
			
			// Cache the LayoutInflate to avoid asking for a new one each time.
			mInflater = LayoutInflater.from(context);
			
			int j = 0;
			Ikony[j++] = BitmapFactory.decodeResource(context.getResources(), R.drawable.i32_undo, options);
			Ikony[j++] = BitmapFactory.decodeResource(context.getResources(), R.drawable.i32_menu_users, options);
			Ikony[j++] = BitmapFactory.decodeResource(context.getResources(), R.drawable.i32_menu_eraser, options);
			Ikony[j++] = BitmapFactory.decodeResource(context.getResources(), R.drawable.i32_menu_all_eraser, options);
			Ikony[j++] = BitmapFactory.decodeResource(context.getResources(), R.drawable.i32_menu_remove, options);
			Ikony[j++] = BitmapFactory.decodeResource(context.getResources(), R.drawable.i32_menu_all_remove, options);
			Ikony[j++] = BitmapFactory.decodeResource(context.getResources(), R.drawable.i32_menu_import, options);
			Ikony[j  ] = BitmapFactory.decodeResource(context.getResources(), R.drawable.i32_menu_export, options);
		}

		/**
		 * Reports POCET_DAT rows, so DATA and Ikony must hold at least that many entries.
		 */
		public int getCount() {
			return POCET_DAT;
		}

		public Object getItem(int position) {
			// Both the item and its id are the row index; the click handler works only with
			// positions.
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// A ViewHolder keeps references to children views to avoid
			// unnecessary calls to findViewById() on each row.
			ViewHolder holder;

			// When convertView is not null, we can reuse it directly, there is
			// no need to re-inflate it. We only inflate a new View when the
			// view
			// supplied by ListView is null.
			if (convertView == null) {
				// Inflated with no parent, so the row layout's own root layout parameters are not
				// applied against the list.
				convertView = mInflater.inflate(R.layout.s_sub_menu, null);

				// Creates a ViewHolder and store references to the two
				// children.
				holder = new ViewHolder();
				holder.text = (TextView) convertView.findViewById(R.id.text);
				holder.icon = (ImageView) convertView.findViewById(R.id.icon);

				// Bind the data efficiently with the holder.
				convertView.setTag(holder);

			} else {
				// Get the ViewHolder back to get fast access to the TextView
				// and the ImageView.
				holder = (ViewHolder) convertView.getTag();
			}

			// Style and padding spaces are reapplied on every bind to match the TextView measured
			// in onCreate, which keeps the computed popup width valid for recycled rows.
			holder.text.setTextSize(20);
			holder.text.setTypeface(Typeface.create(Typeface.DEFAULT_BOLD, Typeface.ITALIC));
			holder.text.setText(" " + DATA[position] + " ");
			holder.icon.setImageBitmap(Ikony[position]);

			return convertView;
		}

		/**
		 * Holds the row's two child views, stored in the row's tag so recycled rows skip
		 * findViewById.
		 */
		static class ViewHolder {
			TextView text;
			ImageView icon;
		}

	}
}
