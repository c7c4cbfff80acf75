/*
 * Shows a dimmed full-screen overlay with a card holding a title, a fixed description and a
 * button, which fades in and slides up one second after it first composes. Visibility is a
 * three-valued state: null before that delay, true while shown, and false once the button or a
 * back press hides it. Setting false starts the exit animation, and half a second later the
 * onDismiss callback runs.
 */
package unnamed

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.rendania.client.R
import kotlinx.coroutines.time.delay
import java.time.Duration

@Composable
private fun GiftClaimCodeReadyContent(title: String, onDismiss: () -> Unit) {
    // Visible right away in inspection mode; otherwise shown after a short delay
    val initialValue = if (LocalInspectionMode.current) true else null
    // Null and false both render as hidden, but only false leads to dismissal, so starting hidden
    // never closes the dialog before it has appeared.
    val ifContentIsVisible = remember { mutableStateOf(initialValue) }

    // Keyed on Unit, so it runs once per entry into composition; in inspection mode it only sets
    // true again.
    LaunchedEffect(Unit) {
        delay(Duration.ofSeconds(1))
        ifContentIsVisible.value = true
    }

    // Once hidden, let the exit animation run before dismissing
    LaunchedEffect(ifContentIsVisible.value) {
        // The explicit comparison is needed because the state is a nullable Boolean. The effect
        // restarts on each change of the value, so a later change cancels a dismissal still
        // waiting out its delay.
        if (ifContentIsVisible.value == false) {
            delay(Duration.ofMillis(500))
            onDismiss()
        }
    }

    // The Elvis fallback maps the initial null to hidden.
    AnimatedVisibility(
        visible = ifContentIsVisible.value ?: false,
        enter = fadeIn(),
        exit = fadeOut()
    ) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(
                    color = MaterialTheme.colorScheme.surface.copy(alpha = 0.45f),
                ),
            contentAlignment = Alignment.Center,
        ) {
            // animateEnterExit adds a slide by the card's full height to the outer fade, so the
            // card rises from below while the scrim fades in.
            Surface(
                modifier = Modifier
                    .padding(Dimens.contentPadding)
                    .fillMaxWidth()
                    .animateEnterExit(
                        enter = fadeIn() + slideInVertically(initialOffsetY = { it }),
                        exit = fadeOut() + slideOutVertically(targetOffsetY = { it })
                    ),
                shape = RoundedCornerShape(16.dp),
                shadowElevation = 20.dp
            ) {
                Column(
                    modifier = Modifier
                        .padding(Dimens.contentPadding),
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.spacedBy(24.dp)
                ) {
                    Text(text = title, textAlign = TextAlign.Center, style = MaterialTheme.typography.titleLarge)
                    Text(
                        text = stringResource(R.string.gift_claim_code_ready_description),
                        textAlign = TextAlign.Center,
                        style = MaterialTheme.typography.bodyMedium
                    )
                    AuraButtonLabel(
                        onClick = { ifContentIsVisible.value = false },
                        modifier = Modifier.fillMaxWidth(),
                        label = stringResource(R.string.gift_claim_code_ready_button),
                    )
                }
            }
        }
    }
    // Back presses go through the same hide-then-dismiss path as the button rather than calling
    // onDismiss directly.
    BackHandler { ifContentIsVisible.value = false }
}
