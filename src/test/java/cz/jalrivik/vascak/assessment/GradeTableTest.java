/*
 * Robolectric tests that drive the app's main screen through its grade table and check both the
 * views and the rows stored by A_AssessmentDbAdapter. Each test seeds the database through a first
 * start of Assessment, then builds a fresh Assessment with main() so the screen is read from the
 * seeded rows. Clicks on table cells, headers and student names open popup windows, whose action
 * items are located by title and clicked. Static GlobalniData fields are shared by the app and the
 * tests, so the tests read them to compute expected values and reset them after each test.
 */
package cz.jalrivik.vascak.assessment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.TimePicker;

import cz.jalrivik.vascak.assessment.cas.A_DateTime;
import cz.jalrivik.vascak.assessment.tabulka.BunkaTopCalendar;
import cz.jalrivik.vascak.assessment.utility.UtilityDatum;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The grade table's jobs on the main screen, on the bundled first grading system (grades 1, 1-, 2, ... 5; weights 1, 2, 3, ...). */
@RunWith(RobolectricTestRunner.class)
public class GradeTableTest {

	/**
	 * Opened by seed() and closed after each test; tests also use it to write rows the screen
	 * cannot produce and to read back what the screen stored.
	 */
	private A_AssessmentDbAdapter db;

	/**
	 * The dragging and averages tests change these static sizes and the sort setting, so they are
	 * set back here before the next test starts.
	 */
	@After
	public void restoreSharedSizes() {
		db.close();
		GlobalniData.PRVNI_SLOUPEC = 100;
		GlobalniData.VELIKOST_PISMA = 14;
		GlobalniData.PRUMERY_SORT = 0;
	}

	/** A first start, then the placeholder student renamed to Ant Adam and Bee Ann added. */
	private void seed() {
		// Storage is reported as mounted before the first start, so that start runs with mounted
		// storage and leaves student 1 for prepsatZaka to rename.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.buildActivity(Assessment.class).setup();
		db = new A_AssessmentDbAdapter(RuntimeEnvironment.getApplication()).open();
		db.prepsatZaka(GlobalniData.VYBRANE_ZNAMKOVANI, 1, "Ant", "Adam", "", "");
		db.vytvoritTridu(GlobalniData.VYBRANE_ZNAMKOVANI, 2, "Bee", "Ann", "", "");
	}

	/**
	 * A new activity on every call, so the table is built from the current database rows and
	 * stored settings; calling it twice shows what a restart keeps.
	 */
	private Activity main() {
		return Robolectric.buildActivity(Assessment.class).setup().get();
	}

	/**
	 * Row i of one of the three table layouts: top holds the headers, left holds the student names
	 * and center holds the grade cells.
	 */
	private static TableRow row(Activity a, int table, int i) {
		return (TableRow) ((TableLayout) a.findViewById(table)).getChildAt(i);
	}

	private static View cell(Activity a, int i, int j) {
		return row(a, R.id.tableLayoutCenter, i).getChildAt(j);
	}

	private static View header(Activity a, int j) {
		return row(a, R.id.tableLayoutTop, 0).getChildAt(j);
	}

	private static View student(Activity a, int i) {
		return row(a, R.id.tableLayoutLeft, i).getChildAt(0);
	}

	private static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	private static View popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** The popup's action item titled so. */
	private static View item(String title) {
		return find(popup(), title);
	}

	/**
	 * Depth-first search for a title view whose text matches, returning its parent as the
	 * clickable item; it returns null when no item matches.
	 */
	private static View find(View v, String title) {
		if (v.getId() == R.id.tv_title && text(v).equals(title)) return (View) v.getParent();
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = find(((ViewGroup) v).getChildAt(i), title);
			if (found != null) return found;
		}
		return null;
	}

	/**
	 * A click on a cell opens its popup, and the item titled with the grade letter enters the
	 * grade.
	 */
	private static void grade(Activity a, int i, int j, String letter) {
		cell(a, i, j).performClick();
		item(letter).performClick();
	}

	/**
	 * Idling the main looper runs work posted by the dialog's handler before the test reads the
	 * table again.
	 */
	private static void confirm() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A student's stored grades as "date grade/weight", in entry order. */
	private String grades(int id) {
		Cursor c = db.dejZnamkyZaka(GlobalniData.VYBRANE_ZNAMKOVANI, id);
		StringBuilder s = new StringBuilder();
		while (c.moveToNext()) s.append(c.getString(1)).append(' ').append(c.getInt(2)).append('/').append(c.getInt(3)).append(';');
		c.close();
		return s.toString();
	}

	/** A finger's drag through the window: down on the handle at (10, 10), then to (x, y) from its corner. */
	private static void drag(Activity a, float x, float y) {
		// Idling first lets layout finish, so the handle's window position is known before the
		// touch points are placed relative to it.
		shadowOf(Looper.getMainLooper()).idle();
		int[] at = new int[2];
		a.findViewById(R.id.imageView1).getLocationInWindow(at);
		a.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at[0] + 10, at[1] + 10, 0));
		a.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, at[0] + x, at[1] + y, 0));
		a.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, at[0] + 16, at[1] + y, 0));
	}

	@Test
	public void emptyCellAddsGradeWithCycledWeight() {
		seed();
		Activity a = main();
		// Column 0 is the empty entry column; grades entered from it appear from column 1 on.
		cell(a, 1, 0).performClick();
		TextView weight = popup().findViewById(R.id.buttonVaha);
		assertEquals("1", text(weight));
		weight.performClick();
		assertEquals("2", text(weight));
		// The weight step chosen with the button is stored right away: after one click it reads 1,
		// and the new grade is stored with weight 1.
		Cursor c = db.dejTypStupen(GlobalniData.VYBRANE_ZNAMKOVANI);
		c.moveToFirst();
		assertEquals(1, c.getInt(1));
		c.close();

		item("3").performClick();
		assertEquals(" 3", text(cell(a, 1, 1)));
		assertTrue(grades(2).endsWith(" 4/1;"));
	}

	/** A stored weight step that the grading system lacks gives way to its first step for a new grade. */
	@Test
	public void missingWeightStepFallsBackToFirst() {
		seed();
		// Step 99 does not exist in the bundled system, so the popup shows the first weight, and
		// the grade is stored with weight 0.
		db.zapsatStupenVahy(GlobalniData.VYBRANE_ZNAMKOVANI, 99);
		Activity a = main();
		cell(a, 0, 0).performClick();
		assertEquals("1", text(popup().findViewById(R.id.buttonVaha)));
		item("3").performClick();
		// The 19-character date and its following space are skipped, leaving only grade 4 and
		// weight 0.
		assertEquals("4/0;", grades(1).substring(20));
	}

	@Test
	public void newGradeInCalendarColumnTakesItsDayAndWeight() {
		seed();
		// An existing grade at weight step 2 creates the calendar column that Bee's empty cell at
		// column 1 belongs to.
		db.zapisZnamku(GlobalniData.VYBRANE_ZNAMKOVANI, 1, 1, "2020-02-29 08:05:00", 0, 2);
		Activity a = main();
		cell(a, 1, 1).performClick();
		assertEquals("3", text(popup().findViewById(R.id.buttonVaha)));
		item("2").performClick();

		assertEquals(" 2", text(cell(a, 1, 1)));
		// Three header children mean Bee's grade joined the existing column instead of opening a
		// new one.
		assertEquals(3, row(a, R.id.tableLayoutTop, 0).getChildCount());
		assertTrue(grades(2).matches("2020-02-29 \\d\\d:\\d\\d:\\d\\d 2/2;"));
	}

	@Test
	public void filledCellShowsGradeWeightDescriptionAndDate() {
		seed();
		Activity a = main();
		grade(a, 0, 0, "3");
		cell(a, 0, 1).performClick();
		View p = popup();
		assertEquals("3 / 3.0 ", text(p.findViewById(R.id.textViewZnamka2)));
		assertEquals("1 ", text(p.findViewById(R.id.textViewVaha2)));
		assertEquals("známka váhy 1", text(p.findViewById(R.id.textViewDescription)));
		// The first 19 characters of the stored row are its date, which the popup shows in the
		// format UtilityDatum gives.
		String date = grades(1).substring(0, 19);
		assertEquals(UtilityDatum.setDatum(date, a, false), text(p.findViewById(R.id.textViewDatum)));
	}

	@Test
	public void editChangesGradeWeightAndDateFromPicker() {
		seed();
		Activity a = main();
		grade(a, 0, 0, "3");
		cell(a, 0, 1).performClick();
		item("Edit").performClick();
		TextView weight = popup().findViewById(R.id.buttonVaha);
		assertEquals("1", text(weight));
		weight.performClick();
		assertEquals("2", text(weight));

		popup().findViewById(R.id.buttonDate).performClick();
		IntentForResult picking = shadowOf(a).getNextStartedActivityForResult();
		// The date button starts A_DateTime with request code 5 and passes the grade's stored date
		// in the "datum" extra.
		assertEquals(5, picking.requestCode);
		assertEquals(grades(1).substring(0, 19), picking.intent.getStringExtra("datum"));
		Activity picker = Robolectric.buildActivity(A_DateTime.class, picking.intent).setup().get();
		((DatePicker) picker.findViewById(R.id.datePicker1)).updateDate(2020, 1, 29);
		((TimePicker) picker.findViewById(R.id.timePicker1)).setHour(8);
		((TimePicker) picker.findViewById(R.id.timePicker1)).setMinute(5);
		((GridView) picker.findViewById(R.id.gridview)).performItemClick(null, 0, 0);
		// The picker's result is handed back to the main screen, which keeps the new date for the
		// grade that is entered next.
		shadowOf(a).receiveResult(picking.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

		item("5").performClick();
		assertEquals(" 5", text(cell(a, 0, 1)));
		// Grade 8 is stored with weight 1, chosen by one click of the weight button, and with the
		// date picked.
		assertEquals("2020-02-29 08:05:00 8/1;", grades(1));
	}

	/** A grading system without weight levels: the weight buttons of the add and edit popups keep what they show. */
	@Test
	public void weightButtonsWithoutWeightLevelsKeepWhatTheyShow() {
		seed();
		db.zapisZnamku(GlobalniData.VYBRANE_ZNAMKOVANI, 1, 1, "2020-02-29 08:05:00", 0, 0);
		// Removes the weight levels for this test's grading system, leaving the weight buttons
		// with no steps to cycle through.
		db.vyprazdnitDruhVahy(0);
		Activity a = main();
		cell(a, 1, 0).performClick();
		TextView weight = popup().findViewById(R.id.buttonVaha);
		String shown = text(weight);
		weight.performClick();
		assertEquals(shown, text(weight));

		cell(a, 0, 1).performClick();
		item("Edit").performClick();
		weight = popup().findViewById(R.id.buttonVaha);
		weight.performClick();
		// The edit popup's button shows the error string instead of a weight.
		assertEquals(a.getString(R.string.error), text(weight));
	}

	@Test
	public void deleteClearsGradeAndDropsColumnLeftEmpty() {
		seed();
		Activity a = main();
		grade(a, 0, 0, "1");
		grade(a, 1, 0, "2");
		cell(a, 0, 0).performClick();
		popup().findViewById(R.id.buttonVaha).performClick();
		item("3").performClick();
		// Ant's "3" (weight 2) heads the day's columns, then the weight-1 column of Ant's "1" and Bee's "2".
		assertEquals(" 1", text(cell(a, 0, 2)));

		// Deleting Ant's 1 leaves the column in place because Bee's 2 is still in it.
		cell(a, 0, 2).performClick();
		item("Delete").performClick();
		assertEquals("Are you sure you want to delete 1?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		confirm();
		assertEquals("", text(cell(a, 0, 2)));
		assertEquals(" 2", text(cell(a, 1, 2)));

		cell(a, 0, 1).performClick();
		item("Delete").performClick();
		confirm();
		assertEquals("", grades(1));
		// Deleting Ant's 3 empties its column, so the column is dropped and Bee's 2 moves left
		// into column 1.
		assertEquals(3, row(a, R.id.tableLayoutTop, 0).getChildCount());
		assertEquals(" 2", text(cell(a, 1, 1)));
	}

	@Test
	public void calendarHeaderShowsColumnAverage() {
		seed();
		Activity a = main();
		grade(a, 0, 0, "1");
		grade(a, 1, 0, "2");
		header(a, 1).performClick();
		// The header popup shows the plain mean of the column's grades: (1 + 2) / 2 = 1.50 at
		// weight 1.
		assertEquals("1.50 ", text(popup().findViewById(R.id.textViewPrumer2)));
		assertEquals("1 ", text(popup().findViewById(R.id.textViewVaha2)));
	}

	@Test
	public void averagesViewShowsWeightedAverageAndDeviationAndSorts() {
		GlobalniData.PRUMERY_SORT = 0;
		seed();
		// A grade value of 99 is unknown; it triggers the error toast once the averages view is
		// opened.
		db.zapisZnamku(GlobalniData.VYBRANE_ZNAMKOVANI, 2, 1, "2020-02-29 08:05:00", 99, 0);
		Activity a = main();
		grade(a, 0, 0, "1");
		cell(a, 0, 0).performClick();
		popup().findViewById(R.id.buttonVaha).performClick();
		item("3").performClick();
		grade(a, 1, 0, "2");

		a.findViewById(R.id.imageViewPrumery).performClick();
		assertEquals(a.getString(R.string.error_in_grade), ShadowToast.getTextOfLatestToast());
		// Ant: 1 (weight 1) and 3 (weight 2) give 7/3 with deviation sqrt(8/9); Bee's unknown grade is left out.
		assertEquals("2.33 ", text(cell(a, 0, 0)));
		assertEquals("0.94 ", text(cell(a, 0, 1)));
		assertEquals("2.00 ", text(cell(a, 1, 0)));

		// One click sorts by average in ascending order, which puts Bee (2.00) before Ant (2.33);
		// a second click reverses the order.
		header(a, 0).performClick();
		assertEquals("1. Bee Ann", text(student(a, 0)));
		assertEquals("2.00 ", text(cell(a, 0, 0)));
		header(a, 0).performClick();
		assertEquals("1. Ant Adam", text(student(a, 0)));
	}

	/** The editor's + on weight 1 of 1, 5, 10 inserts weight 3 at the last level; each grade keeps its own weight. */
	@Test
	public void averagesWeighGradesByTheirLevelAfterAWeightIsInserted() {
		seed();
		// Grade 0 at weight step 0 and grade 4 at weight step 1 must each be weighed by the weight
		// of its own level after the insert.
		db.zmenTypZnamkovani(0, 1);
		db.vlozitDruhVahy(1, 1, Color.GRAY, "1");
		// A (1.0) with weight 1 and E (3.0) with weight 5: 16 / 6
		db.zapisZnamku(GlobalniData.VYBRANE_ZNAMKOVANI, 1, 1, "2020-02-29 08:05:00", 0, 0);
		db.zapisZnamku(GlobalniData.VYBRANE_ZNAMKOVANI, 1, 2, "2020-02-29 08:06:00", 4, 1);
		Activity a = main();
		student(a, 0).performClick();
		assertEquals("Average: 2.67", text(popup().findViewById(R.id.textViewPrumer)));
	}

	@Test
	public void orderAndCalendarSwitchesAreKeptForNextStart() {
		seed();
		Activity a = main();
		grade(a, 0, 0, "1");
		// Both grades go to Ant on the same day; before the order switch, column 1 shows the 1.
		grade(a, 0, 0, "3");
		assertEquals(" 1", text(cell(a, 0, 1)));

		a.findViewById(R.id.imageViewOrder).performClick();
		assertEquals("2", text(header(a, 1)));
		assertEquals(" 3", text(cell(a, 0, 1)));
		a.findViewById(R.id.imageViewKalendar).performClick();
		assertFalse(header(a, 1) instanceof BunkaTopCalendar);

		// After a restart, the table keeps both the order switch and the calendar switch.
		a = main();
		assertFalse(header(a, 1) instanceof BunkaTopCalendar);
		assertEquals("2", text(header(a, 1)));
		assertEquals(" 3", text(cell(a, 0, 1)));
	}

	@Test
	public void draggingHandleResizesFirstColumnOrFont() {
		seed();
		Activity a = main();
		// Computed before the drag because the drag overwrites PRVNI_SLOUPEC; the end point (60,
		// 10) is level with the press, so the first column is resized.
		int width = (int) (GlobalniData.PRVNI_SLOUPEC + 60 - 16 * GlobalniData.SCALE_DENSITY);
		drag(a, 60, 10);
		assertEquals(width, GlobalniData.PRVNI_SLOUPEC);
		// The new width is saved to MyPrefsFile, and the names' minimum width is that width plus
		// 34 density-scaled units.
		assertEquals(width, a.getSharedPreferences("MyPrefsFile", 0).getInt("PRVNI_SLOUPEC", -1));
		TextView name = (TextView) student(a, 0);
		assertEquals(width + (int) (34 * GlobalniData.SCALE_DENSITY), name.getMinWidth());

		// Computed before the drag because the drag changes the font; the end point (60, 40) moves
		// the finger down, so the font grows by half, up to a limit of 30.
		int font = Math.min(30, (int) (GlobalniData.VELIKOST_PISMA * 1.5));
		drag(a, 60, 40);
		assertEquals(width, GlobalniData.PRVNI_SLOUPEC);
		assertEquals(font, PreferenceManager.getDefaultSharedPreferences(a).getInt("font_size", -1));
		name = (TextView) student(a, 0);
		// The name's text size is the stored font size in sp, converted to pixels by the display's
		// scaled density.
		assertEquals(font * a.getResources().getDisplayMetrics().scaledDensity, name.getTextSize(), 0.01);
	}

	@Test
	public void deletingStudentsRemovesTheirGradesButKeepsOneStudent() {
		seed();
		Activity a = main();
		grade(a, 1, 0, "2");
		student(a, 1).performClick();
		item("Delete").performClick();
		confirm();
		// Deleting Bee also deletes her grade, and the left table then has a single row.
		assertEquals("", grades(2));
		assertEquals(1, db.dejPocetZaku(GlobalniData.VYBRANE_ZNAMKOVANI));
		assertEquals(1, ((TableLayout) a.findViewById(R.id.tableLayoutLeft)).getChildCount());

		student(a, 0).performClick();
		item("Delete").performClick();
		confirm();
		// Deleting the last student leaves a placeholder student at id 1 rather than an empty
		// class.
		assertEquals("Surname Name", db.dejJmenoZaka(GlobalniData.VYBRANE_ZNAMKOVANI, 1));
		assertEquals("1. Surname Name", text(student(a, 0)));
	}

	@Test
	public void unknownWeightTurnsCalendarIntoCompactLayout() {
		seed();
		// Ant gets an unknown grade value and Bee an unknown weight step, so both errors are shown
		// together, separated by a newline.
		db.zapisZnamku(GlobalniData.VYBRANE_ZNAMKOVANI, 1, 1, "2020-02-29 08:05:00", 99, 0);
		db.zapisZnamku(GlobalniData.VYBRANE_ZNAMKOVANI, 2, 1, "2020-02-29 08:05:00", 0, 99);
		Activity a = main();
		assertEquals(a.getString(R.string.error_in_grade) + "\n" + a.getString(R.string.error_in_weight), ShadowToast.getTextOfLatestToast());
		// An unknown weight turns calendar mode off, so the headers are built without
		// BunkaTopCalendar.
		assertFalse(GlobalniData.CALENDAR);
		assertFalse(header(a, 1) instanceof BunkaTopCalendar);
		// Ant's unknown grade is shown as " ?? ", while Bee's grade 0 is still shown as " 1".
		assertEquals(" ?? ", text(cell(a, 0, 1)));
		assertEquals(" 1", text(cell(a, 1, 1)));
	}
}
