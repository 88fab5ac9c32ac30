package cz.jalrivik.vascak.assessment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.preference.EditTextPreference;
import android.preference.PreferenceActivity;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import cz.jalrivik.vascak.assessment.a_soubory.A_Manager_Image;
import cz.jalrivik.vascak.assessment.a_soubory.A_Manager_Internal;
import cz.jalrivik.vascak.assessment.a_soubory.A_WEB_Image;
import cz.jalrivik.vascak.assessment.colordialog.ColorDialog;
import cz.jalrivik.vascak.assessment.colordialog.PanelBarev;
import cz.jalrivik.vascak.assessment.colordialog.R_VyberBarvu;
import cz.jalrivik.vascak.assessment.preference.A_AssessmentPreference;
import cz.jalrivik.vascak.assessment.vyber_znamek.A_VyberZnamky;
import cz.jalrivik.vascak.assessment.vyber_znamek.A_VyberZnamkyTabs;
import cz.jalrivik.vascak.assessment.znamkovani.NoveZnamkovani;
import cz.jalrivik.vascak.assessment.znamkovani.Znamky_Nastaveni;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.time.Duration;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AssessmentsTest {

	@Before
	public void mount() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// spinners report a selection after layout, as on a device
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
	}

	@After
	public void spinners() {
		System.clearProperty("robolectric.useRealSpinnerSelection");
	}

	private static String corner(Activity main) {
		TableRow row = (TableRow) ((TableLayout) main.findViewById(R.id.tableLayout0)).getChildAt(0);
		return ((TextView) row.getChildAt(0)).getText().toString();
	}

	/** Opens the picker's tabs and, as the tab host would, the list of the current tab. */
	private static A_VyberZnamky pick(Intent intent) {
		return list(Robolectric.buildActivity(A_VyberZnamkyTabs.class, intent).setup().get().getTabHost());
	}

	private static A_VyberZnamky list(TabHost host) {
		Intent tab = shadowOf(shadowOf(host).getCurrentTabSpec()).getContentAsIntent();
		return Robolectric.buildActivity(A_VyberZnamky.class, tab).setup().get();
	}

	/** Taps the preference with this key in the screen's list. */
	private static void click(PreferenceActivity screen, String key) {
		ListAdapter items = screen.getPreferenceScreen().getRootAdapter();
		for (int i = 0; i < items.getCount(); i++) {
			if (items.getItem(i) == screen.findPreference(key)) screen.getListView().performItemClick(null, i, i);
		}
	}

	/** Taps a text preference, types the text into its dialog and confirms. */
	private static void enter(PreferenceActivity screen, String key, String text) {
		click(screen, key);
		((EditTextPreference) screen.findPreference(key)).getEditText().setText(text);
		yes();
	}

	/** Confirms the dialog on top. */
	private static void yes() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Menu item 2 or 3 opens the properties screen (request 2). */
	private static IntentForResult properties(Activity main, int item) {
		shadowOf(main).clickMenuItem(item);
		IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(2, started.requestCode);
		return started;
	}

	/** Leaves a screen and hands its result to the one that started it. */
	private static void back(Activity caller, Activity screen) {
		screen.finish();
		shadowOf(caller).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}

	/** The title's button opens the picker; a tapped row comes back as its id and is shown. */
	@Test
	public void chooseAnotherAssessment() {
		Activity main = Robolectric.buildActivity(Assessment.class).setup().get();
		A_AssessmentDbAdapter db = new A_AssessmentDbAdapter(main).open();
		db.vytvoritTridy(2, "2", "B", "Physics", "2025", Color.BLUE, 1, "", 0, 0, "");
		db.close();

		main.findViewById(R.id.vice).performClick();
		IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(0, started.requestCode);
		A_VyberZnamky list = pick(started.intent);
		list.getListView().performItemClick(null, 0, 0);
		shadowOf(main).receiveResult(started.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());

		assertEquals("2B Physics", corner(main));
	}

	/** Tab 1, then tab 3, then back to tab 1: its rows are still its own. */
	@Test
	public void revisitedTabOpensItsOwnRow() {
		Activity main = Robolectric.buildActivity(Assessment.class).setup().get();
		A_AssessmentDbAdapter db = new A_AssessmentDbAdapter(main).open();
		db.vytvoritTridy(2, "2", "B", "Zoology", "2025", Color.BLUE, 1, "", 0, 0, "");
		db.close();
		main.findViewById(R.id.vice).performClick();
		TabHost host = Robolectric.buildActivity(A_VyberZnamkyTabs.class, shadowOf(main).getNextStartedActivityForResult().intent).setup().get().getTabHost();
		host.setCurrentTab(0);
		A_VyberZnamky first = list(host);
		host.setCurrentTab(2);
		list(host);
		first.getListView().performItemClick(null, 0, 0);
		assertEquals(2, shadowOf(first).getResultIntent().getIntExtra("id", 0));
	}

	/** The create item's screen, back on the main screen and confirmed, makes a new assessment. */
	@Test
	public void createAssessment() {
		Activity main = Robolectric.buildActivity(Assessment.class).setup().get();
		IntentForResult started = properties(main, 2);
		A_AssessmentPreference screen = Robolectric.buildActivity(A_AssessmentPreference.class, started.intent).setup().get();
		enter(screen, "title2", "B");
		enter(screen, "title3", "Physics");
		enter(screen, "year", "2025");
		enter(screen, "class_code", "PH2");
		back(main, screen);
		yes();

		assertEquals("Title1B Physics", corner(main));
		A_AssessmentDbAdapter db = new A_AssessmentDbAdapter(main).open();
		Cursor created = db.dejDataZnamkovani(GlobalniData.VYBRANE_ZNAMKOVANI);
		created.moveToFirst();
		assertEquals("2025 PH2", created.getString(3) + " " + created.getString(9));
		assertEquals(2, db.dejPocetZnamkovani());
		created.close();
		db.close();
	}

	/** Creating with the grading editor's OK still asks, and leaves the current assessment as it was. */
	@Test
	public void createWithEditedGradingSystem() {
		Activity main = Robolectric.buildActivity(Assessment.class).setup().get();
		A_AssessmentPreference screen = Robolectric.buildActivity(A_AssessmentPreference.class, properties(main, 2).intent).setup().get();
		enter(screen, "title3", "Physics");
		Znamky_Nastaveni systems = gradingSystems(screen);
		systems.findViewById(R.id.imageViewAdd).performClick();
		back(screen, systems);
		back(main, screen);
		yes();

		A_AssessmentDbAdapter db = new A_AssessmentDbAdapter(main).open();
		assertEquals(2, db.dejPocetZnamkovani());
		Cursor current = db.dejDataZnamkovani(1);
		current.moveToFirst();
		assertEquals(main.getString(R.string.title3), current.getString(2));
		current.close();
		db.close();
	}

	/** After another assessment was changed, the year and code dialogs show this one's. */
	@Test
	public void yearAndCodeDialogsShowTheChangedAssessment() {
		Activity main = Robolectric.buildActivity(Assessment.class).setup().get();
		A_AssessmentDbAdapter db = new A_AssessmentDbAdapter(main).open();
		db.vytvoritTridy(2, "2", "B", "Physics", "2025", Color.BLUE, 1, "", 0, 0, "PH2");
		db.close();
		Robolectric.buildActivity(A_AssessmentPreference.class, properties(main, 3).intent).setup();
		main.getSharedPreferences("MyPrefsFile", 0).edit().putInt("VYBRANE_ZNAMKOVANI", 2).commit();
		main = Robolectric.buildActivity(Assessment.class).setup().get();
		A_AssessmentPreference screen = Robolectric.buildActivity(A_AssessmentPreference.class, properties(main, 3).intent).setup().get();
		for (String[] shown : new String[][] {{"year", "2025"}, {"class_code", "PH2"}}) {
			click(screen, shown[0]);
			assertEquals(shown[1], ((EditTextPreference) screen.findPreference(shown[0])).getEditText().getText().toString());
		}
	}

	/** The change item's screen stores the edited values; what was not edited keeps its stored value, even an empty year. */
	@Test
	public void changeAssessment() {
		A_AssessmentDbAdapter db = new A_AssessmentDbAdapter(Robolectric.buildActivity(Assessment.class).setup().get()).open();
		db.zmenitZnamkovani(1, "1", "A", "Mathematics", null, Color.DKGRAY, 0, "R.drawable.i48_ucitel_1", 0, 0, "M1");
		Activity main = Robolectric.buildActivity(Assessment.class).setup().get();
		IntentForResult started = properties(main, 3);
		A_AssessmentPreference screen = Robolectric.buildActivity(A_AssessmentPreference.class, started.intent).setup().get();
		enter(screen, "title3", "Physics");
		back(main, screen);
		yes();

		assertEquals("1A Physics", corner(main));
		Cursor changed = db.dejDataZnamkovani(1);
		changed.moveToFirst();
		assertEquals("Physics", changed.getString(2));
		assertNull(changed.getString(3));
		assertEquals(Color.DKGRAY + " M1", changed.getInt(4) + " " + changed.getString(9));
		assertEquals(1, db.dejPocetZnamkovani());
		changed.close();
		db.close();
	}

	/** The colour picker returns a swatch's colour as "bg" and "fg"; the screen keeps it for the next pick and the assessment stores it. */
	@Test
	public void pickColour() {
		Activity main = Robolectric.buildActivity(Assessment.class).setup().get();
		IntentForResult started = properties(main, 3);
		ActivityController<A_AssessmentPreference> shown = Robolectric.buildActivity(A_AssessmentPreference.class, started.intent).setup();
		A_AssessmentPreference screen = shown.get();
		click(screen, "colorBG");
		shown.pause();
		IntentForResult colour = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(String.valueOf(Color.DKGRAY), colour.intent.getStringExtra(R_VyberBarvu.KEY_BARVA_BG));
		R_VyberBarvu picker = Robolectric.buildActivity(R_VyberBarvu.class, colour.intent).setup().get();
		PanelBarev swatches = (PanelBarev) ((ViewGroup) picker.findViewById(R.id.LinearLayoutTlacitka)).getChildAt(0);
		swatches.tlacitka[7].performClick();
		tap(picker, ColorDialog.CENTER_X, ColorDialog.CENTER_Y);
		Intent picked = shadowOf(picker).getResultIntent();
		assertEquals(Color.GREEN, picked.getIntExtra(R_VyberBarvu.KEY_BARVA_BG, 0));
		assertEquals(1, picked.getIntExtra(R_VyberBarvu.KEY_BARVA_FG, 0));
		shadowOf(screen).receiveResult(colour.intent, shadowOf(picker).getResultCode(), picked);
		shown.resume();

		click(screen, "colorBG");
		assertEquals(String.valueOf(Color.GREEN), shadowOf(screen).getNextStartedActivityForResult().intent.getStringExtra(R_VyberBarvu.KEY_BARVA_BG));
		back(main, screen);
		yes();
		A_AssessmentDbAdapter db = new A_AssessmentDbAdapter(main).open();
		Cursor changed = db.dejDataZnamkovani(1);
		changed.moveToFirst();
		assertEquals(Color.GREEN + " 1", changed.getInt(4) + " " + changed.getInt(5));
		changed.close();
		db.close();
	}

	/** A finger's tap on the picker's colour wheel at (x, y). */
	private static void tap(R_VyberBarvu picker, float x, float y) {
		View wheel = ((ViewGroup) picker.findViewById(R.id.LinearLayoutBarvaDialog)).getChildAt(0);
		wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** A hue picked on the ring keeps the saturation and value of the colour the picker opened with, as its sliders show. */
	@Test
	public void ringKeepsStartingSaturationAndValue() {
		Intent start = new Intent().putExtra(R_VyberBarvu.KEY_BARVA_BG, String.valueOf(Color.rgb(128, 64, 64)));
		R_VyberBarvu picker = Robolectric.buildActivity(R_VyberBarvu.class, start).setup().get();
		tap(picker, ColorDialog.CENTER_X * 7 / 4, ColorDialog.CENTER_Y);
		tap(picker, ColorDialog.CENTER_X, ColorDialog.CENTER_Y);
		int picked = shadowOf(picker).getResultIntent().getIntExtra(R_VyberBarvu.KEY_BARVA_BG, 0);
		float[] hsv = new float[3];
		Color.colorToHSV(picked, hsv);
		assertEquals(0.5f, hsv[1], 0.01f);
		assertEquals(0.5f, hsv[2], 0.01f);
	}

	/** An unknown lesson from the school app opens the picker; its checkbox links the lesson, which then opens its assessment. */
	@Test
	public void openFromSchoolApp() {
		Intent lesson = new Intent().putExtra("KEY_ASSESSMENT", "school_Math#" + Color.RED + "#1");
		Activity main = Robolectric.buildActivity(Assessment.class, lesson).setup().get();
		A_AssessmentDbAdapter db = new A_AssessmentDbAdapter(main).open();
		db.vytvoritTridy(2, "2", "B", "Physics", "2025", Color.BLUE, 0, "", 0, 0, "");
		IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		A_VyberZnamky list = pick(started.intent);
		// the row's checkbox carries the row position as its id
		list.getListAdapter().getView(0, null, list.getListView()).findViewById(0).performClick();
		shadowOf(main).receiveResult(started.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
		assertEquals("2B Physics", corner(main));
		assertEquals(2, db.dejIDRozpisuSchool("Math"));
		Cursor linked = db.dejDataZnamkovani(2);
		linked.moveToFirst();
		assertEquals(Color.RED + " 1", linked.getInt(4) + " " + linked.getInt(5));
		linked.close();
		db.close();

		Activity again = Robolectric.buildActivity(Assessment.class, lesson).setup().get();
		assertNull(shadowOf(again).getNextStartedActivityForResult());
		assertEquals("2B Physics", corner(again));
	}

	/** Opens the grading systems from the change item's screen (request 5). */
	private static Znamky_Nastaveni gradingSystems(A_AssessmentPreference screen) {
		click(screen, "preferenceZnamkovani");
		IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(5, started.requestCode);
		Znamky_Nastaveni systems = Robolectric.buildActivity(Znamky_Nastaveni.class, started.intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return systems;
	}

	/** A grade added to the assessment's system and saved is what the grade popup then offers. */
	@Test
	public void addGradeToSystem() {
		Activity main = Robolectric.buildActivity(Assessment.class).setup().get();
		IntentForResult started = properties(main, 3);
		ActivityController<A_AssessmentPreference> shown = Robolectric.buildActivity(A_AssessmentPreference.class, started.intent).setup();
		A_AssessmentPreference screen = shown.get();
		Znamky_Nastaveni systems = gradingSystems(screen);
		shown.pause();
		TableLayout grades = (TableLayout) systems.findViewById(R.id.tableLayoutZnamkovani);
		int count = grades.getChildCount();
		((TableRow) grades.getChildAt(count - 1)).getChildAt(2).performClick();
		EditText letter = (EditText) ((TableRow) grades.getChildAt(count)).getChildAt(0);
		letter.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		letter.setText("6");
		systems.findViewById(R.id.imageViewSave).performClick();
		yes();
		systems.onBackPressed();
		back(screen, systems);
		shown.resume();
		back(main, screen);

		assertEquals("6", Assessment.quickActionVahy.getActionItem(count).getTitle());
	}

	/** Undo puts back the stored letter of a grade that was typed over. */
	@Test
	public void undoRestoresEditedGrade() {
		Activity main = Robolectric.buildActivity(Assessment.class).setup().get();
		Znamky_Nastaveni systems = gradingSystems(Robolectric.buildActivity(A_AssessmentPreference.class, properties(main, 3).intent).setup().get());
		TableLayout grades = (TableLayout) systems.findViewById(R.id.tableLayoutZnamkovani);
		EditText letter = (EditText) ((TableRow) grades.getChildAt(0)).getChildAt(0);
		letter.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		letter.setText("6");
		systems.findViewById(R.id.imageViewUndo).performClick();
		yes();
		assertEquals("1", ((EditText) ((TableRow) grades.getChildAt(0)).getChildAt(0)).getText().toString());
	}

	/** A grade deleted from the middle of the system leaves the marks of later grades on their letters; its own marks show as unknown. */
	@Test
	public void deletedGradeLeavesOtherMarks() {
		Activity main = Robolectric.buildActivity(Assessment.class).setup().get();
		A_AssessmentDbAdapter db = new A_AssessmentDbAdapter(main).open();
		db.zapisZnamku(1, 1, 1, "2024-01-01 08:00:00", 1, 0); // "1-"
		db.zapisZnamku(1, 1, 2, "2024-01-02 08:00:00", 4, 0); // "3"
		Znamky_Nastaveni systems = gradingSystems(Robolectric.buildActivity(A_AssessmentPreference.class, properties(main, 3).intent).setup().get());
		TableLayout grades = (TableLayout) systems.findViewById(R.id.tableLayoutZnamkovani);
		((TableRow) grades.getChildAt(1)).getChildAt(3).performClick(); // delete "1-"
		yes();
		Cursor marks = db.dejZnamkyZaka(1, 1);
		StringBuilder letters = new StringBuilder();
		while (marks.moveToNext()) letters.append(db.dejLetterZnamky(0, marks.getInt(2))).append(' ');
		marks.close();
		db.close();
		assertEquals("? 3 ", letters.toString());
	}

	/** Names a system in the naming screen from the systems' menu item (request 1). */
	private static void name(Znamky_Nastaveni systems, int item, String name) {
		shadowOf(systems).clickMenuItem(item);
		NoveZnamkovani naming = Robolectric.buildActivity(NoveZnamkovani.class, shadowOf(systems).getNextStartedActivityForResult().intent).setup().get();
		((EditText) naming.findViewById(R.id.editTextZnamky)).setText(name);
		naming.findViewById(R.id.imageButtonSave).performClick();
		back(systems, naming);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The systems' menu adds a system, renames it and deletes it while others remain. */
	@Test
	public void addRenameDeleteSystem() {
		Activity main = Robolectric.buildActivity(Assessment.class).setup().get();
		Znamky_Nastaveni systems = gradingSystems(Robolectric.buildActivity(A_AssessmentPreference.class, properties(main, 3).intent).setup().get());
		A_AssessmentDbAdapter db = new A_AssessmentDbAdapter(main).open();
		int count = db.dejPocetDruhuZnamkovani();

		name(systems, Menu.FIRST, "Mine");
		int mine = db.dejDruhZnamkovani(((Spinner) systems.findViewById(R.id.spinnerZnamkovani)).getSelectedItemPosition());
		assertEquals("Mine", db.dejNazevZnamkovani(mine));
		assertEquals(count + 1, db.dejPocetDruhuZnamkovani());
		name(systems, Menu.FIRST + 1, "Ours");
		assertEquals("Ours", db.dejNazevZnamkovani(mine));

		shadowOf(systems).clickMenuItem(Menu.FIRST + 2);
		yes();
		assertEquals("", db.dejNazevZnamkovani(mine));
		assertEquals(count, db.dejPocetDruhuZnamkovani());
		db.close();
	}

	/** The row of a file list showing this name. */
	private static View row(ListView list, String name) {
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = 0; i < list.getChildCount(); i++) {
			if (((TextView) list.getChildAt(i).findViewById(R.id.text)).getText().toString().equals(name)) return list.getChildAt(i);
		}
		throw new AssertionError(name + " not listed");
	}

	/** A name the app's images already have gets the next number, also beside a file without an extension. */
	@Test
	public void takenImageNameGetsANumber() throws Exception {
		Robolectric.buildActivity(Assessment.class).setup();
		File photos = new File(GlobalniData.CESTA_POSLEDNI);
		photos.mkdirs();
		ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "png", new File(photos, "photo.png"));
		A_Manager_Image storage = Robolectric.buildActivity(A_Manager_Image.class).setup().get();
		new File(storage.getFilesDir(), "photo.png").createNewFile();
		new File(storage.getFilesDir(), "notes").createNewFile();
		View photo = row(storage.getListView(), "photo.png");
		storage.getListView().performItemClick(photo, storage.getListView().getPositionForView(photo), 0);
		assertEquals("photo1.png", shadowOf(storage).getResultIntent().getStringExtra(A_Manager_Internal.KEY_ANDROID));
	}

	/** Serves a 100 x 100 PNG on 127.0.0.1 as the web. */
	private static HttpServer web() throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB), "png", png);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/web.png", exchange -> {
			exchange.sendResponseHeaders(200, png.size());
			exchange.getResponseBody().write(png.toByteArray());
			exchange.close();
		});
		server.start();
		return server;
	}

	/** Images are copied from storage or downloaded, shrunk to 48 px, deleted when marked, and the chosen one is stored. */
	@Test
	public void pickImage() throws Exception {
		Activity main = Robolectric.buildActivity(Assessment.class).setup().get();
		ActivityController<A_AssessmentPreference> shown = Robolectric.buildActivity(A_AssessmentPreference.class, properties(main, 3).intent).setup();
		A_AssessmentPreference screen = shown.get();
		click(screen, "image");
		shown.pause();
		A_Manager_Internal images = Robolectric.buildActivity(A_Manager_Internal.class, shadowOf(screen).getNextStartedActivityForResult().intent).setup().get();
		String files = images.getFilesDir().getPath() + "/";

		File photos = new File(GlobalniData.CESTA_POSLEDNI);
		photos.mkdirs();
		ImageIO.write(new BufferedImage(100, 50, BufferedImage.TYPE_INT_RGB), "png", new File(photos, "photo.png"));
		images.findViewById(R.id.ImageButtonANDROID).performClick();
		A_Manager_Image storage = Robolectric.buildActivity(A_Manager_Image.class, shadowOf(images).getNextStartedActivityForResult().intent).setup().get();
		View photo = row(storage.getListView(), "photo.png");
		storage.getListView().performItemClick(photo, storage.getListView().getPositionForView(photo), 0);
		back(images, storage);
		Bitmap copied = BitmapFactory.decodeFile(files + "photo.png");
		assertEquals("48x24", copied.getWidth() + "x" + copied.getHeight());

		HttpServer server = web();
		// the address the screen starts with, where it loads the preview from
		GlobalniData.OBRAZEK_POSLEDNI = "http://127.0.0.1:" + server.getAddress().getPort() + "/web.png";
		images.findViewById(R.id.ImageButtonWEB).performClick();
		A_WEB_Image download = Robolectric.buildActivity(A_WEB_Image.class, shadowOf(images).getNextStartedActivityForResult().intent).setup().get();
		download.findViewById(R.id.ImageButtonOK).performClick();
		server.stop(0);
		back(images, download);
		Bitmap downloaded = BitmapFactory.decodeFile(files + "web.png");
		assertEquals("48x48", downloaded.getWidth() + "x" + downloaded.getHeight());

		images.findViewById(R.id.ImageButtonCHECK).performClick();
		images.findViewById(R.id.ImageButtonDELETE).performClick();
		assertEquals(images.getString(R.string.no_files_were_selected), ShadowToast.getTextOfLatestToast());
		row(images.getListView(), "photo.png").performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		images.findViewById(R.id.ImageButtonDELETE).performClick();
		yes();
		assertFalse(new File(files + "photo.png").exists());

		images.findViewById(R.id.ImageButtonCHECK).performClick();
		row(images.getListView(), "web.png").performClick();
		back(screen, images);
		shown.resume();
		back(main, screen);
		yes();
		A_AssessmentDbAdapter db = new A_AssessmentDbAdapter(main).open();
		Cursor changed = db.dejDataZnamkovani(1);
		changed.moveToFirst();
		assertEquals(files + "web.png", changed.getString(6));
		changed.close();
		db.close();
	}
}
