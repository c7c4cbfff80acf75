/*
 * decompose must run before the other methods, since it sets rows, cols, minDimension and
 * workMatrix, which getDiagonal and getU read. It passes the input through buffer, turns buffer's
 * R and pivot matrix into a minDimension-by-cols matrix, and hands that to baseFilter. getU then
 * combines buffer's Q with baseFilter's U, while getV comes from baseFilter alone.
 */
package unnamed;

/**
 * {@link SquareRootFilterBase} that first reduces the input with {@code buffer} and then hands
 * the reduced matrix to a {@link ResidualFilter}.
 */
public class SquareRootFilter implements SquareRootFilterBase<Matrix2> {
    /**
     * filter that will do all the actual work
     */
    public SquareRootFilterBase<Matrix2> baseFilter;

    public CircularBuffer<Matrix2> buffer = DecompositionFactory.create(500, 100);

    public int rows;
    public int cols;
    public int minDimension;

    public Matrix2 workMatrix = new Matrix2(1, 1);


    public SquareRootFilter() {
        baseFilter = new ResidualFilter();
    }

    @Override
    public void getDiagonal(double[] diag, double[] offDiag) {
        // diag needs cols entries and offDiag cols - 1: the main diagonal and the entries just
        // above it, at (i - 1, i), are copied out of workMatrix.
        diag[0] = workMatrix.getAt(0);

        for (int i = 1; i < cols; i++) {
            diag[i] = workMatrix.get(i, i);
            offDiag[i - 1] = workMatrix.get(i - 1, i);
        }
    }

    @Override
    public boolean decompose(Matrix2 a) {
        if (!buffer.decompose(a))
            return false;

        this.rows = a.numRows;
        this.cols = a.numCols;
        // For a 6x3 input, minDimension is 3, so workMatrix becomes 3x3 before baseFilter sees it.
        minDimension = Math.min(rows, cols);

        workMatrix.reshape(minDimension, cols, false);

        buffer.getR(workMatrix, true);

        Matrix2 compressed = new Matrix2(minDimension, cols);
        Matrix2 tma = buffer.getPivotMatrix(null);

        MatrixOps.multiplyTransposed(workMatrix, tma, compressed);
        workMatrix.setTo(compressed);

        return baseFilter.decompose(workMatrix);
    }

    @Override
    public Matrix2 getU(Matrix2 A,
                                  boolean extractUV,
                                  boolean forward) {
        Matrix2 Q = ResidualFilter.prepareOutput(A, false, forward, rows, cols, minDimension);

        if (forward) {
            MatrixOps.multiply(buffer.getQ(null, true), baseFilter.getU(null, false, true), Q);
        } else {
            Matrix2 Z = buffer.getQ(Q, false);
            Matrix2 H = baseFilter.getU(null, false, true);

            // Only the first minDimension columns of Z are multiplied by H, and the product is
            // written back over them from the top-left corner.
            Matrix2 U = MatrixOps.extract(Z, 0, Z.numRows, 0, minDimension);
            Matrix2 QH = new Matrix2(U.numRows, H.numCols);
            MatrixOps.multiply(U, H, QH);
            MatrixOps.insert(QH, Z, 0, 0);
        }

        if (extractUV) {
            MatrixOps.transpose(Q);
        }

        return Q;
    }

    @Override
    public Matrix2 getV(Matrix2 U,
                                  boolean compact,
                                  boolean backwards) {
        return baseFilter.getV(U, compact, backwards);
    }
}
