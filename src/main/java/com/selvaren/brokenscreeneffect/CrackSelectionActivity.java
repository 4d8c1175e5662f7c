/*
 * Shows the grid of crack images and keeps it in step with a purchase state stored in preferences
 * under brokenscreen.alphaValue. A missing key passes the check because the random default is 0 to
 * 4094, and so does any stored value below 4096; passing sets premiumUnlocked, shows
 * PREMIUM_CRACK_IMAGES and creates the ad manager, while a stored 4096 shows ORIGINAL_CRACK_IMAGES
 * and runs without ads. The shared BillingManager reports through PurchaseListener, and callbacks
 * arriving off the main thread are moved to the UI thread before lockPremiumCracks or
 * unlockPremiumCracks rewrite the value and refresh the five slots that differ between the arrays.
 * onResume re-checks purchases each time the screen returns and rebinds the ad manager, so a
 * closed ad opens CustomizeActivity from here.
 */
package com.selvaren.brokenscreeneffect;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import com.selvaren.ads.interstitial.InterstitialAd;

import unnamed.ActivityClickListener;
import unnamed.AdClosedListener;
import unnamed.AdHost;
import unnamed.AppPreferences;
import unnamed.BackPressedCallback;
import unnamed.BaseActivity;
import unnamed.BillingManager;
import unnamed.BrokenScreenAdManager;
import unnamed.CrackGridAdapter;
import unnamed.EdgeToEdgeHelper;
import unnamed.PremiumSkus;
import unnamed.ProductState;
import unnamed.PurchaseListener;
import unnamed.PurchaseRecheckTask;
import unnamed.PurchaseVerifiedTask;
import unnamed.UiUtils;
import unnamed.ViewCompatHelper;
import unnamed.WindowInsetsListener;

public class CrackSelectionActivity extends BaseActivity implements PurchaseListener, AdClosedListener {
    /**
     * Twenty-four grid images. PREMIUM_CRACK_IMAGES is the same list except for a premium drawable
     * at each index in PREMIUM_SLOT_INDICES.
     */
    public static final int[] ORIGINAL_CRACK_IMAGES = {R.drawable.select_crack_1, R.drawable.select_crack_9, R.drawable.select_crack_18, R.drawable.select_crack_20, R.drawable.select_crack_6, R.drawable.select_crack_21, R.drawable.select_crack_2, R.drawable.select_crack_24, R.drawable.select_crack_3, R.drawable.select_crack_7, R.drawable.select_crack_4, R.drawable.select_crack_19, R.drawable.select_crack_5, R.drawable.select_crack_8, R.drawable.select_crack_22, R.drawable.select_crack_10, R.drawable.select_crack_11, R.drawable.select_crack_12, R.drawable.select_crack_13, R.drawable.select_crack_14, R.drawable.select_crack_23, R.drawable.select_crack_15, R.drawable.select_crack_17, R.drawable.select_crack_16};
    public static final int[] PREMIUM_CRACK_IMAGES = {R.drawable.select_crack_1, R.drawable.select_crack_9, R.drawable.select_crack_18_premium, R.drawable.select_crack_20, R.drawable.select_crack_6, R.drawable.select_crack_21, R.drawable.select_crack_2, R.drawable.select_crack_24_premium, R.drawable.select_crack_3, R.drawable.select_crack_7, R.drawable.select_crack_4, R.drawable.select_crack_19_premium, R.drawable.select_crack_5, R.drawable.select_crack_8, R.drawable.select_crack_22_premium, R.drawable.select_crack_10, R.drawable.select_crack_11, R.drawable.select_crack_12, R.drawable.select_crack_13, R.drawable.select_crack_14, R.drawable.select_crack_23, R.drawable.select_crack_15, R.drawable.select_crack_17_premium, R.drawable.select_crack_16};
    /**
     * These are exactly the positions where the two arrays differ, so only these items need
     * notifyItemChanged when the arrays are swapped.
     */
    public static final int[] PREMIUM_SLOT_INDICES = {2, 7, 11, 14, 22};
    public AppPreferences appPreferences;
    public BrokenScreenAdManager adManager;
    public BillingManager billingManager;
    /**
     * True while the grid shows PREMIUM_CRACK_IMAGES; the lock and unlock methods check it so that
     * each swap and refresh happens only once per change.
     */
    public boolean premiumUnlocked;
    public CrackGridAdapter gridAdapter;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Tools.setWindowFlags(getWindow());
        this.setContentView(R.layout.activity_crackselection);
        View crackSelectionRoot = this.findViewById(R.id.crackselection_root);

        WindowInsetsListener insetsListener = new WindowInsetsListener(this);
        ViewCompatHelper.setOnApplyWindowInsetsListener(crackSelectionRoot, insetsListener);
        this.appPreferences = AppPreferences.getInstance(this);
        // nextInt(4095) returns 0 to 4094, so a missing key always passes this test; only a stored
        // value of 4096 or more skips the ad manager.
        if (this.appPreferences.sharedPreferences.getInt("brokenscreen.alphaValue", new Random().nextInt(4095)) < 4096) {
            this.adManager = BrokenScreenAdManager.getInstance(this);
            this.adManager.init(this);
            // An ad is loaded up front only after brokenFired has been set.
            if (this.appPreferences.sharedPreferences.getBoolean("brokenscreen.brokenFired", false)) {
                this.adManager.loadAd();
            }
        }
        RecyclerView view = this.findViewById(R.id.recyclerView);

        // Uses the same test on the same stored value, so premiumUnlocked and the presence of
        // adManager start out in agreement.
        premiumUnlocked = this.appPreferences.sharedPreferences.getInt("brokenscreen.alphaValue", new Random().nextInt(4095)) < 4096;
        int[] icons = premiumUnlocked ? PREMIUM_CRACK_IMAGES : ORIGINAL_CRACK_IMAGES;
        WindowInsetsListener itemClickListener = new WindowInsetsListener(this);
        CrackGridAdapter adapter = new CrackGridAdapter();
        adapter.images = icons;
        adapter.listener = itemClickListener;
        gridAdapter = adapter;
        view.setHasFixedSize(true);
        final int rotation = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay().getRotation();
        // Landscape rotations (90 or 270) get 4 columns, others get 2.
        view.setLayoutManager(new GridLayoutManager(this, rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270 ? 4 : 2));
        view.setAdapter(gridAdapter);
        view.scrollBy(0, -1);

        view.scrollBy(0, 1);
        this.billingManager = BillingManager.getInstance(this, PremiumSkus.SKUS);
        CopyOnWriteArrayList<PurchaseListener> listeners = this.billingManager.listeners;
        // BillingManager is a shared instance, so the contains check keeps this activity from
        // being registered twice; the copy-on-write list lets callbacks iterate while listeners
        // are added or removed.
        if (!listeners.contains(this)) {
            listeners.add(this);
        }
        this.billingManager.connect();
        this.findViewById(R.id.customize_back_button).setOnClickListener(new ActivityClickListener(this, (byte) 0));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            EdgeToEdgeHelper.apply(this);
        }

        this.getOnBackPressedDispatcher().addCallback(this, new BackPressedCallback(this, (byte) 0));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (this.billingManager != null) {
            // Unregisters so that billing callbacks no longer reach this destroyed activity.
            this.billingManager.listeners.remove(this);
        }
        if (this.adManager != null) {
            AdHost loadingDialog = this.adManager.loadingDialog;
            if (loadingDialog != null) {
                // The ad loading dialog is destroyed and dropped so it does not outlive the
                // activity.
                loadingDialog.destroy();
            }
            this.adManager.loadingDialog = null;
        }
    }


    @Override
    public final void onPause() {
        super.onPause();
        if (this.adManager != null) {
            BrokenScreenAdManager mgr = this.adManager;
            // The manager is shared, so it is pointed back at this activity before its controller
            // is paused.
            mgr.activity = this;
            if (mgr.adController != null) {
                mgr.adController.onPause();
            }
        }
    }

    @Override
    public final Dialog onCreateDialog(int id) {
        Dialog dlg = null;
        // Only dialog id 1, the purchase dialog, is built here; any other id returns null.
        if (id == 1) {
            dlg = UiUtils.createPurchaseDialog(this.billingManager, this);
        }
        return dlg;
    }


    @Override
    public final void onAdClosed() {
        this.startActivity(new Intent(this, CustomizeActivity.class));
        // overridePendingTransition is used only below Android 14.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }
    }

    @Override
    public final void onPurchaseError(int code, String productId) {
        // On the main thread the purchase state is re-checked directly; from other threads
        // PurchaseRecheckTask is posted instead.
        boolean onMainThread = Looper.getMainLooper().getThread() == Thread.currentThread();
        if (onMainThread) {
            // unlockPremiumCracks re-checks the stored purchases, so after an error the grid
            // follows whichever products are owned.
            this.unlockPremiumCracks();
        } else {
            this.runOnUiThread(new PurchaseRecheckTask(this, productId, code));
        }
    }

    @Override
    public final void onPurchaseCompleted(String productId, boolean wasPending) {
        boolean onMainThread = Looper.getMainLooper().getThread() == Thread.currentThread();
        if (onMainThread) {
            this.onPurchaseVerified(productId);
        } else {
            this.runOnUiThread(new PurchaseVerifiedTask(this, productId, wasPending, (byte) 9));
        }
    }

    @Override
    public final void onPurchasePending(String productId) {
    }

    public final void onPurchaseVerified(String skuVerified) {
        String[] skuList = PremiumSkus.SKUS;
        // Only the first two SKUs count; any other product id leaves the state unchanged, and the
        // toast is skipped while the activity is finishing.
        if (skuVerified.equals(skuList[0]) || skuVerified.equals(skuList[1])) {
            this.lockPremiumCracks();
            if (!this.isFinishing()) {
                Toast.makeText(this, R.string.remove_ads_completed, Toast.LENGTH_SHORT).show();
            }
        }
    }

    public final void lockPremiumCracks() {
        // Storing 4096 makes every later alphaValue check fail, so the next onCreate neither
        // builds the ad manager nor starts with premium images.
        this.appPreferences.putInt(4096, "brokenscreen.alphaValue");
        if (this.adManager != null) {
            // Clearing the static instance makes the next getInstance build a new manager instead
            // of reusing this one.
            BrokenScreenAdManager.instance = null;
            this.adManager = null;
        }

        // Only a switch away from the premium set needs a refresh, and the loop updates only the
        // five differing slots rather than the whole grid.
        if (this.premiumUnlocked) {
            gridAdapter.images = ORIGINAL_CRACK_IMAGES;
            for (int i = 0; i < 5; i++) {
                int slot = PREMIUM_SLOT_INDICES[i];
                gridAdapter.notifyItemChanged(slot);
            }
            this.premiumUnlocked = false;
        }
    }

    public final void unlockPremiumCracks() {
        String[] skuList = PremiumSkus.SKUS;
        ProductState variantA = this.billingManager.findProduct(skuList[0]);
        ProductState variantB = this.billingManager.findProduct(skuList[1]);

        if (variantA.isPurchased(this.appPreferences) || variantB.isPurchased(this.appPreferences)) {
            this.lockPremiumCracks();
        } else {
            // Not purchased: a fresh value from 0 to 4094 is stored, which passes every later
            // alphaValue check.
            this.appPreferences.putInt(new Random().nextInt(4095), "brokenscreen.alphaValue");
            BrokenScreenAdManager mgr = this.adManager;
            if (mgr == null) {
                // Created when absent, for example after lockPremiumCracks dropped it; init runs
                // on every call either way.
                mgr = BrokenScreenAdManager.getInstance(this);
                this.adManager = mgr;
            }
            mgr.init(this);
            // Mirrors lockPremiumCracks: swaps to the premium set and refreshes the five slots
            // only when the original set is showing.
            if (!this.premiumUnlocked) {
                gridAdapter.images = PREMIUM_CRACK_IMAGES;
                int i = 0;
                while (i < 5) {
                    int slot = PREMIUM_SLOT_INDICES[i];
                    gridAdapter.notifyItemChanged(slot);
                    i++;
                }
                this.premiumUnlocked = true;
            }
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        if (this.billingManager != null) {
            // Reconnects each time the activity becomes visible; onCreate already connected for
            // the first start.
            this.billingManager.connect();
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (this.adManager != null) {
            // Forwarded to the ad manager, together with this activity, only when one exists.
            this.adManager.onActivityResult(this, requestCode, resultCode, data);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (this.billingManager != null) {
            // Pending purchases are checked first; unlockPremiumCracks then recomputes the stored
            // value and the grid from the purchase state.
            this.billingManager.checkPending();
            this.unlockPremiumCracks();
        }
        if (this.adManager != null) {
            BrokenScreenAdManager mgr = this.adManager;
            // Points the shared manager and its interstitial at this activity and sets this
            // activity as the listener, so onAdClosed here receives the close.
            mgr.activity = this;
            if (mgr.adController != null) {
                InterstitialAd loader = mgr.adController;
                loader._act = this;
                loader.onResume();
            }
            mgr.listener = this;
        }
        // The scroll tip is shown once; the flag is written right after the toast is shown, so
        // later resumes skip it.
        if (!this.appPreferences.sharedPreferences.getBoolean("brokenscreen.scrollTip", false)) {
            Toast toast = new Toast(this);
            LayoutInflater inflater = this.getLayoutInflater();
            View toastLayout = inflater.inflate(R.layout.customtoast, null);
            toast.setView(toastLayout);
            toast.setDuration(Toast.LENGTH_LONG);
            // Position the toast above the navbar
            toast.setGravity(Gravity.BOTTOM, 0, (int) (50 * Resources.getSystem().getDisplayMetrics().density + this.getResources().getDimension(R.dimen.toast_padding_topbottom)));
            // The offset is 50 dp in pixels plus the padding dimension. For example, a density of
            // 2.0 and 16 px of padding place the toast 116 px above the bottom edge.
            toast.show();
            this.appPreferences.putBoolean("brokenscreen.scrollTip", true);
        }
    }
}
