package unnamed;

import org.ejml.MatrixDimensionException;

public class MatrixMath {
    /**
     * <p>
     * Multiplies matrix A by B and stores the results in C:<br>
     * <br>
     * C = A*B<br>
     * c<sub>ij</sub> = &Sigma;<sub>k=1:n</sub> a<sub>ik</sub> b<sub>kj</sub>
     * </p>
     *
     * @param a       The left matrix in the multiplication operation.
     * @param b       The right matrix in the multiplication operation.
     * @param c       Where the results of the operation are stored.
     * @param factory Workspace factory, or null to create a new one.
     */
    public static MatrixData multiply(MatrixData a, MatrixData b, MatrixData c, Factory<Element> factory) {
        // A is rows x n, so B must be n x cols.
        if (a.cols != b.rows) {
            throw new MatrixDimensionException("Inconsistent matrix shapes. " + Check.shapeMessage(a, b));
        }
        // Output is c reused or created at a.rows x b.cols. For example, 2x3 times 3x4 gives 2x4.
        MatrixData output = Check.reshapeOrCreate(c, a, a.rows, b.cols);

        // A null factory means a fresh Factory of Element is built on every call.
        MatrixBlockMerger.mergeAll(a, b, output, factory == null ? new Factory<>(Element::new) : factory);

        return output;
    }
}
