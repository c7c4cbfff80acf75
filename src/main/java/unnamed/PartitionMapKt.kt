/*
 * Calls businessLogic once per id and splits the ids. Ids with non-null results go into a map and
 * the rest into a list in input order: for [1,2,3] with 2 giving null, the map holds 1 and 3 and
 * the list holds [2].
 */
package unnamed

fun <ID, T> partitionAndMap(
    items: Collection<ID>,
    businessLogic: Function1<ID, T?>,
): Pair<Map<ID, T>, List<ID>> { return items.partitionAndMapWith(businessLogic) }

private fun <ID, T> Collection<ID>.partitionAndMapWith(
    businessLogic: Function1<ID, T?>,
): Pair<Map<ID, T>, List<ID>> {
    val mappedResults: List<Pair<ID, T?>> = map { id: ID -> id to businessLogic(id) }
    val result = mappedResults.partition { it.second != null }
    val success = result.component1().mapNotNull { (id, value) -> value?.let { id to it } }.toMap()
    val failure = result.component2().map { it.first }
    return success to failure
}
