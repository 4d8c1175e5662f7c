/*
 * Adapts one object to many callback, factory and wrapper interfaces: the `kind` byte set by each
 * constructor records which payload `value` holds, and each method casts `value` to the type it
 * needs. An instance is only usable through the methods that match its payload; calling another
 * method fails with a ClassCastException at the cast. For example, kind 6 wraps an AdView weakly
 * for the load notifications, kind 19 wraps a ContentInfo for the content getters, and kind 28
 * wraps a provider client for query and close. Only createFactory and toString branch on `kind`
 * themselves. The static trackEvent needs no instance and posts an analytics event built from an
 * event configuration.
 */
package unnamed;

import android.content.ClipData;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.os.SystemClock;
import android.util.Log;
import android.view.ContentInfo;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;
import androidx.work.impl.WorkDatabase;

import com.explorestack.protobuf.Struct;

import io.bidmachine.AdObjectImpl;
import io.bidmachine.AdProcessCallback;
import io.bidmachine.AdRequest;
import io.bidmachine.AdResponse;
import io.bidmachine.AdsType;
import io.bidmachine.ApiRequest;
import io.bidmachine.protobuf.AdExtension;
import io.bidmachine.protobuf.analytics.events.SDKEvent;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;

public class PayloadHolder implements SessionCallback, AdLoadObserver, MenuHoverCallback, AdListener, CounterStore, JobIdSource, AssetLoaderFactory, PageListener, MenuCallback, ContentCompat, BinderFactory, ObserverRef, QueryWrapper, LoaderFactory {

    /**
     * Fallback info factory that the default constructor branch uses when the reflective
     * getInstance lookup throws.
     */
    public static final BasicInfoFactory defaultInstance = new BasicInfoFactory((byte) 1);

    /**
     * Set once per constructor and never changed; it must agree with the runtime type stored in
     * `value`.
     */
    public final byte kind;
    /**
     * Untyped payload whose class depends on `kind`; it may be null for kind 27 (default
     * configuration) and kind 28 (no provider found).
     */
    public Object value;

    /**
     * Builds a fresh payload for the kinds handled below. Every other kind ends up in the default
     * branch and gets a composite info factory.
     */
    public PayloadHolder(byte kind) {
        this.kind = kind;
        switch (kind) {
            case 12:
                this.value = new CopyOnWriteArrayList<>();
                break;
            case 14:
                this.value = new KeyedStore((byte) 0);
                break;
            case 18:
                this.value = new PendingState();
                break;
            case 20:
                this.value = new LoaderCache((byte) 8);
                break;
            case 22:
                this.value = new NotificationAction((byte) 0);
                break;
            case 23:
                Looper mainLooper = Looper.getMainLooper();
                // On API 28 and later the async main-thread handler comes from a helper. Earlier
                // versions reach the three-argument Handler constructor through reflection,
                // passing true for the boolean flag.
                if (Build.VERSION.SDK_INT >= 28) {
                    this.value = HandlerApi28.createAsync(mainLooper);
                    break;
                } else {
                    try {
                        this.value = (Handler) Handler.class.getDeclaredConstructor(Looper.class, Handler.Callback.class, Boolean.TYPE).newInstance(mainLooper, null, Boolean.TRUE);
                        break;
                    } catch (IllegalAccessException | InstantiationException | NoSuchMethodException e) {
                        Log.w("HandlerCompat", "Unable to invoke Handler(Looper, Callback, boolean) constructor", e);
                        this.value = new Handler(mainLooper);
                        break;
                    } catch (InvocationTargetException e2) {
                        Throwable cause = e2.getCause();
                        if (!(cause instanceof RuntimeException)) {
                            if (cause instanceof Error) {
                                throw ((Error) cause);
                            }
                            Logger2.throwUnchecked(cause);
                            throw null;
                        }
                        throw ((RuntimeException) cause);
                    }
                }
            default:
                // Any exception from the reflective getInstance call leaves `factory` at
                // defaultInstance instead of failing construction.
                InfoFactory factory = defaultInstance;
                try {
                    int version = com.explorestack.protobuf.k.a;
                    factory = (InfoFactory) com.explorestack.protobuf.k.class.getDeclaredMethod("getInstance", null).invoke(null, null);
                } catch (Exception unused) {
                    // falls back to the default factory
                }
                // The composite holds the generated factory first and the resolved factory second.
                InfoFactory[] factories = {BasicInfoFactory.generated, factory};
                CompositeInfoFactory composite = new CompositeInfoFactory();
                composite.factories = factories;
                Charset charset = com.explorestack.protobuf.x3.a;
                this.value = composite;
                return;
        }
    }

    /**
     * Stores null rather than the protobuf default instance. The default configuration is then
     * treated like no configuration, and trackEvent sends nothing for it.
     */
    public PayloadHolder(AdExtension.EventConfiguration eventConfiguration) {
        this.kind = 27;
        this.value = eventConfiguration == AdExtension.EventConfiguration.getDefaultInstance() ? null : eventConfiguration;
    }

    /**
     * Returns true only after it issues a request. That happens only when the configuration is
     * non-null, its actions list contains `action`, and its URL is non-empty. For example, with
     * actions [3, 5] and action 4 it returns false without logging anything. Any Throwable is
     * logged and gives false.
     */
    public static boolean trackEvent(AdExtension.EventConfiguration eventConfiguration, int action, boolean billable, long startTime, long finishTime, AdsType adsType, String network, Double price, Struct struct, ApiError apiError) {
        try {
            if (eventConfiguration != null && eventConfiguration.getActionsList().contains(Integer.valueOf(action))) {
                String url = eventConfiguration.getUrl();
                if (url == null || url.length() == 0) {
                    return false;
                }
                // A local log entry is written before the event is built: a failure message when
                // an error is present, otherwise a tracked-action message.
                if (apiError == null) {
                    ErrorReporter.log(new TrackedActionMessage(action, (byte) 2));
                } else {
                    ErrorReporter.log(new FailedActionMessage(action, apiError, (byte) 0));
                }
                // The start and finish times are converted to protobuf timestamps. Each optional
                // field below is set only when it is present, so a null or empty network leaves
                // the field unset.
                SDKEvent.Builder builder = SDKEvent.newBuilder().setAction(action).setBillable(billable)
                        .setContext(eventConfiguration.getContext()).setStartTime(TimeUtils.toTimestamp(startTime))
                        .setFinishTime(TimeUtils.toTimestamp(finishTime));
                if (adsType != null) {
                    builder.setAdType(ProtoValues.wrapString(adsType.name()));
                }
                if (network != null && network.length() != 0) {
                    builder.setNetwork(ProtoValues.wrapString(network));
                }
                if (price != null) {
                    builder.setPrice(price.doubleValue());
                }
                if (struct != null) {
                    builder.setCustomParams(struct);
                }
                if (apiError != null) {
                    // Copies the error's code and description. Its `reason` is copied one level
                    // deep only, and deeper reasons are dropped.
                    io.bidmachine.protobuf.sdk.Error.Builder errorBuilder = io.bidmachine.protobuf.sdk.Error.newBuilder()
                            .setError(io.bidmachine.protobuf.sdk.Error.Data.newBuilder().setCode(apiError.code).setDescription(apiError.description).build());
                    ApiError reason = apiError.reason;
                    if (reason != null) {
                        errorBuilder.setReason(io.bidmachine.protobuf.sdk.Error.Data.newBuilder().setCode(reason.code).setDescription(reason.description).build());
                    }
                    builder.setError(errorBuilder);
                }
                // Sends the built event by POST to the configured URL, using the event data binder
                // to serialize it.
                new ApiRequest.Builder().url(url).setMethod(RequestMethod.Post).setDataBinder(new ApiRequest.ApiEventDataBinder()).setRequestData(builder.build()).request();
                return true;
            }
        } catch (Throwable th) {
            ErrorReporter.logError(th);
        }
        return false;
    }

    @Override
    public void onStart() {
    }

    public void onConfigChanged(ProgressEvents events) {
    }

    /**
     * Expects kind 6. It does nothing if the AdView has been garbage-collected, or if
     * loadState.complete(true) returns false. Otherwise it logs and posts the loaded notification
     * through AdLoaderHolder.
     */
    public void notifyLoaded(LoadRequest loadRequest) {
        // getClass() throws NullPointerException if the request is null.
        loadRequest.getClass();
        AdView ad = (AdView) ((WeakReference) this.value).get();
        if (ad == null) {
            return;
        }
        if (!ad.loadState.complete(true)) {
            return;
        }
        Preconditions2.log(ad.logTag, "notifyAdLoaded", false);
        AdLoaderHolder.post(new AdViewTask(ad, (byte) 4));
    }

    /**
     * Mirrors notifyLoaded, but calls complete(false) and posts a failure task that carries the
     * failure.
     */
    public void notifyLoadFailed(LoadRequest loadRequest, AdFailure failure) {
        loadRequest.getClass();
        failure.getClass();
        AdView ad = (AdView) ((WeakReference) this.value).get();
        if (ad == null) {
            return;
        }
        if (!ad.loadState.complete(false)) {
            return;
        }
        Preconditions2.log(ad.logTag, "notifyAdFailToLoad - %s", true, failure);
        AdLoaderHolder.post(new AdViewFailureTask(ad, failure, (byte) 0));
    }

    public DecryptionConfig getPlaceholder() {
        return null;
    }

    public SessionError getTarget() {
        return (SessionError) this.value;
    }

    public UUID getSessionId() {
        return MediaConstants.emptyUuid;
    }

    /**
     * Expects an AdEventBridge payload. It maps the failure to an ApiError, using
     * ApiError.loadFailure when no specific mapping applies, and forwards the result to the
     * bridge's AdProcessCallback.
     */
    @Override
    public void reportLoadFail(Object obj, AdFailure failure) {
        AdView ad = (AdView) obj;
        failure.getClass();
        AdEventSink sink = (AdEventSink) this.value;
        ApiError fallback = ApiError.loadFailure;
        fallback.getClass();
        ApiError mapped = ErrorMapper.toApiError(failure, fallback);
        ((AdProcessCallback) ((AdEventBridge) sink).callback).processLoadFail(mapped);
    }

    public int getVersion() {
        return 1;
    }

    /**
     * Expects a WorkDatabase payload. It reads, increments and stores the counter inside one
     * transaction and returns the value from before the increment. A missing key counts as 0, and
     * Integer.MAX_VALUE wraps to 0. For example, a stored 7 returns 7 and stores 8. If the insert
     * throws, endTransaction runs without setTransactionSuccessful, so the write is rolled back.
     */
    public int incrementCounter(String key) {
        int current;
        WorkDatabase workDatabase = (WorkDatabase) this.value;
        workDatabase.beginTransaction();
        try {
            Long stored = ((PreferenceQueries) workDatabase.preferenceDao()).getLongValue(key);
            if (stored != null) {
                current = stored.intValue();
            } else {
                current = 0;
            }
            // wraps around to 0 once the maximum value is reached
            int next = 0;
            // Checked before adding so that the increment can't overflow into a negative number.
            if (current != Integer.MAX_VALUE) {
                next = current + 1;
            }
            ((PreferenceQueries) workDatabase.preferenceDao()).insertPreference(new PreferenceEntry(key, next));
            workDatabase.setTransactionSuccessful();
            return current;
        } finally {
            workDatabase.endTransaction();
        }
    }

    @Override
    public void onViewAction(Object obj, ClickAction action) {
        View view = (AdView) obj;
        WeakReference lastContext = ContextTracker.lastContext;
        Context context = ContextUtils.resolve(view.getContext(), view);
        ActionLauncher.launch(context, action);
    }

    /**
     * Synchronizes on the class so that concurrent callers in the process get distinct ids, each
     * in the range 0 to maxId. An out-of-range counter is reset: with maxId 100 and a stored 101,
     * it stores 1 and returns 0, and the next call returns 1.
     */
    public int nextJobId(int maxId) {
        int nextId;
        synchronized (PayloadHolder.class) {
            nextId = incrementCounter("next_job_scheduler_id");
            if (nextId < 0 || nextId > maxId) {
                ((PreferenceQueries) ((WorkDatabase) this.value).preferenceDao()).insertPreference(new PreferenceEntry("next_job_scheduler_id", 1L));
                nextId = 0;
            }
        }
        return nextId;
    }

    public void flushQueue() {
        ((QueueOwner) this.value).queue.flush();
    }

    /**
     * Kind 10 wraps an AssetManager in an asset loader. Every other kind must hold a LoaderCache.
     */
    @Override
    public ResourceLoader createFactory(SharedPool pool) {
        switch (this.kind) {
            case 10:
                return new AssetModelLoader((AssetManager) this.value, this, (byte) 0);
            default:
                LoaderCache cache = (LoaderCache) this.value;
                return new CachedModelLoader(cache, (byte) 1);
        }
    }

    @Override
    public DataBinder createBinder() {
        return new ActionBinder((NotificationAction) this.value);
    }

    @Override
    public void reportShowFail(Object obj, AdFailure failure) {
        AdView ad = (AdView) obj;
        failure.getClass();
        AdEventSink sink = (AdEventSink) this.value;
        ApiError fallback = ApiError.showFailure;
        fallback.getClass();
        ApiError mapped = ErrorMapper.toApiError(failure, fallback);
        ((AdProcessCallback) ((AdEventBridge) sink).callback).processShowFail(mapped);
    }

    @Override
    public void onApiResponse(AdResponse adResponse) {
        ((AdRequest) this.value).processApiRequestSuccess(adResponse);
    }

    @Override
    public void onHidden(Object obj) {
        AdView ad = (AdView) obj;
    }

    @Override
    public void onReady(Object obj) {
        AdView ad = (AdView) obj;
    }

    @Override
    public void onProgress(int i, float f) {
    }

    @Override
    public void onApiRequestFailed(ApiError apiError) {
        ((AdRequest) this.value).processApiRequestFail(apiError);
    }

    @Override
    public void onAdExpired(Object obj) {
        AdView ad = (AdView) obj;
        ((AdEventBridge) ((AdEventSink) this.value)).onExpired();
    }

    @Override
    public void onAdLoaded(Object obj) {
        AdView ad = (AdView) obj;
        ((AdLoadDispatcher) ((AdEventSink) this.value)).onLoaded(ad);
    }

    @Override
    public AssetFetcher createLoader(AssetManager assetManager, String path) {
        return new AssetStreamFetcher(assetManager, path, (byte) 1);
    }

    @Override
    public Object buildSnapshot() {
        ComponentSet components = (ComponentSet) this.value;
        return new JobFactory((TaskExecutor) components.firstExecutor, (TaskExecutor) components.secondExecutor, (TaskExecutor) components.thirdExecutor, (TaskExecutor) components.fourthExecutor, (JobListener) components.firstListener, (JobListener) components.secondListener, (SharedPool) components.pool);
    }

    /**
     * Acquires and immediately releases the LockOwner's monitor. It acts as a barrier that blocks
     * until any thread currently holding that lock lets go.
     */
    public void lockAndWait() {
        synchronized ((LockOwner) this.value) {
        }
    }

    @Override
    public void onDismissed(Object obj) {
        AdView ad = (AdView) obj;
    }

    @Override
    public void onRecycled(Object obj) {
        AdView ad = (AdView) obj;
    }

    public void onCompleted(ProgressEvents events) {
    }

    @Override
    public void onRenderRequest(Object obj, RenderInfo renderInfo, RenderCallback renderCallback) {
        AdView ad = (AdView) obj;
        AdEventBridge bridge = (AdEventBridge) ((AdEventSink) this.value);
        bridge.onRender(renderInfo, renderCallback);
    }

    @Override
    public void reportBrokenCreative(Object obj, CreativeIssue issue) {
        AdView ad = (AdView) obj;
        AdEventSink sink = (AdEventSink) this.value;
        HashMap params = ErrorMapper.toEventParams(issue);
        ((AdProcessCallback) ((AdEventBridge) sink).callback).onBrokenCreativeEvent(params);
    }

    /**
     * Returns all-zero capabilities for a missing or non-image MIME type. Among images, value 4 is
     * returned for formats allowed at the current API level: AVIF from 34, HEIC and HEIF from 26,
     * and BMP, JPEG, PNG and WebP at any level. Every other image gets 1; for example, HEIC on API
     * 25 breaks out of the switch and returns 1.
     */
    public int getMimeSupport(TrackFormat format) {
        String mimeType = format.mimeType;
        if (mimeType == null) {
            return Capabilities.create(0, 0, 0, 0);
        }
        if (!MimeUtils.isImage(mimeType)) {
            return Capabilities.create(0, 0, 0, 0);
        }
        String imageType = format.mimeType;
        int sdkInt = PlatformVersion.sdkInt;
        switch (imageType) {
            case "image/avif":
                if (sdkInt >= 34) {
                    return Capabilities.create(4, 0, 0, 0);
                }
                break;
            case "image/heic":
            case "image/heif":
                if (sdkInt >= 26) {
                    return Capabilities.create(4, 0, 0, 0);
                }
                break;
            case "image/bmp":
            case "image/jpeg":
            case "image/png":
            case "image/webp":
                return Capabilities.create(4, 0, 0, 0);
        }
        return Capabilities.create(1, 0, 0, 0);
    }

    @Override
    public void reportViewabilityNoError(VisibilityEvent event) {
        ((AdObjectImpl) this.value).getAdProcessCallback().onVisibilityTrackerViewabilityEvent(event, null);
    }

    /**
     * The failure becomes an ApiError with code 108 carrying the failure message.
     */
    @Override
    public void reportViewability(VisibilityEvent event, AdFailure failure) {
        ((AdObjectImpl) this.value).getAdProcessCallback().onVisibilityTrackerViewabilityEvent(event, new ApiError(108, failure.message));
    }

    @Override
    public void reportNetworkViewability(Object obj, VisibilityEvent event, AdFailure failure) {
        AdView ad = (AdView) obj;
        event.getClass();
        AdEventSink sink = (AdEventSink) this.value;
        // With no failure the event is forwarded with a null error. Otherwise it gets code 108, as
        // in reportViewability.
        ApiError apiError = failure != null ? new ApiError(108, failure.message) : null;
        ((AdProcessCallback) ((AdEventBridge) sink).callback).onNetworkViewabilityEvent(event, apiError);
    }

    @Override
    public void onItemHoverExit(MenuModel menu, MenuItem item) {
        ((HoverMenuPopup) this.value).handler.removeCallbacksAndMessages(menu);
    }

    /**
     * Removes every pending callback on the handler, because a null token matches all of them. It
     * then looks for `menu` in menuInfos and returns if the menu is not listed.
     */
    @Override
    public void onItemHoverEnter(MenuModel menu, MenuEntry item) {
        HoverMenuPopup popup = (HoverMenuPopup) this.value;
        Handler handler = popup.handler;
        handler.removeCallbacksAndMessages(null);
        ArrayList menuInfos = popup.menuInfos;
        int size = menuInfos.size();
        int index = 0;
        while (true) {
            if (index >= size) {
                index = -1;
                break;
            }
            if (menu == ((MenuInfo) menuInfos.get(index)).menu) {
                break;
            }
            index++;
        }
        if (index == -1) {
            return;
        }
        // Picks the entry after the hovered menu, or null when the hovered menu is the last one.
        index++;
        MenuInfo nextInfo = index < menuInfos.size() ? (MenuInfo) menuInfos.get(index) : null;
        // posted with the menu as token so a later hover exit can cancel it
        handler.postAtTime(new HoverEnterTask(this, nextInfo, item, menu, (byte) 0), menu, SystemClock.uptimeMillis() + 200L);
    }

    /**
     * Forwards the mode change only when a callback is set; otherwise it ignores the change.
     */
    @Override
    public void onMenuModeChange(MenuModel menu) {
        MenuModeCallback callback = ((ActionMenuView) this.value).u;
        if (callback != null) {
            callback.onMenuModeChange(menu);
        }
    }

    /**
     * Returns false when no listener is set. Otherwise it returns whatever the toolbar's handler
     * returns for the item.
     */
    @Override
    public boolean onMenuItemSelected(MenuModel menu, MenuItem item) {
        MenuItemClickListener listener = ((ActionMenuView) this.value).z;
        return listener != null && ((Toolbar) ((ToolbarMenuListener) listener).toolbar).G.a(item);
    }

    /**
     * Expects the kind 28 payload, and a null client does nothing. The runtime type decides the
     * cleanup: close() for AutoCloseable, shutdown and wait for ExecutorService, otherwise
     * release(). Any Throwable is rethrown unchanged through rethrowUnchecked.
     */
    @Override
    public void close() {
        try {
            ContentProviderClient client = (ContentProviderClient) this.value;
            if (client != null) {
                if (client instanceof AutoCloseable) {
                    ((AutoCloseable) client).close();
                    return;
                }
                if (client instanceof ExecutorService) {
                    ExecutorUtils.shutdownAndAwait((ExecutorService) client);
                    return;
                }
                client.release();
            }
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    /**
     * Returns null when no provider client was acquired. Each call passes the fixed selection
     * "query = ?" together with the caller's selectionArgs.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String[] selectionArgs) {
        ContentProviderClient client = (ContentProviderClient) this.value;
        if (client == null) {
            return null;
        }
        try {
            return client.query(uri, projection, "query = ?", selectionArgs, null, null);
        } catch (RemoteException e) {
            Log.w("FontsProvider", "Unable to query the content provider", e);
            return null;
        }
    }

    @Override
    public void onStateChanged(int state) {
    }

    @Override
    public void onSelected(int position) {
    }

    /**
     * Kind 6. The WeakReference stops this holder from keeping the view alive; the notify methods
     * check for a cleared reference.
     */
    public PayloadHolder(AdView ad) {
        this.kind = 6;
        this.value = new WeakReference(ad);
    }

    /**
     * Kind 11. Builds fixed audio attributes, applying the API 29 and API 32 extras only on
     * devices that support them.
     */
    public PayloadHolder(AudioSpec spec) {
        this.kind = 11;
        AudioAttributes.Builder builder = new AudioAttributes.Builder().setContentType(0).setFlags(0).setUsage(1);
        int sdkInt = BuildInfo.sdkInt;
        if (sdkInt >= 29) {
            AudioAttributesApi29.apply(builder, 1);
        }
        if (sdkInt >= 32) {
            AudioAttributesApi32.apply(builder, 0);
        }
        this.value = builder.build();
    }

    /**
     * Kind 28. acquireUnstableContentProviderClient returns null when no provider matches the URI,
     * and close and query both handle that null.
     */
    public PayloadHolder(Context context, Uri uri) {
        this.kind = 28;
        this.value = context.getContentResolver().acquireUnstableContentProviderClient(uri);
    }

    /**
     * Kind 19. getClass() rejects a null ContentInfo with NullPointerException before it is
     * stored.
     */
    public PayloadHolder(ContentInfo contentInfo) {
        this.kind = 19;
        contentInfo.getClass();
        this.value = (ContentInfo) contentInfo;
    }

    @Override
    public int getContentFlags() {
        return ((ContentInfo) this.value).getFlags();
    }

    @Override
    public ClipData getClipData() {
        return ((ContentInfo) this.value).getClip();
    }

    @Override
    public ContentInfo getContentInfo() {
        return (ContentInfo) this.value;
    }

    @Override
    public int getSource() {
        return ((ContentInfo) this.value).getSource();
    }

    @Override
    public void setAdMuted(boolean muted) {
        ((AdObjectImpl) this.value).getUnifiedAd().e(muted);
    }

    /**
     * General constructor: the caller must pass a kind that matches the payload's type for the
     * methods it will call.
     */
    public PayloadHolder(Object obj, byte kind) {
        this.kind = kind;
        this.value = obj;
    }

    /**
     * Only kind 19 gets a descriptive form; every other kind uses Object's default.
     */
    @Override
    public String toString() {
        switch (this.kind) {
            case 19:
                return "ContentInfoCompat{" + ((ContentInfo) this.value) + "}";
            default:
                return super.toString();
        }
    }

    /**
     * The unchecked cast to T lets a checked Throwable escape without a throws declaration. The
     * method never returns normally; the return type lets callers write `throw
     * rethrowUnchecked(...)`.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
