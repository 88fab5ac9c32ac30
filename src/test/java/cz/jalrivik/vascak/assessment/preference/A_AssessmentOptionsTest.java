/*
 * Robolectric tests that drive the options screen opened from the main Assessment screen and hand
 * every activity result back by hand with receiveResult. setUp registers a fake launcher activity
 * under APP, labelled "Timetable", so the app picker has one known row and the title-bar buttons
 * have an installed app to start. Each test builds the main screen, opens options through
 * openOptions, and then replays the results in the order the screens would return them. tearDown
 * restores the static font settings in GlobalniData so that a later test starts from size 14 and
 * bold.
 */
package cz.jalrivik.vascak.assessment.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import cz.jalrivik.vascak.assessment.Assessment;
import cz.jalrivik.vascak.assessment.GlobalniData;
import cz.jalrivik.vascak.assessment.R;
import cz.jalrivik.vascak.assessment.znamkovani.Znamky_Nastaveni;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class A_AssessmentOptionsTest {
	/**
	 * Class name of the fake launcher activity; the picker stores this string and the main screen
	 * starts it by component.
	 */
	static final String APP = "org.example.timetable.Timetable";
	/**
	 * Default preferences of the test application, the store the options screen writes; tests read
	 * values back from it.
	 */
	SharedPreferences prefs;
	/**
	 * Intent of the last request made in openOptions, kept so the main screen's receiveResult can
	 * be matched to it.
	 */
	Intent optionsRequest;

	@Before
	public void setUp() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		ComponentName app = new ComponentName("org.example.timetable", APP);
		// addActivityIfNotPresent returns the ActivityInfo, and its nonLocalizedLabel is the text
		// that row() and click() later look up as "Timetable".
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(app).nonLocalizedLabel = "Timetable";
		// Without a MAIN/LAUNCHER filter the activity would not count as a launcher app, and the
		// picker would have no row to click.
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(app, launcher);
	}

	@After
	public void tearDown() {
		// These fields are static and outlive a test; the font test leaves them at 15 and not
		// bold.
		GlobalniData.VELIKOST_PISMA = 14;
		GlobalniData.TUCNE_PISMO = true;
	}

	/** Position of a row in a list: a preference by key, or a picker row by its text. */
	static int row(ListView list, String key) {
		// Preference rows match by key; other rows, such as the picker's, match by inflating the
		// row and reading its R.id.text label.
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			if (item instanceof Preference ? key.equals(((Preference) item).getKey())
					: key.equals(((TextView) adapter.getView(i, null, list).findViewById(R.id.text)).getText().toString())) return i;
		}
		// When no row matches, the test fails with the key as message instead of clicking position
		// -1.
		throw new AssertionError(key);
	}

	static void click(ListView list, String key) {
		list.performItemClick(null, row(list, key), 0);
		// Idling the main looper runs work posted by the click, such as starting an activity or
		// finishing.
		shadowOf(Looper.getMainLooper()).idle();
	}

	ActivityController<A_AssessmentOptions> openOptions(Assessment main) {
		// Menu item 1 must start the options for result; the request code is expected to be 4.
		shadowOf(main).clickMenuItem(1);
		IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(4, request.requestCode);
		optionsRequest = request.intent;
		// The options screen is built from the exact intent the main screen sent, so its extras
		// arrive.
		return Robolectric.buildActivity(A_AssessmentOptions.class, request.intent).setup();
	}

	/** Font size up one step and bold off in the options show in the main screen's cells. */
	@Test
	public void optionsChangeFontAndBoldOnMainScreen() {
		Assessment main = Robolectric.buildActivity(Assessment.class).setup().get();
		ActivityController<A_AssessmentOptions> c = openOptions(main);
		A_AssessmentOptions options = c.get();
		ListView list = options.getListView();

		// The plus button is clicked on a freshly inflated row view, because a list item click
		// does not reach buttons inside the row; one step up from 14 gives the 15 checked at the
		// end.
		list.getAdapter().getView(row(list, "font_size"), null, list).findViewById(R.id.buttonPlus).performClick();
		click(list, "bold_font");
		// Pressing plus past the maximum (4) is ignored.
		View decimals = list.getAdapter().getView(row(list, "number_of_decimal_places"), null, list);
		// All three presses go to the same row view; reading with fallback 0 means a value that
		// was never stored would fail.
		for (int i = 0; i < 3; i++) decimals.findViewById(R.id.buttonPlus).performClick();
		assertEquals(4, prefs.getInt("number_of_decimal_places", 0));

		click(list, "vascak");
		Intent web = shadowOf(options).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://www.physics-sim.example/", web.getDataString());
		// The grading row must start Znamky_Nastaveni for result with type 0; the -1 default makes
		// a missing extra fail.
		click(list, A_AssessmentOptions.KEY_ZNAMKOVANI);
		IntentForResult grading = shadowOf(options).getNextStartedActivityForResult();
		assertEquals(Znamky_Nastaveni.class.getName(), grading.intent.getComponent().getClassName());
		assertEquals(0, grading.intent.getIntExtra(Znamky_Nastaveni.KEY_TYP_ZNAMKOVANI, -1));

		// The options screen is paused before its result code and intent are read and passed to
		// the main screen.
		c.pause();
		shadowOf(main).receiveResult(optionsRequest, shadowOf(options).getResultCode(), shadowOf(options).getResultIntent());
		TableLayout left = (TableLayout) main.findViewById(R.id.tableLayoutLeft);
		TextView cell = (TextView) ((TableRow) left.getChildAt(0)).getChildAt(0);
		assertEquals(15f, cell.getTextSize(), 0.01f);
		// Passes when the typeface is null or not bold.
		assertFalse(cell.getTypeface() != null && cell.getTypeface().isBold());
	}

	/** The school option's picker lists the launcher apps; the chosen one is stored and named. */
	@Test
	public void pickerStoresChosenApp() {
		A_AssessmentOptions options = openOptions(Robolectric.buildActivity(Assessment.class).setup().get()).get();
		click(options.getListView(), A_AssessmentOptions.KEY_INTENT_R);
		IntentForResult request = shadowOf(options).getNextStartedActivityForResult();
		// The school preference opens the picker for result under GET_VyberIntent_School.
		assertEquals(A_AssessmentOptions.GET_VyberIntent_School, request.requestCode);

		A_VyberIntent picker = Robolectric.buildActivity(A_VyberIntent.class, request.intent).setup().get();
		ListView list = picker.getListView();
		int timetable = row(list, "Timetable");
		// A null icon would mean the picker did not load the fake app's drawable.
		assertTrue(((ImageView) list.getAdapter().getView(timetable, null, list).findViewById(R.id.icon)).getDrawable() != null);
		click(list, "Timetable");
		// Choosing a row sets the picker's result and finishes it in the same click.
		assertTrue(picker.isFinishing());

		// The result travels back with the picker's own request intent; only then do the stored
		// class name and the summary text change.
		shadowOf(options).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		assertEquals(APP, prefs.getString(A_AssessmentOptions.KEY_INTENT_R, ""));
		assertEquals(options.getString(R.string.instead_the_school_is_set) + " Timetable",
				options.findPreference(A_AssessmentOptions.KEY_INTENT_R).getSummary().toString());
	}

	/** School's chosen app is installed and starts; schedules' is not, so its picker opens. */
	@Test
	public void titleBarButtons() {
		// commit writes synchronously, so the stored app is there before the main screen reads it
		// during setup.
		prefs.edit().putString(A_AssessmentOptions.KEY_INTENT_R, APP).commit();
		Assessment main = Robolectric.buildActivity(Assessment.class).setup().get();
		ImageViewIntent school = (ImageViewIntent) main.findViewById(R.id.school);
		ImageViewIntent schedules = (ImageViewIntent) main.findViewById(R.id.schedules);
		// Schedules has no stored app and shows the help icon; school has one and must show a
		// different drawable.
		assertEquals(R.drawable.i32_help, shadowOf(schedules.getDrawable()).getCreatedFromResId());
		assertTrue(R.drawable.i32_help != shadowOf(school.getDrawable()).getCreatedFromResId());
		// With an installed app the click starts it directly by component, not for result.
		school.performClick();
		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals(new ComponentName("org.example.timetable", APP), started.getComponent());

		schedules.performClick();
		IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
		assertEquals("schedules", request.intent.getStringExtra(A_AssessmentOptions.KEY_RUN));
		// Building the options with KEY_RUN set is enough to start the picker; no click is made.
		A_AssessmentOptions options = Robolectric.buildActivity(A_AssessmentOptions.class, request.intent).setup().get();
		IntentForResult picker = shadowOf(options).getNextStartedActivityForResult();
		assertEquals(A_AssessmentOptions.GET_VyberIntent_Schedules, picker.requestCode);
		assertEquals(A_VyberIntent.class.getName(), picker.intent.getComponent().getClassName());

		// The app chosen there is on the same main screen once the options come back.
		A_VyberIntent chooser = Robolectric.buildActivity(A_VyberIntent.class, picker.intent).setup().get();
		click(chooser.getListView(), "Timetable");
		// Order matters: the options screen must get the picker's result before its own result is
		// handed to the main screen.
		shadowOf(options).receiveResult(picker.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
		shadowOf(main).receiveResult(request.intent, shadowOf(options).getResultCode(), shadowOf(options).getResultIntent());
		// The same button object now starts the stored app, so the main screen updated it in
		// place.
		schedules.performClick();
		assertEquals(new ComponentName("org.example.timetable", APP), shadowOf(main).getNextStartedActivity().getComponent());
	}
}
