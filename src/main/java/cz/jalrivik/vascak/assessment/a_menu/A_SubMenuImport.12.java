package cz.jalrivik.vascak.assessment.a_menu;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.csvreader.CsvReader;

import cz.jalrivik.vascak.assessment.A_AssessmentDbAdapter;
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
    private String SOUBOR_HLAVNI;

    private String SOUBOR;

    private A_AssessmentDbAdapter mDbHelper;
    ProgressDialog dialog;

    /**
     * Import datavé sady CSV_ALL = tvoří spouštěcí funkci
     */
    private class ImportNovyTask extends AsyncTask<Integer, String, Integer> {

        /**
         * Holds the message for the last failure, or "kolize" after id collisions.
         */
        private String CHYBA = "";

        /**
         * Importuje hlavní datavou sadu
         * @return true pri uspechu, false pri neuspechu
         */
        private boolean importCSV_ALL_HLAVNI_akce() {
            SharedPreferences prefType = PreferenceManager
                    .getDefaultSharedPreferences(getApplicationContext());
            // The database is backed up before any row is written, unless the "backup" preference
            // is set to false; a missing preference means a backup is made.
            if (prefType.getBoolean("backup", true)){
                exportZalohaDB();
            }
            // Set once any row is skipped for an id collision.
            Boolean chyba_kolize = false;
            int pocet_sloupcu = 11;
            String log_soubor = new StringBuffer(GlobalniData.CESTA_SCHOOL)
       .append( "/log.txt").toString();
            File file = new File(log_soubor);
            try {

                // The return value is ignored. An existing log is reused and then truncated,
                // because the stream below opens it without append.
                file.createNewFile();
            } catch (IOException e) {
                this.CHYBA = getResources().getString(R.string.error_creating_file);
                return false;
            }
            if ((!file.exists()) || (!file.canWrite())) {
                this.CHYBA = getResources().getString(R.string.error_writing_to_file);
                return false;
            } else {
                FileOutputStream fos = null; // output stream handler
                try {
                    File fileSoubor = new File(A_SubMenuImport.this.SOUBOR_HLAVNI);
                    dialog.setProgress(0);
                    publishProgress(fileSoubor.getName() + " - " +  getResources().getString(R.string.import0));
                    dialog.setMax(Utility.safeLongToInt(fileSoubor.length()));
                    fos = new FileOutputStream(file);

                    CsvReader csvReader = null;
                    try {
                        csvReader = new CsvReader(A_SubMenuImport.this.SOUBOR_HLAVNI,
                                ';', Charset.forName("UTF-8"));
                    } catch (IOException e1) {

                        this.CHYBA = getResources().getString(
                                R.string.error_in_file)
                                + " " + A_SubMenuImport.this.SOUBOR;
                        return false;
                    }
                   
                    try {
                        csvReader.setDelimiter(';');
                        csvReader.setUseComments(true);
                        csvReader.setComment('#');
                        csvReader.setTrimWhitespace(true);
                        int sloupec = 0;
                        int color = 0;
                        int backgroundcolor = 0;
                        int id_weight = 0;
                        int id_grades = 0;
                        int id = 0;
                        String key = "";
                        String value = "";
                        String value2 = "";
                        String value3 = "";
                        String value4 = "";
                        String value5 = "";
                        // Counts every record the reader returns, including the header, so the
                        // logged number matches the record position; comment lines starting with
                        // '#' are skipped by the reader and not counted.
                        int cislo_radku = 0;
                        // The log starts with the imported file path and a heading. Collision
                        // entries follow, each ending in CRLF.
                        fos.write(A_SubMenuImport.this.SOUBOR_HLAVNI.getBytes());
                        fos.write("\r\n".getBytes());
                        fos.write(
                                getResources().getString(
                                        R.string.file_contains_errors)
                                        .getBytes());
                        fos.write("\r\n".getBytes());
                        // The database is opened once for the whole file and closed after the last
                        // record.
                        A_SubMenuImport.this.mDbHelper.open();
                        while (csvReader.readRecord()) {
                            cislo_radku++;
                            boolean preskocit = false;
                            // A record whose first field is "id_class" in any letter case is
                            // treated as the header row: nothing is inserted, but its bytes still
                            // advance the progress bar.
                            if (csvReader.get(0).toLowerCase().compareTo("id_class") == 0) {
                                preskocit = true;
                            }
                            if (!preskocit) {
                                // Each data record is read as exactly 11 columns, 0 to 10, in the
                                // fixed order of the arguments to vytvoritTridy.
                                for (sloupec = 0; sloupec < pocet_sloupcu; sloupec++) {
                                    switch (sloupec) {
                                        case 0 :
                                            id = Integer.parseInt(csvReader.get(sloupec));
                                            break;
                                        case 1 :
                                            value = csvReader.get(sloupec);
                                            break;
                                        case 2 :
                                            value2 = csvReader.get(sloupec);
                                            break;
                                        case 3 :
                                            value3 = csvReader.get(sloupec);
                                            break;
                                        case 4 :
                                            value4 = csvReader.get(sloupec);
                                            break;
                                        case 5 :
                                            // The colour from the file is parsed as a long and
                                            // narrowed to its low 32 bits, so a value such as
                                            // 4294967295 is stored as -1.
                                            backgroundcolor = (int) Long.parseLong(UtilityBarvy
                                                    .barvaZHTML(csvReader.get(sloupec)));
                                            break;
                                        case 6 :
                                            color = Integer.parseInt(csvReader.get(sloupec));
                                            break;
                                        case 7 :
                                            value5 = csvReader.get(sloupec);
                                            break;
                                        case 8 :
                                            id_grades = Integer.parseInt(csvReader.get(sloupec));
                                            break;
                                        case 9 :
                                            id_weight = Integer.parseInt(csvReader.get(sloupec));
                                            break;
                                        case 10 :
                                            key = csvReader.get(sloupec);
                                            break;
                                        default :
                                            break;
                                    }
                                }
                                // An id that already exists is never overwritten. The row is
                                // written to the log with its row number and raw text, and the
                                // import goes on with the next record.
                                if (!A_SubMenuImport.this.mDbHelper.existujeZnamkovani(id)) {
                                    A_SubMenuImport.this.mDbHelper.vytvoritTridy(id, value, value2, value3, value4,
                                            backgroundcolor, color, value5, id_grades, id_weight,
                                            key);

                                } else {

                                    chyba_kolize = true;
                                    fos.write(new StringBuffer(String.valueOf(cislo_radku))
                                            .append(" ").append(getResources().getString(R.string.row))
                                            .append(":\r\n").toString().getBytes());
                                    fos.write(csvReader.getRawRecord().getBytes());
                                    fos.write("\r\n".getBytes());
                                    fos.write(new StringBuffer(getResources().getString(
                                            R.string.interferes_with_previous_row)).append(" ")
                                            .append("id_class=").append(String.valueOf(id))
                                            .append(", ").append("\r\n").toString().getBytes());
                                }
                                // Progress is counted in bytes of each raw record, to match the
                                // maximum that was set from the file length in bytes.
                                dialog.incrementProgressBy(csvReader.getRawRecord().getBytes().length);
                            }
                            else
                            {
                                dialog.incrementProgressBy(csvReader.getRawRecord().getBytes().length);
                            }
                        }
                        A_SubMenuImport.this.mDbHelper.close();

                    } catch (IOException e2) {
                        this.CHYBA = getResources().getString(
                                R.string.error_in_file)
                                + " " + A_SubMenuImport.this.SOUBOR;
                        return false;
                    } finally {
                        if (csvReader != null) {
                            csvReader.close();
                        }
                    }
                } catch (FileNotFoundException ex) {
                    this.CHYBA = getResources().getString(
                            R.string.file_not_found);
                    return false;
                } finally {
                    // The log is flushed and closed on every path, including early returns; errors
                    // while closing are ignored.
                    if (fos != null) {
                        try {
                            fos.flush();

                            fos.close();
                        } catch (IOException ex) {
                        }
                    }
                }
            }
            // Collisions do not stop the import. Rows without a collision are already inserted,
            // yet the result is false and CHYBA holds "kolize" in place of a message.
            if (chyba_kolize) {
                this.CHYBA = "kolize";
                return false;
            } else {
                return true;
            }
        }
    }
  


}
