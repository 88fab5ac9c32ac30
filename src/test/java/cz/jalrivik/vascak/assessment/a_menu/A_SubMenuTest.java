/*
 * Drives the main screen's sub-menu under Robolectric. Each test seeds the database, opens the
 * menu from the main screen's options item 4 and clicks a row. It then hands the menu's result
 * back to the main screen by hand, answers the confirmation dialogs, and reads both the database
 * and the main screen's tables. Row 0 cancels, rows 2 and 3 empty one or all assessments, and rows
 * 4 and 5 remove one or all. The db field is set by start and reopened by every read, because
 * pairs closes it each time.
 */
package cz.jalrivik.vascak.assessment.a_menu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import cz.jalrivik.vascak.assessment.A_AssessmentDbAdapter;
import cz.jalrivik.vascak.assessment.Assessment;
import cz.jalrivik.vascak.assessment.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class A_SubMenuTest {

	/**
	 * Set only in start, so grades and students work only after start has run. It is closed
	 * between reads, because each read reopens it and pairs closes it again.
	 */
	private A_AssessmentDbAdapter db;

	/** Row 0 goes back cancelled. */
	@Test
	public void undoGoesBack() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Assessment main = Robolectric.buildActivity(Assessment.class).setup().get();
		shadowOf(main).clickMenuItem(4);
		IntentForResult sub = shadowOf(main).getNextStartedActivityForResult();
		A_SubMenu menu = Robolectric.buildActivity(A_SubMenu.class, sub.intent).setup().get();
		// The menu lists eight rows; the tests in this class use rows 0 to 5.
		assertEquals(8, menu.getListView().getCount());
		menu.getListView().performItemClick(null, 0, 0);
		assertEquals(Activity.RESULT_CANCELED, shadowOf(menu).getResultCode());
	}

	@Test
	public void emptyThisAssessmentKeepsItsStudentsAndTheOtherGrades() {
		Assessment main = start();
		choose(main, 2);
		answer(true);
		// Emptying assessment 1 deletes its grades 1/1 and 1/2 but leaves its two students and the
		// grade of assessment 2.
		assertEquals("2/1", grades());
		assertEquals("1/1 1/2 2/1", students());
		TableLayout center = main.findViewById(R.id.tableLayoutCenter);
		// The main screen has redrawn from the delivered result: two student rows remain.
		assertEquals(2, center.getChildCount());
		for (int i = 0; i < 2; i++) assertEquals(2, ((TableRow) center.getChildAt(i)).getChildCount()); // no grade columns
	}

	/** A "no" at the last warning keeps everything; two "yes" empty every assessment. */
	@Test
	public void emptyAllAssessmentsNeedsTwoConfirmations() {
		Assessment main = start();
		choose(main, 3);
		answer(true);
		answer(false);
		// After the "no", every grade is still there, and the next choose starts the two questions
		// again from the first.
		assertEquals("1/1 1/2 2/1", grades());
		choose(main, 3);
		answer(true);
		answer(true);
		// Two "yes" answers delete the grades of both assessments but no student.
		assertEquals("", grades());
		assertEquals("1/1 1/2 2/1", students());
	}

	/** Removing shows the next assessment; removing the last one brings back the default. */
	@Test
	public void removeThisAssessmentShowsAnotherAndNeverLeavesNone() {
		Assessment main = start();
		choose(main, 4);
		answer(true);
		// Removing assessment 1 drops its students together with its grades, and the main screen
		// switches to assessment 2, whose title joins class and letter, then a space and the
		// subject.
		assertEquals("2/1", grades());
		assertEquals("2/1", students());
		assertEquals("2B Physics", title(main));
		choose(main, 4);
		answer(true);
		// Removing the only assessment left gives a fresh default with one student, 1/1, and no
		// grades.
		assertEquals("", grades());
		assertEquals("1/1", students());
		assertEquals("Title1Title2 Title3", title(main));
	}

	@Test
	public void removeAllAssessmentsLeavesOnlyTheDefault() {
		Assessment main = start();
		choose(main, 5);
		answer(true);
		answer(true);
		db.open();
		// Exactly one assessment row is left after removing all of them: the default, created
		// anew.
		Cursor c = db.dejZnamkovani("id_class");
		assertEquals(1, c.getCount());
		c.close();
		db.close();
		assertEquals("", grades());
		assertEquals("1/1", students());
		assertEquals("Title1Title2 Title3", title(main));
	}

	/** Main screen on two assessments: 1 (shown) with two graded students, 2 with one. */
	private Assessment start() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The first launch creates the database with default assessment 1 and its student 1/1. The
		// launch at the end of this method reads the seeded data, so it shows assessment 1.
		Robolectric.buildActivity(Assessment.class).setup();
		db = new A_AssessmentDbAdapter(RuntimeEnvironment.getApplication()).open();
		db.vytvoritTridu(1, 2, "Dvorak", "Jan", "", "");
		// As pairs writes them, these grades read "1/1 1/2 2/1": the class comes first, then the
		// student.
		db.zapisZnamku(1, 1, 1, "2024-01-01 08:00:00", 0, 0);
		db.zapisZnamku(1, 2, 1, "2024-01-01 08:00:00", 2, 0);
		db.vytvoritTridy(2, "2", "B", "Physics", "2024", 0, 0, "", 0, 0, "");
		db.vytvoritTridu(2, 1, "Novak", "Petr", "", "");
		db.zapisZnamku(2, 1, 1, "2024-01-01 08:00:00", 4, 0);
		db.close();
		return Robolectric.buildActivity(Assessment.class).setup().get();
	}

	private static void choose(Assessment main, int row) {
		shadowOf(main).clickMenuItem(4);
		IntentForResult sub = shadowOf(main).getNextStartedActivityForResult();
		A_SubMenu menu = Robolectric.buildActivity(A_SubMenu.class, sub.intent).setup().get();
		// The row number serves as both position and id. The menu's reply reaches the main screen
		// only through receiveResult with the request intent; Robolectric does not deliver it by
		// itself.
		menu.getListView().performItemClick(null, row, row);
		shadowOf(main).receiveResult(sub.intent, shadowOf(menu).getResultCode(), shadowOf(menu).getResultIntent());
	}

	private static void answer(boolean yes) {
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(yes ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
		// Idling the main looper runs whatever the click posted, so the database change is
		// finished before the next read.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String title(Assessment main) {
		// The title is the text of the first cell in the first row of tableLayout0.
		return ((TextView) ((TableRow) ((TableLayout) main.findViewById(R.id.tableLayout0)).getChildAt(0)).getChildAt(0)).getText().toString();
	}

	private String grades() {
		return pairs(db.open().dejZnamky());
	}

	private String students() {
		return pairs(db.open().dejZaky());
	}

	/** "class/student" of each row, from cursors that begin with those two columns. */
	private String pairs(Cursor c) {
		StringBuilder s = new StringBuilder();
		while (c.moveToNext()) s.append(s.length() > 0 ? " " : "").append(c.getInt(0)).append('/').append(c.getInt(1));
		c.close();
		// Closing here is what pairs grades and students with their own db.open(), leaving the
		// adapter closed for the next call.
		db.close();
		return s.toString();
	}
}
