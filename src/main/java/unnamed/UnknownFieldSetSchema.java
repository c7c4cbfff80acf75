/*
 * Adapts UnknownFieldSet to the UnknownFieldSchema operations. It reads and writes the
 * unknownFields slot of a LiteMessage, stores varint and length-delimited values under protobuf
 * tags, and merges, sizes and writes sets. Depending on the method, the Object parameter is either
 * a LiteMessage (getFromMessage, setToMessage, makeImmutable) or the field set itself.
 */
package unnamed;

import com.google.android.gms.internal.vision.zzhl;

public final class UnknownFieldSetSchema extends UnknownFieldSchema {
    public static void setUnknownFields(Object obj, UnknownFieldSet unknownFieldSet) {
        ((LiteMessage) obj).unknownFields = unknownFieldSet;
    }

    /**
     * The tag is the field number shifted left three bits, with wire type 0 for varints; for
     * example, field 5 gives tag 40.
     */
    @Override
    public final void addVarint(Object message, int field, long value) {
        ((UnknownFieldSet) message).storeField(field << 3, value);
    }

    /**
     * Wire type 2 marks length-delimited data, so field 5 becomes tag 42.
     */
    @Override
    public final void addLengthDelimited(Object message, int field, ByteString2 value) {
        ((UnknownFieldSet) message).storeField((field << 3) | 2, value);
    }

    @Override
    public final void writeAsMessageSetTo(Object message, FieldWriter writer) throws zzhl.zza {
        ((UnknownFieldSet) message).writeFieldsTo(writer);
    }

    @Override
    public final int getMessageSetSize(Object message) {
        return ((UnknownFieldSet) message).getSerializedSizeAsMessageSet();
    }

    @Override
    public final void writeTo(Object message, FieldWriter writer) throws zzhl.zza {
        ((UnknownFieldSet) message).writeTo(writer);
    }

    @Override
    public final void setToMessage(Object message, Object fields) {
        setUnknownFields(message, (UnknownFieldSet) fields);
    }

    /**
     * Builders and built messages are given their fields through the same unknownFields slot.
     */
    @Override
    public final void setBuilderToMessage(Object message, Object fields) {
        setUnknownFields(message, (UnknownFieldSet) fields);
    }

    /**
     * A source equal to the default instance returns the destination as it is, without building a
     * new set.
     */
    @Override
    public final Object merge(Object destUnknownFields, Object srcUnknownFields) {
        UnknownFieldSet destinationFields = (UnknownFieldSet) destUnknownFields;
        UnknownFieldSet sourceFields = (UnknownFieldSet) srcUnknownFields;
        return sourceFields.equals(UnknownFieldSet.getDefaultInstance()) ? destinationFields : UnknownFieldSet.concat(destinationFields, sourceFields);
    }

    @Override
    public final void makeImmutable(Object message) {
        ((LiteMessage) message).unknownFields.makeImmutable();
    }

    @Override
    public final Object newBuilder() {
        return UnknownFieldSet.newInstance();
    }

    @Override
    public final int getSerializedSize(Object message) {
        return ((UnknownFieldSet) message).getSerializedSize();
    }

    @Override
    public final Object getFromMessage(Object message) {
        return ((LiteMessage) message).unknownFields;
    }
}
