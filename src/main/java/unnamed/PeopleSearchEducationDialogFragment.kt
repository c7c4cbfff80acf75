/*
 * Dialog fragment built with direction UP that renders the education content inside AppTheme,
 * passing through the padding given to onSetContent.
 */
package unnamed

import androidx.compose.runtime.Composable

class PeopleSearchEducationDialogFragment: BaseComposeDialogFragment(
    BaseComposeDialogFragment.Direction.UP,
    2131231333
) {

    companion object {
        @JvmStatic
        fun newInstance(): PeopleSearchEducationDialogFragment = PeopleSearchEducationDialogFragment()
    }

    @Composable
    override  fun onSetContent(innerPadding: mu5) {
        AppTheme {
            PeopleSearchEducationContent(innerPadding)
        }
    }
}
