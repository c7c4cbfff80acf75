/*
 * Shows the gift flow's photos step in a Scaffold. The top bar's close icon and the bottom skip
 * button both call onSkip. The bottom bar's add button calls onAddPhotos. The title, close icon
 * and body come from GiftPhotosViewSingletons. The two-argument overload calls the full one with
 * zero counts, so it never shows the count line.
 */
package com.rendania.client.ui.gift.flow

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.rendania.client.R
import unnamed.GiftPhotosViewSingletons

/** The gift flow's photos step: add photos and videos to the gift's frame, or skip. */
@Composable
fun PhotosContent(
    onAddPhotos: () -> Unit,
    onSkip: () -> Unit,
) = PhotosContent(0, 0, onAddPhotos, onSkip)

/**
 * The photos step with how many photos and videos the gift holds so far: the step's icon, texts
 * and picture above the add and skip buttons; the close icon skips too.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PhotosContent(
    photoCount: Int,
    videoCount: Int,
    onAddPhotos: () -> Unit,
    onSkip: () -> Unit,
) {
    // Scaffold lays the body out between the top bar and the bottom bar column, with 16 dp padding
    // and 8 dp between the bottom bar's items.
    Scaffold(
        topBar = {
            TopAppBar(
                title = GiftPhotosViewSingletons.emptyTitle,
                navigationIcon = {
                    IconButton(onClick = onSkip, content = GiftPhotosViewSingletons.closeIcon)
                },
            )
        },
        bottomBar = {
            Column(
                modifier = Modifier.fillMaxWidth().padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // The count line appears once there is at least one photo or video; with 3 photos
                // and 0 videos it joins the photos text for 3 and the videos text for 0 with a
                // comma.
                if (photoCount > 0 || videoCount > 0) {
                    // Each count both picks the plural form and fills the string's format
                    // argument.
                    Text(
                        text = pluralStringResource(R.plurals.gift_photos_added, photoCount, photoCount) + ", " +
                            pluralStringResource(R.plurals.gift_videos_added, videoCount, videoCount),
                        style = MaterialTheme.typography.bodyMedium,
                    )
                }
                Button(onClick = onAddPhotos, modifier = Modifier.fillMaxWidth()) {
                    Text(text = stringResource(R.string.title_add_photos))
                }
                TextButton(onClick = onSkip, modifier = Modifier.fillMaxWidth()) {
                    Text(text = stringResource(R.string.skip))
                }
            }
        },
        content = GiftPhotosViewSingletons.bodyContent,
    )
}
