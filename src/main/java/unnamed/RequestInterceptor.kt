/*
 * A suspending step that handles a request, given the next handler to pass it on to.
 */
package unnamed

interface RequestInterceptor
{
	suspend fun handle( request: Request, nextHandler : NextHandler ) : Any
}
