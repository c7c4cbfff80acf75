package unnamed

import kotlin.reflect.jvm.internal.impl.descriptors.annotations.Annotations
import kotlin.reflect.jvm.internal.impl.load.java.lazy.LazyJavaAnnotations
import kotlin.reflect.jvm.internal.impl.load.java.lazy.LazyJavaResolverContext
import kotlin.reflect.jvm.internal.impl.load.java.structure.JavaAnnotationOwner

/**
 * Wraps the annotations of [annotationsOwner] for this context.
 */
fun LazyJavaResolverContext.wrapAnnotations(
    annotationsOwner: JavaAnnotationOwner,
): Annotations =
    LazyJavaAnnotations(
        this,
        annotationsOwner,
        false,
    )
