package unnamed;

/**
 * Parametric easing function.
 *
 * This implements a rational function controlled by two parameters: p (shape) and h (center point).
 *
 * y = h * x / (x + p * (h - x))                       for 0 <= x < h
 * y = (1 - h) * (x - 1) / (1 - x - p * (h - x))       for h <= x <= 1
 */
public class ParametricEasing extends EasingCurve {

    public double shape;
    public double center;

    /**
     * Expects text shaped like "name(p, h, ...)". Shape is read between '(' and the first comma,
     * center between the first and second comma. A missing second comma makes substring throw.
     */
    public ParametricEasing(String definition) {
        this.definition = definition;
        int open = definition.indexOf('(');
        int comma = definition.indexOf(',', open);
        String p = definition.substring(open + 1, comma).trim();
        shape = Double.parseDouble(p);
        int comma2 = definition.indexOf(',', comma + 1);
        String p2 = definition.substring(comma + 1, comma2).trim();
        center = Double.parseDouble(p2);
    }

    @Override
    public double getValue(double t) {
        return computeValue(t);
    }

    @Override
    public double getDerivative(double t) {
        return computeDerivative(t);
    }

    /**
     * Branches split at the same boundary as computeValue; x equal to center uses the second.
     */
    public final double computeDerivative(double x) {
        if (x < center) {
            // 0 <= x < h
            return (shape * center * center) / (((center - x) * shape + x) * (shape * (center - x) + x));
        } else {
            // h <= x < 1
            return (shape * (center - 1.0) * (center - 1.0)) / ((-shape * (center - x) - x + 1.0) * (-shape * (center - x) - x + 1.0));
        }
    }

    public final double computeValue(double x) {
        if (x < center) {
            // 0 <= x < h
            double y = center * x / (x + shape * (center - x));
            return y;
        } else {
            // h <= x < 1
            return (1.0 - center) * (x - 1.0) / (1.0 - x - shape * (center - x));
        }
    }
}
