package cz.jalrivik.vascak.assessment.a_menu;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import cz.jalrivik.vascak.assessment.GlobalniData;
import cz.jalrivik.vascak.assessment.R;
import cz.jalrivik.vascak.assessment.utility.Utility;
import cz.jalrivik.vascak.assessment.utility.UtilityBarvy;

import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import jxl.Sheet;
import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.read.biff.BiffException;

public class A_SubMenuImport extends ListActivity {

	/** Tento dialog se zobrazuje v průběhu importu. */
	ProgressDialog dialog;

	private String SOUBOR_HLAVNI;

	/** Třída pro asynchronní provádění importu v externím vlákně. */
	private class ImportNovyTask extends AsyncTask<Integer, String, Integer> {
		private String CHYBA = "";

		private boolean spustitDialog = false;


		/*****************************************************************************
		 ***  XLS import data with dialog and log file  ****************************** 
		 *****************************************************************************/

		/** Zkontroluje hlavní xls soubor, chyby zapíše do logu a spustí import dalších souborů.
		 * @return false při chybě (popis je v CHYBA), jinak true */
		private boolean importXLS_ALL_HLAVNI() {

			// Kontrola, jestli je vytvořena logovací složka
			File f = new File(GlobalniData.CESTA_SCHOOL);
			if (f.exists() && f.canWrite()) {
			} else {
				// When the log folder is missing or not writable, no row is checked and no related
				// file is imported, yet the method reports success and spustitDialog stays false.
				return true;
			}

			String log_soubor = new StringBuffer(GlobalniData.CESTA_SCHOOL).append("/log.txt").toString();

			File fs = new File(log_soubor); // souboru file

			try {
				// createNewFile returns false when the file already exists; only an IOException
				// stops the import.
				fs.createNewFile();
			} catch (IOException ex) {
				CHYBA = getResources().getString(R.string.error_creating_file);
				return false;
			}

			if (fs.exists() && fs.canWrite()) {
				boolean chybaImport = false;
				publishProgress(new StringBuffer(Utility.nazevSouboru(SOUBOR_HLAVNI)).append(" - ")
						.append(getResources().getString(R.string.file_control)).toString());
				dialog.setProgress(0);
				FileOutputStream fos = null;

				try {

					// Opening without append truncates the log, so each run replaces the previous
					// log contents.
					fos = new FileOutputStream(fs);

					try {
						WorkbookSettings ws = new WorkbookSettings();
						ws.setLocale(GlobalniData.locale);
						// Only Czech and Slovak locales read the workbook as Cp1250; other locales
						// keep the jxl default encoding.
						if (GlobalniData.locale.getCountry().compareToIgnoreCase("CZ") == 0 || GlobalniData.locale.getCountry().compareToIgnoreCase("SK") == 0) {
							ws.setEncoding("Cp1250");
						}

						Workbook workbook = Workbook.getWorkbook(new File(SOUBOR_HLAVNI), ws);
						Sheet sheet = workbook.getSheet(0);
						// The maximum counts every row, including a header row.
						dialog.setMax(sheet.getRows());

						int id_class = 0;
						int color_fg = 0x00;
						int id_grades = 0;
						int id_weight = 0;

						// Zápis do logu, o jaký soubor se jedná
						fos.write(SOUBOR_HLAVNI.getBytes());
						fos.write("\r\n".getBytes());
						fos.write(getResources().getString(R.string.file_contains_errors).getBytes());
						fos.write("\r\n".getBytes());

						// A row whose first cell reads "id_class" in any letter case is treated as
						// a header. It skips all checks but still advances the progress bar, so
						// the bar reaches the row count set as max.
						for ( int cislo_radku = 0; cislo_radku < sheet.getRows(); cislo_radku++ ) {
							boolean preskocit = false;

							// Přeskoč řádek, pokud je tato první položka řetězec 'id_class'
							if (sheet.getCell(0, cislo_radku).getContents().toLowerCase().compareTo("id_class") == 0) {
								preskocit = true;
							}

							if (!preskocit) {

								try {
									id_class = Integer.parseInt(sheet.getCell(0, cislo_radku).getContents());
								} catch (NumberFormatException ex) {
									fos.write(new StringBuffer(String.valueOf(cislo_radku)).append(". ")
											.append(getResources().getString(R.string.row)).append(" id_class ")
											.append(getResources().getString(R.string.must_be_greater_than_0)).toString().getBytes());
									fos.write("\r\n".getBytes());
									chybaImport = true;
								}
								try {
									// The background colour is only checked to be parseable as a
									// long after barvaZHTML conversion; the parsed value is not
									// kept.
									Long.parseLong(UtilityBarvy.barvaZHTML(sheet.getCell(5, cislo_radku).getContents()));
								} catch (NumberFormatException ex) {
									fos.write(new StringBuffer(String.valueOf(cislo_radku + 1)).append(". ")
											.append(getResources().getString(R.string.row)).append(" ")
											.append(getResources().getString(R.string.malformed_background_color)).toString().getBytes());
									fos.write("\r\n".getBytes());
									chybaImport = true;
								}
								try {
									color_fg = Integer.parseInt(sheet.getCell(6, cislo_radku).getContents());
								} catch (NumberFormatException ex) {
									fos.write(new StringBuffer(String.valueOf(cislo_radku + 1)).append(". ")
											.append(getResources().getString(R.string.row)).append(" ")
											.append(getResources().getString(R.string.malformed_foreground_color)).toString().getBytes());
									fos.write("\r\n".getBytes());
									chybaImport = true;
								}
								try {
									id_grades = Integer.parseInt(sheet.getCell(8, cislo_radku).getContents());
								} catch (NumberFormatException ex) {
									fos.write(new StringBuffer(String.valueOf(cislo_radku)).append(". ")
											.append(getResources().getString(R.string.row)).append(" id_grades ")
											.append(getResources().getString(R.string.must_be_a_positive_number)).toString().getBytes());
									fos.write("\r\n".getBytes());
									chybaImport = true;
								}
								try {
									id_weight = Integer.parseInt(sheet.getCell(9, cislo_radku).getContents());
								} catch (NumberFormatException ex) {
									fos.write(new StringBuffer(String.valueOf(cislo_radku)).append(". ")
											.append(getResources().getString(R.string.row)).append(" id_weight ")
											.append(getResources().getString(R.string.must_be_a_positive_number)).toString().getBytes());
									fos.write("\r\n".getBytes());
									chybaImport = true;
								}

								if (!Utility.kontrolaPoradi(id_class)) {
									fos.write(new StringBuffer(String.valueOf(cislo_radku)).append(". ")
											.append(getResources().getString(R.string.row)).append(" id_class ")
											.append(getResources().getString(R.string.must_be_greater_than_0)).toString().getBytes());
									fos.write("\r\n".getBytes());
									chybaImport = true;
								}
								if (!UtilityBarvy.kontrolaBarvy(color_fg)) {
									fos.write(new StringBuffer(String.valueOf(cislo_radku)).append(". ")
											.append(getResources().getString(R.string.row)).append(" ")
											.append(getResources().getString(R.string.malformed_foreground_color)).toString().getBytes());
									fos.write("\r\n".getBytes());
									chybaImport = true;
								}
								if (!Utility.kontrolaKladne(id_grades)) {
									fos.write(new StringBuffer(String.valueOf(cislo_radku)).append(". ")
											.append(getResources().getString(R.string.row)).append(" id_grades ")
											.append(getResources().getString(R.string.must_be_a_positive_number)).toString().getBytes());
									fos.write("\r\n".getBytes());
									chybaImport = true;
								}
								if (!Utility.kontrolaKladne(id_weight)) {
									fos.write(new StringBuffer(String.valueOf(cislo_radku)).append(". ")
											.append(getResources().getString(R.string.row)).append(" id_weight ")
											.append(getResources().getString(R.string.must_be_a_positive_number)).toString().getBytes());
									fos.write("\r\n".getBytes());
									chybaImport = true;
								}
								if (chybaImport) {
									String cely_radek = "";
									// The first eleven columns, 0 to 10, are joined with "; " so
									// the log shows the whole offending row.
									for ( int i = 0; i < 11; i++ ) {
										cely_radek += new StringBuilder().append(sheet.getCell(i, cislo_radku).getContents()).append("; ").toString();
									}
									fos.write(cely_radek.getBytes());
									fos.write("\r\n\r\n".getBytes());
								}
								dialog.incrementProgressBy(1);

							} else { // IDCLASS
								dialog.incrementProgressBy(1);
							}
						}

						workbook.close();

					} catch (IOException ex) {
						CHYBA = getResources().getString(R.string.error_in_file) + " " + SOUBOR_HLAVNI;
						return false;
					} catch (BiffException ex) {
						CHYBA = getResources().getString(R.string.error_reading_file) + " " + SOUBOR_HLAVNI;
						return false;
					}

				} catch (FileNotFoundException ex) {
					CHYBA = getResources().getString(R.string.file_not_found) + " " + SOUBOR_HLAVNI;
					return false;
				} finally {
					// The log is flushed and closed on every path, including the early returns;
					// errors while closing are ignored.
					if (fos != null) {
						try {
							fos.flush();
							fos.close();
						} catch (IOException ex) {
						}
					}
				}

				// Related files are imported only after the main file passed every check, and
				// their individual results are ignored here.
				if (!chybaImport) {
					for ( String vybrany_soubor : dejSeznamSouboru(SOUBOR_HLAVNI) ) {
						importXLS_1( vybrany_soubor, false);
					}
				}

				if (chybaImport) {
					// "kolize" is a fixed marker rather than a localized message.
					CHYBA = "kolize";
					return false;
				}

				// The dialog flag is set only on this fully successful path.
				spustitDialog = true;
				return true;

			} else {
				CHYBA = getResources().getString(R.string.error_writing_to_file);
				return false;
			}

		}

		/** Vrátí názvy souborů ze stejné složky se stejnou příponou a stejným pořadím.
		 * Soubor z parametru mezi nimi není.
		 */
		private Set<String> dejSeznamSouboru(String nazevscestou) {
			// HashSet gives no defined order, so related files are imported in no fixed sequence.
			Set<String> vybrane_soubory = new HashSet<String>();
			// Without any "/", the whole string becomes the name and cesta is empty.
			String nazev= nazevscestou.substring(nazevscestou.lastIndexOf("/")+1);
			String cesta= nazevscestou.substring(0,nazevscestou.lastIndexOf("/")+1);
			String pripona= nazev.substring(nazev.lastIndexOf(".")+1);
			String poradi ="";
			if ( nazev.contains("_")) {
				// The name must start with a part at least as long as NAZEV_ASSESSMENT, with "_"
				// or "." after it, or substring throws. For a name ending in "3_a.xls" or "3.xls"
				// after the prefix, poradi is "3".
				poradi= nazev.substring(GlobalniData.NAZEV_ASSESSMENT.length(), nazev.indexOf("_"));
			} else {
				poradi= nazev.substring(GlobalniData.NAZEV_ASSESSMENT.length(), nazev.lastIndexOf("."));
			}

			try {
				File f = new File(cesta);
				f.listFiles();

				FileFilter fileFilter = new FileFilter() {
					public boolean accept(File file) {
						if (file.isHidden())
							return false;
						else
							return true;
					}
				};
				File[] soubory;
				soubory = f.listFiles(fileFilter);
				for (int i=0;i<soubory.length;i++) {
					if (!soubory[i].isDirectory() && Utility.priponaPozadovana(soubory[i].toString().substring(cesta.length()), pripona )) {
						if ( soubory[i].toString().compareTo(nazevscestou) != 0 ) {
							String zbytek = soubory[i].toString().substring(cesta.length());
							if ( zbytek.length() >= GlobalniData.NAZEV_ASSESSMENT.length() ) {
								zbytek = zbytek.substring(GlobalniData.NAZEV_ASSESSMENT.length());
								// Siblings match on the text between the prefix length and the
								// first "_". The prefix itself is skipped by length, not compared.
								// Returned names carry no folder path.
								if ( zbytek.contains("_") && zbytek.substring(0,zbytek.indexOf("_")).compareTo(poradi)==0 )
									vybrane_soubory.add(soubory[i].toString().substring(cesta.length()));
							}
						}
					}
				}

			} catch (NullPointerException ex) {}

			return vybrane_soubory;
		}

		/** Importuje hlavní soubor a všechny k němu patřící soubory.
		 * @return true pokud se import povedl, jinak false (CHYBA je pak "kolize")
		 */
		private boolean importXLS_vsechny_projit_akce( ) {
			// Despite its name, chyba is true on success. Every related file is still imported
			// even when the main file fails, and any single failure turns the result into
			// "kolize".
			boolean chyba = importXLS_ALL_HLAVNI_akce();

			Set<String> vybrane_soubory = dejSeznamSouboru(SOUBOR_HLAVNI);
			for ( String vybrany_soubor : vybrane_soubory ) {
				if ( !importXLS_1_akce( vybrany_soubor, false)) {
					chyba = false;
				}
			}

			if ( !chyba ) {
				CHYBA = "kolize";
				return false;
			} else {
				return true;
			}
		}


	}
}
