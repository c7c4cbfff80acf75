/*
 * Parses one binary command section from a buffer into an ExtractorResult. Each call points both
 * readers at the buffer and reads a 33-bit adjustment time, the command length and the command
 * type from fixed bit positions. It then hands the byte reader and the shared headerState to the
 * packet class for that type. headerState is kept across calls and rebuilt when the input's k no
 * longer matches its position.
 */
package unnamed;

import java.nio.ByteBuffer;

public final class TransportStreamParser extends PacketExtractor {
    public final BitReader bitReader = new BitReader();
    public final ByteReader byteReader = new ByteReader();
    public HeaderState headerState;

    @Override
    public ExtractorResult parse(v65 input, ByteBuffer byteBuffer) {
        long ptsAdjustment;
        Packet packet;
        HeaderState current = this.headerState;
        if (current == null || input.k != current.getPosition()) {
            HeaderState created = new HeaderState(input.g);
            this.headerState = created;
            created.skip(input.g - input.k);
        }
        byte[] array = byteBuffer.array();
        int limit = byteBuffer.limit();
        this.byteReader.reset(array, limit);
        this.bitReader.reset(array, limit);
        this.bitReader.skipBits(39);
        long highBit = this.bitReader.readBits(1);
        // The mask stops a 32-bit value with its top bit set from sign-extending: -1 becomes
        // 4294967295, and with highBit 1 the result is 8589934591.
        ptsAdjustment = (highBit << 32) | (this.bitReader.readBits(32) & 0xFFFFFFFFL);
        this.bitReader.skipBits(20);
        int commandLength = this.bitReader.readBits(12);
        int commandType = this.bitReader.readBits(8);
        // The bit reads above cover 39+1+32+20+12+8 = 112 bits, exactly 14 bytes, so this moves
        // the byte reader to the same point.
        this.byteReader.skipBytes(14);
        if (commandType == 0) {
            packet = new PaddingPacket();
        } else if (commandType == 4) {
            SectionPacket sectionPacket = SectionPacket.readFromStream(this.byteReader);
            packet = sectionPacket;
        } else if (commandType == 5) {
            AdaptationFieldPacket adaptationFieldPacket = AdaptationFieldPacket.readFromStream(this.byteReader, ptsAdjustment, this.headerState);
            packet = adaptationFieldPacket;
        } else if (commandType == 6) {
            PesPacket pesPacket = PesPacket.readFromStream(this.byteReader, ptsAdjustment, this.headerState);
            packet = pesPacket;
        } else if (commandType != 255) {
            // Types not listed give an empty result rather than an error.
            packet = null;
        } else {
            TimedPayload timedPayload = TimedPayload.readFromStream(this.byteReader, commandLength, ptsAdjustment);
            packet = timedPayload;
        }
        return packet == null ? new ExtractorResult() : new ExtractorResult(packet);
    }
}
