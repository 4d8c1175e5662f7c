/*
 * Lets the window draw its own system bar backgrounds, which the two color calls need to take
 * effect, then sets both bars to fixed colors.
 */
package com.selvaren.brokenscreeneffect;

import android.graphics.Color;
import android.view.Window;
import android.view.WindowManager;

public class Tools {
    public static void setWindowFlags(Window window) {
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setNavigationBarColor(Color.parseColor("#E9ECF1"));
        window.setStatusBarColor(Color.parseColor("#383B42"));
    }
}
