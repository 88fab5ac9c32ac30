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
import cz.jalrivik.vascak.assessment.utility.UtilityText;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import jxl.CellView;
import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.format.Alignment;
import jxl.format.Border;
import jxl.format.BorderLineStyle;
import jxl.format.Colour;
import jxl.format.VerticalAlignment;
import jxl.write.Blank;
import jxl.write.Label;
import jxl.write.NumberFormat;
import jxl.write.NumberFormats;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

public class A_SubMenuExport extends ListActivity {

	ProgressDialog dialog;

	private A_AssessmentDbAdapter mDbHelper;



	/*
	 * *****************************************************
	 * EXPORT 
	 * *****************************************************
	 */

	private class ExportNovyTask extends AsyncTask<Integer, String, Integer> {

		private String CHYBA = "";

		/**
		 * Builds one .xls grade sheet for group id and returns false only when the workbook or log
		 * file cannot be created. Columns: 0 code (hidden), 1 name, 2 and 3 hidden, 4 to
		 * max_pocet_znamek+3 one grade each, then a hidden weighted sum, the mean, the final grade
		 * and the notes. Row 0 holds hidden "//" tags, rows 1 to 6 are headers, students start at
		 * row 7, and two summary rows follow them.
		 */
		private boolean exportZnamkovaniBAK_1(int id, boolean otevrit, boolean vsechny) {
			CHYBA = "";
			SharedPreferences prefType = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			// Sheet width in grade columns, 50 when the preference is unset. It can grow later to
			// fit all slots.
			int max_pocet_znamek = prefType.getInt("number_of_grades", 50);

			mDbHelper.open();
			Cursor cursor;
			String[] poleNazvu = dejNazevSouboru(id);
			String nazev_souboru = poleNazvu[0];
			String nazev_listu = poleNazvu[1];
			String nazev_uvnitr = poleNazvu[2];
			String cesta;
			String title1 = "";
			String title2 = "";
			cursor = mDbHelper.dejNazevBakalari(id);
			cursor.moveToFirst();
			String code = cursor.getString(4);
			String rok = cursor.getString(3);
			// Titles are used only when non-blank; they are joined as "title1.title2" in column 3
			// of every student row.
			if (cursor.getString(0).trim().compareTo("") != 0) title1 = cursor.getString(0);
			if (cursor.getString(1).trim().compareTo("") != 0) title2 = cursor.getString(1);
			cursor.close();

			cesta = new StringBuffer(GlobalniData.CESTA_SCHOOL).append("/bakalari/").toString();

			nazev_souboru = nazev_souboru + Utility.dejNovyNazev(cesta, nazev_souboru, "xls");
			cesta = new StringBuffer(cesta).append(nazev_souboru).append(".xls").toString();

			publishProgress(new String[]{nazev_souboru});

			Calendar calendar = Calendar.getInstance();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String dnesni_datum = sdf.format(calendar.getTime());

			// pole_id keeps the row order of dejZaky. The name rows written later from a second
			// dejZaky call rely on the same order so that row j+7 is the same student.
			cursor = mDbHelper.dejZaky(id);
			int pocet_zaku = cursor.getCount();
			int[] pole_id = new int[pocet_zaku];
			int i = 0;
			while (cursor.moveToNext()) {
				int id_zaka = cursor.getInt(0);
				pole_id[i] = id_zaka;
				i++;
			}
			cursor.close();

			// The progress range is set only for a single export; when exporting all, the caller
			// owns the dialog range, although the fill loop still increments it per student.
			if (!vsechny) {
				dialog.setProgress(0);
				dialog.setMax(pocet_zaku);
			}

			// Also goes into error messages, so those show the last date read, or nothing after a
			// retally.
			String docasna = "";

			// PREDBEZNY PRUCHOD 1

			// DOCASNA STRUKTURA ZNAMEK
			// DEN -> TYPY ZNAMEK
			// DEN -> VAHA(ZNAMENKO)-> POCET

			int typ_znamkovani = mDbHelper.dejTypZnamkovani(id);
			int pocet_vah = mDbHelper.dejPocetDruhuZnamkovaniVahy(typ_znamkovani);

			// Per-day tally of grades by weight index; pridat needs 0 <= vaha < pocet_vah, which
			// callers check first.
			class ZnamkaDenVaha {
				int[] vahy;

				public ZnamkaDenVaha() {
					vahy = new int[pocet_vah];
					for (int i = 0; i < pocet_vah; i++) {
						vahy[i] = 0;
					}
				}
				public void pridat(int vaha) {
					vahy[vaha]++;
				}
			}

			TreeMap<Integer, ZnamkaDenVaha> znamkyDenVahaDocasna = new TreeMap<Integer, ZnamkaDenVaha>();
			TreeMap<Integer, ZnamkaDenVaha> znamkyDenVahaMax = new TreeMap<Integer, ZnamkaDenVaha>();
			znamkyDenVahaMax.clear();
			boolean davat_datum = true;
			String jmeno_zaka;
			int znamka;
			int vaha;
			int den;
			int pocet_znamek;
			Iterator<Map.Entry<Integer,ZnamkaDenVaha>> e;		
			Map.Entry<Integer,ZnamkaDenVaha> ent;
			ZnamkaDenVaha znamkaDenVaha;
			ZnamkaDenVaha znamkaDenVahaMax;

			// First pass: each grade column stands for one (day, weight) slot. For every day and
			// weight the count kept is the largest any single student has, so each student's
			// grades fit. Example: A has two weight-1 grades on a day and B has one, giving 2
			// columns for that pair.
			for (int j = 0; j < pocet_zaku; j++) {
				znamkyDenVahaDocasna.clear();
				jmeno_zaka = mDbHelper.dejJmenoZaka(id, pole_id[j]);			
				cursor = mDbHelper.dejZnamkyZaka(id, pole_id[j]);
				while (cursor.moveToNext()) {
					docasna = cursor.getString(1);
					vaha = cursor.getInt(3);
					if (vaha < pocet_vah) {
						// Day keys are the value of datumNaCisloDne integer-divided by 1000. The
						// fill loop below must convert dates the same way, or no cell will match
						// its header.
						den = (int)(UtilityText.datumNaCisloDne(docasna) / 1000);

						if (znamkyDenVahaDocasna.containsKey(den)) {
							znamkaDenVaha = znamkyDenVahaDocasna.get(den);
							znamkaDenVaha.pridat(vaha);
						} else {
							znamkaDenVaha = new ZnamkaDenVaha();
							znamkyDenVahaDocasna.put(den, znamkaDenVaha);
							znamkaDenVaha.pridat(vaha);
						}
					} else {
						CHYBA += jmeno_zaka + " " + docasna + " " + getResources().getString(R.string.incorrect_grade) + "\r\n";						
					}
				}
				cursor.close();
				e = znamkyDenVahaDocasna.entrySet().iterator();
				while (e.hasNext()) {
					ent = e.next();
					// The first student's tally object goes into the max map itself, and the
					// comparison below then compares it with itself. This holds only because the
					// temporary map is cleared before the next student, who gets new objects.
					if (!znamkyDenVahaMax.containsKey(ent.getKey())) {
						znamkaDenVaha = znamkyDenVahaDocasna.get(ent.getKey());
						znamkyDenVahaMax.put(ent.getKey(), znamkaDenVaha);
					} 
					znamkaDenVahaMax = znamkyDenVahaMax.get(ent.getKey());
					for (int k = 0; k < pocet_vah; k++) {
						if (ent.getValue().vahy[k] > znamkaDenVahaMax.vahy[k]) {
							znamkaDenVahaMax.vahy[k] = ent.getValue().vahy[k];
						}
					}
				}
			}

			// PREDBEZNY PRUCHOD 2

			pocet_znamek = 0;
			e = znamkyDenVahaMax.entrySet().iterator();
			while (e.hasNext()) {
				ent = e.next();
				for (int k = 0; k < pocet_vah; k++) {
					if (ent.getValue().vahy[k] > 0) {
						pocet_znamek += ent.getValue().vahy[k];
					}
				}				
			}

			// If too many columns are needed, all grades are retallied as if given today, so each
			// weight gets a single day. davat_datum=false makes the fill loop use the same date so
			// its keys match the headers.
			if (pocet_znamek > max_pocet_znamek) {	
				CHYBA += new StringBuffer(getResources().getString(R.string.exceeded_the_maximum_number_of_grade)).append(" ").append(String.valueOf(pocet_znamek)).append(" > ").append(String.valueOf(max_pocet_znamek)).append("\r\n").toString();		
				davat_datum = false;
				znamkyDenVahaMax.clear();
				znamkyDenVahaDocasna.clear();
				docasna = "";
				for (int j = 0; j < pocet_zaku; j++) {
					znamkyDenVahaDocasna.clear();
					jmeno_zaka = mDbHelper.dejJmenoZaka(id, pole_id[j]);			
					cursor = mDbHelper.dejZnamkyZaka(id, pole_id[j]);
					while (cursor.moveToNext()) {				 				
						vaha = cursor.getInt(3);
						if (vaha < pocet_vah) {
							den = (int)(UtilityText.datumNaCisloDne(dnesni_datum) / 1000);

							if (znamkyDenVahaDocasna.containsKey(den)) {
								znamkaDenVaha = znamkyDenVahaDocasna.get(den);
								znamkaDenVaha.pridat(vaha);
							} else {
								znamkaDenVaha = new ZnamkaDenVaha();
								znamkyDenVahaDocasna.put(den, znamkaDenVaha);
								znamkaDenVaha.pridat(vaha);
							}
						} else {
							CHYBA += jmeno_zaka + " " + docasna + " " + getResources().getString(R.string.incorrect_grade) + "\r\n";
						}
					}
					cursor.close();
					e = znamkyDenVahaDocasna.entrySet().iterator();
					while (e.hasNext()) {
						ent = e.next();
						if (!znamkyDenVahaMax.containsKey(ent.getKey())) {
							znamkaDenVaha = znamkyDenVahaDocasna.get(ent.getKey());
							znamkyDenVahaMax.put(ent.getKey(), znamkaDenVaha);
						} 
						znamkaDenVahaMax = znamkyDenVahaMax.get(ent.getKey());
						for (int k = 0; k < pocet_vah; k++) {
							if (ent.getValue().vahy[k] > znamkaDenVahaMax.vahy[k]) {
								znamkaDenVahaMax.vahy[k] = ent.getValue().vahy[k];
							}
						}
					}
				}

				pocet_znamek = 0;
				e = znamkyDenVahaMax.entrySet().iterator();
				while (e.hasNext()) {
					ent = e.next();
					for (int k = 0; k < pocet_vah; k++) {
						if (ent.getValue().vahy[k] > 0) {
							pocet_znamek += ent.getValue().vahy[k];
						}
					}
				}

			}

			// INTERNI KONTROLA
			if (pocet_znamek > max_pocet_znamek) {
				// If even one day needs too many columns, the sheet is widened so every slot still
				// gets a column. Every layout offset below depends on max_pocet_znamek.
				max_pocet_znamek = pocet_znamek; // dalsi kontrola
			}

			// EXPORT
			WorkbookSettings ws = new WorkbookSettings();
			ws.setLocale(GlobalniData.locale);		
			WritableWorkbook workbook;

			try {
				workbook = Workbook.createWorkbook(new File(cesta), ws);
				WritableSheet expenseSheet = workbook.createSheet(nazev_listu, 0);

				// Palette slots 9 to 15 are redefined and later referred to by index: 11 red, 12
				// blue, 13 (204,255,255), 14 (0,204,255), 15 (255,255,153).
				workbook.setColourRGB(Colour.getInternalColour(9), 0, 0, 0);
				workbook.setColourRGB(Colour.getInternalColour(10), 255, 255, 255);
				workbook.setColourRGB(Colour.getInternalColour(11), 255, 0, 0);
				workbook.setColourRGB(Colour.getInternalColour(12), 0, 0, 255);
				workbook.setColourRGB(Colour.getInternalColour(13), 204, 255, 255);
				workbook.setColourRGB(Colour.getInternalColour(14), 0, 204, 255);
				workbook.setColourRGB(Colour.getInternalColour(15), 255, 255, 153);

				// FONTS AND FORMAT

				WritableFont wftTucne12 = new WritableFont(WritableFont.ARIAL, 12, WritableFont.BOLD);
				WritableFont wftTucne10 = new WritableFont(WritableFont.ARIAL, 10, WritableFont.BOLD);
				WritableFont wftTucne10Blue = new WritableFont(WritableFont.ARIAL, 10, WritableFont.BOLD);
				WritableFont wftRedBold = new WritableFont(WritableFont.ARIAL, 12, WritableFont.BOLD);
				WritableFont wftRed = new WritableFont(WritableFont.ARIAL, 10, WritableFont.NO_BOLD);
				WritableFont wf10 = new WritableFont(WritableFont.ARIAL, 10, WritableFont.NO_BOLD);
				WritableFont wf8 = new WritableFont(WritableFont.ARIAL, 8, WritableFont.NO_BOLD);
				WritableFont wf10Blue = new WritableFont(WritableFont.ARIAL, 10, WritableFont.NO_BOLD);

				wftRedBold.setColour(Colour.getInternalColour(11));
				wftRed.setColour(Colour.getInternalColour(11));
				wftTucne10Blue.setColour(Colour.getInternalColour(12));
				wf10Blue.setColour(Colour.getInternalColour(12));

				WritableCellFormat cftTucne12_3 = new WritableCellFormat(wftTucne12); 
				cftTucne12_3.setBorder(Border.ALL, BorderLineStyle.THIN);
				WritableCellFormat cftTucne10 = new WritableCellFormat(wftTucne10); 
				cftTucne10.setBorder(Border.ALL, BorderLineStyle.THIN);
				WritableCellFormat cftTucne10_4 = new WritableCellFormat(wftTucne10Blue); 
				cftTucne10_4.setBorder(Border.ALL, BorderLineStyle.THIN);
				WritableCellFormat cftTucne10_4_center = new WritableCellFormat(wftTucne10Blue); 
				cftTucne10_4_center.setBorder(Border.ALL, BorderLineStyle.THIN);

				WritableCellFormat cftRed = new WritableCellFormat(wftRed); 
				cftRed.setBorder(Border.ALL, BorderLineStyle.THIN);
				WritableCellFormat cftRedBold = new WritableCellFormat(wftRedBold); 
				cftRedBold.setBorder(Border.ALL, BorderLineStyle.THIN);
				WritableCellFormat cf = new WritableCellFormat(wf10); 
				cf.setBorder(Border.ALL, BorderLineStyle.THIN);
				WritableCellFormat cf_4 = new WritableCellFormat(wf10Blue); 
				cf_4.setBorder(Border.ALL, BorderLineStyle.THIN);
				WritableCellFormat cf_4_normal = new WritableCellFormat(wf10); 
				cf_4_normal.setBorder(Border.ALL, BorderLineStyle.THIN);
				WritableCellFormat cf_6 = new WritableCellFormat(wf8); 
				cf_6.setBorder(Border.ALL, BorderLineStyle.THIN);
				WritableCellFormat cf_zaci = new WritableCellFormat(wf10); 
				cf_zaci.setBorder(Border.ALL, BorderLineStyle.THIN);
				WritableCellFormat cfTucne10_3 = new WritableCellFormat(wftTucne10); 
				cfTucne10_3.setBorder(Border.ALL, BorderLineStyle.THIN);
				WritableCellFormat cfTucne10_3_Top = new WritableCellFormat(wftTucne10); 
				cfTucne10_3_Top.setBorder(Border.ALL, BorderLineStyle.THIN);
				WritableCellFormat cfTucne10_3_wrap = new WritableCellFormat(wftTucne10); 
				cfTucne10_3_wrap.setBorder(Border.ALL, BorderLineStyle.THIN);

				WritableCellFormat cfTucne10_3_Z = new WritableCellFormat(wftTucne10); 
				cfTucne10_3_Z.setBorder(Border.ALL, BorderLineStyle.THIN);

				WritableCellFormat cfn_vahy = new WritableCellFormat(NumberFormats.INTEGER);
				cfn_vahy.setBorder(Border.ALL, BorderLineStyle.THIN);

				NumberFormat fprumer = new NumberFormat ("0.00");
				WritableCellFormat cftPrumer = new WritableCellFormat(wftRed, fprumer);
				cftPrumer.setBorder(Border.ALL, BorderLineStyle.THIN);

				cfTucne10_3.setBackground(Colour.getInternalColour(13));
				cfTucne10_3_Top.setBackground(Colour.getInternalColour(13));
				cfTucne10_3_Z.setBackground(Colour.getInternalColour(13));
				cfTucne10_3_wrap.setBackground(Colour.getInternalColour(13));
				cftTucne12_3.setBackground(Colour.getInternalColour(13));
				cftTucne10_4.setBackground(Colour.getInternalColour(14));
				cftTucne10_4_center.setBackground(Colour.getInternalColour(14));
				cftTucne10_4_center.setAlignment(Alignment.CENTRE);
				cfn_vahy.setBackground(Colour.getInternalColour(14));
				cfn_vahy.setAlignment(Alignment.CENTRE);
				cf_4.setBackground(Colour.getInternalColour(14));
				cf_4_normal.setBackground(Colour.getInternalColour(14));
				cf_6.setBackground(Colour.getInternalColour(14));
				cfTucne10_3_wrap.setWrap(true);
				cf_zaci.setBackground(Colour.getInternalColour(15));
				cftPrumer.setBackground(Colour.getInternalColour(13));
				cftPrumer.setAlignment(Alignment.RIGHT);

				// HODNOTY

				// ROW and COLUMN
				// style change for a specific row
				CellView ch = new CellView();
				ch.setHidden(true);		
				ch.setSize(256);
				expenseSheet.setRowView(0, ch);

				// remove 0 column
				Label label;
				label = new Label(0, 0, "//INTERN_KOD", cf);
				expenseSheet.addCell(label);		
				CellView ch1 = new CellView();
				ch1.setHidden(true);
				expenseSheet.setColumnView(0, ch1);			

				label = new Label(1, 0, "//PRIJMENI+JMENO", cf);
				expenseSheet.addCell(label);
				CellView cv = new CellView();
				// Grade column width: jxl counts 1/256 of a character, so 1280 is 5 characters;
				// 8448 for notes is 33.
				cv.setSize(1280); 

				// remove 2 column
				expenseSheet.addCell(new Blank(2, 0, cf)); 
				CellView ch2 = new CellView();
				ch2.setHidden(true);
				expenseSheet.setColumnView(2, ch2);

				// remove 3 column
				label = new Label(3, 0, "//TRIDA", cf);
				expenseSheet.addCell(label);		
				CellView ch3 = new CellView();
				ch3.setHidden(true);
				expenseSheet.setColumnView(3, ch3);

				// add values
				for (int j = 0; j < max_pocet_znamek; j++) {				
					label = new Label(j + 4, 0, "//ZNAMKA" + String.valueOf(j + 1), cf);
					expenseSheet.addCell(label);
					expenseSheet.setColumnView(j + 4, cv);
				}

				// insert empty columns
				expenseSheet.addCell(new Blank(max_pocet_znamek + 4, 0, cf));	

				// remove PRUMER column
				CellView ch4 = new CellView();
				ch4.setHidden(true);
				expenseSheet.setColumnView(max_pocet_znamek + 4, ch4);	

				expenseSheet.addCell(new Label(max_pocet_znamek + 5, 0, "//PRUMER", cf));
				expenseSheet.addCell(new Label(max_pocet_znamek + 6, 0, "//VYSLEDNA", cf));
				expenseSheet.addCell(new Label(max_pocet_znamek + 7, 0, " ", cf));

				// FIRST ROW

				// add values
				expenseSheet.addCell(new Label(0, 1, code, cf));				
				expenseSheet.addCell(new Label(1, 1, nazev_uvnitr, cftRedBold));
				// The group title spans columns 1 to 12 and the school year spans 13 to 17, so
				// blanks start at column 18.
				expenseSheet.mergeCells(1, 1, 12, 1);

				// SCHOOL YEAR
				expenseSheet.addCell(new Label(13, 1, rok, cftTucne10));	
				expenseSheet.mergeCells(13, 1, 17, 1);

				// INSERT EMPTY COLUMNS
				for (int j = 18; j < max_pocet_znamek + 8; j++) {
					expenseSheet.addCell(new Blank(j, 1, cf));
				}

				// SECOND ROW

				// style change for a specific row
				CellView cv1 = new CellView();
				cv1.setHidden(false);
				cv1.setSize(512);

				expenseSheet.setRowView(2, cv1);

				expenseSheet.addCell(new Label(0, 2, "//TITULKY", cfTucne10_3));
				expenseSheet.addCell(new Label(1, 2, String.valueOf(pocet_zaku) + " " + getResources().getString(R.string.students), cftTucne12_3));
				cfTucne10_3_Z.setAlignment(Alignment.CENTRE);
				cfTucne10_3_Z.setVerticalAlignment(VerticalAlignment.TOP);	
				expenseSheet.addCell(new Blank(2, 2, cfTucne10_3));
				expenseSheet.addCell(new Blank(3, 2, cfTucne10_3));
				// Only the used grade columns are numbered Z1..Zn; the rest get a space.
				for (int j = 0; j < pocet_znamek; j++) {
					expenseSheet.addCell(new Label(j + 4, 2, "Z" + String.valueOf(j + 1), cfTucne10_3_Z));
				}
				for (int j = pocet_znamek; j < max_pocet_znamek; j++) {
					expenseSheet.addCell(new Label(j + 4, 2, " ", cfTucne10_3_Z)); 
				}
				expenseSheet.addCell(new Blank(max_pocet_znamek + 4, 2, cfTucne10_3));

				cfTucne10_3_wrap.setAlignment(Alignment.CENTRE);
				cfTucne10_3_wrap.setVerticalAlignment(VerticalAlignment.TOP);
				expenseSheet.addCell(new Label(max_pocet_znamek + 5, 2, getResources().getString(R.string.weighted_mean), cfTucne10_3_wrap));
				expenseSheet.addCell(new Label(max_pocet_znamek + 6, 2, getResources().getString(R.string.final_grade), cfTucne10_3_wrap));

				CellView cv2 = new CellView();
				cv2.setSize(8448); 
				cfTucne10_3_Top.setVerticalAlignment(VerticalAlignment.TOP);
				expenseSheet.addCell(new Label(max_pocet_znamek + 7, 2, getResources().getString(R.string.notes), cfTucne10_3_Top));
				expenseSheet.setColumnView(max_pocet_znamek + 7, cv2);

				// THIRD ROW

				CellView cb = new CellView();
				cb.setFormat(cfTucne10_3);  
				cb.setSize(256);
				cb.setHidden(false);

				expenseSheet.setRowView(3, cb);

				expenseSheet.addCell(new Label(0, 3, "//TYPY", cftTucne10_4));
				expenseSheet.addCell(new Label(1, 3, getResources().getString(R.string.type), cftTucne10_4));

				// nadpisy[k] identifies grade column k+4 as "weight#day"; row 3 sets the weight
				// and row 5 adds the day. Example: weight 2 on day key 123 gives "2#123".
				String[] nadpisy = new String[pocet_znamek];

				int[] hodnoty_vah;
				String[] druhy_vah;
				cursor = mDbHelper.dejLetterVahy(typ_znamkovani); 
				hodnoty_vah = new int[pocet_vah];
				druhy_vah = new String[pocet_vah];

				// Weight index k means the k-th row of dejLetterVahy, so that query's row order
				// defines the indices stored with the grades.
				i = 0;
				while (cursor.moveToNext()) {				 				
					hodnoty_vah[i] = cursor.getInt(0);
					druhy_vah[i] = cursor.getString(1);
					i++;  
				}
				cursor.close();	

				expenseSheet.addCell(new Blank(2, 3, cftTucne10_4));
				expenseSheet.addCell(new Blank(3, 3, cftTucne10_4));
				// start is incremented before each write, so the first grade column is 4 while
				// nadpisy uses start-3 from the value before the increment, i.e. index 0.
				int start = 3;
				e = znamkyDenVahaMax.entrySet().iterator();
				while (e.hasNext()) {
					ent = e.next();
					// Rows 3, 4 and 5 must walk the slots in the same order (days ascending in the
					// TreeMap, weights descending) so that type, weight, date and nadpisy line up
					// column by column.
					for (int k = pocet_vah-1; k >= 0; k--) {
						if (ent.getValue().vahy[k] > 0) {				
							for (int j = 0; j < ent.getValue().vahy[k]; j++) {
								nadpisy[start - 3] = String.valueOf(k);
								start++;
								expenseSheet.addCell(new Label(start, 3, druhy_vah[k], cftTucne10_4_center));
							}
						}
					}					
				}
				// Blanks from the next free column run through the hidden sum, mean and
				// final-grade columns, then the notes column is written separately.
				for (int j = start + 1; j < max_pocet_znamek + 7; j++) {
					expenseSheet.addCell(new Blank(j, 3, cftTucne10_4_center));
				}
				expenseSheet.addCell(new Label(max_pocet_znamek + 7, 3, getResources().getString(R.string.permissible_types), cf_4_normal));

				// FOURTH ROW
				expenseSheet.addCell(new Label(0, 4, "//VAHY", cftTucne10_4));
				expenseSheet.addCell(new Label(1, 4, getResources().getString(R.string.weight).toLowerCase(GlobalniData.locale), cftTucne10_4));
				expenseSheet.addCell(new Blank(2, 4, cftTucne10_4));
				expenseSheet.addCell(new Blank(3, 4, cftTucne10_4));
				start = 3;
				e = znamkyDenVahaMax.entrySet().iterator();
				while (e.hasNext()) {
					ent = e.next();
					for (int k = pocet_vah-1; k >= 0; k--) {
						if (ent.getValue().vahy[k] > 0) {				
							for (int j = 0; j < ent.getValue().vahy[k]; j++) {
								start++;
								expenseSheet.addCell(new jxl.write.Number(start, 4, hodnoty_vah[k], cfn_vahy));
							}
						}
					}					
				}
				for (int j = start + 1; j < max_pocet_znamek + 7; j++) {
					expenseSheet.addCell(new Blank(j, 4, cfn_vahy));
				}
				expenseSheet.addCell(new Label(max_pocet_znamek + 7, 4, "1( 1),2( 2),3( 3),4( 4),5( 5),6( 6),7( 7),8( 8),9( 9),C(10),P( 4),R( 3),U( 6),X(10),-( 1)", cf_4_normal));

				// FIFTH ROW
				expenseSheet.addCell(new Label(0, 5, "//DATUMY", cf_4_normal));
				expenseSheet.addCell(new Label(1, 5, getResources().getString(R.string.date), cftTucne10_4));

				expenseSheet.addCell(new Blank(2, 5, cftTucne10_4));
				expenseSheet.addCell(new Blank(3, 5, cftTucne10_4));
				start = 3;
				String datum;
				e = znamkyDenVahaMax.entrySet().iterator();
				while (e.hasNext()) {
					ent = e.next();
					for (int k = pocet_vah-1; k >= 0; k--) {
						if (ent.getValue().vahy[k] > 0) {				
							for (int j = 0; j < ent.getValue().vahy[k]; j++) {		
								nadpisy[start - 3] = nadpisy[start - 3] + "#" + String.valueOf(ent.getKey());
								start++;					
								datum = UtilityText.cisloNaDatum(ent.getKey());
								expenseSheet.addCell(new Label(start, 5, datum, cf_6));
							}
						}
					}					
				}
				for (int j = start + 1; j < max_pocet_znamek + 7; j++) {
					expenseSheet.addCell(new Blank(j, 5, cf_6));
				}
				expenseSheet.addCell(new Label(max_pocet_znamek + 7, 5, "  ", cf_4_normal)); 

				// SIXTH ROW

				expenseSheet.addCell(new Label(0, 6, "//POZNAMKY", cf_4_normal));
				expenseSheet.addCell(new Label(1, 6, new StringBuffer(getResources().getString(R.string.theme)).append(" (").append(getResources().getString(R.string.note)).append(")").toString(), cftTucne10_4));		
				expenseSheet.addCell(new Blank(2, 6, cftTucne10_4));
				expenseSheet.addCell(new Blank(3, 6, cftTucne10_4));
				for (int j = 4; j < max_pocet_znamek + 7; j++) {
					expenseSheet.addCell(new Blank(j, 6, cf_6));
				}
				expenseSheet.addCell(new Label(max_pocet_znamek + 7, 6, "  ", cf_4_normal)); 

				// LAST ROW

				start = 7;
				cursor = mDbHelper.dejZaky(id);
				while (cursor.moveToNext()) {
					String kod = cursor.getString(3).trim();
					// A student with a blank code gets the error text, so the cell is never empty.
					if (kod.compareTo("") == 0) {
						kod = getResources().getString(R.string.error);
					}
					expenseSheet.addCell(new Label(0, start, kod, cf_zaci));		
					expenseSheet.addCell(new Label(1, start, cursor.getString(1) + " " + cursor.getString(2), cf_zaci));
					expenseSheet.addCell(new Blank(2, start, cf_zaci));
					expenseSheet.addCell(new Label(3, start, title1 + "." + title2, cf_zaci));	
					start++;
				}
				cursor.close();

				start = 7;

				float[] hodnoty_znamek;
				String[] druhy_znamek;
				cursor = mDbHelper.dejDruhyZnamkovaniZnamkyID(typ_znamkovani); 
				hodnoty_znamek = new float[cursor.getCount()];
				druhy_znamek = new String[cursor.getCount()];

				i = 0;
				while (cursor.moveToNext()) {				 				
					hodnoty_znamek[i] = cursor.getFloat(2);
					druhy_znamek[i] = cursor.getString(1);
					i++;  
				}

				cursor.close();	

				float[] prumery_znamek = new float[pocet_znamek];
				float[] soucty_znamek = new float[pocet_znamek];
				int[] pocty_znamek = new int[pocet_znamek];

				for (int k = 0; k < pocet_znamek; k++) {
					prumery_znamek[k] = 0;
					soucty_znamek[k] = 0;
					pocty_znamek[k] = 0;
				}

				for (int j = 0; j < pocet_zaku; j++) {
					dialog.incrementProgressBy(1);
					jmeno_zaka = mDbHelper.dejJmenoZaka(id, pole_id[j]);

					boolean[] je_znamka = new boolean[pocet_znamek];
					for (int k = 0; k < pocet_znamek; k++) {
						je_znamka[k] = false;
					}

					float prumer = 0;
					int pocet_znamek_zaka = 0;
					cursor = mDbHelper.dejZnamkyZakaPodleData(id, pole_id[j]);
					while (cursor.moveToNext()) {				 				
						znamka = cursor.getInt(2);
						// Grade indices at or above the number of grade kinds are reported in
						// CHYBA and skipped.
						if (znamka < druhy_znamek.length) {
							
						} else {
							CHYBA += jmeno_zaka + " " + docasna + " " + getResources().getString(R.string.incorrect_grade) + "\r\n";
							continue;		
						}
						if (davat_datum) {
							docasna = cursor.getString(1);
						} else {
							docasna = dnesni_datum;
						}
						vaha = cursor.getInt(3);
						den = (int)(UtilityText.datumNaCisloDne(docasna) / 1000);

						// Same "weight#day" form as nadpisy, so the key lines up with a column
						// header.
						String prvek = String.valueOf(vaha) + "#" + String.valueOf(den);

						// A grade goes into the first matching column still empty for this
						// student, so several grades with the same weight and day fill consecutive
						// columns.
						for (int k = 0; k < pocet_znamek; k++) {
							if (!je_znamka[k]) {
								if (prvek.compareTo(nadpisy[k]) == 0) {
									expenseSheet.addCell(new Label(k+4, j + start, druhy_znamek[znamka], cf));
									je_znamka[k] = true;
									// Weighted mean = sum(weight*value) / sum(weights). Example:
									// value 1 with weight 2 and value 3 with weight 1 give (2+3)/3
									// = 1.67.
									prumer += hodnoty_vah[vaha]*hodnoty_znamek[znamka];
									pocet_znamek_zaka += hodnoty_vah[vaha];
									prumery_znamek[k] += (hodnoty_vah[vaha]*hodnoty_znamek[znamka]);
									soucty_znamek[k] += hodnoty_znamek[znamka];
									pocty_znamek[k] += hodnoty_vah[vaha];
									break;
								}
							}
						}
					}

					for (int k = 0; k < pocet_znamek; k++) {
						if (!je_znamka[k]) {
							Blank b = new Blank(k+4, j + start);
							b.setCellFormat(cf);
							expenseSheet.addCell(b);
						}
					}

					for (int k = pocet_znamek; k < max_pocet_znamek; k++) {
						Blank b = new Blank(k+4, j + start);
						b.setCellFormat(cf);
						expenseSheet.addCell(b);
					}

					// The hidden column gets the weighted sum before the division below, so these
					// two steps must stay in this order.
					expenseSheet.addCell(new jxl.write.Number(max_pocet_znamek+4, j + start, prumer, cf));

					// A student with no matched grades gets mean 0 rather than a division by zero.
					if (pocet_znamek_zaka == 0) {
						prumer = 0;
					} else {
						prumer /= pocet_znamek_zaka;
					}
					
					expenseSheet.addCell(new jxl.write.Number(max_pocet_znamek + 5, j + start, prumer, cftPrumer));
					Blank b = new Blank(max_pocet_znamek+5+1, j + start);
					b.setCellFormat(cftPrumer);
					expenseSheet.addCell(b);

					Blank b1 = new Blank(max_pocet_znamek+5+2, j + start);
					b1.setCellFormat(cf);
					expenseSheet.addCell(b1);

					cursor.close();
				}

				// The first summary row is hidden and holds the unweighted sum of grade values in
				// each column.
				CellView ch5 = new CellView();
				ch5.setHidden(true);		
				ch5.setSize(256);
				expenseSheet.setRowView(pocet_zaku + start, ch5);

				Blank b = new Blank(0, pocet_zaku + start);
				b.setCellFormat(cf);
				expenseSheet.addCell(b);

				Blank b1 = new Blank(1, pocet_zaku + start);
				b1.setCellFormat(cf);
				expenseSheet.addCell(b1);

				Blank b2 = new Blank(2, pocet_zaku + start);
				b2.setCellFormat(cf);
				expenseSheet.addCell(b2);

				Blank b3 = new Blank(3, pocet_zaku + start);
				b3.setCellFormat(cf);
				expenseSheet.addCell(b3);

				for (int k = 0; k < pocet_znamek; k++) {
					expenseSheet.addCell(new jxl.write.Number(k+4, pocet_zaku + start, soucty_znamek[k], cf));
				}

				for (int k = pocet_znamek; k < max_pocet_znamek; k++) {
					Blank b4 = new Blank(k+4, pocet_zaku + start);
					b4.setCellFormat(cftPrumer);
					expenseSheet.addCell(b4);
				}


				Blank b4 = new Blank(max_pocet_znamek+4, pocet_zaku + start);
				b4.setCellFormat(cf);
				expenseSheet.addCell(b4);

				Blank b5 = new Blank(max_pocet_znamek+4+1, pocet_zaku + start);
				b5.setCellFormat(cftPrumer);
				expenseSheet.addCell(b5);

				Blank b6 = new Blank(max_pocet_znamek+4+2, pocet_zaku + start);
				b6.setCellFormat(cftPrumer);
				expenseSheet.addCell(b6);

				Blank b7 = new Blank(max_pocet_znamek+4+3, pocet_zaku + start);
				b7.setCellFormat(cf);
				expenseSheet.addCell(b7);

				Blank b8 = new Blank(0, pocet_zaku + start + 1);
				b8.setCellFormat(cf);
				expenseSheet.addCell(b8);

				Blank b9 = new Blank(1, pocet_zaku + start + 1);
				b9.setCellFormat(cf);
				expenseSheet.addCell(b9);

				Blank b10 = new Blank(2, pocet_zaku + start + 1);
				b10.setCellFormat(cf);
				expenseSheet.addCell(b10);

				Blank b11 = new Blank(3, pocet_zaku + start + 1);
				b11.setCellFormat(cf);
				expenseSheet.addCell(b11);

				// The second summary row shows each column's weighted mean across students.
				for (int k = 0; k < pocet_znamek; k++) {
					expenseSheet.addCell(new jxl.write.Number(k+4, pocet_zaku + start + 1, prumery_znamek[k]/pocty_znamek[k], cftPrumer));
				}

				for (int k = pocet_znamek; k < max_pocet_znamek; k++) {
					Blank b12 = new Blank(k+4, pocet_zaku + start + 1);
					b12.setCellFormat(cftPrumer);
					expenseSheet.addCell(b12);
				}

				Blank b12 = new Blank(max_pocet_znamek+4, pocet_zaku + start + 1);
				b12.setCellFormat(cf);
				expenseSheet.addCell(b12);

				Blank b13 = new Blank(max_pocet_znamek+4+1, pocet_zaku + start + 1);
				b13.setCellFormat(cf);
				expenseSheet.addCell(b13);

				Blank b14 = new Blank(max_pocet_znamek+4+2, pocet_zaku + start + 1);
				b14.setCellFormat(cftPrumer);
				expenseSheet.addCell(b14);

				Blank b15 = new Blank(max_pocet_znamek+4+3, pocet_zaku + start + 1);
				b15.setCellFormat(cf);
				expenseSheet.addCell(b15);

				workbook.write();
				workbook.close();

			} catch (IOException e1) {
				// Any earlier messages are replaced with this single one, and the result intent
				// and log file are skipped.
				CHYBA = getResources().getString(R.string.unknown_error);
				return false; 
			} catch (WriteException e1) {
				CHYBA = getResources().getString(R.string.error_writing_to_file);
				return false;
			} 

			mDbHelper.close();

			// Passes the written file path back to the calling activity.
			if (otevrit) {
				Intent intent = new Intent();
				intent.putExtra(A_SubMenu.SUB_MENU_POZICE, 1);
				intent.putExtra(A_SubMenu.KEY_CESTA1, cesta);
				intent.putExtra(A_SubMenu.KEY_CESTA2, "");
				setResult(RESULT_OK, intent);
			}

			// The log is rewritten on every export (the stream does not append), so it holds only
			// this run's messages.
			String log_soubor = new StringBuffer(GlobalniData.CESTA_SCHOOL).append("/log.txt").toString();

			File file = new File(log_soubor);

			// Failing to create the log counts as a failed export even though the workbook was
			// already written.
			try {
				file.createNewFile();
			} catch (IOException e1) {
				return false;
			} 

			if (file.exists() && file.canWrite()) {
				FileOutputStream fos = null;
				try {
					fos = new FileOutputStream(file);
					fos.write(CHYBA.getBytes());		
				} 
				catch (FileNotFoundException e1) {	
				} catch (IOException e1) {
				} finally { 
					if (fos != null) {							
						try {
							fos.flush();
							fos.close();
						} catch (IOException e1) {
						}
					}
				}		
			}

			// The log is opened for the user only when there were messages.
			if (CHYBA.compareTo("") != 0) Utility.spustitAsociovanouAplikaci("txt", log_soubor, getApplicationContext());

			return true;
		}

	}

}
