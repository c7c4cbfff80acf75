/*
 * Abstract base for scale metrics that declares the four scale getters abstract; copyOf takes a
 * snapshot by reading each getter once and passing the values to h10.
 */
package unnamed;

public abstract class AbstractMetrics implements ImageDisplayMetrics
{
    public static ImageDisplayMetrics copyOf(final ImageDisplayMetrics imageDisplayMetrics) {
        return new h10(imageDisplayMetrics.getScale(), imageDisplayMetrics.getMaxScale(), imageDisplayMetrics.getMinScale(), imageDisplayMetrics.getScaleFraction());
    }

    @Override
    public abstract float getMaxScale();

    @Override
    public abstract float getMinScale();

    @Override
    public abstract float getScale();

    @Override
    public abstract float getScaleFraction();
}
