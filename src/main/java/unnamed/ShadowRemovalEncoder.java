/*
 * Singleton mn5 implementation whose static block builds a gm2 entry named shadowRemovalType,
 * carrying a cs9 value set to 1.
 */
package unnamed;

public final class ShadowRemovalEncoder
        implements mn5 {
    public static final ShadowRemovalEncoder INSTANCE =
            new ShadowRemovalEncoder();

    static {
        gm2.b builder = gm2.a("shadowRemovalType");
        cs9 protobuf = new cs9();
        protobuf.a(1);
        builder.b(protobuf.b()).a();
    }

    @Override
    public final void encode(Object obj, Object w) {
        awc shadowRemoval = (awc) obj;
        nn5 writer = (nn5) w;
        throw null;
    }}
