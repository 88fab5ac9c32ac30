/*
 * Exports seeded data in each file format, spoils the data, and imports the file back, all by
 * clicking through the real activities under Robolectric. These are the main screen, its sub-menu,
 * the export and import lists, the file manager and the confirmation dialogs. Each activity's
 * result is handed to its caller by hand with receiveResult, in the order the screens were
 * stacked. dump reads the database file directly before the export and again after the import, and
 * the two texts must match. clean keeps the school folder empty around each test, so the file
 * manager lists no file but the one just written.
 */
package cz.jalrivik.vascak.assessment.a_menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import cz.jalrivik.vascak.assessment.A_AssessmentDbAdapter;
import cz.jalrivik.vascak.assessment.Assessment;
import cz.jalrivik.vascak.assessment.GlobalniData;
import cz.jalrivik.vascak.assessment.R;
import cz.jalrivik.vascak.assessment.a_soubory.A_Manager;

import java.io.File;
import java.nio.file.Files;
import java.util.Comparator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** What an export writes imports back to the same assessment: export, change the data, import the file, compare the database. */
@RunWith(RobolectricTestRunner.class)
public class RoundTripTest {

	/**
	 * In the export dialog, the positive button exports the shown assessment and the negative
	 * button exports all of them. The same constant is also the button that roundTrip clicks.
	 */
	private static final int CURRENT = AlertDialog.BUTTON_POSITIVE, ALL = AlertDialog.BUTTON_NEGATIVE;
	private Assessment main;

	/** The school folder stays the same for every test of the run: none finds or leaves files in it. */
	@Before
	@After
	public void clean() throws Exception {
		File school = new File(GlobalniData.CESTA_SCHOOL);
		// Reverse order visits children before their folders, because File.delete removes only
		// empty folders; a folder that does not exist is skipped.
		if (school.exists()) Files.walk(school.toPath()).sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
	}

	/** The database rows of the assessments chosen by the condition on id_class. */
	private String dump(String which) {
		// Opened read-only straight from the file, so it works while the adapter is closed and
		// sees only what the activities have committed.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(main.getDatabasePath("assessment").getPath(), null, SQLiteDatabase.OPEN_READONLY);
		StringBuilder rows = new StringBuilder();
		for (String table : new String[] {"classes", "class_assessment", "table_assessment"}) {
			// which is pasted into the SQL, so "= 1" selects assessment 1 alone. Ordering by the
			// first three columns makes the text independent of the order in which the import
			// inserts rows.
			Cursor c = db.rawQuery("SELECT * FROM " + table + " WHERE id_class " + which + " ORDER BY 1, 2, 3", null);
			while (c.moveToNext()) {
				// getString gives null for a null column, and StringBuilder appends that as
				// "null", so a null column and an empty one compare as different.
				for (int i = 0; i < c.getColumnCount(); i++) rows.append(c.getString(i)).append('|');
				rows.append('\n');
			}
			c.close();
		}
		db.close();
		return rows.toString();
	}

	/**
	 * Two assessments with students and grades; from the main screen's "more" menu exports with the given row and
	 * button, changes the data (assessment 1 after "current", else all of it is removed), imports the
	 * written file through the import row, the file manager and the given number of "yes", and checks that the
	 * main screen takes the result and the database is as before. The data is what every format can carry: no empty
	 * text (XLS writes " " for it), student codes starting //itk, grades at noon numbered by date, and a school year
	 * like "Year 2024/25" (Bakalari imports only //itk rows, takes day and month with the year from that title, and
	 * numbers each student's grades by column).
	 */
	private void roundTrip(int exportRow, int button, int importRow, int yes) {
		// After a "current" export only assessment 1 is compared, since assessment 2 is never
		// touched; after "all", every assessment is compared.
		String which = button == CURRENT ? "= 1" : "> 0";
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// AsyncTask background work runs at once on the calling thread, so the file is written
		// before the looper is idled.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		main = Robolectric.buildActivity(Assessment.class).setup().get();
		A_AssessmentDbAdapter db = new A_AssessmentDbAdapter(main).open();
		// The default assessment 1 from the first launch is overwritten, not created, and its
		// student 1 likewise through prepsatZaka.
		db.zmenitZnamkovani(1, "1", "A", "Mathematics", "Year 2024/25", -12303292, 0, "R.drawable.i48_ucitel_1", 0, 0, "MAT1A");
		db.prepsatZaka(1, 1, "Black", "Ann", "//itk01", "quiet");
		db.vlozZaka(1, 2, "White", "Bob", "//itk02", "late");
		db.vlozitZnamku(1, 1, 1, "2024-09-02 12:00:00", 0, 0);
		db.vlozitZnamku(1, 1, 2, "2025-01-15 12:00:00", 4, 3);
		db.vlozitZnamku(1, 2, 1, "2024-09-02 12:00:00", 2, 1);
		db.vytvoritTridy(2, "7", "B", "Physics", "Year 2024/25", -16776961, 1, "R.drawable.i48_ucitel_1", 0, 0, "PHY7B");
		db.vlozZaka(2, 1, "Green", "Cid", "//itk03", "new");
		db.vlozitZnamku(2, 1, 1, "2024-10-01 12:00:00", 8, 2);
		db.close();
		// Taken before the export, so any change the export itself made to the data would also
		// fail the comparison.
		String before = dump(which);
		shadowOf(main).clickMenuItem(4);
		Intent toMenu = shadowOf(main).getNextStartedActivityForResult().intent;
		A_SubMenu menu = Robolectric.buildActivity(A_SubMenu.class, toMenu).setup().get();
		// Row 7 of the sub-menu starts the export, and row 6 below starts the import; the same
		// menu instance serves both.
		menu.getListView().performItemClick(null, 7, 7);
		A_SubMenuExport export = Robolectric.buildActivity(A_SubMenuExport.class, shadowOf(menu).getNextStartedActivityForResult().intent).setup().get();
		export.getListView().performItemClick(null, exportRow, exportRow);
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		// Idling runs the completion posted by the write, which sets the result intent that
		// carries the file's path.
		shadowOf(Looper.getMainLooper()).idle();
		// Only the name is kept, because the file manager's rows show names.
		String name = new File(shadowOf(export).getResultIntent().getStringExtra(A_SubMenu.KEY_CESTA1)).getName();
		db.open();
		// A "current" export spoils only assessment 1: its grades go, student 1 is renamed and a
		// third student is added. The import must therefore overwrite names and drop the extra
		// student, not only add rows.
		if (button == CURRENT) {
			db.smazZnamky_Data(1);
			db.prepsatZaka(1, 1, "Grey", "Dan", "//itk01", "quiet");
			db.vlozZaka(1, 3, "Brown", "Eve", "//itk04", "");
		} else {
			// Grades, students and assessments are all deleted, so the import has to recreate
			// every row.
			db.smazZnamky_Data();
			db.smazatZnamkovaniZaci();
			db.smazatZnamkovani();
		}
		db.close();
		menu.getListView().performItemClick(null, 6, 6);
		Intent toImport = shadowOf(menu).getNextStartedActivityForResult().intent;
		A_SubMenuImport imp = Robolectric.buildActivity(A_SubMenuImport.class, toImport).setup().get();
		imp.getListView().performItemClick(null, importRow, importRow);
		Intent toManager = shadowOf(imp).getNextStartedActivityForResult().intent;
		A_Manager manager = Robolectric.buildActivity(A_Manager.class, toManager).setup().get();
		ListView list = manager.getListView();
		for (int i = 0; i < list.getCount(); i++) {
			// clean left no other export behind, so at most one row matches the name.
			if (name.equals(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.text)).getText().toString())) list.performItemClick(null, i, i);
		}
		// The file the manager picked reaches the import screen only through receiveResult.
		shadowOf(imp).receiveResult(toManager, shadowOf(manager).getResultCode(), shadowOf(manager).getResultIntent());
		for (int i = 0; i < yes; i++) {
			// Each "yes" answers the newest dialog, and idling lets the next one appear; how many
			// are needed depends on format and scope, as the tests below pass it.
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Once the last question is confirmed, the import screen must finish on its own.
		assertTrue(imp.isFinishing());
		shadowOf(menu).receiveResult(toImport, shadowOf(imp).getResultCode(), shadowOf(imp).getResultIntent());
		// Results travel back in stack order, import to menu and then menu to main, so the main
		// screen takes in what was imported.
		shadowOf(main).receiveResult(toMenu, shadowOf(menu).getResultCode(), shadowOf(menu).getResultIntent());
		assertEquals(before, dump(which));
	}

	@Test
	public void xlsCurrent() {
		// Export and import lists give the same row number to the same format: 1, 2 or 3.
		roundTrip(1, CURRENT, 1, 2);
	}

	@Test
	public void bakalariCurrent() {
		roundTrip(2, CURRENT, 2, 1);
	}

	@Test
	public void csvCurrent() {
		roundTrip(3, CURRENT, 3, 1);
	}

	@Test
	public void xlsAll() {
		roundTrip(1, ALL, 1, 3);
	}

	@Test
	public void csvAll() {
		roundTrip(3, ALL, 3, 3);
	}
}
