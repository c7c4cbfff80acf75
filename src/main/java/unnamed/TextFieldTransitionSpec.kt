/*
 * Chooses the Float animation spec for a FieldState transition segment. It returns a 67 ms linear
 * tween, an 83 ms linear tween after a 67 ms delay, or a default spring.
 */
package unnamed

import androidx.compose.runtime.Composable

object TextFieldTransitionSpec {
    @Composable
    fun animationSpec(
        transition: Transition.Segment<FieldState>
    ): FiniteAnimationSpec<Float> {
        return when {
            // The cases are tested in order, so the first d check that matches decides the spec.
            transition.d(
                FieldState.Focused,
                FieldState.UnfocusedEmpty
            ) -> {
                tween(
                    durationMillis = 67,
                    easing = LinearEasing
                )
            }

            transition.d(
                FieldState.UnfocusedEmpty,
                FieldState.Focused
            ) ||
                    transition.d(
                        FieldState.UnfocusedNotEmpty,
                        FieldState.UnfocusedEmpty
                    ) -> {
                // The 67 ms delay equals the first branch's duration, so this tween ends at 150
                // ms.
                tween(
                    durationMillis = 83,
                    delayMillis = 67,
                    easing = LinearEasing
                )
            }

            else -> {
                spring()
            }
        }
    }
}
