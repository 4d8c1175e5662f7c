/*
 * Runs one deferred action picked by the opcode given at construction, casting the single stored
 * target to the type that action needs, so opcode and target must be paired or run throws
 * ClassCastException. Cases 1, 2, 17 and 22 release a held resource and then null the holder's
 * field, so a repeated run skips the release. Other cases include forwarding the target to a
 * static handler, failing a request with a timeout, updating a bandwidth estimate after a network
 * change, sending pause and stop lifecycle events, draining a timed task queue and sending a
 * one-off GET request.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Surface;

import com.ironsource.Fe;
import com.ironsource.Ne;
import com.ironsource.Oe;
import com.ironsource.Y9;
import com.ironsource.adapters.pangle.banner.PangleBannerAdapter;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.unity3d.ads.InitializationListener;
import com.unity3d.ads.core.domain.InternalLoadListener;
import com.unity3d.ironsourceads.InitListener;
import com.unity3d.services.ads.UnityAdsImplementation;
import com.unity3d.services.core.properties.SdkProperties;

import io.bidmachine.InitializationCallback;
import io.bidmachine.NetworkRegistry;
import io.bidmachine.NetworkRegistryCallback;
import io.bidmachine.UserAgentManager;
import io.bidmachine.nativead.view.VideoPlayerActivity;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeoutException;

public final class DeferredTask2 implements Runnable {

    public final byte opcode;
    public final Object target;

    public DeferredTask2(Object task, byte opcode) {
        this.opcode = opcode;
        this.target = task;
    }

    /**
     * Runs due tasks until the scheduler reports -1, sleeping on the scheduler's monitor between
     * batches, so a notify on that object wakes the loop early.
     */
    private void drainDelayedQueue() {
        while (true) {
            long delay = ((TaskScheduler)this.target).runDueTasks(System.nanoTime());
            if (delay == -1L) {
                return;
            }
            // A zero or negative delay means more work is already due, so the loop runs again
            // without waiting.
            if (delay <= 0L) continue;
            long nanosPerMilli = 1000000L;
            // wait takes milliseconds plus a nanosecond part below one million; for example a
            // delay of 2,500,000 ns becomes wait(2, 500000).
            long millis = delay / nanosPerMilli;
            delay = delay % nanosPerMilli;
            TaskScheduler scheduler = (TaskScheduler)this.target;
            // wait needs the scheduler's lock held or it throws IllegalMonitorStateException; an
            // interrupt is swallowed and the loop simply checks for due tasks again.
            synchronized (scheduler) {
                try {
                    scheduler.wait(millis, (int)delay);
                } catch (InterruptedException interruptedException) {}
            }
        }
    }

    @Override
    public final void run() {
        switch (this.opcode) {
            case 0: {
                DeferredLoader loader = (DeferredLoader)this.target;
                String value = loader.pendingValue;
                // Only a non-null, non-empty pending value is submitted; otherwise nothing
                // happens.
                if (value != null && value.length() != 0) {
                    loader.submit(value, new CallbackTask(loader, null, (byte)2));
                }
                return;
            }
            case 1: {
                BreakTaskWrapper wrapper = (BreakTaskWrapper)this.target;
                try {
                    BreakTaskInner task = wrapper.task;
                    if (task != null) {
                        task.destroy();
                    }
                } catch (Throwable e) {
                    ErrorLog.report(e);
                }
                // The field is cleared even when destroy throws, because the failure is only
                // reported; a second run then sees null and skips destroy.
                wrapper.task = null;
                return;
            }
            case 2: {
                AdHolder holder = (AdHolder)this.target;
                try {
                    LoadedAd ad = (LoadedAd)holder.ad;
                    if (ad != null) {
                        ad.destroy();
                    }
                } catch (Throwable e) {
                    ErrorLog.report(e);
                }
                // Same pattern as case 1: a failing destroy is reported and the holder still drops
                // its reference.
                holder.ad = null;
                return;
            }
            case 3: {
                AdWebView adView = ((AdViewHolder)this.target).adView;
                CommonUtils.checkNotNull(adView);
                adView.destroy();
                return;
            }
            case 4: {
                Ne.g((Ne)this.target);
                return;
            }
            case 5: {
                NetworkRegistry.b((NetworkRegistryCallback)this.target);
                return;
            }
            // Completes the pending request as failed, with an error wrapping a TimeoutException.
            case 6: {
                ((NetworkRequest)this.target).complete(true, null, new RequestError(new TimeoutException("NetworkRequest timeout reached")));
                return;
            }
            case 7: {
                NetworkTypeNotifier notifier = (NetworkTypeNotifier)this.target;
                // If get returns null the listener is gone and the network change is ignored.
                BandwidthListener listener = (BandwidthListener)notifier.listenerRef.get();
                if (listener != null) {
                    int networkType = notifier.networkTypeSource.getNetworkType();
                    BandwidthMeter meter = listener.meter;
                    // Every read and write of the meter happens under its lock, so the estimate,
                    // counters and percentile change as one step.
                    synchronized (meter) {
                        int previousType = meter.networkType;
                        // A new type is taken only when none is stored yet (0) or
                        // resetOnNetworkChange is set, and only if the type differs or the country
                        // is still unknown; for example stored 2, reset off, new 3 is ignored,
                        // while stored 0, new 3 is accepted.
                        if ((previousType == 0 || meter.resetOnNetworkChange) && (previousType != networkType || meter.countryCode == null)) {
                            meter.networkType = networkType;
                            // Types 0, 1 and 8 are recorded but leave the estimate, counters and
                            // samples untouched.
                            if (networkType != 1 && networkType != 0 && networkType != 8) {
                                // The country is looked up only while it is unset, then reused on
                                // later changes.
                                if (meter.countryCode == null) {
                                    Context context = meter.context;
                                    int sdkInt = MediaUtils.SDK_INT;
                                    String countryCode;
                                    TelephonyManager telephonyManager;
                                    String networkCountryIso;
                                    // Prefer the network's country, fall back to the device locale
                                    if (context != null
                                            && (telephonyManager = (TelephonyManager)context.getSystemService("phone")) != null
                                            && !TextUtils.isEmpty(networkCountryIso = telephonyManager.getNetworkCountryIso())) {
                                        countryCode = CommonUtils.toUpperCase(networkCountryIso);
                                    } else {
                                        countryCode = CommonUtils.toUpperCase(Locale.getDefault().getCountry());
                                    }
                                    meter.countryCode = countryCode;
                                }
                                // The estimate restarts from the per-type initial value before the
                                // report, so the notification carries the new estimate.
                                meter.bitrateEstimate = meter.getInitialBitrateEstimate(networkType);
                                // getClass here only throws NullPointerException if no clock is
                                // set; the time itself comes from SystemClock.
                                meter.clock.getClass();
                                long now = SystemClock.elapsedRealtime();
                                // Reports the partial sample with the old start time and byte
                                // count: elapsed is now minus start while streams are open, else
                                // 0, so start 1000 and now 1600 give 600 ms; resetting before this
                                // call would report zeros.
                                meter.notifyBandwidthSample(meter.streamCount > 0 ? (int)(now - meter.sampleStartTimeMs) : 0, meter.sampleBytesTransferred, meter.bitrateEstimate);
                                meter.sampleStartTimeMs = now;
                                meter.sampleBytesTransferred = 0L;
                                meter.totalBytesTransferred = 0L;
                                meter.totalElapsedTimeMs = 0L;
                                // Clearing the samples and resetting sortOrder, nextIndex and
                                // totalWeight empties the sliding percentile, so samples from the
                                // previous network no longer feed later estimates.
                                SlidingPercentile percentile = meter.slidingPercentile;
                                percentile.samples.clear();
                                percentile.sortOrder = -1;
                                percentile.nextIndex = 0;
                                percentile.totalWeight = 0;
                            }
                        }
                    }
                }
                return;
            }
            case 8: {
                Oe.b((IronSourceError)this.target);
                return;
            }
            case 9: {
                Oe.c((com.ironsource.cf)this.target);
                return;
            }
            case 10: {
                Oe.i((Fe)this.target);
                return;
            }
            case 11: {
                PangleBannerAdapter.b((PangleBannerAdapter)this.target);
                return;
            }
            case 12: {
                ((TrackSelectionDialog)this.target).refresh();
                return;
            }
            case 13: {
                ((RefreshableView)this.target).invalidate();
                return;
            }
            case 14: {
                ProcessLifecycleTracker tracker = (ProcessLifecycleTracker)this.target;
                androidx.lifecycle.a registry = tracker.registry;
                // With no resumed activity, ON_PAUSE is passed to the registry first and
                // remembered in pauseSent.
                if (tracker.resumedCount == 0) {
                    tracker.pauseSent = true;
                    registry.e(LifecycleEvent.ON_PAUSE);
                }
                // ON_STOP follows only once a pause has been sent, on this run or an earlier one,
                // so this path never emits stop before pause.
                if (tracker.startedCount == 0 && tracker.pauseSent) {
                    registry.e(LifecycleEvent.ON_STOP);
                    tracker.stopSent = true;
                }
                return;
            }
            case 15: {
                this.drainDelayedQueue();
                return;
            }
            case 16: {
                SdkProperties.e((InitializationListener)this.target);
                return;
            }
            case 17: {
                VideoSurfaceView view = (VideoSurfaceView)this.target;
                int defaultState = VideoSurfaceView.DEFAULT_STATE;
                Surface surface = view.surface;
                if (surface != null) {
                    // Every listener's target is handed a null surface before release, so none
                    // keeps drawing into a released surface; the copy-on-write list iterates a
                    // snapshot unaffected by concurrent changes.
                    for (SurfaceListenerEntry entry : (CopyOnWriteArrayList<SurfaceListenerEntry>)view.listeners) {
                        entry.target.setSurface(null);
                    }
                }
                SurfaceTexture texture = view.surfaceTexture;
                if (texture != null) {
                    texture.release();
                }
                if (surface != null) {
                    surface.release();
                }
                // Both fields are nulled so a repeated run finds nothing to detach or release.
                view.surfaceTexture = null;
                view.surface = null;
                return;
            }
            case 20: {
                UnityAdsImplementation.a((InternalLoadListener)this.target);
                return;
            }
            case 21: {
                String url = (String)this.target;
                HttpURLConnection connection = null;
                try {
                    NetLogger.debug("Connection to URL: %s", url);
                    // The request is sent only when getResponseCode is called below; the code is
                    // logged and the body is never read.
                    connection = (HttpURLConnection)new URL(url).openConnection();
                    connection.setInstanceFollowRedirects(true);
                    connection.setConnectTimeout(5000);
                    // Asks the server to close the connection after the reply instead of keeping
                    // it open.
                    connection.setRequestProperty("Connection", "close");
                    connection.setRequestMethod("GET");
                    String userAgent = null;
                    ContextHolder holder = SdkState.appContext;
                    // User-Agent is set only when the app context holder exists and the agent
                    // string is not empty.
                    if (holder != null) {
                        userAgent = UserAgentManager.getUserAgent(holder.context);
                    }
                    if (!TextUtils.isEmpty(userAgent)) {
                        connection.setRequestProperty("User-Agent", userAgent);
                    }
                    NetLogger.debug("Response code: %d, for URL: %s", connection.getResponseCode(), url);
                } catch (Exception e) {
                    // Any failure, including a malformed URL or an IO error, is logged with the
                    // URL, message and exception text instead of being thrown.
                    Object[] args = {url, e.getMessage(), e.toString()};
                    NetLogger.LOGGER.log(4, "Utils", "%s: %s: %s", args);
                } finally {
                    // Runs on success and failure alike; connection is still null if URL parsing
                    // or openConnection failed.
                    ConnectionUtils.closeQuietly(connection);
                }
                return;
            }
            case 22: {
                PlayerHost host = (PlayerHost)this.target;
                PlayerSession session = host.session;
                if (session != null) {
                    session.release();
                }
                // Cleared after release so a repeated run never releases the same session twice.
                host.session = null;
                return;
            }
            case 23: {
                Activity activity = (VideoPlayerActivity)this.target;
                int state = VideoPlayerActivity.c;
                try {
                    // Clears window flag bit 128; an exception, such as from a null window, is
                    // reported instead of propagating.
                    activity.getWindow().clearFlags(128);
                } catch (Exception e) {
                    ErrorLog.report(e);
                }
                return;
            }
            case 24: {
                // Posts a new task with opcode 25 and the same host onto the host's handler, so
                // the work runs later through that handler instead of inline.
                HandlerHost host = (HandlerHost)this.target;
                ((TaskHandler)host.handler).post(new QueuedTask(host, (byte)25));
                return;
            }
            case 25: {
                Y9.c((InitListener)this.target);
                return;
            }
            case 26: {
                com.inmobi.media.d70.b((com.inmobi.media.d70)this.target);
                return;
            }
            case 27: {
                com.inmobi.media.g2.a((com.inmobi.media.g2)this.target);
                return;
            }
            case 28: {
                com.inmobi.media.i70.a((com.inmobi.media.i70)this.target);
                return;
            }
            // Catches 18, 19 and every opcode above 28, treating the target as an initialization
            // callback.
            default: {
                ((InitializationCallback)this.target).onInitialized();
                return;
            }
        }
    }
}
