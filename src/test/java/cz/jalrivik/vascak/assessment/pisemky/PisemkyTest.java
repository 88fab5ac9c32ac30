/*
 * Checks the written-test screen opened from the main screen's sub-menu. It covers grading
 * students by tapping them, grading the rest from the screen's menu, the fallback for a missing
 * weight step, and the width of the grade column. seed does the first launch that creates the
 * database and returns the adapter open. Each test adds data, closes the adapter and starts the
 * main screen again so it loads that data before writtenTest opens the screen. Results are read
 * back through dejZnamky and the main screen's centre table.
 */
package cz.jalrivik.vascak.assessment.pisemky;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.os.Environment;
import android.text.TextPaint;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TextView;

import cz.jalrivik.vascak.assessment.A_AssessmentDbAdapter;
import cz.jalrivik.vascak.assessment.Assessment;
import cz.jalrivik.vascak.assessment.GlobalniData;
import cz.jalrivik.vascak.assessment.R;
import cz.jalrivik.vascak.assessment.a_menu.A_SubMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PisemkyTest {

	/** A first start of the main screen with storage mounted, and its database open. */
	private static A_AssessmentDbAdapter seed() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// This launch only creates the database; its activity is not used.
		Robolectric.buildActivity(Assessment.class).setup();
		return new A_AssessmentDbAdapter(RuntimeEnvironment.getApplication()).open();
	}

	/** The written test from the main screen's sub-menu (its item 1), as the main screen starts it. */
	private static IntentForResult writtenTest(Assessment main) {
		shadowOf(main).clickMenuItem(4);
		IntentForResult sub = shadowOf(main).getNextStartedActivityForResult();
		A_SubMenu menu = Robolectric.buildActivity(A_SubMenu.class, sub.intent).setup().get();
		menu.getListView().performItemClick(null, 1, 1);
		// On receiving the result for item 1, the main screen starts the written test itself, so
		// the next activity it started is that screen.
		shadowOf(main).receiveResult(sub.intent, shadowOf(menu).getResultCode(), shadowOf(menu).getResultIntent());
		return shadowOf(main).getNextStartedActivityForResult();
	}

	/** Tapped students get the chosen grade and weight, a second tap changes it, the menu grades the rest. */
	@Test
	public void writtenTestGradesTappedStudentsThenTheRest() {
		A_AssessmentDbAdapter db = seed();
		db.vytvoritTridu(1, 2, "Dvorak", "Jan", "", "");
		db.vytvoritTridu(1, 3, "Novak", "Petr", "", "");
		// Student 3 already has grade number 1 with value 0 and weight step 0; it stays as the
		// first of his two grades.
		db.zapisZnamku(1, 3, 1, "2024-01-01 08:00:00", 0, 0);
		db.close();
		Assessment main = Robolectric.buildActivity(Assessment.class).setup().get();
		IntentForResult test = writtenTest(main);
		Pisemky pisemky = Robolectric.buildActivity(Pisemky.class, test.intent).setup().get();

		ViewGroup tracks = pisemky.findViewById(R.id.tracks);
		tracks.getChildAt(3 + 2).performClick(); // grade "2"
		pisemky.findViewById(R.id.buttonVaha).performClick(); // weight step 0 -> 1
		TableLayout zaci = pisemky.findViewById(R.id.tableLayoutZaci);
		((ViewGroup) zaci.getChildAt(1)).getChildAt(0).performClick(); // Dvorak: moves to the last ungraded row
		assertEquals(" 2. Dvorak Jan", ((TextView) ((ViewGroup) zaci.getChildAt(2)).getChildAt(0)).getText().toString());
		tracks.getChildAt(3 + 4).performClick(); // grade "3"
		((ViewGroup) zaci.getChildAt(2)).getChildAt(0).performClick(); // Dvorak again: his grade is changed, not added
		shadowOf(pisemky).clickMenuItem(1); // the rest get "3"
		pisemky.finish();
		// Even a cancelled result with no data makes the main screen show the new grades, as the
		// centre table checks below prove.
		shadowOf(main).receiveResult(test.intent, Activity.RESULT_CANCELED, null);

		db.open();
		Cursor c = db.dejZnamky(1);
		StringBuilder s = new StringBuilder();
		while (c.moveToNext()) s.append(c.getInt(0)).append('/').append(c.getInt(1)).append('/').append(c.getInt(3)).append('/').append(c.getInt(4)).append(' ');
		c.close();
		db.close();
		// Every new grade has value 4 and weight step 1. Student 2 keeps number 1 because the
		// second tap changed his grade, and student 3 gets number 2 after his old one.
		assertEquals("1/1/4/1 2/1/4/1 3/1/0/0 3/2/4/1 ", s.toString());
		TableLayout center = main.findViewById(R.id.tableLayoutCenter);
		for (int i = 0; i < 3; i++) { // column 2 is today's, after Novak's old grade
			assertEquals(" 3", ((TextView) ((ViewGroup) center.getChildAt(i)).getChildAt(2)).getText().toString());
		}
	}

	/** A stored weight step that the grading system lacks gives way to its first step, on the button and in the marks. */
	@Test
	public void missingWeightStepFallsBackToFirst() {
		A_AssessmentDbAdapter db = seed();
		// A weight step of 99 is stored, which the grading system has no entry for.
		db.zapsatStupenVahy(1, 99);
		db.close();
		Assessment main = Robolectric.buildActivity(Assessment.class).setup().get();
		Pisemky pisemky = Robolectric.buildActivity(Pisemky.class, writtenTest(main).intent).setup().get();
		// The button shows the first step, not the stored 99.
		assertEquals("1", ((TextView) pisemky.findViewById(R.id.buttonVaha)).getText().toString());
		((ViewGroup) ((TableLayout) pisemky.findViewById(R.id.tableLayoutZaci)).getChildAt(0)).getChildAt(0).performClick();
		db.open();
		Cursor c = db.dejZnamky(1);
		c.moveToFirst();
		// The mark made by tapping the first student carries step 0, the first one, so the
		// fallback reaches the database as well as the button.
		assertEquals(0, c.getInt(4));
		c.close();
		db.close();
	}

	/** The grade column is as wide as the widest letter of the assessment's own grading system. */
	@Test
	public void gradeColumnFitsTheAssessmentsLetters() {
		A_AssessmentDbAdapter db = seed();
		db.zmenTypZnamkovani(0, 1);
		// The assessment's grading system gets the long letter "výborně", so the width must come
		// from that system's letters.
		db.vytvorGrade(1, 6, "výborně", 0.5f);
		db.close();
		Assessment main = Robolectric.buildActivity(Assessment.class).setup().get();
		Pisemky pisemky = Robolectric.buildActivity(Pisemky.class, writtenTest(main).intent).setup().get();
		TextView grade = (TextView) ((ViewGroup) ((TableLayout) pisemky.findViewById(R.id.tableLayoutZaci)).getChildAt(0)).getChildAt(1);
		TextPaint paint = new TextPaint();
		paint.setTextSize(GlobalniData.VELIKOST_PISMA);
		// The letter's width in pixels uses the same text size, scaled by density. For example, a
		// text measuring 40 at density 1.5 needs a column wider than 60.
		int letter = (int) (paint.measureText("výborně") * GlobalniData.SCALE_DENSITY);
		// The comparison is strict, so a column exactly as wide as the letter fails.
		assertTrue(grade.getMinWidth() + " is not wider than " + letter, grade.getMinWidth() > letter);
	}
}
