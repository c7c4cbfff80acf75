package unnamed;

public abstract class InitializableComponent extends ComponentBase {

    /**
     * Setting this directly skips the host's onComponentInitialized notification.
     */
    public boolean initialized;

    public InitializableComponent(ComponentHost context) {
        super(context);
        // Runs on every construction, before any initialization call.
        host.onComponentCreated();
    }

    /**
     * Performs component specific setup.
     */
    public void onInitialize() {
    }

    /**
     * Returns true to skip marking this component initialized.
     */
    public abstract boolean shouldSkipInit();

    /**
     * Throws if the component hasn't been initialized.
     */
    public final void ensureInitialized() {
        if (!isInitialized()) {
            throw new IllegalStateException("Not initialized");
        }
    }

    /**
     * Marks the component initialized unless {@link #shouldSkipInit()} returns true.
     * Throws if it has already been initialized.
     */
    public final void initializeIfNeeded() {
        if (initialized) {
            throw new IllegalStateException("Can't initialize twice");
        }

        // Skipping leaves initialized false, so ensureInitialized still throws and a later
        // initialize call is allowed.
        if (shouldSkipInit()) {
            return;
        }

        // The host is notified before the flag is set. If this throws, the component stays
        // uninitialized.
        host.onComponentInitialized();
        initialized = true;
    }

    /**
     * Runs {@link #onInitialize()} and marks the component initialized.
     * Throws if it has already been initialized.
     */
    public final void initializeNow() {
        if (initialized) {
            throw new IllegalStateException("Can't initialize twice");
        }

        // If onInitialize throws, neither the host call nor the flag update happens.
        onInitialize();
        host.onComponentInitialized();
        initialized = true;
    }

    /**
     * Returns whether this component has been initialized already.
     */
    public final boolean isInitialized() {
        return initialized;
    }
}
