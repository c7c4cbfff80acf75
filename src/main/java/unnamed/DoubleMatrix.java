package unnamed;

/**
 * Stores the elements of a matrix in square blocks of {@code blockSize}; blocks on the bottom and right edges
 * may be smaller. Blocks follow each other row of blocks by row of blocks, and the elements inside a block are
 * stored row by row.
 */
public class DoubleMatrix extends DoubleMatrixBase {

  public int blockSize;

  public DoubleMatrix(int rows, int cols, int blockSize) {
    setDimensions(rows, cols);

    // Sized to exactly rows * cols. blockSize must be positive, or blockIndex divides by zero.
    this.data = new double[rows * cols];
    this.blockSize = blockSize;
  }

  @Override
  public int getNumCols() {
    return numCols;
  }

  @Override
  public <T extends MatrixBase> T create(int rows, int cols) {
    return (T) new DoubleMatrix(rows, cols, blockSize);
  }

  @Override
  public int getNumRows() {
    return numRows;
  }

  @Override
  public void reshape(int rows, int cols, boolean saveValues) {
    // Read before setDimensions, so a preserving copy covers the old element count.
    int M = getNumElements();

    // adjust the shape of the matrix here.  If more memory is needed then declare new memory here

    setDimensions(rows, cols);
    // The array only ever grows. When values are kept, they are copied by flat position, not by
    // (row, col).
    if (this.data.length < rows * cols) {
      double[] wd = new double[rows * cols];

      if (saveValues) {
        System.arraycopy(this.data, 0, wd, 0, M);
      }
      this.data = wd;
    }
  }

  @Override
  public DoubleMatrix copy() {
    DoubleMatrix result = new DoubleMatrix(this.numRows, this.numCols, blockSize);

    result.copyFrom(this);

    return result;
  }

  public int blockIndex(int row, int col) {
    int blockRow = row / blockSize;
    int blockCol = col / blockSize;

    // blocks on the bottom and right edges are cut to the size of the matrix
    int blockHeight = Math.min(this.numRows - blockRow * blockSize, blockSize);
    int blockWidth = Math.min(this.numCols - blockCol * blockSize, blockSize);

    // Example with 5x5 and blockSize 2, element (4,3): there are 2 full block rows of 2*5 = 20
    // elements, then block column 0 in the 1-high last row (2 elements), then row offset 0, then
    // column offset 1. Index = 20 + 2 + 0 + 1 = 23.
    return blockRow * blockSize * this.numCols +
        blockCol * blockHeight * blockSize +
        blockWidth * (row % blockSize) +
        col % blockSize;

  }

  @Override
  public double get(int row, int col) {

    return this.data[blockIndex(row, col)];

  }

  @Override
  public MatrixKind getType() {
    return MatrixKind.UNSPECIFIED;
  }

  /**
   * Also takes the other matrix's blockSize, so the flat copy keeps the same layout.
   */
  public void copyFrom(DoubleMatrix other) {

    this.blockSize = other.blockSize;

    setDimensions(other.numRows, other.numCols);
    int N = this.numCols * this.numRows;
    if (this.data.length < N)
      this.data = new double[N];

    System.arraycopy(other.data, 0, this.data, 0, N);
  }

  @Override
  public double unsafeGet(int row, int col) {

    return this.data[blockIndex(row, col)];

  }

  @Override
  public void set(int row, int col, double v) {

    this.data[blockIndex(row, col)] = v;

  }

  @Override
  public void unsafeSet(int row, int col, double value) {
    this.data[blockIndex(row, col)] = value;
  }

  public DoubleMatrix() {}

}
