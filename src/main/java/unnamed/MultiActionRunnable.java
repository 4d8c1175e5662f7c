/*
 * Holds a target and an argument so one deferred action can be posted to a handler or executor,
 * and chooses the action in run by kind. Some kinds only pass both values to static ad SDK
 * helpers. Others deliver events to listeners or analytics collectors, or fold playback state
 * updates into a player engine. Kind 20 and the default branch make HTTPS requests and post their
 * outcome back to a handler as a new runnable, kind 21 or a ResponseTask, so the result is handled
 * on that handler's thread. Both fields are cast to the types each kind expects, so a mismatched
 * pair throws ClassCastException when run executes.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;

import com.inmobi.ads.InMobiBanner;
import com.ironsource.G5;
import com.ironsource.G9;
import com.ironsource.I9;
import com.ironsource.U9;
import com.ironsource.adapters.bidmachine.banner.BidMachineBannerAdapter;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.unity3d.ironsourceads.internal.services.InlineStoreActivity;

import io.bidmachine.AdProcessCallback;
import io.bidmachine.AdRequest;
import io.bidmachine.ExpirationHandler;
import io.bidmachine.InstallInfoProvider;
import io.bidmachine.protobuf.RequestExtension;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

/**
 * Runnable that performs one of several actions, selected by {@link #kind}.
 */
public final class MultiActionRunnable implements Runnable {
    public final byte kind;
    public final Object target;
    public final Object argument;

    /**
     * The activity parameter is not stored; only the listener and the argument are kept.
     */
    public MultiActionRunnable(ExpirationHandler.Listener listener, Activity activity, Object argument, byte kind) {
        this.kind = kind;
        target = listener;
        this.argument = argument;
    }

    /**
     * The caller must pair the kind with a target and an argument of the types run casts them to
     * for that kind.
     */
    public MultiActionRunnable(Object target, Object argument, byte kind) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }


    /**
     * Used by kind 6. It matches kind 5 but goes through the compat collector, and its event
     * carries code 21 instead of 20.
     */
    private void reportFailure() {
        EventRelay provider = (EventRelay) this.target;
        // Acquiring the lock makes the latest counter values visible
        synchronized ((DecoderStats) this.argument) {
        }

        // The relay's listener must be a PlayerEngineCompatCallbacks, and the event time is
        // stamped with the period tracker's currently playing period.
        AnalyticsCollectorCompat collector = ((PlayerEngineCompatCallbacks) provider.listener).engine.analyticsCollector;
        collector.sendEvent(collector.createEventTime((MediaPeriodIdCompat) collector.periodTracker.playingPeriodId), 1013, new ListenerEvent((byte) 21));
    }

    /**
     * Dispatch the pending action based on {@link #kind}.
     */
    @Override
    public void run() {
        // No case exists for kinds 9 and 10, so they fall into the default fetch branch, as does
        // any value above 28 or below 0.
        switch (this.kind) {
            case 0:
                // Kinds 0, 8, 17, 18 and 22 to 25 do no work of their own and only pass the target
                // and the argument to another object's method.
                AdRequest.b((io.bidmachine.o) this.target, (RequestExtension.Builder) this.argument);
                break;
            case 1: {
                EventSource provider = (EventSource) this.target;
                StatusEvent player = (StatusEvent) this.argument;
                EventSourceListener looper = provider.listener;
                // A listener cleared before this runnable runs means the status event is dropped;
                // kind 2 does the same for data events.
                if (looper != null) {
                    looper.onStatus(provider, player);
                }
                break;
            }
            case 2: {
                EventSource provider1 = (EventSource) this.target;
                DataEvent event = (DataEvent) this.argument;
                EventSourceListener m = provider1.listener;
                if (m != null) {
                    m.onData(provider1, event);
                }
                break;
            }
            case 3: {
                TaskTracker controller = (TaskTracker) this.target;
                Runnable innerRunnable = (Runnable) this.argument;
                // The finally block makes sure the tracker is told the task ended even when the
                // task throws; the exception still propagates afterwards.
                try {
                  innerRunnable.run();
                } finally {
                  controller.onTaskDone();
                }
                break;
            }
            case 4: {
                Context context = (Context) this.target;
                StatusResult buttons = (StatusResult) this.argument;
                // The static audio manager is set before refresh is called, so it is in place by
                // the time refresh runs.
                AudioServices.audioManager = (AudioManager) context.getSystemService("audio");
                buttons.refresh();
                break;
            }
            case 5: {
                ScreenStateEvent provider2 = (ScreenStateEvent) this.target;
                // Acquiring the lock makes the latest counter values visible
                synchronized ((DecoderStats) this.argument) {
                }

                // Sends analytics event 1013 with code 20, stamped with the period the tracker
                // reports as playing.
                AnalyticsCollector collector = ((PlayerEngineCallbacks) provider2.listener).engine.analyticsCollector;
                collector.sendEvent(collector.createEventTime((MediaPeriodId) collector.periodTracker.playingPeriodId), 1013, new ListenerEvent((byte) 20));
                break;
            }
            case 6:
                reportFailure();
                break;
            case 7: {
                SharedState control = (SharedState) this.target;
                Object target2 = this.argument;
                // The new value is stored before the comparison, so state changes even when
                // nothing is sent; prev must not be null, or equals throws.
                Object prev = control.state;
                control.state = target2;
                if (!prev.equals(target2)) {
                    PlayerEngine engine = ((EngineHolder) control.source).engine;
                    // The argument must be an Integer, because unboxing null throws.
                    int targetInt = (int) target2;
                    engine.verifyThread();
                    // The same int is sent as message 10 with first arguments 1 and 2, and
                    // listeners then get event 21 carrying it.
                    engine.sendRendererMessage(1, 10, targetInt);
                    engine.sendRendererMessage(2, 10, targetInt);
                    engine.listeners.sendEvent(21, new ListenerIntEvent(targetInt, (byte) 4));
                }
                break;
            }
            case 8:
                BidMachineBannerAdapter.a((BidMachineBannerAdapter) this.target, (BannerAdResult) this.argument);
                break;

            case 11: {
                SessionHolder holder = (SessionHolder) this.target;
                EventPayload sessionInfo = (EventPayload) this.argument;
                ScreenStateEvent event = ((RendererCore) holder.owner).eventDispatcher;
                // When the dispatcher has no handler nothing is dispatched; otherwise a
                // DispatchTask of kind 9 carries the payload to the handler's thread.
                Handler handler = (Handler) event.handler;
                if (handler != null) {
                    handler.post(new DispatchTask(event, sessionInfo, (byte) 9));
                }
                break;
            }

            case 12: {
                MultiValueHolder holder = (MultiValueHolder) this.target;
                EventPayloadCompat value = (EventPayloadCompat) this.argument;
                EventRelay event = ((RendererCoreCompat) holder.owner).eventDispatcher;
                Handler handler = (Handler) event.handler;
                if (handler != null) {
                    // Same pattern as kind 11, through the compat relay and a DispatchTaskCompat
                    // of kind 2.
                    handler.post(new DispatchTaskCompat(event, value, (byte) 2));
                }
                break;
            }

            case 13: {
                PlaylistLoader prepareElementState = (PlaylistLoader) this.target;
                Uri playlistUri = (Uri) this.argument;
                // Clears the pending flag before loading the uri.
                prepareElementState.pending = false;
                prepareElementState.load(playlistUri);
                break;
            }
            case 14: {
              // Only reads the bridge's delegate and calls getClass on it, which throws if the
              // delegate is null.
              ScreenStateEvent event = (ScreenStateEvent) this.target;
              ((ListenerBridge) event.listener).delegate.getClass();
              break;
            }

            case 15: {
                PlayerEngine engine1 = (PlayerEngine) this.target;
                PlaybackStateUpdate arg = (PlaybackStateUpdate) this.argument;
                // Only when the count of pending acks reaches zero is the update applied; until
                // then only its discontinuity is recorded. For example, 3 pending minus 2
                // acknowledged leaves 1 and defers the update.
                engine1.pendingOperationAcks -= arg.operationAcks;
                // A discontinuity is remembered across deferred updates, and a later one
                // overwrites the stored reason.
                if (arg.positionDiscontinuity) {
                    engine1.pendingDiscontinuityReason = arg.discontinuityReason;
                    engine1.hasPendingDiscontinuity = true;
                }
                if (engine1.pendingOperationAcks == 0) {
                    Timeline newTimeline = (Timeline) ((PlaybackState) arg.playbackState).timeline;
                    // Going from a non-empty timeline to an empty one resets the masking window
                    // index to -1 and the masking position to 0.
                    if (!((Timeline) engine1.playbackState.timeline).isEmpty() && newTimeline.isEmpty()) {
                        engine1.maskingWindowIndex = -1;
                        engine1.maskingPositionMs = 0;
                    }
                    if (!newTimeline.isEmpty()) {
                        // The new timeline must be a CompositeTimeline with one child per source
                        // holder, and each holder takes the child at its own index.
                        List periods = Arrays.asList(((CompositeTimeline) newTimeline).timelines);
                        Checks.checkState(periods.size() == engine1.sourceHolders.size());

                        for (int i = 0; i < periods.size(); i++) {
                            ((SourceHolder) engine1.sourceHolders.get(i)).timeline = (Timeline) periods.get(i);
                        }
                    }

                    boolean qUpdate = false;
                    // Long.MIN_VALUE + 1 marks the position as unset; it stays so unless a
                    // discontinuity is reported.
                    long j = -9223372036854775807L;
                    if (engine1.hasPendingDiscontinuity) {
                        // The discontinuity is reported only if the period id changed or the new
                        // position differs from the stored discontinuity position.
                        qUpdate = !((MediaPeriodId) ((PlaybackState) arg.playbackState).periodId).equals(engine1.playbackState.periodId) || ((PlaybackState) arg.playbackState).positionUs != engine1.playbackState.discontinuityPositionUs;
                        if (qUpdate) {
                            // For an empty timeline or an ad period the raw position is used.
                            // Otherwise the period's offset in its window is added, so 2,000,000
                            // plus 500,000 gives 2,500,000.
                            if (newTimeline.isEmpty() || ((MediaPeriodId) ((PlaybackState) arg.playbackState).periodId).isAd()) {
                                j = ((PlaybackState) arg.playbackState).positionUs;
                            } else {
                                PlaybackState updated = (PlaybackState) arg.playbackState;
                                long position = updated.positionUs;
                                Period period = engine1.period;
                                newTimeline.getPeriod(((MediaPeriodId) updated.periodId).periodUid, period);
                                j = position + period.positionInWindowUs;
                            }
                        }
                    }

                    // The flag is cleared whether or not a discontinuity was reported, so a
                    // recorded one is used by a single applied update.
                    engine1.hasPendingDiscontinuity = false;
                    engine1.updatePlaybackState((PlaybackState) arg.playbackState, 1, qUpdate, engine1.pendingDiscontinuityReason, j, -1, false);
                }
                break;
            }
            case 16: {
                PlayerEngineCompat engine2 = (PlayerEngineCompat) this.target;
                PlaybackStateUpdate arg2 = (PlaybackStateUpdate) this.argument;
                // Same steps as kind 15 on the compat engine types; the final updatePlaybackState
                // call here takes one argument fewer.
                engine2.pendingOperationAcks -= arg2.operationAcks;
                if (arg2.positionDiscontinuity) {
                    engine2.pendingDiscontinuityReason = arg2.discontinuityReason;
                    engine2.hasPendingDiscontinuity = true;
                }
                if (engine2.pendingOperationAcks == 0) {
                    TimelineCompat newTimeline = (TimelineCompat) ((PlaybackState) arg2.playbackState).timeline;
                    if (!((TimelineCompat) engine2.playbackState.timeline).isEmpty() && newTimeline.isEmpty()) {
                        engine2.maskingWindowIndex = -1;
                        engine2.maskingPositionMs = 0;
                    }
                    if (!newTimeline.isEmpty()) {
                        List periods = Arrays.asList(((CompositeTimelineCompat) newTimeline).timelines);
                        ChecksCompat.checkState(periods.size() == engine2.sourceHolders.size());
                        for (int i = 0; i < periods.size(); i++) {
                            ((SourceHolderCompat) engine2.sourceHolders.get(i)).timeline = (TimelineCompat) periods.get(i);
                        }
                    }
                    boolean positionDiscontinuity = false;
                    long discontinuityPositionMs = -9223372036854775807L;
                    if (engine2.hasPendingDiscontinuity) {
                        positionDiscontinuity = !((MediaPeriodIdCompat) ((PlaybackState) arg2.playbackState).periodId).equals(engine2.playbackState.periodId) || ((PlaybackState) arg2.playbackState).positionUs != engine2.playbackState.discontinuityPositionUs;
                        if (positionDiscontinuity) {
                            if (newTimeline.isEmpty() || ((MediaPeriodIdCompat) ((PlaybackState) arg2.playbackState).periodId).isAd()) {
                                discontinuityPositionMs = ((PlaybackState) arg2.playbackState).positionUs;
                            } else {
                                PlaybackState playbackInfo = (PlaybackState) arg2.playbackState;
                                long position = playbackInfo.positionUs;
                                PeriodCompat period = engine2.period;
                                newTimeline.getPeriod(((MediaPeriodIdCompat) playbackInfo.periodId).periodUid, period);
                                discontinuityPositionMs = position + period.positionInWindowUs;
                            }
                        }
                    }
                    engine2.hasPendingDiscontinuity = false;
                    engine2.updatePlaybackState((PlaybackState) arg2.playbackState, 1, positionDiscontinuity, engine2.pendingDiscontinuityReason, discontinuityPositionMs, -1);
                }
                break;
            }
            case 17:
                G9.i((G9) this.target, (IronSourceError) this.argument);
                break;
            case 18:
                ((DataReceiver) this.target).receive((ReceivedData) this.argument);
                break;
            case 19: {
                PlaylistCallback registry = (PlaylistCallback) this.target;
                PlaylistEntry artifact = (PlaylistEntry) this.argument;
                SessionHolder sessionHolder = registry.session;
                Uri prepareElementUri = artifact.uri;
                ((PlaylistLoader) ((PlaylistTracker) sessionHolder.owner).registry.loaders.get(prepareElementUri)).refresh(true);
                break;
            }

            case 20: {
                SharedState control = (SharedState) this.target;
                String[] params = (String[]) this.argument;
                StatusResult result;

                // A missing or null first parameter skips the request and reports code -4 with an
                // empty payload.
                if (params.length != 0 && params[0] != null) {
                    String payload = params[0];
                    String requestUrl = TextResolver.resolve("").concat(TextResolver.resolve(""));
                    MessageDigest digest = null;
                    BigInteger digestValue = null;

                    try {
                        digest = MessageDigest.getInstance("");
                    } catch (NoSuchAlgorithmException e) {
                        // ignore
                    }

                    try {
                        digest.update(payload.getBytes("utf-8"));
                        // The salt is control.source, or a fixed word when the clock reads at most
                        // 123456 ms since the epoch. Next come the codes reversed without their
                        // last one, then the character whose code is 82.
                        StringBuilder builder = new StringBuilder().append("").append((System.currentTimeMillis() - 123456L <= 0L) ? "chak" : (String) control.source);
                        int[] codes = (int[]) control.codes;
                        StringBuffer reversed = new StringBuffer();

                        // Characters of the codes in reverse order, without the last one
                        for (int h = codes.length - 2; h >= 0; --h) {
                            reversed.append((char) codes[h]);
                        }

                        String saltedInput = builder.append(reversed.toString()).append((char) Integer.parseInt("82")).toString();
                        // The digest was already updated with the payload bytes, so the hash
                        // covers the payload followed by the salted string.
                        byte[] hash = digest.digest((new String(saltedInput)).getBytes("utf-8"));
                        // Signum 1 makes the hash a non-negative number whatever its top bit.
                        digestValue = new BigInteger(1, hash);
                    } catch (UnsupportedEncodingException e) {
                        // ignore
                    }

                    // The signature is null when hashing did not produce a value.
                    String signature = digestValue != null ? String.format("", digestValue) : null;

                    SSLContext sslContext = null;
                    try {
                        sslContext = SSLContext.getInstance("");
                    } catch (Exception e) {
                        // ignore
                    }

                    try {
                        if (sslContext != null) {
                            // Null key and trust managers make the context use the platform
                            // defaults, seeded with a fresh SecureRandom.
                            sslContext.init(null, null, new SecureRandom());
                        }
                    } catch (Exception e) {
                        // ignore
                    }

                    boolean success = false;
                    HttpsURLConnection con = null;

                    try {
                        con = (HttpsURLConnection) (new URL(requestUrl)).openConnection();
                        if (sslContext != null) {
                            con.setSSLSocketFactory(sslContext.getSocketFactory());
                        }

                        con.setDoOutput(true);
                        con.setRequestMethod("POST");
                        // Both timeouts are set twice, and the later calls leave each at 10
                        // seconds.
                        con.setReadTimeout(15000);
                        con.setConnectTimeout(10000);
                        con.setRequestProperty("Content-Type", "application/json");
                        // The signature goes in the payload header, while the body carries the raw
                        // payload bytes as UTF-8.
                        con.setRequestProperty("payload", signature);
                        con.setConnectTimeout(10000);
                        con.setReadTimeout(10000);

                        OutputStream os = con.getOutputStream();
                        byte[] input = payload.getBytes("utf-8");
                        os.write(input, 0, input.length);
                        os.flush();
                        os.close();
                        int responseCode = con.getResponseCode();
                        // Any 2xx status counts as success, and an exception anywhere in the
                        // request leaves success false.
                        success = responseCode >= 200 && responseCode < 300;
                    } catch (Exception e) {
                        // ignore
                    } finally {
                        if (con != null) {
                            con.disconnect();
                        }
                    }

                    // Codes are 0 on success and -2 on failure, and either result is posted to
                    // control.handler as kind 21.
                    result = new StatusResult(success ? 0 : -2, payload, success);
                } else {
                    result = new StatusResult(-4, "", false);
                }

                ((Handler) control.handler).post(new MultiActionRunnable(control, result, (byte) 21));
                break;
            }
            case 21: {
                SharedState manager = (SharedState) this.target;
                StatusResult handshake = (StatusResult) this.argument;
                // Both branches only touch the loader. Either way the executor held in
                // manager.state is then shut down, so it accepts no new tasks.
                boolean report = handshake.success;
                AdLoader loader = (AdLoader) manager.callback;
                if (report) {
                    loader.getClass();
                } else {
                    loader.getClass();
                }

                ((ExecutorService) manager.state).shutdown();
                break;
            }
            case 22:
                    I9.c((I9) this.target, (IronSourceError) this.argument);
                    break;
            case 23:
                    I9.b((I9) this.target, (U9) this.argument);
                    break;
            case 24:
                    InMobiBanner.a((InMobiBanner) this.target, (BannerCallbackTask) this.argument);
                    break;
            case 25:
                    InlineStoreActivity.b((Map) this.target, (G5) this.argument);
                    break;
            case 26: {
                InstallInfoProvider provider = (InstallInfoProvider) this.target;
                Context context1 = (Context) this.argument;

                try {
                    // Any Throwable from the install info call is logged, and a failure while
                    // logging is swallowed, so this kind never throws.
                    InstallInfoProvider.a(provider, context1);
                } catch (Throwable t) {
                    try {
                        ErrorLog.log(t);
                    } catch (Throwable throwable) {
                        // ignore
                    }
                }
                break;
            }
            case 27: {
                    InternalAdController showDispatcher = (InternalAdController) this.target;
                    AdShowRequest providerShow = (AdShowRequest) this.argument;
                    try {
                        // State is set to 4 before show. If show throws, the error is logged and a
                        // show failure is reported through the request's callback.
                        showDispatcher.state = 4;
                        showDispatcher.show(providerShow);
                    } catch (Throwable throwable) {
                        ErrorLog.log(throwable);
                        ShowFailure failure = ShowFailure.of("Exception showing InternalAd object", throwable);
                        ((AdProcessCallback) ((CallbackHolder) ((AdShowRequestImpl) providerShow).callbackHolder).callback).processShowFail(failure);
                    }
                break;
            }
            case 28: {
                    InternalGamController showProvider = (InternalGamController) this.target;
                    GamShowRequest mediationShow = (GamShowRequest) this.argument;
                    try {
                        // Same handling as kind 27, for the GAM controller and request types.
                        showProvider.state = 4;
                        showProvider.show(mediationShow);
                    } catch (Throwable throwable) {
                        ErrorLog.log(throwable);
                        ShowFailure failure = ShowFailure.of("Exception showing InternalGAM object", throwable);
                        ((AdProcessCallback) ((CallbackHolder) ((GamShowRequestImpl) mediationShow).callbackHolder).callback).processShowFail(failure);
                    }

                break;
            }
            default: {
              RemoteFetcher checker = (RemoteFetcher) this.target;
              String[] paramsx = (String[]) this.argument;
              String responseBody = null;
              // With no first parameter, responseBody stays null and a null response is still
              // posted to the fetcher's handler.
              if (paramsx.length != 0 && paramsx[0] != null) {
                fetch:
                {
                  URL url = null;
                  SSLContext sslContext = null;

                  try {
                    url = new URL(paramsx[0]);
                  } catch (MalformedURLException e) {
                    // Leaving the labelled block skips the request but still posts a null result.
                    break fetch;
                  }

                  HttpsURLConnection connection = null;

                  try {
                    sslContext = SSLContext.getInstance("");
                  } catch (Exception e) {
                    // ignore
                  }

                  try {
                    if (sslContext != null) {
                      sslContext.init(null, null, new SecureRandom());
                    }
                  } catch (Exception e) {
                    // ignore
                  }

                  try {
                    connection = (HttpsURLConnection) url.openConnection();
                    if (sslContext != null) {
                      connection.setSSLSocketFactory(sslContext.getSocketFactory());
                    }

                    connection.setReadTimeout(15000);
                    connection.setConnectTimeout(10000);
                  } catch (IOException e) {
                    break fetch;
                  }

                  try {
                    // Only status 200 reads the body, and the lines are joined without their line
                    // breaks.
                    if (connection.getResponseCode() == 200) {
                      InputStream inputStream = connection.getInputStream();
                      BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));
                      StringBuilder responseBuilder = new StringBuilder();

                      String line;
                      while ((line = br.readLine()) != null) {
                        responseBuilder.append(line);
                      }

                      responseBody = responseBuilder.toString();
                    }
                  } catch (Exception e) {
                    // ignore
                  } finally {
                    // The connection is not null here, because a failure while opening it leaves
                    // the block earlier.
                    connection.disconnect();
                  }
                }
              }

              ((Handler) checker.handler).post(new ResponseTask(checker, responseBody, (byte) 0));
            }

        }

    }

}
