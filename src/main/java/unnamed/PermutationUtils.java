/*
 * Builds index permutations for two integer arrays from a permutation type: none, identity, or a
 * seeded random shuffle. The shared generator has a fixed seed, so the shuffles repeat across runs
 * when update calls come in the same order. Each RANDOM update draws one seed from it under a lock
 * and shuffles with a child generator.
 */
package unnamed;

import java.util.Random;

public class PermutationUtils {
    /**
     * Fixed seed makes results reproducible; this class reads it only inside a synchronized block.
     */
    public static final Random random = new Random(234234);

    public static void fillIdentity(IntArray position) {
        // Writes 0 to size-1 into the first size slots, e.g. size 3 gives 0, 1, 2; slots beyond
        // size are left as they are.
        for (int pos = 0; pos < position.size; pos++) {
            position.values[pos] = pos;
        }
    }

    public static void resetIdentity(IntArray position) {
        fillIdentity(position);
    }

    public static PermutationBuilder<PermutationInput> permutationFor(PermutationType permutationType) {
        switch (permutationType) {
            default:
                // Reached for any enum constant other than the three handled below.
                throw new RuntimeException("Unknown " + permutationType);

            case NONE:
                // NONE yields no builder, so callers must handle null.
                return null;

            case IDENTITY:
                return new PermutationBuilder<PermutationInput>( true, true) {
                    @Override public void update(PermutationInput position) {
                        first.resize(position.firstSize);
                        second.resize(position.secondSize);
                        resetIdentity(first);
                        resetIdentity(second);
                    }
                };

            case RANDOM:
                return new PermutationBuilder<PermutationInput>(true, true) {
                    @Override
                    public void update(PermutationInput position) {
                        first.resize(position.firstSize);
                        second.resize(position.secondSize);
                        // Reset to identity first so each shuffle starts from the same order.
                        resetIdentity(first);
                        resetIdentity(second);

                        Random childGenerator;

                        synchronized (random) {
                            // Only drawing the seed is locked; the shuffles run outside the lock
                            // on the child generator.
                            childGenerator = new Random(random.nextInt());
                        }

                        Check.shuffle(first.values, first.size, 0, first.size, childGenerator);
                        // Both arrays use the same child generator, first then second, so their
                        // order is part of the reproducible sequence.
                        Check.shuffle(second.values, second.size, 0, second.size, childGenerator);
                    }
                };
        }
    }
}
