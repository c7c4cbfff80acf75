/*
 * Writes protobuf wire-format fields onto a CodedOutputStream2 for message schemas. Each stream
 * keeps one writer in its protobufWriter field: the constructor registers itself there and
 * forOutput returns that cached writer, so nested messages and groups written through a schema
 * reuse it. Scalar methods map each protobuf type onto the stream's encodings. List methods write
 * either one tagged field per element or a single packed field whose byte length is summed in a
 * first pass before the values follow. Message fields go out as a length prefix followed by the
 * body.
 */
package unnamed;

import java.util.List;

public final class ProtobufWriter implements Writer2 {
    public final CodedOutputStream2 output;

    /**
     * Reuses the writer already attached to the stream; otherwise the new writer attaches itself
     * in its constructor.
     */
    public static ProtobufWriter forOutput(CodedOutputStream2 output) {
        if (output.protobufWriter != null) {
            return output.protobufWriter;
        }
        return new ProtobufWriter(output);
    }

    public ProtobufWriter(CodedOutputStream2 output) {
        ByteHasher.checkNotNull(output, "output");
        this.output = output;
        // Registering here is what forOutput and writeGroup read back; a later writer built for
        // the same stream replaces this one.
        this.output.protobufWriter = this;
    }

    /**
     * Maps signed values to small unsigned varints: 0 gives 0, -1 gives all ones XOR -2 = 1, 1
     * gives 0 XOR 2 = 2, and -2 gives all ones XOR -4 = 3.
     */
    @Override
    public void writeSInt32(int fieldNumber, int value) {
        // ZigZag encoding
        this.output.writeUInt32(fieldNumber, (value >> 31) ^ (value + value));
    }

    @Override
    public void writeFixed32(int fieldNumber, int value) {
        this.output.writeFixed32(fieldNumber, value);
    }

    @Override
    public void writeInt32(int fieldNumber, int value) {
        this.output.writeInt32(fieldNumber, value);
    }

    @Override
    public void writeFixed64(int fieldNumber, long value) {
        this.output.writeFixed64(fieldNumber, value);
    }

    /**
     * Protobuf int64 and uint64 share the same varint bytes for a given 64-bit pattern, so
     * negative values go out in their two's-complement unsigned form.
     */
    @Override
    public void writeInt64(int fieldNumber, long value) {
        this.output.writeUInt64(fieldNumber, value);
    }

    /**
     * The raw IEEE bits go out as a fixed 4-byte field; floatToRawIntBits keeps NaN bit patterns
     * unchanged.
     */
    @Override
    public void writeFloat(int fieldNumber, float value) {
        this.output.writeFixed32(fieldNumber, Float.floatToRawIntBits(value));
    }

    @Override
    public void writeUInt64(int fieldNumber, long value) {
        this.output.writeUInt64(fieldNumber, value);
    }

    /**
     * Enum numbers are encoded exactly as int32 varints.
     */
    @Override
    public void writeEnum(int fieldNumber, int value) {
        this.output.writeInt32(fieldNumber, value);
    }

    @Override
    public void writeSFixed64(int fieldNumber, long value) {
        this.output.writeFixed64(fieldNumber, value);
    }

    @Override
    public void writeDouble(int fieldNumber, double value) {
        this.output.writeFixed64(fieldNumber, Double.doubleToRawLongBits(value));
    }

    @Override
    public void writeSFixed32(int fieldNumber, int value) {
        this.output.writeFixed32(fieldNumber, value);
    }

    /**
     * Same mapping as writeSInt32 over 64 bits: value >> 63 is all ones for negatives, so -3
     * becomes all ones XOR -6 = 5.
     */
    @Override
    public void writeSInt64(int fieldNumber, long value) {
        // ZigZag encoding
        this.output.writeUInt64(fieldNumber, (value >> 63) ^ (value + value));
    }

    @Override
    public void writeUInt32(int fieldNumber, int value) {
        this.output.writeUInt32(fieldNumber, value);
    }

    @Override
    public void writeBool(int fieldNumber, boolean value) {
        this.output.writeBool(fieldNumber, value);
    }

    @Override
    public void writeString(int fieldNumber, String value) {
        this.output.writeString(fieldNumber, value);
    }

    @Override
    public void writeBytes(int fieldNumber, ByteString value) {
        this.output.writeBytes(fieldNumber, value);
    }

    /**
     * Groups are delimited by tags rather than a length: wire type 3 opens the field and wire type
     * 4 with the same number closes it, and the schema writes the message in between through the
     * stream's registered writer.
     */
    @Override
    public void writeGroup(int fieldNumber, Object value, MessageSchema schema) {
        CodedOutputStream2 output = this.output;
        MessageLite message = (MessageLite) value;
        output.writeTag(fieldNumber, 3);
        schema.writeTo(message, output.protobufWriter);
        output.writeTag(fieldNumber, 4);
    }

    @Override
    @Deprecated
    public void writeStartGroup(int fieldNumber) {
        this.output.writeTag(fieldNumber, 3);
    }

    @Override
    @Deprecated
    public void writeEndGroup(int fieldNumber) {
        this.output.writeTag(fieldNumber, 4);
    }

    /**
     * Requires the stream to be a CodedOutputEncoder, or the cast throws. The tag is the field
     * number shifted left three bits with wire type 2, so field 5 gives 42.
     */
    @Override
    public void writeMessage(int fieldNumber, Object value, MessageSchema schema) {
        CodedOutputStream2 output = this.output;
        MessageLite message = (MessageLite) value;
        CodedOutputEncoder encoder = (CodedOutputEncoder) output;
        // Tag with the length-delimited wire type
        encoder.writeUInt32NoTag(fieldNumber << 3 | 2);
        MessageLite2 abstractMessage = (MessageLite2) message;
        // -1 means no size is cached yet; the schema computes it once and it is stored on the
        // message, because the length prefix is written before the body and must equal what
        // writeTo then emits.
        int size = abstractMessage.getMemoizedSerializedSize();
        if (size == -1) {
            size = schema.getSerializedSize(abstractMessage);
            abstractMessage.setMemoizedSerializedSize(size);
        }
        encoder.writeUInt32NoTag(size);
        schema.writeTo(message, encoder.protobufWriter);
    }

    /**
     * Packed form is one tag with wire type 2, the summed varint sizes as a length, then untagged
     * values; for [1, 300] that is 1 + 2 = 3 bytes. A packed empty list still writes the tag and a
     * length of 0, while the unpacked form writes nothing. Both loops must size and write the same
     * values or the length will not match the bytes.
     */
    @Override
    public void writeInt32List(int fieldNumber, List value, boolean packed) {
        int i;
        int i2 = 0;
        if (packed) {
            this.output.writeTag(fieldNumber, 2);
            int dataSize = 0;
            for (i = 0; i < value.size(); i++) {
                dataSize += CodedOutputStream2.computeInt32SizeNoTag(((Integer) value.get(i)).intValue());
            }
            this.output.writeUInt32NoTag(dataSize);
            while (i2 < value.size()) {
                this.output.writeInt32NoTag(((Integer) value.get(i2)).intValue());
                i2++;
            }
            return;
        }
        while (i2 < value.size()) {
            this.output.writeInt32(fieldNumber, ((Integer) value.get(i2)).intValue());
            i2++;
        }
    }

    /**
     * Each element takes exactly 4 bytes, so the sizing loop adds a constant; its unboxing still
     * casts every element, so a non-Integer or null entry throws after the tag is written but
     * before any value.
     */
    @Override
    public void writeFixed32List(int fieldNumber, List value, boolean packed) {
        int i;
        int i2 = 0;
        if (packed) {
            this.output.writeTag(fieldNumber, 2);
            int dataSize = 0;
            for (i = 0; i < value.size(); i++) {
                ((Integer) value.get(i)).intValue();
                dataSize += 4;
            }
            this.output.writeUInt32NoTag(dataSize);
            while (i2 < value.size()) {
                this.output.writeFixed32NoTag(((Integer) value.get(i2)).intValue());
                i2++;
            }
            return;
        }
        while (i2 < value.size()) {
            this.output.writeFixed32(fieldNumber, ((Integer) value.get(i2)).intValue());
            i2++;
        }
    }

    /**
     * Sized and written as unsigned 64-bit varints, matching writeInt64.
     */
    @Override
    public void writeInt64List(int fieldNumber, List value, boolean packed) {
        int i;
        int i2 = 0;
        if (packed) {
            this.output.writeTag(fieldNumber, 2);
            int dataSize = 0;
            for (i = 0; i < value.size(); i++) {
                dataSize += CodedOutputStream2.computeUInt64SizeNoTag(((Long) value.get(i)).longValue());
            }
            this.output.writeUInt32NoTag(dataSize);
            while (i2 < value.size()) {
                this.output.writeUInt64NoTag(((Long) value.get(i2)).longValue());
                i2++;
            }
            return;
        }
        while (i2 < value.size()) {
            this.output.writeUInt64(fieldNumber, ((Long) value.get(i2)).longValue());
            i2++;
        }
    }

    /**
     * Same bytes as writeInt64List; both go through the unsigned 64-bit varint path.
     */
    @Override
    public void writeUInt64List(int fieldNumber, List value, boolean packed) {
        int i;
        int i2 = 0;
        if (packed) {
            this.output.writeTag(fieldNumber, 2);
            int dataSize = 0;
            for (i = 0; i < value.size(); i++) {
                dataSize += CodedOutputStream2.computeUInt64SizeNoTag(((Long) value.get(i)).longValue());
            }
            this.output.writeUInt32NoTag(dataSize);
            while (i2 < value.size()) {
                this.output.writeUInt64NoTag(((Long) value.get(i2)).longValue());
                i2++;
            }
            return;
        }
        while (i2 < value.size()) {
            this.output.writeUInt64(fieldNumber, ((Long) value.get(i2)).longValue());
            i2++;
        }
    }

    /**
     * The packed length is 8 bytes per element, so three values give 24.
     */
    @Override
    public void writeFixed64List(int fieldNumber, List value, boolean packed) {
        int i;
        int i2 = 0;
        if (packed) {
            this.output.writeTag(fieldNumber, 2);
            int dataSize = 0;
            for (i = 0; i < value.size(); i++) {
                ((Long) value.get(i)).longValue();
                dataSize += 8;
            }
            this.output.writeUInt32NoTag(dataSize);
            while (i2 < value.size()) {
                this.output.writeFixed64NoTag(((Long) value.get(i2)).longValue());
                i2++;
            }
            return;
        }
        while (i2 < value.size()) {
            this.output.writeFixed64(fieldNumber, ((Long) value.get(i2)).longValue());
            i2++;
        }
    }

    /**
     * Values go out as raw 4-byte bit patterns, so the packed length is 4 bytes per element.
     */
    @Override
    public void writeFloatList(int fieldNumber, List value, boolean packed) {
        int i;
        int i2 = 0;
        if (packed) {
            this.output.writeTag(fieldNumber, 2);
            int dataSize = 0;
            for (i = 0; i < value.size(); i++) {
                ((Float) value.get(i)).floatValue();
                dataSize += 4;
            }
            this.output.writeUInt32NoTag(dataSize);
            while (i2 < value.size()) {
                this.output.writeFixed32NoTag(Float.floatToRawIntBits(((Float) value.get(i2)).floatValue()));
                i2++;
            }
            return;
        }
        while (i2 < value.size()) {
            this.output.writeFixed32(fieldNumber, Float.floatToRawIntBits(((Float) value.get(i2)).floatValue()));
            i2++;
        }
    }

    /**
     * Like writeFloatList but with 8 bytes per element through doubleToRawLongBits.
     */
    @Override
    public void writeDoubleList(int fieldNumber, List value, boolean packed) {
        int i;
        int i2 = 0;
        if (packed) {
            this.output.writeTag(fieldNumber, 2);
            int dataSize = 0;
            for (i = 0; i < value.size(); i++) {
                ((Double) value.get(i)).doubleValue();
                dataSize += 8;
            }
            this.output.writeUInt32NoTag(dataSize);
            while (i2 < value.size()) {
                this.output.writeFixed64NoTag(Double.doubleToRawLongBits(((Double) value.get(i2)).doubleValue()));
                i2++;
            }
            return;
        }
        while (i2 < value.size()) {
            this.output.writeFixed64(fieldNumber, Double.doubleToRawLongBits(((Double) value.get(i2)).doubleValue()));
            i2++;
        }
    }

    /**
     * Produces the same bytes as writeInt32List, since enum numbers are int32 varints.
     */
    @Override
    public void writeEnumList(int fieldNumber, List value, boolean packed) {
        int i;
        int i2 = 0;
        if (packed) {
            this.output.writeTag(fieldNumber, 2);
            int dataSize = 0;
            for (i = 0; i < value.size(); i++) {
                dataSize += CodedOutputStream2.computeInt32SizeNoTag(((Integer) value.get(i)).intValue());
            }
            this.output.writeUInt32NoTag(dataSize);
            while (i2 < value.size()) {
                this.output.writeInt32NoTag(((Integer) value.get(i2)).intValue());
                i2++;
            }
            return;
        }
        while (i2 < value.size()) {
            this.output.writeInt32(fieldNumber, ((Integer) value.get(i2)).intValue());
            i2++;
        }
    }

    /**
     * Each boolean takes one byte, so the packed length equals the element count; true is written
     * as 1 and false as 0.
     */
    @Override
    public void writeBoolList(int fieldNumber, List value, boolean packed) {
        int i;
        int i2 = 0;
        if (packed) {
            this.output.writeTag(fieldNumber, 2);
            int dataSize = 0;
            for (i = 0; i < value.size(); i++) {
                ((Boolean) value.get(i)).booleanValue();
                dataSize++;
            }
            this.output.writeUInt32NoTag(dataSize);
            while (i2 < value.size()) {
                this.output.writeBoolNoTag(((Boolean) value.get(i2)).booleanValue() ? (byte) 1 : (byte) 0);
                i2++;
            }
            return;
        }
        while (i2 < value.size()) {
            this.output.writeBool(fieldNumber, ((Boolean) value.get(i2)).booleanValue());
            i2++;
        }
    }

    /**
     * A LazyStringList may hold each entry as a String or a ByteString; raw entries go through
     * writeBytes, which uses the same length-delimited wire type as a string. Strings are never
     * packed, so each element gets its own tag.
     */
    @Override
    public void writeStringList(int fieldNumber, List value) {
        int i = 0;
        if (value instanceof LazyStringList) {
            LazyStringList lazyList = (LazyStringList) value;
            while (i < value.size()) {
                Object object = lazyList.getRaw(i);
                if (object instanceof String) {
                    this.output.writeString(fieldNumber, (String) object);
                } else {
                    this.output.writeBytes(fieldNumber, (ByteString) object);
                }
                i++;
            }
            return;
        }
        while (i < value.size()) {
            this.output.writeString(fieldNumber, (String) value.get(i));
            i++;
        }
    }

    /**
     * Each element becomes its own length-delimited field; an empty list writes nothing.
     */
    @Override
    public void writeBytesList(int fieldNumber, List value) {
        for (int i = 0; i < value.size(); i++) {
            this.output.writeBytes(fieldNumber, (ByteString) value.get(i));
        }
    }

    /**
     * Sizes use unsigned 32-bit varints, the same encoding used to write the values.
     */
    @Override
    public void writeUInt32List(int fieldNumber, List value, boolean packed) {
        int i;
        int i2 = 0;
        if (packed) {
            this.output.writeTag(fieldNumber, 2);
            int dataSize = 0;
            for (i = 0; i < value.size(); i++) {
                dataSize += CodedOutputStream2.computeUInt32SizeNoTag(((Integer) value.get(i)).intValue());
            }
            this.output.writeUInt32NoTag(dataSize);
            while (i2 < value.size()) {
                this.output.writeUInt32NoTag(((Integer) value.get(i2)).intValue());
                i2++;
            }
            return;
        }
        while (i2 < value.size()) {
            this.output.writeUInt32(fieldNumber, ((Integer) value.get(i2)).intValue());
            i2++;
        }
    }

    /**
     * Same bytes as writeFixed32List; signedness does not change a fixed 4-byte encoding.
     */
    @Override
    public void writeSFixed32List(int fieldNumber, List value, boolean packed) {
        int i;
        int i2 = 0;
        if (packed) {
            this.output.writeTag(fieldNumber, 2);
            int dataSize = 0;
            for (i = 0; i < value.size(); i++) {
                ((Integer) value.get(i)).intValue();
                dataSize += 4;
            }
            this.output.writeUInt32NoTag(dataSize);
            while (i2 < value.size()) {
                this.output.writeFixed32NoTag(((Integer) value.get(i2)).intValue());
                i2++;
            }
            return;
        }
        while (i2 < value.size()) {
            this.output.writeFixed32(fieldNumber, ((Integer) value.get(i2)).intValue());
            i2++;
        }
    }

    /**
     * Same bytes as writeFixed64List, 8 bytes per element.
     */
    @Override
    public void writeSFixed64List(int fieldNumber, List value, boolean packed) {
        int i;
        int i2 = 0;
        if (packed) {
            this.output.writeTag(fieldNumber, 2);
            int dataSize = 0;
            for (i = 0; i < value.size(); i++) {
                ((Long) value.get(i)).longValue();
                dataSize += 8;
            }
            this.output.writeUInt32NoTag(dataSize);
            while (i2 < value.size()) {
                this.output.writeFixed64NoTag(((Long) value.get(i2)).longValue());
                i2++;
            }
            return;
        }
        while (i2 < value.size()) {
            this.output.writeFixed64(fieldNumber, ((Long) value.get(i2)).longValue());
            i2++;
        }
    }

    /**
     * ZigZag is applied in both the sizing and the writing loops, so the length matches: [-1, 1]
     * encodes as 1 and 2, one byte each, for a length of 2.
     */
    @Override
    public void writeSInt32List(int fieldNumber, List value, boolean packed) {
        int i;
        int i2 = 0;
        if (packed) {
            this.output.writeTag(fieldNumber, 2);
            int dataSize = 0;
            for (i = 0; i < value.size(); i++) {
                int intValue = ((Integer) value.get(i)).intValue();
                dataSize += CodedOutputStream2.computeUInt32SizeNoTag((intValue >> 31) ^ (intValue + intValue));
            }
            this.output.writeUInt32NoTag(dataSize);
            while (i2 < value.size()) {
                int intValue = ((Integer) value.get(i2)).intValue();
                this.output.writeUInt32NoTag((intValue >> 31) ^ (intValue + intValue));
                i2++;
            }
            return;
        }
        while (i2 < value.size()) {
            int intValue = ((Integer) value.get(i2)).intValue();
            this.output.writeUInt32(fieldNumber, (intValue >> 31) ^ (intValue + intValue));
            i2++;
        }
    }

    /**
     * 64-bit ZigZag values, computed the same way in the sizing loop and the writing loops.
     */
    @Override
    public void writeSInt64List(int fieldNumber, List value, boolean packed) {
        int i;
        int i2 = 0;
        if (packed) {
            this.output.writeTag(fieldNumber, 2);
            int dataSize = 0;
            for (i = 0; i < value.size(); i++) {
                long longValue = ((Long) value.get(i)).longValue();
                dataSize += CodedOutputStream2.computeUInt64SizeNoTag((longValue >> 63) ^ (longValue + longValue));
            }
            this.output.writeUInt32NoTag(dataSize);
            while (i2 < value.size()) {
                long longValue = ((Long) value.get(i2)).longValue();
                this.output.writeUInt64NoTag((longValue >> 63) ^ (longValue + longValue));
                i2++;
            }
            return;
        }
        while (i2 < value.size()) {
            long longValue = ((Long) value.get(i2)).longValue();
            this.output.writeUInt64(fieldNumber, (longValue >> 63) ^ (longValue + longValue));
            i2++;
        }
    }
}
