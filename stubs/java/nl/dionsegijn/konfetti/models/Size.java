// Stand-in for the Konfetti library (nl.dionsegijn:konfetti), which is not on the class path: the
// size of a confetti piece in dp, and its mass (heavier pieces fall faster).
package nl.dionsegijn.konfetti.models;

public final class Size {
    public final int sizeInDp;
    public final float mass;

    public Size(int sizeInDp, float mass) {
        this.sizeInDp = sizeInDp;
        this.mass = mass;
    }
}
