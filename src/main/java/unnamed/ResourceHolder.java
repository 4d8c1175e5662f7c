/*
 * Groups several lazily supplied values and a factory; close releases whatever the closeable slot
 * yields.
 */
package unnamed;

import java.io.Closeable;

public final class ResourceHolder implements Closeable {
    public LazyValue closeable;
    public LazyValue extra;
    public ResourceConfig primary;
    public LazyValue secondary;
    public LazyValue tertiary;
    public ResourceFactory quaternary;

    public ResourceHolder() {
    }

    /**
     * closeable must be set and yield a Releasable before close is called.
     */
    @Override
    public final void close() {
        ((Releasable) this.closeable.get()).close();
    }
}
