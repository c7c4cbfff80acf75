/*
 * Draws a horizontally centered column with a cloud-alert icon above the given message, padded at
 * the sides and top and spaced by the shared spacing dimension.
 */
package com.rendania.client.ui.video_review_clips

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.rendania.client.R
import unnamed.Dimens
import unnamed.bodyText

@Composable
fun InfoView(errorMessage: String) {
    Column(
        modifier = Modifier
            .padding(horizontal = Dimens.spacing)
            .padding(top = Dimens.topSpacing),
        verticalArrangement = Arrangement.spacedBy(Dimens.spacing),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The content description is null, so accessibility services skip the icon and only the
        // message below is read.
        Icon(painter = painterResource(id = R.drawable.cloud_alert), null,
            modifier = Modifier
                .size(40.dp),
        )
        // Shows errorMessage unchanged in the theme's bodyText style.
        Text(
            text = errorMessage,
            style = MaterialTheme.typography.bodyText
        )
    }
}
