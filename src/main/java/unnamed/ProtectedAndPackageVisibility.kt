package unnamed

object ProtectedAndPackageVisibility : Visibility("protected_and_package", true) {
    /**
     * This ranks above private visibilities, below other comparable ones, and is not comparable
     * with Internal.
     */
    override fun compareTo(visibility: Visibility): Int? {
        return when {
            this == visibility -> 0
            visibility === Visibilities.Internal -> null
            Visibilities.isPrivate(visibility) -> 1
            else -> -1
        }
    }

    override fun normalize(): Visibility = Visibilities.Protected

    override val internalDisplayName: String
        get() = "protected/*protected and package*/"
}
