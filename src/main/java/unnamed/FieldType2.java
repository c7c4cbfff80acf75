/*
 * Lists field kinds. Only VECTOR and PACKED_VECTOR are marked repeated.
 */
package unnamed;

public enum FieldType2 {
    SCALAR(false),
    VECTOR(true),
    PACKED_VECTOR(true),
    MAP(false);

    public final boolean repeated;

    FieldType2(boolean repeated) {
        this.repeated = repeated;
    }
}
