/*
 * Adapts a u30 context to Executor: each command goes to DispatchUtils.dispatch with xl0.a when
 * DispatchUtils.isDispatchNeeded says so, and otherwise runs at once on the calling thread.
 */
package unnamed;

import java.util.concurrent.Executor;

public final class ContextExecutor implements Executor {

    public final u30 delegate;

    public ContextExecutor(u30 delegate) {
        this.delegate = delegate;
    }

    @Override
    public final void execute(Runnable command) {
        u30 context = this.delegate;
        xl0 coroutineDispatcher = xl0.a;
        if (DispatchUtils.isDispatchNeeded(context, coroutineDispatcher)) {
            DispatchUtils.dispatch(context, coroutineDispatcher, command);
        } else {
            command.run();
        }
    }

    @Override
    public final String toString() {
        return this.delegate.toString();
    }
}
