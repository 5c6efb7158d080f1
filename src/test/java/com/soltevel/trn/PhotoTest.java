/*
 * Drives the photo path from end to end: Translate's photo button, the camera screen, a captured
 * picture, OCR over the network, and the translation shown back in Translate. The camera hardware
 * is simulated by registering a front and a back camera and delivering a hand-built Image that
 * holds JPEG bytes. Native graphics mode makes Bitmap drawing and JPEG compression produce real
 * pixels.
 */
package com.soltevel.trn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.media.Image;
import android.os.Looper;
import android.view.TextureView;

import com.soltevel.trn.camocr.EZCamCallback;
import com.soltevel.trns.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoTest extends AppTest {
	// the JPEG the camera would deliver: a picture of printed text
	static byte[] printed(String text) {
		// A white 640x160 image with the text drawn at size 64 from x 30 on baseline 100,
		// compressed at JPEG quality 95.
		Bitmap bitmap = Bitmap.createBitmap(640, 160, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		Paint paint = new Paint();
		paint.setTextSize(64);
		canvas.drawText(text, 30, 100, paint);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
		return out.toByteArray();
	}

	static Image jpeg(byte[] bytes) {
		// A JPEG arrives as compressed bytes in a single buffer, so one plane with zero strides is
		// enough. The 640x160 size matches printed.
		Image.Plane plane = new Image.Plane() {
			public int getRowStride() { return 0; }
			public int getPixelStride() { return 0; }
			public ByteBuffer getBuffer() { return ByteBuffer.wrap(bytes); }
		};
		return new Image() {
			public int getFormat() { return android.graphics.ImageFormat.JPEG; }
			public int getWidth() { return 640; }
			public int getHeight() { return 160; }
			public long getTimestamp() { return 0; }
			public int getTransform() { return 0; }
			public int getScalingMode() { return 0; }
			public Plane[] getPlanes() { return new Plane[]{plane}; }
			public void close() { }
		};
	}

	// photo button, camera screen on the back camera, takepic, the picture to OCR, back to Translate
	static Translate photograph(byte[] picture) {
		shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
		// Registers facing 0 (front) as cam0 and facing 1 (back) as cam1. The cam1 assertion below
		// shows that the camera screen opens the back camera.
		for (int facing = 0; facing < 2; facing++) {
			CameraCharacteristics cc = ShadowCameraCharacteristics.newCameraCharacteristics();
			shadowOf(cc).set(CameraCharacteristics.LENS_FACING, facing);
			shadowOf(app().getSystemService(CameraManager.class)).addCamera("cam" + facing, cc);
		}
		Translate t = launch();
		t.photo.performClick();
		Intent open = shadowOf(t).getNextStartedActivity();
		camera c = Robolectric.buildActivity(camera.class, open).setup().get();
		TextureView texture = c.findViewById(R.id.texture);
		// Fires the screen's own texture listener by hand with a new SurfaceTexture. EZCam.open
		// waits on this listener whenever the texture has no surface yet.
		texture.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 640, 480);
		shadowOf(Looper.getMainLooper()).idle();
		// Reads the screen's private EZCam field and its opened device by reflection.
		Object cam = ReflectionHelpers.getField(c, "cam");
		assertEquals("cam1", ReflectionHelpers.<CameraDevice>getField(cam, "device").getId());
		c.takepic.performClick();
		// Hands the picture straight to the camera callback, taking the place of an ImageReader
		// delivery.
		ReflectionHelpers.<EZCamCallback>getField(cam, "callback").onPicture(jpeg(picture));
		waitFor(c::isFinishing);
		// Once the camera screen finishes, its result is fed back to Translate as an activity
		// result.
		shadowOf(t).receiveResult(open, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
		return t;
	}

	@Test
	public void readsPhotoAndTranslates() {
		Translate t = photograph(printed("GOOD BOOK"));
		assertEquals("GOOD BOOK", t.text1.getText().toString());
		assertEquals("良い本", shown(t));
	}

	@Test
	public void ocrErrorIsShown() {
		// Bytes that are not an image make the OCR step end in an "_Error_:" message, which the
		// app shows as a toast.
		photograph("not a picture".getBytes());
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("_Error_:"));
	}

	@Test
	public void refusedOrOffline() {
		refusedThenOffline(t -> t.photo, 40, Manifest.permission.CAMERA, R.string.nopermitPhoto);
	}
}
