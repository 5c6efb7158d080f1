/*
 * Callbacks for camera readiness, a captured image, disconnection and error messages.
 */
package com.soltevel.trn.camocr;

import android.media.Image;

public interface EZCamCallback {
    void onCameraReady();
    void onPicture(Image image);
    void onCameraDisconnected();
    void onError(String message);
}
