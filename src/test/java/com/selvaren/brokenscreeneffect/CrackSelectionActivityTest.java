/*
 * Robolectric tests of the crack grid screen: the tile images, picking a free crack, the lock on
 * premium slots, how a completed purchase lifts it until the next resume, the scroll tip shown
 * once, and closing. Each test builds and resumes a fresh activity after resetting TestState, and
 * reads the chosen crack straight from AppPreferences.
 */
package com.selvaren.brokenscreeneffect;

import static com.selvaren.brokenscreeneffect.TestState.idle;
import static com.selvaren.brokenscreeneffect.TestState.imageOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppPreferences;
import unnamed.PremiumSkus;

@RunWith(RobolectricTestRunner.class)
public class CrackSelectionActivityTest {
    private ActivityController<CrackSelectionActivity> controller;
    private CrackSelectionActivity activity;

    @Before
    public void setUp() {
        TestState.reset();
        // setup() takes the activity through create, start and resume; idle() then runs any work
        // it posted.
        controller = Robolectric.buildActivity(CrackSelectionActivity.class).setup();
        activity = controller.get();
        idle();
    }

    private ImageView tile(int position) {
        // The view with id recyclerView holds the grid as its first child, and all 24 tiles must
        // be laid out, or a later index would be missing.
        ViewGroup grid = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.recyclerView)).getChildAt(0);
        assertEquals(24, grid.getChildCount());
        return grid.getChildAt(position).findViewById(R.id.break_image);
    }

    private int selected() {
        // -1 means no crack has been stored yet.
        return AppPreferences.getInstance(activity).sharedPreferences.getInt("brokenscreen.imageSelected", -1);
    }

    @Test
    public void pickingAFreeCrackStoresItAndOpensCustomize() {
        assertEquals(R.drawable.select_crack_1, imageOf(tile(0)));
        // Tile order differs from crack numbers: the last tile, 23, shows crack 16.
        assertEquals(R.drawable.select_crack_16, imageOf(tile(23)));
        tile(6).performClick();
        assertEquals(6, selected());
        assertEquals(CustomizeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void premiumCracksAreLockedUntilAPurchaseCompletes() {
        assertEquals(R.drawable.select_crack_18_premium, imageOf(tile(2)));
        // A locked tile opens the purchase dialog and stores nothing.
        tile(2).performClick();
        assertEquals(activity.getString(R.string.remove_ads_title), shadowOf(ShadowDialog.getLatestDialog()).getTitle().toString());
        assertEquals(-1, selected());

        // as BillingManager reports a verified purchase
        activity.onPurchaseCompleted(PremiumSkus.SKUS[1], false);
        assertEquals(activity.getString(R.string.remove_ads_completed), ShadowToast.getTextOfLatestToast());
        for (int slot : CrackSelectionActivity.PREMIUM_SLOT_INDICES) {
            assertEquals(CrackSelectionActivity.ORIGINAL_CRACK_IMAGES[slot], imageOf(tile(slot)));
        }
        // Tile 22 is a premium slot, as its locked image after the resume shows; after the
        // purchase it can be picked.
        tile(22).performClick();
        assertEquals(22, selected());

        // the store holds no such purchase: the next resume locks them again
        controller.pause().resume();
        assertEquals(R.drawable.select_crack_17_premium, imageOf(tile(22)));
    }

    @Test
    public void scrollTipShowsOnce() {
        // The tip is a toast with a custom view, so its text is read from that view.
        assertEquals(activity.getString(R.string.scroll_tip), ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        ShadowToast.reset();
        controller.pause().resume();
        // After clearing the recorded toasts, a resume of the same screen shows no new tip.
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void backClosesTheScreen() {
        activity.findViewById(R.id.customize_back_button).performClick();
        assertTrue(activity.isFinishing());
        // A second activity is built because the first is already finishing; the system back must
        // close it as well.
        CrackSelectionActivity second = Robolectric.buildActivity(CrackSelectionActivity.class).setup().get();
        second.onBackPressed();
        assertTrue(second.isFinishing());
    }
}
