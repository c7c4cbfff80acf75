/*
 * Running it calls the static EventDispatcher.dispatch with the stored dispatcher and null as the
 * second argument.
 */
package unnamed;

public final class DispatchRunnable implements Runnable {

    public final EventDispatcher dispatcher;

    public DispatchRunnable(EventDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public final void run() {
        EventDispatcher.dispatch(dispatcher, null);
    }
}
