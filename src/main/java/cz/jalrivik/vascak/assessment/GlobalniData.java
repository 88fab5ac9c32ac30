/*
 * Holds app-wide settings as static fields, with fixed constants next to mutable values that other
 * classes read and overwrite. The storage paths are built once, during class initialisation, from
 * the external storage directory. CESTA_SCHOOL and the paths built on it therefore keep that value
 * even if CESTA_INTERNAL_KARTA is reassigned later.
 */
package cz.jalrivik.vascak.assessment;

import android.os.Environment;

import java.util.Locale;

public class GlobalniData {
    public static final int DISPLAY_TIME = 0;
    public static final int OKRAJ_DIALOGU = 32;
    public static final int EXPORT_COLOR = 0;
    public static final int SCROLL_DIALOGU = 10;
    public static final String DATUM_FORMAT = "yyyy-MM-dd HH:mm:ss";
    public static final boolean SHARE_RESULT = true;
    public static final boolean EXPORT_RESULT = false;
    public static Locale locale;
    /**
     * Seven slots, all null until filled elsewhere.
     */
    public static String[] nazvy_dnu = new String[7];
    public static String NAZEV_ASSESSMENT;
    public static String CESTA_INTERNAL_KARTA = Environment.getExternalStorageDirectory().toString();
    public static String OBRAZEK_POSLEDNI = "http://www.app.example/android.png";
    /**
     * Depends on declaration order, since CESTA_INTERNAL_KARTA must already be set. A root of
     * /sdcard gives /sdcard/school_data.
     */
    public static final String CESTA_SCHOOL = new StringBuffer(CESTA_INTERNAL_KARTA).append("/school_data").toString();
    public static String CESTA_POSLEDNI_bakalari = new StringBuffer(CESTA_SCHOOL).append("/bakalari").toString();
    public static String CESTA_POSLEDNI = new StringBuffer(CESTA_SCHOOL).append("/photo").toString();
    public static String CESTA_POSLEDNI_csv = "";
    public static String CESTA_POSLEDNI_xls = "";
    public static String CESTA_POSLEDNI_sql = "";
    public static String CESTA_POSLEDNI_html = "";
    public static String CESTA_POSLEDNI_db = "";
    public static int VELIKOST_PISMA = 14;
    public static boolean TUCNE_PISMO = true;
    public static int VYCPAVKA = 6;
    public static int RAMECEK = 1;
    public static int PRVNI_SLOUPEC = 100;
    public static int PRVNI_SLOUPEC_prumery = 100;
    public static int PRVNI_SLOUPEC_pisemky = 100;
    public static boolean CALENDAR = true;
    public static boolean ORDER = true;
    public static int PRUMERY_SORT = 0;
    public static int VYBRANA_ZNAMKA_PISEMKY = 0;
    public static int DENSITY = 240;
    /**
     * Zkouseni multiplies 300 by this scale, giving 450 px at 1.5, and caps the result at
     * SIRKA_OBRAZOVKY.
     */
    public static float SCALE_DENSITY = 1.5f;
    /**
     * Stays zero until Zkouseni copies the display metrics here.
     */
    public static int SIRKA_OBRAZOVKY = 0;
    public static int VYSKA_OBRAZOVKY = 0;
    /**
     * Starts at -1 and is passed unchanged to the database queries that pick pupils.
     */
    public static int VYBRANE_ZNAMKOVANI = -1;
    public static int TYPE_VYBRANY = -1;
    public static Boolean EXISTS_SCHOOL = false;
    public static Boolean EXISTS_SCHEDULES = false;
    
}
