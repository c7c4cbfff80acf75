/*
 * Sealed set of UI states; Idle is the only one declared here.
 */
package unnamed

sealed class UiState private constructor() {
    object Idle : UiState()
}
