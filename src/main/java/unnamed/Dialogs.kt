/*
 * Checks whether any support-manager fragment of an activity is a DialogFragment.
 */
package unnamed

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment

fun AppCompatActivity.isShowingDialogFragment() =
    supportFragmentManager.fragments.any { it is DialogFragment }
