/*
 * Routes many unrelated callback, provider and reader interfaces through one class. A byte kind,
 * fixed at construction, and a single Object target decide which role an instance plays. Most
 * methods cast target to the type their role expects, so calling a method from another role's
 * interface fails with a ClassCastException. Constructors either take target directly or build it.
 * Ad listener methods forward to the AdView's external listener, viewability methods go through a
 * weakly held tracker, the stream methods read an InputStream, and the web-message method turns
 * boundary handlers into wrapped messages for a listener.
 */
package unnamed;

import android.content.ClipData;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Shader;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContentInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.protobuf.Internal;

import io.bidmachine.AdListener;
import io.bidmachine.AdView;
import io.bidmachine.IAd;
import io.bidmachine.protobuf.rendering.Rendering;
import io.bidmachine.protobuf.rendering.RenderingTaskPermission;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationHandler;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.chromium.support_lib_boundary.IsomorphicObjectBoundaryInterface;
import org.chromium.support_lib_boundary.JsReplyProxyBoundaryInterface;
import org.chromium.support_lib_boundary.WebMessageBoundaryInterface;
import org.chromium.support_lib_boundary.WebMessageListenerBoundaryInterface;
import org.chromium.support_lib_boundary.WebMessagePayloadBoundaryInterface;
import org.chromium.support_lib_boundary.WebMessagePortBoundaryInterface;

/**
 * Multi-purpose adapter; {@code kind} selects which role an instance plays and
 * {@code target} holds the object that role works on.
 */
public final class ProxyAdapter implements WebMessageListenerBoundaryInterface, MenuCallback, AdListener, ResultListener, AdStateListener, FormatSupport, LoaderProvider, SessionHandler, ContentBuilder, ValueProvider, AdapterFactory, ByteReader, ViewabilityListener, SourceProvider {
    /**
     * Used by the default constructor branch only when the reflective lookup of the
     * descriptor-based factory throws.
     */
    public static final SimpleInfoFactory fallbackInfoFactory = new SimpleInfoFactory((byte) 1);
    /**
     * Placed second in the serializer chain built for kind 2, after BuiltinSerializers.BASE.
     */
    public static final Codec defaultSerializer = new Codec((byte) 22);
    /**
     * Constructors set 6, 10, 17, 25 or 26 themselves; get() switches on it, treating 18 specially
     * and every other value alike.
     */
    public final byte kind;
    /**
     * Public and mutable; it stays null when the (byte, boolean) constructor is used.
     */
    public Object target;

    public ProxyAdapter(byte kind) {
        this.kind = kind;
        // Kinds 2, 12, 13 and 21 each get a dedicated target; any other kind falls to the default
        // branch and gets a composite message-info factory.
        switch (kind) {
            case 2: {
                SerializerRegistry registry = SerializerRegistry.INSTANCE;
                Serializer[] serializers = {BuiltinSerializers.BASE, defaultSerializer};
                // The chain holds BASE first, then defaultSerializer.
                SerializerChain chain = new SerializerChain(serializers, (byte) 21);
                Charset charset = Encoding.CHARSET;
                this.target = chain;
                return;
            }
            case 12:
                this.target = new CopyOnWriteArrayList<>();
                return;
            case 13:
                this.target = new StateStore((byte) 1);
                return;
            case 21:
                this.target = new ScreenStateEvent((byte) 28);
                return;
            default: {
                InfoFactory instance;
                try {
                    // Looks up the static getInstance reflectively, so a null receiver is passed.
                    // Any failure, including the class being absent at runtime, is caught below.
                    instance = (InfoFactory) Class.forName("com.google.protobuf.DescriptorMessageInfoFactory")
                            .getDeclaredMethod("getInstance", null).invoke(null, null);
                } catch (Exception e) {
                    instance = fallbackInfoFactory;
                }
                // SimpleInfoFactory.INSTANCE comes first, ahead of the reflective or fallback
                // factory.
                InfoFactory[] factories = {SimpleInfoFactory.INSTANCE, instance};
                CompositeInfoFactory composite = new CompositeInfoFactory();
                composite.factories = factories;
                // The composite was just created with new, so this null check always passes and
                // returns it unchanged.
                this.target = (InfoFactory) Internal.checkNotNull(composite, "messageInfoFactory");
                return;
            }
        }
    }

    /** Rethrows any throwable without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable, checked or not, propagates as is.
        // Callers write throw sneakyThrow(th) so the compiler sees the path end and needs no
        // throws clause.
        throw (T) thrown;
    }

    public ProxyAdapter(Object target, byte kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * A weak reference keeps this adapter from holding the tracker alive; once the tracker is
     * collected, every viewability callback does nothing.
     */
    public ProxyAdapter(ViewabilityTracker tracker) {
        this.kind = 6;
        this.target = new WeakReference<>(tracker);
    }

    public ProxyAdapter(AudioSpec spec) {
        this.kind = 10;
        // Content type comes from the spec; flags are 0 and usage is 1
        // (AudioAttributes.USAGE_MEDIA).
        AudioAttributes.Builder builder = new AudioAttributes.Builder().setContentType(spec.contentType).setFlags(0).setUsage(1);
        int sdkInt = MediaUtils.SDK_INT;
        // The checks are independent, so on SDK 32 and above both the API 29 and the API 32
        // configuration run, in that order.
        if (sdkInt >= 29) {
            AudioApi29.configure(builder);
        }
        if (sdkInt >= 32) {
            AudioApi32.configure(builder);
        }
        this.target = builder.build();
    }

    public ProxyAdapter(TextView textView) {
        this.kind = 26;
        this.target = new TextViewHelper(textView);
    }

    /**
     * The boolean is ignored and target is left null, so only methods that do not touch target are
     * usable on such an instance.
     */
    public ProxyAdapter(byte kind, boolean z) {
        this.kind = kind;
    }

    public ProxyAdapter(EditText editText) {
        this.kind = 25;
        this.target = new VisibilityEvent(editText, (byte) 1);
    }

    public ProxyAdapter(ClipData clipData, int source) {
        this.kind = 17;
        // The builder stored here is what setLinkUri, setFlags, setExtras and build later cast
        // target to.
        this.target = ObjectUtils.createBuilder(clipData, source);
    }

    @Override
    public void onViewabilityShown() {
        // A null result means the tracker was garbage-collected, and the call is dropped.
        ViewabilityTracker tracker = (ViewabilityTracker) ((WeakReference) this.target).get();
        if (tracker != null) {
            Preconditions2.log(tracker.view, "onViewabilityShown", false);
            tracker.setShown(true);
        }
    }

    @Override
    public void onScreenVisibilityChanged(boolean visible) {
        // Becoming visible clears the shown flag and returns early; only the not-visible path logs
        // and reports the view as out of screen.
        ViewabilityTracker tracker = (ViewabilityTracker) ((WeakReference) this.target).get();
        if (tracker != null) {
            if (visible) {
                tracker.setShown(false);
                return;
            }
            Preconditions2.log(tracker.view, "onViewOutOfScreen", false);
            tracker.onOutOfScreen();
        }
    }

    @Override
    public void onChildStateChanged(MenuModel menu, boolean z) {
        // For a submenu, the whole menu tree from its root is closed before the host's callback,
        // if set, is notified.
        if (menu instanceof SubMenuModel) {
            ((SubMenuModel) menu).parentMenu.getRootMenu().close(false);
        }
        MenuCallback callback = ((MenuPresenterHost) this.target).callback;
        if (callback != null) {
            callback.onChildStateChanged(menu, z);
        }
    }

    @Override
    public ContentPayload build() {
        // Builds the platform ContentInfo and wraps it twice.
        return new ContentPayload(new PlatformContentPayload(((ContentInfo.Builder) this.target).build()));
    }

    @Override
    public int readInt16() throws EndOfStreamException {
        // Java evaluates the left operand first, so the first byte read is the high byte: bytes
        // 0x12 then 0x34 give 0x1234 (4660). An end of stream on either read throws.
        return readByte() << 8 | readByte();
    }

    @Override
    public EventAdapter createAdapter() {
        return new ScreenStateAdapter((ScreenStateEvent) this.target);
    }

    @Override
    public void setLinkUri(Uri uri) {
        ObjectUtils.setLinkUri((ContentInfo.Builder) this.target, uri);
    }

    @Override
    public Shader getShader(boolean z) {
        return (Shader) this.target;
    }

    @Override
    public int readFully(int length, byte[] buffer) throws EndOfStreamException {
        try {
            int total = 0;
            int count = 0;
            // Loops because read may return fewer bytes than asked for. It stops at length or at
            // end of stream, so a stream holding only 4 bytes returns 4 for a length of 10.
            for (; total < length; total += count) {
                count = ((InputStream) this.target).read(buffer, total, length - total);
                if (count == -1) {
                    break;
                }
            }
            // The exception is raised only when nothing was read and the stream is at its end. For
            // a length of 0 the loop never runs, count stays 0, and 0 is returned without reading.
            if (total == 0 && count == -1) {
                throw new EndOfStreamException();
            }
            return total;
        } catch (Throwable th) {
            // Checked IOExceptions from the stream leave this method undeclared, through
            // sneakyThrow.
            throw sneakyThrow(th);
        }
    }

    @Override
    public Object get() {
        switch (this.kind) {
            case 18: {
                // Kind 18 builds a fresh LoadSpec from the wrapped context on each call.
                Context context = (Context) ((ContextRef) this.target).context;
                Codec codec = new Codec((byte) 3);
                Options options = new Options((byte) 21);
                return new LoadSpec(context, codec, options, (byte) 12);
            }
            default: {
                // Other kinds expect target to be a ValueProvider whose value is a Context, and
                // return that context's package name.
                String packageName = ((Context) ((ValueProvider) this.target).get()).getPackageName();
                if (packageName == null) {
                    // A null package name is reported through Checks.fail before null is returned.
                    Checks.fail("Cannot return null from a non-@Nullable @Provides method");
                    packageName = null;
                }
                return packageName;
            }
        }
    }

    @Override
    public String[] getSupportedFeatures() {
        // Advertised to the WebView support library: message listeners, and array-buffer payloads
        // handled in onPostMessage.
        return new String[]{"WEB_MESSAGE_LISTENER", "WEB_MESSAGE_ARRAY_BUFFER"};
    }

    @Override
    public Object builder() {
        ArgsHolder holder = (ArgsHolder) this.target;
        // Pairs the holder's first value, as the loader factory, with its second, as the load
        // spec.
        return new LoaderBundle((LoaderFactory) holder.first, (LoadSpec) holder.second);
    }

    @Override
    public boolean containsView(MenuModel menu) {
        MenuPresenterHost host = (MenuPresenterHost) this.target;
        // The host's own menu, or a submenu with no callback set, yields false; otherwise the
        // callback's answer is returned.
        if (menu != host.menu) {
            MenuItemModel item = ((SubMenuModel) menu).item;
            MenuCallback callback = host.callback;
            if (callback != null) {
                return callback.containsView(menu);
            }
        }
        return false;
    }

    @Override
    public void setFlags(int flags) {
        ObjectUtils.setFlags((ContentInfo.Builder) this.target, flags);
    }

    @Override
    public short readByte() throws EndOfStreamException {
        try {
            // A successful read is 0..255, so it fits in a short. -1 signals end of stream and
            // becomes EndOfStreamException.
            int read = ((InputStream) this.target).read();
            if (read == -1) {
                throw new EndOfStreamException();
            }
            return (short) read;
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    @Override
    public void notifyCompleted(TaskResult result) {
        ((ResultCallback) this.target).invoke(null);
    }

    public void onAbort(SessionEvent event) {
    }

    public OptionalValue getOptionalValue() {
        return null;
    }

    public PayloadData getPayload() {
        // Valid only when target was supplied as a PayloadData through the (Object, byte)
        // constructor.
        return (PayloadData) this.target;
    }

    @Override
    public void onAdClicked(IAd ad) {
        // The listener receives the AdView rather than the IAd passed in, and nothing happens when
        // no external listener is set.
        AdView adView = (AdView) this.target;
        if (adView.externalListener != null) {
            adView.externalListener.onAdClicked(adView);
        }
    }

    @Override
    public void onAdExpired(IAd ad) {
        AdView adView = (AdView) this.target;
        if (adView.externalListener != null) {
            adView.externalListener.onAdExpired(adView);
        }
    }

    @Override
    public void onAdImpression(IAd ad) {
        AdView adView = (AdView) this.target;
        if (adView.externalListener != null) {
            adView.externalListener.onAdImpression(adView);
        }
    }

    @Override
    public void onAdLoaded(IAd ad) {
        AdView adView = (AdView) this.target;
        if (adView.externalListener != null) {
            adView.externalListener.onAdLoaded(adView);
        }
        // performShow runs after the listener notification, whether or not a listener is set.
        adView.performShow();
    }

    @Override
    public void onAdShowFailed(IAd ad, AdError error) {
        AdView adView = (AdView) this.target;
        if (adView.externalListener != null) {
            adView.externalListener.onAdShowFailed(adView, error);
        }
    }

    @Override
    public void onPostMessage(WebView webView, InvocationHandler messageHandler, Uri sourceOrigin, boolean isMainFrame, InvocationHandler replyHandler) {
        WebMessageBoundaryInterface message = (WebMessageBoundaryInterface) ContextUtils.castBoundary(WebMessageBoundaryInterface.class,
                messageHandler);
        InvocationHandler[] ports = message.getPorts();
        PortWrapper[] wrappedPorts = new PortWrapper[ports.length];
        // Each raw port handler is cast to the port boundary and wrapped, in order, so
        // wrappedPorts lines up index for index with the incoming ports.
        for (int i = 0; i < ports.length; i++) {
            InvocationHandler portHandler = ports[i];
            PortWrapper port = new PortWrapper((byte) 18, false);
            port.boundary = (WebMessagePortBoundaryInterface) ContextUtils.castBoundary(WebMessagePortBoundaryInterface.class, portHandler);
            wrappedPorts[i] = port;
        }
        WebMessageData messageData;
        // Payload type 0 is read as a string and type 1 as an array buffer. Any other type leaves
        // messageData null, and the message is then dropped.
        if (SettingsGate.arrayBufferFeature.isSupported()) {
            WebMessagePayloadBoundaryInterface payload = (WebMessagePayloadBoundaryInterface) ContextUtils.castBoundary(WebMessagePayloadBoundaryInterface.class,
                    message.getMessagePayload());
            int type = payload.getType();
            if (type != 0) {
                if (type != 1) {
                    messageData = null;
                } else {
                    byte[] arrayBuffer = payload.getAsArrayBuffer();
                    messageData = new WebMessageData(arrayBuffer, wrappedPorts);
                }
            } else {
                String text = payload.getAsString();
                messageData = new WebMessageData(text, wrappedPorts);
            }
        } else {
            // Without array-buffer support, only the legacy string data is available.
            String data = message.getData();
            messageData = new WebMessageData(data, wrappedPorts);
        }
        // getOrCreatePeer reuses the peer already attached to the reply boundary, or builds one
        // with the factory, so repeated messages from the same reply channel share one ReplyProxy.
        if (messageData != null) {
            IsomorphicObjectBoundaryInterface replyBoundary = (JsReplyProxyBoundaryInterface) ContextUtils.castBoundary(JsReplyProxyBoundaryInterface.class,
                    replyHandler);
            ReplyProxy replyProxy = (ReplyProxy) replyBoundary.getOrCreatePeer(new PeerFactory(replyBoundary, (byte) 1));
            ((MessageListener) this.target).onPostMessage(webView, messageData, sourceOrigin, isMainFrame, replyProxy);
        }
    }

    @Override
    public void onSuccess(Object obj) {
        RenderingTaskPermission permission = (RenderingTaskPermission) obj;
        ArrayList list;
        // A null permission, a null response, a null bucket list or any throwable while reading
        // all lead to null. The callback is still invoked in every case.
        if (permission != null) {
            try {
                RenderingTaskPermission.Response response = permission.getResponse();
                if (response != null) {
                    List<Rendering.Phase.Event.TaskBucket> taskBucketsList = response.getTaskBucketsList();
                    if (taskBucketsList != null) {
                        list = ContextUtils.toBucketList(taskBucketsList);
                    } else {
                        list = null;
                    }
                } else {
                    list = null;
                }
            } catch (Throwable th) {
                list = null;
            }
        } else {
            list = null;
        }
        ((ResultCallback) this.target).invoke(list);
    }

    @Override
    public Loader createLoader(LoadSpec spec) {
        // The spec is ignored; the loader reads from the wrapped AssetManager and receives this
        // adapter as its second argument.
        return new AssetLoader((AssetManager) this.target, this, (byte) 0);
    }

    public UUID getUuid() {
        return Identifiers.DEFAULT_UUID;
    }

    public int getVersion() {
        return 1;
    }

    @Override
    public AssetSource createSource(AssetManager assetManager, String path) {
        // Builds a new source for each call from the given manager and path, without using target.
        return new AssetFileSource(assetManager, path, (byte) 0);
    }

    @Override
    public void setExtras(Bundle bundle) {
        ObjectUtils.setExtras((ContentInfo.Builder) this.target, bundle);
    }

    /**
     * Returns how many bytes were actually skipped, which is 0 for a negative n.
     */
    @Override
    public long skip(long n) {
        try {
            InputStream stream = (InputStream) this.target;
            if (n < 0L) {
                return 0L;
            }
            long remaining;
            long skipped;
            // Example: for n = 100 on a stream that ends after 30 bytes, the loop stops at end of
            // stream with 70 remaining and returns 30.
            for (remaining = n; remaining > 0L; remaining -= skipped) {
                skipped = stream.skip(remaining);
                if (skipped <= 0L) {
                    // skip() made no progress; fall back to reading a single byte
                    if (stream.read() == -1) {
                        break;
                    }
                    // A byte consumed by read counts as one skipped byte, so the loop still moves
                    // forward.
                    skipped = 1L;
                }
            }
            return n - remaining;
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    public void handleRequest(SessionEvent event) {
    }

    /**
     * A null or non-image MIME type gets create(0, ...). Image types get create(4, ...) when
     * decodable on this SDK and create(1, ...) otherwise.
     */
    public int getMimeSupport(FormatInfo format) {
        String mimeType = format.mimeType;
        if (mimeType != null && MimeTypeUtils.isImage(mimeType)) {
            int sdkInt = DeviceInfo.SDK_INT;
            // Example: "image/heic" on SDK 25 fails the version check, breaks out, and returns
            // create(1, 0, 0, 0); on SDK 26 it returns create(4, 0, 0, 0).
            switch (format.mimeType) {
                case "image/avif":
                    if (sdkInt >= 34) {
                        return SupportFlags.create(4, 0, 0, 0);
                    }
                    break;
                case "image/heic":
                case "image/heif":
                    if (sdkInt >= 26) {
                        return SupportFlags.create(4, 0, 0, 0);
                    }
                    break;
                case "image/jpeg":
                case "image/webp":
                case "image/bmp":
                case "image/png":
                    // JPEG, WebP, BMP and PNG need no SDK check.
                    return SupportFlags.create(4, 0, 0, 0);
                default:
                    break;
            }
            return SupportFlags.create(1, 0, 0, 0);
        }
        return SupportFlags.create(0, 0, 0, 0);
    }

    @Override
    public void onViewEvent(ViewabilityEvent event, EventPayload payload) {
        ViewabilityTracker tracker = (ViewabilityTracker) ((WeakReference) this.target).get();
        if (tracker != null) {
            // Passes the event and its payload straight to the tracker, with no deferral check.
            tracker.dispatch(event, payload);
        }
    }

    @Override
    public void onViewabilityEvent(ViewabilityEvent event) {
        ViewabilityTracker tracker = (ViewabilityTracker) ((WeakReference) this.target).get();
        if (tracker != null) {
            Preconditions2.log(tracker.view, "onViewabilityEvent (%s)", false, event);
            // deferred events are queued until the tracker becomes active
            if (!tracker.viewabilityAdapter.eventRelay.get() && event.deferred) {
                // The event is queued paired with null; the condition needs both an inactive relay
                // and a deferred event, and otherwise the event is dispatched at once with a null
                // payload.
                tracker.pendingEvents.add(new NamedIcon(event, null));
                return;
            }
            tracker.dispatch(event, null);
        }
    }

    @Override
    public void onAdLoadFailed(IAd ad, AdError error) {
        // Like the other ad callbacks, this passes the AdView and the error on, and is a no-op
        // without an external listener.
        AdView adView = (AdView) this.target;
        if (adView.externalListener != null) {
            adView.externalListener.onAdLoadFailed(adView, error);
        }
    }
}
