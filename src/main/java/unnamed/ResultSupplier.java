/*
 * NoArgAction that, when invoked, passes its stored source to one of five static methods on zt,
 * chosen by the kind byte.
 */
package unnamed;

public final class ResultSupplier implements NoArgAction {
    public final byte kind;
    public final com.inmobi.media.zt source;

    public ResultSupplier(com.inmobi.media.zt adContainer, byte kind) {
        this.kind = kind;
        this.source = adContainer;
    }

    @Override
    public final Object invoke() {
        byte type = kind;
        // Kinds 0 to 3 select a specific method; any other value goes to the default.
        switch (type) {
            case 0:
                return com.inmobi.media.zt.c(source);
            case 1:
                return com.inmobi.media.zt.e(source);
            case 2:
                return com.inmobi.media.zt.b(source);
            case 3:
                return com.inmobi.media.zt.a(source);
            default:
                return com.inmobi.media.zt.d(source);
        }
    }
}
