package unnamed

/**
 * [holder] is built on every access, so two reads give distinct MatchHolder instances.
 */
interface Match {

  fun getRange() : IntRange

  fun getSpan() : MatchGroupCollection

  fun getGroupNames(): List< String >

  fun next(): Match?

  class MatchHolder(
    val match: Match
  )

  /**
   * Wraps this match in a [MatchHolder].
   */
  val holder: MatchHolder
    get() = MatchHolder( this )
}
