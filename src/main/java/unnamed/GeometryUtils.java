/*
 * Converts rotations into quarter turns and applies a Matrix to points and rectangles in place.
 */
package unnamed;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.List;

public class GeometryUtils {
	/**
	 * Only exact 0, 90, 180 or 270 are accepted; 360 or -90 throws rather than being normalized.
	 */
	public static int degreesToQuarterTurns(int degrees) {
		switch (degrees) {
			case 0:
				return 0;
			case 90:
				return 1;
			case 180:
				return 2;
			case 270:
				return 3;
			default:
				throw new IllegalArgumentException("Invalid rotation: " + degrees);
		}
	}

	public static void mapPoint(PointF point, Matrix matrix) {
		float[] tmp = new float[] {point.x, point.y};

		matrix.mapPoints(tmp);
		point.set(tmp[0], tmp[1]);
	}

	public static void mapRect(Rect rect, Matrix matrix) {
		RectF rectF = new RectF(rect);

		matrix.mapRect(rectF);
		// Casts truncate toward zero, so a mapped left of 10.7 becomes 10 and a right of -0.5
		// becomes 0.
		rect.set((int)rectF.left, (int)rectF.top, (int)rectF.right, (int)rectF.bottom);
	}

	public static void mapPoints(List<PointF> pts, Matrix matrix) {
		// Points are packed as interleaved pairs, e.g. [x0, y0, x1, y1], so one mapPoints call
		// transforms them all.
		float[] tmp = new float[pts.size()*2];

		for (int i = 0; i < pts.size(); ++i) {
			tmp[2*i] = pts.get(i).x;
			tmp[2*i+1] = pts.get(i).y;
		}

		matrix.mapPoints(tmp);

		for (int i = 0; i < pts.size(); ++i) {
			pts.get(i).set(tmp[2 * i], tmp[2 * i + 1]);
		}
	}
}
