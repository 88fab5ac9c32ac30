package cz.jalrivik.vascak.assessment.a_menu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;

import cz.jalrivik.vascak.assessment.Assessment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class A_SubMenuTest {

	/** Row 0 goes back cancelled; rows 6 and 7 open import and export. */
	@Test
	public void undoGoesBackAndLastRowsOpenImportExport() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Assessment main = Robolectric.buildActivity(Assessment.class).setup().get();
		shadowOf(main).clickMenuItem(4);
		IntentForResult sub = shadowOf(main).getNextStartedActivityForResult();
		A_SubMenu menu = Robolectric.buildActivity(A_SubMenu.class, sub.intent).setup().get();
		assertEquals(8, menu.getListView().getCount());
		menu.getListView().performItemClick(null, 6, 6);
		assertEquals(A_SubMenu.class.getPackage().getName() + ".A_SubMenuImport", shadowOf(menu).getNextStartedActivityForResult().intent.getComponent().getClassName());
		menu.getListView().performItemClick(null, 7, 7);
		assertEquals(A_SubMenu.class.getPackage().getName() + ".A_SubMenuExport", shadowOf(menu).getNextStartedActivityForResult().intent.getComponent().getClassName());
		menu.getListView().performItemClick(null, 0, 0);
		assertEquals(Activity.RESULT_CANCELED, shadowOf(menu).getResultCode());
	}
}
