package unnamed;

/**
 * Default implementation for {@link EventSource.Listener}.
 */
public final class DefaultInterfaceImpl implements EventSource.Listener {}
