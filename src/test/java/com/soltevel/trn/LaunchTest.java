/*
 * Checks that launching the app opens Translate with a toolbar, a drawer whose Settings item is
 * titled "Settings", and English and Japanese preselected in the two language spinners.
 */
package com.soltevel.trn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.navigation.NavigationView;
import com.soltevel.trns.R;

import org.junit.Test;

public class LaunchTest extends AppTest {
	@Test
	public void opensWithToolbarDrawerAndLanguages() {
		Translate t = launch();
		assertNotNull(t.<Toolbar>findViewById(R.id.toolbar));
		NavigationView nav = t.findViewById(R.id.nav_view);
		assertEquals("Settings", nav.getMenu().findItem(R.id.sets).getTitle().toString());
		assertEquals("English", t.lang1.<Spinner>findViewById(R.id.selspin).getSelectedItem().toString());
		assertEquals("Japanese", t.lang2.<Spinner>findViewById(R.id.selspin).getSelectedItem().toString());
	}
}
