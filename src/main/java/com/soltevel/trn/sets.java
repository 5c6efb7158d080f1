/*
 * Settings activity that hosts a preference fragment for theme, font size, TTS engine, voice and
 * speech rate for the two active languages. The static fields are shared between the activity and
 * the static nested fragment: the fragment assigns the preference widgets, and Loadlangs builds a
 * Talk whose "READY" callback fills those widgets with engines, voices and saved values. Voice and
 * speed are saved per language under keys built as language code plus "_v" or "_s". onDestroy
 * finishes Talk and clears the static references.
 */
package com.soltevel.trn;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceFragmentCompat;

import com.soltevel.trn.liste.P_seekbar;
import com.soltevel.trn.liste.P_spin;
import com.soltevel.trn.liste.Spin_data;
import com.soltevel.trns.R;

import java.util.Vector;

public class sets extends AppCompatActivity{

    static P_seekbar speed1,speed2;
    /**
     * Test sentences, taken from the selvoice string in each language and spoken when a speed bar
     * sends PLAY.
     */
    static String lang1test="",lang2test="";
    static P_spin engine,lang2,lang1;
    static Talk talk;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new sfragments()).commit();
        // Runs the fragment commit at once, so the preferences and the static widget fields exist
        // before Loadlangs and its READY callback use them.
        getSupportFragmentManager().executePendingTransactions();

        Loadlangs();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
    public static class sfragments extends PreferenceFragmentCompat{
        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            setPreferencesFromResource(R.xml.global_sets, rootKey);
            ((P_spin) findPreference("theme")).setListener(new Listener() {
                @Override
                public void callback(String theme, float pos) {
                    Global.theme=theme;
                }
            });
            ((P_spin) findPreference("fontsize")).setListener(new Listener() {
                @Override
                public void callback(String size, float pos) {
                    Global.setFontSize(size);
                }
            });


            speed1= findPreference("speed1");
            speed1.setListener(new Listener() {
                @Override
                public void callback(String st, float value) {
                    // The speed is saved on every callback. Only a "PLAY" status stops the current
                    // speech, applies the language, the saved voice (empty if none) and the rate,
                    // and speaks the test sentence.
                    int progress = (int) value;
                    Global.save_Shared(Global.language1 + "_s", progress);
                    if (st.equals("PLAY")){
                        talk.stop();
                        talk.setLang(Global.language1);
                        String v1 = Global.get_SKey(Global.language1+"_v","");
                        talk.setVoice(v1);
                        talk.setSpeechRate(progress);
                        talk.speak(lang1test);
                    }
                }
            });
            speed2= findPreference("speed2");
            speed2.setListener(new Listener() {
                @Override
                public void callback(String st, float value) {
                    // Same as speed1, but for language2 and its test sentence.
                    int progress = (int) value;
                    Global.save_Shared(Global.language2 + "_s", progress);
                    if (st.equals("PLAY")){
                        talk.stop();talk.setLang(Global.language2);
                        String v1 = Global.get_SKey(Global.language2+"_v","");
                        talk.setVoice(v1);
                        talk.setSpeechRate(progress);
                        talk.speak(lang2test);
                    }
                }
            });
            engine=findPreference("engine");
                engine.setListener(new Listener() {
                    @Override
                    public void callback(String name, float pos) {
                        // The chosen engine is passed straight to Talk; this listener does not
                        // save it.
                        talk.SetEngine(name);
                    }
                });
            lang1=findPreference("lang1v");
                lang1.setListener(new Listener() {
                    @Override
                    public void callback(String voice, float pos) {

                        // Stores the chosen voice for language1 under its "_v" key, which the PLAY
                        // handler and the READY loader both read.
                        Global.save_Shared(Global.language1+"_v",voice);
                    }
                });
            lang2=findPreference("lang2v");
            lang2.setListener(new Listener() {
                @Override
                public void callback(String voice, float pos) {

                    Global.save_Shared(Global.language2+"_v",voice);
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Errors from finishing Talk are ignored so that destruction can go on to clear the static
        // fields.
        if (talk!=null) {
            try {
                talk.finish();
                talk = null;
            }catch (Exception e){}
        }
        speed1 = speed2 = null;
        engine = lang1 = lang2 = null;
        Global.get_Shared();
    }

    void Loadlangs() {
        try {
            lang1test = Global.getLocaleStringResource(Global.language1, R.string.selvoice);
            lang2test = Global.getLocaleStringResource(Global.language2, R.string.selvoice);



            talk = new Talk(this, new Listener() {
                public void callback(String status, float value) {

                    // Any status starting with "READY" loads the engine and voice lists with the
                    // saved selections and restores the speeds, which default to 100. "DONE" is
                    // accepted and ignored.
                    if (status.startsWith("READY")) {
                        Vector<Spin_data> engines= talk.getEngines();
                        engine.loadData(engines,Global.get_SKey("engine",""));

                        Vector<Spin_data> voices= talk.getVoices(Global.language1);
                        lang1.loadData(voices,Global.get_SKey(Global.language1+"_v",""));

                        voices= talk.getVoices(Global.language2);
                        lang2.loadData(voices,Global.get_SKey(Global.language2+"_v",""));
                        speed1.setProgress(Global.get_SKey(Global.language1+"_s",100));
                        speed2.setProgress(Global.get_SKey(Global.language2+"_s",100));
                    }
                    else if (status.equalsIgnoreCase("DONE")) {

                    }
                }
            });

        }catch (Exception e){}
    }


    @Override
    protected void onResume() {
        super.onResume();
    }
}
