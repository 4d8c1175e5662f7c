package ui;

import com.selvaren.brokenscreeneffect.SelectCrackType;

/**
 * The IronSource banner's outcome on the main thread: 0 loaded (it stays), 1 failed (the house
 * banner takes its place).
 */
public final class BannerCallback implements Runnable {
    public final SelectCrackType activity;
    public final int kind;

    public BannerCallback(SelectCrackType activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (kind == 1) {
            activity.bannerController.loadBanner();
        }
    }
}
