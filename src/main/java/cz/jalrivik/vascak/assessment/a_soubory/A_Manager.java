/*
 * Lets the user browse storage folders and pick one file of a requested type, then returns the
 * file's full path to the caller under KEY_FILE. onCreate reads the type from the KEY_TYP extra
 * and starts in the folder last remembered for that type in GlobalniData. It then calls
 * vytvoritAdresareSoubory, which lists that folder into the static arf list and the pocet_dat
 * count and installs a fresh EfficientAdapter over them. onListItemClick either changes CestaTyp
 * and rebuilds the list, or ends the activity with the chosen path. The static arf, pocet_dat and
 * TYP are shared with the static adapter, which reads TYP in its constructor.
 */
package cz.jalrivik.vascak.assessment.a_soubory;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import cz.jalrivik.vascak.assessment.utility.Utility;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public class A_Manager extends ListActivity
{
	/**
	 * Intent extra key under which the chosen file's full path is returned.
	 */
	public static String               KEY_FILE  = "file";
	/**
	 * Intent extra key for the requested type; its value picks the remembered folder, the
	 * extension filter and the file icon.
	 */
	public static final String         KEY_TYP   = "typ";

	/**
	 * Number of rows the adapter reports; vytvoritAdresareSoubory starts it at the folder's entry
	 * count and adjusts it for each added or dropped row, so it ends equal to arf's size.
	 */
	private static int                 pocet_dat;

	/**
	 * Rows of the current listing; the second ArrayFiles argument is a row code: 1 jumps to the
	 * storage root, 2 goes up one level, 3 jumps to this type's assessment folder, 4 opens a
	 * subfolder and 10 is a selectable file.
	 */
	private static ArrayList<ArrayFiles> arf;

	/**
	 * Static, so the adapter's constructor can read it; it keeps its earlier value when the
	 * launching intent carries no extras at all.
	 */
	private static String              TYP;

	/**
	 * Current folder path, kept without a trailing slash; each navigation step edits it and then
	 * rebuilds the list.
	 */
	private String CestaTyp;

	private TextView textViewCesta;

	/**
	 * metoda: onListItemClick
	 * popis:реакция на нажатие
	 */
	protected void onListItemClick(ListView l, View v, int position, long id)
	{
		// Only code 10 marks a file; every other code navigates.
		if (arf.get(position).getAdresar() != 10)
		{
			switch (arf.get(position).getAdresar())
			{
			    case 1  : CestaTyp = GlobalniData.CESTA_INTERNAL_KARTA;
			              break;
			    // Cuts off the last path segment, e.g. /sdcard/Download becomes /sdcard.
			    case 2  : CestaTyp = CestaTyp.substring(0, CestaTyp.lastIndexOf("/"));
			              break;
			    // The folder is created first so the new path can be listed.
			    case 3  : Utility.vytvorAdresar(TYP,getApplicationContext());
	    				  CestaTyp = GlobalniData.CESTA_SCHOOL + "/" + TYP + "/" + GlobalniData.NAZEV_ASSESSMENT;
	    				  break;
			    // Code 4 lands here; getOdkaz holds the subfolder name relative to the current
			    // folder.
			    default : CestaTyp = CestaTyp + "/" + arf.get(position).getOdkaz();
			              break;
			}
			
			vytvoritAdresareSoubory();
		}
		else
		{
			Intent intent = new Intent();
			// Returns the absolute path: the current folder, a slash and the file name.
			intent.putExtra(KEY_FILE, CestaTyp + "/" + arf.get(position).getNazev());
			setResult(RESULT_OK, intent);
			finish();
		}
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
		
		Bundle extras = getIntent().getExtras();
        if (extras != null)
        {
        	TYP  = extras.getString(KEY_TYP);
        }  
        
        // Each known type resumes in its own remembered folder; csv, xls, bakalari, sql, html and
        // db each have a slot, and any other value shares CESTA_POSLEDNI.
        if (TYP.compareTo("csv")==0)
        {
        	CestaTyp = GlobalniData.CESTA_POSLEDNI_csv;
        }
        else if (TYP.compareTo("xls")==0)
        {
        	CestaTyp = GlobalniData.CESTA_POSLEDNI_xls;
        }
        else if (TYP.compareTo("bakalari")==0)
        {
        	CestaTyp = GlobalniData.CESTA_POSLEDNI_bakalari;
        }
        else if (TYP.compareTo("sql")==0)
        {
        	CestaTyp = GlobalniData.CESTA_POSLEDNI_sql;
        }
        else if (TYP.compareTo("html")==0)
        {
        	CestaTyp = GlobalniData.CESTA_POSLEDNI_html;
        }
        else if (TYP.compareTo("db")==0)
        {
        	CestaTyp = GlobalniData.CESTA_POSLEDNI_db;
        }
        else
        {
        	CestaTyp = GlobalniData.CESTA_POSLEDNI;
        }
        
        textViewCesta = (TextView) findViewById(R.id.TextViewCesta);
        vytvoritAdresareSoubory();
	    
	    this.getWindow().setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);		
		// Leaves a 26 dp margin: on a 720 px wide screen with SCALE_DENSITY 2 the layout is 720 -
		// 52 = 668 px wide.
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
		// A new list is built on every call; the adapter made at the end reads it through the
		// static field.
		arf = new ArrayList<ArrayFiles>();
		// The trailing slash lets each entry's path be cut to a bare name with
		// substring(cesta.length()).
		String cesta = CestaTyp + "/";
		File file = new File(cesta);
		
        // When the path is not a directory, the storage root is reset to external storage and this
        // type's folders are created through Utility.vytvorAdresar.
        if (!file.isDirectory())
        {
        	GlobalniData.CESTA_INTERNAL_KARTA = Environment.getExternalStorageDirectory().toString();
        	Utility.vytvorAdresar(TYP,getApplicationContext());
        }

       // Stores the current folder in the slot for this type, so the next picker of the same type
       // opens here.
       if (TYP.compareTo("csv")==0)
       {
    	   GlobalniData.CESTA_POSLEDNI_csv = CestaTyp;
       }
       else if (TYP.compareTo("xls")==0)
       {
    	   GlobalniData.CESTA_POSLEDNI_xls = CestaTyp;
       }
       else if (TYP.compareTo("bakalari")==0)
       {
    	   GlobalniData.CESTA_POSLEDNI_bakalari = CestaTyp;
       }
       else if (TYP.compareTo("sql")==0)
       {
    	   GlobalniData.CESTA_POSLEDNI_sql = CestaTyp;
       }
       else if (TYP.compareTo("html")==0)
       {
    	   GlobalniData.CESTA_POSLEDNI_html = CestaTyp;
       }
       else if (TYP.compareTo("db")==0)
       {
    	   GlobalniData.CESTA_POSLEDNI_db = CestaTyp;
       }
       else
       {
    	   GlobalniData.CESTA_POSLEDNI = CestaTyp;
       }
       
       // Shows the path relative to the storage root, e.g. root /sdcard and cesta
       // /sdcard/Download/ display as /Download/.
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
			// Sorting by path here matters because Collections.sort below is stable: rows its
			// comparator treats as equal keep this alphabetical order.
			Arrays.sort(soubory);	
			// Starts from every visible entry; each special row adds one and each file rejected by
			// the filters subtracts one.
			pocet_dat = soubory.length;	

			// The root and up rows appear only away from the storage root, so '..' is never
			// offered at the root itself.
			if (CestaTyp.compareTo(GlobalniData.CESTA_INTERNAL_KARTA)!=0)
			{
                ArrayFiles soubor = new ArrayFiles(getResources().getString(R.string.android),1,"");
                arf.add(soubor);
                pocet_dat++;
                soubor = new ArrayFiles("..",2,"");
                arf.add(soubor);
                pocet_dat++;	
			}
		  
            // The jump to this type's assessment folder is offered unless that folder is already
            // shown; bakalari never gets it.
            if ( (CestaTyp.compareTo(GlobalniData.CESTA_SCHOOL + "/" + TYP + "/" + GlobalniData.NAZEV_ASSESSMENT) != 0) &&
            	 (TYP.compareTo("bakalari") != 0) )
            {
                   ArrayFiles soubor = new ArrayFiles(GlobalniData.NAZEV_ASSESSMENT,3,"");
             	   arf.add(soubor);
                   pocet_dat++;
            }

            for (int i = 0; i < soubory.length; i++)
            {
                if (soubory[i].isDirectory())
                {
                	 // Entry path /sdcard/Download/x minus cesta /sdcard/Download/ gives the name
                	 // x, used both as label and as link.
                	 ArrayFiles soubor = new ArrayFiles(soubory[i].toString().substring(cesta.length()),4,soubory[i].toString().substring(cesta.length()));
                	 arf.add(soubor);
                }
                else
                {
                	// Bakalari files are matched by the xls extension.
                	String typ = TYP;
                	if (TYP.compareTo("bakalari") == 0)
                	{
                		typ = "xls";
                	}
                	if (Utility.priponaPozadovana(soubory[i].toString().substring(cesta.length()),typ))
                	{
                		// For db, a file is kept only if its name starts with NAZEV_ASSESSMENT,
                		// compared without regard to case; names shorter than that prefix are
                		// dropped before substring could fail.
                		if (TYP.compareTo("db")==0)
                		{
                    		String souborHledany = soubory[i].toString().substring(cesta.length());
                    		if (souborHledany.length() >= GlobalniData.NAZEV_ASSESSMENT.length())
                    		{
                    			if (souborHledany.substring(0, GlobalniData.NAZEV_ASSESSMENT.length()).compareToIgnoreCase(GlobalniData.NAZEV_ASSESSMENT) == 0)
                    			{
                                   	ArrayFiles soubor = new ArrayFiles(soubory[i].toString().substring(cesta.length()),10,soubory[i].toString().substring(cesta.length()));
                                   	arf.add(soubor);  
                    			}
                    			else
                    			{
                    			    // Dropped file: the count goes down to stay equal to arf's
                    			    // size.
                    			    pocet_dat--;
                    			}
                    		}
                    		else
                    		{
                    		    pocet_dat--;
                    		}
                		}
                		else
                		{
                           	ArrayFiles soubor = new ArrayFiles(soubory[i].toString().substring(cesta.length()),10,soubory[i].toString().substring(cesta.length()));
                           	arf.add(soubor);                			
                		}
                	}
                	else
                	{
                    	pocet_dat--;
                	}
                }
            }
            // Orders rows by ArrayFiles.PODLE_DULEZITOSTI; getView and onListItemClick both index
            // this sorted list by position.
            Collections.sort(arf,ArrayFiles.PODLE_DULEZITOSTI);
		}
		catch (NullPointerException nep)
		{
			
		}		
		// Setting a new adapter makes the ListView redraw from the rebuilt arf and pocet_dat.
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
		private Bitmap         mIconFile;
		private Bitmap         mIconFileDir;		
		private Bitmap         mIconDir;
		private Bitmap         mIconDirUp;		
		
		/**
		 * Decodes every icon once per adapter, with inDensity taken from GlobalniData.DENSITY;
		 * only the file icon depends on TYP.
		 */
		public EfficientAdapter (Context context)
		{		
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inDensity = GlobalniData.DENSITY;
			mInflater = LayoutInflater.from(context);	
			mIconANDROID = BitmapFactory.decodeResource (context.getResources(), R.drawable.i32_android, options);
			mIconFileDir = BitmapFactory.decodeResource (context.getResources(), R.drawable.i32_folder_green, options);			
			mIconDir 	 = BitmapFactory.decodeResource (context.getResources(), R.drawable.i32_folder, options);
			mIconDirUp	 = BitmapFactory.decodeResource (context.getResources(), R.drawable.i32_folder_up, options);
			if (TYP.compareTo("csv") == 0)
			{
			    mIconFile    = BitmapFactory.decodeResource (context.getResources(), R.drawable.i32_csv, options);	
			}
			else if (TYP.compareTo("xls") == 0)
			{
			    mIconFile    = BitmapFactory.decodeResource (context.getResources(), R.drawable.i32_xls, options);	
			}
			else if (TYP.compareTo("bakalari") == 0)
			{
			    mIconFile    = BitmapFactory.decodeResource (context.getResources(), R.drawable.i32_bakalari, options);	
			}
			else if (TYP.compareTo("sql") == 0)
			{
			    mIconFile    = BitmapFactory.decodeResource (context.getResources(), R.drawable.i32_sql, options);	
			}
			else if (TYP.compareTo("db") == 0)
			{
			    // db reuses the sql icon; html and unknown types fall through to the generic file
			    // icon.
			    mIconFile    = BitmapFactory.decodeResource (context.getResources(), R.drawable.i32_sql, options);	
			}
			else
			{
				mIconFile    = BitmapFactory.decodeResource (context.getResources(), R.drawable.i32_file, options);	
			}
		}

		public int getCount()
		{
			// Must match arf's size, since getView calls arf.get(position) for every position
			// below this count.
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

			// A row view is inflated only when the list has none to recycle; its child views are
			// cached in the tag so recycled rows skip findViewById.
			if (convertView == null)
			{
				convertView = mInflater.inflate(R.layout.r_manager_data, null);					
				holder 		= new ViewHolder();

				holder.text = (TextView)  convertView.findViewById(R.id.text);				
				holder.icon = (ImageView) convertView.findViewById(R.id.icon);
				
				convertView.setTag(holder);				
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}

		    // Text style is set on every bind because a recycled view may come from any row.
		    holder.text.setTextSize(20f);
			holder.text.setTypeface(Typeface.create(Typeface.DEFAULT,Typeface.NORMAL));
		    holder.text.setMinimumWidth(100);				
			holder.text.setText(arf.get(position).getNazev());
			
			// Icon by row code: 10 gets the type's file icon, 1 Android, 2 folder-up, 3 green
			// folder, and any other code the plain folder.
			if (arf.get(position).getAdresar()==10)
			{				
				holder.icon.setImageBitmap(mIconFile);
			}
			else
			{
                switch (arf.get(position).getAdresar())
                {
                    case 1  : holder.icon.setImageBitmap(mIconANDROID);
                    	      break;
                    case 2  : holder.icon.setImageBitmap(mIconDirUp);
                    	      break;
                    case 3  : holder.icon.setImageBitmap(mIconFileDir);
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

}
