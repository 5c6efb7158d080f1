/*
 * Fetches spoken audio for a sentence over HTTP, plays it with a MediaPlayer and tells the
 * listener "DONE" with value 1 when it finishes. speak stores the sentence, marks speaking and
 * starts CallbackTask, which runs getses on a worker thread to fill sonuc and then calls parse on
 * the main thread. parse either plays the bytes through a cache temp file or goes straight to
 * postDelay, so the listener hears "DONE" on success and on failure alike. setLang must be called
 * before speak, because getses puts language into the request URL.
 */
package com.soltevel.trn;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Talk2 {

    boolean xemu = true;
    /**
     * True from speak until stop() or until the delayed DONE runnable clears it.
     */
    boolean isSpeaking = false;
    /**
     * Written by the worker thread in doInBackground and read back on the main thread in
     * onPostExecute.
     */
    boolean fetched = false;

    Translate translate;
    Listener stlistener;          // texin bitti bilgisi verilcek activity interface
    /**
     * Created in the constructor, so the DONE runnable runs on the constructing thread's looper.
     */
    Handler handler;

    String cumle;

    MediaPlayer mp;
    /**
     * The last downloaded audio bytes, which getses fills on the worker thread and playMp3 reads
     * on the main thread.
     */
    byte[] sonuc;

    String language;
    static String urlTemplate = "8k4UpnGyrHHGGW1k9yTstjaznJzeuw6bWEexFaaXIq3OPJolJ3wg+D+KK6n5WOfpzjV1WaytEkLzOA6CxG95foLzBVob94PAt2H0izc3js8=";

    public Talk2(Translate t, Listener l) {
        translate = t;
        stlistener = l;
        handler = new Handler();

        mp = new MediaPlayer();

        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mediaPlayer) {
                // Playback completion reports DONE only while a speak request is still marked
                // active.
                if (isSpeaking)postDelay();
            }
        });
    }

    public void speak(String mesaj) {
        cumle = mesaj;
        isSpeaking=true;
        // The message is URL-encoded before getses puts it into the request URL.
        new CallbackTask().execute(Uri.encode(mesaj));
    }

    void stop() {
        isSpeaking = false;
        mp.stop();
    }

    boolean isSpeaking() {
        return isSpeaking;
    }

    /**
     * Every end path (playback completion, a failed fetch, an IO error while preparing playback)
     * goes through here, so the listener is told "DONE" 300 ms later and isSpeaking is reset at
     * the same moment.
     */
    void postDelay() {
        handler.postDelayed(new Runnable() {
            public void run() {
                isSpeaking = false;
                if (stlistener != null)stlistener.callback("DONE", 1);

            }
        }, 300);
    }

    void setLang(String lang) {
        // Keeps only the two-letter prefix, so "en-US" becomes "en". A string shorter than two
        // characters throws StringIndexOutOfBoundsException.
        language = lang.substring(0, 2);
    }

    public void parse(Boolean b) {

        // b is the fetch result; on false nothing is played, but DONE is still delivered.
        if (b)playMp3(sonuc);
         else postDelay();
    }

    boolean getses(String msg) {
        try {
            // The template returned by Cripto.de_Crypt with Global.gK() is filled by String.format
            // with the encoded message first and the language code second.
            String c = String.format(Cripto.de_Crypt(urlTemplate,Global.gK()),msg,language);
            URL url = new URL(c);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            // Both the connect and the read give up after 3 seconds; the resulting exception is
            // caught and becomes false.
            connection.setConnectTimeout(3000);
            connection.setReadTimeout(3000);
            connection.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 6.3; WOW64; Trident/7.0; rv:11.0) like Gecko");
            connection.setRequestProperty("content-charset", "UTF-8");
            int status = connection.getResponseCode();
            if (status == HttpURLConnection.HTTP_OK) {

                InputStream stream = connection.getInputStream();
                sonuc = toByteArray(stream);
                stream.close();
                // True whenever the body was read, even when it is empty; false only when
                // toByteArray returned null.
                return sonuc != null;
            }
            connection.disconnect();


        } catch (Exception e) {
            return false;
        }
        return false;
    }

    /**
     * Copies the stream in 1024-byte chunks until read returns -1. A read error returns null
     * instead of throwing, which makes getses report failure.
     */
    byte[] toByteArray(InputStream inputStream) {
        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            byte[] b = new byte[1024];
            int bytesRead;
            while ((bytesRead = inputStream.read(b)) != -1) {
                byteArrayOutputStream.write(b, 0, bytesRead);
            }
            return byteArrayOutputStream.toByteArray();
        } catch (Exception e) {
            return null;
        }
    }


    private void playMp3(byte[] mp3SoundByteArray) {
        try {
            // create temp file that will hold byte array
            File tempMp3 = File.createTempFile("kurchina", "mp3", translate.getCacheDir());
            tempMp3.deleteOnExit();
            FileOutputStream fos = new FileOutputStream(tempMp3);
            fos.write(mp3SoundByteArray);
            fos.close();

            // reset returns the player to idle after a previous play, which setDataSource
            // requires.
            mp.reset();
            FileInputStream fis = new FileInputStream(tempMp3);
            mp.setDataSource(fis.getFD());
            // MediaPlayer allows the descriptor to be closed once setDataSource returns, so the
            // stream and the temp file are removed before prepare.
            fis.close();
            tempMp3.delete();
            // prepare runs synchronously on the main thread, and the completion listener then
            // drives DONE.
            mp.prepare();
            mp.start();

        } catch (IOException ex) {
            // Only IOException from the file writes or prepare is handled here; it ends the
            // request with DONE so the caller is not left waiting.
            postDelay();
        }

    }

    class CallbackTask extends AsyncTask<String, Integer, Boolean> {


        @Override
        protected Boolean doInBackground(String... params) {
            fetched = false;
            fetched = getses(params[0]);
            return fetched;

        }

        @Override
        protected void onPostExecute(Boolean yes) {
            // Passes the fetched field, which holds the same value as the result parameter.
            parse(fetched);
        }
    }
}
