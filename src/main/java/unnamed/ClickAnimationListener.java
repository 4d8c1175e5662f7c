package unnamed;

import android.view.animation.Animation;

import com.selvaren.brokenscreeneffect.StartActivity;

/**
 * After the start button's release animation: the interstitial when one is due (the crack
 * selection opens once it closes), else the crack selection at once.
 */
public final class ClickAnimationListener implements Animation.AnimationListener {
    public final StartActivity activity;

    public ClickAnimationListener(StartActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        if (activity.adHelper == null || !activity.adHelper.showAd(activity, 0)) {
            activity.onAdClosed();
        }
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }
}
