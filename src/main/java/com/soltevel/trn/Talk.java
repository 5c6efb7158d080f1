/*
 * Wraps a TextToSpeech engine for speaking translations. The constructor reads the saved language
 * and engine through Global and creates the engine. Its asynchronous onInit applies language,
 * voice and speech rate whenever yenile is set, then reports "READY|language|voice|rate" to the
 * listener. onInit also installs a progress listener: when an utterance with this class's id
 * finishes, "DONE" is sent to the listener 300 ms later. speak does nothing until setLang has
 * marked a language available. SetEngine shuts the engine down, builds a new one and saves the
 * choice, so the same initialization runs again.
 */
package com.soltevel.trn;

import android.content.Context;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.speech.tts.Voice;

import com.soltevel.trn.liste.Spin_data;

import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;
import java.util.Vector;

public class Talk implements TextToSpeech.OnInitListener {
	TextToSpeech talker;
	Context context;
	Handler handler, handler2;
	Listener stlistener;
	boolean ready=false;
	boolean yenile=false;
	boolean langAvailable=false;
	Locale cdilx;
	String voicex;
	String uterranceId="ATRNS";
	String language;
	String engine;
	String voice="";
	int speechRate=100;
	int handlerTry=0;

	public Talk(Context ct, Listener listener){
		context = ct;
		stlistener=listener;
		handler = new Handler();
		handler2 = new Handler();
		language=Global.get_SKey("language", Locale.getDefault().toString());
		engine=Global.get_SKey("engine", "com.google.android.tts");
		yenile=true;
		try {
			// If creating the engine with the saved name throws, it falls back to the default
			// engine.
			talker = new TextToSpeech(ct, this,engine);
		}catch(Exception e){ talker = new TextToSpeech(ct,this); }
	}

	void stop(){  talker.stop(); }
	void finish(){ try{ talker.stop(); talker.shutdown();	} catch (Exception e) { } }

	void speak(String line){
		// Only setLang sets this flag, so text given before onInit has applied a language is
		// dropped silently.
		if(langAvailable==false) return;
		if(line==null) return;

		// QUEUE_FLUSH drops any speech still queued, and the fixed id lets onDone recognise this
		// utterance.
		talker.speak(line, TextToSpeech.QUEUE_FLUSH, null, uterranceId);
	}


	/**
	 * The rate is a percentage with 100 as normal, floored at 10; 150 sets 1.5f.
	 */
	void setSpeechRate(int sr){
		if (sr<10) sr=10;
		speechRate=sr;
		talker.setSpeechRate(sr/100f);
	}

	/**
	 * Returns -5 for null or empty input, LANG_NOT_SUPPORTED when the engine rejects the locale,
	 * and 0 otherwise.
	 */
	int setLang(String fullLang){
		if(fullLang==null) return -5;
		if(fullLang.length()==0) return -5;
		String lang="";
		String cntr="";

		language = fullLang;
		if(fullLang.length()==0) {
			lang = Locale.getDefault().getLanguage();
			cntr = Locale.getDefault().getCountry();
		}else{
			fullLang = fullLang.replace("_","-");
			// The appended "-- " guarantees a second split part: "en" gives country "" and "en_US"
			// gives "US".
			lang  = (fullLang+"-- ").split("-")[0];
			cntr =(fullLang+"-- ").split("-")[1].trim();
		}
		cdilx = new Locale(lang, cntr);
		// If the language-country pair is unavailable, it retries with the language alone.
		if(talker.isLanguageAvailable(cdilx)<0) cdilx = new Locale(lang, "");

		try {
			int setlang = talker.setLanguage(cdilx);
			if (setlang == TextToSpeech.LANG_NOT_SUPPORTED) {
				return TextToSpeech.LANG_NOT_SUPPORTED;
			} else {
				langAvailable=true;
			}
		}catch (Exception e) {}
		return 0;
	}

	public void setVoice(String voice){
		try {
			// Builds a voice from the name and the current cdilx, so setLang should run first;
			// failures are ignored.
			Voice testvoice = new Voice(voice, cdilx, 1, 1, true, null);
			talker.setVoice(testvoice);
		}catch (Exception e) {}
	}

	boolean isSpeaking(){ return talker.isSpeaking(); }

	void postDelay(){
		// The 300 ms delay runs on the handler created in the constructor.
		handler.postDelayed( new Runnable() {
			@Override public void run() {
				if(stlistener!=null ) {
					stlistener.callback("DONE", 1f);
				}
			}
		}, 300);
	}

	@Override public void onInit(int status) {
		if (status == TextToSpeech.SUCCESS) {
			try {
				ready=true;
				// yenile is set by the constructor and by SetEngine, so stored settings are
				// reapplied only to a fresh engine.
				if(yenile){ yenile=false;
					if(language.length()>0) setLang(language);
					if(voice.length()>0) setVoice(voice);
					if(speechRate>0) setSpeechRate(speechRate);
					if(stlistener!=null ) stlistener.callback("READY|"+language+"|"+voice+"|"+speechRate, -1f);
				}else{
					if(stlistener!=null ) stlistener.callback("READY|"+language+"|"+voice+"|"+speechRate, -1f);
				}

				talker.setOnUtteranceProgressListener(new UtteranceProgressListener() {
					@Override public void onDone(String utteranceId2) {
						// Only utterances started by speak, with uterranceId, trigger the DONE
						// callback.
						if(utteranceId2.equals(uterranceId)) {
							postDelay();
						}
					}

					@Override public void onError(String p1) {}
					@Override public void onStart(String  p1) {}
				});


			} catch(Exception e) {
			}
		}
	}

	/**
	 * Stops and shuts down the old engine before replacing it; the new one reapplies settings in
	 * onInit.
	 */
	void SetEngine(String engine1) {
		if(talker!=null) {
			talker.stop();
			talker.shutdown();
		}
		engine=engine1;
		yenile=true;
		talker = new TextToSpeech(context, this,engine1);
		Global.save_Shared("engine", engine1);
	}


	Vector<Spin_data> getEngines(){
		Vector<Spin_data> enginesVector= new Vector<Spin_data>();
		// Each engine's package name serves as both its value and its title.
		for(TextToSpeech.EngineInfo ei : talker.getEngines()) { enginesVector.add(new Spin_data(ei.name, ei.name)); }
		return enginesVector;
	}

	public Vector<Spin_data> getVoices(String lx) {
		Vector<Spin_data> voices1 = new Vector<Spin_data>();
		try {
			lx=lx.replace("-","_");
			// Reduces a code such as "en-US" to "en_" so that every voice for that language
			// matches.
			if (lx.length()>3 && lx.contains("_")) lx=lx.split("_")[0]+"_";
			for (Voice voice : talker.getVoices()) {
				if (voice.getLocale().toString().startsWith(lx)) {
					// Markers in the voice name become symbols for display, while the real name is
					// kept as the value.
					String voiceTitle=voice.getName().replace("-network", " ☎").replace("#female_", " ♀ ").replace("#male_", " ♂ ").replace("-local","");
					voices1.add(new Spin_data("" + voice.getName(), "" + voiceTitle));
				}
			}
			Collections.sort(voices1, new Comparator<Spin_data>() {
				@Override public int compare(Spin_data item1, Spin_data item2) {
					return item1.mTitle.compareToIgnoreCase(item2.mTitle);
				}
			});
		}catch  (Exception x) {}

		return voices1;
	}



}
