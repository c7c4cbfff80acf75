/*
 * Fluent builder for six millisecond timing values. Each field stays null until its setter is
 * called, the static getters read the fields directly, and build hands the whole builder to
 * TimingInfo.
 */
package unnamed;

public final class TimingBuilder {
    public Long durationMillis;
    public Long elapsedMillis;
    public Long endMillis;
    public Long startMillis;
    public Long totalMillis;
    public Long uptimeMillis;

    public static Long getDurationMillis(TimingBuilder timingBuilder) {
        return timingBuilder.durationMillis;
    }

    public static Long getUptimeMillis(TimingBuilder timingBuilder) {
        return timingBuilder.uptimeMillis;
    }

    public static Long getStartMillis(TimingBuilder timingBuilder) {
        return timingBuilder.startMillis;
    }

    public static Long getElapsedMillis(TimingBuilder timingBuilder) {
        return timingBuilder.elapsedMillis;
    }

    public static Long getEndMillis(TimingBuilder timingBuilder) {
        return timingBuilder.endMillis;
    }

    public static Long getTotalMillis(TimingBuilder timingBuilder) {
        return timingBuilder.totalMillis;
    }

    /**
     * Masking with Long.MAX_VALUE clears the sign bit, so the stored value is never negative. For
     * example, -1 is stored as 9223372036854775807. Unboxing throws NullPointerException for a
     * null argument, and the other setters follow the same rules.
     */
    public final TimingBuilder setDurationMillis(Long l) {
        this.durationMillis = 9223372036854775807L & l.longValue();
        return this;
    }

    public final TimingBuilder setUptimeMillis(Long l) {
        this.uptimeMillis = 9223372036854775807L & l.longValue();
        return this;
    }

    public final TimingBuilder setStartMillis(Long l) {
        this.startMillis = 9223372036854775807L & l.longValue();
        return this;
    }

    public final TimingBuilder setElapsedMillis(Long l) {
        this.elapsedMillis = 9223372036854775807L & l.longValue();
        return this;
    }

    public final TimingBuilder setEndMillis(Long l) {
        this.endMillis = 9223372036854775807L & l.longValue();
        return this;
    }

    public final TimingBuilder setTotalMillis(Long l) {
        this.totalMillis = 9223372036854775807L & l.longValue();
        return this;
    }

    /**
     * Passes this builder itself, so any field still unset reaches TimingInfo as null.
     */
    public final TimingInfo build() {
        return new TimingInfo(this, null);
    }
}
