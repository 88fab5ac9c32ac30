package cz.jalrivik.vascak.assessment.a_menu;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;

import com.csvreader.CsvWriter;

import cz.jalrivik.vascak.assessment.A_AssessmentDbAdapter;
import cz.jalrivik.vascak.assessment.GlobalniData;
import cz.jalrivik.vascak.assessment.R;
import cz.jalrivik.vascak.assessment.utility.Utility;
import cz.jalrivik.vascak.assessment.utility.UtilityBarvy;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.Charset;
import java.util.TreeMap;

/**
 * aktivita správy souborů
 */
public class A_SubMenuExport extends ListActivity {
    private A_AssessmentDbAdapter mDbHelper;
    ProgressDialog dialog;

    private boolean export_color;

    /**
     * Exports assessment data to semicolon-separated UTF-8 CSV files and returns the written paths
     * through the activity result.
     */
    private class ExportNovyTask extends AsyncTask<Integer, String, Integer> {
        // interní proměnné
        private String CHYBA = "";

        /**
         * export známkovaní do CSV (Y)
         *
         * @return chyba(N)/nechyba(Y)
         */
        private boolean exportZnamkovaniCSV_1() {
            boolean VYSLEDEK = true;
            CsvWriter csvWriter = null;

            mDbHelper.open();

            // název souboru
            StringBuffer nazev_sb = new StringBuffer(GlobalniData.CESTA_SCHOOL).append("/csv/").append(GlobalniData.NAZEV_ASSESSMENT).append("/");
            String nazev = String.valueOf(nazev_sb);
            String[] poleNazvu = dejNazevSouboru(GlobalniData.VYBRANE_ZNAMKOVANI);
            String odstranCarky = poleNazvu[0];
            String converted = Utility.toAscii(odstranCarky);

            // If toAscii leaves nothing, the assessment name is used so the file name is not empty
            // before its extension.
            if (converted.length() == 0)
                converted = GlobalniData.NAZEV_ASSESSMENT;

            publishProgress(converted);
            dialog.setSecondaryProgress(0);
            dialog.setProgress(0);
            // The bar maximum is students plus grades because each of the two loops below advances
            // it by one per row; for example 20 students and 100 grades give 120.
            dialog.setMax(mDbHelper.dejPocetZaku(GlobalniData.VYBRANE_ZNAMKOVANI) + mDbHelper.dejPocetZnamek(GlobalniData.VYBRANE_ZNAMKOVANI)); // nastavení celkového počtu žáků a známek

            nazev_sb = new StringBuffer(nazev).append(converted).append(Utility.dejNovyNazev(nazev, converted, "csv")).append(".csv");

            try {
                csvWriter = new CsvWriter(new PrintWriter(new OutputStreamWriter(new FileOutputStream(String.valueOf(nazev_sb)), Charset.forName("UTF-8"))), ';');

                // '#' marks the comment lines that writeComment emits; this file writes none, but
                // the data file of the full export does.
                csvWriter.setComment('#');

                String[] row1elements = {"id_class", "id", "surname", "name", "code", "note"};
                csvWriter.writeRecord(row1elements, false);

                // stahování žáků
                Cursor kurzor = mDbHelper.dejZaky(GlobalniData.VYBRANE_ZNAMKOVANI);
                while (kurzor.moveToNext()) {
                    dialog.incrementProgressBy(1);

                    // The first column is always the selected grading id; the cursor supplies the
                    // other five columns, indices 0 to 4.
                    String[] zaci = {String.valueOf(GlobalniData.VYBRANE_ZNAMKOVANI), kurzor.getString(0), kurzor.getString(1), kurzor.getString(2), kurzor.getString(3), kurzor.getString(4)};

                    csvWriter.writeRecord(zaci, false);
                }
                kurzor.close();

                // A second header row starts the grades section in the same file, so readers must
                // split the file at this row.
                String[] row2elements = {"id_class", "id", "id_order", "datetime", "id_grade_g", "id_grade_w"};
                csvWriter.writeRecord(row2elements, false);

                // stahování známek
                kurzor = mDbHelper.dejZnamky(GlobalniData.VYBRANE_ZNAMKOVANI);
                while (kurzor.moveToNext()) {
                    dialog.incrementProgressBy(1);

                    String[] znamky = {String.valueOf(GlobalniData.VYBRANE_ZNAMKOVANI), kurzor.getString(0), kurzor.getString(1), kurzor.getString(2), kurzor.getString(3), kurzor.getString(4)};

                    csvWriter.writeRecord(znamky, false);
                }
                kurzor.close();

            } catch (IOException ioe) {
                // No result intent is set on failure; CHYBA carries the message.
                CHYBA = getResources().getString(R.string.error_writing_to_file);
                VYSLEDEK = false;
            } finally {
                // Runs on success and failure, so a partly written file is still closed and left
                // on disk.
                if (csvWriter != null) {
                    csvWriter.close();
                }
            }

            // intent
            if (VYSLEDEK) {
                mDbHelper.close();

                Intent intent = new Intent();
                intent.putExtra(A_SubMenu.SUB_MENU_POZICE, 3);
                intent.putExtra(A_SubMenu.KEY_CESTA1, nazev_sb.toString());
                // Only one file is produced here, so the second path is empty.
                intent.putExtra(A_SubMenu.KEY_CESTA2, "");
                setResult(RESULT_OK, intent);
            }

            return VYSLEDEK;
        }

        // export známkovaní do CSV (Y)
        private boolean exportZnamkovaniCSV_all() {
            boolean VYSLEDEK = true;
            CsvWriter csvWriter = null;

            // název souboru
            StringBuffer nazev_sb = new StringBuffer(GlobalniData.CESTA_SCHOOL).append("/csv/").append(GlobalniData.NAZEV_ASSESSMENT).append("/");
            String nazev = String.valueOf(nazev_sb);
            // One value is computed and used in both file names, so the two files of one export
            // share it.
            String converted = Utility.dejNovyNazev(nazev, GlobalniData.NAZEV_ASSESSMENT, "csv");

            mDbHelper.open();

            publishProgress(GlobalniData.NAZEV_ASSESSMENT);

            // stahování známkovaní
            dialog.setProgress(0);
            dialog.setSecondaryProgress(0);
            // Three loops advance the bar by one per row (gradings, students, grades), so the
            // maximum is their sum; for example 3 gradings, 60 students and 400 grades give 463.
            dialog.setMax(mDbHelper.dejPocetZnamkovani() + mDbHelper.dejPocetZaku() + mDbHelper.dejPocetZnamek());

            // průchod známkovaním (hlavička)
            TreeMap<Integer, String> hlavicky = new TreeMap<Integer, String>(); // id, hlavicka

            // známkovaní do CSV souboru
            nazev_sb = new StringBuffer(nazev).append(GlobalniData.NAZEV_ASSESSMENT).append(converted).append(".csv");
            String cesta1 = String.valueOf(nazev_sb);

            try {
                csvWriter = new CsvWriter(new PrintWriter(new OutputStreamWriter(new FileOutputStream(cesta1), Charset.forName("UTF-8"))), ';');

                csvWriter.setComment('#');
                Cursor kurzor_znamkovani = mDbHelper.dejZnamkovani("id_class");
                String[] row1elements = {"id_class", "title1", "title2", "title3", "year", "colorbg", "colorfg", "image", "id_grades", "id_weight", "code"};
                csvWriter.writeRecord(row1elements, false);

                while (kurzor_znamkovani.moveToNext()) {
                    dialog.incrementProgressBy(1);

                    String barva;
                    // When export_color is false, the colorbg column is built from the int in
                    // column 5 through barvaDoHTML.
                    if (export_color)
                        barva = kurzor_znamkovani.getString(4);
                    else
                        barva = UtilityBarvy.barvaDoHTML(kurzor_znamkovani.getInt(5), true);

                    String[] row1 = {kurzor_znamkovani.getString(0), kurzor_znamkovani.getString(1), kurzor_znamkovani.getString(2), kurzor_znamkovani.getString(3), kurzor_znamkovani.getString(4), barva, kurzor_znamkovani.getString(6), kurzor_znamkovani.getString(7), kurzor_znamkovani.getString(8), kurzor_znamkovani.getString(9), kurzor_znamkovani.getString(10)};
                    csvWriter.writeRecord(row1, false);

                    // uložit hlavičku známkovaní
                    String[] poleNazvu = dejNazevSouboru(kurzor_znamkovani.getInt(0));
                    // Header text is the third element from dejNazevSouboru, " - ", then column 4,
                    // and it is keyed by id_class.
                    hlavicky.put(kurzor_znamkovani.getInt(0), new StringBuffer(poleNazvu[2]).append(" - ").append(kurzor_znamkovani.getString(4)).toString());
                }
                kurzor_znamkovani.close();

            } catch (IOException ioe) {
                CHYBA = getString(R.string.error_writing_to_file);
                VYSLEDEK = false;
            } finally {
                if (csvWriter != null) {
                    csvWriter.close();
                }
            }

            // The data file is written only after the gradings file succeeded, since it relies on
            // the headers gathered there.
            if (VYSLEDEK) {
                // žáci a známky
                publishProgress(new StringBuffer(GlobalniData.NAZEV_ASSESSMENT).append(" ").append(getResources().getString(R.string.data)).toString());

                String cesta2 = new StringBuffer(nazev).append(GlobalniData.NAZEV_ASSESSMENT).append("_").append(getResources().getString(R.string.data)).append(converted).append(".csv").toString();

                try {
                    csvWriter = new CsvWriter(new PrintWriter(new OutputStreamWriter(new FileOutputStream(cesta2), Charset.forName("UTF-8"))), ';');

                    csvWriter.setComment('#');

                    // -1 starts the tracker so the first row always gets a header comment; another
                    // comment follows each time id_class changes, so one grading gets a single
                    // comment only if its rows arrive together.
                    int id_class = -1;
                    String[] row2elements = {"id_class", "id", "surname", "name", "code", "note"};
                    csvWriter.writeRecord(row2elements, false);

                    // stáhnout žáky
                    Cursor kurzor = mDbHelper.dejZaky();
                    while (kurzor.moveToNext()) {
                        // zápis komentáře známkovaní
                        if (id_class != kurzor.getInt(0)) {
                            // hlavicky.get returns null for an id_class that the first pass did
                            // not list.
                            csvWriter.writeComment(hlavicky.get(kurzor.getInt(0)));
                            id_class = kurzor.getInt(0);
                        }

                        dialog.incrementProgressBy(1);

                        String[] row2 = {kurzor.getString(0), kurzor.getString(1), kurzor.getString(2), kurzor.getString(3), kurzor.getString(4), kurzor.getString(5)};
                        csvWriter.writeRecord(row2, false);
                    }
                    kurzor.close();

                    // Reset so the grades section again opens with a header comment, even when its
                    // first id_class matches the last student row.
                    id_class = -1;
                    String[] row3elements = {"id_class", "id", "id_order", "datetime", "id_grade_g", "id_grade_w"};
                    csvWriter.writeRecord(row3elements, false);

                    // stáhnout známky
                    kurzor = mDbHelper.dejZnamky();
                    while (kurzor.moveToNext()) {
                        // zápis komentáře známkovaní
                        if (id_class != kurzor.getInt(0)) {
                            csvWriter.writeComment(hlavicky.get(kurzor.getInt(0)));
                            id_class = kurzor.getInt(0);
                        }

                        dialog.incrementProgressBy(1);

                        String[] row3 = {kurzor.getString(0), kurzor.getString(1), kurzor.getString(2), kurzor.getString(3), kurzor.getString(4), kurzor.getString(5)};
                        csvWriter.writeRecord(row3, false);
                    }
                    kurzor.close();

                } catch (IOException ioe) {
                    CHYBA = getResources().getString(R.string.error_writing_to_file);
                    VYSLEDEK = false;
                } finally {
                    if (csvWriter != null) {
                        csvWriter.close();
                    }
                }

                if (VYSLEDEK) {
                    mDbHelper.close();

                    // vrátit s výsledkem názvy souborů
                    Intent intent = new Intent();
                    intent.putExtra(A_SubMenu.SUB_MENU_POZICE, 3);
                    intent.putExtra(A_SubMenu.KEY_CESTA1, cesta1);
                    intent.putExtra(A_SubMenu.KEY_CESTA2, cesta2);
                    setResult(RESULT_OK, intent);
                }
            }

            return VYSLEDEK;
        }

    } // třída ExportNovyTask
}
