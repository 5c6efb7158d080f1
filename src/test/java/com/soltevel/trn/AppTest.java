/*
 * Base class for the Robolectric tests. Its static block starts server.StubServer once per test
 * JVM, points the HTTP and HTTPS proxy properties at it, and installs the server's TLS socket
 * factory. Helpers launch activities from intents, drive the main looper, and poll until
 * asynchronous work shows on screen. settle runs after every test and waits for the AsyncTask pool
 * to drain.
 */
package com.soltevel.trn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;

import com.soltevel.trns.R;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;
import java.util.function.Function;
import java.util.function.Supplier;

import javax.net.ssl.HttpsURLConnection;

// Launches screens as the launcher does, with the stand-in server (stubs/) as the HTTP and HTTPS proxy.
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	/**
	 * Kept so that answering can restore the HTTP proxy port after borrowing it.
	 */
	static final int port = server.StubServer.start(0);

	static {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", String.valueOf(server.StubServer.httpsPort));
		// Every HttpsURLConnection made in the tests uses the server's TLS context.
		HttpsURLConnection.setDefaultSSLSocketFactory(server.StubServer.tls.getSocketFactory());
	}

	static android.app.Application app() {
		return RuntimeEnvironment.getApplication();
	}

	static Translate launch() {
		// T is inferred as Translate here, so this throws ClassCastException if the launcher
		// activity is any other class.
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
		// Returns as soon as the progress bar is not visible. If a step never shows the bar, this
		// returns the current text at once.
		waitFor(() -> t.progressBar.getVisibility() != View.VISIBLE);
		return t.text2.getText().toString();
	}

	// the device's text-to-speech engine finishes starting
	static void ready(Talk talk) {
		// Fires the engine's init listener with SUCCESS, then idles, so any work posted from
		// onInit has run.
		shadowOf(talk.talker).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		shadowOf(Looper.getMainLooper()).idle();
	}

	// taps the button of Translate: refused permission, then granted but offline
	static void refusedThenOffline(Function<Translate, View> button, int code, String permission, int refused) {
		Translate t = launch();
		button.apply(t).performClick();
		// Example: PhotoTest passes request code 40 with the CAMERA permission. The same click
		// first asks for the permission, and after the grant it meets the offline check.
		assertEquals(code, shadowOf(t).getLastRequestedPermission().requestCode);
		t.onRequestPermissionsResult(code, new String[]{permission}, new int[]{PackageManager.PERMISSION_DENIED});
		assertEquals(t.getString(refused), ShadowToast.getTextOfLatestToast());
		shadowOf(app()).grantPermissions(permission);
		// With no active network the app should take its offline branch and show the notrans
		// toast.
		shadowOf(t.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		button.apply(t).performClick();
		assertEquals(t.getString(R.string.notrans), ShadowToast.getTextOfLatestToast());
	}

	// runs the step with a server of the test's own, answering through the handler, in place of the stand-in
	static <T> T answering(HttpHandler handler, Supplier<T> step) {
		HttpServer s;
		try {
			s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		} catch (IOException e) {
			throw new AssertionError(e);
		}
		s.createContext("/", handler);
		s.start();
		// Only the HTTP proxy port is swapped, so HTTPS traffic still goes to the shared server.
		// The finally block restores the port and stops this server even when the step throws.
		System.setProperty("http.proxyPort", String.valueOf(s.getAddress().getPort()));
		try {
			return step.get();
		} finally {
			System.setProperty("http.proxyPort", String.valueOf(port));
			s.stop(0);
		}
	}

	// what a test left running (a translation, a voice) ends in that test, not in the next one
	@After
	public void settle() {
		// Waits until no task is running and none is queued.
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		waitFor(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
	}

	/**
	 * Checks the condition first, then idles the main looper and sleeps 20 ms on each round, so
	 * onPostExecute and other posted callbacks get to run. Fails with "timed out" once 20 s have
	 * passed.
	 */
	static void waitFor(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
			shadowOf(Looper.getMainLooper()).idle();
			try { Thread.sleep(20); } catch (InterruptedException e) { }
		}
	}
}
