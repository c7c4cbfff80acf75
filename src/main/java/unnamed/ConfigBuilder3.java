package unnamed;

/**
 * Builder for {@link ConfigValue}
 */
public abstract class ConfigBuilder3 {

    /**
     * Each setter returns the builder so calls can be chained.
     */
    public abstract ConfigBuilder3 setEnabled(boolean enabled);

    public abstract ConfigBuilder3 setFrameCount(int frameCount);

    public abstract ConfigValue build();
}
