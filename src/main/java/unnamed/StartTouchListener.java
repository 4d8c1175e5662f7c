package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.selvaren.brokenscreeneffect.StartActivity;

/**
 * The start button: it sinks in while pressed and springs back when released; the end of
 * that animation goes on (ClickAnimationListener).
 */
public final class StartTouchListener implements View.OnTouchListener {
    public final StartActivity activity;
    public final byte kind;

    public StartTouchListener(StartActivity activity, byte kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                activity.startButton.startAnimation(activity.clickTtAnimation);
                return true;
            case MotionEvent.ACTION_UP:
                activity.startButton.startAnimation(activity.clickAnimation);
                return true;
            default:
                return true;
        }
    }
}
