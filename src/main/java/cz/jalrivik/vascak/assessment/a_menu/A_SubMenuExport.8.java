package cz.jalrivik.vascak.assessment.a_menu;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cz.jalrivik.vascak.assessment.A_AssessmentDbAdapter;
import cz.jalrivik.vascak.assessment.GlobalniData;
import cz.jalrivik.vascak.assessment.R;
import cz.jalrivik.vascak.assessment.utility.Utility;
import cz.jalrivik.vascak.assessment.utility.UtilityBarvy;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Třída definuje obrazovku exportu.
 * 
 */
public class A_SubMenuExport extends ListActivity {

    /** Popisky hlavní nabídky. */
    private static String[] DATA;

    /** Podrobné popisky hlavní nabídky. */
    private static String[] DATA2;

    /** Počet položek. */
    private static int POCET_DAT;

    /** Adapter databáze. */
    private A_AssessmentDbAdapter mDbHelper;

    private Context context;

    ProgressDialog dialog;

    /** Exportovat barvu jako číslo (jinak jako HTML kód). */
    private boolean export_color;

    /**
     * Úloha exportu na pozadí.
     * 
     */
    private class ExportNovyTask extends AsyncTask<Integer, String, Integer> {

        /**
         * Stays empty while the export succeeds.
         */
        private String CHYBA = "";

        /**
         * Returns the smallest multiple of pKrok that is not below pDo, so pDo itself counts: (10,
         * 3) gives 12, (9, 3) gives 9, and any pDo <= 0 gives 0. pKrok must be positive whenever
         * pDo is positive, otherwise the loop never ends.
         */
        public int dejNasobekVetsiNez(final int pDo, final int pKrok) {
            int result = 0;

            while (result < pDo) {
                result += pKrok;
            }
            return result;
        }

        private boolean exportZnamkovaniSQL() {
            String cesta = new StringBuffer(GlobalniData.CESTA_SCHOOL).append("/sql/")
                    .append(GlobalniData.NAZEV_ASSESSMENT).append("/").toString();
            // poradi is inserted between the name and ".sql" below, so each export gets its own
            // file in the directory.
            String poradi = Utility.dejNovyNazev(cesta, GlobalniData.NAZEV_ASSESSMENT, "sql");
            mDbHelper.open();
            // Both bars are reset before setMax, so a repeated export starts from zero.
            dialog.setSecondaryProgress(0);
            dialog.setProgress(0);
            publishProgress(GlobalniData.NAZEV_ASSESSMENT);
            // Nastavíme počet hodnocení, které se exportují
            dialog.setMax(mDbHelper.dejPocetZnamkovani() + mDbHelper.dejPocetZaku()
                    + mDbHelper.dejPocetZnamek());
            // From here on cesta holds the full file path, and that path is what the result Intent
            // returns.
            cesta = new StringBuffer(cesta).append(GlobalniData.NAZEV_ASSESSMENT).append(poradi)
                    .append(".sql").toString();
            File file = new File(cesta);
            // Create the file if it does not already exist
            try {
                // A false result (file already exists) is not treated as an error, because
                // FileOutputStream truncates the file anyway. An IOException here also covers a
                // missing parent directory under CESTA_SCHOOL/sql/.
                file.createNewFile();
            } catch (IOException e) {
                // CHYBA carries the message for the failure. Every false return sets it first.
                CHYBA = getResources().getString(R.string.error_creating_file);
                return false;
            }
            FileOutputStream fileOutput = null;

            // DATA JAKO TAKOVÁ
            try {
                // Instantiate the FileOutPutStream Object
                fileOutput = new FileOutputStream(file);
                // getBytes() uses the platform default charset, so the file's encoding follows the
                // device.
                fileOutput.write("-- SQLite - Android ".getBytes());
                fileOutput.write("classes".getBytes());
                fileOutput.write("\r\n\r\n".getBytes());
                fileOutput.write("CREATE TABLE\r\n".getBytes());
                fileOutput.write("IF NOT EXISTS `classes` (\r\n".getBytes());
                fileOutput.write("`id_class` INTEGER NOT NULL,\r\n".getBytes());
                fileOutput.write("`title1` TEXT,\r\n".getBytes());
                fileOutput.write("`title2` TEXT,\r\n".getBytes());
                fileOutput.write("`title3` TEXT,\r\n".getBytes());
                fileOutput.write("`year` text,\r\n".getBytes());
                fileOutput.write("".concat(export_color ? "`colorbg` INTEGER,\r\n" : "`colorbg` text,\r\n")
                        .getBytes());
                fileOutput.write("`colorfg` INTEGER,\r\n".getBytes());
                fileOutput.write("`image` TEXT,\r\n".getBytes());
                fileOutput.write("`id_grades` INTEGER,\r\n".getBytes());
                fileOutput.write("`id_weight` INTEGER,\r\n".getBytes());
                fileOutput.write("`code` TEXT,\r\n".getBytes());
                fileOutput.write("PRIMARY KEY (`id_class`));\r\n".getBytes());
                fileOutput.write("\r\n\r\n".getBytes());
                fileOutput.write("/* SQL ".getBytes());
                fileOutput.write("classes".getBytes());
                fileOutput.write("\r\n\r\n".getBytes());
                fileOutput.write("CREATE TABLE\r\n".getBytes());
                fileOutput.write("IF NOT EXISTS `classes` (\r\n".getBytes());
                fileOutput.write("`id_class` int(10) NOT NULL,\r\n".getBytes());
                fileOutput.write("`title1` varchar(64),\r\n".getBytes());
                fileOutput.write("`title2` varchar(64),\r\n".getBytes());
                fileOutput.write("`title3` varchar(64),\r\n".getBytes());
                fileOutput.write("`year` varchar(32),\r\n".getBytes());
                fileOutput.write("".concat(export_color ? "`colorbg` int(10),\r\n" : "`colorbg` char(7),\r\n")
                        .getBytes());
                fileOutput.write("`colorfg` tinyint(10),\r\n".getBytes());
                fileOutput.write("`image` varchar(64),\r\n".getBytes());
                fileOutput.write("`id_grades` tinyint(10),\r\n".getBytes());
                fileOutput.write("`id_weight` tinyint(10),\r\n".getBytes());
                fileOutput.write("`code` varchar(32),\r\n".getBytes());
                fileOutput.write("PRIMARY KEY (`id_class`));\r\n".getBytes());
                fileOutput.write("*/".getBytes());
                fileOutput.write("\r\n".getBytes());
                // Vezmeme cursor a projdeme ho
                Cursor cursor = mDbHelper.dejZnamkovani("id_class");
                while (cursor.moveToNext()) {
                    // With export_color the stored number in column 5 goes out unquoted. Otherwise
                    // it is converted with barvaDoHTML and wrapped in single quotes. This must
                    // agree with the colorbg type chosen in both CREATE TABLE headers
                    // (INTEGER/int(10) or text/char(7)).
                    String barva = export_color ? cursor.getString(5) : "'"
                            + UtilityBarvy.barvaDoHTML(cursor.getInt(5), true) + "'";
                    dialog.incrementProgressBy(1);
                    // The VALUES order must follow the column order of dejZnamkovani: 0 id_class
                    // through 10 code. Numeric columns are appended unquoted through getString,
                    // and a null String is appended by StringBuffer as the text null, which SQL
                    // reads as NULL.
                    StringBuffer vlozit = new StringBuffer(
                            new StringBuffer("INSERT INTO `")
                                    .append("classes")
                                    .append("` (id_class, title1, title2, title3, `year`, colorbg, colorfg, image, id_grades, id_weight, code) ")
                                    .toString()).append("VALUES (").append(cursor.getString(0)).append(", ")
                            .append(DatabaseUtils.sqlEscapeString(cursor.getString(1))).append(", ")
                            .append(DatabaseUtils.sqlEscapeString(cursor.getString(2))).append(", ")
                            .append(DatabaseUtils.sqlEscapeString(cursor.getString(3))).append(", ")
                            .append(DatabaseUtils.sqlEscapeString(cursor.getString(4))).append(", ")
                            .append(barva).append(", ").append(cursor.getString(6)).append(", ")
                            .append(DatabaseUtils.sqlEscapeString(cursor.getString(7))).append(", ")
                            .append(cursor.getString(8)).append(", ").append(cursor.getString(9))
                            .append(", ").append(DatabaseUtils.sqlEscapeString(cursor.getString(10)))
                            .append(");").append("\r\n");
                    fileOutput.write(vlozit.toString().getBytes());
                }
                cursor.close();
                fileOutput.write("-- SQLite - Android ".getBytes());
                fileOutput.write("class_assessment".getBytes());
                fileOutput.write("\r\n\r\n".getBytes());
                fileOutput.write("CREATE TABLE\r\n".getBytes());
                fileOutput.write("IF NOT EXISTS `class_assessment` (\r\n".getBytes());
                fileOutput.write("`id_class` INTEGER NOT NULL,\r\n".getBytes());
                fileOutput.write("`id` INTEGER,\r\n".getBytes());
                fileOutput.write("`surname` text,\r\n".getBytes());
                fileOutput.write("`name` text,\r\n".getBytes());
                fileOutput.write("`code` text,\r\n".getBytes());
                fileOutput.write("`note` text,\r\n".getBytes());
                fileOutput.write("PRIMARY KEY (`id_class`, `id`));\r\n".getBytes());
                fileOutput.write("\r\n\r\n".getBytes());
                fileOutput.write("/* SQL ".getBytes());
                fileOutput.write("class_assessment".getBytes());
                fileOutput.write("\r\n\r\n".getBytes());
                fileOutput.write("CREATE TABLE\r\n".getBytes());
                fileOutput.write("IF NOT EXISTS `class_assessment` (\r\n".getBytes());
                fileOutput.write("`id_class` int(10) NOT NULL,\r\n".getBytes());
                fileOutput.write("`id` int(10),\r\n".getBytes());
                fileOutput.write("`surname` varchar(64),\r\n".getBytes());
                fileOutput.write("`name` varchar(64),\r\n".getBytes());
                fileOutput.write("`code` varchar(32),\r\n".getBytes());
                fileOutput.write("`note` varchar(256),\r\n".getBytes());
                fileOutput.write("PRIMARY KEY (`id_class`, `id`));\r\n".getBytes());
                fileOutput.write("*/".getBytes());
                fileOutput.write("\r\n".getBytes());
                // Nastavíme co je právě exportováno
                publishProgress(new StringBuffer(GlobalniData.NAZEV_ASSESSMENT).append(" ")
                        .append("class_assessment").toString());
                // Vezmeme cursor a projdeme ho
                cursor = mDbHelper.dejZaky();
                // Columns 0 and 1 (id_class, id) are written unquoted as numbers, and the four
                // text columns are escaped.
                while (cursor.moveToNext()) {
                    dialog.incrementProgressBy(1);
                    StringBuffer vlozit = new StringBuffer(
                            new StringBuffer("INSERT INTO `")
                                    .append("class_assessment")
                                    .append("` (id_class, id, surname, name, code, note) ").toString())
                            .append("VALUES (").append(cursor.getString(0)).append(", ")
                            .append(cursor.getString(1)).append(", ")
                            .append(DatabaseUtils.sqlEscapeString(cursor.getString(2))).append(", ")
                            .append(DatabaseUtils.sqlEscapeString(cursor.getString(3))).append(", ")
                            .append(DatabaseUtils.sqlEscapeString(cursor.getString(4))).append(", ")
                            .append(DatabaseUtils.sqlEscapeString(cursor.getString(5))).append(");")
                            .append("\r\n");
                    fileOutput.write(vlozit.toString().getBytes());
                }
                cursor.close();
                fileOutput.write("-- SQLite - Android ".getBytes());
                fileOutput.write("table_assessment".getBytes());
                fileOutput.write("\r\n\r\n".getBytes());
                fileOutput.write("CREATE TABLE\r\n".getBytes());
                fileOutput.write("IF NOT EXISTS `table_assessment` (\r\n".getBytes());
                fileOutput.write("`id_class` INTEGER NOT NULL,\r\n".getBytes());
                fileOutput.write("`id` INTEGER,\r\n".getBytes());
                fileOutput.write("`id_order` INTEGER,\r\n".getBytes());
                // The datetime value is written as an escaped string literal, unlike the numeric
                // grade ids next to it.
                fileOutput.write("`datetime` DATETIME,\r\n".getBytes());
                fileOutput.write("`id_grade_g` INTEGER,\r\n".getBytes());
                fileOutput.write("`id_grade_w` INTEGER,\r\n".getBytes());
                fileOutput.write("PRIMARY KEY (`id_class`, `id`, `id_order`));\r\n".getBytes());
                fileOutput.write("\r\n\r\n".getBytes());
                fileOutput.write("/* SQL ".getBytes());
                fileOutput.write("table_assessment".getBytes());
                fileOutput.write("\r\n\r\n".getBytes());
                fileOutput.write("CREATE TABLE\r\n".getBytes());
                fileOutput.write("IF NOT EXISTS `table_assessment` (\r\n".getBytes());
                fileOutput.write("`id_class` int(10) NOT NULL,\r\n".getBytes());
                fileOutput.write("`id` int(10),\r\n".getBytes());
                fileOutput.write("`id_order` int(10),\r\n".getBytes());
                fileOutput.write("`datetime` datetime,\r\n".getBytes());
                fileOutput.write("`id_grade_g` tinyint(10),\r\n".getBytes());
                fileOutput.write("`id_grade_w` tinyint(10),\r\n".getBytes());
                fileOutput.write("PRIMARY KEY (`id_class`, `id`, `id_order`));\r\n".getBytes());
                fileOutput.write("*/".getBytes());
                fileOutput.write("\r\n".getBytes());
                // Nastavíme co je právě exportováno
                publishProgress(new StringBuffer(GlobalniData.NAZEV_ASSESSMENT).append(" ")
                        .append("table_assessment").toString());
                // Vezmeme cursor a projdeme ho
                cursor = mDbHelper.dejZnamky();
                while (cursor.moveToNext()) {
                    dialog.incrementProgressBy(1);
                    StringBuffer vlozit = new StringBuffer(
                            new StringBuffer("INSERT INTO `")
                                    .append("table_assessment")
                                    .append("` (id_class, id, id_order, datetime, id_grade_g, id_grade_w) ")
                                    .toString()).append("VALUES (").append(cursor.getString(0)).append(", ")
                            .append(cursor.getString(1)).append(", ").append(cursor.getString(2))
                            .append(", ").append(DatabaseUtils.sqlEscapeString(cursor.getString(3)))
                            .append(", ").append(cursor.getString(4)).append(", ")
                            .append(cursor.getString(5)).append(");").append("\r\n");
                    fileOutput.write(vlozit.toString().getBytes());
                }
                cursor.close();
            } catch (IOException e) {
                CHYBA = getResources().getString(R.string.error_writing_to_file);
                return false;
            } finally {
                if (fileOutput != null) {
                    try {
                        // A failure while closing replaces any message set earlier with
                        // unknown_error and returns false, even after a successful write.
                        fileOutput.flush();
                        fileOutput.close();
                    } catch (IOException e) {
                        CHYBA = getResources().getString(R.string.unknown_error);
                        return false;
                    }
                }
            }
            // Nakonec uzavřme databázi a vrátíme výsledky
            mDbHelper.close();
            Intent mIntent = new Intent();
            // Position 4 matches the sql icon in EfficientAdapter (undo 0, xls 1, bakalari 2, csv
            // 3, sql 4). KEY_CESTA2 stays empty because this export produces a single file.
            mIntent.putExtra(A_SubMenu.SUB_MENU_POZICE, 4);
            mIntent.putExtra(A_SubMenu.KEY_CESTA1, cesta);
            mIntent.putExtra(A_SubMenu.KEY_CESTA2, "");
            // The result is stored only after every table has been written and the database
            // closed. Failed exports leave the previous result in place.
            setResult(RESULT_OK, mIntent);
            return true;
        }
    }

    /**
     * Třída definující layout subMenu – text, popis a ikony.
     * 
     */
    public static class EfficientAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        private Bitmap[] Ikony;

        /**
         * Konstruktor.
         * 
         * @param context
         *            Kontext
         */
        public EfficientAdapter(Context context) {
            // The array has POCET_DAT slots, but exactly seven icons are filled in below.
            // POCET_DAT must be at least 7, and the icon order must match DATA and DATA2.
            Ikony = new Bitmap[A_SubMenuExport.POCET_DAT];
            BitmapFactory.Options opt = new BitmapFactory.Options();
            // Bitmaps are decoded as if they had GlobalniData.DENSITY, which controls how
            // BitmapFactory scales them.
            opt.inDensity = GlobalniData.DENSITY;
            // Cache the LayoutInflate to avoid asking for a new one each time.
            mInflater = LayoutInflater.from(context);
            int i = 0;
            Ikony[i++] = BitmapFactory.decodeResource(context.getResources(), R.drawable.i32_undo, opt);
            Ikony[i++] = BitmapFactory.decodeResource(context.getResources(), R.drawable.i32_xls, opt);
            Ikony[i++] = BitmapFactory.decodeResource(context.getResources(), R.drawable.i32_bakalari, opt);
            Ikony[i++] = BitmapFactory.decodeResource(context.getResources(), R.drawable.i32_csv, opt);
            Ikony[i++] = BitmapFactory.decodeResource(context.getResources(), R.drawable.i32_sql, opt);
            Ikony[i++] = BitmapFactory.decodeResource(context.getResources(), R.drawable.i32_html, opt);
            Ikony[i++] = BitmapFactory.decodeResource(context.getResources(), R.drawable.i32_android, opt);
        }

        public int getCount() {
            // DATA, DATA2 and Ikony must each hold at least POCET_DAT entries, because getView
            // indexes all three by position.
            return POCET_DAT;
        }

        public Object getItem(int position) {
            // The position itself serves as the item. Clicks are resolved by index, not by data
            // object.
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            // A ViewHolder keeps references to children views to avoid unneccessary calls
            // to findViewById() on each row.
            ViewHolder holder;
            // When convertView is not null, we can reuse it directly, there is no need
            // to re-inflate it. We only inflate a new View when the view supplied by ListView is null.
            if (convertView == null) {
                // The import row layout is reused here, so it must contain the ids text, text2 and
                // icon.
                convertView = mInflater.inflate(R.layout.r_sub_menu_import, null);
                // Creates a ViewHolder and store references to the children views
                // we want to bind data to.
                holder = new ViewHolder();
                holder.text = (TextView) convertView.findViewById(R.id.text);
                holder.text2 = (TextView) convertView.findViewById(R.id.text2);
                holder.icon = (ImageView) convertView.findViewById(R.id.icon);
                convertView.setTag(holder);
            } else {
                // Get the ViewHolder back to get fast access to the TextView and the ImageView.
                holder = (ViewHolder) convertView.getTag();
            }
            // Size and typeface are applied on every bind, so a recycled row always looks the same
            // as a new one.
            holder.text.setTextSize(20f);
            holder.text2.setTextSize(12f);
            holder.text.setTypeface(Typeface.create(Typeface.DEFAULT_BOLD, Typeface.ITALIC));
            holder.text2.setTypeface(Typeface.create(Typeface.DEFAULT_BOLD, Typeface.ITALIC));
            // Bind the data efficiently with the holder.
            holder.text.setText(DATA[position]);
            holder.text2.setText(DATA2[position]);
            holder.icon.setImageBitmap(Ikony[position]);
            return convertView;
        }

        static class ViewHolder {
            TextView text;

            TextView text2;

            ImageView icon;
        }

    }

}
