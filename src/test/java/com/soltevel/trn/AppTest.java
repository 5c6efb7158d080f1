package com.soltevel.trn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;

import com.soltevel.trns.R;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;
import java.util.function.Function;

// Launches screens as the launcher does, with the stand-in server (stubs/) as the HTTP proxy.
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	static final int port = server.StubServer.start(0);

	static {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
	}

	static android.app.Application app() {
		return RuntimeEnvironment.getApplication();
	}

	static Translate launch() {
		return start(app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()));
	}

	@SuppressWarnings("unchecked")
	static <T extends Activity> T start(Intent intent) {
		try {
			Class<T> c = (Class<T>) Class.forName(intent.getComponent().getClassName());
			ActivityController<T> ac = Robolectric.buildActivity(c, intent).setup();
			shadowOf(Looper.getMainLooper()).idle();
			return ac.get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	// types the text, taps enter and waits for the translation
	static String translate(Translate t, String text) {
		t.text1.setText(text);
		t.enter.performClick();
		return shown(t);
	}

	static String shown(Translate t) {
		waitFor(() -> t.progressBar.getVisibility() != View.VISIBLE);
		return t.text2.getText().toString();
	}

	// the device's text-to-speech engine finishes starting
	static void ready(Talk talk) {
		shadowOf(talk.talker).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		shadowOf(Looper.getMainLooper()).idle();
	}

	// taps the button of Translate: refused permission, then granted but offline
	static void refusedThenOffline(Function<Translate, View> button, int code, String permission, int refused) {
		Translate t = launch();
		button.apply(t).performClick();
		assertEquals(code, shadowOf(t).getLastRequestedPermission().requestCode);
		t.onRequestPermissionsResult(code, new String[]{permission}, new int[]{PackageManager.PERMISSION_DENIED});
		assertEquals(t.getString(refused), ShadowToast.getTextOfLatestToast());
		shadowOf(app()).grantPermissions(permission);
		shadowOf(t.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		button.apply(t).performClick();
		assertEquals(t.getString(R.string.notrans), ShadowToast.getTextOfLatestToast());
	}

	static void waitFor(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
			shadowOf(Looper.getMainLooper()).idle();
			try { Thread.sleep(20); } catch (InterruptedException e) { }
		}
	}
}
