/*
 * Encoder singleton for tgc values. Its static block builds three field keys,
 * inferenceCommonLogEvent, detectorOptions and imageInfo, each built from its own p8a given 1, 2
 * or 3, and then creates INSTANCE.
 */
package unnamed;

public final class InferenceEventEncoder2 implements mn5 {
  public static final InferenceEventEncoder2 INSTANCE;
  public static final gm2 inferenceCommonLogEventKey; 
  public static final gm2 detectorOptionsKey; 
  public static final gm2 imageInfoKey;        

  @Override
  public final void encode(Object o, Object cctx) {
    tgc event = (tgc) o;
    nn5 context = (nn5) cctx;
    throw null;
  }

  static {
    gm2.b icl = gm2.a("inferenceCommonLogEvent");
    p8a iclTag = new p8a();
    iclTag.a(1);
    inferenceCommonLogEventKey = icl.b(iclTag.b()).a();
    
    gm2.b dok = gm2.a("detectorOptions");
    p8a dokTag = new p8a();
    dokTag.a(2);
    detectorOptionsKey = dok.b(dokTag.b()).a();
    
    gm2.b iik = gm2.a("imageInfo");
    p8a iikTag = new p8a();
    iikTag.a(3);
    imageInfoKey = iik.b(iikTag.b()).a();

    INSTANCE = new InferenceEventEncoder2();
  }
}
