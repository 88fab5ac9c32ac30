/*
 * Lets the user pick an image from six built-in drawables plus the jpg, jpeg, gif or png files in
 * the app's internal files directory, and returns the pick to the calling activity.
 * vytvoritSoubory rebuilds the shared list arf and its count POCET_DAT, then installs a fresh
 * EfficientAdapter that draws rows from them. Deleting, child-activity results and leaving delete
 * mode all end by calling it again. Each row's view id holds its list position; the click
 * listeners shift that id by POCET_DAT to mark the tapped row for a runnable posted 20 ms later.
 * In delete mode (MAZANI) taps toggle check flags on file entries and the delete button removes
 * checked files; otherwise a tap finishes with the chosen image.
 */
package cz.jalrivik.vascak.assessment.a_soubory;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cz.jalrivik.vascak.assessment.GlobalniData;
import cz.jalrivik.vascak.assessment.R;
import cz.jalrivik.vascak.assessment.preference.ArrayFilesInternal;
import cz.jalrivik.vascak.assessment.utility.Utility;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public class A_Manager_Internal extends ListActivity {
	/**
	 * Request codes passed to startActivityForResult; onActivityResult switches on them to pick
	 * which extra key holds the returned name.
	 */
	private static final int GET_ANDROID = 2;
	private static final int GET_WEB = 1;
	/**
	 * Number of built-in images; it must match the length of mDrawable and of the adapter's
	 * mIcony, and it must not exceed the length of R.array.images.
	 */
	private final int POCET_drawable = 6;
	/**
	 * Delete mode flag, flipped by the check button; it decides whether a row tap toggles a check
	 * mark or returns a result.
	 */
	private Boolean MAZANI = false;

	private ArrayList<ArrayFilesInternal> arf;
	private ImageButton buttonWEB;
	private ImageButton buttonANDROID;
	private ImageButton buttonDELETE;
	private ImageButton buttonCHECK;
	private Context context;
	private EfficientAdapter ea;
	private ListView lv;
	
	// identifikátory / klíče, které se vrací
	public static String KEY_WEB = "obrazek1";
	/**
	 * onActivityResult reads KEY_WEB after GET_WEB and KEY_ANDROID after GET_ANDROID, then scrolls
	 * to the row with that name.
	 */
	public static String KEY_ANDROID = "obrazek2";
	// Klíč, který přijímá úvodní aktivita
	public static String KEY_IMAGE = "obrazek";

	/**
	 * Internal files directory with a trailing slash. substring(CESTA.length()) on a listed file's
	 * path leaves only the file name, and prepending CESTA to a name rebuilds the full path.
	 */
	private String CESTA;
	/**
	 * Row count reported by the adapter. vytvoritSoubory leaves it equal to arf.size(), and the
	 * listeners use it both as a bound and as the offset that marks a row's id.
	 */
	private int POCET_DAT;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		CESTA = this.getFilesDir().getPath() + "/";
		// ------------------------------------------------
		// Zjistí šířku / výšku obrazovky v pixelech
		// -----------------------------------
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Stored globally; the width is used at the end of onCreate to size LinearLayoutSirka.
		GlobalniData.SIRKA_OBRAZOVKY = dm.widthPixels;
		GlobalniData.VYSKA_OBRAZOVKY = dm.heightPixels;
		// ------------------------------------------------
		setContentView(R.layout.r_manager_internal);
		context = this;

		buttonWEB = (ImageButton) findViewById(R.id.ImageButtonWEB);
		buttonANDROID = (ImageButton) findViewById(R.id.ImageButtonANDROID);
		buttonCHECK = (ImageButton) findViewById(R.id.ImageButtonCHECK);
		buttonDELETE = (ImageButton) findViewById(R.id.ImageButtonDELETE);
		
		// povolování či zakazování ovládacích tlačítek
		
		buttonDELETE.setEnabled(false);
		buttonDELETE.setFocusable(false);
		buttonDELETE.setImageDrawable(getResources().getDrawable(
				R.drawable.i32_error_disable));
		// Connectivity is checked only once here, so the web button keeps this state until the
		// activity is recreated.
		if (Utility.netConnect(this)) {
			buttonWEB.setEnabled(true);
		} else
			buttonWEB.setEnabled(false);
		
		buttonWEB.setOnClickListener(new OnClickListener() {
	 		@Override
	 		public void onClick(View v) {
	 			Intent myIntent = new Intent();
				myIntent.setClassName("cz.jalrivik.vascak.assessment", "cz.jalrivik.vascak.assessment.a_soubory.A_WEB_Image");
	 			startActivityForResult(myIntent, GET_WEB);		
	 		}
	 	});
		
		buttonANDROID.setOnClickListener(new OnClickListener() {
	 		@Override
	 		public void onClick(View v) {
	 			Intent myIntent = new Intent();
				myIntent.setClassName("cz.jalrivik.vascak.assessment", "cz.jalrivik.vascak.assessment.a_soubory.A_Manager_Image");
	 			startActivityForResult(myIntent, GET_ANDROID);	
	 		}
	 	});

		buttonCHECK.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Turning delete mode on swaps in the active icon. Turning it off rebuilds the
				// list, which creates every entry with check false and so drops all marks.
				MAZANI = !MAZANI;
				if (MAZANI) {
					buttonDELETE.setImageDrawable(getResources().getDrawable(
							R.drawable.i32_error));
				} else {
					buttonDELETE.setImageDrawable(getResources().getDrawable(
							R.drawable.i32_error_disable));
					vytvoritSoubory();
				}
				buttonDELETE.setEnabled(MAZANI);
				buttonDELETE.setFocusable(MAZANI);
			}
		});
		buttonDELETE.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (MAZANI) {
					// f counts checked rows. With a.png and b.jpg checked, seznam becomes
					// "\na.png, b.jpg, " and the substring below trims the final ", ".
					int f = 0;
					String seznam = "\n";
					for (int i = 0; i < POCET_DAT; i++) {
						if (arf.get(i).getCheck()) {
							seznam = seznam+arf.get(i).getNazev()+", ";
							f++;						
						}
					}
					if (f > 0) {
						seznam = seznam.substring(0, seznam.length()-2);
						AlertDialog.Builder builder = new AlertDialog.Builder(
								context);
						builder.setMessage(getResources().getString(
								R.string.are_you_sure_you_want_to_delete_these_files)
								+seznam);
						builder.setIcon(getResources().getDrawable(
								R.drawable.i32_error));
						builder.setTitle(getResources().getString(
								R.string.delete_these_files));
						builder.setCancelable(true);
						builder.setPositiveButton(getResources().getString(R.string.yes),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										// Only Yes deletes; No just closes the dialog, and the
										// checked rows stay checked.
										smazatSoubory();								
									}
								});
						builder.setNegativeButton(getResources().getString(R.string.no),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										dialog.cancel();
									}
								});
						AlertDialog alert = builder.create();
						alert.show();						
					} else Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_files_were_selected), Toast.LENGTH_SHORT).show();
				}
			}
		});
		// The list is built before the width is set, so the adapter exists by the time the layout
		// is first shown.
		vytvoritSoubory();
		getWindow().setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);

		// Example: with a 480 px wide screen and SCALE_DENSITY 1.5, the layout gets 480 - 39 = 441
		// px.
		int sirkaProVelikost = GlobalniData.SIRKA_OBRAZOVKY
				- (int) (GlobalniData.SCALE_DENSITY * 26);
		LinearLayout LayoutDen = (LinearLayout) findViewById(R.id.LinearLayoutSirka);
		LinearLayout.LayoutParams okraj = new LinearLayout.LayoutParams(
				sirkaProVelikost, LayoutParams.WRAP_CONTENT);
		LayoutDen.setLayoutParams(okraj);

	}

	// ####################################################
	// ############## NAČTE SEZNAM OBRÁZKŮ ###################
	// ####################################################
	//
	public void vytvoritSoubory() {
		// A new list on each call, so removed files disappear and every check flag starts false
		// again.
		arf = new ArrayList<ArrayFilesInternal>();
		try {
			File f = new File(CESTA);
			// This first listing's result is discarded; only the filtered call below is used.
			f.listFiles();

			FileFilter fileFilter = new FileFilter() {
				public boolean accept(File file) {
					return !file.isHidden() && !file.isDirectory();
				}
			};
			// listFiles returns null when the directory cannot be listed. Arrays.sort then throws
			// a NullPointerException, which the empty catch swallows, and the adapter is still
			// installed.
			File[] soubory = f.listFiles(fileFilter);
			Arrays.sort(soubory);
			// The count starts at all listed non-hidden files. It gains one per built-in and loses
			// one per rejected file. Example: 5 files, 2 without an image extension, gives 5 + 6 -
			// 2 = 9, which equals arf.size().
			POCET_DAT = soubory.length;

			// vytvoří seznam vnitřních obrázků z pole nazvů
			String[] mNazvy = this.getResources()
					.getStringArray(R.array.images);
			// Built-in entries get their index i as a string. getView parses that string to pick
			// the matching bitmap from mIcony, which is filled in this same order.
			int[] mDrawable = { R.drawable.i48_ucitel_1,
					R.drawable.i48_ucitel_2, R.drawable.i48_class,
					R.drawable.i48_zak_1, R.drawable.i48_zak_2,
					R.drawable.i48_icon };
			ArrayFilesInternal soubor;
			for (int i = 0; i < POCET_drawable; i++) {
				soubor = new ArrayFilesInternal(mNazvy[i], true,
						String.valueOf(i), false, mDrawable[i]);
				arf.add(soubor);
				POCET_DAT++;
			}

			// odstraní soubory z výpisu souborů nemající požadovanou příponu
			String[] mPripony = { "jpg", "jpeg", "gif", "png" };
			boolean povolenaPripona;
			for (int i = 0; i < soubory.length; i++) {
				povolenaPripona = false;
				for (int j = 0; j < mPripony.length; j++) {
					// The bare file name is tested against each extension in turn. The file is
					// kept as soon as Utility.priponaPozadovana returns true for one of them.
					if (Utility.priponaPozadovana(soubory[i].toString()
							.substring(CESTA.length()), mPripony[j])) {
						povolenaPripona = true;
						break;
					}
				}
				if (povolenaPripona) {
					// A file entry uses its name both as the display name and as the third
					// argument, with resource 0.
					soubor = new ArrayFilesInternal(soubory[i].toString()
							.substring(CESTA.length()), false,
							soubory[i].toString().substring(CESTA.length()),
							false, 0);
					arf.add(soubor);
				} else {
					POCET_DAT--;
				}

			}
			// Rows are reordered by ArrayFilesInternal.PODLE_DULEZITOSTI. Every later lookup goes
			// by position in this sorted list, which is also the row view id.
			Collections.sort(arf, ArrayFilesInternal.PODLE_DULEZITOSTI);

		} catch (NullPointerException e) {
		}

		// A new adapter on each rebuild, so the six built-in icons are decoded again every time.
		ea = new EfficientAdapter(this);

		setListAdapter(ea);

		// Kept for setSelection in onActivityResult and for the listeners' scan of the visible
		// rows.
		lv = getListView();
	}

	// ####################################################
	// ############## SMAZÁNÍ SOUBORŮ ##############
	// ####################################################

	private void smazatSoubory() {
		// Outside delete mode nothing is deleted, and the method only rebuilds the list.
		if (MAZANI) {
			for (int i = 0; i < POCET_DAT; i++) {
				// Built-ins never reach this point checked, because the click listener toggles the
				// flag only on file entries.
				if (arf.get(i).getCheck()) {
					String fileName = CESTA + arf.get(i).getNazev();
					// File will point to your desired file to be deleted
					File f = new File(fileName);
					// check if that file really exists
					if (!f.exists())
						throw new IllegalArgumentException(
								"Delete: no such file or directory: "
										+ fileName);
					// Any failed check, here or below, throws an IllegalArgumentException out of
					// the dialog callback. The loop stops there, files already deleted stay
					// deleted, and the list is not rebuilt.
					if (!f.canWrite())
						throw new IllegalArgumentException(
								"Delete: write protected: " + fileName);
					// if it is a directory
					if (f.isDirectory()) {
						String[] files = f.list();
						if (files.length > 0)
							throw new IllegalArgumentException(
									"Delete: directory not empty: " + fileName);
					}

					// file is found then delete
					boolean success = f.delete();
					if (!success) {
						throw new IllegalArgumentException(
								"Delete: deletion failed");
					}
				}
			}
		}
		// Rebuilding re-lists the directory and resets POCET_DAT. Until then, positions in arf
		// still include the deleted files.
		vytvoritSoubory();
		ea.notifyDataSetChanged();
	}

	// ####################################################
	// ############## VÝSLEDEK Z AKTIVIT ###################
	// ####################################################
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		
		/** Kontrola, zda aktivita vrátila výsledek */
		if (resultCode != RESULT_CANCELED) {
			
			// The list is rebuilt before the search, so an image just added by the child activity
			// already has a row to select.
			vytvoritSoubory();
			String nazev="";
			// GET_WEB and GET_ANDROID are the request codes of the web and Android buttons. Any
			// other code leaves nazev empty.
			switch (requestCode) {
				case GET_WEB:
					nazev = intent.getStringExtra(KEY_WEB);
					break;
				case GET_ANDROID:
					nazev = intent.getStringExtra(KEY_ANDROID);
					break;					
			}			
			for (int i = 0; i < arf.size(); i++) {
				// Names must match exactly. If none does, the list position is left unchanged.
				if (nazev.compareTo(arf.get(i).getNazev()) == 0) {
					lv.setSelection(i);
					break;
				}
			}
			// Returning from a child activity ends delete mode. The rebuild above has already
			// cleared the check flags.
			if (MAZANI) {
				MAZANI = false;
				buttonDELETE.setImageDrawable(getResources().getDrawable(
						 R.drawable.i32_error_disable));
			}
			ea.notifyDataSetChanged();
		}
	}

	// ####################################################
	// ############## ZOBRAZOVÁNÍ POLOŽEK V SEZNAMU ################
	// ####################################################
	private class EfficientAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		/**
		 * Decoded once per adapter. A built-in entry's getOdkaz value, 0 to 5, is its index here.
		 */
		private Bitmap[] mIcony = new Bitmap[POCET_drawable];

		public EfficientAdapter(Context context) {
			// Cache the LayoutInflate to avoid asking for a new one each time.
			Options options = new Options();
			// inDensity tells the decoder what density to treat the resource as, so scaling
			// follows GlobalniData.DENSITY.
			options.inDensity = GlobalniData.DENSITY;
			mInflater = LayoutInflater.from(context);
			mIcony[0] = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.i48_ucitel_1, options);
			mIcony[1] = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.i48_ucitel_2, options);
			mIcony[2] = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.i48_class, options);
			mIcony[3] = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.i48_zak_1, options);
			mIcony[4] = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.i48_zak_2, options);
			mIcony[5] = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.i48_icon, options);
		}

		/**
		 * The number of items in the list is the number of images.
		 * 
		 * @see android.widget.ListAdapter#getCount()
		 */
		public int getCount() {
			// Must equal arf.size(); getView indexes arf with every position below this count.
			return (POCET_DAT);
		}

		/**
		 * Since the data comes from an array, just returning the index is sufficent
		 * to get at the data. If we were using a more complex data structure, we
		 * would return whatever object represents one row in the list.
		 * 
		 * @see android.widget.ListAdapter#getItem(int)
		 */
		public Object getItem(int position) {
			return position;
		}

		/**
		 * Use the array index as a unique id.
		 * 
		 * @see android.widget.ListAdapter#getItemId(int)
		 */
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Make a view to hold each row.
		 * 
		 * @see android.widget.ListAdapter#getView(int, android.view.View,
		 * android.view.ViewGroup)
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			// A ViewHolder keeps references to children views to avoid unneccessary
			// calls
			// to findViewById() on each row.
			ViewHolder holder;

			// When convertView is not null, we can reuse it directly, there is no
			// need
			// to reinflate it. We only inflate a new View when the widget is not
			// able
			// to reuse one automatically. Keep in mind that convertView might not be
			// null
			// and nonetheless have been created by our r_manager_image layout.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.r_manager_image, null);
				// creates a ViewHolder and store references to the two children
				// views
				// we want to bind data to.
				holder = new ViewHolder();
				holder.text = (TextView) convertView.findViewById(R.id.text);
				holder.icon = (ImageView) convertView.findViewById(R.id.icon);
				convertView.setTag(holder);
			} else {

				// Get the ViewHolder back to get fast access to the TextView
				// and the ImageView.
				holder = (ViewHolder) convertView.getTag();
			}
			// nastavení parametrů pro každý řádek

			convertView.setId(position);

			// The id set just above is the row's position, which both listeners read. The
			// listeners and background are set on every bind because recycled views may carry a
			// shifted id.
			convertView.setClickable(true);
			convertView.setFocusable(true);

			convertView.setOnLongClickListener(MenuViewLongListener);
			convertView.setOnClickListener(MenuViewListener);
			// nastavení označení položky pro zvýraznění

			convertView
					.setBackgroundResource(android.R.drawable.list_selector_background);
			// Bind the data efficiently with the holder.

			holder.text.setTextSize(20);
			holder.text.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL)); //NORMAL
			holder.text.setMinimumWidth(100);
			holder.text.setText(arf.get(position).getNazev());
			// Checked rows show orange text and unchecked rows light grey; the click listener
			// recolors in place with the same two colors.
			if (arf.get(position).getCheck()) {
				holder.text.setTextColor(getResources().getColor(
						R.drawable.oranzova));
			} else {
				holder.text.setTextColor(getResources().getColor(
						R.drawable.svetle_seda));
			}
			// Built-ins are drawn from the cached mIcony. Files are decoded from disk at full size
			// on every bind.
			if (arf.get(position).getInternal()) {
				// nactení vnitřních obrázků
				holder.icon.setImageBitmap(mIcony[Integer.parseInt(arf.get(
						position).getOdkaz())]);
			} else {
				// načtení obrázků ze souboru
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inDensity = GlobalniData.DENSITY;
				Bitmap mBitmap = BitmapFactory.decodeFile(new StringBuffer(CESTA)
						.append(arf.get(position).getNazev()).toString(), options);
				holder.icon.setImageBitmap(mBitmap);
			}
			return convertView;
		}

		private OnLongClickListener MenuViewLongListener =
				
		new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// The modulo recovers the position even if the row still carries a shifted id.
				// Example: with POCET_DAT 9, id 12 gives 3, and the row is then marked as 12
				// again.
				int id = v.getId()%POCET_DAT;
				
				// označený řádek dostane id posunuté o POCET_DAT, po chvíli se vrátí zpět
				((LinearLayout) v).setId(POCET_DAT+id);
				((LinearLayout) v).setBackgroundResource(R.drawable.list_selector_background_focus);
									
				// The runnable runs on the main thread about 20 ms later. It finds marked rows by
				// scanning the visible children for ids at or above POCET_DAT, then restores each
				// id and its default background.
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					public void run() {
						for (int i =0; i<lv.getChildCount();i++) {
							LinearLayout ll = (LinearLayout) lv.getChildAt(i);
							if (ll.getId()>=POCET_DAT) {
								ll.setBackgroundResource(android.R.drawable.list_selector_background);
								int lid=ll.getId()%POCET_DAT;
								ll.setId(lid);
								Options options = new BitmapFactory.Options();
								options.inDensity = GlobalniData.DENSITY;
								Bitmap mBitmap;								
								
								// The whole image is decoded just to read its size, from the file
								// for file entries and from the stored resource for built-ins.
								if (!arf.get(lid).getInternal()) {									
									mBitmap = BitmapFactory.decodeFile(CESTA+arf.get(lid).getNazev(), options);
								} else { 
									mBitmap = BitmapFactory.decodeResource(getApplicationContext().getResources(),arf.get(lid).getRes(), options);
								}
								
								// Produces text such as "a.png   (640px 480px)", shown as a long
								// toast.
								String nazev = new StringBuffer(arf.get(lid).getNazev()).append("   (")
						    	  								 .append(String.valueOf(mBitmap.getWidth()))
						    	  								 .append("px ")
						    	  								 .append(String.valueOf(mBitmap.getHeight()))
						    	  								 .append("px)").toString();
								Toast.makeText(getApplicationContext(), nazev, Toast.LENGTH_LONG).show();
							}
						}										
					}
				}, 20);
			
				// Returning true consumes the long press, so the row's click listener does not
				// also fire.
				return true;				
			}
		};
		
		private OnClickListener MenuViewListener = new OnClickListener() {

			public void onClick(View v) {
				// Captured before any marking. In normal mode it is the position used to index arf
				// below.
				final int id = v.getId();
				if (MAZANI) {
					((LinearLayout) v).setId(POCET_DAT+id);
					((LinearLayout) v).setBackgroundResource(R.drawable.list_selector_background_focus);
										
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						public void run() {
							for (int i =0; i<lv.getChildCount();i++) {
								LinearLayout ll = (LinearLayout) lv.getChildAt(i);
								if (ll.getId()>=POCET_DAT) {
									ll.setBackgroundResource(android.R.drawable.list_selector_background);
									int lid=ll.getId()%POCET_DAT;
									ll.setId(lid);
									if (!arf.get(lid).getInternal()) {
										// The child whose class name ends in "TextView" is found,
										// recolored, and its entry's check flag flipped in the
										// same step. This keeps the color in step with what
										// smazatSoubory will delete.
										for (int j =0; j<ll.getChildCount(); j++) {
											String jmeno = ll.getChildAt(j).getClass().getName();
											if (jmeno.substring(jmeno.length() - 8).compareTo("TextView") == 0) {
												final TextView textView = (TextView) ll.getChildAt(j);
												if (arf.get(lid).getCheck()) {
													textView.setTextColor(getResources().getColor(R.drawable.svetle_seda));
												} else {
													textView.setTextColor(getResources().getColor(R.drawable.oranzova));
												}
												arf.get(lid).setCheck(!arf.get(lid).getCheck());
												break;
											}										
										}
									} else {										
										// Built-in entries are never checked, so a tap on one only
										// shows this message.
										Toast.makeText(getApplicationContext(), getResources().getString(R.string.this_image_can_not_be_deleted), Toast.LENGTH_SHORT).show();
									}										
								}
							}										
						}
					}, 20);

				} else {
					Intent intent = new Intent();

					// For a built-in, the result is its resource id as a decimal string; for a
					// file, it is the absolute path. The caller must tell the two apart.
					if (arf.get(id).getInternal()) {
						intent.putExtra(KEY_IMAGE, String.valueOf(arf.get(id).getRes()));
						
					} else {
						intent.putExtra(KEY_IMAGE, CESTA+arf.get(id).getNazev());
					}
					// RESULT_OK with KEY_IMAGE set, then the activity closes.
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		};

		/**
		 * Set as the row's tag in getView so recycled rows skip findViewById.
		 */
		class ViewHolder {
			TextView text;
			ImageView icon;

		}
	}
}
