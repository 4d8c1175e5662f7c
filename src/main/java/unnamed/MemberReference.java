/*
 * Describes a reference to a named member by receiver, owning class, name, signature, arity and
 * flags, with value equality over all of them. getOwner and toString pass the owner and the
 * rendering to ReflectionSupport and ReferenceRenderer.
 */
package unnamed;

import java.io.Serializable;

public abstract class MemberReference implements HasArity, Serializable {
    protected final Object receiver;
    private final int arity;
    private final int flags;
    private final boolean isTopLevel;
    private final String name;
    private final Class owner;
    private final String signature;

    /**
     * isTopLevel is always false from this constructor, and the flags argument is stored shifted
     * right by one, dropping its lowest bit; e.g. 3 is stored as 1.
     */
    public MemberReference(int i, Object obj, Class cls, String str, String str2, int i2) {
        this.receiver = obj;
        this.owner = cls;
        this.name = str;
        this.signature = str2;
        this.isTopLevel = false;
        this.arity = i;
        this.flags = i2 >> 1;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof MemberReference)) {
            return false;
        }
        MemberReference callableReference = (MemberReference) obj;
        // Receiver and owner may be null and use a null-aware comparison, while name and signature
        // are compared directly and must be non-null.
        return this.isTopLevel == callableReference.isTopLevel && this.arity == callableReference.arity && this.flags == callableReference.flags && ObjectChecks.areEqual(this.receiver, callableReference.receiver) && ObjectChecks.areEqual(this.owner, callableReference.owner) && this.name.equals(callableReference.name) && this.signature.equals(callableReference.signature);
    }

    @Override
    public int getArity() {
        return this.arity;
    }

    public DeclarationOwner getOwner() {
        Class cls = this.owner;
        // A null owner class yields null; with isTopLevel false the owner comes from
        // ReflectionSupport.ownerOf.
        if (cls == null) {
            return null;
        }
        if (this.isTopLevel) {
            ReflectionSupport.factory.getClass();
            return new PackageOwner(cls);
        }
        return ReflectionSupport.ownerOf(cls);
    }

    @Override
    public int hashCode() {
        Object obj = this.receiver;
        // Combines the same fields equals compares, with factor 31 and a null receiver or owner
        // counting as 0; the boolean adds 1231 or 1237.
        int hashCode = ((obj != null ? obj.hashCode() : 0) * 31) + (this.owner != null ? this.owner.hashCode() : 0);
        return ((((ErrorFactory.combineHash(ErrorFactory.combineHash(hashCode * 31, 31, this.name), 31, this.signature) + (this.isTopLevel ? 1231 : 1237)) * 31) + this.arity) * 31) + this.flags;
    }

    @Override
    public String toString() {
        ReflectionSupport.factory.getClass();
        return ReferenceRenderer.render(this);
    }
}
