/*
 * Tests the Favourites screen: saving translations from Translate, listing them, copying one,
 * deleting one, and deleting all after a confirmation. It also exercises Data directly for its
 * storage order. List rows are compared as single strings built by row. Expected translations such
 * as "良い本" come from the HTTP server the tests run against.
 */
package com.soltevel.trn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.soltevel.trns.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Vector;

public class FavsTest extends AppTest {
	// translates each text, saves it with the fav button and opens Favourites from the drawer
	static Favs saveAndOpen(String... texts) {
		Translate t = launch();
		for (String text : texts) {
			translate(t, text);
			t.fav.performClick();
			assertEquals(t.getString(R.string.fav_add), ShadowToast.getTextOfLatestToast());
		}
		t.<NavigationView>findViewById(R.id.nav_view).getMenu().performIdentifierAction(R.id.favs, 0);
		return start(shadowOf(t).getNextStartedActivity());
	}

	/**
	 * Joins the four row fields with a "|" after each one, for example "en|ja|good book|良い本\n\n|".
	 */
	static String row(View v) {
		String s = "";
		for (int id : new int[]{R.id.slang, R.id.tlang, R.id.stext, R.id.ttext})
			s += v.<TextView>findViewById(id).getText() + "|";
		return s;
	}

	@Test
	public void savesAndListsTranslation() {
		ListView list = saveAndOpen("good book").findViewById(R.id.wordlist);
		// The row shows two-letter language codes, and the translation keeps the two trailing
		// newlines it was saved with.
		assertEquals("en|ja|good book|良い本\n\n|", row(list.getChildAt(0)));
	}

	@Test
	public void copiesOne() {
		Favs f = saveAndOpen("big cat");
		f.<ListView>findViewById(R.id.wordlist).getChildAt(0).findViewById(R.id.copy).performClick();
		ClipboardManager clip = (ClipboardManager) f.getSystemService(Context.CLIPBOARD_SERVICE);
		// Trimmed before comparing, so the check does not depend on surrounding whitespace in the
		// copied text.
		assertEquals("大きい猫", clip.getPrimaryClip().getItemAt(0).getText().toString().trim());
		assertEquals(f.getString(R.string.copy_ok), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void deletesOne() {
		Favs f = saveAndOpen("cat", "dog");
		ListView list = f.findViewById(R.id.wordlist);
		// "cat" was saved before "dog", and deleting row 0 leaves "cat". This shows the newest
		// entry is listed first.
		list.getChildAt(0).findViewById(R.id.delete).performClick();
		assertEquals(f.getString(R.string.fav_del), ShadowToast.getTextOfLatestToast());
		assertEquals(1, list.getAdapter().getCount());
		Vector<Word> left = new Data(f).getWords();
		assertEquals(1, left.size());
		assertEquals("cat", left.get(0).stext);
	}

	@Test
	public void deletesAllAfterConfirming() {
		Favs f = saveAndOpen("cat", "dog");
		shadowOf(f).clickMenuItem(R.id.delall);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(f.getString(R.string.delfavs), shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling lets work posted by the confirm button finish before the toast and the list are
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(f.getString(R.string.clearfavOk), ShadowToast.getTextOfLatestToast());
		assertEquals(0, f.<ListView>findViewById(R.id.wordlist).getAdapter().getCount());
		assertEquals(0, new Data(f).getWords().size());
	}

	@Test
	public void rowsComeBackAsSavedNewestFirst() {
		// AddWord and delWord return "" on success. Stored text is kept as given, markup included.
		// Per these assertions, a Word prints as its translated text. With three rows added, the
		// order is trois, two, <b>1</b>, and deleting the middle row by id leaves trois, <b>1</b>.
		Data d = new Data(app());
		assertEquals("", d.AddWord("en-EN", "ja-JA", "one", "<b>1</b>"));
		assertEquals("", d.AddWord("ja-JA", "en-EN", "二", "two"));
		assertEquals("", d.AddWord("en-EN", "fr-FR", "three", "trois"));
		Vector<Word> w = d.getWords();
		assertEquals("trois two <b>1</b>", w.get(0) + " " + w.get(1) + " " + w.get(2));
		assertEquals("ja-JA en-EN 二", w.get(1).slang + " " + w.get(1).tlang + " " + w.get(1).stext);
		assertEquals("", d.delWord(w.get(1).id));
		w = d.getWords();
		assertEquals("trois <b>1</b>", w.get(0) + " " + w.get(1));
	}
}
