/*
 * Drives A_SubMenuImport end to end for XLS, Bakalari, CSV, SQL and SQLite files. openImport wipes
 * the school folder and walks through the more menu's row 6 to the import list. Fixture files are
 * then written, pick chooses a row and a file through the A_Manager browser, and yes confirms each
 * question the import asks. back passes the result through the menu to the main screen and reads
 * the student names there. grades, surnames and backedUp read the databases directly, and failed
 * checks are read from the log the import opens.
 */
package cz.jalrivik.vascak.assessment.a_menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import cz.jalrivik.vascak.assessment.A_AssessmentDbAdapter;
import cz.jalrivik.vascak.assessment.Assessment;
import cz.jalrivik.vascak.assessment.GlobalniData;
import cz.jalrivik.vascak.assessment.R;
import cz.jalrivik.vascak.assessment.a_soubory.A_Manager;

import java.io.File;
import java.nio.file.Files;
import java.util.Comparator;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class A_SubMenuImportTest {

	/**
	 * The activities and the intents between them, kept so back can hand results up the chain in
	 * order.
	 */
	private Assessment main;
	private Intent toMenu, toImport;
	private A_SubMenu menu;
	private A_SubMenuImport imp;

	/** Main screen, "more" menu, its Import row; import tasks run on the calling thread. */
	private void openImport() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Import tasks then finish inside the confirming click.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		removeSchool();
		main = Robolectric.buildActivity(Assessment.class).setup().get();
		shadowOf(main).clickMenuItem(4);
		toMenu = shadowOf(main).getNextStartedActivityForResult().intent;
		menu = Robolectric.buildActivity(A_SubMenu.class, toMenu).setup().get();
		// Row 6 of the more menu is Import.
		menu.getListView().performItemClick(null, 6, 6);
		toImport = shadowOf(menu).getNextStartedActivityForResult().intent;
		imp = Robolectric.buildActivity(A_SubMenuImport.class, toImport).setup().get();
	}

	/** Picks the import row, then the file by name in the file manager it opens. */
	private void pick(int row, String name) {
		// The row picks the format: 1 XLS, 2 Bakalari, 3 CSV, 4 SQL, 5 SQLite.
		imp.getListView().performItemClick(null, row, row);
		Intent toManager = shadowOf(imp).getNextStartedActivityForResult().intent;
		A_Manager manager = Robolectric.buildActivity(A_Manager.class, toManager).setup().get();
		ListView list = manager.getListView();
		for (int i = 0; i < list.getCount(); i++) {
			// Items are matched by the text of their R.id.text view; when none matches, nothing is
			// clicked before the result is delivered.
			if (name.equals(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.text)).getText().toString())) list.performItemClick(null, i, i);
		}
		// Delivering the manager's result to the import starts its handling of the picked file.
		shadowOf(imp).receiveResult(toManager, shadowOf(manager).getResultCode(), shadowOf(manager).getResultIntent());
	}

	private static void yes() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling lets queued import work run and the next dialog appear.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Removes the school folder, confirms what is asked, and expects the import to fail at once. */
	private void yesWithoutSchool(int confirmations) throws Exception {
		// The school folder is removed after the file was picked, so the confirmed import finds no
		// folder.
		removeSchool();
		ShadowToast.reset();
		for (int i = 0; i < confirmations; i++) yes();
		// Each import must stop with this toast and keep its screen open.
		assertEquals(imp.getString(R.string.error_writing_to_file), ShadowToast.getTextOfLatestToast());
		assertFalse(imp.isFinishing());
	}

	/** The finished import hands its result back through the menu to the main screen; returns the names it shows. */
	private String back() {
		assertTrue(imp.isFinishing());
		// Results travel from import to menu, then from menu to main, the reverse of the order the
		// screens opened in.
		shadowOf(menu).receiveResult(toImport, shadowOf(imp).getResultCode(), shadowOf(imp).getResultIntent());
		shadowOf(main).receiveResult(toMenu, shadowOf(menu).getResultCode(), shadowOf(menu).getResultIntent());
		TableLayout left = (TableLayout) main.findViewById(R.id.tableLayoutLeft);
		StringBuilder names = new StringBuilder();
		// Reads the first cell of each left row, for example '1. Black Ann'.
		for (int i = 0; i < left.getChildCount(); i++) names.append(((TextView) ((TableRow) left.getChildAt(i)).getChildAt(0)).getText()).append('|');
		return names.toString();
	}

	private static void removeSchool() throws Exception {
		File school = new File(GlobalniData.CESTA_SCHOOL);
		if (school.exists()) Files.walk(school.toPath()).sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
	}

	private static File dir(String typ) {
		// The folder for one format, the school folder then the type then NAZEV_ASSESSMENT,
		// created if absent.
		File dir = new File(GlobalniData.CESTA_SCHOOL + "/" + typ + "/" + GlobalniData.NAZEV_ASSESSMENT);
		dir.mkdirs();
		return dir;
	}

	/** A workbook with a sheet per text (rows by lines, cells by ';'); whole numbers become number cells, as the export writes them. */
	private static void xls(File file, String... sheets) throws Exception {
		WritableWorkbook workbook = Workbook.createWorkbook(file);
		for (int s = 0; s < sheets.length; s++) {
			WritableSheet sheet = workbook.createSheet("s" + s, s);
			String[] rows = sheets[s].split("\n");
			for (int r = 0; r < rows.length; r++) {
				// Limit -1 keeps trailing empty cells, so 'a;;' gives three cells.
				String[] cells = rows[r].split(";", -1);
				for (int c = 0; c < cells.length; c++) {
					// '1' becomes a number cell, while 'x' and ' ' stay text.
					sheet.addCell(cells[c].matches("-?\\d+") ? new jxl.write.Number(c, r, Integer.parseInt(cells[c])) : new Label(c, r, cells[c]));
				}
			}
		}
		// The workbook reaches the file through write, which must come before close.
		workbook.write();
		workbook.close();
	}

	private static String grades(int idClass) {
		A_AssessmentDbAdapter db = new A_AssessmentDbAdapter(RuntimeEnvironment.getApplication());
		db.open();
		Cursor c = db.dejZnamky(idClass);
		StringBuilder s = new StringBuilder();
		while (c.moveToNext()) s.append(c.getInt(0)).append('/').append(c.getInt(1)).append(' ').append(c.getString(2)).append(' ').append(c.getInt(3)).append('|');
		c.close();
		db.close();
		return s.toString();
	}

	private static String surnames(int idClass) {
		A_AssessmentDbAdapter db = new A_AssessmentDbAdapter(RuntimeEnvironment.getApplication()).open();
		Cursor c = db.dejZaky(idClass);
		StringBuilder s = new StringBuilder();
		while (c.moveToNext()) s.append(c.getString(1)).append('|');
		c.close();
		db.close();
		return s.toString();
	}

	private void sql(String statement) {
		// Opens the app's own database file read-write (flags 0) to change it outside the adapter.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(main.getDatabasePath("assessment").getPath(), null, 0);
		db.execSQL(statement);
		db.close();
	}

	/** The surnames in the backup an import made. */
	private static String backedUp() {
		// The backup an import writes before it replaces data.
		SQLiteDatabase backup = SQLiteDatabase.openDatabase(GlobalniData.CESTA_SCHOOL + "/Assessment_Backup.db", null, SQLiteDatabase.OPEN_READONLY);
		Cursor c = backup.rawQuery("SELECT surname FROM class_assessment", null);
		StringBuilder s = new StringBuilder();
		while (c.moveToNext()) s.append(c.getString(0)).append('|');
		c.close();
		backup.close();
		return s.toString();
	}

	private int notices() {
		// Number of notifications posted so far.
		return shadowOf((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE)).size();
	}

	/** The log of a failed check, after it was opened for viewing. */
	private static String openedLog() throws Exception {
		// The log is opened from the application context, so its viewer intent is found there.
		Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		return Files.readString(new File(view.getData().getPath()).toPath());
	}

	/**
	 * Header rows in the export's layout; CLASSES describes two assessments, Mathematics 1.A and
	 * Physics 2.B.
	 */
	private static final String STUDENTS = "id_class;id;surname;name;code;note\n";
	private static final String GRADES = "id_class;id;id_order;datetime;id_grade_g;id_grade_w\n";
	private static final String CLASSES = "id_class;title1;title2;title3;year;colorbg;colorfg;image;id_grades;id_weight;code\n"
			+ "1;1;A;Mathematics;2012/2013;#FF0000;1;R.drawable.i48_ucitel_1;0;0; \n2;2;B;Physics;2012/2013;#00FF00;1;R.drawable.i48_ucitel_1;0;0; ";

	@Test
	public void xlsOneAssessment() throws Exception {
		openImport();
		xls(new File(dir("xls"), "grades.xls"), STUDENTS + "1;1;Black;Ann; ; \n1;2;White;Bob; ;late",
				GRADES + "1;1;1;2012-09-05 12:00:00;0;0\n1;2;1;2012-09-06 12:00:00;2;1");
		pick(1, "grades.xls");
		yes();
		yes();
		// The progress bar ends at its maximum, six here.
		assertEquals(6, imp.dialog.getMax());
		assertEquals(6, imp.dialog.getProgress());
		// The file's two students replace the default one.
		assertEquals("1. Black Ann|2. White Bob|", back());
		assertEquals("1/1 2012-09-05 12:00:00 0|2/1 2012-09-06 12:00:00 2|", grades(GlobalniData.VYBRANE_ZNAMKOVANI));
	}

	@Test
	public void xlsAllAssessments() throws Exception {
		openImport();
		xls(new File(dir("xls"), "Assessment1.xls"), CLASSES);
		xls(new File(dir("xls"), "Assessment1_MAT_1A.xls"), STUDENTS + "1;1;Black;Ann; ; ", GRADES + "1;1;1;2012-09-05 12:00:00;0;0");
		xls(new File(dir("xls"), "Assessment1_PHY_2B.xls"), STUDENTS + "2;1;Green;Cid; ; ", GRADES + "2;1;1;2012-09-06 12:00:00;2;1");
		pick(1, "Assessment1.xls");
		yes();
		yes();
		yes();
		// One notice reports the finished import.
		assertEquals(1, notices());
		assertEquals("1. Black Ann|", back());
		// Physics arrives as assessment 2 with Green's grade.
		assertEquals("1/1 2012-09-06 12:00:00 2|", grades(2));
		// The backup holds the database as it was, with only the default student.
		assertEquals("Surname|", backedUp());
	}

	/** Overwriting the only assessment after deleting it imports the sheet as a new one; a sheet without a year leaves the students it would replace. */
	@Test
	public void bakalariSheetBecomesANewAssessment() throws Exception {
		openImport();
		// Gives the existing assessment the code K1, the same code the sheet's second row carries.
		sql("UPDATE classes SET code = 'K1'");
		File dir = new File(GlobalniData.CESTA_SCHOOL + "/bakalari");
		dir.mkdirs();
		// A row of an empty cell and 'end' closes the student list.
		xls(new File(dir, "K1.xls"), BAK_HEAD + BAK_MARKS + BAK_STUDENTS + "\n;end;;;;");
		pick(2, "K1.xls");
		yes();
		yes();
		assertEquals("1. Black Ann|2. White Bob|", back());
		int id = GlobalniData.VYBRANE_ZNAMKOVANI;
		// Black gets marks 1 and 2, and White gets mark 3. The day-month dates take the year 2012
		// from the head row.
		assertEquals("1/1 2012-09-05 12:00:00 0|1/2 2012-10-06 12:00:00 2|2/1 2012-09-05 12:00:00 4|", grades(id));
		// A second openImport wipes the school folder again, hence the new mkdirs.
		openImport();
		dir.mkdirs();
		// The head has no year, and Green Cid stands in place of the list.
		xls(new File(dir, "K1.xls"), BAK_HEAD.replace("Year 2012/13", "") + BAK_MARKS + "//itk01;Green Cid;;1;;\n;end;;;;");
		pick(2, "K1.xls");
		yes();
		assertTrue(openedLog().contains(imp.getString(R.string.missing_year_in_row)));
		// The problem is logged and the earlier students are kept.
		assertEquals("Black|White|", surnames(id));
	}

	/**
	 * Bakalari head: a marker row, then the code, the title and the year.
	 */
	private static final String BAK_HEAD = "//INTERN_KOD;;;//ZNAMKA1;;\nK1;Physics - 2.B;Year 2012/13;;;\n";
	/**
	 * Marker rows for the titles, types, weights and day-month dates of two marks.
	 */
	private static final String BAK_MARKS = "//TITULKY;;;Z1;Z2;\n//TYPY;;;1;1;\n//VAHY;;;1;1;\n//DATUMY;;;05.09.;06.10.;\n";
	/**
	 * Two students, each with an internal code, a full name and marks.
	 */
	private static final String BAK_STUDENTS = "//itk01;Black Ann;;1;2;\n//itk02;White Bob;;3;;";

	/** Sheets without students or marker rows are logged; a student list may end with the sheet. */
	@Test
	public void bakalariSheetShapes() throws Exception {
		openImport();
		File dir = new File(GlobalniData.CESTA_SCHOOL + "/bakalari");
		dir.mkdirs();
		// The marker rows are followed directly by the end row, so there are no students.
		xls(new File(dir, "K2.xls"), BAK_HEAD.replace("K1", "K2") + BAK_MARKS + ";end;;;;");
		pick(2, "K2.xls");
		yes();
		yes();
		assertTrue(openedLog().contains(imp.getString(R.string.missing_students)));
		// Without //TITULKY the marker layout is broken.
		xls(new File(dir, "K3.xls"), BAK_HEAD.replace("K1", "K3") + BAK_MARKS.replace("//TITULKY", "") + BAK_STUDENTS + "\n;end;;;;");
		pick(2, "K3.xls");
		yes();
		yes();
		assertTrue(openedLog().contains(imp.getString(R.string.error_in_file)));
		// With no end row, the list ends with the sheet and still imports.
		xls(new File(dir, "K1.xls"), BAK_HEAD + BAK_MARKS + BAK_STUDENTS);
		pick(2, "K1.xls");
		yes();
		assertEquals("1. Black Ann|2. White Bob|", back());
		assertEquals("1/1 2012-09-05 12:00:00 0|1/2 2012-10-06 12:00:00 2|2/1 2012-09-05 12:00:00 4|", grades(GlobalniData.VYBRANE_ZNAMKOVANI));
	}

	@Test
	public void csvOneAssessmentAfterABackup() throws Exception {
		openImport();
		// One file holding both sections, named like a single-assessment export.
		Files.writeString(new File(dir("csv"), "MAT_1A1.csv").toPath(), STUDENTS + "1;1;Black;Ann;;\n1;2;White;Bob;;late\n" + GRADES + "1;2;1;2012-09-06 12:00:00;2;1\n");
		pick(3, "MAT_1A1.csv");
		yes();
		assertEquals(1, notices());
		assertEquals("1. Black Ann|2. White Bob|", back());
		assertEquals("2/1 2012-09-06 12:00:00 2|", grades(GlobalniData.VYBRANE_ZNAMKOVANI));
		assertEquals("Surname|", backedUp());
	}

	@Test
	public void csvAllAssessments() throws Exception {
		openImport();
		Files.writeString(new File(dir("csv"), "Assessment1.csv").toPath(), CLASSES);
		// The data file groups rows under '#title - class - year' lines that match the assessments
		// file.
		Files.writeString(new File(dir("csv"), "Assessment_Data1.csv").toPath(), STUDENTS + "#Mathematics - 1.A - 2012/2013\n1;1;Black;Ann;;\n#Physics - 2.B - 2012/2013\n2;1;Green;Cid;;\n"
				+ GRADES + "#Physics - 2.B - 2012/2013\n2;1;1;2012-09-06 12:00:00;2;1\n");
		pick(3, "Assessment1.csv");
		yes();
		yes();
		yes();
		assertEquals(1, notices());
		assertEquals("1. Black Ann|", back());
		assertEquals("1/1 2012-09-06 12:00:00 2|", grades(2));
		assertEquals("Surname|", backedUp());
	}

	private static final String SQL = "-- SQLite - Android classes\r\n"
			+ "INSERT INTO `classes` (id_class, title1, title2, title3, `year`, colorbg, colorfg, image, id_grades, id_weight, code) VALUES (1, '1', 'A', 'Mathematics', '2012/2013', '#FF0000', 1, 'R.drawable.i48_ucitel_1', 0, 0, '');\r\n"
			+ "INSERT INTO `class_assessment` (id_class, id, surname, name, code, note) VALUES (1, 1, 'Black', 'Ann', '', '');\r\n";

	@Test
	public void sqlInsertsTwoAssessments() throws Exception {
		openImport();
		Files.writeString(new File(dir("sql"), "Assessment1.sql").toPath(), SQL
				+ "INSERT INTO `classes` (id_class, title1, title2, title3, `year`, colorbg, colorfg, image, id_grades, id_weight, code) VALUES (2, '2', 'B', 'Physics', '2012/2013', '#00FF00', 1, 'R.drawable.i48_ucitel_1', 0, 0, '');\r\n"
				+ "INSERT INTO `class_assessment` (id_class, id, surname, name, code, note) VALUES (2, 1, 'Green', 'Cid', '', '');\r\n"
				+ "INSERT INTO `table_assessment` (id_class, id, id_order, datetime, id_grade_g, id_grade_w) VALUES (2, 1, 1, '2012-09-06 12:00:00', 2, 1);\r\n");
		pick(4, "Assessment1.sql");
		yes();
		yes();
		assertEquals("1. Black Ann|", back());
		assertEquals("1/1 2012-09-06 12:00:00 2|", grades(2));
	}

	/** The rest of a comment opened above the first line is dropped, and a quoted comma keeps its space. */
	@Test
	public void sqlDropsCommentsAndKeepsQuotedText() throws Exception {
		openImport();
		Files.writeString(new File(dir("sql"), "Assessment1.sql").toPath(), "exported in 2012 */\r\n" + SQL + "/* one more */\r\n"
				+ "INSERT INTO `class_assessment` (id_class, id, surname, name, code, note) VALUES (1, 2, 'White', 'Bob, Jr.', '', '');\r\n");
		pick(4, "Assessment1.sql");
		yes();
		yes();
		assertEquals("1. Black Ann|2. White Bob, Jr.|", back());
	}

	@Test
	public void sqliteFileReplacesTheDatabase() throws Exception {
		openImport();
		File file = new File(dir("db"), "Assessment1.db");
		// Starts from a copy of the live database and edits only the copy.
		Files.copy(main.getDatabasePath("assessment").toPath(), file.toPath());
		SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, 0);
		db.execSQL("UPDATE class_assessment SET surname = 'Black', name = 'Ann'");
		// Duplicates class 1 as class 2, Physics 2.B.
		db.execSQL("INSERT INTO classes SELECT 2, '2', 'B', 'Physics', year, colorbg, colorfg, image, id_grades, id_weight, code FROM classes");
		db.execSQL("INSERT INTO class_assessment VALUES (2, 1, 'Green', 'Cid', '', '')");
		db.execSQL("INSERT INTO table_assessment VALUES (2, 1, 1, '2012-09-06 12:00:00', 2, 1)");
		db.close();
		pick(5, "Assessment1.db");
		yes();
		// One notice, the copy's data in place, and the old database kept as the backup.
		assertEquals(1, notices());
		assertEquals("1. Black Ann|", back());
		assertEquals("1/1 2012-09-06 12:00:00 2|", grades(2));
		assertEquals("Surname|", backedUp());
	}

	/** A folder removed since it was last browsed opens empty, with its row back to the assessment folder. */
	@Test
	public void removedFolderLeadsBack() throws Exception {
		openImport();
		File old = new File(dir("xls"), "old");
		old.mkdirs();
		// Browsing into 'old' makes it the last XLS folder.
		pick(1, "old");
		// The folder is gone before the next browse.
		old.delete();
		pick(1, GlobalniData.NAZEV_ASSESSMENT);
		// The remembered folder falls back to the assessment folder.
		assertEquals(dir("xls").getPath(), GlobalniData.CESTA_POSLEDNI_xls);
	}

	/** A CSV row with a wrong id stops the import before anything changes; an SQL row that collides is reported. */
	@Test
	public void checkErrorsOpenTheLog() throws Exception {
		openImport();
		// 'x' in the id column of the first data row.
		Files.writeString(new File(dir("csv"), "BAD_1A1.csv").toPath(), STUDENTS + "1;x;Black;Ann;;\n1;2;White;Bob;;\n");
		pick(3, "BAD_1A1.csv");
		yes();
		String log = openedLog();
		// CSV rows count from the header as 1, so the bad row is 2; in the XLS below the same row
		// is numbered 1.
		assertTrue(log.contains("2. " + imp.getString(R.string.row) + " id " + imp.getString(R.string.must_be_greater_than_0)));
		// The check stops at the first error, so White's later row is never logged.
		assertFalse(log.contains("White"));
		assertEquals("Surname|", surnames(1));
		xls(new File(dir("xls"), "bad.xls"), STUDENTS + "1;x;Black;Ann; ; \n1;2;White;Bob; ; ", GRADES);
		pick(1, "bad.xls");
		yes();
		yes();
		log = openedLog();
		assertTrue(log.contains("1. " + imp.getString(R.string.row) + " id " + imp.getString(R.string.must_be_greater_than_0)));
		assertFalse(log.contains("White"));
		// A wrong id_class in the first class row, so the Physics row after it is not reached.
		Files.writeString(new File(dir("csv"), "Assessment2.csv").toPath(), CLASSES.replace("\n1;1;A", "\nx;1;A"));
		Files.writeString(new File(dir("csv"), "Assessment_Data2.csv").toPath(), STUDENTS);
		pick(3, "Assessment2.csv");
		yes();
		log = openedLog();
		assertTrue(log.contains("2. " + imp.getString(R.string.row) + " id_class " + imp.getString(R.string.must_be_greater_than_0)));
		assertFalse(log.contains("Physics"));
		xls(new File(dir("xls"), "Assessment3.xls"), CLASSES);
		// The error sits in the pair's data sheet.
		xls(new File(dir("xls"), "Assessment3_MAT_1A.xls"), STUDENTS + "1;x;Black;Ann; ; ", GRADES);
		pick(1, "Assessment3.xls");
		yes();
		assertTrue(openedLog().contains(imp.getString(R.string.must_be_greater_than_0)));
		assertEquals("Surname|", surnames(1));
		// A second student with id 1 in class 1 collides with Black.
		Files.writeString(new File(dir("sql"), "Assessment2.sql").toPath(), SQL + "INSERT INTO `class_assessment` (id_class, id, surname, name, code, note) VALUES (1, 1, 'White', 'Bob', '', '');\r\n");
		pick(4, "Assessment2.sql");
		yes();
		yes();
		assertTrue(openedLog().contains(imp.getString(R.string.interferes_with_previous_row)));
		// A failed check keeps the import screen open.
		assertFalse(imp.isFinishing());
		// Negative grade and weight ids, each reported with its value.
		Files.writeString(new File(dir("sql"), "Assessment3.sql").toPath(), SQL
				+ "INSERT INTO `table_assessment` (id_class, id, id_order, datetime, id_grade_g, id_grade_w) VALUES (1, 1, 1, '2012-09-06 12:00:00', -1, -2);\r\n");
		pick(4, "Assessment3.sql");
		yes();
		yes();
		log = openedLog();
		assertTrue(log.contains(" id_grade_g " + imp.getString(R.string.must_be_a_positive_number) + " - -1"));
		assertTrue(log.contains(" id_grade_w " + imp.getString(R.string.must_be_a_positive_number) + " - -2"));
	}

	/** A class id that the checks do not read stops only its own row, in XLS and in CSV. */
	@Test
	public void rowsWithoutAClassIdAreLoggedAndSkipped() throws Exception {
		openImport();
		xls(new File(dir("xls"), "Assessment1.xls"), CLASSES);
		// White's id_class is empty.
		xls(new File(dir("xls"), "Assessment1_MAT_1A.xls"), STUDENTS + "1;1;Black;Ann; ; \n;2;White;Bob; ; ", GRADES + "1;1;1;2012-09-05 12:00:00;0;0");
		pick(1, "Assessment1.xls");
		yes();
		yes();
		yes();
		assertTrue(openedLog().contains(imp.getString(R.string.can_not_insert)));
		// Only Black is inserted, and the bad row is skipped.
		assertEquals("Black|", surnames(1));
		Files.writeString(new File(dir("csv"), "Assessment1.csv").toPath(), CLASSES);
		Files.writeString(new File(dir("csv"), "Assessment_Data1.csv").toPath(), STUDENTS + "1;1;Green;Cid;;\n;2;White;Bob;;\n");
		pick(3, "Assessment1.csv");
		yes();
		yes();
		yes();
		// The CSV log quotes the row, then CRLF, then the reason.
		assertTrue(openedLog().contains(";2;White;Bob;;\r\n" + imp.getString(R.string.can_not_insert)));
		assertEquals("Green|", surnames(1));
	}

	@Test
	public void xlsWithOneSheetImportsItsStudents() throws Exception {
		openImport();
		// A workbook with only the students sheet.
		xls(new File(dir("xls"), "list.xls"), STUDENTS + "1;1;Black;Ann; ; ");
		pick(1, "list.xls");
		yes();
		yes();
		assertEquals("1. Black Ann|", back());
	}

	@Test
	public void emptySqlFileImportsNothing() throws Exception {
		openImport();
		// Empty SQL text finishes after both confirmations without an error.
		Files.writeString(new File(dir("sql"), "Empty.sql").toPath(), "");
		pick(4, "Empty.sql");
		yes();
		yes();
		assertTrue(imp.isFinishing());
	}

	/** A name with the pair's prefix and an underscore looks for its data file. */
	@Test
	public void csvPairWithoutItsDataFileIsReported() throws Exception {
		openImport();
		// 'Assessment1_a' maps to the data file 'Assessment_Data1_a'.
		Files.writeString(new File(dir("csv"), "Assessment1_a.csv").toPath(), CLASSES);
		pick(3, "Assessment1_a.csv");
		assertEquals("Assessment_Data1_a.csv\n" + imp.getString(R.string.file_does_not_exist),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	/** A database file that is gone when the import is confirmed leaves the app's database as it was. */
	@Test
	public void sqliteFileThatCannotBeReadKeepsTheDatabase() throws Exception {
		openImport();
		File file = new File(dir("db"), "Assessment1.db");
		Files.copy(main.getDatabasePath("assessment").toPath(), file.toPath());
		pick(5, "Assessment1.db");
		// The file is deleted between the pick and the confirmation.
		file.delete();
		yes();
		// The toast starts with the read error and the database stays untouched.
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith(imp.getString(R.string.error_reading_file)));
		assertFalse(imp.isFinishing());
		assertEquals("Surname|", surnames(1));
	}

	/** Without the school folder no import runs, nothing is deleted, and each says so. */
	@Test
	public void missingSchoolFolderStopsEachImport() throws Exception {
		openImport();
		xls(new File(dir("xls"), "grades.xls"), STUDENTS + "1;1;Black;Ann; ; ", GRADES);
		pick(1, "grades.xls");
		// This first confirmation runs with the folder present, and the next one finds it gone.
		yes();
		yesWithoutSchool(1);
		assertEquals("Surname|", surnames(1));
		xls(new File(dir("xls"), "Assessment1.xls"), CLASSES);
		pick(1, "Assessment1.xls");
		yesWithoutSchool(1);
		Files.writeString(new File(dir("csv"), "Assessment1.csv").toPath(), CLASSES);
		Files.writeString(new File(dir("csv"), "Assessment_Data1.csv").toPath(), STUDENTS);
		pick(3, "Assessment1.csv");
		yesWithoutSchool(1);
		Files.writeString(new File(dir("csv"), "MAT_1A1.csv").toPath(), STUDENTS);
		pick(3, "MAT_1A1.csv");
		yesWithoutSchool(1);
		assertEquals("Surname|", surnames(1));
		Files.writeString(new File(dir("sql"), "Assessment1.sql").toPath(), SQL);
		pick(4, "Assessment1.sql");
		// SQL asks twice, and both answers come after the folder is removed.
		yesWithoutSchool(2);
		File dir = new File(GlobalniData.CESTA_SCHOOL + "/bakalari");
		dir.mkdirs();
		xls(new File(dir, "K1.xls"), BAK_HEAD + BAK_MARKS + BAK_STUDENTS + "\n;end;;;;");
		pick(2, "K1.xls");
		yesWithoutSchool(1);
	}
}
