package unnamed;

import android.text.style.ClickableSpan;
import android.view.View;

import com.selvaren.brokenscreeneffect.CustomizeActivity;

/** "Learn more" in the overlay-permission dialog: the dialog for devices without that setting. */
public final class LinkSpan extends ClickableSpan {
    public final CustomizeActivity activity;

    public LinkSpan(CustomizeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View widget) {
        activity.showDialog(CustomizeActivity.DIALOG_OVER_APP_SECOND_NA);
    }
}
