package cz.jalrivik.vascak.assessment.a_menu;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.csvreader.CsvReader;
import cz.jalrivik.vascak.assessment.GlobalniData;
import cz.jalrivik.vascak.assessment.R;
import cz.jalrivik.vascak.assessment.utility.Utility;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;

public class A_SubMenuImport extends ListActivity {
	
	ProgressDialog dialog = null;
	private String SOUBOR;
	
	private class ImportNovyTask extends AsyncTask<Integer, String, Integer> {
		
		private String CHYBA = "";
		
		/**
		 * Checks the CSV file at SOUBOR and writes each problem to log.txt in CESTA_SCHOOL. It
		 * returns true when no errors are found and otherwise sets CHYBA and returns false. When
		 * jeden is false the log file is not created here, so it must already exist or the
		 * error_writing_to_file branch is taken.
		 */
		private boolean importCSV_1 (boolean jeden) {
			try {
			// Vytvoreni logovaciho souboru
			boolean chybaImport = false;
			// Only columns 1 to 5 are handled; index 0 hits no case in either switch.
			int pocet_sloupcu = 6; // sloupec 0 se necte
			File sdDir = new File(GlobalniData.CESTA_SCHOOL);
			if (sdDir.exists() && sdDir.canWrite()) {
				String log_soubor = new StringBuffer(GlobalniData.CESTA_SCHOOL).append("/log.txt").toString();
				File file = new File(log_soubor);
				if (jeden) {
					try {
						file.createNewFile();
					} catch (IOException e1) {
						CHYBA=getResources().getString(R.string.error_creating_file);
						return false;
					}
				} 
				if (file.exists() && file.canWrite()) {
				
					File fileSoubor = new File(SOUBOR);
					publishProgress(new String[] {fileSoubor.getName()+" - "+getResources().getString(R.string.file_control)});
					dialog.setProgress(0);
					// Progress is counted in bytes: the maximum is the file size, and each record
					// adds the byte length of its raw text.
					dialog.setMax(Utility.safeLongToInt(fileSoubor.length()));
					FileOutputStream fos = null; 
					try {
						// Opened without append, so each run replaces the previous log.
						fos = new FileOutputStream(file);
						CsvReader products = null;
						try {
							// Lines starting with '#' are skipped by the reader and never counted
							// in cislo_radku.
							products = new CsvReader(SOUBOR, ';', Charset.forName("UTF-8"));
						    products.setDelimiter(';');
					    	products.setUseComments(true);  
					    	products.setComment('#');
						    products.setTrimWhitespace(true);							
						    boolean prvni_tabulka=true;							
						    boolean preskocit=false;
						    int id=0;
						    int id_order=0;
						    int id_grade_g=0;
						    int id_grade_w=0;
						    String datetime="";
						    int cislo_radku=0;
						    // The log starts with the file path and the error notice, each
						    // followed by CRLF.
						    fos.write(SOUBOR.getBytes());
						    fos.write("\r\n".getBytes());
						    fos.write(getResources().getString(R.string.file_contains_errors).getBytes());
						    fos.write("\r\n".getBytes());		    
					    	// cislo_radku counts every record read, header rows included. A header
					    	// as record 1 makes the first data row log as "2. ".
					    	while (products.readRecord()) {
				        		cislo_radku++;
				        		preskocit=false;
				        		// radek se zahlavim urcuje typ tabulky a neuklada se
				 			    if (products.get(0).toLowerCase().compareTo("id_class")==0) {
				 			    	if (products.get(2).toLowerCase().compareTo("surname")==0) {
				 			    		prvni_tabulka=true;
				 			    	} else {
				 			    		prvni_tabulka=false;
				 			    	}	
				 			    	preskocit=true;				 			    	
				 			    }
				 			    // Header rows are not validated; they only advance the progress
				 			    // bar.
				 			    if (preskocit){			    		
				 			    	dialog.incrementProgressBy(products.getRawRecord().getBytes().length);
				 			    	continue;
				 			    }
					    	    for (int i = 0; i < pocet_sloupcu; i++) {
					    	    	if (prvni_tabulka) {
					    	    		switch(i) {
					    	    		case 1:
								    		try {
								    			id = Integer.parseInt(products.get(i));
								    		} catch (NumberFormatException nfe) {
								    			fos.write(new StringBuffer()
												.append(cislo_radku)
									 			.append(". ")
									 			.append(getResources().getString(R.string.row))
									 			.append(" id ")
									 			.append(getResources().getString(R.string.must_be_greater_than_0)).toString().getBytes());
								    			fos.write("\r\n".getBytes());
								    			chybaImport=true;
								    		}
					    	    		break;   
					    	    		case 2:
					    	    		case 3:
					    	    		case 4:
					    	    		case 5:
					    	    			// The values are read but not stored, so the first
					    	    			// layout only validates id.
					    	    			products.get(i);
					    	    		break;
					    	    		}
					    	    	} else {
								    	switch(i) {
								    	case 1:
								    		try {
								    			id = Integer.parseInt(products.get(i));
								    		} catch (NumberFormatException nfe) {
								    			fos.write(new StringBuffer()
												.append(cislo_radku)
									 			.append(". ")
									 			.append(getResources().getString(R.string.row))
									 			.append(" id ")
									 			.append(getResources().getString(R.string.must_be_greater_than_0)).toString().getBytes());
								    			fos.write("\r\n".getBytes());
								    			chybaImport=true;
								    		}
								    		break;
								    	case 2:
								    		try {
								    			id_order = Integer.parseInt(products.get(i));
								    		} catch (NumberFormatException nfe) {
								    			fos.write(new StringBuffer()
												.append(cislo_radku)
									 			.append(". ")
									 			.append(getResources().getString(R.string.row))
									 			.append(" id_order ")
									 			.append(getResources().getString(R.string.must_be_greater_than_0)).toString().getBytes());
								    			fos.write("\r\n".getBytes());
								    			chybaImport=true;
										    }								    	
									    	break;
								    	case 3:
								    		datetime=products.get(i);
									    	break;
								    	case 4:
								    		try {
								    			id_grade_g = Integer.parseInt(products.get(i));
								    		} catch (NumberFormatException nfe) {
								    			fos.write(new StringBuffer()
												.append(cislo_radku)
									 			.append(". ")
									 			.append(getResources().getString(R.string.row))
									 			.append(" id_grade_g ")
									 			.append(getResources().getString(R.string.must_be_a_positive_number)).toString().getBytes());
								    			fos.write("\r\n".getBytes());
								    			chybaImport=true;
										    }								    	
									    	break;
								    	case 5:
								    		try {
								    			id_grade_w = Integer.parseInt(products.get(i));
								    		} catch (NumberFormatException nfe) {
								    			fos.write(new StringBuffer()
												.append(cislo_radku)
									 			.append(". ")
									 			.append(getResources().getString(R.string.row))
									 			.append(" id_grade_w ")
									 			.append(getResources().getString(R.string.must_be_a_positive_number)).toString().getBytes());
								    			fos.write("\r\n".getBytes());
								    			chybaImport=true;
										    }								    								    	
									    	break;
								    	}
					    	    	}  
				    	    	}
					    	    // These range checks run after parsing, so a field can be logged
					    	    // twice: once for failing to parse and once for the value it
					    	    // holds.
					    	    if (prvni_tabulka) {	
					    	    	if (!Utility.kontrolaPoradi(id)) {
							    		fos.write(new StringBuffer()
												.append(cislo_radku)
									 			.append(". ")
									 			.append(getResources().getString(R.string.row))
									 			.append(" id ")
									 			.append(getResources().getString(R.string.must_be_greater_than_0)).toString().getBytes());
							    		fos.write("\r\n".getBytes());
							    		chybaImport=true;							    		
							    	}							    		 	    	
					    	    } else {					    	    	
							    	if (!Utility.kontrolaPoradi(id)) {
							    		fos.write(new StringBuffer()
												.append(cislo_radku)
									 			.append(". ")
									 			.append(getResources().getString(R.string.row))
									 			.append(" id ")
									 			.append(getResources().getString(R.string.must_be_greater_than_0)).toString().getBytes());
							    		fos.write("\r\n".getBytes());
							    		chybaImport=true;
							    	}							    	
							    	if (!Utility.kontrolaPoradi(id_order)) {
							    		fos.write(new StringBuffer()
												.append(cislo_radku)
									 			.append(". ")
									 			.append(getResources().getString(R.string.row))
									 			.append(" id_order ")
									 			.append(getResources().getString(R.string.must_be_greater_than_0)).toString().getBytes());
							    		fos.write("\r\n".getBytes());
							    		chybaImport=true; 
							    	}							    	
							    	if (!Utility.kontrolaKladne(id_grade_g)) {
							    		fos.write(new StringBuffer()
												.append(cislo_radku)
									 			.append(". ")
									 			.append(getResources().getString(R.string.row))
									 			.append(" id_grade_g ")
									 			.append(getResources().getString(R.string.must_be_a_positive_number)).toString().getBytes());
							    		fos.write("\r\n".getBytes());
							    		chybaImport=true;								    			
							    	}								    	  
							    	if (!Utility.kontrolaKladne(id_grade_w)) {
							    		fos.write(new StringBuffer()
												.append(cislo_radku)
									 			.append(". ")
									 			.append(getResources().getString(R.string.row))
									 			.append(" id_grade_w ")
									 			.append(getResources().getString(R.string.must_be_a_positive_number)).toString().getBytes());
							    		fos.write("\r\n".getBytes());
							    		chybaImport=true;
							    	}								    	  							      	  
							    	// In the second layout the date column is checked here and
							    	// never parsed.
							    	if (!Utility.kontrolaDatumu(datetime)) {
							    		fos.write(new StringBuffer()
												.append(cislo_radku)
									 			.append(". ")
									 			.append(getResources().getString(R.string.row))
									 			.append(" ")
									 			.append(getResources().getString(R.string.date_is_not_formatted_correctly)).toString().getBytes());
							    		fos.write("\r\n".getBytes());
							    		chybaImport=true;								    									    		
							    	}					    	    	
					    	    }					    	    								    	    
				        	    if (chybaImport) {
				      		    	// After a logged error, the raw record follows its messages
				      		    	// and a blank line separates it from the next entry.
				      		    	fos.write(products.getRawRecord().getBytes());
				      		    	fos.write("\r\n\r\n".getBytes());	        		
				        	    }
				        	    dialog.incrementProgressBy(products.getRawRecord().getBytes().length);
					    	}
					    	// For either value of jeden, any logged error yields CHYBA "kolize"
					    	// and false.
					    	if (jeden) {
					    		if (chybaImport) {
					    			CHYBA = "kolize";
					    			return false;
					    		} else {
					    			return true;
					    		}
					    	} else {
								if (chybaImport) {
									CHYBA = "kolize";
									return false;
								} else {
									return true;
								}
							}  
					    } catch (IOException ioe) {
					    	// Read errors report the path of the input file.
					    	CHYBA=getResources().getString(R.string.error_in_file)+" "+SOUBOR;
					    	return false;
						} finally {
				    		if (products != null) {
				    			products.close();
				    		}
						}
					} catch (FileNotFoundException fnfe) {
						CHYBA=getResources().getString(R.string.file_not_found);		
						return false;
					} finally {
						// The log is flushed and closed on every exit path, and errors from
						// closing are ignored.
						if (fos != null) {
							try {
								fos.flush();
								fos.close();
							} catch (IOException e) {
							}							
						}
					}		
				} else {
					CHYBA=getResources().getString(R.string.error_writing_to_file);
					return false;
				}
			}
			return true; // adresar neexistuje nebo do nej nelze zapisovat
			} catch (Throwable undeclared$) {
				throw rethrow$(undeclared$);
			}
		}	
	}
}
