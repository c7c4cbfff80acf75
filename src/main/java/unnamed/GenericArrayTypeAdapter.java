/*
 * Converts JSON arrays to and from Java arrays. The factory accepts only array types, looks up an
 * adapter for the component type and builds this adapter around it. Reading buffers the elements
 * in a list and then copies them into an array of the component's raw class. Writing sends each
 * element, in order, through the element adapter.
 */
package unnamed;

import java.lang.reflect.Array;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public final class GenericArrayTypeAdapter<E> extends TypeAdapter<Object> {
    public static final TypeAdapterFactory FACTORY = new TypeAdapterFactory() {
        @Override @SuppressWarnings({"unchecked", "rawtypes"})
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> typeToken) {
            Type type = typeToken.getType();
            // Accepts both a GenericArrayType such as List<String>[] and an array Class such as
            // int[].class; anything else yields null.
            if (!(type instanceof GenericArrayType || type instanceof Class && ((Class<?>) type).isArray())) {
                return null;
            }

            Type componentType = GsonTypes.getArrayComponentType(type);
            TypeAdapter<?> componentTypeAdapter =
                    gson.getAdapter(TypeToken.get(componentType));
            return new GenericArrayTypeAdapter(
                    gson, componentTypeAdapter, GsonTypes.getRawType(componentType));
        }
    };

    public final Class<E> componentType;
    public final TypeAdapter<E> elementAdapter;

    public GenericArrayTypeAdapter(Gson context, TypeAdapter<E> componentTypeAdapter,
                                   Class<E> componentType) {
        // Elements go through an ArrayElementAdapter built from the context, the component adapter
        // and the class, not through the component adapter directly.
        this.elementAdapter =
                new ArrayElementAdapter<>(context, componentTypeAdapter, componentType);
        this.componentType = componentType;
    }

    @Override
    public Object read(JsonStreamReader in) {
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        }

        // The element count is unknown until endArray, so elements are buffered before the array
        // is sized; for example, [1,2,3] gives a three-element list and then a length-3 array.
        List<E> list = new ArrayList<>();
        in.beginArray();
        while (in.hasNext()) {
            E instance = elementAdapter.read(in);
            list.add(instance);
        }
        in.endArray();
        int size = list.size();
        // Array.newInstance and Array.set also handle primitive component classes, unboxing each
        // element, so int[] works as well as object arrays.
        Object array = Array.newInstance(componentType, size);
        for (int i = 0; i < size; i++) {
            Array.set(array, i, list.get(i));
        }
        return array;
    }

    @Override
    public void write(JsonStreamWriter out, Object array) {
        if (array == null) {
            out.nullValue();
            return;
        }

        out.beginArray();
        // Array.getLength and Array.get work on primitive arrays too, boxing each value before it
        // reaches the element adapter.
        int length = Array.getLength(array);
        for (int i = 0; i < length; i++) {
            @SuppressWarnings("unchecked") // we imagine type is correct
                    E value = (E) Array.get(array, i);
            elementAdapter.write(out, value);
        }
        out.endArray();
    }
}
