/*
 * Holds reusable buffers for a matrix factorization and gets the determinant from the stored
 * matrix's diagonal. copyFrom must run before computeDeterminant. It grows the buffers through
 * allocate when the input is larger than capacity, copies the input into lu, resets permutation to
 * identity and sets the determinant factor to 1. The data field aliases lu's backing array, so
 * work done on lu is what computeDeterminant reads.
 */
package unnamed;

public abstract class AbstractDecomposition implements Decomposable
{
    public double[] data;
    public double determinant;
    public Matrix2 lu;
    public double[] work;
    public int[] pivot;
    public int[] permutation;
    public int rows;
    public int cols;
    /**
     * Starts at -1 so the first copyFrom always allocates, since any row count is at least 0.
     */
    public int capacity = -1;
    public ScalarPair result = new ScalarPair();

    public ScalarPair computeDeterminant() {
        if (this.rows != this.cols) {
            throw new IllegalArgumentException("Must be a square matrix.");
        }
        double det = this.determinant;
        int u = this.rows * this.cols;
        // Stepping by cols + 1 visits the diagonal; for a 3x3 matrix the indices are 0, 4 and 8.
        for (int i = 0; i < u; i += this.cols + 1) {
            det *= data[i];
        }
        // The same result object is returned on every call, so a later call overwrites values a
        // caller kept.
        result.real = det;
        result.imaginary = 0.0;
        return result;
    }

    @Override
    public boolean isSparse(){
        return false;
    }

    public void copyFrom(Matrix2 matrix2){
        if (matrix2.numRows > this.capacity || matrix2.numCols > this.capacity) {
            allocate(matrix2.numRows, matrix2.numCols);
        }
        this.rows = matrix2.numRows;
        this.cols = matrix2.numCols;
        this.lu.setTo(matrix2);
        for (int i = 0; i < rows; i++) {
            permutation[i] = i;
        }
        this.determinant = 1.0;
    }

    public void  allocate(int rows, int columns){
        this.lu = new Matrix2(rows, columns);
        this.data = this.lu.data;
        this.capacity = Math.max(rows, columns);
        this.work = new double[this.capacity];
        this.pivot = new int[this.capacity];
        this.permutation = new int[this.capacity];
    }
}
