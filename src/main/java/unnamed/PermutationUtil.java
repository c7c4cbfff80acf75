/*
 * Makes m91 objects that fill two permutations, a and b, after giving them the matrix's g and h.
 * NONE gives null. IDENTITY sets both to 0, 1, 2 and so on. RANDOM does the same and then shuffles
 * both with one generator seeded from a shared Random with a fixed seed.
 */
package unnamed;

import androidx.annotation.Nullable;

import java.util.Random;

public class PermutationUtil {
  /**
   * The fixed seed makes the series of shuffle seeds repeat from one process start to the next, as
   * long as the calls come in the same order.
   */
  public static final Random SEED_RANDOM = new Random(234234L);

  public static void initPermutation(aq3 permutation) {
    fillWithIndices(permutation);
  }
  @Nullable public static m91<yj2> createPermuter(qn2 permutor) {

    switch(permutor) {
      case NONE:
        return null;
      case RANDOM:
        return new m91<yj2>(true, true) {
          @Override
          public void b(yj2 matrix) {
            a.b(matrix.g);
            b.b(matrix.h);
            PermutationUtil.initPermutation(a);
            PermutationUtil.initPermutation(b);

            // Each call shuffles with its own generator seeded from the shared one
            Random random;
            synchronized (SEED_RANDOM) {
              random = new Random(SEED_RANDOM.nextInt());
            }

            mt8.x(a.a, a.b, 0, a.b, random);

            mt8.x(b.a, b.b, 0, b.b, random);
          }
        };
      case IDENTITY:
        return new m91<yj2>(true, true) {
          @Override
          public void b(yj2 matrix) {
            a.b(matrix.g);
            b.b(matrix.h);
            PermutationUtil.initPermutation(a);
            PermutationUtil.initPermutation(b);
          }
        };
      default:
        // Reached only for a qn2 constant that has no case above.
        throw new RuntimeException("Unknown " + permutor);
    }
  }
  /**
   * Writes i at each position from 0 to permutation.b - 1: b = 4 gives 0, 1, 2, 3 in a[0..3], and
   * nothing at or past b changes.
   */
  public static void fillWithIndices(aq3 permutation) {
    for (int i = 0; i < permutation.b; ++i) {
      permutation.a[i] = i;
    }
  }
}
