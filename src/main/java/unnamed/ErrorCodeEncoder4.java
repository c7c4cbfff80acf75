/*
 * Exposes a shared encoder instance and a static descriptor for a field named errorCode. The
 * descriptor is built once when the class loads and carries a protobuf tag of 1, so the field is
 * encoded as proto field number one.
 */
package unnamed;

import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.proto.AtProtobuf;

public final class ErrorCodeEncoder4 implements ObjectEncoder {
    public static final ErrorCodeEncoder4 INSTANCE = new ErrorCodeEncoder4();
    public static final FieldDescriptor ERROR_CODE_FIELD;

    static {
        final FieldDescriptor.Builder builder = FieldDescriptor.builder("errorCode");
        final AtProtobuf descriptorBuilder = new AtProtobuf();
        descriptorBuilder.tag(1);
        ERROR_CODE_FIELD = builder.withProperty(descriptorBuilder.build()).build();
    }

    @Override
    public final void encode(final Object o, final Object o2) {
        throw null;
    }
}
