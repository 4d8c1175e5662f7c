/*
 * Lets the user choose how the broken-screen effect is triggered (touch, shake, time delay or
 * watch), the delay, and a crack sound with its volume, then leads through a permission chain
 * before starting BrokenScreenService. onCreate loads the stored settings from AppPreferences into
 * the view fields and paints the four option rows. saveTriggerAndContinue writes the choice back
 * and starts the chain: overlay permission (with a settings round trip through onActivityResult
 * and checkOverlayAndStart), then notification permission (through onRequestPermissionsResult),
 * then ensureNotificationsAndStart, which shows a confirmation dialog or starts the service.
 * Dialogs use the Activity's managed showDialog/onCreateDialog/onPrepareDialog mechanism, keyed by
 * the integer ids below. The sound preview raises the music stream volume, and onStop restores it
 * from savedVolume.
 */
package com.selvaren.brokenscreeneffect;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import unnamed.TextHelper;
import unnamed.AppPreferences;
import unnamed.StringHelper;
import unnamed.StringBuilders;
import unnamed.DelayedActionRunnable;
import unnamed.EdgeToEdgeHelper;
import unnamed.BaseActivity;
import unnamed.ViewCompatHelper;
import unnamed.WindowInsetsApplier;
import unnamed.ServiceStarter;
import unnamed.CustomizeClickListener;
import unnamed.SoundItemClickListener;
import unnamed.ShowKeyboardTask;
import unnamed.BackPressedCallback;
import unnamed.CompletionListener;
import unnamed.DialogButtonListener;
import unnamed.DialogConfirmListener;
import unnamed.DialogShowListener;
import unnamed.VolumeSeekListener;
import unnamed.PermissionHelper;
import unnamed.LinkSpan;
import unnamed.PremiumSkus;

public class CustomizeActivity extends BaseActivity {
	/**
	 * Trigger delay, shown by updateTimeAmountText followed by the "sec" string and stored under
	 * brokenscreen.triggerTime. It is loaded in onCreate with a default of 4, the same default
	 * used everywhere else it is read.
	 */
	public int triggerTime;
	/**
	 * Selected trigger, loaded in onCreate with a default of 2. updateTriggerSelection and
	 * buildInfoMessage handle 0, 1, 2 and 4. Any other value leaves the rows unpainted and adds no
	 * trigger paragraph.
	 */
	public int triggerType;

	public TextView timeAmountText;

	/**
	 * Current preview player. playCrackSound replaces it on each call, and soundLock is held while
	 * the previous player is stopped and released.
	 */
	public MediaPlayer mediaPlayer;

	public final Object soundLock = new Object();

	/**
	 * Both pairs come from the same two drawable resources through separate getDrawable calls.
	 * updateTriggerSelection mostly uses the Alt pair for the time row, and for the watch row when
	 * watch is chosen.
	 */
	public Drawable selectedBackground;
	public Drawable notSelectedBackground;
	public Drawable selectedBackgroundAlt;
	public Drawable notSelectedBackgroundAlt;

	public View shakeBackground;
	public ImageView shakeTicker;
	public TextView shakeText;
	public ImageView shakeIcon;

	public View touchBackground;
	public ImageView touchTicker;
	public TextView touchText;
	public ImageView touchIcon;

	public View timeBackground;
	public ImageView timeTicker;
	public TextView timeText;
	public ImageView timeIcon;

	public View watchBackground;
	public ImageView watchTicker;
	public TextView watchText;
	public ImageView watchIcon;

	/**
	 * Music stream volume to write back in onStop. It is captured in onCreate and again just
	 * before prepareSoundPreview changes the volume.
	 */
	public int savedVolume;

	/**
	 * Pieces of the before-start message, assembled by buildInfoMessage or by the plain-text
	 * fallback in onPrepareDialog. infoTimePrefix and infoTimeSuffix surround the trigger time.
	 */
	public String infoMainText;
	public String infoText2;
	public String infoTimePrefix;
	public String infoTimeSuffix;
	public String infoText4;
	public String infoText5;
	public String infoText6;
	public String infoText6Normal;
	public String infoText7;
	public String infoText9;

	/**
	 * Ids passed to showDialog and matched in onCreateDialog and onPrepareDialog. They must stay
	 * distinct, and 9 and 10 are declared out of numeric order.
	 */
	private static final int DIALOG_BEFORE_START = 0;
	public static final int DIALOG_OVER_APP_SECOND = 1;
	private static final int DIALOG_OVER_APP_FIRST = 2;
	private static final int DIALOG_NOTIFICATION = 3;
	private static final int DIALOG_TO_SETTINGS = 4;

	public static final int TIME_AMOUNT_DIALOG = 5;
	private static final int DIALOG_PICK_SOUND = 6;
	private static final int DIALOG_SOUND_OFF = 7;
	public static final int DIALOG_OVER_APP_SECOND_NA = 8;
	public static final int DIALOG_NO_WEAR_APP = 10;
	public static final int DIALOG_WATCH_MISS = 9;

	/**
	 * REQ_OVERLAY is matched in onActivityResult and REQ_NOTIF in onRequestPermissionsResult.
	 */
	private static final int REQ_OVERLAY = 546;
	public static final int REQ_NOTIF = 2048;

	/**
	 * Both pairs hold the same two colours. In updateTriggerSelection the chosen row's text takes
	 * notSelectedColorA and the other rows take selectedColorA. timeAmountText takes
	 * notSelectedColorB only when the time trigger is chosen.
	 */
	public final int selectedColorA = Color.parseColor("#42AFDA");
	public final int notSelectedColorA = Color.parseColor("#4B4B4B");
	public final int selectedColorB = Color.parseColor("#42AFDA");
	public final int notSelectedColorB = Color.parseColor("#4B4B4B");

	public AudioManager audioManager;
	/**
	 * Top of the music stream's range, used to scale the 0–100 volume preference in
	 * prepareSoundPreview.
	 */
	public int maxVolume;

	public AppPreferences prefs;

	public View loadingBackground;
	public ProgressBar loadingProgress;

	/**
	 * Set by ensureNotificationsAndStart right after notification permission is granted. onResume
	 * consumes it once to show the loading overlay.
	 */
	public boolean startPending = false;

	/**
	 * Static, so it holds the array from the most recent onCreate. It feeds the list adapter in
	 * DIALOG_PICK_SOUND.
	 */
	public static String[] crackSounds;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Tools.setWindowFlags(getWindow());
		setContentView(R.layout.activity_customize);

		View root = findViewById(R.id.customize_root);
		ViewCompatHelper.setOnApplyWindowInsetsListener(root, new WindowInsetsApplier((byte) 17));

		prefs = AppPreferences.getInstance(this);
		crackSounds = getResources().getStringArray(R.array.crack_sounds);

		// Load strings
		Resources res = getResources();
		infoMainText = res.getString(R.string.mainmenu_info1);
		infoText2 = res.getString(R.string.mainmenu_info2);
		infoTimePrefix = res.getString(R.string.mainmenu_info3_1OF2);
		infoTimeSuffix = res.getString(R.string.mainmenu_info3_2OF2);
		infoText4 = res.getString(R.string.mainmenu_info4);
		infoText5 = res.getString(R.string.mainmenu_info5);
		infoText6 = res.getString(R.string.mainmenu_info6);
		infoText6Normal = res.getString(R.string.mainmenu_info6_normal);
		infoText7 = res.getString(R.string.mainmenu_info7);
		infoText9 = res.getString(R.string.mainmenu_info9);

		loadingBackground = findViewById(R.id.loading_bck);
		loadingProgress = (ProgressBar) findViewById(R.id.loading_progressbar);

		selectedBackground = getResources().getDrawable(R.drawable.customize_element_selected_bck, null);
		notSelectedBackground = getResources().getDrawable(R.drawable.customize_element_notselected_bck, null);
		selectedBackgroundAlt = getResources().getDrawable(R.drawable.customize_element_selected_bck, null);
		notSelectedBackgroundAlt = getResources().getDrawable(R.drawable.customize_element_notselected_bck, null);

		shakeBackground = findViewById(R.id.customize_shake_bck);
		touchBackground = findViewById(R.id.customize_touch_bck);
		timeBackground = findViewById(R.id.customize_time_bck);
		watchBackground = findViewById(R.id.customize_watch_bck);

		shakeTicker = (ImageView) findViewById(R.id.customize_shake_ticker);
		touchTicker = (ImageView) findViewById(R.id.customize_touch_ticker);
		timeTicker = (ImageView) findViewById(R.id.customize_time_ticker);
		watchTicker = (ImageView) findViewById(R.id.customize_watch_ticker);

		shakeText = (TextView) findViewById(R.id.shake_txt);
		touchText = (TextView) findViewById(R.id.touch_txt);
		timeText = (TextView) findViewById(R.id.time_txt);
		watchText = (TextView) findViewById(R.id.watch_txt);

		shakeIcon = (ImageView) findViewById(R.id.shake_icon);
		touchIcon = (ImageView) findViewById(R.id.touch_icon);
		timeIcon = (ImageView) findViewById(R.id.time_icon);
		watchIcon = (ImageView) findViewById(R.id.watch_icon);

		timeAmountText = (TextView) findViewById(R.id.customize_time_amount);

		// triggerTime must be loaded and timeAmountText found before updateTimeAmountText runs, or
		// the text is wrong or the call throws.
		triggerTime = prefs.sharedPreferences.getInt("brokenscreen.triggerTime", 4);
		updateTimeAmountText();
		triggerType = prefs.sharedPreferences.getInt("brokenscreen.triggerType", 2);

		// This call depends on all sixteen row views and the four drawables assigned above, so it
		// must stay after them.
		updateTriggerSelection();

		findViewById(R.id.customize_back_button)
				.setOnClickListener(new CustomizeClickListener(this, (byte) 4));
		shakeBackground.setOnClickListener(new CustomizeClickListener(this, (byte) 5));
		touchBackground.setOnClickListener(new CustomizeClickListener(this, (byte) 6));
		timeBackground.setOnClickListener(new CustomizeClickListener(this, (byte) 0));
		watchBackground.setOnClickListener(new CustomizeClickListener(this, (byte) 1));
		findViewById(R.id.customize_crack_sound)
				.setOnClickListener(new CustomizeClickListener(this, (byte) 2));
		((ImageView) findViewById(R.id.start_showmore_nig_button))
				.setOnClickListener(new CustomizeClickListener(this, (byte) 3));

		// getSystemService may yield null here, so every later use of audioManager is guarded.
		audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		if (audioManager != null) {
			// Capturing the volume at creation gives onStop a value to restore even if the sound
			// preview never ran.
			maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			// Volume restored in onStop
			savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		}

		// Edge-to-edge handling is applied only on API 34 and above.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
			EdgeToEdgeHelper.enable(this);
			EdgeToEdgeHelper.apply(this);
		}

		// Tying the callback to this Activity removes it automatically when the Activity is
		// destroyed.
		getOnBackPressedDispatcher().addCallback(this, new BackPressedCallback(this, (byte) 1));
	}

	/**
	 * Builds the HTML body of DIALOG_BEFORE_START. It wraps everything in big tags: the main text,
	 * a paragraph for the stored trigger type, then infoText5 and infoText6, separated by
	 * <BR><BR>. It reads the type and time from preferences, not from the fields, so it reflects
	 * what saveTriggerAndContinue stored. For type 2 with a stored time of 4, the trigger
	 * paragraph is infoTimePrefix, a space, 4, a space, then infoTimeSuffix. onPrepareDialog calls
	 * it, and on an IndexOutOfBoundsException falls back to a plain-text version.
	 */
	public final String buildInfoMessage() {
		int type = prefs.sharedPreferences.getInt("brokenscreen.triggerType", 2);
		String msg = "<big>" + infoMainText;
		// Type 3 or any unknown type matches no case and adds no trigger paragraph.
		switch (type) {
			case 0 :
				msg = StringBuilders.of(msg, "<BR><BR>").append(infoText4).toString();
				break;
			case 1 :
				msg = StringBuilders.of(msg, "<BR><BR>").append(infoText2).toString();
				break;
			case 2 :
				msg = StringBuilders.of(msg, "<BR><BR>").append(infoTimePrefix).append(" ")
						.append(prefs.sharedPreferences.getInt("brokenscreen.triggerTime", 4)).append(" ")
						.append(infoTimeSuffix).toString();
				break;
			case 4 :
				msg = StringBuilders.of(msg, "<BR><BR>").append(infoText9).toString();
				break;
		}
		return StringHelper.concat(
				StringBuilders.of(StringBuilders.of(msg, "<BR><BR>").append(infoText5).toString(), "<BR><BR>"),
				infoText6, "</big>");
	}

	/**
	 * Persists both choices first, because every later step in the chain reads them from
	 * preferences rather than from the fields. Note that putInt takes the value before the key.
	 * Below API 23 there is no runtime overlay permission, so the chain skips straight to the
	 * notification step.
	 */
	public final void saveTriggerAndContinue() {
		prefs.putInt(triggerTime, "brokenscreen.triggerTime");
		prefs.putInt(triggerType, "brokenscreen.triggerType");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			checkOverlayPermission();
		} else {
			checkNotificationPermission();
		}
	}

	public final void prepareSoundPreview() {
		// With sound turned off, DIALOG_SOUND_OFF is shown instead and the volume is left
		// untouched.
		if (!prefs.sharedPreferences.getBoolean("brokenscreen.sound", true)) {
			showDialog(DIALOG_SOUND_OFF);
			return;
		}
		if (audioManager != null) {
			// Re-captured just before the change, so onStop restores the volume the user had at
			// this moment.
			savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		}
		int vol = prefs.sharedPreferences.getInt("brokenscreen.volume", 75);
		if (audioManager != null) {
			try {
				// Converts the stored percentage to a stream index and truncates it. For example,
				// maxVolume 15 at 75 gives (int)(15 × 0.75) = 11. Failures are ignored so that the
				// picker dialog still opens.
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) (maxVolume * (vol / 100f)), 0);
			} catch (Exception ignored) {
			}
		}
		showDialog(DIALOG_PICK_SOUND);
	}

	public final void playCrackSound(int index) {
		// Under the lock, the previous player is stopped if it is playing and then released. If
		// either call throws IllegalStateException, the field is cleared instead.
		synchronized (soundLock) {
			MediaPlayer player = mediaPlayer;
			if (player != null) {
				try {
					if (player.isPlaying()) {
						mediaPlayer.stop();
					}
					mediaPlayer.release();
				} catch (IllegalStateException e) {
					mediaPlayer = null;
				}
			}
		}
		// index must be a valid position in PremiumSkus.sounds. MediaPlayer.create returns
		// null when the sound cannot be prepared; then nothing plays and mediaPlayer stays null.
		MediaPlayer player = MediaPlayer.create(this, PremiumSkus.sounds[index]);
		mediaPlayer = player;
		if (player != null) {
			// The completion listener is attached before start so that it is in place before
			// playback can finish.
			player.setOnCompletionListener(new CompletionListener(this, (byte) 1));
			mediaPlayer.start();
		}
	}

	public final void updateTimeAmountText() {
		// For example, a triggerTime of 4 shows "4 " followed by the sec string.
		timeAmountText.setText(triggerTime + " " + getString(R.string.sec));
	}

	// Trigger types: 0 = touch, 1 = shake, 2 = time, 4 = watch
	public final void updateTriggerSelection() {
		// Every case sets all sixteen views and timeAmountText, so nothing carries over from the
		// previous selection. The chosen row gets the selected background, tick and icon, and the
		// other three rows get the unselected ones.
		switch (triggerType) {
			case 1 :
				shakeBackground.setBackground(selectedBackground);
				touchBackground.setBackground(notSelectedBackground);
				timeBackground.setBackground(notSelectedBackgroundAlt);
				watchBackground.setBackground(notSelectedBackground);
				shakeTicker.setImageResource(R.drawable.customize_selected_tick);
				touchTicker.setImageResource(R.drawable.customize_tick);
				timeTicker.setImageResource(R.drawable.customize_tick);
				watchTicker.setImageResource(R.drawable.customize_tick);
				shakeText.setTextColor(notSelectedColorA);
				touchText.setTextColor(selectedColorA);
				timeText.setTextColor(selectedColorA);
				watchText.setTextColor(selectedColorA);
				shakeIcon.setImageResource(R.drawable.customize_shake_icon_selected);
				touchIcon.setImageResource(R.drawable.customize_touch_icon_notselected);
				timeIcon.setImageResource(R.drawable.customize_time_icon_notselected);
				watchIcon.setImageResource(R.drawable.customize_watch_icon_notselected);
				timeAmountText.setTextColor(selectedColorB);
				break;
			case 2 :
				shakeBackground.setBackground(notSelectedBackground);
				touchBackground.setBackground(notSelectedBackground);
				timeBackground.setBackground(selectedBackgroundAlt);
				watchBackground.setBackground(notSelectedBackground);
				shakeTicker.setImageResource(R.drawable.customize_tick);
				touchTicker.setImageResource(R.drawable.customize_tick);
				timeTicker.setImageResource(R.drawable.customize_selected_tick);
				watchTicker.setImageResource(R.drawable.customize_tick);
				shakeText.setTextColor(selectedColorA);
				touchText.setTextColor(selectedColorA);
				timeText.setTextColor(notSelectedColorA);
				watchText.setTextColor(selectedColorA);
				shakeIcon.setImageResource(R.drawable.customize_shake_icon_notselected);
				touchIcon.setImageResource(R.drawable.customize_touch_icon_notselected);
				timeIcon.setImageResource(R.drawable.customize_time_icon_selected);
				watchIcon.setImageResource(R.drawable.customize_watch_icon_notselected);
				timeAmountText.setTextColor(notSelectedColorB);
				break;
			case 0 :
				shakeBackground.setBackground(notSelectedBackground);
				touchBackground.setBackground(selectedBackground);
				timeBackground.setBackground(notSelectedBackgroundAlt);
				watchBackground.setBackground(notSelectedBackground);
				shakeTicker.setImageResource(R.drawable.customize_tick);
				touchTicker.setImageResource(R.drawable.customize_selected_tick);
				timeTicker.setImageResource(R.drawable.customize_tick);
				watchTicker.setImageResource(R.drawable.customize_tick);
				shakeText.setTextColor(selectedColorA);
				touchText.setTextColor(notSelectedColorA);
				timeText.setTextColor(selectedColorA);
				watchText.setTextColor(selectedColorA);
				shakeIcon.setImageResource(R.drawable.customize_shake_icon_notselected);
				touchIcon.setImageResource(R.drawable.customize_touch_icon_selected);
				timeIcon.setImageResource(R.drawable.customize_time_icon_notselected);
				watchIcon.setImageResource(R.drawable.customize_watch_icon_notselected);
				timeAmountText.setTextColor(selectedColorB);
				break;
			case 4 : {
				shakeBackground.setBackground(notSelectedBackground);
				touchBackground.setBackground(notSelectedBackground);
				timeBackground.setBackground(notSelectedBackground);
				watchBackground.setBackground(selectedBackgroundAlt);
				shakeTicker.setImageResource(R.drawable.customize_tick);
				touchTicker.setImageResource(R.drawable.customize_tick);
				timeTicker.setImageResource(R.drawable.customize_tick);
				watchTicker.setImageResource(R.drawable.customize_selected_tick);
				shakeText.setTextColor(selectedColorA);
				touchText.setTextColor(selectedColorA);
				timeText.setTextColor(selectedColorA);
				watchText.setTextColor(notSelectedColorA);
				shakeIcon.setImageResource(R.drawable.customize_shake_icon_notselected);
				touchIcon.setImageResource(R.drawable.customize_touch_icon_notselected);
				timeIcon.setImageResource(R.drawable.customize_time_icon_notselected);
				watchIcon.setImageResource(R.drawable.customize_watch_icon_selected);
				timeAmountText.setTextColor(selectedColorB);
				break;
			}
		}
	}

	@Override
	public final Dialog onCreateDialog(int id) {
		// With managed dialogs, the Activity calls this once per id and keeps the dialog it
		// returns. onPrepareDialog then runs before each display, so anything that can change
		// between displays is filled in there. Unknown ids return null.
		AlertDialog.Builder b = new AlertDialog.Builder(this);
		switch (id) {
			case DIALOG_BEFORE_START : {
				// The message view is left empty here because its text depends on the trigger
				// type, which onPrepareDialog sets each time. The checkbox is handed to the
				// confirm listener.
				View v = getLayoutInflater().inflate(R.layout.alertdialog_beforestart, null);
				CheckBox cb = (CheckBox) v.findViewById(R.id.ad_beforestart_checkbox);
				b.setView(v);
				b.setPositiveButton(getResources().getString(R.string.mainmenu_info_start),
						new DialogConfirmListener(this, cb, (byte) 1));
				b.setNegativeButton(getResources().getString(R.string.permission_cancel), null);
				return b.create();
			}
			case DIALOG_OVER_APP_SECOND : {
				LayoutInflater li = LayoutInflater.from(this);
				View v = li.inflate(R.layout.permission_dialog_layout, null);
				TextView tv = (TextView) v.findViewById(R.id.permission_msg);
				String learnMore = getString(R.string.permission_drawoverapps_second_msg_learnmore);
				String msgSecond = String.format(getString(R.string.permission_drawoverapps_second_msg),
						getString(R.string.app_name), learnMore);
				SpannableString msgSS = new SpannableString(msgSecond);
				// The span is added only when learnMore actually occurs in the formatted text. If
				// a translation drops it, indexOf returns −1, the start >= 0 test fails, and the
				// message is shown without a link instead of setSpan throwing.
				int start = msgSecond.indexOf(learnMore);
				int end = start + learnMore.length();
				if (start >= 0 && end <= msgSS.length() && end > start) {
					msgSS.setSpan(new LinkSpan(this), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				tv.setText(msgSS);
				// LinkMovementMethod is what makes the LinkSpan respond to taps. The transparent
				// highlight stops the tapped text being tinted.
				tv.setMovementMethod(LinkMovementMethod.getInstance());
				tv.setHighlightColor(Color.TRANSPARENT);
				tv.setLinkTextColor(PermissionHelper.color(this, R.color.link_color));
				b.setTitle(R.string.permission_drawoverapps_second_title);
				b.setIcon(android.R.drawable.ic_dialog_alert);
				b.setView(v);
				b.setPositiveButton(R.string.permission_again, new DialogButtonListener(this, (byte) 1));
				b.setNegativeButton(R.string.permission_cancel, null);
				return b.create();
			}
			case DIALOG_OVER_APP_FIRST : {
				LayoutInflater li = LayoutInflater.from(this);
				View v = li.inflate(R.layout.permission_dialog_layout, null);
				TextView tv = (TextView) v.findViewById(R.id.permission_msg);
				tv.setText(String.format(getString(R.string.permission_drawoverapps_firstTime_msg),
						getString(R.string.app_name)));
				b.setTitle(R.string.permission_drawoverapps_firstTime_title);
				b.setIcon(R.mipmap.ic_launcher_round);
				b.setView(v);
				b.setPositiveButton(R.string.OK, new DialogButtonListener(this, (byte) 2));
				return b.create();
			}
			case DIALOG_NOTIFICATION : {
				b.setTitle(R.string.permission_notification_title);
				b.setIcon(R.mipmap.ic_launcher);
				b.setMessage(R.string.permission_notificiation_msg);
				b.setPositiveButton(R.string.OK, new DialogButtonListener(this, (byte) 3));
				return b.create();
			}
			case DIALOG_TO_SETTINGS : {
				b.setTitle(R.string.permission_notification_title);
				b.setIcon(R.mipmap.ic_launcher);
				b.setMessage(R.string.permission_notificiation_insettings);
				b.setPositiveButton(R.string.permission_tosettings, new DialogButtonListener(this, (byte) 4));
				b.setNegativeButton(R.string.permission_cancel, null);
				return b.create();
			}
			case TIME_AMOUNT_DIALOG : {
				b.setTitle(R.string.time_enter_dialog_title);
				LayoutInflater li = LayoutInflater.from(this);
				View v = li.inflate(R.layout.time_enter_dialog, null);
				// The EditText is passed to the confirm listener. Its current value and focus are
				// set in onPrepareDialog.
				EditText time = (EditText) v.findViewById(R.id.edittext_time);
				b.setView(v);
				b.setPositiveButton(R.string.OK, new DialogConfirmListener(this, time, (byte) 0));
				return b.create();
			}
			case DIALOG_PICK_SOUND : {
				b.setTitle(R.string.customize_select_crack_sound);
				// Back press and outside touches cannot close this dialog, so the OK button is the
				// only way out.
				b.setCancelable(false);
				LayoutInflater li = getLayoutInflater();
				View view = li.inflate(R.layout.customize_dialog_selectsound, null);
				ListView listview = (ListView) view.findViewById(R.id.dialog_sound_listview);
				listview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
				ArrayAdapter<String> a = new ArrayAdapter<String>(this,
						R.layout.customize_dialog_selectsound_item, crackSounds);
				listview.setAdapter(a);
				// Preselects the stored sound index, with a default of 2, in single-choice mode.
				int sound = prefs.sharedPreferences.getInt("brokenscreen.soundSelected", 2);
				listview.setItemChecked(sound, true);
				// The two scrollBy calls cancel out, leaving the list's net position unchanged.
				listview.scrollBy(0, -1);
				listview.scrollBy(0, 1);
				int vol = prefs.sharedPreferences.getInt("brokenscreen.volume", 75);
				SeekBar s = (SeekBar) view.findViewById(R.id.dialog_sound_volume_seekbar);
				// The seek bar shows the same 0–100 value that prepareSoundPreview scales to the
				// stream range.
				s.setProgress(vol);
				s.setOnSeekBarChangeListener(new VolumeSeekListener(this, (byte) 0));
				listview.setOnItemClickListener(new SoundItemClickListener(this));
				b.setView(view);
				b.setPositiveButton(R.string.OK, new DialogButtonListener(this, (byte) 0));
				return b.create();
			}
			case DIALOG_SOUND_OFF : {
				b.setTitle(R.string.dialog_sound_is_off_title);
				b.setIcon(R.mipmap.ic_launcher);
				b.setMessage(R.string.dialog_sound_is_off_msg);
				b.setPositiveButton(R.string.dialog_sound_is_off_yes, new DialogButtonListener(this, (byte) 5));
				b.setNegativeButton(R.string.dialog_sound_is_off_no, null);
				return b.create();
			}
			case DIALOG_OVER_APP_SECOND_NA : {
				LayoutInflater li = LayoutInflater.from(this);
				View v = li.inflate(R.layout.permission_dialog_dooa_na, null);
				b.setView(v);
				b.setTitle(R.string.permission_drawoverapps_second_na_title);
				b.setIcon(R.mipmap.ic_launcher);
				b.setPositiveButton(R.string.OK, null);
				return b.create();
			}
			case DIALOG_NO_WEAR_APP : {
				b.setTitle(R.string.wearable_app_missing_title);
				// The app name is wrapped in literal quotes before it is formatted into the
				// message.
				String appName = "\"" + getString(R.string.app_name) + "\"";
				b.setMessage(String.format(getString(R.string.wearable_app_missing_msg), appName));
				b.setIcon(R.mipmap.ic_launcher);
				b.setPositiveButton(R.string.OK, null);
				return b.create();
			}
			case DIALOG_WATCH_MISS : {
				b.setTitle(R.string.wearable_watch_missing_title);
				b.setMessage(getString(R.string.wearable_watch_missing_msg));
				b.setIcon(R.mipmap.ic_launcher);
				b.setPositiveButton(R.string.OK, null);
				return b.create();
			}
		}
		return null;
	}

	@Override
	public final void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
			case DIALOG_BEFORE_START : {
				// The show listener is set again each time this dialog is prepared.
				dialog.setOnShowListener(new DialogShowListener(dialog, (byte) 0));
				TextView tv = (TextView) dialog.findViewById(R.id.ad_beforestart_msg);
				try {
					// From API 24 the text is parsed through TextHelper, and below that through
					// the older Html.fromHtml overload.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
						tv.setText(TextHelper.fromHtml(buildInfoMessage()));
					} else {
						tv.setText(Html.fromHtml(buildInfoMessage()));
					}
				} catch (IndexOutOfBoundsException e) {
					int type = prefs.sharedPreferences.getInt("brokenscreen.triggerType", 2);
					String msg = infoMainText;
					switch (type) {
						case 0 :
							msg += "\n\n" + infoText4;
							break;
						case 1 :
							msg += "\n\n" + infoText2;
							break;
						case 2 :
							msg += "\n\n" + infoTimePrefix + " "
									+ prefs.sharedPreferences.getInt("brokenscreen.triggerTime", 4) + " "
									+ infoTimeSuffix;
							break;
						case 4 :
							msg += "\n\n" + infoText9;
							break;
					}
					tv.setText(StringBuilders.of(StringBuilders.of(msg + "\n\n" + infoText5, "\n\n")
							.append(infoText6Normal).toString(), "\n\n").append(infoText7).toString());
				}
				break;
			}
			case TIME_AMOUNT_DIALOG : {
				EditText time = (EditText) dialog.findViewById(R.id.edittext_time);
				// Refills the field from the current triggerTime and puts the cursor at its end.
				// For example, "4" gets selection 1. The keyboard is requested 250 ms later
				// through ShowKeyboardTask.
				String s = String.valueOf(triggerTime);
				time.setText(s);
				time.setSelection(s.length());
				time.requestFocus();
				time.postDelayed(new ShowKeyboardTask(this, time), 250);
				break;
			}
		}
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the overlay settings round trip is handled here. On API 26 and above the follow-up
		// is posted with a 500 ms delay; below that, checkOverlayAndStart runs at once.
		if (requestCode == REQ_OVERLAY) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				Handler h = new Handler();
				h.postDelayed(new DelayedActionRunnable(this, (byte) 3), 500);
			} else {
				checkOverlayAndStart();
			}
		}
	}

	public final void checkOverlayPermission() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// On the first attempt without permission, only the explanatory DIALOG_OVER_APP_FIRST
			// is shown, and a flag is recorded. Every later attempt opens the system overlay
			// settings for this package. If no screen handles that intent, a toast is shown and
			// the chain stops. When permission is already held, the chain moves on to
			// notifications.
			if (!Settings.canDrawOverlays(this)) {
				if (!prefs.sharedPreferences.getBoolean("brokenscreen.permissionAppeared", false)) {
					prefs.putBoolean("brokenscreen.permissionAppeared", true);
					showDialog(DIALOG_OVER_APP_FIRST);
				} else {
					Intent i = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
							Uri.parse("package:" + getPackageName()));
					try {
						startActivityForResult(i, REQ_OVERLAY);
					} catch (ActivityNotFoundException ex) {
						Toast.makeText(this, R.string.no_manage_overlay_permission_tab, Toast.LENGTH_LONG).show();
					}
				}
			} else {
				checkNotificationPermission();
			}
		} else {
			checkNotificationPermission();
		}
	}

	public final void checkOverlayAndStart() {
		// Needs API 23 for Settings.canDrawOverlays. The shown caller reaches it only after a
		// REQ_OVERLAY request, which is made only on API 23 and above. A finishing Activity does
		// nothing.
		if (!isFinishing()) {
			if (!Settings.canDrawOverlays(this)) {
				// showDialog must run on the main thread, so callers on other threads are rerouted
				// through runOnUiThread.
				if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
					showDialog(DIALOG_OVER_APP_SECOND);
				} else {
					runOnUiThread(new DelayedActionRunnable(this, (byte) 2));
				}
			} else {
				checkNotificationPermission();
			}
		}
	}

	public final void checkNotificationPermission() {
		// POST_NOTIFICATIONS is a runtime permission only from API 33. Below that, and when it is
		// already granted, the chain goes straight on with fromCallback false.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			int perm = PermissionHelper.checkPermission(this, Manifest.permission.POST_NOTIFICATIONS);
			if (perm == PackageManager.PERMISSION_GRANTED) {
				ensureNotificationsAndStart(false);
			} else {
				PermissionHelper.requestPermission(this, new String[]{Manifest.permission.POST_NOTIFICATIONS},
						REQ_NOTIF);
			}
		} else {
			ensureNotificationsAndStart(false);
		}
	}

	@Override
	public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == REQ_NOTIF) {
			// An empty grantResults array, as when the request is cancelled, is treated as a
			// denial.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				ensureNotificationsAndStart(true);
			} else {
				// Whether the rationale should be shown decides between the explanatory
				// DIALOG_NOTIFICATION and DIALOG_TO_SETTINGS, which offers the system settings.
				if (PermissionHelper.shouldShowRationale(this, Manifest.permission.POST_NOTIFICATIONS)) {
					// Informar
					showDialog(DIALOG_NOTIFICATION);
				} else {
					// Permanentemente negada
					showDialog(DIALOG_TO_SETTINGS);
				}
			}
		}
	}

	public final void ensureNotificationsAndStart(boolean fromCallback) {
		// A true fromCallback means permission was just granted in the system dialog. On API 33
		// and above this sets startPending for the next onResume, posts the follow-up after 1000
		// ms and returns without starting anything here.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && fromCallback) {

			// Mostrar Loading
			startPending = true;

			new Handler().postDelayed(new DelayedActionRunnable(this, (byte) 0), 1000);
			return;
		}
		if (!isFinishing()) {
			// The preference key is spelled "donthsowbeforestart". When it is unset or false, the
			// confirmation dialog is shown. When it is true, the service starts directly.
			if (!prefs.sharedPreferences.getBoolean("brokenscreen.donthsowbeforestart", false)) {
				showDialog(DIALOG_BEFORE_START);
			} else {
				startBrokenScreenService();
			}
		}
	}

	public final void startBrokenScreenService() {
		Intent i = new Intent(this, BrokenScreenService.class);
		// Each extra copies a preference with the same default used elsewhere, so the service
		// receives what the UI last stored.
		i.putExtra("INIT_TYPE", prefs.sharedPreferences.getInt("brokenscreen.triggerType", 2));
		i.putExtra("IMAGE_SELECTED", prefs.sharedPreferences.getInt("brokenscreen.imageSelected", 0));
		i.putExtra("INITTYPE_TIME_AMOUNT", prefs.sharedPreferences.getInt("brokenscreen.triggerTime", 4));
		i.putExtra("PLAYSOUND", prefs.sharedPreferences.getBoolean("brokenscreen.sound", true));
		i.putExtra("PLAYSOUND_ID", prefs.sharedPreferences.getInt("brokenscreen.soundSelected", 2));
		i.putExtra("VOLUME", prefs.sharedPreferences.getInt("brokenscreen.volume", 75));
		// Both flags are written before the start attempt, so they stay true even when the start
		// throws below.
		prefs.putBoolean("brokenscreen.inbrokenscreenview", true);
		prefs.putBoolean("brokenscreen.brokenFired", true);
		// The delay before the posted follow-up starts at 250 ms.
		int delay = prefs.sharedPreferences.getInt("brokenscreen.killactivitydelaytime", 250);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			try {
				ServiceStarter.startForegroundService(this, i);
			} catch (Exception e) {
				// A failed foreground start first raises the stored delay to 500 and asks the user
				// to retry. The retry then reads 500, so a second failure shows the restart
				// message instead. Either way, the method returns without posting the follow-up.
				if (delay == 250) {
					prefs.putInt(500, "brokenscreen.killactivitydelaytime");
					Toast.makeText(this, R.string.please_try_again, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this, R.string.please_restart_app, Toast.LENGTH_SHORT).show();
				}
				return;
			}
		} else {
			startService(i);
		}
		// The follow-up is posted on the main looper after the stored delay, 250 or 500 ms.
		new Handler(Looper.getMainLooper()).postDelayed(new DelayedActionRunnable(this, (byte) 1), delay);
	}

	@Override
	public final void onResume() {
		super.onResume();
		// startPending shows the loading overlay exactly once, on the first resume after it was
		// set. Every other resume hides the overlay.
		if (startPending) {
			// Mostrar Loading
			startPending = false;
			loadingBackground.setVisibility(View.VISIBLE);
			loadingProgress.setVisibility(View.VISIBLE);
		} else {
			loadingBackground.setVisibility(View.GONE);
			loadingProgress.setVisibility(View.GONE);
		}
	}

	@Override
	public final void onStop() {
		super.onStop();
		if (audioManager != null) {
			try {
				// Writes back the volume captured in onCreate or prepareSoundPreview. Failures are
				// ignored.
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
			} catch (Exception ignored) {
			}
		}
		// Hiding the overlay here stops it from still being visible when the user returns.
		loadingBackground.setVisibility(View.GONE);
		loadingProgress.setVisibility(View.GONE);
	}
}
