package cz.jalrivik.vascak.assessment.a_menu;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;

import cz.jalrivik.vascak.assessment.A_AssessmentDbAdapter;
import cz.jalrivik.vascak.assessment.GlobalniData;
import cz.jalrivik.vascak.assessment.R;
import cz.jalrivik.vascak.assessment.utility.UtilityBarvy;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class A_SubMenuImport extends ListActivity {

	/**
	 * Path of the file to import. It is also written as the first line of the log.
	 */
	private String SOUBOR;
	private A_AssessmentDbAdapter mDbHelper;

	//Progress Dialog
	ProgressDialog dialog;

	// ImportNovyTask
	/**
	 * Import SQL from text-file into new SQL
	 */
	private class ImportNovyTask extends AsyncTask<Integer, String, Integer> {
		/**
		 * Error message for the user when the import returns false. It stays empty otherwise.
		 */
		private String CHYBA = "";

		/**
		 * Returns false with CHYBA set when the log or the import file cannot be opened, read or
		 * written.
		 */
		private boolean importSQL_akce() {
			boolean chyba_kolize = false;
			File sdDir = new File(GlobalniData.CESTA_SCHOOL);
			// If the directory is missing or not writable, nothing is imported, yet the method
			// still reaches the result below and returns true.
			if (sdDir.exists() && sdDir.canWrite()) {
				StringBuffer soubor_log_cesta = new StringBuffer(GlobalniData.CESTA_SCHOOL).append("/").append("log.txt");
				String log_soubor = soubor_log_cesta.toString();

				File file = new File(log_soubor);
				try {
					// The log file is created if it is missing. Failing to create it aborts the
					// import with an error message.
					file.createNewFile();
				} catch (IOException e) {
					CHYBA = getResources().getString(R.string.error_creating_file);
					return false;
				}
				if (file.exists() && file.canWrite()) {
					File fileSoubor = new File(SOUBOR);
					FileInputStream fis = null;
					try {
						// FileOutputStream truncates the file, so each import starts a new log.
						// The log begins with the imported path and a header line.
						FileOutputStream fos = new FileOutputStream(file);
						fos.write(SOUBOR.getBytes());
						fos.write("\r\n".getBytes());
						fos.write(getResources().getString(R.string.file_contains_errors).getBytes());
						fos.write("\r\n".getBytes());
						try {
							fis = new FileInputStream(fileSoubor);
							byte[] reader = new byte[fis.available()];
							while (fis.read(reader) != -1) {
							}

							// Dotazy pro databazi
							String dotazy = new String(reader);

							// Zobrazit burbrajici hlasku
							publishProgress(fileSoubor.getName() + " - " + getResources().getString(R.string.import0));
							// Progress dialog
							dialog.setProgress(0);
							// Odstrani komentare
							dotazy = A_SubMenuUtility.odstranitKomentare(dotazy);
							// Odstrani radky obsahujici pouze komentar
							dotazy = dotazy.replaceAll("(?:--" + " .*)", "");
							// Delka textu soubor pro progress dialog
							dialog.setMax(dotazy.length());

							String cely_dotaz = "";
							A_SubMenuDotazSQL dotazsql = new A_SubMenuDotazSQL();
							int pozice;
							// Each pass consumes the text up to and including the next ';'. Pieces
							// are joined with a space until they form a complete statement.
							// Statements that are not INSERTs are parsed and then dropped.
							while ((pozice = dotazy.indexOf(";")) > -1) {
								String dotaz = dotazy.substring(0, pozice + 1);
								// Odstranit nove radky v dotazu
								dotaz = dotaz.replaceAll("(\\r|\\n)", " ").trim();

								cely_dotaz = new StringBuilder().append(cely_dotaz).append(" ").append(dotaz).toString().trim();
								if (cely_dotaz.substring(cely_dotaz.length() - 1).compareTo(";") == 0) {
									// Count apostrophes so that a ';' inside a quoted value does
									// not end the statement. For example, "INSERT ... VALUES('a;"
									// has one apostrophe, so it stays pending and the next piece
									// "b');" is appended before parsing.
									if ((A_SubMenuUtility.pocetZnaku("'", cely_dotaz) % 2) == 0) {
										Object typ = dotazsql.getType(cely_dotaz);
										if (typ instanceof A_SubMenuDotazSQL.insertSQL) {
											sqlInsertAkce(fos, (A_SubMenuDotazSQL.insertSQL) typ);
										}
										cely_dotaz = "";
									}
								}

								dotazy = dotazy.substring(pozice + 1);
								// Progress advances by the characters consumed, matching setMax,
								// which was taken after comments were removed.
								dialog.incrementProgressBy(pozice + 1);
							}
							// Text after the last ';' is parsed as well, so a final statement
							// without a terminating ';' is still imported. Any statement left
							// pending by an odd apostrophe count is also included here.
							cely_dotaz = new StringBuilder().append(cely_dotaz).append(" ").append(dotazy.substring(0)).toString();
							// Odstranit nove radky v dotazu
							cely_dotaz = cely_dotaz.replaceAll("(\\r|\\n)", " ").trim();

							Object typ = dotazsql.getType(cely_dotaz);
							if (typ instanceof A_SubMenuDotazSQL.insertSQL) {
								sqlInsertAkce(fos, (A_SubMenuDotazSQL.insertSQL) typ); 
							}
							// Progress dialog
							dialog.setProgress(dialog.getMax());

						} catch (IOException e) {
							CHYBA = getResources().getString(R.string.error_in_file) + " " + SOUBOR;
							return false;
						} finally {
							if (fis != null) {
								try {
									fis.close();
								} catch (IOException e) { }
							}
						}
					} catch (IOException e) {
						CHYBA = getResources().getString(R.string.error_in_file) + " " + SOUBOR;
						return false;
					}
				} else {
					CHYBA = getResources().getString(R.string.error_writing_to_file);
					return false;
				}

			}

			//Vrati (int) hodnoty
			Intent intent = new Intent();
			// Tells the calling menu which position to return to.
			intent.putExtra(A_SubMenu.SUB_MENU_POZICE, 4);
			setResult(RESULT_OK, intent);
			GlobalniData.VYBRANE_ZNAMKOVANI = 0;

			if (chyba_kolize == true) {
				CHYBA = "kolize";
				return false;
			}

			return true;
		}
		
		/**
		 * Returns true when the statement was logged as a collision or as incorrect. Returns false
		 * when it was inserted, when the table is not one of the three handled, or when writing
		 * the log failed; in that last case CHYBA is set.
		 */
		private boolean sqlInsertAkce(FileOutputStream fos, A_SubMenuDotazSQL.insertSQL typ) {
			int id_class = -1;
			int id = -1;
			int id_order = 0;
			int id_grade_g = 0;
			int id_grade_w = 0;
			String datetime = "";
			String name = "", surname = "", code = "", note = "";
			int id_grades = 0;
			int id_weight = 0;
			String title1 = "", title2 = "", title3 = "", year = "";
			String image = "";
			int colorbg = 0;
			int colorfg = 0;
			String tabulka = typ.getTableName();
			boolean chyba_kolize = false;
			
			//Insert: classses
			if (tabulka.compareTo("classes") == 0) {
				String[] sloupce = typ.getSloupce();
				String[] hodnoty = typ.getHodnoty();
				for (int i = 0; i < sloupce.length; i++) {
					// A column matches either by its name or by its 1-based position written as a
					// number. Unknown columns are ignored. A non-numeric value in a numeric column
					// throws NumberFormatException, which is not caught here.
					if (sloupce[i].compareTo("id_class") == 0 || sloupce[i].compareTo("1") == 0) {
						id_class = Integer.parseInt(hodnoty[i]);
					} else if (sloupce[i].compareTo("title1") == 0 || sloupce[i].compareTo("2") == 0) {
						title1 = hodnoty[i];
					} else if (sloupce[i].compareTo("title2") == 0 || sloupce[i].compareTo("3") == 0) {
						title2 = hodnoty[i];
					} else if (sloupce[i].compareTo("title3") == 0 || sloupce[i].compareTo("4") == 0) {
						title3 = hodnoty[i];
					} else if (sloupce[i].compareTo("year") == 0 || sloupce[i].compareTo("5") == 0) {
						year = hodnoty[i];
					} else if (sloupce[i].compareTo("colorbg") == 0 || sloupce[i].compareTo("6") == 0) {
						// The value is parsed as a long and then cast, so colors above
						// Integer.MAX_VALUE wrap to negative ints. For example, 4294967295 becomes
						// -1. colorfg is parsed as an int directly, so it must already fit.
						colorbg = (int) Long.parseLong(UtilityBarvy.barvaZHTML(hodnoty[i]));
					} else if (sloupce[i].compareTo("colorfg") == 0 || sloupce[i].compareTo("7") == 0) {
						colorfg = Integer.parseInt(hodnoty[i]);
					} else if (sloupce[i].compareTo("image") == 0 || sloupce[i].compareTo("8") == 0) {
						image = hodnoty[i];
					} else if (sloupce[i].compareTo("id_grades") == 0 || sloupce[i].compareTo("9") == 0) {
						id_grades = Integer.parseInt(hodnoty[i]);
					} else if (sloupce[i].compareTo("id_weight") == 0 || sloupce[i].compareTo("10") == 0) {
						id_weight = Integer.parseInt(hodnoty[i]);
					} else if (sloupce[i].compareTo("code") == 0 || sloupce[i].compareTo("11") == 0) {
						code = hodnoty[i];
					}
				}

				mDbHelper.open();

				// -1 means the statement had no id_class column. Such statements are logged as
				// incorrect and not inserted.
				if (id_class != -1) {
					// An id_class that already exists is a collision. The existing class is kept
					// and the statement is written to the log.
					if (mDbHelper.existujeZnamkovani(id_class) == false) {
						mDbHelper.vytvoritTridy(id_class, title1, title2, title3, year,
								colorbg, colorfg, image, id_grades, id_weight, code);
					} else {
						// Zapise chybu kolize
						chyba_kolize = true;
						try {
							String s = new StringBuffer(typ.getDotaz()).append(":\r\n").toString();
							fos.write(s.getBytes());
							fos.write(new StringBuffer(getResources().getString(R.string.interferes_with_previous_row)).append("\r\n")
								.append("id_class=").append(String.valueOf(id_class)).append(", ").append("\r\n").toString().getBytes());
						} catch (IOException e) {
							CHYBA = getResources().getString(R.string.error_writing_to_file);
							return false;
						}
					}
				} else {
					// Zapise chybu kolize
					chyba_kolize = true;
					try {
						fos.write(new StringBuffer(typ.getDotaz()).append(":\r\n").toString().getBytes());
						fos.write(new StringBuffer(getResources().getString(R.string.incorrect_SQL_statement)).append("\r\n")
								.append("id_class=").append(String.valueOf(id_class)).append(", ").append("\r\n").toString().getBytes());
					} catch (IOException e) {
						CHYBA = getResources().getString(R.string.error_writing_to_file);
						return false;
					}
				}
				
				mDbHelper.close();
	
				//Insert: class_assessment
			} else if (tabulka.compareTo("class_assessment") == 0) {
				String[] sloupce = typ.getSloupce();
				String[] hodnoty = typ.getHodnoty();
				for (int i = 0; i < sloupce.length; i++) {
					if (sloupce[i].compareTo("id_class") == 0 || sloupce[i].compareTo("1") == 0) {
						id_class = Integer.parseInt(hodnoty[i]);
					} else if (sloupce[i].compareTo("id") == 0 || sloupce[i].compareTo("2") == 0) {
						id = Integer.parseInt(hodnoty[i]);
					} else if (sloupce[i].compareTo("surname") == 0 || sloupce[i].compareTo("3") == 0) {
						surname = hodnoty[i];
					} else if (sloupce[i].compareTo("name") == 0 || sloupce[i].compareTo("4") == 0) {
						name = hodnoty[i];
					} else if (sloupce[i].compareTo("code") == 0 || sloupce[i].compareTo("5") == 0) {
						code = hodnoty[i];
					} else if (sloupce[i].compareTo("note") == 0 || sloupce[i].compareTo("6") == 0) {
						note = hodnoty[i];
					}
				}

				mDbHelper.open();
				
				// Both id_class and id are required. If either is missing, the statement is logged
				// as incorrect.
				if (id_class != -1 && id != -1) {
				
					Cursor cursorBunka = mDbHelper.dejZaka(id_class, id);
					boolean znamkovani_existuje = mDbHelper.existujeZnamkovani(id_class);
					
					int pocet = cursorBunka.getCount();
					// An existing student is logged, not replaced. If the class does not exist
					// either, that is noted in the log as well.
					if (pocet > 0) {
						try {
							fos.write(new StringBuffer(typ.getDotaz()).append(":\r\n").toString().getBytes());
							if (znamkovani_existuje == false) {
								fos.write(new StringBuffer(getResources().getString(R.string.Assessment_does_not_exist)).append(" ").append("id_class=")
									.append(String.valueOf(id)).append(", ").append("\r\n").toString().getBytes());
							}
							chyba_kolize = true;
							fos.write(getResources().getString(R.string.row).getBytes());	
							fos.write(": \r\n".getBytes());
							String s = "";
							if (pocet > 1) {
								s = getResources().getString(R.string.interferes_with_previous_rows);
							} else {
								s = getResources().getString(R.string.interferes_with_previous_row);
							}
							fos.write(s.getBytes());
							fos.write("\r\n\r\n".getBytes());
						} catch (IOException e) {
							CHYBA = getResources().getString(R.string.error_writing_to_file);
							return false;
						}
						
						
					} else {
						// Pokud neexistuje, vlozi rovnou
						mDbHelper.vlozZaka(id_class, id, surname, name, code, note);

					}
					 
					cursorBunka.close();
				
				} else {
					// Zapise chybu kolize
					chyba_kolize = true;
					try {
						fos.write(new StringBuffer(typ.getDotaz()).append(":\r\n").toString().getBytes());
						fos.write(new StringBuffer(getResources().getString(R.string.incorrect_SQL_statement)).append("\r\n")
							.append("id_class=").append(String.valueOf(id_class)).append(", ").append("\r\n").toString().getBytes());
					} catch (IOException e) {
						CHYBA = getResources().getString(R.string.error_writing_to_file);
						return false;
					}
				}

				mDbHelper.close();

				//Insert: table_assessment
			} else if (tabulka.compareTo("table_assessment") == 0) {
				String[] sloupce = typ.getSloupce();
				String[] hodnoty = typ.getHodnoty();
				for (int i = 0; i < sloupce.length; i++) {
					if (sloupce[i].compareTo("id_class") == 0 || sloupce[i].compareTo("1") == 0) {
						id_class = Integer.parseInt(hodnoty[i]);
					} else if (sloupce[i].compareTo("id") == 0 || sloupce[i].compareTo("2") == 0) {
						id = Integer.parseInt(hodnoty[i]);
					} else if (sloupce[i].compareTo("id_order") == 0 || sloupce[i].compareTo("3") == 0) {
						id_order = Integer.parseInt(hodnoty[i]);
					} else if (sloupce[i].compareTo("datetime") == 0 || sloupce[i].compareTo("4") == 0) {
						datetime = hodnoty[i];
					} else if (sloupce[i].compareTo("id_grade_g") == 0 || sloupce[i].compareTo("5") == 0) {
						id_grade_g = Integer.parseInt(hodnoty[i]);
					} else if (sloupce[i].compareTo("id_grade_w") == 0 || sloupce[i].compareTo("6") == 0) {
						id_grade_w = Integer.parseInt(hodnoty[i]);
					}
				}
				
				mDbHelper.open();
				
				//Pokud SQL dotaz je ok, tak se vlozi
				if (id_class != -1 && id != -1) {
					// A grade is inserted only when its student already exists, so the file must
					// list students before their grades. A grade that comes before its student is
					// logged as a missing student and skipped.
					Cursor cursorBunka = mDbHelper.dejZaka(id_class, id);
					int pocet = cursorBunka.getCount();
					cursorBunka.close();
					
					//Kontrola: chybi zak
					if (pocet == 0) {
						// Zapise chybu kolize
						chyba_kolize = true;
						try {
							fos.write(new StringBuffer(typ.getDotaz()).append(":\r\n").toString().getBytes());
							fos.write(getResources().getString(R.string.missing_student).getBytes());
							fos.write("\r\n\r\n".getBytes());
						} catch (IOException e) {
							CHYBA = getResources().getString(R.string.error_writing_to_file);
							return false;
						}
					} else {
	
						// A grade collides when a row with the same id_class, id and id_order
						// already exists. Existing grades are never overwritten.
						Cursor cursorBunka1 = mDbHelper.dejZnamkuZaka(id_class, id, id_order);
						int pocet1 = cursorBunka1.getCount();
						cursorBunka1.close();
						//Kontrola: existuje znamka
						if (pocet1 > 0) {
							//Zapise chybu kolize
							chyba_kolize = true;
							String s = new StringBuffer(typ.getDotaz()).append(":\r\n").toString();
							try {
								fos.write(s.getBytes());
								String s1 = "";
								if (pocet1 > 1) {
									s1 = getResources().getString(R.string.interferes_with_previous_rows);
								} else {
									s1 = getResources().getString(R.string.interferes_with_previous_row);
								}
								fos.write(s1.getBytes());
								fos.write("\r\n\r\n".getBytes());
							} catch (IOException e) {
								CHYBA = getResources().getString(R.string.error_writing_to_file);
								return false;
							}
						} else {
							//Jinak vlozi
							mDbHelper.vlozitZnamku(id_class, id, id_order, datetime, id_grade_g, id_grade_w);
						}
					}

				} else {
					// Zapise chybu kolize
					chyba_kolize = true;
					try {
						fos.write(new StringBuffer(typ.getDotaz()).append(":\r\n").toString().getBytes());
						fos.write(new StringBuffer(getResources().getString(R.string.incorrect_SQL_statement)).append("\r\n")
								.append("id_class=").append(String.valueOf(id_class)).append(", ").append("\r\n").toString().getBytes());
					} catch (IOException e) {
						CHYBA = getResources().getString(R.string.error_writing_to_file);
						return false;
					}
				}

				mDbHelper.close();

			}
			
			return chyba_kolize;
		}

	}

}
