package unnamed

/**
 * An alert the invite flow shows: [code] says which (21 no app sends SMS, 22 the invite failed,
 * 23 the server sent no invite link, 24 the server's own [message]).
 */
data class ApiError(val code: Int, val message: String? = null)
