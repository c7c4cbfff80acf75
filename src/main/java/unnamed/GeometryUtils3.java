package unnamed;

public class GeometryUtils3 {

   // Declares the result from e1's rows and e2's cols, checks both inputs against it, then combines them into it
   public static <T extends BaseMatrix> T createMidpointTriangle(T e1, T e2,
                                                    T current_face){
      BaseMatrix midpoint_vertex = Check.createVertex(current_face,e1,e1.rows,e2.cols);

      Check.addFace(e1,midpoint_vertex);
      Check.addFace(e2,midpoint_vertex);

      Triangulation.link(e1,e2,midpoint_vertex);

      // Unchecked cast. It holds only when createVertex returns the same matrix type as the
      // inputs.
      return (T) midpoint_vertex;
   }

   public static Matrix2 refineEdges(Matrix2 currentFace, Matrix2 parentFace){
      final Matrix2 refined_edge_mesh = Check.createMatrix(parentFace,
              currentFace.cols,currentFace.rows);
      // Use the split variant only when both dimensions exceed the threshold
      if (currentFace.rows > Tolerances.MIN_SIZE && currentFace.cols > Tolerances.MIN_SIZE) {
         Refiner.refineSplit(currentFace, refined_edge_mesh,Tolerances.SPLIT_FACTOR);
      } else {
         // Reached when either dimension is at or below MIN_SIZE, including exactly equal to it.
         Refiner.refineCopy(currentFace,refined_edge_mesh);
      }
      return refined_edge_mesh;
   }
}
