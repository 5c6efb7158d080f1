/*
 * Runs the app's main translation screen: the user types, pastes, dictates or photographs text in
 * the first field, and transit hands it with both language codes to Ocevir.query while a progress
 * bar shows. The same screen reads either field aloud one sentence at a time through Talk or
 * Talk2, writes speech results from Listen into the first field, and drives the side drawer,
 * favourites, sharing, user consent and ads. Speaking, listening and translating share state on
 * the activity (Devam, textc, talkerid, lasttext, lasttranslate), so setoff is called before most
 * new actions to stop audio and the microphone first.
 */
package com.soltevel.trn;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.speech.tts.TextToSpeech;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.soltevel.trn.liste.selLang;
import com.soltevel.trns.BuildConfig;
import com.soltevel.trns.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.navigation.NavigationView;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

/**
 * Also listens for drawer item clicks and for audio focus changes, so losing focus can stop
 * speech.
 */
public class Translate extends AppCompatActivity
		implements NavigationView.OnNavigationItemSelectedListener,
		AudioManager.OnAudioFocusChangeListener {
	/**
	 * Consent state used to decide whether the consent form must be shown; loadForm reads it again
	 * after loading.
	 */
	private ConsentInformation consentInformation;
	private ConsentForm consentForm;

	Talk  talk;
	Talk2 talk2;
	Listen listen;

	ProgressBar progressBar;
	ImageView reset;

	EditText text1;
	EditText text2;
	EditText textc;

	boolean hide_keyboard=true;
	int talkerid=0;
	/**
	 * True while sentence-by-sentence reading should go on; each speech engine's DONE callback
	 * only queues the next sentence while this is set, and talk_off clears it.
	 */
	boolean Devam;
	/**
	 * Last partial speech result as written into text1, quotes included, so the next result can
	 * replace it in place instead of being appended.
	 */
	String  lasttext="";
	String curtheme="0";
	Handler handler = new Handler();
	selLang lang1;
	selLang lang2;
	LinearLayout clang;

	ImageButton speaker1;
	ImageButton speaker2;
	ImageButton microphone ;
	ImageButton enter;
	ImageView photo;
	ImageButton share ;
	ImageButton fav ;
	ImageButton copy;
	ImageButton clear;
	/**
	 * Time in milliseconds of the last transit call; auto_Translate skips a delayed run if a
	 * translation started less than 600 ms before.
	 */
	long lasttranslate=0;
	Equalizer eco;


	AudioManager audioManager;
	WebView wgoster;
	Context context;
	int currentVolume = 0;
	PowerManager.WakeLock wakelock;
	InputMethodManager inputManager;
	Animation a_rotate;
	Animation a_move_r;
	Animation a_move_l;
	Animation a_blink;

	AdView mAdView;
	AdRequest adRequest;
	LinearLayout adsLayout;
	private InterstitialAd interstitial;
	/**
	 * Counts language swaps; getReklam uses it to show an interstitial ad on every eighth swap.
	 */
	int reklamGoster=0;

	private static final int PERMISSION_MIC = 20;
	private static final int PERMISSION_WAKE = 30;
	private static final int PERMISSION_CAMERA = 40;
	/**
	 * Reads shared settings before anything else, because the theme must be set before
	 * setContentView inflates the layout and the font size, keyboard, premium and language values
	 * are used while wiring the views.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		Global.AppContext=this;
		Global.get_Shared();
		Global.language1 = BuildConfig.lang1;
		Global.language2 = BuildConfig.lang2;
		curtheme = Global.theme;
		if (curtheme.equals("0")) {
			setTheme(R.style.AppTheme);
		}
		if (curtheme.equals("1")) {
			setTheme(R.style.AppTheme2);
		}
		setContentView(R.layout.activity_main);

		// Consent is requested on every start; the form is loaded only when the consent service
		// reports one is available, and failures are ignored so the screen still works.
		ConsentRequestParameters params = new ConsentRequestParameters.Builder()
				.setTagForUnderAgeOfConsent(false)
				.build();
		consentInformation = UserMessagingPlatform.getConsentInformation(this);
		consentInformation.requestConsentInfoUpdate(
				this,
				params,
				new ConsentInformation.OnConsentInfoUpdateSuccessListener() {
					@Override
					public void onConsentInfoUpdateSuccess() {
						if (consentInformation.isConsentFormAvailable()) {
							loadForm();
						}
					}
				},
				new ConsentInformation.OnConsentInfoUpdateFailureListener() {
					@Override
					public void onConsentInfoUpdateFailure(FormError formError) {
					}
				});

		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getWakePermission();
		Global.setEmu();
		DrawerLayout drawer = findViewById(R.id.drawer_layout);
		NavigationView navigationView = findViewById(R.id.nav_view);
		ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
				this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
		drawer.addDrawerListener(toggle);
		toggle.syncState();
		navigationView.setNavigationItemSelectedListener(this);
		// Language descriptions are looked up as string resource names, so a code such as "pt-BR"
		// becomes the key "pt_BR".
		Global.language1_des = Global.get_String(Global.language1.replace("-","_"));
		Global.language2_des = Global.get_String(Global.language2.replace("-","_"));
		text1 = findViewById(R.id.text1);
		text2 = findViewById(R.id.text2);
		enter = findViewById(R.id.enter);
		microphone = findViewById(R.id.listen);
		eco = findViewById(R.id.eco);
		speaker1 = findViewById(R.id.talk);
		speaker2 = findViewById(R.id.talk2);
		copy = findViewById(R.id.copy);
		share = findViewById(R.id.share);
		fav = findViewById(R.id.fav);
		photo = findViewById(R.id.photo);
		photo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if (getCameraPermission()) takePhoto();
			}
		});
		lang1 = findViewById(R.id.lang1);
		lang2 = findViewById(R.id.lang2);
		clear = findViewById(R.id.clear);
		clang = findViewById(R.id.clang);
		progressBar = findViewById(R.id.pBar);
		reset = findViewById(R.id.reset);

		a_rotate = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate);
		a_move_r = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.move_r);
		a_move_l = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.move_l);
		a_blink = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.blink2);

		// Any failure getting system services leaves these fields null; later code checks wakelock
		// and inputManager for null, but audioManager is used without a check.
		try {
			inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
			wakelock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "myapp:" + "translator");
			// Not reference counted, so the many acquire calls from the speech callbacks are all
			// undone by a single release in talk_off.
			wakelock.setReferenceCounted(false);
		} catch (Exception e) {
		}
		// Talk reports progress as strings; on DONE the next sentence of textc is spoken, or
		// reading ends when there is none or Devam was cleared.
		talk = new Talk(context, new Listener() {
			public void callback(String cur_string, float cur_dbm) {
				if (wakelock != null) wakelock.acquire();
				if (cur_string.startsWith("READY")) {
					// Padding with extra separators makes sure indexes 1 to 3 exist even for a
					// bare "READY", and the leading "0" turns an empty count into 0.
					String a[] = (cur_string + "||||| |").split("\\|");
					String id = a[1];
					String desc = a[2];
					int remaining = Integer.parseInt("0" + a[3]);
				}
				if (cur_string.equalsIgnoreCase("DONE")) {
					String sentence = get_Sentence();
					if (sentence.length() > 0 && Devam) {
						talk.speak(sentence);
					} else {
						talk_off();
					}
				}
			}
		});
		// Same sentence loop as the Talk callback, for the engine chosen in talk_on when the
		// language is in Global.online_ses.
		talk2 = new Talk2(this, new Listener() {
			public void callback(String cur_string, float cur_dbm) {
				if (wakelock != null) wakelock.acquire();
				if (cur_string.equalsIgnoreCase("DONE")) {
					String cumle = get_Sentence();
					if (cumle.length() > 0 && Devam) {
						talk2.speak(cumle);
					} else {
						talk_off();
					}
				}
			}
		});

		share.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent sendIntent = new Intent(Intent.ACTION_SEND);
				sendIntent.setType("text/plain");
				String sb = text2.getText().toString();
				sendIntent.putExtra(Intent.EXTRA_SUBJECT, Global.get_String(R.string.app_name));
				sendIntent.putExtra(Intent.EXTRA_TEXT, sb);
				startActivity(Intent.createChooser(sendIntent, "Share Via"));
			}
		});
		// Saves the pair as language codes, source text and the result converted to HTML so its
		// formatting survives; an empty string from AddWord means success, anything else is shown
		// as the error.
		fav.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Data data = new Data(context);
				String VA = Html.toHtml(text2.getText());
				String result = data.AddWord(Global.language1,Global.language2, text1.getText().toString(),VA);
				data.close();
				if (result.length() == 0) {
					Toast.makeText(context, Global.get_String(R.string.fav_add), Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
				}
			}
		});


		text2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hideKeyboard();
			}
		});

		// Every edit of the source text updates the button states and schedules a debounced
		// automatic translation.
		text1.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				sh_button();
				auto_Translate();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		});

		text2.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				sh_button();
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		});

		text1.setTextSize(Global.fontsize);
		text2.setTextSize(Global.fontsize);
		// Swap button: exchanges the two language selectors, stops audio, retranslates if there is
		// text, and on every eighth swap shows a loaded interstitial and starts loading the next
		// one.
		clang.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				reset.startAnimation(a_rotate);
				lang1.startAnimation(a_move_r);
				lang2.startAnimation(a_move_l);
				change_language();
				setoff();
				if (text1.getText().length() > 0) {
					transit();
				}
				if (getReklam()) {
					if (interstitial != null) {
						interstitial.show(Translate.this);
						loadGecis();
					}
				}
			}
		});
		copy.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
				ClipData clip = ClipData.newPlainText(null, text2.getText());
				if (clipboard == null) return;
				clipboard.setPrimaryClip(clip);
			}
		});
		// One button with two roles, matching the icon set by sh_button: with text it clears both
		// fields, with none it pastes the clipboard and translates. An empty clipboard makes
		// getPrimaryClip fail, and the exception is swallowed so nothing happens.
		clear.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setoff();
				if (text1.getText().length() > 0) {
					text1.setText("");
					text2.setText("");
					if (Global.openKeyboard) showKeyboard();
				} else {
					ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
					try {
						ClipData.Item item = clipboard.getPrimaryClip().getItemAt(0);
						CharSequence pasteData = item.getText();
						text1.setText(pasteData);
						transit();
					} catch (Exception ex) {
					}
				}
			}
		});
		// Acts as a play/pause toggle; textc and talkerid must be set before Set_Talker_Language
		// and talk_on, which read them.
		speaker1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Devam) {
					setoff();
				} else {
					setoff();
					talkerid = 1;
					textc = text1;
					Set_Talker_Language(0);
					talk_on();
				}
			}
		});
		speaker2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Devam) {
					setoff();
				} else {
					setoff();
					talkerid = 2;
					textc = text2;
					Set_Talker_Language(1);
					talk_on();
				}
			}
		});
		// While listening, a second tap translates what was heard so far, or just stops listening
		// if nothing was written; otherwise it starts listening once the microphone permission is
		// granted.
		microphone.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listen != null && listen.running) {
					if (text1.getText().length() > 0) {
						transit();
					} else {
						listen_off();
					}
				} else {
					setoff();
					if (getPermission()) listen_on();
				}
			}
		});
		enter.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				transit();
			}
		});

		// Ads are set up only for non-premium users; the banner is added to the layout only after
		// it has loaded, so a failed load leaves no empty slot.
		if (!Global.mPremium) {
			adsLayout = findViewById(R.id.adsLayout);
			mAdView = new AdView(this);
			mAdView.setAdSize(AdSize.SMART_BANNER);
			mAdView.setAdUnitId(BuildConfig.abanner);
			adRequest = new AdRequest.Builder().build();
			mAdView.loadAd(adRequest);
			mAdView.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {
					adsLayout.addView(mAdView);
				}
			});
			loadGecis();
		}

		lang1.setText(Global.get_SKey("lang1",Global.language1));
		lang2.setText(Global.get_SKey("lang2",Global.language2));
		// Changing either language stops audio and retranslates existing text so the result
		// matches the new pair.
		lang1.setListener(new Listener() {
			public void callback(String cur_string, float cur_dbm) {
				setoff();
				if (text1.getText().length() > 0)transit();
			}
		});
		lang2.setListener(new Listener() {
			public void callback(String cur_string, float cur_dbm) {
				setoff();
				if (text1.getText().length() > 0)transit();
			}
		});
		// Read intent
		String metin="";
		// Text passed in under the "Metin" extra is placed in the source field and translated at
		// once; otherwise the keyboard may be opened after a 500 ms delay so the field can take
		// focus first.
		try {
			metin = getIntent().getStringExtra("Metin");
		} catch (Exception err) {
		}
		if (metin!=null && metin.length() > 0) {
			try {
				text1.setText(metin);
				transit();
			} catch (Exception err) {
			}
		}
		else{
			if(Global.openKeyboard){
				// A local Handler, so auto_Translate clearing the handler field cannot cancel this
				// delayed keyboard request.
				final Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						try {
							text1.requestFocus();
							showKeyboard();
						} catch (Exception err) {
						}
					}
				}, 500);
			}
		}
	}
	/**
	 * Loads the consent form and shows it only while consent is REQUIRED; after dismissal it loads
	 * again, and the reload shows the form only if consent is still required.
	 */
	public void loadForm() {

		UserMessagingPlatform.loadConsentForm(
				this,
				new UserMessagingPlatform.OnConsentFormLoadSuccessListener() {
					@Override
					public void onConsentFormLoadSuccess(ConsentForm consentForm) {
						Translate.this.consentForm = consentForm;
						if(consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED) {
							consentForm.show(
									Translate.this,
									new ConsentForm.OnConsentFormDismissedListener() {
										@Override
										public void onConsentFormDismissed(FormError formError) {
											consentInformation.getConsentStatus();
											// Handle dismissal by reloading form.
											loadForm();
										}
									});
						}
					}
				},
				new UserMessagingPlatform.OnConsentFormLoadFailureListener() {
					@Override
					public void onConsentFormLoadFailure(FormError formError) {
					}
				}
		);
	}
	/**
	 * Keeps at most one loaded interstitial in the field; a failed load sets it to null so the
	 * swap button skips showing it. Reuses the adRequest built in onCreate.
	 */
	void loadGecis(){
		InterstitialAd.load(this,BuildConfig.ainter, adRequest,
				new InterstitialAdLoadCallback() {
					@Override
					public void onAdLoaded(InterstitialAd interstitialAd) {
						interstitial = interstitialAd;
					}
					@Override
					public void onAdFailedToLoad(LoadAdError loadAdError) {
						interstitial = null;
					}
				});
	}
	/**
	 * Increments the counter and returns true only when it is a multiple of 8: calls 1 to 7 return
	 * false, call 8 returns true, then 16, and so on.
	 */
	boolean getReklam(){
		reklamGoster +=1;
		int kalan=reklamGoster % 8;
		if(kalan==0)
			return true;
		return false;

	}
	/**
	 * Settings may change the theme or font size while this screen is hidden; a new theme needs
	 * recreate because themes apply only at creation.
	 */
	@Override
	public void onResume(){
		super.onResume();
		String th=Global.get_SKey("theme","0");
		if(!curtheme.equals(th)){
			recreate();
		}
		if(text1.getTextSize() !=Global.fontsize) {
			text1.setTextSize(Global.fontsize);
			text2.setTextSize(Global.fontsize);
		}
	}
	@Override
	public void onBackPressed() {
		DrawerLayout drawer = findViewById(R.id.drawer_layout);
		if (drawer.isDrawerOpen(GravityCompat.START)) {
			drawer.closeDrawer(GravityCompat.START);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		return super.onOptionsItemSelected(item);
	}
	/**
	 * Opens settings, favourites, sharing or the privacy page; the rate item returns early and
	 * leaves the drawer open, all others close it.
	 */
	@SuppressWarnings("StatementWithEmptyBody")
	@Override
	public boolean onNavigationItemSelected(MenuItem item) {
		// Handle navigation view item clicks here.
		String sb;
		int id = item.getItemId();
		if (id == R.id.nav_rate) {
			return true;
		} else if (id == R.id.sets) {
			Intent i = new Intent(Translate.this, sets.class);
			startActivityForResult(i, 5);

		} else if (id == R.id.favs) {
			Intent i = new Intent(Translate.this, Favs.class);
			startActivityForResult(i, 6);
		} else if (id == R.id.nav_share) {
			Intent sendIntent = new Intent(Intent.ACTION_SEND);
			sendIntent.setType("text/plain");
			sb = Global.get_String(R.string.shareit) + " https://play.google.com/store/apps/details?id=com.example.translator";
			sendIntent.putExtra(Intent.EXTRA_SUBJECT, Global.get_String(R.string.app_name));
			sendIntent.putExtra(Intent.EXTRA_TEXT, sb);
			startActivity(Intent.createChooser(sendIntent, "Share Via"));

		} else if (id == R.id.buy_now) {
		} else if (id == R.id.privacy) {
			try {
				this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://privacy-policy.example/")));
			} catch (ActivityNotFoundException anf) {
			}
		}
		DrawerLayout drawer = findViewById(R.id.drawer_layout);
		drawer.closeDrawer(GravityCompat.START);
		return true;
	}

	/**
	 * Shared entry point for every translation. Empty input only shows a notice. hide_keyboard
	 * works as a one-shot flag: auto_Translate clears it so typing is not interrupted, and this
	 * method sets it back to true for the next call.
	 */
	void transit() {
		String word =text1.getText().toString();
		if(word.length()<1){
			Toast.makeText(this,Global.get_String(R.string.notext), Toast.LENGTH_SHORT).show();
			hide_keyboard =true;
			return;
		}
		setoff();
		if (hide_keyboard) {
			hideKeyboard();
		} else {
			hide_keyboard = true;
		}
		progressBar.setVisibility(View.VISIBLE);
		lasttranslate=System.currentTimeMillis();
		new Ocevir().query(this,word,Global.language1,Global.language2);
	}
	private void showKeyboard() {
		try {
			if (inputManager != null) {
				inputManager.showSoftInput(text1, InputMethodManager.SHOW_IMPLICIT);
			}
		} catch (NumberFormatException nfe) {
		}
	}
	private void hideKeyboard() {
		try {
			if (inputManager != null) {
				inputManager.hideSoftInputFromWindow(text1.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		} catch (NumberFormatException nfe) {
		}
	}
	/**
	 * Negative focus changes are the audio focus loss values, so any kind of loss stops reading.
	 */
	@Override
	public void onAudioFocusChange(int focusChange) {
		try {
			if (focusChange < 0) {
				if (talk.isSpeaking() || talk2.isSpeaking) {
					talk_off();
				}
			}
		} catch (Exception e) {
		}
	}
	/**
	 * Finds the next sentence after the selection end of textc, with "." and newlines treated as
	 * "#" separators, selects it and returns it trimmed. Example with "Hi. Yo.", seen as "Hi#
	 * Yo#": the first call selects 0 to 2 and returns "Hi"; the next starts at 2, skips the "#" to
	 * 3, stops at the "#" at 6 and returns "Yo"; the third starts at 6, reaches the end, resets
	 * the selection to 0 and returns "", which ends reading.
	 */
	String get_Sentence() {
		String tmp = textc.getText().toString().replace(".", "#").replace("\n", "#");
		String ck;
		String sentence="";

		int baslangic = textc.getSelectionEnd();
		// Loops because a span holding only spaces trims to an empty sentence; the start then
		// moves forward by one and the search repeats.
		while (sentence.length() == 0) {
			int bitis=baslangic;
			while (baslangic < tmp.length()-2) {
				String T1 = tmp.substring(baslangic, baslangic + 1);
				if (T1.equals("#"))
					baslangic++;
				else
					break;
			}
			bitis = baslangic;
			while (bitis < tmp.length()) {
				ck = tmp + " ";
				String T1 = ck.substring(bitis, bitis + 1);
				if (T1.equals("#"))
					break;
				bitis++;
			}
			if (baslangic >= tmp.length() - 1) {
				textc.setSelection(0);
				return "";
			}
			// A positive Integer tag on the field caps reading: a sentence ending past that
			// position ends reading the same way as reaching the end.
			int txtgitsonra = 0;
			try {
				txtgitsonra = (Integer) textc.getTag();
			} catch (Exception e){
			}
			if ((txtgitsonra>0) && (bitis > txtgitsonra))  {
				textc.setSelection(0);
				return "";
			}

			if (baslangic !=  bitis) {
				textc.setSelection(baslangic, bitis);
				sentence = tmp.substring(baslangic,bitis).trim();
				if (sentence.length() == 0) baslangic = baslangic + 1;
			}
			else
				baslangic = baslangic+1;
		}
		return sentence;
	}
	
	/**
	 * Writes a speech result into text1 at the cursor. status 0 is a partial result: it is quoted,
	 * replaces the previous partial (lasttext) and is shown in bold. Any other status is final: it
	 * replaces the partial and clears lasttext. Example with auto_dot on: partial "hello" shows
	 * "\"hello\""; the final "hello world" becomes " Hello world." and replaces it.
	 */
	void writeit(String word, float status) {
		try {
			String V =text1.getText().toString();
			int a = text1.getSelectionStart();
			int b = text1.getSelectionEnd();
			String v1 = V.substring(0, a);
			String v2 = V.substring(b, V.length());
			String v3;
			if (status==0) {
				word="\""+word+"\"";
				if (lasttext.length() > 0) {
					v1 = v1.replace(lasttext, word);
				}
				else
					v1=v1+word;
				lasttext=word;
			}
			else{
				// A trailing "»" marks a line break: it is kept out of the capitalisation and dot
				// logic, then turned into a <br> when status is 1.
				boolean nkt=word.endsWith("»");
				if(nkt){
					word=word.replace("»","");
					if (Global.auto_dot && word.length() > 3 && word.contains(" ")) {
						word = word.substring(0, 1).toUpperCase()+ word.substring(1);
						word = word + ".";
					}
					word=word+"»";
				}
				else {
					if (Global.auto_dot && word.length() > 3 && word.contains(" ")) {
						word = word.substring(0, 1).toUpperCase()+ word.substring(1);
						word = word + ".";
					}
					if (v1.length() > 1) word = " " + word;
				}

				if (lasttext.length() > 0) {
					v1 = v1.replace(lasttext, word);
				}
				else
					v1=v1+word;
				lasttext="";
			}
			// The text is rebuilt as escaped HTML so only the inserted bold and line-break tags
			// are live, then the cursor is moved to the end.
			v3 = TextUtils.htmlEncode(v1 + v2).replace("\n", "<br>");
			if(status==0) v3=v3.replace(TextUtils.htmlEncode(word),"<b>"+TextUtils.htmlEncode(word)+"</b>");
			if(status==1 ) v3 =v3.replace("»","<br>");
			Spanned res = Html.fromHtml(v3);
			text1.setText(res);
			text1.setSelection(res.length());
		} catch (Exception err) {
			err.printStackTrace();
		}
	}
	/**
	 * Clears Devam first so a late DONE callback cannot start another sentence, then stops both
	 * engines and releases the wake lock. A talkerid other than 1, including the initial 0, resets
	 * the second speaker icon.
	 */
	void talk_off() {
		Devam =false;
		try {
			audioManager.abandonAudioFocus(this);
			talk.stop();
			talk2.stop();
			if (wakelock != null) {
				if (wakelock.isHeld()) wakelock.release();
			}
		} catch (Exception err) {
		}
		if (talkerid == 1) {
			speaker1.setImageResource(R.drawable.p_speaker);
		} else {
			speaker2.setImageResource(R.drawable.p_speaker);
		}
	}
	/**
	 * Needs textc and talkerid set beforehand. Reading restarts from the top when the cursor is at
	 * or near the end. The first two letters of the language code, lower-cased, choose the engine:
	 * "pt-BR" gives "pt", and Talk2 is used only if ",pt," is in Global.online_ses.
	 */
	void talk_on() {
		if (textc.getText().toString().length() == 0) return;
		int result =audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
		if (result != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) return;
		Devam =true;
		int len = textc.getText().toString().length();
		if (textc.getSelectionEnd() >= len - 1) {
			textc.setSelection(0);
		}
		if (wakelock != null) wakelock.acquire();
		String c = "";
		if (talkerid == 1) {
			c = Global.language1;
			speaker1.setImageResource(R.drawable.pause);
		} else {
			c = Global.language2;
			speaker2.setImageResource(R.drawable.pause);
		}
		c = c.substring(0, 2).toLowerCase();
		if (Global.online_ses.contains("," + c + ",")) {
			talk2.speak(get_Sentence());
		} else {
			talk.speak(get_Sentence());
		}
	}

	/**
	 * Listening needs a network connection; Listen is created on first use, and any failure while
	 * starting resets the microphone UI through listen_off.
	 */
	void listen_on() {
		if(!Global.isOnline()){
			Toast.makeText(getApplicationContext(),Global.get_String(R.string.notrans), Toast.LENGTH_LONG).show();
			return;
		}
		try {
			if(listen==null) loadListen();
			eco.setVisibility(View.VISIBLE);
			eco.startAnimation(a_blink);
			microphone.setImageResource(R.drawable.pause);
			Set_Listen_Language();
			listen.start();
		} catch (Exception e) {
			listen_off();
		}
	}
	void listen_off() {
		eco.setVisibility(View.GONE);
		eco.clearAnimation();
		if (listen!=null && listen.running) listen.stop();
		microphone.setImageResource(R.drawable.p_mic);
	}
	/**
	 * A running recognizer is restarted so the new language takes effect.
	 */
	void Set_Listen_Language() {
		if (listen!=null) listen.setLang(Global.language1);
		if (listen!=null && listen.running) {
			listen.stop();
			listen.start();
		}
	}
	/**
	 * Sets the speech language, voice and rate for the first (0) or second language. If Talk
	 * reports LANG_NOT_SUPPORTED and the language is not in the online list, the user is offered
	 * the voice data install. Voice and rate are read from settings keys built from the language
	 * code with "_v" and "_s", with a default rate of 100.
	 */
	void Set_Talker_Language(int id) {
		if (id==0) {
			int dp=talk.setLang(Global.language1);
			if (dp==TextToSpeech.LANG_NOT_SUPPORTED &&  Global.online_ses.contains(getsf_part(Global.language1)) ){
				dp=0;
			}
			if (dp==TextToSpeech.LANG_NOT_SUPPORTED) Loadlang();
			String sesi=Global.get_SKey(Global.language1+"_v","");
			talk.setVoice(sesi);
			int hizi=Global.get_SKey(Global.language1+"_s",100);
			talk.setSpeechRate(hizi);
			talk2.setLang(Global.language1);
		}else {
			int dp=talk.setLang(Global.language2);
			if (dp==TextToSpeech.LANG_NOT_SUPPORTED &&  Global.online_ses.contains(getsf_part(Global.language2)) ){
				dp=0;
			}
			if (dp==TextToSpeech.LANG_NOT_SUPPORTED) Loadlang();
			String sesi=Global.get_SKey(Global.language2+"_v","");
			talk.setVoice(sesi);
			int hizi=Global.get_SKey(Global.language2+"_s",100);
			talk.setSpeechRate(hizi);
			talk2.setLang(Global.language2);
		}
	}

	/**
	 * Returns the part before the first "-" wrapped in commas to match entries in
	 * Global.online_ses: "en-US" gives ",en,". The padding keeps index 0 defined, so an empty code
	 * gives ",,".
	 */
	String getsf_part(String s) {
		String tmp= s+"- -";
		String[]dizi=tmp.split("-");
		tmp=","+dizi[0]+",";
		return tmp;
	}
	/**
	 * Stops listening and speaking together; called before new actions so only one audio activity
	 * runs at a time.
	 */
	void setoff() {
		listen_off();
		talk_off();
	}

	/**
	 * Translate and clear show only with source text, where the clear icon becomes paste when it
	 * is empty; speak, copy, share and favourite show only when there is a result.
	 */
	void sh_button() {
		if (text1.getText().toString().length() > 0) {
			enter.setVisibility(View.VISIBLE);
			clear.setImageResource(R.drawable.p_clear);
		} else {
			enter.setVisibility(View.INVISIBLE);
			clear.setImageResource(R.drawable.p_paste);
		}
		if (text2.getText().toString().length() > 0) {
			speaker1.setVisibility(View.VISIBLE);
			speaker2.setVisibility(View.VISIBLE);
			copy.setVisibility(View.VISIBLE);
			share.setVisibility(View.VISIBLE);
			fav.setVisibility(View.VISIBLE);
		} else {
			speaker2.setVisibility(View.INVISIBLE);
			speaker1.setVisibility(View.INVISIBLE);
			copy.setVisibility(View.INVISIBLE);
			share.setVisibility(View.INVISIBLE);
			fav.setVisibility(View.INVISIBLE);

		}
	}
	/**
	 * Returns true only if already granted; otherwise it requests the permission and returns
	 * false, and onRequestPermissionsResult resumes the action after a grant.
	 */
	boolean getPermission() {
		String[] permissions={Manifest.permission.RECORD_AUDIO};
		if(!hasPermissions(this,permissions)) {
			ActivityCompat.requestPermissions(this,permissions,PERMISSION_MIC);
			return false;
		}
		return true;
	}
	boolean getCameraPermission() {
		String[] permissions={Manifest.permission.CAMERA};
		if(!hasPermissions(this,permissions)) {
			ActivityCompat.requestPermissions(this,permissions,PERMISSION_CAMERA);
			return false;
		}
		return true;
	}

	boolean getWakePermission() {
		String[] permissions={Manifest.permission.WAKE_LOCK};
		if(!hasPermissions(this,permissions)) {
			ActivityCompat.requestPermissions(this,permissions,PERMISSION_WAKE);
			return false;
		}
		return true;
	}
	void change_language() {
		String tmp = lang1.getText();
		lang1.setText(lang2.getText());
		lang2.setText(tmp);
	}

	/**
	 * The microphone and camera requests retry their actions on grant; the wake lock request has
	 * no case and is ignored.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
			case PERMISSION_MIC:
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					listen_on();
				} else {
					Toast.makeText(context, Global.get_String(R.string.nopermit), Toast.LENGTH_SHORT).show();
				}
				break;
			case PERMISSION_CAMERA:
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					takePhoto();
				} else {
					Toast.makeText(context, Global.get_String(R.string.nopermitPhoto), Toast.LENGTH_SHORT).show();
				}
				break;
		}
	}
	/**
	 * Only the Talk engine is released here.
	 */
	@Override
	public void onDestroy(){
		super.onDestroy();
		if(talk!=null){
			try{talk.finish();talk=null;} catch(Exception err){}
		}
	}
	/**
	 * Listen callbacks are moved to the UI thread because they update views. "STOP" with value 2
	 * ends a session by translating or stopping; an empty result carries only a level for the
	 * equalizer; any other result is written with the value passed as writeit's status.
	 */
	void loadListen(){
		listen = new Listen(context, new Listener() {
			public void callback(final String cur_result, final float cur_dbm) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if(cur_result.equals("STOP") && cur_dbm==2){
							if(text1.getText().length()>0){
								transit();
							}
							else{
								listen_off();
							}
						}
						else if (cur_result.length() == 0) eco.set_Dbm(cur_dbm);
						else writeit(cur_result, cur_dbm);
					}
				});
			}
		});
	}
	/**
	 * Debounced automatic translation: each edit cancels pending runs on the handler field and
	 * schedules a new one 1000 ms later, which is skipped while listening or if a translation
	 * started within the last 600 ms. Texts shorter than two characters are not translated
	 * automatically.
	 */
	void auto_Translate(){
		if(!Global.autoTrans)return;
		try {
			if (listen!=null && listen.running) return;
			handler.removeCallbacksAndMessages(null);
			if(text1.getText().toString().length()<2) return;
			handler.postDelayed(
					new Runnable() {
						public void run() {
							if (listen!=null && listen.running) return;
							long pass=System.currentTimeMillis()-lasttranslate;
							if(pass>600) {
								hide_keyboard=false;
								transit();
							}

						}
					},  1000);
		}catch(Exception err) {
		}
	}
	/**
	 * Asks before opening the system screen that installs text-to-speech voice data.
	 */
	void Loadlang() {
		AlertDialog.Builder alert = new AlertDialog.Builder(context);
		alert.setMessage(Global.get_String(R.string.askload));
		alert.setTitle(Global.get_String(R.string.confirm));
		alert.setCancelable(true);
		alert.setNegativeButton("No", null);
		alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						Intent intent = new Intent();
						intent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
						context.startActivity(intent);
					}
				});
		AlertDialog alertDialog = alert.create();
		alertDialog.show();
	}
	/**
	 * Request code 10 is the camera screen started by takePhoto; a result starting with "_Error_:"
	 * is shown as a message, any other result is translated.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 10) {
			if (resultCode == Activity.RESULT_OK) {
				String result = data.getStringExtra("result");
				if(result.startsWith("_Error_:")){
					Toast.makeText(getApplicationContext(), result, Toast.LENGTH_LONG).show();
				}else {
					text1.setText(result);
					transit();
				}
			}
		}
	}
	/**
	 * Needs a network connection; passes the source language under "dil", and the result returns
	 * through onActivityResult with code 10.
	 */
	void takePhoto() {
		if(!Global.isOnline()){
			Toast.makeText(getApplicationContext(),Global.get_String(R.string.notrans), Toast.LENGTH_LONG).show();
			return;
		}
		Intent inApp = new Intent(getApplicationContext(), camera.class);
		inApp.putExtra("dil", Global.language1);
		inApp.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivityForResult(inApp, 10);
	}

	/**
	 * True only if every listed permission is granted; a null context or null list also returns
	 * true, because nothing is checked.
	 */
	public static boolean hasPermissions(Context context, String... permissions) {
		if (context != null && permissions != null) {
			for (String permission : permissions) {
				if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
					return false;
				}
			}
		}
		return true;
	}
}
