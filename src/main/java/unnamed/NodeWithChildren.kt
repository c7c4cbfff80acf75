/*
 * A TreeNode that also exposes its child nodes as a list.
 */
package unnamed

internal interface NodeWithChildren : TreeNode {
    val children: List<TreeNode>
}
