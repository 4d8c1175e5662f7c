/*
 * Static helpers that build typefaces at a numeric weight from the default or a given family, and
 * set a window's display-cutout mode on its layout parameters. Only createTypefaceWithStyle can
 * produce an italic face; the other typeface helpers pass false.
 */
package unnamed;

import android.graphics.Typeface;
import android.view.WindowManager;

public abstract class TypefaceCutoutHelper {

    public static Typeface createTypeface(int weight) {
        return Typeface.create(Typeface.DEFAULT, weight, false);
    }

    public static Typeface createTypefaceWithStyle(int weight, boolean italic) {
        return Typeface.create(Typeface.DEFAULT, weight, italic);
    }

    public static void setDefaultCutoutMode(WindowManager.LayoutParams layoutParams) {
        layoutParams.layoutInDisplayCutoutMode = 0;
    }

    /**
     * The mode is stored as given, without any check.
     */
    public static void setCutoutMode(WindowManager.LayoutParams layoutParams, int mode) {
        layoutParams.layoutInDisplayCutoutMode = mode;
    }

    public static void setAlwaysCutoutMode(WindowManager.LayoutParams layoutParams) {
        layoutParams.layoutInDisplayCutoutMode = 3;
    }

    public static void setShortEdgesCutoutMode(WindowManager.LayoutParams layoutParams) {
        layoutParams.layoutInDisplayCutoutMode = 1;
    }

    /**
     * 400 and 500 are the standard regular and medium weights on the usual 100 to 900 scale.
     */
    public static Typeface createRegularTypeface(Typeface typeface) {
        return Typeface.create(typeface, 400, false);
    }

    public static Typeface createMediumTypeface(Typeface typeface) {
        return Typeface.create(typeface, 500, false);
    }
}
