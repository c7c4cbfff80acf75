package unnamed

/**
 * Wraps the annotations of [annotationsOwner] for this context.
 */
fun AnnotationContext.wrapAnnotations(
    annotationsOwner: AnnotationsOwner,
): Annotations =
    ContextAnnotations(
        this,
        annotationsOwner,
    )
