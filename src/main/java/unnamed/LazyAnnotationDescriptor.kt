/*
 * Annotation descriptor whose value-argument map comes from a delegate built by c.e().i and is
 * read back in o() through a registered property reference.
 */
package unnamed

class LazyAnnotationDescriptor(annotation: w44, c: ik4) : z44(c, annotation, as7.a.I) {
    val allValueArgumentsDelegate: yk5 = c.e().i {
        val eb = c54.a_4.a(a())
        val map = if (eb == null) {
            null
        } else {
            yy4.e(pi8.a(a54.a_4.c(), eb))
        }
        // A null lookup result falls back to yy4.h().
        map ?: yy4.h()
    }

    override fun o(): Map<df5, eb1<*>> {
        return qu7.a(allValueArgumentsDelegate, this, delegatedProperties[0]) as Map<df5, eb1<*>>
    }

    companion object {
        /**
         * Index 0 is the reference o() passes to qu7.a.
         */
        @JvmField
        val delegatedProperties: Array<lc4<Any>> = arrayOf(
            eo6.h(yf6(eo6.b(LazyAnnotationDescriptor::class.java), "allValueArguments", "getAllValueArguments()Ljava/util/Map;"))
        )
    }
}
