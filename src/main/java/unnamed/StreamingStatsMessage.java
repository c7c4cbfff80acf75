/*
 * Holds streaming statistics as a message that tracks the presence of each optional field in the
 * bitmask zze. Static setters and clearers update a value and its bit together, has-methods test
 * the bit, and dynamicMethod serves the generic message machinery with message info, new
 * instances, builders and the default instance.
 */
package unnamed;

public final class StreamingStatsMessage extends GeneratedMessageBase implements MessageLiteOrBuilder {
    /**
     * Shared default instance, registered with GeneratedMessageBase in the static block and
     * returned by getDefaultInstance and dynamicMethod.
     */
    private static final StreamingStatsMessage DEFAULT_INSTANCE = new StreamingStatsMessage();
    /**
     * Presence bits: 1 is elapsedMs, 2 is name, 4 is label, 8 is totalMs and 0x20 is rate. For
     * example, after setElapsedMs and setRate it holds 0x21.
     */
    private int zze;
    private long zzf;
    private long zzi;
    private float zzj;
    private double zzk;
    private String zzg = "";
    private String zzh = "";

    static {
        GeneratedMessageBase.registerDefaultInstance(StreamingStatsMessage.class, DEFAULT_INSTANCE);
    }

    public static StreamingStatsMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static void setElapsedMs(StreamingStatsMessage message, long zzf) {
        message.zze |= 1;
        message.zzf = zzf;
    }

    public static void setName(StreamingStatsMessage message, String zzg) {
        // Calling getClass() on the argument throws NullPointerException for null before the bit
        // or the field changes.
        zzg.getClass();
        message.zze |= 2;
        message.zzg = zzg;
    }

    public static void setLabel(StreamingStatsMessage message, String zzh) {
        zzh.getClass();
        message.zze |= 4;
        message.zzh = zzh;
    }

    public static void clearLabel(StreamingStatsMessage message) {
        // Clears bit 4 and restores the default instance's label, so hasLabel() turns false.
        message.zze &= ~4;
        message.zzh = DEFAULT_INSTANCE.zzh;
    }

    public static void setTotalMs(StreamingStatsMessage message, long zzi) {
        message.zze |= 8;
        message.zzi = zzi;
    }

    public static void clearTotalMs(StreamingStatsMessage message) {
        message.zze &= ~8;
        message.zzi = 0L;
    }

    public static void setRate(StreamingStatsMessage message, double zzk) {
        message.zze |= 0x20;
        message.zzk = zzk;
    }

    public static void clearRate(StreamingStatsMessage message) {
        message.zze &= ~0x20;
        message.zzk = 0.0;
    }

    public static StreamingStatsBuilder newBuilder() {
        return (StreamingStatsBuilder) DEFAULT_INSTANCE.createBuilder();
    }

    public final String getName() {
        return this.zzg;
    }

    public final String getLabel() {
        return this.zzh;
    }

    public final boolean hasRate() {
        return (this.zze & 0x20) != 0;
    }

    public final boolean hasTotalMs() {
        return (this.zze & 8) != 0;
    }

    public final boolean hasElapsedMs() {
        return (this.zze & 1) != 0;
    }

    public final boolean hasLabel() {
        return (this.zze & 4) != 0;
    }

    @Override
    public final Object dynamicMethod(int i, Object obj, Object obj2) {
        // The selector is shifted down by one. MessageInfoFactory passes 3, which lands on case 2
        // and returns the message info; 4 makes a new message, 5 a builder and 6 returns the
        // default instance, while unlisted values give null.
        switch (i - 1) {
            case 0:
                return (byte) 1;
            case 2:
                Object[] objArr = {"", "", "", "", "", "", ""};
                return GeneratedMessageBase.newMessageInfo(DEFAULT_INSTANCE, "", objArr);
            case 3:
                return new StreamingStatsMessage();
            case 4:
                return new StreamingStatsBuilder(null);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }

    public final double getRate() {
        return this.zzk;
    }

    public final long getTotalMs() {
        return this.zzi;
    }

    public final long getElapsedMs() {
        return this.zzf;
    }
}
