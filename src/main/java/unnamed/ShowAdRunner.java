package unnamed;

import android.os.Handler;

import java.util.concurrent.ExecutorService;

/**
 * Runs the show task on the ad executor while the loading dialog shows; either way it ends, the
 * result task then runs on the main thread and closes the dialog.
 */
public final class ShowAdRunner implements Runnable {
    public final AdHost first;
    public final ShowAdTask second;
    public final ActionTask third;

    public ShowAdRunner(AdHost first, ShowAdTask second, ActionTask third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final void run() {
        // call() runs on this thread, and success or an exception posts the result task to the
        // holder's handler.
        AdHost adHost2 = this.first;
        ShowAdTask callableTask = this.second;
        ActionTask resultListener = this.third;
        Handler handler3 = (Handler) adHost2.holder;
        try {
            callableTask.call();
            handler3.post(resultListener);
        } catch (Exception ignored) {
            handler3.post(resultListener);
        }
        // Each show gets its own executor: its thread ends once this task has run.
        ((ExecutorService) adHost2.primary).shutdown();
    }
}
