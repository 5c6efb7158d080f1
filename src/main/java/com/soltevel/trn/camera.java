/*
 * Activity that shows the back camera preview, takes a picture on tap, turns it into a Base64
 * string and hands it to OCRAsyncTask. The OCR language comes from the "dil" extra, mapped to a
 * three-letter code. The OCR response is returned to the caller as the "result" extra with
 * RESULT_OK, and then the activity finishes. The camera callback is set before open so that
 * onCameraReady can start the preview.
 */
package com.soltevel.trn;

import android.content.Context;
import android.content.Intent;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.media.Image;
import android.os.Bundle;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.soltevel.trn.camocr.EZCam;
import com.soltevel.trn.camocr.EZCamCallback;
import com.soltevel.trn.camocr.IOCRCallBack;
import com.soltevel.trn.camocr.ImageToBase64;
import com.soltevel.trn.camocr.OCRAsyncTask;
import com.soltevel.trns.R;

public class camera extends AppCompatActivity implements IOCRCallBack{
    Context context;
    ImageView takepic;
    private EZCam cam;
    private IOCRCallBack mIOCRCallBack;
    private TextureView textureView;
    private String mLanguage;
    private boolean isOverlayRequired;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera);
        context = this;
        Intent i = getIntent();
        String dil = i.getStringExtra("dil");
        // setmLang leaves mLanguage null for an unlisted code, which the fallback below then
        // handles.
        setmLang(dil);

        takepic = findViewById(R.id.takepic);
        takepic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // cam is assigned further down in onCreate, but clicks only arrive after onCreate
                // has returned.
                cam.takePicture();

            }
        });
        textureView = findViewById(R.id.texture);
        mIOCRCallBack = this;
        // default OCR language when the requested one is not supported
        if (mLanguage == null) mLanguage="tur";
        isOverlayRequired = false;
        cam = new EZCam(this);
        cam.setCameraCallback(new EZCamCallback() {
            public void onCameraReady() {
                // The preview starts only after EZCam reports the camera ready, with high-quality
                // aberration correction requested.
                cam.setCaptureSetting(CaptureRequest.COLOR_CORRECTION_ABERRATION_MODE, CameraMetadata.COLOR_CORRECTION_ABERRATION_MODE_HIGH_QUALITY);
                cam.startPreview();
            }
            public void onPicture(Image image) {
                // The preview is stopped and the camera closed after encoding and before the OCR
                // request starts. Overlay is false, so only text is asked for.
                cam.stopPreview();
                ImageToBase64 imageToBase64 = new ImageToBase64();
                String Base64Str = imageToBase64.getBase64(image);
                cam.close();
                OCRAsyncTask oCRAsyncTask = new OCRAsyncTask(camera.this, "a7cb42b88788957", isOverlayRequired, Base64Str, mLanguage, mIOCRCallBack);
                oCRAsyncTask.execute();

            }
            public void onCameraDisconnected() {
            }
            public void onError(String s){
                Toast.makeText(getApplicationContext(), s, Toast.LENGTH_LONG).show();
            }
        });
        // Looks up the camera id that EZCam's list holds under the LENS_FACING_BACK key.
        String cameraId = cam.getCamerasList().get(CameraCharacteristics.LENS_FACING_BACK);
        cam.selectCamera(cameraId);
        cam.open(CameraDevice.TEMPLATE_PREVIEW,textureView);
    }

    @Override
    public void getOCRCallBackResult(String response){

        Intent returnIntent = new Intent();

        returnIntent.putExtra("result",response);
        setResult(RESULT_OK,returnIntent);
        finish();

        }


@Override
protected void onDestroy(){
        super.onDestroy();
        kapat();
        }
    /**
     * Also runs after onPicture has already closed the camera, so any exception from a second
     * close is swallowed.
     */
    void kapat(){
        try {
            cam.close();
            mIOCRCallBack=null;
        }catch (Exception e){}
    }
    void setmLang(String lang){
        // Appending "- -" keeps split from giving an empty array. "en-US" becomes ["en","US"," "]
        // and maps to "eng". A null input becomes "null", which matches no case. Only an exact
        // "zh_TW" maps to "cht". Unmatched codes leave mLanguage unchanged.
        String[] parts = (lang+"- -").split("-");
        String part1 = parts[0].trim();

        switch (part1) {
            case "tr":      mLanguage = "tur";break;
            case "en":      mLanguage = "eng";break;
            case "da":      mLanguage = "dan";break;
            case "nl":      mLanguage = "dut";break;
            case "fi":      mLanguage = "fin";break;
            case "fr":      mLanguage = "fre";break;
            case "de":      mLanguage = "ger";break;
            case "el":      mLanguage = "gre";break;
            case "it":      mLanguage = "ita";break;
            case "hu":      mLanguage = "hun";break;
            case "ko":      mLanguage = "kor";break;
            case "es":      mLanguage = "spa";break;
            case "ja":      mLanguage = "jpn";break;
            case "zh":      mLanguage = "chs";break;
            case "zh_TW":   mLanguage = "cht";break;
            case "pl":      mLanguage = "pol";break;
            case "ru":      mLanguage = "rus";break;
            case "pt":      mLanguage = "por";break;
            case "ar":      mLanguage = "ara";break;
            case "hr":      mLanguage = "hrv";break;
            case "cs":      mLanguage = "cze";break;
            case "sv":      mLanguage = "swe";break;
            case "sl":      mLanguage = "slv";break;
            case "bg":      mLanguage = "bul";break;
        }
    }
}
