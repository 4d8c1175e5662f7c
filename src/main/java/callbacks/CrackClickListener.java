package callbacks;

import com.selvaren.brokenscreeneffect.CrackSelectionActivity;
import com.selvaren.brokenscreeneffect.SelectCrackType;

import unnamed.onCustomAdapterItemClicked;

/**
 * The older crack picker's grid click: the crack is stored by its place in the
 * service's crack table, which follows the current crack selection's order, then the permission
 * chain starts.
 */
public final class CrackClickListener implements onCustomAdapterItemClicked {
    public final SelectCrackType activity;
    public final int kind;

    public CrackClickListener(SelectCrackType activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void itemClicked(int position) {
        int[] table = CrackSelectionActivity.ORIGINAL_CRACK_IMAGES;
        int crack = 0;
        while (table[crack] != SelectCrackType.crackImages[position]) crack++;
        activity.prefs.putInt(crack, "brokenscreen.imageSelected");
        activity.requestOverlayPermission();
    }
}
