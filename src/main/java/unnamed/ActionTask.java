package unnamed;

/**
 * The show task's result on the main thread: it closes the ad manager's loading dialog.
 */
public final class ActionTask implements Runnable {
    public final Object target;
    public final byte kind;

    public ActionTask(Object target, byte kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void run() {
        // The task's target must be a BrokenScreenAdManager. A dialog that was never
        // created is left alone.
        BrokenScreenAdManager adManager = (BrokenScreenAdManager) this.target;
        AdHost loadingDialog = adManager.loadingDialog;
        if (loadingDialog != null) {
            loadingDialog.destroy();
        }
    }
}
