package unnamed;

import androidx.activity.ComponentActivity;

/**
 * Base of the crack selection, customize and settings screens: an activity whose back presses go
 * through getOnBackPressedDispatcher().
 */
public abstract class BaseActivity extends ComponentActivity {
}
