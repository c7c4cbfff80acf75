/*
 * Renders a gift frame's activity card into a ComposeView and can be called from Java. The static
 * setContent wraps the arguments in the app theme and hands them to a private composable. That
 * composable builds a header row, optional text lines, the frame picture with the chosen photo on
 * top of it, and a claim button. Each call replaces the view's content, so the card is redrawn
 * from the new values.
 */
package unnamed

import android.text.format.DateUtils
import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Card
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage
import com.rendania.client.R
import java.util.Date

/**
 * The activity-list card of a frame given as a gift: who gave it and when, the recipient, the
 * gift message and the chosen photo shown in the frame. Until the gift is delivered the card
 * offers the claim action.
 */
object GiftActivityCard {

    @JvmStatic
    fun setContent(
        composeView: ComposeView,
        avatar: ImageItem?,
        text: String?,
        recipientName: String?,
        createdAt: Date?,
        giftMessage: String?,
        selectedAsset: AssetCacheKey?,
        isDelivered: Boolean,
        @DrawableRes frameIconRes: Int,
        rotationDegrees: Float,
        onClaimTapped: () -> Unit,
        onAssetTapped: () -> Unit,
    ) {
        // Calling this again replaces the earlier composition with one built from the new
        // arguments.
        composeView.setContent {
            AppTheme {
                GiftActivityCardContent(
                    avatar, text, recipientName, createdAt, giftMessage, selectedAsset,
                    isDelivered, frameIconRes, rotationDegrees, onClaimTapped, onAssetTapped,
                )
            }
        }
    }
}

/**
 * GlideImage needs this opt-in because Glide marks its Compose API as experimental.
 */
@OptIn(ExperimentalGlideComposeApi::class)
@Composable
private fun GiftActivityCardContent(
    avatar: ImageItem?,
    text: String?,
    recipientName: String?,
    createdAt: Date?,
    giftMessage: String?,
    selectedAsset: AssetCacheKey?,
    isDelivered: Boolean,
    @DrawableRes frameIconRes: Int,
    rotationDegrees: Float,
    onClaimTapped: () -> Unit,
    onAssetTapped: () -> Unit,
) {
    // The card fills the width inside a 16dp margin, and the inner column adds another 16dp of
    // padding.
    Card(modifier = Modifier.fillMaxWidth().padding(16.dp)) {
        Column(modifier = Modifier.fillMaxWidth().padding(16.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // Only the avatar varies here; every other AvatarThumbnail argument is the same
                // for every card.
                AvatarThumbnail(avatar, false, null, null, null, false, 40.dp)
                Spacer(modifier = Modifier.width(12.dp))
                Column {
                    // A null text or a null createdAt leaves out its line, so this column can be
                    // empty.
                    if (text != null) {
                        Text(text = text, color = AppTheme.colors.primaryText, style = AppTheme.typography.body)
                    }
                    if (createdAt != null) {
                        // The time is shown relative to now, as a phrase such as "2 hours ago". It
                        // is computed during composition and is not refreshed on its own.
                        Text(
                            text = DateUtils.getRelativeTimeSpanString(createdAt.time).toString(),
                            color = AppTheme.colors.secondaryText,
                            style = AppTheme.typography.caption,
                        )
                    }
                }
            }
            // The spacer sits inside the condition, so a missing name leaves no gap.
            if (recipientName != null) {
                Spacer(modifier = Modifier.height(8.dp))
                Text(text = recipientName, color = AppTheme.colors.primaryText, style = AppTheme.typography.headline)
            }
            // Unlike the null checks above, isNullOrEmpty also hides an empty message. A blank
            // message that is not empty is still shown.
            if (!giftMessage.isNullOrEmpty()) {
                Spacer(modifier = Modifier.height(8.dp))
                Text(text = giftMessage, color = AppTheme.colors.secondaryText, style = AppTheme.typography.body)
            }
            Spacer(modifier = Modifier.height(12.dp))
            // The box takes taps only while a photo is chosen, so onAssetTapped never fires for an
            // empty frame.
            Box(
                modifier = Modifier.fillMaxWidth().clickable(enabled = selectedAsset != null, onClick = onAssetTapped),
                contentAlignment = Alignment.Center,
            ) {
                // Box stacks its children in order. The 160dp frame icon is drawn first and the
                // 120dp photo is centred over it, so the photo appears inside the frame. Both turn
                // by the same rotationDegrees, so they stay aligned.
                Image(
                    painter = painterResource(frameIconRes),
                    contentDescription = null,
                    modifier = Modifier.size(160.dp).rotate(rotationDegrees),
                )
                if (selectedAsset != null) {
                    // ContentScale.Crop fills the whole 120dp square and cuts off whatever part of
                    // the photo does not fit that shape.
                    GlideImage(
                        model = selectedAsset,
                        contentDescription = null,
                        modifier = Modifier.size(120.dp).rotate(rotationDegrees),
                        contentScale = ContentScale.Crop,
                    )
                }
            }
            // The claim button appears only while the gift is undelivered, and it sits at the end
            // of the column.
            if (!isDelivered) {
                TextButton(onClick = onClaimTapped, modifier = Modifier.align(Alignment.End)) {
                    Text(text = stringResource(R.string.gift_activity_claim), color = AppTheme.colors.accent)
                }
            }
        }
    }
}
