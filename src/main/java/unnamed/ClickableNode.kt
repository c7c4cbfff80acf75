/*
 * A node built on r with the same six constructor arguments. It overrides I2 to install two
 * gesture callbacks and adds V2, which passes its arguments unchanged to T2.
 */
package unnamed

internal open class ClickableNode(
    interactionSource: ld5?,
    indicationNodeFactory: ww3?,
    enabled: Boolean,
    onClickLabel: String?,
    role: qw6?,
    onClick: () -> Unit,
) : r(
        interactionSource,
        indicationNodeFactory,
        enabled,
        onClickLabel,
        role,
        onClick,
    ) {
    override suspend fun o76.I2() {
        // Each callback calls N2() when it fires, not when it is installed.
        h(
            { offset -> if (N2()) P2(offset) },
            { if (N2()) O2().invoke() },
        )
    }

    fun V2(
        interactionSource: ld5?,
        indicationNodeFactory: ww3?,
        enabled: Boolean,
        onClickLabel: String?,
        role: qw6?,
        onClick: () -> Unit,
    ): Unit =
        T2(
            interactionSource,
            indicationNodeFactory,
            enabled,
            onClickLabel,
            role,
            onClick,
        )
}
