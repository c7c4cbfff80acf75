package unnamed

internal object HierarchyErrorReporter : sd2 {

  /**
   * Fails at once instead of continuing with an incomplete class hierarchy.
   */
  override fun a( descriptor : cw0, unresolvedSuperClasses : List<String> ) {
    throw IllegalStateException(
      "Incomplete hierarchy for class ${descriptor.name}, unresolved classes $unresolvedSuperClasses"
    )
  }

  override fun b( descriptor : og0 ) {
    error( "Cannot infer visibility for $descriptor" )
  }
}
