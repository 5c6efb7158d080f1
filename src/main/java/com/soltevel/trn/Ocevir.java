/*
 * Fetches a translation of one line of text on a background thread and shows it as HTML in a
 * Translate screen. query stores the screen, trims both language codes to two characters and
 * starts CallbackTask, which tries get2, get3 and get4 in that order and stops at the first that
 * returns true. Each getter decrypts a stored URL template, fills in the two languages and the
 * text, reads the whole response and passes it to a parser that leaves HTML in the shared field
 * sonuc. Back on the main thread, parse renders sonuc, or a no-translation message, into
 * translate.text2, hides the progress bar and tags the view with txtlen.
 */
package com.soltevel.trn;

import android.net.Uri;
import android.os.AsyncTask;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;

import com.soltevel.trns.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class Ocevir {
    /**
     * Screen that receives the result; query must set it before the task starts, because parse
     * writes into its views.
     */
    Translate translate;
    /**
     * Shared between the background getters and parse: parsed HTML after a successful getter,
     * exception text after a failed one.
     */
    String sonuc;
    String cumle;
    String lang1;
    String lang2;
    Cripto cript;
    boolean xemu=true;
    /**
     * Written by doInBackground on the worker thread and read by onPostExecute on the main thread.
     */
    boolean success=false;
    /**
     * Each template decrypts with Global.gK() to a format string that takes lang1, lang2 and the
     * encoded text, in that order.
     */
    String urlTemplate1 = "8k4UpnGyrHHGGW1k9yTstjaznJzeuw6bWEexFaaXIq1FsoPOoycBrdat4qtM4kZUTJbCIhOsQ16HGYHFpj5sS1Ri0UaA6sLRU7Djx2QPtde4fqjS1miS/zg7MsX7a0He";
    String urlTemplate2 = "8k4UpnGyrHHGGW1k9yTstkBfs6pI0YtEKJ3DDCf83qKTeB6Gng94cj21wy5noPz8oOB6sqrXv9XO5UBv3alxn8Jgk+ynHNea1e0atEAi4lEO/A48uiFnLN3rC6v13XkSNkQSIMI5tiyH8h9DMHAlzQ==";
    String urlTemplate3 = "8k4UpnGyrHHGGW1k9yTstkBfs6pI0YtEKJ3DDCf83qKTeB6Gng94cj21wy5noPz8oOB6sqrXv9XO5UBv3alxnxTlWR55BXHb1/ySFw9JQjZe34EItvzCQE//uFNv4QNI";
    String urlTemplate4 = "OgTlsSzO8mzo3KZQocP1qDyA3kuIYQjmRfrMWqSqPP5UoYVeMfBPF8o1VZgFB2aZd9gvVaXi+P8iH12WrHJl7w==";
    /**
     * Length of the escaped sentence text; only t1_parse sets it, and parse stores it as the
     * view's tag.
     */
    int txtlen=0;

    /**
     * Both language codes need at least two characters, so "en-EN" becomes "en". The text is
     * URI-encoded before it is sent, so "a b" reaches the getters as "a%20b".
     */
    public void query(Translate translate, String line, String lang1, String lang2){
        this.translate = translate;
        this.cumle = line;
        this.lang1=lang1.substring(0,2);
        this.lang2=lang2.substring(0,2);

        xemu = Global.emu;
        cript=new Cripto();
        CallbackTask cl=new CallbackTask();
        cl.execute(Uri.encode(line));

    }
    class CallbackTask extends AsyncTask<String, Integer, Boolean> {
        // Try each translation source in turn until one succeeds.
        protected Boolean doInBackground(String... params) {
            // Reset first so that each of the chained checks below runs until one source succeeds.
            success=false;
            if(!success)success=get2(params[0]);
            if(!success)success=get3(params[0]);
            if(!success)success=get4(params[0]);
            return success;
        }
        /**
         * Runs on the main thread, so touching translate's views is allowed here.
         */
        protected void onPostExecute(Boolean result) {
            parse(success);
        }
    }

    public void parse(Boolean ok){
        // Stays empty only if ok is true and sonuc is empty.
        Spanned Text_span = Html.fromHtml("");
        if(ok) {

            // Guards Html.fromHtml against a null result.
            if (sonuc==null)sonuc="";
            Text_span = Html.fromHtml(sonuc);
        }else{
            Text_span = Html.fromHtml("<b><i><br>    "+Global.get_String(R.string.notrans)+"</li></i></b>");
        }
        translate.text2.setText(Text_span);
        translate.progressBar.setVisibility(View.INVISIBLE);
        // The view's tag becomes the boxed txtlen value.
        translate.text2.setTag(txtlen);
    }

    /**
     * Expects a nested array whose first element lists segments and takes the first element of
     * each segment. For example, [[["Hola ","Hello "],["mundo","world"]]] gives "Hola mundo". Any
     * cast or parse error returns null, so get3 fails and get4 is tried.
     */
    String t3_parse(String txt){
        try {
            JSONArray jo = new JSONArray(txt);
            JSONArray ao = (JSONArray) jo.get(0);

            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < ao.length(); i++){
                JSONArray ja= (JSONArray) ao.get(i);
                sb.append(ja.get(0).toString());
            }
            // A result longer than 100 characters loses its last character; a 101-character result
            // is cut to 100.
            if (sb.length()>100)sb.setLength(sb.length()-1);
            return TextUtils.htmlEncode(sb.toString());

        }catch (Exception e) { }
        return null;
    }
    /**
     * Builds HTML in three parts: a detected-language banner, the sentence translations, then
     * dictionary blocks. Returns null on any exception or when nothing was appended.
     */
    private String t1_parse(String jsonText){

        try {

            JSONObject jObject = new JSONObject(jsonText);

            StringBuilder sb = new StringBuilder();
            // The banner is shown only when ld_result.srclangs is non-empty and its first entry
            // differs from "src". For srclangs "de", the label is looked up under the key "de_DE".
            if     (jObject.optJSONObject("ld_result") != null  &&
                    jObject.getJSONObject("ld_result").optJSONArray("srclangs") != null &&
                    jObject.getJSONObject("ld_result").getJSONArray("srclangs").length()>0) {

                String src= (jObject.has("src"))? jObject.getString("src"): "";

                String srclangs = jObject.getJSONObject("ld_result").getJSONArray("srclangs").getString(0);

                if (src.equals(srclangs) == false) {
                    sb.append("<small><font color='#ec655e'><b><u>" +
                            Global.get_String(srclangs+"_"+srclangs.toUpperCase(Locale.ENGLISH)) +
                            "</u></b></font></small><br>");
                }
            }


            // Each "trans" value is HTML-escaped and its newlines become <br>; sentences without
            // "trans" are skipped.
            if (jObject.optJSONArray("sentences") != null) {
                String txt = "";
                for (int i = 0; i < jObject.getJSONArray("sentences").length(); i++) {
                    if (jObject.getJSONArray("sentences").getJSONObject(i).has("trans")) {
                        txt += TextUtils.htmlEncode(jObject.getJSONArray("sentences").getJSONObject(i).getString("trans")).replace("\n", "<br>");
                    }
                }
                // Counts the escaped text, so "a&b" (3 characters) gives "a&amp;b" and txtlen 7.
                txtlen = txt.length();
                sb.append(txt);


                // Dictionary blocks are read only when "sentences" exists, because this check sits
                // inside that branch.
                if (jObject.has("dict")) {
                    sb.append("<br><br>");
                    for (int i = 0; i < jObject.getJSONArray("dict").length(); i++) {
                        // Dictionary items without a "terms" array are skipped entirely, including
                        // their labels.
                        if (jObject.getJSONArray("dict").getJSONObject(i).optJSONArray("terms") != null) {

                            if (i > 0) sb.append("<br><br>");
                            // A null label from getPos_Enum means no label is written. An empty
                            // label (code 6) falls back to the item's raw "pos" string.
                            if  (jObject.getJSONArray("dict").getJSONObject(i).has("pos_enum")) {
                                String POS = getPos_Enum(jObject.getJSONArray("dict").getJSONObject(i).getString("pos_enum"));
                                if (POS!= null){
                                    if (POS.length()==0) POS = jObject.getJSONArray("dict").getJSONObject(i).getString("pos");
                                    sb.append("<small><i><font color='#72b584'>" + POS + "</font></i></small><br>");
                                }

                            }
                            // Prefers the detailed "entry" list, with each word followed by its
                            // reverse translations in parentheses. Otherwise it joins "terms" with
                            // commas.
                            if (jObject.getJSONArray("dict").getJSONObject(i).optJSONArray("entry") != null) {
                                JSONArray jArray = jObject.getJSONArray("dict").getJSONObject(i).getJSONArray("entry");
                                for (int j = 0; j < jArray.length(); j++) {
                                    JSONObject object = jArray.getJSONObject(j);
                                    if (j > 0) sb.append("<br>");
                                    sb.append("<small>" + object.getString("word") + "</small>");
                                    if (object.has("reverse_translation")) {
                                        sb.append("<small><i><font color='#888888'> (");
                                        JSONArray rArray = object.getJSONArray("reverse_translation");
                                        for (int k = 0; k < rArray.length(); k++) {
                                            String reverse_translation = rArray.getString(k);
                                            if (k > 0) sb.append(", ");
                                            sb.append("<small><i>" + reverse_translation + "</i></small>");
                                        }
                                        sb.append(")</font></i></small>");
                                    }
                                }
                            }else{
                                for (int j = 0; j < jObject.getJSONArray("dict").getJSONObject(i).getJSONArray("terms").length(); j++) {
                                    String term = jObject.getJSONArray("dict").getJSONObject(i).getJSONArray("terms").getString(j);
                                    if (j > 0) sb.append(", ");
                                    sb.append("<small>" + term + "</small>");
                                }
                            }
                        }
                    }
                }
            }
            if (sb.length() > 0) return sb.toString();
        } catch (Exception e) {
        }
        return null;
    }



    /**
     * Maps a numeric part-of-speech code to a localized label. Non-numeric input and codes outside
     * 1 to 9 return null, and code 6 returns an empty string.
     */
    String getPos_Enum(String pos_enum){
        String enum_str=null;
        int num;
        try {
            num = Integer.parseInt(pos_enum);
        }catch (Exception e){return enum_str;}
        switch (num){
            case 1:  enum_str = Global.get_String(R.string.noun);	 break;
            case 2:  enum_str = Global.get_String(R.string.verb);	 break;
            case 3:  enum_str = Global.get_String(R.string.adjective);break;
            case 4:  enum_str = Global.get_String(R.string.adverb);     break;
            case 5:  enum_str = Global.get_String(R.string.preposition);break;
            case 6:  enum_str = "";  break;
            case 7:  enum_str = Global.get_String(R.string.conjunction);break;
            case 8:  enum_str = Global.get_String(R.string.pronoun);    break;
            case 9:  enum_str = Global.get_String(R.string.interjection);break;
        }
        return enum_str;
    }

    private String decodeUnicode(String input) {
        final int sLen = input.length();
        final StringBuffer outBuf = new StringBuffer(sLen);
        for (int x = 0; x < sLen;) {
            final char aChar = input.charAt(x++);
            if (aChar == '\\') {
                final char t = input.charAt(x++);
                switch (t) {
                    case 'u':
                        int value = 0;
                        for (int i = 0; i < 4; i++) {
                            final char aChar2 = input.charAt(x++);
                            switch (aChar2) {
                                case '0':
                                case '1':
                                case '2':
                                case '3':
                                case '4':
                                case '5':
                                case '6':
                                case '7':
                                case '8':
                                case '9':
                                    // Shifts in one hex digit; for "00e9" the value goes 0, 0, 14,
                                    // then 14*16+9 = 233.
                                    value = (value << 4) + aChar2 - '0';
                                    break;
                                case 'a':
                                case 'b':
                                case 'c':
                                case 'd':
                                case 'e':
                                case 'f':
                                    value = (value << 4) + 10 + aChar2 - 'a';
                                    break;
                                case 'A':
                                case 'B':
                                case 'C':
                                case 'D':
                                case 'E':
                                case 'F':
                                    value = (value << 4) + 10 + aChar2 - 'A';
                                    break;
                                default:
                                    throw new IllegalArgumentException(
                                            "Malformed   \\uxxxx   encoding.");
                            }
                        }
                        // Four hex digits give 0 to 0xFFFF, so the value fits in one UTF-16 char.
                        outBuf.append((char) value);
                        break;
                    case 't':
                        outBuf.append('\t');
                        break;
                    case 'r':
                        outBuf.append('\r');
                        break;
                    case 'n':
                        outBuf.append('\n');
                        break;
                    case 'f':
                        outBuf.append('\f');
                        break;
                    default:
                        outBuf.append(t);
                }
            } else {
                outBuf.append(aChar);
            }
        }
        return outBuf.toString();
    }



    /**
     * Same request flow as get2, with a different template and User-Agent, and parsed by t1_parse.
     */
    public boolean get1(String line){
        String encryptedString=urlTemplate1;
        // Lines over 100 characters get a trailing "."; the first character is then lowercased.
        // The line must be non-empty, because charAt(0) runs before the try block.
        if(line.length()>100)line += ".";
        line =  Character.toLowerCase(line.charAt(0)) + line.substring(1);

        HttpURLConnection connection = null;
        try {
            // The line has already been URI-encoded by query, so it is inserted into the URL as
            // is.
            String urlString = String.format(Cripto.de_Crypt(encryptedString, Global.gK()), lang1, lang2, line);
            URL url = new URL(urlString);
            connection = (HttpURLConnection) url.openConnection();
            // Ten-second connect and read limits; a timeout throws, is caught and makes this
            // source return false.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestProperty("User-Agent", "AndroidTranslate/2.5.3 2.5.3 (gzip)");
            connection.setRequestProperty("content-charset", "UTF-8");

            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            StringBuilder buffer = new StringBuilder();
            String inputLine;
            while((inputLine = reader.readLine()) != null){
                    buffer.append(inputLine + "\n");
                }
            reader.close();
            // The full body, with each line followed by "\n".
            sonuc = buffer.toString();
            if(sonuc==null) return false;
            if(sonuc.length()<1) return false;
            sonuc=t1_parse(sonuc);
            return sonuc!=null;
        }catch (Exception e){
            // parse never shows this text, because success stays false on this path.
            sonuc = e.toString();
        }
        return  false;
    }

    /**
     * The first source that CallbackTask tries; its JSON response is parsed by t1_parse.
     */
    public boolean get2(String line){
        String encryptedString=urlTemplate2;


        if(line.length()>100)line += ".";
        line =  Character.toLowerCase(line.charAt(0)) + line.substring(1);

        HttpURLConnection connection = null;
        try {
            String urlString = String.format(Cripto.de_Crypt(encryptedString, Global.gK()), lang1, lang2, line);
            URL url = new URL(urlString);
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestProperty("User-Agent", "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_10_1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/42.0.2311.152 Safari/537.36");
            connection.setRequestProperty("content-charset", "UTF-8");

            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            StringBuilder buffer = new StringBuilder();
            String inputLine;
            while((inputLine = reader.readLine()) != null){
                buffer.append(inputLine + "\n");
            }
            reader.close();
            sonuc = buffer.toString();
            if(sonuc==null) return false;
            if(sonuc.length()<1) return false;
            sonuc=t1_parse(sonuc);
            return sonuc!=null;
        }catch (Exception e){
            sonuc = e.toString();
        }
        return  false;
    }

    /**
     * Sends the line unchanged (no lowercasing or added period) and parses the nested-array
     * response with t3_parse.
     */
    public boolean get3(String line){
        String encryptedString=urlTemplate3;
        HttpURLConnection connection = null;
        try {
            String urlString = String.format(Cripto.de_Crypt(encryptedString, Global.gK()), lang1, lang2, line);
            URL url = new URL(urlString);
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestProperty("User-Agent", "Mozilla/5.0");
            connection.setRequestProperty("content-charset", "UTF-8");

            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            StringBuilder buffer = new StringBuilder();
            String inputLine;
            while((inputLine = reader.readLine()) != null){
                buffer.append(inputLine + "\n");
            }
            reader.close();
            sonuc = buffer.toString();
            if(sonuc==null) return false;
            if(sonuc.length()<1) return false;
            sonuc=t3_parse(sonuc);
            return sonuc!=null;

        }catch (Exception e){
            sonuc = e.toString();
        }
        return  false;
    }

    /**
     * The last fallback; its response is scanned as text by t4_parse.
     */
    public boolean get4(String line){
        String encryptedString=urlTemplate4;
        HttpURLConnection connection = null;
        try {
            String urlString = String.format(Cripto.de_Crypt(encryptedString, Global.gK()), lang1, lang2, line);
            URL url = new URL(urlString);
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.0)");
            connection.setRequestProperty("content-charset", "UTF-8");

            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            StringBuilder buffer = new StringBuilder();
            String inputLine;
            while((inputLine = reader.readLine()) != null){
                buffer.append(inputLine + "\n");
            }
            reader.close();
            sonuc = buffer.toString();
            if(sonuc==null) return false;
            if(sonuc.length()<1) return false;
            sonuc=t4_parse(sonuc);
            return sonuc!=null;

        }catch (Exception e){
            sonuc = e.toString();
        }
        return  false;
    }

    /**
     * Scans the raw text instead of parsing it as JSON: it takes the text between the marker
     * "translatedText":" and the next "," sequence. If that closing sequence is missing, indexOf
     * returns -1, substring throws, and get4 catches it.
     */
    String t4_parse(String page){
        if(page==null)page="";
        int i0=0,i1=0;
        i0=page.indexOf("\"translatedText\":\"");
        if(i0<0)return null;
        // 18 is the length of the marker, so i1 points at the first character of the value.
        i1=i0+18;
        i0=page.indexOf("\",\"",i1);
        String tmp=page.substring(i1,i0);
        // Html.fromHtml turns HTML entities back into characters before the backslash escapes are
        // decoded.
        tmp = Html.fromHtml(tmp).toString();
        tmp = decodeUnicode(tmp);
        if (tmp.length()>100)tmp=tmp.substring(0,tmp.length()-1);
        // Re-escaped so that parse can pass the result to Html.fromHtml as plain text.
        return TextUtils.htmlEncode(tmp);
    }

}
