/*
 * Holds a replaceable callback that takes a BlockScope and returns nothing.
 */
package unnamed

class BlockHolder(var block: (BlockScope) -> Unit) {}
