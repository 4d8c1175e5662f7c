/*
 * Defers creating a java.util.logging Logger for a class until first requested, then caches it in
 * a volatile field read by all threads.
 */
package unnamed;

import java.util.logging.Logger;

public final class LazyLogger {
    public final LoggerLock lock = new LoggerLock();
    public final String loggerName;
    public volatile Logger logger;

    public LazyLogger(Class cls) {
        this.loggerName = cls.getName();
    }

    // creates the logger on first use, double-checked under the lock
    public final Logger getLogger() {
        // The volatile read lets the fast path return a logger another thread published without
        // taking the lock.
        Logger logger = this.logger;
        if (logger != null) {
            return logger;
        }
        synchronized (this.lock) {
            // Checked again under the lock so only one racing thread assigns the field.
            Logger logger2 = this.logger;
            if (logger2 != null) {
                return logger2;
            } else {
                Logger logger3 = Logger.getLogger(this.loggerName);
                this.logger = logger3;
                return logger3;
            }
        }
    }
}
