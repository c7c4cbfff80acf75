package unnamed;

import java.util.Arrays;

public class SplineFunction extends Curve {
	public SplineInterpolator spline;
	
	/**
	 * Constructs a spline function based on a string of floating-point numbers
	 * separated by commas. The numbers represent equidistant y-values that determine
	 * the underlying spline function on the interval [0,1]
	 * @param inputString String representation of this spline function
	 */
	public SplineFunction(String inputString) {
		definition = inputString;
		// Upper bound on the count, since each value takes a character and a separator; "(1,2,3)"
		// gives 3 slots.
		double[] dlist = new double[inputString.length()/2];
		int index = inputString.indexOf('(')+1;
		
		int nextIndex = inputString.indexOf(',',index);
		int n = 0; // n counts number of knots, including 0 and 1
		while (nextIndex != -1) {
			double d = Double.parseDouble(inputString.substring(index,nextIndex).trim());
			index = nextIndex+1;
			nextIndex = inputString.indexOf(',',index);
			dlist[n++] = d;
		}
		// A closing parenthesis is required; without it, substring gets -1 and throws.
		nextIndex = inputString.indexOf(')', index);
		dlist[n++] = Double.parseDouble(inputString.substring(index,nextIndex).trim());
		
		spline = buildSpline(Arrays.copyOf(dlist, n));
	}
	
	
	public static SplineInterpolator buildSpline(double[] knownValues) {
		int steps = knownValues.length-1;
		// Three copies of the knots, e.g. 4 values give steps 3 and n 10: slots 0-2 lie left of 0,
		// slots 3-6 on [0,1] and slots 7-9 beyond 1.
		int n = knownValues.length*3-2;
		// Needs at least two values; a single one makes h infinite.
		double h = 1.0/((double)steps);
		double[][] points = new double[n][1];
		double[] x = new double[n];
		for (int i = 0; i < knownValues.length; i++) {
			double dval = knownValues[i];
			points[i+steps][0] = dval;
			x[i+steps] = ((double)i)*h;
			if (i > 0) {
				// shifted copies of the knots extend the spline beyond [0,1]
				points[2*steps+i][0] = 1.+dval;
				x[2*steps+i] = ((double)i)*h+1.;
				points[i-1][0] = dval+(-1.)-h;
				x[i-1] = ((double)i)*h+(-1.)-h;
			}
		}
		
		SplineInterpolator myspline = new SplineInterpolator(x, points);
		
		System.out.println(" 0 "+myspline.getValue(0, 0));
		System.out.println(" 1 "+myspline.getValue(1, 0));
		
		
		return myspline;
	}


	@Override
	public double getValue(double x) {		
		return spline.getValue(x,0);
	}

	@Override
	public double getSlope(double x) {		
		return spline.getSlope(x, 0);
	}
	
}
