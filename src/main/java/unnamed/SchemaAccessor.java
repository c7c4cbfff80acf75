/*
 * Abstract operations on a message's field set T and its builder B: creating and attaching
 * builders, adding values by field number, merging, sizing, reading from a CodedReader and making
 * a message immutable.
 */
package unnamed;

import com.google.android.gms.internal.clearcut.zzbn;

public abstract class SchemaAccessor<T, B> {
    public abstract B newBuilder();
    public abstract void setBuilder(Object message, B builder);
    public abstract T get(Object message);
    public abstract void set(Object message, T fields);
    public abstract void addField(B builder, int fieldNumber, FieldType value);
    public abstract T merge(T first, T second);
    public abstract int getSize(T fields);
    public abstract int getSizeAsSet(T fields);
    public abstract void addLong(B builder, int fieldNumber, long value);
    public abstract void readFrom(T fields, CodedReader reader) throws zzbn.zzc;
    public abstract void readSetFrom(T fields, CodedReader reader) throws zzbn.zzc;
    public abstract void makeImmutable(Object message);
}
