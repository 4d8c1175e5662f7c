/*
 * Tracks one observer's active state and keeps the owner's count of active observers in owner.c,
 * calling the owner's onActive or onInactive when that count crosses zero.
 */
package unnamed;

public abstract class ObserverWrapper {
    public final Observer observer;
    public int version;
    public final androidx.lifecycle.b owner;
    public boolean active;

    public ObserverWrapper(androidx.lifecycle.b owner, Observer observer) {
        this.owner = owner;
        this.version = -1;
        this.observer = observer;
    }

    public boolean shouldBeActive() {
        throw null;
    }

    public void onActiveChanged() {
    }

    public final void setActive(boolean flag) {
        // Repeated calls with the same flag change nothing.
        if (flag != this.active) {
            this.active = flag;
            androidx.lifecycle.b owner = this.owner;

            int newState = owner.c;
            owner.c = newState + (flag ? 1 : -1);

            // owner.d blocks re-entry: a setActive made from inside onActive or onInactive only
            // changes the count, and the outer loop picks that change up.
            if (!owner.d) {
                owner.d = true;

                try {
                    // Repeat until the active count stops changing; the owner hears when the count
                    // leaves or reaches zero
                    while (true) {
                        int lastState = owner.c;
                        if (newState == lastState) {
                            break;
                        }

                        // For example, a count going from 0 to 1 calls onActive, 1 to 0 calls
                        // onInactive, and 1 to 2 calls neither.
                        boolean becameActive = newState == 0 && lastState > 0;
                        boolean becameInactive = newState > 0 && lastState == 0;
                        newState = lastState;
                        if (becameActive) {
                            owner.onActive();
                        } else if (becameInactive) {
                            owner.onInactive();
                        }
                    }
                } finally {
                    // Reset in finally, so an exception from a hook does not leave the guard set.
                    owner.d = false;
                }
            }

            // Only on becoming active is this wrapper passed to the owner's c method.
            if (this.active) {
                this.owner.c(this);
            }

        }
    }
}
