package cz.jalrivik.vascak.assessment.a_menu;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import cz.jalrivik.vascak.assessment.A_AssessmentDbAdapter;
import cz.jalrivik.vascak.assessment.GlobalniData;
import cz.jalrivik.vascak.assessment.R;
import cz.jalrivik.vascak.assessment.utility.FormatovaniBarvy;
import cz.jalrivik.vascak.assessment.utility.Utility;
import cz.jalrivik.vascak.assessment.utility.UtilityDatum;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import jxl.Sheet;
import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.read.biff.BiffException;

public class A_SubMenuImport extends ListActivity {
	
	ProgressDialog dialog;
	private String SOUBOR;
	private A_AssessmentDbAdapter mDbHelper;	

	private class ImportNovyTask extends AsyncTask<Integer, String, Integer> {
		
		private String CHYBA = "";
		
		// novy == 0: aktualizace existujícího známkování podle kódu, jinak vytvoření nového
        private boolean importBAK_1(String soubor, int novy) {
    		// Before anything is read or changed, the database is backed up unless the "backup"
    		// preference is off. The preference defaults to on.
    		SharedPreferences  prefs = PreferenceManager.getDefaultSharedPreferences(A_SubMenuImport.this.getApplicationContext());
    		if(prefs.getBoolean("backup", true)) {
    			exportZalohaDB();
    		}
    		
    		String s = SOUBOR;
    		boolean chybaImport = false;
    		FileOutputStream fos = null;
        	int pokrok = 0;
    		
        	//získám data
    		File sdDir = new File(GlobalniData.CESTA_SCHOOL);
    		if(sdDir.exists() && sdDir.canWrite()) {
				String log_soubor = new StringBuffer(GlobalniData.CESTA_SCHOOL).append("/log.txt").toString();
				File mujSoubor = new File(log_soubor);
				try {
					// If the log file already exists it is kept here. The stream opened below
					// truncates it, so the log only ever holds the current run.
					mujSoubor.createNewFile();
				} catch (IOException e) {
					CHYBA = getResources().getString(R.string.error_creating_file); 
					return false;
				}
				if(mujSoubor.exists() && mujSoubor.canWrite()) {
	
					// vytáhnout jen relativní cestu
					
					String nazev = Utility.nazevSouboru(s);
					
					publishProgress(new StringBuilder().append(nazev).append(" - ").append(getResources().getString(R.string.import0)).toString());
					dialog.setProgress(0);
					try {
						fos = new FileOutputStream(mujSoubor);
						// The log begins with the source path and a header line. Every entry ends
						// with CRLF.
						fos.write(s.getBytes());
						fos.write("\r\n".getBytes());
						
						fos.write(getResources().getString(R.string.file_contains_errors).getBytes());
						fos.write("\r\n".getBytes());
						
						WorkbookSettings ws = new WorkbookSettings();
						ws.setLocale(GlobalniData.locale);
						// Czech and Slovak locales read the sheet as Cp1250. Other locales use the
						// jxl default encoding.
						if(GlobalniData.locale.getCountry().compareToIgnoreCase("CZ") == 0 ||
								GlobalniData.locale.getCountry().compareToIgnoreCase("SK") == 0) {
							ws.setEncoding("Cp1250");
						}
						
						File reading = new File(s);
						Workbook workbook = Workbook.getWorkbook(reading, ws);
						
						Sheet sheet = workbook.getSheet(0);
						
						int pocet_radku = sheet.getRows();
						int pocet_sloupcu = sheet.getColumns();
						
						pokrok = pocet_sloupcu;
						
						// The progress maximum is rows times columns. One row's worth is counted
						// up front for the header.
						dialog.setMax(pocet_radku * pocet_sloupcu);
						dialog.incrementProgressBy(pocet_sloupcu);
						
						// max počet známek
						int max_pocet_znamek = prefs.getInt("number_of_grades", 50);

						// kód známkování
						String kod = sheet.getCell(0, 1).getContents().trim();
						
						// vytvořit známkování
						int id = 0;
						int znamky_id = 0;
						int vahy_id = 0;
						// When novy is 0, the existing marking found by the code in cell A2 keeps
						// its id, grade set (column 5) and weight set (column 6).
						if(novy == 0) {
							mDbHelper.open();
							Cursor cursor = mDbHelper.dejKodZnamkovani(kod);
							cursor.moveToFirst();
							id = cursor.getInt(0);
							znamky_id = cursor.getInt(5);
							vahy_id = cursor.getInt(6);
							cursor.close();
							mDbHelper.close();
						} else {
							int preference = prefs.getInt("preferenceZnamkovaniBakalari", 0);
							mDbHelper.open();
							// A new marking takes the last id plus one. In this branch vahy_id
							// stays 0.
							id = mDbHelper.dejPosledniZnamkovani() + 1;
							znamky_id = mDbHelper.zjistiZnamkovani(preference);
							mDbHelper.close();
						}
						
						//titulky
						String bunka = sheet.getCell(1, 1).getContents();
						String title1 = "";
						String title2 = "";
						String title3 = "";
						String year = "";
						int colorbg = 0;
						String image = "";
						int colorfg = 0;
						int pozice;
						if(bunka.trim().compareTo("") != 0) {
							// Cell B2 is read as "title3 - title1.title2". For example, "X - 4.A"
							// gives "X", "4" and "A". Without a dot, the remainder becomes title1
							// and title3 is cleared. Without " - " after at least two characters,
							// the whole cell becomes title1.
							pozice = bunka.indexOf(" - ");
							if(pozice > 1) {
								title3 = bunka.substring(0, pozice);
								bunka = bunka.substring(pozice + 3); //3 mezera, pomlčka, mezera
								if(bunka.trim().compareTo("") != 0) {
									pozice = bunka.indexOf(".");
									if(pozice > 0) {
										title1 = bunka.substring(0, pozice);
										title2 = bunka.substring(pozice + 1);
									} else {
										title1 = bunka;
										title3 = "";
									}
								}
							} else {
								title1 = bunka;
							}
						} else {
							fos.write(new StringBuffer("B2 ").append(
									getResources().getString(R.string.missing_name_of_class)).toString().getBytes());
							fos.write("\r\n".getBytes());
							
							chybaImport = true;
						}
						
						// The year is the first non-blank cell in row 2, starting at column C. The
						// last three columns are not searched.
						for(int i = 2;i < sheet.getColumns() - 3;i++) {
							bunka = sheet.getCell(i, 1).getContents();
							if(bunka.trim().compareTo("") != 0) {
								year = bunka;
								break;
							}
						}
						
						if(year.trim().compareTo("") == 0) {
							fos.write(new StringBuffer("B ").append(
									getResources().getString(R.string.missing_year_in_row)).toString().getBytes());
							fos.write("\r\n".getBytes());
							
							chybaImport = true;
						}
						
						colorbg = 0; colorfg = 0;
			
						
						image = "R.drawable.i48_ucitel_1";
							
						if(novy == 1) {
							mDbHelper.open();
							int pocet_znamkovani = mDbHelper.dejPocetZnamkovani();
							mDbHelper.close();
							
							float[] hsv = new float[3];
							// Hue steps 30 degrees per existing marking. From the twelfth marking
							// on, a 15 degree offset keeps the colours apart from the first round.
							// For example, 3 gives 90 and 13 gives (390 + 15) % 360 = 45.
							if(pocet_znamkovani == 0) {
								hsv[0] = (float) 0;
								hsv[1] = (float) 1.0;
								hsv[2] = (float) 1.0;
								colorbg = Color.HSVToColor(hsv);
							} else {
								if(pocet_znamkovani < 12) {
									hsv[0] = (float) ((pocet_znamkovani * 30) % 360);
								} else {
									hsv[0] = (float) ((pocet_znamkovani * 30 + 15) % 360);
								}
								hsv[1] = (float) 1.0;
								hsv[2] = (float) 1.0;
								
								colorbg = Color.HSVToColor(hsv);
							}
							
							colorfg = FormatovaniBarvy.dejCernouBilouBarvuColor(colorbg);
							image = "R.drawable.i48_ucitel_1";
						}
						
						// After any error, the class row is not written. Later steps still run so
						// that every remaining error reaches the log.
						if(!chybaImport) {
							if(novy == 0) {
								mDbHelper.open();
								mDbHelper.aktualizovatTridy(id, title1, title2, title3, year);
								mDbHelper.close();
							} else {
								// vytvořit třídu
								mDbHelper.open();
								mDbHelper.vytvoritTridy(id, title1, title2, title3, year, colorbg, colorfg, image, znamky_id, vahy_id, kod);
								// automaticky nastavena na nově vytvořenou třídu
								GlobalniData.VYBRANE_ZNAMKOVANI = id;
								mDbHelper.close();
								
							}
						}
						
								
						pokrok += pocet_sloupcu;
						dialog.incrementProgressBy(pocet_sloupcu);			
						
						//žáci

						TreeMap<String, String> poznamkyZaka = new TreeMap<String, String>();
						// ulozit si poznamky k žákům
						poznamkyZaka.clear();
						// Non-blank student notes are saved by the value in column 3 before
						// students and grades are deleted. They are written back once the students
						// have been re-imported.
						if(novy == 0) {
							mDbHelper.open();
							Cursor cursor = mDbHelper.dejZaky(id);
							while(cursor.moveToNext()) {
								if(cursor.getString(4).trim().compareTo("") != 0) {
									poznamkyZaka.put(cursor.getString(3),cursor.getString(4));
								}
							}
							cursor.close(); 
							
							// smazat data známek
							mDbHelper.smazZnamky_Data(id);
							mDbHelper.smazatZnamkovaniZaci(id);
							mDbHelper.close();
						}
						
						int radekPrvniZak = -1;		// první žák
						int radekPosledniZak = -1;

						// Students start at the first row within rows 2 to 99 whose column A
						// begins with "//itk".
						for(int i = 1;i < 100;i++) {
							bunka = sheet.getCell(0, i).getContents();
							
							if(bunka.length() > 5) {
								if(bunka.substring(0, 5).compareTo("//itk") == 0) {
									radekPrvniZak = i;
									break;
								}
							}
						}
						
						if(radekPrvniZak == -1) {
							fos.write(getResources().getString(R.string.missing_students).getBytes());
							fos.write("\r\n".getBytes());
							
							chybaImport = true;
						}
						
						mDbHelper.open();
						String prijmeni = "";
						String jmeno = "";
						// The loop stops at the first blank cell in column A. Rows without "//itk"
						// are skipped but still count toward the student number, which comes from
						// the row offset.
						for(int i = radekPrvniZak;bunka.trim().compareTo("") != 0;i++) {
							//projíždím řádky
							bunka = sheet.getCell(0, i).getContents();
							
							if(bunka.length() > 5) {
								if(bunka.substring(0, 5).compareTo("//itk") == 0) {
									radekPosledniZak = i;
									
									String cele_jmeno = sheet.getCell(1, i).getContents();
									if(cele_jmeno.trim().length() > 1) {
										// The name is split at the first space, so "Ab Cd Ef"
										// gives surname "Ab" and first name "Cd Ef". The surname
										// needs at least two characters before the space.
										if(cele_jmeno.indexOf(" ") > 1) {
											pozice = cele_jmeno.indexOf(" ");
											prijmeni = cele_jmeno.substring(0, pozice);
											jmeno = cele_jmeno.substring(pozice + 1);
										} else {
											prijmeni = cele_jmeno;
											jmeno = "";
										}
									}

									//vložit žáka
									if(!chybaImport) {
										mDbHelper.vytvoritTridu(id, i - radekPrvniZak + 1, prijmeni, jmeno, bunka, "");
									}
									
									pokrok += 2;
									dialog.incrementProgressBy(2);
								} 
							}
						}
						mDbHelper.close();
						
						if(novy == 0) {
							Iterator<Map.Entry<String, String>> iterator = poznamkyZaka.entrySet().iterator();
							while(iterator.hasNext()) {
								Map.Entry<String, String> mapEntry = iterator.next();
								String kodZaka = mapEntry.getKey();
								String poznamka = mapEntry.getValue();
								
								mDbHelper.open();
								mDbHelper.dejZakoviPoznamku(id, kodZaka, poznamka);
								mDbHelper.close();
							}						
						}
						
						//najít titulky známek
						int datumy = -1;
						int vahy = -1;
						int typy = -1;
						int titulky = -1;
						
						String bunka1;
						
						// Marker rows are searched only above the first student. If a marker
						// repeats, the last one wins.
						for(int i = 1;i < radekPrvniZak;i++) {
							bunka1 = sheet.getCell(0, i).getContents();
							if(bunka1.length() > 2) {
								
								if(bunka1.trim().compareTo("//TITULKY") == 0) {
									titulky = i;
								}
								
								if(bunka1.trim().compareTo("//TYPY") == 0) {
									typy = i;
								}
								if(bunka1.trim().compareTo("//VAHY") == 0) {
									vahy = i;
								}
								if(bunka1.trim().compareTo("//DATUMY") == 0) {
									datumy = i;
								}
							}
						}
						//známky
						int prvniZnamka = -1;
						// Grade columns start where row 1 holds "//ZNAMKA1".
						for(int i = 1;i < sheet.getColumns();i++) {
							bunka1 = sheet.getCell(i, 0).getContents();
							if(bunka1.length() > 8) {
								if(bunka1.trim().compareTo("//ZNAMKA1") == 0) {
									prvniZnamka = i;
									break;
								}
							}
						}
											
			
						//posledni známka
						int posledni_znamka = prvniZnamka;
						bunka1 = sheet.getCell(posledni_znamka, titulky).getContents();
						// The walk goes right while the title cell starts with "Z".
						while(bunka1.length() > 1) {
							bunka1 = sheet.getCell(posledni_znamka, titulky).getContents();
							if(bunka1.length() > 1) {
								if(bunka1.substring(0, 1).compareTo("Z") == 0) {
									posledni_znamka++;
								} else {
									break;
								}
							}
						}
											
						int pocet_znamek = posledni_znamka - prvniZnamka + 1;
						// The grade limit preference only ever grows.
						if(pocet_znamek > max_pocet_znamek) {
							max_pocet_znamek = pocet_znamek;
											
							SharedPreferences.Editor editor = prefs.edit();
							editor.putInt("number_of_grades", max_pocet_znamek);
							editor.commit();
						}
											
						// There is one counter per student. Each student's grades are numbered 1,
						// 2, 3… in order, and empty cells leave no gap.
						int[] cislovani = new int[(radekPosledniZak - radekPrvniZak + 1)];
						for(int i = radekPrvniZak;i <= radekPosledniZak;i++){
							cislovani[i - radekPrvniZak] = 0;
						}			
						
						int vahaPoradi;
						int vahaVaha;
						String vahaLetter;
						String znamkaLetter;
						int znamkaPoradi;
						
						mDbHelper.open();
						Cursor cursor = mDbHelper.dejDruhyZnamkovaniVahy(znamky_id);
						int[] vahyPoradi = new int[cursor.getCount()];
						int[] vahyVahy = new int[cursor.getCount()];
						String[] vahyLetter = new String[cursor.getCount()];
						int k = 0;
						while(cursor.moveToNext()) {
							vahyPoradi[k] = cursor.getInt(0);
							vahyVahy[k] = cursor.getInt(1);
							vahyLetter[k] = cursor.getString(3);
							k++;
						}
						cursor.close();

						cursor = mDbHelper.dejDruhyZnamkovaniZnamkyID(znamky_id);
						int[] znamkyPoradi = new int[cursor.getCount()];
						String[] znamkyLetter = new String[cursor.getCount()];
						k = 0;
						while(cursor.moveToNext()) {
							znamkyPoradi[k] = cursor.getInt(0);
							znamkyLetter[k] = cursor.getString(1).trim();
							k++;
						}
						cursor.close();

						mDbHelper.close();
						
						Calendar c = Calendar.getInstance();
						SimpleDateFormat df = new SimpleDateFormat("dd.MM.");
						String dnesni_datum = df.format(c.getTime());			
						
						String datum = "";
						boolean chybaVaha = false;
					
						for(int j = prvniZnamka;j < (posledni_znamka);j++) {
							//načíst hlavičku
							vahaPoradi = -1;
							chybaVaha = false;
							vahaVaha = 0;
							
							datum = sheet.getCell(j, datumy).getContents();
							if(datum.trim().length() == 0) {
								// An empty date cell takes today's day and month. The year from
								// row 2 is supplied when the date is stored.
								datum = dnesni_datum;
							}
							vahaLetter = sheet.getCell(j, typy).getContents();
							bunka1 = sheet.getCell(j, vahy).getContents();
							
							
							try {
								vahaVaha = Integer.parseInt(bunka1);
							} catch(NumberFormatException nfe) {
								chybaVaha = true;
							}
							
							// hledám váhu
							// zatím tupě projedu
							if(!chybaVaha) {
								// A weight matches only when both the number and the type letter
								// agree with one entry of the weight set.
								for(int m = 0;m < vahyVahy.length;m++) {
									if(vahyVahy[m] == vahaVaha &&
											vahyLetter[m].compareTo(vahaLetter) == 0) {
										vahaPoradi = vahyPoradi[m];
										break;
									}
								}
							}
							
							if(vahaPoradi == -1) {
								chybaVaha = true;
							}
							
							if(chybaVaha) {
								fos.write(new StringBuffer("Z").append(String.valueOf(j - prvniZnamka + 1)).append(" ").append(
										getResources().getString(R.string.error_in_weight)).append(" ").append(vahaLetter).append(" ").append(bunka1).toString().getBytes());
								fos.write("\r\n".getBytes());
								
								chybaImport = true;
							}
							
							mDbHelper.open();
							// The remaining progress is spread evenly over the students of each
							// column. For example, 200 total minus 60 done over 7 students gives
							// 20 per student. Integer division leaves a remainder, which is added
							// after the loop.
							int prirustek = (pocet_radku * pocet_sloupcu - pokrok)/ (radekPosledniZak - radekPrvniZak + 1);
							
							for(int i = radekPrvniZak;i <= radekPosledniZak;i++) {
								znamkaPoradi = -1;
								znamkaLetter = sheet.getCell(j, i).getContents();
								if(znamkaLetter.length() > 0) {
									for(int m = 0;m < znamkyLetter.length;m++) {
										if(znamkyLetter[m].compareTo(znamkaLetter) == 0) {
											znamkaPoradi = znamkyPoradi[m];
											break;
										}
									}
									if(znamkaPoradi == -1) {
										fos.write(new StringBuffer("Z").append(String.valueOf(j - prvniZnamka + 1)).append(" ").append(
												getResources().getString(R.string.error_in_grade)).append(" ").append(vahaLetter).toString().getBytes());
										fos.write("\r\n".getBytes());
										chybaImport = true;
									}else {
										cislovani[i - radekPrvniZak] = cislovani[i - radekPrvniZak] + 1;
										
										// Grades are stored only while no error has been found.
										// After the first error, later grades are only checked and
										// logged.
										if(!chybaImport) {
											//vložím známku do DB
											mDbHelper.zapisZnamku(id, i - radekPrvniZak + 1, cislovani[i - radekPrvniZak],
													UtilityDatum.setDatum(datum, year), znamkaPoradi, vahaPoradi);
										}
									}
								}
								pokrok += prirustek;
								dialog.incrementProgressBy(prirustek);										
							}
						
							mDbHelper.close();
						}
						dialog.incrementProgressBy(pocet_radku * pocet_sloupcu - pokrok);

			
						workbook.close();
						
					} catch (FileNotFoundException e) {
						CHYBA = getResources().getString(R.string.file_not_found) + " " + s;
			            return false;
					} catch (IOException e) {
			            CHYBA = getResources().getString(R.string.error_in_file) + " " + s;
			            return false;
					} catch (BiffException e) {
			            CHYBA = getResources().getString(R.string.error_reading_file) + " " + s;
			            return false;
					} finally {
						// Failures while flushing or closing the log are ignored so that the
						// import result still reaches the caller.
						if(fos != null) { 
							try {
								fos.flush();
								fos.close();
							} catch (IOException e) {

							}
						}
					}

		    		Intent intent = new Intent();
		    		// The result with submenu position 2 is set before the outcome is known, so it
		    		// is also returned when errors occurred.
		    		intent.putExtra(A_SubMenu.SUB_MENU_POZICE, 2);
		    		A_SubMenuImport.this.setResult(RESULT_OK, intent);
		    		if(chybaImport) {
		    			// "kolize" marks a failure caused by the sheet's content. File and read
		    			// errors put a message text in CHYBA instead.
		    			CHYBA = "kolize";
		    			return false;
		    		} else {
		    			return true;
		    		}
				} else {
					CHYBA = getResources().getString(R.string.error_writing_to_file);
					return false;
				}

			}
			return true;
    	}
    }
}
