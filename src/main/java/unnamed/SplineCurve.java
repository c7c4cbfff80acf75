/*
 * Collects curve points and, once built, evaluates an oscillating value over time. build sorts the
 * points by percent and copies them into a CurveFitter. The fitter's prepare step fits a CurveFit
 * through each sample's position, velocity and tangent columns, and feeds an Oscillator with the
 * sample values. getPosition returns a fitted offset plus the oscillator's wave scaled by a fitted
 * amplitude, and getVelocity returns the rate of change of that sum. build must run with at least
 * one point before either getter.
 */
package unnamed;

import androidx.constraintlayout.core.motion.utils.CurveFit;
import androidx.constraintlayout.core.motion.utils.Oscillator;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public abstract class SplineCurve {

  public int type = 0;
  public String variant = null;
  public String label;
  public int mode = 0;

  public static class CurvePoint {

    public int percent;
    public float tangentIn;
    public float value;
    public float tangentOut;
    public float tangentAux;

    /**
     * The parameter order differs from the field order, so callers pass tangentOut second and
     * tangentIn last.
     */
    public CurvePoint(int percent, float tangentOut, float value, float tangentAux, float tangentIn) {
      this.percent = percent;
      this.tangentIn = tangentIn;
      this.value = value;
      this.tangentOut = tangentOut;
      this.tangentAux = tangentAux;
    }
  }

  public ArrayList<CurvePoint> points = new ArrayList<>();

  public static class CurveFitter {

    public final int mode;
    public final int POSITION_INDEX = 0;
    public final int VELOCITY_INDEX = 1;
    public final int ACCELERATION_INDEX = 2;
    public double[] times;
    public float[] values;
    public float[] tangents;
    public float[] velocities;
    public float[] positions;
    public float[] accelerations;
    public CurveFit curve;
    public Oscillator interpolator = new Oscillator();
    public double[] tempValues;
    public float targetPosition;
    public int type;
    public double[] velocityScratch;

    /**
     * The oscillator's waveform is chosen from type and variant, and every sample array gets one
     * slot per point.
     */
    public CurveFitter(int type, String variant, int mode, int length) {
      this.type = type;
      this.mode = mode;
      interpolator.setType(type, variant);
      tangents = new float[length];
      times = new double[length];
      values = new float[length];
      positions = new float[length];
      velocities = new float[length];
      accelerations = new float[length];
    }

    /**
     * Fills tempValues with the fitted triple and velocityScratch with its slopes, or uses zero
     * slopes when there is no curve. The sum follows the product rule for offset plus wave times
     * amplitude: offset' + wave × amplitude' + wave' × amplitude.
     */
    public double computePosition(float time) {
      if (curve != null) {
        curve.getPos(time, tempValues);
        curve.getSlope(time, velocityScratch);
      } else {
        velocityScratch[0] = 0L;
        velocityScratch[1] = 0L;
        velocityScratch[2] = 0L;
      }
      double curveVelocity =
              interpolator.getValue(time, tempValues[VELOCITY_INDEX]);
      double v1 = interpolator.getSlope(time, tempValues[VELOCITY_INDEX], velocityScratch[VELOCITY_INDEX]);
      return velocityScratch[0] + curveVelocity * velocityScratch[ACCELERATION_INDEX] + v1 * tempValues[ACCELERATION_INDEX];
    }

    /**
     * With no curve, the first sample's position, velocity and tangent are used. For example,
     * position 2, tangent 3 and an oscillator value of 0.5 give 2 + 0.5 × 3 = 3.5.
     */
    public double computeVelocity(float time) {
      if (curve != null) {
        curve.getPos(time, tempValues);
      } else {
        tempValues[0] = positions[0];
        tempValues[1] = velocities[0];
        tempValues[2] = tangents[0];
      }
      return tempValues[0] + interpolator.getValue(time, tempValues[1]) * tempValues[2];
    }

    public void setSample(int pos, int percent, float tangentOut, float value, float tangentAux, float tangentIn) {
      // A percent of 25 is stored as the time 0.25.
      this.times[pos] = percent / 100.0;
      this.values[pos] = tangentOut;
      this.positions[pos] = value;
      this.velocities[pos] = tangentAux;
      this.tangents[pos] = tangentIn;
    }

    /**
     * Must run before either compute method, because it allocates tempValues and velocityScratch
     * and builds the curve.
     */
    public void prepare(float targetPosition) {
      this.targetPosition = targetPosition;
      final double[][] sampleValues = new double[times.length][3];
      tempValues = new double[tangents.length + 2];
      velocityScratch = new double[tangents.length + 2];

      // The oscillator is padded to span 0 through 1 by repeating the first and last values at the
      // ends when the samples do not reach them.
      if (times[0] > 0L) {
        interpolator.addPoint(0L, values[0]);
      }
      if (times[times.length - 1] < 1L) {
        interpolator.addPoint(1L, values[values.length - 1]);
      }

      for (int i = 0; i < sampleValues.length; i++) {
        sampleValues[i][POSITION_INDEX] = positions[i];
        sampleValues[i][VELOCITY_INDEX] = velocities[i];
        sampleValues[i][ACCELERATION_INDEX] = tangents[i];
        interpolator.addPoint(times[i], values[i]);
      }
      // Normalized only after every point, including the padding, has been added.
      interpolator.normalize();

      // A single sample leaves curve null, so the compute methods fall back to sample 0.
      if (times.length > 1) {
        curve = CurveFit.get(0, times, sampleValues);
      } else {
        curve = null;
      }
    }

  }

  public float getPosition(float interpolator) {
    return (float) curveFit.computeVelocity(interpolator);
  }

  public float getVelocity(float x) {
    return (float) curveFit.computePosition(x);
  }

  public CurveFitter curveFit;

  /**
   * Hook that does nothing here; subclasses may override it to keep the extra data passed to
   * addPointWithExtra.
   */
  public void setExtraData(Object data) {

  }

  /**
   * A mode of -1 keeps the current mode, while type and variant are overwritten on each call, so
   * the last point added sets them for the whole curve.
   */
  public void addPoint(int percent, int type, String variant, int mode, float tangentOut, float value, float tangentAux, float tangentIn) {
    points.add(new CurvePoint(percent, tangentOut, value, tangentAux, tangentIn));

    if (mode != -1) {
      this.mode = mode;
    }
    this.type = type;
    this.variant = variant;
  }

  public void addPointWithExtra(int percent, int type, String variant, int mode, float tangentOut, float value, float tangentAux, float tangentIn, Object extraData) {
    points.add(new CurvePoint(percent, tangentOut, value, tangentAux, tangentIn));

    if (mode != -1) {
      this.mode = mode;
    }
    this.type = type;
    setExtraData(extraData);
    this.variant = variant;
  }

  public void setLabel(String label) {
    this.label = label;
  }

  /**
   * With no points it returns at once and leaves curveFit and spline unchanged.
   */
  public void build(float targetPosition) {

    int count = points.size();
    if (count == 0) {
      return;
    }

    // Sorting by percent makes sample indexes follow increasing time in curveFit.
    Collections.sort(points, new Comparator<CurvePoint>() {
      @Override
      public int compare(CurvePoint o1, CurvePoint o2) {
        return Integer.compare(o1.percent, o2.percent);
      }
    });

    double[] timePoints = new double[count];
    double[][] values = new double[count][3];
    int i = 0;
    curveFit = new CurveFitter(type, variant, mode, count);
    for (CurvePoint point : points) {
      // spline takes each point's tangentOut × 0.01 as its time and (tangentIn, value, tangentAux)
      // as its values, while curveFit receives the samples through setSample.
      timePoints[i] = point.tangentOut * 0.01;
      values[i][0] = point.tangentIn;
      values[i][1] = point.value;
      values[i][2] = point.tangentAux;
      curveFit.setSample(i, point.percent, point.tangentOut, point.value, point.tangentAux, point.tangentIn);
      i++;
    }
    curveFit.prepare(targetPosition);

    this.spline = CurveFit.get(0, timePoints, values);
  }

  public boolean isLinear() {
    return mode == 1;
  }

  @Override
  public String toString() {
    // A null label prints as "null". For example, label "x" and a point at 50 with tangentIn 1.234
    // give "x[50 , 1.23] ".
    String ret = label;
    DecimalFormat format = new DecimalFormat("##.##");
    for (CurvePoint point : points) {
      ret += "[" + point.percent + " , " + format.format(point.tangentIn) + "] ";
    }
    return ret;
  }

  public CurveFit spline;
}
