/*
 * Encodes an ApiInfo by casting the incoming object and context and writing its getApi() value
 * into the EncodingContext under one shared descriptor named "api".
 */
package unnamed;

import java.io.IOException;

public final class ApiEncoder
            implements
            Encoder {

    public static final ApiEncoder INSTANCE = new ApiEncoder();

    public static final FieldDescriptor API_DESCRIPTOR;

    static {
        // The descriptor is built once, when the class loads, and carries an output-spec
        // annotation with buffer format 1. Every encode call reuses it.
        FieldDescriptor.Builder builder = FieldDescriptor.builder("api");
        OutputSpecBuilder outputSpec = new OutputSpecBuilder();
        outputSpec.setBufferFormat(1);
        API_DESCRIPTOR = builder.addAnnotation(outputSpec.build()).build();
    }

    @Override
    public final void encode(Object obj, Object context) throws IOException {
        // Any argument that is not an ApiInfo, or a context that is not an EncodingContext, fails
        // here with a ClassCastException.
        ApiInfo m = (ApiInfo) obj;
        EncodingContext encodingContext = (EncodingContext) context;
        encodingContext.add(API_DESCRIPTOR, m.getApi());
    }
}
