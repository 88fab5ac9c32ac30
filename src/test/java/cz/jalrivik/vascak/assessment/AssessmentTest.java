package cz.jalrivik.vascak.assessment;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Environment;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AssessmentTest {

	/** A first start shows the default assessment with its placeholder student. */
	@Test
	public void firstStartShowsDefaultAssessment() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Activity activity = Robolectric.buildActivity(Assessment.class).setup().get();

		TableRow corner = (TableRow) ((TableLayout) activity.findViewById(R.id.tableLayout0)).getChildAt(0);
		assertEquals("Title1Title2 Title3", ((TextView) corner.getChildAt(0)).getText().toString());
		TableLayout left = (TableLayout) activity.findViewById(R.id.tableLayoutLeft);
		assertEquals(1, left.getChildCount());
		assertEquals("1. Surname Name", ((TextView) ((TableRow) left.getChildAt(0)).getChildAt(0)).getText().toString());
	}
}
