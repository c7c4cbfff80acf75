package unnamed

/**
 * Sealed, so a when over these seven states needs no else branch.
 */
sealed class ViewState {
    object Idle : ViewState()
    object Loading : ViewState()
    object Ready : ViewState()
    object Failed : ViewState()
    object Empty : ViewState()
    object Closed : ViewState()
    object MtuRequested : ViewState()
}
