package cz.jalrivik.vascak.assessment.a_menu;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.AsyncTask;

import cz.jalrivik.vascak.assessment.A_AssessmentDbAdapter;
import cz.jalrivik.vascak.assessment.GlobalniData;
import cz.jalrivik.vascak.assessment.R;
import cz.jalrivik.vascak.assessment.utility.Utility;
import cz.jalrivik.vascak.assessment.utility.UtilityBarvy;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;
import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.format.Colour;
import jxl.write.DateFormats;
import jxl.write.Label;
import jxl.write.NumberFormats;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

public class A_SubMenuExport extends ListActivity {
	private A_AssessmentDbAdapter mDbHelper;
	private boolean export_color;	
	ProgressDialog dialog;
	
private class ExportNovyTask extends AsyncTask<Integer, String, Integer> {
		private String CHYBA = "";
		/**
		 * Writes one class to its own workbook: a pupils sheet and a grades sheet. Returns false
		 * with CHYBA set when the file cannot be created or written.
		 */
		private boolean exportZnamkovaniXLS_1(final int id_class, final boolean otevrit, final boolean vsechny, final String poradi) {
			mDbHelper.open();
			TreeMap<Integer, Integer> barvy = new TreeMap<Integer, Integer>();
			String cesta = new StringBuffer(GlobalniData.CESTA_SCHOOL).append("/xls/").append(GlobalniData.NAZEV_ASSESSMENT).append("/").toString();
			String nazev = dejNazevSouboru(id_class)[0];
			nazev = Utility.toAscii(nazev);
			// A name that is empty after ASCII conversion falls back to NAZEV_ASSESSMENT.
			if (nazev.length() == 0)
				nazev = GlobalniData.NAZEV_ASSESSMENT;
			// Uses the class name before it is prefixed or suffixed below, so the sheet is named
			// by class name plus id.
			String znamkovani = new StringBuffer(nazev).append(String.valueOf(id_class)).toString();
			String znamky = A_SubMenuExport.this.getResources().getString(R.string.grades);
			// In a batch every file shares the summary workbook's poradi, e.g. NAZEV_ASSESSMENT +
			// poradi + "_" + name; a single export gets its own suffix from Utility.dejNovyNazev.
			if (vsechny)
				nazev = new StringBuffer(GlobalniData.NAZEV_ASSESSMENT).append(poradi).append("_").append(nazev).toString();
			else
				nazev = new StringBuffer(nazev).append(Utility.dejNovyNazev(cesta, nazev, "xls")).toString();
			cesta = new StringBuffer(cesta).append(nazev).append(".xls").toString();
			publishProgress(new String[]{nazev});
			int pokrok = dialog.getProgress();
			// One progress step per pupil row and per grade row; this must be non-zero, or the
			// division below throws ArithmeticException.
			int pocet_radek = mDbHelper.dejPocetZaku(id_class) + mDbHelper.dejPocetZnamek(id_class);
			int prekryv = dejNasobekVetsiNez(dialog.getMax() - pokrok, pocet_radek);
			pokrok = dialog.getMax() - prekryv;
			// Integer division truncates before Math.round, so 100 over 30 gives 3.
			int prirustek = Math.round(prekryv / pocet_radek);
			// In a batch the primary bar keeps counting across all classes and the secondary bar
			// shows this class's share; alone, the primary bar is reset to this class's rows.
			if (vsechny)
				dialog.setSecondaryProgress(pokrok);
			else {
				dialog.setProgress(0);
				dialog.setMax(pocet_radek);
			}
			WorkbookSettings ws = new WorkbookSettings();
			ws.setLocale(GlobalniData.locale);
			WritableWorkbook workbook;
			try {
				workbook = Workbook.createWorkbook(new File(cesta), ws);
				WritableFont wft = new WritableFont(WritableFont.ARIAL, 12, WritableFont.BOLD);
				WritableFont wf = new WritableFont(WritableFont.ARIAL, 10, WritableFont.NO_BOLD);
				WritableCellFormat cft = new WritableCellFormat (wft);
				WritableCellFormat cf = new WritableCellFormat (wf);
				WritableCellFormat cfn = new WritableCellFormat (NumberFormats.INTEGER);
				WritableCellFormat cfd = new WritableCellFormat (DateFormats.FORMAT7);
				int barvaBG = mDbHelper.odeslatBarvuZnamkovaniBG(id_class);
				int barvaFG = mDbHelper.odeslatBarvuZnamkovaniFG(id_class);
				// Palette index 9 is redefined as black and 10 as white; the font colour of every
				// data row picks one of these two.
				int colorIndex = 9;
				workbook.setColourRGB(Colour.getInternalColour(colorIndex), 0, 0, 0);
				colorIndex++;
				workbook.setColourRGB(Colour.getInternalColour(colorIndex), 255, 255, 255);
				Cursor cursor = mDbHelper.odeslatVsechnyBarvy();
				boolean tvoritColorIndex = true;
				// Each stored colour gets the next index from 11 up. Index 57 wraps to 11 and
				// stops redefining the palette, so with 46 colours they fill 11..56 and the 47th
				// maps to 11, showing the first colour's RGB.
				while (cursor.moveToNext()) {
					colorIndex++;
					if (colorIndex == 57) {
						colorIndex = 11;
						tvoritColorIndex = false;
					}
					if (tvoritColorIndex)
						workbook.setColourRGB(Colour.getInternalColour(colorIndex), Color.red(cursor.getInt(0)), Color.green(cursor.getInt(0)), Color.blue(cursor.getInt(0)));
					// barvy maps a stored colour value to its palette index; barvaBG must be one
					// of these values, or the lookup returns null and unboxing throws.
					barvy.put(cursor.getInt(0), colorIndex);
				}
				cursor.close();
				WritableSheet expenseSheet = workbook.createSheet(znamkovani, 0);
				expenseSheet.addCell(new Label(0, 0, "id_class", cft));
		  		expenseSheet.addCell(new Label(1, 0, "id", cft));
		  		expenseSheet.addCell(new Label(2, 0, "surname", cft));
		  		expenseSheet.addCell(new Label(3, 0, "name", cft));
		  		expenseSheet.addCell(new Label(4, 0, "code", cft));
		  		expenseSheet.addCell(new Label(5, 0, "note", cft));
		  		cursor = mDbHelper.dejZaky(id_class);
		  		int row = 0;
		  		String hodnota;
		  		while (cursor.moveToNext()) {
		  			if (vsechny) {
		  				dialog.incrementSecondaryProgressBy(prirustek);
		  				dialog.incrementProgressBy(1);
		  			}
		  			else
		  				dialog.incrementProgressBy(1);
		  			// Row 0 holds the headers, so data starts at row 1.
		  			row++;
		  			WritableFont wf1 = new WritableFont (WritableFont.ARIAL, 10, WritableFont.NO_BOLD);
		  			// barvaFG of 1 selects black text, anything else white.
		  			if (barvaFG == 1)
		  				wf1.setColour(Colour.getInternalColour(9));
		  			else
		  				wf1.setColour(Colour.getInternalColour(10));
		  			// Formats are rebuilt per row with the row's font and background.
		  			cf = new WritableCellFormat (wf1);
		  			cfn = new WritableCellFormat (NumberFormats.INTEGER);
		  			cfd = new WritableCellFormat (DateFormats.FORMAT7);
		  			cfn.setFont(wf1);
		  			cfd.setFont(wf1);
		  			cf.setBackground(Colour.getInternalColour(barvy.get(barvaBG)));
		  			cfd.setBackground(Colour.getInternalColour(barvy.get(barvaBG)));
		  			cfn.setBackground(Colour.getInternalColour(barvy.get(barvaBG)));
		  			expenseSheet.addCell(new jxl.write.Number(0, row, id_class, cfn));
		  			expenseSheet.addCell(new jxl.write.Number(1, row, cursor.getInt(0), cfn));
		  			for (int k = 1; k < 5; k++) {
		  				hodnota = cursor.getString(k);
		  				// Null and empty values both become a single space, so every column gets a
		  				// cell with the row format.
		  				if (hodnota == null) {
		  					expenseSheet.addCell(new Label(k + 1, row, " ", cf));
		  					continue;
		  				}
		  				if (hodnota.compareTo("") == 0)
		  					hodnota = " ";
		  				expenseSheet.addCell(new Label(k + 1, row, hodnota, cf));
		  			}
		  		}
		  		cursor.close();
		  		// Grades go on the second sheet, index 1.
		  		expenseSheet = workbook.createSheet(znamky, 1);
		  		expenseSheet.addCell(new Label(0, 0, "id_class", cft));
		  		expenseSheet.addCell(new Label(1, 0, "id", cft));
		  		expenseSheet.addCell(new Label(2, 0, "id_order", cft));
		  		expenseSheet.addCell(new Label(3, 0, "datetime", cft));
		  		expenseSheet.addCell(new Label(4, 0, "id_grade_g", cft));
		  		expenseSheet.addCell(new Label(5, 0, "id_grade_w", cft));
		  		cursor = mDbHelper.dejZnamky(id_class);
		  		row = 0;
		  		while (cursor.moveToNext()) {
		  			if (vsechny) {
		  				dialog.incrementSecondaryProgressBy(prirustek);
		  				dialog.incrementProgressBy(1);
		  			}
		  			else
		  				dialog.incrementProgressBy(1);
		  			row++;
		  			WritableFont wf1 = new WritableFont (WritableFont.ARIAL, 10, WritableFont.NO_BOLD);
		  			if (barvaFG == 1)
		  				wf1.setColour(Colour.getInternalColour(9));
		  			else
		  				wf1.setColour(Colour.getInternalColour(10));
		  			cf = new WritableCellFormat (wf1);
		  			cfn = new WritableCellFormat (NumberFormats.INTEGER);
		  			cfd = new WritableCellFormat (DateFormats.FORMAT7);
		  			cfn.setFont(wf1);
		  			cfd.setFont(wf1);
		  			cf.setBackground(Colour.getInternalColour(barvy.get(barvaBG)));
		  			cfd.setBackground(Colour.getInternalColour(barvy.get(barvaBG)));
		  			cfn.setBackground(Colour.getInternalColour(barvy.get(barvaBG)));
		  			expenseSheet.addCell(new jxl.write.Number(0, row, id_class, cfn));
		  			expenseSheet.addCell(new jxl.write.Number(1, row, cursor.getInt(0), cfn));
		  			expenseSheet.addCell(new jxl.write.Number(2, row, cursor.getInt(1), cfn));
		  			hodnota = cursor.getString(2);
					if (hodnota == null)
						expenseSheet.addCell(new Label(3, row, " ", cf));
					else {
						if (hodnota.compareTo("") == 0)
			  				hodnota = " ";
						expenseSheet.addCell(new Label(3, row, hodnota, cf));
					}
		  			expenseSheet.addCell(new jxl.write.Number(4, row, cursor.getInt(3), cfn));
		  			expenseSheet.addCell(new jxl.write.Number(5, row, cursor.getInt(4), cfn));
		  		}
		  		cursor.close();
		  		workbook.write();
				workbook.close();
			}
	        catch (IOException e) {
	        	CHYBA = A_SubMenuExport.this.getResources().getString(R.string.unknown_error);
	            return false;
	        } catch (WriteException e) {
	        	CHYBA = A_SubMenuExport.this.getResources().getString(R.string.error_writing_to_file);
	            return false;
			}	
			mDbHelper.close();
			// Only a single export reports the file path back; batch calls pass false and leave
			// the result to the summary export.
			if (otevrit) {
				Intent intent = new Intent();
				intent.putExtra(A_SubMenu.SUB_MENU_POZICE, 1); 
				intent.putExtra(A_SubMenu.KEY_CESTA1, cesta);
				intent.putExtra(A_SubMenu.KEY_CESTA2, "");
				setResult(RESULT_OK, intent);
			}
			return true;
		}
		/**
		 * Writes a summary workbook listing every class, then one workbook per distinct class, all
		 * numbered with the same poradi.
		 */
		private boolean exportZnamkovaniXLS_all() {
		 	String cesta = new StringBuffer(GlobalniData.CESTA_SCHOOL).append("/xls/").append(GlobalniData.NAZEV_ASSESSMENT).append("/").toString();
		 	String poradi = Utility.dejNovyNazev(cesta, GlobalniData.NAZEV_ASSESSMENT, "xls");
			publishProgress(new String[]{new StringBuffer(GlobalniData.NAZEV_ASSESSMENT).toString()});
			TreeMap<Integer, Integer> barvy = new TreeMap<Integer, Integer>();
		 	cesta = new StringBuffer(cesta).append(GlobalniData.NAZEV_ASSESSMENT).append(poradi).append(".xls").toString();
			WorkbookSettings ws = new WorkbookSettings();
			ws.setLocale(GlobalniData.locale);
			WritableWorkbook workbook;
			try {
				Set<Integer> znamkovani = new HashSet<Integer>();
				workbook = Workbook.createWorkbook(new File(cesta), ws);
				WritableFont wft = new WritableFont(WritableFont.ARIAL, 12, WritableFont.BOLD);
				WritableFont wf = new WritableFont(WritableFont.ARIAL, 10, WritableFont.NO_BOLD);
				WritableCellFormat cft = new WritableCellFormat (wft);
				WritableCellFormat cf = new WritableCellFormat (wf);
				WritableCellFormat cfn = new WritableCellFormat (NumberFormats.INTEGER);
				WritableCellFormat cfd = new WritableCellFormat (DateFormats.FORMAT7);
				mDbHelper.open();
				dialog.setProgress(0);
				dialog.setSecondaryProgress(0);
				// Max is classes plus pupils plus grades: this loop adds one per class row and
				// each per-class export adds one per pupil and grade row.
				dialog.setMax(mDbHelper.dejPocetZnamkovani() + mDbHelper.dejPocetZaku() + mDbHelper.dejPocetZnamek());
				int colorIndex = 9;
				workbook.setColourRGB(Colour.getInternalColour(colorIndex), 0, 0, 0);
				colorIndex++;
				workbook.setColourRGB(Colour.getInternalColour(colorIndex), 255, 255, 255);
				Cursor cursor = mDbHelper.odeslatVsechnyBarvy();
				boolean tvoritColorIndex = true;
				while (cursor.moveToNext()) {
					colorIndex++;
					if (colorIndex == 57) {
						colorIndex = 11;
						tvoritColorIndex = false;
					}
					if (tvoritColorIndex)
						workbook.setColourRGB(Colour.getInternalColour(colorIndex), Color.red(cursor.getInt(0)), Color.green(cursor.getInt(0)), Color.blue(cursor.getInt(0)));
					barvy.put(cursor.getInt(0), colorIndex);
				}
				cursor.close();
				// The per-class export opens and closes the helper itself, so it is closed around
				// each use here.
				mDbHelper.close();
				WritableSheet expenseSheet = workbook.createSheet(getResources().getString(R.string.schedules), 0);
				expenseSheet.addCell(new Label(0, 0, "id_class", cft)); 
				expenseSheet.addCell(new Label(1, 0, "title1", cft)); 
				expenseSheet.addCell(new Label(2, 0, "title2", cft)); 
				expenseSheet.addCell(new Label(3, 0, "title3", cft)); 
				expenseSheet.addCell(new Label(4, 0, "year", cft)); 
				expenseSheet.addCell(new Label(5, 0, "colorbg", cft)); 
				expenseSheet.addCell(new Label(6, 0, "colorfg", cft)); 
				expenseSheet.addCell(new Label(7, 0, "image", cft)); 
				expenseSheet.addCell(new Label(8, 0, "id_grades", cft)); 
				expenseSheet.addCell(new Label(9, 0, "id_weight", cft));
				expenseSheet.addCell(new Label(10, 0, "code", cft));
				mDbHelper.open();
				cursor = mDbHelper.dejZnamkovani("id_class");
				int row = 0;
				while (cursor.moveToNext()) {
					dialog.incrementProgressBy(1);
					row++;
		  			// Column 5 is the row's background colour and column 6 its foreground flag, 1
		  			// meaning black text.
		  			int barva = cursor.getInt(5);
		  			WritableFont wf1 = new WritableFont (WritableFont.ARIAL, 10, WritableFont.NO_BOLD);
					if (cursor.getInt(6) == 1)
		  				wf1.setColour(Colour.getInternalColour(9));
		  			else
		  				wf1.setColour(Colour.getInternalColour(10));
					cf = new WritableCellFormat (wf1);
		  			cfn = new WritableCellFormat (NumberFormats.INTEGER);
		  			cfd = new WritableCellFormat (DateFormats.FORMAT7);
		  			cfn.setFont(wf1);
		  			cfd.setFont(wf1);
		  			cf.setBackground(Colour.getInternalColour(barvy.get(barva)));
		  			cfd.setBackground(Colour.getInternalColour(barvy.get(barva)));
		  			cfn.setBackground(Colour.getInternalColour(barvy.get(barva)));
					int id_class = cursor.getInt(0);
		  			expenseSheet.addCell(new jxl.write.Number(0, row, id_class, cfn));
		  			for (int k = 1; k < 11; k++) {
		  				if (k == 5) {
		  					// With export_color the stored colour text goes out as is, otherwise
		  					// the integer is converted by UtilityBarvy.barvaDoHTML.
		  					if (export_color)
		  						expenseSheet.addCell(new Label(k, row, cursor.getString(k), cf));
		  					else
		  						expenseSheet.addCell(new Label(k, row, UtilityBarvy.barvaDoHTML(cursor.getInt(k), true), cf));
		  				}
		  				else if (k == 6 || k == 8 || k == 9)
		  					expenseSheet.addCell(new jxl.write.Number(k, row, cursor.getInt(k), cfn));
		  				else {
		  					String hodnota = cursor.getString(k);
							if (hodnota == null) {
								expenseSheet.addCell(new Label(k, row, " ", cf));
								continue;
							}
							if (hodnota.compareTo("") == 0)
				  				hodnota = " ";
							expenseSheet.addCell(new Label(k, row, hodnota, cf));
		  				}
					}
					// Collects distinct class ids; a class listed on several rows is exported
					// once.
					if (!znamkovani.contains(id_class))
						znamkovani.add(id_class);
				}
				cursor.close();
				// Closed before the per-class exports, which reopen it.
				mDbHelper.close();
				workbook.write();
				workbook.close();
				// HashSet order is unspecified, so per-class files are written in no fixed order.
				List<Integer> listZnamkovani = new ArrayList<Integer>(znamkovani);
				for (int k = 0; k < listZnamkovani.size(); k++)
					exportZnamkovaniXLS_1(listZnamkovani.get(k), false, true, poradi);
			}
            catch (IOException e) {
            	CHYBA = A_SubMenuExport.this.getResources().getString(R.string.unknown_error);
                return false;
            }
            catch (WriteException e) {
            	CHYBA = A_SubMenuExport.this.getResources().getString(R.string.error_writing_to_file);
                return false;
    		}
    		// The summary workbook's path is the one returned to the caller.
    		Intent intent = new Intent();
    		intent.putExtra(A_SubMenu.SUB_MENU_POZICE, 1); 
    		intent.putExtra(A_SubMenu.KEY_CESTA1, cesta);
    		intent.putExtra(A_SubMenu.KEY_CESTA2, "");
    		setResult(RESULT_OK, intent);
			return true;
		}
	}
}
