/*
 * Models item kinds as plain Ints. The companion constants are 0 through 6, of returns its
 * argument unchanged, and isEqual compares with ==.
 */
package unnamed

class ItemKind {

    companion object {
        val kindZero = of(0)
        val kindOne = of(1)
        val kindTwo = of(2)
        val kindThree = of(3)
        val kindFour = of(4)
        val kindFive = of(5)
        val kindSix = of(6)
        fun of(value: Int): Int { return value; }
        fun isEqual(kLeft: Int, kRight: Int): Boolean { return kLeft == kRight; }
    }

}
