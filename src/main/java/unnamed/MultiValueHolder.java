/*
 * MultiValueHolder keeps one object in `value` and implements many unrelated callback interfaces
 * over it, so one class serves as a RecyclerView bounds helper, a rewindable stream, a
 * content-provider query client, an ad-event relay, a video and audio renderer hook, an MP4 WebVTT
 * cue parser, a network-config view and a Matroska element handler. Each method casts `value` to
 * the type it needs, so the constructor that built the holder decides which methods work; calling
 * any other method throws ClassCastException. The only state is `value`, except for the Matroska
 * methods, which read and write fields on the wrapped extractor and so rely on elements arriving
 * in stream order.
 */
package unnamed;

import android.content.ContentProviderClient;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.RemoteException;
import android.os.SystemClock;
import android.util.Log;
import android.util.SparseArray;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import io.bidmachine.AdProcessCallback;
import io.bidmachine.AdsFormat;
import io.bidmachine.NetworkConfig;
import io.bidmachine.NetworkConfigParams;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * onAdLeftApp, onAdClosed, onIdle, reset and onAdClicked have empty bodies, so those events stop
 * here and are not passed on.
 */
public final class MultiValueHolder implements ViewBoundsCallback, StreamRewinder, ModelLoaderFactory, ViewModelFactory, ValueSource, FrameRenderListener, SubtitleParser, BreakTaskInner, FlingTarget, CloseButtonListener, ProviderQuery, NetworkConfigParams, RegistrySupplier {

    /**
     * Set once by a constructor and never reassigned; its runtime type is the only thing that
     * tells which interface methods can be called.
     */
    public final Object value;

    /**
     * The variant byte picks the wrapped object: 6 gives a ScratchBuffer of 10, 9 a HashMap, 16 a
     * BoundedCache(500L), 17 a ByteArrayReader (the type parseWebvtt casts to), and any other byte
     * an OrderedMap(5, 1.0F, false).
     */
    public MultiValueHolder(byte variant) {
        switch (variant) {
            case 5:
                // Variant 5 nests a second holder built with 16, so value is a MultiValueHolder
                // whose own value is a BoundedCache(500L); build() needs this nested form.
                value = new MultiValueHolder((byte) 16);
                return;
            case 6:
                value = new ScratchBuffer(10);
                return;
            case 9:
                value = new HashMap<>();
                new HashMap<>();
                return;
            case 16:
                value = new BoundedCache(500L);
                return;
            case 17:
                value = new ByteArrayReader();
                return;
            default:
                value = new OrderedMap(5, 1.0F, false);
                return;
        }
    }

    /**
     * The mark limit is 5242880 bytes (5 × 1024 × 1024); rewind() resets to this mark, and
     * cleanup() releases the same stream.
     */
    public MultiValueHolder(InputStream stream, ByteArrayPool pool) {
        value = new BufferedRewindStream(stream, pool);
        ((BufferedRewindStream) value).mark(5242880);
    }

    /**
     * The HashMap copy cuts the result off from the builder, so later changes to builder.entries
     * are not seen, and the unmodifiable wrapper rejects writes through this holder.
     */
    public MultiValueHolder(MapBuilder builder) {
        value = Collections.unmodifiableMap(new HashMap<>(builder.entries));
    }

    public MultiValueHolder(Object value) {
        this.value = value;
    }

    /**
     * Only the UUID is stored; version, data and keyIds are not kept.
     */
    public MultiValueHolder(UUID uuid, int version, byte[] data, UUID[] keyIds) {
        value = uuid;
    }

    /**
     * acquireUnstableContentProviderClient returns null when no provider matches the uri, which is
     * why queryProvider and close both check the client for null.
     */
    public MultiValueHolder(Context context, Uri uri) {
        value = context.getContentResolver().acquireUnstableContentProviderClient(uri);
    }

    /**
     * Prepares the bridge with two null arguments, then turns the placement string into a request
     * and loads it on the shared interstitial loader; the result reaches the caller's callback
     * through InterstitialLoadListener.
     */
    @Override
    public void loadInterstitial(AdView view, String placement, LoadCallback callback) {
        ((AdCallbackBridge) ((AdHandler) this.value)).prepare(null, null);
        Context context = view.getContext();
        // Fails at once with NullPointerException when the view has no context, before any load
        // starts.
        Objects.requireNonNull(context);
        InterstitialLoadListener listener = new InterstitialLoadListener(callback, (byte) 0);
        AdLoader loader = AdLoaders.interstitialLoader;
        // Calling getClass() on the static loader throws NullPointerException when the loader is
        // unset, so the failure comes before load() is reached.
        loader.getClass();
        loader.load(context, AdRequests.fromString(placement), listener);
    }

    /**
     * Forwards the shown event to the AdProcessCallback held by the bridge; value must be an
     * AdHandler that is also an AdCallbackBridge.
     */
    @Override
    public void onAdShown(AdView view) {
        ((AdProcessCallback) ((AdCallbackBridge) ((AdHandler) this.value)).callback).processShown();
    }

    /**
     * Unlike the two loaders, this path does not prepare the bridge first; it hands
     * AdLoaders.fetch a ScreenStateEvent that pairs this holder's handler with the caller's
     * callback.
     */
    @Override
    public void fetchAd(AdView view, String placement, LoadCallback callback) {
        Context context = view.getContext();
        Objects.requireNonNull(context);
        AdLoaders.fetch(context, placement, new ScreenStateEvent((AdHandler) this.value, callback));
    }

    /**
     * value must be an AdHandler that is also a DismissHandler; the view is passed through
     * unchanged.
     */
    @Override
    public void onAdDismissed(AdView view) {
        ((DismissHandler) ((AdHandler) this.value)).onDismissed(view);
    }

    /**
     * Same steps as loadInterstitial, except that it uses the native loader and a
     * NativeLoadListener.
     */
    @Override
    public void loadNativeAd(AdView view, String placement, LoadCallback callback) {
        ((AdCallbackBridge) ((AdHandler) this.value)).prepare(null, null);
        Context context = view.getContext();
        Objects.requireNonNull(context);
        NativeLoadListener listener = new NativeLoadListener(callback, (byte) 0);
        AdLoader loader = AdLoaders.nativeLoader;
        loader.getClass();
        loader.load(context, AdRequests.fromString(placement), listener);
    }

    /**
     * Leaving the app is not reported onward.
     */
    @Override
    public void onAdLeftApp(AdView view) {
    }

    /**
     * Right edge of the area available to children: for width 1080 and right padding 24 this gives
     * 1056.
     */
    @Override
    public int getParentEnd() {
        RecyclerView.LayoutManager layoutManager = (RecyclerView.LayoutManager) this.value;
        return layoutManager.getWidth() - layoutManager.getPaddingRight();
    }

    @Override
    public View getChildAt(int index) {
        return ((RecyclerView.LayoutManager) this.value).getChildAt(index);
    }

    @Override
    public void onAdClosed(AdView view) {
    }

    /**
     * Outer right edge of a child, including its margin: decorated right 500 plus right margin 16
     * gives 516. Casting to ItemLayoutParams throws when the child has some other layout params
     * type.
     */
    @Override
    public int getDecoratedEnd(View view) {
        ViewGroup.MarginLayoutParams layoutParams = (ItemLayoutParams) view.getLayoutParams();
        return ((RecyclerView.LayoutManager) this.value).getDecoratedRight(view) + layoutParams.rightMargin;
    }

    /**
     * Prefers the view's activity context and falls back to its plain context; ContextResolver
     * then resolves the final context, which must be non-null before the link is opened.
     */
    @Override
    public void onClickThrough(AdView view, ClickAction action) {
        WeakReference activityReference = ActivityHolder.reference;
        Context activityContext = view.getActivityContext();
        Context context = ContextResolver.resolve(activityContext == null ? view.getContext() : activityContext, view);
        Objects.requireNonNull(context);
        AdUtils.openLink(context, action);
    }

    /**
     * Resets to the mark set in the stream constructor and returns that same stream object, not a
     * new one.
     */
    @Override
    public Object rewind() {
        BufferedRewindStream stream = (BufferedRewindStream) this.value;
        stream.reset();
        return stream;
    }

    @Override
    public Object apply() {
        return (androidx.activity.result.a) this.value;
    }

    /**
     * Releases the stream built by the stream constructor; rewind() must not be called after this.
     */
    @Override
    public void cleanup() {
        ((BufferedRewindStream) this.value).release();
    }

    /**
     * Requires an output surface to exist, and fails otherwise.
     */
    @Override
    public void notifyFirstFrameRendered() {
        VideoRenderer renderer = (VideoRenderer) this.value;
        Assertions.checkNotNull(renderer.outputSurface);
        VideoEventDispatcher dispatcher = renderer.eventDispatcher;
        Surface surface = renderer.outputSurface;
        Handler handler = (Handler) dispatcher.handler;
        if (handler != null) {
            // The time is read before posting, so the event carries the moment of rendering and
            // not the moment the handler runs it.
            long elapsedRealtime = SystemClock.elapsedRealtime();
            handler.post(new VideoEventTask(dispatcher, surface, elapsedRealtime, (byte) 2));
        }
        // Set even when there is no handler and no event was posted.
        renderer.firstFrameRendered = true;
    }

    /**
     * Safe to call when no provider matched the uri, because the null client is skipped; otherwise
     * the client is released and must not be used again.
     */
    @Override
    public void close() {
        ContentProviderClient client = (ContentProviderClient) this.value;
        if (client != null) {
            client.release();
        }
    }

    @Override
    public void onIdle() {
    }

    /**
     * Treats a close click as a failed show: it builds error code 5, reports it first to the show
     * callback and then to the listener as a show failure, and only then tells the listener the ad
     * closed. Each receiver is skipped when it is null.
     */
    @Override
    public void onCloseClicked() {
        AdView view = (AdView) this.value;
        AdError error = new AdError(5, "Close button clicked");
        ShowCallback showCallback = view.showCallback;
        if (showCallback != null) {
            showCallback.onShowError(error);
        }
        // The listener field is read again before onAdClosed, so onShowFailed runs before the
        // closed notice goes out.
        BreakTaskInner listener = view.listener;
        if (listener != null) {
            listener.onShowFailed(view, error);
        }
        BreakTaskInner closeListener = view.listener;
        if (closeListener != null) {
            closeListener.onAdClosed(view);
        }
    }

    /**
     * Converts the ad error to a ProcessError and reports it as a load failure on the bridge's
     * callback.
     */
    @Override
    public void onLoadFailed(AdView view, AdError error) {
        AdHandler handler = (AdHandler) this.value;
        ProcessError processError = AdUtils.toProcessError(error);
        ((AdProcessCallback) ((AdCallbackBridge) handler).callback).processLoadFail(processError);
    }

    /**
     * value must be a ViewModelInitializer array; this overload needs extras, and the one-argument
     * overload always throws.
     */
    @Override
    public BaseViewModel createViewModel(Class modelClass, ViewModelExtras extras) {
        ViewModelInitializer[] initializers = (ViewModelInitializer[]) this.value;
        DefaultViewModel model = null;
        // Every initializer is checked; any match whose modelClass equals the requested class
        // produces a new DefaultViewModel, and the extras are not read.
        for (ViewModelInitializer initializer : initializers) {
            if (initializer.modelClass.equals(modelClass)) {
                model = new DefaultViewModel();
            }
        }
        if (model != null) {
            return model;
        }
        // The null return is reached only if Preconditions.fail returns normally.
        Preconditions.fail("No initializer set for given class ".concat(modelClass.getName()));
        return null;
    }

    /**
     * Returns null when the key is absent, and throws ClassCastException when the stored value is
     * not a String.
     */
    @Override
    public String getFromNetworkParams(String key) {
        return (String) ((NetworkConfig) this.value).networkParams.get(key);
    }

    /**
     * Outer left edge of a child: decorated left 100 minus left margin 16 gives 84.
     */
    @Override
    public int getDecoratedStart(View view) {
        ViewGroup.MarginLayoutParams layoutParams = (ItemLayoutParams) view.getLayoutParams();
        return ((RecyclerView.LayoutManager) this.value).getDecoratedLeft(view) - layoutParams.leftMargin;
    }

    /**
     * A zero velocity returns false and leaves any running scroll untouched.
     */
    @Override
    public boolean startFling(float velocity) {
        if (velocity == 0.0F) {
            return false;
        }
        // Any scroll already running is stopped before the new fling starts.
        abortScroll();
        ((NestedScrollView) this.value).k((int) velocity);
        return true;
    }

    /**
     * Returns null both when no provider was found and when the query fails remotely; otherwise
     * the returned cursor belongs to the caller.
     */
    @Override
    public Cursor queryProvider(Uri uri, String[] projection, String[] selectionArgs) {
        ContentProviderClient client = (ContentProviderClient) this.value;
        if (client == null) {
            return null;
        }
        else {
            Cursor cursor;
            try {
                // The selection is fixed as "query = ?", so selectionArgs should supply the single
                // value bound to that placeholder; no sort order or cancellation signal is given.
                cursor = client.query(uri, projection, "query = ?", selectionArgs, null, null);
            } catch (RemoteException e) {
                // A RemoteException is logged as a warning and turned into a null result instead
                // of being thrown.
                Log.w("FontsProvider", "Unable to query the content provider", e);
                return null;
            }

            return cursor;
        }
    }

    /**
     * Each call reports exactly one dropped frame to the renderer.
     */
    @Override
    public void notifyFrameDropped() {
        ((VideoRenderer) this.value).updateDroppedFrames(0, 1);
    }

    /**
     * The sign is flipped, so a positive vertical factor on the scroll view comes back negative.
     */
    @Override
    public float getScaledScrollFactor() {
        return -((NestedScrollView) this.value).getVerticalScrollFactorCompat();
    }

    /**
     * Always throws, because this factory can only create models through the overload that takes
     * extras.
     */
    @Override
    public BaseViewModel createViewModel(Class modelClass) {
        throw new UnsupportedOperationException("Factory.create(String) is unsupported.  This Factory requires `CreationExtras` to be passed into `create` method.");
    }

    /**
     * Hands this holder to SubtitleUtils as the parser; note that the argument order is (offset,
     * length, data) here but (data, offset, length) in the call.
     */
    @Override
    public LegacySubtitle parseToLegacySubtitle(int offset, int length, byte[] data) {
        return SubtitleUtils.toLegacySubtitle(this, data, offset, length);
    }

    /**
     * Parses MP4-embedded WebVTT from data[offset, offset + length). Each top-level box is a
     * 4-byte size that counts its 8-byte header, followed by a 4-byte type. Cue boxes become Cue
     * objects and every other box is skipped. All cues go out as one CuesWithTiming whose two time
     * fields are both -9223372036854775807L (Long.MIN_VALUE + 1).
     */
    @Override
    public void parseWebvtt(byte[] data, int offset, int length, ParseOptions options, CueConsumer output) {
        ByteArrayReader reader = (ByteArrayReader) this.value;
        // The limit offset + length stops bytesLeft at the end of this sample: for offset 10 and
        // length 40 the limit is 50, the position is 10, and bytesLeft starts at 40.
        reader.reset(offset + length, data);
        reader.setPosition(offset);
        ArrayList cues = new ArrayList<>();
        while (reader.bytesLeft() > 0) {
            // Needs at least 8 bytes for the box's size and type fields.
            Log3.check("Incomplete Mp4Webvtt Top Level box header found.", reader.bytesLeft() >= 8);
            // remaining starts as the whole box size, header included.
            int remaining = reader.readInt();
            // 'vttc' box: one cue made of child boxes
            if (reader.readInt() == 1987343459) {
                // The header just read is taken off, so remaining now covers only the child boxes.
                remaining -= 8;
                CharSequence cueText = null;
                CueBuilder cueBuilder = null;
                while (remaining > 0) {
                    Log3.check("Incomplete vtt cue box header found.", remaining >= 8);
                    int boxSize = reader.readInt();
                    int boxType = reader.readInt();
                    remaining -= 8;
                    // A child's payload excludes its own 8-byte header, so a boxSize of 20 gives
                    // 12 payload bytes; a boxSize below 8 fails the next check.
                    int payloadLength = boxSize - 8;
                    // The payload must fit in what is left of the reader, or the check fails
                    // before any bytes are decoded.
                    Log3.check("Invalid vtt cue box size found.", payloadLength >= 0 && payloadLength <= reader.bytesLeft());
                    byte[] bytes = reader.data;
                    int position = reader.position;
                    int sdkVersion = MediaUtils.sdkVersion;
                    // Decodes the payload as UTF-8 in place at the current position; the skip
                    // below then moves the reader past it, so no copy of the bytes is made.
                    String payload = new String(bytes, position, payloadLength, StandardCharsets.UTF_8);
                    reader.skipBytes(payloadLength);
                    remaining -= payloadLength;
                    // 'sttg': cue settings
                    if (boxType == 1937011815) {
                        WebvttCueInfoBuilder infoBuilder = new WebvttCueInfoBuilder();
                        WebvttCueParser.parseCueSettings(payload, infoBuilder);
                        // A later settings box replaces an earlier one, because cueBuilder is
                        // reassigned each time.
                        cueBuilder = infoBuilder.toCueBuilder();
                        continue;
                    }
                    // 'payl': cue text
                    if (boxType == 1885436268) {
                        // The text is trimmed and parsed with an empty style list; if there are
                        // several text boxes, the last one wins.
                        cueText = WebvttCueParser.parseCueText(null, payload.trim(), Collections.emptyList());
                    }
                }
                // A cue with no text box still gets emitted, with empty text.
                if (cueText == null) {
                    cueText = "";
                }
                Cue cue;
                // With settings present, the text goes into the settings builder; without them, a
                // default WebvttCueInfoBuilder that holds only the text is used.
                if (cueBuilder != null) {
                    cueBuilder.text = cueText;
                    cue = cueBuilder.build();
                } else {
                    Pattern headerPattern = WebvttCueParser.headerPattern;
                    WebvttCueInfoBuilder infoBuilder = new WebvttCueInfoBuilder();
                    infoBuilder.text = cueText;
                    cue = infoBuilder.toCueBuilder().build();
                }
                cues.add(cue);
                continue;
            }
            // Box that is not a cue: header taken off, body skipped. A 16-byte box skips 8 bytes;
            // a size below 8 or beyond the data fails the check.
            remaining -= 8;
            Log3.check("Invalid Mp4Webvtt Top Level box size found.", remaining >= 0 && remaining <= reader.bytesLeft());
            reader.skipBytes(remaining);
        }
        // Cues are collected across all boxes and passed to the output in a single call, even when
        // the list is empty.
        output.accept(new CuesWithTiming(-9223372036854775807L, -9223372036854775807L, cues));
    }

    /**
     * Converts the formats to remote names, prepares their configs, then maps each name back to an
     * AdsFormat. Returns null for null or empty input or when nothing was prepared; can return an
     * empty EnumMap when no name maps back.
     */
    @Override
    public EnumMap obtainNetworkMediationConfigs(AdsFormat... formats) {
        if (formats != null && formats.length != 0) {
            ArrayList remoteNames = new ArrayList<>();
            for (AdsFormat format : formats) {
                remoteNames.add(format.getRemoteName());
            }
            Map configs = this.prepareMediationConfigs(remoteNames);
            if (configs != null) {
                EnumMap result = new EnumMap<>(AdsFormat.class);
                for (Map.Entry entry : (Set<Map.Entry>) configs.entrySet()) {
                    AdsFormat format = AdsFormat.byRemoteName((String) entry.getKey());
                    // Names with no matching AdsFormat are dropped without an error.
                    if (format == null) {
                        continue;
                    }
                    result.put(format, (List) entry.getValue());
                }
                return result;
            }
        }
        return null;
    }

    /**
     * Returns a copy, so changes made by the caller do not reach the config's own params map.
     */
    @Override
    public Map obtainNetworkParams() {
        return new HashMap(((NetworkConfig) this.value).networkParams);
    }

    /**
     * value must itself be a MultiValueHolder, as made by the variant-5 constructor; the loader
     * wraps that inner holder.
     */
    @Override
    public ModelLoader build(LoaderRegistry registry) {
        return new CachedModelLoader((MultiValueHolder) this.value);
    }

    /**
     * A fixed value, the same no matter what value holds.
     */
    @Override
    public int getReplacementBehavior() {
        return 2;
    }

    /**
     * The left padding is where the child area starts; together with getParentEnd it marks the
     * horizontal span for children.
     */
    @Override
    public int getParentStart() {
        return ((RecyclerView.LayoutManager) this.value).getPaddingLeft();
    }

    /**
     * Returns the removed value as a String, or null when the key was not present.
     */
    @Override
    public String removeFromNetworkParams(String key) {
        return (String) ((NetworkConfig) this.value).networkParams.remove(key);
    }

    @Override
    public void reset() {

    }

    /**
     * startFling calls this before each new fling.
     */
    @Override
    public void abortScroll() {
        ((NestedScrollView) this.value).d.abortAnimation();
    }

    /**
     * For each name, looks up its raw config list, prepares every non-null entry and keeps the
     * non-null results. Lists and the result map are only created when needed, so a name with no
     * surviving config is left out, and the method returns null rather than an empty map. Example:
     * for name "a" with [rawA, null, rawB], where rawB prepares to null, the result is {"a":
     * [preparedA]}.
     */
    public HashMap prepareMediationConfigs(List formats) {
        NetworkConfig config = (NetworkConfig) this.value;
        HashMap result = null;
        for (String format : (List<String>) formats) {
            List configs = (List) config.typedMediationConfigs.get(format);
            List prepared;
            if (configs != null) {
                prepared = null;
                for (int i = 0; i < configs.size(); i++) {
                    Map rawConfig = (Map) configs.get(i);
                    Map preparedConfig;
                    // Null entries in the raw list are skipped without calling
                    // prepareTypedMediationConfig.
                    if (rawConfig != null) {
                        preparedConfig = config.prepareTypedMediationConfig(rawConfig);
                    } else {
                        preparedConfig = null;
                    }
                    if (preparedConfig != null) {
                        if (prepared == null) {
                            prepared = new ArrayList<>();
                        }
                        prepared.add(preparedConfig);
                    }
                }
            } else {
                prepared = null;
            }
            // A duplicate name in the input list prepares its configs again and overwrites the
            // earlier entry.
            if (prepared != null) {
                if (result == null) {
                    result = new HashMap<>();
                }
                result.put(format, prepared);
            }
        }
        return result;
    }

    @Override
    public void onAdClicked(AdView view, String url) {
    }

    /**
     * Handles binary Matroska elements. Block elements (161, 163) run a state machine kept in
     * extractor.blockState: 0 reads the track number, 1 reads the header and the laced sample
     * sizes, and 2 writes the samples. Because the state lives on the extractor, a call that finds
     * the state already at 1 or 2 skips the steps done before. The other listed ids copy raw bytes
     * into the current track or the seek fields, and any unlisted id throws.
     */
    public void binaryElement(int id, int contentSize, ExtractorInput input) throws ParserException {
        MatroskaExtractor extractor = (MatroskaExtractor) this.value;
        VarintReader varintReader = extractor.varintReader;
        SparseArray tracks = extractor.tracks;
        ScratchBuffer seekEntryIdBytes = extractor.seekEntryIdBytes;
        ScratchBuffer scratch = extractor.scratch;
        // SimpleBlock (163) or Block (161)
        if (id == 161 || id == 163) {
            if (extractor.blockState == 0) {
                // The track number is an unsigned varint of up to 8 bytes; its length is saved
                // because every later size is taken out of contentSize.
                extractor.blockTrackNumber = (int) varintReader.readUnsignedVarint(input, false, true, 8);
                extractor.blockTrackNumberLength = varintReader.lastLength;
                // The duration is reset before each block, so a duration element read for this
                // block replaces this value.
                extractor.blockDurationUs = -9223372036854775807L;
                extractor.blockState = 1;
                // Empties the scratch buffer so the next readScratch calls count from the first
                // header byte.
                scratch.reset(0);
            }
            Track track = (Track) tracks.get(extractor.blockTrackNumber);
            // Unknown track: the rest of the element is skipped and the state goes back to 0.
            if (track == null) {
                input.skipFully(contentSize - extractor.blockTrackNumberLength);
                extractor.blockState = 0;
                return;
            }
            Objects.requireNonNull(track.output);
            if (extractor.blockState == 1) {
                // The three header bytes are a 2-byte relative timecode and a flags byte, used
                // below for the time and the keyframe flag.
                extractor.readScratch(input, 3);
                // 0: no lacing, 1: Xiph, 2: fixed size, 3: EBML
                int lacing = (scratch.data[2] & 6) >> 1;
                if (lacing == 0) {
                    extractor.blockSampleCount = 1;
                    int[] sizes = extractor.blockSampleSizes;
                    // The sizes array is reused across blocks and only replaced when too small, at
                    // least doubling its length.
                    if (sizes == null) {
                        sizes = new int[1];
                    } else if (sizes.length < 1) {
                        sizes = new int[Math.max(sizes.length * 2, 1)];
                    }
                    extractor.blockSampleSizes = sizes;
                    // Without lacing, the whole payload is one sample: for contentSize 1000 and a
                    // 1-byte track number, 1000 − 1 − 3 = 996.
                    sizes[0] = contentSize - extractor.blockTrackNumberLength - 3;
                } else {
                    extractor.readScratch(input, 4);
                    // The fourth byte stores the sample count minus one, so 0xff means 256
                    // samples.
                    int sampleCount = (scratch.data[3] & 0xff) + 1;
                    extractor.blockSampleCount = sampleCount;
                    int[] sizes = extractor.blockSampleSizes;
                    if (sizes == null) {
                        sizes = new int[sampleCount];
                    } else if (sizes.length < sampleCount) {
                        // Growth example: a length-4 array that needs 6 entries is replaced by
                        // max(8, 6) = 8 entries.
                        sizes = new int[Math.max(sizes.length * 2, sampleCount)];
                    }
                    extractor.blockSampleSizes = sizes;
                    if (lacing != 2) {
                        // Each size except the last is a run of bytes added up until a byte below
                        // 255 appears; headerSize counts the header bytes used so far.
                        if (lacing == 1) {
                            int sampleIndex = 0;
                            int totalSize = 0;
                            int headerSize = 4;
                            int lastIndex;
                            int[] sampleSizes;
                            while (true) {
                                lastIndex = extractor.blockSampleCount - 1;
                                sampleSizes = extractor.blockSampleSizes;
                                if (sampleIndex >= lastIndex) {
                                    break;
                                }
                                sampleSizes[sampleIndex] = 0;
                                while (true) {
                                    int nextHeaderSize = headerSize + 1;
                                    extractor.readScratch(input, nextHeaderSize);
                                    // For the bytes 255, 44 the size grows to 255 and then 299,
                                    // and the run ends at 44.
                                    int byteValue = scratch.data[headerSize] & 0xff;
                                    int sampleSize = extractor.blockSampleSizes[sampleIndex] += byteValue;
                                    if (byteValue != 255) {
                                        totalSize += sampleSize;
                                        sampleIndex++;
                                        headerSize = nextHeaderSize;
                                        break;
                                    }
                                    headerSize = nextHeaderSize;
                                }
                            }
                            // The last size is whatever remains: for contentSize 1000, a 1-byte
                            // track number, two samples and a first size from [255, 44]
                            // (headerSize 6, total 299), it is 1000 − 1 − 6 − 299 = 694.
                            sampleSizes[lastIndex] = contentSize - extractor.blockTrackNumberLength - headerSize - totalSize;
                        } else {
                            if (lacing != 3) {
                                throw ParserException.createMalformed(null, "Unexpected lacing value: " + lacing);
                            }
                            // The first size is an unsigned varint; each later one is a signed
                            // varint holding the difference from the size before it.
                            int sampleIndex = 0;
                            int totalSize = 0;
                            int headerSize = 4;
                            int lastIndex;
                            int[] sampleSizes;
                            while (true) {
                                lastIndex = extractor.blockSampleCount - 1;
                                sampleSizes = extractor.blockSampleSizes;
                                if (sampleIndex >= lastIndex) {
                                    break;
                                }
                                sampleSizes[sampleIndex] = 0;
                                int readPosition = headerSize + 1;
                                extractor.readScratch(input, readPosition);
                                // A zero lead byte has no marker bit, so the length of the varint
                                // cannot be found.
                                if (scratch.data[headerSize] == 0) {
                                    throw ParserException.createMalformed(null, "No valid varint length mask found");
                                }
                                int maskIndex = 0;
                                int endPosition;
                                long readValue;
                                while (true) {
                                    if (maskIndex >= 8) {
                                        readValue = 0L;
                                        endPosition = readPosition;
                                        break;
                                    }
                                    // Scans from the top bit down; maskIndex counts the extra
                                    // bytes that follow the lead byte.
                                    int lengthMask = 1 << 7 - maskIndex;
                                    if ((scratch.data[headerSize] & lengthMask) == 0) {
                                        maskIndex++;
                                        continue;
                                    }
                                    // The remaining varint bytes are read into scratch up to
                                    // endPosition.
                                    endPosition = readPosition + maskIndex;
                                    extractor.readScratch(input, endPosition);
                                    // The lead byte keeps only the bits after its marker; the
                                    // following bytes are then shifted in most significant first.
                                    readValue = scratch.data[headerSize] & 0xff & ~lengthMask;
                                    for (; readPosition < endPosition; readPosition++) {
                                        readValue = readValue << 8 | scratch.data[readPosition] & 0xff;
                                    }
                                    // Sizes after the first one are signed differences.
                                    if (sampleIndex > 0) {
                                        // The bias is 2^(7·(maskIndex+1)−1) − 1. For a 1-byte
                                        // delta the bias is 63, so a lead byte 0xBC gives 60 − 63
                                        // = −3.
                                        readValue -= (1L << maskIndex * 7 + 6) - 1L;
                                    }
                                    break;
                                }
                                // Sizes that do not fit in an int are rejected before the cast.
                                if (readValue < -2147483648L || readValue > 2147483647L) {
                                    throw ParserException.createMalformed(null, "EBML lacing sample size out of range.");
                                }
                                int sampleSize = (int) readValue;
                                int[] currentSizes = extractor.blockSampleSizes;
                                if (sampleIndex != 0) {
                                    // The delta is added to the previous size: 500 and −3 give
                                    // 497.
                                    sampleSize += currentSizes[sampleIndex - 1];
                                }
                                currentSizes[sampleIndex] = sampleSize;
                                totalSize += sampleSize;
                                sampleIndex++;
                                headerSize = endPosition;
                            }
                            sampleSizes[lastIndex] = contentSize - extractor.blockTrackNumberLength - headerSize - totalSize;
                        }
                    } else {
                        // Fixed-size lacing splits the payload after the 4 header bytes evenly:
                        // 1001 − 1 − 4 = 996 over 3 samples is 332 each; integer division drops
                        // any remainder.
                        int blockSize = contentSize - extractor.blockTrackNumberLength - 4;
                        int count = extractor.blockSampleCount;
                        Arrays.fill(sizes, 0, count, blockSize / count);
                    }
                }
                byte[] header = scratch.data;
                // header[0] is sign-extended, so the timecode is a signed 16-bit value: 0xFF, 0xFE
                // give −2.
                int highByte = header[0] << 8;
                int timecode = header[1] & 0xff | highByte;
                long clusterTimecodeUs = extractor.clusterTimecodeUs;
                // The block time is the scaled relative timecode added to the current cluster's
                // time.
                extractor.blockTimeUs = extractor.scaleTimecodeToUs(timecode) + clusterTimecodeUs;
                // The flag is 1 for every block on a type-2 track, and for a SimpleBlock whose
                // flags byte has bit 0x80 set; otherwise it is 0. For id 161 that bit is not
                // checked.
                extractor.blockFlags = track.type != 2 && (id != 163 || (scratch.data[2] & 0x80) != 128) ? 0 : 1;
                extractor.blockState = 2;
                extractor.blockSampleIndex = 0;
            }
            // SimpleBlock: each sample is written and committed here, then the state goes back to
            // 0.
            if (id == 163) {
                while (true) {
                    int sampleIndex = extractor.blockSampleIndex;
                    if (sampleIndex >= extractor.blockSampleCount) {
                        break;
                    }
                    int sampleSize = extractor.writeSampleData(input, track, extractor.blockSampleSizes[sampleIndex], false);
                    long blockTimeUs = extractor.blockTimeUs;
                    // Samples are spaced by the track's default duration: with 20,000,000 ns,
                    // sample 2 lands 40,000 µs after blockTimeUs.
                    extractor.commitSample(track, extractor.blockSampleIndex * track.defaultDurationNs / 1000 + blockTimeUs, extractor.blockFlags, sampleSize, 0);
                    extractor.blockSampleIndex++;
                }
                extractor.blockState = 0;
                return;
            }
            // Block (161): samples are written but not committed, and blockState stays 2, unlike
            // the SimpleBlock path.
            while (true) {
                int sampleIndex = extractor.blockSampleIndex;
                if (sampleIndex >= extractor.blockSampleCount) {
                    return;
                }
                int[] sizes = extractor.blockSampleSizes;
                // Each slot in the sizes array is overwritten with the value writeSampleData
                // returns for that sample.
                sizes[sampleIndex] = extractor.writeSampleData(input, track, sizes[sampleIndex], true);
                extractor.blockSampleIndex++;
            }
        }
        switch (id) {
            case 165: {
                // Block additions are only taken while inside a block whose header has been read.
                if (extractor.blockState != 2) {
                    return;
                }
                Track track = (Track) tracks.get(extractor.blockTrackNumber);
                int additionalId = extractor.blockAdditionalId;
                ScratchBuffer additionalData = extractor.blockAdditionalData;
                // Kept only when the additional id is 4 and the track's codec id is "V_VP9"; in
                // every other case the bytes are skipped.
                if (additionalId == 4 && "V_VP9".equals(track.codecId)) {
                    additionalData.reset(contentSize);
                    input.readFully(additionalData.data, 0, contentSize);
                    return;
                }
                input.skipFully(contentSize);
                return;
            }
            case 16877: {
                // Each track-level case first asserts that parsing is inside a track entry,
                // because each one writes into currentTrack.
                extractor.assertInTrackEntry(id);
                Track track = extractor.currentTrack;
                int addIdType = track.blockAddIdType;
                // Only Dolby Vision configuration records ('dvcC', 'dvvC') are kept.
                if (addIdType != 1685485123 && addIdType != 1685480259) {
                    input.skipFully(contentSize);
                    return;
                }
                input.readFully(track.blockAddIdExtraData = new byte[contentSize], 0, contentSize);
                return;
            }
            case 16981:
                extractor.assertInTrackEntry(id);
                input.readFully(extractor.currentTrack.sampleStrippedBytes = new byte[contentSize], 0, contentSize);
                return;
            case 18402: {
                // Here the key bytes are read before the track-entry assertion, unlike the other
                // track cases.
                byte[] keyId = new byte[contentSize];
                input.readFully(keyId, 0, contentSize);
                extractor.assertInTrackEntry(id);
                extractor.currentTrack.cryptoData = new CryptoData(1, keyId, 0, 0);
                return;
            }
            case 21419:
                // Values of up to 4 bytes are right-aligned in a zeroed buffer and read as an
                // unsigned int: two bytes 0x12 0x34 give 0x00001234 = 4660.
                Arrays.fill(seekEntryIdBytes.data, (byte) 0);
                input.readFully(seekEntryIdBytes.data, 4 - contentSize, contentSize);
                seekEntryIdBytes.setPosition(0);
                extractor.seekEntryId = (int) seekEntryIdBytes.readUnsignedInt();
                return;
            case 25506:
                extractor.assertInTrackEntry(id);
                input.readFully(extractor.currentTrack.codecPrivate = new byte[contentSize], 0, contentSize);
                return;
            case 30322:
                extractor.assertInTrackEntry(id);
                input.readFully(extractor.currentTrack.projectionData = new byte[contentSize], 0, contentSize);
                return;
            default:
                // Any id not listed here is treated as a malformed stream.
                throw ParserException.createMalformed(null, "Unexpected id: " + id);
        }
    }

    /**
     * A successful show ends the bridge's work; the error argument is not read.
     */
    @Override
    public void onShowSucceeded(AdView view, AdError error) {
        ((AdCallbackBridge) ((AdHandler) this.value)).finish();
    }

    /**
     * Same conversion as onLoadFailed, but reported as a show failure.
     */
    @Override
    public void onShowFailed(AdView view, AdError error) {
        AdHandler handler = (AdHandler) this.value;
        ProcessError processError = AdUtils.toProcessError(error);
        ((AdProcessCallback) ((AdCallbackBridge) handler).callback).processShowFail(processError);
    }

    /**
     * Handles integer Matroska elements. Most ids assert a track entry and store the value on
     * currentTrack, several ids only check for a supported value and throw otherwise, a few set
     * extractor-level timing or seek fields, and unlisted ids are ignored.
     */
    public void integerElement(int id, long value) throws ParserException {
        MatroskaExtractor extractor = (MatroskaExtractor) this.value;
        switch (id) {
            case 131:
                extractor.assertInTrackEntry(id);
                extractor.currentTrack.type = (int) value;
                return;
            case 136:
                extractor.assertInTrackEntry(id);
                extractor.currentTrack.flagDefault = value == 1L;
                return;
            case 155:
                // Converted with the same scaling as cluster and cue times.
                extractor.blockDurationUs = extractor.scaleTimecodeToUs(value);
                return;
            case 159:
                extractor.assertInTrackEntry(id);
                extractor.currentTrack.channelCount = (int) value;
                return;
            case 176:
                extractor.assertInTrackEntry(id);
                extractor.currentTrack.width = (int) value;
                return;
            case 179:
                extractor.assertInCues(id);
                // Each cue time is added in arrival order, so it lines up with the cue cluster
                // positions added below.
                extractor.cueTimesUs.add(extractor.scaleTimecodeToUs(value));
                return;
            case 186:
                extractor.assertInTrackEntry(id);
                extractor.currentTrack.height = (int) value;
                return;
            case 215:
                extractor.assertInTrackEntry(id);
                extractor.currentTrack.number = (int) value;
                return;
            case 231:
                // This cluster time is the base that binaryElement adds each block's relative
                // timecode to.
                extractor.clusterTimecodeUs = extractor.scaleTimecodeToUs(value);
                return;
            case 238:
                extractor.blockAdditionalId = (int) value;
                return;
            case 241:
                // Only the first cluster position of a cue point is used.
                if (!extractor.seenCueClusterPosition) {
                    extractor.assertInCues(id);
                    extractor.cueClusterPositions.add(value);
                    extractor.seenCueClusterPosition = true;
                }
                return;
            case 251:
                // Only records that the block has a reference; the value itself is not stored.
                extractor.blockHasReferenceBlock = true;
                return;
            case 16871:
                extractor.assertInTrackEntry(id);
                extractor.currentTrack.blockAddIdType = (int) value;
                return;
            // The next seven cases keep no value: each accepts only the supported value (or range)
            // and throws a malformed-stream error for any other.
            case 16980:
                if (value != 3L) {
                    throw ParserException.createMalformed(null, "ContentCompAlgo " + value + " not supported");
                }
                return;
            case 17029:
                // Only versions 1 and 2 are accepted.
                if (value < 1L || value > 2L) {
                    throw ParserException.createMalformed(null, "DocTypeReadVersion " + value + " not supported");
                }
                return;
            case 17143:
                if (value != 1L) {
                    throw ParserException.createMalformed(null, "EBMLReadVersion " + value + " not supported");
                }
                return;
            case 18401:
                if (value != 5L) {
                    throw ParserException.createMalformed(null, "ContentEncAlgo " + value + " not supported");
                }
                return;
            case 18408:
                if (value != 1L) {
                    throw ParserException.createMalformed(null, "AESSettingsCipherMode " + value + " not supported");
                }
                return;
            case 20529:
                if (value != 0L) {
                    throw ParserException.createMalformed(null, "ContentEncodingOrder " + value + " not supported");
                }
                return;
            case 20530:
                if (value != 1L) {
                    throw ParserException.createMalformed(null, "ContentEncodingScope " + value + " not supported");
                }
                return;
            case 21420:
                // Seek positions are stored relative to the segment content: a value of 100 with
                // the content starting at 4000 gives 4100.
                extractor.seekEntryPosition = value + extractor.segmentContentPosition;
                return;
            case 21432: {
                // Stored codes are remapped: 0 → 0, 1 → 2, 3 → 1, 15 → 3; any other value leaves
                // the track's setting unchanged.
                int stereoMode = (int) value;
                extractor.assertInTrackEntry(id);
                if (stereoMode == 0) {
                    extractor.currentTrack.stereoMode = 0;
                } else if (stereoMode == 1) {
                    extractor.currentTrack.stereoMode = 2;
                } else if (stereoMode == 3) {
                    extractor.currentTrack.stereoMode = 1;
                } else if (stereoMode == 15) {
                    extractor.currentTrack.stereoMode = 3;
                }
                return;
            }
            case 21680:
                extractor.assertInTrackEntry(id);
                extractor.currentTrack.displayWidth = (int) value;
                return;
            case 21682:
                extractor.assertInTrackEntry(id);
                extractor.currentTrack.displayUnit = (int) value;
                return;
            case 21690:
                extractor.assertInTrackEntry(id);
                extractor.currentTrack.displayHeight = (int) value;
                return;
            case 21930:
                extractor.assertInTrackEntry(id);
                extractor.currentTrack.flagForced = value == 1L;
                return;
            case 21938: {
                extractor.assertInTrackEntry(id);
                Track track = extractor.currentTrack;
                // Bits per channel also marks the track as having color info; the range and
                // transfer cases below do not.
                track.hasColorInfo = true;
                track.bitsPerChannel = (int) value;
                return;
            }
            case 21945: {
                extractor.assertInTrackEntry(id);
                int range = (int) value;
                // 1 and 2 are swapped when stored; any other value leaves the range unchanged.
                if (range == 1) {
                    extractor.currentTrack.colorRange = 2;
                } else if (range == 2) {
                    extractor.currentTrack.colorRange = 1;
                }
                return;
            }
            case 21946: {
                extractor.assertInTrackEntry(id);
                // A result of −1 means no mapping was found, so the track keeps its previous
                // transfer.
                int colorTransfer = ColorInfoUtils.toColorTransfer((int) value);
                if (colorTransfer != -1) {
                    extractor.currentTrack.colorTransfer = colorTransfer;
                }
                return;
            }
            case 21947: {
                extractor.assertInTrackEntry(id);
                extractor.currentTrack.hasColorInfo = true;
                int colorSpace = ColorInfoUtils.toColorSpace((int) value);
                if (colorSpace != -1) {
                    extractor.currentTrack.colorSpace = colorSpace;
                }
                return;
            }
            case 21948:
                extractor.assertInTrackEntry(id);
                extractor.currentTrack.maxContentLuminance = (int) value;
                return;
            case 21949:
                extractor.assertInTrackEntry(id);
                extractor.currentTrack.maxFrameAverageLuminance = (int) value;
                return;
            case 21998:
                extractor.assertInTrackEntry(id);
                extractor.currentTrack.maxBlockAdditionId = (int) value;
                return;
            case 22186:
                extractor.assertInTrackEntry(id);
                extractor.currentTrack.codecDelayNs = value;
                return;
            case 22203:
                extractor.assertInTrackEntry(id);
                extractor.currentTrack.seekPreRollNs = value;
                return;
            case 25188:
                extractor.assertInTrackEntry(id);
                extractor.currentTrack.audioBitDepth = (int) value;
                return;
            case 30114:
                extractor.discardPadding = value;
                return;
            case 30321: {
                extractor.assertInTrackEntry(id);
                int projectionType = (int) value;
                // Only 0 to 3 are copied; other values leave the projection type as it was.
                if (projectionType == 0) {
                    extractor.currentTrack.projectionType = 0;
                } else if (projectionType == 1) {
                    extractor.currentTrack.projectionType = 1;
                } else if (projectionType == 2) {
                    extractor.currentTrack.projectionType = 2;
                } else if (projectionType == 3) {
                    extractor.currentTrack.projectionType = 3;
                }
                return;
            }
            case 2352003:
                extractor.assertInTrackEntry(id);
                // Stored as an int; binaryElement uses it to space the samples of a SimpleBlock.
                extractor.currentTrack.defaultDurationNs = (int) value;
                return;
            case 2807729:
                // Stored raw, without any scaling.
                extractor.timecodeScale = value;
                return;
            // Unknown integer ids are skipped instead of rejected.
            default:
                return;
        }
    }

    /**
     * The error is always logged; an event is posted only when the dispatcher has a handler.
     */
    public void onAudioSinkError(Exception e) {
        Assertions.logWarning("MediaCodecAudioRenderer", "Audio sink error", e);
        AudioEventDispatcher dispatcher = ((AudioRenderer) this.value).eventDispatcher;
        Handler handler = (Handler) dispatcher.handler;
        if (handler != null) {
            handler.post(new AudioEventTask(dispatcher, e, (byte) 4));
        }
    }

    /**
     * String form of obtainNetworkMediationConfigs: the prepared map is returned keyed by name,
     * and the result is null for null or empty input.
     */
    @Override
    public Map obtainNetworkMediationConfigs(String... remoteNames) {
        if (remoteNames != null && remoteNames.length != 0) {
            return prepareMediationConfigs(Arrays.asList(remoteNames));
        }
        return null;
    }
}
