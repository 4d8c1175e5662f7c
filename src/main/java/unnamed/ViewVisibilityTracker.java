/*
 * Watches whether a view is shown through a global layout listener added at construction and, on
 * each change, cancels or schedules a runnable posted on the view. The constructor runs one check
 * at once to record the starting state.
 */
package unnamed;

import android.view.View;

public final class ViewVisibilityTracker {
    public boolean visible = false;
    public float alpha = 0.0f;
    public long startTime = 0;
    public long elapsedTime = 0;
    public final BreakTaskInner view;
    public final VisibilityCallback callback;
    public final LayoutObserver layoutListener = new LayoutObserver(this, (byte) 3);
    public final AutoStopRunnable visibilityRunnable = new AutoStopRunnable(this, (byte) 19);

    public ViewVisibilityTracker(BreakTaskInner view, VisibilityCallback callback) {
        this.view = view;
        this.callback = callback;
        view.getViewTreeObserver().addOnGlobalLayoutListener(this.layoutListener);
        updateVisibility();
    }

    // starts or stops the periodic runnable when the view's shown state changes
    public final void updateVisibility() {
        View view = this.view;
        boolean isShown = view.isShown();
        if (this.visible != isShown) {
            this.visible = isShown;
            // Hiding cancels any pending runnable so it does not run while the view is hidden.
            if (!isShown) {
                view.removeCallbacks(this.visibilityRunnable);
                return;
            }
            long j = this.startTime;
            // Scheduling needs a nonzero startTime still above elapsedTime; e.g. startTime 5000
            // with elapsedTime 1200 posts the runnable after 16 ms, while startTime 0 never posts.
            if (j == 0 || this.elapsedTime >= j || !view.isShown() || this.startTime == 0) {
                return;
            }
            view.postDelayed(this.visibilityRunnable, 16L);
        }
    }
}
