/*
 * Resolves the activity to start, runs its whole start-up through Robolectric's activity
 * controller, drains the main looper and then inspects the finished window's decor view: dump
 * prints that tree depth first, one indented line per view, and the drawing step renders the same
 * view into a bitmap.
 */
package com.selvaren.brokenscreeneffect.tools;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: runs the app under Robolectric as the launcher would. It starts the activity that the
 * manifest marks MAIN/LAUNCHER (or -Dactivity=<class>, as am start -n would), lets the main looper
 * settle, prints the view tree and, on x86_64, writes target/screens/&lt;activity&gt;.png.
 * Run: mvn -q test -Dtest=LaunchApp [-Dactivity=com.selvaren.brokenscreeneffect.SettingsActivity]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchApp {
    /**
     * JVMs name the same 64-bit x86 architecture either amd64 or x86_64, so both spellings enable
     * drawing.
     */
    private static final boolean CAN_DRAW = "amd64".equals(System.getProperty("os.arch")) || "x86_64".equals(System.getProperty("os.arch"));

    @Test
    public void launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        String name = System.getProperty("activity", "");
        if (name.isEmpty()) {
            // The first matching activity is taken; with no launcher activity in the manifest the
            // list is empty and get(0) throws.
            name = context.getPackageManager().queryIntentActivities(intent, 0).get(0).activityInfo.name;
        } else {
            // A named activity gets a bare explicit intent, without the MAIN action or LAUNCHER
            // category.
            intent = new Intent().setClassName(context, name);
        }
        // setClassName again makes the launcher path's intent explicit too; asSubclass throws
        // ClassCastException when the name is a class that is not an Activity.
        Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent.setClassName(context, name)).setup().get();
        SystemClock.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();

        View root = activity.getWindow().getDecorView();
        System.out.println("Started " + name);
        dump(root, 0);
        if (CAN_DRAW) {
            // The bitmap takes the window size from the qualifiers: 360dp × 640dp at xhdpi's
            // factor of 2 gives about 720 × 1280 px.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // Only the simple class name is kept, so
            // com.selvaren.brokenscreeneffect.SettingsActivity becomes SettingsActivity.png; a
            // name without a dot keeps all of it, since lastIndexOf gives -1 and the substring
            // starts at 0.
            File out = new File("target/screens/" + name.substring(name.lastIndexOf('.') + 1) + ".png");
            out.getParentFile().mkdirs();
            try (FileOutputStream stream = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            }
            System.out.println("Screen written to " + out);
        } else {
            System.out.println("No screenshot: Robolectric's native graphics run on x86_64 only");
        }
    }

    private static void dump(View view, int depth) {
        String id = view.getId() == View.NO_ID ? "" : " #" + view.getResources().getResourceEntryName(view.getId());
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        String visibility = view.getVisibility() == View.VISIBLE ? "" : view.getVisibility() == View.GONE ? " gone" : " invisible";
        System.out.println("  ".repeat(depth) + view.getClass().getSimpleName() + id + text + visibility + (view.isClickable() ? " clickable" : ""));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) dump(((ViewGroup) view).getChildAt(i), depth + 1);
        }
    }
}
