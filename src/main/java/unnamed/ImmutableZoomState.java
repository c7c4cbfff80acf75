/*
 * Immutable value object for camera zoom: the current, maximum and minimum zoom ratios and the
 * linear zoom. The getters return the fields, and equality works against any AbstractMetrics
 * through its getters.
 */
package unnamed;

public final class ImmutableZoomState extends AbstractMetrics {
    public final float zoomRatio;
    public final float maxZoomRatio;
    public final float minZoomRatio;
    public final float linearZoom;

    public ImmutableZoomState(float zoomRatio, float maxZoomRatio, float minZoomRatio, float linearZoom) {
        this.zoomRatio = zoomRatio;
        this.maxZoomRatio = maxZoomRatio;
        this.minZoomRatio = minZoomRatio;
        this.linearZoom = linearZoom;
    }

    @Override
    public float getMaxZoomRatio() {
        return this.maxZoomRatio;
    }

    @Override
    public float getMinZoomRatio() {
        return this.minZoomRatio;
    }

    @Override
    public float getZoomRatio() {
        return this.zoomRatio;
    }

    @Override
    public float getLinearZoom() {
        return this.linearZoom;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof AbstractMetrics)) {
            return false;
        }
        AbstractMetrics abstractMetrics = (AbstractMetrics) obj;
        // All four values must match bit for bit, in the same order that hashCode mixes them.
        if (Float.floatToIntBits(this.zoomRatio) == Float.floatToIntBits(abstractMetrics.getZoomRatio()) && Float.floatToIntBits(this.maxZoomRatio) == Float.floatToIntBits(abstractMetrics.getMaxZoomRatio()) && Float.floatToIntBits(this.minZoomRatio) == Float.floatToIntBits(abstractMetrics.getMinZoomRatio()) && Float.floatToIntBits(this.linearZoom) == Float.floatToIntBits(abstractMetrics.getLinearZoom())) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Starts from the zoom ratio's bits and then, for each further field, multiplies by
        // 1000003 and XORs in that field's bits. Because it hashes the same bit patterns that
        // equals compares, equal objects get equal hashes.
        return ((((((Float.floatToIntBits(this.zoomRatio) ^ 1000003) * 1000003) ^ Float.floatToIntBits(this.maxZoomRatio)) * 1000003) ^ Float.floatToIntBits(this.minZoomRatio)) * 1000003) ^ Float.floatToIntBits(this.linearZoom);
    }

    @Override
    public String toString() {
        return "ImmutableZoomState{zoomRatio=" + this.zoomRatio + ", maxZoomRatio=" + this.maxZoomRatio + ", minZoomRatio=" + this.minZoomRatio + ", linearZoom=" + this.linearZoom + "}";
    }
}
