/*
 * Holds fixed composable lambdas: two texts read from string resources, a back-arrow icon, and two
 * PersonCard instances built from preview data.
 */
package unnamed

import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

object PersonListDebugComposables {

    val debugViewLambda1: @Composable () -> Unit = {
        Text(
            text = stringResource(id = R.string.label_no_person_list_details)
        )
    }

    /**
     * A null contentDescription makes accessibility services treat the icon as decorative.
     */
    val debugViewLambda2: @Composable () -> Unit = {
        Icon(
            imageVector = ArrowBackIcons.arrowBack,
            contentDescription = null
        )
    }

    val debugViewLambda3: @Composable () -> Unit = {
        Text(
            text = stringResource(R.string.title_person_details)
        )
    }

    /**
     * This lambda and the next differ only in the first Boolean, true here and false there, and
     * all three trailing callbacks do nothing.
     */
    val debugViewLambda4: @Composable () -> Unit = {
        PersonCard(
            true,
            previewPeople(),
            previewPersonAssets(),
            {},
            {},
            {}
        )
    }

    val debugViewLambda5: @Composable () -> Unit = {
        PersonCard(
            false,
            previewPeople(),
            previewPersonAssets(),
            {},
            {},
            {}
        )
    }
}
