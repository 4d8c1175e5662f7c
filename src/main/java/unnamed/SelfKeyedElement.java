/*
 * A singleton context element whose key is itself, so lookups, removal and merging compare against
 * this one object through helpers in Log3.
 */
package unnamed;

// a context element that serves as its own key
public final class SelfKeyedElement implements ContextElement, ContextKey {
    public static final SelfKeyedElement INSTANCE = new SelfKeyedElement();

    /**
     * A single element folds by applying the function once to the initial value and this element.
     */
    @Override
    public final Object fold(Object obj, BinaryFunction xy0Var) {
        return xy0Var.invoke(obj, this);
    }

    @Override
    public final ContextElement get(ContextKey r30Var) {
        return Log3.getByKey(this, r30Var);
    }

    @Override
    public final ContextKey getKey() {
        return this;
    }

    @Override
    public final ContextSet minusKey(ContextKey r30Var) {
        return Log3.minusByKey(this, r30Var);
    }

    @Override
    public final ContextSet plus(ContextSet s30Var) {
        return Log3.plusContext(this, s30Var);
    }
}
