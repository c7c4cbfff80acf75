/*
 * Multiplies dense row-major Matrix2 values into a separate output C. Each method rejects C being
 * the same object as either input, checks that the dimensions match, and reshapes C before filling
 * it. multiply computes A times the transpose of B. The other two compute A times B, one by
 * summing scaled rows of B and the other by inner products that walk down B's columns.
 */
package unnamed;

public class MatrixMultiplier {
    // C = A * B^T
    public static void multiply( Matrix2 A , Matrix2 B , Matrix2 C ) {
        Check.require(A != C && B != C, "Neither 'A' or 'B' can be the same matrix as 'C'");
        Check.requireEqual(A.cols, B.cols, "The 'A' and 'B' matrices do not have compatible dimensions");

        C.reshape(A.rows, B.rows);

        for (int i = 0; i < A.rows; i++) {
            // indexB starts at 0 for each row of A and steps straight through B's rows, since B's
            // rows are A's column partners. With A 2x3 and B 4x3, C[1,2] is row 1 of A (data 3..5)
            // dotted with row 2 of B (data 6..8).
            int indexC = B.rows * i;
            int indexA_start = i * B.cols;

            int indexA_end = indexA_start + B.cols;

            int indexB = 0;

            for (int j = 0; j < B.rows; j++, indexC++) {
                double total = 0;

                for (int indexA = indexA_start; indexA < indexA_end; indexA++, indexB++) {
                    total += A.data[indexA] * B.data[indexB];
                }

                C.set(indexC, total);
            }
        }
    }

    public static void multiplyRowWise( Matrix2 A , Matrix2 B , Matrix2 C ) {
        Check.require(A != C && B != C, "Neither 'A' or 'B' can be the same matrix as 'C'");
        Check.requireEqual(A.cols, B.rows, "The 'A' and 'B' matrices do not have compatible dimensions");


        C.reshape(A.rows, B.cols);
        // With no columns in A, B has no rows and the loops below would read nothing valid, so the
        // product is a zero matrix of A.rows by B.cols.
        if (A.cols == 0 || A.rows == 0) {
            MatrixOps.fill(C, 0);
            return;
        }

        int BstartIndex = 0;
        int stopIndexB = B.rows * B.cols;

        for (int i = 0; i < A.rows; i++) {
            int indexCStart = i * C.cols;
            int indexA = i * A.cols;

            for (int j = 0; j < B.cols; j++) {
                // Row i of C starts as A[i,0] times B's row 0, and each later B row k is then
                // added scaled by A[i,k]. For an A row of [2,3] and a B of [[1,4],[5,6]], the row
                // is first [2,8] and then [17,26].
                C.set(indexCStart++, A.data[indexA] * B.data[j]);
            }

            int indexB = BstartIndex + B.cols;
            indexA++;

            while (indexB != stopIndexB) {
                int indexACopy = indexA++;
                // The first loop left indexCStart at the end of row i, so subtracting C.cols goes
                // back to the row's start.
                int indexC = indexCStart - C.cols;
                int end = indexB + B.cols;

                for (; indexB < end; indexB++) {
                    C.data[indexC++] += B.data[indexB] * A.data[indexACopy];
                }
            }
        }
    }

    public static void multiplyColumnWise( Matrix2 A , Matrix2 B , Matrix2 C ) {
        Check.require(A != C && B != C, "Neither 'A' or 'B' can be the same matrix as 'C'");
        Check.requireEqual(A.cols, B.rows, "The 'A' and 'B' matrices do not have compatible dimensions");

        C.reshape(A.rows, B.cols);
        for (int i = 0; i < A.rows; i++) {
            int rowC = i * C.cols;
            int rowA = i * A.cols;
            for (int j = 0; j < B.cols; j++) {
                int endA = rowA + B.rows;
                double total = 0;
                int indexB = j;
                // Each step moves indexB down column j by B.cols. endA stops after A.cols terms,
                // so zero columns give a total of 0.
                for (int indexA = rowA; indexA < endA; indexA++, indexB += B.cols) {
                    total += A.data[indexA] * B.data[indexB];
                }
                C.set(rowC++, total);
            }
        }
    }
}
