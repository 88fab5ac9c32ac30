package cz.jalrivik.vascak.assessment.a_menu;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.csvreader.CsvReader;

import cz.jalrivik.vascak.assessment.A_AssessmentDbAdapter;
import cz.jalrivik.vascak.assessment.GlobalniData;
import cz.jalrivik.vascak.assessment.R;
import cz.jalrivik.vascak.assessment.utility.Utility;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;

public class A_SubMenuImport extends ListActivity {
    private static String DATA[];
    private static String DATA2[];
    private static int POCET_DAT;
	
	private String SOUBOR;
	
	ProgressDialog dialog;
	
	private A_AssessmentDbAdapter mDbHelper;
	
	/**
	 * Nový prubeh importu CSV souboru
	 */
	private class ImportNovyTask extends AsyncTask<Integer, String, Integer> {
		//
		private String CHYBA = "";
		
		/**
		 * Points stored photo paths at the current school folder, keeping only the file name. For
		 * example, ".../school_data/photo/a.jpg" becomes CESTA_SCHOOL + "/photo/a.jpg".
		 */
		private void opravitFotky() {
			// Výchozí cesta k fotkám ve školním adresáři
			String cestaObrazky = new StringBuffer(GlobalniData.CESTA_SCHOOL).append("/").toString();
			
			String obrazek;
			//
			mDbHelper.open();
			//
			Cursor cursor = mDbHelper.dejFotky();
			while (cursor.moveToNext()) {
				obrazek = cursor.getString(1);
				
				// Only paths longer than 24 characters that contain "school_data/photo/" are
				// rewritten; all other photo paths are left as stored.
				if (obrazek.length() > 24) {
					if (obrazek.indexOf("school_data/photo/") > -1) {
						int pozice = obrazek.lastIndexOf("/");
						// A path ending in "/" has no file name after the last slash, so it is
						// left unchanged.
						if (obrazek.length() > pozice+1) {
							obrazek = new StringBuffer(cestaObrazky).append("photo/").append(obrazek.substring(pozice+1)).toString();
							mDbHelper.opravitFotky(cursor.getInt(0), obrazek);
						}
					}
				}
			}
			cursor.close();
			//
			mDbHelper.close();
		}
		
		/**
		 * Záloha databáze
		 */
		private void exportZalohaDB()
		{
			// Cesta k databázi
			File dbFile = new File(Environment.getDataDirectory() + "/data/cz.jalrivik.vascak.assessment/databases/assessment");
			
			// Začátek adresáře (cesty)
			String cesta = new StringBuffer(GlobalniData.CESTA_SCHOOL).append("/").toString();
			// Backup name is NAZEV_ASSESSMENT + "_" + the ASCII form of the localized "backup"
			// string, stored as a .db file in the school folder.
			String nazev = new StringBuffer(GlobalniData.NAZEV_ASSESSMENT).append("_").append(Utility.toAscii(getResources().getString(R.string.backup))).toString();
			
			// Cesta k záložnímu souboru
			cesta = new StringBuffer(cesta).append(nazev).append(".db").toString();
			
			// The backup is skipped when the file being imported is the backup file itself, so
			// that file is not overwritten before it is read.
			if (SOUBOR.compareTo(cesta) != 0) {
				File file = new File(cesta);
				
				try {
					file.createNewFile();
					// An IOException during the backup is ignored, and the import then continues
					// without a backup.
					Utility.copyFile(dbFile, file);
					
				} catch (IOException e) { }
			}
		}
		
		/**
		 * Provádí import CSV souboru
		 * 
		 * @param jeden	TRUE - jeden známkovací záznam, FALSE = více známkovacích záznamů
		 * @return	TRUE = akce proběhla v pořádku, FALSE akce proběhla s chybou
		 */
		private boolean importCSV_1_akce(boolean jeden)
		{
			// In single mode the selected grading's grades and students are deleted before
			// reading. The backup, when the "backup" preference allows it (default true), must run
			// first so the old data survives.
			if (jeden) {
				SharedPreferences prefType = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());			
		        if (prefType.getBoolean("backup", true)) {
					// Záloha databáze
					exportZalohaDB();
			    }
				
				// Smazat známky a žáky vybraného známkování
				mDbHelper.open();
				//
				mDbHelper.smazZnamky_Data(GlobalniData.VYBRANE_ZNAMKOVANI);
				mDbHelper.smazatZnamkovaniZaci(GlobalniData.VYBRANE_ZNAMKOVANI);
				//
				mDbHelper.close();
			}
			
			Boolean chyba_kolize = false;
			
			int pocet_sloupcu = 6;
        	
			// Vygenerovat log importu
        	String log_soubor = new StringBuffer(GlobalniData.CESTA_SCHOOL).append("/log.txt").toString();
        	
        	//
        	File file = new File(log_soubor);
        	// Only single mode creates the log file. In multi mode the log must already exist,
        	// otherwise the import fails with error_writing_to_file.
        	if (jeden) {
        		try {
        			file.createNewFile();
        		} catch (IOException e) {
        			CHYBA = getResources().getString(R.string.error_creating_file);
        			return false;
        		}
        	}
        	// Kontrola stavu souboru
        	if (file.exists() && file.canWrite()) {
        		CsvReader reader = null;
        		FileOutputStream outputLog = null;
        		
				File fileSoubor = new File(SOUBOR);		// aktuálně zpracovávaný soubor (řádky = záznamy)
				//
        		int id_class = 0;
        		int id_student = 0;
        		int id_order = 0;
        		int id_grade_g = 0;
        		int id_grade_w = 0;
        		String surname = "";
        		String name = "";
        		String code = "";
        		String note = "";
        		String datetime = "";
        		int cislo_radku = 0;
        		
        		boolean prvni_tabulka = true;
        		
				dialog.setProgress(0);
				publishProgress(fileSoubor.getName() + " - " + getResources().getString(R.string.import0));
				dialog.setMax(Utility.safeLongToInt(fileSoubor.length()));
				
				try {
					try {
		    			// Opening the stream truncates the log, so each import replaces the
		    			// previous log.
		    			outputLog = new FileOutputStream(file);
					} catch (FileNotFoundException fnfEx) {
						CHYBA = getResources().getString(R.string.file_not_found);
						return false;
					}
    				
					// Semicolon-separated UTF-8 input. Lines starting with '#' are skipped, and
					// fields are trimmed.
					reader = new CsvReader(SOUBOR, ';', Charset.forName("UTF-8"));
					reader.setDelimiter(';');
    				reader.setUseComments(true);
    				reader.setComment('#');
    				reader.setTrimWhitespace(true);
    				
        			// Přepsat předešlý soubor
        			outputLog.write(SOUBOR.getBytes());
        			outputLog.write("\r\n".getBytes());
        			outputLog.write(getResources().getString(R.string.file_contains_errors).getBytes());
        			outputLog.write("\r\n".getBytes());
        			
    				mDbHelper.open();
    				//
    				while(reader.readRecord()) {
    					cislo_radku++;
    					
    					boolean preskocit = false;
    					
    					// A row whose first field is "id_class" is a header and is not imported.
    					// If its third field is "surname", the following rows are students;
    					// otherwise they are grades. The mode holds until the next header, and
    					// rows before any header are treated as students.
    					if (reader.get(0).toLowerCase().compareTo("id_class") == 0) {
							if (reader.get(2).toLowerCase().compareTo("surname") == 0) {
								prvni_tabulka = true;
							} else {
								prvni_tabulka = false;
							}
							
							//
    						preskocit = true;
    					}
    					
    					if (!preskocit) {
	    					// Projít všechny sloupce (max. 6)
	    					for(int i=0; i<pocet_sloupcu; i++) {
	    						if (prvni_tabulka) {
		    						switch (i) {
		    							case 0:
		    								// In single mode column 0 is ignored and the selected
		    								// grading is used instead.
		    								if (!jeden) {
		    									id_class = Integer.parseInt(reader.get(i));
		    								}
		    								break;
		    							case 1:
		    								id_student = Integer.parseInt(reader.get(i));
		    								break;
		    							case 2:
		    								surname = reader.get(i);
		    								break;
		    							case 3:
		    								name = reader.get(i);
		    								break;
		    							case 4:
		    								code = reader.get(i);
		    								break;
		    							case 5:
		    								note = reader.get(i);
		    								break;
		    						}
	    						} else {
		    						switch (i) {
		    							case 0:
		    								if (!jeden) {
		    									id_class = Integer.parseInt(reader.get(i));
		    								}
		    								break;
		    							case 1:
		    								id_student = Integer.parseInt(reader.get(i));
		    								break;
		    							case 2:
		    								id_order = Integer.parseInt(reader.get(i));
		    								break;
		    							case 3:
		    								datetime = reader.get(i);
		    								break;
		    							case 4:
		    								id_grade_g = Integer.parseInt(reader.get(i));
		    								break;
		    							case 5:
		    								id_grade_w = Integer.parseInt(reader.get(i));
		    								break;
		    						}
	    						}
	    					}
	    					
	    					if (prvni_tabulka) {
		    					Cursor kurzor0;
		    					if (!jeden) {
	    							kurzor0 = mDbHelper.dejZaka(id_class, id_student);
		    					} else {
	    							kurzor0 = mDbHelper.dejZaka(GlobalniData.VYBRANE_ZNAMKOVANI, id_student);
		    					}
	    						
	    						int pocet = kurzor0.getCount();
	    						
	    						// A student that already exists is not inserted. The row is logged
	    						// and the import goes on with the next row.
	    						if (pocet > 0) {
	    							chyba_kolize = true;
	    							
	    							// Zápis kolize do logu
	    		        			outputLog.write(new StringBuffer(String.valueOf(cislo_radku)).append(" ").append(getResources().getString(R.string.row)).append(":\r\n").toString().getBytes());
	    		        			
	    		        			outputLog.write(reader.getRawRecord().getBytes());
	    		        			outputLog.write("\r\n".getBytes());
	    		        			
	    		        			String radek;
	    		        			if (pocet > 1) {
	    		        				radek = getResources().getString(R.string.interferes_with_previous_rows);
	    		        			} else {
	    		        				radek = getResources().getString(R.string.interferes_with_previous_row);
	    		        			}
	    		        			outputLog.write(radek.getBytes());
	    		        			outputLog.write("\r\n\r\n".getBytes());
	    						} else {
	    							if (!jeden) {
	    	    						mDbHelper.vlozZaka(id_class, id_student, surname, name, code, note);
	    							} else {
	    	    						mDbHelper.vlozZaka(GlobalniData.VYBRANE_ZNAMKOVANI, id_student, surname, name, code, note);
	    							}
	    						}
	    						kurzor0.close();
		    				} else {
			    				// Kontrola existence žáka
			    				Cursor kurzor0;
		    					if (!jeden) {
	    							kurzor0 = mDbHelper.dejZaka(id_class, id_student);
		    					} else {
	    							kurzor0 = mDbHelper.dejZaka(GlobalniData.VYBRANE_ZNAMKOVANI, id_student);
		    					}
			    				int pocet = kurzor0.getCount();
			    				kurzor0.close();
			    				
								// A grade row for a student who is not in the database is logged
								// and skipped.
								if (pocet == 0) {
	    							chyba_kolize = true;
	    							// Zápis chybějícího žáka do logu
	    		        			outputLog.write(new StringBuffer(String.valueOf(cislo_radku)).append(" ").append(getResources().getString(R.string.row)).append(":\r\n").toString().getBytes());
	    		        			outputLog.write(reader.getRawRecord().getBytes());
	    		        			outputLog.write("\r\n".getBytes());
	    		        			
	    		        			outputLog.write(getResources().getString(R.string.missing_student).getBytes());
	    		        			outputLog.write("\r\n\r\n".getBytes());
			    				} else {
			    					// Kontrola duplicity známky: ID_STUDENT + ID_ORDER
		    						if (!jeden) {
		    							// A grade counts as a duplicate when the same student
		    							// already has a grade with the same id_order.
		    							kurzor0 = mDbHelper.dejZnamkuZaka(id_class, id_student, id_order);
		    						} else {
		    							kurzor0 = mDbHelper.dejZnamkuZaka(GlobalniData.VYBRANE_ZNAMKOVANI, id_student, id_order);
		    						}
		    						pocet = kurzor0.getCount();
		    						kurzor0.close();
		    						
		    						if (pocet > 0) {
		    							chyba_kolize = true;
		    							// Zápis kolize do logu
		    		        			outputLog.write(new StringBuffer(String.valueOf(cislo_radku)).append(" ").append(getResources().getString(R.string.row)).append(":\r\n").toString().getBytes());
		    		        			outputLog.write(": \r\n".getBytes());
		    		        			outputLog.write(reader.getRawRecord().getBytes());
		    		        			outputLog.write("\r\n".getBytes());
		    		        			
		    		        			String radek;
		    		        			if (pocet > 1) {
		    		        				radek = getResources().getString(R.string.interferes_with_previous_rows);
		    		        			} else {
		    		        				radek = getResources().getString(R.string.interferes_with_previous_row);
		    		        			}
		    		        			outputLog.write(radek.getBytes());
		    		        			outputLog.write("\r\n\r\n".getBytes());
		    						} else {
		    							// UKLÁDÁNÍ ZNÁMEK
	    	    						if (!jeden) {
	    	    							mDbHelper.vlozitZnamku(id_class, id_student, id_order, datetime, id_grade_g, id_grade_w);
	    	    						} else {
	    	    							mDbHelper.vlozitZnamku(GlobalniData.VYBRANE_ZNAMKOVANI, id_student, id_order, datetime, id_grade_g, id_grade_w);
	    	    						}
		    						}
			    				}
	    					}
    					} // if
    					
    					// Progress advances by the raw record's byte length in the default
    					// charset, so it only approximates the file length set as the maximum.
    					dialog.incrementProgressBy(reader.getRawRecord().getBytes().length);
    				}
    				
    				mDbHelper.close();
				} catch(IOException ioEx) {
					CHYBA = getResources().getString(R.string.error_in_file) + " " + SOUBOR;
        			return false;
				} finally {
					if (reader != null) reader.close();
					
					// Zavřít soubor
					if (outputLog != null) {
						try { outputLog.flush(); outputLog.close(); } catch(IOException ioEx) { }
					}
				}
    			
				// Výsledek pro volající aktivitu
				Intent intent = new Intent();
				// The result is set even when collisions occurred, because rows without conflicts
				// have already been saved.
				intent.putExtra(A_SubMenu.SUB_MENU_POZICE, 3);
				setResult(RESULT_OK, intent);
				//
				if (!jeden) {
					// After a multi-grading import, no grading remains selected.
					GlobalniData.VYBRANE_ZNAMKOVANI = 0;
				}
        	} else {
    			CHYBA = getResources().getString(R.string.error_writing_to_file);
    			return false;
        	}
		
			if (chyba_kolize) {
				// Collisions return the fixed marker "kolize" instead of a localized message;
				// details are in log.txt.
				CHYBA = "kolize";
				
				return false;
			} else {
				return true;
			}
		} // konec: importCSV_1_akce
	} // ImportNovyTask
    
	private static class EfficientAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		
		/**
		 * The array size comes from POCET_DAT when the adapter is created. POCET_DAT must be set
		 * before that and be at least 6, because the constructor fills six slots.
		 */
		private Bitmap Ikony[] = new Bitmap[POCET_DAT];
		
		public EfficientAdapter(Context context) {
			// Cache the LayoutInflate to avoid asking for a new one each time.
			
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Icons are decoded as if drawn at GlobalniData.DENSITY, not at the density of their
			// resource folder.
			options.inDensity = GlobalniData.DENSITY;
			
			mInflater = LayoutInflater.from(context);
			
			int j = 0;
			// Icon order must match the order of DATA and DATA2, since getView uses the same
			// position for all three.
			Ikony[j++] = BitmapFactory.decodeResource(context.getResources(), R.drawable.i32_undo, options);
			Ikony[j++] = BitmapFactory.decodeResource(context.getResources(), R.drawable.i32_xls, options);
			Ikony[j++] = BitmapFactory.decodeResource(context.getResources(), R.drawable.i32_bakalari, options);
			Ikony[j++] = BitmapFactory.decodeResource(context.getResources(), R.drawable.i32_csv, options);
			Ikony[j++] = BitmapFactory.decodeResource(context.getResources(), R.drawable.i32_sql, options);
			Ikony[j++] = BitmapFactory.decodeResource(context.getResources(), R.drawable.i32_android, options);
		}
		
		/**
		 * The number of items in the list is POCET_DAT.
		 * @see android.widget.ListAdapter#getCount()
		 */
		public int getCount() {
			// DATA and DATA2 must hold at least POCET_DAT entries, or getView goes out of range.
			return POCET_DAT;
		}
		
		/**
		 * Since the data comes from an array, just returning the index is
		 * sufficient to get at the data.
		 * @see android.widget.ListAdapter#getItem(int)
		 */
		public Object getItem(int position) {
			return position;
		}
		
		/**
		 * Use the array index as a unique id.
		 * @see android.widget.ListAdapter#getItemId(int)
		 */
		public long getItemId(int position) {
			return position;
		}
		
		/**
		 * Make a view to hold each row.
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
			// to re-inflate it. We only inflate a new View when the view supplied
			// by ListView is null.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.r_sub_menu_import, null);
				
				// Creates a ViewHolder and store references to the children
				// views
				// we want to bind data to.
				holder = new ViewHolder();
				
				holder.text = (TextView) convertView.findViewById(R.id.text);
				holder.text2 = (TextView) convertView.findViewById(R.id.text2);
				holder.icon = (ImageView) convertView.findViewById(R.id.icon);
				
				// Bind the data efficiently with the holder.
				convertView.setTag(holder);
			} else {
				// Get the ViewHolder back to get fast access to the TextView
				// and the ImageView.
				holder = (ViewHolder) convertView.getTag();
			}
			
			// Size and typeface are set on every call, so recycled views look the same as newly
			// inflated ones.
			holder.text.setTextSize(20);
			holder.text2.setTextSize(12);
			holder.text.setTypeface(Typeface.create(Typeface.DEFAULT_BOLD, Typeface.ITALIC));
			holder.text2.setTypeface(Typeface.create(Typeface.DEFAULT_BOLD, Typeface.ITALIC));
			
			// Bind the data efficiently with the holder.
			holder.text.setText(DATA[position]);
			holder.text2.setText(DATA2[position]);
			holder.icon.setImageBitmap(Ikony[position]);
			
			return convertView;
		}
		
		static class ViewHolder {
			TextView text;
			TextView text2;
			ImageView icon;
		}
	}
}
