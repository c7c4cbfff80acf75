/*
 * Lets callers register a consumer for an event type, optionally running it on a given executor.
 */
package unnamed;

import androidx.core.util.Consumer;
import java.util.concurrent.Executor;

public interface EventBus {
    
    <T> void subscribe (Class<T> type, Consumer<? super T> consumer);
    
    <T> void subscribeOn (Class<T> type, Executor executor, Consumer<? super T> consumer);
    
}
