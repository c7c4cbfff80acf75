/*
 * Encoder singleton for wrc values; its static block builds keys for the detectorOptions,
 * errorCode and durationMs fields, each from its own cs9 given 1, 2 or 3.
 */
package unnamed;

public final class DetectorErrorEncoder implements mn5 {

  public static final DetectorErrorEncoder INSTANCE = new DetectorErrorEncoder();

  @Override
  public final void encode(Object o, Object cctx) {
    wrc event = (wrc) o;
    nn5 context = (nn5) cctx;
    throw null;
  }

  static {
    gm2.b dok = gm2.a("detectorOptions");
    cs9 b = new cs9();
    b.a(1);
    
    dok.b(b.b()).a();

    gm2.b ek = gm2.a("errorCode");
    cs9 b2 = new cs9();
    b2.a(2);
    ek.b(b2.b()).a();

    gm2.b dm = gm2.a("durationMs");
    cs9 b3 = new cs9();
    b3.a(3);
    dm.b(b3.b()).a();
  }
}
