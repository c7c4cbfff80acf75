/*
 * Encoder singleton for xgc values. Its static block builds and stores the isFaceMeshEnabled key
 * from a p8a given 1, then creates INSTANCE, so the key is set before the singleton exists.
 */
package unnamed;

public final class FaceMeshEnabledEncoder implements mn5 {
  public static final FaceMeshEnabledEncoder INSTANCE;
  public static final gm2 isFaceMeshEnabledKey;

  @Override
  public final void encode(Object o, Object cctx) {
    xgc options = (xgc) o;
    nn5 context = (nn5) cctx;
    throw null;
  }

  static {
    gm2.b builder = gm2.a("isFaceMeshEnabled");
    p8a tag = new p8a();
    tag.a(1);
    isFaceMeshEnabledKey = builder.b(tag.b()).a();
    INSTANCE = new FaceMeshEnabledEncoder();
  }
}
