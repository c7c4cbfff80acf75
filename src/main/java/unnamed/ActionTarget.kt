package unnamed

/**
 * The target is private, and nothing in this class reads it.
 */
class ActionTarget(private val target: FileNode)
