/*
 * Message holding float x and y fields read through getters, backed by a shared DEFAULT_INSTANCE
 * that the static block passes to p6d.o.
 */
package unnamed;

public final class PointMessage extends p6d implements a8d {
    private static final PointMessage DEFAULT_INSTANCE = new PointMessage();
    private int bitField0_;
    private float x_;
    private float y_;

    static {
        p6d.o(PointMessage.class, DEFAULT_INSTANCE);
    }
    private float z_;
    
    public static PointMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
    public final float getX() {
        return this.x_;
    }
    public final float getY() {
        return this.y_;
    }
    @Override
    public final Object u(int i, Object obj, Object obj2) {
        // The dispatch shifts i by one: i = 1 returns byte 1, i = 3 a p6d.k value built from the
        // default instance, i = 4 a new PointMessage, i = 5 a new wsc, i = 6 the default instance;
        // any other i, including 2, returns null.
        switch (i - 1) {
            case 0:
                return (byte) 1;
            case 2:
                return p6d.k(DEFAULT_INSTANCE, "", new Object[]{"", "", "", ""});
            case 3:
                return new PointMessage();
            case 4:
                return new wsc(null);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }
}
