/*
 * Tests input and output by voice. It covers dictation through SpeechRecognizer, reading aloud
 * with the device engine sentence by sentence, the online voice played through MediaPlayer
 * including a cut-off download, the offer to install voice data, and sentence stepping with
 * get_Sentence. Recognizer events are fired through Robolectric's shadow. Online audio comes from
 * the HTTP server, or from a handler the test supplies through answering.
 */
package com.soltevel.trn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Looper;
import android.speech.SpeechRecognizer;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageButton;

import com.soltevel.trns.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

public class SpeechTest extends AppTest {
	static Bundle heard(String text) {
		// One recognition candidate, stored under the key the recognizer listener reads.
		Bundle b = new Bundle();
		b.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList(text)));
		return b;
	}

	static boolean shows(ImageButton b, int icon) {
		// Drawables loaded from the same resource share one constant state, so comparing the
		// states tells which icon the button shows.
		return b.getDrawable().getConstantState() == b.getContext().getDrawable(icon).getConstantState();
	}

	@Test
	public void dictatesAndTranslates() {
		shadowOf(app()).grantPermissions(Manifest.permission.RECORD_AUDIO);
		Translate t = launch();
		// The first click shows the level meter. The second click stops listening, hides the meter
		// and destroys the recognizer. The third click starts a new session.
		t.microphone.performClick();
		assertEquals(View.VISIBLE, t.eco.getVisibility());
		t.microphone.performClick();
		assertEquals(View.GONE, t.eco.getVisibility());
		assertTrue(shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).isDestroyed());
		t.microphone.performClick();
		assertTrue(shows(t.microphone, R.drawable.pause));
		ShadowSpeechRecognizer rec = shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
		rec.triggerOnRmsChanged(7f);
		// An RMS of 7 must show as a meter level of 0.75.
		assertEquals(0.75f, t.eco.level, 0.01);
		rec.triggerOnPartialResults(heard("i love"));
		// A partial result is shown in quotes with one style span over all 8 characters of "\"i
		// love\"".
		assertEquals("\"i love\"", t.text1.getText().toString());
		assertEquals(1, t.text1.getText().getSpans(0, 8, StyleSpan.class).length);
		rec.triggerOnResults(heard("i love you"));
		assertEquals("I love you.", t.text1.getText().toString().trim());
		assertEquals("私愛あなた。", shown(t));
		assertEquals(View.GONE, t.eco.getVisibility());
	}

	@Test
	public void dictationRefusedOrOffline() {
		refusedThenOffline(t -> t.microphone, 20, Manifest.permission.RECORD_AUDIO, R.string.nopermit);
	}

	@Test
	public void speaksWithDeviceVoiceSentenceBySentence() {
		ShadowTextToSpeech.addLanguageAvailability(Locale.US);
		Translate t = launch();
		ready(t.talk);
		translate(t, "Hello world. Good morning.");
		t.speaker1.performClick();
		assertTrue(shows(t.speaker1, R.drawable.pause));
		// The periods split the text into two utterances, each spoken without its period. When
		// speaking ends, the icon is back and the wakelock has been released.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(Arrays.asList("Hello world", "Good morning"), shadowOf(t.talk.talker).getSpokenTextList());
		assertTrue(shows(t.speaker1, R.drawable.p_speaker));
		assertFalse(t.wakelock.isHeld());
	}

	@Test
	public void speaksOnlineVoice() {
		// Reports a 500 ms duration for every source, so playback ends within the one-second idle
		// below.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
		Translate t = launch();
		translate(t, "Hello world.");
		t.speaker2.performClick();
		assertTrue(shows(t.speaker2, R.drawable.pause));
		waitFor(() -> t.talk2.mp.isPlaying());
		// The downloaded audio kept in sonuc must start with a RIFF header.
		assertEquals("RIFF", new String(t.talk2.sonuc, 0, 4));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(shows(t.speaker2, R.drawable.p_speaker));
	}

	@Test
	public void onlineVoiceCutOffEndsSpeaking() {
		Translate t = launch();
		translate(t, "Hello world.");
		// The handler sends headers and four bytes, then throws, which cuts the connection. The
		// wait advances the clock 100 ms on each poll until the speaker icon returns.
		answering(ex -> {
			ex.sendResponseHeaders(200, 0);
			ex.getResponseBody().write("RIFF".getBytes());
			ex.getResponseBody().flush();
			throw new IOException("connection lost");
		}, () -> {
			t.speaker2.performClick();
			assertTrue(shows(t.speaker2, R.drawable.pause));
			waitFor(() -> {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				return shows(t.speaker2, R.drawable.p_speaker);
			});
			return null;
		});
	}

	@Test
	public void offersVoiceDataWhenNoVoice() {
		Translate t = launch();
		// With no French voice available, pressing the speaker asks to load voice data. Confirming
		// starts the engine's install-data action.
		t.lang1.setText("fr-FR");
		t.text1.setText("bonjour");
		t.speaker1.performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(t.getString(R.string.askload), shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("android.speech.tts.engine.INSTALL_TTS_DATA", shadowOf(t).getNextStartedActivity().getAction());
	}

	@Test
	public void sentencesInTurnUpToTheTranslation() {
		Translate t = launch();
		// On text1, get_Sentence returns "One", "Two", "Three" and then "", so a blank line also
		// ends a sentence. The selection is back at 0 afterwards. On text2 it returns "猫" and then
		// "".
		t.text1.setText("One. Two\n\nThree.");
		t.textc = t.text1;
		assertEquals("One Two Three ", t.get_Sentence() + " " + t.get_Sentence() + " " + t.get_Sentence() + " " + t.get_Sentence());
		assertEquals(0, t.text1.getSelectionEnd());
		translate(t, "cat");
		t.textc = t.text2;
		assertEquals("猫", t.get_Sentence());
		assertEquals("", t.get_Sentence());
	}
}
