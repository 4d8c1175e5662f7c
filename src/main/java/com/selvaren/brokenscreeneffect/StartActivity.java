/*
 * Runs the start menu of a broken-screen effect app. On creation it loads preferences, consumes a
 * return-from-effect marker, stops BrokenScreenService and sets up ads only while the stored
 * alphaValue is below 4096. It also registers with billing and wires the menu buttons. A RUN.*
 * intent action starts the effect service with settings read from preferences, then sends the user
 * home and finishes. Billing callbacks are moved onto the UI thread. A no-ads purchase hides the
 * ad buttons and stores 4096. onResume offers a rate dialog after a return from the effect, at
 * most once every ten minutes, or a first-run info dialog.
 */
package com.selvaren.brokenscreeneffect;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import com.selvaren.ads.interstitial.InterstitialAd;

import unnamed.AdClosedListener;
import unnamed.AdHost;
import unnamed.AppPreferences;
import unnamed.BillingManager;
import unnamed.BrokenScreenAdManager;
import unnamed.ClickAnimationListener;
import unnamed.EdgeToEdgeHelper;
import unnamed.PermissionHelper;
import unnamed.PremiumSkus;
import unnamed.ProductState;
import unnamed.PurchaseListener;
import unnamed.PurchasePendingTask;
import unnamed.PurchaseResultTask;
import unnamed.PurchaseVerifiedTask;
import unnamed.RateDialogListener;
import unnamed.ServiceStarter;
import unnamed.StartClickListener;
import unnamed.StartTouchListener;
import unnamed.UiUtils;
import unnamed.ViewCompatHelper;
import unnamed.WindowInsetsApplier;

@SuppressWarnings("ConstantConditions")
public class StartActivity extends Activity implements PurchaseListener, AdClosedListener
{
    public static final int DEFAULT_VALUE = 0;

    /**
     * Set by handleIntentExtras from the BREAK_DONE extra or the inbrokenscreenview preference.
     * onResume reads it once and clears it, so the rate prompt is only considered on the resume
     * right after a return from the effect.
     */
    public boolean breakDone;
    public int pendingCode;
    public boolean purchaseFlag;

    public ImageView startButton;
    /**
     * Only clickAnimation gets a listener; clickTtAnimation is loaded without one.
     */
    public Animation clickAnimation, clickTtAnimation;

    public AppPreferences prefs;
    /**
     * Stays null while ads are removed; resetMenuButtons nulls it, and updateAdButtons recreates
     * it when no no-ads product is owned.
     */
    public BrokenScreenAdManager adHelper;

    public BillingManager billing;
    /**
     * Used by updateAdButtons to store a fresh alphaValue below 4096.
     */
    public final Random random = new Random();

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Must come before handleIntentExtras, which reads and writes these preferences.
        prefs = AppPreferences.getInstance(this);

        // Runs before the layout exists. Besides setting breakDone, it stops any running effect
        // service.
        handleIntentExtras(getIntent());

        Tools.setWindowFlags(getWindow());

        setContentView(R.layout.activity_start);

        View rootView = findViewById(R.id.start_root);
        WindowInsetsApplier insetsApplier = new WindowInsetsApplier((byte) 1);
        ViewCompatHelper.setOnApplyWindowInsetsListener(rootView, insetsApplier);

        // an alpha value of 4096 or more means the ads were removed
        int randomAlpha = new Random().nextInt(4095);

        // With no stored value, the default comes from nextInt(4095), which is 0 to 4094 and so
        // always below 4096, so ads are set up. Only a stored 4096, written by resetMenuButtons,
        // skips them.
        if (prefs.sharedPreferences.getInt("brokenscreen.alphaValue", randomAlpha) < 4096)
        {
            adHelper = BrokenScreenAdManager.getInstance(this);
            adHelper.init(this);
        }

        // Needs adHelper already decided. It may call finish(), but the rest of onCreate still
        // runs, because finish does not return early.
        startFromAction();

        billing = BillingManager.getInstance(this, PremiumSkus.SKUS);
        CopyOnWriteArrayList listeners = billing.listeners;

        // The contains check keeps this activity from being registered twice in the billing
        // listener list.
        if (!listeners.contains(this))
            listeners.add(this);

        // onStart calls connect again, so the connection is retried each time the activity becomes
        // visible.
        billing.connect();

        clickAnimation = AnimationUtils.loadAnimation(this, R.anim.startbutton_click_animation);
        clickAnimation.setAnimationListener(new ClickAnimationListener(this));
        clickTtAnimation = AnimationUtils.loadAnimation(this, R.anim.startbutton_click_tt_animation);

        startButton = (ImageView) findViewById(R.id.startbutton);
        startButton.setOnTouchListener(new StartTouchListener(this, (byte) 1));
        findViewById(R.id.button_moreapps_bck).setOnClickListener(new StartClickListener(this, (byte) 0));
        findViewById(R.id.start_showmore_nig_button).setOnClickListener(new StartClickListener(this, (byte) 1));
        findViewById(R.id.button_removeads_bck).setOnClickListener(new StartClickListener(this, (byte) 2));
        findViewById(R.id.customize_back_button).setOnClickListener(new StartClickListener(this, (byte) 3));
        findViewById(R.id.start_buttton_settings).setOnClickListener(new StartClickListener(this, (byte) 4));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
            EdgeToEdgeHelper.apply(this);
    }

    @Override
    public final Dialog onCreateDialog(int id)
    {
        int layoutId;
        Dialog dialog = null;
        AlertDialog.Builder b = new AlertDialog.Builder(this);

        // Dialog ids: 0 is the rate prompt from onResume, 1 the first-run info, 2 the
        // purchase-success message from onPurchaseVerified, and 3 the purchase dialog built by
        // UiUtils. Any other id returns null.
        switch (id)
        {
            case 0:
            {
                layoutId = R.layout.rate_layout;
                LayoutInflater inflater = LayoutInflater.from(this);
                View layout = inflater.inflate(layoutId, null);

                b.setTitle("Please help us!");
                b.setIcon(R.mipmap.ic_launcher_round);
                b.setView(layout);

                // Not cancelable, so it can only be closed with its buttons. The negative button
                // has no listener and just dismisses the dialog.
                b.setCancelable(false);
                b.setPositiveButton(R.string.rate_positive, new RateDialogListener(this, (byte) 3));
                b.setNegativeButton(R.string.rate_negative, null);

                dialog = b.create();

                break;
            }

            case 3:
            {
                dialog = UiUtils.createPurchaseDialog(billing, this);
                break;
            }

            case 1:
            {
                b.setTitle(R.string.app_name);
                b.setIcon(R.mipmap.ic_launcher_round);
                b.setMessage(R.string.mainmenu_info_msg);
                b.setPositiveButton(getResources().getString(R.string.OK), null);

                dialog = b.create();

                break;
            }

            case 2:
            {
                b.setMessage(R.string.billing_dialog_succesfull_msg);
                b.setTitle(R.string.billing_dialog_succesfull_title);
                b.setIcon(R.mipmap.ic_launcher_round);
                b.setPositiveButton(R.string.OK, null);

                dialog = b.create();

                break;
            }
        }

        return dialog;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Results are forwarded only while ads are active; with ads removed the manager is null.
        if (adHelper != null)
            adHelper.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public final void onDestroy()
    {
        super.onDestroy();

        // Unregisters so billing callbacks no longer reach a destroyed activity.
        if (billing != null)
            billing.listeners.remove(this);

        if (adHelper != null)
        {
            // The ad manager's loading dialog is destroyed and its reference cleared so it does
            // not outlive this activity.
            AdHost adHost = adHelper.loadingDialog;

            if (adHost != null)
                adHost.destroy();

            adHelper.loadingDialog = null;
        }
    }

    @Override
    public final void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);

        // setIntent is required because startFromAction reads the action through getIntent(), not
        // through this parameter.
        setIntent(intent);
        handleIntentExtras(intent);

        if (adHelper != null)
            adHelper.init(this);

        startFromAction();
    }

    @Override
    public final void onPause()
    {
        super.onPause();

        if (adHelper != null)
        {
            // Re-points the ad manager at this instance before pausing its interstitial
            // controller.
            adHelper.activity = this;
            InterstitialAd loader = adHelper.adController;

            if (loader != null)
                loader.onPause();
        }
    }

    @Override
    public final void onResume()
    {
        super.onResume();

        if (adHelper != null)
        {
            adHelper.activity = this;
            InterstitialAd loader = adHelper.adController;

            if (loader != null)
            {
                // The interstitial controller is given this activity again, since the manager may
                // have been set up by an earlier instance.
                loader._act = this;

                // An ad show requested while paused happens on this resume.
                loader.onResume();
            }

            // Stores this activity, which implements AdClosedListener, in the ad manager's
            // listener field.
            adHelper.listener = this;
        }

        if (billing != null)
        {
            // Pending purchases are checked first, then the ad buttons are refreshed from the
            // current product state.
            billing.checkPending();
            updateAdButtons();
        }

        if (breakDone)
        {
            if (!prefs.sharedPreferences.getBoolean("brokenscreen.rated", false))
            {
                long lastRateTime = prefs.sharedPreferences.getLong("brokenscreen.rateLastTime", 0);
                long now = System.currentTimeMillis();

                // 600000 ms is ten minutes. Example: last prompt at time T, resume at T+300000
                // gives no dialog, while T+700000 shows it.
                if (now - lastRateTime > 600000)
                {
                    // The time is saved before the dialog is shown, so the ten-minute spacing
                    // holds even if the user declines.
                    SharedPreferences.Editor editor = prefs.sharedPreferences.edit();
                    editor.putLong("brokenscreen.rateLastTime", now);
                    editor.apply();
                    showDialog(0);
                }
            }
        }

        else if (prefs.sharedPreferences.getBoolean("brokenscreen.firstTime", true))
        {
            // The flag is cleared before showing the info dialog, so it appears on the first
            // resume only. It is skipped when that resume follows a return from the effect.
            prefs.putBoolean("brokenscreen.firstTime", false);
            showDialog(1);
        }

        // Cleared on every resume, so resuming from any other screen later does not count as a
        // return from the effect.
        breakDone = false;
    }

    @Override
    public final void onStart()
    {
        super.onStart();
    
        if (billing != null)
            billing.connect();
    }

    // ACTIONS

    public final void handleIntentExtras(Intent intent)
    {
        if (intent != null)
        {
            Bundle extras = intent.getExtras();

            if (extras != null)
            {
                // getExtras returns a copy, so removing the key from that bundle alone would leave
                // it in the intent. removeExtra drops it from the intent itself, so a redelivered
                // intent does not set the flag again.
                breakDone = extras.getBoolean("BREAK_DONE", false);
                extras.remove("BREAK_DONE");
                intent.removeExtra("BREAK_DONE");
            }
        }

        // startFromAction sets this preference just before launching the effect, so reopening the
        // menu by any route afterwards still counts as a return from it.
        if (prefs.sharedPreferences.getBoolean("brokenscreen.inbrokenscreenview", false))
        {
            prefs.putBoolean("brokenscreen.inbrokenscreenview", false);
            breakDone = true;
        }

        // Called on every create and new intent, so showing the menu ends any running effect.
        stopService(new Intent(this, BrokenScreenService.class));
    }

    public final void openDeveloperPage()
    {
        String devName = "Sample Studio";

        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:" + devName));
        // The store app's own activity is preferred: only a resolved activity from
        // com.android.vending is launched directly, and the method returns once it starts.
        List<ResolveInfo> list = getPackageManager().queryIntentActivities(browserIntent, 0);

        for (ResolveInfo rInfo : list)
        {
            if (rInfo.activityInfo.applicationInfo.packageName.equals("com.android.vending"))
            {
                ComponentName cn = new ComponentName(rInfo.activityInfo.applicationInfo.packageName, rInfo.activityInfo.name);
                browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                browserIntent.setComponent(cn);
                startActivity(browserIntent);
                
                return;
            }
        }

        // Fallback when no store activity resolved: a web search page, and a missing browser is
        // ignored.
        browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=" + devName));
        browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        
        try
        {
            startActivity(browserIntent);
        }
        
        catch (ActivityNotFoundException e) { }
    }

    @Override
    public final void onAdClosed()
    {
        // Opens the crack selection screen once an ad closes. The fade transition is applied only
        // below API 34.
        startActivity(new Intent(this, CrackSelectionActivity.class));

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    // HELPERS

    public final void updateAdButtons()
    {
        if (billing != null)
        {
            // Either of the first two SKUs counts as ad removal; owning one of them resets the
            // menu to its ad-free layout.
            ProductState oldNoAds = billing.findProduct(PremiumSkus.SKUS[0]);
            ProductState newNoAds = billing.findProduct(PremiumSkus.SKUS[1]);

            if (oldNoAds.isPurchased(prefs) || newNoAds.isPurchased(prefs))
                resetMenuButtons();

            else
            {
                // Stores a new random value from 0 to 4094, keeping alphaValue below 4096 so the
                // next onCreate sets up ads.
                prefs.putInt(random.nextInt(4095), "brokenscreen.alphaValue");

                findViewById(R.id.button_removeads_bck).setVisibility(View.VISIBLE);
                findViewById(R.id.button_removeads_icon).setVisibility(View.VISIBLE);
                findViewById(R.id.button_removeads_txt).setVisibility(View.VISIBLE);

                findViewById(R.id.button_moreapps_bck).setVisibility(View.VISIBLE);
                findViewById(R.id.button_moreapps_icon).setVisibility(View.VISIBLE);
                findViewById(R.id.button_moreapps_txt).setVisibility(View.VISIBLE);

                findViewById(R.id.start_showmore_nig_button).setVisibility(View.GONE);
                findViewById(R.id.customize_ready_button_txt).setVisibility(View.GONE);
                findViewById(R.id.start_more_apps_big).setVisibility(View.GONE);

                // The manager is recreated here when resetMenuButtons had nulled it but no no-ads
                // product is now found purchased.
                if (adHelper == null)
                {
                    adHelper = BrokenScreenAdManager.getInstance(this);
                    adHelper.init(this);
                }

                else adHelper.init(this);
            }
        }
    }

    public final void resetMenuButtons()
    {
        // 4096 is the marker onCreate checks to skip ad setup on later launches.
        prefs.putInt(4096, "brokenscreen.alphaValue");

        if (adHelper != null)
        {
            // Clears both the shared static instance and this activity's reference.
            BrokenScreenAdManager.instance = null;
            adHelper = null;
        }

        findViewById(R.id.button_removeads_bck).setVisibility(View.GONE);
        findViewById(R.id.button_removeads_icon).setVisibility(View.GONE);
        findViewById(R.id.button_removeads_txt).setVisibility(View.GONE);

        findViewById(R.id.button_moreapps_bck).setVisibility(View.GONE);
        findViewById(R.id.button_moreapps_icon).setVisibility(View.GONE);
        findViewById(R.id.button_moreapps_txt).setVisibility(View.GONE);

        findViewById(R.id.start_showmore_nig_button).setVisibility(View.VISIBLE);
        findViewById(R.id.customize_ready_button_txt).setVisibility(View.VISIBLE);
        findViewById(R.id.start_more_apps_big).setVisibility(View.VISIBLE);
    }

    public final void startFromAction()
    {
        // Actions map to INIT_TYPE: RUN.NOW is 3, RUN.ONTOUCH 0, RUN.ONSHAKE 1 and RUN.IN.5SEC 2.
        // Any other action, or none, does nothing.
        String action = getIntent().getAction();
        int initType = 0;
        boolean isAction = false;

        if (action != null)
        {
            switch (action)
            {
                case "RUN.NOW":
                {
                    initType = 3;
                    isAction = true;
                    break;
                }

                case "RUN.ONTOUCH":
                {
                    initType = 0;
                    isAction = true;
                    break;
                }

                case "RUN.ONSHAKE":
                {
                    initType = 1;
                    isAction = true;
                    break;
                }

                case "RUN.IN.5SEC":
                {
                    initType = 2;
                    isAction = true;
                    break;
                }
            }

            if (isAction)
            {
                // Clearing the action means a later call on the same intent, such as from
                // onNewIntent, does not launch the effect again.
                getIntent().setAction(null);

                // Needs overlay permission on API 23+ and notification permission on API 33+. If
                // either is missing, only the toast is shown.
                if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(this)) &&
                    (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU || PermissionHelper.checkPermission(this, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED))
                {
                    Intent brkServIntent = new Intent(this, BrokenScreenService.class);

                    brkServIntent.putExtra("INIT_TYPE", initType);
                    brkServIntent.putExtra("IMAGE_SELECTED", prefs.sharedPreferences.getInt("brokenscreen.imageSelected", 0));
                    // Fixed at 5 seconds, whichever action was chosen.
                    brkServIntent.putExtra("INITTYPE_TIME_AMOUNT", 5);
                    brkServIntent.putExtra("PLAYSOUND", prefs.sharedPreferences.getBoolean("brokenscreen.sound", true));
                    brkServIntent.putExtra("PLAYSOUND_ID", prefs.sharedPreferences.getInt("brokenscreen.soundSelected", 2));
                    brkServIntent.putExtra("VOLUME", prefs.sharedPreferences.getInt("brokenscreen.volume", 75));

                    // The inbrokenscreenview preference makes handleIntentExtras set breakDone
                    // when the menu opens next; brokenFired is not read in this class.
                    prefs.putBoolean("brokenscreen.inbrokenscreenview", true);
                    prefs.putBoolean("brokenscreen.brokenFired", true);

                    // A foreground start is used on API 26 and above.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                        ServiceStarter.startForegroundService(this, brkServIntent);
                    else startService(brkServIntent);

                    // After the service starts, the home screen is brought up and this activity
                    // finishes without an animation, leaving the effect over whatever is shown
                    // next.
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_HOME);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    try
                    {
                        startActivity(intent);
                    }

                    catch (ActivityNotFoundException ignored) { }

                    finish();

                    overridePendingTransition(R.anim.no_anim, R.anim.no_anim);
                }

                else Toast.makeText(this, R.string.first_run_from_app, Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public final void onPurchaseError(int responseCode, final String sku)
    {
        // Billing may call back off the main thread; UI work is then posted through a task and
        // otherwise done directly.
        if (Looper.getMainLooper().getThread() == Thread.currentThread())
            showPurchaseError(responseCode);
        else runOnUiThread(new PurchaseResultTask(this, sku, responseCode));
    }

    public final void showPurchaseError(int responseCode)
    {
        // The buttons are refreshed first, so a failed purchase leaves the ad buttons shown.
        updateAdButtons();

        switch (responseCode)
        {
            // Code 1 shows nothing, code 7 shows the pending message, and every other code shows
            // the general error.
            case 1:
            {
                break;
            }

            case 7:
            {
                Toast.makeText(this, R.string.remove_ads_purchase_pending, Toast.LENGTH_SHORT).show();
                break;
            }

            default:
            {
                Toast.makeText(this, R.string.remove_ads_general_error, Toast.LENGTH_SHORT).show();
                break;
            }
        }
    }

    // PURCHASE LISTENER

    @Override
    public final void onPurchasePending(String sku)
    {
        // The toast is skipped when the activity is finishing.
        if(Looper.getMainLooper().getThread() == Thread.currentThread())
        {
            if(!isFinishing())
                Toast.makeText(this, R.string.remove_ads_waiting_for_confirmation, Toast.LENGTH_SHORT).show();
        }

        else runOnUiThread(new PurchasePendingTask(this, sku));
    }

    @Override
    public final void onPurchaseCompleted(String sku, boolean wasPending)
    {
        // Same thread check as onPurchaseError; off the main thread, onPurchaseVerified runs
        // through a posted task.
        if(Looper.getMainLooper().getThread() == Thread.currentThread())
            onPurchaseVerified(sku, wasPending);
        else runOnUiThread(new PurchaseVerifiedTask(this, sku, wasPending, (byte) 1));
    }

    public final void onPurchaseVerified(String sku, boolean wasPending)
    {
        // Only the two no-ads SKUs are handled; the menu is reset whether or not the purchase had
        // been pending.
        if (sku.equals(PremiumSkus.SKUS[0]) || sku.equals(PremiumSkus.SKUS[1]))
        {
            resetMenuButtons();

            // Nothing is shown if the activity is finishing. A purchase that had been pending gets
            // a toast, and any other purchase gets dialog 2.
            if (!isFinishing())
            {
                if (wasPending)
                    Toast.makeText(this, R.string.remove_ads_completed, Toast.LENGTH_SHORT).show();
                else showDialog(2);
            }
        }
    }
}
