/*
 * Robolectric tests of adding and editing students through the popup that opens when a name cell
 * in the main screen's left table is tapped. popup() taps a cell, picks a popup item, checks the
 * request and builds the requested screen; fill() and button() type into the fields and press Save
 * or Undo; back() passes the finished screen's result to the main screen. Checks read both the
 * redrawn table and the database through A_AssessmentDbAdapter for the grading selected in
 * GlobalniData.VYBRANE_ZNAMKOVANI. The database starts with one student, number 1, "Surname Name".
 */
package cz.jalrivik.vascak.assessment.zaci;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import cz.jalrivik.vascak.assessment.A_AssessmentDbAdapter;
import cz.jalrivik.vascak.assessment.Assessment;
import cz.jalrivik.vascak.assessment.GlobalniData;
import cz.jalrivik.vascak.assessment.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** Add (A_NovyZak) and Edit (A_ZmenaZaka) from the student popup of the main screen. */
@RunWith(RobolectricTestRunner.class)
public class ZaciTest {
	/**
	 * Main screen built fresh for each test; every popup and result goes through it.
	 */
	private Assessment main;
	/**
	 * Adapter on the application context; each helper below opens and closes it around a single
	 * call.
	 */
	private A_AssessmentDbAdapter db;

	@Before
	public void start() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		main = Robolectric.buildActivity(Assessment.class).setup().get();
		db = new A_AssessmentDbAdapter(RuntimeEnvironment.getApplication());
	}

	/** Taps the student in row and then popup item (1 edit, 2 add); starts the screen the app asks for. */
	private Activity popup(int row, int item, Class<? extends Activity> screen) {
		((TableRow) ((TableLayout) main.findViewById(R.id.tableLayoutLeft)).getChildAt(row)).getChildAt(0).performClick();
		// The popup is the app's latest popup window; its R.id.tracks group holds the items,
		// picked by child index.
		ViewGroup tracks = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tracks);
		tracks.getChildAt(item).performClick();
		IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		// Add and Edit both use request code 7, so the class check is what tells them apart.
		assertEquals(7, started.requestCode);
		assertEquals(screen.getName(), started.intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, started.intent).setup().get();
	}

	private static void fill(Activity a, String id, String prijmeni, String jmeno, String note, String code) {
		((EditText) a.findViewById(R.id.editTextID)).setText(id);
		((EditText) a.findViewById(R.id.editTextPrijmeni)).setText(prijmeni);
		((EditText) a.findViewById(R.id.editTextJmeno)).setText(jmeno);
		((EditText) a.findViewById(R.id.editTextNote)).setText(note);
		((EditText) a.findViewById(R.id.editTextCode)).setText(code);
	}

	/** Save (0) or Undo (1) in the button grid. */
	private static void button(Activity a, int position) {
		GridView grid = a.findViewById(R.id.gridview);
		// The position is passed as both position and id, with no view.
		grid.performItemClick(null, position, position);
	}

	private void back(Activity a) {
		// Posted work runs before finishing is checked; the assertion fails if a dialog kept the
		// screen open.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(a.isFinishing());
		// The screen's own intent is the one the main screen started, so receiveResult can match
		// it to the pending request.
		shadowOf(main).receiveResult(a.getIntent(), shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
	}

	private String row(int i) {
		// Child 0 of a table row is the name cell, shown as "number. surname name".
		return ((TextView) ((TableRow) ((TableLayout) main.findViewById(R.id.tableLayoutLeft)).getChildAt(i)).getChildAt(0)).getText().toString();
	}

	/** "surname name code note" of student id, or null. */
	private String student(int id) {
		db.open();
		Cursor c = db.dejZaka(GlobalniData.VYBRANE_ZNAMKOVANI, id);
		// Columns 0 to 3 are joined with single spaces, so an empty code and note leave two
		// trailing spaces, as the in-place edit test expects; no row gives null.
		String s = c.moveToFirst() ? c.getString(0) + " " + c.getString(1) + " " + c.getString(2) + " " + c.getString(3) : null;
		c.close();
		db.close();
		return s;
	}

	private int grades(int id) {
		db.open();
		Cursor c = db.dejZnamkyZaka(GlobalniData.VYBRANE_ZNAMKOVANI, id);
		int n = c.getCount();
		c.close();
		db.close();
		return n;
	}

	private void grade(int id) {
		db.open();
		// One grade with fixed values; only the fact that a row exists matters to grades().
		db.vlozitZnamku(GlobalniData.VYBRANE_ZNAMKOVANI, id, 1, "2024-01-01 08:00:00", 1, 1);
		db.close();
	}

	@Test
	public void addTwoStudents() {
		Activity novy = popup(0, 2, A_NovyZak.class);
		// With one student the proposed number is 2 and with two it is 3; the user may still type
		// another, as 5 below.
		assertEquals("2", ((EditText) novy.findViewById(R.id.editTextID)).getText().toString());
		fill(novy, "2", "Novak", "Jan", "", "N1");
		button(novy, 0);
		back(novy);
		assertEquals("2. Novak Jan", row(1));

		novy = popup(1, 2, A_NovyZak.class);
		assertEquals("3", ((EditText) novy.findViewById(R.id.editTextID)).getText().toString());
		fill(novy, "5", "Dvorak", "Petr", "late", "D1");
		button(novy, 0);
		back(novy);
		// Three rows, one per student, in number order 1, 2, 5.
		assertEquals(3, ((TableLayout) main.findViewById(R.id.tableLayoutLeft)).getChildCount());
		assertEquals("5. Dvorak Petr", row(2));
		assertEquals("Dvorak Petr D1 late", student(5));
	}

	/** A wrong number is refused; a taken number asks, and Yes replaces that student and drops their grades; Undo asks before leaving. */
	@Test
	public void addChecksTheNumber() {
		grade(1);
		Activity novy = popup(0, 2, A_NovyZak.class);
		// An empty number is refused with a message and the screen stays open.
		fill(novy, "", "Novak", "Jan", "", "");
		button(novy, 0);
		AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Wrong ID number", shadowOf(error).getMessage().toString());
		assertFalse(novy.isFinishing());

		fill(novy, "1", "Novak", "Jan", "", "");
		button(novy, 0);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		// The question names the student who already holds the number, surname first.
		assertEquals("Surname Name has the same ID number.\n\nOverwrite", shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		back(novy);
		assertEquals("1. Novak Jan", row(0));
		// Overwriting replaces student 1 and removes the grade added by grade(1).
		assertEquals(0, grades(1));

		novy = popup(0, 2, A_NovyZak.class);
		fill(novy, "2", "Kral", "", "", "");
		// Undo asks first; Yes finishes with RESULT_CANCELED and nothing is stored under number 2.
		button(novy, 1);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(novy.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(novy).getResultCode());
		assertEquals(null, student(2));
	}

	/** A taken number asks by the other student's name also when that student has no surname, in Add and in Edit. */
	@Test
	public void takenNumberOfAStudentWithoutSurnameAsks() {
		db.open();
		// A null surname still yields a message starting with a space, so it appears as empty text
		// before the name.
		db.vlozZaka(GlobalniData.VYBRANE_ZNAMKOVANI, 2, null, "Karel", "", "");
		db.close();
		Activity novy = popup(0, 2, A_NovyZak.class);
		fill(novy, "2", "Novak", "Jan", "", "");
		button(novy, 0);
		assertEquals(" Karel has the same ID number.\n\nOverwrite", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// Edit is tried while Add's question is left unanswered; both must show the same text.
		Activity zmena = popup(0, 1, A_ZmenaZaka.class);
		fill(zmena, "2", "Novak", "Jan", "", "");
		button(zmena, 0);
		assertEquals(" Karel has the same ID number.\n\nOverwrite", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void editMovesStudentWithGrades() {
		grade(1);
		Activity zmena = popup(0, 1, A_ZmenaZaka.class);
		// Edit starts with the tapped student's surname and name filled in.
		assertEquals("Surname", ((EditText) zmena.findViewById(R.id.editTextPrijmeni)).getText().toString());
		assertEquals("Name", ((EditText) zmena.findViewById(R.id.editTextJmeno)).getText().toString());
		fill(zmena, "4", "Novak", "Jan", "late", "N1");
		button(zmena, 0);
		back(zmena);
		assertEquals("4. Novak Jan", row(0));
		assertEquals("Novak Jan N1 late", student(4));
		// Moving to 4 removes number 1, and its one grade follows to 4.
		assertEquals(null, student(1));
		assertEquals(1, grades(4));
	}

	/** The same number rewrites in place; a taken number asks, and Yes puts this student and grades there. */
	@Test
	public void editOntoTakenNumber() {
		db.open();
		db.vlozZaka(GlobalniData.VYBRANE_ZNAMKOVANI, 2, "Kral", "Karel", "", "");
		db.close();
		grade(1);
		grade(2);
		Activity zmena = popup(0, 1, A_ZmenaZaka.class);
		fill(zmena, "1", "Novak", "Jan", "", "");
		// Keeping number 1 saves at once with no question; otherwise back() would fail.
		button(zmena, 0);
		back(zmena);
		assertEquals("Novak Jan  ", student(1));

		zmena = popup(0, 1, A_ZmenaZaka.class);
		fill(zmena, "2", "Novak", "Jan", "", "");
		button(zmena, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		back(zmena);
		// One row is left: student 2 was replaced, so grades(2) is 1, the moved grade, not the 2
		// that both grades would give.
		assertEquals(1, ((TableLayout) main.findViewById(R.id.tableLayoutLeft)).getChildCount());
		assertEquals("2. Novak Jan", row(0));
		assertEquals(1, grades(2));
		assertEquals(0, grades(1));
	}
}
