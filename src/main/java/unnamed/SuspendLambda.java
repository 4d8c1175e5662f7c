/*
 * Base for continuation-backed lambdas that report arity 2; toString renders through
 * ContinuationRenderer when there is no completion, and otherwise uses the inherited text.
 */
package unnamed;

public abstract class SuspendLambda extends ContinuationImpl implements FunctionBase {
    @Override
    public final int getArity() {
        return 2;
    }

    @Override
    public final String toString() {
        if (this.getCompletion() == null) {
            String rendered = ContinuationRenderer.render(this);
            return rendered;
        } else {
            return super.toString();
        }
    }

    public SuspendLambda(Continuation completion) {
        super(completion);
    }

}
