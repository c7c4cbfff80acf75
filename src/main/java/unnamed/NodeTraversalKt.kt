/*
 * Public extension wrappers forwarding to private helpers: a rectangle hit test on a node's
 * coordinates, event delivery, and a traversal that checks the starting node before any
 * descendant.
 */
package unnamed

/**
 * 判断位置是否落在节点的边界内
 */
fun i42.hitTestPosition(position: Long): Boolean {
    return isPositionInBounds(position)
}

/**
 * 把事件通知给目标
 */
fun l42.dispatchEvent(event: g42) {
    deliverEvent(event)
}

/**
 * 遍历后代节点，block 返回 ContinueTraversal 时才继续
 */
fun <T : gh8> T.traverseNode(block: (T) -> fh8) {
    return traverseDescendants(block)
}

private fun i42.isPositionInBounds(position: Long): Boolean {
    // Both guards return false before any geometry is read, so a node failing either check is
    // never hit.
    return if (!this.b1().c2()) {
        false
    } else {
        val coordinates = lu1.m(this).g()
        if (!coordinates.O()) {
            false
        } else {
            val size: Long = coordinates.a()
            val width: Int = z04.g(size)
            val height: Int = z04.f(size)
            // left top
            val topLeft: Long = ch4.f(coordinates)
            // 计算坐标系内的边界范围，用于命中测试 记录长方形的区域
            val left: Float = so5.m(topLeft)
            val top: Float = so5.n(topLeft)
            val right: Float = left + width
            val bottom: Float = top + height
            // Both ranges are closed, so edges count as hits: with left 10 and width 20, right is
            // 30 and an x of exactly 30 is inside.
            so5.m(position) in left..right && so5.n(position) in top..bottom
        }
    }
}

private fun l42.deliverEvent(event: g42) {
    d0(event)
    n1(event)
}

private fun <T : gh8> T.traverseDescendants(block: (T) -> fh8) {
    if (block(this) != fh8.ContinueTraversal) {
        return
    }
    hh8.f(this, block)
}
