/*
 * Builds a Compose screen asking the user to allow battery-related settings. A scrolling area
 * holds a frame preview, a title, a subtitle and one row per feature, above a fixed footer with a
 * note and an Allow button. The preview is sized in two passes. On the first pass no image is
 * drawn while the text block measures its width and the space left below it. The size derived from
 * those numbers then causes a FrameView to be built.
 */
package unnamed

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.windowInsetsBottomHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInParent
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.bumptech.glide.RequestManager
import com.rendania.client.R
import com.rendania.client.views.FrameView
import com.rendania.frame.model.Frame

/**
 * Holds the feature list and the screen composable but no state of its own; per-screen state lives
 * in remember calls inside ContentView.
 */
object BatteryFeaturesContent {

    /**
     * Battery features listed by [ContentView].
     */
    val DEFAULT_ITEMS = listOf(
        FeatureItem(
            R.drawable.ic_check,
            R.string.battery_feature_ignore_optimizations_title,
            R.string.battery_feature_ignore_optimizations_description
        ),
        FeatureItem(
            R.drawable.ic_notifications,
            R.string.battery_feature_autostart_title,
            R.string.battery_feature_autostart_description
        ),
        FeatureItem(
            R.drawable.ic_settings,
            R.string.battery_feature_background_tasks_title,
            R.string.battery_feature_background_tasks_description
        )
    )

    /**
     * onAllowClicked goes straight to the button, while batteryOptimizationFrame and frameLoader
     * are read only when a FrameView is created.
     */
    @Composable
    fun ContentView(
        batteryOptimizationFrame: Frame,
        frameLoader: RequestManager,
        onAllowClicked: () -> Unit
    ) {
        val resources = LocalContext.current.resources
        // Zero means not yet measured; only the onGloballyPositioned callback below writes these,
        // and it stops once a size is derived.
        var imageWidth by remember { mutableIntStateOf(0) }
        var imageHeight by remember { mutableIntStateOf(0) }

        // Zero until the available space has been measured.
        val desiredImageSize = if (imageWidth <= 0) {
            0f
        } else {
            // A positive width with no positive height below the text still yields the 2f floor,
            // so an image is shown and measuring stops.
            if (imageHeight > 0) {
                // The smaller side keeps the preview within both limits, then at least 2f is kept;
                // width 900 and height 400 pass 400f to normalizeScale, and a result of 1.5f
                // becomes 2f.
                maxOf(2f, FrameView.normalizeScale(resources, minOf(imageWidth, imageHeight).toFloat()))
            } else {
                2f
            }
        }

        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(MaterialTheme.colorScheme.background)
                .padding(horizontal = Dimens.contentPadding)
                .padding(bottom = Dimens.contentPadding),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // weight(1f) gives the scrolling area whatever height the footer leaves, so the Allow
            // button stays on screen while the features scroll.
            Column(
                modifier = Modifier
                    .verticalScroll(rememberScrollState())
                    .weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // AndroidView runs its factory once per composition identity, so keying on the
                // size discards the old FrameView and builds a new one whenever desiredImageSize
                // changes.
                key(desiredImageSize) {
                    // Frame preview
                    if (desiredImageSize > 0) {
                        // With no update block, a later change to batteryOptimizationFrame or
                        // frameLoader alone does not rebind an existing view.
                        AndroidView(
                            factory = { ctx ->
                                FrameView(ctx, desiredImageSize).apply {
                                    bindFrame(batteryOptimizationFrame, frameLoader)
                                    showPlaceholder()
                                }
                            },
                            modifier = Modifier.wrapContentSize()
                        )
                    }
                }

                Column(
                    modifier = Modifier
                        .onGloballyPositioned { coordinates ->
                            // Record the available space while the image size is still unknown
                            if (desiredImageSize == 0f) {
                                imageWidth = coordinates.size.width
                                // Space below equals parent height minus the block's bottom edge;
                                // a parent 1200 tall with the block at y 0 and 500 tall gives 700,
                                // and a missing parent gives a negative value that leads to the 2f
                                // size.
                                imageHeight = (coordinates.parentLayoutCoordinates?.size?.height ?: 0) -
                                    (coordinates.positionInParent().y.toInt() + coordinates.size.height)
                            }
                        },
                    verticalArrangement = Arrangement.spacedBy(32.dp),
                    horizontalAlignment = Alignment.Start
                ) {
                    Column(
                        modifier = Modifier,
                        verticalArrangement = Arrangement.spacedBy(Dimens.paddingLarge),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Text(
                            text = stringResource(R.string.battery_features_title),
                            textAlign = TextAlign.Center,
                            style = MaterialTheme.typography.headlineSmall
                        )
                        Text(
                            text = stringResource(R.string.battery_features_subtitle),
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            textAlign = TextAlign.Center,
                            style = MaterialTheme.typography.bodyMedium
                        )
                    }

                    // Rows follow DEFAULT_ITEMS order, each resolved from its resource ids and
                    // shown as enabled.
                    Column(
                        modifier = Modifier,
                        verticalArrangement = Arrangement.spacedBy(Dimens.paddingSmall),
                        horizontalAlignment = Alignment.Start
                    ) {
                        // Creates row for each entry of DEFAULT_ITEMS
                        DEFAULT_ITEMS.forEach { item ->
                            BatteryFeatureItem(
                                icon = painterResource(item.icon),
                                title = stringResource(item.title),
                                description = stringResource(item.description),
                                isEnabled = true
                            )
                        }
                    }
                }
            }
            // The footer sits outside the scrolling column, so it is laid out below it and never
            // scrolls.
            Column(
                modifier = Modifier.padding(top = Dimens.contentPadding),
                verticalArrangement = Arrangement.spacedBy(Dimens.contentPadding),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = stringResource(R.string.features_and_permissions_subtitle),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall
                )

                // Allow button
                AuraButton(
                    onClick = onAllowClicked,
                    modifier = Modifier.fillMaxWidth(),
                    variant = ButtonVariant.Primary,
                    size = ButtonSize.Default,
                    text = stringResource(R.string.allow)
                )
            }
        }
        // Emitted after the outer column rather than inside it, reserving the navigation bar inset
        // height.
        Spacer(Modifier.windowInsetsBottomHeight(WindowInsets.navigationBars))
    }
}
