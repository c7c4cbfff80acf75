/*
 * Runs as a Runnable that looks up the owner's handler through ImageRequestHandler.resultHandler
 * and always calls prepare() before delivering the result.
 */
package unnamed;

// Hands a request result to the owner's result handler.
public final class ResultDispatchTask2 implements Runnable {
    public final ImageRequestHandler owner;

    public final RequestResult result;

    public ResultDispatchTask2(ImageRequestHandler owner, RequestResult result) {
        this.owner = owner;
        this.result = result;
    }

    @Override
    public final void run() {
        ImageRequestHandler.resultHandler(owner).prepare();
        // A null source value is delivered through handleEmpty instead of handleResult.
        if (result.source.value() == null) {
            ImageRequestHandler.resultHandler(owner).handleEmpty(this.result);
        } else {
            ImageRequestHandler.resultHandler(owner).handleResult(this.result);
        }
    }
}
