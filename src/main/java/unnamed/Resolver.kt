package unnamed

internal interface Resolver {
    fun resolve(request: ResolveRequest): VideoNode
}
