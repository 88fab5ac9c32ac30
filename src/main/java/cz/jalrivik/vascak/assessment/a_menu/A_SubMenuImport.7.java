package cz.jalrivik.vascak.assessment.a_menu;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import cz.jalrivik.vascak.assessment.A_AssessmentDbAdapter;
import cz.jalrivik.vascak.assessment.GlobalniData;
import cz.jalrivik.vascak.assessment.R;
import cz.jalrivik.vascak.assessment.utility.Utility;
import cz.jalrivik.vascak.assessment.utility.UtilityBarvy;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import jxl.Sheet;
import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.read.biff.BiffException;

/**
 * Activity pro import tříd ze souboru XLS
 */
public class A_SubMenuImport extends ListActivity {
	ProgressDialog dialog;
	private A_AssessmentDbAdapter mDbHelper;
	private String SOUBOR_HLAVNI;
	private String SOUBOR;

	/** 
	 * AsyncTask pro import tříd ze souboru
	 * <p>
	 * Pokud jsou v souboru třídy s identifikátorem shodným
	 * s některou z těch, co jsou již v databázi, zapíše je do log.txt
	 * a nevloží je. Import je tak zabezpečen před duplicitou tříd.
	 * <p>
	 * V případě, že nelze logovací soubor vytvořit nebo do něj zapisovat,
	 * nebo není nalezen či nelze přečíst vstupní soubor,
	 * oznamuje tento fakt v CHYBA.
	 */	
	private class ImportNovyTask extends AsyncTask<Integer, String, Integer> { 
		
		private String CHYBA="";

		/**
		 * Metoda pro import tříd ze souboru
		 * <p>
		 * Pokud jsou v souboru třídy s identifikátorem shodným
		 * s některou z těch, co jsou již v databázi, zapíše je do logu
		 * a nevloží je.
		 * <p>
		 * 
		 * @return true - úspěch, false - chyba při importu
		 * V případě, že nelze logovací soubor vytvořit nebo do něj zapisovat,
		 * vrací výsledek false.
		 */
		private boolean importXLS_ALL_HLAVNI_akce() {
			try {
				SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()); 
				// The database backup runs before anything is imported, unless the "backup"
				// preference is off. A missing preference counts as on.
				if (preference.getBoolean("backup", true)) exportZalohaDB();		
				
				Boolean chyba_kolize = false;
				String log_soubor = (new StringBuffer(GlobalniData.CESTA_SCHOOL)).append("/log.txt").toString();
				File file= new File(log_soubor);
				try {
					// createNewFile returns false when the file already exists, so success is
					// checked below by existence and writability, not by its result.
					file.createNewFile();
				} catch (IOException e1) {
					CHYBA=getResources().getString(R.string.error_creating_file);
					return false;
				}
				if ((file.exists() == false) || (!file.canWrite())) {
					CHYBA=getResources().getString(R.string.error_writing_to_file);
					return false;				
				} else {		
					publishProgress((Utility.nazevSouboru(SOUBOR_HLAVNI)) + " - " + getResources().getString(R.string.import0));
					dialog.setProgress(0);
					FileOutputStream outputStream = null;
					try {
						// Without append mode, the log is truncated here, so it only ever holds
						// the rows from this import.
						outputStream = new FileOutputStream(file);
						try {
							WorkbookSettings ws = new WorkbookSettings();
							//Pro CZ a SK locale se nastavi kodovani Cp1250, aby fungovala diakritika
							ws.setLocale(GlobalniData.locale);
							// Cp1250 is forced only for Czech and Slovak locales. Other locales
							// keep the library's default encoding.
							if (GlobalniData.locale.getCountry().compareToIgnoreCase("CZ")==0 || GlobalniData.locale.getCountry().compareToIgnoreCase("SK")==0) {
								ws.setEncoding("Cp1250");
							}	

							Workbook w =  Workbook.getWorkbook(new File(SOUBOR_HLAVNI), ws);
							Sheet sheet1 = w.getSheet(0);
							// The maximum counts every row, header rows included, so each
							// iteration must add exactly one step for the bar to end full.
							dialog.setMax(sheet1.getRows());
							
							//Ulozi se nazev souboru
							outputStream.write(SOUBOR_HLAVNI.getBytes());
							outputStream.write("\r\n".getBytes());
							outputStream.write(getResources().getString(R.string.file_contains_errors).getBytes());
							outputStream.write("\r\n".getBytes());
							
							mDbHelper.open();			
							for (int cislo_radku=0; cislo_radku < sheet1.getRows(); cislo_radku++) {
								boolean preskocit = false;
								// Any row whose first cell is "id_class", in any letter case, is
								// treated as a header and skipped, not only the first row.
								if (sheet1.getCell(0, cislo_radku).getContents().toLowerCase().compareTo("id_class")==0) {
									//Tady je radek s nadpisem sloupcu
									preskocit=true;
								}
								if (!preskocit) {
									// A blank or non-numeric cell in columns 0, 6, 8 or 9 throws
									// NumberFormatException. It is not caught here, so the import
									// stops, and rows already inserted stay in the database.
									int id_class = Integer.parseInt(sheet1.getCell(0, cislo_radku).getContents());
									String title1 = sheet1.getCell(1, cislo_radku).getContents();
									String title2 = sheet1.getCell(2, cislo_radku).getContents();
									String title3 = sheet1.getCell(3, cislo_radku).getContents();
									String year = sheet1.getCell(4, cislo_radku).getContents();
									// Parsing through long lets colour values above
									// Integer.MAX_VALUE through, and the int cast keeps the low 32
									// bits. For example, 4294901760 (0xFFFF0000) becomes -65536.
									int colorbg = (int) (Long.parseLong(UtilityBarvy.barvaZHTML(sheet1.getCell(5, cislo_radku).getContents())));
									int colorfg = Integer.parseInt(sheet1.getCell(6, cislo_radku).getContents());
									String image = sheet1.getCell(7, cislo_radku).getContents();
									int id_grades = Integer.parseInt(sheet1.getCell(8, cislo_radku).getContents());
									int id_weight= Integer.parseInt(sheet1.getCell(9, cislo_radku).getContents());
									String code = sheet1.getCell(10, cislo_radku).getContents();
									//Pridat zaznam jen kdyz neni duplicita
									if (!mDbHelper.existujeZnamkovani(id_class)) {
										mDbHelper.vytvoritTridy(id_class, title1, title2, title3, year, colorbg, colorfg, image, id_grades, id_weight, code);
									}
									else {
										//zaloguj konflikt
										chyba_kolize = true;
										// The row number is 1-based, so row index 0 is logged as
										// row 1, as spreadsheet programs number it.
										outputStream.write((new StringBuffer(String.valueOf(cislo_radku+1))).append(" ").append(getResources().getString(R.string.row)).append(":\r\n").toString().getBytes());
										String cely_radek="";
										// These are the same 11 columns, 0 to 10, that are read
										// above.
										for(int i=0; i<11; i++) {
											cely_radek = cely_radek + sheet1.getCell(i, cislo_radku).getContents()+"; ";
										}
										outputStream.write(cely_radek.getBytes());
										outputStream.write("\r\n".getBytes());
										outputStream.write((new StringBuffer(getResources().getString(R.string.interferes_with_previous_row)).append(" ").append("id_class=").append(String.valueOf(id_class)).append(", ").append("\r\n").toString()).getBytes());
									}		
									
									dialog.incrementProgressBy(1);
								} else {
									dialog.incrementProgressBy(1);
								}
							}//end for
							mDbHelper.close();	
							w.close();
						} catch (IOException ioe) {
							CHYBA=getResources().getString(R.string.error_in_file)+" "+SOUBOR;
							return false;
						} catch (BiffException ef) {
							CHYBA=getResources().getString(R.string.error_reading_file)+" "+SOUBOR;
							return false;
						}
					} 				     
					catch (FileNotFoundException e) {
						CHYBA=getResources().getString(R.string.file_not_found)+" "+SOUBOR;
						return false;
					} 
					finally {
				          if (outputStream != null) {
				                try {
				                    // Close the stream
				                    outputStream.flush();
				                    outputStream.close();
				                } catch (IOException e) {
				                    // Do nothing.
				                }
				          }
					}
				}
				// Colliding rows make the result false even though every other row was inserted.
				// The caller sees the "kolize" marker in CHYBA instead of a localized message.
				if (chyba_kolize) {
					CHYBA="kolize";
					return false;
				}
				return true;
			} catch (Throwable thrown) {
				throw rethrow$(thrown);
			}
		}//end importXLS
	} 
}
