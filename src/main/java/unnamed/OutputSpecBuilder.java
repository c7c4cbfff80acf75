/*
 * Mutable builder that pairs a buffer format with the fixed default policy when build creates an
 * OutputSpecImpl; bufferFormat stays 0 unless it is set.
 */
package unnamed;

public final class OutputSpecBuilder {
    public int bufferFormat;
    public final OutputPolicy policy;

    public OutputSpecBuilder() {
        this.policy = OutputPolicy.DEFAULT;
    }

    public final OutputSpecBuilder setBufferFormat(int bufferFormat) {
        this.bufferFormat = bufferFormat;
        return this;
    }

    public final OutputSpec build() {
        return new OutputSpecImpl(bufferFormat, policy);
    }
}
