/*
 * Pairs a payload with a microsecond timestamp and orders samples by timestamp only, so sorting
 * puts them in time order.
 */
package unnamed;

public final class TimedSample
implements Comparable {

    public final long timestampUs;
    public final byte[] data;

    public TimedSample(long timestampUs, byte[] data) {
        this.timestampUs = timestampUs;
        this.data = data;
    }

    @Override
    public final int compareTo(Object object) {
        return Long.compare(this.timestampUs, ((TimedSample)object).timestampUs);
    }
}
