/*
 * Fallback encoder whose encode always throws an EncodingException naming the object's canonical
 * class name.
 */
package unnamed;

import com.google.firebase.encoders.EncodingException;

public final class UnsupportedTypeEncoder implements Encoder2 {

  @Override
  public final void encode(Object obj, Object ctx) {
    EncodingContext encodingContext = (EncodingContext) ctx;
    Encoder2 defaultEncoder = EncoderDefaults.DEFAULT_ENCODER;
    // A null object fails with NullPointerException instead.
    throw new EncodingException(
        String.format("Couldn't find encoder for type %s", obj.getClass().getCanonicalName()));
  }
}
