/*
 * Singleton encoder for ErrorEvent2 values; the static initializer builds an "errorCode" field
 * descriptor annotated with an output spec using buffer format 1.
 */
package unnamed;

public final class ErrorCodeEncoder3 implements Encoder2 {
	public static final ErrorCodeEncoder3 INSTANCE = new ErrorCodeEncoder3();
	static {
		EncodedField.Builder w = EncodedField.of("errorCode");
		OutputSpecBuilder b = new OutputSpecBuilder();
		b.setBufferFormat(1);
		w.addAnnotation(b.build()).build();
	}
	@Override
	public final void encode(Object o, Object o2) {
		ErrorEvent2 error = (ErrorEvent2) o;
		EncodingContext context = (EncodingContext) o2;
		throw null;
	}
}
