package cz.jalrivik.vascak.assessment.a_menu;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.csvreader.CsvReader;
import cz.jalrivik.vascak.assessment.GlobalniData;
import cz.jalrivik.vascak.assessment.R;
import cz.jalrivik.vascak.assessment.utility.Utility;
import cz.jalrivik.vascak.assessment.utility.UtilityBarvy;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;

public class A_SubMenuImport extends ListActivity {

	ProgressDialog dialog;

	private String SOUBOR_HLAVNI;


	/**
	 * Background import task. CHYBA holds the message for the last failure, and spustitDialog is
	 * set only when the main import finishes with no errors.
	 */
	private class ImportNovyTask extends AsyncTask<Integer, String, Integer> {
		private String CHYBA = "";
		private boolean spustitDialog = false; // jestli meze se zobrazit naslednujici dialog

		  /**
		   * Checks every record of the main CSV file SOUBOR_HLAVNI and writes each bad row to
		   * log.txt under CESTA_SCHOOL. It then runs importCSV_1(false). It returns false with
		   * CHYBA set on an I/O failure, on any row error, or when importCSV_1 fails.
		   */
		  private boolean importCSV_ALL_HLAVNI() {

			 int cislo_radku = 0;
			 int id_class = 0;
			 int barva_pisma_riadku = 0;
			 int id_grades = 0;
			 int id_weight = 0;
			 boolean chyba = false;

			 int pocet_sloupcu = 11;

			  File sdDir = new File(GlobalniData.CESTA_SCHOOL);


			  if (sdDir.exists() && sdDir.canWrite()){

				  String log_soubor = new StringBuffer(GlobalniData.CESTA_SCHOOL).append("/log.txt").toString();

				  File file = new File(log_soubor);

					try {
						// createNewFile does nothing when the log already exists. The
						// FileOutputStream below opens without append, so each run replaces the
						// previous log.
						file.createNewFile();
					} catch (IOException e2) {

						CHYBA = getResources().getString(R.string.error_creating_file);
						return false;

					}

				  if (!file.exists() || !file.canWrite()) {

					  CHYBA = getResources().getString(R.string.error_writing_to_file);
					  return false;

				  }

				  FileOutputStream fos = null;


				  File fileSoubor = new File(SOUBOR_HLAVNI);


					dialog.setProgress(0);


					publishProgress(fileSoubor.getName() + " - " + 
							getResources().getString(R.string.file_control));


					// The progress bar counts bytes. Its maximum is the file length, and each
					// record, the header included, adds the byte length of its raw text.
					dialog.setMax(Utility.safeLongToInt(fileSoubor.length()));


					try {

						fos = new FileOutputStream(file);

						CsvReader products = null;


						try {


							// Fields are separated by ';', the file is read as UTF-8, lines
							// starting with '#' are skipped as comments, and field values are
							// trimmed.
							products = new CsvReader(SOUBOR_HLAVNI, ';', Charset.forName("UTF-8"));

							products.setDelimiter(';');
							  products.setUseComments(true);
							  products.setComment('#');
							  products.setTrimWhitespace(true);

							cislo_radku = 0;

							 // The log starts with the file path and a heading line. Each error
							 // follows as one CRLF-terminated line, and the raw record closes each
							 // reported row.
							 fos.write(SOUBOR_HLAVNI.getBytes());
							 fos.write("\r\n".getBytes());

							 fos.write(getResources().getString(R.string.file_contains_errors).getBytes());
							 fos.write("\r\n".getBytes());


						  while (products.readRecord()){

								// The row number counts records returned by the reader, the header
								// included. Comment lines are not counted, so it can differ from
								// the file's line number.
								cislo_radku = cislo_radku + 1;


									// opravna podminka
									if (products.get(0).toLowerCase().compareTo("id_class") == 0)
									{
										dialog.incrementProgressBy(products.getRawRecord().getBytes().length);
										continue;
									}


								  // Each record is read as 11 columns. Only columns 0, 5, 6, 8 and
								  // 9 are checked.
								  for (int i=0; i < pocet_sloupcu; i++){

									  switch (i) {
									  case 0:  // id_class
											try {
												id_class = Integer.parseInt(products.get(i));

											} catch (NumberFormatException e) { 

												fos.write(new StringBuffer(String.valueOf(cislo_radku))
														.append(". ")
														.append(getResources().getString(R.string.row))
														.append(" id_class ")
														.append(getResources().getString(R.string.must_be_greater_than_0))
														.toString()
														.getBytes());

												fos.write("\r\n".getBytes());
												chyba = true;
											} 
											 break;
									  case 1:
											products.get(i);
										 break;
									  case 2:
											products.get(i);
										 break;
									  case 3:
											products.get(i);
										 break;
									  case 4:
											products.get(i);
										 break;
									  case 5:  // barva pozadi
											try {
												// The background colour is converted from HTML form
												// and parsed only to validate it. The value is not
												// kept.
												Long.parseLong(UtilityBarvy.barvaZHTML(products.get(i)));
											} catch (NumberFormatException e) { 


												fos.write(new StringBuffer(String.valueOf(cislo_radku))
														.append(". ")
														.append(getResources().getString(R.string.row))
														.append(" ")
														.append(getResources().getString(R.string.malformed_background_color))
														.toString()
														.getBytes());

												fos.write("\r\n".getBytes());

												chyba = true;
											} 
										 break;
									  case 6:  // barva pisma
											try {
												barva_pisma_riadku = Integer.parseInt(products.get(i));
											} catch (NumberFormatException e) { 

												fos.write(new StringBuffer(String.valueOf(cislo_radku))
														.append(". ")
														.append(getResources().getString(R.string.row))
														.append(" ")
														.append(getResources().getString(R.string.malformed_foreground_color))
														.toString()
														.getBytes());


												fos.write("\r\n".getBytes());

												chyba = true;
											} 
										 break;
									  case 7:
											products.get(i);
										 break;
									  case 8:  // id_grades
											try {
												id_grades = Integer.parseInt(products.get(i));
											} catch (NumberFormatException e) { 

												fos.write(new StringBuffer(String.valueOf(cislo_radku))
														.append(". ")
														.append(getResources().getString(R.string.row))
														.append(" id_grades ")
														.append(getResources().getString(R.string.must_be_a_positive_number))
														.toString()
														.getBytes());

												fos.write("\r\n".getBytes());

												chyba = true;
											} 
										 break;
									  case 9:  // id_weight
											try {
												id_weight = Integer.parseInt(products.get(i));
											} catch (NumberFormatException e) { 


												fos.write(new StringBuffer(String.valueOf(cislo_radku))
														.append(". ")
														.append(getResources().getString(R.string.row))
														.append(" id_weight ")
														.append(getResources().getString(R.string.must_be_a_positive_number))
														.toString()
														.getBytes());

												fos.write("\r\n".getBytes());

												chyba = true;
											} 
											 break;
									  case 10:
											products.get(i);
										 break;
									  default:
												break;

									  }

								  }


									// Range checks run after parsing. A field can be reported
									// twice for one row, once for a failed parse and once here.
									if (!Utility.kontrolaPoradi(id_class)) {

										fos.write(new StringBuffer(String.valueOf(cislo_radku))
												.append(". ")
												.append(getResources().getString(R.string.row))
												.append(" id_class ")
												.append(getResources().getString(R.string.must_be_greater_than_0))
												.toString()
												.getBytes());


										fos.write("\r\n".getBytes());

										chyba = true;
									}



									if (!UtilityBarvy.kontrolaBarvy(barva_pisma_riadku)) {

										fos.write(new StringBuffer(String.valueOf(cislo_radku))
												.append(". ")
												.append(getResources().getString(R.string.row))
												.append(" ")
												.append(getResources().getString(R.string.malformed_foreground_color))
												.toString()
												.getBytes());


										fos.write("\r\n".getBytes());


										chyba = true;
									}


									if (!Utility.kontrolaKladne(id_grades)) {


											fos.write(new StringBuffer(String.valueOf(cislo_radku))
													.append(". ")
													.append(getResources().getString(R.string.row))
													.append(" id_grades ")
													.append(getResources().getString(R.string.must_be_a_positive_number))
													.toString()
													.getBytes());

											fos.write("\r\n".getBytes());

											chyba = true;

									}

									if (!Utility.kontrolaKladne(id_weight)) {


											fos.write(new StringBuffer(String.valueOf(cislo_radku))
													.append(". ")
													.append(getResources().getString(R.string.row))
													.append(" id_weight ")
													.append(getResources().getString(R.string.must_be_a_positive_number))
													.toString()
													.getBytes());

											fos.write("\r\n".getBytes());


											chyba = true;

									}

									if (chyba) {


										fos.write(products.getRawRecord().getBytes());

										fos.write("\r\n\r\n".getBytes());

									}


									dialog.incrementProgressBy(products.getRawRecord().getBytes().length);

								}


						} catch (IOException e) {

							CHYBA = getResources().getString(R.string.error_in_file) + " " + SOUBOR_HLAVNI;
							return false; 
						}finally{
							if(products!=null){
								products.close();
							}

						}

					} catch (FileNotFoundException e) {
						 CHYBA = getResources().getString(R.string.file_not_found);

						 return false;
					} finally {

					  if (fos != null) {
						  try {
							  fos.flush();
							  fos.close();
						  } catch (IOException e) {
						  }
					  }
				  }				


					// The second import stage runs even when rows had errors. Either failure sets
					// CHYBA to "kolize".
					if (!importCSV_1(false)) {
						CHYBA = "kolize";
						return false;
					}



					if (chyba) {
						CHYBA = "kolize";
						return false;
					}

				 spustitDialog = true;

				 return true;

			  } // exists


			  return true;

		    }

		  /**
		   * Runs both import stages. Each call is made before the ternary, so the second stage
		   * runs even if the first fails. The result is true only when both succeed.
		   */
		  private boolean importCSV_vsechny_projit_akce() {

			  	boolean vsechen = true; 

				// pokud naimportuje Zcela uspesne vsechny etapy
				vsechen = importCSV_ALL_HLAVNI_akce() == false ? false : vsechen;	

 				//  je aspon 1 neuspesne
				vsechen = importCSV_1_akce(false) == false ? false : vsechen;


				if (vsechen) {

					return true;

				} else {

					CHYBA = "kolize";

					return false;

				}

		  }
		}

	}
