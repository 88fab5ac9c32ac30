/*
 * Lets the user browse storage for a jpg, jpeg, gif or png image and puts a copy no larger than 48
 * px per side into the app's private files directory. The copy's name is returned under
 * A_Manager_Internal.KEY_ANDROID. The current folder lives in the global
 * GlobalniData.CESTA_POSLEDNI: onListItemClick changes it, and vytvoritAdresareSoubory rebuilds
 * the static arf list and row count and installs a new EfficientAdapter. The adapter's getView
 * also reads that path to decode each image as its own icon. A chosen image is copied unchanged
 * when already small, otherwise scaled down and re-encoded; novyNazev avoids overwriting existing
 * copies, and dejHlaseni reports failures.
 */
package cz.jalrivik.vascak.assessment.a_soubory;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;

import cz.jalrivik.vascak.assessment.GlobalniData;
import cz.jalrivik.vascak.assessment.R;
import cz.jalrivik.vascak.assessment.preference.UtilityObrazky;
import cz.jalrivik.vascak.assessment.utility.Utility;

import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public class A_Manager_Image extends ListActivity
{
	/**
	 * Rows the adapter reports; kept equal to arf's size by adding one for each special row and
	 * subtracting one for each rejected file.
	 */
	private static int                 pocet_dat;

	/**
	 * Row list; codes are 1 for the storage root, 2 for up one level, 4 for a subfolder and 10 for
	 * an image.
	 */
	private static ArrayList<ArrayFiles> arf;

	/**
	 * Target directory for copies: the app files directory with a trailing slash, so
	 * SOUBORcil.substring(CESTA.length()) yields a bare file name.
	 */
	private String CESTA;

	private TextView textViewCesta;

	private int ramecek = 48;		// maximální rozměr rámečku obrázku
	
	private float POMER  = 1;				// poměr zmenšení obrázku

	/**
	 * Activity kept for building the error dialog.
	 */
	private Context context;
	
	/**
	 * metoda: onListItemClick
	 * popis:реакция на нажатие
	 */
	protected void onListItemClick(ListView l, View v, int position, long id)
	{
		// Code 10 is an image; other codes only change GlobalniData.CESTA_POSLEDNI and rebuild the
		// list.
		if (arf.get(position).getAdresar() != 10)
		{
			switch (arf.get(position).getAdresar())
			{
			    case 1  : GlobalniData.CESTA_POSLEDNI = GlobalniData.CESTA_INTERNAL_KARTA;
			              break;
			    // Cuts off the last segment, e.g. /sdcard/Pictures becomes /sdcard.
			    case 2  : GlobalniData.CESTA_POSLEDNI = GlobalniData.CESTA_POSLEDNI.substring(0, GlobalniData.CESTA_POSLEDNI.lastIndexOf("/"));
			              break;
			    default : GlobalniData.CESTA_POSLEDNI = GlobalniData.CESTA_POSLEDNI + "/" + arf.get(position).getOdkaz();
			              break;
			}
			
			vytvoritAdresareSoubory();
		}
		else
		{			
			boolean uspech = false;
			
			String SOUBORzdroj = arf.get(position).getNazev();
			String SOUBORcil   = "";
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inDensity = GlobalniData.DENSITY;
			// The full image is decoded to read its size; a null result leaves uspech false, so
			// nothing is returned and the picker stays open.
			Bitmap bitmap = BitmapFactory.decodeFile(new StringBuffer(GlobalniData.CESTA_POSLEDNI).append("/").append(arf.get(position).getNazev()).toString(), options);
			if (bitmap != null)
			{
				int sirka = bitmap.getWidth();   // velikost obrázku
				int vyska = bitmap.getHeight();   // velikost obrázku
				
				// An image whose sides both fit the frame is copied file to file, keeping its name
				// and format.
				if ( (sirka <= ramecek) && (vyska <= ramecek) )
				{
					uspech = true;
				    SOUBORcil = CESTA + SOUBORzdroj;
        			SOUBORcil = novyNazev(SOUBORcil);
				    Utility.copyfile(GlobalniData.CESTA_POSLEDNI + "/" + SOUBORzdroj, SOUBORcil);
				}
				else
				{
	                // The scale comes from the longer side: 200 x 100 gives 48/200 = 0.24 and a 48
	                // x 24 result; a square uses its height, which gives the same value.
	                if (sirka > vyska)
					{
						POMER = (float) ramecek/ (float) sirka;
					}
					else
					{
						POMER = (float) ramecek/ (float) vyska;
					}
					
					try
					{
						//  создание новых границ рисунка 
				    	Matrix m = new Matrix();
						m.postScale(POMER, POMER);  // масштаб 
						// Filtering is on, so the downscaled pixels are smoothed.
						Bitmap MensiBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
						
						// проверка на формат рисунка
						String pripona = UtilityObrazky.dejPriponuObrazku(SOUBORzdroj);
						// gif and png are saved as PNG at quality 100 with a .png extension, e.g.
						// logo.gif becomes logo.png; everything else is written as JPEG at quality
						// 90 under its own name.
						if ((pripona.compareTo("gif")==0) || (pripona.compareTo("png")==0))
						{
							// для gif/png
							SOUBORcil = SOUBORzdroj.substring(0, SOUBORzdroj.lastIndexOf(".")) + ".png";
							SOUBORcil = CESTA + SOUBORcil;
		        			SOUBORcil = novyNazev(SOUBORcil);							
							OutputStream os = new FileOutputStream(SOUBORcil);
							boolean success = MensiBitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
							os.close();
							if (success)
							{
								uspech = true;
							}
							else
							{
								dejHlaseni(getResources().getString(R.string.unknown_error_when_writing));
							}
						}
						else
						{
							// для jpg
							SOUBORcil = CESTA + SOUBORzdroj;
		        			SOUBORcil = novyNazev(SOUBORcil);							
							OutputStream os = new FileOutputStream(SOUBORcil);
							boolean success = MensiBitmap.compress(Bitmap.CompressFormat.JPEG, 90, os);
							os.close();
							if (success)
							{
								uspech = true;
							}
							else
							{
								dejHlaseni(getResources().getString(R.string.unknown_error_when_writing));
							}
						}
					}
		        	catch (Exception e)
		        	{
		        		// Any exception while scaling or writing is shown with its text, and
		        		// uspech stays false.
		        		dejHlaseni(getResources().getString(R.string.problem_with_the_image) + e.toString());
		        	}
		        		
				}
			}
			if (uspech)
			{
				Intent intent = new Intent();
				// Returns only the name relative to the files directory, e.g. CESTA + photo.jpg
				// yields photo.jpg.
				intent.putExtra(A_Manager_Internal.KEY_ANDROID, SOUBORcil.substring(CESTA.length()));
				setResult(RESULT_OK, intent);
				finish();
			}
		
		}
	}
	
	/**
	 * метод: novyNazev
	 * popis: vrátí volný název souboru, pokud už soubor existuje
	 */
	private String novyNazev(String soubor)
	{
		// Returns the path unchanged when no such file exists; otherwise
		// UtilityObrazky.dejNovyNazev picks another name in CESTA.
		String vysledek = soubor;
		File file = new File(soubor);
		if (file.exists())
		{
			vysledek = UtilityObrazky.dejNovyNazev(CESTA, soubor);
		}
		
		return vysledek;
	}

    /**
	 * metoda: onCreate
	 * popis: Hlavní metoda programu
	 */
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		
		DisplayMetrics dm = new DisplayMetrics();	  
		getWindowManager().getDefaultDisplay().getMetrics(dm);	
		GlobalniData.SIRKA_OBRAZOVKY = dm.widthPixels;		
		GlobalniData.VYSKA_OBRAZOVKY = dm.heightPixels;		
		
		setContentView(R.layout.r_manager);

		// Stored for dejHlaseni, which builds its dialogs from it.
		context   = this;
		// Copies go to the app files directory; the trailing slash is assumed by the name
		// arithmetic in onListItemClick.
		CESTA     = this.getFilesDir().getPath() + "/";
		
        textViewCesta = (TextView) findViewById(R.id.TextViewCesta);
        vytvoritAdresareSoubory();
	    
	    this.getWindow().setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);		
		// 26 dp margin from the screen width, e.g. 720 - 26 x 2 = 668 px at SCALE_DENSITY 2.
		int sirkaProVelikost = GlobalniData.SIRKA_OBRAZOVKY - (int)(26f * GlobalniData.SCALE_DENSITY);

		LinearLayout LayoutDen = (LinearLayout) findViewById(R.id.LinearLayoutSirka);
		LayoutParams okraj = new LayoutParams(sirkaProVelikost, LayoutParams.WRAP_CONTENT);
        LayoutDen.setLayoutParams(okraj);
	}
	
	/**
	 * метод: vytvoritAdresareSoubory
	 * popis: создание сведения заголовков адресов директорий и файлов
	 */	
	public void vytvoritAdresareSoubory()
	{
		arf = new ArrayList<ArrayFiles>();
		String cesta = GlobalniData.CESTA_POSLEDNI + "/";
		File file = new File(cesta);
		
        // A path that is not a directory resets both the storage root and the current folder to
        // external storage, so the listing starts over there.
        if (!file.isDirectory())
        {
        	GlobalniData.CESTA_INTERNAL_KARTA = Environment.getExternalStorageDirectory().toString();
        	GlobalniData.CESTA_POSLEDNI       = GlobalniData.CESTA_INTERNAL_KARTA;
    		cesta = GlobalniData.CESTA_INTERNAL_KARTA + "/";
        }
        // Path shown relative to the storage root, e.g. /sdcard/Pictures/ displays as /Pictures/.
        textViewCesta.setText(cesta.substring(GlobalniData.CESTA_INTERNAL_KARTA.length()));
		
		try
		{
            File f = new File(cesta);
		    f.listFiles();
		    FileFilter fileFilter = new FileFilter()
			{
				public boolean accept(File file)
				{
					return !file.isHidden();
				}
			};
			// listFiles returns null for a path that cannot be read; it is listed as empty, so
			// the rows that lead elsewhere are still shown.
			File[] soubory = f.listFiles(fileFilter);
			if (soubory == null) soubory = new File[0];
			// Alphabetical path order first; the stable Collections.sort later keeps this order
			// for rows its comparator ties.
			Arrays.sort(soubory);	
			pocet_dat = soubory.length;	

			// Root and up rows appear only away from the storage root.
			if (GlobalniData.CESTA_POSLEDNI.compareTo(GlobalniData.CESTA_INTERNAL_KARTA)!=0)
			{
                ArrayFiles soubor = new ArrayFiles(getResources().getString(R.string.android),1,"");
                arf.add(soubor);
                pocet_dat++;
                soubor = new ArrayFiles("..",2,"");
                arf.add(soubor);
                pocet_dat++;	
			}
		  
            // A file is kept when Utility.priponaPozadovana accepts its name for any of these
            // extensions; the inner loop stops at the first match.
            String[] mPripony = {"jpg", "jpeg", "gif", "png"};
            for (int i = 0; i < soubory.length; i++)
            {
            	if (!soubory[i].isDirectory())
                {                     
 	               Boolean povolenaPripona = false;
	               for (int j=0; j<mPripony.length; j++)
	               {
	            	   if (Utility.priponaPozadovana(soubory[i].toString().substring(cesta.length()), mPripony[j]))
	            	   {
	                       povolenaPripona = true;
	                       break;
	                   }
	               }
	               if (povolenaPripona)
	               {
                       ArrayFiles soubor = new ArrayFiles(soubory[i].toString().substring(cesta.length()),10,soubory[i].toString().substring(cesta.length()));
                       arf.add(soubor);
	               }
	               else
	               {
	                   // Rejected file: the count goes down to stay in step with arf.
	                   pocet_dat--;
	               }
                }
                else
                {
                	 // Folders are always listed, with their relative name as label and link.
                	 ArrayFiles soubor = new ArrayFiles(soubory[i].toString().substring(cesta.length()),4,soubory[i].toString().substring(cesta.length()));
                	 arf.add(soubor);
                }
            }
            Collections.sort(arf,ArrayFiles.PODLE_DULEZITOSTI);
		}
		catch (NullPointerException nep)
		{
			
		}		
		// A new adapter makes the list redraw from the rebuilt static arf and count.
		setListAdapter(new EfficientAdapter(this));
		
	}		

	/**
	 * class: EfficientAdapter
	 * popis: nastaveni ikon pro datový seznam tiskových
	 */	
	private static class EfficientAdapter extends BaseAdapter
	{
		private LayoutInflater mInflater;
		private Bitmap 		   mIconANDROID;
		private Bitmap         mIconDir;
		private Bitmap         mIconDirUp;		
		
		public EfficientAdapter (Context context)
		{		
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inDensity = GlobalniData.DENSITY;
			mInflater = LayoutInflater.from(context);	
			mIconANDROID = BitmapFactory.decodeResource (context.getResources(), R.drawable.i32_android, options);
			mIconDir 	 = BitmapFactory.decodeResource (context.getResources(), R.drawable.i32_folder, options);
			mIconDirUp	 = BitmapFactory.decodeResource (context.getResources(), R.drawable.i32_folder_up, options);
		}

		public int getCount()
		{
			// Must match arf's size, since getView indexes arf at every position below it.
			return pocet_dat;
		}

		public Object getItem(int position)
		{
			return position;
		}

		public long getItemId(int position)
		{
			return position;
		}

		/**
		 * метод: getView
		 * popis: nastavit ikony do datova seznamu
		 */	
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder;

			if (convertView == null)
			{
				convertView = mInflater.inflate(R.layout.r_manager_image, null);					
				holder 		= new ViewHolder();

				holder.text = (TextView)  convertView.findViewById(R.id.text);				
				holder.icon = (ImageView) convertView.findViewById(R.id.icon);
				
				convertView.setTag(holder);				
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}

		    holder.text.setTextSize(20f);
			holder.text.setTypeface(Typeface.create(Typeface.DEFAULT,Typeface.NORMAL));
		    holder.text.setMinimumWidth(100);				
			holder.text.setText(arf.get(position).getNazev());
			
			// Image rows use the decoded image itself as icon, read from
			// GlobalniData.CESTA_POSLEDNI at bind time; a null decode leaves the icon empty.
			if (arf.get(position).getAdresar()==10)
			{				
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inDensity = GlobalniData.DENSITY;
				Bitmap bitmap = BitmapFactory.decodeFile(new StringBuffer(GlobalniData.CESTA_POSLEDNI).append("/").append(arf.get(position).getNazev()).toString(), options);
	    		holder.icon.setImageBitmap(bitmap);
			}
			else
			{
                // Other rows: 1 gets the Android icon, 2 the folder-up icon, and any other code
                // the plain folder.
                switch (arf.get(position).getAdresar())
                {
                    case 1  : holder.icon.setImageBitmap(mIconANDROID);
                    	      break;
                    case 2  : holder.icon.setImageBitmap(mIconDirUp);
                    	      break;
                    default : holder.icon.setImageBitmap(mIconDir);
	          	              break;
                }
			}	
			
			return convertView;
		}

		/**
		 * class: ViewHolder
		 * popis: datový layout
		 */
		static class ViewHolder
		{
			TextView  text;	
			ImageView icon;
		}
	}

	/**
	 * метод: dejHlaseni
	 * popis: zobrazí chybové hlášení
	*/
	private void dejHlaseni(String hlaseni)
	{

        // Error dialog whose one button only dismisses it; setCancelable also lets Back close it.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(hlaseni);
        builder.setIcon(getResources().getDrawable(R.drawable.i32_question));
        builder.setTitle(getResources().getString(R.string.error));
        builder.setCancelable(true); 
        builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int id)
            {
            	dialog.cancel();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
	}

}
