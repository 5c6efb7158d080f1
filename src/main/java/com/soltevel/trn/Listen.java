/*
 * Wraps the platform SpeechRecognizer and sends everything it reports through one Listener
 * callback. The float tells the kinds apart: an empty string with the rms level, partial text with
 * 0, final text with 1, and "STOP" with 2 once recognition ends. The running flag makes sure the
 * stop callback fires once per start, even when onResults is followed by onError.
 */
package com.soltevel.trn;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import java.util.ArrayList;

public class Listen implements RecognitionListener {
	SpeechRecognizer recognizer;
	Listener stlistener;
	Context context;
	String language = "";
	boolean running = false;

	public Listen(Context ct, Listener listener) {
		context = ct;
		stlistener = listener;
	}

	void setLang(String lang) {
		// This keeps only the first two characters as the recognizer language, so a string shorter
		// than two characters throws.
		language = lang.substring(0, 2);
	}

	void start() {
		// The recognizer is created lazily and reused between starts until stop destroys it.
		if (recognizer == null) {
			recognizer = SpeechRecognizer.createSpeechRecognizer(context);
			recognizer.setRecognitionListener(this);
		}
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, language);
		intent.putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true);
		// The flag is set before listening begins, so an immediate error still leads end to report
		// STOP.
		running = true;
		recognizer.startListening(intent);
	}

	void stop() {
		running = false;
		if (recognizer != null) {
			recognizer.stopListening();
			recognizer.destroy();
			// Nulling the field makes the next start create a fresh recognizer.
			recognizer = null;
		}
	}

	void end() {
		// After a stop, or an earlier end, this returns without sending a second STOP.
		if (!running) return;
		stop();
		stlistener.callback("STOP", 2);
	}

	String first(Bundle results) {
		ArrayList<String> list = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
		// Returns the top candidate, or an empty string when there are no results, so callers can
		// skip empty text.
		return (list == null || list.isEmpty()) ? "" : list.get(0);
	}

	@Override public void onRmsChanged(float rmsdB) { stlistener.callback("", rmsdB); }
	@Override public void onPartialResults(Bundle partialResults) {
		String text = first(partialResults);
		if (text.length() > 0) stlistener.callback(text, 0);
	}
	@Override public void onResults(Bundle results) {
		String text = first(results);
		if (text.length() > 0) stlistener.callback(text, 1);
		end();
	}
	@Override public void onError(int error) { end(); }
	@Override public void onReadyForSpeech(Bundle params) {}
	@Override public void onBeginningOfSpeech() {}
	@Override public void onBufferReceived(byte[] buffer) {}
	@Override public void onEndOfSpeech() {}
	@Override public void onEvent(int eventType, Bundle params) {}
}
