package androidx.activity;

import android.app.Activity;

/**
 * Stand-in for androidx.activity's ComponentActivity (its AAR can't be linked here): a platform
 * Activity whose back presses go through an {@link OnBackPressedDispatcher}.
 */
public class ComponentActivity extends Activity {
    private final OnBackPressedDispatcher onBackPressedDispatcher = new OnBackPressedDispatcher(this::finishAfterBackPress);

    public final OnBackPressedDispatcher getOnBackPressedDispatcher() {
        return onBackPressedDispatcher;
    }

    @Override
    public void onBackPressed() {
        onBackPressedDispatcher.onBackPressed();
    }

    private void finishAfterBackPress() {
        super.onBackPressed();
    }
}
