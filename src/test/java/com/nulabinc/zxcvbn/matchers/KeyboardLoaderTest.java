/*
 * Checks two layers of the zxcvbn scorer: whole passwords, where a keyboard walk must come back as
 * one spatial match on the right graph, and the loaders that build adjacency graphs from text
 * layouts. The loader test feeds small inline grids through Resource lambdas, so its neighbour
 * counts depend only on the strings shown.
 */
package com.nulabinc.zxcvbn.matchers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.nulabinc.zxcvbn.Pattern;
import com.nulabinc.zxcvbn.Strength;
import com.nulabinc.zxcvbn.Zxcvbn;
import com.nulabinc.zxcvbn.io.Resource;

import java.io.ByteArrayInputStream;
import java.util.List;

import org.junit.Test;

/** The sign-up password meter scores keyboard walks through these loaders and graph builders. */
public class KeyboardLoaderTest {

    @Test
    public void keyboardWalksScoreAsSpatialPatterns() {
        Strength qwerty = new Zxcvbn().measure("zxcvbnm,./");
        assertEquals(1, qwerty.getSequence().size());
        Match walk = qwerty.getSequence().get(0);
        assertEquals(Pattern.Spatial, walk.pattern);
        assertEquals("qwerty", walk.graph);
        // The sign-up screen rejects scores below 2.
        assertTrue(qwerty.getScore() < 2);

        // Diagonal steps are keypad neighbours only because the keypad is aligned.
        Strength keypad = new Zxcvbn().measure("95123");
        assertEquals(1, keypad.getSequence().size());
        assertEquals(Pattern.Spatial, keypad.getSequence().get(0).pattern);
        assertTrue(keypad.getSequence().get(0).graph.contains("keypad"));
    }

    @Test
    public void alignedKeysHaveEightNeighboursAndSlantedSix() throws Exception {
        Resource grid = () -> new ByteArrayInputStream("7 8 9\n4 5 6\n1 2 3\n".getBytes("UTF-8"));
        // Each row starts one space further right, so s at column 3 sits between w and e above and
        // between z and x below; with a and d beside it, that gives the six neighbours asserted.
        Resource rows = () -> new ByteArrayInputStream("q w e\n a s d\n  z x c\n".getBytes("UTF-8"));
        Keyboard aligned = new AlignedKeyboardLoader("aligned", grid).load();
        Keyboard slanted = new SlantedKeyboardLoader("slanted", rows).load();
        assertFalse(aligned.isSlanted());
        assertTrue(slanted.isSlanted());
        // In the 3 by 3 grid the centre key 5 touches all eight other keys, diagonals included.
        assertEquals(8, countNonNull(aligned.getAdjacencyGraph().get('5')));
        assertEquals(6, countNonNull(slanted.getAdjacencyGraph().get('s')));
    }

    /**
     * Counts only non-null entries, so the assertions measure keys present rather than list
     * length.
     */
    private static int countNonNull(List<String> neighbours) {
        int n = 0;
        for (String s : neighbours) {
            if (s != null) n++;
        }
        return n;
    }
}
