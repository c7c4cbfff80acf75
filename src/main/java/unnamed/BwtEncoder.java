package unnamed;

public class BwtEncoder {

    /**
     * Redistributes the entries of bwtInput into bwtOutput, grouped by their index in bwtInput.d,
     * using a counting sort.
     */
    public static void buildSuffixOrder(bl1 bwtInput,
                                        bl1 bwtOutput,
                                        aq3 scratchPool
    ) {
        int pigeonholeCount = bwtInput.g;
        int[] pigeonholeHeight = mt8.d(scratchPool, pigeonholeCount, pigeonholeCount);
        bwtOutput.g(bwtInput.h, bwtInput.g, bwtInput.c);

        // Count the entries for each index.
        for (int i = 0; i < bwtInput.c; i++) {
            pigeonholeHeight[bwtInput.d[i]]++;
        }
        bwtOutput.e(pigeonholeHeight);

        // Copy back the start of each pigeonhole
        System.arraycopy(bwtOutput.e, 0, pigeonholeHeight, 0,
                bwtOutput.h);

        // Put each entry in the next free place of its pigeonhole.
        int holeStart = bwtInput.e[0];
        for (int i = 1; i <= bwtInput.h; i++) {
            int lastSuffixIndex = i - 1;
            int holeEnd = bwtInput.e[i];
            for (int start = holeStart; start < holeEnd; start++) {
                int insertHere = pigeonholeHeight[bwtInput.d[start]]++;
                bwtOutput.d[insertHere] = lastSuffixIndex;
                bwtOutput.a[insertHere] = bwtInput.a[start];
            }
            holeStart = holeEnd;
        }
    }
}
