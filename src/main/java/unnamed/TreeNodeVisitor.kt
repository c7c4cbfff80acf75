/*
 * Pairs an accept check on a TreeNode with a visit action.
 */
package unnamed

internal interface TreeNodeVisitor {
    fun accept(node: TreeNode): Boolean
    fun visit(treeNode: TreeNode)
}
