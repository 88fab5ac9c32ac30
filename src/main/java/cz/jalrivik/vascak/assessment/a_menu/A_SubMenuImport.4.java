package cz.jalrivik.vascak.assessment.a_menu;

import android.app.ListActivity;
import android.os.AsyncTask;
import cz.jalrivik.vascak.assessment.R;
import cz.jalrivik.vascak.assessment.utility.Utility;
import cz.jalrivik.vascak.assessment.utility.UtilityBarvy;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Menu screen that hosts the import task below.
 */
public class A_SubMenuImport extends ListActivity {

    // Background import task; sqlInsert checks each column value of an SQL insert
    // against its table rules and writes any errors to the output stream.
    private class ImportNovyTask extends AsyncTask<Integer, String, Integer> {

        /**
         * Set only when writing to the error file fails. Callers must read it, because sqlInsert
         * returns false in that case.
         */
        private String CHYBA = "";

        /**
         * Returns true when at least one value of the insert failed its check. Each failure writes
         * the insert query, a line break, the message, " - " and the offending value, then another
         * line break. Checking goes on after a failure, so one insert can produce several error
         * entries. Columns not named below are not checked. hodnoty must have at least as many
         * entries as sloupce, since it is indexed by the same i.
         */
        private boolean sqlInsert(FileOutputStream fos, A_SubMenuDotazSQL.insertSQL typ) {
            String tabulka = typ.getTableName();
            boolean chybaImport = false;
            int id_grade_w = 0;
            try {
                int id_grade_g = id_grade_w;
                // compareTo == 0 is an exact, case-sensitive match, so "Classes" falls through to
                // the unknown-table branch.
                if (tabulka.compareTo("classes") == 0) {
                    String sloupce[] = typ.getSloupce();
                    String hodnoty[] = typ.getHodnoty();
                    // A column is matched either by name or by its position written as a number.
                    // The numbers apply per table: "6" is colorbg here but id_grade_w in
                    // table_assessment.
                    for (int i = 0; i < sloupce.length; i++) {
                        // id_class column int
                        if ((sloupce[i].compareTo("id_class") == 0) || (sloupce[i].compareTo("1") == 0)) {
                            try {
                                // checks the order of the id_class column
                                if (!Utility.kontrolaPoradi(Integer.parseInt(hodnoty[i]))) {
                                    // getBytes() encodes with the platform default charset, so the
                                    // file's encoding follows the device.
                                    fos.write(new StringBuffer(typ.getDotaz()).append("\r\n").append(" id_class ").append(getResources().getString(R.string.must_be_greater_than_0)).append(" - ").append(hodnoty[i]).toString().getBytes());
                                    fos.write("\r\n".getBytes());
                                    chybaImport = true;
                                }
                            } catch (NumberFormatException e) {
                                // A value that is not an integer, or is out of int range, gets the
                                // same message as one that fails the order check.
                                fos.write(new StringBuffer(typ.getDotaz()).append("\r\n").append(" id_class ").append(getResources().getString(R.string.must_be_greater_than_0)).append(" - ").append(hodnoty[i]).toString().getBytes());
                                fos.write("\r\n".getBytes());
                                chybaImport = true;
                            }
                            // colorbg column
                        } else if ((sloupce[i].compareTo("colorbg") == 0) || (sloupce[i].compareTo("6") == 0)) {
                            try {
                                // The parsed number is discarded. Only whether the converted
                                // colour parses as a long is tested.
                                Long.parseLong(UtilityBarvy.barvaZHTML(hodnoty[i]));
                            } catch (NumberFormatException e) {
                                fos.write(new StringBuffer(typ.getDotaz()).append("\r\n").append(getResources().getString(R.string.malformed_background_color)).append(" - ").append(hodnoty[i]).toString().getBytes());
                                fos.write("\r\n".getBytes());
                                chybaImport = true;
                            }
                            // colorfg column int
                        } else if ((sloupce[i].compareTo("colorfg") == 0) || (sloupce[i].compareTo("7") == 0)) {
                            try {
                                // checks the validity of the color
                                if (!UtilityBarvy.kontrolaBarvy(Integer.parseInt(hodnoty[i]))) {
                                    fos.write(new StringBuffer(typ.getDotaz()).append("\r\n").append(getResources().getString(R.string.malformed_foreground_color)).append(" - ").append(hodnoty[i]).toString().getBytes());
                                    fos.write("\r\n".getBytes());
                                    chybaImport = true;
                                }
                            } catch (NumberFormatException e) {
                                fos.write(new StringBuffer(typ.getDotaz()).append("\r\n").append(getResources().getString(R.string.malformed_foreground_color)).append(" - ").append(hodnoty[i]).toString().getBytes());
                                fos.write("\r\n".getBytes());
                                chybaImport = true;
                            }
                            // id_grades column int
                        } else if ((sloupce[i].compareTo("id_grades") == 0) || (sloupce[i].compareTo("9") == 0)) {
                            try {
                                // number
                                Integer.parseInt(hodnoty[i]);
                            } catch (NumberFormatException e) {
                                fos.write(new StringBuffer(typ.getDotaz()).append("\r\n").append(" id_grades ").append(getResources().getString(R.string.must_be_a_positive_number)).append(" - ").append(hodnoty[i]).toString().getBytes());
                                fos.write("\r\n".getBytes());
                                chybaImport = true;
                            }
                            // id_weight column int
                        } else if ((sloupce[i].compareTo("id_weight") == 0) || (sloupce[i].compareTo("10") == 0)) { // id_weight
                            try {
                                // number
                                Integer.parseInt(hodnoty[i]);
                            } catch (NumberFormatException e) {
                                fos.write(new StringBuffer(typ.getDotaz()).append("\r\n").append(" id_weight ").append(getResources().getString(R.string.must_be_a_positive_number)).append(" - ").append(hodnoty[i]).toString().getBytes());
                                fos.write("\r\n".getBytes());
                                chybaImport = true;
                            }

                        }
                    }

                } else if (tabulka.compareTo("class_assessment") == 0) {
                    // Only id_class ("1") and id ("2") are checked for this table. Any other
                    // column passes unchecked.
                    String sloupce[] = typ.getSloupce();
                    String hodnoty[] = typ.getHodnoty();
                    for (int i = 0; i < sloupce.length; i++) {
                        // Same check and message as id_class in the classes table.
                        if ((sloupce[i].compareTo("id_class") == 0) || (sloupce[i].compareTo("1") == 0)) { // id_class
                            try {
                                // checks the order of the id_class column
                                if (!Utility.kontrolaPoradi(Integer.parseInt(hodnoty[i]))) {
                                    fos.write(new StringBuffer(typ.getDotaz()).append("\r\n").append(" id_class ").append(getResources().getString(R.string.must_be_greater_than_0)).append(" - ").append(hodnoty[i]).toString().getBytes());
                                    fos.write("\r\n".getBytes());
                                    chybaImport = true;
                                }
                            } catch (NumberFormatException e) {
                                fos.write(new StringBuffer(typ.getDotaz()).append("\r\n").append(" id_class ").append(getResources().getString(R.string.must_be_greater_than_0)).append(" - ").append(hodnoty[i]).toString().getBytes());
                                fos.write("\r\n".getBytes());
                                chybaImport = true;
                            }
                        } else if ((sloupce[i].compareTo("id") == 0) || (sloupce[i].compareTo("2") == 0)) { // id
                            try {
                                // checks the order of the id column
                                if (!Utility.kontrolaPoradi(Integer.parseInt(hodnoty[i]))) {
                                    fos.write(new StringBuffer(typ.getDotaz()).append("\r\n").append(" id ").append(getResources().getString(R.string.must_be_greater_than_0)).append(" - ").append(hodnoty[i]).toString().getBytes());
                                    fos.write("\r\n".getBytes());
                                    chybaImport = true;
                                }
                            } catch (NumberFormatException e) {
                                fos.write(new StringBuffer(typ.getDotaz()).append("\r\n").append(" id ").append(getResources().getString(R.string.must_be_greater_than_0)).append(" - ").append(hodnoty[i]).toString().getBytes());
                                fos.write("\r\n".getBytes());
                                chybaImport = true;
                            }
                        }
                    }
                } else if (tabulka.compareTo("table_assessment") == 0) {
                    // Table with the most checked columns: id_class, id, id_order, datetime,
                    // id_grade_g and id_grade_w, in positions 1 to 6.
                    String sloupce[] = typ.getSloupce();
                    String hodnoty[] = typ.getHodnoty();
                    for (int i = 0; i < sloupce.length; i++) {
                        if ((sloupce[i].compareTo("id_class") == 0) || (sloupce[i].compareTo("1") == 0)) { // id_class
                            try {
                                // checks the order of the id_class column
                                if (!Utility.kontrolaPoradi(Integer.parseInt(hodnoty[i]))) {
                                    fos.write(new StringBuffer(typ.getDotaz()).append("\r\n").append(" id_class ").append(getResources().getString(R.string.must_be_greater_than_0)).append(" - ").append(hodnoty[i]).toString().getBytes());
                                    fos.write("\r\n".getBytes());
                                    chybaImport = true;
                                }
                            } catch (NumberFormatException e) {
                                fos.write(new StringBuffer(typ.getDotaz()).append("\r\n").append(" id_class ").append(getResources().getString(R.string.must_be_greater_than_0)).append(" - ").append(hodnoty[i]).toString().getBytes());
                                fos.write("\r\n".getBytes());
                                chybaImport = true;
                            }
                        } else if ((sloupce[i].compareTo("id") == 0) || (sloupce[i].compareTo("2") == 0)) { // id
                            try {
                                // checks the order of the id column
                                if (!Utility.kontrolaPoradi(Integer.parseInt(hodnoty[i]))) {
                                    fos.write(new StringBuffer(typ.getDotaz()).append("\r\n").append(" id ").append(getResources().getString(R.string.must_be_greater_than_0)).append(" - ").append(hodnoty[i]).toString().getBytes());
                                    fos.write("\r\n".getBytes());
                                    chybaImport = true;
                                }
                            } catch (NumberFormatException e) {
                                fos.write(new StringBuffer(typ.getDotaz()).append("\r\n").append(" id ").append(getResources().getString(R.string.must_be_greater_than_0)).append(" - ").append(hodnoty[i]).toString().getBytes());
                                fos.write("\r\n".getBytes());
                                chybaImport = true;
                            }
                        } else if ((sloupce[i].compareTo("id_order") == 0) || (sloupce[i].compareTo("3") == 0)) { // id_order
                            try {
                                // checks the order of the id_order column
                                if (!Utility.kontrolaPoradi(Integer.parseInt(hodnoty[i]))) {
                                    fos.write(new StringBuffer(typ.getDotaz()).append("\r\n").append(" id_order ").append(getResources().getString(R.string.must_be_greater_than_0)).append(" - ").append(hodnoty[i]).toString().getBytes());
                                    fos.write("\r\n".getBytes());
                                    chybaImport = true;
                                }
                            } catch (NumberFormatException e) {
                                fos.write(new StringBuffer(typ.getDotaz()).append("\r\n").append(" id_order ").append(getResources().getString(R.string.must_be_greater_than_0)).append(" - ").append(hodnoty[i]).toString().getBytes());
                                fos.write("\r\n".getBytes());
                                chybaImport = true;
                            }
                        } else if ((sloupce[i].compareTo("datetime") == 0) || (sloupce[i].compareTo("4") == 0)) { // datetime
                            try {
                                // A NumberFormatException thrown from inside the date check is
                                // reported like a failed check and does not abort the import.
                                if (!Utility.kontrolaDatumu(hodnoty[i])) {
                                    fos.write(new StringBuffer(typ.getDotaz()).append("\r\n").append(getResources().getString(R.string.date_is_not_formatted_correctly)).append(" - ").append(hodnoty[i]).toString().getBytes());
                                    fos.write("\r\n".getBytes());
                                    chybaImport = true;
                                }
                            } catch (NumberFormatException e) {
                                fos.write(new StringBuffer(typ.getDotaz()).append("\r\n").append(getResources().getString(R.string.date_is_not_formatted_correctly)).append(" - ").append(hodnoty[i]).toString().getBytes());
                                fos.write("\r\n".getBytes());
                                chybaImport = true;
                            }
                        } else if ((sloupce[i].compareTo("id_grade_g") == 0) || (sloupce[i].compareTo("5") == 0)) { // id_grade_g
                            try {
                                // The result is discarded. Parsing here only routes a non-numeric
                                // value into the catch below.
                                Integer.parseInt(hodnoty[i]);
                                // checks that id_grade_g is positive
                                if (!Utility.kontrolaKladne(id_grade_g)) {
                                    fos.write(new StringBuffer(typ.getDotaz()).append("\r\n").append(" id_grade_g ").append(getResources().getString(R.string.must_be_a_positive_number)).append(" - ").append(hodnoty[i]).toString().getBytes());
                                    fos.write("\r\n".getBytes());
                                    chybaImport = true;
                                }
                            } catch (NumberFormatException e) {
                                fos.write(new StringBuffer(typ.getDotaz()).append("\r\n").append(" id_grade_g ").append(getResources().getString(R.string.must_be_a_positive_number)).append(" - ").append(hodnoty[i]).toString().getBytes());
                                fos.write("\r\n".getBytes());
                                chybaImport = true;
                            }
                        } else if ((sloupce[i].compareTo("id_grade_w") == 0) || (sloupce[i].compareTo("6") == 0)) { // id_grade_w
                            try {
                                // Same as id_grade_g: parse first so that a non-numeric value is
                                // caught below.
                                Integer.parseInt(hodnoty[i]);
                                // checks that id_grade_w is positive
                                if (!Utility.kontrolaKladne(id_grade_w)) {
                                    fos.write(new StringBuffer(typ.getDotaz()).append("\r\n").append(" id_grade_w ").append(getResources().getString(R.string.must_be_a_positive_number)).append(" - ").append(hodnoty[i]).toString().getBytes());
                                    fos.write("\r\n".getBytes());
                                    chybaImport = true;
                                }
                            } catch (NumberFormatException e) {
                                fos.write(new StringBuffer(typ.getDotaz()).append("\r\n").append(" id_grade_w ").append(getResources().getString(R.string.must_be_a_positive_number)).append(" - ").append(hodnoty[i]).toString().getBytes());
                                fos.write("\r\n".getBytes());
                                chybaImport = true;
                            }
                        }
                    }
                } else {
                    // An unrecognised table gives a single entry with the table name appended
                    // instead of a value, and none of its columns are examined.
                    fos.write(new StringBuffer(typ.getDotaz()).append("\r\n").append(getResources().getString(R.string.incorrect_table_name)).append(" - ").append(tabulka).toString().getBytes());
                    fos.write("\r\n".getBytes());
                    chybaImport = true;
                }
                // false means every checked column passed, or the table had no columns to check.
                return chybaImport;
            } catch (IOException e) {
                CHYBA = getResources().getString(R.string.error_writing_to_file);
                // Once a write has failed, the error file may hold a partial entry. The false
                // returned here does not mean the insert passed, so only CHYBA shows the failure.
                chybaImport = false;
                return chybaImport;
            }
        }
    }
}
