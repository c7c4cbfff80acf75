/*
 * Kinds of class declaration; isObjectOrEntry is true only for OBJECT and ENUM_ENTRY.
 */
package unnamed

enum class ClassKind {
    CLASS,
    INTERFACE,
    ENUM_CLASS,
    ENUM_ENTRY,
    ANNOTATION_CLASS,
    OBJECT;

    val isObjectOrEntry: Boolean
        get() = this == OBJECT || this == ENUM_ENTRY
}
