package com.rendania.client.ui.gift.flow

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.rendania.client.R

/** The gift flow's photos step: add photos and videos to the gift's frame, or skip. */
@Composable
fun PhotosContent(
    onAddPhotos: () -> Unit,
    onSkip: () -> Unit,
) = PhotosContent(0, 0, onAddPhotos, onSkip)

/** The photos step with how many photos and videos the gift holds so far. */
@Composable
fun PhotosContent(
    photoCount: Int,
    videoCount: Int,
    onAddPhotos: () -> Unit,
    onSkip: () -> Unit,
) {
    Column(
        modifier = Modifier.fillMaxSize().padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
    ) {
        Text(text = stringResource(R.string.add_photos_title), style = MaterialTheme.typography.headlineSmall)
        Text(text = stringResource(R.string.add_photos_body), style = MaterialTheme.typography.bodyMedium)
        if (photoCount > 0 || videoCount > 0) {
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
}
