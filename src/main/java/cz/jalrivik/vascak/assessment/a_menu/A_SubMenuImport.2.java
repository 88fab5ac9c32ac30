package cz.jalrivik.vascak.assessment.a_menu;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.widget.Toast;

import cz.jalrivik.vascak.assessment.A_AssessmentDbAdapter;
import cz.jalrivik.vascak.assessment.GlobalniData;
import cz.jalrivik.vascak.assessment.R;
import cz.jalrivik.vascak.assessment.utility.Utility;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import jxl.Cell;
import jxl.Sheet;
import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.read.biff.BiffException;

public class A_SubMenuImport extends ListActivity {

    /** Adaptér pro práci s asessment daty */
    private A_AssessmentDbAdapter mDbHelper;
    /** Název souboru, který je třeba importovat */
    private String SOUBOR;
    /** Název hlavního souboru */
    private String SOUBOR_HLAVNI;
    /** Akce, kterou je třeba provést */
    private String AKCE;
    /** Dialog pro zobrazení běhu akce */
    ProgressDialog dialog;

    //===============================================
    // Import Bakaláři
    //===============================================

    private void importBAK(String soubor) {

        String chyba = "";
		boolean chybaImport = false;
        SOUBOR = soubor;

        // Kontrola - Existence adresáře
        File sdDir = new File(GlobalniData.CESTA_SCHOOL);
        // If the school directory is missing or not writable, nothing happens and no message is
        // shown.
        if (sdDir.exists() && sdDir.canWrite()) {

                // Kontrola - vytvořit nebo otevřít soubor LOG
                String log_soubor = new StringBuffer(GlobalniData.CESTA_SCHOOL).append("/log.txt").toString();
                File file = new File(log_soubor);
                try {
                    // Returns false if the log already exists. The exists/canWrite check below
                    // decides whether to go on, even after an exception here.
                    file.createNewFile();
                }
                catch (IOException ex) {
                    chyba = getResources().getString(R.string.error_creating_file);
                }
                if ((file.exists()) && (file.canWrite())) {

                    FileOutputStream zapisovac = null;
                    String nazev = Utility.nazevSouboru(soubor);
                    try {
                        // Opened without append, so any earlier log is overwritten. The log holds
                        // only this run: the file path, a header, then one CRLF-terminated line
                        // per problem.
                        zapisovac = new FileOutputStream(file);
                        try {
                        zapisovac.write(soubor.getBytes());
                        zapisovac.write("\r\n".getBytes());
                        zapisovac.write(getResources().getString(R.string.file_contains_errors).getBytes());
                        zapisovac.write("\r\n".getBytes());

                        // Otevřít soubor, který se má importovat
                        WorkbookSettings ws = new WorkbookSettings();
                        ws.setLocale(GlobalniData.locale);
                        // Cp1250 is set only for Czech and Slovak locales. Other locales keep the
                        // jxl default encoding.
                        if (GlobalniData.locale.getCountry().compareToIgnoreCase("CZ") == 0 || GlobalniData.locale.getCountry().compareToIgnoreCase("SK") == 0) ws.setEncoding("Cp1250");
                        Workbook workbook = Workbook.getWorkbook(new File(soubor), ws);
                        // Only the first sheet is read. getCell takes column then row, so (0,0) is
                        // A1 and (0,1) is A2.
                        Sheet sheet = workbook.getSheet(0);

                        // Získat intern kod A1
                        Cell cell = sheet.getCell(0, 0);
                        String obsah = cell.getContents().trim();
                        // A1 must be exactly "//INTERN_KOD" after trimming. A mismatch is logged,
                        // but A2 is still checked.
                        if (obsah.compareTo("//INTERN_KOD") != 0) {
                            // neexistuje nebo chybný kód A1
                            zapisovac.write(new StringBuffer(nazev).append(" A1 ").append(getResources().getString(R.string.missing_code_of_class)).toString().getBytes());
                            zapisovac.write("\r\n".getBytes());
							chybaImport = true;
                        }

                        // Získat intern kod A2
                        cell = sheet.getCell(0, 1);
                        obsah = cell.getContents().trim();
                        String kod = obsah;
                        // An empty A2 is logged and skips the database lookup.
                        if (obsah.compareTo("") == 0) {
                            // neexistuje nebo chybný kód A2
                            zapisovac.write(new StringBuffer(nazev).append(" A2 ").append(getResources().getString(R.string.missing_code_of_class)).toString().getBytes());
                            zapisovac.write("\r\n".getBytes());
							chybaImport = true;
                        }
                        else {
                            
                            // This method does not create the adapter, so mDbHelper has to be
                            // assigned before importBAK runs.
                            mDbHelper.open();
                            Cursor cursor = mDbHelper.dejKodZnamkovani(kod);
                            cursor.moveToFirst(); // Nastavit na první záznam
                            int pocet = cursor.getCount();
                            
                            String nazevTridy = "";
                            // Exactly one assessment with this code offers to overwrite it (volba
                            // 0). None offers to create a new one (volba 1). More than one only
                            // lists the clashing classes in the log and imports nothing.
                            if (pocet == 1) {
                                nazevTridy = new StringBuffer(cursor.getString(1)).append(" ").append(cursor.getString(2)).append(" ").append(cursor.getString(3)).append(" ").append(cursor.getString(4)).toString();
                            }
                            // Triple spaces are collapsed before double ones so that one or two
                            // empty name parts leave a single space: "A" + " " + "" + " " + "" + "
                            // " + "B" gives "A   B", which becomes "A B". Doing the double
                            // replacement first would leave "A  B".
                            nazevTridy = nazevTridy.replaceAll("   ", " ");
                            nazevTridy = nazevTridy.replaceAll("  ", " ");

                            cursor.close();
                            // The dialogs are non-blocking. This method goes on, closes the
                            // adapter at the end and closes the log in finally before the user
                            // answers. The import itself starts only from importZeptatSeBakalari.
                            if (pocet == 1) {
                                // Jeden záznam => Přepsat?
                                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                                builder.setMessage(new StringBuilder().append(getResources().getString(R.string.overwrite_the_assessment)).append("\n").append(nazevTridy).toString());
                                builder.setIcon(getResources().getDrawable(R.drawable.i32_help));
                                builder.setTitle(getResources().getString(R.string.menu_item_Import_Bakalari));
                                builder.setCancelable(true);
                                builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                                           public void onClick(DialogInterface dialog, int id) {
                                               //Volba
                                               importZeptatSeBakalari(5, 0);
                                           }
                                       });
                                builder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                                           public void onClick(DialogInterface dialog, int id) {
                                               // Zrušit vše
                                            dialog.cancel();
                                           }
                                       });
                                AlertDialog alert = builder.create();
                                alert.show();
                            }
                            else if (pocet == 0) {
                                // Pozvat importu jako nového
                                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                                builder.setMessage(getResources().getString(R.string.create_new_assessment));
                                builder.setIcon(getResources().getDrawable(R.drawable.i32_help));
                                builder.setTitle(getResources().getString(R.string.menu_item_Import_Bakalari));
                                builder.setCancelable(true);
                                builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                                           public void onClick(DialogInterface dialog, int id) {
                                               //Volba
                                               importZeptatSeBakalari(5, 1);
                                           }
                                       });
                                builder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                                           public void onClick(DialogInterface dialog, int id) {
                                               // Zrušit vše
                                            dialog.cancel();
                                           }
                                       });
                                AlertDialog alert = builder.create();
                                alert.show();
                            }
                            else {
                                // více než jeden záznam => chyba
                                cursor = mDbHelper.dejKodZnamkovani(kod);
                                String nazvyTrid = "";
                                while (cursor.moveToNext()) {
                                    nazevTridy = new StringBuffer(cursor.getString(1)).append(" ").append(cursor.getString(2)).append(" ").append(cursor.getString(3)).append(" ").append(cursor.getString(4)).toString();
                                    nazevTridy = nazevTridy.replaceAll("   ", " ");
                                    nazevTridy = nazevTridy.replaceAll("  ", " ");
                                    if (nazvyTrid.compareTo("") == 0) nazvyTrid = nazevTridy;
                                    else nazvyTrid = new StringBuffer(nazvyTrid).append("\n").append(nazevTridy).toString();
                                }
                                cursor.close();
                                zapisovac.write(new StringBuffer(nazvyTrid).append(" ").append(getResources().getString(R.string.classes_have_the_same_codes)).toString().getBytes());
                                zapisovac.write("\r\n".getBytes());
								chybaImport = true;
                            }
        
                            mDbHelper.close();
                        }

                        } catch (IOException ioEx) {
                            // Covers failures writing the log as well as reading the workbook.
                            // chybaImport is set so the log is opened.
                            chyba = new StringBuilder().append(getResources().getString(R.string.error_in_file)).append(" ").append(soubor).toString();
							chybaImport = true;
                        } catch (BiffException bEx) {
							chyba = new StringBuilder().append(getResources().getString(R.string.error_reading_file)).append(" ").append(soubor).toString();
                        }
                    } catch (FileNotFoundException fnfEx) {
                        // soubor LOG nelze otevřít pro zápis
                        chyba = new StringBuilder().append(getResources().getString(R.string.file_not_found)).append(" ").append(soubor).toString();
                    } finally {
                        // flush and close the file
                        if (zapisovac != null) {
                            try {
                                zapisovac.flush();
                                zapisovac.close();
                            } catch (IOException ex) {
                            }
                        }

                    }

                }
                else chyba = getResources().getString(R.string.error_writing_to_file); 

                // Exceptions are reported by toast. Content problems open the log in the app
                // associated with "txt".
                if (chyba.compareTo("") != 0) Toast.makeText(getApplicationContext(), chyba, Toast.LENGTH_LONG).show();
				if ( chybaImport ) Utility.spustitAsociovanouAplikaci("txt", log_soubor, getApplicationContext());
        }
    }



    private void importZeptatSeBakalari(int typ, int volba) {
        // Importuji

        // Je třeba se zeptat, zda je vynulovat databázi ?
        boolean zeptat_se = false;
        mDbHelper = new A_AssessmentDbAdapter(getApplicationContext());
        mDbHelper.open();

        // Výzva přichází pouze pro jedno známkování, nejvýše jednoho žáka a žádnou známku.
        // Všechny ostatní měly přicházet bez výzvy.
        if (mDbHelper.dejPocetZnamkovani() == 1) {
            if (mDbHelper.dejPocetZaku() <= 1) {
                if (mDbHelper.dejPocetZnamek() == 0) zeptat_se = true;
            }
        }
        mDbHelper.close();

        if (zeptat_se) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(new StringBuffer(getResources().getString(R.string.the_database_contains_only_one_record_do_you_want_to_delete_it_before_importing)).toString());
            builder.setIcon(getResources().getDrawable(R.drawable.i32_error));
            builder.setTitle(getResources().getString(R.string.delete2));
            builder.setCancelable(true);
            builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                       public void onClick(DialogInterface dialog, int id) {
                           // A new adapter is created and closed inside the handler, because the
                           // one from the check above is already closed.
                           mDbHelper = new A_AssessmentDbAdapter(A_SubMenuImport.this);
                           mDbHelper.open();
                           // Marks go first, then the assessment–student links, then the
                           // assessments. School data is kept, unlike in posledniVarovani.
                           mDbHelper.smazZnamky_Data();
                           mDbHelper.smazatZnamkovaniZaci();
                           mDbHelper.smazatZnamkovani();
                           mDbHelper.close();
                           new ImportNovyTask().execute(typ, volba);
                       }
                   });
            builder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                       public void onClick(DialogInterface dialog, int id) {
                           // Ponechat starý a nic nedělat
                        dialog.cancel();
                       }
                   });
            AlertDialog alert = builder.create();
            alert.show();
        }
        else new ImportNovyTask().execute(typ, volba);
    }


    //===============================================
    // Import XLS
    //===============================================

    private void importXLS(String soubor) {

        SOUBOR_HLAVNI = "";
        SOUBOR = soubor;

        // zjistit značku
        String nazev = SOUBOR.substring(SOUBOR.lastIndexOf("/") + 1);
        Boolean zmenitJeden = true;
        // The length guard keeps substring in range. A name starting with NAZEV_ASSESSMENT is a
        // main file, so everything is imported.
        if (nazev.length() >= GlobalniData.NAZEV_ASSESSMENT.length()) {
            if (nazev.substring(0, GlobalniData.NAZEV_ASSESSMENT.length()).compareTo(GlobalniData.NAZEV_ASSESSMENT) == 0) zmenitJeden = false;
        }

        if (zmenitJeden) {
            // importovat jeden
            // je poslán soubor, ale není to hlavní, je to soubor pro jednu třídu
            if (!nazev.contains("_")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(new StringBuffer(getResources().getString(R.string.import_only_the_selected_assessment)).append(":\n").append(nazev).append("?").toString());
                builder.setIcon(getResources().getDrawable(R.drawable.i32_help));
                builder.setTitle(getResources().getString(R.string.menu_item_Import_Excel));
                builder.setCancelable(true);
                builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                           public void onClick(DialogInterface dialog, int id) {
                               //Volba
                               importXLS2(true);
                           }
                       });
                builder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                           public void onClick(DialogInterface dialog, int id) {
                               // Zrušit vše
                            dialog.cancel();
                           }
                       });
                AlertDialog alert = builder.create();
                alert.show();
            }
            else importXLS2(false);
        }
        else importXLS2(false);


    }

    private void importXLS2(boolean zmenitJeden) {

        // SOUBOR must contain a "/", otherwise the substring end is -1.
        String cesta = SOUBOR.substring(0, SOUBOR.lastIndexOf("/"));
        String nazev = SOUBOR.substring(SOUBOR.lastIndexOf("/") + 1);

        // true means import into the currently selected assessment only, whose data is removed
        // first.
        if (zmenitJeden) {
            // importovat jeden
            mDbHelper.open();
            String nazev_znamkovani = dejNazevSouboru(GlobalniData.VYBRANE_ZNAMKOVANI)[0];
            mDbHelper.close();
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(new StringBuffer(getResources().getString(R.string.do_you_want_to_import_data_into_the_assessment)).append(" ").append(nazev_znamkovani).append("?").append("\n\n").append(getResources().getString(R.string.data_will_be_removed)).append(".").toString());
            builder.setIcon(getResources().getDrawable(R.drawable.i32_help));
            builder.setTitle(getResources().getString(R.string.menu_item_Import_Excel));
            builder.setCancelable(true);
            builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                       public void onClick(DialogInterface dialog, int id) {
                           //Volba
                           new ImportNovyTask().execute(1);
                       }
                   });
            builder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                       public void onClick(DialogInterface dialog, int id) {
                           // Zrušit vše
                        dialog.cancel();
                       }
                   });
            AlertDialog alert = builder.create();
            alert.show();
        }
        else {

            String poradi = "";
            // poradi is the text between the NAZEV_ASSESSMENT prefix and the first "_", or the
            // last "." if there is none. With prefix P, "P3_2.xls" and "P3.xls" both give "3", and
            // the main file becomes "P3.xls". The name is expected to start with the prefix.
            if (nazev.contains("_")) poradi = nazev.substring(GlobalniData.NAZEV_ASSESSMENT.length(), nazev.indexOf("_"));
            else poradi = nazev.substring(GlobalniData.NAZEV_ASSESSMENT.length(), nazev.lastIndexOf("."));

            SOUBOR_HLAVNI = new StringBuffer(cesta).append("/").append(GlobalniData.NAZEV_ASSESSMENT).append(poradi).append(".xls").toString();

            // importovat všechny
            // ale zajistit existenci hlavního souboru
            File file_hlavni = new File(SOUBOR_HLAVNI);
            Boolean existuje = true;
            // When the main file is missing, nazev is switched to its name so the warning names
            // the file that was looked for.
            if ( ! file_hlavni.exists() ) {
                nazev = SOUBOR_HLAVNI.substring(SOUBOR_HLAVNI.lastIndexOf("/") + 1);
                existuje = false;
            }
            if (existuje) {
                // The main file exists, so all assessments are replaced. The user confirms before
                // task 4 starts.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(new StringBuffer(getResources().getString(R.string.do_you_want_to_import_data_into_the_assessment)).append(" ").append("? ").append(getResources().getString(R.string.all_assessments_will_be_removed)).append(".").toString());
                builder.setIcon(getResources().getDrawable(R.drawable.i32_help));
                builder.setTitle(getResources().getString(R.string.menu_item_Import_Excel));
                builder.setCancelable(true);
                builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                           public void onClick(DialogInterface dialog, int id) {
                               //Volba
                               new ImportNovyTask().execute(4);
                           }
                       });
                builder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                           public void onClick(DialogInterface dialog, int id) {
                               // Zrušit vše
                            dialog.cancel();
                           }
                       });
                AlertDialog alert = builder.create();
                alert.show();

            }
            else {
                // hlavní soubor neexistuje
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(new StringBuffer(nazev).append("\n").append(getResources().getString(R.string.file_does_not_exist)).toString());
                builder.setIcon(getResources().getDrawable(R.drawable.i32_error));
                String warning = getResources().getString(R.string.warning);
                // Capitalises only the first letter, e.g. "WARNING" becomes "Warning".
                builder.setTitle(new StringBuffer(warning.substring(0,1).toUpperCase()).append(warning.substring(1).toLowerCase()).toString());
                builder.setCancelable(true);
                builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                           public void onClick(DialogInterface dialog, int id) {
                           }
                       });
                AlertDialog alert = builder.create();
                alert.show();
            }
        }
    }
            

    // Zadat poslední varování - Všechny znamkovani a studenti budou smazáni
    private void posledniVarovani(String akce) {

        // Kept in a field so the click handler can read it once the user confirms.
        AKCE = akce;

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getResources().getString(R.string.are_you_sure_you_want_to_delete_all_assessments));
        builder.setIcon(getResources().getDrawable(R.drawable.i32_error));
        builder.setTitle(getResources().getString(R.string.last_warning));
        builder.setCancelable(true);
        builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int id) {
                       // All data, including school data, is deleted before AKCE is checked. Only
                       // "csv", "xls" and "db" start a task afterwards.
                       mDbHelper.open();
                       mDbHelper.smazSchool_Data();
                       mDbHelper.smazZnamky_Data();
                       mDbHelper.smazatZnamkovaniZaci();
                       mDbHelper.smazatZnamkovani();
                       mDbHelper.close();
                       if (AKCE.compareTo("csv") == 0) new ImportNovyTask().execute(8);
                       else if (AKCE.compareTo("xls") == 0) new ImportNovyTask().execute(3);
                       else if (AKCE.compareTo("db") == 0) new ImportNovyTask().execute(12);
                   }
               });
        builder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int id) {
                       // Zrušit vše
                    dialog.cancel();
                   }
               });
        AlertDialog alert = builder.create();
        alert.show();

    }

    //Vytvoření potřebného dialogového okna
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch(id) {
        // Id 1 is a horizontal, determinate progress dialog that the user cannot dismiss. It is
        // kept in the field dialog so it can be updated after creation. Any other id yields null.
        case 1:
            dialog = new ProgressDialog(this); // dialog
            dialog.setTitle(getResources().getString(R.string.please_wait));
            ((ProgressDialog)dialog).setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            ((ProgressDialog)dialog).setMessage(getResources().getString(R.string.please_wait));
            ((ProgressDialog)dialog).setIndeterminate(false);
            ((ProgressDialog)dialog).setCancelable(false);
            this.dialog = (ProgressDialog) dialog;
            break;
        default:
            dialog = null;
        }
        return dialog;
    }

}
