/*
 * Immutable value of four audio attribute ints, with a builder whose field defaults produce the
 * shared DEFAULT instance and a codec for serialization. buildAudioAttributes turns the ints into
 * a platform AudioAttributes once and caches it in a mutable field; equals and hashCode read only
 * the four ints, so the cache never affects equality.
 */
package unnamed;

import android.media.AudioAttributes;

public final class AudioAttrs {
    public final int contentType;
    public final int flags;
    public final int usage;
    public final int allowedCapturePolicy;
    /**
     * Null until the first buildAudioAttributes call, then returned by every later call.
     */
    public AudioAttributes audioAttributes;

    public static final class AudioAttrsBuilder {
        public int contentType = 0;
        public int flags = 0;
        public int usage = 1;
        public int allowedCapturePolicy = 1;

        public AudioAttrs build() {
            return new AudioAttrs(this.contentType, this.flags, this.usage, this.allowedCapturePolicy);
        }
    }

    public static final AudioAttrs DEFAULT = new AudioAttrsBuilder().build();
    public static final Codec<AudioAttrs> SERIALIZER = new AudioAttrsCodec();

    public AudioAttrs(int contentType, int flags, int usage, int allowedCapturePolicy) {
        this.contentType = contentType;
        this.flags = flags;
        this.usage = usage;
        this.allowedCapturePolicy = allowedCapturePolicy;
    }

    public AudioAttributes buildAudioAttributes() {
        if (this.audioAttributes == null) {
            AudioAttributes.Builder builder = new AudioAttributes.Builder()
                .setContentType(this.contentType)
                .setFlags(this.flags)
                .setUsage(this.usage);
            // setAllowedCapturePolicy exists on the platform builder from API 29, so below that
            // level the stored policy stays in this object but is left out of the built
            // attributes.
            if (ObjectsUtil.SDK_INT >= 29) {
                builder.setAllowedCapturePolicy(this.allowedCapturePolicy);
            }
            this.audioAttributes = builder.build();
        }
        return this.audioAttributes;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o != null && AudioAttrs.class == o.getClass()) {
            AudioAttrs that = (AudioAttrs) o;
            return this.contentType == that.contentType
                && this.flags == that.flags
                && this.usage == that.usage
                && this.allowedCapturePolicy == that.allowedCapturePolicy;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Standard 17/31 combine over exactly the fields equals compares; for DEFAULT (0, 0, 1, 1)
        // the steps give 527, 16337, 506448, then 15699889.
        int result = 17;
        result = 31 * result + this.contentType;
        result = 31 * result + this.flags;
        result = 31 * result + this.usage;
        result = 31 * result + this.allowedCapturePolicy;
        return result;
    }
}
