/*
 * Runs one of several kinds of deferred job, chosen by the taskType byte, with its inputs packed
 * into three untyped slots whose meaning depends on that byte. Each constructor fills the slots in
 * its own order, and run() casts them back to the types its case expects, so a slot holding the
 * wrong type fails with ClassCastException only when the task runs. The cases cover toggling
 * constraint proxy receivers, delivering batched work items, forwarding future results, posting
 * callbacks to a Handler, ad error reporting and worker lifecycle steps. Case 2 drives
 * deliverResult, which hands each item to an executor, waits on a latch, and then either requeues
 * or finishes the item on the shared TaskScheduler.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;

import androidx.work.impl.WorkDatabase;
import androidx.work.impl.background.systemalarm.ConstraintProxy$BatteryChargingProxy;
import androidx.work.impl.background.systemalarm.ConstraintProxy$BatteryNotLowProxy;
import androidx.work.impl.background.systemalarm.ConstraintProxy$NetworkStateProxy;
import androidx.work.impl.background.systemalarm.ConstraintProxy$StorageNotLowProxy;
import androidx.work.impl.background.systemalarm.ConstraintProxyUpdateReceiver;

import com.iab.omid.library.appodeal.adsession.AdSession;
import com.iab.omid.library.appodeal.adsession.ErrorType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.UUID;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;

public final class WorkerTask implements Runnable {
    /**
     * The meaning of the three slots depends on taskType; for example, in case 2 secondArg is the
     * TaskScheduler and thirdArg the TaskBatch, while in case 0 thirdArg is the ViewHelper.
     */
    public Object firstArg;
    public Object secondArg;
    public Object thirdArg;

    /**
     * Selects the branch in run(); values 0 to 10 have their own cases, and any other value falls
     * to the default branch, which reads the slots as an OM session error report.
     */
    public final byte taskType;

    /**
     * Builds a type 2 batch task; firstArg gets a fresh random UUID string that run() never reads,
     * while deliverResult reads the scheduler from secondArg.
     */
    public WorkerTask(TaskScheduler s, TaskBatch batch) {
        taskType = 2;
        firstArg = UUID.randomUUID().toString();
        secondArg = s;
        thirdArg = batch;
    }

    public WorkerTask(Intent intent, Context context, BroadcastReceiver.PendingResult pendingResult) {
        taskType = 1;
        this.firstArg = intent;
        this.secondArg = context;
        this.thirdArg = pendingResult;
    }

    /**
     * The slots are rotated: target goes to thirdArg, object to firstArg and object2 to secondArg,
     * which is how the other cases read them.
     */
    public WorkerTask(Object target, Object object, Object object2, byte b) {
        taskType = b;
        this.thirdArg = target;
        this.firstArg = object;
        this.secondArg = object2;
    }

    /**
     * Leaves all three slots null; they are public, so they must be set before run() for any case
     * that reads them.
     */
    public WorkerTask(byte bl) {
        this.taskType = bl;
    }

    @Override
    public final void run() {
        boolean success;
        switch (this.taskType) {
            case 0: {
                ViewHelper.update(((ViewHelper) this.thirdArg).container, (View) this.firstArg, (View) this.secondArg);
                break;
            }
            case 1: {
                Intent intent = (Intent) this.firstArg;
                Context context = (Context) this.secondArg;
                BroadcastReceiver.PendingResult pendingResult = (BroadcastReceiver.PendingResult) this.thirdArg;
                try {
                    // A missing extra reads as false, which disables the matching proxy receiver.
                    boolean isBatteryNotLowProxyEnabled = intent.getBooleanExtra("KEY_BATTERY_NOT_LOW_PROXY_ENABLED", false);
                    boolean isBatteryChargingProxyEnabled = intent.getBooleanExtra("KEY_BATTERY_CHARGING_PROXY_ENABLED", false);
                    boolean isStorageNotLowProxyEnabled = intent.getBooleanExtra("KEY_STORAGE_NOT_LOW_PROXY_ENABLED", false);
                    boolean isNetworkStateProxyEnabled = intent.getBooleanExtra("KEY_NETWORK_STATE_PROXY_ENABLED", false);
                    Log2.get().debug(ConstraintProxyUpdateReceiver.a,
                            "Updating proxies: BatteryNotLowProxy enabled (" + isBatteryNotLowProxyEnabled
                                    + "), BatteryChargingProxy enabled (" + isBatteryChargingProxyEnabled
                                    + "), StorageNotLowProxy ("
                                    + isStorageNotLowProxyEnabled
                                    + "), NetworkStateProxy enabled (" + isNetworkStateProxyEnabled + ")");
                    ComponentToggler.setComponentEnabled(context, ConstraintProxy$BatteryNotLowProxy.class, isBatteryNotLowProxyEnabled);
                    ComponentToggler.setComponentEnabled(context, ConstraintProxy$BatteryChargingProxy.class, isBatteryChargingProxyEnabled);
                    ComponentToggler.setComponentEnabled(context, ConstraintProxy$StorageNotLowProxy.class, isStorageNotLowProxyEnabled);
                    ComponentToggler.setComponentEnabled(context, ConstraintProxy$NetworkStateProxy.class, isNetworkStateProxyEnabled);
                } finally {
                    // Finishing in finally completes the broadcast's pending result even if
                    // logging or a component toggle throws.
                    pendingResult.finish();
                }
                break;
            }
            case 2: {
                TaskBatch batch = (TaskBatch) this.thirdArg;
                try {
                    // Iterates over a copy, so changes to batch.entries during delivery do not
                    // disturb this loop.
                    ArrayList<TaskEntry> tasks = new ArrayList<>(batch.entries);
                    for (TaskEntry task : tasks) {
                        WorkItem workItem = ((TaskScheduler) this.secondArg).itemFactory.create((TaskScheduler) this.secondArg, batch.key, task);
                        // Entries for which the factory returns null are skipped without a pause.
                        if (workItem != null) {
                            success = deliverResult(workItem);
                            if (success) {
                                // This break leaves only the for loop; once an item has been
                                // queued for later, the remaining entries are not tried.
                                break;
                            }
                            // Pauses 500 ms after an item that was finished rather than queued,
                            // before trying the next entry.
                            Thread.sleep(500L);
                        }
                    }
                } catch (Throwable throwable) {
                    // Any throwable, including an InterruptedException from the sleep, ends the
                    // batch silently and no further entries are tried.
                    return;
                }
                break;
            }
            case 3: {
                boolean result;
                try {
                    result = (Boolean) ((ResultFuture) this.thirdArg).get();
                } catch (InterruptedException | ExecutionException exception) {
                    // A failed or interrupted wait reaches the notifier as true, the same as a
                    // true result.
                    result = true;
                }
                ((DependencyNotifier) this.firstArg).onResult((String) this.secondArg, result);
                break;
            }
            case 4: {
                Object result = null;
                try {
                    // If the callable throws, result stays null and the callback is still posted
                    // with null.
                    result = ((ResultCallable) this.firstArg).call();
                } catch (Exception exception) { }
                // The callback runs on the Handler's thread, not on the thread that ran the
                // callable.
                CompletionCallback callback = (CompletionCallback) this.secondArg;
                ((Handler) this.thirdArg).post(new CallbackPoster(callback, result, (byte) 20));
                break;
            }
            case 5: {
                ListenerHolder listenerHolder = (ListenerHolder) this.firstArg;
                listenerHolder.dispatcher.dispatch((String) this.secondArg, (TypedHolder) this.thirdArg);
                break;
            }
            case 6: {
                WorkDatabase workdb = (WorkDatabase) this.firstArg;
                String id = (String) this.secondArg;
                WorkSpec workSpec = ((WorkSpecQueries) workdb.workSpecDao()).findById(id);
                // Nothing happens when the id has no stored spec or when b() returns false.
                if (workSpec != null && workSpec.b()) {
                    TrackerState ts = (TrackerState) thirdArg;
                    // Both collections change under the same lock, and the listener is called
                    // while the lock is still held, so it sees the list including the spec just
                    // added.
                    synchronized (ts.lock) {
                        ts.specsById.put((String) this.secondArg, workSpec);
                        ts.specs.add(workSpec);
                        ts = (TrackerState) thirdArg;
                        ts.listener.onSpecsChanged(ts.specs);
                    }
                }
                break;
            }
            case 7: {
                AdErrorListener adErrorListener = (AdErrorListener) this.secondArg;
                AdError adError = (AdError) this.firstArg;
                AdRequest2 adRequest = (AdRequest2) this.thirdArg;

                // The tracker is told of the error whether or not a listener is present.
                if (adRequest.tracker != null) {
                    ((OmSessionHolder) adRequest.tracker).onError(adError);
                }
                if (adErrorListener != null) {
                    // Example: a PartialLoad request that has been displayed but not finished gets
                    // a new AdError with code 6 and the message "PartialLoad load failed after
                    // display - " followed by the original error; in every other case the original
                    // error is passed through.
                    if (adRequest.loadType == LoadType.PartialLoad && (adRequest.displayed.get()) && !(adRequest.finished.get())) {
                        String errorMessage = adRequest.loadType + " load failed after display - " + adError;
                        AdError updatedAdError = new AdError(6, errorMessage);
                        adErrorListener.onAdError(adRequest, updatedAdError);
                        break;
                    }
                    adErrorListener.onAdError(adRequest, adError);
                    break;
                }
                break;
            }
            case 8: {
                ResultFuture transform = (ResultFuture) this.secondArg;
                WorkerWrapper wrapper = (WorkerWrapper) this.thirdArg;
                ResultFuture listenableFuture = (ResultFuture) this.firstArg;
                try {
                    // Blocks until the prerequisite future completes; a failure there, or in
                    // startWork, reaches transform as an exception and the work is not chained.
                    listenableFuture.get();
                    Log2.get().debug(WorkerWrapper.t, "Starting work for " + wrapper.e.c);
                    // The started work's future is kept in wrapper.r and also chained into
                    // transform, so transform completes along with it.
                    wrapper.r = wrapper.f.startWork();
                    transform.setFuture(wrapper.r);
                } catch (Throwable t) {
                    transform.setException(t);
                }
                break;
            }
            case 9: {
                WorkerWrapper wrapper = (WorkerWrapper) this.thirdArg;
                String workDescription = (String) this.secondArg;
                try {
                    try {
                        try {
                            WorkerResult result = (WorkerResult) ((ResultFuture) this.firstArg).get();
                            // A null result is logged as a failure and leaves wrapper.h unchanged.
                            if (result == null) {
                                Log2.get().error(WorkerWrapper.t, wrapper.e.c + " returned a null result. Treating it as a failure.");
                            } else {
                                Log2.get().debug(WorkerWrapper.t, String.format("%s returned a %s result.", wrapper.e.c, result));
                                wrapper.h = result;
                            }
                        } catch (CancellationException cancellationException) {
                            // Cancellation is logged at info level, unlike the interrupted and
                            // execution failures below.
                            Log2.get().info(WorkerWrapper.t, workDescription + " was cancelled", cancellationException);
                        }
                    } catch (InterruptedException e2) {
                        Log2.get().error(WorkerWrapper.t, workDescription + " failed because it threw an exception/error", e2);
                    } catch (ExecutionException e3) {
                        Log2.get().error(WorkerWrapper.t, workDescription + " failed because it threw an exception/error", e3);
                    }
                } finally {
                    // wrapper.c() runs after every outcome, including a cancellation or an error.
                    wrapper.c();
                }
                break;
            }

            case 10: {
                AdController adController = (AdController) this.thirdArg;
                byte type = 1;
                // Runs a type 1 ControllerTask on the executor, then schedules firstArg on the
                // Handler after one second.
                TaskExecutor.execute(new ControllerTask(adController, type));
                Handler handler = (Handler) this.secondArg;
                Runnable run = (Runnable) this.firstArg;
                handler.postDelayed(run, 1000L);
                break;
            }

            default:
                OmSessionHolder omHolder = (OmSessionHolder) this.thirdArg;
                try {
                    AdSession adSession = omHolder.adSession;
                    // With no session, the error is dropped and nothing is logged.
                    if (adSession != null) {
                        adSession.error((ErrorType) this.firstArg, (String) this.secondArg);
                        OmSessionHolder.log("error");
                    }
                } catch (Throwable th) {
                    // Any failure while reporting to the session goes to ErrorReporter instead of
                    // being thrown from run().
                    ErrorReporter.report(th);
                }
                break;
        }
    }

    // Returns true when the item was queued for later instead of being finished.
    public boolean deliverResult(WorkItem workItem) {
        // The latch is handed to the holder given to TaskRunner; await() blocks this thread until
        // the count reaches zero, and the catch below counts it down if setup or the wait throws.
        CountDownLatch latch = new CountDownLatch(1);
        try {
            Context context = ((TaskScheduler) this.secondArg).context;
            MultiValueHolder holder = new MultiValueHolder(latch);
            // Posts a type 4 DeferredWork under the item's id before the item is run.
            ErrorReporter.post(workItem.id, new DeferredWork(workItem, (byte)4));
            Context applicationContext = context.getApplicationContext();
            TaskExecutor.execute(new TaskRunner(workItem, applicationContext, holder, (byte)13));
            latch.await();
        } catch (Throwable t) {
            latch.countDown();
        }

        // Status 3 puts the item back on the scheduler's queue instead of completing it.
        boolean shouldDelay = workItem.status == 3;
        TaskScheduler scheduler = (TaskScheduler)this.secondArg;
        if (shouldDelay) {
            synchronized (scheduler.lock) {
                // The contains check keeps duplicates out, and sorting under the same lock keeps
                // the queue in PriorityComparator order after each insert.
                if (!scheduler.queue.contains(workItem)) {
                    scheduler.queue.add(workItem);
                    Collections.sort(scheduler.queue, new PriorityComparator((byte)21));
                }
            }
            return true;
        }
        try {
            // Example: status 0 passes false, and any other status passes true only when its rank
            // is 4 or more. Any failure in complete() is swallowed, so finish still runs.
            workItem.complete(!(workItem.status == 0 || StatusUtils.rank(workItem.status) < 4));
        } catch (Throwable t) {
        }
        // Finished items are handed back to the scheduler; items queued above returned early and
        // skip this step.
        scheduler.finish(workItem);
        return false;
    }
}
