package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadFactory;

public interface ExecutorFactory {
    /**
     * Called to build an executor from the given thread factory and configuration.
     */
    public ExecutorService newExecutor(ThreadFactory threadFactory, ThreadConfig config);
}
