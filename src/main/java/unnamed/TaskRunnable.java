/*
 * Packs a two-argument action into a Runnable so it can be posted to a handler or executor: the
 * opcode set at construction picks one of many unrelated actions, and run casts the two stored
 * parameters to the types that action needs. Most cases forward to ad SDK or player methods;
 * others swap a video surface, update a progressive loader's timing, decide whether to load the
 * next waterfall ad unit, or start a render or source session. Parameter types that do not fit the
 * opcode throw ClassCastException when run.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Surface;

import com.google.android.gms.appset.AppSet;
import com.ironsource.F2;
import com.ironsource.ac$a;
import com.ironsource.adapters.pangle.interstitial.PangleInterstitialAdapter;
import com.ironsource.adapters.pangle.rewarded.PangleRewardedAdapter;
import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.InitializationListener;
import com.unity3d.mediation.LevelPlayAdInfo;
import com.unity3d.mediation.impression.LevelPlayImpressionDataListener;
import com.unity3d.services.ads.UnityAdsImplementation;
import com.unity3d.services.core.properties.SdkProperties;

import io.bidmachine.AdsFormat;
import io.bidmachine.SessionManager;
import io.bidmachine.TrackEventType;
import io.bidmachine.protobuf.Waterfall;

import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

public final class TaskRunnable implements Runnable {
    public final byte opCode;
    public final Object param1;
    public final Object param2;

    /**
     * Parameters are stored as given and only cast when run.
     */
    public TaskRunnable(Object object, Object object2, byte b) {
        this.opCode = b;
        this.param1 = object;
        this.param2 = object2;
    }

    // opCode selects which action runs with the two stored parameters
    @Override
    public final void run() {
        switch (this.opCode) {
            // Opcodes 0 and 1 pass an adapter and the activity to static helpers of the Pangle
            // interstitial and rewarded adapters.
            case 0:
                PangleInterstitialAdapter.a((PangleInterstitialAdapter) this.param1, (Activity) this.param2);
                return;
            case 1:
                PangleRewardedAdapter.b((PangleRewardedAdapter) this.param1, (Activity) this.param2);
                return;
            // Opcodes 2, 3 and 5 hand a finished object to its receiver.
            case 2:
                ((BitmapReceiver) this.param1).onBitmapReady((Bitmap) this.param2);
                return;
            case 3:
                ((StreamLoader) this.param1).applyPositionSource((StreamPositionSource) this.param2);
                return;
            case 4:
                ProgressiveLoader progressiveLoader = (ProgressiveLoader) this.param1;
                PositionSource positionSource = (PositionSource) this.param2;
                // With headers present the loader keeps a fixed source built from the sentinel
                // duration instead of the given one, but duration and the live test below still
                // read the given source.
                progressiveLoader.positionSource = progressiveLoader.headers == null ? positionSource : new StaticPositionSource(-9223372036854775807L);
                progressiveLoader.duration = positionSource.getDuration();
                // The stream is live only when its length is unknown and the source reports the
                // sentinel duration; live streams get data type 7, all others 1.
                progressiveLoader.live = !progressiveLoader.lengthKnown && positionSource.getDuration() == -9223372036854775807L;
                progressiveLoader.dataType = !progressiveLoader.live ? 1 : 7;
                // Once prepared, only the listener hears the new duration, seekability and live
                // flag; before that this source completes preparation.
                if (progressiveLoader.prepared) {
                    progressiveLoader.listener.onInfoChanged(progressiveLoader.duration, positionSource.isSeekable(), progressiveLoader.live);
                    return;
                } else {
                    progressiveLoader.completePrepare();
                    return;
                }
            case 5:
                ((TypefaceHandler) this.param1).onTypeface((Typeface) this.param2);
                return;
            case 6:
                // Opcodes 6 and 7 forward an initialization listener and a string to SdkProperties
                // helpers.
                SdkProperties.c((InitializationListener) this.param1, (String) this.param2);
                return;
            case 7:
                SdkProperties.b((IUnityAdsInitializationListener) this.param1, (String) this.param2);
                return;
            case 8:
                SessionManager.a((SessionManager) this.param1, (Context) this.param2);
                return;
            // Installs a surface for the new texture and points every listener's player at it
            // before the old texture and surface are released, so no player is left on a released
            // surface.
            case 9:
                SurfaceTextureHolder textureHolder = (SurfaceTextureHolder) this.param1;
                SurfaceTexture surfaceTexture = (SurfaceTexture) this.param2;
                int i = SurfaceTextureHolder.count;
                SurfaceTexture surfaceTexture2 = textureHolder.surfaceTexture;
                Surface surface = textureHolder.surface;
                Surface surface2 = new Surface(surfaceTexture);
                textureHolder.surfaceTexture = surfaceTexture;
                textureHolder.surface = surface2;
                for (ScreenStateHolder holder : (CopyOnWriteArrayList<ScreenStateHolder>) textureHolder.listeners) {
                    holder.player.setVideoSurface(surface2);
                }
                // Each previous object is released only if one existed; on the first call both are
                // null.
                if (surfaceTexture2 != null) {
                    surfaceTexture2.release();
                }
                if (surface != null) {
                    surface.release();
                    return;
                }
                return;
            case 11:
                DeferredAction deferredAction = (DeferredAction) this.param1;
                Object obj = this.param2;
                try {
                    deferredAction.execute(obj);
                    return;
                } catch (Throwable th) {
                    // failures of the action are ignored
                    return;
                }
            case 12:
                UnityAdsImplementation.b((IUnityAdsLoadListener) this.param1, (String) this.param2);
                return;
            // Stores the new frame size on the player and sends it to listeners as event 25.
            case 13:
                AdHost adHost = (AdHost) this.param1;
                FrameSize frameSize = (FrameSize) this.param2;
                VisibilityHolder visibilityHolder = (VisibilityHolder) adHost.secondary;
                int sdkVersion = PlaybackUtil.sdkVersion;
                PlayerCore playerCore = visibilityHolder.player;
                playerCore.frameSize = frameSize;
                playerCore.listeners.sendEvent(25, new FrameSizeEvent(frameSize));
                return;
            // Does the same as opcode 13 but reaches the player through an EventRelay.
            case 14:
                EventRelay eventRelay = (EventRelay) this.param1;
                FrameDimensions frameDimensions = (FrameDimensions) this.param2;
                ScreenStateHolder screenStateHolder = (ScreenStateHolder) eventRelay.listener;
                int sdkVersion2 = MediaUtils.sdkVersion;
                PlaybackCore playbackCore = screenStateHolder.player;
                playbackCore.frameSize = frameDimensions;
                playbackCore.listeners.sendEvent(25, new FrameDimensionsEvent(frameDimensions));
                return;
            // The empty synchronized block waits for any thread holding the counter set's lock and
            // makes its earlier writes visible before the counters are dispatched as analytics
            // event 1020.
            case 15:
                EventRelay eventRelay2 = (EventRelay) this.param1;
                CounterSet counterSet = (CounterSet) this.param2;
                synchronized (counterSet) {
                }
                ScreenStateHolder screenStateHolder2 = (ScreenStateHolder) eventRelay2.listener;
                int sdkVersion3 = MediaUtils.sdkVersion;
                AnalyticsRelay analyticsRelay = screenStateHolder2.player.analytics;
                EventMark eventMark = analyticsRelay.eventTimeFor((MediaPeriodKey) analyticsRelay.periods.current);
                analyticsRelay.dispatch(eventMark, 1020, new ActionTask(eventMark, counterSet, (byte) 13));
                return;
            // Does the same as opcode 15 for the AdHost-based player, dispatching with ActionTask
            // opcode 15 instead of 13.
            case 16:
                AdHost adHost2 = (AdHost) this.param1;
                CounterSet counterSet2 = (CounterSet) this.param2;
                synchronized (counterSet2) {
                }
                VisibilityHolder visibilityHolder2 = (VisibilityHolder) adHost2.secondary;
                int sdkVersion4 = PlaybackUtil.sdkVersion;
                AnalyticsHub analyticsHub = visibilityHolder2.player.analytics;
                EventStamp eventStamp = analyticsHub.eventTimeFor((MediaPeriodRef) analyticsHub.periods.current);
                analyticsHub.dispatch(eventStamp, 1020, new ActionTask(eventStamp, counterSet2, (byte) 15));
                return;
            case 17:
                WaterfallLoader waterfallLoader = (WaterfallLoader) this.param1;
                Waterfall.Configuration.AdUnit adUnit = (Waterfall.Configuration.AdUnit) this.param2;
                AdCache adCache = waterfallLoader.adCache;
                AdsFormat adsFormat = waterfallLoader.adsFormat;
                Object lock = adCache.lock;
                InternalAd cachedAd;
                // newest cached ad of the same format that is still usable
                synchronized (lock) {
                    // Scans from the end, so the last matching entry wins; an empty list leaves
                    // cachedAd null.
                    int size = adCache.ads.size() - 1;
                    while (true) {
                        if (size >= 0) {
                            cachedAd = (InternalAd) adCache.ads.get(size);
                            if (cachedAd.format == adsFormat && !adCache.isUnavailable(cachedAd)) {
                                break;
                            }
                            size--;
                        } else {
                            cachedAd = null;
                            break;
                        }
                    }
                }
                // Loads this unit when nothing usable is cached, when it bids above the cached ad,
                // or when this format's cache is below its limit; e.g. 2.0 against a cached 1.5
                // loads, while 1.0 against 1.5 with a full cache ends the waterfall.
                if (cachedAd == null || !(adUnit.getPrice() <= cachedAd.adUnit.getPrice()) || waterfallLoader.adCache.count(waterfallLoader.adsFormat) < waterfallLoader.cacheLimit) {
                    try {
                        InternalAd internalAd = waterfallLoader.adFactory.create(waterfallLoader.config, waterfallLoader.params, waterfallLoader.adsFormat, adUnit, new AdCallback(waterfallLoader, (byte) 17));
                        // A null ad skips only this unit and the waterfall moves on.
                        if (internalAd == null) {
                            ErrorReporter.runOn(waterfallLoader.executor, new LoaderTask(waterfallLoader, (byte) 3));
                            waterfallLoader.reportResult(adUnit, Waterfall.Result.AdUnit.Status.STATUS_SKIPPED, LoadErrors.of("Can't create InternalAd"));
                            waterfallLoader.loadNext(null);
                            return;
                        }
                        // The gam_ ids are attached only when gamWaterfallId is non-null and
                        // non-empty.
                        if (!TextUtils.isEmpty(waterfallLoader.gamWaterfallId)) {
                            internalAd.extras.put("gam_waterfall_id", waterfallLoader.gamWaterfallId);
                            internalAd.extras.put("gam_ad_unit_id", adUnit.getAdUnitId());
                        }
                        Context applicationContext = waterfallLoader.context.getApplicationContext();
                        LoadCallback loadCallback = new LoadCallback(waterfallLoader);
                        // Setup is posted to the ad's own handler, the load starts through opcode
                        // 12 on the task executor, and the load start is tracked.
                        ErrorReporter.runOn(internalAd.handler, new AdTask(internalAd, (byte) 0));
                        TaskExecutor.execute(new TaskRunner(internalAd, applicationContext, loadCallback, (byte) 12));
                        waterfallLoader.trackEvent(TrackEventType.AdUnitLoadStart, internalAd.adUnit, internalAd, null);
                        return;
                    } catch (Throwable th2) {
                        ErrorReporter.report(th2);
                        waterfallLoader.reportResult(adUnit, Waterfall.Result.AdUnit.Status.STATUS_SKIPPED, LoadErrors.withCause("Exception loading InternalAd object", th2));
                        waterfallLoader.loadNext(null);
                        return;
                    }
                }
                // Otherwise a cached ad priced at least as high is available and the cache is
                // full, so this unit and every pending unit are marked skipped and the waterfall
                // finishes.
                ErrorReporter.runOn(waterfallLoader.executor, new LoaderTask(waterfallLoader, (byte) 2));
                waterfallLoader.reportResult(adUnit, Waterfall.Result.AdUnit.Status.STATUS_SKIPPED, null);
                for (Waterfall.Configuration.AdUnit unit : (ConcurrentLinkedQueue<Waterfall.Configuration.AdUnit>) waterfallLoader.pendingUnits) {
                    waterfallLoader.reportResult(unit, Waterfall.Result.AdUnit.Status.STATUS_SKIPPED, null);
                }
                waterfallLoader.finish();
                return;
            // The config is stored and ready reported only after prepare succeeds; any failure in
            // these steps is reported and passed to onError instead.
            case 18:
                final RenderSession renderSession = (RenderSession) this.param1;
                final SessionConfig sessionConfig = (SessionConfig) this.param2;
                final SessionCallback sessionCallback = renderSession.callback;
                try {
                    renderSession.prepare();
                    renderSession.config = sessionConfig;
                    sessionCallback.onReady(renderSession);
                    return;
                } catch (Throwable th3) {
                    Preconditions2.report(th3);
                    sessionCallback.onError(renderSession, new ErrorEvent(th3));
                    return;
                }
            // With no loader nothing happens; a failed setSource leaves sourceUri unchanged but
            // still loads, and a load exception goes to the callback target unless the loader was
            // released.
            case 19:
                SourceSession sourceSession = (SourceSession) this.param1;
                Uri uri = (Uri) this.param2;
                try {
                    SourceLoader sourceLoader = sourceSession.loader;
                    if (sourceLoader == null) {
                        return;
                    }
                    try {
                        sourceLoader.setSource(uri);
                        sourceLoader.sourceUri = uri;
                    } catch (Throwable th4) {
                        // a failed source update does not stop loading
                    }
                    try {
                        sourceLoader.load();
                        return;
                    } catch (Exception e) {
                        ErrorEvent errorEvent = new ErrorEvent(e);
                        if (sourceLoader.released.get()) {
                            return;
                        }
                        CallbackRef callbackRef = sourceLoader.callback;
                        if (callbackRef != null) {
                            ((SourceSession) callbackRef.target).fail(errorEvent);
                            return;
                        }
                        return;
                    }
                } catch (Throwable th6) {
                    // Any other failure is reported and fails the session.
                    Preconditions2.report(th6);
                    sourceSession.fail(new ErrorEvent(th6));
                    return;
                }
            // Opcodes 20 to 23, 25, 27 and 28 pass both parameters unchanged to static helpers of
            // the ad SDKs.
            case 20:
                ac$a.b((F2) this.param1, (com.ironsource.i2) this.param2);
                return;
            case 21:
                com.ironsource.b9.b((com.ironsource.b9) this.param1, (Set) this.param2);
                return;
            case 22:
                com.ironsource.b9.e((com.ironsource.b9) this.param1, (LevelPlayImpressionDataListener) this.param2);
                return;
            case 23:
                com.inmobi.media.d70.d((com.inmobi.media.d70) this.param1, (String) this.param2);
                return;
            // Requests the app set id for the context and hands success to AdCallback opcode 26;
            // any error, even one thrown while reporting it, is swallowed.
            case 24:
                try {
                    DeviceIdProvider deviceIdProvider = (DeviceIdProvider) this.param1;
                    AppSet.getClient((Context) this.param2).getAppSetIdInfo().addOnSuccessListener(new AdCallback(deviceIdProvider, (byte) 26));
                    return;
                } catch (Throwable th7) {
                    try {
                        ErrorReporter.report(th7);
                        return;
                    } catch (Throwable th8) {
                        return;
                    }
                }
            case 25:
                com.inmobi.media.e9.a((com.inmobi.media.n8) this.param1, (com.inmobi.media.e9) this.param2);
                return;
            case 26:
                ResultTask resultTask = (ResultTask) this.param1;
                ResponseData responseData = (ResponseData) this.param2;
                ResultCallback resultCallback = resultTask.callback;
                // A null callback drops the response.
                if (resultCallback != null) {
                    ((ResultHandler) ((CallbackRef) resultCallback).target).onResult(responseData);
                    return;
                }
                return;
            case 27:
                com.ironsource.fb.h((com.ironsource.fb) this.param1, (LevelPlayImpressionDataListener) this.param2);
                return;
            case 28:
                com.ironsource.fb.g((com.ironsource.k0) this.param1, (com.ironsource.fb) this.param2);
                return;
            // Every opcode without its own case, 10 included, ends here.
            default:
                com.ironsource.fb.k((com.ironsource.fb) this.param1, (LevelPlayAdInfo) this.param2);
                return;
        }
    }
}
