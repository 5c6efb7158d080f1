/*
 * Tests the Settings screen, reached from Translate's drawer. Each test changes a preference by
 * its row position and then checks the effect in Translate, in the stored preferences or in the
 * speech helper: theme, font size, two switches, device voices, speech rate and the speech engine.
 * Rows are found by index in the preference list, so the row order described below must hold. The
 * tall-screen qualifier keeps every row laid out as a child view at the same time.
 */
package com.soltevel.trn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.Voice;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.SeekBar;
import android.widget.Spinner;

import androidx.preference.PreferenceFragmentCompat;

import com.google.android.material.navigation.NavigationView;
import com.soltevel.trns.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.time.Duration;
import java.util.Locale;

// a tall screen, so that every preference is shown at once
@Config(qualifiers = "h2000dp")
public class SetsTest extends AppTest {
	/**
	 * JUnit builds a new instance for each test, so every test gets a fresh Translate.
	 */
	ActivityController<Translate> main = Robolectric.buildActivity(Translate.class).setup();

	// opens Settings from the drawer; rows: theme, fontsize, autotrans, openkey, prefCat1, lang1v,
	// speed1, prefCat2, lang2v, speed2, engine
	ActivityController<sets> open() {
		main.get().<NavigationView>findViewById(R.id.nav_view).getMenu().performIdentifierAction(R.id.sets, 0);
		return Robolectric.buildActivity(sets.class, shadowOf(main.get()).getNextStartedActivity()).setup();
	}

	static View row(sets s, int i) {
		// Assumes the first fragment is the preference fragment. The child index matches the row
		// index only because every row is laid out at once.
		PreferenceFragmentCompat f = (PreferenceFragmentCompat) s.getSupportFragmentManager().getFragments().get(0);
		return f.getListView().getChildAt(i);
	}

	/**
	 * Selects the first item whose text equals item; if none matches, the selection stays as it
	 * was. Idling lets the selection listener run.
	 */
	static Spinner choose(sets s, int i, String item) {
		Spinner spin = row(s, i).findViewById(R.id.btypex);
		for (int p = 0; p < spin.getCount(); p++)
			if (spin.getItemAtPosition(p).toString().equals(item)) spin.setSelection(p);
		shadowOf(Looper.getMainLooper()).idle();
		return spin;
	}

	// leaves Settings and comes back to Translate
	Translate back(ActivityController<sets> s) {
		// Destroying Settings and then pausing and resuming Translate drives Translate through
		// onResume, where the new settings are expected to be applied.
		s.pause().stop().destroy();
		main.pause().resume();
		shadowOf(Looper.getMainLooper()).idle();
		return main.get();
	}

	@Test
	public void darkThemeAndBack() {
		ActivityController<sets> s = open();
		choose(s.get(), 0, "Dark");
		Translate t = back(s);
		TypedValue v = new TypedValue();
		t.getTheme().resolveAttribute(R.attr.textColor, v, true);
		// Under the Dark theme, the resolved textColor attribute must equal t2_text_Color.
		assertEquals(t.getColor(R.color.t2_text_Color), v.data);
	}

	@Test
	public void largeFont() {
		ActivityController<sets> s = open();
		choose(s.get(), 1, "Large");
		Translate t = back(s);
		// Converting the pixel text size back to sp gives 24 for Large.
		assertEquals(24f, t.text1.getTextSize() / t.getResources().getDisplayMetrics().scaledDensity, 0.01);
	}

	@Test
	public void switchesChangeTranslate() {
		ActivityController<sets> s = open();
		// A single click on each switch row flips the defaults held in Global: autoTrans goes from
		// true to false, and openKeyboard from false to true.
		row(s.get(), 2).performClick();
		row(s.get(), 3).performClick();
		Translate t = back(s);
		assertFalse(Global.autoTrans);
		assertTrue(Global.openKeyboard);
		t.text1.setText("good book");
		// Two seconds pass with no translation shown, which proves that automatic translation is
		// off.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals("", t.text2.getText().toString());
		t.clear.performClick();
		InputMethodManager imm = t.getSystemService(InputMethodManager.class);
		assertTrue(shadowOf(imm).isSoftInputVisible());
	}

	@Test
	public void voicesOfTheEngine() {
		// Two English voices and one Japanese voice are added. The first language's spinner must
		// list 2 of them and the second language's spinner 1, so voices are offered by locale. The
		// choice is saved under "en-EN_v".
		ShadowTextToSpeech.addVoice(new Voice("en-us-a", Locale.US, 400, 200, false, null));
		ShadowTextToSpeech.addVoice(new Voice("en-gb-b", Locale.UK, 400, 200, false, null));
		ShadowTextToSpeech.addVoice(new Voice("ja-jp-c", Locale.JAPAN, 400, 200, false, null));
		sets s = open().get();
		ready(sets.talk);
		assertEquals(2, choose(s, 5, "en-us-a").getCount());
		assertEquals("en-us-a", Global.get_SKey("en-EN_v", ""));
		assertEquals(1, choose(s, 8, "ja-jp-c").getCount());
		Translate t = main.get();
		translate(t, "cat");
		t.speaker1.performClick();
		assertEquals("en-us-a", shadowOf(t.talk.talker).getCurrentVoice().getName());
	}

	@Test
	public void speedIsSavedAndPlayed() {
		ShadowTextToSpeech.addLanguageAvailability(Locale.JAPAN);
		sets s = open().get();
		ready(sets.talk);
		// Speed 150 is saved under "ja-JA_s". The reset button then speaks the sample phrase, and
		// the helper's speechRate must equal the saved 150.
		row(s, 9).<SeekBar>findViewById(R.id.btypex).setProgress(150);
		assertEquals(150, Global.get_SKey("ja-JA_s", 0));
		row(s, 9).findViewById(R.id.reset).performClick();
		assertEquals("声を選択", shadowOf(sets.talk.talker).getLastSpokenText());
		assertEquals(150, sets.talk.speechRate);
	}

	@Test
	public void engineListAndChoice() {
		// Registers two speech services for the engine intent. Choosing the second one saves
		// "engine" and replaces the helper's TextToSpeech with a new instance.
		for (String name : new String[]{"org.one.tts", "org.two.tts"}) {
			ResolveInfo ri = new ResolveInfo();
			ri.serviceInfo = new ServiceInfo();
			ri.serviceInfo.packageName = name;
			ri.serviceInfo.name = name + ".Service";
			shadowOf(app().getPackageManager()).addResolveInfoForIntent(new Intent(TextToSpeech.Engine.INTENT_ACTION_TTS_SERVICE), ri);
		}
		sets s = open().get();
		ready(sets.talk);
		TextToSpeech before = sets.talk.talker;
		assertEquals(2, choose(s, 10, "org.two.tts").getCount());
		assertEquals("org.two.tts", Global.get_SKey("engine", ""));
		assertEquals("org.two.tts", sets.talk.engine);
		assertNotSame(before, sets.talk.talker);
	}
}
