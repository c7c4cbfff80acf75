/*
 * Declares a builder with setters for an enabled flag and a frame count, ending in build.
 */
package unnamed;

/**
 * Builder for {@link ConfigValue}
 */
public abstract class ConfigValueBuilder {

    public abstract ConfigValueBuilder setEnabled(boolean enabled);

    public abstract ConfigValueBuilder setFrameCount(int frameCount);

    public abstract ConfigValue build();
}
