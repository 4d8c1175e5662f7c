/*
 * Carries a target, a payload and a timestamp so one callback can run later, and chooses what run
 * does by kind. Kind 0 hands the three values to a static ironSource helper, and any kind other
 * than 0, 1 or 2 hands them to fb.m. Kinds 1 and 2 do the same work for the player and its compat
 * twin: they send timed analytics event 26 and signal listeners when the payload is the player's
 * current output.
 */
package unnamed;

import com.ironsource.Pa;
import com.unity3d.mediation.LevelPlayAdError;

/**
 * Runnable that delivers a payload and a timestamp to a target; {@link #kind} selects the target.
 */
public final class CallbackRunnable implements Runnable {
    public final byte kind;
    public final Object target;
    public final Object payload;
    public final long timestamp;

    public CallbackRunnable(Object target, Object payload, long timestamp, byte kind) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
        this.timestamp = timestamp;
    }

    /**
     * Fixes kind at 3, which no case matches, so run takes the default branch and passes the ad
     * error to fb.m.
     */
    public CallbackRunnable(com.ironsource.fb instance, long timestamp, LevelPlayAdError adError) {
        this.kind = 3;
      this.target = instance;
      this.timestamp = timestamp;
      this.payload = adError;
    }

    @Override
    public void run() {
        byte kind = this.kind;
        Object payload = this.payload;
        long timestamp = this.timestamp;
        Object target = this.target;
        switch (kind) {
            case 0:
                Pa.b((Pa) target, (com.ironsource.o3.c) payload, timestamp);
                break;
            case 1: {
                // The target must be a RendererHost whose callbacks field holds a
                // PlayerEngineCallbacks, or the casts throw ClassCastException.
                PlayerEngineCallbacks analyticsListener = (PlayerEngineCallbacks) ((RendererHost) target).callbacks;
                PlayerEngine player = analyticsListener.engine;
                AnalyticsCollector collector = player.analyticsCollector;
                EventTime eventTime = collector.createReadingEventTime();
                collector.sendEvent(eventTime, 26, new ListenerTimedEvent(eventTime, this.payload, timestamp, (byte) 0));
                // This compares references, so the extra listener signal with code 11 is sent only
                // when the payload is the very object set as current output.
                if (player.currentOutput == payload) {
                    player.listeners.sendEvent(26, new ListenerSignal((byte) 11));
                }
                break;
            }
            case 2: {
                PlayerEngineCompatCallbacks holder = (PlayerEngineCompatCallbacks) ((AdHost) target).callbacks;
                PlayerEngineCompat renderer = holder.engine;
                AnalyticsCollectorCompat collector = renderer.analyticsCollector;
                EventTimeCompat audioMetrics = collector.createReadingEventTime();
                Object payload2 = this.payload;
                // Mirrors kind 1 on the compat types; the listener signal here carries code 12.
                collector.sendEvent(audioMetrics, 26, new ListenerTimedEvent(audioMetrics, payload2, timestamp, (byte) 1));
                if (renderer.currentOutput == payload2) {
                    renderer.listeners.sendEvent(26, new ListenerSignal((byte) 12));
                }
                break;
            }
            default:
                com.ironsource.fb.m((com.ironsource.fb) target, timestamp, (LevelPlayAdError) this.payload);
                break;
        }

    }
}
