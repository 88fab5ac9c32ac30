package cz.jalrivik.vascak.assessment.a_menu;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import cz.jalrivik.vascak.assessment.A_AssessmentDbAdapter;
import cz.jalrivik.vascak.assessment.GlobalniData;
import cz.jalrivik.vascak.assessment.R;
import cz.jalrivik.vascak.assessment.utility.Utility;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import jxl.Sheet;
import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.read.biff.BiffException;

public class A_SubMenuImport extends ListActivity {
	
	ProgressDialog dialog;
	
	/** Instance adapteru pro databazi. **/
    private A_AssessmentDbAdapter mDbHelper;
	
	/**
	 * Cesta k souboru, ktery vybral uzivatel
	 */
	private String SOUBOR;
	
	/**
	 * Trida pro pocinani asynchronniho importu.
	 */
	private class ImportNovyTask extends AsyncTask<Integer, String, Integer> {
		
		/**
		 * Error text for the caller; it stays empty when the import succeeds.
		 */
		private String CHYBA = "";
		/**
		 * Imports one workbook: sheet 1 holds students, sheet 2 their grades. When je_jeden_soubor
		 * is true, the file is SOUBOR itself and all rows go to GlobalniData.VYBRANE_ZNAMKOVANI.
		 * When it is false, nazev_souboru is looked up in SOUBOR's folder and each row's class id
		 * is read from column 0. Returns false with CHYBA set on any failure.
		 */
		private boolean importXLS_1_akce(String nazev_souboru, boolean je_jeden_soubor) {
			String soubor_s_celou_cestou;
			FileOutputStream fos = null;
			if(je_jeden_soubor) {
				soubor_s_celou_cestou = SOUBOR;
				//------- zaloha databaze pred vlastnim importem ------------
				SharedPreferences mGlobalSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		        // The backup preference defaults to true, so a backup is made unless the user
		        // turned it off.
		        Boolean backup = mGlobalSharedPreferences.getBoolean("backup", true);
		        if(backup == true) {
		        	//vytyvareni zalohy databaze
	    			exportZalohaDB();
		        }
		        //------- konec - zaloha databaze pred vlastnim importem ------------
			} else {
				// Keeps SOUBOR's folder with its trailing slash, e.g. "/sdcard/school/a.xls" gives
				// "/sdcard/school/". With no slash, lastIndexOf gives -1, so the prefix is empty
				// and only the bare name is used.
				soubor_s_celou_cestou = SOUBOR.substring(0, SOUBOR.lastIndexOf("/")+1);
				soubor_s_celou_cestou = soubor_s_celou_cestou + nazev_souboru;
			}
			//-------------------------------------------------------
			if(je_jeden_soubor) {
				//mazani puvodnich zaznamu
		        mDbHelper.open();
		        //nejprve se smazou puvodni zaznamy
		        mDbHelper.smazZnamky_Data(GlobalniData.VYBRANE_ZNAMKOVANI);//mazani kazdeho zaku ze znamkovani
		        // Old records are deleted before the workbook is even opened. If reading fails
		        // later, the selection stays empty, and the backup above is then the only copy.
		        mDbHelper.smazatZnamkovaniZaci(GlobalniData.VYBRANE_ZNAMKOVANI);
				mDbHelper.close();
			}
			//-------------------------------------------------------
			//potrebne promenne
			Boolean chyba_kolize = false;
			String log_soubor = GlobalniData.CESTA_SCHOOL;
			log_soubor = log_soubor.concat("/log.txt");
			File logfile = new File(log_soubor);
			// The automatic import does not create the log, so it only writes one if log.txt
			// already exists. Otherwise the check below fails with error_writing_to_file.
			if(je_jeden_soubor) {//pro automaticky import se logfile nevytvari
				try {
					logfile.createNewFile();
				} catch (IOException e) {
					CHYBA = getResources().getString(R.string.error_creating_file) + " " + SOUBOR;
					return false;
				}
			}
	    	if(logfile.exists() && logfile.canWrite()) {
				String file = "";
				if(je_jeden_soubor) {
					file = soubor_s_celou_cestou;
				} else {
					file = soubor_s_celou_cestou;
				}
				String nazev_xlsfile = Utility.nazevSouboru(file);
				publishProgress(nazev_xlsfile+ " - " + getResources().getString(R.string.import0));
				
				dialog.setProgress(0);
				try {
					try {
						// This stream does not append, so every import overwrites the log. In the
						// automatic import, each file replaces the previous file's log.
						fos = new FileOutputStream(logfile);
					} catch (FileNotFoundException e) {
						CHYBA = getResources().getString(R.string.file_not_found) + " " + file;
						return false;
					}
					jxl.WorkbookSettings ws = new WorkbookSettings();
					ws.setLocale(GlobalniData.locale);
					// Czech and Slovak workbooks are read as Cp1250; every other locale keeps the
					// jxl default encoding.
					if(GlobalniData.locale.getCountry().compareToIgnoreCase("CZ") == 0 || GlobalniData.locale.getCountry().compareToIgnoreCase("SK") == 0) {
						ws.setEncoding("Cp1250");
					}
					Workbook w = Workbook.getWorkbook(new File(file),ws);
					
					//zjisteni celkoveho poctu radku
					int celkovy_pocet = 0;
	    			// The progress maximum counts every row of every sheet, header rows included,
	    			// but only the first two sheets are read below.
	    			for (int list=0; list<w.getNumberOfSheets();list++) {
	    				Sheet s = w.getSheet(list);
	       				celkovy_pocet = celkovy_pocet + s.getRows();
					}
	       			dialog.setMax(celkovy_pocet);
	       			
	    			//cteni listu
    				int cislo_radku = 0;
	    			int id_class = 0;
	    			String prikaz = "";
	    			//data zaka
	    			int id_zaka;
	    			String prijmeni;
	    			String jmeno;
	    			String vyuc_kod;
	    			String poznamka;
	    			//znamka
	    			int id_grade_g;
	    			int id_grade_w;
	    			String datetime;
					// The file path and the file_contains_errors line are written even when no row
					// fails.
					fos.write(file.getBytes());
					fos.write("\r\n".getBytes());
	       			fos.write(getResources().getString(R.string.file_contains_errors).getBytes());
	       			fos.write("\r\n".getBytes());
					mDbHelper.open();
	    			// Only sheets 0 and 1 are read. Students must go first, because a grade row is
	    			// imported only for a student that already exists.
	    			for (int list=0; list<2;list++) {
	    				//list 1 obsahuje zaky, list 2 jejich znamky; zaci se nactou jako prvni
	    				if(list == 0) {
	    					Sheet s = w.getSheet(list);
	    					for (cislo_radku=0; cislo_radku<s.getRows();cislo_radku++) {
	    						boolean preskocit = false;
	    						//overeni zda se nejedna o nadpis
	    						prikaz = s.getCell(0, cislo_radku).getContents();
	    						prikaz = prikaz.toLowerCase();
		    						// Any row whose first cell is "id_class", in any letter case,
		    						// counts as a header. It is skipped but still advances the
		    						// progress bar.
		    						if(prikaz.compareTo("id_class") == 0) {
	    							preskocit = true;
	    						}
	    						if(preskocit == false) {
		    						//cteni student
		    						if(!je_jeden_soubor) {
		    							prikaz = s.getCell(0, cislo_radku).getContents();
		    							id_class = Integer.parseInt(prikaz);
		    						}
		    						prikaz = s.getCell(1, cislo_radku).getContents();
	    							id_zaka = Integer.parseInt(prikaz);
	    							prikaz = s.getCell(2, cislo_radku).getContents();
		    						prijmeni = prikaz;
		    						prikaz = s.getCell(3, cislo_radku).getContents();
		    						jmeno = prikaz;
		    						prikaz = s.getCell(4, cislo_radku).getContents();
		    						vyuc_kod = prikaz;
		    						prikaz = s.getCell(5, cislo_radku).getContents();
		    						poznamka = prikaz;
		    						Cursor c;
		    						if(!je_jeden_soubor) {
		    							//kontrola, jestli student s takovym id uz neexistuje
			    						c = mDbHelper.dejZaka(id_class, id_zaka);	
			    					} else {
			    						c = mDbHelper.dejZaka(GlobalniData.VYBRANE_ZNAMKOVANI, id_zaka);
			    					}
		    						
		    						int pocet = c.getCount();
		    						// A student id already present in the class is a collision.
		    						// The row's first six cells are logged and the row is not
		    						// inserted. pocet above 1 selects the plural message.
		    						if(pocet > 0) {
		    							//jestlize je pocet > 0, jedna se o kolizi
		    							String cely_radek = "";
		    							int aktualni_pocet_buneck = 0;
			                			for (aktualni_pocet_buneck=0; aktualni_pocet_buneck<6; aktualni_pocet_buneck++) {
				        					cely_radek = cely_radek + s.getCell(aktualni_pocet_buneck, cislo_radku).getContents() + "; ";		
				        				}
			                			chyba_kolize = true;
			                			fos.write(getResources().getString(R.string.row).getBytes());
					        			fos.write(": \r\n".getBytes());
					        			fos.write(cely_radek.getBytes());
					        			fos.write("\r\n".getBytes());
		    							String radek;
		    							if(pocet > 1) {
	        								radek = getResources().getString(R.string.interferes_with_previous_rows);
	        							} else {
	        								radek = getResources().getString(R.string.interferes_with_previous_row);
	        							}
		    							fos.write(radek.getBytes());
		    							fos.write("\r\n\r\n".getBytes());
		    						} else {
		    							if(!je_jeden_soubor) {
		    								mDbHelper.vlozZaka(id_class, id_zaka, prijmeni, jmeno, vyuc_kod, poznamka);
		    							} else {
		    								mDbHelper.vlozZaka(GlobalniData.VYBRANE_ZNAMKOVANI, id_zaka, prijmeni, jmeno, vyuc_kod, poznamka);
		    							}
		    						}
		    						c.close();
	    							dialog.incrementProgressBy(1);//pro progressDlg
	    						} else {
	    							dialog.incrementProgressBy(1);//pro progressDlg
	    						}
	    					}	
	    				} else {
	    					Sheet s = w.getSheet(list);
	        				
	        				//List 2 - Obsahuje znamky
	        				for (cislo_radku=0; cislo_radku<s.getRows();cislo_radku++) {
	        					boolean preskocit = false;
	        					//overeni zda se nejedna o nadpis
	    						prikaz = s.getCell(0, cislo_radku).getContents();
	    						prikaz = prikaz.toLowerCase();
		    						if(prikaz.compareTo("id_class") == 0) {
	    							preskocit = true;
	    						}
	    						if(preskocit == false) {
		    						//cteni Student
		    						if(!je_jeden_soubor) {
		    							prikaz = s.getCell(0, cislo_radku).getContents();//id_class
		    							id_class = Integer.parseInt(prikaz);
		    						}
		    						prikaz = s.getCell(1, cislo_radku).getContents();
		    						id_zaka = Integer.parseInt(prikaz);
		    						//cteni Grade
		    						prikaz = s.getCell(2, cislo_radku).getContents();//id_order
		    						int id_order = Integer.parseInt(prikaz);
		    						prikaz = s.getCell(3, cislo_radku).getContents();
		    						datetime = prikaz;
		    						prikaz = s.getCell(4, cislo_radku).getContents();//id_grade_g
		    						id_grade_g = Integer.parseInt(prikaz);
		    						prikaz = s.getCell(5, cislo_radku).getContents();
		    						id_grade_w = Integer.parseInt(prikaz);	

		    						Cursor c;
			    					if(!je_jeden_soubor) {
			    						//kontrola, jestli student s takovym id existuje
			    						c = mDbHelper.dejZaka(id_class, id_zaka);	
			    					} else {
			    						c = mDbHelper.dejZaka(GlobalniData.VYBRANE_ZNAMKOVANI, id_zaka);
			    					}
			    					int pocet = c.getCount();
				    				c.close();
				    				// A grade is stored only if its student exists and that
				    				// student has no grade with the same id_order yet.
				    				if(pocet > 0) {
				    					boolean duplicita = false;
				    					Cursor cz;
				    					if(!je_jeden_soubor) {
				    						cz = mDbHelper.dejZnamkuZaka(id_class, id_zaka, id_order);
				    					} else {
				    						cz = mDbHelper.dejZnamkuZaka(GlobalniData.VYBRANE_ZNAMKOVANI, id_zaka, id_order);
				    					}
				    					int pocet_z = cz.getCount();
					    				cz.close();
					    				if(pocet_z > 0){
					    					duplicita = true;
					    				} else {
					    					duplicita = false;
					    				}
				    					if(duplicita == true) {
				    						//jestlize je pocet > 0, jedna se o kolizi
				    						String cely_radek = "";
				    						int aktualni_pocet_buneck = 0;
				    						for (aktualni_pocet_buneck=0; aktualni_pocet_buneck<6; aktualni_pocet_buneck++) {
				    							cely_radek = cely_radek + s.getCell(aktualni_pocet_buneck, cislo_radku).getContents() + "; ";		
				    						}
				    						chyba_kolize = true;
				    						// The logged row number is the zero-based row index,
				    						// header rows included.
				    						fos.write(new StringBuffer(String.valueOf(cislo_radku))
				    							.append(" ")
				    							.append(getResources().getString(R.string.row))
				    							.append(":\r\n")
				    							.toString().getBytes());
				    						fos.write(cely_radek.getBytes());
				    						fos.write("\r\n".getBytes());
				    						String radek;
				    						if(pocet_z > 1) {
				    							radek = getResources().getString(R.string.interferes_with_previous_rows);
				    						} else {
				    							radek = getResources().getString(R.string.interferes_with_previous_row);
				    						}
				    						fos.write(radek.getBytes());
				    						fos.write("\r\n\r\n".getBytes());
				    					} else {
				    						if(!je_jeden_soubor) {
				    							//znamky ulozim
				    							mDbHelper.vlozitZnamku(id_class, id_zaka, id_order, datetime, id_grade_g, id_grade_w);
				    						} else {
				    							mDbHelper.vlozitZnamku(GlobalniData.VYBRANE_ZNAMKOVANI, id_zaka, id_order, datetime, id_grade_g, id_grade_w);	
				    						}
				    					}
				    				} else {//pokud se nenalezne student, tak vypisu kterej radek to obsahuje a neimportuju ho
				    					String cely_radek = "";
		    							int aktualni_pocet_buneck = 0;
		    							for (aktualni_pocet_buneck=0; aktualni_pocet_buneck<6; aktualni_pocet_buneck++) {
				        					cely_radek = cely_radek + s.getCell(aktualni_pocet_buneck, cislo_radku).getContents() + "; ";		
				        				}
		    							chyba_kolize = true;
		    							fos.write(new StringBuffer(String.valueOf(cislo_radku))
				    							.append(" ")
				    							.append(getResources().getString(R.string.row))
				    							.append(":\r\n")
				    							.toString().getBytes());
				    							fos.write(cely_radek.getBytes());
		    							fos.write("\r\n".getBytes());
		    							fos.write(getResources().getString(R.string.missing_student).getBytes());
		    							fos.write("\r\n\r\n".getBytes());
				    				}
			    					dialog.incrementProgressBy(1);
	    						} else {
	    							dialog.incrementProgressBy(1);
	    						}
	        				}
	    				}
	    			}
	    			w.close();
	    			mDbHelper.close();
	    			//------- uzavreni souboru ------------
	    		} catch (IOException e1) {
	    			CHYBA = getResources().getString(R.string.error_in_file) + " " + file;
	    			return false;
	    		} catch (BiffException e1) {
	    			CHYBA = getResources().getString(R.string.error_reading_file) + " " + file;
	    			return false;
				} finally {
					if (fos != null) {
						try {
							fos.flush();
							fos.close();
						} catch (IOException e) {/*nothing*/}
					}
				}
	        } else {
	        	CHYBA = getResources().getString(R.string.error_writing_to_file);
	        	return false;
	        }
			// The OK result is set before the collision check, so a return with "kolize" still
			// reports RESULT_OK to the caller.
			Intent intent = new Intent();//predani dat s timto intentem
			intent.putExtra(A_SubMenu.SUB_MENU_POZICE, 1);
			setResult(RESULT_OK, intent);
			if(!je_jeden_soubor) {
				// After an automatic import, no grading remains selected.
				GlobalniData.VYBRANE_ZNAMKOVANI = 0;
			}
			if(chyba_kolize) {
				// "kolize" means the import finished but some rows were skipped; the details are
				// in log.txt.
				CHYBA = "kolize";
				return false;
			}
			return true;
		}
	}
	
	
}
