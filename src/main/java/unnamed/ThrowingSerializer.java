/*
 * Singleton error handler: failWith always throws what Errors.create builds from the message and
 * ignores the cause, and loading the class registers clientMetrics.
 */
package unnamed;

public final class ThrowingSerializer implements ErrorHandler {
    public static final ThrowingSerializer INSTANCE = new ThrowingSerializer();

    @Override
    public final void failWith(Object message, Object cause) {
        throw Errors.create(message);
    }

    static {
        MetricsRegistry.register("clientMetrics");
    }
}
