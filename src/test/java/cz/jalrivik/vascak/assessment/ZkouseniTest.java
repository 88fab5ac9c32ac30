/*
 * Drives the Zkouseni activity as the main Assessment screen launches it, with the text-to-speech
 * engine faked by Robolectric shadows. Setup adds a second student and resets the header, footer
 * and pronunciation files in the school folder. examine builds Zkouseni from the captured intent
 * and fires the engine's init callback by hand. The tests then read the shown name, the last
 * spoken text and the files the activity writes.
 */
package cz.jalrivik.vascak.assessment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.speech.tts.TextToSpeech;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

/** Examining students aloud (Zkouseni) from the student popup and from the board button. */
@RunWith(RobolectricTestRunner.class)
public class ZkouseniTest {
	private Assessment main;
	/**
	 * Folder holding header.txt, footer.txt and pronunciation.txt, which Zkouseni reads and
	 * creates.
	 */
	private final File school = new File(GlobalniData.CESTA_SCHOOL);

	@Before
	public void start() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		main = Robolectric.buildActivity(Assessment.class).setup().get();
		A_AssessmentDbAdapter db = new A_AssessmentDbAdapter(main);
		db.open();
		// Adds Novak Jan as student 2 beside the existing Surname Name, so random picks have two
		// students to draw from.
		db.vlozZaka(GlobalniData.VYBRANE_ZNAMKOVANI, 2, "Novak", "Jan", "", "");
		db.close();
		school.mkdirs();
		// Without header and footer, Zkouseni writes them with its default sentences, and the
		// expected spoken texts rely on those.
		new File(school, "header.txt").delete();
		new File(school, "footer.txt").delete();
		// One rule, Surname=Sirneim, keeps speech apart from display: the screen shows Surname and
		// speech says Sirneim.
		try (FileWriter w = new FileWriter(new File(school, "pronunciation.txt"))) {
			w.write("Surname=Sirneim\n");
		}
	}

	/** Starts Zkouseni with the intent and lets the speech engine report it is ready. */
	private Zkouseni examine(Intent intent, boolean language) {
		assertEquals(Zkouseni.class.getName(), intent.getComponent().getClassName());
		Zkouseni zk = Robolectric.buildActivity(Zkouseni.class, intent).setup().get();
		// Availability must be registered before onInit, because the activity checks the language
		// when the engine reports ready; leaving it out is how the no-language case is built.
		if (language) ShadowTextToSpeech.addLanguageAvailability(GlobalniData.locale);
		// The shadow engine never calls its listener by itself, so the success callback is fired
		// here.
		shadowOf(tts()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		return zk;
	}

	private static TextToSpeech tts() {
		return ShadowTextToSpeech.getLastTextToSpeechInstance();
	}

	private static String spoken() {
		return shadowOf(tts()).getLastSpokenText();
	}

	private static String name(Zkouseni zk) {
		return ((EditText) zk.findViewById(R.id.editTextJmeno)).getText().toString();
	}

	@Test
	public void examineStudentFromPopup() throws Exception {
		((TableRow) ((TableLayout) main.findViewById(R.id.tableLayoutLeft)).getChildAt(0)).getChildAt(0).performClick();
		// Clicking the student's cell opens a popup, and the first entry of its tracks list leads
		// to Zkouseni.
		ViewGroup tracks = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tracks);
		tracks.getChildAt(0).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		// The popup passes the student as surname and name joined by '#', and Zkouseni shows them
		// with a space.
		assertEquals("Surname#Name", intent.getStringExtra(Assessment.KEY_NAME));
		Zkouseni zk = examine(intent, true);

		assertEquals("Surname Name", name(zk));
		// Spoken text is the first header line, then the name with its pronunciation, then the
		// first footer line.
		assertEquals("Beginning of the sentence 1 Sirneim Name   End of the sentence 1", spoken());
		// A missing header.txt is written with two default sentences and a line holding one space.
		assertEquals(Arrays.asList("Beginning of the sentence 1", "Beginning of the sentence 2", " "), Files.readAllLines(new File(school, "header.txt").toPath()));

		zk.findViewById(R.id.buttonAll).performClick();
		// buttonAll speaks every student with pronunciation applied, each followed by a space.
		assertEquals("Sirneim Name Novak Jan ", spoken());

		zk.findViewById(R.id.imageButtonJmeno2).performClick();
		Intent editor = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, editor.getAction());
		// The footer button opens footer.txt for viewing; the expected Uri carries the same
		// doubled slash as the activity's path.
		assertEquals(Uri.fromFile(new File(school + "//footer.txt")), editor.getData());

		new File(school, "pronunciation.txt").delete();
		zk.findViewById(R.id.buttonVyslovnost).performClick();
		// With the rules file gone, the pronunciation button recreates it with one default rule
		// and then opens it.
		assertEquals(Arrays.asList("Nicol=Nikol"), Files.readAllLines(new File(school, "pronunciation.txt").toPath()));
		assertEquals(Uri.fromFile(new File(school + "//pronunciation.txt")), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData());
	}

	/** The board button picks a student at random, with the header from header.txt (empty lines skipped). */
	@Test
	public void boardPicksRandomStudents() throws Exception {
		try (FileWriter w = new FileWriter(new File(school, "header.txt"))) {
			// The header starts with an empty line, which must not become a choice.
			w.write("\nNow comes\nAt the board\n");
		}
		main.findViewById(R.id.imageViewTabule).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		// The board button sends an empty name, so Zkouseni draws the student itself.
		assertEquals("", intent.getStringExtra(Assessment.KEY_NAME));
		Zkouseni zk = examine(intent, true);
		List<String> both = Arrays.asList("Surname Name", "Novak Jan");
		assertTrue(both.contains(name(zk)));
		assertEquals("Now comes " + name(zk).replace("Surname", "Sirneim") + " End of the sentence 1", spoken());
		// Two choices, which are the two non-empty header lines.
		assertEquals(2, ((Spinner) zk.findViewById(R.id.spinnerJmeno1)).getCount());

		Set<String> picked = new HashSet<>();
		// Twenty Next clicks must land on both students between them, and every draw speaks the
		// first header with the new name.
		for (int i = 0; i < 20; i++) {
			zk.findViewById(R.id.buttonNext).performClick();
			picked.add(name(zk));
			assertEquals("Now comes " + name(zk).replace("Surname", "Sirneim") + " End of the sentence 1", spoken());
		}
		assertEquals(new HashSet<>(both), picked);
	}

	/** An empty header.txt gets the default headers written into it, and they are offered. */
	@Test
	public void emptyHeaderFileGetsTheDefaults() throws Exception {
		new File(school, "header.txt").createNewFile();
		main.findViewById(R.id.imageViewTabule).performClick();
		Zkouseni zk = examine(shadowOf(main).getNextStartedActivity(), true);
		// Three choices: the two default sentences plus the line holding one space.
		assertEquals(3, ((Spinner) zk.findViewById(R.id.spinnerJmeno1)).getCount());
		assertEquals(Arrays.asList("Beginning of the sentence 1", "Beginning of the sentence 2", " "), Files.readAllLines(new File(school, "header.txt").toPath()));
	}

	/** Without the language the name is shown but not spoken. */
	@Test
	public void missingLanguageShowsNameOnly() {
		main.findViewById(R.id.imageViewTabule).performClick();
		Zkouseni zk = examine(shadowOf(main).getNextStartedActivity(), false);
		assertTrue(Arrays.asList("Surname Name", "Novak Jan").contains(name(zk)));
		// Nothing is spoken and a toast says the language is missing, while the name still shows.
		assertEquals(null, spoken());
		assertEquals("Language is not available", ShadowToast.getTextOfLatestToast());
	}
}
