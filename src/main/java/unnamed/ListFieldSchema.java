/*
 * Handles list-typed message fields that are read and written at a raw offset through
 * UnsafeFields. makeImmutable swaps the field for a read-only form, and mergeList appends another
 * message's list into this one's, first swapping in a writable list when the destination is empty
 * or read-only.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ListFieldSchema extends ListSchema {
    /**
     * Runtime class of a JDK unmodifiable list, used to detect lists already wrapped by
     * Collections.unmodifiableList.
     */
    public static final Class<?> UNMODIFIABLE_LIST_CLASS = Collections.unmodifiableList(Collections.emptyList()).getClass();

    public ListFieldSchema(SchemaMarker marker) {
        super(null);
    }

    @Override
    public final void makeImmutable(Object message, long offset) {
        List list = (List) UnsafeFields.getObject(message, offset);
        if (list instanceof LazyStringList) {
            list = ((LazyStringList) list).getUnmodifiableView();
        } else {
            if (UNMODIFIABLE_LIST_CLASS.isAssignableFrom(list.getClass())) {
                return;
            }
            // Lists of this kind are frozen in place when still modifiable; either way the field
            // keeps the same object, so nothing is written back.
            if ((list instanceof PrimitiveListMarker) && (list instanceof ProtoList)) {
                ProtoList protoList = (ProtoList) list;
                if (protoList.isModifiable()) {
                    protoList.makeImmutable();
                    return;
                }
                return;
            }
            list = Collections.unmodifiableList(list);
        }
        UnsafeFields.putObject(message, offset, list);
    }

    @Override
    public final void mergeList(Object message, Object otherMessage, long offset) {
        List list = (List) UnsafeFields.getObject(otherMessage, offset);
        int size = list.size();
        List list2 = (List) UnsafeFields.getObject(message, offset);
        // An empty destination is replaced by a new list of the matching kind, sized for the
        // source; for example, a source of 3 elements gives capacity 3.
        if (list2.isEmpty()) {
            if ((list2 instanceof LazyStringList)) {
                list2 = new MutableStringList(size);
            } else if ((list2 instanceof PrimitiveListMarker) && (list2 instanceof ProtoList)) {
                list2 = ((ProtoList) list2).mutableCopyWithCapacity(size);
            } else {
                list2 = new ArrayList(size);
            }
            UnsafeFields.putObject(message, offset, list2);
        } else if (UNMODIFIABLE_LIST_CLASS.isAssignableFrom(list2.getClass())) {
            ArrayList arrayList = new ArrayList(list2.size() + size);
            arrayList.addAll(list2);
            UnsafeFields.putObject(message, offset, arrayList);
            list2 = arrayList;
        } else if ((list2 instanceof ReadOnlyStringList)) {
            MutableStringList stringList = new MutableStringList(list2.size() + size);
            stringList.addAll(stringList.size(), (ReadOnlyStringList) list2);
            UnsafeFields.putObject(message, offset, stringList);
            list2 = stringList;
        } else if ((list2 instanceof PrimitiveListMarker) && (list2 instanceof ProtoList)) {
            ProtoList protoList = (ProtoList) list2;
            if (!protoList.isModifiable()) {
                list2 = protoList.mutableCopyWithCapacity(list2.size() + size);
                UnsafeFields.putObject(message, offset, list2);
            }
        }

        // Size is read again after any swap. For a destination that was empty it is now 0, so
        // nothing is appended and the final write stores the source list itself in the field.
        size = list2.size();
        int size2 = list.size();
        if (size > 0 && size2 > 0) {
            list2.addAll(list);
        }

        if (size > 0) {
            list = list2;
        }
        UnsafeFields.putObject(message, offset, list);
    }
}
