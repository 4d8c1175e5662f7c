package unnamed;

import android.content.Intent;
import android.os.Build;

import com.selvaren.brokenscreeneffect.CrackSelectionActivity;
import com.selvaren.brokenscreeneffect.CustomizeActivity;
import com.selvaren.brokenscreeneffect.R;

import java.util.Random;

/**
 * The crack selection's insets listener (it pads the root by the system bars) and its grid's
 * click callback: a premium crack asks for the purchase while ads are on; any other is picked and
 * the customize screen opens, after an interstitial when one is due.
 */
public final class WindowInsetsListener extends WindowInsetsApplier implements onCustomAdapterItemClicked {
    public final CrackSelectionActivity activity;

    public WindowInsetsListener(CrackSelectionActivity activity) {
        super((byte) 2);
        this.activity = activity;
    }

    @Override
    public final void itemClicked(int index) {
        CrackSelectionActivity activity = this.activity;
        int[] premiumSlots = CrackSelectionActivity.PREMIUM_SLOT_INDICES;

        checkSlot:
        {
          int i = 0;

          while (true) {
            if (i >= 5) {
              break checkSlot;
            }

            if (premiumSlots[i] == index) {
              break;
            }

            ++i;
          }

          AppPreferences prefs = activity.appPreferences;
          int save = (new Random()).nextInt('\u0fff');
          if (prefs.sharedPreferences.getInt("brokenscreen.alphaValue", save) < 4096) {
            activity.showDialog(1);
            return;
          }
        }

        activity.appPreferences.putInt(index, "brokenscreen.imageSelected");
        if (activity.adManager != null && activity.adManager.showAd(activity, 1)) {
          return;
        }

        activity.startActivity(new Intent(activity, CustomizeActivity.class));
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
          activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }
    }
}
