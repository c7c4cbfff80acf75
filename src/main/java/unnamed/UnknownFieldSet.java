/*
 * Stores fields as entries in two parallel arrays, tags and values, where only the first size
 * slots are in use and each tag packs a field number above three wire-type bits, as in the
 * protobuf wire format. storeField appends while mutable; makeImmutable and the shared empty
 * DEFAULT_INSTANCE refuse further appends. writeFieldsTo and writeTo emit entries in the order the
 * FieldWriter reports, and writeField dispatches one entry by wire type. getSerializedSize sums
 * per-entry sizes and caches the result in memoizedSerializedSize.
 */
package unnamed;

import com.google.android.gms.internal.vision.zzhl;
import com.google.android.gms.internal.vision.zzin;

import java.util.Arrays;

public final class UnknownFieldSet {
    public int[] tags;
    public Object[] values;
    public boolean mutable;

    /**
     * -1 marks the size as not yet computed; both size methods check this value and then fill it.
     */
    public int memoizedSerializedSize = -1;

    public static UnknownFieldSet getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Zero-length arrays with mutable false: any storeField call on it throws, so it never needs
     * to grow.
     */
    public static final UnknownFieldSet DEFAULT_INSTANCE = new UnknownFieldSet(0, new int[0], new Object[0],
            false /* mutable */);

    public UnknownFieldSet() {
        this(0, new int[8], new Object[8], true /* mutable */);
    }

    public static UnknownFieldSet newInstance() {
        return new UnknownFieldSet();
    }

    public static UnknownFieldSet concat(UnknownFieldSet first, UnknownFieldSet second) {
        // The result is new, mutable and sized exactly to count, with first's entries followed by
        // second's: sizes 2 and 3 give five entries, and the next storeField grows the arrays.
        int count = first.size + second.size;
        int[] tags = Arrays.copyOf(first.tags, count);
        System.arraycopy(second.tags, 0, tags, first.size, second.size);
        Object[] objects = Arrays.copyOf(first.values, count);
        System.arraycopy(second.values, 0, objects, first.size, second.size);
        return new UnknownFieldSet(count, tags, objects, true);
    }

    public int size;

    public UnknownFieldSet(int size, int[] tags, Object[] values, boolean mutable) {
        this.size = size;
        this.tags = tags;
        this.values = values;
        this.mutable = mutable;
    }

    public final void makeImmutable() {
        this.mutable = false;
    }

    public final void storeField(int tag, Object value) {
        if (!mutable) {
            throw new UnsupportedOperationException();
        }

        if (size == tags.length) {
            // Capacity grows by 8 while fewer than four entries exist, else by half: 8 becomes 12,
            // then 18, then 27.
            int length = size + (size < 4 ? 8 : size >> 1);
            tags = Arrays.copyOf(tags, length);
            values = Arrays.copyOf(values, length);
        }

        tags[size] = tag;
        values[size] = value;
        size++;
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }

        if (object == null) {
            return false;
        }

        if (!(object instanceof UnknownFieldSet)) {
            return false;
        }

        UnknownFieldSet other = (UnknownFieldSet) object;

        // Only the first size slots count, so spare capacity beyond them never affects equality;
        // tags are compared before values, and values by equals.
        if (size != other.size) {
            return false;
        }

        int[] tags = this.tags;
        int[] otherTags = other.tags;

        for (int i = 0; i < size; i++) {
            if (tags[i] != otherTags[i]) {
                return false;
            }
        }

        Object[] values = this.values;
        Object[] otherValues = other.values;

        for (int i = 0; i < size; i++) {
            if (!values[i].equals(otherValues[i])) {
                return false;
            }
        }

        return true;
    }

    @Override
    public final int hashCode() {
        // Hashes size, tags and values separately over the used slots only, matching what equals
        // compares.
        int result = 17;
        result = 31 * result + size;

        int[] tags = this.tags;
        int tagsHash = 17;

        for (int i = 0; i < size; i++) {
            tagsHash = 31 * tagsHash + tags[i];
        }

        result = 31 * result + tagsHash;

        Object[] values = this.values;
        int valuesHash = 17;

        for (int i = 0; i < size; i++) {
            valuesHash = 31 * valuesHash + values[i].hashCode();
        }

        result = 31 * result + valuesHash;

        return result;
    }

    public static void writeField(int tag, Object object, FieldWriter writer) throws zzhl.zza {
        // The low three bits select the encoding and the rest is the field number: tag 26 is field
        // 3, wire type 2, written as bytes.
        int number = tag >>> 3;

        switch (tag & 7) {
            case 0:
                writer.writeInt64(number, (Long) object);
                return;
            case 1:
                writer.writeFixed64(number, (Long) object);
                return;
            case 2:
                writer.writeBytes(number, (ByteString2) object);
                return;
            case 3:
                // In ascending order the group is opened, filled and closed; otherwise the end
                // marker is written first and the start marker last, mirroring the nested set's
                // reversed entry order from writeFieldsTo.
                if (writer.fieldOrder() == Order2.ASCENDING) {
                    writer.writeStartGroup(number);
                    ((UnknownFieldSet) object).writeFieldsTo(writer);
                    writer.writeEndGroup(number);
                } else {
                    writer.writeEndGroup(number);
                    ((UnknownFieldSet) object).writeFieldsTo(writer);
                    writer.writeStartGroup(number);
                }
                return;
            case 5:
                writer.writeFixed32(number, (Integer) object);
                return;
            // Wire types 4, 6 and 7 have no case here and raise a RuntimeException.
            default:
                throw new RuntimeException(zzin.d());
        }
    }

    public final void writeFieldsTo(FieldWriter writer) throws zzhl.zza {
        if (size == 0) {
            return;
        }

        // Entries are written first-to-last for an ascending writer and last-to-first otherwise.
        if (writer.fieldOrder() == Order2.ASCENDING) {
            for (int i = 0; i < size; i++) {
                writeField(tags[i], values[i], writer);
            }
        } else {
            for (int i = size - 1; i >= 0; i--) {
                writeField(tags[i], values[i], writer);
            }
        }
    }

    public final void writeTo(FieldWriter writer) throws zzhl.zza {
        // Each entry becomes a message-set item keyed by its field number, with the value passed
        // as is.
        if (writer.fieldOrder() == Order2.DESCENDING) {
            for (int i = size - 1; i >= 0; i--) {
                writer.writeMessageSetItem(tags[i] >>> 3, values[i]);
            }

            return;
        }

        for (int i = 0; i < size; i++) {
            writer.writeMessageSetItem(tags[i] >>> 3, values[i]);
        }
    }

    public final void printWithIndent(StringBuilder builder, int indent) {
        for (int i = 0; i < size; i++) {
            // Fields print under their field number, without the wire-type bits.
            MessageFormatter.printField(builder, indent, String.valueOf(tags[i] >>> 3), values[i]);
        }
    }


    public final int getSerializedSize() {
        int size = memoizedSerializedSize;

        if (size != -1) {
            return size;
        }

        size = 0;

        for (int i = 0; i < this.size; i++) {
            int tag = tags[i];
            int field = tag >>> 3;

            switch (tag & 7) {
                case 0:
                    size += zzhl.Y(field, (Long) values[i]);
                    break;
                case 1:
                    size += zzhl.c0(field, (Long) values[i]);
                    break;
                case 2:
                    size += zzhl.Q(field, (ByteString2) values[i]);
                    break;
                case 3:
                    // A group adds the per-field amount for its number twice plus the nested set's
                    // own size, which is computed recursively and cached in that set.
                    size += (zzhl.H(field) << 1) + ((UnknownFieldSet) values[i]).getSerializedSize();
                    break;
                case 5:
                    size += zzhl.q0(field, (Integer) values[i]);
                    break;
                default:
                    throw new IllegalStateException(zzin.d());
            }
        }

        memoizedSerializedSize = size;
        return size;
    }

    public final int getSerializedSizeAsMessageSet() {
        int size = memoizedSerializedSize;

        if (size != -1) {
            return size;
        }

        size = 0;

        for (int i = 0; i < this.size; i++) {
            int tag = tags[i];
            int field = tag >>> 3;

            // Each entry counts as a ByteString2 value under its field number, matching writeTo,
            // which emits every entry as a message-set item.
            size += zzhl.W(field, (ByteString2) values[i]);
        }

        memoizedSerializedSize = size;
        return size;
    }
}
