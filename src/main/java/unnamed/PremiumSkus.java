package unnamed;

import com.selvaren.brokenscreeneffect.R;

/**
 * The two remove-ads product ids, and the crack sounds in the order of R.array.crack_sounds:
 * brokenscreen.soundSelected and the service's PLAYSOUND_ID index this table.
 */
public final class PremiumSkus {
    public static final String[] SKUS = {"remove_ads", "remove_ads_premium"};
    public static final int[] sounds = {R.raw.smash, R.raw.crack, R.raw.crack2, R.raw.crack3, R.raw.wood,
            R.raw.glitch1, R.raw.glitch2, R.raw.glitch3, R.raw.glitch4, R.raw.glitch5};
}
