package unnamed;

import android.os.Handler;

import java.util.concurrent.ExecutorService;

/**
 * Runs the show task on the ad executor while the loading dialog shows; either way it ends, the
 * result task then runs on the main thread and closes the dialog.
 */
public final class ShowAdRunner implements Runnable {
    public final AdHost executorHost;
    public final ShowAdTask showTask;
    public final ActionTask resultTask;

    public ShowAdRunner(AdHost executorHost, ShowAdTask showTask, ActionTask resultTask) {
        this.executorHost = executorHost;
        this.showTask = showTask;
        this.resultTask = resultTask;
    }

    @Override
    public final void run() {
        // call() runs on this thread, and success or an exception posts the result task to the
        // holder's handler.
        Handler handler = (Handler) executorHost.holder;
        try {
            showTask.call();
            handler.post(resultTask);
        } catch (Exception ignored) {
            handler.post(resultTask);
        }
        // Each show gets its own executor: its thread ends once this task has run.
        ((ExecutorService) executorHost.primary).shutdown();
    }
}
