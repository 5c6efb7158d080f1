/*
 * Tests the translator end to end under Robolectric, using the launch, translate, shown, answering
 * and start helpers inherited from AppTest. Each test builds an activity, drives its views
 * (clicks, typed text, spinners, the drawer, clipboard and intents) and compares what appears with
 * answers from the translation sources reached through the HTTP proxy. Expected strings come from
 * the word-by-word glossary answers, so changing the glossary changes these expectations.
 */
package com.soltevel.trn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.Spinner;

import com.google.android.material.navigation.NavigationView;
import com.sun.net.httpserver.HttpHandler;
import com.soltevel.trns.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.stream.IntStream;

public class TranslateTest extends AppTest {
	@Test
	public void translatesTypedText() {
		Translate t = launch();
		assertEquals("こんにちは世界。", translate(t, "Hello world."));
		// The expected text keeps the angle brackets and ampersand as typed, so they must reach
		// the screen without being escaped or dropped.
		assertEquals("猫<犬>&本", translate(t, "cat <dog> & book"));
	}

	@Test
	public void emptyTextAndNoSourceAnswering() {
		Translate t = launch();
		// With text1 still empty, enter only raises the notext toast.
		t.enter.performClick();
		assertEquals(t.getString(R.string.notext), ShadowToast.getTextOfLatestToast());
		// Port 1 has no listener, so every source fails to connect and the screen shows the
		// notrans message; finally restores the real port so later tests can still reach the
		// server.
		System.setProperty("http.proxyPort", "1");
		try {
			assertEquals(t.getString(R.string.notrans), translate(t, "cat").trim());
		} finally {
			System.setProperty("http.proxyPort", String.valueOf(port));
		}
	}

	@Test
	public void showsDetectedLanguageAndDictionary() {
		Translate t = launch();
		// Typing Japanese while the source is English gets the detected language's name and a
		// newline ahead of the translation.
		assertTrue(translate(t, "猫").startsWith("Japanese\n"));
		// A one-word query adds a dictionary block: the translation, a blank line, the part of
		// speech, then each term with its reverse translation in parentheses.
		assertEquals("猫\n\nnoun\n猫 (cat)", translate(t, "cat"));
	}

	// Google answers the first source (dj=1) with one body and the third with another; MyMemory, the fourth, says ねこ
	static HttpHandler sources(String first, String third) {
		// Status is 200 in every case, so only the body tells the sources apart: a langpair query
		// is MyMemory's, a dj=1 query the first Google source, any other the third.
		return ex -> {
			String q = ex.getRequestURI().getQuery();
			byte[] body = (q.contains("langpair") ? "{\"responseData\":{\"translatedText\":\"ねこ\",\"match\":1}}" : q.contains("dj=1") ? first : third).getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		};
	}

	@Test
	public void unreadableAnswerGoesToTheNextSource() {
		Translate t = launch();
		// "<html>" cannot be parsed, so the first source is skipped and the third source's nested
		// array supplies "猫".
		assertEquals("猫", answering(sources("<html>", "[[[\"猫\",\"cat\"]]]"), () -> translate(t, "cat")));
		// With both Google forms unreadable, the answer falls through to MyMemory's "ねこ".
		assertEquals("ねこ", answering(sources("<html>", "<html>"), () -> translate(t, "cat")));
		String noDetectionNorEntry = "{\"sentences\":[{\"trans\":\"猫\"}],\"dict\":[{\"pos_enum\":1,\"terms\":[\"猫\",\"ネコ\"]}]}";
		// Without ld_result or entry, the dictionary line lists the terms joined by ", " instead
		// of the parenthesised reverse translations.
		assertEquals("猫\n\nnoun\n猫, ネコ", answering(sources(noDetectionNorEntry, "<html>"), () -> translate(t, "cat")));
	}

	@Test
	public void translatesWhenTypingStops() {
		Translate t = launch();
		t.text1.setText("good book");
		// Typing alone sends nothing; idling the main looper for a second lets the delayed
		// translation run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("良い本", shown(t));
	}

	@Test
	public void swapsLanguages() {
		Translate t = launch();
		t.text1.setText("大きい犬");
		// The swap exchanges the language codes and translates again, so "大きい犬" now goes from
		// Japanese to English.
		t.clang.performClick();
		assertEquals("ja-JA", t.lang1.getText());
		assertEquals("en-EN", t.lang2.getText());
		assertEquals("big dog", shown(t));
	}

	@Test
	public void choosesLanguageAndKeepsIt() {
		// The ActivityController is kept, instead of calling launch, so recreate can rebuild the
		// activity later.
		ActivityController<Translate> ac = Robolectric.buildActivity(Translate.class).setup();
		Translate t = ac.get();
		translate(t, "good book");
		Spinner spin = t.lang2.findViewById(R.id.selspin);
		// This finds the spinner position whose Global.bdata entry has id fr-FR; getAsInt throws
		// if no entry matches.
		spin.setSelection(IntStream.range(0, spin.getCount()).filter(i -> Global.bdata.get(i).mId.equals("fr-FR")).findFirst().getAsInt());
		// The server only knows English and Japanese, so an English-to-French request returns the
		// input unchanged.
		assertEquals("good book", shown(t));
		assertEquals("fr-FR", Global.language2);
		assertEquals("fr-FR", Global.get_SKey("lang2", ""));
		// Recreating checks that the saved lang2 key, not the old view state, restores French
		// while the first spinner stays English.
		t = ac.recreate().get();
		assertEquals("French", t.lang2.<Spinner>findViewById(R.id.selspin).getSelectedItem().toString());
		assertEquals("English", t.lang1.<Spinner>findViewById(R.id.selspin).getSelectedItem().toString());
		assertEquals("en-EN", Global.language1);
	}

	@Test
	public void copiesClearsAndPastes() {
		Translate t = launch();
		ClipboardManager clip = (ClipboardManager) t.getSystemService(Context.CLIPBOARD_SERVICE);
		translate(t, "big dog");
		t.copy.performClick();
		assertEquals("大きい犬", clip.getPrimaryClip().getItemAt(0).getText().toString());
		t.clear.performClick();
		// Concatenating both fields checks in one assertion that clear emptied them.
		assertEquals("", t.text1.getText().toString() + t.text2.getText());
		clip.setPrimaryClip(ClipData.newPlainText(null, "small cat"));
		// A second clear with both fields empty pastes the clipboard text and translates it.
		t.clear.performClick();
		assertEquals("小さい猫", shown(t));
	}

	@Test
	public void sharesTranslation() {
		Translate t = launch();
		translate(t, "water");
		t.share.performClick();
		Intent chooser = shadowOf(t).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(t.text2.getText().toString(), send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void translatesTextSharedFromOtherApps() {
		Intent send = new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, "good morning");
		Intent process = new Intent(Intent.ACTION_PROCESS_TEXT).putExtra(Intent.EXTRA_PROCESS_TEXT, "thanks");
		// Popup receives the shared text and starts Translate with it; start runs that next
		// started activity.
		Popup p = Robolectric.buildActivity(Popup.class, send.setType("text/plain")).setup().get();
		assertEquals("良い朝", shown(start(shadowOf(p).getNextStartedActivity())));
		p = Robolectric.buildActivity(Popup.class, process.setType("text/plain")).setup().get();
		// Only the start is checked, since the answer for "thanks" can carry more lines after the
		// translation.
		assertTrue(shown(start(shadowOf(p).getNextStartedActivity())).startsWith("ありがとう"));
	}

	@Test
	public void drawerOpensScreensAndLinks() {
		Translate t = launch();
		NavigationView nav = t.findViewById(R.id.nav_view);
		nav.getMenu().performIdentifierAction(R.id.sets, 0);
		assertTrue(start(shadowOf(t).getNextStartedActivity()) instanceof sets);
		nav.getMenu().performIdentifierAction(R.id.favs, 0);
		assertTrue(start(shadowOf(t).getNextStartedActivity()) instanceof Favs);
		nav.getMenu().performIdentifierAction(R.id.nav_share, 0);
		Intent send = shadowOf(t).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith(t.getString(R.string.shareit)));
		nav.getMenu().performIdentifierAction(R.id.privacy, 0);
		assertEquals(Uri.parse("https://privacy-policy.example/"), shadowOf(t).getNextStartedActivity().getData());
	}

	@Test
	public void otherSourcesParseTheirForms() {
		// Ocevir is used directly without an activity: get3 and get4 take URL-encoded text, return
		// true on success and leave the result in sonuc.
		Ocevir o = new Ocevir();
		o.lang1 = "en";
		o.lang2 = "ja";
		assertTrue(o.get3(Uri.encode("I love you")));
		assertEquals("私愛あなた", o.sonuc);
		assertTrue(o.get4(Uri.encode("beautiful friend")));
		assertEquals("美しい友達", o.sonuc);
	}
}
