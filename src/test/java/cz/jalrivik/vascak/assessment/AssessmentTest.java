package cz.jalrivik.vascak.assessment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AssessmentTest {

	/** A first start shows the default assessment, graded with the bundled database's first system. */
	@Test
	public void firstStartShowsDefaultAssessmentWithBundledGrading() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Activity activity = Robolectric.buildActivity(Assessment.class).setup().get();

		TableRow corner = (TableRow) ((TableLayout) activity.findViewById(R.id.tableLayout0)).getChildAt(0);
		assertEquals("Title1Title2 Title3", ((TextView) corner.getChildAt(0)).getText().toString());
		TableLayout left = (TableLayout) activity.findViewById(R.id.tableLayoutLeft);
		assertEquals(1, left.getChildCount());
		assertEquals("1. Surname Name", ((TextView) ((TableRow) left.getChildAt(0)).getChildAt(0)).getText().toString());

		File bundled = new File(RuntimeEnvironment.getApplication().getCacheDir(), "bundled.db");
		try (InputStream in = activity.getAssets().open("znamkovani.db"); FileOutputStream out = new FileOutputStream(bundled)) {
			in.transferTo(out);
		}
		SQLiteDatabase db = SQLiteDatabase.openDatabase(bundled.getPath(), null, SQLiteDatabase.OPEN_READONLY);
		Cursor grades = db.rawQuery("SELECT letter FROM table_grade WHERE id_grades = (SELECT MIN(id_grades) FROM table_grades) ORDER BY id_grade", null);
		assertTrue(grades.getCount() > 0);
		for (int i = 0; grades.moveToNext(); i++) {
			assertEquals(grades.getString(0), Assessment.quickActionVahy.getActionItem(i).getTitle());
		}
		try {
			Assessment.quickActionVahy.getActionItem(grades.getCount());
			fail("more grades offered than the bundled system has");
		} catch (IndexOutOfBoundsException expected) {
		}
		db.close();
	}
}
