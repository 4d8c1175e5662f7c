package unnamed;

import static com.selvaren.brokenscreeneffect.TestState.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.selvaren.brokenscreeneffect.TestState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BillingManagerTest {
    /**
     * Each callback becomes one string of its kind and product id, so a single list comparison
     * checks both order and arguments.
     */
    private final List<String> calls = new ArrayList<>();
    private Activity activity;
    private BillingManager billing;
    private AppPreferences prefs;

    private final PurchaseListener recorder = new PurchaseListener() {
        @Override
        public void onPurchaseError(int code, String productId) {
            calls.add("error " + code + " " + productId);
        }

        @Override
        public void onPurchasePending(String productId) {
            calls.add("pending " + productId);
        }

        @Override
        public void onPurchaseCompleted(String productId, boolean wasPending) {
            // wasPending is dropped, so a completion reads the same whether or not it was pending.
            calls.add("completed " + productId);
        }
    };

    @Before
    public void setUp() {
        TestState.reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        prefs = AppPreferences.getInstance(activity);
        billing = BillingManager.getInstance(activity, PremiumSkus.SKUS);
        billing.listeners.add(recorder);
        billing.connect();
        idle();
        calls.clear();
    }

    /**
     * Only the product id and purchase state vary; the fixed signature argument is one that the
     * third test expects the app to reject.
     */
    private static Purchase purchase(String productId, int state) throws Exception {
        return new Purchase("{\"productId\":\"" + productId + "\",\"purchaseState\":" + state + ",\"purchaseToken\":\"t\"}", "c2lnbmF0dXJl");
    }

    @Test
    public void connectingFetchesDetailsAndCheckPendingQueriesOnlyWhilePending() {
        assertEquals(PremiumSkus.SKUS[1], billing.findProduct(PremiumSkus.SKUS[1]).details.getProductId());

        billing.checkPending();
        idle();
        assertTrue(calls.isEmpty());

        billing.findProduct(PremiumSkus.SKUS[0]).setPending(prefs, true);
        billing.checkPending();
        idle();
        // the store holds no purchase, so both expected products are reset and reported
        assertEquals(List.of("error 1 " + PremiumSkus.SKUS[0], "error 1 " + PremiumSkus.SKUS[1]), calls);
        // The default of true makes this pass only when the flag is stored as false, not when it
        // is missing.
        assertFalse(prefs.sharedPreferences.getBoolean(PremiumSkus.SKUS[0] + "_pending", true));
    }

    @Test
    public void purchaseDialogStartsAFlowThatEndsWithoutAPurchase() {
        ProductState product = billing.findProduct(PremiumSkus.SKUS[1]);
        product.setPending(prefs, true);
        AlertDialog dialog = (AlertDialog) UiUtils.createPurchaseDialog(billing, activity);
        dialog.show();
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString().contains(BillingClient.STORE_PRICE));

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(PremiumSkus.SKUS[1], prefs.sharedPreferences.getString("brokenscreen.purchaseID", ""));
        assertEquals(List.of("error 1 " + PremiumSkus.SKUS[1]), calls);
        assertFalse(prefs.sharedPreferences.getBoolean(PremiumSkus.SKUS[1] + "_pending", true));
        assertFalse(product.isPurchased(prefs));
    }

    @Test
    public void handedInPurchasesNeedTheAppsSignatureAndPendingOnesWait() throws Exception {
        // A PURCHASED purchase with this signature is neither reported nor counted as bought.
        billing.billingClient.handInPurchases(purchase(PremiumSkus.SKUS[1], Purchase.PurchaseState.PURCHASED));
        idle();
        assertTrue(calls.isEmpty());
        assertFalse(billing.findProduct(PremiumSkus.SKUS[1]).isPurchased(prefs));

        // The pending one, with the same signature, is reported and its flag stored, but it still
        // isn't bought.
        billing.billingClient.handInPurchases(purchase(PremiumSkus.SKUS[0], Purchase.PurchaseState.PENDING));
        idle();
        assertEquals(List.of("pending " + PremiumSkus.SKUS[0]), calls);
        assertTrue(prefs.sharedPreferences.getBoolean(PremiumSkus.SKUS[0] + "_pending", false));
        assertFalse(billing.findProduct(PremiumSkus.SKUS[0]).isPurchased(prefs));
    }
}
