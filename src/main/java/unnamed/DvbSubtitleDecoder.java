/*
 * Decodes DVB subtitles: the first initialization entry holds two unsigned shorts that configure
 * the parser, and each sample is parsed into a cue list.
 */
package unnamed;

import java.util.List;

public final class DvbSubtitleDecoder extends SubtitleDecoderBase {
    public final DvbSubtitleParser parser;

    public DvbSubtitleDecoder(List<byte[]> initializationData) {
        super("DvbDecoder");
        ParsableBytes bytes = new ParsableBytes(initializationData.get(0));
        // Both values come from the first initialization entry, read in order; a missing entry
        // fails here.
        this.parser = new DvbSubtitleParser(bytes.readUnsignedShort(), bytes.readUnsignedShort());
    }

    @Override
    public DecodedSubtitle decode(byte[] data, int length, boolean reset) {
        // Clearing parser state on reset stops earlier samples from affecting the new one.
        if (reset) {
            this.parser.reset();
        }
        return new DvbCueList(this.parser.parse(data, length));
    }
}
