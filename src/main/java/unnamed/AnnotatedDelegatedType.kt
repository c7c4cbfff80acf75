/*
 * Wraps a SimpleType with a fixed set of annotations, and replaceDelegate carries them onto the
 * new delegate.
 */
package unnamed

class AnnotatedDelegatedType(
    delegate: SimpleType,
    private val annotations: Annotations
) : DelegatingSimpleType(delegate) {
    override fun replaceDelegate(delegate: SimpleType) = AnnotatedDelegatedType(delegate, getAnnotations())

    override fun getAnnotations() = annotations
}
