package unnamed;

import android.content.Intent;
import android.os.Build;
import android.view.View;

import com.selvaren.brokenscreeneffect.CrackSelectionActivity;
import com.selvaren.brokenscreeneffect.CustomizeActivity;
import com.selvaren.brokenscreeneffect.R;

import java.util.Random;

/**
 * Click listener for list items; {@link #kind} selects the behaviour.
 */
public final class ButtonClickListener implements View.OnClickListener {
  public final CrackGridAdapter holder;
  public final int index;
  public final byte kind;

  public ButtonClickListener(CrackGridAdapter holder, int index, byte kind) {
    this.kind = kind;
    this.holder = holder;
    this.index = index;
  }

  @Override
  public void onClick(View view) {
    byte kind = this.kind;
    CrackGridAdapter holder = this.holder;
    int index = this.index;
    switch (kind) {
        case 0: {
          WindowInsetsListener listener = holder.listener;
          if (listener != null) {
            CrackSelectionActivity activity = listener.activity;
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
            if (Build.VERSION.SDK_INT < 34) {
              activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
          }
          return;
        }
    }
  }
}
