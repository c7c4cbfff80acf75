package unnamed;

import kotlin.jvm.internal.CallableReference;
import kotlin.jvm.internal.FunctionReferenceImpl;

public class ReflectedField extends FunctionReferenceImpl {

    public ReflectedField(int id, Object object, Class type, String description, String propertyName, int flags) {
        super(id, object, type, description, propertyName, flags);
    }

    public ReflectedField(int id, Class type, String description, String propertyName, int flags) {
        // Without an object argument the receiver is CallableReference.NO_RECEIVER, so the
        // property is not bound to an instance.
        super(id, CallableReference.NO_RECEIVER, type, description, propertyName, flags);
    }
}
