/*
 * Wraps camera2 in a short call sequence: setCameraCallback, selectCamera, open with a
 * TextureView, then setCaptureSetting, startPreview and takePicture once onCameraReady has fired,
 * and close at the end. Opening is asynchronous. open waits for the texture's surface, and
 * openCamera then creates a single-image JPEG ImageReader and opens the device. onOpened builds a
 * session over the preview and reader surfaces, and onConfigured creates the preview request
 * builder. Every camera and image callback is posted to a main-looper Handler, so EZCamCallback
 * methods run on the UI thread. Failures are passed to callback.onError as strings instead of
 * being thrown. The callback must be set first, because it is called without a null check.
 */
package com.soltevel.trn.camocr;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.view.Surface;
import android.view.TextureView;

import java.util.Arrays;

public class EZCam {
    private final CameraManager manager;
    /**
     * The main looper makes every camera2 and ImageReader callback arrive on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private EZCamCallback callback;
    private String cameraId;
    /**
     * Saved by open and used later, in onConfigured, to create the preview builder.
     */
    private int templateType;
    private CameraDevice device;
    private CameraCaptureSession session;
    /**
     * Stays null until onConfigured runs. setCaptureSetting and startPreview therefore need
     * onCameraReady to have fired first.
     */
    private CaptureRequest.Builder builder;
    private ImageReader reader;
    private Surface preview;

    public EZCam(Context context) {
        manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
    }

    public void setCameraCallback(EZCamCallback callback) {
        this.callback = callback;
    }

    // camera ids keyed by CameraCharacteristics.LENS_FACING_*
    public SparseArray<String> getCamerasList() {
        // Keyed by facing, so when two cameras share a facing, the id listed last replaces the
        // earlier one. With cam0 facing front (0) and cam1 facing back (1), the BACK key gives
        // cam1.
        SparseArray<String> list = new SparseArray<>();
        try {
            for (String id : manager.getCameraIdList()) {
                Integer facing = manager.getCameraCharacteristics(id).get(CameraCharacteristics.LENS_FACING);
                // Cameras that report no facing are left out.
                if (facing != null) list.put(facing, id);
            }
        } catch (CameraAccessException e) {
            callback.onError(e.getMessage());
        }
        return list;
    }

    public void selectCamera(String id) {
        cameraId = id;
    }

    public void open(int templateType, TextureView texture) {
        this.templateType = templateType;
        // If the surface already exists, the camera opens at once. Otherwise the listener below
        // opens it when the surface arrives, replacing any listener already set on the texture.
        if (texture.isAvailable()) {
            openCamera(texture.getSurfaceTexture());
            return;
        }
        texture.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            public void onSurfaceTextureAvailable(SurfaceTexture st, int w, int h) { openCamera(st); }
            public void onSurfaceTextureSizeChanged(SurfaceTexture st, int w, int h) {}
            // Returning true tells the TextureView to release the SurfaceTexture itself.
            public boolean onSurfaceTextureDestroyed(SurfaceTexture st) { return true; }
            public void onSurfaceTextureUpdated(SurfaceTexture st) {}
        });
    }

    @SuppressLint("MissingPermission")
    private void openCamera(SurfaceTexture texture) {
        preview = new Surface(texture);
        // maxImages of 1 means only one image can be held at a time, so each image must be closed
        // before the next one is acquired.
        reader = ImageReader.newInstance(1280, 960, ImageFormat.JPEG, 1);
        reader.setOnImageAvailableListener(new ImageReader.OnImageAvailableListener() {
            public void onImageAvailable(ImageReader r) {
                Image image = r.acquireLatestImage();
                // The image is closed as soon as onPicture returns, so the callback has to copy
                // any bytes it needs before returning.
                callback.onPicture(image);
                image.close();
            }
        }, handler);
        try {
            // Uses the id chosen by selectCamera, so selectCamera must have been called before
            // open.
            manager.openCamera(cameraId, new CameraDevice.StateCallback() {
                public void onOpened(CameraDevice camera) {
                    device = camera;
                    createSession();
                }
                public void onDisconnected(CameraDevice camera) {
                    camera.close();
                    callback.onCameraDisconnected();
                }
                public void onError(CameraDevice camera, int error) {
                    camera.close();
                    callback.onError("Camera error " + error);
                }
            }, handler);
        } catch (Exception e) {
            callback.onError(e.toString());
        }
    }

    private void createSession() {
        try {
            // Both surfaces are registered now, so takePicture can later target the reader without
            // reconfiguring the session.
            device.createCaptureSession(Arrays.asList(preview, reader.getSurface()), new CameraCaptureSession.StateCallback() {
                public void onConfigured(CameraCaptureSession s) {
                    session = s;
                    try {
                        // The preview builder targets only the preview surface. Repeating requests
                        // therefore never fill the reader; only the still request in takePicture
                        // sends a JPEG to it.
                        builder = device.createCaptureRequest(templateType);
                        builder.addTarget(preview);
                        callback.onCameraReady();
                    } catch (CameraAccessException e) {
                        callback.onError(e.getMessage());
                    }
                }
                public void onConfigureFailed(CameraCaptureSession s) {
                    callback.onError("Camera session failed");
                }
            }, handler);
        } catch (CameraAccessException e) {
            callback.onError(e.getMessage());
        }
    }

    public <T> void setCaptureSetting(CaptureRequest.Key<T> key, T value) {
        // Settings go into the preview builder and take effect when startPreview next builds the
        // request. They are not copied into the still-capture request.
        builder.set(key, value);
    }

    public void startPreview() {
        try {
            // A fresh request is built from the builder on every call, so settings changed since
            // the last call are included.
            session.setRepeatingRequest(builder.build(), null, handler);
        } catch (CameraAccessException e) {
            callback.onError(e.getMessage());
        }
    }

    public void stopPreview() {
        try {
            session.stopRepeating();
        } catch (Exception e) {
            callback.onError(e.toString());
        }
    }

    public void takePicture() {
        try {
            // Uses its own still-capture builder aimed at the reader. The picture arrives later
            // through the reader listener in openCamera.
            CaptureRequest.Builder still = device.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE);
            still.addTarget(reader.getSurface());
            session.capture(still.build(), null, handler);
        } catch (Exception e) {
            callback.onError(e.toString());
        }
    }

    /**
     * Releases session, device, reader and surface in that order. Clearing the fields makes a
     * second close do nothing. cameraId and templateType are kept, so open can be called again.
     */
    public void close() {
        if (session != null) session.close();
        if (device != null) device.close();
        if (reader != null) reader.close();
        if (preview != null) preview.release();
        preview = null;
        session = null;
        device = null;
        reader = null;
    }
}
