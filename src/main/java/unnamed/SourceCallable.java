/*
 * Each call returns a new EventLoggerFunction built from the config field of the stored source.
 */
package unnamed;

import java.util.concurrent.Callable;

public final class SourceCallable implements Callable {
    public final EventSource source;

    public SourceCallable(EventSource source) {
        this.source = source;
    }


    @Override
    public final Object call() {
        return new EventLoggerFunction(source.config);
    }
}
