package unnamed

/**
 * [holder] is built on every access, so two reads give distinct MatchHolder instances.
 */
interface Match {

  fun getRange() : pz4

  fun getSpan() : o04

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
