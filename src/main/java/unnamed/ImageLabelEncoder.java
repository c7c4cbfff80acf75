/*
 * Encoder singleton for fnb values. Its static block builds four field keys in this order:
 * category, classificationConfidence, trackingId and labelCount, each built from its own ll9 given
 * 1, 2, 3 or 4.
 */
package unnamed;

public final class ImageLabelEncoder implements mn5 {
  public static final ImageLabelEncoder INSTANCE;
  public static final gm2 categoryKey;                   
  public static final gm2 classificationConfidenceKey;
  public static final gm2 trackingIdKey;              
  public static final gm2 labelCountKey;             

  @Override
  public final void encode(Object o, Object cctx) {
    fnb label = (fnb) o;
    nn5 context = (nn5) cctx;
    throw null;
  }

  static {
    gm2.b ck = gm2.a("category");
    ll9 ckTag = new ll9();
    ckTag.a(1);
    categoryKey = ck.b(ckTag.b()).a();

    gm2.b cck = gm2.a("classificationConfidence");
    ll9 cckTag = new ll9();
    cckTag.a(2);
    classificationConfidenceKey = cck.b(cckTag.b()).a();

    gm2.b tik = gm2.a("trackingId");
    ll9 tikTag = new ll9();
    tikTag.a(3);
    trackingIdKey = tik.b(tikTag.b()).a();

    gm2.b lc = gm2.a("labelCount");
    ll9 lcTag = new ll9();
    lcTag.a(4);
    labelCountKey = lc.b(lcTag.b()).a();

    // Created last, so all four keys are assigned before the singleton exists.
    INSTANCE = new ImageLabelEncoder();
  }
}
