/*
 * Static helpers for clamping, interpolation and floor arithmetic, plus turning Lottie shape data
 * and key paths into a Path or a resolved list. They keep no state except tempPoint, which
 * addShapeToPath overwrites as scratch; floorMod builds on floorDiv.
 */
package unnamed;

import android.graphics.Path;
import android.graphics.PointF;
import com.airbnb.lottie.animation.content.KeyPathElementContent;

import com.airbnb.lottie.model.CubicCurveData;
import com.airbnb.lottie.model.KeyPath;
import com.airbnb.lottie.model.content.ShapeData;

import java.util.List;

public class MiscUtils {
    /**
     * Scratch point shared by every addShapeToPath call; after a call it holds that shape's last
     * vertex.
     */
    public static final PointF tempPoint = new PointF();

    public static PointF addPoints(PointF first, PointF second) {
        return new PointF(first.x + second.x, first.y + second.y);
    }

    /**
     * When min exceeds max the result is min: clamp(5, 10, 0) gives max(10, min(0, 5)) = 10.
     */
    public static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }

    /**
     * Rounds toward negative infinity, not toward zero. For -7 / 2 the quotient is -3, the signs
     * differ and the remainder is -1, so it returns -4. A zero divisor throws ArithmeticException.
     */
    public static int floorDiv(int dividend, int divisor) {
        int quotient = dividend / divisor;
        return ((dividend ^ divisor) >= 0 || dividend % divisor == 0) ? quotient : quotient - 1;
    }

    public static float lerp(float start, float end, float fraction) {
        return start + (fraction * (end - start));
    }

    /**
     * Resets path first, so afterwards it holds only this shape. A curve whose first control point
     * equals the previous vertex and whose second equals its own vertex is straight, so it is
     * drawn with lineTo.
     */
    public static void addShapeToPath(ShapeData shapeData, Path path) {
        path.reset();
        PointF initialPoint = shapeData.getInitialPoint();
        path.moveTo(initialPoint.x, initialPoint.y);
        PointF previousPoint = tempPoint;
        previousPoint.set(initialPoint.x, initialPoint.y);
        for (int i = 0; i < shapeData.getCurves().size(); i++) {
            CubicCurveData cubicCurveData = shapeData.getCurves().get(i);
            PointF controlPoint1 = cubicCurveData.getControlPoint1();
            PointF controlPoint2 = cubicCurveData.getControlPoint2();
            PointF vertex = cubicCurveData.getVertex();
            if (controlPoint1.equals(previousPoint) && controlPoint2.equals(vertex)) {
                path.lineTo(vertex.x, vertex.y);
            } else {
                path.cubicTo(controlPoint1.x, controlPoint1.y, controlPoint2.x, controlPoint2.y, vertex.x, vertex.y);
            }
            previousPoint.set(vertex.x, vertex.y);
        }
        if (shapeData.isClosed()) {
            path.close();
        }
    }

    public static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    public static boolean isBetween(float value, float min, float max) {
        return value >= min && value <= max;
    }

    /**
     * The cast truncates toward zero: lerp(0, 10, 0.55f) computes 5.5 and returns 5.
     */
    public static int lerp(int start, int end, float fraction) {
        return (int) (start + fraction * (end - start));
    }

    public static void addResolvedKeyPath(KeyPath keyPath, int depth, List<KeyPath> accumulator, KeyPath currentPartialKeyPath, KeyPathElementContent content) {
        if (keyPath.fullyResolvesTo(content.getName(), depth)) {
            accumulator.add(currentPartialKeyPath.addKey(content.getName()).resolve(content));
        }
    }

    /**
     * Both arguments are truncated to int first, so floorMod(-7.5f, 2f) becomes floorMod(-7, 2).
     */
    public static int floorMod(float dividend, float divisor) {
        return floorMod((int) dividend, (int) divisor);
    }

    /**
     * The result takes the divisor's sign: floorMod(-7, 2) is -7 - 2 * (-4) = 1, where Java's %
     * gives -1.
     */
    public static int floorMod(int dividend, int divisor) {
        return dividend - (divisor * floorDiv(dividend, divisor));
    }
}
