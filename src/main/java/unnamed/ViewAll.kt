/*
 * Wraps a ViewAllData in an AdapterItem, passing fixed constructor values with it.
 */
package unnamed

data class ViewAll(val viewAllData: ViewAllData) : AdapterItem(5, viewAllData, true)
