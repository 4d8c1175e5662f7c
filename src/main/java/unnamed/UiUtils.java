package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.Toast;

import com.android.billingclient.api.ProductDetails;
import com.selvaren.brokenscreeneffect.R;

public final class UiUtils {

    /**
     * The remove-ads dialog: it shows the price once the store has sent it, and its button starts
     * the purchase of the current product (the second id).
     */
    public static Dialog createPurchaseDialog(BillingManager billing, Activity activity) {
        ProductDetails details = billing.findProduct(PremiumSkus.SKUS[1]).details;
        AlertDialog.Builder b = new AlertDialog.Builder(activity);
        b.setTitle(R.string.remove_ads_title);
        b.setIcon(R.mipmap.ic_launcher_round);
        b.setMessage(details != null
                ? activity.getString(R.string.remove_ads_msg_price, details.getOneTimePurchaseOfferDetails().getFormattedPrice())
                : activity.getString(R.string.remove_ads_msg));
        b.setPositiveButton(R.string.remove_ads_buy, (dialog, which) -> {
            if (!billing.purchaseItem(activity, PremiumSkus.SKUS[1])) {
                Toast.makeText(activity, R.string.remove_ads_general_error, Toast.LENGTH_SHORT).show();
            }
        });
        b.setNegativeButton(R.string.permission_cancel, null);
        return b.create();
    }
}
