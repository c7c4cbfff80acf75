/*
 * Holds the gift photos screen's composable pieces as reassignable lambdas, so a caller can swap
 * any piece before it is composed. The body stacks an album icon, a title, a body text and a
 * picker illustration in one column, and the previews call PhotosContent with fixed inputs.
 */
package unnamed

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.rendania.client.R
import com.rendania.client.ui.gift.flow.PhotosContent

/**
 * The gift photos step's fixed pieces: an empty title, the close icon, the body shown inside the
 * scaffold's padding, and two previews.
 */
object GiftPhotosViewSingletons {
    /**
     * Renders nothing, for a title slot that must be filled but should show no text.
     */
    var emptyTitle: @Composable () -> Unit = {
    }

    /**
     * The icon has a null contentDescription, so it carries no spoken label of its own.
     */
    var closeIcon: @Composable () -> Unit = {
        Icon(
            Icons.Default.Close,
            contentDescription = null,
        )
    }

    /**
     * The scaffold padding is applied first and the screen padding inside it, so content clears
     * the bars and still keeps its margin; the children sit 8 dp apart and are aligned to the
     * start edge.
     */
    var bodyContent: @Composable (PaddingValues) -> Unit = { innerPadding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .padding(Dimens.screenPadding),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            Icon(
                painterResource(R.drawable.ic_album_v2),
                contentDescription = null,
                modifier = Modifier.size(56.dp),
            )
            Text(
                stringResource(R.string.gift_photos_title),
                style = MaterialTheme.typography.titleLarge,
            )
            Text(
                stringResource(R.string.gift_photos_body),
                style = MaterialTheme.typography.bodyMedium,
            )
            // Scales the image to the full column width and anchors it at the top, so a tall image
            // is cut at the bottom rather than centred; the extra 24 dp adds to the column's 8 dp
            // spacing.
            Image(
                painterResource(R.drawable.gift_photo_picker),
                contentDescription = null,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 24.dp),
                alignment = Alignment.TopCenter,
                contentScale = ContentScale.FillWidth,
            )
        }
    }

    /**
     * Preview that passes the numbers 3 and 1 with two empty callbacks.
     */
    var countsPreview: @Composable () -> Unit = {
        PhotosContent(3, 1, {}, {})
    }

    /**
     * Preview using the PhotosContent overload that takes only the two callbacks.
     */
    var defaultPreview: @Composable () -> Unit = {
        PhotosContent({}, {})
    }
}
