/*
 * Columns of B are split into blocks, and each block is multiplied by A into its own workspace's
 * result matrix in compressed-column form. Afterwards the partial results are copied into C one
 * after another in pool order, with offsets shifted by the entries already copied.
 */
package unnamed;

/**
 * Multiplies sparse matrices in column blocks, each block in its own workspace, and merges the
 * partial results into the destination matrix.
 */
public class MatrixBlockMerger {

	/**
	 * Columns row0 up to row1 of B become local columns 0 to row1-row0 of temp.result.
	 */
	public static void mergeRange(SparseMatrix A, SparseMatrix B,
						   MergeWorkspace temp, int row0, int row1)
	{
		SparseMatrix C = temp.result;

		C.reshape(A.numRows, row1 - row0, row1-row0);
		C.colIdx[0] = 0;

		double templateArray[] = Check.ensureSize(temp.valueWork, A.numRows);
		IntGrowArray omap = temp.indexWork;
		int colToIndex[] = Check.ensureSizeCleared(omap, A.numRows, A.numRows);

		for (int row = row0; row < row1; row++ ) {
			int iter = B.colIdx[row];
			int end = B.colIdx[row+1];

			int dest_end = C.nzLength;

			// Column j of the block ends at colIdx[j+1]; it starts as an empty span at the current
			// nzLength, so an empty B column leaves an empty C column.
			int crow = row-row0 + 1;
			C.colIdx[crow] = dest_end;

			if( iter != end ) {
				// accumulate every entry of this column of B
				for( ; iter < end; iter++ ) {
					int colB = B.nzRows[iter];

					SparseMultiplyKernel.multiplyAddColumn(A, colB, B.nzValues[iter], C, crow, templateArray, colToIndex);
				}

				// copy the accumulated values into C
				int start = C.colIdx[crow-1];
				// Values are accumulated in templateArray indexed by row, then written into the
				// slots that lie between this column's start and end offsets.
				for( iter = start; iter < C.colIdx[crow]; iter++ ) {
					int col = C.nzRows[iter];
					C.nzValues[iter] = templateArray[col];
				}
			}
		}
	}

	public static void mergeAll( SparseMatrix A, SparseMatrix B, SparseMatrix C, WorkspacePool<MergeWorkspace> temp) {

		ConcurrencyUtil.loopBlocks(0,B.numCols,temp,(id,row0,row1)->
		{
			mergeRange(A,B,id,row0,row1);
		});

		initializeMerged(C, A.numRows, B.numCols, temp);
	}


	/**
	 * Workspace results are joined in index order. For example, sizes colIdx [0,3,5] and [0,2]
	 * give C.colIdx [0,3,5,7] and nzLength 7.
	 */
	public static void initializeMerged( SparseMatrix C, int width, int height, WorkspacePool<MergeWorkspace> temp) {
		C.resize(width, height);
		// Row indices within a column keep accumulation order, so they are marked as unsorted.
		C.indicesSorted = false;
		// Compute length of the arrays
		C.nzLength = 0;
		for (int i = 0; i < temp.size(); i++) {
			C.nzLength += temp.get(i).result.nzLength;
		}
		C.growMaxLength(C.nzLength, false);

		// Both counters are reused as write cursors for the copy pass.
		C.nzLength = 0;

		C.numCols = 0;
		C.colIdx[0] = 0;
		for( int id = 0; id < temp.size(); id++ ) {
			MergeWorkspace output = temp.get(id);

			System.arraycopy(output.result.nzRows,0, C.nzRows, C.nzLength, output.result.nzLength);
			System.arraycopy(output.result.nzValues,0,C.nzValues, C.nzLength, output.result.nzLength);

			for (int j = 1; j <= output.result.numCols; j++) {
				C.colIdx[++C.numCols] = C.nzLength + output.result.colIdx[j];
			}

			C.nzLength += output.result.nzLength;
		}

		// The column total and the last offset must match the expected width and entry count.
		Check.assertEqual(C.numCols, height);
		Check.assertEqual(C.colIdx[height],C.nzLength);
	}
}
