/*
 * Resolves a callable with the first candidate, in list order, that accepts it; later candidates
 * are skipped, and if none accepts, the result is NoMatch.
 */
package unnamed

abstract class CandidateDescriptorResolver
{
	abstract val candidates : List<CandidateResolver>

	fun resolve( functionDescriptor : CallableDescriptor) : ResolutionResult
	{
		var resolvedCall : ResolutionResult? = null
		for (crc in candidates.iterator())
		{
			if (crc.accepts( functionDescriptor ))
			{
				val result = crc.resolve( functionDescriptor )
				resolvedCall = result
				break
			}
		}

		return resolvedCall ?: ResolutionResult.NoMatch
	}
}
