/*
 * A Kotlin property reference that may stand for a synthetic Java property. Bits of flags choose
 * the behaviour. When the reference is synthetic, compute returns the reference itself instead of
 * resolving it, getReflected throws, and toString prints a plain description. Equality and hashing
 * use the owner, name and signature.
 */
package unnamed;

import kotlin.jvm.internal.CallableReference;
import kotlin.jvm.internal.Intrinsics;
import kotlin.reflect.KCallable;
import kotlin.reflect.KProperty;

public abstract class AbstractSyntheticPropertyReference extends CallableReference implements KProperty {

    public final boolean isSynthetic;

    public AbstractSyntheticPropertyReference() {
        this.isSynthetic = false;
    }

    public AbstractSyntheticPropertyReference(Object container, Class owner, String name, String signature, int flags) {
        // Bit 0x01 becomes the superclass's last argument and bit 0x02 sets isSynthetic; for
        // example, flags 3 sets both, while flags 2 gives false and true.
        super(container, owner, name, signature, (flags & 0x01) == 0x01 ? true : false);
        this.isSynthetic = (flags & 0x02) == 0x02 ? true : false;
    }

    @Override
    public KCallable compute() {
        return isSynthetic ? this : super.compute();
    }

    @Override
    public boolean equals(Object that) {
        if (that == this) {
            return true;
        } else if (that instanceof AbstractSyntheticPropertyReference) {
            CallableReference other = (AbstractSyntheticPropertyReference) that;
            // Equality adds the bound receiver, which hashCode leaves out; equal objects still
            // share every hashed part.
            return getOwner().equals(other.getOwner()) && getName().equals(other.getName()) && getSignature().equals(other.getSignature())
                    && Intrinsics.areEqual(getBoundReceiver(), other.getBoundReceiver());
        } else if (that instanceof KProperty) {
            // Any other KProperty is compared with the resolved reflection object, using that
            // object's equals.
            return that.equals(compute());
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return (getOwner().hashCode() * 31 + getName().hashCode()) * 31 + getSignature().hashCode();
    }

    public KProperty getReflected() {
        if (isSynthetic) {
            throw new UnsupportedOperationException("Kotlin reflection is not yet supported for synthetic Java properties");
        }
        return (KProperty) super.getReflected();
    }

    @Override
    public String toString() {
        KCallable reflected = compute();
        // When compute hands back this object, as it does for a synthetic reference, there is no
        // reflected form to print.
        if (reflected != this) {
            return reflected.toString();
        } else {
            return "property " + getName() + " (Kotlin reflection is not available)";
        }
    }
}
