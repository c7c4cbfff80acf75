package unnamed

/** Gets the principal square root of a real number, as a complex number. */
fun complexSqrt(num: Double): Complex {
    // Negative input becomes purely imaginary, e.g. -4 gives 0 + 2i. Zero takes the real branch.
    return if (num < 0) {
        Complex(0.0, Math.sqrt(Math.abs(num)))
    } else {
        Complex(Math.sqrt(num), 0.0)
    }
}
