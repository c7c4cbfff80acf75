/*
 * Encoder entry for ResultInfo: a static block builds one field descriptor per field name, and
 * encode casts its arguments to ResultInfo and EncodingContext.
 */
package unnamed;

public final class ResultInfoEncoder implements Encoder2 {
  public static final ResultInfoEncoder INSTANCE = new ResultInfoEncoder();

  static {
    // Each descriptor's annotation carries a buffer format number that follows its position:
    // supportedFormats 1, durationMs 2, errorCode 3, allowManualInput 4.
    FieldDescriptor.Builder supportedFormats = FieldDescriptor.builder("supportedFormats");
    OutputSpecBuilder supportedFormatsSpec = new OutputSpecBuilder();
    supportedFormatsSpec.setBufferFormat(1);
    supportedFormats.addAnnotation(supportedFormatsSpec.build()).build();

    FieldDescriptor.Builder durationMs = FieldDescriptor.builder("durationMs");
    OutputSpecBuilder durationMsSpec = new OutputSpecBuilder();
    durationMsSpec.setBufferFormat(2);
    durationMs.addAnnotation(durationMsSpec.build()).build();

    FieldDescriptor.Builder errorCode = FieldDescriptor.builder("errorCode");
    OutputSpecBuilder errorCodeSpec = new OutputSpecBuilder();
    errorCodeSpec.setBufferFormat(3);
    errorCode.addAnnotation(errorCodeSpec.build()).build();

    FieldDescriptor.Builder allowManualInput = FieldDescriptor.builder("allowManualInput");
    OutputSpecBuilder allowManualInputSpec = new OutputSpecBuilder();
    allowManualInputSpec.setBufferFormat(4);
    allowManualInput.addAnnotation(allowManualInputSpec.build()).build();
  }

  @Override
  public final void encode(Object obj, Object ctx) {
    // An object of another type raises ClassCastException before anything else runs.
    ResultInfo resultInfo = (ResultInfo) obj;
    EncodingContext encodingContext = (EncodingContext) ctx;
    throw null;
  }
}
