package unnamed;

public class QuadraticSolver {


    public FloatHolder largerRoot = new FloatHolder();
    public FloatHolder smallerRoot = new FloatHolder();

    // Roots of the characteristic polynomial of the symmetric 2x2 matrix [[xx, xy], [xy, yy]].
    public void solve(float xx, float xy, float yy) {
        float mean = (xx + yy) * 0.5f;
        float halfDiff = (xx - yy) * 0.5f;
        // The radicand is a sum of squares, so largerRoot is never below smallerRoot.
        float sqrt = (float) Math.sqrt((halfDiff * halfDiff) + (xy * xy));
        this.largerRoot.value = mean + sqrt;
        this.smallerRoot.value = mean - sqrt;
    }
}
