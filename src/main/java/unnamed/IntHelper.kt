package unnamed

/**
 * Int-backed value whose two predefined values come from [IntValues].
 */
@JvmInline
value class IntHelper(val value: Int) {
    /**
     * Both factories wrap whatever IntValues returns, with no range checks.
     */
    companion object {
        fun getFirstValue(): IntHelper = IntHelper(IntValues.first())
        fun getSecondValue(): IntHelper = IntHelper(IntValues.second())

    }
}
