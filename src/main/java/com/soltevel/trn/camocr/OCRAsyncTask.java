/*
 * Posts one image to the OCR.space parse endpoint as a URL-encoded form, on the AsyncTask
 * background thread. The recognized text, or a message starting "_Error_:", is handed to the
 * callback on the UI thread. The Activity argument is not stored. On success the result is the
 * ParsedText of the first ParsedResults entry; every exception is turned into an "_Error_:" string
 * instead of escaping.
 */
package com.soltevel.trn.camocr;

import android.app.Activity;
import android.os.AsyncTask;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class OCRAsyncTask extends AsyncTask<Void, Void, String> {
    private static final String url = "https://api.ocr.space/parse/image";
    private final String apiKey, base64Image, language;
    private final boolean isOverlayRequired;
    private final IOCRCallBack callBack;

    public OCRAsyncTask(Activity activity, String apiKey, boolean isOverlayRequired, String base64Image, String language, IOCRCallBack callBack) {
        this.apiKey = apiKey;
        this.isOverlayRequired = isOverlayRequired;
        this.base64Image = base64Image;
        this.language = language;
        this.callBack = callBack;
    }

    @Override
    protected String doInBackground(Void... params) {
        try {
            // Each value is URL-encoded. The image gets a JPEG data-URI prefix, and the boolean is
            // sent as the text "true" or "false".
            String form = "apikey=" + URLEncoder.encode(apiKey, "UTF-8")
                    + "&isOverlayRequired=" + isOverlayRequired
                    + "&base64Image=" + URLEncoder.encode("data:image/jpeg;base64," + base64Image, "UTF-8")
                    + "&language=" + URLEncoder.encode(language, "UTF-8");
            HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
            con.setRequestMethod("POST");
            con.setDoOutput(true);
            con.setConnectTimeout(20000);
            con.setReadTimeout(30000);
            con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream os = con.getOutputStream();
            os.write(form.getBytes("UTF-8"));
            os.close();
            // For a status of 400 or higher, the error stream is read so the server's JSON error
            // body is still parsed.
            InputStream is = con.getResponseCode() < 400 ? con.getInputStream() : con.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            for (int n; (n = is.read(b)) != -1; ) body.write(b, 0, n);
            con.disconnect();
            JSONObject json = new JSONObject(body.toString("UTF-8"));
            // A processing error reported by the service becomes "_Error_:" followed by whatever
            // value ErrorMessage holds.
            if (json.optBoolean("IsErroredOnProcessing"))
                return "_Error_:" + json.opt("ErrorMessage");
            // A missing or empty ParsedResults array throws JSONException. The catch below turns
            // that into an "_Error_:" result.
            return json.getJSONArray("ParsedResults").getJSONObject(0).getString("ParsedText");
        } catch (Exception e) {
            return "_Error_:" + e;
        }
    }

    @Override
    protected void onPostExecute(String result) {
        // With a null callback the result is dropped.
        if (callBack != null) callBack.getOCRCallBackResult(result);
    }
}
