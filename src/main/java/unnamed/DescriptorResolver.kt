package unnamed

class DescriptorResolver : Resolver {
    /**
     * Must be assigned before resolve runs, or reading it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var resolver: JavaClassResolver

    override fun resolve(javaClass: JavaClass): VideoNode {
        return resolver.resolveClass(javaClass)
    }
}
