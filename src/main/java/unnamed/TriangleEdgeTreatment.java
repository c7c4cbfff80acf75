/*
 * Edge decoration that draws a triangular point of a given size at the edge's center and forces
 * intersection with the adjacent corners.
 */
package unnamed;

public final class TriangleEdgeTreatment extends EdgeDecoration {
    public final float radius;

    public TriangleEdgeTreatment(float f) {
        // The stored radius is slightly less than the given size.
        this.radius = f - 0.001f;
    }

    @Override
    public void drawEdge(float length, float center, float interpolation, EdgePath shapePath) {
        // side = r·√2/2 and rise = √(r² − side²), which equals side. tipY = −(r√2 − r). For r = 10
        // the path runs from (c − 7.071, 2.929) up to (c, −4.142) and back down to (c + 7.071,
        // 2.929).
        float side = (float) ((((double) this.radius) * Math.sqrt(2.0d)) / 2.0d);
        float rise = (float) Math.sqrt(Math.pow((double) this.radius, 2.0d) - Math.pow((double) side, 2.0d));
        float tipY = (float) (-((((double) this.radius) * Math.sqrt(2.0d)) - ((double) this.radius)));
        shapePath.moveTo(center - side, tipY + rise);
        shapePath.lineTo(center, tipY);
        shapePath.lineTo(center + side, tipY + rise);
    }

    @Override
    public boolean forcesIntersection() {
        return true;
    }
}
