/*
 * General-purpose Runnable that bundles up to three objects with a kind byte, so one class carries
 * many deferred operations to executors and handlers. run() switches on kind, casts first, second
 * and third to the types that branch needs, and does the work: dispatching ad and visibility
 * events to listeners, scheduling an event on a backend, wiring a font provider, attaching media
 * metrics, recording a failed ad load, updating track state, ending a measurement session, or
 * forwarding the three values to static SDK helpers. Kinds outside 0 to 28 do nothing.
 */
package unnamed;

import android.content.Context;
import android.media.metrics.LogSessionId;
import android.media.metrics.MediaMetricsManager;
import android.os.Handler;
import android.util.Pair;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.api.banner.PAGBannerRequest;
import com.bytedance.sdk.openadsdk.api.init.PAGConfig;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialRequest;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedRequest;
import com.explorestack.protobuf.UInt32Value;
import com.iab.omid.library.appodeal.adsession.AdSession;
import com.iab.omid.library.appodeal.adsession.ErrorType;
import com.ironsource.K2;
import com.ironsource.Ka;
import com.ironsource.adapters.inmobi.InMobiAdapter;
import com.ironsource.adapters.pangle.PangleAdapter;
import com.ironsource.adapters.pangle.banner.PangleBannerAdapter;
import com.ironsource.adapters.pangle.banner.PangleBannerListener;
import com.ironsource.adapters.pangle.interstitial.PangleInterstitialAdapter;
import com.ironsource.adapters.pangle.rewarded.PangleRewardedAdapter;
import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.mediation.LevelPlayAdError;
import com.unity3d.mediation.LevelPlayAdInfo;
import com.unity3d.services.core.properties.SdkProperties;

import io.bidmachine.AdPlacementConfig;
import io.bidmachine.AdRequest;
import io.bidmachine.AdsFormat;
import io.bidmachine.BidMachine;
import io.bidmachine.BidTokenCallback;
import io.bidmachine.NetworkRegistry;
import io.bidmachine.NetworkRegistryCallback;
import io.bidmachine.TrackEventType;
import io.bidmachine.protobuf.Waterfall;
import io.bidmachine.protobuf.sdk.MaskedSignals;

import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.logging.Logger;

public final class TaskRunner implements Runnable {
    public final byte kind;
    /**
     * The meaning of first, second and third depends only on kind and is never checked, so a
     * mismatched construction fails with ClassCastException inside run().
     */
    public final Object first;
    public final Object second;
    public final Object third;

    /**
     * Fixes kind to 5; only scheduler, request and payload are kept, which is exactly what that
     * branch reads.
     */
    public TaskRunner(EventScheduler scheduler, EventRequest request, ScheduleCallback callback, EventPayload payload) {
        kind = 5;
        this.first = scheduler;
        this.second = request;
        this.third = payload;
    }

    @Override
    public final void run() {
        byte type = kind;
        // Both locals are used only by kind 12, to build the retry flag and the delay.
        UInt32Value uInt32Value = null;
        boolean z = false;
        switch (type) {
            case 0:
                // Forwards the three values unchanged to a static helper; kinds 4, 10, 14, 15 and
                // 23 to 28 do the same with their own helpers.
                AdRequest.n((io.bidmachine.o) this.first, (MaskedSignals.Builder) this.second, (SignalsCallback) this.third);
                return;
            case 1:
                MediaAdController mediaAdController = (MediaAdController) this.first;
                AdEvent adEvent = (AdEvent) this.second;
                AdEventData eventData = (AdEventData) this.third;
                // getClass() forces a NullPointerException for a null event before the listener is
                // checked.
                adEvent.getClass();
                AdEventListener adEventListener = mediaAdController.listener;
                // With no listener attached the event is dropped without any log.
                if (adEventListener != null) {
                    adEventListener.dispatchEvent(mediaAdController, adEvent, eventData);
                    return;
                }
                return;
            case 2:
                MediaAdController mediaAdController2 = (MediaAdController) this.first;
                AdRequestEvent adRequestEvent = (AdRequestEvent) this.second;
                AdErrorInfo errorInfo = (AdErrorInfo) this.third;
                AdEventListener adEventListener2 = mediaAdController2.listener;
                if (adEventListener2 != null) {
                    adEventListener2.dispatchError(mediaAdController2, adRequestEvent, errorInfo);
                    return;
                }
                return;
            case 3:
                PendingTasks pendingTasks = (PendingTasks) this.first;
                Handler handler = (Handler) this.second;
                Runnable task = (Runnable) this.third;
                task.getClass();
                // The posted task was null-checked just above; the pending queue is emptied before
                // it is posted to the handler.
                pendingTasks.queue.clear();
                handler.post(task);
                return;
            case 4:
                BidMachine.b((BidTokenCallback) this.first, (Context) this.second, (AdPlacementConfig) this.third);
                return;
            case 5:
                EventScheduler eventScheduler = (EventScheduler) this.first;
                EventRequest eventRequest = (EventRequest) this.second;
                // backendName selects which registered transport backend receives the event.
                String str = eventRequest.backendName;
                EventPayload eventPayload = (EventPayload) this.third;
                eventScheduler.getClass();
                Logger logger = EventScheduler.logger;
                try {
                    EventBackend find = eventScheduler.backends.find(str);
                    // An unregistered backend only produces a warning; the event is dropped and
                    // nothing is scheduled.
                    if (find == null) {
                        String str2 = "Transport backend '" + str + "' is not registered";
                        logger.warning(str2);
                        new IllegalArgumentException(str2);
                        return;
                    }
                    // The payload is encoded by the backend on the calling thread, and only the
                    // scheduling itself is handed to the executor as a SchedulingTask.
                    EventPayload encoded = ((EventBackendImpl) find).encode(eventPayload);
                    eventScheduler.executor.execute(new SchedulingTask(eventScheduler, eventRequest, encoded, (byte) 0));
                    return;
                } catch (Exception e) {
                    logger.warning("Error scheduling event " + e.getMessage());
                    return;
                }
            case 6:
                FontProviderRequest fontProviderRequest = (FontProviderRequest) this.first;
                UiUtils uiUtils = (UiUtils) this.second;
                ThreadPoolExecutor threadPoolExecutor = (ThreadPoolExecutor) this.third;
                try {
                    // A null provider is turned into an exception so it takes the same error path
                    // as any other failure.
                    FontProviderResult resolveProvider = Preconditions2.resolveProvider(fontProviderRequest.fontRequest);
                    if (resolveProvider == null) {
                        throw new RuntimeException("EmojiCompat font provider not available on this device.");
                    }
                    FontHolder fontHolder = (FontHolder) resolveProvider.holder;
                    // The executor is assigned under the holder's lock, and this happens before
                    // the load listener is registered.
                    synchronized (fontHolder.lock) {
                        fontHolder.executor = threadPoolExecutor;
                    }
                    resolveProvider.holder.register(new FontLoadListener(uiUtils, threadPoolExecutor));
                    return;
                } catch (Throwable th) {
                    uiUtils.reportError(th);
                    threadPoolExecutor.shutdown();
                    return;
                }
            case 7:
                Context appContext = (Context) this.first;
                PlayerController playerController = (PlayerController) this.second;
                SessionContainer sessionContainer = (SessionContainer) this.third;
                // getSystemService may return null, in which case a warning is logged and no
                // collector is attached.
                MediaMetricsManager mediaMetricsManager = (MediaMetricsManager) appContext.getSystemService("media_metrics");
                PlaybackMetricsCollector metricsCollector = null;
                if (mediaMetricsManager != null) {
                    metricsCollector = new PlaybackMetricsCollector(appContext, mediaMetricsManager.createPlaybackSession());
                }
                if (metricsCollector == null) {
                    Log3.warn("ExoPlayerImpl", "MediaMetricsService unavailable.");
                    return;
                }
                PlayerComponents playerComponents = playerController.components;
                playerComponents.getClass();
                // The collector is registered as a metrics listener before its session id is
                // published.
                playerComponents.metricsListeners.add(metricsCollector);
                LogSessionId logSessionId = metricsCollector.playbackSession.getSessionId();
                // The new playback session id replaces the holder's id under the container's lock;
                // the previous id is only logged.
                synchronized (sessionContainer) {
                    SessionIdHolder sessionIdHolder = sessionContainer.holder;
                    sessionIdHolder.getClass();
                    LogSessionId logSessionId2 = (LogSessionId) sessionIdHolder.id;
                    LogSessionId logSessionId3 = LogSessionId.LOG_SESSION_ID_NONE;
                    Log3.info(ObjectUtils.safeString(logSessionId2));
                    sessionIdHolder.id = logSessionId;
                }
                return;
            case 8:
                VisibilityTarget visibilityTarget = (VisibilityTarget) this.first;
                AdEvent adEvent2 = (AdEvent) this.second;
                AdEventData eventData2 = (AdEventData) this.third;
                adEvent2.getClass();
                VisibilityEvent visibilityEvent = visibilityTarget.visibilityEvent;
                // Same pattern as kind 1: no visibilityEvent listener means the change is dropped.
                if (visibilityEvent != null) {
                    visibilityEvent.onVisibilityChanged(visibilityTarget, adEvent2, eventData2);
                    return;
                }
                return;
            case 9:
                // Kind 9 delegates to removeAdRequest.
                removeAdRequest();
                return;
            case 10:
                InMobiAdapter.a((Context) this.first, (String) this.second, (InMobiAdapter) this.third);
                return;
            case 11:
                Context context = (Context) this.first;
                String str3 = (String) this.second;
                AdLoadCallback adLoadCallback = (AdLoadCallback) this.third;
                // The id string is sanitized before the request is built and loaded with the
                // callback.
                String sanitize = StringUtils.sanitize(str3);
                AppLogger appLogger = AdLoaderHolder.logger;
                AdLoaderHolder.load(AdRequestFactory.create(context, sanitize), adLoadCallback);
                return;
            case 12:
                InternalAdLoader internalAdLoader = (InternalAdLoader) this.first;
                Context context2 = (Context) this.second;
                AdLoadingCallback adLoadingCallback = (AdLoadingCallback) this.third;
                try {
                    // state is set to 2 before load; if load throws, the catch reads state again
                    // to decide whether a retry is allowed.
                    internalAdLoader.state = 2;
                    internalAdLoader.load(context2, adLoadingCallback);
                    return;
                } catch (Throwable th2) {
                    ErrorLog.report(th2);
                    AdError of = AdError.of("Exception loading InternalAd object", th2);
                    Waterfall.Configuration.AdUnit adUnit = internalAdLoader.adUnit;
                    EventTracker eventTracker = adLoadingCallback.tracker;
                    // Records a load finish carrying the error, then a loss with no error, then
                    // marks the ad unit's status as an error.
                    eventTracker.track(TrackEventType.AdUnitLoadFinish, adUnit, internalAdLoader, of);
                    eventTracker.track(TrackEventType.AdUnitLoss, internalAdLoader.adUnit, internalAdLoader, null);
                    eventTracker.setStatus(adUnit, Waterfall.Result.AdUnit.Status.STATUS_ERROR, of);
                    int i2 = internalAdLoader.state;
                    // Retryable only when state is nonzero and StatusUtils.category(state) is 4 or
                    // more.
                    if (i2 != 0 && StatusUtils.category(i2) >= 4) {
                        z = true;
                    }
                    internalAdLoader.setRetryable(z);
                    // Delay is the ad unit's sleep-time-after when that field is set, else 0; e.g.
                    // a sleep value of 5000 gives setDelay(5000).
                    if (adUnit.hasSleepTimeAfter()) {
                        uInt32Value = adUnit.getSleepTimeAfter();
                    }
                    eventTracker.setDelay(uInt32Value != null ? (long) uInt32Value.getValue() : 0L);
                    return;
                }
            case 13:
                WorkItem workItem = (WorkItem) this.first;
                Context context3 = (Context) this.second;
                MultiValueHolder multiValueHolder = (MultiValueHolder) this.third;
                try {
                    // Same state-then-load order as kind 12.
                    workItem.state = 2;
                    workItem.load(context3, multiValueHolder);
                    return;
                } catch (Throwable th3) {
                    ErrorLog.report(th3);
                    AdError.of("Exception loading InternalGAM object", th3);
                    ((CountDownLatch) multiValueHolder.value).countDown();
                    return;
                }
            case 14:
                K2.N((K2) this.first, (View) this.second, (FrameLayout.LayoutParams) this.third);
                return;
            case 15:
                Ka.s((LevelPlayAdInfo) this.first, (LevelPlayAdError) this.second, (Ka) this.third);
                return;
            case 16:
                TrackLoader trackLoader = (TrackLoader) this.first;
                TrackSource trackSource = (TrackSource) this.second;
                TrackGroup trackGroup = (TrackGroup) this.third;
                PlayerComponents playerComponents2 = trackLoader.components;
                // Loads the groups once and stores an immutable copy as the state's group list.
                ArrayBackedList loadGroups = trackSource.loadGroups();
                TrackState trackState = playerComponents2.trackState;
                PlayerHolder playerHolder = playerComponents2.holder;
                playerHolder.getClass();
                trackState.groups = ImmutableList.copyOf(loadGroups);
                // Only a non-empty load sets the first group as current and trackGroup as pending;
                // getClass() makes a null trackGroup throw here.
                if (!loadGroups.isEmpty()) {
                    trackState.current = (TrackGroup) loadGroups.get(0);
                    trackGroup.getClass();
                    trackState.pending = trackGroup;
                }
                // A controller is created only if none exists yet, so later runs reuse it; then
                // the state is applied to the player.
                if (((TrackGroup) trackState.controller) == null) {
                    trackState.controller = TrackState.create(playerHolder, (ImmutableList) trackState.groups, (TrackGroup) trackState.current, (TrackOptions) trackState.options);
                }
                trackState.apply(((PlayerController) playerHolder).getPlayer());
                return;
            case 17:
                VisibilityLoader visibilityLoader = (VisibilityLoader) this.first;
                TrackSource trackSource2 = (TrackSource) this.second;
                VisibilityGroup visibilityGroup = (VisibilityGroup) this.third;
                VisibilityComponents visibilityComponents = visibilityLoader.components;
                // Visibility counterpart of kind 16, with the same order: copy groups, set current
                // and pending when non-empty, create the controller once, then apply.
                ArrayBackedList loadGroups2 = trackSource2.loadGroups();
                TrackState trackState2 = visibilityComponents.trackState;
                VisibilityHolder visibilityHolder = visibilityComponents.holder;
                visibilityHolder.getClass();
                trackState2.groups = ImmutableList.copyOf(loadGroups2);
                if (!loadGroups2.isEmpty()) {
                    trackState2.current = (VisibilityGroup) loadGroups2.get(0);
                    visibilityGroup.getClass();
                    trackState2.pending = visibilityGroup;
                }
                if (((VisibilityGroup) trackState2.controller) == null) {
                    trackState2.controller = TrackState.createAlt(visibilityHolder, (ImmutableList) trackState2.groups, (VisibilityGroup) trackState2.current, (VisibilityOptions) trackState2.options);
                }
                trackState2.applyVisibility(((VisibilityDelegate) visibilityHolder).getVisibility());
                return;
            case 18:
                PendingAction pendingAction = (PendingAction) this.first;
                ActionHandler actionHandler = (ActionHandler) this.second;
                ActionListener actionListener = (ActionListener) this.third;
                // Hands the pending action's key and value to the handler along with the listener.
                actionHandler.handle(pendingAction.key, pendingAction.value, actionListener);
                return;
            case 19:
                AdHost adHost = (AdHost) this.first;
                // pair.first must be an Integer and pair.second a VisibilityGroup; both go to the
                // host components' handler with the listener.
                Pair pair = (Pair) this.second;
                ActionListener actionListener2 = (ActionListener) this.third;
                ((VisibilityComponents) ((AdHostState) adHost.holder).components).handle((Integer) pair.first, (VisibilityGroup) pair.second, actionListener2);
                return;
            case 20:
                // Any Throwable, even one thrown while reporting, is caught, so this kind never
                // throws out of run().
                try {
                    NetworkRegistry.a((Context) this.first, (String) this.second, (NetworkRegistryCallback) this.third);
                    return;
                } catch (Throwable th4) {
                    try {
                        ErrorLog.report(th4);
                        return;
                    } catch (Throwable ignored) {
                        return;
                    }
                }
            case 21:
                OmSessionWrapper omSessionWrapper = (OmSessionWrapper) this.first;
                ErrorType errorType = (ErrorType) this.second;
                String str4 = (String) this.third;
                // The null check on errorType sits outside the try, so a null type escapes run()
                // instead of being reported.
                errorType.getClass();
                try {
                    AdSession adSession = omSessionWrapper.session;
                    // Without a session nothing is reported or logged.
                    if (adSession != null) {
                        adSession.error(errorType, str4);
                        ErrorLog.log(omSessionWrapper.tag, "error");
                        return;
                    }
                    return;
                } catch (Throwable th5) {
                    ErrorLog.report(th5);
                    return;
                }
            case 22:
                OmSessionWrapper omSessionWrapper2 = (OmSessionWrapper) this.first;
                Runnable runnable = (Runnable) this.second;
                Handler handler2 = (Handler) this.third;
                try {
                    // View and context references are cleared first, so they are released even if
                    // finishing the session throws.
                    omSessionWrapper2.view = null;
                    omSessionWrapper2.context = null;
                    AdSession adSession2 = omSessionWrapper2.session;
                    if (adSession2 != null) {
                        adSession2.finish();
                    }
                    ErrorLog.log(omSessionWrapper2.tag, "destroy");
                    // runnable is optional; when given, it is posted after the delay returned by
                    // getTimeout().
                    if (runnable != null) {
                        handler2.postDelayed(runnable, omSessionWrapper2.getTimeout());
                        return;
                    }
                    return;
                } catch (Throwable th6) {
                    ErrorLog.report(th6);
                    return;
                }
            case 23:
                PangleAdapter.a((Context) this.first, (PAGConfig) this.second, (PangleAdapter) this.third);
                return;
            case 24:
                PangleBannerAdapter.a((String) this.first, (PAGBannerRequest) this.second, (PangleBannerListener) this.third);
                return;
            case 25:
                PangleInterstitialAdapter.b((String) this.first, (PAGInterstitialRequest) this.second, (PangleInterstitialAdapter) this.third);
                return;
            case 26:
                PangleRewardedAdapter.a((String) this.first, (PAGRewardedRequest) this.second, (PangleRewardedAdapter) this.third);
                return;
            // Attaches the surface view through the renderer, passing the deferred task along.
            case 27:
                ((SurfaceRenderer) this.first).attach((SurfaceView) this.second, (DeferredTask2) this.third);
                return;
            case 28:
                SdkProperties.a((IUnityAdsInitializationListener) this.first, (UnityAds.UnityAdsInitializationError) this.second, (String) this.third);
                return;
        }
    }

    /**
     * Runs workerTask on the calling thread, then uses its firstArg as the key to remove from the
     * map cached for the ads format.
     */
    private final void removeAdRequest() {
        CacheHolder cacheHolder = (CacheHolder) this.first;
        WorkerTask workerTask = (WorkerTask) this.second;
        AdsFormat adsFormat = (AdsFormat) this.third;
        workerTask.run();
        // firstArg is read only after the task has run.
        String str = (String) workerTask.firstArg;
        // The lookup and removal happen under cacheHolder.lock; a format with no map is ignored.
        synchronized (cacheHolder.lock) {
            Map map = (Map) cacheHolder.cache.get(adsFormat);
            if (map != null) {
                map.remove(str);
            }
        }
    }

    /**
     * General constructor; the caller must pair kind with arguments of the types its branch casts
     * to.
     */
    public TaskRunner(Object first, Object second, Object third, byte kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }
}
