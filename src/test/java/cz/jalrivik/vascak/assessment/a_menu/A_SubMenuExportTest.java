/*
 * Exercises every export format of A_SubMenuExport against a small database built through
 * A_AssessmentDbAdapter. exportScreen wipes the school folder, fills two assessments and walks
 * from the main screen through menu item 4 and the more menu's row 7 to the export list, keeping
 * that menu and its start request in fields. run clicks a row, answers the scope dialog and drains
 * the main looper. done and shared then check the progress dialog and the notice, pass the result
 * back to the menu, and return the file it offers for sending.
 */
package cz.jalrivik.vascak.assessment.a_menu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;

import cz.jalrivik.vascak.assessment.A_AssessmentDbAdapter;
import cz.jalrivik.vascak.assessment.Assessment;
import cz.jalrivik.vascak.assessment.GlobalniData;
import cz.jalrivik.vascak.assessment.R;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Comparator;

import jxl.Sheet;
import jxl.Workbook;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class A_SubMenuExportTest {

	/**
	 * Buttons of the scope dialog: positive exports the selected assessment and negative exports
	 * all of them. Rows that ask no scope pass 0.
	 */
	private static final int CURRENT = AlertDialog.BUTTON_POSITIVE, ALL = AlertDialog.BUTTON_NEGATIVE;
	/**
	 * Set by exportScreen; shared and the HTML tests deliver the export's result to this menu.
	 */
	private A_SubMenu menu;
	/**
	 * The request the menu used to open the export, needed to route the export's result back to
	 * it.
	 */
	private IntentForResult toExport;

	/** Two assessments with students and grades; main screen, "more", row Export. */
	private A_SubMenuExport exportScreen() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// AsyncTasks run on the calling thread, so each export has written its files before the
		// click returns.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		File school = new File(GlobalniData.CESTA_SCHOOL);
		// Reverse path order puts every file before its folder, so deletion works bottom up and
		// each test starts with no earlier output.
		if (school.exists()) Files.walk(school.toPath()).sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
		Assessment main = Robolectric.buildActivity(Assessment.class).setup().get();
		A_AssessmentDbAdapter db = new A_AssessmentDbAdapter(main).open();
		// Assessment 1 becomes Mathematics 1.A, which file names show as MAT_1A. Assessment 2 is
		// Physics 7.B with code PHY7B and reuses assessment 1's grading type.
		db.zmenitZnamkovani(1, "1", "A", "Mathematics", "2026", Color.DKGRAY, 0, "R.drawable.i48_ucitel_1", 0, 0, "");
		db.vytvoritTridy(2, "7", "B", "Physics", "2024", Color.BLUE, 1, "", db.dejTypZnamkovani(1), 0, "PHY7B");
		// Student ids continue after the default student 1, Surname Name, whom the CSV export also
		// lists.
		db.vlozZaka(1, 2, "Novak", "Jan", "//itk02", "");
		db.vlozZaka(2, 1, "Dvorak", "Eva", "//itk03", "note");
		// Assessment 1 gets two grades and assessment 2 gets one. Arguments follow the exported
		// columns id_class, id, id_order, datetime, id_grade_g, id_grade_w.
		db.vlozitZnamku(1, 1, 1, "2024-09-02 08:00:00", 0, 0);
		db.vlozitZnamku(1, 2, 1, "2024-09-02 08:00:00", 4, 1);
		db.vlozitZnamku(2, 1, 1, "2024-09-03 09:00:00", 2, 0);
		db.close();
		// Item 4 of the options menu opens the more menu for a result.
		shadowOf(main).clickMenuItem(4);
		menu = Robolectric.buildActivity(A_SubMenu.class, shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
		// Row 7 of the more menu starts the export screen for a result.
		menu.getListView().performItemClick(null, 7, 7);
		toExport = shadowOf(menu).getNextStartedActivityForResult();
		// Emptied so that the next started activity read later is the one the menu starts after
		// the export.
		shadowOf(menu).clearNextStartedActivities();
		return Robolectric.buildActivity(A_SubMenuExport.class, toExport.intent).setup().get();
	}

	/** Picks a row of the export screen and, when asked, "current" or "all"; runs the export. */
	private A_SubMenuExport export(int row, int button) throws Exception {
		return run(exportScreen(), row, button);
	}

	private static A_SubMenuExport run(A_SubMenuExport export, int row, int button) {
		export.getListView().performItemClick(null, row, row);
		// Only rows that ask current-or-all open this dialog, and its button runs the export.
		if (button != 0) ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		// Runs work still queued on the main looper before the checks read its effects.
		shadowOf(Looper.getMainLooper()).idle();
		return export;
	}

	/** The export showed its progress and its notice. */
	private void done(A_SubMenuExport export) {
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		// Notification id 100 is the notice the export posts.
		assertNotNull(shadowOf((NotificationManager) export.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(100));
	}

	/** Back on the "more" menu with the export's result, which it offers to send; returns the (last) file sent. */
	private File shared(A_SubMenuExport export) {
		done(export);
		// On this result the menu starts a chooser around an ACTION_SEND intent carrying the file.
		shadowOf(menu).receiveResult(toExport.intent, shadowOf(export).getResultCode(), shadowOf(export).getResultIntent());
		return sent();
	}

	private File sent() {
		// The chooser wraps the real send intent in EXTRA_INTENT, and that intent's EXTRA_STREAM
		// Uri gives the file path.
		Intent send = shadowOf(menu).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		return new File(send.<Uri>getParcelableExtra(Intent.EXTRA_STREAM).getPath());
	}

	private static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), "UTF-8");
	}

	private static String row(Sheet sheet, int row, int columns) {
		StringBuilder text = new StringBuilder();
		// jxl's getCell takes the column first, then the row. Each cell is followed by '|', giving
		// for example 'a|b|'.
		for (int i = 0; i < columns; i++) text.append(sheet.getCell(i, row).getContents()).append('|');
		return text.toString();
	}

	@Test
	public void xlsCurrentWritesStudentsAndGradesSheets() throws Exception {
		File file = shared(export(1, CURRENT));
		assertEquals("MAT_1A1.xls", file.getName());
		Workbook xls = Workbook.getWorkbook(file);
		// Row 0 holds headers and row 1 the default student, so Novak is row 2. His empty note
		// comes out as one space.
		assertEquals("1|2|Novak|Jan|//itk02| |", row(xls.getSheet(0), 2, 6));
		assertEquals("1|2|1|2024-09-02 08:00:00|4|1|", row(xls.getSheet(1), 2, 6));
		// The header row plus the assessment's two grades.
		assertEquals(3, xls.getSheet(1).getRows());
	}

	@Test
	public void xlsAllWritesSummaryAndOneFilePerAssessment() throws Exception {
		File summary = shared(export(1, ALL));
		assertEquals("Assessment1.xls", summary.getName());
		// The summary holds one assessment per row: the colour is written as hex #0000ff and the
		// empty image as a space.
		assertEquals("2|7|B|Physics|2024|#0000ff|1| |0|0|PHY7B|", row(Workbook.getWorkbook(summary).getSheet(0), 2, 11));
		Workbook physics = Workbook.getWorkbook(new File(summary.getParent(), "Assessment1_PHY_7B.xls"));
		assertEquals("2|1|Dvorak|Eva|//itk03|note|", row(physics.getSheet(0), 1, 6));
		// Each assessment also gets its own file, Assessment1_ followed by its subject's first
		// three letters and its class.
		assertTrue(new File(summary.getParent(), "Assessment1_MAT_1A.xls").exists());
	}

	@Test
	public void bakalariCurrentWritesMarkerLayout() throws Exception {
		File file = shared(export(2, CURRENT));
		assertEquals("MAT_1A1.xls", file.getName());
		Sheet sheet = Workbook.getWorkbook(file).getSheet(0);
		// Marker cells fill row 0, subject and class fill row 1, the dates are on row 5 and the
		// students start at row 8.
		assertEquals("//INTERN_KOD|//PRIJMENI+JMENO||//TRIDA|//ZNAMKA1|//ZNAMKA2|", row(sheet, 0, 6));
		assertEquals("|Mathematics - 1.A|", row(sheet, 1, 2));
		assertEquals("//DATUMY|Date|||02.09.|02.09.|", row(sheet, 5, 6));
		assertEquals("//itk02|Novak Jan||1.A|3||", row(sheet, 8, 6));
	}

	@Test
	public void bakalariAllWritesOneFilePerAssessment() throws Exception {
		A_SubMenuExport export = export(2, ALL);
		done(export);
		// Exporting all assessments to Bakalari returns RESULT_CANCELED, so the menu has nothing
		// to share and the files are checked in the bakalari folder instead.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(export).getResultCode());
		File bakalari = new File(GlobalniData.CESTA_SCHOOL, "bakalari");
		// Cell 0 of row 1 holds the assessment's code, and the file name is the subject and class
		// plus 1.
		assertEquals("PHY7B|Physics - 7.B|", row(Workbook.getWorkbook(new File(bakalari, "PHY_7B1.xls")).getSheet(0), 1, 2));
		assertTrue(new File(bakalari, "MAT_1A1.xls").exists());
	}

	@Test
	public void csvCurrentWritesStudentsThenGrades() throws Exception {
		File file = shared(export(3, CURRENT));
		assertEquals("MAT_1A1.csv", file.getName());
		// The students section comes first, then the grades section, each with its own header.
		// Empty code and note stay empty here, unlike the space in XLS.
		assertEquals("id_class;id;surname;name;code;note\n1;1;Surname;Name;;\n1;2;Novak;Jan;//itk02;\n"
				+ "id_class;id;id_order;datetime;id_grade_g;id_grade_w\n1;1;1;2024-09-02 08:00:00;0;0\n"
				+ "1;2;1;2024-09-02 08:00:00;4;1\n", read(file));
	}

	/** With export_color on, colorbg is the colour's number (it was the year). */
	@Test
	public void csvAllWritesAssessmentsAndDataFiles() throws Exception {
		// Committed before the export reads its preferences.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("export_color", "1").commit();
		// Two files are shared in turn: shared returns the data file from the first chooser, and
		// sent takes the assessments file from the next started activity.
		File data = shared(export(3, ALL)), assessments = sent();
		assertEquals("Assessment_Data1.csv", data.getName());
		// In the data file, each assessment's rows follow a '#title - class - year' line.
		assertTrue(read(data).contains("#Physics - 7.B - 2024\n2;1;Dvorak;Eva;//itk03;note\n"));
		assertEquals("Assessment1.csv", assessments.getName());
		// With export_color on, colorbg is the plain int of Color.BLUE rather than a hex string.
		assertTrue(read(assessments).endsWith("\n2;7;B;Physics;2024;" + Color.BLUE + ";1;;0;0;PHY7B\n"));
	}

	@Test
	public void sqlWritesCreateTableAndInserts() throws Exception {
		File file = shared(export(4, 0));
		assertEquals("Assessment1.sql", file.getName());
		String sql = read(file);
		// Lines end with CRLF, and the table is created only IF NOT EXISTS.
		assertTrue(sql.startsWith("-- SQLite - Android classes\r\n\r\nCREATE TABLE\r\nIF NOT EXISTS `classes` (\r\n"));
		assertTrue(sql.contains("VALUES (2, '7', 'B', 'Physics', '2024', '#0000ff', 1, '', 0, 0, 'PHY7B');\r\n"));
		assertTrue(sql.contains("VALUES (2, 1, 'Dvorak', 'Eva', '//itk03', 'note');\r\n"));
		assertTrue(sql.contains("VALUES (1, 2, 1, '2024-09-02 08:00:00', 4, 1);\r\n"));
	}

	/** HTML is opened (export_result on), not shared; the page's assets are copied beside it. */
	@Test
	public void htmlCurrentWritesPageWithItsAssets() throws Exception {
		// With export_result on, the menu views the result instead of sharing it.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("export_result", true).commit();
		A_SubMenuExport export = export(5, CURRENT);
		done(export);
		shadowOf(menu).receiveResult(toExport.intent, shadowOf(export).getResultCode(), shadowOf(export).getResultIntent());
		Intent view = shadowOf(menu).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// Only one activity starts, the viewer, and no chooser follows.
		assertNull(shadowOf(menu).getNextStartedActivity());
		// KEY_CESTA1 in the result carries the written page's path.
		assertEquals(shadowOf(export).getResultIntent().getStringExtra(A_SubMenu.KEY_CESTA1), view.getData().getPath());
		File page = new File(view.getData().getPath());
		assertEquals("MAT_1A_c.html", page.getName());
		String html = read(page);
		// CSS and scripts are linked by relative name, which is why copies must lie beside the
		// page.
		assertTrue(html.contains("<title>\r\nMAT_1A\r\n</title>\r\n<link rel=\"stylesheet\" type=\"text/css\" href=\"assessment.css\">"));
		assertTrue(html.contains("<script type=\"text/javascript\" src=\"sorttable.js\"></script>\r\n<script type=\"text/javascript\" src=\"assessment.js\"></script>"));
		// A select lists the other assessments' pages for navigation.
		assertTrue(html.contains("<option value=\"PHY_7B_c.html\" class=\"even\">\r\nPhysics - 7.B 2024\r\n"));
		assertTrue(html.contains("<div class=\"left\">Novak&nbsp;Jan</div></td>\r\n<td class=\"cell_even\" onmouseover=\"ddrivetip('Novak&nbsp;Jan<br />"));
		assertTrue(html.contains("<td class=\"cellA_ff8888\">3.00</td>"));
		// Every linked asset must match the app's asset byte for byte.
		for (String asset : new String[] {"assessment.css", "assessment.js", "sorttable.js"}) {
			try (InputStream in = export.getAssets().open(asset)) {
				assertArrayEquals(in.readAllBytes(), Files.readAllBytes(new File(page.getParent(), asset).toPath()));
			}
		}
	}

	/** The grading editor's + on weight 1 of 1, 5, 10 inserts weight 3 at the last level; the page weighs each grade by its own. */
	@Test
	public void htmlAverageWeighsGradesByTheirLevel() throws Exception {
		A_SubMenuExport export = exportScreen();
		A_AssessmentDbAdapter db = new A_AssessmentDbAdapter(export).open();
		db.zmenTypZnamkovani(0, 1);
		db.vlozitDruhVahy(1, 1, Color.GRAY, "1");
		db.vlozitZnamku(1, 1, 2, "2024-09-04 08:00:00", 4, 1);
		db.close();
		// The expected 2.67 is the weighted mean (1.0×1 + 3.0×5)/(1+5) = 16/6, rounded to two
		// places; a plain mean would give 2.00.
		run(export, 5, CURRENT);
		// Jan: A (1.0) with weight 1 and E (3.0) with weight 5
		assertTrue(read(new File(shadowOf(export).getResultIntent().getStringExtra(A_SubMenu.KEY_CESTA1))).contains(">2.67</td>"));
	}

	/** With the option off (and remembered), one page per assessment, grades in plain order. */
	@Test
	public void htmlAllWithoutDateColumnsWritesEveryPage() throws Exception {
		A_SubMenuExport export = exportScreen();
		// Row 5 first shows a list dialog about date columns, which appears once the looper runs.
		export.getListView().performItemClick(null, 5, 5);
		shadowOf(Looper.getMainLooper()).idle();
		// Item 0 turns the date-column option off, and the scope dialog follows.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(ALL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		done(export);
		// The choice is stored as export_html_0 in MyPrefsFile, so later HTML exports start with
		// it off.
		assertFalse(export.getSharedPreferences("MyPrefsFile", 0).getBoolean("export_html_0", true));
		File html = new File(GlobalniData.CESTA_SCHOOL, "html/Assessment");
		// Without date columns the page names lose the _c suffix, and the links between pages use
		// the same names.
		assertTrue(read(new File(html, "PHY_7B.html")).contains("<option value=\"MAT_1A.html\" class=\"odd\">"));
		assertTrue(read(new File(html, "MAT_1A.html")).contains("<div class=\"left\">Novak&nbsp;Jan</div></td>\r\n<td class=\"cell_even\" onmouseover"));
	}

	@Test
	public void databaseCopyIsTheAppsDatabase() throws Exception {
		// Row 6 copies the database file itself, and no scope is asked.
		File copy = shared(export(6, 0));
		assertEquals("Assessment1.db", copy.getName());
		SQLiteDatabase db = SQLiteDatabase.openDatabase(copy.getPath(), null, SQLiteDatabase.OPEN_READONLY);
		// Two classes and three grades, exactly what exportScreen inserted.
		assertEquals(2, DatabaseUtils.queryNumEntries(db, "classes"));
		assertEquals(3, DatabaseUtils.queryNumEntries(db, "table_assessment"));
		db.close();
	}

	/** A grade outside the scale is left out and reported: on the page and in the opened log. */
	@Test
	public void gradeOutsideScaleIsReported() throws Exception {
		exportScreen();
		A_AssessmentDbAdapter db = new A_AssessmentDbAdapter(menu).open();
		// Grade id 20 lies outside the scale.
		db.vlozitZnamku(1, 2, 2, "2024-09-04 10:00:00", 20, 0);
		db.close();
		A_SubMenuExport export = export(5, CURRENT);
		String incorrect = export.getString(R.string.incorrect_grade);
		assertTrue(read(new File(shadowOf(export).getResultIntent().getStringExtra(A_SubMenu.KEY_CESTA1))).contains("<div class=\"error\">\r\nNovak Jan 2024-09-04 10:00:00 " + incorrect + "<br />\r\n</div>"));
		// The Bakalari export writes log.txt, and the menu opens it for viewing.
		export(2, CURRENT);
		File log = new File(GlobalniData.CESTA_SCHOOL, "log.txt");
		assertEquals("Novak Jan 2024-09-02 08:00:00 " + incorrect + "\r\n", read(log));
		assertEquals(Uri.fromFile(log), shadowOf(menu).getNextStartedActivity().getData());
	}

	/** Without date columns, a grade of a weight the scale lacks is reported too, and the page is still written. */
	@Test
	public void weightOutsideScaleIsReportedWithoutDateColumns() throws Exception {
		// Set before the export screen opens, so date columns are off from the start.
		RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefsFile", 0).edit().putBoolean("export_html_0", false).commit();
		A_SubMenuExport export = exportScreen();
		A_AssessmentDbAdapter db = new A_AssessmentDbAdapter(export).open();
		db.vlozitZnamku(1, 2, 2, "2024-09-04 10:00:00", 0, 20);
		db.close();
		run(export, 5, CURRENT);
		done(export);
		String html = read(new File(shadowOf(export).getResultIntent().getStringExtra(A_SubMenu.KEY_CESTA1)));
		assertTrue(html.contains("<div class=\"error\">\r\nNovak Jan 2024-09-04 10:00:00 " + export.getString(R.string.incorrect_grade) + "<br />\r\n</div>"));
		// The student's average is still written beside the error.
		assertTrue(html.contains("<td class=\"cellA_ff8888\">3.00</td>"));
	}

	/** An assessment without students or grades (as an import of its classes alone leaves it) gets its own files. */
	@Test
	public void emptyAssessmentIsExportedWithTheOthers() throws Exception {
		A_SubMenuExport export = exportScreen();
		A_AssessmentDbAdapter db = new A_AssessmentDbAdapter(export).open();
		// A third assessment with no students, no grades and an empty code.
		db.vytvoritTridy(3, "8", "C", "Chemistry", "2025", Color.BLUE, 1, "", db.dejTypZnamkovani(1), 0, "");
		db.close();
		run(export, 1, ALL);
		done(export);
		File xls = new File(GlobalniData.CESTA_SCHOOL, "xls/Assessment/Assessment1_CHE_8C.xls");
		// Its XLS holds only the header row.
		assertEquals(1, Workbook.getWorkbook(xls).getSheet(0).getRows());
		run(export, 5, ALL);
		// Its page has an empty table body.
		assertTrue(read(new File(GlobalniData.CESTA_SCHOOL, "html/Assessment/CHE_8C_c.html")).contains("<tbody>\r\n</tbody>\r\n"));
	}

	@Test
	public void unusableStorageExportsNothing() throws Exception {
		A_SubMenuExport export = exportScreen();
		// A read-only card stops the row at once with a toast.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED_READ_ONLY);
		export.getListView().performItemClick(null, 1, 1);
		assertEquals(export.getString(R.string.memory_is_read_only), ShadowToast.getTextOfLatestToast());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		export.getListView().performItemClick(null, 4, 4);
		// Removed storage gives the generic error. No dialog opens and the school folder is never
		// created.
		assertEquals(export.getString(R.string.unknown_error), ShadowToast.getTextOfLatestToast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertFalse(new File(GlobalniData.CESTA_SCHOOL).exists());
	}
}
