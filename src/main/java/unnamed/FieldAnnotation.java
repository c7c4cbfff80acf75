/*
 * Annotation holding a field number and an integer encoding, DEFAULT unless set.
 */
package unnamed;

import com.google.firebase.encoders.proto.Protobuf.IntEncoding;

public @interface FieldAnnotation {
    
    int number();
    
    IntEncoding level() default IntEncoding.DEFAULT;
    
}
