package unnamed;

import android.graphics.Path;

import java.util.ArrayList;
import java.util.List;

public class PathOperations {

  // operations to perform. Keep in mind that they will be performed in reverse order.
  public final List<PathOperation> operations = new ArrayList<>();

  /** Adds an operation to be done. */
  public void addOperation(PathOperation operation) {
    operations.add(operation);
  }

  /**
   * Applies all operations to the path. Note that they will be applied in REVERSE order.
   */
  public void applyTo(Path outPath) {
    for (int i = operations.size() - 1; i >= 0; i--) {
      PathOperationApplier.apply(outPath, operations.get(i));
    }
  }
}
