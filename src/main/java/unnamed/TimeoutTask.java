/*
 * Watchdog callback for a DataStream. On each tick it asks the stream to close later with code 6.
 * It also sends a new ping on the shared connection when no earlier ping is still waiting for its
 * pong.
 */
package unnamed;

import java.net.SocketTimeoutException;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledThreadPoolExecutor;

public final class TimeoutTask extends TimeoutWatchdog {
    public final DataStream owner;

    public TimeoutTask(DataStream owner) {
        this.owner = owner;
    }

    @Override
    public final void onTick() {
        owner.closeLater(6);
        StreamConnection framedConnection = owner.connection;
        synchronized (framedConnection) {
            long pongsReceived = framedConnection.pongsReceived;
            long pingsSent = framedConnection.pingsSent;
            // An earlier ping is still unanswered, so no new one is sent; the counters are read
            // and updated under the connection lock.
            if (pongsReceived < pingsSent) {
                return;
            }
            framedConnection.pingsSent = pingsSent + 1L;
            // The pong is expected within one second, since 1000000000 ns equals 1 s.
            framedConnection.pongDeadlineNanos = System.nanoTime() + 1000000000L;
        }
        try {
            ScheduledThreadPoolExecutor scheduledThreadPoolExecutor = framedConnection.executor;
            Object[] objArr = {framedConnection.name};
            scheduledThreadPoolExecutor.execute(new PingRunnable(framedConnection, objArr));
        } catch (RejectedExecutionException ignored) {
        }
    }

    /**
     * Converts the watchdog's timed-out state into a SocketTimeoutException with the message
     * "timeout".
     */
    public final void throwIfTimedOut() throws SocketTimeoutException {
        if (checkTimedOut()) {
            throw new SocketTimeoutException("timeout");
        }
    }
}
