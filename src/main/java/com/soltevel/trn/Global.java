/*
 * Keeps app-wide settings and helpers in static fields, backed by the default SharedPreferences of
 * AppContext. AppContext must be assigned before any method that reads preferences, resources or
 * system services, because each of those methods goes through it. get_Shared copies the stored
 * theme, font size and two switches into the fields. On its first call it also fills bdata with
 * one entry per string resource named like a locale, so the other code can read the fields without
 * touching preferences again.
 */
package com.soltevel.trn;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import androidx.preference.PreferenceManager;

import com.soltevel.trn.liste.Spin_data;
import com.soltevel.trns.BuildConfig;
import com.soltevel.trns.R;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Locale;
import java.util.Vector;

public class Global {
	public static Context AppContext;
	public static String language1 = BuildConfig.lang1;
	public static String language2 = BuildConfig.lang2;
	public static String language1_des = "";
	public static String language2_des = "";
	public static String theme = "0";
	public static float fontsize = 18;
	public static boolean openKeyboard = false;
	public static boolean autoTrans = true;
	public static boolean auto_dot = true;
	public static boolean mPremium = false;
	public static boolean emu = false;
	public static boolean glob = true;
	// languages that Talk2 speaks online
	public static String online_ses = ",ja,";
	public static Vector<Spin_data> bdata = new Vector<>();

	static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(AppContext);
	}

	/**
	 * Font size is stored as the string "1", "2" or "3", and "2" is the default. bdata is filled
	 * only while it is empty, so calling this again does not add the languages twice.
	 */
	public static void get_Shared() {
		theme = get_SKey("theme", "0");
		setFontSize(get_SKey("fontsize", "2"));
		autoTrans = prefs().getBoolean("autotrans", true);
		openKeyboard = prefs().getBoolean("openkey", false);
		if (bdata.isEmpty()) {
			Vector<String> names = new Vector<>();
			// Scans the generated R.string fields by reflection. Only names of two lowercase
			// letters, an underscore and two uppercase letters match: "ja_JP" matches and becomes
			// "ja-JP", while "app_name" does not.
			for (Field f : R.string.class.getFields()) {
				if (f.getName().matches("[a-z]{2}_[A-Z]{2}")) names.add(f.getName());
			}
			// Sorting by resource name gives the list in language-code order, then region order.
			Collections.sort(names);
			for (String n : names) bdata.add(new Spin_data(n.replace("_", "-")));
		}
	}

	public static String get_SKey(String key, String def) {
		return prefs().getString(key, def);
	}

	public static int get_SKey(String key, int def) {
		return prefs().getInt(key, def);
	}

	public static void save_Shared(String key, String value) {
		prefs().edit().putString(key, value).apply();
	}

	public static void save_Shared(String key, int value) {
		prefs().edit().putInt(key, value).apply();
	}

	public static String get_String(int id) {
		return AppContext.getString(id);
	}

	public static String get_String(String name) {
		if (name == null) return null;
		try {
			if (name.startsWith("@")) return get_String(Integer.parseInt(name.substring(1)));
			int id = AppContext.getResources().getIdentifier(name, "string", AppContext.getPackageName());
			if (id != 0) return get_String(id);
		} catch (Exception e) {
		}
		return name;
	}

	public static String getLocaleStringResource(String lang, int id) {
		// Works on a copy of the configuration, so the app's own locale is left unchanged. Only
		// the first two characters of lang are used, so "ja-JP" asks for "ja". A lang shorter than
		// two characters throws.
		Configuration conf = new Configuration(AppContext.getResources().getConfiguration());
		conf.setLocale(new Locale(lang.substring(0, 2)));
		return AppContext.createConfigurationContext(conf).getString(id);
	}

	/**
	 * "1" and "3" pick the small and large dimensions, and any other value falls back to
	 * text_size2. The pixel dimension is divided by scaledDensity to give sp: 48 px at a
	 * scaledDensity of 2 gives 24.
	 */
	public static void setFontSize(String size) {
		int id = R.dimen.text_size2;
		if (size.equals("1")) id = R.dimen.text_size1;
		if (size.equals("3")) id = R.dimen.text_size3;
		fontsize = AppContext.getResources().getDimension(id) / AppContext.getResources().getDisplayMetrics().scaledDensity;
	}

	public static void setEmu() {
		emu = Build.FINGERPRINT.contains("generic") || Build.MODEL.contains("Emulator") || Build.PRODUCT.contains("sdk");
	}

	public static boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) AppContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// With no active network, info is null and the result is false.
		return info != null && info.isConnected();
	}

	public static String gK() {
		return BuildConfig.key;
	}
}
