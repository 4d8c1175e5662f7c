package unnamed;

import android.app.Activity;
import android.view.View;

import com.selvaren.brokenscreeneffect.CrackSelectionActivity;
import com.selvaren.brokenscreeneffect.R;

/**
 * Kind 0: the crack selection's back button.
 */
public final class ActivityClickListener implements View.OnClickListener {
    public final byte clickType;
    public final Object clickTarget;

    public ActivityClickListener(Object target, byte type) {
        this.clickType = type;
        this.clickTarget = target;
    }

    @Override
    public final void onClick(View view) {
        Object target = clickTarget;
        // Close CrackSelectionActivity
        Activity activity = (CrackSelectionActivity) target;
        int[] crackImages = CrackSelectionActivity.ORIGINAL_CRACK_IMAGES;
        activity.finish();
        // Below API 34 the fade pair is applied right after finish(); on 34 and above no
        // transition is set here.
        if (android.os.Build.VERSION.SDK_INT < 34) {
            activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }
    }
}
