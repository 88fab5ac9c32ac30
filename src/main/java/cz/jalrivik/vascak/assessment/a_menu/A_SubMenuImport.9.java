package cz.jalrivik.vascak.assessment.a_menu;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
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

	private String SOUBOR;

	ProgressDialog dialog;

	/**
	 * Runs the spreadsheet import in the background. CHYBA holds the message for the last failure
	 * and stays empty while every step succeeds.
	 */
	private class ImportNovyTask extends AsyncTask<Integer, String, Integer> {

		private String CHYBA = "";

		/**
		 * Checks one workbook row by row and writes every problem to log.txt in
		 * GlobalniData.CESTA_SCHOOL. Returns true only when no row error was logged. Otherwise
		 * CHYBA is "kolize" for row errors, or a localized message for file problems.
		 */
		private boolean importXLS_1(String soubor, boolean jeden) {
			String s;
			if (jeden)
				s = SOUBOR;
			else {
				// Opens a file next to SOUBOR. For SOUBOR "/a/b/x.xls" and soubor "y.xls" this
				// gives "/a/b/y.xls". If SOUBOR has no "/", lastIndexOf returns -1 and the path is
				// just soubor.
				s = SOUBOR.substring(0, SOUBOR.lastIndexOf("/") + 1) + soubor;
			}
			boolean chybaImport = false;
			File sdDir = new File(GlobalniData.CESTA_SCHOOL);
			if (sdDir.exists()) {
				if (sdDir.canWrite()) {
					String log_soubor = new StringBuffer(GlobalniData.CESTA_SCHOOL).append(
							"/log.txt").toString();
					File file = new File(log_soubor);
					// Only a single-file run creates log.txt. Otherwise it must already exist, or
					// the run fails with error_writing_to_file.
					if (jeden) {
						try {
							file.createNewFile();
						} catch (IOException e) {
							CHYBA = getResources().getString(
									R.string.error_creating_file);
							return false;
						}
					}
					if (file.exists() && (file.canWrite())) {
						String nazev;

						nazev = Utility.nazevSouboru(s);
						publishProgress(
								new StringBuilder()
										.append(nazev)
										.append(" - ")
										.append(getResources().getString(
												R.string.file_control))
										.toString());
						dialog.setProgress(0);
						FileOutputStream fos = null;
						try {
							// Opened without append, so each call replaces whatever log.txt held
							// before.
							fos = new FileOutputStream(file);
							try {
								WorkbookSettings ws = new WorkbookSettings();
								ws.setLocale(GlobalniData.locale);
								// Czech and Slovak workbooks are read as Cp1250 so that accented
								// cell text decodes correctly. Other countries keep the jxl
								// default.
								if (GlobalniData.locale.getCountry().compareToIgnoreCase(
										"CZ") == 0
										|| GlobalniData.locale.getCountry()
												.compareToIgnoreCase("SK") == 0)
									ws.setEncoding("Cp1250");
								Workbook workbook = Workbook.getWorkbook(
										new File(s), ws);

								int celkovy_pocet = 0;
								for (int sheet = 0; sheet < workbook
										.getNumberOfSheets(); sheet++) {
									celkovy_pocet += workbook.getSheet(sheet)
											.getRows();
								}
								// The maximum counts the rows of every sheet, including header
								// rows, because each row advances the bar by one.
								dialog.setMax(celkovy_pocet);

								// Declared outside the row loops, so each value carries over from
								// the previous row and from sheet 0 into sheet 1.
								int id_grade_w = 0, id_grade_g = 0, id_order = 0, id = 0;
								// Log header: source path, then the file_contains_errors line.
								// Bytes use the platform default charset.
								fos.write(s.getBytes());
								fos.write("\r\n".getBytes());
								fos.write(getResources().getString(
										R.string.file_contains_errors)
										.getBytes());
								fos.write("\r\n".getBytes());
								// load each sheet
								for (int sheet = 0; sheet < 2; sheet++) {
									Sheet sheet_actual = workbook
											.getSheet(sheet);
									if (sheet == 0)
										// CLASS
										for (int cislo_radku = 0; cislo_radku < sheet_actual
												.getRows(); cislo_radku++) {
											boolean preskocit = false;
											// A row whose first cell reads "id_class" in any
											// letter case is a header row and is skipped. Both
											// sheets use the same marker.
											if (sheet_actual
													.getCell(0, cislo_radku)
													.getContents().toLowerCase()
													.compareTo("id_class") == 0) {
												preskocit = true;
											}
											if (preskocit == false) {
												// id
												try {
													id = Integer
															.parseInt(sheet_actual
																	.getCell(1,
																			cislo_radku)
																	.getContents());
												} catch (NumberFormatException e1) {
													// Row numbers in the log start at 0. After a parse
													// failure, id keeps the previous row's value, and
													// the check below tests that stale value.
													fos.write(new StringBuffer(
															String.valueOf(cislo_radku))
															.append(". ")
															.append(getResources()
																	.getString(
																			R.string.row))
															.append(" id ")
															.append(getResources()
																	.getString(
																			R.string.must_be_greater_than_0))
															.toString()
															.getBytes());

													fos.write("\r\n".getBytes());
													chybaImport = true;
												}
												if (Utility.kontrolaPoradi(id) == false) {
													fos.write(new StringBuffer(
															String.valueOf(cislo_radku))
															.append(". ")
															.append(getResources()
																	.getString(
																			R.string.row))
															.append(" id ")
															.append(getResources()
																	.getString(
																			R.string.must_be_greater_than_0))
															.toString()
															.getBytes());

													fos.write("\r\n".getBytes());
													chybaImport = true;
												}
												// chybaImport is never reset, so from the first bad
												// row on, every later row on both sheets is also
												// written out in full.
												if (chybaImport) {
													// výpis chybného řádku
													String cely_radek = "";
													// Columns 0 to 5 are written, each followed by "; ",
													// then a blank line separates entries.
													for (int i = 0; i < 6; i++)
														cely_radek = new StringBuilder()
																.append(cely_radek)
																.append(sheet_actual
																		.getCell(
																				i,
																				cislo_radku)
																		.getContents())
																.append("; ")
																.toString();
													fos.write(cely_radek
															.getBytes());
													fos.write("\r\n\r\n"
															.getBytes());
												}
												// The bar advances for skipped header rows too, so
												// it matches the row count set in the maximum.
												dialog.incrementProgressBy(1);
											} else
												dialog.incrementProgressBy(1);
										}
									else
										for (int cislo_radku = 0; cislo_radku < sheet_actual
												.getRows(); cislo_radku++) {
											boolean preskocit = false;
											if (sheet_actual
													.getCell(0, cislo_radku)
													.getContents().toLowerCase()
													.compareTo("id_class") == 0) {
												preskocit = true;
											}
											if (preskocit == false) {
												// id
												try {
													id = Integer
															.parseInt(sheet_actual
																	.getCell(1,
																			cislo_radku)
																	.getContents());
												} catch (NumberFormatException e1) {
													fos.write(new StringBuffer(
															String.valueOf(cislo_radku))
															.append(". ")
															.append(getResources()
																	.getString(
																			R.string.row))
															.append(" id ")
															.append(getResources()
																	.getString(
																			R.string.must_be_greater_than_0))
															.toString()
															.getBytes());

													fos.write("\r\n".getBytes());
													chybaImport = true;
												}

												// id_order
												try {
													// Sheet 1 layout: column 1 id, 2 id_order, 3
													// datetime, 4 id_grade_g, 5 id_grade_w.
													id_order = Integer
															.parseInt(sheet_actual
																	.getCell(2,
																			cislo_radku)
																	.getContents());
												} catch (NumberFormatException e1) {
													fos.write(new StringBuffer(
															String.valueOf(cislo_radku))
															.append(". ")
															.append(getResources()
																	.getString(
																			R.string.row))
															.append(" id_order ")
															.append(getResources()
																	.getString(
																			R.string.must_be_greater_than_0))
															.toString()
															.getBytes());

													fos.write("\r\n".getBytes());
													chybaImport = true;
												}
												// datetime
												String datetime = sheet_actual
														.getCell(3, cislo_radku)
														.getContents();
												// id_grade_g
												try {
													id_grade_g = Integer
															.parseInt(sheet_actual
																	.getCell(4,
																			cislo_radku)
																	.getContents());
												} catch (NumberFormatException e1) {
													fos.write(new StringBuffer(
															String.valueOf(cislo_radku))
															.append(". ")
															.append(getResources()
																	.getString(
																			R.string.row))
															.append(" id_grade_g ")
															.append(getResources()
																	.getString(
																			R.string.must_be_a_positive_number))
															.toString()
															.getBytes());

													fos.write("\r\n".getBytes());
													chybaImport = true;
												}
												// id_grade_w
												try {
													id_grade_w = Integer
															.parseInt(sheet_actual
																	.getCell(5,
																			cislo_radku)
																	.getContents());
												} catch (NumberFormatException e1) {
													fos.write(new StringBuffer(
															String.valueOf(cislo_radku))
															.append(". ")
															.append(getResources()
																	.getString(
																			R.string.row))
															.append(" id_grade_w ")
															.append(getResources()
																	.getString(
																			R.string.must_be_a_positive_number))
															.toString()
															.getBytes());

													fos.write("\r\n".getBytes());
													chybaImport = true;
												}
												// Range checks run after all cells are parsed. A
												// cell that failed to parse is then checked again on
												// the carried-over value, so it may appear twice in
												// the log.
												if (Utility.kontrolaPoradi(id) == false) {
													fos.write(new StringBuffer(
															String.valueOf(cislo_radku))
															.append(". ")
															.append(getResources()
																	.getString(
																			R.string.row))
															.append(" id ")
															.append(getResources()
																	.getString(
																			R.string.must_be_greater_than_0))
															.toString()
															.getBytes());

													fos.write("\r\n".getBytes());
													chybaImport = true;
												}
												if (Utility
														.kontrolaPoradi(id_order) == false) {
													fos.write(new StringBuffer(
															String.valueOf(cislo_radku))
															.append(". ")
															.append(getResources()
																	.getString(
																			R.string.row))
															.append(" id_order ")
															.append(getResources()
																	.getString(
																			R.string.must_be_greater_than_0))
															.toString()
															.getBytes());

													fos.write("\r\n".getBytes());
													chybaImport = true;
												}
												if (Utility
														.kontrolaKladne(id_grade_g) == false) {
													fos.write(new StringBuffer(
															String.valueOf(cislo_radku))
															.append(". ")
															.append(getResources()
																	.getString(
																			R.string.row))
															.append(" id_grade_g ")
															.append(getResources()
																	.getString(
																			R.string.must_be_a_positive_number))
															.toString()
															.getBytes());

													fos.write("\r\n".getBytes());
													chybaImport = true;
												}
												if (Utility
														.kontrolaKladne(id_grade_w) == false) {
													fos.write(new StringBuffer(
															String.valueOf(cislo_radku))
															.append(". ")
															.append(getResources()
																	.getString(
																			R.string.row))
															.append(" id_grade_w ")
															.append(getResources()
																	.getString(
																			R.string.must_be_a_positive_number))
															.toString()
															.getBytes());

													fos.write("\r\n".getBytes());
													chybaImport = true;
												}
												if (Utility
														.kontrolaDatumu(datetime) == false) {
													fos.write(new StringBuffer(
															String.valueOf(cislo_radku))
															.append(". ")
															.append(getResources()
																	.getString(
																			R.string.row))
															.append(" ")
															.append(getResources()
																	.getString(
																			R.string.date_is_not_formatted_correctly))
															.toString()
															.getBytes());

													fos.write("\r\n".getBytes());
													chybaImport = true;
												}
												if (chybaImport) {
													// výpis chybného řádku
													String cely_radek = "";
													for (int i = 0; i < 6; i++)
														cely_radek = new StringBuilder()
																.append(cely_radek)
																.append(sheet_actual
																		.getCell(
																				i,
																				cislo_radku)
																		.getContents())
																.append("; ")
																.toString();
													fos.write(cely_radek
															.getBytes());
													fos.write("\r\n\r\n"
															.getBytes());
												}
												dialog.incrementProgressBy(1);
											} else
												dialog.incrementProgressBy(1);
										}
								}
								workbook.close();
							} catch (IOException e) {
								// Any of these returns skips workbook.close, but the finally block
								// still closes the log.
								CHYBA = new StringBuilder()
										.append(getResources().getString(
												R.string.error_in_file))
										.append(" ").append(s).toString();
								return false;
							} catch (BiffException e) {
								CHYBA = new StringBuilder()
										.append(getResources().getString(
												R.string.error_reading_file))
										.append(" ").append(s).toString();
								return false;
							}
						} catch (FileNotFoundException e) {
							CHYBA = new StringBuilder()
									.append(getResources().getString(
											R.string.file_not_found)).append(
											" ").append(s).toString();
							return false;
						} finally {
							// Flushing and closing the log run on success and on every early
							// return. A failure here is ignored, so a log that is cut short does
							// not change the result.
							if (fos != null)
								try {
									fos.flush();
									fos.close();
								} catch (IOException e) {
									// Ignored exception
								}
						}
					} else {
						CHYBA = getResources().getString(
								R.string.error_writing_to_file);
						return false;
					}
				}
			}
			// Both branches give the same result: true when no row error was found. "kolize" lets
			// the caller tell row errors apart from the localized file-level messages.
			if (jeden) {
				if (chybaImport == false) {
					return true;
				} else {
					CHYBA = "kolize";
				}
			} else {
				if (chybaImport)
					CHYBA = "kolize";
				else
					return true;
			}
			return false;
		}

	}

}
