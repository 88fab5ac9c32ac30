/*
 * Stores the data of a grading app in one SQLite database: classes, their pupils, each pupil's
 * marks, and grading scales made of grade letters with values, weight levels with colours, and
 * coloured average thresholds. A caller builds the adapter with a Context and must call open
 * before any other method, because every query goes through the writable database that open
 * obtains; close releases it. Classes point to a scale through id_grades and to a weight level
 * through id_weight, while marks point into a scale's grade and weight rows by their zero-based
 * id_grade indices, which the precislovat methods reset to 0, 1, 2 and so on. Most methods are a
 * single query, insert, update or delete, but the methods that insert grades, weights and averages
 * derive the new value and colour from the neighbouring rows. A scratch table collects per-pupil
 * averages that are written, completed and then read back sorted.
 */
package cz.jalrivik.vascak.assessment;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.graphics.Color;
import android.util.Log;

public class A_AssessmentDbAdapter {
	/**
	 * One row per class. id_grades names the scale in table_grades the class uses, id_weight holds
	 * the weight level index written by zapsatStupenVahy, and both colours are stored as packed
	 * ARGB ints.
	 */
	private static final String DATABASE_CREATE_CLASSES =
		"CREATE TABLE IF NOT EXISTS `classes` (`id_class` INTEGER NOT NULL, `title1` TEXT, `title2` TEXT, `title3` TEXT, `year` TEXT, `colorbg` INTEGER, `colorfg` INTEGER, `image` TEXT, `id_grades` INTEGER, `id_weight` INTEGER, `code` TEXT, PRIMARY KEY (`id_class`));";
	/**
	 * Pupils. The id is unique only within a class, so every single-pupil lookup below filters on
	 * id_class and id together.
	 */
	private static final String DATABASE_CREATE_CLASS =
		"CREATE TABLE IF NOT EXISTS `class_assessment` (`id_class` INTEGER NOT NULL, `id` INTEGER NOT NULL, `surname` TEXT, `name` TEXT, `code` TEXT, `note` TEXT, PRIMARY KEY (`id_class`,`id`));";
	/**
	 * Marks. id_order numbers one pupil's marks, id_grade_g is an id_grade in table_grade and
	 * id_grade_w an id_grade in table_weight, both within the scale of the pupil's class; datetime
	 * is filled from a String passed by the caller.
	 */
	private static final String DATABASE_CREATE_ASSESSMENT =
		"CREATE TABLE IF NOT EXISTS `table_assessment` (`id_class` INTEGER NOT NULL, `id` INTEGER NOT NULL, `id_order` INTEGER, `datetime` DATETIME, `id_grade_g` INTEGER, `id_grade_w` INTEGER, PRIMARY KEY (`id_class`,`id`,`id_order`));";
    /**
     * One row per scale. The sorting column is read back as 0 for scales whose grade values run
     * downward and 1 for upward ones, and it sets both listing order and the direction in which
     * new values are derived.
     */
    private static final String DATABASE_CREATE_GRADES = 
    	"CREATE TABLE IF NOT EXISTS `table_grades` (`id_grades` INTEGER, `name` TEXT, `sorting` INTEGER, PRIMARY KEY (`id_grades`));";
    /**
     * Average thresholds per scale, each with the colour used for results in that band; id_grade
     * indexes them within the scale.
     */
    private static final String DATABASE_CREATE_AVERAGE = 
    	"CREATE TABLE IF NOT EXISTS `table_average` (`id_grades` INTEGER, `id_grade` INTEGER, `average` REAL, `color` INTEGER, PRIMARY KEY (`id_grades`,`id_grade`));";
    /**
     * Weight levels per scale: a numeric weight, its colour, a short letter and a longer
     * description. Several levels may share one weight value, as in the seeded scale 0.
     */
    private static final String DATABASE_CREATE_WEIGHT = 
    	"CREATE TABLE IF NOT EXISTS `table_weight` (`id_grades` INTEGER, `id_grade` INTEGER, `weight` INTEGER, `color` INTEGER, `letter` TEXT, `description` TEXT, PRIMARY KEY (`id_grades`,`id_grade`));";
    /**
     * Grades per scale: a letter and a numeric value; marks refer to a grade by its id_grade.
     */
    private static final String DATABASE_CREATE_GRADE = 
    	"CREATE TABLE IF NOT EXISTS `table_grade` (`id_grades` INTEGER, `id_grade` INTEGER, `letter` TEXT, `value` REAL, PRIMARY KEY (`id_grades`,`id_grade`));";
   	/**
   	 * Maps a school text to an id; the text is the primary key, so each school has one id.
   	 */
   	private static final String DATABASE_CREATE_SCHOOL = 
    	"CREATE TABLE IF NOT EXISTS `school` (`school` TEXT, `id` INTEGER, PRIMARY KEY (`school`));";
   	/**
   	 * Scratch table of per-pupil results. Its primary key is the pupil id alone, so it can hold
   	 * only one class's pupils at a time; chck is 0 for rows just listed and 1 once the average has
   	 * been written.
   	 */
   	private static final String DATABASE_CREATE_AVERAGES_TEMP = 
    	"CREATE TABLE IF NOT EXISTS `table_averages_temp` (`id` INTEGER, `surname` TEXT, `name` TEXT, `average` REAL, `deviation` REAL, `color` INTEGER, `chck` INTEGER, PRIMARY KEY (`id`));";
	
    /**
     * Column names shared by all queries below; several of them, such as id, name, color, letter
     * and id_grade, occur in more than one table.
     */
    public static final String KEY_ID_CLASS = "id_class";  
    public static final String KEY_TITLE1 = "title1";  
    public static final String KEY_TITLE2 = "title2";  
    public static final String KEY_TITLE3 = "title3";  
    public static final String KEY_YEAR = "year";  
    public static final String KEY_COLORBG = "colorbg";  
    public static final String KEY_COLORFG = "colorfg";  
    public static final String KEY_IMAGE = "image";  
    public static final String KEY_ID_GRADES = "id_grades";
    public static final String KEY_ID_WEIGHT = "id_weight";
    public static final String KEY_CODE = "code";  
    public static final String KEY_ID = "id";  
    public static final String KEY_SURNAME = "surname";  
    public static final String KEY_NAME = "name";  
    public static final String KEY_NOTE = "note";  
    public static final String KEY_ORDER = "id_order";  
    public static final String KEY_DATE_TIME = "datetime";  
    public static final String KEY_ID_GRADE_G = "id_grade_g";
    public static final String KEY_ID_GRADE_W = "id_grade_w";
    public static final String KEY_ID_GRADE = "id_grade";
    public static final String KEY_WEIGHT = "weight";
    public static final String KEY_SORT = "sorting";
    public static final String KEY_AVERAGE = "average";
    public static final String KEY_COLOR = "color";
    public static final String KEY_LETTER = "letter";
    public static final String KEY_DESCRIPTION = "description";
    public static final String KEY_VALUE = "value";
    public static final String KEY_CHECK = "chck";
    public static final String KEY_SCHOOL = "school";
    public static final String KEY_DEVIATION = "deviation";

    private static final String TAG = "A_AssessmentDbAdapter";
    /**
     * Both handles stay null until open runs, so any data method called before open fails with a
     * NullPointerException.
     */
    private DatabaseHelper mDbHelper;
    private SQLiteDatabase mDb;

    // Verze databáze; při změně struktury databáze je potřeba ji zvýšit o 1,
    // aby se zavolal onUpgrade.
    private static final int DATABASE_VERSION = 2;
    private static final String DATABASE_NAME = "assessment";
    private static final String DATABASE_TABLE_CLASSES = "classes";
    private static final String DATABASE_TABLE_CLASS = "class_assessment";  
    private static final String DATABASE_TABLE_ASSESSMENT = "table_assessment";
    private static final String DATABASE_TABLE_GRADES = "table_grades"; 
    private static final String DATABASE_TABLE_AVERAGE = "table_average";
    private static final String DATABASE_TABLE_WEIGHT = "table_weight";
    private static final String DATABASE_TABLE_GRADE = "table_grade";  
    private static final String DATABASE_TABLE_SCHOOL = "school";   
    private static final String DATABASE_TABLE_AVERAGES_TEMP = "table_averages_temp";   

    private final Context mCtx;
 
    /**
     * Appended after a column name in ORDER BY so scale names sort with Android's locale-aware
     * LOCALIZED collation instead of by raw character codes.
     */
    private String trideni = " COLLATE LOCALIZED";

    /**
     * Opens or creates the database file named by DATABASE_NAME, calling onCreate on first use and
     * onUpgrade when the stored version is below DATABASE_VERSION.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {

            // No foreign keys link the tables, so the order of these statements does not matter;
            // each one stands alone.
            db.execSQL(DATABASE_CREATE_CLASSES);
            db.execSQL(DATABASE_CREATE_CLASS);
            db.execSQL(DATABASE_CREATE_ASSESSMENT);
            db.execSQL(DATABASE_CREATE_GRADES);
            db.execSQL(DATABASE_CREATE_AVERAGE);
            db.execSQL(DATABASE_CREATE_WEIGHT);
            db.execSQL(DATABASE_CREATE_GRADE);
            db.execSQL(DATABASE_CREATE_SCHOOL);
            db.execSQL(DATABASE_CREATE_AVERAGES_TEMP);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
                    + newVersion + ", which will destroy all old data");
            // Every statement uses IF NOT EXISTS, so tables already present keep their rows and
            // only missing tables are created; the onCreate call afterwards repeats the same
            // statements and changes nothing further.
            db.execSQL(DATABASE_CREATE_CLASSES);
            db.execSQL(DATABASE_CREATE_CLASS);
            db.execSQL(DATABASE_CREATE_ASSESSMENT);
            db.execSQL(DATABASE_CREATE_GRADES);
            db.execSQL(DATABASE_CREATE_AVERAGE);
            db.execSQL(DATABASE_CREATE_WEIGHT);
            db.execSQL(DATABASE_CREATE_GRADE);
            db.execSQL(DATABASE_CREATE_SCHOOL);
            db.execSQL(DATABASE_CREATE_AVERAGES_TEMP);
            onCreate(db);
        }
    }    
     
     
    public A_AssessmentDbAdapter(Context ctx) {
        this.mCtx = ctx;
    }
    
    /**
     * Returns this so the call can be chained after the constructor; a failure to open the file
     * surfaces as an SQLException subclass from getWritableDatabase.
     */
    public A_AssessmentDbAdapter open() throws SQLException {
        mDbHelper = new DatabaseHelper(mCtx);
        mDb = mDbHelper.getWritableDatabase();
        return this;
    }

    public void close() {
        // Closes the handle obtained in open; mDb must not be used again until open is called
        // anew.
        mDbHelper.close();
    }
    
    private String getNullColumnHack() {
        return "";
    }
   
    /**
     * Looks up the id stored for a school and returns -1 when there is no row. The text is bound
     * as a ? parameter, so quotes in it need no escaping.
     */
    public int dejIDRozpisuSchool(String school) {
        Cursor mCursor =
            mDb.query(DATABASE_TABLE_SCHOOL, new String [] {KEY_ID}, 
                    KEY_SCHOOL + "=?", new String [] {String.valueOf(school)}, null, null, null);
        int k = -1;
        if (mCursor.getCount() > 0) {
        	mCursor.moveToFirst();
        	k = mCursor.getInt(0);
        }
        mCursor.close();
        return k;
    }
    public long zapsatIDSchool(String school, int id) {   
        ContentValues args = new ContentValues();
        // A null school is stored as empty text because the column is the primary key; insert
        // returns -1 instead of throwing when the same school already has a row.
        args.put(KEY_SCHOOL, (school == null ? "" : school));
        args.put(KEY_ID, id);        
         return mDb.insert(DATABASE_TABLE_SCHOOL, getNullColumnHack(), args);
    }
   public int smazatIDSchool(String school) {    
         // Returns the number of rows removed, which is 0 or 1 because the school text is the key.
         return mDb.delete(DATABASE_TABLE_SCHOOL, "( " + KEY_SCHOOL + " = ?)", new String [] {String.valueOf(school)});
    }
    public int smazSchool_Data() {
        // Clears the whole school table and returns how many rows were removed.
        return mDb.delete(DATABASE_TABLE_SCHOOL, null, null);
    }    

    /** Vymaže třídu s daným id
      */ 
    public int smazatZnamkovani(int id_class) {    
        // Removes only the class row; its pupils and marks live in other tables and are removed by
        // smazatZnamkovaniZaci and smazZnamky_Data.
        return mDb.delete(DATABASE_TABLE_CLASSES, "( " + KEY_ID_CLASS + " = " + id_class + ")", null);
   }
   public int smazatZnamkovani() {    
        // Removes every class row; pupils and marks are left for their own delete methods.
        return mDb.delete(DATABASE_TABLE_CLASSES, null, null);
      }
     
    /*
     * Vrací nejvyšší hodnotu id_class ze všech tříd nebo 0
     */
     public int dejPosledniZnamkovani() {
     	int i = 0;
     	// An aggregate without GROUP BY yields exactly one row even on an empty table, so the
     	// count test below succeeds and the else branch is not reached in practice.
     	Cursor mCursor = mDb.rawQuery("SELECT MAX(" + KEY_ID_CLASS + ") FROM " + DATABASE_TABLE_CLASSES, null);
     	if (mCursor.getCount() > 0) {
     		mCursor.moveToFirst();
     		i = mCursor.getInt(0);
     		mCursor.close();
     	} else {
     		mCursor.close();        
     	}
     	return i;
     }    
     /*
      * Vrací id_class první třídy v db nebo -1
      */
    public int dejIDPrvnihoZnamkovani() {
    	// There is no ORDER BY, so "first" is whichever row SQLite returns first; -1 when no class
    	// exists.
    	Cursor mCursor =
    		mDb.query(DATABASE_TABLE_CLASSES, new String [] {KEY_ID_CLASS}, 
                    null, null, null, null, null);
        int k = -1;
        if (mCursor.getCount() > 0) {
        	mCursor.moveToFirst();
        	k = mCursor.getInt(0);
        }
        mCursor.close();
        return k;    	
    }
    
    /*
     * Vrací kurzor s daty, obsahující specifický kód nebo prázdný
     */
    public Cursor dejKodZnamkovani(String kod) {
    	// The code is bound as a parameter. The cursor is empty when no class carries the code and
    	// can hold several rows, since code is not a key column.
    	return mDb.query(DATABASE_TABLE_CLASSES, new String [] {KEY_ID_CLASS, 
    													  KEY_TITLE1, 
														  KEY_TITLE2, 
														  KEY_TITLE3, 
														  KEY_YEAR, 
														  KEY_ID_GRADES, 
														  KEY_ID_WEIGHT}, 
    					"(" + KEY_CODE + "=?)", new String [] {String.valueOf(kod)}, null, null, null);
    }
    
	/*
     * Vrací kurzor s daty o třídě a jejích barvách z db
     */
    public Cursor dejDataZnamkovani(int id_class) {
    	// Column indices in the returned cursor follow this array, from 0 for title1 to 9 for
    	// code; the caller owns the cursor and must close it.
    	return mDb.query(DATABASE_TABLE_CLASSES, new String [] {KEY_TITLE1, 
    													  KEY_TITLE2, 
														  KEY_TITLE3, 
														  KEY_YEAR, 
														  KEY_COLORBG, 
														  KEY_COLORFG, 
														  KEY_IMAGE,
														  KEY_ID_GRADES, 
														  KEY_ID_WEIGHT, 
														  KEY_CODE}, 
    					"(" + KEY_ID_CLASS + "=" + String.valueOf(id_class) + ")", null, null, null, null);
    }

    /*
     * Vrací kurzor s daty o názvech tříd  z db
     */
    public Cursor dejNazevBakalari(int id_class) {
    	// Same row as dejDataZnamkovani but limited to the three titles, the year and the code.
    	return mDb.query(DATABASE_TABLE_CLASSES, new String [] {KEY_TITLE1, 
													  KEY_TITLE2, 
													  KEY_TITLE3, 
													  KEY_YEAR,
													  KEY_CODE}, 
						"(" + KEY_ID_CLASS + "=" + String.valueOf(id_class) + ")", null, null, null, null);
    }
    
    /**
     * tridit is used unchanged as the ORDER BY clause, so it must be valid SQL ordering such as a
     * column name with ASC or DESC; null leaves the order to SQLite.
     */
    public Cursor dejZnamkovani(String tridit) {
    	return mDb.query(DATABASE_TABLE_CLASSES, new String[] {
    										  KEY_ID_CLASS,  
    										  KEY_TITLE1, 
    										  KEY_TITLE2, 
    										  KEY_TITLE3, 
    										  KEY_YEAR,
                                              KEY_COLORBG,
                                              KEY_COLORFG,
    										  KEY_IMAGE,
    										  KEY_ID_GRADES, 
    										  KEY_ID_WEIGHT, 
    										  KEY_CODE}, null, null, null, null, tridit);    	
    }

    public boolean zapsatBarvySchool(int id_class, int barva_bg, int barva_fg) {
        ContentValues args = new ContentValues();
        args.put(KEY_COLORBG, barva_bg);
        args.put(KEY_COLORFG, barva_fg);

        // True when a class row was updated, false when no class has this id.
        return mDb.update(DATABASE_TABLE_CLASSES, args, 
                "(" + KEY_ID_CLASS + "=" + String.valueOf(id_class) + ")", null) > 0;
 	}

    public int dejPocetZnamkovani(int id_class) {
		Cursor mCursor =
			mDb.query(DATABASE_TABLE_CLASSES, new String [] {KEY_ID_CLASS}, 
                    KEY_ID_CLASS + "=" + String.valueOf(id_class), null, null, null, null);
		// The count is 0 or 1 because id_class is the primary key.
		int pocet = mCursor.getCount();
		mCursor.close();
		return pocet;
    }
    
    public boolean existujeZnamkovani(int id_class) {
		Cursor mCursor =
			mDb.query(DATABASE_TABLE_CLASSES, new String [] {KEY_ID_CLASS}, 
                    "(" + KEY_ID_CLASS + "=" + String.valueOf(id_class) + ")", null, null, null, null);
		int pocet = mCursor.getCount();
		mCursor.close();
    	return pocet > 0;
    }
    
    public int dejPocetZnamkovani() {
    	Cursor mCursor = 
    		mDb.rawQuery("SELECT DISTINCT " + KEY_ID_CLASS + " FROM " + DATABASE_TABLE_CLASSES, null);
    	int i = mCursor.getCount();
    	mCursor.close();
    	return i;
    }

    /*
     * Vrací typ známkování dané třídy
     */
    public int dejTypZnamkovani(int id_class) {
		Cursor mCursor =		
			mDb.query(DATABASE_TABLE_CLASSES, new String [] {KEY_ID_GRADES}, 
                    "(" + KEY_ID_CLASS + "=" + String.valueOf(id_class) + ")", null, null, null, null);
        // The class must exist: the cursor is read at its first row without checking that a row
        // was found.
        mCursor.moveToFirst();
        int typ_znamkovani = mCursor.getInt(0);
        mCursor.close();
        return typ_znamkovani;
    }

    /*
     * Vrací nejnižší volné id_class pro zapsání nové třídy do db
     */
    public int dejNoveZnamkovani() {
        // Finds the smallest positive class id not yet taken by walking the stored ids in
        // ascending order.
        Cursor mCursor =
            mDb.query(DATABASE_TABLE_CLASSES, new String [] {KEY_ID_CLASS}, 
                    null, null, null, null, KEY_ID_CLASS + " ASC");
        // Starts at 1 and advances only while the next stored id equals the candidate, so the
        // first gap ends the walk: ids 1, 2, 4 give 3, ids 1, 2, 3 give 4, and if id 0 is stored
        // the first row already differs from 1 and the result is 1.
        int i = 1;
        while (mCursor.moveToNext()) {
        	if (i == mCursor.getInt(0) ) {
        		i++;
        	} else break;
        }
        mCursor.close();
        return i;
    }


    /**
     * Vytvoří novou třídu
     * 
     * @return id řádku nově vložené třídy nebo -1 při chybě
     */
    public long vytvoritTridy(int id_class, 
    					      String title1, String title2, String title3, 
	    					  String year, 
	    					  int colorbg, int colorfg, 
	    					  String image, 
	    					  int id_grades, 
	    					  int id_weight, 
	    					  String code) {
        // Null titles become empty text, while year, image and code are stored as given, null
        // included; insert returns -1 when the id_class is already used.
        ContentValues args = new ContentValues();
        args.put(KEY_ID_CLASS, id_class);
        args.put(KEY_TITLE1, (title1 == null ? "" : title1));
        args.put(KEY_TITLE2, (title2 == null ? "" : title2));
        args.put(KEY_TITLE3, (title3 == null ? "" : title3));
        args.put(KEY_YEAR, year);
        args.put(KEY_COLORBG, colorbg);
        args.put(KEY_COLORFG, colorfg);
        args.put(KEY_IMAGE, image);
        args.put(KEY_ID_GRADES, id_grades);
        args.put(KEY_ID_WEIGHT, id_weight);
        args.put(KEY_CODE, code);
        return mDb.insert(DATABASE_TABLE_CLASSES, getNullColumnHack(), args);
    }
    
    /**
     * Changes only the titles and the year; colours, image, scale, weight level and code stay as
     * they are.
     */
    public boolean aktualizovatTridy(int id_class, 
					   			String title1, String title2, String title3, 
					   			String year) {        

   	    ContentValues args = new ContentValues();
        args.put(KEY_TITLE1, (title1 == null ? "" : title1));
        args.put(KEY_TITLE2, (title2 == null ? "" : title2));
        args.put(KEY_TITLE3, (title3 == null ? "" : title3));
        args.put(KEY_YEAR, year);
        return mDb.update(DATABASE_TABLE_CLASSES, args, "(" + KEY_ID_CLASS + "=" + String.valueOf(id_class) + ")", null) > 0;
    }
    
    /**
     * Rewrites every column except id_class, with the same null handling for titles as
     * vytvoritTridy; true when the class exists.
     */
    public boolean zmenitZnamkovani(int id_class,
			String title1, String title2, String title3,
			String year,
			int colorbg, int colorfg,
			String image,
    		int id_grades, 
    		int id_weight,
			String code) {
    	ContentValues args = new ContentValues();
        args.put(KEY_TITLE1, (title1 == null ? "" : title1));
        args.put(KEY_TITLE2, (title2 == null ? "" : title2));
        args.put(KEY_TITLE3, (title3 == null ? "" : title3));
        args.put(KEY_YEAR, year);        
        args.put(KEY_COLORBG, colorbg);
        args.put(KEY_COLORFG, colorfg);
        args.put(KEY_IMAGE, image);
        args.put(KEY_ID_GRADES, id_grades);
        args.put(KEY_ID_WEIGHT, id_weight);
        args.put(KEY_CODE, code);
        return mDb.update(DATABASE_TABLE_CLASSES, args, "(" + KEY_ID_CLASS + "=" + String.valueOf(id_class) + ")", null) > 0;
    }

    /*
     * Vrací kurzor s daty z db
     */
    public Cursor dejFotky() {
    	// One row per class with its image text; corrected values are written back per class
    	// through opravitFotky.
    	return mDb.query(DATABASE_TABLE_CLASSES, new String [] {KEY_ID_CLASS, KEY_IMAGE}, null, null, null, null, null);
    }
    
    /**
     * Returns the number of rows changed, 0 when the class does not exist.
     */
    public int opravitFotky(int id_class, String obrazek) {    	
    	ContentValues args = new ContentValues();
        args.put(KEY_IMAGE, obrazek);
        return mDb.update(DATABASE_TABLE_CLASSES, args, "(" + KEY_ID_CLASS + "=" + String.valueOf(id_class) + ")", null);
    }

    /**
     * Each background colour in use appears once, however many classes share it.
     */
    public Cursor odeslatVsechnyBarvy() {
    	return mDb.rawQuery("SELECT DISTINCT " + KEY_COLORBG + " FROM " + DATABASE_TABLE_CLASSES, null);  	
    }

    
    /**
     * Returns 0 when the class does not exist.
     */
    public int odeslatBarvuZnamkovaniBG(int id_class) {
    	int i = 0;
		Cursor mCursor =
			mDb.query(DATABASE_TABLE_CLASSES, new String [] {KEY_COLORBG}, 
                    KEY_ID_CLASS + "=" + String.valueOf(id_class), null, null, null, null);
		if (mCursor.getCount() > 0) {
			mCursor.moveToFirst();
			i = mCursor.getInt(0);
		}
		mCursor.close();
		return i;
    }  
    
    /**
     * Same as odeslatBarvuZnamkovaniBG for the foreground column, again 0 for a missing class.
     */
    public int odeslatBarvuZnamkovaniFG(int id_class) {
    	int i = 0;
		Cursor mCursor =
			mDb.query(DATABASE_TABLE_CLASSES, new String [] {KEY_COLORFG}, 
                    KEY_ID_CLASS + "=" + String.valueOf(id_class), null, null, null, null);
		if (mCursor.getCount() > 0) {
			mCursor.moveToFirst();
			i = mCursor.getInt(0);
		}		
		mCursor.close();
		return i;
    }   

    // Zde jsou metody pro známkování žáků
	
    /**
     * Vymaže očíslovaného žáka
     */
    public int smazatZnamkovaniZaci(int id_class, int id) {
        // Removes one pupil row; that pupil's marks in table_assessment are removed separately by
        // smazZnamky_Data(id_class, id).
        return mDb.delete(DATABASE_TABLE_CLASS, "( " + KEY_ID_CLASS + " = " + id_class + ") AND (" + 
        											   KEY_ID + " = " + id + ")", null);
    }
    
    /**
     * Vymaže žáky dané třídy
     */
    public int smazatZnamkovaniZaci(int id_class) {
        // Removes all pupil rows of the class, the same effect as smazTridy_Data(id).
        return mDb.delete(DATABASE_TABLE_CLASS, "( " + KEY_ID_CLASS + " = " + id_class + ")", null);
    }
    
    /**
     * Vymaže všechny známkované žáky
     */
    public int smazatZnamkovaniZaci() {
        // Empties the pupil table, the same effect as smazTridy_Data().
        return mDb.delete(DATABASE_TABLE_CLASS, null, null);
    }
    

    /**
     * Vloží do třídy nového žáka
     * 
     * @param id_class
     * @param id
     * @param surname
     * @param name
     * @return id řádku nově vloženého žáka nebo -1 při chybě
     */
    public long vytvoritTridu(int id_class, int id, 
    					      String surname, String name, String code, 
    					      String note) {
        // Same insert as vlozZaka; returns -1 when the class already holds a pupil with this id.
        ContentValues args = new ContentValues();
        args.put(KEY_ID_CLASS, id_class);
        args.put(KEY_ID, id);
        args.put(KEY_SURNAME, surname);
        args.put(KEY_NAME, name);
        args.put(KEY_CODE, code);
        args.put(KEY_NOTE, note);
        return mDb.insert(DATABASE_TABLE_CLASS, getNullColumnHack(), args);
    }
    
    /*
     * Vrací kurzor s daty z db
     */
    public Cursor dejZaky() {
    	// Ordered by class and then pupil id, so each class's pupils come back together.
    	return mDb.query(DATABASE_TABLE_CLASS, new String [] {KEY_ID_CLASS, KEY_ID, KEY_SURNAME, KEY_NAME,
    												   KEY_CODE, KEY_NOTE}, null, null, null, null, KEY_ID_CLASS + ", " + KEY_ID);
    }
    
    /**
     * Vrací žáky s daným id třídy
     */
    public Cursor dejZaky(int id_class) {
    	// Sorted by pupil id; the class column is left out because the caller already supplies it.
    	return mDb.query(DATABASE_TABLE_CLASS, new String [] {KEY_ID, KEY_SURNAME, KEY_NAME,
    												   KEY_CODE, KEY_NOTE}, 
        			     "(" + KEY_ID_CLASS + "=" + String.valueOf(id_class) + ")", null, null, null, 
        			     KEY_ID);
    }

    /**
     * Vrací žáka s daným id třídy a id žáka
     */
    public Cursor dejZaka(int id_class, int id) {
    	// At most one row, since class and pupil id form the key, so the ORDER BY has no effect.
    	return mDb.query(DATABASE_TABLE_CLASS, new String [] {KEY_SURNAME, KEY_NAME,
    												   KEY_CODE, KEY_NOTE}, 
        			     "(" + KEY_ID_CLASS + "=" + String.valueOf(id_class) + ") AND (" +
        			     	   KEY_ID + "=" + String.valueOf(id) + ")", null, null, null,
        			     KEY_ID);
    }
    
    /**
     * Vrátí počet všech žáků
     */
    public int dejPocetZaku() {
		// Counts pupil rows across all classes.
		Cursor mCursor =
			mDb.query(DATABASE_TABLE_CLASS, new String [] {KEY_ID}, null, null, 
                    null, null, KEY_ID);
		int pocet = mCursor.getCount();
		mCursor.close();
		return pocet;    	
    }

    public int dejPocetZaku(int id_class) {
		// Counts the pupil rows of one class.
		Cursor mCursor =
			mDb.query(DATABASE_TABLE_CLASS, new String [] {KEY_ID}, 
				"( " + KEY_ID_CLASS + " = " + id_class + ")", null, 
                    null, null, KEY_ID);
		int pocet = mCursor.getCount();
		mCursor.close();
		return pocet;    	
    }

    /**
     * Vrátí pseudo-nahodný řetězec skládající ze jména a příjmení žáka vybraného z databáze
     */
    public String dejNahodnehoZaka(int id_class) {
    	// Picks a random row index between 0 and count minus 1 and walks the cursor to it; a class
    	// with no pupils gives empty text.
    	String cele_jmeno = "";
    	Cursor mCursor = 
    		mDb.query(DATABASE_TABLE_CLASS, new String[] {KEY_SURNAME, KEY_NAME}, 
    				"(" + KEY_ID_CLASS + "=" + String.valueOf(id_class) + ")", null, null, null, null);
    	int pocet = mCursor.getCount();
    	// Math.random stays below 1, so the index stays below the count: with 3 pupils a draw of
    	// 0.7 gives (int) 2.1 = 2, the third row. The added zeros change nothing.
    	int nahoda = (int) (Math.random() * (pocet + 0)) + 0;    	
    	int i = 0;
    	while (mCursor.moveToNext()) {
    		if (i != nahoda) {
    			i++;
    		} else {
    			String prijmeni = mCursor.getString(0);
    			String jmeno = mCursor.getString(1);
    			// A first name of exactly one character is replaced by a single space before the
    			// parts are joined.
    			if (jmeno.length() == 1) {
    				jmeno = " ";
    			}
    			// The result is the surname, a # separator and the first name, so surname A and
    			// name B give "A#B".
    			cele_jmeno = new StringBuffer(prijmeni).append("#").toString() 
	    			 + new StringBuffer(jmeno).toString();
    			break;
    		}
    	}
      	mCursor.close();
      	return cele_jmeno;
    }
    
    /* Vloží do databáze jednoho žáka
     *
     */
    public long vlozZaka(int id_class, int id, String prijmeni, String jmeno, String kod, String poznamka) {
    	// Passes null instead of getNullColumnHack as the second insert argument; every column is
    	// filled either way, so the insert behaves like vytvoritTridu.
    	ContentValues initialValues = new ContentValues();
    	initialValues.put(KEY_ID_CLASS, id_class);
    	initialValues.put(KEY_ID, id);
    	initialValues.put(KEY_SURNAME, prijmeni);
    	initialValues.put(KEY_NAME, jmeno);
    	initialValues.put(KEY_CODE, kod);
    	initialValues.put(KEY_NOTE, poznamka);

    	return mDb.insert(DATABASE_TABLE_CLASS, null, initialValues);
    }
    
    /* Přepíše data žáka
    *
    */
    public boolean prepsatZaka(int id_class, int id, 
    					  String prijmeni, String jmeno, String kod, String poznamka) {        
    	ContentValues initialValues = new ContentValues();
    	initialValues.put(KEY_ID_CLASS, id_class);
    	initialValues.put(KEY_ID, id);
    	initialValues.put(KEY_SURNAME, prijmeni);
    	initialValues.put(KEY_NAME, jmeno);
    	initialValues.put(KEY_CODE, kod);
    	initialValues.put(KEY_NOTE, poznamka);
    	// Also writes id_class and id back with the values the WHERE clause matched, so the key is
    	// unchanged; true when the pupil existed.
    	return mDb.update(DATABASE_TABLE_CLASS, initialValues, "(" + KEY_ID_CLASS + "=" + String.valueOf(id_class) + ") AND (" + 
        			     KEY_ID + "=" + String.valueOf(id) + ")", null) > 0;             
    }

   
    public boolean najitZaka(int id_class, int id) {
    	boolean odeslat = false;
		Cursor mCursor =
			mDb.query(DATABASE_TABLE_CLASS, new String [] {KEY_ID}, 
                    							"(" + KEY_ID_CLASS + "=" + String.valueOf(id_class) + 
                    							") AND (" + KEY_ID + "=" + String.valueOf(id) + ")", 
                    							null, null, null, null);
		// True when the class has a pupil with this id.
		if (mCursor.getCount() > 0) odeslat = true; 
		mCursor.close();
		return odeslat;
    }
    
    /*
     * Vrací nejnižší nevyužité id z db, která je větší než zadané id
     */
    public int dejDalsiIdZaka(int id_class, int id) {
        // Returns the lowest pupil id above the given one that the class does not use yet.
        Cursor mCursor =
            mDb.query(DATABASE_TABLE_CLASS, new String [] {KEY_ID}, 
            				"(" + KEY_ID_CLASS + "=" + String.valueOf(id_class) + 
            				") AND (" + KEY_ID + ">" + String.valueOf(id) + ")", 
                    		null, null, null, KEY_ID);
        // Walks the higher ids in order and stops at the first gap: with id 5 and stored ids 6, 7,
        // 9 it passes 6 and 7, finds 8 free and returns 8; with no higher ids it returns 6.
        int i = id + 1;
        while (mCursor.moveToNext()) {
        	if (i == mCursor.getInt(0)) {
        		i++;
        	} else break;
        }
        mCursor.close();
        return i;
    }
    
    public int smazTridy_Data() {
        // Empties the pupil table for every class.
        return mDb.delete(DATABASE_TABLE_CLASS, null, null);
    }
    public int smazTridy_Data(int id) {
        // Removes the pupils of class id.
        return mDb.delete(DATABASE_TABLE_CLASS, KEY_ID_CLASS + "=" + String.valueOf(id), null);
    }
    
	public boolean dejZakoviPoznamku(int id_class, String kod, String poznamka) {        
	  	ContentValues args = new ContentValues();
	  	args.put(KEY_NOTE, poznamka);
	 	// Writes the note for pupils of the class whose code matches the bound value; since code
	 	// is not part of the key, every matching pupil is updated. True when at least one row
	 	// changed.
	 	return mDb.update(DATABASE_TABLE_CLASS, args, "(" + KEY_ID_CLASS + "=" + String.valueOf(id_class) + ") AND (" + 
	              			KEY_CODE + "=?)", new String [] {String.valueOf(kod)}) > 0;
	}
    // Zde jsou metody pro známky žáků
	
    /**
     * Vymaže známky žáka
     */
    public int smazZnamky_Data(int id_class, int id) {
        // Deletes every mark of one pupil in one class.
        return mDb.delete(DATABASE_TABLE_ASSESSMENT, "( " + KEY_ID_CLASS + " = " + id_class + ") AND (" + 
        											   KEY_ID + " = " + id + ")", null);
    }
    /**
     * Vymaže známky třídy
     */
    public int smazZnamky_Data(int id) {
        // Deletes all marks of the class whose id_class is id.
        return mDb.delete(DATABASE_TABLE_ASSESSMENT, KEY_ID_CLASS + "=" + String.valueOf(id), null);
    }

    /**
     * Vymaže všechny známky
     */
    public int smazZnamky_Data() {
        // Empties the marks table for every class.
        return mDb.delete(DATABASE_TABLE_ASSESSMENT, null, null);
    }
    
    public boolean zmenZnamky_Data(int id_class, int id, int nove) {        
	  	ContentValues args = new ContentValues();
	  	args.put(KEY_ID, nove);
	 	// Moves all marks of pupil id to pupil nove within the class by rewriting only the pupil
	 	// id, keeping each mark's id_order; true when at least one mark moved.
	 	return mDb.update(DATABASE_TABLE_ASSESSMENT, args, "(" + KEY_ID_CLASS + "=" + String.valueOf(id_class) + ") AND (" + 
	              			KEY_ID + "=" + String.valueOf(id) + ")", null) > 0;
	}
	
	/*
     * Vrací kurzor s daty z db
     */
    public Cursor dejZnamky() {
    	// Ordered by class, pupil and mark order, so each pupil's marks come back together in
    	// sequence.
    	return mDb.query(DATABASE_TABLE_ASSESSMENT, new String [] {KEY_ID_CLASS, KEY_ID, KEY_ORDER,
    												   KEY_DATE_TIME, KEY_ID_GRADE_G, KEY_ID_GRADE_W}, 
    												   null, null, null, null, KEY_ID_CLASS + ", " + KEY_ID + ", " + KEY_ORDER);
    }
	
	/**
	 * Vrací známky dané třídy
	 */
    public Cursor dejZnamky(int id_class) {
    	// Marks of one class grouped by pupil, each pupil's marks in order.
    	return mDb.query(DATABASE_TABLE_ASSESSMENT, new String [] {KEY_ID, KEY_ORDER,
    												   KEY_DATE_TIME, KEY_ID_GRADE_G, KEY_ID_GRADE_W}, 
        			     "(" + KEY_ID_CLASS + "=" + String.valueOf(id_class) + ")", null, null, null, 
        			     KEY_ID + ", " + KEY_ORDER);
    }
    
    /**
     * Vrátí známky daného žáka
	 * @param id_class
	 * @param id
	 */
	public Cursor dejZnamkyZaka(int id_class, int id) {
		// In id_order sequence, the numbers assigned through dejMaxIdZnamkyZaka.
		return mDb.query(DATABASE_TABLE_ASSESSMENT, new String [] {KEY_ORDER,   
				   KEY_DATE_TIME, KEY_ID_GRADE_G, KEY_ID_GRADE_W}, 
			     "(" + KEY_ID_CLASS + "=" + String.valueOf(id_class) + ") AND (" +
	        		 KEY_ID + "=" + String.valueOf(id) + ")", null, null, null, 
	        		 KEY_ORDER);
	}

	/**Vrací známky dané třídy a daného žáka podle data
	 * @param id_class
	 * @param id
	 */
	public Cursor dejZnamkyZakaPodleData(int id_class, int id) {
		// Sorted by the date text, then by weight index, then by mark order for marks with equal
		// date and weight.
		return mDb.query(DATABASE_TABLE_ASSESSMENT, new String [] {KEY_ORDER,   
    		   KEY_DATE_TIME, KEY_ID_GRADE_G, KEY_ID_GRADE_W}, 
          "(" + KEY_ID_CLASS + "=" + String.valueOf(id_class) + ") AND (" +
           KEY_ID + "=" + String.valueOf(id) + ")", null, null, null, 
           KEY_DATE_TIME + ", " + KEY_ID_GRADE_W + ", " +KEY_ORDER);
	}
    
    public Cursor dejZnamky(int id_class, int id, String order) {
    	// order is appended right after the column name with no space, so it must begin with one,
    	// such as " DESC"; an empty string gives ascending order.
    	return mDb.query(DATABASE_TABLE_ASSESSMENT, new String [] {KEY_ID, KEY_ORDER,
    												   KEY_DATE_TIME, KEY_ID_GRADE_G, KEY_ID_GRADE_W}, 
        			     "(" + KEY_ID_CLASS + "=" + String.valueOf(id_class) + ") AND (" + 
        			     	   KEY_ID + "=" + String.valueOf(id) + ")", null, null, null, 
        			     KEY_ORDER + order);
    }
   
    /**
     * Vrátí počet všech známek
     */
    public int dejPocetZnamek() {
    	Cursor mCursor = 
    		mDb.query(DATABASE_TABLE_ASSESSMENT, new String [] {KEY_ID}, null, null, 
             null, null, KEY_ID);
    	int pocet = mCursor.getCount();
    	mCursor.close();
    	return pocet;    	
    } 
    
    /**
     * Vrátí počet známek vybrané třídy
     */
    public int dejPocetZnamek(int id_class) {
    	Cursor mCursor = 
    		mDb.query(DATABASE_TABLE_ASSESSMENT, new String [] {KEY_ID}, 
    				KEY_ID_CLASS + "=" + String.valueOf(id_class), null, null, null, KEY_ID);
    	int pocet = mCursor.getCount();
    	mCursor.close();
    	return pocet;    	    	
    }
    
    /**
     * Vrátí nejvyšší počet známek jednoho žáka ve třídě
     */
    public int dejMaxPocetZnamekVeTride(int id_class) {
    	// The inner query counts the marks of each pupil in the class and the outer MAX takes the
    	// largest count: pupils holding 4 and 7 marks give 7.
    	StringBuffer mSql = 
    		new StringBuffer("Select MAX(pocet) FROM (SELECT ")
    			.append(KEY_ID_CLASS).append(", ")
    			.append(KEY_ID).append(",")
    			.append("COUNT(").append(KEY_ORDER).append(") AS pocet")
    			.append(" FROM ").append(DATABASE_TABLE_ASSESSMENT)
    			.append(" WHERE ").append(KEY_ID_CLASS).append(" = ")
    			.append(String.valueOf(id_class))
    			.append(" GROUP BY ")
    			.append(KEY_ID_CLASS).append(", ")
    			.append(KEY_ID).append(")");
    	SQLiteStatement maxSql = mDb.compileStatement(mSql.toString());
    	int pocet = (int) maxSql.simpleQueryForLong();
    	return pocet;
    }
    
    /**
     * Vloží do databáze známku patřící žákovi id z třídy id_class
     * @param id_class
     * @param id
     * @param id_grades_g
     * @param id_grades_w
     */
    public long vlozitZnamku(int id_class, int id, int id_order, String datum, int id_grades_g, int id_grades_w) {
    	// Same insert as zapisZnamku; returns -1 when the class, pupil and order already hold a
    	// mark.
    	ContentValues initialValues = new ContentValues();
    	initialValues.put(KEY_ID_CLASS, id_class);
    	initialValues.put(KEY_ID, id);
    	initialValues.put(KEY_ORDER, id_order);
    	initialValues.put(KEY_DATE_TIME, datum);
    	initialValues.put(KEY_ID_GRADE_G, id_grades_g);
    	initialValues.put(KEY_ID_GRADE_W, id_grades_w);

    	return mDb.insert(DATABASE_TABLE_ASSESSMENT, null, initialValues);
    }
    
    //Zde jsou metody pro známkování 
    
    public  int zjistiZnamkovani(int id_grades) {
    	// Returns id_grades unchanged when that scale exists, otherwise the id from
    	// dejPrvniIdZnamkovani(), which is -1 when no scales exist.
    	Cursor mCursor =
    		mDb.query(DATABASE_TABLE_GRADES, new String [] {KEY_ID_GRADES}, 
                    KEY_ID_GRADES + " = " + String.valueOf(id_grades), null, null, null, null);
    	int pocet = mCursor.getCount();
    	mCursor.close();
    	if (pocet == 0) {
    		id_grades = dejPrvniIdZnamkovani();
    	}
    	return id_grades;
    }
    
    /**
     * Vytvoří novou položku tabulky grades
     * 
     * @param id_grades  - číslo známkovací schopnosti
     * @param name       - název stupnice 
     * @param sorting    - pořadí stupně (ASC, DESC)
     */
    public long vytvorGrades(int id_grades, String name, int sorting) {
        // sorting is stored as given; the methods below test for 0 and 1. Returns -1 when the
        // scale id already exists.
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_ID_GRADES, id_grades);
        initialValues.put(KEY_NAME, name);
        initialValues.put(KEY_SORT, sorting);
        return mDb.insert(DATABASE_TABLE_GRADES, null, initialValues);
    }

    /**
     * Vytvoří novou položku tabulky weight
     * 
     * @param id_grades      - id známkovací schopnosti
     * @param id_grade       - id stupně 
     * @param weight         - hodnota váhy stupně
     * @param color          - barva daného stupně
     * @param weight_letter  - zkrácený text pro označení známky 
     * @param description    - kompletní název známky
     */
    public long vytvorWeight(
    		int id_grades, 
    		int id_grade, 
    		int weight, 
    		int color, 
    		String weight_letter, 
    		String description) {
        // weight_letter goes into the letter column; returns -1 when the scale already has a level
        // with this id_grade.
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_ID_GRADES, id_grades);
        initialValues.put(KEY_ID_GRADE, id_grade);
        initialValues.put(KEY_WEIGHT, weight);
        initialValues.put(KEY_COLOR, color);
        initialValues.put(KEY_LETTER, weight_letter);
        initialValues.put(KEY_DESCRIPTION, description);
        return mDb.insert(DATABASE_TABLE_WEIGHT, null, initialValues);
    }
    
    /**
     * Vytvoří novou položku tabulky grade
     * 
     * @param id_grades - id známkovací schopnosti
     * @param id_grade  - id stupně 
     * @param letter    - zkrácený text pro označení známky 
     * @param value     - hodnota známky včetně desetinného čísla
     */
    public long vytvorGrade(
    		int id_grades, 
    		int id_grade, 
    		String letter, 
    		float value) {
        // value is stored as REAL; returns -1 when the pair of scale and id_grade already exists.
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_ID_GRADES, id_grades);
        initialValues.put(KEY_ID_GRADE, id_grade);
        initialValues.put(KEY_LETTER, letter);
        initialValues.put(KEY_VALUE, value);
        return mDb.insert(DATABASE_TABLE_GRADE, null, initialValues);
    }
    
    /**
     * Vytvoří novou položku tabulky average
     * 
     * @param id_grades - id známkovací schopnosti
     * @param id_grade  - id stupně 
     * @param average   - hranice nového stupně
     * @param color     - barva nového stupně
     */
    public long vytvorAverage(
    		int id_grades, 
    		int id_grade, 
    		float average, 
    		int color) {
        // average is the band threshold and color the colour for that band; returns -1 when the
        // pair of scale and id_grade already exists.
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_ID_GRADES, id_grades);
        initialValues.put(KEY_ID_GRADE, id_grade);
        initialValues.put(KEY_AVERAGE, average);
        initialValues.put(KEY_COLOR, color);
        return mDb.insert(DATABASE_TABLE_AVERAGE, null, initialValues);
    }
    
    public Cursor dejZmenyZnamkovani(int id) {
        // Titles and year of every class on scale id, sorted by the three titles.
        return mDb.query(DATABASE_TABLE_CLASSES, new String [] {KEY_TITLE1, KEY_TITLE2, KEY_TITLE3, KEY_YEAR}, KEY_ID_GRADES + " = "
                + String.valueOf(id), null, null, null, KEY_TITLE1 + ", " + KEY_TITLE2 + ", " + KEY_TITLE3);    
    }
    
    public boolean zmenaTypuZnamkovani(int id_class, int id) {
           	boolean odeslat = false;
    	// True only when the class exists and uses scale id.
    	Cursor mCursor =
    		mDb.query(DATABASE_TABLE_CLASSES, new String [] {KEY_ID_GRADES}, 
                    KEY_ID_CLASS + " = " + String.valueOf(id_class), null, null, null, null);
    	if (mCursor.getCount() > 0) {
    		mCursor.moveToFirst();
    		if (mCursor.getInt(0) == id) odeslat = true;
    	}
    	mCursor.close();
    	return odeslat;
    }
    
    public boolean zmenTypZnamkovani(int id, int nove_id) {        	
	 	ContentValues args = new ContentValues();
	 	// Moves every class on scale id to nove_id and sets its weight level index to 0, the first
	 	// level of the new scale; true when at least one class moved.
	 	args.put(KEY_ID_GRADES, nove_id);
	 	args.put(KEY_ID_WEIGHT, 0);
	 	return mDb.update(DATABASE_TABLE_CLASSES, args, "(" + KEY_ID_GRADES + "=" + String.valueOf(id) + ")", null) > 0;
   	}

    public void odstranitDruhZnamkovani(int id) {    		
      	// Removes the grade, weight and average rows of the scale and then the scale row; classes
      	// and marks that refer to the scale are not changed here.
      	mDb.delete(DATABASE_TABLE_GRADE, KEY_ID_GRADES + " = "
                + String.valueOf(id), null);
      	mDb.delete(DATABASE_TABLE_WEIGHT, KEY_ID_GRADES + " = "
                + String.valueOf(id), null);
      	mDb.delete(DATABASE_TABLE_AVERAGE, KEY_ID_GRADES + " = "
                + String.valueOf(id), null);
      	mDb.delete(DATABASE_TABLE_GRADES, KEY_ID_GRADES + " = "
                + String.valueOf(id), null);
    }

    public void nastavitNazevZnamkovani(int id, String nazev, boolean sort) {
    	// The boolean is stored in sorting as 1 for true and 0 for false, the values
    	// dejTrideniZnamkovani reads back.
    	ContentValues args = new ContentValues();
        args.put(KEY_NAME, nazev);
        args.put(KEY_SORT, sort);
       	mDb.update(DATABASE_TABLE_GRADES, args, KEY_ID_GRADES + " = "
                + String.valueOf(id), null);
    }

    public String dejNazevZnamkovani(int id) {
       	// Empty text when the scale does not exist.
       	String odeslat = "";
    	Cursor mCursor = 
    		mDb.query(DATABASE_TABLE_GRADES, new String [] {KEY_NAME}, 
                    KEY_ID_GRADES + " = " + String.valueOf(id), null, null, null, null);
		if (mCursor.getCount() > 0) {
			mCursor.moveToFirst();
			odeslat = mCursor.getString(0);
		} 
    	mCursor.close();    	
    	return odeslat;
    }

    public boolean dejTrideniZnamkovani(int id) {
       	// True unless the stored sorting is 0; a missing scale also gives true, the ascending
       	// default.
       	boolean odeslat = true;
    	Cursor mCursor =
    		mDb.query(DATABASE_TABLE_GRADES, new String [] {KEY_SORT}, 
                    KEY_ID_GRADES + " = " + String.valueOf(id), null, null, null, null);
    	if (mCursor.getCount() > 0) {
    		mCursor.moveToFirst();
    		if (mCursor.getInt(0) == 0) odeslat = false;
    	}
       	mCursor.close();
    	return odeslat;
    }
    
    /**
     * Picks an unused scale id, creates the scale and seeds it with one grade, one average and one
     * weight level, so a new scale starts with a row in each table; returns the new id.
     */
    public int vytvoritNoveZnamkovani(String name, boolean sort) {
    	String sql = "SELECT MAX(" + KEY_ID_GRADES + ") FROM " + DATABASE_TABLE_GRADES;
    	SQLiteStatement maxSql = mDb.compileStatement(sql);
    	int max = (int) maxSql.simpleQueryForLong();
    	// Looks for the lowest free id below the current maximum: with ids 0, 1, 3 the maximum is
    	// 3 and j = 2 is free, so the id is 2; with 0, 1, 2 there is no gap and the id becomes 3.
    	// The maximum itself is in use, so the loop stops before it.
    	int id = -1;
    	for (int j = 0; j < max; j++) {
	    	Cursor mCursor = 
	    		mDb.query(DATABASE_TABLE_GRADES, new String [] {KEY_ID_GRADES}, 
	                    KEY_ID_GRADES + " = " + String.valueOf(j), null, null, null, null);
	    	int pocet = mCursor.getCount();
	    	mCursor.close();
	    	if (pocet == 0) {
	    		id = j;
	    		break;
	    	}
    	}
    	if (id == -1) {
    		id = max + 1;
    	}
    	// true stores sorting 1 and false stores 0.
    	if (sort) {
    		vytvorGrades(id, name, 1);
    	} else {
    		vytvorGrades(id, name, 0);
    	}
       	vytvorGrade(id, 0, "?", 1.0f);
       	vytvorAverage(id, 0, 1.0f, Color.BLUE);
       	vytvorWeight(id, 0, 1, Color.BLUE, "1", "");
       	return id;
    }
    
    /**
     * Returns the position of scale id in the name-sorted list, the order dejDruhyZnamkovani
     * returns, so it matches that cursor's rows; an id not found gives 0, the same as the first
     * position.
     */
    public int dejIdZnamkovani(int id) {
        Cursor mCursor =
            mDb.query(DATABASE_TABLE_GRADES, new String [] {KEY_ID_GRADES}, 
                    null, null, null, null, KEY_NAME + trideni);
        int i = 0;
        int k = 0;
        while (mCursor.moveToNext()) {
        	if (id == mCursor.getInt(0) ) {
        		k = i;
        		break;
         	} else i++;
        }
    	mCursor.close();
        return k;
    }
    
    public int dejPrvniIdZnamkovani(int id) {
    	// When scale id exists this returns id_grades of the first row of an unordered query,
    	// which need not be id itself; -1 when it does not exist.
    	int odeslat = -1;
    	Cursor mCursor = 
    		mDb.query(DATABASE_TABLE_GRADES, new String [] {KEY_ID_GRADES}, 
                    KEY_ID_GRADES + " = " + String.valueOf(id), null, null, null, null);
		if (mCursor.getCount() > 0) {
	    	mCursor.close();
	        mCursor =
	            mDb.query(DATABASE_TABLE_GRADES, new String [] {KEY_ID_GRADES}, 
	                    null, null, null, null, null);
	        mCursor.moveToFirst();
	        odeslat = mCursor.getInt(0);
		}
        mCursor.close();
        return odeslat;
    }    

    public int dejPrvniIdZnamkovani() {
    	// id_grades of the first row of an unordered query, or -1 when no scale exists.
    	int odeslat = -1;
        Cursor mCursor =
            mDb.query(DATABASE_TABLE_GRADES, new String [] {KEY_ID_GRADES}, 
                    null, null, null, null, null);
        if (mCursor.getCount() > 0) {
            mCursor.moveToFirst();
            odeslat = mCursor.getInt(0);
        }
        mCursor.close();
        return odeslat;
    }

    /**
     * Inverse of dejIdZnamkovani: maps a position in the name-sorted list back to a scale id; a
     * position past the end gives 0.
     */
    public int dejDruhZnamkovani(int id) {
        Cursor mCursor =
            mDb.query(DATABASE_TABLE_GRADES, new String [] {KEY_ID_GRADES}, 
                    null, null, null, null, KEY_NAME + trideni);
        int i = 0;
        int k = 0;
        while (mCursor.moveToNext()) {
        	if (id == i) {
        		k = mCursor.getInt(0);
        		break;
        	} else i++;
        }
        mCursor.close();
        return k;
    }
    
    public int smazGrades() {
       	// Empties the scale table only; zapsatZnamkovani calls this and the three methods below
       	// before reseeding.
       	return mDb.delete(DATABASE_TABLE_GRADES, null, null);
    }
    
    public int smazAverage() {
    	return mDb.delete(DATABASE_TABLE_AVERAGE, null, null);
    }
    
    public int smazWeight() { 
    	return mDb.delete(DATABASE_TABLE_WEIGHT, null, null);
    }
    
    public int smazGrade() { 
    	return mDb.delete(DATABASE_TABLE_GRADE, null, null);
    }
        
    /*
     * Vloží do známkování id novou známku s hodnotou mezi hodnotou hodnota a následující známkou
     * (na konci stupnice o 1 dál) a známky přečísluje. Vrací 0.
     */
    public long vlozitDruhZnamkovani(int id, float hodnota) {
        // Reads the scale's direction, keeping 1, ascending, when the scale row is missing.
        int sort = 1;   	
    	Cursor mCursor = 
    		mDb.query(DATABASE_TABLE_GRADES, new String [] {KEY_SORT}, 
                    KEY_ID_GRADES + " = " + String.valueOf(id), null, null, null, null);
    	if (mCursor.getCount() > 0) {
    		mCursor.moveToFirst();
    		sort = mCursor.getInt(0);
    	}
    	mCursor.close();
    	// Finds the neighbouring grade value in the scale's direction: on a descending scale the
    	// largest value below hodnota, otherwise the smallest value above it.
    	if (sort == 0) {
    		mCursor = 
    			mDb.query(DATABASE_TABLE_GRADE, new String [] {KEY_VALUE}, 
                    "(" + KEY_ID_GRADES + " = " + String.valueOf(id) + ") AND (" + KEY_VALUE + " < " + String.valueOf(hodnota) + ")", 
                    null, null, null, KEY_VALUE + " DESC");
    	} else {
    		mCursor =
    			mDb.query(DATABASE_TABLE_GRADE, new String [] {KEY_VALUE}, 
                    "(" + KEY_ID_GRADES + " = " + String.valueOf(id) + ") AND (" + KEY_VALUE + " > " + String.valueOf(hodnota) + ")", 
                    null, null, null, KEY_VALUE + " ASC");
    	}
    	float dalsi = hodnota;
    	if (mCursor.getCount() > 0) {
    		mCursor.moveToFirst();
    		dalsi = mCursor.getFloat(0);
    	}
    	mCursor.close();
    	// With no neighbour dalsi still equals hodnota and the new value steps one past the end,
    	// but not below 0 on descending scales; otherwise it is the midpoint. On scale 0, after
    	// 2.0 with next 2.5 it gives 2.25, after the last 5.0 it gives 6.0, and on scale 2 after a
    	// value of 0 it gives 0.
    	if (dalsi == hodnota) {
    		if (sort == 1){
    			dalsi = dalsi + 1.0f;
    		} else {
    			dalsi = dalsi - 1.0f;
    			if (dalsi < 0.0f) dalsi = 0.0f; 
    		}
    	} else {
    		dalsi = (dalsi + hodnota)/2.0f;
    	}
        // The new id_grade is one above the largest id_grade over all scales, so it is larger than
        // every id of this scale and the renumbering below puts the new grade last, at index count
        // minus 1; its letter starts as "?".
        String sql = "SELECT MAX(" + KEY_ID_GRADE + ") FROM " + DATABASE_TABLE_GRADE;
    	SQLiteStatement maxSql = mDb.compileStatement(sql);
    	long max = maxSql.simpleQueryForLong();
    	ContentValues initialValues = new ContentValues();
    	initialValues.put(KEY_ID_GRADES, id);
    	initialValues.put(KEY_ID_GRADE, max + 1);
        initialValues.put(KEY_LETTER, "?");
        initialValues.put(KEY_VALUE, dalsi);
        mDb.insert(DATABASE_TABLE_GRADE, null, initialValues);
        precislovatZnamkovani(id);
        return 0L;
    }

    // Vymaže známky daného druhu známkování
    public int vyprazdnitDruhZnamkovani(int id) {
    	// Deletes every grade of the scale; marks that point to them are not changed.
    	return mDb.delete(DATABASE_TABLE_GRADE, KEY_ID_GRADES + " = " + String.valueOf(id), null);
    }
    public int vyprazdnitDruhZnamkovani(int ids, int id) {
    	// vysledek is the number of grade rows removed, 0 when the scale has no grade with this
    	// index.
    	int vysledek = mDb.delete(DATABASE_TABLE_GRADE, "(" + KEY_ID_GRADES + " = " + String.valueOf(ids) + ") AND (" + KEY_ID_GRADE + " = " + String.valueOf(id) + ")", null);
    	// Marks of the classes on this scale follow the renumbering below: later grades move down
    	// by one, and marks of the deleted grade get -1, which shows as an unknown grade.
    	if (vysledek > 0) mDb.execSQL("UPDATE " + DATABASE_TABLE_ASSESSMENT + " SET " + KEY_ID_GRADE_G + " = CASE WHEN " + KEY_ID_GRADE_G + " = ? THEN -1 ELSE " + KEY_ID_GRADE_G + " - 1 END WHERE " + KEY_ID_GRADE_G + " >= ? AND " + KEY_ID_CLASS + " IN (SELECT " + KEY_ID_CLASS + " FROM " + DATABASE_TABLE_CLASSES + " WHERE " + KEY_ID_GRADES + " = ?)", new Object[] {id, id, ids});
    	// The shift applied to marks above matches this renumbering only while the scale's ids are
    	// contiguous from 0, which this method establishes after each change.
    	precislovatZnamkovani(ids);
    	return vysledek;
    }
    // Přečísluje id_grade známek daného druhu známkování od 0
    public void precislovatZnamkovani(int ids) {
    	// Assigns 0, 1, 2 and so on in ascending order of the current ids, one row at a time: ids
    	// 0, 1, 3 become 0, 1, 2.
    	Cursor mCursor = 
    		mDb.query(DATABASE_TABLE_GRADE, new String [] {KEY_ID_GRADE}, 
                    KEY_ID_GRADES + " = " + String.valueOf(ids), null, null, null, KEY_ID_GRADE + " ASC");
    	// Rows are visited in ascending order and the new id never exceeds the old one, so an
    	// update never lands on an id still held by a later row and the primary key is not
    	// violated.
    	int k = 0;
    	while (mCursor.moveToNext()) {
        	ContentValues args = new ContentValues();
            args.put(KEY_ID_GRADE, k);        
                mDb.update(DATABASE_TABLE_GRADE, args, 
                        "(" + KEY_ID_GRADES + " = " + String.valueOf(ids) + 
                        ") AND (" + KEY_ID_GRADE + "=" + String.valueOf(mCursor.getInt(0)) + ")", null);
                k++;
    	}
    	mCursor.close();
    }
    
    /*
     * Vloží novou váhu za váhu hodnota; vrací 0 nebo -1, pokud se nová váha nevložila
     */
    public long vlozitDruhVahy(int id, int hodnota, int barva, String letter) {
    	// Inserts a weight level next to the level whose weight is hodnota, with a derived weight
    	// and colour; returns 0 when inserted and -1 when no distinct weight fits.
    	Cursor mCursor = 
    		mDb.query(DATABASE_TABLE_WEIGHT, new String [] {KEY_WEIGHT, KEY_COLOR}, 
                    KEY_ID_GRADES + " = " + String.valueOf(id), null, null, null, KEY_WEIGHT + " ASC");
    	// With no levels yet, the new level keeps hodnota and barva unchanged.
    	int hodnota_nova = hodnota;
    	int barva_nova = barva;
    	int r = Color.red(barva);
    	int g = Color.green(barva);
    	int b = Color.blue(barva);
    	int hledany = -1;
    	boolean vlozit = true;
    	int pocet = mCursor.getCount();
    	// With one level the weight doubles and every colour channel of barva is halved: weight 5
    	// in colour (200, 100, 0) gives 10 in (100, 50, 0).
    	if (pocet == 1) {
	    	hodnota_nova = 2 * hodnota;
	    	barva_nova = Color.rgb(r/2, g/2, b/2);    		
    	} else if (pocet > 1) {
	    	int iteruj = 0;
    		int[] hodnoty = new int[pocet];
    		int[] barvy = new int[pocet];
    		// Weights are read in ascending order; when several levels share hodnota, the last one
    		// is kept as the found index. When hodnota matches none, the index stays -1 and the
    		// branch below pairs it with the first level, so weights 1, 5, 10 with hodnota 3 give
    		// (1 + 3) / 2 = 2.
    		while (mCursor.moveToNext()) {
    			if (hodnota == mCursor.getInt(0)) hledany = iteruj;
    			hodnoty[iteruj] = mCursor.getInt(0);
    			barvy[iteruj] = mCursor.getInt(1);
    			iteruj++;
    		}
    		// After the last level the step to the previous level is repeated: on weights 1, 5,
    		// 10, inserting after 10 gives 15, and the colour is barva with its channels halved.
    		if (hledany == (pocet - 1)) {
    			hodnota_nova = hodnota + (hodnota - hodnoty[hledany - 1]);
    	    	int r_nova = Color.red(barvy[hledany - 1]);
    	    	int g_nova = Color.green(barvy[hledany - 1]);
    	    	int b_nova = Color.blue(barvy[hledany - 1]);
    	    	barva_nova = Color.rgb(r/2, g/2, b/2);
    		} else {
    			// Otherwise the new weight is the integer midpoint with the next level, 7 after 5
    			// on weights 1, 5, 10. Neighbours one apart give the old value back, as 3 and 4 on
    			// scale 0 give 3, and then nothing is inserted. The colour averages each channel
    			// of barva and the next level's colour.
    			hodnota_nova = (hodnoty[hledany + 1] + hodnota)/2;
    	    	if (hodnota == hodnota_nova) vlozit = false;
    	    	int r_nova = Color.red(barvy[hledany + 1]);
    	    	int g_nova = Color.green(barvy[hledany + 1]);
    	    	int b_nova = Color.blue(barvy[hledany + 1]);
    	    	barva_nova = Color.rgb((r + r_nova)/2, (g + g_nova)/2, (b + b_nova)/2);
    		}
    	}
    	mCursor.close();
        // The new id_grade is one above the largest over all scales, so precislovatVahy places the
        // new level last in this scale.
        String sql = "SELECT MAX(" + KEY_ID_GRADE + ") FROM " + DATABASE_TABLE_WEIGHT;
    	SQLiteStatement maxSql = mDb.compileStatement(sql);
    	long max = maxSql.simpleQueryForLong();
    	long k = 0;
    	ContentValues initialValues = new ContentValues();
    	initialValues.put(KEY_ID_GRADES, id);
    	initialValues.put(KEY_ID_GRADE, max + 1);
        initialValues.put(KEY_WEIGHT, hodnota_nova);
        initialValues.put(KEY_COLOR, barva_nova);
        // The letter starts as the weight's number in text, such as "7".
        initialValues.put(KEY_LETTER, String.valueOf(hodnota_nova));
        if (vlozit) {
        	mDb.insert(DATABASE_TABLE_WEIGHT, null, initialValues);
        	precislovatVahy(id);
        	k = 0;
        } else k = -1;
        return k;
    }
    
    // Vymaže váhy daného druhu známkování
    public int vyprazdnitDruhVahy(int id) {
    	// Deletes every weight level of the scale; classes keep their id_weight.
    	return mDb.delete(DATABASE_TABLE_WEIGHT, KEY_ID_GRADES + " = " + String.valueOf(id), null);
    }
    public int vyprazdnitDruhVahy(int ids, int vaha) {
    	// Deletes every level of the scale with this weight value, not just one row: on scale 0,
    	// weight 3 removes both the "3" and the "R" levels. The remaining ids are then renumbered
    	// from 0.
    	int vysledek = mDb.delete(DATABASE_TABLE_WEIGHT, "(" + KEY_ID_GRADES + " = " + String.valueOf(ids) + ") AND (" + KEY_WEIGHT + " = " + String.valueOf(vaha) + ")", null);
    	precislovatVahy(ids);
    	return vysledek;
    }

    public int zapsatVsemVahu0() {    	
    	// Sets id_weight to 0 for every class and returns how many classes were updated.
    	ContentValues args = new ContentValues();
        args.put(KEY_ID_WEIGHT, 0);
        return mDb.update(DATABASE_TABLE_CLASSES, args, null, null);
    }
    
    // Přečísluje id_grade vah daného druhu známkování od 0
    public void precislovatVahy(int ids) {
    	// Same renumbering scheme as precislovatZnamkovani, applied to weight levels, with the
    	// same guarantee against primary key clashes.
    	Cursor mCursor = 
    		mDb.query(DATABASE_TABLE_WEIGHT, new String [] {KEY_ID_GRADE}, 
                    KEY_ID_GRADES + " = " + String.valueOf(ids), null, null, null, KEY_ID_GRADE + " ASC");
    	int k = 0;
    	while (mCursor.moveToNext()) {
        	ContentValues args = new ContentValues();
            args.put(KEY_ID_GRADE, k);        
            mDb.update(DATABASE_TABLE_WEIGHT, args, 
                    "(" + KEY_ID_GRADES + " = " + String.valueOf(ids) + 
                    ") AND (" + KEY_ID_GRADE + "=" + String.valueOf(mCursor.getInt(0)) + ")", null);
            k++;
    	}
    	mCursor.close();
    }
    
    public long vlozitDruhPrumery(int id, float hodnota, int barva) {
        // Inserts an average threshold next to hodnota, deriving the value in the direction of the
        // scale; returns the new row id, or -1 when no distinct value fits or the insert fails.
        Cursor mCursor =
            mDb.query(DATABASE_TABLE_GRADES, new String [] {KEY_SORT}, 
                    KEY_ID_GRADES + " = " + String.valueOf(id), null, null, null, null);
        int sort = 1;
        if (mCursor.getCount() > 0) {
        	mCursor.moveToFirst(); 
            sort = mCursor.getInt(0);
        }
        mCursor.close();
        // Thresholds are read in the scale's direction, ascending for sorting 1 and descending
        // otherwise, so the next entry is the neighbour in that direction.
        if (sort == 1) {
	    	mCursor = 
	    		mDb.query(DATABASE_TABLE_AVERAGE, new String [] {KEY_AVERAGE, KEY_COLOR}, 
	                    KEY_ID_GRADES + " = " + String.valueOf(id), null, null, null, KEY_AVERAGE + " ASC");
        } else {
	    	mCursor = 
	    		mDb.query(DATABASE_TABLE_AVERAGE, new String [] {KEY_AVERAGE, KEY_COLOR}, 
	                    KEY_ID_GRADES + " = " + String.valueOf(id), null, null, null, KEY_AVERAGE + " DESC");
        }
    	float hodnota_nova = hodnota;
    	int barva_nova = barva;
    	int r = Color.red(barva);
    	int g = Color.green(barva);
    	int b = Color.blue(barva);
    	int hledany = -1;
    	boolean vlozit = true;
    	int pocet = mCursor.getCount();
    	// With one threshold the new one doubles on ascending scales and halves on others, and
    	// every colour channel of barva is halved.
    	if (pocet == 1) {
    		if (sort == 1) {
    			hodnota_nova = 2 * hodnota;
    		} else {
    			hodnota_nova = hodnota/2.0f;
    		}
	    	barva_nova = Color.rgb(r/2, g/2, b/2);    		
    	} else if (pocet > 1) {
	    	int iteruj = 0;
    		float[] hodnoty = new float[pocet];
    		int[] barvy = new int[pocet];
    		while (mCursor.moveToNext()) {
    			// Uses exact float comparison, so hodnota must equal a stored threshold to be
    			// found; the last equal row wins.
    			if (hodnota == mCursor.getFloat(0)) hledany = iteruj;
    			hodnoty[iteruj] = mCursor.getFloat(0);
    			barvy[iteruj] = mCursor.getInt(1);
    			iteruj++;
    		}
    		// After the last threshold an ascending scale repeats the final step, so 1.5, 2.5,
    		// 3.5, 4.5, 5.0 gives 5.5 after 5.0, while a descending scale halves the value, so 9,
    		// 6, 3, 1, 0.5 gives 0.25 after 0.5; halving 0 gives 0 and nothing is inserted.
    		if (hledany == (pocet - 1)) {
    			if (sort == 1) {
    				hodnota_nova = hodnota + (hodnota - hodnoty[hledany -1]);
    			} else {
    				hodnota_nova = hodnota / 2.0f;
    				if (hodnota == hodnota_nova) vlozit = false;
    			}
    	    	int r_nova = Color.red(barvy[hledany - 1]);
    	    	int g_nova = Color.green(barvy[hledany - 1]);
    	    	int b_nova = Color.blue(barvy[hledany - 1]);
    	    	barva_nova = Color.rgb(r/2, g/2, b/2);
    		} else {
    			// Otherwise the midpoint with the following threshold: after 2.5 on scale 0 it
    			// gives 3.0, and after 6 on scale 2 it gives 4.5. The colour averages each channel
    			// as in vlozitDruhVahy.
    			hodnota_nova = (hodnoty[hledany + 1] + hodnota)/2;
    	    	if (hodnota == hodnota_nova) vlozit = false;
    	    	int r_nova = Color.red(barvy[hledany + 1]);
    	    	int g_nova = Color.green(barvy[hledany + 1]);
    	    	int b_nova = Color.blue(barvy[hledany + 1]);
    	    	barva_nova = Color.rgb((r + r_nova)/2, (g + g_nova)/2, (b + b_nova)/2);
    		}
    	}
    	mCursor.close();
        // The new id_grade is one above the largest over all scales; no renumbering follows here,
        // so this scale's ids can have a gap until precislovatPrumery runs.
        String sql = "SELECT MAX(" + KEY_ID_GRADE + ") FROM " + DATABASE_TABLE_AVERAGE;
    	SQLiteStatement maxSql = mDb.compileStatement(sql);
    	long max = maxSql.simpleQueryForLong();
    	long k = 0;
    	ContentValues initialValues = new ContentValues();
    	initialValues.put(KEY_ID_GRADES, id);
    	initialValues.put(KEY_ID_GRADE, max + 1);
        initialValues.put(KEY_AVERAGE, hodnota_nova);
        initialValues.put(KEY_COLOR, barva_nova);
        if (vlozit) {
           	k = mDb.insert(DATABASE_TABLE_AVERAGE, null, initialValues);
        } else k = -1;
        return k;
    }
    
    // Vymaže průměry daného druhu známkování
    public int vyprazdnitDruhPrumery(int id) {
    	// Deletes every threshold of the scale.
    	return mDb.delete(DATABASE_TABLE_AVERAGE, KEY_ID_GRADES + " = " + String.valueOf(id), null);
    }
    public int vyprazdnitDruhPrumery(int ids, float prumer) {
    	// The threshold is matched against the text of the float, so 2.5f becomes "2.5"; every
    	// threshold of the scale with that value is removed before the ids are renumbered.
    	int vysledek = mDb.delete(DATABASE_TABLE_AVERAGE, "(" + KEY_ID_GRADES + " = " + String.valueOf(ids) + ") AND (" + KEY_AVERAGE + " = " + String.valueOf(prumer) + ")", null);
    	precislovatPrumery(ids);
    	return vysledek;
    }
    // Přečísluje id_grade průměrů daného druhu známkování od 0
    public void precislovatPrumery(int ids) {
    	// Same renumbering scheme as precislovatZnamkovani, applied to average thresholds.
    	Cursor mCursor = 
    		mDb.query(DATABASE_TABLE_AVERAGE, new String [] {KEY_ID_GRADE}, 
                    KEY_ID_GRADES + " = " + String.valueOf(ids), null, null, null, KEY_ID_GRADE + " ASC");
    	int k = 0;
    	while (mCursor.moveToNext()) {
        	ContentValues args = new ContentValues();
            args.put(KEY_ID_GRADE, k);        
            mDb.update(DATABASE_TABLE_AVERAGE, args, 
                    "(" + KEY_ID_GRADES + " = " + String.valueOf(ids) + 
                    ") AND (" + KEY_ID_GRADE + "=" + String.valueOf(mCursor.getInt(0)) + ")", null);
            k++;
    	}
    	mCursor.close();
    }
    
    /**
     * Vrací kurzor se všemi druhy známkování seřazenými podle názvu
     */
    public Cursor dejDruhyZnamkovani() {
        // The same name order in which dejIdZnamkovani and dejDruhZnamkovani count positions.
        return mDb.query(DATABASE_TABLE_GRADES, new String [] {KEY_ID_GRADES, KEY_NAME, KEY_SORT}, 
                null, null, null, null, KEY_NAME + trideni);
    }

    public int dejPocetDruhuZnamkovani() {
    	// COUNT(*) yields a single row, so the ORDER BY does not change the result, which is the
    	// number of scales.
    	String sql = "SELECT COUNT(*) FROM " + DATABASE_TABLE_GRADES + " ORDER BY " + KEY_ID_GRADES;
    	SQLiteStatement maxSql = mDb.compileStatement(sql);
    	long pocet = maxSql.simpleQueryForLong();
    	return (int) pocet;
    }
    /**
     * Vrací kurzor se známkami daného druhu známkování seřazenými podle hodnoty
     */
    public Cursor dejDruhyZnamkovaniZnamky(int id) {
    	// Grades of scale id sorted by value in the scale's direction; on scale 2, which has
    	// sorting 0, A+ at 9 comes first.
    	int sort = 1;
    	String Sort = " ASC";
    	Cursor mCursor = 
    		mDb.query(DATABASE_TABLE_GRADES, new String [] {KEY_SORT}, 
                    KEY_ID_GRADES + " = " + String.valueOf(id), null, null, null, null);
    	if (mCursor.getCount() > 0) {
    		mCursor.moveToFirst();
    		sort = mCursor.getInt(0);
    	}
    	mCursor.close();
    	if (sort == 0) Sort = " DESC";
        return mDb.query(DATABASE_TABLE_GRADE, new String [] {KEY_ID_GRADE, KEY_LETTER, KEY_VALUE},
                KEY_ID_GRADES + " = " + String.valueOf(id), null, null, null, KEY_VALUE + " " + Sort);
    }
    
    public Cursor dejDruhyZnamkovaniZnamky() {
        // Every grade of every scale, grouped by scale and then by index.
        return mDb.query(DATABASE_TABLE_GRADE, new String [] {KEY_ID_GRADES, KEY_ID_GRADE, KEY_LETTER, KEY_VALUE},
                null, null, null, null, KEY_ID_GRADES + ", " + KEY_ID_GRADE);
    }
    public Cursor dejDruhyZnamkovaniZnamkyID(int id) {
        // Grades of one scale in index order instead of value order.
        return mDb.query(DATABASE_TABLE_GRADE, new String [] {KEY_ID_GRADE, KEY_LETTER, KEY_VALUE},
                KEY_ID_GRADES + " = " + String.valueOf(id), null, null, null, KEY_ID_GRADE);    	
    }
    
    public int dejPocetDruhuZnamkovaniZnamky() {
    	// Number of grade rows over all scales; the ORDER BY does not change a single count.
    	String sql = "SELECT COUNT(*) FROM " + DATABASE_TABLE_GRADE + " ORDER BY " + KEY_ID_GRADES +
    		", " + KEY_ID_GRADE;
    	SQLiteStatement maxSql = mDb.compileStatement(sql);
    	long pocet = maxSql.simpleQueryForLong();
    	return (int) pocet;
    }

    public int dejPocetDruhuZnamkovaniZnamky(int id) {
    	// Number of grades in scale id.
    	String sql = "SELECT COUNT(*) FROM " + DATABASE_TABLE_GRADE + " WHERE " + KEY_ID_GRADES +
    		" = " + String.valueOf(id);
    	SQLiteStatement maxSql = mDb.compileStatement(sql);
    	long pocet = maxSql.simpleQueryForLong();
    	return (int) pocet;
    }
    
    /**
     * Vrací kurzor se všemi váhami všech druhů známkování
     */
    public Cursor dejDruhyZnamkovaniVahy() {
        // Every weight level of every scale, grouped by scale and then by index.
        return mDb.query(DATABASE_TABLE_WEIGHT, new String[] {KEY_ID_GRADES, KEY_ID_GRADE, KEY_WEIGHT, KEY_COLOR, KEY_LETTER, KEY_DESCRIPTION},
                null, null, null, null, KEY_ID_GRADES + ", "+ KEY_ID_GRADE);
    }

    public Cursor dejDruhyZnamkovaniVahy(int id) {    	
        // Sorted by weight value, so levels sharing a weight come back next to each other.
        return mDb.query(DATABASE_TABLE_WEIGHT, new String[] {KEY_ID_GRADE, KEY_WEIGHT, KEY_COLOR, KEY_LETTER, KEY_DESCRIPTION},
                KEY_ID_GRADES + " = " + String.valueOf(id), null, null, null, KEY_WEIGHT);
    }

    public Cursor dejLetterVahy(int id) {    	
        // Weight and letter of each level of the scale, in index order, so row n belongs to
        // id_grade n after renumbering.
        return mDb.query(DATABASE_TABLE_WEIGHT, new String[] {KEY_WEIGHT, KEY_LETTER},
                KEY_ID_GRADES + " = " + String.valueOf(id), null, null, null, KEY_ID_GRADE);
    }
    
    /*
     * Vrací počet charakteristik značkovacích vah pro informaci naplnění db
     */
    public int dejPocetDruhuZnamkovaniVahy() {
    	// Total number of weight levels; the ORDER BY does not change a single count.
    	String sql = "SELECT COUNT(*) FROM " + DATABASE_TABLE_WEIGHT + " ORDER BY " + KEY_ID_GRADES + 
    		", " + KEY_ID_GRADE;
    	SQLiteStatement maxSql = mDb.compileStatement(sql);
    	long pocet = maxSql.simpleQueryForLong();
    	return (int) pocet;    	
    }
    
    /*
     * Vrací počet charakteristik značkovacích vah pro informaci vyplnění db
     */
    public int dejPocetDruhuZnamkovaniVahy(int id) {
    	// Number of weight levels in scale id.
    	String sql = "SELECT COUNT(*) FROM " + DATABASE_TABLE_WEIGHT + " WHERE " + KEY_ID_GRADES + 
    		" = " + String.valueOf(id);
    	SQLiteStatement maxSql = mDb.compileStatement(sql);
    	long pocet = maxSql.simpleQueryForLong();
    	return (int) pocet;    	    	
    }

    
    
    /**
     * Vrací kurzor s průměry daného druhu známkování
     */
    public Cursor dejDruhyZnamkovaniPrumery(int id) {
    	// Thresholds of scale id in the scale's direction, using the same sorting lookup as
    	// dejDruhyZnamkovaniZnamky.
    	int sort = 1;
    	String Sort = " ASC";
    	Cursor mCursor =
    		mDb.query(DATABASE_TABLE_GRADES, new String [] {KEY_SORT}, 
                    KEY_ID_GRADES + " = " + String.valueOf(id), null, null, null, null);
        if (mCursor.getCount() > 0) {
            mCursor.moveToFirst();
            sort = mCursor.getInt(0);
        }
        mCursor.close();
        if (sort == 0) Sort = " DESC";
    	return mDb.query(DATABASE_TABLE_AVERAGE, new String[] {KEY_AVERAGE, KEY_COLOR},
	                KEY_ID_GRADES + " = " + String.valueOf(id), null, null, null, KEY_AVERAGE + " " + Sort);
    }
    
    /**
     * Vrací kurzor se všemi průměry všech druhů známkování
     */
    
    public Cursor dejDruhyZnamkovaniPrumery() {
        // Every threshold of every scale, grouped by scale and then by index.
        return mDb.query(DATABASE_TABLE_AVERAGE, new String[] {KEY_ID_GRADES, KEY_ID_GRADE, KEY_AVERAGE, KEY_COLOR},
                null, null, null, null, KEY_ID_GRADES + ", " + KEY_ID_GRADE);
    }
    
    public Cursor dejDruhyZnamkovaniPrumeryASC(int id) {
        // Thresholds of scale id in ascending order whatever the scale's direction.
        return mDb.query(DATABASE_TABLE_AVERAGE, new String[] {KEY_AVERAGE, KEY_COLOR},
	                KEY_ID_GRADES + " = " + String.valueOf(id), null, null, null, KEY_AVERAGE + " ASC");
    }
    
    /*
     * Vrací počet průměrů pro informaci naplnění db
     */
    public int dejPocetDruhuZnamkovaniPrumery() {
    	// Total number of thresholds; the ORDER BY does not change a single count.
    	String sql = "SELECT COUNT(*) FROM " + DATABASE_TABLE_AVERAGE + " ORDER BY " + KEY_ID_GRADES + 
    		", " + KEY_ID_GRADE;
    	SQLiteStatement maxSql = mDb.compileStatement(sql);
    	long pocet = maxSql.simpleQueryForLong();
    	return (int) pocet; 
    }

    /*
     * Vrací počet průměrů daného druhu známkování
     */
    public int dejPocetDruhuZnamkovaniPrumery(int id) {
    	// Number of thresholds in scale id.
    	String sql = "SELECT COUNT(*) FROM " + DATABASE_TABLE_AVERAGE + " WHERE " + KEY_ID_GRADES + 
    		" = " + String.valueOf(id);
    	SQLiteStatement maxSql = mDb.compileStatement(sql);
    	long pocet = maxSql.simpleQueryForLong();
    	return (int) pocet;
    }

    /**
     * Replaces all scales with four built-in ones with ids 0 to 3. The four scale tables are
     * emptied first so these fixed ids cannot clash; classes and marks are not touched and keep
     * referring to the ids and indices they hold.
     */
    public void zapsatZnamkovani() {
    	int barva1, barva2, barva3, barva4, barva5;
    	smazGrades();
    	smazAverage();
    	smazWeight();
    	smazGrade();

    	vytvorGrades(0, "Česká republika", 1);
    	// Five colours shared by the average bands of the seeded scales, from blue through light
    	// blue and light red to red and black.
    	barva1 = Color.rgb(0, 0, 255);
		barva2 = Color.rgb(136, 136, 255);
		barva3 = Color.rgb(255, 136, 136);
		barva4 = Color.rgb(255, 0, 0); 
		barva5 = Color.rgb(0, 0, 0); 
    	// Scale 0 gets 14 weight levels with ids 0 to 13; several share a weight, namely 3, 4, 6
    	// and 10, and differ only in letter, colour and description.
    	vytvorWeight(0, 0, 1, Color.rgb(128, 128, 128), "1", "známka váhy 1");
    	vytvorWeight(0, 1, 2, Color.rgb(96, 96, 96), "2", "známka váhy 2");
    	vytvorWeight(0, 2, 3, Color.rgb(67, 67, 67), "3", "známka váhy 3");
    	vytvorWeight(0, 3, 3, Color.rgb(0, 127, 0), "R", "písemná práce");
    	vytvorWeight(0, 4, 4, Color.rgb(0, 106, 255), "4", "známka váhy 4");
    	vytvorWeight(0, 5, 4, Color.rgb(0, 96, 127), "P", "písemná zkouška");
    	vytvorWeight(0, 6, 5, Color.rgb(0, 0, 255), "5", "známka váhy 5");
    	vytvorWeight(0, 7, 6, Color.rgb(32, 0, 255), "6", "známka váhy 6");
    	vytvorWeight(0, 8, 6, Color.rgb(0, 128, 0), "U", "zkoušení ústní");
    	vytvorWeight(0, 9, 7, Color.rgb(96, 0, 255), "7", "známka váhy 7");
    	vytvorWeight(0, 10, 8, Color.rgb(160, 0, 255), "8", "známka váhy 8");
    	vytvorWeight(0, 11, 9, Color.rgb(240, 0, 255), "9", "známka váhy 9");
    	vytvorWeight(0, 12, 10, Color.rgb(255, 0, 0), "X", "známka váhy 10");
    	vytvorWeight(0, 13, 10, Color.rgb(255, 0, 255), "C", "čtvrtletní práce");
    	// Nine grades from 1.0 to 5.0 in half steps; the five thresholds after them split the
    	// range into coloured bands.
    	vytvorGrade(0, 0, "1", 1.0f);
    	vytvorGrade(0, 1, "1-", 1.5f);
    	vytvorGrade(0, 2, "2", 2.0f);
    	vytvorGrade(0, 3, "2-", 2.5f);
    	vytvorGrade(0, 4, "3", 3.0f);
    	vytvorGrade(0, 5, "3-", 3.5f);
    	vytvorGrade(0, 6, "4", 4.0f);
    	vytvorGrade(0, 7, "4-", 4.5f);
    	vytvorGrade(0, 8, "5", 5.0f);
    	vytvorAverage(0, 0, 1.5f, barva1);
    	vytvorAverage(0, 1, 2.5f, barva2);
    	vytvorAverage(0, 2, 3.5f, barva3);
    	vytvorAverage(0, 3, 4.5f, barva4);
    	vytvorAverage(0, 4, 5.0f, barva5);
    	
    	// Scale 1 is ascending with six letters A to F valued 1.0 to 4.0 and three weight levels.
    	vytvorGrades(1, "European Credit Transfer System", 1);
    	vytvorWeight(1, 0, 1, Color.DKGRAY, "1", "weight 1");
    	vytvorWeight(1, 1, 5, Color.BLUE, "5", "weight 5");
    	vytvorWeight(1, 2, 10, Color.RED, "10", "weight 10");
    	vytvorGrade(1, 0, "A", 1.0f);
    	vytvorGrade(1, 1, "B", 1.5f);
    	vytvorGrade(1, 2, "C", 2.0f);
    	vytvorGrade(1, 3, "D", 2.5f);
    	vytvorGrade(1, 4, "E", 3.0f);
    	vytvorGrade(1, 5, "F", 4.0f);
    	vytvorAverage(1, 0, 1.75f, barva1);
    	vytvorAverage(1, 1, 2.25f, barva2);
    	vytvorAverage(1, 2, 2.75f, barva3);
    	vytvorAverage(1, 3, 3.5f, barva4);
    	vytvorAverage(1, 4, 4.0f, barva5);
 
    	// Scale 2 has sorting 0: grade values fall from 9 to 0 and its thresholds take the colours
    	// in reverse, black for the lowest band at 0.5 and blue for 9. Indices 7 and 8 share the
    	// letter C-, and D and E share the value 0.
    	vytvorGrades(2, "University of Michigan", 0);
    	vytvorWeight(2, 0, 1, Color.DKGRAY, "1", "weight 1");
    	vytvorWeight(2, 1, 5, Color.BLUE, "5", "weight 5");
    	vytvorWeight(2, 2, 10, Color.RED, "10", "weight 10");
    	vytvorGrade(2, 0, "A+", 9f);
    	vytvorGrade(2, 1, "A", 8f);
    	vytvorGrade(2, 2, "A-", 7f);
    	vytvorGrade(2, 3, "B+", 6f);
    	vytvorGrade(2, 4, "B", 5f);
    	vytvorGrade(2, 5, "B-", 4f);
    	vytvorGrade(2, 6, "C+", 3f);
    	vytvorGrade(2, 7, "C-", 2f);
    	vytvorGrade(2, 8, "C-", 1f);
    	vytvorGrade(2, 9, "D", 0f);
    	vytvorGrade(2, 10, "E", 0f);
    	vytvorAverage(2, 0, .5f, barva5);
    	vytvorAverage(2, 1, 1f, barva4);
    	vytvorAverage(2, 2, 3f, barva3);
    	vytvorAverage(2, 3, 6f, barva2);
    	vytvorAverage(2, 4, 9f, barva1);
    	
    	// Scale 3 repeats the grades and thresholds of scale 0 but has five weight levels of its
    	// own.
    	vytvorGrades(3, "Petr Novotný", 1);
    	vytvorWeight(3, 0, 1, Color.DKGRAY, "1", "bezvýznamná");
    	vytvorWeight(3, 1, 5, Color.BLUE, "5", "písemečka");
    	vytvorWeight(3, 2, 6, Color.rgb(0, 128, 0), "U", "zkoušení");
    	vytvorWeight(3, 3, 10, Color.RED, "X", "písemná práce");
    	vytvorWeight(3, 4, 10, Color.rgb(128, 0, 255), "C", "významná");
    	vytvorAverage(3, 0, 1.5f, barva1);
    	vytvorAverage(3, 1, 2.5f, barva2);
    	vytvorAverage(3, 2, 3.5f, barva3);
    	vytvorAverage(3, 3, 4.5f, barva4);
    	vytvorAverage(3, 4, 5.0f, barva5);
    	vytvorGrade(3, 0, "1", 1.0f);
    	vytvorGrade(3, 1, "1-", 1.5f);
    	vytvorGrade(3, 2, "2", 2.0f);
    	vytvorGrade(3, 3, "2-", 2.5f);
    	vytvorGrade(3, 4, "3", 3.0f);
    	vytvorGrade(3, 5, "3-", 3.5f);
    	vytvorGrade(3, 6, "4", 4.0f);
    	vytvorGrade(3, 7, "4-", 4.5f);
    	vytvorGrade(3, 8, "5", 5.0f);
    }
    
    /**
     * Metody známkování
     */
    
    public Cursor dejTypStupen(int id_class) {
        // Returns the class's scale id and weight level index in one row; empty when the class
        // does not exist.
        return mDb.query(DATABASE_TABLE_CLASSES, new String [] {KEY_ID_GRADES, KEY_ID_WEIGHT}, 
                KEY_ID_CLASS + "=" + String.valueOf(id_class), null, null, null, null);
    }

    public Cursor dejBarvuVahy(int typ_znamkovani, int stupen_vahy) {
		// The single weight level with index stupen_vahy in scale typ_znamkovani; the ORDER BY has
		// no effect on one row.
		return mDb.query(DATABASE_TABLE_WEIGHT, new String [] {KEY_WEIGHT, KEY_COLOR, KEY_LETTER, KEY_DESCRIPTION}, 
	                "(" + KEY_ID_GRADES + "=" + String.valueOf(typ_znamkovani) + 
	                ") AND (" + KEY_ID_GRADE + "=" + String.valueOf(stupen_vahy) + ")", null, null, null, KEY_ID_GRADE);
    }
    
    public Cursor dejBarvuVahy(int id) {
		// All weight levels of scale id in index order, with the index as the first column.
		return mDb.query(DATABASE_TABLE_WEIGHT, new String [] {KEY_ID_GRADE, KEY_WEIGHT, KEY_COLOR, KEY_LETTER, KEY_DESCRIPTION}, 
                KEY_ID_GRADES + " = " + String.valueOf(id), null, null, null, KEY_ID_GRADE);
    }

    public boolean zapsatStupenVahy(int id_class, int stupen_vahy) {
  		ContentValues args = new ContentValues();
  		// Stores the class's weight level index; true when the class exists.
  		args.put(KEY_ID_WEIGHT, stupen_vahy);
  		return mDb.update(DATABASE_TABLE_CLASSES, args, KEY_ID_CLASS + "=" + String.valueOf(id_class), null) > 0;
 	}
    
  		/*
      * Vrací pořadové číslo pro další známku žáka
      */
        public int dejMaxIdZnamkyZaka(int id_class, int id) {
			// The next order number is one above the largest existing one, so numbers freed by
			// deleted marks are not reused: orders 1, 2 and 5 give 6.
			StringBuffer mSql = 
	    		new StringBuffer("SELECT MAX(").append(KEY_ORDER).append(") FROM ")
				.append(DATABASE_TABLE_ASSESSMENT)
				.append(" WHERE (")
				.append(KEY_ID_CLASS).append(" = ").append(String.valueOf(id_class)).append(") AND (")
				.append(KEY_ID).append(" = ").append(String.valueOf(id)).append(")");
	  		SQLiteStatement maxSql = mDb.compileStatement(mSql.toString());
    	    // For a pupil without marks MAX is NULL, which simpleQueryForLong returns as 0, so the
    	    // first mark gets order 1.
    	    return (int) maxSql.simpleQueryForLong() + 1;
        }

        /* 
         * Zapíše známku do databáze
         */
        public long zapisZnamku(int id_class, int id, int id_order, 
        						   String datetime, int znamka_id_g, int znamka_id_w) {
            // Returns -1 when the pupil already has a mark with this order.
            ContentValues args = new ContentValues();
            args.put(KEY_ID_CLASS, id_class);
            args.put(KEY_ID, id);
            args.put(KEY_ORDER, id_order);
            args.put(KEY_DATE_TIME, datetime);
            args.put(KEY_ID_GRADE_G, znamka_id_g);
            args.put(KEY_ID_GRADE_W, znamka_id_w);
   
            return mDb.insert(DATABASE_TABLE_ASSESSMENT, getNullColumnHack(), args);
        }
        
        /*
         * Opravuje známku
         */
        public boolean zmenZnamku(int id_class, int id, int id_order, 
        						   String datetime, int znamka_id_g, int znamka_id_w) {
      		// Changes the date, grade and weight of one mark identified by class, pupil and order;
      		// true when that mark existed.
      		ContentValues args = new ContentValues();
      		args.put(KEY_DATE_TIME, datetime);
      		args.put(KEY_ID_GRADE_G, znamka_id_g);
            args.put(KEY_ID_GRADE_W, znamka_id_w);
            return mDb.update(DATABASE_TABLE_ASSESSMENT, args, 
            		"( " + KEY_ID_CLASS + " = " + id_class + ") AND (" + 
        			   KEY_ID + " = " + id + ") AND (" + KEY_ORDER + " = " + id_order + ")", null) > 0;
        }
        
        /*
         * maže známku při opravě případně vymazání známky
         */
        public int smazZnamku(int id_class, int id, int id_order) {
            // Returns 0 or 1, since class, pupil and order form the key.
            return mDb.delete(DATABASE_TABLE_ASSESSMENT, "( " + KEY_ID_CLASS + " = " + id_class + ") AND (" + 
        											   KEY_ID + " = " + id + ") AND (" + KEY_ORDER + " = " + id_order + ")", null);
        }        
  
        /* 
         * Vrací kurzor s nutnými informacemi o známkě
         */
        public Cursor dejZnamkuLetterValue(int id_grades, int id) {
        	// Letter and value of one grade of a scale, or an empty cursor for an index that does
        	// not exist, such as the -1 written to marks when a grade is deleted.
        	return mDb.query(DATABASE_TABLE_GRADE, new String [] {	KEY_LETTER,
        															KEY_VALUE},
                    "(" + KEY_ID_GRADES + " = " + String.valueOf(id_grades) + ") AND (" + 
        			KEY_ID_GRADE + " = " + String.valueOf(id) + ")", null, null, null, null);
        }
        
        /*
         * Vrací kurzor s nutnými informacemi o známkě
         */
        public Cursor dejZnamkuZaka(int id_class, int id, int order) {
            // Date, grade index and weight index of one mark, or an empty cursor when that mark
            // does not exist.
            return mDb.query(DATABASE_TABLE_ASSESSMENT, new String [] {KEY_DATE_TIME,
                                                     KEY_ID_GRADE_G,
                                                     KEY_ID_GRADE_W}, 
            		"(" + KEY_ID_CLASS + " = " + String.valueOf(id_class) + ") AND (" + 
            			KEY_ID + " = " + String.valueOf(id) + ") AND (" + KEY_ORDER + " = " + 
            			String.valueOf(order) + ")", null, null, null, null); 
        }
    public String dejJmenoZaka(int id_class, int id) {
			Cursor mCursor = 
				mDb.query(DATABASE_TABLE_CLASS, new String[] {KEY_SURNAME, KEY_NAME}, 
					"(" + KEY_ID_CLASS + " = " + String.valueOf(id_class) + ") AND (" + 
						KEY_ID + " = " + String.valueOf(id) + ")", null, null, null, null);
			// Returns the surname and first name separated by a space, or "???" when the pupil
			// does not exist.
			String jmeno = "???";
			if (mCursor.getCount() > 0) {
				mCursor.moveToFirst();
				jmeno = mCursor.getString(0) + " " + 
					mCursor.getString(1);
			}
			mCursor.close();
			return jmeno;
    }
	   public String dejLetterZnamky(int id_grades, int id) {
        	Cursor mCursor =
        		mDb.query(DATABASE_TABLE_GRADE, new String [] {	KEY_LETTER}, 
                        "(" + KEY_ID_GRADES + " = " + String.valueOf(id_grades) + ") AND (" + 
                					  KEY_ID_GRADE + " = " + String.valueOf(id) + ")", null, null, null, null);
        	// Returns "?" when no grade matches, which is what marks reset to -1 by
        	// vyprazdnitDruhZnamkovani show.
        	String letter = "?";
        	if (mCursor.getCount() > 0 ) {
        		mCursor.moveToFirst();
            	letter = mCursor.getString(0);
        	}
        	mCursor.close();        	
        	return letter;
     }
    
      
      /**
       * Zde jsou metody pro práci s dočasnou tabulkou průměrů
       */
     
       public int vyprazdnitPrumeryTemp() {
			// Must run before a new listing is built, because the pupil id alone is the key and
			// rows from a previous class would clash.
			return mDb.delete(DATABASE_TABLE_AVERAGES_TEMP, null, null);
       }

       /**
        * Adds a pupil row with chck 0, leaving average, deviation and colour NULL until
        * dopsatPrumeryTemp fills them; returns -1 when the id is already present.
        */
       public long zapsatPrumeryTemp(int id, String surname, String name) {
           ContentValues args = new ContentValues();
           args.put(KEY_ID, id);
           args.put(KEY_SURNAME, surname);
           args.put(KEY_NAME, name);
           args.put(KEY_CHECK, 0);        
            return mDb.insert(DATABASE_TABLE_AVERAGES_TEMP, getNullColumnHack(), args);
       }
       
       /**
        * Completes a row written by zapsatPrumeryTemp and sets chck to 1; false when no row has
        * this id.
        */
       public boolean dopsatPrumeryTemp(int id, float average, float deviation, int color) {
     		ContentValues args = new ContentValues();
     		args.put(KEY_AVERAGE, average);
     		args.put(KEY_DEVIATION, deviation);
     		args.put(KEY_COLOR, color);
     		args.put(KEY_CHECK, 1);
           return mDb.update(DATABASE_TABLE_AVERAGES_TEMP, args, 
           		"(" + KEY_ID + "=" + String.valueOf(id) + ")", null) > 0;
     	}

       
       public Cursor dejPrumeryTemp(String co, String sort, int chck) {
           // co and sort go into ORDER BY unchanged, for example "average" and "DESC", and the
           // pupil id breaks ties; chck picks completed rows with 1 or not yet completed ones with
           // 0.
           return mDb.query(DATABASE_TABLE_AVERAGES_TEMP, new String [] {KEY_ID, KEY_SURNAME,
                                                    KEY_NAME, KEY_AVERAGE, KEY_DEVIATION, KEY_COLOR, KEY_CHECK}, 
           		KEY_CHECK + " = " + String.valueOf(chck), null, null, null, co + " " + sort + ", " + KEY_ID + " ASC");
   		}
       public Cursor dejPrumeryTemp(String co, String sort) {
           // Same listing without the chck filter and without the pupil-id tie-break, so rows with
           // equal values come back in an unspecified order.
           return mDb.query(DATABASE_TABLE_AVERAGES_TEMP, new String [] {KEY_ID, KEY_SURNAME,
                                                    KEY_NAME, KEY_AVERAGE, KEY_DEVIATION, KEY_COLOR, KEY_CHECK}, 
           		null, null, null, null, co + " " + sort);
   		}
       
}
