/*
 * Wraps a non-null Throwable as a failure value, so passing null makes construction throw
 * NullPointerException. Two shared instances cover an unexpectedly null exception and a failure
 * while finishing a future.
 */
package unnamed;

import static java.util.Objects.requireNonNull;

public final class Failure {
    public static final Failure NULL_EXCEPTION_FAILURE =
            new Failure(new FutureFailureException("Failure.exception is unexpectedly null.", (byte) 1));
    public static final Failure FINISH_FAILURE =
            new Failure(new FutureFailureException("Failure occurred while trying to finish a future.", (byte) 0));
    public final Throwable exception;

    public Failure(Throwable exception) {
        this.exception = requireNonNull(exception);
    }
}
