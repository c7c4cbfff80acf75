/*
 * When run, this task prepares the handler's dispatcher and then passes the update and the request
 * to it. It calls handleMissingValue when the update's value holder is empty and handleValue
 * otherwise.
 */
package unnamed;

public final class ResultDispatchTask implements Runnable {
    public final RequestUpdate callback;
    public final ImageRequest request;
    public final ImageRequestHandler handler;

    public ResultDispatchTask(ImageRequestHandler handler, RequestUpdate codeResponseUpdate, ImageRequest listener) {
        this.handler = handler;
        callback = codeResponseUpdate;
        request = listener;
    }

    @Override
    public final void run() {
        ImageRequestHandler.getDispatcher(handler).prepare();
        if (callback.value.get() == null) {
            ImageRequestHandler.getDispatcher(handler).handleMissingValue(callback, request);
        } else {
            ImageRequestHandler.getDispatcher(handler).handleValue(callback, request);
        }
    }

}
