/*
 * Holds three untyped slots, primary, secondary and tertiary, whose meaning depends on which
 * constructor filled them, with kind recording the chosen layout. Each method casts the slots back
 * to the types its own constructor stored, so a method only works on a holder built for it. The
 * methods fall into separate roles: passing calls through to a MediaCodec, timestamping subtitle
 * and caption samples into track outputs, relaying ad and web-view callbacks, building work
 * requests, scheduling upload jobs, reading styled attributes and animating views in a coroutine
 * scope. Some paths need calls in order: init before consume, createTracks before captions are
 * read, addEntry before toString on a kind-27 chain, and recycle only after the attribute reads.
 */
package unnamed;

import android.animation.AnimatorSet;
import android.app.Activity;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.PersistableBundle;
import android.os.RemoteException;
import android.util.AttributeSet;
import android.util.Base64;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Surface;
import android.view.View;
import android.webkit.WebView;

import androidx.work.OverwritingInputMerger;
import androidx.work.impl.WorkDatabase_Impl;

import com.explorestack.protobuf.Struct;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.ListenerHolder;
import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.selvaren.brokenscreeneffect.BrokenScreenService;

import io.bidmachine.AdProcessCallback;
import io.bidmachine.AdsType;
import io.bidmachine.TrackEventType;
import io.bidmachine.protobuf.AdExtension;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.zip.Adler32;

/**
 * Implements many unrelated callback interfaces at once. Only the methods that match the
 * constructor used will work, because every method casts the slots to that constructor's types;
 * calling one on a holder of another layout throws ClassCastException.
 */
public class TypedHolder implements MraidViewListener, TsSectionReader, LegacyTsSectionReader, ValueProvider, StreamExtractorOutput, CodecAdapter, InterstitialListener, HttpResultCallback, ResultObserver, SuccessListener, ErrorCallback, ConsumerAction, TrackingCallback, RemoteCall {

    public static TypedHolder shared;
    /**
     * Layout tag set by every constructor, either fixed or taken from the caller. get() branches
     * on 6 against all other values, and toString() on 27 and 28 against all other values.
     */
    public byte kind;
    /**
     * First slot. Examples: the MediaCodec for kind 10, a Context for kinds 12, 15 and 20, the
     * random UUID for kind 3, and the current sample format for the reader layouts 4 and 5.
     */
    public Object primary;
    /**
     * Second slot. Examples: the TypedArray for kind 12, the input buffer array for kind 10 below
     * SDK 21, the work spec for kind 3, and the timestamp adjuster once init has run.
     */
    public Object secondary;
    /**
     * Third slot. Examples: the output buffer array for kind 10 below SDK 21, the tag set for kind
     * 3, the track output once init has run, and the current tail node of a kind-27 chain.
     */
    public Object tertiary;

    /**
     * Builds a layout from a MIME type. Kinds 4 and 5 store a prebuilt sample format for the
     * reader paths. Kinds 27 and 28 start a printable chain whose empty head node is both the
     * first and the last node. Every other kind keeps the string together with two empty maps,
     * which start() reads.
     */
    public TypedHolder(String mimeType, byte kind) {
        this.kind = kind;
        switch (kind) {
            case 4:
                TrackFormatBuilder v = new TrackFormatBuilder();
                // The container type is fixed to MPEG-TS; only the sample type comes from the
                // argument, normalised by the helper.
                v.containerMimeType = MimeTypeHelper.normalizeMimeType("video/mp2t");
                v.sampleMimeType = MimeTypeHelper.normalizeMimeType(mimeType);
                primary = new TrackFormat(v);
                break;
            case 5:
                StreamFormatBuilder m = new StreamFormatBuilder();
                m.sampleMimeType = StreamMimeTypeHelper.normalizeMimeType(mimeType);
                primary = new StreamFormat(m);
                break;
            case 27:
                // The empty kind-26 holder is the chain head. secondary keeps pointing at it,
                // while tertiary follows the tail that addEntry appends to, so a chain with no
                // entries prints as prefix{}.
                tertiary = secondary = new TypedHolder((byte) 26);
                primary = mimeType;
                break;
            case 28:
                // The same head-and-tail setup as kind 27, but with a ChainNode head that toString
                // walks through its next field.
                tertiary = secondary = new ChainNode((byte) 25, false);
                primary = mimeType;
                break;
            default:
                primary = mimeType;
                // The two maps are handed to PendingRequest by start(), along with the string kept
                // in primary.
                secondary = new HashMap<>();
                tertiary = new HashMap<>();
                break;
        }
    }

    /**
     * Kind 22 builds the animation state: the UI coroutine context, a scope built from a
     * supervisor job combined with that context, and a map of running animator sets keyed by view.
     * Kind 26 leaves every slot null so the holder can serve as a chain node. Every other kind
     * puts one shared empty list in both of the first two slots.
     */
    public TypedHolder(byte kind) {
        this.kind = kind;
        switch (kind) {
            case 22:
                DispatcherProvider provider = DispatcherProvider.INSTANCE;
                // The UI context is kept on its own so that animate, cancelAnimation and dispose
                // can launch work on it directly.
                CoroutineContextHolder value = (CoroutineContextHolder) provider.uiContext.getValue();
                primary = value;
                secondary = UiUtils.scopeOf(Log3.combine(Preconditions2.newSupervisorJob(), value));
                // Weak keys let views that are no longer referenced fall out of the map, and the
                // synchronized wrapper serialises reads and writes from startAnimations and the
                // end listeners.
                Map map = Collections.synchronizedMap(new WeakHashMap<>());
                tertiary = map;
                break;
            case 26:
                break;
            default:
                secondary = primary = Collections.EMPTY_LIST;
                break;
        }
    }

    /**
     * Generic layout that stores the three values exactly as given. get() with kind 6 uses it to
     * return a kind-0 holder (context, database opener, scheduler config) for scheduleUpload.
     * trackEvent uses it to build the kind-24 callback (URL list, timing, event type) that
     * onResult reads.
     */
    public TypedHolder(Object first, Object second, Object third, byte kind) {
        this.kind = kind;
        this.primary = first;
        this.secondary = second;
        this.tertiary = third;
    }

    /**
     * Tracking layout: the payload holder goes in primary, and a concurrent map and a tracker
     * object fill the other slots. Of the shown code, trackEvent reads only the payload holder.
     */
    public TypedHolder(PayloadHolder payloadHolder) {
        kind = 25;
        this.primary = payloadHolder;
        secondary = new ConcurrentHashMap<>();
        tertiary = new io.bidmachine.n();
    }

    /**
     * Keeps the application context instead of the given one, so the holder holds no reference to
     * an activity that was passed in. onResponse later looks up the current activity when it needs
     * one.
     */
    public TypedHolder(Context context, UriHandler uriHandler, OpenCallback callback) {
        kind = 20;
        this.secondary = uriHandler;
        this.tertiary = callback;
        primary = context.getApplicationContext();
    }

    /**
     * System-id access layout: the database, an insert helper used by insertSystemIdInfo, and a
     * pooled delete statement used by removeSystemIdInfo.
     */
    public TypedHolder(WorkDatabase_Impl database) {
        kind = 11;
        this.primary = database;
        secondary = new EntityInserter(database, (byte) 2);
        tertiary = new DeleteStatementHolder(database, (byte) 0);
    }

    /**
     * A Handler created with no looper argument binds to the looper of the calling thread, so this
     * constructor must run on a thread that has one. postEvent posts to that handler.
     */
    public TypedHolder(LifecycleHost host) {
        kind = 8;
        primary = new androidx.lifecycle.a(host);
        secondary = new Handler();
    }

    /**
     * Runnables given to runOnExecutor go through the ordered wrapper around the service. The
     * main-looper handler serves the main-thread executor stored in tertiary, which refers back to
     * this holder.
     */
    public TypedHolder(ExecutorService service) {
        kind = 18;
        secondary = new Handler(Looper.getMainLooper());
        tertiary = new MainThreadExecutor(this, (byte) 2);
        primary = new OrderedExecutor(service);
    }

    /**
     * Store, factory and default extras that getViewModel uses to look up or create models.
     */
    public TypedHolder(ModelStore store, ModelFactory factory, BaseExtras extras) {
        kind = 17;
        this.primary = store;
        this.secondary = factory;
        this.tertiary = extras;
    }

    /**
     * Holds one format per closed-caption channel. The output array is sized to match and filled
     * by createTracks, index for index. tertiary holds a user-data reader built around a task that
     * wraps this holder.
     */
    public TypedHolder(List formats) {
        kind = 7;
        this.primary = formats;
        secondary = new SampleTrackOutput[formats.size()];
        tertiary = new UserDataReader(new TaggedTask(this, (byte) 19));
    }

    /**
     * Wraps an extractor output so that subtitle tracks get a parsing output. The sparse array
     * caches one wrapper per track id for the track method.
     */
    public TypedHolder(StreamExtractorOutput output, SubtitleParserFactory parserFactory) {
        kind = 9;
        this.primary = output;
        this.secondary = parserFactory;
        tertiary = new SparseArray<>();
    }

    /**
     * Same as the three-argument form, with empty default extras.
     */
    public TypedHolder(ModelStore store, ModelFactory factory) {
        this(store, factory, EmptyExtras.INSTANCE);
    }

    /**
     * The holder owns the TypedArray, so callers must call recycle() once they have finished
     * reading from it.
     */
    public TypedHolder(Context context, TypedArray attributes) {
        kind = 12;
        this.primary = context;
        this.secondary = attributes;
    }

    /**
     * Location layout: the context, the location manager, and a fresh listener map in tertiary.
     */
    public TypedHolder(Context context, LocationManager locationManager) {
        kind = 15;
        tertiary = new LocationListenerMap();
        this.primary = context;
        this.secondary = locationManager;
    }

    /**
     * Below SDK 21, buffers are reached through arrays fetched once here. From SDK 21 on, both
     * slots stay null and the buffer getters ask the codec for each index.
     */
    public TypedHolder(MediaCodec codec) {
        kind = 10;
        this.primary = codec;
        if (DeviceInfo.sdkInt < 21) {
            secondary = codec.getInputBuffers();
            tertiary = codec.getOutputBuffers();
        }
    }

    /**
     * Work builder state: a random id, a work spec naming the worker class, and a tag set that
     * starts with the class name. The input merger defaults to the overwriting merger.
     */
    public TypedHolder(Class workerClass) {
        kind = 3;
        HashSet tags = new HashSet<>();
        tertiary = tags;
        primary = UUID.randomUUID();
        this.secondary = new WorkSpecData(((UUID) primary).toString(), workerClass.getName());
        tags.add(workerClass.getName());
        ((WorkSpecData) this.secondary).inputMergerClassName = OverwritingInputMerger.class.getName();
    }

    /**
     * Reads the attributes with default style resource 0 and wraps them in a kind-12 holder that
     * owns the TypedArray.
     */
    public static TypedHolder obtain(Context context, AttributeSet set, int[] attrs, int defStyleAttr) {
        return new TypedHolder(context, context.obtainStyledAttributes(set, attrs, defStyleAttr, 0));
    }

    /**
     * Appends a named value to a kind-27 chain, linking the new node after the current tail and
     * then making it the tail, so entries print in insertion order. Example: on a holder for "P",
     * addEntry(5, "a") followed by addEntry(null, "b") makes toString return P{a=5, b=null}.
     */
    public void addEntry(Object value, String name) {
        TypedHolder tmp = new TypedHolder((byte) 26);
        ((TypedHolder) tertiary).tertiary = tmp;
        tertiary = tmp;
        ((TypedHolder) tertiary).secondary = value;
        ((TypedHolder) tertiary).primary = name;
    }

    /**
     * Registers a listener with a wearable connection, keyed by the service in primary, with an
     * entry made from the intent filters and the listener holder. A first registration is stored
     * and sent over the binder with a callback that completes the task. A key that is already
     * registered completes the task with a status instead and sends nothing.
     */
    @Override
    public void accept(Object client, Object completionSource) {
        try {
            WearableConnection connection = (WearableConnection) client;
            TaskCompletionSource source = (TaskCompletionSource) completionSource;
            ResultForwarder forwarder = new ResultForwarder(source);
            BrokenScreenService service = (BrokenScreenService) primary;
            ListenerHolder listenerHolder = (ListenerHolder) secondary;
            IntentFilter[] filters = (IntentFilter[]) tertiary;

            ListenerEntry entry = new ListenerEntry(filters);
            entry.holder = Preconditions.checkNotNull(listenerHolder);
            ListenerRegistry registry = connection.registry;
            // The registry map stays locked across the check and the insert, so two registrations
            // of the same key cannot both get past the null check.
            synchronized (registry.listeners) {
                if (registry.listeners.get(service) == null) {
                    if (Log.isLoggable("WearableClient", 2)) {
                        Log.v("WearableClient", "new listener: ".concat(String.valueOf(service)));
                    }
                    // The entry goes in before the remote call. If that call throws
                    // RemoteException, the entry is removed again, so a later attempt is not
                    // reported as a duplicate, and the exception propagates.
                    registry.listeners.put(service, entry);
                    try {
                        if (false) {
                            throw (RemoteException) null;
                        }
                        BinderProxy binder = (WearableService) connection.getService();
                        AddListenerCallback callback = new AddListenerCallback(registry.listeners, service, forwarder);
                        AddListenerRequest request = new AddListenerRequest(entry);
                        // The parcel is written as the interface token, then the callback binder,
                        // then the int 1, then the request body; binder code 16 selects the remote
                        // method.
                        Parcel parcel = Parcel.obtain();
                        parcel.writeInterfaceToken(binder.descriptor);
                        int parcelVersion = ParcelCodec.version;
                        parcel.writeStrongBinder(callback);
                        parcel.writeInt(1);
                        request.writeToParcel(parcel, 0);
                        binder.transact(16, parcel);
                        return;
                    } catch (RemoteException e) {
                        if (Log.isLoggable("WearableClient", 3)) {
                            Log.d("WearableClient", "addListener failed, removing listener: ".concat(String.valueOf(service)));
                        }
                        registry.listeners.remove(service);
                        throw e;
                    }
                }
                if (Log.isLoggable("WearableClient", 2)) {
                    Log.v("WearableClient", "duplicate listener: ".concat(String.valueOf(service)));
                }
                // For a duplicate key, the existing entry stays in place and the task completes
                // with this status instead of an exception.
                forwarder.setResult(new Status(4001));
            }
        } catch (Throwable thrown) {
            // Checked exceptions such as RemoteException leave through sneakyThrow, because the
            // interface method cannot declare them.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Reports an ad event in two ways. First comes a structured report built from the timing and
     * the optional params. Then HTTP pings go to the ad's URLs for the event, or to its Error URLs
     * when an error is given; ping failures are reported to the TrackingError URLs.
     */
    public void trackEvent(TrackableAd ad, TrackEventType trackEventType, EventTiming timing, AdsType adsType, AdLoadError error, EventParams eventParams) {
        PayloadHolder payloadHolder = (PayloadHolder) primary;
        // An error whose trackable flag is false skips the structured report, and the error branch
        // below sends no pings for it either.
        if (error == null || error.trackable) {
            long startTime;
            long finishTime;
            // Without timing, start and finish are both the current time, so the reported duration
            // is zero.
            if (timing != null) {
                startTime = timing.startTime;
                finishTime = timing.finishTime;
            } else {
                startTime = System.currentTimeMillis();
                finishTime = startTime;
            }

            String label = null;
            boolean enabled = false;
            Double value = null;
            Struct data = null;
            if (eventParams != null) {
                enabled = eventParams.enabled;
                label = eventParams.label;
                value = eventParams.value;
                Struct.Builder builder = eventParams.extras;
                if (builder != null) {
                    data = builder.build();
                }
            }

            int actionValue = trackEventType.getActionValue();
            // The ad's own event configuration is tried first. The configuration held by the
            // payload holder is used only when that first report returns false.
            if (!PayloadHolder.report(ad.getEventConfiguration(), actionValue, enabled, startTime, finishTime, adsType, label, value, data, error)) {
                PayloadHolder.report((AdExtension.EventConfiguration) payloadHolder.eventConfiguration, actionValue, enabled, startTime, finishTime, adsType, label, value, data, error);
            }
        }
        if (error != null) {
            TrackingSource source = (TrackingSource) ad;
            // Error pings go to the Error URLs, and each failed ping is passed through the chain
            // node so it can be reported to the TrackingError URLs.
            ArrayList urls = io.bidmachine.n.c(source, TrackEventType.Error);
            ArrayList trackingErrorUrls = io.bidmachine.n.c(source, TrackEventType.TrackingError);
            int actionValue = trackEventType.getActionValue();
            if (urls != null && error.trackable) {
                ErrorReporter.post(new ErrorEventTask(actionValue, error, (byte) 1));
                for (Object url : urls) {
                    // Each URL is filled in from the timing, the action value and the error code;
                    // event params are not passed on the error path.
                    String uri = io.bidmachine.n.a((String) url, timing, actionValue, error.code, null);
                    io.bidmachine.n.d(uri, new ChainNode(trackingErrorUrls, timing, (byte) 23, false));
                }
            }
        } else {
            TrackingSource source = (TrackingSource) ad;
            ArrayList urls = io.bidmachine.n.c(source, trackEventType);
            ArrayList trackingErrorUrls = io.bidmachine.n.c(source, TrackEventType.TrackingError);
            if (urls != null) {
                ErrorReporter.post(new TaggedTask(trackEventType, (byte) 26));
                for (Object url : urls) {
                    // The error-code argument is -1 because there is no error here. Failed pings
                    // reach onResult of a kind-24 holder that carries the TrackingError URLs, the
                    // timing and the event type.
                    String uri = io.bidmachine.n.a((String) url, timing, trackEventType.getActionValue(), -1, eventParams);
                    io.bidmachine.n.d(uri, new TypedHolder(trackingErrorUrls, timing, trackEventType, (byte) 24));
                }
            }
        }
    }

    @Override
    public void onLoaded(MraidWebView webView) {
    }

    /**
     * Forwards a shown interstitial to the process callback of the listener held in secondary.
     */
    @Override
    public void onShown(VastInterstitial interstitialAd) {
        ((AdProcessCallback) ((AdProcessBridge) (AdProcessListener) secondary).callback).processShown();
    }

    /**
     * The failure cause is wrapped and passed, together with the element itself, to the element's
     * own listener.
     */
    @Override
    public void onLoadFailed(MraidWebView webView, ErrorInfo error) {
        BaseAdElement adElement = (AdElement) primary;
        FailureResult failure = new FailureResult(error.cause);
        adElement.listener.onLoadFailed(adElement, failure);
    }

    /**
     * Expand failures go to the expand controller rather than to the element's listener.
     */
    @Override
    public void onExpandFailed(MraidWebView webView, ErrorInfo error) {
        ((ExpandController) secondary).onFailed((AdElement) primary, new FailureResult(error.cause));
    }

    @Override
    public void onClose(MraidWebView webView) {
        ((ProductManager) tertiary).dispatch(ProductType.OnClose, null, null);
    }

    @Override
    public void seekMap(SeekInfo seekInfo) {
        ((StreamExtractorOutput) primary).seekMap(seekInfo);
    }

    /**
     * The interstitial's error info is converted to the ad error type before the process callback
     * is told that loading failed.
     */
    @Override
    public void onLoadFailed(VastInterstitial interstitialAd, ErrorInfo error) {
        AdProcessListener listener = (AdProcessListener) secondary;
        AdLoadError adError = AdBridge.toAdError(error);
        ((AdProcessCallback) ((AdProcessBridge) listener).callback).processLoadFail(adError);
    }

    /**
     * The click is reported before the browser handler runs, so it is counted even if opening the
     * URL fails.
     */
    @Override
    public void onOpenBrowser(VastInterstitial interstitialAd, String url, ClickCompletion completion) {
        ((AdProcessBridge) (AdProcessListener) secondary).notifyClicked(null, null);
        Context applicationContext = (Context) primary;
        BrowserOpenCallback callback = new BrowserOpenCallback(completion, (byte) 1);
        UriHandler handler = LinkOpener.browserHandler;
        handler.open(applicationContext, UriUtils.parse(url), callback);
    }

    /**
     * Same order as the browser path, but the store handler opens the parsed URL.
     */
    @Override
    public void onOpenStore(VastInterstitial interstitialAd, String url, ClickCompletion completion) {
        ((AdProcessBridge) (AdProcessListener) secondary).notifyClicked(null, null);
        Context applicationContext = (Context) primary;
        StoreOpenCallback callback = new StoreOpenCallback(completion, (byte) 1);
        UriHandler handler = LinkOpener.storeHandler;
        handler.open(applicationContext, UriUtils.parse(url), callback);
    }

    /**
     * Observes a download result. On success, a download-complete task is launched on the
     * session's IO dispatcher with the URL and payload stored here. The session's state listener
     * is told onDownloaded whether or not the download succeeded.
     */
    @Override
    public void onChanged(Object value) {
        DownloadEvent downloadEvent = (DownloadEvent) value;
        AdSession session = (AdSession) primary;
        SessionScope scope = session.scope;
        if (downloadEvent.successful) {
            String url = (String) secondary;
            ActionPayload payload = (ActionPayload) tertiary;
            Preconditions2.launch(scope.coroutineScope(), scope.dispatchers.io(), null, new DownloadCompleteTask(session, url, null, downloadEvent, payload), 2);
        }
        SessionStateListener listener = session.stateListener;
        if (listener != null) {
            listener.onDownloaded();
        }
    }

    /**
     * The flag is sent both as the event value and as a one-element argument list.
     */
    @Override
    public void onUseCustomClose(MraidWebView webView, boolean isCustomClose) {
        ProductManager productManager = (ProductManager) tertiary;
        Boolean boxedCustomClose = isCustomClose;
        List impressions = AdapterFactory.listOf(isCustomClose);
        productManager.dispatch(ProductType.OnUseCustomClose, boxedCustomClose, impressions);
    }

    @Override
    public void onUnloaded(MraidWebView webView) {
    }

    @Override
    public void onPlayVideo(VastInterstitial interstitialAd, String url) {
    }

    @Override
    public void onResized(MraidWebView webView) {
    }

    @Override
    public void onOrientationRequested(MraidWebView webView, OrientationRequest request) {
    }

    /**
     * Open requests reuse the navigate path with no tap point.
     */
    @Override
    public void onOpen(MraidWebView webView, String url) {
        onNavigate(webView, url, null);
    }

    /**
     * Accepts every resize request without checking its bounds.
     */
    @Override
    public boolean onResize(MraidWebView webView, ResizeRequest resizeRequest, OrientationRequest orientationRequest, boolean allowOffscreen) {
        return true;
    }

    @Override
    public void onOpenRequested(MraidWebView webView, ClickCallback callback) {
    }

    @Override
    public void onExpired(VastInterstitial interstitialAd, ErrorInfo error) {
        ((AdProcessBridge) (AdProcessListener) secondary).notifyExpired();
    }

    @Override
    public void onShowFailed(VastInterstitial interstitialAd, ErrorInfo error) {
        AdProcessListener listener = (AdProcessListener) secondary;
        AdLoadError adError = AdBridge.toAdError(error);
        ((AdProcessCallback) ((AdProcessBridge) listener).callback).processShowFail(adError);
    }

    /**
     * Handles the result of requesting a click URL. A null result, a status other than 200 or 204,
     * or a URL that cannot be parsed all report failure to the callback. Otherwise the URI goes to
     * the stored handler when it accepts it, or else to the generic opener.
     */
    @Override
    public void onResponse(HttpResult result) {
        try {
            Context context = (Context) primary;
            UriHandler uriHandler = (UriHandler) secondary;
            OpenCallback callback = (OpenCallback) tertiary;
            DownloadEvent failure = DownloadEvent.FAILURE;
            if (result == null) {
                ResultDispatcher dispatcher = AdLoaderHolder.dispatcher;
                AdLoaderHolder.notifyFailure(failure, callback);
                return;
            }
            int responseCode = result.statusCode;
            if (responseCode != 200 && responseCode != 204) {
                ResultDispatcher dispatcher = AdLoaderHolder.dispatcher;
                AdLoaderHolder.notifyFailure(failure, callback);
                return;
            }
            String location = ((URL) result.url).toURI().toString();
            Activity activity = null;
            Uri uri = null;
            // Parse errors are swallowed and leave uri null, which takes the failure path just
            // below.
            try {
                uri = UriUtils.parse(location);
            } catch (Throwable ignored) {
            }
            if (uri == null) {
                ResultDispatcher dispatcher = AdLoaderHolder.dispatcher;
                AdLoaderHolder.notifyFailure(failure, callback);
                return;
            }
            // When the handler accepts the URI, the current activity is preferred over the stored
            // application context. The context is the fallback when no activity reference exists
            // or it has been cleared.
            if (uriHandler.canHandle(uri)) {
                Reference activityRef = ContextUtils.currentActivity;
                if (activityRef != null) {
                    activity = (Activity) activityRef.get();
                }
                uriHandler.open(activity != null ? activity : context, uri, callback);
            } else {
                LinkOpener.openUri(context, uri, callback);
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void releaseOutputBuffer(int index, boolean render) {
        ((MediaCodec) primary).releaseOutputBuffer(index, render);
    }

    @Override
    public void onPlayVideo(MraidWebView webView, String url) {
        onNavigate(webView, url, null);
    }

    /**
     * Logs the expand start under the session's tag, then notifies the session listener if one is
     * set.
     */
    @Override
    public void onExpandLoadStart(MraidWebView webView) {
        ExpandController controller = (ExpandController) secondary;
        AdElement adElement = (AdElement) primary;
        AdSession session = controller.session;
        Preconditions2.log(session.logTag, "AdElement (" + adElement + ") - onAdFormExpandLoadStart", false);
        SessionStateListener listener = session.stateListener;
        if (listener != null) {
            listener.onExpandLoadStarted();
        }
    }

    /**
     * The point is converted relative to the web view only when one is given. The argument list is
     * always two items: the action and then the point or null.
     */
    @Override
    public void onNavigate(MraidWebView webView, String nextAction, Point nextActionPoint) {
        ProductManager productManager = (ProductManager) tertiary;
        ArrayList impressions = ListUtils.arrayListOf(new Object[]{nextAction, nextActionPoint != null ? Log3.describePoint(webView, nextActionPoint) : null});
        productManager.dispatch(ProductType.OnNavigate, nextAction, impressions);
    }

    @Override
    public void onExpand(MraidWebView webView) {
        ((ProductManager) tertiary).dispatch(ProductType.OnExpand, null, null);
    }

    @Override
    public void setParameters(Bundle params) {
        ((MediaCodec) primary).setParameters(params);
    }

    /**
     * The click event wraps the listener and the completion so the opener can report back through
     * both.
     */
    @Override
    public void onClick(VastInterstitial interstitialAd, String url, ClickCompletion completion) {
        LinkOpener.openUrl((Context) primary, url, new ScreenStateEvent((AdProcessListener) secondary, completion));
    }

    /**
     * The offset is always 0, so the caller must write the sample at the start of the input
     * buffer.
     */
    @Override
    public void queueInputBuffer(int index, int size, long presentationTimeUs, int flags) {
        ((MediaCodec) primary).queueInputBuffer(index, 0, size, presentationTimeUs, flags);
    }

    /**
     * The codec callback is a relay that holds both this adapter and the caller's listener.
     */
    @Override
    public void setOnFrameRenderedListener(FrameRenderedListener listener, Handler handler) {
        ((MediaCodec) primary).setOnFrameRenderedListener(new FrameRenderedRelay(this, listener, (byte) 1), handler);
    }

    @Override
    public MediaFormat getOutputFormat() {
        return ((MediaCodec) primary).getOutputFormat();
    }

    @Override
    public void onShown(MraidWebView webView) {
        ((AdElement) primary).notifyShown();
    }

    /**
     * Emits one whole subtitle sample per call. The adjuster set by init supplies the sample time.
     * If the adjuster's offset differs from the format's subsample offset, a rebuilt format is
     * pushed first. Then all remaining bytes are written as a single sample with flags 1 and
     * offset 0.
     */
    @Override
    public void consume(StreamByteArray data) {
        // init must have run first, since it puts the adjuster in secondary and the track output
        // in tertiary.
        NullChecks.checkStateNotNull((StreamTimestampAdjuster) secondary);
        int sdkInt = DeviceInfo.sdkInt;
        StreamTimestampAdjuster adjuster = (StreamTimestampAdjuster) secondary;
        long sampleTimeUs;
        synchronized (adjuster) {
            // Inside the adjuster's lock, the time is the last timestamp plus the offset, or the
            // first-sample timestamp when no last timestamp is recorded. Example: a last timestamp
            // of 1,000,000 and an offset of 500 give 1,000,500.
            long lastTimestampUs = adjuster.lastSampleTimestampUs;
            sampleTimeUs = lastTimestampUs != -9223372036854775807L ? lastTimestampUs + adjuster.timestampOffsetUs : adjuster.getFirstSampleTimestampUs();
        }
        long offsetUs = ((StreamTimestampAdjuster) secondary).getTimestampOffsetUs();
        // Nothing is written while either value still equals the sentinel, so samples that arrive
        // before the adjuster has times are dropped.
        if (sampleTimeUs != -9223372036854775807L && offsetUs != -9223372036854775807L) {
            StreamFormat format = (StreamFormat) primary;
            // The format is rebuilt and re-sent only when the offset changes, not on every sample.
            if (offsetUs != format.subsampleOffsetUs) {
                StreamFormatBuilder builder = format.buildUpon();
                builder.subsampleOffsetUs = offsetUs;
                primary = new StreamFormat(builder);
                ((StreamTrackOutput) tertiary).format((StreamFormat) primary);
            }
            // bytesLeft is read before sampleData consumes the data, so the metadata size matches
            // the bytes written.
            int sampleSize = data.bytesLeft();
            ((StreamTrackOutput) tertiary).sampleData(sampleSize, data);
            ((StreamTrackOutput) tertiary).sampleMetadata(sampleTimeUs, 1, sampleSize, 0, null);
        }
    }

    @Override
    public void onExpandLoadFailed(MraidWebView webView) {
        ExpandController controller = (ExpandController) secondary;
        AdElement adElement = (AdElement) primary;
        AdSession session = controller.session;
        Preconditions2.log(session.logTag, "AdElement (" + adElement + ") - onAdFormExpandLoadFailed", false);
        SessionStateListener listener = session.stateListener;
        if (listener != null) {
            listener.onExpandLoadFailed();
        }
    }

    @Override
    public void setVideoScalingMode(int videoScalingMode) {
        ((MediaCodec) primary).setVideoScalingMode(videoScalingMode);
    }

    public void cancelAnimation(View view) {
        if (view == null) {
            return;
        }
        Preconditions2.launch((ScopeHandle) secondary, (CoroutineContextHolder) primary, null, new CancelAnimationTask(this, view, null, (byte) 5), 2);
    }

    @Override
    public void execute(Object input) {
        ConsumerDispatch.dispatch(this, input);
    }

    /**
     * Same flow as the other consume overload, but for the caption format types, with the adjuster
     * and track output set by the matching init.
     */
    @Override
    public void consume(SampleByteArray data) {
        Log3.checkStateNotNull((SampleTimestampAdjuster) secondary);
        int sdkInt = MediaUtils.sdkInt;
        SampleTimestampAdjuster adjuster = (SampleTimestampAdjuster) secondary;
        long sampleTimeUs;
        synchronized (adjuster) {
            long lastTimestampUs = adjuster.lastSampleTimestampUs;
            sampleTimeUs = lastTimestampUs != -9223372036854775807L ? lastTimestampUs + adjuster.timestampOffsetUs : adjuster.getFirstSampleTimestampUs();
        }
        long offsetUs = ((SampleTimestampAdjuster) secondary).getTimestampOffsetUs();
        if (sampleTimeUs != -9223372036854775807L && offsetUs != -9223372036854775807L) {
            TrackFormat format = (TrackFormat) primary;
            if (offsetUs != format.subsampleOffsetUs) {
                TrackFormatBuilder builder = format.buildUpon();
                builder.subsampleOffsetUs = offsetUs;
                primary = new TrackFormat(builder);
                ((SampleTrackOutput) tertiary).format((TrackFormat) primary);
            }
            int sampleSize = data.bytesLeft();
            ((SampleTrackOutput) tertiary).sampleData(sampleSize, data);
            ((SampleTrackOutput) tertiary).sampleMetadata(sampleTimeUs, 1, sampleSize, 0, null);
        }
    }

    /**
     * Plays every animator together, using the spec's easing and duration converted to
     * milliseconds. The set is recorded under the view in the running map before it starts, and
     * its end listeners remove it again and report completion to the callback.
     */
    public void startAnimations(View view, AnimationSpec spec, ArrayList parts, List animators, ViewCallback callback) {
        Map running = (Map) tertiary;
        AnimatorSet set = new AnimatorSet();

        set.setInterpolator(((EasingSpec) spec.easing).toInterpolator());
        set.setDuration(DurationUtils.toMillis(spec.duration));
        // The view is hidden at the end only when every part hides it.
        boolean allHideView = true;
        for (Object part : parts) {
            if (!((AnimationPart) part).hidesView()) {
                allHideView = false;
                break;
            }
        }
        if (allHideView) {
            set.addListener(new HideOnEndListener(view));
        }

        set.playTogether(animators);
        // Listeners run in the order they were added: the hide listener when present, then removal
        // from the running map, then the completion callback.
        set.addListener(new RemoveOnEndListener(view, running));
        set.addListener(new CompletionListener(callback, view));

        // A newer set started for the same view replaces the older entry in the map.
        running.put(view, set);
        set.start();
    }

    @Override
    public void flush() {
        ((MediaCodec) primary).flush();
    }

    /**
     * The index must come from dequeueInputBufferIndex. Below SDK 21 it indexes the array cached
     * at construction.
     */
    @Override
    public ByteBuffer getInputBuffer(int index) {
        if (DeviceInfo.sdkInt >= 21) {
            return ((MediaCodec) primary).getInputBuffer(index);
        }
        return ((ByteBuffer[]) secondary)[index];
    }

    /**
     * With no animators, the end action runs at once and nothing is launched. Otherwise an animate
     * task is launched on the UI context in this holder's scope.
     */
    public void animate(View view, boolean show, boolean immediate, VisibilityEvent event, NoArgAction onEnd) {
        AnimationSpec spec = (AnimationSpec) event.spec;
        ArrayList animators = (ArrayList) event.animators;

        if (animators.isEmpty()) {
            if (onEnd != null) {
                onEnd.invoke();
            }
            return;
        }
        Preconditions2.launch((ScopeHandle) secondary, (CoroutineContextHolder) primary, null, new AnimateTask(immediate, animators, view, this, spec, show, onEnd, null), 2);
    }

    /**
     * Provider behaviour chosen by kind. Kind 6 resolves a context, a database opener and a config
     * from its three providers and returns a kind-0 holder for scheduleUpload. Every other kind
     * builds an upload runtime from new clock and scheduler holders plus the store, uploader and
     * guard taken from the stored providers.
     */
    @Override
    public Object get() {
        switch (kind) {
            case 6:
                Context context = (Context) ((ValueProvider) primary).get();
                DatabaseOpener client = (DatabaseOpener) ((ValueProvider) secondary).get();
                SchedulerConfig config = (SchedulerConfig) ((ProviderHolder) tertiary).get();
                return new TypedHolder(context, client, config, (byte) 0);
            default:
                ClockHolder executor = new ClockHolder((byte) 3);
                ProviderHolder scheduler = new ProviderHolder((byte) 21);
                EventStore storage = (EventStore) ((EventStoreProvider) primary).get();
                BackendUploader uploader = (BackendUploader) ((UploaderProvider) secondary).get();
                SharedHolder guard = (SharedHolder) ((SharedHolder) tertiary).get();
                return new UploadRuntime(executor, scheduler, storage, uploader, guard);
        }
    }

    @Override
    public void setOutputSurface(Surface surface) {
        ((MediaCodec) primary).setOutputSurface(surface);
    }

    /**
     * Cancels the scope used by animate and cancelAnimation, then launches a cleanup task in a new
     * scope on the UI context rather than in the cancelled one.
     */
    public void dispose() {
        UiUtils.cancel((ScopeHandle) secondary, null);
        Preconditions2.launch(UiUtils.scopeOf((CoroutineContextHolder) primary), null, null, new ScopedTask(this, null, (byte) 10), 3);
    }

    /**
     * Binds this reader to a new track: it stores the adjuster, takes a new track id, asks the
     * output for a track of type 5 and declares the prebuilt format on that track right away.
     */
    @Override
    public void init(StreamTimestampAdjuster timestampAdjuster, StreamExtractorOutput extractorOutput, TrackIdCounter trackIdGenerator) {
        secondary = timestampAdjuster;
        // generateNewId must come before trackId is read; checkInitialized enforces that order.
        trackIdGenerator.generateNewId();
        trackIdGenerator.checkInitialized();
        StreamTrackOutput trackOutput = extractorOutput.track(trackIdGenerator.trackId, 5);
        tertiary = trackOutput;
        trackOutput.format((StreamFormat) primary);
    }

    /**
     * Any running animation on the view is cancelled first. With no view or no event, the end
     * action runs at once; otherwise a hide animation starts, with show false and not immediate.
     */
    public void animateOrFinish(View view, VisibilityEvent event, NoArgAction onEnd) {
        cancelAnimation(view);
        if (view == null || event == null) {
            onEnd.invoke();
        } else {
            animate(view, false, false, event, onEnd);
        }
    }

    /**
     * Same binding as the other init, but for the caption format types; consume relies on the
     * adjuster and track output stored here.
     */
    @Override
    public void init(SampleTimestampAdjuster timestampAdjuster, TrackExtractorOutput extractorOutput, TrackIdCounter trackIdGenerator) {
        secondary = timestampAdjuster;
        trackIdGenerator.generateNewId();
        trackIdGenerator.checkInitialized();
        SampleTrackOutput trackOutput = extractorOutput.track(trackIdGenerator.trackId, 5);
        tertiary = trackOutput;
        trackOutput.format((TrackFormat) primary);
    }

    /**
     * Turns the builder state into a request holding the current id, spec and tag set. It throws
     * IllegalArgumentException for expedited work with disallowed constraints. Afterwards the
     * builder moves on to a new id and a new spec copied from the old one.
     */
    public BuiltWorkRequest build() {
        UUID id = (UUID) this.primary;
        WorkSpecData workSpec = (WorkSpecData) this.secondary;
        HashSet tags = (HashSet) this.tertiary;
        BuiltWorkRequest workRequest = new BuiltWorkRequest();
        workRequest.id = id;
        workRequest.workSpec = workSpec;
        workRequest.tags = tags;

        WorkConstraints constraints = workSpec.constraints;
        int sdkVersion = Build.VERSION.SDK_INT;
        // Expedited work may use only network and storage constraints. Content URI triggers (SDK
        // 24 and up), battery-not-low, charging, or device idle (SDK 23 and up) make it invalid.
        boolean hasUnsupportedConstraints =
                (sdkVersion >= 24 && constraints.contentUriTriggers.triggers.size() > 0)
                        || constraints.requiresBatteryNotLow
                        || constraints.requiresCharging
                        || (sdkVersion >= 23 && constraints.requiresDeviceIdle);
        WorkSpecData workSpecTmp = (WorkSpecData) this.secondary;
        // Check incompatible constraint
        if (workSpecTmp.expedited && hasUnsupportedConstraints) {
            WorkLogger.error("Expedited jobs only support network and storage constraints");
            throw new IllegalArgumentException("Expedited jobs only support network and storage constraints");
        }

        // The returned request keeps the old spec object, while this holder now refers to a new id
        // and, below, a new spec.
        this.primary = UUID.randomUUID();
        WorkSpecData workSpecOld = (WorkSpecData) this.secondary;
        WorkSpecData workSpecNew = new WorkSpecData();

        // Defaults are set first and then overwritten by the copy below, so each copied field ends
        // up with the old spec's value.
        workSpecNew.state = 1;
        workSpecNew.output = workSpecNew.input = WorkData.EMPTY;
        workSpecNew.constraints = WorkConstraints.NONE;
        workSpecNew.backoffPolicy = 1;
        workSpecNew.backoffDelayDuration = 30000L;
        workSpecNew.scheduleRequestedAt = -1L;
        workSpecNew.outOfQuotaPolicy = 1;

        // Copy everything else over.
        workSpecNew.id = workSpecOld.id;
        workSpecNew.workerClassName = workSpecOld.workerClassName;
        workSpecNew.state = workSpecOld.state;
        workSpecNew.inputMergerClassName = workSpecOld.inputMergerClassName;
        workSpecNew.input = new WorkData(workSpecOld.input);
        workSpecNew.output = new WorkData(workSpecOld.output);
        workSpecNew.initialDelay = workSpecOld.initialDelay;
        workSpecNew.intervalDuration = workSpecOld.intervalDuration;
        workSpecNew.flexDuration = workSpecOld.flexDuration;
        WorkConstraints oldConstraints = workSpecOld.constraints;
        // Constraints are rebuilt field by field; the content URI trigger set is carried over as
        // the same object.
        WorkConstraints copiedConstraints = new WorkConstraints(0);
        copiedConstraints.requiredNetworkType = 1;
        copiedConstraints.triggerContentUpdateDelay = -1L;
        copiedConstraints.triggerMaxContentDelay = -1L;
        copiedConstraints.contentUriTriggers = new UriTriggerSet();
        copiedConstraints.requiresCharging = oldConstraints.requiresCharging;
        copiedConstraints.requiresDeviceIdle = oldConstraints.requiresDeviceIdle;
        copiedConstraints.requiredNetworkType = oldConstraints.requiredNetworkType;
        copiedConstraints.requiresBatteryNotLow = oldConstraints.requiresBatteryNotLow;
        copiedConstraints.requiresStorageNotLow = oldConstraints.requiresStorageNotLow;
        copiedConstraints.contentUriTriggers = oldConstraints.contentUriTriggers;
        workSpecNew.constraints = copiedConstraints;
        workSpecNew.runAttemptCount = workSpecOld.runAttemptCount;
        workSpecNew.backoffPolicy = workSpecOld.backoffPolicy;
        workSpecNew.backoffDelayDuration = workSpecOld.backoffDelayDuration;
        workSpecNew.periodStartTime = workSpecOld.periodStartTime;
        workSpecNew.minimumRetentionDuration = workSpecOld.minimumRetentionDuration;
        workSpecNew.scheduleRequestedAt = workSpecOld.scheduleRequestedAt;
        workSpecNew.expedited = workSpecOld.expedited;
        workSpecNew.outOfQuotaPolicy = workSpecOld.outOfQuotaPolicy;

        this.secondary = workSpecNew;
        // The copied spec takes the new id as a string, so the spec id stays equal to primary.
        workSpecNew.id = ((UUID) this.primary).toString();

        return workRequest;
    }

    /**
     * Failures are passed on to the shared error reporter.
     */
    @Override
    public void onFailure(Throwable error) {
        Preconditions2.reportError(error);
    }

    /**
     * Fills in a URL template. urlPieces holds literal text and has one more entry than
     * identifierElements. The code at index i chooses what follows piece i: 1 is the
     * representation id, and 2, 3 and 4 are time, number and bitrate, each formatted with its own
     * format string. Other codes insert nothing. Example: pieces ["seg-", ".m4s"], codes [3],
     * formats ["%05d"] and number 42 give seg-00042.m4s.
     */
    public String buildUri(long time, long bitrate, String representationID, int number) {
        ArrayList formatIDElements = (ArrayList) this.tertiary;
        ArrayList identifierElements = (ArrayList) this.secondary;
        ArrayList urlPieces = (ArrayList) this.primary;
        StringBuilder buffer = new StringBuilder();

        for (int i = 0; i < identifierElements.size(); i++) {
            buffer.append((String) urlPieces.get(i));

            if ((Integer) identifierElements.get(i) == 1) {
                buffer.append(representationID);
            } else if ((Integer) identifierElements.get(i) == 2) {
                // Locale.US keeps the formatted digits in ASCII whatever the device locale is.
                buffer.append(String.format(Locale.US, (String) formatIDElements.get(i), Long.valueOf(time)));
            } else if ((Integer) identifierElements.get(i) == 3) {
                buffer.append(String.format(Locale.US, (String) formatIDElements.get(i), Integer.valueOf(number)));
            } else if ((Integer) identifierElements.get(i) == 4) {
                buffer.append(String.format(Locale.US, (String) formatIDElements.get(i), Long.valueOf(bitrate)));
            }
        }
        // Appends the literal that follows the last identifier; the list of pieces must have
        // size+1 entries or this throws.
        return buffer.append((String) urlPieces.get(identifierElements.size())).toString();
    }

    @Override
    public void releaseOutputBuffer(int index, long renderTimeNs) {
        ((MediaCodec) primary).releaseOutputBuffer(index, renderTimeNs);
    }

    /**
     * For each caption format, opens a track of type 3, checks that the MIME type is CEA-608 or
     * CEA-708, and declares a format under an MPEG-TS container. The format keeps the channel's
     * id, selection flags, language, accessibility channel and init data. Each output is stored at
     * the same index as its format.
     */
    public void createTracks(TrackExtractorOutput extractorOutput, TrackIdCounter trackIdGenerator) {
        SampleTrackOutput[] outputs = (SampleTrackOutput[]) secondary;
        for (int i = 0; i < outputs.length; i++) {
            trackIdGenerator.generateNewId();
            trackIdGenerator.checkInitialized();
            SampleTrackOutput output = extractorOutput.track(trackIdGenerator.trackId, 3);

            TrackFormat channelFormat = (TrackFormat) ((List) primary).get(i);
            final String channelMimeType = channelFormat.sampleMimeType;
            // Any other sample type fails the argument check, whose message names the type.
            final boolean isValid = "application/cea-608".equals(channelMimeType)
                    || "application/cea-708".equals(channelMimeType);
            Log3.checkArgument("Invalid closed caption MIME type provided: " + channelMimeType, isValid);
            String channelName = channelFormat.id;
            // Without an id, the generator's formatted id for the track just opened is used.
            if (channelName == null) {
                trackIdGenerator.checkInitialized();
                channelName = trackIdGenerator.formatId;
            }
            TrackFormatBuilder channelFormatBuilder = new TrackFormatBuilder();
            channelFormatBuilder.id = channelName;
            channelFormatBuilder.containerMimeType = MimeTypeHelper.normalizeMimeType("video/mp2t");
            channelFormatBuilder.sampleMimeType = MimeTypeHelper.normalizeMimeType(channelMimeType);
            channelFormatBuilder.selectionFlags = channelFormat.selectionFlags;
            channelFormatBuilder.language = channelFormat.language;
            channelFormatBuilder.accessibilityChannel = channelFormat.accessibilityChannel;
            channelFormatBuilder.initializationData = channelFormat.initializationData;
            FormatOutputs.emitFormat(channelFormatBuilder, output);
            outputs[i] = output;
        }
    }

    /**
     * A timeout of 0 returns at once; a negative index means no input buffer is free right now.
     */
    @Override
    public int dequeueInputBufferIndex() {
        return ((MediaCodec) primary).dequeueInputBuffer(0L);
    }

    public void runOnExecutor(Runnable runnable) {
        ((OrderedExecutor) primary).execute(runnable);
    }

    @Override
    public void endTracks() {
        ((StreamExtractorOutput) primary).endTracks();
    }

    /**
     * Returns the model stored under the key if it is an instance of the requested class,
     * attaching saved-state handles when the factory carries a lifecycle. Otherwise it creates a
     * model with extras that include the key, stores it under the key and clears the model it
     * replaced.
     */
    public ViewModelBase getViewModel(Class modelClass, String key) {
        ModelFactory factory = (ModelFactory) secondary;
        ModelStore store = (ModelStore) primary;
        LinkedHashMap models = store.models;
        ViewModelBase model = (ViewModelBase) models.get(key);
        // isInstance is false for null, so a missing key also goes down the create path.
        if (modelClass.isInstance(model)) {
            StateAwareFactory stateFactory;
            if (factory instanceof StateAwareFactory) {
                stateFactory = (StateAwareFactory) factory;
            } else {
                stateFactory = null;
            }
            if (stateFactory != null) {
                LifecycleRef lifecycle = stateFactory.lifecycle;
                if (lifecycle != null) {
                    StateRegistry registry = stateFactory.registry;
                    StateHandles.attach(model, registry, lifecycle);
                }
            }
            return model;
        }
        ExtrasMap extras = new ExtrasMap((BaseExtras) tertiary);
        ExtrasKey modelKey = ExtrasKey.VIEW_MODEL_KEY;
        extras.values.put(modelKey, key);
        ViewModelBase created;
        try {
            created = factory.create(modelClass, extras);
        } catch (AbstractMethodError e) {
            created = factory.create(modelClass);
        }
        // A model of another class stored under the same key is replaced and cleared.
        ViewModelBase previous = (ViewModelBase) models.put(key, created);
        if (previous != null) {
            previous.clear();
        }
        return created;
    }

    /**
     * Loops past buffers-changed notices so callers never see them. Below SDK 21, each notice
     * refreshes the cached output array so getOutputBuffer indexes the current buffers.
     */
    @Override
    public int dequeueOutputBufferIndex(MediaCodec.BufferInfo bufferInfo) {
        MediaCodec mediaCodec = (MediaCodec) primary;
        int index;
        do {
            index = mediaCodec.dequeueOutputBuffer(bufferInfo, 0L);
            if (index == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED && DeviceInfo.sdkInt < 21) {
                tertiary = mediaCodec.getOutputBuffers();
            }
        } while (index == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED);
        return index;
    }

    /**
     * Prefers resolving the attribute's resource id through the color resource helper. It falls
     * back to the TypedArray's own value when there is no value, the id is 0, or the helper
     * returns null.
     */
    public ColorStateList getColorStateList(int index) {
        TypedArray attributes = (TypedArray) secondary;
        if (attributes.hasValue(index)) {
            int resourceId = attributes.getResourceId(index, 0);
            if (resourceId != 0) {
                ColorStateList list = ColorResources.get((Context) primary, resourceId);
                if (list != null) {
                    return list;
                }
            }
        }
        return attributes.getColorStateList(index);
    }

    @Override
    public void onSuccess(Object result) {
        String value = (String) result;
    }

    @Override
    public void queueSecureInputBuffer(int index, CryptoData cryptoData, long presentationTimeUs, int flags) {
        ((MediaCodec) primary).queueSecureInputBuffer(
                index,
                0,
                cryptoData.cryptoInfo,
                presentationTimeUs,
                flags
        );
    }

    /**
     * Resource references are loaded through the drawable helper; inline values, and attributes
     * without a value, come from the TypedArray.
     */
    public Drawable getDrawable(int index) {
        TypedArray attributes = (TypedArray) secondary;
        if (attributes.hasValue(index)) {
            int resourceId = attributes.getResourceId(index, 0);
            if (resourceId != 0) {
                return Preconditions2.loadDrawable((Context) primary, resourceId);
            }
        }
        return attributes.getDrawable(index);
    }

    @Override
    public ByteBuffer getOutputBuffer(int index) {
        if (DeviceInfo.sdkInt >= 21) {
            return ((MediaCodec) primary).getOutputBuffer(index);
        }
        return ((ByteBuffer[]) tertiary)[index];
    }

    /**
     * Only resource references are loaded, through the shared drawable manager while holding its
     * lock. A missing value, or a value with no resource id, gives null.
     */
    public Drawable getDrawableIfKnown(int index) {
        if (((TypedArray) secondary).hasValue(index)) {
            int resourceId = ((TypedArray) secondary).getResourceId(index, 0);
            if (resourceId != 0) {
                DrawableManager manager = DrawableManager.get();
                Context context = (Context) primary;
                Drawable drawable;
                synchronized (manager) {
                    drawable = manager.resourceManager.getDrawable(context, resourceId, true);
                }
                return drawable;
            }
        }
        return null;
    }

    /**
     * Tracks of type 3 get one subtitle wrapper per id, created on first request and reused after
     * that; other types go straight to the wrapped output.
     */
    @Override
    public StreamTrackOutput track(int id, int trackType) {
        SparseArray bindings = (SparseArray) tertiary;
        StreamExtractorOutput extractorOutput = (StreamExtractorOutput) primary;
        switch (trackType) {
            case 3:
                SubtitleTrackOutput existing = (SubtitleTrackOutput) bindings.get(id);
                if (existing != null) {
                    return existing;
                }
                SubtitleTrackOutput created = new SubtitleTrackOutput(extractorOutput.track(id, trackType), (SubtitleParserFactory) secondary);
                bindings.put(id, created);
                return created;
            default:
                return extractorOutput.track(id, trackType);
        }
    }

    /**
     * Returns null when the attribute has no resource id or the context is restricted. The
     * TypedValue in tertiary is created on first use and reused on later calls.
     */
    public Typeface getFont(int index, int style, FontCallback callback) {
        int resourceId = ((TypedArray) secondary).getResourceId(index, 0);
        if (resourceId != 0) {
            TypedValue typedValue = (TypedValue) this.tertiary;
            if (typedValue == null) {
                typedValue = new TypedValue();
                this.tertiary = typedValue;
            }
            Context context = (Context) primary;
            ThreadLocal valueCache = FontLoader.cache;
            if (!context.isRestricted()) {
                return FontLoader.loadFont(context, resourceId, typedValue, style, callback, true);
            }
        }
        return null;
    }

    /**
     * The buffer arrays are dropped first. The codec is stopped only on SDK 30 to 32, and the
     * finally block releases it even if stop throws.
     */
    @Override
    public void release() {
        MediaCodec mediaCodec = (MediaCodec) primary;
        secondary = null;
        tertiary = null;
        try {
            int sdkInt = DeviceInfo.sdkInt;
            if (sdkInt >= 30 && sdkInt < 33) {
                mediaCodec.stop();
            }
        } finally {
            mediaCodec.release();
        }
    }

    /**
     * Reports a failed tracking ping to the stored TrackingError URLs, using the stored timing and
     * event type. A null result becomes a generic error message.
     */
    @Override
    public void onResult(Object result) {
        AdLoadError error = (AdLoadError) result;
        if (error == null) {
            error = AdLoadError.fromMessage("Failed to track URL");
        }
        io.bidmachine.n.e((List) primary, (EventTiming) secondary, ((TrackEventType) tertiary).getActionValue(), error);
    }

    /**
     * Looks up the system id row for one work spec id and returns null when no row matches; the
     * cursor and the pooled query are released in every case.
     */
    public SystemIdRecord getSystemIdInfo(String workSpecId) {
        RoomDatabaseBase database = (WorkDatabase_Impl) primary;
        BoundQuery query = BoundQuery.acquire(1,
                "SELECT `SystemIdInfo`.`work_spec_id` AS `work_spec_id`, `SystemIdInfo`.`system_id` AS `system_id` FROM SystemIdInfo WHERE work_spec_id=?");
        // Index 1 is the only placeholder. A null id binds SQL NULL, and work_spec_id=NULL matches
        // no row, so the result is null.
        if (workSpecId == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, workSpecId);
        }
        database.assertNotSuspendingTransaction();
        SystemIdRecord record = null;
        Cursor cursor = database.query(query, null);
        try {
            int workSpecIdIndex = UriUtils.getColumnIndexOrThrow(cursor, "work_spec_id");
            int systemIdIndex = UriUtils.getColumnIndexOrThrow(cursor, "system_id");
            if (cursor.moveToFirst()) {
                String id = cursor.getString(workSpecIdIndex);
                int systemId = cursor.getInt(systemIdIndex);
                record = new SystemIdRecord(id, systemId);
            }
        } finally {
            cursor.close();
            query.release();
        }
        return record;
    }

    /**
     * Never intercepts a call.
     */
    @Override
    public boolean intercept(PendingCall call) {
        return false;
    }

    /**
     * The insert runs in its own transaction. endTransaction in the finally block commits only if
     * setTransactionSuccessful was reached.
     */
    public void insertSystemIdInfo(SystemIdRecord record) {
        RoomDatabaseBase database = (WorkDatabase_Impl) primary;
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            ((EntityInserter) secondary).insert(record);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Kinds 27 and 28 print the prefix, then each chained value in braces separated by ", ", with
     * kind 27 adding name= for named entries. An array value is printed through deepToString on a
     * one-element wrapper with the outer brackets trimmed. Example: an int array of 1 and 2 prints
     * as [1, 2].
     */
    @Override
    public String toString() {
        String separator;
        StringBuilder builder;
        switch (kind) {
            case 27:
                builder = new StringBuilder(32);
                builder.append((String) this.primary);
                builder.append('{');
                separator = "";

                // The walk starts after the head node, which carries no value.
                for (TypedHolder entry = (TypedHolder) ((TypedHolder) this.secondary).tertiary; entry != null; entry = (TypedHolder) entry.tertiary) {
                    Object value = entry.secondary;
                    builder.append(separator);
                    separator = ", ";
                    String name = (String) entry.primary;
                    if (name != null) {
                        builder.append(name);
                        builder.append('=');
                    }

                    if (value != null && value.getClass().isArray()) {
                        String s = Arrays.deepToString(new Object[]{value});
                        builder.append(s, 1, s.length() - 1);
                    } else {
                        builder.append(value);
                    }
                }

                builder.append('}');
                return builder.toString();
            case 28:
                builder = new StringBuilder(32);
                builder.append((String) this.primary);
                builder.append('{');
                separator = "";

                for (ChainNode node = (ChainNode) ((ChainNode) this.secondary).next; node != null; node = (ChainNode) node.next) {
                    Object value = node.value;
                    builder.append(separator);
                    separator = ", ";
                    if (value != null && value.getClass().isArray()) {
                        String s = Arrays.deepToString(new Object[]{value});
                        builder.append(s, 1, s.length() - 1);
                    } else {
                        builder.append(value);
                    }
                }
                builder.append('}');
                return builder.toString();
            default:
                return super.toString();
        }
    }

    /**
     * Once the ad has been shown, the timeout task is handed to the main thread, and
     * processFinished fires if playback finished. processClosed fires in every case, after
     * processFinished when both fire.
     */
    @Override
    public void onClosed(VastInterstitial interstitialAd) {
        AdProcessListener listener = (AdProcessListener) secondary;
        if (interstitialAd.shown.get()) {
            TimeoutTask timeoutTask = (TimeoutTask) tertiary;
            if (timeoutTask != null) {
                TaskExecutor.runOnMain(new ControllerTask(timeoutTask, (byte) 1));
            }
            if (interstitialAd.finished.get()) {
                ((AdProcessCallback) ((ProcessCallbackHolder) listener).callback).processFinished();
            }
        }
        ((AdProcessCallback) ((ProcessCallbackHolder) listener).callback).processClosed();
    }

    @Override
    public void onCommand(MraidWebView webView, String url) {
    }

    /**
     * An event that is still pending is run synchronously before the new one is queued, so events
     * arrive in order and at most one is pending. The new runnable goes to the front of the
     * handler's queue.
     */
    public void postEvent(LifecycleEvent event) {
        DispatchRunnable pending = (DispatchRunnable) this.tertiary;
        if (pending != null) {
            pending.run();
        }
        DispatchRunnable runnable = new DispatchRunnable((androidx.lifecycle.a) primary, event);
        this.tertiary = runnable;
        ((Handler) secondary).postAtFrontOfQueue(runnable);
    }

    @Override
    public void onShowFailed(MraidWebView webView, ErrorInfo error) {
        BaseAdElement adElement = (AdElement) primary;
        FailureResult failure = new FailureResult(error.cause);
        adElement.listener.onShowFailed(adElement, failure);
    }

    /**
     * Once this runs, no attribute getter may be called on this holder again.
     */
    public void recycle() {
        ((TypedArray) secondary).recycle();
    }

    @Override
    public void onLoaded(VastInterstitial interstitialAd) {
        ((AdProcessCallback) ((ProcessCallbackHolder) (AdProcessListener) secondary).callback).processLoadSuccess();
    }

    /**
     * Deletes the row for one work spec id using a pooled statement. On failure the transaction is
     * ended and the statement returned to the pool before the exception is rethrown; on success
     * the same steps follow marking the transaction successful.
     */
    public void removeSystemIdInfo(String workSpecId) {
        RoomDatabaseBase database = (WorkDatabase_Impl) primary;
        database.assertNotSuspendingTransaction();
        StatementPool pool = (DeleteStatementHolder) this.tertiary;
        CompiledStatement statement = pool.acquire();
        if (workSpecId == null) {
            ((ProgramStatement) statement).bindNull(1);
        } else {
            ((ProgramStatement) statement).bindString(1, workSpecId);
        }
        database.beginTransaction();
        FrameworkStatement frameworkStatement;
        try {
            frameworkStatement = (FrameworkStatement) statement;
            frameworkStatement.executeUpdateDelete();
            database.setTransactionSuccessful();
        } catch (Throwable e) {
            database.endTransaction();
            pool.release(statement);
            throw e;
        }
        database.endTransaction();
        pool.release(frameworkStatement);
    }

    /**
     * URL clicks are reported to the expand controller as a click on the element.
     */
    @Override
    public void onUrlClicked(MraidWebView webView, String url, WebView originalWebView, boolean isClickAction) {
        ((ExpandController) secondary).onClicked((AdElement) primary);
    }

    /**
     * Schedules a JobScheduler job for an upload context. Unless forced, it returns early when a
     * pending job with the same id already has an attempt number at least as high. The delay comes
     * from the config, using the backend's next request time, and the network, charging and idle
     * requirements come from the priority's flags.
     */
    public void scheduleUpload(UploadContext uploadContext, int attemptNumber, boolean force) {
        SchedulerConfig config = (SchedulerConfig) this.tertiary;
        Context context = (Context) this.primary;
        ComponentName serviceComponent = new ComponentName(context, JobInfoSchedulerService.class);
        JobScheduler jobScheduler = (JobScheduler) context.getSystemService("jobscheduler");
        // The job id is an Adler-32 checksum of the package name, the backend name, the priority
        // value as four big-endian bytes, and the extras, so the same context always maps to the
        // same id.
        Adler32 checksum = new Adler32();
        checksum.update(context.getPackageName().getBytes(Charset.forName("UTF-8")));
        String backendName = uploadContext.backendName;
        checksum.update(backendName.getBytes(Charset.forName("UTF-8")));
        ByteBuffer buffer = ByteBuffer.allocate(4);
        EventPriority priority = uploadContext.priority;
        checksum.update(buffer.putInt(PriorityMapping.toValue(priority)).array());
        byte[] extras = uploadContext.extras;
        if (extras != null) {
            checksum.update(extras);
        }
        // The 32-bit checksum is narrowed to int, so job ids can be negative.
        int jobId = (int) checksum.getValue();
        if (!force) {
            Iterator<JobInfo> iterator = jobScheduler.getAllPendingJobs().iterator();
            while (iterator.hasNext()) {
                JobInfo info = iterator.next();
                int scheduledAttempt = info.getExtras().getInt("attemptNumber");
                // Only the first job with a matching id is checked. A lower stored attempt breaks
                // out and reschedules under the same id, which replaces that job; a missing
                // attemptNumber extra reads as 0.
                if (info.getId() == jobId) {
                    if (scheduledAttempt >= attemptNumber) {
                        TransportLog.debug("JobInfoScheduler", "Upload for context %s is already scheduled. Returning...", uploadContext);
                        return;
                    }
                    break;
                }
            }
        }
        // A missing row counts as a next request time of 0.
        Cursor cursor = ((DatabaseOpener) this.secondary).getDatabase()
                .rawQuery("SELECT next_request_ms FROM transport_contexts WHERE backend_name = ? and priority = ?",
                        new String[]{backendName, String.valueOf(PriorityMapping.toValue(priority))});
        Long nextRequestMs;
        try {
            if (cursor.moveToNext()) {
                nextRequestMs = cursor.getLong(0);
            } else {
                nextRequestMs = 0L;
            }
        } finally {
            cursor.close();
        }
        long nextRequestValue = nextRequestMs;
        JobInfo.Builder builder = new JobInfo.Builder(jobId, serviceComponent);
        builder.setMinimumLatency(config.getScheduleDelay(priority, nextRequestValue, attemptNumber));
        // The config must hold an entry for this priority, or reading its flags throws.
        Set flags = ((ConfigValue) config.configs.get(priority)).flags;
        if (flags.contains(SchedulerFlag.NETWORK_UNMETERED)) {
            builder.setRequiredNetworkType(2);
        } else {
            builder.setRequiredNetworkType(1);
        }
        if (flags.contains(SchedulerFlag.DEVICE_CHARGING)) {
            builder.setRequiresCharging(true);
        }
        if (flags.contains(SchedulerFlag.DEVICE_IDLE)) {
            builder.setRequiresDeviceIdle(true);
        }
        // The bundle carries the attempt number, which the pending-job check above reads back,
        // along with the backend name, the priority value and the extras in Base64.
        PersistableBundle bundle = new PersistableBundle();
        bundle.putInt("attemptNumber", attemptNumber);
        bundle.putString("backendName", backendName);
        bundle.putInt("priority", PriorityMapping.toValue(priority));
        if (extras != null) {
            bundle.putString("extras", Base64.encodeToString(extras, 0));
        }
        builder.setExtras(bundle);
        // The delay is computed a second time with the same inputs, only for the log message.
        Object[] logArgs = {uploadContext, jobId, config.getScheduleDelay(priority, nextRequestValue, attemptNumber), nextRequestMs, attemptNumber};
        String tag = TransportLog.tag("JobInfoScheduler");
        if (Log.isLoggable(tag, 3)) {
            Log.d(tag, String.format("Scheduling upload for context %s with jobId=%d in %dms(Backend next call timestamp %d). Attempt %d",
                    logArgs));
        }
        jobScheduler.schedule(builder.build());
    }

    /**
     * Prefers the host's host context, then its plain context, then the stored context, and wraps
     * the chosen one before handling the click.
     */
    @Override
    public void onOpenRequested(VastInterstitial interstitialAd, ClickCallback callback) {
        WeakReference lastActivity = ClickTracker.lastActivity;
        BreakTaskInner host = interstitialAd.host;
        Context hostContext;
        if (host == null) {
            hostContext = null;
        } else {
            hostContext = host.getHostContext();
            if (hostContext == null) {
                hostContext = host.getContext();
            }
        }
        Context ctx = TaskExecutor.wrapContext(hostContext == null ? (Context) this.primary : hostContext, null);
        AdBridge.handleClick(ctx, callback);
    }

    /**
     * Builds a request from the stored string and the two maps, cancels any task the request
     * already holds, and schedules a new task at once on the default runner. If scheduling throws,
     * the failure is delivered on the background context through the request's result holder, but
     * only when one is set.
     */
    public void start() {
        PendingRequest request = new PendingRequest((String) primary, (HashMap) this.secondary, (HashMap) this.tertiary, null, null);

        TaskRunner newRunner = PendingRequest.DEFAULT_RUNNER;
        Runner runner = request.runner;
        RequestTask task = request.task;

        if (runner != null && task != null) {
            ((TaskRunner) runner).cancel(task, true);
        }

        request.task = null;
        request.runner = newRunner;
        RequestTask newTask = request.task = new RequestTask(request);
        try {
            newRunner.schedule(0L, newTask);
        } catch (Throwable e) {
            FailureResult result = new FailureResult(e);
            SharedHolder guard = request.resultHolder;
            if (guard != null) {
                Preconditions2.launch((LaunchScope) guard.scope, (CoroutineContextHolder) ((DispatcherProvider) guard.provider).backgroundContext.getValue(), null, new ScopedTask(guard, result, null, (byte) 4), 2);
            }
        }
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the throwable is thrown unchanged and no value
        // is ever returned; callers write throw sneakyThrow(...) only to satisfy the compiler's
        // flow checks.
        throw (T) thrown;
    }
}
