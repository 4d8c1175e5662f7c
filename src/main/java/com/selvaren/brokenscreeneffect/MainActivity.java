/*
 * Runs the main settings screen for a screen-crack overlay. It fills the trigger, sound, icon and
 * volume views from AppPreferences, then saves the trigger choices and opens SelectCrackType when
 * the user starts. Launch actions such as "RUN.NOW" skip the screen: if overlay permission is
 * granted, onCreate starts BrokenScreenService with the stored settings, opens the home screen and
 * finishes. handleIntent stops the service and sets breakDone when the user comes back after a
 * break, and onResume uses that flag to pick a rate dialog or an interstitial. IronSource and an
 * InterstitialAd session supply ads, and adTimer, guarded by timerLock, runs an InterstitialTask
 * after a delay while the loading view shows.
 */
package com.selvaren.brokenscreeneffect;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.LevelPlayInterstitialListener;

import com.selvaren.ads.interstitial.HttpConnectionThread;
import com.selvaren.ads.interstitial.InterstitialAd;

import java.util.Timer;

import unnamed.AppPreferences;
import unnamed.ServiceStarter;
import unnamed.VolumeSeekListener;

import listeners.CheckChangeListener;
import listeners.DialogClickListener;
import listeners.UiRunnable;
import listeners.InterstitialTask;

public class MainActivity extends Activity implements LevelPlayInterstitialListener {

	public CheckBox soundCheckBox, transparentIconCheckBox;
	public EditText timeEditText;
	public SeekBar volumeSeekBar;
	public RadioGroup triggerGroup;
	/**
	 * Filled in onCreate from R.array.crack_sounds and used as the single-choice items of dialog
	 * 2, whose checked entry is the stored soundSelected index.
	 */
	public static String[] soundNames;
	public static final int[] soundResIds = { R.raw.smash, R.raw.crack,
			R.raw.crack2, R.raw.crack3, R.raw.wood, R.raw.glitch1, R.raw.glitch2,
			R.raw.glitch3, R.raw.glitch4, R.raw.glitch5 };

	public AppPreferences prefs;

	/**
	 * Read once in onCreate (default 4) only to fill timeEditText.
	 */
	public int triggerTime;
	public MediaPlayer mediaPlayer;
	public AudioManager audioManager;
	/**
	 * Music stream volume captured in onCreate before onStart changes it, so onStop can put it
	 * back.
	 */
	public int originalVolume;
	public int maxVolume;
	public InterstitialAd adSession;
	public RelativeLayout loadingView;

	/**
	 * Replaced in showInterstitial and cancelled in onStop and dismissLoading, always under
	 * timerLock, because Timer tasks run on the timer's own thread.
	 */
	public Timer adTimer;
	public final Object timerLock = new Object();

	public final Object lock = new Object();
	/**
	 * Set by handleIntent, read by onResume to decide between the rate dialog and an ad, and reset
	 * there so each break is handled once.
	 */
	public boolean breakDone;

	/**
	 * Check if the view should open as result of the service pressing the
	 * broken screen. Retrieve if the App resulted to a break
	 * 
	 * @param intent
	 */
	public final void handleIntent(Intent intent) {

		// With extras present, breakDone takes the BREAK_DONE value, or false if that extra is
		// absent; with no extras it keeps its previous value. The extra is removed from the intent
		// so a later call on the same intent does not count the break twice.
		if (intent != null) {
			Bundle extras = intent.getExtras();

			if (extras != null) {
				breakDone = extras.getBoolean("BREAK_DONE", false);
				extras.remove("BREAK_DONE");
				intent.removeExtra("BREAK_DONE");
			}
		}

		// onCreate sets this flag just before it starts the service, so finding it set means the
		// overlay has run; it also counts as a break, and clearing it makes that happen only once.
		if (prefs.getBoolean("brokenscreen.inbrokenscreenview", false)) {
			prefs.putBoolean("brokenscreen.inbrokenscreenview", false);
			breakDone = true;
		}

		// Runs on every call, so opening or re-delivering to this screen always ends a running
		// overlay service.
		stopService(new Intent(this, BrokenScreenService.class));
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// getIntent() must return the new intent, or the old one would be handled again.
		setIntent(intent);
		handleIntent(getIntent());
		// Registers the listener again and builds a new adSession for each new intent.
		initAds();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The shared instance is created lazily here and must exist before handleIntent, which
		// reads prefs.
		if (AppPreferences.instance == null)
			AppPreferences.instance = new AppPreferences(this);
		prefs = AppPreferences.instance;

		handleIntent(getIntent());
		setContentView(R.layout.activity_main);
		loadingView = (RelativeLayout) findViewById(R.id.loading_view);

		initAds();

		soundNames = getResources().getStringArray(R.array.crack_sounds);

		soundCheckBox = (CheckBox) findViewById(R.id.checkBox_sound);
		soundCheckBox.setChecked(prefs.getBoolean("brokenscreen.sound", true));
		soundCheckBox
				.setOnCheckedChangeListener(new CheckChangeListener(this, 0));

		transparentIconCheckBox = (CheckBox) findViewById(R.id.checkBox_transparentIcon);
		transparentIconCheckBox.setChecked(prefs.getBoolean("brokenscreen.transparentIcon", false));
		transparentIconCheckBox
				.setOnCheckedChangeListener(new CheckChangeListener(this, 1));

		// getInt takes the default first and the key second, so the trigger time defaults to 4 and
		// the trigger type to 2.
		triggerTime = prefs.getInt(4, "brokenscreen.triggerTime");

		int triggerType = prefs.getInt(2, "brokenscreen.triggerType");
		triggerGroup = (RadioGroup) findViewById(R.id.radioGroup1);
		// Codes 0 touch, 1 shake and 2 time are the same ones onClickStart writes back; any other
		// stored value leaves no button checked.
		switch (triggerType) {
			case 0:
				triggerGroup.check(R.id.radio_ontouch);
				break;
			case 1:
				triggerGroup.check(R.id.radio_onshake);
				break;
			case 2:
				triggerGroup.check(R.id.radio_ontime);
				break;
		}

		timeEditText = (EditText) findViewById(R.id.et_inittype_time_amount);
		timeEditText.setText(triggerTime + "");

		// ---- This is a way to put space between radio & text
		RadioButton onShakeRadioButton = (RadioButton) findViewById(R.id.radio_onshake);
		float scale = this.getResources().getDisplayMetrics().density;
		// Converts 10 dp to pixels with rounding: at density 2.0 it gives 10*2+0.5 = 20.5,
		// truncated to 20; at 1.5 it gives 15.
		int dpAsPixels = (int) (10 * scale + 0.5f);
		onShakeRadioButton.setPadding(
				onShakeRadioButton.getPaddingLeft() + dpAsPixels,
				onShakeRadioButton.getPaddingTop(),
				onShakeRadioButton.getPaddingRight(),
				onShakeRadioButton.getPaddingBottom());

		RadioButton onTimeRadioButton = (RadioButton) findViewById(R.id.radio_ontime);
		onTimeRadioButton.setPadding(onTimeRadioButton.getPaddingLeft()
				+ dpAsPixels, onTimeRadioButton.getPaddingTop(),
				onTimeRadioButton.getPaddingRight(),
				onTimeRadioButton.getPaddingBottom());

		RadioButton onTouchRadioButton = (RadioButton) findViewById(R.id.radio_ontouch);
		onTouchRadioButton.setPadding(onTouchRadioButton.getPaddingLeft()
				+ dpAsPixels, onTouchRadioButton.getPaddingTop(),
				onTouchRadioButton.getPaddingRight(),
				onTouchRadioButton.getPaddingBottom());

		// --- 1st run from app
		Intent intent = getIntent();
		int initType = 0;
		boolean firstRunFromApp = false;
		// Maps the launch action to the service INIT_TYPE: RUN.NOW gives 3, RUN.IN.5SEC gives 2,
		// RUN.ONTOUCH gives 0 and RUN.ONSHAKE gives 1. Any other action, or none, just shows the
		// settings screen.
		String action = intent.getAction();
		if (action != null) {
			switch (action) {
				case "RUN.NOW":
					firstRunFromApp = true;
					initType = 3;
					break;
				case "RUN.IN.5SEC":
					firstRunFromApp = true;
					initType = 2;
					break;
				case "RUN.ONTOUCH":
					firstRunFromApp = true;
					initType = 0;
					break;
				case "RUN.ONSHAKE":
					firstRunFromApp = true;
					initType = 1;
					break;
				default:
					break;
			}
		}

		if (firstRunFromApp) {
			// Check if required permission to display over other apps is granted
			if((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) && !Settings.canDrawOverlays(this)) {
				// Only a toast appears, and the activity stays open as the normal settings screen.
				Toast.makeText(this, R.string.first_run_from_app, Toast.LENGTH_SHORT).show();
			}

			else {
				Intent serviceIntent = new Intent(this, BrokenScreenService.class);
				serviceIntent.putExtra("INIT_TYPE", initType);
				serviceIntent.putExtra("IMAGE_SELECTED", prefs.getInt(0, "brokenscreen.imageSelected"));
				// The delay is fixed at 5 seconds, matching RUN.IN.5SEC, rather than the saved
				// triggerTime.
				serviceIntent.putExtra("INITTYPE_TIME_AMOUNT", 5);
				serviceIntent.putExtra("PLAYSOUND", prefs.getBoolean("brokenscreen.sound", true));
				serviceIntent.putExtra("PLAYSOUND_ID", prefs.getInt(2, "brokenscreen.soundSelected"));
				serviceIntent.putExtra("TRANSPARENT_NOTIFICATION", prefs.getBoolean("brokenscreen.transparentIcon", false));

				// Volume is a percentage, default 75, the same value the seek bar and onStart use.
				serviceIntent.putExtra("VOLUME", prefs.getInt(75, "brokenscreen.volume"));
				// Set before the service starts, so that when the app returns here handleIntent
				// treats the visit as a finished break.
				prefs.putBoolean("brokenscreen.inbrokenscreenview", true);

				// On API 26 and above the start goes through
				// ServiceStarter.startForegroundService; older versions use startService.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					ServiceStarter.startForegroundService(this, serviceIntent);
				} else {
					startService(serviceIntent);
				}

				final Intent home = new Intent(Intent.ACTION_MAIN);
				home.addCategory(Intent.CATEGORY_HOME);
				home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				try {
					startActivity(home);
				} catch (ActivityNotFoundException e) {
					// There is no activity to handle this intent
				}

				// finish does not return, so the rest of onCreate still runs and sets up audio and
				// the seek bar for the closing activity.
				finish();
				overridePendingTransition(0, 0);
			}
		}

		// While this screen is visible, the hardware volume keys change the music stream.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);

		originalVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

		int savedVolume = prefs.getInt(75, "brokenscreen.volume");
		volumeSeekBar = (SeekBar) findViewById(R.id.seekbar_volume);
		// Progress is the saved percentage, the same value onStart scales to the stream's maximum.
		volumeSeekBar.setProgress(savedVolume);
		volumeSeekBar.setOnSeekBarChangeListener(new VolumeSeekListener(this, (byte) 2));
	}

	public final void showInterstitial() {

		// Shows the loading view, then replaces any pending timer so only one InterstitialTask is
		// ever scheduled.
		loadingView.setVisibility(View.VISIBLE);
		synchronized (timerLock) {
			if (adTimer != null) {
				adTimer.cancel();
				adTimer = null;
			}
			// Waits 1500 ms when an ad is already ready and 5000 ms otherwise, which leaves time
			// for the load started below.
			adTimer = new Timer();
			adTimer.schedule(new InterstitialTask(this),
					IronSource.isInterstitialReady() ? 1500 : 5000);
		}

		// If interstitial is not ready load it for next time
		if (!IronSource.isInterstitialReady())
			IronSource.loadInterstitial();
	}

	public final void initAds() {
		// The listener is set before init so that load and show callbacks reach this activity;
		// onCreate and onNewIntent both call this.
		IronSource.setLevelPlayInterstitialListener(this);

		IronSource.init(this, "135c8eb01", IronSource.AD_UNIT.INTERSTITIAL);

		adSession = new InterstitialAd(this, "MainInterstitial");

		if (!IronSource.isInterstitialReady())
			IronSource.loadInterstitial();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// Handles only the RESULT_OK results from InterstitialAd's own activity. adType 1 reports
		// an impression and 2 reports an impression plus a click; either one moves to the next
		// banner index and preloads it. Any other value, or no data, just marks the session as
		// loaded again.
		if (adSession != null && requestCode == InterstitialAd.ACTIVITY_RESULT_ID
				&& resultCode == Activity.RESULT_OK) {
			if (data != null) {
				int adType = data.getIntExtra("extra_backResult", -1);
				if (adType != -1 && (adType == 1 || adType == 2)) {
					adSession.setCurrentBannerIndex(adSession._interstitialCurrentIndex + 1);
					adSession.loadInterstitial();

					String adPackageName = data
							.getStringExtra("extra_adPackageName");
					// A fixed package name is sent when the result has none.
					if (adPackageName == null)
						adPackageName = "com.ad.client.na";

					new HttpConnectionThread(adSession._act, adSession)
							.execute(adSession.prepareJsonPackage(adType == 1
									? InterstitialAd.HTTP_PACKAGE_ACTION_ADIMPRESSION
									: InterstitialAd.HTTP_PACKAGE_ACTION_IMPRESSIOANANDADCLICKED,
									adSession._act.getPackageName(), adPackageName,
									adSession._adPlacement, InterstitialAd.HTTP_PACKAGE_ADTYPE_INTERSTITIAL));
				}
				else
					adSession.state = InterstitialAd.STATE_INTERSTITIAL_LOADED;
			}
			else
				adSession.state = InterstitialAd.STATE_INTERSTITIAL_LOADED;
		}
	}

	public void onClickStart(View v) {

		// A parse failure leaves -1, which falls below the range. For example, "2" and "" both
		// become 10 with a toast, while "600" is kept.
		int time = -1;
		try {
			time = Integer.parseInt(timeEditText.getText().toString());
		} catch (NumberFormatException nfe) {
		}
		if ((time < 3) || (time > 600)) {
			Toast.makeText(this,
					getResources().getString(R.string.triggermenu_incorrectTime) + " 3 - 600 s.", Toast.LENGTH_LONG)
					.show();
			time = 10;
		}
		prefs.putInt(time, "brokenscreen.triggerTime");

		int selectedTriggerId = triggerGroup.getCheckedRadioButtonId();
		// If no radio button is checked, getCheckedRadioButtonId returns -1, no case matches and
		// shake (1) is saved.
		int initType = 1;

		switch (selectedTriggerId) {
			case R.id.radio_ontouch:
				initType = 0;
				break;
			case R.id.radio_onshake:
				initType = 1;
				break;
			case R.id.radio_ontime:
				initType = 2;
				break;
		}

		prefs.putInt(initType, "brokenscreen.triggerType");

		// Both settings are saved before the next screen opens.
		Intent intent = new Intent(this, SelectCrackType.class);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	@Override
	public Dialog onCreateDialog(int id) {
		Dialog dialog;

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		LayoutInflater inflater;
		View layout;
		// Id 0 is the non-cancelable rate prompt from onResume, 1 the first-run info and 2 the
		// sound chooser. Activity creates a managed dialog once per id and reuses it, so soundIdx
		// is read only when dialog 2 is first built.
		switch (id) {
			case 0:
				inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				layout = inflater.inflate(R.layout.rate_layout, null);

				builder.setTitle("Please help us!");
				builder.setIcon(R.mipmap.ic_launcher_round);
				builder.setView(layout);

				builder.setCancelable(false);

				builder.setPositiveButton(R.string.rate_positive, new DialogClickListener(this, 0));
				builder.setNegativeButton(R.string.rate_negative, new DialogClickListener(this, 1));

				dialog = builder.create();
				break;
			case 1:

				builder.setTitle(R.string.app_name);
				builder.setIcon(R.mipmap.ic_launcher_round);
				builder.setMessage(R.string.mainmenu_info_msg);
				builder.setPositiveButton(getResources().getString(R.string.OK), null);
				dialog = builder.create();
				break;
			case 2:
				builder.setTitle("Select Crack Sound");
				int soundIdx = prefs.getInt(2, "brokenscreen.soundSelected");
				builder.setSingleChoiceItems(soundNames, soundIdx, new DialogClickListener(this, 2));
				builder.setPositiveButton(R.string.OK, null);
				dialog = builder.create();
				break;
			default:
				dialog = null;
		}
		return dialog;
	}

	public void onClickChangeSound(View v) {
		showDialog(2);
	}

	public void onClickMoreApps(View v) {
		Intent intent = new Intent(Intent.ACTION_VIEW,
				Uri.parse("market://search?q=pub:Example Apps"));
		boolean found = false;
		// Looks for the Play Store app (com.android.vending) among the handlers of the market URI
		// and targets it directly.
		for (ResolveInfo info : getPackageManager().queryIntentActivities(intent, 0)) {
			if (info.activityInfo.applicationInfo.packageName.equals("com.android.vending")) {
				ComponentName name = new ComponentName(
						info.activityInfo.applicationInfo.packageName,
						info.activityInfo.name);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				intent.setComponent(name);
				startActivity(intent);
				found = true;
				break;
			}
		}
		// Falls back to a web page, and ignores the case where no activity can open it either.
		if (!found) {
			// Open the publisher page in Google Play in the browser
			intent = new Intent(Intent.ACTION_VIEW, Uri
					.parse("https://play.google.com/store/apps/developer?id=Example Apps"));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			try {
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Adjust music audio
		int savedVolume = prefs.getInt(75, "brokenscreen.volume");
		if (audioManager != null) {
			try {
				// Scales the saved percentage to the stream range: 75 with a maximum of 15 gives
				// 11.25, which is truncated to 11. A SecurityException is swallowed and the volume
				// stays unchanged.
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) ((savedVolume / 100f) * maxVolume), 0);
			} catch (SecurityException sexception) {
				// do nothing
			}
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Puts back the volume captured in onCreate and cancels any pending ad task so it cannot
		// fire after the screen leaves.
		if (audioManager != null)
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, originalVolume, 0);

		synchronized (timerLock) {
			if (adTimer != null)
				adTimer.cancel();
			adTimer = null;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Forwards the lifecycle to IronSource and the session, which both need matching onPause
		// calls.
		IronSource.onResume(this);

		if (adSession != null) {
			adSession.onResume();
		}
		// Hides any loading view left from showInterstitial when the screen returns, for example
		// after an ad.
		loadingView.setVisibility(View.GONE);

		// After a break, the rate prompt wins when the user has not rated and more than 600000 ms
		// (10 minutes) have passed since the last prompt. Otherwise an ad shows if more than 50000
		// ms (50 s) have passed since the last ad opened.
		if (breakDone) {
			if (!prefs.getBoolean("brokenscreen.rated", false)
					&& System.currentTimeMillis() - prefs.getLong("brokenscreen.rateLastTime") > 600000L) {
				prefs.putLong(System.currentTimeMillis(), "brokenscreen.rateLastTime");
				showDialog(0);
			}
			else if (System.currentTimeMillis() - prefs.getLong("brokenscreen.lastTimeAd") > 50000L) {
				showInterstitial();
			}
		}
		else {
			// Without a break, the info dialog shows only on the very first launch.
			if (prefs.getBoolean("brokenscreen.firstTime", true)) {
				prefs.putBoolean("brokenscreen.firstTime", false);
				showDialog(1);
			}
		}
		breakDone = false;
	}

	@Override
	public void onPause() {
		super.onPause();
		IronSource.onPause(this);
		if (adSession != null)
			adSession.onPause();
	}

	public static void dismissLoading(final MainActivity activity) {
		// When the session is initialized, this only reloads a missing ad and returns, leaving the
		// loading view and timer as they are. Otherwise it cancels the timer and hides the view.
		if (activity.adSession != null && activity.adSession.isInitialized()) {
			if (!activity.adSession.isAdLoaded())
				activity.adSession.loadInterstitial();
			return;
		}

		synchronized (activity.timerLock) {
			if (activity.adTimer != null)
				activity.adTimer.cancel();
		}

		activity.loadingView.setVisibility(View.GONE);
	}

	// Interstitial
	@Override
	public void onAdReady(AdInfo adInfo) {
	}

	@Override
	public void onAdLoadFailed(IronSourceError error) {
		runOnUiThread(new UiRunnable(this,0));
	}

	@Override
	public void onAdOpened(AdInfo adInfo) {
		// This timestamp sets the 50-second gap that onResume checks before another interstitial.
		prefs.putLong(System.currentTimeMillis(), "brokenscreen.lastTimeAd");
	}

	@Override
	public void onAdShowSucceeded(AdInfo adInfo) {
	}

	@Override
	public void onAdShowFailed(IronSourceError error, AdInfo adInfo) {
		runOnUiThread(new UiRunnable(this,1));
	}

	@Override
	public void onAdClicked(AdInfo adInfo) {
	}

	@Override
	public void onAdClosed(AdInfo adInfo) {
		// Preloads the next interstitial as soon as one closes, so the next showInterstitial can
		// use the shorter delay.
		if (!IronSource.isInterstitialReady())
			IronSource.loadInterstitial();
	}
}
