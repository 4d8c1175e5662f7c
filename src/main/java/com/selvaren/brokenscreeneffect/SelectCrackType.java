/*
 * Hosts a grid for picking one of sixteen crack images, shows an IronSource banner, and leads the
 * user through the overlay permission and then the notification permission before showing an info
 * dialog about the chosen trigger. The permission path runs from requestOverlayPermission through
 * the overlay settings screen, onActivityResult, showOverlayDialog and
 * checkNotificationPermission, then onRequestPermissionsResult and showInfoDialog. The info
 * dialog's text comes from buildInfoMessage or its plain-text fallback in onPrepareDialog. Both
 * read the info strings that onCreate loads and the trigger settings in the shared AppPreferences.
 * The loadingPending flag links showInfoDialog to onResume, which shows the loading view while a
 * delayed dialog is pending.
 */
package com.selvaren.brokenscreeneffect;

import android.Manifest;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import callbacks.CrackClickListener;

import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.BannerListener;

import com.selvaren.ads.banner.BannerAd;

import platform.SdkCheck;

import ui.ActivityAction;
import ui.BannerCallback;
import ui.DialogAction;

import unnamed.AppPreferences;
import unnamed.BaseActivity;
import unnamed.CrackGridAdapter;
import unnamed.PermissionHelper;

/**
 * Implements BannerListener so the banner created in onCreate reports its load result back to this
 * activity.
 */
public class SelectCrackType extends BaseActivity implements BannerListener {

    // BEGIN OF [IronSource Banner code]
	public IronSourceBannerLayout bannerLayout;  // The Banner
	public FrameLayout bannerContainer;          // The Banner's Container
	private static final String APP_KEY = "YOUR_IRONSOURCE_APP_KEY";  // Application's ID
    public DisplayMetrics displayMetrics;
	/**
	 * Set in onCreate from the screen density, for example 50 dp at density 2.0 gives 100 px.
	 */
	public int marginPx;                         // 50 dp in pixels
	public BannerAd bannerController;
	// END OF [IronSource Banner code]

    public AppPreferences prefs;

    public RelativeLayout loadingView;

    /**
     * Sixteen drawables, handed to the grid adapter in this order.
     */
    public static final int [] crackImages = { R.drawable.select_crack_1,R.drawable.select_crack_2,R.drawable.select_crack_3,R.drawable.select_crack_4,
	R.drawable.select_crack_5,R.drawable.select_crack_6,R.drawable.select_crack_7,R.drawable.select_crack_8,
	R.drawable.select_crack_9,R.drawable.select_crack_10,R.drawable.select_crack_11,R.drawable.select_crack_12,
	R.drawable.select_crack_13,R.drawable.select_crack_14,R.drawable.select_crack_15,R.drawable.select_crack_16 };

    /**
     * These strings are filled once in onCreate, and the info dialog text is built from them each
     * time the dialog is prepared.
     */
    public String  info1Text;
    public String  info2Text;
	public String  info3FirstPart;
	public String  info3SecondPart;
	public String  info4Text;
	public String  info5Text;
	public String  info6Text;
	public String  info6AgainText;
	public String  info6NormalText;
	public String  info6NormalAgainText;
	public String  info7Text;


	/**
	 * On Android 13 and up, an asynchronous request defers the dialog by one second through
	 * ActivityAction 0 and sets loadingPending so that a following onResume shows the loading
	 * view; otherwise dialog 0 (ID_INFO_DIALOG) opens at once unless the activity is finishing.
	 */
	public void showInfoDialog(boolean async_request) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && async_request)
		{
			loadingPending = true;
			new Handler().postDelayed(new ActivityAction(this, 0), 1000);
		}
		else
		{
			if (!isFinishing())
				showDialog(0);
		}
	}

	/**
	 * showDialog must run on the main thread, so a call from another thread goes through
	 * runOnUiThread with ActivityAction 2 instead; if overlays are already allowed, the flow moves
	 * on to the notification check.
	 */
	public void showOverlayDialog()
	{
		if (isFinishing())
			return;

		if (!Settings.canDrawOverlays(this))
		{
			if (Looper.getMainLooper().getThread() == Thread.currentThread())
				showDialog(ID_OVERLAY_PERMISSION_SAME_APP);
			else
				this.runOnUiThread(new ActivityAction(this, 2));
		}
		else
		{
			checkNotificationPermission();
		}
	}

	/**
	 * Below Android 13 there is no runtime notification permission, so the info dialog opens
	 * directly; otherwise a missing grant starts a request that returns in
	 * onRequestPermissionsResult under PERMISSIONS_REQUEST_CODE.
	 */
	public void checkNotificationPermission() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
		{
			if (PermissionHelper.checkPermission(this, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED)
			{
				showInfoDialog(false);
			}
			else
			{
				String[] permissions = { Manifest.permission.POST_NOTIFICATIONS };
				PermissionHelper.requestPermission(this, permissions, PERMISSIONS_REQUEST_CODE);
			}
		}
		else
		{
			showInfoDialog(false);
		}
	}

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selectcracktype);

        // BEGIN OF [IronSource Banner code]
		// 50 dp into pixels
		marginPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
        loadingView = findViewById(R.id.loading_view);
        
        // The SDK is initialised for banners before createBanner and loadBanner below use it.
        IronSource.init(this, APP_KEY, IronSource.AD_UNIT.BANNER);
    	displayMetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        bannerContainer = findViewById(R.id.bannerContainer);
        // The BannerAd controller gets the same container and has its onPause and onResume called
        // alongside IronSource's.
        bannerController = new BannerAd(this, bannerContainer, "SelectCrackBanner");
        bannerLayout = IronSource.createBanner(this, ISBannerSize.BANNER);
    	FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    	// Index 0 puts the banner first among the container's children, at full width and its own
    	// height.
    	bannerContainer.addView(bannerLayout, 0, params);
		bannerLayout.setBannerListener(this);
        IronSource.loadBanner(bannerLayout);

        // END OF [IronSource Banner code]


	    // Tool bar on the top
        Toolbar myToolbar = findViewById(R.id.my_toolbar);
        // Sets the toolbar as the action bar; the theme supplies none.
        setActionBar(myToolbar);

        ActionBar ab = getActionBar();
        if (ab != null)
        	ab.setDisplayHomeAsUpEnabled(true);

        // One AppPreferences instance is shared through the static field and created lazily by
        // whichever caller gets here first.
        if (AppPreferences.instance == null)
	        AppPreferences.instance = new AppPreferences(this);
        prefs = AppPreferences.instance;



        final int rotation = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay().getRotation();

        RecyclerView recyclerView = findViewById(R.id.recyclerView);

        CrackGridAdapter adapter = new CrackGridAdapter(crackImages,
        		new CrackClickListener(this, 18));
        
        recyclerView .setHasFixedSize(true);
        // Landscape rotations (90 or 270 degrees) give four columns and portrait gives two, so the
        // 16 images fill 4 or 8 rows.
        recyclerView.setLayoutManager(new GridLayoutManager(this,
        		rotation == Surface.ROTATION_90 ||
        		rotation == Surface.ROTATION_270? 4 : 2));
        recyclerView.setAdapter(adapter);

        Resources res = getResources();

		// These must load before any info dialog is prepared, since buildInfoMessage concatenates
		// them.
		info1Text = res.getString(R.string.mainmenu_info1);
		info2Text = res.getString(R.string.mainmenu_info2);
		info3FirstPart = res.getString(R.string.mainmenu_info3_1OF2);
		info3SecondPart = res.getString(R.string.mainmenu_info3_2OF2);
		info4Text = res.getString(R.string.mainmenu_info4);
		info5Text = res.getString(R.string.mainmenu_info5);
		info6Text = res.getString(R.string.mainmenu_info6);
		info6AgainText = res.getString(R.string.mainmenu_info6_again);
		info6NormalText = res.getString(R.string.mainmenu_info6_normal);
		info6NormalAgainText = res.getString(R.string.mainmenu_info6_normal_again);
		info7Text = res.getString(R.string.mainmenu_info7);

    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId())
		{
		case android.R.id.home:
			onBackPressed();
			return true;
		}
		return false;
	}
	
	@Override
	public void onBackPressed()
	{
		finish();
		// The slide animation is set after finish so it applies to this activity's exit.
		overridePendingTransition (android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	}

	

	// BEGIN OF [IronSource Banner code]
	

    @Override
    public void onPause() {
      	super.onPause();
		bannerController.onPause();
      	IronSource.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
		// A delayed info dialog leaves the loading view visible through this resume, and the flag
		// is cleared so that later resumes hide it.
		if (loadingPending)
		{
			loadingPending = false;
			loadingView.setVisibility(View.VISIBLE);
		}
		else
			loadingView.setVisibility(View.GONE);
		// With a banner on screen, resuming either runs a deferred reload or restarts the refresh.
		bannerController.onResume();
      	IronSource.onResume(this);
      	// The scroll tip toast shows only until the preference flag is stored as true right after
      	// the first showing.
      	if (!prefs.getBoolean("brokenscreen.scrollTip", false))
      	{
	        Toast toast = new Toast(this);
	        toast.setView(getLayoutInflater().inflate(R.layout.customtoast, null));
	  
	        toast.setDuration(Toast.LENGTH_LONG);
	        
	        // The dimension is already in pixels; the 50 is dp. For example, a dimension of 40 px at
	        // density 2.0 lifts the toast by 40 + 50 * 2 = 140 px.
	        int toLift = (int)(getResources().getDimension(R.dimen.toast_padding_topbottom)+50*Resources.getSystem().getDisplayMetrics().density);
	        toast.setGravity(Gravity.BOTTOM, 0, toLift); 
	        toast.show();
	        prefs.putBoolean("brokenscreen.scrollTip", true);
      	}
    }

    @Override
    public void onStop() {
    	super.onStop();
		loadingView.setVisibility(View.GONE);
    }
    
    @Override
    public void onDestroy() {
    	super.onDestroy();
        // The banner is destroyed in the SDK first and then detached from its container; both are
        // null-checked in case onCreate stopped early.
        if (bannerLayout != null)
        	IronSource.destroyBanner(bannerLayout);
        if (bannerContainer != null)
        	bannerContainer.removeView(bannerLayout);
	}

	@Override
	public void onBannerAdLoaded() {
		// Banner callbacks may arrive off the main thread, so the result is handed to
		// BannerCallback on the UI thread, with 0 for loaded and 1 for failed.
		runOnUiThread(new BannerCallback(this, 0));
	}

	@Override
	public void onBannerAdLoadFailed(IronSourceError error) {
		runOnUiThread(new BannerCallback(this, 1));
	}
	@Override
	public void onBannerAdClicked() {}

	@Override
	public void onBannerAdLeftApplication() {}

	@Override
	public void onBannerAdScreenPresented() {}

	@Override
	public void onBannerAdScreenDismissed() {}
	// END OF [IronSource Banner code]

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the return from the overlay settings screen is handled; from Android 8 on, the
		// recheck runs through ActivityAction 1 after 500 ms, and earlier versions call
		// showOverlayDialog at once.
		if (requestCode == PERMISSION_REQUEST_CODE) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				new Handler().postDelayed(new ActivityAction(this, 1), 500);
			} else {
				showOverlayDialog();
			}
		}
	}

	/**
	 * The two request codes differ so that a runtime-permission result and a settings-screen
	 * result are never confused.
	 */
	public static final int PERMISSIONS_REQUEST_CODE = 2048;
	private static final int PERMISSION_REQUEST_CODE = 546;

	/**
	 * IDs for the managed dialogs; showInfoDialog's showDialog(0) relies on the info dialog being
	 * 0.
	 */
	private static final int ID_INFO_DIALOG = 0;
	public static final int ID_OVERLAY_PERMISSION_SAME_APP = 1;
	private static final int ID_OVERLAY_PERMISSION_FIRST_TIME = 2;
	private static final int ID_NOTIFICATION_PERMISSION = 3;
	private static final int ID_NOTIFICATION_PERMISSION_NEVER = 4;

	public boolean loadingPending = false;
	private final Handler loadingHandler = new Handler();

	/** Shows the first-time permission dialog or opens the overlay settings if overlays aren't allowed,
	 *  otherwise goes on to the notification permission.
	 */
	public void requestOverlayPermission() {

		if (!Settings.canDrawOverlays(this)) {
			// The explanatory dialog appears only on the first attempt, and the flag is saved
			// before showing it, so every later attempt opens the system overlay settings for this
			// package directly.
			if (!prefs.getBoolean("brokenscreen.permissionAppeared", false)) {
				prefs.putBoolean("brokenscreen.permissionAppeared", true);
				showDialog(ID_OVERLAY_PERMISSION_FIRST_TIME);
			}
			else {
				Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + this.getPackageName()));
				try {
					// If no activity handles the overlay settings intent, a toast replaces the
					// screen and the flow stops here.
					startActivityForResult(intent, PERMISSION_REQUEST_CODE);
				} catch (ActivityNotFoundException e) {
					Toast.makeText(this, R.string.no_manage_overlay_permission_tab, Toast.LENGTH_LONG).show();
				}
			}
		}
		else {
			checkNotificationPermission();
		}
	}

    @Override
    public Dialog onCreateDialog(int id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		switch (id) {
			case ID_INFO_DIALOG:
				builder.setTitle(R.string.mainmenu_info_title);
				// The info message starts empty; onPrepareDialog sets the real text before every
				// showing, because a created dialog is reused.
				builder.setMessage("");
				builder.setPositiveButton(getResources().getString(R.string.mainmenu_info_start), new DialogAction(this, ID_INFO_DIALOG));
				return builder.create();

			case ID_OVERLAY_PERMISSION_FIRST_TIME:
				LayoutInflater inflater = LayoutInflater.from(this);
				View view = inflater.inflate(R.layout.permission_dialog_layout, null);
				builder.setTitle(R.string.permission_title_firstTime);
				builder.setIcon(R.mipmap.ic_launcher_round);
				builder.setView(view);
				builder.setPositiveButton(R.string.OK, new DialogAction(this, ID_OVERLAY_PERMISSION_FIRST_TIME));
				return builder.create();

			case ID_OVERLAY_PERMISSION_SAME_APP:
				inflater = LayoutInflater.from(this);
				view = inflater.inflate(R.layout.permission_dialog_layout, null);
				builder.setTitle(R.string.permission_title);
				builder.setIcon(android.R.drawable.ic_dialog_alert);
				builder.setView(view);
				builder.setPositiveButton(R.string.permission_again, new DialogAction(this, ID_OVERLAY_PERMISSION_SAME_APP));
				// A null listener makes Cancel just dismiss the dialog and end the permission
				// flow.
				builder.setNegativeButton(R.string.permission_cancel, null);
				return builder.create();

			case ID_NOTIFICATION_PERMISSION:
				builder.setTitle(R.string.permission_title);
				builder.setIcon(R.mipmap.ic_launcher);
				builder.setMessage(R.string.permission_notificiation);
				builder.setPositiveButton(R.string.OK, new DialogAction(this, ID_NOTIFICATION_PERMISSION));
				return builder.create();

			case ID_NOTIFICATION_PERMISSION_NEVER:
				builder.setTitle(R.string.permission_title);
				builder.setIcon(R.mipmap.ic_launcher);
				builder.setMessage(R.string.permission_notificiation_insettings);
				builder.setPositiveButton(R.string.permission_tosettings, new DialogAction(this, ID_NOTIFICATION_PERMISSION_NEVER));
				builder.setNegativeButton(R.string.permission_cancel, null);
				return builder.create();
		}
		return null;
	}

	// Refreshes the info text each time the dialog is shown
	@Override
	public void onPrepareDialog(int id, Dialog dialog)
	{
		if (id == ID_INFO_DIALOG) {
			AlertDialog ad = (AlertDialog) dialog;

			try {
				ad.setMessage(Html.fromHtml(buildInfoMessage()));
			} catch(IndexOutOfBoundsException e) {
				String infoMessage = info1Text;
				int timerType = prefs.getInt(2, "brokenscreen.triggerType");
				switch (timerType) {
					case 0:
						infoMessage += "\n\n" + info4Text;
						break;
					case 1:
						infoMessage += "\n\n" + info2Text;
						break;
					case 2:
						int seconds = prefs.getInt(4, "brokenscreen.triggerTime");
						infoMessage += "\n\n" + info3FirstPart + " " + seconds + " " + info3SecondPart;
						break;
				}
				// Trigger type 1 takes the again variant with a leading space; every other type,
				// including unknown ones, takes the normal variant.
				infoMessage += "\n\n" + info5Text + "\n\n" + (timerType == 1 ? (" " + info6NormalAgainText) : info6NormalText) + "\n\n";
				infoMessage += info7Text;
				ad.setMessage(infoMessage);
			}
		}
	}

    @Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		if (requestCode == PERMISSIONS_REQUEST_CODE) {

			// An empty result array, as from a cancelled request, is handled like a denial.
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				showInfoDialog(true);
			}
			else {
				boolean shouldProvideRationale = false;
				// Without the rationale check the flag stays false, so a denial then opens the
				// dialog that points to settings instead of the one that asks again.
				if ((SdkCheck.isAtLeastT() || !TextUtils.equals(Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.POST_NOTIFICATIONS))
						&& Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
					shouldProvideRationale = PermissionHelper.shouldShowRationale(this, Manifest.permission.POST_NOTIFICATIONS);
				if (shouldProvideRationale)
					showDialog(ID_NOTIFICATION_PERMISSION);
				else
					showDialog(ID_NOTIFICATION_PERMISSION_NEVER);
			}
		}
	}

    /**
     * Joins the info strings with HTML line breaks; trigger types 0, 1 and 2 each add one
     * paragraph, and any other value adds none.
     */
    public String buildInfoMessage()
    {
		String infoMessage = info1Text;
		int timerType = prefs.getInt(2, "brokenscreen.triggerType");
		switch (timerType) {
			case 0:
				infoMessage += "<BR><BR>" + info4Text;
				break;
			case 1:
				infoMessage += "<BR><BR>" + info2Text;
				break;
			case 2:
				int seconds = prefs.getInt(4, "brokenscreen.triggerTime");
				// For example, with a stored trigger time of 10 this adds the first part, " 10 ",
				// then the second part.
				infoMessage += "<BR><BR>" + info3FirstPart + " " + seconds + " " + info3SecondPart;
				break;
		}
		// Type 1 gets the again text with a leading space; the others get the plain sixth string,
		// and the seventh string always closes the message.
		infoMessage += "<BR><BR>" + info5Text + "<BR><BR>" + (timerType == 1 ? (" " + info6AgainText) : info6Text) + "<BR><BR>";
		infoMessage += info7Text;
		return infoMessage;
    }
}
